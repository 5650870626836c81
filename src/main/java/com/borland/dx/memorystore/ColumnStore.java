package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.math.BigDecimal;

/**
 * Abstract class definition for ColumnStore. The data of one column is stored
 * in a one-dimensional vector indexed with integers. Each datatype has an
 * assignment and comparison method, along with implementations for methods
 * which convert from and to a Variant. Null values are stored as a sentinel
 * value, with flags kept in the shared RowFlags.
 */
abstract class ColumnStore
{

  /**
   * The capacity of the underlying vector.
   */
  int capacity;

  /**
   * Number of slots in use; starts at 1.
   */
  int count;

  /**
   * The initial capacity of the vectors.
   */
  static final int INITIAL_CAPACITY = 16;
  /**
   * Decimal sentinel: eighteen nines.
   */
  static final BigDecimal MAX_DECIMAL = new BigDecimal("999999999999999999");

  /**
   * Special sentinel for null inputStream columns
   */
  static final InputStream EMPTY_STREAM = new ByteArrayInputStream(new byte[1]);

  //null sentinel values:
  static final String SENTINEL_STRING = "\u7FFF\u7FFF\u7FFF";
  static final long MAX_LONG = Long.MAX_VALUE;
  static final double MAX_DOUBLE = Double.MAX_VALUE;
  static final float MAX_FLOAT = Float.MAX_VALUE;
  static final int MAX_INT = Integer.MAX_VALUE;
  static final short MAX_SHORT = Short.MAX_VALUE;
  static final byte MAX_BYTE = Byte.MAX_VALUE;

  
  /**
   * Set by setKeys; the scans compare indexes[i] with key.
   */
  int[] indexes;
  int key;
  /**
   * Last scan or flag comparison result; RowSorter.findRange reads it after each scan.
   */
  int lastCompare;
  
  /**
   * Two adjacent bits per column; e.g. useCount 2 gives nullBit 4, valueBit 8 and flagMask 12.
   */
  int flagMask;
  int valueBit;
  int nullBit;

  /**
   * A reference to the RowFlags this ColumnStore belongs to.
   */
  RowFlags context;

  boolean tracking;
  boolean allowsNull;

  abstract void storeVariant(int index, Variant value);
  abstract void loadVariant(int index, Variant value);

  abstract int compareAlt(int valueIndex, int currentIndex);
  abstract int compare(int valueIndex, int currentIndex);

  abstract void copyValue(int oldIndex, int newIndex);
  abstract void grow(int newCapacity);

  /**
   * There is no bounds check: some position below index must stop the loop, or the array access
   * throws.
   */
  int scanBackward(int index, boolean ignoreCase, boolean reversed){
    if(reversed)
      while ((lastCompare = compare(indexes[--index], key)) < 0);
    else
      while ((lastCompare = compare(indexes[--index], key)) > 0);
    return index;
  }
  
  /**
   * The scan stops at the first position that is not before key; a later position must stop it,
   * since nothing checks the bounds.
   */
  int scanForward(int index, boolean ignoreCase, boolean reversed)
  {
    if(reversed)
      while ( (lastCompare = compare(indexes[++index], key)) > 0);
    else
      while ( (lastCompare = compare(indexes[++index], key)) < 0);
    return index;
  }

  void setKeys(int[] keys, int key)
  {
    indexes = keys;
    this.key = key;
  }

  /**
   * Hooks that do nothing here; subclasses override them.
   */
  void notifyChange(int a, int b)
  {
  }
  
  boolean isMatch(int row, int pivot, boolean caseInsensitive){
    return false;
  }

  /**
  * Allocates the RowFlags if neccessary and marks the column value at row as
  * changed.
   *
   * @param row int - the slot to mark as changed
   */
  final void recordChange(int row, int type)
  {
    // Flags are allocated lazily on the first recordChange, sized to the current capacity.
    if (!tracking)
    {
      context.ensureFlagCapacity(capacity);
      tracking = true;
    }
    context.setFlag(row, type, flagMask, nullBit, valueBit);
  }

  /**
   * Used for incrementing the count when setting a value in this column; will
   * grow the capacity when necessary.
   */
  final void extend()
  {
    // Grows once count reaches capacity, e.g. count 16 at capacity 16 grows to 32, leaving one
    // spare slot.
    if (++count >= capacity)
    {

      grow(capacityFor(capacity));

      // The flags must keep pace with the vector once tracking has started.
      if (tracking)
        context.ensureFlagCapacity(capacity);
    }
  }

  /**
   * Grows the vector to at least minCapacity and fills the slots from count
   * up to index with an unassigned Variant.
   *
   * @param minCapacity int
   * @param index       int
   */
  final void fillTo(int minCapacity, int index)
  {
    if (capacity < minCapacity)
    {
      grow(minCapacity);
      if (tracking)
        context.ensureFlagCapacity(minCapacity);
    }
    // Fills count through index inclusive, then count ends at index; nothing is filled without a
    // context.
    if (count < index && context != null)
    {
      Variant temp = new Variant();
      temp.setUnassignedNull();
      for (int i = count; i <= index; i++)
      {
        extend();
        storeVariant(i, temp);
      }
      count = index;
    }
  }

  /**
   * Doubles below 0xFFFF, then adds 0xFFFF: 10 gives 32, 0x8000 gives 0x10000, 0xFFFF gives
   * 0x1FFFE.
   */
  static int capacityFor(int cap)
  {
    if (cap < INITIAL_CAPACITY)
      cap = INITIAL_CAPACITY;

    if (cap < 0xFFFF)
      return 2 * cap;
    return cap + 0xFFFF;
  }

  ColumnStore(RowFlags context)
  {
    this.context = context;
    if (context != null)
    {
      this.nullBit = 1 << context.useCount;
      this.valueBit = 2 << context.useCount;
      this.flagMask = nullBit | valueBit;
    }
    // Slot 0 is never counted, so count starts at 1.
    count = 1;
  }
}
