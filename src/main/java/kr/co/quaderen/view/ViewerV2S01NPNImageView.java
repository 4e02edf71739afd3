/*
 * An ImageView that opens its URL in a viewing activity when it receives a confirmed single tap.
 * Touches reach a GestureDetector only while a non-empty URL is set. When a URL opens, the view
 * records the click in the shared TouchEventManager.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.ctrl.TouchEventManager;

/**
 * URL이 설정된 경우 탭 이벤트를 처리하여 URL을 여는 ImageView
 */
public class ViewerV2S01NPNImageView extends ImageView{
	
	// ----------------------------------------------
	// Member Variables
	// ----------------------------------------------
	private String mStrUrl = null;
	private Context mContext = null;
	private GestureDetector mGestureDetector = null;
	
	// ----------------------------------------------
	// Constructor/Destructor
	// ----------------------------------------------
	public ViewerV2S01NPNImageView(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public ViewerV2S01NPNImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView();
	}
	
	public ViewerV2S01NPNImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}
	
	/**
	 * 뷰를 초기화 한다.
	 */
	private void initView(){
		// The detector is created in every constructor, so dispatchTouchEvent can use it without a
		// null check.
		mGestureDetector = new GestureDetector(mContext, new GestureListener());
	}
	
	// ----------------------------------------------
	// Overridden Method(Public)
	// ----------------------------------------------
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean retValue = false;
		PrintLog.printView("D", "dispatchTouchEvent [mStrUrl=" + mStrUrl + "][event=" + ev.getAction() + "]");
		// With a URL set, the view returns true and so keeps receiving the rest of the gesture,
		// which the detector needs to confirm a single tap. Without a URL it returns false.
		if(mStrUrl != null && !mStrUrl.equals("")){
			mGestureDetector.onTouchEvent(ev);
			retValue = true;
		}
		
		// The normal ImageView handling still runs, but its result is ignored.
		super.dispatchTouchEvent(ev);  
		return retValue;
	}
	
	// ----------------------------------------------
	// Method(Public)
	// ----------------------------------------------
	public void setUrl(String strUrl){
		mStrUrl = strUrl;
	}
	
	public String getUrl(){
		return mStrUrl;
	}
	
	// ----------------------------------------------
	// Listener Classes
	// ----------------------------------------------
	private class GestureListener extends GestureDetector.SimpleOnGestureListener{
		
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		private boolean singleTabNopagenationSlide(){
			boolean retValue = false;
			
			// Returns true only when the activity was started. A missing or empty URL, or an
			// exception from startActivity, gives false.
			if(mStrUrl != null && !mStrUrl.equals("")) {
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mStrUrl));
					mContext.startActivity(intent);
					retValue = true;
				} catch (Exception e) {
					PrintLog.print(e);
				}
			}
			
			return retValue;
		}
		
		@Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
			// This is called only after the detector rules out a double tap. A successful open
			// marks the click in the TouchEventManager singleton, and the superclass result is
			// returned in either case.
			TouchEventManager eventManager = TouchEventManager.getInstance();
			boolean retValue = singleTabNopagenationSlide();
			PrintLog.printViewer("D", "onSingleTapConfirmed [retValue=" + retValue + "]");
			if(retValue){
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
			}
			
			return super.onSingleTapConfirmed(e);
        }
	}
}
