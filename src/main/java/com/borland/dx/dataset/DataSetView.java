package com.borland.dx.dataset;

public class DataSetView extends DataSet {
  int[] getColumnIndexes () {
    return storage.getColumnIndexes ();
  }
  synchronized void attachStorage (StorageDataSet set) {
    checkClosed ();
    storage = set;
  }
  /**
   * Moving to a different storage first resets the display size to 14, 17 and clears
   * pendingStorage. Setting the same storage again skips that step.
   */
  public synchronized void setStorageDataSet (StorageDataSet s) {
    checkClosed ();
    if (pendingStorage != null && pendingStorage != s) {
      setDisplaySize (14, 17);
      pendingStorage = null;
    }
    storage = s;
  }
  public final MasterLinkDescriptor getMasterLink() {
    StorageDataSet set = getStorageDataSet ();
    // When the storage exists and its master link is active, the storage's link wins over this
    // view's own.
    if (set != null && set.isMasterLinkActive ())
      return set.getMasterLink();
    return super.getMasterLink ();
  }
  public synchronized void setMasterLink (MasterLinkDescriptor m) {
    if (m != null) {
      // A null link always passes. A link with sorted links is refused unless there is no storage,
      // or the storage's master link is active and has the same links as m.
      if (m.getSortedLinks()) {
        StorageDataSet set = getStorageDataSet ();
        if (set != null && (!set.isMasterLinkActive () || !m.sameLinks(set.getMasterLink())))
          DataSetException.failNotAllowed();
      }
    }
    super.setMasterLink(m);
  }
  private static final long serialVersionUID2 = 1L;
}
