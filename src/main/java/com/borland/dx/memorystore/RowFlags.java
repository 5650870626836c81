/*
 * Holds one byte of flag bits per row, shared by columns that each read and write only the bits
 * under their own flagMask. compareBits, applyNullFlag, setFlag and copyFlags all mask first, so
 * one column's changes leave other columns' bits intact.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

class RowFlags{
  private int capacity;
  /**
   * The first flag bit of the column that took this context last; MemoryData adds 2 per column.
   */
  int useCount;
  byte[] flags;
  int lastCompare;
  private int bitValue;

  final int compareBits(int row1,int row2,int flagMask){
    int bits1=flags[row1]&flagMask;
    int bits2=flags[row2]&flagMask;
    // Example: with flagMask 0x03, row1 bits 0 and row2 bits 2 give -2, so a value row orders
    // first.
    return bits1-bits2;
  }

  final boolean applyNullFlag(int row,Variant v,int flagMask,int nullValue){
    bitValue=flags[row]&flagMask;
    if(bitValue==0) return false;
    if(bitValue==nullValue) v.setNull();
    else v.setUnassignedNull();
    return true;
  }

  final void setFlag(int row,int status,int flagMask,int nullValue,int value){
    flags[row]=(byte)(flags[row]&(~flagMask));
    if(status==1) bitValue=nullValue;
    else bitValue=value;
    flags[row]=(byte)(flags[row]|bitValue);
    return ;
  }

  final void copyFlags(int fromRow,int toRow,int flagMask){
    flags[toRow]=(byte)((flags[toRow]&(~flagMask))|(flags[fromRow]&flagMask));
  }

  final void ensureFlagCapacity(int capacity){
    if(this.capacity<capacity){
      byte[] oldBytes=flags;
      flags=new byte[capacity];
      // Grows only; old bytes are copied and new rows start with no flags.
      if(this.capacity>0) System.arraycopy(oldBytes,0,flags,0,this.capacity);
      this.capacity=flags.length;
    }
  }

  public RowFlags(){
  }
}
