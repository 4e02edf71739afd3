package kr.co.quaderen.common;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quaderen.custom.InAppMapper;

import java.util.ArrayList;
import java.util.HashMap;

import kr.co.quaderen.activity.CoverMoviePage;
import kr.co.quaderen.activity.DetailPopup;
import kr.co.quaderen.activity.IntroPage;
import kr.co.quaderen.activity.LoginPopup;
import kr.co.quaderen.activity.MainActivity;
import kr.co.quaderen.activity.MainFrag;
import kr.co.quaderen.activity.MyLibraryFrag;
import kr.co.quaderen.activity.ProgressPopup;
import kr.co.quaderen.activity.SearchFrag;
import kr.co.quaderen.activity.SetupPopup;
import kr.co.quaderen.activity.SingleCategoryFrag;
import kr.co.quaderen.activity.StoreFrag;
import kr.co.quaderen.activity.ViewerPage;
import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.assist.MainService;
import kr.co.quaderen.billing.BillingService;
import kr.co.quaderen.billing_v3.IabHelper;
import kr.co.quaderen.ctrl.MBookViewerManager;
import kr.co.quaderen.ctrl.SectionStatisticsManager;
import kr.co.quaderen.ctrl.ThumbnailManager;
import kr.co.quaderen.data.BookThumbData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.CategoryFolderData;
import kr.co.quaderen.db.DBManager;
import kr.co.quaderen.seoulselection.R;

/**
 * Process-wide static state shared by the screens and the service. Every field is public and
 * mutable, so a value is whatever the last writer left. Only initialize is synchronized. Defaults
 * are set once at class load, in the order written.
 */
public class DataWarehouse {

	/////////////////////////////////////////// 공용 항목 /////////////////////////////////////////////
	
	public static boolean mUseZoom25 = true;				// 화면 확대시 2.5배 확대가 가능 여부
	public static boolean mUseZoom2 = true;					// 화면 확대시 2배 확대 사용 여부
	public static boolean mUseBadge = false;				// 배지 사용 여부
	public static boolean mUseDubug = true;					// 디버그 사용 여부
	public static boolean UseBackStackForBackKey = false;	// 뒤로 가기 버튼을 누른 경우 클래스 정보 모두 삭제 여부
	public static boolean UseInAppMapping = false;			// InAppBilling시 ProductID 매핑처리 여부
	public static boolean UseFirstLaunchDeleteBook = false;// 최초 실행 또는 업그레이드 실행에 의한 재 설치후 이전 lock 파일들을 삭제할것인가에 대한 값
	public static boolean mDivShareBtn = true;				// 도서열람화면에서 Share 버튼 종류에 대한 처리
	public static boolean UseShareServer = true;		    // 도서열람에서 Share 버튼의 페이스북과 트위터를 미사용할 경우 메일, 친구추천 처리를 서버 쉐어를 통해서 처리할 것인가에 대한 플래깅
	public static boolean isHorizontalBook = false;			// 디바이스가 테블릿일때 컨텐츠의 내용을 가로 컨텐츠로 보여줄 것인가에 대한 여부
	public static boolean isSensor = false;					// 디바이스 센서를 사용할 것인가에 대한 처리
	public static boolean mOwend_subs = false;				// 정기구독 상품 구매 여부
	public static Consts.enmSubsType mSubs_type = Consts.enmSubsType.monthly;
	public static String mSubs_date = "";

	public static boolean mUseSubscription = false;			// 정기구독 사용 여부
	public static boolean mNot_Use_MonthlySubs = false;

	public static boolean mUseEvent = false;				// 내부적으로 관리하는 이벤트 사용여부
	public static String mEvent_date_start = "2014-06-19 00:00:01";
	public static String mEvent_date_end = "2014-06-22 23:59:59";
	public static String mEvent_Sub_monthly = "monthly_event";
	public static String mEvent_Sub_annual = "annual_event";

