/*
 * Binds a Swing text field to a DataSet column through a DBTextDataBinder, which receives each
 * data and editing option. Every constructor reaches the three-argument one, whose call to
 * initialize widens the margins and creates the binder. Unlike the text area it sets no wrapping,
 * and it offers moving focus on Enter instead of file loading and saving.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSet;

import java.awt.Insets;
import java.io.Serializable;

import javax.swing.JTextField;
import javax.swing.text.Document;

public class JdbTextField extends JTextField implements ColumnAware, Serializable {
  /**
   * This is created in initialize, and the forwarding methods rely on it being non-null.
   */
  protected DBTextDataBinder dataBinder;

  public JdbTextField() {
    this(null, null, 0);
  }

  public JdbTextField(String str) {
    this(null, str, 0);
  }

  public JdbTextField(int columns) {
    this(null, null, columns);
  }

  public JdbTextField(String str, int columns) {
    this(null, str, columns);
  }

  /**
   * Zero columns leave the width to the text, and JTextField rejects a negative count.
   */
  public JdbTextField(Document doc, String str, int columns) {
    super(doc, str, columns);
    initialize();
  }

  /**
   * Widens the margins and initializes the DataBinder.
   */
  protected void initialize() {
    Insets swingInsets = getMargin();

    // Increase the left and right margins by 2.
    setMargin(new Insets(swingInsets.top, swingInsets.left + 2, swingInsets.bottom, swingInsets.right + 2));
    dataBinder = new DBTextDataBinder(this);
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

  public void setEnablePopupMenu(boolean enable) {
    dataBinder.setEnablePopupMenu(enable);
  }

  public void setPostOnFocusLost(boolean b) {
    dataBinder.setPostOnFocusLost(b);
  }

  public void setPostOnRowPosted(boolean b) {
    dataBinder.setPostOnRowPosted(b);
  }

  public void setEnableClearAll(boolean b) {
    dataBinder.setEnableClearAll(b);
  }

  public void setEnableUndoRedo(boolean b) {
    dataBinder.setEnableUndoRedo(b);
  }

  public void setNextFocusOnEnter(boolean flag) {
    dataBinder.setNextFocusOnEnter(flag);
  }

  // package internal methods ///////////////////

  DBTextDataBinder getDataBinder() {
    return dataBinder;
  }
}
