package com.borland.dx.text;

/**
 * The year field of a date mask (y).
 */
class YearRegion extends NumericRegion {
  YearRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
