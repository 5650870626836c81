/*
 * Builds and throws the data set package's unchecked exception. Each helper picks a numeric code
 * from the ERROR_CODE constants and a message from Res.bundle, then funnels into raise or
 * raiseWithCause, which always throw. The create methods instead return the exception for the
 * caller to throw. A cause is held in an ExceptionChain, and raiseWithCause rethrows a cause that
 * is already a DataSetException rather than wrapping it again. printStackTrace prints a header
 * with the code, then the normal trace, then any chained causes.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.ChainedException;
import com.borland.jb.util.EventMulticaster;
import com.borland.jb.util.ExceptionChain;

import java.io.IOException;
import java.io.PrintStream;
import java.sql.SQLException;

/**
 * Unchecked, so callers of the helpers need no throws clause; the ChainedException side is served
 * by getExceptionChain.
 */
public class DataSetException extends RuntimeException implements ChainedException {
  /**
   * Every void helper here ends by throwing, yet javac sees a normal return, so a caller that must
   * return a value still needs a return or throw after the call.
   */
  static final void failUnsupported(String unsupported) {
    raise(ERROR_CODE_112, Res.bundle.format(53, unsupported));
  }
  static final void failClosed() {
    raise(ERROR_CODE_111, Res.bundle.getString(72));
  }
  static final void failNoRows() {
    raise(ERROR_CODE_110, Res.bundle.getString(51));
  }
  /**
   * Uses the same code as failNoRows, so getErrorCode alone does not tell these two apart; only
   * the message differs.
   */
  static final void failReadOnly() {
    raise(ERROR_CODE_110, Res.bundle.getString(70));
  }
  static final void failNoDataSet() {
    raise(ERROR_CODE_109, Res.bundle.getString(19));
  }
  /**
   * The two arguments fill the message template in order: plainprompt first, then detail.
   */
  public static final void failWithDetail(String plainprompt, String detail) {
    raise(ERROR_CODE_108, Res.bundle.format(124, plainprompt, detail));
  }
  public static final void failNoColumn(String name) {
    raise(ERROR_CODE_107, Res.bundle.format(66, name));
  }
  /**
   * c.getName() runs before raise, so a null c ends in a NullPointerException instead of a
   * DataSetException.
   */
  public static final void failNoSuchClass(Class c) {
    raise(ERROR_CODE_106, Res.bundle.format(135, c.getName()));
  }
  public static final void failNoCurrentRow() {
    raise(ERROR_CODE_105, Res.bundle.getString(135));
  }
  public static final void failInvalidName(String name) {
    raise(ERROR_CODE_104, Res.bundle.format(0, name));
  }
  static final void failNotSorted() {
    raise(ERROR_CODE_102, Res.bundle.getString(144));
  }
  public static final void failNotFound(String n) {
    raise(ERROR_CODE_101, Res.bundle.format(24, n));
  }
  static final void failNoTransaction() {
    raise(ERROR_CODE_100, Res.bundle.getString(118));
  }
  public static final void failNotEditing() {
    raise(ERROR_CODE_97, Res.bundle.getString(26));
  }
  public static final void failNoRecords() {
    raise(ERROR_CODE_95, Res.bundle.getString(29));
  }
  static final void failNotAllowed() {
    raise(ERROR_CODE_90, Res.bundle.getString(145));
  }
  /**
   * Returns the exception without throwing it; the caller decides whether and where to throw.
   */
  public static final DataSetException createDefault() {
    return new DataSetException(ERROR_CODE_88, Res.bundle.getString(68));
  }
  /**
   * Goes through raiseWithCause, so when e is already a DataSetException that one is rethrown and
   * ERROR_CODE_87 and this message are dropped.
   */
  public static final void failFromException(Exception e) {
    raiseWithCause(ERROR_CODE_87, Res.bundle.getString(111), e);
  }
  public static final void failRead(Exception e) {
    raiseWithCause(ERROR_CODE_62, Res.bundle.getString(25), e);
  }
  /**
   * Like createDefault, this returns rather than throws; the constructor makes e the only entry of
   * a new ExceptionChain.
   */
  public static final DataSetException createWithCause(String msg, Exception e) {
    return new DataSetException(ERROR_CODE_85, Res.bundle.format(33, msg), e);
  }
  /**
   * Differs from createWithCause only in code and message template; e is wrapped even when it is
   * itself a DataSetException, since no raiseWithCause check happens here.
   */
  public static final DataSetException createWrapped(String msg, Exception e) {
    return new DataSetException(ERROR_CODE_84, Res.bundle.format(80, msg), e);
  }
  public static final void failIllegalArgument(String msg) {
    raise(ERROR_CODE_83, Res.bundle.format(132, msg));
  }
  public static final void failIllegalState(String msg) {
    raise(ERROR_CODE_82, Res.bundle.format(137, msg));
  }
  public static final void failCause(Exception e) {
    raiseWithCause(ERROR_CODE_81, Res.bundle.getString(79), e);
  }
  public static final void failGeneric(Exception e) {
    raiseWithCause(ERROR_CODE_80, Res.bundle.getString(42), e);
  }
  /**
   * Reads the column name and the set's table name before throwing; they fill the message in that
   * order.
   */
  static final void failBadColumn(DataSet set, Column col) {
    raise(ERROR_CODE_13, Res.bundle.format(40, col.getColumnName(), set.getTableName()));
  }
  /**
   * The row number is turned into text before formatting, e.g. row 7 on column ID gives the
   * arguments "7" and "ID"; shares ERROR_CODE_71 with failWithCause.
   */
  static final void failColumnValue(Exception e, int row, Column col) {
    raiseWithCause(ERROR_CODE_71, Res.bundle.format(12, new String[] {Integer.toString(row), col.getColumnName()}), e);
  }
  /**
   * A null table name is replaced by an empty string, so the message argument is never null.
   */
  public static final void failStorageNotOpen(StorageDataSet ds) {
    String name = ds.getTableName ();
    raise(ERROR_CODE_77, Res.bundle.format(110, new String[] {name != null ? name : ""}));
  }
  /**
   * Same null-name handling as failStorageNotOpen, under ERROR_CODE_76.
   */
  static final void failStorageLocked(StorageDataSet ds) {
    String name = ds.getTableName();
    raise(ERROR_CODE_76, Res.bundle.format(125, new String[] {name != null ? name : ""}));
  }
  static final void failNoStorage() {
    raise(ERROR_CODE_75, Res.bundle.getString(1));
  }
  public static final void failNoIndex() {
    raise(ERROR_CODE_74, Res.bundle.getString(97));
  }
  public static final void failNoSort() {
    raise(ERROR_CODE_73, Res.bundle.getString(27));
  }
  public static final void failColumnInvalid(Column col) {
    raise(ERROR_CODE_72, Res.bundle.format(30, new String[] {col.getColumnName()}));
  }
  static final void failSetNotWritable(DataSet s) {
    raise(ERROR_CODE_41, Res.bundle.format(58, new String[] {s.getTableName()}));
  }
  public static final void failSetNotEditable(DataSet s) {
    raise(ERROR_CODE_40, Res.bundle.format(50, new String[] {s.getTableName()}));
  }
  static final void failWithCause(Exception e, String op) {
    raiseWithCause(ERROR_CODE_71, Res.bundle.format(41, new String[] {op}), e);
  }
  /**
   * The message is e.getMessage(), not a bundle text; an IOException can never be a
   * DataSetException, so it is always wrapped.
   */
  public static final void failIO(IOException e) {
    raiseFromException(ERROR_CODE_79, e);
  }
  /**
   * As with failIO, a SQLException is checked and cannot be a DataSetException, so it is always
   * wrapped with its own message.
   */
  public static final void failSql(SQLException e) {
    raiseFromException(ERROR_CODE_66, e);
  }
  static final void failNoDefault() {
    raise(ERROR_CODE_68, Res.bundle.getString(3));
  }
  /**
   * The data type is passed as its raw int, e.g. type 5 on column PRICE gives the arguments "5"
   * and "PRICE".
   */
  public static final void failDataType(Column col) {
    raise(ERROR_CODE_49,
          Res.bundle.format(147, new String[] {Integer.toString(col.getDataType()), col.getColumnName()}));
  }
  public static final void failNoMetadata() {
    raise(ERROR_CODE_78, Res.bundle.getString(109));
  }
  public static final void failNoValue() {
    raise(ERROR_CODE_67, Res.bundle.getString(126));
  }
  public static final void failCausedBy(Exception e) {
    raiseWithCause(ERROR_CODE_63, Res.bundle.getString(88), e);
  }
  public static final void failNoRowSet() {
    raise(ERROR_CODE_48, Res.bundle.getString(67));
  }
  static final void failNoNavigation() {
    raise(ERROR_CODE_46, Res.bundle.getString(116));
  }
  public static final void failNoCursor() {
    raise(ERROR_CODE_45, Res.bundle.getString(34));
  }
  static final void failNoStreaming() {
    raise(ERROR_CODE_92, Res.bundle.getString(148));
  }
  static final void failNoLocate() {
    raise(ERROR_CODE_44, Res.bundle.getString(85));
  }
  static final void failUnknownType(String what){
    raise(ERROR_CODE_35, Res.bundle.format(64, what));
  }
  public static final void failNoSave() {
    raise(ERROR_CODE_42, Res.bundle.getString(92));
  }
  static final void failNoChanges() {
    raise(ERROR_CODE_39, Res.bundle.getString(45));
  }
  /**
   * The argument is appended to a fixed bundle string with no separator added here, rather than
   * passed through format.
   */
  public static final void failStoreMismatch(String what) {
    raise(ERROR_CODE_38, Res.bundle.getString(74) + what);
  }
  /**
   * Same concatenation as failStoreMismatch, so the value appears verbatim after the fixed text.
   */
  public static final void failFormat(String value){
    raise(ERROR_CODE_51, Res.bundle.getString(141) + value);
  }
  static final void failNoReset() {
    raise(ERROR_CODE_69, Res.bundle.getString(82));
  }
  static final void failNoRefresh() {
    raise(ERROR_CODE_37, Res.bundle.getString(130));
  }
  static final void failNoClose() {
    raise(ERROR_CODE_36, Res.bundle.getString(4));
  }
  static final void failNoOpen() {
    raise(ERROR_CODE_34, Res.bundle.getString(81));
  }
  static final void failNoInsert() {
    raise(ERROR_CODE_33, Res.bundle.getString(71));
  }
  static final void failNoDelete() {
    raise(ERROR_CODE_31, Res.bundle.getString(48));
  }
  static final void failNoPost() {
    raise(ERROR_CODE_30, Res.bundle.getString(13));
  }
  static final void failNoCancel() {
    raise(ERROR_CODE_29, Res.bundle.getString(119));
  }
  static final void failNoRevert() {
    raise(ERROR_CODE_28, Res.bundle.getString(142));
  }
  static final void failNoField(String name) {
    raise(ERROR_CODE_27, Res.bundle.format(5, name));
  }
  public static final void failNoRead() {
    raise(ERROR_CODE_26, Res.bundle.getString(105));
  }
  static final void failNoEdit() {
    raise(ERROR_CODE_24, Res.bundle.getString(98));
  }
  static final void failNoView() {
    raise(ERROR_CODE_23, Res.bundle.getString(149));
  }
  public static final void failNoFilter() {
    raise(ERROR_CODE_22, Res.bundle.getString(120));
  }
  static final void failNoSelect() {
    raise(ERROR_CODE_20, Res.bundle.getString(38));
  }
  public static final void failNoKey() {
    raise(ERROR_CODE_18, Res.bundle.getString(138));
  }
  public static final void failNoDescriptor() {
    raise(ERROR_CODE_16, Res.bundle.getString(56));
  }
  static final void failNoIndexes() {
    raise(ERROR_CODE_15, Res.bundle.getString(102));
  }
  static final void failNoCount() {
    raise(ERROR_CODE_14, Res.bundle.getString(78));
  }
  static final void failNoPosition() {
    raise(ERROR_CODE_12, Res.bundle.getString(31));
  }
  /**
   * Uses the same message template as failNoProperty but a different code, so the two are told
   * apart only through getErrorCode.
   */
  public static final void failNoName(String name) {
    raise(ERROR_CODE_10, Res.bundle.format(114, name));
  }
  static final void failNoCapacity() {
    raise(ERROR_CODE_9, Res.bundle.getString(86));
  }
  public static final void failNoClone() {
    raise(ERROR_CODE_8, Res.bundle.getString(112));
  }
  /**
   * All three numbers are turned into text first; e.g. index 12 with range 0 to 9 formats with
   * "12", "0" and "9".
   */
  public static final void failBounds(int index, int min, int max) {
    raise(ERROR_CODE_6, Res.bundle.format(2, Integer.toString(index), Integer.toString(min), Integer.toString(max)));
  }
  public static final void failNoSnapshot() {
    raise(ERROR_CODE_5, Res.bundle.getString(115));
  }
  public static final void failNoProperty(String name) {
    raise(ERROR_CODE_4, Res.bundle.format(114, name));
  }
  public static final void failNoCommand() {
    raise(ERROR_CODE_1, Res.bundle.getString(91));
  }
  static final void columnListMismatch() {
    raise(ERROR_CODE_103, Res.bundle.getString(150));
  }
  static final void duplicateColumnName() {
    raise(ERROR_CODE_11, Res.bundle.getString(151));
  }
  static final void noColumnName() {
    raise(ERROR_CODE_19, Res.bundle.getString(152));
  }
  static final void nullColumnNames() {
    raise(ERROR_CODE_21, Res.bundle.getString(153));
  }
  static final void indexOutOfRange() {
    raise(ERROR_CODE_2, Res.bundle.getString(154));
  }
  static final void readOnlyColumnList() {
    raise(ERROR_CODE_3, Res.bundle.getString(155));
  }
  static final void missingRequiredKeys() {
    raise(ERROR_CODE_32, Res.bundle.getString(156));
  }
  static final void noSortKeys(String indexName) {
    raise(ERROR_CODE_43, Res.bundle.format(157, indexName));
  }
  static final void requiredKeyIndexExists() {
    raise(ERROR_CODE_50, Res.bundle.getString(158));
  }
  static final void uniqueWithDuplicates() {
    raise(ERROR_CODE_60, Res.bundle.getString(159));
  }
  static final void unsupported() {
    raise(ERROR_CODE_61, Res.bundle.getString(160));
  }
  public static final void failNoLink() {
    raise(ERROR_CODE_64, Res.bundle.getString(161));
  }
  public static final void failNoUpdate() {
    raise(ERROR_CODE_65, Res.bundle.getString(162));
  }
  public static final void failNotQueryProvider() {
    raise(ERROR_CODE_7, Res.bundle.getString(163));
  }
  public static final void noKeyColumns() {
    raise(ERROR_CODE_70, Res.bundle.getString(164));
  }
  /**
   * The SQL text goes into the message as given; wrongUpdateCount below does the same under
   * ERROR_CODE_89.
   */
  public static final void noRowAffected(String sql) {
    raise(ERROR_CODE_86, Res.bundle.format(165, sql));
  }
  public static final void wrongUpdateCount(String sql) {
    raise(ERROR_CODE_89, Res.bundle.format(166, sql));
  }
  public static final void noTableName() {
    raise(ERROR_CODE_91, Res.bundle.getString(167));
  }
  public static final void rowNotFound() {
    raise(ERROR_CODE_93, Res.bundle.getString(168));
  }
  public static final void tooManyRows() {
    raise(ERROR_CODE_94, Res.bundle.getString(169));
  }
  public static final void streamNotResettable(Column column) {
    raise(ERROR_CODE_96, Res.bundle.format(170, column.getColumnName()));
  }
  public static final void unexpectedType() {
    raise(ERROR_CODE_98, Res.bundle.getString(171));
  }
  /**
   * Codes returned by getErrorCode; each name carries its value, and the list skips some values,
   * so not every number in the range has a constant.
   */
  public static final int ERROR_CODE_114 = 114;
  public static final int ERROR_CODE_113 = 113;
  public static final int ERROR_CODE_112 = 112;
  public static final int ERROR_CODE_111 = 111;
  /**
   * Same value as ERROR_CODE_111, so a check against either constant matches the same exceptions.
   */
  public static final int ERROR_CODE_111_ALT = 111;
  public static final int ERROR_CODE_110 = 110;
  public static final int ERROR_CODE_109 = 109;
  public static final int ERROR_CODE_108 = 108;
  public static final int ERROR_CODE_107 = 107;
  public static final int ERROR_CODE_106 = 106;
  public static final int ERROR_CODE_105 = 105;
  public static final int ERROR_CODE_104 = 104;
  public static final int ERROR_CODE_103 = 103;
  public static final int ERROR_CODE_102 = 102;
  public static final int ERROR_CODE_101 = 101;
  public static final int ERROR_CODE_100 = 100;
  public static final int ERROR_CODE_99 = 99;
  public static final int ERROR_CODE_98 = 98;
  public static final int ERROR_CODE_97 = 97;
  public static final int ERROR_CODE_96 = 96;
  public static final int ERROR_CODE_95 = 95;
  public static final int ERROR_CODE_94 = 94;
  public static final int ERROR_CODE_93 = 93;
  public static final int ERROR_CODE_92 = 92;
  public static final int ERROR_CODE_91 = 91;
  public static final int ERROR_CODE_90 = 90;
  public static final int ERROR_CODE_89 = 89;
  public static final int ERROR_CODE_88 = 88;
  public static final int ERROR_CODE_87 = 87;
  public static final int ERROR_CODE_86 = 86;
  public static final int ERROR_CODE_85 = 85;
  public static final int ERROR_CODE_84 = 84;
  public static final int ERROR_CODE_83 = 83;
  public static final int ERROR_CODE_82 = 82;
  public static final int ERROR_CODE_81 = 81;
  public static final int ERROR_CODE_80 = 80;
  public static final int ERROR_CODE_79 = 79;
  public static final int ERROR_CODE_78 = 78;
  public static final int ERROR_CODE_77 = 77;
  public static final int ERROR_CODE_76 = 76;
  public static final int ERROR_CODE_75 = 75;
  public static final int ERROR_CODE_74 = 74;
  public static final int ERROR_CODE_73 = 73;
  public static final int ERROR_CODE_72 = 72;
  public static final int ERROR_CODE_71 = 71;
  public static final int ERROR_CODE_70 = 70;
  public static final int ERROR_CODE_69 = 69;
  public static final int ERROR_CODE_68 = 68;
  public static final int ERROR_CODE_67 = 67;
  public static final int ERROR_CODE_66 = 66;
  public static final int ERROR_CODE_65 = 65;
  public static final int ERROR_CODE_64 = 64;
  public static final int ERROR_CODE_63 = 63;
  public static final int ERROR_CODE_62 = 62;
  public static final int ERROR_CODE_61 = 61;
  public static final int ERROR_CODE_60 = 60;
  public static final int ERROR_CODE_51 = 51;
  public static final int ERROR_CODE_50 = 50;
  public static final int ERROR_CODE_49 = 49;
  public static final int ERROR_CODE_48 = 48;
  public static final int ERROR_CODE_47 = 47;
  public static final int ERROR_CODE_46 = 46;
  public static final int ERROR_CODE_45 = 45;
  public static final int ERROR_CODE_44 = 44;
  public static final int ERROR_CODE_43 = 43;
  public static final int ERROR_CODE_42 = 42;
  public static final int ERROR_CODE_41 = 41;
  public static final int ERROR_CODE_40 = 40;
  public static final int ERROR_CODE_39 = 39;
  public static final int ERROR_CODE_38 = 38;
  public static final int ERROR_CODE_37 = 37;
  public static final int ERROR_CODE_36 = 36;
  public static final int ERROR_CODE_35 = 35;
  public static final int ERROR_CODE_34 = 34;
  public static final int ERROR_CODE_33 = 33;
  public static final int ERROR_CODE_32 = 32;
  public static final int ERROR_CODE_31 = 31;
  public static final int ERROR_CODE_30 = 30;
  public static final int ERROR_CODE_29 = 29;
  public static final int ERROR_CODE_28 = 28;
  public static final int ERROR_CODE_27 = 27;
  public static final int ERROR_CODE_26 = 26;
  public static final int ERROR_CODE_24 = 24;
  public static final int ERROR_CODE_23 = 23;
  public static final int ERROR_CODE_22 = 22;
  public static final int ERROR_CODE_21 = 21;
  public static final int ERROR_CODE_20 = 20;
  public static final int ERROR_CODE_19 = 19;
  public static final int ERROR_CODE_18 = 18;
  public static final int ERROR_CODE_16 = 16;
  public static final int ERROR_CODE_15 = 15;
  public static final int ERROR_CODE_14 = 14;
  public static final int ERROR_CODE_13 = 13;
  public static final int ERROR_CODE_12 = 12;
  public static final int ERROR_CODE_11 = 11;
  public static final int ERROR_CODE_10 = 10;
  public static final int ERROR_CODE_9 = 9;
  public static final int ERROR_CODE_8 = 8;
  public static final int ERROR_CODE_7 = 7;
  public static final int ERROR_CODE_6 = 6;
  public static final int ERROR_CODE_5 = 5;
  public static final int ERROR_CODE_4 = 4;
  public static final int ERROR_CODE_3 = 3;
  public static final int ERROR_CODE_2 = 2;
  public static final int ERROR_CODE_1 = 1;
  public static final int ERROR_CODE_0 = 0;
  /**
   * Code given by the message-only constructor; equal to ERROR_CODE_0, so such exceptions report
   * 0.
   */
  private static final int DEFAULT_CODE = 0;
  /**
   * Returns the static DataSet.globalListeners field, so every caller gets the one multicaster
   * held by DataSet.
   */
  public static final EventMulticaster getExceptionListeners() {
    return DataSet.globalListeners;
  }
  /**
   * Null for exceptions built by the two constructors that take no cause or chain.
   */
  public ExceptionChain getExceptionChain() {
    return exceptionChain;
  }
  public int getErrorCode() {
    return errorCode;
  }
  /**
   * Sends the full output, header and chain included, to System.err through the PrintStream
   * overload.
   */
  public void printStackTrace() {
    printStackTrace(System.err);
  }
  public void printStackTrace(PrintStream s) {
    // The header shows the code modulo 1000, e.g. a code of 1079 would print as 79; every code
    // declared here is below 1000 and prints unchanged.
    s.println(Res.bundle.format(123,
                      getClass().getName(),
                      Integer.toString(getErrorCode() % 1000)));
    // Both branches print the normal trace; the chained causes follow it after a separator line
    // only when a chain exists.
    if (exceptionChain == null)
      super.printStackTrace(s);
    else {
      super.printStackTrace(s);
      s.println(Res.bundle.getString(90));
      exceptionChain.printTo(s);
    }
  }
  /**
   * Declared void but never returns normally; every helper without a cause ends here.
   */
  private static final void raise(int err, String msg) {
    throw new DataSetException(err, msg);
  }
  /**
   * Sets the code and leaves exceptionChain null.
   */
  public DataSetException(int err, String msg) {
    super(msg);
    errorCode = err;
  }
  public DataSetException(String msg) {
    super(msg);
    errorCode = DEFAULT_CODE;
  }
  /**
   * Each call makes a new chain holding t as its single entry.
   */
  public DataSetException(int err, String msg, Throwable t) {
    this(err, msg);
    exceptionChain = new ExceptionChain();
    exceptionChain.append(t);
  }
  /**
   * Keeps the given chain object itself rather than building a new one.
   */
  public DataSetException(int err, String msg, ExceptionChain chain) {
    this(err, msg);
    exceptionChain = chain;
  }
  /**
   * Lets a caller attach a chain it built, instead of a single cause.
   */
  static final void raiseChained(int err, String msg, ExceptionChain chain) {
    throw new DataSetException(err, msg, chain);
  }
  // A cause that already is a DataSetException is rethrown unchanged.
  static final void raiseWithCause(int err, String msg, Throwable t) {
    if (t instanceof DataSetException)
      throw (DataSetException) t;
    // Reached only when t is not a DataSetException; t becomes the only entry of a fresh chain.
    throw new DataSetException(err, msg, t);
  }
  /**
   * e.getMessage() may return null, in which case the thrown exception carries no message.
   */
  public static final void raiseFromException(int err, Exception e) {
    raiseWithCause(err, e.getMessage(), e);
  }
  /**
   * Takes any Throwable rather than only Exception, and otherwise behaves like the other
   * raiseWithCause helpers, under ERROR_CODE_47.
   */
  public static final void failFromThrowable(Throwable e) {
    raiseWithCause(ERROR_CODE_47, Res.bundle.getString(108), e);
  }
  /**
   * Protected and not final, so subclasses may read or replace the chain and the code after
   * construction.
   */
  protected ExceptionChain exceptionChain;
  protected int errorCode;
}
