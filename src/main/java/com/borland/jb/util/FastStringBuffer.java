/*
 * Growable char buffer that is also a cursor-based reader, used to build text and to decode
 * backslash escapes. Content is buffer[0..lastIndex], and capacity stays at buffer.length - 1
 * while the append methods grow the array through ensureCapacity. Reading moves offset through
 * first, advance, peek and retreat, which return 0 past either end. A stored NUL character
 * therefore looks like the end of text to readUntil, unescape and readEscape. The escape helpers
 * share the parallel ESCAPE_CHARS and ESCAPE_LETTERS tables.
 */
package com.borland.jb.util;

public final class FastStringBuffer {
  // Highest usable index in the buffer
  private int capacity;
  private char[] buffer;
  // Current read position
  private int offset;
  // Index of the last stored character, -1 when empty
  private int lastIndex;
  private static final int INITIAL_CAPACITY = 100;
  private static final int DEFAULT_BLOCK_SIZE = 64;
  public static final int MODE_DEFAULT = 0;
  public static final int MODE_NONE = 0;
  static final String ESCAPE_SET = "\b\t\n\f\r\"\\";
  private static char[] ESCAPE_CHARS;
  private static char[] ESCAPE_LETTERS;

  /**
   * A table character becomes a backslash plus its letter, so newline becomes the two chars
   * backslash and n. Other characters below space become a Unicode escape, and everything else,
   * the double quote included, comes back unchanged.
   */
  public static String toEscapeString(char ch) {
    String result;
    char letter;
    if ((letter = toEscapeLetter(ch)) != 0) {
      result = "\\" + letter;
    } else if (ch < ' ') {
      result = toUnicodeEscape(ch);
    } else {
      result = new String(new char[]{ch});
    }

    return result;
  }

  /**
   * Null or empty gives 0, and a single character is returned as is. A longer string that starts
   * with a backslash is decoded by readEscape: backslash u0041 gives 'A', and backslash 012 gives
   * newline (octal 12 = 10). Otherwise only its first character is returned.
   */
  public static char unescapeChar(String str) {
    char result = 0;
    if (str != null && str.length() >= 0) {
      if (str.length() == 1) {
        result = str.charAt(0);
      } else {
        FastStringBuffer parser = new FastStringBuffer(str);
        result = parser.first();
        if (result == '\\') {
          result = parser.readEscape();
        }
      }

      return result;
    } else {
      return result;
    }
  }

  /**
   * Returns the letter at the index where ch sits in ESCAPE_CHARS, or 0 when absent;
   * fromEscapeLetter is the reverse lookup.
   */
  private static char toEscapeLetter(char ch) {
    for(int i = 0; i < ESCAPE_CHARS.length; ++i) {
      if (ch == ESCAPE_CHARS[i]) {
        return ESCAPE_LETTERS[i];
      }
    }

    return 0;
  }

  private static char fromEscapeLetter(char letter) {
    for(int i = 0; i < ESCAPE_LETTERS.length; ++i) {
      if (letter == ESCAPE_LETTERS[i]) {
        return ESCAPE_CHARS[i];
      }
    }

    return 0;
  }

  /**
   * Each of the four digits is Hex.DIGITS indexed by one 4-bit group of ch, most significant
   * first; 0x1F uses indexes 0, 0, 1 and 15.
   */
  public static String toUnicodeEscape(char ch) {
    char[] chars = new char[]{'\\', 'u', Hex.DIGITS[ch >> 12 & 15], Hex.DIGITS[ch >> 8 & 15], Hex.DIGITS[ch >> 4 & 15], Hex.DIGITS[ch & 15]};
    return new String(chars, 0, chars.length);
  }

  /**
   * Decodes each escape only to test its character. A character found in keepEscaped is written
   * back in letter form when the table has one, so a Unicode escape of tab becomes backslash t;
   * otherwise it is written bare. Any other escape is copied unchanged. Scanning moves this
   * buffer's cursor and stops at the first 0 char.
   */
  public FastStringBuffer unescape(String keepEscaped) {
    FastStringBuffer result = new FastStringBuffer(this.lastIndex + 1);

    char letter;
    for(char ch = this.first(); ch != 0; ch = this.advance()) {
      if (ch != '\\') {
        result.appendChar(ch);
      } else {
        int savedOffset = this.offset;
        char escaped = this.readEscape();
        if (keepEscaped.indexOf(escaped) >= 0) {
          letter = toEscapeLetter(escaped);
          if (letter != 0) {
            result.appendChar('\\');
            result.appendChar(letter);
          } else {
            result.appendChar(escaped);
          }
        } else {
          // Not one of the requested characters: keep the backslash as is
          this.offset = savedOffset;
          result.appendChar(ch);
        }
      }
    }

    return result;
  }

