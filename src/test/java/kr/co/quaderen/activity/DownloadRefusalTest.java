package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import kr.co.quaderen.common.JobData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The server's refusals of a download (book gone, e-mail not verified, user unknown) show the
 * app's messages, one after the other, and nothing is downloaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DownloadRefusalTest {
	/** Download, yes, and the message that comes back (closed with OK). */
	private static String refusal(AppDriver app, String button) throws Exception {
		app.input(button);
		app.input("button1");
		String message = app.texts().toString();
		app.input("button1");
		return message;
	}

	@Test
	public void refusalsShowTheirMessages() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			for (String step : Arrays.asList("RightImageButton2", "UserIdEdt=reader", "UserPwEdt=reader1234", "PopupLoginImgBtn", "button1")) {
				app.input(step);
			}
			// the server's data changes after the shelf was shown
			JobData.serverEdit(app, "catalog.tsv", "book\t103\t", "book\t999\t");
			assertEquals("[This book does not exist., OK]", refusal(app, "singleCategoryDownload@0"));	// Colours
			JobData.serverEdit(app, "accounts.tsv", "reader@example.com\tY", "reader@example.com\tk3y");
			assertEquals("[Your email address is not confirmed yet. Open the link in the confirmation mail., OK]",
					refusal(app, "singleCategoryDownload@1"));	// Picture Book
			JobData.serverEdit(app, "accounts.tsv", "reader\treader1234", "reader2\treader1234");
			assertEquals("[This ID is not registered., OK]", refusal(app, "singleCategoryDownload@1"));
			assertFalse(JobData.book("101", false).exists());
			assertFalse(JobData.book("103", false).exists());
		} finally {
			app.stop();
		}
	}
}
