package com.borland.dx.dataset;

import java.util.Arrays;

/**
 * Message lookups of this package. There is no message table for it, so a lookup gives its key,
 * followed by its arguments.
 */
class Res {
  static final Res bundle = new Res();

  String getString(int key) {
    return Integer.toString(key);
  }

  String format(int key, String... args) {
    return key + " " + Arrays.toString(args);
  }

  static String lookup(int key) {
    return bundle.getString(key);
  }
}
