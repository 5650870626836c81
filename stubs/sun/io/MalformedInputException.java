/*
 * Stand-in for the JDK's former sun.io.MalformedInputException, which today's JDK no longer has:
 * thrown by CharToByteConverter when a char sequence cannot be encoded at all.
 */
package sun.io;

import java.io.CharConversionException;

public class MalformedInputException extends CharConversionException {
}
