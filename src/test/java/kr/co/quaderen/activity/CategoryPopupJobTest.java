/*
 * Checks that, in the premium concept with the category button, the category popup lists the
 * server's folder tree and a folder picked there fills the store list with that folder's books
 * only. The test edits the text of the app's own config.xml, launches the app with it, taps views
 * by id, and reads the visible texts between steps. The app is stopped in a finally block.
 */
package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * Categories in the premium concept with the category button (AppType 2, LButton category,
 * PremiumConcept 0): the popup lists the server's folder tree, and a folder chosen there opens
 * its books in the store list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CategoryPopupJobTest {

	@Test
	public void chosenFolderOpensItsList() throws Exception {
		// Each replace changes nothing if its exact text is missing from config.xml, and the test
		// then runs with the file's own value.
		String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8)
				.replace("<AppType>1</AppType>", "<AppType>2</AppType>")
				.replace("<LButton>refresh</LButton>", "<LButton>category</LButton>")
				.replace("</xml>", "<PremiumConcept>0</PremiumConcept></xml>");
		AppDriver app = AppDriver.launch(config);
		try {
			app.input("CategoryImgBtn");
			assertEquals(CategoryPopup.class, app.top().getClass());
			List<String> texts = app.texts();
			// The folder names are matched with their four leading spaces, just as the popup's
			// texts hold them.
			assertTrue(texts.toString(), texts.contains("    Picture books") && texts.contains("    Workbooks"));

			// Taps the first cell; the checks below show it is the folder holding Picture Book but
			// not Workbook.
			app.input("CellLay@0");
			assertEquals(MainActivity.class, app.top().getClass());
			texts = app.texts();
			// A frequency of exactly 1 also catches a book listed twice.
			assertEquals(texts.toString(), 1, Collections.frequency(texts, "Picture Book"));
			assertEquals(1, Collections.frequency(texts, "Colours"));
			assertTrue(texts.contains("Kim Minji/Sample Press"));
			assertFalse(texts.contains("Workbook"));
		} finally {
			// Runs even when an assertion fails, so the app is always stopped.
			app.stop();
		}
	}
}
