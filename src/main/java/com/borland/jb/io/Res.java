package com.borland.jb.io;

/**
 * Gives this package's callers its message table.
 */
class Res {
  static final ResTable bundle = new ResTable();
}
