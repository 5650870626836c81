/*
 * Stores timestamps as a long value in the inherited array plus a parallel array of nanoseconds,
 * and orders rows by the long first and the nanoseconds second.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

class TimestampStore extends LongColumn
{
  int lastResult;
  int[] nanos = new int[INITIAL_CAPACITY];

  void storeVariant(int row, Variant buffer)
  {   
    if (buffer.isNull()) {
      values[row] = Long.MAX_VALUE;
      // A null sets both parts to their maximum, along with the column's null bit.
      nanos[row] = Integer.MAX_VALUE;
      recordChange(row, buffer.getType());
    }
    else {
      if (tracking) context.flags[row] &= ~flagMask;
      values[row] = buffer.getAsLong();
      nanos[row] = buffer.getTimestamp().getNanos();
    }
  }     

  final void loadVariant(int row, Variant buffer)
  {
    if (tracking && ((context.flags[row] & flagMask) != 0))
      context.applyNullFlag(row, buffer, flagMask, nullBit);
    else buffer.setTimestampParts(values[row], nanos[row]);
  }

  final int compare(int row, int pivot)
  {
    lastResult = super.compare(row, pivot);
    if (lastResult == 0)
      return nanos[row] - nanos[pivot];
    return lastResult;
  }

  final int compareAlt(int row, int pivot)
  {
    return compare(row, pivot);
  }

  final void grow(int capacity)
  {
    super.grow(capacity);
    int[] newNanos = new int[capacity];
    // The nanos array grows with the inherited long array, so both cover the same rows.
    System.arraycopy(nanos, 0, newNanos, 0, nanos.length);
    nanos = newNanos;
  }

  final void copyValue(int from, int to)
  {
    super.copyValue(from, to);
    nanos[to] = nanos[from];
  }

  TimestampStore(RowFlags flags)
  {
    super(flags);
  }
}
