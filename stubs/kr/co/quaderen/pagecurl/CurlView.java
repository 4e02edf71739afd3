/*
 * Stand-in for CurlView of the page-curl view this app was built with (a changed copy of an open
 * GL page-curl view, not on Maven Central). Written for this build from the app's callers
 * (CurlViewPager, SDCurlViewPager), with the members they use. It draws no curl: it shows the
 * current page's image and, during a swipe, slides a page sideways.
 */
package kr.co.quaderen.pagecurl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows page getCurrentIndex() as the PageProvider fills it. It takes a swipe only while the page
 * views over it are hidden, as the hosts leave them once a swipe starts. A swipe that starts right
 * of the middle turns to the next page and one that starts left of it to the previous page, if
 * released past the middle; these are the hosts' own rules, so both keep the same index. The index
 * changes just after the release, as when a curl animation ends, and pageDidChange then gets 1
 * after a turn to the next page and -1 after a turn back.
 */
public class CurlView extends View {

	public interface PageProvider {
		public int getPageCount();

		public void updatePage(CurlPage page, int width, int height, int index);

		public void pageDidChange(int direction);
	}

	public interface SizeChangedObserver {
		public void onSizeChanged(int w, int h);
	}

	private static final int CURL_NONE = 0;
	private static final int CURL_PREVIOUS = 1;
	private static final int CURL_NEXT = 2;

	/** CURL_NONE (0) while idle, CURL_PREVIOUS or CURL_NEXT from a swipe's start until its turn is done. */
	public int mCurlState = CURL_NONE;

	private PageProvider mPageProvider = null;
	private SizeChangedObserver mSizeChangedObserver = null;
	private int mCurrentIndex = 0;
	// The current page, and the previous page, which a swipe back slides in over it.
	private final CurlPage mRightPage = new CurlPage();
	private final CurlPage mCurlPage = new CurlPage();
	// Margins as fractions of the view's width and height.
	private final RectF mMargins = new RectF();
	private final RectF mPageRect = new RectF();
	private final Paint mPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private float mDownX = 0;
	private float mDragX = 0;

	public CurlView(Context context) {
		super(context);
	}

	public void setPageProvider(PageProvider pageProvider) {
		mPageProvider = pageProvider;
		updatePage();
	}

	public void setSizeChangedObserver(SizeChangedObserver observer) {
		mSizeChangedObserver = observer;
	}

	public void setCurrentIndex(int index) {
		mCurrentIndex = index;
		updatePage();
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public CurlPage getRightPage() {
		return mRightPage;
	}

	public CurlPage getCurlPage() {
		return mCurlPage;
	}

	/** The original switches its drawing modes here; the stand-in always shows one page. */
	public void setViewMode(int viewMode) {
	}

	public void setMargins(float left, float top, float right, float bottom) {
		mMargins.set(left, top, right, bottom);
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh) {
		super.onSizeChanged(w, h, ow, oh);
		if (mSizeChangedObserver != null) mSizeChangedObserver.onSizeChanged(w, h);
		updatePage();
	}

	private RectF getPageRect() {
		int w = getWidth(), h = getHeight();
		mPageRect.set(w * mMargins.left, h * mMargins.top, w - w * mMargins.right, h - h * mMargins.bottom);
		return mPageRect;
	}

	/** Has the provider fill the current page, once the view has a size. */
	private void updatePage() {
		RectF rect = getPageRect();
		if (mPageProvider == null || rect.width() <= 0 || rect.height() <= 0) return;
		if (mCurrentIndex >= 0 && mCurrentIndex < mPageProvider.getPageCount()) {
			mPageProvider.updatePage(mRightPage, (int) rect.width(), (int) rect.height(), mCurrentIndex);
		}
		invalidate();
	}

	/**
	 * True when this view has page views drawn over it and all of them are hidden, as the hosts
	 * leave them for a swipe.
	 */
	private boolean isPageViewHidden() {
		if (!(getParent() instanceof ViewGroup)) return false;
		ViewGroup parent = (ViewGroup) getParent();
		int first = parent.indexOfChild(this) + 1;
		if (first >= parent.getChildCount()) return false;
		for (int i = first; i < parent.getChildCount(); i++) {
			if (parent.getChildAt(i).getVisibility() == View.VISIBLE) return false;
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float halfx = getWidth() / 2.0f;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: {
			// Otherwise the touch belongs to the page view or to the host.
			if (!isPageViewHidden() || mPageProvider == null) return false;
			mDownX = x;
			mDragX = 0;
			if (x > halfx) {
				if (mCurrentIndex < mPageProvider.getPageCount() - 1) mCurlState = CURL_NEXT;
			} else if (mCurrentIndex > 0) {
				mCurlState = CURL_PREVIOUS;
				RectF rect = getPageRect();
				mPageProvider.updatePage(mCurlPage, (int) rect.width(), (int) rect.height(), mCurrentIndex - 1);
			}
			invalidate();
			// Only the down is claimed: SDCurlViewPager acts on the touches that no child took,
			// so the moves and the release must stay untaken.
			return true;
		}
		case MotionEvent.ACTION_MOVE:
			if (mCurlState != CURL_NONE) {
				mDragX = x - mDownX;
				invalidate();
			}
			return false;

		case MotionEvent.ACTION_UP: {
			final int state = mCurlState;
			mDragX = 0;
			if ((state == CURL_NEXT && x < halfx) || (state == CURL_PREVIOUS && x > halfx)) {
				// The host reads getCurrentIndex() on this same release, before the turn is done.
				post(new Runnable() {
					@Override
					public void run() {
						finishTurn(state);
					}
				});
			} else {
				mCurlState = CURL_NONE;
			}
			invalidate();
			return false;
		}
		case MotionEvent.ACTION_CANCEL:
			mDragX = 0;
			mCurlState = CURL_NONE;
			invalidate();
			return false;
		}
		return false;
	}

	private void finishTurn(int state) {
		mCurrentIndex += (state == CURL_NEXT) ? 1 : -1;
		updatePage();
		mCurlState = CURL_NONE;
		mPageProvider.pageDidChange(state == CURL_NEXT ? 1 : -1);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		RectF rect = getPageRect();
		int saved = canvas.save();
		// A swipe to the next page moves the current page off to the left.
		if (mCurlState == CURL_NEXT) canvas.translate(Math.min(mDragX, 0), 0);
		mRightPage.draw(canvas, rect, mPaint);
		canvas.restoreToCount(saved);
		// A swipe back moves the previous page in from the left.
		if (mCurlState == CURL_PREVIOUS) {
			saved = canvas.save();
			canvas.translate(Math.max(mDragX, 0) - getWidth(), 0);
			mCurlPage.draw(canvas, rect, mPaint);
			canvas.restoreToCount(saved);
		}
	}
}
