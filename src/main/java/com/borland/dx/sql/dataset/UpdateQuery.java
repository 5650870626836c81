/*
 * Builds and runs a parameterized UPDATE for one row. The SET list holds only columns flagged
 * FLAG_MODIFIED, with a literal NULL for null values and a placeholder otherwise, followed by the
 * WHERE clause from appendWhere. The text is rebuilt and prepared only when trimColumns returns
 * true, but parameters are bound on every call.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Coercer;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.FastStringBuffer;

import java.sql.SQLException;

class UpdateQuery extends ParamStatement {

  private int prefixLength;
  private FastStringBuffer sqlBuffer;

  final void updateRow(String table, Variant[] values, Variant[] key) throws SQLException, DataSetException {
    if (trimColumns()) {
      if (sqlBuffer == null) {
        sqlBuffer = new FastStringBuffer(128);
        sqlBuffer.appendString("UPDATE ");
        // Marks the end of the UPDATE keyword, so later rebuilds cut the buffer back to it and
        // reuse the buffer.
        prefixLength = sqlBuffer.getLength();
      }
      else {
        sqlBuffer.setLength(prefixLength);
      }

      sqlBuffer.appendString(table);
      sqlBuffer.appendString(" SET ");
      boolean first = true;
      for (int i = 0; i < columnIndex; i++) {
        // FLAG_MODIFIED marks a column that goes into the SET clause
        if ((columnFlags[i] & FLAG_MODIFIED) != 0) {
          Column column = columns[i];
          if (!first) {
            sqlBuffer.appendChar(',');
          }
          first = false;
          appendColumnName(column, sqlBuffer);
          // Null values are written as literals, so they take no parameter position.
          if(values[column.getOrdinal()].isNull()) {
            sqlBuffer.appendString(" = NULL");
          }
          else {
            sqlBuffer.appendChars(' ', '=', ' ', '?');
          }
        }
      }
      appendWhere(sqlBuffer);
      prepare(sqlBuffer.toString());
    }

    // Bind order must match placeholder order. For modified columns A=5 and B=null, the SQL is
    // "SET A = ?, B = NULL", A is bound at 0, and key values start at 1.
    int lastIndex = 0;
    for (int i = 0; i < columnIndex; i++) {
      if ((columnFlags[i] & FLAG_MODIFIED) != 0) {
        Column column = columns[i];
        Variant value = values[column.getOrdinal()];
        if(!value.isNull()) {
          setParam(lastIndex++, column, value);
        }
      }
    }
    setParams(lastIndex, key);
  }

  public UpdateQuery(Database database, int initialSize, Coercer userCoercer) {
    super(database, initialSize, userCoercer);
  }

}
