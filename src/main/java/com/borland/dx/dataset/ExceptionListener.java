package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Interface enabling a class to receive DataExpress's ExceptionEvents.
 */
public interface ExceptionListener extends EventListener {
  /**
   * Called through ExceptionEvent.dispatch with the event being delivered.
   */
  public void onException (ExceptionEvent ev);
}
