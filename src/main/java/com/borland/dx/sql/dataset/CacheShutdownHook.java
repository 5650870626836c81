package com.borland.dx.sql.dataset;

import java.sql.SQLException;

/**
 * Shutdown thread of a DesignerConnectionCache: closes its connection when the VM ends. A hook
 * whose cache was cleared does nothing.
 */
class CacheShutdownHook extends Thread {
  DesignerConnectionCache cache;

  CacheShutdownHook(DesignerConnectionCache cache) {
    this.cache = cache;
  }

  public void run() {
    DesignerConnectionCache c = cache;
    if (c != null) {
      try {
        c.connection.close();
      }
      catch (SQLException e) {
      }
    }
  }
}
