package com.borland.dx.dataset;

/**
 * Callback mechanism for cancelling a load operation.
 */

public interface LoadCancel {
}
