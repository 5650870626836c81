/*
 * A row cursor that reads values either from a DataSet set by attachTo or, while dataSet is null,
 * from sourceRow. When bound to a data set, it reads storage directly at internalRow. Whenever
 * needsRefresh is set, it first recomputes its position through the data set's index under that
 * data set's lock. materialize turns it into a self-contained copy: it positions a private
 * DataSetView, or uses rowSource when unbound, then shares that row's variants, state and flags
 * and sets copied. bindSource and detach unregister the iterator from its data set and close the
 * view.
 */
package com.borland.dx.dataset;

import java.util.TooManyListenersException;

public class RowIterator
    extends ReadWriteRow {
  RowIterator parentIterator;

  boolean valid;
  /**
   * When set, getRow, getInternalRow and getVariantStorage recompute the position before use;
   * refreshPosition clears it.
   */
  boolean needsRefresh;

  private boolean detached;
  /**
   * Set by materialize once this row shares a copied row's variants; cleared again by bindSource.
   */
  private boolean copied;
  int rowNumber;
  long internalRow;

  private DataSetView view;
  private ReadWriteRow rowSource;
  private ReadRow sourceRow;
  private DataSet linkedSet;
  private DataSet dataSet;
  /**
   * Reused by each getVariantStorage read from storage, so a returned variant is overwritten by
   * the next such read.
   */
  private RowVariant variantBuffer = new RowVariant();
  private Index index;

  int[] getColumnIndexes() {
    return dataSet.getColumnIndexes();
  }

  public final ReadRow getReadRow() {
    return rowSource;
  }

  public final ReadWriteRow getReadWriteRow() {
    return rowSource;
  }

  public final DataSet getDataSet() {
    return dataSet;
  }

/**
   * Gets the row number associated with this row in the <code>DataSet</code>. Row numbers start with
   * zero. A <code>DataSetException</code> is thrown if no <code>DataSet</code> is linked to this
   * row.
   *
   * @return An integer representing this row's position in the associated <code>DataSet</code>.
   */
  public final int getRow() {
    if (dataSet == null) {
      throwNoDataSet();
    }
    if (needsRefresh) {
      synchronized (dataSet.lock) {
        refreshPosition();
      }
    }
    return rowNumber;
  }

  public final long getInternalRow() {
    if (dataSet == null) {
      throwNoDataSet();
    }
    if (needsRefresh) {
      synchronized (dataSet.lock) {
        refreshPosition();
      }
    }
    return internalRow;
  }

  RowVariant[] getVariantsFor(ColumnList filter) {
    if (dataSet != null) {
      // Unless already copied, the current storage row is read into the view's variant array
      // before the superclass selects the columns in filter.
      this.rowVariants = getView().rowVariants;
      if (!copied) {
        dataSet.storage.data.readRow(getInternalRow(), this.rowVariants);
      }
      return super.getVariantsFor(filter);
    }
    return sourceRow.getVariantsFor(filter);
  }

  private final DataSetView getView() {
    // Created once and kept until releaseView; it takes the data set's storage, sort, master link
    // and row filter at creation time.
    if (view == null) {
      view = new DataSetView();
      synchronized (dataSet.lock) {
        view.setStorageDataSet(dataSet.storage);
        view.setSort(dataSet.getSort());

        view.setMasterLink(dataSet.getMasterLink());

        if (dataSet.getRowFilterListener() != null) {
          try {
            view.setRowFilterListener(dataSet.getRowFilterListener());
          }
          catch (TooManyListenersException ex) {
            ; // this will never happen
          }
        }
        view.open();
      }
    }
    return view;
  }

  final long refreshPosition() {
    rowNumber = index.findPosition(internalRow, rowNumber);
    // When the index reports a different row, the iterator adopts it. A negative position, or a
    // negative row from the index, resets the iterator to row 0 and marks it invalid.
    if (index.getInternalRow() != internalRow) {
      if (rowNumber < 0) {
        rowNumber = 0;
        internalRow = 0;
        valid = false;
      }
      else {
        internalRow = index.getInternalRow();
        valid = true;
        if (internalRow < 0) {
          rowNumber = 0;
          internalRow = 0;
          valid = false;
        }
      }
    }
    needsRefresh = false;
    return internalRow;
  }

  final RowVariant getVariantStorage(int columnIndex) {
    if (dataSet == null) {
      return sourceRow.getVariantStorage(columnIndex);
    }
    if (copied) {
      // A materialized copy answers stored columns from its own variants; other columns are still
      // read from storage.
      if (columnList.columns[columnIndex].isStored()) {
        return this.rowVariants[columnIndex];
      }
    }
    // An empty data set yields the shared null variant without touching storage.
    if ( (rowNumber == 0) && (dataSet.getRowCount() < 1)) {
      return RowVariant.nullVariant;
    }
    if (needsRefresh) {
      synchronized (dataSet.lock) {
        refreshPosition();
      }
    }
    dataSet.storage.getVariantAt(internalRow, columnIndex, variantBuffer);
    return variantBuffer;
  }

  final RowVariant getVariantByName(java.lang.String columnName) {
    return getVariantStorage(columnList.getColumnIndex(columnName));
  }

  final void copyFrom(ReadWriteRow source) {
    // Shares the source's variant array rather than copying it, then calls bindRow and takes over
    // the source's row state and flags.
    this.rowVariants = source.rowVariants;
    source.bindRow(this);
    this.rowState = source.rowState;
    this.rowFlags = source.rowFlags;
  }

  final void materialize() {
    if (!copied) {
      if (rowSource == null) {
        throwNoDataSet();
      }
      if (dataSet != null) {
        // The view is moved to this iterator's storage row before its values are shared.
        getView().setInternalRow(internalRow);
        copyFrom(view);
        view.materialize();
      }
      else {
        rowSource.materialize();
        copyFrom(rowSource);
      }
      copied = true;
    }
    // After the first call sets detached, repeated calls skip this block; bindSource clears copied
    // but not detached.
    if (!detached) {
      if (dataSet != null) {
        view.materialize();
      }
      detached = true;
    }
  }

  void assignVariant(RowVariant source) {
    if (rowSource != null) {
      rowSource.assignVariant(source);
    }
    else {
      throwNoDataSet();
    }
  }

  private final void throwNoDataSet() {
    DataSetException.failNoDataSet();
  }

  public void attachTo(DataSet ds) {

    // bindSource must run before dataSet is replaced, because it unregisters from, and compares
    // against, the previous data set.
    bindSource(ds);
    dataSet = ds;
    linkedSet = ds;
    index = ds.index;
    rowSource = ds;
    ds.addIterator(this);
  }

  private final void bindSource(ReadRow source) {
    if (dataSet != null) {
      dataSet.removeIterator(this);

      // The cached view survives only if the previous source was the data set itself and the view
      // still uses its storage.
      if ( (sourceRow != dataSet) || (view == null) ||
          (dataSet.storage != view.storage)) {
        releaseView();

      }
    }
    sourceRow = source;
    this.rowVariants = source.rowVariants;
    copied = false;
    copyColumnListFrom(source);
    columnList = source.columnList;
  }

  private final void releaseView() {
    if (view != null) {
      view.close();
      view = null;
    }
  }

  final void detach(boolean removeFromDataSet) {
    // With removeFromDataSet false, the iterator stays registered and linkedSet is kept. When
    // linkedSet is set, the view is closed and dataSet is cleared either way.
    if (linkedSet != null) {
      if (removeFromDataSet) {
        linkedSet.removeIterator(this);
        linkedSet = null;
      }
      releaseView();
      dataSet = null;
    }
    columnList = null;
    this.setOwnColumnList(null);
  }
}
