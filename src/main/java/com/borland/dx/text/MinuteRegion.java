package com.borland.dx.text;

/**
 * The minute field of a date mask (m).
 */
class MinuteRegion extends NumericRegion {
  MinuteRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
