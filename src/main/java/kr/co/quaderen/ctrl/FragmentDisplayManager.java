/*
 * Maps book-page coordinates onto the screen. It stores the book size, screen size, orientation,
 * zoom scale, zoom focus and a pan offset, and turns book-space widths, heights and offsets into
 * screen pixels. setScreenInfo takes screen changes: it updates whichever values it is given, then
 * recomputes the two screen-to-book ratios that every conversion method reads. Each conversion
 * reads the book's view mode from the MBookData given to the constructor. The fixed portrait and
 * landscape modes fit the whole page by the smaller ratio; other modes choose by the stored
 * orientation. Book size must be set before setScreenInfo, because the ratios are refreshed only
 * there.
 */
package kr.co.quaderen.ctrl;

import android.content.res.Configuration;

import kr.co.quaderen.data.MBookData;

public class FragmentDisplayManager {
	// 책크기
	private int mBookWidth = 0;
	private int mBookHeight = 0;

	// 스크린크기
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	/**
	 * Stays 0 until setScreenInfo receives 1 or 2, which the conversion methods compare with
	 * Configuration.ORIENTATION_PORTRAIT and ORIENTATION_LANDSCAPE; while it is 0, the non-fixed
	 * view modes produce a base value of 0.
	 */
	private int mScreenOrientation = 0;

	/**
	 * Screen size divided by book size on each axis, so multiplying a book length by one of them
	 * gives screen pixels.
	 */
	private float mRaitoX = 0;
	private float mRaitoY = 0;

	// 줌정보
	private float mScale = 0;
	/**
	 * Scale held before the most recent setScale call.
	 */
	private float mLastScale = 0;
	private float mFocusX = 0;
	private float mFocusY = 0;
	private float mLeft = 0;
	private float mTop = 0;

	// 책정보
	private MBookData mBookData = null;

	public FragmentDisplayManager(MBookData data) {
		mBookData = data;
	}

	// 책정보
	/**
	 * 책크기 ( Width )
	 * 
	 * @param width
	 */
	public void setBookWidth(int width) {
		mBookWidth = width;
	}

	/**
	 * 책크기가져오기 ( Width )
	 * 
	 */
	public int getBookWidth() {
		return mBookWidth;
	}

	/**
	 * 책크기 ( Height )
	 * 
	 * @param height
	 */
	public void setBookHeight(int height) {
		mBookHeight = height;
	}

	/**
	 * 책크기가져오기 ( Height )
	 * 
	 */
	public int getBookHeight() {
		return mBookHeight;
	}

	// 전체스크린정보
	public void setScreenInfo(int width, int height, float scale, float focusX, float focusY, int orientation) {
		// -1 means keep the stored value, so setScreenInfo(-1, -1, 2f, fx, fy, 0) changes only the
		// zoom and focus; an orientation of 0 is likewise ignored by the switch below.
		if (width != -1)
			this.setScreenWidth(width);

		if (height != -1)
			this.setScreenHeight(height);

		if (scale != -1)
			this.setScale(scale);

		if (focusX != -1)
			this.setFocusX(focusX);

		if (focusY != -1)
			this.setFocusY(focusY);

		switch (orientation) {
		case 1:
		case 2:
			this.setOrientation(orientation);
			break;

		default:
			break;
		}

		// Ratios are recomputed on every call, even when only the zoom changed, so a book size set
		// after this call is not reflected until the next one. With a book size of 0 the float
		// division yields infinity or NaN rather than an exception.
		this.setRatio();
	}

	/**
	 * 스크린크기정보(Width)
	 * 
	 * @param width
	 */
	private void setScreenWidth(int width) {
		mScreenWidth = width;
	}

	/**
	 * 스크린크기(Width)가져오기
	 * 
	 */
	public int getScreenWidth() {
		return mScreenWidth;
	}

	/**
	 * 스크린크기정보(Height)
	 * 
	 * @param height
	 */
	private void setScreenHeight(int height) {
		mScreenHeight = height;
	}

	/**
	 * 스크린크기(Height)가져오기
	 * 
	 */
	public int getScreenHeight() {
		return mScreenHeight;
	}

	/**
	 * Focused X Point Set
	 * 
	 * @param focusX
	 */
	private void setFocusX(float focusX) {
		mFocusX = focusX;
	}

	/**
	 * Focused X Point Get
	 * 
	 * @return
	 */
	private float getFocusX() {
		return mFocusX;
	}

	/**
	 * Focused Y Point Set
	 * 
	 * @param focusY
	 */
	private void setFocusY(float focusY) {
		mFocusY = focusY;
	}

