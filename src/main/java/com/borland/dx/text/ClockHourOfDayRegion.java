package com.borland.dx.text;

/**
 * The hour field of a date mask counted 1-24 (k).
 */
class ClockHourOfDayRegion extends NumericRegion {
  ClockHourOfDayRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
