/*
 * Parses decimal text into a value in the short range and stores it in a Variant under the type
 * chosen at construction. Both parse paths turn null or empty input into null, check the result
 * against -32768..32767 with message 4, and then call VariantFormatter.store.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;

/**
 * For converting Shorts to and from their String representation.
 */

public class ShortFormatter
    extends IntegerFormatter
    implements Serializable {

  public ShortFormatter(int type) {
    super(type);
  }

  public final void parseChars(Variant var, char[] text, int offset, int count)
    throws InvalidFormatException {
    if (text == null || count == 0 || text.length == 0) {
      var.setNull();
    }
    else {
      boolean negative = false;
      int value = 0;

      //First check for sign
      if (text[offset] == '-') {
        negative = true;
        count--;
        offset++;
      }

      for (int i = offset; count > 0; count--, i++) {
        int digit;
        if ( (text[i] >= '0') && (text[i] <= '9')) {
          digit = text[i] - '0';
        }
        else {
          // Character.digit also accepts decimal digits from other scripts.
          digit = Character.digit(text[i], 10);
          if (digit < 0) {
            throw new InvalidFormatException(new String(text, offset, count));
          }
        }
        value = (value * 10) + digit;
      }
      // The sign is applied before the range check, so "-32768" builds 32768, negates to -32768
      // and passes.
      value = negative ? -value : value;
      //4: "Number must be between -32768 and 32767"
      if (value > Short.MAX_VALUE || value < Short.MIN_VALUE)
        throw new InvalidFormatException(Res.resources.getString(4));

      VariantFormatter.store(var, variantType, value);
    }
  }

  public final void parse(String text, Variant var) throws InvalidFormatException {
    if (text == null || ((text = text.trim()).length() == 0)) {
      var.setNull();
    }
    else {
      int value;
      try {
        // Parsing as an int lets a value such as 40000 fail with the range message rather than a
        // parse error; parseInt also accepts a leading plus.
        value = Integer.parseInt(text, 10);
      }
      catch (NumberFormatException ex) {
        if (text.equals(ex.getMessage())) {
          //probably not a real jdk error message- show custom error msg
          throw new InvalidFormatException(text);
        }
        //8: "JDK error message"
        throw new InvalidFormatException(Res.resources.getString(8) +
                                         ": " + text + ": " + ex.getMessage());
      }
      //4: "Number must be between -32768 and 32767"
      if (value > Short.MAX_VALUE || value < Short.MIN_VALUE) {
        throw new InvalidFormatException(Res.resources.getString(4));
      }

      VariantFormatter.store(var, variantType, value);
    }
  }
}
