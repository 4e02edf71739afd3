package kr.co.quaderen.pagecurl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurlViewTest {

	private final List<Integer> mUpdated = new ArrayList<Integer>();
	private final List<Integer> mDirections = new ArrayList<Integer>();

	private boolean swipe(View view, float fromX, float toX) {
		long t = SystemClock.uptimeMillis();
		boolean taken = view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 300, 0));
		shadowOf(Looper.getMainLooper()).idle();
		return taken;
	}

	@Test
	public void swipeTurnsPagesOnlyWhilePageViewIsHidden() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout host = new FrameLayout(activity);
		final CurlView curl = new CurlView(host.getContext());
		View pageView = new View(host.getContext());
		host.addView(curl);
		host.addView(pageView);
		curl.setPageProvider(new CurlView.PageProvider() {
			public int getPageCount() { return 3; }
			public void updatePage(CurlPage page, int width, int height, int index) {
				mUpdated.add(index);
				page.setTexture(Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565), 1);
			}
			public void pageDidChange(int direction) { mDirections.add(direction); }
		});
		// Attached, so that the view's posted end of a turn runs.
		activity.setContentView(host, new FrameLayout.LayoutParams(400, 600));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Integer.valueOf(0), mUpdated.get(mUpdated.size() - 1));

		assertFalse("the visible page view keeps the touch", swipe(curl, 350, 50));
		assertEquals(0, curl.getCurrentIndex());

		pageView.setVisibility(View.INVISIBLE);
		assertTrue(swipe(curl, 350, 50));
		assertEquals(1, curl.getCurrentIndex());
		assertEquals(0, curl.mCurlState);
		assertEquals(Integer.valueOf(1), mUpdated.get(mUpdated.size() - 1));

		swipe(curl, 350, 300);
		assertEquals("released before the middle: no turn", 1, curl.getCurrentIndex());

		swipe(curl, 50, 350);
		assertEquals(0, curl.getCurrentIndex());
		assertEquals(2, mDirections.size());
		assertEquals(Integer.valueOf(1), mDirections.get(0));
		assertEquals(Integer.valueOf(-1), mDirections.get(1));
	}
}
