/*
 * A ScrollView that reports its current scroll offsets through ScrollPosition and passes every
 * touch to the standard scrolling logic, while telling its parent the event was not consumed.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class ViewerV2S01VScrollView extends ScrollView implements ScrollPosition
{
	/* Constructor */

	public ViewerV2S01VScrollView(Context context)
	{
		super(context);
	}
	
	public ViewerV2S01VScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ViewerV2S01VScrollView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	@Override
	public float scrollYPoint()
	{
		return computeVerticalScrollOffset();
	}
	
	
	@Override
	public float scrollXPoint()
	{
		return computeHorizontalScrollOffset();
	}
	
	
	/**
	 * No case of the switch does anything; the superclass still scrolls, but false is returned
	 * whatever its result.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		boolean tRet				= false;
	
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
			{
				break;
			}
			
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
			{
				break;
			}
		}
		
		super.dispatchTouchEvent(ev);
		
		return tRet;
	}
	
}
