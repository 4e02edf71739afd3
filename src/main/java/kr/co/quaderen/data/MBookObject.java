/*
 * Models one page object as four owned parts (area, background, line and picture), each made in
 * the constructor through the part's static newInstance, because the part constructors are
 * private. clone copies the outer object and then clones each part, so the copy gets its own part
 * instances. Area keeps one Rect per enmAreaType value before area_size and addresses it by
 * ordinal, so the order of enmAreaType is also the layout of that list.
 */
package kr.co.quaderen.data;

import android.graphics.Rect;

import java.util.ArrayList;

public class MBookObject implements Cloneable {

	public Area mArea = null;
	public Background mBackground = null;
	public Line mLine = null;
	public Picture mPicture = null;
	
	public MBookObject() {
		mArea = Area.newInstance();
		mBackground = Background.newInstance();
		mLine = Line.newInstance();
		mPicture = Picture.newInstance();
	}
	
	public MBookObject newInstance() {
		return new MBookObject();
	}
	
	/**
	 * Clears the area's rect list; after this, Area's per-edge getters and setters throw
	 * IndexOutOfBoundsException because the list is empty.
	 */
	public void release() {
		mArea.release();
		mBackground.release();
		mLine.release();
	}
	
	@Override
	public Object clone() throws CloneNotSupportedException {
		
		// super.clone copies only the part references; the lines below replace each with a clone
		// of its own part, so the original and the copy hold different part objects.
		MBookObject newObj = (MBookObject)super.clone();
		
		newObj.mArea = (Area)mArea.clone();
		newObj.mBackground = (Background)mBackground.clone();
		newObj.mLine = (Line)mLine.clone();
		newObj.mPicture = (Picture)mPicture.clone();
		
		return newObj;
	}
	
	public static class Picture implements Cloneable {
		
		public String					mFilePath;
		public enmPicturePosition		mPosition;
		public enmPictureSort			mSort;
		public int						mHProportion;
		public int						mVProportion;
		public int						mRotate;
		
		private Picture() {
			mFilePath = "";
			mPosition = enmPicturePosition.position_none;
			mSort = enmPictureSort.sort_none;
			mHProportion = 0;
			mVProportion = 0;
			mRotate = 0;
		}
		
		public static Picture newInstance() {
			return new Picture();
		}
		
		public void release() {
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			
			// new String copies the path; a null path stored through setFilePath makes this throw
			// NullPointerException.
			Picture newObj = (Picture)super.clone();
			
			newObj.mFilePath = new String(mFilePath);
			newObj.mRotate = mRotate;
			newObj.mPosition = mPosition;
			newObj.mSort = mSort;
			newObj.mHProportion = mHProportion;
			newObj.mVProportion = mVProportion;
			newObj.mRotate = mRotate;
			
			return newObj;
		}
		
		public void setFilePath(String filePath) {
			mFilePath = filePath;
		}
		
		public String getFilePath() {
			return mFilePath;
		}
		
		public void setPosition(enmPicturePosition position) {
			mPosition = position;
		}
		
		public enmPicturePosition getPosition() {
			return mPosition;
		}
		
		public void setSort(enmPictureSort sort) {
			mSort = sort;
		}
		
		public enmPictureSort getSort() {
			return mSort;
		}
		
		public void setHProportion(int hProportion) {
			mHProportion = hProportion;
		}
		
		public int getHProportion() {
			return mHProportion;
		}
		
		public void setVProportion(int vProportion) {
			mVProportion = vProportion;
		}
		
		public int getVProportion() {
			return mVProportion;
		}

		public void setRotate(int rotate) {
			mRotate = rotate;
		}
		
		public int getRotate() {
			return mRotate;
		}
	}
	
	/**
	 * Every value starts at 0 and is a primitive, so a cloned Line holds independent values.
	 */
	public static class Line implements Cloneable {
		
		private int mWidth;
		private int mColor;
		private int mTransparency;
		
		private Line() {
			mWidth = 0;
			mColor = 0;
			mTransparency = 0;
		}
		
		public static Line newInstance() {
			return new Line();
		}
		
		public void release() {
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			
			Line newObj = (Line)super.clone();
			
			newObj.mWidth = mWidth;
			newObj.mColor = mColor;
			newObj.mTransparency = mTransparency;
			
			return newObj;
		}
		
		public void setWidth(int width) {
			mWidth = width;
		}
		
		public int getWidth() {
			return mWidth;
		}
		
		public void setColor(int color) {
			mColor = color;
		}
		
		public int getColor() {
			return mColor;
		}
		
		public void setTransparency(int transparency) {
			mTransparency = transparency;
		}
		
		public int getTransparency() {
			return mTransparency;
		}
	}
	
	/**
	 * Every value starts at 0 and is a primitive, so a cloned Background holds independent values.
	 */
	public static class Background implements Cloneable {
		
		private int mShadow;
		private int mHWidth;
		private int mVWidth;
		private int mColor;
		private int mTransparency;
		
