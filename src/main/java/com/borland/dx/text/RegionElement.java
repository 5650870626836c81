package com.borland.dx.text;

import java.io.Serializable;

/**
 * One position of a mask region: it decides which characters the position takes.
 */
abstract class RegionElement implements Serializable {
  ItemEditMaskRegion parent;
  boolean optional;

  RegionElement(ItemEditMaskRegion parent, boolean optional) {
    this.parent = parent;
    this.optional = optional;
  }

  /**
   * An optional element is fixed: its position counts as complete even while blank.
   */
  boolean isFixed() {
    return optional;
  }

  public abstract boolean accepts(char c);
}
