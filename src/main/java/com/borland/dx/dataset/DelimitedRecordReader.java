package com.borland.dx.dataset;

import com.borland.jb.io.SimpleCharInputStream;

import java.io.IOException;

/**
 * Reads the fields of separated records one at a time. A field that starts with the delimiter is
 * quoted: it runs to the next single delimiter, a doubled delimiter standing for one, and may hold
 * separators and line ends.
 */
class DelimitedRecordReader {
  /** The chars of the field last read, the first length of them. */
  char[] buffer = new char[64];
  int length;
  /** True when the field last read was quoted, so an empty one is an empty value, not null. */
  boolean quoted;
  private SimpleCharInputStream in;
  private char separator;
  private char delimiter;

  DelimitedRecordReader(SimpleCharInputStream in, char separator, char delimiter) {
    this.in = in;
    this.separator = separator;
    this.delimiter = delimiter;
  }

  /**
   * Reads the next field; returns 0 when a separator ends it, -2 when the end of a record does and
   * -1 at the end of the input.
   */
  int readField() throws IOException {
    length = 0;
    int c = in.read();
    quoted = delimiter != 0 && c == delimiter;
    if (quoted) {
      while ((c = in.read()) != -1 && (c != delimiter || (c = in.read()) == delimiter))
        append(c);
    }
    while (true) {
      if (c == -1)
        return -1;
      if (c == separator)
        return 0;
      if (c == '\r' || c == '\n') {
        if (c == '\r' && (c = in.read()) != '\n' && c != -1)
          in.unread(c);
        return -2;
      }
      append(c);
      c = in.read();
    }
  }

  private void append(int c) {
    if (length == buffer.length) {
      char[] grown = new char[length * 2];
      System.arraycopy(buffer, 0, grown, 0, length);
      buffer = grown;
    }
    buffer[length++] = (char)c;
  }

  void close() throws IOException {
    in.close();
  }
}
