package com.borland.dbswing;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.ColumnPaintListener;
import com.borland.dx.dataset.CustomPaintSite;
import com.borland.dx.dataset.DataSet;
import com.borland.dx.dataset.DataSetAware;
import com.borland.dx.dataset.NavigationEvent;
import com.borland.dx.dataset.NavigationListener;
import com.borland.dx.dataset.Variant;
import com.borland.dx.text.ItemEditMask;
import com.borland.dx.text.ItemEditMaskState;
import com.borland.dx.text.ItemEditMaskStr;

import java.awt.Color;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JViewport;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

/**
 * A JTable showing a DataSet through a DBTableModel: one column per visible data set column,
 * headed by its caption and sized by its width. Cells take the column's alignment and colours,
 * then whatever its paint listener sets. The selected row and the data set's current row follow
 * each other.
 */
public class JdbTable extends JTable implements DataSetAware, NavigationListener {
  private DataSet dataSet;
  private boolean columnHeaderVisible = true;
  private boolean rowHeaderVisible = true;
  private Component rowHeader;
  private boolean columnSortEnabled;
  private boolean autoSelection = true;
  private boolean editable = true;
  private boolean popupMenuEnabled = true;
  private Color editableFocusedCellBackground;
  private int[] hiddenColumns;
  private boolean syncing;
  private final CellRenderer cellRenderer = new CellRenderer();
  private final EditMaskEditor editMaskEditor = new EditMaskEditor();

