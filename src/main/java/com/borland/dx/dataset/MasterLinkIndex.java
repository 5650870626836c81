/*
 * Keeps the row ids of the detail's sorted store index whose detail link columns equal the
 * master's link columns in the master's current row, and answers position lookups over that list.
 * initialize must run first: it gives the detail its sort index, keeps it as base, registers the
 * detail for master navigation and builds the list, which recomputeRange rebuilds by scanning
 * base.
 */
package com.borland.dx.dataset;

/**
 * The index of a detail data set: the rows of its sort whose detail link columns hold the values
 * of the master's link columns in the master's current row.
 */
class MasterLinkIndex extends Index {
  private final DataSet detail;
  private final MasterLinkDescriptor link;
  private Index base;
  private long[] rows;
  private long foundRow;

  MasterLinkIndex(DataSet detail) {
    this.detail = detail;
    this.link = detail.getMasterLink();
  }

  final void initialize() {
    detail.getStorageDataSet().addView(detail);
    // base is read only after addView has set detail.index, because recomputeRange sizes its scan
    // from it.
    base = detail.index;
    link.getMasterDataSet().addMasterNavigateListener(detail);
    recomputeRange(true);
  }

  final boolean isLinked() {
    return rows != null;
  }

  /** All rows are in the store, so no detail rows are ever fetched for a new master row. */
  final boolean refreshIfNeeded(boolean force) {
    return false;
  }

  final void recomputeRange(boolean resetIndex) {
    DataSet master = link.getMasterDataSet();
    String[] masterColumns = link.getMasterLinkColumns();
    String[] detailColumns = link.getDetailLinkColumns();
    StorageDataSet storage = detail.getStorageDataSet();
    Variant value = new Variant();
    long[] found = new long[base.getRowCount() + 1];
    int n = 0;
    // With the master closed or empty, no row matches, so rows becomes an empty array and isLinked
    // stays true.
    for (int i = 0; master.isOpen() && master.getRowCount() > 0 && i < found.length; i++) {
      long row = base.getRowAt(i);
      boolean same = true;
      for (int c = 0; same && c < detailColumns.length; c++) {
        storage.data.getValue(row, storage.getColumnByName(detailColumns[c]).ordinal, value);
        // Detail and master link columns are paired by their position in the two arrays.
        same = value.equalsValue(master.getVariantByName(masterColumns[c]));
      }
      if (same) {
        found[n++] = row;
      }
    }
    rows = java.util.Arrays.copyOf(found, n);
  }

  final void fillDetailKey(ReadWriteRow row) {
    ReadRow.copyColumns(link.getMasterLinkColumns(), link.getMasterDataSet(),
                        link.getDetailLinkColumns(), row);
  }

  final void detachListeners(DataSet ds, boolean keepListening) {
    link.getMasterDataSet().removeMasterNavigateListener(ds);
  }

  public int getRowCount() {
    return rows.length - 1;
  }

  public long getRowAt(int index) {
    return index < rows.length ? rows[index] : 0;
  }

  public int indexOf(long row) {
    for (int i = 0; i < rows.length; i++) {
      if (rows[i] == row) {
        return i;
      }
    }
    return -1;
  }

  /**
   * A row not in the list takes nearestPosition clamped to the last position. With three rows and
   * 5, it returns 2 and foundRow is the third id. With no rows, foundRow is -1 and it returns 0.
   */
  public int findPosition(long row, int nearestPosition) {
    int i = indexOf(row);
    if (i < 0) {
      i = Math.min(nearestPosition, rows.length - 1);
      foundRow = i < 0 ? -1 : rows[i];
      return Math.max(i, 0);
    }
    foundRow = row;
    return i;
  }

  public long getInternalRow() {
    return foundRow;
  }

  /**
   * values is indexed by column ordinal, not by place in columns.
   */
  public int findRowIndex(int position, Column[] columns, RowVariant[] values, int options) {
    Variant value = new Variant();
    for (int i = position; i < rows.length; i++) {
      boolean same = true;
      for (int c = 0; same && c < columns.length; c++) {
        detail.getStorageDataSet().data.getValue(rows[i], columns[c].ordinal, value);
        same = value.equalsValue(values[columns[c].ordinal]);
      }
      if (same) {
        return i;
      }
    }
    return -1;
  }
}
