package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * Sharing a page: the top bar's "Share" takes a picture of the page, keeps it in the media store
 * and hands it to the device's crop screen (com.android.camera.action.CROP, asking the cropped
 * picture back); with the cropped picture back, the viewer offers it, with the app's store link,
 * to the share apps it knows of among those installed (the start's device has a messenger, and
 * its crop screen gives the picture back).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerShareJobTest {
	@Test
	public void cropThenShare() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.open(app);
			ViewerJob.bar(app);
			app.input("ShareBtn");
			// the newest comes first
			Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			Intent crop = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			assertEquals("image/*", crop.getType());
			assertTrue(crop.getBooleanExtra("return-data", false));
			assertTrue(crop.getDataString(), crop.getDataString().startsWith("content://media/"));

			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("com.kakao.talk", share.getPackage());
			assertEquals("image/*", share.getType());
			assertTrue(String.valueOf(share.getParcelableExtra(Intent.EXTRA_STREAM)), ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/capture.jpg"));
			assertEquals(0, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
		} finally {
			app.stop();
		}
	}
}