	/**
	 * mainCtx must be set before initialize or startPushAlarmService runs, because both build
	 * Intents and fetch system services from it.
	 */
	public static Context mainCtx = null;					// 글로벌하게 사용하는 Context
	public static Context mainActCtx = null;				// 메인 Activity의 Context
	/**
	 * Each handler below stays null until its owner assigns it, and initialize fills none of them,
	 * so senders have to check for null.
	 */
	public static MainService.MainServiceHandler mHandlerMainService = null;
	public static MainActivity.MainActivityMessageHandler mHandlerMainActivity = null;
	public static MainFrag.MainFragMessageHandler mHandlerMainFrag = null;
	public static StoreFrag.StoreFragMessageHandler mHandlerStoreFrag = null;
	public static SearchFrag.SearchFragMessageHandler mHandlerSearchFrag = null;
	public static MyLibraryFrag.MyLibraryFragMessageHandler mHandlerMyLibraryFrag = null;
	public static SingleCategoryFrag.SingleCategoryFragMessageHandler mHandlerSingleCategoryFrag = null;
	public static DetailPopup.DetailPopupMessageHandler mHandlerDetailPopup = null;
	public static IntroPage.IntroMessageHandler introMessageHandler = null;
	public static ViewerPage.ViewerPageMessageHandler viewerPageHandler = null;
	public static ViewerV2S01.ViewerV2S01MessageHandler mHandleViewerVersion2 = null;
	public static LoginPopup.LoginPopupMessageHandler loginPopupMessageHandler = null;
	public static SetupPopup.SetupPopupMessageHandler mHandlerSetupPopup = null;
	public static CoverMoviePage.CoverMoviePageMessageHandler coverMoviePageMessageHandler = null;
	public static ProgressPopup.ProgressPopupMessageHandler progressPopupMessageHandler = null;
	public static ThumbnailManager.ThumbnailManagerMessageHandler mHandlerThumbnailManager = null;

	public static DBManager dbMng = null;
	public static SingleCategoryFrag scFrag = null; 

	public static int mnDpi = 0;							// Android Device의 Density 값
	public static int mVCount = 0;
	public static int mItemSize = 0;
	public static int mStoreItemSize = 0;
	public static int mMyLibraryItemSize = 0;
	public static int mnProgressLen = 0;
	public static int mnPortraitWidth = 0;
	public static int mnPortraitHeight = 0;

	public static Consts.enmCoverMovieState mDisplayCoverMovie = Consts.enmCoverMovieState.cover_movie_state_none;

	public static int mnMainMorePosition = -1;

	public static String mStrUserId = "";					// Login Id
	public static String mStrBookFolderID = "";				// 도서관 폴더 명칭
	public static String mStrStopBookId = "";				// 도서 다운로드 취소를 위한 파일 명칭

	public static String mStrUserNumber = "";
	
	/////////////////////////////////////////// M-Book 관련 /////////////////////////////////////////

	public static String mStrFlushMBookId = "";							// unzip 후 flush를 위한 mbook ID
	public static String mStrMBookLibraryTitle = "";					// 맞춤컨텐츠의 내부 FILE명 (타이틀명)
	public static String mStrMBookLibraryFolderId = "";					// 맞춤컨텐츠 서비스 ID
	public static String mStrHarmonyPlusMBookId = "";					// Harmony Plus MBook Id
	public static String mStrMBookLibraryServerUrl = "";				// 맞춤컨텐츠의 서버 Url

	public static Consts.enmMainFrag mFragIndex = Consts.enmMainFrag.frag_none;		// 현재 Fragment 표시 정보
	/**
	 * initialize never allocates these lists. Each stays null until something assigns it, and
	 * readers must allow for that.
	 */
	public static ArrayList<String> mAryAdUrls = null;					// 동적 광고의 백그라운드 다운로드를 위한 URL 정보
	public static ArrayList<String> mAryAdFiles = null;					// 서버 광고의 목록을 구성하기 위해(로컬 광고시에는 사용하지 않음)
	public static ArrayList<String> mAryMbookFolder = null;				// 도서의 추가 다운로드를 막기 위해 메모리에 다운로드 여부를 설정하는 정보
	public static ArrayList<BooksData> mAryBooksData = null;			// 도서의 삭제, 추가등의 정보를 관리하는 정보(초기데이터는 1회 모든 가능한 도서의 정보를 포함하도록 수행)
	public static ArrayList<BooksData> mAryRECOMMANDBooksData = null;	// 도서의 추가, 삭제에 따라서 표시되는 정보들을 관리(처리 시간 및 작업수를 감소)
	public static ArrayList<BooksData> mAryBESTBooksData = null;		// 도서의 추가, 삭제에 따라서 표시되는 정보들을 관리(처리 시간 및 작업수를 감소)
	public static ArrayList<BooksData> mAryNEWBooksData = null;			// 도서의 추가, 삭제에 따라서 표시되는 정보들을 관리(처리 시간 및 작업수를 감소)
	public static ArrayList<BookThumbData> mAryThumbData = null;

