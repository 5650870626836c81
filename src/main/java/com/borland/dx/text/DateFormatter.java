/*
 * Parses dates by first asking Variant.setFromString. If that fails, it tries a strict US-locale
 * pattern with day, month name, year, time and zone. A failure of both is reported as an unchecked
 * IllegalArgumentException, not as InvalidFormatException. format gives an empty string for null,
 * otherwise Variant.toString.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;


public class DateFormatter extends VariantFormatter implements Serializable
{

  /**
   * Created on the first fallback parse and then shared by every instance.
   */
  private static DateFormat formatter;


  public int getVariantType()
  {
    return 13;
  }

  public final void parse(String s, Variant value)
  {
    if (s == null) {
      value.setNull();
      return;
    }
    s = s.trim();
    if (s.length() == 0) {
      value.setNull();
      return;
    }

    try
    {
      value.setFromString(13, s);
    }
    catch (Exception e1)
    { // some special methods of formatting
      if ( formatter == null )
      {
        formatter = new SimpleDateFormat( "d MMM yyyy HH:mm:ss z", Locale.US );
        // Strict parsing rejects out-of-range fields such as day 32 instead of rolling them into
        // the next month.
        formatter.setLenient( false );
      }
      try {
        // getTime gives milliseconds since the epoch, which is what setDate receives.
        value.setDate( formatter.parse( s ).getTime() );
      }
      catch ( Exception e2 )
      {
        throw new IllegalArgumentException("Format error:  "+s);
      }
    }
  }

  public final String format(Variant v)
  {
    if (v == null) {
      return "";
    }
    if (v.isNull()) {
      return "";
    }

    return v.toString();
  }
}
