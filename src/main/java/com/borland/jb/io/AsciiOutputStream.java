package com.borland.jb.io;

import com.borland.jb.util.Hex;

import java.io.IOException;
import java.io.OutputStream;

public class AsciiOutputStream extends SimpleCharOutputStream {
  private OutputStream out;
  private int pendingBackslashes;
  private int bufferSize;
  private int bufferPos;
  private byte buffer[];

  public void close() throws IOException {
    flush();
    out.close();
    }

  public void flush() throws IOException {
    // bufferPos is the index of the last stored byte, or bufferSize when the buffer is full
    int count = bufferPos < bufferSize ? bufferPos + 1 : bufferSize;
    if (count > 0) {
      out.write(buffer, 0, count);
      out.flush();
      // -1 means empty, so the next store goes to index 0.
      bufferPos = -1;
      }
    }

  private void writeByte(int b) throws IOException {
    if (++bufferPos < bufferSize)
      buffer[bufferPos] = (byte)b;
    else {
      flush();
      buffer[++bufferPos] = (byte)b;
      }
    }

  public void write(int c) throws IOException {
    if ((c & 0xff00) != 0) { //this is a unicode character
      writeByte('\\');
      if (pendingBackslashes > 0) { //flush the backslashes
        writeByte('\\');
        pendingBackslashes = 0;
        }
      writeByte('u');
      writeByte(Hex.DIGITS[(c>>12)&0xf]);
      writeByte(Hex.DIGITS[(c>>8)&0xf]);
      writeByte(Hex.DIGITS[(c>>4)&0xf]);
      writeByte(Hex.DIGITS[c&0xf]);
      }
    else if (c == '\\') { //issue a backslash and count so we can print two if we write an escape
      writeByte(c);
      // A second backslash adds two more, so a pair goes out as four bytes and reads back as two.
      if (++pendingBackslashes > 1) {
        writeByte(c);
        writeByte(c);
        pendingBackslashes = 0;
        }
      }
    else if (pendingBackslashes > 0) { //there are backslashes we have to flush or a special char that we need to encode
      // A lone backslash before 'u' is doubled so a reader does not take it as an escape.
      if (c == 'u') //this is an escape
        writeByte('\\'); //print one of the two backslashes (the other was already printed)
      writeByte(c);
      pendingBackslashes = 0;
      }
    else { //normal character--just print it
      // Same as writeByte, done inline for ordinary chars.
      if (++bufferPos < bufferSize)
        buffer[bufferPos] = (byte)c;
      else {
        flush();
        writeByte(c);
        }
      }
    }

  public AsciiOutputStream(OutputStream destination, int bufferSize) {
    out = destination;
    bufferPos = -1;
    this.bufferSize = bufferSize;
    buffer = new byte[bufferSize];
    }
  }
