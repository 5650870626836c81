package com.borland.dbswing;

import java.awt.Component;

import javax.swing.JScrollPane;

/**
 * The scroll pane a JdbTable sits in; the table places its column and row headers in it.
 */
public class TableScrollPane extends JScrollPane {
  public TableScrollPane() {
  }

  public TableScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
    super(view, vsbPolicy, hsbPolicy);
  }
}
