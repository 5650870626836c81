/*
 * Keeps rows of masterDataSet in step when a row they reference changes its key, in two phases
 * linked by the active flag. First, beforeRefresh or onRowCompare calls applyChange: fetchRow
 * copies the old key values into cachedRow, and lookupKey takes a store handle and sets active.
 * Later, afterSave or afterOpen runs propagate, which repeatedly locates master rows still
 * matching cachedRow. It then cascades the new values, nulls the key columns or resets them to
 * defaults, depending on descriptor.keyType. releaseKey, run when propagating ends or from either
 * error callback, clears the flag.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

/**
 * Validator that applies the referential action in descriptor.keyType to rows of masterDataSet
 * whose referencing columns still hold the old values of a changed referenced row.
 */
public class ReferencingForeignKey extends ForeignKeyValidator {

    /**
     * Holds the old key values under masterDataSet's referencing column names and serves as the
     * search row for locateRowBy.
     */
    DataRow cachedRow; // old link row
    Object storeKey; // handle obtained from the store internals
    /**
     * Set from lookupKey until releaseKey or the end of propagate; while it is set, fetchRow and
     * lookupKey leave the first captured row and handle untouched.
     */
    boolean active;

    // perform the integrity action
    private final void propagate(ReadRow cursor, boolean stop) {
        boolean released = false;

        try {
            switch (descriptor.keyType) {

                case 1: //CASCADE
                    // The loop ends only when locateRowBy finds no master row still holding the
                    // old values in cachedRow.
                    while (masterDataSet.locateRowBy(cachedRow, 160)) {
                        // From afterOpen the located row is only saved; it does not get new key
                        // values.
                        if (stop) {
                            masterDataSet.saveRow();
                            continue;
                        } else {
                            // Copies the referenced row's new values from cursor into the matching
                            // referencing columns of the current master row.
                            ReadRow.copyColumns(descriptor.columnNames, cursor,
                                    descriptor.referenceColumnNames, masterDataSet);
                            masterDataSet.post();
                        }
                    }
                    break;
                case 2: //SETNULL
                    while (masterDataSet.locateRowBy(cachedRow, 160)) {
                        // Each referencing column, found through keyColumnOrdinals, gets an
                        // assigned null before the row is posted.
                        for (int col = 0; col < keyColumnOrdinals.length; col++) {
                            masterDataSet.setAssignedNull(
                                keyColumnOrdinals[col]);
                        }
                        masterDataSet.post();
                    }
                    break;

                case 3: //SETDEFAULT
                    while (masterDataSet.locateRowBy(cachedRow, 160)) {
                        for (int col = 0; col < keyColumnOrdinals.length; col++) {
                            masterDataSet.setDefault(keyColumnOrdinals[col]);
                        }
                        masterDataSet.post();
                    }
                    break;
            }
            releaseKey();
            released = true;
        } finally {
            // releaseKey checks active, so it must run before active is cleared. It runs here only
            // when the switch did not finish; otherwise it ran after the switch. The state is
            // reset on both paths.
            if (!released) {
                releaseKey();
            }
            storeKey = null;
            active = false;
        }
    }

    public void afterOpen(DataSet set) {
        if (active) {
            propagate(set, true);
        }
    }

    public void onError(DataSet set, DataSetException ex, ErrorResponse r) {
        releaseKey();
    }

    private void applyChange(ReadRow set) {
        // Only the three referential actions are handled; any other keyType goes to throwInvalid
        // before anything is captured.
        switch (descriptor.keyType) {
            case 1: //CASCADE
            case 2: //SET-NULL
            case 3: //SET-DEFAULT
                fetchRow(set);
                lookupKey();
                break;
            default:
                throwInvalid();
        }
    }

    public void beforeRefresh(DataSet set) throws Exception {
        initialize();
        // Unlike onRowCompare, no old-versus-new key comparison is made here; any row that isValid
        // accepts is captured.
        if (isValid(set)) {
            applyChange(set);
        }
    }

    public void afterSave(DataSet set) {
        if (active) {
            propagate(set, false);
        }
    }

    public void onRowUpdateError(DataSet set, ReadWriteRow wrote,
                                 DataSetException ex, ErrorResponse r) {
        releaseKey();
    }

    public void onRowCompare(DataSet set, ReadWriteRow old, ReadRow limit) throws
            Exception {
        initialize();
        // Captures only when the key changed and the new row passes isValid; the old row supplies
        // the values copied into cachedRow.
        if (keysDiffer(old, limit) && isValid(limit)) {
            applyChange(old);
        }
    }

    private final void releaseKey() {
        if (active) {
            try {
                // The finally block clears active and storeKey even if this store call throws, so
                // the handle is never released twice.
                store.getStoreInternals().hasKey(storeKey);
            } finally {
                active = false;
                storeKey = null;
            }
        }
    }

    private final void fetchRow(ReadRow cursor) {
        if (!active) {
            // The snapshot row is rebuilt only when absent or when masterDataSet's columns no
            // longer match it; otherwise it is reused.
            if (cachedRow == null ||
                !cachedRow.hasSameColumns(masterDataSet)) {
                cachedRow = new DataRow(masterDataSet, descriptor.referenceColumnNames);
            }
            ReadRow.copyColumns(descriptor.columnNames, cursor, descriptor.referenceColumnNames, cachedRow);
        }
    }

    private final void lookupKey() {
        if (!active) {
            storeKey = store.getStoreInternals().lookupByName(descriptor.storeName);
            active = true;
        }
    }


}
