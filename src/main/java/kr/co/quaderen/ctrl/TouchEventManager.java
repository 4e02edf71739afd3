/*
 * Holds process-wide touch-gesture state shared by viewer components. This covers pinch-zoom scale
 * and focus, the click, move, popup and fling states, a queue of pending display actions, and the
 * last touch coordinates used to classify drag direction. It never reads MotionEvents itself:
 * callers push coordinates through setActionEvent and scale factors through setScaleState and
 * setScaleValue, then query direction bits and distances. During a pinch, the zoom is a base
 * captured when scaling starts, multiplied by the gesture factor and clamped to 1.0–2.0.
 */
package kr.co.quaderen.ctrl;

import android.util.Pair;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;

public class TouchEventManager {
	public enum enmEventManagerAction{
		manager_action_none,
		manager_action_init_display,
		manager_action_invalidate
	}
	
	public enum enmTouchEventState{
		touch_event_state_inactive,
		touch_event_state_active,
		touch_event_state_distroy
	}
	
	public enum enmClickState{
		click_state_none,
		click_state_clicked_on_control
	}
	
	public enum enmMoveState{
		move_state_none,
		move_state_moved_on_control
	}
	
	public enum enmPopupImageState{
		popup_state_none,						
		popup_state_open,
		popup_state_close
	}
	
	public enum enmFlingConfiguration{
		fling_none,
		fling_horizontal_left_to_right,
		fling_horizontal_right_to_left,
		fling_vertical_top_to_bottom,
		fling_vertical_bottom_to_top
	}
	
	/**
	 * Lower and upper bounds for the zoom factor while a pinch is active.
	 */
	private static final float SCALE_MIN_LIMITE 			= 1.0f;
	private static final float SCALE_MAX 					= 2.0f;
	/**
	 * Zoom captured when a pinch begins; setScaleValue multiplies the gesture's relative factor by
	 * it.
	 */
	private float mStaticScale 								= SCALE_MIN_LIMITE;
	private float mScaleFocusX 								= 0.0f;
	private float mScaleFocusY 								= 0.0f;
	private float mCurrentScale 							= SCALE_MIN_LIMITE;
	private float mEventFirstX 								= 0.0f;
	private float mEventFirstY 								= 0.0f;
	/**
	 * Previous sample, so Second minus Temp gives the latest step and Second minus First gives the
	 * whole drag.
	 */
	private float mEventTempX 								= 0.0f;
	private float mEventTempY 								= 0.0f;
	private float mEventSecondX 							= 0.0f;
	private float mEventSecondY 							= 0.0f;
	private float mChildEventX 								= 0.0f;
	private float mChildEventY 								= 0.0f;
	private boolean mblnScale 								= false;
	private boolean mblnDidScale 							= false;
	private boolean mblnHasMoved 							= false;
	
	private enmClickState mClickState						= enmClickState.click_state_none;
	private enmMoveState mMoveState							= enmMoveState.move_state_none;
	private enmPopupImageState mPopupImageState				= enmPopupImageState.popup_state_none;
	private enmFlingConfiguration mFlingState				= enmFlingConfiguration.fling_none;
	private ArrayList<enmEventManagerAction> mAryManagerAction 	= null;
	private HashMap<Integer,MotionEvent> mHashMotionEvent 		= null;
	
	/**
	 * Move codes pack the orientation into the high 16 bits and the direction flags into the low
	 * 16 bits, so callers can mask each part separately.
	 */
	public final static int MOVE_MASK_ORIENTATION			= 0xFFFF0000;
	public final static int MOVE_MASK_DIRECTION				= 0x0000FFFF;
	public final static int MOVE_NONE						= 0x00000000;
	public final static int MOVE_LEFT_TO_RIGHT				= 0x00000001;
	public final static int MOVE_RIGHT_TO_LEFT				= 0x00000002;
	public final static int MOVE_TOP_TO_BOTTOM				= 0x00000004;
	public final static int MOVE_BOTTOM_TO_TOP				= 0x00000008;
	public final static int MOVE_HORIZONTAL					= 0x00010000;
	public final static int MOVE_VERTICAL					= 0x00020000;

