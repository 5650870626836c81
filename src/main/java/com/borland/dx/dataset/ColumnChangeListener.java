package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * <p>Notified of column value changes.
 * <code>columnChangeRequested</code> is an "intent to change" event that
 * may throw an exception to prevent the change from taking place.
 * <code>columnChanged()</code> is notified of a change.
 */
public interface ColumnChangeListener
    extends EventListener {

  /**
   * <p>Notified of a column value change.
   */
  public void columnChanged(DataSet set, Column c, Variant newValue);

  /**
   * Notified of an intended column value change; may throw an exception
   * to prevent it.
   */
  public void columnChangeRequested(DataSet set, Column c, Variant newDBValue) throws
      Exception, DataSetException;

}
