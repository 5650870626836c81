package com.borland.dx.dataset;

/**
 * The rows of a StorageDataSet as a store keeps them: row ids from 1, values by column ordinal.
 */
public abstract class MatrixData {

  public static MatrixData getMatrixData(StorageDataSet set) {
    return set.data;
  }

  /**
   * Before the columns of a store change: the set's buffered changes are written first.
   */
  public static void prepareStructureChange(StorageDataSet set, boolean restructure) {
    if (set != null) {
      set.flushChanges(restructure);
    }
  }

  /** Index names match when both are null or equal ignoring case. */
  static boolean indexNamesMatch(String name1, String name2) {
    return name1 == null ? name2 == null : name1.equalsIgnoreCase(name2);
  }

  void attach(DataSetView view, StorageDataSet set) {
    view.setStorageDataSet(set);
  }

  public abstract void openStorage(StorageDataSet set, boolean bulkAdd);

  public abstract int getRowCount();

  /** Status bits of a row: 1 deleted, 2 updated, 4 inserted, 8 loaded, 16 backup copy. */
  public abstract int getRowFlags(long row);

  public abstract long insertRow(ReadRow row, RowVariant[] values, int status);

  public abstract void updateRow(long row, RowVariant[] values, Column[] columns);

  public abstract void readRow(long row, Variant[] values);

  /** Reads the values an updated row had before its first update. */
  public abstract void getRow(long row, Variant[] values);

  public abstract void setRowFlags(long row, int flags);

  public abstract void getValue(long row, int ordinal, Variant value);
}
