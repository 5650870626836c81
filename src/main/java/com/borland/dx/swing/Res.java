package com.borland.dx.swing;

/**
 * Gives this package's callers its message table.
 */
class Res {
  static final ResTable resources = new ResTable();
}
