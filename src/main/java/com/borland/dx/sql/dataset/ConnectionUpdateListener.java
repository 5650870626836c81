package com.borland.dx.sql.dataset;

import java.util.EventListener;

/**
 * The event listener interface to notify interested parties about the opening or closing of a database connection.
 */


public interface ConnectionUpdateListener extends EventListener {

  /**
   * Called before a database connection opens.
   * @param event a ConnectionUpdateEvent
   * @see ConnectionUpdateEvent
   */
  public void connectionOpening(ConnectionUpdateEvent event);

  /**
   * Called immediately after a database connection opens.
   * @param event a ConnectionUpdateEvent
   * @see ConnectionUpdateEvent
   */
  public void connectionOpened(ConnectionUpdateEvent event);

  /**
   * Called before a database connection closes.
   * @param event a ConnectionUpdateEvent
   * @see ConnectionUpdateEvent
   */
  public void connectionClosing(ConnectionUpdateEvent event) throws Exception;

  /**
   * Called immediately after a database connection closes.
   * @param event a ConnectionUpdateEvent
   * @see ConnectionUpdateEvent
   */
  public void connectionClosed(ConnectionUpdateEvent event);

}
