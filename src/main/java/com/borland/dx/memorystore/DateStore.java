package com.borland.dx.memorystore;

import com.borland.dx.dataset.LocalDateUtil;
import com.borland.dx.dataset.Variant;

/**
 * A columnstore holding a Date based data type, stored as long values. Null
 * flags are kept in the shared RowFlags.
 */
class DateStore extends LongColumn
{

  /**
   * Will store a Variant's value into a vector.
   *
   * @param index int - vector location to receive the Variant value
   * @param value Variant - a Variant containing the value for the vector.
   */
  final void storeVariant(int index, Variant value)
  {
    // The values array is inherited from LongColumn; Long.MAX_VALUE is the sentinel and the flags
    // record the type.
    if (value.isNull())
    {
      values[index] = Long.MAX_VALUE;
      recordChange(index, value.getType());
    }
    else
    {
      // Clears both flag bits so a slot flagged earlier reads back as a date.
      if (tracking)
        context.flags[index] &= ~flagMask;
      // Stored as a long, so comparing and growing come from LongColumn.
      values[index] = LocalDateUtil.dateToPacked(value.getDate(),
          null);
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
    // A flagged slot is answered from the flags and never converted back to a date.
    if (tracking && (context.flags[index] & flagMask) != 0)
      context.applyNullFlag(index, value, flagMask, nullBit);
    else
      LocalDateUtil.setDate(value,
                      values[index], null);
  }

  /**
   * Setup base propertes for a DateStore.
   *
   * @param context RowFlags
   */
  DateStore(RowFlags context)
  {
    super(context);
  }
}
