/*
 * Builds, looks up and tears down a book viewer's page views inside one LinearLayout, and tracks
 * which page is shown. Each slot in the layout is a scroll view made by reflection from the second
 * class, holding a control view made from the first class: child 0 of the control is the page
 * image, and later children are released by their type. The getters walk that nesting (layout,
 * scroll, control, image) and return null or zero when a level is missing or a call throws. The
 * shown page order sets the last-read position and, when section statistics are on, is mapped to a
 * section or table-of-contents entry. Screen and page sizes and the lock flags must be set before
 * setDocsLayout or addPageLayout runs.
 */
package kr.co.quaderen.ctrl;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.data.PageCtrlData;
import kr.co.quaderen.data.SectionInfoData;

public class MBookPageManager<TControl extends ViewGroup, TScroll extends ViewGroup> {
	private Context 				mContext 		  	= null;
	private Constructor 			mCstControl 	  	= null;
	private Constructor				mCstScroll		  	= null;
	
	/**
	 * Parameter types for the control class's public constructor, which takes only a Context.
	 */
	private Class[] 				mCPTControl 	  	= {Context.class};
	/**
	 * getConstructor matches exactly, so the scroll class must declare boxed Integer and Boolean
	 * parameters, not int or boolean.
	 */
	private Class[] 				mCPTScroll		  	= {Context.class, Integer.class, Boolean.class, Boolean.class};
	
	private Object[] 				mCAControl		  	= null; 
	/**
	 * Rebuilt in setDocsLayout and addPageLayout, so each new scroll view gets the lock flags as
	 * they are at that moment.
	 */
	private Object[] 				mCAScroll		  	= null;
	
	/**
	 * Number of page slots; addPageLayout and removePageLayout() use the same ordinal as their
	 * bound.
	 */
	private int						mLoadPageSize	  	= 0;

	public int						mPageWidth;			// 화면에서 className page가 표시되는 크기
	public int						mPageHeight;		// 화면에서 className page가 표시되는 크기
	public float					mfPageLeftMargin;
	public float					mfPageTopMargin;
	public int						mScreenWidth;		// 화면의 가로 크기
	public int						mScreenHeight;		// 화면의 세로 크기
	
	private int						mDisplayPageOrder 	= 0;
	
	public LinearLayout				mDocsLayout			= null;
	public ArrayList<SectionInfoData> mArySectionData	= null;
	public ArrayList<PageCtrlData>	mAryPageCtrlData	= null;
	private BookInfoData 			mBookInfoData;
	
	public int						mPageSize 			= 0;		
	public float					mfRatioX;
	public float					mfRatioY;
	public int 						mTopStatusBarHeight	= 0;

	public int						mViewerLevel		= 0;
	public float					mOrgPageWidth		= 0;
	public float					mOrgPageHeight		= 0;
	
	public String					mStrBookId			= "";
	public String					mStrDirectory		= "";
	public String					mStrCoverMovie		= null;
	public boolean					mIsToc				= false;
	
	public boolean					blnLockPageMove		= false;
	public boolean					blnLockPageScale	= false;
	public boolean					mIsOpenPopupPage 	= false;
	
