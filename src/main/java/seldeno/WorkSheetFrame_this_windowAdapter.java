/*
 * Extends WindowAdapter so that only windowActivated needs a body; every other window event
 * reaches the inherited empty methods and is dropped.
 */
package seldeno;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Calls WorkSheetFrame.refreshOnActivate each time the frame is activated.
 */
class WorkSheetFrame_this_windowAdapter extends WindowAdapter {
  WorkSheetFrame adaptee;

  WorkSheetFrame_this_windowAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void windowActivated(WindowEvent e) {
    adaptee.refreshOnActivate(e);
  }
}
