/*
 * Converts between JDBC timestamp text (yyyy-mm-dd hh:mm:ss with optional fractional seconds) and
 * timestamp Variants, mapping empty input to null and a null Variant to an empty string.
 */
package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * For converting Timestamps to and from their String representation.
 */

public class TimestampFormatter
    extends VariantFormatter
    implements Serializable {

    public int getVariantType() {
	return 15;
    }

    public void parseChars(Variant var, char[] text, int offset, int count) {
	if (count == 0) {
	    var.setNull();
	} else {
	    // Timestamp.valueOf throws IllegalArgumentException on any other layout; this path does
	    // not trim, so surrounding blanks fail here though parse accepts them.
	    var.setTimestamp(java.sql.Timestamp.valueOf(new String(text, offset, count)));
	}
    }

    public final void parse(String text, Variant var) {
	if (text == null || (text = text.trim()).length() == 0) {
	    var.setNull();
	} else {
	    var.setTimestamp(java.sql.Timestamp.valueOf(text));
	}
    }
  
    public final String format(Variant var) {
	if (var == null || var.isNull()) {
	    return "";
	} else {
	    Timestamp t = var.getTimestamp();
	    return t.toString();
	}
    }
}
