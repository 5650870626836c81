package com.borland.dbswing;

import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows each font of the font chooser's list by its name, drawn in that font at the list's size.
 */
public class FontNameRenderer extends DefaultListCellRenderer {
  public Component getListCellRendererComponent(JList list, Object value, int index,
                                                boolean isSelected, boolean cellHasFocus) {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
    if (value instanceof Font) {
      Font font = (Font) value;
      setText(font.getName());
      setFont(font.deriveFont(list.getFont().getSize2D()));
    }
    return this;
  }
}
