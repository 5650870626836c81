/*
 * A one-character sign slot that maps typed sign keys onto the configured positive and negative
 * characters.
 */
package com.borland.dx.text;

class SignMaskRegion extends ItemEditMaskRegion {
  char positiveChar;
  char negativeChar;
  boolean leading;
  
  public char setChar(StringBuffer chars, int pos, char c) {
    // '-', '(' and ')' become negativeChar, '+' or space becomes positiveChar, and other accepted
    // characters are stored as typed.
    c = (c == '-' || c == '(' || c == ')')? negativeChar : (c == '+' || c == ' ')? positiveChar : c;
    chars.setCharAt(pos, c);
    return c;
    }
  
  public boolean isRequiredAt(int i) {
    return true;
    }
  
  /**
   * Parentheses count only on their side: '(' when leading, ')' when trailing.
   */
  public boolean acceptsCharAt(int i, char c) {
    return
      c == ' '
      || c == '+'
      || c == '-'
      || c == '(' && leading
      || c == ')' && !leading
      || c == this.negativeChar
      || c == this.positiveChar;
    }

  SignMaskRegion(ItemEditMaskStr edts, char negativeChar, boolean leading, char positiveChar) {
    super(edts, true);
    this.negativeChar = negativeChar;
    this.positiveChar = positiveChar;
    this.leading = leading;
    this.maxLength = 1;
    }
  }
