package com.borland.dx.dataset;

/**
 * An index that a store keeps up to date as rows are linked, unlinked and changed. Positions count
 * from 0; getRowCount, like lastRowIndex, is the last position, -1 when empty.
 */
public abstract class DirectIndex extends Index {
  private boolean closed;

  public int getRowCount() {
    return lastRowIndex();
  }

  public abstract int lastRowIndex();

  public int size() {
    return lastRowIndex() + 1;
  }

  public abstract SortDescriptor getSort();

  public abstract int getVisibleMask();

  public abstract int getInvisibleMask();

  public abstract boolean usesFilter(RowFilterListener filter);

  public abstract boolean matches(RowVariant[] values);

  /** Adds a row at its place, when it is visible. */
  public abstract boolean link(long row);

  public abstract void unlink(long row);

  public abstract void removeRow(long row);

  /** Puts a changed row at its new place. */
  public abstract void touch(long row);

  /** Adds a row to a status index. */
  public final void markRow(long row) {
    link(row);
  }

  public final void unmarkRow(long row) {
    removeRow(row);
  }

  /** Sorts the rows appended since the index was made. */
  public void publish() {
  }

  /** Refuses values that would break the index, before they are stored. */
  public void validateRow(long row, RowVariant[] values, boolean changedOnly) {
  }

  /** A closed index is no longer kept up to date. */
  public void close() {
    closed = true;
  }

  public void drop() {
    close();
  }

  public final boolean isMaintained() {
    return !closed;
  }

  /** Turns the upkeep of a status index on or off. */
  public final void setFlag(boolean maintained) {
    closed = !maintained;
  }

  public final void setDeletedFlag(boolean maintained) {
    setFlag(maintained);
  }
}
