/*
 * Reads a section's SectionInfo.xml into an MBookSectionInfoData in two passes. The constructor
 * first runs a plain SAX pass with SectionVersion to learn the Version value. parse() then builds
 * an android.sax element tree whose shape depends on that value: below 2.0 each widget has its own
 * element under Page, and from 2.0 generic Item elements are handled according to their Type text.
 * End-text listeners copy child text into the static mStr* fields and the mAry* lists, and each
 * owning element's end listener calls a finish method that packs the non-null values into an
 * MBookPageItem under string keys and clears them. Finished items go to whatever container is on
 * top of mInterfaceStack, which is either the current page or a box pushed for nested content.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookPageData;
import kr.co.quaderen.data.MBookPageItem;
import kr.co.quaderen.data.MBookPageItemInterface;
import kr.co.quaderen.data.MBookSectionInfoData;
import kr.co.quaderen.data.MBookStatusBoxItem;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Per-parse state lives in two kinds of field. The instance fields hold page, stack and result
 * objects. The static mStr* fields are shared by every instance of the class; within one parse
 * they hold a child element's text from its end tag until the owning element's end listener
 * consumes it.
 */
public class MBookSectionInfoXml {
	/**
	 * Local element names matched by android.sax. getChild(String) matches them with an empty
	 * namespace URI, so the XML must not put these elements in a namespace.
	 */
	private final static String XML = "xml";
	private final static String VERSION = "Version";
	private final static String SECTION_TITLE = "SectionTitle";
	private final static String AUTHOR = "Author";
	private final static String DESCRIPTION = "Description";
	private final static String SECTION_THUMBNAIL = "SectionThumbnail";
	private final static String NUMBER_OF_PAGES = "NumberOfPages";
	private final static String PAGE_SIZE = "PageSize";
	private final static String PDF = "PDF";
	private final static String SOUND = "Sound";
	private final static String PAGES = "Pages";
	private final static String PAGE = "Page";
	private final static String VIDEO = "Video";
	private final static String AUDIO = "Audio";
	private final static String SLIDE = "Slide";
	private final static String WEB_BOX = "WebBox";
	private final static String FILE_LIST = "FileList";
	private final static String LINK_BOX = "LinkBox";
	private final static String CONTROL_BOX = "ControlBox";
    private final static String BOX_LIST = "BoxList";
    private final static String CONTROL_BOX_LIST = "ControlBoxList";
	private final static String BOX = "Box";
	private final static String ACTION_BOX = "ActionBox";
	private final static String STATUS_BOX = "StatusBox";
	private final static String PAGE_NUMBER = "PageNumber";
	
	/**
	 * Type text that routes an Item to finishItemsBox in parseItem and parseItemL2.
	 * getItemTypeFromStr has no case for it and returns type_none.
	 */
	private final static String ITEMS_BOX = "ItemsBox";
	
 	/**
 	 * ItemList appears at two levels in 2.0 files: under Page, for the page's own items, and under
 	 * an Item's Values, for the nested items of an ItemsBox.
 	 */
 	private final static String ITEM_LIST = "ItemList";
 	private final static String ITEM = "Item";
 	/**
 	 * In 2.0 files the slide's Items sit inside ItemOrder; below 2.0 they sit in separate Order
 	 * and URLs lists.
 	 */
 	private final static String ITEM_ORDER = "ItemOrder";
 	private final static String VALUES = "Values";

    /**
     * The four toolbar GID tags are read only by parsePageV2, and Integer.valueOf converts their
     * text into the page data.
     */
    private final static String TOP_TOOLBAR_GID = "TopToolbarGID";
    private final static String BOTTOM_TOOLBAR_GID = "BottomToolbarGID";
    private final static String LEFT_TOOLBAR_GID = "LeftToolbarGID";
    private final static String RIGHT_TOOLBAR_GID = "RightToolbarGID";

    /**
     * The three flag tags count as true only when their text is exactly "YES".
     */
    private final static String USE_CUSTOM_TOOLBAR = "UseCustomToolbar";
    private final static String USE_DEFAULT_TITLEBAR = "UseDefaultTitlebar";
    private final static String USE_DEFAULT_THUMBNAIL = "UseDefaultThumbnail";

	
 	/**
 	 * Like every static mStr* holder below, mStrId keeps the last body seen for its tag until a
 	 * finish method copies it into an item and resets it to null. Any value still non-null when a
 	 * finish method runs is copied into the item that method builds.
 	 */
 	private static String mStrId						= null;

    /**
     * mStrBoxId is filled from Box/BoxID below 2.0 or from an action's BoxID. It is read by the
     * Box end listener and by both action-box builders.
     */
    private static String mStrBoxId						= null;
    /**
     * mStrControlType is written by Box/ControlType and by an action's ControlType, so the first
     * builder to run after either tag takes the value.
     */
    private static String mStrControlType				= null;
 	
 	private static String mStrFrame						= null;
 	private static String mStrFolder					= null;
 	private static String mStrMode						= null;
 	private static String mStrDirection					= null;
 	private static String mStrPreservesResolution		= null;
 	private static String mStrAutoRotate				= null;
 	private static String mStrInterval					= null;
 	private static String mStrNobackground				= null;
 	private static String mStrImage						= null;
 	private static String mStrBoxImage					= null;
 	private static String mStrDefaultImage				= null;
 	
 	/**
 	 * mStrType is the action's own Type. It is kept apart from mStrClassType, which holds an
 	 * Item's Type and picks the finish method in the 2.0 layout.
 	 */
 	private static String mStrType						= null;
 	private static String mStrClassType					= null;
 	private static String mStrSectionName				= null;
 	private static String mStrPageIndex					= null;
 	private static String mStrAltImage					= null;
 	
 	private static String mStrUrl						= null;
 	
 	private static String mStrSound						= null;
 	private static String mStrMultiSelect				= null;
 	private static String mStrAnswer					= null;
 	private static String mStrSelect					= null;
 	private static String mStrSuccess					= null;
 	private static String mStrFailed					= null;
 	private static String mStrNumberFolder				= null;
 	private static String mStrScoreImage				= null;
 	private static String mStrServer					= null;
 	private static String mStrFolderId					= null;
 	private static String mStrContentType				= null;
 	private static String mStrTitle						= null;
 	/**
 	 * The value held in mStrLogoutImate is emitted under the key "LogoutImage" by both action-box
 	 * builders.
 	 */
 	private static String mStrLogoutImate				= null;
 	private static String mStrApiName					= null;
 	private static String mStrSharedText				= null;
 	private static String mStrSharedType				= null;
 	private static String mStrMessage					= null;
 	private static String mStrFileName					= null;
 	
 	/**
 	 * AutoPlay text is shared by audio and video; whichever finish method runs first after the tag
 	 * takes it.
 	 */
 	private static String mStrAutoPlay					= null;
 	private static String mStrHideControl				= null;
 	
 	/**
 	 * mStrBlock holds the WebBox BlockEvent text and is emitted under the key "BlockEvent".
 	 */
 	private static String mStrBlock						= null;
 	private static String mStrDisableScroll				= null;
 	private static String mStrScalesPageToFit			= null;
 	private static String mStrNeedsUserInfo				= null;
 	private static String mStrTransparency				= null;
 	
 	private static String mStrPlayImage					= null;
 	private static String mStrPauseImage				= null;

	private static String mStrRepeat					= null;
	private static String mStrCloseAfterDone			= null;
	
	/**
	 * mStrFunction is filled from Function inside an action's Values in 2.0 files.
	 */
	private static String mStrFunction			= null;
    
    // Section정보.
    private int mSectionIndex 					= -1;
    /**
     * mSectionStartPageIndex is added to each page's section-local PageNumber to produce the
     * book-wide page number.
     */
    private int mSectionStartPageIndex 			= 0;
    /**
     * mStrXmlPath is the full path of SectionInfo.xml, built in the constructor.
     * mStrSectionFolderPath is the folder path exactly as passed in, which is copied into the
     * first page data.
     */
    private String mStrXmlPath 					= null;
    private String mStrSectionFolderPath 			= null;
    /**
     * These lists collect every occurrence of a repeatable child. Each is created lazily on its
     * first value, handed to an item by a finish method, then set to null so the next item starts
     * a fresh list.
     */
    private List<String> mAryImage					= null;
    private List<String> mAryUrl 						= null;
    private List<String> mAryFileName				= null;
    // 상태박스 상태정보
    private List<MBookStatusBoxItem> mAryStatusItem 	= null;
    /**
     * The top of this stack receives every finished item through addMBookPageItem. Page start
     * pushes the page data, and Controls and ItemList push container items. Finish methods use
     * peek, so an item that closes while the stack is empty raises EmptyStackException, which
     * parse() logs.
     */
    private Stack<MBookPageItemInterface> mInterfaceStack = null;
    /**
     * mPageData is the page being filled. It is replaced with a new object at each Page end, after
     * the finished page has been added to the section data.
     */
    private MBookPageData mPageData 				= null;
    /**
     * mStatusBoxItem is the StatusItem under construction, appended to mAryStatusItem when its
     * element ends.
     */
    private MBookStatusBoxItem mStatusBoxItem 		= null;
    /**
     * mSectionInfoData is the result object, created anew by each call to parse(). Root-level
     * fields are written into it directly as their text arrives.
     */
    private MBookSectionInfoData mSectionInfoData 	= null;
    
