package com.borland.dx.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.Variant;
import java.util.Locale;
import org.junit.Test;

public class TextMaskTest {
  @Test
  public void timeMaskTakesDigitsKeepsColonRefusesLetters() throws Exception {
    ItemEditMaskStr mask = new ItemEditMaskStr("00:00", null, Variant.STRING, Locale.GERMANY);
    ItemEditMaskState state = mask.createState(null);
    assertFalse(mask.accepts(state, 'a'));
    for (char c : "0830".toCharArray())
      assertTrue(mask.accepts(state, c));
    assertEquals("08:30", state.text.toString());
    Variant value = new Variant();
    mask.parse(state, value);
    assertEquals("08:30", value.getString());
  }
}
