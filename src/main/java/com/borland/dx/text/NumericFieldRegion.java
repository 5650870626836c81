package com.borland.dx.text;

/**
 * A NumericRegion with its own field fill character.
 */
class NumericFieldRegion extends NumericRegion {
  NumericFieldRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    // Lengths come from NumericRegion; only the fill character is set here.
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
