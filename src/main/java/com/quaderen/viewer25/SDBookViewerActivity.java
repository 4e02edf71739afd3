/*
 * Runs a full-screen book viewer. onCreate loads a book from the intent's "book_path" and
 * "book_id" extras, picks a layout from the theme concept and the book's page-curl flag, locks or
 * frees the orientation from the book's view mode, and binds the reader, toolbar and thumbnail
 * controllers to the inflated views. Sharing starts from messages posted to the static
 * mActivityHandler. The image route captures the visible pager, stores it in the media store and
 * passes its URI to Crop; onActivityResult then offers it, with or without a link, through a
 * chooser limited to fixed package names. The URL route shares only a link. Back presses walk an
 * optional stack of page indexes, and touch dispatch feeds the reader's gesture and scale
 * detectors, turning one-finger drags into pans while zoomed.
 */
package com.quaderen.viewer25;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.quaderen.viewer25.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.ctrl.ThumbnailManager;
import kr.co.quaderen.seoulselection.R;

@SuppressLint("ParserError")
public class SDBookViewerActivity extends FragmentActivity{

	/**
	 * checkScaleState derives these states from two inputs: whether the reader's view pager scale
	 * factor is above 1 and whether the isPageScale flag is set. normal means neither is true,
	 * scale means only the pager is zoomed, pageScale means only the flag is set, and doubleScale
	 * means both are.
	 */
	public static enum enumScaleState {
		normal, scale, pageScale, doubleScale
	}
	
	private FrameLayout mRootFrameLayout;
	/**
	 * Holds one of the Configuration orientation constants recorded in onCreate, and stays
	 * UNDEFINED until then. onConfigurationChanged reads the live configuration instead and does
	 * not update this field.
	 */
	private int mScreenOrientation = Configuration.ORIENTATION_UNDEFINED;

	/**
	 * Must be loaded before setContentView, because the layout choice, the pager type and the
	 * orientation all read fields of the book.
	 */
	public SDMBook mBook;
	public SDBookReaderViewCont mBookReader;
	private SDToolbarViewCont mToolbarFrag;
	private SDThumbnailsViewCont mThumbnailFrag;
	/**
	 * onCreate assigns exactly one of mViewPager and mViewPager_curl, depending on mbUsePageCurl,
	 * and the other stays null; shareImg and finishActivity test for that null to pick the live
	 * pager.
	 */
	protected SDViewPager25 mViewPager;
	public SDCurlViewPager mViewPager_curl;
	private ThumbnailManager mTBManager = null;
	
	/**
	 * After onCreate this points at the handler of the latest instance. onDestroy clears it only
	 * while it still points at this instance's handler, so an older instance being destroyed does
	 * not wipe a newer one's handler.
	 */
	public static SDBookViewerActivityHandler mActivityHandler;  //공유 요청 처리 핸들러
	/**
	 * Kept separately so onDestroy can compare it with the shared static field.
	 */
	private SDBookViewerActivityHandler mOwnActivityHandler;
	/**
	 * Set by shareImg to the media store URI of the captured page. Both image-sharing methods log
	 * and send nothing while it is null.
	 */
	private Uri fileUri = null;
	/**
	 * The msg.what codes that SDBookViewerActivityHandler dispatches: 1 captures and shares the
	 * page image, and 2 shares only the link.
	 */
	public final static int MSG_SHARE_IMG = 1;
	public final static int MSG_SHARE_URL = 2;
	
	//백키 다중제한
	public static Stack<Integer> mBackStack;
	
	/**
	 * Static and recomputed by checkScaleState on every touch event while DataWarehouse.mUseZoom25
	 * is on.
	 */
	public static  enumScaleState scaleState = enumScaleState.normal;
	/**
	 * Set from outside through setPageScale, and combined in checkScaleState with the pager's own
	 * scale factor.
	 */
	private boolean isPageScale = false;  //상위 컨트롤러로 부터 페이지 스케일인지 전달 받음
	/**
	 * Set to true on any two-pointer event and cleared on ACTION_UP or ACTION_CANCEL. While it is
	 * true, moveCurrentBaseView ignores moves, so the leftover one-finger moves after a pinch do
	 * not pan.
	 */
	private boolean isEndOfScale = false; //스케일 종료 여부
	private boolean isDisablePassed = false; //disable시 터치 이벤트 전송 여부
	private float lastDirection = 0; //방향성
	/**
	 * Last pointer position of a one-finger pan. Each ACTION_MOVE measures from here and then
	 * overwrites it.
	 */
	private float startX,startY = 0;
	private BackPressCloseHandler backPressCloseHandler;
	
