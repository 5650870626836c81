/*
 * Keeps an AbstractButton's selected state in step with one column of a DataSet's current row.
 * updateButton reads the column through DBColumnAwareSupport after each property change,
 * navigation, access change or data change. The button's item events write the matching data value
 * back through the same support. The updating flag marks the binder's own setSelected call, so
 * itemStateChanged does not write that change back into the row.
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
import com.borland.dx.dataset.Variant;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.Serializable;

import javax.swing.AbstractButton;

/**
 * Binds a check box or toggle button to a data set column: the button is selected while the
 * column holds the selected data value, and selecting or clearing it stores the selected or
 * unselected data value.
 */
public class DBButtonDataBinder implements ColumnAware, AccessListener, DataChangeListener, NavigationListener,
    ItemListener, Serializable {
  private final AbstractButton button;
  private final DBColumnAwareSupport columnAwareSupport = new DBColumnAwareSupport(this);
  private String selectedDataValue = "true";
  private String unselectedDataValue = "false";
  /**
   * With the default STATE_IDLE, a value matching neither data value leaves the button enabled and
   * unselected.
   */
  private int unknownDataValueMode = DBDataBinder.STATE_IDLE;
  /**
   * True only around the setSelected call in updateButton.
   */
  private boolean updating;

  public DBButtonDataBinder(AbstractButton button) {
    this.button = button;
    // Every selection change reaches itemStateChanged, whether the user or the program makes it.
    button.addItemListener(this);
  }

  public void setDataSet(DataSet dataSet) {
    // The listener leaves the old data set before the switch, so a replaced data set no longer
    // drives the button.
    if (getDataSet() != null)
      getDataSet().removeNavigationListener(this);
    columnAwareSupport.setDataSet(dataSet);
    if (dataSet != null)
      dataSet.addNavigationListener(this);
    updateButton();
  }

  public DataSet getDataSet() {
    return columnAwareSupport.getDataSet();
  }

  public void setColumnName(String columnName) {
    columnAwareSupport.setColumnName(columnName);
    updateButton();
  }

  public String getColumnName() {
    return columnAwareSupport.getColumnName();
  }

  public void setSelectedDataValue(String value) {
    selectedDataValue = value;
    updateButton();
  }

  public String getSelectedDataValue() {
    return selectedDataValue;
  }

  public void setUnselectedDataValue(String value) {
    unselectedDataValue = value;
    updateButton();
  }

  public String getUnselectedDataValue() {
    return unselectedDataValue;
  }

  /**
   * With DBDataBinder.STATE_ACTIVE the button is disabled while the column holds neither data
   * value; with any other mode it then shows unselected.
   */
  public void setUnknownDataValueMode(int mode) {
    unknownDataValueMode = mode;
    updateButton();
  }

  public int getUnknownDataValueMode() {
    return unknownDataValueMode;
  }

  private boolean isBound() {
    // Bound only when there is a data set, a column and a valid column; until then updates and
    // stores are skipped.
    return getDataSet() != null && columnAwareSupport.getColumn() != null && columnAwareSupport.hasValidColumn();
  }

  private void updateButton() {
    if (isBound()) {
      Variant value = columnAwareSupport.getVariant();
      String text = value.isNull() ? null : value.getString();
      // With the defaults, "true" selects the button; "yes", "false" or a null value (text null)
      // leave it unselected.
      boolean selected = text != null && text.equals(selectedDataValue);
      // setSelected fires an item event when the state changes, and without this flag that event
      // would store the value just read back into the row.
      updating = true;
      button.setSelected(selected);
      updating = false;
      // Example: with mode STATE_ACTIVE, "yes" matches neither "true" nor "false", so the button
      // is disabled; "false" keeps it enabled.
      button.setEnabled(selected || (text != null && text.equals(unselectedDataValue)) ||
                        unknownDataValueMode != DBDataBinder.STATE_ACTIVE);
    }
  }

  public void itemStateChanged(ItemEvent e) {
    // Refreshes and unbound buttons store nothing.
    if (!updating && isBound())
      columnAwareSupport.setObject(button.isSelected() ? selectedDataValue : unselectedDataValue);
  }

  public void accessChanged(AccessEvent event) {
    updateButton();
  }

  public void onNavigation(NavigationEvent event) {
    updateButton();
  }

  /**
   * Nothing happens before a change; the button is refreshed in onDataChanged.
   */
  public void onDataChanging(DataChangeEvent event) {
  }

  public void onDataChanged(DataChangeEvent event) {
    updateButton();
  }
}
