/*
 * Delegates the data set's calculated-field callback to WorkSheet.fillRowHours, passing the read
 * row, the writable calculated row and the changing flag through unchanged.
 */
package seldeno;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.ReadRow;

class WorkSheet_WorkSheetDataSet_calcFieldsAdapter implements CalcFieldsListener {
  WorkSheet adaptee;

  WorkSheet_WorkSheetDataSet_calcFieldsAdapter(WorkSheet adaptee) {
    this.adaptee = adaptee;
  }

  public void calculate(ReadRow source, DataRow calcRow, boolean changing) {
    adaptee.fillRowHours(source, calcRow, changing);
  }
}
