package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Coercer;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ProviderHelp;
import com.borland.dx.dataset.ReadRow;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.Variant;
import com.borland.jb.util.FastStringBuffer;

import java.sql.SQLException;
import java.util.Vector;

/**
 * Writes rows of a StorageDataSet back to one or more tables, with one cached statement slot per
 * table.
 */
class TableResolver extends Releaser {
  private QueryResolver resolver;
  private StorageDataSet storageDataSet;
  private UpdateQuery updater;
  private InsertStatement inserter;
  private DeleteStatement deleter;

  private Variant[] originalValues, currentValues;
  private static final int HAS_KEY = 1;

  // the following caches the result of resolvation, keeping track of
  // changes in the providers DataSet
  private int providerStamp;
  private Column[] columns;
  private String[] resolveTables;
  private int resolverCount;
  private int[] columnCounts;
  private byte[] columnResolverIndex;

  /**
   * This method is only called if no explicit resolveOrder is set
   */
  private void collectTableNames() {
    // Keeps distinct table names in first-seen order. Table names are quoted only when columns are
    // not qualified. Example with quote '"', schema S, table T: "S"."T" unqualified, "S".T
    // qualified. This throws when no column has a table name.
    Database database = this.resolver.getDatabase();
    char quote = database.getIdentifierQuoteChar();
    Vector v = new Vector(5, 5);
    Column c;
    String t, s;
    for (int i = 0, cc = columns.length; i < cc; i++) {
      c = columns[i];
      t = c.getTableName();
      s = c.getSchemaName();
      if (t != null && t.length() > 0) {
        if (quote != 0 && !database.qualifyColumnNames()) {
          t = quote + t + quote;
        }
        if (s != null && s.length() > 0) {
          if (quote != 0)t = quote + s + quote + "." + t;
          else t = s + "." + t;
        }
        // Vector.contains uses equals, so names differing only in case are kept apart.
        if (!v.contains(t)) {
          v.addElement(t);
        }

      }
    }
    resolverCount = v.size();
    if (resolverCount == 0) {
      DataSetException.noTableName();
    }
    resolveTables = new String[resolverCount];
    v.copyInto(resolveTables);
  }

  /**
   * Returns the index of name in tableNames, ignoring case, or -1.
   */
  private int indexOfIgnoreCase(String[] tableNames, String name) {
    // name must not be null; null entries in tableNames never match.
    int len = tableNames.length;
    for (int i = 0; i < len; i++) {
      if (name.equalsIgnoreCase(tableNames[i])) {
        return i;
      }
    }
    return -1;
  }

  /**
   * This method strips quotes from an array of table names which may have been
   * quoted by the user in order to escape keywords.
   *
   * @param quotes char to strip
   * @param names String[] to process
   */
  private String[] stripQuoteChars(char quotes, String[] names) {
    // Every quote is removed, not just the outer ones, and null names stay null. Example: "A"."B"
    // becomes A.B.
    int len = names.length;
    String[] nameNoQuotes = new String[len];
    for (int i = 0; i < len; i++) {
      String n = names[i];
      if (n != null) {
        int iq = n.indexOf(quotes);
        while (iq >= 0) {
          // There's a quote, strip it out.
          //
          if (iq == 0) n = n.substring(1);
          else if (iq + 1 == n.length()) n = n.substring(0, iq);
          else if (iq > 0) n = n.substring(0, iq) + n.substring(iq + 1);
          iq = n.indexOf(quotes); // find another?
        }
        nameNoQuotes[i] = n;
      }
    }
    return nameNoQuotes;
  }

