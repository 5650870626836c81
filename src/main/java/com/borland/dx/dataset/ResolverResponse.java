/*
 * An ErrorResponse whose code starts at 3, the same value setIgnore stores; isRetry2 tests for
 * code 2.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

public class ResolverResponse
    extends ErrorResponse {

  public final boolean isRetry2() {
    return this.response == 2;
  }

  public final void setIgnore() {
    this.response = 3;
  }

  public ResolverResponse() {
    this.response = 3;
  }
}
