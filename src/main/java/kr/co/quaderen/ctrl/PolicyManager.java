package kr.co.quaderen.ctrl;

import android.content.Context;
import android.view.Window;

/**
 * Makes a bare window for ViewerV2S01's floating top bar, thumbnail and mask windows; the caller
 * gives it the window manager, content and flags and adds its decor view itself. The framework's
 * own PolicyManager.makeNewWindow is gone since API 23, so this builds the platform's window
 * class, com.android.internal.policy.PhoneWindow (a hidden class, hence reflection).
 */
public class PolicyManager {
	private static final String PHONE_WINDOW_CLASS = "com.android.internal.policy.PhoneWindow";

	public Window makeNewWindow(Context context) {
		try {
			return (Window) Class.forName(PHONE_WINDOW_CLASS)
					.getConstructor(Context.class)
					.newInstance(context);
		} catch (Exception e) {
			throw new RuntimeException("Cannot create " + PHONE_WINDOW_CLASS, e);
		}
	}
}
