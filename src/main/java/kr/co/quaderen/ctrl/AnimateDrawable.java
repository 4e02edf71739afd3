package kr.co.quaderen.ctrl;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;

/**
 * Draws a drawable with its top-left corner at (x, y), moved by the current transformation of
 * an animation (PopupPage, PopupView2). The animation's own offsets and pivots are relative to
 * that corner. The caller starts the animation and keeps invalidating; once the animation has
 * ended its last transformation stays applied.
 */
public class AnimateDrawable {
	private Drawable mDrawable;
	private AnimationSet mAnimation;
	private int mnX;
	private int mnY;
	private Transformation mTransformation = new Transformation();

	public AnimateDrawable(Drawable d, AnimationSet anim, int x, int y) {
		mDrawable = d;
		mAnimation = anim;
		mnX = x;
		mnY = y;
	}

	public void draw(Canvas canvas) {
		int nSave = canvas.save();
		canvas.translate(mnX, mnY);
		if (mAnimation != null) {
			mAnimation.getTransformation(AnimationUtils.currentAnimationTimeMillis(), mTransformation);
			canvas.concat(mTransformation.getMatrix());
		}
		mDrawable.draw(canvas);
		canvas.restoreToCount(nSave);
	}
}
