package com.borland.dx.dataset;

public class ForeignKeyDescriptor implements Cloneable {
  /**
   * When the reference is set itself, a separate DataSetView over it is returned, so that set's
   * own sort is never changed here. The sort is replaced only when reference has an index in the
   * wanted order and the current sort is absent or not equivalent; close() runs before setSort.
   */
  DataSet resolveView (StorageDataSet set, Store s, String[] keyColumns) {
    StorageDataSet reference = resolveTarget(set, s);
    DataSet result = reference;
    SortDescriptor wantedOrder = createSort(keyColumns);
    reference.open();
    if (reference == set) {
      result = new DataSetView();
      ((DataSetView) result).setStorageDataSet(reference);
    }
    if (reference.hasIndex(wantedOrder, null)) {
      SortDescriptor currentOrder = result.getSort();
      if (currentOrder == null || !currentOrder.isEquivalentTo(wantedOrder)) {
        result.close();
        result.setSort(wantedOrder);
      }
    }
    result.open();
    return result;
  }
  /**
   * Creates a sort descriptor over the given column names.
   */
  final SortDescriptor createSort(String[] columns) {
    return new SortDescriptor(null, columns, null, null, 96);
  }
  StorageDataSet resolveStorage (StorageDataSet set, Store s) {
    StorageDataSet reference = resolveTarget(set, s);
    reference.setStorageFlag(false);
    return reference;
  }
  /**
   * A descriptor whose store name matches set's gets set itself, which is not cached. Otherwise a
   * new reference data set is built on store s and kept in referenceDataSet for later calls.
   * Without a store name, referenceDataSet is returned as it is.
   */
  private StorageDataSet resolveTarget(StorageDataSet set, Store s) {
    StorageDataSet reference = referenceDataSet;
    if ((reference == null || reference.getStore() != s) && storeName != null) {
      if (storeName.equals(set.getStoreName())) {   // is this referring to this table?
        return set;
      }
      reference = new StorageDataSet();
      reference.setStoreName(storeName);
      reference.setStore(s);
      referenceDataSet = reference;
    }
    return reference;
  }
  /**
   * Compares two foreign key descriptors.
   */
  public final boolean equals (Object obj){
    ForeignKeyDescriptor desc;
    if (obj != this) {
      desc = (ForeignKeyDescriptor) obj;
      // Two different non-null reference data sets are compared only by store names; the column
      // names are then not checked.
      if (referenceDataSet != desc.referenceDataSet &&
          referenceDataSet != null && desc.referenceDataSet != null) {
        if (!referenceDataSet.getStoreName().equals(desc.referenceDataSet.getStoreName()))
          return false;
        if (storeName != null && desc.storeName != null)
          return storeName.equals(desc.storeName);
        return false;
      }
      if (!sameNames(referenceColumnNames, desc.referenceColumnNames))
        return false;
      if (!sameNames(columnNames, desc.columnNames))
        return false;
    }
    return true;
  }
  /**
   * Names are compared in order and case-sensitively; arrays of different length are never equal.
   */
  private final boolean sameNames(String[] s1, String[] s2) {
    if (s1.length != s2.length)
      return false;
    for (int i = 0 ; i < s1.length ; i++) {
      if (!s1[i].equals(s2[i]))
        return false;
    }
    return true;
  }
  /**
   * The copy is shallow, so the name arrays and the reference data set are shared with the
   * original. Null is returned only if cloning fails.
   */
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException cnse) {
    }
    return null;
  }
  /**
   * The local and reference column arrays swap places, and they are shared with this descriptor,
   * not copied.
   */
  public final ForeignKeyDescriptor withStorage (StorageDataSet set) {
    ForeignKeyDescriptor clone = (ForeignKeyDescriptor) clone();
    // note - because this is the reciprocal, the local table is now the reference table
    clone.referenceColumnNames = columnNames;
    clone.columnNames = referenceColumnNames;
    clone.referenceDataSet = set;
    // the store name follows the new reference data set
    clone.storeName = set.getStoreName();
    return clone;
  }
  /**
   * Each descriptor is cloned, so the result shares no descriptor objects with a, but the
   * descriptors still share their name arrays.
   */
  static final ForeignKeyDescriptor[] cloneAll(ForeignKeyDescriptor[] a) {
    ForeignKeyDescriptor[] clone;
    try {
      clone = (ForeignKeyDescriptor[]) a.clone ();
      for (int i = 0; i < a.length ; i++)
        clone[i] = (ForeignKeyDescriptor) a[i].clone();
    } catch (Throwable t) {
      throw t;
    }
    return clone;
  }
  public String[] columnNames;
  public String[] referenceColumnNames;
  public int keyType;
  public StorageDataSet referenceDataSet;
  public String storeName;
  public String label;
}
