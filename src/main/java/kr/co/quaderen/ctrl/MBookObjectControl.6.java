package kr.co.quaderen.ctrl;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import java.util.List;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.Consts.enmActionBoxType;
import kr.co.quaderen.common.Consts.enmAutoRotateMode;
import kr.co.quaderen.common.Consts.enmLinkBoxType;
import kr.co.quaderen.common.Consts.enmPageState;
import kr.co.quaderen.common.Consts.enmScrollDirection;
import kr.co.quaderen.common.Consts.enmSharedType;
import kr.co.quaderen.common.Consts.enmSlideMode;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.ctrl.TouchEventManager.enmClickState;
import kr.co.quaderen.ctrl.TouchEventManager.enmMoveState;
import kr.co.quaderen.ctrl.TouchEventManager.enmPopupImageState;
import kr.co.quaderen.ctrl.WebBoxControlManager.enmWebBoxControl;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.data.MBookPageItem;
import kr.co.quaderen.data.MBookPageItem.enmItemType;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ScrollPosition;
import kr.co.quaderen.view.ViewerV2S01HScrollView;
import kr.co.quaderen.view.ViewerV2S01PopupImageView;
import kr.co.quaderen.view.ViewerV2S01VScrollView;
import kr.co.quaderen.view.ViewerV2S01VideoView;
import kr.co.quaderen.view.ViewerV2S01ViewPager;
import kr.co.quaderen.view.ViewerV2S01WebView;

public class MBookObjectControl implements AudioManager.AudioManagerListener, ViewPagerManager.OnUpdateTouchEventListener
{
	/**
	 * True once this gesture's synthetic ACTION_DOWN has gone to the slide child. It is reset on
	 * every ACTION_DOWN, so each gesture starts the child afresh.
	 */
	private boolean	                mEventChild           = false;	
	/**
	 * Set only when ACTION_DOWN lands inside this object's area and cleared on ACTION_UP. Move and
	 * up handling is skipped while it is false.
	 */
	private boolean	                mDownThisObject       = false;
	private boolean	                mTouchMoved           = false;
	/**
	 * Index into mAryImage. -1 means no step has been taken yet, so the first step forward yields
	 * 0.
	 */
	private int						mRotateNumber         = -1;	
	
	private float					mEventDownX           = 0;
	private float					mEventDownY           = 0;
	
	private String                  mDirection            = null;
	
	private Rect					mRectPopupImage       = null;
	
	private List<String>			mAryImage             = null;
	private List<String>	    	mAryExtBoxes          = null;
	
	private enmSlideMode            mMode                 = null;
	private enmActionBoxType	    mType                 = null;

	private MBookObject             mObject               = null;
	private ViewerV2S01SlideFrag    mParentSlideFrag      = null;
	private ViewGroup               mParentView           = null;

	private FrameLayout				mImageViewBox         = null;
	private ViewerV2S01PopupImageView mImageViewPopup     = null;
	private FrameLayout             mFrameLayoutSlide     = null;		
	private ViewerV2S01WebView      mWebView              = null;
	public ViewerV2S01VideoView     mVideoView            = null;
	private ViewerV2S01ViewPager	mViewPager            = null;	
	private ItemsView               mItemsView            = null;
	
	/**
	 * Matching is case-sensitive. An unknown string gives mode_none, and a null string throws. The
	 * values are distinct, so at most one branch matches.
	 */
	private enmSlideMode getSlideMode(String strMode)
	{
		enmSlideMode retValue = enmSlideMode.mode_none;
		
		if(strMode.equals ("swipeskip")    == true) retValue = enmSlideMode.mode_swipe_skip;
		if(strMode.equals ("swiperotate")  == true) retValue = enmSlideMode.mode_swipe_rotate;
		if(strMode.equals ("nopagenation") == true) retValue = enmSlideMode.mode_nopagenation;
		if(strMode.equals ("autorotate")   == true) retValue = enmSlideMode.mode_auto_rotate;
		
		return retValue;
	}
	
