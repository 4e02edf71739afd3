package kr.co.quaderen.activity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.ctrl.MBookObjectControl;
import kr.co.quaderen.pagecurl.CurlViewPager;
import org.robolectric.RuntimeEnvironment;
import start.AppDriver;

/**
 * The way into ViewerV2S01 for the viewer's job tests: book 101 "Picture Book" (format 2.0, four
 * 600x800 pages in sections S1 and S2) downloaded from the shelf and opened with its "View"
 * button, and what the user sees of its pages.
 */
final class ViewerJob {

	private ViewerJob() {
	}

	/** Downloads book 101 (second on the shelf) and opens it from the shelf. */
	static void open(AppDriver app) throws Exception {
		for (String step : "singleCategoryDownload@1,button1,singleCategoryView@0".split(",")) {
			app.input(step);
		}
	}

	/** Sets a BookInfo.xml value of book 101 on the server, as its publisher would. */
	static void publish(AppDriver app, String tag, String value) throws Exception {
		Path info = app.server().workDir().resolve("books/101/PictureBook.mbook/BookInfo.xml");
		String xml = new String(Files.readAllBytes(info), "UTF-8");
		Files.write(info, xml.replaceAll("<" + tag + ">[^<]*<", "<" + tag + ">" + value + "<").getBytes("UTF-8"));
	}

	/** The input that touches the page at (x, y) of the book's page, or drags from there to (x2, y2). */
	static String at(AppDriver app, int... xy) {
		float scale = app.find("ViewPager").getWidth() / 600f;
		StringBuilder step = new StringBuilder("ViewPager");
		for (int i = 0; i < xy.length; i += 2) {
			step.append(':').append((int) (xy[i] * scale)).append('x').append((int) (xy[i + 1] * scale));
		}
		return step.toString();
	}

	/** The page on screen, from 0. */
	static int page(AppDriver app) {
		View pager = app.find("ViewPager");
		return pager instanceof CurlViewPager ? ((CurlViewPager) pager).getCurrentItem() : ((android.support.v4.view.ViewPager) pager).getCurrentItem();
	}

	/** The page fragment on screen: the pager lays page n out at n page widths. */
	static ViewerV2S01SlideFrag shown(AppDriver app) {
		View pager = app.find("ViewPager");
		if (pager instanceof CurlViewPager) {
			return (ViewerV2S01SlideFrag) ((CurlViewPager) pager).getCurrentFrag();
		}
		for (Fragment f : ((FragmentActivity) app.top()).getSupportFragmentManager().getFragments()) {
			if (f instanceof ViewerV2S01SlideFrag && f.getView() != null && f.getView().getParent() == pager
					&& f.getView().getLeft() == page(app) * pager.getWidth()) {
				return (ViewerV2S01SlideFrag) f;
			}
		}
		return null;
	}

	/** The object with that ID on the page on screen. */
	static MBookObjectControl object(AppDriver app, String id) {
		return shown(app).getMBookObjectControlByID(id);
	}

	/** The file an image view shows, relative to its section folder, e.g. "blue.png". */
	static String picture(View view) {
		ImageView image = (ImageView) view;
		String path = shadowOf(((android.graphics.drawable.BitmapDrawable) image.getDrawable()).getBitmap()).getCreatedFromPath();
		return path.substring(path.indexOf(".section/") + ".section/".length());
	}

	/** Book 101's rows of tb_bookmark: "section title, page number" each. */
	static List<String> bookmarks() {
		List<String> rows = new ArrayList<>();
		String db = RuntimeEnvironment.getApplication().getDatabasePath(DataWarehouse.mStrDBName).getPath();
		try (SQLiteDatabase d = SQLiteDatabase.openDatabase(db, null, SQLiteDatabase.OPEN_READONLY);
				Cursor c = d.rawQuery("select section_title, page_no from tb_bookmark where book_id = ?", new String[] { "101" })) {
			while (c.moveToNext()) {
				rows.add(c.getString(0) + ", " + c.getString(1));
			}
		}
		return rows;
	}

	/** Shows the top bar and the thumbnail strip, by a double touch on the page, if they are hidden. */
	static void bar(AppDriver app) throws Exception {
		if (!app.top().findViewById(kr.co.quaderen.seoulselection.R.id.IncludeTopBar).isShown()) {
			app.input(at(app, 300, 300).replace(":", "::"));
		}
	}

	/** The last activity the app asked to start since the last call, or null. */
	static Intent lastStarted() {
		// the newest comes first
		Intent last = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		return last;
	}
}
