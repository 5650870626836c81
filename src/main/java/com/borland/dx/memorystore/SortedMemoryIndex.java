package com.borland.dx.memorystore;

import com.borland.dx.dataset.Column;
import com.borland.dx.dataset.InternalRow;
import com.borland.dx.dataset.RowFilterListener;
import com.borland.dx.dataset.RowVariant;
import com.borland.dx.dataset.SortDescriptor;
import com.borland.dx.dataset.ValidationException;

/**
 * Key-ordered index over rowPositions. Slot 0 of each key store holds the search key, which is
 * written by storeVariant(0, ...) and read by compareRow(0, ...).
 */
class SortedMemoryIndex extends MemoryIndex{
  private Column[] keyColumns;
  private int matchedKeys;
  private RowSorter comparator;
  private ColumnStore[] columnStores;
  private boolean caseInsensitive;
  private boolean reversed;
  private int keyColumnCount;
  private int pendingPos;
  private int insertPos;

  public void setInsertPos(int pos){
    this.insertPos = pos;
  }

  /**
   * Runs only when the sort is unique and the index has rows. With allow set, columns whose
   * variant is not modified are skipped. The first column that passes copies every key into slot 0 and searches
   * once. An equal key raises ValidationException.
   */
  public void validateRow(long rowID,RowVariant[] variants,boolean allow){
    if (!sortDescriptor.isUnique() || lastPos <= -1) return;
    for(int i=0;i<keyColumnCount;i++){
      Column c = keyColumns[i];
      if(allow && !variants[c.getOrdinal()].modified) continue;
      for(int j=0;j<keyColumnCount;j++){
        c = keyColumns[j];
        columnStores[j].storeVariant(0,variants[c.getOrdinal()]);
      }
      // Compare every key column, not just a prefix.
      matchedKeys=keyColumnCount;
      binarySearch(0,true);
      if(lastCompare == 0)ValidationException.throwSortIndexError(data.dataSet,sortDescriptor);
      return;
    }
  }

  private final int prevMatch(int pos){
    if(partialColumn != -1){
      if(matchesFilters(pos)) return pos;
    }else{
      while(pos>-1 && compareRow(0,rowPositions[pos]) == 0){
        if(keyColumnCount==locateCount || matchesFilters(pos)) return pos;
        pos--;
      }
    }
    return -1;
  }

  private final int nextMatch(int pos){
    int count = lastPos+1;
    if(partialColumn != -1){
      while(pos<count && compareRow(0,rowPositions[pos]) > 0) pos++;
      if(pos<count && matchesFilters(pos)) return pos;
    }else{
      while(pos<count && compareRow(0,rowPositions[pos]) == 0){
        if(keyColumnCount==locateCount || matchesFilters(pos)) return pos;
        pos++;
      }
    }
    return -1;
  }

  // With ascending set, settles on the first equal key, otherwise on the last one
  final int binarySearch(int target,boolean ascending){
    int first=0;
    int last=lastPos;
    int mid=-1;
    do{
      // mid rounds down. When searching for the last equal key, first==mid would stall, so row
      // last is checked directly. For example, with first=3 and last=4 it returns 4 if row 4 is
      // equal, else 3. On a miss it returns the last probe, and lastCompare keeps that
      // comparison's sign for the caller. Expects lastPos >= 0.
      mid=(first+last)/2;
      compareRow(target,rowPositions[mid]);
      if(lastCompare==0){
        if(ascending){
          if(last==mid) return mid;
          last=mid;
        }else{
          if(first==mid){
            if(first==last) return mid;
            if(compareRow(target,rowPositions[last])!=0){
              lastCompare=0;
              return mid;
            }
            return last;
          }
          first=mid;
        }
      }else if(lastCompare > 0){
        if(first>=last) return mid;
        first=mid+1;
      }else if(lastCompare < 0){
        if(last<=first) return mid;
        last=mid-1;
      }
    }while(true);
  }

