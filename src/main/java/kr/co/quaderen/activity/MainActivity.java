package kr.co.quaderen.activity;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.quaderen.custom.InAppMapper;
import com.quaderen.xml.ParseConfigXmlTask;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

import kr.co.quaderen.assist.MainService;
import kr.co.quaderen.assist.QuaderenFragment;
import kr.co.quaderen.assist.QuaderenFragmentActivity;
import kr.co.quaderen.billing.BillingService;
import kr.co.quaderen.billing.PurchaseObserver;
import kr.co.quaderen.billing.ResponseHandler;
import kr.co.quaderen.billing_v3.IabHelper;
import kr.co.quaderen.billing_v3.IabResult;
import kr.co.quaderen.billing_v3.Inventory;
import kr.co.quaderen.billing_v3.Purchase;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.Consts.PurchaseState;
import kr.co.quaderen.common.Consts.enmAppCategoryConcept;
import kr.co.quaderen.common.Consts.enmAppConcept;
import kr.co.quaderen.common.Consts.enmMainFrag;
import kr.co.quaderen.common.Consts.enmPremiumConcept;
import kr.co.quaderen.common.Consts.enmRefreshFlag;
import kr.co.quaderen.common.Consts.enmSCFLayoutItemConcept;
import kr.co.quaderen.common.Consts.enmSCFLoadConcept;
import kr.co.quaderen.common.Consts.enmSubsType;
import kr.co.quaderen.common.Consts.enmTaskIndex;
import kr.co.quaderen.common.Consts.enmTaskRetValue;
import kr.co.quaderen.common.Consts.enmToobarRBtnConcept;
import kr.co.quaderen.common.Consts.enmToolbarLBtnState;
import kr.co.quaderen.common.Consts.enmToolbarRBtnState;
import kr.co.quaderen.common.Consts.enmToolbarTitleConcept;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.ctrl.DisplayMessageManager;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.MBookViewerManager;
import kr.co.quaderen.ctrl.SDDownloadedBookManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.ctrl.ToastMessageManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.BooksData.enmDownState;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.NotificationData;
import kr.co.quaderen.data.Y2BooksQueryData;
import kr.co.quaderen.db.DBManager;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;

/**
 * Application을 관리하는 중심이 되는 클래스입니다. 
 * 메인 화면을 만들고 각종 Menu Bar등을 관리합니다.
 */
public class MainActivity extends QuaderenFragmentActivity implements View.OnClickListener {
	/**
	 * The values match the dialog ids that onCreateDialog builds: 0 is a plain message box and 1
	 * is a message box whose OK button dismisses it explicitly.
	 */
	public static final int ID_COMMONLY_MSG							= 0;
	public static final int ID_NOTIFICATION_MSG						= 1;		

	SharedPreferences pref;
	/**
	 * loadStoreFrag sets this to true. From then on the login, logout and server buttons refuse to
	 * act while MBookDownloadManager reports a download in progress, and show
	 * msg_block_when_downloading instead.
	 */
	private boolean mIsStorePageLeastOnceVisit								= false;	// 서점 페이지를 한번이라도 방문 했는지 유무. (다운로드 시작 했었는지)
	/**
	 * Set when the viewer returns VIEWER_PAGE_MBOOK_LIBRARY_RES with CONTENT_TYPE_MYBOOKS. When it
	 * is true, pressing back from the my-library screen returns to the none fragment instead of
	 * reloading the single-category list.
	 */
	private boolean mIsHarmonyPlusMyLibrary									= false;	// 하모니 플러스 , 마이머라이브러리에 들어가 있는지 유무 (플러스 서비스일 경우)
	/**
	 * Set to true when fragments are first created and back to false for the viewer and standalone
	 * concepts. onResume reads it to decide whether to check the notification DB and pop up the
	 * latest push message.
	 */
	private boolean mIsShowPushMessage										= false;	// 푸시메시지 화면 보여줄 것인지 유무
	/**
	 * Created by ACT_MAIN_CREATE_DIALOG and dismissed by ACT_MAIN_CLOSE_DIALOG, so a close message
	 * expects a create message to have come first.
	 */
	private MainDialogFragment mDialogFrg;
		
	// menubar button
	private Button mImgBtnRight1											= null;
	/**
	 * Each of the three right-hand buttons carries an enmToolbarRBtnState in its tag.
	 * setTitleButton writes the tag and text, and onClick passes the tag to
	 * onClickTitleRButtonEvent, so the same button can act as login, setup, logout and so on.
	 */
	private Button mImgBtnRight2											= null;
	private Button mImgBtnRight3											= null;
	private Button mBtnSubs													= null;				//구독
	private ImageButton mBtnCoupon = null;
	/**
	 * Looked up only when the white layout is in use; with the other layout it stays null.
	 */
	private ToggleButton mBtnDelete											= null;
	private ImageButton mImgBtnRefresh;
	private ImageButton mImgBtnCategory;
	private ImageView mImgViewTitle;
	/**
	 * The local and server toggles behave as a radio pair, and the login toggle beside them is
	 * shown only while server is checked. initTitleButton sets their tags to enmToolbarLBtnState
	 * values, and onClickTitleLButtonEvent uses those tags to dispatch clicks.
	 */
	private ToggleButton mLBtnLocal;
	private ToggleButton mLBtnServer;
	private ToggleButton mLBtnLogin;
	private TextView mTextViewTitle;

	/**
	 * A single spinner dialog, created once in initVariable and reused by showProgress for every
	 * show and hide request.
	 */
	private ProgressDialog mPrgNoti											= null;
	private AlertDialog mNotiDlg											= null;
	
	// fragment manager
	private FragmentManager mFragMng										= null;
	/**
	 * Replaced for each fragment switch. Every load*Frag method begins, fills and commits its own
	 * transaction at once, so no transaction is held open between calls.
	 */
	private FragmentTransaction mFragTra									= null;
	
	/**
	 * One instance serves as the callback for the four managers (all registered under the key
	 * "MainActivity"), for IabHelper setup, inventory and purchase, and for
	 * CommonUse.loadingMBook. onDestroy removes it under the same key and sets it to null.
	 */
	private MainActivityEventListener mEventListener						= null;
	/**
	 * Kept in a field because onPostexcute_configTask may run later, after the async config parse,
	 * and must still know whether the activity is being restored, in which case it creates no
	 * fragments.
	 */
	private Bundle msavedInstanceState										= null;


	// Billing
	private KBooksPurchaseObserver mKBooksPurchaseObserver;
	/**
	 * Filled by handler case 8450 and read when a legacy purchase completes, to build the
	 * download-confirm URL.
	 */
	private String mStrBookPrice;
	/**
	 * Text read by onCreateDialog for dialog ids 0 and 1. A managed dialog keeps the message it
	 * was built with, so callers set this field and then call removeDialog(0) before showDialog(0)
	 * to force a rebuild with the new text.
	 */
	private String mStrMsg;
	
