/*
 * Shows a popup image that grows out of, and shrinks back toward, the spot that was tapped, using
 * scale animations whose pivot comes from two rectangles. setViewData must run before any touch,
 * open or close: it stores the display manager, the tapped and popup rectangles and the listener,
 * then builds the gesture detector and the pivot. open and close build their animation set on
 * first use and reuse it afterwards, so they keep the pivot from the setViewData call that came
 * before that first use. A touch down resets the shared TouchEventManager popup state, and a
 * confirmed single tap asks the listener to close.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import kr.co.quaderen.ctrl.FragmentDisplayManager;
import kr.co.quaderen.ctrl.TouchEventManager;
import kr.co.quaderen.ctrl.TouchEventManager.enmPopupImageState;

public class ViewerV2S01PopupImageView extends ImageView
{
	// Property
	private final int DURATION					= 250;	// 애니메이션 시간
	
	// Value
	private float mPivotX						= 0;
	/**
	 * Together with mPivotX, a fraction of this view's own height (and width) used as the scale
	 * pivot, because both animations use RELATIVE_TO_SELF; both stay 0, the top-left corner, until
	 * setViewData computes them.
	 */
	private float mPivotY						= 0;
	private Rect mTabArea 						= null;	// 클릭한 View의 위치 Rect
	private Rect mPopupArea						= null;	// Popup될 View의 위치 Rect
	private Context mContext					= null;
	private AnimationSet mAniOpenSet			= null;	// 열릴 때 애니메이션
	private AnimationSet mAniCloseSet			= null;	// 닫힐 때 애니메이션
	private FragmentDisplayManager mDisplayManager	= null;
	
	/**
	 * Receives popup_state_close when a confirmed single tap lands on the visible popup; it must
	 * be set through setViewData before such a tap.
	 */
	private PopupImageViewListener mPopupImageLinstener	= null;
	
	// Gesture
	public GestureDetector mGestureDetector					= null;
		
	/**
	 * Constructor
	 * @param context
	 */
	public ViewerV2S01PopupImageView(Context context)
	{
		super(context);
		
		// Kept so initView can build the gesture detector.
		mContext = context;
	}
	
	public ViewerV2S01PopupImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext = context;
	}
	
	public ViewerV2S01PopupImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		mContext = context;
	}
	
	/**
	 * Must run before the first touch, open or close: initView reads both rectangles and the
	 * display manager, and dispatchTouchEvent uses the detector it creates.
	 */
	public void setViewData(FragmentDisplayManager displayManager, Rect tabArea, Rect popupArea, PopupImageViewListener linstener)
	{
		mDisplayManager			= displayManager;
		mTabArea				= tabArea;
		mPopupArea				= popupArea;
		mPopupImageLinstener	= linstener;
		
		initView();
	}
	
	
	/*******************************************
	 * 팝업 이미지 초기화
	 * - Gesture     Initialize
	********************************************/
	private void initView()
	{
		// Gesture Initialize
		mGestureDetector		= new GestureDetector(mContext, new GestureListener());
		
		// pivotX, pivotY
		mPivotX	= getLeft(mTabArea.left - mPopupArea.left + (mTabArea.right / 2)) / getLeft(mPopupArea.right);
		// The Y pivot is getTop of (tab top minus popup top plus half the tab's bottom
		// coordinate), divided by getTop of the popup bottom, both in display coordinates at the
		// current scale state; mPivotX above follows the same pattern with lefts and rights.
		mPivotY	= getTop(mTabArea.top - mPopupArea.top + (mTabArea.bottom / 2)) / getTop(mPopupArea.bottom);
	}
	
	
	
	/*******************************************
	 * 열릴때 애니메이션 설정
	********************************************/
	private void setOpenAnimation()
	{
		mAniOpenSet			= new AnimationSet(false);
		
		Animation animation; 
		 // Grows from 10% to full size on both axes around the pivot over DURATION ms;
		 // AnimationSet(false) lets each child keep its own interpolator.
		 animation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, mPivotX, Animation.RELATIVE_TO_SELF, mPivotY);
		animation.setDuration(DURATION);
		mAniOpenSet.addAnimation(animation);
	}
	
	
	/*******************************************
	 * 닫힐때 애니메이션 설정
	********************************************/
	private void setCloseAnimation()
	{
		mAniCloseSet		= new AnimationSet(false);
		
		Animation animation; 
		// The reverse of the opening scale: from full size down to 10% around the same pivot.
		animation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, mPivotX, Animation.RELATIVE_TO_SELF, mPivotY);
		animation.setDuration(DURATION);
		mAniCloseSet.addAnimation(animation);
	}
	
	
	/*******************************************
	 * Popup될 View의 X 위치를 가져온다.
	********************************************/
	private float getLeft(int left)
	{
		float retValue = 0;
		
		// View ( Frame ) 위치 계산
		TouchEventManager eventManager	= TouchEventManager.getInstance();
		// Display margin plus the display manager's conversion of the raw position, both read for
		// the TouchEventManager's current scale state, so the result depends on that state.
		retValue = mDisplayManager.getMarginLeft(eventManager.getScaleState()) + mDisplayManager.getLeft(left, eventManager.getScaleState());
		
		return retValue;
	}
	
	
	/*******************************************
	 * Popup될 View의 Y 위치를 가져온다.
	********************************************/
	private float getTop(int top)
	{
		float retValue = 0;
		
		// View ( Frame ) 위치 계산
		TouchEventManager eventManager	= TouchEventManager.getInstance();
		// Same conversion as getLeft, for the vertical axis.
		retValue = mDisplayManager.getMarginTop(eventManager.getScaleState()) + mDisplayManager.getTop(top, eventManager.getScaleState());
		
		return retValue;
	}
	
	
	/*******************************************
	 * Popup될 View의 Width를 가져온다.
	********************************************/
	private float getWidth(int width)
	{
		// Converts a size through the display manager alone, with no margin and no scale state.
		float retValue = 0;
		
		// View ( Frame ) 크기 계산
		retValue = mDisplayManager.getDisplayWidth(width);
		
		return retValue;
	}
	
	
	/*******************************************
	 * Popup될 View의 Height를 가져온다.
	********************************************/
	private float getHeight(int height)
	{
		float retValue = 0;
		
		// View ( Frame ) 크기 계산
		retValue = mDisplayManager.getDisplayHeight(height);
		
		return retValue;
	}
	
	
	/*******************************************
	 * Touch Event를 dispatch한다.
	********************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Stays false, so the parent always sees the event as unconsumed even though the detector
		// and the superclass still receive it.
		boolean retValue			= false;	// 이벤트 전달 여부
		TouchEventManager eventManager	= TouchEventManager.getInstance();
		
		if(ev != null)
		{
			switch(ev.getAction())
			{
				case MotionEvent.ACTION_DOWN:
					// Any touch down clears a pending popup state in the shared TouchEventManager,
					// so an earlier open or close state does not outlive a new gesture.
					if(eventManager.getPopupImageState() != TouchEventManager.enmPopupImageState.popup_state_none)
					{
						eventManager.setPopupImageState(TouchEventManager.enmPopupImageState.popup_state_none);
					}
					break;
			}
		}
		
		// Gestures are recognised only while visible; after close() sets INVISIBLE, taps no longer
		// reach the listener.
		if(getVisibility() == View.VISIBLE)
		{
			mGestureDetector.onTouchEvent(ev);	
		}
		
		super.dispatchTouchEvent(ev);
		
		return retValue;
	}
	
	
	
	
	/*******************************************
	 *	Set Open
	********************************************/
	public void open()
	{
		// Built once on first use; pivots from later setViewData calls do not reach a set that
		// already exists.
		if(mAniOpenSet == null)
		{
			setOpenAnimation();
		}
		
		// Made visible before the animation starts so that the opening scale is drawn.
		setVisibility(View.VISIBLE);
		startAnimation(mAniOpenSet);
	}
	
	
	/*******************************************
	 *	Set Close
	********************************************/
	public void close()
	{
		TouchEventManager eventManager	= TouchEventManager.getInstance();
		
		if(mAniCloseSet == null)
		{
			setCloseAnimation();
		}
		
		// Hidden before the close animation starts; the framework still draws a view while its
		// animation runs, so the shrink stays visible.
		setVisibility(View.INVISIBLE);
		startAnimation(mAniCloseSet);
		// Marks the shared state as closed; the next ACTION_DOWN on this view resets it to none.
		eventManager.setPopupImageState(enmPopupImageState.popup_state_close);
	}
		
	
	/**************************************************************
	 * PopupImageViewListener Interface
	**************************************************************/	
	public interface PopupImageViewListener
	{
		/**
		 * Receives popup_state_close on a confirmed single tap; the popup does not close itself,
		 * so the implementer decides what to do.
		 */
		public abstract void onPopupImageControl(enmPopupImageState eState);
	}
	
	
	/**************************************************************
	 * Gesture Listener
	**************************************************************/
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		// Method
		public boolean onDoubleTap(MotionEvent e)
		{
			return super.onDoubleTap(e);
		}
		
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		public void onLongPress(MotionEvent e)
		{
			super.onLongPress(e);
		}
		
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			// onSingleTapConfirmed fires only after the double-tap timeout, so a double tap does
			// not close the popup.
			if(getVisibility() != View.INVISIBLE)
			{
				mPopupImageLinstener.onPopupImageControl(enmPopupImageState.popup_state_close);
			}
			
			return super.onSingleTapConfirmed(e);
		}
	}
}
