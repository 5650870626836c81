/*
 * Base for aggregate operators that accumulate values from a source column into a target column of
 * a data set. initialize creates an operand Variant of the source column's type and an accumulator
 * of the target column's type. attach then rebinds the target column by name in a given DataSet.
 */
package com.borland.dx.dataset;

import java.io.Serializable;

public abstract class AggOperator
    implements Serializable, Cloneable {
  private static final long VERSION = 1L;

  protected transient Variant accumulator;
  protected transient Variant operand;
  protected transient Column column;
  protected transient Column sourceColumn;
  protected transient DataSet dataSet;
  protected transient StorageDataSet storageSet;

  /**
   * Shallow copy; returns null if cloning fails.
   */
  public Object clone() {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException ex) {
      return null;
    }
  }

  public boolean accepts(ReadRow row) {
    return false;
  }

  void storeValue(Variant v) {
    dataSet.setVariant(column.ordinal, v);
  }

  void loadValue(Variant v) {
    dataSet.setVariantAt(column.ordinal, v);
  }

  public abstract void aggregateRow(ReadRow row, long pos);

  public abstract void aggregateRowFlagged(ReadRow row, long pos, boolean table);

  /**
   * Needs initialize to have run first, because it reads the current column's name.
   */
  public void attach(DataSet dataSet) {
    this.dataSet = dataSet;
    this.column = dataSet.findColumn(this.column.getColumnName());
  }

  public boolean isReady() {
    return true;
  }

  public void initialize(StorageDataSet dataSet, String[] keyColumns, StorageDataSet temp,
                         Column column, Column sourceColumn) {
    storageSet = dataSet;
    int type = column.getDataType();
    operand = new Variant(sourceColumn.getDataType());
    accumulator = new Variant(type);
    this.sourceColumn = sourceColumn;
    this.column = column;
  }
}
