/*
 * Receives StatusEvent objects; StatusEvent.dispatchTo calls onStatus.
 */
package com.borland.dx.dataset;

import java.util.EventListener;

public interface StatusListener
    extends EventListener {
  public abstract void onStatus(StatusEvent event);
}