        /**
         * The order matters: the book is loaded first, setContentView must come before every
         * findViewById, and the orientation is recorded before arrangeViewPager reads it through
         * getScreenOrientation.
         */
        @Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		int nLayout;
		
		//loadBook
		Intent intent = getIntent();
		String mbook_path = intent.getStringExtra("book_path");
		String mbook_id = intent.getStringExtra("book_id");
		mBook = new SDMBook(this);
		mBook.load(mbook_path);
		mBook.setBookId(mbook_id);	
		
		// Glide 초기설정
		if(! Glide.isSetup()) {
			// Glide is configured once per process to decode into ARGB_8888. The isSetup check
			// skips this when an earlier viewer instance has already done it.
			GlideBuilder gbModule = new GlideBuilder(this).setDecodeFormat(DecodeFormat.ALWAYS_ARGB_8888);
			Glide.setup(gbModule);
		}		
		// setContentView
		if ( DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white ) {
			// With page curl the same curl layout is used for either concept; only the non-curl
			// layout depends on the concept.
			if ( mBook.mbUsePageCurl == true ) 
				nLayout = R.layout.v25_viewer_white_curl;  
			else
				nLayout = R.layout.v25_viewer_white;
		}			
		else {
			
			if ( mBook.mbUsePageCurl == true ) 
				nLayout = R.layout.v25_viewer_white_curl;  
			else
				nLayout = R.layout.v25_viewer;
		}
		
		// Every findViewById below, including the ones made by the toolbar and thumbnail setup,
		// depends on this layout being inflated first.
		setContentView(nLayout);
		// Full screen
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// initialize
		if ( mBook.mbUsePageCurl == true )  {
			// In curl mode the view with id ViewPager is cast to the curl pager, and the global
			// zoom flag is switched off, so dispatchTouchEvent skips all pinch and pan handling.
			mViewPager_curl = (SDCurlViewPager)findViewById(R.id.ViewPager);
			//for android v25
			DataWarehouse.mUseZoom25 = false; 
		}
		else {
			mViewPager = (SDViewPager25)findViewById(R.id.ViewPager);
		}			
		mRootFrameLayout = (FrameLayout) findViewById(R.id.PageFrameLayout);
		
		mOwnActivityHandler = new SDBookViewerActivityHandler();
		mActivityHandler = mOwnActivityHandler;
		//window orientation
		switch (mBook.miViewMode) {
		case view_mode_portrait: // "vertical"
			// The view mode locks rotation to the sensor-driven portrait or landscape variants.
			// The matching Configuration constant is recorded for arrangeViewPager.
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			setScreenOrientation(Configuration.ORIENTATION_PORTRAIT);
			break;
		case view_mode_landscape: // "horizontal"  
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setScreenOrientation(Configuration.ORIENTATION_LANDSCAPE);
			
			break;			
		default: // all leave window in its pure rotatable state 
			
			// Any other view mode leaves the requested orientation untouched and records whatever
			// orientation the device currently has.
			int ori = getResources().getConfiguration().orientation;
			setScreenOrientation(ori);
			
			break;
		}
		
		// ViewCont's
		mBookReader = new SDBookReaderViewCont(mBook, this);
		// arrangeViewPager receives the orientation recorded above. The reader's base view is then
		// attached to PageFrameLayout through addSubview.
		int orientation = getScreenOrientation();		
		mBookReader.arrangeViewPager(orientation);			
		addSubview(mBookReader.getBaseView());
		
		// Fragments		
        SDViewController mFragCtrl = new SDViewController();
        View mVwTopBar_viewer = findViewById(R.id.IncludeTopBar_viewer);
        // The toolbar controller gets the reader so its actions can drive the pages. Both
        // controllers are bound to views in the layout inflated above.
        mToolbarFrag = new SDToolbarViewCont(this, mBookReader, mVwTopBar_viewer);
        Gallery thumbnail_view = (Gallery) findViewById(R.id.ThumnailGallery);
        mThumbnailFrag = new SDThumbnailsViewCont(this, thumbnail_view, mBook); 
        
