/*
 * Stand-in for internal.RotateLoadingLayout of the Android-PullToRefresh library, written for this
 * build: only the constructor that the app's OnlyImageLoadingLayout calls. It adds nothing to
 * LoadingLayout, since this build's PullToRefreshBase shows no loading layout.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class RotateLoadingLayout extends LoadingLayout {

	public RotateLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);
	}
}
