/*
 * Stand-in for the JDK's Windows look-and-feel combo box UI, which JDKs other than the Windows one
 * do not have: the plain basic combo box UI.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.plaf.basic.BasicComboBoxUI;

public class WindowsComboBoxUI extends BasicComboBoxUI {
}
