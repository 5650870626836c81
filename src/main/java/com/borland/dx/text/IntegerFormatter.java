package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;


public class IntegerFormatter extends VariantFormatter implements Serializable {

  /**
   * Protected so ByteFormatter can pass it to store after its range check.
   */
  protected int variantType;

  public int getVariantType()
  {
    return variantType;
  }

  public IntegerFormatter(int variantType)
  {
    this.variantType = variantType;
  }

  /**
   * When a null or empty string is found, the variant is set to empty.
   * If the characters can not be converted to a valid decimal number
   * an InvalidFormatException is thrown
   */
  public void parseChars(Variant v, char[] s, int offset, int size) throws InvalidFormatException
  {
    // Null, zero size or an empty array give null. The sign is removed after this check, so "-"
    // alone stores 0.
    if (s == null || size == 0 || s.length == 0) {
      v.setNull();
      return;
    }

    char c;
    int result = 0;
    char negSign = s[offset];
    boolean negative = negSign == '-';
    if (negative) {
      offset += 1;
      size -= 1;
    }
    int limit = offset;
    while (size > 0) {
      c = s[limit++];
      int digit;
      if ( c >= '0' && c <= '9')
        digit = c - '0';
      else {
        digit = Character.digit(c,10);
        if (digit < 0) // fail
          throw new InvalidFormatException(new String(s, offset, size));
      }
      // A digit that would carry the number past the int range is refused.
      if (result > Integer.MAX_VALUE / 10 || result == Integer.MAX_VALUE / 10 && digit > 7 + (negative ? 1 : 0))
        throw new InvalidFormatException(new String(s, offset, size));
      // Digits accumulate left to right, e.g. "-42": 0, 4, 42, then negated to -42.
      result *= 10;
      result += digit;
      size--;
    }
    if (negative) result = -result;

    VariantFormatter.store(v, variantType, result);
  }

  /**
   * When a null or empty string is found, the variant is set to empty.
   * If the string we try to parse can not be converted to valid number
   * an InvalidFormatException is thrown
   */
  public void parse(String s, Variant v) throws InvalidFormatException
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
    int result;
    try
    {
      // parseInt accepts a leading '+' or '-', and rejects text outside the int range.
      result = Integer.parseInt(s,10);
      VariantFormatter.store(v, variantType, result);
    }
    catch (NumberFormatException e)
    {
      if (!s.equals(e.getMessage()))
        throw new InvalidFormatException(Res.resources.getString(8)+": "+s + ": " + e.getMessage());
      else
        throw new InvalidFormatException(s);
    }
  }

  /**
   * Final, so ByteFormatter formats through this method as well.
   */
  public final String format(Variant v)
  {
    int inner;
    if (v == null) {
      return "";
    }
    if (v.isNull()) {
      return "";
    }
    inner = v.getAsInt();
    return new Integer(inner).toString();
  }
}
