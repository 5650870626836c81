/*
 * A combo popup that shows either the standard JList or, when the combo's model is the dbswing
 * pick-list model, a JdbTable inside a TableScrollPane. Each sizing, selection, scrolling and key
 * action is routed to whichever view ui.isDbComboBoxModel() names. The property listener builds
 * and configures the table when such a model arrives. show() sizes the popup, syncs the view to
 * the combo's index and saves that index. Mouse, key and list-selection handlers move the view's
 * selection and commit it to the combo. valueIsAdjusting keeps the item and selection listeners
 * from feeding each other, and the timer fields drive drag auto-scroll.
 */
package com.borland.dbswing.plaf.windows;

import com.borland.dbswing.JdbComboBox;
import com.borland.dbswing.JdbTable;
import com.borland.dbswing.TableScrollPane;
import com.borland.dx.dataset.PickListDescriptor;
import com.sun.java.swing.plaf.windows.WindowsComboBoxUI.WindowsComboPopup;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.ComboBoxEditor;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.plaf.basic.BasicComboPopup;
import javax.swing.table.TableModel;

public class WindowsJdbComboPopup extends WindowsComboPopup {

  /**
   * Null until a pick-list model is set; created once and reused for later model changes.
   */
  protected JdbTable table;
  /**
   * Non-null only while auto-scrolling; each tick moves the selection one row.
   */
  protected Timer scrollTimer;
  /**
   * Set once a drag reaches the rows; downward auto-scroll starts only after that.
   */
  protected boolean hasEntered;
  protected boolean isAutoScrolling;
  /**
   * SCROLL_UP or SCROLL_DOWN; compared by the motion handler to detect a change of direction.
   */
  protected int scrollDirection;

  private final WindowsJdbComboBoxUI ui;

  public WindowsJdbComboPopup(WindowsJdbComboBoxUI ui, JComboBox cb) {
    super(ui, cb);

    this.ui = ui;
    hasEntered = false;
    isAutoScrolling = false;
    scrollDirection = SCROLL_UP;
    // Reassigned after the superclass constructor. These are the objects that setScroller attaches
    // to the scroll pane and that reattachListeners registers on the table.
    keyListener = createJdbKeyListener();
    listSelectionListener = createJdbListSelectionListener();
  }

  /**
   * Call this method to show the popup.  If there are not enough
   * items in the combo box to display the popup with the minimum
   * number of rows then the popup is displayed with the items in
   * the model.
   */
  public void show() {
    Dimension popupSize = comboBox.getSize();
    int pWidth = popupSize.width;
    // An explicit dropDownWidth wins; otherwise a table popup is as wide as its columns, and a
    // list popup keeps the combo's width.
    if (WindowsJdbComboBoxUI.getDropDownWidth(ui) != -1)
      pWidth = WindowsJdbComboBoxUI.getDropDownWidth(ui);
    else if (ui.isDbComboBoxModel()) {
      table.createDefaultColumnsFromModel();
      // With columns of 120 and 80 and insets of 1 on each side, the width becomes 200 + 2 + 16 =
      // 218.
      pWidth = table.getColumnModel().getTotalColumnWidth();

      Insets insets = scroller.getInsets();
      pWidth += insets.left + insets.right + 16; // 16: width of vertical scrollbar

    }
    popupSize.setSize(pWidth, getPopupHeightForRowCount(comboBox.getMaximumRowCount()));
    // Positioned at the combo's bottom edge before computePopupBounds adjusts it; the result
    // drives both the scroller size and the show position.
    Rectangle popupBounds = computePopupBounds(0, comboBox.getBounds().height,
                                               popupSize.width, popupSize.height);
    // All three sizes are pinned, so layout keeps the scroller at the computed popup size.
    scroller.setMaximumSize(popupBounds.getSize());
    scroller.setPreferredSize(popupBounds.getSize());
    scroller.setMinimumSize(popupBounds.getSize());
    // The view is synced before the index is saved, so Escape later restores exactly what was
    // selected when the popup opened.
    syncSelection();
    setLightWeightPopupEnabled(comboBox.isLightWeightPopupEnabled());
    WindowsJdbComboBoxUI.setSavedSelectedIndex(ui, comboBox.getSelectedIndex());
    show(comboBox, popupBounds.x, popupBounds.y);
  }

