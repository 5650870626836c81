/*
 * Builds a resource bundle of a locale's number separators and date names from the JDK symbol
 * classes, stored under fixed keys with every value a String array.
 */
package com.borland.dx.text;

import java.text.DateFormatSymbols;
import java.text.DecimalFormatSymbols;
import java.util.ListResourceBundle;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * The names and separators of a locale as string arrays: NumberElements (decimal and grouping
 * separator), Eras, MonthNames, MonthAbbreviations, DayNames, DayAbbreviations, AmPmMarkers.
 */
class LocaleResources {
  static ResourceBundle getBundle(Locale locale) {
    // A null locale falls back to the JVM default locale.
    if (locale == null)
      locale = Locale.getDefault();
    DateFormatSymbols d = DateFormatSymbols.getInstance(locale);
    DecimalFormatSymbols n = DecimalFormatSymbols.getInstance(locale);
    final Object[][] contents = {
      {"NumberElements", new String[] {String.valueOf(n.getDecimalSeparator()), String.valueOf(n.getGroupingSeparator())}},
      {"Eras", d.getEras()},
      {"MonthNames", d.getMonths()},
      {"MonthAbbreviations", d.getShortMonths()},
      {"DayNames", d.getWeekdays()},
      {"DayAbbreviations", d.getShortWeekdays()},
      {"AmPmMarkers", d.getAmPmStrings()},
    };
    // A fresh bundle over the same contents array is built on every call; nothing is cached.
    return new ListResourceBundle() {
      protected Object[][] getContents() {
        return contents;
      }
    };
  }
}
