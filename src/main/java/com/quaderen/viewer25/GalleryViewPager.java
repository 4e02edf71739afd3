package com.quaderen.viewer25;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kr.co.quaderen.common.CommonUse;

/**
 * ViewPager that either pages vertically or, in horizontal mode, shares swipes with an outer pager
 * through the reader's handler.
 */
public class GalleryViewPager extends ViewPager {

	private float lastX = 0;
	private boolean isVertical = false;
	
	public GalleryViewPager(Context context, boolean isVertical_) {
		super(context);

		this.isVertical = isVertical_;

		if(isVertical)
			init();
	}
	
	public GalleryViewPager(Context context, boolean isVertical_, AttributeSet attrs) {
		super(context, attrs);
		
		this.isVertical = isVertical_;
		
		if(isVertical)
			init();
	}

	private void init() {
		setPageTransformer(true, new VerticalPageTransformer());
		setOverScrollMode(OVER_SCROLL_NEVER);
	}

	private class VerticalPageTransformer implements PageTransformer {

		@Override
		public void transformPage(View view, float position) {

			// For a 1080x1920 page at position 0.5, translationX is -540 and translationY is 960.
			int pageWidth = view.getWidth();
			int pageHeight = view.getHeight();

			if (position < -1) { // [-Infinity,-1)
				// This page is way off-screen to the left.
				view.setAlpha(0);

			} else if (position <= 1) { // [-1,1]
				view.setAlpha(1);

				// Counteract the default slide transition
				view.setTranslationX(pageWidth * -position);

				// set Y position to swipe in from top
				float yPosition = position * pageHeight;
				view.setTranslationY(yPosition);

			} else { // (1,+Infinity]
				// This page is way off-screen to the right.
				view.setAlpha(0);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		boolean retValue = false;
		if(isVertical) {
			
			// Swapping x and y makes ViewPager's horizontal drag logic follow vertical finger
			// movement.
			ev.setLocation(ev.getY(), ev.getX());

			retValue = super.onTouchEvent(ev);
		}
		else {	
			
			switch(ev.getAction())
			{
			case MotionEvent.ACTION_DOWN:

				// 2: disable the outer view pager
				CommonUse.sendMessage("GalleryViewPager-onTouchEvent : disable_viewpager", SDBookReaderViewCont.mHandler, 2, 0,0, 0);
				// Only DOWN records lastX, so the 20 px thresholds below measure from where the
				// touch started.
				lastX = ev.getX();
								
				break;
				
			case MotionEvent.ACTION_UP:

				// 3: enable the outer view pager
				CommonUse.sendMessage("GalleryViewPager-onTouchEvent-ACTION_UP : enable_viewpager", SDBookReaderViewCont.mHandler, 3, 0,0, 0);				
				
				break;
				
			case MotionEvent.ACTION_MOVE:

				// 첫 페이지
				if(this.getCurrentItem() == 0) {

					// 오른쪽 끝으로 갈때만...
					if(lastX <= (ev.getX() - 20) )	{
						CommonUse.sendMessage("GalleryViewPager-onTouchEvent-ACTION_MOVE_R : enable_viewpager", SDBookReaderViewCont.mHandler, 3, 0,0, 0);
						// Returning false leaves the drag to the outer pager. Inside the 20 px
						// dead zone nothing is passed to super either.
						return retValue;
					}
					// 왼쪽으로 
					else if(lastX >= (ev.getX() + 20))	{
						super.onTouchEvent(ev);
						retValue = true;
					}

					return retValue;
				} 
				// 마지막 페이지
				else if(this.getCurrentItem() == this.getAdapter().getCount()-1) {
					// 왼쪽 끝으로 갈때만...
					if(lastX >= (ev.getX() + 20) )	{
						// With a single page, the first-page branch above always handles the move.
						CommonUse.sendMessage("GalleryViewPager-onTouchEvent-ACTION_MOVE_L : enable_viewpager", SDBookReaderViewCont.mHandler, 3, 0,0, 0);
						return retValue;
					}
					// 오른쪽으로 
					else if(lastX <= (ev.getX() - 20))	{
						super.onTouchEvent(ev);
						retValue = true;
					}

					return retValue;
				}

				// 중간에는 flag 설정 하면 안되니까 pass 되어야 함...
				break;

			default:
				break;
			}

			// Middle pages, DOWN and UP always reach super and report the event as consumed.
			super.onTouchEvent(ev);
			retValue = true;
		}

		return retValue;

	}

}
