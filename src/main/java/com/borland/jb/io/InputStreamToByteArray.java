package com.borland.jb.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InputStreamToByteArray extends ByteArrayInputStream {

  static public byte[] toByteArray(InputStream src) throws IOException {
    // Returns the whole backing array, ignoring offset, length and read position.
    if (src instanceof InputStreamToByteArray)
      return ((InputStreamToByteArray)src).getBytes();
    // Reads to the end of the stream, so an empty stream gives an empty array.
    return src.readAllBytes();
    }

  public byte[] getBytes() {
    return buf;
    }

  public InputStreamToByteArray(byte[] buffer, int offset, int length) {
    super(buffer, offset, length);
    }
  
  public InputStreamToByteArray(byte[] buffer) {
    super(buffer);
    }
  }
