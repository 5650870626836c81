package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Invoked to coerce a value from its external form to the internal
 * representation of a dataset field.
 */

public interface CoerceToListener
    extends EventListener {
  /**
   * Invoked to coerce a value from its external form to the internal
   * representation of a dataset field.
   * @param set The DataSet to which the internal value belongs.
   * @param internal_column A handle to the DataSet Column to be coerced.
   * @param external_value The external value.
   * @param internal_dest The container to receive the internal value.
   */
  void coerceTo(StorageDataSet set, Column internal_column, Variant external_value, Variant internal_dest);
}
