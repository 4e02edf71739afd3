/*
 * Holds the constants the rest of the app shares: integer message codes grouped into hexadecimal
 * blocks, request and result IDs, string keys for intents, billing bundles and query parameters,
 * folder and file names, compile-time feature switches, and enums for viewer, toolbar, download
 * and billing states. Most members are static final, so their primitive and String values are
 * inlined into the classes that read them, and a change takes effect only once those classes are
 * recompiled. A few static fields are not final and act as process-wide shared state: paths, pager
 * and frame references, RAM size and subscription item IDs. These start as null, zero or false
 * until some code assigns them. The only logic is the int lookup in ResponseCode and
 * PurchaseState, which turns an index into an enum constant and falls back when the index is out
 * of range.
 */
package kr.co.quaderen.common;

import android.view.Surface;

import kr.co.quaderen.pagecurl.CurlViewPager;
import kr.co.quaderen.view.SDViewPager;
import kr.co.quaderen.view.ScaleFrameLayout;

/**
 * Every member is static, so it is read as Consts.NAME, and no instance carries state. Nested
 * enums are implicitly static, so they can be used without an outer instance.
 */
public class Consts {

	// Authority folder id.
	public static final String AUTHORITY_FOLDER_ID = "139";
	
	/**
	 * Both switches are compile-time false, so any block guarded by either one never runs. Turning
	 * a feature on means editing the constant and rebuilding every class that reads it, because
	 * the value is inlined.
	 */
	public static final boolean AUTHORITY_TEST = false;
	public static final boolean USE_AUTHORITY = false;
	
	/**
	 * Codes are grouped by screen or task in hexadecimal blocks. Each block has a base ending in 0
	 * or 00, such as 0x2000, 0x2010 or 0x2100, and its members count up from that base.
	 * Declaration order is not numeric order, and some blocks share ranges. Before adding a code,
	 * search the whole class for the value so that the ACT codes stay distinct.
	 */
	public static final int ACT = 0x2000;
	public static final int ACT_NOTIFICATION = 0x2001;
	public static final int ACT_NOFIFICATION_DISPLAY = 0x2002;
	
	public static final int ACT_PUSH_TIMER = 0x2010;
	public static final int ACT_PUSH_TIMER_NOMAL = 0x2011;
	public static final int ACT_PUSH_TIMER_RELOAD = 0x2012;
	
	public static final int ACT_SECTION_STATISTICS = 0x2020;
	public static final int ACT_SECTION_STATISTICS_SEND = 0x2021;
	public static final int ACT_SECTION_STATISTICS_DELETE = 0x2022;
	public static final int ACT_SECTION_STATISTICS_FINISHED = 0x2023;
	
	/**
	 * The main-screen block runs from 0x2100 to 0x2111. ACT_MAIN_ASYNC_PURCHASE_LIST (0x210E) is
	 * declared between 0x210A and 0x210B, so reading the listed order to find the next free value
	 * would give the wrong answer; the next unused value is 0x2112.
	 */
	public static final int ACT_MAIN = 0x2100;
	public static final int ACT_MAIN_LOADING_LOGIN = 0x2101;
	public static final int ACT_MAIN_STR_PRICE = 0x2102;
	public static final int ACT_MAIN_STR_MESSAGE = 0x2103;
	public static final int ACT_MAIN_SHOW_PROGRESS = 0x2104;
	public static final int ACT_ENABLE_REFRESH_BUTTON = 0x2105;
	public static final int ACT_FINISH_APPLICATION = 0x2106;
	public static final int ACT_NOTI_SHOW_MESSAGE = 0x2107;
	public static final int ACT_NOTI_OPEN_EVENT_URL = 0x2108;
	public static final int ACT_MAIN_LOAD_STORE_FRAG = 0x2109;
	public static final int ACT_MAIN_LAUNCH_PURCHASE = 0x210A;
	public static final int ACT_MAIN_ASYNC_PURCHASE_LIST = 0x210E;
	public static final int ACT_MAIN_LOAD_SEARCH_FRAG = 0x210B;
	public static final int ACT_MAIN_SHOW_PROGRESS_STR = 0x210C;
	public static final int ACT_MAIN_REFRESH_FRAGMENT = 0x210D;
	public static final int ACT_MAIN_CREATE_DIALOG = 0x210F;
	public static final int ACT_MAIN_CLOSE_DIALOG = 0x2110;
	public static final int ACT_MAIN_ONPOSTEXECUTE_CONFIG = 0x2111;
	
	public static final int ACT_SINGLE_CATEGORY = 0x2200;
	public static final int ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW = 0x2201;
	public static final int ACT_SINGLE_CATEGORY_LOAD_MBOOK_LIST = 0x2202;
	public static final int ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST = 0x2203;
	public static final int ACT_SINGLE_CATEGORY_FINISHED_LOAD_BOOK_LIST = 0x2204;
	public static final int ACT_SINGLE_CATEGORY_FAILED_LOAD_BOOK_LIST = 0x2205;
	public static final int ACT_SINGLE_CATEGORY_FINISH_LOAD_USER_MBOOK = 0x2206;
	public static final int ACT_SINGLE_CATEGORY_FINISH_BANNER_DOWN = 0x2207;
	public static final int ACT_SINGLE_CATEGORY_FRAG_DISPLAY_VIEW_HOLDER = 0x2208;
	public static final int ACT_SINGLE_CATEGORY_FRAG_UPDATE_PROGRESS_BAR = 0x2209;
	public static final int ACT_SINGLE_CATEGORY_FINISH_INSTALL_USER_MBOOK = 0x220D;
	
	/**
	 * These three take the 0x220A to 0x220C slots of the single-category block even though their
	 * names lack its prefix. That block's own 0x220D is declared above them, so the next free
	 * value there is 0x220E.
	 */
	public static final int ACT_GET_LAST_BOOK_ID_DONE = 0x220A;
	public static final int ACT_SET_INAPP_PRICE = 0x220B;
	public static final int ACT_SET_DELETE_MODE = 0x220C;
	
	public static final int ACT_INTRO = 0x2400;
	public static final int ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE = 0x2401;
	public static final int ACT_INTRO_MOVE_MBOOK_TO_CACHE = 0x2402;
	public static final int ACT_INTRO_INIT_STANDALONE_CONTENT_COMPLET = 0x2403;
	public static final int ACT_INTRO_FINISH_ASSET_FILE_CHECK = 0x2404;
	public static final int ACT_INTRO_FINISH_INSTALL_USER_MBOOK = 0x2405;
	
	public static final int ACT_VIEWER_PAGE = 0x2500;
	public static final int ACT_VIEWER_PAGE_INVALIDATE = 0x2501;
	public static final int ACT_VIEWER_PAGE_SHOW_PROGRESS = 0x2502;
	public static final int ACT_VIEWER_PAGE_AUTHORITY_CHECK_RESULT = 0x2503;
	
