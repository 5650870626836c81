package com.borland.dx.text;

import com.borland.jb.util.FastStringBuffer;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class TextFormat extends Format {

  //Instance variables
  private String pattern;
  int fieldCount;
  int literalCount;
  boolean rightAligned;
  boolean stripLiterals;
  boolean fillCharSet;  //true if the client has set a fill character
  char fillCharacter;
  char replaceCharacter;

  /*
   *  Completed parsing template
   */
  char[] template;
  byte[] flags;

  //Masks for flags of template
  final static byte FLAG_REPEAT = 4;
  final static byte FLAG_PLACEHOLDER = 2;
  final static byte FLAG_LITERAL = 1;

  //NO_LITERAL is used to indicate no literal at this position in template
  public static char NO_LITERAL = 0xFFFF;

  //Name of this class
  final static String CLASS_TAG = "TextFormat";

  private final boolean isOptional(int ct) {
    // Optional placeholders (# 9 ? & C a l, and any inside { }) may be left out of the input. With
    // no flags every position is taken as optional.
    return flags == null ? true : (flags[ct] & FLAG_PLACEHOLDER) != 0;
  }

  private final boolean isRepeat(int ct) {
    if (flags == null)
      return false;
    // Positions outside the template are reported as not repeated rather than throwing.
    if (ct < 0 || ct >= flags.length)
      return false;
    return (flags[ct] & FLAG_REPEAT) != 0;
  }

  private final boolean isLiteralAt(int ct) {
    if (flags == null)
      return false;
    if (ct < 0 || ct >= flags.length)
      return false;
    return (flags[ct] & FLAG_LITERAL) != 0;
  }

  public final StringBuffer format(Object string, StringBuffer buf, FieldPosition pos) {
    return formatInto(string.toString(), buf, pos);
  }

  /**
   * Parsing removes the pattern's decoration from the text; it does not produce a typed value.
   * The whole text counts as read.
   */
  public final Object parseObject(String s, ParsePosition pos) {
    StringBuffer text = formatWithPosition(s, pos);
    pos.setIndex(s.length());
    return text;
  }

  public StringBuffer formatWithPosition(String string, ParsePosition pos) {
    int tlen = fieldCount + literalCount;
    // With no pattern positions, the input is returned unchanged.
    if (tlen == 0) {
      return new StringBuffer(string);
    }
    int slen = string.length();
    char[] s = new char[slen];
    string.getChars(0, slen, s, 0);
    char[] d = new char[tlen];

    int start = 0; //Index in string
    int end = 0; //Number of chars copied into d
    int si;
    int di = 0;
    int cl = 1;

    if (stripLiterals && literalCount != 0) { //All literals NOT kept

      int tc; //Index into template
      int remaining = slen;
      // end is still 0 and tlen is nonzero here, so this equals rightAligned.
      boolean ra = rightAligned & end < tlen; //Chk if right aligned this time

      // Right aligned scanning walks the input and the template from their last positions. d is
      // filled from the back, and its last end chars are returned below.
      if (ra) { //Right aligned formatting
        tc = tlen - 1;
        start = slen - 1;
        di = tlen - 1; //Index into destination
        si = start; //Index into user input string
        cl = -1;
      }
      else {
        si = 0;
        tc = 0;
      }

      while (si >= 0 && si < slen && tc >= 0 && tc < tlen) {
        // A fill character in the input is dropped together with its template position.
        if (s[si] == fillCharacter) {
          si += cl;
          tc += cl;
          continue;
        }

        if (template[tc] == NO_LITERAL || (flags[tc] & FLAG_REPEAT) != 0) {
          char ch = s[si];
          remaining--;
          if (ch == fillCharacter) {
            ch = replaceCharacter;
            if (ch == 0) {
              si += cl;
              tc += cl;
              continue;
            }
          }
          d[di] = ch;
          di += cl;
          end++;

          si += cl;
          tc += cl;
          continue;
        }
        else {
          // A literal that matches the input is dropped. The first mismatch stops the scan and
          // returns what was collected so far.
          if (template[tc] == s[si]) {
            si += cl;
            tc += cl;
            continue;
          } //Ignore literal
          else {
            break;
          }
        }
      } //while si

      // Return end chars from d[];
      StringBuffer db = new StringBuffer(end);
      if (ra) {
        db.append(d, tlen - end, end);
      }
      else {
        db.append(d, 0, end);
      }

      return db;
    }
    else { //Keep literals
      // The input is indexed by template position, so its literals are expected at their places.
      // For pattern "000-00" and input "12", the result is "12-": unused placeholders become the
      // replace character, and with none they are omitted.
      for (int ct = 0; ct < tlen; ct++) {
        if (template == null || template[ct] == NO_LITERAL || (flags[ct] & FLAG_REPEAT) != 0) { //For e.g. asterisks
          char placeHold = ct < slen ? s[ct] : fillCharacter;
          if (placeHold == fillCharacter) {
            placeHold = replaceCharacter;
            if (placeHold == 0)
              continue;
          }
          d[di++] = placeHold;

          continue;
        }
        d[di++] = template[ct];
      }
    }

    StringBuffer db = new StringBuffer(di);
    db.append(d, 0, di);
    return db;
  }

   /**
   * Formats the user's string according to the pattern.
   *
   * @param string the user input string to format
   * @param buf the buffer used to return the formatted value
   * @param pos not used
   * @return the parameter buf, or a new buffer holding string when there is no pattern
   */
  public StringBuffer formatInto(String string, StringBuffer buf, FieldPosition pos) {
    int tlen = fieldCount + literalCount;
    int slen = string.length();
    char[] s = new char[slen];
    string.getChars(0, slen, s, 0);

    if (tlen == 0) {
      return new StringBuffer(string);
    }

    // Whatever the caller left in buf is discarded.
    buf.setLength(0); //Clear the string buffer

    char[] d = new char[tlen]; // Chars to return in string buffer

    int si, // Source index into string
        tc,
        cl,
        di = 0;
    boolean ra;
    boolean m;
    char ch;
    boolean hasmorechars = slen > 0;

    si = 0;
    tc = 0;
    cl = 1;
    ra = rightAligned;
    if (ra) {
      cl = -1;
      si = slen - 1;
      tc = tlen - 1;
    }


    //Copy chars depending on the pattern
    // di starts at the same end as tc, so right aligned output fills d backwards.
    for (di = tc; tc >= 0 && tc < tlen; ) {
      // Once the input is used up, literals are still written and placeholders get the replace
      // character, or nothing if it is 0.
      if (!hasmorechars) {
        if (isLiteralAt(tc)) {
          //This is a literal
          d[di] = template[tc];
          di += cl;
        }
        else {
          //Follow replace character option
          ch = replaceCharacter;
          if (ch != 0) {
            d[di] = ch;
            di += cl;
          }

        }
        tc += cl;
        continue;
      }
      if (isLiteralAt(tc)) { //This is a literal
        // When literals are stripped from the input, the formatted output inserts them without
        // consuming input.
        if (stripLiterals) {
          //Write a literal
          d[di] = template[tc];
          di += cl;
          tc += cl;
          continue;
        }
        else { //keep literals
          if (s[si] == template[tc] || (flags[tc] & FLAG_REPEAT) != 0) {
            //Input matches the literal: copy it, masked if repeated
            if (isRepeat(tc)) {
              d[di] = '*';
            }
            else {
              d[di] = s[si];
            }
            di += cl;
            si += cl;
            tc += cl;
            // slen is reused as the count of input chars left.
            hasmorechars = --slen > 0;
            continue;
          }
          else { //Char at tc does not match next char in string,
            //skip this tc and don't increment si
            //but if there is a replace character specified
            //assign it to the pos in destination
            ch = replaceCharacter;
            if (ch != 0) {
              d[di] = ch;
              di += cl;
            }
            tc += cl;
            continue;
          }
        }
      }
      else { //Not a literal
        // Only an optional placeholder may take a fill char or be left empty before the next
        // literal.
        m = isOptional(tc); //true when there are no flags at all

        if (m && s[si] == fillCharacter) {
          ch = replaceCharacter;

          //Filler character in the input
          if (ch != 0) {
            //we have to put in the replacement character
            d[di] = replaceCharacter;
            di += cl;
          }
          si += cl;
          tc += cl;
          hasmorechars = --slen > 0;
          continue;
        }

        if (m) {

          //Find the next literal in the template
          ch = 0;
          if (m && template != null) {
            for (int ct0 = tc + cl; ct0 >= 0 && ct0 < tlen; ct0 += cl) {
              if (template[ct0] != NO_LITERAL && (flags[ct0] & FLAG_REPEAT) == 0) {
                //Found the next literal
                ch = template[ct0];
                break;
              }
            }
          }

          if (ch != 0 && s[si] == ch) {
            //Input is already at the next literal: this position is filler
            ch = replaceCharacter;
            if (ch != 0) {
              d[di] = ch;
              di += cl;
            }

            tc += cl;
            continue;
          }
        }
      }

      //mustn't be a literal

      if (template != null && (flags[tc] & FLAG_REPEAT) != 0) {
        // The input char is used up but shown masked.
        d[di] = '*';
        di += cl;
        si += cl;
      }
      else {
        //Copy the input char into the placeholder
        d[di] = s[si];
        di += cl;
        si += cl;
      }

      tc += cl;
      hasmorechars = --slen > 0;
    }

    int start;
    if (ra)
      start = di;
    else
      start = 0;

    if (start < 0)
      start = 0;
    if (start >= tlen)
      start = tlen - 1;

    // Only the written part of d is kept. Right aligned: tlen 5 with 3 chars written leaves di at
    // 1, so d[2..4] is appended.
    si = ra ? (di + 1) : 0;
    slen = ra ? (tlen - di - 1) : di;
    buf.append(d, si, slen);
    return buf;
  }

  /**
   * Compiles the pattern into template[] and flags[].
   * flags[] tells for each entry of template[] whether it is
   * a placeholder or a literal.
   */
   private void compilePattern() {
    char ch;
    FastStringBuffer fs;
    byte fl = 0;

    //Simple initialisations
    fieldCount = 0;
    // These resets mean setPattern discards keep-literals, fill and replace settings made earlier
    // through the setters.
    literalCount = 0;
    rightAligned = false;
    stripLiterals = false;
    fillCharacter = ' '; //by default we fill with spaces
    fillCharSet = false;
    replaceCharacter = 0; //there will be no replace character
    template = null;
    flags = null;
    if (pattern == null)
      return;

    int semis = 0; //number of semi colons

    int pl = pattern.length(); //pattern len

    FastStringBuffer pattBuf = new FastStringBuffer(pattern);
    int repeatRuns = 0;
    //Loop through the pattern and determine the number of fields
    // (placeholder based on mask chars) and literals
 for (ch = pattBuf.first(); ch != '\0'; ch = pattBuf.advance()) {
    switch (ch) {
        case '*':
          repeatRuns++; //number of '*' runs; their chars count as fields
          // Every char up to the closing '*' is counted as a field.
          fs = pattBuf.readUntil(ch, ch == '\'');
          fieldCount += fs.size();
          break;

        case ';':
          semis++;
          char chTemp;

          // An empty section, such as ";;", or the pattern's end gives '\0'. For "000;0;_" the
          // first section enables stripping and the second sets fill to '_'.
          chTemp = pattBuf.position() > pl - 1 ? '\0' : pattBuf.peek();
          if (chTemp == ';')
            chTemp = '\0';
          else
            chTemp = pattBuf.advance();
          // A backslash lets an option char itself be escaped, for example a ';' fill character.
          if (chTemp == '\\')
            chTemp = pattBuf.readEscape();

          switch (semis) {
            case 1:
              if (chTemp == '0')
                stripLiterals = true;
              break;
            case 2:
              fillCharacter = chTemp;
              fillCharSet = true;
              break;
            case 3:
              // There is no break here: the third section also ends the scan through
              // pattBuf.last(), as any later section does.
              replaceCharacter = chTemp;
            default:
              pattBuf.last();
          }
          break;

        case '!':
          rightAligned = true;
          break;

        case '#':
        case '9':
        case 'L':
        case 'l':
        case 'A':
        case 'a':
        case 'C':
        case 'c':
        case '0':
        case '?':
        case '&':
          fieldCount++;
          break;
        case '\'':
          fs = pattBuf.readUntil(ch, ch == '\'');
          literalCount += fs.size();
          break;

        case '\\':
          ch = pattBuf.readEscape();
          literalCount++;
          break;

        case '>':
        case '{':
        case '}':
        case '<':
        case '^':
          break;
        default:
          literalCount++;
      }
    }

    // Assertion: fieldCount + literalCount >= 0
    // A pattern of only placeholders builds no template, so every position is treated as input.
    if (literalCount == 0 && repeatRuns == 0)
      return;

    // There is one entry per field or literal char. Placeholders keep NO_LITERAL in template[].
    int fl0 = fieldCount + literalCount;
    template = new char[fl0];
    flags = new byte[fl0]; //all the flags
    for (int ct0 = 0; ct0 < template.length; ct0++) {
      template[ct0] = NO_LITERAL;
      flags[ct0] = 0;
    }

    //Destination index into flags and template
    int di = 0;
    //RePeat flag signals if a * was used
    byte repeatFlag = 0;

    //Now loop over the pattern and setup the vars with the relevent info
    for (ch = pattBuf.first(); ch != '\0'; ch = pattBuf.advance()) {
      switch (ch) {
        case '\'':
          fs = pattBuf.readUntil(ch, ch == '\''); //source index into fs
          System.arraycopy(fs.getBuffer(), 0, template, di, fs.size());
          for (int ci = 0; ci < fs.size(); ci++) {
            flags[di++] = FLAG_LITERAL;
          }

          break;

        case '{':
          repeatFlag |= FLAG_PLACEHOLDER;
          continue;
        case '}':
          // Only the placeholder bit is cleared; a '*' run stays open.
          repeatFlag &= (byte) (~FLAG_PLACEHOLDER);
          continue;
        case '*':
          // '*' toggles, so a pair of them brackets a repeated run.
          repeatFlag ^= FLAG_REPEAT;
          continue;
        case '>':
        case '!':
        case '<':
        case '^':
          continue;

        case '\\':
          fl = FLAG_LITERAL;
          flags[di] = fl;
          template[di++] = pattBuf.readEscape();
          break;

        // The flag is just the current bracket state, so it is 0 outside '*' and '{'.
        case '0':
        case 'c':
        case 'A':
        case 'L':
          fl = repeatFlag;
          flags[di++] = fl;
          break;
        case '#':
        case 'C':
        case 'a':
        case 'l':
        case '9':
        case '?':
        case '&':
          fl = FLAG_PLACEHOLDER;
          // & binds before |, so this is (repeatFlag & FLAG_REPEAT) | FLAG_PLACEHOLDER.
          flags[di++] = (byte) (repeatFlag & FLAG_REPEAT | fl);
          break;
        case ';':
          // The options were already read in the first pass, so the rest is skipped.
          pattBuf.last();
          break;
        default:
          fl = FLAG_LITERAL;
          flags[di] = fl;
          template[di++] = ch;
      } //switch

    } //for
  }

  public void setPattern(String pattern) {
    this.pattern = pattern != null? new String(pattern) : null;
    compilePattern();
  }

  public boolean getKeepLiterals() {
    return !stripLiterals;
  }

  public void setKeepLiterals(boolean blit) {
    stripLiterals = !blit;
  }

  public char getReplaceCharacter() {
    return replaceCharacter;
  }

  public void setReplaceCharacter(char ch) {
    replaceCharacter = ch;
  }

  public char getFillCharacter() {
    // Returns NO_LITERAL when no fill was set explicitly, even though a space is used.
    return fillCharSet? fillCharacter : NO_LITERAL;
  }

  public void setFillCharacter(char fillChar) {
    // Passing NO_LITERAL restores the default space fill.
    if (fillChar == NO_LITERAL) {
      fillCharacter = ' ';
      fillCharSet = false;
    }
    else {
      fillCharacter = fillChar;
      fillCharSet = true;
    }
  }

  public TextFormat(String pattern) {
    this();
    setPattern(pattern);
  }

  public TextFormat() {
    // A null pattern builds no template, so formatting returns the input unchanged.
    setPattern(null);
  }
}
