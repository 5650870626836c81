/*
 * Carries a before- or after-navigation notice to MasterNavigateListeners. Listeners are reached
 * through visit, which calls onBeforeNavigate or onAfterNavigate by navigateType. dispatchTo does
 * nothing, and any other type value reaches neither method.
 */
package com.borland.dx.dataset;

import com.borland.jb.util.DispatchableEvent;

/**
 * A type of event fired when a master datasource is navigated for the
 * detail dataset.
 */

public class MasterNavigateEvent
    extends DispatchableEvent implements ListenerVisitor {

  public void dispatchTo(java.util.EventListener l) {
  }

  boolean reverse;
  int navigateType;

  public static final int NAVIGATE_AFTER = 2;
  public static final int NAVIGATE_BEFORE = 1;

  public void visit(java.util.EventListener l) {
    switch (this.navigateType) {
      case NAVIGATE_BEFORE:
        ( (MasterNavigateListener) l).onBeforeNavigate(this);
        break;
      case NAVIGATE_AFTER:
        ( (MasterNavigateListener) l).onAfterNavigate(this);
        break;
    }
  }

  public MasterNavigateEvent(Object source, boolean reverse, int navigateType) {
    super(source);
    this.navigateType = navigateType;
    this.reverse = reverse;
  }

}
