/*
 * Holds a dataset's rows column by column: one ColumnStore per column plus an IntStore of per-row
 * flag words, all addressed by the same row number, with row 0 reserved as an invalid row. Column
 * changes (add, remove, move, change type) rebuild the store array and drop every index. Row calls
 * such as insertRow, updateRow, onRowPrepared and updateIndicesForRow write values through
 * storeVariant, adjust the flag word, and unlink and relink the row in the indices. During an
 * update, a row's previous values are copied to a backup row found through ordinalIndex, and
 * onRowPrepared copies them back. createIndex builds a sorted or plain MemoryIndex and appends
 * every row from 1 up.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.AggManager;
import com.borland.dx.dataset.CalcAggFieldsListener;
import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.DirectIndex;
import com.borland.dx.dataset.IndexData;
import com.borland.dx.dataset.InternalRow;
import com.borland.dx.dataset.MatrixData;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowVariant;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import java.util.Locale;

public class MemoryData extends IndexData
{
  /**
   * Per-row flag words using the same row numbers as the column stores; its count is reset
   * together with rowCount when the first column is added.
   */
  private IntStore rowFlags = new IntStore(null);

  StorageDataSet dataSet;
  ColumnStore[] columnStores;
  /**
   * getRowCount returns this value including row 0, so real rows run from 1 to rowCount - 1 and
   * isEmpty tests for at most 1.
   */
  private int rowCount = 1; // allocate the invalid row up-front
  private boolean needsSortUpdate;
  Variant tempVariant;
  TableDataSet tableData;
  /**
   * RowFlags context shared by several newly created column stores; acquireContext hands it out
   * until its useCount reaches 6.
   */
  private RowFlags freeContext;
  /**
   * Maps a row to its backup row, where 0 means no backup; it is created on the first plain
   * update.
   */
  private IntStore ordinalIndex;

  MemoryData(StorageDataSet storageSet)
  {
    columnStores = new ColumnStore[0];
    MatrixData.prepareStructureChange(storageSet, true);
    dataSet = storageSet;
  }

  public MatrixData calcFields(StorageDataSet dataSet, CalcFieldsListener calcListener, CalcAggFieldsListener aggListener) {
    return this;
  }

  public MatrixData aggregateData(StorageDataSet dataSet, int copyOptions, AggManager aggManager, StorageDataSet targetSet, int keyOption, boolean bulkAdd) {
    return this;
  }

  public void removeColumn(int columnIndex)
  {
    // Example: with 4 stores and columnIndex 1, store 0 is copied first, then stores 2 and 3 move
    // into slots 1 and 2.
    ColumnStore[] newTable = new ColumnStore[columnStores.length - 1];
    MatrixData.prepareStructureChange(dataSet, true);

    // columns before the removed column
    System.arraycopy(columnStores, 0, newTable, 0, columnIndex);

    // copy in the columns following the removed column
    if (columnIndex + 1 < columnStores.length)
      System.arraycopy(columnStores, columnIndex + 1, newTable, columnIndex, columnStores.length - (columnIndex+1));

    columnStores = newTable;
    // Indices keep the store array and key stores they were built with, so they are dropped after
    // any layout change.
    removeAllIndices();
  }

  public final void addColumn(Column column)
  {
    // check type
    checkColumnType(column);
    MatrixData.prepareStructureChange(dataSet, true);

    ColumnStore[] newTable = new ColumnStore[columnStores == null ? 1 : columnStores.length + 1];
    if (newTable.length > 1)
      System.arraycopy(columnStores, 0, newTable, 0, newTable.length - 1);
    // The new store goes last; if other columns exist it is filled up to rowCount, using the first
    // store's capacity, so every store covers the same row numbers.
    newTable[newTable.length - 1] = createColumnStore(column, acquireContext());

    if (newTable.length > 1)
      newTable[newTable.length - 1].fillTo(newTable[0].capacity, rowCount);
    else {
      // The first column starts from just the invalid row.
      rowCount = 1;
      rowFlags.count = 1;
    }

    columnStores = newTable;
    removeAllIndices();
  }

  public void changeColumn(int columnIndex, Column oldColumn, Column newColumn)
  {
    // Only a change of data type needs a new store; it is filled with nulls up to the row count.
    if (oldColumn.getDataType() != newColumn.getDataType()) {
      checkColumnType(newColumn);
      columnStores[columnIndex] = createColumnStore(newColumn, acquireContext());
      // Filling to the flag store's capacity keeps the new store as large as the flag store.
      columnStores[columnIndex].fillTo(rowFlags.capacity, rowCount);
      removeAllIndices();
    }
  }

  RowFlags acquireContext()
  {
    // Each reuse adds 2 to useCount; if a fresh context's useCount starts at 0, it serves the call
    // that created it plus three more (0 to 2, 2 to 4, 4 to 6) before a new one is made.
    if (freeContext != null && freeContext.useCount < 6) {
      freeContext.useCount += 2;
      return freeContext;
    }
    return freeContext = new RowFlags();
  }

  public void moveColumn(int columnIndex, int newIndex)
  {
    MatrixData.prepareStructureChange(dataSet, true);
    ColumnStore temp = columnStores[columnIndex];

    int i = columnIndex;
    // Stores between the two positions shift one step toward the old slot. Moving 3 to 1 sets slot
    // 3 from 2 and slot 2 from 1, then slot 1 gets the old store 3; moving 1 to 3 sets slot 1 from
    // 2 and slot 2 from 3, then slot 3 gets the old store 1.
    if (newIndex < columnIndex)
      for (; i > newIndex; i--)
        columnStores[i] = columnStores[i - 1];

    else
      for (; newIndex > i; i++)
        columnStores[i] = columnStores[i + 1];

    columnStores[i] = temp;
    removeAllIndices();
  }

  public final boolean isSupportedType(Column column)
  {
    // Accepts exactly the data types for which createColumnStore has a store class; any other type
    // returns false.
    switch (column.getDataType()) {
      case 2:
      case 3:
      case 4:
      case 5:
      case 6:
      case 7:
      case 10:
      case 11:
      case Variant.INPUTSTREAM:
      case 13:
      case 14:
      case 15:
      case Variant.STRING:
      case Variant.OBJECT:
        return true;
    }
    return false;
  }

  private final void checkColumnType(Column column)
  {
    if (!isSupportedType(column))
      DataSetException.failDataType(column);
  }

  private final ColumnStore createColumnStore(Column column, RowFlags context)
  {
    // Calc types 2 and 3 get an EmptyStore whatever their data type.
    switch (column.getCalcType())
    {
      case 2:
      case 3:
        return new EmptyStore(context);
    }

    switch (column.getDataType())
    {
      case 2:
        return new ByteStore(context);
      case 3:
        return new ShortColumn(context);
      case 4:
        return new IntStore(context);
      case 5:
        return new LongColumn(context);

      case 6:
        return new FloatStore(context);
      case 7:
        return new DoubleStore(context);

      case 10:
        return new DecimalStore(context);

      case 11:
        return new BooleanStore(context);

      case Variant.INPUTSTREAM:
        return new InputStreamStore(context);

      case 13:
        return new DateStore(context);
      case 14:
        return new LocalDateStore(context);
      case 15:
        return new TimestampStore(context);

      case Variant.STRING: {
        Locale locale = column.getLocale();
        // String columns with a non-English locale get a collated store; other locales and a null
        // locale use plain StringStore.
        if (locale != null && !locale.getLanguage().equals("en"))
          return new CollatedStringColumn(context, locale);
        return new StringStore(context);
      }

      case Variant.OBJECT:
        return new ObjectColumn(context);
    }
    // Reached only for unlisted types, which addColumn and changeColumn reject first through
    // checkColumnType.
    return null;
  }

  private final int allocateRow()
  {
    // Every column store and the flag store grow by one row; the old rowCount becomes the new
    // row's number, so rows are numbered one after another from 1.
    for (int i = 0; i < columnStores.length; i++)
      columnStores[i].extend();
    rowFlags.extend();
    return rowCount++;
  }

  private final void moveRow(int fromRow, int toRow)
  {
    // Copies column values only; the row flag words are left unchanged.
    for (int i = 0; i < columnStores.length; i++)
      columnStores[i].copyValue(fromRow, toRow);
  }

  private final void clearRow(int row)
  {
    // remove the row from all indices
    for (int i = 0; i < indexCount; i++)
      indices[i].removeRow(row);
  }

  private final void clearRowVariants(int row)
  {
    // Writes null into every column of the row, which also sets each column's null bit through
    // storeVariant.
    for (int col = 0; col < columnStores.length; col++)
      columnStores[col].storeVariant(row, RowVariant.getNullVariant());
  }

  public void applyRowVariants(long row, RowVariant[] buffer, int flags)
  {
    for (int col = 0; col < buffer.length; col++)
      columnStores[col].storeVariant((int)row, buffer[col]);
    // Replaces the whole flag word rather than combining it with the old one.
    setRowFlags(row, flags);
  }

  /**
   * Stores the updated values of a row, keeping a backup of the original row when needed.
   */
  public final void updateRow(long row, RowVariant[] buffer, Column[] affectedColumns)
  {
    // When an index needs validation, each index checks the new values before anything is changed.
    if (needsSortUpdate)
      propagateUpdate(row, buffer, true);

    int flag = getRowFlags((int) row);
    flag = checkUpdateMask(flag);

    // unlink before updating
    clearRow((int) row);

    // The row's current values are copied to its backup row first. The updatedIndex mark is added
    // only when flag bit 2 is not yet set, so repeated updates mark the row once.
    if (plainUpdate) {
      updateIndex((int) row, flag);
      if ((flag & 2) == 0) {
        setRowFlags(row, flag | 2);
        updatedIndex.markRow(row);
      }
      else
        setRowFlags(row, flag);
    }

    // With affectedColumns, only those columns are written, addressed by ordinal in the buffer;
    // with null, every buffer column is written.
    if (affectedColumns != null)
      for (int col = 0; col < affectedColumns.length; col++) {
        int ordinal = affectedColumns[col].getOrdinal();
        columnStores[ordinal].storeVariant((int) row, buffer[ordinal]);
      }
    else
      for (int col = 0; col < buffer.length; col++)
        columnStores[col].storeVariant((int) row, buffer[col]);

    // Relinks the row so the indices see the new values.
    linkRow(row);
  }

  private void propagateUpdate(long row, RowVariant[] buffer, boolean refresh)
  {
    for (int i = 0; i < indexCount; i++)
      indices[i].validateRow(row, buffer, refresh);
  }

  private final void updateIndex(int row, int flags)
  {
    // initIndex runs on every call because rows may have been added since the store was last
    // filled.
    if (ordinalIndex == null)
      ordinalIndex = new IntStore(null);
    initIndex(ordinalIndex);

    int cur = ordinalIndex.getValue(row);
    // A row that already has a backup reuses it, so each plain update overwrites the backup with
    // the values from just before that update.
    if (cur == 0)
      cur = allocateRow();

    moveRow(row, cur);
    // The backup row's flag word is replaced by 16.
    rowFlags.setValue(cur, 16);
    ordinalIndex.setValue(row, cur);
  }

  public boolean getNeedsRestructure()
  {
    return false;
  }

  /**
   * Restores a row's original values from its backup row and marks the row.
   */
  public void onRowPrepared(long row)
  {
    // Zero means no backup, either because no update has created ordinalIndex or because this row
    // has none.
    int oldRow = ordinalIndex == null ? 0 : ordinalIndex.getValue((int) row);

    // unlink before updating
    clearRow((int) row);
    if (oldRow != 0) {
      // restore original data which was kept on a backup row
      moveRow(oldRow, (int) row);
      // The backup row is nulled, but its ordinalIndex entry stays, so a later update reuses it.
      clearRowVariants(oldRow);
    }

    linkRow(row);
    if (updatedIndex != null)
      updatedIndex.unmarkRow(row);
    // The flag word becomes 8, replacing any earlier bits.
    setRowFlags(row, 8);
  }

  public final void updateIndicesForRow(long row)
  {
    unlinkRow(row); // unlink from all indices

    int flags = rowFlags.getValue((int) row);
    // Bit 4 is tested first, so a row with both 4 and 2 only loses its insertedIndex mark; for bit
    // 2 the backup row's values are also nulled.
    if ((flags & (4 | 2)) != 0) {
      if ((flags & 4) != 0) {
        if (insertedIndex != null)
          insertedIndex.unmarkRow(row);
      }
      else if ((flags & 2) != 0 && updatedIndex != null) {
        updatedIndex.unmarkRow(row);
        clearRowVariants(ordinalIndex.getValue((int) row));
      }
    }
    if (deletedIndex != null)
      deletedIndex.unmarkRow(row);
    // After the marks are removed, the flag word and every column value of the row are cleared.
    rowFlags.setValue((int) row, 0);
    clearRowVariants((int) row);
  }

  /**
   * Appends a new row with the given values.
   * @return int pointer to the new row.
   */
  public final long insertRow(ReadRow readRow, RowVariant[] buffer, int rowStatus)
  {
    // Validation runs with row 0 and refresh false, since the new row has no number yet.
    if (needsSortUpdate)
      propagateUpdate(0, buffer, false);

    int row = allocateRow();
    rowFlags.setValue(row, rowStatus);

    for (int col = 0; col < buffer.length; col++)
      columnStores[col].storeVariant(row, buffer[col]);

    // Rows are marked as inserted only with deferred updates on and bit 4 in rowStatus.
    if (insertedIndex != null && (rowStatus & 4) != 0 && deferredUpdates)
      insertedIndex.markRow(row);

    linkRow(row);
    return row;
  }

  public final void deleteIndicesForRow(long row)
  {
    // Only ORs bit 1 into the flag word; the row stays linked and keeps its values.
    int flags = rowFlags.getValue((int) row);
    rowFlags.setValue((int) row, flags | 1);
  }

  public final boolean supportsIndex()
  {
    return true;
  }

  public final DirectIndex createIndex(StorageDataSet storeSet, SortDescriptor key, RowFilterListener filter, DataRow lookupRow, RowVariant[] fastJoinVariants, int sortPropagateMode, int filterPropagateMode)
  {
    InternalRow filterForward = null;
    if (filter != null)
      filterForward = getInternalRow(storeSet);

    // determine if a sorted index can be used
    MemoryIndex newIndex = null;
    boolean unique = false;
    IntStore uniqueStore = null;
    if (key != null)
    {
      unique = key.isUnique();
      int keyLen = key.getKeyCount();
      // One more key slot is reserved for unique keys and filled with uniqueStore below.
      int indexCount = keyLen + (unique ? 1 : 0);
      ColumnStore[] keyColumnStores = new ColumnStore[indexCount];
      Column[] keyColumns = new Column[indexCount];
      int i = 0;
      for (; i < keyLen; i++)
      {
        keyColumns[i] = storeSet.findColumn(key.getKeys()[i]);
        // A key column that is not sortable fails the whole index creation.
        if (!keyColumns[i].isSortable())
          DataSetException.failNoRowSet();
        keyColumnStores[i] = columnStores[keyColumns[i].getOrdinal()];
      }

      int rows = getRowCount();

      // an extra key column is reserved for unique keys
      if (unique)
      {
        uniqueStore = new IntStore(null);
        // With more than one key store, for example one key column plus the unique slot, the size
        // is the first key store's capacity; otherwise the current row count.
        int uniques = keyColumnStores.length > 1 ? keyColumnStores[0].capacity : rows;
        if (uniques > uniqueStore.capacity)
          uniqueStore.grow(uniques);
        keyColumnStores[i++] = uniqueStore;
      }

      // A sorted index needs at least one key slot; an empty key falls through to a plain
      // MemoryIndex.
      if (indexCount > 0 && i >= indexCount)
      {
        newIndex = new SortedMemoryIndex(key, filter, filterForward, this, columnStores, sortPropagateMode, filterPropagateMode, rowFlags, keyColumnStores, keyColumns);
        // Once set, needsSortUpdate stays on, making updateRow and insertRow validate against
        // every index first.
        if (key.requiresValidation())
          needsSortUpdate = true;
      }
    }

    if (newIndex == null)
      newIndex = new MemoryIndex(key, filter, filterForward, this, sortPropagateMode, filterPropagateMode, rowFlags);

    // append all the rows to this index; row 0 is the invalid row
    for (int row = 1; row < rowCount; row++)
      newIndex.appendRow(row);

    // number the unique key store after the index is populated.
    if (unique)
    {
      // Each slot from 1 through size() + 1 gets its own number as its value. With 3 indexed rows,
      // slots 1 to 4 get 1 to 4, so every row's key is distinct.
      int indexCount = newIndex.size() + 1 + 1;
      for (int index = 1; index < indexCount; index++)
        uniqueStore.setValue(index, index);
    }

    // Published only after all rows are appended and unique numbers assigned.
    newIndex.publish();
    return newIndex;
  }

  /**
   * Fills the given store up to the current row count.
   */
  final void initIndex(IntStore intStore)
  {
    intStore.fillTo(columnStores[0].capacity, rowCount);
  }

  public void initStatusIndices(StorageDataSet storageSet)
  {
    deferredUpdates = storageSet.isDeferredUpdates();
    // The status indices are built only once, and only with deferred updates on. Their propagate
    // modes 4, 1 and 2 match the flag bits that insertRow, deleteIndicesForRow and updateRow test.
    if (insertedIndex == null && deferredUpdates) {
      insertedIndex = createIndex(storageSet, null, null, null, null, 4, 0);
      deletedIndex = createIndex(storageSet, null, null, null, null, 1, 0);
      updatedIndex = createIndex(storageSet, null, null, null, null, 2, 0);
    }
  }

  public void openStorage(StorageDataSet storageSet, boolean bulkAdd)
  {
    initStatusIndices(storageSet);
  }

  public final int getRowCount()
  {
    return rowCount;
  }

  public boolean isEmpty()
  {
    return getRowCount() <= 1; // the invalid row is allocated up front..
  }

  public boolean hasPendingChanges()
  {
    return true;
  }

  final void refreshRow(int row)
  {
    // The snapshot table is built on first use with cloned columns, is not resolvable, and is what
    // MemoryStore.getSnapshot returns.
    if (tableData == null) {
      tableData = new TableDataSet();
      tableData.setColumns(dataSet.cloneColumns());
      tableData.setResolvable(false);
      tableData.open();
      tempVariant = new Variant();
    }
    tableData.insert(true);
    for (int column = 0; column < columnStores.length; column ++) {
      getValue(row, column, tempVariant);
      tableData.setVariant(column, tempVariant);
    }
    tableData.post();
    // After the values are copied out, the row's status marks, flags and values are cleared.
    updateIndicesForRow(row);
  }

  public final void readRow(long row, Variant[] vars)
  {
    for (int col = 0; col < columnStores.length; col++)
      columnStores[col].loadVariant((int) row, vars[col]);
  }

  public final void getRow(long ordinal, Variant[] vars)
  {
    // The ordinal is looked up in ordinalIndex, so this reads the backup row; ordinalIndex exists
    // only after a plain update has made a backup.
    int row = ordinalIndex.getValue((int) ordinal);
    readRow(row, vars);
  }

  public final void getValue(long row, int column, Variant var)
  {
    columnStores[column].loadVariant((int) row, var);
  }

  public final int getRowFlags(long row)
  {
    return rowFlags.getValue((int) row);
  }

  public final void setRowFlags(long row, int flags)
  {
    rowFlags.setValue((int) row, flags);
  }
}
