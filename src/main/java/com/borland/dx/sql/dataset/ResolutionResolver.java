package com.borland.dx.sql.dataset;

import com.borland.dx.dataset.Resolver;

/**
 * Base of the resolvers that write a data set's changes back to a database (SQLResolver).
 */
public abstract class ResolutionResolver extends Resolver {
}
