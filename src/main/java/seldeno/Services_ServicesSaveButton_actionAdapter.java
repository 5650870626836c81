/*
 * Forwards clicks on the save button to Services.onSave, which writes the file and rebuilds the
 * map.
 */
package seldeno;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class Services_ServicesSaveButton_actionAdapter implements ActionListener {
  Services adaptee;

  Services_ServicesSaveButton_actionAdapter(Services adaptee) {
    this.adaptee = adaptee;
  }

  public void actionPerformed(ActionEvent e) {
    adaptee.onSave(e);
  }
}