	///////////////////////////////////////////// Global 관련 ////////////////////////////////////////

	public static ArrayList<CategoryFolderData> mAryCategoryFolderData = null;		// Global Category 버전에서의 내부 카테고리 목록

	///////////////////////////////////////////// Service 관련 ///////////////////////////////////////

	public static PendingIntent alarmIntent = null;					// 푸시 타이머 재시작을 위한 Alarm Intent
	public static AlarmManager alarmManager = null;					// 푸시 타이머 재시작을 위한 Alarm

	public static PendingIntent sectionIntent = null;				// Section Statistics 서비스를 시작해주는 Alarm Intent
	public static AlarmManager sectionAlarmManager = null;			// Section Statistics 서비스를 시작해주는 Alarm 

	public static SectionStatisticsManager sectionManager = null;	// Section Statistics 관리자

	public static MBookViewerManager mMBookViewerManager = null;	// M-Book Library의 MBook Viewer 관련 Lock Manager

	//////////////////////////////////////////// 이미지 다운로드 관련 //////////////////////////////////

	public static ImageDownloader mImageDownloader = null;				

	/////////////////////////////////////////////// 화면 표시 정보 ///////////////////////////////////

	public static boolean mIsTablet = false;						// Tablet 디바이스 여부

	///////////////////////////////////////////////// 기타 ///////////////////////////////////////////

	public static boolean initIntroData = false;					// Intro 동작 종료 여부
	public static boolean mListSortAsc = false;						// 카테고리 보기 방향	
	public static boolean mInitDirection = false;					// 화면 회전 후 RecyclerView의 갯수 변경에 따른 위치 저장을 위해, 컨텐츠 목록을 받아 올 때마다 초기화 하기 위해서
	public static boolean mblnNotiMessage = false;
	public static boolean mStopAllMBookDownload = false;			// M-Book 컨텐츠의 다운로드 전체 취소 여부에 대한 플래깅
	public static boolean mNotConnectedMBookServer = false;			// M-Book 서버의 연결에 문제가 있었던 경우도 통신에 관려된 구간에 대한 최적화 수행하기 위한 정보
	public static boolean mInitializingMBookTester = false;			// M-Book Tester 초기화 진행 중
	public static boolean mIsHarmonyPlusMBookLibrary = false;		// HarmonyPlus MBookLibary 여부
	public static boolean mIsMBookTesterServerList = false;			// 서버 목록 보기버튼을 추가해야 하는가?
	public static boolean mIsSendSectionStatistics = false;			// 섹션 통계 데이터 전송 중

	////////////////////////////////////////////// MBook 동영상 플레이 구간 설정 /////////////////////////
	public static boolean mVideoOnTop_Tablet = false;
	public static boolean mVideoOnTop_Phone = false;
	//////////////////////////////////////////////////////////////////////////////////////////////////

	public static boolean mUseGoToPageHistory = false;						// GoToPage history 사용 시 true

	///////////////////////////////////////////// 하드웨어 관련 /////////////////////////////////////
	public static int mMaxTextureSize = 0;									// 최대 텍스처 크기

	/////////////////////////////////////////// B2B 관련 ///////////////////////////////////////////

	public static Consts.enmAppConcept mAppConcept = Consts.enmAppConcept.concept_mbooktester;
	public static Consts.enmPremiumConcept mPremiumConcept = Consts.enmPremiumConcept.concept_sub_store;
	public static Consts.enmDownloadTextConcept mDownTextConcept = Consts.enmDownloadTextConcept.concept_none;
	/////////////////////////////////////////// Path 관련 //////////////////////////////////////////

	public static String mStrIFilter = "ApkTemplate_AppId";
	/**
	 * These filters are null until assigned, and initialize uses them as Intent actions. The
	 * reload-timer and statistics filters must differ from each other. Both PendingIntents use the
	 * same component and request code 0, so only the action keeps them from matching as one
	 * PendingIntent.
	 */
	public static String mStrIFilterAnimationSound;						// 애니메이션 사운드 Intent Filter
	public static String mStrIFilterReloadPushTimer;					// 푸시 타이머 재시작 Intent Filter
	public static String mStrIFilterSectionStatistics;					// Section Statistics Intent Filter
	public static String mStrLogTag = "ApkTemplate_AppId";
	public static String mStrMBookListFolderID = "ApkTemplate_FolderId";
	public static String mStrStorageFolderName = "/.quaderen_ApkTemplate";
	public static String mStrStandAloneContentVersion = "1";

