package com.borland.dbswing;

import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.Variant;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JToolBar;

/**
 * Tool bar with buttons first, prior, next, last, insert, delete, post, cancel, ditto, save and
 * refresh acting on a data set: the one of the focused data-aware component of its window. Other
 * components may be added after the buttons.
 */
public class JdbNavToolBar extends JToolBar implements ActionListener {
  private static final String[] BUTTON_KEYS = {
    "first", "prior", "next", "last", "insert", "delete", "post", "cancel", "ditto", "save", "refresh"
  };
  /**
   * The buttons have no art: each shows this transparent placeholder and a tool tip.
   */
  private static final Icon BLANK_ICON = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));

  private final JButton[] buttons = new JButton[BUTTON_KEYS.length];
  private final ToolBarLayout layout = new ToolBarLayout();
  private DataSet dataSet;

  public JdbNavToolBar() {
    setLayout(layout);
    for (int i = 0; i < buttons.length; i++) {
      buttons[i] = new JButton(BLANK_ICON);
      buttons[i].setToolTipText(Res.bundle.format(BUTTON_KEYS[i]));
      buttons[i].setEnabled(false);
      buttons[i].addActionListener(this);
      add(buttons[i]);
    }
  }

  /**
   * The tool bar is given no data set of its own, so it follows the focused data-aware component.
   */
  public boolean followsFocusedDataSet() {
    return true;
  }

  /**
   * No components are registered with this tool bar.
   */
  public Component[] getDataSetAwareComponents() {
    return null;
  }

  public void switchDataSet(DataSet dataSet) {
    this.dataSet = dataSet;
    for (int i = 0; i < buttons.length; i++)
      buttons[i].setEnabled(dataSet != null);
  }

  public void actionPerformed(ActionEvent e) {
    int button = Arrays.asList(buttons).indexOf(e.getSource());
    try {
      switch (button) {
        case 0: dataSet.moveToFirst(); break;
        case 1: dataSet.moveToPrevious(); break;
        case 2: dataSet.moveToNext(); break;
        case 3: dataSet.moveToLast(); break;
        case 4: dataSet.insert(false); break;
        case 5: dataSet.saveRow(); break;
        case 6: dataSet.post(); break;
        case 7: dataSet.cancelEdit(); break;
        case 8: dittoRow(); break;
        case 9: dataSet.post(); dataSet.getStorageDataSet().saveChanges(); break;
        case 10: dataSet.refresh(); break;
      }
    }
    catch (Exception ex) {
      DBExceptionHandler.handleException(dataSet, this, ex);
    }
  }

  /**
   * Copies the prior row's values into the current row, except calculated ones.
   */
  private void dittoRow() {
    int row = dataSet.getRow();
    Variant value = new Variant();
    for (int column = 0; row > 0 && column < dataSet.getColumnCount(); column++) {
      if (!dataSet.getColumn(column).isCalculated()) {
        dataSet.getVariantAtRow(column, row - 1, value);
        dataSet.setDisplayVariant(column, value);
      }
    }
  }

  /**
   * Alignment of the tool bar's components, as FlowLayout's.
   */
  public void setAlignment(int alignment) {
    layout.setAlignment(alignment);
    revalidate();
  }

  public void setShowRollover(boolean rollover) {
    setRollover(rollover);
  }

  /**
   * State 4 hides the button; any other state shows it.
   */
  private void setButtonState(int button, int state) {
    buttons[button].setVisible(state != 4);
  }

  public void setButtonStateInsert(int state) {
    setButtonState(4, state);
  }

  public void setButtonStateDelete(int state) {
    setButtonState(5, state);
  }

  public void setButtonStatePost(int state) {
    setButtonState(6, state);
  }

  public void setButtonStateCancel(int state) {
    setButtonState(7, state);
  }

  public void setButtonStateDitto(int state) {
    setButtonState(8, state);
  }

  public void setButtonStateSave(int state) {
    setButtonState(9, state);
  }

  public void setButtonStateRefresh(int state) {
    setButtonState(10, state);
  }
}
