package com.borland.dx.sql.dataset;

import java.sql.Connection;
import java.util.Vector;

/**
 * One list shared by the whole process, guarded by the class lock, lets several users share one
 * open connection per matching descriptor.
 */
public class DesignerConnectionCache
{
  private CacheShutdownHook shutdownHook;

  Connection connection; // the cached connection.
  int refCount; // #users currently sharing this connection.

  ConnectionDescriptor descriptor; // the descriptor of this connection.


  /**
   * The finally block runs even when removal throws, so the hook's link to this cache is always
   * cleared, its thread started and the field reset.
   */
  private final void releaseShutdownHook() {
    if (shutdownHook != null) {
      try {
        Runtime.getRuntime().removeShutdownHook(shutdownHook);
      } catch (Throwable t) {
        return;
      } finally {
        shutdownHook.cache = null;
        shutdownHook.start();
        shutdownHook = null;
      }
    }
  }

  private final void installShutdownHook() {
    try {
      // The hook is created before it is registered. If registering throws, the release path
      // clears it.
      shutdownHook = new CacheShutdownHook(this);
      Runtime.getRuntime().addShutdownHook(shutdownHook);
    } catch (Throwable t) {
      // Registering the hook may fail; release it in that case.
      releaseShutdownHook();
    }
  }

  // Static portion
  private static Vector caches = new Vector();

  /**
   * Closes every cached connection and empties the cache.
   */
  public static synchronized void closeAll() {
    // Every connection is closed whatever its count. A failing close is ignored so the rest still
    // close.
    for (int c=0; c < caches.size(); c++) {
      try {
        DesignerConnectionCache designerCache = (DesignerConnectionCache) caches.elementAt(c);
        designerCache.connection.close();
      } catch (Exception e) {
      }
    }
    // Dropped entries no longer count, so a later release of one of their connections returns
    // true.
    caches = new Vector();
  }

  /**
   * Release a reference to a connection.
   * @return true if the connection is no longer shared through the cache
   * @see java.sql.Connection
   */
  static synchronized boolean release(Connection connection) {
    // Matches by identity. An unknown connection returns true. Example: register (count 1),
    // getConnection (2), release gives false (1), release gives true (0, entry removed).
    for (int c=0; c < caches.size(); c++) {
      DesignerConnectionCache cache = (DesignerConnectionCache) caches.elementAt(c);
      if (connection == cache.connection) {
        if ( --cache.refCount <= 0) {
          caches.removeElementAt(c);
          return true;
        } else {
          return false;
        }
      }
    }
    return true;
  }


  // returns a cached connection matching the descriptor and adds a reference to it, or null.
  public static synchronized Connection getConnection(ConnectionDescriptor descriptor) {
    if (descriptor == null) return null;

    for (int c=0; c < caches.size(); c++) {
      DesignerConnectionCache cache = (DesignerConnectionCache) caches.elementAt(c);
      // The first match wins. A cached descriptor with a null URL, user, password or driver never
      // matches.
      if (cache.descriptor.matchesDescriptor(descriptor)) {
        cache.refCount++;
        return cache.connection;
      }
    }
    return null;
  }

  // put a new connection in the cache to be shared.
  static synchronized void register(ConnectionDescriptor descriptor, Connection connection) {
    // Nulls are ignored and duplicates are not checked, so an equal descriptor adds a second
    // entry.
    if (descriptor != null && connection != null) {
      DesignerConnectionCache cache = new DesignerConnectionCache(descriptor, connection);
      caches.addElement(cache);
    }
  }

  // Instance portion
  public DesignerConnectionCache(ConnectionDescriptor descriptor, Connection connection) {
    this.descriptor = descriptor;
    this.connection = connection;
    // The one who registers counts as the first user.
    refCount = 1;
    installShutdownHook();
  }
}
