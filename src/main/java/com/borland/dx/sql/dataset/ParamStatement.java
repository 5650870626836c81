/*
 * Keeps one JDBC prepared statement, or a cache of several indexed by statement, together with the
 * columns bound to its parameters and a flag word for each binding. A caller first calls reset,
 * then addColumn for each column, and then trimColumns, whose result says whether the bindings
 * differ from the last pass. It then prepares the Sql, built with appendWhere and
 * appendColumnName, and binds values with setParams or setParam before executeUpdate. appendWhere
 * and setParams walk the same slots with the same flag test, so each "?" lines up with its
 * parameter index. setup picks either single-statement mode or per-index arrays and swaps the
 * current columns, flags, Sql and statement to the chosen index.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Coercer;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.borland.jb.io.InputStreamToByteArray;
import com.borland.jb.util.FastStringBuffer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;

/**
 *  This class stores prepared statements, column bindings with their flags
 *  and a dirty flag.
 */
class ParamStatement {

  /**
   * Bit flags OR-ed per binding. FLAG_KEY puts the column in the WHERE clause. FLAG_KEY together
   * with FLAG_NULL writes "IS NULL" instead of "?", so setParams binds no value for that column.
   */
  static final int FLAG_MODIFIED = 0x10;
  static final int FLAG_ORIGINAL = 0x08;
  static final int FLAG_WHERE = 0x04;
  static final int FLAG_KEY = 0x02;
  static final int FLAG_NULL = 0x01;

  protected PreparedStatement statement; // the active Statement
  private String statementSql;           // the active Sql string
  protected char identifierQuoteChar;
  private boolean padStrings;
  private boolean castStrings;
  /**
   * When false, trimColumns always reports dirty, whatever the bindings are.
   */
  boolean cacheEnabled;
  private Coercer coercer;

  protected Column[] columns;            // the columns used
  protected int[] columnFlags;           // flags of each column
  /**
   * Length of the current binding arrays. columnIndex must stay below it, or addColumn indexes
   * past the arrays.
   */
  protected int columnCount;

  // These members cache different statements,
  // each with its own columns and flags.
  //
  protected int columnIndex;             // index of current column being added

  /**
   * Used only when statementCount > 1. setup points columns, columnFlags and statement at one
   * entry, so each index keeps its own bindings between switches.
   */
  private Column[][] columnsPerStatement;
  private int[][] flagsPerStatement;
  private String[] statementSqls;

  private PreparedStatement[] statements; // all the cached statements

  /**
   * Set by addColumn when a slot's column or flags differ from the previous pass; cleared only by
   * reset.
   */
  private boolean dirty;                 // whether the statement was modified
  private DataSet dataSet;               // related DataSet

  private int statementIndex;            // cache index of current statement
  private int statementCount;            // number of statements cached
  private int[] statementColumnCounts;   // number of columns for each statement
  private int queryTimeout;

  protected Database database;

  //Statement helper functions
  //

  protected final void setParams(int startIndex,
                                 Variant[] par) throws SQLException {
    // Only non-NULL key slots get a "?" from appendWhere, so only they consume a parameter
    // position. Example: slots KEY(a), KEY|NULL(b), KEY(c) with startIndex 0 bind a at 0 and c at
    // 1 (JDBC positions 1 and 2). Each value is taken from par by the column's ordinal, not by its
    // slot.
    for (int i = 0; i < columnIndex; i++) {
      int flags = columnFlags[i];
      if ((flags & FLAG_KEY) != 0 && (flags & FLAG_NULL) == 0) { // param
        Column column = columns[i];
        setParam(startIndex++, column, par[column.getOrdinal()]);
      }
    }
  }

  protected final void appendWhere(FastStringBuffer w) {
    boolean mFirst = true;
    Column c;
    w.appendString(" WHERE ");
    for (int i = 0; i < columnIndex; i++) {
      int columnFlag = columnFlags[i];
      if ( (columnFlag & FLAG_KEY) != 0) {
        c = columns[i];
        // " AND " goes only between key columns. With quote char q and keys a and b, where b is
        // null, the text is " WHERE qaq = ? AND qbq IS NULL".
        if (! (mFirst))w.appendChars(' ', 'A', 'N', 'D', ' ');
        mFirst = false;
        appendColumnName(c, w);
        if ( (columnFlag & FLAG_NULL) != 0)w.appendString(" IS NULL");
        else w.appendChars(' ', '=', ' ', '?');
      }
    }
  }

  protected final void appendColumnName(Column column, FastStringBuffer sb) {
    String serverColumnName = column.getServerColumnName();
    if (identifierQuoteChar != 0) {
      // Qualification happens only when a quote char is set. The table name falls back to the
      // column's DataSet and is appended unquoted.
      if (database.qualifyColumnNames()) {
        String s = column.getTableName();
        if (s == null) {
          s = column.getDataSet().getTableName();
        }
        sb.appendString(s);
        sb.appendChar('.');
      }
      sb.appendChar(identifierQuoteChar);
      sb.appendString(serverColumnName);
      sb.appendChar(identifierQuoteChar);
    }
    else {
      sb.appendString(serverColumnName);
    }
  }

