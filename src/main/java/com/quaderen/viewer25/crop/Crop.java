package com.quaderen.viewer25.crop;

import android.app.Activity;
import android.net.Uri;

/**
 * Crops an image in place with the android-crop library's CropImageActivity: the cropped image is
 * written back to the source Uri, which the caller then shares. The result comes back to the
 * activity's onActivityResult with request code 6709 (the library's Crop.REQUEST_CROP).
 */
public class Crop {

	private final com.soundcloud.android.crop.Crop mCrop;

	private Crop(Uri source) {
		mCrop = com.soundcloud.android.crop.Crop.of(source, source);
	}

	public static Crop of(Uri source) {
		return new Crop(source);
	}

	public void start(Activity activity) {
		mCrop.start(activity);
	}
}
