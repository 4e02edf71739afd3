/*
 * Opens the login popup once and sends it a run of refused logins, each answered by a dialog that
 * the tap helper closes. The fields keep their text between attempts, so each step changes only
 * what makes the next case. The test ends by cancelling the popup and checking that no user id was
 * stored.
 */
package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/** The login popup's messages for empty fields and for each code the server answers a failed login with. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SignInMessagesTest {
	/**
	 * Captures the texts while the dialog is still up, then closes it with button1 so the popup
	 * takes the next attempt; the returned list is from before the close.
	 */
	private static List<String> tap(AppDriver app, String steps) throws Exception {
		for (String step : steps.split(",")) {
			app.input(step);
		}
		List<String> shown = app.texts();
		app.input("button1");
		return shown;
	}

	@Test
	public void emptyFieldsAndRefusedLogins() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("RightImageButton2");
			assertTrue(tap(app, "PopupLoginImgBtn").contains("Enter your ID."));
			assertTrue(tap(app, "UserIdEdt=reader,PopupLoginImgBtn").contains("Enter your password."));
			// UserIdEdt still holds reader from the previous step, so only the password is new.
			assertTrue(tap(app, "UserPwEdt=wrong,PopupLoginImgBtn").contains("The password is wrong."));
			// The password field still holds "wrong"; only the id changes, to one the server does
			// not know.
			assertTrue(tap(app, "UserIdEdt=nobody,PopupLoginImgBtn").contains("This ID is not registered."));
			// right id and password, e-mail not confirmed yet
			assertTrue(tap(app, "UserIdEdt=newbie,UserPwEdt=newbie1234,PopupLoginImgBtn").contains(
					"Your email address is not confirmed yet. Open the link in the confirmation mail."));
			app.input("LoginCancelImgBtn");
			assertTrue(app.texts().contains("Login"));
			SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
			// With the default "", both a missing key and an empty one pass: none of the refused
			// logins may have saved an id.
			assertEquals("", pref.getString("user_id", ""));
		} finally {
			app.stop();
		}
	}
}
