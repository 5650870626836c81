package com.borland.dx.dataset;

/**
 * Looks up values for a lookup column in the pick list data set of its descriptor.
 */

class PickListLookup {
  private PickListDescriptor descriptor;
  private DataRow searchRow;
  private DataRow lookupRow;
  private DataRow destinationRow;
  private DataRow pickListRow;
  private String[] destinationColumns;
  private String[] pickListColumns;
  private Column lookupColumn;
  private int displayColumnOrdinal;
  private DataSet pickListDataSet;
  private DataSet destinationDataSet;
  boolean calculated;

  /**
   * Looks up the value on the display column and copies the matching pick list row
   * into the data set.
   */
  final void lookup(DataSet dataSet, Variant theValue) {
    // Runs on every call so that rows whose data set columns changed are rebuilt.
    initialize(); // make sure all lookupLocate info is up to date
    // The search and lookup rows are built on first use and rebuilt when hasSameColumns fails.
    if ( searchRow == null || !searchRow.hasSameColumns(dataSet)) {
      // just search on the displayColumn
      searchRow = new DataRow(pickListDataSet,
                              pickListDataSet.getColumn(displayColumnOrdinal).getColumnName());
      lookupRow = new DataRow(pickListDataSet, pickListColumns);
    }
    searchRow.setVariant(0, theValue);

    // When no match is found, dataSet is left unchanged.
    if (pickListDataSet.locateRow(searchRow, lookupRow, 32)) {
      ReadRow.copyColumns(pickListColumns, lookupRow, destinationColumns,
                          dataSet);
    } // copy non-primary key into dataSet
  }

  void lookupFromRow(ReadRow sourceRow, Variant variant) {
    initialize();
    ReadRow.copyColumns(destinationColumns, sourceRow, pickListColumns, pickListRow);
    // Cleared before the lookup, so the previous value is not passed in.
    variant.setUnassignedNull();
    pickListDataSet.storage.lookup(pickListDataSet, pickListRow.columnList.getColumnOrdinals(), pickListRow, displayColumnOrdinal, variant, 32);
  }

  void lookupAtRow(DataSet dataSet, int row, Variant variant) {
    initialize();
    // Reads the given row, then copies its key columns into pickListRow as search values.
    for (int i = 0; i < destinationColumns.length; i++)
      dataSet.fetchVariantByName(destinationColumns[i], row, destinationRow.getVariantByName(destinationColumns[i]));
    ReadRow.copyColumns(destinationColumns, destinationRow, pickListColumns, pickListRow);
    variant.setUnassignedNull();
    pickListDataSet.storage.lookup(pickListDataSet, pickListRow.columnList.getColumnOrdinals(), pickListRow, displayColumnOrdinal, variant, 32);
  }

  private final void initialize() {
    // one time only initialize
    if (destinationColumns == null) {
      destinationColumns = descriptor.getDestinationColumns(); // just reading
      pickListColumns = descriptor.getPickListColumns(); // just reading
      pickListDataSet = descriptor.getPickListDataSet(); // just reading
      pickListDataSet.open();
      pickListRow = new DataRow(pickListDataSet, pickListColumns);
      destinationRow = new DataRow(destinationDataSet, destinationColumns);

      Column displayColumn;
      displayColumn = pickListDataSet.getColumnByName(descriptor.
          getLookupDisplayColumn());
      displayColumnOrdinal = displayColumn.getOrdinal();
    }
    // rebuild the rows if the columns of their data sets changed
    if (!pickListRow.hasSameColumns(pickListDataSet)) {
      pickListRow = new DataRow(pickListDataSet, pickListColumns);
    }
    if (!destinationRow.hasSameColumns(destinationDataSet)) {
      destinationRow = new DataRow(destinationDataSet, destinationColumns);
    }
    // Opened on every call, not only during the first setup.
    pickListDataSet.open();
  }

  /**
   * Constructs a lookup for the given column of the destination data set.
   */
  PickListLookup(StorageDataSet destinationDataSet, Column lookupColumn, PickListDescriptor descriptor) {
    this.descriptor = descriptor;
    this.lookupColumn = lookupColumn;
    this.destinationDataSet = destinationDataSet;
    calculated = (lookupColumn.getCalcType() == 3);
  }
}
