/*
 * ViewPager that shows one page per image file path; a page with a non-empty extension ID shows an
 * existing ItemsView taken from the parent slide fragment instead of a decoded bitmap. setItemList
 * replaces both lists and installs a new adapter; the constructors install an adapter with no
 * lists, so the pager shows zero pages until then. mRotateNumber follows the current page and is
 * updated both by setCurrentPage and by the page-change listener. Image pages have their bitmaps
 * recycled when the pager destroys them, and ID pages need setParentSlideFrag to have been called
 * first.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.ctrl.MBookObjectControl;

public class ViewerV2S01ViewPager extends ViewPager
{
	/**
	 * Index of the current page, kept up to date on swipes by ViewPagerManagerListener.
	 */
	private int mRotateNumber							= 0;
	private ViewerV2S01SlideFrag mParentSlideFrag		= null;
	/**
	 * Both lists are indexed by page position; the image list alone sets the page count.
	 */
	private List<String> mAryImageList					= null;
	private List<String> mAryExtIDList					= null;
	private Context mContext							= null;
	
	/**************************************************************
	 * Constructor
	**************************************************************/						
	public ViewerV2S01ViewPager(Context context)
	{
		super(context);

		mContext		= context;
		mRotateNumber	= 0;
		
		setOnPageChangeListener(new ViewPagerManagerListener());
		// Both lists are still null here, so getCount returns 0 until setItemList is called.
		setAdapter(new ImageAdapter(mContext, mAryImageList, mAryExtIDList));
	}
	
	public ViewerV2S01ViewPager(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		mContext		= context;
		mRotateNumber	= 0;
		
		setOnPageChangeListener(new ViewPagerManagerListener());
		setAdapter(new ImageAdapter(mContext, mAryImageList, mAryExtIDList));
	}
	
	public void setParentSlideFrag(ViewerV2S01SlideFrag slideFrag)
	{
		mParentSlideFrag = slideFrag;
	}
	
	
	/**************************************************************
	 * Touch Event 처리 함수
	**************************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returned unchanged, so the pager always reports touches as unconsumed, although the
		// superclass still handles swiping.
		boolean tRet							= false;
		
	
		switch(ev.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				break;
			
			case MotionEvent.ACTION_MOVE:
			{
				break;
			}
			
			case MotionEvent.ACTION_UP:
			{
				break;
			}
		}
		
		super.dispatchTouchEvent(ev);
		
		return tRet;
	}
	
	
	/**************************************************************
	 * ImageView List 설정 함수
	**************************************************************/
	public void setItemList(List<String> aryImageList, List<String> aryExtIDList)
	{	
		mAryImageList	= aryImageList;
		mAryExtIDList	= aryExtIDList;
		
		// A new adapter is needed because each adapter holds its own references to the lists;
		// installing it rebuilds the pages.
		setAdapter(new ImageAdapter(mContext, mAryImageList, mAryExtIDList));
	}
	
	
	/**************************************************************
	 * ExtID List 설정 함수
	**************************************************************/
	public void setExtIDList(List<String> aryIDList)
	{
		// Only the field changes; the adapter already installed keeps the ID list it was built
		// with.
		mAryExtIDList	= aryIDList;
	}
	
	
	/**************************************************************
	 * Current Page 설정 함수
	**************************************************************/
	public void setCurrentPage(int nPosition)
	{
		// Out-of-range positions are ignored, and the list must already be set because its size is
		// read. Example: with 3 images, 2 is accepted and 3 is ignored.
		if( (nPosition >= 0) && ( nPosition < mAryImageList.size()) )
		{
			setCurrentItem(nPosition);
			// Recorded here as well, because setCurrentItem does not report a selection when that
			// page is already current.
			mRotateNumber	= nPosition;
		}
	}
	
	
	/**************************************************************
	 * Current Page Return 함수
	**************************************************************/	
	public int getCurrentPage()
	{
		return mRotateNumber;
	}
		
	
	@Override
	public void computeScroll()
	{
		super.computeScroll();
	}
	
	
	/**************************************************************
	 * ViewPagerManagerListener   ( 페이지 변경 이벤트 처리 )
	**************************************************************/	
	private class ViewPagerManagerListener implements OnPageChangeListener
	{
		@Override
		public void onPageScrollStateChanged(int state)
		{
			
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels)
		{

		}

		@Override
		public void onPageSelected(int position)
		{
			// Keeps mRotateNumber equal to the page the user swiped to.
			mRotateNumber	= position;
		}
    }
	
	
	/**************************************************************
	 * ImageAdapter    ( ImageView, ItemsView ViewPager에 추가 작업 )
	**************************************************************/
	public class ImageAdapter extends PagerAdapter 
	{
		/**
		 * These hide the pager's fields of the same names and hold the lists as they were when the
		 * adapter was created.
		 */
		private List<String> mAryImageList		= null;
		private List<String> mAryExtIDList		= null;
		private Context mContext				= null;
		
		public ImageAdapter(Context context, List<String> aryImageList, List<String> aryExtIDList)
		{
			mContext		= context;
			mAryImageList	= aryImageList;
			mAryExtIDList	= aryExtIDList;
		}

		@Override
		public int getCount()
		{
			int retValue	= 0;
			
			// A null list counts as no pages.
			if(mAryImageList != null)
			{
				retValue	= mAryImageList.size();
			}
			
			return retValue;
		}
		
		@Override
		public boolean isViewFromObject(View view, Object object)
		{
			// Works because instantiateItem returns the page view itself as the key.
			return view == object;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object)
		{
			// When the adapter has no context, nothing is recycled or removed.
			if(mContext != null)
			{
				if(object instanceof ImageView) 
				{
					Drawable d = ((ImageView)object).getDrawable();
					if(d instanceof BitmapDrawable)
					{
						// Only ImageView pages holding a BitmapDrawable are recycled; if such a
						// page comes back, instantiateItem decodes the file again.
						Bitmap b = ((BitmapDrawable)d).getBitmap();
						if (b != null)
						{
							b.recycle();
						}
					}
				}
				
				((ViewPager)container).removeView((View)object);
			}
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position)
		{
			View retView								= null;
			
			//----------------------------------------------------------------------------
			// ExtID가 있는 경우 ItemsView를 재배치하고 Return한다.
			//----------------------------------------------------------------------------
			String nExtID			= null;
			
			// If the ID list is shorter than the image list, the later positions get plain images;
			// an empty ID string gives the same result.
			if((mAryExtIDList != null) && (mAryExtIDList.size() > position))
			{
				nExtID			= mAryExtIDList.get(position);
			}
			
			
			if((nExtID != null) && (nExtID.length() > 0))
			{
				// If the fragment has no box with this ID, null is returned as the page key.
				MBookObjectControl extBox	= mParentSlideFrag.getMBookObjectControlByID(nExtID);
				if(extBox == null)	return null;
				
				ItemsView boxview			= extBox.getItemsView();
				
				// The position tag marks which page this view stands for.
				boxview.setTag(position);
				// Removes any earlier attachment of the box's view to this pager before it is
				// reused as this page.
				ViewerV2S01ViewPager.this.removeView(boxview);
				boxview.setVisibility(View.VISIBLE);
				
				// The box now reports this pager as its parent view.
				extBox.setParentView(ViewerV2S01ViewPager.this);
				
				retView						= boxview;
			}
			else
			{
				//------------------------------------------------------------------------
				// ExtID가 없는 경우 ImageView에 Bitmap Load 한다.
				//------------------------------------------------------------------------
				if(mContext != null)
				{
					// ImageView Bitmap 추가
					ImageView imageView		= new ImageView(mContext);
					imageView.setPadding(0, 0, 0, 0);
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					// decodeFile returns null for a path it cannot decode, which leaves the page
					// blank.
					Bitmap img				= BitmapFactory.decodeFile(mAryImageList.get(position));
					imageView.setImageBitmap(img);
	
					((ViewPager)container).addView(imageView, 0);

					retView					= imageView;
				}
			}
	        
			return retView;
		}
	}
}
