/*
 * Passes each requested change to the service-number column on to Services.validateDienstnr. Any
 * exception it throws goes back to the data set, and the value may be cleared before it is stored.
 */
package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

class Services_Dienstnr_columnChangeAdapter extends ColumnChangeAdapter {
  Services adaptee;

  Services_Dienstnr_columnChangeAdapter(Services adaptee) {
    this.adaptee = adaptee;
  }

  public void columnChangeRequested(DataSet source, Column columns, Variant value) throws Exception, DataSetException, Exception, DataSetException {
    adaptee.validateDienstnr(source, columns, value);
  }
}
