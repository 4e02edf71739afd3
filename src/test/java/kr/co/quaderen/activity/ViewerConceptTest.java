package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import kr.co.quaderen.common.DataWarehouse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The viewer concept (AppType 3): a lending app opens a VIEW link for book 103 lent under
 * y2b-key-1; the app drops a book no longer lent (102), asks, fetches 103 from the link's info_url
 * and shows it in the viewer; closed, the viewer returns to the lending app.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerConceptTest {
	static final String CONFIG = "<xml><AppID>seoulselection</AppID><PushID>seoulselection</PushID><AppConcept>none</AppConcept><AppType>3</AppType></xml>";

	static String link(String mode) {
		return "seoulselection://viewer/y2bmbookviewer?mode=" + mode + "&auth_key=y2b-key-1&book_id=103"
				+ "&info_url=http://127.0.0.1:8765/y2b_info.htm&save_url=http://127.0.0.1:8765/y2b_save.htm"
				+ "&user_id=reader&online=Y&rturi=lender://back";
	}

	static File storage() {
		return new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), DataWarehouse.mStrStorageFolderName);
	}

	@Test
	public void theLentBookIsFetchedAndShown() throws Exception {
		Books.copy("102", new File(storage(), "102"));
		AppDriver app = AppDriver.launch(CONFIG, link("normal"));
		try {
			assertFalse(new File(storage(), "102").exists());
			assertTrue(app.texts().contains("Download this book?"));
			app.input("button1");
			app.input("button1");
			assertTrue(String.valueOf(app.top()), app.top() instanceof ViewerV2S01);
			assertTrue(new File(storage(), "103/Colours.mbook/BookInfo.xml").exists());
			assertFalse(new File(storage(), "103.zip").exists());

			// read: back to the lending app by its return link, and the question to quit
			app.input("back");
			assertEquals("lender://back?bookid=103", ViewerJob.lastStarted().getDataString());
			assertTrue(app.texts().contains("Quit the app?"));
		} finally {
			app.stop();
		}
	}
}