	private static TouchEventManager mInstance = null;
	/**
	 * The first call creates the instance, and every later call returns that same one.
	 */
	public static TouchEventManager getInstance(){
        if(mInstance == null){
        	mInstance = new TouchEventManager();
        }
        return mInstance;
	}
	
	/**
	 * Consumes every event without inspecting it.
	 */
	public boolean onTouchEvent(MotionEvent event) {	
			return true;
	}
	
	private TouchEventManager(){
		mAryManagerAction = new ArrayList<enmEventManagerAction>();
		mHashMotionEvent = new HashMap<Integer,MotionEvent>();
		
		initManager();
	}
	
	/**
	 * Clears stored motion events and the pending action queue; scale and state fields keep their
	 * values.
	 */
	public void initManager(){
		if(mHashMotionEvent != null){
			mHashMotionEvent.clear();
		}
		
		initManagerAction();
	}
	
	public void initManagerAction(){
		synchronized(mAryManagerAction){
			if(mAryManagerAction != null){
				mAryManagerAction.clear();
			}
		}
	}
	
	public void addManagerAction(enmEventManagerAction action){
		synchronized(mAryManagerAction){
			mAryManagerAction.add(action);
		}		
	}
	
	public synchronized boolean isManagerAction(){
		boolean retValue = false;
		
		synchronized(mAryManagerAction){
			if(mAryManagerAction.size() > 0)
				retValue = true;
		}		
		
		return retValue;
	}
	
	public synchronized int getManagerActionSize(){
		int retValue = 0;
		
		synchronized(mAryManagerAction){
			retValue = mAryManagerAction.size();
		}
		
		return retValue;
	}
	
	/**
	 * ArrayList.get throws IndexOutOfBoundsException outside 0..size-1, so callers bound the index
	 * with getManagerActionSize.
	 */
	public synchronized enmEventManagerAction getMangerAction(int nPosition){
		enmEventManagerAction retValue = enmEventManagerAction.manager_action_none;
		
		synchronized(mAryManagerAction){
			retValue = mAryManagerAction.get(nPosition);
		}
		
		return retValue;
	}
	
	/**
	 * Starting a pinch marks that a scale happened, clears the tracked points, captures the
	 * current zoom as the base and resets the focus. Ending a pinch snaps back to 1.0 only if the
	 * zoom fell below it; mblnScale is cleared first, so setScaleValue stores 1.0 as given.
	 */
	public void setScaleState(boolean scale){
		if( scale ) {
        	setDidScale(scale);
        	initActionEvent();
        	mStaticScale = mCurrentScale;
        	mScaleFocusX = 0.0f;
        	mScaleFocusY = 0.0f;
        	mblnScale = scale;
        }else{
        	mblnScale = scale;
        	
        	if(mCurrentScale < SCALE_MIN_LIMITE){
        		setScaleValue(SCALE_MIN_LIMITE);
        		mScaleFocusX = 0.0f;
            	mScaleFocusY = 0.0f;
        		initActionEvent();
        	}
        }
	}
	public boolean getScaleState(){
		return mblnScale;
	}
	
	/**
	 * While pinching, the factor is relative to the base: 1.5 × 1.6 = 2.4 is clamped to 2.0, and
	 * 1.2 × 0.5 = 0.6 is raised to 1.0. Otherwise the value is stored unclamped.
	 */
	public void setScaleValue(float scale) {
        float newScale = 0;

        if(mblnScale) {
            newScale = mStaticScale *scale;
            if(newScale > SCALE_MAX) {
            	newScale = SCALE_MAX;
            }else if(newScale < SCALE_MIN_LIMITE) {
            	newScale = SCALE_MIN_LIMITE;
            }
        } else {
            newScale = scale;
        }
        mCurrentScale = newScale;
    }
	public float getScaleValue(){
		return mCurrentScale;
	}
	
	public void setScaleFocus(float posX,float posY){
		mScaleFocusX = posX;
		mScaleFocusY = posY;
	}
	public float getScaleFocusX(){
		return mScaleFocusX;
	}
	public float getScaleFocusY(){
		return mScaleFocusY;
	}
	
