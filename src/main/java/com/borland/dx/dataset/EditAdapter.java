package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

/**
 * Empty implementation of every EditListener method, so a subclass overrides only the hooks it
 * needs. beforeDelete, afterDelete, afterOpen, afterSave and the error hooks declare no checked
 * exceptions, so overrides of those can throw only unchecked ones.
 */
public class EditAdapter implements EditListener {
  /**
   * No action unless overridden.
   **/
  public void onError(DataSet set, DataSetException x, ErrorResponse response) {
  }
  /**
   * No action unless overridden.
   **/
  public void onRowError(DataSet set, ReadWriteRow row, DataSetException x, ErrorResponse response) {
  }
  /**
   * No action unless overridden.
   **/
  public void onRowUpdateError(DataSet set, ReadWriteRow row, DataSetException x, ErrorResponse response) {
  }
  /**
   * No action unless overridden.
   **/
  public void onValueError(DataSet set, Column column, Variant value, DataSetException x, ErrorResponse response) {
  }
  /**
   * No action unless overridden.
   **/
  public void beforeDelete(DataSet set) {
  }
  /**
   * No action unless overridden.
   **/
  public void beforeSave(DataSet set) throws Exception {
  }
  /**
   * No action unless overridden.
   **/
  public void beforeClose(DataSet set) throws Exception {
  }
  /**
   * No action unless overridden.
   **/
  public void afterOpen(DataSet set) {
  }
  /**
   * No action unless overridden.
   **/
  public void beforeRefresh(DataSet set) throws Exception {
  }
  /**
   * No action unless overridden.
   **/
  public void afterDelete(DataSet set) {
  }
  /**
   * No action unless overridden.
   **/
  public void beforeRowChange(DataSet set, ReadWriteRow r) throws Exception {
  }
  /**
   * No action unless overridden.
   **/
  public void afterSave(DataSet set) {
  }
  /**
   * No action unless overridden.
   **/
  public void onRowCompare(DataSet set, ReadWriteRow r, ReadRow r2) throws Exception {
  }
  /**
   * No action unless overridden.
   **/
  public void beforePost(DataSet set) throws Exception {
  }
}
