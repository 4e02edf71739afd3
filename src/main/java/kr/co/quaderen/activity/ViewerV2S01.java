/*
 * Full-screen book viewer: it loads the book named by the "book_id" extra, picks a page-curl or
 * plain pager layout from the book settings and theme, fixes the orientation, and sizes the pager
 * so the page fits inside the screen. When a video-on-top flag is set, the title bar and thumbnail
 * gallery move into separate overlay windows, and black mask windows cover the side margins; each
 * of these windows is added to the window manager one second after it is built. Child views and
 * async tasks report back through one ViewerV2S01Listener, which dispatches page jumps, thumbnail
 * toggles, login, logout and library moves. Popup results come back through onActivityResult. A
 * static handler in DataWarehouse lets other code request a page refresh while this activity
 * lives.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore.Images;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Pair;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.ctrl.PolicyManager;
import kr.co.quaderen.ctrl.ThumbnailManager;
import kr.co.quaderen.ctrl.TouchEventManager;
import kr.co.quaderen.ctrl.ViewPagerManager;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.pagecurl.CurlViewPager;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.view.SDMediaController;
import kr.co.quaderen.view.SDViewPager;
import kr.co.quaderen.view.ScaleFrameLayout;

public class ViewerV2S01 extends FragmentActivity {
	/**
	 * Click codes sent to TopBarPopup as "clk_no" by buttonClk; only BOOKMARK_CLK leaves out the
	 * section and table-of-contents extras.
	 */
	private static final int SECTION_LIST_CLK = 0;
	private static final int BOOKMARK_CLK = 1;
	private static final int BOOKMARK_LIST_CLK = 2;

	/**
	 * Set by each create*Window method and read later by their delayed addView runnables.
	 */
	private WindowManager mWindowManager;
	private Object mObjectTemp = null; // 권한 확인 동안 임시로 보관하는 Object

	// Screen Orientation Value
	private int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;

	// MBook(id) 구조체 관련 변수
	private String mStrBookId = null;
	/**
	 * Resolved once in onCreate from the book id; layout sizing, the top-bar buttons and the popup
	 * intents all read it.
	 */
	private MBookData mBookData = null;

	// 이벤트 구조체 관련 변수
	private ViewerV2S01Listener mListener = null;

	// 썸네일 구조체 관련 변수
	private ThumbnailManager mTBManager = null;
	/**
	 * Top bar view; setCtrl finds the title and button views inside it even after it has been
	 * moved into a title overlay window.
	 */
	private View mVwTopBar;

	// viewerpage manager
	private ViewPagerManager mVPManager = null;

	/**
	 * Changed by thumbnail and toolbar actions in thumbnailAction and returned by getToolMode.
	 */
	private boolean mToolMode = false;

	// Video 동작을 위한 VideoFrameLayout
	public ScaleFrameLayout pageFrameLayout = null;
	
	// Curl 적용여부
	private boolean usePageCurl = false;

	/**
	 * Left-mask width, one pixel past the left margin of the fitted pager; it is also used as the
	 * right-mask width.
	 */
	private int mMaskWidth = 0;
	/**
	 * X position where the right margin starts: fitted page width plus the left margin.
	 */
	private int mRightStart = 0;
	/**
	 * Mask height, equal to the screen height used for fitting.
	 */
	private int mMaskHeight = 0;

	/**
	 * Last focused text view, read by the delayed keyboard runnable in setListenerToRootView.
	 */
	private View mNewFocus = null;
	/**
	 * Decor views of the four overlay windows; each stays null until its create method runs, and
	 * the show and hide helpers test for that.
	 */
	private View mLeftDecor = null;
	private View mRightDecor = null;
	private View mTitleDecor = null;
	private View mThumbnailDecor = null;

	private Window mMaskWindow;
	private Window mLeftMaskWindow = null;
	private Window mRightMaskWindow = null;

	private WindowManager.LayoutParams mDecorLayoutParams = null;
	private WindowManager.LayoutParams mLeftDecorLayoutParams = null;
	private WindowManager.LayoutParams mRightDecorLayoutParams;
	private WindowManager.LayoutParams mTitleDecorLayoutParams = null;
	private WindowManager.LayoutParams mThumbnailDecorLayoutParams = null;

	/**
	 * The pager held as a plain ViewGroup, so the share button can build a drawing cache from
	 * either pager type.
	 */
	private ViewGroup aViewPager;
	/**
	 * Bitmap taken from the pager drawing cache by the share button.
	 */
	private Bitmap bm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUse.printLog("W", "onCreate");
		// RGBX_8888 gives the window a 32-bit surface with no alpha channel.
		getWindow().setFormat(PixelFormat.RGBX_8888);

		// 외부(main) 액티비티에서 받은 인자
		Intent intent = getIntent();

		// 이벤트 구조체 생성
		mListener = new ViewerV2S01Listener();

		// Handler Setting
		DataWarehouse.mHandleViewerVersion2 = new ViewerV2S01MessageHandler();

		// MBook ID
		mStrBookId = intent.getStringExtra("book_id");

		// MBook 구조체 생성
		mBookData = MBookManager.getInstance().getMBook(mStrBookId);
		
		// 설정 적용하기
		try {
			// Any exception here, including one from a null book, leaves the plain pager in use.
			usePageCurl = mBookData.getMBookInfoData().usePageCurling();
			// The curl pager shows no page until one is chosen: the end of onCreate goes to page 0.
			Consts.mIsPageCurl = usePageCurl;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The layout depends on curl use, the white item concept and tablet mode; the white
		// concept has one layout per curl choice and no tablet variant.
		int nLayout;
		if (usePageCurl) {
			if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
				nLayout = R.layout.viewer_v2_s01_page_white_pagecurl;
			} else {
				if (DataWarehouse.mIsTablet)
					nLayout = R.layout.viewer_v2_s01_pagecurl_tablet;
				else
					nLayout = R.layout.viewer_v2_s01_pagecurl;
			}
		} else {
			if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
				nLayout = R.layout.viewer_v2_s01_page_white;
			} else {
				if (DataWarehouse.mIsTablet)
					nLayout = R.layout.viewer_v2_s01_page_tablet;
				else
					nLayout = R.layout.viewer_v2_s01_page;
			}
		}
		
		// Must come before every findViewById below.
		setContentView(nLayout);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			if (mBookData != null) {
				// Records this book id globally when its HarmonyPlus value is exactly "YES"; an
				// exception is only printed.
				if (mBookData.getMBookInfoData().getHarmonyPlus().equals("YES")) {
					DataWarehouse.mStrHarmonyPlusMBookId = mStrBookId;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Requests a sensor-driven lock to one orientation and records that same orientation,
		// which arrangeViewPager reads next; any other view mode is treated as portrait.
		switch (mBookData.getMBookInfoData().getViewModeEnum()) {
		case view_mode_portrait:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
			break;
		case view_mode_landscape:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
			break;
		default:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);

		}

		// Published in Consts for use by other classes; the logged size is zero at this point
		// because no layout pass has run yet.
		pageFrameLayout = (ScaleFrameLayout) findViewById(R.id.PageFrameLayout);
		Consts.VIEWERFRAME = pageFrameLayout;
		PrintLog.printUI("D", "onCreate page frame layout[width=" + pageFrameLayout.getWidth() + "][height="
				+ pageFrameLayout.getHeight() + "]");

		// arrangeViewPager has to run before createMaskWindow below, because it computes the mask
		// sizes.
		if (usePageCurl) {
			// ViewPager 설정
			arrangeViewPager(getScreenOrientation());
			aViewPager = (CurlViewPager) findViewById(R.id.ViewPager);

			// The two branches differ only in the pager cast and in which Consts field the pager
			// is published to; the manager gets the same listener in both.
			mVPManager = new ViewPagerManager(this, (CurlViewPager) aViewPager, mStrBookId);
			mVPManager.setMBActionListener(mListener);
			Consts.VIEWPAGER_CURL = (CurlViewPager) findViewById(R.id.ViewPager);
		} else {
			arrangeViewPager(getScreenOrientation());
			aViewPager = (ViewPager) findViewById(R.id.ViewPager);

			mVPManager = new ViewPagerManager(this, (ViewPager) aViewPager, mStrBookId);

			mVPManager.setMBActionListener(mListener);

			Consts.VIEWPAGER = (SDViewPager) findViewById(R.id.ViewPager);
		}

		mVwTopBar = findViewById(R.id.IncludeTopBar);
		View vwTitleBar = mVwTopBar;
		// The gallery and its container start out as the same view; the container is replaced only
		// when an overlay window is made.
		View vwThumbnail = findViewById(R.id.ThumnailGallery);
		View vwThumbnailContainer = vwThumbnail;

		// With a video-on-top flag, the thumbnail gallery is detached from the layout and rehosted
		// in its own overlay window, and on tablets the title bar is rehosted the same way; the
		// returned decor views are then given to ThumbnailManager in place of the originals.
		if (DataWarehouse.mVideoOnTop_Phone == true || DataWarehouse.mVideoOnTop_Tablet == true) {
			if (DataWarehouse.mIsTablet == true) {
				ViewGroup parent_view = (ViewGroup) vwTitleBar.getParent();
				parent_view.removeView(vwTitleBar);
				vwTitleBar = this.createTitleWindow(vwTitleBar);
			}

			ViewGroup parent_view = (ViewGroup) vwThumbnail.getParent();
			parent_view.removeView(vwThumbnail);

			vwThumbnailContainer = createThumbnailWindow(vwThumbnail);
		}

		// The gallery itself is always passed as the Gallery, while the container and title
		// arguments may be overlay decor views.
		mTBManager = new ThumbnailManager(this, (Gallery) vwThumbnail, vwThumbnailContainer, vwTitleBar, mStrBookId);
		mTBManager.setMBActionListener(mListener);

		// Uses mMaskWidth, mRightStart and mMaskHeight from arrangeViewPager, and on tablets the
		// title params set up by createTitleWindow.
		createMaskWindow();

		// 컨트롤 위젯들 설정
		setCtrl();
		
		// The flag is cleared before the jump, so it is true only between the settings step above
		// and this line.
		if (Consts.mIsPageCurl == true) {
			Consts.mIsPageCurl = false;
			mListener.onMBAction(Consts.enmMBActionType.goto_page, 0, null);
		}
	}

	/**
	 * Installs a global focus listener on the decor view. When any TextView gains focus, every
	 * overlay window is hidden and, 100 ms later, the soft keyboard is forced onto the focused
	 * view. When anything else gains focus, the two masks are shown again and the keyboard is
	 * hidden if focus has just left a text view. The listener returns at once while neither a left
	 * mask nor a thumbnail window exists.
	 */
	public void setListenerToRootView() {
		final View activityRootView = getWindow().getDecorView();

		activityRootView.getViewTreeObserver().addOnGlobalFocusChangeListener(
				new ViewTreeObserver.OnGlobalFocusChangeListener() {

					@Override
					public void onGlobalFocusChanged(View oldFocus, View newFocus) {
						if (mLeftDecor == null && mThumbnailDecor == null)
							return;
						if (newFocus != null && newFocus instanceof TextView) {
							if (mLeftDecor != null)
								mLeftDecor.setVisibility(View.INVISIBLE);
							if (mRightDecor != null)
								mRightDecor.setVisibility(View.INVISIBLE);
							if (mThumbnailDecor != null)
								mThumbnailDecor.setVisibility(View.INVISIBLE);
							if (mTitleDecor != null)
								mTitleDecor.setVisibility(View.INVISIBLE);

							// Kept in a field so the delayed runnable works on the latest focused
							// view; the runnable casts it to EditText.
							mNewFocus = newFocus;
							Handler handler = new Handler();
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									EditText editText = (EditText)mNewFocus;
									InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
									imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);  
								}
							}, 100);
						} else {
							// Only the masks come back here; this branch does not make the title
							// or thumbnail windows visible again.
							if (mLeftDecor != null)
								mLeftDecor.setVisibility(View.VISIBLE);
							if (mRightDecor != null)
								mRightDecor.setVisibility(View.VISIBLE);
							if (oldFocus != null && oldFocus instanceof TextView &&
								(newFocus == null || ! (newFocus instanceof TextView))) {
				                InputMethodManager imm = 
				                        (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				                imm.hideSoftInputFromWindow(oldFocus.getWindowToken(), 0);
							}
						}
					}
				});
	}

	/**
	 * Hides each overlay window that has been created; null decors are skipped.
	 */
	public void hideAllExtWindows() {
		if (mLeftDecor != null)
			mLeftDecor.setVisibility(View.INVISIBLE);
		if (mRightDecor != null)
			mRightDecor.setVisibility(View.INVISIBLE);
		if (mThumbnailDecor != null)
			mThumbnailDecor.setVisibility(View.INVISIBLE);
		if (mTitleDecor != null)
			mTitleDecor.setVisibility(View.INVISIBLE);
	}
	/**
	 * Restores only the two mask windows, not the title or thumbnail windows.
	 */
	public void showExtWindows() {
		if (mLeftDecor != null)
			mLeftDecor.setVisibility(View.VISIBLE);
		if (mRightDecor != null)
			mRightDecor.setVisibility(View.VISIBLE);
	}
	/**
	 * Sets focusability on the group and then, depth first, on every descendant view.
	 */
	public void setFocusable(ViewGroup view, final boolean flag) {
		int icnt = view.getChildCount();
		view.setFocusable(flag);
		for (int i = 0; i < icnt; i++) {
			View child = view.getChildAt(i);
			child.setFocusable(flag);
			if (child instanceof ViewGroup) {
				setFocusable((ViewGroup)child, flag);
			}
		}
	}
	/**
	 * Moves the given view into a new bottom-aligned, full-width overlay window and returns the
	 * window's decor view. Later calls return the existing decor and ignore the view passed in.
	 */
	public View createThumbnailWindow(View view) {
		if (mThumbnailDecor != null) {
			return mThumbnailDecor;
		}

		mThumbnailDecorLayoutParams = new WindowManager.LayoutParams();

		mThumbnailDecorLayoutParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
		mThumbnailDecorLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		if (DataWarehouse.mIsTablet == true) {
			mThumbnailDecorLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		} else {
			mThumbnailDecorLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		mThumbnailDecorLayoutParams.x = 0;

		mThumbnailDecorLayoutParams.format = PixelFormat.TRANSLUCENT;
		mThumbnailDecorLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		// FLAG_NOT_TOUCH_MODAL lets touches outside the window reach the windows below, and
		// FLAG_SPLIT_TOUCH lets a multi-touch gesture be split between this window and others.
		mThumbnailDecorLayoutParams.flags |=
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
		// A null token together with a system window type lets the window be added without an
		// activity token.
		mThumbnailDecorLayoutParams.token = null;
		mThumbnailDecorLayoutParams.windowAnimations = 0;

		// PolicyManager builds a bare Window on this activity's context; the window manager set on
		// it is the same one that addView uses later.
		PolicyManager poman = new PolicyManager();
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Window	thumbnailWindow = poman.makeNewWindow(this);
		thumbnailWindow.setWindowManager(mWindowManager, null, null);
		thumbnailWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mThumbnailDecor = thumbnailWindow.getDecorView();

		// The view may have been hidden in the layout, so it is made visible before it becomes the
		// window content.
		view.setVisibility(View.VISIBLE);
		
		thumbnailWindow.setContentView(view);
		thumbnailWindow.setBackgroundDrawableResource(android.R.color.background_light);
		thumbnailWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

		if (DataWarehouse.mIsTablet == false){
		}

		// Transparent decor background, drawn over the light window background set above.
		mThumbnailDecor.setBackgroundColor(0x00000000);
		
		// 창 추가는 1초 뒤로 미룬다
		try {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWindowManager.addView(mThumbnailDecor, mThumbnailDecorLayoutParams);
				}
			}, 1000);
		}
		catch(Exception e) {
			CommonUse.print(e);
		}

		return mThumbnailDecor;
	}
	/**
	 * Same pattern as createThumbnailWindow, but aligned to the top-left. On tablets the height is
	 * a fixed 48, and WindowManager.LayoutParams sizes are in pixels.
	 */
	public View createTitleWindow(View view) {
		if (mTitleDecor != null) {
			return mTitleDecor;
		}

		mTitleDecorLayoutParams = new WindowManager.LayoutParams();

		mTitleDecorLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		mTitleDecorLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		if (DataWarehouse.mIsTablet == true) {
			mTitleDecorLayoutParams.height = 48;
		} else {
			mTitleDecorLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		mTitleDecorLayoutParams.y = 0;
		mTitleDecorLayoutParams.x = 0;

		mTitleDecorLayoutParams.format = PixelFormat.TRANSLUCENT;
		// Above API 18 the overlay type is used, otherwise the alert type; createLeftMaskWindow
		// makes the same choice.
		if (Build.VERSION.SDK_INT > 18) {
			mTitleDecorLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY; 
		}
		else {
			mTitleDecorLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		}
		mTitleDecorLayoutParams.flags |=
				WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
		mTitleDecorLayoutParams.token = null;
		mTitleDecorLayoutParams.windowAnimations = 0;

		PolicyManager poman = new PolicyManager();
		mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Window	titleWindow = poman.makeNewWindow(this);
		titleWindow.setWindowManager(mWindowManager, null, null);
		titleWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mTitleDecor = titleWindow.getDecorView();

		view.setVisibility(View.VISIBLE);
		titleWindow.setContentView(view);
		titleWindow.setBackgroundDrawableResource(android.R.color.background_light);

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mWindowManager.addView(mTitleDecor, mTitleDecorLayoutParams);
			}
		}, 1000);

		return mTitleDecor;
	}

	/**
	 * The first call builds an opaque black top-left window of the given size and adds it one
	 * second later. Later calls, such as the one after a rotation, only store the new size in the
	 * existing params.
	 */
	public void createLeftMaskWindow(int width, int height) {
	
		if (mLeftMaskWindow != null) {
			mLeftDecorLayoutParams.width = width;
			mLeftDecorLayoutParams.height = height;
		} else {
			mLeftDecorLayoutParams = new WindowManager.LayoutParams();

			mLeftDecorLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mLeftDecorLayoutParams.height = height;
			mLeftDecorLayoutParams.width = width;
			mLeftDecorLayoutParams.x = 0;
	
			mLeftDecorLayoutParams.format = PixelFormat.TRANSLUCENT;
			if (Build.VERSION.SDK_INT > 18) {
				mLeftDecorLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY; 
			}
			else {
				mLeftDecorLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			mLeftDecorLayoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH;
			mLeftDecorLayoutParams.token = null;
			mLeftDecorLayoutParams.windowAnimations = 0;
	
			PolicyManager poman = new PolicyManager();
			mWindowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
			mLeftMaskWindow = poman.makeNewWindow(this);
			mLeftMaskWindow.setWindowManager(mWindowManager, null, null);
			mLeftMaskWindow.requestFeature(Window.FEATURE_NO_TITLE);
			// FLAG_ALT_FOCUSABLE_IM inverts how the window interacts with the input method;
			// setCallback routes this window's key, touch and focus callbacks to the activity.
			mLeftMaskWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mLeftMaskWindow.setCallback(this);
			mLeftDecor = mLeftMaskWindow.getDecorView();
	
			mLeftMaskWindow.setBackgroundDrawableResource(android.R.color.background_light);
			mLeftDecor.setBackgroundColor(0xff000000);
			// Makes the whole decor tree focusable so the mask can take focus.
			setFocusable((ViewGroup)mLeftDecor, true);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWindowManager.addView(mLeftDecor, mLeftDecorLayoutParams);
				}
			}, 1000);
		}
	}
	/**
	 * Right-hand counterpart of createLeftMaskWindow. The window is placed at xStart, and later
	 * calls move it there as well. Its type is the overlay type at every API level.
	 */
	public void createRightMaskWindow(int xStart, int width, int height) {
		if (mRightMaskWindow != null) {
			mRightDecorLayoutParams.width = width;
			mRightDecorLayoutParams.height = height;
			mRightDecorLayoutParams.x = xStart;
		} else {
			mRightDecorLayoutParams = new WindowManager.LayoutParams();
			mRightDecorLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
			mRightDecorLayoutParams.x = xStart;

			mRightDecorLayoutParams.height = height;
			mRightDecorLayoutParams.width = width;
			mRightDecorLayoutParams.format = PixelFormat.TRANSLUCENT;
			mRightDecorLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
			mRightDecorLayoutParams.flags |= (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			                          | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH);
			mRightDecorLayoutParams.token = null;
			mRightDecorLayoutParams.windowAnimations = 0;

			PolicyManager poman = new PolicyManager();
			mWindowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
			mRightMaskWindow = poman.makeNewWindow(this);
			mRightMaskWindow.setWindowManager(mWindowManager, null, null);
			mRightMaskWindow.requestFeature(Window.FEATURE_NO_TITLE);
			mRightMaskWindow.setCallback(this);
			mRightMaskWindow.addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
			mRightDecor = mRightMaskWindow.getDecorView();

			mRightMaskWindow.setBackgroundDrawableResource(android.R.color.background_light);
			mRightDecor.setBackgroundColor(0xff000000);
			setFocusable((ViewGroup)mRightDecor, true);
			
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mWindowManager.addView(mRightDecor, mRightDecorLayoutParams);
				}
			}, 1000);
		}

	}

	/**
	 * Forwards unchanged to the base class.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}


	@Override
	public View getCurrentFocus() {
		return super.getCurrentFocus();
	}


	/**
	 * Each time this window regains focus, its decor view requests focus again.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			final View contentView = this.getWindow().getDecorView();
			contentView.requestFocus();
		}
	}

	/**
	 * Scales the page to fit inside the screen while keeping its aspect ratio, matching whichever
	 * side is the tighter fit. Example: for a 1080x1920 screen and a 768x1024 page the ratios are
	 * 0.711 and 0.533, so the width branch gives 1080x1440. For a 1920x1080 screen and the same
	 * page they are 0.4 and 0.948, so the height branch gives 810x1080.
	 */
	SizeF fitting_size(SizeF screensize, SizeF pagesize)
	{
		SizeF retSize = new SizeF();
		if (pagesize.mWidth / screensize.mWidth < pagesize.mHeight / screensize.mHeight) {
			// size match with height of screen
			retSize.mHeight = screensize.mHeight;
			retSize.mWidth = pagesize.mWidth * screensize.mHeight / pagesize.mHeight;
		}
		else {
			// size match with width of screen
			retSize.mWidth = screensize.mWidth;
			retSize.mHeight = pagesize.mHeight * screensize.mWidth / pagesize.mWidth;
		}
		return retSize;
	}

	/**
	 * Sizes and centers the pager for the given orientation and derives the mask geometry; the
	 * stored portrait dimensions are swapped for landscape. Example: a 1920x1080 screen and a
	 * 768x1024 page fit to 810x1080, so marginLeft is 555, marginTop is 0, mMaskWidth is 556,
	 * mRightStart is 1365 and mMaskHeight is 1080.
	 */
	private void arrangeViewPager(final int orientation) {

		SizeF screensize;
		// Refreshes the portrait width and height in DataWarehouse before they are read below.
		CommonUse.setPortraitLength(this);
		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			screensize = new SizeF(DataWarehouse.mnPortraitHeight, DataWarehouse.mnPortraitWidth);
			break;
		default:
			screensize = new SizeF(DataWarehouse.mnPortraitWidth, DataWarehouse.mnPortraitHeight);
		}

		Pair<Integer, Integer> pairPagesize = mBookData.getMBookInfoData().getPageSize();

		SizeF pagesize = new SizeF(pairPagesize.first, pairPagesize.second);

		// Read again from the book here; this local shadows the field set in onCreate.
		boolean usePageCurl = mBookData.getMBookInfoData().usePageCurling();
		
		SizeF fittingsize = fitting_size(screensize, pagesize);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)fittingsize.mWidth, (int)fittingsize.mHeight);
		// The left and top margins center the page. The right and bottom margins stay zero because
		// the fixed width and height already place the page.
		int marginLeft = (int) ((screensize.mWidth - fittingsize.mWidth) / 2);
		int marginTop = (int) ((screensize.mHeight - fittingsize.mHeight) / 2);
		int marginRight = 0;
		int marginBottom = 0;
		layoutParam.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		
		if (usePageCurl) {
			ViewGroup aViewPager = (ViewGroup)findViewById(R.id.ViewPager);
			aViewPager.setLayoutParams(layoutParam);
			aViewPager.getLeft();
			aViewPager.getRight();
		} else {
			ViewPager aViewPager = (ViewPager)findViewById(R.id.ViewPager);
			aViewPager.setLayoutParams(layoutParam);
			aViewPager.getLeft();
			aViewPager.getRight();
		}
		mMaskWidth = marginLeft + 1;
		mRightStart = (int)Math.ceil(fittingsize.mWidth) + marginLeft; 
		mMaskHeight = (int)screensize.mHeight;
		SDMediaController.mBookLeft = marginLeft;
	}

	/**
	 * On a tablet with video on top, masks cover both side margins and the title window is
	 * narrowed to span only the page, from mMaskWidth to mRightStart. On a phone with video on
	 * top, both masks are one pixel wide, one at the left edge and one at mRightStart. In every
	 * other case no masks are made.
	 */
	private void createMaskWindow() {
		if (DataWarehouse.mIsTablet == true && DataWarehouse.mVideoOnTop_Tablet == true) {	//Create Mask
			createLeftMaskWindow(mMaskWidth, mMaskHeight);
			createRightMaskWindow(mRightStart, mMaskWidth, mMaskHeight);
	
			// mTitleDecorLayoutParams exists here because onCreate creates the title window
			// whenever a tablet has a video-on-top flag set. With the landscape example, x becomes
			// 556 and width becomes 809.
			mTitleDecorLayoutParams.x = mMaskWidth;
			mTitleDecorLayoutParams.width = mRightStart - mMaskWidth;

		}
		
		if (DataWarehouse.mIsTablet == false && DataWarehouse.mVideoOnTop_Phone == true) {
			createLeftMaskWindow(1, mMaskHeight);
			createRightMaskWindow(mRightStart, 1, mMaskHeight);
		}
	}

	/**
	 * Reads the orientation from the current resources, stores it, re-fits the pager and updates
	 * the mask sizes, then passes the change to the base class. This runs only for configuration
	 * changes the activity is declared to handle itself.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Configuration config = getResources().getConfiguration();
		final int orientation = config.orientation; 

		setScreenOrientation(orientation);

		arrangeViewPager(orientation);
		createMaskWindow();
		
		super.onConfigurationChanged(newConfig);
	}
	
	public void setScreenOrientation(final int screenOrientation) {
		mScreenOrientation = screenOrientation;
	}
	
	public int getScreenOrientation() {
		return mScreenOrientation;
	}
	
	/**
	 * When the Home button is pressed, the viewer closes itself if the phone video-on-top flag is
	 * set.
	 */
	@Override
    protected void onUserLeaveHint() {
        // When user press HOME.
		if (DataWarehouse.mVideoOnTop_Phone == true)
			finish();
        super.onUserLeaveHint();
    }
	
	/**
	 * Back first steps back through the page history when that history is enabled. The viewer
	 * finishes with RESULT_OK only if toBackward reports false or the history is off. Because of
	 * the short-circuit, toBackward is not called when the history is off.
	 */
	@Override
	public void onBackPressed() {
		PrintLog.printUI("I", 
				"[ViewerPage] onBackPressed"
				+ "[use harmonyplus=" + DataWarehouse.mUseHarmonyPlus + "]"
				+ "[mbook harmonyplus=" + mBookData.getMBookInfoData().getHarmonyPlus() + "]"
				+ "[current page=" + mVPManager.getPage() + "]");
		
		if (!DataWarehouse.mUseGoToPageHistory || (mVPManager.toBackward() != true)) {
			finishActivity(Activity.RESULT_OK);
		}
	}
	
	@Override
	public void onPause() {
		PrintLog.printUI("W", "onPause");
		
		// Pause and resume are forwarded to the page manager before the base calls.
		mVPManager.pausePage();
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		PrintLog.printUI("W", "onResume");
		
		mVPManager.resumePage();
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		PrintLog.printUI("W", "onDestroy");

		// Clears the static handler set in onCreate so messages sent through DataWarehouse no
		// longer reach this activity; the pager and thumbnail managers are then released.
		if (DataWarehouse.mHandleViewerVersion2 != null) {
			DataWarehouse.mHandleViewerVersion2 = null;
		}
		
		mVPManager.releasePage();
		mTBManager.releaseThumbnailManager();
		
		super.onDestroy();
	}
	
	private void resultLoginReq(int requestCode, int resultCode, Intent data) {
		
		// Only RESULT_OK triggers a page refresh.
		if (resultCode == RESULT_OK) {
			mbActionInvalidatePage();
		}
	}
	
    /**
     * Float width and height pair used by fitting_size and arrangeViewPager. Both size classes are
     * inner classes, so each instance holds a reference to the activity.
     */
    public class SizeF {
    	public float mWidth;
    	public float mHeight;
			public SizeF () { }
    	public SizeF(float width, float height) { mWidth = width; mHeight = height; }
    }
    public class Size   {
    	public int mWidth;
    	public int mHeight;
			public Size () { }
    	public Size(int width, int height) { mWidth = width; mHeight = height; }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// Dispatches popup results by request code: login, top-bar popup, or share. The share
		// branch continues the flow started by the share button: the crop activity returns a
		// bitmap, the bitmap is saved as a JPEG, and a chooser is built from send intents aimed at
		// a fixed set of packages.
		switch (requestCode) {
		case Consts.LOGIN_REQ:
			// 로그인 팝업에서의 결과
			resultLoginReq(requestCode, resultCode, data);
			break;
		case Consts.TOPBAR_REQ:
			// topbar popup에서의 결과
			resultTopbarReq(resultCode, data);
			break;
		case Consts.SHARE_REQ:
			// share result
			CommonUse.printLogD("share result : " + resultCode + ", " + data);
			if (resultCode == RESULT_OK) {
				// An HTML link to this app's store page is used for the mail clients, and the
				// plain URL for the other targets.
				String appName_html = "<a href=\"https://play.google.com/store/apps/details?id=" + getPackageName() + "\">앱으로 이동</a>";
				String appName = "https://play.google.com/store/apps/details?id=" + getPackageName();
				
				try {
					
					// The crop activity returns the bitmap itself as a parcelable extra, because
					// the share button set return-data to true.
					Bitmap cropImg = (Bitmap) data.getExtras().getParcelable("data");
					
					// Saved to a fixed file name, so each share overwrites the previous capture.
					String fileName = onCap(cropImg);
					
					File File_capture = new File(fileName);
					
					Uri fileUri = Uri.fromFile(File_capture); 
					
			        Intent sendIntent = new Intent(Intent.ACTION_SEND);  
			        sendIntent.setType("image/*");  
			        PackageManager  pm = getPackageManager();  
			          
			        List<Intent> targetedShareIntents = new ArrayList<Intent>();  

			        // Every installed activity that handles image sends is checked, and only known
			        // packages get a targeted intent, each tailored to its target. Four packages
			        // get text plus image, one chat package gets the image only, and two mail
			        // packages get an HTML body, a subject and the image.
			        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);  
			        if(!resInfo.isEmpty()){  
			        	for(ResolveInfo resolveInfo : resInfo){  
			        		String packageName = resolveInfo.activityInfo.packageName;  
			        		Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);  
			        		  
			        		if(packageName.equals("com.twitter.android") || packageName.equals("com.facebook.katana") || packageName.equals("com.android.mms") || packageName.equals("com.nhn.android.band")) {// twitter, facebook, mms, band

								targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT, appName);
								targetedShareIntent.setType("image/*");  
								targetedShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
								targetedShareIntent.setPackage(packageName);  
								targetedShareIntents.add(targetedShareIntent);  				        			
							}
			        		else if(packageName.equals("com.kakao.talk")) {// kakao
			        			
	        		    		targetedShareIntent.setType("image/*");
	        		    		targetedShareIntent.putExtra(android.content.Intent.EXTRA_STREAM, fileUri);
	        		    		targetedShareIntent.setPackage(packageName);
	        		    		targetedShareIntents.add(targetedShareIntent);
							}
			        		else if(packageName.equals("com.google.android.gm") || packageName.equals("com.android.email")) { // Gmail, Email
			        			
        		    			targetedShareIntent.setType("text/html");
        		    			targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
        		    			targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(appName_html));
        		    			targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
        		    			targetedShareIntent.setPackage(packageName);  
        		    			targetedShareIntents.add(targetedShareIntent);				        			
							}
			        	}	 
			        }

					// The first targeted intent becomes the chooser's main target, and the rest
					// are added as initial intents in query order. An exception anywhere in this
					// block is only printed.
					Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "공유할 앱을 선택하세요.");
	        		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
	        		startActivity(chooserIntent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		default :
			break;
		}
	}

	/* Topbar Popup Activity Result */
	public void resultTopbarReq(int resultCode, Intent data) {
		
		// The popup returns the chosen page in "page_no"; a missing extra defaults to 1, and the
		// value is passed as is to goto_page.
		if( resultCode == Activity.RESULT_OK){

			int nPageIndex = data.getIntExtra("page_no", 1);
			CommonUse.printLog("D", "[ViewerV2S01] onActivityResult TOPBAR_REQ RESULT_OK, index:" + nPageIndex);
			mListener.onMBAction(Consts.enmMBActionType.goto_page, nPageIndex, null);
		}
	}
	
	/**
	 * Overrides Activity.finishActivity(int requestCode) but treats the argument as a result code:
	 * it returns the launching intent with that code and finishes this activity.
	 */
	@Override
	public void finishActivity(int _retValue){
		try{
			Intent intent = this.getIntent();
			this.setResult(_retValue, intent);
			this.finish();
		}catch(Exception ex){
			CommonUse.print(ex);
		}
	}
	
	
	/************************************************************************************
	 * 메시지 핸들러
	 ************************************************************************************/
	public class ViewerV2S01MessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only messages whose what is ACT_VIEWER_PAGE and whose arg1 is
			// ACT_VIEWER_PAGE_INVALIDATE do anything, and they refresh the current page. The
			// handler runs on the main thread's looper, because onCreate creates it there.
			if (msg.what == Consts.ACT_VIEWER_PAGE) {
				PrintLog.printUI("I", " handleMessage !! [what=" + msg.what + "][arg1=" + msg.arg1 + "][arg2" + msg.arg2 + "]");
				
				switch(msg.arg1) {
				case Consts.ACT_VIEWER_PAGE_INVALIDATE:
					mbActionInvalidatePage();
					break;
				default:
				}
			}
		}
	}

	/**
	  * 하위 View와 비동기 작업(TaskManager)에서 오는 이벤트를 처리한다.
	  */
	private class ViewerV2S01Listener implements MBookActionListener, TaskManager.QuaderenAsyncTaskResult {
		/**
		 * Routes child-view actions. The int carries a page index for goto_page and thumbnail_set.
		 * obj carries the payload for each action and is cast without checks: a thumbnail action
		 * enum, a String message or API name, or a map with server_url, folder_id, content_type
		 * and title.
		 */
		@Override
		public void onMBAction(Consts.enmMBActionType action, int msg, Object obj) {
			switch (action) {
			case thumbnail:
				mbActionThumbnail(msg, (Consts.enmThumbnailAction) obj);
				break;
			case goto_page:
				mVPManager.gotoPage(msg);
				break;
			case invalidate_page:
				mbActionInvalidatePage();
				break;
			case dialog_message:
				CommonUse.dlgMsg(ViewerV2S01.this, (String)obj);
				break;
			case login:
				mbActionLogin((String)obj);
				break;
			case logout:
				mbActionLogout();
				break;
			case mbook_library:
				HashMap<String, String> libraryObj = (HashMap<String, String>)obj;
				mbActionMBookLibrary(
						libraryObj.get("server_url"),
						libraryObj.get("folder_id"),
						libraryObj.get("content_type"),
						libraryObj.get("title"));
				break;
			case mbook_library_authority:
				// The map is held in mObjectTemp while the authority is checked, because the
				// library move happens only after the async task reports back.
				mObjectTemp = obj;
				mbActionMBookLibraryAuthority();
				break;
			default:
				break;
			}
		}
	
		@Override
		public void onTaskResult(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
			// Only the authority_loading task result is handled, and progress updates are ignored.
			PrintLog.printUI("I", "onTaskResult [task index=" + taskIndex + "][result code=" + resultCode + "]");
			
			switch (taskIndex) {
			case authority_loading:
				onTaskResultAuthorityLoading(taskIndex, resultCode, data);
				break;
			default:
				break;
			}
		}
		
		@Override
		public void onTaskProgressUpdate(Consts.enmTaskIndex taskIndex, Object tag, Integer... values) {
			
		}
	}
	
	/**
	  * [목적] 하위의 View, ViewGroup(FrameLayout, ViewPager, etc..) 이벤트를 처리할 Listener 설정
	  * - MBookActionListener : 하위의 ViewGroup으로부터 이벤트를 받는다.
	  */
	public interface MBookActionListener {
		void onMBAction(Consts.enmMBActionType action, int msg, Object obj);
	}
	
	/**
	 * '계정으로 이동' 처리함수
	 */
	private void onTaskResultAuthorityLoading(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
		// The library move happens only on a return_authority_loading_ok result with a stored map;
		// any other result leaves mObjectTemp as it is.
		switch(resultCode) {
		case return_authority_loading_ok:
			if (mObjectTemp != null){
				@SuppressWarnings("unchecked")
				HashMap<String, String> libraryObj = (HashMap<String, String>) mObjectTemp;
				mbActionMBookLibrary(
						libraryObj.get("server_url"),
						libraryObj.get("folder_id"),
						libraryObj.get("content_type"),
						libraryObj.get("title"));
			}
			break;
		default:
			break;
		}
	}
	
	/***************************************************************************************************
	 * Ctrl(버튼, 리스트뷰, 등등..) 설정 관련 함수들 - 해당 액티비티에서만 사용하는 관계로 하나의 함수에서 처리
	 ***************************************************************************************************/
	private void setCtrl() {
		// Sets the top bar title and wires its buttons. Without any video-on-top flag, all six
		// buttons get listeners. With one, only the back button stays, and the other five are
		// removed from the parent of the section button. Any exception stops the setup and is
		// logged through CommonUse.print.
		try {
			TextView txtTitle = (TextView)mVwTopBar.findViewById(R.id.BookTitleTxt);
			// The title text is shown on tablets and on phones with video on top, and cleared
			// otherwise.
			if (DataWarehouse.mIsTablet == true) {
				txtTitle.setText(mBookData.getMBookInfoData().getBookTitle());
			}
			else if (DataWarehouse.mVideoOnTop_Phone == true) {
				txtTitle.setText(mBookData.getMBookInfoData().getBookTitle());
			}
			else {
				txtTitle.setText("");
			}

			Button btnPrv = (Button)mVwTopBar.findViewById(R.id.PrvBtn);
			btnPrv.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CommonUse.printLog("D", "[ViewerPage] setCtrl PrvBtn");
					
					// In a standalone app without HarmonyPlus, the back button jumps to the first
					// page instead of closing the viewer.
					if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone &&
						DataWarehouse.mUseHarmonyPlus == false) {
						mListener.onMBAction(Consts.enmMBActionType.goto_page, 0, null);
					} else {
						finishActivity(Activity.RESULT_OK);
					}
				}
			});
			if (DataWarehouse.mVideoOnTop_Phone == false && DataWarehouse.mVideoOnTop_Tablet == false) {
				Button btnSection = (Button)mVwTopBar.findViewById(R.id.SectionBtn);
				btnSection.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						buttonClk(SECTION_LIST_CLK, false);
						CommonUse.printLog("D", "[ViewerPage] setCtrl SectionBtn");
					}
				});
				
				Button btnBookmark = (Button)mVwTopBar.findViewById(R.id.BookmarkAddBtn);
				btnBookmark.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommonUse.printLog("D", "[ViewerPage] setCtrl BookmarkAddBtn");
						CommonUse.printLog("D", "getCurrentSectionPath:" + mBookData.getPageImage(mVPManager.getPage(), true));
						// Bookmarks store the 1-based page number as text, so page index 4 is
						// saved as "5"; the returned flag is passed on to the popup.
						boolean isBookmark = CommonUse.setBookmark(mStrBookId,  
								mBookData.getPageImage(mVPManager.getPage(), true),
								mBookData.getSectionInfoData(mVPManager.getPage()).getSectionTitle(), 
								Integer.toString(mVPManager.getPage() + 1));
						
						buttonClk(BOOKMARK_CLK, isBookmark);
					}
				});
				
				Button btnBookmarkList = (Button)mVwTopBar.findViewById(R.id.BookmarkBtn);
				btnBookmarkList.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommonUse.printLog("D", "[ViewerPage] setCtrl BookmarkBtn");
						// The bookmark list popup opens only when isBookmarkListCnt returns true
						// for this book.
						if (CommonUse.isBookmarkListCnt(mStrBookId) == true) {
							buttonClk(BOOKMARK_LIST_CLK, false);
						}
					}
				});
				
				Button btnInfo = (Button)mVwTopBar.findViewById(R.id.InfoBtn);
				btnInfo.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						CommonUse.printLog("D", "[ViewerPage] setCtrl InfoBtn");
						
						Intent intent = new Intent(ViewerV2S01.this, InfoPopup.class);
						intent.putExtra("book_id", mStrBookId);
						intent.putExtra("book_title", mBookData.getMBookInfoData().getBookTitle());
						intent.putExtra("book_publisher", mBookData.getMBookInfoData().getPublisher());
						intent.putExtra("book_author", mBookData.getMBookInfoData().getAuthor());
						intent.putExtra("book_viewer_ver", mBookData.getMBookInfoData().getVersion());
						startActivity(intent);
					}
				});
				
				Button btnShare = (Button)mVwTopBar.findViewById(R.id.ShareBtn);
				btnShare.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						// First step of sharing: the pager's drawing cache is rebuilt and stored
						// in MediaStore to get a URI. That URI goes to a crop activity, whose
						// returned bitmap arrives in onActivityResult as SHARE_REQ.
						if (aViewPager != null ) {
					        // Any old cache is destroyed first so the bitmap shows the page
					        // displayed now.
					        if(aViewPager.getDrawingCache() != null){
					        	aViewPager.destroyDrawingCache();	
					        }
				        	aViewPager.buildDrawingCache();   
				        	bm = aViewPager.getDrawingCache();
				        	
				        	// 여기선 북마크 처리 안함.
				        	
				        	Uri fileUri = getImageUri(ViewerV2S01.this, bm);
				        	
			        		Intent sendIntent = new Intent("com.android.camera.action.CROP"); 
			        		sendIntent.setDataAndType(fileUri, "image/*");
			        		sendIntent.putExtra("return-data", true);
			        		startActivityForResult(sendIntent, Consts.SHARE_REQ);
			        		
				        }
					}
				});
				
			}
			else {
				Button btn = (Button)mVwTopBar.findViewById(R.id.SectionBtn);
				ViewGroup parent_view = (ViewGroup) btn.getParent();
				parent_view.removeView(btn);
				
				btn = (Button)mVwTopBar.findViewById(R.id.BookmarkAddBtn);
				parent_view.removeView(btn);
				
				btn = (Button)mVwTopBar.findViewById(R.id.BookmarkBtn);
				parent_view.removeView(btn);
				
				btn = (Button)mVwTopBar.findViewById(R.id.InfoBtn);
				parent_view.removeView(btn);
				
				btn = (Button)mVwTopBar.findViewById(R.id.ShareBtn);
				parent_view.removeView(btn);
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * 공유용 image 저장
	 */
	@SuppressWarnings("resource")
	private String onCap(Bitmap bm){
		
		// Writes the bitmap as a quality-100 JPEG to capture.jpg in the public DCIM folder and
		// returns that path; open and close errors are only printed.
		String fileName = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/capture.jpg";
		
		FileOutputStream fop = null;

		try {
			fop = new FileOutputStream(fileName);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();}
		
        bm.compress(CompressFormat.JPEG, 100, fop);
        
        try {
        	fop.close();
        } catch(IOException e){
        	e.printStackTrace();}
		
		return fileName;			
	}
	
	/**
	 * 공유용 이미지를 MediaStore에 저장하고 Uri 반환
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
	     // Inserts the bitmap into MediaStore with the title "Title" and returns the parsed URI
	     // string it reports; the DCIM/Camera folder is created first if it is absent.
	     ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	     inImage.compress(CompressFormat.JPEG, 90, bytes);
	     
	     String camera_path = Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_DCIM) + "/Camera";
	     
	     File file_camera = new File(camera_path);
	     if(!file_camera.isDirectory())
	    	 file_camera.mkdirs();
	      
	     String path = Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);
			try {
				bytes.close();
			} catch (IOException e) {
				e.printStackTrace();
				} 
	     return Uri.parse(path);
	 }

	/**
	 * Opens TopBarPopup for a result, sending the book details plus the current page's thumbnail
	 * path, section title and 1-based page number. For the section and bookmark-list clicks it
	 * also sends the section and table-of-contents lists, which are left out for BOOKMARK_CLK.
	 */
	private void buttonClk(int nClk, boolean isBookmark) {
		try {
			Intent intent = new Intent(this, TopBarPopup.class);
			intent.putExtra("clk_no", nClk);
			intent.putExtra("book_id", mStrBookId);
			intent.putExtra("book_title", mBookData.getMBookInfoData().getBookTitle());
			intent.putExtra("book_publisher", mBookData.getMBookInfoData().getPublisher());
			intent.putExtra("book_author", mBookData.getMBookInfoData().getAuthor());
			intent.putExtra("book_viewer_ver", mBookData.getMBookInfoData().getVersion());
			intent.putExtra("bookmark", isBookmark);
			intent.putExtra("bookmark_thumb_path", mBookData.getPageImage(mVPManager.getPage(), true));
			intent.putExtra("section_title", mBookData.getSectionInfoData(mVPManager.getPage()).getSectionTitle());
			intent.putExtra("page_no", Integer.toString(mVPManager.getPage() + 1));
			if (nClk != BOOKMARK_CLK) {
				intent.putExtra("section_folder",(ArrayList) mBookData.getMBookInfoData().getSectionFolder());
				intent.putExtra("section_show", (ArrayList) mBookData.getMBookInfoData().getShowInTOC());
				intent.putExtra("section_info", mBookData.getSectionInfoDataAll());
				intent.putExtra("section_start_page", mBookData.getSectionInfoData(mVPManager.getPage()).getStartPageNumber());

				intent.putExtra("toc_title", (ArrayList) mBookData.getMBookInfoData().getTocTitle());
				intent.putExtra("toc_section_name", (ArrayList) mBookData.getMBookInfoData().getTocSectionNm());
				intent.putExtra("toc_page_index", (ArrayList) mBookData.getMBookInfoData().getTocPageIndex());
				intent.putExtra("toc_description", (ArrayList) mBookData.getMBookInfoData().getTocDescription());
			}
			
			startActivityForResult(intent, Consts.TOPBAR_REQ);
			// Fades the popup in while this activity holds still.
			overridePendingTransition(R.anim.fade_in, R.anim.hold);	// animation 설정
			
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	/***************************************************************************************************
	 * Monster Book 관련 함수들
	 ***************************************************************************************************/
	public boolean getToolMode() {
		return mToolMode;	
	}

	/**
	 * thumbnail_onoff toggles the thumbnail strip and copies its resulting state into mToolMode.
	 * toolbar_onoff only flips mToolMode. thumbnail_off and thumbnail_set act on the strip alone.
	 * Nothing happens before mTBManager exists.
	 */
	private void thumbnailAction(Consts.enmThumbnailAction action, int msg1, Object obj) {
		if(mTBManager != null) {
			switch(action) {
			case thumbnail_onoff:
				mTBManager.setOnOff();
				mToolMode = mTBManager.checkThumbNailOnOffState();
				break;
			case toolbar_onoff:
				if(!mToolMode) {
					mToolMode = true;
				} else {
					mToolMode = false;
				}
				break;
			case thumbnail_off:
				mTBManager.setOff();
				break;
			case thumbnail_set:
				mTBManager.setCurrentPosition(msg1);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Maps the listener's thumbnail actions onto thumbnailAction, passing the position only for
	 * thumbnail_set.
	 */
	private void mbActionThumbnail(int msg, Consts.enmThumbnailAction action) {
		switch (action) {
		case thumbnail_onoff:
		case toolbar_onoff:
		case menubar_onoff:
			thumbnailAction(action, 0, null);
			break;
		case thumbnail_set:
			thumbnailAction(Consts.enmThumbnailAction.thumbnail_set, msg, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 페이지 갱신
	 */
	private void mbActionInvalidatePage() {
		// Queues an invalidate action on the shared TouchEventManager and hands it to the page
		// manager with no touch event.
		TouchEventManager eventManager = TouchEventManager.getInstance();
		eventManager.addManagerAction(TouchEventManager.enmEventManagerAction.manager_action_invalidate);
		
		mVPManager.updateTouchEvent(null, eventManager);
	}
	
	/**
	 * 로그인
	 */
	private void mbActionLogin(String apiName) {
		// The page is refreshed right after the login popup starts, and again by resultLoginReq if
		// the login succeeds.
		Intent intent = new Intent(this, LoginPopup.class);
		intent.putExtra("api_name", apiName);
		startActivityForResult(intent, Consts.LOGIN_REQ);
		
		mbActionInvalidatePage();
	}
	
	/**
	 * 로그아웃
	 */
	private void mbActionLogout() {
		// Refreshes the page after showing the logout dialog.
		CommonUse.dlgMsgLogOut(this);
		
		mbActionInvalidatePage();
	}
	
	/**
	 * 계정으로 이동
	 */
	private void mbActionMBookLibrary(String strServer, String strFolder, String strContentType, String strTitle) {
		// 북쉘프 계정으로 이동하여야 함.
		Intent intent = getIntent();
		// The library target goes back to the caller on the launching intent with the
		// VIEWER_PAGE_MBOOK_LIBRARY_RES code, and then the viewer finishes.
		intent.putExtra("server_url", strServer);
		intent.putExtra("folder_id", strFolder);
		intent.putExtra("content_type", strContentType);
		intent.putExtra("title", strTitle);
		setResult(Consts.VIEWER_PAGE_MBOOK_LIBRARY_RES, intent);
		
		finish();
	}
	
	/**
	 * 계정
	 */
	private void mbActionMBookLibraryAuthority() {
		// With no stored authority key, whether missing or empty, the login popup opens instead.
		// Otherwise the authority_loading task runs with the key and reports to mListener, whose
		// OK result completes the library move through mObjectTemp.
		SharedPreferences pref = getSharedPreferences("pref", Activity.MODE_PRIVATE);
		String strAuthorityKey = pref.getString(getString(R.string.authority_key), "");
		if (strAuthorityKey == null || strAuthorityKey.equals("")) {
			mbActionLogin(null);
		} else {
			TaskManager.RunTask(
					Consts.enmTaskIndex.authority_loading,
					true,
					mListener,
					"authority_loading", strAuthorityKey);
		}
	}
	
}
