package kr.co.quaderen.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * Background download: a notification pushes Picture Book; once the app is closed, a change to
 * mobile data fetches nothing, a change to Wi-Fi makes MainService download and unzip it, and a
 * notification tells so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class BackgroundDownloadJobTest {
	@Test
	public void pushedBookIsDownloadedOnWifi() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			String soon = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis() + 60000));
			JobData.serverAppend(app, "notifications.tsv", "9\t" + soon + "\t\t101\t\t\tPicture Book for you");
			// the push timer fires: MainService fetches the notification, which names the book
			app.input("alarm:RELOAD_PUSH_TIMER");
			Thread.sleep(1500);	// the notification is shown a second later
			app.settle();
			assertEquals("[Picture Book for you, OK]", app.texts().toString());
			app.input("button1");
			app.input("back");
			app.input("button2");	// quit: yes
			assertNull(app.top());

			// on mobile data the receiver has MainService stop the background download, not start it
			app.input("network:mobile");
			assertFalse(JobData.book("101", false).exists());
			assertFalse(new File(JobData.book("101", false).getPath() + ".zip").exists());

			app.input("network:wifi");
			assertTrue(new File(JobData.book("101", false), "PictureBook.mbook/BookInfo.xml").exists());
			assertFalse(new File(JobData.book("101", false).getPath() + ".zip").exists());
			assertTrue(JobData.column("tb_notification", "message", null).contains("A book finished downloading in the background."));
		} finally {
			app.stop();
		}
	}
}
