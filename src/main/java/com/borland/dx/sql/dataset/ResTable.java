/*
 * Holds this package's message texts in one string array; entries such as "{0} table" carry
 * placeholders that are filled in when a message is formatted.
 */
package com.borland.dx.sql.dataset;

import com.borland.jb.util.StringArrayResourceBundle;

/**
 * Message strings for this package.
 */
public class ResTable extends StringArrayResourceBundle {
  public ResTable() {
    super();
    // Entries are addressed by position (index 7 is the save-error text), so inserting or
    // reordering one changes which message every later index returns.
    this.strings = new String[] {"Connection Descriptor= {0}, {1}, {2}, {3}, {4}, {5}", "An error occurred adding a row to the {0} table", "An error occurred updating, inserting or deleting a row", "Cannot Serialize this database, since the Jdbc Connection is set externally.", "\n\nQuery:\n{0}\n\nRow values used for finding existing row:\n{1}", "CALC_", "An error occurred deleting a row in the {0} table", "An error occurred saving a change to the {0} table"};
  }
}
