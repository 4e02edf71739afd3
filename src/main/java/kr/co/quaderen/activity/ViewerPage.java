package kr.co.quaderen.activity;

import android.app.Activity;
import android.os.Handler;

/**
 * The page viewer. For now only its shape: the activity CommonUse starts, and the handler type
 * DataWarehouse.viewerPageHandler holds.
 */
public class ViewerPage extends Activity {

	public static class ViewerPageMessageHandler extends Handler {
	}
}
