/*
 * Drives the book reader's page pager: it sets up either the curl pager or the standard ViewPager
 * with a fragment adapter, sizes and centres it on the screen, and keeps the selected page and its
 * two neighbours loaded. Pager callbacks flow into pageDidSelect. That method trims the
 * loaded-page map, notifies the thumbnail and toolbar handlers, re-enables paging and rescales the
 * loaded pages. Navigation, paging toggles and touch-intercept requests arrive as messages on the
 * static mHandler. Pinch zoom scales the standard pager. A reflected scroller lets the swipe
 * animation duration be scaled or removed. Several static fields (page and screen sizes, scale
 * ratio, margins, handler, detectors) are replaced by each new controller and read from outside
 * it.
 */
package com.quaderen.viewer25;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.quaderen.viewer25.Items.SDItem;
import com.quaderen.viewer25.Items.SDPage;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;

public class SDBookReaderViewCont {
	public static final int ACCESS_FROM_DEFAULT = 0;
	public static final int ACCESS_FROM_GOTOPAGE = 1;
	public static final int ACCESS_FROM_SIMPLEACTION = 2;
	
    public FragmentActivity mActivity;
    public SDMBook mBook;
    public HashMap<Integer, SDPage> mLoadedPages;
    /**
     * Only initViewPagerScroll assigns this, so it stays null when the curl pager is used.
     */
    public SDPageScroller mScroller = null;

    /**
     * Pinch zoom factor of the standard pager. onScale clamps it to 1.0–2.0, and arrangeViewPager
     * resets it to 1.
     */
    public float mViewpagerScaleFactor = 1.0f;
    /**
     * Stays -1 until arrangeViewPager first runs.
     */
    public int lastOrientation = -1;

    /**
     * Width ratio of the screen-fitted page to the page size. It is applied to every loaded page's
     * base view in arrangeLoadedPages and to rescaled neighbours in pageDidSelect.
     */
    public static float mPageScaleRatio = 1.0f;
    
    public SDViewPagerAdapter mPagerAdapter;
    public SDOnPageChangeListener mOnPageChangeListener;
    public SDViewPager25 mViewPager;  
    
    public SDCurlViewPager mViewPager_curl;  

    public SDPage mCurrentPage;
    
    /**
     * Set and cleared only by the ENABLE_SMOOTHSCROLL and DISABLE_SMOOTHSCROLL messages.
     */
    public static boolean canSmoothCrolling = true;

    /**
     * These are the msg.what codes handled by MainActivityMessageHandler.
     */
    public final static int goto_page = 1;
    public final static int disable_viewpager = 2;
    public final static int enable_viewpager = 3;
    public final static int disable_disallowInterceptTouchEvent = 4;
    public final static int enable_disallowInterceptTouchEvent = 5;
    public final static int ENABLE_SMOOTHSCROLL = 6;
    public final static int DISABLE_SMOOTHSCROLL = 7;
    
    /**
     * The current page's size fitted to the screen, recomputed on every arrangeLoadedPages call.
     */
    SDSize fittingsize;
	
    public static MainActivityMessageHandler mHandler;
    
    public static SDSize pagesize;
	public static SDSize screensize;
	
	/**
	 * Total horizontal and vertical margin around the pager, written by getViewpagerLayoutParams.
	 */
	public static int correctedMarginWidth;
	public static int correctedMarginHeight;
	
	private float focusX, focusY;
	
	public static ScaleGestureDetector mScaleDetector;
    
