/*
 * Sizes an era field from the first locale "Eras" entry, with minimum and maximum length equal and
 * only letters accepted.
 */
package com.borland.dx.text;

/**
 * A date era field, sized from the locale's era names.
 */
class EraRegion extends NameRegion {
  EraRegion(ItemEditMaskStr eds, char fillChar, boolean optional) {
    super(eds, 1, optional);
    this.fillChar = fillChar;
    this.width = 1;
    final String era = LocaleResources.getBundle(eds.locale).getStringArray("Eras")[0];
    maxLength = era.length();
    int semicolonPos = 0;

    while (semicolonPos < maxLength && era.charAt(semicolonPos) != ';')
      semicolonPos++;
    // With a ';', the larger of semicolonPos and maxLength-2-semicolonPos wins; length 7 with ';'
    // at 2 gives max(2, 3) = 3.
    if (semicolonPos < maxLength)
      maxLength = semicolonPos > maxLength-2-semicolonPos
        ? semicolonPos
        : maxLength-2-semicolonPos;

    minLength = maxLength;
    elements.addElement(new LetterRegion(this, optional));
    }
  }