	/**
	 * The setup-popup codes start at 0x2780, in the upper half of the 0x2700 block that the login
	 * popup uses for 0x2700 to 0x2705. Both groups therefore share one high byte and must keep
	 * their low bytes apart.
	 */
	public static final int ACT_SETUP_POPUP = 0x2780;
	public static final int ACT_SETUP_POPUP_SHOW_PROGRESS = 0x2781;
	public static final int ACT_SETUP_POPUP_MODIFY_RESULT = 0x2782;
	public static final int ACT_SETUP_POPUP_REMOVE_ACCOUNT_RESULT = 0x2783;
	
	public static final int ACT_DETAIL_POPUP = 0x2300;
	public static final int ACT_DETAIL_POPUP_UPDATE_BUTTON_DISPLAY = 0x2301;
	public static final int ACT_DETAIL_POPUP_UPDATE_PROGRESS_BAR = 0x2302;
	
	/**
	 * The cover codes continue the detail-popup numbering at 0x2303 instead of opening a block of
	 * their own, so 0x2300 through 0x2305 are all taken.
	 */
	public static final int ACT_DETAIL_COVER = 0x2303;
	public static final int ACT_DETAIL_COVER_UPDATE_BUTTON_DISPLAY = 0x2304;
	public static final int ACT_DETAIL_COVER_UPDATE_PROGRESS_BAR = 0x2305;
	
	/**
	 * ACT_COMMON opens the 0x3000 range. The screen-specific groups stay between 0x2000 and
	 * 0x2E00.
	 */
	public static final int ACT_COMMON = 0x3000;
	public static final int ACT_COMMON_BOOK_INFO = 0x3001;
	public static final int ACT_COMMON_HIDE_SEARCH_TOOLBAR = 0x3002;
	
	public static final int ACT_MAIN_FRAG = 0x2800;
	public static final int ACT_MAIN_FRAG_INVALIDATE_LIST_VIEW = 0x2801;
	public static final int ACT_MAIN_FRAG_FINISHED_LOAD_BOOK_LIST = 0x2802;
	public static final int ACT_MAIN_FRAG_CLOSE_KEYPAD = 0x2803;
	public static final int ACT_MAIN_FRAG_SET_CATEGORYID = 0x2804;
	public static final int ACT_MAIN_FRAG_UPDATE_PROGRESS_BAR = 0x2805;
	public static final int ACT_MAIN_FRAG_DISPLAY_VIEW_HOLDER = 0x2806;

	public static final int ACT_STORE_FRAG = 0x2900;
	public static final int ACT_STORE_FRAG_INVALIDATE_LIST_VIEW = 0x2901;
	public static final int ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST = 0x2902;
	public static final int ACT_STORE_FRAG_CLOSE_KEYPAD = 0x2903;
	public static final int ACT_STORE_FRAG_FINISHED_FILE_DELETE = 0x2904;
	public static final int ACT_STORE_FRAG_FINISH_REMOVE_RETURNED_MBOOK = 0x2905;
	public static final int ACT_STORE_FRAG_UPDATE_PROGRESS_BAR = 0x2906;
	public static final int ACT_STORE_FRAG_DISPLAY_VIEW_HOLDER = 0x2907;

	public static final int ACT_MYLIBRARY_FRAG = 0x2A00;
	public static final int ACT_MYLIBRARY_FRAG_INVALIDATE_LIST_VIEW = 0x2A01;
	public static final int ACT_MYLIBRARY_FRAG_RELOAD_LIST_VIEW = 0x2A02;
	public static final int ACT_MYLIBRARY_FRAG_LOAD_POPUP_FROM_DB_LIST = 0x2A03;
	public static final int ACT_MYLIBRARY_FRAG_DOWNLOAD_FROM_DB_LIST = 0x2A04;
	public static final int ACT_MYLIBRARY_FRAG_SET_DELETE_BTN = 0x2A05;
	
	public static final int ACT_SEARCH_FRAG = 0x2D00;
	public static final int ACT_SEARCH_FRAG_FINISH_LOAD_BOOK_LIST = 0x2D01;
	public static final int ACT_SEARCH_FRAG_UPDATE_PROGRESS_BAR = 0x2D02;
	public static final int ACT_SEARCH_FRAG_DISPLAY_VIEW_HOLDER = 0x2D03;
	
	public static final int ACT_LOGIN_POPUP = 0x2700;
	public static final int ACT_LOGIN_POPUP_SHOW_PROGRESS = 0x2701;
	public static final int ACT_LOGIN_POPUP_LOGIN_RESULT = 0x2702;
	public static final int ACT_LOGIN_POPUP_LOGOUT = 0x2703;
	public static final int ACT_LOGIN_POPUP_AUTH_LOGIN_RESULT = 0x2704;
	public static final int ACT_LOGIN_POPUP_AUTHORITY_CHECK_RESULT = 0x2705;
	
	public static final int ACT_PROGRESS_POPUP = 0x2C00;
	public static final int ACT_PROGRESS_POPUP_SHOW_PROGRESS_STR = 0x2C01;
	public static final int ACT_PROGRESS_POPUP_STR_MESSAGE = 0x2C02;
	public static final int ACT_PROGRESS_POPUP_UPDATE_PROGRESS_BAR = 0x2C03;
	
	public static final int ACT_COVER_MOVIE_PAGE = 0x2B00;
	
	public static final int ACT_THUMBNAIL_MANAGER = 0x2E00;
	public static final int ACT_THUMBNAIL_MANAGER_SET_ON_OFF = 0x2E01;
	
	public enum enm_req_code {
		viewer_v2_main_activity,
	}
	
	public enum enmTaskIndex {
		mbook_loading,
		authority_loading,
	}
	
	/**
	 * After state_none, the constants follow the order of AsyncTask's callbacks: onPreExecute,
	 * doInBackground, then onPostExecute. Comparing ordinals therefore tells which of two stages
	 * comes later.
	 */
	public enum enmTaskState {
		state_none,
		state_preexecute,
		state_doinbackground,
		state_postexecute,
	}

	public enum enmAutoRotateMode {
		auto_rotate_none,
		auto_rotate_wait,
		auto_rotate_repeat,
		auto_rotate_dissolve,
		auto_rotate_zoomdissolve,
		auto_rotate_once,
	}
	
	public enum enmSlideMode {
		mode_none,
		mode_swipe_skip,
		mode_swipe_rotate,
		mode_nopagenation,
		mode_auto_rotate,
	}
	
	public enum enmSharedType {
		shared_type_none,
		shared_type_copy,
	}

	public enum enmThumbnailAction {
		thumbnail_onoff,
		thumbnail_off,
		thumbnail_set,
		toolbar_onoff,
		menubar_onoff,
	}
	
	public enum enmFunctionType {
		func_close_popup,
		func_goto_home,
		func_Restore,
		func_Play,
		func_Foreward,
		func_Backword,
		func_ToggleSectionSound,
		func_TogglePageSound,
	}
	
