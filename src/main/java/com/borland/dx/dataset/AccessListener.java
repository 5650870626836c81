/*
 * Receives AccessEvent notifications through accessChanged, which AccessEvent.dispatchTo calls.
 */
package com.borland.dx.dataset;

import java.util.EventListener;

public interface AccessListener
    extends EventListener {
  void accessChanged(AccessEvent event);
}
