package com.borland.dx.dataset;

/**
 * How an aggregated column (calc type 2) gets its value: the operator applied to the values of
 * the aggregated column over each group of rows with equal group column values.
 */
public class AggDescriptor {
  private final String[] groupColumnNames;
  private final String aggColumnName;
  private final AggOperator aggOperator;

  public AggDescriptor(String[] groupColumnNames, String aggColumnName, AggOperator aggOperator) {
    this.groupColumnNames = groupColumnNames;
    this.aggColumnName = aggColumnName;
    this.aggOperator = aggOperator;
  }

  public final String[] getGroupColumnNames() {
    return groupColumnNames;
  }

  public final String getAggColumnName() {
    return aggColumnName;
  }

  public final AggOperator getAggOperator() {
    return aggOperator;
  }
}
