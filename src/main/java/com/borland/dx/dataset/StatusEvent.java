package com.borland.dx.dataset;

import com.borland.jb.util.DispatchableEvent;

import java.util.EventListener;

/**
 * Event that delivers a status code, a message and an optional exception to a StatusListener.
 */
public class StatusEvent
    extends DispatchableEvent {

  private Throwable exception;
  private int code;
  private String message;

  public static final int STATUS_CODE_15 = 15;
  public static final int STATUS_CODE_14 = 14;
  public static final int STATUS_CODE_13 = 13;
  public static final int STATUS_CODE_12 = 12;
  public static final int STATUS_CODE_11 = 11;
  public static final int STATUS_CODE_10 = 10;
  public static final int SQL_ERROR_CODE = 9;
  public static final int REMOTE_FAILURE_CODE = 8;
  public static final int JDBC_VERSION_CODE = 7;
  public static final int JDBC_ERROR_CODE = 6;
  public static final int DNA_ERROR_CODE = 5;
  public static final int RETRY_CANCELED_CODE = 4;
  public static final int RETRY_FAILED_CODE = 3;
  public static final int EXPECT_ONE_RETRY_CODE = 2;
  public static final int INTERNAL_ERROR_CODE = 1;

/**
   * When processing this method, return the exception which caused the event relative to this
   * status or null
   *
   * @return A <code>Throwable</code> value containing an exception or null
   */
  public final Throwable getException() {
    return exception;
  }

/**
   * When processing this method, return a <code>int</code> value indicating the status code for
   * this event.
   *
   * @return A <code>int</code> value indicating an integer status code for this event
   */
  public final int getCode() {
    return code;
  }

/**
   * Sets the <code>String</code> record status message to a more meaningful user message.
   *
   * @param txt A <code>String</code> representing the record status message
   */
  public final void setMessage(String txt) {
    message = txt;
  }

/**
   * When processing this method, return a <code>String</code> value indicating the status message
   * for this event.
   *
   * @return A <code>String</code> value indicating a message associated with this event
   */
  public final String getMessage() {
    return message;
  }

  /**
   * The listener must be a StatusListener, or the cast throws ClassCastException.
   */
  public void dispatchTo(EventListener listener) {
    ( (StatusListener) listener).onStatus(this);
  }

  /**
   * The code is always SQL_ERROR_CODE whatever the exception type. The message is read from the
   * exception, so a null exception throws NullPointerException here, and a message-less exception
   * leaves message null.
   */
  public StatusEvent(Object source, Throwable exception) {
    super(source);
    this.code = SQL_ERROR_CODE;
    this.exception = exception;
    this.message = exception.getMessage();
  }

  /**
   * No exception is attached, so getException returns null.
   */
  public StatusEvent(Object source, int statusCode, String txtStatus) {
    super(source);
    this.code = statusCode;
    this.message = txtStatus;
    this.exception = null;
  }
}
