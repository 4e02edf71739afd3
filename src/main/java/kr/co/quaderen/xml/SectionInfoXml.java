/*
 * Reads one or more section XML files through an android.sax listener tree and turns them into
 * section headers, per-page control lists and quiz score tallies. Callers pass the file paths to
 * setXmlPath and call parse, which returns one SectionInfoData per file read to the end. They then
 * read page controls, score counts and quiz entries through the three getters. Leaf tags write
 * their text into shared scratch fields. When a container tag closes, its end listener builds a
 * data object from those fields, resets them and appends the object to a per-page buffer, and the
 * Page end listener moves every buffer into a PageCtrlData.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.data.ActionBoxData;
import kr.co.quaderen.data.AudioData;
import kr.co.quaderen.data.BoxListData;
import kr.co.quaderen.data.ControlBox;
import kr.co.quaderen.data.LinkBoxData;
import kr.co.quaderen.data.PageCtrlData;
import kr.co.quaderen.data.SectionInfoData;
import kr.co.quaderen.data.SlideData;
import kr.co.quaderen.data.StatusBoxData;
import kr.co.quaderen.data.StatusBoxItem;
import kr.co.quaderen.data.VideoData;
import kr.co.quaderen.data.WebBoxData;
import kr.co.quaderen.view.QuizInfo;
import kr.co.quaderen.view.ScoreInfo;

/**
 * An instance never empties its section, page-control, score or quiz lists, nor its file list or
 * running page count. A second parse on the same instance therefore parses every file again,
 * appends to the earlier results and continues the page count from where it stopped. A new
 * instance is needed for a fresh result.
 */
public class SectionInfoXml {

    /**
     * Local names of the XML elements the listeners are bound to. XML names are case-sensitive, so
     * each constant must match the tag text exactly: Filename is not FileName, and DefImage is not
     * DefaultImage.
     */
    private final static String XML = "xml";
    private final static String VERSION = "Version";
    private final static String SECTION_TITLE = "SectionTitle";
    private final static String SECTION_NAME = "SectionName";
    private final static String AUTHOR = "Author";
    private final static String DESCRIPTION = "Description";
    private final static String SECTION_THUMBNAIL = "SectionThumbnail";
    private final static String NUMBER_OF_PAGES = "NumberOfPages";
    private final static String PAGE_SIZE = "PageSize";
    private final static String PDF = "PDF";
    private final static String PAGES = "Pages";                // Page를 가지고 있다.
    private final static String PAGE = "Page";
    private final static String PAGE_NUMBER = "PageNumber";
    /**
     * Registered at two depths, directly under Page and under ControlBoxList/ControlBox/Controls.
     * Each depth gets its own Element and its own end listener, so page-level and control-level
     * action boxes are collected into different lists.
     */
    private final static String ACTION_BOX = "ActionBox";
    private final static String BOX_LIST = "BoxList";
    private final static String SLIDE = "Slide";
    private final static String LINK_BOX = "LinkBox";
    private final static String VIDEO = "Video";
    private final static String WEB_BOX = "WebBox";
    private final static String AUDIO = "Audio";
    private final static String STATUS_BOX = "StatusBox";
    private final static String CONTROL_BOX_LIST = "ControlBoxList";
    private final static String ACTION = "Action";
    private final static String BOX = "Box";
    private final static String ORDER = "Order";
    private final static String URLS = "URLs";
    private final static String FILE_LIST = "FileList";
    private final static String STATUS_LIST = "StatusList";
    private final static String STATUS_ITEM = "StatusItem";
    private final static String CONTROL_BOX = "ControlBox";
    private final static String CONTROLS = "Controls";

    private final static String BLOCK = "BlockEvent";
    private final static String HIDE_CTRL = "HideControl";
    private final static String MODE = "Mode";
    private final static String DIRECTION = "Direction";
    private final static String AUTO_ROTATE = "AutoRotate";
    /**
     * The same local name is registered under ActionBox, Slide, WebBox, StatusBox and the control
     * ActionBox, and each of them writes the one field mStrID. The end listener of whichever
     * container is open consumes that field and resets it.
     */
    private final static String ID = "ID";
    /**
     * Registered under Action, under Slide's Order and under ControlBox, with a different sink for
     * each. Under Order every occurrence is appended to a list; elsewhere a later occurrence
     * overwrites an earlier one.
     */
    private final static String IMAGE = "Image";
    /**
     * Most containers write this tag into the shared mStrFrame. ControlBox writes it into
     * mStrcontrolFrame instead, so the frames of its nested action boxes cannot overwrite it.
     */
    private final static String FRAME = "Frame";
    private final static String DEFAULT_IMAGE = "DefImage";
    private final static String BOX_ID = "BoxID";
    /**
     * Both Action/Type and StatusItem/Type write mStrType. The ActionBox and StatusItem end
     * listeners each reset it to the empty string after reading it.
     */
    private final static String TYPE = "Type";
    private final static String SUCCESS = "Success";
    private final static String FAILED = "Failed";
    private final static String NUMBER_FOLDER = "NumberFolder";
    private final static String SCORE_IMG = "ScoreImage";
    private final static String PAGE_INDEX = "PageIndex";
    private final static String ALT_IMAGE = "AltImage";
    /**
     * Under Action, LinkBox and WebBox a single value is kept, and the last occurrence wins. Under
     * Slide's URLs every occurrence is appended in document order.
     */
    private final static String URL = "URL";
    private final static String SOUND = "Sound";
    /**
     * Under Video and Audio this tag sets the single file name. Under Audio's FileList each entry
     * is collected into a list, and the first entry may also supply the single name.
     */
    private final static String FILE_NAME = "Filename";
    private final static String PLAY_IMAGE = "PlayImage";
    private final static String PAUSE_IMAGE = "PauseImage";
    /**
     * Shared by Video and Audio through one field, mStrAutoPlay. That field falls back to NO after
     * each of those controls closes.
     */
    private final static String AUTO_PLAY = "AutoPlay";
    private final static String GID = "GID";
    private final static String STATUS = "Status";
    private final static String CONTROL_TYPE = "ControlType";
    private final static String NEEDSUSERINFO = "NeedsUserInfo";

    private final static String MULTI_SELECT = "MultiSelect";
    private final static String ANSWER = "Answer";
    private final static String SELECT = "Select";
    private final static String INTERVAL = "Interval";
    private final static String NO_BACKGROUND = "NoBackground";
    private final static String TRANSPARENCY = "Transparency";

    private final static String SHARE_TEXT = "TextToShare";

    // mBookLibrary
    private final static String SERVER = "Server";
    private final static String FOLDER_ID = "FolderID";
    private final static String CONTENT_TYPE = "ContentType";
    private final static String TITLE = "Title";

    // Login/Logout
    private final static String LOGOUT_IMAGE = "LogoutImage";
    private final static String APINAME = "APIName";

    // WebBox / Slide options
    private final static String DISABLESCROLL = "DisableScroll";
    private final static String SCALESPAGETOFIT = "ScalesPageToFit";
    private final static String PRESERVESRESOLUTION = "PreservesResolution";

    private final static String SHARE_TYPE = "ShareType";
    private final static String MESSAGE = "Message";

    private final static String FOLDER = "Folder";

    /**
     * Header values of the section being parsed, each set only when its tag appears. They are
     * never cleared between files, so a later file without, for example, Author keeps the previous
     * file's Author in its SectionInfoData. mStrNumberOfPages must parse as an int once each file
     * ends, or the loop in parse stops.
     */
    private String mStrVersion,
            mStrSectionTitle,
            mStrAuthor,
            mStrDescription,
            mStrSectionThumbnail,
            mStrNumberOfPages,
            mStrPageSize,
            mStrPDF;

