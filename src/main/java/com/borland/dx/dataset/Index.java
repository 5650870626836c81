/*
 * Abstract ordering of rows: subclasses map positions to internal long row ids and back and search
 * by column values. setRange and setInsertPos do nothing by default; flushStorage calls
 * flushChanges(false) on the set's storage, skipping a set without one.
 */
package com.borland.dx.dataset;

public abstract class Index {
  public abstract int getRowCount ();
  public abstract long getRowAt (int index);
  public abstract int indexOf (long row);
  public abstract int findPosition (long row, int nearestPosition);
  public abstract int findRowIndex (int position, Column[] columns, RowVariant[] values, int options);
  void flushStorage(DataSet set) {
    StorageDataSet storage = set.getStorageDataSet();
    if (storage != null)
      storage.flushChanges (false);
  }
  public void setRange (int startRow, int endRow, boolean open) {
  }
  public void setInsertPos(int pos) {
  }
  public abstract long getInternalRow();
}
