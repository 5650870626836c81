package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Listens for the onLoad event.
 */

public interface LoadListener
    extends EventListener {
  /**
   * Called with the event from LoadEvent.dispatchTo.
   */
  public void onLoad(LoadEvent e);
}
