/*
 * Hands each action event to WorkSheetFrame.showAboutBox on the frame it was built with, keeping
 * no other state.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_jMenuHelpAbout_ActionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_jMenuHelpAbout_ActionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.showAboutBox(e);
  }
}