	public enum enmPageState {
		page_state_none,
		page_state_scatch,
		page_state_memo,
	}
	
	/**
	 * The _ok and _error pairs line up with the two enmTaskIndex entries. The mbook results go
	 * with mbook_loading and the authority results go with authority_loading, while return_none
	 * comes first with ordinal 0.
	 */
	public enum enmTaskRetValue {
		return_none,
		return_mbook_loading_ok,
		return_mbook_loading_error,
		return_authority_loading_ok,
		return_authority_loading_error,
	}

	public enum enmContentType {
		content_type_none,
		content_type_image,
		content_type_video,
		content_type_audio,
		content_type_etc,
	}

	public enum enmLinkBoxType {
		type_web,
		type_file,
		type_tel,
		type_sms,
	}

	/**
	 * Ordinals 0 to 11 equal the ACTION_BOX_TYPE_* ints declared further down, name for name; for
	 * example, type_goto_page and ACTION_BOX_TYPE_GOTOPAGE are both 3. type_set_language,
	 * type_simple_action and type_set_index (ordinals 12 to 14) have no int counterpart. Inserting
	 * or reordering constants here breaks that correspondence.
	 */
	public enum enmActionBoxType {
		type_none,
		type_set_image,
		type_popup_image,
		type_goto_page,
		type_play_media,
		type_question_resuilt,
		type_question_item,
		type_question_score,
		type_webbox_control,
		type_mbook_library,
		type_login_logout,
		type_share_text,
		type_set_language,
		type_simple_action,
		type_set_index,
	}

	public enum enmMBActionType {
		none,
		goto_page,
		purchase,
		thumbnail,
		invalidate_page,
		dialog_message,
		login,
		logout,
		mbook_library,
		mbook_library_authority,
	}
	
	// 뷰어 타이틀 기본 조작바.
	public static final int VIEWER_TOP_CANCEL = 200;
	
	// 뷰어에서 표현되는 Content Type(CPAD or Phone).
	public static final String CONTENT_TYPE_PHONE = "AB";
	public static final String CONTENT_TYPE_PAD = "AA";
	
	// Mbook 상태.
	public static final String CONTENT_TYPE_SAMPLE = "BA";
	
	// Mbook Download Status(Server).
	public static final String LOAD_STORE_STATUS_A = "A"; // Customer Book(리더용)
	public static final String LOAD_STORE_STATUS_B = "B"; // Sample Book(에디터용).
	
	// Mbook List Concept
	public static final int CONTENT_TYPE_NONE = 0;
	/**
	 * The ints 0 to 2 and the two _STR_ texts are separate constants. Nothing in this class
	 * converts between CONTENT_TYPE_LIBRARY and "Library", or between CONTENT_TYPE_MYBOOKS and
	 * "MyBooks".
	 */
	public static final int CONTENT_TYPE_LIBRARY = 1;
	public static final int CONTENT_TYPE_MYBOOKS = 2;
	public static final String CONTENT_TYPE_STR_LIBRARY = "Library";
	public static final String CONTENT_TYPE_STR_MYBOOKS = "MyBooks";
	
	// 안드로이드 기기 Density Attribute(DPI).
	public static final int LOW_DPI = 120;
	/**
	 * These equal the density values Android's DisplayMetrics reports: 120 low, 160 medium, 240
	 * high, 320 xhigh, 480 xxhigh and 213 tv. TV_DPI is declared last even though 213 falls
	 * between MEDIUM_DPI and HIGH_DPI numerically.
	 */
	public static final int MEDIUM_DPI = 160;
	public static final int HIGH_DPI = 240;
	public static final int XHIGH_DPI_320 = 320;
	public static final int XHIGH_DPI_480 = 480;
	public static final int TV_DPI = 213;
	
	// 기기 화면 해상도 상태 변수.
	public static final String P_E_HD = "pehd";			// 1080
	public static final String P_E_WXGA = "pewxga";	// 800(Tablet)
	public static final String P_H_WSVGA = "phwsvga";	// 600
	public static final String P_H_WVGA = "phwvga";		// 480
	public static final String T_M_WXGA = "tmwxga";		// 1280
	public static final String T_M_XGA = "tmxga";		// 1024
	
	// 안드로이드 기기(Tablet or Phone) 구분.
	public static final String DEVICE_TYPE_TABLET = "200";
	public static final String DEVICE_TYPE_PHONE = "201";
	
	// Portrait Mode 가로 해상도.
	public static final int PORTRAIT_WIDTH_320 = 320;
	public static final int PORTRAIT_WIDTH_480 = 480;
	public static final int PORTRAIT_WIDTH_540 = 540;
	public static final int PORTRAIT_WIDTH_600 = 600;
	public static final int PORTRAIT_WIDTH_720 = 720;
	public static final int PORTRAIT_WIDTH_768 = 768;
	public static final int PORTRAIT_WIDTH_800 = 800;
	
	// Information Popup Tablet/Phone Static Orientation(portrait) Concept.
	public static final boolean INFO_POPUP_STATIC_ORIENTATION_PORTRAIT = false;
	
	// 메인 화면에서 기기(Tablet or Phone)에 따른 ListView에 한 Line에 표현되는 Item의 숫자.
	public static final int ITEM_SIZE_PORTRAIT_LARGE = 4;
	public static final int ITEM_SIZE_PORTRAIT_SMALL = 3;
	
	// Main Frag에 사용되는 List Adapter Concept(3개)
	public static final int MAIN_FRAG_LIST_SIZE = 3;
	public static final int MAIN_FRAG_LIST_ITEM_SIZE = 8;
	public static final int MAIN_FRAG_ITEM_SIZE_LANDSCAPE = 5;

	// Main Frag SP key List Index.
	public static final int MAIN_FRAG_LIST_RECOMAND = 0;
	/**
	 * MAIN_FRAG_LIST_SIZE (3) counts the lists indexed by RECOMAND, BEST and NEW (0, 1 and 2). An
	 * array sized by it accepts exactly these indexes, so a fourth list needs both a new index 3
	 * and a size of 4.
	 */
	public static final int MAIN_FRAG_LIST_BEST = 1;
	public static final int MAIN_FRAG_LIST_NEW = 2;

	public static final int STORE_FRAG_LINE_SIZE_PORTRAIT = 4;
	public static final int STORE_FRAG_LINE_SIZE_LANDSCAPE = 3;
	
