/*
 * Checks ImageDownloader's two paths against a loopback HTTP server that serves one small
 * generated PNG under /thumb/. A URL is fetched, shown in an ImageView and its bytes stored in the
 * cover folder under the name CommonUse.transUrltoFileName gives it. A local file path is shown,
 * its hidden image view made visible and the progress bar hidden. Each test polls the view while
 * running the main looper, since the drawable is set some time after download returns.
 */
package kr.co.quaderen.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImageDownloaderTest {
	private HttpServer mServer;
	private byte[] mPng;

	@Before
	public void setUp() throws Exception {
		DataWarehouse.mainCtx = RuntimeEnvironment.getApplication();

		// A blank 4x6 RGB image encoded as PNG; these bytes are both what the server sends and
		// what the saved cover file must equal byte for byte.
		BufferedImage image = new BufferedImage(4, 6, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		mPng = out.toByteArray();

		// Port 0 lets the system pick a free port, which the test reads back from getAddress to
		// build its URL.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/thumb/", exchange -> {
			exchange.sendResponseHeaders(200, mPng.length);
			OutputStream body = exchange.getResponseBody();
			body.write(mPng);
			body.close();
		});
		mServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
		ImageDownloader.getInstance().clearCache();
	}

	/**
	 * Waits at most 100 rounds of 50 ms (5 s) for a drawable, running the main looper's due tasks
	 * each round so a result posted there reaches the view; on timeout it just returns and the
	 * assertions after it fail.
	 */
	private void waitForImage(ImageView imageView) throws InterruptedException {
		for (int i = 0; i < 100 && imageView.getDrawable() == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void urlIsShownAndSavedInCoverFolder() throws Exception {
		String url = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/thumb/b1.png";
		File coverFile = new File(CommonUse.getAppCoverFolderPath() + "/" + CommonUse.transUrltoFileName(url));
		ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());

		ImageDownloader.getInstance().download(url, imageView, false);
		waitForImage(imageView);

		assertNotNull(imageView.getDrawable());
		assertTrue(coverFile.getPath(), coverFile.exists());
		assertArrayEquals(mPng, Files.readAllBytes(coverFile.toPath()));
	}

	@Test
	public void localFileShowsImageAndHidesProgress() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "medium.png");
		Files.write(file.toPath(), mPng);
		ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
		ProgressBar progressBar = new ProgressBar(RuntimeEnvironment.getApplication());
		// Starts hidden so the test can see the download make it visible.
		imageView.setVisibility(View.GONE);

		ImageDownloader.getInstance().download(file.getPath(), progressBar, imageView, true, true);
		waitForImage(imageView);

		assertNotNull(imageView.getDrawable());
		assertEquals(View.VISIBLE, imageView.getVisibility());
		assertEquals(View.GONE, progressBar.getVisibility());
	}
}
