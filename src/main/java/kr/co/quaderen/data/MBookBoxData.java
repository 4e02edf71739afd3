/*
 * Keeps an ordered list of page objects behind MBookPageItemInterface: adding appends, and size
 * and index lookup read the list. Release tells each item to release, then empties the list.
 */
package kr.co.quaderen.data;

import java.util.ArrayList;
import java.util.List;

import kr.co.quaderen.common.PrintLog;

public class MBookBoxData implements MBookPageItemInterface {
	private List<MBookObject> mAryPageItem = new ArrayList<MBookObject>();
		
	/**List 해제 */
	public void release() {
		// Every stored item must be an MBookPageItem, or this cast throws ClassCastException.
		for(MBookObject pageItem:mAryPageItem) {
			((MBookPageItem)pageItem).release();
		}
		// After clearing, size returns 0 and any lookup returns null.
		mAryPageItem.clear();
	}
	
	/** MBookPageItem 추가 @param addItem 추가할 MBookObject */
	@Override
	public void addMBookPageItem(MBookObject addItem) {
		if(mAryPageItem == null) {
			PrintLog.printMBook("E", "addMBookPageItem error: item array is null");
			return ;
		}
		// Duplicates and null are appended as given.
		mAryPageItem.add(addItem);
		return ;
	}
	
	/** MBookPageItem size @return retValue */
	@Override
	public int getMBookPageItemSize() {
		int retValue = 0;
		if(mAryPageItem != null) {
			retValue = mAryPageItem.size();
		}
		
		return retValue;
	}
	
	/** MBookPageItem 정보 @param index index @return retValue */
	@Override
	public MBookObject getMBookPageItem(int index) {
		MBookObject retValue = null;
		if(mAryPageItem == null) {
			PrintLog.printMBook("E", "getMBookPageItem error: item array is null");
			return retValue;
		}
		
		// An out-of-range index logs and returns null instead of throwing; with 3 items, index 3
		// gives null.
		if(index < 0 || index >= getMBookPageItemSize()) {
			PrintLog.printMBook("E", "getMBookPageItem error: index error [array size=" + getMBookPageItemSize() +"][input index=" + index + "]");
			return retValue;
		}
		
		retValue = mAryPageItem.get(index);
		return retValue;
	}
}
