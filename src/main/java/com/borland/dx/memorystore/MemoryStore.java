/*
 * Acts as the Store for in-memory datasets: it reports no keys, named indices, locale, referencing
 * sets or attachment, and leaves registration and flushing empty. aggregateMatrix does the real
 * work, building a MemoryData with one store per column on first use and opening it on every call.
 * getSnapshot exposes the table that MemoryData fills when rows are refreshed.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.AggManager;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MatrixData;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Store;
import com.borland.dx.dataset.StoreInternals;
import com.borland.dx.dataset.Variant;

import java.util.Locale;

/**
 * A <code>MemoryStore</code> keeps all data of a <code>StorageDataSet</code> in memory.
 */
public class MemoryStore implements StoreInternals, Store
{
  public boolean hasKey(Object object)
  {
   return false;
  }

  public StoreInternals getStoreInternals()
  {
   return this;
  }

  public Locale getLocale()
  {
   return null;
  }

  public Object lookupByName(String name)
  {
   return null;
  }

  public final boolean hasColumn(Column column)
  {
   int dataType = column.getDataType();
   // Input-stream and object columns return false here even though MemoryData can store them.
   return dataType != Variant.INPUTSTREAM && dataType != Variant.OBJECT;
  }

  public Object getStoreKey(StorageDataSet dataSet)
  {
   // The dataset itself serves as its own key.
   return dataSet;
  }

  public boolean isAttached(StorageDataSet set)
  {
   return false;
  }

  public void removeDataSet(StorageDataSet set)
  {
  }

  public void registerDataSet(StorageDataSet set)
  {
  }

  public void flush()
  {
  }

  public boolean hasIndex(String indexName)
  {
    return false;
  }

  public StorageDataSet[] getReferencingSets(StorageDataSet set)
  {
    return null;
  }

  public StorageDataSet getSnapshot(StorageDataSet set)
  {
    MemoryData data = (MemoryData)MatrixData.getMatrixData(set);
    // Returns the table filled by refreshRow; it stays null until a row has been refreshed.
    if (data != null)
      return data.tableData;
    return null;
  }

  public MatrixData aggregateMatrix(StorageDataSet storageSet, MatrixData existingData, int copyOptions, int primaryKeyOption, AggManager aggManager, boolean bulkAdd)
  {
    if (existingData == null) {
      MemoryData newData = new MemoryData(storageSet);

      // first add the columns
      Column[] columns = storageSet.getColumns();
      if (columns != null)
        for (int i = 0; i < columns.length; i++) {
          Column column = columns[i];
          if (!newData.isSupportedType(column))
            DataSetException.failDataType(column);
          newData.addColumn(column);
        }
      existingData = newData;
    }

    // Runs for both new and existing data, so status indices are set up on the first open with
    // deferred updates.
    existingData.openStorage(storageSet, bulkAdd);
    ((MemoryData)existingData).updateRequiredOrdinals(storageSet);

    return existingData;
  }
}
