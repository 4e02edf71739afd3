package com.quaderen.viewer25;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The book reader's page pager (R.id.ViewPager). While enabled is false it takes no touch, so
 * the user cannot swipe to another page; SDBookReaderViewCont turns it off and on, as it does
 * for SDCurlViewPager.
 */
public class SDViewPager25 extends ViewPager {

	public boolean enabled = true;

	public SDViewPager25(Context context) {
		super(context);
	}

	public SDViewPager25(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setPagingEnabled() {
		this.enabled = true;
	}

	public void setPagingDisabled() {
		this.enabled = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (enabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (enabled) {
			return super.onTouchEvent(ev);
		}
		return false;
	}
}
