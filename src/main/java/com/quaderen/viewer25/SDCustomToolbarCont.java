/*
 * Wraps one toolbar item's view so it can slide in and out from one side of its page. The
 * constructor picks a show and hide animation pair by direction, hides the view, detaches it from
 * any parent, clamps a negative frame origin to 0, and adds the view to the page's base view at
 * the item's frame. setToolbarOnOff then toggles it: a visible view plays the hide animation,
 * which makes it invisible when it ends, and an invisible view plays the show animation, which
 * makes it visible when it starts.
 */
package com.quaderen.viewer25;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quaderen.viewer25.Items.SDItem;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.seoulselection.R;

public class SDCustomToolbarCont extends SDViewController {
	/**
	 * Direction codes for the constructor; CUSTOMBAR_ONOFF and any value outside 1 to 4 keep the
	 * left animations.
	 */
	public final static int CUSTOMBAR_ONOFF	= 0;
	public final static int CUSTOMBAR_LEFT	= 1;
	public final static int CUSTOMBAR_RIGHT	= 2;
	public final static int CUSTOMBAR_TOP	= 3;
	public final static int CUSTOMBAR_BOTTOM	= 4;

	private Context mContext;

	// View for the custom toolbar -> item.getView()
	private View mCustomToolbar_view;

	// Custom toolbar Data -> direction, size, ...
	private SDItem mCustomToolbar_item;

	// direction for the custom toolbar
	private int mDirection;

	// Animation for showing/hiding custom toolbar
	private Animation custom_animation;
	private Animation custom_hide_animation = null;
	
	public SDCustomToolbarCont(Context context, SDItem custom_toolbar, int directin) {
		mContext = context;
		mCustomToolbar_item = custom_toolbar;
		mCustomToolbar_view = mCustomToolbar_item.getView();
		mDirection = directin;

		int anim_direction = R.anim.customtoolbar_left;
		int anim_hide_direction = R.anim.customtoolbar_left_hide;
		
		switch (mDirection) {
		case CUSTOMBAR_LEFT: // Left
			anim_direction = R.anim.customtoolbar_left;
			anim_hide_direction = R.anim.customtoolbar_left_hide;
			break;
		case CUSTOMBAR_RIGHT: // Right
			anim_direction = R.anim.customtoolbar_right;
			anim_hide_direction = R.anim.customtoolbar_right_hide;
			break;
		case CUSTOMBAR_TOP: // Top
			anim_direction = R.anim.customtoolbar_top;
			anim_hide_direction = R.anim.customtoolbar_top_hide;
			break;
		case CUSTOMBAR_BOTTOM: // Bottom
			anim_direction = R.anim.customtoolbar_bottom;
			anim_hide_direction = R.anim.customtoolbar_bottom_hide;
			break;
		default:
			break;
		}

		custom_animation = AnimationUtils.loadAnimation(mContext, anim_direction);
		custom_animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				mCustomToolbar_view.setVisibility(View.VISIBLE);
			}
			@Override
			public void onAnimationEnd(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

		custom_hide_animation = AnimationUtils.loadAnimation(mContext,anim_hide_direction);
		custom_hide_animation.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationStart(Animation animation) {
			}
			public void onAnimationEnd(Animation animation) {
				mCustomToolbar_view.setVisibility(View.INVISIBLE);
			}
			public void onAnimationRepeat(Animation animation) {
			}
		});

		// Starts hidden, so the first setToolbarOnOff call shows it.
		mCustomToolbar_view.setVisibility(View.INVISIBLE);

		// A view can have only one parent, so it is detached before being added to the page's base
		// view.
		if(mCustomToolbar_view.getParent() != null) {
			((ViewGroup) mCustomToolbar_view.getParent()).removeView(mCustomToolbar_view);
		}
		
		// Negative coordinates are clamped on the item's own frame object, which addView then
		// uses; e.g. (-20, -5) becomes (0, 0) and (30, -5) becomes (30, 0).
		SDRect rect = mCustomToolbar_item.mFrame;
		if(rect.mOrigin.mX < 0) {
			rect.mOrigin.mX = 0;
			if(rect.mOrigin.mY < 0) {
				rect.mOrigin.mY = 0;
			}
		} else if(rect.mOrigin.mY < 0) {
			rect.mOrigin.mY = 0;
		}
		
		mCustomToolbar_item.getParentPage().mBaseView.addView(mCustomToolbar_view,mCustomToolbar_item.mFrame);

		CommonUse.printLogD("SDTopbarViewContHandler CustomToolbar Animation x=" + mCustomToolbar_item.mFrame.mOrigin.mX + ", w=" + mCustomToolbar_item.mFrame.mSize.mWidth + ", y=" + mCustomToolbar_item.mFrame.mOrigin.mY);
	}

    /**
     * A view in mid-show counts as visible because the show listener makes it visible when the
     * animation starts, so a second call during the show plays the hide animation.
     */
    public void setToolbarOnOff() {
		if (mCustomToolbar_view.getVisibility() == View.VISIBLE) {
			mCustomToolbar_view.startAnimation(custom_hide_animation);
		} else {
			mCustomToolbar_view.startAnimation(custom_animation);
		}
    }
}
