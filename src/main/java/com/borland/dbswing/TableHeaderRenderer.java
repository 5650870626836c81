package com.borland.dbswing;

import java.awt.Component;
import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;

/**
* Custom renderer for JdbTable header.
* Uses a JLabel for the renderer.
*
* Contains smarts to use a JList if the value is a String array or the text contains new line characters
*/
public class TableHeaderRenderer
    implements TableCellRenderer, Serializable
{
    /**
     * Set after the first render. Once set, a call whose value equals cachedValue returns the
     * existing component without restyling it.
     */
    private transient boolean cacheValid = false;
    transient Object cachedValue;
    transient JComponent rendererComponent;

    public TableHeaderRenderer()
    {
    }

    /**
    * Implements TableCellRenderer.getTableCellRendererComponent.
    */
  public Component getTableCellRendererComponent(JTable table, Object value,
                              boolean isSelected, boolean isFocused, int row, int column)
    {
        boolean cacheHit = false;

// if we have a cached copy of the renderer, and the value matches the cached value,
// just return the cached renderer

        if(cacheValid && (cachedValue == null ? value == null : cachedValue.equals(value)))
        {
            // A cache hit skips the colour, font and border setup below.
            cacheHit = true;
        } else
// if the value to be displayed is null, use a JLabel with empty text
        if(value == null)
        {
// only reuse the rendererComponent if it isn't a JList
            if(rendererComponent != null && !(rendererComponent instanceof JList))
                ((JLabel)rendererComponent).setText("");
            else
                rendererComponent = new JLabel();
        } else
// if the object sent is an array of Strings, create a JList and set the list to be the array
        if(value instanceof String[])
        {
            // Only a component of the same kind is reused. A cached JLabel is replaced by a new
            // JList, and a JList by a new JLabel.
            if(rendererComponent != null && !(rendererComponent instanceof JLabel))
                ((JList)rendererComponent).setListData((String[])value);
            else
                rendererComponent = new JList((String[])value);
            ((JList)rendererComponent).setVisibleRowCount(((String[])value).length);
        } else
// otherwise, just display the toString() of the value
        {
            String str = value.toString();
// if the message contains a newline character, create a JList and set the data by splitting the lines
            if(str.indexOf('\n') != -1)
            {
                // The first pass counts newlines so the array can be sized exactly. "a\nb\n" has 2
                // newlines, giving 3 entries: "a", "b" and "".
                int i = 0;
                int j = 0;
                String rest = str;
                while((j = rest.indexOf('\n')) != -1)
                {
                    i++;
                    rest = rest.substring(j + 1);
                }
                // There is one more entry than newlines, so a trailing newline adds an empty last
                // line.
                String lines[] = new String[i + 1];
                rest = str;
                j = 0;
                for(int k = 0; (k = rest.indexOf('\n')) != -1;)
                {
                    lines[j++] = rest.substring(0, k);
                    rest = rest.substring(k + 1);
                }

                lines[j] = rest;
                if(rendererComponent != null && !(rendererComponent instanceof JLabel))
                    ((JList)rendererComponent).setListData(lines);
                else
                    rendererComponent = new JList(lines);
                ((JList)rendererComponent).setVisibleRowCount(lines.length);
            } else
// otherwise, create and set up the JLabel
            if(rendererComponent != null && !(rendererComponent instanceof JList))
                ((JLabel)rendererComponent).setText(str);
            else
                rendererComponent = new JLabel(str);
        }

        // Styling runs only when the value changed. A cache hit keeps the header colours and font
        // applied on the earlier call.
        if(!cacheHit)
        {
// sets the colors of the renderer to match that of the JTableHeader
            if(table != null)
            {
                JTableHeader header = table.getTableHeader();
                if(header != null)
                {
                    rendererComponent.setForeground(header.getForeground());
                    rendererComponent.setBackground(header.getBackground());
                    rendererComponent.setFont(header.getFont());
                }
            }
// use the border for column headers from the UIManager
            rendererComponent.setBorder(UIManager.getBorder("TableHeader.cellBorder"));

            // Needed so the header background colour is actually painted.
            rendererComponent.setOpaque(true);

// set up the cache
            cachedValue = value;
            cacheValid = true;
        }

        return rendererComponent;
    }
}
