/*
 * Base for column stores that keep one InputStream reference per row; subclasses move values into
 * and out of Variants, while this class grows the array, copies rows with their null bits, and
 * compares only for equality.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

import java.io.InputStream;

abstract class StreamStore extends ColumnStore
{
  InputStream[] streams = new InputStream[INITIAL_CAPACITY];

  abstract void storeVariant(int row, Variant buffer);
  abstract void loadVariant(int row, Variant buffer);

  final int compareAlt(int row, int pivot) { return 0; }

  final int compare(int row, int pivot)
  {
    if (tracking && (lastCompare = context.compareBits(row, pivot, flagMask)) != 0)
      return lastCompare;

    // Beyond null bits, streams only compare as equal (0) or not (1), by reference or equals.
    if (streams[row] == streams[pivot]) return 0;
    if (streams[row].equals(streams[pivot])) return 0;
    return 1;
  }

  final void grow(int capacity)
  {
    InputStream[] newStreams = new InputStream[capacity];
    System.arraycopy(streams, 0, newStreams, 0, this.capacity);
    streams = newStreams;
    this.capacity = streams.length;
  }

  final void copyValue(int from, int to)
  {
    streams[to] = streams[from];
    if (tracking)
      context.copyFlags(from, to, flagMask);
  }

  public StreamStore(RowFlags context)
  {
    super(context);
    capacity = streams.length;
  }
}
