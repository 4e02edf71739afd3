/*
 * Holds one page's place in the book (section index, folder path, page numbers), its toolbar
 * settings and an ordered list of page objects. Items enter through addMBookPageItem or
 * realignItemsView and are read back by index, and an out-of-range index is logged and answered
 * with null rather than thrown. release casts each item to MBookPageItem, so only MBookPageItem
 * instances should be added.
 */
package kr.co.quaderen.data;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kr.co.quaderen.common.PrintLog;

public class MBookPageData implements MBookPageItemInterface {
	
	private int						mSectionIndex;
	private int						mMBookPageNumber;
	private String					mSectionFolderPath;
	private String					mSectionPageNumber;
	
	public boolean					mUseCustomToolbar;
	public boolean					mUseDefaultTitlebar;
	public boolean					mUseDefaultThumbnail;
	public int						mLeftToolbarGID;
	public int						mRightToolbarGID;
	public int						mTopToolbarGID;
	public int						mBottomToolbarGID;
	
	private List<MBookObject>			mAryPageItem;
	
	public MBookPageData() {
		
		// The section index stays -1 until setSectionIndex is called.
		mSectionIndex = -1;
		mMBookPageNumber = 0;
		mSectionFolderPath = null;
		mSectionPageNumber = null;
		
		mUseCustomToolbar = false;
		mUseDefaultTitlebar = false;
		mUseDefaultThumbnail = false;
		mLeftToolbarGID = 0;
		mRightToolbarGID = 0;
		mTopToolbarGID = 0;
		mBottomToolbarGID = 0;
		
		mAryPageItem = new ArrayList<MBookObject>();
	}
	
	public void release() {
		
		// The cast throws ClassCastException for any item that is not an MBookPageItem.
		for (MBookObject pageItem : mAryPageItem) {
			((MBookPageItem)pageItem).release();
		}
		
		mAryPageItem.clear();
	}
	
	public void setSectionIndex(int sectionIndex) {
		mSectionIndex = sectionIndex;
	}
	
	public int getSectionIndex() {
		return mSectionIndex;
	}
	
	public void setSectionFolderPath(String sectionFolderPath) {
		mSectionFolderPath = sectionFolderPath;
	}
	
	public String getSectionFolderPath() {
		return mSectionFolderPath;
	}
	
	public void setSectionPageNumber(String pageNumber) {
		mSectionPageNumber = pageNumber;
	}

	public String getSectionPageNumber() {
		return mSectionPageNumber;
	}
	
	public void setMBookPageNumber(int pageNumber) {
		mMBookPageNumber = pageNumber;
	}
	
	public int getMBookPageNumber() {
		return mMBookPageNumber;
	}

	@Override
	public void addMBookPageItem(MBookObject object) {
		if (mAryPageItem == null) {
			PrintLog.printMBook("E", "addMBookPageItem error: item array is null");
		}
		else {
			mAryPageItem.add(object);
		}
	}
	
	// items boxes are moved to the front of the list, all others are appended in order
	public void realignItemsView(Collection<MBookPageItem> pageItemList) {
		
		// Items already in the list stay where they are, and non-box items are appended after
		// them. Each box is then inserted at index 0 in turn, which reverses their order: on an
		// empty page, input A(box), B, C(box) yields [C, A, B]. Null entries are skipped.
		List<MBookPageItem> pageItemBuf = new ArrayList<MBookPageItem>();
		
		MBookPageItem pageItem;
		Iterator<MBookPageItem> it = pageItemList.iterator();
		while (it.hasNext()) {
			pageItem = it.next();
			
			if (pageItem == null)
				continue;
			
			if (pageItem.mItemType == MBookPageItem.enmItemType.type_itemsbox)
				pageItemBuf.add(pageItem);
			else
				this.addMBookPageItem(pageItem);
		}
		
		int icnt = pageItemBuf.size();
		for (int i = 0; i < icnt; i++) {
			pageItem = pageItemBuf.get(i);
			mAryPageItem.add(0, pageItem);
		}
	}
	
	@Override
	public int getMBookPageItemSize() {
		
		int retValue = 0;
		
		if (mAryPageItem != null) {
			retValue = mAryPageItem.size();
		}
		
		return retValue;
	}

	@Override
	public MBookObject getMBookPageItem(int index) {
		
		MBookObject retValue = null;
		
		if (mAryPageItem == null) {
			PrintLog.printMBook("E", "getMBookPageItem error: item array is null");
		}
		else if ((index >= 0) && (index < getMBookPageItemSize())) {
			// Valid indexes run from 0 to size-1; with 3 items, index 3 or -1 logs an error and
			// returns null, so callers must check for null.
			retValue = mAryPageItem.get(index);
		}
		else {
			PrintLog.printMBook("E", "getMBookPageItem error: index error [array size="+getMBookPageItemSize()+"][input index="+index+"]");
		}
		
		return retValue;
	}

}
