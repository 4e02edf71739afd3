/*
 * Turns the rotating loading layout into an image-only indicator: once the superclass has built
 * its views, it centers the header image's frame and hides the text block.
 */
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class OnlyImageLoadingLayout extends RotateLoadingLayout {

	public OnlyImageLoadingLayout(Context context, PullToRefreshBase.Mode mode, PullToRefreshBase.Orientation scrollDirection, TypedArray attrs) {
		super(context, mode, scrollDirection, attrs);

		// The casts expect the superclass to nest the image in a FrameLayout and the text in a
		// LinearLayout; any other parent throws ClassCastException.
		FrameLayout imageWrapper = (FrameLayout)mHeaderImage.getParent();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)imageWrapper.getLayoutParams();

		params.gravity = Gravity.CENTER;

		LinearLayout textWrapper = (LinearLayout)mHeaderText.getParent();

		// GONE rather than INVISIBLE, so the hidden text takes no space.
		textWrapper.setVisibility(View.GONE);
	}
}
