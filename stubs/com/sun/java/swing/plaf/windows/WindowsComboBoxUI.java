/*
 * Stand-in for the JDK's Windows look-and-feel combo box UI and the popup nested in it, which JDKs
 * other than the Windows one do not have: the plain basic combo box UI and combo popup. The popup
 * takes the UI it belongs to first, as the nested class does.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.BasicComboPopup;

public class WindowsComboBoxUI extends BasicComboBoxUI {
  public static class WindowsComboPopup extends BasicComboPopup {
    public WindowsComboPopup(WindowsComboBoxUI ui, JComboBox comboBox) {
      super(comboBox);
    }
  }
}
