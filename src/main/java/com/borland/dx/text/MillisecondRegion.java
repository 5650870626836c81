package com.borland.dx.text;

/**
 * The millisecond field of a date mask (S), up to three digits.
 */
class MillisecondRegion extends NumericRegion {
  MillisecondRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    if (maxLength < 3)
      maxLength = 3;
    }
  }
