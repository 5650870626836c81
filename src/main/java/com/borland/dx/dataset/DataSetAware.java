package com.borland.dx.dataset;

/**
 * A component bound to a data set.
 */
public interface DataSetAware {
  DataSet getDataSet();
}
