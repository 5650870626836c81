package com.borland.dx.text;

/**
 * A day-of-week field: an abbreviation for up to three characters,
 * otherwise the full name.
 */
class DayOfWeekRegion extends NameRegion {
  DayOfWeekRegion(ItemEditMaskStr eds, char fillChar, int numChars, boolean optional) {
    super(eds, numChars, optional);
    this.fillChar = fillChar;
    // Three characters or fewer use abbreviations; four or more use full names.
    if (numChars <= 3)
      this.computeLengths("DayAbbreviations");
    else
      this.computeLengths("DayNames");
    elements.addElement(new LetterRegion(this, optional));
    }
  }
