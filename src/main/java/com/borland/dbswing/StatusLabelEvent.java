/*
 * Carries a numeric code and a message object from a source to StatusLabelListener targets. It is
 * delivered through VetoableDispatch, and a listener's statusChanged may throw VetoException.
 */
package com.borland.dbswing;

import com.borland.jb.util.VetoException;
import com.borland.jb.util.VetoableDispatch;

import java.util.EventListener;
import java.util.EventObject;

public class StatusLabelEvent extends EventObject implements VetoableDispatch {
  public static final int CODE_0 = 0;
  public static final int CODE_1 = 1;
  public static final int CODE_2 = 2;
  public static final int CODE_3 = 3;
  public static final int CODE_4 = 4;
  public static final int CODE_5 = 5;
  public static final int CODE_6 = 6;
  public static final int CODE_7 = 7;

  private Object messageObject;
  private int code;

  public StatusLabelEvent(Object source, int code, Object messageObject) {
    super(source);
    this.code = code;
    this.messageObject = messageObject;
  }

  /**
   * Casting the target means a listener that is not a StatusLabelListener fails with
   * ClassCastException, and a VetoException from statusChanged propagates to the caller.
   */
  public void dispatch(EventListener target) throws VetoException {
    ((StatusLabelListener)target).statusChanged(this);
  }

  public final Object getMessageObject() {
    return messageObject;
  }

  public final int getCode() {
    return code;
  }


}