		private Background() {
			mShadow = 0;
			mHWidth = 0;
			mVWidth = 0;
			mColor = 0;
			mTransparency = 0;
		}
		
		public static Background newInstance() {
			return new Background();
		}
		
		public void release() {
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			
			Background newObj = (Background)super.clone();
			
			newObj.mShadow = mShadow;
			newObj.mHWidth = mHWidth;
			newObj.mVWidth = mVWidth;
			newObj.mColor = mColor;
			newObj.mTransparency = mTransparency;
			
			return newObj;
		}
		
		public void setShadow(int shadow) {
			mShadow = shadow;
		}
		
		public int getShadow() {
			return mShadow;
		}
		
		public void setHWidth(int hWidth) {
			mHWidth = hWidth;
		}
		
		public int getHWidth() {
			return mHWidth;
		}
		
		public void setVWidth(int vWidth) {
			mVWidth = vWidth;
		}
		
		public int getVWidth() {
			return mVWidth;
		}
		
		public void setColor(int color) {
			mColor = color;
		}
		
		public int getColor() {
			return mColor;
		}
		
		public void setTransparency(int transparency) {
			mTransparency = transparency;
		}
		
		public int getTransparency() {
			return mTransparency;
		}
	}

	public static class Area implements Cloneable {
		
		/**
		 * One Rect per area type, indexed by ordinal: area_position at 0, area_inner_blank at 1
		 * and area_outter_blank at 2, three in all.
		 */
		public ArrayList<Rect>					mLstArea;
		public int								mRotate;
		public int								mReverse;
		
		private Area() {
			mLstArea = new ArrayList<Rect>();
			
			// one rect per area type, area_size being the count
			for (int nCount = 0; nCount < enmAreaType.area_size.ordinal(); nCount++) {
				mLstArea.add(new Rect());
			}
			
			mRotate = 0;
			mReverse = 0;
		}
		
		public static Area newInstance() {
			return new Area();
		}
		
		public void release() {
			mLstArea.clear();
		}
		
		@Override
		public Object clone() throws CloneNotSupportedException {
			
			Area newObj = (Area)super.clone();
			
			newObj.mLstArea = (ArrayList<Rect>)mLstArea.clone();
			newObj.mRotate = mRotate;
			newObj.mReverse = mReverse;
			
			return newObj;
		}
		
		/**
		 * Writes one edge at a time into the Rect already in that slot, so a Rect earlier handed
		 * to setRect(type, rect) is changed as well.
		 */
		public void setRect(enmAreaType type, int left, int top, int right, int bottom) {
			setLeft(type, left);
			setTop(type, top);
			setRight(type, right);
			setBottom(type, bottom);
		}
		
		/**
		 * Stores the given Rect by reference. The size check quietly ignores a type with no slot,
		 * such as area_size, or any type after release emptied the list; the per-edge setters have
		 * no such check.
		 */
		public void setRect(enmAreaType type, Rect rect) {
			if (mLstArea.size() > type.ordinal())
				mLstArea.set(type.ordinal(), rect);
		}
		
		/**
		 * Returns the stored Rect itself, so edits to it change this area.
		 */
		public Rect getRect(enmAreaType type) {
			return mLstArea.get(type.ordinal());
		}
		
		public void setLeft(enmAreaType type, int left) {
			mLstArea.get(type.ordinal()).left = left;
		}
		
		public int getLeft(enmAreaType type) {
			return mLstArea.get(type.ordinal()).left;
		}
		
		public void setTop(enmAreaType type, int top) {
			mLstArea.get(type.ordinal()).top = top;
		}
		
		public int getTop(enmAreaType type) {
			return mLstArea.get(type.ordinal()).top;
		}
		
		public void setRight(enmAreaType type, int right) {
			mLstArea.get(type.ordinal()).right = right;
		}
		
		public int getRight(enmAreaType type) {
			return mLstArea.get(type.ordinal()).right;
		}
		
		public void setBottom(enmAreaType type, int bottom) {
			mLstArea.get(type.ordinal()).bottom = bottom;
		}
		
		public int getBottom(enmAreaType type) {
			return mLstArea.get(type.ordinal()).bottom;
		}
		
		public void setRotate(int rotate) {
			mRotate = rotate;
		}
		
		public int getRotate() {
			return mRotate;
		}
		
		public void setReverse(int reverse) {
			mReverse = reverse;
		}
		
		public int getReverse() {
			return mReverse;
		}
	}

	public enum enmPictureSort
	{
		sort_none,
		sort_center,
		sort_left_right,
		sort_top_bottom,
		sort_left_top_right_bottom
	}
	
	public enum enmPicturePosition
	{
		position_none,
		position_left_top,
		position_left_bottom,
		position_right_top,
		position_right_bottom,
		position_custom
	}
	
	/**
	 * Ordinals double as list indexes in Area, so area_size must stay last for its ordinal to
	 * equal the number of real types; a new type inserted before it gets a rect automatically.
	 */
	public enum enmAreaType
	{
		area_position,
		area_inner_blank,
		area_outter_blank,
		area_size
	}
}
