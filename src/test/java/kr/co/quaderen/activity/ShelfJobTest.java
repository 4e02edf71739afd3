package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import java.io.File;
import java.util.Arrays;
import java.util.List;
import kr.co.quaderen.common.CommonUse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The shelf of the shipped (standard) concept: folder 1's books from the server with their covers
 * and the buttons their state gives, the server banner and its link, download, delete and buy.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfJobTest {

	/** The texts of one book's cell: from its title on, n of them. */
	private static List<String> cell(List<String> texts, String title, int n) {
		int i = texts.indexOf(title);
		assertTrue(title + " in " + texts, i >= 0 && i + n <= texts.size());
		return texts.subList(i, i + n);
	}

	@Test
	public void shelf() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			List<String> texts = app.texts();
			assertEquals(Arrays.asList("Workbook", "Two pages in format 2.5: a link, pictures to switch, a page jump, sounds and a slide. Paid; its preview has page 1.",
					"Issued: 2024-05-10", "1900 won", "Buy"), cell(texts, "Workbook", 5));
			assertEquals(Arrays.asList("Colours", "One plain page in format 2.0.", "Issued: 2023-11-20", "Free", "Download"), cell(texts, "Colours", 5));
			assertEquals("Download", cell(texts, "Picture Book", 5).get(4));
			for (int i = 0; i < 3; i++) {
				assertNotNull("cover " + i, ((ImageView) app.find("CoverImage@" + i)).getDrawable());
			}

			// the server's banner for all folders, and its link
			app.input("AdBanner#0");
			Intent started;
			do {
				started = shadowOf(app.top()).getNextStartedActivity();
			} while (started != null && !Intent.ACTION_VIEW.equals(started.getAction()));
			assertNotNull("the banner opens its link", started);
			assertEquals("http://example.org/", started.getDataString());

			// a paid book asks for a login first
			app.input("singleCategoryPurchase");
			assertTrue(app.texts().contains("Please log in first."));
			app.input("button1");

			// download the free book: it is on the device, to view or delete
			app.input("singleCategoryDownload@0");
			assertTrue(app.texts().contains("Download this book?"));
			app.input("button1");
			texts = app.texts();
			assertTrue(texts.contains("toast: The book was downloaded."));
			assertEquals(Arrays.asList("Downloaded", "View", "Delete"), cell(texts, "Colours", 6).subList(3, 6));
			assertTrue("both buttons fit in the cell", app.find("singleCategoryDelete").getWidth() > 0);
			File book = new File(CommonUse.getAppStorgeFolderPath(), "103");
			assertTrue(book + " downloaded", book.isDirectory());

			app.input("singleCategoryDelete");
			assertTrue(app.texts().contains("Delete this book?"));
			app.input("button1");
			assertEquals(Arrays.asList("Free", "Download"), cell(app.texts(), "Colours", 5).subList(3, 5));
			assertFalse(book + " deleted", book.exists());
		} finally {
			app.stop();
		}
	}
}
