package com.borland.dx.dataset;

import java.util.EventListener;

/**
 * Listeners in the order they were added. A chain is not changed: adding and removing return a
 * new chain, so a chain being walked stays as it was.
 */
class ListenerChain {
  private final EventListener listener;
  private final ListenerChain next;

  private ListenerChain(EventListener listener, ListenerChain next) {
    this.listener = listener;
    this.next = next;
  }

  static ListenerChain addListener(ListenerChain chain, EventListener listener) {
    return chain == null ? new ListenerChain(listener, null)
        : new ListenerChain(chain.listener, addListener(chain.next, listener));
  }

  static ListenerChain removeListener(ListenerChain chain, EventListener listener) {
    if (chain == null) {
      return null;
    }
    return chain.listener == listener ? chain.next
        : new ListenerChain(chain.listener, removeListener(chain.next, listener));
  }

  final void forEachListener(ListenerVisitor visitor) {
    for (ListenerChain c = this; c != null; c = c.next) {
      visitor.visit(c.listener);
    }
  }
}
