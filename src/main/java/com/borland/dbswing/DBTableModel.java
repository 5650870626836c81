package com.borland.dbswing;

import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Designable;
import com.borland.dx.dataset.PickListDescriptor;
import com.borland.dx.dataset.ValidationException;
import com.borland.dx.dataset.Variant;

import javax.swing.table.AbstractTableModel;

/**
 * An implementation of the <b>javax.swing.table.TableModel</b> interface that adapts
 * <b>DataSet</b> components for display inside
 * <b>javax.swing.JTable</b> components.
 * <p>
 * DBTableModel registers itself with its DataSet as an AccessListener
 * and a DataChangeListener.
 * <p>
 * The functionality of DBTableModel supports column pick lists, display
 * captions and editability.
 */
public class DBTableModel extends AbstractTableModel implements DataChangeListener, AccessListener, DataSetAware, Designable {
  DataSet dataSet;

  private Variant variant = new Variant();
  private int columnCount;
  private String[] columnNames;
  private Class[]    columnClasses;
  private int[] lookupTypes;
  private boolean[] editableColumns;
  /**
   * Maps each visible table column to its ordinal in the data set; hidden or skipped data set
   * columns take no slot.
   */
  private int[] columnIndexes;
  private boolean skipDataRefresh;
  private boolean listening = true;

  /**
   * Creates a new <b>DBTableModel</b> without any backing <b>DataSet</b>
   * component.  A dataSet <b>must</b> be established
   * using the <b>setDataSet</b> method before
   * the table can be used.
   */
  public DBTableModel() {
    this(null);
  }

  /**
   * Creates a new <b>DBTableModel</b> for use by the
   * specified <b>DataSet</b> component.
   * The <b>DataSet</b> may be changed later by calling <b>setDataSet</b>.
   */
  public DBTableModel(DataSet dataSet) {
    setDataSet(dataSet);
  }

  /**
   * Changes the backing dataSet.
   * @param dataSet a <b>DataSet</b>
   */
  public void setDataSet(DataSet dataSet) {
    // Compared by identity; passing the current data set again does nothing.
    if(this.dataSet != dataSet) {
      if(this.dataSet != null) {
        // Listeners are detached from the old data set before attaching to the new one, so events
        // from the old one stop reaching this model.
        this.dataSet.removeDataChangeListener(this);
        this.dataSet.removeAccessListener(this);
      }

      this.dataSet = dataSet;

      if(dataSet != null) {
        dataSet.addAccessListener(this);
        dataSet.addDataChangeListener(this);
      }

      // Columns are rebuilt before the events fire, so listeners querying the model see the new
      // layout.
      rebuildColumns();
      fireTableStructureChanged();
      fireTableDataChanged();
    }
  }

  /**
   * Returns the backing <b>DataSet</b> reference.
   * May return null if no backing <b>DataSet</b> has been established.
   */
  public DataSet getDataSet() {
    return dataSet;
  }

  private void rebuildColumns() {
    // Without an open data set the arrays from the last build are kept; getColumnCount still
    // reports 0.
    if(hasOpenDataSet()) {
      try {
        int n = dataSet.getColumnCount();
        // Arrays are sized for every data set column, but only the first columnCount entries are
        // valid.
        columnNames = new String[n];
        columnClasses = new Class[n];
        lookupTypes = new int[n];
        editableColumns = new boolean[n];
        columnIndexes = new int[n];
        columnCount = 0;
        for(int i=0; i<n; ++i) {
          Column col = dataSet.getColumn(i);
          // Skipped columns do not advance columnCount, so anything written for them is
          // overwritten by the next kept column.
          if(!dataSet.isColumnVisible(col.getColumnName()))
            continue;
          columnNames[columnCount] = col.getCaption();
          editableColumns[columnCount] = col.isEditable() && !col.isCalculated() && dataSet.isEditable();
          lookupTypes[columnCount] = -1;
          PickListDescriptor plDesc = col.getPickList();
          if(plDesc == null) {
            columnClasses[columnCount] = getJavaClass(col.getDataType());
          }
          else {
            DataSet plDataSet = plDesc.getPickListDataSet();
            // A pick list column with no pick list data set is left out of the table.
            if(plDataSet == null)
              continue;
            String lookupDataColumn = plDesc.getLookupDisplayColumn();
            if(lookupDataColumn == null)
              columnClasses[columnCount] = getJavaClass(col.getDataType());
            else {
              Column lookupDataCol = plDataSet.findColumn(lookupDataColumn);
              if(lookupDataCol == null)
                continue;
              columnClasses[columnCount] = getJavaClass(lookupDataCol.getDataType());
              // Recorded so setCellValue parses typed text with the display column's type. -1
              // means no lookup.
              lookupTypes[columnCount] = lookupDataCol.getDataType();
            }
          }
          columnIndexes[columnCount] = i;
          ++columnCount;
        }
      }
      catch(DataSetException e) {
        // On failure columnCount keeps the number of columns built so far.
        handleException(e);
      }
    }
  }

