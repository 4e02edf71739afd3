package kr.co.quaderen.assist;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import kr.co.quaderen.activity.MainActivity;
import kr.co.quaderen.activity.ViewerPage;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import start.AppDriver;

/**
 * Reading statistics: the pages read in the page viewer are kept per day, book, section and page
 * (tb_section_statistics). The statistics alarm sends nothing while a book is open; after it is
 * closed it posts them to statistics_address, the server keeps them, and on its result 0 they are
 * deleted. The day's sends are counted (tb_read_date_count).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the shelf and the page are touched at pixels, so they are laid out as the start lays them out
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsJobTest {
	@Test
	public void pagesReadAreSentOnceTheBookIsClosed() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			// Old Tales (format 1.5): its first page, then a swipe to the second
			for (String step : "@360;1200>360;400,singleCategoryDownload@0,button1,singleCategoryView@0,FrameLayoutCoverMovie,@600;450>100;450".split(",")) {
				app.input(step);
			}
			assertTrue(app.top() instanceof ViewerPage);
			assertEquals("[0]", JobData.column("tb_section_statistics", "page", "mbook_id=?", "104").toString());

			app.input("alarm:SECTION_STATISTICS");
			assertEquals("[]", JobData.serverLines(app, "statistics.tsv").toString());

			app.input("back");
			assertTrue(app.top() instanceof MainActivity);
			assertEquals("[0, 1]", JobData.column("tb_section_statistics", "page", "mbook_id=?", "104").toString());
			app.input("alarm:SECTION_STATISTICS");
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			List<String> kept = JobData.serverLines(app, "statistics.tsv");
			assertEquals(kept.toString(), 2, kept.size());
			// the server's row: sent at, device, app id, version, device type, user, read date,
			// sends that day, book, section number and name, page, times read, seconds
			List<String> row = asList(kept.get(1).split("\t", -1));
			assertEquals(asList("seoulselection", today, "1", "104", "0", "Tales", "1", "1"),
					asList(row.get(2), row.get(6), row.get(7), row.get(8), row.get(9), row.get(10), row.get(11), row.get(12)));
			assertEquals("[]", JobData.column("tb_section_statistics", "page", null).toString());
			assertEquals("[1]", JobData.column("tb_read_date_count", "cnt", "read_date=?", today).toString());
		} finally {
			app.stop();
		}
	}
}
