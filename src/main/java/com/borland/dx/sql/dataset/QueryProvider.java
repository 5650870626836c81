package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.MasterLinkDescriptor;
import com.borland.dx.dataset.ProviderHelp;
import com.borland.dx.dataset.StorageDataSet;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

/**
  Provides data to a StorageDataSet from the query described by a
  QueryDescriptor object.

 @see com.borland.dx.sql.dataset.Database
 */ 
public class QueryProvider extends JdbcProvider {

  /**
   * Cleared by resetAndClose. While it is true, createResultSet skips the analysis done by
   * resolveResultSet.
   */
  private transient boolean resolved; // set once the result set has been analyzed

  /**
   * A QueryStatement object used to hold intermediate query results.
   */
  private transient QueryStatement resultHolder = new QueryStatement();

  /**
   * Flag indicates whether we resolve using ROW ID
   */
  private transient boolean useRowIds;

  /**
   * Record the ROW ID resolution query string.
   */
  private transient String rowIdQueryString;

  /**
   * Stays null unless resolveResultSet ran with bit 1 or 2 of the meta data update mask set. While
   * it is null, applyColumnMetaData does nothing.
   */
  private transient UniqueQueryAnalyzer queryAnalyzer;

  private QueryDescriptor queryDescriptor;

  /**
   * Set the parameter value row inside the <code>queryDescriptor</code>
   * @param parameterRow the row containing the parameter values
   */
  public void setParameterRow(com.borland.dx.dataset.ReadWriteRow parameterRow) {
    // Without a descriptor the row is dropped, and getParameterRow then returns null.
    if (queryDescriptor != null) {
      queryDescriptor.setParameterRow(parameterRow);
    }
  }

  /**
   * Get the parameter value row from the <code>queryDescriptor</code>
   * @return the ReadWriteRow containing the parameter values
   */
  public com.borland.dx.dataset.ReadWriteRow getParameterRow() {
    if (queryDescriptor != null) {
      return queryDescriptor.getParameterRow();
    }
    return null;
  }

  /**
   * Checks a master link descriptor against the query.
   * A link with sorted links fails when the query has no where clause.
   * @param master the master data set
   * @param linkDescriptor the link descriptor; may be null
   */
  public void bindMaster( StorageDataSet master, MasterLinkDescriptor linkDescriptor) {
    if (linkDescriptor != null && this.queryDescriptor != null && linkDescriptor.getSortedLinks()) {
      String query = queryDescriptor.getQueryText();
      // Only the exact spellings "where" and "WHERE" are found, anywhere in the text. A query
      // containing neither fails when a master is given.
      if (query != null && query.length() > 0 &&
          master != null && query.indexOf("where") < 0
          && query.indexOf("WHERE") < 0) {
        DataSetException.failStorageNotOpen(master);
      }
    }
  }


  /**
   * Applies specific column meta data from query analysis.
   */
  void applyColumnMetaData(com.borland.dx.dataset.Column[] columns) {

    // Column details are applied only for an analyzed single-table query.
    if (queryAnalyzer == null
       || queryAnalyzer.getTableName() == null) {
      return;
    }

    // Bit 1 of the mask covers table, schema, resolve order and per-column names. Bit 2 covers row
    // id storage.
    if ((this.dataSet.getMetaDataUpdate() & 1) != 0) {

      String tableName = queryAnalyzer.getTableName();
      String schemaName = queryAnalyzer.getSchemaName();

      this.dataSet.setTableName(tableName);
      this.dataSet.setSchemaName(schemaName);
      this.dataSet.setResolveOrder(queryAnalyzer.getKeyNames());

    }

    if ((this.dataSet.getMetaDataUpdate() & 2) != 0) {
      this.dataSet.setAllRowIds(false); // rebuild it
      // The storage flag follows useRowIds as set by the last resolveResultSet.
      ProviderHelp.setStorageFlag(this.dataSet, this.useRowIds);
    }

    SQLElement[] selectElements = queryAnalyzer.getElements(this.useRowIds);
    // Elements pair with columns by position, so on a count mismatch no per-column data is set.
    // The table-level settings above still apply.
    if (selectElements.length != columns.length) {
      return;
    }

    if ((this.dataSet.getMetaDataUpdate() & 1) != 0) {

      for (int i = 0; i < selectElements.length; i++) {
        SQLElement select = selectElements[i];
        com.borland.dx.dataset.Column col = columns[i];
        // A null element leaves the column unsearchable and without server or table names.
        if (select == null) {
          col.setSearchable(false);
          continue;
        }

        SQLElement from = queryAnalyzer.getMappedElement(select);
        col.setServerColumnName(select.getName());
        if (from != null) {
          col.setTableName(from.getName());
          col.setSchemaName(from.getPrefixName());
        }
      }
    }

    // The added columns are taken to be the leading ones. With 2 added columns, columns 0 and 1
    // are hidden.
    if (useRowIds) {
      int[] indices = queryAnalyzer.buildColumnIndexes();
      for (int i = 0; i < indices.length; i++) {
        columns[indices[i]].setRowId(true);
      }

      Vector addedColumns = queryAnalyzer.getAddedColumns();
      int skipped = addedColumns != null? addedColumns.size() : 0;
      for (int i = 0; i < skipped; i++) {
        columns[i].setHidden(true);
      }
    }
  }


