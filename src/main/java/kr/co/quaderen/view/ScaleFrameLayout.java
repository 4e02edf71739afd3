package kr.co.quaderen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The viewer's page frame (R.id.PageFrameLayout). Pinch zoom scales it about a focus point, and a
 * drag while zoomed moves that point (ViewerV2S01SlideFrag).
 */
public class ScaleFrameLayout extends FrameLayout {

	public ScaleFrameLayout(Context context) {
		super(context);
	}

	public ScaleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Scales the frame by scale about (focusX, focusY), in the frame's own coordinates. */
	public void scale(float scale, float focusX, float focusY) {
		setPivotX(focusX);
		setPivotY(focusY);
		setScaleX(scale);
		setScaleY(scale);
	}

	/** Back to scale 1. */
	public void restore() {
		setScaleX(1f);
		setScaleY(1f);
	}
}
