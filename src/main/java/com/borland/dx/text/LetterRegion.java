package com.borland.dx.text;

/**
 * A subfield consisting of letters instead of digits.
 */
class LetterRegion extends CharacterRegion {

  /**
   * Uses Character.isLetter, so any Unicode letter is accepted, not just ASCII.
   */
  public boolean accepts(char c) {
    return Character.isLetter(c);
  }

  public LetterRegion(ItemEditMaskRegion parent, boolean optional) {
    super(parent, optional);
  }
}
