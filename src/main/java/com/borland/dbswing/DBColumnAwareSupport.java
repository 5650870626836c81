/*
 * Binds a component to one column of a DataSet: it maps the column name to an ordinal when first
 * needed, then reads or writes that column at the current row. The client given to the constructor
 * gets access and data-change events forwarded to it, if it implements those listener interfaces.
 * setDataSet and setColumnName mark the binding stale, and resolveColumn, called at the start of
 * the value accessors, opens a closed DataSet and looks up the ordinal. Before the first
 * resolveColumn call the object is inactive, so the setters put off resolution until then.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.ValidationException;
import com.borland.dx.dataset.Variant;
import com.borland.dx.text.InvalidFormatException;
import com.borland.dx.text.ItemFormatter;

import java.awt.Component;
import java.io.Serializable;

public class DBColumnAwareSupport implements AccessListener, DataChangeListener, ColumnAware, Serializable {

  private DataChangeListener dataChangeListener;
  private AccessListener accessListener;
  DataSet dataSet;
  /**
   * needsResolve is set when the DataSet changes or an access event with ID 1 arrives; nameChanged
   * is set when the column name changes.
   */
  boolean needsResolve = false;
  boolean nameChanged = false;
  String columnName;
  /**
   * -1 means no column is resolved; getColumn returns null and hasValidColumn returns false in
   * that state.
   */
  int columnOrdinal = -1;
  /**
   * Scratch value shared by setObject, setFormattedValue and applyFormattedValue, so each call
   * overwrites it.
   */
  private Variant workVariant = new Variant();
  /**
   * Becomes true on the first resolveColumn call; after that the setters resolve at once.
   */
  boolean active = false;

  public DBColumnAwareSupport(ColumnAware client) {
    if (client instanceof AccessListener) {
      accessListener = (AccessListener) client;
    }
    if (client instanceof DataChangeListener) {
      dataChangeListener = (DataChangeListener) client;
    }
  }

  /**
   * Passing the DataSet already held does nothing; otherwise this object's listeners move from the
   * old set to the new one.
   */
  public void setDataSet(DataSet ds) {
    if (dataSet != ds) {
      if (dataSet != null) {
        dataSet.removeAccessListener(this);
        dataSet.removeDataChangeListener(this);
      }
      dataSet = ds;
      if (ds != null) {
        ds.addAccessListener(this);
        ds.addDataChangeListener(this);
      }
      needsResolve = true;
      if (active) {
        resolveColumn();
      }
    }
  }

  public DataSet getDataSet() {
    return dataSet;
  }

  public void setColumnName(String name) {
    // A null current name counts as a change, so setColumnName(null) called twice marks
    // nameChanged both times.
    if (columnName == null || !columnName.equals(name)) {
      columnName = name;
      nameChanged = true;
      if (active) {
        resolveColumn();
      }
    }
  }

  public String getColumnName() {
    return columnName;
  }

  /**
   * If opening fails, the ordinal becomes -1 and needsResolve is cleared, but nameChanged stays
   * set, so the next call retries the lookup without reopening. If the lookup fails, needsResolve
   * stays set, so the next call tries opening again.
   */
  protected void resolveColumn() {
    active = true;
    if (needsResolve || nameChanged) {
      if (needsResolve && dataSet != null) {
        // if a dataSet was specified but is closed, open it so the column name can be resolved
        try {
          if (!dataSet.isOpen()) {
            dataSet.open();
          }
        } catch (DataSetException ex) {
          columnOrdinal = -1;
          needsResolve = false;
          DBExceptionHandler.handleException(dataSet, ex);
          return;
        }
      }
      if (needsResolve || nameChanged) {
        Column col;
        columnOrdinal = -1;
        if (dataSet != null && columnName != null) {
          try {
            // findColumn returns null for an unknown name, which leaves the ordinal at -1 instead
            // of throwing from getColumnByName.
            if ((col = dataSet.findColumn(columnName)) != null) {
              columnOrdinal = dataSet.getColumnByName(columnName).getOrdinal();
            }
          } catch (DataSetException ex) {
            nameChanged = false;
            DBExceptionHandler.handleException(dataSet, ex);
            return;
          }
        }
        nameChanged = false;
      }
      needsResolve = false;
    }
  }

  public boolean hasValidColumn() {
    // Does not resolve, so it shows the state left by the last resolution.
    return dataSet != null && dataSet.isOpen() && columnOrdinal != -1;
  }

  public Variant getVariant() {
    resolveColumn();
    Variant v = new Variant();
    try {
      // On failure the handler reports the error and the returned Variant is set to null.
      dataSet.getVariantAtRow(columnOrdinal, dataSet.getRow(), v);
    } catch (DataSetException ex) {
      DBExceptionHandler.handleException(dataSet, ex);
      v.setNull();
    }
    return v;
  }

  public void setVariant(Variant v) {
    resolveColumn();
    try {
      dataSet.setDisplayVariant(columnOrdinal, v);
    } catch (DataSetException ex) {
      DBExceptionHandler.handleException(dataSet, ex);
    }
  }

  public void setObject(Object object) {
    resolveColumn();
    try {
      workVariant.setAsObject(object, getColumn().getDataType());
      dataSet.setDisplayVariant(columnOrdinal, workVariant);
    } catch (DataSetException ex) {
      DBExceptionHandler.handleException(dataSet, ex);
    }
  }

  /**
   * Returns true once the parsed value is stored; on a parse or store error it reports a
   * conversion error, gives focus back to the caller and returns false.
   */
  public boolean setFormattedValue(String formattedVal, Component caller) {
    resolveColumn();
    try {
      getColumn().getFormatter().parse(formattedVal, workVariant);
      dataSet.setDisplayVariant(columnOrdinal, workVariant);
      return true;
    } catch (Exception ex) {
      try {
        ValidationException.throwConversionError(ex, null, null);
      } catch (Exception e) {
        DBExceptionHandler.handleException(dataSet, caller, e);
        if (caller != null) {
          caller.requestFocus();
        }
      }
    }
    return false;
  }

  /**
   * Unlike setFormattedValue, this lets the conversion error reach the caller.
   */
  public void applyFormattedValue(String formattedVal, Component caller, DBColumnAwareSupport paintCtx) throws Exception {
    resolveColumn();
    try {
      getColumn().getFormatter().parse(formattedVal, workVariant);
      dataSet.setDisplayVariant(columnOrdinal, workVariant);
    } catch (Exception ex) {
      // Focus is restored before ValidationException.throwConversionError, so it happens even if
      // that call throws.
      if (caller != null) {
        caller.requestFocus();
      }
      ValidationException.throwConversionError(ex, null, null);
    }
  }

  public int getColumnOrdinal() {
    return columnOrdinal;
  }

  public Column getColumn() {
    resolveColumn();
    Column col = null;
    try {
      if (columnOrdinal == -1) {
        return null;
      }
      col = dataSet.getColumn(columnOrdinal);
    } catch (DataSetException ex) {
      DBExceptionHandler.handleException(dataSet, ex);
    }
    return col;
  }

  public void setValueNull() {
    resolveColumn();
    try {
      // Goes by column name, not the resolved ordinal.
      dataSet.setUnassignedNull(columnName);
    } catch (DataSetException ex) {
      DBExceptionHandler.handleException(dataSet, ex);
    }
  }

  public boolean isUnassigned() {
    resolveColumn();
    try {
      return dataSet.isNull(columnName);
    } catch (DataSetException ex) {
      DBExceptionHandler.handleException(dataSet, ex);
      // A read error is treated as an unassigned value.
      return true;
    }
  }

  public String getFormattedString() {
    resolveColumn();
    Variant v = getVariant();
    // The Variant's toString result is kept when there is no column, no formatter, or formatting
    // fails.
    String str = v.toString();

    Column col = getColumn();
    if (col != null) {
      ItemFormatter formatter = col.getFormatter();
      if (formatter != null) {
        try {
          str = formatter.format(v);
        } catch (InvalidFormatException ex) {
          DBExceptionHandler.handleException(ex);
        }
      }
    }
    return str;
  }

  public void accessChanged(AccessEvent accessEvent) {
    if (accessEvent.getID() == 1) {
      // force the data set and the column to be resolved again
      needsResolve = true;
      nameChanged = true;
      if (active) {
        resolveColumn();
      }
    }
    // The event is passed on to the client whatever its ID, after any re-resolution.
    if (accessListener != null) {
      accessListener.accessChanged(accessEvent);
    }
  }

  public void onDataChanged(DataChangeEvent dataChangeEvent) {
    if (dataChangeListener != null) {
      dataChangeListener.onDataChanged(dataChangeEvent);
    }
  }

  public void onDataChanging(DataChangeEvent dataChangeEvent) throws Exception {
    if (dataChangeListener != null) {
      dataChangeListener.onDataChanging(dataChangeEvent);
    }
  }
}
