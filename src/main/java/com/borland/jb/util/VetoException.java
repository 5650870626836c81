package com.borland.jb.util;

/**
 * Thrown by a listener to veto the event it is sent.
 */
public class VetoException extends Exception {
}
