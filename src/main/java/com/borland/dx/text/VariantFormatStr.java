/*
 * Formats and parses Variant values through a java.text Format chosen by the value's format
 * category, falling back to a type-specific formatter. The constructor picks that fallback from
 * the variant type and then calls setPattern, which rebuilds formatObj from the pattern and
 * locale. format and both parse methods use formatObj only while a non-blank pattern is set and
 * formatObj exists; otherwise they hand the work to the fallback. Parsed values go through
 * setVariantValue, which can round the result to the pattern's fraction digits.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Formats and parses a Variant with a pattern: a DecimalFormat pattern for numbers, a
 * SimpleDateFormat pattern for dates and times, a TextFormat pattern for strings and a
 * BooleanFormat pattern for booleans. Without a pattern the plain formatter of the type is used.
 */
public class VariantFormatStr extends VariantFormatter {
  private int variantType;
  private Locale locale;
  private String pattern;
  /**
   * Rebuilt by every setPattern call; null for the date category without a pattern and for any
   * type formatTypeOf maps to 0.
   */
  private Format formatObj;
  /**
   * Fixed by the constructor and used whenever no pattern applies.
   */
  private VariantFormatter plain;

  public VariantFormatStr(String pattern, int variantType, Locale locale) {
    this.variantType = variantType;
    // Replacing null here means setPattern never builds a format with a null locale.
    this.locale = locale == null ? Locale.getDefault() : locale;
    switch (variantType) {
      case 2: plain = new ByteFormatter(2); break;
      case 3: plain = new ShortFormatter(3); break;
      case 4: plain = new IntegerFormatter(4); break;
      case 5: plain = new LongFormatter(); break;
      case 6:
      case 7: plain = new DoubleFormatter(variantType); break;
      case 10: plain = new BigDecimalFormatter(-1); break;
      case 11: plain = new BooleanFormatter(); break;
      case Variant.INPUTSTREAM: plain = new BinaryFormatter(); break;
      case 13: plain = new DateFormatter(); break;
      case 14: plain = new TimeFormatter(); break;
      case 15: plain = new TimestampFormatter(); break;
      case Variant.STRING: plain = new StringFormatter(); break;
      default: plain = new ObjectFormatter();
    }
    // Must run last, since setPattern reads variantType and locale.
    setPattern(pattern);
  }

  /**
   * 1 whole numbers, 2 other numbers, 3 dates and times, 4 text, 5 boolean, 0 any other type.
   */
  public static int formatTypeOf(int variantType) {
    switch (variantType) {
      case 2: case 3: case 4: case 5: return 1;
      case 6: case 7: case 10: return 2;
      case 13: case 14: case 15: return 3;
      case Variant.STRING: return 4;
      case 11: return 5;
    }
    return 0;
  }

  /**
   * Drops the mask-only characters { } ^ outside quotes and writes the month letter N as M.
   */
  public static String toJavaPattern(String mask) {
    if (mask == null)
      return null;
    StringBuffer buf = new StringBuffer(mask.length());
    boolean quoted = false;
    // Example: "{NN}'^x'^" gives "MM'^x'"; braces and the unquoted caret are dropped, N becomes M,
    // and the quoted caret stays.
    for (int i = 0; i < mask.length(); i++) {
      char c = mask.charAt(i);
      // The toggle happens before the skip test, and a quote is never skipped, so both quote marks
      // reach the output.
      if (c == '\'')
        quoted = !quoted;
      if (!quoted && (c == '{' || c == '}' || c == '^'))
        continue;
      buf.append(!quoted && c == 'N' ? 'M' : c);
    }
    return buf.toString();
  }

  public static void setVariantValue(Object value, Variant out, int variantType, int scale) {
    // Going through toString avoids the binary expansion of a double; e.g. 2.345 at scale 2
    // becomes 2.35 with half-up rounding.
    if (value != null && variantType == 10 && scale >= 0)
      value = new BigDecimal(value.toString()).setScale(scale, BigDecimal.ROUND_HALF_UP);
    out.setAsObject(value, variantType);
  }

  public static void setVariantValue(Boolean value, Variant out, int variantType) {
    // Scale -1 means the value is stored without rounding.
    setVariantValue(value, out, variantType, -1);
  }

