/*
 * Operations on a backing store. It resolves handles by name or data set; checks keys, columns and
 * indexes; registers, removes and snapshots data sets; aggregates MatrixData; and flushes.
 */
package com.borland.dx.dataset;

import java.util.Locale;

public interface StoreInternals {

  /**
   * ReferencingForeignKey passes the handle from lookupByName here when releasing it and ignores
   * the result.
   */
  public boolean hasKey(Object storeKey);

  public Object lookupByName(java.lang.String name);

  public boolean hasColumn(Column column);

  public Object getStoreKey(StorageDataSet dataSet);

  public StorageDataSet getSnapshot(StorageDataSet dataSet);

  Locale getLocale();

  boolean hasIndex(String indexName);

  boolean isAttached(StorageDataSet dataSet);

  void removeDataSet(StorageDataSet dataSet);

  StorageDataSet[] getReferencingSets(StorageDataSet returnFirst);

  void registerDataSet(StorageDataSet dataSet);

  MatrixData aggregateMatrix(com.borland.dx.dataset.StorageDataSet view,
                             MatrixData data, int start, int end,
                             com.borland.dx.dataset.AggManager manager,
                             boolean restart);

  void flush();
}
