package com.borland.dbswing;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * DBPlainDocument is a PlainDocument whose content can be limited
 * to a maximum number of characters.
 */
public class DBPlainDocument extends PlainDocument
{

  /**
   * Defaults to Integer.MAX_VALUE, so no limit applies until setMaxLength is called.
   */
  private int maxLength = Integer.MAX_VALUE;

  /**
   * Sets the maximum allowed length in characters allowed in
   * the in the document as a whole.
   *
   * @param number the maximum number of characters allowed
   */
  public void setMaxLength(int number) {
    // Text already present is not trimmed when the limit drops below the current length.
    maxLength = number;
  }

  /**
   * Gets the maximum allowed length in characters allowed in the
   * in the document as a whole.
   *
   * @return int the maximum number of characters allowed
  */
  public int getMaxLength(){
    return maxLength;
  }


  /**
   * This method overrides PlainDocument's insertString() method
   * and truncates the inserted text so that the document does not
   * exceed its maximum length.
   *
   * @param offset  a position in the document
   * @param str     a string of text to insert
   * @param a       the attributes for the inserted content
   * @exception     BadLocationException the given insert position is not a valid position within the document
   */
 public void insertString(int   offset, String  str,  AttributeSet a ) throws BadLocationException {
    // A negative value, after the limit was lowered, makes the insert a no-op. A null str throws
    // here.
    int freeCharacters = maxLength - getLength();
    if (freeCharacters > str.length()) {
      super.insertString(offset,str,a);
    } else if (freeCharacters > 0) {
      // Keeps only the leading characters. With maxLength 10 and 8 characters present, inserting
      // "abcde" adds "ab".
      super.insertString(offset,str.substring(0,freeCharacters),a);
    }
  }

}
