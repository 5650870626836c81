/*
 * A Variant that also carries its column, an optional linked variant and row-editing flags.
 * updateColumn copies its value into the linked variant between the column's beforeChange and
 * afterChange calls.
 */
package com.borland.dx.dataset;

public class RowVariant
    extends Variant {
  public boolean modified;
  boolean pending;
  boolean inserted;
  RowVariant linkedVariant;
  Column column;

  /**
   * A single shared instance of type 0, returned by getNullVariant and by RowIterator for empty
   * data sets.
   */
  static final RowVariant nullVariant = new RowVariant(0);

  final void updateColumn(DataSet ds) {
    column.beforeChange(ds, this);
    if (linkedVariant != null) {
      linkedVariant.setVariant(this);
    }
    column.afterChange(ds, this);
  }

  /**
   * Null or an empty string.
   */
  public final boolean isEmpty() {
    return isNull() || getType() == Variant.STRING && getString().length() == 0;
  }

  public static final RowVariant getNullVariant() {
    return RowVariant.nullVariant;
  }

  public RowVariant() {
    super();
  }

  public RowVariant(int variantDataType) {
    super(variantDataType);
  }

  public RowVariant(int variantDataType, Column column,
                    RowVariant linkedVariant,
                    boolean inserted) {
    super(variantDataType);
    this.column = column;
    this.inserted = inserted;
    this.linkedVariant = linkedVariant;
  }
}
