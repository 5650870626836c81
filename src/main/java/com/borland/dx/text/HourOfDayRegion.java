package com.borland.dx.text;

/**
 * The hour field of a date mask counted 0-23 (H).
 */
class HourOfDayRegion extends NumericRegion {
  HourOfDayRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