	public static String mEncryptionKey = "YOUR_32_CHAR_ENCRYPTION_KEY_HERE";

	/////////////////////////////////////////// UI 변화 ////////////////////////////////////////////

	public static Consts.enmAppCategoryConcept mAppCategoryConcept = Consts.enmAppCategoryConcept.concept_standard;
	public static Consts.enmToolbarLBtnConcept mToolbarLBConcept = Consts.enmToolbarLBtnConcept.lb_login_server;
	public static Consts.enmToolbarTitleConcept mToolbarTitleConcept = Consts.enmToolbarTitleConcept.title_text;
	public static Consts.enmToobarRBtnConcept mToolbarRBConcept = Consts.enmToobarRBtnConcept.rb_delete;


	public static int mIconName = R.drawable.ic_launcher_apktemplate_service;					// 아이콘 명
	public static boolean mUseNoti = false;						// 노티피케이션 사용여부
	public static boolean mTestNoti = false;
	public static String mStrPushID = "ApkTemplate_PushId";		// Push ID

	///////////////////////////////////// 노티피케이션 관련 ////////////////////////////////////////

	public static Notification notification = null;
	public static RemoteViews notificationView = null;
	public static NotificationManager notificationManager = null;

	/////////////////////////////////////////// 구매 관련 ////////////////////////////////////////////

	public static boolean mUseBackgroundDownload = true;		// 구매 후바로 다운로드 버튼 추가 여부	 
	public static boolean mUseLocalAD = false;					// 로컬 광고 사용 여부(InApp구매를 하지 않는 경우)
	public static boolean mUseServerAD = true;					// 서버 광고 사용 여부(InApp구매를 하지 않는 경우
	public static boolean mUseBilling = false;					// InApp Purchase의 사용 여부
	public static String mStrBase64PublicKey = "ApkTemplate_Base64Key";

	public static long mPurchaseTime = 0;
	public static String mOrderId = "";
	public static String mProductId = "";
	public static BillingService mBillingService = null;		// InApp 구매시 구매 방식 처리를 위한 Service
	public static String mDeveloperPayload = "";
	public static String mStrPurchaseTestId = "";
	public static String mStrAllPurchaseTestId = "";
	public static InAppMapper mMappingObj = null;
	public static HashMap<String, String > mInAppPrice = null;
	// Version3 구조체 추가
	public static IabHelper mBillingHelper = null;
	public static Consts.PurchaseState mPurchaseState = Consts.PurchaseState.PURCHASED;
	
	public static boolean mUseHarmonyPlus = false;										// 하모니플러스 사용 여부
	public static boolean mUseSectionStatistics = false;
	public static boolean mUseTestSectionStatistics = false;
	public static boolean mUseNewUserStatistics = false;								// 신규 사용자 통계 사용 여부
	public static String mStrStatisticsVersion = "31";
	public static int mnDBVersion = 6;				// DB Version
	public static String mStrDBName = "ApkTemplate_DBName.db";

	/////////////////////////////////////////// 팝업 표시 관련 ////////////////////////////////////////

	public static boolean mUsePopupUserText = false;
	public static boolean mUsePopupViewerVersionText = true;
	public static boolean mUsePopupUserTextMBookVersion = true;
	public static boolean mUsePopupCorporation = true;
	public static boolean mUseHomepage = false;

	/////////////////////////////////////////// 텍스트 색상 관련 ////////////////////////////////////////

	public static int mnColorWhite = R.color.text_color_white;
	public static int mnColorWhite_e0e0e0 = R.color.text_color_e0e0e0;
	public static int mnColorGray = R.color.text_color_gray;
	public static int mnColorGoldyellow = R.color.text_color_f0d787;
	public static int mnColorBlack = R.color.text_color_black;
	public static int mnColorGreen_95b921 = R.color.text_color_59b921;

	/////////////////////////////////////////// Store 화면 관련 ////////////////////////////////////////

