/*
 * Per-listener callback for EventMulticaster.dispatchVetoable; throwing VetoException stops the
 * dispatch and makes it return false.
 */
package com.borland.jb.util;

import java.util.EventListener;

public interface VetoableDispatch {
  void dispatch(EventListener listener) throws VetoException;
}
