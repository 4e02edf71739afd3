package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import start.AppDriver;

/**
 * A standalone build with no expansion file on the device and no content zip among its assets:
 * InitializeContentTask finds nothing to copy, the user is told, and the app closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StandaloneWithoutContentTest {
	@Test
	public void theAppClosesWithoutContent() throws Exception {
		AppDriver app = AppDriver.launch(StandaloneConceptTest.CONFIG);
		try {
			assertEquals("The content could not be copied.", ShadowToast.getTextOfLatestToast());
			assertNull(app.top());
		} finally {
			app.stop();
		}
	}
}
