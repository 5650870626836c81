/*
 * Reads bytes from a stream through a buffer as characters, decoding a backslash-u escape with up
 * to four hex digits into one character and a doubled backslash into one backslash. read and
 * readByte share pos and limit with fillBuffer. unread parks one character by moving pos to limit,
 * so the next read returns it and restores the saved position.
 */
package com.borland.jb.io;

import java.io.IOException;
import java.io.InputStream;

public class AsciiInputStream extends SimpleCharInputStream {
  private int savedPos;
  private int pendingChar;
  private int pos;
  private int curChar;
  private int limit;
  private byte buffer[];
  private InputStream source;

  public void close() throws IOException {
    source.close();
    }

  public void unread(int c) throws IOException {
    // Setting pos to limit sends the next read into its refill branch, where savedPos is checked
    // before any fill.
    pendingChar = c;
    savedPos = pos;
    pos = limit;
    }

  private int readByte() throws IOException {
    if (++pos < limit)
      return buffer[pos] & 0xff;
    fillBuffer();
    if (pos < limit)
      return readByte();
    else
      return -1;
    }

  public int read() throws IOException {
    if (++pos < limit) {
      curChar = buffer[pos] & 0xff;
      if (curChar == '\\') {
        curChar = readByte();
        if (curChar == '\\')
          return curChar;
        if (curChar == 'u') { //consume the u
          int accumulator = 0;
          for (int i = 0; i < 4; i++) {
            curChar = readByte();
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
                // Example: digits 0, 0, e, 9 accumulate 0, 0, 14, then 14*16+9 = 233.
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
                // A non-hex character, including -1 at end of data, ends the escape early with the
                // digits seen so far and is itself consumed.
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

  private final void fillBuffer() throws IOException {
    pos = -1;
    limit = source.read(buffer, 0, buffer.length);
    // At end of stream limit becomes -1, so pos < limit fails and read returns -1.
    if (limit < 0)
      limit = pos;
    }

  public AsciiInputStream(InputStream source, int bufferSize) {
    this.source = source;
    pos = -1;
    savedPos = -1;
    buffer = new byte[bufferSize];
    }
  }