  public JdbTable() {
    getTableHeader().setDefaultRenderer(new TableHeaderRenderer());
    getTableHeader().addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        int column = getTableHeader().columnAtPoint(e.getPoint());
        if (columnSortEnabled && column >= 0 && dataSet != null) {
          try {
            dataSet.sortByColumn(((DBTableModel) getModel()).getColumn(convertColumnIndexToModel(column)).getColumnName());
          }
          catch (Exception ex) {
            DBExceptionHandler.handleException(dataSet, JdbTable.this, ex);
          }
        }
      }
    });
    addFocusListener(new FocusAdapter() {
      public void focusGained(FocusEvent e) {
        DBUtilities.propagateDataSet(JdbTable.this, dataSet);
      }
    });
    getActionMap().put("startEditing", new StartEditAction());
    putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
  }

  /**
   * Shows dataSet, which need not be open yet: the columns are built when it opens. The tool bars
   * and status labels of the table's window get the new data set.
   */
  public void setDataSet(DataSet dataSet) {
    if (getModel() instanceof DBTableModel)
      ((DBTableModel) getModel()).setDataSet(dataSet);
    else
      setModel(new DBTableModel(dataSet));
    follow(dataSet);
    DBUtilities.propagateDataSet(this, dataSet);
  }

  /**
   * Hands the data set to the tool bars and status labels of the window the table is shown in,
   * until another data-aware component gains focus.
   */
  public void addNotify() {
    super.addNotify();
    DBUtilities.propagateDataSet(this, dataSet);
  }

  public DataSet getDataSet() {
    return dataSet;
  }

  public void setModel(TableModel model) {
    super.setModel(model);
    follow(model instanceof DBTableModel ? ((DBTableModel) model).getDataSet() : null);
  }

  private void follow(DataSet ds) {
    if (dataSet != ds) {
      if (dataSet != null)
        dataSet.removeNavigationListener(this);
      dataSet = ds;
      if (ds != null)
        ds.addNavigationListener(this);
    }
  }

  /**
   * Columns of a DBTableModel are sized by their width in characters (or their caption, if
   * longer), painted by this table's renderer, edited through their edit mask if they have one,
   * and left out when named by setHiddenColumns.
   */
  public void createDefaultColumnsFromModel() {
    super.createDefaultColumnsFromModel();
    if (!(getModel() instanceof DBTableModel))
      return;
    DBTableModel model = (DBTableModel) getModel();
    int charWidth = getFontMetrics(getFont()).charWidth('0');
    for (int i = getColumnCount() - 1; i >= 0; i--) {
      TableColumn tableColumn = getColumnModel().getColumn(i);
      int index = tableColumn.getModelIndex();
      boolean hidden = false;
      for (int j = 0; hiddenColumns != null && j < hiddenColumns.length; j++)
        hidden |= hiddenColumns[j] == index;
      if (hidden) {
        removeColumn(tableColumn);
        continue;
      }
      Column column = model.getColumn(index);
      String caption = column.getCaption();
      int chars = Math.max(column.getWidth(), caption == null ? 0 : caption.length());
      tableColumn.setPreferredWidth(chars * charWidth + 8);
      tableColumn.setCellRenderer(cellRenderer);
      if (column.getEditMask() != null && column.getEditMask().length() > 0)
        tableColumn.setCellEditor(editMaskEditor);
    }
  }

  /**
   * Model column indexes left out of the table.
   */
  public void setHiddenColumns(int[] columns) {
    hiddenColumns = columns;
    createDefaultColumnsFromModel();
  }

  public boolean isCellEditable(int row, int column) {
    return editable && super.isCellEditable(row, column);
  }

  public void setEditable(boolean editable) {
    this.editable = editable;
  }

  public void setColumnHeaderVisible(boolean visible) {
    columnHeaderVisible = visible;
    configureEnclosingScrollPane();
  }

  public void setRowHeader(Component header) {
    rowHeader = header;
    configureEnclosingScrollPane();
  }

  public void setRowHeaderVisible(boolean visible) {
    rowHeaderVisible = visible;
    configureEnclosingScrollPane();
  }

  /**
   * Places the column header and the row header, as far as they are visible, in the scroll pane
   * around the table.
   */
  protected void configureEnclosingScrollPane() {
    super.configureEnclosingScrollPane();
    if (getParent() instanceof JViewport && getParent().getParent() instanceof JScrollPane) {
      JScrollPane scrollPane = (JScrollPane) getParent().getParent();
      if (!columnHeaderVisible)
        scrollPane.setColumnHeader(null);
      if (rowHeaderVisible && rowHeader != null)
        scrollPane.setRowHeaderView(rowHeader);
      else
        scrollPane.setRowHeader(null);
    }
  }

  /**
   * A click on a column header then sorts the data set by that column.
   */
  public void setColumnSortEnabled(boolean enabled) {
    columnSortEnabled = enabled;
  }

  /**
   * Background of the focused cell when it can be edited; null leaves the usual background.
   */
  public void setEditableFocusedCellBackground(Color color) {
    editableFocusedCellBackground = color;
  }

  /**
   * Whether the selected row and the data set's current row follow each other.
   */
  public void setAutoSelection(boolean autoSelection) {
    this.autoSelection = autoSelection;
  }

  /**
   * While disabled, the table shows no popup menu, even one given to it.
   */
  public void setPopupMenuEnabled(boolean enabled) {
    popupMenuEnabled = enabled;
  }

  public JPopupMenu getComponentPopupMenu() {
    return popupMenuEnabled ? super.getComponentPopupMenu() : null;
  }

  public void ensureRowIsVisible(int row) {
    scrollRectToVisible(getCellRect(row, 0, true));
  }

  public void valueChanged(ListSelectionEvent e) {
    super.valueChanged(e);
    int row = getSelectedRow();
    if (autoSelection && !syncing && !e.getValueIsAdjusting() && dataSet != null && dataSet.isOpen() &&
        row >= 0 && row != dataSet.getRow()) {
      try {
        dataSet.navigateToRow(row);
      }
      catch (Exception ex) {
        DBExceptionHandler.handleException(dataSet, this, ex);
        // The refused move leaves the data set on its row, and so the selection.
        selectCurrentRow();
      }
    }
  }

  public void tableChanged(TableModelEvent e) {
    // The selection that the table shifts for a change of the data is no move of the user's.
    syncing = true;
    try {
      super.tableChanged(e);
    }
    finally {
      syncing = false;
    }
    selectCurrentRow();
  }

  public void onNavigation(NavigationEvent e) {
    selectCurrentRow();
  }

  private void selectCurrentRow() {
    if (autoSelection && !syncing && dataSet != null && dataSet.isOpen()) {
      int row = dataSet.getRow();
      if (row >= 0 && row < getRowCount() && row != getSelectedRow()) {
        syncing = true;
        try {
          changeSelection(row, Math.max(getSelectedColumn(), 0), false, false);
        }
        finally {
          syncing = false;
        }
      }
    }
  }

  /**
   * Starts editing the lead cell. Editors that open only on a double click also open on an event
   * coming from this action.
   */
  public class StartEditAction extends AbstractAction {
    public void actionPerformed(ActionEvent e) {
      int row = getSelectionModel().getLeadSelectionIndex();
      int column = getColumnModel().getSelectionModel().getLeadSelectionIndex();
      if (row >= 0 && column >= 0 && editCellAt(row, column, new EventObject(this)))
        getEditorComponent().requestFocus();
    }
  }

  /**
   * Editor of a column with an edit mask: the typed text is entered through the mask, and text the
   * mask refuses is reported and not stored. Empty text stores a null value.
   */
  private class EditMaskEditor extends DefaultCellEditor {
    private final Variant value = new Variant();
    private ItemEditMask mask;

    EditMaskEditor() {
      super(new JTextField());
    }

    public Component getTableCellEditorComponent(JTable table, Object object, boolean isSelected,
                                                 int row, int column) {
      Column dataColumn = ((DBTableModel) getModel()).getColumn(convertColumnIndexToModel(column));
      mask = new ItemEditMaskStr(dataColumn.getEditMask(), null, dataColumn.getDataType(), dataColumn.getLocale());
      return super.getTableCellEditorComponent(table, object, isSelected, row, column);
    }

    public Object getCellEditorValue() {
      return value;
    }

    public boolean stopCellEditing() {
      String text = (String) super.getCellEditorValue();
      try {
        if (text.trim().length() == 0)
          value.setNull();
        else {
          ItemEditMaskState state = mask.createState(null);
          for (int i = 0; i < text.length(); i++)
            mask.accepts(state, text.charAt(i));
          mask.parse(state, value);
        }
      }
      catch (Exception ex) {
        DBExceptionHandler.handleException(dataSet, JdbTable.this, ex);
        cancelCellEditing();
        return true;
      }
      return super.stopCellEditing();
    }
  }

  /**
   * Paints a cell with its column's alignment and colours; the column's paint listener then sees
   * the cell's value and may change the colours, font, alignment and margins through this site.
   */
  private class CellRenderer extends DefaultTableCellRenderer implements CustomPaintSite {
    private final Variant value = new Variant();
    private int alignment;

    public Component getTableCellRendererComponent(JTable table, Object object, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
      setBackground(null);
      setForeground(null);
      super.getTableCellRendererComponent(table, object, isSelected, hasFocus, row, column);
      DBTableModel model = (DBTableModel) getModel();
      Column dataColumn = model.getColumn(convertColumnIndexToModel(column));
      setAlignment(dataColumn.getAlignment());
      if (!isSelected && dataColumn.getBackground() != null)
        setBackground(dataColumn.getBackground());
      if (!isSelected && dataColumn.getForeground() != null)
        setForeground(dataColumn.getForeground());
      if (hasFocus && editableFocusedCellBackground != null && isCellEditable(row, column))
        setBackground(editableFocusedCellBackground);
      ColumnPaintListener listener = dataColumn.getColumnPaintListener();
      if (listener != null) {
        value.setAsObject(object, dataColumn.getDataType());
        listener.paintCell(model.getDataSet(), dataColumn, row, value, this);
      }
      return this;
    }

    public Component getSiteComponent() {
      return JdbTable.this;
    }

    public Insets getItemMargins() {
      return getInsets();
    }

    public void setItemMargins(Insets margins) {
      setBorder(new EmptyBorder(margins));
    }

    public int getAlignment() {
      return alignment;
    }

    /**
     * Takes the data set's alignment flags; a flag without a horizontal part leaves the text at
     * the leading edge.
     */
    public void setAlignment(int alignment) {
      this.alignment = alignment;
      setHorizontalAlignment((alignment & 0xF) == 0 ? LEADING : DBUtilities.mapFlags(alignment, true));
      setVerticalAlignment(DBUtilities.mapFlags(alignment, false));
    }
  }
}
