package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.StorageDataSet;

/**
 * Base resolver that hands resolution to a Database, which subclasses supply through setDatabase
 * and getDatabase.
 */
public abstract class SQLResolver
    extends ResolutionResolver {

    private static final long VERSION = 1L;

    /**
     * Resolves the given DataSet through the Database of this resolver.
     * Fails if no Database is set.
     * @param resDataSet The DataSet to be resolved.
     */
    public void resolve( DataSet resDataSet) {
        // Without a Database nothing is resolved, and DataSetException.failNotEditing() is called
        // instead.
        if (getDatabase() != null) {
            getDatabase().resolve( resDataSet);
        }
        else {
           DataSetException.failNotEditing();
        }
    }

    /**
     * Resolves the changes of a StorageDataSet.
     * @param res The StorageDataSet containing the changes to be resolved.
     */
    public abstract void resolveData(StorageDataSet res);

    /**
     * Calls resolveData directly, without going through the Database.
     */
    public void resolveNow(StorageDataSet res) {
	resolveData(res);
    }

    /**
     * Set a Database as owner for this SQLResolver
     * @param database the Database to be used
     */
    public abstract void setDatabase(Database database);

    /**
     * retrieve the Database to which this resolver is bound
     * @return the Database this resolver is working on
     */
    public abstract Database getDatabase();
}
