package com.borland.dx.text;

import com.borland.dx.dataset.Variant;

import java.io.Serializable;
import java.sql.Time;

/**
 * For converting Times to and from their String representation.
 */

public class TimeFormatter
    extends VariantFormatter
    implements Serializable {

    /**
     * 14 is also what TimestampFormatter reports.
     */
    public int getVariantType() {
	return 14;
    }

    public void parseChars(Variant var, char[] text, int offset, int count) {
	if (count == 0) {
	    var.setNullValue();
	} else {
	    // Time.valueOf expects hh:mm:ss and throws IllegalArgumentException otherwise. Unlike
	    // parseString, the text is not trimmed here.
	    var.setTime(java.sql.Time.valueOf(new String(text, offset, count)));
	}
    }

    public final void parseString(String text, Variant var) {
	if (text == null || (text = text.trim()).length() == 0) {
	    var.setNullValue();
	} else {
	    var.setTime(java.sql.Time.valueOf(text));
	}
    }
  
    public final String formatValue(Variant var) {
	if (var == null || var.isNullValue()) {
	    return "";
	} else {
	    Time t = var.getTime();
	    // Time.toString writes hh:mm:ss, the same form valueOf reads back.
	    return t.toString();
	}
    }
}
