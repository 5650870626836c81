package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

/**
 * A columnstore holding a boolean based data type. Null flags are kept in the
 * shared RowFlags.
 */
class BooleanStore extends ColumnStore
{

  boolean[] values = new boolean[INITIAL_CAPACITY];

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
      // When isNull() holds, true is the sentinel, so the flags alone tell it from a stored true.
      values[index] = true;
      recordChange(index, value.getType());
    }
    else
    {
      // Clears both flag bits so a slot flagged earlier reads back as a plain value.
      if (tracking)
        context.flags[index] &= ~flagMask;
      values[index] = value.getBoolean();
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
    // Flags are read only once tracking has started.
    if (!tracking || (context.flags[index] & flagMask) == 0)
      value.setBoolean(values[index]);
    else
      context.applyNullFlag(index, value, flagMask, nullBit);
  }

  /**
   * Will compare two vector locations.
   *
   * @param valueIndex int - vector location 1
   * @param currentIndex int - vector location 2
   * @return int - -1, 0, or 1, signfying order
   */
  final int compare(int valueIndex, int currentIndex)
  {
    // Flag bits decide first; the values are compared only when compareBits returns 0.
    if (tracking &&
        (lastCompare = context.compareBits(valueIndex, currentIndex, flagMask)) != 0)
      return lastCompare;
    // false sorts before true.
    if (values[valueIndex] != values[currentIndex])
      return values[valueIndex] ? 1 : -1;
    return 0;
  }

  /**
   * Will expand the size of the vector to accomodate the additional rows.
   *
   * @param newCapacity int - the new capacity of the vector.
   */
  final void grow(int newCapacity)
  {
    boolean[] newVector = new boolean[newCapacity];
    // Copies capacity elements, so capacity must still be the old length here.
    System.arraycopy(values, 0, newVector, 0, capacity);
    values = newVector;
    capacity = values.length;
  }

  /**
   * Copies the value of one index into another, along with its flags when
   * they are tracked.
   */
  final void copyValue(int oldIndex, int newIndex)
  {
    values[newIndex] = values[oldIndex];
    if (tracking)
      context.copyFlags(oldIndex, newIndex, flagMask);
  }

  /**
   * The initialization of a BooleanStore.
   *
   * @param context RowFlags
   */
  public BooleanStore(RowFlags context)
  {
    super(context);
    // The base constructor leaves capacity unset; it must match the array length.
    capacity = values.length;
  }

  /**
   * Alternative Comparator for this ColumnStore
   */
  final int compareAlt(int valueIndex, int currentIndex)
  {
    return compare(valueIndex, currentIndex);
  }
}
