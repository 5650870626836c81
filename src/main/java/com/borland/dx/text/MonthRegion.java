package com.borland.dx.text;

/**
 * A month field: numeric for up to two characters, otherwise
 * an abbreviation (three characters) or the full name.
 */
class MonthRegion extends ItemEditMaskRegion {
  MonthRegion(ItemEditMaskStr eds, char fillChar, int numChars, boolean optional) {
    super(eds, optional);
    this.fillChar = fillChar;
    this.width = numChars;
    // Two characters or fewer means a numeric month of one or two digits.
    if (numChars <= 2) {
      this.maxLength = 2;
      this.minLength = 1;
      elements.addElement(new DigitRegion(this, optional));
      }
    else {
      if (numChars == 3)
        this.computeLengths("MonthAbbreviations");
      else
        this.computeLengths("MonthNames");
      elements.addElement(new LetterRegion(this, optional));
      // Names are left aligned; the numeric form keeps the inherited alignment.
      this.rightAligned = false;
      }
    }
  }
