package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Calls the listener method that the visitor stands for.
 */
interface ListenerVisitor {
  void visit(EventListener listener);
}
