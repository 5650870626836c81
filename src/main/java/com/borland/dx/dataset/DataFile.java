/*
 * Abstract, serializable base with a readiness check and operations to load and save a given data
 * set, both of which may throw.
 */
package com.borland.dx.dataset;

import java.io.Serializable;

public abstract class DataFile implements Designable, Serializable {
    private static final long VERSION = 1L;

    public abstract boolean isReady();

    public abstract void loadFrom(DataSet dataSet) throws Exception;

    public abstract void saveTo(DataSet dataSet) throws Exception;
}
