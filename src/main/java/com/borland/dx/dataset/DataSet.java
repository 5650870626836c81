/*
 * Keeps a navigable, editable view of a StorageDataSet's rows. rowNumber is the position in the
 * view's index and currentRow is the storage's internal row id; positionState marks when that pair
 * must be re-derived from the index before use. Opening attaches the view to its storage, shares
 * the storage's lock and picks the index, which is a MasterLinkIndex when a master link is set;
 * closing posts any pending edit and unregisters the view. The move methods take the lock, resync
 * a stale position and call moveToRow, which posts a pending edit before moving, and they fire
 * navigation events after releasing the lock. Edits run through the editing, inserting and
 * modified flags until postChanges stores them, retrying through the storage's row error handler
 * when a resolver is set, while storage changes come back through onStorageChange.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;
import com.borland.jb.util.EventMulticaster;

import java.util.TooManyListenersException;

/**
 *  Defines a set of rows from an underlying StorageDataSet computed
 *  by applying various indexing and filtering criteria.  For example, a
 *  set of rows can be sorted according to a specified index,
 *  a subset of a table's rows can be defined by specifying a key value,
 *  or a set of rows can be narrowed to only display rows that match the
 *  filter criteria.
 */

public abstract class DataSet extends ReadWriteRow
  implements Designable, AccessListener, MasterNavigateListener, StatusListener {

  private static final long serialVersionUID = 1L;

  /**
   * Returns true if the specified column may be referenced.
   * @param column  The column to check.
   * @return true if the column is allowed.
   */
  public boolean isColumnAllowed(Column column)
  {
    return storage.isColumnAllowed(column);
  }

  //-------------------------------------------------------------------------------
  // Package access
  //

  /**
   * The StorageDataSet object this view connects to.
   */
  transient StorageDataSet storage;
  /**
   * Storage prepared while the view is closed. The next openDataSet opens it and clears this
   * field; when defaultWidth is 1, 2 or 4 it hands this view to bindView, linkView or shareView,
   * and in those modes this object must be a DataSetView.
   */
  transient StorageDataSet pendingStorage;

  /**
   * The first object in the chain of row iterators associated with
   * this DataSet.
   */
  private transient RowIterator iterators;

  /**
   * Lock object shared with the storage while open.
   */
  transient Object lock;

  /**
   * If true, the storage is refreshed once this DataSet has been opened.
   */
  transient boolean refreshPending;

  /**
   * True if the sort descriptor is unique.
   */
  boolean sortRetained;

  /**
   * Current editing options (see the "set" methods for details).
   */
  boolean editable, enableUpdate, enableDelete, enableInsert;

  /**
   * Static, so one multicaster is shared by every DataSet instance rather than held per view.
   */
  static EventMulticaster globalListeners; // package access!

  /**
   * Zero when rowNumber and currentRow agree with the index; any other value makes readers call
   * syncPosition first. openDataSet sets -1, which makes the next syncPosition move to view row 0
   * before resolving. onStorageChange and appendRow set 1, so the resync waits for the next
   * reader.
   */
  private transient int positionState;

  //-------------------------------------------------------------------------------
  // Private
  //

  private boolean displayErrors;

  /**
   * Created in openDataSet only when the master link names a master DataSet, and then it also
   * serves as this view's index. detach drops it, so it is null while the view is closed or
   * unlinked.
   */
  private transient MasterLinkIndex masterLinkHandler;

  /**
   * Changed only while closed, because setMasterLink calls checkClosed. isColumnVisible hides its
   * detail link columns.
   */
  private MasterLinkDescriptor masterLink;

  private transient String lastColumnVisited;

  private transient OpenListener openListener;
  private transient RowFilterListener rowFilterListener;
  /**
   * Both link events are created together by the first addMasterNavigateListener call, so they are
   * non-null whenever masterNavigateListeners has been set. unlinkEvent carries NAVIGATE_AFTER and
   * goes out before a move; linkEvent carries NAVIGATE_BEFORE and goes out after one.
   */
  private transient MasterNavigateEvent unlinkEvent;
  private transient MasterNavigateEvent linkEvent;

  /**
   * addDetail and removeDetail replace this with a new array, and it is null when there are no
   * details; getDetails hands out a copy.
   */
  private transient DataSet[] details;
  private transient ListenerChain masterNavigateListeners;

  private transient EventMulticaster statusListeners;
  private transient EventMulticaster accessListeners;
  private transient EventMulticaster dataChangeListeners;
  private transient EventMulticaster navigationListeners;
  private transient NavigationEvent navigationEvent;
  /**
   * Mirrors dataChangeListeners != null so that variantChanged can test a plain flag.
   */
  private transient boolean hasDataChangeListeners;

  /**
   * False when there is no current row: right after open, after a move outside the index range, or
   * when syncPosition finds the row gone.
   */
  private transient boolean positionValid;

  private SortDescriptor sort;

  /**
   * The constructor sets these to 14 and 17, and setDisplaySize changes them only while closed.
   * openDataSet also reads defaultWidth to choose how a pending storage takes over this view.
   */
  int defaultWidth, defaultHeight;

  /**
   * The index
   */
  transient Index index;

  /**
   * The internal row of the last posted row.
   */
  transient long postedRow;

  /**
   * The current row.
   */
  transient long currentRow;

  /**
   * The current row number.
   */
  transient int rowNumber;

  /**
   * getVariantBuffer builds this lazily from the storage's column types. postChanges hands it to
   * updateRowValues when an existing row is posted, and detach drops it so a reopened view
   * rebuilds it.
   */
  private transient Variant[] variantBuffer;

  /**
   * The row buffer.
   */
  transient DataRow rowBuffer;

  /**
   * Set to true when the row buffer is modified during edit or insert.
   */
  private transient boolean modified;

  /**
   * Set to true when an insert operation is being performed, and the
   * row does not yet exist in the table.
   */
  private transient boolean inserting;

  /**
   * Set to true when the dataset is in edit or insert mode.
   */
  private transient boolean editing;

  /**
   * Set true after open.
   */
  private transient boolean ready;

  /**
   * Set to true if DataSet is attached to data.
   */
  private transient boolean open;

  //-------------------------------------------------------------------------------
  // Public methods
  //

  /**
   * Removes an iterator from the chain of row iterators.
   * @param iterator The iterator to remove
   */
  final void removeIterator(RowIterator iterator) {
    // iterators is a singly linked list through parentIterator, with the newest iterator at the
    // head. The walk keeps prev one step behind p: a match at the head moves the head, and any
    // other match is spliced out. Only the first match is removed, and an iterator that is not in
    // the chain leaves it unchanged.
    synchronized (lock) {
      RowIterator p;
      RowIterator prev = p = iterators;
      while (p != null) {
        if (p == iterator) {
          if (prev == p)
            iterators = iterators.parentIterator;
          else
            prev.parentIterator = p.parentIterator;
          break;
        }
        p = (prev = p).parentIterator;
      }
    }
  }

  /**
   * New iterators are pushed on the head of the chain. When the view is open, syncPosition runs
   * first so the iterator starts on the current internal row. rowNumber is copied even while
   * closed, and openDataSet later re-attaches the whole chain.
   */
  final void addIterator(RowIterator iterator) {
    synchronized (lock) {
      if (open)
        iterator.internalRow = syncPosition();
      iterator.rowNumber = this.rowNumber;
      iterator.parentIterator = iterators;
      iterators = iterator;
    }
  }

  public final boolean isEditable() {
    return editable;
  }

  public final void setEditable(boolean e) {
    this.editable = e;
  }

  public final boolean isEnableDelete() {
    return enableDelete;
  }

  public final void setEnableDelete(boolean e) {
    this.enableDelete = e;
  }

  public final void setEnableUpdate(boolean e) {
    this.enableUpdate = e;
  }

  public final boolean isEnableInsert() {
    return enableInsert;
  }

  public final void setEnableInsert(boolean e) {
    this.enableInsert = e;
  }

  /**
   * Builds a fresh array with one Variant per column of this view, each typed by its column's data
   * type.
   */
  public final Variant[] createVariants() {
    int count = columnList.columnCount;
    Variant[] variants = new Variant[count];
    for (int x = 0; x < count; x++)
      variants[x] = new Variant(columnList.columns[x].getDataType());
    return variants;
  }

  /**
   * True only when the link has a master DataSet and reports sorted links.
   */
  public final boolean isMasterLinkActive() {
    MasterLinkDescriptor md = this.getMasterLink();
    DataSet master = (md == null) ? null : md.getMasterDataSet();
    return master != null && md.getSortedLinks();
  }

  //-------------------------------------------------------------------------------
  // Editing
  //

  public boolean isStorageBusy(){
    // A view with no storage reports that the storage is neither busy nor locked.
    return storage != null ? storage.isStorageBusy() : false;
  }

  public boolean isStorageLocked()
  {
    return storage != null ? storage.isStorageLocked() : false;
  }

  /**
   * With active set and no edit running, an insert is started at the current position first.
   * Unless postingRequired is true, the call then fails if the view is not in the middle of an
   * insert. Past the first row, every postable column is validated and put into edit, then filled
   * from the previous view row: on view row 3 the values come from the internal row at index
   * position 2.
   */
  public void prepareRowEdit(boolean postingRequired, boolean active) {
    checkOpen();
    synchronized (lock) {
      // if there is no row, then we might need to insert one
      if (active && !editing)
        this.insert(false);
      if (!postingRequired && (!editing || !inserting))
        ValidationException.throwNotEditable();
      if (rowNumber > 0) {
        int count = getColumnCount();
        for (int x = 0; x < count; x++) {
          Column column = getColumn(x);
          if (column.isPostable())
            postColumn(column);
        }
        Variant tmp = new Variant();
        for (int x = 0; x < count; x++) {
          if (getColumn(x).isPostable()) {
            storage.getVariantAt(index.getRowAt(rowNumber-1), x, tmp);
            setVariant(x, tmp);
          }
        }
      }
    }
  }

  /**
   * Fails when there is no storage or when this object is its own storage.
   */
  public void storeRow(ReadWriteRow row) {
    if (storage == null || storage == this)
      DataSetException.failNoStorage();
    storage.storeRow(row);
  }

  //-------------------------------------------------------------------------------
  // Rows & row navigation
  //

  public final boolean setInternalRow(long rowIndex) {
    // Moves to a storage internal row id. currentRow is set and resolved through syncPosition; if
    // the index settles on a different row, the id is not in this view, so the old row is restored
    // and false is returned. Row 0 in an empty index also returns false. Navigation listeners are
    // told only when the position changed, and asking for the row already current returns true
    // with no events.
    if (!open)
      checkOpen();
    if (positionState != 0)
      syncPositionLocked();
    if (currentRow != rowIndex) {
      synchronized (lock) {
        long row = currentRow;

        currentRow = rowIndex;
        syncPosition();
        if (currentRow != rowIndex) {
          currentRow = row;
          syncPosition();

          return false;
        } else {
          if (currentRow == 0 && index.getRowCount() < 0) {
            return false;
          }
        }
      }

      fireNavigation();
    } else if (rowIndex == 0 && index.getRowCount() < 0)
      return false;
    return true;
  }

  /**
   * index.getRowCount() reports the last position, or -1 when the index is empty, so rowNumber is
   * clamped to it: with last position 4, a rowNumber of 7 becomes 4. A negative result means there
   * is no row, so the view falls back to row 0 with positionValid false. Link listeners are told
   * afterwards in both cases.
   */
  final long updateRowPosition() {
    int count = index.getRowCount();

    if (rowNumber > count)
      rowNumber = count;
    if (rowNumber < 0) {
      rowNumber = 0;
      currentRow = 0;
      positionValid = false;
    } else {
      currentRow = index.getRowAt(rowNumber);
      positionValid = true;
    }
    if (masterNavigateListeners != null)
      masterNavigateListeners.forEachListener(linkEvent);
    return currentRow;
  }

  /**
   * Callers hold lock. The index is asked where currentRow is, with rowNumber as a hint. If the
   * index's internal row differs, the tracked row moved or vanished, so the index's row is
   * adopted, or the view drops to row 0 with positionValid false when the row or position is
   * negative. Link listeners hear only of such a change, and positionState is cleared either way.
   */
  final long syncPosition() {
    if (positionState == -1)
      this.moveToRow(0);
    rowNumber = index.findPosition(currentRow, rowNumber);
    if (index.getInternalRow() != currentRow) {
      if (rowNumber < 0) {
        rowNumber = 0;
        currentRow = 0;
        positionValid = false;
      } else {
        currentRow = index.getInternalRow();
        positionValid = true;
        if (currentRow < 0) {
          rowNumber = 0;
          currentRow = 0;
          positionValid = false;
        }
      }

      if (masterNavigateListeners != null)
        masterNavigateListeners.forEachListener(linkEvent);
    }
    positionState = 0;
    return currentRow;
  }

  /**
   * Synchronizes the row position while holding the storage lock.
   */
  final long syncPositionLocked() {
    // Entry point for readers that do not already hold the lock.
    synchronized (lock) {
      return syncPosition();
    }
  }

  public final long getInternalRow() {
    // currentRow is returned as is only when positionState is zero; otherwise the position is
    // resolved first.
    if (positionState != 0) {
      return syncPositionLocked();
    }
    return currentRow;
  }

  public void refresh() {
    // checkOpen throws while closed, so storage is set by the time refresh is called.
    checkOpen();
    storage.refresh();
  }

  public void revertRow() {
    checkOpen();
    storage.storeRow(this);
  }

  public void copyRowFrom(ReadRow source) {
    // A DataSet on the same storage shares internal row ids, so its currentRow maps straight to a
    // position in this view. Any other DataSet is matched by column values with locate option 32.
    // Other sources, or a view with no storage, leave the position unchanged.
    if (storage != null && source instanceof DataSet) {
      DataSet ds = (DataSet)source;
      if (storage == ds.storage)
      {
        navigateToRow(index.indexOf(ds.currentRow));
        return;
      }
      locateRowBy((ReadRow)source, 32);
    }
  }

  /**
   * An explicit visible setting of 0 or 1 wins. Otherwise the column is hidden when its calc type
   * is 2, when it is a lookup, or when its name matches one of the master link's detail link
   * columns, compared ignoring case. Every other column is visible.
   */
  public boolean isColumnVisible(String columnName) {
    if (!open)
      DataSetException.failNoSave();
    Column column = getColumnByName(columnName);
    switch (column.getVisible()) {
      case 0:
        return false;
      case 1:
        return true;
      default:
        break;
    }
    if (column.getCalcType() == 2)
      return false;
    if (column.isLookup())
      return false;
    if (masterLink != null) {
      String[] links = masterLink.getDetailLinkColumns();
      if (links != null) {
          for (int x = 0; x < links.length; x++)
            if (links[x].equalsIgnoreCase(columnName))
              return false;
      }
    }
    return true;
  }

  /**
   * Returns a copy, so callers cannot change the registered list; returns null when there are no
   * details.
   */
  public final synchronized DataSet[] getDetails() {
    if (this.details != null) {
      DataSet[] copy = new DataSet[this.details.length];
      System.arraycopy(this.details, 0, copy, 0, this.details.length);
      return copy;
    }
    return null;
  }

  /**
   * With fewer than two entries the array is set to null. Otherwise the later entries shift left
   * over the match and the array is cut by one: removing B from [A, B, C] gives [A, C, C] and then
   * [A, C]. Only the first match is removed.
   */
  final synchronized void removeDetail(DataSet detail) {

    if (this.details.length < 2) {
      this.details = null;
    } else {
      for (int x = 0; x < this.details.length; x++) {
          if ( ( (DataSet) details[x]) == detail) {
            for(int y = (x+1); y < this.details.length; y++)
              this.details[y-1] = this.details[y];
            DataSet[] newDetails = new DataSet[details.length - 1];
            System.arraycopy(this.details, 0, newDetails, 0, newDetails.length);
            this.details = newDetails;
            return;
          }
      }
    }
  }

  /**
   * Copies into a new array one slot longer and puts the detail last. Duplicates are not checked,
   * so adding the same detail twice registers it twice.
   */
  final synchronized void addDetail(DataSet detail) {
    int amt = (details == null) ? 1 : details.length + 1;
    DataSet[] newDetail = new DataSet[amt];
    if (details != null)
      System.arraycopy(this.details, 0, newDetail, 0, details.length);

    details = newDetail;
    details[ (details.length - 1)] = detail;
  }

  /**
   * The listeners go on the storage's masterUpdateListeners, not on this view.
   */
  final void addMasterUpdateListener(MasterUpdateListener listener) {
    storage.masterUpdateListeners = EventMulticaster.add(storage.masterUpdateListeners, listener);
  }

  final void removeMasterUpdateListener(MasterUpdateListener listener) {
    storage.masterUpdateListeners = EventMulticaster.remove(storage.masterUpdateListeners, listener);
  }

  public MasterLinkDescriptor getMasterLink() {
    return masterLink;
  }

  /**
   * Only allowed while closed, because openDataSet builds the link index from this value. The view
   * leaves the old master's details and joins the new master's, so each master's detail list
   * follows this field.
   */
  public synchronized void setMasterLink(MasterLinkDescriptor masterLink) {
    checkClosed();
    if (this.masterLink != null && this.masterLink.getMasterDataSet() != null)
      this.masterLink.getMasterDataSet().removeDetail(this);
    this.masterLink = masterLink;
    if (masterLink != null && masterLink.getMasterDataSet() != null)
      masterLink.getMasterDataSet().addDetail(this);
  }

  //-----------------------------------------------------------------
  /**
   * <p>return output value for this row for display in grid like table view
   */

  final String getRowText() {
    // An open view with rows gives the superclass row text, and an open empty view gives resource
    // string 104. A closed view, or any exception while the text is built, gives null.
    if (isOpen()) {
      try {
        return getRowCount() > 0 ? super.getRowText() : Res.bundle.getString(104);
      } catch (Exception ex) {}
    }
    return null;
  }

  private void notifyMasterLink(boolean resetIndex) {
    // Recomputes the master-link range, resetting the index when asked, then sends data change
    // code 5 to any data change listeners.
    masterLinkHandler.recomputeRange(resetIndex);
    if (dataChangeListeners != null)
      fireDataChange(new DataChangeEvent(this, 5));
  }

  //-----------------------------------------------------------------
  /**
   * sets default values for the specified row
   *
   * @param row the row whose default column values are to be set
   */

  public void setDefaultValues(DataRow row) {
    // Column defaults go in first and the detail key from the master link second, so the key
    // values override any defaults on those columns.
    row.applyDefaults();
    if (masterLinkHandler != null) {
      masterLinkHandler.fillDetailKey(row);
    }
  }

  //-----------------------------------------------------------------
  /**
   * sets default values for unassigned columns in this row
   */

  public void applyDefaults() {
    // Same order as setDefaultValues, applied to this row's own buffer.
    super.applyDefaults();
    if (masterLinkHandler != null) {
      masterLinkHandler.fillDetailKey(this);
    }
  }

  /**
   * Runs when the master row is about to change. Under lock, any edit is dropped without posting
   * and iterators are flagged stale. If sorted links are on and the handler is unlinked and
   * refreshIfNeeded returns true, the view is reopened afterwards under the storage lock with
   * status flag 8 and access event (1, 1); otherwise only the range is recomputed. The view then
   * moves to its first row, and a DataSetException from that move is ignored.
   */
  public void onBeforeNavigate(MasterNavigateEvent ev) {
    boolean needsOpen = false;
    synchronized (lock) {
      discardEdit();
      if (masterLinkHandler != null) {
        if (masterLink.getSortedLinks() && !masterLinkHandler.isLinked() && masterLinkHandler.refreshIfNeeded(false)) {
          needsOpen = true;
        } else {
          notifyMasterLink(true);
        }
      }
      if (iterators != null)
        invalidateIterators();
    }
    if (needsOpen) {
      synchronized (this.getStorageLock()) {
        storage.setStatusFlag(8);
        this.openDataSet(new AccessEvent(this, 1, 1));
      }
    }
    try {
      this.moveToFirst();
    } catch (DataSetException exc) {}
  }

  /**
   * Passes the master's after-navigate on to this view's own detail listeners. A reverse
   * navigation then cancels this view's edit, and any other navigation posts it.
   */
  public void onAfterNavigate(MasterNavigateEvent ev) {
    if (masterNavigateListeners != null) {
      if (ev.reverse)
        fireMasterNavigate(new MasterNavigateEvent(this, true, MasterNavigateEvent.NAVIGATE_AFTER));
      else
        fireMasterNavigate(unlinkEvent);
    }
    if (ev.reverse)
      this.cancelEdit();
    else
      this.post();
  }

  //-------------------------------------------------------------------------------
  // Editing
  //

  public final boolean isInserting()
  {
    // inserting can stay set after editing ends, so both flags are tested.
    return editing && inserting;
  }

  public final boolean isEditing()
  {
    return editing;
  }

  /**
   * Builds a new DataSetView on the same storage with a copy of the sort and the same row filter
   * listener, opens it and moves it to this view's row number. All of this runs under lock, so
   * rowNumber cannot change meanwhile. A TooManyListenersException from the filter is ignored.
   */
  public final DataSetView createView() {
    if (!open)
      checkOpen();

    DataSetView view = new DataSetView();

    synchronized (lock) {
      view.setStorageDataSet(storage);

      if (sort != null)
        view.setSort(new SortDescriptor(sort));

      if (rowFilterListener != null) {
        try {
          view.setRowFilterListener(rowFilterListener);
        } catch (TooManyListenersException exc) {}
      }

      view.open();
      view.moveToRow(rowNumber);
    }
    return view;
  }

  /**
   * Ends an edit without storing it. The storage forgets this editor, the after-navigate event
   * goes out before the flags are cleared and the link event goes out after. inserting is left as
   * it was, so isInserting relies on editing being false.
   */
  final void discardEdit() {
    if (editing) {
      storage.removeEditor(this);
      if (masterNavigateListeners != null)
        this.fireMasterNavigate(new MasterNavigateEvent(this, true, MasterNavigateEvent.NAVIGATE_AFTER));
      editing = false;
      modified = false;
      if (masterNavigateListeners != null)
        masterNavigateListeners.forEachListener(linkEvent);
    }
  }

  /**
   * Callers hold lock. Data change listeners see code 6 first and can veto by throwing: a
   * DataSetException passes through and anything else is wrapped. Returns true when a row was
   * stored or an untouched insert was dropped. Returns false when an existing row was unmodified,
   * or when the error handler chose neither retry nor ok; in that case the edit flags stay set.
   */
  final boolean postChanges() {
    if (dataChangeListeners != null) {
      try {
        dataChangeListeners.dispatchWithExceptions(
          new DataChangeEvent(this, 6));
      } catch (DataSetException dsex) {
        throw dsex;
      }
      catch (Exception exc) {
        DataSetException.failCause(exc);
      }
    }

    if (inserting) {
      // store new row
      if (modified) {
        // With a resolver the store runs in a loop: a retry answer from handleRowError tries
        // again, ok rethrows, and any other answer gives up and returns false.
        if (storage.resolver != null) {
          for (;;) {
            try {
              storage.beforeSaveRow(this, this);
              postedRow = storage.storeNewRow(this);
              break;
            } catch (DataSetException exc) {
              ErrorResponse err = storage.handleRowError(this, this, exc);
              if (err.isRetry()) {
                continue;
              }
              if (err.isOk()) {
                throw exc;
              }
              // neither retry nor ok: ignore and abort
              return false;
            }
          }
        } else {
          // storeNewRow returns the new row's internal id; post then moves currentRow to it.
          postedRow = storage.storeNewRow(this);
        }
        modified = false;
        editing = false;

        if (storage.resolver != null)
          storage.afterRowChange(this);
        storage.notifyRowEvent(DataChangeEvent.ROW_ADDED, postedRow);
      } else {
        // A new row with no changes is never stored, so editing just ends and fireRowChanged
        // reports its view row.
        editing = false;
        fireRowChanged(rowNumber);
      }
      inserting = false;
    } else {
      // update existing row
      if (!modified) {
        // An unmodified edit of an existing row only ends the edit and leaves postedRow on the
        // current row.
        editing = false;
        postedRow = currentRow;
        return false;
      }
      // getVariantBuffer allocates variantBuffer on first use.
      if (variantBuffer == null)
        this.getVariantBuffer();

      if (storage.resolver != null) {
        for (;;) {
          try {
            // syncPosition resolves the current internal row just before the update, so a stale
            // position is not used for the write.
            storage.updateRowValues(this, syncPosition(), variantBuffer, this, null);
            break;
          } catch (DataSetException exc) {
            ErrorResponse err = storage.handleRowUpdateError(this, this, exc);
            if (err.isRetry()) {
              continue;
            }
            if (err.isOk()) {
              throw exc;
            }
            // neither retry nor ok: ignore and abort
            return false;
          }
        }
      } else {
        storage.updateRowValues(this, syncPosition(), variantBuffer, this, null);
      }
      modified = false;
      editing = false;
      postedRow = currentRow;
      
      storage.notifyRowUpdated(currentRow);
      if (storage.resolver != null)
        storage.afterRowUpdate(this);
    }
    // Only after a store that went through, and only when the storage reports that a link refresh
    // is needed, is the master-link range recomputed without resetting the index.
    if (masterLinkHandler != null && storage.isLinkRefreshNeeded())
      notifyMasterLink(false);
    return true;
  }

  /**
   * While inserting, the view holds one row more than the index, so rowNumber may reach the last
   * position plus one: with last position 4, a rowNumber of 7 becomes 5. Outside an insert the
   * position is resolved from the index instead.
   */
  final void adjustRowForInsert() {
    if (editing && inserting) {
      int rc = index.getRowCount() + 1;
      if (rowNumber > rc)
        rowNumber = rc;
    } else {
      syncPosition();
    }
  }

  /**
   * True when rowNumber lies past the index's last position, or when the internal row at that
   * position is no longer currentRow.
   */
  private final boolean isRowOutOfSync()
  {
    return
      rowNumber > index.getRowCount() ||
      currentRow != index.getRowAt(rowNumber);
  }

  /**
   * positionValid alone is not enough. index.getRowCount() of -1 means there are no stored rows,
   * while getRowCount() also counts an insert in progress.
   */
  public final boolean hasCurrentRow() {
    if (this.open == false)
      DataSetException.failNoSave();
    if (positionState != 0)
      syncPositionLocked();
    return this.positionValid && (this.index.getRowCount() > -1 || this.getRowCount() > 0);
  }

  /**
   * Callers hold lock. Example: an untouched insert at row 3 with a target of 5 moves to 4. If a
   * pending edit is not stored, the view stays put and false is returned. A target past the last
   * position asks the storage to load more rows, and is clamped only if that load happens. Rows 0
   * through the last position are accepted; otherwise positionValid is cleared, rowNumber is kept
   * and false is returned.
   */
  final boolean moveToRow(int row) {
    // An untouched insert is dropped by the post below, and the view rows after it move up.
    if (editing && inserting && !modified && row > rowNumber)
      row--;
    if (!editing || this.postChanges()) {
      if (this.open == false)
        DataSetException.failNoSave();
      int rc = this.index.getRowCount();
      if (row > rc && this.storage.loadMoreRows()) {
        rc = this.index.getRowCount();
        if (row > rc)
          row = rc;
      }

      // On an empty index the last position is -1, so row 0 passes only through the row == 0 test.
      if (row >= 0 && (row <= rc || row == 0)) {
        if (this.masterNavigateListeners != null)
          fireMasterNavigate(unlinkEvent);

        this.positionValid = true;
        this.rowNumber = row;
        this.currentRow = this.index.getRowAt(row);
        this.positionState = 0;
        if (this.masterNavigateListeners != null)
          this.masterNavigateListeners.forEachListener(this.linkEvent);
        return true;
      }
      this.positionValid = false;
    }
    return false;
  }

  //-------------------------------------------------------------------------------
  // notifications
  //

  public synchronized void accessChanged(AccessEvent accessEvent) {
    // Reason 9 is passed on to this view's own access listeners, re-sourced to this view unless it
    // already came from it; any exception is printed and recorded on the incoming event instead of
    // being thrown. Other events are handled by ID: 1 opens this view and 2 detaches it. Any other
    // ID is ignored.
    if (accessEvent.getReason() == 9) {
      if (this.accessListeners != null) {
        try {
          AccessEvent ev;
          if (this == accessEvent.getSource())
            ev = accessEvent;
          else
            ev = new AccessEvent(this, accessEvent.getID(), accessEvent.getReason());
          dispatchAccess(accessListeners, ev);
        } catch (Exception exc) {
          exc.printStackTrace();
          accessEvent.recordException(exc);
        }
      }
    } else  {
      switch (accessEvent.getID()) {
        case 1:
          try {
            this.openDataSet(accessEvent);
          } catch (Exception exc) {
            exc.printStackTrace();
            accessEvent.recordException(exc);
          }
          break;
        case 2:
          try {
            int closeReason = accessEvent.getReason();
            // Reason 7 marks the close as posted, matching close(). Passing true for keepListening
            // keeps this view listening for a reopen.
            this.detach(true, closeReason, closeReason == 7);
          } catch (DataSetException exc) {
            accessEvent.recordException(exc);
          }
          break;
      }
    }
  }

  /**
   * row is the affected internal row, or negative when no single row is affected. With no master
   * link handler, master navigate listeners or data change listeners, the position is only marked
   * stale for the next reader. Otherwise, under lock, an edit of the affected existing row is
   * dropped, the master-link range is recomputed and an out-of-sync position is adjusted. Data
   * change listeners get the cause with the row's view position, or -1 outside this view, and a
   * deletion also fires navigation.
   */
  final void onStorageChange(int cause, long row) {
    if (iterators != null)
      invalidateIterators();

    if (masterLinkHandler == null && masterNavigateListeners == null && dataChangeListeners == null) {
      positionState = 1;
    } else {
      if ( (masterLinkHandler != null) || isRowOutOfSync()) {
        synchronized (lock) {
          if (row == currentRow && editing && !inserting)
            discardEdit();

          if (masterLinkHandler != null)
            notifyMasterLink(false);

          if (isRowOutOfSync()) {
            this.adjustRowForInsert();
          }
        }
      }

      if (masterNavigateListeners != null && (getInternalRow() == row || row < 0))
        masterNavigateListeners.forEachListener(linkEvent);

      if (dataChangeListeners != null) {
        if (row > -1) {
          int i;
          try {
            i = index.indexOf(row);
          } catch (DataSetException ex) {
            i = -1;
          }
          fireDataChange(new DataChangeEvent(this, cause, i));
          if (cause == DataChangeEvent.ROW_DELETED)
            fireNavigation();
        } else
          fireDataChange(new DataChangeEvent(this, cause, -1));
      }
    }
  }

  /**
   * Only sets needsRefresh on each iterator in the chain; nothing is recomputed here.
   */
  private final void invalidateIterators() {
    RowIterator p = iterators;
    while (p != null) {
      p.needsRefresh = true;
      p = p.parentIterator;
    }
  }

  final void postQuietly() {
    // Any exception from post is handed to DataSetException.failFromThrowable.
    try {
      post();
    } catch (Exception exc) {
      DataSetException.failFromThrowable(exc);
    }
  }

  //-------------------------------------------------------------------------------
  // StatusListener
  //

  public void onStatus(StatusEvent ev) {
    // Status events from the storage go unchanged to this view's own status listeners.
    if (statusListeners != null)
      statusListeners.fire(ev);
  }

  /**
   * Called by cancelEdit and for an untouched insert; it sends code ROW_DELETED for the given view
   * row.
   */
  private final void fireRowChanged(int row)
  {
    if (dataChangeListeners != null)
      fireDataChange(new DataChangeEvent(this, DataChangeEvent.ROW_DELETED, row));
  }

  private final void fireRowAdded(int row)
  {
    if (dataChangeListeners != null)
      fireDataChange(new DataChangeEvent(this, DataChangeEvent.ROW_ADDED, row));
  }

  /**
   * Needs at least one data change listener, and every caller checks dataChangeListeners or
   * hasDataChangeListeners first.
   */
  final void fireDataChange(DataChangeEvent aDataChangeEvent)
  {
    dataChangeListeners.fire(aDataChangeEvent);
  }

  /**
   * The same NavigationEvent object, created by the first addNavigationListener, is reused for
   * every fire.
   */
  private final void fireNavigation() {
    if (navigationListeners != null)
      navigationListeners.fire(navigationEvent);
  }

  /**
   * Moves to a view row number. Navigation fires only on success, and only after the lock is
   * released.
   */
  public final boolean navigateToRow(int row) {
    if (!open)
      checkOpen();
    boolean ret;
    synchronized (lock) {
      if (positionState != 0)
        syncPosition();
      ret = this.moveToRow(row);
    }
    if (ret)
      fireNavigation();
    return ret;
  }

  /**
   * Returns the stored row number without resyncing a stale position, unlike getInternalRow.
   */
  public final int getRow() {
    return this.rowNumber;
  }

  /**
   * Only allowed while closed. A width of 0 leaves both sizes unchanged, and the height is stored
   * only together with a non-zero width.
   */
  final void setDisplaySize(int width, int height) {
    checkClosed();
    boolean change = false;
    synchronized (this) {
      if (width != 0 && (width != defaultWidth || defaultHeight != height)) {
        defaultWidth = width;
        defaultHeight = height;
      }
    }
    if (change)
      fireNavigation();
  }

  /**
   * The checks run in order: the view must be editable; a view with no rows must allow inserts on
   * both view and storage; updates must be enabled on both; and the storage has the final say.
   * Each failed check throws a different ValidationException.
   */
  public final void validateColumnEdit(Column col)
  {
    if (!open)
      checkOpen();
    if (!editable)
      ValidationException.throwIllegalState();
    if (getRowCount() < 1 && !(enableInsert && this.storage.enableInsert))
      ValidationException.throwNotFound();
    if (!(enableUpdate && this.storage.enableUpdate))
      ValidationException.throwNotOpen();
    storage.validateColumnEdit(this, col);
  }

  /**
   * Validation runs before startEdit, so a rejected column never starts an edit.
   */
  public final void postColumn(Column col) {
    this.validateColumnEdit(col);
    this.startEdit();
  }

  //-------------------------------------------------------------------------------
  // Miscellaneous
  //

  public final StorageDataSet getStorageDataSet() {
    return storage;
  }

  /**
   * Returns false when already open. Locks are taken storage lock first and then this view, the
   * same order detach uses. In modes 1, 2 and 4 a pending storage takes over the view and the call
   * returns early, skipping openListener.afterOpen. With no storage nothing is attached and true
   * is still returned. If a step throws before ready is set, the finally block closes the view and
   * the exception continues.
   */
  boolean openDataSet(AccessEvent event) {
    if (isOpen())
      return false;
    if (openListener != null)
      openListener.beforeOpen(this);

    Object syncLock = getStorageLock();
    synchronized (syncLock) {
      synchronized (this) {
        if (pendingStorage != null) {
          // Switch in prepared storageDataSet; in these modes it takes over this view
          StorageDataSet psds = pendingStorage;
          pendingStorage = null;
          psds.open();
          switch (defaultWidth) {
            case 1:
              psds.bindView((DataSetView)this);
              return true;
            case 2:
              psds.linkView((DataSetView)this);
              return true;
            case 4:
              psds.shareView((DataSetView)this);
              return true;
          }
        }

        if (storage != null) {
          storage.removeAccessListener(this);
          this.ready = false;
          try {
            this.open = true;
            MasterLinkIndex handler = null;
            if (masterLink != null && masterLink.getMasterDataSet() != null)
                handler = new MasterLinkIndex(this);

            storage.attachDataSet(this, event);
            this.lock = this.storage.lock;
            this.storage = storage;
            columnList = storage.columnList;
            if (masterLink != null && masterLink.getMasterDataSet() != null) {
                handler.initialize();
                masterLinkHandler = handler;
                index = handler;
            } else {
                storage.addView(this);
            }

            // sortRetained is true only for a unique sort.
            sortRetained = sort != null && sort.isUnique();

            columnList = storage.columnList;
            this.setOwnColumnList(this.columnList);
            this.rowBuffer = new DataRow(storage, true);

            this.editing = false;
            this.modified = false;
            this.inserting = false;
            this.positionValid = true;
            this.initRowState(true);
            storage.addDataSet(this);
            // A storage is not its own listener: its events would come back to it.
            if (storage != this) {
              storage.addStatusListener(this);
              storage.addAccessListener(this);
            }
            // The view starts at row 0 but is marked invalid with positionState -1, so the first
            // reader triggers syncPosition, which moves to row 0 through moveToRow.
            this.rowNumber = 0;
            this.currentRow = 0;
            this.positionState = -1;
            this.positionValid = false;
            // Iterators created while the view was closed are attached to the newly opened
            // storage. The chain is emptied first, as each attachTo adds its iterator again.
            if (iterators != null) {
              RowIterator p, next;
              for (p = iterators, iterators = null; p != null; p = next) {
                next = p.parentIterator;
                p.attachTo(this);
              }
            }
            // Bit 1 of the storage's openFlags is set once this view is attached.
            storage.openFlags |= 1;
            ready = true;

            if (refreshPending) {
              storage.refreshAll();
              refreshPending = false;
            }
          } finally {
            if (!ready) {
              try {
                close();
              } catch (Exception ex) {
              }
            }
          }
          // This runs only after the finally block completes normally, so access listeners never
          // hear of a failed open.
          DataSet.dispatchAccessFrom(accessListeners, this, event);
        }
      }
    }

    if (openListener != null) {
      openListener.afterOpen(this);
      return true;
    }
    return true;
  }

  /**
   * With fullLock the storage's lock is returned, otherwise this view; setSort asks for the full
   * lock only while open.
   */
  private final Object getSyncLock(boolean fullLock) {
    return fullLock ? getStorageLock() : this;
  }

  /**
   * Falls back to this view when there is no storage, so callers always have an object to lock on.
   */
  private final Object getStorageLock() {
    StorageDataSet s = this.storage;
    return s == null ? this : s.getLockObject();
  }

  public boolean open() {
    // Opens with no access event, so dispatchAccessFrom makes a fresh event with ID 1.
    return openDataSet(null);
  }

  /**
   * Listeners record exceptions on the event instead of throwing them. Once all have run, any
   * recorded chain goes to DataSetException.raiseChained with code 61 and resource message 107.
   */
  static void dispatchAccess(EventMulticaster listeners, AccessEvent ev) {
    if (listeners != null) {
      listeners.fire(ev);
      if (ev.getExceptionChain() != null)
        DataSetException.raiseChained(61, Res.bundle.getString(107), ev.getExceptionChain());
    }
  }

  /**
   * Every receiver gets a copy re-sourced to source; when there is no event, a new one with ID 1
   * is made.
   */
  static void dispatchAccessFrom(EventMulticaster listeners, Object source, AccessEvent ev) {
    if (listeners != null) {
      if (ev == null)
        ev = new AccessEvent(source, 1);
      else
        ev = new AccessEvent(source, ev);
      DataSet.dispatchAccess(listeners, ev);
    }
  }

  /**
   * Closes the view. With keepListening the view stays registered as an access listener, so a later
   * open event from the storage reopens it through accessChanged. Returns true only when an open
   * view holding a lock was closed.
   */
  final boolean detach(boolean keepListening, int reason, boolean posted) {
    // Locks are taken storage lock, then this view, then lock, matching openDataSet's order.
    // Iterators are detached first, and access listeners hear of the close with the given reason
    // only if opening had completed. A pending edit is posted before the view leaves its storage.
    // If lock is still null, only the open flag and the index are cleared. If something throws
    // while the view is still open, the finally block sends access listeners a fresh event from
    // this view.
    boolean closed;
    if (open) {
      synchronized (getStorageLock()) {
        synchronized (this) {
          // forget about the iterators
          if (iterators != null) {
            RowIterator iter = iterators;
            while (iter != null) {
              iter.detach(false);
              iter = iter.parentIterator;
            }
          }

          if (openListener != null)
               openListener.beforeClose(this);
          try {
            if (ready) {
              if (accessListeners != null)
                dispatchAccess(accessListeners, new AccessEvent(this, 2, reason));
            }
            if (lock == null) {
              open = false;
              closed = false;
              if (storage != this)
                lock = this;
              index = null;
            } else {
              synchronized (lock) {
                if (editing)
                  this.postChanges();
                open = false;
                closed = true;
                // A view that is not its own storage goes back to locking on itself once closed.
                if (storage != this)
                  lock = this;

                // Remove this DataSet from the storage's listener sets.
                storage.removeDataSet(this);
                storage.removeStatusListener(this);
                if (!keepListening)
                  storage.removeAccessListener(this);
                index = null;

                variantBuffer = null;

                if (storage == this)
                  storage.detachView(reason, posted);

                if (masterLinkHandler != null) {
                  masterLinkHandler.detachListeners(this, keepListening);
                  masterLinkHandler = null;
                }
                ready = false;
              }
            }
          } finally {
            if (this.open)
              dispatchAccessFrom(accessListeners, this, null);
          }
          if (openListener != null)
            openListener.afterClose(this);
        }
      }
    } else {
      // Closing a view that is already closed only adjusts listener registration; a view that is
      // its own storage also closes that storage when posted is true.
      if (storage != null) {
        if (!keepListening)
          storage.removeAccessListener(this);
        if (posted && storage == this)
          storage.closeStorage(reason, posted);
      }
      return false;
    }
    return closed;
  }

  /**
   * Buffered storage changes are flushed before detaching. 7 is the reason that accessChanged also
   * treats as a posted close. A refused edit keeps the view open on it: the refusal goes to the
   * status listeners and false is returned.
   */
  public boolean close() {
    try {
      // The flush happens before detach; detach then posts any edit that is still open.
      flushStorageChanges();
    } catch (ValidationException refused) {
      reportError(refused);
      return false;
    }
    return detach(false, 7, true);
  }

  final void checkOpen() {
    if (!open)
      DataSetException.failNoSave();
  }

  void checkClosed() {
    // Guards settings that must stay fixed while open, such as setMasterLink and setDisplaySize.
    if (open)
      DataSetException.failNoChanges();
  }

  public boolean isOpen() {
    return open;
  }

  public final String getLastColumnVisited() {
    return lastColumnVisited;
  }

  public final void setLastColumnVisited(String lastColumnVisited){
    this.lastColumnVisited = lastColumnVisited;
  }

  /**
   * The third SortDescriptor argument is true only when the view is already sorted by exactly this
   * one column, compared case-sensitively, and that key is not descending, so repeated calls on
   * one column alternate. For example, a sort on NAME that is not descending gives true for NAME;
   * a different column or a multi-key sort gives false.
   */
  public synchronized void sortByColumn(String columnName) {
    String[] sortKeys = getSortKeys();
    boolean invert = sortKeys != null && sortKeys.length == 1 && sortKeys[0].equals(columnName) &&
                 !sort.isDescending(0);
    SortDescriptor newSort = new SortDescriptor(new String [] {columnName}, false, invert);
    setSort(newSort);
  }

  /**
   * The new sort is validated before any state changes, and a null sort removes sorting. While
   * open, the full storage lock is held, status flag 8 is set, openDataSet is called with access
   * event (1, 2), and the view returns to the row it was on, found by its internal row.
   */
  public final void setSort(SortDescriptor aSort) {
    // Commit buffered storage changes before the sort is changed.
    if (ready)
      flushStorageChanges();

    if (aSort != null)
      aSort.validate();

    synchronized (this.getSyncLock(this.open)) {
      synchronized (this) {
        long current = currentRow;
        boolean wasOpen = open;
        if (open)
          storage.setStatusFlag(8);
        sort = aSort;
        if (wasOpen) {
          openDataSet(new AccessEvent(this, 1, 2));
          navigateToRow(index.indexOf(current));
        }
      }
    }
  }

  /**
   * Passes false to flushChanges, whereas moveToLast passes true.
   */
  private final void flushStorageChanges() {
    StorageDataSet ds = this.storage;
    if (ds != null)
      ds.flushChanges(false);
  }

  /**
   * Unlike setSort, nothing is flushed, validated or reopened.
   */
  final void assignSort(SortDescriptor aSort) {
    sort = aSort;
  }

  String[] getSortKeys() {
    return (sort == null) ? null : sort.getKeys();
  }

  public final SortDescriptor getSort(){
    return sort;
  }

  public final RowFilterListener getRowFilterListener() {
    return rowFilterListener;
  }

  /**
   * Only one row filter listener is kept: null is rejected, and a second listener throws
   * TooManyListenersException.
   */
  public final void setRowFilterListener(RowFilterListener listener) throws TooManyListenersException {
    if (listener == null)
      throw new IllegalArgumentException();
    if (rowFilterListener != null)
      throw new TooManyListenersException();
    rowFilterListener = listener;
  }

  public final void removeMasterNavigateListener(
      MasterNavigateListener l) {
    masterNavigateListeners = ListenerChain.removeListener(masterNavigateListeners, l);
  }

  /**
   * ListenerChain holds the listeners. The link events are created on the first add and are kept
   * after the last remove.
   */
  public final void addMasterNavigateListener(
      MasterNavigateListener l) {
    masterNavigateListeners = ListenerChain.addListener(masterNavigateListeners, l);
    if (linkEvent == null) {
      unlinkEvent = new MasterNavigateEvent(this, false, MasterNavigateEvent.NAVIGATE_AFTER);
      linkEvent =   new MasterNavigateEvent(this, false, MasterNavigateEvent.NAVIGATE_BEFORE);
    }
  }

  public final void removeStatusListener(StatusListener l) {
    statusListeners = EventMulticaster.remove(statusListeners, l);
  }

  public final void addStatusListener(StatusListener l) {
    statusListeners = EventMulticaster.add(statusListeners, l);
  }

  /**
   * Posts error message if there is a status listener, unless the setting
   * of displayErrors overrides.
   * @return  false if the error was passed to the status listeners,
   *          otherwise the displayErrors setting
   */

  boolean reportError(Throwable t) {
    // With displayErrors true, a ValidationException goes to status listeners when there are any
    // and false is returned; any other exception is not sent and true is returned. With
    // displayErrors false, every error goes to the status listeners when there are any, and when
    // there are none false is returned.
    if (t instanceof ValidationException || !displayErrors) {
      if (statusListeners != null) {
        statusListeners.fire(new StatusEvent(this, t));
        return false;
      }
    }
    return displayErrors;
  }

  public final void setDisplayErrors(boolean displayErrors) {
    this.displayErrors = displayErrors;
  }

  /**
   * level becomes the status event level, and msg is a resource id looked up in Res.bundle.
   */
  private final void fireStatusMessage(int level, int msg) {
    if (statusListeners != null)
      statusListeners.fire(new StatusEvent(this, level, Res.bundle.getString(msg)));
  }

  /**
   * Keeps hasDataChangeListeners in step with the multicaster after a removal.
   */
  public final void removeDataChangeListener(DataChangeListener l) {
    dataChangeListeners = EventMulticaster.remove(dataChangeListeners, l);
    hasDataChangeListeners = dataChangeListeners != null;
  }

  public final void addDataChangeListener(DataChangeListener l) {
    // hasDataChangeListeners tracks whether any listener remains, so variantChanged can skip the
    // change event.
    dataChangeListeners = EventMulticaster.add(dataChangeListeners, l);
    hasDataChangeListeners = dataChangeListeners != null;
  }

  public final void removeNavigationListener(
      NavigationListener l) {
    navigationListeners = EventMulticaster.remove(navigationListeners, l);
  }

  public final void addNavigationListener(
      NavigationListener l) {
    navigationListeners = EventMulticaster.add(navigationListeners, l);
    if (navigationEvent == null)
      navigationEvent = new NavigationEvent(this);
  }

  public final void removeAccessListener(AccessListener ll) {
    accessListeners = EventMulticaster.remove(accessListeners, ll);
  }

  public final void addAccessListener(AccessListener ll) {
    accessListeners = EventMulticaster.add(accessListeners, ll);
  }

  /**
   * During an edit the values go into the row buffer and wait for post; otherwise the storage
   * writes them straight to the current row number.
   */
  public final void updateRow(DataRow row) {
    if (!open)
      checkOpen();
    if (editing)
      copyFrom(row);
    else
      storage.updateRow(this, rowNumber, row);
  }

  /**
   * Any row other than the one being edited goes to the storage. While inserting, numbers past the
   * inserted row are shifted back one because the inserted row is not stored: with the insert at
   * row 3, updating row 5 passes 4 to the storage.
   */
  public final void updateRowAt(int rowNumber, DataRow row) {
    if (!open)
      checkOpen();
    if (editing && rowNumber == this.rowNumber)
      copyFrom(row);
    else
      storage.updateRow(this, inserting && rowNumber > this.rowNumber ? rowNumber - 1 : rowNumber, row);
  }

  /**
   * Only the view's own enableInsert is checked here. The row's changes are committed and the key
   * validator checks the row before it is stored. With a resolver, the view is pointed at the new
   * internal row and marked for a lazy resync, so the next reader lands on it; without one, the
   * position does not move.
   */
  public final long appendRow(DataRow row) {
    if (!open)
      checkOpen();

    if (!enableInsert)
      ValidationException.throwNotFound();
    row.commitChanges();

    if (storage.keyValidator != null)
      storage.keyValidator.hasMatchingKey(row);

    long ret;
    if (storage.resolver != null) {
      // If the error handler neither retries nor rethrows, -1 is returned and the view stays put.
      ret = -1;
      for (;;) {
        try {
          storage.beforeSaveRow(this, row);
          ret = storage.appendRow(this, row);
          break;
        } catch (DataSetException exc) {
          ErrorResponse err = storage.handleRowError(this, row, exc);
          if (err.isRetry()) {
            continue;
          }
          if (err.isOk()) {
            throw exc;
          }
          // neither retry nor ok: ignore and abort
          return ret;
        }
      }

      currentRow = ret;
      positionState = 1;

      storage.afterRowChange(this);
    } else {
      ret = storage.appendRow(this, row);
    }
    return ret;
  }

  public final void addRow(DataRow dr) {
    this.appendRow(dr);
  }

  /**
   * Passes the current row number, flag 512 and the value to index.setRange under lock.
   */
  final void setRowFlag(boolean value) {
    if (!open)
      checkOpen();
    synchronized (lock) {
      index.setRange(this.rowNumber, 512, value);
    }
  }

  /**
   * An insert in progress reports 4 because its row is not stored yet; every other case asks the
   * storage.
   */
  public final int getStatus() {
    if (!open)
      checkOpen();
    if (editing && inserting)
      return 4;
    return storage.getStatusOf(this);
  }

  /**
   * During an edit, columns that are not stored are read from this row's own variants. An empty
   * view on row 0 returns the shared null variant. Otherwise a stale position is resolved and the
   * storage supplies the variant.
   */
  final RowVariant getVariantStorage(int column) {

    if (editing && !columnList.columns[column].isStored())
      return super.rowVariants[column];

    if (!this.open)
      DataSetException.failNoSave();

    if (this.rowNumber == 0 && this.getRowCount() < 1)
      return RowVariant.nullVariant;

    if (positionState != 0)
      syncPositionLocked();

    return storage.getVariant(this, column);
  }

  /**
   * Built once on first use and reused for every update until detach clears it.
   */
  final Variant[] getVariantBuffer() {
    if (variantBuffer == null)
      variantBuffer = storage.createVariants();
    return variantBuffer;
  }

  final Variant[] getBaseVariants() {
    return super.rowVariants;
  }

  final RowVariant getVariantByName(String columnName) {
    return getVariantStorage(columnList.getColumnIndex(columnName));
  }

  /**
   * Calculated columns are skipped. Columns with calc type 0 are written through to the storage,
   * then data change listeners get ROW_CHANGED for the current row number.
   */
  void variantChanged(RowVariant variant) {
    if (!variant.column.isCalculated()) {
      if (variant.column.getCalcType() == 0)
        storage.updateColumn(this);
      if (hasDataChangeListeners)
        this.fireDataChange(new DataChangeEvent(this, DataChangeEvent.ROW_CHANGED, rowNumber));
    }
  }

  /**
   * An aggregate column is recomputed before the change notice, but only when its variant is
   * marked modified.
   */
  void onVariantSet(RowVariant variant) {
    if (variant.column.isAggregate && variant.modified)
      variant.updateColumn(this);
    variantChanged(variant);
  }

  /**
   * With no edit running, storage changes are cleared, then an empty view starts an insert at the
   * end and any other view starts an edit. modified is set last, even when an edit was already
   * running.
   */
  final void prepareForChange() {
    if (!open) {
      checkOpen();
    }
    if (!editing) {
      storage.clearChanges();
      if (this.index.getRowCount() == -1)
        this.insert(true);
      else {
        this.startEdit();
      }
    }
    modified = true;
  }

  /**
   * Pick-list columns map the display value through the lookup instead of writing it directly.
   */
  public final void setDisplayVariant(int column, Variant aVariant) {
    if (!open)
      checkOpen();

    Column col = getColumn(column);
    if (col.pickListLookup != null) {
      col.pickListLookup.lookup(this, aVariant);
    } else {
      setVariant(column, aVariant);
    }
  }

  /**
   * setVariantAtRow then refills the variant from getVariantStorage for the current row, so
   * pick-list columns format their display value.
   */
  public final String getFormattedValue(int column) {
    Column col = this.getColumn(column);
    RowVariant variant = getVariantStorage(column);
    setVariantAtRow(column, rowNumber, variant);
    return col.format(variant);
  }

  /**
   * Fills aVariant with the display value of the given view row. If the storage's row count hint
   * exceeds the rows left after this one and more rows load, navigation fires: with a hint of 50,
   * last position 100 and row 80, only 20 rows remain, so a load is tried. For a pick-list column,
   * the row being edited is looked up from the buffer and any other row by its number.
   */
  public final void setVariantAtRow(int column, int row,
                                    Variant aVariant) {
    if (!this.open)
      this.checkOpen();

    if (storage.getRowCountHint() > (index.getRowCount() - row) && storage.loadMoreRows())
      this.fireNavigation();

    Column col = this.getColumn(column);
    if (col.pickListLookup != null) {
      if (!this.editing || row != this.rowNumber)
        col.pickListLookup.lookupAtRow(this, row, aVariant);
      else
        col.pickListLookup.lookupFromRow( (ReadRow) this, aVariant);
    } else
      this.getVariantAtRow(column, row, aVariant);
  }

  /**
   * The row being edited is read from the buffer. During an insert, rows after it sit one lower in
   * the index, so with the insert at row 3, row 5 reads index position 4. An empty index yields an
   * unassigned null.
   */
  public final void getVariantAtRow(int column, int row,
                                    Variant to) {
    if (!this.open)
      this.checkOpen();

    if (this.editing) {
      if (this.rowNumber == row) {
        RowVariant rv = this.getVariantStorage(column);
        to.setVariant(rv);
        return;
      }
      if (this.inserting && row > this.rowNumber)
        --row;
    }
    if (index.getRowCount() < 0) {
      to.setUnassignedNull();
    } else {
      this.storage.getVariantAt(this.index.getRowAt(row), column, to);
    }
  }

  public final void fetchVariantByName(String columnName, int row,
                                       Variant to) {
    // The column name resolves through columnList; row handling is the same as in getVariantAtRow.
    int column = columnList.getColumnIndex(columnName);
    this.getVariantAtRow(column, row, to);
  }

  public String getSchemaName() {
    if (storage == null)
      return null;
    return storage.getSchemaName();
  }

  public String getTableName() {
    if (storage == null)
      return null;
    return storage.getTableName();
  }

  /**
   * Unless unchecked is set, the view's enableDelete must be on; with a resolver, the row is made
   * current and passed through storage.prepareDelete and commitRow in a retry loop, then
   * storage.afterDelete. An error handler answer of neither retry nor ok returns early, skipping
   * afterDelete and status message 73.
   */
  final void commitRowAt(long rowIndex, boolean saveRow, boolean unchecked) {
    if (!open)
      this.checkOpen();

    if (!enableDelete && !unchecked)
      ValidationException.throwNotInitialized();

    if (storage.resolver != null && !unchecked) {
      for (;;) {
        try {
          setInternalRow(rowIndex);
          storage.prepareDelete(this);
          storage.commitRow(this, rowIndex, saveRow, unchecked);
          break;
        } catch (DataSetException exc) {
          ErrorResponse err = storage.handleRowError(this, exc);
          if (err.isRetry()) {
            continue;
          }
          if (err.isOk()) {
            throw exc;
          }
          // neither retry nor ok: ignore and abort
          return;
        }
      }

      storage.afterDelete(this);
    } else {
      storage.commitRow(this, rowIndex, saveRow, unchecked);
    }
    if (this.statusListeners != null)
      this.fireStatusMessage(8, 73);
  }

  final void commitRow(boolean unchecked) {
    // A row being inserted is not stored yet: deleting it drops the insert.
    if (isInserting()) {
      cancelEdit();
      return;
    }
    // The internal row is resolved under lock before the commit, and the commit itself runs
    // outside the lock.
    long rowIndex;
    synchronized (this.lock) {
      rowIndex = this.syncPosition();
    }
    this.commitRowAt(rowIndex, true, unchecked);
  }

  public final void saveRow() {
    this.commitRow(false);
  }

  public final void releaseRow() {
    // Hands this view to the index's flushStorage; once the open check passes, a view without an
    // index does nothing.
    this.checkOpen();
    if (index != null)
      this.index.flushStorage(this);
  }

  public final void saveRowUnchecked() {
    this.commitRow(true);
  }

  public void setStorageFlag(boolean transaction) {
    // Has no effect without a storage.
    StorageDataSet storage = this.storage;
    if (storage != null)
      storage.setStorageFlag(transaction);
  }

  public final void cancelEdit() {
    // Does nothing unless an edit is running. The edit is dropped under lock, then listeners get
    // the row change for the row that was edited, followed by status message 89.
    if (!open)
      this.checkOpen();
    if (editing) {
      int row = rowNumber;
      synchronized (this.lock) {
        this.discardEdit();
        // A dropped insert leaves the view on the row the insert started from.
        syncPosition();
      }
      this.fireRowChanged(row);
      if (statusListeners != null)
        fireStatusMessage(12, 89);
    }
  }

  public final boolean post() {
    // modified is read before postChanges clears it, and only a changed row moves currentRow to
    // postedRow, which for a new row is its freshly stored id. syncPosition then finds the row's
    // position; if a sort moved it, the row number changes and navigation fires. Status message 46
    // follows every successful post, and false is returned when no edit is running.
    boolean posted;
    if (!open)
      checkOpen();

    synchronized (lock) {
      int oldNumber = this.rowNumber;
      boolean wasModified = this.modified;
      posted = this.editing && this.postChanges();
      if (posted) {
        if (wasModified)
          currentRow = postedRow;
        positionValid = true;
        syncPosition();
        if (oldNumber != rowNumber)
          fireNavigation();
        if (masterNavigateListeners != null)
          masterNavigateListeners.forEachListener(linkEvent);
      }
      if (posted && statusListeners != null)
        fireStatusMessage(8, 46);
      return posted;
    }
  }

  /**
   * Searches on as many columns as values holds; unlike locateRowBy, it fires no navigation event.
   */
  public final boolean locateRow(ReadRow values,
                                 DataRow outValues, int options) {
    if (!open)
      this.checkOpen();
    return this.storage.locateRow(this, values.getColumnCount(), values,
                            outValues, options);
  }

  /**
   * The position is resolved before the search, and navigation fires only when a row is found.
   */
  public final boolean locateRowBy(ReadRow values, int options) {
    if (!open)
      this.checkOpen();
    if (positionState != 0)
      syncPositionLocked();
    if (this.storage.locateRowBy(this, values.getColumnCount(), values, options)) {
      fireNavigation();
      return true;
    }
    return false;
  }

  /**
   * Marks an edit of an existing row without calling the storage; an edit that is already running
   * is left alone.
   */
  final void initEditFlags() {
    if (!editing) {
      editing = true;
      inserting = false;
      modified = false;
    }
  }

  /**
   * An empty view starts an insert at the end instead. Otherwise updates must be enabled on both
   * view and storage; a resolver is told first, then the storage starts the edit and status
   * message 39 is sent. An edit that is already running is left as is.
   */
  public final void startEdit() {
    if (!open)
      this.checkOpen();
    if (!editing) {
      if (this.index.getRowCount() == -1)
        this.insert(true);
      else {
        if (!(this.enableUpdate && this.storage.enableUpdate))
          ValidationException.throwNotOpen();
        if (this.storage.resolver != null) {
          this.storage.beginEdit(this);
        }
        storage.startEdit(this);
        if (this.statusListeners != null)
          this.fireStatusMessage(11, 39);
      }
    }
  }

  /**
   * A pending edit is posted first, and the new row begins only if that succeeds. Defaults are
   * applied and modified is then cleared, so defaults alone do not count as a change. With atEnd
   * false and rows present, the new row takes the position after the current one: from row 2 the
   * insert sits at row 3, and navigation fires. With a resolver, beginInsert and endInsert bracket
   * the work.
   */
  public final void insert(boolean atEnd) {
    if (!open)
      this.checkOpen();
    synchronized (lock) {
      if (positionState != 0)
        syncPosition();
      if (!this.enableInsert || !this.storage.enableInsert)
        ValidationException.throwNotFound();

      if (this.masterNavigateListeners != null)
        fireMasterNavigate(this.unlinkEvent);

      if (this.storage.resolver != null) {
        this.storage.beginInsert(this);
      }

      if (!this.editing || this.post()) {
        this.editing = true;
        this.inserting = true;
        this.applyDefaults();
        this.modified = false;
        if (!atEnd && this.index.getRowCount() > -1)
          rowNumber++;
      }
    }
    if (!atEnd)
      fireNavigation();
    fireRowAdded(rowNumber);
    if (this.statusListeners != null)
      this.fireStatusMessage(8, 94);

    if (this.masterNavigateListeners != null)
      masterNavigateListeners.forEachListener(linkEvent);
    if (this.storage.resolver != null) {
      this.storage.endInsert(this);
    }
  }

  /**
   * Needs masterNavigateListeners to be set; every caller checks it first.
   */
  final void fireMasterNavigate(MasterNavigateEvent event) {
    masterNavigateListeners.forEachListener(event);
  }

  /**
   * From row 0 the target is -1, which moveToRow rejects by clearing positionValid and returning
   * false.
   */
  public final boolean moveToPrevious() {
    if (!open)
      checkOpen();
    boolean ret;
    synchronized (lock) {
      if (positionState != 0)
        syncPosition();
      ret = moveToRow(rowNumber - 1);
    }
    if (ret)
      fireNavigation();
    return ret;
  }

  /**
   * Past the last row, moveToRow asks the storage for more rows, so this can extend a view that is
   * only partly loaded.
   */
  public final boolean moveToNext() {
    if (!open)
      checkOpen();
    boolean ret;
    synchronized (lock) {
      if (positionState != 0)
        syncPosition();
      ret = moveToRow(rowNumber + 1);
    }
    if (ret)
      fireNavigation();
    return ret;
  }

  /**
   * Buffered storage changes are flushed with true before the lock is taken. The edit is posted
   * before the row count is read, so an insert no longer counts: with last position 9, getRowCount
   * gives 10 and the view moves to row 9.
   */
  public final void moveToLast() {
    boolean ret = false;

    if (!open)
      checkOpen();

    storage.flushChanges(true);

    synchronized (lock) {
      if (!editing || postChanges()) {
        if (positionState != 0)
          syncPosition();
        ret = moveToRow(getRowCount() - 1);
      }
    }
    if (ret)
      fireNavigation();
  }

  /**
   * A move to row 0 succeeds even when the index is empty.
   */
  public final void moveToFirst() {
    if (!open)
      checkOpen();
    boolean ret;
    synchronized (lock) {
      if (positionState != 0)
        syncPosition();
      ret = moveToRow(0);
    }
    if (ret)
      fireNavigation();
  }

  public final boolean isFirst() {
    // Uses the stored row number without resyncing.
    return rowNumber == 0;
  }

  /**
   * An empty view counts as last, but in either case the storage must have no rows pending.
   */
  public final boolean isLast() {
    int rc = getRowCount();
    return (rc == 0 || rowNumber == (rc - 1)) && !this.storage.hasPendingRows();
  }

  public final boolean isEmpty() {
    // The open check comes first; after that a null index counts as empty.
    if (!open)
      DataSetException.failNoSave();
    return this.index == null ? true : this.index.getRowCount() == -1;
  }

  /**
   * index.getRowCount() gives the last position, or -1 when empty, so one is added, and an insert
   * in progress adds one more. Last position 4 gives 5 rows, or 6 while inserting; an empty index
   * gives 0, or 1 while inserting.
   */
  public final int getRowCount() {
    if (!open)
      DataSetException.failNoSave();
    return this.index == null ? 0 :
        ( (editing && inserting) ? index.getRowCount() + 2 : index.getRowCount() + 1);
  }

  /**
   * Package-private on an abstract class, so only subclasses in this package can create views.
   * Every edit option starts enabled, errors are displayed, and the default size is 14 by 17.
   */
  DataSet() {
    super();
    columnList = new ColumnList();
    defaultWidth = 14;
    defaultHeight = 17;
    displayErrors = true;
    editable = true;
    enableUpdate = true;
    enableInsert = true;
    enableDelete = true;
  }

}