	public void setDidScale(boolean didScale){
		mblnDidScale = didScale;
	}
	public boolean getDidScale(){
		return mblnDidScale;
	}
	
	public void setClickState(enmClickState state){
		mClickState = state;
	}
	public enmClickState getClickState(){
		return mClickState;
	}
	
	public void setMoveState(enmMoveState state){
		mMoveState = state;
	}
	public enmMoveState getMoveState(){
		return mMoveState;
	}
	
	public void setPopupImageState(enmPopupImageState state){
		mPopupImageState = state;
	}
	public enmPopupImageState getPopupImageState(){
		return mPopupImageState;
	}
	
	public void setFlingState(enmFlingConfiguration state){
		mFlingState = state;
	}
	public enmFlingConfiguration getFlingState(){
		return mFlingState;
	}

	public void setHasMoved(boolean hasMoved){
		mblnHasMoved = hasMoved;
	}
	public boolean getHasMoved(){
		return mblnHasMoved;
	}
	
	/**
	 * With all points zeroed, getActionMoveState returns MOVE_NONE and getActionDistance returns
	 * (0,0) until new samples arrive.
	 */
	public void initActionEvent(){

		mEventFirstX = 0.0f;
		mEventFirstY = 0.0f;
		mEventTempX = 0.0f;
		mEventTempY = 0.0f;
		mEventSecondX = 0.0f;
		mEventSecondY = 0.0f;
	}
	
	public void setActionEvent(float eventX,float eventY){
		setActionEvent(eventX,eventY,false);
	}
	
	/**
	 * With blnFirst, the touch-down point becomes both the origin for getActionDistance and the
	 * previous point. Later calls shift the last point into Temp before storing the new one, so
	 * Temp and Second hold the last two samples.
	 */
	public synchronized void setActionEvent(float eventX,float eventY,boolean blnFirst){
		
			if(blnFirst){
				mEventFirstX = eventX;
				mEventFirstY = eventY;
				
				mEventTempX = eventX;
				mEventTempY = eventY;
			}else{
				mEventTempX = mEventSecondX;
				mEventTempY = mEventSecondY;
			}
			
			mEventSecondX = eventX;
			mEventSecondY = eventY;
	}
	
	public synchronized void setChildEvent(float eventX,float eventY){
		mChildEventX = eventX;
		mChildEventY = eventY;
	}
	public float getChildEventX(){
		return mChildEventX;
	}
	public float getChildEventY(){
		return mChildEventY;
	}
	
	/**
	 * Classifies the last step: horizontal if |dx| > |dy|, otherwise vertical, so ties count as
	 * vertical. With any movement, one horizontal and one vertical direction bit are both set, and
	 * a zero dx counts as right-to-left and a zero dy as bottom-to-top. Example: dx = -30, dy = 10
	 * gives MOVE_HORIZONTAL | MOVE_RIGHT_TO_LEFT | MOVE_TOP_TO_BOTTOM.
	 */
	public int getActionMoveState(){
			int retValue = MOVE_NONE;
			
			Pair<Float,Float> distance = new Pair<Float,Float>(mEventSecondX - mEventTempX,mEventSecondY - mEventTempY);
			
			if( !(distance.first == 0 && distance.second == 0)){
				if(Math.abs(distance.first) > Math.abs(distance.second)){
					retValue |= MOVE_HORIZONTAL;
				}else{
					retValue |= MOVE_VERTICAL;
				}
				
				if(distance.first > 0){
					retValue |= MOVE_LEFT_TO_RIGHT;
				}else{
					retValue |= MOVE_RIGHT_TO_LEFT;
				}
				
				if(distance.second > 0){
					retValue |= MOVE_TOP_TO_BOTTOM;
				}else{
					retValue |= MOVE_BOTTOM_TO_TOP;
				}
			}
			
			return retValue;
	}
	
	/**
	 * Total displacement from the touch-down point to the latest sample, whereas
	 * getActionMoveState looks only at the last step.
	 */
	public Pair<Float,Float> getActionDistance(){
		
		Pair<Float,Float> distance = new Pair<Float,Float>(mEventSecondX - mEventFirstX,mEventSecondY - mEventFirstY);
		
		return distance;
	}
}
