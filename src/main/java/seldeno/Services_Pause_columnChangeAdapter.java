/*
 * Passes each requested change to the break column on to Services.validatePause, which checks for
 * an integer and updates the shared pauseValid flag and the save button.
 */
package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

class Services_Pause_columnChangeAdapter extends ColumnChangeAdapter {
  Services adaptee;

  Services_Pause_columnChangeAdapter(Services adaptee) {
    this.adaptee = adaptee;
  }

  public void columnChangeRequested(DataSet source, Column columns, Variant value) throws Exception, DataSetException {
    adaptee.validatePause(source, columns, value);
  }
}
