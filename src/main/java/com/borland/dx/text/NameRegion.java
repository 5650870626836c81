package com.borland.dx.text;

/**
 * A subfield consisting of letters instead of digits.  The era and
 * day-of-week region types extend this class.
 */
class NameRegion extends ItemEditMaskRegion {
  
  NameRegion(ItemEditMaskStr eds, int numChars, boolean optional) {
    super(eds, optional);
    this.width = numChars;
    // The same floor of two as NumericRegion; names are left aligned.
    this.maxLength = (2 > numChars)? 2: numChars;
    elements.addElement(new LetterRegion(this, optional));
    this.rightAligned = false;
    }
  }
