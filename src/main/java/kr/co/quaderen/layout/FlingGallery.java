package kr.co.quaderen.layout;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import kr.co.quaderen.common.CommonUse;

/*
 * extend Gallery, limit fling velocity so that a fling moves at most to the end of the current page
 */
public class FlingGallery extends Gallery {

	/****************************************************************************
	 * Consts
	 ****************************************************************************/

	/* 페이지 이동을 넘겨야 할 TouchEvent 이벤트 */
	private final int PAGE_MOVE_STATE_INIT = -1;
	private final int PAGE_MOVE_SKIP_NEXT_PAGE = -2;
	private final int SKIP_PAGE_MOVE_COUNT = 1;

	/****************************************************************************
	 * Variables
	 ****************************************************************************/
	/* 사용자가 조작하는지 Flag 저장 */
	private boolean mUserTouched = false;

	/* 마지막 지워지는 View의 Selection 저장, View가 삭제될 때까지 Layout 설정이 되지 않기때문 */
	private int mSetSelection = -1;

	/* View Animation을 Pass 하는 flag */
	private boolean mSkipNextAnimation = false;

	/* View Animation이 Pass 되는 숫자, 지화면과 삭제된 화면 */
	private int mSkipPageMoveCount = 0;

	/*	flint gesture에 대한 감쇠(x축의 손쉬운 이동을 위해 올린다.) */
	private float mDeceleration;
	/*	scroll event가 발생할 때마다 좌표를 누적 */
	private float mDistanceX;

