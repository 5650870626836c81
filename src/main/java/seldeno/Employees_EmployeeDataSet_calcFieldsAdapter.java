package seldeno;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.ReadRow;

/**
 * Listener for the employee data set whose derived values are filled in by computeDerivedColumns
 * on Employees.
 */
class Employees_EmployeeDataSet_calcFieldsAdapter implements CalcFieldsListener {
    Employees adaptee;
    Employees_EmployeeDataSet_calcFieldsAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void a(ReadRow readRow, DataRow calcRow, boolean isRefresh) {
        adaptee.computeDerivedColumns(readRow, calcRow, isRefresh);
    }
}