  private boolean hasPattern() {
    return pattern != null && pattern.length() != 0;
  }

  public void setPattern(String pattern) {
    this.pattern = pattern;
    switch (formatTypeOf(variantType)) {
      case 1:
      case 2:
        // A pattern replaces the pattern of the locale's number format but keeps the locale's
        // separator symbols.
        DecimalFormat df = (DecimalFormat) NumberFormat.getNumberInstance(locale);
        if (hasPattern())
          df.applyPattern(toJavaPattern(pattern));
        formatObj = df;
        break;
      case 3:
        // No date format without a pattern, so format and parse use the fallback.
        formatObj = hasPattern() ? new SimpleDateFormat(toJavaPattern(pattern), locale) : null;
        break;
      case 4:
        // Text and boolean formats are built even for a blank pattern, but format and parse still
        // use the fallback until hasPattern holds.
        formatObj = new TextFormat(pattern);
        break;
      case 5:
        formatObj = new BooleanFormat(pattern);
        break;
      default:
        formatObj = null;
    }
  }

  public String getPattern() { return pattern; }
  public Format getFormatObj() { return formatObj; }
  public Locale getLocale() { return locale; }
  public int getVariantType() { return variantType; }

  public int getScale() {
    // E.g. pattern "#,##0.00" gives 2; with no pattern, or a non-number format, -1 leaves parsed
    // values unrounded.
    return hasPattern() && formatObj instanceof DecimalFormat ? ((DecimalFormat) formatObj).getMaximumFractionDigits() : -1;
  }

  /**
   * Special object 1 is the fill character of a text pattern, 2 its replace character.
   */
  public Object getSpecialObject(int whichTask) {
    if (!(formatObj instanceof TextFormat))
      return null;
    TextFormat tf = (TextFormat) formatObj;
    return whichTask == 1 ? Character.valueOf(tf.getFillCharacter()) : whichTask == 2 ? Character.valueOf(tf.getReplaceCharacter()) : null;
  }

  public Object setSpecialObject(int whichTask, Object value) {
    Object old = getSpecialObject(whichTask);
    // old is null when there is no TextFormat or the task is not 1 or 2, and then nothing changes;
    // a null value resets the fill to NO_LITERAL or the replace character to 0.
    if (old != null) {
      TextFormat tf = (TextFormat) formatObj;
      if (whichTask == 1)
        tf.setFillCharacter(value == null ? TextFormat.NO_LITERAL : ((Character) value).charValue());
      else
        tf.setReplaceCharacter(value == null ? 0 : ((Character) value).charValue());
    }
    return old;
  }

  public String format(Variant v) {
    // Tested before the null check, so without a pattern the fallback also decides how a null
    // value is shown.
    if (!hasPattern() || formatObj == null)
      return plain.format(v);
    if (v == null || v.isNull())
      return "";
    return formatObj.format(v.getAsObject());
  }

  public void parse(String s, Variant v) throws InvalidFormatException {
    parse(s, v, variantType);
  }

  /**
   * The whole text must make up the value; text patterns take any text.
   */
  public void parse(String s, Variant v, int variantType) throws InvalidFormatException {
    if (!hasPattern() || formatObj == null) {
      plain.parse(s, v);
      // The fallback parses into its own type; a non-null result is converted when another type
      // was asked for.
      if (!v.isNull() && v.getType() != variantType)
        v.setAsObject(v.getAsObject(), variantType);
      return;
    }
    // Blank or null text yields a null value instead of a parse error.
    if (s == null || s.trim().length() == 0) {
      v.setNull();
      return;
    }
    ParsePosition pos = new ParsePosition(0);
    Object value = formatObj.parseObject(s, pos);
    boolean text = formatObj instanceof TextFormat;
    // Non-text formats must consume the whole string: "12abc" with a number pattern stops at index
    // 2 and throws with offset max(-1, 2) = 2.
    if (value == null || !text && pos.getIndex() < s.length())
      throw new InvalidFormatException(Res.resources.getString(9) + ": " + s, Math.max(pos.getErrorIndex(), pos.getIndex()));
    setVariantValue(text ? value.toString() : value, v, variantType, getScale());
  }
}
