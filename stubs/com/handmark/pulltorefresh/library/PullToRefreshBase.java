/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (package
 * com.handmark.pulltorefresh.library), written for this build from the app's callers. Maven Central
 * serves that library only as an apklib. Only the members the app uses are here, and there is no
 * loading header: while pulled, the wrapped view follows the finger by half the distance. The app
 * sets no mode, so as in the library only a pull down from the top refreshes.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame around one refreshable view. A pull down that starts while the view is scrolled to its
 * top calls onPullDownToRefresh if it was long enough. No further pull starts until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	// Types of the loading layout's constructor; the app names no value of them.
	public static enum Mode {
	}

	public static enum Orientation {
	}

	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	// A pull this long, in dp of finger travel, starts a refresh on release.
	private static final int PULL_DISTANCE_DP = 80;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final float mPullDistance;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing = false;

	private float mDownX, mDownY;
	private boolean mPulling = false;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mPullDistance = PULL_DISTANCE_DP * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the refreshable view shows its first item at the top. */
	protected abstract boolean isReadyForPullStart();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return trackPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Claims the down so that a pull still arrives where no child takes the touch.
		return trackPull(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN;
	}

	/** Follows one gesture and returns true while it is a pull. */
	private boolean trackPull(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mPulling = false;
			return false;

		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mDownY;
			if (!mPulling && !mRefreshing && dy > mTouchSlop && dy > Math.abs(ev.getX() - mDownX)
					&& isReadyForPullStart()) {
				mPulling = true;
			}
			if (mPulling) {
				mRefreshableView.setTranslationY(Math.max(dy, 0) / 2);
			}
			return mPulling;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (!mPulling) return false;
			mPulling = false;
			mRefreshableView.setTranslationY(0);
			boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (released && ev.getY() - mDownY >= mPullDistance && mOnRefreshListener2 != null) {
				mRefreshing = true;
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
			return true;
		}
		}
		return mPulling;
	}
}
