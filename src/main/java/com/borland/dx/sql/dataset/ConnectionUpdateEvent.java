package com.borland.dx.sql.dataset;

import com.borland.jb.util.ExceptionDispatch;

import java.util.EventListener;
import java.util.EventObject;

/**
 * Describes the opening or closing of a database connection.
 * It is used to inform clients about database connection state changes.
 */

public class ConnectionUpdateEvent extends EventObject
implements ExceptionDispatch {

  /**
   * Indicates the database connection is in the process of opening.
   */
  public static final int CONNECTION_OPENING = 1;

  /**
   * Indicates the database connection has opened.
   */
  public static final int CONNECTION_OPENED = 2;

  /**
   * Indicates the database connection is in the process of closing.
   */
  public static final int CONNECTION_CLOSING = 3;

  /**
   * Indicates the database connection has closed.
   */
  public static final int CONNECTION_CLOSED = 4;

  /**
    * The type of this event
    * @see #CONNECTION_OPENING
    */

  private int eventType;

  /**
   * Must be called before dispatch. Any value other than the four constants, including the default
   * 0, makes dispatch call nothing.
   */
  final void setEventType(int type) {
    eventType = type;
  }

  /**
   * The listener must be a ConnectionUpdateListener, or the cast throws ClassCastException. One
   * event object can be sent again after changing its type.
   */
  public void dispatch(EventListener listener) throws Exception {
    switch(eventType) {
      case CONNECTION_OPENING:
        ((ConnectionUpdateListener)listener).connectionOpening(this); break;
      case CONNECTION_OPENED:
        ((ConnectionUpdateListener)listener).connectionOpened(this); break;
      // Only this callback may throw, and its exception passes straight out of dispatch to the
      // caller.
      case CONNECTION_CLOSING:
        // throws Exception:
        ((ConnectionUpdateListener)listener).connectionClosing(this); break;
      case CONNECTION_CLOSED:
        ((ConnectionUpdateListener)listener).connectionClosed(this); break;
    }
  }

  /**
   * @param source an Object, normally the sender of the event
   */
  public ConnectionUpdateEvent(Object source){
    super(source);
  }
}
