/*
 * Routes each click on WorkCal's Speichern button to WorkCal.saveData along with its event;
 * initComponents registers one instance on saveButton.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WorkCal_WorkCalSaveButton_actionAdapter implements ActionListener {
  WorkCal adaptee;

  WorkCal_WorkCalSaveButton_actionAdapter(WorkCal adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.saveData(e);
  }
}
