/*
 * Stores text unchanged as a string Variant and returns the stored string on format, with no
 * trimming and no mapping of empty text to null.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;

/**
 * For converting Strings to and from their String representation.
 */

public class StringFormatter
    extends VariantFormatter
    implements Serializable {

  public int getVariantType() {
    return Variant.STRING;
  }

  /**
   * Unlike the numeric formatters, a zero count gives an empty string, not a null value.
   */
  public void parseChars(Variant var, char[] text, int offset, int count) {
    var.setString(new String(text, offset, count));
  }

  public void parse(String text, Variant var) {
    var.setString(text);
  }

  public final String format(Variant var) {
    return (var.getString());
  }

}
