package com.borland.dx.text;

/**
 * A mask position that takes any character except control characters.
 */
class CharacterRegion extends RegionElement {
  public boolean accepts(char c) {
    return !Character.isISOControl(c);
  }

  CharacterRegion(ItemEditMaskRegion parent, boolean optional) {
    super(parent, optional);
  }
}
