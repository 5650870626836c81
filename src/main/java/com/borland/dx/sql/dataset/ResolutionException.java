package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.StorageDataSet;

public class ResolutionException extends DataSetException {

  /**
   * Transient, so both data set fields are null after deserialization.
   */
  public transient DataSet errorDataSet;
  private transient StorageDataSet[] errorDataSets;


  /**
   * Error codes are offsets from the base 5000, from 5001 for insert up to 5005 for update row.
   */
  public final static int UPDATE_ROW_ERROR = 5000 + 5;

  public final static int RESOLVE_ERROR = 5000 + 4;

  /**
   * Error code: saving a change failed
   */
  public final static int SAVE_ERROR = 5000 + 3;

  /**
   * Error code: deleting a row failed
   */
  public final static int DELETE_ERROR = 5000 + 2;

  /**
   * Error code: insertion of a new row failed
   */
  public final static int INSERT_ERROR = 5000 + 1;

  // the base error code for resolution errors
  private final static int GENERAL_ERROR = 5000;


    /**
     * Gets the list of datasets that have failed during resolution, if given.
     */
  public StorageDataSet[] getErrorDataSets(){
    return this.errorDataSets;
  }

  /**
   * Gets the dataset that failed during resolution, if given.
   */
  public DataSet getDataSet(){
    return this.errorDataSet;
  }

  /**
   * Used for failures across several data sets. errorDataSet stays null.
   */
  public ResolutionException(int errorCode, StorageDataSet[] dataSets, String message){
    super(errorCode, message);
    this.errorDataSets = dataSets;
  }


  /**
   * Used for a single data set. getErrorDataSets returns null.
   */
  public ResolutionException(int code, DataSet dataSet, String msg, Exception originalException) {
    super(code, msg, originalException);
    this.errorDataSet = dataSet;
  }

  // message 7: "An error occurred saving a change to the {0} table"
  static final void throwSaveError(DataSet set, String tableName, Exception originalException) {
    throwResolutionError(ResolutionException.SAVE_ERROR, set, tableName, 7, originalException);
  }


  // message 6: "An error occurred deleting a row in the {0} table"
  static final void throwDeleteError(DataSet set, String tableName, Exception originalException) {
    throwResolutionError(ResolutionException.DELETE_ERROR, set, tableName, 6, originalException);
  }

  // message 1: "An error occurred adding a row to the {0} table"
  static final void throwInsertError(DataSet set, String tableName, Exception originalException) {
    throwResolutionError(ResolutionException.INSERT_ERROR, set, tableName, 1, originalException);
  }

  static final void throwResolutionError(int errorCode, DataSet set, String tableName, int message, Exception originalException) {
    // Data set exceptions keep their own code and message and are not wrapped.
    if (originalException instanceof DataSetException) { // propagate data set exceptions unchanged
      throw (DataSetException) originalException;
    }

    // A null table name is taken from the data set, which must then be non-null.
    if (tableName == null) {
      tableName = set.getTableName();
    }

    String msg = Res.bundle.format(message, new String[] {tableName});

    // Always throws, so callers never continue past it.
    throw new ResolutionException(errorCode, set, msg, originalException);
  }

}