	public SDBookReaderViewCont(SDMBook book, SDBookViewerActivity activity){
		mBook = book;
		mActivity = activity;
		mLoadedPages = new HashMap<Integer, SDPage>();
		mPagerAdapter = new SDViewPagerAdapter(mActivity.getSupportFragmentManager());
		mOnPageChangeListener = new SDOnPageChangeListener();
		// Starting true lets setViewpaerDisable act before any setDisallowInterceptTouchEvent
		// call.
		mIsViewPagerDisallowed = true;
        
        if (mBook.mbUsePageCurl) { 
            // The curl pager selects page 0 right here, and that lays the page out to the screen.
            CommonUse.setPortraitLength(mActivity);
            screensize = SDSize.getScreenSize(activity.getScreenOrientation());
            mViewPager_curl = activity.mViewPager_curl;
            mViewPager_curl.setMBookData(mBook); 
            mViewPager_curl.setAdapter(mPagerAdapter);
            mViewPager_curl.setOnPageChangeListener(mOnPageChangeListener); 
            mViewPager_curl.setCurrentItem(0);
        } else { 
        	mViewPager = activity.mViewPager;
        	// The standard pager gets its replacement scroller before the adapter and listener are
        	// attached.
        	initViewPagerScroll(mViewPager);
        	mViewPager.setAdapter(mPagerAdapter);
        	mViewPager.setOnPageChangeListener(mOnPageChangeListener);
        }
        
		// Page 0 becomes current, and its mCorrectedScaleFactor drives every size calculation, so
		// the book needs at least one page or get(0) throws.
		mCurrentPage = mBook.mPageList.get(0);
		pagesize = mBook.mszPageSize.getMultipliedSize(mCurrentPage.mCorrectedScaleFactor);

		// Handler() binds to the Looper of the thread running this constructor, so messages sent
		// to it run on that thread.
		mHandler = new MainActivityMessageHandler();

        // 제스쳐 설정
        mGestureDetector = new GestureDetector(mActivity, new GestureListener());
        // Both detectors are static and are replaced each time a controller is built.
        mScaleDetector = new ScaleGestureDetector(activity, new ScaleListener());
    }
    
	//현재 페이지 반환
	public SDPage getCurrentPage() {
		return mCurrentPage;
	}

    // 뷰페이저의 LayoutParams를 구한다.
    private ViewGroup.LayoutParams getViewpagerLayoutParams(ViewGroup targetViewpager, SDSize targetSize) {
        // compareSize is the current page fitted into targetSize. Whatever space is left over on
        // each axis becomes margin, and an axis where the fitted page is larger gets no margin.
        SDSize compareSize = targetSize.fitting_size_for_normalPage(mBook.mszPageSize.getMultipliedSize(mCurrentPage.mCorrectedScaleFactor));
        int left, top, right, bottom;
        left = top = right = bottom = 0;

        if( targetSize.mWidth >= compareSize.mWidth ) {
            int value = (int) targetSize.mWidth - (int)compareSize.mWidth;
            // The leftover is split in half, and the odd pixel goes to the right or bottom. With a
            // 1080 target and a 1075 fitted width, value is 5, so left is 2 and right is 3.
            left = value / 2;
            right = left;
            if( value % 2 == 1 ) {
                //값이 홀수
                right++;
            }
        }
        if( targetSize.mHeight >= compareSize.mHeight ) {
            int value = (int) targetSize.mHeight - (int)compareSize.mHeight;
            top = value / 2;
            bottom = top;
            if( value % 2 == 1 ) {
                //값이 홀수
                bottom++;
            }
        }
        correctedMarginWidth = left + right;
        correctedMarginHeight = top + bottom;

        //배율을 위해서 페이지 사이즈를 보정하고, margin을 구한다.
        ViewGroup.LayoutParams layoutParam = targetViewpager.getLayoutParams();
        ((ViewGroup.MarginLayoutParams)layoutParam).setMargins(left, top, right, bottom);

        return layoutParam;
    }

	/**
	 * Recomputes the screen size for the orientation, re-centres the pager with margins, undoes
	 * any pinch zoom, then rescales the loaded pages.
	 */
	public void arrangeViewPager(int orientation){
	    lastOrientation = orientation;
        // 현재 표시되어진 페이지의 화면 크기를 구한다.
		CommonUse.setPortraitLength(mActivity);
		screensize = SDSize.getScreenSize(orientation);

        ViewGroup targetViewpager;
        if( mBook.mbUsePageCurl ) {
            targetViewpager = mViewPager_curl;
        } else {
            targetViewpager = mViewPager;
        }

        targetViewpager.setLayoutParams(getViewpagerLayoutParams(targetViewpager, screensize));

        // 스케일 변경점 위치를 원래 위치로 초기화한다.
        targetViewpager.setPivotX(screensize.mWidth / 2f);
        targetViewpager.setPivotY(screensize.mHeight / 2f);

        targetViewpager.setScaleX(1.0f);
        targetViewpager.setScaleY(1.0f);
        mViewpagerScaleFactor = 1.0f;

		arrangeLoadedPages();
	}
	
