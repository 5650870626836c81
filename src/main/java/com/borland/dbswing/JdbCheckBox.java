/*
 * A Swing check box whose selection is tied to a DataSet column through a DBButtonDataBinder,
 * which every data accessor here delegates to. The label text may carry a mnemonic marker.
 * Constructors and setTextWithMnemonic strip that marker for the displayed text and apply the
 * marked character as the button's mnemonic.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSet;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JCheckBox;

public class JdbCheckBox
    extends JCheckBox implements DBDataBinder, ColumnAware, Serializable {
  /**
   * Raw label including the mnemonic marker; stays null unless a marked text was given to a
   * constructor or set explicitly.
   */
  private String textWithMnemonic;

  /**
   * Created in the main constructor, so it is non-null for every delegating getter and setter.
   */
  protected DBButtonDataBinder dataBinder;

  public JdbCheckBox() {
    this(null, null, false);
  }

  public JdbCheckBox(javax.swing.Icon icon) {
    this(null, icon, false);
  }

  public JdbCheckBox(javax.swing.Icon icon, boolean selected) {
    this(null, icon, selected);
  }

  public JdbCheckBox(String text) {
    this(text, null, false);
  }

  public JdbCheckBox(String text, boolean selected) {
    this(text, null, selected);
  }

  public JdbCheckBox(String text, javax.swing.Icon icon) {
    this(text, icon, false);
  }

  public JdbCheckBox(String text, javax.swing.Icon icon, boolean selected) {
    // The superclass only ever sees the stripped text, while the marked form is kept only when a
    // mnemonic is present.
    super(DBUtilities.stripMnemonic(text), icon, selected);
    if (DBUtilities.hasMnemonic(text))
      setTextWithMnemonic(text);
    // Created last, after text, icon and selection are already set on the button.
    dataBinder = new DBButtonDataBinder(this);
  }

  public void setDataSet(DataSet dataSet) {
    dataBinder.setDataSet(dataSet);
  }

  public DataSet getDataSet() {
    return dataBinder.getDataSet();
  }

  public void setColumnName(String columnName) {
    dataBinder.setColumnName(columnName);
  }

  public String getColumnName() {
    return dataBinder.getColumnName();
  }

  public void setSelectedDataValue(String value) {
    dataBinder.setSelectedDataValue(value);
  }

  public String getSelectedDataValue() {
    return dataBinder.getSelectedDataValue();
  }

  public void setUnselectedDataValue(String value) {
    dataBinder.setUnselectedDataValue(value);
  }

  public String getUnselectedDataValue() {
    return dataBinder.getUnselectedDataValue();
  }

  public void setUnknownDataValueMode(int mode) {
    dataBinder.setUnknownDataValueMode(mode);
  }

  public int getUnknownDataValueMode() {
    return dataBinder.getUnknownDataValueMode();
  }

  public void setTextWithMnemonic(String text) {
    String oldText = textWithMnemonic;
    // Reference comparison, so an equal but distinct string still resets the text and mnemonic and
    // fires the event.
    if (oldText != text) {
      textWithMnemonic = text;
      // set text property with the mnemonic character removed:
      setText(DBUtilities.stripMnemonic(text));
      // set mnemonic property:
      setMnemonic(DBUtilities.getMnemonic(text));
      firePropertyChange("textWithMnemonic", oldText, text);
    }
  }

  public String getTextWithMnemonic() {
    return textWithMnemonic;
  }

  /**
   * Package-level access to the binder.
   */
  DBButtonDataBinder getDataBinder() {
    return dataBinder;
  }
}
