package com.borland.dx.dataset;

import com.borland.jb.util.ExceptionDispatch;

import java.util.EventObject;

/**
 * MasterUpdateEvent is a type of event that is used by detail table
 * listeners
 * (or anyone else that is linking to specific columns of the mastertable).
 * It is dispatched for
 * <p>(a) MASTER_CHANGED
 * <p>(b) ROW_CHANGING, when the current row is about to change
 * <p>(c) COLUMN_CHANGED
 */

public class MasterUpdateEvent extends EventObject implements ExceptionDispatch {
  /**
   * The id picks the listener method in dispatch.
   */
  public final static int MASTER_CHANGED = 3;
  public final static int COLUMN_CHANGED = 2;
  public final static int ROW_CHANGING = 1;

  private DataSet master;
  private Column column;
  private ReadRow changingRow;
  private int id;

  public final DataSet getMaster() {
    return master;
  }

  public final Column getColumn() {
    return column;
  }

  public final ReadRow getChangingRow() {
    return changingRow;
  }

  public final int getID() {
    return id;
  }

  /**
   * Each setter clears the fields its state does not use, so a reused event never carries a stale
   * column or row.
   */
  final void setState(DataSet sourceMaster, int stateID) {
    this.master = sourceMaster;
    this.id = stateID;
    this.changingRow = null;
    this.column = null;
  }

  final void setColumnState(DataSet sourceMaster, int stateID, Column sourceColumn) {
    this.master = sourceMaster;
    this.id = stateID;
    this.changingRow = null;
    this.column = sourceColumn;
  }

  final void setRowState(DataSet sourceMaster, int stateID, ReadRow sourceRow) {
    this.master = sourceMaster;
    this.id = stateID;
    this.changingRow = sourceRow;
    this.column = null;
  }

  /**
   * An id other than the three constants calls nothing. Exceptions from the listener propagate to
   * the caller.
   */
  public void dispatch(java.util.EventListener l) throws
      Exception {

    switch (id) {
      case MASTER_CHANGED:
        ( (MasterUpdateListener) l).onMasterChanged(this);
        break;
      case ROW_CHANGING:
        ((MasterUpdateListener)l).onRowChanging(this);
        break;
      case COLUMN_CHANGED:
        ((MasterUpdateListener)l).onColumnChanged(this);
    }
  }

  public MasterUpdateEvent(Object source) {
    super(source);
  }
}