    /**
     * Text of the last PageNumber tag. The Page end listener copies it and then resets it to the
     * empty string. A later Page without its own PageNumber therefore gets an empty string rather
     * than the previous number, while a first Page without one gets null.
     */
    private String mStrPageNumber;

    // ActionBox
    private String mStrType,
            mStrBoxId,
            mStrDefaultImage = "",
            mStrID,
            mStrFrame,
            mStrDescrImg,       // Image
            mStrAltImage,
            mStrUrl,
            mStrAnswer = "",
            mStrSound,
            mStrSectionName,
            mStrPageIndex,
            mStrSelect,
            mStrMultiSelect,
            mStrSuccess,
            mStrFailed,
            mStrNumberFolder,
            mStrScoreImg,
            mStrControlType = "",
            mStrServer = "",
            mStrFolderId = "",
            mStrContentType = "",
            mStrLogoutImage = "",
            mStrAPIName,
            mStrSharedType = "",
            mStrSharedText = "",
            mStrMessage = "",
            mStrTitle = "";

    // Slide
    private String mStrFolder,
            mStrMode = "swipeskip",
            mStrDirection = "H",
            mStrAutoRotate,
            mStrInterval,
            mStrNoBackground,
            mStrPreservesResolution = "NO";

    /**
     * Image entries from Slide's Order and URL entries from Slide's URLs, in document order. The
     * Slide end listener clones both lists and then clears them, so each SlideData holds its own
     * lists.
     */
    private ArrayList<String> mAryImage = new ArrayList<String>(),
            mAryUrls = new ArrayList<String>();

    // ControlBox
    private String mStrcontrolFrame,
            mStrcontrolBoxId,
            mStrcontrolType = "",
            mStrImage;
    // Audio - FileList
    private ArrayList<String> mAryFileName = new ArrayList<String>();

    // StatusBox
    private ArrayList<StatusBoxItem> mAryStatusBoxItem = new ArrayList<StatusBoxItem>();

    /**
     * Values of the StatusItem being read. Together with mStrType they are copied into a
     * StatusBoxItem and reset to the empty string when the item closes.
     */
    private String mStrGID,
            mStrStatus;

    // Video
    private String mStrFilename = "",
            mStrAutoPlay = "NO",
            mStrHideControl = "NO";

    // Audio
    private String mStrPlayImage,
            mStrPauseImage;

    // WebBox
    private String mStrBlockEvent = "NO",
            mStrDisableScroll = "NO",
            mStrNeedsUserInfo = "NO",
            mStrScalesPageToFit = "NO",
            mStrTransparency = "NO";

    /**
     * Input files in the order given to setXmlPath. A file's index here is its section number,
     * which the Page end listener uses to look up the file's path while that file is being parsed.
     */
    private ArrayList<File> mArrayFileXml = new ArrayList<File>();
    /**
     * One PageCtrlData per closed Page element across every file, in document order. Entries are
     * appended even for pages that have no controls.
     */
    private ArrayList<PageCtrlData> mAryPageCtrl = new ArrayList<PageCtrlData>();
    /**
     * One entry per distinct BoxID named by result-type actions at page or control level. Each
     * entry counts how many such actions named that BoxID.
     */
    private ArrayList<ScoreInfo> mAryScoreInfo = new ArrayList<ScoreInfo>();
    /**
     * One QuizInfo per result-type action, page-level and control-level alike, in document order.
     */
    private ArrayList<QuizInfo> mAryQuizInfo = new ArrayList<QuizInfo>();

    /**
     * One SectionInfoData per file whose parse and page count both succeeded, in file order.
     */
    private ArrayList<SectionInfoData> mArySectionData = new ArrayList<SectionInfoData>();
    /**
     * Running total of NumberOfPages over the files already parsed, which is the overall index of
     * the current section's first page. Example: for files of 10 and 12 pages, the sections start
     * at 0 and 10, and the total ends at 22.
     */
    private int mnAddPageNumber = 0;
    /**
     * Index in mArrayFileXml of the file being parsed. It is set before each parse so the Page end
     * listener can stamp that file's pages with it.
     */
    private int mnSectionNo;

    // data
    private ArrayList<ActionBoxData> mAryActionBox = new ArrayList<ActionBoxData>();
    /**
     * Per-page buffers. Each container's end listener appends to its buffer, and the Page end
     * listener hands every non-empty buffer to the PageCtrlData and then clears it, so the next
     * Page starts with empty buffers.
     */
    private ArrayList<BoxListData> mAryBoxList = new ArrayList<BoxListData>();
    private ArrayList<SlideData> mArySlide = new ArrayList<SlideData>();
    private ArrayList<LinkBoxData> mAryLinkBox = new ArrayList<LinkBoxData>();
    private ArrayList<VideoData> mAryVideo = new ArrayList<VideoData>();
    private ArrayList<WebBoxData> mAryWebBox = new ArrayList<WebBoxData>();
    private ArrayList<AudioData> mAryAudio = new ArrayList<AudioData>();
    private ArrayList<StatusBoxData> mAryStatusBoxData = new ArrayList<StatusBoxData>();
    /**
     * ControlBox objects of the current page. Each one holds the list of control action boxes that
     * closed while it was open.
     */
    private ArrayList<ControlBox> mAryControlBox = new ArrayList<ControlBox>();

    // Controls
    private ArrayList<ActionBoxData> mAryControlActionBox = new ArrayList<ActionBoxData>();

    /**
     * Appends a File for each path, in order, without removing earlier ones, so each path's
     * position becomes its section number. No file is opened here; a missing or unreadable path
     * only surfaces as an exception during parse. A null array throws on its length.
     */
    public void setXmlPath(String[] strXmlPath)
    {
        final int nLen = strXmlPath.length;
        for (int i = 0; i < nLen; i++)
        {
            mArrayFileXml.add(new File(strXmlPath[i]));
        }
    }

