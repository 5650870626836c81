/*
 * Provides a combo box editor whose text field completes typed text from the combo box's list.
 * After each insertion, the field's document searches the current model for the first item that
 * starts with the whole text, ignoring case. It replaces the text with that item, selects the
 * added part and records the item's index for getIndex. The document follows model replacements
 * through the combo box's "model" property. The editor posts the field's action event when focus
 * is lost permanently, so listeners see the final text.
 */
package com.borland.dbswing.plaf.basic;

import java.awt.Component;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;

import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class BasicJdbComboBoxEditor implements ComboBoxEditor, FocusListener, Serializable {
   protected JComboBox comboBox;
   protected ComboBoxTextField textField;

   public BasicJdbComboBoxEditor(JComboBox cbox) {
      this(cbox, null);
   }

   public BasicJdbComboBoxEditor(JComboBox cbox, Border editorBorder) {
      this.comboBox = cbox;
      this.textField = new ComboBoxTextField(cbox);
      this.textField.addFocusListener(this);
      if(editorBorder != null) {
         // Applied after the field's constructor has cleared its border, so a given border
         // replaces the default of none.
         this.textField.setBorder(editorBorder);
      }

   }

   public Component getEditorComponent() {
      return this.textField;
   }

   public void setItem(Object anObject) {
      if(anObject != null) {
         this.textField.setText(anObject.toString());
      } else {
         // A null item shows as empty text.
         this.textField.setText("");
      }

   }

   /**
    * Returns the typed or completed text, not a model element.
    */
   public Object getItem() {
      return this.textField.getText();
   }

   public int getIndex() {
      return this.textField.getIndex();
   }

   public void selectAll() {
      this.textField.selectAll();
      this.textField.requestFocus();
   }

   public void focusGained(FocusEvent e) {
   }

   public void focusLost(FocusEvent e) {
      // Temporary focus losses are ignored; a permanent one fires the field's action listeners as
      // if Enter had been pressed.
      if(!e.isTemporary()) {
         this.textField.postActionEvent();
      }

   }

   public void addActionListener(ActionListener l) {
      this.textField.addActionListener(l);
   }

   public void removeActionListener(ActionListener l) {
      this.textField.removeActionListener(l);
   }

   protected class ComboBoxTextField extends JTextField {
      private BasicJdbComboBoxEditor._BasicComboBoxDocument document;

      ComboBoxTextField(JComboBox comboBox) {
         super("", 9);
         super.setBorder(null);
         // Keeps its own reference to the document so getIndex can read the matched index.
         this.setDocument(this.document = new BasicJdbComboBoxEditor._BasicComboBoxDocument(comboBox, this));
      }

      public int getIndex() {
         return this.document.getIndex();
      }
   }

   class _BasicComboBoxDocument extends PlainDocument implements PropertyChangeListener {
      protected JComboBox comboBox;
      protected ComboBoxModel model;
      /**
       * Index of the last completed item; it starts at 0 and keeps its old value when the text
       * matches nothing.
       */
      protected int selectedIndex = 0;
      protected JTextField textField;

      public _BasicComboBoxDocument(JComboBox comboBox, JTextField textField) {
         this.comboBox = comboBox;
         comboBox.addPropertyChangeListener(this);
         this.textField = textField;
         this.model = comboBox.getModel();
      }

      public void propertyChange(PropertyChangeEvent e) {
         // Makes completion search whichever model the combo box currently uses.
         if(e.getPropertyName().equals("model")) {
            this.model = (ComboBoxModel)e.getNewValue();
         }

      }

      // auto-completes the typed text with the first matching item and selects the completed part
      public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
         if(str == null) {
            return;
         } else {
            super.insertString(offset, str, a);
            String content = this.getText(0, this.getLength());
            int len = this.model.getSize();

            // Items are scanned in model order, so the first match wins. With items Apple and
            // Apricot, typing "ap" gives "Apple" with "ple" selected and index 0.
            for(int i = 0; i < len; ++i) {
               String item = this.model.getElementAt(i).toString();
               if(item.toUpperCase().startsWith(content.toUpperCase())) {
                  this.remove(0, this.getLength());
                  // Calls super so the inserted item is not run through completion again.
                  super.insertString(0, item, null);
                  // The caret goes to the end of the typed part and the selection runs to the end,
                  // so further typing replaces the suggested remainder.
                  this.textField.setCaretPosition(content.length());
                  this.textField.moveCaretPosition(this.getLength());
                  this.selectedIndex = i;
                  break;
               }
            }

         }
      }

      public int getIndex() {
         return this.selectedIndex;
      }
   }
}
