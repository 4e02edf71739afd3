/*
 * Horizontal scroll view that reports its scroll offsets through ScrollPosition.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ViewerV2S01HScrollView extends HorizontalScrollView implements ScrollPosition {

	public ViewerV2S01HScrollView(Context context) {
		super(context);
	}
	
	public ViewerV2S01HScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ViewerV2S01HScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public float scrollYPoint() {
		return computeVerticalScrollOffset();
	}

	@Override
	public float scrollXPoint() {
		return computeHorizontalScrollOffset();
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// retValue stays false because the switch has no cases. Children still get the event
		// through super, whose result is discarded.
		boolean retValue = false;
		
		switch(ev.getAction()){     
		
		}
		
		super.dispatchTouchEvent(ev);  
		return retValue;
	}
}