  /**
   * This method initializes the statements, the tables and the column layout.
   * It recomputes them whenever the provider's stamp changes or no columns
   * are cached yet.
   */
  private void initResolvers() {
    // The cache is rebuilt when this stamp changes or when no columns are cached yet (as after
    // release).
    int stamp = ProviderHelp.getRowCount(this.storageDataSet);

    if (stamp != this.providerStamp || this.columns == null) {
      release(); // close the statements being replaced

      Database database = this.resolver.getDatabase();
      int queryTimeout = this.resolver.getResolverQueryTimeout();
      Coercer c = JdbcProvider.createCoercer(storageDataSet);
      this.deleter = new DeleteStatement(database, queryTimeout, c);
      this.inserter = new InsertStatement(database, queryTimeout, c);
      this.updater = new UpdateQuery(database, queryTimeout, c);
      this.providerStamp = stamp;
      this.columns = this.storageDataSet.getColumns();

      // this array maps column index to statement resolver index
      this.columnResolverIndex = new byte[this.columns.length];
      // create value buffers
      this.currentValues = this.storageDataSet.createVariants();
      this.originalValues = this.storageDataSet.createVariants();
      String qStr = null;
      // With a dataset table name there is a single resolver covering every column.
      // columnResolverIndex stays all zero, which maps each column to resolver 0.
      if (this.storageDataSet.getTableName() != null) {
        qStr = database.quoteTableName(null,
                                 this.storageDataSet.getSchemaName(),
                                 this.storageDataSet.getTableName());

        this.resolverCount = 1;
        this.resolveTables = new String[1];
        this.resolveTables[0] = qStr;

        // this array contains the column count for each resolver
        this.columnCounts = new int[1];
        this.columnCounts[0] = this.columns.length;
      }
      else {

        this.resolveTables = this.storageDataSet.getResolveOrder();

        if (this.resolveTables == null) {
          collectTableNames();
        }
        else {
          resolverCount = resolveTables.length;
        }

        // Column tables are matched case-insensitively against unquoted names, as schema.table
        // when the column has a schema.
        String[] resolveTablesBase = stripQuoteChars(database.getIdentifierQuoteChar(), resolveTables);

        int len = columns.length;
        byte[] keyFlags = new byte[len];
        int is;
        String name;

        for (int i = 0; i < len; ++i) {
          Column f = this.columns[i];
          String tableName = f.getTableName();
          String schemaName = f.getSchemaName();
          if (tableName != null && tableName.length() > 0) {
            if (schemaName != null && schemaName.length() > 0) {
              tableName = schemaName+"."+tableName;
            }
            is = indexOfIgnoreCase( resolveTablesBase, tableName );
            // The byte cast holds indexes up to 127. A value of -1 marks a column that matches no
            // table.
            this.columnResolverIndex[i] = (byte) is;
            if (is >= 0 && f.isKeyColumn()) { // KEY COLUMN
              keyFlags[is] |= HAS_KEY;
            }
          }
          else { // columns with a
            // missing tablename are assumed virtual
            this.columnResolverIndex[i] = -1;
          }
        }

        // columnCounts[k] counts the columns mapped to resolver k and sizes that statement's binding
        // arrays in setup.
        this.columnCounts = new int[this.resolverCount];
        for (int i = 0; i < len; ++i) {
          int resolverIndex = this.columnResolverIndex[i];

          if (resolverIndex >= 0) {
            ++this.columnCounts[resolverIndex];
          }
        }

        // reset resolvers with no table or KEY
        for (int i = 0; i < resolverCount; ++i) {
          // keyFlags[i] only ever holds 0 or HAS_KEY, so this drops tables that got no key column.
          if (keyFlags[i] != HAS_KEY) {
            // The resolve order array belongs to the dataset, so it is copied before any entry is
            // changed.
            if( this.resolveTables == this.storageDataSet.getResolveOrder()) { // copy before changing the dataset's array
              this.resolveTables = new String[this.resolveTables.length];
              System.arraycopy( this.storageDataSet.getResolveOrder(), 0,
                                        this.resolveTables, 0, this.resolveTables.length);
            }
            // Nulling a name removes that table from every resolve loop.
            this.resolveTables[i] = null;
          }
        }
      }
    }
  }

