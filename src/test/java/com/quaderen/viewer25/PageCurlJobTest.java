package com.quaderen.viewer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.quaderen.viewer25.Statusable.Status;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import start.AppDriver;

/**
 * The Workbook published with page curling on (PageCurling YES in its bookinfo.xml): the viewer
 * turns its pages through the curl pager, forward from the right half and back from the left.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PageCurlJobTest {
	@Test
	public void curlThroughThePages() throws Exception {
		AppDriver app = Workbook.launch();
		try {
			Path info = app.server().workDir().resolve("books/102/Workbook.mbook/bookinfo.xml");
			Files.write(info, new String(Files.readAllBytes(info), StandardCharsets.UTF_8)
					.replace("<PageCurling>NO</PageCurling>", "<PageCurling>YES</PageCurling>").getBytes(StandardCharsets.UTF_8));
			SDBookViewerActivity viewer = Workbook.open(app);
			assertNull(viewer.mViewPager);
			SDCurlViewPager pager = viewer.mViewPager_curl;
			assertEquals(0, pager.getCurrentItem());
			assertEquals(Status.show, viewer.mBook.mPageList.get(0).getStatus());

			app.input(Workbook.swipe(pager, -1));
			assertEquals(1, pager.getCurrentItem());
			assertEquals(1, pager.mCurlView.getCurrentIndex());
			assertTrue(viewer.mBookReader.getCurrentPage() == viewer.mBook.mPageList.get(1));
			assertEquals(Status.show, viewer.mBook.mPageList.get(1).getStatus());

			app.input(Workbook.swipe(pager, 1));
			assertEquals(0, pager.getCurrentItem());
			assertTrue(viewer.mBookReader.getCurrentPage() == viewer.mBook.mPageList.get(0));
			// only the page shown stays in the fragment manager
			assertEquals(1, viewer.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof SDPageFragment).count());
		} finally {
			app.stop();
		}
	}
}
