/*
 * Keeps the aggregate values and calculated pick-list lookups of a StorageDataSet up to date as
 * rows are added, removed or changed. create scans the columns once and builds one AggregateState
 * per distinct aggregate, where columns whose aggregate an existing state accepts through
 * isAggregated share that state. It also keeps a PickListLookup for each calculated lookup column,
 * and returns null when there are neither. The row methods feed each change to every distinct
 * state. When dataSet.aggregateState is set, they also pass that listener a scratch copy of the
 * row filled with its aggregates. A single internal row is repositioned and reused by the
 * position-based methods.
 */
package com.borland.dx.dataset;

public class AggManager {
  private DataRow scratchRow;
  private StorageDataSet dataSet;
  private AggregateState[] aggregators;
  private AggregateState[] columnAggregators;
  private PickListLookup[] operators;
  /**
   * True at each ordinal that has an aggregate or a calculated pick-list lookup.
   */
  private boolean[] activeColumns;
  private InternalRow internalRow;
  /**
   * While true, moveRowAggregates only adds the new row and does not accumulate it against the old
   * one.
   */
  private boolean loading;

  public void setLoading(boolean loading) {
    this.loading = loading;
  }

  public boolean hasAggregate(int ordinal) {
    return activeColumns[ordinal];
  }

  /**
   * Runs the lookup of each column that has an operator, writing into destRow's variant storage at
   * that column's ordinal.
   */
  final void applyVariantAggregates(ReadRow row, ReadWriteRow destRow) {
    if (operators != null) {
      for (int i = 0; i < operators.length; i++) {
        if (operators[i] != null) {
          operators[i].lookupFromRow(row, destRow.getVariantStorage(i));
        }
      }
    }
  }

  /**
   * row and destRow may be the same object, as removeRowFromScratch passes the scratch row for
   * both.
   */
  public void applyRowAggregates(ReadRow row, ReadWriteRow destRow) {
    if (aggregators != null) {
      for (int i = 0; i < aggregators.length; i++) {
        aggregators[i].fillAggregates(row, destRow);
      }
    }
    if (operators != null) {
      applyVariantAggregates(row, destRow);
    }
  }

  public void applyInternalRowAggregates(long pos, ReadWriteRow destRow) {
    internalRow.setInternalRow(pos);
    if (aggregators != null) {
      for (int i = 0; i < aggregators.length; i++) {
        aggregators[i].fillAggregates(internalRow, destRow);
      }
    }
    if (operators != null) {
      applyVariantAggregates(internalRow, destRow);
    }
  }

  /**
   * A lookup operator on column i takes precedence over its AggregateState. The shared internal
   * row is positioned at pos first, so v is read from the stored row there.
   */
  public void updateColumnAggregate(long pos, int i, Variant v) {
    internalRow.setInternalRow(pos);
    if (operators != null && operators[i] != null) {
      operators[i].lookupFromRow(internalRow, v);
    }
    else {
      columnAggregators[i].setAggregateValue(internalRow, i, v);
    }
  }

  public void updateColumnAggregateRow(ReadRow row, int i, Variant v) {
    if (operators != null && operators[i] != null) {
      operators[i].lookupFromRow(row, v);
    }
    else {
      columnAggregators[i].setAggregateValue(row, i, v);
    }
  }

  /**
   * Passes dataSet.aggregateRow, as the listener left it, to the restoreAggregates of every
   * distinct state.
   */
  private final void removeRowAggregates(ReadRow row) {
    for (int i = 0; i < aggregators.length; i++) {
      aggregators[i].restoreAggregates(row, dataSet.aggregateRow);
    }
  }

  // Copies the row into the scratch row and fills in its aggregate values.
  private final void removeRowFromScratch(ReadRow row) {
    // Cleared on each call, so every listener call starts from an empty aggregate row.
    dataSet.aggregateRow.clearValues();
    row.copyTo(scratchRow);
    applyRowAggregates(scratchRow, scratchRow);
  }

  /**
   * Outside loading, every state is given both rows. With a listener set, the old row goes to
   * aggregateAfter and then the new row goes to aggregateBefore, and each call is followed by
   * restoreAggregates.
   */
  public void moveRowAggregates(ReadRow oldRow, ReadRow newRow, long pos) {
    if (loading) {
      addRowAggregates(newRow, pos);
    }
    else {
      for (int i = 0; i < aggregators.length; i++) {
        aggregators[i].accumulate(oldRow, newRow, pos);
      }
      if (dataSet.aggregateState != null) {
        removeRowFromScratch(oldRow);
        dataSet.aggregateState.aggregateAfter(scratchRow, dataSet.aggregateRow);
        removeRowAggregates(oldRow);
        removeRowFromScratch(newRow);
        dataSet.aggregateState.aggregateBefore(scratchRow, dataSet.aggregateRow);
        removeRowAggregates(newRow);
      }
    }
  }

  public void removeRowAggregatesAt(ReadRow row, long pos) {
    for (int i = 0; i < aggregators.length; i++) {
      aggregators[i].accumulateRow(row, pos);
    }
    if (dataSet.aggregateState != null) {
      removeRowFromScratch(row);
      dataSet.aggregateState.aggregateBefore(scratchRow, dataSet.aggregateRow);
      removeRowAggregates(row);
    }
  }