  /**
   * Resolves the row against each table in reverse order,
   * matching it by its key columns.
   */
  void resolveDeletes(DataSet providerDataSet) {
    // Each table must yield at least one key column, and the statement must affect exactly one
    // row. A SQLException is passed on to ResolutionException.throwDeleteError for that table.
    initResolvers(); // lazy init pattern

    for (int i = this.resolverCount - 1; i >= 0; i--) {
      if (this.resolveTables[i] != null) {
        try {
          boolean oneKeyVal = false;

          this.deleter.reset();
          this.deleter.setup(this.storageDataSet, this.resolverCount, this.columnCounts, i);
          for (int column = 0; column < currentValues.length; column++) {
            if (this.columnResolverIndex[column] == i) {
              int flags = 0;
              providerDataSet.setVariantAt(column, currentValues[column]);

              // In update mode 1, searchable resolvable columns join the keys. A null value
              // becomes IS NULL.
              if (this.columns[column].isKeyColumn()
                  ||
                  (resolver.getUpdateMode() == 1 &&
                   this.columns[column].isSearchable() &&
                   this.columns[column].isResolvable())) {
                flags |= ParamStatement.FLAG_KEY;
                if (this.currentValues[column].isNull()) {
                  flags |= ParamStatement.FLAG_NULL;
                }
                oneKeyVal = true;
                this.deleter.addColumn(this.columns[column], flags);
              }
            }
          }
          if (oneKeyVal == false) {
            DataSetException.noKeyColumns();
          }
          this.deleter.delete(this.resolveTables[i], this.currentValues);
          int count = this.deleter.executeUpdate();
          if (count == 0) {
            reportRowNotFound(providerDataSet, deleter.getSql());
          }
          else if (count != 1) {
            DataSetException.wrongUpdateCount(deleter.getSql());
          }
        }
        catch (SQLException s) {
          ResolutionException.throwDeleteError(providerDataSet, resolveTables[i], s);
        }
      }
    }
  }

  /**
   * Reports that no row was affected, listing the column values of the row.
   */
  private final void reportRowNotFound(ReadRow row, String p) {
    // Builds "name=value:name=value" over all columns. A DataSetException ends the list early, and
    // the message is still raised.
    FastStringBuffer b = new FastStringBuffer();
    try {
      int fields = row.getColumnCount();
      int i = 0;
      for (;;) {
        b.appendString(row.getColumn(i).getColumnName());
        b.appendChar('=');
        b.appendString(row.formatValue( i));
        if (++i >= fields) {
          break;
        }
        b.appendChar(':');
      }
    }
    catch (DataSetException e) {}
    DataSetException.noRowAffected(Res.bundle.format(4, this.updater.getSql(),
                                          b.toString()));
  }


