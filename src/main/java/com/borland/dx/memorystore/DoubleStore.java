package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

/**
 * A columnstore holding an double based data type. Null flags are kept in the
 * shared RowFlags.
 */
class DoubleStore extends ColumnStore
{

  double[] values = new double[INITIAL_CAPACITY];
  double diff;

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
      // When isNull() holds, the slot gets the sentinel and the flags record the type.
      values[index] = Double.MAX_VALUE;
      recordChange(index, value.getType());
    }
    else
    {
      // Clears both flag bits so a slot flagged earlier reads back as a plain value.
      if (super.tracking)
        context.flags[index] &= ~flagMask;
      values[index] = value.getDouble();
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
    if (!super.tracking || (context.flags[index] & flagMask) == 0)
      value.setDouble(values[index]);
    else
      context.applyNullFlag(index, value, flagMask, nullBit);
  }

  /**
   * Alternative Comparator for this ColumnStore; same as compare.
   *
   * @param valueIndex int - vector location 1
   * @param currentIndex int - vector location 2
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
  final int compare(int valueIndex, int currentIndex)
  {
    // Flag bits decide first; the values are compared only when compareBits returns 0.
    if (super.tracking &&
        (lastCompare = context.compareBits(valueIndex, currentIndex, flagMask)) != 0)
      return lastCompare;
    // Double subtraction does not wrap; an overflow becomes an infinity with the right sign.
    if ( (diff = values[valueIndex] - values[currentIndex]) < 0)
      return -1;
    else if (diff > 0)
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
    double[] newVector = new double[newCapacity];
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
    if (super.tracking)
      context.copyFlags(oldIndex, newIndex, flagMask);
  }

  /**
   * The initialization of a DoubleStore.
   */
  public DoubleStore(RowFlags context)
  {
    super(context);
    // The base constructor leaves capacity unset; it must match the array length.
    capacity = values.length;
  }
}
