package com.borland.jb.io;

import java.io.IOException;

/**
 * Character output stream that writes strings, quoted fields and line ends.
 */
public abstract class SimpleCharOutputStream {
  public abstract void write(int c) throws IOException;
  public abstract void close() throws IOException;

  public void write(String s) throws IOException {
    for (int i = 0; i < s.length(); i++)
      write(s.charAt(i));
  }

  /**
   * Writes s between two delimiters; a delimiter inside s is doubled.
   */
  public void writeQuoted(String s, char delimiter) throws IOException {
    write(delimiter);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      if (c == delimiter)
        write(c);
      write(c);
    }
    write(delimiter);
  }

  public void newLine() throws IOException {
    write(System.lineSeparator());
  }
}
