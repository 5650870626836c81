/*
 * Keeps a JTextComponent's text and one DataSet column of the current row in step. updateText
 * writes the column's formatted string into the component after each property change, navigation
 * or access change, and after a data change while no edit is pending. storeText parses the text
 * back through DBColumnAwareSupport when focus leaves, on Enter in a text field, or when the data
 * set reports a coming change. The modified flag is set by document events outside the binder's
 * own setText and cleared after a refresh or an accepted store; it decides both when text is
 * written back and when a refresh may overwrite it. Each popup trigger builds a new menu of undo,
 * clipboard, file, font and colour commands.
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

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.Reader;
import java.io.Serializable;
import java.io.Writer;

import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;
import javax.swing.undo.UndoManager;

/**
 * Binds a text component to a data set column: the component shows the column's formatted value
 * at the current row, and edited text is parsed back into the row when focus leaves, on Enter in a
 * text field, or before the data set changes the row. A right click opens a menu of the enabled
 * editing commands.
 */
public class DBTextDataBinder implements ColumnAware, AccessListener, DataChangeListener, NavigationListener,
    FocusListener, ActionListener, DocumentListener, Serializable {
  private final JTextComponent textComponent;
  private final DBColumnAwareSupport columnAwareSupport = new DBColumnAwareSupport(this);
  /**
   * Listens to the document's undoable edits; updateText discards them, so undo never steps back
   * past a value loaded from the row.
   */
  private final UndoManager undoManager = new UndoManager();
  private boolean postOnFocusLost = true;
  private boolean postOnRowPosted = true;
  private boolean nextFocusOnEnter;
  private boolean enablePopupMenu = true;
  private boolean enableClearAll = true;
  private boolean enableUndoRedo = true;
  private boolean enableFileLoading = true;
  private boolean enableFileSaving = true;
  private boolean enableFontChange = true;
  private boolean enableColorChange = true;
  /**
   * True while the text holds an edit that has not been refreshed away or accepted into the row.
   */
  private boolean modified;
  /**
   * True only around setText in updateText, so the document events of a refresh do not count as
   * edits.
   */
  private boolean updating;

  public DBTextDataBinder(JTextComponent textComponent) {
    this.textComponent = textComponent;
    textComponent.addFocusListener(this);
    textComponent.getDocument().addDocumentListener(this);
    textComponent.getDocument().addUndoableEditListener(undoManager);
    // Only a JTextField fires action events on Enter, so the Enter store exists only for text
    // fields.
    if (textComponent instanceof JTextField)
      ((JTextField) textComponent).addActionListener(this);
    // Both press and release are checked because platforms differ on which of them is the popup
    // trigger.
    textComponent.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        showPopupMenu(e);
      }

      public void mouseReleased(MouseEvent e) {
        showPopupMenu(e);
      }
    });
  }

  public void setDataSet(DataSet dataSet) {
    // The listener leaves the old data set before the switch, so a replaced data set no longer
    // refreshes the text.
    if (getDataSet() != null)
      getDataSet().removeNavigationListener(this);
    columnAwareSupport.setDataSet(dataSet);
    if (dataSet != null)
      dataSet.addNavigationListener(this);
    updateText();
  }

  public DataSet getDataSet() {
    return columnAwareSupport.getDataSet();
  }

  public void setColumnName(String columnName) {
    columnAwareSupport.setColumnName(columnName);
    updateText();
  }

  public String getColumnName() {
    return columnAwareSupport.getColumnName();
  }

  /**
   * True once the data set is open and the column name is found in it.
   */
  public boolean isBindingActive() {
    return getDataSet() != null && columnAwareSupport.getColumn() != null && columnAwareSupport.hasValidColumn();
  }

  public void setPostOnFocusLost(boolean post) {
    postOnFocusLost = post;
  }

  public void setPostOnRowPosted(boolean post) {
    postOnRowPosted = post;
  }

  public void setNextFocusOnEnter(boolean next) {
    nextFocusOnEnter = next;
  }

  public void setEnablePopupMenu(boolean enable) {
    enablePopupMenu = enable;
  }

  public void setEnableClearAll(boolean enable) {
    enableClearAll = enable;
  }

  public void setEnableUndoRedo(boolean enable) {
    enableUndoRedo = enable;
  }

  public void setEnableFileLoading(boolean enable) {
    enableFileLoading = enable;
  }

  public void setEnableFileSaving(boolean enable) {
    enableFileSaving = enable;
  }

  public void setEnableFontChange(boolean enable) {
    enableFontChange = enable;
  }

  public void setEnableColorChange(boolean enable) {
    enableColorChange = enable;
  }

  private void updateText() {
    if (isBindingActive()) {
      updating = true;
      // Replacing "abc" with "42" fires removeUpdate and insertUpdate while updating is true, so
      // they leave modified unchanged; the next line clears it.
      textComponent.setText(columnAwareSupport.getFormattedString());
      updating = false;
      modified = false;
      undoManager.discardAllEdits();
    }
  }

  /**
   * Parses the edited text into the current row; the text stays modified when it is refused.
   */
  private void storeText() {
    // Unmodified text is never parsed; if setFormattedValue refuses the text, modified stays true,
    // which stops focusLost from posting and onDataChanged from overwriting the edit.
    if (modified && isBindingActive() && columnAwareSupport.setFormattedValue(textComponent.getText(), textComponent))
      modified = false;
  }

  public void accessChanged(AccessEvent event) {
    updateText();
  }

  public void onNavigation(NavigationEvent event) {
    updateText();
  }

  public void onDataChanging(DataChangeEvent event) {
    // With postOnRowPosted false, a pending edit is not stored before the data set changes.
    if (postOnRowPosted)
      storeText();
  }

  public void onDataChanged(DataChangeEvent event) {
    // An unmodified text refreshes for all-row changes or changes to the current row; an edit on
    // row 3 survives any change while modified is true.
    if (!modified && (event.isAllRows() || event.getRowAffected() == getDataSet().getRow()))
      updateText();
  }

  public void focusGained(FocusEvent e) {
  }

  public void focusLost(FocusEvent e) {
    // A temporary focus loss neither stores nor posts, so the edit stays pending.
    if (e.isTemporary())
      return;
    storeText();
    // The post runs only when the store succeeded or there was nothing to store; a failed post is
    // reported, and focus still moves on.
    if (postOnFocusLost && !modified && isBindingActive()) {
      try {
        getDataSet().post();
      }
      catch (Exception ex) {
        DBExceptionHandler.handleException(getDataSet(), textComponent, ex);
      }
    }
  }

  public void actionPerformed(ActionEvent e) {
    storeText();
    // Focus moves on only when the text was accepted; refused text keeps the focus for correction.
    if (nextFocusOnEnter && !modified)
      textComponent.transferFocus();
  }

  public void insertUpdate(DocumentEvent e) {
    // User typing sets the flag; refresh events leave it as it was.
    modified |= !updating;
  }

  public void removeUpdate(DocumentEvent e) {
    modified |= !updating;
  }

  /**
   * Attribute changes do not alter the text, so they do not count as edits.
   */
  public void changedUpdate(DocumentEvent e) {
  }

  private void showPopupMenu(MouseEvent e) {
    if (!e.isPopupTrigger() || !enablePopupMenu)
      return;
    JPopupMenu menu = new JPopupMenu();
    // Editability is read once, when the menu is built.
    boolean editable = textComponent.isEditable();
    addItem(menu, "undo", enableUndoRedo && undoManager.canUndo(), () -> undoManager.undo());
    addItem(menu, "redo", enableUndoRedo && undoManager.canRedo(), () -> undoManager.redo());
    addItem(menu, "cut", editable, () -> textComponent.cut());
    addItem(menu, "copy", true, () -> textComponent.copy());
    addItem(menu, "paste", editable, () -> textComponent.paste());
    // setText("") fires removeUpdate outside a refresh, so clearing marks the text modified.
    addItem(menu, "clearAll", enableClearAll && editable, () -> textComponent.setText(""));
    addItem(menu, "loadFile", enableFileLoading && editable, () -> {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showOpenDialog(textComponent) == JFileChooser.APPROVE_OPTION) {
        try (Reader in = new FileReader(chooser.getSelectedFile())) {
          // read replaces the component's document with a new one, so the document and undo
          // listeners are attached again and modified is set by hand.
          textComponent.read(in, null);
          textComponent.getDocument().addDocumentListener(this);
          textComponent.getDocument().addUndoableEditListener(undoManager);
          modified = true;
        }
      }
    });
    addItem(menu, "saveFile", enableFileSaving, () -> {
      JFileChooser chooser = new JFileChooser();
      if (chooser.showSaveDialog(textComponent) == JFileChooser.APPROVE_OPTION) {
        // Writes the component's current text, including any edit not yet stored.
        try (Writer out = new FileWriter(chooser.getSelectedFile())) {
          textComponent.write(out);
        }
      }
    });
    addItem(menu, "font", enableFontChange, () -> {
      FontChooser chooser = new FontChooser(DBUtilities.getFrame(textComponent), null, true);
      chooser.setSelectedFont(textComponent.getFont());
      if (chooser.showDialog())
        textComponent.setFont(chooser.getSelectedFont());
    });
    addItem(menu, "color", enableColorChange, () -> {
      // showDialog returns null when the dialog is cancelled, which keeps the current colour.
      Color color = JColorChooser.showDialog(textComponent, Res.bundle.format("color"), textComponent.getForeground());
      if (color != null)
        textComponent.setForeground(color);
    });
    // The menu opens at the mouse position inside the component.
    menu.show(textComponent, e.getX(), e.getY());
  }

  /**
   * Lets the menu's commands throw checked exceptions, such as file I/O errors, which addItem
   * catches.
   */
  private interface Command {
    void run() throws Exception;
  }

  private void addItem(JPopupMenu menu, String key, boolean enabled, Command command) {
    // The item's text is looked up in Res.bundle by key; a disabled item stays visible.
    JMenuItem item = menu.add(Res.bundle.format(key));
    item.setEnabled(enabled);
    item.addActionListener(e -> {
      try {
        command.run();
      }
      catch (Exception ex) {
        // Any failure of a command is reported with this binder's data set, and the dialog is
        // placed over the text component.
        DBExceptionHandler.handleException(getDataSet(), textComponent, ex);
      }
    });
  }
}
