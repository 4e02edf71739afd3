/*
 * Page container that pans its scaled content with drag and fling gestures. Each touch first
 * rereads shared scale state through checkCanScroll. Only in page-scale mode with smooth scrolling
 * allowed are events fed to a GestureDetector, whose callbacks scroll within computed bounds.
 * onDraw then advances any running fling through the Scroller.
 */
package com.quaderen.viewer25;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class SDPageBaseView extends SDView
{
	private Scroller mScroller;
	private GestureDetector mGD;
	public float mWidth;
	private boolean isSmoothScroll = false;
	public SDPageBaseView(Context context) 
	{
		super(context);
		initScrolling();
	}
	/**
	 * Drawing is enabled only in smooth mode, because onDraw is what advances the fling animation.
	 */
	public void checkCanScroll()
	{
		if(SDBookViewerActivity.scaleState == SDBookViewerActivity.enumScaleState.pageScale && SDBookReaderViewCont.canSmoothCrolling)
		{
			isSmoothScroll = true;
			setWillNotDraw(false);
		}
		else
		{
			isSmoothScroll = false;
			setWillNotDraw(true);
		}
	}
	private boolean isClamped = false;
	private void initScrolling() 
	{
        mScroller = new Scroller(getContext());
        mGD = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        	
        	float maxWidth,maxHeight;
        	
        	@Override
        	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) 
        	{
        		calcMaxWidthHeight();
        		
        		// shrink the scroll distance step by step until it stays within the bounds
        		if(distanceX>0) for( ; distanceX>0 && getScrollX()+distanceX>maxWidth; distanceX--){   }
        		else if(distanceX<0) for( ; distanceX<0 && getScrollX()+distanceX<-1; distanceX++){  }

        		if(distanceY>0) for( ; distanceY>0 && getScrollY()+distanceY>maxHeight; distanceY--){   }
        		else if(distanceY<0) for( ; distanceY<0 && getScrollY()+distanceY<-1; distanceY++){  }


        		// Each distance was reduced in 1-pixel steps until the target lies between -1 and
        		// the maximum. With scrollX 100, maxWidth 120 and distanceX 30.5 the loop stops at
        		// 19.5, and the int cast gives a 19-pixel move to 119.
        		scrollBy((int)distanceX, (int)distanceY);
             		
        		isClamped = getScrollX() == maxWidth ||  getScrollX() == 0; 
        		return true;
        		
        	}
        	// In page-scale mode the limit is the view size minus the visible screen area less
        	// margins, divided by the page scale ratio to get unscaled units. Otherwise it is the
        	// view size minus the page size. Both limits add one pixel.
        	private void calcMaxWidthHeight()
        	{
        		if(SDBookViewerActivity.scaleState == SDBookViewerActivity.enumScaleState.pageScale)
        		{
	        		maxWidth = getWidth() - (SDBookReaderViewCont.screensize.mWidth - SDBookReaderViewCont.correctedMarginWidth)/SDBookReaderViewCont.mPageScaleRatio + 1 ;
	        		maxHeight = getHeight() - (SDBookReaderViewCont.screensize.mHeight - SDBookReaderViewCont.correctedMarginHeight)/SDBookReaderViewCont.mPageScaleRatio + 1 ;
        		}
        		else
        		{
	        		maxWidth = getWidth() - SDBookReaderViewCont.pagesize.mWidth + 1 ;
	        		maxHeight = getHeight() - SDBookReaderViewCont.pagesize.mHeight + 1 ;
        		}

        	}
        	@Override
        	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) 
        	{
        		
				// Velocities are negated because the scroll offset moves opposite to the finger.
				// The bounds are those last computed in onScroll, and they stay zero until a
				// scroll has happened.
				mScroller.fling(getScrollX(), getScrollY(), -(int) velocityX, -(int) velocityY, 0,(int) maxWidth, 0, (int) maxHeight);
				invalidate();
        		return true;
        	}

        	@Override
        	public boolean onDown(MotionEvent e)
        	{
        		if (!mScroller.isFinished()) 
					mScroller.forceFinished(true);
        		return true;
        		
        	}

        });
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) 
	{
		
		checkCanScroll();
		
		if(isSmoothScroll)
		{
			super.dispatchTouchEvent(event);
			
			boolean ret = mGD.onTouchEvent(event);
			
			return ret;

		}
		else
		{
			return super.dispatchTouchEvent(event);
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		if(isSmoothScroll)
		{
			// scrollTo redraws the view, so onDraw runs again each frame until the scroller
			// finishes.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			}
		}
	}
	@Override
	protected void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		scrollTo(0,0);
	}

	
	public void setScale(float scale)
	{
		scrollTo(0,0);

	    setX(0);
	    setY(0);
	    
		setPivotX(0);
		setPivotY(0);

		setScaleX(scale);
		setScaleY(scale);
	}
	
	
}
