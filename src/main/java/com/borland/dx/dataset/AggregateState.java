package com.borland.dx.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * The aggregate values of the columns that share one grouping: for each group of rows with equal
 * group column values, one value per aggregated column. An operator updates its column's value of
 * the group as rows are added and removed; a column without one, or with a CustomAggOperator,
 * takes what the calc-agg-fields listener wrote.
 */
class AggregateState {
  private final String[] groupNames;
  private int[] ordinals = new int[0];
  private AggOperator[] operators = new AggOperator[0];
  private final HashMap<List<Object>, Variant[]> groups = new HashMap<>();
  private StorageDataSet dataSet;

  AggregateState(StorageDataSet dataSet, int ordinal) {
    this.dataSet = dataSet;
    String[] names = dataSet.getColumn(ordinal).getAgg().getGroupColumnNames();
    groupNames = names == null ? new String[0] : names;
  }

  /** A column with the same group columns shares this state. */
  final boolean isAggregated(Column column) {
    String[] names = column.getAgg().getGroupColumnNames();
    return Arrays.equals(groupNames, names == null ? new String[0] : names);
  }

  final void initColumn(StorageDataSet dataSet, int ordinal) {
    int n = ordinals.length;
    ordinals = Arrays.copyOf(ordinals, n + 1);
    operators = Arrays.copyOf(operators, n + 1);
    ordinals[n] = ordinal;
    operators[n] = dataSet.getColumn(ordinal).getAgg().getAggOperator();
  }

  final void prepare() {
    groups.clear();
    for (int i = 0; i < ordinals.length; i++) {
      if (operators[i] != null) {
        Column column = dataSet.getColumn(ordinals[i]);
        operators[i].initialize(dataSet, groupNames, null, column,
                                dataSet.getColumnByName(column.getAgg().getAggColumnName()));
      }
    }
  }

  private Variant[] valuesOf(ReadRow row) {
    List<Object> key = new ArrayList<>(groupNames.length);
    for (int i = 0; i < groupNames.length; i++) {
      key.add(row.getVariantByName(groupNames[i]).getAsObject());
    }
    Variant[] values = groups.get(key);
    if (values == null) {
      values = new Variant[ordinals.length];
      for (int i = 0; i < values.length; i++) {
        values[i] = new Variant(dataSet.getColumn(ordinals[i]).getDataType());
      }
      groups.put(key, values);
    }
    return values;
  }

  private void aggregate(ReadRow row, long pos, boolean add) {
    Variant[] values = valuesOf(row);
    for (int i = 0; i < operators.length; i++) {
      if (operators[i] != null) {
        operators[i].accumulator = values[i];
        operators[i].aggregateRowFlagged(row, pos, add);
      }
    }
  }

  /** A row was added. */
  final void accumulateOperators(ReadRow row, long pos) {
    aggregate(row, pos, true);
  }

  /** A row was removed. */
  final void accumulateRow(ReadRow row, long pos) {
    aggregate(row, pos, false);
  }

  /** A row changed from oldRow to newRow. */
  final void accumulate(ReadRow oldRow, ReadRow newRow, long pos) {
    aggregate(oldRow, pos, false);
    aggregate(newRow, pos, true);
  }

  /** Writes the aggregates of row's group into destRow. */
  final void fillAggregates(ReadRow row, ReadWriteRow destRow) {
    Variant[] values = valuesOf(row);
    for (int i = 0; i < ordinals.length; i++) {
      destRow.getVariantStorage(ordinals[i]).setVariant(values[i]);
    }
  }

  final void setAggregateValue(ReadRow row, int ordinal, Variant value) {
    Variant[] values = valuesOf(row);
    for (int i = 0; i < ordinals.length; i++) {
      if (ordinals[i] == ordinal) {
        value.setVariant(values[i]);
      }
    }
  }

  /** Keeps the values the listener wrote into aggRow for the columns without an operator. */
  final void restoreAggregates(ReadRow row, ReadWriteRow aggRow) {
    Variant[] values = valuesOf(row);
    for (int i = 0; i < ordinals.length; i++) {
      if (operators[i] == null || operators[i] instanceof CustomAggOperator) {
        values[i].setVariant(aggRow.getVariantStorage(ordinals[i]));
      }
    }
  }
}
