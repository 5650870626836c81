package com.borland.dx.dataset;

/**
 * Reads the stored values of one row of a StorageDataSet, given by its row id.
 */
public class InternalRow extends ReadRow {
  private final StorageDataSet dataSet;

  public InternalRow(StorageDataSet dataSet) {
    this.dataSet = dataSet;
    columnList = dataSet.columnList;
    setOwnColumnList(columnList);
    rowVariants = ReadWriteRow.createVariants(columnList);
  }

  public final void setInternalRow(long row) {
    dataSet.data.readRow(row, rowVariants);
  }
}