  /**
   * Updates the changed columns of the row in each resolvable table.
   * The original values are read from refreshRow.
   */
  void resolveUpdates(DataSet providerDataSet, ReadWriteRow refreshRow) {
    // Key tests use the original values from refreshRow, so the WHERE clause matches the row as it
    // was read. Changed resolvable columns get FLAG_MODIFIED, plus FLAG_WHERE when the new value
    // is null. In update mode 3 they also join the WHERE clause with their original value. A table
    // with no changed column runs no statement.
    int flags;
    boolean isNull;

    initResolvers();
    for (int i = 0; i < this.resolverCount; i++) {

      if (this.resolveTables[i] != null) { // null for tables without a key column
        try {
          boolean allEqual = true;
          boolean oneKeyVal = false;
          this.updater.reset();
          this.updater.setup(this.storageDataSet, this.resolverCount, this.columnCounts, i);
          for (int column = 0; column < currentValues.length; column++) {
            if (this.columnResolverIndex[column] == i) {
              flags = 0;
              providerDataSet.setVariantAt(column, currentValues[column]);
              refreshRow.setVariantAt(column, originalValues[column]);
              boolean resolvable = this.columns[column].isResolvable();
              if (this.columns[column].isKeyColumn() ||
                  (resolver.getUpdateMode() == 1 &&
                   this.columns[column].isSearchable() &&
                   resolvable)) {
                flags |= ParamStatement.FLAG_KEY;
                isNull = this.originalValues[column].isNull();
                if (isNull) {
                  flags |= ParamStatement.FLAG_NULL;
                }
                oneKeyVal = true;
              }
              if (resolvable && !this.currentValues[column].equalsValue(this.originalValues[column])) {
                allEqual = false;
                flags |= ParamStatement.FLAG_MODIFIED; // update this
                isNull = this.currentValues[column].isNull();
                if (isNull) {
                  flags |= ParamStatement.FLAG_WHERE; // new value is null
                }
                if (resolver.getUpdateMode() == 3) {
                  // also match the changed column in the WHERE clause
                  if ( (flags & ParamStatement.FLAG_KEY) == 0 && this.columns[column].isSearchable()) {
                    flags |= ParamStatement.FLAG_KEY;
                    isNull = this.originalValues[column].isNull();
                    if (isNull) {
                      flags |= ParamStatement.FLAG_NULL;
                    }
                    oneKeyVal = true;
                  }
                }
              }
              // Columns that are neither key nor changed are not bound, so columnCounts is only an
              // upper bound.
              if (flags != 0) {
                this.updater.addColumn(this.columns[column], flags);
              }
            }
          }
          if (allEqual == false) {
            if (oneKeyVal == false) {
              DataSetException.noKeyColumns();
            }

            this.updater.updateRow(this.resolveTables[i], this.currentValues, this.originalValues);
            int count = this.updater.executeUpdate();

            if (count == 0) {
              reportRowNotFound(refreshRow, this.updater.getSql());
            }
            else if (count != 1) {
              DataSetException.wrongUpdateCount(updater.getSql());
            }
          }
        }
        catch (SQLException s) {
          ResolutionException.throwSaveError(providerDataSet,
                                           this.resolveTables[i], s);
        }
      }
    }
  }

  /**
   * Resolves the row against each table with its non-null resolvable columns.
   */
  void resolveInserts(DataSet providerDataSet) {
    // Every non-null resolvable column is bound with FLAG_ORIGINAL, and null columns are left out.
    // Zero affected rows raise noRowAffected.
    initResolvers();
    for (int i = 0; i < this.resolverCount; i++) {
      if (this.resolveTables[i] != null) {
        try {
          boolean oneKeyVal = false;

          this.inserter.reset();
          this.inserter.setup(this.storageDataSet,
                             this.resolverCount,
                             this.columnCounts, i);
          for (int col = 0; col < currentValues.length; col++) {
            if (this.columnResolverIndex[col] == i) {
              int flags = 0;
              providerDataSet.setVariantAt(col, currentValues[col]);
              if (!this.currentValues[col].isNull() &&
                  this.columns[col].isResolvable()) {
                flags |= ParamStatement.FLAG_ORIGINAL;
                oneKeyVal = true;
              }
              if (flags != 0) {
                this.inserter.addColumn(this.columns[col], flags);
              }
            }
          }
          if (oneKeyVal == false) {
            DataSetException.noKeyColumns();
          }
          this.inserter.insert(this.resolveTables[i], currentValues);
          int count = this.inserter.executeUpdate();
          if (count == 0) {
            DataSetException.noRowAffected(inserter.getSql());
          }
          else if (count != 1) {
            DataSetException.wrongUpdateCount(inserter.getSql());
          }
        }
        catch (SQLException s) {
          ResolutionException.throwInsertError(providerDataSet, resolveTables[i], s);
        }
      }
    }
  }

  /**
   * Any exception is swallowed, and one thrown by an earlier closeAll skips the later ones. The
   * cached layout is dropped too, so the next resolve reads the dataset's columns and tables anew.
   */
  void release() {
    this.columns = null;
    try {
      if (this.inserter != null) {
        this.inserter.closeAll();
      }
      if (this.deleter != null) {
        this.deleter.closeAll();
      }
      if (this.updater != null) {
        this.updater.closeAll();
      }
    }
    catch (Exception e) {}
  }

  DataSet getDataSet() {
    return this.storageDataSet;
  }

  TableResolver(QueryResolver resolver, StorageDataSet resultDataSet) {
    this.resolver = resolver;
    this.storageDataSet = resultDataSet;
  }
}
