/*
 * Delivers each action event to WorkSheetFrame.saveData of the frame given at construction; this
 * listener does no work of its own.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkSheetFrame_WorkSheetSaveButton_actionAdapter implements ActionListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_WorkSheetSaveButton_actionAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.saveData(e);
  }
}
