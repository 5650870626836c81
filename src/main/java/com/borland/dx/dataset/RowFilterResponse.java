/*
 * Verdict set by a row filter listener; accepted starts false, so a row is rejected unless accept
 * is called.
 */
package com.borland.dx.dataset;

public class RowFilterResponse {

  boolean accepted;

  public final boolean isAccepted() {
    return this.accepted;
  }

  public final void accept() {
    this.accepted = true;
  }

  public final void reject() {
    this.accepted = false;
  }
}