  // used to remove older Column bindings
  protected final boolean trimColumns() {
    if (cacheEnabled) {
      // A shorter pass leaves stale bindings past columnIndex. Clearing them changes the statement
      // shape, so dirty is set. The null check skips clearing when those slots are already empty.
      if (columnIndex < columnCount && columns[columnIndex] != null) {
        for (int i = columnIndex; i < columnCount; ++i) {
          columns[i] = null;
          columnFlags[i] = 0;
        }
        dirty = true;
      }
    }
    else dirty = true;
    return dirty;
  }

  /**
   * Set a parameter from the variant.
   *
   * The index is 0-based.
   * Strings may be padded to full length before being set for fixed length columns.
   */
  protected final void setParam(int index, Column column, Variant par)
      throws SQLException, DataSetException {
    int parType = 0;
    // Prepares lazily when no statement is open, for example after closeAll or after a switch to a
    // cache index that has no statement yet.
    if (statement == null) {
      prepare(statementSql);
    }
    // The coercer may replace the value based on the column, before its type is dispatched below.
    if (coercer != null) par = coercer.coerce(column, par);
    // Callers pass 0-based positions; JDBC positions start at 1.
    index += 1; // adjust to begin with 1
    switch (par.getType()) {

      // Variant types 0 and 1 both bind a SQL NULL, typed by the column's Sql type.
      case 0:
      case 1:
        statement.setNull(index, column.getSqlType());
        break;
      case 2:
        statement.setByte(index, par.getByte());
        break;
      case 3:
        statement.setShort(index, par.getShort());
        break;
      case 4:
        statement.setInt(index, par.getInt());
        break;
      case 5:
        statement.setLong(index, par.getLong());
        break;
      case 6:
        statement.setFloat(index, (float) par.getAsDouble());
        break;
      case 7:
        statement.setDouble(index, par.getDouble());
        break;
      case 10: {
        BigDecimal p = par.getBigDecimal();
        if (p == null) {
          statement.setNull(index, column.getSqlType());
          break;
        }
        statement.setBigDecimal(index, p);
        break;
      }
      case 11:
        statement.setBoolean(index, par.getBoolean());
        break;
      case Variant.INPUTSTREAM: {
        InputStream s = par.getInputStream();
        if (s == null) {
          statement.setNull(index, column.getSqlType());
          break;
        }
        // reset rewinds the stream if it supports that. A stream that can't be reset and has 0
        // bytes available fails. Otherwise available() supplies the length for setBinaryStream.
        boolean canReset = true;
        int count = 0;
        try {
          s.reset();
        }
        catch (IOException e) {
          canReset = false;
        }
        try {
          count = s.available();
        }
        catch (IOException e) {
          DataSetException.failIO(e);
        }
        if (canReset == false && count == 0) {
          DataSetException.streamNotResettable(column);
        }
        parType = column.getSqlType();
        // Forcing parType to 0 sends every stream to setBinaryStream. Only when the database asks
        // for setObject are binary columns read fully into a byte array.
        if (!database.useSetObjectForBinary()) {
          parType = 0;
        }
        switch (parType) {
          case Types.BINARY:
          case Types.VARBINARY:
          case Types.LONGVARBINARY: {
            byte[] b = null;
            try {
              b = InputStreamToByteArray.toByteArray(s);
            }
            catch (IOException e) {
              DataSetException.failIO(e);
            }
            statement.setObject(index, b, parType, 0);
            break;
          }
          default:
            statement.setBinaryStream(index, s, count);

        }
        break;
      }
      case 13: {
        statement.setDate(index, par.getDate());
        break;
      }
      case 14: {
        statement.setTime(index, par.getTime());
        break;
      }
      case 15: {
        statement.setTimestamp(index, par.getTimestamp());
        break;
      }
      case Variant.STRING: {
        int type = column.getSqlType();
        String p = par.getString();
        // With casting on, LONGVARCHAR, VARCHAR and NULL-typed columns are bound by setObject with
        // an explicit type. Other types are padded when padStrings is set and are otherwise bound
        // with setString.
        if (!castStrings) // cast disabled
          statement.setString(index, p);
        else if (type == Types.LONGVARCHAR)
          statement.setObject(index, p, Types.LONGVARCHAR, 0); // LongVarChar!
        else if (type == Types.VARCHAR || type == Types.NULL)
          statement.setObject(index, p, Types.VARCHAR, 0);
        else if (padStrings) {
          int len = column.getPrecision();
          int l = p.length();
          // A precision of -1, or a value already as long as the precision, is bound as is.
          // Example: precision 5 and "ab" gives "ab" plus 3 spaces, bound as CHAR.
          if (len == -1 || l >= len) {
            statement.setString(index, p); // no need for padding
          }
          else {
            FastStringBuffer b = new FastStringBuffer(len);
            b.appendString(p);
            while (l++ < len) {
              b.appendChar(' ');
            }
            statement.setObject(index, b.toString(), Types.CHAR, 0);
          }
        }
        else
          statement.setString(index, p);
        break;
      }
      case Variant.OBJECT:
        statement.setObject(index, par.getObject());
        break;
      default:
        // Any other Variant type fails here instead of binding a value.
        DataSetException.unexpectedType();
    }
  }

