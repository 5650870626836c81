/*
 * Supplies the strings as an array where each position is the lookup key, numbered 0 to 3 beside
 * each entry, so reordering changes what callers get.
 */
package com.borland.dx.swing;

import com.borland.jb.util.StringArrayResourceBundle;

public class ResTable extends StringArrayResourceBundle
{
  public ResTable()
  {
    strings = new String[]
      {
        "Password",       //   0
        "OK",             //   1
        "Cancel",         //   2
        "User name",      //   3
      };                                                        
  }
}
