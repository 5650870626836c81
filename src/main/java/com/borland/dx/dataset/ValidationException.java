/*
 * Builds and throws DataSetException errors that carry a numeric error code and, where known, the
 * column in error. Each static helper formats a localized message from the Res bundle, picks one
 * of the code constants below, and passes both to throwWithColumn or throwWrapped. Every helper
 * therefore ends by throwing and never returns normally, even though each is declared void. A
 * caller catches the exception and reads getErrorColumn to find the offending column.
 */
package com.borland.dx.dataset;

/**
 *  An extension to <code>DataSetException</code> so that methods
 *  can flag a specific column that is considered in error.
 */

public class ValidationException
    extends DataSetException {
  /**
   * Stays null for every helper that passes no column, so callers must check it before use.
   */
  private Column errorColumn;
  /**
   * Error numbers handed to the DataSetException constructor; each throw helper below passes
   * exactly one of them.
   */
  public static final int INVALID_VALUE                        = 1019;
  public static final int INVALID_STRING                       = 1019;
  public static final int UNSUPPORTED_OPERATION                = 1018;
  public static final int INDEX_INVALID                        = 1017;
  public static final int NOT_INITIALIZED                      = 1016;
  public static final int NOT_OPEN                             = 1015;
  public static final int NOT_FOUND                            = 1014;
  public static final int NO_TABLE_NAME                        = 1013;
  public static final int WRAPPED_EXCEPTION                    = 1012;
  public static final int CONVERSION_FAILED                    = 1011;
  public static final int NOT_EDITABLE                         = 1010;
  public static final int PRECISION_EXCEEDED                   = 1009;
  public static final int VALUE_OUT_OF_RANGE                   = 1008;
  public static final int VALUE_INVALID                        = 1007;
  public static final int NULL_NOT_ALLOWED                     = 1005;
  public static final int EMPTY_VALUE                          = 1004;
  public static final int CALC_FAILED                          = 1003;
  public static final int ILLEGAL_STATE                        = 1002;
  public static final int READ_ONLY_COLUMN                     = 1001;
  private static final int BASE_ERROR_CODE                     = 1000;

  /**
   * Returns the column given at construction, or null when the error was not tied to a column.
   */
  public final Column getErrorColumn() {
    return errorColumn;
  }

  /**
   * When no text is given, a default message from the bundle is used; the original exception
   * becomes the cause and no column is attached.
   */
  public static final void throwConversionError(Exception
                                                rvex, String string,
                                                String text) {
    if (text == null) {
      text = Res.bundle.getString(23);
    }
    throw new ValidationException(CONVERSION_FAILED,
                                  text, null, rvex);
  }

  /**
   * An exception that is already a DataSetException, including a ValidationException, is rethrown
   * as it is, keeping its own code and column; any other exception is wrapped under errnum with it
   * as the cause.
   */
  static final void throwWrapped(int errnum, String errmsg,
                                 Column column, Exception ex) {
    if (ex instanceof DataSetException) {
      throw (DataSetException) ex;
    }
    throw new ValidationException(errnum, errmsg, column, ex);
  }

  /**
   * Central throw point for errors that have no cause; n becomes the error code and column may be
   * null.
   */
  static final void throwWithColumn(int n, String text, Column column) {
    throw new ValidationException(n, text, column);
  }

  /**
   * Keeps ex as the cause through the superclass so the underlying failure stays visible to
   * handlers.
   */
  public ValidationException(int n, String text, Column column, Exception ex) {
    super(n, text, ex);
    this.errorColumn = column;
  }

  public ValidationException(int n, String text, Column column) {
    super(n, text);
    this.errorColumn = column;
  }

  /**
   * A null index name is replaced by a default label from the bundle before the message is
   * formatted.
   */
  public static final void throwIndexNotFound(StorageDataSet storageDataSet,
                                              String indexName) {

    String sortName = indexName;
    if (sortName == null) {
      sortName = Res.lookup(32);
    }
    // The store name is preferred; the table name is used only when the store name is null.
    String string = storageDataSet.getStoreName() == null ?
        storageDataSet.getTableName() :
        storageDataSet.getStoreName();
    String message = Res.bundle.format(106, string, sortName);
    throwWithColumn(ValidationException.INDEX_INVALID, message, null);
  }

  /**
   * Reports the same error as throwIndexNotFound, taking the index name from the sort descriptor.
   */
  public static final void throwSortIndexError(StorageDataSet storageDataSet,
                                               SortDescriptor sortDescriptor) {
    throwIndexNotFound(storageDataSet, sortDescriptor.getIndexName());
  }

  public static final void throwInvalidParameter(String string) {
    String message = Res.bundle.format(69, string);
    throwWithColumn(ValidationException.INVALID_VALUE, message, null);
  }

  static final void throwInvalidKey(String string) {
    String message = Res.bundle.format(87, string);
    throwWithColumn(ValidationException.INVALID_VALUE, message, null);
  }

  public static final void throwInvalidIdentifier(String string) {
    String message = Res.bundle.format(62, string);
    throwWithColumn(ValidationException.INVALID_VALUE, message, null);
  }

  static final void throwInvalidRange(String minVal, String maxVal) {
    String message = Res.bundle.format(8, minVal, maxVal);
    throwWithColumn(ValidationException.INVALID_VALUE, message, null);
  }

  static final void throwUnsupported(String string) {
    String message = Res.bundle.format(140, string);
    throwWithColumn(ValidationException.UNSUPPORTED_OPERATION, message, null);
  }

  static final void throwNoTableName(DataSet dataSet) {
    String message = Res.bundle.format(77, dataSet.getTableName());
    throwWithColumn(ValidationException.NO_TABLE_NAME, message, null);
  }

  /**
   * Uses the wrapped exception's own message as the text, unless throwWrapped rethrows it
   * unchanged.
   */
  static final void throwOperationFailed(Exception exception) {
    throwWrapped(ValidationException.WRAPPED_EXCEPTION, exception.getMessage(), null, exception);
  }

  /**
   * The message names the column and its precision as a decimal string, and the column is attached
   * so callers can locate it.
   */
  static final void throwPrecisionExceeded(Column column) {
    String message = Res.bundle.format(22, new String[] {
                            column.getColumnName(),
                            Integer.toString(column.getPrecision())});
    throwWithColumn(ValidationException.PRECISION_EXCEEDED, message, column);
  }

  /**
   * minVal and maxVal are already formatted strings and go into the message after the column name.
   */
  static final void throwValueOutOfRange(Column column, String minVal,
                                         String maxVal) {
    String message = Res.bundle.format(146, new String[] {
                            column.getColumnName(), minVal, maxVal});
    throwWithColumn(ValidationException.VALUE_OUT_OF_RANGE, message, column);
  }

  static final void throwInvalidValue(Column column, String arg1, String arg2) {
    String message = Res.bundle.format(136, new String[] {column.getColumnName(), arg1, arg2});
    throwWithColumn(ValidationException.VALUE_INVALID, message, column);
  }

  static final void throwNullNotAllowed(Column column) {
    String message = Res.bundle.format(99, new String[] {column.getColumnName()});
    throwWithColumn(ValidationException.NULL_NOT_ALLOWED, message, column);
  }

  /**
   * A null string falls back to a default bundle message; unlike throwNullNotAllowed, no column is
   * attached.
   */
  static final void throwNullError(String string) {
    if (string == null) {
      string = Res.bundle.getString(100);
    }
    throwWithColumn(ValidationException.NULL_NOT_ALLOWED, string, null);
  }

  /**
   * Same null fallback as throwNullError, but under the EMPTY_VALUE code.
   */
  static final void throwEmptyValue(String string) {
    if (string == null) {
      string = Res.bundle.getString(15);
    }
    throwWithColumn(ValidationException.EMPTY_VALUE, string, null);
  }

  static final void throwNotEditable() {
    String message = Res.bundle.getString(128);
    throwWithColumn(ValidationException.NOT_EDITABLE, message, null);
  }

  /**
   * The cause keeps the failure detail, while the message is a fixed bundle text; an existing
   * DataSetException passes through unchanged.
   */
  static final void throwCalcFailed(Exception exception) {
    throwWrapped(ValidationException.CALC_FAILED, Res.bundle.getString(18), null, exception);
  }

  static final void throwInvalidCalculation(String text) {
    String message = Res.bundle.format(18, text);
    throwWithColumn(ValidationException.CALC_FAILED, message, null);
  }

  /**
   * Throws with a fixed bundle message and no column.
   */
  static final void throwNotInitialized() {
    String message = Res.bundle.getString(7);
    throwWithColumn(ValidationException.NOT_INITIALIZED, message, null);
  }

  static final void throwNotOpen() {
    String message = Res.bundle.getString(20);
    throwWithColumn(ValidationException.NOT_OPEN, message, null);
  }

  static final void throwNotFound() {
    String message = Res.bundle.getString(60);
    throwWithColumn(ValidationException.NOT_FOUND, message, null);
  }

  static final void throwIllegalState() {
    String message = Res.bundle.getString(133);
    throwWithColumn(ValidationException.ILLEGAL_STATE, message, null);
  }

  /**
   * The message is fixed text, so the attached column is the only way for a handler to tell which
   * column was read-only.
   */
  static final void throwReadOnlyColumn(Column column) {
    String message = Res.bundle.getString(9);
    throwWithColumn(ValidationException.READ_ONLY_COLUMN, message, column);
  }

}
