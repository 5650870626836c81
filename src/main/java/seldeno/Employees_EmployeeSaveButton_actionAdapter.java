package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to Employees.saveEmployees, holding only the Employees instance given
 * at construction.
 */
class Employees_EmployeeSaveButton_actionAdapter implements ActionListener {
    Employees adaptee;
    Employees_EmployeeSaveButton_actionAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.saveEmployees(e);
    }
}
