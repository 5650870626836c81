package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.ProviderHelp;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.StorageDataSet;

/**
 Resolves changes in a dataset back to a Database. One resolver is kept
 per resolved StorageDataSet.

 @see com.borland.dx.sql.dataset.Database
 */
public class QueryResolver extends SQLResolver {

  /**
   * The most recently used TableResolver
   */
  private transient TableResolver cachedResolver;

  /**
   * The resolver cache, used once more than one dataset is resolved
   */
  private transient ResourceRegistry resolverCache;

  /**
   * Database used by the resolver
   */
  private Database database;

  /**
   * Internal: the way to resolve changes, a value from 1 to 3.
   */
  private int updateMode = 1;

  /**
   * Internal: the query timeout used when resolving
   */
  private int resolverQueryTimeout;

  /**
   * Set the query timeout when resolving rows to the database.
   * @param timeout new timeout
   */
  public final void setResolverQueryTimeout(int timeout) {
    this.resolverQueryTimeout = timeout;
  }

  /**
   * The current timeout that is applied on all queries which resolve rows back into the database.
   * @return the timeout
   */
  public final int getResolverQueryTimeout() {
    return this.resolverQueryTimeout;
  }

  /*
   Returns the resolver for the storage data set of the given dataset,
   creating and caching it if needed.
   */
  private synchronized TableResolver getResolverFor(DataSet dataSet) {
    // use the true dataset
    StorageDataSet table = ProviderHelp.toStorageDataSet(dataSet);
    // Matched by identity against the underlying storage data set, so all views of one storage
    // share a resolver.
    if (this.cachedResolver != null &&
        this.cachedResolver.getDataSet() == table) {
      return this.cachedResolver;
    }

    // either go caching or one-resolver mode
    if (this.resolverCache == null) { // caching mode?
      // No registry is created while only one data set has been seen. A second distinct data set
      // switches to caching mode.
      if (this.cachedResolver == null) {
        this.cachedResolver = new TableResolver(this, table);
        return this.cachedResolver;
      }

      // migrate to caching mode, transfer 1st object
      this.resolverCache = new ResourceRegistry();
      // The first resolver is registered under its own data set so it is kept after switching.
      this.resolverCache.register(this.cachedResolver.getDataSet(), this.cachedResolver);
    }

    // Once on, caching mode stays on until clearResolvers. cachedResolver always holds the most
    // recently used resolver.
    this.cachedResolver = (TableResolver) this.resolverCache.getReleaser(table);
    if (this.cachedResolver == null) {
      this.cachedResolver = new TableResolver(this, table);
      this.resolverCache.register(table, this.cachedResolver);
    }
    return this.cachedResolver;
  }

  /*
   * Clears all cache resolvers and associated resolution logics
   */
  private synchronized void clearResolvers() {
    if (this.cachedResolver != null) {
      this.cachedResolver.release();
      this.cachedResolver = null;
    }

    if (this.resolverCache != null) {
      this.resolverCache.disposeAll();
    }
    // Returns to one-resolver mode.
    this.resolverCache = null;
  }

  /**
   * Discards any cached logic and database resources associated with the specified storage data set.
   */
  public synchronized void dropResolver(StorageDataSet dataSet) {
    if (this.resolverCache != null) {
      this.resolverCache.release(dataSet);
    }

    // The current resolver is also released when it matches, so the next call creates a new one.
    if (this.cachedResolver != null &&
        this.cachedResolver.getDataSet() == dataSet) {
      this.cachedResolver.release();
      this.cachedResolver = null;
    }
  }

  /**
   * Writes the pending changes of <code>dataSet</code> (deleted, updated, then inserted rows), then
   * releases the resources of the resolver used for it.
   */
  public void resolveData(StorageDataSet dataSet) {
    TableResolver resolver = getResolverFor(dataSet);
    try {
      for (int status = 1; status <= 4 && ProviderHelp.hasChanges(dataSet); status *= 2) {
        DataSet view = dataSet.openStatusView(status);
        try {
          for (boolean more = view.getRowCount() > 0; more; more = view.moveToNext()) {
            if (status == 1) resolver.resolveDeletes(view);
            else if (status == 2) resolver.resolveUpdates(view, dataSet.getOriginalRow(view));
            else resolver.resolveInserts(view);
          }
        }
        finally {
          view.close();
        }
      }
      for (int status = 1; status <= 4 && ProviderHelp.hasChanges(dataSet); status *= 2) {
        dataSet.resetPendingStatus(status);
      }
    }
    finally {
      resolver.release();
    }
  }

  /** Insert all rows from this dataset into a database table. */
  public void resolveUpdates(DataSet dataSet) {
    getResolverFor(dataSet).resolveInserts(dataSet);
  }

  /** Locate the database row that corresponds to this row and update it. */
  public void resolveRow(DataSet dataSet, ReadWriteRow row) {
    getResolverFor(dataSet).resolveUpdates(dataSet, row);
  }

  /** Delete all rows present in the DataSet from the database.
      @param dataSet -- The dataSet to delete rows from.
  */
  public void resolveDeletion(DataSet dataSet) {
    getResolverFor(dataSet).resolveDeletes(dataSet);
  }

  /**
   * Returns the currently specified update mode.
   * @return the update mode
   */
  public int getUpdateMode() {
    return this.updateMode;
  }

  /**
   * Sets the update mode used to resolve data.
   * An invalid mode keeps the current one; the default update mode is 1.
   * @param mode the new update mode
   */
  public void setUpdateMode(int mode) {
    // Example: with mode 2 set, setUpdateMode(7) keeps 2. The second check falls back to 1 if the
    // current value is also out of range.
    if (!isValidUpdateMode(mode)) {
      mode = this.updateMode;
    }
    if (!isValidUpdateMode(mode)) {
      mode = 1;
    }
    this.updateMode = mode;
  }

  /**
   * Associate the resolver with the specified database. Changing the database
   * clears all cached resolvers.
   * @param database the database descriptor to use
   */
  public void setDatabase(Database database) {
    // Compared by identity, so setting the same instance keeps the cached resolvers.
    if (this.database != database) {
      clearResolvers();
      this.database = database;
    }
  }

  /**
   * Returns the database used by the resolver
   * @return the database descriptor for this resolver
   */
  public Database getDatabase() {
    return this.database;
  }

  /**
   * Valid modes are 1 to 3 inclusive.
   */
  private static final boolean isValidUpdateMode(int mode) {
    return mode >= 1 &&
        mode <= 3;
  }
  private static final long serialVersionUID5 = 0x1L;
}
