/*
 * Converts between text and boolean variants. Null or blank text gives a null variant. Any other
 * text, misspelt or not, becomes false unless it matches the true word ignoring case, so parse
 * never throws. format returns the true or false resource string, or an empty string for null.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;


public class BooleanFormatter extends VariantFormatter implements Serializable
{

  public int getVariantType()
  {
    return 11;
  }

  public final void parse(String s, Variant value)
  {
    String trimmed;
    if (s == null) {
      value.setNull();
      return;
    }
    trimmed = s.trim();
    if (trimmed.length() == 0) {
      value.setNull();
      return;
    }

    // resource 2 is the text for true, resource 1 the text for false
    value.setBoolean(trimmed.equalsIgnoreCase(Res.resources.getString(2)));
  }

  public final String format(Variant v)
  {
    if (v == null) {
      return "";
    }
    if (v.isNull()) {
      return "";
    }

    boolean b = v.getBoolean();
    if ( b )
      return Res.resources.getString(2);
    else
      return Res.resources.getString(1);
  }
}