  /**
   * Closes the statement at the current cache index and prepares a new one
   * for the given Sql.
   */
  protected final void prepare(String sql)
                                   throws SQLException, DataSetException {
    // The old statement at this index is closed before it is replaced.
    closeStatement(statementIndex);

    //Prepare.
    statement = database.prepareStatement(sql);

    // In cache mode the new statement and its Sql are stored at the current index so a later setup
    // can switch back to them.
    if (statementCount > 1) {
      statements[statementIndex] = statement;
      statementSqls[statementIndex] = sql;
    }
    // A timeout of 0 leaves the driver's default in place.
    if (queryTimeout != 0) {
      statement.setQueryTimeout(queryTimeout);
    }

    statementSql = sql;
  }

  final int executeUpdate() throws SQLException {
    return statement.executeUpdate();
  }

  final String getSql() {
    return statementSql;
  }

  /**
   * Closes the statement at the given cache index.
   */
  final void closeStatement(int i) throws SQLException {
    // In single mode i is ignored and the one statement is closed. In cache mode the current
    // statement field is cleared only if it is the one being closed.
    if (statementCount <= 1) {
      if (statement != null) {
        statement.close();
        statement = null;
      }
    }
    else {
      if (statements[i] != null) {
        statements[i].close();
        if (statement == statements[i]) {
          statement = null;
        }
        statements[i] = null;
      }
    }
  }

  final void closeAll() throws SQLException {
    // Before setup, statementCount is 0 and nothing is closed here.
    for (int i = 0; i < statementCount; ++i) {
      closeStatement(i);
    }
  }

  /**
   * Binds the column and its flags at the current index and marks the
   * statement dirty if they differ from the previous binding.
   */
  final void addColumn(Column column, int flags) {
    // Slots are compared by identity against the previous pass, which reset leaves in place.
    if (columns[columnIndex] != column) {
      dirty = true;
      columns[columnIndex] = column;
    }
    if (columnFlags[columnIndex] != flags) {
      dirty = true;
      columnFlags[columnIndex] = flags;
    }
    ++columnIndex;
  }

  /**
   * Starts a new binding pass without clearing slots, so that addColumn can detect changes.
   */
  final void reset() {
    columnIndex = 0;
    dirty = false;
  }

  /**
   * This setup method initializes the ParamStatement.
   * It stores information regarding arrays of columns and their
   *  bind flags.
   */
  final void setup(DataSet dataSet, int statementCount,
                   int[] statementColumnCounts,
                   int index) {
    // Arrays are rebuilt only when the DataSet, the count, or the counts array (compared by
    // reference) changes.
    if (this.dataSet != dataSet || this.statementCount != statementCount ||
        statementColumnCounts != this.statementColumnCounts) {
      this.dataSet = dataSet;
      this.statementCount = statementCount;
      this.statementColumnCounts = statementColumnCounts;

      if (statementCount <= 1) {
        // Single mode: arrays are sized to the DataSet's column count, and statementIndex equals
        // index, so the switch below is skipped.
        statementIndex = index;
        columnCount = dataSet.getColumnCount();
        columnFlags = new int[columnCount];
        columns = new Column[columnCount];
      }
      else {
        // Setting statementIndex to index + 1 forces the switch below to load the fresh arrays.
        // Example: index 2 gives 3, which then switches to 2.
        statementIndex = index + 1;

        flagsPerStatement = new int[statementCount][];
        columnsPerStatement = new Column[statementCount][];
        statementSqls = new String[statementCount];
        statements = new PreparedStatement[statementCount];

        for (int i = 0; i < statementCount; ++i) {
          flagsPerStatement[i] = new int[statementColumnCounts[i]];
          columnsPerStatement[i] = new Column[statementColumnCounts[i]];
        }
      }
    }

    // A call with a different index swaps in that index's cached state; the same index keeps the
    // current state.
    if (index != statementIndex) {

      // Switch to the cached statement.
      statementIndex = index;
      columnCount = statementColumnCounts[statementIndex];
      columnFlags = flagsPerStatement[statementIndex];
      columns = columnsPerStatement[statementIndex];
      statementSql = statementSqls[statementIndex];
      statement = statements[statementIndex];
    }
  }

  public ParamStatement(Database database, int queryTimeout,
                        Coercer coer) {
    this.database = database;
    // Database settings are read once here and used for every statement this object prepares.
    this.identifierQuoteChar = database.getIdentifierQuoteChar();
    this.castStrings = database.useSetObjectForStrings();
    this.padStrings = database.padCharStrings();
    this.cacheEnabled = database.isStatementCacheEnabled();
    this.queryTimeout = queryTimeout;
    this.coercer = coer;
  }
}
