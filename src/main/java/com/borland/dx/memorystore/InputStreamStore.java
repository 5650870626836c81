package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

import java.io.InputStream;

/**
 * A columnstore holding InputStream values. A null value is stored as the
 * EMPTY_STREAM sentinel. Only references to the streams are stored, not
 * copies.
 */
class InputStreamStore extends StreamStore 
{

  final void storeVariant(int index, Variant value)
  {
    if (value.isNull())
    {
      // Every null slot holds the one shared EMPTY_STREAM instance; loadVariant checks for it by
      // identity.
      streams[index] = EMPTY_STREAM;
      recordChange(index, value.getType());
    }
    else
    {
      if (super.tracking)
        context.flags[index] &= ~flagMask;
      InputStream stream = value.getInputStream();
      // The reference is stored, so reading the stream later consumes it for every holder.
      streams[index] = stream;
    }
  }

  /**
   * Will return a InputStream Variant for the stream indexed by index.
   * WARNING: This is a pointer to the same InputStream; not a copy.
   *
   * @param index int - vector location to be converted into a Variant value
   * @param value Variant - a Variant to receive the value from the vector
   */
  final void loadVariant(int index, Variant value)
  {
    // Only the sentinel instance counts; the flag bits themselves are not read here.
    if (super.tracking && streams[index] == EMPTY_STREAM)
      context.applyNullFlag(index, value, flagMask, nullBit);
    else
      value.setInputStream( (streams[index]));
  }


  /**
   * The initialization of an InputStreamStore.
   */
  InputStreamStore(RowFlags context)
  {
    super(context);
  }
  
}
