package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

/**
 * EmptyStore provides a columnstore that holds no values; storing is ignored
 * and all values compare as equal.
 */
class EmptyStore extends ColumnStore
{
  final void storeVariant(int index, Variant value)
  {
  }

  final void loadVariant(int index, Variant value)
  {
  }

  /**
   * Returns zero.
   * @param valueIndex int
   * @param currentIndex int
   * @return int
   */
  final int compareAlt(int valueIndex, int currentIndex)
  {
    // Every row compares equal, so ties fall through to the next sort column.
    return 0;
  }

  /**
   * Returns zero.
   * @param valueIndex int
   * @param currentIndex int
   * @return int
   */
  final int compare(int valueIndex, int currentIndex)
  {
    return 0;
  }

  final void grow(int newCapacity)
  {
    // Only records capacity, so extend and fillTo work without any array.
    capacity = newCapacity;
  }

  final void copyValue(int oldIndex, int newIndex)
  {
  }

  /**
   * The initialization of an EmptyStore.
   *
   * @param context RowFlags
   */
  public EmptyStore(RowFlags context)
  {
    super(context);
    // No array exists, so capacity is set directly.
    capacity = INITIAL_CAPACITY;
  }
}
