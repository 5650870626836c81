/*
 * Row of values tied to a data set's storage, optionally limited to named columns. init takes the
 * storage data set, prepares it, and wraps its column list in a subset view when names are given
 * or in a full view otherwise; readonlyForAll skips the wrapping. Unless the row is table-locked,
 * calculated columns set calcPending and mark their variants inserted. flushChanges then writes
 * each pending variant to storage through updateColumn.
 */
package com.borland.dx.dataset;

public class DataRow extends ReadWriteRow {
    StorageDataSet storageSet;

    int[] getStorageIndexes() {
        return this.storageSet.getStorageIndexes();
    }

    void markChanged(RowVariant v) {
        v.pending = true;
    }

    /**
     * Does nothing unless calcPending is set; only variants marked pending are written.
     */
    public final void flushChanges() {
        if (super.calcPending) {
            for (int i = 0; i < this.rowVariants.length; i++) {
                RowVariant variant = this.rowVariants[i];
                if (variant.pending) {
                    variant.updateColumn(this.storageSet);
                }
            }
        }

    }

    /**
     * Only calc type 0 counts as stored; calculated and aggregated columns do not.
     */
    boolean isStored(RowVariant variant) {
        return variant.column.getCalcType() == 0;
    }

    /**
     * Counts the active columns of the row's list, so a subset view gives the number of requested
     * names.
     */
    public int getColumnCount() {
        return this.columnList.getActiveColumns().length;
    }

    /**
     * setOwnColumnList receives the unwrapped list before columnList is replaced by the view.
     */
    private void init(DataSet ds, String[] columns, boolean tablelock, boolean readonlyForAll) {
        this.storageSet = ds.getStorageDataSet();
        this.storageSet.prepare();
        this.columnList = ds.getColumnList();
        this.setOwnColumnList(this.columnList);
        if (!readonlyForAll) {
            if (columns != null) {
                this.columnList = this.columnList.createSubsetView(this.columnList, columns, this.storageSet.getStorageColumns());
            } else {
                this.columnList = this.columnList.createView(this.columnList, this.storageSet.getStorageColumns());
            }
        }

        this.createRowVariants(tablelock);
        if (!tablelock) {
            for (int i = 0; i < this.rowVariants.length; i++) {
                RowVariant variant = this.rowVariants[i];
                if (variant.column.calculated) {
                    super.calcPending = true;
                    variant.inserted = true;
                }
            }
        }

    }

    final void afterInit() {
    }

    /**
     * calcSource is passed through as the tablelock flag.
     */
    DataRow(DataSet ds, String[] columns, boolean calcSource) {
        this.init(ds.getStorageDataSet(), columns, calcSource, false);
    }

    public DataRow(DataSet ds, String columns) {
        this.init(ds.getStorageDataSet(), new String[]{columns}, false, false);
    }

    public DataRow(DataSet ds, String[] columns) {
        this.init(ds.getStorageDataSet(), columns, false, false);
    }

    /**
     * Here calcSource is passed as readonlyForAll, which keeps the unwrapped column list.
     */
    DataRow(DataSet ds, boolean calcSource) {
        this.init(ds.getStorageDataSet(), null, false, calcSource);
    }

    public DataRow(DataSet ds) {
        this.init(ds.getStorageDataSet(), null, false, false);
    }
}
