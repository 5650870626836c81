/*
 * Extends a Swing toggle button with a DataSet column binding held by a DBButtonDataBinder. The
 * binder also keeps the selected and unselected data values and the unknown data value mode. Text
 * may carry a mnemonic marker: the constructors strip it for display and, when one is present,
 * record the marked text and set the mnemonic through setTextWithMnemonic.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSet;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JToggleButton;

public class JdbToggleButton extends JToggleButton implements DBDataBinder, ColumnAware, Serializable {
  /**
   * This holds the text as given, marker included, and stays null when the constructor receives
   * text without a mnemonic.
   */
  private String textWithMnemonic;
  protected DBButtonDataBinder dataBinder;

  public JdbToggleButton() {
    this(null, null, false);
  }

  public JdbToggleButton(Icon icon) {
    this(null, icon, false);
  }

  public JdbToggleButton(Icon icon, boolean selected) {
    this(null, icon, selected);
  }

  public JdbToggleButton(String text) {
    this(text, null, false);
  }

  public JdbToggleButton(String text, boolean selected) {
    this(text, null, selected);
  }

  public JdbToggleButton(String text, Icon icon) {
    this(text, icon, false);
  }

  public JdbToggleButton(String text, Icon icon, boolean selected) {
    // The superclass sees only the stripped text, so the marker never shows even when the branch
    // below is skipped.
    super(DBUtilities.stripMnemonic(text), icon, selected);
    if (DBUtilities.hasMnemonic(text))
      setTextWithMnemonic(text);
    // The binder is created after the text and mnemonic are set, so those calls run while
    // dataBinder is still null.
    dataBinder = new DBButtonDataBinder(this);
  }

  public void setDataSet(DataSet newDataSet) {
    dataBinder.setDataSet(newDataSet);
  }

  public DataSet getDataSet() {
    return dataBinder.getDataSet();
  }

  public void setColumnName(String newColumnName) {
    dataBinder.setColumnName(newColumnName);
  }

  public String getColumnName() {
    return dataBinder.getColumnName();
  }

  public void setSelectedDataValue(String newDataValue) {
    dataBinder.setSelectedDataValue(newDataValue);
  }

  public String getSelectedDataValue() {
    return dataBinder.getSelectedDataValue();
  }

  public void setUnselectedDataValue(String newDataValue) {
    dataBinder.setUnselectedDataValue(newDataValue);
  }

  public String getUnselectedDataValue() {
    return dataBinder.getUnselectedDataValue();
  }

  public void setUnknownDataValueMode(int newMode) {
    dataBinder.setUnknownDataValueMode(newMode);
  }

  public int getUnknownDataValueMode() {
    return dataBinder.getUnknownDataValueMode();
  }

  /**
   * Sets the Text property to the parameter with its mnemonic marker stripped and sets the mnemonic it indicates.
   */
  public void setTextWithMnemonic(String newTextWithMnemonic) {
    String oldTextWithMnemonic = this.textWithMnemonic;
    // This compares references, not contents. An equal but distinct string still resets text and
    // mnemonic, and its firePropertyChange then notifies nobody.
    if (oldTextWithMnemonic != newTextWithMnemonic) {
      this.textWithMnemonic = newTextWithMnemonic;
      setText(DBUtilities.stripMnemonic(newTextWithMnemonic));
      setMnemonic(DBUtilities.getMnemonic(newTextWithMnemonic));
      firePropertyChange("textWithMnemonic", oldTextWithMnemonic, newTextWithMnemonic);
    }
  }

  public String getTextWithMnemonic() {
    return textWithMnemonic;
  }
  // package internal methods ///////////////////

  DBButtonDataBinder getDataBinder() {
    return dataBinder;
  }
}
