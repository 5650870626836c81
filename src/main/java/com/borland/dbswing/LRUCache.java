/*
 * Keeps at most maxItems key-value pairs and discards the least recently stored or fetched key
 * when full. A Hashtable holds the pairs, and a Vector orders the keys from most recent at index 0
 * to least recent at the end. put, get and setMaxItems keep the two in step.
 */
package com.borland.dbswing;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

public class LRUCache implements Serializable {

  private transient Hashtable items = new Hashtable();
  private transient Vector recentKeys = new Vector();
  private int maxItems = 25;

  public LRUCache() {
  }

  public void setMaxItems(int newMax) {
    if (newMax <= 0)
      throw new IllegalArgumentException();

    for (int i = recentKeys.size(); i > newMax; i--) {
      Object key = recentKeys.elementAt(i - 1);
      recentKeys.removeElementAt(i - 1);
      items.remove(key);
    }
    maxItems = newMax;
  }

  public int getMaxItems() {
    return maxItems;
  }

  public void put(Object key, Object value) {
    // A key already held moves to the front, so it is never listed twice.
    recentKeys.removeElement(key);
    int numItems = recentKeys.size();
    // With maxItems 3 and keys [c, b, a], putting d drops a, leaving [d, c, b].
    if (numItems >= maxItems) {
      Object lastKey = recentKeys.elementAt(numItems - 1);
      recentKeys.removeElementAt(numItems - 1);
      if (lastKey != null)
        items.remove(lastKey);
    }
    items.put(key, value);
    recentKeys.insertElementAt(key, 0);

  }

  /** The entries are not serialized, so a deserialized cache starts empty. */
  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    in.defaultReadObject();
    items = new Hashtable();
    recentKeys = new Vector();
  }

  public Object get(Object key) {
    Object value = items.get(key);
    // A miss returns null and leaves the order unchanged. Hashtable rejects null keys, so
    // get(null) throws.
    if (value != null) {
      recentKeys.removeElement(key);
      recentKeys.insertElementAt(key, 0);
    }
    return value;
  }
}
