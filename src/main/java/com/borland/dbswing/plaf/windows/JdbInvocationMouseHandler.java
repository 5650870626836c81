/*
 * Handles mouse presses and releases on the combo box itself. A left press on an enabled combo
 * moves focus to the editor or the combo and then opens or closes the popup. A release outside the
 * pressed component is mapped into the popup's table or list coordinates. If that point falls
 * within the visible rows, the row is committed as the combo's selection before the popup closes.
 * Every release clears the popup's entered flag and stops any auto-scroll that drag handling
 * started.
 */
package com.borland.dbswing.plaf.windows;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public class JdbInvocationMouseHandler extends MouseAdapter {

  private final WindowsJdbComboPopup popup;

  protected JdbInvocationMouseHandler(WindowsJdbComboPopup v) {
    super();
    popup = v;
  }

  public void mousePressed(MouseEvent anEvent) {

    // Right and middle presses return without changing focus or popup state.
    if (!SwingUtilities.isLeftMouseButton(anEvent)) {
      return;
    }

    // Ignore (absorb) events if combo is disabled.
    if (!popup.getComboBox().isEnabled()) {
      return;
    }

    // Focus is requested before toggling, so an editable combo's editor owns the keyboard while
    // the popup is open.
    popup.requestComboFocus(anEvent);

    popup.togglePopup();
  }

  public void mouseReleased(MouseEvent anEvent) {
    Dimension size = ((Component)anEvent.getSource()).getSize();
    // The rectangle is one pixel narrower and shorter than the component, so a release on the last
    // column or row of pixels counts as outside; for a width of 100, only x from 0 to 98 is
    // inside.
    Rectangle bounds = new Rectangle(0, 0, size.width - 1, size.height - 1);
    if (!bounds.contains(anEvent.getPoint())) {
      MouseEvent newEvent = popup.convertMouseEvent(anEvent);
      Point location = newEvent.getPoint();
      Rectangle vrb = new Rectangle();
      if (WindowsJdbComboPopup.getUi(popup).isDbComboBoxModel())
        popup.table.computeVisibleRect(vrb);
      else
        popup.getJList().computeVisibleRect(vrb);
      if (vrb.contains(location)) {
        popup.updateListBoxSelectionForEvent(newEvent, false);
        if (WindowsJdbComboPopup.getUi(popup).isDbComboBoxModel())
          popup.getComboBox().setSelectedIndex(popup.table.getSelectedRow());
        else
          popup.getComboBox().setSelectedIndex(popup.getJList().getSelectedIndex());
      }
     // Clearing the index that show() saved means a later Escape has nothing to restore, whether
     // or not a row was committed above.
     WindowsJdbComboBoxUI.setSavedSelectedIndex(WindowsJdbComboPopup.getUi(popup), -1);
      popup.hide();
    }
    popup.hasEntered = false;
    popup.stopAutoScrolling();
  }
}