	private void arrangeLoadedPages(){
        // Reads mCurrentPage before the null checks below, so a null current page throws here.
        pagesize = mBook.mszPageSize.getMultipliedSize(mCurrentPage.mCorrectedScaleFactor);
        fittingsize = screensize.fitting_size_for_normalPage(pagesize);
		
		// && binds tighter than ||, so page scaling turns on when the current page is a
		// smooth-scroll page, or when the fitted page overflows the screen in either dimension.
		if(mCurrentPage != null && mCurrentPage.isSmoothScroll || screensize.mWidth < fittingsize.mWidth || screensize.mHeight < fittingsize.mHeight){
			((SDBookViewerActivity) mActivity).setPageScale(true);
		}else{
			((SDBookViewerActivity) mActivity).setPageScale(false);
		}
		
		// Only widths set the ratio; for example, a 768-wide page fitted to 1080 gives 1.40625.
		// Every loaded page gets this same ratio.
		mPageScaleRatio = fittingsize.mWidth / pagesize.mWidth;
		Collection<SDPage> page_list = mLoadedPages.values();
		// The values are copied to an array first, so the loop does not walk the live map view.
		SDPage [] page_arr = page_list.toArray(new SDPage[page_list.size()]);
		int icnt = page_list.size();
		for(int i = 0; i < icnt; i ++){
			SDPage page = page_arr[i];
			page.getBaseView().setScale(mPageScaleRatio);
		}

		// Scroll offsets return to the top-left corner after a rescale.
		if(mCurrentPage != null){
			mCurrentPage.getBaseView().setScrollX(0);
			mCurrentPage.getBaseView().setScrollY(0);
		}
	}

	/**
	 * Keeps only the selected page and its neighbours in mLoadedPages. For example, going from
	 * {4,5,6} to a selection of 6 keeps 5 and 6, prepares 7, and empties and removes 4.
	 */
	void pageDidSelect(int pageIdx){
		Set<Integer> pageIdxSet = mLoadedPages.keySet();
		Object[] pageIdxList = pageIdxSet.toArray();
		int icnt = pageIdxList.length;
		// Each existing key is first marked null and iterated over a snapshot array. Keys that
		// stay null after the neighbours are put back are the ones to unload.
		for (int i=0; i < icnt; i++) {
			Integer key = (Integer) pageIdxList[i];
			mLoadedPages.put(key, null);			
		}
		
		SDPage page = mBook.mPageList.get(pageIdx);
		// The selected page is shown, and each neighbour is only prepared.
		page.statusToShown();
		mLoadedPages.put(pageIdx, page);
		mCurrentPage = page;
		
		if (pageIdx > 0) {
			SDPage page_1 = mBook.mPageList.get(pageIdx - 1);
			page_1.statusToPrepare();
			mLoadedPages.put(pageIdx - 1, page_1);
			// A neighbour is rescaled and moved back to the origin only when its scale differs
			// from the current ratio.
			if (page_1.getBaseView().getScaleX() != mPageScaleRatio) {
				page_1.getBaseView().setScale(mPageScaleRatio);
				page_1.getBaseView().setX(0);
				page_1.getBaseView().setY(0);
			}
		}
		// The upper neighbour exists only below the last index, miNumberOfPages - 1.
		if (pageIdx < mBook.miNumberOfPages - 1) {
			SDPage page1 = mBook.mPageList.get(pageIdx + 1);
			page1.statusToPrepare();
			mLoadedPages.put(pageIdx + 1, page1);
			if (page1.getBaseView().getScaleX() != mPageScaleRatio) {
				page1.getBaseView().setScale(mPageScaleRatio);
				page1.getBaseView().setX(0);
				page1.getBaseView().setY(0);
			}
		}
		
		// Keys are snapshotted again because entries are removed inside this loop.
		pageIdxList = mLoadedPages.keySet().toArray();
		icnt = pageIdxList.length;
		for (int i=0; i < icnt; i++) {
			Integer key = (Integer) pageIdxList[i];
			SDPage fpage = mLoadedPages.get(key);
			if(fpage == null) {
				SDPage page1 = mBook.mPageList.get((int)key);
				// The page is emptied before its map entry is dropped.
				page1.statusToEmpty();
				mLoadedPages.remove(key);
			}
		}
		
	    // Each selection is pushed, so the back stack holds the visited page order.
	    if(DataWarehouse.UseBackStackForBackKey){
	    	SDBookViewerActivity.mBackStack.push(pageIdx);
	    }

		//썸네일바와 툴바에게 알려 주자.
	    CommonUse.sendMessage(SDThumbnailsViewCont.mThumbnailHandler, 0, pageIdx, 0, SDThumbnailsViewCont.mEnum_SDThumbnailsViewCont_Handler.tumnailSet);
	    CommonUse.sendMessage(SDToolbarViewCont.mToolbarHandler, 0, 0, 0, SDToolbarViewCont.mEnum_SDTopbarViewCont_Handler.checkBookMarked);
	    
	    // Paging is re-enabled before the loaded pages are rescaled.
	    setViewpaerEnable();
	    arrangeLoadedPages();
	}
	
