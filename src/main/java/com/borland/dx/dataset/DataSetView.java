package com.borland.dx.dataset;

public class DataSetView extends DataSet {
  int[] a_11 () {
    return c_3.a_11 ();
  }
  synchronized void attachStorage (StorageDataSet set) {
    L ();
    c_3 = set;
  }
  /**
   * Moving to a different storage first runs c(14, 17) and clears a. Setting the same storage
   * again skips that step.
   */
  public synchronized void setStorageDataSet (StorageDataSet s) {
    L ();
    if (a != null && a != s) {
      c (14, 17);
      a = null;
    }
    c_3 = s;
  }
  public final MasterLinkDescriptor getMasterLink() {
    StorageDataSet set = getStorageDataSet ();
    // When the storage exists and l_2() holds, the storage's link wins over this view's own.
    if (set != null && set.l_2 ())
      return set.getMasterLink();
    return super.getMasterLink ();
  }
  public synchronized void setMasterLink (MasterLinkDescriptor m) {
    if (m != null) {
      // A null link always passes. A link whose a() is true is refused unless there is no storage,
      // or the storage has l_2() true and m accepts the storage's link.
      if (m.a()) {
        StorageDataSet set = getStorageDataSet ();
        if (set != null && (!set.l_2 () || !m.a(set.getMasterLink())))
          DataSetException.failNotAllowed();
      }
    }
    super.setMasterLink(m);
  }
  private static final long serialVersionUID2 = 1L;
}
