/*
 * Forwards each action event to WorkSheetFrame.doNothing of the frame given at construction, with
 * no handling of its own.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_jMenuFilePrefs_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_jMenuFilePrefs_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.doNothing(e);
  }
}
