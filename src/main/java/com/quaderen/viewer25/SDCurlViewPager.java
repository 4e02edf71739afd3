/*
 * Shows one page fragment at a time inside a frame and turns horizontal swipes into a page-curl
 * animation drawn by a CurlView, which init adds as the frame's first child. Page fragments come
 * from a FragmentStatePagerAdapter: setCurrentItem swaps the shown fragment through a fragment
 * transaction aimed at this view's id and reports the new index to the page-change listener.
 * Touches go through dispatchTouchEvent, which watches for a drag, snapshots the current page into
 * the curl view, and picks the next or previous page when the finger is lifted. Curl textures for
 * the other pages are thumbnails decoded from the book data, so the adapter and setMBookData must
 * both be set before paging.
 */
package com.quaderen.viewer25;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.pagecurl.CurlPage;
import kr.co.quaderen.pagecurl.CurlView;

public class SDCurlViewPager extends FrameLayout {
	
    public interface CurlEventListener {
        void onCurlEvent(MotionEvent ev);
    }

	/**
	 * Set by init to a listener that holds the same curl steps as dispatchTouchEvent.
	 */
	private CurlEventListener mCurlEventListener;
	
	public CurlView 	mCurlView;
	
	public FragmentStatePagerAdapter 		mPagerAdapter 	= null;
	private ViewPager.OnPageChangeListener 	mChangeListener = null;
	private OnTouchListener 				mOnTouchListener = null;	
	/**
	 * Index of the shown page, or -1 before the first setCurrentItem; getCurrentItem uses -1 to
	 * load page 0 on first use.
	 */
	public int								mnCurrentItem = -1;
	
	public Fragment							mCurrentFrag = null;
	private Fragment						mDrawingFrag = null;
	
	private SDMBook							mBookData = null;
	
	public boolean 		enabled = true;
	
	/**
	 * Pointer id captured on a single-finger ACTION_DOWN and reset to -1 on ACTION_UP; while it is
	 * negative, MOVE events cannot start a curl.
	 */
	private int					mnActivePointerId = -1;
	/**
	 * X where the tracked swipe began; later MOVE positions are compared with it, and its side of
	 * the midline picks the curl direction.
	 */
	private float				mfSwipePosX = -1;

