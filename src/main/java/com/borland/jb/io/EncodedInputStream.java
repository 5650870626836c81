/*
 * Decodes bytes from a stream with a sun.io ByteToCharConverter into a char buffer, then reads
 * characters from it, turning a backslash-u escape into one character and a doubled backslash into
 * one backslash. read, readChar and fillBuffer share pos and limit. unread stores one character
 * and moves pos to limit, so the next read or readChar returns it before any refill. The char
 * buffer is sized by the converter's maximum chars per byte, so converting a full byte buffer
 * fits.
 */
package com.borland.jb.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;

public class EncodedInputStream extends SimpleCharInputStream {
  static private final int DEFAULT_BUFFER_SIZE = 2048;
  private byte lastByte;
  private ByteToCharConverter converter;
  private int savedPos;
  private int pendingChar;
  private int pos;
  private int curChar;
  private int limit;
  private char charBuffer[];
  private byte byteBuffer[];
  private InputStream source;

  public void close() throws IOException {
    source.close();
    }

  public void unread(int c) throws IOException {
    pendingChar = c;
    savedPos = pos;
    pos = limit;
    }

  public int read() throws IOException {
    if (++pos < limit) {
      curChar = charBuffer[pos];
      if (curChar == '\\') {
        curChar = readChar();
        if (curChar == '\\')
          return curChar;
        if (curChar == 'u') { //consume the u
          int accumulator = 0;
          for (int i = 0; i < 4; i++) {
            curChar = readChar();
            switch (curChar) {
              case '0':
              case '1':
              case '2':
              case '3':
              case '4':
              case '5':
              case '6':
              case '7':
              case '8':
              case '9':
                accumulator = (accumulator << 4) + curChar-'0';
                break;
              case 'a':
              case 'b':
              case 'c':
              case 'd':
              case 'e':
              case 'f':
                accumulator = (accumulator << 4) + 10 + curChar - 'a';
                break;
              case 'A':
              case 'B':
              case 'C':
              case 'D':
              case 'E':
              case 'F':
                accumulator = (accumulator << 4) + 10 + curChar - 'A';
                break;
              default:
                return accumulator;
              }
            }
          return accumulator;
          }
        pos--; //must be unescaped \ so push back to peek at rest
        return '\\';
        }
      return curChar;
      }
    else {
      // A character parked by unread is returned before the buffer is refilled.
      if (savedPos != -1) {
        pos = savedPos;
        savedPos = -1;
        return pendingChar;
        }
      fillBuffer();
      if (pos < limit)
        return read();
      else
        return -1;
      }
    }

  private int readChar() throws IOException {
    if (++pos < limit) {
      // Masked to 0..0xffff; at end of data -1 is returned, which the hex loop in read treats as a
      // non-hex character.
      curChar = charBuffer[pos] & 0xffff;
      return curChar;
      }
    else {
      if (savedPos != -1) {
        pos = savedPos;
        savedPos = -1;
        return pendingChar;
        }
      fillBuffer();
      if (pos < limit)
        return readChar();
      else
        return -1;
      }
    }

  private final void fillBuffer() throws IOException {
    pos = -1;
    // Reads at most length-1 bytes, leaving room for the byte shifted in by the retry below.
    int fill = source.read(byteBuffer, 0, byteBuffer.length-1);
    if (fill <= 0)
      limit = pos;
    else {
      try {
        limit = converter.convert(byteBuffer, 0, fill, charBuffer, 0, charBuffer.length);
        lastByte = byteBuffer[fill - 1];
        }
      catch (ArrayIndexOutOfBoundsException e) {
        converter.reset();
        System.arraycopy(byteBuffer, 0, byteBuffer, 1, fill++);
        byteBuffer[0] = lastByte;
        limit = converter.convert(byteBuffer, 0, fill, charBuffer, 0, charBuffer.length);
        }
      // A non-empty fill that yields no characters also leaves limit at -1, which read and
      // readChar report as end of stream.
      if (limit <= 0)
        limit = pos;
      }
    }

  public EncodedInputStream(InputStream source, String encoding) throws UnsupportedEncodingException {
    this(source, encoding, DEFAULT_BUFFER_SIZE);
  }

  public EncodedInputStream(InputStream source, String encoding, int bufferSize) throws UnsupportedEncodingException {
    this.source = source;
    converter = ByteToCharConverter.getConverter(encoding);
    pos = -1;
    savedPos = -1;
    byteBuffer = new byte[bufferSize];
    charBuffer = new char[bufferSize*converter.getMaxCharsPerByte()];
    }
  }
