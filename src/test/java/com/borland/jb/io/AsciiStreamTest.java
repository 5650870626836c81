/*
 * Checks that AsciiOutputStream and AsciiInputStream round-trip a line with non-ASCII characters
 * and a literal backslash-u. Also checks that InputStreamToByteArray keeps reading until the end
 * of the stream.
 */
package com.borland.jb.io;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.SequenceInputStream;
import org.junit.Test;

public class AsciiStreamTest {
  @Test
  public void nonAsciiLineReadsBackEqual() throws Exception {
    String line = "M\u00fcller;F;30 \u0141\\u";
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    AsciiOutputStream out = new AsciiOutputStream(bytes, 4);
    out.write(line);
    out.newLine();
    out.close();
    AsciiInputStream in = new AsciiInputStream(new ByteArrayInputStream(bytes.toByteArray()), 4);
    assertEquals(line, in.readLine());
  }

  @Test
  public void streamIsReadToItsEnd() throws Exception {
    // A SequenceInputStream's array read returns bytes from one part at a time, so a single read
    // yields only ab. Getting abcd requires reading until end of stream.
    SequenceInputStream parts = new SequenceInputStream(new ByteArrayInputStream("ab".getBytes()),
        new ByteArrayInputStream("cd".getBytes()));
    assertEquals("abcd", new String(InputStreamToByteArray.toByteArray(parts)));
  }
}
