/*
 * A region that accepts any character at every position and requires each one; setChar overwrites
 * or appends, and putChar outside plain mode removes the character at pos.
 */
package com.borland.dx.text;

import com.borland.jb.util.FastStringBuffer;

class FreeTextRegion extends ItemEditMaskRegion {
  private boolean plainMode;

  public void putChar(StringBuffer chars, int pos, char c) {
    if (plainMode)
      super.putChar(chars, pos, c);
    else {
      // The buffer is copied, the character at pos removed, then written back under the buffer's
      // lock; an out-of-range pos leaves the text as it was.
      FastStringBuffer fstr = new FastStringBuffer(chars.toString());
      try {
        fstr.deleteAt(pos);
        }
      catch (StringIndexOutOfBoundsException x) {
        }
      synchronized (chars) {
        chars.setLength(0);
        chars.append(fstr.toString());
        }
      }
    // Both paths let the owner recompute its length from the buffer.
    owner.updateLength(chars);
    }

  public char setChar(StringBuffer chars, int pos, char c) {
    if (pos >= chars.length())
      chars.append(c);
    else
      chars.setCharAt(pos, c);
    owner.updateLength(chars);
    return c;
    }

  public boolean isRequiredAt(int i) {
    return true;
    }

  public boolean acceptsCharAt(int i, char c) {
    return true;
    }

  public FreeTextRegion(ItemEditMaskStr edts, int maxChars, boolean plainMode) {
    this(edts);
    this.maxLength = maxChars;
    this.plainMode = plainMode;
    }

  public FreeTextRegion(ItemEditMaskStr edts) {
    super(edts, true);
    }

  }
