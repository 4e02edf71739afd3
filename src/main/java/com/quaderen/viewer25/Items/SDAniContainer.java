/*
 * Acts as a slot that borrows another item's view. When prepared, it looks up the page item named
 * by AniBoxID, prepares that item, and moves its view into an SDView of its own at the top-left
 * corner. The inner SDView is created lazily on prepare or show and discarded, with its children,
 * on empty.
 */
package com.quaderen.viewer25.Items;

import android.view.View;
import android.view.ViewGroup;

import com.quaderen.viewer25.SDRect;
import com.quaderen.viewer25.SDView;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;

public class SDAniContainer extends SDItem {
	public SDView mBoxView = null;
	private String mAniBoxID;
	public View mCurContentView = null;
	
	public SDAniContainer() {
		
	}
	
	public void parseElement(Element element, String name, String value) {
		if (name.equals("AniBoxID"))			mAniBoxID = value;
	}

	public void statusToPrepare() {
		super.statusToPrepare();
		if (mBoxView == null) {
			mBoxView = new SDView(mActivity);
			addView(mBoxView);
		}
		
		if (mAniBoxID != null && !mAniBoxID.equals("")) {
			// The source item is found on the parent page by key; if none matches, the container
			// stays empty.
			SDItem src_item = getParentPage().BoxitemForKey(mAniBoxID);
			if (src_item != null) {
				src_item.statusToPrepare();
				setItem(src_item);
			}
		}
	}
	
	public void statusToShown() {
		super.statusToShown();
		if (mBoxView == null) {
			mBoxView = new SDView(mActivity);
			addView(mBoxView);
		}
		
		if (mAniBoxID != null && !mAniBoxID.equals("")) {
		}
		
		CommonUse.printLogD("SDAniContainer statusToShown " + mID);
	}
	
	public void statusToEmpty() {
		super.statusToEmpty();
		if (mBoxView != null) {
			mBoxView.removeAllViews();
			removeView(mBoxView);
			
			mBoxView = null;
		}
	}
	
	public void setItem(SDItem item) {
		// Only one borrowed view is held at a time; any previous one is cleared out before the new
		// one is added.
		if (mCurContentView != null) {
			mBoxView.removeAllViews();
		}
		
		mCurContentView = item.getView();
		if (mCurContentView != null) {
			// An Android view can have only one parent, so the borrowed view is detached from its
			// current container before being added here.
			if (mCurContentView.getParent() != null) {
				ViewGroup parentView = (ViewGroup)mCurContentView.getParent();
				parentView.removeView(mCurContentView);
			}
			
			SDRect rect = item.mFrame;
			// rect is the item's own frame object, so zeroing its origin moves the item to the
			// top-left of this box and changes the item's stored frame as well.
			rect.mOrigin.zeroPoint();
			mBoxView.addView(mCurContentView, rect);
		} else {
			CommonUse.printLogD("SDAniContainer setItem " + item.mID + " view is Null");
		}
	}
}
