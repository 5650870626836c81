/*
 * Holds a data set's columns in a growable array, resolves column names to positions, and can act
 * as a read-only view over chosen columns. A name lookup first checks a twenty-slot identity
 * cache. On a miss it scans the columns, matching a name hash and comparing the characters without
 * regard to case, and each match the scan finds is written into the next cache slot. Removing,
 * moving or replacing a column ends in reindexColumns, as does addColumn when asked to reindex.
 * reindexColumns renumbers listIndex and empties the cache, so no cached index survives a reorder.
 * When viewColumns is set, searches scan the view but return positions in the full columns array.
 */
package com.borland.dx.dataset;

public class ColumnList {
    // Small ring buffer of recently resolved names; names are compared by identity.
    private int indexCache19;
    private int indexCache18;
    private int indexCache17;
    private int indexCache16;
    private int indexCache15;
    private int indexCache14;
    private int indexCache13;
    private int indexCache12;
    private int indexCache11;
    private int indexCache10;
    private int indexCache9;
    private int indexCache8;
    private int indexCache7;
    private int indexCache6;
    private int indexCache5;
    private int indexCache4;
    private int indexCache3;
    private int indexCache2;
    private int indexCache1;
    private int indexCache0;
    private String nameCache19;
    private String nameCache18;
    private String nameCache17;
    private String nameCache16;
    private String nameCache15;
    private String nameCache14;
    private String nameCache13;
    private String nameCache12;
    private String nameCache11;
    private String nameCache10;
    private String nameCache9;
    private String nameCache8;
    private String nameCache7;
    private String nameCache6;
    private String nameCache5;
    private String nameCache4;
    private String nameCache3;
    private String nameCache2;
    private String nameCache1;
    private String nameCache0;
    /**
     * Slot written most recently; cacheName advances it before writing and wraps it from 19 back
     * to 0.
     */
    private int nameCacheCursor;
    /**
     * Non-null only for a view: the columns in the order the caller asked for, taken from columns;
     * checkWritable rejects structural changes while it is set.
     */
    private Column[] viewColumns;
    /**
     * Number of slots in columns that are in use; the array can be longer, because addColumn grows
     * it 8 slots at a time.
     */
    int columnCount;
    Column[] columns;

    /**
     * Trims the backing array to exactly columnCount entries by swapping in a copy, e.g. 5 columns
     * in an 8-slot array become a 5-slot array; a later addColumn then finds it full and grows it
     * again.
     */
    public final Column[] getColumnsArray() {
        if (this.columnCount != this.columns.length) {
            this.columns = copyStoredColumns();
        }

        return this.columns;
    }

    /**
     * In a view, returns the type only if some view column has this listIndex, and 0 otherwise;
     * without a view it reads the column directly.
     */
    int getColumnDataType(int index) {
        if (this.viewColumns != null) {
            for (int i2 = 0; i2 < this.viewColumns.length; i2++) {
                if (this.viewColumns[i2].listIndex == index) {
                    return this.columns[index].getDataType();
                }
            }

            return 0;
        } else {
            return this.columns[index].getDataType();
        }
    }

    /**
     * Sizes the result with countColumns using the same flags, so the second pass fills exactly
     * count slots; ndx starts at -1 because it is incremented before each store. Returns null
     * rather than an empty array when nothing matches, and columns whose calc type is neither 1
     * nor 2 are never included.
     */
    final String[] getColumnNames(boolean includeCalculated, boolean includeAggregated) {
        int count = this.countColumns(includeCalculated, includeAggregated);
        if (count == 0) {
            return null;
        } else {
            String[] names = new String[count];
            int ndx = -1;

            for (int i2 = 0; i2 < this.columnCount; i2++) {
                switch(this.columns[i2].getCalcType()) {
                    case 1:
                        if (includeCalculated) {
                            ++ndx;
                            names[ndx] = this.columns[i2].getColumnName();
                        }

                        break;
                    case 2:
                        if (includeAggregated) {
                            ++ndx;
                            names[ndx] = this.columns[i2].getColumnName();
                        }
                }
            }

            return names;
        }
    }

    /**
     * Counts aggregated columns (calc type 2) that have a descriptor whose operator is missing or
     * is a CustomAggOperator; aggregated columns without a descriptor are not counted.
     */
    final int countCustomAggregates() {
        int n = 0;

        for (int i = 0; i < this.columnCount; i++) {
            if (this.columns[i].getCalcType() == 2) {
                AggDescriptor ad = this.columns[i].getAgg();
                if (ad != null) {
                    AggOperator op = ad.getAggOperator();
                    if (op == null || op instanceof CustomAggOperator) {
                        ++n;
                    }
                }
            }
        }

        return n;
    }

