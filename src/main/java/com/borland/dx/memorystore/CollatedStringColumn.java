/*
 * Extends the string store with locale collation: a RuleBasedCollator turns each stored string
 * into two CollationKeys, one built at SECONDARY strength (primaryKeys, read by compareAlt) and
 * one at TERTIARY strength (secondaryKeys, read by compare). Both key arrays stay null until
 * ensureCollationKeys builds them, after which storeVariant and grow keep them in step with
 * values, so both compare methods need ensureCollationKeys to have run first. setKeys picks the
 * index array and pivot row that scanForward and scanBackward walk, and each scan leaves its last
 * key comparison in lastCompare.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Variant;

import java.text.CollationKey;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.Locale;

class CollatedStringColumn extends StringStore{
  RuleBasedCollator collator;
  CollationKey[] primaryKeys;
  CollationKey[] secondaryKeys;

  void ensureCollationKeys(){
    if(primaryKeys==null){
      primaryKeys=new CollationKey[capacity];
      secondaryKeys=new CollationKey[capacity];
      // Strength is shared collator state and fixes what a key distinguishes, so it is set before
      // each batch of keys; it is left at TERTIARY afterwards.
      collator.setStrength(Collator.SECONDARY);
      // Starts at 1, so slot 0 has no key until storeVariant writes row 0.
      for(int i=1;i<capacity;i++) primaryKeys[i]=collator.getCollationKey(values[i]);
      collator.setStrength(Collator.TERTIARY);
      for(int i=1;i<capacity;i++) secondaryKeys[i]=collator.getCollationKey(values[i]);
    }
  }

  void storeVariant(int row,Variant v){
    super.storeVariant(row,v);
    // Before the keys are built nothing is kept here; ensureCollationKeys later builds them from
    // values.
    if(primaryKeys!=null){
      collator.setStrength(Collator.SECONDARY);
      primaryKeys[row]=collator.getCollationKey(values[row]);
      collator.setStrength(Collator.TERTIARY);
      secondaryKeys[row]=collator.getCollationKey(values[row]);
    }
  }

  void grow(int capacity){
    int oldCapacity=this.capacity;
    super.grow(capacity);
    if(primaryKeys!=null){
      CollationKey[] oldPrimaryKeys=primaryKeys;
      CollationKey[] oldSecondaryKeys=secondaryKeys;
      primaryKeys=new CollationKey[capacity];
      secondaryKeys=new CollationKey[capacity];
      // Only the old length is copied; slots past it stay null until storeVariant fills them.
      System.arraycopy(oldPrimaryKeys,0,primaryKeys,0,oldCapacity);
      System.arraycopy(oldSecondaryKeys,0,secondaryKeys,0,oldCapacity);
    }
  }

  int pivotRow;
  /**
   * No bounds check: the scan stops only at a key ordered the other way from pivotRow's key, or
   * equal to it. upper reverses the direction.
   */
  int scanBackward(int start,boolean primaryOnly,boolean upper){
    int ii=start;
    if(upper){
      // ii is decremented before each read, so the entry at start itself is never compared.
      if(primaryOnly) while((lastCompare=primaryKeys[indexes[--ii]].compareTo(primaryKeys[pivotRow]))<0){
      }else while((lastCompare=secondaryKeys[indexes[--ii]].compareTo(secondaryKeys[pivotRow]))<0){
      }
    }else{
      if(primaryOnly) while((lastCompare=primaryKeys[indexes[--ii]].compareTo(primaryKeys[pivotRow]))>0){
      }else while((lastCompare=secondaryKeys[indexes[--ii]].compareTo(secondaryKeys[pivotRow]))>0){
      }
    }
    return ii;
  }

  /**
   * Mirror of scanBackward: ii is incremented before each read; without upper it stops at the
   * first key not below pivotRow's, with upper at the first not above, and lastCompare keeps that
   * final comparison.
   */
  int scanForward(int start,boolean primaryOnly,boolean upper){
    int ii=start;
    if(upper){
      if(primaryOnly){
        while((lastCompare=primaryKeys[indexes[++ii]].compareTo(primaryKeys[pivotRow]))>0){
        }
      }else{
        while((lastCompare=secondaryKeys[indexes[++ii]].compareTo(secondaryKeys[pivotRow]))>0){
        }
      }
    }else{
      if(primaryOnly){
        while((lastCompare=primaryKeys[indexes[++ii]].compareTo(primaryKeys[pivotRow]))<0){
        }
      }else{
        while((lastCompare=secondaryKeys[indexes[++ii]].compareTo(secondaryKeys[pivotRow]))<0){
        }
      }
    }
    return ii;
  }

  /**
   * indexes holds row ids, and pivotRow is the pivot's row id.
   */
  void setKeys(int[] index,int keyIndex){
    this.indexes=index;
    this.pivot=values[keyIndex];
    this.pivotRow=keyIndex;
  }

  final int compareAlt(int row1,int row2){
    if(tracking&&(0!=(lastCompare=context.compareBits(row1,row2,flagMask)))){
      return lastCompare;
    }
    return primaryKeys[row1].compareTo(primaryKeys[row2]);
  }

  final int compare(int row1,int row2){
    if(tracking&&(0!=(lastCompare=context.compareBits(row1,row2,flagMask)))){
      return lastCompare;
    }
    return secondaryKeys[row1].compareTo(secondaryKeys[row2]);
  }

  public CollatedStringColumn(RowFlags context,Locale locale){
    super(context);
    this.collator=(RuleBasedCollator)Collator.getInstance(locale);
    collator.setDecomposition(Collator.FULL_DECOMPOSITION);
    this.primaryKeys=null;
    this.secondaryKeys=null;
  }
}
