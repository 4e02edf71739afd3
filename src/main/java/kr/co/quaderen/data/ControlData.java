package kr.co.quaderen.data;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;

/**컨트롤 데이터 클래스 정의 */
public class ControlData {
	private int 				mControlType					= 0; // 컨트롤 타입
	private int 				mControlIndex					= -1;	// 컨트롤 Index

	private Rect				mRect							= null; // 컨트롤 영역
	private int					mDataIndex						= -1;	// 데이터 Index
	private boolean				blnFocused						= false; // Focus 여부
	private int 				mnSlideType						= Consts.mEnSlide.etc.ordinal();	// Slide 형태
	private int					mnSlideRotateIndex				= 0; // Slide Rotate Index
	private float 				mfSwipePosX						= 0; // 페이지 Swipe 위치
	private Bitmap contentBitmap = null;
	private BitmapFactory.Options bitmapOption = null;
	/**
	 * The constructor only delegates to init(), so a new instance and a reset one start from the
	 * same defaults.
	 */
	public ControlData(){
		init();
	}
	/**
	 * init() leaves the slide rotate index, the swipe position and the bitmap option as they were;
	 * only the fields set below are reset.
	 */
	public void init(){
		setControlType(0);
		setControlIndex(-1);
		
		// The existing Rect is reused, so a caller still holding the object from getRect() sees
		// the reset values.
		if(mRect == null) {
			mRect = new Rect();
		}
		// -1 marks an unset edge, the same value the getters return when there is no Rect.
		setRect(-1, -1, -1, -1);
		setDataIndex(-1);
		setFocused(false);

		setSlideType(Consts.mEnSlide.etc.ordinal());
		
		contentBitmap = null;
	}

	/** control type 값 설정 */
	public void setControlType(int type) {
		mControlType = type;
	}
	
	/** control type 값 반환 @return 컨트롤 타입 정보 값 */
	public int getControlType() {
		return mControlType;
	}

	/** control index 설정 @param index 컨트롤 index */
	public void setControlIndex(int index) {
		mControlIndex = index;
	}
	/** control index 반환 @return 컨트롤 인덱스 정보 값 */
	public int getControlIndex() {
		return mControlIndex;
	}

	/** control 위치 값 설정 @param rect 컨트롤 위치 정보 값 */
	public void setRect(Rect rect) {
		// This stores the caller's object itself. Later setLeft..setBottom calls change that Rect,
		// and passing null makes the four edge getters return -1.
		mRect = rect;
	}
	/** control 위치 값 설정 */
	public void setRect(int left, int top, int right, int bottom) {
		if(mRect == null) {
			mRect = new Rect();
		}
		setLeft(left);
		setTop(top);
		setRight(right);
		setBottom(bottom);
	}
	/** control 위치 값 반환 @return 컨트롤 위치 정보 값 */
	public Rect getRect() {
		return mRect;
	}
	/** control left 값 설정 */
	public void setLeft(int left) {
		mRect.left = left;
	}
	/** control top 값 설정 */
	public void setTop(int top) {
		mRect.top = top;
	}
	/** control right 값 설정 */
	public void setRight(int right) {
		mRect.right = right;
	}
	/** control bottom 값 설정 */
	public void setBottom(int bottom) {
		mRect.bottom = bottom;
	}
	/** control left 값 반환 @return 컨트롤 왼쪽 위치 정보 값 */
	public int getLeft() {
		// -1 doubles as the unset marker from init(), so callers cannot tell a missing Rect from
		// an unset one.
		int retValue = -1;
		if(mRect != null) {
			retValue = mRect.left;
		}
		return retValue;
	}
	/** control top 값 반환 @return 컨트롤 위쪽 위치 정보 값 */
	public int getTop() {
		int retValue = -1;
		if(mRect != null) {
			retValue = mRect.top;
		}
		return retValue;
	}
	/** control right 값 반환 @return 컨트롤 오른쪽 위치 정보 값 */
	public int getRight() {
		int retValue = -1;
		if(mRect != null) {
			retValue = mRect.right;
		}
		return retValue;
	}
	/** control bottom 값 반환 @return 컨트롤 아래 위치 정보 값 */
	public int getBottom() {
		int retValue = -1;
		if(mRect != null) {
			retValue = mRect.bottom;
		}
		return retValue;
	}

	/** data index 값 설정 @param index 데이터 index */
	public void setDataIndex(int index) {
		mDataIndex = index;
	}
	/** data index 값 반환 @return 데이터 인덱스 정보 값 */
	public int getDataIndex() {
		return mDataIndex;
	}

