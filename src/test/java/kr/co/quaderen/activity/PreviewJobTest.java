package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The preview of the paid Workbook: downloaded (content type BA) into the preview folder, marked
 * done (515) in tb_preview_book_list and opened in the viewer; still there at the next start the
 * same day, deleted at a start three days after its download date.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PreviewJobTest {
	@Test
	public void previewAndItsExpiry() throws Exception {
		AppDriver app = AppDriver.launch();
		File preview = new File(JobData.book("102", true), "Workbook.mbook/BookInfo.xml");
		try {
			for (String step : Arrays.asList("RightImageButton2", "UserIdEdt=reader", "UserPwEdt=reader1234", "PopupLoginImgBtn", "button1")) {
				app.input(step);
			}
			app.input("singleCategoryPreview@0");	// Workbook
			app.input("button1");
			assertTrue(app.texts().contains("toast: The preview was downloaded."));
			assertTrue(app.top() instanceof ViewerPage);
			Intent viewer = app.top().getIntent();
			assertEquals("102", viewer.getStringExtra("book_id"));
			assertEquals("true", viewer.getStringExtra("preview_mode"));
			assertTrue(preview.exists());
			assertFalse(JobData.book("102", false).exists());
			assertEquals("[515]", JobData.column("tb_preview_book_list", "download_state", "book_id=?", "102").toString());
			assertTrue(JobData.serverLines(app, "downloads.tsv").isEmpty());	// a preview is not confirmed
		} finally {
			app.stop();
		}

		AppDriver sameDay = AppDriver.launch();
		sameDay.stop();
		assertTrue(preview.exists());

		// three days on: the download date moves back, as the clock would move on
		ContentValues date = new ContentValues();
		date.put("download_date", new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 3 * 86400000L)));
		JobData.update("tb_preview_book_list", date, "book_id=?", "102");
		AppDriver later = AppDriver.launch();
		later.stop();
		assertFalse(preview.exists());
		assertEquals("[]", JobData.column("tb_preview_book_list", "download_state", "book_id=?", "102").toString());
	}
}
