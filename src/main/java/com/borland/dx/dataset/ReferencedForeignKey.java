/*
 * Validates rows against a foreign key, both before a row change and when a proposed row is
 * compared with its old version. initialize runs first in each case. A row passes when
 * hasMatchingKey succeeds or a referenced key column in keyRow is empty. Otherwise throwInvalid is
 * called.
 */
package com.borland.dx.dataset;

/**
* This class expresses the check for a referenced foreign key.
*/

public class ReferencedForeignKey extends ForeignKeyValidator {

	private final void checkRow(ReadRow row) {
		if (hasMatchingKey(row)) {
			return;
		}
		if (hasNullKeyValue()) {
			return;
		}

		if (!matchesKeys(row)) {
			throwInvalid();
		}
	}

	/**
	 * Only a row from the master's own storage can satisfy itself, when each key column equals its
	 * referenced column in the same row; different storages always return false.
	 */
	private final boolean matchesKeys(ReadRow row) {
		if (masterDataSet.storage == this.storage) {
			for (int i = 0; i < this.descriptor.columnNames.length; i++) {
				if (!row.getVariantByName(this.descriptor.columnNames[i])
				    .equalsValue(row.getVariantByName(this.descriptor.referenceColumnNames[i]))) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Reads keyRow, not the checked row; one empty referenced column is enough to pass.
	 */
	final boolean hasNullKeyValue() {
		String[] columns = this.descriptor.referenceColumnNames;
		for (int j = 0; j < columns.length; j++) {
			if (this.keyRow.isEmpty(columns[j])) {
				return true;
			}
		}
		return false;
	}



	public void afterDelete(DataSet set) {
	}

	public void beforeRowChange(DataSet set, ReadWriteRow row) throws Exception {
		initialize();
		checkRow(row);
	}

	/**
	 * Unchanged keys return early, so edits to other columns are never rejected; unlike checkRow,
	 * there is no same-row match fallback.
	 */
	private final void checkRowChange(ReadRow oldRow, ReadRow newRow) {
		if (!keysDiffer(oldRow, newRow)) {
			return;
		}

		if (hasMatchingKey(newRow)) {
			return;
		}
		if (hasNullKeyValue()) {
			return;
		}
		throwInvalid();
	}



	public void onRowCompare(DataSet set, ReadWriteRow oldRow, ReadRow proposedDataRow) throws
	    Exception {
		initialize();
		checkRowChange(oldRow, proposedDataRow);
	}


}
