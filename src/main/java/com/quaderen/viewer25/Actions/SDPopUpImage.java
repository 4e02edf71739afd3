/*
 * A pop-up action for a page. On a tap it shows an existing box item, found by ID, inside an
 * overlay SDView that it places over the page's view, and/or it decodes an image file into that
 * overlay. Both are sized by an optional scale and placed at a given location or centred on the
 * page size. mBaseView, tar_item and mImageView are shared between action(), close() and the
 * status hooks. A touch on the image overlay calls close(), which hides the item and detaches the
 * overlay while keeping it for the next tap.
 */
package com.quaderen.viewer25.Actions;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaderen.viewer25.Items.SDItem;
import com.quaderen.viewer25.SDPoint;
import com.quaderen.viewer25.SDRect;
import com.quaderen.viewer25.SDView;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;

public class SDPopUpImage extends SDAction {
	public SDView mBaseView;
	public String mExtBoxID;
    private String mImagePath;
    private ImageView mImageView;
    private SDPoint mLocation;
    public View mCurContentView = null;
    public boolean isFirst = true;
    public SDItem tar_item = null;
    /**
     * 0 means no scaling.
     */
    private float mScale = 0; //IF Image.Scale
    /**
     * The item whose frame was last scaled, so that repeated setItem() calls for it do not scale
     * it again.
     */
    private SDItem mScaledItem = null;
	
	@Override
	public void parseElement(Element element, String tagName, String valueText) {
		if (tagName.equals("ExtBoxID")) {
			mExtBoxID = valueText;
		}
        else if(tagName.equals("Image")){
            // The path is the action box's folderPath() with the element text appended.
            mImagePath =  mActionBox.folderPath() + valueText;
        }
        else if(tagName.equals("Scale")){ //IF Image.Scale
        	// Non-numeric text makes parseFloat throw, and parseElement does not catch it.
        	mScale = Float.parseFloat(valueText);
        }
        else if(tagName.equals("Location")){ //IF Image.Location
            // Expects "x,y"; text without a comma makes the second index throw.
            String[] arrLocation = valueText.split(",");
            mLocation = new SDPoint(arrLocation[0],arrLocation[1]);
        }
	}
	@Override
	public void action() {
        CommonUse.printLogD("SDPopUpImage action mExtBoxID " + mExtBoxID);

        try {
            // The overlay is created and the item looked up only while mBaseView is null, which is
            // on the first tap or after statusToEmpty(); later taps reuse both.
            if(mExtBoxID != null){
                if(mBaseView == null){
                    mBaseView = new SDView(mActivity);

                    tar_item = mActionBox.getParentPage().BoxitemForKey(mExtBoxID);
                    if(tar_item != null){
                        setItem(tar_item);
                    }
                }

                if(tar_item != null){
                    tar_item.show();
                }

                ViewGroup parentview = mActionBox.getParentPage().mBaseView;
                if(parentview != null){
                    // Removing first and then adding makes the overlay the last child, so it is
                    // drawn above the page's other views. Removing a view that is not a child has
                    // no effect.
                    parentview.removeView(mBaseView);
                    parentview.addView(mBaseView);
                }

            }

            // Runs independently of the box ID, so one tap can show both an item and an image.
            if(mImagePath != null && !mImagePath.equals("")){
                setImage();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	@Override
	public void statusToPrepare() {
        // Preparing the page hides the target item.
        if(tar_item != null){
            tar_item.close();
        }
    }

	@Override
	public void statusToShown() {
	}

	/**
	 * Releases the image view and empties the overlay, so the next tap builds a new one. It does
	 * not call the base version, so mStatus and the button bitmaps stay as they are.
	 */
	@Override
	public void statusToEmpty() {
		if(mImageView != null){
            mImageView.setImageBitmap(null);
            mImageView = null;
        }
        if(mBaseView != null){
            if(mCurContentView != null){
                mCurContentView = null;
            }
            mBaseView.removeAllViews();
            mBaseView = null;
        }
    }

    /**
     * mBaseView is kept, so a later tap can attach it again.
     */
    public void close(){
        if(tar_item != null){
            tar_item.close();
        }
        if(mImageView != null){
            mBaseView.removeView(mImageView);
            mImageView.setImageBitmap(null);
            mImageView = null;
        }
        ViewGroup parentview = mActionBox.getParentPage().mBaseView;
        if(parentview != null){
            parentview.removeView(mBaseView);
        }
    }

    /**
     * Any content already shown is cleared first, so the overlay holds one item view at a time.
     */
    public void setItem(SDItem item) {
        try {
            if(mCurContentView != null)
                mBaseView.removeAllViews();
            mCurContentView = item.getView();
            SDRect frame = item.mFrame;
            if(mScale != 0.0f && mScaledItem != item){ //IF Image.Scale
                mScaledItem = item;
                // Scaling writes into item.mFrame itself, once per item. A 200x100 frame at
                // scale 1.5 becomes 300x150.
                frame.mSize.mWidth = Math.round(frame.mSize.mWidth * mScale);
                frame.mSize.mHeight = Math.round(frame.mSize.mHeight * mScale);
            }
            if(mLocation != null){//Location 설정이 있는 경우 바로 적용.
                // The SDPoint object itself becomes the frame's origin, so the frame and this
                // action share it.
                frame.mOrigin = mLocation;
            }
            else{//center Position.
                // Centring: on a page 1024 wide, a frame 300 wide gets x = (1024 - 300) / 2 = 362.
                frame.mOrigin.mX = (mActionBox.getParentPage().mParentSection.msPageSize.mWidth - frame.mSize.mWidth)/2;
                frame.mOrigin.mY = (mActionBox.getParentPage().mParentSection.msPageSize.mHeight - frame.mSize.mHeight)/2;
            }
            mBaseView.addView(mCurContentView, frame);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
    public void setImage(){
        if(mBaseView == null){
            mBaseView = new SDView(mActivity);
        }
        mImageView = new ImageView(mActivity);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // A fresh Options object is used for the decode, so only the sample size comes from
        // getBitmapOptions().
        int  division = CommonUse.getDivision(CommonUse.getBitmapOptions(mImagePath));
        final BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inSampleSize = division;
        bfo.inDither = false;

        Bitmap image = BitmapFactory.decodeFile(mImagePath,bfo);
        mImageView.setImageBitmap(image);

        if(mScale != 0){ //IF Image.Scale
        	// After decoding, outWidth and outHeight hold the reduced size. A file sampled down to
        	// 400x300 at scale 1.5 gets a 600x450 frame.
        	bfo.outWidth = Math.round(bfo.outWidth * mScale);
            bfo.outHeight = Math.round(bfo.outHeight * mScale);
        }
        SDRect frame;
        if(mLocation != null) {
            frame = new SDRect(mLocation.mX,mLocation.mY, bfo.outWidth, bfo.outHeight);
        }
        else{
            // Centring uses the decoded and scaled size, not the file's full size.
            float mCenterWidth = (mActionBox.getParentPage().mParentSection.msPageSize.mWidth - bfo.outWidth)/2;
            float mCenterHeight =(mActionBox.getParentPage().mParentSection.msPageSize.mHeight - bfo.outHeight)/2;
            frame = new SDRect(mCenterWidth, mCenterHeight, bfo.outWidth, bfo.outHeight);
        }
        mBaseView.addView(mImageView,frame);

        ViewGroup parentview = mActionBox.getParentPage().mBaseView;
        if(parentview != null){
            parentview.removeView(mBaseView);
            parentview.addView(mBaseView);
        }
        // any touch on the popup closes it
        mBaseView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                close();
                return true;
            }
        });

    }
}
