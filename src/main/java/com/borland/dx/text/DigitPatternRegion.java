package com.borland.dx.text;

import com.borland.jb.util.FastStringBuffer;

/**
 * A run of digit placeholders: '0' represents a digit, '#' an optional
 * digit, and '{' and '}' bracket digits that are optional.
 */
class DigitPatternRegion extends ItemEditMaskRegion {
  DigitPatternRegion(ItemEditMaskStr eds, FastStringBuffer templ) {
    super(eds, false);
    char ch;
    boolean optional = false;
    // The loop runs until the template yields a zero character.
    for (ch = templ.first(); ch != 0; ch = templ.advance())
      switch (ch) {
      case '{':
        optional = true;
        continue;
      case '}':
        optional = false;
        continue;
      case '0':
        elements.addElement(new DigitRegion(this, optional));
        maxLength++;
        // Only a '0' outside braces counts toward minLength; e.g. "0{00}" gives minLength 1 and
        // maxLength 3.
        if (!optional)
          minLength++;
        continue;
      case '#':
        elements.addElement(new DigitRegion(this, true));
        maxLength++;
        continue;
      default:
        // Any other character, including a literal, rejects the whole pattern.
        throw new IllegalArgumentException();
      }
    }
  }
