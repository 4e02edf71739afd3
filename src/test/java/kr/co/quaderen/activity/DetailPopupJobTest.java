package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * A book's detail from the shelf: the buttons its price and download state give, and what the
 * shelf does with the one tapped (buy asks for a login, download downloads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DetailPopupJobTest {

	@Test
	public void buttonsAndTheirResults() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			// a paid book, logged out: buy (labelled with the price) and close only
			app.input("CoverImage@0");
			assertEquals(DetailPopup.class, app.top().getClass());
			assertEquals(List.of("Workbook", "Two pages in format 2.5: a link, pictures to switch, a page jump, sounds and a slide. Paid; its preview has page 1.",
					"1900 won", "Close"), app.texts().subList(0, 4));
			app.input("DetailBuyImgBtn");
			assertEquals(MainActivity.class, app.top().getClass());
			assertTrue(app.texts().contains("Please log in first."));
			app.input("button1");

			// a free book: download, then view
			app.input("CoverImage@1");
			List<String> texts = app.texts();
			assertTrue(texts.toString(), texts.contains("Colours") && texts.contains("Download"));
			app.input("DetailDownImgBtn");
			assertTrue(app.texts().contains("Download this book?"));
			app.input("button1");
			assertTrue(app.texts().contains("toast: The book was downloaded."));
			// on the device, its cover opens it at once
			app.input("CoverImage@1");
			assertEquals(ViewerV2S01.class, app.top().getClass());
		} finally {
			app.stop();
		}
	}
}
