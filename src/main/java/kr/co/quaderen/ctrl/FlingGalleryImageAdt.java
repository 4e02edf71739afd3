/*
 * A Gallery adapter over the ad image file names in DataWarehouse.mAryAdFiles, decoding each image
 * from the ad folder of the given folder id. With more than one file the count is tripled and
 * positions wrap by modulo, so the gallery can scroll past both ends. The views made by getView
 * are kept in an array sized the same way, so initImageView can later release a position's bitmap.
 * After the file list changes, invalidateAdapter resizes that array and then notifies the gallery.
 */
package kr.co.quaderen.ctrl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;

public class FlingGalleryImageAdt extends BaseAdapter {
	
	private ImageView[] aryImageView = null;
	private Context mContext	 	 = null;
	private String  mStrFolderId 	 = null;	
	
	public FlingGalleryImageAdt( Context _context, String strFolderId ) {
		mContext = _context;
		initAdapter();
		mStrFolderId = strFolderId;
	}
	
	private void initAdapter() {
		try {
			// The array length must match getCount so that every position getView receives has a
			// slot. With 4 files the length is 12; with 1 file it is 1.
			if ( DataWarehouse.mAryAdFiles.size() > 1 ) {
				aryImageView = new ImageView[DataWarehouse.mAryAdFiles.size()*3];
			} else {
				aryImageView = new ImageView[DataWarehouse.mAryAdFiles.size()];
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * 광고 이미지 init
	 */
	public void initImageView(int imagePos) {
		// imagePos must be below the array length. A slot is null until getView has built a view
		// for that position.
		if(aryImageView[imagePos] == null) {
			CommonUse.printLog("I", "[FlingGalleryImageAdt] initImageView image is null");
		} else { 
			initImageView(aryImageView[imagePos]);
		}
	}
	
	/**
	 * 광고 이미지 init
	 * @param imageView 
	 */
	private void initImageView(ImageView imageView) {
		if ( imageView != null ) {
			try {
				imageView.clearAnimation();
				
				Drawable d = imageView.getDrawable();
				if ( d != null ) {
					// Once its bitmap is recycled the ImageView can't draw that image again, so
					// this is only for views that are being dropped.
					if ( d instanceof BitmapDrawable ) {
				        Bitmap b = ((BitmapDrawable) d).getBitmap();
				        if ( b != null ) 
				        	b.recycle();
					}
					
					// Clearing the callback detaches the drawable from the view it was drawn into.
					d.setCallback(null);
				} 
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	/**
	 * adapter 초기화
	 */
	public void invalidateAdapter() {
		CommonUse.printLog("D", "[FlingGalleryImageAdt] invalidateAdapter");
		
		initAdapter();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		int retValue = 0;
		if ( DataWarehouse.mAryAdFiles.size() > 1 ) {
			retValue = DataWarehouse.mAryAdFiles.size()*3;
		} else {
			retValue = DataWarehouse.mAryAdFiles.size();
		}
		return retValue;
	}

	@Override
	public Object getItem( int position ) {
		// Positions wrap around the file list. With 4 files, position 9 gives 9 % 4 = 1, the
		// second file.
		return DataWarehouse.mAryAdFiles.get(position % DataWarehouse.mAryAdFiles.size());
	}

	@Override
	public long getItemId(int position) {
		return position % DataWarehouse.mAryAdFiles.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused. Every call builds a new ImageView, decodes the file again and
		// overwrites the slot, so the array holds the latest view for each position.
		aryImageView[position] = new ImageView(mContext);
		String strImgPath = CommonUse.getAppADFolderPath(mStrFolderId) + "/" + DataWarehouse.mAryAdFiles.get(position%DataWarehouse.mAryAdFiles.size());
		BitmapFactory.Options bfo = CommonUse.getBitmapOptions(strImgPath);
		Bitmap mBitmap = BitmapFactory.decodeFile(strImgPath, bfo);
		aryImageView[position].setImageBitmap(mBitmap);
		aryImageView[position].setScaleType(ImageView.ScaleType.FIT_CENTER);
		aryImageView[position].setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		
		return aryImageView[position];
	}
}
