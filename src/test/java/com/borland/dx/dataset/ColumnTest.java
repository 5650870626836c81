/*
 * Tests of Column rules applied when values are set: min/max bounds reject an out-of-range value
 * without disturbing the stored one, and a change-request listener may rewrite the incoming value
 * before it is stored.
 */
package com.borland.dx.dataset;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class ColumnTest {

  /**
   * Returns the set sitting on a freshly inserted row, so a test can set values and post straight
   * away.
   */
  private static TableDataSet openWith(Column column) {
    TableDataSet set = new TableDataSet();
    set.setColumns(new Column[] {column});
    set.open();
    set.insert(true);
    return set;
  }

  @Test
  public void valueOutsideMinMaxIsRefused() {
    Column day = new Column();
    day.setColumnName("Tag");
    // Type 4, the int type as in the other tests here; the bounds are given as strings.
    day.setDataType(4);
    day.setMin("1");
    day.setMax("31");
    TableDataSet set = openWith(day);
    set.setString("Tag", "31");
    try {
      // 32 exceeds the max of 31 and must throw ValidationException; the row keeps 31, which the
      // post below stores.
      set.setString("Tag", "32");
      fail("32 accepted");
    }
    catch (ValidationException expected) {
    }
    set.post();
    assertEquals("31", set.getStringByName("Tag"));
  }

  @Test
  public void changeListenerThatBlanksAValueStoresTheBlank() throws Exception {
    Column type = new Column();
    type.setColumnName("MATyp");
    type.setDataType(Variant.STRING);
    type.addColumnChangeListener(new ColumnChangeListener() {
      public void columnChanged(DataSet set, Column c, Variant value) {
      }

      // Rewrites any value other than "A" to empty in place, so setting "Q" must store "" rather
      // than "Q".
      public void columnChangeRequested(DataSet set, Column c, Variant value) {
        if (!value.getString().equals("A")) {
          value.setString("");
        }
      }
    });
    TableDataSet set = openWith(type);
    set.setString("MATyp", "Q");
    set.post();
    assertEquals("", set.getStringByName("MATyp"));
  }
}
