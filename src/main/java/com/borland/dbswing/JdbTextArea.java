/*
 * Binds a Swing text area to a DataSet column by handing every binding and editing option to a
 * DBTextDataBinder built during construction. Every constructor funnels into the four-argument
 * one. That one lets JTextArea install the document, then calls initialize, so the binder exists
 * before any delegate method can be reached.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSet;

import java.awt.Insets;
import java.io.Serializable;

import javax.swing.JTextArea;
import javax.swing.text.Document;

public class JdbTextArea extends JTextArea implements ColumnAware, Serializable {
  /**
   * This stays null until initialize runs. Every forwarding method dereferences it, so an override
   * of initialize must still create it.
   */
  protected DBTextDataBinder dataBinder;

  public JdbTextArea() {
    this(null, null, 0, 0);
  }

  public JdbTextArea(String str) {
    this(null, str, 0, 0);
  }

  public JdbTextArea(int rows, int columns) {
    this(null, null, rows, columns);
  }

  public JdbTextArea(String str, int rows, int columns) {
    this(null, str, rows, columns);
  }

  public JdbTextArea(Document doc) {
    this(doc, null, 0, 0);
  }

  /**
   * A null document lets JTextArea create its default one. Zero rows or columns leave the
   * preferred size to the text, and the superclass rejects negative counts.
   */
  public JdbTextArea(Document doc, String str, int rows, int columns) {
    super(doc, str, rows, columns);
    initialize();
  }

  /**
   * Widens the margins, turns on word wrapping and initializes the DataBinder.
   */
  protected void initialize() {
    // The new margins build on whatever margin the look and feel installed, so a left margin of 2
    // becomes 4.
    Insets swingInsets = getMargin();

    // Increase the left and right margins by 2.
    setMargin(new Insets(swingInsets.top, swingInsets.left + 2, swingInsets.bottom, swingInsets.right + 2));

    setLineWrap(true);
    setWrapStyleWord(true);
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

  public boolean isBindingActive() {
    return dataBinder.isBindingActive();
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

  public void setEnableFileLoading(boolean b) {
    dataBinder.setEnableFileLoading(b);
  }

  public void setEnableFileSaving(boolean b) {
    dataBinder.setEnableFileSaving(b);
  }

  // package internal methods ///////////////////

  DBTextDataBinder getDataBinder() {
    return dataBinder;
  }
}
