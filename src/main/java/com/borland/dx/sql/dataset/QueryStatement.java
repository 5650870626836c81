/*
 * Prepares and runs a parameterized query whose parameter values come from a master data set's
 * link columns and from an array of rows. After initialize, the first prepare parses the select
 * text and maps each parameter to a column name and a source, storing these in columnNames and
 * rowIndexes. It then creates the PreparedStatement. Later prepares reuse that mapping and bind
 * the current values again. executeQuery calls prepare, so values are read afresh on each run.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.Variant;

import java.io.IOException;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

class QueryStatement {
  /**
   * Shared scratch value: bindAllParameters reads each parameter into it just before binding.
   */
  Variant value = new Variant();
  /**
   * One entry per parameter, parallel to columnNames: -1 when the value comes from the master data
   * set, otherwise an index into rows.
   */
  int[] rowIndexes;
  String[] columnNames;
  int columnCount;
  ReadWriteRow[] rows;
  /**
   * Count of leading non-null entries in rows, set by parseColumns.
   */
  int rowCount;
  MasterLinkDescriptor masterLink;
  String queryText;
  String selectText;
  Database database;
  
  private PreparedStatement statement;
  
  /**
   * Closes the statement when the object is collected, discarding any error.
   */
  protected void finalize() {
    try {
      closeStatement();
    } catch (Throwable localThrowable) {}
  }
  
  /**
   * index is the 1-based JDBC index. For a null value the column's SQL type is used, and a type
   * derived from its data type when that is 0.
   */
  void setParameter(Variant variant, Column column, int index) throws SQLException {    
    if (variant.isNull()) {
      int i = column.getSqlType();
      if (i == 0)
        i = RuntimeMetaData.dataTypeToSqlType(column.getDataType());
      this.statement.setNull(index, i);
    } else {
      InputStream stream;
      switch (variant.getType()) {
      case 2:
        this.statement.setByte(index, variant.getByte());
        break;
      case 3:
        this.statement.setShort(index, variant.getShort());
        break;
      case 4:
        this.statement.setInt(index, variant.getInt());
        break;
      case 5:
        this.statement.setLong(index, variant.getLong());
        break;
      case 6:
        this.statement.setFloat(index, variant.getFloat());
        break;
      case 7:
        this.statement.setDouble(index, variant.getDouble());
        break;
      case 10:
        this.statement.setBigDecimal(index, variant.getBigDecimal());
        break;
      case 11:
        this.statement.setBoolean(index, variant.getBoolean());
        break;
      case Variant.INPUTSTREAM:
        stream = variant.getInputStream();
        // j becomes the length passed to setBinaryStream, taken from available(). The stream is
        // rewound first, so a stream that was read earlier is sent from its start.
        int j = 0;
        boolean bool = true;
        try {
          stream.reset();
        }
        catch (IOException e) {
          bool = false;
        }
        try {
          j = stream.available();
        }
        catch (IOException e) {
          DataSetException.failIO(e);
        }
        // A stream that cannot be rewound and reports no bytes available is rejected for this
        // column; a non-rewindable stream that reports bytes still goes on.
        if ((!bool) && (j == 0))
        	{DataSetException.failColumnInvalid(column);
        	}
        this.statement.setBinaryStream(index, stream, j);
        break;
      case 13:
        this.statement.setDate(index, variant.getDate());
        break;
      case 14:
        this.statement.setTime(index, variant.getTime());
        break;
      case 15:
        this.statement.setTimestamp(index, variant.getTimestamp());
        break;
      case Variant.STRING:
               this.statement.setString(index, variant.getString());
          break;
      case Variant.OBJECT:
        this.statement.setObject(index, variant.getObject());
        break;
      // Type codes not listed, including 8 and 9, end in failNoUpdate.
      case 8:
      case 9:
      default:
        DataSetException.failNoUpdate();
      }
    }
  }
  
  void bindAllParameters() throws SQLException, DataSetException 
  {
    ReadRow masterDataSet = null;
    if (this.masterLink != null) {
      masterDataSet = this.masterLink.getMasterDataSet();
    }
    // Parameter i is bound at JDBC index i + 1, with its value read by name from the source that
    // rowIndexes selects.
    for (int i = 0; i < this.columnCount; i++) {
      int j = this.rowIndexes[i];
      String str = this.columnNames[i];
      ReadRow row;
      Column localColumn;
      // A negative index means the value comes from the master data set.
      if (j < 0) {
        masterDataSet.setVariantByName(str, this.value);
        localColumn = masterDataSet.getColumnByName(str);
      } else {
        row = this.rows[j];
        row.setVariantByName(str, this.value);
        localColumn = row.getColumnByName(str);
      }
      setParameter(this.value, localColumn, i + 1);
    }
  }
  
  /**
   * For unnamed parameters, fills columnNames and rowIndexes with the master link columns first,
   * then each row's names in order. For example, with 2 link columns and parameterCount 5, the first row
   * is asked for 3 names, or for its column count when that is smaller.
   */
  private void resolveMasterColumns(int parameterCount) {
    int filled = 0;
    String[] names;
    if (this.masterLink != null) {
      names = this.masterLink.getMasterLinkColumns();
      if (this.rows != null) {
        // When rows are present, columnNames already has one slot per parameter, so the link names
        // are copied into its head; with no rows, the link array itself is used.
        System.arraycopy(names, 0, this.columnNames, 0, names.length);
      } else {
        this.columnNames = names;
      }
      filled = names.length;
      // Marks every slot as coming from the master first; the row loop below overwrites the slots
      // it fills.
      java.util.Arrays.fill(this.rowIndexes, -1);
    }
    if (this.rows != null) {
      for (int j = 0; j < this.rowCount; j++) {
        names = this.rows[j].getColumnStrings(Math.min(parameterCount - filled, this.rows[j].getColumnCount()));
        // With one row and no master link, the row's name array replaces columnNames directly
        // instead of being copied into it.
        if ((this.masterLink == null) && (this.rowCount <= 1)) {
          this.columnNames = names;
        } else {
          System.arraycopy(names, 0, this.columnNames, filled, names.length);
        }
        java.util.Arrays.fill(this.rowIndexes, filled, filled + names.length, j);
        filled += names.length;
      }
    }
  }
  
  private void resolveColumn(String name, int position, char quote) {
    // A space as quote means no quoting. A name counts as quoted only if it has at least two
    // characters and the quote at both ends.
    boolean quoted = (quote != ' ') && (name.length() >= 2) && (quote == name.charAt(0)) && (quote == name.charAt(name.length() - 1));
    
    if (quoted) {
      name = name.substring(1, name.length() - 1);
    }
    int dot = name.indexOf('.');
    if (dot > 0) {
      // A numeric prefix selects the source: 0 is the master, 1..n the rows.
      int row = Integer.parseInt(name.substring(0, dot));
      name = name.substring(dot + 1);
      // Row prefixes are 1-based: 2.NAME selects rows[1], while 0.NAME drops below zero and is
      // looked up among the master link columns.
      if (--row < 0) {
        if ((this.masterLink != null) && (this.masterLink.getMasterDataSet().findColumn(name) != null)) {
          String[] linkColumns = this.masterLink.getMasterLinkColumns();
          for (int k = 0; k < linkColumns.length; k++) {
            if (name.equalsIgnoreCase(linkColumns[k])) {
              this.columnNames[position] = name;
              this.rowIndexes[position] = -1;
              return;
            }
          }
        }
      } else if ((row < this.rowCount) && (this.rows[row].findColumn(name) != null)) {
        this.columnNames[position] = name;
        this.rowIndexes[position] = row;
        return;
      }
      // A prefixed name that matches neither a master link column nor a column of its row fails
      // here.
      DataSetException.failNoProperty(name);
    }
    // Without a prefix, the master link columns are tried first and then the rows in order, and
    // the first match wins. A master column that is not a link column is skipped.
    if ((this.masterLink != null) && (this.masterLink.getMasterDataSet().findColumn(name) != null)) {
      String[] linkColumns = this.masterLink.getMasterLinkColumns();
      for (int k = 0; k < linkColumns.length; k++) {
        if (name.equalsIgnoreCase(linkColumns[k])) {
          this.columnNames[position] = name;
          this.rowIndexes[position] = -1;
          return;
        }
      }
    }
    if (this.rows != null) {
      for (int row = 0; row < this.rowCount; row++) {
        if (this.rows[row].findColumn(name) != null) {
          this.columnNames[position] = name;
          this.rowIndexes[position] = row;
          return;
        }
      }
    }
    DataSetException.failNoName(name);
  }
  
  boolean parseColumns(SqlToken scan, int width, char quote) {
    boolean isKeyed = false;
    boolean hasUnmapped = false;
    this.rowCount = 0;
    if (this.rows != null) {
      // Only the leading non-null entries of rows are counted; the first null ends the count.
      for (int i = 0; (i < this.rows.length) && (this.rows[i] != null); i++) {
        this.rowCount += 1;
      }
    }
    int current = 0;
    // width is the parser's parameter count, so both arrays get one slot per parameter.
    this.columnNames = new String[width];
    this.rowIndexes = new int[width];
    for (; scan != null; scan = scan.getNext()) {
      if (scan.isParameter()) {
        String scanName = scan.getName();
        int col;
        int c;
        // Named and unnamed parameters cannot be mixed.
        if (scanName == null) {
          if (isKeyed) {
            DataSetException.failNoSnapshot();
          } else if (!hasUnmapped) {
            // On the first unnamed parameter, this checks that the rows and the link columns
            // together supply at least width columns. For example, rows of 2 and 3 columns plus 1
            // link column give 6, so 7 parameters fail.
            col = 0;
            for (c = 0; c < this.rowCount; c++) {
              col += this.rows[c].getColumnCount();
            }
            if (this.masterLink != null) {
              col += this.masterLink.getMasterLinkColumns().length;
            }
            if (width > col) {
              DataSetException.failBounds(current, col, 0);
            }
            hasUnmapped = true;
          }
          current++;
        } else {
          if (hasUnmapped) {
            DataSetException.failNoSnapshot();
          } else {
            isKeyed = true;
          }
          // Named parameters are resolved one at a time into slot current, while unnamed ones are
          // filled together afterwards by resolveMasterColumns.
          resolveColumn(scan.getName(), current, quote);
          current++;
        }
      }
    }
    if (hasUnmapped) {
      resolveMasterColumns(current);
    }
    // The return value tells prepare whether named parameters were found.
    this.columnCount = current;
    return isKeyed;
  }
  
  void prepare() throws SQLException {
    // columnNames is null only after initialize, so parsing happens once per initialize; later
    // calls reuse the mapping and the query text.
    if (this.columnNames == null) {
      this.queryText = this.selectText;
      char quoteChar = this.database.getIdentifierQuoteChar();
      SqlParser parser = new SqlParser(this.selectText, quoteChar);
      SqlToken root = parser.getFirstToken();
      if (parseColumns(root, parser.getParameterCount(), quoteChar)) {
        // With named parameters, the query text is regenerated from the token list before it is
        // prepared.
        this.queryText = parser.toSql(root, true);
      }
      this.statement = createStatement(this.queryText);
    } else if (this.statement == null) {
      this.statement = createStatement(this.queryText);
    }
    // Values are bound on every prepare, so changes to the rows reach the next execution.
    bindAllParameters();
  }
  
  void closeStatement() throws SQLException, DataSetException {
    if (this.statement != null) {
      this.statement.close();
      // Clearing the field makes the next prepare create a new statement.
      this.statement = null;
    }
  }
  
  PreparedStatement createStatement(String sql) throws SQLException {
    return this.database.prepareStatement(sql);
  }
  
  void closeResult(ResultSet resultSet) throws SQLException {
    resultSet.close();
    // With the statement cache enabled, the prepared statement stays open for reuse; otherwise it
    // is closed along with the result.
    if (!this.database.isStatementCacheEnabled()) {
      closeStatement();
    }
  }
  
  ResultSet executeQuery() throws SQLException {
    prepare();
    return this.statement.executeQuery();
  }
  
  void initialize(Database database, String selectText, MasterLinkDescriptor masterLink, ReadWriteRow[] rows)
    throws SQLException
  {
    this.database = database;
    this.selectText = selectText;
    this.masterLink = masterLink;
    this.rows = rows;
    this.columnNames = null;
    this.rowIndexes = null;
    // Clearing columnNames forces the next prepare to parse selectText again.
    this.rowCount = (this.columnCount = 0);
    closeStatement();
    // A master link whose getSortedLinks is false is dropped, so no parameter can map to the
    // master data set.
    if ((masterLink != null) && (!masterLink.getSortedLinks())) {
      this.masterLink = null;
    }
  }
  
  void initializeSingle(Database database, String selectText, MasterLinkDescriptor masterLink, ReadWriteRow row)
    throws SQLException
  {
    // A null row leaves rows null, so only the master link can supply values.
    initialize(database, selectText, masterLink, (row == null) ? null : 
      new ReadWriteRow[] { row });
  }
}