	/****************************************************************************
	 * Constructor & Initialize
	 ****************************************************************************/
	public FlingGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Deceleration in pixels per second squared: gravity in inches times pixels per inch times
        // scroll friction. At density 2.0 (320 ppi) and a friction of 0.015 it is about 1853.
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        mDeceleration = ( 386.0878f	/* gravity in inches per second squared */
						  * ppi * ViewConfiguration.getScrollFriction() );
    }

    public FlingGallery(Context context, AttributeSet attrs) {
    	super(context, attrs);
        float ppi = context.getResources().getDisplayMetrics().density * 160.0f;
        mDeceleration = ( 386.0878f	/* gravity in inches per second squared */
						  * ppi * ViewConfiguration.getScrollFriction() );
	}

    /**
     * Delegates to the two-argument constructor, so mDeceleration is set on every construction
     * path.
     */
    public FlingGallery(Context context) {
    	this(context, null);
    }

    /****************************************************************************
     * overridden method
     ****************************************************************************/
    /*
     * fling gesture를 감지해서 flinging 한다.
     * */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
    		float velocityY) {

    	/*	- 남은 화면 길이(W) = DisplayWidth - (ScollX)
    	 *	- V'(fling 속도에 대한 보정계수) = sqrt(D * W * 2)
    	 *	- fling X = (velocityX보다 작은 V')? velocityX : V' */

		/* 화면의 끝부분까지 이동할 수 있는 거리 */
		float toMoveDistance = ( (float)getWidth() - Math.abs(mDistanceX) );
		/*	화면 끝부분까지 이동하기 위해 가져야할 최대 속도 */
		float maxVelocity = (float)( Math.sqrt( mDeceleration * toMoveDistance * 2.0f ) );
		// From v² = 2·D·d, this is the largest speed that stops within the rest of the page. A
		// width of 720 with 200 already scrolled leaves 520, giving sqrt(2 × 1853 × 520) ≈ 1388
		// px/s.
		float revisedVelocityX;	/* 최대 속도보다 크면 최대속도로 대체 */
		// The clamp keeps the sign. A zero velocity takes the else branch and stays zero.
		if ( velocityX > 0 )
			revisedVelocityX = Math.min( velocityX, maxVelocity );
		else
			revisedVelocityX = Math.max( velocityX, -maxVelocity );

		return super.onFling(e1, e2, revisedVelocityX, velocityY);
	}


    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
    		float distanceY) {

    	/* 현재 좌표를 누적한다. */
    	mDistanceX += distanceX;
    	// This sum starts at ACTION_DOWN, and onFling subtracts its magnitude from the width.
    	return super.onScroll(e1, e2, distanceX, distanceY);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {

    	switch ( event.getAction() ) {
		// While this flag is set, onNextImage does nothing and onMoveSelection keeps any pending
		// position.
		case MotionEvent.ACTION_DOWN:
			/* touch down되면 fling으로 인한 auto flicking은 무시된다. */
			mUserTouched = true;
			/* 좌표값 초기화 */
			mDistanceX = 0;
			break;

		// Every ACTION_UP arms a skip of the next onNextImage call, including the synthetic one
		// sent by onNextImage.
		case MotionEvent.ACTION_UP:
			/* touch up을 하면 다시 auto flicking이 동작된다. */
			mUserTouched = false;
			/* 좌표값을 초기화 한다고 skip을 1개로 설정 */
			mSkipPageMoveCount = SKIP_PAGE_MOVE_COUNT;
			break;
		}

		return super.onTouchEvent(event);
	}


    /**
     * This only records the position, and the animate flag is ignored. onMoveSelection later
     * applies it through the one-argument super.setSelection.
     */
    @Override
    public void setSelection(int position, boolean animate) {
    	/* View가 지워질때까지 Layout 설정이 되지 않기때문에 변수에 저장해두고
    	 * onMoveSelection에서 Selection 설정 */
    	mSetSelection = position;
    }

    /**
     * Event로 이동되지 않고 Event가 없을때 Selection 설정
     */
    public boolean onMoveSelection() {
    	boolean retValue = false;
		// Returns true while touched, leaving the pending position in place, or when a pending
		// position was applied. Returns false when none is pending.
		if ( mUserTouched ) {
			CommonUse.printLog("I", "[FlingGallery] onNextImage touched user");
			retValue = true;
		}
		else {
			if (mSetSelection >= 0) {
				super.setSelection(mSetSelection);
				mSetSelection = -1;
				retValue = true;
			}
		}

		return retValue;
    }
    
    public void onNextImage() {
    	
		if ( mUserTouched ) {
			CommonUse.printLog("I", "[FlingGallery] onNextImage touched user");
		}
		else {
    		// The first call after a release only resets the count, so the page stays put for one
    		// tick.
    		if ( mSkipPageMoveCount > 0 ) {
    			
				mSkipPageMoveCount = PAGE_MOVE_STATE_INIT;
			}
			else {
				
				// Simulates a leftward drag at mid-height from the right edge to 30% of the width,
				// so the Gallery's own fling moves to the next item. A width of 720 gives x = 720,
				// 432, 360, 288, 216. Because this ends in ACTION_UP, the following call is
				// skipped, so automatic moves happen on at most every other call.
				MotionEvent event = MotionEvent.obtain( 
				        SystemClock.uptimeMillis()-2000, SystemClock.uptimeMillis()-2000, 
				        MotionEvent.ACTION_DOWN, getWidth(), (getTop()+getBottom())/2, 0);
				onTouchEvent(event);
				
				event = MotionEvent.obtain( 
				        SystemClock.uptimeMillis()-1500, SystemClock.uptimeMillis()-1500, 
				        MotionEvent.ACTION_MOVE, (getWidth()/10*6), (getTop()+getBottom())/2, 0);
				onTouchEvent(event);
				
				event = MotionEvent.obtain( 
				        SystemClock.uptimeMillis()-1000, SystemClock.uptimeMillis()-1000, 
				        MotionEvent.ACTION_MOVE, (getWidth()/10*5), (getTop()+getBottom())/2, 0);
				onTouchEvent(event);

				event = MotionEvent.obtain( 
				        SystemClock.uptimeMillis()-500, SystemClock.uptimeMillis()-500, 
				        MotionEvent.ACTION_MOVE, (getWidth()/10*4), (getTop()+getBottom())/2, 0);
				onTouchEvent(event);

				event = MotionEvent.obtain( 
				        SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), 
				        MotionEvent.ACTION_UP, (getWidth()/10*3), (getTop()+getBottom())/2, 0);
				onTouchEvent(event);
			}    			
		}
    }
    
    
    public void onBackImage() {
    	
    	// A backward move only logs.
    	CommonUse.printLog("D", "[FlingGallery] onBackImage");
    }
    



}
