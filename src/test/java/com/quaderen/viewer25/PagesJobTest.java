package com.quaderen.viewer25;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quaderen.viewer25.Items.SDPage;
import com.quaderen.viewer25.Statusable.Status;

import kr.co.quaderen.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import start.AppDriver;

/**
 * The Workbook's pages (bookinfo.xml and SectionInfo.xml) in the page pager: the first shown with
 * its page picture and the next one prepared, swipes to turn, and back twice to close the book.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PagesJobTest {
	@Test
	public void swipeThroughThePages() throws Exception {
		AppDriver app = Workbook.launch();
		try {
			SDBookViewerActivity viewer = Workbook.open(app);
			assertEquals(2, viewer.mBook.mPageList.size());
			SDPage one = viewer.mBook.mPageList.get(0);
			SDPage two = viewer.mBook.mPageList.get(1);
			assertEquals(0, viewer.mViewPager.getCurrentItem());
			assertEquals(Status.show, one.getStatus());
			assertEquals(Status.prepare, two.getStatus());
			String pictures = viewer.mBook.mFolderPath + "S1.section/PageImages/";
			assertTrue(Workbook.shows(one.mAryBackgroundViews.get(0), pictures + "page0001.jpg"));

			// a swipe to the left shows page 2, one to the right page 1 again
			app.input(Workbook.swipe(viewer.mViewPager, -1));
			assertEquals(1, viewer.mViewPager.getCurrentItem());
			assertTrue(viewer.mBookReader.getCurrentPage() == two);
			assertEquals(Status.show, two.getStatus());
			assertTrue(Workbook.shows(two.mAryBackgroundViews.get(0), pictures + "page0002.jpg"));
			app.input(Workbook.swipe(viewer.mViewPager, 1));
			assertEquals(0, viewer.mViewPager.getCurrentItem());
			assertTrue(viewer.mBookReader.getCurrentPage() == one);

			// back asks for a second press, which closes the book
			app.input("back");
			assertTrue(app.texts().contains("toast: Press Back again to close the book."));
			assertTrue(app.top() == viewer);
			app.input("back");
			assertTrue(app.top() instanceof MainActivity);
		} finally {
			app.stop();
		}
	}
}
