package com.borland.dx.memorystore;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataIndex;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.InternalRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;
import com.borland.dx.dataset.RowVariant;
import com.borland.dx.dataset.SortDescriptor;

/**
 * rowPositions[0..lastPos] lists row ids; lastPos is -1 when empty. Here the ordering key is the
 * row id itself.
 */
class MemoryIndex extends DataIndex{
  private static final boolean DEBUG=false;
  MemoryData data;
  IntStore rowStore;
  int[] rowPositions;
  int lastPos;
  int lastCompare;
  int capacity;
  private InternalRow filterRow;
  private RowFilterResponse filterResponse;

  void setCompare(int num1,int num2){
    lastCompare=num1-num2;
  }

  public boolean a(RowVariant[] variants){
    return true;
  }

  public int a(){
    return lastPos;
  }

  /**
   * The c_2 column uses isMatch. The other columns compare against slot 0, with c choosing
   * compareAlt.
   */
  final boolean matchesFilters(int pos){
    for(int filterIndex=0;filterIndex<b;filterIndex++){
      if(c_2==filterIndex){
        if(!data.columnStores[a_4[filterIndex].getOrdinal()].isMatch(rowPositions[pos],0,c)) return false;
      }else if(c){
        if(data.columnStores[a_4[filterIndex].getOrdinal()].compareAlt(rowPositions[pos],0)!=0) return false;
      }else{
        if(data.columnStores[a_4[filterIndex].getOrdinal()].compare(rowPositions[pos],0)!=0) return false;
      }
    }
    return true;
  }

  final int findPrevMatch(int pos){
    for(int i=pos;i>-1;i--) if(matchesFilters(i)) return i;
    return -1;
  }

  final int findNextMatch(int pos){
    int max=a()+1;
    for(int i=pos;i<max;i++) if(matchesFilters(i)) return i;
    return -1;
  }

  public int b(int startPos,int options){
    if(startPos>lastPos) return -1;
    // Option bits 0x04 and 0x40 search backwards
    if((options&0x44)!=0) return findPrevMatch(startPos);
    return findNextMatch(startPos);
  }

  public final void a(Column[] keys,RowVariant[] variants){
    for(int i=0;i<b;i++){
      int col=keys[i].getOrdinal();
      data.columnStores[col].storeVariant(0,variants[col]);
    }
  }

  public final int a(long rowPos){
    this.a_5=rowPos;
    int target=(int)rowPos;
    int first=0;
    int last=lastPos;
    int index=-1;
    if(last==-1) return 0;
    // Empty index, row 0, or a row past rowStore.count all give position 0.
    if(target==0||target>=rowStore.count) return 0;
    do{
      index=(first+last)/2;
      setCompare(target,rowPositions[index]);
      // On a miss, a_5 holds the row at the returned position and lastCompare holds the side,
      // which insertAt relies on.
      if(lastCompare>0){
        if(first>=last){
          this.a_5=rowPositions[index];
          return index;
        }
        first=index+1;
      }else if(lastCompare<0){
        if(last<=first){
          this.a_5=rowPositions[index];
          return index;
        }
        last=index-1;
      }else{
        return index;
      }
    }while(true);
  }

  public final int a(long rowPos,int startPos){
    if(lastPos<0){
      this.a_5=-1L;
      return 0;
    }
    // Fast path when startPos already holds the row; otherwise it searches.
    if(startPos>lastPos||rowPositions[startPos]!=rowPos){
      int pos=a(rowPos);
      if(startPos>lastPos||rowPositions[pos]==rowPos) return pos;
      this.a_5=rowPositions[startPos];
      return startPos;
    }
    this.a_5=rowPos;
    return startPos;
  }

  public final void d(long rowPos){
    a_4(rowPos);
  }

  public final void a_4(long rowPos){
    int position=a(rowPos);
    if(lastCompare==0) removeAt(position);
    return;
  }

  public void c(long rowPos){
    int pos=(int)rowPos;
    a_4(pos);
    a_3(pos);
  }

  public void b(long rowPos){
  }

  public boolean a_3(long rowPos){
    int target=(int)rowPos;
    // Appends directly when the row id exceeds the last one, so the id order is kept without a
    // search.
    if(lastPos<0||target>rowPositions[lastPos]){
      e(target);
      return true;
    }else{
      if(isVisible(target)){
        int pos=a((long)target);
        if(pos<0) pos=0;
        insertAt(pos,target);
        return true;
      }
    }
    return false;
  }

  public final void e(long rowPos){
    int rowID=(int)rowPos;
    if(isVisible(rowID)){
      lastPos++;
      if(lastPos>=capacity) grow();
      rowPositions[lastPos]=rowID;
    }
    return;
  }

  final void removeAt(int pos){
    // Positions past lastPos are ignored.
    if(pos>lastPos){
      return;
    }else if(pos<lastPos){
      System.arraycopy(rowPositions,pos+1,rowPositions,pos,lastPos-pos);
    }
    lastPos--;
    return;
  }

  void ensureCapacity(int cap){
    if(cap>capacity){
      int oldCapacity=capacity;
      int[] oldArray=rowPositions;
      rowPositions=new int[cap];
      if(oldCapacity>0) System.arraycopy(oldArray,0,rowPositions,0,oldCapacity);
      capacity=rowPositions.length;
    }
  }

  final void grow(){
    ensureCapacity(ColumnStore.capacityFor(capacity));
  }

  final void insertAt(int pos,int rowPos){
    // Reads lastCompare from the preceding search, so no comparison may run in between.
    if(lastCompare>0&&pos<=lastPos) pos++;
    lastPos++;
    if(lastPos>=capacity) grow();
    if(pos>lastPos){
      return;
    }else if(pos<lastPos) System.arraycopy(rowPositions,pos,rowPositions,pos+1,lastPos-pos);
    rowPositions[pos]=rowPos;
    return;
  }

  final boolean isVisible(int rowPos){
    boolean result=true;
    int mask=rowStore.values[rowPos];
    // Requires some g bits and no i bits. A filter that throws hides the row.
    if((0==(mask&g))||(0!=(mask&i))) return false;
    if(filterRow!=null){
      filterRow.setInternalRow(rowPos);
      filterResponse.a_2();
      try{
        a_2.a(filterRow,filterResponse);
        result=filterResponse.a();
      }catch(DataSetException e){
        result=false;
      }
    }
    return result;
  }

  public final long a(int rowPos){
    int pos=rowPos;
    // An out-of-range position reads slot 0; row ids below 1 map to 1.
    if(pos>lastPos) pos=0;
    pos=rowPositions[pos];
    if(pos<1) return 1;
    return (long)pos;
  }

  public MemoryIndex(SortDescriptor desc,RowFilterListener filter,InternalRow row,MemoryData data,int defaultRows,int growthRows,IntStore store){
    super(data,defaultRows,growthRows);
    this.data=data;
    this.a_3=desc;
    this.rowStore=store;
    this.a_2=filter;
    this.filterRow=row;
    if(row!=null) filterResponse=new RowFilterResponse();
    lastPos=-1;
    this.rowPositions=new int[16];
    this.capacity=rowPositions.length;
    return;
  }
}
