package kr.co.quaderen.ctrl;

import android.content.Context;
import android.hardware.SensorManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.Gallery;

import kr.co.quaderen.common.CommonUse;

/**
 * A Gallery that caps each fling so it travels at most the rest of one item width.
 */
public class OneFlingGallery extends Gallery {
    
    /**
     * t1을 기준으로 0~lng시간 동안 d1의 direction으로 움작였을 때
     * t1~t1+lng시간 동안 d1의 direction의 방향으로 움직이고 d2만큼 이동하였을 때
     * 0~lng의 가속도와 t1~t1+lng의 가속도의 절대값은 동일하다.
     */
	private float mDeceleration;
    private float mDistanceX;
   
    /**
     * Constructor
     * @param context
     */
    public OneFlingGallery(Context context) {
        this(context, null);
    }
   
    /**
     * Constructor
     * @param context
     * @param attrs
     */
    public OneFlingGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
   
    /**
     * Constructor
     * @param context
     * @param attrs
     * @param defStyle
     */
    public OneFlingGallery(Context context, AttributeSet attrs, int defStyle) {
    	super(context, attrs, defStyle);
    	
        float fInchPerMeter;
        
        if (CommonUse.isTablet(context))
        	fInchPerMeter = 100.0F;
        else
        	fInchPerMeter = 45.0F;
        
    	// Fling deceleration in pixels per second squared at the 160 dpi baseline: gravity times
    	// the inch factor times density times scroll friction. Tablets use 100 and phones 45.
    	mDeceleration = SensorManager.GRAVITY_EARTH * fInchPerMeter * DisplayMetrics.DENSITY_DEFAULT * ViewConfiguration.getScrollFriction();
    }
   
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
           float velocityY) {
    	CommonUse.printLog("D", "[OneFlingGallery] onFling [x=" + velocityX + "][y=" + velocityY + "]");
        // 한화면을 건너뛰기 위한 남은 거리 d2와 그에 필요한 속도를 구한다. (가속도 공식)
        float toMoveDistance = getWidth() - Math.abs(mDistanceX);
        // From v² = 2ad, this is the speed that decelerates to a stop after covering the remaining
        // distance. With width 480 and 80 already dragged, d = 400 and v = sqrt(800 *
        // mDeceleration).
        float toMoveVelocity = (float) Math.sqrt(mDeceleration * toMoveDistance * 2);
       
        // velocity를 한 화면만 이동하는 속도로 제한한다
        if (velocityX > 0) velocityX = Math.min(velocityX, toMoveVelocity);
        else velocityX = Math.max(velocityX, -toMoveVelocity);
       
        return super.onFling(e1, e2, velocityX, velocityY);
    }
   
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
            float distanceY) {
    	CommonUse.printLog("D", "[OneFlingGallery] onScroll [x=" + distanceX + "][y=" + distanceY + "]");
        // Sum of drag distance since ACTION_DOWN. onFling subtracts it from the width.
        mDistanceX += distanceX;
        return super.onScroll(e1, e2, distanceX, distanceY);
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			case MotionEvent.ACTION_MOVE :
				CommonUse.printLog("D", "[OneFlingGallery] onTouchEvent ACTION_MOVE");
				break;
			case MotionEvent.ACTION_DOWN :
				CommonUse.printLog("D", "[OneFlingGallery] onTouchEvent ACTION_DOWN");
				// Reset for each new gesture so earlier drags do not shorten the next fling.
				mDistanceX = 0;
				break;
			case MotionEvent.ACTION_UP :
				CommonUse.printLog("D", "[OneFlingGallery] onTouchEvent ACTION_UP");
				break;
		}
    	
		return super.onTouchEvent(motionEvent);
	}
}
