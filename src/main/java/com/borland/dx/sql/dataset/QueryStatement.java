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

/**
 * Binds query parameters from master link columns and detail rows. rowIndexes holds -1 for the
 * master or an index into rows.
 */
class QueryStatement {
  Variant value = new Variant();
  int[] rowIndexes;
  String[] columnNames;
  int columnCount;
  ReadWriteRow[] rows;
  int rowCount;
  MasterLinkDescriptor masterLink;
  String queryText;
  String selectText;
  Database database;
  
  private PreparedStatement statement;
  
  /**
   * Errors are swallowed here because nothing can handle them during finalization.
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
        int j = 0;
        boolean bool = true;
        // The stream is rewound so it can be sent again. If it cannot rewind and has nothing
        // available, the column is rejected.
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
        if ((!bool) && (j == 0))
        	{DataSetException.failColumnInvalid(column);
        	}
        // The length passed is whatever available() reports after the rewind.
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
      // Types 8, 9 and any unknown type cannot be bound.
      case 8:
      case 9:
      default:
        DataSetException.failNoUpdate();
      }
    }
  }
  
  /**
   * Slot i binds to JDBC parameter i + 1. A negative row index requires masterLink to be set.
   */
  void bindAllParameters() throws SQLException, DataSetException 
  {
    ReadRow masterDataSet = null;
    if (this.masterLink != null) {
      masterDataSet = this.masterLink.getMasterDataSet();
    }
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
   * then each row's names in order. For example, with 2 link columns and paramInt 5, the first row
   * is asked for 3 names, or for its column count when that is smaller.
   */
  private void resolveMasterColumns(int paramInt) {
    int i = 0;
    String[] arrayOfString;
    if (this.masterLink != null) {
      arrayOfString = this.masterLink.getMasterLinkColumns();
      if (this.rows != null) {
        System.arraycopy(arrayOfString, 0, this.columnNames, 0, arrayOfString.length);
      } else {
        this.columnNames = arrayOfString;
      }
      i = arrayOfString.length;
      java.util.Arrays.fill(this.rowIndexes, -1);
    }
    if (this.rows != null) {
      for (int j = 0; j < this.rowCount; j++) {
        arrayOfString = this.rows[j].getColumnStrings(Math.min(paramInt - i, this.rows[j].getColumnCount()));
        // With one row and no master, the row's array replaces columnNames instead of being
        // copied.
        if ((this.masterLink == null) && (this.rowCount <= 1)) {
          this.columnNames = arrayOfString;
        } else {
          System.arraycopy(arrayOfString, 0, this.columnNames, i, arrayOfString.length);
        }
        java.util.Arrays.fill(this.rowIndexes, i, i + arrayOfString.length, j);
        i += arrayOfString.length;
      }
    }
  }
  
  /**
   * Quotes are stripped only when the name has at least two characters and both ends match; a
   * space means no quote character.
   */
  private void resolveColumn(String paramString, int paramInt, char paramChar) {
    boolean bool = (paramChar != ' ') && (paramString.length() >= 2) && (paramChar == paramString.charAt(0)) && (paramChar == paramString.charAt(paramString.length() - 1));
    
    if (bool) {
      paramString = paramString.substring(1, paramString.length() - 1);
    }
    int i = paramString.indexOf('.');
    if (i > 0) {
      // A numeric prefix selects the source: 0 is the master, 1..n the rows.
      int j = Integer.parseInt(paramString.substring(0, i));
      paramString = paramString.substring(i + 1);
      if (--j < 0) {
        // A master column counts only if it is one of the link columns, compared without case.
        if ((this.masterLink != null) && (this.masterLink.getMasterDataSet().findColumn(paramString) != null)) {
          String[] arrayOfString2 = this.masterLink.getMasterLinkColumns();
          for (int k = 0; k < arrayOfString2.length; k++) {
            if (paramString.equalsIgnoreCase(arrayOfString2[k])) {
              this.columnNames[paramInt] = paramString;
              this.rowIndexes[paramInt] = -1;
              return;
            }
          }
        }
      } else if ((j < this.rowCount) && (this.rows[j].findColumn(paramString) != null)) {
        this.columnNames[paramInt] = paramString;
        this.rowIndexes[paramInt] = j;
        return;
      }
      // A prefixed name that matches nothing is reported here without trying the unprefixed
      // search.
      DataSetException.failNoProperty(paramString);
    }
    // Without a prefix, master link columns are tried before rows, and the first row holding the
    // name wins.
    if ((this.masterLink != null) && (this.masterLink.getMasterDataSet().findColumn(paramString) != null)) {
      String[] arrayOfString1 = this.masterLink.getMasterLinkColumns();
      for (int m = 0; m < arrayOfString1.length; m++) {
        if (paramString.equalsIgnoreCase(arrayOfString1[m])) {
          this.columnNames[paramInt] = paramString;
          this.rowIndexes[paramInt] = -1;
          return;
        }
      }
    }
    if (this.rows != null) {
      for (int i1 = 0; i1 < this.rowCount; i1++) {
        if (this.rows[i1].findColumn(paramString) != null) {
          this.columnNames[paramInt] = paramString;
          this.rowIndexes[paramInt] = i1;
          return;
        }
      }
    }
    DataSetException.failNoName(paramString);
  }
  
  /**
   * width is the parser's parameter count. rowCount stops at the first null entry in rows. Returns
   * true when named parameters were used.
   */
  boolean parseColumns(SqlToken scan, int width, char quote) {
    boolean isKeyed = false;
    boolean hasUnmapped = false;
    this.rowCount = 0;
    if (this.rows != null) {
      for (int i = 0; (i < this.rows.length) && (this.rows[i] != null); i++) {
        this.rowCount += 1;
      }
    }
    int current = 0;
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
            col = 0;
            for (c = 0; c < this.rowCount; c++) {
              col += this.rows[c].getColumnCount();
            }
            if (this.masterLink != null) {
              col += this.masterLink.getMasterLinkColumns().length;
            }
            // For example, rows with 3 and 4 columns plus 1 link column allow 8 unnamed
            // parameters, so 9 fails.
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
          resolveColumn(scan.getName(), current, quote);
          current++;
        }
      }
    }
    if (hasUnmapped) {
      resolveMasterColumns(current);
    }
    this.columnCount = current;
    return isKeyed;
  }
  
  /**
   * Only the first call parses. Named parameters cause the text to be rebuilt by buildQuery. Later
   * calls recreate the statement only if it was closed, and every call rebinds.
   */
  void prepare() throws SQLException {
    if (this.columnNames == null) {
      this.queryText = this.selectText;
      char quoteChar = this.database.getIdentifierQuoteChar();
      SqlParser parser = new SqlParser(this.selectText, quoteChar);
      SqlToken root = parser.getFirstToken();
      if (parseColumns(root, parser.getParameterCount(), quoteChar)) {
        this.queryText = parser.toSql(root, true);
      }
      this.statement = createStatement(this.queryText);
    } else if (this.statement == null) {
      this.statement = createStatement(this.queryText);
    }
    bindAllParameters();
  }
  
  void closeStatement() throws SQLException, DataSetException {
    if (this.statement != null) {
      this.statement.close();
      this.statement = null;
    }
  }
  
  PreparedStatement createStatement(String paramString) throws SQLException {
    return this.database.prepareStatement(paramString);
  }
  
  /**
   * When the database caches statements, this one stays open for reuse.
   */
  void closeResult(ResultSet paramResultSet) throws SQLException {
    paramResultSet.close();
    if (!this.database.isStatementCacheEnabled()) {
      closeStatement();
    }
  }
  
  ResultSet executeQuery() throws SQLException {
    prepare();
    return this.statement.executeQuery();
  }
  
  /**
   * Clearing columnNames forces the next prepare to parse again. A master link is dropped unless
   * its links are sorted.
   */
  void initialize(Database paramDatabase, String paramString, MasterLinkDescriptor paramMasterLinkDescriptor, ReadWriteRow[] paramArrayOfReadWriteRow)
    throws SQLException
  {
    this.database = paramDatabase;
    this.selectText = paramString;
    this.masterLink = paramMasterLinkDescriptor;
    this.rows = paramArrayOfReadWriteRow;
    this.columnNames = null;
    this.rowIndexes = null;
    this.rowCount = (this.columnCount = 0);
    closeStatement();
    if ((paramMasterLinkDescriptor != null) && (!paramMasterLinkDescriptor.getSortedLinks())) {
      this.masterLink = null;
    }
  }
  
  void initializeSingle(Database paramDatabase, String paramString, MasterLinkDescriptor paramMasterLinkDescriptor, ReadWriteRow paramReadWriteRow)
    throws SQLException
  {
    initialize(paramDatabase, paramString, paramMasterLinkDescriptor, (paramReadWriteRow == null) ? null : 
      new ReadWriteRow[] { paramReadWriteRow });
  }
}