	// 0: not curling, 1: curling to the previous page, 2: curling to the next page
	private int					mCurlingMode = 0;
	/**
	 * Set once the current page has been snapshotted and hidden for the running curl, so those
	 * steps happen only on the curl's first event; cleared on release.
	 */
	private boolean				mCurlingDowned = false;
	
	
	////////////////////////////////
	// Constructor
	public SDCurlViewPager(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * Does not build the curl view; setAdapter calls init while mCurlView is still null, so
	 * inflated instances get it there.
	 */
	public SDCurlViewPager(Context ctx, AttributeSet attr) {
		super(ctx,attr);
	}
	
	public void setOnCurlEvent(CurlEventListener listener) {
		mCurlEventListener = listener;
	}
	
	public void setMBookData(SDMBook bd) {
		mBookData = bd;
	}
	
	/**
	 * Builds the curl view and connects it to the page provider and the size observer; mCurlView
	 * must exist before onSizeChanged, setCurrentItem(int) or any touch dispatch.
	 */
	private void init(Context context)
	{
		mCurlView = new CurlView(context);
        // The size is still 0 here, so the curl view fills the frame; onSizeChanged sets the
        // measured size, which a layout pass already under way does not apply.
        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParam.setMargins(0, 0, 0, 0);
        
        addView(mCurlView,layoutParam);
        mCurlView.setPageProvider(new PageProvider(this));
        mCurlView.setSizeChangedObserver(new SizeChangedObserver());
        
        setOnCurlEvent(new CurlEventListener() {
			@Override
			public void onCurlEvent(MotionEvent ev) {
				CommonUse.printLogD("SDCurlViewPager onCurlEvent "+ev.getAction());
				
				if(mCurlingMode > 0) {
					if(mCurlingDowned == false) {
						if(mCurlingMode == 2) {
							mCurrentFrag.getView().destroyDrawingCache();
							mCurrentFrag.getView().buildDrawingCache();
				        	
							Bitmap imgPage = mCurrentFrag.getView().getDrawingCache();
				        	
							CurlPage	curlPage = mCurlView.getRightPage();
							curlPage.setTexture(imgPage, 1);
						} else {
							mCurrentFrag.getView().buildDrawingCache();
				        	
							Bitmap imgPage = mCurrentFrag.getView().getDrawingCache();
				        	
							CurlPage	curlPage = mCurlView.getRightPage();
							curlPage.setTexture(imgPage, 1);
						}
						
						readyToCurl(mCurrentFrag);
						ev.setAction(MotionEvent.ACTION_DOWN);
						ev.setAction(MotionEvent.ACTION_MOVE);
						
						mCurlingDowned = true;
					}
						
					
					if(ev.getAction() == MotionEvent.ACTION_UP) {
						float nCurX = ev.getX(mnActivePointerId);
						float halfx = getWidth()/2.0f;
						
						boolean newPage = false;
							
						if(mCurlingMode == 2) {
							if(nCurX < halfx) {
								setCurrentItem(mCurlView.getCurrentIndex() + 1, true);
								newPage = true;
							}
						} else if(mCurlingMode == 1) {
							if(nCurX > halfx) {
								setCurrentItem(mCurlView.getCurrentIndex() - 1, true);
								newPage = true;							
							}
						}
						
						mCurlingMode = 0;
						mCurlingDowned = false;
						if( mCurrentFrag != null  && newPage == false) {
	        				restoreFromCurl(mCurrentFrag);
	            		}
					}
				} else {
				    switch (ev.getAction()) {
			    	case MotionEvent.ACTION_DOWN:
			    		if (ev.getPointerCount() == 1) {
			    			mnActivePointerId = ev.getPointerId(0);
			    			mfSwipePosX = ev.getX(mnActivePointerId);
			    		}
			    		break;
			    	
			    	case MotionEvent.ACTION_UP:
			    		mnActivePointerId = -1;
			    		mCurlingMode = 0;
			    		break;
			    	
			    	case MotionEvent.ACTION_MOVE   		:
			    		if(mnActivePointerId >= 0) {
							float nCurX = ev.getX(mnActivePointerId);
											
							// start curling once the swipe moved far enough while no curl is running
							if(mCurlView.mCurlState == 0 && (nCurX - mfSwipePosX > 8 || mfSwipePosX - nCurX > 8)) {
								float halfx = getWidth()/2.0f;
								
								if( mfSwipePosX > halfx) {
									if( mnCurrentItem < mPagerAdapter.getCount() -1 ){
										mCurlingMode = 2;
									}	
								} else {
									if( mnCurrentItem > 0 ){
										mCurlingMode = 1;
									}
								}
							}
						}
			    		break;
			    	}
				}
			}
        });
   }

	/**
	 * Feeds the curl view: the page count comes from the adapter, and each index gets its
	 * thumbnail as a texture plus a white color.
	 */
	private class PageProvider implements CurlView.PageProvider {
		
		private SDCurlViewPager mCurlViewPager = null;
		
		public PageProvider(SDCurlViewPager pager) {
			super();
			mCurlViewPager = pager;
		}
		
		@Override
		public int getPageCount() {
			return mPagerAdapter.getCount();
		}

		@Override
		public void updatePage(CurlPage page, int width, int height, int index) {
			System.out.println("CurlViewPager(page no.) ==================="+index);
			
			Bitmap image = curPageImage(index);	
			
			page.setTexture(image, 1);
			page.setColor(Color.WHITE, 2);
        }

		@Override
		public void pageDidChange(int direction) {
			// After a change in direction 1, the curl page gets the thumbnail of the page before
			// the curl view's new current index, e.g. new index 5 loads page 4's thumbnail.
			if(direction == 1) { // right
				System.out.println("CurlViewPager pageDidChange ============================");
				
				Bitmap image = curPageImage(mCurlView.getCurrentIndex() - 1);	
				CurlPage prevPage = mCurlView.getCurlPage();
				prevPage.setCurlTexture(image, 1);
			}
		}
        
    }
	
	private class SizeChangedObserver implements CurlView.SizeChangedObserver {
		
		@Override
		public void onSizeChanged(int w, int h) {
			// Keeps the curl view's margins at zero whenever its size changes.
			mCurlView.setMargins(0, 0, 0, 0);
		}
		
	}
	
	/**
	 * init runs here only when the two-argument constructor skipped it; any later call just swaps
	 * the adapter.
	 */
	public void setAdapter(FragmentStatePagerAdapter adapter) {
		mPagerAdapter = adapter;
		
		if(mCurlView == null)
			init(getContext());
	}
	
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mChangeListener = listener;
	}
	
	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mOnTouchListener = l;
	}
	
	/**
	 * Ignores negative indexes and the index already shown. Otherwise it puts the adapter's
	 * fragment into this view's container, tags it with the index as text (page 3 gets the tag
	 * "3"), and adds the transaction to the back stack. forceResume is not read, and the
	 * page-change listener must be set because it is called with the new index.
	 */
	public  void setCurrentItem(int item, boolean forceResume)
	{
		CommonUse.printLogD("SDCurlViewPager setCurrentItem "+item);
		
		if( item >= 0 ) {
			if(mnCurrentItem != item) {
				mnCurrentItem = item;
							
				Fragment frag = mPagerAdapter.getItem(mnCurrentItem);
				
				// The view's context must be a FragmentActivity, as the cast requires.
				FragmentActivity paretnActivity = (FragmentActivity)getContext();
				FragmentManager fragMng = paretnActivity.getSupportFragmentManager();
				FragmentTransaction mFragTra = fragMng.beginTransaction();
				
				String strTag = String.valueOf(mnCurrentItem);
				
				mFragTra.replace(this.getId(), frag, strTag);
				
			    mFragTra.addToBackStack(null);
				// commitAllowingStateLoss lets the swap go ahead even after the activity has saved
				// its state; the commit runs later, so the fragment's view may not exist yet
				// below.
				mFragTra.commitAllowingStateLoss();
		
				mCurrentFrag = frag;
				
				View fragView = mCurrentFrag.getView();
				
				// getView is null until the fragment's view has been created, so the drawing cache
				// is enabled only when the view already exists.
				if(fragView != null )
					fragView.setDrawingCacheEnabled(true);
				 
				mChangeListener.onPageSelected(mnCurrentItem);
			}
		}
	}
	
	public void setCurrentItem(int item) {
		setCurrentItem(item, true);
		// Also moves the curl view to the same index, so the next curl starts from the page now
		// shown.
		mCurlView.setCurrentIndex(item);
	}
	
	@Override
	@SuppressLint("NewApi")
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Before each add, every child after the first is removed, so the frame keeps its first
		// child (the curl view from init) plus at most the new one; with three children, two
		// removals at index 1 leave one.
		int icnt = getChildCount();
		
		// keep only the first child before adding a new one
		if(icnt > 1) {
			for(int i = 0; i < icnt-1; i++) {
				removeViewAt(1);
			}
		}
		
		boolean isCurlView = child.getClass() == CurlView.class ? true:false;
		
		if( isCurlView == false ) {
		}
		
		super.addView(child, index, params);
	}
	
	public int getCurrentItem() {
		// Shows page 0 on first use when nothing has been selected yet, which also fires the
		// page-change listener.
		if(mnCurrentItem < 0 )
			setCurrentItem(0,false);
		
		return mnCurrentItem;
	}
	
	public Fragment getCurrentFrag() {
		// Asks the adapter for the fragment at the current index instead of returning
		// mCurrentFrag.
		return mPagerAdapter.getItem(mnCurrentItem);
	}
	
	@Override
	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Sizes the curl view to the frame's exact new width and height after each resize.
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(getWidth(), getHeight());
		
        layoutParam.setMargins(0, 0, 0, 0);
        
        mCurlView.setLayoutParams(layoutParam);
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	
	/**
	 * Loads a page thumbnail at reduced size. mBookData must be set and pgidx must be a valid
	 * index into mPageList. Every "/page" in the path is replaced, so ".../page3.jpg" becomes
	 * ".../Thumbs/page3.jpg", the book's thumbnail folder.
	 */
	public Bitmap curPageImage(int pgidx) {
		String strImage = mBookData.mPageList.get(pgidx).mImagePath.replace("/page","/Thumbs/page");

		if(DataWarehouse.mUseDubug)	Log.d("SDCurlViewPager","curPageImage = " + strImage);
		
		// getDivision picks a sample size from the file's bounds options; inSampleSize then
		// decodes each side at roughly 1/division of its size.
		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImage));
				
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = division;
		// RGB_565 takes two bytes per pixel, half of ARGB_8888, and has no alpha channel.
		bfo.inPreferredConfig = Bitmap.Config.RGB_565;
		bfo.inDither = false;
		
		Bitmap image = BitmapFactory.decodeFile(strImage, bfo);
		return image;
	}
	
    /**
     * Hides the page fragment's view while the curl runs, so only the curl view's drawing shows;
     * restoreFromCurl undoes this. Both need the fragment's view to exist.
     */
    public void readyToCurl(Fragment frag) {
		frag.getView().setVisibility(View.INVISIBLE);
	}
	
	public void restoreFromCurl(Fragment frag) {
		frag.getView().setVisibility(View.VISIBLE);
	}
	
    /**
     * These only toggle the public enabled field.
     */
    public void setPagingEnabled() {
        this.enabled = true;
    }
           
    public void setPagingDisabled() {
        this.enabled = false;
    }

    
    
    /**
     * Children get the event first, and the curl logic runs only when none of them handles it.
     * While no curl is running, DOWN records the pointer and start X. A MOVE more than 8 pixels
     * from that start begins a curl if the curl view is idle: a start right of the midline curls
     * forward when a next page exists (mode 2), otherwise backward when a previous page exists
     * (mode 1). For example, on a view 1080 wide, a drag from x=700 to x=690 sets mode 2 unless
     * the last page is shown. The result stays true except on the curling path.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	boolean result = true;
    	CommonUse.printLogD("SDCurlViewPager dispatchTouchEvent "+ev.getAction());
    	if(!super.dispatchTouchEvent(ev)){
    		CommonUse.printLogD("SDCurlViewPager dispatchTouchEvent False ##");
    		
    		if( mCurlingMode > 0 ) {
    			if(mCurlingDowned == false) {
    				
    				// Mode 2 drops the old drawing cache before rebuilding it, so the snapshot
    				// matches the page as drawn now; both branches put the current page's image on
    				// the curl view's right page.
    				if(mCurlingMode == 2) {
    					mCurrentFrag.getView().destroyDrawingCache();
    					mCurrentFrag.getView().buildDrawingCache();
    		        	
    					Bitmap imgPage = mCurrentFrag.getView().getDrawingCache();
    		        	
    					CurlPage	curlPage = mCurlView.getRightPage();
    					curlPage.setTexture(imgPage, 1);
    				} else {
    					mCurrentFrag.getView().buildDrawingCache();
    		        	
    					Bitmap imgPage = mCurrentFrag.getView().getDrawingCache();
    		        	
    					CurlPage	curlPage = mCurlView.getRightPage();
    					curlPage.setTexture(imgPage, 1);
    				}
    				
    				// The page is hidden, then the event is sent to the children again as
    				// ACTION_DOWN so the curl view starts its gesture, and turned back into MOVE
    				// for the rest of this pass.
    				readyToCurl(mCurrentFrag);
    				ev.setAction(MotionEvent.ACTION_DOWN);
    				super.dispatchTouchEvent(ev);
    				ev.setAction(MotionEvent.ACTION_MOVE);
    				
    				mCurlingDowned = true;
    			}
    				
    			
    			// On release the page changes only if the finger ends past the midline in the
    			// curl's direction; in mode 2, lifting at x=300 on a view 1080 wide (midline 540)
    			// selects the next page. Without a page change the hidden page is shown again.
    			if(ev.getAction() == MotionEvent.ACTION_UP) {
    				float nCurX = ev.getX(mnActivePointerId);
    				float halfx = getWidth()/2.0f;
    				
    				boolean newPage = false;
    					
    				if(mCurlingMode == 2) {
    					if(nCurX < halfx) {
    						setCurrentItem(mCurlView.getCurrentIndex() + 1, true);
    						newPage = true;
    					}
    				} else if(mCurlingMode == 1) {
    					if(nCurX > halfx) {
    						setCurrentItem(mCurlView.getCurrentIndex() - 1, true);
    						newPage = true;							
    					}
    				}
    				
    				mCurlingMode = 0;
    				mCurlingDowned = false;
    				if( mCurrentFrag != null  && newPage == false) {
            			restoreFromCurl(mCurrentFrag);
                	}
    			}
    			 // The event, now MOVE or UP, reaches the children again, and their answer becomes
    			 // the return value.
    			 result = super.dispatchTouchEvent(ev);
    			
    		} else {
    			switch (ev.getAction()) {
    	    	case MotionEvent.ACTION_DOWN:
    	    		if (ev.getPointerCount() == 1) {
    	    			mnActivePointerId = ev.getPointerId(0);
    	    			mfSwipePosX = ev.getX(mnActivePointerId);
    	    		}
    	    		break;
    	    	
    	    	case MotionEvent.ACTION_UP:
    	    		mnActivePointerId = -1;
    	    		mCurlingMode = 0;
    	    		break;
    	    	
    	    	case MotionEvent.ACTION_MOVE   		:
    	    		if(mnActivePointerId >= 0) {
    					float nCurX = ev.getX(mnActivePointerId);
    									
    					// start curling once the swipe moved far enough while no curl is running
    					if(mCurlView.mCurlState == 0 && (nCurX - mfSwipePosX > 8 || mfSwipePosX - nCurX > 8)) {
    						float halfx = getWidth()/2.0f;
    						
    						if( mfSwipePosX > halfx) {
    							if( mnCurrentItem < mPagerAdapter.getCount() -1 ){
    								mCurlingMode = 2;
    							}	
    						} else {
    							if( mnCurrentItem > 0 ){
    								mCurlingMode = 1;
    							}
    						}
    					}
    				}
    	    		break;
    	    	}
    		}
    	}
        
        return result;
    }
}
