package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * My library: the downloaded book with its cover; the user's server list (MyMBookListPopup) to
 * download a book from and to see it; deleting it again from its detail popup.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MyLibraryJobTest {
	/** The books whose covers the library shows. */
	private static List<String> covers(AppDriver app) {
		List<String> ids = new ArrayList<String>();
		for (int n = 0; n < 3; n++) {
			try {
				ids.add((String) app.find("CoverImg@" + n).getTag());
			} catch (AssertionError none) {
				break;
			}
		}
		Collections.sort(ids);
		return ids;
	}

	@Test
	public void libraryListsDownloadsAndTheUsersBooks() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("singleCategoryDownload@0");	// Colours
			app.input("button1");
			for (String step : Arrays.asList("RightImageButton2", "UserIdEdt=reader", "UserPwEdt=reader1234", "PopupLoginImgBtn", "button1")) {
				app.input(step);
			}
			app.input("RightImageButton2");	// My library
			assertTrue(app.texts().contains("My list"));
			assertEquals(Arrays.asList("103"), covers(app));
			assertNotNull(((ImageView) app.find("CoverImg@0")).getDrawable());

			app.input("RightImageButton2");	// My list: the user's books from the server
			List<String> list = app.texts();
			assertTrue(list.toString(), list.containsAll(Arrays.asList("Workbook", "Colours", "Picture Book")));
			app.find("DownloadBtn@1");	// Workbook and Picture Book are not on the device
			app.input("DownloadBtn@0");	// Workbook
			app.input("button1");
			assertTrue(app.texts().contains("toast: The book was downloaded."));
			assertTrue(JobData.book("102", false).isDirectory());
			assertEquals(Arrays.asList("102", "103"), covers(app));

			app.input("RightImageButton2");
			app.input("CellLay@0");	// Workbook's detail: it is on the device now
			assertTrue(app.texts().containsAll(Arrays.asList("Workbook", "View", "Delete")));
			app.input("DetailCloseImgBtn");

			app.input("CoverImg@0");	// Workbook's cover in the library
			assertTrue(app.texts().contains("Delete"));
			app.input("DetailDelImgBtn");
			assertTrue(app.texts().contains("Delete this book?"));
			app.input("button1");
			assertTrue(app.texts().contains("toast: The book was deleted."));
			assertFalse(JobData.book("102", false).exists());
			assertEquals("[]", JobData.column("tb_issue_date", "book_id", "book_id=?", "102").toString());
			assertEquals("[1]", JobData.column("tb_book_list", "book_download_state", "book_id=?", "102").toString());
			assertEquals(Arrays.asList("103"), covers(app));
		} finally {
			app.stop();
		}
	}
}
