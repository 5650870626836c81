/*
 * Keeps a set of event listeners in an array and calls each one in turn. Adding or removing a
 * listener swaps in a new array under the object lock instead of editing the old one. Each
 * dispatch method reads the field once into a local and walks that snapshot, so a listener added
 * or removed during a dispatch does not change the current pass. The static add and remove helpers
 * let a caller keep the multicaster in a field that is null while nothing listens.
 */
package com.borland.jb.util;

import java.util.EventListener;

public class EventMulticaster {
  /**
   * Null when there are no listeners, never a zero-length array.
   */
  protected transient EventListener[] listeners;

  public int getListenerCount() {
    return this.listeners != null ? this.listeners.length : 0;
  }

  /**
   * Returns null once the last listener is gone, so the caller's field goes back to null.
   */
  public static final EventMulticaster remove(EventMulticaster multicaster, EventListener listener) {
    if (multicaster != null) {
      multicaster.removeListener(listener);
      if (!multicaster.hasListeners()) {
        multicaster = null;
      }
    }

    return multicaster;
  }

  public static final EventMulticaster add(EventMulticaster multicaster, EventListener listener) {
    if (multicaster == null) {
      multicaster = new EventMulticaster();
    }

    multicaster.addListener(listener);
    return multicaster;
  }

  /**
   * Matches by identity and builds an array one shorter. Removing index 1 of three copies element
   * 0, then element 2 into slot 1; removing the last index skips the second copy.
   */
  public final synchronized void removeListener(EventListener listener) {
    int index = this.indexOf(listener);
    if (index > -1) {
      if (this.listeners.length == 1) {
        this.listeners = null;
      } else {
        EventListener[] newListeners = new EventListener[this.listeners.length - 1];
        System.arraycopy(this.listeners, 0, newListeners, 0, index);
        if (index < newListeners.length) {
          System.arraycopy(this.listeners, index + 1, newListeners, index, newListeners.length - index);
        }

        this.listeners = newListeners;
      }
    }

  }

  /**
   * A listener already present by identity is ignored, and a new one goes at the end, so dispatch
   * follows registration order.
   */
  public final synchronized void addListener(EventListener listener) {
    if (this.indexOf(listener) < 0) {
      EventListener[] newListeners;
      if (this.listeners == null) {
        newListeners = new EventListener[1];
      } else {
        EventListener[] oldListeners = this.listeners;
        newListeners = new EventListener[this.listeners.length + 1];
        System.arraycopy(oldListeners, 0, newListeners, 0, oldListeners.length);
      }

      newListeners[newListeners.length - 1] = listener;
      this.listeners = newListeners;
    }

  }

  public int indexOf(EventListener listener) {
    if (this.listeners != null) {
      for(int i = 0; i < this.listeners.length; ++i) {
        if (this.listeners[i] == listener) {
          return i;
        }
      }
    }

    return -1;
  }

  /**
   * The first exception a listener throws ends the loop and propagates, so later listeners are not
   * called.
   */
  public final void dispatchWithExceptions(ExceptionDispatch dispatch) throws Exception {
    EventListener[] current = this.listeners;
    if (current != null) {
      int count = current.length;

      for(int i = 0; i < count; ++i) {
        EventListener listener = current[i];
        dispatch.dispatch(listener);
      }
    }

  }

  /**
   * Returns false on the first VetoException, after the earlier listeners have already run;
   * otherwise it returns true, including when there are no listeners.
   */
  public final boolean dispatchVetoable(VetoableDispatch dispatch) {
    EventListener[] current = this.listeners;

    try {
      if (current != null) {
        int count = current.length;

        for(int i = 0; i < count; ++i) {
          EventListener listener = current[i];
          dispatch.dispatch(listener);
        }
      }

      return true;
    } catch (VetoException e) {
      return false;
    }
  }

  public final void fire(DispatchableEvent event) {
    EventListener[] current = this.listeners;
    if (current != null) {
      int count = current.length;

      for(int i = 0; i < count; ++i) {
        EventListener listener = current[i];
        event.dispatchTo(listener);
      }
    }

  }

  public final boolean hasListeners() {
    return this.listeners != null;
  }
}
