/*
 * A FrameLayout that places each child by an SDRect. The rect's size becomes the child's layout
 * width and height, and its origin becomes the left and top margins, so children sit at absolute
 * offsets from the top-left corner.
 */
package com.quaderen.viewer25;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SDView extends FrameLayout {
	
	/**
	 * Set only by the two-argument constructor; it stays null otherwise.
	 */
	public SDRect mFrame;
	public SDView(Context context) {
		super(context);
	}
	
	public SDView(Context context, SDRect frame) {
		super(context);
		mFrame = frame;
	}
	
    protected void onLayout (boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);
    }
    
    public void setLayoutParams (ViewGroup.LayoutParams params) {
    	super.setLayoutParams(params);
    }
    
    public SDRect getFrame() { return mFrame; }

    /**
     * Same placement as the two-argument form, but inserts at index, which changes the drawing
     * order among children.
     */
    public void addView(View aView,  SDRect frame, int index){
        LayoutParams lparam = new LayoutParams((int) frame.mSize.mWidth, (int) frame.mSize.mHeight);
        ((MarginLayoutParams) lparam).setMargins((int) frame.mOrigin.mX,(int) frame.mOrigin.mY, 0, 0);
        addView(aView, index, lparam);
    }

    /**
     * The casts truncate: a frame at (10.7, 20) sized 300.9x150 gives margins 10 and 20 and a size
     * of 300x150.
     */
    public void addView(View aView,  SDRect frame){
        LayoutParams lparam = new LayoutParams((int) frame.mSize.mWidth, (int) frame.mSize.mHeight);
        ((MarginLayoutParams) lparam).setMargins((int) frame.mOrigin.mX,(int) frame.mOrigin.mY, 0, 0);
        addView(aView, lparam);
    }
}