	// 메인 화면에서 서재 팝업을 호출을 위한 호출 클래스 구분자.
	public static final int INTRO_REQ = 0;
	public static final int CATEGORY_REQ = 1;
	public static final int DETAIL_REQ = 2;
	public static final int LOGIN_REQ = 3;
	public static final int SETUP_REQ = 4;
	/**
	 * SETUP_REQ and MYMBOOKLIST_POPUP are both 4. Java rejects two case labels with the same
	 * value, so a switch on these codes can name only one of them. An equality test against either
	 * one also matches a code tagged with the other.
	 */
	public static final int MYMBOOKLIST_POPUP = 4;
	public static final int TOPBAR_REQ = 5;
	public static final int COVERMOVIE_REQ = 6;
	public static final int VIEWER_PAGE_REQ = 7;
	public static final int POPUP_PAGE_REQ = 8;
	public static final int MYMBOOKLIST_REQ = 9;
	public static final int PROGRESSPOPUP_REQ = 10;
	public static final int PURCHASE_REQ = 11;
	public static final int SHARE_REQ = 12;
	
	// 서재(Library), MyBook에서 사용되는 팝업 창에 따른 반환 ID.
	public static final int DETAIL_BUY_RES = 100;
	public static final int DETAIL_DOWN_RES = 101;
	public static final int DETAIL_VIEW_RES = 102;
	public static final int DETAIL_DEL_RES = 103;
	public static final int DETAIL_POPUP_ERROR = 104;
	public static final int DETAIL_STOP_RES = 105;
	public static final int DETAIL_PREVIEW_RES = 106;
	public static final int DETAIL_LOGIN_RES = 107;
	/**
	 * Detail results run from 100 to 107, and the viewer-page library result is 300. All of them
	 * stay clear of the request codes 0 to 12 declared above.
	 */
	public static final int VIEWER_PAGE_MBOOK_LIBRARY_RES = 300;

	// 사용자 로그인 타입.
	public static final String USER_LOGIN_TYPE_READER = "reader";
	public static final String USER_LOGIN_TYPE_WRITER = "writer";
	
	// COVER Movie Controller.
	public static final boolean USE_COVER_MOVIE = true;
	
	// 뷰어 터치 이벤트 유형.
	public static final int VIEWER_PAGE_TOUCH_NONE = 0;
	public static final int VIEWER_PAGE_TOUCH_SINGLE = 1;
	public static final int VIEWER_PAGE_TOUCH_DOUBLE = 2;
	
	// 뷰어 Action Box Type.
	public static final int VIEWER_PAGE_CONTROL_NONE = 0;
	/**
	 * This numbering differs from ACTION_BOX_TYPE_* and enmActionBoxType. LINK_BOX takes 1 here,
	 * which pushes the shared kinds up by one: SET_IMAGE is 2 here but ACTION_BOX_TYPE_SETIMAGE is
	 * 1, and GOTO_PAGE is 4 here but ACTION_BOX_TYPE_GOTOPAGE is 3. A value from one set cannot be
	 * compared directly with the other.
	 */
	public static final int VIEWER_PAGE_CONTROL_LINK_BOX = 1;
	public static final int VIEWER_PAGE_CONTROL_SET_IMAGE = 2;
	public static final int VIEWER_PAGE_CONTROL_POPUP_IMAGE = 3;
	public static final int VIEWER_PAGE_CONTROL_GOTO_PAGE = 4;
	public static final int VIEWER_PAGE_CONTROL_PLAY_MEDIA = 5;
	public static final int VIEWER_PAGE_CONTROL_QUESTION_RESULT = 6;
	public static final int VIEWER_PAGE_CONTROL_QUESTION_ITEM = 7;
	public static final int VIEWER_PAGE_CONTROL_QUESTION_SCORE = 8;
	public static final int VIEWER_PAGE_CONTROL_AUDIO = 9;
	public static final int VIEWER_PAGE_CONTROL_BOX_LIST = 10;
	public static final int VIEWER_PAGE_CONTROL_SLIDE = 11;
	public static final int VIEWER_PAGE_CONTROL_VIDEO = 12;
	public static final int VIEWER_PAGE_CONTROL_WEB_BOX = 13;
	public static final int VIEWER_PAGE_CONTROL_WEB_BOX_CONTROL = 14;
	public static final int VIEWER_PAGE_CONTROL_MBOOKLIBRARY = 15;
	public static final int VIEWER_PAGE_CONTROL_LOGINLOGOUT = 16;
	public static final int VIEWER_PAGE_CONTROL_SHARETEXT = 17;
	public static final int VIEWER_PAGE_CONTROL_STATUS_CONTROL_GOTO_PAGE = 18;
	
	// 뷰어 Slide Mode.
	public static final int VIEWER_SLIDE_MODE_NONE = 0;
	/**
	 * NONE and SWIPESKIP both equal 0, so a test for one also matches the other. Each int sits one
	 * below the ordinal of its enmSlideMode counterpart: mode_swipe_rotate has ordinal 2, while
	 * VIEWER_SLIDE_MODE_SWIPEROTATE is 1. Map between the two forms by name rather than by
	 * ordinal().
	 */
	public static final int VIEWER_SLIDE_MODE_SWIPESKIP = 0;
	public static final int VIEWER_SLIDE_MODE_SWIPEROTATE = 1;
	public static final int VIEWER_SLIDE_MODE_NOPAGENATION = 2;
	public static final int VIEWER_SLIDE_MODE_AUTOROTATE = 3;
	
	public static final int VIEWER_CONCEPT_NONE = 0x8F00;
	public static final int VIEWER_CONCEPT_Y2BOOKS = 0x8F01;
	
	// Auto Rotate Mode Status.
	public static final int VIEWER_SLIDE_AUTOROTATE_MODE_NONE = 0;
	/**
	 * NONE and WAIT share 0. Each int is one less than the ordinal of its enmAutoRotateMode
	 * counterpart: auto_rotate_once has ordinal 5, while VIEWER_SLIDE_AUTOROTATE_MODE_ONCE is 4.
	 */
	public static final int VIEWER_SLIDE_AUTOROTATE_MODE_WAIT = 0;
	public static final int VIEWER_SLIDE_AUTOROTATE_MODE_REPEAT = 1;
	public static final int VIEWER_SLIDE_AUTOROTATE_MODE_DISSOLVE = 2;
	public static final int VIEWER_SLIDE_AUTOROTATE_MODE_ZOOMDISSOLVE = 3;
	public static final int VIEWER_SLIDE_AUTOROTATE_MODE_ONCE = 4;
	
	// 설치 앱 타입 구분.
	public enum enmAppCategoryConcept {
		none,
		concept_standard,
		concept_standalone,
		concept_premium,
		concept_viewer,
	}
	
