package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import kr.co.quaderen.common.JobData;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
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
		Entry requester;	// the one that asked for its result
		final List<Runnable> results = new ArrayList<>();	// results it gets when it comes back
		Entry(ActivityController<? extends Activity> controller, int requestCode, Entry requester) {
			this.controller = controller;
			this.requestCode = requestCode;
			this.requester = requester;
		}
	}

	private final Deque<Entry> stack = new ArrayDeque<>();
	private final Map<Intent, Activity> requesters = new IdentityHashMap<>();
	private final StoreServer server;
	private int shot = 0;
	private int toasts = 0;
	private Bitmap frame;
	private List<String> closing;	// what the last screen showed as the app closed
	private final Map<Notification, String> statusBar = new IdentityHashMap<>();

	private AppDriver() throws Exception {
		deviceStorage();
		nativeClassCache();
		server = StoreServer.start(8765, Paths.get("stubs/storeserver/data"));
		// who asks for each activity, so that its result goes back to it
		InstrumentationRegistry.getInstrumentation().addMonitor(new Instrumentation.ActivityMonitor() {
			@Override
			public Instrumentation.ActivityResult onStartActivity(Context who, Intent intent, Bundle options) {
				if (who instanceof Activity) {
					requesters.put(intent, (Activity) who);
				}
				return null;
			}
		});
		// a messenger of those the viewers share to
		ComponentName messenger = new ComponentName("com.kakao.talk", "com.kakao.talk.Share");
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addDataType("image/*");
		send.addDataType("text/plain");
		send.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, send);
	}

	/**
	 * Robolectric's native runtime looks up its JNI class cache (JniConstants: FileDescriptor and
	 * the NIO buffers) once, on the first thread that decodes a file. On the app's cover threads
	 * (ImageDownloader) that lookup can fail and abort the VM ("Class not found:
	 * java/nio/FloatBuffer"), so a file is decoded here first, on the main thread.
	 */
	private static void nativeClassCache() throws Exception {
		File png = File.createTempFile("start", ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		BitmapFactory.decodeFile(png.getPath());
		png.delete();
	}

	/**
	 * On a device the app's external cache dir is EXTERNAL_STORAGE/Android/data/PACKAGE/cache;
	 * Robolectric makes it elsewhere, so that path is linked to it.
	 */
	static void deviceStorage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Path data = Environment.getExternalStorageDirectory().toPath().resolve("Android/data/" + context.getPackageName());
		if (!Files.exists(data.resolve("cache"))) {
			Files.createDirectories(data);
			Files.createSymbolicLink(data.resolve("cache"), context.getExternalCacheDir().toPath());
		}
	}

	/** Starts the server and the manifest's launcher activity, and lets the start-up run. */
	public static AppDriver launch() throws Exception {
		AppDriver app = new AppDriver();
		// Media as on a device: a file plays for ten seconds, and a new player that seeks before it
		// has a file does nothing (Robolectric's would read that missing file's length).
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.doSetDataSource(DataSource.toDataSource("")));
		app.start(launcher(), -1, null);
		app.settle();
		return app;
	}

	/**
	 * As launch(), for another build of the app: its assets get this config.xml in place of the
	 * shipped one (an APK of that one asset, laid over the app's own in its AssetManager).
	 */
	public static AppDriver launch(String configXml) throws Exception {
		useConfig(configXml);
		return launch();
	}

	/** As launch(String), started by a VIEW link (another app's) instead of the launcher. */
	public static AppDriver launch(String configXml, String link) throws Exception {
		useConfig(configXml);
		AppDriver app = new AppDriver();
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo;
		view.setClassName(target.packageName, target.name);
		app.start(view, -1, null);
		app.settle();
		return app;
	}

	private static void useConfig(String configXml) throws Exception {
		File apk = File.createTempFile("config", ".apk");
		apk.deleteOnExit();
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
			zip.putNextEntry(new ZipEntry("assets/config.xml"));
			zip.write(configXml.getBytes(StandardCharsets.UTF_8));
		}
		AssetManager assets = RuntimeEnvironment.getApplication().getAssets();
		ApkAssets[] shipped = assets.getApkAssets();
		ApkAssets[] all = Arrays.copyOf(shipped, shipped.length + 1);
		all[shipped.length] = ApkAssets.loadFromPath(apk.getPath());
		assets.setApkAssets(all, true);
	}

	private static Intent launcher() {
		return RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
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

	private void start(Intent intent, int requestCode, Entry requester) throws Exception {
		runDue();
		if (!stack.isEmpty()) {
			stack.peek().controller.pause().stop();
		}
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
		// as on a device, a service started in onCreate is created before the activity goes on
		while (startService()) {
		}
		stack.push(new Entry(controller.start().postCreate(null).resume().visible(), requestCode, requester));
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
		if (top() != null) {
			// Robolectric hands out the newest first; they start in the order the app asked
			List<ShadowActivity.IntentForResult> started = new ArrayList<>();
			for (ShadowActivity.IntentForResult s; (s = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
				started.add(0, s);
			}
			for (Entry e : new ArrayList<>(stack)) {
				if (e.controller.get().isFinishing()) {
					finish(e);
					changed = true;
				}
			}
			for (ShadowActivity.IntentForResult s : started) {
				// what an activity started as it finished goes on the one below, and its result to nobody
				Entry requester = entry(requesters.remove(s.intent));
				if (s.intent.getComponent() == null) {
					// for another app of the device; it stays in the started list for tests
					System.out.println("   to another app: " + s.intent + " " + s.intent.getExtras());
					if ("com.android.camera.action.CROP".equals(s.intent.getAction()) && requester != null) {
						// the device's crop screen, left as it is: the picture comes back whole
						Bitmap picture = MediaStore.Images.Media.getBitmap(requester.controller.get().getContentResolver(), s.intent.getData());
						shadowOf(requester.controller.get()).callOnActivityResult(s.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", picture));
						changed = true;
					}
				} else {
					start(s.intent, requester == null ? -1 : s.requestCode, requester);
					changed = true;
				}
			}
		}
		return startService() || changed;
	}

	private Entry entry(Activity activity) {
		for (Entry e : stack) {
			if (e.controller.get() == activity) {
				return e;
			}
		}
		return null;
	}

	/**
	 * A finishing activity leaves the stack, wherever it stands; its result goes to the one that
	 * asked for it, when that one comes back to the top.
	 */
	private void finish(Entry done) {
		runDue();
		boolean top = done == stack.peek();
		if (stack.size() == 1) {
			closing = texts();
		}
		stack.remove(done);
		if (done.requestCode >= 0 && stack.contains(done.requester)) {
			ShadowActivity finished = shadowOf(done.controller.get());
			int code = finished.getResultCode();
			Intent data = finished.getResultIntent();
			done.requester.results.add(() -> shadowOf(done.requester.controller.get()).callOnActivityResult(done.requestCode, code, data));
		}
		if (top) {
			done.controller.pause();
			if (!stack.isEmpty()) {
				Entry back = stack.peek();
				back.controller.restart();
				back.results.forEach(Runnable::run);
				back.results.clear();
				back.controller.resume();
			}
			done.controller.stop();
		}
		done.controller.destroy();
	}

	/** Background tasks or the main looper still at work; a task waiting for a held book file is not. */
	private boolean busy() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		return pool.getActiveCount() > server.held() || !pool.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle();
	}

	/**
	 * Runs the main looper for ms of the device's time. As on a device, time goes on while the
	 * looper works, a millisecond for each 50 messages, so that a runnable that posts itself again
	 * at once (a Gallery's fling) still comes to its end.
	 */
	private static void idleFor(long ms) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		long end = SystemClock.uptimeMillis() + ms;
		while (true) {
			for (int n = 0; n < 50 && !looper.isIdle(); n++) {
				looper.runOneTask();
			}
			if (SystemClock.uptimeMillis() >= end) {
				return;
			}
			ShadowSystemClock.advanceBy(Duration.ofMillis(1));
		}
	}

	/**
	 * Runs what the main looper has due now, time passing as in idleFor: an activity's lifecycle
	 * calls run the looper without letting time pass, where a fling under way would never end.
	 */
	private static void runDue() {
		while (!shadowOf(Looper.getMainLooper()).isIdle()) {
			idleFor(1);
		}
	}

	/** Runs the main looper, background tasks and activity changes until all is quiet. */
	public void settle() throws Exception {
		int quiet = 0;
		for (int i = 0; i < 3000 && quiet < 15; i++) {
			idleFor(100);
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
				draw(v, new Canvas(frame));
			}
		}
	}

	/** Draws a window's views at the device's time now, as its display does, so that their animations go on to their end. */
	private static void draw(View v, Canvas canvas) {
		Object attachInfo = ReflectionHelpers.getField(v, "mAttachInfo");
		if (attachInfo != null) {
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
		}
		endAnimations(v);
		v.draw(canvas);
	}

	/**
	 * Robolectric ends a view's animation apart from drawing, so that a view removed while it
	 * animated out would stay drawn among its parent's disappearing views: as a drawing that reaches
	 * the animation's end, it lets them go.
	 */
	private static void endAnimations(View v) {
		if (v instanceof ViewGroup) {
			List<View> disappearing = ReflectionHelpers.getField(v, "mDisappearingChildren");
			for (View gone : disappearing == null ? new ArrayList<View>() : new ArrayList<>(disappearing)) {
				if (gone.getAnimation() == null) {
					ReflectionHelpers.callInstanceMethod(ViewGroup.class, v, "finishAnimatingView",
							ClassParameter.from(View.class, gone), ClassParameter.from(Animation.class, null));
				}
			}
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				endAnimations(((ViewGroup) v).getChildAt(i));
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
	 * list or grid, "Id^" pulls the view down from its top (pull-to-refresh), "back" presses back,
	 * "@x;y" touches the top window at pixel (x, y) and "@x;y>x2;y2" drags from there to (x2, y2)
	 * in a quarter of a second (a swipe), "alarm:ACTION" fires the alarm set for that action (see
	 * alarm), "network:wifi" (or mobile, none) changes the network (see network), "wait" lets 1.5 s
	 * pass for what the app runs after a delay of its own (a thread that sleeps). "launcher" taps
	 * the app's icon. "hold" has the store server hold each book file it is asked for (the
	 * download stays under way), "release" sends them. The store's operator: "notify:TEXT" posts a
	 * notification now ("notify:TEXT;BOOK;LINK" with the id of a book to push and an event link,
	 * either may be empty), "publish:ID" gives book ID a new version (modified now).
	 * A finger on a view, at points in px of the view:
	 * "Id:XxY" touches, "Id::XxY" touches twice, "Id:XxY:X2xY2" drags, "Id:XxY*A*B" moves two
	 * fingers on a level line through the point from A to B px of the screen apart. "long:Id"
	 * long-presses a view.
	 */
	public void input(String step) throws Exception {
		if (step.equals("back")) {
			top().onBackPressed();
		} else if (step.startsWith("long:")) {
			find(step.substring(5)).performLongClick();
		} else if (step.startsWith("alarm:")) {
			alarm(step.substring(6));
		} else if (step.startsWith("network:")) {
			network(step.substring(8));
		} else if (step.equals("launcher")) {
			start(launcher(), -1, null);
		} else if (step.equals("hold") || step.equals("release")) {
			server.hold(step.equals("hold"));
		} else if (step.startsWith("notify:")) {
			String[] n = Arrays.copyOf(step.substring(7).split(";", -1), 3);
			String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
			JobData.serverAppend(this, "notifications.tsv", String.join("\t", "" + JobData.serverLines(this, "notifications.tsv").size(),
					now, "", n[1] == null ? "" : n[1], n[2] == null ? "" : n[2], "", n[0]));
		} else if (step.startsWith("publish:")) {
			for (String row : JobData.serverLines(this, "catalog.tsv")) {
				String[] r = row.split("\t", -1);
				if (r[0].equals("book") && r[1].equals(step.substring(8))) {
					r[11] = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					JobData.serverEdit(this, "catalog.tsv", row, String.join("\t", r));
				}
			}
		} else if (step.equals("wait")) {
			Thread.sleep(1500);
			settle();
		} else if (step.startsWith("@")) {
			touch(window(), step.substring(1).replace(';', 'x').replace('>', ':'));
		} else if (step.matches("[A-Za-z0-9_@]+:.*")) {
			touch(find(step.substring(0, step.indexOf(':'))), step.substring(step.indexOf(':') + 1));
		} else if (step.contains("=")) {
			((TextView) find(step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
		} else if (step.endsWith("^")) {
			pull(find(step.substring(0, step.length() - 1)));
		} else if (step.contains("#")) {
			AdapterView<?> list = (AdapterView<?>) find(step.substring(0, step.indexOf('#')));
			int pos = Integer.parseInt(step.substring(step.indexOf('#') + 1));
			if (list instanceof Spinner) {
				// a spinner's item chosen from its drop-down
				list.setSelection(pos);
			} else {
				list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
			}
		} else {
			find(step).performClick();
		}
		settle();
	}

	/**
	 * Fires, as when its time comes, the alarm the app set whose intent's action ends with that
	 * text (e.g. "RELOAD_PUSH_TIMER"); a service it starts is started as the app's are.
	 */
	private void alarm(String action) {
		AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
			String set = alarm.operation == null ? null : shadowOf(alarm.operation).getSavedIntent().getAction();
			if (set != null && set.endsWith(action)) {
				shadowOf(am).fireAlarm(alarm);
				return;
			}
		}
		throw new AssertionError("no alarm set for " + action);
	}

	/** Puts the device on "wifi", "mobile" or "none" (no network) and broadcasts the change as the system does. */
	private void network(String type) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type.equals("wifi") ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		NetworkInfo wifiOff = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(type.equals("none") ? null : on);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, type.equals("wifi") ? on : wifiOff);
		// without a network the store server can't be reached
		server.online(!type.equals("none"));
		context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** A finger from a quarter to three quarters of the view's height, in small moves. */
	private static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, from = v.getHeight() / 4f, to = v.getHeight() * 3 / 4f;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, from + (to - from) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, to, 0));
	}

	/** The gesture of input's "Id:..." forms, sent to the window as a finger would. */
	private static void touch(View view, String gesture) {
		Matrix at = new Matrix();
		view.transformMatrixToGlobal(at);
		View root = view.getRootView();
		long t = SystemClock.uptimeMillis();
		if (gesture.startsWith(":")) {
			float[] p = point(gesture.substring(1), at);
			send(root, t, t, MotionEvent.ACTION_DOWN, p);
			send(root, t, t + 50, MotionEvent.ACTION_UP, p);
			send(root, t + 150, t + 150, MotionEvent.ACTION_DOWN, p);
			send(root, t + 150, t + 200, MotionEvent.ACTION_UP, p);
		} else if (gesture.contains("*")) {
			String[] v = gesture.split("\\*");
			float[] c = point(v[0], at);
			float from = Float.parseFloat(v[1]) / 2;
			float to = Float.parseFloat(v[2]) / 2;
			send(root, t, t, MotionEvent.ACTION_DOWN, c[0] - from, c[1]);
			int down2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			send(root, t, t + 10, down2, c[0] - from, c[1], c[0] + from, c[1]);
			for (int i = 1; i <= 10; i++) {
				float d = from + (to - from) * i / 10;
				send(root, t, t + 10 + 20 * i, MotionEvent.ACTION_MOVE, c[0] - d, c[1], c[0] + d, c[1]);
			}
			int up2 = MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
			send(root, t, t + 230, up2, c[0] - to, c[1], c[0] + to, c[1]);
			send(root, t, t + 240, MotionEvent.ACTION_UP, c[0] - to, c[1]);
		} else if (gesture.contains(":")) {
			float[] a = point(gesture.substring(0, gesture.indexOf(':')), at);
			float[] b = point(gesture.substring(gesture.indexOf(':') + 1), at);
			send(root, t, t, MotionEvent.ACTION_DOWN, a);
			for (int i = 1; i <= 10; i++) {
				send(root, t, t + 15 * i, MotionEvent.ACTION_MOVE, a[0] + (b[0] - a[0]) * i / 10, a[1] + (b[1] - a[1]) * i / 10);
			}
			send(root, t, t + 165, MotionEvent.ACTION_UP, b);
		} else {
			float[] p = point(gesture, at);
			send(root, t, t, MotionEvent.ACTION_DOWN, p);
			send(root, t, t + 50, MotionEvent.ACTION_UP, p);
		}
	}

	/** A point of the view in the window, through the view's and its parents' moves and scales. */
	private static float[] point(String xy, Matrix at) {
		String[] v = xy.split("x");
		float[] p = { Float.parseFloat(v[0]), Float.parseFloat(v[1]) };
		at.mapPoints(p);
		return p;
	}

	/** One event, its fingers at x,y pairs. */
	private static void send(View root, long down, long time, int action, float... xy) {
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		MotionEvent ev = MotionEvent.obtain(down, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, InputDevice.SOURCE_TOUCHSCREEN, 0);
		root.dispatchTouchEvent(ev);
		ev.recycle();
		// the main looper runs between two events of a finger
		idleFor(20);
	}

	/** The texts the user sees on the top window, with new toasts. */
	public List<String> texts() {
		List<String> out = new ArrayList<>();
		if (top() != null) {
			collect(window(), out);
		}
		for (int n = ShadowToast.shownToastCount(); toasts < n; toasts++) {
			out.add("toast: " + ShadowToast.getTextOfLatestToast());
		}
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE) {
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

	/**
	 * Writes the top activity, with a showing dialog over it, to target/screens and prints its
	 * texts and the status bar's new entries. Once the app has closed, it prints what its last
	 * screen showed and that it is closed.
	 */
	public List<String> show(String name) throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		// a start's screens only, not those of the one before
		for (File old : shot == 0 ? dir.listFiles() : new File[0]) {
			old.delete();
		}
		String where = "(the app is closed) " + name;
		List<String> texts;
		if (top() == null) {
			texts = closing != null ? closing : new ArrayList<>();
			closing = null;
			texts.addAll(texts());
		} else {
			View decor = top().getWindow().getDecorView();
			Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bmp);
			canvas.drawColor(Color.WHITE);
			draw(decor, canvas);
			View win = window();
			if (win != decor) {
				canvas.drawColor(0x99000000);
				canvas.save();
				canvas.translate((bmp.getWidth() - win.getWidth()) / 2f, (bmp.getHeight() - win.getHeight()) / 2f);
				draw(win, canvas);
				canvas.restore();
			}
			File png = new File(dir, String.format("%02d-%s-%s.png", ++shot, top().getClass().getSimpleName(), name.replaceAll("[^A-Za-z0-9_]", "_")));
			try (FileOutputStream out = new FileOutputStream(png)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			where = png.toString();
			texts = texts();
		}
		statusBar(texts);
		System.out.println("== " + where + "\n   " + String.join(" | ", texts));
		return texts;
	}

	/** The status bar's entries that are new or changed, as "notification: " and their texts. */
	private void statusBar(List<String> out) {
		Context context = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if (n.contentView != null) {
				List<String> entry = new ArrayList<>();
				collect(n.contentView.apply(context, new FrameLayout(context)), entry);
				String text = "notification: " + String.join(" / ", entry);
				if (!text.equals(statusBar.put(n, text))) {
					out.add(text);
				}
			}
		}
	}
}
