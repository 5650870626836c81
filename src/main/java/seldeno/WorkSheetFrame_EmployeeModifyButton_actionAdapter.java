/*
 * Forwards each action event it receives to WorkSheetFrame.showEmployeeFrame on the frame given at
 * construction, so that frame handles the click itself.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_EmployeeModifyButton_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_EmployeeModifyButton_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.showEmployeeFrame(e);
  }
}
