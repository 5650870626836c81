/*
 * Tests StorageDataSet behaviour inside its package: mixed-direction sorting, calculated columns
 * refreshing on edit, RowIterator attach and detach, column-subset rows, view detachment,
 * foreign-key storage resolution, and cascade delete and update through ReferencingForeignKey. The
 * cascade tests fill ReferencingForeignKey's package-visible fields by hand and call its hooks
 * directly, with a MemoryStore as the store.
 */
package com.borland.dx.dataset;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.borland.dx.memorystore.MemoryStore;

import org.junit.Test;

public class StorageDataSetTest {

  private static Column column(String name, int type) {
    Column column = new Column();
    column.setColumnName(name);
    column.setDataType(type);
    return column;
  }

  /**
   * Navigates every row and joins columns 0 and 1 per row, space-separated, e.g. K = a, N = 1
   * gives "a1"; the set's cursor is moved as a side effect.
   */
  private static String rows(DataSet set) {
    StringBuilder text = new StringBuilder();
    for (int row = 0; row < set.getRowCount(); row++) {
      set.navigateToRow(row);
      text.append(set.getString(0)).append(set.getString(1)).append(' ');
    }
    return text.toString().trim();
  }

  @Test
  public void rowsComeBackInSortOrder() {
    TableDataSet set = new TableDataSet();
    set.setColumns(new Column[] {column("Typ", Variant.STRING), column("Name", Variant.STRING)});
    // Typ has flag true and Name false; the expected "Pc Pz Fm Aa Ab" shows Typ descending (P, F,
    // A) while Name stays ascending inside each Typ.
    set.setSort(new SortDescriptor("", new String[] {"Typ", "Name"}, new boolean[] {true, false}, null, 0));
    set.open();
    for (String row : new String[] {"Ab", "Pz", "Aa", "Fm", "Pc"}) {
      DataRow values = new DataRow(set);
      values.setString("Typ", row.substring(0, 1));
      values.setString("Name", row.substring(1));
      set.addRow(values);
    }
    assertEquals("Pc Pz Fm Aa Ab", rows(set));
  }

  @Test
  public void calculatedColumnFollowsAnEdit() throws Exception {
    TableDataSet set = new TableDataSet();
    Column twice = column("Twice", 4);
    twice.setCalcType(1);
    set.setColumns(new Column[] {column("N", 4), twice});
    // Twice is filled by the listener as double the int in column 0.
    set.addCalcFieldsListener((row, calcRow, insert) -> calcRow.setString("Twice", String.valueOf(2 * row.getInt(0))));
    set.open();
    set.insert(true);
    set.setString("N", "4");
    set.post();
    // Editing N to 21 must recompute Twice to 42 before the post, and the post must keep it; the 8
    // from N = 4 may not linger.
    set.setString("N", "21");
    assertEquals(42, set.getInt(1));
    set.post();
    assertEquals(42, set.getInt(1));
  }

  /**
   * Each string splits into K = its first character and N = the rest, e.g. "b2" gives K = b, N =
   * 2.
   */
  private static TableDataSet letters(String... values) {
    TableDataSet set = new TableDataSet();
    set.setColumns(new Column[] {column("K", Variant.STRING), column("N", Variant.STRING)});
    set.open();
    for (String value : values) {
      DataRow row = new DataRow(set);
      row.setString("K", value.substring(0, 1));
      row.setString("N", value.substring(1));
      set.addRow(row);
    }
    return set;
  }

  @Test(timeout = 20000)
  public void rowIteratorFollowsItsDataSet() {
    TableDataSet set = letters("a1", "b2", "c3");
    // With the set on row 1 (b2), attaching and then saving the row must leave the iterator
    // reading the row with K = c.
    set.navigateToRow(1);
    RowIterator iterator = new RowIterator();
    iterator.attachTo(set);
    set.saveRow();
    assertEquals("c", iterator.getVariantsFor(set.getColumnList())[0].getString());
    // Detaching must clear the iterator's data set.
    iterator.detach(true);
    assertNull(iterator.getDataSet());
    // Two iterators on a set that is closed and opened again are each attached once.
    new RowIterator().attachTo(set);
    new RowIterator().attachTo(set);
    set.close();
    set.open();
    set.saveRow();
    // After close and open, saveRow must finish with exactly one row; the 20-second timeout turns
    // a hang here into a failure.
    assertEquals(1, set.getRowCount());
  }