	public MBookPageManager(Context context, Class className1, Class className2, int nViewerLevel) {
		try {
			this.mContext 		= context;
			mLoadPageSize 	= Consts.enmMBookPagePosition.MBOOK_PAGE_INFO_SIZE.ordinal();
			
			// If either class lacks a matching public constructor, the exception is logged and the
			// constructor fields and mCAControl stay null.
			mCstControl 	= className1.getConstructor(mCPTControl);
			mCstScroll 		= className2.getConstructor(mCPTScroll);
			
			mViewerLevel 	= nViewerLevel;
			
			mCAControl = new Object[] {mContext};
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Page views are released before the lists are emptied; the lists themselves are kept for
	 * reuse.
	 */
	public void clear() {
		try {
			if (mDocsLayout != null) this.removePageLayout();

			if (mArySectionData != null && !mArySectionData.isEmpty()) mArySectionData.clear();
			if (mAryPageCtrlData != null && !mAryPageCtrlData.isEmpty()) mAryPageCtrlData.clear();
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Returns null, with an error log, when the list is unset or pos is outside 0..size-1.
	 */
	public PageCtrlData getPageControlData(int pos) {
		PageCtrlData retValue = null;
		
		if (mAryPageCtrlData == null)
			CommonUse.printLog("E", "[MBookPageManager] getPageControlData page control array null");
		else {
			if (pos < 0 || pos >= mAryPageCtrlData.size())
				CommonUse.printLog("E", "[MBookPageManager] getPageControlData pos error [pos=" + pos + "][page control data size=" + mAryPageCtrlData.size() + "]");
			else
				retValue = mAryPageCtrlData.get(pos);
		}
			
		return retValue;
	}
	
	// BookInfoData
	public void setBookInfoData(BookInfoData bookInfoData) {
		mBookInfoData = bookInfoData;
		
		mIsToc = false;
		// Toc mode is on only for a non-null, non-empty toc title, and it changes how
		// getSectionTitle maps a page.
		if (mBookInfoData.getTocTitle() != null && !mBookInfoData.getTocTitle().isEmpty()) mIsToc = true;
	}
	
	public BookInfoData getBookInfoData() {
		return mBookInfoData;
	}
	
	public boolean isToc() {
		return mIsToc;
	}
	
	public synchronized void setDisplayPageOrder(int order) {
		try {
			CommonUse.printLog("D", "[MBookPageManager] setDisplayPageOrder [order=" + order + "]");
			
			mDisplayPageOrder = order;
			// The last page, or any later one, is saved as 0; with 10 pages, order 9 gives 10 <=
			// 10 and stores 0, while order 8 stores 8. While mPageSize is still 0, every order
			// from -1 up stores 0.
			CommonUse.setLastReadPosition(mStrBookId, mPageSize <= (order + 1) ? 0 : order);
			
			if (DataWarehouse.mUseSectionStatistics)
				this.startReadSection();
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	public synchronized int getDisplayPageOrder() {
		return mDisplayPageOrder;
	}
	
	public synchronized void startReadSection() {
		try {
			// Index -1 means no section matched, and the title stays empty.
			int sectionIdx = this.getSectionTitle(this.getDisplayPageOrder());
			
			String strTitle = "";
			
			if (sectionIdx >= 0) {
				if (this.isToc())
					strTitle = this.getBookInfoData().getTocTitle(sectionIdx);
				else
					strTitle = this.mArySectionData.get(sectionIdx).getSectionTitle();
				CommonUse.printLog("D", "[MBookPageManager] startReadSection [toc=" + this.isToc() + "][section title=" + strTitle + "]");
			}
			// Reporting is skipped only when HarmonyPlus is on and this book is the HarmonyPlus
			// book.
			if (!DataWarehouse.mUseHarmonyPlus || !mStrBookId.equals(DataWarehouse.mStrHarmonyPlusMBookId)) DataWarehouse.sectionManager.startReadSection(mStrBookId, sectionIdx, strTitle, this.getDisplayPageOrder());
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	public synchronized void stopReadSection() {
		try {
			if (!DataWarehouse.mUseHarmonyPlus || !mStrBookId.equals(DataWarehouse.mStrHarmonyPlusMBookId)) DataWarehouse.sectionManager.stopReadSection();
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
		
	}
	
	/**
	 * Returns a section index, or in toc mode a toc entry index, or -1 when none matches. Non-toc
	 * example: sections of 5, 3 and 4 pages with order 6; section 0 fails because 0+5 <= 6, then
	 * 5+3 > 6 picks section 1; order 12 matches nothing and returns -1.
	 */
	private int getSectionTitle(int order) {
		int retValue 		= -1;
		
		int sectionPageSize = 0;
		int nPageSize 		= 0;
		
		CommonUse.printLog("D", "[MBookPageManager] getSectionTitle [order=" + order + "][mPageSize=" + mPageSize + "][section size=" + mArySectionData.size() + "]");
		
		if (this.isToc()) { // toc모드일 때는 현재 하나의 섹션내에서만 toc를 찾는다.
			int sectionIndex = -1;
			int nCount;
			
			for (nCount = 0; nCount < mArySectionData.size(); nCount++) {
				// A non-numeric page count throws NumberFormatException, which reaches the catch
				// in startReadSection.
				sectionPageSize = Integer.parseInt(mArySectionData.get(nCount).getNumberOfPages());

				if (nPageSize + sectionPageSize > order) {
					sectionIndex = nCount;
					break;
				}
				
				nPageSize += sectionPageSize;
			}
			
			String currentSectionName = this.getBookInfoData().getSectionFolder(sectionIndex);

			// Cuts the name at ".section" only when that text is found after position 0, so
			// "ch02.section" becomes "ch02" and other names stay whole.
			currentSectionName = currentSectionName.substring(0, currentSectionName.indexOf(".section") > 0 ? currentSectionName.indexOf(".section") : currentSectionName.length());
			
			CommonUse.printLog("D", "[MBookPageManager] getSectionTitle [nPageSize=" + nPageSize + "][sectionIndex=" + sectionIndex + "][currentSectionName=" + currentSectionName + "]");
			
			int sectionStartIndexofToc = -1;
			
			// The first toc entry whose section name matches is where the search for this
			// section's entries starts.
			for (nCount = 0; nCount < this.getBookInfoData().getTocSectionNm().size(); nCount++) {
				if (this.getBookInfoData().getTocSectionNm(nCount).equals(currentSectionName)) {
					sectionStartIndexofToc = nCount;
					break;
				}
			}
			
			// Keeps the last entry whose start page is at or before the shown page and stops at
			// the first one past it. This uses getDisplayPageOrder(), which is the value
			// startReadSection passes as order.
			for (nCount = sectionStartIndexofToc; nCount < this.getBookInfoData().getTocPageIndex().size(); nCount++) {
				if (this.getBookInfoData().getTocPageIndex(nCount) <= this.getDisplayPageOrder()) {
					retValue = nCount;
				}
				else {
					break;
				}
			}
			
			CommonUse.printLog("D", "[MBookPageManager] getSectionTitle [sectionStartIndexofToc=" + sectionStartIndexofToc + "][currentSectionIndex=" + retValue + "][pageIndex=" + this.getBookInfoData().getTocPageIndex(retValue) + "][title=" + this.getBookInfoData().getTocTitle(retValue) + "]");
		}
		else {
			for (int nCount = 0; nCount < mArySectionData.size(); nCount++) {
				sectionPageSize = Integer.parseInt(mArySectionData.get(nCount).getNumberOfPages());

				if (nPageSize + sectionPageSize > order) {
					retValue = nCount;
					break;
				}
				
				nPageSize += sectionPageSize;
			}
			
			CommonUse.printLog("D", "[MBookPageManager] getSectionTitle [nPageSize=" + nPageSize + "][sectionPageSize=" + sectionPageSize + "][section index=" + retValue + "][title=" + (retValue >= 0 ? mArySectionData.get(retValue).getSectionTitle() : "") + "]");
		}

		return retValue;
	}
	
	/**
	 * Fills the layout with mLoadPageSize empty scroll views at indices 0 to n-1. Each is screen
	 * width wide, and as tall as the page in portrait or the screen otherwise.
	 */
	public void setDocsLayout(LinearLayout layout) {
		try {
			mDocsLayout = layout;
			
			int nWidth, nHeight;
				
			Configuration config = mContext.getResources().getConfiguration();
			
			if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { // 수직 방향
				nWidth 	= mScreenWidth;
				nHeight = mPageHeight;
			}
			else { // 수평 방향
				nWidth 	= mScreenWidth;
				nHeight = mScreenHeight;
			}
			
			// Set blnLockPageMove and blnLockPageScale before calling, because their current
			// values are copied into the new scroll views here.
			mCAScroll = new Object[] {mContext, new Integer(mViewerLevel), blnLockPageMove, blnLockPageScale};
			
			CommonUse.printLog("D", "[MBookPageManager] setDocsLayout [blnLockPageMove=" + blnLockPageMove + "][blnLockPageScale=" + blnLockPageScale + "]");
			
			for (int nCount = 0; nCount < mLoadPageSize; nCount++) 
				mDocsLayout.addView((View)mCstScroll.newInstance(mCAScroll), nCount, new ViewGroup.LayoutParams(nWidth, nHeight));
		}		
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	public int getPageChildCount() {
		int retValue = 0;
		
		try {
			if (mDocsLayout != null) retValue = mDocsLayout.getChildCount();
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
			
		return retValue;
	}
	
	/**
	 * Because of erasure the cast checks only against ViewGroup. getChildAt gives null for an
	 * index outside the children.
	 */
	public TScroll getScrollView(int pagePosition) {
		TScroll retValue = null;
		
		try {
			if (mDocsLayout != null) 
				 retValue = (TScroll)mDocsLayout.getChildAt(pagePosition);
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	public int getScrollViewChildCount(int pagePosition) {
		int retValue = 0;
		
		try {
			TScroll viewGroup = this.getScrollView(pagePosition);
			
			if (viewGroup != null) retValue = viewGroup.getChildCount();
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Child 0 of the scroll view; it is null for a slot that addPageLayout filled without an image
	 * path.
	 */
	public TControl getControlView(int pagePosition) {
		TControl retValue = null;
		
		try {
			TScroll viewGroup = this.getScrollView(pagePosition);
			
			if (viewGroup != null) 
				retValue = (TControl)viewGroup.getChildAt(0);
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	public int getControlViewChildCount(int pagePosition) {
		int retValue = 0;
		
		try {
			TControl viewGroup = this.getControlView(pagePosition);
			
			if (viewGroup != null) retValue = viewGroup.getChildCount();
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * A child 0 that is not an ImageView throws ClassCastException, which is caught so the method
	 * returns null.
	 */
	public ImageView getImageView(int pagePosition) {
		ImageView retValue = null;
		
		try {
			TControl viewGroup = this.getControlView(pagePosition);
			
			if (viewGroup != null) 
				retValue = (ImageView)viewGroup.getChildAt(0);
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * After this the ImageView still holds the recycled drawable, so it must not be drawn again
	 * until it gets a new image.
	 */
	public void recycleImageView(int pagePosition) {
		try {
			ImageView imageView = this.getImageView(pagePosition);
			
			if (imageView != null) {
				Drawable drawble = imageView.getDrawable();
				
				if (drawble != null) {
					if (drawble instanceof BitmapDrawable) {
						Bitmap bitmap = ((BitmapDrawable)drawble).getBitmap();

						if (bitmap != null) bitmap.recycle();
					}

					drawble.setCallback(null);
				}
			}
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * A position at or past the slot count is only logged. addView at an index inserts and shifts
	 * later children, so the layout grows unless removePageLayout(int) first freed that slot.
	 */
	public void addPageLayout(int pagePosition, String strImgPath) {
		try {
			CommonUse.printLog("D", "[MBookPageManager] addPageLayout [pagePosition=" + pagePosition + "][strImgPath=" + strImgPath + "]");
			
			if (pagePosition >= Consts.enmMBookPagePosition.MBOOK_PAGE_INFO_SIZE.ordinal()) 
				CommonUse.printLog("E", "[MBookPageManager] addPageLayout page position error [pagePosition=" + pagePosition + "][max size=" + Consts.enmMBookPagePosition.MBOOK_PAGE_INFO_SIZE.ordinal() + "]");
			else {
				ImageView imageView 	= new ImageView(mContext);
				TControl controlView 	= (TControl)mCstControl.newInstance(mCAControl);
				
				CommonUse.printLog("D", "[MBookPageManager] addPageLayout [blnLockPageMove=" + blnLockPageMove + "][blnLockPageScale=" + blnLockPageScale + "]");
				
				mCAScroll = new Object[] {mContext, new Integer(mViewerLevel), blnLockPageMove, blnLockPageScale};
				TScroll scrollView 		= (TScroll)mCstScroll.newInstance(mCAScroll);
				
				// With no image path, an empty scroll view is inserted with no control view inside
				// it.
				if (strImgPath != null && !strImgPath.equals("")) {
					BitmapFactory.Options bfo = new BitmapFactory.Options();
					bfo.inPreferredConfig = Bitmap.Config.RGB_565;	// 메모리 사용 감소를 위해 RGB_565 사용
					bfo.inDither = false;
		
					// decodeFile returns null for a file it cannot decode, and the ImageView then
					// shows nothing.
					imageView.setImageBitmap(BitmapFactory.decodeFile(strImgPath, bfo));
					// The image is sized screen width by page height in either orientation; only
					// the slot height differs.
					controlView.addView(imageView, new ViewGroup.LayoutParams(mScreenWidth, mPageHeight));
					scrollView.addView(controlView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				}
					
				int nWidth, nHeight;
				
				Configuration config = mContext.getResources().getConfiguration();
				if (config.orientation == Configuration.ORIENTATION_PORTRAIT) { // 수직 방향
					nWidth 	= mScreenWidth;
					nHeight = mPageHeight;
				}
				else { // 수평 방향
					nWidth 	= mScreenWidth;
					nHeight = mScreenHeight;
				}
				
				mDocsLayout.addView(scrollView, pagePosition, new ViewGroup.LayoutParams(nWidth, nHeight));
			}
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Frees the extra children of the slot's control view but leaves all views attached.
	 */
	public void removeControlView(int pagePosition) {
		CommonUse.printLog("D", "[MBookPageManager] removeControlView [pagePosition=" + pagePosition + "]");
		
		this.releaseChildMemory(this.getControlView(pagePosition));
	}
	
	public void removeControlView(TControl controlView) {
		CommonUse.printLog("D", "[MBookPageManager] removeControlView [control size =" + controlView.getChildCount() + "]");
		
		this.releaseChildMemory(controlView);
	}
	
	/**
	 * Needs mDocsLayout set and a valid index; removeViewAt is not wrapped in try, so its
	 * exceptions reach the caller.
	 */
	public void removePageLayout(int pagePosition) {
		CommonUse.printLog("D", "[MBookPageManager] removePageLayout [pagePosition=" + pagePosition + "]");
		
		this.removeControlView(pagePosition);
		
		mDocsLayout.removeViewAt(pagePosition);
	}
	
	public void removePageLayout() {
		CommonUse.printNativeMemory("[MBookPageManager] removePageLayout 01");
		
		// Slots with no control view give null, and releaseChildMemory skips null.
		for (int nCount = 0; nCount < Consts.enmMBookPagePosition.MBOOK_PAGE_INFO_SIZE.ordinal(); nCount++) {
			this.releaseChildMemory(this.getControlView(nCount));
		}

		mDocsLayout.removeAllViews();
	}
	
	public void releaseChildMemory(TControl controlView) {
		try {
			CommonUse.printLog("D", "[MBookPageManager] releaseChildMemory");
			
			if (controlView != null) { 
				int nSize = controlView.getChildCount();

				CommonUse.printLog("D", "[MBookPageManager] releaseChildMemory [nSize=" + nSize + "]");
				
				// Child 0, the page image, is left for recycleImageView.
				if (nSize > 1) { // 이미지는 하나이므로 0을 제외한 나머지 child view에 대한 메모리 해제를 수행한다.
				
					for (int nCount = 1; nCount < nSize; nCount++) {
						View obj = controlView.getChildAt(nCount);

						CommonUse.printLog("D", "[MBookPageManager] child [nCount=" + nCount + "][obj=" + obj.getClass().getName() + "]");
						if (obj instanceof OneFlingGallery) {
							OneFlingGallery galy = (OneFlingGallery)obj;
							
							if (galy != null) {
								// A gallery adapter of another type throws ClassCastException; the
								// catch then ends the loop, and the remaining children are not
								// released.
								SlideAdt adt = (SlideAdt)galy.getAdapter();
								
								if (adt != null) {
									adt.release();
									galy.setAdapter(null);
									
									CommonUse.printLog("D", "[MBookPageManager] instance of OneFlingGallery [adtCount=" + adt.getCount() + "]");
								}
							}
						}
						else if (obj instanceof WebView) {
							CommonUse.printLog("D", "[MBookPageManager] instance of WebView");
							
							// onPause is looked up by reflection; if the lookup fails, the
							// exception ends the loop in the same way.
							WebView.class.getMethod("onPause").invoke((WebView)obj);
							((WebView)obj).stopLoading();
							((WebView)obj).clearView();
							((WebView)obj).freeMemory();
							
							// The application cache is cleared once for each WebView child.
							CommonUse.clearApplicationCache(null);
						}
						else if (obj instanceof ImageView) {
							CommonUse.printLog("D", "[MBookPageManager] instance of ImageView");
							
							CommonUse.recycleImageView((ImageView)obj);
						}
					}
				}
			}
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}
}
