package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import java.io.File;
import java.io.RandomAccessFile;
import kr.co.quaderen.common.DataWarehouse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import start.AppDriver;

/**
 * The standalone concept (AppType 0): the store put the main and patch expansion files (OBB) on
 * the device; on a phone IntroPage unpacks the main one, drops the patch, and the single book opens
 * in the viewer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StandaloneConceptTest {
	static final String CONFIG = "<xml><AppID>seoulselection</AppID><PushID>seoulselection</PushID><AppConcept>none</AppConcept><AppType>0</AppType><VersionCode>1</VersionCode></xml>";

	@Test
	public void theBookOfTheMainExpansionFileOpens() throws Exception {
		File obbs = new File(Environment.getExternalStorageDirectory(), "Android/obb/kr.co.quaderen.seoulselection");
		File main = new File(obbs, "main.1.kr.co.quaderen.seoulselection.obb");
		File patch = new File(obbs, "patch.1.kr.co.quaderen.seoulselection.obb");
		expansionFile("103", main);
		expansionFile("101", patch);
		AppDriver app = AppDriver.launch(CONFIG);
		try {
			assertTrue(String.valueOf(app.top()), app.top() instanceof ViewerV2S01);
			assertEquals("The content is ready.", ShadowToast.getTextOfLatestToast());
			assertFalse(main.exists());
			assertFalse(patch.exists());
			File content = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), DataWarehouse.mStrStorageFolderName + "/content_phone");
			assertTrue(new File(content, "Colours.mbook/BookInfo.xml").exists());
			assertFalse(new File(content, "PictureBook.mbook").exists());
		} finally {
			app.stop();
		}
	}

	@Test
	public void aBrokenExpansionFileIsNotReportedReady() throws Exception {
		File main = new File(Environment.getExternalStorageDirectory(), "Android/obb/kr.co.quaderen.seoulselection/main.1.kr.co.quaderen.seoulselection.obb");
		Books.zip("103", main);
		try (RandomAccessFile f = new RandomAccessFile(main, "rw")) {
			// cut inside the book's files
			f.setLength(f.length() / 2);
			f.setLength(41740663);
		}
		AppDriver app = AppDriver.launch(CONFIG);
		try {
			assertEquals("The content could not be copied.", ShadowToast.getTextOfLatestToast());
			// kept for the next start
			assertTrue(main.exists());
		} finally {
			app.stop();
		}
	}

	/** A zip of the book, of the size IntroPage expects of an expansion file (the zip's reader stops at its end). */
	private static void expansionFile(String book, File file) throws Exception {
		Books.zip(book, file);
		try (RandomAccessFile f = new RandomAccessFile(file, "rw")) {
			f.setLength(41740663);
		}
	}
}
