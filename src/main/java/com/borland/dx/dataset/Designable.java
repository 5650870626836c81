package com.borland.dx.dataset;

/**
 * Marks the data set parts (data sets, data files, providers, resolvers, table models) that are
 * set up through their properties.
 */
public interface Designable {
}
