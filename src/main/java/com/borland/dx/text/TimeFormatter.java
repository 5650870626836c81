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

    public int getVariantType() {
	return 14;
    }

    public void parseChars(Variant var, char[] text, int offset, int count) {
	if (count == 0) {
	    var.setNull();
	} else {
	    // Time.valueOf expects hh:mm:ss and throws IllegalArgumentException otherwise. Unlike
	    // parse(String, Variant), the text is not trimmed here.
	    var.setTime(java.sql.Time.valueOf(new String(text, offset, count)));
	}
    }

    public final void parse(String text, Variant var) {
	if (text == null || (text = text.trim()).length() == 0) {
	    var.setNull();
	} else {
	    var.setTime(java.sql.Time.valueOf(text));
	}
    }
  
    public final String format(Variant var) {
	if (var == null || var.isNull()) {
	    return "";
	} else {
	    Time t = var.getTime();
	    // Time.toString writes hh:mm:ss, the same form valueOf reads back.
	    return t.toString();
	}
    }
}
