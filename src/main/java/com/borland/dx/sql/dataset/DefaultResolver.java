package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Resolver;

/**
* Supplies a Resolver for a DataSet.
*/
public interface DefaultResolver {
  /**
  * Returns a Resolver for the DataSet requesting a Resolver
  */
  public Resolver getResolver(DataSet dataSet);
}
