package com.quaderen.viewer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaderen.viewer25.Items.SDActionBox;
import com.quaderen.viewer25.Items.SDAniContainer;
import com.quaderen.viewer25.Items.SDAudio;
import com.quaderen.viewer25.Items.SDItemsBox;
import com.quaderen.viewer25.Items.SDVideo;
import com.quaderen.viewer25.Items.SDWebBox;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/**
 * The items of the Workbook's second page: video, web box, an ani container that shows a sound and
 * then a button, and a custom toolbar (an items box) with popup image and go to URL buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaItemsJobTest {
	@Test
	public void pageTwoItemsShowAndAct() throws Exception {
		AppDriver app = Workbook.launch();
		try {
			// the video is to repeat
			Path section = app.server().workDir().resolve("books/102/Workbook.mbook/S1.section/SectionInfo.xml");
			Files.write(section, new String(Files.readAllBytes(section), StandardCharsets.UTF_8)
					.replace("<PosterImage>poster.png</PosterImage>", "<PosterImage>poster.png</PosterImage><Repeat>YES</Repeat>").getBytes(StandardCharsets.UTF_8));
			SDBookViewerActivity viewer = Workbook.open(app);
			String dir = viewer.mBook.mFolderPath + "S1.section/";
			app.input(Workbook.tap(((SDActionBox) Workbook.item(viewer, 0, "GO1")).mButton));
			assertEquals(1, viewer.mViewPager.getCurrentItem());

			// ani container: the first of the page's animation order, a sound that plays at once
			SDAniContainer container = (SDAniContainer) Workbook.item(viewer, 1, "AC1");
			SDAudio sound = (SDAudio) Workbook.item(viewer, 1, "AU3");
			assertTrue(container.mBoxView.getChildAt(0) == sound.getView());
			assertTrue(sound.mAudioView.isPlaying());

			// video: its poster, then a tap plays it
			SDVideo video = (SDVideo) Workbook.item(viewer, 1, "VD1");
			assertTrue(Workbook.shows(((ViewGroup) video.getView()).getChildAt(1), dir + "poster.png"));
			app.input(Workbook.tap(video.mVideoView));
			assertTrue(video.mVideoView.isPlaying());
			assertTrue(video.mVideoView.mMediaPlayer.isLooping());
			assertEquals(View.INVISIBLE, ((ViewGroup) video.getView()).getChildAt(1).getVisibility());

			// web box: the book's own page
			WebView web = (WebView) Workbook.item(viewer, 1, "WB1").getView();
			assertEquals("file://" + dir + "web/w.html", shadowOf(web).getLastLoadedUrl());

			// when the sound has ended the container shows the next one, a button to the page before
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			app.settle();
			SDActionBox previous = (SDActionBox) Workbook.item(viewer, 1, "SP2");
			assertTrue(container.mBoxView.getChildAt(0) == previous.mButton);

			// custom toolbar: hidden until a double tap on the page
			SDItemsBox toolbar = (SDItemsBox) Workbook.item(viewer, 1, "IB1");
			assertEquals(View.INVISIBLE, toolbar.getView().getVisibility());
			app.input(Workbook.doubleTap(viewer.mViewPager));
			assertEquals(View.VISIBLE, toolbar.getView().getVisibility());
			assertTrue(Workbook.shows(toolbar.mAryBackgroundViews.get(0), dir + "toolbar.png"));

			// popup image over the page, closed by a touch
			ViewGroup page = viewer.mBook.mPageList.get(1).getBaseView();
			int views = page.getChildCount();
			app.input(Workbook.tap(((SDActionBox) Workbook.item(viewer, 1, "PI1")).mButton));
			ViewGroup popup = (ViewGroup) page.getChildAt(page.getChildCount() - 1);
			assertEquals(views + 1, page.getChildCount());
			assertTrue(Workbook.shows(popup.getChildAt(0), dir + "pop.png"));
			app.input(Workbook.tap(popup.getChildAt(0)));
			assertEquals(views, page.getChildCount());

			// go to URL: the page in the viewer's web window
			app.input(Workbook.tap(((SDActionBox) Workbook.item(viewer, 1, "GU1")).mButton));
			assertTrue(app.top() instanceof SDPopupWebView);
			WebView browser = (WebView) ((ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(1);
			assertEquals("http://example.org/more", shadowOf(browser).getLastLoadedUrl());
			app.input("v25_popup_webview_btn_cancel");

			// the container's button: the page before
			app.input(Workbook.tap(previous.mButton));
			assertEquals(0, viewer.mViewPager.getCurrentItem());
		} finally {
			app.stop();
		}
	}
}
