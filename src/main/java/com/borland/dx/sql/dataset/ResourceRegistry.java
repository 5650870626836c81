/*
 * Keeps objects paired with a Releaser so each can be freed alone or all together. The first five
 * pairs sit in fixed fields and later ones go into a Hashtable created on demand. register fills
 * the first empty slot in order, release finds the object and runs its Releaser, and disposeAll
 * releases every slot and then every overflow entry.
 */
package com.borland.dx.sql.dataset;

import java.util.Enumeration;
import java.util.Hashtable;

class ResourceRegistry {

  /**
   * Slots are matched by reference with ==, and a null slot counts as free; each slot's releaser
   * sits in the field with the same position.
   */
  private Object slotOne, slotTwo, slotThree, slotFour, slotFive;
  private Releaser releaserOne, releaserTwo, releaserThree, releaserFour, releaserFive;
  /**
   * Holds pairs beyond the fifth, keyed by the object itself, so lookups here use equals and
   * hashCode rather than identity.
   */
  private Hashtable overflow;

  void disposeAll() {
    if (slotOne != null) {
      // Going through release clears the slot and its releaser before the releaser runs.
      release(slotOne);
    }
    if (slotTwo != null) {
      release(slotTwo);
    }

    if (slotThree != null) {
      release(slotThree);
    }

    if (slotFour != null) {
      release(slotFour);
    }

    if (slotFive != null) {
      release(slotFive);
    }

    if (overflow != null) {
      Enumeration enumeration = overflow.elements();
      while (enumeration.hasMoreElements())
        ((Releaser) enumeration.nextElement()).release();
      // Overflow entries are released without being removed one by one, so the whole table is
      // dropped afterwards.
      overflow = null;
    }
  }

  void release(Object someObject) {
    if (slotOne == someObject) {
      slotOne = null;
      releaserOne.release();
      releaserOne = null;
    }
    else if (slotTwo == someObject) {
      slotTwo = null;
      releaserTwo.release();
      releaserTwo = null;
    }
    else if (slotThree == someObject) {
      slotThree = null;
      releaserThree.release();
      releaserThree = null;
    }
    else if (slotFour == someObject) {
      slotFour = null;
      releaserFour.release();
      releaserFour = null;
    }
    else if (slotFive == someObject) {
      slotFive = null;
      releaserFive.release();
      releaserFive = null;
    }
    else if (overflow != null) {
      // remove both finds and unregisters the entry, so a second release of the same object does
      // nothing.
      Releaser releaser = (Releaser)overflow.remove(someObject);
      if(releaser != null)
        releaser.release();
    }
  }

  /**
   * A slot freed by release is reused before the overflow table, so five register calls followed
   * by one release leave room for the next call in that slot.
   */
  void register(Object someObject, Releaser releaser) {
    if (slotOne == null) {
      slotOne = someObject;
      releaserOne = releaser;
    }
    else if (slotTwo == null) {
      slotTwo = someObject;
      releaserTwo = releaser;
    }
    else if (slotThree == null) {
      slotThree = someObject;
      releaserThree = releaser;
    }
    else if (slotFour == null) {
      slotFour = someObject;
      releaserFour = releaser;
    }
    else if (slotFive == null) {
      slotFive = someObject;
      releaserFive = releaser;
    }
    else {
      if (overflow == null)
        overflow = new Hashtable();
      overflow.put(someObject, releaser);
    }
  }

  /**
   * Returns null for an object that was never registered or has already been released.
   */
  Releaser getReleaser(Object someObject) {
    if (slotOne == someObject)
      return releaserOne;
    else if (slotTwo == someObject)
      return releaserTwo;
    else if (slotThree == someObject)
      return releaserThree;
    else if (slotFour == someObject)
      return releaserFour;
    else if (slotFive == someObject)
      return releaserFive;
    else {
      if(overflow == null)
        return null;
      return (Releaser)overflow.get(someObject);
    }
  }

}