	// 구글 In-app billing
	public static final String MARKET_BILLING_SERVICE_ACTION = "com.android.vending.billing.MarketBillingService.BIND";
	/**
	 * These are intent action names and extra keys for the Market billing service bound through
	 * MARKET_BILLING_SERVICE_ACTION. They are plain strings, so a misspelling surfaces only at run
	 * time, when no intent carries the expected action or extra.
	 */
	public static final String ACTION_NOTIFY = "com.android.vending.billing.IN_APP_NOTIFY";
	public static final String ACTION_RESPONSE_CODE = "com.android.vending.billing.RESPONSE_CODE";
	public static final String ACTION_PURCHASE_STATE_CHANGED = "com.android.vending.billing.PURCHASE_STATE_CHANGED";
	public static final String ACTION_CONFIRM_NOTIFICATION = "com.example.dungeons.CONFIRM_NOTIFICATION";
	public static final String ACTION_GET_PURCHASE_INFORMATION = "com.example.dungeons.GET_PURCHASE_INFORMATION";
	public static final String ACTION_RESTORE_TRANSACTIONS = "com.example.dungeons.RESTORE_TRANSACTIONS";
	public static final String INAPP_REQUEST_ID = "request_id";
	public static final String INAPP_RESPONSE_CODE = "response_code";
	public static final String INAPP_SIGNATURE = "inapp_signature";
	public static final String INAPP_SIGNED_DATA = "inapp_signed_data";
	
	public static final int BILLING_GOOGLE = 0x9000;
	public static final int BILLING_GOOGLE_v3 = 0x9001;
	/**
	 * BILLING_DEFAULT resolves to BILLING_GOOGLE (0x9000), while BILLING_TYPE below resolves to
	 * BILLING_GOOGLE_v3 (0x9001). Both are constant expressions, so readers get the value inlined
	 * at compile time.
	 */
	public static final int BILLING_DEFAULT = BILLING_GOOGLE;
	
	// Billing Service API Version.
	public static final int BILLING_TYPE = BILLING_GOOGLE_v3;
	
	/**
	 * Unlike its neighbours, this long is neither final nor a compile-time constant. Any class can
	 * reassign it, and every reader sees the current value at run time instead of an inlined -1.
	 */
	public static long BILLING_RESPONSE_INVALID_REQUEST_ID = -1;
	
	// These are the names of the request and response keys used to
	// communicate between the billing service and the UI.
	public static final String BILLING_REQUEST_METHOD =
			"BILLING_REQUEST";
	public static final String BILLING_REQUEST_ITEM_ID =
			"ITEM_ID";
	public static final String BILLING_REQUEST_PACKAGE_NAME =
			"PACKAGE_NAME";
	public static final String BILLING_REQUEST_API_VERSION =
			"API_VERSION";
	public static final String BILLING_REQUEST_DEVELOPER_PAYLOAD =
			"DEVELOPER_PAYLOAD";
	public static final String BILLING_REQUEST_NOTIFY_IDS =
			"NOTIFY_IDS";
	
	public static final String BILLING_REQUEST_NONCE =
			"NONCE";
	public static final String BILLING_RESPONSE_RESPONSE_CODE =
			"RESPONSE_CODE";
	public static final String BILLING_RESPONSE_PURCHASE_INTENT =
			"PURCHASE_INTENT";
	public static final String BILLING_RESPONSE_REQUEST_ID =
			"REQUEST_ID";
	
	
	/**
	 * Each value equals the ordinal of the enmActionBoxType constant with the matching name. Keep
	 * the ints and the enum in step when adding a kind.
	 */
	public static final int ACTION_BOX_TYPE_NONE = 0;
	public static final int ACTION_BOX_TYPE_SETIMAGE = 1;
	public static final int ACTION_BOX_TYPE_POPUPIMAGE = 2;
	public static final int ACTION_BOX_TYPE_GOTOPAGE = 3;
	public static final int ACTION_BOX_TYPE_PLAYMEDIA = 4;
	public static final int ACTION_BOX_TYPE_QUESTIONRESULT = 5;
	public static final int ACTION_BOX_TYPE_QUESTIONITEM = 6;
	public static final int ACTION_BOX_TYPE_QUESTIONSCORE = 7;
	public static final int ACTION_BOX_TYPE_WEBBOXCONTROL = 8;
	public static final int ACTION_BOX_TYPE_MBOOKLIBRARY = 9;
	public static final int ACTION_BOX_TYPE_LOGINLOGOUT = 10;
	public static final int ACTION_BOX_TYPE_SHARETEXT = 11;
	
	// Network Database List Concept.
	public static final boolean USE_DB_BOOK_LIST = true;
	
	// Remove Preview flag.
	public static final boolean REMOVE_PREVIEW_EVERY_INTRO = true;
	
	// Loading popup Login Layout concept.
	public enum enmLoginLayoutConcept {
		none,
		concept2,
		concept3,
		concept4,
		concept5,
	}
	
	// Auto Login concept.
	public enum enmAutoLoginConcept {
		auto_login_none,
		auto_login_always,
		auto_login_never,
	}
	
	public enum enmStoreLoadConcept {
		none,
		customer_mbook,
	}
	
	// SCF List Concept.
	public enum enmSCFLoadConcept {
		concept_none,
		concept_customer_mbook,
		concept_mbooktester,
		concept_mbooktester_harmonyplus,
		concept_mbooktester_server,
	}
	
	// SCF List Item Layout Concept.
	public enum enmSCFLayoutItemConcept {
		item_concept_wood,
		item_concept_dark,
		item_concept_white,
	}
	
	// 상황별 레이아웃 전환.
	public enum enmSCFLayoutConcept {
		layout_concept_detail,
		layout_concept_none,
		layout_concept_wrapped,
	}
	
	// Display Version(Free, Pay)
	public static final boolean FREE_PURCHASE_MODE = false;
	public static final boolean FREE_ALL_PURCHASE_MODE = false;
	
	// Search List Concept
	public enum enmSearchList {
		search_title_author,
		search_title_author_publisher,
	}
	
	// Search Publisher Concept
	public static final int STORE_FRAG_BOOK_SEARCH_TITLE = 0;
	/**
	 * These are indexes 0 to 2 for the title, author and publisher search fields, in the same
	 * order as the words in search_title_author_publisher.
	 */
	public static final int STORE_FRAG_BOOK_SEARCH_AUTHOR = 1;
	public static final int STORE_FRAG_BOOK_SEARCH_PUBLISHER = 2;
	public static final String MBACTION_PURCHASE_ALL_CHAR = "a";
	/**
	 * MBACTION_PURCHASE_ALL is 0x2001, the same number as ACT_NOTIFICATION, so the two can only be
	 * told apart by the variable or context they come from, never by value.
	 */
	public static final int MBACTION_PURCHASE_ALL = 0x2001;
	
	// Custom mBook Store Release List Concept.
	public static final boolean SEARCH_STRING_TEST = false;
	
