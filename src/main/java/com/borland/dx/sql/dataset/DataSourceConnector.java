/*
 * Looks up a JDBC DataSource by JNDI name through a new InitialContext and opens a connection from
 * it, passing any failure to DataSetException.failCause.
 */
package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSetException;

import java.sql.Connection;

import javax.naming.InitialContext;
import javax.sql.DataSource;

class DataSourceConnector {
  static final Connection lookupConnection(String name) {
    try {
      InitialContext context = new InitialContext();
      DataSource dataSource = (DataSource)context.lookup(name);
      return dataSource.getConnection();
    }
    catch (Exception e) {
      DataSetException.failCause(e);
    }
    return null;
  }
}
