/*
 * A box that shows either another item's view (setItem) or an image file stretched to the box
 * frame (setImage). An optional URL on the image opens through an ACTION_VIEW intent. The inner
 * SDView is created on prepare or show and must exist before either setter is used. statusToEmpty
 * discards it together with the current content and image view.
 */
package com.quaderen.viewer25.Items;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.quaderen.viewer25.SDRect;
import com.quaderen.viewer25.SDView;

import kr.co.quaderen.common.CommonUse;

public class SDBox extends SDItem {
	public SDView mBoxView = null;
	public View mCurContentView = null;
	private ImageView image_view;
	
	
	public SDBox() {
		
	}

	/**
	 * Replaces any current content with the item's view, placed at the top-left because the item's
	 * own frame origin is zeroed here.
	 */
	public void setItem(SDItem item) {
		if (mCurContentView != null) {
			mBoxView.removeAllViews();
		}
		
		mCurContentView = item.getView();
		SDRect rect = item.mFrame;
		rect.mOrigin.zeroPoint();
		mBoxView.addView(mCurContentView, rect);
	}
	
	public void setImage(String image_path, final String mUrl) {
		setImage(image_path);
		// The link is only attached to the image view just created by setImage, and only for a
		// non-empty URL.
		if (mUrl != null && !mUrl.equals("")) {
			image_view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setData(Uri.parse(mUrl));
					try {
						mActivity.startActivity(intent);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	public void setImage(String image_path) {
		try {
			if (mCurContentView != null) {
				mBoxView.removeAllViews();
			}
			
			// The old image view is cleared of its bitmap and removed before a new one replaces
			// it.
			if (image_view != null) {
				image_view.setImageBitmap(null);
				mBoxView.removeView(image_view);
			}
			
			// image_path is relative to the item's folder.
			String full_path = folderPath() + image_path;
			BitmapFactory.Options bfo = new BitmapFactory.Options();
			
			image_view = new ImageView(mActivity);
			// FIT_XY stretches the bitmap to fill the frame, whatever its aspect ratio.
			image_view.setScaleType(ImageView.ScaleType.FIT_XY);
			
			int division = CommonUse.getDivision(bfo);
			
			bfo.inSampleSize = division;
			bfo.inDither = false;
			
			Bitmap image = BitmapFactory.decodeFile(full_path, bfo);
			image_view.setImageBitmap(image);
			
			ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)mFrame.mSize.mWidth, (int)mFrame.mSize.mHeight);
			((ViewGroup.MarginLayoutParams) layoutParam).setMargins(0, 0, 0, 0);
			mBoxView.addView(image_view, layoutParam);
			mCurContentView = image_view;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public void statusToPrepare() {
		super.statusToPrepare();
		if (mBoxView == null) {
			mBoxView = new SDView(mActivity);
			addView(mBoxView);
		}
	}
	
	public void statusToShown() {
		super.statusToShown();
		if (mBoxView == null) {
			mBoxView = new SDView(mActivity);
			addView(mBoxView);
		}
	}
	
	public void statusToEmpty() {
		super.statusToEmpty();
		// The box view and its children are dropped, and the content and image references cleared,
		// so the next prepare builds everything afresh.
		if (mBoxView != null) {
			mBoxView.removeAllViews();
			removeView(mBoxView);
			
			mBoxView = null;
		}
		
		if (mCurContentView != null) {
			mCurContentView = null;
		}
		
		if (image_view != null) {
			image_view.setImageBitmap(null);
			image_view = null;
		}
	}
	
	public void onPause() {
	}

	public void close() {
		if (mBoxView != null) mBoxView.setVisibility(View.GONE);
	}

	public void show() {
		if (mBoxView != null) mBoxView.setVisibility(View.VISIBLE);
	}
}
