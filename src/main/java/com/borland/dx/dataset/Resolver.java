/*
 * Abstract base whose subclasses implement resolve for a DataSet; prepare does nothing unless
 * overridden.
 */
package com.borland.dx.dataset;

import java.io.Serializable;

public abstract class Resolver
        implements Designable, Serializable {
    private static final long serialVersionUID = 1L;

    public Resolver() {
    }

    public abstract void resolve(DataSet param);

    public void prepare(StorageDataSet param) {
    }

}
