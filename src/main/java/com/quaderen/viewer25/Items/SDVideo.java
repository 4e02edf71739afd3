/*
 * Plays a local video file as a page item, with an optional poster image, an inline controller bar
 * and a full-screen mode. parseElement fills the settings from tagged values. The status methods
 * build or tear down three containers: the inline base view, the video view plus poster inside it,
 * and a black full-screen container added to the activity's content. The inner SDVideoView owns a
 * MediaPlayer. The file is loaded only once its surface texture exists, and onPrepared then builds
 * the controller and may start playback. PlaybarMonitor polls the playback position on a
 * background thread and hands each update to a Handler that moves the seek bar. Full-screen
 * switching moves the video and controller between the two containers and toggles the activity's
 * requested orientation.
 */
package com.quaderen.viewer25.Items;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quaderen.viewer25.SDBookReaderViewCont;
import com.quaderen.viewer25.SDThumbnailsViewCont;
import com.quaderen.viewer25.SDToolbarViewCont;
import com.quaderen.viewer25.SDView;
import com.quaderen.viewer25.Statusable;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.seoulselection.R;

import org.w3c.dom.Element;

public class SDVideo extends SDItem {
	public String TAG = "asdf";
	
	public String mVideoPath = 	null;
	public String mPosterPath = 	null;
	public boolean mbHideControl;
	public boolean mbRepeat;
	public boolean mbAutoPlay;
	public boolean mbCloseAfterDone = false;
	/**
	 * True while the video and controller sit in the full-screen container; only
	 * setSwitchingScreen flips it.
	 */
	public boolean isFulled = false;
	/**
	 * Delay in seconds before start() actually plays; 1.5 becomes a 1500 ms postDelayed, and 0
	 * plays at once.
	 */
	public float mDelay = 0;
	public boolean mbFullScreen = false;
	public boolean mbNoPause = true;					// (해제 상태가 단말로 출력 동영상 플레이되는 중에 Pause 안되도록 하는 속성. 값 설정이 누락되어 있다면 true로 간주)
	public boolean mbStopLastFrame = true;					// 마지막 Frame 에서 Stop 시키기 
	public boolean mbSequenceMode;
	
	public SDView mVideoBaseView = null;
	public SDView mVideoBaseFullscreenView = null;

	
	public SDVideoView mVideoView = null;
	private ImageView mPosterView = null;

	public Surface s;
	/**
	 * Set when start() had to build a fresh player; onPrepared reads and clears it so playback
	 * begins once preparation finishes.
	 */
	private boolean mStartWhenPrepared = false;

	
	/**
	 * True once a data source was given and prepareAsync issued; release() and the status methods
	 * clear it so the next load reads the file again.
	 */
	public boolean isSetPath = false;		
	public boolean isPause = false;			
	public boolean isStop = false;		
	public boolean isFirstPlay = true;
	/**
	 * Requested orientation captured when the video view is built;
	 * switchingMainActivityOrientation toggles back to it.
	 */
	private int mScreenOrientation=0;
	
	private int sdk;
	private BitmapFactory.Options bfo=null;
	private Bitmap mPosterImg;

    @Override
	public void parseElement(Element rElement, String tag, String value) {
		if( tag.equals("Filename") ){
			mVideoPath		= folderPath() + value;
		}
		else if( tag.equals("PosterImage") ){
			mPosterPath		= folderPath() + value;
		}
		else if( tag.equals("AutoPlay") ){
			mbAutoPlay		= boolFromStr(value);
		}
		else if( tag.equals("HideControl") ){
			mbHideControl	= boolFromStr(value);
		}
		else if( tag.equals("CloseAfterDone") ){
			mbCloseAfterDone	= boolFromStr(value);
		}
		else if( tag.equals("SequenceMode") ){
			mbSequenceMode	= boolFromStr(value);
		}
		else if( tag.equals("Repeat") ){
			mbRepeat		= boolFromStr(value);
		}
		else if( tag.equals("Delay") ){
			mDelay			= Float.parseFloat(value);
		}
		else if( tag.equals("FullScreen") ){
			mbFullScreen	= boolFromStr(value);
		}
		else if( tag.equals("NoPause") ){
			mbNoPause		= boolFromStr(value);
		}
		else if( tag.equals("StopLastFrame") ){
			mbStopLastFrame		= boolFromStr(value);
			// Tag order matters: StopLastFrame=true clears CloseAfterDone only if CloseAfterDone
			// came earlier, because a later CloseAfterDone tag sets it again.
			if(mbStopLastFrame){
				mbCloseAfterDone = false;	// StopLastFrame이 Default 상태라면 CloseAfterDone을 false로 함
			}
		}
	}
	
