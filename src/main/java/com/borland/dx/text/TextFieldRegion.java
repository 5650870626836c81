package com.borland.dx.text;

import com.borland.jb.util.FastStringBuffer;

/**
 * A run of text mask characters: 0 9 # take digits, L l ? letters, A a letters or digits, C c &
 * any character. 0 L A c are required, the others optional, and all are optional inside braces.
 * A case shift below zero ('<') stores lower case, above zero ('>') upper case.
 */
class TextFieldRegion extends ItemEditMaskRegion {
  private int caseShift;

  TextFieldRegion(ItemEditMaskStr owner, FastStringBuffer field, int caseShift, boolean rightAligned, boolean optional) {
    super(owner, false);
    this.caseShift = caseShift;
    this.rightAligned = rightAligned;
    for (char c = field.first(); c != 0; c = field.advance()) {
      boolean opt = optional || "0LAc".indexOf(c) < 0;
      RegionElement e;
      if (c == '0' || c == '9' || c == '#')
        e = new DigitRegion(this, opt);
      else if (c == 'L' || c == 'l' || c == '?')
        e = new LetterRegion(this, opt);
      else if (c == 'A' || c == 'a')
        e = new CharacterRegion(this, opt) {
          public boolean accepts(char ch) {
            return Character.isLetterOrDigit(ch);
          }
        };
      else
        e = new CharacterRegion(this, opt);
      elements.addElement(e);
      maxLength++;
      if (!opt)
        minLength++;
    }
  }

  public char setChar(StringBuffer buf, int ofs, char ch) {
    return super.setChar(buf, ofs, caseShift < 0 ? Character.toLowerCase(ch) : caseShift > 0 ? Character.toUpperCase(ch) : ch);
  }
}