    // 강제로 삽입하여야 하는 Item객체.
    private MBookPageItem mItem 					= null;
    /**
     * mItemsBoxItem is the container for an ItemsBox's nested items. It is kept apart from mItem
     * because every nested item's finish method sets mItem and then clears it.
     */
    private MBookPageItem mItemsBoxItem 			= null;
    
    // Section XML 버전을 읽기 위해서..
    private SectionVersion mSectionVersion		= null;

	
	/**
	 * The version is read here, before parse() can run, because nearly every registration method
	 * branches on mSectionVersion.mValue. For example, strXmlPath "/data/sec1" gives mStrXmlPath
	 * "/data/sec1/SectionInfo.xml", while "/data/sec1" itself is kept as the section folder.
	 */
	public MBookSectionInfoXml(String strXmlPath, int sectionIndex, int sectionStartPageIndex) {
		mSectionIndex = sectionIndex;
        mStrSectionFolderPath = strXmlPath;
		mStrXmlPath = strXmlPath + "/SectionInfo.xml";
		mSectionStartPageIndex = sectionStartPageIndex;
		mInterfaceStack = new Stack<MBookPageItemInterface>();

		// readSectionVersionl is public and replaces mSectionVersion each time it is called.
		// Calling it again with another path before parse() changes the layout that parse()
		// registers.
		readSectionVersionl(mStrXmlPath);
	}
	
