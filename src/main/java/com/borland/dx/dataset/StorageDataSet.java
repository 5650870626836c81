package com.borland.dx.dataset;

import com.borland.dx.memorystore.MemoryStore;
import com.borland.jb.util.ErrorResponse;
import com.borland.jb.util.EventMulticaster;
import com.borland.jb.util.ExceptionDispatch;

import java.util.Locale;
import java.util.TooManyListenersException;

/**
 * A data set that holds its rows in a store (a MemoryStore unless another is set). Its views, and
 * the set itself, see the rows through indexes of the store in the order of their sort. A data
 * file given to the set is loaded when the store is created, on the first open after the columns
 * were set.
 */
public class StorageDataSet extends DataSet {
  private static final long serialVersionUID = 1L;

  /** The rows; null until the set is opened, and again after its columns change. */
  transient MatrixData data;
  private Store store;
  private String storeName;
  private String tableName;
  private String schemaName;
  private Locale locale;
  private DataFile dataFile;
  private Resolver sqlResolver;
  private boolean storageFlag;
  /** The edit listeners; DataSet runs its edit hooks only when there are some. */
  transient EventMulticaster resolver;
  transient ForeignKeyValidator keyValidator;
  transient int openFlags;
  private transient DataSet[] dataSets;
  transient EventMulticaster masterUpdateListeners;
  private CalcFieldsListener calcFieldsListener;
  /** The calc-agg-fields listener, which AggManager gives each row's aggregates. */
  CalcAggFieldsListener aggregateState;
  /** The row the aggregate listener fills. */
  transient DataRow aggregateRow;
  private transient DataRow calcRow;
  private transient DataRow loadRow;
  private transient int loadStatus;
  private transient boolean needsRestructure;

  public StorageDataSet() {
    storage = this;
    lock = this;
  }

  // ---- columns

  public void setColumns(Column[] columns) {
    ColumnList list = new ColumnList();
    for (int i = 0; i < columns.length; i++) {
      list.addColumn(this, columns[i], false, true);
    }
    columnList = list;
    setOwnColumnList(list);
    structureChanged();
  }

  public void addColumn(Column column) {
    columnList.addColumn(this, column, false, true);
    structureChanged();
  }

  /** Adds a column of a data file's header that the set does not have yet. */
  public void mergeColumn(Column column) {
    if (findColumn(column.getColumnName()) == null) {
      addColumn(column);
    }
  }

  private void structureChanged() {
    if (isOpen()) {
      needsRestructure = true;
    } else {
      data = null;
    }
  }

  public boolean getNeedsRestructure() {
    return needsRestructure;
  }

  /** Builds the store anew, empty, for the changed columns. */
  public void restructure() {
    needsRestructure = false;
    data = null;
    openStorage();
    for (int i = 0; dataSets != null && i < dataSets.length; i++) {
      DataSet ds = dataSets[i];
      ds.columnList = columnList;
      ds.setOwnColumnList(columnList);
      ds.initRowState(true);
      ds.rowBuffer = new DataRow(this, true);
      addView(ds);
    }
    notifyRowEvent(DataChangeEvent.DATA_CHANGED, -1);
  }

  public Column[] cloneColumns() {
    return columnList.cloneColumns();
  }

  /** The columns by ordinal. */
  final Column[] getStorageColumns() {
    return columnList.getColumnsArray();
  }

  final int[] getStorageIndexes() {
    return columnList.getColumnOrdinals();
  }

  /** Gives each column its ordinal, its place in the stored rows. */
  final void prepare() {
    for (int i = 0; i < columnList.columnCount; i++) {
      columnList.columns[i].ordinal = i;
    }
  }

  public boolean isColumnAllowed(Column column) {
    return getStoreInternals().hasColumn(column);
  }

  // ---- properties

  public Store getStore() {
    if (store == null) {
      store = new MemoryStore();
    }
    return store;
  }

  public void setStore(Store store) {
    this.store = store;
  }

