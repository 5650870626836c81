package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Invoked to coerce dataset fields from their internal representation to an
 * external value.
 */

public interface CoerceFromListener
    extends EventListener {
  /**
   * Invoked to coerce dataset fields from their internal representation to an
   * external value.
   * @param set The DataSet from which the internal value is read.
   * @param internal_column A handle to the DataSet Column to be coerced.
   * @param internal_source The value as held by the DataSet.
   * @param external_value The container to receive the external value.
   */
  void coerceFrom(StorageDataSet set, Column internal_column, Variant internal_source, Variant external_value);
}
