/*
 * Callbacks a resolver raises while it works through rows. The error hooks receive the failing
 * row, the DataSetException and an ErrorResponse the listener can set to steer recovery. The row
 * hooks report fetches, inserts, deletes, updates, conflicts and resolution, several of them with
 * a ResolverResponse to answer.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.ErrorResponse;

import java.util.EventListener;

public interface ResolverListener
    extends EventListener {
  public abstract void onResolveError(DataSet parm1, ReadWriteRow parm2,
                                      ReadRow parm3, ReadWriteRow parm4,
                                      DataSetException parm5,
                                      ErrorResponse parm6);

  /**
   * Only onRowError and onRowResolve may pass a DataSetException back to the caller.
   */
  public abstract void onRowError(DataSet parm1, ReadWriteRow parm2,
                                  DataSetException parm3, ErrorResponse parm4) throws
      DataSetException;

  public abstract void onWriteError(DataSet parm1, ReadWriteRow parm2,
                                    DataSetException parm3, ErrorResponse parm4);

  public abstract void onRowFetched(ReadWriteRow parm1, ReadRow parm2);

  public abstract void onRowInserted(ReadWriteRow parm1);

  public abstract void onRowDeleted(ReadWriteRow parm1);

  /**
   * A conflict passes two rows to compare and a ResolverResponse that starts at code 3 unless the
   * listener sets it.
   */
  public abstract void onRowConflict(ReadWriteRow parm1, ReadRow parm2,
                                     ResolverResponse parm3);

  public abstract void onRowResolve(ReadWriteRow parm1, ResolverResponse parm2) throws
      DataSetException;

  public abstract void onRowUpdated(ReadWriteRow parm1, ResolverResponse parm2);
}
