/*
 * Plays a short zoom of an image from a point on the page to the middle of the screen,
 * full-screen, and closes on any touch or configuration change. onCreate reads the image path,
 * screen and page sizes, scale ratios and the start point from the launching intent, then builds a
 * PopupView. The view's constructor decodes and sizes the bitmap and queues a translate and a
 * scale into the shared AnimationSet. startAni then wraps the drawable in an AnimateDrawable,
 * which onDraw renders while invalidating itself each frame. onDestroy recycles the bitmap.
 */
package kr.co.quaderen.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import kr.co.quaderen.assist.QuaderenActivity;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.ctrl.AnimateDrawable;

public class PopupPage extends QuaderenActivity {

	/**
	 * The decoded image; the scaled copy replaces this reference and is the one recycled in
	 * onDestroy.
	 */
	private Bitmap mBmImg;
	/**
	 * Set by startAni; onDraw draws only while it is true.
	 */
	private boolean mIsDraw;
	private String mStrImgPath;
	private AnimationSet mAniSet;
	private AnimateDrawable mAniDrawable;
	private Drawable mDrawable = null;
	private float mfRatioX;
	private float mfRatioY;
	/**
	 * Final on-screen image size; it stays 0 until the constructor sizes the image.
	 */
	private int mnImgWidth = 0;
	private int mnImgHeight = 0;
	private int mnScreenWidth;
	private int mnScreenHeight;
	private int mnPageWidth;
	private int mnPageHeight;
	/**
	 * Upward shift of the page center, applied only in landscape.
	 */
	private int mnMovementDistance;
	/**
	 * Point the image is first centered on before the animation moves it.
	 */
	private int mnImgX;
	private int mnImgY;

	//============ Override Method =====================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception here is only logged, leaving the activity open without the popup view.
		try {
			Intent intent = getIntent();
			mStrImgPath = intent.getStringExtra("img_path"); // 이미지 경로
			// Defaults apply when the launcher omits an extra: 800x1232 for both screen and page,
			// ratio 1, and zero offsets.
			mnScreenWidth = intent.getIntExtra("screen_width", 800); // 화면의 가로사이즈
			mnScreenHeight = intent.getIntExtra("screen_height", 1232); // 화면의 세로사이즈
			mnPageWidth = intent.getIntExtra("page_width", 800); // 페이지의 가로사이즈
			mnPageHeight = intent.getIntExtra("page_height", 1232); // 페이지의 세로사이즈
			mfRatioX = intent.getFloatExtra("ratio_x", 1f); // 비율(가로)
			mfRatioY = intent.getFloatExtra("ratio_y", 1f); // 비율(세로)
			mnMovementDistance = intent.getIntExtra("movement_distance", 0); // 페이지 중심 보정 이동 거리
			mnImgX = intent.getIntExtra("img_x", 0); // 이미지 x 좌표
			mnImgY = intent.getIntExtra("img_y", 0); // 이미지 y 좌표
			
			LinearLayout layout = new LinearLayout(this);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			PopupView popupView = new PopupView(this);
			LinearLayout.LayoutParams paramV = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);

