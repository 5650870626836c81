package com.borland.dx.text;

/**
 * The week-of-year field of a date mask (w).
 */
class WeekOfYearRegion extends NumericRegion {
  WeekOfYearRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
