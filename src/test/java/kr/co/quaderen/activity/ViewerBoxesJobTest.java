package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.io.File;
import java.util.List;
import kr.co.quaderen.view.ViewerV2S01PopupImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The page objects of book 101's third page, touched as the reader does: link boxes that call,
 * send a message and open a file of the book; the web box with its back and forward buttons and a
 * page jump from inside it; a popup picture; a button that copies a text; a button that opens a
 * box of items, and its close button inside; the login button, which logs in, then shows "log
 * out" and logs out; and the library button, which closes the book onto the shelf.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerBoxesJobTest {
	@Test
	public void touchTheObjectsOfPageThree() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.open(app);
			app.input(ViewerJob.at(app, 580, 330, 180, 330));
			app.input(ViewerJob.at(app, 580, 330, 180, 330));
			assertEquals(2, ViewerJob.page(app));

			app.input(ViewerJob.at(app, 120, 70));
			Intent call = ViewerJob.lastStarted();
			assertEquals(Intent.ACTION_DIAL, call.getAction());
			assertEquals("tel:0212345678", call.getDataString());
			app.input(ViewerJob.at(app, 300, 70));
			Intent message = ViewerJob.lastStarted();
			assertEquals("vnd.android-dir/mms-sms", message.getType());
			assertEquals("01012345678", message.getStringExtra("address"));
			app.input(ViewerJob.at(app, 480, 70));
			Intent file = ViewerJob.lastStarted();
			assertEquals("text/html", file.getType());
			assertTrue(file.getDataString(), file.getData().getPath().endsWith("/PictureBook.mbook/S2.section/doc.html"));
			assertTrue(new File(file.getData().getPath()).isFile());

			// the web box shows its file of the book
			WebView web = (WebView) ViewerJob.object(app, "24").getView();
			assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().endsWith("/S2.section/web1.html"));
			String first = shadowOf(web).getLastLoadedUrl();
			// the reader follows the web page's own link to its second page
			shadowOf(web).pushEntryToHistory(first);
			shadowOf(web).pushEntryToHistory(first.replace("web1", "web2"));
			app.input(ViewerJob.at(app, 100, 420));
			assertTrue(web.getUrl().endsWith("/web1.html"));
			app.input(ViewerJob.at(app, 240, 420));
			assertTrue(web.getUrl().endsWith("/web2.html"));
			// its link "To the slides" (mbaction://gotopage/3), as the web engine hands it on
			assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mbaction://gotopage/3"));
			app.settle();
			assertEquals(3, ViewerJob.page(app));
			app.input(ViewerJob.at(app, 100, 300, 500, 300));
			assertEquals(2, ViewerJob.page(app));

			app.input(ViewerJob.at(app, 450, 420));
			ViewerV2S01PopupImageView popup = popup(app);
			assertTrue(popup != null && popup.isShown());
			app.input(ViewerJob.at(app, 300, 400));
			assertNull(popup(app));
			assertFalse(popup.isShown());

			app.input(ViewerJob.at(app, 120, 510));
			assertTrue(app.texts().contains("The text was copied."));
			ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
			assertEquals("Picture Book, page 3", clip.getPrimaryClip().getItemAt(0).getText().toString());
			app.input("button1");

			app.input(ViewerJob.at(app, 120, 600));
			assertTrue(ViewerJob.object(app, "32").isOpened());
			// its close button, in the box laid in the middle of the page
			app.input(ViewerJob.at(app, 430, 505));
			assertFalse(ViewerJob.object(app, "32").isOpened());

			View logIn = ViewerJob.object(app, "29").getView();
			assertTrue(logIn.isShown());
			app.input(ViewerJob.at(app, 300, 510));
			assertTrue(app.top() instanceof LoginPopup);
			for (String step : "UserIdEdt=reader,UserPwEdt=reader1234,PopupLoginImgBtn,button1".split(",")) {
				app.input(step);
			}
			assertTrue(app.top() instanceof ViewerV2S01);
			assertFalse("the log out picture instead", logIn.isShown());
			app.input(ViewerJob.at(app, 300, 510));
			app.input("button1");
			assertTrue(logIn.isShown());

			app.input(ViewerJob.at(app, 480, 510));
			assertTrue(app.top() instanceof MainActivity);
			// the shelf again, under the library's title; its own server and folder need Harmony
			// Plus, which this app's config leaves off
			List<String> shelf = app.texts();
			assertEquals(shelf.toString(), "Workbooks", shelf.get(0));
		} finally {
			app.stop();
		}
	}

	/** The popup picture laid on the page on screen, or null. */
	private static ViewerV2S01PopupImageView popup(AppDriver app) {
		ViewGroup page = (ViewGroup) ViewerJob.shown(app).getFragLayout();
		for (int i = 0; i < page.getChildCount(); i++) {
			if (page.getChildAt(i) instanceof ViewerV2S01PopupImageView) {
				return (ViewerV2S01PopupImageView) page.getChildAt(i);
			}
		}
		return null;
	}
}