	private enmAutoRotateMode getAutoRotateMode(String strMode)
	{
		enmAutoRotateMode retValue = enmAutoRotateMode.auto_rotate_none; 
			
		if(strMode.equals ("wait")         == true) retValue = enmAutoRotateMode.auto_rotate_wait;
		if(strMode.equals ("repeat")       == true) retValue = enmAutoRotateMode.auto_rotate_repeat;
		if(strMode.equals ("dissolve")     == true) retValue = enmAutoRotateMode.auto_rotate_dissolve;
		if(strMode.equals ("zoomdissolve") == true) retValue = enmAutoRotateMode.auto_rotate_zoomdissolve;
		if(strMode.equals ("once")         == true) retValue = enmAutoRotateMode.auto_rotate_once;
		
		return retValue;
	}
	
	/**
	 * Any type other than "file", "tel" or "sms" falls back to type_web.
	 */
	private enmLinkBoxType getLinkBoxType(String strType)
	{
		enmLinkBoxType retValue = enmLinkBoxType.type_web;
		
		if(strType.equals ("file") == true) retValue = enmLinkBoxType.type_file;
		if(strType.equals ("tel")  == true) retValue = enmLinkBoxType.type_tel;
		if(strType.equals ("sms")  == true) retValue = enmLinkBoxType.type_sms;
		
		return retValue;
	}
	
	private enmScrollDirection getDirection(String strDirection)
	{
		enmScrollDirection retValue = enmScrollDirection.direction_none;
						
		if(strDirection.equals ("V") == true) retValue = enmScrollDirection.direction_vertical;
		if(strDirection.equals ("H") == true) retValue = enmScrollDirection.direction_horizontal;
		
		return retValue;
	}
	
	private enmSharedType getSharedType(String strType)
	{
		enmSharedType retValue = enmSharedType.shared_type_none;
						
		if(strType.equals ("copy") == true) retValue = enmSharedType.shared_type_copy;
		
		return retValue;
	}
	
	/**
	 * Matching is case-sensitive, so "backward" yields control_none.
	 */
	private enmWebBoxControl getWebBoxControlType(String strType)
	{
		enmWebBoxControl retValue = enmWebBoxControl.control_none;
						
		if(strType.equals ("Backward") == true) retValue = enmWebBoxControl.control_backward; 
		if(strType.equals ("Forward")  == true) retValue = enmWebBoxControl.control_forward;
		
		return retValue;
	}
	
	// Advances the rotation index, wrapping to the first image
	private void slideSwipeRotateNext()
	{
		// With 3 images, 2 goes to 0 and the initial -1 goes to 0. On an empty list this yields 0,
		// which is not a valid index.
		mRotateNumber = (mRotateNumber + 1) >= mAryImage.size() ? 0 : (mRotateNumber + 1);
	}
	
	// Steps the rotation index back, wrapping to the last image
	private void slideSwipeRotatePreview()
	{
		// With 3 images, 0 goes to 2 and the initial -1 also goes to 2. On an empty list this
		// yields -1.
		mRotateNumber = (mRotateNumber - 1) <  0 ? (mAryImage.size() - 1) : (mRotateNumber - 1);
	}
	
	/**
	 * The low bits of the move state choose the step: 1 back and 2 forward horizontally, 4 back
	 * and 8 forward vertically. If both bits of an axis are set, the backward step wins. The
	 * display is refreshed even when nothing changed.
	 */
	private boolean moveSlideModeSwipeRotate(TouchEventManager eventManager)
	{
		boolean retValue        = false;
		String  strDirection    = (String) CommonUse.getObjectValue (mObject, "Direction");
		if(getDirection (strDirection) == enmScrollDirection.direction_horizontal)
		{
			if((eventManager.getActionMoveState () & 1) > 0)
			{
				slideSwipeRotatePreview ();
				
				retValue = true;
			}
			else
			if((eventManager.getActionMoveState () & 2) > 0)
			{
				slideSwipeRotateNext ();
				
				retValue = true;
			}
		}
		else
		if(getDirection (strDirection) == enmScrollDirection.direction_vertical)
		{
			if((eventManager.getActionMoveState () & 4) > 0)
			{
				slideSwipeRotatePreview ();
				
				retValue = true;
			}
			else
			if((eventManager.getActionMoveState () & 8) > 0)
			{
				slideSwipeRotateNext ();
				
				retValue = true;
			}
		}
		
		updateDisplay ();
		
		return retValue;
	}
	
