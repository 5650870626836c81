package com.borland.dx.dataset;

import com.borland.jb.util.DispatchableEvent;

/**
 * Dataset event for a load operation, dispatched to LoadListeners.
 */

public class LoadEvent extends DispatchableEvent {
  /**
   * Assumes every listener it reaches is a LoadListener.
   */
  public void dispatchTo(java.util.EventListener l) {
    ( (LoadListener) l).onLoad(this);
  }

  public LoadEvent(Object source) {
    super(source);
  }
}
