/*
 * Runs the reader's top toolbar. It shows and hides the bar with slide animations and manages
 * three mutually exclusive panels: a section or table-of-contents list, a bookmark list read from
 * the tb_bookmark table, and a share panel. It also animates a bookmark ribbon image when the
 * current page gains or loses a bookmark. The constructor wires every view from the passed
 * container. In the white layout concept the top buttons are ToggleButtons driven through
 * onCheckedChanged; in other concepts they are plain buttons handled in onClick. Other components
 * drive the toolbar through the static mToolbarHandler, and list taps and share or back actions go
 * out as messages to SDBookReaderViewCont.mHandler or mActivityHandler. State shared across
 * methods is mIsShown for the bar, exPageBookMarked for the last known bookmark state of the page,
 * and checkBookMarking, which marks toggle changes made by code.
 */
package com.quaderen.viewer25;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.SDCommonUse;
import kr.co.quaderen.data.Version;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.seoulselection.R;

/**
 * Implements both listener interfaces because the DataWarehouse layout concept decides whether the
 * top buttons report through onCheckedChanged (toggles) or onClick (plain buttons).
 */
public class SDToolbarViewCont extends SDViewController implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Used as the message "what" code when the dim tap asks the thumbnail controller to toggle.
	 */
	public static final int TOPBAR_ONOFF = 0;
	/**
	 * Static and reassigned by each constructor, so messages posted here reach the instance built
	 * most recently.
	 */
	public static SDTopbarViewContHandler	mToolbarHandler;
	/**
	 * Senders must put one of these values in msg.obj; the handler casts obj to this enum to pick
	 * the action.
	 */
	public static enum mEnum_SDTopbarViewCont_Handler
	{
		topbarToggleBtnOff, topbarOnOff, topbarOff, topbarOffExceptAni, checkBookMarked
	}
	
	/// Animation
	public boolean   	mIsShown			= false; 
	private Animation   animationUp 		= null;
    private Animation   animationDown	 	= null;
    private Animation   animationBookmarkDown = null;
    private Animation   animationBookmarkUp = null;
    private Animation 	animationRToL		= null;
    
    public ListView mSectionList;
    
    /**
     * Decided once in the SectionAdt constructor (true when the book has TOC items) and then read
     * by the section adapter and the section click handler to pick which list positions index.
     */
    private boolean mIsToc = false;
    /**
     * The bookmark state of the page seen last, so checkBookMarked animates only when the state
     * changes between pages.
     */
    private boolean exPageBookMarked = false;
	/**
	 * True only while checkBookMarked sets the add toggle, telling onCheckedChanged to animate
	 * without writing to the database.
	 */
	private boolean checkBookMarking = false;
	
	private Bitmap bm;
	
	///c Parent Activity
	private Context mContext;

	///c Sub Controller
	public SDBookReaderViewCont mReaderViewCont;
	///c Layout
	public View mVwTopBar_viewer;
	public View mVwTopBar;
	public SDMBook mMbook;
	
	/**
	 * Both hold the book's own list references, so the adapters and click handlers see the same
	 * data as mMbook.
	 */
	private ArrayList<SDSection> arySection;
    private ArrayList<SDTocItem>aryTocItem;
    
	public ImageView 	mBookmarkImg;
	private ImageView   mImgBookmark;
	private TextView 	txtTitle;
	private Button 		btnPrv;
	private Button 		btnSection;
	private Button 		btnShare;
	private Button 		btnBookmark;
	private Button 		btnBookmarkAdd;
	
	/**
	 * Refilled in place by SetBookMarkData; BookmarkAdt and the bookmark click handler both index
	 * into it.
	 */
	private ArrayList<BookmarkInfoData> mAryBookmarkInfo;
	private BookmarkAdt mBookmarkAdt;
	
	private ListView 	mLstBookmark;
	private ListView 	mLstSection;
	public View 		mTopbar_dim;
	
	private LinearLayout 	mShareLayout;
	private Button 			btnShareImg;
	private Button 			btnShareUrl;
	
	///c Construct -------------------------------------------------------------------
	public SDToolbarViewCont(Context context, SDBookReaderViewCont readerViewCont, View topbar_viewer_view) {
		/// ** Call variables **
		mContext = context;
		mReaderViewCont = readerViewCont;
		mVwTopBar_viewer = topbar_viewer_view;
		
		// mVwTopBar is the bar that slides; mVwTopBar_viewer is the container that also holds the
		// lists, dim view, share panel and ribbon image.
		mVwTopBar = mVwTopBar_viewer.findViewById(R.id.IncludeTopBar);
		
		/// Long Tap 시 엔진 버젼 표시
		mVwTopBar.setLongClickable(true);
		mVwTopBar.setOnLongClickListener(new View.OnLongClickListener() {
			// One dialog is created per listener and reused; each long press inflates a fresh
			// layout and replaces the dialog's view before showing it.
			AlertDialog alDia = new AlertDialog.Builder(mContext).create();
		
			@Override
			public boolean onLongClick(View v) {

				LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View layout = inflater.inflate(R.layout.viewer_version_alertdialog, null);

				TextView tv_version = (TextView) layout.findViewById(R.id.viewer_version_alertdialog_tv2);
				tv_version.setText(Version.mEngineVersion);

				Button btn_ok = (Button) layout.findViewById(R.id.viewer_version_alertdialog_btn);
				btn_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						alDia.dismiss();
					}
				});
				
				alDia.setView(layout);
				alDia.show();
				
				// Returns false, reporting the long press as not consumed.
				return false;
			}
		});
		
		/// * Book data *
		mMbook = readerViewCont.mBook;
		arySection = mMbook.mSectionList;
		aryTocItem = mMbook.mTocItemList;
		
		///c Handler
		mToolbarHandler = new SDTopbarViewContHandler();
		
		/// * Topbar *
		mImgBookmark = (ImageView) mVwTopBar_viewer.findViewById(R.id.BookmarkImg);
		// Kept invisible until a bookmark animation starts and makes it visible.
		mImgBookmark.setVisibility(View.INVISIBLE);
		
		txtTitle 	= (TextView) mVwTopBar.findViewById(R.id.BookTitleTxt);
		txtTitle.setText(mMbook.mBookTitle);
		
		btnPrv 		= (Button) mVwTopBar.findViewById(R.id.PrvBtn);
		btnPrv.setOnClickListener(this);
		
		// The casts require the white-concept layout to supply ToggleButtons for these four ids.
		if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
			btnSection  = (ToggleButton) mVwTopBar.findViewById(R.id.SectionBtn);
			((ToggleButton)btnSection).setOnCheckedChangeListener(this);
			
			btnShare    = (ToggleButton) mVwTopBar.findViewById(R.id.ShareBtn);
			((ToggleButton)btnShare).setOnCheckedChangeListener(this);
			
			btnBookmark = (ToggleButton) mVwTopBar.findViewById(R.id.BookmarkBtn);
			((ToggleButton)btnBookmark).setOnCheckedChangeListener(this);
			
			btnBookmarkAdd = (ToggleButton) mVwTopBar.findViewById(R.id.BookmarkAddBtn);
			((ToggleButton)btnBookmarkAdd).setOnCheckedChangeListener(this);
		}
		else{
			btnSection 		= (Button) mVwTopBar.findViewById(R.id.SectionBtn);
			btnSection.setOnClickListener(this);
			
			btnShare   			= (Button) mVwTopBar.findViewById(R.id.ShareBtn);
			btnShare.setOnClickListener(this);
			
			btnBookmark 		= (Button) mVwTopBar.findViewById(R.id.BookmarkBtn);
			btnBookmark.setOnClickListener(this);
			
			btnBookmarkAdd 	= (Button) mVwTopBar.findViewById(R.id.BookmarkAddBtn);
			btnBookmarkAdd.setOnClickListener(this);
		}
		
		// Must exist before SetBookMarkData clears and fills it. The adapter is built afterwards,
		// so the null check in SetBookMarkData skips the notify on this first load.
		mAryBookmarkInfo = new ArrayList<BookmarkInfoData>();
		
		SetBookMarkData();
		mBookmarkAdt = new BookmarkAdt(mContext);
		/// * Bookmark List *
		mLstBookmark = (ListView) mVwTopBar_viewer.findViewById(R.id.BookmarkList);
		mLstBookmark.setAdapter(mBookmarkAdt);
		mLstBookmark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// In the white concept the adapter pads the list with blank rows, so a position
				// past the real bookmark count is ignored.
				if (position >= mAryBookmarkInfo.size())
					return;
				// Stored page numbers are one-based and the reader takes a zero-based index, so a
				// bookmark saved as "12" sends 11.
				CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1,
						Integer.valueOf(mAryBookmarkInfo.get(position).mStrPageNo) - 1, 0, "");
			}
		});
		
		/// * Section List *
		mLstSection = (ListView) mVwTopBar_viewer.findViewById(R.id.SectionList);
		mLstSection.setAdapter(new SectionAdt(mContext));
		mLstSection.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Ignores taps on padded blank rows. The bound comes from the TOC or section list,
				// matching the mode the adapter chose.
				if (position >= (mIsToc ? aryTocItem.size() : arySection.size()))
					return;
				// A TOC entry sends its page index with arg 1 and its section folder name. A
				// section entry sends its start page index with arg 0 and an empty string.
				if(mIsToc)
					CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1,
								(aryTocItem.get(position).getPageIndex()), 1, aryTocItem.get(position).getSectionFolderName());
				else
					CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1,
							arySection.get(position).miStartPageIndex, 0, "");
			}
		});
		
		// The share panel is in every concept's top bar: both ShareBtn handlers open it when
		// DivShare is on.
		mShareLayout = (LinearLayout) mVwTopBar_viewer.findViewById(R.id.ShareList);
		btnShareImg = (Button) mShareLayout.findViewById(R.id.ShareList_img);
		// The typeface is loaded from the asset on every call to Typeface.createFromAsset here and
		// in both adapters.
		btnShareImg.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf"));
		btnShareImg.setOnClickListener(this);
		btnShareUrl = (Button) mShareLayout.findViewById(R.id.ShareList_url);
		btnShareUrl.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf"));
		btnShareUrl.setOnClickListener(this);
		
		if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
			// The dim view is assigned only in the white concept. Elsewhere it stays null, which
			// is why the close methods test it.
			mTopbar_dim = mVwTopBar_viewer.findViewById(R.id.topbar_dim);
			mTopbar_dim.setOnClickListener(this);
			
			// The white concept has no back button in the bar.
			btnPrv.setVisibility(View.GONE);
		}
		
		/// * Animations *
		animationDown = AnimationUtils.loadAnimation(context, R.anim.top_down);
		
		/// Bookmark
		animationBookmarkUp = AnimationUtils.loadAnimation(context, R.anim.bookmark_up);
		// The ribbon is visible while sliding up and hidden when the animation ends. The down
		// animation below leaves it visible, so it stays on screen for a bookmarked page.
		animationBookmarkUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mImgBookmark.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
				mImgBookmark.setVisibility(View.VISIBLE);
			}
		});
		
		animationBookmarkDown = AnimationUtils.loadAnimation(context, R.anim.bookmark_down);
		animationBookmarkDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
				mImgBookmark.setVisibility(View.VISIBLE);
			}
		});
		
		animationUp = AnimationUtils.loadAnimation(context, R.anim.top_up);
		// The bar is set GONE only when the slide-up ends, so the animation stays on screen.
		animationUp.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mVwTopBar.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		animationRToL = AnimationUtils.loadAnimation(context, R.anim.right_to_left);
		// The section list is removed only after its slide-out finishes.
		animationRToL.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				mLstSection.setVisibility(View.GONE);
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
		
		// The container is raised above the page views, but the bar itself starts hidden, matching
		// mIsShown being false.
		mVwTopBar_viewer.bringToFront();
		mVwTopBar.setVisibility(View.GONE);
	}
	
	public class SDTopbarViewContHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try {
				// A null obj or an obj of another type throws inside the try; the exception is
				// printed and the message is dropped.
				mEnum_SDTopbarViewCont_Handler mObj = (mEnum_SDTopbarViewCont_Handler) msg.obj;
				
				switch (mObj) {
				case topbarToggleBtnOff:
					setTopbarToggleBtnOff();
					break;
					
				case topbarOnOff:
					setTopbarOnOff();
					break;
				
				case topbarOff:
					setTopbarOff();
					break;
				case topbarOffExceptAni:
					setTopbarOffExceptAni();
					break;
				case checkBookMarked:
					checkBookMarked();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	///c Functions ------------------------------------------------------------------
	public void setTopbarToggleBtnOff()
	{
		// Unchecking fires onCheckedChanged, which hides the dim and the related panel.
		if(mIsShown) {
			((ToggleButton)btnSection).setChecked(false);
			((ToggleButton)btnBookmark).setChecked(false);
		}
	}
	
	/*************************************************************************
	 * function name : setTopbarOnOff
	 * description   : 상단 바를 on/off 처리함
	 * parameters    : 
	 * return        : 없음    
	 *************************************************************************/
	public void setTopbarOnOff()
	{
		// setTopbarOff returns true only when it closed an open bar. When it returns false the bar
		// was closed, so it is opened here, making this a toggle.
		if ( !setTopbarOff() ) ///< 상단바가 이미 열려있으면(mIsShown = true), 상단바를 내림(setTopbarOff - mIsShown = false)
		{
    		// 상단바가 떠있지 않은 경우 - mIsShown = false
    		mVwTopBar_viewer.setVisibility(View.VISIBLE);
    		// Raised again so the bar is above views that may have been reordered since
    		// construction.
    		mVwTopBar_viewer.bringToFront();
		   	mVwTopBar.setVisibility(View.VISIBLE);
		    mVwTopBar.startAnimation(animationDown);
		    mIsShown = true;
		}
	}
	
	/*************************************************************************
	 * function name : setTopbarOff
	 * description   : 상단 바를 off 처리함
	 * parameters    : 
	 * return        : 상단 바를 내렸으면 true
	 *************************************************************************/
	public boolean setTopbarOff()
	{
		// The return value tells callers such as setTopbarOnOff whether anything was closed.
		boolean isShown = false;
		
		if ( mIsShown )
		{
			mVwTopBar.startAnimation(animationUp);
			mIsShown = false;
			isShown = true;
		   	
			// The section list slides out, while the bookmark list and share panel are hidden at
			// once.
			if (mLstSection.isShown())
		        mLstSection.startAnimation(animationRToL);
			
			///c Bookmark
			if(mLstBookmark.isShown())
				mLstBookmark.setVisibility(View.GONE);
			
			// mTopbar_dim is only assigned in the white concept, hence the null test.
			if (mTopbar_dim != null)
				mTopbar_dim.setVisibility(View.GONE);
			
			if (mShareLayout != null)
				mShareLayout.setVisibility(View.GONE);
		}
		
		return isShown;
	}

	// frameLayout에 Toolbar를 올리는 경우 상단-애니메이션 필요 없음.
	public boolean setTopbarOffExceptAni()
	{
		boolean isShown = false;
		
		if ( mIsShown )
		{
			mVwTopBar.setVisibility(View.GONE);
			mIsShown = false;
			isShown = true;
			
			if (mLstSection.isShown())
		        mLstSection.setVisibility(View.GONE);
			
			///c Bookmark
			if(mLstBookmark.isShown())
				mLstBookmark.setVisibility(View.GONE);
			
			if (mTopbar_dim != null)
				mTopbar_dim.setVisibility(View.GONE);
			
			if (mShareLayout != null)
				mShareLayout.setVisibility(View.GONE);
		}
		
		return isShown;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
		// Only the white concept registers this listener, so the ToggleButton casts and the
		// non-null mTopbar_dim hold here.
		switch (btn.getId()) {
		case R.id.SectionBtn:
			CommonUse.printLog("D", "[TopBarPopup] onCheckedChanged SectionBtn");

			// Unchecking the other toggles runs their own branches, which set the dim GONE. The
			// dim is therefore made visible only after those calls; swapping the order would leave
			// it hidden.
			if(isChecked){
				((ToggleButton)btnBookmark).setChecked(false);
				((ToggleButton)btnShare).setChecked(false);
				mTopbar_dim.setVisibility(View.VISIBLE);
				mLstSection.setVisibility(View.VISIBLE);
			}
			else{
				mTopbar_dim.setVisibility(View.GONE);
				mLstSection.setVisibility(View.GONE);
			}
			break;
			
		case R.id.BookmarkBtn : 
			CommonUse.printLog("D", "[TopBarPopup] onCheckedChanged BookmarkBtn");

			if(isChecked){
				// When CommonUse.isBookmarkListCnt is false the toggle is reverted. That re-enters
				// this method with isChecked false and hides the dim and list.
				if(CommonUse.isBookmarkListCnt(mMbook.mBookId)){
					((ToggleButton)btnSection).setChecked(false);
					((ToggleButton)btnShare).setChecked(false);
					mTopbar_dim.setVisibility(View.VISIBLE);
					mLstBookmark.setVisibility(View.VISIBLE);
				}
				else
					((ToggleButton)btnBookmark).setChecked(false);
			}
			else{
				mTopbar_dim.setVisibility(View.GONE);
				mLstBookmark.setVisibility(View.GONE);
			}
			break;
			
		case R.id.ShareBtn : 
			CommonUse.printLog("D", "[TopBarPopup] onCheckedChanged ShareBtn");

			// Without the divided share option, checking the toggle sends the share message and the
			// toggle is reset to unchecked.
			if (!DataWarehouse.mDivShareBtn) {
				///. option 옵션에 따라 공유하기 동작 구분
				/// 공유하기 옵션
				if (isChecked) {
					// Sends "what" 1 to the activity handler, the same message as the image share
					// button in the share panel.
					CommonUse.sendMessage(mActivityHandler, 1, 0, 0, Integer.valueOf(0));
					((ToggleButton)btnShare).setChecked(false);
				}
			} else {
				if(isChecked){
					((ToggleButton)btnSection).setChecked(false);
					((ToggleButton)btnBookmark).setChecked(false);
					mTopbar_dim.setVisibility(View.VISIBLE);
					mShareLayout.setVisibility(View.VISIBLE);
				}
				else{
					mTopbar_dim.setVisibility(View.GONE);
					mShareLayout.setVisibility(View.GONE);
				}
			}
			break;

		case R.id.BookmarkAddBtn:
			// A false flag means the user pressed the toggle, so the page bookmark is written. A
			// true flag means checkBookMarked set it, and only the ribbon animation runs.
			if(!checkBookMarking){
				CommonUse.printLog("D", "[TopBarPopup] onCheckedChanged BookmarkAddBtn");

				String strThumnailsPath  = mReaderViewCont.mCurrentPage.mImagePath;
				String strPageFromBook  = String.valueOf(mReaderViewCont.mCurrentPage.pageNumberFromBook());
				String strSectionTitle  = mReaderViewCont.mCurrentPage.mParentSection.mSectionTitle;
				
				// The page number is the book-wide number as a string, which is how
				// SetBookMarkData later reads page_no back.
				boolean mIsBookmark = CommonUse.setBookmark(mMbook.mBookId, strThumnailsPath,
						strSectionTitle, strPageFromBook);
				
				// Reloads the bookmark list so the panel reflects the write just made.
				SetBookMarkData();
				
				// On this path the animation follows the toggle state, not the value setBookmark
				// returned.
				if(isChecked){
					((ToggleButton)btnSection).setChecked(false);
					((ToggleButton)btnBookmark).setChecked(false);
					((ToggleButton)btnShare).setChecked(false);
					mImgBookmark.startAnimation(animationBookmarkDown);
				}
				else{
					((ToggleButton)btnSection).setChecked(false);
					((ToggleButton)btnBookmark).setChecked(false);
					((ToggleButton)btnShare).setChecked(false);
					mImgBookmark.startAnimation(animationBookmarkUp);
				}
				// Stored as the negation of setBookmark's result, the same rule the onClick path
				// uses, where a true result plays the up animation.
				exPageBookMarked = !mIsBookmark;
			}
			else{
				if(isChecked)
					mImgBookmark.startAnimation(animationBookmarkDown);
				else
					mImgBookmark.startAnimation(animationBookmarkUp);
			}
			
			break;
		}
	}

	
	@Override
	public void onClick(View v) {
		// In every concept PrvBtn, the share list buttons and the dim (white only) arrive here.
		// The four top buttons arrive here only in non-white concepts.
		switch (v.getId()){
			///@ 뒤로 가기
			case R.id.PrvBtn:
				CommonUse.printLog("D", "[SDToolbarViewCont] onClick PrvBtn");
				try{

					// The standard concept pops the fragment back stack. If that throws, or in
					// other concepts, "what" 1 with zero args and an empty string goes to the
					// reader handler.
					if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standard) {
						try{
							/// * Push back-key action
							getFragmentManager().popBackStack();
						}catch (Exception e) {
							e.printStackTrace();
							CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1, 0, 0, "");
						}
					} else {
						CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1, 0, 0, "");
					}

				}catch (Exception e){
					e.printStackTrace();
				}

				break;
				
			case R.id.SectionBtn:
				CommonUse.printLog("D", "[TopBarPopup] onClick SectionBtn");
				
				// Opening one panel first hides the others, keeping at most one panel visible.
				if(mLstBookmark.isShown())
					mLstBookmark.setVisibility(View.GONE);

				if(mShareLayout != null && mShareLayout.isShown())
					mShareLayout.setVisibility(View.GONE);
				
				if(!mLstSection.isShown()){
					// The dim exists only in the white concept, so each dim change is guarded by a
					// concept test.
					if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
						mTopbar_dim.setVisibility(View.VISIBLE);
					
					mLstSection.setVisibility(View.VISIBLE);
				}
				else{
					if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
						mTopbar_dim.setVisibility(View.GONE);
					
					mLstSection.setVisibility(View.GONE);
				}
				
				break;
				
			case R.id.BookmarkBtn:
				CommonUse.printLog("D", "[TopBarPopup] onClick BookmarkBtn");

				// When CommonUse.isBookmarkListCnt returns false the tap does nothing and all
				// panels keep their current state.
				if(CommonUse.isBookmarkListCnt(mMbook.mBookId)){
					if(mLstSection.isShown())
						mLstSection.setVisibility(View.GONE);

					if(mShareLayout != null && mShareLayout.isShown())
						mShareLayout.setVisibility(View.GONE);
					
					if(!mLstBookmark.isShown()){
						if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
							mTopbar_dim.setVisibility(View.VISIBLE);
						
						mLstBookmark.setVisibility(View.VISIBLE);
					}
					else{
						if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
							mTopbar_dim.setVisibility(View.GONE);
						
						mLstBookmark.setVisibility(View.GONE);
					}
					
				}
				break;
				
			case R.id.ShareBtn:
				CommonUse.printLog("D", "[TopBarPopup] onClick ShareBtn");
				
				if(mLstSection.isShown())
					mLstSection.setVisibility(View.GONE);
				if(mLstBookmark.isShown())
					mLstBookmark.setVisibility(View.GONE);
				
				///E option 옵션에 따라 공유하기 동작 구분
				if (DataWarehouse.mDivShareBtn == true) {
					//공유 옵션
					if(!mShareLayout.isShown()){
						if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
							mTopbar_dim.setVisibility(View.VISIBLE);
						mShareLayout.setVisibility(View.VISIBLE);
					}
					else{
						if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
							mTopbar_dim.setVisibility(View.GONE);
						mShareLayout.setVisibility(View.GONE);
					}
				} else {
					//공유하기 옵션
					CommonUse.sendMessage(mActivityHandler, 1, 0, 0, Integer.valueOf(0));
				}
				
				break;

			case R.id.BookmarkAddBtn:
				CommonUse.printLog("D", "[TopBarPopup] onClick BookmarkAddBtn");

				String strThumnailsPath  = mReaderViewCont.mCurrentPage.mImagePath;
				String strPageFromBook  = String.valueOf(mReaderViewCont.mCurrentPage.pageNumberFromBook());
				String strSectionTitle  = mReaderViewCont.mCurrentPage.mParentSection.mSectionTitle;
				
				boolean mIsBookmark = CommonUse.setBookmark(mMbook.mBookId, strThumnailsPath,
						strSectionTitle, strPageFromBook);
				
				SetBookMarkData();
				
				// Bookmarking closes the dim in the white concept.
				if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
					mTopbar_dim.setVisibility(View.GONE);
				
				// A true result plays the up animation, which ends with the ribbon hidden; false
				// plays the down animation, which leaves it shown.
				if(mIsBookmark){
					mImgBookmark.startAnimation(animationBookmarkUp);
				}
				else{
					mImgBookmark.startAnimation(animationBookmarkDown);
				}
				exPageBookMarked = !mIsBookmark;
				
				break;

			case R.id.topbar_dim:
				// The dim is only tappable while the bar is open, so setTopbarOnOff closes it
				// here. The toggles are then unchecked and the thumbnail strip is told to toggle
				// as well.
				setTopbarOnOff();
				if (CommonUse.isWhiteLayout()) {
					((ToggleButton)btnSection).setChecked(false);
					((ToggleButton)btnBookmark).setChecked(false);
					((ToggleButton)btnShare).setChecked(false);
				}

				// 썸네일 on/off
				CommonUse.sendMessage(SDThumbnailsViewCont.mThumbnailHandler, TOPBAR_ONOFF, 0, 0,
						SDThumbnailsViewCont.mEnum_SDThumbnailsViewCont_Handler.tumnailOnOff);
				break;

			case R.id.ShareList_img:
				// The two share choices differ only in the "what" code sent to the activity
				// handler: 1 for image and 2 for URL.
				CommonUse.sendMessage(mActivityHandler, 1, 0, 0, Integer.valueOf(0));
				break;

			case R.id.ShareList_url:
				CommonUse.sendMessage(mActivityHandler, 2, 0, 0, Integer.valueOf(0));
				break;
		}
	}
	
	
	/**
	 * Compares the current page's bookmark state with exPageBookMarked and reacts only on change.
	 * For example, turning from an unmarked page to a marked one shows the ribbon, while two
	 * marked pages in a row do nothing.
	 */
	private void checkBookMarked() {
		String strPageFromBook  = String.valueOf(mReaderViewCont.mCurrentPage.pageNumberFromBook());
		boolean mIsBookmark = CommonUse.checkBookmark(mMbook.mBookId, strPageFromBook);
		// Set before any setChecked call so onCheckedChanged takes its animation-only branch
		// instead of writing a bookmark.
		checkBookMarking = true;
		if(mIsBookmark){
			if(!exPageBookMarked){
				if(CommonUse.isWhiteLayout())
					((ToggleButton)btnBookmarkAdd).setChecked(true);
				else
					mImgBookmark.startAnimation(animationBookmarkDown);
			}
		}
		else{
			if(exPageBookMarked){
				if(CommonUse.isWhiteLayout())
					((ToggleButton)btnBookmarkAdd).setChecked(false);
				else
					mImgBookmark.startAnimation(animationBookmarkUp);
			}
		}
		checkBookMarking = false;		
		// Updated on every call, whether or not an animation ran.
		exPageBookMarked = mIsBookmark;
	}

	/**
	 * Rebuilds mAryBookmarkInfo from tb_bookmark for this book, ordered by page_no. On any
	 * exception the list is left partly filled or empty, and the error is printed.
	 */
	private void SetBookMarkData(){
		
		if(!mAryBookmarkInfo.isEmpty()){
			mAryBookmarkInfo.clear();
		}
		
		Cursor cursor = null;
		
		try{
			/// Where clause
			StringBuffer strWhere = new StringBuffer();
			
			// Builds the filter book_id='<id>' by joining the book id directly into the text.
			strWhere.append("book_id").append("='")
			.append(mMbook.mBookId).append("'");
			/// Order by page number
			String strOrderby = "page_no";
			
			/// Bookmark list 구성
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_bookmark", TableInfo.TableBookmark.COLS, strWhere.toString(), strOrderby);

			// The current row is read before moveToNext, so the loop relies on dataSelect
			// returning a cursor already on its first row.
			if (cursor.getCount() > 0) {
				do {
					BookmarkInfoData bookmarkInfo = new BookmarkInfoData();
					bookmarkInfo.mStrThumbnailPath = CommonUse.getCursorString(cursor, "thumbnail_path");
					bookmarkInfo.mStrSectionTitle = CommonUse.getCursorString(cursor, "section_title");
					bookmarkInfo.mStrPageNo = CommonUse.getCursorString(cursor, "page_no");
					mAryBookmarkInfo.add(bookmarkInfo);
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			CommonUse.print(e);
		} finally {
			if(cursor != null)
				cursor.close();
			
			 DataWarehouse.dbMng.connectMng(false);
		}
		
		// Null during the constructor's first load; later calls refresh the bookmark list view.
		if (mBookmarkAdt != null) {
			mBookmarkAdt.notifyDataSetChanged();
		}
		
	}
    
    /**
     * Feeds the section list from the TOC items when any exist, otherwise from the sections. In
     * the white concept it pads the list to a minimum row count.
     */
    private class SectionAdt extends BaseAdapter {
    	private LayoutInflater mInflater;
    	private int 	mnCnt;
    	private int 	mnItem;
    	
    	private ArrayList<SDTocItem>mAryTocItem_temp;
    	private ArrayList<SDSection>mArySectionData_ver2_temp;
    	private int mnSectionCount;// 테이블의 해당 책 Section 리스트 개수
        /**
         * Minimum row count, recomputed from orientation and device type in each white-concept
         * getCount call.
         */
        private int MIN = 0; //테이블의 해당 책 Section 리스트 레이아웃에 무조건 표시 해야하는 개수
        
        public SectionAdt(Context context) {
			
			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
				mnItem = R.layout.section_item_white;
			else if (DataWarehouse.mIsTablet)
				mnItem = R.layout.section_item_tablet;
			else
				mnItem = R.layout.section_item_phone;
        	
        	
			mInflater = LayoutInflater.from(context);
			
			// mIsToc is fixed here, before the section click listener is registered, so both
			// always agree on the list mode.
			int mTocItemSize = aryTocItem.size();
			if(mTocItemSize > 0){
				mIsToc = true;
				mnCnt = mTocItemSize;
			}
			else{
				mIsToc = false;
				mnCnt = arySection.size();
			}
			
			CommonUse.printLog("D", "[SectionAdt] SectionAdt [mIsTablet=" + DataWarehouse.mIsTablet + "], [mnCnt=" + mnCnt + "]");
        }
        public int getCount() {
        	
			// In the white concept the list is copied and padded with nulls up to MIN on each
			// call. For example, a phone in portrait with 2 sections gets 4 nulls for a count of
			// 6. For any other orientation value MIN keeps its previous value.
			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){

				switch (CommonUse.getCurrentOrientation(mReaderViewCont.mActivity)) {
					case Configuration.ORIENTATION_PORTRAIT: //세로
						
						if(DataWarehouse.mIsTablet)
							MIN = 9;
						else
							MIN = 6;
						
						break;
					case Configuration.ORIENTATION_LANDSCAPE :// 가로
						
						if(DataWarehouse.mIsTablet)
							MIN = 6;
						else
							MIN = 4;
						
						break;
				}

				// A book with 12 TOC items on a tablet in portrait gets no padding, so the count
				// stays 12.
				if(mIsToc){
					if (mAryTocItem_temp != null)
						mAryTocItem_temp.clear();
					else
						mAryTocItem_temp = new ArrayList<SDTocItem>();
					
					mAryTocItem_temp.addAll(aryTocItem);
					mnSectionCount = mAryTocItem_temp.size();
					if( mnSectionCount < MIN ) {
						for( int i = 0; i < (MIN - mnSectionCount); i++ ) {
							mAryTocItem_temp.add(null);
						}
					}
					mnCnt = mAryTocItem_temp.size();
					
				}
				else{
					if (mArySectionData_ver2_temp != null)
						mArySectionData_ver2_temp.clear();
					else
						mArySectionData_ver2_temp = new ArrayList<SDSection>();
					
					mArySectionData_ver2_temp.addAll(arySection);
					mnSectionCount = mArySectionData_ver2_temp.size();
					if( mnSectionCount < MIN ) {
						for( int i = 0; i < (MIN - mnSectionCount); i++ ) {
							mArySectionData_ver2_temp.add(null);
						}
					}
					mnCnt = mArySectionData_ver2_temp.size();
				}		
			}
        	
        	// Outside the white concept this returns the count fixed in the constructor.
        	return mnCnt;
        }
        /**
         * Returns the position itself, not the item; callers index the lists directly.
         */
        public Object getItem(int position) {
        	return position;
        }
        public long getItemId(int position) {
        	return position;
        }
        public View getView(int position, View convertView, ViewGroup parent) {
    		SectionViewHolder holder;

    		if ( convertView == null )
    		{
    			holder = new SectionViewHolder();
    			
    			convertView = mInflater.inflate(mnItem, null);
    			
    			holder.mLaySectionItem    = (LinearLayout) convertView.findViewById(R.id.SectionItemLay);
    			holder.mImgSection 		  = (ImageView)	 convertView.findViewById(R.id.SectionThumbImg);
    			holder.mTxtTitle	      = (TextView)  convertView.findViewById(R.id.SectionTitleTxt);
    			holder.mTxtTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf"));
    			holder.mTxtDescr	      = (TextView) convertView.findViewById(R.id.SectionDescrTxt);
    							
    			convertView.setTag(holder);
    		} else {
			holder = (SectionViewHolder) convertView.getTag();
    		}
    			    		
    		// Outside the white concept rows alternate backgrounds, the first cell style for even
    		// positions and the second for odd.
    		if(DataWarehouse.mSCFItemConcept != Consts.enmSCFLayoutItemConcept.item_concept_white){
    			if (position%2 == 0)
	    				holder.mLaySectionItem.setBackgroundResource(R.drawable.viewer_category_cell_first);
	    		else
	    				holder.mLaySectionItem.setBackgroundResource(R.drawable.viewer_category_cell_second);
    		}
		
    		try{
    			if(mIsToc){
    				
    				if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
    					// Recycled views may hold old content, so padded rows clear the text and
    					// image before returning.
    					if(mAryTocItem_temp.get(position) == null){
    						holder.mTxtTitle.setText("");
        					holder.mTxtDescr.setText("");
        					holder.mImgSection.setImageDrawable(null);
        					return convertView;
    					}else{
    						String mStrThumb = String.format("%04d", mAryTocItem_temp.get(position).getPageIndex()+1);
    					}
    				}
    				
    				// Shows a toast when a TOC item has no thumbnail path; the download below
    				// still runs.
    				if (aryTocItem.get(position).getThumbnailePath() == null) {
    					SDCommonUse.getInstance().ToastTeterMsg(mContext, R.string.debug_msg_check_section_folder_name);
    				}

    	    		// The zero-based page index plus one, padded to four digits. Index 6 becomes
    	    		// "0007", which loads "<thumbnail path>page0007.jpg".
    	    		String mStrThumb = String.format("%04d", aryTocItem.get(position).getPageIndex()+1);
    	    		DataWarehouse.mImageDownloader.download(aryTocItem.get(position).getThumbnailePath()
                    		+ "page"+ mStrThumb +".jpg", holder.mImgSection, true);
    	    		
    	    		holder.mTxtTitle.setText(aryTocItem.get(position).getTitle());
    	    		holder.mTxtDescr.setText(aryTocItem.get(position).getDescription());
    			}
    			else{
    				// Padded null rows are blanked; real rows read from arySection at the same
    				// position.
    				if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white
    						&& mArySectionData_ver2_temp.get(position) == null){
    					holder.mTxtTitle.setText("");
    					holder.mTxtDescr.setText("");
    					holder.mImgSection.setImageDrawable(null);
    				}
    				else{
    					// The section thumbnail path is the folder path, a slash and the thumbnail
    					// name.
    					DataWarehouse.mImageDownloader.download(arySection.get(position).mFolderPath + "/"
                    		+ arySection.get(position).mSectionThumbnail, holder.mImgSection, true);	
    					
    					holder.mTxtTitle.setText(arySection.get(position).mSectionTitle);
    					holder.mTxtDescr.setText(arySection.get(position).mSectionDesc);
    				} 					
    			}
    		}
    		catch(Exception e){
    			// Any failure while binding is printed, and the row is returned with whatever it
    			// already showed.
    			e.printStackTrace();
    		}	
			
    		return convertView;
        }
        
        private class SectionViewHolder {
    		LinearLayout mLaySectionItem;
    		ImageView mImgSection;
    		TextView mTxtTitle;
    		TextView mTxtDescr;
    	}
    }
    
    
    /**
     * Holds one tb_bookmark row as strings. mStrPageNo is parsed to an int only when a bookmark is
     * tapped.
     */
    private class BookmarkInfoData
    {
    	private String mStrThumbnailPath;
    	private String mStrSectionTitle;
    	private String mStrPageNo;
    }
    
    /**
     * Lists mAryBookmarkInfo. In the white concept it pads with null rows to a minimum count in
     * the same way as SectionAdt.
     */
    private class BookmarkAdt extends BaseAdapter {
    	private LayoutInflater mInflater;
    	private int 	mnCnt;
    	private int 	mnItem;
    	
    	private ArrayList<BookmarkInfoData>mAryBookmarkInfo_temp;
    	private int mnBookmarkCount;// 해당 책 Bookmark 리스트 개수
        private int MIN = 0; //해당 책 Bookmark 리스트 레이아웃에 무조건 표시 해야하는 개수
        
        public BookmarkAdt(Context context) {
			CommonUse.printLog("D", "[BookmarkAdt] BookmarkAdt [mIsTablet=" + DataWarehouse.mIsTablet + "]");

			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
				mnItem = R.layout.bookmark_item_white;
			else if (DataWarehouse.mIsTablet)
				mnItem = R.layout.bookmark_item_tablet;
			else
				mnItem = R.layout.bookmark_item_phone;

			mInflater = LayoutInflater.from(context);
        }
        @Override
		public int getCount() {
        	// Reset on every call so the count follows the current contents of mAryBookmarkInfo.
        	mnCnt = 0;
			
			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
			
				switch (CommonUse.getCurrentOrientation(mReaderViewCont.mActivity)) {
				case Configuration.ORIENTATION_PORTRAIT: //세로
					
					if(DataWarehouse.mIsTablet)
						MIN = 9;
					else
						MIN = 6;
					
					break;
				case Configuration.ORIENTATION_LANDSCAPE :// 가로
					if(DataWarehouse.mIsTablet)
						MIN = 6;
					else
						MIN = 4;
					
					break;
				}
					
				if (mAryBookmarkInfo_temp != null)
					mAryBookmarkInfo_temp.clear();
				else
					mAryBookmarkInfo_temp = new ArrayList<BookmarkInfoData>();
				
				// The padded copy is rebuilt from the outer list on each call, so new bookmarks
				// appear after notifyDataSetChanged.
				mAryBookmarkInfo_temp.addAll(mAryBookmarkInfo);
				mnBookmarkCount = mAryBookmarkInfo_temp.size();
				
				if( mnBookmarkCount < MIN ) {
					for( int i = 0; i < (MIN - mnBookmarkCount); i++ ) {
						mAryBookmarkInfo_temp.add(null);
					}
				}
				mnCnt = mAryBookmarkInfo_temp.size();
			}
			else{
				// Outside the white concept the count is simply the outer list size.
				mnCnt = mAryBookmarkInfo.size();
			}
        	return mnCnt; 
        }
        @Override
		public Object getItem(int position) {
			return position;
        }
        @Override
		public long getItemId(int position) {
        	return position;
        }
        @Override
		public View getView(int position, View convertView, ViewGroup parent) {
    		BookmarkViewHolder holder;

    		if ( convertView == null )
    		{	holder = new BookmarkViewHolder();
    			
    			convertView = mInflater.inflate(mnItem, null);
    			holder.mLayBookmarkItem    = (LinearLayout) convertView.findViewById(R.id.BookmarkItemLay);
    			holder.mImgBookmark 	   = (ImageView)	convertView.findViewById(R.id.BookmarkThumbImg);
    			holder.mTxtSectionTitle    = (TextView)  	convertView.findViewById(R.id.BookmarkSectionTitleTxt);
    			holder.mTxtSectionTitle.setTypeface(Typeface.createFromAsset(mContext.getAssets(), "NotoSans-Regular.otf"));
    			holder.mTxtPageNo	       = (TextView) convertView.findViewById(R.id.BookmarkPageNoTxt);
    							
    			convertView.setTag(holder);
    		} else {
				holder = (BookmarkViewHolder)convertView.getTag();
    		}
    			    		
    		if(DataWarehouse.mSCFItemConcept != Consts.enmSCFLayoutItemConcept.item_concept_white){
    			if (position%2 == 0)
	    				holder.mLayBookmarkItem.setBackgroundResource(R.drawable.viewer_category_cell_first);
	    		else
	    				holder.mLayBookmarkItem.setBackgroundResource(R.drawable.viewer_category_cell_second);
    		}
			
			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
				// Padded rows hide their views with INVISIBLE, which keeps the row height. Real
				// rows must set them VISIBLE again because a recycled view may have been hidden.
				if(mAryBookmarkInfo_temp.get(position) == null){
					holder.mImgBookmark.setVisibility(View.INVISIBLE);
					holder.mTxtPageNo.setVisibility(View.INVISIBLE);
					holder.mTxtSectionTitle.setVisibility(View.INVISIBLE);
					return convertView;
				}
				else{
					holder.mImgBookmark.setVisibility(View.VISIBLE);
					holder.mTxtPageNo.setVisibility(View.VISIBLE);
					holder.mTxtSectionTitle.setVisibility(View.VISIBLE);
				}
			}
	    	// Real rows read the outer list; padded rows returned above, so every position
	    	// reaching here is below its size.
	    	DataWarehouse.mImageDownloader.download(mAryBookmarkInfo.get(position).mStrThumbnailPath,
	    			holder.mImgBookmark, true);
	    	
	    	holder.mTxtSectionTitle.setText(mAryBookmarkInfo.get(position).mStrSectionTitle);
	    	// Shows a dash, the page number, a space and the page-word string, for example "- 12 "
	    	// followed by that string.
	    	holder.mTxtPageNo.setText("- " + mAryBookmarkInfo.get(position).mStrPageNo + 
      				" " + CommonUse.getString(R.string.str_page));
			
    		return convertView;
        }
        
        private class BookmarkViewHolder {
    		LinearLayout mLayBookmarkItem;
    		ImageView mImgBookmark;
    		TextView mTxtSectionTitle;
    		TextView mTxtPageNo;
    	}
    }
}
