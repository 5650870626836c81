package com.borland.dx.text;

/**
 * The second field of a date mask (s).
 */
class SecondRegion extends NumericRegion {
  SecondRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