	public View getBaseView(){
		return mBook.mbUsePageCurl ? mViewPager_curl : mViewPager;
	}
    /**
     * Builds one SDPageFragment per position from mBook.mPageList and gives it a reference back to
     * this controller.
     */
    public class SDViewPagerAdapter extends FragmentStatePagerAdapter {
		public SDViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
        @Override
        public Fragment getItem(int nPage) {
			SDPage page = mBook.mPageList.get(nPage);
            SDPageFragment pagefrag = new SDPageFragment(page);
            pagefrag.mBookReader = SDBookReaderViewCont.this;
            return pagefrag;
        }
        
        public ArrayList<SDItem> getChildOfItem(int nPage) {
			SDPage page = mBook.mPageList.get(nPage);
			return page.mItemListArray;
        }

        @Override
        public int getCount() {
            // Positions handed to getItem range below this count and index mPageList directly.
            return mBook.miNumberOfPages;
        }
    }
	
	@SuppressLint("HandlerLeak")
	public  class MainActivityMessageHandler extends Handler{
        @Override
        public void handleMessage(Message msg){
            super.handleMessage(msg);
            try{
                switch(msg.what){
                case goto_page: 
                	String strSectionName = (String) msg.obj;
                	CommonUse.printLogD( "SDGotoPage strSectionName = " + strSectionName + ", pageNo = " + msg.arg1 + ", type=" + msg.arg2 );
                    // With a section name, the target index is the page counts of all earlier
                    // sections plus arg1. For example, with sections of 10 and 8 pages, the second
                    // section and arg1 = 3 give index 13.
                    if( !TextUtils.isEmpty(strSectionName) ) {
                    	boolean isExistSection = false;
                    	if(msg.arg2== 0){
	                        int mPageNum = 0;
	                        ArrayList<SDSection> mSectionList = mBook.mSectionList;
	                        for( int i=0; i<mSectionList.size();i++){
	                            SDSection mSection = mSectionList.get(i);
	                            String mFolderName = mSection.getFolderName();
	                            if( mFolderName.equals(strSectionName) ) {
	                                mPageNum += msg.arg1;
	                                isExistSection = true;
	                                break;
	                            }
	                            mPageNum += mSection.miNumberOfPages;
	                        }
	                        // If no folder name matches, the pager does not move. arg1 is not
	                        // checked against the section's length.
	                        if(isExistSection){
	                            if(mBook.mbUsePageCurl)
	                                mViewPager_curl.setCurrentItem(mPageNum,false);
	                            else
	                                mViewPager.setCurrentItem(mPageNum,false);
	                        }
                        }else{
                        	// Same summation as the arg2 == 0 branch: the pages of earlier
                        	// sections plus arg1.
                        	int mPageNum = 0;
	                        ArrayList<SDSection> mSectionList = mBook.mSectionList;
	                        for( int i=0; i<mSectionList.size();i++){
	                            SDSection mSection = mSectionList.get(i);
	                            String mFolderName = mSection.getFolderName();
	                            if( mFolderName.equals(strSectionName)) {
	                                mPageNum += msg.arg1;
	                                isExistSection = true;
	                                break;
	                            }
	                            mPageNum += mSection.miNumberOfPages;
	                        }
	                        if(isExistSection){
                                if(mBook.mbUsePageCurl)
                                    mViewPager_curl.setCurrentItem(mPageNum,false);
                                else
                                    mViewPager.setCurrentItem(mPageNum,false);
                            }
                        }
                    }else if(msg.arg2 == 1){
                    	 ArrayList<SDSection> mSectionList = mBook.mSectionList;
	                     int mPageNum = 0;

                         SDSection tmpSection;
                         if(mBook.mbUsePageCurl){
                             tmpSection = mBook.mPageList.get(mViewPager_curl.getCurrentItem()).mParentSection;
                         }else{
                             tmpSection = mBook.mPageList.get(mViewPager.getCurrentItem()).mParentSection;
                         }

	                     if(msg.arg1 == -1){
	                    	 // For example, a section starting at 20 with 5 pages gives 24 for
	                    	 // arg1 -1 and 22 for arg1 2. arg1 7 falls through and jumps to page
	                    	 // 0.
	                    	 mPageNum = tmpSection.miNumberOfPages + tmpSection.miStartPageIndex - 1;
	                     }else if(tmpSection.miNumberOfPages > msg.arg1){
	                    	 mPageNum = tmpSection.miStartPageIndex + msg.arg1;
	                     }
	                     if(mBook.mbUsePageCurl)
	                    	 mViewPager_curl.setCurrentItem(mPageNum,false);
	                     else 
	                    	 mViewPager.setCurrentItem(mPageNum,false);
                    }else if(msg.arg2 ==2){
                    	int mPageNum = mBook.mbUsePageCurl ? mViewPager_curl.getCurrentItem() : mViewPager.getCurrentItem();
                    	switch(msg.arg1){
                    	case 4: mPageNum++;
                    	break;
                    	case 5: mPageNum--;
                    	break;
                    	}
                    	if(mBook.mbUsePageCurl)
                       	 mViewPager_curl.setCurrentItem(mPageNum,false);
                        else 
                       	 mViewPager.setCurrentItem(mPageNum,false);
                    }else{
                    	if(mBook.mbUsePageCurl)
                       	 mViewPager_curl.setCurrentItem(msg.arg1,false);
                        else 
                       	 mViewPager.setCurrentItem(msg.arg1,false);
                    }
                    
                    // Sent after every goto_page, even when no section matched.
                    CommonUse.sendMessage(SDToolbarViewCont.mToolbarHandler, 0, 0, 0, SDToolbarViewCont.mEnum_SDTopbarViewCont_Handler.topbarToggleBtnOff );
                    break;
                case disable_viewpager:
                	setViewpaerDisable();
                    break;
                case enable_viewpager:
                	setViewpaerEnable();
                    break;
                case enable_disallowInterceptTouchEvent:
                	setDisallowInterceptTouchEvent(true);
                	break;
                case disable_disallowInterceptTouchEvent:
                	setDisallowInterceptTouchEvent(false);
                	break;
                case ENABLE_SMOOTHSCROLL:
                	canSmoothCrolling = true;
                	break;
                case DISABLE_SMOOTHSCROLL:
                	canSmoothCrolling = false;
                	break;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }
	
	public static GestureDetector mGestureDetector = null;
	/**
	 * A double tap toggles the current page's custom toolbar if it has one. Otherwise it asks both
	 * the thumbnail bar and the top bar to toggle.
	 */
	private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            CommonUse.printLogD("SDBookReaderViewCont onDoubleTap");
            try{
	            if( getCurrentPage().mUseCustomToolbar ) {
	            	getCurrentPage().mCustomToolbar.setToolbarOnOff();
	            } else {
                    CommonUse.sendMessage(SDThumbnailsViewCont.mThumbnailHandler, 0, 0, 0, SDThumbnailsViewCont.mEnum_SDThumbnailsViewCont_Handler.tumnailOnOff);
                    CommonUse.sendMessage(SDToolbarViewCont.mToolbarHandler, 0, 0, 0, SDToolbarViewCont.mEnum_SDTopbarViewCont_Handler.topbarOnOff);
	            }
            }catch(Exception e1){
            	e1.printStackTrace();
            }
            // SimpleOnGestureListener's default returns false, so the tap is reported as not
            // consumed.
            return super.onDoubleTap(e);
        }
    }
	
