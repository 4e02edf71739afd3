/*
 * Cycles through a list of image files inside a FrameLayout that stacks two ImageViews: the
 * background shows the current image, and the fade-in view holds the next one while hidden.
 * start() launches a thread that sleeps for the banner's duration and then posts a START message.
 * The handler then plays the fade-in animation. When the animation ends, the listener copies the
 * image into the background, hides the fade-in view and posts NEXT. next() loads the following
 * image and calls start() again. setViewData must run before start(), and release() breaks the
 * cycle and frees the bitmaps.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.List;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.seoulselection.R;

public class ViewerV2S01AutoRotate extends FrameLayout {
	
	// ----------------------------------------------
	// Const, Enumerator
	// ----------------------------------------------
	private final int FADE_TIME = 900;
	
	/**
	 * Every message this view posts uses ACT_AUTO_ROTATE as its what. arg1 then chooses between
	 * advancing to the next image and starting the fade-in animation.
	 */
	private final int ACT_AUTO_ROTATE = 0x10000;
	private final int ACT_AUTO_ROTATE_NEXT = 0x10001;
	private final int ACT_AUTO_ROTATE_START = 0x10002;
	
	/**
	 * Corner that the zoomdissolve background zoom is pivoted on. next() cycles through the four
	 * corners, and zoom_type_none is kept when the mode has no zoom.
	 */
	private enum enmZoonType{
		zoom_type_none,
		zoom_type_left_top,
		zoom_type_right_bottom,
		zoom_type_left_bottom,
		zoom_type_right_top
	};
	
	// ----------------------------------------------
	// Member variables
	// ----------------------------------------------
	private int mRotateNumber = 0;
	/**
	 * Fallback banner time in milliseconds, used by getDuration when a banner's own duration is
	 * blank or not positive.
	 */
	private long mInterval = 0;
	
	private Context mContext = null;
	private List<String> mAryImage = null;
	private List<String> mAryUrl = null;
	private List<String> mAryDuration = null;
	private AnimationSet mAniSetFadeIn = null;
	/**
	 * Holds the image at mRotateNumber. It is added after the background, so it draws above it. It
	 * stays invisible except while its animation runs.
	 */
	private ImageView mImageViewFadeIn = null;
	private ImageView mImageViewBackground = null;
	private enmZoonType mZoomType = enmZoonType.zoom_type_none;
	private Consts.enmAutoRotateMode mAutoRotateMode = null;
	/**
	 * Only the thread referenced here can still post START, because start(), stop() and release()
	 * set the old thread's flag before dropping it.
	 */
	private AutoRotateStartThread mStartThread = null;
	
	/**
	 * Doubles as the running flag: release() sets it to null, and onAnimationEnd then stops
	 * posting NEXT, which ends the cycle.
	 */
	private DissolveMessageHandler mHandlerDissolve = null;
	
	//====================================================
	// Constructor & Destructor
	//====================================================
	public ViewerV2S01AutoRotate(Context context) {
		super(context);
		mContext = context;
	}
	public ViewerV2S01AutoRotate(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}
	public ViewerV2S01AutoRotate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	//====================================================
	// Function(Public)
	//====================================================
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// retValue stays false because the switch has no cases. Children still receive the event
		// through super, but its result is discarded.
		boolean retValue = false;
		switch(ev.getAction()){     
			
		}     
		
		super.dispatchTouchEvent(ev);  
		return retValue;
	}
	
	/**
	 * Auto Rotate View에 사용할 데이터를 초기화 한다.
	 * @param autoRotateMode Auto Rotate Mode
	 * @param aryImage Auto Rotate Image List
	 * @param aryUrl Auto Rotate URL List
	 * @param aryDuration 배너별 시간 List(단위: 초)
	 * @param interval 배너 간격(단위: Milliseconds)
	 */
	public void setViewData(Consts.enmAutoRotateMode autoRotateMode, List<String> aryImage, List<String> aryUrl, 
							List<String> aryDuration, long interval){
		// The lists are stored as given, not copied, so release() clearing mAryImage also empties
		// the list the caller passed in.
		mAutoRotateMode = autoRotateMode;
		mAryImage = aryImage;
		mAryUrl = aryUrl;
		mAryDuration = aryDuration;
		mInterval = interval;
		
		// Handler's no-argument constructor binds to the calling thread's Looper. The animation
		// work in handleMessage therefore runs on whichever thread called setViewData.
		mHandlerDissolve = new DissolveMessageHandler();
		
		initView();
	}
	
	/**
	 * View를 초기화 한다.
	 */
	public void initView(){
		// Image 0 always goes into the background. The fade-in view is created only when there are
		// at least two images, and a null or empty list leads to release() instead.
		if(mAryImage != null && mAryImage.size() > 0){
			mRotateNumber = 0;
			
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inDither = false;
			mImageViewBackground = new ImageView(mContext);
		    // The first decode reads only the image's dimensions, which are used to pick a sample
		    // size before the real decode.
		    bfo.inJustDecodeBounds = true;     
		    try{
		    	BitmapFactory.decodeFile(mAryImage.get(mRotateNumber), bfo);
		    	float widthScale = bfo.outWidth / DataWarehouse.mnPortraitWidth;     
		    	float heightScale = bfo.outHeight / DataWarehouse.mnPortraitHeight;     
		    	// The larger of the two ratios picks the sample size. For example, an image 2160
		    	// wide against a stored portrait width of 720 gives a ratio of 3, so the image is
		    	// decoded at a quarter of its size. If the bounds decode fails, the image is
		    	// decoded at full size.
		    	float scale = (widthScale > heightScale) ? widthScale : heightScale;     
		    	if(scale >= 3.0f){
		    		bfo.inSampleSize = 4;     
		    	}else if(scale >= 1.4){
		    		bfo.inSampleSize = 2; 
		    		CommonUse.printLogD("# inSampleSize 2#");
		    	}else							
		    		bfo.inSampleSize = 1;	
		    }catch(Exception e){
		    	e.printStackTrace();
		    	bfo.inSampleSize = 1;
		    }
		    bfo.inJustDecodeBounds = false;
		    mImageViewBackground.setImageBitmap(BitmapFactory.decodeFile(mAryImage.get(mRotateNumber), bfo));
		    LayoutParams layoutParam = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		    MarginLayoutParams marginParam = (MarginLayoutParams)layoutParam;
		    marginParam.setMargins(0, 0, 0, 0);
		    // The background is added first so that the fade-in view, added later, sits on top of
		    // it.
		    this.addView(mImageViewBackground, layoutParam);
		    
			// 1개일 경우 Fade Effect를 실행하지 않음
			if(mAryImage.size() == 1){
				mRotateNumber = 0;
			}else{
				// ---------------------------------------------------------------
				// 1. Fade Effect에 사용할 Animation Set을 생성한다.
				// ---------------------------------------------------------------
				int animationIndex = -1;
				
				// The once, repeat and wait modes share one fade resource, while dissolve and
				// zoomdissolve share another. zoomdissolve also starts its background zoom from
				// the left-top corner.
				switch(mAutoRotateMode){
					case auto_rotate_once:
					case auto_rotate_repeat:
					case auto_rotate_wait:
						animationIndex = R.anim.fade_in_ar_repeat;
						break;
					
					case auto_rotate_dissolve:
						animationIndex = R.anim.fade_in_ar_dissolve;
						break;
					
					case auto_rotate_zoomdissolve:
						animationIndex = R.anim.fade_in_ar_dissolve;
						mZoomType = enmZoonType.zoom_type_left_top;
						break;
				}
				
				// With false, each child animation keeps its own interpolator. The listener set
				// here drives the whole rotation cycle.
				mAniSetFadeIn = new AnimationSet(false);
				Animation animation = AnimationUtils.loadAnimation(mContext, animationIndex);
				mAniSetFadeIn.addAnimation(animation);
				mAniSetFadeIn.setAnimationListener(new FadeEffectAniListener());
				
				// 2. 첫 등장할 Image를 등록한다. 초기에는 Invisible이다.
				mRotateNumber++;
				// From here on, mRotateNumber is the index of the image in the fade-in view (1
				// when there are two or more images). The background shows the image before it,
				// and click() relies on that offset.
				if(mAryImage.size() == mRotateNumber)
					mRotateNumber = 0;
				
				BitmapFactory.Options bfo2 = new BitmapFactory.Options();
				bfo2.inDither = false;
			    
			    mImageViewFadeIn = new ImageView(mContext);
			    // The view stays hidden until onAnimationStart makes it visible, so image 1 does
			    // not cover image 0 during the first wait.
			    mImageViewFadeIn.setVisibility(View.INVISIBLE);
			    mImageViewFadeIn.setImageBitmap(BitmapFactory.decodeFile(mAryImage.get(mRotateNumber), bfo2));
			    
			    LayoutParams layoutParam2 = new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
			    MarginLayoutParams marginParam2 = (MarginLayoutParams)layoutParam2;
			    marginParam2.setMargins(0, 0, 0, 0);
			    this.addView(mImageViewFadeIn, layoutParam2);
			}    
		}else{
			// 1세트 생성후 data가 없을 경우 release..
			release();
		}
	}
	
	/**
	 * 배너 시간을 리턴(단위: Millisecond[ms])
	 */
	private long getDuration(int idx){
		// 배너별 설정 시간
		String strDuration = mAryDuration.get(idx);
		// Durations are strings in seconds. For example, "2.5" becomes 2500 ms, while "" or "0"
		// falls back to mInterval.
		if(strDuration.length() > 0){
			float fDuration = Float.valueOf(strDuration); 
			if(fDuration > 0){
				return (long)(1000 * fDuration);
			}
		}
			
		// 전체 설정 시간
		return mInterval;
	}
	
	/**
	 *  Fade Effect를 시작한다.
	 */
	public synchronized void start(){
		// Restarting cancels the pending thread by flag and clears the running fade. The old
		// thread finishes its sleep but then posts nothing.
		if(mImageViewFadeIn != null && mStartThread != null){
			mImageViewFadeIn.clearAnimation();
			mStartThread.setInterrupt(true);
			mStartThread = null;
		}
		
		// The wait is the duration of the image about to fade in, not the one already showing.
		long interval = getDuration(mRotateNumber);
		mStartThread = new AutoRotateStartThread(interval);
		mStartThread.start();
		
		// Only zoomdissolve animates the background during the wait.
		switch(mAutoRotateMode){
			case auto_rotate_zoomdissolve:
				startBackgrounAnimation();
				break;
		}
	}
	
	/**
	 *  Fade Effect를 중지한다.
	 */
	public synchronized void stop(){
		// Both the flag and the animation are cleared, so no START is posted and no NEXT follows.
		if(mImageViewFadeIn != null && mStartThread != null){
			mImageViewFadeIn.clearAnimation();
			mStartThread.setInterrupt(true);
			mStartThread = null;
		}
	}
	
	/**
	 * Rotate Number를 증가시키고 새로운 이미지를 설정한다.
	 */
	private synchronized void next(){
		// Runs from the handler after each fade ends, advances the index with wraparound, and
		// loads that image into the hidden fade-in view.
		if(mAryImage != null && mAryImage.size() > 0){
			if(mImageViewFadeIn != null){
				mRotateNumber = (mRotateNumber + 1) < mAryImage.size() ? mRotateNumber + 1 : 0;
				
				// Recycling is possible here because setBackgroun has already decoded its own copy
				// of this file into the background.
				Drawable d = mImageViewFadeIn.getDrawable();
				if (d instanceof BitmapDrawable) {
				    Bitmap b = ((BitmapDrawable)d).getBitmap();
				    if(b != null){
				    	b.recycle();
				    }
				}
				 
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				bfo.inDither = false;
				mImageViewFadeIn.setImageBitmap(BitmapFactory.decodeFile(mAryImage.get(mRotateNumber), bfo));
				
				// In once mode, the chain stops when the index wraps to 0. With 3 images, images 1
				// and 2 fade in, and then the rotation halts with image 2 in the background.
				switch(mAutoRotateMode){
					case auto_rotate_once:
						if(mRotateNumber == 0){
							PrintLog.printView("W", "next stop autorotate[mRotateNumber=" + mRotateNumber + "]");
							return;
						}
				
						break;
					case auto_rotate_zoomdissolve:
						// The zoom corner cycles from left-top to right-bottom, then left-bottom,
						// then right-top, and back to left-top.
						switch(mZoomType){
							case zoom_type_left_top:
								mZoomType = enmZoonType.zoom_type_right_bottom;
								break;
							case zoom_type_right_bottom:
								mZoomType = enmZoonType.zoom_type_left_bottom;
								break;
							case zoom_type_left_bottom:
								mZoomType = enmZoonType.zoom_type_right_top;
								break;
							case zoom_type_right_top:
								mZoomType = enmZoonType.zoom_type_left_top;
								break;
						}
						break;
				}
				
				// Calling start() schedules the next fade and restarts the background zoom if
				// needed.
				start();
			}
		}
	}
	
	/**
	 * 배경 이미지를 설정한다.
	 */
	private void setBackgroun(){
		// The file is decoded again rather than sharing the fade-in bitmap, so that next() can
		// recycle that bitmap without affecting the background.
		if(mImageViewBackground != null){
			Drawable d = mImageViewBackground.getDrawable();
			if (d instanceof BitmapDrawable) {
			    Bitmap b = ((BitmapDrawable)d).getBitmap();
			    if(b != null){
			    	b.recycle();
			    }
			}
			 
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			bfo.inDither = false;
			mImageViewBackground.setImageBitmap(BitmapFactory.decodeFile(mAryImage.get(mRotateNumber), bfo));
		}
	}
	
	/**
	 * 배경에 Zoom Animation을 실행한다.
	 */
	private void startBackgrounAnimation(){
		if(mImageViewBackground != null){
			mImageViewBackground.clearAnimation();
			
			float pivotX = 0.0f;     
			float pivotY = 0.0f;
			   
			// Pivots are fractions of the view's own size: 0 is the left or top edge and 1 is the
			// right or bottom edge.
			switch(mZoomType){
				case zoom_type_left_top:
					pivotX = 0.0f;
					pivotY = 0.0f;
					break;
				case zoom_type_right_bottom:
					pivotX = 1.0f;
					pivotY = 1.0f;
					break;
				case zoom_type_left_bottom:
					pivotX = 0.0f;
					pivotY = 1.0f;
					break;
				case zoom_type_right_top:
					pivotX = 1.0f;
					pivotY = 0.0f;
					break;
			}

			Animation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF, pivotY);
			long interval = getDuration(mRotateNumber);
			// The zoom runs for the wait plus the 900 ms fade. For example, a 3000 ms banner zooms
			// from 1.0 to 1.2 over 3900 ms.
			animation.setDuration(FADE_TIME + interval);
			mImageViewBackground.startAnimation(animation);
		}
	}
	
	/**
	 * UI 요소를 해제한다.
	 */
	public void release(){
		// Setting the handler to null first means any animation that ends afterwards posts no
		// NEXT, so the cycle stops.
		mHandlerDissolve = null;
		
		if(mStartThread != null){
			mStartThread.setInterrupt(true);
			mStartThread = null;
		}
		
		if(mImageViewBackground != null){
			Drawable d = mImageViewBackground.getDrawable();
			if (d instanceof BitmapDrawable) {
			    Bitmap b = ((BitmapDrawable)d).getBitmap();
			    if(b != null){
			    	b.recycle();
			    }
			}
		}
		
		if(mImageViewFadeIn != null){
			Drawable d = mImageViewFadeIn.getDrawable();
			if (d instanceof BitmapDrawable) {
			    Bitmap b = ((BitmapDrawable)d).getBitmap();
			    if(b != null){
			    	b.recycle();
			    }
			}
		}
		
		mInterval = 0;
		mRotateNumber = 0;
		mAniSetFadeIn = null;
		// This clears the caller's own list, as it was stored without copying. The views stay
		// attached but hold recycled bitmaps.
		if(mAryImage != null)
			mAryImage.clear();
		mAryUrl = null;
	}
	
	// ----------------------------------------------
	// Evnet Listener
	// ----------------------------------------------
	public synchronized boolean click(){
		boolean retValue = false;
		
		// Returns true only when an activity was actually started for the shown image's URL.
		if(mAryUrl != null && mAryUrl.size() > 0){
			// While the fade-in view is hidden, the background shows the image before mRotateNumber.
			int shownNumber = mRotateNumber;
			if(mImageViewFadeIn != null && mImageViewFadeIn.getVisibility() != View.VISIBLE)
				shownNumber = (mRotateNumber + mAryUrl.size() - 1) % mAryUrl.size();
			String strUrl = mAryUrl.get(shownNumber);
			PrintLog.printView("D", "click [mRotateNumber=" + mRotateNumber + "][strUrl=" + strUrl + "]");
			// A null or empty URL, or the literal "(null)", is skipped. Exceptions from
			// startActivity are logged, and the method then returns false.
			if(strUrl != null && !strUrl.equals("") && !strUrl.equals("(null)")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
					mContext.startActivity(intent);
					retValue = true;
				} catch (Exception e) {
					PrintLog.print(e);
				}
			}
		}
		
		return retValue;
	}
	
	// ----------------------------------------------
	// Dissolve Effect Message Handler
	// ----------------------------------------------
	public class DissolveMessageHandler extends Handler {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what or arg1 are ignored.
            if(msg.what == ACT_AUTO_ROTATE){
            	switch(msg.arg1){
            	case ACT_AUTO_ROTATE_NEXT:
            		next();
            		break;
            	case ACT_AUTO_ROTATE_START:
            		// Both objects are null when there is a single image, so a START message then
            		// does nothing.
            		if(mImageViewFadeIn != null && mAniSetFadeIn != null){
            			mImageViewFadeIn.startAnimation(mAniSetFadeIn);
            		}
            		break;
            		
            	}
            }
        }
    }
	
	// ----------------------------------------------
	// Fade Effect Event Listener
	// ----------------------------------------------
	private class FadeEffectAniListener implements Animation.AnimationListener{
		public FadeEffectAniListener(){
			// Do Nothing..
		}
		
		/**
		 * The view becomes visible only as the fade starts, so it is never visible during the
		 * wait.
		 */
		public void onAnimationStart(Animation animation) {
			if(mImageViewFadeIn != null){
				mImageViewFadeIn.setVisibility(View.VISIBLE);	// 이미지 Visible
			}
		}

		/**
		 * The background takes the faded-in image before the fade-in view is hidden, so the same
		 * image stays on screen.
		 */
		public void onAnimationEnd(Animation animation) {
			if(mHandlerDissolve != null){
				setBackgroun();
				
				if(mImageViewFadeIn != null){
					mImageViewFadeIn.setVisibility(View.INVISIBLE);		// 이미지 Invisible
				}
				
				// 다음 순번의 이미지로 넘어가도록 메시지를 보낸다.
				CommonUse.sendMessage(mHandlerDissolve, ACT_AUTO_ROTATE, ACT_AUTO_ROTATE_NEXT, 0, null);
			}
		}
		
		public void onAnimationRepeat(Animation animation) {
			// Do Nothing...
		}
	};
	
	/**
	 * 지정된 시간 대기 후 Animation 시작 메시지를 보낸다.
	 */
	private class AutoRotateStartThread extends Thread{
		boolean mInterrupt = false;
		long mInterval = 0;
		
		public AutoRotateStartThread(long interval){
			mInterval = interval;
		}
		
		/**
		 * An interrupted sleep is only logged, and the flag is checked afterwards so that a
		 * cancelled thread posts nothing.
		 */
		public void run(){
			try {
				Thread.sleep(mInterval);
			} catch (InterruptedException e) {
				PrintLog.print(e);
			}
			
			if(!mInterrupt){
				CommonUse.sendMessage(mHandlerDissolve, ACT_AUTO_ROTATE, ACT_AUTO_ROTATE_START, 0, null);
			}
		}
		
		public void setInterrupt(boolean brPt){
			mInterrupt = brPt;
		}
	}
}
