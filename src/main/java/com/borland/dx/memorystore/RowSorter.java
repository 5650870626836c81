package com.borland.dx.memorystore;

import com.borland.dx.dataset.SortDescriptor;

/**
 * A RowSorter contains all the compare logic and work-areas to perform a sort
 * on rows in the memorystore.
 */
final class RowSorter
{
  /**
   * The first sort column.
   */
  private ColumnStore column;

  /**
   * Holds the columns in sort order.
   */
  private ColumnStore[] columns;
  /**
   * Number of sort columns; compareRows looks past the first column only when this exceeds 1.
   */
  private int columnCount;

  /**
   * When true, compareRows reports equal keys through notifyChange; refreshFlag sets it only for
   * columns that allow nulls.
   */
  private boolean updating;
  /**
   * Taken from descending[0]; first-column results are negated so the scans can test for ascending
   * order in both directions.
   */
  private boolean reversed;
  boolean ignoreCase;

  /**
   * null if the default order (ascending) is to be used: true indicates
   * descending order; false for ascending order.
   */
  private boolean[] descending;
  /**
   * Row numbers in sort order; positions index this array, while the stores are compared by row
   * number.
   */
  private int[] rows;
  int index;
  int cursor;
  int position;
  int result;
  int currentRow; //row at the current position.

  /**
   * Stops notifying the first column about duplicate key values.
   */
  final void reset()
  {
    updating = false;
  }

  /**
   * Notify the first column about duplicate key values only if its values can
   * be null.
   */
  final void refreshFlag()
  {
    if (column.allowsNull) //only if values can be null
      updating = true; //otherwise we don't even look at the flags.
    else
      updating = false;
  }

  /**
   * Positions on selfPosition, then walks backward from selfPosition + hi
   * while the rows there still sort after the current row.
   *
   * @param selfPosition int - the current position of the row to compare
   * @param hi int - offset of the first position to check.
   * @param changed boolean - whether equal rows are ordered by row number.
   * @return The position following the last row checked.
   */
  final int scanRange(int selfPosition, int hi, boolean changed)
  {
    // Loads currentRow and hands the rows and key to the first column before the backward walk.
    setPosition(selfPosition);
    index = selfPosition + hi;
    do
    {
      advance();
      // Stops at the front of the array or once a row sorts before the current one; the position
      // returned is where the current row belongs.
      if (result < 0 || index < 0)
        return index + 1;

      // The first column tied here, so the remaining columns decide, and the row numbers too when
      // changed is set.
      compareRows(columnCount, rows[index], currentRow, changed);
    } while (result > 0);
    return index + 1;
  }

  /**
   * Moves index backward past rows whose first-column value sorts after currentRow; at index -1
   * result keeps its previous value.
   */
  void advance()
  {
    if (reversed)
    {
      if (ignoreCase)
        while ( (--index > -1) &&
               (result = column.compareAlt(rows[index], currentRow)) < 0) ;
      else
        while ( (--index > -1) &&
               (result = column.compare(rows[index], currentRow)) < 0) ;
      // Negated so callers read a positive result as "sorts after" whichever direction is in use.
      result = -result;
    }
    else
    {
      if (ignoreCase)
        while ( (--index > -1) &&
               (result = column.compareAlt(rows[index], currentRow)) > 0) ;
      else
        while ( (--index > -1) &&
               (result = column.compare(rows[index], currentRow)) > 0) ;
    }

  }

  /**
   * Look for the range containing this value.
   *
   * @param lo int - the lower bound of the range to compare.
   * @param hi int - the upper bound of the range to compare.
   */

  final void findRange(int lo, int hi)
  {
    // The scans step before they read, so lo and hi themselves are never compared; on exit cursor
    // and index bound the rows around currentRow.
    cursor = lo;
    index = hi;

    //Establish low bound:
    do
    {
      cursor = column.scanForward(cursor, ignoreCase, reversed);
      if (reversed)
        result = -column.lastCompare;
      else
        result = column.lastCompare;
      // A greater first-column value already ends the low side; the other columns are consulted
      // only on a tie.
      if (result > 0)
        break;

      //this may call notifyChange :
      compareRows(columnCount, rows[cursor], currentRow, true);
    } while (result < 0);

    //establish hi bound:
    do
    {
      index = column.scanBackward(index, ignoreCase, reversed);

      if (reversed)
        result = -column.lastCompare;
      else
        result = column.lastCompare;

      // A smaller first-column value ends the high side without looking at the other columns.
      if (result < 0)
        break;
      //this may call notifyChange :
      compareRows(columnCount, rows[index], currentRow, true);

    } while (result > 0);
  }

  final void setPosition(int value)
  {
    position = value;
    currentRow = rows[value];
    // scanForward and scanBackward compare against the rows and key set here.
    column.setKeys(rows, currentRow);
  }

  /**
   * Once the result of the comparison is determined, then call this method to
   * compare the other columns, if necessary and to identify and mark any
   * duplicates.
   */
  private final void compareRows(int columnCount, int x, int y,
                                 boolean changed)
  {

    if (columnCount > 1)
    {

      for (int i = 1; result == 0 && i < columnCount; i++)
      {
        if (ignoreCase)
          result = columns[i].compareAlt(x, y);
        else
          result = columns[i].compare(x, y);
        // Columns past the end of descending stay ascending.
        if (descending != null && i < descending.length && descending[i])
          result = -result;
      }
    }

    if (result == 0)
    {
      if (updating)
      {
        // notifyChange always receives the larger row number first.
        if (x > y)
          column.notifyChange(x, y);
        else
          column.notifyChange(y, x);
      }

      // Without changed, equal rows return 0; with it, the row numbers decide, e.g. rows 7 and 3
      // give 4, so the lower row number sorts first.
      if (!changed)
        return;
      //need a determinate order:
      result = x - y;

    }
  }

  final int compareAt(int columnCount, int x, int y)
  {

    if (ignoreCase)
      result = column.compareAlt(x, y);
    else
      result = column.compare(x, y);

    // Passing false lets equal rows return 0 instead of being ordered by row number.
    if (result == 0)
      compareRows(columnCount, x, y, false);
    else if (reversed)
      result = -result;
    return result;
  }

  /**
   * This method will return the result of comparing the values of the
   * sort columns for the rows at location x and y.
   *
   * @param x int - row 1 position to compare
   * @param y int - row 2 of the position to compare
   * @return int, the comparison result
   */
  final int compareValues(int x, int y)
  {
    if (ignoreCase)
      result = column.compareAlt(x, y);
    else
      result = column.compare(x, y);

    if (result == 0)
      compareRows(columnCount, x, y, true);
    else if (reversed)
      result = -result;
    return result;
  }

  final void setRows(int[] rows)
  {
    this.rows = rows;
  }

  RowSorter(int[] rows, ColumnStore[] columns, SortDescriptor sortDesc)
  {
    this.columns = columns;
    this.rows = rows;
    column = columns[0];
    columnCount = columns.length;
    ignoreCase = sortDesc.isCaseInsensitive();
    descending = sortDesc.getDescending();
    // When all keys are descending or the array is empty, every column sorts ascending.
    if (sortDesc.allDescending() || (descending != null && descending.length < 1))
      descending = null;
    if (descending != null)
      reversed = descending[0];
    // With ignoreCase set, updating stays false and duplicates are never reported.
    if (! ignoreCase)
      refreshFlag();
  }
}
