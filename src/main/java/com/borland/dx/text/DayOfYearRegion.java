package com.borland.dx.text;

/**
 * The day-of-year field of a date mask (D), up to three digits.
 */
class DayOfYearRegion extends NumericRegion {
  DayOfYearRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    if (maxLength < 3)
      maxLength = 3;
    }
  }
