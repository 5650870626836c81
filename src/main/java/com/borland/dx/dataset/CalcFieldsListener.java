package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * row supplies the data fields. Calculated values are written into rowBuffer.
 */
public interface CalcFieldsListener
    extends EventListener {

  /**
   * Fills in the calculated fields of a row.
   * @param row ReadRow The source of the data fields.
   * @param rowBuffer the row to be filled in.
   * @param isInsertOp boolean If this is an insert op
   */
  public void calculate(ReadRow row, DataRow rowBuffer, boolean isInsertOp);

}
