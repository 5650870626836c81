/*
 * Passes each action event on to WorkSheetFrame.previousMonth of the frame supplied to its
 * constructor; the listener holds no other state.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_MonthDownButton_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_MonthDownButton_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.previousMonth(e);
  }
}
