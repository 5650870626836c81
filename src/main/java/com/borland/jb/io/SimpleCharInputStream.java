/*
 * Base for character streams that read one character at a time with one-character pushback, adding
 * readLine on top of read and unread.
 */
package com.borland.jb.io;

import java.io.IOException;

/**
 * Character input stream that can read lines and
 * push back a single character with "unread".
 */
public abstract class SimpleCharInputStream {
  private int capacity;
  private char []chars;

  public String readLine() throws IOException {
    int ch;
    int units = 0;
    while (true) {
      ch = read();
      if (ch == -1)
        if (units == 0)
          return null;
        else
          return new String(chars, 0, units);
      // A carriage return followed by anything but a newline pushes that character back, so \r, \n
      // and \r\n each end one line.
      if (ch == '\r' || ch == '\n') {
        if (ch == '\r') {
          int ch2 = read();
          if (ch2 != '\n')
            unread(ch2);
          }
        return new String(chars, 0, units);
        }
      // The line buffer grows by 128 characters when full and is kept between calls.
      if (units >= capacity) {
        char tmp[] = new char[capacity + 128];
        System.arraycopy(chars, 0, tmp, 0, units);
        chars = tmp;
        capacity = chars.length;
        }
      chars[units++] = (char)ch;
      }
    }

  public abstract void close() throws IOException;
  public abstract void unread(int c) throws IOException;
  public abstract int read() throws IOException;

  public SimpleCharInputStream() {
    chars = new char[0];
    capacity = 0;
    }
  }
