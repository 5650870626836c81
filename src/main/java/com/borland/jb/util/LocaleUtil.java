/*
 * Turns an underscore-separated name such as "en_US" into a Locale; a null or empty name gives the
 * default locale.
 */
package com.borland.jb.util;

import java.util.Locale;
import java.util.StringTokenizer;

public class LocaleUtil {
  public static Locale parseLocale(String localeName) {
    if (localeName != null && localeName.length() != 0) {
      // language, country, variant
      String[] parts = new String[]{"", "", ""};
      // StringTokenizer skips empty tokens, so "en__X" gives country "X"; tokens past the third
      // are ignored.
      StringTokenizer tokenizer = new StringTokenizer(localeName, "_");

      for(int i = 0; i < parts.length && tokenizer.hasMoreTokens(); ++i) {
        parts[i] = tokenizer.nextToken();
      }

      return new Locale(parts[0], parts[1], parts[2]);
    } else {
      return Locale.getDefault();
    }
  }
}
