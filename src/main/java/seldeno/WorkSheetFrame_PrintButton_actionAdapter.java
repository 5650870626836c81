/*
 * Sends each action event to WorkSheetFrame.printPlan on the frame passed in at construction,
 * adding nothing else.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_PrintButton_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_PrintButton_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.printPlan(e);
  }
}