  /**
   * Counts the leading key columns that match locateColumns. The sorted search is used only when
   * that count equals locateCount and option bit 8 agrees with caseInsensitive; otherwise it falls back to the linear scan.
   */
  public int locate(int startPos,int options){
    if(startPos > lastPos) return -1;
    int count=0;
    if(keyColumnCount <= locateCount)
      while(count < keyColumnCount && keyColumns[count].getOrdinal() == locateColumns[count].getOrdinal())
        count++;
    matchedKeys = count;
    if(matchedKeys==locateCount&&((options&8)!=0)==caseInsensitive){
      if((options&2)!=0)return nextMatch(startPos);
      if((options&4)!=0)return prevMatch(startPos);
      // Bit 0x40 searches backwards unless 0x20 forces forwards.
      boolean forward=(options&0x40)==0;
      if((options&0x20)!=0)forward=true;
      int pos=binarySearch(0,forward);
      // Without a partialColumn, a nonzero compare means no equal key exists.
      if(lastCompare!=0&&partialColumn==-1) return -1;
      // All keys matched and no partialColumn, so the search result needs no filter pass.
      if(keyColumnCount==locateCount&&partialColumn==-1) return pos;
      return forward ? nextMatch(pos) : prevMatch(pos);
    }
    return super.locate(startPos,options);
  }

  public void publish(){
    // Collation keys must exist before any comparison runs.
    for(int i=0;i<columnStores.length;i++){
      if(columnStores[i] instanceof CollatedStringColumn) ((CollatedStringColumn)columnStores[i]).ensureCollationKeys();
    }
    comparator.reset();
    // The sort is ascending and ignores reversed; the flip happens last, after the insertion pass
    // that finishes short ranges.
    quickSort(0,lastPos);
    if(!caseInsensitive)comparator.refreshFlag();
    if(sortDescriptor.isUnique()) compactRows();
    else repositionRows();
    if(reversed) reverseKeys();
    return;
  }

  private final void reverseKeys(){
    // Swaps from both ends; the middle row of an odd count stays. With lastPos=4, limit is 2 and
    // the swaps are 0↔4 and 1↔3.
    for(int i=0,limit=(lastPos+1)/2;i<limit;i++){
      int cached=rowPositions[i];
      rowPositions[i]=rowPositions[lastPos-i];
      rowPositions[lastPos-i]=cached;
    }
  }

  // Insertion pass that also takes out rows whose keys equal an earlier row
  private final void compactRows(){
    // total is zero or negative: the number of rows dropped so far. Kept rows move to next+total,
    // and lastPos shrinks by total at the end. For example, 5 rows with one duplicate gives
    // lastPos 4→3.
    int count=lastPos+1;
    int total=0;
    for(int next=0;++next<count;){
      int index=comparator.scanRange(next,total,false);
      if(comparator.result==0&&index>-1)total--;
      // A dropped row is passed to data.refreshRow instead of staying in the index.
      if(comparator.result==0) data.refreshRow(rowPositions[next]);
      else{
        int uniquePos=next+total;
        if(index<uniquePos){
          int saved=rowPositions[next];
          while(index<uniquePos) rowPositions[uniquePos]=rowPositions[--uniquePos];
          rowPositions[uniquePos]=saved;
        }else if(total<0) rowPositions[uniquePos]=rowPositions[next];
      }
    }
    lastPos+=total;
  }

  // Insertion pass that finishes the ranges left by the quicksort
  private final void repositionRows(){
    int count=lastPos+1;
    for(int next=0;++next<count;){
      // index is where row next belongs; the rows in between shift up by one.
      int index=comparator.scanRange(next,0,true);
      if(index<next){
        int saved=rowPositions[next];
        int pos=next;
        while(index<pos)rowPositions[pos]=rowPositions[--pos];
        rowPositions[pos]=saved;
      }
    }
  }

