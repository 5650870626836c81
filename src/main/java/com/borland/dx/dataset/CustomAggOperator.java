/*
 * Aggregate operator whose row callbacks do nothing; ColumnList.countCustomAggregates counts
 * aggregated columns that use this type.
 */
package com.borland.dx.dataset;

public class CustomAggOperator extends AggOperator {
    private static final long VERSION = 1L;

    public void aggregateRow(ReadRow row, long rn) {
    }

    public void aggregateRowFlagged(ReadRow row, long rn, boolean flag) {
    }
}
