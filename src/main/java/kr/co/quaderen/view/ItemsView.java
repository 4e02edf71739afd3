/*
 * Builds and hosts the object controls of one book page item: a background control first, then one
 * for each child item, all created before any of their views are built. The same controls sit in
 * two lists in the same order; touch updates go through them from the last added to the first
 * until one claims the event, while single taps go from the first. Pause, resume and status
 * changes go to every control, and open and close pair visibility with resume and pause.
 */
package kr.co.quaderen.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.ctrl.FragmentDisplayManager;
import kr.co.quaderen.ctrl.MBookObjectControl;
import kr.co.quaderen.ctrl.TouchEventManager;
import kr.co.quaderen.ctrl.ViewPagerManager;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.data.MBookPageItem;

@SuppressLint("ViewConstructor")
public class ItemsView extends FrameLayout {

	private Activity					mActivity					= null;
	private MBookPageItem				mParentPageItem				= null;
	private FragmentDisplayManager		mDisplayManager				= null;
	private MBookObjectControl			mParentObjectControl		= null;
	private int							mPagePos					= -1;
	private MBookData					mBookData					= null;
	private ViewerV2S01.MBookActionListener 	mMBActionListener	= null;
	private boolean						mIsModal					= false;
	private Rect						mRectFrame					= null;
	private ViewerV2S01SlideFrag		mParentSlideFrag			= null;
	
	private ViewPagerManager 								mViewPagerManager;  
	/**
	 * Both lists get each control in the same order, so an index in one refers to the same control
	 * in the other.
	 */
	private ArrayList<MBookObjectControl> 					mAryObjectControl 	= null;
	private ArrayList<ViewPagerManager.OnUpdateTouchEventListener>	mAryOnUpdateTouch 	= null;
	
	public static ArrayList<String> 		arrSelectedBox = null;

	public ItemsView(Activity activity, FragmentDisplayManager displayManager, MBookObjectControl objctControl, MBookData bookData, int pagePos, ViewerV2S01.MBookActionListener MBActionListener, ViewPagerManager viewPagerManager, ViewerV2S01SlideFrag parentSlideFrag) {
		super(activity);

		mPagePos = pagePos;
		mActivity = activity;
		mParentObjectControl = objctControl;
		mParentPageItem = objctControl.getPageitem();
		mBookData = bookData;
		mDisplayManager = displayManager;
		mMBActionListener = MBActionListener;
		mViewPagerManager = viewPagerManager;
		mParentSlideFrag = parentSlideFrag;
		
		mAryObjectControl = new ArrayList<MBookObjectControl>();
		mAryOnUpdateTouch = new ArrayList<ViewPagerManager.OnUpdateTouchEventListener>();

		// The parent item's Frame must be a comma-separated left,top,right,bottom string; it sizes
		// the background object.
		mRectFrame = getFrametoRect((String)CommonUse.getObjectValue(mParentPageItem, "Frame"));

	}

	public void setModal (boolean flag) { mIsModal = flag; }
	public boolean isModal () { return mIsModal; }
	
	public MBookObjectControl parentObjectControl() {
		return mParentObjectControl;
	}

	public void loadingMBookObject() {
		// 배경 이미지를 추가한다.
		addMBookObjectControl(getBackgroundMBookObject());
		
		// paretnPageItem에서 장붙인 모든 아이템을 추출해서 추가 로딩한다.
		if (mParentPageItem != null) {
			for (int nCount=0; nCount<mParentPageItem.getMBookPageItemSize(); nCount++) 
				addMBookObjectControl(mParentPageItem.getMBookPageItem(nCount));
		}
		
		// 다 추가했다면 이제 뷰를 추가하자.
		int icnt = mAryObjectControl.size();
		// Views are built only after every control exists, in list order, so the background's view
		// is made first.
		for (int i = 0; i < icnt; i++) {
			MBookObjectControl obj_control = mAryObjectControl.get(i);
			obj_control.initObjectView();
		}

	}	
	private void addMBookObjectControl(MBookObject obj) {
		MBookObjectControl objControl = new MBookObjectControl(mActivity, mDisplayManager, this, obj, mBookData, mPagePos, mMBActionListener, mViewPagerManager, mParentSlideFrag);
		mAryObjectControl.add(objControl);
		mAryOnUpdateTouch.add(objControl);
	}