	// Billing Result Code.
	public enum ResponseCode {
		/**
		 * The declaration order defines the int mapping that valueOf uses: index 0 is RESULT_OK
		 * and index 6 is RESULT_ERROR. Inserting or reordering constants changes what every int
		 * decodes to.
		 */
		RESULT_OK,
		RESULT_USER_CANCELED,
		RESULT_SERVICE_UNAVAILABLE,
		RESULT_BILLING_UNAVAILABLE,
		RESULT_ITEM_UNAVAILABLE,
		RESULT_DEVELOPER_ERROR,
		RESULT_ERROR,
		;
		/**
		 * Overloads the compiler-generated valueOf(String) with an int version. values() returns a
		 * new array in declaration order, and an index from 0 to length-1 selects that element;
		 * for example, 2 gives RESULT_SERVICE_UNAVAILABLE.
		 */
		public static ResponseCode valueOf(int index) {
			ResponseCode[] values = ResponseCode.values();
			if (index >= 0 && index < values.length) {
				return values[index];
			} else {
				// Any index below 0 or above 6, such as -1 or 7, falls back to RESULT_ERROR. Index
				// 6 returns the same constant, so a caller cannot tell an unknown code from an
				// explicit error.
				return RESULT_ERROR;
			}
		}
	}
	
	public static final int RESULT_ERROR_400 = 400; // Bad Request.
	public static final int RESULT_ERROR_401 = 401; // Unauthorized.
	public static final int RESULT_ERROR_404 = 404; // Not Found.
	public static final int RESULT_ERROR_500 = 500; // Internal Server Error.
	public static final int RESULT_SUCCESS = 200;	// Success.
	
	// Billing Purchase State.
	public enum PurchaseState {
		//0 은 구매상태, 1은 취소(환불) 상태, 2 는 환불 상태 
		PURCHASED,
		CANCELED,
		REFUNDED;
		
		/**
		 * Uses the same index lookup as ResponseCode.valueOf: 0, 1 and 2 map to PURCHASED,
		 * CANCELED and REFUNDED through the declaration order.
		 */
		public static PurchaseState valueOf(int index) {
			PurchaseState[] values = PurchaseState.values();
			if (index >= 0 && index < values.length) {
				return values[index];
			} else {
				// An out-of-range index such as 3 or -1 is reported as CANCELED, so an unexpected
				// state never comes back as PURCHASED.
				return CANCELED;
			}
		}
	}
	
	// Send Confirm Concept.
	public static final boolean SEND_DOWNLOAD_CONFIRM = true;
	
	// Billing Type Concept.
	public static final int PRICE_OPTION_ALL = 0;
	public static final int PRICE_OPTION_FREE = 1;
	public static final int PRICE_OPTION_NOT_FREE = 2;
	
	/**
	 * Selects PRICE_OPTION_ALL (0) among the three options above. Because it is inlined, switching
	 * to FREE (1) or NOT_FREE (2) requires rebuilding the classes that read it.
	 */
	public static final int PRICE_OPTION = PRICE_OPTION_ALL;
	
	// Main and Store Fragment Price List.
	public enum enmRefreshFlag {
		refresh_all,
		refresh_description,
	}
	
	public enum enmMainFrag {
		frag_none,
		frag_main,
		frag_store,
		frag_mylibrary,
		frag_singlecategory,
		frag_search,
	}
	
	// CoverMovieState.
	public enum enmCoverMovieState {
		cover_movie_state_none,
		cover_movie_state_play,
		cover_movie_state_finish,
	}
	
	// Load More Main List Counds Concept. 
	public static final boolean LOAD_MORE_MAIN_LIST_ITEMS = false;
	public static final int LOAD_MORE_MAIN_LIST_ITEM_SIZE = 20;
	/**
	 * A LOAD_BOOK_SIZE_MAX of 220 is exactly eleven batches of LOAD_MORE_MAIN_LIST_ITEM_SIZE (20),
	 * so loading in whole batches reaches the limit on a batch boundary.
	 */
	public static final int LOAD_BOOK_SIZE_MAX = 220;

	// User Custom Questio Concept.
	public static final boolean QUESTION_NETWORK_DATA = true;
	
	// Distubution Application Concept. 
	public enum enmAppConcept {
		/**
		 * none comes first, with ordinal 0. Appending new concepts at the end keeps every existing
		 * ordinal unchanged, while inserting one in the middle shifts all the entries after it.
		 */
		none,						// 기본(상용).
		concept_mbooktester,			// MBookTester App의 경우.
		concept_itsb,
		concept_betagame,
		concept_agape,
		concept_agape_easy_qt1,
		concept_agape_easy_qt2,
		concept_artguide,
		concept_khcuappzine,
		concept_styleez,
		concept_artmd,
		concept_changa,
		concept_digitalpost,
		concept_goognews,
		concept_hangul,
		concept_imagazine,
		concept_nabizine,
		concept_seopyeong,
		concept_seopyeong_confu,
		concept_seopyeong_mis,
		concept_vote2012korea,
		concept_besteleven,
		concept_ponpo,
		concept_monthly_flux,
		concept_kukjenatural,
		concept_kbooks,
		concept_megagen,
		concept_aceeurope,
		concept_magazineplus,
		concept_northeastasian,
	}
	
	// Premium Concept 전용.
	public enum enmPremiumConcept {
		none,
		concept_sub_store,
		concept_store_cover,
	}
	
	public static final boolean USE_SLIDE_PREVIEW_FOLDER = false;

	// Device RAM Size.
	public static int mRAMSize = 0;
	
	// Slide(Cover Movie Mode).
	public static final boolean USE_VIDEO_CONTROLLER = false;
	
	// Toolbar Title Concept.
	public enum enmToolbarTitleConcept {
		title_empty,
		title_text,
		title_image,
	}
	
	// Toolbar Left Button Concept.
	public enum enmToolbarLBtnConcept {
		lb_empty,
		lb_category,
		lb_refresh,
		lb_login_server,
	}
	
	// Toolbar Right Button Concept.
	public enum enmToobarRBtnConcept {
		rb_delete,
		rb_empty,
		rb_mylibrary,
		rb_login_mylib,
		rb_login_mylib_setup,
		rb_login_server,
	}
	
	// LIdentify Multi-downloader Concept.
	public static final boolean USE_MULTIDOWNLOAD = false;
	
	// MBook Usser Guide File Name.
	public static final String MBOOK_USER_GUIDE = "mmanualguide2.mBook";

	// Toobar Left Button State enum.
	public enum enmToolbarLBtnState {
		lb_state_none,			// 설정 되지 않은 상태 Button 제거.
		lb_state_login,			// Login button표시.
		lb_state_logout,		// Logout button표시.
		lb_state_mybooklist,	// 내 서재 목록 버튼 표시.
		lb_state_mylibrary,		// My Library button 표시.
		lb_state_setup,			// Setup button 표시.
		lb_state_local,			// local BookStore button 표시.
		lb_state_server,		// server BookStore button 표시.
	}
	
	// Toobar Right Button State enum.
	public enum enmToolbarRBtnState {
		rb_state_none,			// 설정 되지 않은 상태 Button 제거.
		rb_state_login,			// Login button표시.
		rb_state_logout,		// Logout button표시.
		rb_state_mybooklist,	// 내 서재 목록 버튼 표시.
		rb_state_mylibrary,		// My Library button 표시.
		rb_state_setup,			// Setup button 표시.
		rb_state_server,		// Server BookStore button 표시.
	}
	