	private boolean moveSlideModeSwipSkip(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		// Only the bits above the low 16 are compared. When they equal 0x20000, nothing is
		// forwarded and the call reports not handled.
		if((eventManager.getActionMoveState () & ~0xffff) == 131072)
		{
			
		}
		else
		if(mViewPager != null)
		{
			if(eventManager.getScaleState () == true) return retValue;			// Ensure not enabled scale up stat
			if(eventManager.getDidScale () == true)   return retValue;
			
			// handleEvent does not forward ACTION_DOWN to the pager. So a down is synthesized at
			// the recorded down point, with event time equal to down time, before the first
			// forwarded move. Without it the pager would get moves with no gesture start.
			if(mEventChild == false)
			{
				MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getDownTime (), MotionEvent.ACTION_DOWN, mEventDownX, mEventDownY, 0);
				mViewPager.dispatchTouchEvent (eventTemp);
				
				mEventChild = true;
			}
			
			// The pointer index comes from the action bits; for a plain ACTION_MOVE it is 0.
			int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			
			if   (event.getPointerId (nPointerIndex) < 0) return false;
			else
			{
				// The forwarded copy keeps only the primary pointer's coordinates and drops the
				// meta state.
				MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
				mViewPager.dispatchTouchEvent (eventTemp);
				
				retValue = true;
			}
		}
			
