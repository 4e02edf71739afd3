package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshHeaderGridViewTest {

	private int mPulledDown = 0;

	private void pull(View view, float fromY, float toY) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
		for (int i = 1; i <= 10; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
	}

	@Test
	public void pullDownAtTopCallsListenerUntilComplete() {
		PullToRefreshHeaderGridView ptr = new PullToRefreshHeaderGridView(RuntimeEnvironment.getApplication(), null);
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
				mPulledDown++;
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
			}
		});
		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);

		pull(ptr, 100, 110);
		assertEquals("a short pull does not refresh", 0, mPulledDown);
		pull(ptr, 100, 600);
		assertEquals(1, mPulledDown);
		pull(ptr, 100, 600);
		assertEquals("no new refresh while one runs", 1, mPulledDown);
		ptr.onRefreshComplete();
		pull(ptr, 100, 600);
		assertEquals(2, mPulledDown);
		pull(ptr, 600, 100);
		assertEquals("a pull up is not a pull down", 2, mPulledDown);
	}
}