  /**
   * Maps a <b>Variant</b> data type to the Java class of its values.
   */
  static Class getJavaClass(int dataType) {
    // Types 0, 1 and any unlisted type map to null.
    Class result = null;
    switch(dataType) {
      case 2:
        result = Byte.class;
        break;
      case 3:
        result = Short.class;
        break;
      case 4:
        result = Integer.class;
        break;
      case 5:
        result = Long.class;
        break;
      case 6:
        result = Float.class;
        break;
      case 7:
        result = Double.class;
        break;
      case 11:
        result = Boolean.class;
        break;
      case 10:
        result = java.math.BigDecimal.class;
        break;
      case Variant.STRING:
        result = String.class;
        break;
      case 15:
        result = java.sql.Timestamp.class;
        break;
      case 13:
        result = java.sql.Date.class;
        break;
      case 14:
        result = java.sql.Time.class;
        break;
      case 0:
        break;
      case 1:
        break;
      case 18:
        result = Object.class;
        break;
      case Variant.INPUTSTREAM:
        result = Object.class;
        break;
      case Variant.OBJECT:
        result = Object.class;
        break;
    }
    return result;
  }

  protected boolean hasOpenDataSet() {
    return (dataSet != null && dataSet.isOpen());
  }

  /**
   * Returns a count of rows in the backing <b>DataSet</b>,
   * or 0 if no open <b>DataSet</b> is established.
   */
  public int getRowCount() {
    if(hasOpenDataSet()) {
      try {
        return dataSet.getRowCount();
      }
      catch(Exception exc) {
        handleException(exc);
      }
    }
    return 0;
  }

  /**
   * Returns a <b>Column</b> count.
   * This value reflects the number of <b>Column</b> components
   * of the backing <b>DataSet</b> shown by this model.
   * @see com.borland.dx.dataset.Column
   */
  public int getColumnCount() {
    if(hasOpenDataSet())
      return columnCount;
    return 0;
  }

  /**
   * Returns the caption defined in a appropriate index <b>Column</b>.
   * @param column zero-based index of a <b>Column</b> to query
   * @return <b>Column.getCaption()</b>.
   */
  public String getColumnName(int column) {
    if(hasOpenDataSet() && column >= 0 && column < columnNames.length)
      return columnNames[column];
    return "";
  }

  /**
   * Returns the Java class of a <b>Column</b>.
   * If the <b>Column</b> has a PickList with a lookup display column, its Java
   * class reflects that of the PickList DataSet column
   * named in its lookupDisplayColumn property.
   * @param column zero-based index of a <b>Column</b> to query
   * @return the Java class of the column's data type.
   */
  public Class getColumnClass(int column) {
    if(hasOpenDataSet())
      return columnClasses[column];
    return null;
  }


  /**
   * Determines if specific <b>Column</b> is editable.
   * The editability of each column is determined from the <b>Column</b>
   * and its backing <b>DataSet</b> whenever the columns are rebuilt.
   * @param row zero-based index of cell row to query
   * @param column zero-based index of cell column to query
   */
  public boolean isCellEditable(int row, int column) {
    if(hasOpenDataSet())
      return editableColumns[column];
    return false;
  }

