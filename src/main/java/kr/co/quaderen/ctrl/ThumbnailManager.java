/*
 * Drives a page-thumbnail strip for a book viewer. The strip is a Gallery whose adapter decodes
 * one image file per page, and a menu bar is shown and hidden together with it. The constructor
 * wires the Gallery's touch, click and selection callbacks to one shared listener and publishes a
 * message handler in DataWarehouse, so a timer thread can reach the UI thread. Showing the strip
 * arms a one-shot timer, and touches cancel and re-arm it; when it fires while the strip is shown,
 * it posts a message whose handler calls setOnOff to hide the strip. Tapping a thumbnail forwards
 * a goto-page action with the tapped index to the registered book action listener.
 */
package kr.co.quaderen.ctrl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;


public class ThumbnailManager {
	
	/**
	 * Delay in milliseconds before the auto-hide timer fires: five seconds after the strip is
	 * shown or after the last single-finger touch ends.
	 */
	private final int THUMBNAIL_OFF_TIME					= 5000;
	/**
	 * True while the strip counts as shown; every show or hide path flips it, and the timer task
	 * reads it through checkThumbNailOnOffState.
	 */
	private boolean mblnShow 								= false;
	/**
	 * Page index that displayViewHolder highlights; only setCurrentPosition changes it, so tapping
	 * a thumbnail does not move the highlight until the caller reports the new page.
	 */
	private int mCurrentPosition							= 0;
	private String mStrBookId 								= null;
	
	private Gallery mGallery								= null;
	/**
	 * View shown, hidden and animated as the strip; setOnOff animates only when this is the
	 * Gallery itself and otherwise toggles visibility directly.
	 */
	private View mGalleryContainer 							= null;
	private View mMenubar 									= null;
	private Context mContext 								= null;
	private MBookData mBookData 							= null;
	
	private FragmentListener mListener 						= null;
	private ViewerV2S01.MBookActionListener mMBListener 	= null;
	private GestureDetector mGestureDetector 				= null;
	private ThumbnailAdt mThumbnailAdt 						= null;
	/**
	 * Pending auto-hide task, or null when none is armed; each task owns its own Timer.
	 */
	private ThumbnailOffTask mOffTask 						= null;
	
	 /**
	  * Cancels any armed auto-hide timer, so no toggle message is posted after the viewer is done
	  * with this manager.
	  */
	 public void releaseThumbnailManager() {
		 stopThumbnailOffTask();
	 }
	 /**
	  * The book must already be registered in MBookManager under strBookId, because the adapter
	  * reads its total page count while being built; the context must be an Activity, because
	  * getView casts it to get a LayoutInflater. Both views start invisible and mblnShow starts
	  * false, so the first setOnOff shows them.
	  */
	 public ThumbnailManager(Context context, Gallery galleryView, View galleryCont,View menubar,String strBookId) {
		 mContext = context;
		 mGallery = galleryView;
		 mGalleryContainer = galleryCont;
		 mStrBookId = strBookId;
		 mMenubar = menubar;
	
		 // Built on the constructing thread, which therefore needs a Looper; the static slot is
		 // overwritten by each new instance, so timer messages reach only the most recent manager.
		 DataWarehouse.mHandlerThumbnailManager = new ThumbnailManagerMessageHandler();
		 mListener = new FragmentListener();
		 mBookData = MBookManager.getInstance().getMBook(mStrBookId);
		 mGestureDetector = new GestureDetector(context, new GestureListener());
		 mGallery.setOnTouchListener(mListener);
		 mGallery.setOnItemClickListener(mListener);
		 mGallery.setOnItemSelectedListener(mListener);
	
		 mThumbnailAdt = new ThumbnailAdt(context);
		 mGallery.setAdapter(mThumbnailAdt);
	
		 mGalleryContainer.setVisibility(View.INVISIBLE);
		 mMenubar.setVisibility(View.INVISIBLE);
	 }
	 public void setMBActionListener(ViewerV2S01.MBookActionListener listner){mMBListener = listner;}
	 
