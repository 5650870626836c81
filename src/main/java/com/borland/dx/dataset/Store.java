package com.borland.dx.dataset;

/**
 * Where a StorageDataSet keeps its rows; the default is a MemoryStore.
 */
public interface Store {
  StoreInternals getStoreInternals();
}
