package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Notified while aggregate values are maintained, with a row holding the
 * source data and its aggregate values and a row to be filled in.
 */
public interface CalcAggFieldsListener
    extends EventListener {
  /**
   * @param userRow The row filled with data.
   * @param aggRow The aggregate row.
   */
  public void aggregateBefore(ReadRow userRow, ReadWriteRow aggRow);

  /**
   * @param userRow The row filled with data.
   * @param aggRow The aggregate row.
   */
  public void aggregateAfter(ReadRow userRow, ReadWriteRow aggRow);
}