			layout.addView(popupView, paramV);
			setContentView(layout, param);

			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		Intent intent = getIntent();
		// Any configuration change ends the popup, returning the launching intent unchanged with
		// RESULT_OK.
		setResult(RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		try {
			// If construction failed before the bitmap was decoded, this throws and the exception
			// is only logged.
			mBmImg.recycle();
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		// Any touch event, not only a down, closes the popup.
		finish();
		
		return super.onTouchEvent(event);
	}
	
	//================ private class ==============
	
	private class PopupView extends View {

		public PopupView(Context context) {
			super(context);

			try {
				// false makes each added animation keep its own interpolator instead of sharing
				// the set's.
				mAniSet = new AnimationSet(false);

				int nAvailableScreenHeight = 0;
				int nPageCenter = 0;
				// Landscape sizes against the page height and centers at half of it minus the
				// movement distance, e.g. 1232 and 100 give 516; portrait uses the screen height
				// and its half.
				switch (getResources().getConfiguration().orientation) {
				case Configuration.ORIENTATION_LANDSCAPE:
					nAvailableScreenHeight = mnPageHeight;
					nPageCenter = mnPageHeight / 2 - mnMovementDistance;
					break;
				case Configuration.ORIENTATION_PORTRAIT:
				default:
					nAvailableScreenHeight = mnScreenHeight;
					nPageCenter = mnScreenHeight / 2;
					break;
				}

				BitmapFactory.Options bfo = CommonUse.getBitmapOptions(mStrImgPath);

				CommonUse.printLog("D", "PopupView [mnScreenWidth=" + mnScreenWidth
						+ "][nAvailableScreenHeight=" + nAvailableScreenHeight + "]");
				
				// After this call bfo.outWidth and bfo.outHeight hold the size of the decoded
				// bitmap.
				mBmImg = BitmapFactory.decodeFile(mStrImgPath, bfo);

				CommonUse.printLog("D", "PopupView [width=" + bfo.outWidth + "][height=" + bfo.outHeight + "][mStrImgPath=" + mStrImgPath + "]");
				
				int nImgWidth = mBmImg.getWidth();
				int nImgHeight = mBmImg.getHeight();

				// An image larger than the available area is fitted directly; otherwise it is
				// scaled by the intent ratios and fitted only if that overflows, e.g. 300x200 with
				// ratio 1.5 on a 400-wide screen gives 450x300, then 400x267.
				if (nImgWidth > mnScreenWidth || nImgHeight > nAvailableScreenHeight) {
					setImgSizeScreenFit(nImgWidth, nImgHeight, nAvailableScreenHeight);
				} else {
					mnImgWidth = Math.round(bfo.outWidth * mfRatioX);
					mnImgHeight = Math.round(bfo.outHeight * mfRatioY);

					if (mnImgWidth > mnScreenWidth || mnImgHeight > nAvailableScreenHeight)
						setImgSizeScreenFit(mnImgWidth, mnImgHeight,
								nAvailableScreenHeight);
				}

				// Rescales to the computed size with filtering.
				mBmImg = Bitmap.createScaledBitmap(mBmImg, mnImgWidth, mnImgHeight, true);
				mDrawable = new BitmapDrawable(mBmImg);

				// If the width is still zero, the size is taken from the drawable's intrinsic size
				// converted from dp to pixels.
				if (mnImgWidth == 0) {
					mnImgWidth = CommonUse.getDpToPixel(context, mDrawable.getIntrinsicWidth());
					mnImgHeight = CommonUse.getDpToPixel(context, mDrawable.getIntrinsicHeight());
				}

				mDrawable.setBounds(0, 0, mnImgWidth, mnImgHeight);

				// //////////////////
				// animation set
				// //////////////////
				setTranslate(0, (mnScreenWidth / 2 - mnImgWidth / 2) - (mnImgX - mnImgWidth / 2), 0, nPageCenter - (mnImgHeight / 2) - (mnImgY - mnImgHeight / 2), TranslateAnimation.ABSOLUTE, 200);
				// The translate above moves the image from the left and top edges given to
				// AnimateDrawable in startAni (start point minus half the image) to a horizontally
				// centered left edge and a top edge half the image above nPageCenter; e.g. screen
				// 800, width 400, x 100 goes from -100 to 200, a shift of 300. This scale grows it
				// from 0 to full size around its own center over the same 200 ms.
				setScale(0, 1, 0, 1, 0.5f, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 200);

				startAni();

			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		/**
		 * Width is fitted first. A 1600x1000 image on an 800-wide screen becomes 800x500.
		 * Otherwise, or if the fitted height still overflows, height is fitted: 400x2000 with
		 * 1232 available becomes round(1232*400/2000) =
		 * 246 wide.
		 */
		private void setImgSizeScreenFit(int nImgWidth, int nImgHeight, int nAvailableScreenHeight) {

			try {
				if (nImgWidth > mnScreenWidth) {
					mnImgWidth = mnScreenWidth;
					mnImgHeight = Math.round((float) mnScreenWidth * nImgHeight / nImgWidth);
				}
				if (nImgWidth <= mnScreenWidth || mnImgHeight > nAvailableScreenHeight) {
					mnImgHeight = nAvailableScreenHeight;
					mnImgWidth = Math.round((float) nAvailableScreenHeight * nImgWidth / nImgHeight);
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		/**
		 * The same coordinate type is used for all four values; the caller passes ABSOLUTE, so
		 * they are pixel offsets.
		 */
		private void setTranslate(float fFromX, float fToX, float fFromY,
				float fToY, int nType, int nTime) {

			try {
				Animation ani = new TranslateAnimation(nType, fFromX, nType, fToX, nType, fFromY, nType, fToY);

				ani.setDuration(nTime);
				mAniSet.addAnimation(ani);
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		private void setScale(float fFromX, float fToX, float fFromY,
				float fToY, float fPivotX, float fPivotY, int nType, int nTime) {

			try {
				Animation ani = new ScaleAnimation(fFromX, fToX, fFromY, fToY, nType, fPivotX, nType, fPivotY);

				ani.setDuration(nTime);
				mAniSet.addAnimation(ani);
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		/**
		 * Must run after both animations are queued, because initialize and startNow act on the
		 * set as it stands.
		 */
		public void startAni() {
			try {
				mIsDraw = true;

				// //////////////////////
				// animate drawable
				// //////////////////////

				mAniDrawable = new AnimateDrawable(mDrawable, mAniSet, mnImgX - mnImgWidth / 2, mnImgY - mnImgHeight / 2);

				// //////////////////////////////
				// animation initialization
				// //////////////////////////////

				mAniSet.initialize(mnImgWidth, mnImgHeight, mnScreenWidth,
						mnScreenHeight);
				// initialize was given the image size as the object size and the screen size as
				// the parent size, so the scale's 0.5 pivots resolve to the image center.
				mAniSet.startNow();

				invalidate();
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);

			try {
				// While mIsDraw holds, each draw requests another, so frames keep coming after the
				// animation ends.
				if (mIsDraw) {
					mAniDrawable.draw(canvas);
					invalidate();
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
}
