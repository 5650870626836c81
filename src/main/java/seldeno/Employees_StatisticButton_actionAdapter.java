package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Forwards each action event to Employees.statsButton_actionPerformed, holding only the Employees
 * instance given at construction.
 */
class Employees_StatisticButton_actionAdapter implements ActionListener {
    Employees adaptee;
    Employees_StatisticButton_actionAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    public void actionPerformed(ActionEvent e) {
        adaptee.statsButton_actionPerformed(e);
    }
}
