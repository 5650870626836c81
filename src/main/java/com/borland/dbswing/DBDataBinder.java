/*
 * Integer state constants idle, active and done, valued 0 to 2.
 */
package com.borland.dbswing;

public interface DBDataBinder {

  int STATE_IDLE = 0;

  int STATE_ACTIVE = 1;

  int STATE_DONE = 2;

}
