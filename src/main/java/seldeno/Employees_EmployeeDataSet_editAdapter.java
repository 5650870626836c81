package seldeno;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.EditAdapter;
import com.borland.dx.dataset.ReadWriteRow;

/**
 * Forwards to assignKey, and an exception thrown there propagates to whoever invoked this
 * listener.
 */
class Employees_EmployeeDataSet_editAdapter extends EditAdapter {
    Employees adaptee;
    Employees_EmployeeDataSet_editAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void beforeRowChange(DataSet dataSet, ReadWriteRow row) throws Exception {
        adaptee.assignKey(dataSet, row);
    }
}
