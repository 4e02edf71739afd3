package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The white table concept (TableType 2), which offers both: a downloaded book that the server
 * reports changed (a newer modified_date) gets an update button on the shelf, and the update
 * downloads it anew; the library's delete mode then deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class UpdateAndDeleteModeTest {
	@Test
	public void updateChangedBookThenDeleteIt() throws Exception {
		AppDriver app = AppDriver.launch(new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8)
				.replace("<TableType>0</TableType>", "<TableType>2</TableType>"));
		try {
			app.input("singleCategoryDownload@0");	// Colours
			app.input("button1");
			assertTrue(app.texts().contains("View"));
			assertFalse(app.texts().contains("Update"));

			JobData.serverEdit(app, "catalog.tsv", "2023-11-20 08:00:00", "2025-01-01 08:00:00");
			app.input("RefreshImgBtn");
			assertTrue(app.texts().contains("Update"));
			assertEquals("T", JobData.shelfColumn("103", "is_updated"));
			app.input("singleCategoryUpdate@0");
			List<String> shelf = app.texts();
			assertTrue(shelf.toString(), shelf.contains("toast: The book was downloaded."));
			assertFalse(shelf.contains("Update"));
			assertTrue(new File(JobData.book("103", false), "Colours.mbook/BookInfo.xml").exists());
			assertEquals("F", JobData.shelfColumn("103", "is_updated"));
			assertEquals(2, JobData.serverLines(app, "downloads.tsv").size());

			app.input("RightImageButton1");	// My library
			app.input("btn_Title_delete");	// delete mode: a delete button on each cover
			assertTrue(app.texts().contains("Delete"));
			app.input("btn_mylibrary_item_white_delete@0");
			assertTrue(app.texts().contains("Delete this book?"));
			app.input("button1");
			assertTrue(app.texts().contains("toast: The book was deleted."));
			assertFalse(app.texts().contains("Colours"));
			assertFalse(JobData.book("103", false).exists());
		} finally {
			app.stop();
		}
	}
}
