/*
 * Shows one DataSet row through a JLabel. DBLabelSupport supplies the formatted text of the column
 * named by setColumnName and the icon of the column named by setColumnNameIcon. updateLabel copies
 * both onto the label after each property change, navigation, access change or data change. While
 * iconEditable is set, a double click opens a file chooser whose image previewer supplies the
 * stream stored into the icon column, and the label is then refreshed.
 */
package com.borland.dbswing;

import com.borland.dx.dataset.AccessEvent;
import com.borland.dx.dataset.AccessListener;
import com.borland.dx.dataset.ColumnAware;
import com.borland.dx.dataset.DataChangeEvent;
import com.borland.dx.dataset.DataChangeListener;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;

import javax.swing.JFileChooser;
import javax.swing.JLabel;

/**
 * Binds a label to a data set: its text shows a column's formatted value and its icon the image
 * of the icon column, at the current row. While the icon is editable, a double click chooses a new
 * image file for the row.
 */
public class DBLabelDataBinder implements ColumnAware, AccessListener, DataChangeListener, NavigationListener,
    Serializable {
  private final JLabel label;
  private final DBLabelSupport labelSupport = new DBLabelSupport(this);
  /**
   * False by default, and it only decides whether a double click opens the chooser.
   */
  private boolean iconEditable;

  public DBLabelDataBinder(JLabel label) {
    this.label = label;
    // The flag is read at click time, so setIconEditable takes effect on a label already bound.
    label.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (iconEditable && e.getClickCount() == 2 && isBound())
          chooseIcon();
      }
    });
  }

  public void setDataSet(DataSet dataSet) {
    // The listener leaves the old data set before the switch, so a replaced data set no longer
    // refreshes the label.
    if (getDataSet() != null)
      getDataSet().removeNavigationListener(this);
    labelSupport.setDataSet(dataSet);
    if (dataSet != null)
      dataSet.addNavigationListener(this);
    updateLabel();
  }

  public DataSet getDataSet() {
    return labelSupport.getDataSet();
  }

  public void setColumnName(String columnName) {
    labelSupport.setColumnName(columnName);
    updateLabel();
  }

  public String getColumnName() {
    return labelSupport.getColumnName();
  }

  public void setColumnNameIcon(String columnNameIcon) {
    labelSupport.setColumnNameIcon(columnNameIcon);
    updateLabel();
  }

  public String getColumnNameIcon() {
    return labelSupport.getColumnNameIcon();
  }

  public void setIconEditable(boolean editable) {
    iconEditable = editable;
  }

  private boolean isBound() {
    // The result of getColumn is dropped; only the data set and hasValidColumn decide whether the
    // label is bound.
    labelSupport.getColumn();
    return getDataSet() != null && labelSupport.hasValidColumn();
  }

  private void updateLabel() {
    if (isBound()) {
      // Text and icon are each set only when their column is named, so a label bound only to an
      // icon column keeps its own text.
      if (getColumnName() != null)
        label.setText(labelSupport.getFormattedString());
      if (getColumnNameIcon() != null)
        label.setIcon(labelSupport.getIcon());
    }
  }

  private void chooseIcon() {
    JFileChooser chooser = new JFileChooser();
    ImagePreviewer previewer = new ImagePreviewer(chooser, DBUtilities.getFrame(label));
    chooser.setAccessory(previewer);
    chooser.setFileFilter(new ImageFileFilter());
    // The row changes only when the dialog is approved and the previewer holds a stream;
    // cancelling leaves the row untouched.
    if (chooser.showOpenDialog(label) == JFileChooser.APPROVE_OPTION && previewer.getInputStream() != null) {
      labelSupport.setIconData(previewer.getInputStream());
      // updateLabel is called directly after storing, so the label shows the chosen image.
      updateLabel();
    }
  }

  public void accessChanged(AccessEvent event) {
    updateLabel();
  }

  public void onNavigation(NavigationEvent event) {
    updateLabel();
  }

  /**
   * Nothing happens before a change; the label is refreshed in onDataChanged.
   */
  public void onDataChanging(DataChangeEvent event) {
  }

  public void onDataChanged(DataChangeEvent event) {
    updateLabel();
  }
}
