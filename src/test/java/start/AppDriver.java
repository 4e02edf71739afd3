package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import storeserver.StoreServer;

/**
 * The host's part of running the app under Robolectric: the store server stand-in, an activity
 * stack that starts what the app starts and hands results back, started services, the main
 * looper and background tasks, and what the user sees (a PNG per screen and its visible texts).
 */
public class AppDriver {
	private static class Entry {
		ActivityController<? extends Activity> controller;
		int requestCode;
		Entry(ActivityController<? extends Activity> controller, int requestCode) {
			this.controller = controller;
			this.requestCode = requestCode;
		}
	}

	private final Deque<Entry> stack = new ArrayDeque<>();
	private final StoreServer server;
	private int shot = 0;
	private int toasts = 0;
	private Bitmap frame;

	private AppDriver() throws Exception {
		server = StoreServer.start(8765, Paths.get("stubs/storeserver/data"));
	}

	/** Starts the server and the manifest's launcher activity, and lets the start-up run. */
	public static AppDriver launch() throws Exception {
		AppDriver app = new AppDriver();
		// Media as on a device: a file plays for ten seconds, and a new player that seeks before it
		// has a file does nothing (Robolectric's would read that missing file's length).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("")));
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		app.start(launcher, -1);
		app.settle();
		return app;
	}

	public void stop() {
		server.stop();
	}

	public StoreServer server() {
		return server;
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.peek().controller.get();
	}

	private void start(Intent intent, int requestCode) throws Exception {
		if (!stack.isEmpty()) {
			stack.peek().controller.pause().stop();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
		// as on a device, a service started in onCreate is created before the activity goes on
		while (startService()) {
		}
		stack.push(new Entry(controller.start().postCreate(null).resume().visible(), requestCode));
	}

	private boolean startService() throws Exception {
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		if (service == null || service.getComponent() == null) {
			return false;
		}
		Class<? extends Service> cls = Class.forName(service.getComponent().getClassName()).asSubclass(Service.class);
		// created and started at once, before what is queued on the main looper runs
		Service s = Robolectric.buildService(cls, service).get();
		s.onCreate();
		s.onStartCommand(service, 0, 1);
		return true;
	}

	private boolean step() throws Exception {
		boolean changed = false;
		Activity top = top();
		if (top != null) {
			ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
			if (started != null && started.intent.getComponent() != null) {
				start(started.intent, started.requestCode);
				return true;
			}
			if (top.isFinishing()) {
				Entry done = stack.pop();
				ShadowActivity finished = shadowOf(done.controller.get());
				done.controller.pause();
				if (!stack.isEmpty()) {
					ActivityController<? extends Activity> back = stack.peek().controller;
					back.restart();
					if (done.requestCode >= 0) {
						shadowOf(back.get()).callOnActivityResult(done.requestCode, finished.getResultCode(), finished.getResultIntent());
					}
					back.resume();
				}
				done.controller.stop().destroy();
				changed = true;
			}
		}
		return startService() || changed;
	}

	private static boolean busy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
	}

	/** Runs the main looper, background tasks and activity changes until all is quiet. */
	public void settle() throws Exception {
		int quiet = 0;
		for (int i = 0; i < 3000 && quiet < 15; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			boolean active = step() || busy();
			drawFrame();
			if (active) {
				quiet = 0;
			} else {
				quiet++;
			}
			Thread.sleep(20);
		}
	}

	/**
	 * Draws the top activity and its dialog, as a device's display does every frame: scrolls
	 * (computeScroll) and view animations go on while drawing, and a texture view gets its
	 * surface once it is laid out.
	 */
	private void drawFrame() {
		if (top() == null || top().isFinishing()) {
			return;
		}
		View decor = top().getWindow().getDecorView();
		View win = window();
		for (View v : win == decor ? new View[] {decor} : new View[] {decor, win}) {
			if (v.getWidth() > 0 && v.getHeight() > 0) {
				giveSurfaces(v);
				if (frame == null || frame.getWidth() < v.getWidth() || frame.getHeight() < v.getHeight()) {
					frame = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				}
				v.draw(new Canvas(frame));
			}
		}
	}

