package com.quaderen.viewer25;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.quaderen.viewer25.Items.SDItem;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import start.AppDriver;

/**
 * The sample book 102 "Workbook" (format 2.5) as a reader gets to it: in the store build without
 * in-app billing (UseBilling 0), where the server keeps what an account owns, signed in as reader,
 * who owns it, downloaded from the shelf and opened with its view button.
 */
class Workbook {
	static final String OPEN = "RightImageButton2,UserIdEdt=reader,UserPwEdt=reader1234,PopupLoginImgBtn,button1,"
			+ "singleCategoryDownload@0,button1,singleCategoryView@0";

	static AppDriver launch() throws Exception {
		return AppDriver.launch(new String(Files.readAllBytes(Paths.get("src/main/assets/config.xml")), StandardCharsets.UTF_8)
				.replace("<UseBilling>1</UseBilling>", "<UseBilling>0</UseBilling>"));
	}

	static SDBookViewerActivity open(AppDriver app) throws Exception {
		for (String step : OPEN.split(",")) {
			app.input(step);
		}
		return (SDBookViewerActivity) app.top();
	}

	/** The item with that id on the page (0 first). */
	static SDItem item(SDBookViewerActivity viewer, int page, String id) {
		return viewer.mBook.mPageList.get(page).BoxitemForKey(id);
	}

	/** Whether the view shows that image file (as its picture, else as its background in its state). */
	static boolean shows(View v, String file) {
		Drawable d = v instanceof ImageView && ((ImageView) v).getDrawable() != null ? ((ImageView) v).getDrawable() : v.getBackground();
		d = d == null ? null : d.getCurrent();
		return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
				&& Arrays.equals(pixels(((BitmapDrawable) d).getBitmap()), pixels(BitmapFactory.decodeFile(file)));
	}

	private static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight() + 2];
		b.getPixels(p, 2, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		p[0] = b.getWidth();
		p[1] = b.getHeight();
		return p;
	}

	/** A swipe across the middle of the view, to the right (1) or to the left (-1), as an input step. */
	static String swipe(View v, int direction) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		int from = direction > 0 ? r.left + r.width() / 8 : r.right - r.width() / 8;
		int to = direction > 0 ? r.right - r.width() / 8 : r.left + r.width() / 8;
		return "@" + from + ";" + r.centerY() + ">" + to + ";" + r.centerY();
	}

	/** A tap on the middle of the view, as an input step. */
	static String tap(View v) {
		Rect r = new Rect();
		v.getGlobalVisibleRect(r);
		return "@" + r.centerX() + ";" + r.centerY();
	}

	/** Two taps on the middle of the view, as an input step. */
	static String doubleTap(View v) {
		return tap(v).replace("@", "@:");
	}
}
