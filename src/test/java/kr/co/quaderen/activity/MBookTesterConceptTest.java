package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.widget.ToggleButton;
import java.io.File;
import java.util.List;
import kr.co.quaderen.common.DataWarehouse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The mbooktester concept, the code's own defaults (a config.xml without AppConcept or the shelf
 * keys): books the user put in the MBookTester folder, a book folder and a zip, are moved into the
 * app and listed; Server switches the shelf to the server's list (after a login), Local back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MBookTesterConceptTest {
	private static final String CONFIG = "<xml><AppID>seoulselection</AppID><PushID>seoulselection</PushID><FolderID>1</FolderID></xml>";

	@Test
	public void testerBooksAreMovedInAndListed() throws Exception {
		File tester = new File(Environment.getExternalStorageDirectory(), "MBookTester");
		Books.copy("101", new File(tester, "101"));
		Books.zip("103", new File(tester, "103.zip"));
		AppDriver app = AppDriver.launch(CONFIG);
		try {
			List<String> local = app.texts();
			assertTrue(local.toString(), local.contains("Picture Book") && local.contains("Colours"));
			assertFalse(local.contains("Workbook"));
			assertEquals(0, tester.list().length);
			File storage = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), DataWarehouse.mStrStorageFolderName);
			assertTrue(new File(storage, "101/PictureBook.mbook/BookInfo.xml").exists());
			assertTrue(new File(storage, "103/Colours.mbook/BookInfo.xml").exists());

			for (String step : "ServerImgBtn,UserIdEdt=reader,UserPwEdt=reader1234,PopupLoginImgBtn,button1".split(",")) {
				app.input(step);
			}
			List<String> server = app.texts();
			assertTrue(server.toString(), server.contains("Workbook") && server.contains("Colours"));
			assertTrue(((ToggleButton) app.find("ServerImgBtn")).isChecked());

			app.input("LocalImgBtn");
			assertFalse(app.texts().contains("Workbook"));
			assertTrue(((ToggleButton) app.find("LocalImgBtn")).isChecked());
		} finally {
			app.stop();
		}
	}
}
