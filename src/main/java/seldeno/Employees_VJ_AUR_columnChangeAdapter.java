package seldeno;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnChangeAdapter;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.Variant;

/**
 * Relays each call to Employees.vjAUR_columnChange with the arguments unchanged, and any
 * exception thrown there reaches the caller.
 */
class Employees_VJ_AUR_columnChangeAdapter extends ColumnChangeAdapter {
    Employees adaptee;
    Employees_VJ_AUR_columnChangeAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void columnChangeRequested(DataSet dataSet, Column column, Variant newValue) throws Exception, DataSetException {
        adaptee.vjAUR_columnChange(dataSet, column, newValue);
    }
}
