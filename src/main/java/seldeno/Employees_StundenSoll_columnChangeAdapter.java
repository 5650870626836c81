package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

/**
 * Relays each call to Employees.StdColumnChange with the arguments unchanged, and any
 * exception thrown there reaches the caller.
 */
class Employees_StundenSoll_columnChangeAdapter extends ColumnChangeAdapter {
    Employees adaptee;
    Employees_StundenSoll_columnChangeAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void columnChangeRequested(DataSet dataSet, Column column, Variant newValue) throws Exception, DataSetException {
        adaptee.StdColumnChange(dataSet, column, newValue);
    }
}