	/**
	 * Focused Y Point Get
	 * 
	 * @return
	 */
	private float getFocusY() {
		return mFocusY;
	}

	/**
	 * 줌정보생성
	 * 
	 * @param scale
	 */
	private void setScale(float scale) {
		// On the first call mScale is still 0, so both fields start equal to the new scale; after
		// that the last scale keeps the value being replaced, e.g. 1 then 2 gives last 1 and scale
		// 2.
		mLastScale = (mScale == 0) ? scale : mScale;
		mScale = scale;
	}

	/**
	 * 스케일정보 Get
	 * 
	 * @return
	 */
	public float getScale() {
		return mScale;
	}

	/**
	 * 이전 스케일 정보 Get
	 * 
	 * @return
	 */
	public float getLastScale() {
		return mLastScale;
	}

	/**
	 * 가로세로설정
	 * 
	 */
	private void setOrientation(int orientation) {
		mScreenOrientation = orientation;
	}

	/**
	 * 가로세로정보 가져오기
	 * 
	 * @return
	 */
	private int getOrientation() {
		return mScreenOrientation;
	}

	/**
	 * 스크린크기, 책의 Raito를 설정한다.
	 * 
	 */
	private void setRatio() {
		// Example: a 400x800 book on a 200x200 screen gives ratio X 0.5 and ratio Y 0.25; the
		// float cast keeps the int division from truncating to 0.
		mRaitoX = (float) getScreenWidth() / getBookWidth();
		mRaitoY = (float) getScreenHeight() / getBookHeight();
	}

	/**
	 * X Raito
	 * 
	 * @return
	 */
	private float getRaitoX() {
		return mRaitoX;
	}

	/**
	 * Y Raito
	 * 
	 * @return
	 */
	private float getRaitoY() {
		return mRaitoY;
	}

	/**
	 * Position 초기화시킨다.
	 * 
	 */
	public void initMovePosition() {
		// Overwrites both offsets with 0; adding 0 would leave them unchanged.
		setMoveHorizontal(0, true);
		setMoveVertical(0, true);
	}

	/**
	 * 수평이동에 대한 수치를 누적시킨다.
	 * 
	 * @param left
	 */
	public void setMoveHorizontal(float left) {
		this.setMoveHorizontal(left, false);
	}

	/**
	 * 수평이동에 대한 수치를 누적시킨다.
	 * 
	 * @param left
	 * @param overwrite
	 */
	public void setMoveHorizontal(float left, boolean overwrite) {
		if (overwrite) {
			mLeft = left;
		} else {
			// Without overwrite the argument is a delta: moves of 10 then -4 leave the offset at
			// 6.
			mLeft += left;
		}
	}

	/**
	 * 수평이동된 값 Get
	 * 
	 */
	public float getMoveHorizontal() {
		return mLeft;
	}

	/**
	 * 수직이동에 대한 수치를 누적시킨다.
	 * 
	 * @param top
	 */
	public void setMoveVertical(float top) {
		this.setMoveVertical(top, false);
	}

	/**
	 * 수직이동에 대한 수치를 누적시킨다.
	 * 
	 * @param top
	 * @param overwrite
	 */
	public void setMoveVertical(float top, boolean overwrite) {
		if (overwrite) {
			mTop = top;
		} else {
			mTop += top;
		}
	}

	/**
	 * 수직이동된 값 Get
	 * 
	 */
	public float getMoveVertical() {
		return mTop;
	}

