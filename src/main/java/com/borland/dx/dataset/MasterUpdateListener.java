package com.borland.dx.dataset;

/**
 * Listen for MasterUpdate events.  Events can occur when a master dataSet changes,
 * a columns value changes, or a the master DataSet row is about to change.
 */

public interface MasterUpdateListener
    extends java.util.EventListener {
  /**
   * Every method may throw; dispatch passes the exception on to its caller.
   */
  public void onMasterChanged(MasterUpdateEvent e)
      throws Exception;
  public void onColumnChanged(MasterUpdateEvent e)
      throws Exception;
  public void onRowChanging(MasterUpdateEvent e)
      throws Exception;
}
