package com.borland.dx.text;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

/**
 * Formats a Boolean with the pattern "true text;false text;null text"; a null or empty pattern
 * takes the texts from the resources.
 */
public class BooleanFormat extends Format {
  private String[] texts = {"", "", ""};

  public BooleanFormat(String pattern) {
    String[] parts = (pattern == null || pattern.length() == 0 ? Res.resources.getString(6) : pattern).split(";", -1);
    System.arraycopy(parts, 0, texts, 0, Math.min(parts.length, 3));
  }

  public String getTrueString() { return texts[0]; }
  public String getFalseString() { return texts[1]; }
  public String getNullString() { return texts[2]; }

  public StringBuffer format(Object value, StringBuffer buf, FieldPosition pos) {
    return buf.append(value == null ? texts[2] : ((Boolean) value).booleanValue() ? texts[0] : texts[1]);
  }

  /**
   * Takes the longest of the true and false texts that starts the text, ignoring case; what
   * follows it (such as mask placeholders) is passed over.
   */
  public Object parseObject(String s, ParsePosition pos) {
    int start = pos.getIndex();
    Boolean result = null;
    int len = -1;
    for (int i = 0; i < 2; i++)
      if (texts[i].length() > len && s.regionMatches(true, start, texts[i], 0, texts[i].length())) {
        result = Boolean.valueOf(i == 0);
        len = texts[i].length();
      }
    if (result == null)
      pos.setErrorIndex(start);
    else
      pos.setIndex(s.length());
    return result;
  }
}
