package com.borland.dx.text;

/**
 * The hour field of a date mask counted 1-12 (h).
 */
class ClockHourOfAmPmRegion extends NumericRegion {
  ClockHourOfAmPmRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