  /**
   * Retrieves the specified cell value for display.
   * This cell value reflects the backing <b>DataSet</b> referred to
   * by the specified <b>row</b>, <b>column</b> index and NOT the current
   * <b>DataSet</b> cursor.
   * @param row an <b>int</b> corresponding to <b>TableModel</b> row that
   * should be displayed.
   * @param column an <b>int</b> corresponding to cell column that
   * should be displayed.
   * @return an appropriate <b>Variant.getAsObject()</b> reference.
   * @see #setValueAt(Object, int, int)
   * @see com.borland.dx.dataset.Variant
   */
  public Object getValueAt(int row, int column) {
    if(hasOpenDataSet()) {
      try {
        // Reads by row index, so the data set cursor is not moved.
        dataSet.getVariantAtRow(columnIndexes[column], row, variant);
        return variant.getAsObject();
      }
      catch(Exception exc) {
        handleException(exc);
      }
    }
    return null;
  }

  /**
   * Sets the specified cell value.
   * The value is converted by <b>setCellValue</b>, the <b>DataSet</b> is
   * moved to the specified <b>row</b> if needed, and the value is stored
   * in the specified <b>column</b>.
   * @param value and <b>Object</b> corresponding to the new cell value;
   * null sets a Null value.
   * @param row an <b>int</b> corresponding to <b>TableModel</b> row that
   * should updated.
   * @param column an <b>int</b> corresponding to cell column that
   * should updated.
   * @see #getValueAt(int, int)
   * @see com.borland.dx.dataset.Variant
   */
  public void setValueAt(Object value, int row, int column) {
    if(hasOpenDataSet()) {
      try {
        // The value is converted before any row move, so a conversion failure leaves the cursor
        // where it was.
        if(value != null)
          setCellValue(value, row, column);
        else
          variant.setNull();

        boolean ok = true;
        if(row != dataSet.getRow()) {
          try {
            ok = dataSet.navigateToRow(row);
          } catch(Exception exc) {
            ok = false;
          }
          finally {
            // Failed or refused moves both end here; the message carries the row the data set is
            // still on.
            if(!ok)
              throw new Exception(Res.bundle.format(27, Integer.toString(dataSet.getRow())));
          }
        }
        // The converted value is written at the current row, which is the target row only after
        // the move above.
        dataSet.setDisplayVariant(columnIndexes[column], variant);
      }
      catch(Exception exc) {
        handleException(exc);
      }
    }
  }

  /**
   * Converts the value of to-be-modified data into the model's
   * <b>Variant</b> prior to updating a given cell value.
   * <p>
   * Whenever a lookup column is encountered,
   * given a string value, such as entered in a TableModel editing cell, the
   * lookup type is used for <b>Variant.setFromString</b> instead of the
   * column's data type.
   * @param value an <b>Object</b> reflecting the cell value to modify.
   * @param tableRow and <b>int</b> corresponding to <b>TableModel</b> row that
   * may updated with <b>value</b>.
   * @param tableColumn and <b>int</b> corresponding to cell column that
   * may updated with <b>value</b>.
   * @see com.borland.dx.dataset.Variant
   */
  protected void setCellValue(Object value, int tableRow, int tableColumn) throws Exception {
    Column column = dataSet.getColumn(columnIndexes[tableColumn]);
    if(value instanceof String) {
      try {
        int lookupType;
        // -1 marks a column without a lookup display column; see rebuildColumns.
        if((lookupType = lookupTypes[tableColumn]) == -1)
          variant.setFromString(column.getDataType(), (String)value);
        else
          variant.setFromString(lookupType, (String)value);
      }
      catch(Exception exc) {
        // Conversion failures are reported against the data set column's name.
        ValidationException.throwConversionError(exc, column.getColumnName(), null);
      }
    }
    else if(value instanceof Variant) {
      variant.setVariant((Variant)value);
    }
    else {
      variant.setAsObject(value, column.getDataType());
    }
  }

