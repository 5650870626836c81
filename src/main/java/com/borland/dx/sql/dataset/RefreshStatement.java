/*
 * Refreshes one row by running a query restricted to the row's key columns. The constructor stores
 * the normalized query text as a fixed prefix. buildWhereStatement appends a WHERE clause over the
 * key columns, prepares the statement and binds the key values. fetchRow then executes it and
 * copies the single result row into the target row.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Coercer;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.FastStringBuffer;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * This class supports the refresh-current-row feature.
 */
class RefreshStatement extends ParamStatement {

  /**
   * Holds the base query followed by the current WHERE clause.
   */
  private FastStringBuffer whereClause = new FastStringBuffer(128);
  /**
   * Length of the base query; each build truncates back to it.
   */
  private int whereLength;

  /**
   *
   * @throws DataSetException is thrown if no row, or multiple rows fetched
   */
  final void fetchRow(ReadWriteRow row) throws SQLException,
                                               DataSetException {
    StorageDataSet rowSet = null;
    // The result is loaded into a StorageDataSet, and the ResultSet and statements are closed
    // before the row count is checked.
    ResultSet rs = super.statement.executeQuery();
    rowSet = database.createDataSet(rs);
    rs.close();
    closeAll();
    rowSet.open();
    // Exactly one row must come back: more raises tooManyRows, and none raises rowNotFound.
    if (rowSet.getRowCount() != 1) {
      if (rowSet.getRowCount() > 0) {
        DataSetException.tooManyRows();
      }
      else {
        DataSetException.rowNotFound();
      }
    }
    String[] sa = rowSet.getColumnStrings(rowSet.getColumnCount());
    ReadRow.copyColumns(sa, rowSet, sa, row);
    rowSet.close();
  }

  final void buildWhereStatement(DataSet dataSet, ReadRow row) throws
      SQLException, DataSetException {
    reset();
    // Single-statement mode at index 0; no per-index counts are needed.
    setup(dataSet, 1, null, 0);
    int i, columnCount = row.getColumnCount();
    Variant[] original = dataSet.createVariants();

    for (i = 0; i < columnCount; ++i) {
      int flags = 0;
      Column column = row.getColumn(i);
      if (column.isKeyColumn()) {
        flags |= ParamStatement.FLAG_KEY; // KEY column
        row.setVariantAt(i, original[i]);
        // A null key adds IS NULL to the clause and binds no parameter for it.
        if (original[i].isNull()) {
          flags |= ParamStatement.FLAG_NULL; // NULL key
        }
        addColumn(column, flags);
      }
    }
    // trimColumns clears slots left from a previous build that had more key columns.
    trimColumns();
    whereClause.setLength(whereLength); // truncate previous where clause
    appendWhere(whereClause);
    prepare(whereClause.toString());
    // Parameters start at position 0 because the base query itself binds none here.
    setParams(0, original);
  }

  // rebuilds the query text from its tokens, dropping the end token
  private String normalizeSql(String q) {
    // Cuts the token list before the type 9 token (the end token per SqlToken), then rebuilds the
    // Sql from the tokens that remain.
    SqlParser p = new SqlParser(q, identifierQuoteChar);
    SqlToken t = p.getFirstToken(), tp = null;

    while (t != null) {
      if (t.getType() == 9) { // end token
        tp.setNext(null);
        break;
      }
      tp = t;
      t = t.getNext();
    }
    return p.toSql(p.getFirstToken(), false);
  }

  public RefreshStatement(Database database, String q, int queryTimeout, Coercer coercer) {
    super(database, queryTimeout, coercer);
    whereClause.appendString(normalizeSql(q));
    // Recorded once, so later builds reuse the same prefix.
    whereLength = whereClause.getLength();
  }
}
