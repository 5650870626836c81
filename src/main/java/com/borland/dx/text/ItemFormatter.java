/*
 * An abstract base for item formatters. Subclasses must supply format, which may throw
 * InvalidFormatException. The defaults return null for the format object, the pattern and the
 * special object, and give the JVM default locale.
 */
package com.borland.dx.text;

import java.text.Format;
import java.util.Locale;

public abstract class ItemFormatter
{
	public Format getFormatObj() {
		return null;
	}
	public String getPattern() {
		return null;
	}
	public abstract String format(Object value)
		throws InvalidFormatException;

	
	public Locale getLocale() {
		return Locale.getDefault();
	}
	public Object getSpecialObject(int whichTask) {
		return null;
	}	
	
	/**
	 * The FLAG values are distinct bits that can be combined with OR. The TYPE values are plain
	 * codes 1 to 5, so TYPE_LITERAL equals TYPE_NUMERIC | TYPE_ALPHA and must not be tested as
	 * bits.
	 */
	static final int FLAG_OPTIONAL			= 0x01;
	static final int FLAG_MANDATORY			= 0x02;
    static final int TYPE_NUMERIC	= 0x01;
    static final int TYPE_ALPHA		= 0x02;
    static final int TYPE_LITERAL	= 0x03;
    static final int TYPE_LETTER	= 0x04;
    static final int TYPE_DIGIT		= 0x05;
    static final char NO_CHAR 		= (char)0xFFFF;
}