  private StoreInternals getStoreInternals() {
    return getStore().getStoreInternals();
  }

  public String getStoreName() {
    return storeName;
  }

  public void setStoreName(String storeName) {
    this.storeName = storeName;
  }

  public String getTableName() {
    return tableName;
  }

  public void setTableName(String tableName) {
    this.tableName = tableName;
  }

  public String getSchemaName() {
    return schemaName;
  }

  public void setSchemaName(String schemaName) {
    this.schemaName = schemaName;
  }

  public Locale getLocale() {
    return locale;
  }

  public void applyLocale(Locale locale) {
    this.locale = locale;
    columnList.resetColumnStates();
  }

  public DataFile getDataFile() {
    return dataFile;
  }

  public void setDataFile(DataFile dataFile) {
    this.dataFile = dataFile;
  }

  public Resolver getResolver() {
    return sqlResolver;
  }

  public void setResolver(Resolver resolver) {
    sqlResolver = resolver;
  }

  public boolean getStorageFlag() {
    return storageFlag;
  }

  public void setStorageFlag(boolean flag) {
    storageFlag = flag;
  }

  /** A set with a provider or resolver keeps its changes (row status) until they are resolved. */
  public boolean isDeferredUpdates() {
    return provider != null || sqlResolver != null;
  }

  /** The rows that a unique sort left out as duplicates, or null. */
  public StorageDataSet getDuplicates() {
    return getStoreInternals().getSnapshot(this);
  }

  public boolean isStorageBusy() {
    return loadRow != null;
  }

  public boolean isStorageLocked() {
    return needsRestructure;
  }

  final Object getLockObject() {
    return lock;
  }

  // ---- listeners

  public void addCalcFieldsListener(CalcFieldsListener listener) throws TooManyListenersException {
    if (calcFieldsListener != null) {
      throw new TooManyListenersException();
    }
    calcFieldsListener = listener;
  }

  public void removeCalcFieldsListener(CalcFieldsListener listener) {
    if (calcFieldsListener == listener) {
      calcFieldsListener = null;
    }
  }

  public CalcFieldsListener getCalcFieldsListener() {
    return calcFieldsListener;
  }

  public CalcAggFieldsListener getCalcAggFieldsListener() {
    return aggregateState;
  }

  public void addEditListener(EditListener listener) {
    resolver = EventMulticaster.add(resolver, listener);
  }

  /** Runs an edit hook on every edit listener; a listener's exception stops the change. */
  private void dispatchEdit(ExceptionDispatch hook) {
    if (resolver != null) {
      try {
        resolver.dispatchWithExceptions(hook);
      } catch (DataSetException ex) {
        throw ex;
      } catch (Exception ex) {
        DataSetException.failCause(ex);
      }
    }
  }

  final void beginEdit(DataSet ds) {
    dispatchEdit(l -> ((EditListener) l).beforePost(ds));
  }

  final void beginInsert(DataSet ds) {
    dispatchEdit(l -> ((EditListener) l).beforePost(ds));
  }

  /** No edit hook follows the start of an insert; the new row is heard of when it is posted. */
  final void endInsert(DataSet ds) {
  }

  /** A new row is about to be stored. */
  final void beforeSaveRow(DataSet ds, ReadWriteRow row) {
    dispatchEdit(l -> ((EditListener) l).beforeRowChange(ds, row));
  }

  final void afterRowChange(DataSet ds) {
    dispatchEdit(l -> ((EditListener) l).afterSave(ds));
  }

  final void afterRowUpdate(DataSet ds) {
    dispatchEdit(l -> ((EditListener) l).afterSave(ds));
  }

  final void prepareDelete(DataSet ds) {
    dispatchEdit(l -> ((EditListener) l).beforeDelete(ds));
  }

  final void afterDelete(DataSet ds) {
    dispatchEdit(l -> ((EditListener) l).afterDelete(ds));
  }

