/*
 * Shows one page of a book as a pager fragment, layering a background control, the page's item
 * controls and a final full-page control into a frame layout, then routing touch input through
 * them. onCreateView must run its steps in order: the display manager is built first, then screen
 * size and orientation are set on it, and only then are the object controls created, since each
 * control is handed that manager. Touches arrive through the nested listener, which runs the pinch
 * detector, pans or zooms the page, tries the gesture detector and then offers the event to child
 * controls from last-added to first. Zoom state lives in fragment fields read by both the scale
 * listener and the touch listener, and a double tap asks the action listener to toggle thumbnails
 * or toolbars and then slides any custom toolbars in or out.
 */
package kr.co.quaderen.activity;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.ctrl.FragmentDisplayManager;
import kr.co.quaderen.ctrl.MBookObjectControl;
import kr.co.quaderen.ctrl.SetImageManager;
import kr.co.quaderen.ctrl.TouchEventManager;
import kr.co.quaderen.ctrl.ViewPagerManager;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.data.MBookPageData;
import kr.co.quaderen.data.MBookPageItem;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.view.FragmentFrameLayout;
import kr.co.quaderen.view.ItemsView;

@SuppressLint("ValidFragment")
public class ViewerV2S01SlideFrag extends Fragment {

    /**
     * Stays -1 unless the three-argument constructor sets it; it picks the page data, the page
     * image and the tag reported to the touch-state listener.
     */
    private int     mPagePos = -1;
	private int     mScreenOrientation = 0;
	/**
	 * Set from outside and cleared only by resumeChildTouchEvent, so it reads true until the
	 * children have actually been resumed.
	 */
	private boolean mNeedsToResumeChildren  = false;
	private String  mStrBookId = null;

	// book data
	private MBookData                        mBookData = null;
	/**
	 * Null when the book has no data for this position; toolbar and double-tap logic check for
	 * that case.
	 */
	private MBookPageData                    mPageData = null;
	private MBookObjectControl               mBackgroundObjCont = null;
	
	// fragment frame layout
	private FragmentFrameLayout              mFragLayout = null;
	
	// scale gesture detector
	private ScaleGestureDetector             mScaleDetector = null;
	
	// gesture detector
	private GestureDetector                  mGestureDetector = null;

	// display manager
	private FragmentDisplayManager           mDisplayManager = null;

	// bitmap cache
	private Bitmap                           mDrawingCache = null;
	/**
	 * True only while makeDrawingCache is capturing a bitmap.
	 */
	private boolean                          mMakingCache = false;

	// ArrayList object
	private ArrayList<MBookObjectControl>    mAryObjectControl = null;
	/**
	 * Holds the frame layout first, then every object control in creation order. Dispatch walks it
	 * from the end, so a later entry is offered each event before an earlier one; moveToFront
	 * relies on this ordering.
	 */
	private ArrayList<ViewPagerManager.OnUpdateTouchEventListener>        mAryOnUpdateTouch = null;

    // MBActionListener
    private ViewerV2S01.MBookActionListener mMBActionListener = null;

	// listener
	private ViewerV2S01SlideFragListener mListener = null;
    private ViewPagerManager.OnUpdateTouchEventStateListener   mTESListener = null;

    private ViewPagerManager mViewPagerManager = null;

    /**
     * Filled with default boxes only after every object control exists, at the end of
     * loadingMBookObject.
     */
    public SetImageManager mSetImageManager = null;

	/**
	 * Fields stay null here, so this instance is usable only when created through the
	 * three-argument constructor.
	 */
	public ViewerV2S01SlideFrag() {
		
	}

	/**
	 * Stores the book ID, page index and pager manager and creates the lists and touch listener
	 * that onCreateView fills. The action and touch-state listeners are not set here and must be
	 * supplied by their setters before the fragment reaches its lifecycle callbacks.
	 */
	public ViewerV2S01SlideFrag(String strBookId, int nPage, ViewPagerManager viewPagerManager) {
        mPagePos = nPage;
        mStrBookId = strBookId;
        mViewPagerManager = viewPagerManager;
        mListener = new ViewerV2S01SlideFragListener();
        mAryObjectControl = new ArrayList<MBookObjectControl>();
        mAryOnUpdateTouch = new ArrayList<ViewPagerManager.OnUpdateTouchEventListener>();
        PrintLog.printViewer("D", "ViewerV2S01SlideFrag [book id=" + mStrBookId + "][page=" + mPagePos + "]");
        mSetImageManager = new SetImageManager();
    }
    public ViewerV2S01 parentActivity() {
        return (ViewerV2S01)mViewPagerManager.parentActivity();
    }
	/**
	 * Each object control gets the value held at the moment it is built, so calling this after
	 * onCreateView leaves existing controls with the old listener.
	 */
	public void setMBActionListener(ViewerV2S01.MBookActionListener listener) {
        mMBActionListener = listener;
    }
    /**
     * onPause, onResume and onDestroy call this listener without a null check, so it has to be set
     * before the fragment is shown.
     */
    public void setTouchEventStatusListener(ViewPagerManager.OnUpdateTouchEventStateListener listener) {
        mTESListener = listener;
    }
    public ViewPagerManager.OnUpdateTouchEventListener getTouchEventListener() {
        return mListener;
    }
	public void setNeedsToResumeChildren(boolean flag) {
		mNeedsToResumeChildren = flag;
	}
	public boolean needsToResumeChildren() {
		return mNeedsToResumeChildren;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The layout must contain a FragmentFrameLayout with ID fragLayout; every child control
		// view is added to it.
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.viewer_v2_s01_frag, container, false);
		mFragLayout = (FragmentFrameLayout)rootView.findViewById(R.id.fragLayout);
		// Enables the view's drawing cache so makeDrawingCache can obtain a bitmap from it.
		mFragLayout.setDrawingCacheEnabled(true);
        // Added before any object control, so the frame layout sits at index 0 and is offered
        // events last.
        mAryOnUpdateTouch.add(mFragLayout);
		// Must run before setScreenOrientation and loadingMBookObject, because both use the
		// display manager that this step creates.
		initFragment();
        // The host activity must be a ViewerV2S01, or this cast throws.
        int orientation = ((ViewerV2S01)getActivity()).getScreenOrientation();
		setScreenOrientation(orientation);
		loadingMBookObject();
        initToolbars();
        // Captures the shared viewer frame's pivot at creation time.
        viewpage_pivotx = Consts.VIEWERFRAME.getPivotX();
        viewpage_pivoty = Consts.VIEWERFRAME.getPivotY();

