/*
 * Models one page of a section: it derives the page image and thumbnail paths from its position,
 * gathers the page's video items, and plays a chain of animations when shown. The chain pairs
 * mAniBoxIDList and mBaseBoxIDList by index. Step n shows the item keyed by the first list and
 * places it into the SDAniContainer keyed by the second. Each END_MESSAGE handled by
 * EndMassgeHandler advances nOrder to the next step. statusToPrepare, statusToShown and
 * statusToEmpty all reset nOrder to 0, and statusToShown also builds the optional custom toolbar.
 */
package com.quaderen.viewer25.Items;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import com.quaderen.viewer25.SDCustomToolbarCont;
import com.quaderen.viewer25.SDPageBaseView;
import com.quaderen.viewer25.SDSection;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;

public class SDPage extends SDItemsBox
{
	public boolean isSmoothScroll = false;
	public SDSection mParentSection;
	public String mLeftToolbarGID;
	public String mBottomToolbarGID;
	public String mTopToolbarGID;
	public String mRightToolbarGID;
	public int miIndexFromSection = 0;
	public int miIndexFromBook = 0;
	public String mThumnailPath;

	public EndMassgeHandler mEndHandler = null;
	/**
	 * Index of the current step in the animation chain; setAni reads it and nextAni advances it.
	 */
	private int nOrder = 0;
	
	public boolean mUseCustomToolbar = false;
	public String mCustomToolbarGID;
	public SDCustomToolbarCont mCustomToolbar;
	public SDItem mCustomToolbar_item;
	public int mCustomToolbarDir = -1;
	
	public SDPage()
	{
		super();
		aryVideoInPage = new ArrayList<SDVideo>();
		mAniBoxIDList = new ArrayList<String>();
		mBaseBoxIDList = new ArrayList<String>();
		
	}
	
	public SDPageBaseView getBaseView() {
		return (SDPageBaseView)mBaseView;
	}
	public void createBaseView(Activity activity) {
		mBaseView = new SDPageBaseView(activity);
	}
	
	public void setCustomToolbar(String mGID, int mDir) {
		mCustomToolbarGID = mGID;
		mCustomToolbarDir = mDir;
	}
	
	public int pageNumberFromSection () {
		return miIndexFromSection + 1;
	}
	
	public int pageNumberFromBook () {
		// Needs mParentSection to be set; e.g. a section start of 10 and an index of 2 give page
		// 13.
		return mParentSection.miStartPageIndex + miIndexFromSection + 1;
	}
	
	@Override
	public void initialize()
	{
		// The third page of a section (index 2) gives PageImages/page0003.jpg under folderPath(),
		// and its thumbnail gets the same name under PageImages/Thumbs/.
		mImagePath = folderPath() + "PageImages/" + String.format("page%04d.jpg", pageNumberFromSection());
		mThumnailPath = folderPath() + "PageImages/Thumbs/" +  String.format("page%04d.jpg", pageNumberFromSection());
		super.initialize();
	}
	
	public ArrayList<SDVideo> aryVideoInPage;
	public ArrayList<String> mAniBoxIDList;
	public ArrayList<String> mBaseBoxIDList;
	@Override
	public void organize() {
		super.organize();
		// Top-level items are matched by their mType string, and items one level down inside each
		// ItemsBox by exact class, so SDVideo subclasses found there are skipped.
		for (SDItem tmpItem : findItemsByType("Video")) {
			aryVideoInPage.add((SDVideo)tmpItem);
		}
		for (SDItem tmpItem : findItemsByType("ItemsBox")) {
			SDItemsBox tmpIb = (SDItemsBox)tmpItem;
			for (SDItem tmpItem2 : tmpIb.mItemListArray) {
				if (tmpItem2.getClass() == SDVideo.class)
				aryVideoInPage.add((SDVideo)tmpItem2);
			}
		}
	}
	
	@Override
	public void statusToPrepare() {
		nOrder = 0;
		CommonUse.printLogD("SDPage statusToPrepare page="+pageNumberFromBook());
		super.statusToPrepare();
	}
	
	@Override
	public void statusToShown()
	{
		super.statusToShown();
		nOrder = 0;
		CommonUse.printLogD("SDPage statusToShown page="+pageNumberFromBook());
		if (mBaseBoxIDList.size() > 0) {
			// Created lazily and dropped by statusToEmpty, so each showing after an emptying gets
			// a new handler bound to the calling thread's Looper.
			if (mEndHandler == null) 
				mEndHandler = new EndMassgeHandler();
			setAni();
		}
		
		if (mUseCustomToolbar && mCustomToolbarGID != null && !mCustomToolbarGID.equals("")) {
			mCustomToolbar_item = BoxitemForKey(mCustomToolbarGID);
			// A key that finds no item ends the method before the toolbar is built; by then the
			// animation chain has already started.
			if (mCustomToolbar_item == null) return;
			CommonUse.printLogD("statusToShown setCustomToolbar " + mCustomToolbarGID + " is " + mCustomToolbar_item + ", x=" + mCustomToolbar_item.mFrame.mOrigin.mX);
			mCustomToolbar = new SDCustomToolbarCont(mActivity, mCustomToolbar_item, mCustomToolbarDir);			
		}
	}	
	
	//----------------------------------------------------------------------------
	// Visual Control
	//----------------------------------------------------------------------------
	public void nextAni() {
		nOrder = nOrder + 1;
		// The bound comes from mBaseBoxIDList, yet setAni also reads mAniBoxIDList at the same
		// index, so that list must be at least as long. With three pairs, steps 0 to 2 run, and a
		// fourth call leaves nOrder at 3 and does nothing.
		if (mBaseBoxIDList.size() > nOrder) {
			setAni();
		}
	}
	private void setAni() {
		SDItem src_item = BoxitemForKey(mAniBoxIDList.get(nOrder));
		// A missing source item skips the step without advancing; the item under the base key must
		// be an SDAniContainer for the cast to hold.
		if (src_item != null) {
			src_item.statusToShown();
			SDAniContainer tar_item = (SDAniContainer) BoxitemForKey(mBaseBoxIDList.get(nOrder));
			if (tar_item != null) tar_item.setItem(src_item);
		}
	}

	@Override
	public void statusToEmpty()
	{
		super.statusToEmpty();
		// Clears every child of the base view's parent, not only this page's view; a base view
		// that is not attached has no parent and is left alone.
		ViewGroup parentview = (ViewGroup) mBaseView.getParent();
		if (parentview != null)
			parentview.removeAllViews();
		nOrder = 0;
		mEndHandler = null;
	}
	
	public class EndMassgeHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try
			{
				switch (msg.what)
				{
					// Other message codes are ignored; any exception from advancing is printed and
					// swallowed.
					case END_MESSAGE:
						CommonUse.printLogD("SDPage END_MESSAGE");
						nextAni();
						break;
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	public static final int END_MESSAGE = 0;
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void resume()
	{
		super.resume();
	}
	
	/**
	 * Scans only the direct children in mItemListArray and compares mType exactly; returns a new
	 * list, which is empty when nothing matches.
	 */
	public ArrayList<SDItem> findItemsByType(String type) {
		ArrayList<SDItem> resultAry = new ArrayList<SDItem>();
		SDItem tmpItem;
		for (int i = 0; i < mItemListArray.size(); i++) {
			tmpItem = mItemListArray.get(i);
			if (tmpItem.mType.equals(type)) resultAry.add(tmpItem); 
		}
		return resultAry;
	}
}