  final ErrorResponse handleRowError(DataSet ds, ReadWriteRow row, DataSetException ex) {
    ErrorResponse response = new ErrorResponse();
    dispatchEdit(l -> ((EditListener) l).onRowError(ds, row, ex, response));
    return response;
  }

  final ErrorResponse handleRowError(DataSet ds, DataSetException ex) {
    ErrorResponse response = new ErrorResponse();
    dispatchEdit(l -> ((EditListener) l).onError(ds, ex, response));
    return response;
  }

  final ErrorResponse handleRowUpdateError(DataSet ds, ReadWriteRow row, DataSetException ex) {
    ErrorResponse response = new ErrorResponse();
    dispatchEdit(l -> ((EditListener) l).onRowUpdateError(ds, row, ex, response));
    return response;
  }

  // ---- opening and closing

  private void openStorage() {
    if (data == null) {
      prepare();
      for (int i = 0; i < columnList.columnCount; i++) {
        columnList.columns[i].bind(this);
      }
      data = getStoreInternals().aggregateMatrix(this, null, 0, 0, null, false);
    }
  }

  /** Opens the store for a view (or the set itself) being opened; a new store loads the data file. */
  final void attachDataSet(DataSet ds, AccessEvent event) {
    if (data == null) {
      openStorage();
      loadDataFile();
    }
  }

  private void loadDataFile() {
    if (provider != null) {
      provider.provideRows(this, false);
    }
    if (dataFile != null && dataFile.isReady()) {
      try {
        dataFile.loadFrom(this);
      } catch (DataSetException ex) {
        throw ex;
      } catch (Exception ex) {
        DataSetException.failCause(ex);
      }
    }
  }

  /** Gives the view the index of its sort. */
  final void addView(DataSet ds) {
    ds.index = ((IndexData) data).getIndexFor(ds, true);
  }

  final void addDataSet(DataSet ds) {
    dataSets = IndexData.addToArray(dataSets, ds);
  }

  final void removeDataSet(DataSet ds) {
    dataSets = IndexData.removeFromArray(dataSets, ds);
  }

  private void adoptView(DataSetView view) {
    view.storage = this;
    view.defaultWidth = 14;
    view.defaultHeight = 17;
    view.openDataSet(null);
  }

  final void bindView(DataSetView view) {
    adoptView(view);
  }

  final void linkView(DataSetView view) {
    adoptView(view);
  }

  final void shareView(DataSetView view) {
    adoptView(view);
  }

  /** The set itself was closed; the rows stay for the next open. */
  final void detachView(int reason, boolean posted) {
    openFlags = 0;
  }

  /** Closing a closed set drops its rows; the next open loads them again. */
  final void closeStorage(int reason, boolean posted) {
    data = null;
  }

  /** With flag 8 the open views close, so that opening them again takes a new sort. */
  final void setStatusFlag(int flag) {
    openFlags |= flag;
    if ((flag & 8) != 0) {
      for (int i = 0; dataSets != null && i < dataSets.length; i++) {
        dataSets[i].detach(true, 8, false);
      }
    }
  }

  public void refresh() {
    refreshAll();
  }

  /** Drops the rows and loads them again from the provider or data file. */
  final void refreshAll() {
    if ((dataFile != null || provider != null) && data != null) {
      restructure();
      loadDataFile();
    }
  }

  /** Writes the open edits of the views to the store. */
  final void flushChanges(boolean all) {
    for (int i = 0; dataSets != null && i < dataSets.length; i++) {
      if (dataSets[i].isEditing()) {
        dataSets[i].post();
      }
    }
  }

  final void clearChanges() {
    flushChanges(false);
  }

  /** Posts the open edits and writes the rows to the data file. */
  public void saveChanges() throws Exception {
    flushChanges(true);
    if (dataFile != null) {
      dataFile.saveTo(this);
    }
  }

  /** All rows are loaded when the store is created. */
  final boolean loadMoreRows() {
    return false;
  }

  final boolean hasPendingRows() {
    return false;
  }

  final int getRowCountHint() {
    return 0;
  }

