/*
 * Abstract callback that frees one resource when release runs.
 */
package com.borland.dx.sql.dataset;

abstract class Releaser {
  abstract void release();
}
