package com.borland.jb.util;

/**
 * A response starts as OK; subclasses set the protected field, and reset returns it to OK. CANCEL
 * has no predicate.
 */
public class ErrorResponse {
  public static final int OK = 1;
  public static final int CANCEL = 2;
  public static final int RETRY = 3;
  protected int response = 1;

  public final boolean isRetry() {
    return this.response == 3;
  }

  public final boolean isOk() {
    return this.response == 1;
  }

  public final int getResponse() {
    return this.response;
  }

  public final void reset() {
    this.response = 1;
  }
}
