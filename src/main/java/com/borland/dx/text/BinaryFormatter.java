/*
 * A formatter for input-stream variants that converts nothing. Every query returns null, and parse
 * and parseAt leave the variant untouched. Only getVariantType gives a real answer.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;
import java.text.Format;
import java.util.Locale;

/**
 * <code>BinaryFormatter</code> provides null conversion functions
 * for binary Variants.
 */
public class BinaryFormatter extends VariantFormatter implements Serializable
{

  public BinaryFormatter()
  {
    ;
  }

  public Format getFormatObj()
  {
    return null;
  }

  public Locale getLocale()
  {
    return null;
  }

  public Object getSpecialObject(int whichTask)
  {
    return null;
  }

  public int getVariantType()
  {
    return Variant.INPUTSTREAM;
  }

  /**
   * @parameter varString
   * @returns null
   */
  public String convert(String varString)
  {
    return null;
  }

  public Object convert(int dataType, Object varValue)
  {
    return null;
  }

  public String getPattern()
  {
    return null;
  }

  public String format(Variant v)
  {
    // This returns null, not the empty string the other formatters here give for null values.
    return null;
  }

  public void parse(String s, Variant value) throws InvalidFormatException
  {
    // The variant is left exactly as it was, even for null or empty text.
    return;
  }

  public void parseAt(String s, Variant value, int offset)  throws InvalidFormatException
  {
    return;
  }

}
