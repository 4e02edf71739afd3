/*
 * Shows book pages one at a time as fragments layered over a page-curl renderer, and turns
 * horizontal swipes into animated page turns. dispatchTouchEvent tracks a one-finger drag; once it
 * passes 8 pixels and a neighbouring page exists, the current fragment is captured into the
 * CurlView's right page, its layout is hidden, and a copy of the touch is replayed to the children
 * as a DOWN. On release past the middle of the view, setCurrentItem swaps in the adapter's
 * fragment for the new index through the activity's FragmentManager; otherwise the old layout is
 * shown again. Curl page images are decoded from the book data as downsampled RGB_565 bitmaps.
 */
package kr.co.quaderen.pagecurl;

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
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.data.MBookData;

public class CurlViewPager extends FrameLayout implements View.OnTouchListener {

	/**
	 * Stays null after the attribute constructor until setAdapter runs init, so setAdapter must
	 * come before anything that uses the curl view.
	 */
	private CurlView						mCurlView;
	private FragmentStatePagerAdapter		mPagerAdapter					= null;
	private ViewPager.OnPageChangeListener	mChangeListener					= null;
	private OnTouchListener					mOnTouchListener				= null;
	/**
	 * Index of the page whose fragment is attached; -1 until the first setCurrentItem, which
	 * getCurrentItem relies on to show page 0 lazily.
	 */
	private int								mnCurrentItem					= -1;
	private ViewerV2S01SlideFrag 			mCurrentFrag					= null;
	private ViewerV2S01SlideFrag 			mDrawingFrag					= null;
	private MBookData 						mBookData						= null;

	private int   							mnActivePointerId				= -1;
	private float 							mfSwipePosX						= -1;
	/**
	 * 0 while no curl runs, 2 for a curl toward the next page and 1 toward the previous one; set
	 * on MOVE and read on UP.
	 */
	private int								mCurlingMode	 				= 0;
	private boolean							mCurlingDowned					= false;

	public CurlViewPager (Context ctx) {
		super(ctx);
		init(ctx);
	}

	/**
	 * Registers itself as the touch listener; its onTouch returns false, so the swipe tracking in
	 * dispatchTouchEvent runs for every event.
	 */
	public CurlViewPager (Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setOnTouchListener(this);
	}

	public void setMBookData(MBookData bd) { mBookData = bd;}

	@SuppressWarnings("deprecation")
	private void init(Context context) {
		mCurlView = new CurlView(context);
		ViewGroup.LayoutParams layoutParam = new LayoutParams(getWidth(), getHeight());
		((ViewGroup.MarginLayoutParams) layoutParam).setMargins(0, 0, 0, 0);

		addView(mCurlView, layoutParam);

		mCurlView.setPageProvider(new PageProvider(this));
		mCurlView.setSizeChangedObserver(new SizeChangedObserver());
		mCurlView.setCurrentIndex(0);
        mCurlView.setBackgroundColor(0xFF202830);
	}

	public void setAdapter(FragmentStatePagerAdapter adapter) {
		this.mPagerAdapter = adapter;
		if (this.mCurlView == null) init(getContext());
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.mChangeListener = listener;
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		this.mOnTouchListener = l;
	}

	private class PageProvider implements CurlView.PageProvider {
		private CurlViewPager mCurlViewPager = null;

		public PageProvider(CurlViewPager pager) {
			mCurlViewPager = pager;
		}

		@Override
		public int getPageCount() {
			return mPagerAdapter.getCount();
		}

		@Override
		public void updatePage(CurlPage page, int width, int height, int index) {
			System.out.println("CurlViewPager(new image) ============================ B");
			System.out.println("CurlViewPager(page no.) ===================" + index);

			Bitmap image = curPageImage(index);				// 새 페이지 이미지 생성
			System.out.println("CurlViewPager(new image) ============================ E");
			page.setTexture(image, 1);
			page.setColor(Color.WHITE, 2);
		}

		@Override
		public void pageDidChange(int direction) {
			if (direction == 1) {
				Bitmap image = curPageImage(mCurlView.getCurrentIndex()-1);
				CurlPage prevPage = mCurlView.getCurlPage();
				prevPage.setCurlTexture(image, 1);
			}
		}
	}

