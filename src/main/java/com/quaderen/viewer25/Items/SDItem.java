/*
 * Base item of a page tree built from XML. parse walks an item element's children, reading ID and
 * Frame itself and handing each element under Values to parseElement, which subclasses override.
 * Items link upward through mParentItemsBox: getRootItem climbs that chain, and getParentPage and
 * folderPath use the root to reach the owning page and its section folder. Views are attached
 * through the parent box, and statusTo switches state through overridable hooks.
 */
package com.quaderen.viewer25.Items;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.quaderen.viewer25.SDRect;
import com.quaderen.viewer25.SDView;
import com.quaderen.viewer25.Statusable;

import kr.co.quaderen.common.Consts;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDItem implements Statusable {
	
	public FragmentActivity mActivity;			//	activity
	public String mType;						// 	item type
	public String mID;							// 	item id
	public SDRect mFrame;						// 	item frame
	public SDItemsBox mParentItemsBox;			// 	parent items box
	private Statusable.Status mStatus = Statusable.Status.noInit;

	public boolean isInPage = false;			// 	whether part of page or not
	public boolean isOutOfFrame = false;		// 	whether out of frame

	/**
	 * Must be set before parse, because the Frame rect is multiplied by it at parse time; a factor
	 * of 2.0 doubles the parsed rect.
	 */
	public float mCorrectedScaleFactor = 1.0f;
	
	public void setActivity(FragmentActivity activity) {
		mActivity = activity;
	}
	
	public void parse(Node itemNode) {
		NodeList nodeList = itemNode.getChildNodes();
		int icnt = nodeList.getLength();
		for (int i = 0; i < icnt; i++) {
			Node childNode = nodeList.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;
				String tagName = childElement.getTagName();
				// Only element children are read; text nodes and tags other than these three are
				// ignored, and a repeated tag overwrites the earlier value.
				if (tagName.equals("ID")) 
					mID = childElement.getTextContent();
				else if (tagName.equals("Frame")) 
					mFrame = new SDRect(childElement.getTextContent()).getMultipliedRect(mCorrectedScaleFactor);
				else if (tagName.equals("Values")) 
					parseValues(childNode);
			}
		}
	}
	
	public void parseValues(Node valuesNode) {
		NodeList nodeList = valuesNode.getChildNodes();
		int icnt = nodeList.getLength();
		for (int i = 0; i < icnt; i++) {
			Node childNode = nodeList.item(i);
			if (childNode.getNodeType() == Node.ELEMENT_NODE) {
				Element childElement = (Element) childNode;
				String tagName = childElement.getTagName();
				String valueStr = childElement.getTextContent();
				parseElement(childElement, tagName, valueStr);
			}
		}
	}
	
	/**
	 * Called once for each element under Values, in document order, with its tag and full text
	 * content; the base does nothing.
	 */
	public void parseElement(Element element, String tagName, String valueText) {}
	
	public void initialize() {}
	
	public void organize() {}
	
	@SuppressLint("DefaultLocale")
	public static final boolean boolFromStr(String str) {
		// Case-insensitive, so "yes" gives true; null or any other text gives false.
		return (str==null) ? false : str.toUpperCase().equals("YES");
	}
	
	//	topmost ancestor, or this item when it has no parent
	public SDItem getRootItem() {
		// For item -> box A -> page P, where P has no parent, the loop ends with last_parent = P.
		SDItem parent = this;
		SDItem last_parent = this;
		if (mParentItemsBox != null) {
			parent = mParentItemsBox;
			while (parent != null) {
				last_parent = parent;
				parent = parent.mParentItemsBox;
			}
		}

		return last_parent;
	}

	//	find parent page
	public SDPage getParentPage() {
		SDItem root_item = getRootItem();
		// Exact class comparison, so a root that is a subclass of SDPage gives null.
		SDPage parent_page = ((root_item.getClass() == SDPage.class) ? (SDPage)root_item : null);

		return parent_page;
	}

	public String folderPath() {
		// Throws NullPointerException when the root is not an SDPage, that is, when the item is
		// not attached under a page.
		String section_folder = getParentPage().mParentSection.mFolderPath;
		return section_folder;
	}
	
	public Consts.enmLinkBoxType getLinkBoxType(String strType) {
		// Any unmatched string falls back to web; a null strType throws.
		Consts.enmLinkBoxType retValue = Consts.enmLinkBoxType.type_web;
		if (strType.equals("file")) retValue = Consts.enmLinkBoxType.type_file;
		else if (strType.equals("tel")) 
			retValue = Consts.enmLinkBoxType.type_tel;
		else if (strType.equals("sms")) 
			retValue = Consts.enmLinkBoxType.type_sms;
		return retValue;
	}

	public View getView() {
		return null;
	}
	
	public void setView(View aview) {
		
	}
	
	public void addView(View view) {
		// Needs mParentItemsBox set; the box places the view using this item's frame.
		mParentItemsBox.addItemView(view, mFrame, this);
	}
	
	public void removeView(View view) {
		// Casts the parent box's view to SDView, so it fails if that view is another type.
		SDView super_view = (SDView)mParentItemsBox.getView();
		super_view.removeView(view);
	}
	
	//	statusable protocol
	@Override
	public void statusToPrepare() {
		mStatus = Statusable.Status.prepare;
	}
	
	public void statusDidPrepare() 	{}
	

	@Override
	public void statusToShown() {
		mStatus = Statusable.Status.show;
	}
	
	public void statusDidShow() 	{}	

	@Override	
	public void statusToEmpty() {
		mStatus = Statusable.Status.empty;
	}

	public final void statusTo(Status aStatus) {
		// Requesting the current status does nothing, so the hooks do not rerun; noInit goes to
		// the default case and is never entered here.
		if (mStatus != aStatus) {
			switch (aStatus) {
			case empty:		statusToEmpty();		break;
			case prepare:	statusToPrepare();		break;
			case show:		statusToShown();			break;
			default:
				break;
			}
		}
	}
	
	public Status getStatus() {
		return mStatus;
	}
	
	public void close() {
		
	}

	public void show() {
		
	}

	//	should override	
	public void onPause() {
		
	}
	
	//	should override
	@Override
	public void resume() {
		
	}

	//	should override
	@Override
	public void reset() {
		
	}


}
