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
}