	// Use Y2Books Mode Value.
	public static final int Y2B_MODE_INT_NONE = 0;
	/**
	 * Y2B_MODE_INT_NONE and Y2B_MODE_INT_NORMAL share 0. The ints 0 and 1 correspond by name to
	 * the strings "normal" and "del" below, and nothing in this class converts between the two
	 * forms.
	 */
	public static final int Y2B_MODE_INT_NORMAL = 0;
	public static final int Y2B_MODE_INT_DEL = 1;
	public static final String Y2B_MODE_STRING_NORMAL = "normal";
	public static final String Y2B_MODE_STRING_DEL = "del";
	
	// Y2B Query Parameter
	public static final String Y2B_QUERY_PARAM_BOOK_ID = "book_id";
	public static final String Y2B_QUERY_PARAM_RTURI = "rturi";
	public static final String Y2B_QUERY_PARAM_AUTH_KEY = "auth_key";
	public static final String Y2B_QUERY_PARAM_INFO_URL = "info_url";
	public static final String Y2B_QUERY_PARAM_SAVE_URL = "save_url";
	public static final String Y2B_QUERY_PARAM_MODE = "mode";
	public static final String Y2B_QUERY_PARAM_ONLINE = "online";
	public static final String Y2B_QUERY_PARAM_USER_ID = "user_id";
	
	// Viewer Activity Scroll Action Touch State.
	public enum mEnScrlFling {
		none,
		scroll,
		fling,
	}
	
	// Viewer Activity Scroll Action Touch State. 
	public enum mEnScaleHorizonEdge {
		first,
		second,
	}
	
	// Scroll Action을 위한 Touch Up/Down 이벤트 구분자.
	public enum mEnTouchAction {
		down,
		up,
	}
	
	// Slide 방향 구분자.
	public enum mEnSlide {
		horizontal,
		vertical,
		etc,
	}
	
	// Scroll Direction.
	public enum enmScrollDirection {
		direction_none,
		direction_horizontal,
		direction_vertical,
	}
	
	/**
	 * Android's media scanner skips any directory that contains a file with this name, which keeps
	 * that directory's images and media out of media listings.
	 */
	public static final String APP_STORAGE_NOMEDIA = ".nomedia";
	
	// 시간 계산 Consts
	public static final long SECONDS_A_SECOND = 1;
	/**
	 * Seconds per unit, held as long so that products stay in long arithmetic. For example,
	 * SECONDS_A_DAY * PREVIEW_DELETE_DAYS is 86400 * 3 = 259200, and multiplying that by 1000 for
	 * milliseconds gives 259200000 without int overflow.
	 */
	public static final long SECONDS_A_MINUTE = 60;
	public static final long SECONDS_A_HOUR = 60 * 60; // 3600
	public static final long SECONDS_A_DAY = 60 * 60 * 24; // 86400

	/**
	 * Android keeps expansion (OBB) files in a per-package folder under this directory on external
	 * storage. The leading and trailing slashes let it sit between a storage root and a package
	 * folder name without extra separators.
	 */
	public static final String EXP_PATH = "/Android/obb/";
	public static final boolean USE_EXPANSION_DATA = false;
	
	/**
	 * These four are non-final and null until assigned. Code that builds a path from them must run
	 * after they are set or check for null first, because concatenating a null String produces the
	 * text "null".
	 */
	public static String OBB_MAIN_NAME = null;
	public static String OBB_PATCH_NAME = null;
	public static String OBB_PATH = null;
	public static String CACHE_PATH = null;
	
	// Landscape mode fixed Concept.
	public static final int ORIENTATION_ROTATE_NONE = -1;
	/**
	 * Surface.ROTATION_0 through ROTATION_270 are 0 to 3, one per quarter turn, so these four
	 * constants cover 0 to 3. ORIENTATION_ROTATE_NONE uses -1 to stay outside that range.
	 */
	public static final int ORIENTATION_ROTATE_PORTRAIT = Surface.ROTATION_0;
	public static final int ORIENTATION_ROTATE_LANDSCAPE = Surface.ROTATION_90;
	public static final int ORIENTATION_ROTATE_REVERSE_PORTRAIT = Surface.ROTATION_180;
	public static final int ORIENTATION_ROTATE_REVERSE_LANDSCAPE = Surface.ROTATION_270;

	// Cover Movie V2
	public static ScaleFrameLayout VIEWERFRAME = null;
	/**
	 * mIsPageCurl starts false and holds whatever was last written to it. VIEWERFRAME above it is
	 * a static view reference, so the frame and the Context it was built with stay reachable until
	 * the field is set back to null.
	 */
	public static boolean mIsPageCurl = false;
	public static final boolean ADD_USE_SCALE_HEADER = false;
	
	/**
	 * This has the same value as LOAD_MORE_MAIN_LIST_ITEM_SIZE but is declared separately, so
	 * search batches and main-list batches can be resized independently.
	 */
	public static final int LOAD_SEARCH_BOOK_SIZE = 20;
	
	// Preview File용 Folder 명.
	public static final String APP_MBOOK_PREVIEW_FOLDER = "mbook_preview";
	/**
	 * The preview and cover folder names contain no slash, whereas APP_STORAGE_MBOOKTESTER_FOLDER
	 * below starts with one. Only the slash-free names need a separator when joined to a base
	 * path.
	 */
	public static final String APP_MBOOK_COVER_FOLDER = "cover_folder";
	
	// UI2.0 mBook Tester Preview Folder.
	public static final String APP_STORAGE_MBOOKTESTER_FOLDER = "/MBookTester";
	
	// Preview 파일 최대 저장 기간.
	public static final int PREVIEW_DELETE_DAYS = 3;
	
	// MBook 다운로드 종료/시작 호출 구분자.
	public static final int ACT_FLUSH_MBOOK_DOWNLOAD = 0x2030;
	/**
	 * These extend the 0x2000 block after ACT_SECTION_STATISTICS (0x2020).
	 * ACT_FLUSH_MBOOK_DOWNLOAD (0x2030) is the base, and the start, stop and finished codes follow
	 * it from 0x2031 to 0x2033.
	 */
	public static final int ACT_FLUSH_MBOOK_DOWNLOAD_START = 0x2031;
	public static final int ACT_FLUSH_MBOOK_DOWNLOAD_STOP = 0x2032;
	public static final int ACT_FLUSH_MBOOK_DOWNLOAD_FINISHED = 0x2033;
	
	// 사용자 광고 Folder 명.
	public static final String APP_AD_FOLDER = "user_ad";
	
	// 사용자 광고 설정 파일 명.
	public static final String APP_AD_FILE_LIST = "ad_files.txt";
	public static final String APP_AD_URL_LIST = "ad_urls.txt";
	
	// 광고 자동 건너뛰기 시간.
	public static final int AD_AUTO_SKIP_TIME = 5;
	
