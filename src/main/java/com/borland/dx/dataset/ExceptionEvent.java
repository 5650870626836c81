package com.borland.dx.dataset;

import com.borland.jb.util.DispatchableEvent;

import java.awt.Component;
import java.util.EventListener;

/**
 * Receive a DataSet's ExceptionEvents via an ExceptionListener.
 */
public class ExceptionEvent extends DispatchableEvent {
  private Throwable exception;
  private Component component;

  public Component getComponent() {
    return component;
  }
  /**
   * The data set this event comes from.
   */
  public DataSet getDataSet() {
    // When the event was built with a null data set, the source is the empty string and this cast
    // throws ClassCastException.
    return (DataSet) source;
  }
  /**
   * The exception associated with this event.
   */
  public Throwable getException() {
    return exception;
  }

  /**
   * target must be an ExceptionListener, or the cast throws.
   */
  public void dispatchTo(EventListener target) {
    ((ExceptionListener) target).onException(this);
  }
  /**
   * Construct a new ExceptionEvent. An empty string stands in as the
   * source when no data set is given.
   */
  public ExceptionEvent (DataSet src, Component comp, Throwable exception) {
    super (src == null ? "" : src);
    this.exception = exception;
    this.component = comp;
  }
}
