package com.borland.dx.text;

/**
 * The hour field of a date mask counted 0-11 (K).
 */
class HourOfAmPmRegion extends NumericRegion {
  HourOfAmPmRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