	 /**
	  * Stores the highlighted page, scrolls the Gallery to it and redraws the visible thumbnails
	  * so the old highlight is cleared.
	  */
	 public void setCurrentPosition(int position) {
		 mCurrentPosition = position;
		 setPage(position);
	 }
	 /**
	  * Toggles the strip. When hiding a Gallery container, it plays slide-out animations whose end
	  * callback hides both views; any other container is hidden at once. When showing, both views
	  * become visible first, and for the Gallery case the slide-in animations start and the
	  * auto-hide timer is armed. The flag flips at the end in every branch.
	  */
	 public void setOnOff(){

		Animation ani = null;
		Animation aniTopBar = null;
		
		if(mblnShow)
        {
	            if(mGalleryContainer.equals(mGallery))
	            {
	            	ani = AnimationUtils.loadAnimation(mContext, R.anim.bottom_down);
	            	// onAnimationEnd makes the views invisible once the slide-out finishes; the
	            	// top bar's animation carries the same listener, so either end event hides
	            	// both views.
	            	ani.setAnimationListener(mListener);
	            	aniTopBar = AnimationUtils.loadAnimation(mContext, R.anim.top_up);
	            	aniTopBar.setAnimationListener(mListener);
	            }
	            else
	            {
			 		mGalleryContainer.setVisibility(View.INVISIBLE);
			 		mMenubar.setVisibility(View.INVISIBLE);
	            }
         }
         else
         {
        	 	mGalleryContainer.setVisibility(View.VISIBLE);
                mMenubar.setVisibility(View.VISIBLE);
                 
                if(mGalleryContainer.equals(mGallery))
                {
		         	ani = AnimationUtils.loadAnimation(mContext, R.anim.bottom_up);
		     		startThumbnailOffTask();
		    		aniTopBar = AnimationUtils.loadAnimation(mContext, R.anim.top_down);

                }
         }
		 // ani stays null outside the Gallery case, so no animation runs there.
		 if( mGalleryContainer != null && ani != null ) {
			 mGalleryContainer.startAnimation(ani);
		 }
		 if(mMenubar != null && aniTopBar != null) {
			 mMenubar.startAnimation(aniTopBar);
		 }
		 mblnShow = !mblnShow;
	 }
	 /**
	  * Acts only while shown: it slides the strip out, with the end callback hiding both views,
	  * clears the flag and cancels the timer; the menu bar gets no animation of its own here.
	  */
	 public void setOff() {
		 if( mblnShow )
         {
            Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.bottom_down);
	     	ani.setAnimationListener(mListener);

	     	if( mGalleryContainer != null && ani != null ) mGalleryContainer.startAnimation(ani);
		     mblnShow = !mblnShow;
		         stopThumbnailOffTask();
          }
	 }
	 /**
	  * Acts only while hidden: it makes both views visible, starts their slide-in animations and
	  * flips the flag. The timer armed along the way is cancelled before returning, so no
	  * auto-hide is pending afterwards until a single-finger touch on the Gallery ends.
	  */
	 public void setOn(){
		 if( !mblnShow )
         {
			 mGalleryContainer.setVisibility(View.VISIBLE);
			 Animation ani = AnimationUtils.loadAnimation(mContext, R.anim.bottom_up);
		     	startThumbnailOffTask();
		     	
	     	 	mMenubar.setVisibility(View.VISIBLE);
		     	Animation aniTopBar = AnimationUtils.loadAnimation(mContext, R.anim.top_down);
		     	
		     	if( mGalleryContainer != null && ani != null ) {
		     		mGalleryContainer.startAnimation(ani);
		     		mMenubar.startAnimation(aniTopBar);
		     	}
		     	mblnShow = !mblnShow;
		     	stopThumbnailOffTask();
         }
	 }
	 public boolean checkThumbNailOnOffState(){
		 return mblnShow;
	 }
	 /**
	  * Does nothing without a container; onItemSelected is empty here, so moving the selection
	  * sends no page action back.
	  */
	 private void setPage(int position)
     {
		 if(mGalleryContainer != null)
         {
			 mGallery.setSelection(position);
                 
			 if(mThumbnailAdt != null)
			 {
				 mThumbnailAdt.invalidateView();
			 }
         }
     }
	 
	 /**
	  * Cancels any pending task first so at most one timer is armed, then schedules a fresh
	  * one-shot task THUMBNAIL_OFF_TIME ms ahead on a new Timer.
	  */
	 private void startThumbnailOffTask()
     {
         stopThumbnailOffTask();
         Timer tim = new Timer();
         mOffTask = new ThumbnailOffTask(tim);
         tim.schedule(mOffTask, THUMBNAIL_OFF_TIME);
     }
	  /**
	   * Cancels the whole Timer of the pending task, which also drops the task; does nothing when
	   * none is armed.
	   */
	  private void stopThumbnailOffTask()
      {
		  if(mOffTask != null)
          {
			  mOffTask.interrupt();
			  mOffTask = null;
          }
      }
	  
		/**
		 * One-shot auto-hide task. run executes on the Timer's own thread, so it posts a message
		 * to the UI-thread handler instead of touching views.
		 */
		private class ThumbnailOffTask extends TimerTask {
			 private Timer mTimer = null;
	
			 public ThumbnailOffTask(Timer timer) {
				 mTimer = timer;
			 }
	 
			 @Override
			 public void run() {
				 // Skips the post if the strip was hidden in the meantime, because the handler
				 // toggles rather than hides and would otherwise show the strip again.
				 if(checkThumbNailOnOffState()){
					 // 11776: thumbnail message group, 11777: toggle thumbnail bar
					 CommonUse.sendMessage(DataWarehouse.mHandlerThumbnailManager, Consts.ACT_THUMBNAIL_MANAGER, Consts.ACT_THUMBNAIL_MANAGER_SET_ON_OFF, 0,null);
				 }
			 }
	 
			 /**
			  * Cancels the owning Timer, which ends its thread and any scheduled run.
			  */
			 public void interrupt(){
				 mTimer.cancel();
			 }
	
		}
	  
	 /**
	  * Runs on the thread that built the manager; for the thumbnail message group it dispatches on
	  * arg1, and the only sub-action it handles toggles the strip.
	  */
	 public class ThumbnailManagerMessageHandler extends Handler{
		 @Override
		 public void handleMessage(Message msg) {
			 super.handleMessage(msg);
			 if(msg.what == Consts.ACT_THUMBNAIL_MANAGER){
				 final int msgWhat = msg.arg1;
				 switch(msgWhat){
					 case Consts.ACT_THUMBNAIL_MANAGER_SET_ON_OFF:
						 setOnOff();
						 break;
		
				 }
			 }
		 }
	 }
	 
		/**
		 * Stored as each item view's tag; position records which page a recycled view currently
		 * shows, for the highlight comparison.
		 */
		private class ThumbnailViewHolder {
			public ImageView mImgThumbnail = null;
			public TextView mTxtPageNum = null;
			public int position = 0;
		}

		/**
		 * One listener for Gallery touches, clicks and selection, and for the hide animations.
		 */
		private class FragmentListener implements View.OnTouchListener,
				Animation.AnimationListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	
			/**
			 * Feeds the gesture detector, pauses auto-hide while a finger is down and re-arms it
			 * on release. Returning false lets the Gallery still handle the event itself for
			 * scrolling and clicks.
			 */
			@Override
			public boolean onTouch(View v, MotionEvent ev) {
				mGestureDetector.onTouchEvent(ev);
				
				switch(ev.getAction()){
					case MotionEvent.ACTION_DOWN:
						stopThumbnailOffTask();
						break;
					case MotionEvent.ACTION_UP:
						if(ev.getPointerCount() == 1) startThumbnailOffTask();
						break;
					case MotionEvent.ACTION_MOVE:
						break;
				}
				return false;
			}
	
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mThumbnailAdt != null) {
					mThumbnailAdt.invalidateView();
				}
	
				if (null != mMBListener) {
					mMBListener.onMBAction(Consts.enmMBActionType.goto_page,
							position, null);
				}
			}
	
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
	
			/**
			 * Only slide-out animations get this listener, so this runs only at the end of a hide.
			 */
			@Override
			public void onAnimationEnd(Animation animation) {
                mGalleryContainer.setVisibility(View.INVISIBLE);
                mMenubar.setVisibility(View.INVISIBLE);
			}
	
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
	
			@Override
			public void onAnimationStart(Animation animation) {
			}
	
		}

		/**
		 * Every override defers to the default behaviour, so the detector fed from onTouch only
		 * tracks gestures.
		 */
		private class GestureListener extends GestureDetector.SimpleOnGestureListener {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
			return super.onDoubleTap(e);
			}
	
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
			}
	
			@Override
			public void onLongPress(MotionEvent e) {
			super.onLongPress(e);
			}
	
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				return super.onSingleTapConfirmed(e);
			}
		}
	
		/**
		 * One item per book page; getItem and getItemId both return the page index itself.
		 */
		private class ThumbnailAdt extends BaseAdapter {
			private Context mContext = null;
			private ThumbnailViewHolder mHolder = null;
			/**
			 * Page count read once at construction, so later changes to the book's page total do
			 * not reach the Gallery.
			 */
			private int mnCount=0;
	
			public ThumbnailAdt(Context context) {
				mContext = context;
				mnCount = mBookData.getMBookInfoData().getTotalPage();
			}
	
			@Override
			public int getCount() {
				return mnCount;
			}
	
			@Override
			public Object getItem(int position) {
				return position;
			}
	
			@Override
			public long getItemId(int position) {
				return position;
			}
	
			/**
			 * Inflates and tags a new item view only when none is recycled. It labels the view
			 * with the 1-based page number (position 4 shows "5"), recycles the bitmap the
			 * ImageView held before and decodes this page's image file. Any exception is logged
			 * and the view is returned as it stands.
			 */
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ThumbnailViewHolder holder;
	
				try {
					if (convertView == null) {
						LayoutInflater layoutInflater = ((Activity) mContext).getLayoutInflater();
                        holder = new ThumbnailViewHolder();
                        convertView = layoutInflater.inflate(R.layout.thumbnail_item, null);
                        	 holder.mImgThumbnail = (ImageView) convertView.findViewById(R.id.ThumbnailImg);
                        holder.mImgThumbnail.setAlpha(200);
                        holder.mTxtPageNum = (TextView) convertView.findViewById(R.id.PageNoTxt);
                        convertView.setTag(holder);
                    
					} else {
					 holder = (ThumbnailViewHolder) convertView.getTag();
					}
	
					holder.position = position;
					holder.mTxtPageNum.setText(Integer.toString(position + 1));
	
					BitmapFactory.Options bfo = new BitmapFactory.Options();
					// RGB_565 stores 2 bytes per pixel instead of 4, halving thumbnail memory.
					bfo.inPreferredConfig = Bitmap.Config.RGB_565;
					bfo.inDither = false;
					
                    if (holder.mImgThumbnail != null) {
                    	Drawable d = holder.mImgThumbnail.getDrawable();
                    	if (d instanceof BitmapDrawable) {
                    	    Bitmap b = ((BitmapDrawable)d).getBitmap();
                    	    if(b != null) {
                    	    	// Frees the old page's pixels before the recycled view is given
                    	    	// the new page's bitmap below.
                    	    	b.recycle();
                    	    }
                    	}
	               }
	                    holder.mImgThumbnail.setImageBitmap(BitmapFactory.decodeFile(mBookData.getPageImage(position, true), bfo));

	                    displayViewHolder(holder);
				} catch (Exception e) {
					PrintLog.print(e);
				}
				return convertView;
			}
	
			 /**
			  * Colours the page label. The current page gets white on black or yellow, depending
			  * on the layout concept; other pages get black on transparent or grey. mHolder
			  * remembers the last highlighted holder.
			  */
			 public void displayViewHolder(ThumbnailViewHolder holder) {
				 if (holder != null) {
					 if (mCurrentPosition == holder.position) {
						 if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
							 holder.mTxtPageNum.setTextColor(Color.WHITE);
							 holder.mTxtPageNum.setBackgroundColor(Color.BLACK);
						 } else {
							 holder.mTxtPageNum.setTextColor(Color.YELLOW);
						 }
	
						 // Example: the holder for page 3 is highlighted and the current page
						 // becomes 5; when page 5's holder is bound, page 3's label is reset to
						 // normal colours and mHolder moves to page 5's holder.
						 if (mHolder != null && mHolder.position != holder.position) {
							 if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
								 mHolder.mTxtPageNum.setTextColor(Color.BLACK);
								 mHolder.mTxtPageNum.setBackgroundColor(0x00000000);
							 } else {
								 mHolder.mTxtPageNum.setTextColor(Color.GRAY);
							 }
	
							 mHolder = null;
						 }
	
						 if (mHolder == null) {
							 mHolder = holder;
						 }
					 } else {
							if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
								holder.mTxtPageNum.setTextColor(Color.BLACK);
								holder.mTxtPageNum.setBackgroundColor(0);
							 }
							 else {
								 holder.mTxtPageNum.setTextColor(Color.GRAY);
							 }
					  }
				   }
			  }
	
			public void invalidateView(){ 
				this.notifyDataSetChanged();
			}
		}
		

	 
	
}
