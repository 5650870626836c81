/*
 * Binds a styled text pane to a DataSet column through a DBTextDataBinder that receives every
 * setting, including color and font change options the other text components lack. It keeps the
 * pane's own margins and wrapping. Each of its two constructors calls initialize right after the
 * superclass has installed the document.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataSet;

import java.io.Serializable;

import javax.swing.JTextPane;
import javax.swing.text.StyledDocument;

public class JdbTextPane extends JTextPane implements ColumnAware, Serializable {
  /**
   * Only initialize assigns this, and until then the forwarding methods would fail on a null
   * binder.
   */
  protected DBTextDataBinder dataBinder;

  public JdbTextPane() {
    super();
    initialize();
  }

  /**
   * The given StyledDocument becomes the pane's document in place of a default one.
   */
  public JdbTextPane(StyledDocument doc) {
    super(doc);
    initialize();
  }

  /**
   * Initialize the DataBinder.
   */
  protected void initialize() {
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

  public void setEnableFileLoading(boolean b) {
    dataBinder.setEnableFileLoading(b);
  }

  public void setEnableFileSaving(boolean b) {
    dataBinder.setEnableFileSaving(b);
  }

  public void setEnableColorChange(boolean b) {
    dataBinder.setEnableColorChange(b);
  }

  public void setEnableFontChange(boolean b) {
    dataBinder.setEnableFontChange(b);
  }

  // package internal methods ///////////////////

  DBTextDataBinder getDataBinder() {
    return dataBinder;
  }
}
