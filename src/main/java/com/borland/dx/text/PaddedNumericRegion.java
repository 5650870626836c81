/*
 * A digit region sized by numDigits, with the given fill character.
 */
package com.borland.dx.text;

class PaddedNumericRegion extends NumericRegion {
  PaddedNumericRegion(ItemEditMaskStr eds, char fillChar, int numDigits, boolean optional) {
    super(eds, numDigits, optional);
    this.fillChar = fillChar;
    }
  }