  /**
   * Copies the combo's selected index into the table or list, clearing the view when the index is
   * -1. Called from show, configureTable, the item listener and Escape handling.
   */
  void syncSelection() {
    int indx = comboBox.getSelectedIndex();

    if (indx == -1) {
      if (ui.isDbComboBoxModel())
        table.getSelectionModel().clearSelection();
      else
        getJList().clearSelection();
    }
    else {
      if (ui.isDbComboBoxModel()) {
        table.invalidate();
        table.setRowSelectionInterval(indx, indx);
        table.ensureRowIsVisible(indx);
      }
      else {
        getJList().invalidate();
        getJList().setSelectedIndex(indx);
        // Scrolls to the list's own selection after setting it, so the selected row is brought
        // into view.
        getJList().ensureIndexIsVisible(getJList().getSelectedIndex());
      }
    }
  }

  /**
   * Returns min(maxRowCount, itemCount) rows times the row height, plus 2, or 100 for an empty
   * model. With fixed height 16, table margin 1, 20 items and maximum 8, the result is 8 × 17 + 2
   * = 138. The fixed height is also applied to the table or list as a side effect.
   */
  protected int getPopupHeightForRowCount(int maxRowCount) {
    int itemCount = comboBox.getModel().getSize();
    if (WindowsJdbComboBoxUI.getFixedCellHeight(ui) != -1 && itemCount > 0) {
      int rowMargin = 0;
      if (ui.isDbComboBoxModel()) {
        table.setRowHeight(WindowsJdbComboBoxUI.getFixedCellHeight(ui));
        rowMargin = table.getRowMargin();
      }
      else
        getJList().setFixedCellHeight(WindowsJdbComboBoxUI.getFixedCellHeight(ui));

      if (maxRowCount < itemCount)
        return (maxRowCount  * (WindowsJdbComboBoxUI.getFixedCellHeight(ui) + rowMargin)) + 2;
      else
        return (itemCount *  (WindowsJdbComboBoxUI.getFixedCellHeight(ui) + rowMargin)) + 2;
    }
    else if (itemCount > 0) {
      int cellHeight;
      if (ui.isDbComboBoxModel())
        cellHeight = table.getRowHeight() + table.getRowMargin();
      else
        cellHeight = getJList().getCellBounds(0, 0).height;
      if (maxRowCount < itemCount)
        return (maxRowCount * cellHeight) + 2;
      else
        return (itemCount * cellHeight) + 2;
    }
    else
      return 100;
  }

  /**
   * Styles the table for popup use and then hides every model column not named in the pick list's
   * display columns. It runs on each pick-list model change and finishes by reregistering
   * listeners.
   */
  protected void configureTable() {
    table.setFont(comboBox.getFont());
    // need to set background and foreground for cell renderer which uses these as defaults
    table.setForeground(comboBox.getForeground());
    table.setBackground(comboBox.getBackground());
    // need to set selection colors for cell renderer as well
    table.setSelectionForeground(UIManager.getColor("ComboBox.selectionForeground"));
    table.setSelectionBackground(UIManager.getColor("ComboBox.selectionBackground"));
    table.setRowHeaderVisible(false);
    table.setColumnHeaderVisible(false);
    table.setRowSelectionAllowed(true);
    table.setAutoSelection(false);
    table.setBorder(null);
    table.setPopupMenuEnabled(false);
    table.setShowHorizontalLines(false);
    table.setRequestFocusEnabled(false);
    table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    syncSelection();

    // explicitly hide or show appropriate columns in table
    JdbComboBox._DBComboBoxModel model = (JdbComboBox._DBComboBoxModel)table.getModel();
    PickListDescriptor pld = model.getPickListDescriptor();
    pld.getPickListDataSet();
    String[] displayCols = pld.getPickListDisplayColumns();
    boolean[] isDisplayCol = new boolean[model.getColumnCount()];
    int displayColsCount = 0;

    // determine which columns should be displayed
    for (int i = 0; i < isDisplayCol.length; i++) {
      String colName = model.getColumn(i).getColumnName();
      for (int j = 0; j < displayCols.length; j++) {
        if (displayCols[j].equalsIgnoreCase(colName)) {
          isDisplayCol[i] = true;
          displayColsCount++;
          break;
        }
      }
    }
    // hide columns that do not appear in the pickListDisplayColumns array
    int[] columnsToHide = new int[isDisplayCol.length-displayColsCount];
    int index = 0;
    for (int i = 0; i < isDisplayCol.length; i++) {
      if (!isDisplayCol[i])
        columnsToHide[index++] = i;
    }

    table.setHiddenColumns(columnsToHide);
    // The same table instance is reused across model changes, so listeners are removed before
    // being added to keep one registration each.
    reattachListeners();
  }

