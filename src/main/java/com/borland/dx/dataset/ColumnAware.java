package com.borland.dx.dataset;

/**
 * A component that shows or edits one column of a data set.
 */
public interface ColumnAware extends DataSetAware {
  void setDataSet(DataSet dataSet);

  void setColumnName(String columnName);

  String getColumnName();
}
