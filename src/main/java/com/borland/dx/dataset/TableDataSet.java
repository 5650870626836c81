package com.borland.dx.dataset;

/**
 * A StorageDataSet that keeps its rows in a data file (setDataFile): they are loaded on open and
 * written by saveChanges.
 */
public class TableDataSet extends StorageDataSet {
  private static final long serialVersionUID = 1L;
  private boolean resolvable = true;

  /** A set that is not resolvable keeps its changes to itself: saveChanges writes no file. */
  public void setResolvable(boolean resolvable) {
    this.resolvable = resolvable;
  }

  public void saveChanges() throws Exception {
    if (resolvable) {
      super.saveChanges();
    } else {
      flushChanges(true);
    }
  }
}
