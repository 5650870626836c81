/*
 * Windows combo UI for the dbswing combo box that installs the table-capable popup and, by
 * default, a look-ahead editor. It keeps two sizes from property changes, fixedCellHeight and
 * dropDownWidth, where -1 means unset, and getDisplaySize uses them to override the measured size.
 * The popup reads these sizes and savedSelectedIndex through the static accessors. It writes the
 * saved index when it opens and clears it when a choice is committed.
 */
package com.borland.dbswing.plaf.windows;

import com.borland.dbswing.JdbComboBox;
import com.borland.dbswing.plaf.basic.BasicJdbComboBoxEditor;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class WindowsJdbComboBoxUI extends com.sun.java.swing.plaf.windows.WindowsComboBoxUI {
  /**
   * Read only inside createEditor, so a change takes effect only when the editor is next created.
   */
  private boolean  useLookAheadComboBoxEditor = true;
  private int fixedCellHeight = -1;
  private int dropDownWidth = -1;

  private ComboPopup popup;

  protected JComboBox jdbComboBox;

  // selected index saved when the popup is shown, restored when the popup is cancelled
  private int savedSelectedIndex = -1;

  public static ComponentUI createUI(JComponent c) {
    return new com.borland.dbswing.plaf.windows.WindowsJdbComboBoxUI();
  }

  public void installUI(JComponent c) {
    // Must be set before super.installUI, because installation builds the popup, whose constructor
    // already calls getComboBox(), and that reads this field.
    jdbComboBox = (JComboBox)c;
    super.installUI(c);
  }

  protected ComboPopup createPopup() {
    // The popup keeps this UI so that it can ask isDbComboBoxModel and read the size fields.
    WindowsJdbComboPopup newPopup = new WindowsJdbComboPopup(this, comboBox);
    newPopup.getAccessibleContext().setAccessibleParent(comboBox);
    popup = newPopup;
    return newPopup;
  }
  public ComboPopup getPopup() {
    return popup;
  }

  public void setUseLookAheadComboBoxEditor(boolean val) {
    useLookAheadComboBoxEditor = val;
  }

  protected ComboBoxEditor createEditor() {
    return useLookAheadComboBoxEditor ? new BasicJdbComboBoxEditor(comboBox) : super.createEditor();
  }

  protected boolean isDbComboBoxModel() {
    // Checked on every call, so replacing the combo's model switches the popup between table and
    // list behaviour without reinstalling the UI.
    return comboBox.getModel() instanceof JdbComboBox._DBComboBoxModel;
  }

  protected PropertyChangeListener createPropertyChangeListener() {
    return new BasicComboBoxUI.PropertyChangeHandler() {
      public void propertyChange(PropertyChangeEvent e) {
        // Both size properties are handled here and not passed to the base handler; their new
        // values are unboxed, so they must be non-null Integers.
        if (e.getPropertyName().equals("fixedCellHeight")) {
          fixedCellHeight = ((Integer)e.getNewValue()).intValue();
        }
        else if (e.getPropertyName().equals("dropDownWidth")) {
          dropDownWidth = ((Integer)e.getNewValue()).intValue();
        }
        else
          super.propertyChange(e);
      }
    };
  }

  protected Dimension getDisplaySize() {
    Dimension dim;
    // When both sizes are set, the measured size is skipped entirely. With only fixedCellHeight 18
    // set, the measured width is kept and the height becomes 18.
    if (fixedCellHeight != -1 && dropDownWidth != -1)
      dim = new Dimension();
    else
      dim = super.getDisplaySize();

    if (fixedCellHeight != -1)
      dim.height = fixedCellHeight;
    if (dropDownWidth != -1)
      dim.width = dropDownWidth;

    return dim;
  }

  static int getDropDownWidth(WindowsJdbComboBoxUI ui) {
    return ui.dropDownWidth;
  }

  /**
   * Returns the index it stored; -1 means no pending index to restore on Escape.
   */
  static int setSavedSelectedIndex(WindowsJdbComboBoxUI ui, int index) {
    ui.savedSelectedIndex = index;
    return index;
  }

  static int getFixedCellHeight(WindowsJdbComboBoxUI ui) {
    return ui.fixedCellHeight;
  }

  static int getSavedSelectedIndex(WindowsJdbComboBoxUI ui) {
    return ui.savedSelectedIndex;
  }
}