  /**
   * A null source gives an empty buffer. Each character listed in charsToEscape becomes a six-char
   * Unicode escape; a double quote uses the 4-bit groups 0, 0, 2, 2.
   */
  public static FastStringBuffer escapeChars(String source, String charsToEscape) {
    int length = source == null ? 0 : source.length();
    FastStringBuffer result = new FastStringBuffer(length);

    for(int i = 0; i < length; ++i) {
      char ch = source.charAt(i);
      if (charsToEscape.indexOf(ch) >= 0) {
        result.appendString(toUnicodeEscape(ch));
      } else {
        result.appendChar(ch);
      }
    }

    return result;
  }

  /**
   * Starts with advance, so the character under the cursor, typically the opening delimiter, is
   * skipped. For 'it''s' with the cursor on the first quote, delimiter quote and doubledIsLiteral
   * true, the result is it's and the cursor ends on the closing quote. Backslash escapes are
   * decoded, and with no closing delimiter reading runs to the end.
   */
  public FastStringBuffer readUntil(char delimiter, boolean doubledIsLiteral) {
    FastStringBuffer result = new FastStringBuffer();
    char ch = this.advance();

    while(ch != 0) {
      if (ch == delimiter) {
        if (!doubledIsLiteral || this.peek() != delimiter) {
          break;
        }

        result.appendChar(delimiter);
        this.advance();
      } else {
        char value;
        if (ch == '\\') {
          value = this.readEscape();
        } else {
          value = ch;
        }

        result.appendChar(value);
      }

      ch = this.advance();
    }

    return result;
  }

  // Reads the escape sequence following a backslash: a letter, octal (0nnn), hex (0xnn) or unicode (unnnn)
  public char readEscape() {
    char ch = this.advance();
    char unescaped = fromEscapeLetter(ch);
    if (unescaped != 0) {
      return unescaped;
    } else {
      int radix = 0;
      int digitCount = 0;
      switch(ch) {
        // Octal takes three digits counting this '0', so backslash 012 gives 10; backslash 0x41
        // reads two hex digits and gives 65.
        case '0':
          radix = 8;
          digitCount = 3;
          ch = this.peek();
          if (ch == 'x' || ch == 'X') {
            radix = 16;
            digitCount = 2;
            ++this.offset;
            break;
          }

          --this.offset; // the '0' is the first octal digit
          break;
        case 'U':
        case 'u':
          radix = 16;
          digitCount = 4;
          break;
        // Any other character after the backslash stands for itself, so backslash q gives 'q'.
        default:
          return ch;
      }

      FastStringBuffer digits = new FastStringBuffer(digitCount);

      for(int i = 0; i < digitCount; ++i) {
        ch = Character.toUpperCase(this.advance());
        if (Character.digit(ch, radix) < 0) {
          // A character outside the radix, or the end of the text (0), ends the number early, and
          // the cursor steps back so that character is read next. With no digits at all, parseInt
          // gets an empty string and throws NumberFormatException.
          if (ch != 0) {
            --this.offset;
          }
          break;
        }

        digits.appendChar(ch);
      }

      // The cast keeps the low 16 bits of the parsed value.
      return (char)Integer.parseInt(digits.toString(), radix);
    }
  }

  public String toString() {
    return new String(this.buffer, 0, this.lastIndex + 1);
  }

  public FastStringBuffer append(char[] chars, int start, int count) {
    this.ensureCapacity(count);
    System.arraycopy(chars, start, this.buffer, this.lastIndex + 1, count);
    this.lastIndex += count;
    return this;
  }

  public FastStringBuffer append(FastStringBuffer other) {
    if (other == null) {
      return this;
    } else {
      int length = other.lastIndex + 1;
      this.ensureCapacity(length);
      other.getChars(0, length, this.buffer, this.lastIndex + 1);
      this.lastIndex += length;
      return this;
    }
  }

