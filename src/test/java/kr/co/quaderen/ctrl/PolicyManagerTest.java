package kr.co.quaderen.ctrl;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyManagerTest {

	@Test
	public void windowTakesContentAsViewerV2S01Uses() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

		Window window = new PolicyManager().makeNewWindow(activity);
		window.setWindowManager(windowManager, null, null);
		window.requestFeature(Window.FEATURE_NO_TITLE);
		assertNotNull(window.getDecorView());
		window.setContentView(new TextView(activity));
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
