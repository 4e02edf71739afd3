package kr.co.quaderen.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import kr.co.quaderen.activity.DetailPopup;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * A notification that comes while a book's detail popup is open is shown there; one without an
 * event URL has only OK, which opens nothing; once shown, the next check brings nothing again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationOverDetailTest {
	@Test
	public void plainNotificationOverTheDetailPopupIsShownOnce() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("CoverImage@0");
			assertTrue(app.top() instanceof DetailPopup);
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			JobData.serverAppend(app, "notifications.tsv", "9\t" + now + "\t\t\t\t\tStore closed on Sunday");
			app.input("alarm:RELOAD_PUSH_TIMER");
			app.input("wait");
			List<String> dialog = app.texts();
			assertTrue(dialog.toString(), dialog.contains("Store closed on Sunday") && dialog.contains("OK"));
			assertFalse(dialog.contains("Open link"));
			assertTrue(app.top() instanceof DetailPopup);

			app.input("button1");
			// nothing opened: the last activity started is still the popup
			assertEquals(DetailPopup.class.getName(), shadowOf(app.top()).getNextStartedActivity().getComponent().getClassName());
			assertEquals("[1]", JobData.column("tb_notification", "state", "id=?", "9").toString());

			app.input("alarm:RELOAD_PUSH_TIMER");
			app.input("wait");
			assertFalse(app.texts().contains("Store closed on Sunday"));
		} finally {
			app.stop();
		}
	}
}
