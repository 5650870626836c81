/*
 * Loads the rows of a JDBC ResultSet into a StorageDataSet, either all at once, in batches that
 * stay open between calls, or through a TaskRunner. provideRows drives a load: it registers this
 * provider with the query's Database, creates the ResultSet, resolves result columns to dataset
 * columns in prepareFetch, builds a Coercer for type mismatches, and computes row limits before
 * fetching. fetchInto copies each row's columns into cached Variants, coerces them and flushes
 * them to the dataset, and decides whether the ResultSet stays open for releaseSet or prepareSet
 * to continue. closeResultSet ends every load: it binds the old ResultSet, finishes the dataset
 * load, clears the per-load fields and unregisters.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Coercer;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.LoadCancel;
import com.borland.dx.dataset.Provider;
import com.borland.dx.dataset.ProviderHelp;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jb.io.InputStreamToByteArray;
import com.borland.sql.SQLAdapter;

import java.beans.Beans;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * Loads rows from a JDBC ResultSet into a StorageDataSet.
 */
public abstract class JdbcProvider extends Provider
    implements ConnectionUpdateListener, Task, LoadCancel {

  /**
   * Removes any trailing spaces in string.
   * @param p the string being examined
   * @return a string without any trailing spaces.
   */
  static String trimTrailingSpaces(String p) {
    if (p == null) {
      return null;
    }

    // The index walks back over space characters only, not tabs; for "ab  " (length 4) it stops at
    // 2 and "ab" is returned, and an all-space string becomes "".
    int i = p.length();

    while ( (i > 0) && (p.charAt(i - 1) == ' ')) {
      i--;
    }

    // When no space was found the same instance is returned, so no new string is built.
    if (i < p.length()) {
      return p.substring(0, i);
    }
    else {
      return p;
    }
  }

  /**
   * Fetches rows from resultSet and store it in dataSet.
   * @param connection The Database used to fetch rows.
   * @param dataSet The StorageDataSet in which to store the data.
   * @param resultSet The ResultSet to fetch data from.
   */
  final void fetchRows(Database connection, StorageDataSet dataSet,
                       ResultSet resultSet) {
    // A null ResultSet or dataset makes this a silent no-op.
    if (resultSet != null && dataSet != null) {
      synchronized (dataSet) {
        // Storage is reset inside the dataset lock, so no other code that locks the same dataset
        // can run between the reset and the load.
        ProviderHelp.resetStorage(dataSet);
        try {
          this.fetchInto(dataSet, resultSet, ProviderHelp.resolveColumns(
              dataSet, RuntimeMetaData.buildColumns(
              connection, dataSet.getMetaDataUpdate(),
              resultSet), true, false));
        }
        catch (SQLException se) {
          // SQL failures go through failSql and stream failures through failFromThrowable, so
          // callers see DataSetException for both.
          DataSetException.failSql(se);
        }
        catch (IOException ie) {
          DataSetException.failFromThrowable(ie);
        }
      }
    }
  }

  // reusable buffer for InputStream methods
  // ------------------------------------------------------------------------
  private transient byte[] buffer;

/**
 * Reads the whole stream into memory.
   * @param s The inputstream to read data from.
   * @return A stream over the data read, or null if reading failed.
 */
private final synchronized InputStream bufferStream( InputStream s) throws IOException {
     int count = 0;
     byte[] data = null;

     // The 100 KB (102400 byte) read buffer is allocated on first use and reused until
     // closeResultSet clears it.
     if( this.buffer == null){
             buffer = new byte[1024 * 100];
     }

     try {
             // Each chunk is appended by copying into a new array; a 250000 byte stream is read as
             // 102400, 102400 and 45200 bytes, so data grows to 102400, 204800 and then 250000.
             while(( count = s.read( this.buffer)) > 0){
                     if ( data == null){
                             data = new byte[ count];
                             System.arraycopy( buffer, 0, data, 0, count);
                     }else{
                             byte newData[] = new byte[ data.length + count];
                             System.arraycopy( data, 0, newData, 0, data.length);
                             System.arraycopy( buffer, 0, newData, data.length, count);
                             data = newData;
                     }
             }
     }catch(Exception e){
             // Any read error yields null, which the caller stores as a NULL value.
             return null;
     }

     if( data == null){
             // An empty stream becomes a zero-length array, so the caller stores an empty stream
             // rather than NULL.
             data = new byte[0];
     }

     return ( new InputStreamToByteArray(data));
}
  // ------------------------------------------------------------------------

  transient StorageDataSet dataSet;

  private transient ResultSet resultSet;
  private transient StorageDataSet loadDataSet;
  private transient Coercer coercer;
  private transient Column[] columns; // cached columns
  private transient Variant[] rowVariants;
  private transient Variant[] variants; // cached variants for fetch
  private transient boolean deferLoad;
  private transient boolean oneRowLoad;
  private transient TaskRunner loadThread;
  private transient boolean opening;
  private transient boolean registered;
  private transient Column[] resultColumns;
  private transient int[] columnIndexes;
  private   transient boolean resultsLocked;

  private transient boolean cancelRequested;
  private int fetchSize = 8;
  private transient int rowsFetched;
  private transient int maxRows;
  private transient QueryDescriptor query;

  private boolean accumulateResults;

  /**
   * Shared by all instances: once StreamSupport.isStreamable throws, every later check returns
   * false without calling it again.
   */
  private static boolean reflectionFailed = false;


  private static final long serialVersionUID = 1L;

  private static final boolean isBinaryStream( Object o){
          if ( !reflectionFailed){
                  try{
                          return(( StreamSupport.isStreamable( o)));
                  }catch( Throwable t){
                          reflectionFailed = true;
                  }
          }

          return false;
  }

  /**
   *  Fetches data from a ResultSet to a StorageDataSet.
   *
   * @param s target StorageDataSet
   * @param rs source ResultSet
   * @param targetCols target column index for each ResultSet column
   * @throws SQLException from ResultSet failures
   * @throws IOException from stream failures
   */
  final void fetchInto(StorageDataSet s, ResultSet rs, int[] targetCols) throws
      SQLException, IOException, DataSetException {

    // The loop uses 1-based JDBC column numbers, so lastCol is one past the end; with 3 target
    // columns it is 4 and col runs 1, 2, 3.
    int lastCol = targetCols.length + 1;
    InputStream is;
    int column;
    int col = 0;
    boolean limitReached = false;
    boolean reusableStreams;
    Date date;
    Variant v;
    String str;
    long long1;
    boolean trim;
    BigDecimal bd;

    // Null variants mean this is the first call of a load; later calls reuse the cached Variants,
    // columns and target dataset and start on the row the previous call's closing check already
    // moved to.
    if (this.variants == null) {
      if (!rs.next()) {
        closeResultSet(true);

        // An empty result still creates row variants and calls finishLoad, since closeResultSet
        // only finishes a load once variants exist.
        s.createRowVariants(this, fetchSize, deferLoad, oneRowLoad);
        s.finishLoad();
        return;
      }

      this.rowVariants = s.createRowVariants(this, fetchSize, deferLoad, oneRowLoad);
      if (this.coercer != null) {
        // With a coercer, JDBC values go into a separate coerced array and coerceAll later
        // converts them into the dataset's row variants; without one they are written straight
        // into the row variants.
        this.variants = this.coercer.coerceArray(this.rowVariants);
      }
      else {
        this.variants = this.rowVariants;
      }

      this.columns = s.getColumns();
      // Kept so that closeResultSet can call finishLoad on this dataset.
      this.loadDataSet = s;
    }

    reusableStreams = ProviderHelp.needsBufferedStreams(s);

    // use try/finally since an exception may occur within this
    //  method (due to coercions) but not be a DataSetException
    try {

      trim = true;
      // a Borland SQL adapter decides on string trimming and stream buffering
      if (rs instanceof com.borland.sql.SQLAdapter) {
        SQLAdapter sql = (com.borland.sql.SQLAdapter) rs;

        // The adapter's answers decide trimming and buffering: a true result from the second call
        // turns CHAR trimming off, and a true result from the third turns stream buffering off.
        sql.execute(2, null);
        trim = !sql.execute(1, null);

        if (sql.execute(3, null)) {
          reusableStreams = false;
        }

      }

      this.cancelRequested = false;
      // Both are reset on each call, so maxRows limits each batch, not the whole load, and a
      // cancel made before this call is discarded.
      this.rowsFetched = 0;

      do {

        col = 0;

        while (++col < lastCol) // grab selected columns
        {
          // targetCols maps the 1-based result column to a dataset column index, which picks the
          // Variant and column metadata.
          column = targetCols[col - 1];
          v = this.variants[column];
          // The Variant's set type chooses the typed getter; set types with no case leave the
          // Variant unchanged.
          switch (v.getSetType()) {
            case 2:
              byte b = rs.getByte(col);

              // Primitive getters return 0 or false for SQL NULL, so wasNull is needed to tell a
              // NULL apart.
              if (!rs.wasNull()) {
                v.setByte(b);
              }
              else {
                v.setNull();
              }

              break;

            case 10:
              // The scale comes from the dataset column, not from the ResultSet.
              bd = rs.getBigDecimal(col, this.columns[column].getScale());
              if (bd != null) {
                v.setBigDecimal(bd);
              }
              else {
                v.setNull();
              }
              break;

            case 11:
              boolean bl = rs.getBoolean(col);

              if (!rs.wasNull()) {
                v.setBoolean(bl);
              }
              else {
                v.setNull();
              }

              break;

            case 13:
              date = rs.getDate(col);

              if (date != null) {
                v.setDate(date);
              }
              else {
                v.setNull();
              }

              break;

            case 7:
              double d = rs.getDouble(col);

              if (!rs.wasNull()) {
                v.setDouble(d);
              }
              else {
                v.setNull();
              }

              break;

            case 6:
              float f = rs.getFloat(col);

              if (!rs.wasNull()) {
                v.setFloat(f);
              }
              else {
                v.setNull();
              }

              break;

            case 4:
              int i = rs.getInt(col);

              // wasNull is checked only when the value is 0, since a non-zero result cannot come
              // from NULL.
              if (i == 0 && rs.wasNull()) {
                v.setNull();
              }
              else {
                v.setInt(i);
              }

              break;

            case Variant.INPUTSTREAM:
              is = rs.getBinaryStream(col);
              if (is != null) {
                // The stream is copied wholly into memory when the dataset needs buffered streams
                // or StreamSupport reports it streamable, unless an SQLAdapter disabled buffering.
                if (reusableStreams || (isBinaryStream(is))) {
                  is = bufferStream( is);
                }
                // Null here means bufferStream failed while reading.
                if (is != null) {
                  v.setInputStream(is);
                } else {
                  v.setNull();
                }
              } else {
                v.setNull();
              }
              break;

            case 5:
              long1 = rs.getLong(col);

              if (!rs.wasNull()) {
                v.setLong(long1);
              }
              else {
                v.setNull();
              }

              break;

            case 3:
              short s2 = rs.getShort(col);

              if (!rs.wasNull()) {
                v.setShort(s2);
              }
              else {
                v.setNull();
              }

              break;

            case Variant.STRING:
              str = rs.getString(col);

              if (str != null) {
                // Only CHAR columns are trimmed, and only when trimming is on; "abc  " is stored
                // as "abc".
                if (trim && this.columns[column].getSqlType()
                    == Types.CHAR && str != null) {
                  str = JdbcProvider.trimTrailingSpaces(str);
                }

                v.setString(str);
              }
              else {
                v.setNull();
              }

              break;

            case 14:
              Time time = rs.getTime(col);

              if (time != null) {
                v.setTime(time);
              }
              else {
                v.setNull();
              }

              break;

            case 15:
              Timestamp stamp = rs.getTimestamp(col);

              if (stamp != null) {
                v.setTimestamp(stamp);
              }
              else {
                v.setNull();
              }

              break;

            case Variant.OBJECT:
              Object o = rs.getObject(col);
              if (o != null) {
                v.setObject(o);
              } else {
                v.setNull();
              }
              break;
          }

        }

        if (this.coercer != null) {
          this.coercer.coerceAll(this.columns, this.rowVariants);
        }

        // Stores the filled row, with fetchSize as passed to createRowVariants.
        s.flushRows(fetchSize);

        // break out if cancelled or max rows reached

        if (this.cancelRequested ||
            (this.maxRows > 0 && ++this.rowsFetched >= this.maxRows)) {
          // rowsFetched advances only when maxRows is positive; with maxRows 25 the 25th row of
          // the call sets limitReached.
          limitReached = true;
          break; // break started in try
        }
      }
      while (rs.next());
    }
    finally {

      // keep the ResultSet open only if more rows remain for a later fetch
      if (this.cancelRequested || !limitReached ||
          this.query.getLoadOption() == 0 ||
          this.query.getLoadOption() == 1 ||
          !rs.next()) {
        // The ResultSet stays open only when the limit, not a cancel, ended the loop, the load
        // option is neither 0 nor 1, and another row exists; that final rs.next() leaves the
        // cursor on the unread row that the next call's do-while stores first.
        closeResultSet(true);
      }
    }
  }

  // ----------------------------------------------------------------------

  void closeQuietly() {
    try {
      // Used on error paths, where a second failure while closing must not hide the first.
      closeResultSet(true);
    }
    catch (Exception e) {}
  }

  public final void cancel() {
    // Only sets a flag, which fetchInto checks after each stored row, so the current row finishes
    // first.
    this.cancelRequested = true;
  }

  abstract void handleError(Exception e);

  abstract ResultSet createResultSet() throws SQLException;

  ResultSet openResultSet() throws SQLException {
    // Returning null disables the single retry in fetchRetry; an override can return a fresh
    // ResultSet.
    return null;
  }

  abstract void bindResultSet(ResultSet rsOld) throws SQLException;

  private void fetchRetry(boolean reopen) throws SQLException, DataSetException {

    try {
      fetchInto(this.dataSet, this.resultSet,  columnIndexes);
    } catch (IOException ioe) {
      DataSetException.failFromThrowable(ioe);
    }
    catch (SQLException connFailure) {

      // retry once with a reopened ResultSet if no row was fetched yet
      if (reopen && this.rowsFetched == 0 &&
          (this.resultSet = openResultSet()) != null) {
        // A failed fetch is retried once, with reopen false, only if no row was counted and a new
        // ResultSet was opened; the assignment replaces the failed ResultSet.
        fetchRetry(false);
      }
      else {
        DataSetException.failFromThrowable(connFailure);
      }

    }
  }

  public void execute() throws Exception {
    // Task entry point used for the deferred load; it allows one reopen-and-retry.
    fetchRetry(true);
  }

  synchronized void registerWithDatabase(boolean register) {

    // The query's Database holds the provider list, so setQuery must have been called first.
    Database c = query.getDatabase();

    if (register) {
      c.addProvider(this);
    }
    else {
      c.removeProvider(this);
    }

    // Tracks whether a load still holds an open ResultSet; closeResultSet uses it to unregister.
    this.registered = register;
  }

  void assertNotRegistered() {
    if (this.registered) {
      // A provider still registered has an open ResultSet, so starting another load or closing the
      // connection fails.
      DataSetException.failNoRead();
    }
  }

  public void connectionClosed(ConnectionUpdateEvent e) {}

  public void connectionClosing(ConnectionUpdateEvent e) throws Exception {
    // Closing the connection while a load is still registered fails here.
    assertNotRegistered();
  }

  public void connectionOpened(ConnectionUpdateEvent e) {}
  public void connectionOpening(ConnectionUpdateEvent e) {}

  static Coercer createCoercer(StorageDataSet s) {
    Coercer coercer = null;
    Variant[] modVariants = null;
    // startIndex and endIndex bound the mismatched columns; with five columns mismatched at 1 and
    // 3 they become 1 and 4, and slots 0, 2 and 4 stay null.
    int startIndex = 0, endIndex = 0, length = s.getColumnCount();

    for (int i = 0; i < length; i++) {
      Column c = s.getColumn(i);

      int sqlType = c.getSqlType();
      // Columns with SQL type NULL are never coerced.
      if (sqlType != Types.NULL) {
        int dataType = RuntimeMetaData.sqlTypeToDataType(sqlType);
        if (c.getDataType() != dataType) {
          if (modVariants == null) {
            modVariants = new Variant[length];
            startIndex = i;
          }
          endIndex = i + 1;
          modVariants[i] = new Variant(dataType);
        }
      }
    }

    if (modVariants != null) {
      coercer = new Coercer(s, modVariants, startIndex, endIndex);
    }

    // Null when every column's data type matches its SQL type, and fetchInto then writes straight
    // into row variants.
    return coercer;
  }

  // Called just before fetching.
  private final void prepareFetch() throws SQLException {
    // The first fetch builds columns from ResultSet metadata and passes them to
    // applyColumnMetaData; later fetches first try the resolve with both flags false and return
    // when it succeeds.
    if (this.resultColumns == null) {
      this.resultColumns = RuntimeMetaData.buildColumns(this.query.
          getDatabase(), this.dataSet.getMetaDataUpdate(), this.resultSet);
      applyColumnMetaData(this.resultColumns);
    }
    else {
      try {
        this.columnIndexes = ProviderHelp.resolveColumns(this.dataSet,
            this.resultColumns, false, false);
        this.coercer = JdbcProvider.createCoercer(this.dataSet);
        return;
      }
      catch (Exception ex) {}
    }

    this.columnIndexes = ProviderHelp.resolveColumns(this.dataSet, this.
        resultColumns, true, this.isAccumulating());
    this.coercer = JdbcProvider.createCoercer(this.dataSet);
  }

  void applyColumnMetaData(Column[] cols) {}

  // ----------------------------------------------------------------------

  void closeResultSet(boolean bindRows) throws SQLException {
    // Called with false while opening is set, it does nothing, so prepareSet cannot close a
    // ResultSet that provideRows is still preparing.
    if (!bindRows && this.opening) {
      return;
    }

    ResultSet rs;
    try {
      try {
        if ((rs = resultSet) != null) {
          // The subclass receives the old ResultSet before the field is cleared.
          bindResultSet(rs);
        }

      } finally  {
        this.resultSet = null;
        if (this.variants != null) {
          // finishLoad runs only if fetchInto had created variants for this load.
          this.loadDataSet.finishLoad();
        }
      }
    } finally {
      // Per-load state is cleared and the provider unregistered even when binding or finishLoad
      // throws.
      this.buffer = null;

      this.variants = null;
      this.rowVariants = null;
      this.loadDataSet = null;
      this.resultSet = null;

      if (this.registered) {
        registerWithDatabase(false);
      }
    }
  }


  void resetAndClose() throws SQLException {
    // Dropping the resolved columns makes the next prepareFetch rebuild them from metadata.
    this.columnIndexes = null;
    this.resultColumns = null;
    closeResultSet(true);
  }

  boolean hasData() {
    if (resultsLocked) {
      return true;
    }
    // Locked results always count as data; otherwise only pending changes in the dataset do.
    return this.dataSet != null && ProviderHelp.hasChanges(this.dataSet);
  }

  void setResultsLocked(boolean b) {
    if (this.dataSet != null && b) {
      // Locking makes the dataset editable; unlocking leaves its editability as it is.
      ProviderHelp.setEditable(this.dataSet, true);
    }
    this.resultsLocked = b;
  }

  // ----------------------------------------------------------------------

  private boolean isAccumulating() {
    return accumulateResults;
  }

  /**
   * Sets whether loaded results are accumulated.
   * @param accumulateResults true to accumulate results
   */
  public void setAccumulateResults(boolean accumulateResults) {
    this.accumulateResults = accumulateResults;
    // Locks results too, so hasData returns true and the next provideRows calls resetAndClose
    // first.
    setResultsLocked(true);
  }

  /**
   * Returns whether loaded results are accumulated.
   * @return true if results are accumulated.
   */
  public boolean isUpdatable() {
    return accumulateResults;
  }

  /**
   * Sets whether rows are loaded as inserted rows.
   * @param loadByInserts if true loads inserted rows
   */
  public void setLoadAsInserted(boolean loadByInserts) {
    if (loadByInserts) {
      // fetchSize is the value handed to createRowVariants and flushRows.
      fetchSize = 4;
    }
    else {
      fetchSize = 8;
    }
  }

  void setQuery(QueryDescriptor q) {
    this.query = q;
  }

  void setDataSet(StorageDataSet s) {
    if (s != null && this.dataSet != null && this.dataSet != s) {
      // Assigning a different dataset while one is set goes through createDefault before the field
      // is replaced.
      DataSetException.createDefault();
    }
    this.dataSet = s;
  }

  // check both loadOption and maxRows
  private void computeLoadLimits() {
    int loadOption;

    // Reset first so the design-time path returns with neither deferral nor one-row loading.
    this.deferLoad = false;
    this.oneRowLoad = false;

    loadOption = this.query.getLoadOption();

    if (Beans.isDesignTime()) {
      this.maxRows = this.dataSet.getMaxDesignRows();
      // A non-zero limit is clamped to one row under load option 4; zero stays zero.
      if (this.maxRows != 0 && loadOption == 4) {
        this.maxRows = 1;
      }
      return;
    }

    if (loadOption == 4) {
      this.oneRowLoad = true;
    }

    this.maxRows = this.dataSet.getMaxRows();
    if (this.maxRows != 0 && loadOption == 4) {
      this.maxRows = 1;
    }

    if (this.maxRows == -1 && loadOption == 2) {
      // A maxRows of -1 under load option 2 becomes a batch of 25 rows.
      this.maxRows = 25;
    }

    // Deferral applies only to load option 1 and only when no master link is active.
    this.deferLoad = loadOption == 1 &&
        !this.dataSet.isMasterLinkActive();

  }

  /**
   * Finishes or cancels a pending load and closes the ResultSet.
   * @param dataSet Target dataSet to be loaded.
   * @param scrollable if true, the remaining rows are loaded.
   */
  public synchronized void prepareSet(StorageDataSet dataSet,
                                      boolean scrollable) {

    try {
      TaskRunner t;

      if ( (t = this.loadThread) != null) {
        // A non-scrollable request cancels the deferred load before waiting; a scrollable one lets
        // it finish.
        if (!scrollable) {
          cancel();
        }
        t.awaitCompletion();
      }
      else if (scrollable && this.resultSet != null && !this.opening) {
        // -1 fails the maxRows > 0 test in fetchInto, so every remaining row is fetched.
        this.maxRows = -1;
        fetchRetry(false);
      }

      closeResultSet(false);
    }
    catch (SQLException se) {
      DataSetException.failSql(se);
    }
  }


  /**
   * Fetches the next block of rows if more rows are pending.
   * @param dataSet StorageDataSet.
   */
  public void releaseSet(StorageDataSet dataSet) {
    // Nothing is fetched during a deferred load, while opening, or once the ResultSet is closed.
    if ( !needsResolve(dataSet)) {
      return;
    }

    try {
      fetchRetry(false);
    }
    catch (Exception e) {
      DataSetException.failFromException(e);
    }
  }


  /**
   * Returns whether more rows can be fetched from the open ResultSet.
   * @param dataSet StorageDataSet.
   * @return true if more rows can be fetched.
   */
  public boolean needsResolve(StorageDataSet dataSet) {
    return !this.deferLoad && this.resultSet != null && !this.opening;
  }

  /**
   * Loads the rows into the DataSet.
   * @param dataSet Target dataSet to be loaded.
   * @param append if true, rows are only loaded when the query executes on open.
   */
  public void provideRows(StorageDataSet dataSet, boolean append) {
    setDataSet(dataSet);

    // With append set, rows are loaded only for queries marked execute-on-open.
    if (append && !this.query.isExecuteOnOpen()) {
      return;
    }

    assertNotRegistered();

    registerWithDatabase(true);

    try {
      if (hasData()) {
         resetAndClose();
         // resetAndClose unregistered the provider through closeResultSet, so registration is
         // repeated.
         registerWithDatabase(true); // resetAndClose unregistered it
      }

      this.resultSet = createResultSet();

      // While opening is set, needsResolve returns false and closeResultSet(false) returns at
      // once.
      this.opening = true;
      prepareFetch();
      setResultsLocked(false);
      this.opening = false;

      computeLoadLimits();


      // A limit of 0 closes the ResultSet without loading rows; since no variants exist,
      // finishLoad is not called.
      if (this.maxRows == 0) {
        closeResultSet(true);
      }
      else if (!this.deferLoad) {
      fetchRetry( true);
      } else {
              // The deferred load hands this Task to a TaskRunner; prepareSet later waits on it
              // through loadThread.
              this.loadThread = new TaskRunner(this);
              this.loadThread.start();
      }
}
    catch (Exception e) {
      // Clears opening before closeQuietly, since closeResultSet(false) would otherwise skip while
      // it is set.
      this.opening = false;
      closeQuietly();
      handleError(e);
    }
  }

}
