package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

/**
 * A columnstore holding an int based data type. Null flags are kept in the
 * shared RowFlags.
 */
class IntStore extends ColumnStore
{

  int[] values = new int[INITIAL_CAPACITY];

  /**
   * Stores positions rather than values: with oldPos 2 and newPos 4, rows[0] and rows[1] get 0 and
   * 1, rows[2] and rows[3] get 3 and 4, and key gets 2.
   */
  final void moveEntry(int[] rows, int key, int oldPos, int newPos)
  {
    // A negative oldPos only sets the key's own slot to newPos.
    if (oldPos < 0)
      values[key] = newPos;
    else
    {
      int val = values[rows[oldPos]];
      int i;
      for (i = 0; i < oldPos; i++)
        values[rows[i]] = i;
      for (i = oldPos; i < newPos; i++)
        values[rows[i]] = i + 1;
      values[key] = oldPos;
    }
  }

  final void setValue(int index, int value)
  {
    values[index] = value;
  }

  final int getValue(int index)
  {
    return values[index];
  }

  /**
   * Will store a Variant's value into a vector.
   *
   * @param index int - vector location to receive the Variant value
   * @param value Variant - a Variant containing the value for the vector.
   */
  final void storeVariant(int index, Variant value)
  {
    if (value.isNull())
    {
      // When isNull() holds, the slot gets the sentinel and the flags record the type, so a stored
      // Integer.MAX_VALUE still reads back as a value.
      values[index] = Integer.MAX_VALUE;
      recordChange(index, value.getType());
    }
    else
    {
      // Clears both flag bits so a slot flagged earlier reads back as a plain value.
      if (tracking)
        context.flags[index] &= ~ (flagMask);
      values[index] = value.getInt();
    }
  }

  /**
   * Will return the value of a vector location as a Variant.
   *
   * @param index int - vector location to be converted into a Variant value
   * @param value Variant - a Variant to receive the value from the vector
   */
  final void loadVariant(int index, Variant value)
  {
    // Flags are consulted only once tracking has started; before that every slot is a plain value.
    if (!tracking || (context.flags[index] & flagMask) == 0)
      value.setInt(values[index]);
    else
      context.applyNullFlag(index, value, flagMask, nullBit);
  }

  /**
   * Alternative Comparator for this ColumnStore; same as compare.
   *
   * @param valueIndex     First index value to compare with
   * @param currentIndex    Second index value to compare with
   * @return Comparison of the values.
   */
  final int compareAlt(int valueIndex, int currentIndex)
  {
    return compare(valueIndex, currentIndex);
  }

  /**
   * Will compare two vector locations.
   *
   * @param valueIndex int - vector location 1
   * @param currentIndex int - vector location 2
   * @return int - -1, 0, or 1, signfying order
   */
  final int compare(final int valueIndex, final int currentIndex)
  {
    // Flag bits decide first; the values are compared only when compareBits returns 0.
    if (super.tracking &&
        (lastCompare = context.compareBits(valueIndex, currentIndex, flagMask)) != 0)
      return lastCompare;

    int value1 = values[valueIndex];
    int value2 = values[currentIndex];
    // Explicit tests instead of subtraction, since Integer.MAX_VALUE - (-1) would wrap to a
    // negative result.
    if (value1 < value2)
      return -1;
    if (value1 > value2)
      return 1;
    return 0;
  }

  /**
   * Will expand the size of the vector to accomodate the additional rows.
   *
   * @param newCapacity int - the new capacity of the vector.
   */
  final void grow(int newCapacity)
  {
    int[] newVector = new int[newCapacity];
    // Copies capacity elements, so capacity must still be the old length at this point.
    System.arraycopy(values, 0, newVector, 0, super.capacity);
    values = newVector;
    super.capacity = values.length;
  }

  /**
   * Copies the value of one index into another, along with its flags when
   * they are tracked.
   */
  final void copyValue(int oldIndex, int newIndex)
  {
    values[newIndex] = values[oldIndex];
    if (super.tracking)
      context.copyFlags(oldIndex, newIndex, flagMask);
  }

  /**
   * The initialization of a IntStore.
   *
   * @param context RowFlags
   */
  public IntStore(RowFlags context)
  {
    super(context);
    // The base constructor leaves capacity unset; it must match the array length.
    capacity = values.length;
  }
}
