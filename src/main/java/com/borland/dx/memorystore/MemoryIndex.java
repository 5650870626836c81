/*
 * Keeps the visible rows of a MemoryData as row ids in ascending id order in
 * rowPositions[0..lastPos]; setCompare orders them by subtracting ids. Rows enter through link or
 * appendRow only if isVisible accepts them, and indexOf finds positions by binary search, leaving
 * foundRow and lastCompare behind for insertAt and removeRow to read, so those calls must follow
 * indexOf directly. For locate, setLocateKey writes the search values into row 0 of each column
 * store, and matchesFilters compares each indexed row with that row 0.
 */
package com.borland.dx.memorystore;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.DataIndex;
import com.borland.dx.dataset.DataSetException;
import com.borland.dx.dataset.InternalRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowFilterResponse;
import com.borland.dx.dataset.RowVariant;
import com.borland.dx.dataset.SortDescriptor;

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

  public boolean matches(RowVariant[] variants){
    return true;
  }

  public int lastRowIndex(){
    return lastPos;
  }

  /**
   * The partialColumn column uses isMatch. The other columns compare against slot 0, with
   * ignoreCase choosing compareAlt.
   */
  final boolean matchesFilters(int pos){
    for(int filterIndex=0;filterIndex<locateCount;filterIndex++){
      if(partialColumn==filterIndex){
        if(!data.columnStores[locateColumns[filterIndex].getOrdinal()].isMatch(rowPositions[pos],0,ignoreCase)) return false;
      }else if(ignoreCase){
        if(data.columnStores[locateColumns[filterIndex].getOrdinal()].compareAlt(rowPositions[pos],0)!=0) return false;
      }else{
        if(data.columnStores[locateColumns[filterIndex].getOrdinal()].compare(rowPositions[pos],0)!=0) return false;
      }
    }
    return true;
  }

  final int findPrevMatch(int pos){
    for(int i=pos;i>-1;i--) if(matchesFilters(i)) return i;
    return -1;
  }

  final int findNextMatch(int pos){
    int max=lastRowIndex()+1;
    for(int i=pos;i<max;i++) if(matchesFilters(i)) return i;
    return -1;
  }

  public int locate(int startPos,int options){
    if(startPos>lastPos) return -1;
    // Option bits 0x04 and 0x40 search backwards
    if((options&0x44)!=0) return findPrevMatch(startPos);
    return findNextMatch(startPos);
  }

  public final void setLocateKey(Column[] keys,RowVariant[] variants){
    for(int i=0;i<locateCount;i++){
      int col=keys[i].getOrdinal();
      // Row 0 of each column store serves as the search key that matchesFilters compares against;
      // variants is indexed by column ordinal, not by i.
      data.columnStores[col].storeVariant(0,variants[col]);
    }
  }

  public final int indexOf(long rowPos){
    this.foundRow=rowPos;
    int target=(int)rowPos;
    int first=0;
    int last=lastPos;
    int index=-1;
    if(last==-1) return 0;
    if(target==0||target>=rowStore.count) return 0;
    do{
      // Example: with rowPositions [3,7,9] and target 8, index 1 gives lastCompare 1, so first
      // becomes 2; index 2 gives -1 with first equal to last, so it returns 2 with foundRow 9, and
      // insertAt then puts 8 before 9.
      index=(first+last)/2;
      setCompare(target,rowPositions[index]);
      // On a miss, foundRow holds the row at the returned position and lastCompare holds the side,
      // which insertAt relies on.
      if(lastCompare>0){
        if(first>=last){
          this.foundRow=rowPositions[index];
          return index;
        }
        first=index+1;
      }else if(lastCompare<0){
        if(last<=first){
          this.foundRow=rowPositions[index];
          return index;
        }
        last=index-1;
      }else{
        return index;
      }
    }while(true);
  }

  public final int findPosition(long rowPos,int startPos){
    if(lastPos<0){
      this.foundRow=-1L;
      return 0;
    }
    // A cached startPos is used when it already holds rowPos; otherwise the binary search result
    // is used only on an exact hit, else startPos is returned with foundRow set to the row there.
    if(startPos>lastPos||rowPositions[startPos]!=rowPos){
      int pos=indexOf(rowPos);
      if(startPos>lastPos||rowPositions[pos]==rowPos) return pos;
      this.foundRow=rowPositions[startPos];
      return startPos;
    }
    this.foundRow=rowPos;
    return startPos;
  }

  public final void unlink(long rowPos){
    removeRow(rowPos);
  }

  public final void removeRow(long rowPos){
    int position=indexOf(rowPos);
    // Only an exact hit removes anything; a missing row leaves the index unchanged.
    if(lastCompare==0) removeAt(position);
    return;
  }

  public void touch(long rowPos){
    int pos=(int)rowPos;
    // link rechecks visibility, so a row that became hidden stays removed.
    removeRow(pos);
    link(pos);
  }

  public void beforeTouch(long rowPos){
  }

  public boolean link(long rowPos){
    int target=(int)rowPos;
    // An id above the current last one keeps the ascending order by appending, with no search.
    if(lastPos<0||target>rowPositions[lastPos]){
      appendRow(target);
      return true;
    }else{
      if(isVisible(target)){
        int pos=indexOf(target);
        if(pos<0) pos=0;
        insertAt(pos,target);
        return true;
      }
    }
    return false;
  }

  public final void appendRow(long rowPos){
    int rowID=(int)rowPos;
    if(isVisible(rowID)){
      lastPos++;
      if(lastPos>=capacity) grow();
      rowPositions[lastPos]=rowID;
    }
    return;
  }

  final void removeAt(int pos){
    if(pos>lastPos){
      return;
    }else if(pos<lastPos){
      // Closes the gap by shifting the entries after pos left by one.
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
      // Capacity only grows; existing ids are copied, and new slots are 0.
      if(oldCapacity>0) System.arraycopy(oldArray,0,rowPositions,0,oldCapacity);
      capacity=rowPositions.length;
    }
  }

  final void grow(){
    ensureCapacity(ColumnStore.capacityFor(capacity));
  }

  final void insertAt(int pos,int rowPos){
    // lastCompare above zero means the new row sorts after the one at pos, so it goes one slot
    // later.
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
    // Requires some visibleMask bits and no invisibleMask bits. A filter that throws hides the row.
    if((0==(mask&visibleMask))||(0!=(mask&invisibleMask))) return false;
    if(filterRow!=null){
      filterRow.setInternalRow(rowPos);
      // Resets the response to accepted before each call, so a prior rejection does not carry
      // over.
      filterResponse.accept();
      try{
        filter.filterRow(filterRow,filterResponse);
        result=filterResponse.isAccepted();
      }catch(DataSetException e){
        result=false;
      }
    }
    return result;
  }

  public final long getRowAt(int rowPos){
    int pos=rowPos;
    // A position past lastPos reads position 0, and a stored id below 1 is reported as row 1.
    if(pos>lastPos) pos=0;
    pos=rowPositions[pos];
    if(pos<1) return 1;
    return pos;
  }

  public MemoryIndex(SortDescriptor desc,RowFilterListener filter,InternalRow row,MemoryData data,int defaultRows,int growthRows,IntStore store){
    super(data,defaultRows,growthRows);
    this.data=data;
    this.sortDescriptor=desc;
    this.rowStore=store;
    this.filter=filter;
    this.filterRow=row;
    // filterResponse exists only with a filter row, which matches isVisible's null check on
    // filterRow.
    if(row!=null) filterResponse=new RowFilterResponse();
    // lastPos -1 marks an empty index.
    lastPos=-1;
    this.rowPositions=new int[16];
    this.capacity=rowPositions.length;
    return;
  }
}