	private MBookObject getBackgroundMBookObject() {
    	MBookPageItem item = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_background);
    	// The background spans from the origin to the frame's right and bottom edges; a frame of
    	// 10,20,300,400 gives 0,0,300,400.
    	item.setItem("Frame", "0,0," + mRectFrame.right + "," + mRectFrame.bottom);
    	item.setItem("Image", getBackgroundImagePath());

		return item;
	}
	private Rect getFrametoRect(String strFrame) {
		Rect rect = new Rect();

		// Parts are trimmed before parsing, so "10, 20, 300, 400" works; a non-numeric part makes
		// the whole rect 0,0,0,0.
		String[] lstStringFrame = strFrame.split(",");	
        try {
    		rect.left =  Integer.parseInt(lstStringFrame[0].trim());
    		rect.top =  Integer.parseInt(lstStringFrame[1].trim());
        	rect.right = Integer.parseInt(lstStringFrame[2].trim());
    		rect.bottom = Integer.parseInt(lstStringFrame[3].trim());
        } catch (NumberFormatException e) { 
        	PrintLog.print(e);
        	rect = new Rect();
        }

		return rect;
	}	
	public String getBackgroundImagePath() {
		String sectionPath = mBookData.getSectionPathAtPageIdx(mPagePos); 
		String imageFileName = (String) mParentPageItem.getItem("Image");
		return sectionPath + "/" + imageFileName;
	}

	
	public void reinsertViewOfObjectControl(MBookObjectControl objControl, ViewGroup.LayoutParams layoutParam) {	
		// Does nothing if the control isn't in this view's list or has no view yet.
		int objIdx = mAryObjectControl.indexOf(objControl);
		if (objIdx < 0) return;
			
		View objView = objControl.getView();
		if (objView == null) return;
		
		int viewIdx = 0;
		// Places the view just above the nearest earlier control that has a view, so child order
		// follows list order; with background, A and B where A's view is at child index 1, B goes
		// to index 2, and with no earlier view it goes to 0.
		for (int k=objIdx-1; k>=0; k--) {
			MBookObjectControl anObj = mAryObjectControl.get(k);
			View aView = anObj.getView();
			if (aView != null) {viewIdx = indexOfChild(aView)+1; break;}
		}
		// addView fails if the view still has a parent, so it must be detached before this call.
		addView(objView, viewIdx, layoutParam);
	}

	public boolean updateChildTouchEvent(MotionEvent event, TouchEventManager eventManager) {
		boolean retValue = false;
		int icnt = mAryOnUpdateTouch.size();
		for (int i = 0; i < icnt; i++) {								
			// Walks from the last added control back to the background and stops at the first that
			// returns true; with 3 controls the order is 2, 1, 0.
			int idx = icnt - i - 1;
			ViewPagerManager.OnUpdateTouchEventListener listener = mAryOnUpdateTouch.get(idx);
			boolean result = listener.updateTouchEvent(event, eventManager);
			if (result) {
				retValue = result;
				break;
			}
		}

		return retValue;
	}

	public boolean singleTapConfirmed(MotionEvent event) {
		boolean retValue = false;
		int icnt = mAryObjectControl.size();
		// Unlike touch updates, taps are offered from the background forward, stopping at the
		// first control that handles them.
		for (int i = 0; i < icnt; i++) {								
			MBookObjectControl mbookobj = mAryObjectControl.get(i);
			boolean result = mbookobj.singleTapConfirmed(event);
			if (result) {
				retValue = result;
				break;
			}
		}

		return retValue;
	}


	public void pauseChildTouchEvent () {
		for (ViewPagerManager.OnUpdateTouchEventListener listener : mAryOnUpdateTouch) 
			listener.onPauseEvent();
	}

	public void resumeChildTouchEvent () {
		for (ViewPagerManager.OnUpdateTouchEventListener listener : mAryOnUpdateTouch) 
			listener.onResumeEvent();
	}

	public void didChangeChildStatus () {
		for (ViewPagerManager.OnUpdateTouchEventListener listener : mAryOnUpdateTouch) 
			listener.statusDidChange();
	}

	public void open(){
		setVisibility(View.VISIBLE);
		resumeChildTouchEvent();
	}
	public void close(){
		setVisibility(View.INVISIBLE);
		pauseChildTouchEvent();
	}

	public String getParentId() { return (String) mParentPageItem.getItem("ID"); }
}
