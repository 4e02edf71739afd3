/*
 * Shows a horizontal strip of page thumbnails for the whole book, which slides up and down over
 * the reader. The constructor maps each book-wide page index to the thumbnail file in its section
 * folder. The adapter decodes those files on demand and highlights the current page. Show, hide
 * and selection requests arrive as messages on the static handler, whose obj names the action, and
 * tapping a thumbnail sends its position to the reader's handler.
 */
package com.quaderen.viewer25;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.seoulselection.R;

public class SDThumbnailsViewCont extends SDViewController {

	public Animation animationUp = null;
	public Animation animationDown = null;
	
	/**
	 * True from the moment the show animation starts until a hide is requested; it decides whether
	 * the toggle shows or hides the strip.
	 */
	public boolean mIsShown = false;
	public Gallery mGallery;
	public SDMBook mMBook;
	public HashMap<Integer,String> mThumnailImageHM;

	private ThumbnailAdt mThumbnailAdt = null;
	/**
	 * Static, so the most recently built controller's handler receives all messages; each
	 * construction replaces it.
	 */
	public static SDThumbnailsViewContHandler mThumbnailHandler;
	/**
	 * Book-wide index of the page whose number is highlighted.
	 */
	public int mCurrentPosition = 1;

    public enum mEnum_SDThumbnailsViewCont_Handler{
    	//썸네일 보인다 안보인다 전환
    	tumnailOnOff,
    	tumnailSet,
    	tumnailOff,
    	tumnailOffExceptAni,
    }
    
