/*
 * Moves a slide box on the parent page to a fixed index taken from the Index attribute. The slide
 * is looked up on the first action() and cached until statusToEmpty clears it.
 */
package com.quaderen.viewer25.Actions;

import com.quaderen.viewer25.Items.SDSlide;

import org.w3c.dom.Element;

public class SDSetIndex extends SDAction {
	private String mTargetBoxID;
	/**
	 * -1 means unset. An unparsable Index keeps -1, and action() then does nothing.
	 */
	private int mTargetIndex = -1;

	private SDSlide tar_item;

	public SDSetIndex() {
	}
	@Override
	public void parseElement(Element ele, String key, String value) {
		if (key.equals("BoxID")) {
			mTargetBoxID = value;
		} else if (key.equals("Index")) {
			try {
				int i = Integer.valueOf(value);
				mTargetIndex = i;
			} catch (Exception e) {
				  e.printStackTrace();
			 }
		}
	}

	@Override
	public void action() {
		try {
			if (mTargetBoxID != null && !mTargetBoxID.equals("") && mTargetIndex != -1) {
				if (tar_item == null)
					tar_item = (SDSlide) mActionBox.getParentPage().BoxitemForKey(mTargetBoxID);
				tar_item.setSlideIndex(mTargetIndex);
				// The background switches to the alternate image only when the action box allows
				// linking.
				if (mActionBox.canLink() == true) {
					setBtnBackgroundToAlt();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getTargetIndex() {
		return mTargetIndex;
	}

	@Override
	public void statusToPrepare() {
	}

	@Override
	public void statusToShown() {
	}

	@Override
	public void statusToEmpty() {
		// Drops the cached slide so the next action() looks it up again.
		tar_item = null;
	}

}
