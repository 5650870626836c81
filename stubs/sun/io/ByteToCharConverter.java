/*
 * Stand-in for the JDK's former sun.io.ByteToCharConverter, which today's JDK no longer has:
 * decodes bytes of a named encoding to chars through java.nio.charset. Bytes of a char split over
 * two calls are kept and decoded with the next call.
 */
package sun.io;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;

public class ByteToCharConverter {
  private final CharsetDecoder decoder;
  private byte[] left = new byte[0];

  private ByteToCharConverter(CharsetDecoder decoder) {
    this.decoder = decoder.onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
  }

  public static ByteToCharConverter getConverter(String encoding) throws UnsupportedEncodingException {
    try {
      return new ByteToCharConverter(Charset.forName(encoding).newDecoder());
    }
    catch (IllegalArgumentException e) {
      throw new UnsupportedEncodingException(encoding);
    }
  }

  public int getMaxCharsPerByte() {
    return (int)Math.ceil(decoder.maxCharsPerByte());
  }

  /**
   * Decodes input[inStart..inEnd) into output from outStart, up to outEnd; returns the number of
   * chars written.
   */
  public int convert(byte[] input, int inStart, int inEnd, char[] output, int outStart, int outEnd) {
    ByteBuffer in = ByteBuffer.allocate(left.length + inEnd - inStart);
    in.put(left).put(input, inStart, inEnd - inStart).flip();
    CharBuffer out = CharBuffer.wrap(output, outStart, outEnd - outStart);
    decoder.decode(in, out, false);
    left = new byte[in.remaining()];
    in.get(left);
    return out.position() - outStart;
  }

  public void reset() {
    decoder.reset();
    left = new byte[0];
  }
}