    final int countColumns(boolean includeCalculated, boolean includeAggregated) {
        int count = 0;

        for (int r = 0; r < this.columnCount; r++) {
            switch(this.columns[r].getCalcType()) {
                case 1:
                    if (includeCalculated) {
                        ++count;
                    }
                    break;
                case 2:
                    if (includeAggregated) {
                        ++count;
                    }
            }
        }

        return count;
    }

    /**
     * Returns n names indexed by ordinal. For each ordinal from 0 to n-1 it takes the first active
     * column with that ordinal, so an ordinal that no column holds leaves a null slot.
     */
    final String[] getColumnNamesByOrdinal(int n) {
        Column[] columns = this.getActiveColumns();
        // Without a view the backing array may have unused slots past columnCount, so its length
        // cannot serve as the count.
        int count = this.viewColumns == null ? this.columnCount : columns.length;
        String[] names = new String[n];

        for (int o = 0; o < n; o++) {
            for (int i = 0; i < count; i++) {
                if (columns[i].getOrdinal() == o) {
                    names[o] = columns[i].getColumnName();
                    break;
                }
            }
        }

        return names;
    }

    final boolean hasViewColumns() {
        return this.viewColumns != null;
    }

    /**
     * A view refuses structural changes.
     */
    public final boolean isReadOnly() {
        return this.viewColumns != null;
    }

    public final int getColumnCount() {
        return this.columnCount;
    }

    /**
     * The ordinals of the active columns, in their order.
     */
    final int[] getColumnOrdinals() {
        Column[] columns = this.getActiveColumns();
        int count = this.viewColumns == null ? this.columnCount : columns.length;
        int[] ordinals = new int[count];

        for (int i = 0; i < count; i++) {
            ordinals[i] = columns[i].getOrdinal();
        }

        return ordinals;
    }

    /**
     * Unlike getActiveColumns, the non-view case goes through getColumnsArray, so the array has no
     * unused trailing slots.
     */
    final Column[] getVisibleColumns() {
        return this.viewColumns == null ? this.getColumnsArray() : this.viewColumns;
    }

    final Column[] getActiveColumns() {
        return this.viewColumns == null ? this.columns : this.viewColumns;
    }

    /**
     * Shallow copy of the used slots: the same Column objects are shared, whereas cloneColumns
     * clones each one.
     */
    final Column[] snapshotColumns() {
        Column[] clones = new Column[this.columnCount];
        System.arraycopy(this.columns, 0, clones, 0, this.columnCount);
        return clones;
    }

    public final Column[] cloneColumns() {
        Column[] clones = new Column[this.columnCount];

        for (int i = 0; i < this.columnCount; i++) {
            clones[i] = (Column)this.columns[i].clone();
        }

        return clones;
    }

    /**
     * Same shallow copy as snapshotColumns; getColumnsArray and the copying constructor use it.
     */
    private final Column[] copyStoredColumns() {
        Column[] clones = new Column[this.columnCount];
        System.arraycopy(this.columns, 0, clones, 0, this.columnCount);
        return clones;
    }

    final void resetColumnStates() {
        for (int i = 0; i < this.columnCount; i++) {
            this.columns[i].resetState();
        }

    }

    final void setAllColumnFlags(boolean f) {
        for (int i = 0; i < this.columnCount; i++) {
            this.columns[i].setFlag(f);
        }

    }

