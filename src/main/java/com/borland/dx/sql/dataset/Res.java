package com.borland.dx.sql.dataset;

/**
 * Gives this package's callers its message table.
 */
class Res {
  static final ResTable bundle = new ResTable();
}
