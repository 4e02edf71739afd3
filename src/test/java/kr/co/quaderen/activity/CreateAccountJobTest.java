package kr.co.quaderen.activity;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/** Create an account from the login popup. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CreateAccountJobTest {
	private static List<String> input(AppDriver app, String steps) throws Exception {
		for (String step : steps.split(",")) {
			app.input(step);
		}
		return app.texts();
	}

	@Test
	public void createAccount() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			app.input("RightImageButton2");
			app.input("CreateAccountImgBtn");
			assertTrue(input(app, "AccountUserIdEdt=reader,AccountPwEdt=pw12345,AccountPwConfirmEdt=pw12345,"
					+ "AccountEmailEdt=x@example.com,CreateAccountOkImgBtn").contains("This ID is already taken."));
			app.input("button1");
			assertTrue(input(app, "AccountUserIdEdt=writer,AccountEmailEdt=reader@example.com,CreateAccountOkImgBtn")
					.contains("This email address is already registered."));
			app.input("button1");
			assertTrue(input(app, "AccountEmailEdt=writer@example.com,CreateAccountOkImgBtn")
					.contains("Your account was created. Confirm your email address with the mail we sent you."));
			app.input("button1");
			assertTrue(Files.readString(app.server().workDir().resolve("accounts.tsv")).contains("\nwriter\tpw12345\twriter@example.com\t"));
			// back on the login popup; the new account waits for its e-mail check
			assertTrue(input(app, "UserIdEdt=writer,UserPwEdt=pw12345,PopupLoginImgBtn").contains(
					"Your email address is not confirmed yet. Open the link in the confirmation mail."));
			// an id with a space, a password with '&' and a space, an e-mail domain with a hyphen:
			// the account is made, and the login reaches the e-mail check with id and password intact
			app.input("button1");
			app.input("CreateAccountImgBtn");
			assertTrue(input(app, "AccountUserIdEdt=kim lee,AccountPwEdt=pa&ss 1,AccountPwConfirmEdt=pa&ss 1,"
					+ "AccountEmailEdt=kim@my-mail.com,CreateAccountOkImgBtn")
					.contains("Your account was created. Confirm your email address with the mail we sent you."));
			app.input("button1");
			assertTrue(input(app, "UserIdEdt=kim lee,UserPwEdt=pa&ss 1,PopupLoginImgBtn").contains(
					"Your email address is not confirmed yet. Open the link in the confirmation mail."));
		} finally {
			app.stop();
		}
	}
}
