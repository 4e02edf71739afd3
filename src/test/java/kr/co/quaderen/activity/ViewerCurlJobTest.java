package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
		} finally {
			app.stop();
		}
	}
}
