/*
 * No-op ColumnChangeListener, so subclasses override only the callback they need.
 */
package com.borland.dx.dataset;

public class ColumnChangeAdapter
    implements ColumnChangeListener {

  public void columnChanged(DataSet set, Column c, Variant newValue) {

  }

  public void columnChangeRequested(DataSet set, Column c, Variant newDBValue) throws
      Exception, DataSetException {

  }

}
