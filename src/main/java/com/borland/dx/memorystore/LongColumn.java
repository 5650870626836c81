/*
 * Stores one long per row, with null states kept in the shared RowFlags bits under this column's
 * flagMask; loadVariant and compare consult those bits before the value array.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

class LongColumn extends ColumnStore{
  void storeVariant(int row,Variant v){
    if(v.isNull()){
      // A value for which v.isNull() is true becomes Long.MAX_VALUE plus a recorded state. Otherwise
      // the flag bits are cleared.
      this.values[row]=Long.MAX_VALUE;
      recordChange(row,v.getType());
      return ;
    }
    if(tracking){
      context.flags[row]=(byte)(context.flags[row]&(~flagMask));
    }
    values[row]=v.getLong();
    return ;
  }

  void loadVariant(int row,Variant v){
    // Nonzero bits mean a null state, so the Long.MAX_VALUE placeholder is never returned.
    if(tracking&&(0!=(context.flags[row]&flagMask))){
      context.applyNullFlag(row,v,flagMask,nullBit);
      return ;
    }
    v.setLong(values[row]);
    return ;
  }

  int compareAlt(int row1,int row2){
    return compare(row1,row2);
  }

  int compare(int row1,int row2){
    // compareBits subtracts masked bits, so a row with clear bits orders before a flagged one.
    if(tracking&&(0!=(lastCompare=context.compareBits(row1,row2,flagMask)))){
      return lastCompare;
    }
    long value1=values[row1];
    long value2=values[row2];
    // Explicit tests instead of subtraction, which could overflow a long.
    if(value1<value2) return -1;
    if(value1>value2) return 1;
    return 0;
  }

  void grow(int capacity){
    long[] oldValues=values;
    values=new long[capacity];
    // Copies only the old capacity; new rows start at 0.
    System.arraycopy(oldValues,0,values,0,this.capacity);
    this.capacity=values.length;
  }

  void copyValue(int fromRow,int toRow){
    values[toRow]=values[fromRow];
    if(tracking){
      context.copyFlags(fromRow,toRow,flagMask);
    }
  }

  long[] values=new long[INITIAL_CAPACITY];
  public LongColumn(RowFlags context){
    super(context);
    capacity=values.length;
  }
}
