/*
 * Maintains the sort and filter indexes over the rows of this MatrixData. It also keeps three
 * dedicated indexes for updated, deleted and inserted rows outside the general array. Views ask
 * getOrCreateIndex, directly or through getIndexFor, for an index; it reuses a match from
 * findIndex or builds one through the subclass's createIndex and registers it with addIndex. Row
 * edits flow through applyRowChange, applyVariantChange and processRowChange, which count matching
 * indexes and then relink or unlink the row in each registered index. It also tracks attached
 * DataSets, required key ordinals and the listener classes in effect when recordListenerClasses
 * last ran.
 */
package com.borland.dx.dataset;

import java.util.Locale;
import java.util.Vector;

// order of lookups: Updates, Deletes, Inserts

public abstract class IndexData
    extends MatrixData {
  /**
   * Ordinals of autoincrement columns followed by the key columns of any required-key sort, or
   * null when there are none; rebuilt by updateRequiredOrdinals.
   */
  private int[] requiredOrdinals;
  private String calcAggFieldsName;
  private String calcFieldsName;
  /**
   * Number of registered indexes whose matches() accepted the last row variants; set by
   * countMatchingIndices rather than returned.
   */
  protected int matchCount;
  /**
   * True only after checkUpdateMask saw deferred updates, an updated-row index, and an update mask
   * with bits 2 and 4 both clear.
   */
  protected boolean plainUpdate;
  /**
   * Live entries in indices; addIndex and dropIndex keep the array exactly this long, and
   * removeAllIndices sets it to zero with a null array.
   */
  protected int indexCount;
  protected DirectIndex[] indices;
  /**
   * Cached row built lazily by getInternalRow and discarded by clearInternalRow.
   */
  private InternalRow internalRow;
  protected boolean deferredUpdates;
  /**
   * Dedicated indexes stored by addIndex for view levels 1, 2 and 4; they never enter indices, so
   * the per-row loops over indices skip them.
   */
  protected DirectIndex deletedIndex;
  protected DirectIndex updatedIndex;
  protected DirectIndex insertedIndex;
  /**
   * DataSets registered through addDataSet, compared by identity; null when none are attached.
   */
  DataSet[] attachedSets;

  public int[] getRequiredOrdinals() {
    return requiredOrdinals;
  }

  /**
   * Collects autoincrement columns first, then the keys of each index whose sort has required
   * keys, marking those key columns required as a side effect. A column that is both autoincrement
   * and a required key is added only in the first pass. Example: an autoincrement column at
   * ordinal 0 and a required-key sort on a column at ordinal 3 gives {0, 3}.
   */
  public void updateRequiredOrdinals(StorageDataSet storageSet) {
    ColumnList cl = storageSet.getColumnList();
    Column[] columns = cl.columns;
    int colCount = cl.columnCount;
    Vector needCols = new Vector();
    // Reset first so that with no qualifying columns the result is null rather than a stale array.
    requiredOrdinals = null;
    int i;
    for (i = 0; i < colCount; i++) {
      // if autoinc, add it as a required ordinal
      if (columns[i].isAutoIncrement()) {
        needCols.addElement(columns[i]);
      }
    }
    // get the required sortOrdinals
    for (i = 0; i < indexCount; i++) {
      SortDescriptor desc = indices[i].getSort();
      if (desc != null && desc.hasRequiredKeys()) {
        String[] cols = desc.getKeys();
        for (int j = 0; j < cols.length; ++j) {
          Column col = storageSet.getColumnByName(cols[j]);
          col.setRequired(true);
          if (!col.isAutoIncrement()) { // added for corner case where
            // column is both required & autoinc
            needCols.addElement(col);
          }
        }
      }
    }
    if (needCols.size() > 0) {
      requiredOrdinals = new int[needCols.size()];
      for (i = 0; i < requiredOrdinals.length; i++) {
        Column col = (Column) needCols.elementAt(i);
        requiredOrdinals[i] = col.getOrdinal();
      }
    }
  }

  public IndexData getIndexData() {
    return this;
  }

  /**
   * Removes the first element identical to f by copying around it; returns null when it was the
   * only element and the array unchanged when f is absent. Example: length 3 with ix 1 copies
   * element 0, then element 2 into slot 1 of a length-2 array.
   */
  static final DataSet[] removeFromArray(DataSet[] ds, DataSet f) {
    int ix = indexOfSet(ds, f);
    if (ix > -1) {
      if (ds.length == 1) {
        ds = null;
      }
      else {
        DataSet[] nds = new DataSet[ds.length - 1];
        System.arraycopy(ds, 0, nds, 0, ix);
        // Skipped when the removed element was last, since nothing follows it.
        if (ix < nds.length) {
          System.arraycopy(ds, ix + 1, nds, ix, nds.length - ix);
        }
        ds = nds;
      }
    }
    return ds;
  }

  static final DataSet[] addToArray(DataSet[] ds, DataSet f) {
    // Add the specified data set at the end of the array, if it's not already in there.
    if (indexOfSet(ds, f) < 0) {
      DataSet[] nds;
      // A null array is treated as empty and grows to length one.
      if (ds == null) {
        nds = new DataSet[1];
      }
      else {
        nds = new DataSet[ds.length + 1];
        System.arraycopy(ds, 0, nds, 0, ds.length);
      }
      nds[nds.length - 1] = f;
      ds = nds;
    }
    return ds;
  }

  /**
   * Linear identity scan; a null array or an absent set gives -1.
   */
  static int indexOfSet(DataSet[]ds, DataSet ds1) {
    if (ds != null) {
      for (int ix = 0; ix < ds.length; ++ix) {
        if (ds[ix] == ds1) {
          return ix;
        }
      }
    }
    return -1;
  }

  public final void removeDataSet(DataSet ds) {
    attachedSets = removeFromArray(attachedSets, ds);
  }

  public final void addDataSet(DataSet ds) {
    attachedSets = addToArray(attachedSets, ds);
  }

  public MatrixData getData() {
    return this;
  }

  public String getCalcAggFieldsName() {
    return calcAggFieldsName;
  }

  public String getCalcFieldsName() {
    return calcFieldsName;
  }

  public boolean isEmpty() {
    return getRowCount() == 0;
  }

  /*
    record the class names of the listeners that are in effect,
    so that listenersChanged() can tell when they change.
   */

  public void recordListenerClasses(StorageDataSet storageSet) {
    this.calcFieldsName = classNameOf(storageSet.getCalcFieldsListener());
    this.calcAggFieldsName = classNameOf(storageSet.getCalcAggFieldsListener());
  }

  private final String classNameOf(Object o) {
    return o == null ? null : o.getClass().getName();
  }

  /**
   * Compares current listener class names with those stored by recordListenerClasses. A listener
   * appearing, disappearing or changing class counts as a change, while a different instance of
   * the same class does not.
   */
  public boolean listenersChanged(StorageDataSet storageSet) {
    boolean changed;
    String cfName = classNameOf(storageSet.getCalcFieldsListener());
    changed = ( ( (cfName == null) != (calcFieldsName == null) ));
    if (!changed && cfName != null && !cfName.equals(calcFieldsName)) {
      changed = true;
    }
    String aName = classNameOf(storageSet.getCalcAggFieldsListener());
    changed = changed || ( ( (aName == null) != (calcAggFieldsName == null) ));
    if (!changed && aName != null && !aName.equals(calcAggFieldsName)) {
      changed = true;
    }
    return changed;
  }

  /**
   * Default false; a subclass returning true makes getOrCreateIndex build filtered indexes without
   * a scratch row.
   */
  public boolean hasPendingChanges() {
    return false;
  }


  public final int getUpdatedRowCount() {
    // The onStateChange hook runs before the count is read, so a subclass can prepare the index
    // first; the count is lastRowIndex() + 1, or 0 with no such index.
    onStateChange(2);
    return (updatedIndex == null) ? 0 : updatedIndex.lastRowIndex() + 1;
  }

  public final int getDeletedRowCount() {
    onStateChange(1);
    return (deletedIndex == null) ? 0 : deletedIndex.lastRowIndex() + 1;
  }

  public final int getInsertedRowCount() {
    onStateChange(4);
    return (insertedIndex == null) ? 0 : insertedIndex.lastRowIndex() + 1;
  }

  public Object getDataMonitor() {
    return this;
  }

  /**
   * Touches only the general indexes; the dedicated updated, deleted and inserted indexes are not
   * included.
   */
  public final void touchIndices(long row) {
    for (int ix = 0; ix < this.indexCount; ix++) {
      this.indices[ix].touch(row);
    }
  }

  public void attachView(StorageDataSet storageSet, DataSetView view) {
    attach(view,storageSet);
  }

  public void detachView(StorageDataSet storageSet, DataSetView view) {
    // Detaching passes a null storage set to attach.
    attach(view, null);
  }
  public void refreshView(StorageDataSet storageSet, DataSetView view) {
    // Reattaches only when an inserted-row index exists after the state hook has run.
    onStateChange(4);
    if (insertedIndex != null) {
      attach(view, storageSet);
    }
  }

  /**
   * Recalculates every row of storageSet through a temporary view; the loop runs only if the view
   * has rows and stops when moveToNext reports no further row.
   */
  public final void runAggregates(StorageDataSet storageSet,
                                  AggManager aggManager) {

    DataSetView view = new DataSetView();
    view.setStorageDataSet(storageSet);
    view.open();
    for (boolean more = view.getRowCount() > 0; more; more = view.moveToNext()) {
      storageSet.recalcRow(view.getInternalRow());
    }
    view.close();
  }

  /**
   * The storage set is used only on the first call; later calls return the cached row until
   * clearInternalRow.
   */
  public final InternalRow getInternalRow(StorageDataSet storageSet) {
    if (this.internalRow == null) {
      this.internalRow = new InternalRow(storageSet);
    }
    return this.internalRow;
  }

  public final void clearInternalRow() {
    this.internalRow = null;
  }

  public final void countMatchingIndices(RowVariant[] rowVariants) {
    matchCount = 0;
    for (int ix = 0; ix < indexCount; ix++) {
      if (this.indices[ix].matches(rowVariants)) {
        matchCount++;
      }
    }
  }

  public final void unlinkRow(long row) {
    for (int tmpindx = 0; tmpindx < indexCount; ++tmpindx) {
      this.indices[tmpindx].unlink(row);
    }
  }

  public final void linkRow(long row) {
    for (int tmpindx = 0; tmpindx < indexCount; ++tmpindx) {
      this.indices[tmpindx].link(row);
    }
  }

  /**
   * The deleted-row index uses setDeletedFlag, while the other two use setFlag.
   */
  public final void setIndexFlags(boolean set) {
    if (updatedIndex != null) {
      this.updatedIndex.setFlag(set);
    }
    if (insertedIndex != null) {
      this.insertedIndex.setFlag(set);
    }
    if (deletedIndex != null) {
      this.deletedIndex.setDeletedFlag(set);
    }
  }

  /**
   * Returns the mask unchanged; its only effect is setting plainUpdate. Example: mask 1 with
   * deferred updates and an updated-row index gives plainUpdate true, while mask 3 leaves it false
   * because bit 2 is set.
   */
  public final int checkUpdateMask(int updateMask) {
    plainUpdate = false;
    if (updatedIndex != null && deferredUpdates) {
      if ( (updateMask & 6) == 0) {
        plainUpdate = true;
      }
    }
    return updateMask;
  }

  // returns rowPointer to inserted row or to row being updated
  public long applyRowChange(long rowPointer, ReadWriteRow row, RowVariant[] rowVariants, int updateMask) {
    // An existing row whose flags equal exactly 8 is updated in place and its pointer returned;
    // rowPointer -1 or any other flag value inserts a new row instead.
    if (rowPointer != -1 && getRowFlags(rowPointer) == 8) {
      applyRowVariants(rowPointer, rowVariants, updateMask);

      return rowPointer;
    }
    return insertRow(row, rowVariants, updateMask);
  }

  /**
   * Marks which column variants are modified, counts matching indexes, then writes the row.
   */
  public final void applyVariantChange(long row, Variant[] origVariants,
                                       RowVariant[] rowVariants,
                                       Column[] allSaveColumns) {
    int len = rowVariants.length;
    // With no original values, only the save columns are marked modified and all others are
    // cleared.
    if (origVariants == null) {
      for (int ix = 0; ix < len; ix++) {
        rowVariants[ix].modified = false;
      }
      len = allSaveColumns.length;
      for (int ix = 0; ix < len; ix++) {
        rowVariants[allSaveColumns[ix].getOrdinal()].modified = true;
      }
    }
    else {
      for (int ix = 0; ix < len; ix++) {
        // Otherwise a column counts as modified when its value differs from its original.
        rowVariants[ix].modified = !rowVariants[ix].equalsValue(origVariants[ix]);
      }
    }
    // Counting comes before updateRow so that matchCount reflects the new values when the row is
    // written.
    countMatchingIndices(rowVariants);
    updateRow(row, rowVariants, allSaveColumns);
  }

  public final void updateRow(long rowNum) {
    updateIndicesForRow(rowNum);
  }

  /**
   * Without deferred updates the row is simply re-indexed. With them, a row whose flags have bit 4
   * set is re-indexed. Any other row is removed from the indexes, moved into the deleted-row index
   * and unlinked, after onRowPrepared is called if bit 2 is set.
   */
  public final void processRowChange(long rowNum) {
    if (deferredUpdates) {
      int stat = getRowFlags(rowNum);
      if ( (stat & 4) != 0) {
        updateIndicesForRow(rowNum);
      }
      else {
        if ( (stat & 2) != 0) {
          onRowPrepared(rowNum);
        }
        deleteIndicesForRow(rowNum);
        // if we need to update, then make sure the deletedIndex has the deleted row in it
        if (deletedIndex != null && deferredUpdates) {
          // Linked before unlinkRow, which walks only the general indexes, so the row stays in the
          // deleted-row index.
          this.deletedIndex.link(rowNum);
        }
        unlinkRow(rowNum);
      }
    }
    else {
      updateIndicesForRow(rowNum);
    }
  }

  public DirectIndex[] getIndices() {
    return indices;
  }

  /**
   * desc must be non-null, because its locale is read before the search; the masks 14 and 17 are
   * passed unchanged to findIndex.
   */
  public final boolean hasIndex(final SortDescriptor desc,
                                final RowFilterListener filter) {

    return findIndex(desc, desc.getLocale(), filter,
                     14, 17) != null;
  }

  /**
   * Identical references, including both null, match; a single null does not; otherwise
   * equivalence is judged in the given locale.
   */
  private final boolean sortMatches(SortDescriptor desc1, SortDescriptor desc2,
                                   Locale loc) {
    if (desc1 == desc2) {
      return true;
    }
    if (desc1 == null || desc2 == null) {
      return false;
    }
    return desc1.isEquivalent(desc2, loc);
  }

  /**
   * Unlike sortMatches, null never matches here, so an index with a null sort is found only
   * through the mask and filter test.
   */
  private final boolean sortEquals(SortDescriptor desc1, SortDescriptor desc2) {
    if (desc1 == null || desc2 == null) {
      return false;
    }
    return desc1.isEquivalentTo(desc2);
  }

  /**
   * Returns the first index in registration order that has either an exactly equivalent sort,
   * whatever its masks and filter, or a locale-equivalent sort with the same visible mask,
   * invisible mask and filter; null if none qualifies.
   */
  public DirectIndex findIndex(SortDescriptor desc, Locale locale,
                               RowFilterListener filter, int visibleMask,
                               int invisibleMask) {
    for (int ix = 0; ix < indexCount; ix++) {
      if (sortEquals(desc, this.indices[ix].getSort())) {
        return this.indices[ix];
      }
      if (sortMatches(this.indices[ix].getSort(), desc, locale)
          && this.indices[ix].getVisibleMask() == visibleMask
          && this.indices[ix].getInvisibleMask() == invisibleMask
              && this.indices[ix].usesFilter(filter)) {
        return this.indices[ix];
      }
    }
    return null;
  }

  public void clearHook() {
  }

  /**
   * Closes and drops the matching index, shifts later entries left and shrinks the array to the
   * new count. Example: with three indexes, dropping position 0 leaves indexCount 2 and copies
   * entries 1 and 2 down. Returns false when nothing matches.
   */
  public boolean dropIndex(SortDescriptor desc, Locale locale,
                           RowFilterListener filter, int visibleMask,
                           int invisibleMask) {
    DirectIndex idx = findIndex(desc, locale, filter, visibleMask,
                                invisibleMask);

    if (idx != null) {
      idx.close();
      for (int ix = 0; ix < indexCount; ++ix) {
        if (indices[ix] == idx) {
          idx.drop();
          indexCount--;
          if (indexCount > ix) {
            System.arraycopy(indices, ix + 1, indices, ix, indexCount - ix);
          }
          DirectIndex[] newidxs = new DirectIndex[indexCount];
          System.arraycopy(indices, 0, newidxs, 0, indexCount);
          indices = newidxs;
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Closes each index without calling drop on it, then leaves the array null.
   */
  public final void removeAllIndices() {
    for (int ix = 0; ix < this.indexCount; ix++) {
      indices[ix].close();
    }
    indexCount = 0;
    indices = null;
  }
  /**
   * View levels 2, 1 and 4 replace the updated, deleted and inserted index respectively. Any other
   * level appends to indices by copying into an array one longer.
   */
  public void addIndex(DirectIndex di, int viewLevel) {
    if (viewLevel == 2) {
      this.updatedIndex = di;
    }
    else if (viewLevel == 1) {
      this.deletedIndex = di;
    }
    else if (viewLevel == 4) {
      this.insertedIndex = di;
    }
    else {
      int startIx = indices == null ? 0 : indexCount;
      DirectIndex[] dis = new DirectIndex[startIx + 1];
      if (startIx > 0) {
        System.arraycopy(indices, 0, dis, 0, startIx);
      }
      indices = dis;
      indices[startIx] = di;
      indexCount = indices.length;
    }
  }

  public void onStateChange(int newState) {
  }

  public final DirectIndex getOrCreateIndex(StorageDataSet storageSet,
                                            SortDescriptor desc,
                                            RowFilterListener filter,
                                            int visibleMask,
                                            int invisibleMask,
                                            boolean addIndex) {
    // Dedicated indexes are returned for masks 2, 1 and 4 without checking the sort or the filter.
    if (visibleMask == 2 && updatedIndex != null) {
      return updatedIndex;
    }
    if (visibleMask == 1 && deletedIndex != null) {
      return deletedIndex;
    }
    if (visibleMask == 4 && insertedIndex != null) {
      return insertedIndex;
    }
    DirectIndex selectedIndex = null;
    selectedIndex = findIndex(desc, storageSet.getLocale(), filter, visibleMask,
                              invisibleMask);
    if (selectedIndex == null) {
      selectedIndex = findIndex(desc, storageSet.getLocale(), filter, visibleMask,
                                invisibleMask);
    }

    // Creation checks run in order. A unique sort is refused while the storage set reports
    // duplicates, and only one required-key index may exist, which must have keys.
    // Sort-as-inserted cannot be unique, and any other sort needs keys unless visibleMask is 4.
    if (selectedIndex == null && addIndex) {
      if (desc != null && desc.isUnique() && storageSet.getDuplicates() != null) {
        DataSetException.uniqueWithDuplicates();
      }
      RowVariant[] rowVariants = null;
      DataRow row = null;
      // A scratch row and its variants are supplied only for a filtered index when there are no
      // pending changes; otherwise createIndex receives nulls.
      if (filter != null && !hasPendingChanges()) {
        row = new DataRow(storageSet);
        rowVariants = row.getVariants(storageSet.getColumnList());
      }

      if (desc != null && desc.hasRequiredKeys()) {
        // may not add a required-key index if one already exists
        for (int ix = 0; ix < indexCount; ++ix) {
          SortDescriptor indexDesc = this.indices[ix].getSort();
          if (indexDesc != null && indexDesc.hasRequiredKeys()) {
            DataSetException.requiredKeyIndexExists();
          }
        }
        String[] columns = desc.getKeys();
        if (columns == null || columns.length < 1) {
          DataSetException.missingRequiredKeys();
        }
      }
      if (desc != null) {
        if (desc.isSortAsInserted()) {
          if (desc.isUnique()) {
            throw new DataSetException(desc.getIndexName() +
                                       " index cannot be created with SORT_AS_INSERTED and UNIQUE sort options");
          }
        }
        else if ( (desc.getKeys().length < 1 && !desc.isSortAsInserted()) &&
            (visibleMask != 4)) {
          DataSetException.noSortKeys( (desc.getIndexName()));
        }
      }
      selectedIndex = createIndex(storageSet, desc, filter, row, rowVariants,
                          visibleMask, invisibleMask);

      // Only maintained indexes are registered, so an unmaintained one is returned but not stored,
      // and a later call builds another. Required ordinals are recomputed when a required-key
      // index is added.
      if (selectedIndex.isMaintained()) {
        addIndex(selectedIndex, visibleMask);
        if (desc != null && desc.hasRequiredKeys()) {
          updateRequiredOrdinals(storageSet);
        }
      }
    }
    return selectedIndex;
  }

  /**
   * The data set's defaultWidth and defaultHeight are passed as the visible and invisible masks.
   */
  public final DirectIndex getIndexFor(DataSet ds, boolean create) {
    RowFilterListener filterListener = ds.getRowFilterListener();
    StorageDataSet sds = ds.getStorageDataSet();
    SortDescriptor desc = ds.getSort();
    DirectIndex idx = getOrCreateIndex(sds, desc, filterListener, ds.defaultWidth,
                              ds.defaultHeight, create);
    return idx;
  }

  public boolean supportsIndexing() {
    return true;
  }

  public abstract DirectIndex createIndex(StorageDataSet storageSet,
                                                                    SortDescriptor desc,
                                                                    RowFilterListener filter,
                                                                    DataRow row,
                                                                    RowVariant[] rowVariants,
                                                                    int visibleMask,
                                                                    int invisibleMask);

  public abstract void updateIndicesForRow(long rowNum);

  public abstract void deleteIndicesForRow(long rowNum);

  /**
   * applyRowChange reaches this for existing rows with flags 8, so subclasses without an override
   * fail on that path.
   */
  public void applyRowVariants(long row, RowVariant[] rowVariants,
                               int updateMask) {
    // is supposed to be overridden, otherwise this will be an exception
    DataSetException.unsupported();
  }

  public void onRowPrepared(long newRow) {
  }

  public void onDataSetAttached(StorageDataSet ds) {
  }

  public void onDataSetDetached(StorageDataSet ds) {
  }

}
