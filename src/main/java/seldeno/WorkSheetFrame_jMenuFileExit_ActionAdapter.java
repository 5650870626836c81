/*
 * Passes each action event straight to WorkSheetFrame.exitApplication on the frame supplied when
 * this listener was created.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_jMenuFileExit_ActionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_jMenuFileExit_ActionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.exitApplication(e);
  }
}
