package com.borland.dx.text;

/**
 * A mask position that takes a decimal digit.
 */
class DigitRegion extends RegionElement {
  public boolean accepts(char c) {
    return Character.isDigit(c);
  }

  DigitRegion(ItemEditMaskRegion parent, boolean optional) {
    super(parent, optional);
  }
}
