package com.borland.dx.text;

/**
 * The time zone field of a date mask (z), a name of letters.
 */
class TimeZoneRegion extends NameRegion {
  TimeZoneRegion(ItemEditMaskStr eds, char fillChar, int numChars, boolean optional) {
    super(eds, numChars, optional);
    this.fillChar = fillChar;
    }
  }
