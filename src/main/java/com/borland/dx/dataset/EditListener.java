/*
 * Declares callbacks that each receive the DataSet involved: before and after hooks around post,
 * save, delete, open, close, refresh and row change, plus error hooks that get the
 * DataSetException and an ErrorResponse. Hooks declared with throws Exception may throw checked
 * exceptions; EditAdapter supplies no-op bodies for all of them.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

import java.util.EventListener;

public interface EditListener extends EventListener {
  void beforePost(DataSet set) throws Exception;
  void onValueError(DataSet set, Column c, Variant v, DataSetException e, ErrorResponse r);
  void afterSave(DataSet set);
  void beforeRowChange(DataSet set, ReadWriteRow r) throws Exception;
  void beforeClose(DataSet set) throws Exception;
  void beforeDelete(DataSet set);
  void onRowUpdateError(DataSet set, ReadWriteRow r, DataSetException e, ErrorResponse response);
  void beforeSave(DataSet set) throws Exception;
  void afterDelete(DataSet set);
  void onError(DataSet set, DataSetException e, ErrorResponse response);
  void onRowError(DataSet set, ReadWriteRow row, DataSetException e, ErrorResponse response);
  void onRowCompare(DataSet set, ReadWriteRow row, ReadRow match) throws Exception;
  void afterOpen(DataSet set);
  void beforeRefresh(DataSet set) throws Exception;
}
