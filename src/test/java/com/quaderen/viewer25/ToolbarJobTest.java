package com.quaderen.viewer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.soundcloud.android.crop.CropImageActivity;

import java.util.Arrays;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.seoulselection.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/**
 * The viewer's top bar, opened with the thumbnails by a double tap: contents (the book's TOC),
 * bookmarks, thumbnails, the engine version on a long press, and sharing a link or the page's
 * picture through the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ToolbarJobTest {
	@Test
	public void topBarAndThumbnails() throws Exception {
		AppDriver app = Workbook.launch();
		try {
			SDBookViewerActivity viewer = Workbook.open(app);
			assertEquals(View.GONE, viewer.findViewById(R.id.IncludeTopBar).getVisibility());
			app.input(Workbook.doubleTap(viewer.mViewPager));
			assertTrue(app.find("IncludeTopBar").isShown());
			assertTrue(app.find("ThumnailGallery").isShown());
			assertTrue(app.texts().contains("Workbook"));

			// contents: the TOC rows, the second one goes to page 2
			app.input("SectionBtn");
			assertTrue(app.texts().containsAll(Arrays.asList("Start", "Page 1", "Media", "Page 2")));
			app.input("SectionList#1");
			assertEquals(1, viewer.mViewPager.getCurrentItem());

			// bookmarks: none to list yet; page 2 marked; from page 1 (a thumbnail) the mark leads back
			app.input("BookmarkBtn");
			assertFalse(viewer.findViewById(R.id.BookmarkList).isShown());
			app.input("BookmarkAddBtn");
			assertTrue(CommonUse.checkBookmark("102", "2"));
			assertTrue(app.find("BookmarkImg").isShown());
			app.input("ThumnailGallery#0");
			assertEquals(0, viewer.mViewPager.getCurrentItem());
			app.input("BookmarkBtn");
			assertTrue(app.texts().contains("- 2 p."));
			app.input("BookmarkList#0");
			assertEquals(1, viewer.mViewPager.getCurrentItem());

			// the engine version on a long press on the bar
			app.input("long:IncludeTopBar");
			assertTrue(app.texts().contains("2.6.0"));
			app.input("viewer_version_alertdialog_btn");
			assertFalse(app.texts().contains("2.6.0"));

			// sharing, to the device's messenger, which takes text and pictures
			app.input("ShareBtn");
			assertTrue(app.texts().containsAll(Arrays.asList("Share page image", "Share link")));
			app.input("ShareList_url");
			Intent link = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("com.kakao.talk", link.getPackage());
			assertTrue(link.getStringExtra(Intent.EXTRA_TEXT).contains("appId=kr.co.quaderen.seoulselection"));
			app.input("ShareList_img");
			assertTrue(app.top() instanceof CropImageActivity);
			app.input("btn_done");
			assertTrue(app.top() == viewer);
			Intent picture = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("image/*", picture.getType());
			assertEquals("content", ((Uri) picture.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
		} finally {
			app.stop();
		}
	}
}