	/**
	 * 노트너비구하기
	 * 
	 * @param width
	 * @return
	 */
	public int getDisplayWidth(int width) {
		int retValue = 0;
		float resultTemp = 0;

		// Fixed view modes fit the whole page on screen by taking the smaller ratio; for the
		// 400x800 book on a 200x200 screen that is 0.25, so a width of 100 becomes 25. Math.ceil
		// rounds any fraction up to a whole pixel.
		switch (mBookData.getMBookInfoData().getViewModeEnum()) {
		case view_mode_landscape:
		case view_mode_portrait:
			if (getRaitoX() <= getRaitoY()) {

				resultTemp = width * getRaitoX();
				retValue = (int) Math.ceil(resultTemp);

			} else {
				resultTemp = width * getRaitoY();
				retValue = (int) Math.ceil(resultTemp);
			}
			break;

		default:
			// Other view modes depend on orientation: portrait fits like the fixed modes,
			// landscape fits the page width only, and 0 leaves the base result at 0.
			switch (getOrientation()) {
			case 0:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (getRaitoX() <= getRaitoY()) {

					resultTemp = width * getRaitoX();
					retValue = (int) Math.ceil(resultTemp);

				} else {
					resultTemp = width * getRaitoY();
					retValue = (int) Math.ceil(resultTemp);
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				resultTemp = width * getRaitoX();
				retValue = (int) Math.ceil(resultTemp);
				break;
			}
			break;
		}

		// The fitted size is multiplied by the zoom and truncated, so 25 at scale 2 gives 50. A
		// scale of exactly 1 skips this, while the initial scale of 0 makes the result 0.
		if (getScale() != 1) {
			// 스케일이 있을 경우 계산
			retValue = (int) (retValue * getScale());
		}

		return retValue;
	}

	/**
	 * 노트높이구하기
	 * 
	 * @param height
	 * @return
	 */
	public int getDisplayHeight(int height) {
		int retValue = 0;
		float resultTemp = 0;

		switch (mBookData.getMBookInfoData().getViewModeEnum()) {
		case view_mode_landscape:
		case view_mode_portrait:
			if (getRaitoX() <= getRaitoY()) {

				resultTemp = height * getRaitoX();
				retValue = (int) Math.ceil(resultTemp);

			} else {
				resultTemp = height * getRaitoY();
				retValue = (int) Math.ceil(resultTemp);
			}
			break;

		default:
			switch (getOrientation()) {
			case 0:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (getRaitoX() <= getRaitoY()) {

					resultTemp = height * getRaitoX();
					retValue = (int) Math.ceil(resultTemp);

				} else {
					resultTemp = height * getRaitoY();
					retValue = (int) Math.ceil(resultTemp);
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				resultTemp = height * getRaitoX();
				retValue = (int) Math.ceil(resultTemp);
				break;
			}
			break;
		}

		if (getScale() != 1) {
			// 스케일이 있을 경우 계산
			retValue = (int) (retValue * getScale());
		}

		return retValue;
	}

	/**
	 * 노트좌측 Margin 구하기
	 * 
	 * @param left
	 * @return
	 */
	public int getLeft(int left) {
		return this.getLeft(left, false);
	}

	public int getLeft(int left, boolean isScaling) {
		int retValue = 0;
		float resultTemp = 0;

		switch (mBookData.getMBookInfoData().getViewModeEnum()) {
		case view_mode_landscape:
		case view_mode_portrait:
			if (getRaitoX() <= getRaitoY()) {

				resultTemp = left * getRaitoX();
				// Offsets use the same ratio choice as getDisplayWidth but truncate instead of
				// rounding up, and no zoom is applied.
				retValue = (int) (resultTemp);

			} else {
				resultTemp = left * getRaitoY();
				retValue = (int) (resultTemp);
			}
			break;

		default:
			switch (getOrientation()) {
			case 0:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (getRaitoX() <= getRaitoY()) {
					resultTemp = left * getRaitoX();
					retValue = (int) (resultTemp);
				} else {
					resultTemp = left * getRaitoY();
					retValue = (int) (resultTemp);
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				resultTemp = left * getRaitoX();
				retValue = (int) (resultTemp);
				break;
			}

			break;
		}
		return retValue;
	}

	/**
	 * 노트상단 Margin 구하기
	 * 
	 * @param top
	 * @return
	 */
	public int getTop(int top) {
		return this.getTop(top, false);
	}

	public int getTop(int top, boolean isScaling) {
		int retValue = 0;
		float resultTemp = 0;

		switch (mBookData.getMBookInfoData().getViewModeEnum()) {
		case view_mode_landscape:
		case view_mode_portrait:
			if (getRaitoX() <= getRaitoY()) {

				resultTemp = top * getRaitoX();
				retValue = (int) (resultTemp);

			} else {
				resultTemp = top * getRaitoY();
				retValue = (int) (resultTemp);
			}
			break;

		default:
			switch (getOrientation()) {
			case 0:
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (getRaitoX() <= getRaitoY()) {
					resultTemp = top * getRaitoX();
					retValue = (int) (resultTemp);
				} else {
					resultTemp = top * getRaitoY();
					retValue = (int) (resultTemp);
				}
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				resultTemp = top * getRaitoX();
				retValue = (int) (resultTemp);
				break;
			}
			break;
		}
		return retValue;
	}

	/**
	 * 책 좌측 Margin 구하기
	 * 
	 * @return
	 */
	public int getMarginLeft() {
		return this.getMarginLeft(false);
	}

	/**
	 * 책 좌측 Margin 구하기
	 * 
	 * @param isScaling
	 * @return
	 */
	public int getMarginLeft(boolean isScaling) {
		int retValue = 0;
		float resultTemp = 0;

		switch (mBookData.getMBookInfoData().getViewModeEnum()) {
		case view_mode_landscape:
		case view_mode_portrait:
			if (getRaitoX() <= getRaitoY()) {
				resultTemp = getBookWidth() * getRaitoX();
				// Centres the fitted page horizontally: the 400x800 book on a 200x200 screen is
				// 100 wide, so the margin is (200 - 100) / 2 = 50. When the page fills or exceeds
				// the screen width the margin is 0.
				retValue = (int) (getScreenWidth() > (int) resultTemp ? ((getScreenWidth() - resultTemp) / 2) : 0);
			} else {
				resultTemp = getBookWidth() * getRaitoY();
				retValue = (int) (getScreenWidth() > (int) resultTemp ? ((getScreenWidth() - resultTemp) / 2) : 0);
			}
			break;
		default:
			switch (getOrientation()) {
			case 0:
				break;
			case Configuration.ORIENTATION_LANDSCAPE:
				// Scaling by ratio X makes the page width equal the screen width, so this margin
				// comes out 0 up to float rounding.
				resultTemp = getBookWidth() * getRaitoX();
				retValue = (int) (getScreenWidth() > (int) resultTemp ? ((getScreenWidth() - resultTemp) / 2) : 0);
				break;
			case Configuration.ORIENTATION_PORTRAIT:
				if (getRaitoX() <= getRaitoY()) {
					resultTemp = getBookWidth() * getRaitoX();
					retValue = (int) (getScreenWidth() > (int) resultTemp ? ((getScreenWidth() - resultTemp) / 2) : 0);
				} else {
					resultTemp = getBookWidth() * getRaitoY();
					retValue = (int) (getScreenWidth() > (int) resultTemp ? ((getScreenWidth() - resultTemp) / 2) : 0);
				}
				break;
			}
			break;
		}

		// Keeps the focus point fixed on screen while zooming: content at focusX lands at focusX *
		// scale, and adding focusX - focusX * scale moves it back, e.g. focus 100 at scale 2 adds
		// -100. The compound assignment truncates the float sum back to int.
		if (getScale() != 1) {
			// 스케일이 있을 경우 계산
			retValue += (getFocusX() - (getFocusX() * getScale()));
		}

		return retValue;
	}

	/**
	 * 책 상단 Margin 구하기
	 * 
	 * @return
	 */
	public int getMarginTop() {
		return this.getMarginTop(false);
	}

	/**
	 * 책 상단 Margin 구하기
	 * 
	 * @param isScaling
	 * @return
	 */
	public int getMarginTop(boolean isScaling) {
		int retValue = 0;
		float resultTemp = 0;

		switch (mBookData.getMBookInfoData().getViewModeEnum()) {
		case view_mode_landscape:
		case view_mode_portrait:

			if (getRaitoX() <= getRaitoY()) {
				resultTemp = getBookHeight() * getRaitoX();
				// Same centring vertically, but the test is <=, so a page exactly as tall as the
				// screen gets 0; the 400x800 book fits to 200 high on the 200x200 screen and gets
				// 0.
				retValue = (int) (getScreenHeight() <= resultTemp ? 0 : (getScreenHeight() - resultTemp) / 2);
			} else {
				resultTemp = getBookHeight() * getRaitoY();
				retValue = (int) (getScreenHeight() <= resultTemp ? 0 : (getScreenHeight() - resultTemp) / 2);
			}
			break;

		default:
			switch (getOrientation()) {
			case 0:
				break;
			case Configuration.ORIENTATION_PORTRAIT:

				if (getRaitoX() <= getRaitoY()) {
					resultTemp = getBookHeight() * getRaitoX();
					retValue = (int) (getScreenHeight() <= resultTemp ? 0 : (getScreenHeight() - resultTemp) / 2);
				} else {
					resultTemp = getBookHeight() * getRaitoY();
					retValue = (int) (getScreenHeight() <= resultTemp ? 0 : (getScreenHeight() - resultTemp) / 2);
				}
				break;
			// Landscape leaves the top margin at 0 before the zoom adjustment below.
			case Configuration.ORIENTATION_LANDSCAPE:
			}
			break;
		}

		if (getScale() != 1) {
			// 스케일이 있을 경우 계산
			retValue += (getFocusY() - (getFocusY() * getScale()));
		}

		return retValue;
	}

}
