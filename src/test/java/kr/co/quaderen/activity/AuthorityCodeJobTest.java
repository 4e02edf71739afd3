package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import java.util.List;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The login popup's authority layout (login concept 4) checks an authority code with the server
 * (AuthorityLoadingTask). DataWarehouse.mLoginLayoutConcpet is a build-time value (no config.xml
 * key sets it), concept 5 in this build, so the test sets concept 4 before the start.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuthorityCodeJobTest {
	private static List<String> input(AppDriver app, String steps) throws Exception {
		for (String step : steps.split(",")) {
			app.input(step);
		}
		return app.texts();
	}

	@Test
	public void authorityCode() throws Exception {
		DataWarehouse.mLoginLayoutConcpet = Consts.enmLoginLayoutConcept.concept4;
		SharedPreferences pref = RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
		AppDriver app = AppDriver.launch();
		try {
			assertTrue(input(app, "RightImageButton2,PopupLoginImgBtn").contains("Enter your ID."));
			app.input("button1");
			assertTrue(input(app, "UserIdEdt=WRONG-CODE,PopupLoginImgBtn").contains("unknown authority code"));
			app.input("button1");
			assertEquals("", pref.getString("authority_key", ""));
			assertTrue(input(app, "UserIdEdt=TEACHER-0001,PopupLoginImgBtn").contains("The authentication code was accepted."));
			app.input("button1");
			assertEquals("TEACHER-0001", pref.getString("authority_key", ""));
			// a code is no sign-in: the title bar still offers Login
			assertTrue(app.texts().contains("Login"));
		} finally {
			app.stop();
		}
	}
}
