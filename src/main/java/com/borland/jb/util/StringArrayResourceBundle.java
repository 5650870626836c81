package com.borland.jb.util;

import java.text.MessageFormat;

/**
 * Message table held in an array; a message is looked up by its index.
 */
public class StringArrayResourceBundle {
  protected String[] strings;

  public String getString(int index) {
    return strings[index];
  }

  /**
   * Fills the {0}, {1}... slots of message index with args.
   */
  public String format(int index, Object... args) {
    return MessageFormat.format(strings[index], args);
  }
}