	/**
	 * Written by setDisallowInterceptTouchEvent. Only setViewpaerDisable reads it.
	 */
	private boolean mIsViewPagerDisallowed;
    /**
     * On the standard pager, onPageSelected records the position and sets isSelected.
     * pageDidSelect then runs once the scroll state is idle, either from the state change or from
     * a scroll callback at that position. The curl pager calls pageDidSelect straight from
     * onPageSelected.
     */
    private class SDOnPageChangeListener implements ViewPager.OnPageChangeListener {
    	private boolean mFirstPageDidSelect = false;
    	int mPosition = -1;
    	int mState = 0;
    	boolean isSelected = false;
		@Override
		public void onPageScrollStateChanged(int state) {
			// State 0 is ViewPager.SCROLL_STATE_IDLE.
			if (isSelected && state == 0) {
				if (mPosition >= 0 ) {
					pageDidSelect(mPosition);
					isSelected = false;
				}
			}
			mState = state;
		}
 		@Override
		public void onPageScrolled(int position, float positionOffset,
		        int positionOffsetPixels) {
			// The first scroll callback loads the initial position, covering a pager that starts
			// without a selection change.
			if (!mFirstPageDidSelect) {
				//여기서 Section이 로딩되었을때에 해당된다.
				pageDidSelect(position);
				mFirstPageDidSelect = true;
			}
			// setCurrentItem에 대한 작업
			if (isSelected && mState == 0) {
				if (position == mPosition) {
					//현재 페이지에 대한 pageDidSelect
					pageDidSelect(position);
					isSelected = false;
				}
			}
		}
		@Override
		public void onPageSelected(int position) {
			if(DataWarehouse.mUseDubug) Log.i("SDBookReaderViewCont","onPageSelected position = "+position);
			mPosition = position;
			// Paging is enabled as soon as a page is selected, before the page finishes settling.
			setViewpaerEnable();
			
			isSelected = true;
			if(mBook.mbUsePageCurl)
				pageDidSelect(position);
		}
    };

    
	/**
	 * Acts only while mIsViewPagerDisallowed is true. The standard pager is disabled only if it is
	 * currently enabled, followed by an adapter refresh.
	 */
	public void setViewpaerDisable() {
		if (mIsViewPagerDisallowed) {
			CommonUse.printLogD("disable_viewpager");
			
			if(mBook.mbUsePageCurl){
				mViewPager_curl.setPagingDisabled();
			}else{
				if(mViewPager.enabled) {
					mViewPager.setPagingDisabled();
					mViewPager.getAdapter().notifyDataSetChanged();
				}
			}
			
		}
	}
	/**
	 * Has no gate flag. The standard pager is re-enabled and refreshed only when it is currently
	 * disabled.
	 */
	public void setViewpaerEnable() {
		CommonUse.printLogD("enable_viewpager");
		
		if(mBook.mbUsePageCurl) {
			mViewPager_curl.setPagingEnabled();
		}else{
			if(mViewPager.enabled != true) {
				mViewPager.setPagingEnabled();
				mViewPager.getAdapter().notifyDataSetChanged();
			}
		}			
	}
	/**
	 * Records the flag that gates setViewpaerDisable and passes the request to whichever pager is
	 * in use.
	 */
	public void setDisallowInterceptTouchEvent(boolean disallowIntercept) {
		CommonUse.printLogD("setDisallowInterceptTouchEvent " + disallowIntercept);
		mIsViewPagerDisallowed = disallowIntercept;
		if(mBook.mbUsePageCurl) {
			mViewPager_curl.requestDisallowInterceptTouchEvent(disallowIntercept);
		} else{
			mViewPager.requestDisallowInterceptTouchEvent(disallowIntercept);
		}
		
	}
	/**
	 * Empties every loaded page but leaves the map entries in place.
	 */
	public void emptyAllItems() {
		try{
			Collection<SDPage> page_list = mLoadedPages.values();
			SDPage [] page_arr = page_list.toArray(new SDPage[page_list.size()]);
			int icnt = page_list.size();
			for(int i = 0; i < icnt; i ++){
				SDPage page = page_arr[i];
				page.statusToEmpty();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Forwards pause to each loaded page, printing any exception instead of rethrowing it.
	 */
	public void onPause() {
		try{
			Collection<SDPage> page_list = mLoadedPages.values();
			SDPage [] page_arr = page_list.toArray(new SDPage[page_list.size()]);
			int icnt = page_list.size();
			for(int i = 0; i < icnt; i ++){
				SDPage page = page_arr[i];
				page.onPause();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	/**
	 * Forwards resume to each loaded page, printing any exception instead of rethrowing it.
	 */
	public void onResume() {
		try{
			Collection<SDPage> page_list = mLoadedPages.values();
			SDPage [] page_arr = page_list.toArray(new SDPage[page_list.size()]);
			int icnt = page_list.size();
			for(int i = 0; i < icnt; i ++){
				SDPage page = page_arr[i];
				page.resume();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}

	/**
	 * Pinch zoom works on mViewPager, the standard pager only, by scaling it about the gesture
	 * focus.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	    private ScaleListener() { }

	    @Override
	    public boolean onScaleBegin(ScaleGestureDetector detector) {

	        if( DataWarehouse.mIsTablet ) {

	        }

	        return super.onScaleBegin(detector);
	    }

	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	        // detector.getScaleFactor() 리턴 되는 값은 1을 기준으로 계산된 값
			mViewpagerScaleFactor *= detector.getScaleFactor();

			// Don't let the object get too small or too large.
			mViewpagerScaleFactor = Math.max(1.0f,
					Math.min(mViewpagerScaleFactor, 2.0f));

			focusX = detector.getFocusX();
			focusY = detector.getFocusY();

			// The focus is clamped between 0 and the pager's right and bottom edges, so the pivot
			// stays on the pager.
			if( focusX < 0f ){
				focusX = 0;
			} else if(focusX > mViewPager.getX() + mViewPager.getWidth()  ){
				focusX = mViewPager.getX() + mViewPager.getWidth();
			}
			if( focusY < 0f ){
				focusY = 0;
			} else if( focusY > mViewPager.getY() + mViewPager.getHeight() ){
				focusY = mViewPager.getY() + mViewPager.getHeight();
			}

			// 스케일 변경점 위치를 설정하고 스케일을 해준다.
			mViewPager.setScaleX(mViewpagerScaleFactor);
			mViewPager.setScaleY(mViewpagerScaleFactor);

            mViewPager.setPivotX(focusX);
            mViewPager.setPivotY(focusY);

        Log.d("asdf", String.format("Scale : %.4f,   pivot X : %.0f, y : %.0f,  w : %d h : %d"
                    , mViewpagerScaleFactor
                    , mViewPager.getPivotX()
                    , mViewPager.getPivotY()
                    , mViewPager.getWidth()
                    , mViewPager.getHeight()));

	        return true;
	    }

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			super.onScaleEnd(detector);
			// Exact equality works because the clamp yields exactly 1.0f whenever the pinch
			// shrinks below it. Paging is re-enabled through the handler only when the zoom is
			// fully undone.
			if( mViewpagerScaleFactor == 1.0f ) {
				//원래의 배율로 돌아 왔다면 viewpager를 넘길 수 있도록 한다.
                CommonUse.sendMessage( "ScaleListener - onScaleEnd : enable_viewpager", mHandler, enable_viewpager, 0,0, 0 );
			}
		}
	}

    /**
     * Multiplies each scroll duration by mScrollFactor. For example, 600 ms × 0.5 runs 300 ms, and
     * a factor of 0 makes page changes instant.
     */
    public class SDPageScroller extends Scroller{
    	private float mScrollFactor = 1.0f;
        public SDPageScroller(Context context) {
            super(context);
        }

        public SDPageScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }
        
        public void setScrollDurationfactor(float scrollFactor) {
        	this.mScrollFactor = scrollFactor;
        	// Negative factors are raised to 0, so durations never go negative.
        	if(mScrollFactor < 0) mScrollFactor = 0;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
    /**
     * Uses reflection to replace ViewPager's private mScroller, reusing its static sInterpolator.
     * On any failure the error is logged and the pager keeps its own scroller.
     */
    private void initViewPagerScroll(ViewPager viewPager) {
        try {
            Field mScrollerField = ViewPager.class.getDeclaredField("mScroller");
            mScrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);

            mScroller = new SDPageScroller(mActivity, (Interpolator) interpolatorField.get(null));
            // With mbHarmonyPlus, the factor is 0, so page turns jump with no animation.
            if(this.mBook.mbHarmonyPlus){
            	mScroller .setScrollDurationfactor(0.f);
            }
            mScrollerField.set(viewPager, mScroller);
        } catch (Exception e) {
            PrintLog.print(e);
        }
    }
}
