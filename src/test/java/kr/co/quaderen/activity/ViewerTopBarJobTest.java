package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The viewer's top bar: the contents (the book's TOC) jump to a page, "Add mark" keeps the page in
 * tb_bookmark and "Marks" lists it and goes back to it, "Info" shows the book's data, and "Back"
 * closes the book to the shelf, with the bar's off timer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerTopBarJobTest {
	@Test
	public void contentsMarksInfoAndBack() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.open(app);
			ViewerJob.bar(app);
			app.input("SectionBtn");
			assertTrue(app.top() instanceof TopBarPopup);
			List<String> contents = app.texts();
			assertTrue(contents.toString(), contents.containsAll(List.of("Pictures", "Quiz", "Links and boxes", "Page 3", "Slides and video")));
			app.input("SectionList#2");
			assertTrue(app.top() instanceof ViewerV2S01);
			assertEquals(2, ViewerJob.page(app));

			ViewerJob.bar(app);
			app.input("BookmarkAddBtn");
			assertTrue(app.top() instanceof ViewerV2S01);
			assertEquals(List.of("S2, 3"), ViewerJob.bookmarks());
			app.input(ViewerJob.at(app, 100, 300, 500, 300));
			assertEquals(1, ViewerJob.page(app));
			ViewerJob.bar(app);
			app.input("BookmarkBtn");
			List<String> marks = app.texts();
			assertTrue(marks.toString(), marks.contains("S2") && marks.contains("p.3"));
			app.input("BookmarkList#0");
			assertEquals(2, ViewerJob.page(app));

			ViewerJob.bar(app);
			app.input("InfoBtn");
			assertTrue(app.top() instanceof InfoPopup);
			List<String> info = app.texts();
			assertTrue(info.toString(), info.containsAll(List.of("Title : Picture Book", "Publisher : Sample Press", "Author : Kim Minji", "Viewer version : 2.0")));
			app.input("back");
			assertTrue(app.top() instanceof ViewerV2S01);

			ViewerJob.bar(app);
			app.input("PrvBtn");
			assertTrue(app.top() instanceof MainActivity);
			assertTrue(app.texts().contains("Picture Book"));
			// the bar's off timer ended with the book: opened again, its bar stays hidden
			app.input("singleCategoryView@0");
			Thread.sleep(5500);
			app.settle();
			assertFalse(app.top().findViewById(kr.co.quaderen.seoulselection.R.id.IncludeTopBar).isShown());
		} finally {
			app.stop();
		}
	}
}
