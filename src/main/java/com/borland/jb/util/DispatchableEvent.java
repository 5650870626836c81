/*
 * Event base class whose subclasses deliver themselves to one listener through dispatchTo;
 * EventMulticaster.fire calls it once per registered listener. Exceptions met along the way can be
 * collected on the event, in an ExceptionChain that is created on first use.
 */
package com.borland.jb.util;

import java.util.EventListener;
import java.util.EventObject;

public abstract class DispatchableEvent extends EventObject {
  private ExceptionChain exceptionChain;

  public abstract void dispatchTo(EventListener listener);

  /**
   * Subclasses override this to fill the brackets of toString; the default gives output such as
   * "FooEvent[]".
   */
  protected String describe() {
    return "";
  }

  public String toString() {
    String fullName = this.getClass().getName();
    // The package is stripped: "com.x.FooEvent" prints as "FooEvent[...]".
    String simpleName = fullName.substring(fullName.lastIndexOf('.') + 1);
    String description = this.describe();
    return simpleName + "[" + description + "]";
  }

  public ExceptionChain getExceptionChain() {
    return this.exceptionChain;
  }

  public void recordException(Exception exception) {
    if (this.exceptionChain == null) {
      this.exceptionChain = new ExceptionChain();
    }

    this.exceptionChain.append(exception);
  }

  public DispatchableEvent(Object source) {
    super(source);
  }
}
