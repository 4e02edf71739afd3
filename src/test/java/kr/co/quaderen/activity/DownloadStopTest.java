/*
 * Starts a download, stops it while it runs, and checks that it leaves neither a book nor a server
 * confirmation. The test holds the server object's lock so the server cannot answer, which keeps
 * the download running. It drives the main looper by hand and polls the AsyncTask pool and the
 * download manager to move step by step. Only after the lock is released does the stopped download
 * finish, and then the shelf is checked.
 */
package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.JobData;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/** A running download shows its progress and a stop button; stopping it leaves no book and no confirmation. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadStopTest {
	/**
	 * Sleeps in 20 ms steps until the AsyncTask pool's completed count reaches its task count. It
	 * returns at once when no task is pending and has no timeout.
	 */
	private static void waitForTasks() throws InterruptedException {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
			Thread.sleep(20);
		}
	}

	@Test
	public void stopRunningDownload() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("singleCategoryDownload@0");	// Colours
			app.find("button1").performClick();	// yes
			// The server answers nothing while the test holds it: the download stays under way.
			synchronized (app.server()) {
				shadowOf(Looper.getMainLooper()).idle();	// the check is sent
			}
			waitForTasks();
			synchronized (app.server()) {
				shadowOf(Looper.getMainLooper()).idle();	// its answer starts the download
				// Polls until the manager reports book 103 as downloading. With no timeout, the
				// test hangs if that state never comes.
				while (MBookDownloadManager.getInstance().getDownloadingBookState("103") != Consts.enmMBookDownloadState.state_download) {
					Thread.sleep(20);
				}
				// Runs the progress updates posted to the looper so the shelf shows them before it
				// is read.
				shadowOf(Looper.getMainLooper()).idle();
				List<String> shelf = app.texts();
				assertTrue(shelf.contains("Downloading…"));
				assertEquals(View.VISIBLE, app.find("DownloadProgressbar@0").getVisibility());
				app.find("singleCategoryDownloadStop@0").performClick();
				shadowOf(Looper.getMainLooper()).idle();
				assertTrue(app.texts().contains("Stop the download?"));
				app.find("button1").performClick();
				// Runs the stop that the yes tap posted, while the server still cannot answer.
				shadowOf(Looper.getMainLooper()).idle();
			}
			// With the lock released, settle lets the stopped download end and post its message.
			app.settle();
			List<String> shelf = app.texts();
			assertTrue(shelf.contains("The download was stopped."));
			app.input("button1");
			assertTrue(app.texts().contains("Download"));
			// The stopped book has no folder, and the server has recorded no confirmation.
			assertFalse(JobData.book("103", false).exists());
			assertTrue(JobData.serverLines(app, "downloads.tsv").isEmpty());
		} finally {
			app.stop();
		}
	}
}
