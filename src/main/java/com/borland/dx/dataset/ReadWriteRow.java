package com.borland.dx.dataset;

import java.io.InputStream;

/**
 * A row whose values can be written. A value goes through its column's change listener and range
 * check before it is stored (Column.beforeChange), and the column hears of it afterwards.
 */
public abstract class ReadWriteRow extends ReadRow {
  int rowState;
  int rowFlags;
  /** Set when calculated values wait to be written (see DataRow.flushChanges). */
  boolean calcPending;

  /** One unassigned variant per column of the list, by ordinal. */
  static RowVariant[] createVariants(ColumnList list) {
    RowVariant[] variants = new RowVariant[list.columnCount];
    for (int i = 0; i < variants.length; i++) {
      Column column = list.columns[i];
      variants[i] = new RowVariant(column.getDataType(), column, null, false);
    }
    return variants;
  }

  final void createRowVariants(boolean tablelock) {
    rowVariants = createVariants(columnList);
  }

  final void initRowState(boolean reset) {
    if (reset || rowVariants == null) {
      createRowVariants(false);
    }
    rowState = 0;
    rowFlags = 0;
  }

  /** Makes all values unassigned and not modified. */
  final void clearValues() {
    for (int i = 0; i < rowVariants.length; i++) {
      rowVariants[i].setUnassignedNull();
      rowVariants[i].modified = false;
    }
  }

  /** Called before a value is written; a data set starts an edit or insert here. */
  void prepareForChange() {
  }

  /** Called after a value was written. */
  void onVariantSet(RowVariant variant) {
  }

  /** Runs the column's checks on the value and stores it in target. */
  private void assign(RowVariant target, Variant value) {
    RowVariant staged = new RowVariant(target.column.getDataType(), target.column, target, false);
    staged.setAsVariant(value);
    staged.updateColumn(this instanceof DataSet ? (DataSet) this
                        : this instanceof DataRow ? ((DataRow) this).storageSet : null);
    target.modified = true;
    onVariantSet(target);
  }

  public final void setVariant(int index, Variant value) {
    prepareForChange();
    assign(getVariantStorage(index), value);
  }

  public final void setVariantByColumnName(String columnName, Variant value) {
    prepareForChange();
    assign(getVariantByName(columnName), value);
  }

  void assignVariant(RowVariant source) {
    setVariantByColumnName(source.column.getColumnName(), source);
  }

  public final void setString(int index, String value) {
    Variant v = new Variant();
    v.setString(value);
    setVariant(index, v);
  }

  public final void setString(String columnName, String value) {
    Variant v = new Variant();
    v.setString(value);
    setVariantByColumnName(columnName, v);
  }

  public final void setInputStream(int index, InputStream value) {
    Variant v = new Variant();
    v.setInputStream(value);
    setVariant(index, v);
  }

  public final void setUnassignedNull(String columnName) {
    setVariantByColumnName(columnName, new Variant());
  }

  public final void setAssignedNull(int index) {
    Variant v = new Variant();
    v.setNull();
    setVariant(index, v);
  }

  /** Gives the column its default value, or makes it unassigned when it has none. */
  public final void setDefault(int index) {
    Variant v = new Variant(getColumn(index).getDataType());
    getColumn(index).applyDefault(v);
    setVariant(index, v);
  }

  /** Gives each unassigned column that has a default its default value. */
  public void applyDefaults() {
    for (int i = 0; i < rowVariants.length; i++) {
      RowVariant v = rowVariants[i];
      if (v.getType() == 0) {
        v.column.applyDefault(v);
      }
    }
  }

  /** Before the row is stored as a new row: unassigned columns take their defaults. */
  public final void commitChanges() {
    applyDefaults();
  }

  /** Writes the values of source into the columns of the same name. */
  void copyFrom(ReadWriteRow source) {
    source.copyTo(this);
  }

  /** Lets the row share this row's column list, as it shares its values. */
  void bindRow(RowIterator row) {
    row.copyColumnListFrom(this);
  }

  /** Fills rowVariants with the values the row shows. */
  void materialize() {
    Column[] columns = columnList.getActiveColumns();
    for (int i = 0; i < getColumnCount(); i++) {
      RowVariant v = getVariantStorage(i);
      RowVariant target = rowVariants[columns[i].ordinal];
      if (v != target) {
        target.setVariant(v);
      }
    }
  }

  int[] getColumnIndexes() {
    return columnList.getColumnOrdinals();
  }

  String getRowText() {
    return describeColumns();
  }
}
