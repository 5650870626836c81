/*
 * Receives StatusLabelEvents, and statusChanged may throw VetoException.
 */
package com.borland.dbswing;

import com.borland.jb.util.VetoException;

import java.util.EventListener;

public interface StatusLabelListener extends EventListener {
  public void statusChanged(StatusLabelEvent sle) throws VetoException;
}
