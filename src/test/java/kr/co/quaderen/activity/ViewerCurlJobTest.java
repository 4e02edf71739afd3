package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import kr.co.quaderen.pagecurl.CurlViewPager;
import start.AppDriver;

/**
 * A book whose BookInfo asks for page curling (PageCurling YES) opens in the curl pager, on its
 * first page, and a swipe curls to the next or the previous page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerCurlJobTest {
	@Test
	public void curlThePages() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.publish(app, "PageCurling", "YES");
			ViewerJob.open(app);
			assertTrue(app.find("ViewPager") instanceof CurlViewPager);
			assertTrue(ViewerJob.shown(app).backgroundImagePath().endsWith("/S1.section/PageImages/page0001.jpg"));
			assertEquals(0, ViewerJob.page(app));
			app.input(ViewerJob.at(app, 500, 300, 100, 300));
			assertEquals(1, ViewerJob.page(app));
			app.input(ViewerJob.at(app, 500, 300, 100, 300));
			assertEquals(2, ViewerJob.page(app));
			assertTrue(ViewerJob.shown(app).backgroundImagePath().endsWith("/S2.section/PageImages/page0001.jpg"));
			// a swipe that starts left of the middle curls back
			app.input(ViewerJob.at(app, 100, 300, 500, 300));
			assertEquals(1, ViewerJob.page(app));
			// released before the middle: the page stays
			app.input(ViewerJob.at(app, 500, 300, 400, 300));
			assertEquals(1, ViewerJob.page(app));
			// the top bar's Share takes the curl pager's picture too (the crop screen gives it back)
			ViewerJob.bar(app);
			app.input("ShareBtn");
			assertEquals(Intent.ACTION_CHOOSER, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		} finally {
			app.stop();
		}
	}
}