  // Median-of-three quicksort; ranges of up to five rows are left unsorted
  private final void quickSort(int min,int max){
    while(max-min>4){
      int mid=(min+max)/2;
      // Orders min ≤ mid ≤ max, so max is already on the high side of the pivot.
      if(comparator.compareValues(rowPositions[min],rowPositions[mid])>0){
        int tmp=rowPositions[min];
        rowPositions[min]=rowPositions[mid];
        rowPositions[mid]=tmp;
      }
      if(comparator.compareValues(rowPositions[min],rowPositions[max])>0){
        int tmp=rowPositions[min];
        rowPositions[min]=rowPositions[max];
        rowPositions[max]=tmp;
      }
      if(comparator.compareValues(rowPositions[mid],rowPositions[max])>0){
        int tmp=rowPositions[mid];
        rowPositions[mid]=rowPositions[max];
        rowPositions[max]=tmp;
      }
      int low=min;
      int high=max-1;
      // The median is parked at max-1 and swapped back to low once the scans cross.
      int pivot=rowPositions[mid];
      rowPositions[mid]=rowPositions[high];
      rowPositions[high]=pivot;
      comparator.setPosition(high);
      do{
        comparator.findRange(low,high);
        low=comparator.cursor;
        high=comparator.index;
        if(low>=high){
          int tmp=rowPositions[low];
          rowPositions[low]=rowPositions[max-1];
          rowPositions[max-1]=tmp;
          // Recurses into the smaller side and loops on the larger, which keeps stack depth
          // logarithmic.
          if((low-min)>(max-low)){
            quickSort(low+1,max);
            max=(low-1);
          }else{
            quickSort(min,low-1);
            min=(low+1);
          }
          break;
        }
        int tmp=rowPositions[low];
        rowPositions[low]=rowPositions[high];
        rowPositions[high]=tmp;
      }while(true);
    }
    return;
  }

  final int compareRow(int x,int y){
    // Compares only the first matchedKeys columns. The sign is flipped when reversed, so searches
    // follow the stored order.
    comparator.compareAt(matchedKeys,x,y);
    return lastCompare=(reversed ? -comparator.result : comparator.result);
  }

  final void setCompare(int x,int y){
    comparator.compareValues(x,y);
    lastCompare=(reversed ? -comparator.result : comparator.result);
  }

  /**
   * pendingPos comes from beforeTouch(long) before the change. The row is removed and reinserted only if it
   * now sorts at or past a neighbour. A row that is no longer visible is just removed. pendingPos
   * is always reset.
   */
  public final void touch(long rowID){
    int target=(int)rowID;
    if(isVisible(target)){
      if(pendingPos>0){
        setCompare(target,rowPositions[pendingPos-1]);
        if(lastCompare<=0){
          removeAt(pendingPos);
          link(target);
          pendingPos=-1;
          return;
        }
      }
      if(pendingPos<lastPos){
        setCompare(target,rowPositions[pendingPos+1]);
        if(lastCompare>=0){
          removeAt(pendingPos);
          link(target);
          pendingPos=-1;
          return;
        }
      }
    }else{
      removeAt(pendingPos);
    }
    pendingPos=-1;
  }

  public final void beforeTouch(long rowID){
    pendingPos=indexOf(rowID);
  }

  public final boolean link(long rowPos){
    if(isVisible((int)rowPos)){
      if(uniqueStore!=null){
        // uniqueStore grows with the data before the entry is moved.
        if(data.getRowCount()>=capacity) grow();
        uniqueStore.moveEntry(rowPositions,(int)rowPos,insertPos,lastPos+1);
      }
      int pos=indexOf(rowPos);
      // Inserts after the probed position when lastCompare > 0.
      if(pos<0) pos=0;
      insertAt(pos,(int)rowPos);
      return true;
    }
    return false;
  }

  void ensureCapacity(int cap){
    super.ensureCapacity(cap);
    if(uniqueStore!=null){
      data.initIndex(uniqueStore);
    }
    // The comparator was built with the old array, so it must be given the new one.
    comparator.setRows(rowPositions);
    return;
  }

  private IntStore uniqueStore;
  SortedMemoryIndex(SortDescriptor desc,RowFilterListener filter,InternalRow row,MemoryData data,ColumnStore[] columnStores,int defaultRows,int growthRows,IntStore insertStore,ColumnStore[] keyStores,Column[] keys){
    super(desc,filter,row,data,defaultRows,growthRows,insertStore);
    this.caseInsensitive=desc.isCaseInsensitive();
    comparator=new RowSorter(rowPositions,keyStores,desc);
    this.columnStores=keyStores;
    this.keyColumns=keys;
    keyColumnCount=keys.length;
    // The last key store is then an IntStore used as uniqueStore, not a key column.
    if(desc.isUnique()){
      keyColumnCount--;
      uniqueStore=(IntStore)keyStores[keyStores.length-1];
    }
    this.reversed=desc.allDescending();
  }
}
