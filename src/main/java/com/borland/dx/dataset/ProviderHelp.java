package com.borland.dx.dataset;

/**
* This is a helper class providing the methods
* accessible only in the dataset package.
*/

public class ProviderHelp {
	/**
	 * The field is used directly when it is set, and getStorageDataSet() is called only when it is
	 * null. A null dataset throws NullPointerException.
	 */
	public static final StorageDataSet toStorageDataSet(DataSet dataset) {
		if (dataset.storage != null) {
			return dataset.storage;
		} else {
			return dataset.getStorageDataSet();
		}
	}

    public static final int getRowCount(StorageDataSet set) {
		return set.getInternalRowCount();
	}

	public static final void setStorageFlag(StorageDataSet set, boolean flag) {
		set.setStorageFlag(flag);
	}

	public static final boolean isReadOnly(StorageDataSet set) {
		// Read-only status is taken from the storage column list of the set.
		ColumnList columnList = set.getStorageColumnList();
		return columnList.isReadOnly();
	}

	public static final void setEditable(StorageDataSet set, boolean flag) {
		set.setEditable(flag);
	}

	public static final boolean hasChanges(StorageDataSet set) {
		return set.hasChanges();
	}

	public static final int[] resolveColumns(StorageDataSet set, Column[] cols, boolean merge, boolean noMasters) {
		return set.resolveColumns(cols, merge, noMasters);
	}

	public static final void refreshStorage(StorageDataSet set) {
		set.refreshStorage();
	}

	public static final void resetStorage(StorageDataSet set) {
		set.resetStorage();
	}

	/** A memory store keeps a stream as given, so a JDBC stream must be read before the cursor moves on. */
	public static final boolean needsBufferedStreams(StorageDataSet set) {
		return set.getStore() instanceof com.borland.dx.memorystore.MemoryStore;
	}

}
