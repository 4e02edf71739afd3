/*
 * Stand-in for Helpers of Google's APK expansion downloader library (package
 * com.google.android.vending.expansion.downloader), which Maven Central does not serve. Written for
 * this build from the app's callers: only the three static methods it uses.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

	/** The expansion file name: main.VERSION.PACKAGE.obb or patch.VERSION.PACKAGE.obb. */
	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	/** The folder expansion files are kept in, EXTERNAL_STORAGE/Android/obb/PACKAGE, with no slash at the end. */
	public static String getSaveFilePath(Context c) {
		return Environment.getExternalStorageDirectory() + "/Android/obb/" + c.getPackageName();
	}

	/**
	 * True when the file is in getSaveFilePath and has the given size. A file of another size is
	 * deleted when deleteFileOnMismatch is set.
	 */
	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(getSaveFilePath(c), fileName);
		if (file.exists()) {
			if (file.length() == fileSize) {
				return true;
			}
			if (deleteFileOnMismatch) {
				file.delete();
			}
		}
		return false;
	}
}
