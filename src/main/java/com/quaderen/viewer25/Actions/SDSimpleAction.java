/*
 * Runs one media or navigation command, chosen by the numeric Function attribute, against a box on
 * the parent page. action() looks the box up by BoxID and caches it until statusToEmpty. The
 * switch then calls performSimpleAction on whichever slide, video, audio or web box types support
 * that command, or closes the item. For next/previous, BoxID "0" turns the book page instead,
 * through a handler message. The other status hooks do nothing.
 */
package com.quaderen.viewer25.Actions;

import android.widget.Button;

import com.quaderen.viewer25.Items.SDAudio;
import com.quaderen.viewer25.Items.SDItem;
import com.quaderen.viewer25.Items.SDSlide;
import com.quaderen.viewer25.Items.SDVideo;
import com.quaderen.viewer25.Items.SDWebBox;
import com.quaderen.viewer25.SDBookReaderViewCont;
import com.quaderen.viewer25.SDView;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;

public class SDSimpleAction extends SDAction {
	public SDView mBaseView;

	/**
	 * -1 and any value not matching a constant below fall through the switch, so action() only
	 * performs the lookup.
	 */
	public int mFunction;
	public String mBoxId;

	private final int FUNCTION_CLOSE = 0;
	public static final int FUNCTION_PLAY = 3;
	public static final int FUNCTION_NEXT = 4;
	public static final int FUNCTION_PREVIOUS = 5;
	public static final int FUNCTION_STOP = 8;
	public static final int FUNCTION_PAUSE = 9;
	public static final int FUNCTION_CONTINUE = 10;

	public Button mButton;

	private SDItem tar_item;

	public SDSimpleAction() {
		mFunction = -1;
		mButton = null;
		tar_item = null;
	}

	@Override
	public void parseElement(Element ele, String key, String value) {
		if (key.equals("BoxID")) {
			mBoxId = value;
		} else if (key.equals("Function")) {
			// A non-numeric Function value throws NumberFormatException out of this method, since
			// it is not caught here.
			mFunction = Integer.valueOf(value);
		}
	}

	@Override
	public void action() {
		CommonUse.printLogD("SDSimpleAction action " + mFunction + ", mBoxId=" + mBoxId);
		// A found target stays cached; a null result is retried on the next call.
		if (tar_item == null)
			tar_item = mActionBox.getParentPage().BoxitemForKey(mBoxId);
		switch (mFunction) {
		// With no target box found, the parent items box is closed instead.
		case FUNCTION_CLOSE:
			if (tar_item != null)
				tar_item.close();
			else {
				CommonUse.printLogD("SDSimpleAction action mBoxId is null");
				mActionBox.mParentItemsBox.close();
			}
			break;
		// Only slides, videos and audio respond to play; other item types are ignored.
		case FUNCTION_PLAY:
			if (tar_item != null) {
				if (tar_item instanceof SDSlide) {
					((SDSlide) tar_item).performSimpleAction(FUNCTION_PLAY);
				} else if (tar_item instanceof SDVideo) {
					((SDVideo) tar_item).performSimpleAction(FUNCTION_PLAY);
				} else if (tar_item instanceof SDAudio) {
					((SDAudio) tar_item).performSimpleAction(FUNCTION_PLAY);
				}
			}
			break;
		case FUNCTION_NEXT:
			// box id "0" means the book itself: turn the page
			if ("0".equals(mBoxId)) {
				// The page turn is posted to the reader's static handler rather than done here.
				CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1, FUNCTION_NEXT, 2, "");
			} else {
				// instanceof is false for null, so a missing target simply does nothing.
				if (tar_item !=null && tar_item instanceof SDWebBox)
					((SDWebBox) tar_item).performSimpleAction(FUNCTION_NEXT);
				else if (tar_item instanceof SDSlide) {
					((SDSlide) tar_item).performSimpleAction(FUNCTION_NEXT);
				}
			}
			break;
		case FUNCTION_PREVIOUS:
			if ("0".equals(mBoxId)){
				CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1, FUNCTION_PREVIOUS, 2, "");
			}else{
				if (tar_item instanceof SDWebBox)
					((SDWebBox) tar_item).performSimpleAction(FUNCTION_PREVIOUS);
				else if (tar_item instanceof SDSlide) {
					((SDSlide) tar_item).performSimpleAction(FUNCTION_PREVIOUS);
				}
			}
			break;
		// Stop, pause and continue reach video, audio and slides; web boxes respond only to next
		// and previous.
		case FUNCTION_STOP:
			if (tar_item != null) {
				if (tar_item instanceof SDVideo) {
					((SDVideo) tar_item).performSimpleAction(FUNCTION_STOP);
				} else if (tar_item instanceof SDAudio) {
					((SDAudio) tar_item).performSimpleAction(FUNCTION_STOP);
				} else if (tar_item instanceof SDSlide) {
					((SDSlide) tar_item).performSimpleAction(FUNCTION_STOP);
				}
			}
			break;
		case FUNCTION_PAUSE:
			if (tar_item != null) {
				if (tar_item instanceof SDVideo) {
					((SDVideo) tar_item).performSimpleAction(FUNCTION_PAUSE);
				} else if (tar_item instanceof SDAudio) {
					((SDAudio) tar_item).performSimpleAction(FUNCTION_PAUSE);
				} else if (tar_item instanceof SDSlide) {
					((SDSlide) tar_item).performSimpleAction(FUNCTION_PAUSE);
				}
			}
			break;
		case FUNCTION_CONTINUE:
			if (tar_item != null) {
				if (tar_item instanceof SDVideo) {
					((SDVideo) tar_item).performSimpleAction(FUNCTION_CONTINUE);
				} else if (tar_item instanceof SDAudio) {
					((SDAudio) tar_item).performSimpleAction(FUNCTION_CONTINUE);
				} else if (tar_item instanceof SDSlide) {
					((SDSlide) tar_item).performSimpleAction(FUNCTION_CONTINUE);
				}
			}
			break;
		}

	}

	@Override
	public void statusToPrepare() {

	}

	@Override
	public void statusToShown() {

	}

	@Override
	public void statusToEmpty() {
		// Clears the cache so the next action() looks BoxID up again on the current page.
		tar_item = null;
	}

	@Override
	public void statusDidShow() {

	}

	@Override
	public void statusDidPrepare() {

	}


}
