package com.borland.dbswing;

/**
 * Holder of this package's localized Swing texts. The tree has no message table for them, so
 * creating it leaves the Swing defaults in place.
 */
public class IntlSwingSupport {
}
