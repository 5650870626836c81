package com.borland.dx.sql.dataset;

import java.io.InputStream;

/**
 * Tells which values of stream columns must be copied into memory.
 */
class StreamSupport {
  /**
   * True for a stream that cannot be read again (no mark/reset), so it must be buffered before
   * the cursor moves on.
   */
  static boolean isStreamable(Object o) {
    return o instanceof InputStream && !((InputStream) o).markSupported();
  }
}
