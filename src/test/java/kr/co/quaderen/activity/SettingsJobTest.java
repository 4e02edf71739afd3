/*
 * Signs in, then tries a password change on the settings screen with a wrong current password and
 * retries with the right one. It checks the new password in both the prefs and the server's
 * accounts.tsv, logs out from settings, signs in with the new password and logs out again from the
 * title bar. The same SharedPreferences object is read after each step, so every check sees what
 * the app wrote last. The input helper chains steps, so each assertion looks at the screen the
 * final step left up.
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

/**
 * Settings after sign-in: change the password (a wrong current one first), log out there, sign in
 * with the new password, and log out from the title bar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SettingsJobTest {
	/**
	 * Runs comma-separated steps in order and returns the texts shown after the last one, so a
	 * dialog that step opened is in the result.
	 */
	private static List<String> input(AppDriver app, String steps) throws Exception {
		for (String step : steps.split(",")) {
			app.input(step);
		}
		return app.texts();
	}

	@Test
	public void changePasswordAndLogOut() throws Exception {
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
		AppDriver app = AppDriver.launch();
		try {
			input(app, "RightImageButton2,UserIdEdt=reader,UserPwEdt=reader1234,PopupLoginImgBtn,button1,RightImageButton1");
			assertTrue(input(app, "SetupUserPwEdt=bad,SetupNewPwEdt=fresh5678,SetupNewPwConfirmEdt=fresh5678,PasswordModifyImgBtn")
					.contains("The password is wrong."));
			app.input("button1");
			// Only the current-password field is refilled; the new and confirm fields still hold
			// fresh5678 from the refused attempt.
			assertTrue(input(app, "SetupUserPwEdt=reader1234,PasswordModifyImgBtn").contains("Your password was changed."));
			app.input("button1");
			assertEquals("fresh5678", pref.getString("user_pw", ""));
			// The id and password side by side with a tab between tie the new password to reader's
			// row.
			assertTrue(Files.readString(app.server().workDir().resolve("accounts.tsv")).contains("reader\tfresh5678\t"));

			assertTrue(input(app, "RightImageButton1,SetupLogoutImgBtn").contains("You are logged out."));
			List<String> main = input(app, "button1");
			assertTrue(main.toString(), main.contains("Login"));
			assertFalse(main.contains("Settings"));
			// Defaults that differ from the expected values ("x", true) make a missing key fail,
			// so logout must write "" and false rather than remove them.
			assertEquals("", pref.getString("user_id", "x"));
			assertFalse(pref.getBoolean("auto_login", true));

			assertTrue(input(app, "RightImageButton2,UserIdEdt=reader,UserPwEdt=fresh5678,PopupLoginImgBtn").contains("You are logged in."));
			// button1 closes the logged-in dialog before the title bar's logout button asks to
			// confirm.
			assertTrue(input(app, "button1,RightImageButton3").contains("Log out?"));
			main = input(app, "button1");
			assertTrue(main.toString(), main.contains("Login") && main.contains("toast: You are logged out."));
			// The default "x" again requires the title-bar logout to blank the stored password,
			// not drop it.
			assertEquals("", pref.getString("user_pw", "x"));
		} finally {
			app.stop();
		}
	}
}
