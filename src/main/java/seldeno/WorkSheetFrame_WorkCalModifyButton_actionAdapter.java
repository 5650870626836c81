/*
 * Relays each action event to WorkSheetFrame.showWorkCalFrame on the frame it was constructed
 * with, passing the event through unchanged.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_WorkCalModifyButton_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_WorkCalModifyButton_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.showWorkCalFrame(e);
  }
}
