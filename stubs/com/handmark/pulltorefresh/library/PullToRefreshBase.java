/*
 * Stand-in for PullToRefreshBase of the Android-PullToRefresh library (package
 * com.handmark.pulltorefresh.library), written for this build from the app's callers. Maven Central
 * serves that library only as an apklib. Only the members the app uses are here, and there is no
 * loading header: while pulled, the wrapped view follows the finger by half the distance.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame around one refreshable view. A vertical pull that starts while the view is scrolled to
 * its top calls onPullDownToRefresh, one that starts at its bottom calls onPullUpToRefresh, each if
 * the mode allows it and the pull was long enough. No further pull starts until onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends FrameLayout {

	public static enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public static enum Orientation {
		VERTICAL, HORIZONTAL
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
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing = false;

	private float mDownX, mDownY;
	// 0 while not pulling, 1 pulling down from the top, -1 pulling up from the bottom.
	private int mPullDirection = 0;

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

	/** True when the refreshable view shows its last item at the bottom. */
	protected abstract boolean isReadyForPullEnd();

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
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
			mPullDirection = 0;
			return false;

		case MotionEvent.ACTION_MOVE: {
			float dy = ev.getY() - mDownY;
			if (mPullDirection == 0 && !mRefreshing && Math.abs(dy) > mTouchSlop
					&& Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
				if (dy > 0 && mMode != Mode.PULL_FROM_END && isReadyForPullStart()) {
					mPullDirection = 1;
				} else if (dy < 0 && mMode != Mode.PULL_FROM_START && isReadyForPullEnd()) {
					mPullDirection = -1;
				}
			}
			if (mPullDirection != 0) {
				mRefreshableView.setTranslationY(mPullDirection > 0 ? Math.max(dy, 0) / 2 : Math.min(dy, 0) / 2);
				return true;
			}
			return false;
		}

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			int direction = mPullDirection;
			mPullDirection = 0;
			if (direction == 0) return false;
			mRefreshableView.setTranslationY(0);
			boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (released && Math.abs(ev.getY() - mDownY) >= mPullDistance && mOnRefreshListener2 != null) {
				mRefreshing = true;
				if (direction > 0) {
					mOnRefreshListener2.onPullDownToRefresh(this);
				} else {
					mOnRefreshListener2.onPullUpToRefresh(this);
				}
			}
			return true;
		}
		}
		return mPullDirection != 0;
	}
}
