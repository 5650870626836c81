package seldeno;

import com.borland.dx.dataset.CalcFieldsListener;
import com.borland.dx.dataset.DataRow;
import com.borland.dx.dataset.ReadRow;

/**
 * Listener for the employee data set whose derived values are filled in by employeeDataSet_calcFields
 * on Employees.
 */
class Employees_EmployeeDataSet_calcFieldsAdapter implements CalcFieldsListener {
    Employees adaptee;
    Employees_EmployeeDataSet_calcFieldsAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void calculate(ReadRow readRow, DataRow calcRow, boolean isRefresh) {
        adaptee.employeeDataSet_calcFields(readRow, calcRow, isRefresh);
    }
}