		return retValue;
	}
	
	/**
	 * This uses the same replay scheme as swipe-skip, but forwarding depends on the axis.
	 * Horizontal slides skip moves whose upper bits equal 0x20000, vertical ones skip 0x10000.
	 */
	private boolean moveNopagenation(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;

		if(mFrameLayoutSlide == null)	                      return retValue;
		
		if(eventManager.getScaleState () == true)             return retValue;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)               return retValue;
		
		if(mEventChild == false)
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getDownTime (), MotionEvent.ACTION_DOWN, mEventDownX, mEventDownY, 0);
			mFrameLayoutSlide.dispatchTouchEvent (eventTemp);
			
			mEventChild = true;
		}		

		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			
		if   (event.getPointerId (nPointerIndex) < 0) return false;
				
		switch(getDirection (mDirection))
		{
			case direction_horizontal :
				if((eventManager.getActionMoveState () & ~0xffff) != 131072)
				{
					MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
					mFrameLayoutSlide.dispatchTouchEvent (eventTemp);				
					
					retValue = true;
				}				
				break;
				
			case direction_vertical :
				if((eventManager.getActionMoveState () & ~0xffff) != 65536)
				{
					MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
					mFrameLayoutSlide.dispatchTouchEvent (eventTemp);				
					
					retValue = true;
				}
				break;
				
			default :
				break;
		}
		
		return retValue;
	}
	
	/**
	 * Forwards the original event untouched, with no synthetic ACTION_DOWN.
	 */
	private boolean _actionMoveModeSlide(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		switch(mMode)
		{
			case mode_swipe_rotate :
				retValue = moveSlideModeSwipeRotate (eventManager);				
				break;
				
			case mode_swipe_skip :
				retValue = mViewPager.dispatchTouchEvent (event);
				break;	
				
			case mode_nopagenation :
				retValue = mFrameLayoutSlide.dispatchTouchEvent (event);
				break;
				
			default :
				break;
		}
		
		return retValue;
	}
	
	private boolean actionMoveModeSlide(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		switch(mMode)
		{
			case mode_swipe_rotate :
				retValue = moveSlideModeSwipeRotate (eventManager);				
				break;
				
			case mode_swipe_skip :
				retValue = moveSlideModeSwipSkip (event, eventManager);
				break;	
				
			case mode_nopagenation :
				retValue = moveNopagenation (event, eventManager);
				break;
				
			default :
				break;
		}
		
		return retValue;
	}
	
	private void upSlideModeSwipSkip(MotionEvent event, TouchEventManager eventManager)
	{
		if(mViewPager == null) return;
		// If the pager never got the synthetic down, an up would end a gesture it never started.
		if(mEventChild == false) return;
		
		if(eventManager.getScaleState () == true) return;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)   return;
		
		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;		
		if   (event.getPointerId (nPointerIndex) < 0) return;
		else
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
			mViewPager.dispatchTouchEvent (eventTemp);
		}
	}
	
	/**
	 * Expects mFrameLayoutSlide to have a first child that is exactly a LinearLayout; subclasses
	 * are not matched. The first ItemsView that consumes the event ends the loop.
	 */
	private boolean slideUpdateTouchEvent(MotionEvent event,TouchEventManager eventManager)
	{
		boolean retValue = false;
		View    aview    = mFrameLayoutSlide.getChildAt (0);
		
		if(aview.getClass ().equals (LinearLayout.class))
		{
			LinearLayout linearLayout = (LinearLayout) aview;
			int nCount = linearLayout.getChildCount();
			for(int i = 0; i < nCount;i++)
			{
				View view = linearLayout.getChildAt (i);
				if(view.getClass ().equals (ItemsView.class))
				{
					ItemsView itemsView = (ItemsView) view;
					boolean result = itemsView.updateChildTouchEvent (event, eventManager);
					if (result)
						return true;
				}
			}
		}
		return retValue;
	}
	
	private void upSlideNopagenation(MotionEvent event, TouchEventManager eventManager)
	{		
		if(mFrameLayoutSlide == null) return;
		if(eventManager.getScaleState () == true) return;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)   return;
		
		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;		
		if   (event.getPointerId (nPointerIndex) < 0) return;
		else
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
				mFrameLayoutSlide.dispatchTouchEvent (eventTemp);
		}
	}
	
	private void actionUpModeSlide(MotionEvent event, TouchEventManager eventManager)
	{
		switch(mMode)
		{
			// Rotation happens during move, so up needs no forwarding.
			case mode_swipe_rotate :					
				break;
				
			case mode_swipe_skip :
				upSlideModeSwipSkip (event, eventManager);
				break;	
				
			case mode_nopagenation :
				upSlideNopagenation (event, eventManager);
				break;
				
			default :
				break;
		}
	}
			
	private void upActionBoxPopupImage(MotionEvent event, TouchEventManager eventManager)
	{
		if(mImageViewPopup == null) return;
		if(eventManager.getHasMoved () == true) return;
		if(eventManager.getScaleState () == true) return;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)   return;
		
		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;		
		if   (event.getPointerId (nPointerIndex) < 0) return;
		// The area test uses raw event coordinates, not the local ones used on down.
		if   (checkControlArea (mRectPopupImage, event.getX (), event.getY ()) == false) return;
		else
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
			mImageViewPopup.dispatchTouchEvent (eventTemp);
		}
	}
	
	private void actionUpModeActionBox(MotionEvent event, TouchEventManager eventManager)
	{
		switch(mType)
		{
			case type_popup_image :
				upActionBoxPopupImage (event, eventManager);
				break;
				
			default :
				break;
		}
	}
		
	/**
	 * Only logs. Returning false means scratch mode never consumes the event here.
	 */
	private boolean touchEventScatch(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		PrintLog.printControl ("D", "touchEventScatch[action=" + event.getAction () + "]");
		
		return retValue;
	}
	
	// Converts an x position into the object's local space, accounting for parent offsets and scroll positions
	private float getLocalX(float xpos)
	{
		float viewx = 0;
		float hviewx = 0;
		float ret_x = xpos;
		
		View view = mParentView;
		
		// Walks up to the fragment layout but does not include it. Example: the parent is at x=100
		// inside an HScrollView at x=0 scrolled by 300. Then 250 becomes 150, then 450. Only the
		// exact scroll-view classes add their scroll.
		while(view != null)
		{
			if (view == mParentSlideFrag.getFragLayout())
				break;
			viewx = view.getX();
			ret_x -= viewx;
			if(view.getClass ().equals (ViewerV2S01VScrollView.class) == true ||
			   view.getClass ().equals (ViewerV2S01HScrollView.class) == true)
			{
				ScrollPosition hview = (ScrollPosition)view;
				hviewx = hview.scrollXPoint();
                ret_x += hviewx;
			}
			view = (View) view.getParent ();
		} 
		
		return ret_x;
	}
	
	// Converts a y position into the object's local space, accounting for parent offsets and scroll positions
	private float getLocalY(float ypos)
	{
		float viewy = 0;
		float vviewy = 0;
		float ret_y = ypos;
		
		View   view  = mParentView;
		
		while(view != null)
		{
			if (view == mParentSlideFrag.getFragLayout())
				break;
			viewy = view.getY();
			ret_y -= viewy;
			if(view.getClass ().equals (ViewerV2S01VScrollView.class) == true ||
			   view.getClass ().equals (ViewerV2S01HScrollView.class) == true)
			{
				ScrollPosition vview = (ScrollPosition)view;
				vviewy = vview.scrollYPoint();
                ret_y += vviewy;
			}
			view = (View) view.getParent ();
		}
		
		return ret_y;
	}
	
	/**
	 * Extension boxes are tried in list order. Null or empty ids and ids with no control are
	 * skipped. The first box that consumes the event ends the search.
	 */
	private boolean updateSlideChildTouchEvent(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		if(mAryExtBoxes == null) 
		       return false;
		else
		{
			for(int nCount = 0;nCount < mAryExtBoxes.size ();nCount ++)
			{
				String extId = mAryExtBoxes.get (nCount);
				if(extId == null) {
					continue;
				}
				if(extId.length () <= 0)
				    continue;

				MBookObjectControl extBox = mParentSlideFrag.getMBookObjectControlByID (extId);
				if(extBox == null) continue;
				
				retValue = extBox.updateTouchEvent (event, eventManager);
				if(retValue == true) return retValue;
			}
 		}
				
		return retValue;
	}	
	
	/**
	 * Uses the same order and skip rules as updateSlideChildTouchEvent, for tap confirmation.
	 */
	private boolean singleTapConfirmChildren(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		if(mAryExtBoxes == null) 
		       return false;
		else
		{
			for(int nCount = 0;nCount < mAryExtBoxes.size ();nCount ++)
			{
				String extId = mAryExtBoxes.get  (nCount);
				if(extId == null) {
					continue;
				}
				if(extId.length () <= 0)
				    continue;
				MBookObjectControl extBox = mParentSlideFrag.getMBookObjectControlByID (extId);
				if(extBox == null) continue;
				
				retValue = extBox.singleTapConfirmed (event);
				if(retValue == true) return retValue;
			}
 		}
		
		return retValue;
	}
	
	private boolean handleEvent(MotionEvent event, TouchEventManager eventManager)
	{
		boolean   result    = true;
		boolean   retValue  = false;
		
		try
		{
			// getAction() is compared whole, so pointer-down and pointer-up events of extra
			// fingers fall to default.
			switch(event.getAction ())
			{
				case MotionEvent.ACTION_DOWN :
				{
					mEventDownX = event.getX ();
					mEventDownY = event.getY ();

					// The area test uses local coordinates. mEventDownX/Y stay raw because the
					// move threshold and the synthesized down use raw coordinates.
					float lEventDownX = getLocalX (mEventDownX);
					float lEventDownY = getLocalY (mEventDownY);
					
					// A hidden popup cannot be in a popup state, so stale state from an earlier
					// gesture is cleared.
					if(mImageViewPopup != null && mImageViewPopup.getVisibility () != View.VISIBLE)
					{
						if(eventManager.getPopupImageState () != enmPopupImageState.popup_state_none) eventManager.setPopupImageState (enmPopupImageState.popup_state_none);
					}
	
					if (checkControlArea (lEventDownX, lEventDownY))
					{
						mDownThisObject = true;
					}
					
					if(eventManager.getClickState () != enmClickState.click_state_none) eventManager.setClickState (enmClickState.click_state_none);
					
					mTouchMoved = false;
					mEventChild = false;
					
					switch(CommonUse.getObjectType (mObject))
					{
						default :
							break;
					}
					break;
				}					
					
				case MotionEvent.ACTION_UP :
					if(mDownThisObject == true)
					{
						mDownThisObject = false;
						
						switch(CommonUse.getObjectType (mObject))
						{
							case type_action_box   : actionUpModeActionBox (event, eventManager);		
							                         break;
							case type_slide        : actionUpModeSlide (event, eventManager);
							 						 // Child taps are confirmed only for a slide that was
							 						 // not dragged. Non-slides below are tapped whether
							 						 // or not they moved.
							 						 if(mTouchMoved == false)
							 						 {
							 							 retValue   = singleTapConfirmChildren (event, eventManager);
							 							 // result is still true here, so a confirmed child
							 							 // tap reports consumed.
							 							 if(retValue == true) return result;
							 						 }
							                         break;
							                         
							default                : break;
						}
						if(CommonUse.getObjectType (mObject) != enmItemType.type_slide)
						{
							retValue   = singleTapConfirmed (event);
							if(retValue == true) return result;
						}
						
						// Reached only if no tap consumed the up. Clears the moved-on-control mark
						// left by a slide drag.
						if(eventManager.getMoveState () == enmMoveState.move_state_moved_on_control)
						   eventManager.setMoveState (enmMoveState.move_state_none);
					}
					break;
					
				case MotionEvent.ACTION_MOVE :
					if(mDownThisObject == true)
					{
						float lEventDownX = event.getX ();
						float lEventDownY = event.getY ();

						// Moves within 5 pixels of the down point are not treated as a drag
						if(Math.abs (mEventDownX - lEventDownX) > 5 || Math.abs (mEventDownY - lEventDownY) > 5)
						{
							mTouchMoved = true;
							switch (CommonUse.getObjectType (mObject))
							{
								case type_slide        :
									retValue  = actionMoveModeSlide (event, eventManager);
									
									if(retValue == true && eventManager.getMoveState () != enmMoveState.move_state_moved_on_control) eventManager.setMoveState (enmMoveState.move_state_moved_on_control);
									break;
									
								default                : break;
							}
						}
						// This break sits inside the if. When the down was elsewhere, control
						// falls into default, which does nothing.
						break;
					}	
					
				default : 
					break;
			}
		} catch(Exception e)
		{
			CommonUse.print (e);
		}
		
		// An exception leaves retValue at whatever it was when thrown, usually false.
		result   = retValue;
		return result;
	}
	
	/**
	 * Checks run in priority order. Background and blocked web boxes take nothing. Items boxes
	 * handle everything, and a modal one swallows all events. Boxes hand off to a nested
	 * ItemsView's controller. Popup images get the raw event. Scratch mode short-circuits unless
	 * scaling. Only then does handleEvent run.
	 */
	@Override
	public synchronized boolean updateTouchEvent(MotionEvent event, TouchEventManager eventManager)
	{
		boolean        result     = false;
		boolean        retValue   = false;
		
		try
		{
			enmItemType  object_type = CommonUse.getObjectType (mObject);
			if(CommonUse.getObjectType (mObject) == enmItemType.type_background ||
					(object_type == MBookPageItem.enmItemType.type_webbox && (mWebView != null && mWebView.getEventBlock()))) return result;

			if(object_type == enmItemType.type_itemsbox) {
				if(mItemsView.getVisibility () == View.VISIBLE) {
					retValue = mItemsView.updateChildTouchEvent(event, eventManager);
					if(retValue) return true;
					// A modal items view consumes events even when no child handles them, so
					// nothing underneath reacts.
					if(mItemsView.isModal()) return true;
				}
				return result;
			}
			if(object_type == enmItemType.type_box) {
				// Recurses into the controller that owns the nested ItemsView;
				// parentObjectControl() must not return null.
				if(mImageViewBox.getChildCount () > 0) {
					Class<ItemsView> c = ItemsView.class;
					View aview = mImageViewBox.getChildAt(0);
					if (c.isInstance(aview)) {
						ItemsView items_view = (ItemsView) aview;
						MBookObjectControl obj_control = items_view.parentObjectControl();
						if (obj_control.updateTouchEvent(event, eventManager))
							return true;
					}
				}
			}
			if(object_type == MBookPageItem.enmItemType.type_action_box &&
					mType == Consts.enmActionBoxType.type_popup_image) {
				if(mImageViewPopup != null) {
					retValue = mImageViewPopup.dispatchTouchEvent(event);
					if(retValue) return retValue;
				}
			}

			if(eventManager.getScaleState () != true)
			{			
				if(DataWarehouse.mPageState == enmPageState.page_state_scatch) return touchEventScatch (event, eventManager);		
			}
			
			if   (event != null)
		    {
				retValue = handleEvent (event, eventManager);
				// Handled touches on a hidden video return before eventManagerAction runs.
				if(mDownThisObject == true &&
						object_type == enmItemType.type_video &&
						mVideoView.getVisibility() == View.INVISIBLE && retValue) return retValue;
				// Once a gesture started on a web box, every event is reported consumed, including
				// ones handleEvent ignored.
				if(mDownThisObject == true && CommonUse.getObjectType (mObject) == enmItemType.type_webbox) return true;

				// While scaling, the display is refreshed and eventManagerAction is skipped.
				if(eventManager.getScaleState () == true)
				{
					updateDisplay ();
									
					return retValue;
				}
			
				if((eventManager.getActionMoveState () & ~0xffff) != 0)
				{
				}
			} 

			eventManagerAction (eventManager);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		result = retValue;
		return result;
	}	
}
