/*
 * Holds one Variant slot per column ordinal; a non-null slot marks that column as coerced. Values
 * move into a slot through the column's coerceTo listener, or by plain copy when it has none.
 * Values move back out to a caller's array through coerceFrom, or by plain copy.
 */
package com.borland.dx.dataset;

public class Coercer {
  private transient int end;
  private transient int start;
  private transient Variant[] values;
  private transient Variant[] coerced;
  private transient StorageDataSet dataSet;

  /**
   * Returns the filled slot, or the input value unchanged when the column has no slot.
   */
  public Variant coerce(Column column, Variant value) {
    int ordinal = column.ordinal;
    if (null != values[ordinal]) {
      if (null != column.coerceTo) {
        column.coerceTo.coerceTo(dataSet, column, value, values[ordinal]);
      }
      else {
        values[ordinal].setAsVariant(value);
      }
      return values[ordinal];
    }
    return value;
  }

  /**
   * Covers only ordinals from start up to, but not including, end.
   */
  public void coerceAll(Column[] columns, Variant[] values) {
    for (int i = this.start; i < this.end; ++i) {
      if (null != this.values[i]) {
        Column col = columns[i];
        if (null != col.coerceFrom) {
          col.coerceFrom.coerceFrom(dataSet, col, this.values[i], values[i]);
        }
        else {
          values[i].setAsVariant(this.values[i]);
        }
      }
    }
  }

  /**
   * The result replaces the coerced field on each call. Inside the range, coerced slots take the
   * place of the entries of v.
   */
  public Variant[] coerceArray(Variant[] v) {
    coerced = new Variant[v.length];
    System.arraycopy(v, 0, coerced, 0, coerced.length);
    for (int i = this.start; i < this.end; ++i) {
      if (null != this.values[i]) {
        coerced[i] = this.values[i];
      }
    }
    return coerced;
  }

  public Coercer(StorageDataSet set, Variant[] v, int start, int end) {
    this.dataSet = set;
    this.values = v;
    this.start = start;
    this.end = end;
  }
}