  /**
   * Calls setCellValue(Object value, int row, int column) and returns whether or not
   * the specified value could be converted for a given dataSet cell.
   * @param value an <b>Object</b> reflecting the cell value to modify.
   * @param row and <b>int</b> corresponding to <b>TableModel</b> row that
   * may updated with <b>value</b>.
   * @param column and <b>int</b> corresponding to cell column that
   * may updated with <b>value</b>.
   * @return <b>true</b> if target cell can be modified with <b>Object</b> value,
   * otherwise return <b>false</b>.
   * @see com.borland.dx.dataset.Variant
   * @see com.borland.dbswing.DBTableModel#setCellValue
   */
  public boolean trySetCellValue(Object value, int row, int column) {
    if(!hasOpenDataSet())
      return false;
    try {
      // This still fills the shared variant, which the next setValueAt overwrites.
      setCellValue(value, row, column);
      return true;
    }
    catch(Exception exc) {
      return false;
    }
  }

  private void handleException(Exception e) {
    DBExceptionHandler.getInstance().handleException(dataSet, e);
  }

  /**
   * Called when the <b>DataSet</b> announces a change in data;
   * fires the matching table model events.
   * @see com.borland.dx.dataset.DataChangeEvent
   */
  public void onDataChanged(DataChangeEvent event) {
    // Cleared by an access event with reason 8 and set again by the next access event whose ID is
    // not 2.
    if(!listening)
      return;
    if(event.isAllRows())
      fireTableDataChanged();
    else {
      int row = event.getRowAffected();
      switch(event.getID()) {
        case DataChangeEvent.ROW_DELETED:
          fireTableRowsDeleted(row, row);
          break;
        case DataChangeEvent.ROW_ADDED:
          fireTableRowsInserted(row, row);
          break;
        case DataChangeEvent.ROW_CHANGED:
          // Marks the range from the affected row to the last row, not just the one row: a posted
          // row that moves up in a sorted view reports only its new position.
          fireTableRowsUpdated(row, getRowCount() - 1);
          break;
        default:
          fireTableDataChanged();
      }
    }
  }

  /**
   * Called when the <b>DataSet</b> announces that it is about to
   * change data. Does nothing here.
   * @see com.borland.dx.dataset.DataChangeEvent
   */
  public void onDataChanging(DataChangeEvent event) throws Exception {
  }

  /**
   * Called when the access state of the <b>DataSet</b> changes;
   * rebuilds the columns and refreshes the table as needed.
   * @param event the access event sent by the <b>DataSet</b>.
   * @see com.borland.dx.dataset.AccessEvent
   */
  public void accessChanged(AccessEvent event){
    if(event.getID() == 2) {
      if(event.getReason() == 8)
        listening = false; // data change events are ignored until the next access change
      // Refreshes the table without rebuilding the column arrays.
      if(event.getReason() == 7){
        fireTableStructureChanged();
        fireTableDataChanged();
      }
      else if(event.getReason() == 9)
        skipDataRefresh = true;
    }
    else {
      // Any access event with an ID other than 2 resumes data change handling.
      listening = true;
      switch(event.getReason()) {
        case 1:
          rebuildColumns();
          fireTableStructureChanged();
          if(!skipDataRefresh)
            fireTableDataChanged();
          skipDataRefresh = false;
          break;
        case 2:
          listening = true;
          fireTableDataChanged();
          break;
        case 3:
        case 4:
        case 5:
        case 6:
          rebuildColumns();
          fireTableStructureChanged();
      }
    }
  }

  /**
   * Returns the appropriate <b>Column</b> according to the given
   * table column index.
   *
   * @param column  the index of the column to return
   * @return <b>Column</b>
   */
  public Column getColumn(int column) {
    try {
      if(hasOpenDataSet())
        return dataSet.getColumn(columnIndexes[column]);
    }
    catch(DataSetException e) {
      // Any DataSetException comes out as an IllegalArgumentException with no message.
      throw new IllegalArgumentException();
    }
    return null;
  }




}
