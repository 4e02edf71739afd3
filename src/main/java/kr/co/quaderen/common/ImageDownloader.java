package kr.co.quaderen.common;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads cover and thumbnail images into image views, off the UI thread.
 *
 * The path is either a local file (a book folder, or the cover folder path
 * CommonUse.getAppCoverFolderPath() + "/" + CommonUse.transUrltoFileName(url)) or a server URL.
 * An image fetched from a URL is also written to that cover folder path, which is where the
 * screens look for it while the server cannot be reached. Loaded bitmaps stay in a memory cache
 * until clearCache().
 */
public class ImageDownloader {
	private static final int TIMEOUT = 10000;

	private static ImageDownloader mInstance = null;

	private final LruCache<String, Bitmap> mMemoryCache;
	private final ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Sequence number of the request whose bitmap each view shows, touched on the UI thread only.
	 * A result older than the one shown is dropped, so a recycled list view keeps its newest cover
	 * and a cached copy never replaces the fresh one that was asked for after it.
	 */
	private final WeakHashMap<ImageView, Integer> mShownRequest = new WeakHashMap<ImageView, Integer>();
	private int mnRequest = 0;

	public static synchronized ImageDownloader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageDownloader();
		}
		return mInstance;
	}

	private ImageDownloader() {
		// An eighth of the heap, counted in kilobytes.
		int nCacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
		mMemoryCache = new LruCache<String, Bitmap>(nCacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getByteCount() / 1024;
			}
		};
	}

	public void clearCache() {
		mMemoryCache.evictAll();
	}

	/**
	 * @param isLocalFile true when url is a file path, false when it is a server URL
	 */
	public void download(String url, ImageView imageView, boolean isLocalFile) {
		download(url, null, imageView, isLocalFile, false, false, null);
	}

	/**
	 * @param showOnLoad when the image is set, the progress bar is hidden and the image view,
	 *                   hidden by the caller while loading, is made visible
	 */
	public void download(String url, ProgressBar progressBar, ImageView imageView, boolean isLocalFile, boolean showOnLoad) {
		download(url, progressBar, imageView, isLocalFile, showOnLoad, false, null);
	}

	/**
	 * @param useCoverFile for a server URL: the copy in the cover folder is shown when there is
	 *                     one, and the server is asked only when there is none
	 * @param activity     the result is delivered on this activity's UI thread
	 */
	public void download(final String url, final ProgressBar progressBar, final ImageView imageView,
			final boolean isLocalFile, final boolean showOnLoad, final boolean useCoverFile,
			final FragmentActivity activity) {
		final int nRequest = ++mnRequest;

		Bitmap cached = mMemoryCache.get(url);
		if (cached != null) {
			setImage(nRequest, cached, progressBar, imageView, showOnLoad);
			return;
		}

		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = loadBitmap(url, isLocalFile, useCoverFile);
				if (bitmap == null) {
					return;
				}
				mMemoryCache.put(url, bitmap);

				Runnable show = new Runnable() {
					@Override
					public void run() {
						setImage(nRequest, bitmap, progressBar, imageView, showOnLoad);
					}
				};
				if (activity != null) {
					activity.runOnUiThread(show);
				} else {
					mHandler.post(show);
				}
			}
		});
	}

	private void setImage(int nRequest, Bitmap bitmap, ProgressBar progressBar, ImageView imageView, boolean showOnLoad) {
		Integer shown = mShownRequest.get(imageView);
		if (shown != null && shown > nRequest) {
			return;
		}
		mShownRequest.put(imageView, nRequest);

		imageView.setImageBitmap(bitmap);
		if (showOnLoad) {
			if (progressBar != null) {
				progressBar.setVisibility(View.GONE);
			}
			imageView.setVisibility(View.VISIBLE);
		}
	}

	/** Runs on a worker thread. Returns null when the image cannot be had. */
	private Bitmap loadBitmap(String url, boolean isLocalFile, boolean useCoverFile) {
		try {
			if (isLocalFile) {
				return BitmapFactory.decodeFile(url);
			}

			File coverFile = new File(CommonUse.getAppCoverFolderPath() + "/" + CommonUse.transUrltoFileName(url));
			if (useCoverFile && coverFile.exists()) {
				Bitmap bitmap = BitmapFactory.decodeFile(coverFile.getPath());
				if (bitmap != null) {
					return bitmap;
				}
			}

			File tempFile = new File(coverFile.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			try {
				if (!fetchToCoverFile(url, tempFile)) {
					return null;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(tempFile.getPath());
				// Only what decodes as an image is kept for offline use.
				if (bitmap != null) {
					tempFile.renameTo(coverFile);
				}
				return bitmap;
			} finally {
				tempFile.delete();
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		return null;
	}

	private boolean fetchToCoverFile(String url, File coverFile) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		try {
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				CommonUse.printLog("E", "[ImageDownloader] fetch failed [url=" + url + "][code=" + con.getResponseCode() + "]");
				return false;
			}

			coverFile.getParentFile().mkdirs();
			InputStream in = con.getInputStream();
			try {
				return CommonUse.writeFile(coverFile, in);
			} finally {
				in.close();
			}
		} finally {
			con.disconnect();
		}
	}
}
