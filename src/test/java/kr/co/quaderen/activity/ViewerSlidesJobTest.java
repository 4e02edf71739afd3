package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import kr.co.quaderen.ctrl.AudioManager;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ViewerV2S01VideoView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowVideoView;
import start.AppDriver;

/**
 * The page objects of book 101's last page: a slide that a swipe rotates to its next picture, a
 * row of pictures that a swipe scrolls, a slide that turns its pictures by itself, a video that a
 * touch shows and starts, and the sound button whose state a status box shows with one of two
 * boxes of items.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerSlidesJobTest {
	@Test
	public void slidesVideoAndStatus() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.open(app);
			for (int i = 0; i < 3; i++) {
				app.input(ViewerJob.at(app, 580, 330, 180, 330));
			}
			assertEquals(3, ViewerJob.page(app));

			View rotate = ViewerJob.object(app, "41").getView();
			assertEquals("slide/r1.jpg", ViewerJob.picture(rotate));
			app.input(ViewerJob.at(app, 250, 115, 60, 115));
			assertEquals("slide/r2.jpg", ViewerJob.picture(rotate));

			HorizontalScrollView row = (HorizontalScrollView) ViewerJob.object(app, "42").getView();
			assertEquals(0, row.getScrollX());
			app.input(ViewerJob.at(app, 530, 115, 330, 115));
			assertTrue(row.getScrollX() > 0);
			assertEquals("the page stays", 3, ViewerJob.page(app));

			// every second the next picture fades in over the picture shown, the last but one view
			ViewGroup auto = (ViewGroup) ViewerJob.object(app, "43").getView();
			String first = ViewerJob.picture(auto.getChildAt(auto.getChildCount() - 2));
			for (int i = 0; i < 10 && first.equals(ViewerJob.picture(auto.getChildAt(auto.getChildCount() - 2))); i++) {
				Thread.sleep(500);
				app.settle();
			}
			assertEquals(first.equals("slide/a1.jpg") ? "slide/a2.jpg" : "slide/a1.jpg", ViewerJob.picture(auto.getChildAt(auto.getChildCount() - 2)));

			ViewerV2S01VideoView video = (ViewerV2S01VideoView) ViewerJob.object(app, "44").getView();
			assertFalse(video.isShown());
			assertTrue(shadowOf(video).getVideoPath().endsWith("/S2.section/video/v.mp4"));
			app.input(ViewerJob.at(app, 435, 285));
			assertTrue(video.isShown());
			assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

			ViewGroup status = (ViewGroup) ViewerJob.object(app, "46").getView();
			assertEquals("47", ((ItemsView) status.getChildAt(0)).parentObjectControl().getOriginalID());
			app.input(ViewerJob.at(app, 120, 420));
			assertFalse(AudioManager.getInstance().getVolumeFlag());
			assertEquals("48", ((ItemsView) status.getChildAt(0)).parentObjectControl().getOriginalID());
			app.input(ViewerJob.at(app, 120, 420));
			assertTrue(AudioManager.getInstance().getVolumeFlag());
			assertEquals("47", ((ItemsView) status.getChildAt(0)).parentObjectControl().getOriginalID());
		} finally {
			app.stop();
		}
	}
}
