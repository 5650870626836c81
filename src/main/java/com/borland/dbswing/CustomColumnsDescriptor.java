package com.borland.dbswing;

import java.io.Serializable;

import javax.swing.table.TableColumn;

/**
 * Holds an array of column positions together with the matching table columns.
 */
public class CustomColumnsDescriptor implements Serializable {
  /**
   * Both arrays are stored and later returned as given, so changes made through either reference
   * show up here and in callers.
   */
  private int[] columnPositions;
  private TableColumn[] tableColumns;

  /**
   * Constructor.
   * @param columnPositions array of column positions
   * @param tableColumns array of <code>TableColumn</code>, of the same length as <code>columnPositions</code>
   * @throws java.lang.IllegalArgumentException if either array is null or their lengths differ.
   */
  public CustomColumnsDescriptor(int[] columnPositions, TableColumn[] tableColumns) {
    if (columnPositions == null) {
      throw new IllegalArgumentException(Res.nullColumnPositions);
    }
    if (tableColumns == null) {
      throw new IllegalArgumentException(Res.nullTableColumns);
    }
    // Lengths are compared only after both null checks; equal-length empty arrays are accepted.
    if (columnPositions.length != tableColumns.length) {
      throw new IllegalArgumentException(Res.columnArraysLengthMismatch);
    }
    this.columnPositions = columnPositions;
    this.tableColumns = tableColumns;
  }

  /**
   * Returns array of positions of columns.
   * @return array of positions of columns
   */
  public int[] getColumnPositions() {
    return columnPositions;
  }

  /**
   * Returns array of TableColumn.
   * @return array of TableColumn
   */
  public TableColumn[] getTableColumns() {
    return tableColumns;
  }
}
