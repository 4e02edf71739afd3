package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import java.io.File;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * A download whose confirmation can't reach the server (gone after the book came) keeps the
 * confirmation in tb_fail_url; the next start sends it again and drops it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownConfirmRetryTest {
	private static void waitForTasks() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
			Thread.sleep(20);
		}
	}

	@Test
	public void failedConfirmIsRetriedAtNextStart() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("singleCategoryDownload@0");	// Colours
			app.find("button1").performClick();	// yes
			// The server answers nothing while the test holds it, so each step stops where the
			// next one needs the main looper.
			synchronized (app.server()) {
				shadowOf(Looper.getMainLooper()).idle();	// the check is sent
			}
			waitForTasks();
			synchronized (app.server()) {
				shadowOf(Looper.getMainLooper()).idle();	// its answer starts the download
			}
			waitForTasks();	// the book came; its confirmation waits on the looper
		} finally {
			app.stop();
		}
		app.settle();	// the confirmation fails, the book is unzipped
		assertTrue(new File(JobData.book("103", false), "Colours.mbook/BookInfo.xml").exists());
		List<String> failed = JobData.column("tb_fail_url", "url", null);
		assertEquals(1, failed.size());
		assertTrue(failed.get(0).contains("downconfirm.htm") && failed.get(0).contains("mbookid=103"));

		AppDriver next = AppDriver.launch();
		try {
			assertTrue(JobData.column("tb_fail_url", "url", null).isEmpty());
			List<String> confirmed = JobData.serverLines(next, "downloads.tsv");
			assertEquals(1, confirmed.size());
			assertTrue(confirmed.get(0).contains("\t103\t"));
		} finally {
			next.stop();
		}
	}
}
