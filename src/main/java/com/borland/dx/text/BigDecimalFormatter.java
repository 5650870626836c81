/*
 * Converts between text and BigDecimal variants. parse trims the input, turns null or blank text
 * into a null variant, and can rescale the number. format turns a null variant into an empty
 * string and otherwise returns the number's string form. Both rescale with half-up rounding
 * whenever scale is zero or more.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * <code>BigDecimalFormatter</code> provides a formatter for BigDecimal type.
 */
public class BigDecimalFormatter extends VariantFormatter implements Serializable
{
  /**
   * A negative scale leaves values as parsed or stored. For example, scale 2 rounds 1.005 to 1.01.
   */
  private int scale = -1;

  /**
   * Return the variant type of this formatter
   */
  public int getVariantType()
  {
    return 10;
  }

  public void parse(String s, Variant value) throws InvalidFormatException
  {
    if (s == null) {
      value.setNull();
      return;
    }
    s = s.trim();
    if (s.length() == 0) {
      value.setNull();
      return;
    }
    BigDecimal bigDecimal;
    try
    {
      bigDecimal = new BigDecimal(s);
    }
    catch (NumberFormatException e)
    {
      // When the exception message is just the input itself, only the input is reported. Otherwise
      // the message combines resource 8, the input and the exception text.
      if (!s.equals(e.getMessage()))
        throw new InvalidFormatException(Res.resources.getString(8)+": "+s + ": " + e.getMessage());
      else
        throw new InvalidFormatException(s);
    }

    if (scale >= 0)
    {
      bigDecimal = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    value.setBigDecimal(bigDecimal);
  }

  public String format(Variant v)
  {
    BigDecimal bigDecimal;
    if (v == null) {
      return "";
    }
    if (v.isNull()) {
      return "";
    }
    // Stored values are rescaled on output too, so 1.234 with scale 2 prints as 1.23.
    // BigDecimal.toString can use exponent notation, such as 1E+3.
    if (scale >= 0)
      bigDecimal = v.getBigDecimal().setScale(scale, BigDecimal.ROUND_HALF_UP);
    else
      bigDecimal = v.getBigDecimal();

    return bigDecimal.toString();
  }

  public BigDecimalFormatter(int scale)
  {
    this.scale = scale;
  }

}
