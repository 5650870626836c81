/*
 * Encodes characters one at a time with a sun.io CharToByteConverter and writes them to a stream,
 * emitting a backslash-u escape with four hex digits for a character the encoding can't represent.
 * pendingBackslashes counts raw backslashes already written, so a literal backslash followed by
 * 'u' is written doubled and isn't read back as an escape. Nothing is buffered here; close flushes
 * and closes the destination.
 */
package com.borland.jb.io;

import com.borland.jb.util.Hex;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import sun.io.CharToByteConverter;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

public class EncodedOutputStream extends SimpleCharOutputStream {
  private int pendingBackslashes;
  private int maxBytesPerChar;
  private OutputStream out;
  private CharToByteConverter converter;
  private byte byteBuffer[];
  private char charBuffer[];

  public void close() throws IOException {
    out.flush();
    out.close();
    }

  public void write(int c) throws IOException {
    charBuffer[0] = (char)c;
    if (c == '\\') { //issue a backslash and count so we can print two if we write an escape
      out.write(c);
      // The second backslash of a pair writes two more, so two input backslashes become four
      // bytes.
      if (++pendingBackslashes > 1) {
        out.write(c);
        out.write(c);
        pendingBackslashes = 0;
        }
      }
    else if (pendingBackslashes > 0 && c == 'u') { //flush the backslashes
      out.write('\\');
      out.write(c);
      pendingBackslashes = 0;
      }
    else {
      try {
        int count = converter.convert(charBuffer, 0, 1, byteBuffer, 0, maxBytesPerChar);
        out.write(byteBuffer, 0, count);
        pendingBackslashes = 0;
        }
      catch (UnknownCharacterException e) {
        // A pending backslash is doubled before the escape so it isn't joined with it.
        if (pendingBackslashes > 0) {
          out.write('\\');
          pendingBackslashes = 0;
          }
        out.write('\\');
        out.write('u');
        out.write(Hex.DIGITS[(c>>12)&0xf]);
        out.write(Hex.DIGITS[(c>>8)&0xf]);
        out.write(Hex.DIGITS[(c>>4)&0xf]);
        out.write(Hex.DIGITS[c&0xf]);
        }
      catch (MalformedInputException e) { //write a question mark in place of the character
        pendingBackslashes = 0;
        out.write('?');
        }
      }
    }

  public EncodedOutputStream(OutputStream destination, String encoding, int bufferSize) throws UnsupportedEncodingException {
    this(destination, encoding);
    }

  public EncodedOutputStream(OutputStream destination, String encoding) throws UnsupportedEncodingException {
    out = destination;
    converter = CharToByteConverter.getConverter(encoding);
    // With substitution off, an unmappable character throws UnknownCharacterException and is
    // escaped.
    converter.setSubstitutionMode(false);
    maxBytesPerChar = converter.getMaxBytesPerChar();
    byteBuffer = new byte[maxBytesPerChar];
    charBuffer = new char[1];
    }
  }
