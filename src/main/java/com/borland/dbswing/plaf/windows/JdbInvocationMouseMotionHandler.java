/*
 * Tracks a drag that begins on the combo and continues into the open popup. While the pointer is
 * vertically within the visible rows, the row under it is selected and any auto-scroll stops. Once
 * the pointer has entered the rows and then leaves above or below them, the popup's timer scrolls
 * in that direction, restarting if the direction changes. hasEntered and isAutoScrolling are the
 * popup's own fields, which the press handler resets on release.
 */
package com.borland.dbswing.plaf.windows;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

public class JdbInvocationMouseMotionHandler extends MouseMotionAdapter {
  private final WindowsJdbComboPopup popup;

  protected JdbInvocationMouseMotionHandler(WindowsJdbComboPopup v) {
    super();
    popup = v;
  }

  public void mouseDragged(MouseEvent anEvent) {
    if (popup.isVisible()) {


      MouseEvent newEvent = popup.convertMouseEvent(anEvent);
      Rectangle bounds = new Rectangle();
      if (WindowsJdbComboPopup.getUi(popup).isDbComboBoxModel())
        popup.table.computeVisibleRect(bounds);
      else
        popup.getJList().computeVisibleRect(bounds);

      // Only y is tested here, so horizontal movement outside the rows still counts as inside and
      // stops scrolling; for bounds y 0 and height 200, y 0 through 199 qualify. The full contains
      // check below guards the selection change.
      if ((newEvent.getPoint().y >= bounds.y) &&
          (newEvent.getPoint().y <= bounds.y + bounds.height -1)) {
        popup.hasEntered = true;
        if (popup.isAutoScrolling) {
          popup.stopAutoScrolling();
        }
        if (bounds.contains(newEvent.getPoint())) {

          popup.setValueIsAdjusting(true);
          popup.updateListBoxSelectionForEvent(newEvent, false);
          popup.setValueIsAdjusting(false);
        }
      }
      else {
        if (popup.hasEntered) {
          // 0 scrolls up, 1 scrolls down
          int directionToScroll = (newEvent.getPoint().y < bounds.y) ? 0 : 1;
          // A running timer is restarted only when the direction flips; the same direction leaves
          // it running.
          if (popup.isAutoScrolling && popup.scrollDirection != directionToScroll) {
            popup.stopAutoScrolling();
            popup.startAutoScrolling(directionToScroll);
          }
          else {
            if (!popup.isAutoScrolling) {
              popup.startAutoScrolling(directionToScroll);
            }
          }
        }
        else {
          // anEvent is unconverted, so y < 0 means the pointer is above the combo itself. That
          // case marks entry and scrolls up at once, while moving below the rows before entering
          // does nothing.
          if (anEvent.getPoint().y < 0) {
            popup.hasEntered = true;
            popup.startAutoScrolling(0);
          }
        }
      }
    }
  }
}