	public static int mnStoreFragColorButton = DataWarehouse.mnColorWhite;
	public static int mnStoreFragColorDescription = DataWarehouse.mnColorWhite_e0e0e0;
	public static int mnStoreFragDescriptionViewColorTitle = DataWarehouse.mnColorGreen_95b921;
	public static int mnStoreFragDescriptionViewColorDescription = DataWarehouse.mnColorWhite_e0e0e0;
	public static Consts.enmStoreLoadConcept mStoreFragLoadConcept = Consts.enmStoreLoadConcept.none;

	/////////////////////////////////////////// Single Category 화면 관련 //////////////////////////////

	public static boolean mUseSincleCategoryPrice = true;
	public static boolean mUseMyLibraryInSingleCategory = true;
	// 한 줄에 표시되는 항목 수 (방향, 디바이스별)
	public static int mnItemSizeOfLinePortraitTable = 2;
	public static int mnItemSizeOfLinePortraitPhone = 1;
	public static int mnItemSizeOfLineLandscapeTable = 3;
	public static int mnItemSizeOfLineLandscapePhone = 2;
	/**
	 * Copied once from the color fields above. The same ordering rule as the store colors applies.
	 */
	public static int mnSingleCategoryFragColorTitle = DataWarehouse.mnColorWhite;
	public static int mnSingleCategoryFragColorDescription = DataWarehouse.mnColorWhite;
	public static int mnSingleCategoryFragColorIssueDate = DataWarehouse.mnColorWhite;
	public static int mnSingleCategoryFragColorPrice = DataWarehouse.mnColorWhite;
	public static Consts.enmSCFLayoutConcept mSCFLayoutConcept = Consts.enmSCFLayoutConcept.layout_concept_none;
	public static Consts.enmSCFLayoutItemConcept mSCFItemConcept = Consts.enmSCFLayoutItemConcept.item_concept_white;
	public static Consts.enmSCFLoadConcept mSCFLoadConceptDefault = Consts.enmSCFLoadConcept.concept_mbooktester;
	public static Consts.enmSCFLoadConcept mSCFLoadConceptReal = Consts.enmSCFLoadConcept.concept_mbooktester;

	/////////////////////////////////////////// 상세 팝업 관련 ////////////////////////////////////////

	public static boolean mUseDetailPopupAuthor = false;
	public static boolean mUseDetailPopupPublisher = false;
	public static boolean mUseDetailPopupIssueDate = true;
	public static boolean mUseDetailPopupPrice = true;
	/**
	 * Copied once from the color fields above. The same ordering rule applies.
	 */
	public static int mnDetailPopupColorTitle = DataWarehouse.mnColorWhite;
	public static int mnDetailPopupColorAuthor = DataWarehouse.mnColorWhite;
	public static int mnDetailPopupColorPublisher = DataWarehouse.mnColorWhite;
	public static int mnDetailPopupColorDescription = DataWarehouse.mnColorWhite;
	public static int mnDetailPopupColorIssueDate = DataWarehouse.mnColorWhite;
	public static int mnDetailPopupColorPrice = DataWarehouse.mnColorWhite;

	/////////////////////////////////////////// 상세 커버 관련 ////////////////////////////////////////

	public static boolean mUseDetailCoverAuthor = false;
	public static boolean mUseDetailCoverPublisher = true;
	public static boolean mUseDetailCoverIssueDate = true;
	public static boolean mUseDetailCoverPrice = true;
	/**
	 * Copied once from the color fields above. The same ordering rule applies.
	 */
	public static int mnDetailCoverColorTitle = DataWarehouse.mnColorWhite;
	public static int mnDetailCoverColorAuthor = DataWarehouse.mnColorWhite;
	public static int mnDetailCoverColorPublisher = DataWarehouse.mnColorWhite;
	public static int mnDetailCoverColorDescription = DataWarehouse.mnColorWhite;
	public static int mnDetailCoverColorIssueDate = DataWarehouse.mnColorWhite;
	public static int mnDetailCoverColorPrice = DataWarehouse.mnColorWhite;

	/////////////////////////////////////////// 로그인 관련 ////////////////////////////////////////

	public static boolean mUseLogin = true;
	public static boolean mUserLogin = false;
	public static boolean mFreeLogin = true;
	public static boolean mViewLogin = false;
	public static boolean mUseUserBookList = true;
	public static boolean mUseCreateAccount = true;
	// 로그인이 필요한 경우로 CurrentUser를 사용할때(도서다운로드시 userId를 사용하여야 할 때)
	public static boolean mUseCurrentUser = false;
	public static boolean mAskLoginWhenStart = false;
	public static Consts.enmAutoLoginConcept mAutoLoginConcept = Consts.enmAutoLoginConcept.auto_login_always;
	public static Consts.enmLoginLayoutConcept mLoginLayoutConcpet = Consts.enmLoginLayoutConcept.concept5;

