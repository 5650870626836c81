package com.borland.dx.dataset;

/**
 * The state shared by the indexes of a store: which rows show (row status bits that must and
 * must not be set, a filter), the sort, and the columns and options of the last locate.
 */
public abstract class DataIndex extends DirectIndex {
  protected IndexData data;
  protected int visibleMask;
  protected int invisibleMask;
  protected SortDescriptor sortDescriptor;
  protected RowFilterListener filter;
  /** The row found by the last search. */
  protected long foundRow;
  protected Column[] locateColumns;
  protected int locateCount;
  protected boolean ignoreCase;
  /** The locate column matched by prefix, -1 for none. */
  protected int partialColumn = -1;

  protected DataIndex(IndexData data, int visibleMask, int invisibleMask) {
    this.data = data;
    this.visibleMask = visibleMask;
    this.invisibleMask = invisibleMask;
  }

  public SortDescriptor getSort() {
    return sortDescriptor;
  }

  public int getVisibleMask() {
    return visibleMask;
  }

  public int getInvisibleMask() {
    return invisibleMask;
  }

  public boolean usesFilter(RowFilterListener filter) {
    return this.filter == filter;
  }

  public long getInternalRow() {
    return foundRow;
  }

  public abstract void setLocateKey(Column[] columns, RowVariant[] values);

  public abstract int locate(int startPos, int options);

  /**
   * Options: 8 ignores case, 16 matches the last column by prefix; 4 and 64 search backwards.
   */
  public int findRowIndex(int position, Column[] columns, RowVariant[] values, int options) {
    locateColumns = columns;
    locateCount = columns.length;
    ignoreCase = (options & 8) != 0;
    partialColumn = (options & 16) != 0 ? columns.length - 1 : -1;
    setLocateKey(columns, values);
    return locate(position, options);
  }
}
