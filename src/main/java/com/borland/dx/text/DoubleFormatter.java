/*
 * Converts between text and floating-point variants of a type fixed at construction.
 * Double.valueOf accepts forms such as "1e3", "NaN" and "Infinity", and the result is stored
 * through VariantFormatter.store. Null or blank text gives a null variant. format reads the value
 * as a double, so 1.0E7 prints in exponent form while 100.0 does not.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;


public class DoubleFormatter extends VariantFormatter implements Serializable {

  /**
   * The type passed to store on every parse, and the value getVariantType reports.
   */
  private int variantType;

  public int getVariantType()
  {
    return variantType;
  }

  public DoubleFormatter(int variantType)
  {
    this.variantType = variantType;
  }

  public final void parse(String s, Variant v) throws InvalidFormatException
  {
    if (s == null) {
      v.setNull();
      return;
    }
    s = s.trim();
    if (s.length() == 0) {
      v.setNull();
      return;
    }

    double out;
    try
    {
      out = Double.valueOf(s).doubleValue();
      VariantFormatter.store(v, variantType, out);
    }
    catch (NumberFormatException e)
    {
      // Same reporting as elsewhere: only the input when the message equals it, otherwise resource
      // 8, the input and the message.
      if (!s.equals(e.getMessage()))
        throw new InvalidFormatException(Res.resources.getString(8)+": "+s + ": " + e.getMessage());
      else
        throw new InvalidFormatException(s);
    }
  }

  public final String format(Variant v)
  {
    double inner;
    if (v == null) {
      return "";
    }
    if (v.isNull()) {
      return "";
    }
    inner = v.getAsDouble();
    return new Double(inner).toString();
  }
}
