/*
 * Per-listener callback for EventMulticaster.dispatchWithExceptions; a thrown exception stops the
 * dispatch.
 */
package com.borland.jb.util;

import java.util.EventListener;

public interface ExceptionDispatch {
  void dispatch(EventListener listener) throws Exception;
}
