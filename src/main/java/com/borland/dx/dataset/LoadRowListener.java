package com.borland.dx.dataset;

/**
 * Receives rows while they are being loaded.
 */

public interface LoadRowListener
    extends java.util.EventListener {
  /**
   * Called once for each row delivered during a load.
   */
  public void onLoadRow(int aborted, ReadWriteRow row);
}