	/////////////////////////////////////////// 컨텐츠 표시 관련 ////////////////////////////////////////

	public static boolean mUseMultiContent = false;				// 온라인 컨텐츠와 맞춤 컨텐츠를 한번에 표시할 경우 
	public static boolean mUsePreviewMBook = true;				// 하모니플러스의 맞춤컨텐츠를 미리보기용으로 등록해서 사용할 경우
	public static boolean mUseDynamicMylibrary = true;			// MyLibrary fragment 탭에서의 MyLibrary가 갱신되는가에 대한 정보
	public static boolean mUseCategoryMultiColor = false;		// CategoryTab시 색상을 바꾸고자 하는가에 대한 정보	

	///////////////////////////////////////// Setup 관련 ////////////////////////////////////////

	public static boolean mUseSetupChangePwd = true;			// Setup 비밀번호 변경 버튼 노출 여부
	public static boolean mUseSetupAccountDel = true;			// Setup 계정 삭제 버튼 노출 여부
	public static boolean mUseSetupLogOut = true;				// Setup 로그아웃 버튼 노출 여부

	///////////////////////////////////////// 검색 관련 //////////////////////////////////////////

	public static boolean mUseMainFragSearchToolbar = true;
	public static boolean mUseStoreFragSearchToolbar = true;
	public static boolean mUseSearchFragSearchToolbar = true;
	public static boolean mUseMyLibraryFragSearchToolbar = false;
	public static boolean mHideSearchToolbar = false;			// 기본 Toolbar 숨김 여부
	public static int mSearchPart = 0;
	public static int mSearchStart = 0;
	public static int mSearchItemSize = 0;
	public static int mSearchBookCount = 0;
	public static String mStrSearchString = "";
	public static String mStrSearchFolder = "";
	public static Consts.enmSearchList mSearchTitleList = Consts.enmSearchList.search_title_author;

	public static boolean mUseViewerVersion2 = true;			// 뷰어의 동작 판단(false인 경우는 IntroPage에서만 사용하도록 하기 위함)

	/////////////////////////////////////////// Harmony 관련 ////////////////////////////////////////
	
	public static boolean mUseMultiCategoryUseMain = false;		// 현재 Main의 Category Tab이 Category별로 분류가 바뀌고자 하는가에 대한 정보

	/////////////////////////////////////////// 로그 기록 관련 //////////////////////////////////////

	public static boolean mUseFileLog = false;
	/**
	 * Stored as the enum's ordinal, so reordering PrintLog.enmLogLevel changes the effective level
	 * without touching this line.
	 */
	public static int mnLogLevel = PrintLog.enmLogLevel.log_level_5.ordinal();
	public static int mnLogPart = 4159;
	public static Consts.enmPageState mPageState = Consts.enmPageState.page_state_none;			// 현재 보여지는 페이지의 정보

	//////////////////////////////////////////// 항목 초기화 /////////////////////////////////////////// 

