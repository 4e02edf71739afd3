package kr.co.quaderen.ctrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ViewerV2S01AutoRotate;
import kr.co.quaderen.view.ViewerV2S01PopupImageView;
import kr.co.quaderen.view.ViewerV2S01VideoView;
import kr.co.quaderen.view.ViewerV2S01ViewPager;
import kr.co.quaderen.view.ViewerV2S01WebView;

/**
 * Handles taps, long presses, web-box navigation and audio callbacks for one MBook object on a
 * page. Its behaviour depends on the object's type and, for slides, on its mode.
 */
public class MBookObjectControl implements AudioManager.AudioManagerListener, ViewPagerManager.OnUpdateTouchEventListener{
	
	/** Set while this object is handling a tap */
	private boolean mDownThisObject = false;

	/** Page position */
	private int mPagePos = -1;

	/** Current rotate number of the swipe-rotate slide */
	private int mRotateNumber = -1;
	
	/** ObjectId */
	private String mId = null;

	/** SIWP URL Array */
	private List<String> mAryUrl = null;
	
	/** Activity */
	private Activity mActivity = null;

	/** Slide mode */
	private Consts.enmSlideMode mMode = null;

	/** AutoRotate mode */
	private Consts.enmAutoRotateMode mAutoRotateMode = null;

	/** CurrentBookData */
	private MBookData mBookData = null;

	/** MBook Object */
	private MBookObject mObject = null;

	/** AudioManager */
	private AudioManager mAudioManager = null;
	
	/** Parent Slide Fragment */
	private ViewerV2S01SlideFrag mParentSlideFrag = null;
	
	/** View */
	private ViewGroup mParentView = null;
	
	/** Frame Layout Slide */
	private FrameLayout mFrameLayoutSlide = null;
	
	/** WebView */
	private ViewerV2S01WebView mWebView = null;
	
	/** VideoView */
	public ViewerV2S01VideoView mVideoView = null;
	
	/** Slide View Pager */
	private ViewerV2S01ViewPager mViewPager = null;
	
	/** ItemsView */
	private ItemsView mItemsView = null;
	
	/** ViewerMBActionListener */
	private ViewerV2S01.MBookActionListener mMBActionListener = null;
	
	/*******************************************************************
	 * Actionbox SingleTab Action
	 *******************************************************************/

	public boolean singleTabActionBox()
	{
		String strActionType = (String) CommonUse.getObjectValue(mObject, "Type");
		boolean retValue = false;
		if( strActionType == null || strActionType.equals("")) return retValue;
		
		switch( CommonUse.getActionBoxType(strActionType) )
		{
			case type_set_image : retValue = tabActionBoxSetImage(); break;
			case type_popup_image : retValue = tabActionBoxPopupImage(); break;
			case type_goto_page : retValue = tabActionBoxGotoPage(); break;
			case type_question_item : retValue = tabActionBoxQuestionItem(); break;
			case type_question_score : retValue = tabActionBoxQuestionScore(); break;
			case type_webbox_control : retValue = tabActionBoxWebBoxControl(); break;
			case type_mbook_library : retValue = tabActionBoxLibrary(); break;
			case type_login_logout : retValue = tabActionBoxLoginLogout(); break;
			case type_share_text : retValue = tabActionBoxSharedText(); break;
			// The simple action result is not used, so this type always reports false.
			case type_simple_action : tabActionBoxSimpleAction(); break;
			default: break;
		}
		return retValue;
	}

	/*******************************************************************
	 * Box SingleTab Action
	 *******************************************************************/
	
