/*
 * An action that reads a section name and a page index and, on a tap, posts a navigation message
 * to the reader's handler. All of its status hooks are overridden as empty, so status changes
 * neither record a status nor free the button bitmaps.
 */
package com.quaderen.viewer25.Actions;

import android.widget.Button;

import com.quaderen.viewer25.SDBookReaderViewCont;
import com.quaderen.viewer25.SDView;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;

public class SDGotoPage extends SDAction {
	public SDView mBaseView;
	public String mSectionName;
	/**
	 * -2 means that no page index was read; action() accepts any value from -1 up.
	 */
	public int mPageIndex = -2;
	public Button mButton = null;

	@Override
	public void parseElement(Element element, String tagName, String valueText) {
		if (tagName.equals("SectionName")) {
			mSectionName = valueText;
		}
		else if (tagName.equals("PageIndex")) {
			// Text that is not a number leaves the previous value; with "abc" the index stays -2
			// and a tap does nothing.
			try {
				mPageIndex = Integer.valueOf(valueText);
			}
			catch (Exception e) {
			}
		}
	}

	@Override
	public void action() {
        if(mPageIndex >= -1){
            // Posts message code 1 carrying the page index, the flag 1 and the section name.
            CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1 ,mPageIndex,1,mSectionName);
        }
	}
	
	/**
	 * Empty, unlike the base version, so mStatus stays at noInit.
	 */
	@Override
	public void statusToPrepare() {

	}

	@Override
	public void statusToShown() {

	}

	@Override
	public void statusToEmpty() {

	}

	@Override
	public void statusDidShow() {

	}

	@Override
	public void statusDidPrepare() {

		
	}
}
