package com.borland.jb.io;

import com.borland.jb.util.StringArrayResourceBundle;

/**
 * This class is the default ResourceBundle
 * for resources in the com.borland.jb.io package.
 */
public class ResTable extends StringArrayResourceBundle {
  public ResTable() {
    // The {0} and {1} markers are slots filled in when a message is formatted.
    strings = new String[] {
      "See {0} error code:  BASE+{1}", 
      "Chained exception:", 
      "Chain of 2 or more Exceptions occurred", 
      "Resetting to invalid mark" 
      };
    }
  }
