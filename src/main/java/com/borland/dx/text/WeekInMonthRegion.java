package com.borland.dx.text;

/**
 * The week-in-month field of a date mask (W, F).
 */
class WeekInMonthRegion extends NumericRegion {
  WeekInMonthRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
