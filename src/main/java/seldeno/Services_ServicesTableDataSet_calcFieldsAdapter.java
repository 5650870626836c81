/*
 * Forwards the data set's calculated-field requests to Services.calculateStunden, which fills the
 * Stunden column of each row from its start, end and break values.
 */
package seldeno;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.ReadRow;

class Services_ServicesTableDataSet_calcFieldsAdapter implements CalcFieldsListener {
  Services adaptee;

  Services_ServicesTableDataSet_calcFieldsAdapter(Services adaptee) {
    this.adaptee = adaptee;
  }

  public void calculate(ReadRow source, DataRow calcRow, boolean changing) {
    adaptee.calculateStunden(source, calcRow, changing);
  }
}
