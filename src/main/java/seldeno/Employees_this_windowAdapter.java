package seldeno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class Employees_this_windowAdapter extends WindowAdapter {
    Employees adaptee;
    Employees_this_windowAdapter(Employees adaptee) {
        this.adaptee = adaptee;
    }
    /**
     * This fires every time the window becomes active again, so showYearColumns runs on each return,
     * not only the first.
     */
    public void windowActivated(WindowEvent e) {
        adaptee.showYearColumns(e);
    }
}
