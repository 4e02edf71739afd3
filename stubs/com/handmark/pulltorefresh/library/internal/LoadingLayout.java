/*
 * Stand-in for internal.LoadingLayout of the Android-PullToRefresh library, written for this build
 * from its one subclass in the app (OnlyImageLoadingLayout): the constructor and the two fields it
 * uses. The image sits in a FrameLayout and the text in a LinearLayout, as that subclass expects.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public abstract class LoadingLayout extends FrameLayout {

	protected final ImageView mHeaderImage;
	protected final TextView mHeaderText;

	public LoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context);

		FrameLayout imageWrapper = new FrameLayout(context);
		mHeaderImage = new ImageView(context);
		imageWrapper.addView(mHeaderImage);
		addView(imageWrapper, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.LEFT | Gravity.CENTER_VERTICAL));

		LinearLayout textWrapper = new LinearLayout(context);
		textWrapper.setGravity(Gravity.CENTER);
		mHeaderText = new TextView(context);
		textWrapper.addView(mHeaderText);
		addView(textWrapper, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
}
