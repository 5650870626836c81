package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.ReadWriteRow;

import java.io.Serializable;

/**
 * Describes a query used by DataSet objects.
 */
public class QueryDescriptor implements Serializable {
  private static final long serialVersionUID = 1L;
  /**
   * 0 and 1 are the values setAsynchronousExecution stores. JdbcProvider also tests 2 and 4 and
   * closes the ResultSet after each block for options 0 and 1.
   */
  private int loadOption;
  private boolean executeOnOpen;
  private ReadWriteRow parameterRow;
  private String cachedText;
  private String queryString;
  private Database database;

  /** The query text, which may hold parameters, runs against the database. */
  public QueryDescriptor(Database database, String queryString) {
    this.database = database;
    this.queryString = queryString;
    this.cachedText = queryString;
  }

  public String toString() {
    return "QueryDescriptor: " + '"' + queryString + '"' +
        " using database " + this.database + " and parameters " +
        parameterRow + ", executeOnOpen = " + executeOnOpen +
        ", loadOption = " + loadOption;
  }

  /**
   * Sets the load option.
   * @param loadOption the load option
   */
  public final void setLoadOption( int loadOption){
          this.loadOption = loadOption;
  }

  /**
   * Returns the current load option for the Provider
   * @return The current load option
   */
  public final int getLoadOption() {
          return this.loadOption;
  }

  /**
   * Sets whether the data is loaded asynchronously.
   * @param mode true if data loads asynchronously
   */
  public final void setAsynchronousExecution( boolean mode) {
          // Overwrites any other load option: false always becomes 0, even if 2 or 4 was set.
          this.loadOption = mode ? 1 : 0;
  }

  /**
   * Returns whether the query is executed when the data set is opened.
   * @return true if the query executes when opened
   */
  public boolean isExecuteOnOpen() {
    return this.executeOnOpen;
  }

  /**
   * Sets whether the query is executed when the data set is opened.
   * @param b true to execute the query once the DataSet is opened
   */
  public void setExecuteOnOpen( boolean b) {
    // When false, JdbcProvider.provideRows called with append set returns without running the
    // query.
    this.executeOnOpen = b;
  }


  /**
   * Returns the parameter row.
   * @return The value object
   */
  public ReadWriteRow getParameterRow(){
          return( this.parameterRow);
  }

  void setParameterRow( ReadWriteRow rw){
          this.parameterRow = rw;
  }


  /**
   * Returns the cached query text.
   * @return the cached query text
   */
  String getQueryText(){
          return( this.cachedText);
  }

  /**
   * Returns a string containing the assigned SQL string (could contain variables).
   * @return String containing the assigned SQL string (could contain variables)
   */
  public String getQueryString(){
          return( this.queryString);
  }

  /**
   * Returns the database the query runs against.
   * @return the database of this query
   */
  public Database getDatabase(){
          return( this.database);
  }

}
