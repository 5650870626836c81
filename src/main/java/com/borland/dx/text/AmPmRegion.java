package com.borland.dx.text;

/**
 * The am/pm marker field of a date mask (a), sized from the locale's markers.
 */
class AmPmRegion extends NameRegion {
  AmPmRegion(ItemEditMaskStr eds, char fillChar, boolean optional) {
    super(eds, 1, optional);
    this.fillChar = fillChar;
    this.width = 1;
    this.computeLengths("AmPmMarkers");
    }
  }