    // Section버전을 읽기 위한 구현.
	public void readSectionVersionl(String strXmlPath) {
		// A fresh handler starts with mValue 0.0. If the file is missing or has no Version
		// element, 0.0 remains and the section is read with the pre-2.0 layout.
		mSectionVersion = new SectionVersion();
		
		SAXParserFactory _saxParserFactory = SAXParserFactory.newInstance();
		
		try {
			SAXParser _saxParser = _saxParserFactory.newSAXParser();
			try {
				File fSectionXML = new File(strXmlPath);
				// The file is parsed only when it exists. A missing file leaves the version at
				// 0.0, and parse() later fails to open the reader, logs the error and returns
				// empty data.
				if (fSectionXML.exists()) {
					// SectionVersion을 구해온다.
					_saxParser.parse(fSectionXML, mSectionVersion);
				}
			}
			catch (SAXException e) {
				// Parse and I/O errors are printed and swallowed. mValue keeps whatever the
				// handler had stored before the error.
				e.printStackTrace();
				
			}
			catch (IOException e) {
				e.printStackTrace();
				
			}
			
		}
		catch (ParserConfigurationException e) {
			// If a parser cannot be created, the error is printed and the version stays at 0.0.
			e.printStackTrace();
			
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * parse() first registers every listener for the chosen version layout, then streams the file
	 * once through Xml.parse. Any exception raised while registering or reading is logged, and the
	 * partly filled data is returned. Such exceptions include a NumberFormatException from a
	 * toolbar GID or an EmptyStackException from peek. Pages that ended before the failure remain
	 * in the result.
	 */
	public MBookSectionInfoData parse() {
		try {
			mSectionInfoData = new MBookSectionInfoData();

			// The document's root element must be named xml; every other element is matched by its
			// path from that root.
			RootElement elmRoot = new RootElement(XML);
			// Registration order between root fields and Pages does not matter, because matching
			// is by path. What matters is that all registrations finish before Xml.parse starts.
			parseRoot(elmRoot);
			
			final Element elmPages = elmRoot.getChild(PAGES);
			parsePages(elmPages);
			elmRoot.setElementListener(new ElementListener() {
				
				@Override
				public void start(Attributes attributes) {
				}
				
				@Override
				public void end() {
					
				}
			});
			
			// Listeners fire in document order, so a finish method sees only the values whose tags
			// closed before the owning element's end tag. A value that appears after that end tag
			// is left for the next item instead.
			Xml.parse(new FileReader(new File(mStrXmlPath)), elmRoot.getContentHandler());
		}
		catch (Exception e) {
            PrintLog.print(e);
		}
		
		// The object returned is the one created at the start of the try block, so callers receive
		// partial data rather than an exception when reading fails.
		return mSectionInfoData;
	}
	
	
	/**
	 * The Page layout is chosen from the version. For example, Version "2.0" gives mValue 2.0 and
	 * selects parsePageV2, while "1.9" or a missing version (0.0) selects parsePage.
	 */
	private void parsePages(final Element element) {
		try {
			final Element elmPage = element.getChild(PAGE);
			if (mSectionVersion.mValue >= 2.0f) {
				parsePageV2(elmPage);
			}
			else {
				parsePage(elmPage);
			}
			
			// Page.
			element.setElementListener(new ElementListener() {

				@Override
				public void start(Attributes attributes) {
					mPageData = new MBookPageData();
					mPageData.setSectionIndex(mSectionIndex);
					mPageData.setSectionFolderPath(mStrSectionFolderPath);
				}

				@Override
				public void end() {
				}
			});
		}
		catch (Exception e) {
            PrintLog.print(e);
		}
	}
	
    /**
     * The 2.0 page layout reads the page number, the toolbar, titlebar and thumbnail settings, and
     * a generic ItemList. Each Item in the list names its widget kind in its Type child.
     */
    private void parsePageV2(final Element element) {
		final Element elmPageNo = element.getChild(PAGE_NUMBER);	
		elmPageNo.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mPageData.setSectionPageNumber(strBody);
				
				// For example, start index 10 and PageNumber "3" give book page 13. Text such as
				// "3a" makes parseInt throw; the exception is caught and printed, and the book
				// page number is not set by this tag.
				try {
					// 시작 페이지 인덱스를 더해준다. 전체 문서의 페이지 넘버.
					mPageData.setMBookPageNumber(mSectionStartPageIndex + Integer.parseInt(mPageData.getSectionPageNumber()));
				}
				catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		});
		
		// 툴바, 타이틀바, 썸네일 설정을 읽는다.
		final Element elmUseCustomToolbar = element.getChild(USE_CUSTOM_TOOLBAR);
		elmUseCustomToolbar.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				// The comparison is exact and case-sensitive: "YES" gives true, while "yes", "Y"
				// or an empty body give false.
				mPageData.mUseCustomToolbar = strBody.equals("YES") ? true : false;
			}
		});
		
		final Element elmUseDefaultTitlebar = element.getChild(USE_DEFAULT_TITLEBAR);
		elmUseDefaultTitlebar.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mPageData.mUseDefaultTitlebar = strBody.equals("YES") ? true : false;
			}
		});
		
		final Element elmUseDefaultThumbnail = element.getChild(USE_DEFAULT_THUMBNAIL);
		elmUseDefaultThumbnail.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mPageData.mUseDefaultThumbnail = strBody.equals("YES") ? true : false;
			}
		});
		
		final Element elmLeftToolbarGid = element.getChild(LEFT_TOOLBAR_GID);
		elmLeftToolbarGid.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				// Integer.valueOf is not guarded here. A body such as "left" or "" throws
				// NumberFormatException, which stops the whole read and is logged by parse(). The
				// same applies to the other three GID tags.
				final Integer nGid = Integer.valueOf(strBody);
				mPageData.mLeftToolbarGID = nGid;
			}
		});
		
		final Element elmRightToolbarGid = element.getChild(RIGHT_TOOLBAR_GID);
		elmRightToolbarGid.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				final Integer nGid = Integer.valueOf(strBody);
				mPageData.mRightToolbarGID = nGid;
			}
		});
		
		final Element elmTopToolbarGid = element.getChild(TOP_TOOLBAR_GID);
		elmTopToolbarGid.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				final Integer nGid = Integer.valueOf(strBody);
				mPageData.mTopToolbarGID = nGid;
			}
		});
		
		final Element elmBottomToolbarGid = element.getChild(BOTTOM_TOOLBAR_GID);
		elmBottomToolbarGid.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				final Integer nGid = Integer.valueOf(strBody);
				mPageData.mBottomToolbarGID = nGid;
			}
		});
		
		// ItemList 안의 Item.
		final Element elmItemList = element.getChild(ITEM_LIST);
		// Each Item directly under the page's ItemList is handled by parseItem, which dispatches
		// on the Item's Type when the Item ends.
		final Element elmItem = elmItemList.getChild(ITEM);
		parseItem(elmItem);
		
		// Page start pushes the current page so that items finished inside it attach to it. Page
		// end adds the page to the section, pops it, and installs a fresh MBookPageData for the
		// next Page.
		element.setElementListener(new ElementListener() {

			@Override
			public void start(Attributes attributes) {
				mInterfaceStack.push(mPageData);
			}

			@Override
			public void end() {
				mSectionInfoData.addPage(mPageData);
				mInterfaceStack.pop();
				// pop을 한 후.
				
				mPageData = new MBookPageData();
			}
		});
	}
    
	/**
	 * The pre-2.0 page layout gives each widget kind its own element name under Page. Each parse
	 * method registers the text listeners for its children and an end listener that builds the
	 * item.
	 */
	private void parsePage(final Element element) {
		final Element elmPageNo = element.getChild(PAGE_NUMBER);
		
		
		elmPageNo.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				// The book-wide page number is computed the same way as in parsePageV2, but a
				// non-numeric PageNumber is ignored silently here instead of being printed.
				mPageData.setSectionPageNumber(strBody);
				
				try {
					// 시작 페이지 인덱스를 더해준다. 전체 문서의 페이지 넘버.
					mPageData.setMBookPageNumber(mSectionStartPageIndex + Integer.parseInt(mPageData.getSectionPageNumber()));
				}
				catch (NumberFormatException e) {
				}
			}
		});
		
		// ActionBox
		final Element elmActionBox = element.getChild(ACTION_BOX);
		parseActionBox(elmActionBox);
		
		// Box List를 얻는다.
		final Element elmBox = element.getChild(BOX_LIST).getChild(BOX);
		// Box and ControlBox share parseBox. Their paths differ (BoxList/Box and
		// ControlBoxList/ControlBox), so registering the same listener set on both does not
		// collide.
		parseBox(elmBox);
		
		// ControlBox List를 얻는다.
		final Element elmControlBox = element.getChild(CONTROL_BOX_LIST).getChild(CONTROL_BOX);
		parseBox(elmControlBox);
		
		// Slide
		final Element elmSlide = element.getChild(SLIDE);
		parseSlide(elmSlide);
		
		// LinkBox
		final Element elmLinkBox = element.getChild(LINK_BOX);
		parseLinkBox(elmLinkBox);
		
		// Video
		final Element elmVideo = element.getChild(VIDEO);
		parseVideo(elmVideo);
		
		// WebBox
		final Element elmWebBox = element.getChild(WEB_BOX);
		parseWebBox(elmWebBox);
		
		// Audio
		final Element elmAudio = element.getChild(AUDIO);
		parseAudio(elmAudio);
		
		// StatusBox
		final Element elmStatusBox = element.getChild(STATUS_BOX);
		parseStatusBox(elmStatusBox);
		
		// The stack discipline here matches the 2.0 Page listener: push at start, add the page,
		// pop, and replace mPageData at end.
		element.setElementListener(new ElementListener() {

			@Override
			public void start(Attributes attributes) {
				mInterfaceStack.push(mPageData);
			}

			@Override
			public void end() {
				mSectionInfoData.addPage(mPageData);
				mInterfaceStack.pop();
				// pop을 한 후.
				
				mPageData = new MBookPageData();
			}
		});
	}
	
	/**
	 * ID and Frame are registered under the widget only below 2.0. From 2.0, parseItem reads them
	 * one level up, on the Item.
	 */
	private void listenerStatusBox(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		
		// Status List
		final Element elmStatusList = element.getChild("StatusList");
		final Element elmStatusItem = elmStatusList.getChild("StatusItem");
		parseStatusItem(elmStatusItem);
		// StatusList start replaces mAryStatusItem with an empty list, so one box's StatusItems
		// never mix with an earlier box's.
		elmStatusList.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				mAryStatusItem = new ArrayList<MBookStatusBoxItem>();
			}
			
			@Override
			public void end() {
				
			}
		});
	}
	
	// 끝나는 시점에서 해당 부분을 호출해 줌으로써, 하나의 객체가 완성된다.
	private void finishStatusBox() {
		// For example, ID "s1", Frame "0,0,10,10" and two StatusItems produce an item of
		// type_statusbox with keys ID, Frame and StatusList (a list of two), added to the
		// container on the stack.
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_statusbox);
		
		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		// status list.
		if (mAryStatusItem != null) {
			mItem.setItem("StatusList", mAryStatusItem);
			mAryStatusItem = null;
		}
		
		// peek rather than pop is used so the container stays on the stack for the items that
		// follow it.
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;	// xml로딩시에는 필요한 기능이다.
	}
	
	private void parseStatusBox(Element element) {
		// 각 obj에서 완성되는 data에 대해서 listener 설정.
		listenerStatusBox(element);
		
		element.setElementListener(new ElementListener() {

			@Override
			public void start(Attributes attributes) {
			}

			@Override
			public void end() {
				finishStatusBox();
			}
		});
	}
	
	/**
	 * Each text listener creates mStatusBoxItem if it is null, although StatusItem start already
	 * supplies a fresh one before any child text arrives.
	 */
	private void parseStatusItem(Element element) {
		// GID
		final Element elmGID = element.getChild("GID");
		elmGID.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				if (mStatusBoxItem == null)
					mStatusBoxItem = new MBookStatusBoxItem();
				
				mStatusBoxItem.setGID(strBody);
			}
		});
		
		// Type
		final Element elmType = element.getChild("Type");
		elmType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				if (mStatusBoxItem == null)
					mStatusBoxItem = new MBookStatusBoxItem();
				
				mStatusBoxItem.setType(strBody);
			}
		});
		
		// Status
		final Element elmStatus = element.getChild("Status");
		elmStatus.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				if (mStatusBoxItem == null)
					mStatusBoxItem = new MBookStatusBoxItem();
				
				mStatusBoxItem.setStatus(strBody);
			}
		});
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				mStatusBoxItem = new MBookStatusBoxItem();	// 객체생성.				
			}
			
			@Override
			public void end() {
				// 리스트에 추가한다.
				if (mAryStatusItem == null) {
					mAryStatusItem = new ArrayList<MBookStatusBoxItem>();
				}
				
				// Each finished StatusItem is appended in document order, even if none of its GID,
				// Type or Status children appeared. The holder is then cleared for the next item.
				mAryStatusItem.add(mStatusBoxItem);
				mStatusBoxItem = null;
			}
		});
	}
	
	/**
	 * Audio shares Filename, AutoPlay and FileList handling with video. PlayImage and PauseImage
	 * belong to audio alone.
	 */
	private void listenerAudio(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		
		// FileName
		try
		{
			// android.sax getChild returns the existing Element for a name already used under the
			// same parent, and setting a second end-text listener on it throws
			// IllegalStateException. In a 2.0 Values element, listenerVideo has already claimed
			// Filename, so this attempt throws, the catch absorbs it, and the video handler, which
			// does the same work, stays in force.
			final Element elmFileName = element.getChild("Filename");
			elmFileName.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					// A single scalar and a list are kept together. For example, Filename "a.mp3"
					// followed by "b.mp3" leaves mStrFileName as "b.mp3" and mAryFileName as
					// [a.mp3, b.mp3].
					mStrFileName = strBody;
					
					if (mAryFileName == null) {
						mAryFileName = new ArrayList<String>();
					}
					
					mAryFileName.add(strBody);
				}
			});
		}
		catch (Exception e) {
			
		}
		
		// PlayImage
		final Element elmPlayImage = element.getChild("PlayImage");
		elmPlayImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrPlayImage = strBody;
			}
		});
		
		// PauseImage
		final Element elmPauseImage = element.getChild("PauseImage");
		elmPauseImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrPauseImage = strBody;
			}
		});
		
		// Autoplay
		try {
			// In 2.0 Values, AutoPlay is also already owned by listenerVideo, so this registration
			// throws and is absorbed, just as Filename is.
			final Element elmAutoplay = element.getChild("AutoPlay");
			elmAutoplay.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrAutoPlay = strBody;
				}
			});
		}
		catch(Exception e)
		{
			
		}
		
		// FILE LIST를 구하자
		final Element elmFileList = element.getChild(FILE_LIST);
		// Filename entries inside FileList feed the same scalar and list as Filename elements
		// placed directly under the widget.
		parseFileList(elmFileList);
	}
	
	/**
	 * finishAudio emits the last file name under "Filename" and the full list under "file names".
	 * Each holder is cleared after use so the next item starts empty.
	 */
	private void finishAudio() {
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_audio);
		
		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		if (mStrFileName != null) {
			mItem.setItem("Filename", mStrFileName);
			mStrFileName = null;
		}
		
		if (mStrPlayImage != null) {
			mItem.setItem("PlayImage", mStrPlayImage);
			mStrPlayImage = null;
		}
		
		if (mStrPauseImage != null) {
			mItem.setItem("PauseImage", mStrPauseImage);
			mStrPauseImage = null;
		}
		
		if (mStrAutoPlay != null) {
			mItem.setItem("AutoPlay", mStrAutoPlay);
			mStrAutoPlay = null;
		}
		
		if (mAryFileName != null) {
			mItem.setItem("file names", mAryFileName);
			mAryFileName = null;
		}
		
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;
	}
	
	private void parseAudio(Element element) {
		listenerAudio(element);
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				
			}

			@Override
			public void end() {
				finishAudio();
			}
		});
	}
	
	/**
	 * parseFileList registers only Filename under FileList. The FileList element itself has no end
	 * listener, so its entries are consumed by the owning widget's finish method.
	 */
	private void parseFileList(Element element) {
		try
		{
			// FileName
			final Element elmFileName = element.getChild("Filename");
			elmFileName.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFileName = strBody;
					
					if (mAryFileName == null) {
						mAryFileName = new ArrayList<String>();
					}
					
					mAryFileName.add(strBody);
				}
			});	
		}
		catch (Exception e)
		{
			
		}
	}
	
	// 각 obj에서 완성되는 data에 대해서 listener 설정.
	private void listenerWebBox(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		
		
		try
		{
			// URL
			final Element elmUrl = element.getChild("URL");
			elmUrl.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrUrl = strBody;
					
					if (mAryUrl == null) {
						mAryUrl = new ArrayList<String>();
					}
					
					mAryUrl.add(strBody);
				}
			});
		}
		catch(Exception e)
		{
			
		}

		final Element elmBlitEvent = element.getChild("BlockEvent");
		elmBlitEvent.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrBlock = strBody;
			}
		});
		
		final Element elmDisableScroll = element.getChild("DisableScroll");
		elmDisableScroll.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrDisableScroll = strBody;
			}
		});
		
		final Element elmScalesPageToFit = element.getChild("ScalesPageToFit");
		elmScalesPageToFit.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrScalesPageToFit = strBody;
			}
		});
		
		final Element elmNeedsUserInfo = element.getChild("NeedsUserInfo");
		elmNeedsUserInfo.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrNeedsUserInfo = strBody;
			}
		});
		
		final Element elmTransparency = element.getChild("Transparency");
		elmTransparency.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrTransparency = strBody;
			}
		});
	}
	
	/**
	 * Only the last URL goes into the web box, under "URL". Each option is added only when its tag
	 * appeared.
	 */
	private void finishWebBox() {
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_webbox);
		
		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		if (mStrUrl != null) {
			mItem.setItem("URL", mStrUrl);
			mStrUrl = null;
		}

		if (mStrBlock != null) {
			mItem.setItem("BlockEvent", mStrBlock);
			mStrBlock = null;
		}
		
		if (mStrDisableScroll != null) {
			mItem.setItem("DisableScroll", mStrDisableScroll);
			mStrDisableScroll = null;
		}
	
		if (mStrScalesPageToFit != null) {
			mItem.setItem("ScalesPageToFit", mStrScalesPageToFit);
			mStrScalesPageToFit = null;
		}
		
		if (mStrNeedsUserInfo != null) {
			mItem.setItem("NeedsUserInfo", mStrNeedsUserInfo);
			mStrNeedsUserInfo = null;
		}
		
		if (mStrTransparency != null) {
			mItem.setItem("Transparency", mStrTransparency);
			mStrTransparency = null;
		}
		
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;
	}
	
	/**
	 * Wires the pre-2.0 WebBox element so that its end tag builds the item from the values
	 * collected by listenerWebBox.
	 */
	private void parseWebBox(Element element) {
		listenerWebBox(element);
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				
			}
			
			@Override
			public void end() {
				finishWebBox();
			}
		});
	}
	
	/**
	 * In 2.0 Values, listenerVideo runs first in parseValues. Its handlers for Filename and
	 * AutoPlay are therefore the ones that fire for every Item type there.
	 */
	private void listenerVideo(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		
		// FileName
		try
		{
			final Element elmFileName = element.getChild("Filename");
			elmFileName.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					
					mStrFileName = strBody;
					
					if (mAryFileName == null) {
						mAryFileName = new ArrayList<String>();
					}
					
					mAryFileName.add(strBody);
				}
			});
		}
		catch(Exception e)
		{
			
		}
		
		// Autoplay
		try {
			final Element elmAutoplay = element.getChild("AutoPlay");
			elmAutoplay.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrAutoPlay = strBody;
				}
			});
		}
		catch(Exception e)
		{
			
		}
		
		// HideControl
		final Element elmHideControl = element.getChild("HideControl");
		elmHideControl.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrHideControl = strBody;
			}
		});
	}
	
	/**
	 * finishBox serves a 2.0 Item whose Type is Box, and copies the Item's ID into both the ID and
	 * BoxID keys. Pre-2.0 Box elements use the end listener in parseBox instead.
	 */
	private void finishBox() {
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_box);
		if (mStrId != null) {

			mItem.setItem("ID", mStrId);
			mItem.setItem("BoxID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;
	}
	
	/**
	 * finishVideo emits ID, Frame, the last Filename, AutoPlay and HideControl, each only when it
	 * was present.
	 */
	private void finishVideo() {
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_video);

		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		if (mStrFileName != null) {
			mItem.setItem("Filename", mStrFileName);
			mStrFileName = null;
		}
	
		if (mStrAutoPlay != null) {
			mItem.setItem("AutoPlay", mStrAutoPlay);
			mStrAutoPlay = null;
		}
		
		if (mStrHideControl != null) {
			mItem.setItem("HideControl", mStrHideControl);
			mStrHideControl = null;
		}
		
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;
	}
	
	/**
	 * Wires the pre-2.0 Video element so that its end tag runs finishVideo.
	 */
	private void parseVideo(Element element) {	
		listenerVideo(element);
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				
			}

			@Override
			public void end() {
				finishVideo();
			}
		});
	}
	
	// 각 obj에서 완성되는 data에 대해서 listener 설정.
	private void listenerLinkBox(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		
		try{
			// URL
			final Element elmUrl = element.getChild("URL");
			elmUrl.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrUrl = strBody;
					
					if (mAryUrl == null) {
						mAryUrl = new ArrayList<String>();
					}
					
					mAryUrl.add(strBody);
				}
			});
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * Only the last URL is stored, under "URL".
	 */
	private void finishLinkBox() {
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_linkbox);
		
		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		if (mStrUrl != null) {
			mItem.setItem("URL", mStrUrl);
			mStrUrl = null;
		}
		
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;
	}
	
	private void parseLinkBox(Element element) {
		listenerLinkBox(element);
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				
			}
			
			@Override
			public void end() {
				finishLinkBox();
			}
		});
	}
	
	
	// 각 obj에서 완성되는 data에 대해서 listener 설정.
	private void listenerSlide(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		
		// Folder
		final Element elmFolder = element.getChild("Folder");
		elmFolder.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrFolder = strBody;
			}
		});
		
		// Mode
		final Element elmMode = element.getChild("Mode");
		elmMode.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrMode = strBody;
			}
		});
		
		// Direction
		final Element elmDirection = element.getChild("Direction");
		elmDirection.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrDirection = strBody;
			}
		});

		// PreserveResolution
		final Element elmPresrveResolution = element.getChild("PreservesResolution");
		elmPresrveResolution.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrPreservesResolution = strBody;
			}
		});
		
		// AutoRotate
		final Element elmAutoRotate = element.getChild("AutoRotate");
		elmAutoRotate.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrAutoRotate = strBody;
			}
		});
		
		// Interval
		final Element elmInterval = element.getChild("Interval");
		elmInterval.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrInterval = strBody;
			}
		});
		
		// NoBackground
		final Element elmNoBackground = element.getChild("NoBackground");
		elmNoBackground.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrNobackground = strBody;
			}
		});
		
		// SlideList.
		// 2.0 미만은 Order/URLs, 2.0 이상은 ItemOrder/Item 구조로 읽는다.
		if (mSectionVersion.mValue < 2.0f)
		{
			final Element elmImages = element.getChild("Order");
			parseSlideImages(elmImages);
		
			final Element elmUrls = element.getChild("URLs");
			parseSlideUrls(elmUrls);
		}
		else
		{
			final Element elmItemList = element.getChild(ITEM_ORDER);
			final Element elmItem = elmItemList.getChild(ITEM);
			parseSlideItem(elmItem);	
		}
	}
	
	/**
	 * Each ItemOrder Item contributes at most one Image and one URL to the slide's lists. Duration
	 * is matched, but its text is discarded.
	 */
	private void parseSlideItem(Element element) {
		try {
			final Element elmImage = element.getChild("Image");
			elmImage.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrImage = strBody;
					
					if (mAryImage == null) {
						mAryImage = new ArrayList<String>();
					}
					
					mAryImage.add(strBody);
				}
			});
	
			final Element elmUrl = element.getChild("URL");
			elmUrl.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrUrl = strBody;
					
					if (mAryUrl == null) {
						mAryUrl = new ArrayList<String>();
					}
					
					mAryUrl.add(strBody);
				}
			});
			
			final Element elmDuration = element.getChild("Duration");
			elmDuration.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					return;
				}
			});
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * The two lists fill independently. For example, Items (p1.png, u1) and (p2.png, u2) give
	 * "images" [p1.png, p2.png] and "URLs" [u1, u2], but an Item without a URL shifts every later
	 * URL one place against the images.
	 */
	private void finishSlide() {
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_slide);
		
		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		if (mStrFolder != null) {
			mItem.setItem("Folder", mStrFolder);
			mStrFolder = null;
		}
		
		if (mStrMode != null) {
			mItem.setItem("Mode", mStrMode);
			mStrMode = null;
		}
		
		if (mStrDirection != null) {
			mItem.setItem("Direction", mStrDirection);
			mStrDirection = null;
		}
		
		if (mStrPreservesResolution != null) {
			mItem.setItem("PreservesResolution", mStrPreservesResolution);
			mStrPreservesResolution = null;
		}

		if (mStrAutoRotate != null) {
			mItem.setItem("AutoRotate", mStrAutoRotate);
			mStrAutoRotate = null;
		}
		
		if (mStrInterval != null) {
			mItem.setItem("Interval", mStrInterval);
			mStrInterval = null;
		}
		
		if (mStrNobackground != null) {
			mItem.setItem("NoBackground", mStrNobackground);
			mStrNobackground = null;
		}
		
		if (mAryUrl != null) {
			mItem.setItem("URLs", mAryUrl);
			mAryUrl = null;
		}
		
		if (mAryImage != null) {
			mItem.setItem("images", mAryImage);
			mAryImage = null;
		}
		
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;	// xml로딩시에는 필요한 기능이다.
	}
	
	/**
	 * Wires the slide element so that its end tag runs finishSlide.
	 */
	private void parseSlide(Element element) {
		listenerSlide(element);
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				
			}
			
			@Override
			public void end() {
				finishSlide();
			}
		});
	}
	
	
	/**
	 * Below 2.0, slide URLs come from URL elements under URLs, in document order.
	 */
	private void parseSlideUrls(Element element) {
		try {		
			final Element elmUrl = element.getChild("URL");
			elmUrl.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrUrl = strBody;
					
					if (mAryUrl == null) {
						mAryUrl = new ArrayList<String>();
					}
					
					mAryUrl.add(strBody);
				}
			});
		}
		catch (Exception e) {
			
		}
	}
	
	/**
	 * Below 2.0, slide images come from Image elements under Order, in document order.
	 */
	private void parseSlideImages(Element element) {
		try {
			final Element elmImage = element.getChild("Image");
			elmImage.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrImage = strBody;
					
					if (mAryImage == null) {
						mAryImage = new ArrayList<String>();
					}
					
					mAryImage.add(strBody);
				}
			});
		}
		catch (Exception e) {
			
		}
	}
	
	
	/**
	 * Pre-2.0 Box and ControlBox both read BoxID, ControlType, Frame, Image and an optional
	 * Controls block.
	 */
	private void parseBox(Element element) {
		// BoxID
		final Element elmBoxID = element.getChild("BoxID");
		elmBoxID.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
                mStrBoxId = strBody;
			}
		});

        // ControlType
        final Element elmControlType = element.getChild("ControlType");
        elmControlType.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String strBody) {
                mStrControlType = strBody;
            }
        });
		
		// Frame
		try {
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		catch (Exception e) {
			
		}
			
		// Image
		try{
			final Element elmImage = element.getChild("Image");
			elmImage.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrImage = strBody;
					
					if (mAryImage == null) {
						mAryImage = new ArrayList<String>();
					}
					
					mAryImage.add(strBody);
				}
			});
		}
		catch (Exception e) {
			
		}
		
		// Controls
		final Element elmControls = element.getChild("Controls");
		parseControls(elmControls);
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				
			}
			
			@Override
			public void end() {
				// If Controls start already created a box and left it in mItem, that box is
				// completed and reused here. Otherwise a new box is created. Only the last Image
				// is stored, under the key "Image".
				if (mItem == null) {
					mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_box);
				}
				
				if (mStrBoxId != null) {
					mItem.setItem("BoxID", mStrBoxId);
					mStrBoxId = null;
				}

                // ControlType
                if (mStrControlType != null) {
                    mItem.setItem("ControlType", mStrControlType);
                    mStrControlType = null;
                }
				
				if (mStrFrame != null) {
					mItem.setItem("Frame", mStrFrame);
					mStrFrame = null;
				}
				
				if (mStrImage != null) {
					mItem.setItem("Image", mStrImage);
					mStrImage = null;
				}
				
				// The box is added to the container on top of the stack, normally the current
				// page.
				mInterfaceStack.peek().addMBookPageItem(mItem);
				mItem = null;				
			}
		});
	}
	
	// Controls 안의 ActionBox를 처리한다.
	private void parseControls(Element element) {
		final Element elmActionBox = element.getChild(ACTION_BOX);
		parseActionBox(elmActionBox);

		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_box);
				mInterfaceStack.push(mItem);
			}
			
			@Override
			public void end() {
				if (mItem != null) {
					mInterfaceStack.pop();
				}
			}
		});
	}
	
	// 각 obj에서 완성되는 data에 대해서 listener 설정.
	private void parseActionBox(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
				
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
			
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
			
		// DefaultImage
		final Element elmDefaultImage = element.getChild("DefImage");
		elmDefaultImage.setEndTextElementListener(new EndTextElementListener() {
					
			@Override
			public void end(String strBody) {
				mStrDefaultImage = strBody;
			}
		});
		
		// Action
		final Element elm_ActionItem_List = element.getChild("Action");
		
		// Type
		final Element elmType = elm_ActionItem_List.getChild("Type");
		elmType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrType = strBody;
			}
		});
		
		// SectionName
		final Element elmSectionName = elm_ActionItem_List.getChild("SectionName");
		elmSectionName.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSectionName = strBody;
			}
		});
		
		// PageIndex
		final Element elmPageIndex = elm_ActionItem_List.getChild("PageIndex");
		elmPageIndex.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrPageIndex = strBody;
			}
		});
		
		// Image
		try
		{
			final Element elmImage = elm_ActionItem_List.getChild("Image");		
			elmImage.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrImage = strBody;
					
					if (mAryImage == null) {
						mAryImage = new ArrayList<String>();
					}
					
					mAryImage.add(strBody);
				}
			});
		}
		catch (Exception e)
		{
			
		}
		
		// AltImage
		final Element elmAltImage = elm_ActionItem_List.getChild("AltImage");
		elmAltImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrAltImage = strBody;
			}
		});
		
		try
		{
			// URL
			final Element elmUrl = elm_ActionItem_List.getChild("URL");
			elmUrl.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrUrl = strBody;
					
					if (mAryUrl == null) {
						mAryUrl = new ArrayList<String>();
					}
					
					mAryUrl.add(strBody);
				}
			});
		}
		catch (Exception e)
		{
			
		}
		
		// BoxID
		final Element elmBoxId = elm_ActionItem_List.getChild("BoxID");
		elmBoxId.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrBoxId = strBody;
			}
		});
		
		// Sound
		final Element elmSound = elm_ActionItem_List.getChild("Sound");
		elmSound.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSound = strBody;
			}
		});
		
		// MultiSelect
		final Element elmMultiSelect = elm_ActionItem_List.getChild("MultiSelect");
		elmMultiSelect.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrMultiSelect = strBody;
			}
		});
		
		// Answer
		final Element elmAnswer = elm_ActionItem_List.getChild("Answer");
		elmAnswer.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrAnswer = strBody;
			}
		});
		
		// Select
		final Element elmSelect = elm_ActionItem_List.getChild("Select");
		elmSelect.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSelect = strBody;
			}
		});

		// Success
		final Element elmSuccess = elm_ActionItem_List.getChild("Success");
		elmSuccess.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSuccess = strBody;
			}
		});
		
		// Failed
		final Element elmFailed = elm_ActionItem_List.getChild("Failed");
		elmFailed.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrFailed = strBody;
			}
		});
		
		// NumberFolder
		final Element elmNumberFolder = elm_ActionItem_List.getChild("NumberFolder");
		elmNumberFolder.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrNumberFolder = strBody;
			}
		});
		
		// ScoreImage
		final Element elmScoreImage = elm_ActionItem_List.getChild("ScoreImage");
		elmScoreImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrScoreImage = strBody;
			}
		});
		
		// ControlType
		final Element elmControlType = elm_ActionItem_List.getChild("ControlType");
		elmControlType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrControlType = strBody;
			}
		});
		
		// Server
		final Element elmServer = elm_ActionItem_List.getChild("Server");
		elmServer.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrServer = strBody;
			}
		});
		
		// FolderId
		final Element elmFolderId = elm_ActionItem_List.getChild("FolderID");
		elmFolderId.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrFolderId = strBody;
			}
		});
		
		// ContentType
		final Element elmContentType = elm_ActionItem_List.getChild("ContentType");
		elmContentType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrContentType = strBody;
			}
		});
		
		// TItle
		final Element elmTitle = elm_ActionItem_List.getChild("Title");
		elmTitle.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrTitle = strBody;
			}
		});
		
		// LogoutImage
		final Element elmLogoutImage = elm_ActionItem_List.getChild("LogoutImage");
		elmLogoutImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrLogoutImate = strBody;
			}
		});
		
		// APIName
		final Element elmApiName = elm_ActionItem_List.getChild("APIName");
		elmApiName.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrApiName = strBody;
			}
		});
		
		final Element elmSharedText = elm_ActionItem_List.getChild("TextToShare");
		elmSharedText.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSharedText = strBody;
			}
		});
		
		final Element elmSharedType = elm_ActionItem_List.getChild("ShareType");
		elmSharedType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSharedType = strBody;
			}
		});
		
		final Element elmMessage = elm_ActionItem_List.getChild("Message");
		elmMessage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrMessage = strBody;
			}
		});

		// At ActionBox end a type_action_box is built from every holder that is non-null. Each
		// holder is cleared, and the item is added to the top of the stack: the page, or the box
		// pushed by Controls.
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				
			}
			
			@Override
			public void end() {
				mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_action_box);
				
				if (mStrId != null) {
					mItem.setItem("ID", mStrId);
					mStrId = null;
				}
				
				if (mStrFrame != null) {
					mItem.setItem("Frame", mStrFrame);
					mStrFrame = null;
				}
				
				if (mStrDefaultImage != null) {
					mItem.setItem("DefImage", mStrDefaultImage);
					mStrDefaultImage = null;
				}
				
				if (mStrType != null) {
					mItem.setItem("Type", mStrType);
					mStrType = null;
				}
				
				if (mStrSectionName != null) {
					mItem.setItem("SectionName", mStrSectionName);
					mStrSectionName = null;
				}

				if (mStrPageIndex != null) {
					mItem.setItem("PageIndex", mStrPageIndex);
					mStrPageIndex = null;
				}
				
				if (mStrImage != null) {
					mItem.setItem("Image", mStrImage);
					mStrImage = null;
				}
				
				if (mStrAltImage != null) {
					mItem.setItem("AltImage", mStrAltImage);
					mStrAltImage = null;
				}
				
				if (mStrUrl != null) {
					mItem.setItem("URL", mStrUrl);
					mStrUrl = null;
				}
				
				if (mStrBoxId != null) {
					mItem.setItem("BoxID", mStrBoxId);
					mStrBoxId = null;
				}
					
				if (mStrSound != null) {
					mItem.setItem("Sound", mStrSound);
					mStrSound = null;
				}
				
				if (mStrMultiSelect != null) {
					mItem.setItem("MultiSelect", mStrMultiSelect);
					mStrMultiSelect = null;
				}

				if (mStrAnswer != null) {
					mItem.setItem("Answer", mStrAnswer);
					mStrAnswer = null;
				}
				
				if (mStrSelect != null) {
					mItem.setItem("Select", mStrSelect);
					mStrSelect = null;
				}
				
				if (mStrSuccess != null) {
					mItem.setItem("Success", mStrSuccess);
					mStrSuccess = null;
				}
					
				if (mStrFailed != null) {
					mItem.setItem("Failed", mStrFailed);
					mStrFailed = null;
				}
				
				if (mStrNumberFolder != null) {
					mItem.setItem("NumberFolder", mStrNumberFolder);
					mStrNumberFolder = null;
				}
				
				if (mStrScoreImage != null) {
					mItem.setItem("ScoreImage", mStrScoreImage);
					mStrScoreImage = null;
				}
					
				if (mStrControlType != null) {
					mItem.setItem("ControlType", mStrControlType);
					mStrControlType = null;
				}
					
				if (mStrServer != null) {
					mItem.setItem("Server", mStrServer);
					mStrServer = null;
				}
					
				if (mStrFolderId != null) {
					mItem.setItem("FolderID", mStrFolderId);
					mStrFolderId = null;
				}
					
				if (mStrContentType != null) {
					mItem.setItem("ContentType", mStrContentType);
					mStrContentType = null;
				}
				
				if (mStrTitle != null) {
					mItem.setItem("Title", mStrTitle);
					mStrTitle = null;
				}
					
				if (mStrLogoutImate != null) {
					mItem.setItem("LogoutImage", mStrLogoutImate);
					mStrLogoutImate = null;
				}
					
				if (mStrApiName != null) {
					mItem.setItem("APIName", mStrApiName);
					mStrApiName = null;
				}
				
				if (mStrSharedText != null) {
					mItem.setItem("TextToShare", mStrSharedText);
					mStrSharedText = null;
				}
				
				if (mStrSharedType != null) {
					mItem.setItem("ShareType", mStrSharedType);
					mStrSharedType = null;
				}
				
				if (mStrMessage != null) {
					mItem.setItem("Message", mStrMessage);
					mStrMessage = null;
				}
				
				mInterfaceStack.peek().addMBookPageItem(mItem);
				mItem = null;
			}
		});
	}
	
	/**
	 * Root-level text fields are written straight into mSectionInfoData as their end tags close,
	 * and kept as strings. A failure during registration is logged, and Pages registration still
	 * goes ahead.
	 */
	private void parseRoot(Element element) {
		try {
			final Element elmVersion = element.getChild(VERSION);
			elmVersion.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setVersion(strBody);
				}
			});
			
			
			final Element elmSectionTitle = element.getChild(SECTION_TITLE);
			elmSectionTitle.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setSectionTitle(strBody);
				}
			});
			
			final Element elmAuthor = element.getChild(AUTHOR);
			elmAuthor.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setAuthor(strBody);
				}
			});
			
			final Element elmDescription = element.getChild(DESCRIPTION);
			elmDescription.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setDescription(strBody);
				}
			});
			
			final Element elmThumbnail = element.getChild(SECTION_THUMBNAIL);
			elmThumbnail.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setSectionThumbnail(strBody);
				}
			});
			
			final Element elmNumberOfPages = element.getChild(NUMBER_OF_PAGES);
			elmNumberOfPages.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setNumberOfPages(strBody);
				}
			});
			
			
			final Element elmPageSize = element.getChild(PAGE_SIZE);
			elmPageSize.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setPageSize(strBody);
				}
			});
			
			final Element elmPdf = element.getChild(PDF);
			elmPdf.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setPdf(strBody);
				}
			});
			
			final Element elmSound = element.getChild(SOUND);
			elmSound.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mSectionInfoData.setSoundFile(strBody);
				}
			});
			
		}
		catch (Exception e) {
            PrintLog.print(e);
		}
		
	}
	

	/**
	 * getItemTypeFromStr maps a Type name to an item type. For example, "Slide" gives type_slide,
	 * while "Box", "ItemsBox" or any unknown name falls through to type_none.
	 */
	MBookPageItem.enmItemType getItemTypeFromStr(String strType) {
		final MBookPageItem.enmItemType retType = MBookPageItem.enmItemType.type_none;
		
		if (VIDEO.equals(strType)) {
			return MBookPageItem.enmItemType.type_video;
		}
		else if (AUDIO.equals(strType)) {
			return MBookPageItem.enmItemType.type_audio;
		}
		else if (SLIDE.equals(strType)) {
			return MBookPageItem.enmItemType.type_slide;
		}
		else if (LINK_BOX.equals(strType)) {
			return MBookPageItem.enmItemType.type_linkbox;
		}
		else if (WEB_BOX.equals(strType)) {
			return MBookPageItem.enmItemType.type_webbox;
		}
		else if (STATUS_BOX.equals(strType)) {
			return MBookPageItem.enmItemType.type_statusbox;
		}
		else if (ACTION_BOX.equals(strType)) {
			return MBookPageItem.enmItemType.type_action_box;
		}
		
		return retType;
	}
	
	
	/**
	 * parseItem handles each Item directly under the page's ItemList in 2.0 files. ID, Frame and
	 * Type are read at Item level, widget data comes from Values, and the Item's end chooses a
	 * finish method by Type.
	 */
	private void parseItem(Element element) {
		try {
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
			
			// Type
			final Element elmType = element.getChild("Type");
			elmType.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrClassType = strBody;
					
					// A Box type is only logged here; the box itself is built by finishBox at the
					// Item's end.
					if (mStrClassType.equals(BOX))
						Log.v("section_dev", " <BOX appears !!>");
				}
			});
			
			// All type listeners are registered on one Values element because the Type text is
			// known only while the file is being read. The registrations are made in advance.
			final Element valueElement = element.getChild(VALUES);
			
			// element.listener()에서 완성해 주어야 하기 때문에, listener를 등록해 주어야 한다.
			parseValues(valueElement);
			
			element.setElementListener(new ElementListener() {
				
				@Override
				public void start(Attributes attributes) {
				}
				
				@Override
				public void end() {
					
					// The dispatch compares the stored Type text exactly, and a Type that matches
					// no case adds no item.
					if (mStrClassType.equals(BOX)) {
						finishBox();
					}
					else if (mStrClassType.equals(VIDEO)) {
						finishVideo();
					}
					else if (mStrClassType.equals(AUDIO)) {
						finishAudio();
					}
					else if (mStrClassType.equals(SLIDE)) {
						finishSlide();
					}
					else if (mStrClassType.equals(LINK_BOX)){
						finishLinkBox();
					}
					else if (mStrClassType.equals(WEB_BOX)){
						finishWebBox();
					}
					else if (mStrClassType.equals(STATUS_BOX)){
						finishStatusBox();
					}
					else if (mStrClassType.equals(ACTION_BOX)){
						finishActionBoxV2();
					}
					else if (mStrClassType.equals(ITEMS_BOX)){
						finishItemsBox();
					}
				}
			});
		}
		catch (Exception e) {
            PrintLog.print(e);
		}
	}
	
	/**
	 * parseItemL2 handles Items nested in an ItemsBox's ItemList. It has no Box case, and its
	 * Values lack the ItemsBox listeners, so an ItemsBox inside an ItemsBox gets no ItemList or
	 * Image handling of its own.
	 */
	private void parseItemL2(Element element) {
		try {
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
			
			// Type
			final Element elmType = element.getChild("Type");
			elmType.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrClassType = strBody;
					
					if (mStrClassType.equals(SLIDE))
						Log.v("section_dev", " <Slide Box appears !!>");
				}
			});
			
			final Element valueElement = element.getChild(VALUES);
			
			// element.listener()에서 완성해 주어야 하기 때문에, listener를 등록해 주어야 한다.
			parseValuesL2(valueElement);
			
			element.setElementListener(new ElementListener() {
				
				@Override
				public void start(Attributes attributes) {
				}
				
				@Override
				public void end() {
					if (mStrClassType.equals(VIDEO)) {
						finishVideo();
					}
					else if (mStrClassType.equals(AUDIO)) {
						finishAudio();
					}
					else if (mStrClassType.equals(SLIDE)) {
						finishSlide();
					}
					else if (mStrClassType.equals(LINK_BOX)){
						finishLinkBox();
					}
					else if (mStrClassType.equals(WEB_BOX)){
						finishWebBox();
					}
					else if (mStrClassType.equals(STATUS_BOX)){
						finishStatusBox();
					}
					else if (mStrClassType.equals(ACTION_BOX)){
						finishActionBoxV2();
					}
					else if (mStrClassType.equals(ITEMS_BOX)){
						finishItemsBox();
					}
				}
			});
		}
		catch (Exception e) {
            PrintLog.print(e);
		}
	}
	
	/**
	 * Registration order decides which handler owns a child name shared by several widgets.
	 * Filename and AutoPlay go to listenerVideo and URL goes to listenerLinkBox; the later
	 * attempts throw inside their try blocks and are absorbed.
	 */
	private void parseValues(final Element element) {
		listenerVideo(element);
		listenerAudio(element);
		listenerSlide(element);
		listenerLinkBox(element);
		listenerWebBox(element);
		listenerStatusBox(element);
		listenerActionBoxV2(element);
		listenerItemsBox(element);
	}
	
	/**
	 * parseValuesL2 follows the same order as parseValues, without listenerItemsBox, so nested
	 * Values stop at one level of items.
	 */
	private void parseValuesL2(final Element element) {
		listenerVideo(element);
		listenerAudio(element);
		listenerSlide(element);
		listenerLinkBox(element);
		listenerWebBox(element);
		listenerStatusBox(element);
		listenerActionBoxV2(element);
	}
	
	/**
	 * In 2.0 files, an action's fields sit under Action/Values. They are stored in the same static
	 * holders that the pre-2.0 action box uses, so finishActionBoxV2 can read them.
	 */
	private void parseActionValues(final Element element) {
		// SectionName
		final Element elmSectionName = element.getChild("SectionName");
		elmSectionName.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSectionName = strBody;
			}
		});
		
		final Element elmPageIndex = element.getChild("PageIndex");
		elmPageIndex.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrPageIndex = strBody;
			}
		});
				
		try
		{
			final Element elmImage = element.getChild("Image");		
			elmImage.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrImage = strBody;
					
					if (mAryImage == null) {
						mAryImage = new ArrayList<String>();
					}
					
					mAryImage.add(strBody);
				}
			});
		}
		catch (Exception e)
		{
			
		}
	
		final Element elmAltImage = element.getChild("AltImage");
		elmAltImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrAltImage = strBody;
			}
		});
		
		try
		{
			// URL
			final Element elmUrl = element.getChild("URL");
			elmUrl.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrUrl = strBody;
					
					if (mAryUrl == null) {
						mAryUrl = new ArrayList<String>();
					}
					
					mAryUrl.add(strBody);
				}
			});
		}
		catch (Exception e)
		{
			
		}
		
		final Element elmBoxId = element.getChild("BoxID");
		elmBoxId.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrBoxId = strBody;
			}
		});
		
		final Element elmSound = element.getChild("Sound");
		elmSound.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSound = strBody;
			}
		});
	
		final Element elmMultiSelect = element.getChild("MultiSelect");
		elmMultiSelect.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrMultiSelect = strBody;
			}
		});
		
		final Element elmAnswer = element.getChild("Answer");
		elmAnswer.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrAnswer = strBody;
			}
		});
		
		final Element elmSelect = element.getChild("Select");
		elmSelect.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSelect = strBody;
			}
		});
		
		final Element elmSuccess = element.getChild("Success");
		elmSuccess.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSuccess = strBody;
			}
		});
		
		final Element elmFailed = element.getChild("Failed");
		elmFailed.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrFailed = strBody;
			}
		});
		
		final Element elmNumberFolder = element.getChild("NumberFolder");
		elmNumberFolder.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrNumberFolder = strBody;
			}
		});
		
		final Element elmScoreImage = element.getChild("ScoreImage");
		elmScoreImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrScoreImage = strBody;
			}
		});
		
		final Element elmControlType = element.getChild("ControlType");
		elmControlType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrControlType = strBody;
			}
		});
		
		final Element elmServer = element.getChild("Server");
		elmServer.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrServer = strBody;
			}
		});
		
		final Element elmFolderId = element.getChild("FolderID");
		elmFolderId.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrFolderId = strBody;
			}
		});
		
		final Element elmContentType = element.getChild("ContentType");
		elmContentType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrContentType = strBody;
			}
		});
		
		final Element elmTitle = element.getChild("Title");
		elmTitle.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrTitle = strBody;
			}
		});
		
		final Element elmLogoutImage = element.getChild("LogoutImage");
		elmLogoutImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrLogoutImate = strBody;
			}
		});
		
		final Element elmApiName = element.getChild("APIName");
		elmApiName.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrApiName = strBody;
			}
		});
		
		final Element elmSharedText = element.getChild("TextToShare");
		elmSharedText.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSharedText = strBody;
			}
		});
		
		final Element elmSharedType = element.getChild("ShareType");
		elmSharedType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrSharedType = strBody;
			}
		});
		
		final Element elmMessage = element.getChild("Message");
		elmMessage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrMessage = strBody;
			}
		});
		
		final Element elmFunction = element.getChild("Function");
		elmFunction.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrFunction = strBody;
			}
		});
	}

	/**
	 * parseAction reads the action's Type directly under Action, with its parameters one level
	 * down in Values.
	 */
	private void parseAction(final Element element) {
		// Actions
		final Element elmType = element.getChild("Type");
		elmType.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrType = strBody;
			}
		});
		
		final Element elmItemList = element.getChild(VALUES);
		parseActionValues(elmItemList);
	}
	
	/**
	 * parseActionBoxV2 attaches the 2.0 field listeners to the given element and builds the action
	 * item when that element ends.
	 */
	private void parseActionBoxV2(Element element) {
		listenerActionBoxV2(element);
		
		element.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
			}
			
			@Override
			public void end() {
				finishActionBoxV2();
			}
		});
	}
	
	/**
	 * listenerItemsBox reads the ItemsBox's own Image into mStrBoxImage, kept apart from
	 * mStrImage, which action and slide images also write. Its nested ItemList is handled by
	 * parseItemL2.
	 */
	private void listenerItemsBox(Element element) {
		// Image
		final Element elmBoxImage = element.getChild("Image");
		elmBoxImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrBoxImage = strBody;
			}
		});
		
		final Element elmItemList = element.getChild(ITEM_LIST);
		final Element elmItem = elmItemList.getChild(ITEM);
		parseItemL2(elmItem);							// Item List가 들어간다.
		
		// ItemList start creates the items-box container and pushes it, so nested items finish
		// into it. End pops the container and adds it to the new top, which is the page for a
		// top-level Item.
		elmItemList.setElementListener(new ElementListener() {
			
			@Override
			public void start(Attributes attributes) {
				mItemsBoxItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_itemsbox);	// 생성.
				
				// stack,에 쌓기 위해서.
				mInterfaceStack.push(mItemsBoxItem);
			}
			
			@Override
			public void end() {
				// The pop must come before the peek. Otherwise the container would be added to
				// itself instead of to its parent.
				mInterfaceStack.pop();

				mInterfaceStack.peek().addMBookPageItem(mItemsBoxItem);
				mItemsBoxItem = null;
			}
		});
	}
	
	// 각 obj에서 완성되는 data에 대해서 listener 설정.
	private void listenerActionBoxV2(Element element) {
		if (mSectionVersion.mValue < 2.0f) {
			// ID
			final Element elmId = element.getChild("ID");
			elmId.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrId = strBody;
				}
			});
			
			// Frame.
			final Element elmFrame = element.getChild("Frame");
			elmFrame.setEndTextElementListener(new EndTextElementListener() {
				
				@Override
				public void end(String strBody) {
					mStrFrame = strBody;
				}
			});
		}
		
		// DefaultImage
		final Element elmDefaultImage = element.getChild("DefImage");
		elmDefaultImage.setEndTextElementListener(new EndTextElementListener() {
			
			@Override
			public void end(String strBody) {
				mStrDefaultImage = strBody;
			}
		});
		
		// Action
		final Element elmActionItemList = element.getChild("Action");
		parseAction(elmActionItemList);
	}
	
	/**
	 * finishItemsBox creates a type_itemsbox if mItem is null, then sets ID, Frame and the box
	 * image (under the key "Image") when present. It adds the result to the container now on top
	 * of the stack.
	 */
	private void finishItemsBox() {
		if (mItem == null) {
			mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_itemsbox);
		}
		
		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		if (mStrBoxImage != null) {
			mItem.setItem("Image", mStrBoxImage);
			mStrBoxImage = null;
		}

		// peek만 해준다.
		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;
	}
	
	/**
	 * finishActionBoxV2 builds a type_action_box from the same holders and keys as the pre-2.0
	 * ActionBox end listener, clearing each after use. The item is added to the top of the stack:
	 * the page, or an ItemsBox container for a nested Item.
	 */
	private void finishActionBoxV2() {
		mItem = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_action_box);
		
		if (mStrId != null) {
			mItem.setItem("ID", mStrId);
			mStrId = null;
		}
		
		if (mStrFrame != null) {
			mItem.setItem("Frame", mStrFrame);
			mStrFrame = null;
		}
		
		if (mStrDefaultImage != null) {
			mItem.setItem("DefImage", mStrDefaultImage);
			mStrDefaultImage = null;
		}
		
		if (mStrType != null) {
			mItem.setItem("Type", mStrType);
			mStrType = null;
		}
		
		if (mStrSectionName != null) {
			mItem.setItem("SectionName", mStrSectionName);
			mStrSectionName = null;
		}

		if (mStrPageIndex != null) {
			mItem.setItem("PageIndex", mStrPageIndex);
			mStrPageIndex = null;
		}

		if (mStrImage != null) {
			mItem.setItem("Image", mStrImage);
			mStrImage = null;
		}
		
		if (mStrAltImage != null) {
			mItem.setItem("AltImage", mStrAltImage);
			mStrAltImage = null;
		}
		
		if (mStrUrl != null) {
			mItem.setItem("URL", mStrUrl);
			mStrUrl = null;
		}
		
		if (mStrBoxId != null) {
			mItem.setItem("BoxID", mStrBoxId);
			mStrBoxId = null;
		}
			
		if (mStrSound != null) {
			mItem.setItem("Sound", mStrSound);
			mStrSound = null;
		}
		
		if (mStrMultiSelect != null) {
			mItem.setItem("MultiSelect", mStrMultiSelect);
			mStrMultiSelect = null;
		}

		if (mStrAnswer != null) {
			mItem.setItem("Answer", mStrAnswer);
			mStrAnswer = null;
		}
		
		if (mStrSelect != null) {
			mItem.setItem("Select", mStrSelect);
			mStrSelect = null;
		}
		
		if (mStrSuccess != null) {
			mItem.setItem("Success", mStrSuccess);
			mStrSuccess = null;
		}
			
		if (mStrFailed != null) {
			mItem.setItem("Failed", mStrFailed);
			mStrFailed = null;
		}
		
		if (mStrNumberFolder != null) {
			mItem.setItem("NumberFolder", mStrNumberFolder);
			mStrNumberFolder = null;
		}
		
		if (mStrScoreImage != null) {
			mItem.setItem("ScoreImage", mStrScoreImage);
			mStrScoreImage = null;
		}
			
		if (mStrControlType != null) {
			mItem.setItem("ControlType", mStrControlType);
			mStrControlType = null;
		}
			
		if (mStrServer != null) {
			mItem.setItem("Server", mStrServer);
			mStrServer = null;
		}
			
		if (mStrFolderId != null) {
			mItem.setItem("FolderID", mStrFolderId);
			mStrFolderId = null;
		}
			
		if (mStrContentType != null) {
			mItem.setItem("ContentType", mStrContentType);
			mStrContentType = null;
		}
		
		if (mStrTitle != null) {
			mItem.setItem("Title", mStrTitle);
			mStrTitle = null;
		}
			
		if (mStrLogoutImate != null) {
			mItem.setItem("LogoutImage", mStrLogoutImate);
			mStrLogoutImate = null;
		}
			
		if (mStrApiName != null) {
			mItem.setItem("APIName", mStrApiName);
			mStrApiName = null;
		}
		
		if (mStrSharedText != null) {
			mItem.setItem("TextToShare", mStrSharedText);
			mStrSharedText = null;
		}
		
		if (mStrSharedType != null) {
			mItem.setItem("ShareType", mStrSharedType);
			mStrSharedType = null;
		}
		
		if (mStrMessage != null) {
			mItem.setItem("Message", mStrMessage);
			mStrMessage = null;
		}		

		mInterfaceStack.peek().addMBookPageItem(mItem);
		mItem = null;
	}
	
	/**
	 * SectionVersion is the handler for the first, version-only SAX pass. It records the numeric
	 * text of a Version element in mValue.
	 */
	public class SectionVersion extends DefaultHandler {

		/**
		 * mVersionTag is true from a Version start tag until the next end tag of any element.
		 */
		private boolean mVersionTag = false;
		/**
		 * mValue stays 0.0 unless a Version element with numeric text is seen.
		 */
		public float mValue = 0.00f;
		
		public SectionVersion() {
			
		}
		
		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			// qName is compared without regard to depth, so a Version element anywhere in the
			// document counts, and a later one overwrites an earlier one.
			if (qName.equals(VERSION)) {
				mVersionTag = true;
			}
		}
		
		/**
		 * flostStringFrom keeps the text up to the second dot, so a dotted version fits Float
		 * syntax. For example, "2.1.3" gives "2.1", while "2.0" and "2" pass through unchanged.
		 */
		private String flostStringFrom(String str) {
			int pointIdx1 = str.indexOf('.');
			
			if (pointIdx1 >= 0) {
				int pointIdx2 = str.indexOf('.', pointIdx1+1);
				
				if (pointIdx2 >= 0) {
					return str.substring(0, pointIdx2);
				}
			}
			
			return str;
		}
		
		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			if (mVersionTag) {
				// The trimmed text is parsed. "2" gives 2.0, and text with letters fails in
				// Float.valueOf, as the existing note says.
				String strVersion = new String(ch, start, length).trim();
				
				// Float.valueOf()실패시, 예외가 발생한다. 영문이 섞여있으면 실패한다.
				Float floatVersion = Float.valueOf(flostStringFrom(strVersion));
				mValue = floatVersion;
			}
		}
		
		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			// Clearing the flag on any end tag means that only the text before the first closing
			// tag inside Version is read.
			mVersionTag = false;
		}
	}
}
