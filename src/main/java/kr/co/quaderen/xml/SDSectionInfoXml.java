/*
 * Reads a book section's SectionInfo.xml from a folder into an MBookSectionInfoData: section
 * metadata plus pages whose items become MBookPageItem trees keyed by tag name. parse() builds a
 * DOM and hands it to parseDocument, which dispatches on each top-level tag. Pages pass through
 * parsePageNode, then parseItemNode, then parseItemValues, which picks a parser by item type. When
 * Encryption is YES, a Pages.dat file in the same folder is decrypted and parsed the same way. Two
 * instance lists, the collected ExtBoxIDs and the page's top-level items, are shared scratch
 * state; after each ItemList, every item whose GID matches a collected ExtBoxID is wrapped in a
 * new ItemsBox.
 */
package kr.co.quaderen.xml;

import android.graphics.Rect;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookPageData;
import kr.co.quaderen.data.MBookPageItem;
import kr.co.quaderen.data.MBookSectionInfoData;
import kr.co.quaderen.data.MBookStatusBoxItem;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SDSectionInfoXml 
{
	/**
	 * Copied into every parsed page so a page knows which section it came from.
	 */
	private int mSectionIndex = -1;
	/**
	 * Section folder; SectionInfo.xml and Pages.dat are both resolved against it.
	 */
	private String mStrSectionFolderPath = null;
	private String mStrXmlPath = null;

	private int miSectionStartPageIndex = 0;	// 해당섹션이 시작하는 전체 페이지중의 페이지번호.
	private boolean hasItemsBox = false;
	/**
	 * ExtBoxID values gathered while parsing items. They are cleared per page child element and
	 * consumed by processSingleExtBoxes.
	 */
	private ArrayList<String>	mExtIDList = null;
	/**
	 * Top-level items of the current ItemList in document order. findPageItemWithID searches only
	 * this list, so items nested inside an ItemsBox are not matched here.
	 */
	private ArrayList<MBookPageItem> mItemsBoxList = null;
	
	private final static String VERSION = "Version";
	private final static String SECTION_TITLE = "SectionTitle";
	private final static String AUTHOR = "Author";
	private final static String DESCRIPTION = "Description";
	private final static String SECTION_THUMBNAIL = "SectionThumbnail";

	private final static String NUMBER_OF_PAGES = "NumberOfPages";
	private final static String ENCRYPTION = "Encryption";
	private final static String PAGE_SIZE = "PageSize";
	private final static String PDF = "PDF";
	
	private final static String SOUND = "Sound";
	private final static String PAGES = "Pages";
	private final static String PAGE_NUMBER = "PageNumber";
	private final static String USE_CUSTOM_TOOLBAR = "UseCustomToolbar";
	private final static String USE_DEFAULT_TITLEBAR = "UseDefaultTitlebar";
	private final static String USE_DEFAULT_THUMBNAIL = "UseDefaultThumbnail";
	private final static String LEFT_TOOLBAR_GID = "LeftToolbarGID";
	private final static String RIGHT_TOOLBAR_GID = "RightToolbarGID";
	private final static String TOP_TOOLBAR_GID = "TopToolbarGID";
	private final static String BOTTOM_TOOLBAR_GID = "BottomToolbarGID";
	
	private final static String ITEM_LIST = "ItemList";
	private final static String VALUES = "Values";
	
	private final static String ITEM_ORDER = "ItemOrder";
	
	private final static String STATUS_LIST = "StatusList";
	
	private final static String VIDEO = "Video";
	private final static String AUDIO = "Audio";
	private final static String SLIDE = "Slide";
	private final static String LINK_BOX = "LinkBox";
	private final static String WEB_BOX = "WebBox";
	private final static String STATUS_BOX = "StatusBox";
	private final static String BOX = "Box";
	private final static String ACTION_BOX = "ActionBox";
	private final static String ITEMS_BOX = "ItemsBox";


	/**
	 * strXmlPath is the section folder, not the file. For example, "/books/s1" gives the XML path
	 * "/books/s1/SectionInfo.xml".
	 */
	public SDSectionInfoXml(String strXmlPath, int sectionIndex, int sectionStartPageIndex)
	{
		mSectionIndex = sectionIndex;
		mStrSectionFolderPath = strXmlPath;
		mStrXmlPath = strXmlPath + "/SectionInfo.xml";
		
		miSectionStartPageIndex = sectionStartPageIndex;
		
		mExtIDList = new ArrayList<String>();
		mItemsBoxList = new ArrayList<MBookPageItem>();
	}	
	
	/**
	 * Matching is exact and case-sensitive, so "video" or an unknown string yields type_none, and
	 * parseItemValues then stores none of that item's values.
	 */
	MBookPageItem.enmItemType getItemTypeFromStr(String strType) {
		MBookPageItem.enmItemType retType = MBookPageItem.enmItemType.type_none;
		
		if(strType.equals(VIDEO))
			retType = MBookPageItem.enmItemType.type_video;
		else if(strType.equals(AUDIO))
			retType = MBookPageItem.enmItemType.type_audio;
		else if(strType.equals(SLIDE))
			retType = MBookPageItem.enmItemType.type_slide;
		else if(strType.equals(LINK_BOX))
			retType = MBookPageItem.enmItemType.type_linkbox;
		else if(strType.equals(WEB_BOX))
			retType = MBookPageItem.enmItemType.type_webbox;
		else if(strType.equals(STATUS_BOX))
			retType = MBookPageItem.enmItemType.type_statusbox;
		else if(strType.equals(ACTION_BOX))
			retType = MBookPageItem.enmItemType.type_action_box;
		else if(strType.equals(ITEMS_BOX))
			retType = MBookPageItem.enmItemType.type_itemsbox;
		else if(strType.equals(BOX))
			retType = MBookPageItem.enmItemType.type_box;
		
		return retType;
	}
	
	/**
	 * Stores each element child's text under its tag name. Text nodes between elements are
	 * skipped.
	 */
	private void parseItemAsDefault(Node valueNode, MBookPageItem pageItem)
	{
		for(Node node = valueNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			Element element = (Element) node;
			String tagName = element.getTagName();
			String strBody = element.getTextContent();
			pageItem.setItem(tagName, strBody);
			
			// ExtBoxID is also queued so processSingleExtBoxes can wrap the referenced item after
			// the whole ItemList is read.
			if(tagName.equals("ExtBoxID"))
			{
				mExtIDList.add(strBody);
			}
		}
	}
	
	/**
	 * Depends on the item type already being set. parseItemNode walks children in order, so a
	 * Values element that comes before Type finds the item with its initial type, and its values
	 * are dropped.
	 */
	private void parseItemValues(Node valueNode, MBookPageItem pageItem)
	{
		if(pageItem.getItemType() == MBookPageItem.enmItemType.type_video)
		{
			parseItemAsDefault(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_linkbox)
		{
			parseItemAsDefault(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_webbox)
		{
			parseItemAsDefault(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_statusbox)
		{
			parseStatusBox(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_box)
		{
			// Copies the item's ID into BoxID. This only finds an ID if the ID element came before
			// Values in the item node.
			String strId = (String) CommonUse.getObjectValue(pageItem, "ID");	
			pageItem.setItem("BoxID", strId);
			
			parseItemAsDefault(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_action_box)
		{
			parseActionBox(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_audio)
		{
			parseAudio(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_slide)
		{
			parseSlide(valueNode, pageItem);
		}
		else if(pageItem.getItemType() == MBookPageItem.enmItemType.type_itemsbox)
		{
			parseItemsBox(valueNode, pageItem);
		}
	}
	
	/**
	 * Returns the text of each Filename child in document order. Other tags are ignored, and an
	 * empty FileList gives an empty list.
	 */
	private ArrayList<String> parseFileList(Node listNode)
	{
		ArrayList<String> aryFileName = new ArrayList<String>();
		
		Node node = listNode.getFirstChild();
		while(node != null)
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) {node= node.getNextSibling(); continue;}
			
			Element element = (Element) node;
			String tagName = element.getTagName();
			if(tagName.equals("Filename")) {
				String strBody = node.getTextContent();
				aryFileName.add(strBody);
			}
			
			node = node.getNextSibling();
		}
		
		return aryFileName;
	}
	
	/**
	 * Type goes straight onto the item, and a Values child is flattened onto the same item with
	 * parseItemAsDefault. Several Action elements therefore write into the same keys of the one
	 * item.
	 */
	private void parseAction(Node valueNode, MBookPageItem pageItem)
	{
		Node node = valueNode.getFirstChild();
		
		while(node != null)
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) {node= node.getNextSibling(); continue;}
			
			Element element = (Element) node;
			String tagName = element.getTagName();
			if(tagName.equals("Type")) {
				String strBody = node.getTextContent();
				pageItem.setItem(tagName, strBody);
			}
			else if(tagName.equals(VALUES)) {
				parseItemAsDefault(node, pageItem);
			}
			
			node = node.getNextSibling();
		}	
	}

	/**
	 * Non-Action children are stored as plain text under their tag name.
	 */
	private void parseActionBox(Node valueNode, MBookPageItem pageItem)
	{
		for(Node node = valueNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			Element element = (Element) node;
			String tagName = element.getTagName();
			if(tagName.equals("Action")) {	// "Action" 에 대한 반복이 있을 수도 있음.
				parseAction(node, pageItem);
			}
			else {
				String strBody = node.getTextContent();
				pageItem.setItem(tagName, strBody);
			}
		}
	}
	
	private void parseAudio(Node valueNode, MBookPageItem pageItem)
	{
		for(Node node = valueNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			Element element = (Element) node;
			String tagName = element.getTagName();
			// The file list is stored under the key "file names", not under the tag name.
			if(tagName.equals("FileList")) {
				ArrayList<String> aryFileName = parseFileList(node);
				pageItem.setItem("file names", aryFileName);
			}
			else {
				String strBody = node.getTextContent();
				pageItem.setItem(tagName, strBody);
			}
		}
	}
	
	/**
	 * Builds four parallel lists with one entry per element child of ItemOrder, so index i of each
	 * list describes slide i.
	 */
	private void parseSlideItems(Node listNode, MBookPageItem pageItem)
	{
		ArrayList<String> mAryUrl = new ArrayList<String>();
		ArrayList<String> mAryImage = new ArrayList<String>();
		ArrayList<String> mAryBoxes = new ArrayList<String>();
		ArrayList<String> mAryDurations = new ArrayList<String>();
		
		NodeList itemNodeList = listNode.getChildNodes();
		int icnt = itemNodeList.getLength();
		for (int i=0;i<icnt;i++) 
		{
			Node itemNode = itemNodeList.item(i);
			if(itemNode.getNodeType() != Node.ELEMENT_NODE) continue;
			
			// A missing tag leaves "" in place, which keeps the lists aligned. Example: two
			// slides, the first with URL "a" and Image "b" and the second with only Duration "5",
			// give URLs ["a",""], images ["b",""], ExtBoxIDs ["",""] and Duration ["","5"].
			String url_str = "";
			String img_str = "";
			String ext_str = "";
			String dur_str = "";
			
			for(Node node = itemNode.getFirstChild(); node != null; node = node.getNextSibling())
			{
				if(node.getNodeType() != Node.ELEMENT_NODE) continue;

				Element element = (Element) node;
				String tagName = element.getTagName();
				if(tagName.equals("URL")) {
					url_str = node.getTextContent();
				}
				else if(tagName.equals("Image")) {
					img_str = node.getTextContent();
				}
				else if(tagName.equals("ExtBoxID")) {
					ext_str = node.getTextContent();
					// Queued for wrapping as well, just like an ExtBoxID inside a plain item's
					// Values.
					mExtIDList.add(ext_str);
				}
				else if(tagName.equals("Duration")) {
					dur_str = node.getTextContent();
				}
			}
			
			mAryUrl.add(url_str);
			mAryImage.add(img_str);
			mAryBoxes.add(ext_str);
			mAryDurations.add(dur_str);
		}
		
		pageItem.setItem("URLs", mAryUrl);
		pageItem.setItem("images", mAryImage);
		pageItem.setItem("ExtBoxIDs", mAryBoxes);
		pageItem.setItem("Duration", mAryDurations);
	}
	
	/**
	 * Only ItemOrder is expanded into lists; any other child is kept as text.
	 */
	private void parseSlide(Node valueNode, MBookPageItem pageItem)
	{
		for(Node node = valueNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			Element element = (Element) node;
			String tagName = element.getTagName();
			if(tagName.equals(ITEM_ORDER)) {
				parseSlideItems(node, pageItem);
			}
			else {
				String strBody = node.getTextContent();
				pageItem.setItem(tagName, strBody);
			}
		}
	}
	
	/**
	 * Creates one MBookStatusBoxItem per element child, even one without GID, Type or Status. The
	 * list is stored under "StatusList".
	 */
	private void parseStatusItems(Node listNode, MBookPageItem pageItem)
	{
		ArrayList<MBookStatusBoxItem> mAryStatusItems = new ArrayList<MBookStatusBoxItem>();
		
		NodeList itemNodeList = listNode.getChildNodes();
		int icnt = itemNodeList.getLength();
		for (int i=0;i<icnt;i++) 
		{
			Node itemNode = itemNodeList.item(i);
			if(itemNode.getNodeType() != Node.ELEMENT_NODE) continue;
			
			// Sibling walk over the item's fields; unknown tags are skipped.
			Node node = itemNode.getFirstChild();
			MBookStatusBoxItem statusItem = new MBookStatusBoxItem();
			while(node != null)
			{
				if(node.getNodeType() != Node.ELEMENT_NODE) {node= node.getNextSibling(); continue;}
				
				Element element = (Element) node;
				String tagName = element.getTagName();
				if(tagName.equals("GID")) {
					String strBody = node.getTextContent();
					statusItem.setGID(strBody);
				}
				else if(tagName.equals("Type")) {
					String strBody = node.getTextContent();
					statusItem.setType(strBody);
				}
				else if(tagName.equals("Status")) {
					String strBody = node.getTextContent();
					statusItem.setStatus(strBody);
				}
				
				node= node.getNextSibling();
			}
			
			mAryStatusItems.add(statusItem);
		}
		
		pageItem.setItem(STATUS_LIST, mAryStatusItems);
	}
	
	private void parseStatusBox(Node valueNode, MBookPageItem pageItem)
	{
		for(Node node = valueNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			Element element = (Element) node;
			String tagName = element.getTagName();
			if(tagName.equals(STATUS_LIST)) {
				parseStatusItems(node, pageItem);
			}
			else {
				String strBody = node.getTextContent();
				pageItem.setItem(tagName, strBody);
			}
		}
	}
	
	/**
	 * ItemList children are parsed recursively with parseItemNode, so an ItemsBox can hold any
	 * item type, including further ItemsBoxes. Other children are stored as text.
	 */
	private void parseItemsBox(Node valueNode, MBookPageItem pageItem)
	{
		for(Node node = valueNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			Element element = (Element) node;
			String tagName = element.getTagName();
			
			if(tagName.equals("ItemList")) {
				NodeList itemNodeList = node.getChildNodes();
				int icnt = itemNodeList.getLength();
				for (int i=0;i<icnt;i++) 
				{
					Node itemNode = itemNodeList.item(i);
					if(itemNode.getNodeType() != Node.ELEMENT_NODE) continue;
					
					// Nested items are added to this box only, not to mItemsBoxList, though their
					// ExtBoxIDs still reach mExtIDList.
					MBookPageItem itemData = parseItemNode(itemNode);
					pageItem.addMBookPageItem(itemData);
				}
			}
			else {
				String strBody = node.getTextContent();
				pageItem.setItem(tagName, strBody);
			}
		}
	}
	
	/**
	 * Creates the item with type_none and sets the real type once a Type tag is read. Tags other
	 * than ID, Frame, Type and Values are ignored at this level.
	 */
	private MBookPageItem parseItemNode(Node itemNode)
	{
		MBookPageItem.enmItemType itemType = MBookPageItem.enmItemType.type_none;
		MBookPageItem pageItem = MBookPageItem.newInstance(itemType);
		for(Node node = itemNode.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) continue;

			Element element = (Element) node;
			String tagName = element.getTagName();
			if(tagName.equals("ID")) {
				String strBody = node.getTextContent();
				pageItem.setItem("ID", strBody);
			}
			else if(tagName.equals("Frame")) {
				String strBody = node.getTextContent();
				pageItem.setItem("Frame", strBody);
			}
			else if(tagName.equals("Type")) {
				String strBody = node.getTextContent();
				itemType = getItemTypeFromStr(strBody);
				pageItem.setItemType(itemType);
			}
			else if(tagName.equals(VALUES)) {
				parseItemValues(node, pageItem);
			}
		}
		
		return pageItem;
	}
	
	/**
	 * Parses a comma-separated Frame into a Rect field by field. For example, "10, 20, 30, 40"
	 * gives left 10, top 20, right 30 and bottom 40, with trim() absorbing the spaces.
	 */
	private Rect getFrametoRect(String strFrame)
	{
		Rect rect = new Rect();
		String[] lstStringFrame = strFrame.split(",");
		try
		{
			rect.left = Integer.parseInt(lstStringFrame[0].trim());
			rect.top = Integer.parseInt(lstStringFrame[1].trim());
			rect.right = Integer.parseInt(lstStringFrame[2].trim());
			rect.bottom = Integer.parseInt(lstStringFrame[3].trim());
		}
		catch(NumberFormatException e)
		{
			PrintLog.print(e);
			return new Rect();
		}
		
		return rect;
	}
	
	
	/**
	 * Matches the ExtBoxID against each item's GID value, not its ID. It returns the first match
	 * in list order, or null.
	 */
	private MBookPageItem findPageItemWithID(String idstr) {
		MBookPageItem item;
		
		int icnt = mItemsBoxList.size();
		for(int i = 0;i < icnt; i++) {
			item = mItemsBoxList.get(i);
			String pageItemGID = (String) item.getItem("GID");
			if(idstr.equals(pageItemGID)) {
				return item;
			}
		}
		
		return null;
	}

	/**
	 * For each queued ExtBoxID whose item is found and is not already an ItemsBox, a new ItemsBox
	 * takes over the item's Frame and ID, and the item becomes its only child. Example: ID "7"
	 * with Frame "100, 200, 300, 150" gives a wrapper with ID "7" and that Frame, and an inner
	 * item with ID "7-1" and Frame "0, 0,300,150".
	 */
	private void processSingleExtBoxes() {
		String strExtID;
		MBookPageItem pageItem;
		MBookPageItem newPageItem;
		
		int icnt = mExtIDList.size();
		
		for(int i = 0;i < icnt; i++) {
			strExtID = mExtIDList.get(i);
			pageItem = findPageItemWithID(strExtID);
			if(pageItem == null)
				continue;
			// Items that are already ItemsBoxes are left as they are, so they are not wrapped
			// twice.
			if(pageItem.getItemType() == MBookPageItem.enmItemType.type_itemsbox) {
				continue;
			} else {
				newPageItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_itemsbox);
				newPageItem.setItem("Frame", (String) pageItem.getItem("Frame"));
				newPageItem.setItem("ID", (String) pageItem.getItem("ID"));
			    // The "-1" suffix keeps the inner item's ID distinct from the wrapper, which now
			    // carries the original ID.
			    String newID = (String) pageItem.getItem("ID") + "-1";
				pageItem.setItem("ID", newID);
				// An unparsable Frame gives a zero Rect here, so the inner frame becomes "0,
				// 0,0,0".
				Rect frameRect = getFrametoRect((String) pageItem.getItem("Frame"));
			    // Moves the inner item to the wrapper's origin. A Frame is x,y,width,height, so
			    // right and bottom hold the size and are copied unchanged.
			    String strRect = "0, 0" + "," + Integer.toString(frameRect.right) + "," + Integer.toString(frameRect.bottom);
			    pageItem.setItem("Frame", strRect);
				newPageItem.addMBookPageItem(pageItem);
				
				// itemlist의 목록에 넣기 전 mItemsBoxList에 통합중이므로 
				// ItemsBox 안의 content가 itemlist안에 들어갈 item을 대체하므로 해당 아이템의 위치에 넣어준대.
				int idx = mItemsBoxList.indexOf(pageItem);
				// Replacing the item at the same index keeps the ItemList order in mItemsBoxList.
				mItemsBoxList.remove(idx);
				mItemsBoxList.add(idx, newPageItem);
			}
		}
		
		return;
	}

	/**
	 * Walks the page's element children in document order and fills a new MBookPageData that
	 * already carries the section index and folder.
	 */
	private MBookPageData parsePageNode(Node pageNode) 
	{
		MBookPageData pageData = new MBookPageData();
		pageData.setSectionIndex(mSectionIndex);
		pageData.setSectionFolderPath(mStrSectionFolderPath);
		
		Node node = pageNode.getFirstChild();
		while(node != null)
		{
			if(node.getNodeType() != Node.ELEMENT_NODE) {node= node.getNextSibling(); continue;}

			// Both scratch lists are reset before every element child. An ItemList is therefore
			// read and wrapped within one iteration, and ExtBoxIDs never carry over from another
			// page or ItemList.
			mItemsBoxList.clear();
			mExtIDList.clear();
			
			Element element = (Element) node;
			String tagName = element.getTagName();

			if(tagName.equals(PAGE_NUMBER))
			{
				String strBody = node.getTextContent();
				pageData.setSectionPageNumber(strBody);
				try
				{
					// The absolute page number is the section start plus the in-section number;
					// for example, start 10 and PageNumber "3" give 13. Non-numeric text keeps the
					// string but leaves the absolute number unset.
					pageData.setMBookPageNumber(miSectionStartPageIndex + Integer.parseInt(pageData.getSectionPageNumber()));
				}
				catch(NumberFormatException e)
				{					
				}
			}
			else if(tagName.equals(USE_CUSTOM_TOOLBAR))
			{
				// Only the exact text "YES" turns a flag on. "yes" or " YES" gives false.
				pageData.mUseCustomToolbar = node.getTextContent().equals("YES");
			}
			else if(tagName.equals(USE_DEFAULT_TITLEBAR))
			{
				pageData.mUseDefaultTitlebar = node.getTextContent().equals("YES");
			}
			else if(tagName.equals(USE_DEFAULT_THUMBNAIL))
			{
				pageData.mUseDefaultThumbnail = node.getTextContent().equals("YES");;
			}
			else if(tagName.equals(LEFT_TOOLBAR_GID))
			{
				String strBody = node.getTextContent();
				try
				{
					// Integer.valueOf does not trim, so text such as " 5" fails and the field
					// keeps its previous value.
					Integer gid = Integer.valueOf(strBody);
					pageData.mLeftToolbarGID = gid;
				}
				catch(NumberFormatException e)
				{
				}
			}
			else if(tagName.equals(RIGHT_TOOLBAR_GID))
			{
				String strBody = node.getTextContent();
				try
				{
					Integer gid = Integer.valueOf(strBody);
					pageData.mRightToolbarGID = gid;
				}
				catch(NumberFormatException e)
				{
				}
			}
			else if(tagName.equals(TOP_TOOLBAR_GID))
			{
				String strBody = node.getTextContent();
				try
				{
					Integer gid = Integer.valueOf(strBody);
					pageData.mTopToolbarGID = gid;
				}
				catch(NumberFormatException e)
				{
				}
			}
			else if(tagName.equals(BOTTOM_TOOLBAR_GID))
			{
				String strBody = node.getTextContent();
				try
				{
					Integer gid = Integer.valueOf(strBody);
					pageData.mBottomToolbarGID = gid;
				}
				catch(NumberFormatException e)
				{
				}
			}
			else if(tagName.equals(ITEM_LIST))
			{
				NodeList itemNodeList = node.getChildNodes();
				int icnt = itemNodeList.getLength();
				for (int i=0;i<icnt;i++) 
				{
					Node itemNode = itemNodeList.item(i);
					if(itemNode.getNodeType() != Node.ELEMENT_NODE) continue;
					
					// Each item goes into the page data and into mItemsBoxList, so
					// processSingleExtBoxes can find it by GID.
					MBookPageItem itemData = parseItemNode(itemNode);
					if(itemData != null) {
						pageData.addMBookPageItem(itemData);
						String item = (String) itemData.getItem("ID");
						mItemsBoxList.add(itemData);
					}
				}
				// Runs only after the whole ItemList is read, so an ExtBoxID can refer to an item
				// that appears later in the list.
				processSingleExtBoxes();
			}

			node = node.getNextSibling();
		}
		
		
		
		return pageData;
	}
	
	
	/**
	 * Reads the whole file into one array sized from File.length().
	 */
	private byte[] getBytesFromFile(File file) throws IOException
	{
	    long length = file.length();

	    // You cannot create an array using a long type.
	    // It needs to be an int type.
	    // Before converting to an int type, check
	    // to ensure that file is not larger than Integer.MAX_VALUE.
	    if (length > Integer.MAX_VALUE) 
	    {
	        // File is too large
	    	throw new IOException("File is too large!");
	    }

	    // Create the byte array to hold the data
	    byte[] bytes = new byte[(int)length];

	    // Read in the bytes
	    int offset = 0;
	    int numRead = 0;
	    InputStream is = new FileInputStream(file);
	    try
	    {
		    // read() may return fewer bytes than asked for, so the loop keeps going until the
		    // array is full or read() returns -1 at end of stream.
		    while (offset < bytes.length
		           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) 
		    {
		        offset += numRead;
		    }
	    }
	    finally
	    {
	    	is.close();
	    }

	    // Ensure all the bytes have been read in
	    if (offset < bytes.length) {
	        throw new IOException("Could not completely read file "+file.getName());
	    }

	    return bytes;
	}
	
	/**
	 * Reads Pages.dat from the section folder and decrypts it with DataWarehouse.mEncryptionKey.
	 * An IOException or InvalidKeyException is swallowed and the initial string is returned.
	 */
	private String decryptPagesDatFile()
	{
		String pagesXmlStr = "";
		
		try
		{
			String pagesDatPath = mStrSectionFolderPath + "/Pages.dat";
			File filePagesDat = new File(pagesDatPath);
			byte[] encoded = getBytesFromFile(filePagesDat);
			pagesXmlStr = ARIA.decryptString(DataWarehouse.mEncryptionKey, encoded, (int)filePagesDat.length());
		}
		catch(InvalidKeyException e)
		{	
		}
		catch(IOException e)
		{
		}
		
		return pagesXmlStr;
	}
	
	/**
	 * Pages from the decrypted XML are appended to sectionInfoData through parsePageNode, just
	 * like plain pages. If parsing the decrypted text throws one of the caught exceptions, no
	 * pages are added.
	 */
	private void decryptPages(MBookSectionInfoData sectionInfoData)
	{
		try
		{
			String xmlString = decryptPagesDatFile();
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			InputSource is = new InputSource(new StringReader(xmlString));
			Document document = builder.parse(is);
			
			// Scans the children of the document's first node, the same layout that parseDocument
			// expects in SectionInfo.xml.
			Node xmlNode = document.getFirstChild();
			Node docNode = xmlNode.getFirstChild();
			while(docNode != null)
			{
				if(docNode.getNodeType() != Node.ELEMENT_NODE) {docNode = docNode.getNextSibling(); continue;}
				
				Element docElement = (Element) docNode;
				String strValue = docNode.getNodeValue();
				String strName = docElement.getTagName();
				
				if(strName.equals(PAGES))
				{
					NodeList pageNodeList = docNode.getChildNodes();
					int icnt = pageNodeList.getLength();
					for (int i=0;i<icnt;i++) 
					{
						Node pageNode = pageNodeList.item(i);
						if(pageNode.getNodeType() != Node.ELEMENT_NODE) continue;
						
						MBookPageData pageData = parsePageNode(pageNode);
						sectionInfoData.addPage(pageData);
					}
				}
				
				docNode = docNode.getNextSibling();
			}			
		}
		catch(ParserConfigurationException e)
		{
		}
		catch(SAXException e)
		{
		}
		catch(IOException e)
		{
		}

	}
	
	/**
	 * Top-level tags are handled in document order, so pages from an encrypted Pages.dat and any
	 * plain Pages element are both appended, in the order their tags appear.
	 */
	private MBookSectionInfoData parseDocument(Document document)
	{
		MBookSectionInfoData sectionInfoData = new MBookSectionInfoData();

		Node xmlNode = document.getFirstChild();
		Node docNode = xmlNode.getFirstChild();
		while(docNode != null)
		{
			if(docNode.getNodeType() != Node.ELEMENT_NODE) {docNode = docNode.getNextSibling(); continue;}
			
			Element docElement = (Element) docNode;
			String strValue = docNode.getNodeValue();
			String strName = docElement.getTagName();
			
			if(strName.equals(VERSION))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setVersion(strBody);
			}
			else if(strName.equals(SECTION_TITLE))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setSectionTitle(strBody);
			}
			else if(strName.equals(AUTHOR))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setAuthor(strBody);
			}
			else if(strName.equals(DESCRIPTION))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setDescription(strBody);
			}
			else if(strName.equals(SECTION_THUMBNAIL))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setSectionThumbnail(strBody);
			}
			else if(strName.equals(NUMBER_OF_PAGES))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setNumberOfPages(strBody);
			}
			else if(strName.equals(PAGE_SIZE))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setPageSize(strBody);
			}
			else if(strName.equals(PDF))
			{
				String strBody = docNode.getTextContent();
				sectionInfoData.setPdf(strBody);
			}
			else if(strName.equals(SOUND))
			{
				
				String strBody = docNode.getTextContent();
				sectionInfoData.setSoundFile(strBody);
			}
			else if(strName.equals(ENCRYPTION))
			{
				// Only the exact text "YES" triggers decryption, and it runs at this point in the
				// walk.
				if(docNode.getTextContent().equals("YES"))
					decryptPages(sectionInfoData);
			}
			else if(strName.equals(PAGES))
			{
				// Each element child of Pages becomes one MBookPageData; whitespace text nodes are
				// skipped.
				NodeList pageNodeList = docNode.getChildNodes();
				int icnt = pageNodeList.getLength();
				for (int i=0;i<icnt;i++) 
				{
					Node pageNode = pageNodeList.item(i);
					if(pageNode.getNodeType() != Node.ELEMENT_NODE) continue;
					
					MBookPageData pageData = parsePageNode(pageNode);
					sectionInfoData.addPage(pageData);
				}
			}
			
			docNode = docNode.getNextSibling();
		}
		
		return sectionInfoData;
	}


	/**
	 * Entry point: parses SectionInfo.xml from disk. It returns null if building the parser,
	 * parsing the XML or reading the file throws.
	 */
	public MBookSectionInfoData parse()
	{
		MBookSectionInfoData ret = null;
		try
		{
			File fileInfoXml = new File(mStrXmlPath);
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(fileInfoXml);
			ret = parseDocument(document);
		}
		catch(ParserConfigurationException e)
		{
		}
		catch(SAXException e)
		{
		}
		catch(IOException e)
		{
		}
		
		return ret;
	}	
	
	
}
