package kr.co.quaderen.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import kr.co.quaderen.activity.MainActivity;
import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/** While a book is open in a viewer the statistics alarm sends nothing; the next one after it is closed does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatisticsWhileReadingTest {
	@Test
	public void nothingIsSentWhileABookIsOpen() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("singleCategoryDownload@0");
			app.input("button1");
			app.input("singleCategoryView@0");
			assertTrue(app.top() instanceof ViewerV2S01);
			DataWarehouse.sectionManager.startReadSection("103", 0, "Colours", 0);
			DataWarehouse.sectionManager.stopReadSection();

			app.input("alarm:SECTION_STATISTICS");
			assertEquals("[]", JobData.serverLines(app, "statistics.tsv").toString());
			assertEquals("[0]", JobData.column("tb_section_statistics", "page", "mbook_id=?", "103").toString());

			app.input("back");
			assertTrue(app.top() instanceof MainActivity);
			app.input("alarm:SECTION_STATISTICS");
			assertEquals(1, JobData.serverLines(app, "statistics.tsv").size());
			assertEquals("[]", JobData.column("tb_section_statistics", "page", null).toString());
		} finally {
			app.stop();
		}
	}
}
