/*
 * Builds and prepares an INSERT with one ? marker for each column that the parent class collected,
 * then binds each column's value. The column list and the VALUES list grow in two separate buffers
 * that are joined at the end. Each buffer keeps a fixed prefix whose length is saved on first use,
 * so later rebuilds truncate back to that prefix.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Coercer;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.FastStringBuffer;

import java.sql.SQLException;

class InsertStatement extends ParamStatement {
  private int valuesOffset;
  private FastStringBuffer valuesBuffer;
  private int columnsOffset;
  private FastStringBuffer sqlBuffer;
  
  final void insert(String tableName, Variant[] values) throws SQLException, DataSetException {
    // The text is rebuilt only when trimColumns() returns true; otherwise the prepared statement
    // is reused and only the values are bound again.
    if (trimColumns()) {
      if (this.sqlBuffer == null) {
        this.sqlBuffer = new FastStringBuffer(128);
        this.valuesBuffer = new FastStringBuffer(128);
        this.sqlBuffer.appendString("INSERT INTO ");
        this.columnsOffset = this.sqlBuffer.getLength();
        this.valuesBuffer.appendString(") VALUES (");
        this.valuesOffset = this.valuesBuffer.getLength();
      } else {
        this.valuesBuffer.setLength(this.valuesOffset);
        this.sqlBuffer.setLength(this.columnsOffset);
      }
      this.sqlBuffer.appendString(tableName);
      this.sqlBuffer.appendChar(' ');
      this.sqlBuffer.appendChar('(');
      // first suppresses the comma before the first column in both buffers, so the two lists stay
      // aligned.
      boolean first = true;
      for (int i = 0; i < this.columnIndex; i++) {
        Column column = this.columns[i];
        if (!first) {
          this.sqlBuffer.appendChar(',');
          this.valuesBuffer.appendChar(',');
        }
        first = false;
        appendColumnName(column, this.sqlBuffer);
        // Every column gets a marker, so a statement serves rows with any null values; setParam
        // binds a null value with setNull.
        this.valuesBuffer.appendChar('?');
      }
      // For example, columns A and B give "INSERT INTO T (A,B) VALUES (?,?)".
      this.sqlBuffer.append(this.valuesBuffer);
      this.sqlBuffer.appendChar(')');
      prepare(this.sqlBuffer.toString());
    }
    for (int i = 0; i < this.columnIndex; i++) {
      Column column = this.columns[i];
      // The parameter position follows the column order in the SQL, while the value is found by
      // the column's ordinal in the full row; for example, column 1 with ordinal 4 binds
      // values[4].
      setParam(i, column, values[column.getOrdinal()]);
    }
  }
  
  public InsertStatement(Database database, int queryTimeout, Coercer coercer) {
    super(database, queryTimeout, coercer);
  }
}
