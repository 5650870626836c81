package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;

/**
 * Base of the formatters that turn a Variant into text and text into a Variant.
 */
public abstract class VariantFormatter extends ItemFormatter implements Serializable {

  public abstract int getVariantType();

  public abstract String format(Variant v);

  /**
   * Null or blank text gives a null value; text that is not a value of the type throws.
   */
  public abstract void parse(String s, Variant v) throws InvalidFormatException;

  public String format(Object value) throws InvalidFormatException {
    if (value != null && !(value instanceof Variant))
      throw new InvalidFormatException(Res.resources.getString(7));
    return format((Variant) value);
  }

  public void parseChars(Variant v, char[] s, int offset, int count) throws InvalidFormatException {
    parse(new String(s, offset, count), v);
  }

  /**
   * Parses into a value of the given variant type; this formatter only parses its own type.
   */
  public void parse(String s, Variant v, int variantType) throws InvalidFormatException {
    if (variantType != getVariantType())
      throw new InvalidFormatException(Res.resources.getString(5));
    parse(s, v);
  }

  /**
   * A formatter without a pattern ignores a new one.
   */
  public void setPattern(String pattern) {
  }

  /**
   * Digits after the point of a BigDecimal result; -1 leaves the value as it is.
   */
  public int getScale() {
    return -1;
  }

  /**
   * Sets special object whichTask and returns its previous value; a formatter without special
   * objects keeps none.
   */
  public Object setSpecialObject(int whichTask, Object value) {
    return null;
  }

  /**
   * Stores value in v as the given variant type.
   */
  public static void store(Variant v, int variantType, int value) {
    v.setAsObject(Integer.valueOf(value), variantType);
  }

  public static void store(Variant v, int variantType, double value) {
    v.setAsObject(Double.valueOf(value), variantType);
  }
}
