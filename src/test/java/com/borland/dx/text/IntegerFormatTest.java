/*
 * Checks that the integer and long text parsers keep to their type's range. A VariantFormatStr of
 * type 4 parses 42 and refuses 4x2. The parseChars tests accept each type's minimum and refuse one
 * past its maximum, as well as 2^32+1 and 2^64+1, which would come out as 1 if the value were
 * allowed to wrap.
 */
package com.borland.dx.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.borland.dx.dataset.Variant;
import java.util.Locale;
import org.junit.Test;

public class IntegerFormatTest {
  @Test
  public void intFormatterRefusesTextThatIsNoNumber() throws Exception {
    VariantFormatter formatter = new VariantFormatStr(null, 4, Locale.GERMANY);
    Variant value = new Variant();
    formatter.parse("42", value);
    assertEquals("42", formatter.format(value));
    try {
      formatter.parse("4x2", value);
      fail("4x2 was taken as a number");
    } catch (InvalidFormatException expected) {
    }
  }

  /**
   * Passes only if parsing the whole text into a fresh Variant throws InvalidFormatException.
   */
  private static void assertRefused(VariantFormatter formatter, String text) {
    try {
      formatter.parseChars(new Variant(), text.toCharArray(), 0, text.length());
      fail(text + " was taken as a number");
    } catch (InvalidFormatException expected) {
    }
  }

  @Test
  public void intCharsPastTheRangeAreRefused() throws Exception {
    Variant value = new Variant();
    // The length 11 covers the minus sign and all ten digits.
    new IntegerFormatter(4).parseChars(value, "-2147483648".toCharArray(), 0, 11);
    assertEquals(Integer.MIN_VALUE, value.getInt());
    assertRefused(new IntegerFormatter(4), "2147483648");
    // 4294967297 is 2^32+1; wrapped to 32 bits it would read as 1.
    assertRefused(new IntegerFormatter(4), "4294967297");
  }

  @Test
  public void longCharsPastTheRangeAreRefused() throws Exception {
    Variant value = new Variant();
    new LongFormatter().parseChars(value, "-9223372036854775808".toCharArray(), 0, 20);
    assertEquals(Long.MIN_VALUE, value.getLong());
    assertRefused(new LongFormatter(), "9223372036854775808");
    // 18446744073709551617 is 2^64+1; wrapped to 64 bits it would read as 1.
    assertRefused(new LongFormatter(), "18446744073709551617");
  }
}
