package com.borland.dbswing;

import com.borland.dx.dataset.PickListDescriptor;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * Combo box whose items can be the rows of a pick list data set, held in a _DBComboBoxModel; the
 * Windows-style combo box UI shows such a model in a table.
 */
public class JdbComboBox extends JComboBox {

  /**
   * Model of the rows of a pick list data set: each row is an item, named by its value in the
   * first pick list display column.
   */
  public static class _DBComboBoxModel extends DBTableModel implements ComboBoxModel {
    private final PickListDescriptor pickList;
    private Object selectedItem;

    public _DBComboBoxModel(PickListDescriptor pickList) {
      super(pickList.getPickListDataSet());
      this.pickList = pickList;
    }

    public PickListDescriptor getPickListDescriptor() {
      return pickList;
    }

    public int getSize() {
      return getRowCount();
    }

    public Object getElementAt(int index) {
      String displayColumn = pickList.getPickListDisplayColumns()[0];
      for (int column = 0; column < getColumnCount(); column++)
        if (getColumn(column).getColumnName().equalsIgnoreCase(displayColumn))
          return getValueAt(index, column);
      return null;
    }

    public void setSelectedItem(Object item) {
      selectedItem = item;
      ListDataEvent event = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, -1, -1);
      ListDataListener[] listeners = listenerList.getListeners(ListDataListener.class);
      for (int i = listeners.length - 1; i >= 0; i--)
        listeners[i].contentsChanged(event);
    }

    public Object getSelectedItem() {
      return selectedItem;
    }

    public void addListDataListener(ListDataListener l) {
      listenerList.add(ListDataListener.class, l);
    }

    public void removeListDataListener(ListDataListener l) {
      listenerList.remove(ListDataListener.class, l);
    }
  }
}
