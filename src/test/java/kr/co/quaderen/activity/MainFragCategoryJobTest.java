package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The premium home with category covers (AppType 2, PremiumConcept 1): a cover for each folder
 * of the store, which opens the folder's description and books in the store list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFragCategoryJobTest {

	/** The tags of the covers shown: a folder id on the home, a book id in the store list. */
	private static List<Object> covers(AppDriver app) {
		List<Object> tags = new ArrayList<>();
		try {
			for (int n = 0; ; n++) {
				tags.add(app.find("CoverImg@" + n).getTag());
			}
		} catch (AssertionError noMore) {
			return tags;
		}
	}

	@Test
	public void folderCoverOpensItsList() throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8)
				.replace("<AppType>1</AppType>", "<AppType>2</AppType>")
				.replace("</xml>", "<PremiumConcept>1</PremiumConcept></xml>");
		AppDriver app = AppDriver.launch(config);
		try {
			assertEquals(List.of("10", "20"), covers(app));

			app.input("CoverImg@1");
			List<String> texts = app.texts();
			assertTrue(texts.toString(), texts.contains("Workbooks") && texts.contains("Books to work in"));
			List<Object> books = covers(app);
			assertTrue(books.toString(), books.contains("102") && !books.contains("101") && !books.contains("103"));
		} finally {
			app.stop();
		}
	}
}
