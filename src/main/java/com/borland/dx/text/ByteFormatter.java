package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;


public class ByteFormatter extends IntegerFormatter implements Serializable {

  public ByteFormatter(int variantType) {
    super(variantType);
  }

  /**
   * When a null or empty string is found, the variant is set to empty.
   * If the characters can not be converted to a valid decimal number
   * an InvalidFormatException is thrown that contains the characters
   * not yet parsed. Values outside the byte range are rejected too.
   */
  public final void parseChars(Variant v, char[] s, int offset, int size)
          throws InvalidFormatException {
    // Null, zero size or an empty array give null. A lone "-" leaves size 0 after the sign is
    // skipped, so it stores 0.
    if (s == null || size == 0 || s.length == 0) {
      v.setNull();
      return;
    }

    char c;
    int result = 0;
    char negSign = s[offset];
    boolean negative = negSign == '-';
    // Only '-' is taken as a sign. A leading '+' fails as a non-digit.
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
        // Character.digit also accepts decimal digits from other Unicode scripts.
        digit = Character.digit(c,10);
        if (digit < 0) // fail
          throw new InvalidFormatException(new String(s, offset, size));
      }
      result *= 10;
      result += digit;
      size--;
    }

    if (negative) result = -result;

    // The range check runs after the sign is applied, so "-128" is accepted and "128" is rejected.
    if (result <= 127 && result >= -128)
      VariantFormatter.store(v, variantType, result);
    else
      throw new InvalidFormatException(Res.resources.getString(3));
  }

  /**
   * When a null or empty string is found, the variant is set to empty.
   * If the string we try to parse can not be converted to valid number
   * InvalidFormatException is thrown
   */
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
    int result;
    try
    {
      // Text outside the int range fails here. Text inside int but outside byte fails at the range
      // check below.
      result = Integer.parseInt(s,10);
    }
    catch (NumberFormatException e)
    {
      if (!s.equals(e.getMessage()))
        throw new InvalidFormatException(Res.resources.getString(8)+": "+s + ": " + e.getMessage());
      else
        throw new InvalidFormatException(s);
    }
    if (result <= 127 && result >= -128)
      VariantFormatter.store(v, variantType, result);
    else
      throw new InvalidFormatException(Res.resources.getString(3));
  }
}