  // Executes the query up front only when stream columns are involved;
  // otherwise returns null.
  ResultSet openResultSet() throws SQLException {

    if (hasStreamColumns()) {
      return createResultSet();
    }

    // Null means no result set was opened here.
    return null;
  }

  /**
   * Check whether the dataset column list has long data (streaming object types)
   */
  private boolean hasStreamColumns() throws SQLException {
    // Checked only when row ids are in use and bit 2 of the database's SQL dialect is set. Only
    // LONGVARCHAR and LONGVARBINARY columns count.
    if (this.useRowIds && (this.queryDescriptor.getDatabase().getSQLDialect()
        & 2) != 0) {
      int cols = this.dataSet.getColumnCount();
      for (int i = 0; i < cols; i++) {
        com.borland.dx.dataset.Column col = dataSet.getColumn(i);
        int sqlType = col.getSqlType();
        if (sqlType == Types.LONGVARCHAR || sqlType == Types.LONGVARBINARY) {
          return true;
        }
      }
    }
    return false; // no stream column
  }

  /**
   * Analyzes the query behind the given result set. If the query cannot be
   * resolved directly, it tries to re-execute it using the best row id.
   * Finally, it sets the storage flag used for resolving updates.
   */
  ResultSet resolveResultSet(ResultSet executionResultSet) throws SQLException {
    this.queryAnalyzer = null;
    // Set before analysis, so a failed analysis is not retried by createResultSet until
    // resetAndClose.
    this.resolved = true;

    int metaDataUpdate = dataSet.getMetaDataUpdate();
    // Reapplies the data set's current flag first, so the early return below leaves it as it was.
    ProviderHelp.setStorageFlag(dataSet, dataSet.getStorageFlag());

    // With neither bit 1 nor bit 2 set, the query is not analyzed and the analyzer stays null.
    if ((metaDataUpdate & 3) == 0) {
      return executionResultSet;
    }

    ResultSetMetaData metaData = executionResultSet.getMetaData();

    this.queryAnalyzer = new UniqueQueryAnalyzer(this.queryDescriptor.getDatabase(),
                                 this.queryDescriptor.getQueryText(), metaData);

    // Column analysis only. useRowIds keeps its previous value, which is false after
    // resetAndClose.
    if ((metaDataUpdate & 2) == 0) {
      this.queryAnalyzer.analyzeColumns();
      // leave useRowIds flag unchanged
    }
    else {
      this.queryAnalyzer.analyzeQuery();

      this.useRowIds = this.queryAnalyzer.isAnalysisValid();

      if (!this.useRowIds) {

        Vector bestRowId = this.queryAnalyzer.getBestRowId();
        // A row id rewrite is tried only with a non-empty best row id.
        if (bestRowId != null && bestRowId.size() > 0) {
          try {
            this.queryAnalyzer.setBestRowId(bestRowId);

            // Recorded so that getActiveQueryString reports the rewritten query.
            this.rowIdQueryString = this.queryAnalyzer.getQueryText();

            // reset held statement
            this.resultHolder.closeResult(executionResultSet);
            this.resultHolder.initializeSingle(this.queryDescriptor.getDatabase(),
                                               this.rowIdQueryString,
                                               dataSet.getMasterLink(),
                                               this.queryDescriptor.getParameterRow());

            executionResultSet = resultHolder.executeQuery();

            // Set only after the rewritten query executed without throwing.
            this.useRowIds = true;
          }
          catch(Exception e) {
            // restore old query
            this.resultHolder.initializeSingle(this.queryDescriptor.getDatabase(),
                                               this.queryDescriptor.getQueryText(),
                                               dataSet.getMasterLink(),
                                               this.queryDescriptor.getParameterRow());
            // Re-executes the original query, so the caller gets a fresh result set. useRowIds
            // stays false, and an exception here propagates.
            executionResultSet = resultHolder.executeQuery();
          }
        }
      }

      // The storage flag reflects the final useRowIds after any rewrite.
      ProviderHelp.setStorageFlag(dataSet, this.useRowIds);
    }

    return executionResultSet;
  }

