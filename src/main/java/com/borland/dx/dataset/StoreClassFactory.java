/*
 * Marker interface with no methods; implementers only declare the type.
 */
package com.borland.dx.dataset;

public interface StoreClassFactory
{
}
