/*
 * Fills a target box on the action's parent page, either by handing it another page item named by
 * ExtBoxID or by giving it an image path and URL. parseElement stores the XML attributes, and
 * every fill path checks mExtBoxID first, using the image path only when that is null. action()
 * resets the page before filling. setItem and setItem_prepare fill without a reset, leaving the
 * boxes in shown or prepare status. The status hooks act only when the Selected attribute is true,
 * and close/show/onPause/reset forward only to the ExtBoxID item.
 */
package com.quaderen.viewer25.Actions;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import com.quaderen.viewer25.Items.SDBox;
import com.quaderen.viewer25.Items.SDItem;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;

public class SDSetImage extends SDAction {
	/**
	 * Id of a page item to place into the target box; whenever it is non-null it wins over
	 * mImagePath.
	 */
	public String mExtBoxID;
	public String mTargetBoxID;
	public String mImagePath;
	/**
	 * Defaults to an empty string, so setImage gets a non-null URL when no URL attribute was
	 * parsed.
	 */
	public String mURL = "";
	/**
	 * Set from the Selected attribute; statusToPrepare and statusToShown act only when this is
	 * true.
	 */
	public boolean mbSelected;

	/**
	 * Called once per attribute. Unknown keys are ignored, and a repeated key overwrites the
	 * earlier value.
	 */
	@Override
	public void parseElement(Element ele, String key, String value) {
		if (key.equals("BoxID")) {
			mTargetBoxID = value;
		} else if (key.equals("ExtBoxID")) {
			mExtBoxID = value;
		} else if (key.equals("Image")) {
			mImagePath = value;
		}else if (key.equals("URL")) {
			mURL = value;
		}else if (key.equals("Selected")) {
			mbSelected = SDItem.boolFromStr(value);
		}
	}

