package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;

import java.awt.Component;

import javax.swing.JLabel;

/**
 * Status line of a window: it shows the text set on it and takes no messages from the data sets
 * handed to it.
 */
public class JdbStatusLabel extends JLabel {
  public JdbStatusLabel() {
  }

  /**
   * The label is given no data set of its own, so it follows the focused data-aware component.
   */
  public boolean followsFocusedDataSet() {
    return true;
  }

  /**
   * No components are registered with this label.
   */
  public Component[] getDataSetAwareComponents() {
    return null;
  }

  /**
   * The text stays as set.
   */
  public void switchDataSet(DataSet dataSet) {
  }
}