		return rootView;
	}
	
	public View getFragLayout() {
		return mFragLayout;
	}
	
	/**
	 * A bitmap is captured only when none is held. The old view cache is destroyed first so
	 * getDrawingCache rebuilds it from the current content instead of returning an earlier one.
	 */
	public void makeDrawingCache() {
		if (mDrawingCache == null) {
			mMakingCache = true;
			mFragLayout.destroyDrawingCache();
			Bitmap img = mFragLayout.getDrawingCache();
			mDrawingCache = img;
			
			mMakingCache = false;
		}
	}
	
	/**
	 * Dropping the reference makes the next makeDrawingCache capture a fresh bitmap.
	 */
	public void deleteDrawingCache() {
		if (mDrawingCache != null) {
			mDrawingCache = null;
		}
	}
	
	public Bitmap drawingCache() {
		return mDrawingCache;
	}
	
	public boolean makingCache() {
		return mMakingCache;
	}
	
	/**
	 * Reports the destroyed state for this page index before clearing the listeners, because the
	 * report needs mTESListener to still be set.
	 */
	@Override
	public void onDestroy() {	
		// listener
        mTESListener.onUpdateTouchEventState(mPagePos, TouchEventManager.enmTouchEventState.touch_event_state_distroy);
        mTESListener = null;
		mListener = null;
        mMBActionListener = null;
		
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		// Each control is released before the views are removed from the frame layout.
		releaseMBookObject();		
		
		if (mFragLayout != null) {
            mFragLayout.removeAllViews();
		}
		
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
        mTESListener.onUpdateTouchEventState(mPagePos, TouchEventManager.enmTouchEventState.touch_event_state_inactive);
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		// Reads from mBookData, so onCreateView must already have run when the fragment resumes.
		PrintLog.printViewer("D", "onResume [mStrBookId=" + mStrBookId + "][section=" + mBookData.getCurrentSectionPath(mPagePos) + "][mPagePos=" + mPagePos + "]");
        mTESListener.onUpdateTouchEventState(mPagePos, TouchEventManager.enmTouchEventState.touch_event_state_active);
		
		super.onResume();
	}
	
	/**
	 * Orientation is read from the current resources, not from newConfig. Scale resets to 1 and an
	 * invalidate action is queued, then the children are updated with a null event so they can
	 * re-lay themselves out.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		TouchEventManager eventManager = TouchEventManager.getInstance();

		setScreenOrientation(this.getResources().getConfiguration().orientation);
		
		eventManager.initActionEvent();
		eventManager.setScaleValue(1.0f);
        eventManager.addManagerAction(TouchEventManager.enmEventManagerAction.manager_action_invalidate);
        updateChildTouchEvent(null, eventManager);
		
		super.onConfigurationChanged(newConfig);
	}

    /**
     * Clears any pan offset and gives the display manager the screen size for the new orientation
     * at scale 1.0 with no offset; mDisplayManager must already exist.
     */
    public void setScreenOrientation(int screenOrientation) {
    	mScreenOrientation = screenOrientation;
    	
    	mDisplayManager.initMovePosition();
    	mDisplayManager.setScreenInfo(CommonUse.getScreenWidth(mScreenOrientation, getActivity()), CommonUse.getScreenHeight(mScreenOrientation, getActivity()), 1.0f, 0, 0, mScreenOrientation);
    }
    public int getScreenOrientation() {
    	return mScreenOrientation;
    }
	public ArrayList<MBookObjectControl> getAryObjectControl() {
		return mAryObjectControl;
	}
	/**
	 * IDs are compared as integers, so "007" matches a control whose ID is "7". An empty or null
	 * argument returns null at once, controls with no ID are skipped, and a non-numeric ID on
	 * either side throws NumberFormatException from parseInt. The first match in list order wins.
	 */
	public MBookObjectControl getMBookObjectControlByID(String strID) {
		if (strID == null || strID.length() == 0)
			return null;
		
		MBookObjectControl objRet = null;
		int icnt = mAryObjectControl.size();
		for (int i=0; i<icnt; ++i) {
			MBookObjectControl objControl = mAryObjectControl.get(i);
			
			String objID = objControl.getID();			
			if (objID == null || objID.length() <= 0)
				continue;

			Integer srcid, tarid;
			srcid = Integer.parseInt(strID);
			tarid = Integer.parseInt(objID);
			if (srcid.equals(tarid)) {
				objRet = objControl;
				break;
			}
		}		
		
		return objRet;	
	}
	/**
	 * Zero is treated as "no ID" and returns null. Otherwise this behaves like the String overload
	 * but parses only the control's ID.
	 */
	public MBookObjectControl getMBookObjectControlByID(int intID) {
		if (intID == 0)
			return null;
		
		MBookObjectControl objRet = null;
		int icnt = mAryObjectControl.size();
		for (int i=0; i<icnt; ++i) {
			MBookObjectControl objControl = mAryObjectControl.get(i);
			
			String objID = objControl.getID();			
			if (objID == null || objID.length() <= 0)
				continue;

			int idValue = Integer.parseInt(objID);
			if (idValue == intID) {
				objRet = objControl;
				break;
			}
		}		
		
		return objRet;
	}

	/**
	 * Acts only when obj is an MBookObjectControl already in the touch list. Moving it to the end
	 * makes dispatch offer it events first, and re-adding its view makes it the last child drawn.
	 * The loop breaks right after the removal, so the shifted list is not iterated further.
	 */
	public void moveToFront(ViewPagerManager.OnUpdateTouchEventListener obj) {

		int icnt = mAryOnUpdateTouch.size();
		for (int i=0; i<icnt; ++i) {
			ViewPagerManager.OnUpdateTouchEventListener listener = mAryOnUpdateTouch.get(i);
			
			if (!listener.getClass().equals(MBookObjectControl.class) || !listener.equals(obj))
				continue;
			
			// move listener object to last array
			mAryOnUpdateTouch.remove(obj);
			mAryOnUpdateTouch.add(obj);
			
			// change subviews order
			View objView = ((MBookObjectControl)obj).getView();
			if (objView != null) {
                mFragLayout.removeView(objView);
                mFragLayout.addView(objView);
			}
			break;
		}
	}
	/**
	 * Puts the control's view back just above the view of the nearest earlier control that has
	 * one, which keeps child views in the same order as the control list. For example, with
	 * controls [background (child 0), A (no view), B], reinserting B skips A, finds the background
	 * at child 0 and inserts at index 1. If no earlier control has a view, the view goes to index
	 * 0.
	 */
	public void reinsertViewOfObjectControl(MBookObjectControl objControl, ViewGroup.LayoutParams layoutParams) {
		int objIdx = mAryObjectControl.indexOf(objControl);
		if (objIdx < 0)
			return;
		
		View objView = objControl.getView();
		if (objView == null)
			return;
		
		MBookObjectControl aniObj;
		View aView;
		int viewIdx = 0;
		for (int i=objIdx-1; i>=0; --i) {
			aniObj = mAryObjectControl.get(i);
			aView = aniObj.getView();
			
			if (aView == null)
				continue;
			
			viewIdx = mFragLayout.indexOfChild(aView)+1;
			break;
		}
		
		mFragLayout.addView(objView, viewIdx, layoutParams);
	}
	private void initFragment() {
		
		// Looks up the book by ID in the shared book manager; the page size that follows sets the
		// display manager's book dimensions.
		mBookData = MBookManager.getInstance().getMBook(mStrBookId);
        mPageData = mBookData.getPageData(mPagePos);
		Pair<Integer, Integer> pageSize = mBookData.getMBookInfoData().getPageSize();
		
		mDisplayManager = new FragmentDisplayManager(mBookData);
		mDisplayManager.setBookWidth(pageSize.first);
		mDisplayManager.setBookHeight(pageSize.second);

		// Both detectors need the activity, so they are created here rather than in the
		// constructor.
		mScaleDetector = new ScaleGestureDetector(getActivity(), new ScaleListener(mDisplayManager));
		mGestureDetector = new GestureDetector(getActivity(), new GestureListener());
	}

    private void initToolbars() {

        if (mPageData == null)
            return;

        if (!mPageData.mUseCustomToolbar)
            return;

    }
	/**
	 * Controls are created in drawing order: background, then each page item, then the full-page
	 * layer from getScatch. Views are initialised in a second pass, only after every control is in
	 * the list.
	 */
	private void loadingMBookObject() {
		// The background control is kept so zooming can release its video and horizontal swipes
		// can hide its video controls.
		mBackgroundObjCont = addMBookObjectControl(getBackgroundMBookObject());

		if (mPageData != null) {
			PrintLog.printViewer("D", "loadingMBookObject [mPagePos=" + mPagePos + "][item size=" + mPageData.getMBookPageItemSize() + "]");
			
			for (int nCount = 0; nCount < mPageData.getMBookPageItemSize(); ++nCount ) {
				addMBookObjectControl(mPageData.getMBookPageItem(nCount));
			}
		}

		addMBookObjectControl(getScatch());

		int icnt = mAryObjectControl.size();
		for (int i=0; i<icnt; ++i) {
			MBookObjectControl obj_control = mAryObjectControl.get(i);
			obj_control.initObjectView();
		}

        mSetImageManager.initDefaultBoxes(this);
	}
	public MBookObjectControl backgroundObjectControl() {
		return mBackgroundObjCont;
	}
	/**
	 * Returns whatever bitmap the background control currently holds.
	 */
	public Bitmap backgroundImage() {
		return mBackgroundObjCont.mImageViewImage;
	}
    public String backgroundImagePath() {
        return mBookData.getPageImage(mPagePos, false);
    }
	/**
	 * Decodes the page image again instead of reusing the background control's bitmap.
	 * inSampleSize shrinks it by the division factor, so a factor of 2 decodes a 2000x1500 image
	 * as 1000x750. RGB_565 stores two bytes per pixel and has no alpha.
	 */
	public Bitmap newBackgroundImage() {
		String strImage = mBookData.getPageImage(mPagePos, false);
		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImage));
		
		BitmapFactory.Options bfo;
		Bitmap image;
		
		bfo = new BitmapFactory.Options();
        bfo.inSampleSize = division;
        bfo.inPreferredConfig=Bitmap.Config.RGB_565;
        bfo.inDither=false;
        image =BitmapFactory.decodeFile(strImage, bfo);
		return image;
	}
	/**
	 * Every control is built with the same display manager, frame layout and listeners, and is
	 * added to both lists, so it is drawn and offered touches. Appending puts it on top for
	 * dispatch.
	 */
	private MBookObjectControl addMBookObjectControl(MBookObject obj) {
		MBookObjectControl objControl = new MBookObjectControl(getActivity(), mDisplayManager, mFragLayout, obj, mBookData, mPagePos, mMBActionListener, mViewPagerManager, this);
		
		mAryObjectControl.add(objControl);
		mAryOnUpdateTouch.add(objControl);
		return objControl;
	}
	/**
	 * The copy gets a cloned page item and is appended to both lists, so it is offered events
	 * ahead of the original. If clone throws, the stack trace is printed and the control is built
	 * with a null item. Its ID is set to "-1" after construction.
	 */
	public MBookObjectControl copyMBookObjectControl(MBookObjectControl objControl) {
		MBookPageItem oldObj = objControl.getPageitem();
		MBookPageItem newObj = null;
		try {
			newObj = (MBookPageItem)oldObj.clone();
		}
		catch(CloneNotSupportedException e) {
			e.printStackTrace();
		}
		
		MBookObjectControl newObjControl = new MBookObjectControl(getActivity(), mDisplayManager, mFragLayout, newObj, mBookData, mPagePos, mMBActionListener, mViewPagerManager, this);
				
		mAryObjectControl.add(newObjControl);
		mAryOnUpdateTouch.add(newObjControl);
		
		newObjControl.setID("-1");		
		return newObjControl;
	}
	/**
	 * Removes the control from both lists before releasing it, so it gets no more events.
	 */
	public void removeMBookObjectControl(MBookObjectControl objControl) {		
		mAryObjectControl.remove(objControl);
		mAryOnUpdateTouch.remove(objControl);
		
		objControl.release();
	}
	private void releaseMBookObject() {
		for (MBookObjectControl objControl : mAryObjectControl) {
			objControl.release();
		}
	}
	
	/**
	 *	get background object
	 */
	private MBookObject getBackgroundMBookObject() {
		// The frame covers the whole page. A 768x1024 page gives "0,0,768,1024".
		Pair<Integer, Integer> pageSize = mBookData.getMBookInfoData().getPageSize();
		int numWidth = pageSize.first;
		int numHeight = pageSize.second;
		
		MBookPageItem item = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_background);
		item.setItem("Frame", "0,0," + String.valueOf(numWidth) + "," + String.valueOf(numHeight));
		item.setItem("Image", mBookData.getPageImage(mPagePos, false));
		
		return item;
	}

    /**
     * Has the same full-page frame and background type as the background item but no image. It is
     * added last, so it is drawn above the page items and is offered touches first.
     */
    private MBookObject getScatch() {
        Pair<Integer, Integer> pageSize = mBookData.getMBookInfoData().getPageSize();
        int numWidth = pageSize.first;
        int numHeight = pageSize.second;

        MBookPageItem item = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_background);
        item.setItem("Frame", "0,0," + String.valueOf(numWidth) + "," + String.valueOf(numHeight));

        return item;
    }

	/**
	 * The frame is a third of the page at one third in. A 900x1200 page gives "300,400,300,400".
	 */
	private MBookObject getTestObject() {
		Pair<Integer, Integer> pageSize = mBookData.getMBookInfoData().getPageSize();
	    MBookPageItem item = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_image);
	    item.setItem("Frame", (pageSize.first/3) + "," + (pageSize.second/3) + "," + (pageSize.first/3) + "," + (pageSize.second/3));
	    item.setItem("Image", mBookData.getPageImage(mPagePos, false));
	    return item;
	}
	/**
	 * For a 900x1200 page the offset is two thirds, giving "600,800,300,400".
	 */
	private MBookObject getTestObject2() {
		Pair<Integer, Integer> pageSize = mBookData.getMBookInfoData().getPageSize();
	    MBookPageItem item = MBookPageItem.newInstance(MBookPageItem.enmItemType.type_image);
	    item.setItem("Frame", (pageSize.first/3*2) + "," + (pageSize.second/3*2) + "," + (pageSize.first/3) + "," + (pageSize.second/3));
	    item.setItem("Image", mBookData.getPageImage(mPagePos, false));
		return item;
	}

	/**
	 * Zoom and pan state shared by the scale listener and the touch listener. endscale stays 1
	 * when the page is not zoomed, and any other value makes drags pan the zoomed frame instead of
	 * the page.
	 */
	float viewpage_pivotx = 0;
	float viewpage_pivoty = 0;
    float endFocusX = 0;
    float endFocusY = 0;
    float startFocusX = 0;
	float startFocusY = 0;
	private float endscale = 1f;
	boolean isscaling = false;
	float startTouchX = 0;
	float startTouchY = 0;
	/**
	 * Handles pinch zoom only when DataWarehouse.mUseZoom2 is set. It scales the shared viewer
	 * frame around the focus point saved at the start of the gesture.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		float endSpan;
		/**
		 * Span at the start of the current pinch; onScale divides by it.
		 */
		float startingSpan;;
		FragmentDisplayManager mDisplayManager = null;
		
		public ScaleListener(FragmentDisplayManager displayManager) {
			mDisplayManager = displayManager;
		}
		
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			// For books marked HarmonyPlus "YES", pinches fall through to the default handler and
			// nothing is scaled.
			if (mBookData.getMBookInfoData().getHarmonyPlus().equals("YES")) {
				return super.onScale(detector);
			}
			if (DataWarehouse.mUseZoom2) {

                float scale=0;


                // The pinch ratio is added on top of the previous zoom. With span 200 growing to
                // 300 from endscale 1, scale is 1.5 + 1 - 1 = 1.5. A later pinch from 200 to 260
                // gives 1.3 + 1.5 - 1 = 1.8.
                scale = detector.getCurrentSpan()/ startingSpan + endscale  - 1f;

                // At 1 or below, the frame is restored and zoom resets to 1. At 2 or above, the
                // gesture is ignored and endscale keeps its last value, so zoom stays below 2.
                if (scale <= 1 ) {



                    Consts.VIEWERFRAME.restore();

                    endscale = 1;
                    return true;
                }
                else if (scale >= 2)
                    return true;
                else {

                    // 확대시 배경 동영상 해제
                    mBackgroundObjCont.releaseVideo();

                    Consts.VIEWERFRAME.scale(scale, startFocusX  , startFocusY);
                    endscale = scale;
                }
            }
			return true;
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Marks the shared event manager as scaling, so the move handler skips panning, and
			// records the span and focus the whole pinch is measured from.
			if (DataWarehouse.mUseZoom2) {

                TouchEventManager eventManager = TouchEventManager.getInstance();
                eventManager.setScaleState(true);

                startingSpan = detector.getCurrentSpan();
                startFocusX = detector.getFocusX();
                startFocusY = detector.getFocusY();
                isscaling = true;
            }

			return super.onScaleBegin(detector);
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			if (DataWarehouse.mUseZoom2) {

                isscaling = false;

				// The end focus is offset by the final span divided by the current zoom.
				endFocusX = detector.getFocusX() + detector.getCurrentSpanX()/endscale;
				endFocusY = detector.getFocusY() + detector.getCurrentSpanY()/endscale;

                TouchEventManager eventManager = TouchEventManager.getInstance();
                eventManager.setScaleState(false);
            }
			super.onScaleEnd(detector);
		}
		
		/**
		 * Rescales the current horizontal offset by scale over last scale, then clamps it so
		 * neither page edge comes inside the screen. With offset 40, scale 2 and last scale 1, the
		 * offset becomes 80 before clamping.
		 */
		private void scaleFixHorizontal() {
			float moveHorizontalTemp = mDisplayManager.getMoveHorizontal() * mDisplayManager.getScale() / mDisplayManager.getLastScale();
			if (moveHorizontalTemp >= 0) {
				if (mDisplayManager.getMarginLeft() + moveHorizontalTemp >= 0) {
					mDisplayManager.setMoveHorizontal(-mDisplayManager.getMarginLeft(), true);
				}
				else {
					mDisplayManager.setMoveHorizontal(moveHorizontalTemp, true);
				}
			}
			else {
				int marginTemp = mDisplayManager.getDisplayWidth(mDisplayManager.getBookWidth()) - mDisplayManager.getScreenWidth() + mDisplayManager.getMarginLeft();
				if (marginTemp + moveHorizontalTemp <= 0) {
					mDisplayManager.setMoveHorizontal(-marginTemp, true);				
				}
				else {
					mDisplayManager.setMoveHorizontal(moveHorizontalTemp, true);
				}
			}
		}
		/**
		 * Does the same for vertical offset, using top margin and display height.
		 */
		private void scaleFixVertical() {
			float moveVerticalTemp = mDisplayManager.getMoveVertical() * mDisplayManager.getScale() / mDisplayManager.getLastScale();
			if (moveVerticalTemp >= 0) {
				if (mDisplayManager.getMarginTop() + moveVerticalTemp >= 0) {
					mDisplayManager.setMoveVertical(-mDisplayManager.getMarginTop(), true);
				}
				else {
					mDisplayManager.setMoveVertical(moveVerticalTemp, true);
				}
			}
			else {
				int marginTemp = mDisplayManager.getDisplayHeight(mDisplayManager.getBookHeight()) - mDisplayManager.getScreenHeight() + mDisplayManager.getMarginTop();
				if (marginTemp + moveVerticalTemp <= 0) {
					mDisplayManager.setMoveVertical(-marginTemp, true);				
				}
				else {
					mDisplayManager.setMoveVertical(moveVerticalTemp, true);
				}
			}
		}
	}

    private Matrix matrix;
	/**
	 * Double taps go to actionDoubleTap. Single taps only log the shared event manager's state,
	 * and every branch returns the default result.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			actionDoubleTap(e);
			return super.onDoubleTap(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			return super.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			TouchEventManager eventManager = TouchEventManager.getInstance();
			
			PrintLog.printViewer("D", "onSingleTapConfirmed [moved=" + eventManager.getHasMoved() + "][fling=" + eventManager.getFlingState() + "][click=" + eventManager.getClickState() + "][popup closed=" + eventManager.getPopupImageState() + "]");
			
			if ( eventManager.getHasMoved() ) {
				return super.onSingleTapConfirmed(e);
			} else if (eventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none) {
				return super.onSingleTapConfirmed(e);
			} else if (eventManager.getClickState() == TouchEventManager.enmClickState.click_state_clicked_on_control) {
				return super.onSingleTapConfirmed(e);
			} else if (eventManager.getPopupImageState() != TouchEventManager.enmPopupImageState.popup_state_none) {
				return super.onSingleTapConfirmed(e);
			} else if (mBookData.getMBookInfoData().getHarmonyPlus().equals("YES")) {
				return super.onSingleTapConfirmed(e);
			} else {
				return super.onSingleTapConfirmed(e);
			}			
		}
	}
	
	/**
	 * Registered with the pager manager as this page's touch handler; it also forwards pause,
	 * resume and status changes to every child listener.
	 */
	public class ViewerV2S01SlideFragListener implements ViewPagerManager.OnUpdateTouchEventListener {
		/**
		 * Distance already applied during the current drag. It is reset on ACTION_DOWN so each
		 * move applies only its increment.
		 */
		private float mPreviewMoveX = 0;
		private float mPreviewMoveY = 0;
		private float lEventDownX = 0;
		private float lEventDownY = 0;

		@Override
		public boolean updateTouchEvent(MotionEvent event, TouchEventManager eventManager) {
			boolean retValue;
			
			if (event!=null) {
				if (mScaleDetector == null)
					return true;
				
				// The scale detector sees every event first, so a pinch can begin even if later
				// steps consume the event.
				mScaleDetector.onTouchEvent(event);
				
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN: {

                        startTouchX = event.getX();
                        startTouchY = event.getY();

						// Each new touch clears the click and did-scale flags left by the previous
						// gesture.
						if (eventManager.getClickState() != TouchEventManager.enmClickState.click_state_none)
							eventManager.setClickState(TouchEventManager.enmClickState.click_state_none);
						if (eventManager.getDidScale()) {
							eventManager.setDidScale(false);
						}
						
						eventManager.setActionEvent(event.getX(), event.getY(), true);
						mPreviewMoveX = 0;
						mPreviewMoveY = 0;
						eventManager.setHasMoved(false);
						break;
                    }

					case MotionEvent.ACTION_MOVE: {

						lEventDownX = event.getX();
						lEventDownY = event.getY();

                        if ( DataWarehouse.mIsTablet && Math.abs(startTouchX - lEventDownX) > 10 && Math.abs(startTouchY - lEventDownY) < 30 ) {

                        }

                        // 가로 스와이프 시 배경 동영상 컨트롤 숨김
                        if ( Math.abs(startTouchX - lEventDownX) > 10 && Math.abs(startTouchY - lEventDownY) < 30 ) {
                            mBackgroundObjCont.hideVideoControl();
                        }

                        // While zoomed, a drag moves the zoomed frame instead of the page. The
                        // focus is shifted by the drag since ACTION_DOWN, and break skips the pan
                        // logic below.
                        if (endscale != 1 ) {

                            if (!isscaling) {
                                CommonUse.printLogD("########## viewpage_pivotx, viewpage_pivoty :" + viewpage_pivoty);

                                Consts.VIEWERFRAME.scale(endscale, startFocusX+(startTouchX - event.getX()), startFocusY + (startTouchY - event.getY()) );
                            }


                            break;
                        }
						
						// No panning while a pinch is in progress or right after one.
						if (eventManager.getScaleState() || eventManager.getDidScale())
							break;
						
						eventManager.setActionEvent(event.getX(), event.getY());
						if (eventManager.getMoveState() != TouchEventManager.enmMoveState.move_state_moved_on_control) {
							if ((eventManager.getActionMoveState() & TouchEventManager.MOVE_MASK_ORIENTATION) != 0) {
								Pair<Float, Float> distance = eventManager.getActionDistance();
								// Action distance adds up from ACTION_DOWN, so the previous total
								// is subtracted. Totals of 12 and then 20 apply moves of 12 and
								// then 8.
								float moveDistanceX = distance.first - mPreviewMoveX;
								float moveDistanceY = distance.second - mPreviewMoveY;
								
								moveLimitsHorizontal(moveDistanceX);
								moveLimitsVertical(moveDistanceY);
	
								mPreviewMoveX = distance.first;
								mPreviewMoveY = distance.second;
								
								// Only a positive offset above 50 counts as moved, and that makes
								// the single-tap handler ignore the tap.
								if (mDisplayManager.getMoveHorizontal() > 50 || mDisplayManager.getMoveVertical() > 50) {
									eventManager.setHasMoved(true);									
								}
							}
						}
						break;
                    }

					case MotionEvent.ACTION_UP: {
                        // Carries the drag into the saved focus so the next zoom or pan continues
                        // from where this one left the frame. A focus of 400 with a drag from 300
                        // to 250 becomes 450.
                        startFocusX += (startTouchX - event.getX());
                        startFocusY += (startTouchY - event.getY());

						eventManager.initActionEvent();
						break;
                    }
				}
				
				// While zoomed, every event is consumed here and never reaches the gesture
				// detector or the child controls.
				if (endscale != 1)
				    return true;

				retValue = mGestureDetector.onTouchEvent(event);
				if (retValue == true) {
		    		return retValue;
				}
		    	
				// Child controls are tried only if the gesture detector did not consume the event.
				if (updateChildTouchEvent(event, eventManager))
					return true;
				
				if (DataWarehouse.mPageState == Consts.enmPageState.page_state_scatch)
					return true;
				
				if (mBookData.getMBookInfoData().getHarmonyPlus().equals("YES"))
					return true;
				
				if (eventManager.getScaleState())
					return true;
				
				// An oriented drag not on a control returns false, leaving the event unconsumed.
				// Any other event that gets this far goes on to the queued manager actions.
				if ((eventManager.getActionMoveState() & TouchEventManager.MOVE_MASK_ORIENTATION) != 0) {
					if (eventManager.getMoveState() == TouchEventManager.enmMoveState.move_state_moved_on_control)
						return true;
					return false;
				}
			}
			
	    	// A null event skips all touch handling and reaches this step directly. The queued
	    	// actions are cleared afterwards so each one runs only once.
	    	retValue = eventManagerAction(eventManager);	
	    	eventManager.initManagerAction();
			return retValue;
		}
		/**
		 * Runs every queued manager action in order and always returns false. init_display hands
		 * over the current scale and then resets the scale value to 1 inside a scale-state window.
		 * invalidate updates the children with a null event.
		 */
		private boolean eventManagerAction(TouchEventManager eventManager) {
			boolean retValue = false;
			
			if (eventManager.isManagerAction()) {
				for (int nCount=0; nCount<eventManager.getManagerActionSize(); ++nCount) {
					switch (eventManager.getMangerAction(nCount)) {
						case	manager_action_init_display:
								eventManager.setScaleValue(mDisplayManager.getScale());
								
								eventManager.setScaleState(true);
								eventManager.setScaleValue(1.0f);
								eventManager.setScaleState(false);
								break;
						case	manager_action_invalidate:
								updateChildTouchEvent(null, eventManager);
								break;
					}
				}
			}
	    	
	    	return retValue;
		}	
	    /**
	     * Returns false when the move is blocked or clamped. No move happens while the left margin
	     * is 0 or more. With margin -100, getLeft(0) at 80 and a drag of +30, 80 + 30 - 100 = 10
	     * is 0 or more, so the offset is pinned to 100. Leftward drags are clamped the same way
	     * against display width minus screen width plus margin.
	     */
	    private boolean moveLimitsHorizontal(float distanceX) {
			boolean retValue = true;
			
			if (mDisplayManager.getMarginLeft() >= 0) {
				retValue = false;
			} else {
				if (distanceX >= 0) {
					if (distanceX >= 0 && mDisplayManager.getLeft(0) + distanceX + mDisplayManager.getMarginLeft() >= 0) {
						mDisplayManager.setMoveHorizontal(-mDisplayManager.getMarginLeft(), true);
						retValue = false;
					} else {
						mDisplayManager.setMoveHorizontal(distanceX);
					}
				} else {
					int posTemp = mDisplayManager.getDisplayWidth(mDisplayManager.getBookWidth()) - mDisplayManager.getScreenWidth() + mDisplayManager.getMarginLeft();
					if (distanceX <= 0 && mDisplayManager.getLeft(0) + distanceX + posTemp <= 0) {				
						mDisplayManager.setMoveHorizontal(-posTemp, true);
						retValue = false;
					} else {
						mDisplayManager.setMoveHorizontal(distanceX);
					}
				}
			}
			
			return retValue;
	    }
	    /**
	     * Mirrors the horizontal rule using top margin and height, except that it stops moving
	     * only when the top margin is strictly positive.
	     */
	    private boolean moveLimitsVertical(float distanceY) {
			boolean retValue = true;
			
			if (mDisplayManager.getMarginTop() > 0) {
				retValue = false;
			} else {
				if (distanceY >= 0) {
					if (mDisplayManager.getTop(0) + distanceY + mDisplayManager.getMarginTop() >= 0) {
						mDisplayManager.setMoveVertical(-mDisplayManager.getMarginTop(), true);
						retValue = false;
					} else {
						mDisplayManager.setMoveVertical(distanceY);
					}
				} else {
					int posTemp = mDisplayManager.getDisplayHeight(mDisplayManager.getBookHeight()) - mDisplayManager.getScreenHeight() + mDisplayManager.getMarginTop();
					if (mDisplayManager.getTop(0) + distanceY + posTemp <= 0) {				
						mDisplayManager.setMoveVertical(-posTemp, true);
						retValue = false;
					} else {
						mDisplayManager.setMoveVertical(distanceY);
					}
				}
			}
			
			return retValue;			
	    }
	    
	    @Override
	    public void onPauseEvent() {
	    	pauseChildTouchEvent();
	    }
        @Override
        public void onResumeEvent() {
        	resumeChildTouchEvent();
        }
		@Override
		public void statusDidChange() {
			didChangeChildStatus();
		}
	}
	/**
	 * When any child control reports opened, only the last-added opened control gets the event,
	 * and the method reports it handled whatever that control returns. Otherwise every listener,
	 * including the frame layout at index 0, is tried from last to first until one returns true.
	 */
	private boolean updateChildTouchEvent(MotionEvent event, TouchEventManager eventManager) {

		boolean result;
		int icnt = mAryOnUpdateTouch.size();

        Log.d("Event", "updateChildTouchEvent");

		for (int i=0; i<icnt; ++i) {
			int idx = icnt - i - 1;
			ViewPagerManager.OnUpdateTouchEventListener listener = mAryOnUpdateTouch.get(idx);
			if (!listener.getClass().equals(MBookObjectControl.class))
				continue;

            if (!((MBookObjectControl)listener).isOpened())
                continue;

			result = listener.updateTouchEvent(event, eventManager);
			if (result) {
                Log.d("Event", "updateChildTouchEvent-" + ((MBookObjectControl)listener).getObjectType());
            }
			return true;
		}
		
		// The result is logged by casting the listener to MBookObjectControl.
		for (int i=0; i<icnt; ++i) {
			int idx = icnt - i - 1;
			ViewPagerManager.OnUpdateTouchEventListener listener = mAryOnUpdateTouch.get(idx);
			result = listener.updateTouchEvent(event, eventManager);
			if (result) {
                Log.d("Event", "updateChildTouchEvent-" + ((MBookObjectControl)listener).getObjectType());
                return true;
            }
		}
			
		return false;
	}
	private void pauseChildTouchEvent() {
		for (ViewPagerManager.OnUpdateTouchEventListener listener : mAryOnUpdateTouch) {
			listener.onPauseEvent();
		}
	}
	/**
	 * Resumes listeners in list order, then clears the flag that needsToResumeChildren reports.
	 */
	public void resumeChildTouchEvent() {
		int icnt = mAryOnUpdateTouch.size();
		ViewPagerManager.OnUpdateTouchEventListener listener;
		for (int i = 0; i < icnt; i++) {
            listener = mAryOnUpdateTouch.get(i);
            listener.onResumeEvent();
		}
		
		mNeedsToResumeChildren = false;
	}
	private void didChangeChildStatus() {
		int icnt = mAryOnUpdateTouch.size();
		ViewPagerManager.OnUpdateTouchEventListener listener;
		for (int i=0; i<icnt; ++i) {
			listener = mAryOnUpdateTouch.get(i);
			listener.statusDidChange();
		}
	}


    /**
     * Slides the left toolbar control named by mLeftToolbarGID. When tool_mode is true, the
     * toolbar starts one width off-screen and moves right by that width. With width 120 it starts
     * at -120 and ends at margin 0. Otherwise it starts at 0, moves left by its width and is
     * hidden when the animation ends. Returns null when no control has that ID.
     */
    private TranslateAnimation actionLeftToolbar(boolean tool_mode) {

		ViewGroup.MarginLayoutParams layoutParam;
		ItemsView toolbarView;
		MBookObjectControl toolbarObj;
        TranslateAnimation ani = null;

		toolbarObj = getMBookObjectControlByID(mPageData.mLeftToolbarGID);
		if (toolbarObj == null)
			return ani;
		toolbarView = toolbarObj.getItemsView();
		layoutParam = (ViewGroup.MarginLayoutParams)toolbarView.getLayoutParams();

        if (tool_mode) {
            // The margin is set before the animation starts, and the on-listener writes the final
            // margins when the animation ends.
            layoutParam.leftMargin = -layoutParam.width;
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, layoutParam.width, 0, 0);
            toolbarView.setVisibility(View.VISIBLE);
            ToolbarOnAniListener aniOnListener = new ToolbarOnAniListener(toolbarView, 0, layoutParam.topMargin);
            ani.setAnimationListener(aniOnListener);
        }
        else {
            layoutParam.leftMargin = 0;
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, (-layoutParam.width), 0, 0);
            ToolbarOffAniListener aniOffListener = new ToolbarOffAniListener(toolbarView);
            ani.setAnimationListener(aniOffListener);
        }

        ani.setDuration(200);
        toolbarView.startAnimation(ani);

        return ani;
    }
    /**
     * Slides in from the right edge of the frame. On a 1080-wide frame with a 200-wide toolbar it
     * starts at 1080 and comes to rest at 880. Turning it off starts it at 880 and moves it right
     * by its width.
     */
    private TranslateAnimation actionRightToolbar(boolean tool_mode) {

        ViewGroup.MarginLayoutParams layoutParam;
        ItemsView toolbarView;
        MBookObjectControl toolbarObj;
        TranslateAnimation ani = null;

        toolbarObj = getMBookObjectControlByID(mPageData.mRightToolbarGID);
        if (toolbarObj == null)
            return ani;
        toolbarView = toolbarObj.getItemsView();
        layoutParam = (ViewGroup.MarginLayoutParams)toolbarView.getLayoutParams();

        if (tool_mode) {
            layoutParam.leftMargin = mFragLayout.getWidth();
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, (-layoutParam.width), 0, 0);
            toolbarView.setVisibility(View.VISIBLE);
            ToolbarOnAniListener aniOnListener = new ToolbarOnAniListener(toolbarView, mFragLayout.getWidth() - layoutParam.width, layoutParam.topMargin);
            ani.setAnimationListener(aniOnListener);
        }
        else {
            layoutParam.leftMargin = mFragLayout.getWidth() - layoutParam.width;
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, layoutParam.width, 0, 0);

            ToolbarOffAniListener aniOffListener = new ToolbarOffAniListener(toolbarView);
            ani.setAnimationListener(aniOffListener);
        }

        ani.setDuration(200);
        toolbarView.startAnimation(ani);

        return ani;

    }
    /**
     * Slides in from above by the toolbar's height and rests at top margin 0, keeping its left
     * margin.
     */
    private TranslateAnimation actionTopToolbar(boolean tool_mode) {

        ViewGroup.MarginLayoutParams layoutParam;
        ItemsView toolbarView;
        MBookObjectControl toolbarObj;
        TranslateAnimation ani = null;

        toolbarObj = getMBookObjectControlByID(mPageData.mTopToolbarGID);
        if (toolbarObj == null)
            return ani;
        toolbarView = toolbarObj.getItemsView();
        layoutParam = (ViewGroup.MarginLayoutParams)toolbarView.getLayoutParams();

        if (tool_mode) {
            layoutParam.topMargin = -layoutParam.height;
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, 0, 0, layoutParam.height);
            toolbarView.setVisibility(View.VISIBLE);
            ToolbarOnAniListener aniOnListener = new ToolbarOnAniListener(toolbarView, layoutParam.leftMargin, 0);
            ani.setAnimationListener(aniOnListener);
        }
        else {
            layoutParam.topMargin = 0;
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, 0, 0, -layoutParam.height);
            ToolbarOffAniListener aniOffListener = new ToolbarOffAniListener(toolbarView);
            ani.setAnimationListener(aniOffListener);
        }

        ani.setDuration(200);
        toolbarView.startAnimation(ani);

        return ani;

    }
    /**
     * Slides up from the bottom edge and rests at frame height minus toolbar height. On a
     * 1920-high frame with a 150-high toolbar that is 1770.
     */
    private TranslateAnimation actionBottomToolbar(boolean tool_mode) {
        ViewGroup.MarginLayoutParams layoutParam;
        ItemsView toolbarView;
        MBookObjectControl toolbarObj;
        TranslateAnimation ani = null;

        toolbarObj = getMBookObjectControlByID(mPageData.mBottomToolbarGID);
        if (toolbarObj == null)
            return ani;
        toolbarView = toolbarObj.getItemsView();
        layoutParam = (ViewGroup.MarginLayoutParams)toolbarView.getLayoutParams();

        if (tool_mode) {
            layoutParam.topMargin = mFragLayout.getHeight();
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, 0, 0, -layoutParam.height);
            toolbarView.setVisibility(View.VISIBLE);
            ToolbarOnAniListener aniOnListener = new ToolbarOnAniListener(toolbarView, layoutParam.leftMargin, mFragLayout.getHeight() - layoutParam.height);
            ani.setAnimationListener(aniOnListener);
        }
        else {
            layoutParam.topMargin = mFragLayout.getHeight() - layoutParam.height;
            toolbarView.setLayoutParams(layoutParam);
            ani = new TranslateAnimation(0, 0, 0, layoutParam.height);
            ToolbarOffAniListener aniOffListener = new ToolbarOffAniListener(toolbarView);
            ani.setAnimationListener(aniOffListener);

        }

        ani.setDuration(200);
        toolbarView.startAnimation(ani);
        return ani;
    }


    /**
     * At animation end, starts a zero-distance animation on the toolbar and then writes the
     * resting left and top margins.
     */
    private class ToolbarOnAniListener implements Animation.AnimationListener {
        private ItemsView mToolbarView;
        private int mLeft, mTop;

        public ToolbarOnAniListener(ItemsView toolbarView, int left, int top) {
            mToolbarView = toolbarView;
            mLeft = left;
            mTop = top;
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            Animation animation1 = new TranslateAnimation(0, 0, 0, 0);
            animation1.setDuration(1);
            mToolbarView.startAnimation(animation1);

            ViewGroup.MarginLayoutParams layoutParam;
            layoutParam = (ViewGroup.MarginLayoutParams)mToolbarView.getLayoutParams();
            layoutParam.leftMargin = mLeft;
            layoutParam.topMargin = mTop;
            mToolbarView.setLayoutParams(layoutParam);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    }

    /**
     * Hides the toolbar once its slide-out finishes. The view keeps its layout, so a later
     * slide-in only needs new margins.
     */
    private class ToolbarOffAniListener implements Animation.AnimationListener {
        private ItemsView mToolbarView;

        public ToolbarOffAniListener(ItemsView toolbarView) {
            mToolbarView = toolbarView;
        }

        @Override
        public void onAnimationStart(Animation animation) {}

        @Override
        public void onAnimationEnd(Animation animation) {
            mToolbarView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {}
    }

    /**
     * Reads tool mode from the parent activity and, for pages using a custom toolbar, runs each
     * toolbar action whose ID is positive. Each animation is started inside its own action method.
     */
    private void customToolbarAction() {
        boolean tool_mode = parentActivity().getToolMode();


        if   (mPageData != null) {
            if ( mPageData.mUseCustomToolbar) {

                int i = 0;
                AnimationSet aniset = null;

                if (mPageData.mLeftToolbarGID > 0) {
                    TranslateAnimation transAni;
                    transAni = actionLeftToolbar(tool_mode);
                    if (transAni != null && i != 0) {
                        aniset.addAnimation(transAni);
                    }
                }
                if (mPageData.mRightToolbarGID > 0) {
                    TranslateAnimation transAni;
                    transAni = actionRightToolbar(tool_mode);
                    if (transAni != null && i != 0) {
                        aniset.addAnimation(transAni);
                    }
                }
                if (mPageData.mTopToolbarGID > 0) {
                    TranslateAnimation transAni;
                    transAni = actionTopToolbar(tool_mode);
                    if (transAni != null && i != 0) {
                        aniset.addAnimation(transAni);
                    }
                }
                if (mPageData.mBottomToolbarGID > 0) {
                    TranslateAnimation transAni;
                    transAni = actionBottomToolbar(tool_mode);
                    if (transAni != null && i != 0) {
                        aniset.addAnimation(transAni);
                    }
                }

                if (i != 0) {
                    if (aniset.getAnimations().size() > 0) {
                        aniset.start();
                    }
                }
            }
        }
    }
    /**
     * Custom-toolbar pages without a default thumbnail toggle the toolbar. Every other case,
     * including missing page data, toggles the thumbnail. Custom toolbars are animated afterwards
     * even when no action listener is set.
     */
    public void actionDoubleTap(MotionEvent e){
        if(mMBActionListener!=null){
            if ( mPageData != null ) {
                if (mPageData.mUseCustomToolbar) {

                    if (mPageData.mUseDefaultThumbnail) {
                        mMBActionListener.onMBAction(Consts.enmMBActionType.thumbnail, 0, Consts.enmThumbnailAction.thumbnail_onoff);
                    }
                    else {
                        mMBActionListener.onMBAction(Consts.enmMBActionType.thumbnail, 0, Consts.enmThumbnailAction.toolbar_onoff);

                    }

                }
                else {
                    mMBActionListener.onMBAction(Consts.enmMBActionType.thumbnail, 0, Consts.enmThumbnailAction.thumbnail_onoff);
                }
            } else {
                mMBActionListener.onMBAction(Consts.enmMBActionType.thumbnail, 0, Consts.enmThumbnailAction.thumbnail_onoff);
            }

        }
        customToolbarAction();

    }	
}