	/**
	 * Bitmap.Config.RGB_565 형식으로 이미지 파일을 생성한다.
	 * @param pgidx Page Index
	 * @return 생성된 Bitmap 이미지 Object.
	 */
	public Bitmap curPageImage(int pgidx) {
		String strImage = mBookData.getPageImage(pgidx, false);
		// The sample size worked out from the file becomes inSampleSize, so a value of 2 decodes
		// at half width and half height, a quarter of the pixels, and RGB_565 stores 2 bytes per
		// pixel.
		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImage));
		
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = division;
		bfo.inPreferredConfig = Bitmap.Config.RGB_565;
		bfo.inDither = false;

		Bitmap image = BitmapFactory.decodeFile(strImage, bfo);
		return image;
	}
	
	public void setCurrentItem(int item, boolean forceResume) {
		if (item < 0) return;
		if (mnCurrentItem == item) return;

		mnCurrentItem = item;

		Fragment frag = mPagerAdapter.getItem(mnCurrentItem);

		FragmentActivity paretnActivity = (FragmentActivity)getContext();
		FragmentManager fragMng = paretnActivity.getSupportFragmentManager();

		FragmentTransaction mFragTra = fragMng.beginTransaction();
		String strTag = String.valueOf(mnCurrentItem);
		
		// The new fragment goes into this view by its id, tagged with its index, and the previous
		// one is removed in the same transaction; the addView override then drops extra children
		// above the CurlView.
		mFragTra.add(getId(), frag, strTag);
		if (mCurrentFrag != null) mFragTra.remove(mCurrentFrag);
		mFragTra.commitAllowingStateLoss();
		
		mCurrentFrag = (ViewerV2S01SlideFrag)frag;
		mCurrentFrag.setNeedsToResumeChildren(forceResume);

		View fragView = mCurrentFrag.getFragLayout();
		if (fragView != null) fragView.setDrawingCacheEnabled(true);

		this.mChangeListener.onPageSelected(mnCurrentItem);
	}

    public void setCurrentItem(int item) {
    	setCurrentItem(item, true);
    	// Unlike the two-argument form, this also moves the CurlView to the same index.
    	mCurlView.setCurrentIndex(item);
    }

    @Override
    @SuppressLint("NewApi")
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
    	boolean isCurlChild = (child.getClass() == CurlView.class);
    	int icnt = getChildCount();
    	// Removes every child except the one at index 0; with 3 children, index 1 is removed
    	// twice, leaving only the CurlView added first in init.
    	if (icnt > 1) for (int k=0; k<icnt-1; k++) removeViewAt(1);

    	super.addView(child, index, params);

    	if (!isCurlChild) {
    		if (mCurrentFrag != null && mCurrentFrag.needsToResumeChildren())
    			mCurrentFrag.resumeChildTouchEvent();
    	}
	}

	public int getCurrentItem() {
		if (mnCurrentItem < 0) setCurrentItem(0, false);
		return mnCurrentItem;
	}

	public Fragment getCurrentFrag() { return mCurrentFrag; }

	private class SizeChangedObserver implements CurlView.SizeChangedObserver {

		public SizeChangedObserver() {
		}

		@Override
		public void onSizeChanged(int w, int h) {
			mCurlView.setViewMode(1);
			mCurlView.setMargins(0, 0, 0, 0);
		}
	}

	@Override
	public void onSizeChanged (int width, int height, int ow, int oh) {
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(getWidth(), getHeight());
		layoutParam.setMargins(0, 0, 0, 0);

		mCurlView.setLayoutParams(layoutParam);

		super.onSizeChanged(width, height, ow, oh);
	}
	
	/**
	 * Curl 처리를 위해 현재 페이지의 View를 안보이게(invisible) 하고 CurlView의 표시 모드를 바꾼다.
	 * @param frag Curl 처리할 현재 페이지의 Fragment
	 */
    private void readyToCurl(ViewerV2S01SlideFrag frag) {
    	View view = frag.getFragLayout();
    	mCurlView.setViewMode(0);
    	view.setVisibility(View.INVISIBLE);
    }

	/**
	 * Curl 처리 후 페이지의 View를 다시 보이게(visible) 하고 CurlView의 표시 모드를 되돌린다.
	 * @param frag Curl 처리했던 페이지의 Fragment
	 */
	private void restoreFromCurl(ViewerV2S01SlideFrag frag) {
		frag.getFragLayout().setVisibility(View.VISIBLE);
		mCurlView.setViewMode(4);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = true;
		// A curl is armed: on the first event after a MOVE picked a direction, the page is
		// captured and a DOWN is replayed once; later events go to the children, CurlView
		// included.
		if (mCurlingMode>0) {
			if (!mCurlingDowned) {
				boolean fNext = (mCurlingMode==2);
				
				{
						if (fNext) {
				 			mCurrentFrag.makeDrawingCache();
				 			Bitmap  imgPage = mCurrentFrag.drawingCache();
				            CurlPage curlPage = mCurlView.getRightPage();
				            curlPage.setTexture(imgPage, 1);
						}
						else {
				 			mCurrentFrag.makeDrawingCache();
				 			Bitmap  imgPage = mCurrentFrag.drawingCache();
				            CurlPage curlPage = mCurlView.getRightPage();
				            curlPage.setTexture(imgPage, 1);
						}
				}
				
				mDrawingFrag = mCurrentFrag;
				readyToCurl(mDrawingFrag);
				
				// A copy of ev. The CurlView first gets this copy as a DOWN, and ev is then
				// sent below with its own action at the same point.
				MotionEvent downEvent = MotionEvent.obtain(ev);
				downEvent.setAction(MotionEvent.ACTION_DOWN);
				super.dispatchTouchEvent(downEvent);
				downEvent.recycle();
				mCurlingDowned = true;
			}

			if ( ev.getAction() == MotionEvent.ACTION_UP ) {
				// The final X against the view's middle decides the turn; with width 1000, a
				// next-page curl released at 300 moves to the CurlView's index plus 1, one
				// released at 600 stays.
				float nCurX = ev.getX(mnActivePointerId);
				float halfx = (float)getWidth()/2;
				boolean	newPage		= false;
				if (mCurlingMode==2) {
					if (nCurX<halfx) {
						setCurrentItem(mCurlView.getCurrentIndex()+1, true);
						newPage = true;
					}
				} else {
					if (mCurlingMode==1) {
						if (nCurX>halfx) {
							setCurrentItem(mCurlView.getCurrentIndex()-1, true);
							newPage = true;
						}
					}
				}

				mCurlingMode = 0;
				mCurlingDowned = false;
				// When a turn was requested the hidden layout is left hidden: only its cache is
				// freed before the UP goes on to the children.
				if (mDrawingFrag==null || newPage==true) {
					if (mDrawingFrag != null) mDrawingFrag.deleteDrawingCache();
					mDrawingFrag = null;
					return super.dispatchTouchEvent(ev);	
				}
				mDrawingFrag.deleteDrawingCache();
				restoreFromCurl(mDrawingFrag);
				mDrawingFrag = null;
			}
			handled = super.dispatchTouchEvent(ev);
		} else {
			// Outside a curl the event goes only to the listener and swipe detection; it is not
			// passed to children and is reported as handled.
			if (!this.mOnTouchListener.onTouch(this, ev)) {

				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN : {
						if (ev.getPointerCount()==1) {
							mnActivePointerId = ev.getPointerId(0);
							mfSwipePosX = ev.getX(mnActivePointerId);
						}
						break;
					}

					case MotionEvent.ACTION_UP : {
						mnActivePointerId	= -1;
						mCurlingMode		= 0;
						break;
					}

					case MotionEvent.ACTION_MOVE : {
						if (mnActivePointerId >= 0 && ev.findPointerIndex(mnActivePointerId) >= 0) {

							float nCurX = ev.getX(ev.findPointerIndex(mnActivePointerId));
							int mCurlState = mCurlView.mCurlState;

							if (mCurlState==0) {
								// A horizontal move of more than 8 pixels starts a curl; with
								// width 1000, a drag starting at 700 picks mode 2 unless the last
								// page is shown, one starting at 200 picks mode 1 unless page 0 is
								// shown.
								if ( (nCurX-mfSwipePosX > (float)8) || (mfSwipePosX-nCurX > (float)8) ) {
									float halfx = (float)getWidth()/2;
									if (mfSwipePosX>halfx) {
										if (mnCurrentItem < mPagerAdapter.getCount()-1) mCurlingMode = 2;
									} else {
										if (mnCurrentItem > 0) mCurlingMode = 1;
									}
								}
							}
						}
						break;
					}
				}
			}
		}
		return handled;
	}

}
