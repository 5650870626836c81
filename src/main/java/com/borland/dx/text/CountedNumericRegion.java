package com.borland.dx.text;

/**
 * A NumericRegion whose maximum length is the given number of characters.
 */
class CountedNumericRegion extends NumericRegion {
  CountedNumericRegion(ItemEditMaskStr eds, char fillChar, int numChars, boolean optional) {
    super(eds, numChars, optional);
    this.fillChar = fillChar;
    // Replaces NumericRegion's floor of two; e.g. numChars 1 gives maxLength 1.
    this.maxLength = numChars;
    }
  }
