/*
 * Declares no members, so it only marks a type.
 */
package com.borland.dx.text;

public interface ItemEditMaskChar
{
}
