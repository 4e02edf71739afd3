package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The viewer concept's mode=del: the book is deleted, the lending app's rturi is opened with the
 * book and mode, and the app offers to quit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerDeleteTest {
	@Test
	public void modeDelDeletesTheBook() throws Exception {
		Books.copy("103", new File(ViewerConceptTest.storage(), "103"));
		AppDriver app = AppDriver.launch(ViewerConceptTest.CONFIG, ViewerConceptTest.link("del"));
		try {
			assertFalse(new File(ViewerConceptTest.storage(), "103").exists());
			Intent back = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, back.getAction());
			assertEquals("lender://back?bookid=103&mode=del", back.getDataString());
			assertTrue(app.texts().contains("Quit the app?"));
		} finally {
			app.stop();
		}
	}
}
