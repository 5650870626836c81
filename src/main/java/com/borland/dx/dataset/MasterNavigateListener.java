package com.borland.dx.dataset;

/**
 * Listener for MasterNavigateEvents
 */

public interface MasterNavigateListener
    extends java.util.EventListener {
  /**
   * Called just before a dataset is navigated to.
   * @param event the event being fired.
   */
  public void onBeforeNavigate(MasterNavigateEvent event);

  /**
   * Called just after a dataset is navigated to.
   * @param event the event being fired.
   */
  public void onAfterNavigate(MasterNavigateEvent event);
}