  void resetAndClose() throws SQLException {
    super.resetAndClose();

    // reinitialize the held statement with the current query if there is one
    if (this.queryDescriptor != null && this.dataSet != null) {
      // Restores the original query text, so a row id rewrite from the last open is not reused.
      this.resultHolder.initializeSingle(this.queryDescriptor.getDatabase(),
                                         this.queryDescriptor.getQueryText(),
                                         dataSet.getMasterLink(),
                                         this.queryDescriptor.getParameterRow());
    }
    else {
      this.resultHolder.initialize(null, null, null, null);
    }

    // Clearing these makes the next createResultSet analyze the query again.
    this.resolved = false;
    this.useRowIds = false;
    this.rowIdQueryString = null;
  }

  void bindResultSet(ResultSet executionResultSet) throws SQLException {
    this.resultHolder.closeResult(executionResultSet);

  }

  void handleError(Exception e) {
    DataSetException.failRead(e);
  }

  // Execute query on server and return results.
  ResultSet createResultSet() throws SQLException {

    // Ensure we can use the QueryDescriptor
    if (this.queryDescriptor == null ||
        this.queryDescriptor.getDatabase() == null ||
        this.queryDescriptor.getQueryText() == null) {
      DataSetException.failNoLink(); // throws
    }

    ResultSet executionRS = this.resultHolder.executeQuery();

    if (executionRS == null) {
      DataSetException.failNoMetadata(); // throws
    }

    // Resolve the various things we want to get from the ResultSet (MetaData etc.)
    if (!this.resolved) {
      // The returned set may not be the one executed above when analysis re-ran the query.
      executionRS = resolveResultSet(executionRS);
    }
    return executionRS;
  }


  /**
   *  Initializes the query provider with the specified data set.
   *  @param dataSet the data set that serves as the target for the query
   */
  void setDataSet(com.borland.dx.dataset.StorageDataSet dataSet) {
    super.setDataSet(dataSet);
    // require a query spec.
    if (this.queryDescriptor == null ||
        this.queryDescriptor.getDatabase() == null ||
        this.queryDescriptor.getQueryText() == null) {
      DataSetException.failNoLink(); // throws
    }

    super.setQuery(this.queryDescriptor);
  }

  /**
   * Returns the actual query string executed by this provider.
   * @return the query string
   */
  public final String getActiveQueryString(com.borland.dx.dataset.StorageDataSet dataSet) {
    // A recorded row id rewrite takes precedence over the descriptor's query.
    if (this.rowIdQueryString != null) {
      return this.rowIdQueryString;
    }

    if (this.queryDescriptor != null) {
      return this.queryDescriptor.getQueryString();
    }
    return null;
  }


  /**
   * Returns the QueryDescriptor used by the provider.
   * @return the QueryDescriptor
   * @see #setQuery
   */
  public final QueryDescriptor getQuery() {
    return this.queryDescriptor;
  }

  /**
   * Sets the database connection, query, and associated parameters for
   * the data to be fetched.
   * @param queryDescriptor the QueryDescriptor to use
   */
  public final void setQuery(QueryDescriptor queryDescriptor) {
    // reset storage for the previous query
    if (this.dataSet != null) {
      ProviderHelp.resetStorage(this.dataSet);
    }

    this.queryDescriptor = queryDescriptor;
    setResultsLocked(true);
  }

  private static final long serialVersionUID4 = 0x1L;
}
