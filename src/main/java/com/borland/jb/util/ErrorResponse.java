/*
 * Holds a response code: OK, CANCEL or RETRY. It starts at OK, subclasses can set the protected
 * field, and reset returns it to OK.
 */
package com.borland.jb.util;

public class ErrorResponse {
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int RETRY = 3;
  protected int response = OK;

  public final boolean isRetry() {
    return this.response == RETRY;
  }

  public final boolean isOk() {
    return this.response == OK;
  }

  public final int getResponse() {
    return this.response;
  }

  public final void reset() {
    this.response = OK;
  }
}
