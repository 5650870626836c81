/*
 * Unchecked exception carrying only a message, raised for errors in Variant handling.
 */
package com.borland.dx.dataset;

/**
 * Runtime exception thrown for variant errors.
 */

public class VariantException
    extends RuntimeException {
  public static final void throwVariantError(String msg) throws VariantException {
    throw new VariantException(msg);
  }

  public VariantException(String msg) {
    super(msg);
  }
}
