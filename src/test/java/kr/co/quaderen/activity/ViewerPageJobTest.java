package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ImageView;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.ctrl.OneFlingGallery;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import start.AppDriver;

/**
 * Book 104 (format 1.5) from the shelf: downloaded, "View" opens ViewerPage after its cover movie,
 * page 1 shows its slide and popup box, the box opens PopupPage, a swipe turns to page 2, which
 * is kept as the last read position.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
// the shelf's rows and the page are touched at pixels, so they are laid out as the start lays them out
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerPageJobTest {
	@Test
	public void oldBookOpensInViewerPage() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			// the shelf scrolled to its fourth book, Old Tales
			for (String step : "@360;1200>360;400,singleCategoryDownload@0,button1,singleCategoryView@0".split(",")) {
				app.input(step);
			}
			assertTrue(app.top() instanceof CoverMoviePage);
			assertTrue(app.top().getIntent().getStringExtra("cover_movie").endsWith("/104/OldTales.mbook/cover.mp4"));

			app.input("FrameLayoutCoverMovie");
			assertTrue(app.top() instanceof ViewerPage);
			assertNotNull(DataWarehouse.viewerPageHandler);
			assertEquals(720, app.find("PageScrl").getScrollX());
			ViewGroup page = shownPage(app);
			assertNotNull(((ImageView) page.getChildAt(0)).getDrawable());
			assertEquals(2, ((OneFlingGallery) page.getChildAt(1)).getAdapter().getCount());

			app.input("@160;156");
			assertTrue(app.top() instanceof PopupPage);
			assertTrue(app.top().getIntent().getStringExtra("img_path").endsWith("/S1.section/popup.png"));
			app.input("@360;640");
			assertTrue(app.top() instanceof ViewerPage);

			// no page before the first: the swipe back leaves page 1
			app.input("@100;450>600;450");
			assertEquals(3, shownPage(app).getChildCount());
			app.input("@600;450>100;450");
			assertEquals(1, shownPage(app).getChildCount());
			assertEquals(1, CommonUse.getLastReadPosition("104"));

			app.input("back");
			assertTrue(app.top() instanceof MainActivity);
			assertNull(DataWarehouse.viewerPageHandler);
		} finally {
			app.stop();
		}
	}

	/** The page in the middle slot: its image, then its slides and boxes. */
	private static ViewGroup shownPage(AppDriver app) {
		ViewGroup slot = (ViewGroup) ((ViewGroup) app.find("PageLayout")).getChildAt(1);
		return (ViewGroup) slot.getChildAt(0);
	}
}
