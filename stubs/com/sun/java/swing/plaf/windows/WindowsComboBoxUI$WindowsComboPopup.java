/*
 * Stand-in for the popup nested in the JDK's Windows look-and-feel combo box UI, which JDKs other
 * than the Windows one do not have: the plain basic combo popup. The UI it belongs to comes first,
 * as for the nested class.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComboBox;
import javax.swing.plaf.basic.BasicComboPopup;

public class WindowsComboBoxUI$WindowsComboPopup extends BasicComboPopup {
  public WindowsComboBoxUI$WindowsComboPopup(WindowsComboBoxUI ui, JComboBox comboBox) {
    super(comboBox);
  }
}