  @Test
  public void subsetRowNamesColumnsByOrdinal() {
    TableDataSet set = letters("a1");
    // The subset row holds only N, yet getColumnStrings(2) is indexed by the set's ordinals: slot
    // 0 (K) stays null and slot 1 is N.
    assertArrayEquals(new String[] {null, "N"}, new DataRow(set, new String[] {"N"}).getColumnStrings(2));
  }

  @Test
  public void detachedViewLeavesTheStorage() {
    TableDataSet set = letters("a1");
    DataSetView view = new DataSetView();
    ((IndexData) MatrixData.getMatrixData(set)).detachView(set, view);
    assertNull(view.getStorageDataSet());
  }

  @Test
  public void foreignKeyWithoutStoreNameKeepsItsReference() {
    TableDataSet reference = letters("a1");
    ForeignKeyDescriptor descriptor = new ForeignKeyDescriptor();
    descriptor.referenceDataSet = reference;
    // With no store name on the descriptor, resolveStorage must return referenceDataSet itself,
    // not the other set passed in.
    assertSame(reference, descriptor.resolveStorage(letters("b2"), new MemoryStore()));
  }

  @Test(timeout = 20000)
  public void cascadeLocatesAndDeletesTheReferencingRows() {
    TableDataSet set = letters("a1", "b2", "a3");
    DataRow key = new DataRow(set, "K");
    key.setString("K", "b");
    // Locating K = b moves the cursor to row 1 before the cascade runs.
    assertTrue(set.locateRowBy(key, 32));
    assertEquals(1, set.getRow());
    boolean[] released = {false};
    ReferencingForeignKey foreignKey = new ReferencingForeignKey();
    foreignKey.descriptor = new ForeignKeyDescriptor();
    foreignKey.descriptor.keyType = 1;
    foreignKey.masterDataSet = set;
    foreignKey.cachedRow = new DataRow(set, "K");
    foreignKey.cachedRow.setString("K", "a");
    foreignKey.active = true;
    // The overridden hasKey records that the store was consulted and answers true.
    foreignKey.store = new MemoryStore() {
      public boolean hasKey(Object handle) {
        return released[0] = true;
      }
    };
    // afterOpen must delete every row whose K equals the cached key a (a1 and a3), leaving only
    // b2.
    foreignKey.afterOpen(set);
    assertEquals("b2", rows(set));
    assertTrue(released[0]);
  }

  @Test(timeout = 20000)
  public void cascadeCarriesAChangedKeyToTheReferencingRows() throws Exception {
    TableDataSet parent = letters("a1");
    TableDataSet child = letters("a2", "b3", "a4");
    DataRow old = new DataRow(parent);
    // old keeps the parent's values from before K changes to z, so onRowCompare can see the old
    // key a.
    parent.copyTo(old);
    parent.setString("K", "z");
    parent.post();
    ReferencingForeignKey foreignKey = new ReferencingForeignKey();
    foreignKey.descriptor = new ForeignKeyDescriptor();
    foreignKey.descriptor.keyType = 1;
    foreignKey.descriptor.columnNames = foreignKey.descriptor.referenceColumnNames = new String[] {"K"};
    foreignKey.masterDataSet = child;
    foreignKey.store = new MemoryStore();
    // Given old key a and new key z, afterSave must rewrite K in each child row that held a: a2
    // and a4 become z2 and z4 while b3 is untouched.
    foreignKey.onRowCompare(parent, old, parent);
    foreignKey.afterSave(parent);
    assertEquals("z2 b3 z4", rows(child));
  }
}