	/** focused value 값 설정 @param focused 포커스 정보 */
	public void setFocused(boolean focused) {
		blnFocused = focused;
	}
	/** focused value 값 반환 @return 포커스 정보 값 */
	public boolean getFocused() {
		return blnFocused;
	}
	
	/** Zoom 및 Scroll 상태를 반영하여 좌표가 컨트롤 영역 안에 있는지 확인 */
	public boolean isFocusIn(float focusX, float focusY, int scrollX, int scrollY, float marginLeft, float marginTop, float scale) {
		boolean retValue = false;
		// Maps a stored coordinate to screen space with zoom, scroll and margin applied. For
		// example, left=100, scale=2, scrollX=50 and marginLeft=20 give 200-50-20=130. At scale 1
		// the margin term drops out.
		float left = (float)getLeft()*scale - scrollX - (scale-1)*marginLeft;
		float right = (float)getRight()*scale - scrollX - (scale-1)*marginLeft;
		float top = (float)getTop()*scale - scrollY - (scale-1)*marginTop;
		float bottom = (float)getBottom()*scale - scrollY - (scale-1)*marginTop;
		// All four bounds are inclusive, so a point exactly on an edge counts as inside. Without a
		// Rect the result is always false.
		if((mRect != null) && (left <= focusX) && (right >= focusX) && (top <= focusY) && (bottom >= focusY)) {
			retValue = true;
		}
		// This logs on every call, which includes each hit test.
		CommonUse.printLog("D", "[ControlData] isFocusIn " + "[retValue=" + retValue + "]" + "[focusX=" + focusX + "]" + "[focusY=" + focusY + "]"
				+ "[left=" + left + "]" + "[right=" + right + "]" + "[top=" + top + "]" + "[bottom=" + bottom + "]");
		return retValue;
	}

	/** Slide type 설정 @param slideType */
	public void setSlideType(int slideType) {
		mnSlideType = slideType;
	}
	/** Slide type 값 반환 @return 슬라이드 값 */
	public int getSlideType() {
		return mnSlideType;
	}
	/** Slide Rotate Index 설정 @param slideRotateIndex */
	public void setSlideRotateIndex(int slideRotateIndex) {
		mnSlideRotateIndex = slideRotateIndex;
	}
	/** Slide Rotate Index 값 반환 @return 슬라이드 회전된 index 값 */
	public int getSlideRotateIndex() {
		return mnSlideRotateIndex;
	}	
	/** Page Swipe 위치 값 설정 */
	public void setSwipePosX(float swipePosX) {
		mfSwipePosX = swipePosX;
	}
	public void setContentBitmap(Bitmap bitmapImage) {
		contentBitmap = bitmapImage;
	}
	public Bitmap contentBitmap() {
		return contentBitmap;
	}
	public void setBitmapOption(BitmapFactory.Options bfo) { bitmapOption = bfo; }
	public BitmapFactory.Options bitmapOption() { return bitmapOption; }
	/** Page Swipe 위치 값 반환 @return mfSwipePosX 값 */
	public float getSwipePosX() {
		return mfSwipePosX;
	}
	
	/** control data 정보 LOG 출력 @param strTag Message */
	public void printLog(String strTag) {
		StringBuffer		strBuf = new StringBuffer();

		// stacks[1] is the method that called printLog, so the log line names that caller rather
		// than this method.
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		String caller = stacks[1].getClassName()+"."+stacks[1].getMethodName()+"."+stacks[1].getLineNumber();

		strBuf.append("[ControlData] ").append(strTag).append(" ");
		
		// Without a Rect only the tag is logged, and the other fields are skipped.
		if(mRect == null) {
			strBuf.append("control data null");
			CommonUse.printLog("I", strBuf.toString(), caller);
			return ;
		}	
		strBuf.append("[type=").append(mControlType).append("]");
		strBuf.append("[control index=").append(mControlIndex).append("]");
		strBuf.append("[left=").append(mRect.left).append("]");
		strBuf.append("[top=").append(mRect.top).append("]");
		strBuf.append("[right=").append(mRect.right+"]");
		strBuf.append("[bottom=").append(mRect.bottom).append("]");
		strBuf.append("[data index=").append(mDataIndex).append("]");
		strBuf.append("[focused=").append(blnFocused).append("]");
		
		strBuf.append("[slide type=").append(mnSlideType).append("]");
		strBuf.append("[swipe posx=").append(mfSwipePosX).append("]");
		CommonUse.printLog("I", strBuf.toString(), caller);
	}
}
