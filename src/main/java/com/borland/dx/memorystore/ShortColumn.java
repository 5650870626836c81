/*
 * Stores one short per row; null states live in the shared RowFlags bits under this column's
 * flagMask, which loadVariant and compare check before the short array.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

class ShortColumn extends ColumnStore{
  /**
   * A value for which v.isNull() is true is stored as Short.MAX_VALUE, and recordChange records its
   * state. Otherwise this column's flag bits are cleared so loadVariant reads the value.
   */
  final void storeVariant(int row,Variant v){
    if(v.isNull()){
      this.values[row]=Short.MAX_VALUE;
      recordChange(row,v.getType());
      return ;
    }
    if(tracking){
      context.flags[row]=(byte)(context.flags[row]&(~flagMask));
    }
    values[row]=v.getShort();
    return ;
  }

  final void loadVariant(int row,Variant v){
    // Any set bit means a null state, so applyNullFlag fills the variant and the Short.MAX_VALUE
    // placeholder stays hidden.
    if(tracking&&(0!=(context.flags[row]&flagMask))){
      context.applyNullFlag(row,v,flagMask,nullBit);
      return ;
    }
    v.setShort(values[row]);
    return ;
  }

  final int compareAlt(int row1,int row2){
    return compare(row1,row2);
  }

  final int compare(int row1,int row2){
    // Flag bits decide first; equal bits, including two null rows, fall through to the stored
    // shorts.
    if(tracking&&(0!=(lastCompare=context.compareBits(row1,row2,flagMask)))){
      return lastCompare;
    }
    short value1=values[row1];
    short value2=values[row2];
    if(value1<value2) return -1;
    if(value1>value2) return 1;
    return 0;
  }

  final void grow(int capacity){
    short[] oldValues=values;
    values=new short[capacity];
    // Only the old capacity is copied; new rows start at 0.
    System.arraycopy(oldValues,0,values,0,this.capacity);
    this.capacity=values.length;
  }

  final void copyValue(int fromRow,int toRow){
    values[toRow]=values[fromRow];
    if(tracking){
      // Flag bits travel with the value, so a copied null stays null.
      context.copyFlags(fromRow,toRow,flagMask);
    }
  }

  short[] values=new short[INITIAL_CAPACITY];
  public ShortColumn(RowFlags context){
    super(context);
    capacity=values.length;
  }
}
