package kr.co.quaderen.assist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.JobData;
import kr.co.quaderen.seoulselection.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The push timer's alarm asks the server for notifications newer than the last stored one; a new
 * one is stored, shown in the status bar and then as a dialog on the main screen, whose button
 * opens its event URL.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class NotificationJobTest {
	@Test
	public void alarmShowsTheServersNotificationAndOpensItsLink() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			// The app stored the time of its start; the server has had a notification since.
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			JobData.serverAppend(app, "notifications.tsv", "9\t" + now + "\t\t\thttp://example.org/sale\t\tSpring sale");
			app.input("alarm:RELOAD_PUSH_TIMER");

			// the status bar entry, laid out from layout notification
			Context context = RuntimeEnvironment.getApplication();
			View entry = DataWarehouse.notification.contentView.apply(context, new FrameLayout(context));
			assertEquals("New message", ((TextView) entry.findViewById(R.id.textViewNotiString)).getText().toString());
			assertEquals("Spring sale", ((TextView) entry.findViewById(R.id.textViewNotiSubString)).getText().toString());

			app.input("wait");
			List<String> dialog = app.texts();
			assertTrue(dialog.toString(), dialog.contains("Spring sale") && dialog.contains("Open link"));
			// seen on the screen: the status bar entry goes, the row is marked shown
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(0, shadowOf(nm).size());
			assertEquals("[1]", JobData.column("tb_notification", "state", "id=? and message=?", "9", "Spring sale").toString());

			app.input("button1");
			Intent opened = shadowOf(app.top()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, opened.getAction());
			assertEquals("http://example.org/sale", opened.getDataString());
		} finally {
			app.stop();
		}
	}
}