	@Override
	public void action() {
		try{
		CommonUse.printLogD("SDSetImage action: mExtBoxID=" + mExtBoxID  + ", mTargetBoxID="+mTargetBoxID);
		// The whole parent page is reset before the target is filled; setItem and setItem_prepare
		// skip this step.
		mActionBox.getParentPage().reset();
		if (mExtBoxID != null) {
			SDItem src_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
			src_item.statusToShown();
			// A target that is not an SDBox throws ClassCastException, which the catch below
			// prints; steps already run stay applied.
			SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
			tar_item.statusToShown();
			tar_item.setItem(src_item);
			// The source is shown only after it has been handed to the target.
			src_item.show();
		} else if (mImagePath != null && mImagePath.length() > 0) {
			CommonUse.printLogD("SDSetImage action: mImagePath=" + mImagePath);
			SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
			tar_item.statusToShown();
			tar_item.setImage(mImagePath,mURL);
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same fill as action() but with no page reset and no show() on the source; statusToShown
	 * calls it for image-path actions.
	 */
	public void setItem(){

		try {
			if (mExtBoxID != null) {
				SDItem src_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
				src_item.statusToShown();
				SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
				tar_item.statusToShown();
				tar_item.setItem(src_item);
			} else if (mImagePath != null && mImagePath.length() > 0) {
				SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
				tar_item.statusToShown();
				tar_item.setImage(mImagePath,mURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@SuppressWarnings("deprecation")
	@Override
	public Button createButton(String defImgFname, String altImgFname) {
		// The on and off texts are empty, so only the state-dependent background images appear.
		button = new ToggleButton(mActivity);
		button.setBackground(null);
		button.setText("");
		((ToggleButton) button).setTextOn("");
		((ToggleButton) button).setTextOff("");
		StateListDrawable StateDrawable = new StateListDrawable(); 
		try {
			sdk = CommonUse.getSDKINT();
			

			// Each image is decoded only when its file name is non-empty, downsampled by the
			// inSampleSize that CommonUse.getDivision derives from the file's options.
			if (!TextUtils.isEmpty(defImgFname)) {
				bfo = CommonUse.getBitmapOptions(defImgFname);
				int division = CommonUse.getDivision(bfo);
				bfo.inSampleSize = division;
				bfo.inDither = false;
				mDefImage = BitmapFactory.decodeFile(defImgFname, bfo);
			 }
			if(!TextUtils.isEmpty(altImgFname)){
				bfo = CommonUse.getBitmapOptions(altImgFname);
				int division = CommonUse.getDivision(bfo);
				bfo.inSampleSize = division;
				bfo.inDither = false;
				mAltImage = BitmapFactory.decodeFile(altImgFname, bfo);
			}
			
			// Checked shows the alternate image. The negated attribute in the second entry matches
			// the unchecked state, which shows the default image.
			StateDrawable.addState(new int[] { android.R.attr.state_checked }, new BitmapDrawable(mActivity.getResources(), mAltImage));
			StateDrawable.addState(new int[] { -android.R.attr.state_checked }, new BitmapDrawable(mActivity.getResources(), mDefImage));
				
			// setBackground is only available from API 16
			if (sdk < 16) {
				button.setBackgroundDrawable(StateDrawable);
			} else {
				button.setBackground(StateDrawable);
			}
			((ToggleButton) button).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					Log.d("asdf", "isChecked" + ((ToggleButton) button).isChecked());
					// Checking the button runs the fill in action() and switches to the alternate
					// background.
					if (isChecked) {
						action();
						setBtnBackgroundToAlt();
						((ToggleButton) button).setChecked(false);
						} else {
						setBtnBackgroundToDef();
						((ToggleButton) button).setChecked(true);
						}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return button;
	}
	
	/**
	 * Mirrors setItem but puts both boxes into prepare status instead of shown.
	 */
	public void setItem_prepare() {
		try {
			if (mExtBoxID != null) {
				SDItem src_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
				src_item.statusToPrepare();
				SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
				tar_item.statusToPrepare();
				tar_item.setItem(src_item);
			} else if (mImagePath != null && mImagePath.length() > 0) {

				SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
				tar_item.statusToPrepare();
				tar_item.setImage(mImagePath,mURL);
			}
		} catch (Exception e) {
			e.printStackTrace();
			}
	}
	
	@Override
	public void statusToPrepare() {
		// Unselected actions do nothing here except clear the action box's button selection.
		if (mbSelected == true) {
			try {
				if (mExtBoxID != null) {
					SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
					// The target must exist before setItem_prepare runs; that method prepares the
					// target again itself.
					if (tar_item != null) {
						tar_item.statusToPrepare();
						setItem_prepare();
					}
				} else if (mImagePath != null && mImagePath.length() > 0) {
					SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
					if (tar_item != null) {
						tar_item.statusToPrepare();
						setItem_prepare();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
}
		} else {
			mActionBox.setBtnSelected(false);
		}
	}

	@Override
	public void statusToShown() {
		// Unselected actions are left untouched here, unlike in statusToPrepare.
		if (mbSelected == true) {
			try {
				if (mExtBoxID != null) {
					SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
					// If the button was unchecked, setChecked(true) fires the listener from
					// createButton, which runs action() to do the fill.
					if (tar_item != null) {
						((ToggleButton) button).setChecked(true);
					}
					CommonUse.printLogD("SDSetImage statusToShown selected " + mExtBoxID);
				} else if (mImagePath != null && mImagePath.length() > 0) {
					SDBox tar_item = (SDBox) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
					if (tar_item != null) {
						tar_item.statusToShown();
						// Image-path actions are filled directly rather than through the toggle
						// button.
						setItem();
					}
					CommonUse.printLogD("SDSetImage statusToShown selected " + mImagePath);
				}
				// Runs for both branches once the fill step finished without throwing.
				mActionBox.setBtnSelected(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void statusToEmpty() {
	}

	@Override
	public void close() {
		try {
			// Image-path actions have nothing to close; only an ExtBoxID source item is forwarded
			// to.
			if (mExtBoxID != null) {
				SDItem src_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
				if (src_item != null)
					src_item.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		try {
			if (mExtBoxID != null) {
				SDItem src_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
				if (src_item != null)
					src_item.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void onPause(){
		try {
			if (mExtBoxID != null) {	
				CommonUse.printLogD("SDSetImage onPause");
				SDItem src_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
				if (src_item != null)
					src_item.onPause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void reset(){
		try {
			
			if (mExtBoxID != null) {
				CommonUse.printLogD("SDSetImage reset");
				SDItem src_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
				if (src_item != null)
					src_item.reset();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
