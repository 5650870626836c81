/*
 * Tests edit masks and TextFormat. An ItemEditMaskStr is built from a pattern, an optional
 * formatter, a value type and a locale. Its state holds the shown text and the cursor position;
 * accepts feeds one key at a time, and parse stores the result into a Variant. Further checks
 * cover an empty mask region and TextFormat formatting and parsing by pattern.
 */
package com.borland.dx.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.borland.dx.dataset.Variant;
import java.text.ParsePosition;
import java.util.Locale;
import org.junit.Test;

public class TextMaskTest {
  @Test
  public void timeMaskTakesDigitsKeepsColonRefusesLetters() throws Exception {
    ItemEditMaskStr mask = new ItemEditMaskStr("00:00", null, Variant.STRING, Locale.GERMANY);
    ItemEditMaskState state = mask.createState(null);
    // The refused letter leaves the state as it was, so the four digits still fill 08:30 with the
    // colon kept as a literal.
    assertFalse(mask.accepts(state, 'a'));
    for (char c : "0830".toCharArray())
      assertTrue(mask.accepts(state, c));
    assertEquals("08:30", state.text.toString());
    Variant value = new Variant();
    mask.parse(state, value);
    assertEquals("08:30", value.getString());
  }

  /**
   * Ignores the result of accepts, so refused keys are simply dropped. Returns the parsed value as
   * text.
   */
  private static String typed(ItemEditMaskStr mask, String keys) throws Exception {
    ItemEditMaskState state = mask.createState(null);
    for (char c : keys.toCharArray())
      mask.accepts(state, c);
    Variant value = new Variant();
    mask.parse(state, value);
    return value.toString();
  }

  @Test
  public void maskWithoutPatternOrWithTheFormattersTypeTakesText() throws Exception {
    assertEquals("abc", typed(new ItemEditMaskStr("", null, Variant.STRING, Locale.GERMANY), "abc"));
    // An empty or null pattern passes typed text through unchanged.
    assertEquals("abc", typed(new ItemEditMaskStr(null, null, Variant.STRING, Locale.GERMANY), "abc"));
    VariantFormatter text = new VariantFormatStr(null, Variant.STRING, Locale.GERMANY);
    // The type argument is 0, so the result relies on the text formatter's STRING type.
    assertEquals("08:30", typed(new ItemEditMaskStr("00:00", text, 0, Locale.GERMANY), "0830"));
  }

  @Test
  public void shortEntryInLeftAlignedFieldPointsAtTheFirstMissingChar() {
    ItemEditMaskStr mask = new ItemEditMaskStr("00##", null, Variant.STRING, Locale.GERMANY);
    ItemEditMaskState state = mask.createState(null);
    mask.accepts(state, '1');
    assertFalse(mask.isFull(state));
    // After one key in 00##, the position points at index 1, the first slot still empty.
    assertEquals(1, state.position);
  }

  @Test
  public void dateMaskKeepsTheLiteralBeforeQuotedText() throws Exception {
    ItemEditMaskStr mask = new ItemEditMaskStr("HH:mm 'Uhr'", null, 14, Locale.GERMANY);
    // The quoted word is shown as literal text after the blanked hour and minute slots.
    assertEquals("__:__ Uhr", mask.createState(null).text.toString());
    // Here the parsed value prints with seconds, so 0830 becomes 08:30:00.
    assertEquals("08:30:00", typed(mask, "0830"));
  }

  @Test
  public void textTheFormatterRefusesIsReported() {
    VariantFormatter number = new VariantFormatStr(null, 4, Locale.GERMANY);
    try {
      typed(new ItemEditMaskStr("CC", number, Variant.STRING, Locale.GERMANY), "ab");
      fail("ab was stored as a number");
    } catch (Exception expected) {
      // Any exception is caught so that a wrong exception type fails this assertion instead of
      // erroring the test.
      assertTrue(expected instanceof InvalidFormatException);
    }
  }

  @Test
  public void regionWithoutElementsTakesNoChar() {
    ItemEditMaskStr mask = new ItemEditMaskStr("00", null, Variant.STRING, Locale.GERMANY);
    ItemEditMaskRegion region = new ItemEditMaskRegion(mask, false);
    region.maxLength = 2;
    // A region built without elements has no element at offset+1 and refuses any character there.
    assertNull(region.getElement(region.offset + 1));
    assertFalse(region.acceptsCharAt(region.offset + 1, 'x'));
  }

  @Test
  public void textFormatFormatsByItsPattern() {
    TextFormat format = new TextFormat("00-00");
    // setPattern replaces 00-00, so 1234 is formatted with no dash.
    format.setPattern("0000");
    assertEquals("1234", format.format("1234"));
    assertEquals("**34", new TextFormat("*00*00").format("1234"));
    assertEquals("10-34", new TextFormat("##-##;1;_;0").format("1-34"));
    // In both cases the short first group comes out padded with 0, giving 10-34.
    assertEquals("10-34", new TextFormat("##-##;1;_;0").format("1_-34"));
  }

  @Test
  public void textFormatParsesWholeText() throws Exception {
    // With the ;0 pattern, parsing 12-345 yields 1234: no dash and no fifth digit.
    assertEquals("1234", new TextFormat("00-00;0").parseObject("12-345", new ParsePosition(0)).toString());
    assertEquals("12-34", new TextFormat("00-00").parseObject("12-34").toString());
  }
}
