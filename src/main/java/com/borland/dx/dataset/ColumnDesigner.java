/*
 * Gives indexed access to a set of columns and their count.
 */
package com.borland.dx.dataset;

public interface ColumnDesigner {

  public Column getColumn(int index);

  public int getColumnCount();
}
