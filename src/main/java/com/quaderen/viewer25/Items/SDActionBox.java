/*
 * Shows a button whose behaviour comes from an SDAction built from the page XML. parseElement
 * stores the default and alternate image paths under the parent section's folder, and creates the
 * action by reflection from the Action element's Type. The lifecycle calls then manage the button.
 * statusToPrepare builds a fresh, non-clickable button from the action. statusDidPrepare removes
 * it. statusToShown rebuilds it if needed and makes it clickable. statusToEmpty drops it. Each
 * call is forwarded to the action afterwards, and setBtnSelected and reset swap the button
 * background between the two images.
 */
package com.quaderen.viewer25.Items;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.quaderen.viewer25.Actions.SDAction;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SDActionBox extends SDItem {
	public Button mButton = null;
	private String mDefImagePath;
	private String mAltImagePath;
	private String mGroupID;
	private SDAction mAction;
	
	/**
	 * Decode options shared by reset and setBtnSelected; each call replaces them with options for
	 * the image it is about to decode.
	 */
	private BitmapFactory.Options bfo = null; 
	 
	public void parseElement(Element element, String name, String value) {
		// Image values from the XML are file names, stored as full paths by prefixing the parent
		// section's folder path.
		if (name.equals("DefImage"))					mDefImagePath = getParentPage().mParentSection.mFolderPath + value;
		else if (name.equals("AltImage"))		mAltImagePath = getParentPage().mParentSection.mFolderPath + value;
		else if (name.equals("GroupID"))			mGroupID = value;
		else if (name.equals("Action")) {
			// Only the first Type element is used; without one the box keeps no action and every
			// lifecycle method skips the action branch.
			NodeList node_list = element.getElementsByTagName("Type");
			if (node_list.getLength() == 0) return;
			
			// The action's <Type> selects the class com.quaderen.viewer25.Actions.SD<Type>
			String typeName = node_list.item(0).getTextContent();
			typeName = "SD" + typeName;
			String classPath = "com.quaderen.viewer25.Actions." + typeName;
			try {
				Class<?> cls = Class.forName(classPath);
				Object obj = cls.newInstance();
				// A loaded class that is not an SDAction is ignored, leaving mAction as it was.
				if (obj instanceof SDAction) {
					mAction = (SDAction)cls.newInstance();
					mAction.setActivity(mActivity);
					mAction.mType = typeName.substring(2);
					// The action gets a back reference to this box before parse runs, so parsing
					// can already reach it.
					mAction.mActionBox = this;
					mAction.parse(element);
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}
	}
	
	public View getView() {
		return mButton;
	}
	
	public SDAction getAction() {
		return mAction;
	}
	
	public boolean canLink() {
		// TextUtils.isEmpty treats null and "" alike, so both image paths must be non-empty for
		// this to be true.
		return (!TextUtils.isEmpty(mAltImagePath) && !TextUtils.isEmpty(mDefImagePath));
	}
	
	public void statusToPrepare() {
		super.statusToPrepare();
		if (mAction != null)
		{
			// Preparing always throws away any existing button, so the action's createButton is
			// called again with the current image paths.
			if (mButton != null) {
				removeView(mButton);
				mButton = null;
			}
			
			if (mButton == null)
			{
				mButton = mAction.createButton(mDefImagePath,mAltImagePath);
				addView(mButton);
			}
			// The button stays inert while the page is being prepared; statusToShown is what turns
			// clicks on.
			mButton.setClickable(false);
			mAction.statusToPrepare();
		}
	}
	
	public void statusDidPrepare() {
		// The button is removed once preparation finishes; statusToShown recreates it because
		// mButton is null again.
		if (mButton != null) {
			removeView(mButton);
			mButton = null;
		}
		if (mAction != null) mAction.statusDidPrepare();
	}
	
	@SuppressLint("NewApi")
	public void statusToShown() {
		super.statusToShown();
		if (mAction != null)
		{
			// The button is only built here when no prepared one survived, such as after
			// statusDidPrepare or statusToEmpty.
			if (mButton == null)
			{
				mButton = mAction.createButton(mDefImagePath, mAltImagePath);
				addView(mButton);
			}
			mButton.setClickable(true);
			
			mAction.statusToShown();
		}
	}
	
	public void statusDidShow() {
		if (mAction != null) mAction.statusDidShow();
	}
	
	public void statusToEmpty() {
		super.statusToEmpty();
		if (mButton != null) {
			removeView(mButton);
			mButton = null;
		}
	
		if (mAction != null) mAction.statusToEmpty();
	}

	public void close() {
		// Only visibility changes; the button and action stay attached so show can bring them
		// straight back.
		if (mButton != null) mButton.setVisibility(View.GONE);
		if (mAction != null) mAction.close();
	}

	public void show() {
		if (mButton != null) mButton.setVisibility(View.VISIBLE);
		if (mAction != null) mAction.show();
	}

	public void onPause() {
		
	}
	
	@SuppressLint("NewApi") 
	public void reset() {
		// reset restores the default image as background, decoded with a sample size from
		// CommonUse.getDivision so large files are loaded at reduced resolution.
		if (mButton != null && mDefImagePath != null && !mDefImagePath.equals("")) {
			bfo = CommonUse.getBitmapOptions(mDefImagePath);
			int division = CommonUse.getDivision(bfo);
			
			bfo.inSampleSize = division;
			bfo.inDither = false;
			Bitmap mDefImage = BitmapFactory.decodeFile(mDefImagePath, bfo);
			
			// View.setBackground only exists from API 16, so older devices go through the older
			// setBackgroundDrawable call.
			if(CommonUse.getSDKINT() < 16){
				mButton.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),mDefImage));
			}else{
				mButton.setBackground(new BitmapDrawable(mActivity.getResources(),mDefImage));
			}
		}
	}
	
	
	@SuppressLint("NewApi")
	public void setBtnSelected(boolean bool){
		if (mButton != null) {
		
			if (bool){
				if (mAltImagePath != null && !mAltImagePath.equals("")) {
					bfo = CommonUse.getBitmapOptions(mAltImagePath);
					int division = CommonUse.getDivision(bfo);
					
					bfo.inSampleSize = division;
					bfo.inDither = false;
					Bitmap mDefImage = BitmapFactory.decodeFile(mAltImagePath, bfo);
					
					int sdk = CommonUse.getSDKINT();
					if(sdk < 16){
						mButton.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),mDefImage));
					}else{
						mButton.setBackground(new BitmapDrawable(mActivity.getResources(),mDefImage));
					}
					
				}
			}else{
				if (mDefImagePath != null && !mDefImagePath.equals("")) {
					bfo = CommonUse.getBitmapOptions(mDefImagePath);
					int division = CommonUse.getDivision(bfo);
					
					bfo.inSampleSize = division;
					bfo.inDither = false;
					Bitmap mDefImage = BitmapFactory.decodeFile(mDefImagePath, bfo);
					
					int sdk = CommonUse.getSDKINT();
					if(sdk < 16){
						mButton.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),mDefImage));
					}else{
						mButton.setBackground(new BitmapDrawable(mActivity.getResources(),mDefImage));
					}
				}
			} 
		}
	}
}
