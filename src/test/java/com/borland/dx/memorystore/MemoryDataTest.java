/*
 * Tests MemoryData, the row store returned by MatrixData.getMatrixData for these sets, plus
 * SortDescriptor options and LocalDateUtil. Changing or removing a column must keep every row
 * readable, even after many later inserts into a sorted store, and preparing a row with nothing to
 * update keeps its values. A search past the last key finds nothing, descriptor copies keep their
 * options, and differing direction arrays compare unequal. Times and dates must round-trip with
 * two-digit fields, and setTime must keep epoch milliseconds.
 */
package com.borland.dx.memorystore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.LocalDateUtil;
import com.borland.dx.dataset.MatrixData;
import com.borland.dx.dataset.RowVariant;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;
import java.util.Calendar;
import java.util.TimeZone;
import org.junit.Test;

public class MemoryDataTest {

  private static Column column(String name, int type) {
    Column c = new Column();
    c.setColumnName(name);
    c.setDataType(type);
    return c;
  }

  /** An open set of Name (string) and Age (int) holding rows N1..Nn with ages 1..n. */
  private static TableDataSet rows(int n) {
    TableDataSet set = new TableDataSet();
    set.setColumns(new Column[] {column("Name", Variant.STRING), column("Age", 4)});
    set.open();
    DataRow row = new DataRow(set);
    // Ages are set as strings and converted by the int column; in MemoryData's row numbering used
    // below, row 1 holds N1 and row n holds Nn.
    for (int i = 1; i <= n; i++) {
      row.setString("Name", "N" + i);
      row.setString("Age", Integer.toString(i));
      set.addRow(row);
    }
    return set;
  }

  private static String value(MemoryData data, int row, int column) {
    Variant v = new Variant();
    data.getValue(row, column, v);
    // A null cell becomes null, so tests can tell a cleared value from an empty string.
    return v.isNull() ? null : v.getString();
  }

  @Test
  public void columnChangesKeepEveryRowReachable() {
    TableDataSet set = rows(20);
    MemoryData data = (MemoryData) MatrixData.getMatrixData(set);
    // Changing Age from int to string must leave row 20's Age null while its Name still reads N20.
    data.changeColumn(1, set.getColumn(1), column("Age", Variant.STRING));
    assertEquals(null, value(data, 20, 1));
    assertEquals("N20", value(data, 20, 0));

    set = rows(3);
    set.setSort(new SortDescriptor(new String[] {"Age"}));
    data = (MemoryData) MatrixData.getMatrixData(set);
    // With Age removed from a store sorted on Age, twenty inserts of Name "New" must all stay
    // reachable: 3 original rows plus 20 gives row 23.
    data.removeColumn(1);
    RowVariant name = new RowVariant(Variant.STRING);
    name.setString("New");
    for (int i = 0; i < 20; i++) {
      data.insertRow(null, new RowVariant[] {name}, 8);
    }
    assertEquals("New", value(data, 23, 0));
  }

  @Test
  public void preparingARowWithNoUpdateKeepsItsValues() {
    MemoryData data = (MemoryData) MatrixData.getMatrixData(rows(2));
    // Row 1, prepared with no pending update, must still read N1.
    data.onRowPrepared(1);
    assertEquals("N1", value(data, 1, 0));
  }

  @Test
  public void prefixSearchPastTheLastKeyFindsNothing() {
    TableDataSet set = new TableDataSet();
    set.setColumns(new Column[] {column("Name", Variant.STRING)});
    set.setSort(new SortDescriptor(new String[] {"Name"}));
    set.open();
    DataRow key = new DataRow(set);
    key.setString("Name", "A");
    set.addRow(key);
    key.setString("Name", "B");
    set.addRow(key);
    key.setString("Name", "Z");
    // Z lies after the last key B in the sorted Name index, so locateRow must return false.
    assertFalse(set.locateRow(key, new DataRow(set), 16 | 32));
  }

  @Test
  public void sortDescriptorsKeepOptionsAndCompareAllDirections() {
    String[] keys = {"MATyp", "Mitarbeiter"};
    // A copy of a descriptor built with option 0x10 must still report isUnique.
    SortDescriptor unique = new SortDescriptor("", keys, null, null, 0x10);
    assertTrue(new SortDescriptor(unique).isUnique());
    SortDescriptor secondDescending = new SortDescriptor(null, keys, new boolean[] {false, true}, null, 0);
    SortDescriptor ascending = new SortDescriptor(null, keys, new boolean[] {false}, null, 0);
    // The shorter direction array gives no flag for the second key, while the other marks it true;
    // isEquivalentTo must treat them as different.
    assertFalse(secondDescending.isEquivalentTo(ascending));
  }

  @Test
  public void localTimesAndDatesUseTwoDigitsAndTheEpochDay() {
    Variant v = new Variant();
    // Parsing then formatting must keep the leading zeros, so 01:02:03 does not come back as
    // 1:2:3.
    LocalDateUtil.parseTime(v, "01:02:03");
    assertEquals("01:02:03", LocalDateUtil.formatTime(v));
    LocalDateUtil.parseDate(v, "2026-01-05");
    assertEquals("2026-01-05", LocalDateUtil.formatDate(v));
    // 3723000 ms is 1 h 2 min 3 s after the epoch; with a UTC calendar, setTime must store exactly
    // that millisecond value.
    LocalDateUtil.setTime(v, 3723000L, Calendar.getInstance(TimeZone.getTimeZone("UTC")));
    assertEquals(3723000L, v.getTime().getTime());
  }
}