  /** After a post the detail rows of a master link are always found again. */
  final boolean isLinkRefreshNeeded() {
    return true;
  }

  // ---- loading

  /** Returns the values of the next row, by ordinal, for loadRow to store with the status. */
  public Variant[] startLoading(LoadCancel cancel, int status, boolean bulk) {
    openStorage();
    loadStatus = status;
    loadRow = new DataRow(this);
    return loadRow.rowVariants;
  }

  public void loadRow() {
    calcFields(loadRow, loadRow.rowVariants, true);
    data.insertRow(loadRow, loadRow.rowVariants, loadStatus);
    loadRow.clearValues();
  }

  public void endLoading() {
    loadRow = null;
    notifyRowEvent(DataChangeEvent.DATA_CHANGED, -1);
  }

  // ---- rows

  /** Fills the calculated columns of values (by ordinal) from source. */
  private void calcFields(ReadRow source, RowVariant[] values, boolean insert) {
    if (calcFieldsListener != null) {
      if (calcRow == null || !calcRow.hasSameColumns(this)) {
        calcRow = new DataRow(this);
      }
      for (int i = 0; i < values.length; i++) {
        if (values[i].column.calculated) {
          calcRow.rowVariants[i].setVariant(values[i]);
        }
      }
      calcFieldsListener.calculate(source, calcRow, insert);
      for (int i = 0; i < values.length; i++) {
        if (values[i].column.calculated) {
          values[i].setVariant(calcRow.rowVariants[i]);
        }
      }
    }
  }

  /** Calculates the edited row of the view again after one of its values changed. */
  final void updateColumn(DataSet ds) {
    calcFields(ds, ds.rowVariants, ds.isInserting());
  }

  /** Calculates a stored row again. */
  final void recalcRow(long row) {
    DataRow values = new DataRow(this);
    data.readRow(row, values.rowVariants);
    calcFields(values, values.rowVariants, false);
    data.updateRow(row, values.rowVariants, null);
  }

  final RowVariant getVariant(DataSet ds, int column) {
    int ordinal = ds.columnList.getActiveColumns()[column].ordinal;
    if (ds.isEditing()) {
      return ds.rowVariants[ordinal];
    }
    RowVariant v = ds.rowBuffer.rowVariants[ordinal];
    data.getValue(ds.currentRow, ordinal, v);
    return v;
  }

  final void getVariantAt(long row, int column, Variant value) {
    data.getValue(row, columnList.getActiveColumns()[column].ordinal, value);
  }

  /** Copies the row at a position of the view into row. */
  public final void getRowAt(DataSet ds, int position, DataRow row) {
    data.readRow(ds.index.getRowAt(position), row.rowVariants);
  }

  final int getStatusOf(DataSet ds) {
    return data.getRowFlags(ds.getInternalRow());
  }

  final void validateColumnEdit(DataSet ds, Column column) {
    if (!column.isEditable()) {
      ValidationException.throwReadOnlyColumn(column);
    }
  }

  /** The view starts editing its current row: its values go to the view's buffer. */
  final void startEdit(DataSet ds) {
    data.readRow(ds.getInternalRow(), ds.rowVariants);
    for (int i = 0; i < ds.rowVariants.length; i++) {
      ds.rowVariants[i].modified = false;
    }
    ds.initEditFlags();
  }

  final void removeEditor(DataSet ds) {
    ds.clearValues();
  }

  /** Puts back the stored values of the row the data set edits. */
  public void storeRow(ReadWriteRow row) {
    data.readRow(((DataSet) row).getInternalRow(), row.rowVariants);
  }

  final long storeNewRow(DataSet ds) {
    calcFields(ds, ds.rowVariants, true);
    long row = data.insertRow(ds, ds.rowVariants, 4);
    ds.clearValues();
    return row;
  }

  /** Open edits are posted first, so that the new row meets the stored values of every row. */
  final long appendRow(DataSet ds, DataRow row) {
    flushChanges(false);
    calcFields(row, row.rowVariants, true);
    long id = data.insertRow(row, row.rowVariants, 4);
    notifyRowEvent(DataChangeEvent.ROW_ADDED, id);
    return id;
  }

