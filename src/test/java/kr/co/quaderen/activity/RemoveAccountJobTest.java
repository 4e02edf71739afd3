/*
 * Drives the app as a user would through AppDriver: each step string goes to input in order, and
 * texts returns what the screens show. After the last dialog, the test checks three places: the
 * screen, the test server's accounts.tsv in its work directory, and the shared prefs named "pref".
 */
package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/** Delete the signed-in account from Settings: gone from the server, prefs cleared, screens signed out. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RemoveAccountJobTest {
	@Test
	public void deleteAccount() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			for (String step : "RightImageButton2,UserIdEdt=reader,UserPwEdt=reader1234,PopupLoginImgBtn,button1,RightImageButton1,AccountDelImgBtn".split(",")) {
				app.input(step);
			}
			assertTrue(app.texts().contains("Delete your account?"));
			app.input("button1");
			assertTrue(app.texts().contains("Your account was deleted."));
			app.input("button1");
			List<String> main = app.texts();
			assertTrue(main.toString(), main.contains("Login"));
			assertFalse(main.contains("Settings"));
			// The leading newline and trailing tab bound the first column, so only a row whose id
			// is exactly reader counts, not one whose id merely begins with it.
			assertFalse(Files.readString(app.server().workDir().resolve("accounts.tsv")).contains("\nreader\t"));
			SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
			// The default "x" makes a removed key fail here, so deletion must store an empty id
			// rather than drop the key.
			assertEquals("", pref.getString("user_id", "x"));
			assertEquals("", pref.getString("user_pw", "x"));
		} finally {
			// In finally so the launched app is stopped even when an assertion throws.
			app.stop();
		}
	}
}
