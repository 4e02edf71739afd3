package kr.co.quaderen.assist;

import static org.junit.Assert.assertTrue;

import java.util.List;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * A change of network reaches Receiver (CONNECTIVITY_CHANGE), which has the shelf loaded again from
 * the server: when the network goes, the server can't be reached and the shelf stays as it was;
 * when one comes, the main screen's refresh shows what the server has got since.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ConnectivityJobTest {
	@Test
	public void networkChangesReloadTheShelf() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			// a book the server has got since the shelf was loaded
			JobData.serverAppend(app, "catalog.tsv", "book\t105\t10\tShapes\t\t\t\t0\tN\tN\t2024-07-01\t2024-07-01 08:00:00\tthumb/103.jpg\t1\tbook_105\tCircles and squares.");
			app.input("network:none");
			List<String> shelf = app.texts();
			assertTrue(shelf.toString(), shelf.contains("Picture Book") && !shelf.contains("Shapes"));

			app.input("network:wifi");
			shelf = app.texts();
			assertTrue(shelf.toString(), shelf.contains("Shapes"));
		} finally {
			app.stop();
		}
	}
}
