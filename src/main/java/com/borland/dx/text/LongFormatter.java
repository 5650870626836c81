package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;

/**
 * For converting Longs to and from their String representation.
 */

public class LongFormatter
    extends VariantFormatter
    implements Serializable {

  /**
   * 5 is the Variant type code this formatter reports.
   */
  public int getVariantType() {
    return 5;
  }

  public final void parseChars(Variant var, char[] text, int offset, int count) throws
      InvalidFormatException {
    // A null array, an empty array or a zero count stores a null value rather than raising an
    // error.
    if (text == null || count == 0 || text.length == 0) {
      var.setNull();
    }
    else {
      boolean negative = false;
      int value = 0;
      long bigValue = 0;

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
          // Character.digit also accepts decimal digits from other Unicode scripts, not just ASCII
          // '0' to '9'.
          digit = Character.digit(text[i], 10);
          if (digit < 0) {
            throw new InvalidFormatException(new String(text, offset, count));
          }
        }
        // Up to nine digits build up in the int. From the tenth digit on they go into the long.
        // For "1234567890", value reaches 123456789, then bigValue becomes 1234567890.
        if (value > 99999999) {
          if (bigValue == 0) {
            //Copy from existing value into bigValue
            bigValue = value;
          }
          // A digit that would carry the number past the long range is refused.
          if (bigValue > Long.MAX_VALUE / 10 || bigValue == Long.MAX_VALUE / 10 && digit > 7 + (negative ? 1 : 0)) {
            throw new InvalidFormatException(new String(text, offset, count));
          }
          //Move the prev digit to the left
          bigValue = (bigValue * 10) + digit;
        }
        else {
          value = (value * 10) + digit;
        }
      }
      // bigValue is nonzero only after more than nine digits were read.
      if (bigValue == 0) {
        var.setLong(negative ? -value : value);
      }
      else {
        var.setLong(negative ? -bigValue : bigValue);
      }
    }
  }

  public final void parse(String text, Variant var) throws InvalidFormatException {
    if (text == null || ((text = text.trim()).length() == 0)) {
      var.setNull();
    }
    else {
      try {
        var.setLong(Long.parseLong(text, 10));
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
    }
  }

  public final String format(Variant var) {
    if (var == null || var.isNull()) {
      return "";
    }
    else {
      return new Long(var.getLong()).toString();
    }
  }

}
