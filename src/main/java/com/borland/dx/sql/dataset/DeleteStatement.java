/*
 * Builds a DELETE statement from a table name and the WHERE clause that the parent class appends,
 * prepares it, and then binds the row's values as parameters starting at position 0.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Coercer;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.FastStringBuffer;

import java.sql.SQLException;

class DeleteStatement extends ParamStatement
{
  private int tableEnd;
  private FastStringBuffer sqlBuffer;
  
  final void delete(String tableName, Variant[] values)
    throws SQLException, DataSetException
  {
    // The SQL is rebuilt only when trimColumns() returns true; otherwise the statement prepared
    // earlier is reused and only new values are bound.
    if (trimColumns()) {
      if (this.sqlBuffer == null) {
        this.sqlBuffer = new FastStringBuffer(128);
        this.sqlBuffer.appendString("DELETE FROM ");
        // tableEnd marks the end of the fixed prefix, so later rebuilds truncate back to it.
        this.tableEnd = this.sqlBuffer.getLength();
      } else {
        this.sqlBuffer.setLength(this.tableEnd);
      }
      this.sqlBuffer.appendString(tableName);
      this.sqlBuffer.appendChar(' ');
      appendWhere(this.sqlBuffer);
      prepare(this.sqlBuffer.toString());
    }
    setParams(0, values);
  }
  
  public DeleteStatement(Database database, int queryTimeout, Coercer coercer) {
    super(database, queryTimeout, coercer);
  }
}
