/*
 * Supplies message and label strings by position in one array; the trailing comments give each
 * entry's index, so inserting an entry would shift every later index.
 */
package com.borland.dx.text;

import com.borland.jb.util.StringArrayResourceBundle;

public class ResTable
    extends StringArrayResourceBundle {

  public ResTable() {
    strings = new String[] {
      "Cannot format given Object as a Boolean", "false", //0,1
      "true", //2
      "Number must be between -128 and 127", //3
      "Number must be between -32768 and 32767", //4
      "This formatter does not support this version of parse", //5
      "true;false", //6
      "ItemFormatter: expected Variant as parameter", "JDK error message", "Error in parsing string",
      //7,8,9
    };
  }
}
