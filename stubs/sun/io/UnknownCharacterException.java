/*
 * Stand-in for the JDK's former sun.io.UnknownCharacterException, which today's JDK no longer has:
 * thrown by CharToByteConverter when the encoding has no bytes for a char.
 */
package sun.io;

import java.io.CharConversionException;

public class UnknownCharacterException extends CharConversionException {
}
