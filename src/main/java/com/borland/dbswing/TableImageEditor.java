package com.borland.dbswing;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;

/**
* An editor that uses a JFileChooser to find an image to display in a cell for a JdbTable
*/
public class TableImageEditor
    extends JLabel
    implements TableCellEditor, Runnable, Serializable
{
    private Frame parentFrame;
    private JFileChooser fileChooser;
    private EventListenerList listenerList = new EventListenerList();
    private transient ChangeEvent changeEvent = new ChangeEvent(this);
    private ImagePreviewer previewer;

    private static IntlSwingSupport intlSupport = new IntlSwingSupport();

    /**
    * construct the editor, and set up the component
    */
    public TableImageEditor()
    {
        setHorizontalAlignment(JLabel.CENTER);
    }

    /**
    * Returns the component used for editing the cell and opens the file chooser.
    */
    public Component getTableCellEditorComponent(JTable table, Object value,
                                                 boolean isSelected, int row, int column)
    {
// If the value is an instance of an icon, set the renderers icon to display the icon
        Icon icon = null;
        // A non-Icon value leaves the label's previous icon in place, but the previewer is reset
        // to no icon.
        if(value != null && value instanceof Icon)
        {
            icon = (Icon)value;
            this.setIcon(icon);
        }
// create the FileChooser if it isn't already
        if(fileChooser == null)
        {
            // The chooser and previewer are built once, on the first edit. parentFrame is taken
            // from that first table and kept for every later dialog.
            parentFrame = DBUtilities.getFrame(table);
            fileChooser = new JFileChooser();
            previewer = new ImagePreviewer(fileChooser, parentFrame);
            fileChooser.setAccessory(previewer);
            fileChooser.setApproveButtonText(Res.imageChooserApproveText);
            fileChooser.setDialogTitle(Res.imageChooserTitle);
            fileChooser.setFileFilter(new ImageFileFilter());
        }
// set the selected file to null.  The value is stored as an icon, so the filename isn't necessary
        fileChooser.setSelectedFile(null);
// set the icon in the previewer (which is used in the JFileChooser)
        previewer.setIcon(icon);
// show the file chooser later on the event thread, once the table has added its listener
        SwingUtilities.invokeLater(this);
// return this TableImageEditor
        return this;
    }

    /**
    * gets the value of the cell delegate.
    *
    * @return the input stream of the image chosen in the previewer, or null
    * if no previewer has been created yet
    */
    public Object getCellEditorValue()
    {
        // The edited value is the previewer's input stream, not an Icon. It is null before any
        // edit has opened the chooser.
        return previewer != null
            ? previewer.getInputStream()
            : null;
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
        // A single click never starts editing. It needs a double click, or an event whose source
        // is JdbTable.StartEditAction.
        return anEvent instanceof MouseEvent && ((MouseEvent)anEvent).getClickCount() >= 2 ||
            anEvent != null && anEvent.getSource() instanceof JdbTable.StartEditAction;
    }

    /**
    * Should the cell be selected
    */
    public boolean shouldSelectCell(EventObject edit)
    {
        return true;
    }

    /**
    * Tells the editor to stop editing and take any partially edited value as
    * the value of the editor.
    */
    public boolean stopCellEditing()
    {
        // Always accepts. The real outcome comes from the dialog's result in run().
        return true;
    }

    /**
    * Tells the editor to cancel editing and not accept
    * any partially edited value.
    */
    public void cancelCellEditing()
    {}

    /**
    * This is queued on the event thread by getTableCellEditorComponent.  It opens a JFileChooser
    * dialog, then tells the listeners whether editing was stopped or canceled
    */
    public void run()
    {
// the parent (JdbTable) calls the addListener method before the editor is shown,
// so the listener should be set before this method is called
        int result = fileChooser.showDialog(parentFrame, null);
        // Only APPROVE_OPTION commits the value. Cancel, close and error results all fire
        // editingCanceled.
        if(result == JFileChooser.APPROVE_OPTION)
        {
            // The current size is stored as the preferred size, so the chooser reopens at whatever
            // size the user left it.
            fileChooser.setPreferredSize(fileChooser.getSize());
            fireEditingStopped();
        } else
        {
            fileChooser.setPreferredSize(fileChooser.getSize());
            fireEditingCanceled();
        }
    }

    /**
    * Adds a listener to the list that's notified when editing
    * is stopped or canceled.
    *
    * @param   l         the CellEditorListener
    */
    public void addCellEditorListener(CellEditorListener l)
    {
        listenerList.add(CellEditorListener.class, l);
    }

    /**
    * Removes a listener from the list that's notified when editing
    * is stopped or canceled.
    *
    * @param   l         the CellEditorListener
    */
    public void removeCellEditorListener(CellEditorListener l)
    {
        listenerList.remove(CellEditorListener.class, l);
    }

  private void fireEditingStopped()
    {
        Object listeners[] = listenerList.getListenerList();
        // The listener array holds (class, listener) pairs. Stepping back by 2 from the last pair
        // notifies the most recently added listener first.
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == CellEditorListener.class)
                ((CellEditorListener)listeners[i + 1]).editingStopped(changeEvent);
        }
    }

    private void fireEditingCanceled()
    {
        Object listeners[] = listenerList.getListenerList();
        for(int i = listeners.length - 2; i >= 0; i -= 2)
        {
            if(listeners[i] == CellEditorListener.class)
                ((CellEditorListener)listeners[i + 1]).editingCanceled(changeEvent);
        }
    }
}