	public static void startPushAlarmService() {
		// Created only once. Whichever of startPushAlarmService or initialize runs first builds
		// it, and both reuse it afterwards.
		if(alarmIntent == null) {
			Intent in = new Intent(mainCtx, MainService.class);
			in.setAction(mStrIFilterReloadPushTimer);
			
			// With flags 0, an existing matching PendingIntent is returned as it is rather than
			// rebuilt.
			alarmIntent = PendingIntent.getService(mainCtx, 0, in, 0);
		}
		
		if(alarmManager == null) {
			alarmManager = (AlarmManager)mainCtx.getSystemService(Context.ALARM_SERVICE);
		}
		
		// Noti 사용시에만 알람 동작하도록
		/////////////////////////////////////////////////////////////////
		if(DataWarehouse.mUseNoti) {
			// AlarmManager.set is one-shot and replaces any alarm pending for the same
			// PendingIntent. Repeated calls therefore push the wake-up to 10000 ms after the
			// latest call instead of stacking alarms. Unlike initialize, this arms the alarm on
			// every call while mUseNoti is true.
			alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + (10000), alarmIntent);
		}
	}

	/**
	 * Lazily creates the shared system objects, each only while it is still null, so repeated
	 * calls keep the first instances. The lock is on DataWarehouse.class, and
	 * startPushAlarmService does not take it. mainCtx and both intent filter strings must be set
	 * before this runs.
	 */
	public synchronized static void initialize() throws Exception {
		CommonUse.printLog("D", "[DataWarehouse] initialize");

		CommonUse.getPortraitWidth(DataWarehouse.mainCtx); // 폰 크기가 변경후에 재실행될 때, 재계산 해주기 위한 타이밍

		if(alarmIntent == null) {
			Intent in = new Intent(mainCtx, MainService.class);
			in.setAction(mStrIFilterReloadPushTimer);

			alarmIntent = PendingIntent.getService(mainCtx, 0, in, 0);
		}    	

		if(alarmManager == null) {
			alarmManager = (AlarmManager)mainCtx.getSystemService(Context.ALARM_SERVICE);
			// Armed only when alarmManager is first created here. A later call to initialize does
			// not re-arm the push alarm.
			if(DataWarehouse.mUseNoti) {
				alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10000, alarmIntent);
			}
		}

		if(sectionIntent == null) {
			Intent in = new Intent(mainCtx, MainService.class);
			in.setAction(mStrIFilterSectionStatistics);

			// Uses the same component and request code 0 as alarmIntent. Only the action set above
			// separates the two.
			sectionIntent = PendingIntent.getService(mainCtx, 0, in, 0);
		}    	

		if(sectionAlarmManager == null) {
			sectionAlarmManager = (AlarmManager)mainCtx.getSystemService(Context.ALARM_SERVICE);
			
			if(DataWarehouse.mUseSectionStatistics){
				// Uses the same one-shot 10 second delay as the push alarm, and is likewise armed
				// only when sectionAlarmManager is first created.
				sectionAlarmManager.set(AlarmManager.RTC_WAKEUP,
						System.currentTimeMillis() + 10000, sectionIntent);
			}
		}

		if(notificationManager == null) {
			notificationManager = (NotificationManager)mainCtx.getSystemService(Context.NOTIFICATION_SERVICE); 
		}

		if(notificationView == null) {
			notificationView = new RemoteViews(mainCtx.getPackageName(), R.layout.notification);
		}

		if(notification == null) {
			Intent _intent = new Intent(mainCtx, MainActivity.class);
			// The launcher category, ACTION_MAIN and RESET_TASK_IF_NEEDED make a tap act like the
			// launcher icon, bringing an existing task forward. NEW_TASK is needed because the
			// activity is started from outside any activity context.
			_intent.addCategory(Intent.CATEGORY_LAUNCHER);
			_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
					Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			_intent.setAction(Intent.ACTION_MAIN);    		

			// FLAG_UPDATE_CURRENT keeps a matching PendingIntent but replaces its extras with this
			// Intent's.
			PendingIntent pi = PendingIntent.getActivity(mainCtx, 0, _intent, PendingIntent.FLAG_UPDATE_CURRENT);    		
			notification = new Notification(mIconName, mainCtx.getString(R.string.app_name), System.currentTimeMillis());
			// notificationView must already exist when this runs, which is why its block comes
			// first.
			notification.contentView = notificationView;
			notification.contentIntent = pi;    		
		}

		if(sectionManager == null) {
			sectionManager = SectionStatisticsManager.getInstance();
		}

		if(mImageDownloader == null) {
			mImageDownloader = ImageDownloader.getInstance();
		}

		if(mMBookViewerManager == null) {
			mMBookViewerManager = new MBookViewerManager();
		}

		CommonUse.getLibraryItemSize(mainCtx);
		// Reads mIsTablet as it stands when initialize runs: 2 on a tablet, 1 otherwise. If
		// mIsTablet changes later, these sizes keep the old value until initialize runs again.
		mStoreItemSize = mIsTablet ? 2 : 1;
		mSearchItemSize = mIsTablet ? 2 : 1;

		CommonUse.printLog("D", "[DataWarehouse] initialize [mIsTablet=" + mIsTablet + "][mnDpi=" + mnDpi + "][mItemSize=" + mItemSize + "][mnPortraitWidth=" + mnPortraitWidth + "][mnPortraitHeight=" + mnPortraitHeight + "]");
	}
}
