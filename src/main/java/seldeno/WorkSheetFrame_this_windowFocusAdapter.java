/*
 * Bridges window focus events to the WorkSheetFrame passed to its constructor, so every focus gain
 * reaches that same instance.
 */
package seldeno;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/**
 * Calls WorkSheetFrame.refreshOnFocusGained on gaining focus; losing focus is ignored.
 */
class WorkSheetFrame_this_windowFocusAdapter implements WindowFocusListener {
  WorkSheetFrame adaptee;

  WorkSheetFrame_this_windowFocusAdapter(WorkSheetFrame adaptee) {
    this.adaptee = adaptee;
  }
  public void windowGainedFocus(WindowEvent e) {
    adaptee.refreshOnFocusGained(e);
  }
  /**
   * Left empty yet required, because WindowFocusListener declares both methods and this class
   * implements it directly.
   */
  public void windowLostFocus(WindowEvent e) {
  }
}
