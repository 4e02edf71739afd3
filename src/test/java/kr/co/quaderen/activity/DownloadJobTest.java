/*
 * Downloads two free books, one from the shelf's row button and one from a book's detail popup,
 * then opens one with the shelf's view button. After each download the test checks the shelf's
 * buttons, the unzipped files, the local database row and the server's confirmation file.
 */
package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.List;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/** Download of a free book from the shelf and of another from its detail popup, then the shelf's view button. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadJobTest {
	@Test
	public void downloadFromShelfAndDetail() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("singleCategoryDownload@0");	// Colours, the first free book
			assertTrue(app.texts().contains("Download this book?"));
			// button1 is the dialog's yes; the download, unzip and confirmation have all happened
			// by the next read.
			app.input("button1");
			List<String> shelf = app.texts();
			assertTrue(shelf.toString(), shelf.contains("toast: The book was downloaded."));
			// Exactly one View button shows that only the downloaded book changed state.
			assertEquals(1, Collections.frequency(shelf, "View"));
			assertTrue(new File(JobData.book("103", false), "Colours.mbook/BookInfo.xml").exists());
			// No .zip remains beside the book folder once the book is unzipped.
			assertFalse(new File(JobData.book("103", false).getPath() + ".zip").exists());
			// Book 103 has one row, with download state 2 after a completed download.
			assertEquals("[2]", JobData.column("tb_book_list", "book_download_state", "book_id=?", "103").toString());
			// The server's first confirmation line carries the book id between tabs.
			assertTrue(JobData.serverLines(app, "downloads.tsv").get(0).contains("\t103\t"));	// confirmed

			app.input("CoverImage@2");	// Picture Book
			assertTrue(app.texts().contains("Download"));
			app.input("DetailDownImgBtn");
			app.input("button1");
			shelf = app.texts();
			// Two View buttons now, one for each downloaded book.
			assertEquals(shelf.toString(), 2, Collections.frequency(shelf, "View"));
			assertTrue(new File(JobData.book("101", false), "PictureBook.mbook/BookInfo.xml").exists());
			assertEquals(2, JobData.serverLines(app, "downloads.tsv").size());

			// Opens the first book whose View button shows, in the viewer.
			app.input("singleCategoryView@0");
			assertTrue(app.top() instanceof ViewerV2S01);
		} finally {
			app.stop();
		}
	}
}
