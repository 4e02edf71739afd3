/*
 * Shows a web page as an item. parseElement reads the URL and display flags from XML tags, and
 * createWebView builds an SDWebView from them, wires up touch handling and loads the URL. The web
 * view's life follows the item status: statusToPrepare destroys any existing view and builds a
 * fresh one, statusToShown builds one only if none exists, and statusToEmpty removes and destroys
 * it. close and show just call the last two. onPause, resume and performSimpleAction forward to
 * the web view when one exists.
 */
package com.quaderen.viewer25.Items;

import android.view.MotionEvent;
import android.view.View;

import com.quaderen.viewer25.SDBookReaderViewCont;
import com.quaderen.views.SDWebView;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;

import org.w3c.dom.Element;

public class SDWebBox extends SDItem
{

	private boolean mBlockEvent = false, mDisableReaction = false;
	private boolean mScalesPageToFit = false, mDisableScroll = false, mNeedsUserInfo = false, mTransparency = false;
	private String mUrl;
	private SDWebView mWebview;

	@Override
	public void parseElement(Element element, String tagName, String valueText)
	{
		if (tagName.equals("URL"))
		{
			Consts.enmLinkBoxType type_file = Consts.enmLinkBoxType.type_file;
			// The text before the first ':' selects the link type, so the value must contain a
			// colon; for file links each "localhost/" is replaced by folderPath().
			Consts.enmLinkBoxType lnikType = getLinkBoxType(valueText.substring(0, valueText.indexOf(":")));
			if (lnikType == Consts.enmLinkBoxType.type_file) {
				String strUrl = valueText.replaceAll("localhost/", folderPath());
				mUrl = strUrl;
			} else
				mUrl = valueText;
		}
		else if (tagName.equals("BlockEvent"))
		{
			mBlockEvent = boolFromStr(valueText);
		}
		else if (tagName.equals("DisableReaction"))
		{
			mDisableReaction = boolFromStr(valueText);
		}
		else if (tagName.equals("ScalesPageToFit"))
		{
			mScalesPageToFit = boolFromStr(valueText);
		}
		else if (tagName.equals("DisableScroll"))
		{
			mDisableScroll = boolFromStr(valueText);
		}
		else if (tagName.equals("NeedsUserInfo"))
		{
			mNeedsUserInfo = boolFromStr(valueText);
		}
		else if (tagName.equals("Transparency") || tagName.equals("NoBackground"))
		{
			mTransparency = boolFromStr(valueText);
		}
	}
	
	@Override
	public View getView() {

		return mWebview;
	}

	public void createWebView() {
		try {
			mWebview = new SDWebView(mActivity);
			mWebview.setScalesPageToFit(mScalesPageToFit);
			if (mTransparency) {
				mWebview.setBackgroundColor(0x00000000);
			}

			if (mBlockEvent) {
				mWebview.setLongClickable(false);
				mWebview.setClickable(false);
				// Returning true consumes every touch, so the page never receives input.
				mWebview.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});

			} else {
				mWebview.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// A press sends message 2 to the reader's handler, and a release or cancel
						// sends message 3, bracketing each touch; returning false still lets the
						// web view handle the event.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							CommonUse.sendMessage("SDWebBox-onTouch : disable_viewpager",
									SDBookReaderViewCont.mHandler, 2, 0, 0, 0);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
							CommonUse.sendMessage("SDWebBox-onTouch : enable_viewpager",
									SDBookReaderViewCont.mHandler, 3, 0, 0, 0);
							break;
						}
						return false;
					}
				});
			}

			mWebview.loadUrl(mUrl);
			addView(mWebview);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void statusToPrepare()
	{
		super.statusToPrepare();
		// Recreating the view here means every prepare reloads the page from scratch.
		if (mWebview != null) {
			removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}

		if (mWebview == null) {
			createWebView();
		}
	}
	
	@Override
	public void statusToShown() {
		super.statusToShown();
		// Builds a view only when prepare has not already made one.
		if (mWebview == null) {
			createWebView();
		}
	}

	@Override
	public void statusToEmpty()
	{
		super.statusToEmpty();
		if (mWebview != null) {
			removeView(mWebview);
			mWebview.destroy();
			mWebview = null;
		}
				
	}
	
	@Override
	public void close() {
		statusToEmpty();
	}
	
	@Override
	public void show() {
		statusToShown();
	}
	
	@Override
	public void reset() {
	}
	
	@Override
	public void onPause() {
		try {
			if (mWebview != null) {
				mWebview.onPause();
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	@Override
	public void resume()
	{
		try {
			if (mWebview != null) {
				mWebview.onResume();
			}
			
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Action 4 moves forward and 5 moves back in the web history; other numbers do nothing, as
	 * does any call when there is no web view.
	 */
	public void performSimpleAction(int mActionNo) {
		try {
			switch(mActionNo) {
			case 4:
				if (mWebview != null) mWebview.goForward();

				break;
			case 5:
				if (mWebview != null) mWebview.goBack();
				break;
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
	}

	

}
