package kr.co.quaderen.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import start.AppDriver;

/**
 * The quiz on book 101's second page: a touch chooses one of the two answers, the score button
 * marks the result box right or wrong and shows the score in number pictures (from QuizManager),
 * and after a wrong answer it also marks the right one. Once scored, the answers stay; the book
 * opened again asks anew.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ViewerQuizJobTest {
	@Test
	public void answerAndScore() throws Exception {
		AppDriver app = AppDriver.launch();
		try {
			ViewerJob.open(app);
			app.input(ViewerJob.at(app, 100, 270));
			assertEquals(1, ViewerJob.page(app));
			assertEquals(List.of("score.png at 320,280", "btn_back.png at 40,700"), seen(app));

			app.input(ViewerJob.at(app, 160, 260));
			assertTrue(seen(app).contains("sel.png at 40,220"));
			app.input(ViewerJob.at(app, 160, 160));
			List<String> chosen = seen(app);
			assertTrue(chosen.toString(), chosen.contains("sel.png at 40,120") && !chosen.contains("sel.png at 40,220"));
			app.input(ViewerJob.at(app, 410, 320));
			List<String> right = seen(app);
			assertTrue(right.toString(), right.contains("ok.png at 320,120") && !right.contains("ng.png at 320,120"));
			// 100: three number pictures in a row in the score box
			assertTrue(right.toString(), right.containsAll(List.of("num/1.png", "num/0.png")) && !right.contains("score.png at 320,280"));
			// scored: the answer stays
			app.input(ViewerJob.at(app, 160, 260));
			assertTrue(seen(app).contains("sel.png at 40,120"));

			app.input("back");
			app.input("singleCategoryView@0");
			app.input(ViewerJob.at(app, 100, 270));
			assertTrue(seen(app).contains("score.png at 320,280"));
			app.input(ViewerJob.at(app, 160, 260));
			app.input(ViewerJob.at(app, 410, 320));
			List<String> wrong = seen(app);
			assertTrue(wrong.toString(), wrong.containsAll(List.of("ng.png at 320,120", "sel.png at 40,220", "ans.png at 40,120", "num/0.png")));
			assertFalse(wrong.toString(), wrong.contains("ok.png at 320,120") || wrong.contains("num/1.png"));
		} finally {
			app.stop();
		}
	}

	/**
	 * The pictures shown over the page on screen, with where they lie in the book's page units
	 * ("sel.png at 40,220"), and the pictures in rows of pictures (the score) by name alone.
	 */
	private static List<String> seen(AppDriver app) {
		List<String> seen = new ArrayList<>();
		ViewGroup page = (ViewGroup) ViewerJob.shown(app).getFragLayout();
		float scale = page.getWidth() / 600f;
		for (int i = 1; i < page.getChildCount(); i++) {
			View v = page.getChildAt(i);
			if (v instanceof ImageView && v.isShown()) {
				ViewGroup.MarginLayoutParams at = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
				seen.add(ViewerJob.picture(v) + " at " + Math.round(at.leftMargin / scale) + "," + Math.round(at.topMargin / scale));
			} else if (v instanceof ViewGroup && v.isShown()) {
				for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
					if (((ViewGroup) v).getChildAt(k).isShown()) {
						seen.add(ViewerJob.picture(((ViewGroup) v).getChildAt(k)));
					}
				}
			}
		}
		return seen;
	}
}