	private RelativeLayout menubar											= null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Steps run in order inside one try. If any step throws, the rest are skipped, but
		// super.onCreate at the end still runs because it sits outside the try.
		CommonUse.printLog("D", "onCreate");
		try {
			// Portrait is only the starting orientation. onPostexcute_configTask may change it to
			// sensor or landscape for the white layout.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);

			CommonUse.printInit(this);		// 프로그램 로그 프린트 설정 값 읽어들여오기
			initVariable(this);				// 기본 변수 셋팅
			CommonUse.getPortraitWidth(this);	// Device Width
			CommonUse.isTablet(this);		// isTablet check
			
			// Stores the per-app memory class in Consts.mRAMSize before anything else is loaded.
			checkRAM();
			
			// On SDK levels above 9, StrictMode is set to permitAll so that disk and network calls
			// made on the main thread are not flagged.
			if(android.os.Build.VERSION.SDK_INT > 9) {
				StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
				StrictMode.setThreadPolicy(policy);		 		
			}
			CommonUse.printLog("D", "onCreate [mIsTablet=" + DataWarehouse.mIsTablet + "]");
			
			// Set up before the support check, so the downloaded-book manager exists even on the
			// early-exit path.
			SDDownloadedBookManager.newInstance(getBaseContext());
			
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// On an unsupported device, super.onCreate must still run before returning, because an
			// Activity that skips it fails with SuperNotCalledException. finishApp then closes the
			// app, either at once or after asking.
			if(!CommonUse.isSupportCheck()){
				Toast.makeText(this, R.string.msg_not_support, 2000).show();
				super.onCreate(savedInstanceState);
				finishApp();
				return;
			}

			// Cleared on every create. DataWarehouse is static, so values left from an earlier
			// activity instance would otherwise carry over.
			DataWarehouse.mInitDirection = false;
			msavedInstanceState = savedInstanceState;
			// A fresh price map on each create replaces any prices cached by a previous instance.
			DataWarehouse.mInAppPrice = new HashMap<>();
			CommonUse.printLogD( "create mInAppPrice");

			// config 체크
			checkConfig();
			
		} catch (Exception e) {
			CommonUse.print(e);
		}
		// Runs last, whether the setup above finished or threw.
		super.onCreate(savedInstanceState);
	}
			
	/**********************************************************************************
	 * @Name			: checkConfig 
	 * @Description		: assets 의 config 파일이 있으면 파싱, 없으면 바로 onPostexcute_configTask 실행 
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/		
		public void checkConfig(){
			// Lists the asset root and looks for an exact "config.xml" entry. If found, its stream
			// goes to ParseConfigXmlTask and the loop stops at the first match; if not,
			// onPostexcute_configTask runs right away on this thread. If listing or opening
			// throws, the exception is only printed and neither path runs, so no content view is
			// set.
			try {
				final String CONFIG_ASSET  = "config.xml" ; 
				
				String mList[] = getResources().getAssets().list(""); 
				boolean isexist_config = false;
				for(int i =0 ;i <  mList.length ; i++){
					
					if(mList[i].equals(CONFIG_ASSET)){
						CommonUse.printLogD("found config.xml : "+mList[i] );
						InputStream is_config_xml = getResources().getAssets().open(CONFIG_ASSET); 
						isexist_config = true;
						
						// config 파싱 
						new ParseConfigXmlTask(MainActivity.this).execute( new InputStream[] {is_config_xml});
						break;
					}
				}
				
				if( isexist_config == false){
					CommonUse.printLogD("not found config.xml : "+mList.toString() );
					onPostexcute_configTask();
				}
			

			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}		
		
	/**********************************************************************************
	 * @Name			: onPostexcute_configTask 
	 * @Description		: checkConfig() 이후 실행이되는 서비스 구분 실행 및 Activity UI 설정 코드
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/			
	public void onPostexcute_configTask(){
		
		// Ensures the app storage folder exists before any book path under
		// CommonUse.getAppStorgeFolderPath() is used below.
		CommonUse.makeAppFolder();
		//layout select
		if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)	{
			
			setContentView(R.layout.main_activity_white);
			
			// Orientation precedence for the white layout: isSensor wins, then isHorizontalBook
			// gives landscape, and portrait is the fallback.
			if(DataWarehouse.isSensor){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}else if(DataWarehouse.isHorizontalBook){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			}
			// white et 전용 
			DataWarehouse.mnDetailPopupColorTitle       	= DataWarehouse.mnColorBlack; 
			// The white layout uses black text for every field of the detail popup: title, price,
			// description, author, issue date and publisher.
			DataWarehouse.mnDetailPopupColorPrice       	= DataWarehouse.mnColorBlack;
			DataWarehouse.mnDetailPopupColorDescription 	= DataWarehouse.mnColorBlack;
			DataWarehouse.mnDetailPopupColorAuthor      	= DataWarehouse.mnColorBlack;
			DataWarehouse.mnDetailPopupColorIssueDate 		= DataWarehouse.mnColorBlack;
			DataWarehouse.mnDetailPopupColorPublisher	 	= DataWarehouse.mnColorBlack;

			// A tablet running the mbook tester shows an image title instead of text;
			// setTitleButton reads mToolbarTitleConcept later.
			if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester && DataWarehouse.mIsTablet)
			{
				// mbook tester - white et
				DataWarehouse.mToolbarTitleConcept = enmToolbarTitleConcept.title_image;
			}
		}
		else{
			setContentView(R.layout.main_activity);
		}
		
		// Creates the cookie sync singleton once the content view exists, before any web content
		// can be loaded.
		CookieSyncManager.createInstance(this);
		
		// add listener
		if (DataWarehouse.mAryCategoryFolderData == null)
			DataWarehouse.mAryCategoryFolderData = new ArrayList<>();
		// The listener must exist before initBilling below, because IabHelper.startSetup receives
		// it.
		if (mEventListener == null)
			mEventListener = new MainActivityEventListener();
		// Each manager keeps listeners by string key, so registering again under "MainActivity"
		// (for example after the config message re-enters this method) uses the same key that
		// onDestroy removes.
		MBookDownloadManager.getInstance().addListener("MainActivity", mEventListener); // MBook 다운로드 관련
		DisplayMessageManager.getInstance().addListener("MainActivity", mEventListener); // 다양한 메시지 창 처리
		ToastMessageManager.getInstance().addListener("MainActivity", mEventListener);  // 토스트 메시지 처리
		ShowProgressManager.getInstance().addListener("MainActivity", mEventListener);  //	진행 다이얼로그 처리
		
		//유료화 billing
		if (DataWarehouse.UseInAppMapping) {
			try {
				// Maps store item ids to billing SKUs for launchPurchase. If the asset can't be
				// opened, the exception is only printed and mMappingObj keeps whatever value it
				// had.
				DataWarehouse.mMappingObj = new InAppMapper(getResources().getAssets().open("inAppMapping.txt"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (DataWarehouse.mUseBilling)
			initBilling();		
		
		
		// Order matters here. baseInfo sets the user id and login preferences that the title
		// buttons read. initTitleButton must run before setTitleButton because it finds the views
		// that setTitleButton changes. setArrayStoredata retries failed downloads only after all
		// of that.
		baseInfo();    			// 기본 정보 세팅
		initTitleButton();		// 타이틀 버튼 초기화
		setTitleButton();       // 타이틀 메뉴 버튼 셋팅
		setArrayStoredata();	// 데이터 특이사항 체크
      
		
		//콘셉트에 따른 초기 화면 결정
		switch (DataWarehouse.mAppCategoryConcept) {
		case concept_premium:
		case concept_viewer:
		case concept_standalone:
			break;
		case concept_standard:
		default:
			DataWarehouse.mSCFLoadConceptReal = DataWarehouse.mSCFLoadConceptDefault;	// single category 구분 재설정
			if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester && DataWarehouse.mUseHarmonyPlus && DataWarehouse.mIsHarmonyPlusMBookLibrary)
			{
				DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester_harmonyplus;
			}
			break;
		}
		
		// When the activity is recreated with saved state, the FragmentManager restores the
		// earlier fragments itself, so adding them again here would stack duplicates.
		if (msavedInstanceState == null) {
			// 저장된 상태가 없을 때만 프레그먼트를 생성한다.
			if (mFragMng == null)			
				mFragMng = getSupportFragmentManager();
			mIsShowPushMessage = true;
			
			// 메인 화면 보여주기
			switch (DataWarehouse.mAppCategoryConcept) {
			// Premium starts on MainFrag for the configured list folder. Viewer and standalone
			// start on the placeholder NoneFrag and hide the menubar (standalone keeps it only
			// with Harmony Plus). Standard starts on the single-category list.
			case concept_premium:
				DataWarehouse.mFragIndex = enmMainFrag.frag_main;
				loadMainFrag(DataWarehouse.mStrMBookListFolderID);
				break;
			case concept_viewer:
				if (menubar != null) menubar.setVisibility(View.GONE);
				loadNoneFrag();	//loading 화면 자리
				mIsShowPushMessage = false;
				break;
			case concept_standalone:
				if (!DataWarehouse.mUseHarmonyPlus)	// harmony plus 사용하는 경우 외엔 타이틀 바 사용하지 않음.
				{
					if (menubar != null) menubar.setVisibility(View.GONE);
				}
				loadNoneFrag();
				mIsShowPushMessage = false;
				break;
			case concept_standard:
			default:
				loadSingleCategoryFrag();
				break;
			}
		}
		
		
		// IntroPage is opened on every pass through here. Its INTRO_REQ result in onActivityResult
		// makes layout_CreateLay visible and starts the concept-specific flow.
		startActivityForResult(new Intent(this, IntroPage.class), Consts.INTRO_REQ); //인트로 페이지 실행
				
		// Zero animation ids suppress the transition into the intro screen.
		overridePendingTransition(0,0);
	}
	
	/**********************************************************************************
	 * @Name			: onResume 
	 * @Description		: Override method of the activity life cycle
	 * 				      onResume method is called after OnCreate method 
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    @Override
    public void onResume() {
        // super.onResume is called first; every step after it is wrapped so that a failure only
        // gets printed.
        super.onResume();
        try {
    		// The viewer concept needs mMBookViewerManager before the intro result arrives, so it
    		// is created here if no earlier path has made it.
    		if (DataWarehouse.mAppCategoryConcept == enmAppCategoryConcept.concept_viewer && DataWarehouse.mMBookViewerManager == null)
    			DataWarehouse.mMBookViewerManager = new MBookViewerManager();
    		
			// 미완료 다운로드 체크
			if (DataWarehouse.mUseBackgroundDownload) {
				// 백그라운드 다운로드 서비스 존재 시, 즉 다운로드 라이브러리 사용시
				CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_FLUSH_MBOOK_DOWNLOAD_STOP, 0, 0, DataWarehouse.mStrFlushMBookId);
			}
			
			
			// The thread only posts a runnable back to the UI thread, so the 700 ms sleep and the
			// DB read run on the UI thread. A stored state of "" or "0" means the latest
			// notification has not been shown; null means no notification at all. The handler's
			// ACT_NOTI_SHOW_MESSAGE case then writes "1", so later resumes do not show it again.
			if (mIsShowPushMessage) {		
				// show push message
				new Thread(new Runnable() {
	    			public void run() {
	       				runOnUiThread(new Runnable() {
	       					public void run() {
	       						try {
	       							SystemClock.sleep(700);
	       							String strLastNotiState = CommonUse.getLatestNotiStatefromDB();
	       							if (strLastNotiState != null)
	       								if (strLastNotiState.equals("") || strLastNotiState.equals("0")) {
	       									CommonUse.sendMessage3(Consts.ACT_NOTI_SHOW_MESSAGE, 0, null);
	       								}
	       						} catch (Exception e) {
									CommonUse.print(e);
								}
	       					}
	       				});	
	    			}
	    		}).start();
			}

        } catch (Exception e) { 
			CommonUse.print(e);
        }
    }  
    
	/**********************************************************************************
	 * @Name			: onPause 
	 * @Description		: Override method of the activity life cycle
	 * 				      If the state of activity change, onPause method is called
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    @Override
	public void onPause() {
		CommonUse.printLog("D", "onPause");
		super.onPause();
	}
    
	/**********************************************************************************
	 * @Name			: onBackPressed 
	 * @Description		: Override method of the activity life cycle
	 * 				      If user press BACK key of android, this method is called
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    @Override
    public void onBackPressed() {
    	// Behaviour depends on the category concept and the current mFragIndex. Paths that return
    	// early skip the framework's back handling; the others end with setTitleButton and
    	// super.onBackPressed, which pops the fragment back stack or finishes the activity when
    	// the stack is empty.
    	CommonUse.printLog("D", "onBackPressed [frag index=" + DataWarehouse.mFragIndex + "][categoryConcept=" + DataWarehouse.mAppCategoryConcept + "][use plus=" + DataWarehouse.mUseHarmonyPlus + "][is plus=" + DataWarehouse.mIsHarmonyPlusMBookLibrary + "]");
    	switch (DataWarehouse.mAppCategoryConcept) {
		// Premium: on store or search, back is refused while a download runs. On main it asks to
		// quit. From any other screen mFragIndex is reset to main before the framework pops the
		// back stack.
		case concept_premium:
			//서점, 검색 화면에서는 다운로드 중이면 돌아가지 못하도록 막는다.
			switch (DataWarehouse.mFragIndex) {
			case frag_store:
			case frag_search:
				if (MBookDownloadManager.getInstance().isDownloading()) {
					CommonUse.printLog("I", "onBackPressed concept_premium store frag downloading");
					Toast.makeText(this, R.string.msg_block_when_downloading, 2000).show();
					return;
				}
				break;
			case frag_main:
				finishApp(); // Close the APPLICATION when the main frag is show 
				return;
			default:
				break;
			}
			
			CommonUse.printLog("D", "onBackPressed concept_premium 02");
			if (DataWarehouse.mFragIndex != enmMainFrag.frag_main) {
				CommonUse.printLog("D", "onBackPressed concept_premium 03");
				DataWarehouse.mFragIndex = enmMainFrag.frag_main;
			}
			
			break;
		// Viewer: clears the viewer state, calls the return URL if there is one, and asks to quit,
		// then still falls through to the default back handling.
		case concept_viewer:
			CommonUse.printLog("D", "onBackPressed concept_viewer");
			DataWarehouse.mMBookViewerManager.initialize();
			finishViewerApp();       // viewer인 경우 App 종료
			break;
		case concept_standard:
			switch (DataWarehouse.mFragIndex) {
			// On the root list, back means quit, except that the mbook tester refuses while a
			// server-list download is running.
			case frag_singlecategory:
				//mbook tester 서버 리스트에서 다운로드 중이면 종료하지 못하도록 막는다.
				if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester && DataWarehouse.mIsMBookTesterServerList && MBookDownloadManager.getInstance().isDownloading()) {
					CommonUse.printLog("I", "onBackPressed concept_standard downloading");
					Toast.makeText(this, R.string.msg_block_when_downloading, 2000).show();
					return;
				}
				finishApp(); // Close the APPLICATION when the main frag is show 
				return;
			// Leaving my-library in the white layout unchecks the delete toggle first and tells
			// MyLibraryFrag, so delete mode does not carry over.
			case frag_mylibrary:		// mylibrary 삭제 모드 해제
				if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)
				{
					mBtnDelete.setChecked(false);
					CommonUse.sendMessage(DataWarehouse.mHandlerMyLibraryFrag, Consts.ACT_MYLIBRARY_FRAG, Consts.ACT_MYLIBRARY_FRAG_SET_DELETE_BTN, 1, mBtnDelete.isChecked());
				}
				break;
			default:
				break;
			}
			
			// mFragIndex is set before loadSingleCategoryFrag. That method's work is posted to the
			// UI queue and runs after this method returns, so it sees frag_singlecategory and does
			// not pop; the pop comes from super.onBackPressed below.
			DataWarehouse.mFragIndex = enmMainFrag.frag_singlecategory;
			loadSingleCategoryFrag();
			break;
		default:
			CommonUse.printLog("D", "onBackPressed detault [use plus=" + DataWarehouse.mUseHarmonyPlus + "][is plus=" + DataWarehouse.mIsHarmonyPlusMBookLibrary + "][frag index=" + DataWarehouse.mFragIndex + "]");
			// Standalone and other concepts handle back themselves only inside a Harmony Plus
			// library. Otherwise the break leads to the framework default.
			if ( !( DataWarehouse.mUseHarmonyPlus && DataWarehouse.mIsHarmonyPlusMBookLibrary))
				break;
			
			if (MBookDownloadManager.getInstance().isDownloading()) {
				Toast.makeText(this, R.string.msg_block_when_downloading, 2000).show();
				return;
			}
			
			// Every branch below returns without calling super.onBackPressed, so the back stack
			// changes only through the load*Frag calls.
			switch (DataWarehouse.mFragIndex) {
			case frag_singlecategory:
				CommonUse.printLog("D", "onBackPressed detault singlecategory");
				loadNoneFrag();
				break;
			case frag_mylibrary:
				CommonUse.printLog("D", "onBackPressed detault mylibrary [mIsHarmonyPlusMyLibrary=" + mIsHarmonyPlusMyLibrary + "]");
				// A my-library opened from a Harmony Plus viewer (CONTENT_TYPE_MYBOOKS) goes back
				// to the none fragment. A my-library opened from the list goes back to the list.
				if (mIsHarmonyPlusMyLibrary) {
					loadNoneFrag();
				} else {
					DataWarehouse.mSCFLoadConceptReal = DataWarehouse.mSCFLoadConceptDefault;	// single category 구분 재설정				
					switch (DataWarehouse.mAppConcept) 
					{
					case concept_mbooktester:

						if (DataWarehouse.mUseHarmonyPlus && DataWarehouse.mIsHarmonyPlusMBookLibrary)
						{
							DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester_harmonyplus;
						}
						// For the mbook tester, "my library" is the same SingleCategoryFrag with a
						// different load concept, so going back only reloads its list and switches
						// the index. The title buttons are disabled and stay that way until an
						// ACT_ENABLE_REFRESH_BUTTON message with arg2 1 arrives.
						CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
						DataWarehouse.mFragIndex = enmMainFrag.frag_singlecategory;
						setTitleButton();
						setTitleBarButtonEnable(false);
						setTitleButton();
						return;
						
					default:						
						loadSingleCategoryFrag();
						setTitleButton();
						return;						
					}
				}
				break;
			default:
				break;
			}
			setTitleButton();
			return;
		}    	
    	setTitleButton();
    	super.onBackPressed();		// activity 의 default backpressed 기능을 실행
    }

	/**********************************************************************************
	 * @Name			: onConfigurationChanged 
	 * @Description		: Override method of the activity life cycle
	 * 				      If the configurations of the device change
	 * 					- [ORIENTATION_PORTRAIT] [ORIENTATION_LANDSCAPE]
	 * 					- [KEYBOARDHIDDEN_YES][KEYBOARDHIDDEN_NO] 
	 * 					- [HARDKEYBOARDHIDDEN_YES][HARDKEYBOARDHIDDEN_NO]
	 * @Parameter 		: Configuration _newConfig - (orientation, keyboardHidden, hardKeyboardHidden)
	 * @Returns 		: void
	 **********************************************************************************/	
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		CommonUse.printLog("D", "onConfigurationChanged");
		super.onConfigurationChanged(_newConfig); 
	}
	
	/**********************************************************************************
	 * @Name			: initBilling 
	 * @Description		: billing 관련 초기화 코드
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	private void initBilling() {
		// The switch value is the constant labelled BILLING_GOOGLE_v3, so the IabHelper case is
		// the one taken.
		try {
			// 36865: BILLING_GOOGLE_v3 (billing 방식 고정)
			switch (36865) {
			case 36865:
				CommonUse.printLog("D", "initBilling BILLING_GOOGLE_v3");
				// The helper lives in static DataWarehouse and is created only once; onDestroy
				// disposes it and sets it to null, so the next activity instance builds a new one.
				// startSetup reports to onIabSetupFinished, which queries inventory, and the
				// inventory result arrives in onQueryInventoryFinished.
				if (DataWarehouse.mBillingHelper == null) {
					DataWarehouse.mBillingHelper = new IabHelper(this, DataWarehouse.mStrBase64PublicKey);
					DataWarehouse.mBillingHelper.enableDebugLogging(true);
                    DataWarehouse.mBillingHelper.startSetup(mEventListener);
				}
				break;
				
			default:
				CommonUse.printLog("D", "initBilling BILLING_GOOGLE");
				Handler handler = new Handler();
				mKBooksPurchaseObserver = new KBooksPurchaseObserver(handler);
				if (DataWarehouse.mBillingService == null)
				{
					DataWarehouse.mBillingService = new BillingService();
					DataWarehouse.mBillingService.setContext(this);
					ResponseHandler.register(mKBooksPurchaseObserver);
					
					// Check if billing is supported.
					if (!DataWarehouse.mBillingService.checkBillingSupported()) 
					{
						CommonUse.printLog("E", "initBilling BILLING_GOOGLE checkBillingSupported false");
						mStrMsg = getString(R.string.msg_cannot_connect);
						removeDialog(0);
						showDialog(0);			
					}
					
				}
				break;
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
    
	

	/**********************************************************************************
	 * @Name			: initVariable 
	 * @Description		: 필요한 변수 들 미리 정의 
	 * @Parameter 		: Context context - 컨택스트 
	 * @Returns 		: void
	 **********************************************************************************/	
	private void initVariable(Context context) {
		// Each global is created only when missing, so a recreated activity reuses the DB manager
		// and context. mHandlerMainActivity and mainActCtx, however, are set to null in onDestroy,
		// so a new instance gets a handler bound to itself.
		try {
			if (DataWarehouse.mainCtx == null)
			{
				CommonUse.printLog("I", "nitVariable [main context is null]");
				// With no main context recorded yet, MainService is started from here.
				Intent svcIntent = new Intent(context, MainService.class);
				startService(svcIntent);
			}
			if (DataWarehouse.mainActCtx == null)
				DataWarehouse.mainActCtx = context;
			if (DataWarehouse.dbMng == null)
				DataWarehouse.dbMng = new DBManager(this);
			// Reset to false here; onDestroy sets it to true.
			DataWarehouse.mStopAllMBookDownload = false;
			if (DataWarehouse.mHandlerMainActivity == null)
				DataWarehouse.mHandlerMainActivity = new MainActivityMessageHandler();
			if (mPrgNoti == null)
				mPrgNoti = new ProgressDialog(this);

			// The measured size is stored for later use by code outside this class.
			DataWarehouse.mMaxTextureSize = getMaxTextureSize();
			
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Initialises EGL on the default display, reads EGL_MAX_PBUFFER_WIDTH from every config, keeps
	 * the largest, and returns at least 2048. For example, configs reporting 4096 and 8192 give
	 * 8192; if the config count is zero or every width is 0, the result is 2048.
	 */
	private static int getMaxTextureSize() { 
	    int[] max = new int[1];
	    // Get an EGL instance
	    EGL10 egl = (EGL10) EGLContext.getEGL();
	    // Get the display handle
	    EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
	    // Initialize EGL
	    int[] version = new int[2];
	    egl.eglInitialize(dpy, version);
	    // Query for the number of configurations
	    int[] num_config = new int[1];
	    // The first call, with a null array, only fills num_config[0] with the config count; the
	    // array is then sized to that count and filled by the second call.
	    egl.eglGetConfigs(dpy, null, 0, num_config);
	    // Get all the configurations
	    EGLConfig[] configs = new EGLConfig[num_config[0]];
	    egl.eglGetConfigs(dpy, configs, num_config[0], num_config);
	    // Find the largest pbuffer width among the configurations
	    int size = 0;
	    for (int i = 0; i < num_config[0]; i++) {
	        // The one-element max array is reused for every config, and only a larger value
	        // replaces size.
	        egl.eglGetConfigAttrib(dpy, configs[i], EGL10.EGL_MAX_PBUFFER_WIDTH, max);
	        if (size < max[0]) {
	            size = max[0];
	        }
	    }
	    // Release
	    egl.eglTerminate(dpy);
	    // At least 2048
	    return Math.max(size, 2048);
	}  

	
	/**********************************************************************************
	 * @Name			: setArrayStoredata 
	 * @Description		: 1. mobile / wifi network 사용하고 있는지 체크
	 * 					- 사용하고 있다면 실패한 다운로드 확인 재시도
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	private void setArrayStoredata() {
		try {
			// getNetworkInfo can return null for a network type the device lacks, and the
			// resulting NullPointerException is caught and treated as not connected. Failed
			// downloads are retried only when mobile or Wi-Fi is connected or connecting.
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isMobile = false, isWifi = false;
			try {
				isMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			} catch (Exception e) {
				// ignore
			}
			try {
				isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			} catch (Exception e) {
				// ignore
			}		
			
			if (isMobile || isWifi) 
			{
				CommonUse.failedDownConfirmRetry();							
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}      
		
 
	/**********************************************************************************
	 * @Name			: baseInfo 
	 * @Description		: 기본 정보 셋팅
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    private void baseInfo() {
    	try {
            // Reads the shared preferences file "pref", the same file that LOGIN_REQ handling and
            // the legacy billing observer read.
            SharedPreferences pref = getSharedPreferences("pref", 0);
    		boolean blnAutoLogin = pref.getBoolean(getString(R.string.auto_login), false);
            // 압축해제 중이던 이전 다운로드 폴더 삭제
            String strContent = pref.getString(getString(R.string.unzip_book), "");
            // A non-empty unzip_book entry names a folder left by an unzip that did not finish.
            // The folder is deleted and the entry cleared only if it still exists as a directory;
            // otherwise the entry stays.
            if(!strContent.equals("")) 
            {
                String strPath = CommonUse.getAppStorgeFolderPath() + "/" + strContent;
                File folder = new File(strPath);
                if (folder.isDirectory()) 
                {
                	CommonUse.removeDirectory(strPath);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString(getString(R.string.unzip_book), "");
                    editor.commit();
                }
            }
    		
    		// With login in use and auto-login off, the saved id and password are erased. With
    		// auto-login on, the saved id goes into DataWarehouse and the saved password is used
    		// to request the purchased-book list. Without login, loadPurchaseBookListfromPlayStore
    		// is called, and it only logs.
    		if (DataWarehouse.mUseLogin)
    		{    	    	    	    		
    			if (blnAutoLogin == false) {    				
    				SharedPreferences.Editor editor = pref.edit();
    				editor.putString(getString(R.string.user_id), "");
    				editor.putString(getString(R.string.user_pw), "");
    				editor.commit();        	
    			} else {
    				DataWarehouse.mStrUserId = pref.getString(getString(R.string.user_id), "");
    				String strUserPw = pref.getString(getString(R.string.user_pw), "");
    				loadPurchaseBookList(strUserPw);					
    			}
    		}
    		else
    		{
        		loadPurchaseBookListfromPlayStore();    			
    		}
		} catch (Exception e) {
			CommonUse.print(e);
		}
    }
    
	/**********************************************************************************
	 * @Name			: finishApp 
	 * @Description		: 현재 어플리케이션을 종료한다
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    private void finishApp(){
    	// The standalone concept finishes at once. Every other concept asks first in a dialog 358
    	// dp wide.
    	CommonUse.printLog("D", " finishApp");
		//앱 종료 알림창
    	if (DataWarehouse.mAppCategoryConcept == enmAppCategoryConcept.concept_standalone)
    		finish();
    	else {
    		AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
    		// The button roles are swapped against their labels: the negative button carries
    		// str_yes and finishes the activity, while the positive button carries str_no and only
    		// closes the dialog.
    		builder.setTitle("").setMessage(getResources().getString(R.string.str_finish_app)).setCancelable(true).setNegativeButton(getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int whichButton) {
    				dialog.cancel();
    				finish();
    			}
    		}).setPositiveButton(getResources().getString(R.string.str_no), new DialogInterface.OnClickListener(){
    			public void onClick(DialogInterface dialog, int whichButton) {
    				dialog.cancel();
    			}
    		});
    		AlertDialog dialog = builder.create();
    		dialog.show();
    		
    		// The window attributes are changed after show(), once the dialog window exists, so
    		// the width takes effect.
    		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
    		params.width = CommonUse.getDpToPixel(getBaseContext(), 358);
    		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
    		dialog.getWindow().setAttributes(params);
    	}
    }
	
	/**********************************************************************************
	 * @Name			: finishViewerApp 
	 * @Description		: viewer 경우에 App 종료시 return URL 호출
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    private void finishViewerApp() {
    	// Builds the Y2Books return URL for the viewer concept and opens it with ACTION_VIEW, then
    	// asks to quit through finishApp. For any other concept it only logs. In INT_DEL mode the
    	// URL is rturi?bookid=B&mode=M; in other modes it is rturi?bookid=B. An rturi of "R" with
    	// book "B1" gives "R?bookid=B1".
    	StringBuffer strRetUrl = new StringBuffer();
    	if (DataWarehouse.mAppCategoryConcept != enmAppCategoryConcept.concept_viewer)
    	{
    		CommonUse.printLog("I", "finishViewerApp not viewer app");
    	} else
		{
			switch (DataWarehouse.mMBookViewerManager.getViewerConcept()) {
			case Consts.VIEWER_CONCEPT_Y2BOOKS:
				Y2BooksQueryData y2bQueryData = DataWarehouse.mMBookViewerManager.getY2BQueryData();
				if (y2bQueryData == null)
				{
					CommonUse.printLog("I", "finishViewerApp VIEWER_CONCEPT_Y2BOOKS y2b query data is null");
				} else
				{
					switch (CommonUse.checkMode(y2bQueryData.getMode()))
					{
					case Consts.Y2B_MODE_INT_DEL:
						CommonUse.printLog("D", "finishViewerApp VIEWER_CONCEPT_Y2BOOKS Y2B_MODE_INT_DEL");
						// A missing or empty rturi leaves the buffer empty, so the length check
						// below skips startActivity.
						if (y2bQueryData.getRtUri() == null || y2bQueryData.getRtUri().equals(""))
						{
							CommonUse.printLog("E", "finishViewerApp VIEWER_CONCEPT_Y2BOOKS Y2B_MODE_INT_DEL return url error");
						} else
						{
							strRetUrl.append(y2bQueryData.getRtUri()).append("?bookid=").append(y2bQueryData.getBookId()).append("&mode=").append(y2bQueryData.getMode());
						}
						break;
					default:
						CommonUse.printLog("D", "finishViewerApp VIEWER_CONCEPT_Y2BOOKS mode default");
						if (y2bQueryData.getRtUri() != null && !y2bQueryData.getRtUri().equals(""))
							strRetUrl.append(y2bQueryData.getRtUri()).append("?bookid=").append(y2bQueryData.getBookId());
						break;
					}

					Uri uri = Uri.parse(strRetUrl.toString());
					Intent i = new Intent();
					i.setAction("android.intent.action.VIEW");
					i.setData(uri);
					// The intent is built in every case but started only when a URL was produced.
					if (strRetUrl.length() > 0)
						startActivity(i);
					CommonUse.printLog("D", "finishViewerApp [strRetUrl=" + strRetUrl.toString() + "]");
					break;
				}			

				default:
				break;
			}
			// Runs for every viewer path, including a viewer concept other than Y2BOOKS and
			// missing query data.
			finishApp();
		}
    	
    }
	
	/***************************[Menu Bar Event]***********************************************************************************/
    
    public boolean isLocal(){
    	// Reports whether the local toggle is checked; it needs initTitleButton to have found the
    	// view.
    	return this.mLBtnLocal.isChecked();
    }
    
    
    /**
     * Enables or disables the bar and the three left toggles together with the delete toggle.
     * mBtnDelete is found only in the white layout, so this expects that layout.
     */
    public void setMenubarEnabled(boolean bl){
    	
    	menubar.setEnabled(bl);
    	
    	mLBtnServer.setEnabled(bl);
		mLBtnLocal.setEnabled(bl);
		mLBtnLogin.setEnabled(bl);
		
    	
    	mBtnDelete.setEnabled(bl);
    }
    /**********************************************************************************
	 * @Name			: setTitleButton 
	 * @Description		: 타이틀 버튼 정보 셋팅
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    private void setTitleButton() {
    	// Brings the title bar in line with the current login state, mFragIndex and the configured
    	// toolbar concepts. It runs after every fragment switch, login result and logout, and only
    	// ever shows the concept's buttons and rewrites text, so calling it twice is harmless.
    	try {    	
    		CommonUse.printLog("D", "setTitleButton [login=" + CommonUse.checkLogin() + "][harmony plus=" + DataWarehouse.mUseHarmonyPlus + "][HP MBookLibrary=" + DataWarehouse.mIsHarmonyPlusMBookLibrary + "][mFragIndex=" + DataWarehouse.mFragIndex + "]");    		
			// 타이틀이 Left 버튼 셋팅 [category/server/local button]
    		switch (DataWarehouse.mToolbarLBConcept) {
			case lb_category:
				if (mImgBtnCategory != null) {
					if (mImgBtnCategory.getVisibility() != View.VISIBLE) {
						mImgBtnCategory.setVisibility(View.VISIBLE);
					}				
				}
				break;
			case lb_refresh:
				if (mImgBtnRefresh != null) {
					if (mImgBtnRefresh.getVisibility() != View.VISIBLE) {
						mImgBtnRefresh.setVisibility(View.VISIBLE);
					}
				}
				break;
			// In the login_server concept, being logged in forces the server toggle on. If the
			// list was local, it also switches the load concept to the server list and asks the
			// single-category fragment to reload.
			case lb_login_server:
	    		mLBtnServer.setVisibility(View.VISIBLE);
				mLBtnLocal.setVisibility(View.VISIBLE);
				// check logged, or not
				if (CommonUse.checkLogin()) {
					mLBtnLocal.setChecked(false); 
					mLBtnServer.setChecked(true); 
					if (!DataWarehouse.mIsMBookTesterServerList) {
						DataWarehouse.mIsMBookTesterServerList = true;
						DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester_server;
						CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
					}
				} else {
					mLBtnLocal.setChecked(true); 
					mLBtnServer.setChecked(false); 
				}
				// The login toggle appears only next to a checked server toggle. Its tag becomes
				// logout when logged in, so a click offers logout; when logged out it stays
				// disabled.
				if (mLBtnServer.isChecked()) { 
					mLBtnLogin.setVisibility(View.VISIBLE);
				} else {
					mLBtnLogin.setVisibility(View.GONE);
				}					
				
				if (CommonUse.checkLogin()) {
					mLBtnLogin.setTag(Consts.enmToolbarLBtnState.lb_state_logout);
					mLBtnLogin.setChecked(true);
					mLBtnLogin.setEnabled(true);
				} else {
					mLBtnLogin.setTag(Consts.enmToolbarLBtnState.lb_state_login);
					mLBtnLogin.setChecked(false);
					mLBtnLogin.setEnabled(false);
				}				
				break;
			default:
				break;
			}
    		
    		// Title Center Text or Image Display
    		switch (DataWarehouse.mToolbarTitleConcept) {
			case title_image:
				if (mImgViewTitle != null) {
					if (mImgViewTitle.getVisibility() != View.VISIBLE) {
						mImgViewTitle.setVisibility(View.VISIBLE);
					}
				}
				break;
			case title_text:
				if (mTextViewTitle != null) {
					if (mTextViewTitle.getVisibility() != View.VISIBLE) {
						mTextViewTitle.setVisibility(View.VISIBLE);
					}
				}
					
				// The text title is the my-library title on that screen. Otherwise it is the
				// library title set by a Harmony Plus library, or, if none is set, the app title
				// (blank for the mbook tester).
				switch (DataWarehouse.mFragIndex) {
				case frag_mylibrary:	
					mTextViewTitle.setText(CommonUse.getString(R.string.str_mylibrary_title));
					break;
				case frag_singlecategory:	
				case frag_store:	
				default:
					if (DataWarehouse.mStrMBookLibraryTitle == null || DataWarehouse.mStrMBookLibraryTitle.equals("")) {
						if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester)
							mTextViewTitle.setText("");
						else 
							mTextViewTitle.setText(CommonUse.getString(R.string.str_app_title));
					} else 
						mTextViewTitle.setText(DataWarehouse.mStrMBookLibraryTitle);
					break;
				}				
				break;
			default:
				break;
			}
    		
    		// Right 버튼 셋팅
    		if (mImgBtnRight1 != null) {
    			// All three right buttons are hidden first, and only those the current concept
    			// needs are shown again below.
    			mImgBtnRight1.setVisibility(View.INVISIBLE);
    		}
    		if (mImgBtnRight2 != null) {
    			mImgBtnRight2.setVisibility(View.INVISIBLE);
    		}
    		if (mImgBtnRight3 != null) {
    			mImgBtnRight3.setVisibility(View.INVISIBLE);
    		}
    		if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)	{
    			mBtnDelete.setVisibility(View.GONE);
    		}		
			
			// Reused below to hold each button's current tag. A button's text is rewritten only
			// when its tag differs from the target state, so repeated calls leave an unchanged
			// button alone.
			Consts.enmToolbarRBtnState rb_state_none = Consts.enmToolbarRBtnState.rb_state_none;
    		switch (DataWarehouse.mToolbarRBConcept) {
			// Logged in: Right1 is setup, Right2 is my list (on my-library when user book lists
			// are enabled) or my library, and Right3 is logout.
			case rb_login_mylib_setup:
				if (CommonUse.checkLogin()) { // 로그인 상태면
					if (mImgBtnRight1 != null) {
						mImgBtnRight1.setVisibility(View.VISIBLE);	// 설정
						rb_state_none = (enmToolbarRBtnState) mImgBtnRight1.getTag();						
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_setup){							
							mImgBtnRight1.setTag(enmToolbarRBtnState.rb_state_setup);	
							mImgBtnRight1.setText(getResources().getText(R.string.str_setup));
						}
					}
					
					if (mImgBtnRight2 != null) {
						mImgBtnRight2.setVisibility(View.VISIBLE);	// my 리스트
						rb_state_none = (enmToolbarRBtnState) mImgBtnRight2.getTag();						
						if (CommonUse.checkLogin() && DataWarehouse.mFragIndex == enmMainFrag.frag_mylibrary && DataWarehouse.mUseUserBookList)	// my 리스트
						{
							if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_mybooklist){
								mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_mybooklist);
								mImgBtnRight2.setText(getResources().getText(R.string.str_mylist));
							}							
						} else
						{	// my 서재
							if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_mylibrary){								
								mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_mylibrary);
								mImgBtnRight2.setText(getResources().getText(R.string.str_mylibrary_title));
							}							
						}
					}
					
					if (mImgBtnRight3 != null) {
						mImgBtnRight3.setVisibility(View.VISIBLE);
						rb_state_none = (enmToolbarRBtnState) mImgBtnRight3.getTag();	// 로그아웃
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_logout){
							
							mImgBtnRight3.setTag(enmToolbarRBtnState.rb_state_logout);
							mImgBtnRight3.setText(getResources().getText(R.string.str_logout));
						}
					}					
				}
				else // 비 로그인 상태인 경우
				{
					// Logged out: the login tests inside this branch fail, so Right1 ends up as my
					// library and Right2 as login.
					if (mImgBtnRight1 != null) {
						mImgBtnRight1.setVisibility(View.VISIBLE);
						rb_state_none = (enmToolbarRBtnState) mImgBtnRight1.getTag();
						if (CommonUse.checkLogin() && DataWarehouse.mFragIndex == enmMainFrag.frag_mylibrary && DataWarehouse.mUseUserBookList)	// my 리스트
						{
							if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_mybooklist){
								mImgBtnRight1.setTag(enmToolbarRBtnState.rb_state_mybooklist);
								mImgBtnRight1.setText(getResources().getText(R.string.str_mylist));
							}
							
						} else
						{
							if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_mylibrary){
							
								mImgBtnRight1.setTag(enmToolbarRBtnState.rb_state_mylibrary);
								mImgBtnRight1.setText(getResources().getText(R.string.str_mylibrary_title));
							}
							
						}
					}
					
					if (mImgBtnRight2 != null) {
						mImgBtnRight2.setVisibility(View.VISIBLE);
						rb_state_none = (enmToolbarRBtnState) mImgBtnRight2.getTag();
						if (CommonUse.checkLogin()) { // 로그인 상태면
							if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_setup){
								mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_setup);
								mImgBtnRight2.setText(getResources().getText(R.string.str_setup));
							}							
						} else {
							if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_login){								
								mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_login);
								mImgBtnRight2.setText(getResources().getText(R.string.str_login));
							}
						}
					}				
				}							
				break;
				
			// Right1 toggles the server list, and Right2 is logout or login depending on the login
			// state.
			case rb_login_server:
				if (mImgBtnRight1 != null) 
				{
					mImgBtnRight1.setVisibility(View.VISIBLE);
					rb_state_none = (enmToolbarRBtnState) mImgBtnRight1.getTag();
					if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_server){						
						mImgBtnRight1.setTag(enmToolbarRBtnState.rb_state_server);						
						mImgBtnRight1.setText(getResources().getText(R.string.str_server));
					}
				}
				
				if (mImgBtnRight2 != null) 
				{
					if (mImgBtnRight2.getVisibility() != View.VISIBLE) 
						mImgBtnRight2.setVisibility(View.VISIBLE);					
					rb_state_none = (enmToolbarRBtnState) mImgBtnRight2.getTag();	
					if (CommonUse.checkLogin()) 
					{
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_logout){							
							mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_logout);						
							mImgBtnRight2.setText(getResources().getText(R.string.str_logout));																	
						}						
					} 
					else 
					{
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_login){							
							mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_login);						
							mImgBtnRight2.setText(getResources().getText(R.string.str_login));						
						}
					}
				}				
				break;
			
			// Right1 is my list only on my-library with user book lists while logged in, otherwise
			// my library. Right2 is setup when logged in and login when not.
			case rb_login_mylib:
				if (mImgBtnRight1 != null) 
				{
					mImgBtnRight1.setVisibility(View.VISIBLE);							
					rb_state_none = (enmToolbarRBtnState) mImgBtnRight1.getTag();								
					if (CommonUse.checkLogin() && DataWarehouse.mFragIndex == enmMainFrag.frag_mylibrary && DataWarehouse.mUseUserBookList)	// my 리스트
					{
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_mybooklist){							
							mImgBtnRight1.setTag(enmToolbarRBtnState.rb_state_mybooklist);						
							mImgBtnRight1.setText(getResources().getText(R.string.str_mylist));						
						}
					} 
					else 
					{
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_mylibrary){							
							mImgBtnRight1.setTag(enmToolbarRBtnState.rb_state_mylibrary);						
							mImgBtnRight1.setText(getResources().getText(R.string.str_mylibrary_title));						
						}						
					}
				}

				if (mImgBtnRight2 != null) {

					mImgBtnRight2.setVisibility(View.VISIBLE);											
					rb_state_none = (enmToolbarRBtnState) mImgBtnRight2.getTag();
					if (CommonUse.checkLogin()) 
					{ // 로그인 상태면
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_setup){											
							mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_setup);						
							mImgBtnRight2.setText(getResources().getText(R.string.str_setup));
						}						
					} 
					else // 비 로그인 상태인 경우
					{
						if(rb_state_none == null || rb_state_none != enmToolbarRBtnState.rb_state_login){											
							mImgBtnRight2.setTag(enmToolbarRBtnState.rb_state_login);						
							mImgBtnRight2.setText(getResources().getText(R.string.str_login));
						}						
					}
				}					
				break;
				
			case rb_mylibrary:
				// Shown only when the config allows my-library from the single-category screen.
				// The break leaves the switch early when the tag is already set. In the white
				// layout the button shows only its drawable, with the text cleared.
				if (mImgBtnRight1 != null && DataWarehouse.mUseMyLibraryInSingleCategory)
				{
					mImgBtnRight1.setVisibility(View.VISIBLE);					
										
					rb_state_none = (enmToolbarRBtnState) mImgBtnRight1.getTag();
					if(rb_state_none != null && rb_state_none == enmToolbarRBtnState.rb_state_mylibrary)
						break;
					
					mImgBtnRight1.setTag(enmToolbarRBtnState.rb_state_mylibrary);
					if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)
						mImgBtnRight1.setText("");
					else mImgBtnRight1.setText(getResources().getText(R.string.str_mylibrary_title));
				}
				break;
				
			// The delete toggle is shown only in the white layout, where it exists.
			case rb_delete:
				if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)
					mBtnDelete.setVisibility(View.VISIBLE);
				break;
			}
    	} catch (Exception e) {
			CommonUse.print(e);
		}
    }    
	
    
       
    /**********************************************************************************
	 * @Name			: initTitleButton 
	 * @Description		: 타이틀 버튼 Listener 설정
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	private void initTitleButton() {
		// Finds every title bar view under R.id.MenuBar and makes this activity the click
		// listener. The optional views are null-checked because the two layouts differ; the title
		// text, subscribe and coupon views are used directly.
		try {
			menubar = (RelativeLayout)findViewById(R.id.MenuBar);
			mImgBtnRefresh = (ImageButton) findViewById(R.id.MenuBar).findViewById(R.id.RefreshImgBtn);
			if (mImgBtnRefresh != null)						
				mImgBtnRefresh.setOnClickListener(this);
			
			mImgBtnCategory = (ImageButton) findViewById(R.id.MenuBar).findViewById(R.id.CategoryImgBtn);
			if (mImgBtnCategory != null)
				mImgBtnCategory.setOnClickListener(this);
			
			mLBtnLocal = (ToggleButton) findViewById(R.id.MenuBar).findViewById(R.id.LocalImgBtn);
			if (mLBtnLocal != null) {
				mLBtnLocal.setOnClickListener(this);
				// The tags set here tell onClick which enmToolbarLBtnState to pass on. The login
				// toggle starts as logout, and setTitleButton replaces that tag based on the login
				// state.
				mLBtnLocal.setTag(enmToolbarLBtnState.lb_state_local);
			}

			mLBtnServer = (ToggleButton) findViewById(R.id.MenuBar).findViewById(R.id.ServerImgBtn);
			if (mLBtnServer != null) {
				mLBtnServer.setOnClickListener(this);
				mLBtnServer.setTag(enmToolbarLBtnState.lb_state_server);
			}

			mLBtnLogin = (ToggleButton) findViewById(R.id.MenuBar).findViewById(R.id.LoginImgBtn);
			if (mLBtnLogin != null) {
				mLBtnLogin.setOnClickListener(this);				
				mLBtnLogin.setTag(enmToolbarLBtnState.lb_state_logout);
			}

			mImgViewTitle = (ImageView) findViewById(R.id.MenuBar).findViewById(R.id.TitleImgView);
			if (mImgViewTitle != null)
				mImgViewTitle.setVisibility(View.INVISIBLE);
			
			mTextViewTitle = (TextView) findViewById(R.id.MenuBar).findViewById(R.id.TitleTextView);
			mTextViewTitle.setTypeface(Typeface.createFromAsset(getAssets(), "NotoSans-Regular.otf"));
			if (mTextViewTitle != null)
				mTextViewTitle.setVisibility(View.INVISIBLE);			
			
			mImgBtnRight1 = (Button) findViewById(R.id.MenuBar).findViewById(R.id.RightImageButton1);
			if (mImgBtnRight1 != null) {
				mImgBtnRight1.setOnClickListener(this);
			}						
			
			mImgBtnRight2 = (Button) findViewById(R.id.MenuBar).findViewById(R.id.RightImageButton2);			
			if (mImgBtnRight2 != null) {
				mImgBtnRight2.setOnClickListener(this);
			}

			mImgBtnRight3 = (Button) findViewById(R.id.MenuBar).findViewById(R.id.RightImageButton3);			
			if (mImgBtnRight3 != null) {
				mImgBtnRight3.setOnClickListener(this);
			}
			mBtnSubs = (Button) findViewById(R.id.MenuBar).findViewById(R.id.btn_subs);
			mBtnSubs.setOnClickListener(this);
			// Hidden unless subscriptions are enabled in the config.
			if(DataWarehouse.mUseSubscription){
				mBtnSubs.setVisibility(View.VISIBLE);
			}
			
			mBtnCoupon = (ImageButton) findViewById(R.id.MenuBar).findViewById(R.id.btn_coupon);
			mBtnCoupon.setOnClickListener(this);
			
			// The coupon button is shown only when the current time is strictly after the event
			// start and before the event end, both parsed as "yyyy-MM-dd hh:mm:ss". A parse
			// failure throws to the outer catch, which also skips the white-layout setup below.
			if(DataWarehouse.mUseEvent){
				Calendar today = Calendar.getInstance();
				DateFormat df2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.KOREA);
				Date mDate_start = df2.parse(DataWarehouse.mEvent_date_start);
				Date mDate_end = df2.parse(DataWarehouse.mEvent_date_end);
				Date mDate_today = new Date(today.getTimeInMillis());
			
				if(mDate_today.after(mDate_start)&& mDate_today.before(mDate_end)){	//시작일과 끝일 사이일때만
					mBtnCoupon.setVisibility(View.VISIBLE);
				}
			}
			
			// The white layout adds the delete toggle, black title text without a shadow, and its
			// own drawables for the my-library and refresh buttons.
			if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)	{
				mBtnDelete = (ToggleButton) findViewById(R.id.MenuBar).findViewById(R.id.btn_Title_delete);
				mBtnDelete.setOnClickListener(this);
								
				mTextViewTitle.setTextColor(Color.BLACK);
				mTextViewTitle.setShadowLayer(0, 0, 0, Color.TRANSPARENT);

				switch (DataWarehouse.mToolbarRBConcept) {
				case rb_mylibrary:
					mImgBtnRight1.setBackgroundResource(R.drawable.mylibrary_button);
					break;
				}
				mImgBtnRefresh.setImageResource(R.drawable.refresh_button);
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}	
	}    
	
	
	/**
	 * Turns refresh, category and the three right buttons on or off together. The left toggles and
	 * the delete toggle are not touched.
	 */
	private void setTitleBarButtonEnable(boolean value){
		if (mImgBtnRefresh != null)
			mImgBtnRefresh.setEnabled(value);
		
		if (mImgBtnCategory != null)
			mImgBtnCategory.setEnabled(value);
		
		if (mImgBtnRight1 != null)
			mImgBtnRight1.setEnabled(value);
		
		if (mImgBtnRight2 != null)
			mImgBtnRight2.setEnabled(value);
		
		if (mImgBtnRight3 != null)
			mImgBtnRight3.setEnabled(value);
	}
	
    
	/**********************************************************************************
	 * @Name			: setViewerQueryParams 
	 * @Description		: viewer query data 파라메터 셋팅
	 * @Parameter 		: void
	 * @Returns 		: boolean - y2books query data 셋팅 성공 여부
	 **********************************************************************************/	
    private boolean setViewerQueryParams() {
		// Reads the launch intent's data Uri for the viewer concept. The first path segment that
		// CommonUse.checkViewer maps to a concept other than NONE selects it. For Y2BOOKS, the
		// query parameters mode, auth_key, book_id, info_url, save_url, user_id, online and rturi
		// fill a Y2BooksQueryData. It returns true only when that data passes validation and the
		// book id names a folder inside app storage; on failure it calls finishViewerApp and
		// returns false.
		boolean retValue = false;
    	try {
			Uri data = getIntent().getData();
			if (data == null)
				CommonUse.printLog("I", "setViewerQueryParams query data is null");
			else 
			{
				String scheme = data.getScheme();
				String host = data.getHost();
				List<String> params = data.getPathSegments();
				if (DataWarehouse.mMBookViewerManager == null)
					DataWarehouse.mMBookViewerManager = new MBookViewerManager(); 
				// The viewer state is cleared before parsing, so no value from an earlier launch
				// survives.
				DataWarehouse.mMBookViewerManager.initialize();
				CommonUse.printLog("D", "setViewerQueryParams [scheme=" + scheme + "][host=" + host + "]");
				
				// viewer 조건 판별
				for (String strParam : params) {
					DataWarehouse.mMBookViewerManager.setViewerConcept(CommonUse.checkViewer(strParam));
					if (DataWarehouse.mMBookViewerManager.getViewerConcept() != Consts.VIEWER_CONCEPT_NONE)
						break;
				}
				
				switch (DataWarehouse.mMBookViewerManager.getViewerConcept()) {
				case Consts.VIEWER_CONCEPT_Y2BOOKS:
					CommonUse.printLog("D", "setViewerQueryParams check viewerconcept VIEWER_CONCEPT_Y2BOOKS");
					
					DataWarehouse.mMBookViewerManager.setY2BQueryData(
							new Y2BooksQueryData(
									data.getQueryParameter("mode")
									, data.getQueryParameter("auth_key")
									, data.getQueryParameter("book_id")
									, data.getQueryParameter("info_url")
									, data.getQueryParameter("save_url")
									, data.getQueryParameter("user_id")
									, data.getQueryParameter("online")
									, data.getQueryParameter("rturi")
									)
							);
					if (DataWarehouse.mMBookViewerManager.checkValidityQueryDate() == false
							|| !isInAppStorageFolder(DataWarehouse.mMBookViewerManager.getY2BQueryData().getBookId())) {
						CommonUse.printLog("E", "setViewerQueryParams Query param error");
						// finish App
						finishViewerApp();
						break;
					}
					retValue = true;
					break;

				default:
					break;
				}
			}	
				
		} catch (Exception e) {
			CommonUse.print(e);
		}
    	return retValue;
    }    

    /**
     * Returns true for a null name. Otherwise it resolves both the storage folder and storage/name
     * to canonical paths and requires the target to lie strictly below the base. For example, "B1"
     * passes, "../x" resolves outside and fails, and "" resolves to the base itself, which lacks
     * the trailing separator, so it fails too. An IOException gives false.
     */
    private boolean isInAppStorageFolder(String strName) {
    	if (strName == null)
    		return true;
    	try {
    		File base = new File(CommonUse.getAppStorgeFolderPath()).getCanonicalFile();
    		File target = new File(base, strName).getCanonicalFile();
    		return target.getPath().startsWith(base.getPath() + File.separator);
    	} catch (IOException e) {
    		return false;
    	}
    }
    
	

	/**********************************************************************************
	 * @Name			: onClickTitleLButtonEvent 
	 * @Description		: Title Bar 좌측 버튼 처리 구현
	 * @Parameter 		: enmToolbarLBtnState enmState - Left button's state
	 * @Returns 		: void
	 **********************************************************************************/	
    private void onClickTitleLButtonEvent(enmToolbarLBtnState enmState) {
    	// Android has already flipped a ToggleButton's checked state when onClick runs. A click on
    	// the already-checked member of the local/server pair therefore arrives unchecked, and the
    	// else branches check it again so that one of the two always stays on.
    	switch (enmState) {
		case lb_state_local:
			if (mLBtnLocal.isChecked()) { 
				mLBtnServer.setChecked(false);
				// Switching to local reloads the single-category list only if it was showing the
				// server list, and the login toggle is hidden.
				if (DataWarehouse.mIsMBookTesterServerList)
				{
					DataWarehouse.mIsMBookTesterServerList = false;
					DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester;
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
				}
			} else {
				mLBtnLocal.setChecked(true); 
				mLBtnServer.setChecked(false);
			}
			
			mLBtnLogin.setVisibility(View.GONE);
			break;

		case lb_state_server:
			if (mLBtnServer.isChecked()) {
				mLBtnLocal.setChecked(false);
				// Choosing server while logged out opens LoginPopup (or the blocked message during
				// a download after a store visit). The break returns before the login toggle is
				// shown; the LOGIN_REQ result later calls setTitleButton.
				if (!CommonUse.checkLogin())
				{
					if (mIsStorePageLeastOnceVisit && MBookDownloadManager.getInstance().isDownloading())
					{
						mStrMsg = getString(R.string.msg_block_when_downloading);
						removeDialog(0);
						showDialog(0);					
					} else 
					{
						Intent intent = new Intent(MainActivity.this, LoginPopup.class);
						startActivityForResult(intent, Consts.LOGIN_REQ);
					}
					break;
				}
				if (!DataWarehouse.mIsMBookTesterServerList)
				{
					DataWarehouse.mIsMBookTesterServerList = true;
					DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester_server;
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
				}
			} else {
				mLBtnLocal.setChecked(false);
				mLBtnServer.setChecked(true);
			}
			
			mLBtnLogin.setVisibility(View.VISIBLE);
			break;

		case lb_state_login:
			mLBtnLogin.setChecked(false); 
			break;				

		// Logout is refused during a download after a store visit. Otherwise the logout dialog
		// opens and the toggle is put back to checked, so it changes only through setTitleButton
		// after the ACT_LOGIN_POPUP_LOGOUT message.
		case lb_state_logout:
			if (mIsStorePageLeastOnceVisit && MBookDownloadManager.getInstance().isDownloading())
			{
				mStrMsg = getString(R.string.msg_block_when_downloading);
				removeDialog(0);
				showDialog(0);				
			} else 
			{
				CommonUse.dlgMsgLogOut(MainActivity.this);  // 로그 아웃 메시지 창 
				
				mLBtnLogin.setChecked(true);  
			}
			break;

		default:
			break;
		}
    }
    
	

	/**********************************************************************************
	 * @Name			: onClickTitleRButtonEvent 
	 * @Description		: Title Bar 우측 버튼 처리 구현
	 * @Parameter 		: enmToolbarRBtnState enmState - Right button's state 
	 * @Returns 		: void
	 **********************************************************************************/	
    private void onClickTitleRButtonEvent(enmToolbarRBtnState enmState) {
		// Acts on the state stored in the clicked right button's tag by setTitleButton.
		try {
			CommonUse.printLog("D", "onClickTitleRButtonEvent [state=" + enmState + "]");
			switch (enmState) {
			case rb_state_login :
				if (mIsStorePageLeastOnceVisit && MBookDownloadManager.getInstance().isDownloading())
				{
					mStrMsg = getString(R.string.msg_block_when_downloading);
					removeDialog(0);
					showDialog(0);							
				} else
				{
					Intent intent = new Intent(MainActivity.this, LoginPopup.class);
					startActivityForResult(intent, Consts.LOGIN_REQ);
				}
				break;
				
			case rb_state_logout :
				if (mIsStorePageLeastOnceVisit && MBookDownloadManager.getInstance().isDownloading())
				{
					mStrMsg = getString(R.string.msg_block_when_downloading);
					removeDialog(0);
					showDialog(0);	
				} else 
				{	
					CommonUse.dlgMsgLogOut(MainActivity.this);  // 로그 아웃 메시지 창 				
				}
				break;
			
			case rb_state_setup :
				Intent intent = new Intent(MainActivity.this, SetupPopup.class);
				startActivityForResult(intent, Consts.SETUP_REQ);
				break;
					
			// For the mbook tester, my library stays in SingleCategoryFrag and only changes the
			// load concept and mFragIndex, so setTitleButton shows the my-library title. Other
			// apps swap in MyLibraryFrag.
			case rb_state_mylibrary :
				if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester)
				{
					DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester;
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
					DataWarehouse.mFragIndex = enmMainFrag.frag_mylibrary;
					setTitleButton();
				} else
				{
					loadMyLibraryFrag();
				}				
				break;
				
			case rb_state_mybooklist :
				loadMyMBookListPopup();
				break;
			
			case rb_state_server :
				// The server button flips between server and local lists, and each flip reloads
				// the single-category list. Logged out, it shows only a toast.
				if (!CommonUse.checkLogin()) {
					Toast.makeText(this, CommonUse.getString(R.string.msg_please_login), 2000).show();				
				} else
				{
					if (!DataWarehouse.mIsMBookTesterServerList)
					{
						DataWarehouse.mIsMBookTesterServerList = true;
						DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester_server;
						CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
					} else
					{
						DataWarehouse.mIsMBookTesterServerList = false;
						DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester;
						CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
					}
				}
				break;
				
			default:
				break;
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
    }
    
    
    
	/**********************************************************************************
	 * @Name			: onClick 
	 * @Description		: MainActivity 클래스에서 기본적인 버튼에 관한 온클릭 처리를 구현
	 * @Parameter 		: View v - 클릭 시 선택 된 버튼 View
	 * @Returns 		: void
	 **********************************************************************************/	
    @Override
	public void onClick(View v) {
		try {
			// Dispatches on view id. The left and right title buttons are routed through their
			// tags, so one handler serves whatever role setTitleButton last gave them.
			switch (v.getId()) {
			
			// The checked state of the delete toggle is sent to SingleCategoryFrag when the
			// right-button concept is rb_delete, and to MyLibraryFrag otherwise.
			case R.id.btn_Title_delete:
				if(DataWarehouse.mToolbarRBConcept==enmToobarRBtnConcept.rb_delete){
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SET_DELETE_MODE, 0, mBtnDelete.isChecked());
				}
				else
				{
					CommonUse.sendMessage(DataWarehouse.mHandlerMyLibraryFrag, Consts.ACT_MYLIBRARY_FRAG, Consts.ACT_MYLIBRARY_FRAG_SET_DELETE_BTN, 1, mBtnDelete.isChecked());
				}
				break;
				
			// 라이브러리 리프레쉬
			case R.id.RefreshImgBtn:				
				// The buttons are disabled before the download check, so during a download they
				// stay disabled and no reload is sent. After a reload, an
				// ACT_ENABLE_REFRESH_BUTTON message with arg2 1 turns them back on.
				setTitleBarButtonEnable(false);			// 버튼 잠시 disable 			
				if (MBookDownloadManager.getInstance().isDownloading())
				{
					CommonUse.printLog("E", "loadMainScreen still downloading");
					break;
				}
				
				switch (DataWarehouse.mFragIndex) {
				case frag_singlecategory:
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
					break;
				case frag_mylibrary:
					if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester)
					{
						CommonUse.printLog("D", "onClick mylibrary concept_mbooktester ");
						CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
					} else
					{
						CommonUse.sendMessage(DataWarehouse.mHandlerMyLibraryFrag, Consts.ACT_MYLIBRARY_FRAG, Consts.ACT_MYLIBRARY_FRAG_RELOAD_LIST_VIEW, 0, null);	
					}					
					break;
				}				
				break;
			
			// Category 버튼 Click
			case R.id.CategoryImgBtn:
				// Opens CategoryPopup with the current folder list; its choice comes back as
				// CATEGORY_REQ.
				Intent intent = new Intent(MainActivity.this, CategoryPopup.class);
				intent.putParcelableArrayListExtra("category_data", DataWarehouse.mAryCategoryFolderData);
				startActivityForResult(intent, Consts.CATEGORY_REQ);
				break;
			
			case R.id.LocalImgBtn :
			case R.id.ServerImgBtn :
			case R.id.LoginImgBtn :
				onClickTitleLButtonEvent((enmToolbarLBtnState) v.getTag());
				break;

			case R.id.RightImageButton3 :
			case R.id.RightImageButton2 :
			case R.id.RightImageButton1 :
				onClickTitleRButtonEvent((enmToolbarRBtnState) v.getTag());
				break;
				
			case R.id.btn_subs:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);	
				// The item index selects the SKU. With monthly turned off, the items are annual
				// then close, so index 0 buys ANNUAL_SUBS. Otherwise index 0 buys MONTHLY_SUBS, 1
				// buys ANNUAL_SUBS, and anything else only closes the dialog.
				if(DataWarehouse.mNot_Use_MonthlySubs){
					CharSequence[] 	_items  = { getResources().getString(R.string.str_subs_annual), getResources().getString(R.string.str_close) };
					builder.setTitle(getResources().getString(R.string.str_subs_term_msg)).
					setItems(_items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) {
							switch(index) {
							
							case 0 : 
								launchPurchase(Consts.ANNUAL_SUBS);
								dialog.dismiss();
								break;
							default :
								dialog.dismiss();
								break;
							}
						}
					});					
				}else{
					CharSequence[] 	_items  = { getResources().getString(R.string.str_subs_monthly), getResources().getString(R.string.str_subs_annual), getResources().getString(R.string.str_close) };
					builder.setTitle(getResources().getString(R.string.str_subs_term_msg)).
					setItems(_items, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int index) {
							switch(index) {
							
							case 0 : 
								launchPurchase(Consts.MONTHLY_SUBS);
								dialog.dismiss();
								break;
							case 1 : 
								launchPurchase(Consts.ANNUAL_SUBS);
								dialog.dismiss();
								break;
							default :
								dialog.dismiss();
								break;
							}
						}
					});					
				}
				AlertDialog dialog = builder.create();	
				dialog.show();
				break;
				
				
			case R.id.btn_coupon:
				// The event dialog maps index 0 to the configured event monthly SKU and 1 to the
				// event annual SKU, under a custom title view.
				CharSequence[] 	event_items  = { "월간구독", "연간구독", "닫기" };
				AlertDialog.Builder event_builder = new AlertDialog.Builder(this);	
				View event_title = getLayoutInflater().inflate(R.layout.event_title, null);
				
				event_builder.setCustomTitle(event_title).setItems(event_items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int index) {
						switch(index) {
						
						case 0 : 
							launchPurchase(DataWarehouse.mEvent_Sub_monthly);
							dialog.dismiss();
							break;
						case 1 : 
							launchPurchase(DataWarehouse.mEvent_Sub_annual);
							dialog.dismiss();
							break;
						default :
							dialog.dismiss();
							break;
						}
					}
					
				});

				AlertDialog event_dialog = event_builder.create();
				event_dialog.show();
				
				break;
				
	
			default:
				break;
			}		
			
		} catch (Exception e) {
			CommonUse.print(e);
		}		
		
	}
	
	/**********************************************************************************
	 * @Name			: onCreateDialog 
	 * @Description		: Activity에서 필요한 Dialog box를 만들기 
	 * @Parameter 		: int id - 각각의 버튼에 따라 만들기 위한 ID
	 * @Returns 		: Dialog dlg - 각각의 경우마다 미리 정의한 Dialog 만들기 (AlertDialog)
	 **********************************************************************************/	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Builds the managed dialogs that showDialog(0) requests. Both read mStrMsg at creation
		// time. Any id other than 0 or 1 returns null.
		AlertDialog dlg = null;
		
		switch (id) {
		
		case 0:		// 메시지 창
			try {
                dlg = new AlertDialog.Builder(this)
				.setMessage(mStrMsg)
				.setPositiveButton(CommonUse.getString(R.string.str_ok), new android.content.DialogInterface.OnClickListener() {
					
                	
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				})
				.create();
            } catch (Exception e) {
            	CommonUse.print(e);
            }
			break;

		case 1:		// 확인 시 닫히는 메시지 창
			try {
				dlg = new AlertDialog.Builder(this)
				.setMessage(mStrMsg)
				.setPositiveButton(CommonUse.getString(R.string.str_ok), new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
			} catch (Exception e) {
				CommonUse.print(e);
			}
			break;

		default:
			break;
		}
		
		return dlg;
	}
	
	/**********************************************************************************
	 * @Name			: loadStoreFrag 
	 * @Description		: MainActivity 클래스에서 서점 화면을 만들 서비스
	 * @Parameter 		: String strFolderId - Folder 타입 - 폴더 리스트를 받아와서 해당 Folder에 있는 Book을 불러 오기 위한 데이터
	 * 					  String strSearchString - 검색어 타입 - 직접 검색해서 리스트 뽑아오는 경우 
	 * 					  nLoadPosition - store main 더보기로 보여주는 경우의 데이터 
	 * @Returns 		: void
	 **********************************************************************************/	
	public void loadStoreFrag(final String strFolderId, final String strSearchString, final int nLoadPosition ) {
		
		// Every load*Frag method follows this pattern: a new thread that only posts a runnable to
		// the UI thread, so the fragment work runs later on the UI thread, after the caller
		// returns. Search, my-library and none are popped first so they do not stay under the
		// store. The three parameters go to DataWarehouse before the fragment is created or
		// refreshed. In the handler, a folder id means a category, a search string means a direct
		// search, and a position (with -1 meaning none) means "more" from the main page.
		CommonUse.printLog("D", "loadStoreFrag");

		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							switch (DataWarehouse.mFragIndex) {
							case frag_search:
							case frag_mylibrary:
							case frag_none:
								getSupportFragmentManager().popBackStack();
								break;

							case frag_singlecategory:
							case frag_main:
								break;
								
							case frag_store:
							default:
								break;
							}
							
							if (mFragMng == null)			
								mFragMng = getSupportFragmentManager();						
							// An existing StoreFrag found by its tag is refreshed in place.
							// Otherwise a new one replaces the CreateLay contents and goes on the
							// back stack.
							StoreFrag myStoreFrag = (StoreFrag) mFragMng.findFragmentByTag("StoreFrag");
							
							DataWarehouse.mStrBookFolderID = strFolderId;
							DataWarehouse.mStrSearchString = strSearchString;
							DataWarehouse.mnMainMorePosition = nLoadPosition;
							
							if (myStoreFrag == null) { 
								CommonUse.printLog("D", "FRAGMENT_ROUTINE_CHANGE myStoreFrag is null make new instance");	
					
						
								mFragTra = mFragMng.beginTransaction(); 	// Fragment Transaction 가져오기 
								myStoreFrag = StoreFrag.getInstance();					

								mFragTra.replace(R.id.CreateLay, myStoreFrag, "StoreFrag");
								mFragTra.addToBackStack(null);
								mFragTra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);								
								mFragTra.commit();
							}else {
								CommonUse.printLog("D", "FRAGMENT_ROUTINE_CHANGE myStoreFrag not null");
								myStoreFrag.refreshFragment();
							}
							
							// Records the visit, which from now on makes the login and logout
							// buttons check for running downloads.
							mIsStorePageLeastOnceVisit = true;
							DataWarehouse.mFragIndex = enmMainFrag.frag_store;
							setTitleButton();
						} catch (Exception e) {
							CommonUse.print(e);
						}
					}
				});	
			}
		}).start();	

	}

	/**********************************************************************************
	 * @Name			: loadSearchFrag 
	 * @Description		: MainActivity 클래스에서 검색 화면을 만들 서비스
	 * 						= 서점 화면의 검색 기능과 다른 부분은 리스트에 데이터 셋팅 하는 부분 
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	public void loadSearchFrag() {
			
		// Same pattern as loadStoreFrag: store, my-library and none are popped, and an existing
		// SearchFrag is refreshed instead of being replaced.
		CommonUse.printLog("D", "loadSearchFrag");		

		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {

					public void run() {										
						try				{
							switch (DataWarehouse.mFragIndex) {
							
								case frag_store:
								case frag_mylibrary:
								case frag_none:
									getSupportFragmentManager().popBackStack();
									break;
									
								case frag_singlecategory:
								case frag_main:
								case frag_search:
								default:									
									break;																			
							}
							
							
							if (mFragMng == null) {
								mFragMng = getSupportFragmentManager();
							}						
							SearchFrag searchFrag = (SearchFrag) mFragMng.findFragmentByTag("SearchFrag");
							if (searchFrag == null) { 
								CommonUse.printLog("D", "loadSearchFrag  make new search frag");	
																
								mFragTra = mFragMng.beginTransaction();	//replace, addToBackStack  
								searchFrag = SearchFrag.getInstance();
								
								mFragTra.replace(R.id.CreateLay, searchFrag, "SearchFrag");
								mFragTra.addToBackStack(null);
								mFragTra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);								
								mFragTra.commit();
							}
							else 
							{
								CommonUse.printLog("D", "[MainActivity] FRAGMENT_ROUTINE_CHANGE myStoreFrag not null");
								searchFrag.refreshFragment();
							}
														
							DataWarehouse.mFragIndex = enmMainFrag.frag_search;
							setTitleButton();
						} catch (Exception e) {
							CommonUse.print(e);
						}
					}
				});
			}
		}).start();
		
	}
	
	/**********************************************************************************
	 * @Name			: loadSingleCategoryFrag 
	 * @Description		: MainActivity 클래스에서 전체 리스트를 출력해 줄 서비스
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	public void loadSingleCategoryFrag() 
	{
		// Same pattern as loadStoreFrag: my-library and none are popped, and an existing
		// "SingleCategory" fragment is refreshed.
		CommonUse.printLog("D", "loadSingleCategoryFrag");

		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							CommonUse.printLog("D", "loadSingleCategoryFrag [frag index=" + DataWarehouse.mFragIndex + "]");
							switch (DataWarehouse.mFragIndex) {
							case frag_mylibrary:
							case frag_none:
								getSupportFragmentManager().popBackStack();
								break;

							case frag_singlecategory:
							case frag_main:
							case frag_store:
							default:
								break;
							}
							
							
							if (mFragMng == null) {
								mFragMng = getSupportFragmentManager();
							}						
							SingleCategoryFrag myStoreFrag = (SingleCategoryFrag) mFragMng.findFragmentByTag("SingleCategory");
							if (myStoreFrag == null) 
							{
								CommonUse.printLog("D", "loadSingleCategoryFrag myStoreFrag is null make new instance");	
					
								mFragTra = mFragMng.beginTransaction(); // Fragment Transaction 가져오기 
								myStoreFrag = SingleCategoryFrag.getInstance();
								
								// Inside a Harmony Plus library, a new list fragment gets a detach
								// callback. When the list is taken down while mFragIndex is
								// frag_none, as when back leads to loadNoneFrag, the stored
								// Harmony Plus book is opened.
								if (DataWarehouse.mUseHarmonyPlus && DataWarehouse.mIsHarmonyPlusMBookLibrary)
								{
									// single category 화면이 떨어져 나간 뒤 harmony plus mbook 로딩
									myStoreFrag.setOnLifeCycleListener(new QuaderenFragment.OnLifeCycleListener() {
										
										@Override
										public void onDetachEnd() {
											switch (DataWarehouse.mFragIndex) {
											case frag_none:
												loadHarmonyPlusMBook(DataWarehouse.mStrHarmonyPlusMBookId);
												break;
											default:
												break;
											}
										}
									});
								}
								
								mFragTra.replace(R.id.CreateLay, myStoreFrag, "SingleCategory");
								mFragTra.addToBackStack(null);
								mFragTra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);								
								mFragTra.commit();
							}
							else {
								CommonUse.printLog("D", "loadSingleCategoryFrag myStoreFrag not null");
								myStoreFrag.refreshFragment();
							}							

							DataWarehouse.mFragIndex = enmMainFrag.frag_singlecategory;
							setTitleButton();
						} catch (Exception e) {
							CommonUse.print(e);
						}
					}
				});	
			}
		}).start();	

	}

	/**********************************************************************************
	 * @Name			: loadMyMBookListPopup 
	 * @Description		: MainActivity 클래스에서 사용자 리스트 셋업 해주는 팝업 호출 서비스
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	private void loadMyMBookListPopup() {
		// The user list popup opens only on my-library, with user book lists enabled and a user
		// logged in; otherwise the call just logs and returns.
		if ( !(DataWarehouse.mFragIndex == enmMainFrag.frag_mylibrary && DataWarehouse.mUseUserBookList && CommonUse.checkLogin()))
		{
			CommonUse.printLog("I", "loadMyMBookListPopup can't load user list [Frag Index=" + DataWarehouse.mFragIndex + "][Use User Book List=" + DataWarehouse.mUseUserBookList + "][login=" + CommonUse.checkLogin() + "]");
			return;
		} else 
		{
			CommonUse.printLog("D", "loadMyMBookListPopup display user book list");
			Intent intent = new Intent(MainActivity.this, MyMBookListPopup.class);
			startActivityForResult(intent, Consts.MYMBOOKLIST_REQ);
		}
				
	}	
	
	/**********************************************************************************
	 * @Name			: loadMyLibraryFrag 
	 * @Description		: MainActivity 클래스에서 mylibrary Fragment를 불러오기
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	private void loadMyLibraryFrag() {
		
		// The main and store fragments are told to close their keypads before the switch. Store,
		// search, single category and none are popped.
		CommonUse.printLog("D", "loadMyLibraryFrag");
		
		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG, Consts.ACT_MAIN_FRAG_CLOSE_KEYPAD, 0, null);							
							CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, Consts.ACT_STORE_FRAG, Consts.ACT_STORE_FRAG_CLOSE_KEYPAD, 0, null);
							switch (DataWarehouse.mFragIndex) 
							{
							case frag_store:
							case frag_search:
							case frag_singlecategory:
							case frag_none:		// loading viewer page
								getSupportFragmentManager().popBackStack();
								break;
								
							case frag_main:
							case frag_mylibrary:
							default:
								break;
							}
							
							if (mFragMng == null)			
								mFragMng = getSupportFragmentManager();
							MyLibraryFrag myLibraryFrag = (MyLibraryFrag) mFragMng.findFragmentByTag("Mylibrary");
							if (myLibraryFrag == null)
							{ 
								CommonUse.printLog("D", "loadMyLibraryFrag myLibraryFrag is null make new instance");	
					
								mFragTra = mFragMng.beginTransaction();
								myLibraryFrag = MyLibraryFrag.getInstance();
								
								mFragTra.replace(R.id.CreateLay, myLibraryFrag, "Mylibrary");
								mFragTra.addToBackStack(null);
								mFragTra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);								
								mFragTra.commit();
							} else
							{
								CommonUse.printLog("D", "loadMyLibraryFrag myLibraryFrag not null");
								myLibraryFrag.refreshFragment();
							}
							DataWarehouse.mFragIndex = enmMainFrag.frag_mylibrary;
							setTitleButton();
							// These run after setTitleButton, because setTitleButton would show
							// Right1 again. In the white layout the delete toggle replaces the
							// refresh button here.
							if (mImgBtnRight1 != null)
							{
								mImgBtnRight1.setVisibility(View.GONE);
							}
							if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)
							{
								mBtnDelete.setVisibility(View.VISIBLE);
								mImgBtnRefresh.setVisibility(View.GONE);								
							}	
						} catch (Exception e) {
							CommonUse.print(e);
						}
					}
				});
			}
		}).start();		
		
	}
	
	/**********************************************************************************
	 * @Name			: loadMainFrag 
	 * @Description		: MainActivity 클래스에서 Main Page Fragment를 불러오기
	 * @Parameter 		: String categoryId - 
	 * @Returns 		: void
	 **********************************************************************************/	
	private void loadMainFrag(final String categoryId) 	
	{
		// Every other screen is popped first. A new MainFrag gets the category id directly; an
		// existing one gets it through an ACT_MAIN_FRAG_SET_CATEGORYID message.
		CommonUse.printLog("D", "loadMainFrag");

		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							switch (DataWarehouse.mFragIndex) {
							case frag_store:
							case frag_search:
							case frag_singlecategory:
							case frag_mylibrary:
							case frag_none:
								getSupportFragmentManager().popBackStack();
								break;
								
							case frag_main:
							default:
								break;
							}							

							if (mFragMng == null)			
								mFragMng = getSupportFragmentManager();
							MainFrag mainFrag = (MainFrag) mFragMng.findFragmentByTag("MainFrag");
							if (mainFrag == null) { 
								CommonUse.printLog("D", "loadNoneFrag loadMainFrag is null make new instance");	
					
								mFragTra = mFragMng.beginTransaction();
								mainFrag = MainFrag.getInstance();
								mainFrag.setCategoryId(categoryId);
								
								mFragTra.replace(R.id.CreateLay, mainFrag, "MainFrag");
								mFragTra.addToBackStack(null);
								mFragTra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);								
								mFragTra.commit();
							} else {
								CommonUse.printLog("D", "loadNoneFrag loadMainFrag not null");
								CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG, Consts.ACT_MAIN_FRAG_SET_CATEGORYID, 0, categoryId);
							}
							DataWarehouse.mFragIndex = enmMainFrag.frag_main;
							setTitleButton();
						} catch (Exception e) {
							CommonUse.print(e);
						}
					}
				});
			}
		}).start();		
		
	}
	
	/**********************************************************************************
	 * @Name			: loadNoneFrag 
	 * @Description		: MainActivity 클래스에서 None Page Fragment를 불러오기
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
	private void loadNoneFrag() {
		// Pops the current screen unless it is already the none fragment. The tag "NonwFrag" must
		// match the lookup in refreshFragment.
		CommonUse.printLog("D", "loadNoneFrag");
		
		new Thread(new Runnable() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						try {
							if (DataWarehouse.mFragIndex != enmMainFrag.frag_none)
							{
								getSupportFragmentManager().popBackStack();									
							}
							
							if (mFragMng == null)			
								mFragMng = getSupportFragmentManager();
							NoneFrag myLibraryFrag05 = (NoneFrag) mFragMng.findFragmentByTag("NonwFrag");
							if (myLibraryFrag05 == null) { 
								CommonUse.printLog("D", "loadNoneFrag myLibraryFrag 05 is null make new instance");	
					
								mFragTra = mFragMng.beginTransaction(); 
								myLibraryFrag05 = NoneFrag.getInstance();
								
								mFragTra.replace(R.id.CreateLay, myLibraryFrag05, "NonwFrag");
								mFragTra.addToBackStack(null);
								mFragTra.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);								
								mFragTra.commit();
							} else {
								CommonUse.printLog("D", "loadNoneFrag myLibraryFrag 06 not null");
								myLibraryFrag05.refreshFragment();
							}							
							DataWarehouse.mFragIndex = enmMainFrag.frag_none;
							setTitleButton();
						} catch (Exception e) {
							CommonUse.print(e);
						}
					}
				});
			}
		}).start();				
	}	
	
 
	/**********************************************************************************
	 * @Name			: loadStandAloneMBook 
	 * @Description		: 스탠다드 타입(콘셉트가 standalone) 타입일때 해당하는 mbook 데이터 뷰어로 호출하는 함수
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	    
	private void loadStandAloneMBook() {
		// Derives the book folder from the standalone content file name by dropping the last
		// extension, so "book.zip" gives "book". A name without a dot makes substring throw, and
		// the catch only prints it. If the folder fails the existence or version check, the app
		// asks to quit; otherwise the book loads and its result arrives in onTaskResult.
		try {
    		CommonUse.printLog("D", "loadStandAloneMBook");	    		
    		String contentName = CommonUse.getStandAloneContentName(DataWarehouse.mIsTablet);
    		String folderName = contentName.substring(0, contentName.lastIndexOf("."));
    		if (!CommonUse.checkContentExistAndVersionCheck(folderName)) {
    			CommonUse.printLog("E", "loadStandAloneMBook content check error finish app");
    			finishApp();
    		} else
    		{
    			CommonUse.printLog("D", "loadStandAloneMBook [contentName=" + contentName + "][folderName=" + folderName + "]");
				CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + folderName, mEventListener, this);
    		}			
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**********************************************************************************
	 * @Name			: loadHarmonyPlusMBook 
	 * @Description		: 하모니 플러스 모드에서 해당하는 mbook 데이터 뷰로 호출하는 함수
	 * @Parameter 		: String strMBookId - 불러올 mbook id
	 * @Returns 		: void
	 **********************************************************************************/	
	private void loadHarmonyPlusMBook(String strMBookId) {
		// Clears the Harmony Plus library flag before opening the book, so a later VIEWER_PAGE_REQ
		// result is handled as a normal return and not as a library return.
		try {
			if (DataWarehouse.mUseHarmonyPlus && DataWarehouse.mIsHarmonyPlusMBookLibrary)
			{
				DataWarehouse.mIsHarmonyPlusMBookLibrary = false;
				CommonUse.printLog("D", "loadHarmonyPlusMBook [strBookId=" + strMBookId + "][HP MBookLibrary=" + DataWarehouse.mIsHarmonyPlusMBookLibrary + "]");					
			}
			CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strMBookId, mEventListener, this);
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	/**********************************************************************************
	 * @Name			: refreshFragment 
	 * @Description		: Fragment를 화면에 출력 (돌아왔을때 리스트 refresh를 위한)
	 * @Parameter 		: enmRefreshFlag flag - 리프레쉬 타입 선택
	 * @Returns 		: void
	 **********************************************************************************/	
	private void refreshFragment(final enmRefreshFlag flag) {
		// Finds the fragment for the current mFragIndex by its tag and calls refreshFragment or
		// refreshDescription on it, depending on the flag. If nothing is found under that tag,
		// nothing happens. The work is posted to the UI thread like the load*Frag methods.
		try {
			CommonUse.printLog("D", "refreshFragment [flag=" + flag + "]");
			
			new Thread(new Runnable() {
    			public void run() {
       				runOnUiThread(new Runnable() {
       					public void run() {
       						QuaderenFragment frag = null;
       						if (mFragMng == null)
       							mFragMng = getSupportFragmentManager();
       						switch (DataWarehouse.mFragIndex) {
							case frag_store:
								frag = (QuaderenFragment) mFragMng.findFragmentByTag("StoreFrag");
								break;
							case frag_search:
								frag = (QuaderenFragment) mFragMng.findFragmentByTag("SearchFrag");
								break;
							case frag_singlecategory:
								frag = (QuaderenFragment) mFragMng.findFragmentByTag("SingleCategory");								
								break;
							case frag_main:
								frag = (QuaderenFragment) mFragMng.findFragmentByTag("MainFrag");
								break;
							case frag_mylibrary:
								frag = (QuaderenFragment) mFragMng.findFragmentByTag("Mylibrary");
								break;
							case frag_none:
								frag = (QuaderenFragment) mFragMng.findFragmentByTag("NonwFrag");
								break;
							default:
								break;
							}
       						if (frag != null)
       						{
       							switch (flag) {
       							case refresh_all:
       								frag.refreshFragment();
       								break;
       							case refresh_description:
       								frag.refreshDescription();
       								break;
       							}
       						}
       					}       					
       				});	
    			}
    		}).start();	
		} catch (Exception e) {
			CommonUse.print(e);
		}

	}
	
	/**********************************************************************************
	 * @Name			: onActivityResult 
	 * @Description		: 호출한 Activity 의 결과 처리
	 * @Parameter 		: int requestCode - 해당 멤버 데이터로 관련 Activity를 불러오고 들어 온 Request Code를 각각 다르게 매칭
	 * 					  int resultCode - requestCode에 의해 실행된 결과 코드 값을 받아 옴
	 * @Returns 		: void
	 **********************************************************************************/	
	@SuppressWarnings("incomplete-switch")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Routes each result by request code. super.onActivityResult runs at the end unless the
		// purchase case returns early.
		try {
			CommonUse.printLog("I", "onActivityResult [requestCode=" + requestCode + "][resultCode=" + resultCode + "]");
			
			switch (requestCode) {
			case Consts.INTRO_REQ:		// intro page
				// Cancelling the intro asks to quit. RESULT_OK shows the content area and starts
				// the flow for the category concept.
				if (resultCode == RESULT_CANCELED)
				{
					finishApp();
				} else if (resultCode == RESULT_OK) {
					// IntroPage에서 돌아 왔을 때 보이게 함.
					findViewById(R.id.layout_CreateLay).setVisibility(View.VISIBLE);
					switch (DataWarehouse.mAppCategoryConcept) {
					case concept_viewer:

						CommonUse.printLog("D", "onActivityResult concept_viewer");
						// In INT_DEL mode a missing book ends the viewer at once, and an existing
						// one is deleted by FileDeleteTask. Any other mode starts
						// Y2BooksReturnTask with the info URL, auth key and book id.
						if (setViewerQueryParams() == true) {
							Y2BooksQueryData y2bQueryData = DataWarehouse.mMBookViewerManager.getY2BQueryData();
							switch (CommonUse.checkMode(y2bQueryData.getMode())) {
							case Consts.Y2B_MODE_INT_DEL:
								CommonUse.printLog("D", "onActivityResult concept_viewer Y2B_MODE_INT_DEL");
						    	// check contents exist or not
		    					if (false == CommonUse.isContentExist(CommonUse.getContentList(), y2bQueryData.getBookId()))
						    	{
						    		// content not exist
						    		CommonUse.printLog("I", "onActivityResult concept_viewer file not found");						    			
									// finish App
									finishViewerApp();
						    	}    				
		    					else						    	
		    					{
	    							new TaskManager.FileDeleteTask().execute(new String[] {y2bQueryData.getBookId()});
		    					}
	    				
								break;

							default:
								CommonUse.printLog("D", "onActivityResult concept_viewer Y2B_MODE_INT_NORMAL");
								new TaskManager.Y2BooksReturnTask().execute(new String[] {y2bQueryData.getInfoUrl(), y2bQueryData.getAuthKey(), y2bQueryData.getBookId()});
								break;
							}
						}
						
						break;

					case concept_standalone:
						// The standalone book opens one second after the intro returns.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								loadStandAloneMBook();			
							}
						}, 1000);			
						
						break;

					case concept_premium:
					case concept_standard:
					default:
						// For the mbook tester the single-category list is reloaded once the intro
						// is gone, and the white layout gets its tester menubar colour and delete
						// toggle background.
						if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester)
						{		
							new Thread(new Runnable() {								
								@Override
								public void run() {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
										}
									});									
								}
							}).start();		
							
							if (DataWarehouse.mSCFItemConcept == enmSCFLayoutItemConcept.item_concept_white)
							{
								menubar.setBackgroundColor(Color.parseColor("#161146"));
								mBtnDelete.setBackgroundResource(R.drawable.btn_title_tester_delete_toggle);
							}
							
						}
						
						break;
					}
					
					// With mAskLoginWhenStart set, a logged-out user is sent straight to
					// LoginPopup; cancelling it ends in finishApp under LOGIN_REQ.
					if (DataWarehouse.mAskLoginWhenStart) 
					{
						if (CommonUse.checkLogin() == false) {
							Intent intent = new Intent(MainActivity.this, LoginPopup.class);		
							startActivityForResult(intent, Consts.LOGIN_REQ);
						}						
					}
					
    			}
    			break;
				
			case Consts.CATEGORY_REQ:		// category
				// On RESULT_OK, data carries the chosen folder in "store_folder_id". The sub_store
				// premium concept shows it in MainFrag; other concepts open the store.
				if (resultCode == RESULT_OK) {
					// getting folder id from intent
					String strFolderId = data.getStringExtra("store_folder_id");
					if (DataWarehouse.mPremiumConcept == enmPremiumConcept.concept_sub_store) {
						CommonUse.printLog("I", "onActivityResult concept_sub_store [category Id=" + strFolderId + "]");
						loadMainFrag(strFolderId);
					} else 
					{
						loadStoreFrag(strFolderId, null, -1);
						setTitleButton();
					}
				}
				// 하나는 선택이 안되도 메인 화면 로딩해 줄 용도
				if (DataWarehouse.mUseMultiCategoryUseMain) {
					// A result code of 1 (RESULT_OK is -1) with mUseMultiCategoryUseMain reloads
					// the main page with the default list folder, even when no category was
					// chosen.
					if (resultCode == 1) {
						loadMainFrag(DataWarehouse.mStrMBookListFolderID);	
					}			
				}				
	            break;
		        	
	        // 11 is the request code that launchPurchase passes to launchPurchaseFlow. When
	        // IabHelper consumes the result it returns true, and the early return skips
	        // super.onActivityResult.
	        case 11:	// purchase
	        	
				CommonUse.printLog("D", "onActivityResult PURCHASE_REQ [resultCode=" + resultCode + "]");
				if (DataWarehouse.mBillingHelper.handleActivityResult(requestCode, resultCode, data)) 
				{
					return;
				}
		    	break;
			
			case Consts.LOGIN_REQ:		// login
				// After a successful login, apps other than the mbook tester request the user's
				// book state with the stored password, and the visible fragment is refreshed.
				if (resultCode == RESULT_OK)
				{
					setTitleButton();
					if (DataWarehouse.mAppConcept != enmAppConcept.concept_mbooktester)
					{
						// get users current book state
						SharedPreferences pref = getSharedPreferences("pref", 0);
						String strUserPw = pref.getString(getString(R.string.user_pw), "");
						new TaskManager.RequestUserBookListTask().execute(new String[] {DataWarehouse.mStrUserId, strUserPw});
					}
					refreshFragment(enmRefreshFlag.refresh_all);
				} else
				{
					CommonUse.printLog("D", "login_req [result code=" + resultCode + "][RESULT_CANCELED=" + RESULT_CANCELED + "]");
					setTitleButton();
					// Cancelling a login that was forced at startup asks to quit.
					if (DataWarehouse.mAskLoginWhenStart)
					{
						finishApp();
					}
				}
				break;
				
			case Consts.SETUP_REQ:		// setup
				if (resultCode == RESULT_OK)
				{
					setTitleButton();
				}
				break;					
				
					
			case Consts.VIEWER_PAGE_REQ:		// viewer page
				switch (resultCode) {
				case RESULT_OK:
					CommonUse.printLog("D", "onActivityResult VIEWER_PAGE_REQ RESULT_OK");					
					// Inside a Harmony Plus library, closing the viewer reloads the library list.
					// Otherwise viewer and standalone apps end, and the default concept clears a
					// pending Harmony Plus book id, resets the book table and invalidates the list
					// view.
					if (DataWarehouse.mIsHarmonyPlusMBookLibrary)
						CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_LOAD_MBOOK_LIST, 0, null);
					else
					{
						switch (DataWarehouse.mAppCategoryConcept) {
						case concept_viewer:
							finishViewerApp();
							break;
						case concept_standalone:
							finishApp();								
							break;
						default:
							if (!DataWarehouse.mStrHarmonyPlusMBookId.equals(""))
							{
								DataWarehouse.mStrHarmonyPlusMBookId = "";
								CommonUse.setBookListTableInit();
								CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW, 0, null);
								CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW");
							}
							break;						
						}
					}
					break;
					
				// The viewer asked to open an mbook library. A MYBOOKS content type shows
				// my-library; any other stores the server, folder and title for
				// loadPurchaseBookList and setTitleButton, resets the book table and load concept,
				// and reloads the list with the title buttons disabled.
				case Consts.VIEWER_PAGE_MBOOK_LIBRARY_RES:
					DataWarehouse.mIsHarmonyPlusMBookLibrary = true;
					String strServer = data.getStringExtra("server_url");
					String strFolderId = data.getStringExtra("folder_id");
					String strContentType = data.getStringExtra("content_type");
					String strTitle = data.getStringExtra("title");
					CommonUse.printLog("D", "onActivityResult VIEWER_PAGE_MBOOK_LIBRARY_RES [strContentType=" + strContentType + "][strServer=" + strServer + "][strFolderId=" + strFolderId + "][use plus=" + DataWarehouse.mUseHarmonyPlus + "][is plus=" + DataWarehouse.mIsHarmonyPlusMBookLibrary + "]");
										
					switch (CommonUse.getHarmonyContentType(strContentType)) {
					case Consts.CONTENT_TYPE_MYBOOKS:
						CommonUse.printLog("D", "onActivityResult VIEWER_PAGE_MBOOK_LIBRARY_RES CONTENT_TYPE_MYBOOKS");
						mIsHarmonyPlusMyLibrary = true;
			    		loadMyLibraryFrag();
						break;

					default:
						CommonUse.printLog("D", "onActivityResult VIEWER_PAGE_MBOOK_LIBRARY_RES detault [strServer=" + strServer + "][strFolderId=" + strFolderId + "][frag=" + DataWarehouse.mFragIndex + "]");
						DataWarehouse.mStrMBookLibraryServerUrl = strServer;
						DataWarehouse.mStrMBookLibraryFolderId = strFolderId;
						DataWarehouse.mStrMBookLibraryTitle = strTitle;
						CommonUse.setBookListTableInit();
			    		DataWarehouse.mSCFLoadConceptReal = DataWarehouse.mSCFLoadConceptDefault;	// single category 구분 재설정
						if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester && DataWarehouse.mUseHarmonyPlus && DataWarehouse.mIsHarmonyPlusMBookLibrary)
						{
							DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester_harmonyplus;
						}
						setTitleBarButtonEnable(false);
						loadSingleCategoryFrag();
						break;
					}
					
					CommonUse.printLog("D", "onActivityResult VIEWER_PAGE_MBOOK_LIBRARY_RES [is harmony plus=" + DataWarehouse.mIsHarmonyPlusMBookLibrary + "]");
					break;
					
				default:
					CommonUse.printLog("D", "onActivityResult VIEWER_PAGE_REQ default");
					break;
				}
				
				break;
				
	        }
		} catch (Exception e) {
			CommonUse.print(e);
		}		
        // Runs for every request code, including ones not handled above.
        super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**********************************************************************************
	 * @Name			: onStart, onStop 
	 * @Description		: Override method of the activity life cycle
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    @Override
    protected void onStart() {
        super.onStart();
        try {
			// Under the BILLING_GOOGLE_v3 constant the taken case does nothing; the legacy
			// observer is registered here only in the other case.
			if (DataWarehouse.mUseBilling)
			{
				// 36865: BILLING_GOOGLE_v3
				switch (36865) {
				case 36865:
					break;
				default:
					ResponseHandler.register(mKBooksPurchaseObserver);
					break;
				}				
			}        	
			
		} catch (Exception e) {
			CommonUse.print(e);
		}
    }    
    
    @Override
    protected void onStop() {
        super.onStop();
        try {
			// Mirrors onStart: under the v3 constant nothing is unregistered.
			if (DataWarehouse.mUseBilling)
			{
				// 36865: BILLING_GOOGLE_v3
				switch (36865) {
				case 36865:
					break;
				default:
					ResponseHandler.unregister(mKBooksPurchaseObserver);
					break;
				}				
			}  
        } catch (Exception e) {
			CommonUse.print(e);
		}
    }     
    
    
	
	/**********************************************************************************
	 * @Name			: onDestroy 
	 * @Description		: Override method of the activity life cycle
	 * 						- ActivityManager 초기화
	 * 				 		- DataWarehouse 기본 변수 셋팅 해제
	 * 						- Activity와 관련된 Listener 셋팅 해제
	 * @Parameter 		: void
	 * @Returns 		: void
	 **********************************************************************************/	
    @Override
    protected void onDestroy() {    	
    	// Releases what onPostexcute_configTask and initVariable set up.
    	try { 
			if (DataWarehouse.mUseBilling)
			{
				// 36865: BILLING_GOOGLE_v3
				switch (36865) {
				case 36865:
					CommonUse.printLog("D", "onDestroy mUseBilling BILLING_GOOGLE_v3");
                    // The helper is disposed and set to null, so the next initBilling creates a
                    // new one.
                    if( DataWarehouse.mBillingHelper != null ) DataWarehouse.mBillingHelper.dispose();
					DataWarehouse.mBillingHelper = null;
					
					break;
					
				default:
					CommonUse.printLog("D", "onDestroy mUseBilling BILLING_GOOGLE");
					if( DataWarehouse.mBillingService != null ) DataWarehouse.mBillingService.unbind();
					break;
				}				
			}    		
			
			// Listeners are removed under the same "MainActivity" key they were added with.
			MBookDownloadManager.getInstance().removeMBookDownloadListener("MainActivity");
			DisplayMessageManager.getInstance().removeListener("MainActivity");
			ToastMessageManager.getInstance().removeListener("MainActivity");
			ShowProgressManager.getInstance().removeListener("MainActivity");
			mEventListener = null;
			
			// 카테고리 폴더 데이터 비우기
			if(DataWarehouse.mAryCategoryFolderData != null && DataWarehouse.mAryCategoryFolderData.isEmpty() == false)
				DataWarehouse.mAryCategoryFolderData.clear();
			
    		// Calls ActivityManager.restartPackage with this app's package name.
    		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
    		am.restartPackage(getPackageName());
    		
    		// Setting these to null makes initVariable create a new context and a new handler for
    		// the next activity instance. mStopAllMBookDownload is set to true for the download
    		// code to read.
    		if (DataWarehouse.mainActCtx != null)
    			DataWarehouse.mainActCtx = null;
    		if (DataWarehouse.mHandlerMainActivity != null)
    			DataWarehouse.mHandlerMainActivity = null;
    		DataWarehouse.mStopAllMBookDownload = true;  
            
        } catch (Exception e) {
			CommonUse.print(e);
		}        
        
	    super.onDestroy();
    }    
    

    /**
     * One object implements every async callback the activity needs: IabHelper setup, inventory
     * and purchase, download state, message, toast, progress and task results. Where UI work is
     * involved, most callbacks post to mHandlerMainActivity, which was created on the UI thread in
     * initVariable, so the work runs there.
     */
    private class MainActivityEventListener
    implements  TaskManager.QuaderenAsyncTaskResult, DisplayMessageManager.DisplayMessageListener, 
    			MBookDownloadManager.MBookDownloadListener, ShowProgressManager.ShowProgressListener,
    			ToastMessageManager.ToastMessageListener,
    			IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener,
    			IabHelper.OnIabPurchaseFinishedListener
    
    {
    	
		public MainActivityEventListener() {
		}


		@Override
		public void onIabSetupFinished(IabResult result) {
			CommonUse.printLog("D", "onIabSetupFinished");
			// Only a successful setup goes on to query the inventory, through asyncPurchaseList.
			if (!result.isSuccess()) {
				CommonUse.printLog("E", "onIabSetupFinished Problem when setting up in-app billing: [result=" + result + "]");
			}
			else {							
				asyncPurchaseList();
				
				CommonUse.printLog("D", "onIabSetupFinished successful. Querying inventory.");
				
			}
		}
    	

		@Override
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			CommonUse.printLog("D", "onQueryInventoryFinished Query inventory finished.");
			
			// Is it a failure?
			if (result.isFailure()) {				
				CommonUse.printLog("E", "onQueryInventoryFinished Failed to query [inventory = " + result + "]");				
				return;
			}

			CommonUse.printLog("D", "onQueryInventoryFinished Query inventory was successful.");			

			//clean purchased items
			CommonUse.cleanPurchasedItemAll();
			
			List<Purchase> purchaseList = inventory.getAllPurchases();
			
			CommonUse.printLog("D", "onQueryInventoryFinished [purchase size=" + purchaseList.size() + "]");
			for (int nCount = 0; nCount < purchaseList.size(); nCount++) {
				Purchase purchaseResult = purchaseList.get(nCount);
				CommonUse.printLog("D", "onQueryInventoryFinished [type=" + purchaseResult.getItemType() + "][orderId=" + purchaseResult.getOrderId() + "][pName=" + purchaseResult.getPackageName() + "][sku=" + purchaseResult.getSku() + "][pTime=" + purchaseResult.getPurchaseTime() + "][state=" + purchaseResult.getPurchaseState() + "]");					
				
				// DB update
				CommonUse.updatePurchasedItem(purchaseResult.getOrderId(), purchaseResult.getSku(), Consts.PurchaseState.valueOf(purchaseResult.getPurchaseState()), purchaseResult.getPurchaseTime(), purchaseResult.getDeveloperPayload());
				

				if ( purchaseResult.getItemType().equals("subs")  && purchaseResult.getPurchaseState() == 0){
					DataWarehouse.mOwend_subs = true;
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
					DataWarehouse.mSubs_date = df.format(purchaseResult.getPurchaseTime());
					if(purchaseResult.getSku().equals(Consts.MONTHLY_SUBS)){
						DataWarehouse.mSubs_type = enmSubsType.monthly;
					}else{
						DataWarehouse.mSubs_type = enmSubsType.annual;
					}				
				}					
				
			}
			// Posts to the main handler with the numeric codes shown, carrying refresh_description
			// as the object.
			CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8461, 0, enmRefreshFlag.refresh_description);			
		}

		
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchaseResult) {
			try {
				CommonUse.printLog("D", "onIabPurchaseFinished [result=" + result + "][purchase=" + purchaseResult + "]");
				
				if (result.isFailure()) {
					// Handle error
					CommonUse.printLog("E", "onIabPurchaseFinished purchase error [result=" + result + "]");
					return;
				}     								
				CommonUse.printLog("D", "onIabPurchaseFinished successful [type=" + purchaseResult.getItemType() + "][orderId=" + purchaseResult.getOrderId() + "][pName=" + purchaseResult.getPackageName() + "][sku=" + purchaseResult.getSku() + "][pTime=" + purchaseResult.getPurchaseTime() + "][state=" + purchaseResult.getPurchaseState() + "]");					

				
				CommonUse.updatePurchasedItem(purchaseResult.getOrderId(), purchaseResult.getSku(), Consts.PurchaseState.valueOf(purchaseResult.getPurchaseState()), purchaseResult.getPurchaseTime(), purchaseResult.getDeveloperPayload());
				

				CommonUse.sendMessage4(12289, 0, purchaseResult.getSku(), true);
				Toast.makeText(MainActivity.this, CommonUse.getString(R.string.str_purchase_complete), 2000).show();
				
			} catch (Exception e) {
				CommonUse.print(e);
			}
			
		}


		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			boolean retValue = false;
			
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			
			BooksData bookData = downManager.getBookdataFromDownloadBookList(strBookId);
			if (bookData == null)
				return retValue;
			
			switch (bookData.getProgressBarState()) {
			case state_add:
				switch (bookData.getDownState()) {
				case state_y2books:
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_ENABLE_REFRESH_BUTTON, 0, null);
					retValue = true;
					break;
				default:
					break;
				}
				
				break;
			case state_check:
				CommonUse.printLog("D", "onUpdateDownloadState state_check [book id=" + strBookId + "]");
				break;
			case state_remove:
				CommonUse.printLog("D", "onUpdateDownloadState state_remove [book id=" + strBookId + "]");
				// A book in the remove state is dropped from the manager's download list here.
				downManager.removeDownloadBookList(strBookId);
				retValue = true;
				break;
			case state_finished:
				CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id=" + strBookId + "]");
				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_ENABLE_REFRESH_BUTTON, 1, null);				

				switch (bookData.getDownState()) {
				case state_y2books:					
					bookData.setDownState(enmDownState.state_normal);
					if (!CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, MainActivity.this))
					{
						finishViewerApp();
						
					}					
					
					break;
					
				default:
					break;
				}				
				break;
			default:
				break;
			}		

			return retValue;
		}

		@Override
		public boolean onDisplayMessage(String strMessage) {
			// Returns false when no main handler exists, so the caller can tell the message was
			// not queued; otherwise the text goes to ACT_MAIN_STR_MESSAGE.
			boolean retValue = false;    	

			CommonUse.printLog("D", "onDisplayMessage [message=" + strMessage + "]");
	    	if (DataWarehouse.mHandlerMainActivity != null)
	    	{
	    		CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 0, strMessage);
	    		
	    		retValue = true;
	    	}
	    	
			return retValue;
		}
		
		// toast msg 
		@Override
		public boolean onToastMessage(String strMessage, int milliSeconds) {	
			
			CommonUse.printLog("D", "onToastMessage [message=" + strMessage + "]");			
			// The toast is shown right away on the calling thread, with the length the caller
			// passed.
			Toast.makeText(MainActivity.this, strMessage, milliSeconds).show();
			
			return true;
		}
		
		// show progress
		@Override
		public boolean onShowProgress(boolean isShow, String strMessage) {
			// Forwards to the handler as ACT_MAIN_SHOW_PROGRESS_STR with arg2 1 for show and 0 for
			// hide; it returns false without a handler.
			boolean retValue = false;    	
			
			CommonUse.printLog("D", "onShowProgress [isShow=" + isShow + "][strMessage=" + strMessage + "]");
	    	if (DataWarehouse.mHandlerMainActivity != null)
	    	{
	    		CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_SHOW_PROGRESS_STR, isShow == true ? 1 : 0, strMessage);
	    		
	    		retValue = true;
	    	}
			
			return retValue;
		}
		
		/**
		 * On return_mbook_loading_ok, data is the mbook id, and the loaded book opens in the
		 * version 2 viewer. On any other result, data is the book id looked up in the download
		 * list, and a Y2Books download ends the viewer app.
		 */
		private void onTaskResultMBookLoading(Consts.enmTaskIndex taskIndex, enmTaskRetValue resultCode, Object data) {
			switch (resultCode) {
			case return_mbook_loading_ok:
				MBookData mbookData = MBookManager.getInstance().getMBook((String)data);
				PrintLog.printViewer("D", "onTaskResult mbook_loading[book id=" + mbookData.getMBookID() + "]");
				
				CommonUse.loadingViewerV2(MainActivity.this, mbookData.getMBookID());
				
				break;
			default:
				BooksData bookData = MBookDownloadManager.getInstance().getBookdataFromDownloadBookList((String)data);									
				switch (bookData.getDownState()) {
				case state_y2books:							
				{
					MainActivity.this.finishViewerApp();					
				}
					break;
				default:
					break;
				}

				PrintLog.printViewer("I", "onTaskResult mbook load failed RESULT_CANCELED");

				break;
			}
			
		}
		
	    @Override
		public void onTaskResult(Consts.enmTaskIndex taskIndex, enmTaskRetValue resultCode, Object data) 
	    {
    		PrintLog.printViewer("I", "onTaskResult [task index=" + taskIndex + "][result code=" + resultCode + "]"); 
    		
	    	// Only mbook_loading results are handled; other task indices are ignored.
	    	switch (taskIndex) {
	    	case mbook_loading:
	    		onTaskResultMBookLoading(taskIndex, resultCode, data);
	    		break;
			default:				
				break;
			}				
	    }

		@Override
		public void onTaskProgressUpdate(enmTaskIndex taskIndex, Object tag, Integer... values) {
			// Progress is only logged, and only for the "mbook_loading" tag.
			switch (taskIndex) {
			case mbook_loading :
				if (tag.equals("mbook_loading"))
				{					
					PrintLog.printViewer("D", "onTaskProgressUpdate mbook_loading[receive tag=" + tag + "][value=" + values[0] + "]");
				}
				break;
			default:
				break;
			}		
		}    	
    }
    

    /***************************************************************************************************************************/
    private class KBooksPurchaseObserver extends PurchaseObserver {

        /**
         * Handles callbacks from the legacy BillingService, which initBilling's default branch and
         * onStart/onStop register with ResponseHandler.
         */
        public KBooksPurchaseObserver(Handler handler) {
            super(MainActivity.this, handler);
        }

		@Override
        public void onBillingSupported(boolean supported) {
        	CommonUse.printLog("I", "onBillingSupported [supported=" + supported + "]");
        	try {
                if (supported) 
                {
                	SharedPreferences prefs = MainActivity.this.getSharedPreferences("pref", 0);
                	
                	// Transactions are restored only while "db_initialized" is false in the "pref"
                	// file. When billing is unsupported, the message dialog is shown.
                	boolean initialized = prefs.getBoolean("db_initialized", false); 
                	if (!initialized)
                	{
                		DataWarehouse.mBillingService.restoreTransactions();
                	}
                	
                    
                } else 
                {
                    // 빌링을 지원하지 않는 단말
                	MainActivity.this.mStrMsg = CommonUse.getString(R.string.msg_billing_not_supported);
        			MainActivity.this.removeDialog(0);
        			MainActivity.this.showDialog(0);         	
                	
                }        		
        	} catch (Exception e) {
				CommonUse.print(e);
			}
        }
        
        @Override
        public void onPurchaseStateChange(PurchaseState purchaseState, String itemId,
                int quantity, long purchaseTime, String developerPayload) {
            CommonUse.printLog("I", "onPurchaseStateChange [itemId=" + itemId + "][state=" + purchaseState + "]");    
            
            // Only the PURCHASED state is handled. The finally block starts the download-confirm
            // task whether or not the list message throws, building its URL from the last price
            // sent in case 8450 and the purchased item id.
            if (purchaseState == PurchaseState.PURCHASED) 
            {
            	try {
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, 8704, 8705, 0, null);

					CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW");
					
				} catch (SQLException e) {
					CommonUse.print(e);					
				} finally {
	                new TaskManager.DownConfirmTask().execute(new String[]{CommonUse.downUrl(MainActivity.this.mStrBookPrice, itemId, MainActivity.this.getString(R.string.downconfirm_htm), false), "n"});
				}
            	
            }
        }

        @Override
        public void onRequestPurchaseResponse(BillingService.RequestPurchase request,
                Consts.ResponseCode responseCode) {
            CommonUse.printLog("D", "onRequestPurchaseResponse [mProductId=" + request.mProductId + "][responseCode=" + responseCode + "]");
            try {
            	
            	if (responseCode == Consts.ResponseCode.RESULT_OK) 
            	{
                    CommonUse.printLog("I", "purchase was successfully sent to server"); 		          	
                } else if (responseCode == Consts.ResponseCode.RESULT_USER_CANCELED) 
                {
                	CommonUse.printLog("I", "user canceled purchase"); 				
                } else if (responseCode == Consts.ResponseCode.RESULT_BILLING_UNAVAILABLE
                		|| responseCode == Consts.ResponseCode.RESULT_ITEM_UNAVAILABLE
                		|| responseCode == Consts.ResponseCode.RESULT_SERVICE_UNAVAILABLE
                		|| responseCode == Consts.ResponseCode.RESULT_DEVELOPER_ERROR)             	
                {
                	CommonUse.printLog("E", "purchase ERROR [responseCode=" + responseCode + "]");             	            	
                } else {
                    CommonUse.printLog("E", "purchase failed"); 				
                }
        	} catch (Exception e) {
				CommonUse.print(e);					
			}

        }

        @Override
        public void onRestoreTransactionsResponse(BillingService.RestoreTransactions request,
                Consts.ResponseCode responseCode) {
        	CommonUse.printLog("D", "onRestoreTransactionsResponse completed RestoreTransactions request");

        	try {
				// A successful restore records "db_initialized" in this activity's private
				// preferences.
				if (responseCode == Consts.ResponseCode.RESULT_OK) 
				{
				    SharedPreferences prefs = MainActivity.this.getPreferences(MODE_PRIVATE);
				    SharedPreferences.Editor edit = prefs.edit();
				    edit.putBoolean("db_initialized", true); 
				    edit.commit(); 
				} else 
				{
					CommonUse.printLog("D", "RestoreTransactions [error=" + responseCode + "]");
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}

        }

    }
    
    
	/**********************************************************************************
	 * @Name			: MainActivityMessageHandler 
	 * @Description		: MainActivity 클래스에서 사용되는 Message Handler 클래스
	 **********************************************************************************/	    
    public class MainActivityMessageHandler extends Handler {
    
		@Override
		public void handleMessage(Message msg) {
			// Only messages with what == ACT_MAIN are handled, by msg.arg1. msg.arg2 and msg.obj
			// carry each case's flag and payload, and any exception is printed without stopping
			// the looper.
			super.handleMessage(msg);
			boolean isShow = false;
			try {
				switch (msg.what) {
				case Consts.ACT_MAIN:
					CommonUse.printLog("I", "handleMessage !! [what=" + msg.what + "][arg1=" + msg.arg1 + "][arg2=" + msg.arg2 + "]");
					switch (msg.arg1) {
					case 8450:		// ACT_MAIN_DISPLAY_PRICE_INFO
						mStrBookPrice = (String)msg.obj;
						break;
						
					// arg2 1 means obj holds a string resource id; otherwise obj is the text
					// itself.
					case Consts.ACT_MAIN_STR_MESSAGE:		// display message (arg2 == 1 : string resource id)
						if (msg.arg2 == 1)
							mStrMsg = getString((Integer)msg.obj);
						else
							mStrMsg = (String)msg.obj;
						// the managed dialog keeps the text it was made with: make it anew
						removeDialog(0);
						showDialog(0);
						
						break;
						
					// Here obj is always a string resource id; arg2 1 shows the spinner and 0
					// hides it.
					case Consts.ACT_MAIN_SHOW_PROGRESS:
						isShow = (msg.arg2 == 1 ? true : false);
						String strMsg = getString((Integer)msg.obj);
						CommonUse.printLog("D", "ACT_MAIN_SHOW_PROGRESS [isShow=" + isShow + "][strMsg=" + strMsg + "]");
						MainActivity.this.showProgress(isShow, strMsg);
						break;

					case Consts.ACT_ENABLE_REFRESH_BUTTON:
						boolean enableValue = (msg.arg2 == 1 ? true : false);				
						setTitleBarButtonEnable(enableValue);
						
						CommonUse.printLog("D", "ACT_ENABLE_REFRESH_BUTTON [enableValue=" + enableValue + "]");
						break;
						
					case Consts.ACT_FINISH_APPLICATION:
						CommonUse.printLog("D", "ACT_FINISH_APPLICATION");
						finishApp();
						break;

					case Consts.ACT_NOTI_SHOW_MESSAGE:
						// An empty event URL shows a plain message dialog; otherwise the dialog
						// carries the URL. If the dialog call returns true, the notification goes
						// to the main service as ACT_NOFIFICATION_DISPLAY. In every case the
						// record is marked "1", which keeps onResume from showing it again.
						NotificationData notiData = CommonUse.getLatestNotifromDB();
						
						if (notiData == null)
						{
							CommonUse.printLog("E", "ACT_NOTI_SHOW_MESSAGE noti data null");
						} else {
							boolean blnOk = false;
							CommonUse.printLog("D", "ACT_NOTI_SHOW_MESSAGE [msg=" + notiData.getMessage() + "]");								
							if (notiData.getEventUrl().equals("")) {
								if (CommonUse.dlgMsg(MainActivity.this, notiData.getMessage()) == true ) {
									blnOk = true;					
								}
							} else {
								if (CommonUse.dlgMsgEventUrl(MainActivity.this, notiData.getMessage(), notiData.getEventUrl()) == true) {
									blnOk = true;
								}						
							}
							if (blnOk) {
								CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_NOTIFICATION, Consts.ACT_NOFIFICATION_DISPLAY, 0, notiData);  				
							}
							CommonUse.updateNotification(notiData, "1");  								
						}
						break;
						
					case Consts.ACT_NOTI_OPEN_EVENT_URL:
						CommonUse.printLog("D", "ACT_NOTI_OPEN_EVENT_URL");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse((String) msg.obj));
						startActivity(intent);
						break;

					case Consts.ACT_MAIN_LOAD_STORE_FRAG:
						CommonUse.printLog("D", "ACT_MAIN_LOAD_STORE_FRAG");   					 
						// arg2 selects how obj is read: 0 as a store folder id, 1 as a search
						// string, 2 as the Integer position for the main page's "more".
						switch (msg.arg2) {
						case 0:	// 서점 카테고리 리스트
							loadStoreFrag((String)msg.obj, null, -1);
							break;
						case 1:	// 직접 검색 한경우
							loadStoreFrag(null, (String)msg.obj, -1);
							break;
						case 2:	// 메인페이지 더보기
							loadStoreFrag(null, null, (Integer)msg.obj);
							break;							
						}
						break;
						
					case 8458:		// ACT_MAIN_LAUNCH_PURCHASE
						CommonUse.printLog("D", "ACT_MAIN_LAUNCH_PURCHASE [bookId=" + msg.obj + "]");
						launchPurchase((String)msg.obj);
						break;
						
					case Consts.ACT_MAIN_LOAD_SEARCH_FRAG:
						CommonUse.printLog("D", "ACT_MAIN_LOAD_SEARCH_FRAG");   	
						loadSearchFrag();
						break;
						
					case Consts.ACT_MAIN_SHOW_PROGRESS_STR:
						isShow = (msg.arg2 == 1 ? true : false);
						CommonUse.printLog("D", "ACT_MAIN_SHOW_PROGRESS_STR [isShow=" + isShow + "][strMsg=" + msg.obj + "]");
						MainActivity.this.showProgress(isShow, (String) msg.obj);
						break;

					case Consts.ACT_MAIN_REFRESH_FRAGMENT:
						CommonUse.printLog("D", "ACT_MAIN_REFRESH_FRAGMENT [flag=" + msg.obj + "]");
						refreshFragment((enmRefreshFlag) msg.obj);
						break;
						
					case 8462:		// ACT_MAIN_ASYNC_PURCHASE_LIST
						CommonUse.printLog("D", "ACT_MAIN_ASYNC_PURCHASE_LIST purchase");
						asyncPurchaseList();
						break;

					case Consts.ACT_MAIN_CREATE_DIALOG:		// loading dialog 보이기
						// arg2 0 makes a dialog without a message; any other value is used as a
						// string resource id for the text.
						if (msg.arg2 == 0)
							mDialogFrg = new MainDialogFragment();
						else 
							mDialogFrg = new MainDialogFragment(msg.arg2);
						mDialogFrg.show(getSupportFragmentManager(), "MAIN");	
						break;

					case Consts.ACT_MAIN_CLOSE_DIALOG:		// loading dialog 닫기
						mDialogFrg.dismiss();
						break;
						
					case Consts.ACT_MAIN_ONPOSTEXECUTE_CONFIG:		// config 체크 완료
						// The config is loaded, so the rest of the startup runs, followed by the
						// push alarm service.
						onPostexcute_configTask(); // config 체크 후 나머지 실행 method 
						DataWarehouse.startPushAlarmService();
						break;
						
					case Consts.ACT_LOGIN_POPUP_LOGOUT:		// 로그아웃 후 화면 갱신
						CommonUse.printLog("D", "ACT_NOTI_OPEN_EVENT_URL");
						// After logout, an open viewer page (old handler first, then version 2) is
						// just told to redraw. With no viewer open, the tester drops back from the
						// server list, the title bar and the visible fragment are refreshed, and a
						// toast confirms.
						if (DataWarehouse.viewerPageHandler != null)
						{
							CommonUse.sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);
						} else
						{
							if (DataWarehouse.mHandleViewerVersion2 != null)
							{
								CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_INVALIDATE, 0, null);
							} else
							{
								if (DataWarehouse.mAppConcept == enmAppConcept.concept_mbooktester && DataWarehouse.mIsMBookTesterServerList)
								{
									DataWarehouse.mIsMBookTesterServerList = false;
									DataWarehouse.mSCFLoadConceptReal = enmSCFLoadConcept.concept_mbooktester;
									CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST, 0, null);
								}
								setTitleButton();
								refreshFragment(enmRefreshFlag.refresh_all);
								Toast.makeText(MainActivity.this, CommonUse.getString(R.string.msg_logout_success), 2000).show();
							}
						}												
						break;
						
					case Consts.ACT_STORE_FRAG_FINISHED_FILE_DELETE:		// file delete 완료
						CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_FILE_DELETE");
						// After the INT_DEL file delete, the viewer app returns to its caller and
						// ends; other modes do nothing here.
						switch (CommonUse.checkMode(DataWarehouse.mMBookViewerManager.getY2BQueryData().getMode())) 
						{
						case Consts.Y2B_MODE_INT_DEL :
							CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_FILE_DELETE Y2B_MODE_INT_DEL");							
							finishViewerApp();
							
							break;
						default:
							break;
						}					
						
						break;
					case Consts.ACT_STORE_FRAG_FINISH_REMOVE_RETURNED_MBOOK:		// 반납된 mbook 삭제 완료
						CommonUse.printLog("D", "ACT_STORE_FRAG_FINISH_REMOVE_RETURNED_MBOOK");
							
						// Outside INT_DEL mode, a returned mbook that bookCheck still finds is
						// opened from storage; otherwise the user is asked whether to download it.
						Y2BooksQueryData y2bQueryData = DataWarehouse.mMBookViewerManager.getY2BQueryData();
						switch (CommonUse.checkMode(y2bQueryData.getMode()))
						{
						case Consts.Y2B_MODE_INT_DEL:
							break;
						default:		
							String strDirectory = CommonUse.bookCheck(y2bQueryData.getBookId());
				    		if (strDirectory != null) {
								CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + y2bQueryData.getBookId(), mEventListener, MainActivity.this);
				    		}
				    		else downY2BYesNo(y2bQueryData.getBookId());
							break;
						}						
						
						break;
						
					}
					break;
				}			
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
    
    @SuppressLint("ValidFragment")
	public class MainDialogFragment extends DialogFragment {
    	/**
    	 * -1 means no message. The text is held in a field and not in fragment arguments, so only
    	 * an instance built here carries it.
    	 */
    	private int mMessage = -1;
    	
    	public MainDialogFragment() {
    	}
    	
    	public MainDialogFragment(int message) {
    		mMessage = message;
    	}
    	
    	@Override
    	public Dialog onCreateDialog(Bundle savedInstanceState) {
    		// An indeterminate spinner that the user can't cancel; only ACT_MAIN_CLOSE_DIALOG
    		// takes it down.
    		ProgressDialog dialog = new ProgressDialog(getActivity());
    		if (mMessage != -1) {
    			dialog.setMessage(getString(mMessage));
    		}
    		dialog.setIndeterminate(true);
    		dialog.setCancelable(false);
    		return dialog;
    	}
    }    
    
    /***************************************************************************************************************************/
    
    public void asyncPurchaseList() {
    	// Does nothing when billing is off or the helper is missing. Otherwise the result arrives
    	// in onQueryInventoryFinished, and an exception from starting the query is only printed.
    	if (DataWarehouse.mUseBilling)
    	{
			CommonUse.printLog("D", "asyncPurchaseList purchase");
			// 36865: BILLING_GOOGLE_v3
    		switch (36865) 
    		{
    		case 36865:
    			if (DataWarehouse.mBillingHelper != null)
    			{   				
    				try {
						DataWarehouse.mBillingHelper.queryInventoryAsync(mEventListener);
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
    			break;
    		default:
    			// not supported
    			break;
    		}  	    		
    	}	
    }
    
    
    public void launchPurchase(String strSKU) {
    	// With in-app mapping on, the given item id is first turned into its store SKU. The
    	// purchase flow uses request code 11, which onActivityResult hands back to IabHelper, an
    	// empty developer payload, and reports to onIabPurchaseFinished.
    	if (DataWarehouse.mUseBilling)
    	{
	    	if (DataWarehouse.UseInAppMapping)
	    	{
				strSKU = DataWarehouse.mMappingObj.transToSku(strSKU);
			}
    		
    		CommonUse.printLog("D", "launchPurchase [sku=" + strSKU + "]");
			// 36865: BILLING_GOOGLE_v3
    		switch (36865) 
    		{
    		case 36865:
    			if (DataWarehouse.mBillingHelper != null)
    			{   				
    				try {
						DataWarehouse.mBillingHelper.launchPurchaseFlow(MainActivity.this, strSKU, 11, mEventListener, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
    			break;
    		default:
    			break;
    		}  	    		
    	}
    }
    
    /***************************************************************************************************************************/
    
    public void loadPurchaseBookList(String strUserPw)   {
    	try {
			CommonUse.printLog("D", "loadPurchaseBookList");
			
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			boolean isMobile = false, isWifi = false;
			try {
				isMobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
			} catch (Exception e) {
				// ignore
			}
			try {
				isWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
			} catch (Exception e) {
				// ignore
			}

			if (isMobile || isWifi) 
			{   	
				String strUrl;
				
				if (DataWarehouse.mUseHarmonyPlus && DataWarehouse.mIsHarmonyPlusMBookLibrary)
				{
					String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
			        if (strServerUrl.indexOf("http://") < 0) 
			        {
			        	if ( (strServerUrl.indexOf("https://")) < 0 ) {	// http, https 구분
			        		strServerUrl = "http://" + strServerUrl; 	
			        	}			        	
			        }
			        
			        String strLastString = strServerUrl.substring(strServerUrl.length() - 1);			        
					if (!strLastString.equals("\\") && !strLastString.equals("/"))
					{
						strServerUrl = strServerUrl + "/"; 
					}	
					strUrl =  strServerUrl + getString(R.string.booklist_htm) + "?userid=" + DataWarehouse.mStrUserId + "&userpw=" + strUserPw;
				} 
				else
				{
					strUrl =  getString(R.string.connect_address) + "/" + getString(R.string.booklist_htm) + "?userid=" + DataWarehouse.mStrUserId + "&userpw=" + strUserPw;					
				}								
				
				if (!DataWarehouse.mUseBilling)
				{			
					new TaskManager.PurchaseBookListTask().execute(new String[] {strUrl});
				}
			}    		
    	} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	    
	/***************************************************************************************************************************/
	/**
	 * Google Billing
	 */
    /***************************************************************************************************************************/
	
    public void loadPurchaseBookListfromPlayStore()   {
    	try {
			// Only logs the call.
			CommonUse.printLog("D", "loadPurchaseBookListfromPlayStore");
    	} catch (Exception e) {
			CommonUse.print(e);
		}
    }
    
    
    
	/***************************************************************************************************************************/
    
    
    private void showProgress(boolean isShow, String strMsg) {
    	// Reuses the single ProgressDialog from initVariable. Each show resets its text and
    	// spinner style and makes it non-cancelable; a hide dismisses it.
    	try {
			if (isShow) {
				mPrgNoti.setMessage(strMsg);
				mPrgNoti.setIndeterminate(false);
				mPrgNoti.setProgressStyle(ProgressDialog.STYLE_SPINNER);

				mPrgNoti.setCancelable(false);
				
				mPrgNoti.show();						
			} else 
			{			
				mPrgNoti.dismiss();
			}			
		} catch (Exception e) {
			CommonUse.print(e);
		}
    	
    }
    
    /**
     * Yes calls launchDownloadY2B, which asks the same question again through dialogQuestionYesNo
     * before the download starts. No ends the viewer app. The dialog can't be cancelled, so one of
     * the two buttons must be chosen.
     */
    private void downY2BYesNo(final String strBookId) {
    	try {
			new AlertDialog.Builder(this).setMessage(R.string.str_download_question).setPositiveButton(CommonUse.getString(R.string.str_yes),
					new android.content.DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {
							launchDownloadY2B(strBookId);
							
							dialog.dismiss();
						}
					}).setNegativeButton(CommonUse.getString(R.string.str_no), new android.content.DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finishViewerApp();
				}
			}).setCancelable(false).show();

		} catch (Exception e) {
			CommonUse.print(e);
		}
    	
    }
    
	public void launchDownloadY2B(final String strBookId) {
		try {
			// Goes ahead only when the id matches the book in the current Y2Books query data;
			// otherwise it only logs.
			Y2BooksQueryData y2bQueryData = DataWarehouse.mMBookViewerManager.getY2BQueryData();
			if (y2bQueryData == null || y2bQueryData.getBookId().equals(strBookId) == false)
			{
				CommonUse.printLog("E", "launchDownloadY2B book id error [strBookId=" + strBookId + "]");
			} else
			{
				dialogQuestionYesNo(R.string.str_download_question, strBookId, null);
			}	
		} catch (Exception e) {
			CommonUse.print(e);
		}		
	}
	
	

	/**********************************************************************************
	 * @Name			: dialogQuestionYesNo 
	 * @Description		: 간단하게 버튼(Yes/No)이 있는 Dialog 구현
	 * @Parameter 		: int nResId - 이 Dialog를 부를 때 출력될 ID
	 * 					  String strBookId - 어떤 책인지 구분하기 위한 데이터
	 * 					  String strPreview - 책의 종류구분하기 위한 데이터
	 * @Returns 		: void
	 **********************************************************************************/		
	private void dialogQuestionYesNo(final int nResId, final String strBookId, final String strPreview) {
		// Only the str_download_question resource has a Yes action. It adds a Y2Books download
		// entry for the book, and if the download manager accepts it, opens ProgressPopup and
		// starts Y2BooksCheckTask with the query's info URL, auth key and book id. The finished
		// download comes back through onUpdateDownloadState.
		new AlertDialog.Builder(this).setMessage(nResId).setPositiveButton(CommonUse.getString(R.string.str_yes), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				switch (nResId) {
				case R.string.str_download_question:
					Y2BooksQueryData y2bQueryData = DataWarehouse.mMBookViewerManager.getY2BQueryData();
					BooksData bookData = new BooksData();
					bookData.setId(strBookId);
					bookData.setDownState(enmDownState.state_y2books);
					if (MBookDownloadManager.getInstance().addDownloadBookList(bookData))
					{
						Intent intent = new Intent(MainActivity.this, ProgressPopup.class);
						intent.putExtra("book_id", strBookId);					
						startActivityForResult(intent, Consts.PROGRESSPOPUP_REQ);
						
						new TaskManager.Y2BooksCheckTask().execute(new String[] {y2bQueryData.getInfoUrl(), y2bQueryData.getAuthKey(), y2bQueryData.getBookId()});
					}
					
					break;
				default:
					break;					
				}

				dialog.dismiss();
			}
		
		}).setNegativeButton(CommonUse.getString(R.string.str_no), new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				
			}
		}).show();
	}
	
	/**
	 * Stores ActivityManager's memory class for this app, in megabytes, in Consts.mRAMSize.
	 */
	private void checkRAM(){
		ActivityManager actManager = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
		Consts.mRAMSize = actManager.getMemoryClass();
		CommonUse.printLogD("App Memory Size = " + Consts.mRAMSize);
	}
	
}