  /** Stores the edited row of the view; the edit listeners compare it with the stored one first. */
  final void updateRowValues(DataSet ds, long row, Variant[] oldValues, ReadWriteRow newRow,
                             Column[] columns) {
    data.readRow(row, oldValues);
    for (int i = 0; i < oldValues.length; i++) {
      ds.rowVariants[i].modified = !ds.rowVariants[i].equalsValue(oldValues[i]);
    }
    if (resolver != null) {
      DataRow old = new DataRow(ds);
      for (int i = 0; i < oldValues.length; i++) {
        old.rowVariants[i].setVariant(oldValues[i]);
      }
      dispatchEdit(l -> ((EditListener) l).onRowCompare(ds, old, newRow));
    }
    calcFields(ds, ds.rowVariants, false);
    data.updateRow(row, ds.rowVariants, columns);
    ds.clearValues();
  }

  /** Writes the values of row into the row at a position of the view. */
  final void updateRow(DataSet ds, int position, DataRow row) {
    long id = ds.index.getRowAt(position);
    DataRow values = new DataRow(this);
    data.readRow(id, values.rowVariants);
    row.copyTo(values);
    calcFields(values, values.rowVariants, false);
    data.updateRow(id, values.rowVariants, null);
    notifyRowUpdated(id);
  }

  /** Deletes a row. */
  final void commitRow(DataSet ds, long row, boolean saveRow, boolean unchecked) {
    ((IndexData) data).processRowChange(row);
    notifyRowEvent(DataChangeEvent.ROW_DELETED, row);
  }

  /** Tells the open views of a change: 1 row added, 2 row deleted, 3 row changed, 4 all rows. */
  final void notifyRowEvent(int cause, long row) {
    DataSet[] sets = dataSets;
    for (int i = 0; sets != null && i < sets.length; i++) {
      sets[i].onStorageChange(cause, row);
    }
  }

  final void notifyRowUpdated(long row) {
    notifyRowEvent(DataChangeEvent.ROW_CHANGED, row);
  }

  final InternalRow createInternalRow() {
    return new InternalRow(this);
  }

  // ---- locating

  /** The index position of the first row of the view with the values of the first count columns. */
  private int find(DataSet ds, int count, ReadRow values, int options) {
    Column[] columns = new Column[count];
    RowVariant[] key = new RowVariant[columnList.columnCount];
    Column[] valueColumns = values.columnList.getActiveColumns();
    for (int i = 0; i < count; i++) {
      columns[i] = getColumnByName(valueColumns[i].getColumnName());
      key[columns[i].ordinal] = values.getVariantByName(valueColumns[i].getColumnName());
    }
    return ds.index.findRowIndex(0, columns, key, options);
  }

  final boolean locateRow(DataSet ds, int count, ReadRow values, DataRow outValues, int options) {
    int position = find(ds, count, values, options);
    if (position < 0) {
      return false;
    }
    data.readRow(ds.index.getRowAt(position), outValues.rowVariants);
    return true;
  }

  final boolean locateRowBy(DataSet ds, int count, ReadRow values, int options) {
    int position = find(ds, count, values, options);
    return position >= 0 && ds.moveToRow(position);
  }

  /** Finds the row of ds with the values and puts the value of its column ordinal into result. */
  final void lookup(DataSet ds, int[] ordinals, ReadRow values, int ordinal, Variant result,
                    int options) {
    int position = find(ds, ordinals.length, values, options);
    if (position >= 0) {
      data.getValue(ds.index.getRowAt(position), ordinal, result);
    }
  }

  /** Whether the store has an index in the given order. */
  final boolean hasIndex(SortDescriptor sort, RowFilterListener filter) {
    return data != null && ((IndexData) data).hasIndex(sort, filter);
  }

  // ---- provider and resolver side (com.borland.dx.sql.dataset)

