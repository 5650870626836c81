package com.borland.dx.dataset;

import java.util.Arrays;

/**
 * Base of the foreign key checks of a data set (storage). descriptor.columnNames are its key
 * columns, descriptor.referenceColumnNames the matching columns of the other data set, which
 * initialize opens as masterDataSet; descriptor.keyType holds the referential action. The data
 * set that registers a validator sets descriptor, storage and store.
 */
public class ForeignKeyValidator extends EditAdapter {
  ForeignKeyDescriptor descriptor;
  StorageDataSet storage;
  Store store;
  DataSet masterDataSet;
  /** Column indexes of the reference columns in masterDataSet. */
  int[] keyColumnOrdinals;
  /** The key last looked up, in the reference columns of masterDataSet. */
  DataRow keyRow;

  final void initialize() {
    if (masterDataSet == null) {
      String[] names = descriptor.referenceColumnNames;
      masterDataSet = descriptor.resolveView(storage, store, names);
      keyColumnOrdinals = new int[names.length];
      for (int i = 0; i < names.length; i++) {
        keyColumnOrdinals[i] = masterDataSet.getColumnIndex(names[i]);
      }
      keyRow = new DataRow(masterDataSet, names);
    }
  }

  /** True when the rows hold different values in the key columns. */
  final boolean keysDiffer(ReadRow oldRow, ReadRow newRow) {
    for (int i = 0; i < descriptor.columnNames.length; i++) {
      String name = descriptor.columnNames[i];
      if (!oldRow.getVariantByName(name).equalsValue(newRow.getVariantByName(name))) {
        return true;
      }
    }
    return false;
  }

  /** True when no key column of the row is empty. */
  final boolean isValid(ReadRow row) {
    for (int i = 0; i < descriptor.columnNames.length; i++) {
      if (row.isEmpty(descriptor.columnNames[i])) {
        return false;
      }
    }
    return true;
  }

  /** Copies the row's key into keyRow and tells whether masterDataSet has a row with it. */
  final boolean hasMatchingKey(ReadRow row) {
    ReadRow.copyColumns(descriptor.columnNames, row, descriptor.referenceColumnNames, keyRow);
    return masterDataSet.locateRow(keyRow, keyRow, 32);
  }

  final void throwInvalid() {
    ValidationException.throwInvalidKey(descriptor.label != null ? descriptor.label
                                        : Arrays.toString(descriptor.columnNames));
  }
}
