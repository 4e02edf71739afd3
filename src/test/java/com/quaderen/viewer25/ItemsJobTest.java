package com.quaderen.viewer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;
import android.webkit.WebView;

import com.quaderen.viewer25.Items.SDActionBox;
import com.quaderen.viewer25.Items.SDAudio;
import com.quaderen.viewer25.Items.SDBox;
import com.quaderen.viewer25.Items.SDLinkBox;
import com.quaderen.viewer25.Items.SDSlide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/**
 * The items of the Workbook's first page, as created from SectionInfo.xml: each shows and acts
 * on a tap or a swipe.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ItemsJobTest {
	@Test
	public void pageOneItemsShowAndAct() throws Exception {
		AppDriver app = Workbook.launch();
		try {
			SDBookViewerActivity viewer = Workbook.open(app);
			String dir = viewer.mBook.mFolderPath + "S1.section/";

			// box and set image: the selected red picture first, the blue one on its button
			SDBox box = (SDBox) Workbook.item(viewer, 0, "BX1");
			assertTrue(Workbook.shows(box.mBoxView.getChildAt(0), dir + "red.png"));
			assertEquals(Statusable.Status.show, box.getStatus());
			SDActionBox blue = (SDActionBox) Workbook.item(viewer, 0, "SI2");
			assertTrue(Workbook.shows(blue.mButton, dir + "btn_blue.png"));
			app.input(Workbook.tap(blue.mButton));
			assertTrue(Workbook.shows(box.mBoxView.getChildAt(0), dir + "blue.png"));

			// slide: its first picture; set index shows the second, a swipe to the right the first
			SDSlide slide = (SDSlide) Workbook.item(viewer, 0, "501");
			ViewGroup slideView = (ViewGroup) slide.getView();
			assertTrue(Workbook.shows(slideView.getChildAt(1), dir + "slide/1.jpg"));
			app.input(Workbook.tap(((SDActionBox) Workbook.item(viewer, 0, "SX1")).mButton));
			assertTrue(Workbook.shows(slideView.getChildAt(1), dir + "slide/2.jpg"));
			app.input(Workbook.swipe(slideView.getChildAt(1), 1));
			assertTrue(Workbook.shows(slideView.getChildAt(1), dir + "slide/1.jpg"));

			// audio: a tap plays (pause picture), a second pauses; simple action plays it again
			SDAudio audio = (SDAudio) Workbook.item(viewer, 0, "AU1");
			assertTrue(Workbook.shows(audio.mAudioView, dir + "play.png"));
			app.input(Workbook.tap(audio.mAudioView));
			assertTrue(audio.mAudioView.isPlaying());
			assertTrue(Workbook.shows(audio.mAudioView, dir + "pause.png"));
			app.input(Workbook.tap(audio.mAudioView));
			assertFalse(audio.mAudioView.isPlaying());
			assertTrue(Workbook.shows(audio.mAudioView, dir + "play.png"));
			app.input(Workbook.tap(((SDActionBox) Workbook.item(viewer, 0, "SP1")).mButton));
			assertTrue(audio.mAudioView.isPlaying());

			// link box: the page in the viewer's web window, closed again
			app.input(Workbook.tap(((SDLinkBox) Workbook.item(viewer, 0, "LK1")).btnLinkBox));
			assertTrue(app.top() instanceof SDPopupWebView);
			WebView web = (WebView) ((ViewGroup) app.top().findViewById(android.R.id.content)).getChildAt(1);
			assertEquals("http://example.org/", shadowOf(web).getLastLoadedUrl());
			app.input("v25_popup_webview_btn_cancel");
			assertTrue(app.top() == viewer);

			// go to page: the next page
			app.input(Workbook.tap(((SDActionBox) Workbook.item(viewer, 0, "GO1")).mButton));
			assertEquals(1, viewer.mViewPager.getCurrentItem());
			assertTrue(viewer.mBookReader.getCurrentPage() == viewer.mBook.mPageList.get(1));
		} finally {
			app.stop();
		}
	}
}
