/*
 * Builds a digit field of the given width; width 1 still allows two digits, and one digit is the
 * minimum.
 */
package com.borland.dx.text;

/**
 * A region of digits.
 */
class NumericRegion extends ItemEditMaskRegion {
  NumericRegion(ItemEditMaskStr eds, int numChars, boolean optional) {
    super(eds, optional);
    this.width = numChars;
    this.maxLength = (2 > numChars)? 2 : numChars;
    this.minLength = 1;
    elements.addElement(new DigitRegion(this, optional));
    }
  }