	/**
	 * Returns the inline container, which is null before createView and after statusToEmpty.
	 */
	public View getView() {
		return mVideoBaseView;
	}


	/**
	 * The video view is added before the poster, so the poster comes later in the container's
	 * child order. Any exception is printed and swallowed, which can leave mVideoView set without
	 * a poster.
	 */
	public void createVideoView(){
		CommonUse.printLogD("SDVideo createVideoView " + this.mID);
		try {
			
			mVideoView = new SDVideoView(mActivity);
			
			// Both children take the item frame's size, truncated to whole pixels.
			ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams((int) (mFrame.mSize.mWidth), (int) (mFrame.mSize.mHeight));
			((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
			mVideoBaseView.addView(mVideoView , lp);
			
			createPosterView();  
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void createPosterView(){
		mPosterView = new ImageView(mActivity);
		
		ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams((int) (mFrame.mSize.mWidth), (int) (mFrame.mSize.mHeight));
		((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
		
		// With no poster path an empty ImageView is still added, so setPosterVisible always has a
		// view to act on.
		if(mPosterPath!=null){
			sdk = CommonUse.getSDKINT();
			bfo = CommonUse.getBitmapOptions(mPosterPath);
			int division =CommonUse.getDivision(bfo);
			// The sample size from CommonUse is applied before decoding; a value of 2, for
			// example, decodes at half width and half height.
			bfo.inSampleSize = division;
			bfo.inDither = false;
			mPosterImg =BitmapFactory.decodeFile(mPosterPath,bfo);
			// setBackground exists only from API 16, so older devices use setBackgroundDrawable.
			if(sdk <16){
				mPosterView.setBackgroundDrawable(new BitmapDrawable(mActivity.getResources(),mPosterImg));
			}else{
				mPosterView.setBackground(new BitmapDrawable(mActivity.getResources(),mPosterImg));
			}
		}
		mVideoBaseView.addView(mPosterView , lp);
	}
	
	/**
	 * Needs createPosterView to have run. start() hides the poster and close-after-done shows it
	 * again.
	 */
	private void setPosterVisible(int visible){
		mPosterView.setVisibility(visible);
	}



	/**
	 * The anonymous override consumes Back during input-method pre-dispatch while in full screen
	 * and leaves full screen. All other keys go to the default handling. Focus is requested so
	 * these key events reach the view.
	 */
	public void createView() {
		mVideoBaseView = new SDView(mActivity) {
			@Override
			public boolean onKeyPreIme(int keyCode, KeyEvent event) {

				boolean result = false;
				if(isFulled&&keyCode==KeyEvent.KEYCODE_BACK){
					mVideoView.setSwitchingScreen();
					result = true;
				}else{
					result = super.onKeyPreIme(keyCode, event);
				}
					return result;
			}
		};	
		
		mVideoBaseView.setFocusable(true);
		mVideoBaseView.setFocusableInTouchMode(true);
		mVideoBaseView.requestFocus();
		
		addView(mVideoBaseView);
	}
	

	
	/**
	 * Starts GONE with a black background on top of the whole activity content. It stays attached
	 * until statusToEmpty removes it from its parent.
	 */
	public void createFullscreenView(){
		mVideoBaseFullscreenView = new SDView(mActivity);
		mVideoBaseFullscreenView.setVisibility(View.GONE);
		mVideoBaseFullscreenView.setBackgroundColor(Color.BLACK);

		mActivity.addContentView(mVideoBaseFullscreenView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

	}
	


	@Override
	public void statusToPrepare() {
		super.statusToPrepare();
		
		if (mVideoBaseView != null && mVideoView != null) {
			if (mVideoView.seekbarMonitor != null) mVideoView.seekbarMonitor.hide();
			if (isFulled) mVideoView.setSwitchingScreen();

			mVideoView.stop();
			mVideoView.release();

			mVideoBaseView.removeView(mVideoView.controller_view);
			mVideoBaseView.removeView(mPosterView);
			mVideoBaseView.removeView(mVideoView);
			mVideoView=null;
		}		

		// Creates any missing container, so an item coming from the empty state gets both.
		if (mVideoBaseView == null){
			createView();
		}
		
		if(mVideoBaseFullscreenView == null){
			createFullscreenView();
		}
		
		// Flags are reset so the next surface will load the file and a non-autoplay video again
		// waits for its first tap.
		this.isSetPath = false;
		this.isPause = false;
		this.isStop = false;	
		this.isFirstPlay = true;
	}

	@Override
	public void statusToShown() {
		super.statusToShown();
		if (mVideoBaseView == null){
			createView();
		}
		
		if(mVideoBaseFullscreenView == null){
			createFullscreenView();
		}
		
		if(mVideoView == null){
			createVideoView();
		}
		
		this.isSetPath = false;
		this.isPause = false;
		this.isStop = false;	
		this.isFirstPlay = true;
	}

	@Override
	public void statusToEmpty() {
		super.statusToEmpty();
		
		if(mVideoBaseView != null){
			
			if (mVideoView != null) {
				if (isFulled) mVideoView.setSwitchingScreen();
				if (mVideoView.seekbarMonitor != null) {
					mVideoView.seekbarMonitor.cancel();
					mVideoView.seekbarMonitor = null;
				}
					
				mVideoView.stop();
				mVideoView.release();
				mVideoBaseView.removeView(mVideoView);
				mVideoView=null;
			}
			removeView(mVideoBaseView);
			mVideoBaseView = null;
			
			ViewManager viewManager = (ViewManager) (mVideoBaseFullscreenView.getParent());
			viewManager.removeView(mVideoBaseFullscreenView);
			mVideoBaseFullscreenView = null;
		}
	}

	@Override
	public void close() {
		try {

			statusToPrepare();
			
		}catch (Exception e) {

			e.printStackTrace();
		}

	}
	
	@Override
	public void show() {
		try {
			statusToShown();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Only releases the player. A later start() sees the null player, builds a new one and starts
	 * it once prepared.
	 */
	public void prepareMedia(){
		try {
			if (mVideoView != null){
				mVideoView.release();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	@Override
	public void onPause() {
		if(mVideoView!=null){
			if(mVideoView.isPlaying()){
				mVideoView.pause();
			}
		}
	}
	
	@Override
	public void resume() {
		if(mVideoView!=null){
			mVideoView.setChecked_PlayBtn(false);
		}
	}
	
	@Override
	public void reset() {
		prepareMedia();
	}


	/**
	 * Actions 3 and 10 both start playback, 8 stops and rewinds, 9 pauses, and other numbers do
	 * nothing. A null video view throws inside the try and the exception is only printed.
	 */
	public void performSimpleAction(int mActionNo) {
		Log.d(TAG,mID+" performSimpleAction : "+mActionNo);
		switch(mActionNo) {

			case 3:
				try {
					mVideoView.start();
				}catch (Exception e) {
				
					CommonUse.print(e);
				}

				break;
			case 8:
				try {
					mVideoView.stop();
				}catch (Exception e) {
					CommonUse.print(e);
				}
				break;

			case 10:
				try {
					mVideoView.start();
				}catch (Exception e) {
					CommonUse.print(e);
				}

				break;
			case 9:
				
				try {
					mVideoView.pause();
				}catch (Exception e) {
					CommonUse.print(e);
				}

				break;
		}
	}

	/**
	 * A TextureView that is also its player's completion, prepared and surface listener. The order
	 * is: constructor builds the player, surface available sets the surface and loads the file,
	 * prepareAsync completes in onPrepared, and onPrepared builds the controller and may start.
	 */
	public class SDVideoView extends TextureView implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, TextureView.SurfaceTextureListener {

		public MediaPlayer mMediaPlayer = null;
		public PlaybarMonitor seekbarMonitor = null;
		public View     controller_view = null;
		
		public SDVideoView(Context context) {
			super(context);		
			
			createPlayer();
			
			// A non-autoplay video stays fully transparent until start() sets alpha to 1.
			if(!mbAutoPlay){
				this.setAlpha(0);
			}

			this.setFocusable(true);
			this.setFocusableInTouchMode(true);
			this.setSurfaceTextureListener(this);
			
			mScreenOrientation = mActivity.getRequestedOrientation();
		}
		
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean result = false;
			switch (event.getAction()) {
				case KeyEvent.ACTION_DOWN : 
					if (getStatus() == Statusable.Status.show)
					// 전체화면에서 백 키가 눌러지면 전체화면을 해제하고 비디오를 멈춘다.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && isFulled) {
						mVideoView.setSwitchingScreen();
						if(mbFullScreen){
							mVideoView.stop();
							this.setAlpha(0);
						}else{
							mVideoView.pause();
						}
						result = true;
						break;
					}
				default : 
					result = super.dispatchKeyEvent(event);
					break;
			}
			return result;
		}
				
		/**
		 * Looping follows mbRepeat. While looping is on, MediaPlayer does not report completion,
		 * so onCompletion does not run.
		 */
		public void createPlayer() {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setLooping(mbRepeat);

		}
		
		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			fitParams();
		}
		
		/**
		 * In full screen the video is scaled to fit the display while keeping its aspect ratio.
		 * For a 1080x1920 display and a 1280x720 video, the width scale 0.84375 gives 1080x607,
		 * which fits. For a 1920x1080 display and a 720x1280 video, the width scale 2.667 gives a
		 * height of 3413, too tall, so the height scale 0.84375 gives 607x1080. Inline, it returns
		 * to the frame size.
		 */
		protected void fitParams() {
			ViewGroup.LayoutParams lp;
			if (mVideoBaseFullscreenView.isShown())	{
				DisplayMetrics dm = new DisplayMetrics();
				mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int activity_width = dm.widthPixels;
				int activity_height = dm.heightPixels;
				
				int item_width = mMediaPlayer.getVideoWidth();
				int item_height = mMediaPlayer.getVideoHeight();
				
				Float scale = (float)activity_width / item_width;
				// 가로 기준으로 맞춘 크기가 화면을 넘으면 세로 기준으로 맞춘다
				if (!((scale * item_height <= activity_height) && (scale * item_width <= activity_width)))
					scale = (float)activity_height / item_height;
					
				lp = new FrameLayout.LayoutParams((int)(item_width * scale), (int)(item_height * scale), Gravity.CENTER);
			}
			else {
				lp = new FrameLayout.LayoutParams((int) (mFrame.mSize.mWidth), (int) (mFrame.mSize.mHeight));
				((ViewGroup.MarginLayoutParams) lp).setMargins(0, 0, 0, 0);
			}
			
			mVideoView.setLayoutParams(lp);
			
			ViewGroup.LayoutParams lp_;
			LinearLayout.LayoutParams bp;
			// Full-screen buttons are twice the inline size, 60 against 30 on tablets and 90
			// against 45 on phones, matching initToggleBtn's inline values.
			if (mVideoBaseFullscreenView.isShown()) {
				
				lp_ = new FrameLayout.LayoutParams(mVideoBaseFullscreenView.getLayoutParams().width, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);			
				
				if(DataWarehouse.mIsTablet){
					bp = new LinearLayout.LayoutParams(60,60);
				}else{
					bp = new LinearLayout.LayoutParams(90, 90);
				}
			}
			else {
				lp_ = new FrameLayout.LayoutParams((int) (mFrame.mSize.mWidth), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);			
				
				if(DataWarehouse.mIsTablet){
					bp = new LinearLayout.LayoutParams(30,30);
				}else{
					bp = new LinearLayout.LayoutParams(45,45);
				}
			}
			
			bp.setMargins(10, 0, 10, 0);

			// Before onPrepared the controller and monitor are still null; the exception is
			// swallowed so the video layout above still applies.
			try{
				controller_view.setLayoutParams(lp_);
			
				
				seekbarMonitor.toggle_play_pause.setLayoutParams(bp);
				
				seekbarMonitor.btn_fullscreen.setLayoutParams(bp);			        	
			}catch (Exception e) {
				
			}
					
		}
		

		
	
		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
			CommonUse.printLogD("SDVideo onSurfaceTextureAvailable " + mID);
			
			try {
				if (mMediaPlayer == null) {
					createPlayer();
				}
				
				s = new Surface(surface);
				mMediaPlayer.setSurface(s);
				
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
								
				if(!isSetPath) {
					setVideoPath(mVideoPath);			
				}
				else
					mMediaPlayer.seekTo(mMediaPlayer.getCurrentPosition() + 1);
				

						
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width,
				int height) {
		}
	
		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Returning true lets the TextureView release the SurfaceTexture; the player is taken
			// off the Surface made from it, and that Surface is released here.
			try {
				if (mMediaPlayer != null) mMediaPlayer.setSurface(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (s != null) {
				s.release();
				s = null;
			}
			return true;
		}
	
		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}

		/**
		 * Acts only when the parent's class is exactly SDPage, not a subclass, and it holds more
		 * than one video. Every other video, matched by mID, gets onPause.
		 */
		private void setOtherVideoPause(){

			//비디오 플레이 대상 2개일 때 이전 비디오 목록중 하나 플레이시 다른 비디오 pause
			SDPage tmpParentPage = getParentPage();
			Log.d(TAG,mID+"setOtherVideoPause_"+"   ParentPage is null?  "+(tmpParentPage == null? "null " : "not null "));
			if(tmpParentPage==null)return;
			
			Log.d(TAG, "     ㄴparentPageClass : "+tmpParentPage.getClass());

			if(tmpParentPage.getClass()==SDPage.class){
				Log.d(TAG, "     ㄴparentPage's videoAry size  : "+tmpParentPage.aryVideoInPage.size());	

				if(tmpParentPage.aryVideoInPage.size()>1){
					for(SDVideo tmpVideo:tmpParentPage.aryVideoInPage){	//비디오 리스트에서
						Log.d(TAG, "     ㄴparentPage's videoAry mId  : "+tmpVideo.mID);
						if(!tmpVideo.mID.equals(mID)){
							tmpVideo.onPause();
						}
					}
				}

			}
		}

		/**
		 * Other videos are paused first. If the player was released, a new one is built, attached
		 * to the current surface and loaded, and onPrepared finishes the start through
		 * mStartWhenPrepared.
		 */
		public void start() {
			
			setOtherVideoPause();
			if (mMediaPlayer == null) {
				createPlayer();
				if (s != null) mMediaPlayer.setSurface(s);
				mMediaPlayer.setOnCompletionListener(this);
				mMediaPlayer.setOnPreparedListener(this);
				// A new player is still preparing; onPrepared starts it.
				mStartWhenPrepared = true;
				setVideoPath(mVideoPath);
				return;
			}
			
			if(!isSetPath) {
				setVideoPath(mVideoPath);			
			}
			// isPause is cleared and the toggle checked at once, even when playback is delayed.
			// Checking the toggle fires its listener, which calls start() again; with no delay the
			// player is already playing, so that call does nothing.
			if (!mMediaPlayer.isPlaying() ) {
				if(mDelay==0){
					this.setAlpha(1);
					mMediaPlayer.start();
					setPosterVisible(View.INVISIBLE);
					// A video with the full-screen setting enters full screen as soon as it plays.
					if(mbFullScreen&&!isFulled){
						this.setSwitchingScreen();
					}
				}else{
					SDVideoView.this.postDelayed(new Runnable() {
														@Override
														public void run() {
															// Re-checked because release() may null the player
															// during the delay.
															if(mMediaPlayer!=null){
															SDVideoView.this.setAlpha(1);
															mMediaPlayer.start();
															setPosterVisible(View.INVISIBLE);
															if(mbFullScreen&&!isFulled){
																setSwitchingScreen();
															}
														} 
													} },(long) (1000 * mDelay));
				}
				isPause = false;
					setChecked_PlayBtn(true);
				
			}
		}
		
		
		/**
		 * Uses pause rather than MediaPlayer.stop, so the player stays prepared and can start
		 * again without reloading. Rewinding goes through the monitor, so without a controller the
		 * position is not reset.
		 */
		public void stop() {
			try {
				if (mMediaPlayer !=null ) {
					mMediaPlayer.pause();
				}				
				this.seekTo(0);
                if(seekbarMonitor!=null) seekbarMonitor.controller_seekbar.setProgress(0);
				isPause = true;
				setChecked_PlayBtn(false);
			}catch (Exception e) {
				e.printStackTrace();
			}
			
		}
		
		/**
		 * Needs a live player. onPause checks for one first, while performSimpleAction catches the
		 * exception instead.
		 */
		public void pause() {
			mMediaPlayer.pause();
			isPause = true;
			setChecked_PlayBtn(false);
		}
		
		/**
		 * isSetPath is cleared with the player so the next surface or start() loads the file
		 * again.
		 */
		public void release() {
			try{
				if(mMediaPlayer != null) {
					mMediaPlayer.release();			
					mMediaPlayer = null;
					isSetPath = false;
				}
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		public boolean isPlaying() {
			return mMediaPlayer == null ? false : mMediaPlayer.isPlaying();
		}

		/**
		 * Acts only when the player is not playing and the file exists; a missing file leaves
		 * isSetPath false without any message. MediaPlayer allows the descriptor to be closed once
		 * setDataSource returns, which the finally block does.
		 */
		public void setVideoPath(String path) {
			CommonUse.printLogD("SDVideo setVideoPath");
			FileInputStream fs = null;
             try {
            	 
                 if(!mMediaPlayer.isPlaying()) {
                	 File source_f = new File(path);
                     if(source_f.exists())
                     {
                    	 
                         FileInputStream f_in = new FileInputStream(source_f);
                         fs =f_in;
                         FileDescriptor fd = f_in.getFD();
                         mMediaPlayer.setDataSource(fd); 
                         mMediaPlayer.prepareAsync();
                         isSetPath = true;
                     }
                     
                 }

         } catch(Exception e){
             e.printStackTrace();
         }finally {
				try {
					fs.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

		/**
		 * Seeking goes only through the monitor, so it does nothing before the controller exists.
		 */
		public void seekTo(int msec) {
            if(seekbarMonitor!=null) seekbarMonitor.seekTo(msec);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				CommonUse.printLogD("SDVideo onTouchEvent ACTION_DOWN");
				CommonUse.sendMessage("ActionButton-onTouchEvent-ACTION_UP : enable_viewpager", SDBookReaderViewCont.mHandler, 3, 0, 0, 0);
				
				if (!mbAutoPlay && isFirstPlay)	{
	                	start();
	                	isFirstPlay = false;
	                	return true;
				}
				else {
					if (mbHideControl){
						try {
							if( !mbNoPause ){
								if( isPause ){
									start();
								}
								else {
									pause();
								}
							}
						} catch (Exception e) {
						}
						return true;
					}
					
					if (seekbarMonitor == null) setController();
				
					if(!mbFullScreen||isFulled)	onOffController();
				
					if (isStop || isPause) {
						isStop = false;
						isPause = false;
						
						seekTo(0);
						start();
						
						return true;
					}
				}
				
			}
			
			return super.onTouchEvent(ev);
		}
		
		@Override
		public void onPrepared(MediaPlayer player) {

			try {
				if(seekbarMonitor == null)
					setController();
				
				if (mbAutoPlay || mStartWhenPrepared) {
					mStartWhenPrepared = false;
					start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
        }
       

		@Override
		public void onCompletion(MediaPlayer mp) {
			isStop = true;
			CommonUse.printLogD("SDVideo onCompletion" + mbCloseAfterDone);
			if(mbFullScreen&&isFulled){
				setSwitchingScreen();
				this.setAlpha(0);
			}
			if( !SDVideo.this.mbStopLastFrame ) this.seekTo(0);
			if( seekbarMonitor != null ) setChecked_PlayBtn(false);
			if (mbCloseAfterDone) {
				setPosterVisible(View.VISIBLE);
				SDVideo.this.close();
			}
			if( getParentPage().mEndHandler != null )	{
				getParentPage().mEndHandler.sendEmptyMessage(0);
			}
		}
		
		/**
		 * The controller is inflated, pinned to the bottom of the base view at frame width, and
		 * then hidden. Its constructor already started polling, and hide() stops that again if the
		 * inflated view was visible.
		 */
		public void setController() {
			CommonUse.printLogD("SDVideo setController");
			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			controller_view = inflater.inflate(R.layout.media_controller, null, false);
			ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams((int) (mFrame.mSize.mWidth), ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);			
			mVideoBaseView.addView(controller_view , lp);

			seekbarMonitor = new PlaybarMonitor(controller_view);
			seekbarMonitor.hide();
		}
		

		public void onOffController() {
			CommonUse.printLogD("SDVideo onOffController");
            if(seekbarMonitor != null){
                if(seekbarMonitor.isShown())
                    seekbarMonitor.hide();
                else
                    seekbarMonitor.show();
            }
		}
		
		/**
		 * Changing the check state fires the toggle's listener, so this also starts or pauses the
		 * player.
		 */
		public void setChecked_PlayBtn(boolean isPlaying) {
            if(seekbarMonitor!=null)seekbarMonitor.setChecked_PlayBtn(isPlaying);
		}
		
		/**
		 * Moves the video and controller between the two containers. Each view is removed before
		 * it is added elsewhere, because a view with a parent cannot be added again. fitParams
		 * runs after the visibility change because it branches on whether the full-screen
		 * container is shown. Leaving full screen also sends messages to the thumbnail and toolbar
		 * handlers.
		 */
		private void setSwitchingScreen(){
			if(mVideoBaseView==null){
				return;
			}
			if(mVideoBaseFullscreenView==null){
				return;
			}
			if(mVideoView==null){
				return;
			}
			if(isFulled){
				CommonUse.sendMessage( SDThumbnailsViewCont.mThumbnailHandler, 0, 0, 0 , SDThumbnailsViewCont.mEnum_SDThumbnailsViewCont_Handler.tumnailOffExceptAni);
				CommonUse.sendMessage( SDToolbarViewCont.mToolbarHandler, 0, 0, 0 , SDToolbarViewCont.mEnum_SDTopbarViewCont_Handler.topbarOffExceptAni);

				
				mVideoBaseFullscreenView.removeView(controller_view);
				mVideoBaseFullscreenView.removeView(mVideoView);
				
				mVideoBaseView.addView(mVideoView);
				mVideoBaseView.addView(controller_view);


				if(mbFullScreen){
					mVideoView.stop();
				}
				switchingMainActivityOrientation();

				mVideoBaseFullscreenView.setVisibility(View.GONE);
				fitParams();

			}else{
				mVideoBaseView.removeView(controller_view);
				mVideoBaseView.removeView(mVideoView);
					
				mVideoBaseFullscreenView.addView(mVideoView);					
				mVideoBaseFullscreenView.addView(controller_view);

				switchingMainActivityOrientation();

				mVideoBaseFullscreenView.setVisibility(View.VISIBLE);
				fitParams();


				// Focus is taken so Back reaches dispatchKeyEvent while in full screen.
				mVideoView.setFocusableInTouchMode(true);
				requestFocus();


			}
			isFulled = !isFulled;
		}

		/**
		 * Toggles between the captured orientation and FULL_SENSOR. With a captured portrait
		 * orientation, the first call allows any rotation and the second restores portrait. If the
		 * captured value is FULL_SENSOR itself, both calls leave FULL_SENSOR.
		 */
		private void switchingMainActivityOrientation(){
			if(mActivity.getRequestedOrientation()==mScreenOrientation){

				mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
			}else{
				mActivity.setRequestedOrientation(mScreenOrientation);
			}
		}


		/**
		 * Binds the controller widgets and keeps the seek bar in step with playback. A
		 * single-thread scheduler posts every 500 ms after a 200 ms start to a Handler tied to the
		 * constructing thread's looper, so monitor() runs there and may touch views.
		 */
		public class PlaybarMonitor implements SeekBar.OnSeekBarChangeListener{
			protected SeekBar controller_seekbar;
			public TextView tv_currentPos;
			public TextView tv_playTime;
			/**
			 * Formats milliseconds as minutes:seconds in UTC so no zone offset shifts them. For
			 * example, 83500 gives 01:23, and anything past an hour wraps: 3700000 gives 01:40.
			 */
			protected SimpleDateFormat df = new SimpleDateFormat("mm:ss");
			protected ScheduledFuture scheduledFuture;
			protected ScheduledExecutorService scheduledExecutorService;
			protected Handler handler;
			public  ToggleButton toggle_play_pause;
			public Button btn_fullscreen;

			protected View controller_view=null;

			public PlaybarMonitor(View controller) {
				handler = new Handler(){
					@Override
					public void handleMessage(Message msg) {
						super.handleMessage(msg);
						monitor();
					}
				};
				
				controller_view = controller;
				df.setTimeZone(TimeZone.getTimeZone("UTC"));
				try{
	                controller_seekbar= (SeekBar)controller_view.findViewById(R.id.controller_seekbar);
	                tv_currentPos = (TextView)controller_view.findViewById(R.id.controller_current_position_tv);
	                tv_playTime = (TextView)controller_view.findViewById(R.id.controller_playtime_tv);
	                toggle_play_pause =  (ToggleButton)controller_view.findViewById(R.id.controller_play_pause_btn);
	                btn_fullscreen = (Button)controller_view.findViewById(R.id.controller_fullscreen_btn);
	                
					initToggleBtn();
	                
	                toggle_play_pause.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
							if (mVideoView.mMediaPlayer != null){
								if (toggle_play_pause.isChecked())
									start();
								else
									pause();
							}
						}
					});
	                
	                // setSwitchingScreen has already flipped isFulled, so true here means full
	                // screen was just entered and the exit icon is shown.
	                btn_fullscreen.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (mVideoView.mMediaPlayer != null){
								setSwitchingScreen();
								if(isFulled){
									if(mbFullScreen){
										mVideoView.stop();
									}

									btn_fullscreen.setBackgroundResource(R.drawable.btn_controller_fullscreen_exit);
								}else{
									btn_fullscreen.setBackgroundResource(R.drawable.btn_controller_fullscreen);
								}
							}
						}
					});	                
	
	                // The maximum is the duration in milliseconds, so seek bar progress and the
	                // labels are in milliseconds too.
	                controller_seekbar.setMax(mVideoView.mMediaPlayer.getDuration());
					int total_time = controller_seekbar.getMax();

					String str = df.format(total_time);
					tv_playTime.setText(str);			
					
					init();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}

			
			public void initToggleBtn()
			{
				LinearLayout.LayoutParams lp;
				if(DataWarehouse.mIsTablet){
					lp = new LinearLayout.LayoutParams(30,30);
				}else{
					lp = new LinearLayout.LayoutParams(45,45);
				}
				lp.setMargins(10, 0, 10, 0);
				
				toggle_play_pause.setLayoutParams(lp);
				btn_fullscreen.setLayoutParams(lp);
				btn_fullscreen.setBackgroundResource(R.drawable.btn_controller_fullscreen);
					
			}

			
			
			
			/**
			 * Each call makes a new executor. show() and hide() pair it with cancel() through the
			 * visibility checks.
			 */
			private void init() {
				
				scheduledExecutorService =
						Executors.newScheduledThreadPool(1);

				scheduledFuture = scheduledExecutorService.scheduleWithFixedDelay(new Runnable() {
					@Override
					public void run() {
						handler.sendMessage(handler.obtainMessage(0));
					}
				}, 200, 500, TimeUnit.MILLISECONDS);
				
                controller_seekbar.setOnSeekBarChangeListener(this);
			}
			
			
			/**
			 * Updates only while playing. The progress set here arrives in onProgressChanged with
			 * fromUser false, so it refreshes the label without seeking.
			 */
			private void monitor() {

				try {
					if ((mVideoView.mMediaPlayer != null) && mVideoView.mMediaPlayer.isPlaying()) {
						int position = mVideoView.mMediaPlayer.getCurrentPosition();
						controller_seekbar.setProgress(position);

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			/**
			 * Cancels the task, shuts down its thread and drops queued messages so no late update
			 * reaches the seek bar.
			 */
			public void cancel() {
				scheduledFuture.cancel(true);
				scheduledExecutorService.shutdownNow();
				handler.removeMessages(0);
			}
			
			private void seekTo(int msec) {
				try {
					if (mVideoView.mMediaPlayer != null) mVideoView.mMediaPlayer.seekTo(msec);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * While dragging, every user change seeks the player; the position label updates for
			 * user and polled changes alike.
			 */
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				if(fromUser)seekTo(progress);
				String str = df.format(progress);
				tv_currentPos.setText(str);
			}
	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
                controller_seekbar.setProgress(seekBar.getProgress());
	
			}

			/**
			 * A final seek to where the drag ended; this needs a live player.
			 */
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mVideoView.mMediaPlayer.seekTo(seekBar.getProgress());
				
			}
			
			public boolean isShown(){
				boolean result = false;
				if(controller_view.getVisibility()==View.VISIBLE){
					result = true;
				}
				return result;
			}
			
			/**
			 * Polling runs only while the controller is visible: show() restarts it and hide()
			 * cancels it.
			 */
			public void show(){
				if(controller_view.getVisibility() != View.VISIBLE){
					controller_view.setVisibility(View.VISIBLE);
					init();
				}
			}
			
			public void hide(){
				if(controller_view.getVisibility() == View.VISIBLE){
					controller_view.setVisibility(View.GONE);
					cancel();

				}
			}
			
			public void setChecked_PlayBtn(boolean isPlaying) {
                if(toggle_play_pause!=null)toggle_play_pause.setChecked(isPlaying);
			}
		}

	}

}