	// PageCurl Setting.
	public static CurlViewPager VIEWPAGER_CURL = null;
	/**
	 * Both pager references are static and start null. Each holds whichever pager was last stored,
	 * so readers need a null check, and a stored pager stays reachable together with its Context
	 * until the field is cleared.
	 */
	public static SDViewPager VIEWPAGER = null;
	
	// PageCurl Page Position.
	public enum enmMBookPagePosition {
		/**
		 * The three positions are the page before, the current page and the page after, with
		 * ordinals 0 to 2.
		 */
		MBOOK_PAGE_INFO_FRONT1,
		MBOOK_PAGE_INFO_CURRENT,
		MBOOK_PAGE_INFO_REAR1,
		/**
		 * MBOOK_PAGE_INFO_SIZE has ordinal 3, equal to the number of positions before it, so its
		 * ordinal() can size an array indexed by the other ordinals. New positions must go above
		 * it to keep that equality.
		 */
		MBOOK_PAGE_INFO_SIZE,
	}

	// Download Text Display Concept.
	public enum enmDownloadTextConcept {
		concept_text_default,
		concept_text_percent,
		concept_none,
	}
	
	// MBook Download State.
	public enum enmMBookDownloadState {
		state_none,
		state_add,
		state_check,
		state_download,
		state_unzip,
		state_finished,
		state_interrupt,
		state_stop,
		state_remove,
	}
	
	// Notification Delete Date String Format.
	public static final String TIME_FORMAT1 = "yyyy-MM-dd";
	/**
	 * The patterns use SimpleDateFormat letters: MM is month while mm would be minutes, HH is the
	 * 24-hour clock, and SSS is milliseconds. TIME_FORMAT2 yields 14 digits, TIME_FORMAT3 yields
	 * 17 and TIME_FORMAT4 yields 8, and all of them sort in time order as plain strings.
	 */
	public static final String TIME_FORMAT2 = "yyyyMMddHHmmss";
	public static final String TIME_FORMAT3 = "yyyyMMddHHmmssSSS";
	public static final String TIME_FORMAT4 = "yyyyMMdd";
	
	// Cover Movie mBook Download Status.
	public static final int AD_LOADING_STATE_NONE = 0;
	public static final int AD_LOADING_STATE_START_DOWN = 1;
	public static final int AD_LOADING_STATE_FINISH_DOWN = 2;
	
	// Preview Download Status.
	public static final int PREVIEW_DOWNLOAD_STATE_NONE = 512;
	/**
	 * The preview states start at 512 (0x200) and run consecutively to 515, so they never equal
	 * the AD_LOADING_STATE values 0 to 2 above.
	 */
	public static final int PREVIEW_DOWNLOAD_STATE_START_DOWNLOAD = 513;
	public static final int PREVIEW_DOWNLOAD_STATE_START_UPZIP = 514;
	public static final int PREVIEW_DOWNLOAD_STATE_FINISH_DOWNLOAD = 515;

	// Application Information.
	public static final String NOTIFICATION_ID = "notification_id";
	public static final String ACTIVITY_TAG_MAIN = "MainActivity";
	public static final String ACTIVITY_TAG_DETAIL_POPUP = "DetailPopupActivity";
	public static final String ACTIVITY_TAG_PROGRESS_POPUP = "ProgressPopup";
	public static final String FRAG_TAG_MAIN = "MainFrag";
	public static final String FRAG_TAG_STORE = "StoreFrag";
	public static final String FRAG_TAG_MYLIBRARY = "Mylibrary";
	public static final String FRAG_TAG_SINGLECATEGORY = "SingleCategory";
	public static final String FRAG_TAG_SEARCH = "SearchFrag";
	public static final String FRAG_TAG_DETAIL = "DetailFrag";
	public static final String FRAG_TAG_NONE = "NonwFrag";
	public static final String SERVICE_TAG_MAIN = "MainService";
	
	// Shared PREFERENCE.
	public static final String DB_INITIALIZED = "db_initialized";
	
	// Device Model Concept.
	public static final String DEVICE_MODEL_NEXUS7 = "Nexus 7";
	
	// Sub Category List Concept.
	public static final int SINGLECATEGORY_FRAG = 0;
	/**
	 * These ints do not follow the enmMainFrag ordinals: SINGLECATEGORY_FRAG is 0 here, while
	 * frag_singlecategory has ordinal 4. MAIN, STORE and LIBRARY happen to match frag_main,
	 * frag_store and frag_mylibrary at 1 to 3.
	 */
	public static final int MAIN_FRAG = 1;
	public static final int STORE_FRAG = 2;
	public static final int LIBRARY_FRAG = 3;
	
	// 다운로드 가능 저장 공간 구별.
	public static final int FUNCTION_RET_VALUE_NONE = 0;
	/**
	 * Zero means nothing was done, 1 means success, and the two negative values are distinct
	 * errors, so a caller can test for a value below zero to catch any failure.
	 */
	public static final int FUNCTION_RET_VALUE_SUCCESS = 1;
	public static final int FUNCTION_RET_VALUE_ERR1 = -1;
	public static final int FUNCTION_RET_VALUE_ERR2 = -2;
	
	// Screen 방향 전환.
	public static final int SCREEN_MODE_ALL = 0;
	public static final int SCREEN_MODE_PORTRAIT = 1;
	public static final int SCREEN_MODE_LANDSCAPE = 2;
	
	// Push Message Receiver 구별 TAG.
	public static final String RECEIVER_CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	// Push Message Alarm Tag.
	public static final int RELOAD_PUSH_MESSAGE_ALARM_TIME = 3600;
	
	// Section Statistics Send Time.
	public static final int SEND_SECTION_STATISTICS_TIME = 10 * 60;
	
	// MBook Install State.
	public static final int MBOOK_STATE_NONE = 0;
	public static final int MBOOK_STATE_LIST_BOOK = 1;
	public static final int MBOOK_STATE_DOWNLOADED_BOOK = 2;
	
	// MBook Sample S-Book Concept.
	public static final String MBOOK_SAMPLE = "mbooksample0830_and.mBook";
	
	public static final String STAND_ALONE_CONTENT_TABLET_NAME = "content_tablet.zip";
	public static final String STAND_ALONE_CONTENT_PHONE_NAME = "content_phone.zip";
	public static final int STORE_CONTENT_TABLET_COUNT = 2;
	
	// MBook Duplicate Concept.
	public static final int MBOOK_TESTER_MAX_SIZE = 10;
	
	// Monthly & Annual Payment Item's IDs.
	public static String MONTHLY_SUBS = "monthly_subs";
	/**
	 * Neither item ID is final, so both can be replaced at run time, and readers get the current
	 * value rather than an inlined one. enmSubsType below names the same two kinds.
	 */
	public static String ANNUAL_SUBS = "annual_subs";
	
	// Subscription Type.
	public enum enmSubsType {
		monthly,
		annual,
	}
}
