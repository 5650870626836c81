package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;

/**
 * For converting Objects to and from their String representation.
 */

public class ObjectFormatter
    extends VariantFormatter
    implements Serializable {

  public int getVariantType() {
    return Variant.OBJECT;
  }

  /**
   * The characters are ignored and a null object is always stored; only parse(String, Variant)
   * keeps the text.
   */
  public void parseChars(Variant var, char[] text, int offset, int count) {
    var.setObject(null);
  }

  public void parse(String text, Variant var) {
    var.setObject(text);
  }

  public final String format(Variant var) {
    Object obj = var.getObject();
    // A null object formats as an empty string.
    return (obj == null)? "" : obj.toString();
  }

}
