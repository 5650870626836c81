/*
 * Stores one Object per row; a null variant stores a null reference and records its state through
 * recordChange, while non-null values clear this column's flag bits.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

class ObjectColumn extends ColumnStore{
  void storeVariant(int row,Variant v){
    if(v.isNull()){
      this.values[row]=null;
      recordChange(row,v.getType());
      return ;
    }
    Object value=v.getObject();
    if(tracking){
      context.flags[row]=(byte)(context.flags[row]&(~flagMask));
    }
    values[row]=value;
    return ;
  }

  void loadVariant(int row,Variant v){
    // A null entry marks a null state, so the flag bits decide what the variant gets.
    if(tracking&&(values[row]==null)){
      context.applyNullFlag(row,v,flagMask,nullBit);
      return ;
    }
    v.setObject(values[row]);
    return ;
  }

  final int compareAlt(int row1,int row2){
    return 0;
  }

  final int compare(int row1,int row2){
    if(tracking&&(0!=(lastCompare=context.compareBits(row1,row2,flagMask)))){
      return lastCompare;
    }
    // Values are only tested for equality: 0 when row1's value is non-null and equals row2's,
    // otherwise 1, so this column gives no ordering.
    if(values[row1]!=null&&values[row1].equals(values[row2])) return 0;
    return 1;
  }

  void grow(int capacity){
    Object[] oldValues=values;
    values=new Object[capacity];
    // Copies the old capacity; new slots start null.
    System.arraycopy(oldValues,0,values,0,this.capacity);
    this.capacity=values.length;
  }

  final void copyValue(int fromRow,int toRow){
    values[toRow]=values[fromRow];
    if(tracking){
      context.copyFlags(fromRow,toRow,flagMask);
    }
  }

  Object[] values=new Object[INITIAL_CAPACITY];
  public ObjectColumn(RowFlags context){
    super(context);
    capacity=values.length;
  }
}