	private static void giveSurfaces(View v) {
		if (v instanceof TextureView) {
			TextureView t = (TextureView) v;
			if (t.isAttachedToWindow() && t.getWidth() > 0 && t.getSurfaceTexture() == null && t.getSurfaceTextureListener() != null) {
				SurfaceTexture surface = new SurfaceTexture(0);
				t.setSurfaceTexture(surface);
				t.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, t.getWidth(), t.getHeight());
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				giveSurfaces(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	/** The views of the top window: the newest showing dialog, else the top activity. */
	public View window() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		return top().getWindow().getDecorView();
	}

	/** The view with that id on the top window; "Id@n" is the n-th shown one (0 first), as in a list's rows. */
	public View find(String idName) {
		int nth = 0;
		if (idName.contains("@")) {
			nth = Integer.parseInt(idName.substring(idName.indexOf('@') + 1));
			idName = idName.substring(0, idName.indexOf('@'));
		}
		int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
		if (id == 0) {
			id = top().getResources().getIdentifier(idName, "id", "android");
		}
		List<View> found = new ArrayList<>();
		collect(window(), id, found);
		if (found.size() <= nth) {
			throw new AssertionError("no view " + idName + "@" + nth + " on " + top().getClass().getSimpleName());
		}
		return found.get(nth);
	}

	private static void collect(View v, int id, List<View> out) {
		if (v.getId() == id && v.isShown()) {
			out.add(v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
	}

	/**
	 * One input: "Id" (or "Id@n") taps a view, "Id=text" types into it, "Id#n" taps item n of a
	 * list or grid, "back" presses back, "paid:bookId" has the store (Play billing) report that book
	 * bought, as its purchase restore would (the billing stand-in itself answers unpaid),
	 * "tap:x/y" and "dtap:x/y" (double tap) touch the screen at those pixels, "swipe:x1/y1/x2/y2"
	 * drags a finger from one point to the other, "long:Id" long-presses a view.
	 */
	public void input(String step) throws Exception {
		if (step.equals("back")) {
			top().onBackPressed();
		} else if (step.startsWith("tap:") || step.startsWith("dtap:") || step.startsWith("swipe:")) {
			String[] xy = step.substring(step.indexOf(':') + 1).split("/");
			float x = Float.parseFloat(xy[0]);
			float y = Float.parseFloat(xy[1]);
			long down = touch(MotionEvent.ACTION_DOWN, x, y, 0);
			if (step.startsWith("swipe:")) {
				float x2 = Float.parseFloat(xy[2]);
				float y2 = Float.parseFloat(xy[3]);
				for (int i = 1; i <= 10; i++) {
					touch(MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y + (y2 - y) * i / 10, down);
				}
				touch(MotionEvent.ACTION_UP, x2, y2, down);
			} else {
				touch(MotionEvent.ACTION_UP, x, y, down);
				if (step.startsWith("dtap:")) {
					shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(80));
					down = touch(MotionEvent.ACTION_DOWN, x, y, 0);
					touch(MotionEvent.ACTION_UP, x, y, down);
				}
			}
		} else if (step.startsWith("long:")) {
			find(step.substring(5)).performLongClick();
		} else if (step.startsWith("paid:")) {
			CommonUse.updatePurchasedItem("test-" + step.substring(5), step.substring(5), Consts.PurchaseState.PURCHASED, System.currentTimeMillis(), "");
		} else if (step.contains("=")) {
			((TextView) find(step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
		} else if (step.contains("#")) {
			AdapterView<?> list = (AdapterView<?>) find(step.substring(0, step.indexOf('#')));
			int pos = Integer.parseInt(step.substring(step.indexOf('#') + 1));
			list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
		} else {
			find(step).performClick();
		}
		settle();
	}

	/**
	 * One touch event at screen pixels to the top window, as the system hands it on, then 20 ms
	 * of the main looper as between two events of a finger. Gives the event's time.
	 */
	private long touch(int action, float x, float y, long downTime) {
		long now = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(action == MotionEvent.ACTION_DOWN ? now : downTime, now, action, x, y, 0);
		View win = window();
		if (win == top().getWindow().getDecorView()) {
			top().dispatchTouchEvent(e);
		} else {
			win.dispatchTouchEvent(e);
		}
		e.recycle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return now;
	}

	/** The texts the user sees on the top window, with new toasts. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		collect(window(), out);
		for (int n = ShadowToast.shownToastCount(); toasts < n; toasts++) {
			out.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (!v.isShown()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** Writes the top activity, with a showing dialog over it, to target/screens and prints its texts. */
	public List<String> show(String name) throws Exception {
		View decor = top().getWindow().getDecorView();
		Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		canvas.drawColor(Color.WHITE);
		decor.draw(canvas);
		View win = window();
		if (win != decor) {
			canvas.drawColor(0x99000000);
			canvas.save();
			canvas.translate((bmp.getWidth() - win.getWidth()) / 2f, (bmp.getHeight() - win.getHeight()) / 2f);
			win.draw(canvas);
			canvas.restore();
		}
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, String.format("%02d-%s-%s.png", ++shot, top().getClass().getSimpleName(), name.replaceAll("[^A-Za-z0-9_]", "_")));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = texts();
		System.out.println("== " + png + "\n   " + String.join(" | ", texts));
		return texts;
	}
}
