package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Resolver;
import com.borland.dx.dataset.StorageDataSet;
import com.borland.dx.dataset.TableDataSet;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;
import java.util.Vector;

/**
 * Opens and keeps the JDBC connection its ConnectionDescriptor describes, prepares statements,
 * and answers questions about the database from the driver, through its RuntimeMetaData.
 */
public class Database {
  private ConnectionDescriptor descriptor;
  private Connection connection;
  private RuntimeMetaData runtimeMetaData;
  /** Providers loading from this database. */
  private Vector providers = new Vector();

  public Database(ConnectionDescriptor descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * The connection, opened through DriverManager on first use.
   */
  public synchronized Connection getJdbcConnection() {
    if (connection == null) {
      try {
        if (descriptor.getDriver() != null && descriptor.getDriver().length() > 0)
          Class.forName(descriptor.getDriver());
        Properties p = new Properties();
        if (descriptor.getProperties() != null)
          p.putAll(descriptor.getProperties());
        if (descriptor.getUserName() != null)
          p.put("user", descriptor.getUserName());
        if (descriptor.getPassword() != null)
          p.put("password", descriptor.getPassword());
        connection = DriverManager.getConnection(descriptor.getConnectionURL(), p);
      }
      catch (SQLException e) {
        DataSetException.failSql(e);
      }
      catch (ClassNotFoundException e) {
        DataSetException.failGeneric(e);
      }
    }
    return connection;
  }

  public synchronized RuntimeMetaData getRuntimeMetaData() {
    if (runtimeMetaData == null)
      new RuntimeMetaData(this);
    return runtimeMetaData;
  }

  void setRuntimeMetaData(RuntimeMetaData runtimeMetaData) {
    this.runtimeMetaData = runtimeMetaData;
  }

  public DatabaseMetaData getMetaData() {
    return getRuntimeMetaData().getJdbcMetaData();
  }

  /** The driver's identifier quote char, 0 when it quotes none. */
  public char getIdentifierQuoteChar() {
    return getRuntimeMetaData().getIdentifierQuoteChar();
  }

  /** The dialect (high byte) and product (low byte) codes of RuntimeMetaData. */
  public int getSQLDialect() {
    return getRuntimeMetaData().getIntValue(RuntimeMetaData.DIALECT_INFO_INDEX);
  }

  public boolean storesLowerCaseIdentifiers() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.STORES_LOWER_CASE_INDEX);
  }

  public boolean storesMixedCaseIdentifiers() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.STORES_MIXED_CASE_INDEX);
  }

  public boolean storesLowerCaseQuotedIdentifiers() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.STORES_LOWER_CASE_QUOTED_INDEX);
  }

  public boolean storesMixedCaseQuotedIdentifiers() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.STORES_MIXED_CASE_QUOTED_INDEX);
  }

  /** True when tables are named with a schema. */
  public boolean usesSchemas() {
    try {
      return getMetaData().supportsSchemasInDataManipulation();
    }
    catch (SQLException e) {
      return false;
    }
  }

  /** True when the driver keeps enough statements open (10 or more) to keep them for reuse. */
  public boolean isStatementCacheEnabled() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.STATEMENT_CACHE_INDEX);
  }

  /** Oracle compares CHAR values blank-padded, so strings bound for them are padded. */
  public boolean padCharStrings() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.PAD_CHAR_STRINGS_INDEX);
  }

  /** Oracle's thin driver binds strings with their SQL type through setObject. */
  public boolean useSetObjectForStrings() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.SET_OBJECT_FOR_STRINGS_INDEX);
  }

  /** The ODBC bridge takes binary values as streams only. */
  public boolean useSetObjectForBinary() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.SET_OBJECT_FOR_BINARY_INDEX);
  }

  /** dBASE and Paradox tables through ODBC need column names qualified by their table. */
  public boolean qualifyColumnNames() {
    return getRuntimeMetaData().supportsFeature(RuntimeMetaData.QUALIFY_COLUMN_NAMES_INDEX);
  }

  /**
   * The table's name for SQL with its schema and catalog, quoted like the table names of
   * TableResolver: the table itself only when column names are not qualified by it.
   */
  public String quoteTableName(String catalog, String schema, String table) {
    char q = getIdentifierQuoteChar();
    String name = q != 0 && !qualifyColumnNames() ? q + table + q : table;
    for (String prefix : new String[] {schema, catalog})
      if (prefix != null && prefix.length() > 0)
        name = (q != 0 ? q + prefix + q : prefix) + "." + name;
    return name;
  }

  public PreparedStatement prepareStatement(String sql) throws SQLException {
    return getJdbcConnection().prepareStatement(sql);
  }

  /** A data set holding the rows of resultSet; its changes wait for resolve (set its table name). */
  public StorageDataSet createDataSet(ResultSet resultSet) {
    TableDataSet dataSet = new TableDataSet();
    QueryResolver resolver = new QueryResolver();
    resolver.setDatabase(this);
    dataSet.setResolver(resolver);
    new QueryProvider().fetchRows(this, dataSet, resultSet);
    return dataSet;
  }

  void addProvider(JdbcProvider provider) {
    providers.addElement(provider);
  }

  void removeProvider(JdbcProvider provider) {
    providers.removeElement(provider);
  }

  /**
   * Writes the changes of dataSet to the database in one transaction, through the SQLResolver of
   * its storage, or a QueryResolver on this database when it has none.
   */
  public void resolve(DataSet dataSet) {
    StorageDataSet storage = dataSet.getStorageDataSet();
    Resolver given = storage.getResolver();
    SQLResolver resolver;
    if (given instanceof SQLResolver)
      resolver = (SQLResolver) given;
    else {
      resolver = new QueryResolver();
      resolver.setDatabase(this);
    }
    Connection c = getJdbcConnection();
    try {
      boolean autoCommit = c.getAutoCommit();
      c.setAutoCommit(false);
      try {
        resolver.resolveData(storage);
        c.commit();
      }
      catch (RuntimeException e) {
        c.rollback();
        throw e;
      }
      finally {
        c.setAutoCommit(autoCommit);
      }
    }
    catch (SQLException e) {
      DataSetException.failSql(e);
    }
  }
}
