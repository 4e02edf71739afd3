/*
 * Horizontal scroll view that takes no touch input and can be told to jump to an x offset on its
 * next draw.
 */
package kr.co.quaderen.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class PagesHsView extends HorizontalScrollView {
	
	public PagesHsView(Context context) {
		this(context, null);
	}

	public PagesHsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private boolean mIsFirst = false;
	private int mnWidth;
	
	/**
	 * The offset is applied once, in the next onDraw, after layout has given the view its content
	 * width.
	 */
	public void setFirstDraw(int nWidth) {
		mIsFirst = true;
		mnWidth = nWidth;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if(mIsFirst) {
			mIsFirst = false;
			scrollTo(mnWidth, 0);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Never intercepts, so child views keep getting their touch events.
		return false;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		
		// Asks for layout on every scroll computation step.
		requestLayout();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumes each touch without scrolling, so only code can move this view.
		return true;
	}
}
