/*
 * Declares no members. ItemEditMaskRegion implements it only as a type marker.
 */
package com.borland.dx.text;

public interface ItemEditMaskRegionChar
{
}
