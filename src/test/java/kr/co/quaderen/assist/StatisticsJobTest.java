package kr.co.quaderen.assist;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.JobData;
import kr.co.quaderen.ctrl.SectionStatisticsManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * Reading statistics: the pages read are kept per day, book, section and page
 * (tb_section_statistics); the statistics alarm posts them to statistics_address, the server
 * keeps them, and on its result 0 they are deleted. The sends of a day are counted
 * (tb_read_date_count) and the count goes with each send.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StatisticsJobTest {
	@Test
	public void pagesReadAreSentThenDeleted() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			// reading two pages and closing the book, as the page viewer hands them on (MBookPageManager)
			SectionStatisticsManager reading = DataWarehouse.sectionManager;
			reading.startReadSection("101", 0, "Pictures", 0);
			reading.startReadSection("101", 0, "Pictures", 1);
			reading.stopReadSection();
			assertEquals("[0, 1]", JobData.column("tb_section_statistics", "page", "mbook_id=?", "101").toString());

			app.input("alarm:SECTION_STATISTICS");
			String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
			List<String> kept = JobData.serverLines(app, "statistics.tsv");
			assertEquals(kept.toString(), 2, kept.size());
			// the server's row: sent at, device, app id, version, device type, user, read date,
			// sends that day, book, section number and name, page, times read, seconds
			List<String> row = Arrays.asList(kept.get(1).split("\t", -1));
			assertEquals(asList("seoulselection", today, "1", "101", "0", "Pictures", "1", "1"),
					asList(row.get(2), row.get(6), row.get(7), row.get(8), row.get(9), row.get(10), row.get(11), row.get(12)));
			assertEquals("[]", JobData.column("tb_section_statistics", "page", null).toString());
			assertEquals("[1]", JobData.column("tb_read_date_count", "cnt", "read_date=?", today).toString());

			// the alarm is set again; the day's second send counts 2
			reading.startReadSection("101", 0, "Pictures", 0);
			reading.stopReadSection();
			app.input("alarm:SECTION_STATISTICS");
			kept = JobData.serverLines(app, "statistics.tsv");
			assertEquals(kept.toString(), 3, kept.size());
			assertEquals("2", kept.get(2).split("\t", -1)[7]);
		} finally {
			app.stop();
		}
	}
}
