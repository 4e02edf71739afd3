package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Gallery;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * Reading book 101 in ViewerV2S01: its two sections load as four pages, a swipe turns to the next
 * and the previous page, a double tap shows the thumbnail strip and the top bar, a thumbnail
 * jumps to its page, the strip hides again by itself, and two fingers zoom the page in and out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerPagesJobTest {
	@Test
	public void turnPagesThumbnailsAndZoom() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.open(app);
			assertTrue(app.top() instanceof ViewerV2S01);
			assertEquals(0, ViewerJob.page(app));
			assertTrue(ViewerJob.shown(app).backgroundImagePath().endsWith("/S1.section/PageImages/page0001.jpg"));

			app.input(ViewerJob.at(app, 500, 300, 100, 300));
			assertEquals(1, ViewerJob.page(app));
			app.input(ViewerJob.at(app, 500, 300, 100, 300));
			assertEquals(2, ViewerJob.page(app));
			// the first page of the second section
			assertTrue(ViewerJob.shown(app).backgroundImagePath().endsWith("/S2.section/PageImages/page0001.jpg"));
			app.input(ViewerJob.at(app, 100, 300, 500, 300));
			assertEquals(1, ViewerJob.page(app));

			View strip = app.top().findViewById(kr.co.quaderen.seoulselection.R.id.ThumnailGallery);
			View bar = app.top().findViewById(kr.co.quaderen.seoulselection.R.id.IncludeTopBar);
			assertFalse(strip.isShown() || bar.isShown());
			app.input(ViewerJob.at(app, 300, 300).replace(":", "::"));
			assertTrue(strip.isShown() && bar.isShown());
			assertEquals(4, ((Gallery) strip).getAdapter().getCount());
			List<String> texts = app.texts();
			assertTrue(texts.toString(), texts.containsAll(List.of("Contents", "Add mark", "Marks", "Info", "Share", "1", "2", "3")));
			app.input("ThumnailGallery#3");
			assertEquals(3, ViewerJob.page(app));
			// five seconds untouched and the strip goes away
			Thread.sleep(5500);
			app.settle();
			assertFalse(strip.isShown() || bar.isShown());

			View frame = app.find("PageFrameLayout");
			app.input(ViewerJob.at(app, 300, 400) + "*400*600");
			assertTrue(String.valueOf(frame.getScaleX()), frame.getScaleX() > 1.2f && frame.getScaleX() < 2f);
			app.input(ViewerJob.at(app, 300, 400) + "*700*480");
			assertEquals(1f, frame.getScaleX(), 0f);
			assertEquals(3, ViewerJob.page(app));
		} finally {
			app.stop();
		}
	}
}