  protected void reattachListeners() {
    // deregister old listeners so we don't have the same one registered many times

    table.getSelectionModel().removeListSelectionListener(listSelectionListener);
    table.removeMouseMotionListener(listMouseMotionListener);
    table.removeMouseListener(listMouseListener);

    table.getSelectionModel().addListSelectionListener(listSelectionListener);
    table.addMouseMotionListener(listMouseMotionListener);
    table.addMouseListener(listMouseListener);
  }

  /**
   * valueIsAdjusting is inherited. Handlers raise it around their own selection changes so that
   * the item and selection listeners ignore them.
   */
  protected void setValueIsAdjusting(boolean b) { valueIsAdjusting = b; }
  protected boolean isValueAdjusting() { return valueIsAdjusting; }

  protected void requestComboFocus(MouseEvent e) {
    // An editable combo sends focus to its editor component so that typing goes into the text
    // field.
    if (getComboBox().isEditable()) {
      JComboBox combo = getComboBox();
      ComboBoxEditor editor = combo.getEditor();
      editor.getEditorComponent().requestFocus();
    }
    else
      getComboBox().requestFocus();
  }

  protected void togglePopup() {
    if (isVisible())
      hide();
    else
      show();
  }

  /**
   * The returned event keeps the original source but carries the point in table or list
   * coordinates, so callers must test its point against those views, not against the source.
   */
  protected MouseEvent convertMouseEvent(MouseEvent e) {
    Point p;

    if (ui.isDbComboBoxModel())
      p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), table);
    else
      p = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), list);

    MouseEvent newMe = new MouseEvent((Component)e.getSource(), e.getID(),
                                      e.getWhen(), e.getModifiers(),
                                      p.x, p.y, e.getClickCount(),
                                      e.isPopupTrigger());
    return newMe;
  }

  /**
   * Returns the invocation handlers; these react to the combo itself rather than to the popup's
   * rows.
   */
  protected MouseListener createMouseListener() {
    return new JdbInvocationMouseHandler(this);
  }

  protected MouseMotionListener createMouseMotionListener() {
    return new JdbInvocationMouseMotionHandler(this);
  }
  protected KeyListener createJdbKeyListener() {

    return new KeyAdapter() {
      boolean lightweightKeyboardNavigation = false;
      {
        Object keyNav = getComboBox().getClientProperty("JComboBox.lightweightKeyboardNavigation");
        if (keyNav != null && keyNav.equals("Heavyweight")) {
          lightweightKeyboardNavigation = false;
        }
      }

      // Up and Down without Alt move one row. When the popup is open, only the view's selection
      // moves and the combo is unchanged until a commit. When it is closed, the combo's index
      // changes directly. Both events are consumed.
      public void keyPressed(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_UP && !e.isAltDown()) {
          if (isVisible()) {
            autoScrollUp();
          }
          else {
            if (ui.isDbComboBoxModel()) {
              // Stops at the first row; at row 0 or with no selection, nothing changes.
              if (table.getSelectedRow() > 0)
                getComboBox().setSelectedIndex(table.getSelectedRow() - 1);
            }
            else {
              if (getJList().getSelectedIndex() > 0)
                getComboBox().setSelectedIndex(getJList().getSelectedIndex()-1);
            }
          }
          e.consume();
        }
        else if (e.getKeyCode() == KeyEvent.VK_DOWN && !e.isAltDown()) {
          if (isVisible()) {
            autoScrollDown();
          }
          else {
            if (ui.isDbComboBoxModel()) {
              // Stops at the last row; for 5 rows, index 4 stays at 4.
              if (table.getSelectedRow() < table.getRowCount() - 1)
                getComboBox().setSelectedIndex(table.getSelectedRow() + 1);
            }
            else {
              if (getJList().getSelectedIndex() < getJList().getModel().getSize() - 1)
                getComboBox().setSelectedIndex(getJList().getSelectedIndex()+1);
            }
          }
          e.consume();
        }
      }
      // F4 and Alt+Up or Alt+Down toggle the popup. When the popup is open, the view's selection
      // is committed and the saved index is cleared, so a later Escape does not undo it.
      public void keyReleased(KeyEvent e) {
        if (e.getKeyCode() == KeyEvent.VK_F4) {
          if (isVisible()) {
            WindowsJdbComboBoxUI.setSavedSelectedIndex(ui, -1);
            if (ui.isDbComboBoxModel())
              getComboBox().setSelectedIndex(table.getSelectedRow());
            else
              getComboBox().setSelectedIndex(getJList().getSelectedIndex());
            hide();
          }
          else
            show();
        }
        else if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
          // Escape restores the index saved by show() only if no commit has cleared it, then
          // resyncs the view and clears the saved index so it is used once.
          if (WindowsJdbComboBoxUI.getSavedSelectedIndex(ui) != -1) {
            getComboBox().setSelectedIndex(WindowsJdbComboBoxUI.getSavedSelectedIndex(ui));
            syncSelection();
            WindowsJdbComboBoxUI.setSavedSelectedIndex(ui, -1);
          }
          if (isVisible())
            hide();
        }
        else if (e.isAltDown() && e.getKeyCode() != KeyEvent.VK_ALT) {
          if (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode() == KeyEvent.VK_DOWN) {
            if (isVisible()) {
              WindowsJdbComboBoxUI.setSavedSelectedIndex(ui, -1);
              if (ui.isDbComboBoxModel())
                getComboBox().setSelectedIndex(table.getSelectedRow());
              else
                getComboBox().setSelectedIndex(getJList().getSelectedIndex());
              hide();
            }
            else
              show();
          }

        }


        else if (comboBox.isEditable() && !isVisible() && (e.getKeyCode() == KeyEvent.VK_UP || e.getKeyCode()  == KeyEvent.VK_DOWN)) {
          show();
        }
        else if (!comboBox.isEditable() && isVisible() && (e.getKeyCode() == KeyEvent.VK_SPACE || e.getKeyCode() == KeyEvent.VK_ENTER)) {
          if (lightweightKeyboardNavigation) {
            if (ui.isDbComboBoxModel())
              getComboBox().setSelectedIndex(table.getSelectedRow());
            else
              getComboBox().setSelectedIndex(getJList().getSelectedIndex());
          }
          else {
            if (ui.isDbComboBoxModel())
              getComboBox().setSelectedIndex(table.getSelectedRow());
            else
              getComboBox().setSelectedIndex(getJList().getSelectedIndex());
            hide();
          }
          WindowsJdbComboBoxUI.setSavedSelectedIndex(ui, -1);
        }
      }

    };
  }


  /**
   * For a table popup, copies a user-made table selection into the combo. For a list popup, it
   * defers to the base handler.
   */
  protected ListSelectionListener createJdbListSelectionListener() {
    return new BasicComboPopup.ListSelectionHandler() {
      boolean lightweightKeyboardNavigation = false;

      {
        Object keyNav = getComboBox().getClientProperty("JComboBox.lightweightKeyboardNavigation");
        if (keyNav != null && keyNav.equals("Heavyweight")) {
          lightweightKeyboardNavigation = false;
        }
      }
      public void valueChanged(ListSelectionEvent e) {
        if (ui.isDbComboBoxModel()) {
          // Skipped while this popup or the event is still adjusting, when nothing changed, or
          // when the row is out of range; -1 is allowed, so clearing the table clears the combo.
          if (!lightweightKeyboardNavigation &&
              !isValueAdjusting() && !e.getValueIsAdjusting() && table.getSelectedRow() != getComboBox().getSelectedIndex() && table.getSelectedRow() < getComboBox().getItemCount() && table.getSelectedRow() >= -1) {
            // Raised so that the item listener's syncSelection does not write back into the table
            // during this update.
            setValueIsAdjusting(true);
            getComboBox().setSelectedIndex(table.getSelectedRow());
            table.ensureRowIsVisible(table.getSelectedRow());
            setValueIsAdjusting(false);
          }
        }
        else
          super.valueChanged(e);
      }
    };
  }




  /**
   * Pressing inside the rows does nothing; releasing commits the row under the mouse and closes
   * the popup.
   */
  protected MouseListener createListMouseListener() {
    return new MouseAdapter() {
       public void mousePressed(MouseEvent e) {
       }

       public void mouseReleased(MouseEvent e) {
         if (ui.isDbComboBoxModel())
           getComboBox().setSelectedIndex(table.getSelectedRow());
         else
           getComboBox().setSelectedIndex(getJList().getSelectedIndex());
         WindowsJdbComboBoxUI.setSavedSelectedIndex(ui, -1);
         hide();
       }
     };
   }


   /**
    * Hover highlight: the listener sits on the table or list, so the event's point is already in
    * that view's coordinates.
    */
   protected MouseMotionListener createListMouseMotionListener() {
     return new MouseMotionAdapter() {
       public void mouseMoved(MouseEvent e) {
         Point p = e.getPoint();
         Rectangle bounds = new Rectangle();
         if (ui.isDbComboBoxModel())
           table.computeVisibleRect(bounds);
         else
           getJList().computeVisibleRect(bounds);
         if (bounds.contains(p)) {
           setValueIsAdjusting(true);
           updateListBoxSelectionForEvent(e, false);
           setValueIsAdjusting(false);
         }
       }
     };
   }




   protected PropertyChangeListener createPropertyChangeListener() {
    return new BasicComboPopup.PropertyChangeHandler() {
     public void propertyChange(PropertyChangeEvent e) {
       // Only a change to a pick-list model builds or refreshes the table; the base handler runs
       // for every property, including this one.
       if (e.getPropertyName().equals("model") &&
          e.getNewValue() instanceof JdbComboBox._DBComboBoxModel) {
         if (table == null) {
           table = new JdbTable();
           table.setEditable(false);
         }
         table.setModel((TableModel)getComboBox().getModel());
         configureTable();
         // Swaps the scroll pane so that the table, rather than the list, is displayed.
         setScroller(new TableScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED));
       }
       super.propertyChange(e);
     }
    };
  }


  protected ItemListener createItemListener() {
    return new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        // Mirrors a combo selection into the view unless the popup itself caused it, which would
        // otherwise cause feedback through the selection listener.
        if (e.getStateChange() == ItemEvent.SELECTED) {
          if (!isValueAdjusting()) {
            setValueIsAdjusting(true);
            syncSelection();
            setValueIsAdjusting(false);
          }
        }
      }
    };
  }

  /**
   * Selects the row under the event's point. A point outside all rows is clamped: above the rows
   * gives 0, and below gives the last index, such as 9 for 10 items. The view is scrolled only
   * when shouldScroll is true.
   */
  protected void updateListBoxSelectionForEvent(MouseEvent e, boolean shouldScroll) {

    Point location = e.getPoint();
    int index = 0;


    if (ui.isDbComboBoxModel()) {
      if (table == null)
        return;
      else
        index = table.rowAtPoint(location);
    }
    else {
      if (getJList() == null)
        return;
      else
        index = getJList().locationToIndex(location);
    }

    if (index == -1) {
      if (location.y < 0)
        index = 0;
      else
        index = getComboBox().getModel().getSize() - 1;
    }
    if (ui.isDbComboBoxModel()) {
      if (table.getSelectedRow() != index) {
        table.setRowSelectionInterval(index, index);
        if (shouldScroll)
          table.ensureRowIsVisible(index);
      }
      // The table is repainted even when its selection did not change.
      table.repaint();
    }
    else if (getJList().getSelectedIndex() != index) {
      getJList().setSelectedIndex(index);
      if (shouldScroll)
        getJList().ensureIndexIsVisible(index);
    }
  }

  /**
   * Restarts scrolling in the given direction. It first selects the edge row currently visible,
   * the top row at scroller point (1,1) or the bottom row 3 pixels above the scroller's lower
   * edge, then a 100 ms timer steps one row per tick. The motion handler's 0 and 1 are SCROLL_UP
   * and SCROLL_DOWN.
   */
  protected void startAutoScrolling(int direction) {
    if (isAutoScrolling) {
      scrollTimer.stop();
    }

    isAutoScrolling = true;

    if (direction == SCROLL_UP) {
      scrollDirection = SCROLL_UP;

      if (ui.isDbComboBoxModel()) {
        Point p = SwingUtilities.convertPoint(scroller, new Point(1,1), table);
        int currentIndex = table.rowAtPoint(p);
        setValueIsAdjusting(true);
        table.setRowSelectionInterval(currentIndex, currentIndex);
        setValueIsAdjusting(false);
      }
      else {
        // Get the row number at the top of the screen.
        Point p = SwingUtilities.convertPoint(scroller, new Point(1,1), list);
        int currentIndex = getJList().locationToIndex(p);
        setValueIsAdjusting(true);
        getJList().setSelectedIndex(currentIndex);
        setValueIsAdjusting(false);
      }
      AbstractAction action = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          autoScrollUp();
        }
        public boolean isEnabled() {
          return true;
        }
      };
      scrollTimer = new Timer(100, action);
    }
    else if (direction == SCROLL_DOWN) {
      scrollDirection = SCROLL_DOWN;
      Dimension bounds = scroller.getSize();

      if (ui.isDbComboBoxModel()) {
        // For a scroller 138 pixels high, the probe point is y = 135, inside the last visible row.
        Point p = SwingUtilities.convertPoint(scroller, new Point(1, bounds.height - 1 - 2), table);
        int currentIndex = table.rowAtPoint(p);
        setValueIsAdjusting(true);
        table.setRowSelectionInterval(currentIndex, currentIndex);
        setValueIsAdjusting(false);
      }
      else {
        Point p = SwingUtilities.convertPoint(scroller, new Point(1, bounds.height - 1 - 2), list);
        int currentIndex = getJList().locationToIndex(p);
        setValueIsAdjusting(true);
        getJList().setSelectedIndex(currentIndex);
        setValueIsAdjusting(false);
      }
      AbstractAction action = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          autoScrollDown();
        }
        public boolean isEnabled() {
          return true;
        }
      };
      scrollTimer = new Timer(100, action);
    }
    scrollTimer.start();
  }

  /**
   * Calling this repeatedly is harmless; the timer is stopped and dropped, and the next start
   * creates a new one.
   */
  protected void stopAutoScrolling() {
    isAutoScrolling = false;

    if ( scrollTimer != null ) {
      scrollTimer.stop();
      scrollTimer = null;
    }
  }

  /**
   * Moves the selection up one row without committing to the combo, because the adjusting flag
   * makes the selection listener ignore the change; it stops at row 0.
   */
  protected void autoScrollUp() {
    if (ui.isDbComboBoxModel()) {
      int currentIndex = table.getSelectedRow();
      if (currentIndex > 0) {
        setValueIsAdjusting(true);
        table.setRowSelectionInterval(currentIndex - 1, currentIndex - 1);
        setValueIsAdjusting(false);
        table.ensureRowIsVisible(currentIndex - 1);
      }
    }
    else {
      int currentIndex = getJList().getSelectedIndex();
      if (currentIndex > 0) {
        setValueIsAdjusting(true);
        getJList().setSelectedIndex(currentIndex - 1);
        setValueIsAdjusting(false);
        getJList().ensureIndexIsVisible(currentIndex - 1);
      }
    }
  }

  /**
   * Moves the selection down one row with the same adjusting guard. The table branch checks its
   * bound against the list's model size.
   */
  protected void autoScrollDown() {
    if (ui.isDbComboBoxModel()) {
      int currentIndex = table.getSelectedRow();
      if (currentIndex < getJList().getModel().getSize() - 1) {
        setValueIsAdjusting(true);
        table.setRowSelectionInterval(currentIndex + 1, currentIndex + 1);
        setValueIsAdjusting(false);
        table.ensureRowIsVisible(currentIndex + 1);
      }
    }
    else {
      int currentIndex = getJList().getSelectedIndex();
      if (currentIndex < getJList().getModel().getSize() - 1) {
        setValueIsAdjusting(true);
        getJList().setSelectedIndex(currentIndex + 1);
        setValueIsAdjusting(false);
        getJList().ensureIndexIsVisible(currentIndex + 1);
      }
    }
  }







  public JdbTable getTable() { return table; }

  /**
   * Reads the UI's field rather than the inherited comboBox; installUI sets it before this popup
   * is constructed.
   */
  protected JComboBox getComboBox() { return ui.jdbComboBox; }

  protected JList getJList() { return list; }

  /**
   * Moves the key listener from the old scroll pane to the new one and replaces the displayed
   * child. The old pane must be removed before the field is overwritten.
   */
  protected void setScroller(JScrollPane scroller) {
    remove(this.scroller);
    this.scroller.removeKeyListener(keyListener);
    this.scroller = scroller;
    scroller.addKeyListener(keyListener);
    add(scroller);
  }

  /**
   * Lets the package's invocation handlers reach the UI that decides between table and list.
   */
  static WindowsJdbComboBoxUI getUi(WindowsJdbComboPopup popup) {
    return popup.ui;
  }
}
