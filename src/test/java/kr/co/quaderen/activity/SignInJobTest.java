package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * Sign in from the title bar's login button, then quit the app and start it again: the prefs the
 * sign-in wrote carry the user through the auto-login at the next start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInJobTest {
	@Test
	public void signInAndAutoLoginAtNextStart() throws Exception {
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
		AppDriver app = AppDriver.launch();
		try {
			assertTrue(app.texts().contains("Login"));
			for (String step : "RightImageButton2,UserIdEdt=reader,UserPwEdt=reader1234,PopupLoginImgBtn".split(",")) {
				app.input(step);
			}
			assertTrue(app.texts().contains("You are logged in."));
			app.input("button1");
			List<String> signedIn = app.texts();
			assertTrue(signedIn.toString(), signedIn.contains("Logout") && signedIn.contains("Settings"));
			assertFalse(signedIn.contains("Login"));
			assertEquals("reader", pref.getString("user_id", ""));
			assertEquals("reader1234", pref.getString("user_pw", ""));
			assertTrue(pref.getBoolean("auto_login", false));
			// quit as the user does: back, then "Yes"
			app.input("back");
			app.input("button2");
			assertNull(app.top());
		} finally {
			app.stop();
		}
		// the next start; without auto_login MainActivity blanks user_id and user_pw here
		app = AppDriver.launch();
		try {
			List<String> again = app.texts();
			assertTrue(again.toString(), again.contains("Logout") && again.contains("Settings"));
			assertEquals("reader", pref.getString("user_id", ""));
			assertEquals("reader1234", pref.getString("user_pw", ""));
		} finally {
			app.stop();
		}
	}
}