    /**
     * Needs the book's sections already loaded, since their folder paths and page lists are read
     * here.
     */
    public SDThumbnailsViewCont(Context context, Gallery gallery, SDMBook aMBook){
    	mThumbnailHandler = new SDThumbnailsViewContHandler();
    	mGallery = gallery;
    	mGallery.setVisibility(View.GONE);
    	mMBook = aMBook;
    	mThumnailImageHM = new HashMap<Integer, String>();
    	
    	int key = 0;
    	
    	for(int i = 0; i < this.mMBook.mSectionList.size(); i++) {
    		SDSection mSection = this.mMBook.mSectionList.get(i);
			String mFolderPath = mSection.mFolderPath;
			
    		for(int p = 0; p < mSection.mPageList.size(); p++){
				// Thumbnail numbers restart at 1 in each section while keys continue across the
				// book. If the first section has 3 pages, key 3 maps to page0001.jpg in the second
				// section's folder. This relies on mFolderPath ending in '/', as loadContents
				// leaves it.
				String mImagePath = mFolderPath + "PageImages/Thumbs/" + String.format("page%04d.jpg", p + 1);
				mThumnailImageHM.put(key, mImagePath);
				key++;
			}
    	}
    	
    	mThumbnailAdt = new ThumbnailAdt(context);
    	
    	mGallery.setAdapter(mThumbnailAdt);
    	mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//Page Set
				CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1 ,position, 0, "");
			}
		});
    	
    	// 위로 갈때
    	animationUp = AnimationUtils.loadAnimation(context, R.anim.bottom_up);
    	// 아래로 갈때
    	animationDown = AnimationUtils.loadAnimation(context, R.anim.bottom_down);
    	
    	animationDown.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationStart(Animation animation) {}
			public void onAnimationRepeat(Animation animation) {}
			// The gallery is hidden only once the slide-down has ended, so it stays visible while
			// it animates.
			public void onAnimationEnd(Animation animation) {
				mGallery.setVisibility(View.GONE);
				}
		});
	        
    }
	
	/**
	 * Toggle: if the strip is shown, setThumnailOff starts the hide and this returns. Otherwise
	 * the gallery is made visible, raised above its siblings and slid up.
	 */
	public void setThumnailOnOff(){
		boolean bSuccessOff = setThumnailOff();
		if(bSuccessOff) return;
		
	    mGallery.setVisibility(View.VISIBLE);
	    mGallery.bringToFront();
	    mGallery.startAnimation(animationUp);
	    mIsShown = true;
	}
	
	public boolean setThumnailOff(){

	    if(mIsShown){
	        mGallery.startAnimation(animationDown);
	        mIsShown = false;
	        return true;
	    }
	    return false;
	}
	/**
	 * Hides immediately without the slide-down animation. Like setThumnailOff, it returns whether
	 * anything was hidden.
	 */
	public boolean setThumnailOffExceptAni(){
	    if(mIsShown){
	        mGallery.setVisibility(View.GONE);
	        mIsShown = false;
	        return true;
	    }
	    return false;
	}
    /**
     * Notifying the adapter makes the visible views rebind, so displayViewHolder moves the
     * highlight to the new index.
     */
    public void setCurrentThumnail(int index) {
        mCurrentPosition = index;
        
        mGallery.setSelection(mCurrentPosition);
        
        mThumbnailAdt.invalidateView();
    }
    
    private class ThumbnailAdt extends BaseAdapter {
		private Context mContext = null;
		private ThumbnailViewHolder mHolder = null;
		/**
		 * The item count comes from the book's miNumberOfPages, while the thumbnail paths come
		 * from the section page lists.
		 */
		private int mnCount = 0;

		public ThumbnailAdt(Context context) {
			this.mContext = context;
			mnCount = mMBook.miNumberOfPages;
		}

		public int getCount() {
			return mnCount;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				ThumbnailViewHolder holder;

				// Views are reused. A new one is inflated, with the layout that matches the white
				// or default item concept, only when none is recycled, and its holder is kept in
				// the view's tag.
				if (convertView == null) {
					LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();

					holder = new ThumbnailViewHolder();
					
					if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
						convertView = inflater.inflate(R.layout.thumbnail_item_white, null);			
					
					else
						convertView = inflater.inflate(R.layout.thumbnail_item, null);	
					
					holder.mImgThumbnail = (ImageView) convertView
							.findViewById(R.id.ThumbnailImg);
					
					// Alpha 200 out of 255 leaves the thumbnails slightly transparent.
					holder.mImgThumbnail.setAlpha(200);

					holder.mTxtPageNum = (TextView) convertView
							.findViewById(R.id.PageNoTxt);
					holder.mTxtPageNum.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf"));
					
					convertView.setTag(holder);
				} else {
					holder = (ThumbnailViewHolder) convertView.getTag();
				}

				holder.position = position;
				holder.mTxtPageNum.setText(Integer.toString(position + 1));
				
				
				// recycle the previous thumbnail bitmap before loading a new one
				BitmapFactory.Options bfo = new BitmapFactory.Options();
				// RGB_565 stores two bytes per pixel instead of four and has no alpha channel.
				bfo.inPreferredConfig = Bitmap.Config.RGB_565;
				bfo.inDither = false;
				
				if(holder.mImgThumbnail != null){
		            Drawable d = holder.mImgThumbnail.getDrawable();
		            if(d instanceof BitmapDrawable){
		                Bitmap bitmap = ((BitmapDrawable)d).getBitmap();
		                if(bitmap != null){
		                    bitmap.recycle();
		                }
		            }

		        }
				
				
				// The map is keyed by the book-wide position, the same index the gallery uses.
				Bitmap bitmap = BitmapFactory.decodeFile(mThumnailImageHM.get((Integer)position), bfo);
				
				holder.mImgThumbnail.setImageBitmap(bitmap);

				displayViewHolder(holder);

			} catch (Exception e) {
PrintLog.print(e);
			}
			return convertView;
		}
		/**
		 * Highlights the current page's number and remembers its holder in mHolder. When a
		 * different holder becomes current, the previous one is first reset to the normal colors.
		 * The white concept uses white on black for the current page and black on transparent
		 * otherwise; the default concept uses yellow and gray.
		 */
		public void displayViewHolder(ThumbnailViewHolder holder){

			if(holder != null) {
			
			if(mCurrentPosition == holder.position){
								
				if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
					holder.mTxtPageNum.setTextColor(Color.WHITE);
					holder.mTxtPageNum.setBackgroundColor(Color.BLACK);
				}
				else
					holder.mTxtPageNum.setTextColor(Color.YELLOW);
				
				if(mHolder != null && mHolder.position != holder.position){
					
					if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
						mHolder.mTxtPageNum.setTextColor(Color.BLACK);
						mHolder.mTxtPageNum.setBackgroundColor(Color.TRANSPARENT);
					}
					else
						mHolder.mTxtPageNum.setTextColor(Color.GRAY);                
					
				    mHolder = null;
				}
				
				if(mHolder == null){
					mHolder = holder;
				}
			}
			else{
				if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
					holder.mTxtPageNum.setTextColor(Color.BLACK);
					holder.mTxtPageNum.setBackgroundColor(Color.TRANSPARENT);
				}
				else
					holder.mTxtPageNum.setTextColor(Color.GRAY);            
			}
			}
		}
		
		public void invalidateView() {
			notifyDataSetChanged();
		}
	}
    
    private class ThumbnailViewHolder {
		public ImageView mImgThumbnail;
		public TextView mTxtPageNum;
		public int position;
	}
    
    /**
     * obj must be one of the enum values, and tumnailSet also reads the page index from arg1. A
     * missing or different obj throws inside the try and is only printed.
     */
    public class SDThumbnailsViewContHandler extends Handler{
    	
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			try 
			{
				
				
				mEnum_SDThumbnailsViewCont_Handler mObj = (mEnum_SDThumbnailsViewCont_Handler) msg.obj;
				switch (mObj)
				{
				case tumnailOnOff:
					setThumnailOnOff();
					break;
				case tumnailSet:
					setCurrentThumnail(msg.arg1);
					break;
				case tumnailOff:
					setThumnailOff();
					break;
				case tumnailOffExceptAni:
					setThumnailOffExceptAni();
					break;
				default:
						break;
				}
				
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				
			}
		}
		
    }   


}
