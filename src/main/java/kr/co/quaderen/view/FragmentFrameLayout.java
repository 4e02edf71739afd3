/*
 * A FrameLayout that can be registered as a ViewPagerManager touch-update listener but takes no
 * part: it never reports a touch as consumed and does nothing on pause, resume or status change.
 * All three constructors run initLayout, which is empty, and touches reach it through the normal
 * FrameLayout handling.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.ctrl.TouchEventManager;
import kr.co.quaderen.ctrl.ViewPagerManager;

public class FragmentFrameLayout extends FrameLayout implements ViewPagerManager.OnUpdateTouchEventListener {

	private ViewerV2S01.MBookActionListener mMBActionListener = null;	

	public FragmentFrameLayout (Context context) {
		super(context);
		initLayout();
	}
	public FragmentFrameLayout (Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout();
	}
	public FragmentFrameLayout (Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initLayout();
	}
	public void release() {

	}

	private void initLayout() {

	}

	public void setMBActionListener(ViewerV2S01.MBookActionListener l) {mMBActionListener = l;}

	/************** TouchEvent 추가 *****************/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
	/******************************************************************/
	@Override
	public boolean updateTouchEvent(MotionEvent ev, TouchEventManager eventManager) {
		// Always false, so the event is never claimed here.
		return false;
	}

	@Override
	public void onPauseEvent () {
	}
	@Override
	public void onResumeEvent () {
	}

	@Override
	public void statusDidChange () {
	}
}
