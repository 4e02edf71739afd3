package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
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
 * Search in the premium concept (AppType 2, PremiumConcept 0): from the store list's search bar
 * by author (the spinner's second entry), then on the results page by title, where a book with a
 * sample offers its preview, then a word that matches nothing, which leaves the list empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SearchJobTest {

	@Test
	public void authorTitleAndNoMatch() throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8)
				.replace("<AppType>1</AppType>", "<AppType>2</AppType>")
				.replace("</xml>", "<PremiumConcept>0</PremiumConcept></xml>");
		AppDriver app = AppDriver.launch(config);
		try {
			// the store list (all best sellers), searched by author
			app.input("BookListMoreImageView@1");
			assertTrue(app.texts().contains("Old Tales"));
			app.input("SearchList#1");
			app.input("SearchString=lee");
			app.input("SearchImgBtn");
			List<String> texts = app.texts();
			assertTrue(texts.toString(), texts.contains("Author") && texts.contains("Workbook"));
			for (String title : List.of("Picture Book", "Colours", "Old Tales")) {
				assertFalse(texts.toString(), texts.contains(title));
			}

			// by title on the results page
			app.input("SearchList#0");
			app.input("SearchString=book");
			app.input("SearchImgBtn");
			texts = app.texts();
			assertTrue(texts.toString(), texts.contains("Picture Book") && texts.contains("Workbook"));
			assertFalse(texts.toString(), texts.contains("Colours"));

			// Preview only on the Workbook's row: it downloads the preview and opens it
			assertEquals(texts.toString(), 1, Collections.frequency(texts, "Preview"));
			app.input("DetailInfoBtn@0");
			app.input("button1");
			assertTrue(app.texts().contains("toast: The preview was downloaded."));
			app.input("back");

			// no match: the list keeps only its search bar
			app.input("SearchString=zzz");
			app.input("SearchImgBtn");
			assertEquals(1, ((ListView) app.find("SearchLst")).getChildCount());
			assertFalse(app.texts().contains("Workbook"));
		} finally {
			app.stop();
		}
	}
}
