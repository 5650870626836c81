package com.borland.dx.text;

import com.borland.jb.util.FastStringBuffer;

/**
 * Portion of the script to be copied literally into the master edit string.
 */
class LiteralTextRegion extends ItemEditMaskRegion {
  FastStringBuffer literalText;

  /**
   * Every position is skipped and required and rejects typed input, so the text stays fixed.
   */
  public boolean isSkipped(int i) {
    return true;
    }

  public boolean isRequiredAt(int i) {
    return true;
    }

  public boolean acceptsCharAt(int i, char c) {
    return false;
    }

  LiteralTextRegion(ItemEditMaskStr eds, FastStringBuffer tpat) {
    super(eds, false);
    this.literalText = new FastStringBuffer(tpat.getBuffer(), 0, tpat.size());
    // The region is exactly as long as the literal.
    this.maxLength = literalText.size();
    }
  }
