/*
 * Stand-in for CurlPage of the page-curl view this app was built with (a changed copy of an open
 * GL page-curl view, not on Maven Central). Written for this build from the app's callers
 * (CurlViewPager, SDCurlViewPager): it keeps the front of a page for the plain CurlView stand-in.
 */
package kr.co.quaderen.pagecurl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * One page. Side 1 is the front, side 2 the back, 3 both. Only the front is kept: the back shows
 * only in a curl, which the stand-in does not draw.
 */
public class CurlPage {

	private static final int SIDE_FRONT = 1;

	private Bitmap mTexture = null;
	private int mColor = Color.WHITE;
	private final RectF mImageRect = new RectF();

	public void setTexture(Bitmap texture, int side) {
		if ((side & SIDE_FRONT) != 0) mTexture = texture;
	}

	/** Sets the image of the page that a swipe back brings in; here the same as setTexture. */
	public void setCurlTexture(Bitmap texture, int side) {
		setTexture(texture, side);
	}

	public void setColor(int color, int side) {
		if ((side & SIDE_FRONT) != 0) mColor = color;
	}

	/** Fills the rectangle with the page colour and draws the image in it, centred and whole. */
	void draw(Canvas canvas, RectF rect, Paint paint) {
		paint.setColor(mColor);
		canvas.drawRect(rect, paint);
		// A host may recycle a bitmap it gave here (a view's drawing cache); that is then skipped.
		if (mTexture == null || mTexture.isRecycled()) return;
		float scale = Math.min(rect.width() / mTexture.getWidth(), rect.height() / mTexture.getHeight());
		float halfWidth = mTexture.getWidth() * scale / 2, halfHeight = mTexture.getHeight() * scale / 2;
		mImageRect.set(rect.centerX() - halfWidth, rect.centerY() - halfHeight, rect.centerX() + halfWidth, rect.centerY() + halfHeight);
		paint.setAlpha(255);
		canvas.drawBitmap(mTexture, null, mImageRect, paint);
	}
}