  /**
   * A null string is appended as the four characters "null", which String.valueOf returns.
   */
  public final FastStringBuffer appendString(String str) {
    if (str == null) {
      str = String.valueOf(str);
    }

    int length = str.length();
    if (this.lastIndex + length > this.capacity) {
      this.ensureCapacity(length);
    }

    str.getChars(0, length, this.buffer, this.lastIndex + 1);
    this.lastIndex += length;
    return this;
  }

  public final FastStringBuffer appendChars(char c1, char c2, char c3, char c4, char c5) {
    if (this.lastIndex + 5 > this.capacity) {
      this.ensureCapacity(5);
    }

    ++this.lastIndex;
    this.buffer[this.lastIndex] = c1;
    ++this.lastIndex;
    this.buffer[this.lastIndex] = c2;
    ++this.lastIndex;
    this.buffer[this.lastIndex] = c3;
    ++this.lastIndex;
    this.buffer[this.lastIndex] = c4;
    ++this.lastIndex;
    this.buffer[this.lastIndex] = c5;
    return this;
  }

  public final FastStringBuffer appendChars(char c1, char c2, char c3, char c4) {
    if (this.lastIndex + 4 > this.capacity) {
      this.ensureCapacity(4);
    }

    ++this.lastIndex;
    this.buffer[this.lastIndex] = c1;
    ++this.lastIndex;
    this.buffer[this.lastIndex] = c2;
    ++this.lastIndex;
    this.buffer[this.lastIndex] = c3;
    ++this.lastIndex;
    this.buffer[this.lastIndex] = c4;
    return this;
  }

  public final FastStringBuffer appendChar(char ch) {
    if (this.lastIndex + 1 > this.capacity) {
      this.ensureCapacity(1);
    }

    ++this.lastIndex;
    this.buffer[this.lastIndex] = ch;
    return this;
  }

  public void deleteCurrent() {
    this.deleteAt(this.offset);
  }

  /**
   * Shifts the tail left by one and sets the cursor to index - 1, so the next advance returns the
   * character that moved into index. Deleting 'b' from "abc" leaves "ac" with the cursor at 0, and
   * advance then gives 'c'; this lets deleteCurrent work during a forward scan.
   */
  public void deleteAt(int index) {
    if (index < 0 || index > this.lastIndex) {
      this.throwIndexError(index);
    }

    int remaining = this.lastIndex - index;
    if (index < this.lastIndex && remaining > 0) {
      System.arraycopy(this.buffer, index + 1, this.buffer, index, remaining);
    }

    this.offset = index - 1;
    --this.lastIndex;
  }

  public void setCharAt(int index, char ch) {
    if (index < 0 || index > this.lastIndex) {
      this.throwIndexError(index);
    }

    this.buffer[index] = ch;
  }

  /**
   * srcEnd is exclusive and may equal the length, but srcBegin must name an existing character.
   */
  public void getChars(int srcBegin, int srcEnd, char[] dest, int destBegin) {
    if (srcBegin < 0 || srcBegin > this.lastIndex) {
      this.throwIndexError(srcBegin);
    }

    if (srcEnd < 0 || srcEnd > this.lastIndex + 1) {
      this.throwIndexError(srcEnd);
    }

    if (srcBegin < srcEnd) {
      System.arraycopy(this.buffer, srcBegin, dest, destBegin, srcEnd - srcBegin);
    }

  }

  /**
   * Reads buffer[offset + 1] without moving the cursor; an offset of -1, as left by deleteAt(0),
   * is accepted.
   */
  public char peek() {
    return this.offset >= -1 && this.offset < this.lastIndex ? this.buffer[this.offset + 1] : 0;
  }

  /**
   * Steps back only while the cursor is past 0 and before the last character; otherwise it returns
   * 0 and stays put.
   */
  public char retreat() {
    if (this.offset >= 1 && this.offset < this.lastIndex) {
      --this.offset;
      return this.buffer[this.offset];
    } else {
      return 0;
    }
  }

  /**
   * Once the cursor is on the last character it returns 0 without moving, which is what ends the
   * read loops.
   */
  public char advance() {
    if (this.offset >= -1 && this.offset < this.lastIndex) {
      ++this.offset;
      return this.buffer[this.offset];
    } else {
      return 0;
    }
  }