  private Provider provider;
  private String[] resolveOrder;

  /** A provider fills the store when it is created (on open) and again on refresh. */
  public void setProvider(Provider provider) {
    this.provider = provider;
  }

  /**
   * The query analysis a provider applies to the set: 1 table, schema, resolve order and column
   * names, 2 row id columns, 0x10 searchable columns as the driver tells.
   */
  public int getMetaDataUpdate() {
    return 0x13;
  }

  /** The tables to resolve to, in order; null to take them from the columns. */
  public String[] getResolveOrder() {
    return resolveOrder;
  }

  public void setResolveOrder(String[] resolveOrder) {
    this.resolveOrder = resolveOrder;
  }

  /** Marks every column as part of the row id, or none. */
  public void setAllRowIds(boolean rowId) {
    for (int i = 0; i < columnList.columnCount; i++) {
      columnList.columns[i].setRowId(rowId);
    }
  }

  /** -1: a provider loads all rows. */
  public int getMaxRows() {
    return -1;
  }

  public int getMaxDesignRows() {
    return getMaxRows();
  }

  /**
   * The ordinal of each given column in the set; with merge the missing ones are added, else they
   * fail. The set's other columns stay, accumulating or not.
   */
  final int[] resolveColumns(Column[] columns, boolean merge, boolean accumulate) {
    int[] ordinals = new int[columns.length];
    for (int i = 0; i < columns.length; i++) {
      String name = columns[i].getColumnName();
      if (columnList.indexOf(name) < 0) {
        if (!merge) {
          DataSetException.failNoColumn(name);
        }
        addColumn(columns[i]);
      }
      ordinals[i] = columnList.indexOf(name);
    }
    return ordinals;
  }

  /** Drops the rows: an open set gets an empty store, a closed one loads anew when opened. */
  final void resetStorage() {
    if (isOpen()) {
      restructure();
    } else {
      data = null;
    }
  }

  /** Starts a provider's load; the store is built for the columns the provider merged first. */
  public Variant[] createRowVariants(LoadCancel cancel, int status, boolean deferred, boolean oneRow) {
    if (needsRestructure) {
      restructure();
    }
    return startLoading(cancel, status, false);
  }

  public void flushRows(int status) {
    loadRow();
  }

  public void finishLoad() {
    endLoading();
  }

  /** Whether rows wait to be resolved: inserted, updated or deleted since they were loaded. */
  final boolean hasChanges() {
    IndexData rows = (IndexData) data;
    return rows != null && rows.getInsertedRowCount() + rows.getUpdatedRowCount() + rows.getDeletedRowCount() > 0;
  }

  /** A view of the rows with a pending change of the status: 1 deleted, 2 updated, 4 inserted. */
  public DataSet openStatusView(int status) {
    DataSetView view = new DataSetView();
    view.setStorageDataSet(this);
    view.setDisplaySize(status, 0);
    view.open();
    return view;
  }

  /** The values the updated row at the view's position had when it was loaded. */
  public DataRow getOriginalRow(DataSet view) {
    DataRow row = new DataRow(this);
    data.getRow(view.getInternalRow(), row.rowVariants);
    return row;
  }

  /** The pending changes of the status are resolved: deleted rows go, the others count as loaded. */
  public void resetPendingStatus(int status) {
    IndexData rows = (IndexData) data;
    DirectIndex pending = status == 1 ? rows.deletedIndex : status == 2 ? rows.updatedIndex : rows.insertedIndex;
    while (pending.size() > 0) {
      long row = pending.getRowAt(0);
      if (status == 1) {
        rows.updateIndicesForRow(row);
      } else {
        pending.unmarkRow(row);
        rows.setRowFlags(row, 8);
      }
    }
  }

  final int getInternalRowCount() {
    return data == null ? 0 : data.getRowCount();
  }

  final ColumnList getStorageColumnList() {
    return columnList;
  }

  final void refreshStorage() {
    refreshAll();
  }
}
