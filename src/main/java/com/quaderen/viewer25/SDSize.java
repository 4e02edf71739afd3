/*
 * Holds a width and height as floats and computes how a page of one size fits into a box of this
 * size, along with scaled copies and the screen size for an orientation.
 */
package com.quaderen.viewer25;

import android.content.res.Configuration;

import kr.co.quaderen.common.DataWarehouse;

public class SDSize {
	public float mWidth = 0;
	public float mHeight = 0;
	
	public SDSize(float width, float height) {
		this.mWidth = width;
		this.mHeight = height;
	}
	
	/**
	 * Splits text such as "768,1024" at the last comma into width 768 and height 1024. Text
	 * without a comma throws.
	 */
	public SDSize(String size) 
	{

		int nPos = size.lastIndexOf(",");
		
		String width_str = size.substring(0, nPos);
		String height_str = size.substring(nPos + 1);
		
		this.mWidth = Float.parseFloat(width_str);
		this.mHeight = Float.parseFloat(height_str);

	}
	
	public SDSize(String width_str, String height_str) 
	{


		this.mWidth = Float.parseFloat(width_str);
		this.mHeight = Float.parseFloat(height_str);

	}
	
	public void round() {
		this.mWidth = Math.round(mWidth);
		this.mHeight = Math.round(mHeight);
	}
	
	/**
	 * Scales pagesize to fit inside this box while keeping its aspect ratio; the smaller of the
	 * two ratios picks the limiting side. Example: a box of 1000 by 800 and a page of 500 by 1000
	 * give 0.5 against 1.25, so the height stays 800 and the width becomes 400.
	 */
	public SDSize fitting_size(SDSize pagesize){
		SDSize retSize = new SDSize(0,0);
		
		if (pagesize.mWidth/this.mWidth < pagesize.mHeight/this.mHeight) {
			retSize.mHeight = this.mHeight;
			retSize.mWidth = pagesize.mWidth * this.mHeight / pagesize.mHeight;
		} else {
			retSize.mWidth = this.mWidth;
			retSize.mHeight = pagesize.mHeight * this.mWidth / pagesize.mWidth;
		}
		return retSize;
	}
	
	/**
	 * Fits inside the box as fitting_size does when page and box share an orientation or the page
	 * is landscape. Otherwise, such as a portrait page in a landscape box, it takes the full box
	 * width, and the height may exceed the box.
	 */
	public SDSize fitting_size_for_normalPage(SDSize pagesize){
		SDSize retSize = new SDSize(0,0);
		
		if(pagesize.mWidth < pagesize.mHeight && this.mWidth < this.mHeight
				|| pagesize.mWidth > pagesize.mHeight && this.mWidth > this.mHeight
				|| pagesize.mWidth > pagesize.mHeight){
			if (pagesize.mWidth/this.mWidth < pagesize.mHeight/this.mHeight) {
				retSize.mHeight = this.mHeight;
				retSize.mWidth = pagesize.mWidth * this.mHeight / pagesize.mHeight;
			} else {
				retSize.mWidth = this.mWidth;
				retSize.mHeight = pagesize.mHeight * this.mWidth / pagesize.mWidth;
			}
		}
		else {
			// fit to width
			retSize.mWidth = this.mWidth;
			retSize.mHeight = pagesize.mHeight * this.mWidth / pagesize.mWidth;
		}
		
		return retSize;
	}
	
	/**
	 * Makes the opposite choice to fitting_size: the side with the larger ratio is kept, so the
	 * result fills the box and overflows on the other side. The same example, a box of 1000 by 800
	 * and a page of 500 by 1000, gives 1000 by 2000.
	 */
	public SDSize fitting_size_for_smoothPage(SDSize pagesize){
		SDSize retSize = new SDSize(0,0);
		
		if (pagesize.mWidth/this.mWidth < pagesize.mHeight/this.mHeight) {
			retSize.mWidth = this.mWidth;
			retSize.mHeight = pagesize.mHeight * this.mWidth / pagesize.mWidth;
		} else {
			retSize.mHeight = this.mHeight;
			retSize.mWidth = pagesize.mWidth * this.mHeight / pagesize.mHeight;
		}
		return retSize;
	}
	

	
	/**
	 * Landscape swaps the stored portrait width and height; any other orientation value returns
	 * them unchanged.
	 */
	public static SDSize getScreenSize(int orientation) {
		SDSize returnSize;


		switch (orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			returnSize =  new SDSize(DataWarehouse.mnPortraitHeight, DataWarehouse.mnPortraitWidth);
			break;
		default:
			returnSize =  new SDSize(DataWarehouse.mnPortraitWidth, DataWarehouse.mnPortraitHeight);
			break;
		}
		
		return returnSize;
	}
	
	/**
	 * At f = 1 this object itself is returned, not a copy, so changing the result, for example
	 * with round, also changes the source.
	 */
	public SDSize getMultipliedSize(float f) {
		SDSize size;
		if(f != 1){
		    size = new SDSize(this.mWidth * f, this.mHeight * f);
		}else{
			size = this;
		}
		return size;
	}
	@Override
	public boolean equals(Object o)
	{
		SDSize equalObj = (SDSize)o;
		return (this.mWidth == equalObj.mWidth && this.mHeight == equalObj.mHeight);
	}
	@Override
	public String toString() {
		return "[mWidth=" + mWidth + ", mHeight=" + mHeight + "]";
	}
	
	

}
