/*
 * Shows a Swing label whose data binding is handed to a DBLabelDataBinder, created last in the
 * three-argument constructor that every other constructor chains to. The dataset, column,
 * icon-column and icon-editable accessors only forward to that binder. Text given with a mnemonic
 * marker is stored whole, while the label shows the stripped text and uses the extracted character
 * as its displayed mnemonic.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSet;

import java.io.Serializable;

import javax.swing.Icon;
import javax.swing.JLabel;

public class JdbLabel extends JLabel implements ColumnAware, Serializable {
  private String textWithMnemonic;

  protected DBLabelDataBinder dataBinder;

  private boolean mnemonicEnabled = false;

  public JdbLabel() {
    this("", null, LEFT);
  }

  public JdbLabel(Icon image) {
    this(null, image, CENTER);
  }

  public JdbLabel(Icon image, int horizontalAlignment) {
    this(null, image, horizontalAlignment);
  }

  public JdbLabel(String text) {
    this(text, null, LEFT);
  }

  public JdbLabel(String text, int horizontalAlignment) {
    this(text, null, horizontalAlignment);
  }

  public JdbLabel(String text, Icon icon, int horizontalAlignment) {
    super(DBUtilities.stripMnemonic(text), icon, horizontalAlignment);

    // Without a marker, textWithMnemonic stays null, so getTextWithMnemonic returns null even
    // though the label shows text.
    if (DBUtilities.hasMnemonic(text)) {
      setTextWithMnemonic(text);
    }

    dataBinder = new DBLabelDataBinder(this);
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

  public void setColumnNameIcon(String columnNameIcon) {
    dataBinder.setColumnNameIcon(columnNameIcon);
  }

  public String getColumnNameIcon() {
    return dataBinder.getColumnNameIcon();
  }

  public void setTextWithMnemonic(String text) {
    String oldText = textWithMnemonic;

    // This is a reference comparison, so an equal but distinct string still resets the text and
    // mnemonic and fires the change event.
    if (oldText != text) {
      textWithMnemonic = text;

      setText(DBUtilities.stripMnemonic(text));
      setDisplayedMnemonic(DBUtilities.getMnemonic(text));

      firePropertyChange("textWithMnemonic", oldText, text);
    }
  }

  public String getTextWithMnemonic() {
    return textWithMnemonic;
  }

  public void setIconEditable(boolean value) {
    dataBinder.setIconEditable(value);
  }

  /**
   * Package-private, so only classes in this package reach the binder directly.
   */
  DBLabelDataBinder getDataBinder() {
    return dataBinder;
  }

}
