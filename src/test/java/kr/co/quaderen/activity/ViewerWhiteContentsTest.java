package kr.co.quaderen.activity;

import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/** The white shelf's contents list in the viewer fills the screen with blank rows: a touch on one does nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerWhiteContentsTest {
	@Test
	public void blankRowDoesNothing() throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8)
				.replace("<TableType>0</TableType>", "<TableType>2</TableType>");
		AppDriver app = AppDriver.launch(config);
		try {
			// Colours: one page, one entry in the contents
			for (String step : "singleCategoryDownload@0,button1,singleCategoryView@0".split(",")) {
				app.input(step);
			}
			ViewerJob.bar(app);
			app.input("SectionBtn");
			app.input("SectionList#5");
			assertTrue(app.top() instanceof TopBarPopup);
			app.input("SectionList#0");
			assertTrue(app.top() instanceof ViewerV2S01);
		} finally {
			app.stop();
		}
	}
}
