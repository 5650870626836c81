/*
 * Stores date values as millisecond counts in the inherited long array; a null is kept as
 * Long.MAX_VALUE plus this column's row-flag bit, which loadVariant checks before converting the
 * count back into the Variant.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.LocalDateUtil;
import com.borland.dx.dataset.Variant;

class LocalDateStore extends LongColumn
{
  final void storeVariant(int row, Variant buffer)
  {
    if (buffer.isNull()) {
      values[row] = Long.MAX_VALUE;
      recordChange(row, buffer.getType());
    }
    else {
      // Clears this column's null bit so a null stored earlier on the row no longer hides the new
      // value.
      if (tracking) context.flags[row] &= ~flagMask;
      values[row] = LocalDateUtil.timeToMillis(buffer.getTime(), null);
    }
  }     

  final void loadVariant(int row, Variant buffer)
  { 
    if (tracking && ((context.flags[row] & flagMask) != 0))
      context.applyNullFlag(row, buffer, flagMask, nullBit);
    else LocalDateUtil.setTime(buffer, values[row], null);
  }

  LocalDateStore(RowFlags flags)
  {
    super(flags);
  }
}
