package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Decides per row whether it appears in a view. RowIterator copies its DataSet's listener onto its
 * own private view.
 */
public interface RowFilterListener
    extends EventListener {


  /**
   * Allows the listener to determine whether the row should be included. The row
   * can be rejected by calling the <code>reject</code> method on the
   * <code>RowFilterResponse</code> object passed into this listener method.
   *
   * @param row The row being filtered.
   *
   * @param response Used to determine whether a particular row is excluded or included in the view
   */
  public void filterRow(ReadRow row, RowFilterResponse response);
}
