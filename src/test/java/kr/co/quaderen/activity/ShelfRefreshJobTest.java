package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The shelf of the white concept (TableType 2), a pull-to-refresh grid: a pull reloads the list
 * from the server, and a downloaded book the server has changed since shows "Update", which
 * downloads it again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShelfRefreshJobTest {

	/** The buttons the user sees in one book's cell (the texts after its description). */
	private static List<String> buttons(List<String> texts, String title) {
		int i = texts.indexOf(title);
		assertTrue(title + " in " + texts, i >= 0);
		return texts.subList(i + 3, i + 4);
	}

	@Test
	public void pullReloadsAndOffersUpdate() throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8);
		AppDriver app = AppDriver.launch(config.replace("<TableType>0</TableType>", "<TableType>2</TableType>"));
		try {
			app.input("singleCategoryDownload@0");
			app.input("button1");
			assertEquals(List.of("View"), buttons(app.texts(), "Colours"));

			// the server changes the book; the shelf shows it after a pull only
			Path catalog = app.server().workDir().resolve("catalog.tsv");
			String rows = new String(Files.readAllBytes(catalog), StandardCharsets.UTF_8);
			Files.write(catalog, rows.replace("2023-11-20 08:00:00", "2024-06-01 08:00:00").getBytes(StandardCharsets.UTF_8));
			app.input("singleCategoryPTRHeaderGridView^");
			List<String> texts = app.texts();
			assertEquals(List.of("Update"), buttons(texts, "Colours"));
			assertFalse(texts.contains("View"));

			app.input("singleCategoryUpdate");
			texts = app.texts();
			assertTrue(texts.toString(), texts.contains("toast: The book was downloaded."));
			assertEquals(List.of("View"), buttons(texts, "Colours"));
		} finally {
			app.stop();
		}
	}
}
