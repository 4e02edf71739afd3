package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import java.time.Duration;
import kr.co.quaderen.ctrl.AudioManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The page objects of book 101's first page, each touched as the reader does: the page's own
 * picture, the two buttons that set the picture of a box, the link box that opens a web page, the
 * sound button (play, pause, play on, and the end of the sound), the slide that is swiped to its
 * next picture, and the button that goes to the next page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerObjectsJobTest {
	@Test
	public void touchTheObjectsOfPageOne() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.open(app);
			assertEquals("PageImages/page0001.jpg", ViewerJob.picture(ViewerJob.shown(app).backgroundObjectControl().getView()));

			// box 4 shows the picture of the button marked Selected, then the one touched
			ViewGroup box = (ViewGroup) ViewerJob.object(app, "4").getView();
			assertEquals("red.png", ViewerJob.picture(box.getChildAt(0)));
			app.input(ViewerJob.at(app, 240, 170));
			assertEquals("blue.png", ViewerJob.picture(box.getChildAt(0)));
			app.input(ViewerJob.at(app, 100, 170));
			assertEquals("red.png", ViewerJob.picture(box.getChildAt(0)));

			app.input(ViewerJob.at(app, 160, 70));
			Intent web = ViewerJob.lastStarted();
			assertEquals(Intent.ACTION_VIEW, web.getAction());
			assertEquals("http://example.org/", web.getDataString());

			AudioManager audio = AudioManager.getInstance();
			assertEquals("play.png", ViewerJob.picture(ViewerJob.object(app, "6").getView()));
			app.input(ViewerJob.at(app, 80, 380));
			assertTrue(audio.isPlaying("6"));
			assertEquals("pause.png", ViewerJob.picture(ViewerJob.object(app, "6").getView()));
			app.input(ViewerJob.at(app, 80, 380));
			assertFalse(audio.isPlaying("6"));
			assertEquals("play.png", ViewerJob.picture(ViewerJob.object(app, "6").getView()));
			app.input(ViewerJob.at(app, 80, 380));
			assertTrue(audio.isPlaying("6"));
			// the sound (ten seconds on this device) plays to its end
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
			app.settle();
			assertFalse(audio.isPlaying("6"));
			assertEquals("play.png", ViewerJob.picture(ViewerJob.object(app, "6").getView()));
			// left while it plays, the page plays it again at the next touch
			app.input(ViewerJob.at(app, 80, 380));
			app.input(ViewerJob.at(app, 500, 300, 100, 300));
			app.input(ViewerJob.at(app, 100, 300, 500, 300));
			assertEquals(0, ViewerJob.page(app));
			app.input(ViewerJob.at(app, 80, 380));
			assertTrue(audio.isPlaying("6"));
			app.input(ViewerJob.at(app, 80, 380));

			ViewPager slide = (ViewPager) ViewerJob.object(app, "7").getView();
			assertEquals(0, slide.getCurrentItem());
			app.input(ViewerJob.at(app, 500, 600, 100, 600));
			assertEquals(1, slide.getCurrentItem());
			assertEquals("the page stays", 0, ViewerJob.page(app));

			app.input(ViewerJob.at(app, 100, 270));
			assertEquals(1, ViewerJob.page(app));
		} finally {
			app.stop();
		}
	}
}