        //종료 팝업 방지
        if(DataWarehouse.mAppCategoryConcept != Consts.enmAppCategoryConcept.concept_standalone){
        	// The double-press exit guard exists only outside the standalone concept. In
        	// standalone it stays null, and a back press goes straight to finishActivity, which
        	// saves the reading position.
        	backPressCloseHandler = new BackPressCloseHandler(this);//백키 종료 방지
        }else{
        	// Standalone books reopen at the last saved page. Any exception here is printed and
        	// ignored, so the viewer opens at the pager's default page.
        	try {
	        	if (mBook.mbUsePageCurl == true )
				{
	        		mViewPager_curl.setCurrentItem(CommonUse.getLastReadPosition(mBook.mBookId));
				}else
				{
					mViewPager.setCurrentItem(CommonUse.getLastReadPosition(mBook.mBookId));
				}
        	}
        	catch(Exception e) {
        		CommonUse.print(e);
        	}
		}
        //백키 다중제한
        if(DataWarehouse.UseBackStackForBackKey)
        {
        	// Created only under this flag, and onBackPressed reads the stack only when the same
        	// flag is set.
        	mBackStack = new Stack<>();
        }
        
      //초기 북마크 체크
		CommonUse.sendMessage(SDToolbarViewCont.mToolbarHandler, 0, 0, 0, SDToolbarViewCont.mEnum_SDTopbarViewCont_Handler.checkBookMarked);
		
	}
	

		
	
	
	/**
	 * Only request code 6709, marked as the crop result, is handled; other request codes and any
	 * result other than RESULT_OK do nothing. DataWarehouse.mDivShareBtn selects image-only
	 * sharing, and otherwise the image is shared together with the app link.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {		
			case 6709 : // crop 결과
				 CommonUse.printLogD("share result : "+resultCode+", "+data);
				 if (resultCode == RESULT_OK){
					 if(DataWarehouse.mDivShareBtn){
						 sendCropImg();
					 }else{
						 sendCropImgAndLink();
					 }
				 }//end if			
		}
	}
	
	
	private void sendCropImgAndLink() { //이미지 전송 기능포함
		String emailSubject;
		// The link is built from this app's package name and points either at the share redirect
		// service or at the store page, depending on DataWarehouse.UseShareServer.
		if(DataWarehouse.UseShareServer){
			emailSubject = "http://redirect.example/getURL?appId=" + getPackageName() + "&os=android";
		}else{
			emailSubject = "https://play.google.com/store/apps/details?id=" + getPackageName();
		}
		// The HTML form of the link; only the text/html branch uses it, through Html.fromHtml.
		String emalSubect = "<a href=\""+emailSubject+"\">앱으로 이동</a>";
		// For this one package name, both the plain link and the HTML anchor are replaced by a
		// fixed address.
		if(getPackageName().equals("kr.co.ifa.cis")){
			emalSubect = "<a href=\"https://www.customer.example/app/\">앱으로 이동</a>";
			emailSubject = "https://www.customer.example/app/";
		}//end if
		try{
			if (fileUri == null) {
				CommonUse.printLogD("SHARE_REQ : " + "Image file Uri is null");
			} else {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/*");
					
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				// Returns one ResolveInfo per matching activity, so a package exposing two such
				// activities adds two identical targeted intents.
				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);
				
			    for (ResolveInfo resolveInfo : resInfo) {
			        String packageName = resolveInfo.activityInfo.packageName;
			        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
			        if (packageName.equals("com.twitter.android")
			        		|| packageName.equals("com.facebook.katana")
			        		|| packageName.equals("com.android.mms")
			        		|| packageName.equals("com.nhn.android.band")){
			        	targetedShareIntent.putExtra(android.content.Intent.EXTRA_TEXT,emailSubject);
			        	targetedShareIntent.setType("image/*");
			        	targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			            targetedShareIntent.setPackage(packageName);
			            targetedShareIntents.add(targetedShareIntent);
			        }else if (packageName.equals("com.kakao.talk")){
			        	targetedShareIntent.setType("image/*");
			        	targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			            targetedShareIntent.setPackage(packageName);
			            targetedShareIntents.add(targetedShareIntent);	
			        }else if (packageName.equals("com.google.android.gm")
			        		|| packageName.equals("com.android.email")){
			        	targetedShareIntent.setType("text/html");
			        	targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			        	targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emalSubect));
			        	targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			            targetedShareIntent.setPackage(packageName);
			            targetedShareIntents.add(targetedShareIntent);
			        }
			    }
			    // The first matched app becomes the chooser's main target and the rest are extra
			    // entries. If nothing matched, a short message is shown and no chooser
			    // appears.
			    if (targetedShareIntents.isEmpty()) {
			        Toast.makeText(this, "공유할 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
			        return;
			    }
			    // remove(0) runs before toArray, so the chooser's main intent is not repeated
			    // among the extra entries.
			    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "공유할 앱을 선택하세요.");
			    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
			    startActivity(chooserIntent);
			}//end if
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Uses the same package filtering and chooser as sendCropImgAndLink, but no target receives
	 * link text. The last group keeps the text/html type and the app-name subject with only the
	 * image stream attached.
	 */
	private void sendCropImg() {
		try{
			if (fileUri == null) {
				CommonUse.printLogD("SHARE_REQ : " + "Image file Uri is null");
			} else {
				Intent sendIntent = new Intent(Intent.ACTION_SEND);
				sendIntent.setType("image/*");
					
				List<Intent> targetedShareIntents = new ArrayList<Intent>();
				List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);
				
			    for (ResolveInfo resolveInfo : resInfo) {
			        String packageName = resolveInfo.activityInfo.packageName;
			        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
			        if (packageName.equals("com.twitter.android")
			        		|| packageName.equals("com.facebook.katana")
			        		|| packageName.equals("com.android.mms")
			        		|| packageName.equals("com.nhn.android.band")){
			        	targetedShareIntent.setType("image/*");
			        	targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			            targetedShareIntent.setPackage(packageName);
			            targetedShareIntents.add(targetedShareIntent);
			        }else if (packageName.equals("com.kakao.talk")){
			        	targetedShareIntent.setType("image/*");
			        	targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			            targetedShareIntent.setPackage(packageName);
			            targetedShareIntents.add(targetedShareIntent);	
			        }else if (packageName.equals("com.google.android.gm")
			        		|| packageName.equals("com.android.email")){
			        	targetedShareIntent.setType("text/html");
			        	targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
			        	targetedShareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
			            targetedShareIntent.setPackage(packageName);
			            targetedShareIntents.add(targetedShareIntent);
			        }
			    }
			    if (targetedShareIntents.isEmpty()) {
			        Toast.makeText(this, "공유할 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
			        return;
			    }
			    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "공유할 앱을 선택하세요.");
			    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
			    startActivity(chooserIntent);
			}//end if
		}catch (Exception e) {
			e.printStackTrace();
		}
	 }
	
	/**
	 * Shares only the link, so it needs no captured image and ignores fileUri. It queries
	 * text/plain handlers. The first two package groups get the plain link with the app name as
	 * subject, and the last group gets the HTML anchor as text/html.
	 */
	private void sendLink() {
		String emailSubject;
		if(DataWarehouse.UseShareServer){
			emailSubject = "http://redirect.example/getURL?appId=" + getPackageName() + "&os=android";
		}else{
			emailSubject = "https://play.google.com/store/apps/details?id=" + getPackageName();
		}
		String emalSubect = "<a href=\""+emailSubject+"\">앱으로 이동</a>";
		if(getPackageName().equals("kr.co.ifa.cis")){
			emalSubect = "<a href=\"https://www.customer.example/app/\">앱으로 이동</a>";
			emailSubject = "https://www.customer.example/app/";
		}//end if
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
				
			List<Intent> targetedShareIntents = new ArrayList<Intent>();
			List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(sendIntent, 0);
			
		    for (ResolveInfo resolveInfo : resInfo) {
		        String packageName = resolveInfo.activityInfo.packageName;
		        Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
		        if (packageName.equals("com.twitter.android")
		        		|| packageName.equals("com.facebook.katana")
		        		|| packageName.equals("com.android.mms")
		        		|| packageName.equals("com.nhn.android.band")){
		        	targetedShareIntent.setType("text/plain");
		        	targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		        	targetedShareIntent.putExtra(Intent.EXTRA_TEXT, emailSubject);
		            targetedShareIntent.setPackage(packageName);
		            targetedShareIntents.add(targetedShareIntent);
		        }else if (packageName.equals("com.kakao.talk")){
		        	targetedShareIntent.setType("text/plain");
		        	targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		        	targetedShareIntent.putExtra(Intent.EXTRA_TEXT,  emailSubject);
		            targetedShareIntent.setPackage(packageName);
		            targetedShareIntents.add(targetedShareIntent);	
		        }else if (packageName.equals("com.google.android.gm")
		        		|| packageName.equals("com.android.email")){
		        	targetedShareIntent.setType("text/html");
		        	targetedShareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
		        	targetedShareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(emalSubect));
		            targetedShareIntent.setPackage(packageName);
		            targetedShareIntents.add(targetedShareIntent);
		        }
		    }
		    if (targetedShareIntents.isEmpty()) {
		        Toast.makeText(this, "공유할 수 있는 앱이 없습니다.", Toast.LENGTH_SHORT).show();
		        return;
		    }
		    Intent chooserIntent = Intent.createChooser(targetedShareIntents.remove(0), "공유할 앱을 선택하세요.");
		    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[] {}));
		    startActivity(chooserIntent);
		}catch (Exception e) {
			e.printStackTrace();
		}
	 }

	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// The orientation is read from the resources rather than from mScreenOrientation, so the
		// pager follows the actual rotation even when onCreate recorded a fixed mode.
		int orientation = getResources().getConfiguration().orientation;
		mBookReader.arrangeViewPager(orientation);
		
		super.onConfigurationChanged(newConfig);
	}


	public void setScreenOrientation(int nOrientation) {
		mScreenOrientation = nOrientation;
	}

	public int getScreenOrientation() {
		return mScreenOrientation;
	}

        
	/**
	 * Places an SDView at its own frame. The frame size becomes the layout size, and the origin
	 * becomes the left and top margins, each truncated to int. For example, origin (10.7, 20.2)
	 * and size (100.9, 50) give margins 10 and 20 and a 100 by 50 view.
	 */
	public void addSubsdview(SDView vw){
		SDRect rt = vw.getFrame();

		FrameLayout.LayoutParams fparam = new FrameLayout.LayoutParams((int)rt.mSize.mWidth, (int)rt.mSize.mHeight);
		fparam.setMargins((int)rt.mOrigin.mX, (int)rt.mOrigin.mY, 0, 0);

		mRootFrameLayout.addView(vw, fparam);
	}	
	
	public void addSubview(View vw) {

		// A view that still has a parent cannot be added to another ViewGroup (addView throws), so
		// it is detached from any earlier parent first.
		ViewGroup parent_view = (ViewGroup) vw.getParent();
		if (parent_view != null) {
			parent_view.removeView(vw);
		}

		mRootFrameLayout.addView(vw);
	}

	public FrameLayout rootView() {
		return mRootFrameLayout;
	}

	@Override
	protected void onDestroy() {
		CommonUse.printLog("I", "SDBookViewerActivity onDestroy");
		
		// empty views
		mBookReader.emptyAllItems();
		// Clears the shared handler only if no newer instance has replaced it, so messages are not
		// sent to a destroyed activity's handler.
		if (mActivityHandler == mOwnActivityHandler) {
			mActivityHandler = null;
		}
		super.onDestroy();
		
	}

	@Override
	protected void onPause() {
		CommonUse.printLog("I", "SDBookViewerActivity onPause");
	
		mBookReader.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		CommonUse.printLog("I", "SDBookViewerActivity onResume");
		
		mBookReader.onResume();
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// With the multi-step back key on and entries stacked, the top is popped. If it equals the
		// current page, the next entry (if any) is shown. If the stack is then empty, the press
		// falls through to the exit logic. For example, with stack [3,7] and page 7: 7 matches, 3
		// is popped and shown, and the stack is empty. With stack [3,7] and page 5: 7 is popped
		// and shown, leaving [3].
		if(DataWarehouse.UseBackStackForBackKey && !mBackStack.empty()){ //백키 다중 제한이 활성화 된 경우
        	if(mBackStack.pop() == mViewPager.getCurrentItem() ){		        // 타겟이 같은 조건절에서 단일제한 처리
	    		if(mBackStack.empty()){	        // 최종 단일 조건절에 따른 백키 종료 처리
	        		if(backPressCloseHandler!=null){
	    	    		backPressCloseHandler.onBackPressed();
	    	    	}else{
	    	    		finishActivity(Activity.RESULT_OK);
	    	    	}
	    		}else{
	    			mViewPager.setCurrentItem(mBackStack.pop());
	    		}
	    	}else{
	    		mViewPager.setCurrentItem(mBackStack.pop());
	    	}
		}else{		//백키 다중 제한전에 오리지널 로직 
			// With no stacked pages, back either goes through the double-press guard or, when that
			// guard was not created, finishes at once with RESULT_OK.
			if(backPressCloseHandler!=null){
	    		backPressCloseHandler.onBackPressed();
	    	}else{
	    		finishActivity(Activity.RESULT_OK);
	    	}
		}
	}



	/**
	 * Finishes the activity only on a second back press within 1500 ms of the one that showed the
	 * guide toast. A first press, or any press after the window, stores the time and shows the
	 * toast. For example, a press at t and another at t+1000 finish; a second press at t+2000
	 * instead restarts the window. It calls finish directly, so no reading position is saved, and
	 * the handler exists only outside the standalone concept.
	 */
	public class BackPressCloseHandler {
		private long backKeyPressedTime = 0;
		private Toast toast;
		private Activity activity;

		public BackPressCloseHandler(Activity context) { this.activity = context; }
		public void onBackPressed() {
			if (System.currentTimeMillis() > backKeyPressedTime + 1500) {
				backKeyPressedTime = System.currentTimeMillis();
		        showGuide();
		        return;
			}

			if (System.currentTimeMillis() <= backKeyPressedTime + 1500) {
				activity.finish();
				// Cancelling the guide toast keeps it from staying on screen after the activity
				// closes.
				toast.cancel();
		    }
		}
		public void showGuide() {
			toast = Toast.makeText(activity, getResources().getString(R.string.str_finish_backkey), Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	/**
	 * Created in onCreate with the no-argument Handler constructor, so messages run on that
	 * thread's looper, the main thread. Unknown msg.what values are ignored, and any exception
	 * from sharing is printed.
	 */
	@SuppressLint("HandlerLeak")
	public class SDBookViewerActivityHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {					
				case MSG_SHARE_IMG:
					shareImg(); //이미지 공유 + url 공유
					break;			
				case MSG_SHARE_URL:
					sendLink();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public void finishActivity(int retValue){
		try {
			if(DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone ){ //Std android 인경우 페이지 유지
				CommonUse.setLastReadPosition(mBook.mBookId, mViewPager != null ? mViewPager.getCurrentItem() : mViewPager_curl.getCurrentItem());		
			}
			Intent retIntent = getIntent();
			setResult(retValue, retIntent);
			finish();
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * The bitmap from the most recent page capture in shareImg.
	 */
	private Bitmap bm1;
	private Bitmap bm2;
	
	@SuppressWarnings("unused")
	private Bitmap overlayMark(Bitmap bmp1, Bitmap bmp2, int distanceLeft, int distanceTop) {
		Log.d("asdf2", "bm1 w : "+bm1.getWidth()+" h : "+bm1.getHeight());
		Log.d("asdf2", "bm2 w : "+bm2.getWidth()+" h : "+bm2.getHeight());
		
		Bitmap bmOverlay = Bitmap.createBitmap(bmp1.getWidth() + distanceLeft, bmp1.getHeight() + distanceTop, bmp1.getConfig());
		Canvas canvas = new Canvas(bmOverlay);
		canvas.drawBitmap(bmp2, 0, 0, null);
		canvas.drawBitmap(bmp1, distanceLeft, distanceTop, null);
		return bmOverlay;
	}
	
	
	/**
	 * Captures whichever pager exists, the regular one first, and does nothing if both are null.
	 * The capture is stored through getImageUri, and the resulting URI is handed to Crop; the
	 * cropped result arrives in onActivityResult, which reads fileUri.
	 */
	public void shareImg(){
		View mViewPagerView;
		// 현재페이지뷰를 캡쳐하여 이미지 공유를 실행
		
		mViewPagerView = mViewPager;
		if (mViewPagerView == null) mViewPagerView = mViewPager_curl;
		if(mViewPagerView != null) {
			// drawing cache 가 이전 내용을 캡처하는 경우에 대한 대비
			if (mViewPagerView.getDrawingCache() != null) {
	            mViewPagerView.destroyDrawingCache();
	        }
			// The cache is rebuilt at high quality just for this capture. getImageUri must run
			// before the cache is disabled, because disabling destroys the cache bitmap that bm1
			// refers to.
			mViewPagerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			mViewPagerView.setDrawingCacheEnabled(true);
			mViewPagerView.buildDrawingCache();
			bm1 = mViewPagerView.getDrawingCache();
			fileUri = getImageUri(getBaseContext(), bm1);
			mViewPagerView.setDrawingCacheEnabled(false);
			// 이미지를 crop 하여 공유하는 기능의 활성화
			Crop.of(fileUri).start(this);
		}
	}
	
	/**
	 * Saves the bitmap into the public media store under the title "Title" and returns the parsed
	 * content URI, so each share adds a new picture to the device gallery. It also makes sure the
	 * DCIM/Camera directory exists and writes a full-quality JPEG copy into memory.
	 */
	public Uri getImageUri(Context inContext, Bitmap inImage) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		String camera_path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera";
		File file_camera = new File(camera_path);
		if (!file_camera.isDirectory()) {
			file_camera.mkdirs();
			
		}

		String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), inImage, "Title", null);

		try {
			bytes.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return Uri.parse(path);
	}

	/**
	 * The menu key toggles the current page's own toolbar when it has one. Otherwise it asks the
	 * thumbnail strip and the top bar to toggle through their handlers. The menu case returns
	 * false, so the event is not reported as handled, and every other key goes to the default
	 * handling.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event){
        boolean result = false;
        switch (keyCode) {

        case KeyEvent.KEYCODE_MENU :
        	CommonUse.printLog("D","onKeyUp KEYCODE_MENU");
        	if(mBookReader.getCurrentPage().mUseCustomToolbar && mBookReader.getCurrentPage().mCustomToolbar != null){
        		mBookReader.getCurrentPage().mCustomToolbar.setToolbarOnOff();
        	}else{
	        	CommonUse.sendMessage(SDThumbnailsViewCont.mThumbnailHandler, 0, 0, 0, SDThumbnailsViewCont.mEnum_SDThumbnailsViewCont_Handler.tumnailOnOff);
				CommonUse.sendMessage(SDToolbarViewCont.mToolbarHandler, 0, 0, 0, SDToolbarViewCont.mEnum_SDTopbarViewCont_Handler.topbarOnOff);
        	}
    		break;
        default:
            result = super.onKeyUp(keyCode, event);
            break;
        }
        return result;
    }

	public void setPageScale(boolean setVal)
	{
		// Read by checkScaleState on the next touch event; it does not change scaleState by
		// itself.
		isPageScale = setVal;
	}
	//PageScaleZoom 추가
    private void moveCurrentBaseView(float distanceX, float distanceY) {
    	// Pans a zoomed pager by moving its pivot against the finger at 1.5 times the drag
    	// distance, clamped to 0 at the low end and to the pager's x plus width (or y plus height)
    	// at the high end. For example, with pivot X at 500, a drag of dx = 20 moves it to 470,
    	// and a drag of dx = -400 moves it to 1100 unless that exceeds the maximum.
    	if(isEndOfScale) return;
    	float viewpagerPivotX = 0, viewpagerPivotY = 0;
    	
    	float plusFactor = 1 /(SDBookReaderViewCont.mPageScaleRatio - 1 );
    	
    	viewpagerPivotX = mBookReader.mViewPager.getPivotX() - distanceX * 1.5f; 
    	viewpagerPivotY = mBookReader.mViewPager.getPivotY() - distanceY * 1.5f;
    	float maxX = mBookReader.mViewPager.getX() + mBookReader.mViewPager.getWidth();
    	float maxY = mBookReader.mViewPager.getY() + mBookReader.mViewPager.getHeight();
    	
    	if(viewpagerPivotX < 0){viewpagerPivotX = 0;}else if(viewpagerPivotX > maxX){viewpagerPivotX = maxX;}
    	if(viewpagerPivotY < 0){viewpagerPivotY = 0;}else if(viewpagerPivotY > maxY){viewpagerPivotY = maxY;}
    	
    	mBookReader.mViewPager.setPivotX(viewpagerPivotX);
    	mBookReader.mViewPager.setPivotY(viewpagerPivotY);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

    	boolean eaten = true;    	
		// Every event reaches the reader's gesture detector first, before any zoom handling and
		// whatever the scale state is.
		mBookReader.mGestureDetector.onTouchEvent(event);// this can invoke scroll event and single-double tap event

		if(DataWarehouse.mUseZoom25){
			checkScaleState(); // check current view scale state
			
			// A pinch goes only to the scale detector and returns as consumed without normal
			// dispatch, so the pager never sees two-finger events while zoom is on.
			if (event.getPointerCount() == 2) {
				// if pinch gesture 
				mBookReader.mScaleDetector.onTouchEvent(event);
				isEndOfScale = true;
				return eaten; 
			}
			//Scale 상태일 경우 TouchEvent를 변형
			if(scaleState != enumScaleState.normal) {				
				// In a scaled state the normal dispatch still runs first. The switch below only
				// adds panning on top of it, and DOWN, MOVE, UP and CANCEL report consumed whatever super
				// returned.
				super.dispatchTouchEvent(event);
				switch (event.getAction()) {		
					case MotionEvent.ACTION_DOWN : {
						startX = event.getX();
						startY = event.getY();
						// In pageScale alone, the pager stays enabled on ACTION_DOWN. In scale or
						// doubleScale it is disabled, so a one-finger drag pans instead of
						// flipping pages, until ACTION_UP or ACTION_CANCEL enables it again.
						if(scaleState != enumScaleState.pageScale)
							mBookReader.setViewpaerDisable(); //start one-finger
			
						return eaten;				
					}
					// Lifting the finger ends the pinch lock, so the next drag can pan again.
					case MotionEvent.ACTION_UP : {
						//스케일 동작 종료로 터치로 체크하도록
						isEndOfScale = false;
						mBookReader.setViewpaerEnable(); //'s end
						return eaten;
					}
					case MotionEvent.ACTION_CANCEL : {// ACTION_CANCEL 동작 종료
						isEndOfScale = false;
						mBookReader.setViewpaerEnable(); // end
						return eaten;
					}
			
					case MotionEvent.ACTION_MOVE  : // 이동
	
					{
						// The delta is measured from the previous DOWN or MOVE position, and that
						// position is then updated so each move pans only by its own step. For
						// example, DOWN at (100,100) and MOVE at (110,95) give dx = 10 and dy =
						// -5.
						float dx = event.getX() - startX;
						float dy = event.getY() - startY;
						startX = event.getX();
						startY = event.getY();
	
						moveCurrentBaseView(dx,dy);
						return eaten;
						
						
					}					
					default: {
						break;
					}
				}//end switch
			} //end if
		}
		// Reached when zoom is off, when the state is normal, or for actions the switch above does
		// not return on.
		eaten = super.dispatchTouchEvent(event);

		return eaten;
    
    
    }
   
    
/**** Scale event handling */
    
    
    private void checkScaleState() {
    	// A scale factor of exactly 1.0 counts as not zoomed. For example, a factor of 1.5 with
    	// isPageScale false gives scale, while 1.0 with isPageScale true gives pageScale.
    	if( mBookReader.mViewpagerScaleFactor > 1.0f){
    		if(isPageScale)
    			scaleState = enumScaleState.doubleScale;//page scale + view pager scale
    		else
    			scaleState = enumScaleState.scale; // only view pager scale
		}else{
			if(isPageScale)
				scaleState = enumScaleState.pageScale; // only page scale
    		else
    			scaleState = enumScaleState.normal; // normal state
		}
	}
	
} // end of class
