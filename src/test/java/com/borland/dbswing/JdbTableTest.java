/*
 * JUnit tests for the JdbTable grid and related dbswing editors, each built over an in-memory
 * TableDataSet with one string column named Name. They check that a column paint listener's
 * background reaches the rendered cell, and that editing while a row sorter is active keeps values
 * readable. They also check that the navigation toolbar's insert and post buttons act on the table
 * that gained focus, and that the image editor's file chooser reports cancel on the event thread.
 * The GUI tests are skipped when headless, and the chooser is found by polling open windows rather
 * than assuming it is already showing.
 */
package com.borland.dbswing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnPaintAdapter;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.EditAdapter;
import com.borland.dx.dataset.ReadWriteRow;
import com.borland.dx.dataset.TableDataSet;
import com.borland.dx.dataset.Variant;

import java.awt.Color;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;

import org.junit.Assume;
import org.junit.Test;

public class JdbTableTest {
  /**
   * Names and types the column the caller passes in, so listeners can be attached to it
   * beforehand; each value becomes one posted row in order, e.g. "a", "b" gives row 0 = a and row
   * 1 = b.
   */
  private static TableDataSet dataSet(Column column, String... values) throws Exception {
    column.setColumnName("Name");
    column.setDataType(Variant.STRING);
    TableDataSet ds = new TableDataSet();
    ds.setColumns(new Column[] {column});
    ds.open();
    for (String value : values) {
      ds.insert(true);
      ds.setString("Name", value);
      ds.post();
    }
    return ds;
  }

  /**
   * Finds toolbar buttons by tooltip text rather than by position; every child is cast to
   * AbstractButton, so a non-button child would throw ClassCastException, and an unmatched text
   * clicks nothing.
   */
  private static void click(JdbNavToolBar toolBar, String button) {
    for (java.awt.Component c : toolBar.getComponents())
      if (button.equals(((AbstractButton) c).getToolTipText()))
        ((AbstractButton) c).doClick();
  }

  /** Waits up to ten seconds for a showing dialog that holds a file chooser; returns the chooser. */
  private static JFileChooser shownChooser() throws Exception {
    // The chooser must be the dialog's first content-pane component; other showing dialogs are
    // passed over.
    for (int i = 0; i < 200; i++) {
      for (Window w : Window.getWindows())
        if (w.isShowing() && w instanceof JDialog
            && ((JDialog) w).getContentPane().getComponent(0) instanceof JFileChooser)
          return (JFileChooser) ((JDialog) w).getContentPane().getComponent(0);
      Thread.sleep(50);
    }
    throw new AssertionError("no file chooser");
  }

  @Test
  public void cellTakesThePaintListenersBackground() throws Exception {
    // The listener paints only the cell whose value is "b", so row 1 must render green and row 0
    // must not, proving prepareRenderer consults the column's paint listeners per row.
    Column column = new Column();
    column.addColumnPaintListener(new ColumnPaintAdapter() {
      public void paintCell(DataSet set, Column c, int row, Variant value, CustomPaintSite site) {
        if (value.getString().equals("b"))
          site.setBackground(Color.GREEN);
      }
    });
    JdbTable table = new JdbTable();
    table.setDataSet(dataSet(column, "a", "b"));
    assertEquals(Color.GREEN, table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0).getBackground());
    assertTrue(!Color.GREEN.equals(table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground()));
  }

  @Test
  public void rowChangeKeepsTheTablesRowSorterInRange() throws Exception {
    // The sorter is switched on after binding, then the current row, the last posted (row 1), is
    // edited; view row 1 must then read the new value "c".
    TableDataSet ds = dataSet(new Column(), "a", "b");
    JdbTable table = new JdbTable();
    table.setDataSet(ds);
    table.setAutoCreateRowSorter(true);
    ds.setString("Name", "c");
    assertEquals("c", table.getValueAt(1, 0));
  }

  @Test
  public void insertButtonAddsRowToFocusedTablesSet() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    TableDataSet ds = dataSet(new Column(), "a");
    boolean[] fired = new boolean[1];
    // Records that the data set ran its before-row-change hook, which the post click has to
    // trigger.
    ds.addEditListener(new EditAdapter() {
      public void beforeRowChange(DataSet set, ReadWriteRow row) {
        fired[0] = true;
      }
    });
    JFrame frame = new JFrame();
    JdbNavToolBar toolBar = new JdbNavToolBar();
    JdbTable table = new JdbTable();
    table.setDataSet(ds);
    frame.getContentPane().add(toolBar, "North");
    frame.getContentPane().add(new TableScrollPane(table, 20, 30));
    // Calls the focus listeners directly because the frame is never shown, so the toolbar is bound
    // to this table without real focus.
    for (FocusListener l : table.getFocusListeners())
      l.focusGained(new FocusEvent(table, FocusEvent.FOCUS_GAINED));
    click(toolBar, "insert");
    // Insert adds a row before any value is set: one existing row plus the new one gives 2.
    assertEquals(2, ds.getRowCount());
    table.setValueAt("b", 1, 0);
    click(toolBar, "post");
    assertTrue(fired[0]);
    assertEquals("b", table.getValueAt(1, 0));
    frame.dispose();
  }

  @Test
  public void imageEditorShowsItsChooserAndReportsOnTheEventThread() throws Exception {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    TableImageEditor editor = new TableImageEditor();
    // Stays null until the listener runs, which lets the poll below tell "not yet called" from
    // false.
    Boolean[] onEventThread = new Boolean[1];
    editor.addCellEditorListener(new CellEditorListener() {
      public void editingStopped(ChangeEvent e) {
      }

      public void editingCanceled(ChangeEvent e) {
        onEventThread[0] = SwingUtilities.isEventDispatchThread();
      }
    });
    // Both the editor's opening and the cancel are done on the event thread; the listener result
    // is then polled for up to ten seconds because the notification can arrive after invokeAndWait
    // returns.
    SwingUtilities.invokeAndWait(() -> editor.getTableCellEditorComponent(new JdbTable(), null, true, 0, 0));
    SwingUtilities.invokeAndWait(shownChooser()::cancelSelection);
    for (int i = 0; i < 200 && onEventThread[0] == null; i++)
      Thread.sleep(50);
    assertEquals(Boolean.TRUE, onEventThread[0]);
  }
}