  /**
   * Each state takes the row through accumulateOperators; the listener, if set, then gets
   * aggregateAfter.
   */
  public void addRowAggregates(ReadRow row, long pos) {
    for (int i = 0; i < aggregators.length; i++) {
      aggregators[i].accumulateOperators(row, pos);
    }
    if (dataSet.aggregateState != null) {
      removeRowFromScratch(row);
      dataSet.aggregateState.aggregateAfter(scratchRow, dataSet.aggregateRow);
      removeRowAggregates(row);
    }
  }

  /**
   * aggCount must equal the number of distinct non-null states in columnAggregators, because
   * aggregators is sized by it and filled in first-seen order. scratchRow exists only when a
   * listener is set.
   */
  AggManager(StorageDataSet dataSet, boolean[] activeColumns,
             AggregateState[] columnAggregators, int aggCount, PickListLookup[] pickListAggregates) {
    this.activeColumns = activeColumns;
    aggregators = new AggregateState[aggCount];
    this.columnAggregators = columnAggregators;
    this.operators = pickListAggregates;
    this.dataSet = dataSet;
    this.internalRow = dataSet.createInternalRow();

    if (dataSet.aggregateState != null) {
      scratchRow = new DataRow(dataSet, null, false);
    }
    // Example: ordinals 2 and 5 share state A and ordinal 3 has state B; aggregators becomes [A,
    // B], and each state is prepared once.
    if (columnAggregators != null) {
      int j = -1;
      for (int i = 0; i < columnAggregators.length; i++) {
        if (columnAggregators[i] != null && !isRegistered(columnAggregators[i])) {
          aggregators[++j] = columnAggregators[i];
          aggregators[j].prepare();
        }
      }
    }
  }

  /**
   * Compares by identity; slots not yet filled are null and never match.
   */
  private boolean isRegistered(AggregateState aggregateState) {
    for (int i = 0; i < aggregators.length; i++) {
      if (aggregators[i] == aggregateState) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true only when a new state is created, which is how create counts distinct states. A
   * state that accepts the column is initialised for this ordinal and reused.
   */
  private static boolean addAggregator(AggregateState[] aggregators,
                                       StorageDataSet dataSet,
                                       Column column,
                                       int ordinal) {
    for (int i = 0; i < aggregators.length; i++) {
      AggregateState aggregator = aggregators[i];
      if (aggregator != null) {
        if (aggregator.isAggregated(column)) {
          aggregator.initColumn(dataSet, ordinal);
          aggregators[ordinal] = aggregator;
          return false;
        }
      }
    }
    aggregators[ordinal] = new AggregateState(dataSet, ordinal);
    aggregators[ordinal].initColumn(dataSet, ordinal);
    return true;
  }

  /**
   * Only columns with calc type 2 and an AggDescriptor qualify. Any group column name that the
   * data set cannot find leads to DataSetException.failNoNavigation.
   */
  private static boolean needsAggregate(StorageDataSet dataSet, Column column, int ordinal) {
    if (column.getCalcType() == 2) {
      AggDescriptor aggDescriptor = dataSet.getColumn(ordinal).getAgg();
      if (aggDescriptor == null) {
        return false;
      }
      String columnNames[] = aggDescriptor.getGroupColumnNames();
      if (columnNames != null) {
        for (int i = 0; i < columnNames.length; i++) {
          String columnName = columnNames[i];
          if (dataSet.findColumn(columnName) == null) {
            DataSetException.failNoNavigation();
          }
        }
      }
      return true;
    }
    return false;
  }

  /**
   * Binds every column to the data set. Arrays are allocated on first need at full column count,
   * so they are indexed by ordinal. Example: with 4 columns, a calculated lookup at ordinal 1 and
   * an aggregate at ordinal 3 give activeColumns [F,T,F,T], an operator at index 1 and aggCount 1.
   */
  public static AggManager create(StorageDataSet dataSet) {

    Column[] columns = dataSet.columnList.columns;
    int columnCount = dataSet.columnList.columnCount;
    AggregateState[] aggregates = null;
    PickListLookup[] operators = null;
    boolean[] activeColumns = null;
    int aggCount = 0;

    for (int i = 0; i < columnCount; i++) {
      Column column = columns[i];

      column.bind(dataSet);
      if (column.pickListLookup != null && column.pickListLookup.calculated) {
        if (activeColumns == null) {
          activeColumns = new boolean[columnCount];
        }
        activeColumns[i] = true;
        if (operators == null) {
          operators = new PickListLookup[columnCount];
        }
        operators[i] = column.pickListLookup;
      }
      if (!needsAggregate(dataSet, column, i)) {
        continue;
      }
      if (activeColumns == null) {
        activeColumns = new boolean[columnCount];
      }
      activeColumns[i] = true;
      if (aggregates == null) {
        aggregates = new AggregateState[columnCount];
      }
      if (addAggregator(aggregates, dataSet, columns[i], i)) {
        aggCount++;
      }
    }
    if (aggregates == null && operators == null) {
      return null;
    }
    else {
      return new AggManager(dataSet, activeColumns, aggregates, aggCount, operators);
    }
  }
}