    final boolean hasAnyColumnFlag() {
        for (int i2 = 0; i2 < this.columnCount; i2++) {
            if (this.columns[i2].hasFlag()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Resolves the column by its name, so getColumn reports a name that is not present. The column
     * is unbound, later entries shift left by one, and positions are renumbered; e.g. removing
     * listIndex 2 of 5 copies entries 3 and 4 into slots 2 and 3.
     */
    final Column removeColumn(Column column) {
        this.checkWritable();
        Column removed = this.getColumn(column.getColumnName());
        removed.bindDataSet(null);
        // When the removed column is last there is nothing after it to shift.
        if (removed.listIndex + 1 < this.columnCount) {
            System.arraycopy(this.columns, removed.listIndex + 1, this.columns, removed.listIndex, this.columnCount - (removed.listIndex + 1));
        }

        --this.columnCount;
        this.reindexColumns();
        return removed;
    }

    /**
     * Unlike getColumn, a missing or null name gives null instead of an error.
     */
    public final Column findColumn(String name) {
        if (name == null) {
            return null;
        } else {
            int ndx = this.lookupIndex(name);
            return ndx < 0 ? null : this.columns[ndx];
        }
    }

    /**
     * A missing name goes to DataSetException.failNoName through getColumnIndex.
     */
    public final Column getColumn(String name) {
        return this.columns[this.getColumnIndex(name)];
    }

    /**
     * The cache is compared by reference, so only the same String object hits; an equal but
     * distinct string falls through to searchIndex, which then caches that object too. Returns -1
     * for an unknown name.
     */
    final int lookupIndex(String name) {
        if (name == this.nameCache0) {
            return this.indexCache0;
        } else if (name == this.nameCache1) {
            return this.indexCache1;
        } else if (name == this.nameCache2) {
            return this.indexCache2;
        } else if (name == this.nameCache3) {
            return this.indexCache3;
        } else if (name == this.nameCache4) {
            return this.indexCache4;
        } else if (name == this.nameCache5) {
            return this.indexCache5;
        } else if (name == this.nameCache6) {
            return this.indexCache6;
        } else if (name == this.nameCache7) {
            return this.indexCache7;
        } else if (name == this.nameCache8) {
            return this.indexCache8;
        } else if (name == this.nameCache9) {
            return this.indexCache9;
        } else if (name == this.nameCache10) {
            return this.indexCache10;
        } else if (name == this.nameCache11) {
            return this.indexCache11;
        } else if (name == this.nameCache12) {
            return this.indexCache12;
        } else if (name == this.nameCache13) {
            return this.indexCache13;
        } else if (name == this.nameCache14) {
            return this.indexCache14;
        } else if (name == this.nameCache15) {
            return this.indexCache15;
        } else if (name == this.nameCache16) {
            return this.indexCache16;
        } else if (name == this.nameCache17) {
            return this.indexCache17;
        } else if (name == this.nameCache18) {
            return this.indexCache18;
        } else {
            return name == this.nameCache19 ? this.indexCache19 : this.searchIndex(name, Column.hashName(name));
        }
    }

    /**
     * Same lookup as lookupIndex, but a name the scan cannot find is passed to
     * DataSetException.failNoName.
     */
    final int getColumnIndex(String name) {
        if (name == this.nameCache0) {
            return this.indexCache0;
        } else if (name == this.nameCache1) {
            return this.indexCache1;
        } else if (name == this.nameCache2) {
            return this.indexCache2;
        } else if (name == this.nameCache3) {
            return this.indexCache3;
        } else if (name == this.nameCache4) {
            return this.indexCache4;
        } else if (name == this.nameCache5) {
            return this.indexCache5;
        } else if (name == this.nameCache6) {
            return this.indexCache6;
        } else if (name == this.nameCache7) {
            return this.indexCache7;
        } else if (name == this.nameCache8) {
            return this.indexCache8;
        } else if (name == this.nameCache9) {
            return this.indexCache9;
        } else if (name == this.nameCache10) {
            return this.indexCache10;
        } else if (name == this.nameCache11) {
            return this.indexCache11;
        } else if (name == this.nameCache12) {
            return this.indexCache12;
        } else if (name == this.nameCache13) {
            return this.indexCache13;
        } else if (name == this.nameCache14) {
            return this.indexCache14;
        } else if (name == this.nameCache15) {
            return this.indexCache15;
        } else if (name == this.nameCache16) {
            return this.indexCache16;
        } else if (name == this.nameCache17) {
            return this.indexCache17;
        } else if (name == this.nameCache18) {
            return this.indexCache18;
        } else {
            if (name == this.nameCache19) {
                return this.indexCache19;
            } else {
                int ndx = this.searchIndex(name, Column.hashName(name));
                if (ndx < 0) {
                    DataSetException.failNoName(name);
                }

                return ndx;
            }
        }
    }

    /**
     * Overwrites all twenty cached names with one shared value and sets the cursor to 19, so the
     * next cacheName wraps to slot 0. Any renumbering must call this, or cached indexes would
     * point at old positions.
     */
    final void clearNameCache() {
        this.nameCache0 = this.nameCache1 = this.nameCache2 = this.nameCache3 = this.nameCache4 = this.nameCache5 = this.nameCache6 = this.nameCache7 = this.nameCache8 = this.nameCache9 = this.nameCache10 = this.nameCache11 = this.nameCache12 = this.nameCache13 = this.nameCache14 = this.nameCache15 = this.nameCache16 = this.nameCache17 = this.nameCache18 = this.nameCache19 = "";
        this.nameCacheCursor = 19;
    }

    /**
     * Round-robin replacement: advancing the cursor overwrites the oldest entry; e.g. a cursor of
     * 19 becomes 20, wraps to 0, and slot 0 receives the pair.
     */
    private final void cacheName(String name, int ndx) {
        ++this.nameCacheCursor;
        if (this.nameCacheCursor > 19) {
            this.nameCacheCursor = 0;
        }

        switch(this.nameCacheCursor) {
            case 0:
                this.nameCache0 = name;
                this.indexCache0 = ndx;
                break;
            case 1:
                this.nameCache1 = name;
                this.indexCache1 = ndx;
                break;
            case 2:
                this.nameCache2 = name;
                this.indexCache2 = ndx;
                break;
            case 3:
                this.nameCache3 = name;
                this.indexCache3 = ndx;
                break;
            case 4:
                this.nameCache4 = name;
                this.indexCache4 = ndx;
                break;
            case 5:
                this.nameCache5 = name;
                this.indexCache5 = ndx;
                break;
            case 6:
                this.nameCache6 = name;
                this.indexCache6 = ndx;
                break;
            case 7:
                this.nameCache7 = name;
                this.indexCache7 = ndx;
                break;
            case 8:
                this.nameCache8 = name;
                this.indexCache8 = ndx;
                break;
            case 9:
                this.nameCache9 = name;
                this.indexCache9 = ndx;
                break;
            case 10:
                this.nameCache10 = name;
                this.indexCache10 = ndx;
                break;
            case 11:
                this.nameCache11 = name;
                this.indexCache11 = ndx;
                break;
            case 12:
                this.nameCache12 = name;
                this.indexCache12 = ndx;
                break;
            case 13:
                this.nameCache13 = name;
                this.indexCache13 = ndx;
                break;
            case 14:
                this.nameCache14 = name;
                this.indexCache14 = ndx;
                break;
            case 15:
                this.nameCache15 = name;
                this.indexCache15 = ndx;
                break;
            case 16:
                this.nameCache16 = name;
                this.indexCache16 = ndx;
                break;
            case 17:
                this.nameCache17 = name;
                this.indexCache17 = ndx;
                break;
            case 18:
                this.nameCache18 = name;
                this.indexCache18 = ndx;
                break;
            case 19:
                this.nameCache19 = name;
                this.indexCache19 = ndx;
        }

    }

    /**
     * Scans the view when there is one and the full list otherwise. The hash check is a cheap
     * filter before the case-insensitive character comparison. A match is cached before it is
     * returned; a miss returns -1 and caches nothing.
     */
    final int searchIndex(String name, int hashCode) {
        Column[] columns;
        int count;
        if (this.viewColumns == null) {
            count = this.columnCount;
            columns = this.columns;
        } else {
            count = this.viewColumns.length;
            columns = this.viewColumns;
        }

        for (int i = 0; i < count; i++) {
            Column c = columns[i];
            // The upper 16 bits of the name hash hold the name length.
            if (c.nameHash == hashCode && c.getColumnName().regionMatches(true, 0, name, 0, hashCode >> 16)) {
                // Converts the view position into the column's position in the full list, so
                // callers can index columns with the result.
                if (this.viewColumns != null) {
                    i = columns[i].listIndex;
                }

                this.cacheName(name, i);
                return i;
            }
        }

        return -1;
    }

    /**
     * Skips the identity cache and always scans, though a match is still cached; returns -1 for an
     * unknown name.
     */
    public final int indexOf(String name) {
        return this.searchIndex(name, Column.hashName(name));
    }

    /**
     * Applies v[i] to column i for every element of v, so v must not be longer than the columns
     * array.
     */
    final void setColumnValues(Variant[] v) {
        for (int i = 0; i < v.length; i++) {
            this.columns[i].applyValue(v[i]);
        }

    }

    /**
     * Both indexes must be below columnCount. Entries between the two positions shift one step
     * toward from, and the moved column lands at to. E.g. from 1 to 3 on [A,B,C,D]: slot 1 gets C,
     * slot 2 gets D, the loop stops at i=3, and slot 3 gets B, giving [A,C,D,B].
     */
    final void moveColumn(int from, int to) {
        this.checkWritable();
        this.checkIndex(from);
        this.checkIndex(to);
        Column temp = this.columns[from];
        int i;
        if (to < from) {
            for (i = from; i > to; --i) {
                this.columns[i] = this.columns[i - 1];
            }
        } else {
            for (i = from; to > i; ++i) {
                this.columns[i] = this.columns[i + 1];
            }
        }

        this.columns[i] = temp;
        this.reindexColumns();
    }

    private final void checkIndex(int n) {
        if (n < 0 || n >= this.columnCount) {
            DataSetException.indexOutOfRange();
        }

    }

    private void checkWritable() {
        if (this.viewColumns != null) {
            DataSetException.readOnlyColumnList();
        }

    }

    /**
     * Clears the cache before renumbering so that no lookup returns an old position, then sets
     * each listIndex to the column's array position. It ends with checkWritable, so on a view it
     * reports the read-only error.
     */
    final void reindexColumns() {
        this.clearNameCache();

        for (int i = 0; i < this.columnCount; i++) {
            this.columns[i].listIndex = i;
        }

        this.checkWritable();
    }

    /**
     * Unless validated is set, rejects a null name and a name that is already present.
     * reindex=false lets a caller add many columns and renumber once, as initColumns does. Returns
     * the position of the new column.
     */
    public final int addColumn(StorageDataSet set, Column column, boolean validated, boolean reindex) {
        if (!validated) {
            if (column.getColumnName() == null) {
                DataSetException.noColumnName();
            }

            if (this.searchIndex(column.getColumnName(), column.nameHash) != -1) {
                DataSetException.duplicateColumnName();
            }
        }

        column.bindDataSet(set);
        this.checkWritable();
        // When the array is full it grows by 8 slots, e.g. a full 8-slot array becomes 16.
        if (this.columns == null || this.columns.length == this.columnCount) {
            Column[] newCols = new Column[this.columns == null ? 8 : this.columns.length + 8];
            System.arraycopy(this.columns, 0, newCols, 0, this.columnCount);
            this.columns = newCols;
        }

        this.columns[this.columnCount] = column;
        ++this.columnCount;
        if (reindex) {
            this.reindexColumns();
        }

        return this.columnCount - 1;
    }

    /**
     * Does not check for a duplicate name itself; checkDuplicate skips the slot it is given as
     * ndx.
     */
    final void setColumnAt(StorageDataSet set, int index, Column column) {
        column.bindDataSet(set);
        this.columns[index] = column;
        this.reindexColumns();
    }

    /**
     * Compares the hash first and then the name without regard to case against every used column
     * except position ndx, so an index that no column has checks them all.
     */
    final void checkDuplicate(int ndx, Column column) {
        int hash = column.nameHash;
        if (column.getColumnName() == null) {
            DataSetException.noColumnName();
        }

        for (int i = 0; i < this.columnCount; i++) {
            if (i != ndx && this.columns[i].nameHash == hash && this.columns[i].getColumnName().equalsIgnoreCase(column.getColumnName())) {
                DataSetException.duplicateColumnName();
            }
        }

    }

    /**
     * Adds with full validation, no data set binding and an immediate renumber.
     */
    public final int appendColumn(Column column) {
        return this.addColumn(null, column, false, true);
    }

    /**
     * Allocates exactly as many slots as there are columns, so no add needs to grow the array. The
     * finally block renumbers even if an add fails partway, keeping listIndex in step with the
     * columns already added.
     */
    private final void initColumns(StorageDataSet set, Column[] columns) {
        this.columns = new Column[columns.length];

        try {
            for (int i = 0; i < columns.length; i++) {
                this.addColumn(set, columns[i], true, false);
            }
        } finally {
            this.reindexColumns();
        }

    }

    /**
     * The new list shares the given columns array and the source's count. For each requested name,
     * in the requested order, the view holds the column found at that name's ordinal. Names are
     * resolved through src.getColumn, so an unknown name is reported, and the result is read-only
     * because viewColumns is set.
     */
    ColumnList createSubsetView(ColumnList src, String[] names, Column[] columns) {
        if (names == null) {
            DataSetException.nullColumnNames();
        }

        ColumnList list = new ColumnList(names.length);
        Column[] view = new Column[names.length];
        list.columns = columns;
        list.columnCount = src.columnCount;

        for (int i = 0; i < names.length; i++) {
            view[i] = columns[src.getColumn(names[i]).getOrdinal()];
        }

        list.viewColumns = view;
        return list;
    }

    /**
     * Shares the given array with this list's count and leaves viewColumns unset, so the result
     * stays writable; the array presized by the constructor is replaced.
     */
    ColumnList createView(ColumnList src, Column[] columns) {
        ColumnList list = new ColumnList(src.columnCount);
        list.columns = columns;
        list.columnCount = this.columnCount;
        return list;
    }

    /**
     * Builds a writable list from src's used columns and binds each of them to set; the Column
     * objects are shared with src, not cloned.
     */
    ColumnList(StorageDataSet set, ColumnList src) {
        this.initColumns(set, src.copyStoredColumns());
    }

    /**
     * size is only the starting capacity; even 0 works, because addColumn grows a full array by 8.
     */
    public ColumnList(int size) {
        this.columns = new Column[size];
    }

    public ColumnList() {
        this.columns = new Column[8];
    }
}
