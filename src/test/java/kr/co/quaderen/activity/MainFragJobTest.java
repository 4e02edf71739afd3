package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.data.BooksData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The premium home (AppType 2, PremiumConcept 0): the recommended, best seller and new sections
 * from the server, a book's detail from a section, a section's "more" (its whole list in the
 * store), where a sign-in refreshes it, and a book's detail from that list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MainFragJobTest {

	/** The titles of the covers shown in a section of the main list. */
	private static List<String> section(AppDriver app, int row) {
		List<String> titles = new ArrayList<>();
		covers(((ListView) app.find("MainFragLst")).getChildAt(row), titles);
		return titles;
	}

	private static void covers(View v, List<String> titles) {
		if (v.isShown() && v.getTag() instanceof BooksData) {
			titles.add(((BooksData) v.getTag()).getTitle());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				covers(((ViewGroup) v).getChildAt(i), titles);
			}
		}
	}

	@Test
	public void sectionsDetailAndMore() throws Exception {
		String config = new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8)
				.replace("<AppType>1</AppType>", "<AppType>2</AppType>")
				.replace("</xml>", "<PremiumConcept>0</PremiumConcept></xml>");
		AppDriver app = AppDriver.launch(config);
		try {
			assertEquals(List.of("Picture Book", "Colours"), section(app, 1));
			assertEquals(List.of("Picture Book", "Workbook", "Colours", "Old Tales"), section(app, 2));

			// back asks whether to quit; "No" leaves the main list in place
			app.input("back");
			app.input("button1");
			assertEquals(List.of("Picture Book", "Colours"), section(app, 1));

			// the detail of a paid book: buying asks for a login first
			app.input("CoverImg2@1");
			assertEquals(DetailPopup.class, app.top().getClass());
			assertTrue(app.texts().contains("Workbook"));
			app.input("DetailBuyImgBtn");
			assertTrue(app.texts().contains("Please log in first."));
			app.input("button1");

			// all best sellers in the store list
			app.input("BookListMoreImageView@1");
			List<String> texts = app.texts();
			for (String title : List.of("Picture Book", "Workbook", "Colours")) {
				assertEquals(texts.toString(), 1, Collections.frequency(texts, title));
			}
			assertTrue(texts.contains("Lee Jun/Harbour Books"));

			// signed in there: the user's book list, read and stored, tells the store list to refresh
			List<Integer> refresh = new ArrayList<>();
			StoreFrag store = (StoreFrag) ((FragmentActivity) app.top()).getSupportFragmentManager().findFragmentByTag("StoreFrag");
			DataWarehouse.mHandlerStoreFrag = store.new StoreFragMessageHandler() {
				@Override
				public void handleMessage(Message msg) {
					refresh.add(msg.arg1);
					super.handleMessage(msg);
				}
			};
			for (String step : "RightImageButton2,UserIdEdt=reader,UserPwEdt=reader1234,PopupLoginImgBtn,button1".split(",")) {
				app.input(step);
			}
			assertTrue(refresh.toString(), refresh.contains(Consts.ACT_STORE_FRAG_INVALIDATE_LIST_VIEW));

			// a free book's detail from the store list: download, then view
			app.input("BookCoverImg@2");
			assertTrue(app.texts().contains("Download"));
			app.input("DetailDownImgBtn");
			app.input("button1");
			assertTrue(app.texts().contains("toast: The book was downloaded."));
			app.input("BookCoverImg@2");
			assertTrue(app.texts().contains("View"));
			app.input("DetailViewImgBtn");
			assertEquals(ViewerV2S01.class, app.top().getClass());
		} finally {
			app.stop();
		}
	}
}