	/**
	 * BoxSingleTap :: opens the given URL
	 */
	private boolean singleTabBoxSetImage(String strUrl){
		boolean retValue = false;
		if (strUrl == null || strUrl.equals("")) return retValue;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			mActivity.startActivity(intent);
			retValue = true;
		} catch(Exception e){
			PrintLog.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Opens the URL of the set-image entry registered for this box
	 */
	private boolean singleTabBox() {
		boolean retValue = false;
		if (mId == null) return retValue;
		
		// A URL is opened only when a default set-image entry exists for this object id.
		if( mParentSlideFrag.mSetImageManager.getDefault(mId) == null) return retValue;
		
		String strUrl = mParentSlideFrag.mSetImageManager.getUrl(mId);
		
		retValue = singleTabBoxSetImage(strUrl);
		
		return retValue;
	}
	
	/*******************************************************************
	 * LinkBox SingleTab Action
	 *******************************************************************/
	private boolean singleTabLinkBox() {
		boolean retValue = false;
		String strUrl = (String) CommonUse.getObjectValue(mObject, "URL");
		if( strUrl == null || strUrl.equals("")) return retValue;
		Consts.enmLinkBoxType type = Consts.enmLinkBoxType.type_web;
		
		String strType = strUrl.substring(0, strUrl.indexOf(":"));
		type = getLinkBoxType(strType);
		
		Intent intent = null; 
		switch( type ) {
		default : intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)); break;
		case type_tel : {
				String strTelNo = strUrl.substring(strUrl.indexOf("tel://")+"tel://".length()).trim();
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+strTelNo));
			}break;
		case type_sms : {
			intent = new Intent(Intent.ACTION_VIEW);
			String strTelNo = strUrl.substring(strUrl.indexOf("sms://")+"sms://".length()).trim();
			// The SMS number goes in the "address" extra, and the MIME type sends the intent to
			// the messaging app.
			intent.putExtra("address", strTelNo);
			intent.setType("vnd.android-dir/mms-sms");
		}break;
		case type_file: {
			StringBuilder strFolderPath = new StringBuilder();
			strFolderPath.append(mBookData.getCurrentSectionPath(mPagePos)).append("/");
			// "/localhost/" in the link is replaced by the folder of the current page's section
			// plus "/", so the link points at the book's local files.
			strUrl = strUrl.replaceAll("/localhost/", strFolderPath.toString());
			// The extension after the last dot is compared in lower case. Only html and htm open
			// as text/html; every other file is opened as video.
			String strFileFormat = strUrl.substring(strUrl.lastIndexOf(".") + 1).toLowerCase();
			intent = new Intent();
			if (strFileFormat.equals("html") || strFileFormat.equals("htm")) {
				intent.setDataAndType(Uri.parse(strUrl), "text/html");
			} else {
				intent.setDataAndType(Uri.parse(strUrl), "video/*");
			}
			intent.setAction(Intent.ACTION_VIEW);
		} break; 
		}
		
		if( intent != null )
			mActivity.startActivity(intent);
		
		// This returns false on every path. The callers in this class ignore the result.
		return retValue;
	}
	
	/*******************************************************************
	 * Slide SingleTap Action
	 *******************************************************************/
	/**
	 * Opens the URL of the current image of a swipe-rotate slide
	 */
	private boolean singleTabSiwpRotate() {
		boolean retValue = false;
		if( mAryUrl == null || mAryUrl.size() <= 0 ) return retValue;
		// mRotateNumber must be a valid index into mAryUrl. Out-of-range values, including the
		// initial -1, open nothing.
		if( mRotateNumber < 0 || mRotateNumber >= mAryUrl.size()) return retValue;
		
		String strUrl = mAryUrl.get(mRotateNumber);
		if( strUrl == null || strUrl.equals("")) return retValue;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			mActivity.startActivity(intent);
			retValue = true;
		} catch(Exception e){
			PrintLog.print(e);
		}
		
		return retValue;
	}
	
	/** Opens the URL of the current page of a swipe-skip slide */
	private boolean singleTabSwipSkip(){
		boolean retValue = false;
		if( mAryUrl == null || mAryUrl.size() <= 0 ) return retValue;
		// The pager's current page is used directly as the index into mAryUrl.
		if( mViewPager == null || mViewPager.getCurrentPage() < 0 || mViewPager.getCurrentPage() >= mAryUrl.size()) return retValue;
		
		String strUrl = mAryUrl.get(mViewPager.getCurrentPage());
		if( strUrl == null || strUrl.equals("")) return retValue;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			mActivity.startActivity(intent);
			retValue = true;
		} catch(Exception e){
			PrintLog.print(e);
		}
		
		return retValue;		
	}
	
	/** AutoRotate Slide Click */
	private boolean singleTabAutoRotate(){
		boolean retValue = false;
		if( mFrameLayoutSlide == null) return retValue;
		// These four auto-rotate modes pass the tap to the slide view. Wait mode starts the
		// rotation and reports false.
		switch( mAutoRotateMode ){
			case auto_rotate_dissolve:
			case auto_rotate_zoomdissolve:
			case auto_rotate_once:
			case auto_rotate_repeat: retValue = ((ViewerV2S01AutoRotate)mFrameLayoutSlide).click(); break;
			case auto_rotate_wait: ((ViewerV2S01AutoRotate)mFrameLayoutSlide).start(); break;
			default: break;
		}
		return retValue;
	}
	
	/** Nopagenation slides do not handle taps */
	private boolean singleTabNopagenation( MotionEvent e ){
		return false;
	}
	
	/** Slide Click Method */
	private boolean singleTabSlide( MotionEvent e ){
		boolean retValue = false;
		
		// decide the slide mode
		String modeStr = (String) CommonUse.getObjectValue(mObject, "Mode");
		// The slide mode is read again from the "Mode" value on every tap, so mMode always matches
		// the current object data.
		mMode = getSlideMode(modeStr);
		
		switch( mMode ){
			case mode_swipe_rotate: retValue = singleTabSiwpRotate(); break; // SwipRotate
			case mode_swipe_skip: retValue = singleTabSwipSkip(); break; // SwipSkip
			case mode_nopagenation: retValue = singleTabNopagenation(e); break; // nopagenation
			case mode_auto_rotate: retValue = singleTabAutoRotate(); break; // auto_rotate
			default: break;
		}
		
		return retValue;
	}

	/*******************************************************************
	 * AudioBox SingleTab Action
	 *******************************************************************/
	/** Toggles play and pause of the audio box */
	private boolean singleTabAudioBox() {
		boolean retValue = false;
		
		if (mAudioManager != null) {
			if (mAudioManager.isPlaying(mId)) {
				mAudioManager.pause(mId);
			} else {
				mAudioManager.resume(mId);
			}
		}
		
		// The display is refreshed even when there is no audio manager. This handler always
		// returns false.
		updateDisplay();
		
		return retValue;
	}

	/*******************************************************************
	 * Video SingleTab Action
	 *******************************************************************/
	/** Video Tab Action */
	private boolean singleTabVideo() {
		boolean retValue = false;
		
		// Video starts only when it is neither playing nor visible. The controls are refreshed on
		// every tap.
		if (mVideoView.isPlaying() || mVideoView.getVisibility() == View.VISIBLE) {
			
		} else {
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.start();
		}
		
		mVideoView.setcontrol();
		return retValue;
	}
	
	/** Dispatches a confirmed single tap to the handler of this object's type */
	public boolean singleTapConfirmed(MotionEvent e) {
		boolean retValue = false;
		// The flag blocks re-entry while a tap on this object is being handled. It is set just
		// before dispatch and cleared right after.
		if (mDownThisObject) return false;
		
		TouchEventManager eventManager = TouchEventManager.getInstance();
		// A touch that moved or started a fling is not treated as a tap.
		if (eventManager.getHasMoved()
				|| eventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none) return false;
		
		float lEventX = getLocalX(e.getX());
		float lEventY = getLocalY(e.getY());
		if (!checkControlArea(lEventX, lEventY)
				|| eventManager.getPopupImageState() == TouchEventManager.enmPopupImageState.popup_state_close) return false;
		
		mDownThisObject = true;
		switch (CommonUse.getObjectType(mObject)) {
			case type_action_box:
				retValue = singleTabActionBox();
				// Marks the tap as consumed by a control. Box and items-box taps never set this,
				// and slides set it only when their handler returns true.
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_audio:
				singleTabAudioBox();
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_box:
				singleTabBox();
				break;
			case type_linkbox:
				singleTabLinkBox();
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_slide:
				if (singleTabSlide(e)) {
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				}
				break;
			case type_video:
				singleTabVideo();
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_itemsbox:
				if (mItemsView != null) {
					retValue = mItemsView.singleTapConfirmed(e);
				}
				break;
			default:
				break;
		}
		mDownThisObject = false;
		
		return retValue;
	}
	
	/** WebBox forward */
	public void tabActionBoxForward() {
		if (mWebView != null) {
			mWebView.goForward();
		}
	}
	
	/** WebBox backward */
	public void tabActionBoxBackward() {
		if (mWebView != null) {
			mWebView.goBack();
		}
	}
	
	/** Removes the media controller of the video view */
	public void hideVideoControl() {
		// The page position is used as the view id when looking up the video view.
		ViewerV2S01VideoView v = (ViewerV2S01VideoView) getParentView().findViewById(mPagePos);
		if (v != null) {
			v.setMediaController(null);
		}
	}
	
	/**
	 * Holds an image's width and height as floats.
	 */
	private class ScrollInfo {
		private float mImgWidth;
		private float mImgHeight;
		
		public ScrollInfo(float width, float height) {
			mImgWidth = width;
			mImgHeight = height;
		}
		
		public float getWidth() {
			return mImgWidth;
		}
		
		public float getHeight() {
			return mImgHeight;
		}
	}
	
	/** Handles tel: links and mbaction://gotopage/ links inside the web box */
	private class MBookActionWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlstr) {
			CommonUse.printLog("D", "[MBookActionWebViewClient]  shouldOverrideUrlLoading [url=" + urlstr + "]");
			// Any URL containing "tel:" opens the dialer instead of loading. Returning true stops
			// the web view from loading it.
			if (urlstr.indexOf("tel:") >= 0) {
				CommonUse.printLogD("TEL: =" + urlstr);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlstr));
				mActivity.startActivity(intent);
				return true;
			}
			
			// "mbaction://" is 11 characters long
			if (urlstr.indexOf("mbaction://") >= 0) {
				int sep_pos = urlstr.indexOf('/', 11);
				if (sep_pos > 11 && urlstr.substring(11, sep_pos).equals("gotopage")) {
					String pgno = urlstr.substring(sep_pos + 1);
					// The text after the separator must be a plain integer. Otherwise
					// Integer.parseInt throws NumberFormatException.
					int gotoPosition = Integer.parseInt(pgno);
					sendMBAction(Consts.enmMBActionType.goto_page, gotoPosition, null);
					return true;
				}
			}
			// All other URLs, including other mbaction actions, use WebViewClient's default
			// handling.
			return super.shouldOverrideUrlLoading(view, urlstr);
		}
	}
	
	private class MBookObjectControlListener implements WebBoxControlManager.WebBoxControlListener,
			ViewerV2S01PopupImageView.PopupImageViewListener {
		@Override
		public boolean onWebBoxControl(String boxId, WebBoxControlManager.enmWebBoxControl control) {
			boolean retValue = false;
			// With no web view, no control is applied and false is returned.
			if (mWebView == null) return retValue;
			
			switch (control) {
				case control_backward:
					mWebView.goBack();
					retValue = true;
					break;
				case control_forward:
					mWebView.goForward();
					retValue = true;
					break;
				default:
					break;
			}
			return retValue;
		}
		
		@Override
		public void onPopupImageControl(TouchEventManager.enmPopupImageState control) {
			popupImageControl(control);
		}
	}
	
	@SuppressLint("NewApi")
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			PrintLog.printViewer("D", "onDoubleTap");
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		private void longPressAudioBox() {}
		
		@Override
		public void onLongPress(MotionEvent e) {
			TouchEventManager eventManager = TouchEventManager.getInstance();
			if (eventManager.getHasMoved()) {
				super.onLongPress(e);
			}
			if (eventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none) {
				super.onLongPress(e);
			}
			if (!checkControlArea(e.getX(), e.getY())) {
				super.onLongPress(e);
			}
			switch (CommonUse.getObjectType(mObject)) {
				case type_audio:
					longPressAudioBox();
					break;
				default:
					break;
			}
			super.onLongPress(e);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if (mDownThisObject) return false;
			
			TouchEventManager eventManager = TouchEventManager.getInstance();
			if (eventManager.getHasMoved()) return super.onSingleTapConfirmed(e);
			if (eventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none) return super.onSingleTapConfirmed(e);
			
			float lEventX = e.getX();
			float lEventY = e.getY();
			// When the parent is not a page, the event is offset by the parent's left and top so
			// it is in the same coordinates as the control area.
			if (!isParentAPage()) {
				lEventX -= (float) mParentView.getLeft();
				lEventY -= (float) mParentView.getTop();
			}
			if (!checkControlArea(lEventX, lEventY)) return super.onSingleTapConfirmed(e);
			if (eventManager.getPopupImageState() == TouchEventManager.enmPopupImageState.popup_state_close) return super.onSingleTapConfirmed(e);
			
			mDownThisObject = true;
			switch (CommonUse.getObjectType(mObject)) {
				case type_action_box:
					singleTabActionBox();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				case type_audio:
					singleTabAudioBox();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				case type_box:
					singleTabBox();
					break;
				case type_linkbox:
					singleTabLinkBox();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				case type_slide:
					if (singleTabSlide(e)) {
						eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					}
					break;
				case type_video:
					singleTabVideo();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				default:
					break;
			}
			mDownThisObject = false;
			// The superclass result is returned whether or not a handler ran.
			return super.onSingleTapConfirmed(e);
		}
	}
	
	/*******************************************************
	 * TimerTask that posts a page action to the parent view
	 *******************************************************/	
	private class MBActionTask extends TimerTask {
		private Timer mTimer = null;
		private Consts.enmMBActionType mAction;
		private int mMsg;
		private Object mObj;
		
		public MBActionTask(Timer timer, Consts.enmMBActionType action, int msg, Object obj){
			mTimer = timer;
			mAction = action;
			mMsg = msg;
			mObj = obj;
		}
		
		@Override
		public void run(){
			Runnable mbaction_run = new Runnable(){
				@Override
				public void run() {
					mMBActionListener.onMBAction(mAction, mMsg, mObj);
				}
			};
			// TimerTask runs on the timer's thread, so the action is posted to the parent view and
			// the listener runs on the UI thread.
			mParentView.post(mbaction_run);
		}
		
		public void interrupt(){
			// Timer.cancel stops the whole timer, so every task scheduled on it is dropped, not
			// just this one.
			mTimer.cancel();
		}
	}
	
}
