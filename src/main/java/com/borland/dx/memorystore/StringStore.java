/*
 * Keeps string column values in an array, with nulls stored as the shared SENTINEL_STRING plus a
 * row-flag bit. Sorting code calls setKeys to fix the pivot value and the row-order array, then
 * scanForward and scanBackward step through that array comparing each row with the pivot,
 * case-sensitively with compareTo or case-insensitively with compareToString. compare and
 * compareAlt give the same two orders between two rows, ordering by null bits first when tracking
 * is on.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

class StringStore extends ColumnStore
{
  String[] values = new String[INITIAL_CAPACITY];
  String pivot;

  void storeVariant(int row, Variant buffer)
  {
    if (buffer.isNull()) {
      values[row] = SENTINEL_STRING;
      recordChange(row, buffer.getType());
    }
    else {
      if (tracking) context.flags[row] &= ~flagMask;
      values[row] = buffer.getString();
      // A non-null Variant can still yield a null string; it is stored as the sentinel and
      // recorded with type 1.
      if (values[row] == null) {
        values[row] = SENTINEL_STRING;
        recordChange(row, 1);
      }
    }
  }

  final void loadVariant(int row, Variant buffer)
  {
    // The identity test works because both null paths store the same SENTINEL_STRING.
    if (tracking && values[row] == SENTINEL_STRING)
      context.applyNullFlag(row, buffer, flagMask, nullBit);
    else {
      if (tracking) context.flags[row] &= ~flagMask;
      buffer.setString(values[row]);
    }
  }

  final boolean isMatch(int row, int pivot, boolean caseInsensitive)
  {
    // True when the row's value starts with the pivot row's value, ignoring case if asked; a
    // shorter row value never matches.
    return values[row].regionMatches(caseInsensitive, 0, values[pivot], 0, values[pivot].length());
  }

  /**
   * The row is decremented before each test, so the loop stops at the first position not past the
   * pivot. Ascending order moves down while values compare greater, descending while they compare
   * less, and lastCompare keeps the result at the stop.
   */
  int scanBackward(int row, boolean relationIsCaseInsensitive, boolean sortDesc)
  {
    if (sortDesc) {
      if (relationIsCaseInsensitive) {
        while ((lastCompare = compareToString(indexes[--row], pivot)) < 0)
          /* */;
      }
      else {
        while ((lastCompare = values[indexes[--row]].compareTo(pivot)) < 0)
          /* */;
      }
    }
    else {
      if (relationIsCaseInsensitive) {
        while ((lastCompare = compareToString(indexes[--row], pivot)) > 0)
          /* */;
      }
      else {
        while ((lastCompare = values[indexes[--row]].compareTo(pivot)) > 0)
          /* */;
      }
    }
    return row;
  }

  /**
   * The mirror of scanBackward: the row is incremented before each test and stepping stops at the
   * first position not before the pivot.
   */
  int scanForward(int row, boolean relationIsCaseInsensitive, boolean sortDesc)
  {
    if (sortDesc) {
      if (relationIsCaseInsensitive) {
        while ((lastCompare = compareToString(indexes[++row], pivot)) > 0)
          /* */;
      }
      else {
        while ((lastCompare = values[indexes[++row]].compareTo(pivot)) > 0)
          /* */;
      }
    }
    else {
      if (relationIsCaseInsensitive) {
        while ((lastCompare = compareToString(indexes[++row], pivot)) < 0)
          /* */;
      }
      else {
        while ((lastCompare = values[indexes[++row]].compareTo(pivot)) < 0)
          /* */;
      }
    }
    return row;
  }

  void setKeys(int[] indexes, int row)
  {
    this.indexes = indexes;
    pivot = values[row];
  }

  // case-insensitive comparison of a stored value with a string
  int compareToString(int row, String that)
  {
    // Characters are compared after upper-casing; if the shorter string is a prefix, the length
    // difference decides. Example: "ab" against "ABC" matches on two characters and returns 2 - 3
    // = -1.
    String data = values[row];
    int count = data.length();
    if (count > that.length())
      count = that.length();
    for (int index = 0; index < count; ++index) {
      int difference = Character.toUpperCase(data.charAt(index))
          - Character.toUpperCase(that.charAt(index));
      if (difference != 0) {
        return difference;
      }
    }
    if (data.length() == that.length())
      return 0;
    return data.length() - that.length();
  }

  int compare(int row, int pivot)
  {
    if (tracking && (lastCompare = context.compareBits(row, pivot, flagMask)) != 0)
      return lastCompare;

    return values[row].compareTo(values[pivot]);
  }

  int compareAlt(int row, int pivot)
  {
    if (tracking && (lastCompare = context.compareBits(row, pivot, flagMask)) != 0)
      return lastCompare;

    return compareToString(row, values[pivot]);
  }

  void grow(int capacity)
  {
    String[] newValues = new String[capacity];
    System.arraycopy(values, 0, newValues, 0, this.capacity);
    values = newValues;
    this.capacity = values.length;
  }

  final void notifyChange(int from, int to)
  {
    // Copies the value only, leaving the row flags alone, unlike copyValue.
    values[to] = values[from];
  }

  final void copyValue(int from, int to)
  {
    values[to] = values[from];
    if (tracking)
      context.copyFlags(from, to, flagMask);
  }

  public StringStore(RowFlags context)
  {
    super(context);
    capacity = values.length;
    allowsNull = true;
  }
}
