package com.borland.dbswing;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
* A read only image renderer. double clicking on the cell opens a frame that displays the image
*/
public class TableImageReadOnlyEditor
    extends JLabel
    implements TableCellEditor, Runnable, Serializable
{
    private EventListenerList listenerList;
    private transient ChangeEvent changeEvent;
    private Icon image;
    private ImageDialog dialog;

    /**
    * The constructor, sets the horizontal alignment to be the center of the cell
    */
    public TableImageReadOnlyEditor()
    {
        listenerList = new EventListenerList();
        changeEvent = new ChangeEvent(this);
        setHorizontalAlignment(JLabel.CENTER);
    }

    /**
    * Returns the component used for editing the cell and opens the image dialog
    * if the value is an icon.
    */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column)
    {
// If the value is an instance of an icon, set the renderers icon to display the icon
        if(value != null && value instanceof Icon)
        {
            // Only an Icon value opens the dialog. Any other value returns the label with its
            // previous icon, shows no dialog and fires no event.
            image = (Icon)value;
            setIcon(image);
// create the ImageDialog if it isn't already
            if(dialog == null)
            {
                // The dialog is created once, owned by the frame of the first table edited, and
                // reused after that.
                dialog = new ImageDialog(DBUtilities.getFrame(table));
            }
// show the icon in the dialog
            dialog.setIcon(image);
// display the image later on the event thread, once the table has added its listener
            SwingUtilities.invokeLater(this);
        }
// return this TableImageReadOnlyEditor
        return this;
    }

    /**
    * gets the value of the cell delegate.
    *
    * @return the icon displayed in the cell
    */
    public Object getCellEditorValue()
    {
        // The icon is returned exactly as it was received, so finishing an edit never changes the
        // cell's value.
        return image;
    }

    /**
    * Asks the cellEditor if it wants to edit the cell defined by anEvent.
    * This checks to see if a mouse click has been received if the event
    * is a MouseEvent, that there have been at least 2 clicks. If the event
    * is any other type of event, anEvent checks to see if it's from the keyboard
    * using startEditAction
    */
    public boolean isCellEditable(EventObject anEvent)
    {
        return anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getClickCount() >= 2 ||
            anEvent != null && anEvent.getSource() instanceof JdbTable.StartEditAction;
    }

    /**
    * Defines whether the cell should be selected
    *
    * @param anEvent EventObject that is asking whether to select the cell
    *
    * @return true
    */
    public boolean shouldSelectCell(EventObject anEvent)
    {
        return true;
    }

    /**
    * Tells the editor to stop editing and take any partially edited value as
    * the value of the editor.
    */
    public boolean stopCellEditing()
    {
        return true;
    }

    /**
    * Tells the editor to cancel editing and not accept
    * any partially edited value.
    */
    public void cancelCellEditing()
    {}

    /**
    * This is queued on the event thread by getTableCellEditorComponent.
    * It is called to show the image and wait for the user to close the frame.
    * Since the data isn't editable, this method just calls fireEditingCanceled
    * to cause the editor to close
    */
    public void run()
    {
// the parent (JdbTable) calls the addListener method before the editor is shown,
// so the listener should be set before this method is called
        dialog.show();
        // Always reports cancel, never stop, because nothing was edited.
        fireEditingCanceled();

    }

    /**
    * Adds a listener to the list that's notified when editing
    * is canceled.
    *
    * @param   l         the CellEditorListener
    */
    public void addCellEditorListener(CellEditorListener l)
    {
        listenerList.add(CellEditorListener.class, l);
    }

    /**
    * Removes a listener from the list that's notified when editing
    * is canceled.
    *
    * @param   l         the CellEditorListener
    */
    public void removeCellEditorListener(CellEditorListener l)
    {
        listenerList.remove(CellEditorListener.class, l);
    }

    private void fireEditingCanceled()
    {
        Object listeners[] = listenerList.getListenerList();
        // The array holds (class, listener) pairs. Walking backwards by 2 notifies the most
        // recently added listener first.
        for(int i = listeners.length - 2; i >= 0; i -= 2)
            if(listeners[i] == CellEditorListener.class)
                ((CellEditorListener)listeners[i + 1]).editingCanceled(changeEvent);

    }
}
