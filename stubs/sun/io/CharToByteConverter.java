/*
 * Stand-in for the JDK's former sun.io.CharToByteConverter, which today's JDK no longer has:
 * encodes chars to bytes of a named encoding through java.nio.charset.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CoderResult;
import java.nio.charset.CodingErrorAction;

public class CharToByteConverter {
  private final CharsetEncoder encoder;

  private CharToByteConverter(CharsetEncoder encoder) {
    this.encoder = encoder;
  }

  public static CharToByteConverter getConverter(String encoding) throws UnsupportedEncodingException {
    try {
      return new CharToByteConverter(Charset.forName(encoding).newEncoder());
    }
    catch (IllegalArgumentException e) {
      throw new UnsupportedEncodingException(encoding);
    }
  }

  /**
   * With substitution on, a char the encoding lacks is written as the encoding's replacement bytes;
   * with it off, convert throws UnknownCharacterException.
   */
  public void setSubstitutionMode(boolean substitute) {
    encoder.onUnmappableCharacter(substitute ? CodingErrorAction.REPLACE : CodingErrorAction.REPORT);
  }

  public int getMaxBytesPerChar() {
    return (int)Math.ceil(encoder.maxBytesPerChar());
  }

  /**
   * Encodes input[inStart..inEnd) into output from outStart, up to outEnd; returns the number of
   * bytes written.
   */
  public int convert(char[] input, int inStart, int inEnd, byte[] output, int outStart, int outEnd)
      throws MalformedInputException, UnknownCharacterException {
    ByteBuffer out = ByteBuffer.wrap(output, outStart, outEnd - outStart);
    CoderResult r = encoder.reset().encode(CharBuffer.wrap(input, inStart, inEnd - inStart), out, true);
    if (r.isUnmappable())
      throw new UnknownCharacterException();
    if (r.isMalformed())
      throw new MalformedInputException();
    return out.position() - outStart;
  }
}
