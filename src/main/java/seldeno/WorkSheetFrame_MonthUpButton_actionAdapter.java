/*
 * Hands every action event to WorkSheetFrame.nextMonth on the frame it was built with, keeping no
 * state of its own.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_MonthUpButton_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_MonthUpButton_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.nextMonth(e);
  }
}
