/*
 * Forwards each action event unchanged to WorkSheetFrame.showServiceFrame of the frame given at
 * construction, so that frame handles the click.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_ServiceModifyButton_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_ServiceModifyButton_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.showServiceFrame(e);
  }
}
