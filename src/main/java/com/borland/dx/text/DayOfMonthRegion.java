package com.borland.dx.text;

/**
 * The day-of-month field of a date mask (d).
 */
class DayOfMonthRegion extends NumericRegion {
  DayOfMonthRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