  public char last() {
    if (this.lastIndex < 0) {
      return 0;
    } else {
      this.offset = this.lastIndex;
      return this.buffer[this.offset];
    }
  }

  public char first() {
    if (this.lastIndex < 0) {
      return 0;
    } else {
      this.offset = 0;
      return this.buffer[this.offset];
    }
  }

  public char charAt(int index) {
    return this.buffer[index];
  }

  public char seekTo(int index) {
    if (index >= 0 && index <= this.lastIndex) {
      this.offset = index;
      return this.buffer[index];
    } else {
      this.throwIndexError(index);
      this.offset = index;
      return this.buffer[index];
    }
  }

  /**
   * Growing pads with 0 chars, so going from length 3 to 5 adds two zeros. Shrinking only moves
   * lastIndex, and the cut characters stay in the array.
   */
  public final void setLength(int length) {
    if (length < 0) {
      this.throwIndexError(length);
    }

    if (this.lastIndex < length) {
      this.ensureCapacity(length - this.lastIndex);

      while(this.lastIndex < length) {
        ++this.lastIndex;
        this.buffer[this.lastIndex] = 0;
      }
    }

    this.lastIndex = length - 1;
  }

  private final void throwIndexError(int index) {
    throw new StringIndexOutOfBoundsException(index);
  }

  /**
   * required counts extra characters, and adding lastIndex gives the highest index needed. The
   * array grows to (capacity + 2) * 2 or to that index + 1, whichever is larger: with 16 chars in
   * a 16-slot array, one more char grows it to 34.
   */
  public final void ensureCapacity(int required) {
    required += this.lastIndex;
    if (required > this.capacity) {
      int newSize = (this.capacity + 1 + 1) * 2;
      if (required + 1 > newSize) {
        newSize = required + 1;
      }

      char[] newBuffer = new char[newSize];
      System.arraycopy(this.buffer, 0, newBuffer, 0, this.lastIndex + 1);
      this.buffer = newBuffer;
      this.capacity = this.buffer.length - 1;
    }

  }

  public void setOffset(int offset) {
    this.offset = offset;
  }

  public int getOffset() {
    return this.offset;
  }

  public int position() {
    return this.offset;
  }

  public final int getLength() {
    return this.lastIndex + 1;
  }

  public final int size() {
    return this.lastIndex + 1;
  }

  /**
   * Returns the internal array itself, which can be longer than the content; only the first
   * getLength() characters are text.
   */
  public char[] getValue() {
    return this.buffer;
  }

  public char[] getBuffer() {
    return this.buffer;
  }

  public void clear() {
    for(int i = 0; i < this.lastIndex; ++i) {
      this.buffer[i] = 0;
    }

    this.lastIndex = -1;
    this.offset = 0;
  }

  public FastStringBuffer(char fill, int count) {
    this(count);

    for(int i = 0; i < count; ++i) {
      this.buffer[i] = fill;
    }

    this.lastIndex = count - 1;
    this.capacity = this.buffer.length - 1;
  }

  public FastStringBuffer(char[] chars, int start, int count) {
    this(count + 16);
    this.append(chars, start, count);
    this.offset = 0;
    this.lastIndex = count - 1;
    this.capacity = this.buffer.length - 1;
  }

  public FastStringBuffer(String str) {
    this(str.length() + 16);
    this.appendString(str);
    this.offset = 0;
    this.lastIndex = str.length() - 1;
    this.capacity = this.buffer.length - 1;
  }

  public FastStringBuffer() {
    this(16);
  }

  public FastStringBuffer(int initialSize) {
    this.buffer = new char[initialSize];
    this.offset = 0;
    this.lastIndex = -1;
    this.capacity = this.buffer.length - 1;
  }

  static {
    // Parallel tables: ESCAPE_CHARS[i] is written as a backslash plus ESCAPE_LETTERS[i], so index
    // 1 pairs newline with 'n'.
    ESCAPE_CHARS = new char[]{'\r', '\n', '\t', '\'', '\\'};
    ESCAPE_LETTERS = new char[]{'r', 'n', 't', '\'', '\\'};
  }
}