    /**
     * Builds the listener tree, then feeds each file through it in turn and returns the header of
     * each section. Page controls, score counts and quiz entries are gathered as a side effect and
     * read afterwards through the getters. An exception from a missing file, malformed XML or a
     * non-numeric NumberOfPages goes to CommonUse.print and ends the loop. The list returned then
     * holds only the sections completed before the failure.
     */
    public ArrayList<SectionInfoData> parse()
    {
        /*
         * Pages SectionTitle SectionThumbnail NumberOfPages PageSize Page
         * PageNumber ActionBox BoxList Slide LinkBox Video Audio
         */

        RootElement root = new RootElement(XML);

        // The element handles mirror the expected document, xml/Pages/Page/<control>. android.sax
        // fires a listener only for an element at exactly its registered path, so a tag at any
        // other depth is ignored. Each Element takes one end listener and one text listener, and
        // setting either twice throws. An element that has children cannot take a text listener,
        // so containers here get only end listeners and only leaves get text listeners.
        Element elPages = root.getChild(PAGES);
        Element elPage = elPages.getChild(PAGE);
        // The page-level ActionBox handle. Its ID, Frame and DefImage leaves and its Action
        // children are bound through this handle and through elAction further down.
        Element elActionBox = elPage.getChild(ACTION_BOX);
        Element elBoxList = elPage.getChild(BOX_LIST);
        Element elSlide = elPage.getChild(SLIDE);
        Element elLinkBox = elPage.getChild(LINK_BOX);
        Element elVideo = elPage.getChild(VIDEO);
        Element elWebBox = elPage.getChild(WEB_BOX);
        Element elAudio = elPage.getChild(AUDIO);
        Element elStatusBox = elPage.getChild(STATUS_BOX);
        Element elControlBoxList = elPage.getChild(CONTROL_BOX_LIST);

        // Second level: the containers whose own children carry the values, such as
        // ActionBox/Action, BoxList/Box, Slide/Order and Slide/URLs, and Audio/FileList.
        Element elAction = elActionBox.getChild(ACTION);
        Element elBox = elBoxList.getChild(BOX);
        Element elOrder = elSlide.getChild(ORDER);
        Element elUrls = elSlide.getChild(URLS);
        Element elFileList = elAudio.getChild(FILE_LIST);
        Element elStatusList = elStatusBox.getChild(STATUS_LIST);
        // StatusItem sits two levels below StatusBox, under StatusList, so it needs its own handle
        // for its GID, Type and Status leaves.
        Element elStatusItem = elStatusList.getChild(STATUS_ITEM);

        // ControlBoxList/ControlBox/Controls/ActionBox/Action is a path separate from the
        // page-level ActionBox. It therefore needs its own full set of leaf and end listeners,
        // even though the tag names are the same.
        Element elControlBox = elControlBoxList.getChild(CONTROL_BOX);
        Element elControls = elControlBox.getChild(CONTROLS);
        Element elControlActionBox = elControls.getChild(ACTION_BOX);
        Element elControlAction = elControlActionBox.getChild(ACTION);

        // root XML - version
        root.getChild(VERSION).setEndTextElementListener(new EndTextElementListener() {
            // Each header listener keeps only the latest text of its tag. These tags sit directly
            // under the root, so a same-named tag deeper in the document never reaches them.
            @Override
            public void end(String strBody) {
                mStrVersion = strBody;
            }
        });

        // SectionTitle Tag
        root.getChild(SECTION_TITLE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSectionTitle = strBody;
            }
        });

        // Author Tag
        root.getChild(AUTHOR).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrAuthor = strBody;
            }
        });

        // Description Tag
        root.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrDescription = strBody;
            }
        });

        // SectionThumbnail Tag
        root.getChild(SECTION_THUMBNAIL).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSectionThumbnail = strBody;
            }
        });

        // NumberOfPages Tag
        root.getChild(NUMBER_OF_PAGES).setEndTextElementListener(new EndTextElementListener()
        {
            // Kept as text here. After the file ends, parse converts it with Integer.parseInt, so
            // the body must be a plain integer such as 12, with no surrounding spaces.
            @Override
            public void end(String strBody)
            {
                mStrNumberOfPages = strBody;
            }
        });

        // PageSize Tag
        root.getChild(PAGE_SIZE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrPageSize = strBody;
            }
        });

        // PDF Tag
        root.getChild(PDF).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody) {
                mStrPDF = strBody;
            }
        });

        // Page Tag 종료
        elPages.getChild(PAGE).setEndElementListener(new EndElementListener() {
            // Runs when a Page closes, after all of its child controls have closed and filled the
            // per-page buffers. The page is stamped with the file index, the file's absolute path,
            // the PageNumber text and mnAddPageNumber. mnAddPageNumber advances only after a whole
            // file is parsed, so every page of one file receives the same value: the first page
            // index of its section.
            @Override
            public void end() {
                PageCtrlData pageCtrlData = new PageCtrlData();
                pageCtrlData.setSectionNumber(mnSectionNo);
                pageCtrlData.setSectionPath(mArrayFileXml.get(mnSectionNo).getAbsolutePath());
                pageCtrlData.setSectionPageNumber(mStrPageNumber);
                pageCtrlData.setRealPageNumber(mnAddPageNumber);
                mStrPageNumber = "";
                // Each buffer's size is read for addSize before the clear, so the count reflects
                // the page's controls. Example: a page with 3 action boxes and 2 slides triggers
                // addSize(3) and addSize(2). An empty buffer is never passed to the PageCtrlData
                // at all.
                if (mAryActionBox.size() > 0) {
                    pageCtrlData.setActionBox(mAryActionBox);
                    pageCtrlData.addSize(mAryActionBox.size());
                    mAryActionBox.clear();
                }
                if (mAryBoxList.size() > 0) {
                    pageCtrlData.setBoxList(mAryBoxList);
                    pageCtrlData.addSize(mAryBoxList.size());
                    mAryBoxList.clear();
                }
                if (mArySlide.size() > 0) {
                    pageCtrlData.setSlide(mArySlide);
                    pageCtrlData.addSize(mArySlide.size());
                    mArySlide.clear();
                }
                if (mAryLinkBox.size() > 0) {
                    pageCtrlData.setLinkBox(mAryLinkBox);
                    pageCtrlData.addSize(mAryLinkBox.size());
                    mAryLinkBox.clear();
                }
                if(mAryVideo.size() > 0) {
                    pageCtrlData.setVideo(mAryVideo);
                    pageCtrlData.addSize(mAryVideo.size());
                    mAryVideo.clear();
                }

                if(mAryWebBox.size() > 0) {
                    pageCtrlData.setWebBox(mAryWebBox);
                    pageCtrlData.addSize(mAryWebBox.size());
                    mAryWebBox.clear();
                }

                if(mAryAudio.size() > 0) {
                    pageCtrlData.setAudio(mAryAudio);
                    pageCtrlData.addSize(mAryAudio.size());
                    mAryAudio.clear();
                }

                if(mAryStatusBoxData.size() > 0){
                    pageCtrlData.setStatusBox(mAryStatusBoxData);
                    pageCtrlData.addSize(mAryStatusBoxData.size());
                    mAryStatusBoxData.clear();
                }

                // ControlBox objects are handed over the same way. Each of them keeps its own
                // action list, because the ControlBox end listener swapped in a new list rather
                // than clearing the old one.
                if(mAryControlBox.size() > 0){
                    pageCtrlData.setControlBox(mAryControlBox);
                    pageCtrlData.addSize(mAryControlBox.size());
                    mAryControlBox.clear();
                }


                // Added whether or not the page had any controls, so the page list has exactly one
                // entry per Page element that closed.
                mAryPageCtrl.add(pageCtrlData);
            }
        });

        // PageNumber Tag
        elPage.getChild(PAGE_NUMBER).setEndTextElementListener(new EndTextElementListener()
        {
            // PageNumber is read as raw text and stored unconverted as the section page number.
            // The overall page index comes from mnAddPageNumber instead.
            @Override
            public void end(String strBody)
            {
                mStrPageNumber = strBody;
            }
        });

        // ActionBox Tag 종료
        elPage.getChild(ACTION_BOX).setEndElementListener(new EndElementListener() {
            // Assembles one page-level ActionBoxData from the scratch fields its leaves wrote. ID,
            // Frame and DefImage are copied for every type. The switch on the mapped Type then
            // copies only the fields that type uses and resets exactly those, leaving other Action
            // fields as they were. Type, Frame, DefImage and ID are reset last, because the switch
            // still reads mStrID for quiz bookkeeping.
            @Override
            public void end() {
                ActionBoxData actionBoxData = new ActionBoxData();
                actionBoxData.mStrID = mStrID;
                actionBoxData.mStrFrame = mStrFrame;
                actionBoxData.mStrDefaultImage = mStrDefaultImage;

                // CommonUse.getActionBoxType maps the raw Type text to one of the constants below.
                // Any constant not listed falls to default, which yields an object with only the
                // common fields and the raw Type.
                switch (CommonUse.getActionBoxType(mStrType)) {
                    // Set-image actions carry an image, an alternate image, the target BoxID and a
                    // URL. All four are copied and then reset.
                    case type_set_image:
                        actionBoxData.mStrImage = mStrDescrImg;
                        actionBoxData.mStrAltImage = mStrAltImage;
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrUrl = mStrUrl;
                        mStrDescrImg = "";
                        mStrAltImage = "";
                        mStrBoxId = "";
                        mStrUrl = "";
                        break;

                    // Popup-image actions read only the Action's Image tag, which is stored in
                    // mStrDescrImg.
                    case type_popup_image:
                        actionBoxData.mStrImage = mStrDescrImg;
                        mStrDescrImg = "";
                        break;

                    // Goto-page actions carry a SectionName and a PageIndex, both kept as raw
                    // text.
                    case type_goto_page:
                        actionBoxData.mStrSectionName = mStrSectionName;
                        actionBoxData.mStrPageIndex = mStrPageIndex;
                        mStrSectionName = "";
                        mStrPageIndex = "";
                        break;

                    case type_play_media:
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrSound = mStrSound;
                        mStrSound = "";
                        mStrBoxId = "";
                        break;

                    // Besides copying BoxID, Success and Failed, this case records the action for
                    // quiz bookkeeping. A QuizInfo pairs this action's ID with the BoxID it
                    // reports to, and mAryScoreInfo counts result actions per BoxID. Example:
                    // three result actions naming s1, s2 and s1 leave two entries, with s1
                    // incremented twice and s2 once.
                    case type_question_resuilt:
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrSuccess = mStrSuccess;
                        actionBoxData.mStrFailed = mStrFailed;

                        QuizInfo quizInfo = new QuizInfo();
                        quizInfo.mStrTestNo = mStrID;
                        quizInfo.mStrScoreNo = mStrBoxId;
                        mAryQuizInfo.add(quizInfo);

                        // A linear search by BoxID. The empty-list branch and the not-found branch
                        // both add a new entry incremented once, so the list never holds the same
                        // BoxID twice.
                        if(!mAryScoreInfo.isEmpty()){
                            final int nScoreCnt = mAryScoreInfo.size();
                            boolean isScoreId = false;
                            for(int i = 0; i < nScoreCnt; i++){
                                if(mAryScoreInfo.get(i).mStrScoreID.equals(mStrBoxId)){
                                    mAryScoreInfo.get(i).mnCount++;
                                    isScoreId = true;
                                    break;
                                }
                            }
                            if(!isScoreId){
                                ScoreInfo scoreInfo = new ScoreInfo();
                                scoreInfo.mStrScoreID =  mStrBoxId;
                                scoreInfo.mnCount++;
                                mAryScoreInfo.add(scoreInfo);
                            }
                        }
                        else {
                            ScoreInfo scoreInfo = new ScoreInfo();
                            scoreInfo.mStrScoreID =  mStrBoxId;
                            scoreInfo.mnCount++;
                            mAryScoreInfo.add(scoreInfo);
                        }

                        mStrBoxId = "";
                        mStrSuccess = "";
                        mStrFailed = "";
                        break;

                    // Question-item actions carry their BoxID, MultiSelect flag, Answer and
                    // Select. All four are copied and then reset.
                    case type_question_item:
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrMultiSelect = mStrMultiSelect;
                        actionBoxData.mStrAnswer = mStrAnswer;
                        actionBoxData.mStrSelect = mStrSelect;
                        mStrBoxId = "";
                        mStrMultiSelect = "";
                        mStrAnswer = "";
                        mStrSelect = "";
                        break;

                    // Question-score actions carry a NumberFolder and a ScoreImage. No BoxID is
                    // read in this case.
                    case type_question_score:
                        actionBoxData.mStrNumberFolder = mStrNumberFolder;
                        actionBoxData.mStrScoreImg = mStrScoreImg;
                        mStrNumberFolder = "";
                        mStrScoreImg = "";
                        break;

                    // Reads mStrControlType, the Action-level ControlType. ControlBox's own
                    // ControlType goes to mStrcontrolType, so the two never overwrite each other.
                    case type_webbox_control:
                        actionBoxData.mStrControlType = mStrControlType;
                        actionBoxData.mStrBoxId = mStrBoxId;
                        mStrControlType = "";
                        mStrBoxId = "";
                        break;

                    // Library actions carry Server, FolderID, ContentType and Title, all four
                    // reset after being copied.
                    case type_mbook_library:
                        actionBoxData.mStrServer = mStrServer;
                        actionBoxData.mStrFolderId = mStrFolderId;
                        actionBoxData.mStrContentType = mStrContentType;
                        actionBoxData.mStrTitle = mStrTitle;
                        mStrServer = "";
                        mStrFolderId = "";
                        mStrContentType = "";
                        mStrTitle = "";
                        break;

                    // Login/logout actions carry a LogoutImage and an APIName.
                    case type_login_logout:
                        actionBoxData.mStrLogoutImage = mStrLogoutImage;
                        actionBoxData.mStrAPIName = mStrAPIName;
                        mStrLogoutImage = "";
                        mStrAPIName = "";
                        break;

                    // Share actions read TextToShare into the shared text, along with ShareType
                    // and Message.
                    case type_share_text:
                        actionBoxData.mStrSharedText = mStrSharedText;
                        actionBoxData.mStrSharedType = mStrSharedType;
                        actionBoxData.mStrMessage = mStrMessage;
                        mStrSharedText = "";
                        mStrSharedType = "";
                        mStrMessage = "";
                        break;

                    default:
                        break;
                }
                // The object keeps the raw Type text alongside whatever fields the switch filled.
                actionBoxData.mStrType = mStrType;
                mStrType = "";
                mStrFrame = "";
                mStrDefaultImage = "";
                mStrID = "";
                // Goes into the page buffer. The Page end listener moves it into the page's
                // PageCtrlData.
                mAryActionBox.add(actionBoxData);
            }
        });

        // Slide Tag 종료
        elPage.getChild(SLIDE).setEndElementListener(new EndElementListener() {
            // Builds a SlideData from the Slide's scalar tags and its ordered image and URL lists.
            // The lists are cloned, as shallow ArrayList copies of strings, before the buffers are
            // cleared, so the clear does not touch the SlideData. Mode, Direction and
            // PreservesResolution go back to swipeskip, H and NO, the values a Slide without those
            // tags receives. AutoRotate, Interval and NoBackground go back to the empty string,
            // though before the first Slide they are null.
            @Override
            public void end() {

                SlideData slideData = new SlideData();
                slideData.mStrID = mStrID;
                slideData.mStrFrame = mStrFrame;
                slideData.mStrFolder = mStrFolder;
                slideData.mAryImage = (ArrayList<String>) mAryImage.clone();
                // Every slide starts at index 0 of its URL list.
                slideData.mCurrentUrlIndex = 0; // init
                slideData.mAryUrls = (ArrayList<String>) mAryUrls.clone();
                slideData.mStrMode = mStrMode;
                slideData.mStrDirection = mStrDirection;
                slideData.mStrAutoRotate = mStrAutoRotate;
                slideData.mStrInterval = mStrInterval;
                slideData.mStrNoBackground = mStrNoBackground;
                slideData.mStrPreservesResolution = mStrPreservesResolution;

                mStrID = "";
                mStrFrame = "";
                mStrFolder = "";
                mStrMode = "swipeskip";
                mStrDirection = "H";
                mStrAutoRotate = "";
                mStrInterval = "";
                mStrNoBackground = "";
                mAryImage.clear();
                mAryUrls.clear();
                mStrPreservesResolution = "NO";

                mArySlide.add(slideData);
            }
        });

        // LinkBox Tag 종료
        elPage.getChild(LINK_BOX).setEndElementListener(new EndElementListener() {
            // Reads only Frame and URL. Both fields are shared with ActionBox and WebBox, and they
            // are reset here so they do not carry into the next control.
            @Override
            public void end() {
                LinkBoxData linkBoxData = new LinkBoxData();
                linkBoxData.mStrFrame = mStrFrame;
                linkBoxData.mStrUrl = mStrUrl;
                mStrFrame = "";
                mStrUrl = "";
                mAryLinkBox.add(linkBoxData);
            }
        });

        // Video Tag 종료
        elPage.getChild(VIDEO).setEndElementListener(new EndElementListener() {
            // Filename and AutoPlay are shared with Audio. They are reset to the empty string and
            // NO, the values a later Video or Audio receives when it lacks those tags.
            @Override
            public void end() {
                VideoData videoData = new VideoData();
                videoData.mStrFrame = mStrFrame;
                videoData.mStrFilename = mStrFilename;
                videoData.mStrAutoPlay = mStrAutoPlay;
                videoData.mStrHideControl = mStrHideControl;
                mStrFrame = "";
                mStrFilename = "";
                mStrAutoPlay = "NO";
                mStrHideControl = "NO";
                mAryVideo.add(videoData);
            }
        });

        // WebBox Tag 종료
        elPage.getChild(WEB_BOX).setEndElementListener(new EndElementListener() {
            // All five NO flags are reset after each WebBox, so a later WebBox without a given tag
            // falls back to NO instead of inheriting the previous box's value.
            @Override
            public void end() {
                WebBoxData webBoxData = new WebBoxData();
                webBoxData.mStrID = mStrID;
                webBoxData.mStrFrame = mStrFrame;
                webBoxData.mStrUrl = mStrUrl;
                webBoxData.mStrBlock = mStrBlockEvent;
                webBoxData.mStrDisableScroll = mStrDisableScroll;
                webBoxData.mStrScalesPageToFit = mStrScalesPageToFit;
                webBoxData.mStrNeedsUserInfo = mStrNeedsUserInfo;
                webBoxData.mStrTransparency = mStrTransparency;

                mStrID = "";
                mStrFrame = "";
                mStrUrl = "";
                mStrBlockEvent = "NO";
                mStrDisableScroll = "NO";
                mStrNeedsUserInfo = "NO";
                mStrScalesPageToFit = "NO";
                mStrTransparency = "NO";

                mAryWebBox.add(webBoxData);
            }
        });

        // Audio Tag 종료
        elPage.getChild(AUDIO).setEndElementListener(new EndElementListener() {
            // The file-name list is handed over by reference and then replaced with a new list
            // rather than cleared, so the AudioData keeps its entries. The play and pause images
            // are reset to the empty string, although before the first Audio they are null.
            @Override
            public void end() {
                AudioData audioData = new AudioData();
                audioData.mStrFrame = mStrFrame;
                audioData.mStrFilename = mStrFilename;
                audioData.mAryFileName = mAryFileName;
                audioData.mStrPlayImage = mStrPlayImage;
                audioData.mStrPauseImage = mStrPauseImage;
                audioData.mStrAutoPlay = mStrAutoPlay;
                mStrFrame = "";
                mStrFilename = "";
                mStrPlayImage = "";
                mStrPauseImage = "";
                mStrAutoPlay = "NO";
                mAryFileName = new ArrayList<String>();
                mAryAudio.add(audioData);
            }
        });

        // StatusBox Tag 종료
        elPage.getChild(STATUS_BOX).setEndElementListener(new EndElementListener() {
            // The StatusItems of this box have already closed and accumulated in
            // mAryStatusBoxItem. That list is handed over by reference and replaced with a new one
            // for the next StatusBox.
            @Override
            public void end() {
                StatusBoxData statusBoxData = new StatusBoxData();
                statusBoxData.mStrID = mStrID;
                statusBoxData.mStrFrame = mStrFrame;
                statusBoxData.mAryStatusBoxItem = mAryStatusBoxItem;

                mStrID = "";
                mStrFrame = "";

                mAryStatusBoxItem = new ArrayList<StatusBoxItem>();
                mAryStatusBoxData.add(statusBoxData);
            }
        });

        // StatusItem Tag 종료
        elStatusList.getChild(STATUS_ITEM).setEndElementListener(new EndElementListener() {
            // Fires for each StatusItem inside a StatusBox's StatusList before the StatusBox
            // itself closes, so each item joins the list its enclosing box collects. Type here is
            // the same mStrType the Action listeners use, and it is reset after each item.
            @Override
            public void end() {
                StatusBoxItem statusBoxItem = new StatusBoxItem();
                statusBoxItem.mStrGID = mStrGID;
                statusBoxItem.mStrType = mStrType;
                statusBoxItem.mStrStatus = mStrStatus;
                mStrGID = "";
                mStrType = "";
                mStrStatus = "";

                mAryStatusBoxItem.add(statusBoxItem);
            }
        });

        // ControlBox Tag 종료
        elControlBoxList.getChild(CONTROL_BOX).setEndElementListener(new EndElementListener() {
            // Uses the mStrcontrol* fields and mStrImage rather than mStrFrame and mStrBoxId. The
            // nested control action boxes close before the ControlBox does, and they reset
            // mStrFrame and, for several types, mStrBoxId and mStrControlType. Besides its own
            // fields, this listener also resets those shared ones and swaps in a new list for the
            // next ControlBox's actions.
            @Override
            public void end() {
                ControlBox controlBox = new ControlBox();
                controlBox.mStrFrame = mStrcontrolFrame;
                controlBox.mStrBoxId = mStrcontrolBoxId;
                controlBox.mStrImage = mStrImage;
                controlBox.mStrControlType = mStrcontrolType;
                controlBox.mAryActionBox = mAryControlActionBox;

                mStrFrame = "";
                mStrBoxId = "";
                mStrControlType = "";
                mStrcontrolFrame = "";
                mStrcontrolBoxId = "";
                mStrcontrolType = "";

                mAryControlActionBox = new ArrayList<ActionBoxData>();
                mAryControlBox.add(controlBox);
            }
        });

        // ControlBox - ActionBox Tag 종료
        elControls.getChild(ACTION_BOX).setEndElementListener(new EndElementListener() {
            // Uses the same field mapping and quiz bookkeeping as the page-level ActionBox
            // listener, so a change to one switch needs the same change in the other. The object
            // goes into mAryControlActionBox, which the enclosing ControlBox collects, instead of
            // into the page buffer.
            @Override
            public void end() {
                ActionBoxData actionBoxData = new ActionBoxData();
                actionBoxData.mStrID = mStrID;
                actionBoxData.mStrFrame = mStrFrame;
                actionBoxData.mStrDefaultImage = mStrDefaultImage;

                switch (CommonUse.getActionBoxType(mStrType)) {
                    case type_set_image:
                        actionBoxData.mStrImage = mStrDescrImg;
                        actionBoxData.mStrAltImage = mStrAltImage;
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrUrl = mStrUrl;
                        mStrDescrImg = "";
                        mStrAltImage = "";
                        mStrBoxId = "";
                        mStrUrl = "";
                        break;

                    case type_popup_image:
                        actionBoxData.mStrImage = mStrDescrImg;
                        mStrDescrImg = "";
                        break;

                    case type_goto_page:
                        actionBoxData.mStrSectionName = mStrSectionName;
                        actionBoxData.mStrPageIndex = mStrPageIndex;
                        mStrSectionName = "";
                        mStrPageIndex = "";
                        break;

                    case type_play_media:
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrSound = mStrSound;
                        mStrSound = "";
                        mStrBoxId = "";
                        break;

                    // Control-level result actions feed the same quiz and score lists as
                    // page-level ones. A BoxID used at both levels is counted in one entry, once
                    // per action.
                    case type_question_resuilt:
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrSuccess = mStrSuccess;
                        actionBoxData.mStrFailed = mStrFailed;

                        QuizInfo quizInfo = new QuizInfo();
                        quizInfo.mStrTestNo = mStrID;
                        quizInfo.mStrScoreNo = mStrBoxId;
                        mAryQuizInfo.add(quizInfo);

                        if(!mAryScoreInfo.isEmpty()){
                            final int nScoreCnt = mAryScoreInfo.size();
                            boolean isScoreId = false;
                            for(int i = 0; i < nScoreCnt; i++){
                                if(mAryScoreInfo.get(i).mStrScoreID.equals(mStrBoxId)){
                                    mAryScoreInfo.get(i).mnCount++;
                                    isScoreId = true;
                                    break;
                                }
                            }
                            if(!isScoreId){
                                ScoreInfo scoreInfo = new ScoreInfo();
                                scoreInfo.mStrScoreID =  mStrBoxId;
                                scoreInfo.mnCount++;
                                mAryScoreInfo.add(scoreInfo);
                            }
                        }
                        else {
                            ScoreInfo scoreInfo = new ScoreInfo();
                            scoreInfo.mStrScoreID =  mStrBoxId;
                            scoreInfo.mnCount++;
                            mAryScoreInfo.add(scoreInfo);
                        }

                        mStrBoxId = "";
                        mStrSuccess = "";
                        mStrFailed = "";
                        break;

                    case type_question_item:
                        actionBoxData.mStrBoxId = mStrBoxId;
                        actionBoxData.mStrMultiSelect = mStrMultiSelect;
                        actionBoxData.mStrAnswer = mStrAnswer;
                        actionBoxData.mStrSelect = mStrSelect;

                        mStrBoxId = "";
                        mStrMultiSelect = "";
                        mStrAnswer = "";
                        mStrSelect = "";
                        break;

                    case type_question_score:
                        actionBoxData.mStrNumberFolder = mStrNumberFolder;
                        actionBoxData.mStrScoreImg = mStrScoreImg;
                        mStrNumberFolder = "";
                        mStrScoreImg = "";
                        break;

                    case type_webbox_control:
                        actionBoxData.mStrControlType = mStrControlType;
                        actionBoxData.mStrBoxId = mStrBoxId;
                        mStrControlType = "";
                        mStrBoxId = "";
                        break;

                    case type_mbook_library:
                        actionBoxData.mStrServer = mStrServer;
                        actionBoxData.mStrFolderId = mStrFolderId;
                        actionBoxData.mStrContentType = mStrContentType;
                        actionBoxData.mStrTitle = mStrTitle;
                        mStrServer = "";
                        mStrFolderId = "";
                        mStrContentType = "";
                        mStrTitle = "";
                        break;

                    case type_login_logout:
                        actionBoxData.mStrLogoutImage = mStrLogoutImage;
                        actionBoxData.mStrAPIName = mStrAPIName;
                        mStrLogoutImage = "";
                        mStrAPIName = "";
                        break;

                    case type_share_text:
                        actionBoxData.mStrSharedText = mStrSharedText;
                        actionBoxData.mStrSharedType = mStrSharedType;
                        actionBoxData.mStrMessage = mStrMessage;
                        mStrSharedText = "";
                        mStrSharedType = "";
                        mStrMessage = "";
                        break;

                    default:
                        break;
                }
                actionBoxData.mStrType = mStrType;
                mStrType = "";
                mStrFrame = "";
                mStrDefaultImage = "";
                mStrID = "";
                // Added to the list of the ControlBox still open. That ControlBox's end listener
                // takes the list when the ControlBox closes.
                mAryControlActionBox.add(actionBoxData);
            }
        });

        // ActionBox - ID Tag
        elActionBox.getChild(ID).setEndTextElementListener(new EndTextElementListener()
        {
            // Page-level ActionBox leaves write the same fields as the control ActionBox leaves
            // further down. This works because each ActionBox's end listener resets them before
            // the next ActionBox's tags arrive.
            @Override
            public void end(String strBody) {
                mStrID = strBody;
            }
        });

        // ActionBox - Frame Tag
        elActionBox.getChild(FRAME).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // ActionBox - DefImage Tag
        elActionBox.getChild(DEFAULT_IMAGE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody) {
                mStrDefaultImage = strBody;
            }
        });

        // BoxList Tag 종료
        elBoxList.getChild(BOX).setEndElementListener(new EndElementListener() {

            // Each Box in a BoxList yields a BoxListData holding its Frame and BoxID. Both are
            // reset after use.
            @Override
            public void end() {
                BoxListData boxListData = new BoxListData();
                boxListData.mStrFrame = mStrFrame;
                boxListData.mStrBoxId = mStrBoxId;

                mStrFrame = "";
                mStrBoxId = "";
                mAryBoxList.add(boxListData);
            }
        });

        // Action - Type Tag
        elAction.getChild(TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            // Type arrives before its ActionBox closes, and the end listener maps it to choose
            // which of the fields below to copy. Each Action leaf only stores text, so the order
            // of leaves inside an Action does not matter.
            @Override
            public void end(String strBody) {
                mStrType = strBody;
            }
        });

        // Action - SectionName Tag
        elAction.getChild(SECTION_NAME).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSectionName = strBody;
            }
        });

        // Action - PageIndex Tag
        elAction.getChild(PAGE_INDEX).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody) {
                mStrPageIndex = strBody;
            }
        });

        // Action - Image Tag
        elAction.getChild(IMAGE).setEndTextElementListener(new EndTextElementListener()
        {
            // Stored in mStrDescrImg. The set-image and popup-image cases are the only readers.
            @Override
            public void end(String strBody)
            {
                mStrDescrImg = strBody;
            }
        });

        // Action - AltImage Tag
        elAction.getChild(ALT_IMAGE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody) {
                mStrAltImage = strBody;
            }
        });

        // Action - URL Tag
        elAction.getChild(URL).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody){
                mStrUrl = strBody;
            }
        });

        // Action - BoxID Tag
        elAction.getChild(BOX_ID).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrBoxId = strBody;
            }
        });

        // Action - Sound Tag
        elAction.getChild(SOUND).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSound = strBody;
            }
        });

        // Action - MultiSelect Tag
        elAction.getChild(MULTI_SELECT).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrMultiSelect = strBody;
            }
        });

        // Action - Answer Tag
        elAction.getChild(ANSWER).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrAnswer = strBody;
            }
        });

        // Action - Select Tag
        elAction.getChild(SELECT).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSelect = strBody;
            }
        });

        // Action - Success Tag
        elAction.getChild(SUCCESS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody)
            {
                mStrSuccess = strBody;
            }
        });

        // Action - Failed Tag
        elAction.getChild(FAILED).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrFailed = strBody;
            }
        });

        // Action - NumberFolder Tag
        elAction.getChild(NUMBER_FOLDER).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrNumberFolder = strBody;
            }
        });

        // Action - ScoreImage Tag
        elAction.getChild(SCORE_IMG).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrScoreImg = strBody;
            }
        });

        // Action - ControlType Tag
        elAction.getChild(CONTROL_TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            // Action-level ControlType, read only by the webbox-control case.
            @Override
            public void end(String strBody)
            {
                mStrControlType = strBody;
            }
        });


        // Action - Server Tag
        elAction.getChild(SERVER).setEndTextElementListener(new EndTextElementListener()
        {
            // Server, FolderID, ContentType and Title feed only the library case, which resets all
            // four.
            @Override
            public void end(String strBody)
            {
                mStrServer = strBody;
            }
        });

        // Action - FolderID Tag
        elAction.getChild(FOLDER_ID).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrFolderId = strBody;
            }
        });

        // Action - ContentType Tag
        elAction.getChild(CONTENT_TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody){
                mStrContentType = strBody;
            }
        });

        // Action - Title Tag
        elAction.getChild(TITLE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrTitle = strBody;
            }
        });

        // Action - LogoutImage Tag
        elAction.getChild(LOGOUT_IMAGE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrLogoutImage = strBody;
            }
        });

        // Action - APIName Tag
        elAction.getChild(APINAME).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrAPIName = strBody;
            }
        });

        // Action - TextToShare Tag
        elAction.getChild(SHARE_TEXT).setEndTextElementListener(new EndTextElementListener()
        {
            // TextToShare, ShareType and Message feed only the share case.
            @Override
            public void end(String strBody)
            {
                mStrSharedText = strBody;
            }
        });

        // Action - ShareType Tag
        elAction.getChild(SHARE_TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSharedType = strBody;
            }
        });

        // Action - Message Tag
        elAction.getChild(MESSAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody)
            {
                mStrMessage = strBody;
            }
        });

        // Box - Frame Tag
        elBox.getChild(FRAME).setEndTextElementListener(new EndTextElementListener()
        {
            // Box leaves share mStrFrame and mStrBoxId with the ActionBox listeners. The Box end
            // listener resets both fields.
            @Override
            public void end(String strBody)
            {
                mStrFrame = strBody;
            }
        });

        // Box - BoxID Tag
        elBox.getChild(BOX_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrBoxId = strBody;
            }
        });

        // Slide - ID Tag
        elSlide.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            // Slide leaves write the shared ID and Frame fields plus slide-only fields. The Slide
            // end listener consumes all of them.
            @Override
            public void end(String strBody) {
                mStrID = strBody;
            }
        });

        // Slide - Frame Tag
        elSlide.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // Slide - Folder Tag
        elSlide.getChild(FOLDER).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrFolder = strBody;
            }
        });

        // Slide - Mode Tag
        elSlide.getChild(MODE).setEndTextElementListener(new EndTextElementListener() {
            // Overrides the swipeskip default for this slide only. The Slide end listener restores
            // the default afterward.
            @Override
            public void end(String strBody) {
                mStrMode = strBody;
            }
        });

        // Slide - Direction Tag
        elSlide.getChild(DIRECTION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrDirection = strBody;
            }
        });

        // Slide - PreservesResolution Tag
        elSlide.getChild(PRESERVESRESOLUTION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrPreservesResolution = strBody;
            }
        });

        // Slide - AutoRotate Tag
        elSlide.getChild(AUTO_ROTATE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrAutoRotate = strBody;
            }
        });

        // Slide - Interval Tag
        elSlide.getChild(INTERVAL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrInterval = strBody;
            }
        });

        // Slide - NoBackground Tag
        elSlide.getChild(NO_BACKGROUND).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrNoBackground = strBody;
            }
        });

        // Order - Image Tag
        elOrder.getChild(IMAGE).setEndTextElementListener(new EndTextElementListener() {
            // Appends each Image under Order, so the slide keeps its images in document order.
            // Duplicates are kept.
            @Override
            public void end(String strBody) {
                mAryImage.add(strBody);
            }
        });

        // URLs - URL Tag
        elUrls.getChild(URL).setEndTextElementListener(new EndTextElementListener() {
            // Appends each URL under URLs in document order. The Slide end listener copies the
            // list and then clears it.
            @Override
            public void end(String strBody) {
                mAryUrls.add(strBody);
            }
        });

        // LinkBox - Frame Tag
        elLinkBox.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            // LinkBox leaves reuse mStrFrame and mStrUrl, which the LinkBox end listener resets.
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // LinkBox - URL Tag
        elLinkBox.getChild(URL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrUrl = strBody;
            }
        });

        // Video - Frame Tag
        elVideo.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // Video - Filename Tag
        elVideo.getChild(FILE_NAME).setEndTextElementListener(new EndTextElementListener() {
            // Video's Filename goes into the field Audio also uses. The Video end listener resets
            // it, so Audio's FileList logic sees it empty.
            @Override
            public void end(String strBody) {
                mStrFilename = strBody;
            }
        });

        // Video - AutoPlay Tag
        elVideo.getChild(AUTO_PLAY).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrAutoPlay = strBody;
            }
        });

        // Video - HideControl Tag
        elVideo.getChild(HIDE_CTRL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrHideControl = strBody;
            }
        });

        // WebBox - ID Tag
        elWebBox.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            // WebBox leaves reuse ID, Frame and URL. The flag tags below only replace their NO
            // defaults when present.
            @Override
            public void end(String strBody) {
                mStrID = strBody;
            }
        });

        // WebBox - Frame Tag
        elWebBox.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // WebBox - URL Tag
        elWebBox.getChild(URL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrUrl = strBody;
            }
        });

        // WebBox - BlockEvent Tag
        elWebBox.getChild(BLOCK).setEndTextElementListener(new EndTextElementListener() {
            // Stored as mStrBlockEvent and copied into WebBoxData.mStrBlock when the WebBox
            // closes.
            @Override
            public void end(String strBody) {
                mStrBlockEvent = strBody;
            }
        });

        // WebBox - DisableScroll Tag
        elWebBox.getChild(DISABLESCROLL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrDisableScroll = strBody;
            }
        });

        // WebBox - ScalesPageToFit Tag
        elWebBox.getChild(SCALESPAGETOFIT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrScalesPageToFit = strBody;
            }
        });

        // WebBox - NeedsUserInfo Tag
        elWebBox.getChild(NEEDSUSERINFO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrNeedsUserInfo = strBody;
            }
        });

        // WebBox - Transparency Tag
        elWebBox.getChild(TRANSPARENCY).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrTransparency = strBody;
            }
        });

        // Audio - Frame Tag
        elAudio.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            // Audio leaves reuse Frame, Filename and AutoPlay with Video. The Audio end listener
            // resets all three.
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // Audio - Filename Tag
        elAudio.getChild(FILE_NAME).setEndTextElementListener(new EndTextElementListener() {
            // An explicit Filename placed before FileList keeps its value, since FileList entries
            // only fill the name while it is null or empty. A Filename placed after FileList
            // replaces the value the first entry supplied.
            @Override
            public void end(String strBody) {
                mStrFilename = strBody;
            }
        });

        // Audio - PlayImage Tag
        elAudio.getChild(PLAY_IMAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrPlayImage = strBody;
            }
        });

        // Audio - PauseImage Tag
        elAudio.getChild(PAUSE_IMAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrPauseImage = strBody;
            }
        });

        // Audio - AutoPlay Tag
        elAudio.getChild(AUTO_PLAY).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrAutoPlay = strBody;
            }
        });

        // FileList - Filename Tag
        elFileList.getChild(FILE_NAME).setEndTextElementListener(new EndTextElementListener() {
            // Every entry goes into mAryFileName, and the first one also becomes the single file
            // name when the Audio has none yet. Example: a FileList of a.mp3 and b.mp3 with no
            // Filename gives the name a.mp3 and the list [a.mp3, b.mp3].
            @Override
            public void end(String strBody) {
                if (mStrFilename == null || mStrFilename.equals("")) {
                    mStrFilename = strBody;
                }
                mAryFileName.add(strBody);
            }
        });

        // StatusBox - ID Tag
        elStatusBox.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            // StatusBox leaves reuse mStrID and mStrFrame. The StatusBox end listener resets both.
            @Override
            public void end(String strBody) {
                mStrID = strBody;
            }
        });

        // StatusBox - Frame Tag
        elStatusBox.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // StatusItem - GID Tag
        elStatusItem.getChild(GID).setEndTextElementListener(new EndTextElementListener() {
            // StatusItem leaves write mStrGID, mStrType and mStrStatus, which the StatusItem end
            // listener consumes and resets.
            @Override
            public void end(String strBody) {
                mStrGID = strBody;
            }
        });

        // StatusItem - Type Tag
        elStatusItem.getChild(TYPE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrType = strBody;
            }
        });

        // StatusItem - Status Tag
        elStatusItem.getChild(STATUS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrStatus = strBody;
            }
        });

        // ControlBox - Frame Tag
        elControlBox.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            // ControlBox leaves write the mStrcontrol* fields and mStrImage, which nothing on the
            // nested ActionBox path touches.
            @Override
            public void end(String strBody) {
                mStrcontrolFrame = strBody;
            }
        });

        // ControlBox - BoxID Tag
        elControlBox.getChild(BOX_ID).setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String strBody) {
                mStrcontrolBoxId = strBody;
            }
        });

        // ControlBox - Image Tag
        elControlBox.getChild(IMAGE).setEndTextElementListener(new EndTextElementListener(){
            // Separate from Action/Image, which writes mStrDescrImg. A ControlBox image and its
            // actions' images stay apart.
            @Override
            public void end(String strBody) {
                mStrImage = strBody;
            }
        });

        // ControlBox - ControlType Tag
        elControlBox.getChild(CONTROL_TYPE).setEndTextElementListener(new EndTextElementListener(){
            @Override
            public void end(String strBody) {
                mStrcontrolType = strBody;
            }
        });

        // ControlBox-ActionBox - ID Tag
        elControlActionBox.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
            // Leaves on the control ActionBox path mirror the page-level ones and write the same
            // scratch fields. Both end listeners therefore see the same input for the same tags.
            @Override
            public void end(String strBody) {
                mStrID = strBody;
            }
        });

        // ControlBox-ActionBox - Frame Tag
        elControlActionBox.getChild(FRAME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrFrame = strBody;
            }
        });

        // ControlBox-ActionBox - DefImage Tag
        elControlActionBox.getChild(DEFAULT_IMAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody) {
                mStrDefaultImage = strBody;
            }
        });

        // ControlBox - ActionBox - Action - Type Tag
        elControlAction.getChild(TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            // Mapped the same way by the control ActionBox end listener to choose the fields it
            // copies.
            @Override
            public void end(String strBody) {
                mStrType = strBody;
            }
        });

        // Action - SectionName Tag
        elControlAction.getChild(SECTION_NAME).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSectionName = strBody;
            }
        });

        // Action - PageIndex Tag
        elControlAction.getChild(PAGE_INDEX).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody) {
                mStrPageIndex = strBody;
            }
        });

        // Action - Image Tag
        elControlAction.getChild(IMAGE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrDescrImg = strBody;
            }
        });

        // Action - AltImage Tag
        elControlAction.getChild(ALT_IMAGE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody) {
                mStrAltImage = strBody;
            }
        });

        // Action - URL Tag
        elControlAction.getChild(URL).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody){
                mStrUrl = strBody;
            }
        });

        // Action - BoxID Tag
        elControlAction.getChild(BOX_ID).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrBoxId = strBody;
            }
        });

        // Action - Sound Tag
        elControlAction.getChild(SOUND).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSound = strBody;
            }
        });

        // Action - MultiSelect Tag
        elControlAction.getChild(MULTI_SELECT).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrMultiSelect = strBody;
            }
        });

        // Action - Answer Tag
        elControlAction.getChild(ANSWER).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrAnswer = strBody;
            }
        });

        // Action - Select Tag
        elControlAction.getChild(SELECT).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSelect = strBody;
            }
        });

        // Action - Success Tag
        elControlAction.getChild(SUCCESS).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody)
            {
                mStrSuccess = strBody;
            }
        });

        // Action - Failed Tag
        elControlAction.getChild(FAILED).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrFailed = strBody;
            }
        });

        // Action - NumberFolder Tag
        elControlAction.getChild(NUMBER_FOLDER).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrNumberFolder = strBody;
            }
        });

        // Action - ScoreImage Tag
        elControlAction.getChild(SCORE_IMG).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrScoreImg = strBody;
            }
        });

        // Action - ControlType Tag
        elControlAction.getChild(CONTROL_TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrControlType = strBody;
            }
        });


        // Action - Server Tag
        elControlAction.getChild(SERVER).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrServer = strBody;
            }
        });

        // Action - FolderID Tag
        elControlAction.getChild(FOLDER_ID).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrFolderId = strBody;
            }
        });

        // Action - ContentType Tag
        elControlAction.getChild(CONTENT_TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody){
                mStrContentType = strBody;
            }
        });

        // Action - LogoutImage Tag
        elControlAction.getChild(LOGOUT_IMAGE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrLogoutImage = strBody;
            }
        });

        // Action - APIName Tag
        elControlAction.getChild(APINAME).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrAPIName = strBody;
            }
        });

        // Action - TextToShare Tag
        elControlAction.getChild(SHARE_TEXT).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSharedText = strBody;
            }
        });

        // Action - ShareType Tag
        elControlAction.getChild(SHARE_TYPE).setEndTextElementListener(new EndTextElementListener()
        {
            @Override
            public void end(String strBody)
            {
                mStrSharedType = strBody;
            }
        });

        // Action - Message Tag
        elControlAction.getChild(MESSAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String strBody)
            {
                mStrMessage = strBody;
            }
        });

        // Action - Title Tag
        elControlAction.getChild(TITLE).setEndTextElementListener(new EndTextElementListener()
        {
            // Bound here after the share tags, while on the page-level path it comes earlier.
            // Binding order has no effect, because listeners fire in document order.
            @Override
            public void end(String strBody)
            {
                mStrTitle = strBody;
            }
        });

        // One try covers the whole loop, so a failure in any file stops all remaining files.
        // Pages, quiz entries and score counts already gathered from the failing file stay in
        // their lists, though that file gets no SectionInfoData.
        try {
            final int nLen = mArrayFileXml.size();
            // File > Section
            for (int i = 0; i < nLen; i++) {
                // Set before parsing, so the Page end listener stamps this file's index and path
                // on its pages.
                mnSectionNo = i;
                // try-with-resources closes the reader even when parsing throws, and the exception
                // still reaches the outer catch. FileReader decodes with the platform default
                // charset.
                try (FileReader reader = new FileReader(mArrayFileXml.get(i))) {
                    // Xml.parse drives the listeners synchronously and returns only after the
                    // whole file is read, so the header fields are complete on the next lines.
                    Xml.parse(reader, root.getContentHandler());
                }
                // Built after the file's parse, so the header fields hold this file's values, or
                // an earlier file's values where a tag was absent.
                SectionInfoData sectionInfoData = new SectionInfoData();
                sectionInfoData.setVersion(mStrVersion);
                sectionInfoData.setSectionTitle(mStrSectionTitle);
                sectionInfoData.setAuthor(mStrAuthor);
                sectionInfoData.setDescription(mStrDescription);
                sectionInfoData.setSectionThumbnail(mStrSectionThumbnail);
                sectionInfoData.setNumberOfPages(mStrNumberOfPages);
                sectionInfoData.setPageSize(mStrPageSize);
                sectionInfoData.setPDF(mStrPDF);
                sectionInfoData.setSectionNumber(i);
                // The start page is the running total before this section's pages are added.
                // Example: with sections of 10 and 12 pages, the second section starts at 10.
                sectionInfoData.setSectionStartPageNumber(mnAddPageNumber);

                // A null or non-numeric NumberOfPages throws NumberFormatException here. That
                // happens after this file's pages were collected but before its section is added.
                mnAddPageNumber += Integer.parseInt(mStrNumberOfPages);
                mArySectionData.add(sectionInfoData);
            }
        } catch (Exception e) {
            // The caller learns of a failure only because the returned list is shorter than the
            // number of paths given.
            CommonUse.print(e);
        } finally {
            // A return inside finally also discards any throwable the catch did not handle. Once
            // the loop starts, parse ends by returning the list rather than throwing.
            return mArySectionData;
        }
    }

    /**
     * Meaningful after parse. Each entry carries its section number, its section's file path and
     * its controls.
     */
    public ArrayList<PageCtrlData> getAryPageCtrl() {
        return mAryPageCtrl;
    }

    /**
     * Score tallies by BoxID from result-type actions at both page and control level, gathered
     * during parse.
     */
    public ArrayList<ScoreInfo> getAryScoreInfo(){
        return mAryScoreInfo;
    }

    /**
     * Quiz entries pairing each result action's ID with its BoxID, in document order.
     */
    public ArrayList<QuizInfo> getAryQuizInfo(){
        return mAryQuizInfo;
    }
}
