/*
 * Shows the top bar overlay that the page viewer opens over a book, and reports the reader's
 * choice back through the activity result. The launch intent decides the opening mode: a section
 * list, a bookmark list, or an add-bookmark animation. Button clicks change that mode and rerun
 * clkBtn. The two list adapters read the activity's shared lists, and in the white concept they
 * pad those lists with null rows. Every exit path calls setResult with the launching intent and
 * then finish, so the caller gets back all of its own extras plus any added toc_section_nm and
 * page_no.
 */
package kr.co.quaderen.activity;

import static kr.co.quaderen.common.Consts.enmSCFLayoutItemConcept.item_concept_white;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import kr.co.quaderen.assist.QuaderenActivity;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.data.MBookSectionInfoData;
import kr.co.quaderen.data.SectionInfoData;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.seoulselection.R;

public class TopBarPopup extends QuaderenActivity implements OnClickListener {
	// 페이지, 섹션, 북마크 터치 구분
	private static final int SECTION_LIST_CLK = 0;
	/**
	 * Values of mnClk: 0 toggles the section or table-of-contents list, 1 plays the bookmark-added
	 * animation and then closes, 2 toggles the bookmark list.
	 */
	private static final int BOOKMARK_CLK = 1;
	private static final int BOOKMARK_LIST_CLK = 2;
	/**
	 * Set once the matching list has its adapter, so later toggles reuse that adapter instead of
	 * building a new one.
	 */
	private boolean mIsSectionList;
	private boolean mIsBookmarkList;
	private String mStrBookId;
	private String mStrBookTitle;
	private String mStrPublisher;
	private String mStrAuthor;
	private String mStrViewerVer;
	private String mStrSectionTitle;
	private String mStrBookmarkThumbPath;
	private String mStrPageNo;
	private boolean mIsBookmark;
	/**
	 * Set by the SectionAdt constructor; the item click listener reads it to decide whether
	 * positions index the TOC lists or the section lists.
	 */
	private boolean mIsToc;
	/**
	 * Current mode; onClick rewrites it before each clkBtn call, and the item click listener reads
	 * it to tell section clicks from bookmark clicks.
	 */
	private int mnClk;
	private String mStrDirectory;
	/**
	 * Folder names indexed in step with the section data lists; getTocPageToRealPageNumber and
	 * SectionAdt.getView rely on that shared index.
	 */
	private ArrayList<String> mArySectionFolder;
	private ArrayList<String> mAryShowInTOC;
	/**
	 * The four TOC lists are parallel: one position picks the title, folder, page index and
	 * description of the same entry.
	 */
	private ArrayList<String> mAryTocTitle = null; // 제목 (목차)
	private ArrayList<String> mAryTocSectionNm = null; // 섹션폴더 (목차)
	private ArrayList<String> mAryTocPageIndex = null; // 섹션 내 페이지 인덱스 (목차)
	private ArrayList<String> mAryTocDescription = null; // 설명 (목차)
	private ArrayList<SectionInfoData> mArySectionData; // 목차 (버전1)
	private ArrayList<MBookSectionInfoData> mArySectionDataV2; // (버전2)

	private ArrayList<BookmarkInfoData> mAryBookmarkInfo; // 북마크
	
	private View mVwTopBar;
	private ImageView mImgBookmark;
	private ListView mLstSection;
	private ListView mLstBookmark;
	
	private int mSectionStartPage;
	/**
	 * Only the comparison against 2 matters: at 2 or above the V2 section list and summed page
	 * counts are used, below it the V1 list with its own start pages.
	 */
	Double mDoubleViewerVer = 1.0;
	
	/**
	 * Looked up only in the white concept; every use is guarded by the same concept check.
	 */
	private View mTopbar_dim;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int nLayout  = -1;
		CommonUse.printLog("D","[TopBarPopup] onCreate [mIsTablet=" + DataWarehouse.mIsTablet +"]");

		// The white concept wins over the tablet flag, so a white-concept tablet still gets the
		// white layout.
		if(DataWarehouse.mSCFItemConcept == item_concept_white){
			nLayout = R.layout.topbar_view_white_ex; 
		}else if (DataWarehouse.mIsTablet) {
			nLayout = R.layout.topbar_view_tablet;
		} else {
			nLayout = R.layout.topbar_view_phone;
		}
		setContentView(nLayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 상태바
																			// 가리기
		
		Intent intent = getIntent();
		// Defaults to 0, so an intent without clk_no opens the section list.
		mnClk = intent.getIntExtra("clk_no", 0);
		mStrBookId = intent.getStringExtra("book_id");
		mStrBookTitle = intent.getStringExtra("book_title");
		mStrPublisher = intent.getStringExtra("book_publisher");
		mStrAuthor = intent.getStringExtra("book_author");
		mStrViewerVer = intent.getStringExtra("book_viewer_ver");
		// Keeps the text before the last dot, e.g. "2.0.1" becomes "2.0" and then 2.0. The extra
		// must contain a dot, because with none lastIndexOf returns -1 and substring throws.
		mDoubleViewerVer = Double.valueOf(mStrViewerVer.substring(0,mStrViewerVer.lastIndexOf(".")));
		
		mIsBookmark = intent.getBooleanExtra("bookmark", false);
		mStrBookmarkThumbPath = intent.getStringExtra("bookmark_thumb_path");
		mStrSectionTitle = intent.getStringExtra("section_title");
		mStrPageNo = intent.getStringExtra("page_no");

		mStrDirectory = CommonUse.getBookFolderPath(mStrBookId);

		mArySectionFolder = intent.getStringArrayListExtra("section_folder");
		mAryShowInTOC = intent.getStringArrayListExtra("section_show");
		// Both branches read the same "section_info" key, and the version decides which parcelable
		// element type is expected.
		if (mDoubleViewerVer >= 2) {
			mArySectionDataV2 = intent.getParcelableArrayListExtra("section_info");
			mSectionStartPage = intent.getIntExtra("section_start_page", 0);
		} else {
			mArySectionData = intent.getParcelableArrayListExtra("section_info");
		}
		
		mAryTocTitle = intent.getStringArrayListExtra("toc_title");
		mAryTocSectionNm = intent.getStringArrayListExtra("toc_section_name");
		mAryTocPageIndex = intent.getStringArrayListExtra("toc_page_index");
		mAryTocDescription = intent.getStringArrayListExtra("toc_description");
		
		// Starts empty; BookmarkAdt fills it from the database the first time the bookmark list is
		// opened.
		mAryBookmarkInfo = new ArrayList<BookmarkInfoData>();

		mVwTopBar = findViewById(R.id.IncludeTopBar);
		mVwTopBar.setVisibility(View.VISIBLE);
		TextView txtTitle = (TextView) mVwTopBar.findViewById(R.id.BookTitleTxt);
		Button btnPrv = (Button) mVwTopBar.findViewById(R.id.PrvBtn);
		Button btnSection = (Button) mVwTopBar.findViewById(R.id.SectionBtn);
		Button btnBookmarkAdd = (Button) mVwTopBar.findViewById(R.id.BookmarkAddBtn);
		Button btnBookmark = (Button) mVwTopBar.findViewById(R.id.BookmarkBtn);
		Button btnInfo = (Button) mVwTopBar.findViewById(R.id.InfoBtn);
		Button btnShare = (Button) mVwTopBar.findViewById(R.id.ShareBtn);
		
		// The title is shown only when CommonUse.isTablet reports a tablet, which is a separate
		// check from the DataWarehouse.mIsTablet flag used for layouts.
		if(CommonUse.isTablet(this))
			txtTitle.setText(mStrBookTitle);
		else{
			txtTitle.setText("");
		}
		btnPrv.setOnClickListener(this);
		btnSection.setOnClickListener(this);
		btnBookmarkAdd.setOnClickListener(this);
		btnBookmark.setOnClickListener(this);
		btnInfo.setOnClickListener(this);

		// Both lists start with no adapter and the flags start false, so clkBtn builds an adapter
		// only when its list is first shown.
		mImgBookmark = (ImageView) findViewById(R.id.BookmarkImg);
		mLstSection = (ListView) findViewById(R.id.SectionList);
		mLstSection.setDividerHeight(0);
		mLstBookmark = (ListView) findViewById(R.id.BookmarkList);
		mLstBookmark.setDividerHeight(0);
		mIsSectionList = false;
		mIsBookmarkList = false;
		
		if(DataWarehouse.mSCFItemConcept == item_concept_white){
			mTopbar_dim = findViewById(R.id.topbar_dim);
		}
		// Applies the launch mode right away, so a popup opened with clk_no 1 plays the bookmark
		// animation without a click.
		clkBtn();
	}
	
	@Override
	public void onPause(){
		super.onPause();
		// Clearing the thumbnail cache on pause frees downloaded list images; any exception is
		// only logged, so the pause still completes.
		try{
			if(DataWarehouse.mImageDownloader != null){
				DataWarehouse.mImageDownloader.clearCache();
			}
		} catch (Exception e){
			CommonUse.print(e);
		}
	}

	/**
	 * Chooses what the popup shows from mnClk. The section and bookmark lists exclude each other:
	 * opening one hides the other.
	 */
	private void clkBtn() {
		Animation aniBookmark = null;
		switch (mnClk) {
		case SECTION_LIST_CLK:
			// A second tap on the same button hides a list that is already shown, because the
			// visibility is flipped rather than set.
			if (mLstBookmark.isShown()) {
				mLstBookmark.setVisibility(View.GONE);
			}
			if (!mLstSection.isShown()) {
				if(DataWarehouse.mSCFItemConcept == item_concept_white){
					mTopbar_dim.setVisibility(View.VISIBLE);
				}
				mLstSection.setVisibility(View.VISIBLE);
			} else {
				mLstSection.setVisibility(View.GONE);
			}
			// The adapter and listener are attached once; every later call only toggles
			// visibility.
			if (!mIsSectionList) {
				// 리스너 할당
				mLstSection.setAdapter(new SectionAdt(TopBarPopup.this));
				mLstSection.setOnItemClickListener(mClkListener);
			}
			mIsSectionList = true;
			break;
		case BOOKMARK_CLK:
			if (mLstSection.isShown()) {
				mLstSection.setVisibility(View.GONE);
			}
			// In bookmark mode both lists are hidden, and only the bookmark image is shown for the
			// animation.
			if (mLstBookmark.isShown()) {
				mLstBookmark.setVisibility(View.GONE);
			}
			mImgBookmark.setVisibility(View.VISIBLE);
			
			if(DataWarehouse.mSCFItemConcept == item_concept_white){
				mTopbar_dim.setVisibility(View.GONE);
			}

			// mIsBookmark holds the value CommonUse.setBookmark returned in onClick, or the launch
			// extra. False plays bookmark_down and true plays bookmark_up.
			if (!mIsBookmark) {
				// 애니메이션 부여
				aniBookmark = AnimationUtils.loadAnimation(TopBarPopup.this, R.anim.bookmark_down);
			} else {
				aniBookmark = AnimationUtils.loadAnimation(TopBarPopup.this, R.anim.bookmark_up);
			}
			aniBookmark.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The popup closes itself only when the animation ends, returning 200 with a
					// fade so the viewer can tell a plain dismiss from a page jump.
					Intent intent	 = getIntent();
					setResult(200, intent);
					finish();
					overridePendingTransition(R.anim.hold, R.anim.fade_out);
				}
			});
			mImgBookmark.setAnimation(aniBookmark);
			break;
		case BOOKMARK_LIST_CLK:
			if (mLstSection.isShown()) {
				mLstSection.setVisibility(View.GONE);
			}
			if (!mLstBookmark.isShown()) {
				
				if(DataWarehouse.mSCFItemConcept == item_concept_white){
					mTopbar_dim.setVisibility(View.VISIBLE);
				}
				mLstBookmark.setVisibility(View.VISIBLE);
			} else {
				mLstBookmark.setVisibility(View.GONE);
			}
			// The bookmark adapter queries the database only in its constructor, so the list keeps
			// the rows read when it was first opened.
			if (!mIsBookmarkList) {
				// 리스너 할당
				mLstBookmark.setAdapter(new BookmarkAdt(TopBarPopup.this));
				mLstBookmark.setOnItemClickListener(mClkListener);
			}
			mIsBookmarkList = true;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		CommonUse.printLog("D","[TopBarPopup] onClick");
		// While in bookmark mode every button is ignored, so nothing can interrupt the animation
		// that is about to close the popup.
		if (mnClk == BOOKMARK_CLK) {
			return;
		}
		switch (v.getId()) {
		case R.id.PrvBtn:
			CommonUse.printLog("D","[TopBarPopup] onClick PrvBtn");
			Intent intent = getIntent();
			// Result code 0 with no custom transition, unlike the 200 dismissals that fade out.
			setResult(0, intent);
			finish();
			break;
		case R.id.SectionBtn:
			CommonUse.printLog("D","[TopBarPopup] onClick SectionBtn");
			mnClk = SECTION_LIST_CLK;
			clkBtn();
			break;
		case R.id.BookmarkBtn:
			CommonUse.printLog("D","[TopBarPopup] onClick BookmarkBtn");
			// The bookmark list opens only if CommonUse reports bookmarks for this book; otherwise
			// the tap does nothing.
			boolean isBookmarkListCnt = CommonUse.isBookmarkListCnt(mStrBookId);
			if (isBookmarkListCnt) {
				mnClk = BOOKMARK_LIST_CLK;
				clkBtn();
			}
			break;
		case R.id.BookmarkAddBtn:
			CommonUse.printLog("D","[TopBarPopup] onClick BookmarkAddBtn");
			mnClk = BOOKMARK_CLK;
			// Saves the bookmark for the current page first and then plays the animation, which
			// depends on the returned boolean.
			mIsBookmark = CommonUse.setBookmark(mStrBookId, mStrBookmarkThumbPath, mStrSectionTitle, mStrPageNo);
			clkBtn();
			break;
		case R.id.InfoBtn:
			CommonUse.printLog("D","[TopBarPopup] onClick InfoBtn");
			// Opens the info popup on top of this one with the book's metadata; this popup stays
			// open behind it.
			Intent intentInfo = new Intent(this, InfoPopup.class);
			intentInfo.putExtra("book_id", mStrBookId);
			intentInfo.putExtra("book_title", mStrBookTitle);
			intentInfo.putExtra("book_publisher", mStrPublisher);
			intentInfo.putExtra("book_author", mStrAuthor);
			intentInfo.putExtra("book_viewer_ver", mStrViewerVer);
			startActivity(intentInfo);
			break;
		}
	}

	/**
	 * Back is always consumed here; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			// With a list open, back closes the popup with 200 and a fade, the same as tapping
			// outside. With no list open it returns 0, like the previous button.
			if (mLstSection.isShown() || mLstBookmark.isShown()) {
				// 리스트에서 뒤로가기 버튼 클릭 시 페이지 뷰어 화면으로 나감
				setResult(200, intent);
				finish();
				overridePendingTransition(R.anim.hold, R.anim.fade_out);
			} else {
				setResult(0, intent);
				finish();
			}
		} else {
			ret = super.onKeyUp(keyCode, event);
		}
		return ret;
	}
	
	/**
	 * Turns a tap on a list row into a page jump. It adds toc_section_nm and page_no to the
	 * launching intent, returns RESULT_OK and closes.
	 */
	private OnItemClickListener mClkListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
			Intent intent = getIntent();
			if (mnClk == SECTION_LIST_CLK) {
				// Counts only real entries, so taps on the null padding rows that the white
				// concept adds past this count are ignored.
				int nRealCnt = mIsToc ? mAryTocSectionNm.size() : (mDoubleViewerVer >= 2 ? mArySectionDataV2.size() : mArySectionData.size());
				if (position >= nRealCnt) { // 빈 칸
					return;
				}
				if (mIsToc == true) { // 목차			
					// The TOC branch always sends the folder name. The page number is computed
					// only for viewer version 2 or above, and for version 1 no page_no extra is
					// added here.
					intent.putExtra("toc_section_nm", mAryTocSectionNm.get(position));
					if (mDoubleViewerVer >= 2) { 
						// The stored page index is text and is parsed here; a non-numeric entry
						// makes parseInt throw.
						intent.putExtra("page_no", getTocPageToRealPageNumber(mAryTocSectionNm.get(position), Integer.parseInt(mAryTocPageIndex.get(position))));
					} 
				} else { // 섹션
					intent.putExtra("toc_section_nm", "");
					if (mDoubleViewerVer >= 2) { 
						// The start page is the sum of the page counts of all earlier sections,
						// e.g. counts 3 and 5 give 8 for the third section and 0 for the first.
						int StartPage = 0;
						for (int i = 0; i < position; i++) {
							StartPage += mArySectionDataV2.get(i).getNumberOfPagesInt();
						}
						intent.putExtra("page_no", StartPage);
					} else {
						// Version 1 section data carries its own start page, so no summing is
						// needed.
						intent.putExtra("page_no", mArySectionData.get(position).getSectionStartPageNumber());
					}
				}
			} else { // 북마크
				if (position >= mAryBookmarkInfo.size()) { // 빈 칸
					return;
				}
				intent.putExtra("toc_section_nm", "");
				// Stored bookmark page numbers are text and are lowered by one before they are
				// returned, e.g. "7" becomes 6.
				intent.putExtra("page_no", Integer.parseInt(mAryBookmarkInfo.get(position).mStrPageNo) - 1);
			}
			// The fade matches the other closing paths that lead back to the viewer.
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
			
		}
	};
	
	/* 목차섹션폴더, 목차페이지 넘버를 가져와서 실제페이지 넘버를 계산.
	 * TopBarPopup.mClkListener.onItemClick() 에서 사용.*/
	private int getTocPageToRealPageNumber(String strTocSectionNm, int nPageIndex) {
		// Walks the folders in order, adding page counts until the TOC folder is found, then adds
		// the index inside it. For example, with folders a.section (10 pages) and b.section,
		// folder "b" and index 3 give 13. An exception such as a shorter V2 list is logged, and
		// the partial sum is returned.
		int nMaxSection = mArySectionFolder.size();		
		int nPageNo = 0;
		try { 
			// The loop runs as many times as there are section folders. It reads mArySectionFolder and
			// mArySectionDataV2 by the same index. If no folder matches, the result is only the
			// summed page counts, without nPageIndex.
			for (int x = 0; x < nMaxSection; x++) {
				// TOC entries store folder names without the ".section" suffix, so the suffix is
				// added before comparing.
				if (mArySectionFolder.get(x).equals(strTocSectionNm + ".section")) {
					nPageNo += nPageIndex;
					break;
				} else {
					nPageNo += mArySectionDataV2.get(x).getNumberOfPagesInt();
				}
			} // for문
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
		return nPageNo;
	}

	/**
	 * The activity gets only touches that no child view consumed, so a press outside the bar and
	 * lists closes the popup with 200 and a fade.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Intent intent;
		boolean ret = true;
		// The isPressed checks keep a touch that started on the bar or a list from counting as an
		// outside tap.
		if (event.getAction() == MotionEvent.ACTION_DOWN &&
				!mVwTopBar.isPressed() && !mLstSection.isPressed() && !mLstBookmark.isPressed()) {
			intent	 = getIntent();
			setResult(200, intent);
			finish();
			overridePendingTransition(R.anim.hold, R.anim.fade_out);
		}else{
			ret = super.onTouchEvent(event);
		}
		return ret;
	}

	/**
	 * Feeds the section list with either TOC entries or sections. In the white concept it pads the
	 * list with null rows up to a minimum count that depends on orientation.
	 */
	private class SectionAdt extends BaseAdapter {

		private LayoutInflater mInflater;
		private int mnItem;
		private int mnCnt;
		private String mStrThumb;

		/* getCount()에서 빈 칸을 채우기 위해 사용
		 * mArySectionData_ver1_temp 값 복사해서 사용할 어레이리스트
		 * mArySectionData_ver2_temp 값 복사해서 사용할 어레이리스트
		 * mAryTocPageIndex_temp 값을 복사해서 사용할 어레이리스트*/
		private int mnSectionCount;
		private ArrayList<SectionInfoData> mArySectionData_ver1_temp;
		private ArrayList<MBookSectionInfoData> mArySectionData_ver2_temp;
		private ArrayList<String> mAryTocPageIndex_temp;
		/**
		 * Minimum row count for the white concept. It stays 0 when the orientation is neither
		 * portrait nor landscape, so no padding is added then.
		 */
		private int MIN = 0;

		public SectionAdt(Context context) {
			CommonUse.printLog("D","[SectionAdt] SectionAdt [mIsTablet=" + DataWarehouse.mIsTablet +"]");
			if(DataWarehouse.mSCFItemConcept == item_concept_white)
				mnItem = R.layout.section_item_white;
			else
				mnItem = DataWarehouse.mIsTablet ? R.layout.section_item_tablet : R.layout.section_item_phone;
			mInflater = LayoutInflater.from(context);
			// A non-empty TOC takes priority over the section data, and this choice is stored in
			// the outer mIsToc.
			if (mAryTocTitle != null && !mAryTocTitle.isEmpty()) {
				/* 목차가 있는 경우 */
				mIsToc = true;
				mnCnt = mAryTocTitle.size();
				
			} else {
				mIsToc = false;
				if (mDoubleViewerVer >= 2) {
					mnCnt = mArySectionDataV2.size();
				} else {
					mnCnt = mArySectionData.size();
				}
			}
		}

		@Override
		public int getCount() {
			// Outside the white concept the count is the one fixed in the constructor. Inside it,
			// the temp copy is rebuilt on each call, e.g. a phone in portrait with 2 sections gets
			// 4 null rows and a count of 6.
			if (DataWarehouse.mSCFItemConcept == item_concept_white){
				/* 얼마나 비워둘지 결정 */
				switch (CommonUse.getCurrentOrientation(TopBarPopup.this)){
					case Configuration.ORIENTATION_PORTRAIT:
						if(DataWarehouse.mIsTablet)
							MIN = 9;
						else
							MIN = 6;
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
						if(DataWarehouse.mIsTablet)
							MIN = 6;
						else
							MIN = 4;
						break;
				}
				// The temp list is cleared and refilled instead of being replaced, so repeated
				// getCount calls do not pile up padding.
				if (mIsToc){
					if(mAryTocPageIndex_temp != null)
						mAryTocPageIndex_temp.clear();
					else
						mAryTocPageIndex_temp = new ArrayList<String>();
					
					mAryTocPageIndex_temp.addAll(mAryTocPageIndex);
					
					mnSectionCount = mAryTocPageIndex_temp.size();
					// 모자란 칸은 null로 채운다.
					if(mnSectionCount < MIN)
						for (int i = 0; i < MIN - mnSectionCount; i++) {
							mAryTocPageIndex_temp.add(null);
						}
					
					// After padding, the count is never below MIN, while the real data lists keep
					// their own sizes.
					mnCnt = mAryTocPageIndex_temp.size();
				} else {
					if (mDoubleViewerVer >= 2) {
						if(mArySectionData_ver2_temp != null)
							mArySectionData_ver2_temp.clear();
						else
							mArySectionData_ver2_temp = new ArrayList<MBookSectionInfoData>();
						
						mArySectionData_ver2_temp.addAll(mArySectionDataV2);
						
						mnSectionCount = mArySectionData_ver2_temp.size();
						if(mnSectionCount < MIN)
							for (int i = 0; i < MIN - mnSectionCount; i++) {
								mArySectionData_ver2_temp.add(null);
							}
						
						mnCnt = mArySectionData_ver2_temp.size();
					} else {
						if( mArySectionData_ver1_temp != null )
							mArySectionData_ver1_temp.clear();
						else 
							mArySectionData_ver1_temp = new ArrayList<SectionInfoData>();
						
						mArySectionData_ver1_temp.addAll(mArySectionData);
						
						mnSectionCount = mArySectionData_ver1_temp.size();
						if(mnSectionCount < MIN)
							for (int i = 0; i < MIN - mnSectionCount; i++) {
								mArySectionData_ver1_temp.add(null);
							}
						
						mnCnt = mArySectionData_ver1_temp.size();
					}
				}
			}
			// This count can exceed the real list size; getView and the click listener check for
			// padding before reading the real lists.
			return mnCnt;
		}

		@Override
		public Object getItem(int position) {
			// Both getItem and getItemId just return the row position; the click listener works
			// from the position alone.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionViewHolder holder;

			// The holder is kept in the view tag so a recycled row skips the findViewById lookups.
			if (convertView == null) {
				holder = new SectionViewHolder();
				convertView = mInflater.inflate(mnItem, null);

				holder.mLaySectionItem = (LinearLayout) convertView.findViewById(R.id.SectionItemLay);
				holder.mImgSection = (ImageView) convertView.findViewById(R.id.SectionThumbImg);
				holder.mTxtTitle = (TextView) convertView.findViewById(R.id.SectionTitleTxt);
				holder.mTxtDescr = (TextView) convertView.findViewById(R.id.SectionDescrTxt);

				convertView.setTag(holder);
			} else {
				holder = (SectionViewHolder) convertView.getTag();
			}
			// Alternating backgrounds apply only outside the white concept; the white layout keeps
			// its own background.
			if(DataWarehouse.mSCFItemConcept != item_concept_white){
				if (position % 2 == 0) {
					holder.mLaySectionItem.setBackgroundResource(R.drawable.viewer_category_cell_first);
				} else {
					holder.mLaySectionItem.setBackgroundResource(R.drawable.viewer_category_cell_second);
				}
			}
			if (mIsToc) {
				/* 값이 있을 때만 표시 */
				if(DataWarehouse.mSCFItemConcept == item_concept_white &&
						mAryTocPageIndex_temp.get(position) == null)
					return convertView;
					
				// Padding rows return before this point, so position is a real TOC index here. The
				// thumbnail number is one more than the page index, e.g. index 4 gives "0005".
				mStrThumb = pad(Integer.parseInt(mAryTocPageIndex.get(position)) + 1);
				// The thumbnail path is built as the book folder, then the TOC folder with
				// ".section", then PageImages/Thumbs, then page plus the padded number and ".jpg".
				DataWarehouse.mImageDownloader.download(mStrDirectory + "/" + mAryTocSectionNm.get(position) + ".section/PageImages/Thumbs//page" + mStrThumb + ".jpg",
						holder.mImgSection, true);
				holder.mTxtTitle.setText(mAryTocTitle.get(position));
				holder.mTxtDescr.setText(mAryTocDescription.get(position));
			} else {
				// In the white concept a null V2 padding row is returned as it is, before the real
				// list is read.
				if (mDoubleViewerVer >= 2) { // 2.0 이상
					/* 값이 있을 때만 표시 */
					if(DataWarehouse.mSCFItemConcept == item_concept_white &&
							mArySectionData_ver2_temp.get(position) == null)
						return convertView;
					
					DataWarehouse.mImageDownloader.download(mStrDirectory + "/" + mArySectionFolder.get(position) + "/" + mArySectionDataV2.get(position).getSectionThumbnail(),
							holder.mImgSection, true);
					holder.mTxtTitle.setText(mArySectionDataV2.get(position).getSectionTitle());
					holder.mTxtDescr.setText(mArySectionDataV2.get(position).getDescription());
				} else { // 1.0 대
					// The version 1 branch guards by size instead of checking the temp list, so
					// padding rows get no content.
					if (position <= mArySectionData.size() - 1){
						DataWarehouse.mImageDownloader.download(mStrDirectory + "/" + mArySectionFolder.get(position) + "/" + mArySectionData.get(position).getSectionThumbnail(),
								holder.mImgSection, true);
						holder.mTxtTitle.setText(mArySectionData.get(position).getSectionTitle());
						holder.mTxtDescr.setText(mArySectionData.get(position).getDescription());
					}
				}
			}
			return convertView;
		}

		/**
		 * Holds the four child views of a section row.
		 */
		private class SectionViewHolder {
			private LinearLayout mLaySectionItem;
			private ImageView mImgSection;
			private TextView mTxtTitle;
			private TextView mTxtDescr;
		}
	}

	/**
	 * Left-pads with zeros to four digits, e.g. 5 gives "0005" and 42 gives "0042". Values of 1000
	 * or more are returned unchanged, so 12345 stays "12345".
	 */
	private static String pad(int c) {
		if (c >= 1000)
			return String.valueOf(c);
		if (c < 1000 && c >= 100)
			return "0" + String.valueOf(c);
		if (c < 100 && c >= 10)
			return "00" + String.valueOf(c);
		return "000" + String.valueOf(c);
	}

	/**
	 * One bookmark row as read from tb_bookmark. The page number is kept as text, as the query
	 * returned it.
	 */
	private class BookmarkInfoData {
		private String mStrThumbnailPath;
		private String mStrSectionTitle;
		private String mStrPageNo;
	}

	/**
	 * Loads this book's bookmarks once, at construction, into the shared mAryBookmarkInfo, and
	 * shows them with the same null padding as the section list.
	 */
	private class BookmarkAdt extends BaseAdapter {

		private LayoutInflater mInflater;
		private int mnItem;
		private int mnCnt;
		
		/* BookmarkInfoData 어레이리스트의 복사본 (빈 칸 채우기용) */
		private ArrayList<BookmarkInfoData> mAryBookmarkInfo_temp;
		
		private int mnBookmarkCount;
		private int MIN = 0;		

		public BookmarkAdt(Context context) {
			CommonUse.printLog("D","[BookmarkAdt] BookmarkAdt [mIsTablet=" + DataWarehouse.mIsTablet +"]");
			// Only the tablet flag picks the row layout; the white concept changes how rows render
			// in getView, not the layout used.
			mnItem = DataWarehouse.mIsTablet ? R.layout.bookmark_item_tablet : R.layout.bookmark_item_phone;
			mInflater = LayoutInflater.from(context);
						
			// Clears the shared list so that a new adapter never holds rows from an earlier query
			// twice.
			if(!mAryBookmarkInfo.isEmpty()){
				mAryBookmarkInfo.clear();
			}

			Cursor cursor = null;
			try {
				StringBuffer strWhere = new StringBuffer();
				// Single quotes in the id are doubled so that an apostrophe stays inside the
				// quoted SQL literal.
				strWhere.append("book_id").append("='").append(mStrBookId == null ? null : mStrBookId.replace("'", "''")).append("'");// where
				String strOrderby = "page_no";// order by
				
				// Opens the database connection before the query; the finally block closes the
				// cursor and the connection even if the query throws.
				DataWarehouse.dbMng.connectMng(true);
				cursor = DataWarehouse.dbMng.dataSelect("tb_bookmark", TableInfo.TableBookmark.COLS, strWhere.toString(), strOrderby);
				// The do-while reads the current row before calling moveToNext, so the cursor must
				// already be on its first row; the count check skips the loop for an empty result.
				if (cursor.getCount() > 0) {
					
					do {
						BookmarkInfoData bookmarkInfo = new BookmarkInfoData();
						bookmarkInfo.mStrThumbnailPath = CommonUse.getCursorString(cursor, "thumbnail_path");
						bookmarkInfo.mStrSectionTitle = CommonUse.getCursorString(cursor, "section_title");
						bookmarkInfo.mStrPageNo = CommonUse.getCursorString(cursor, "page_no");
						mAryBookmarkInfo.add(bookmarkInfo);
					} while (cursor.moveToNext());
				}
				// On SQLException this line is skipped, and mnCnt stays 0, so the list shows no
				// rows outside the white concept.
				mnCnt = cursor.getCount();
			} catch (SQLException e) {
				CommonUse.print(e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				DataWarehouse.dbMng.connectMng(false);				
			}
		}

		@Override
		public int getCount() {
			// Same padding rule as the section adapter. MIN is recomputed from the current
			// orientation on each call, and the copy is rebuilt from the shared bookmark list.
			if (DataWarehouse.mSCFItemConcept == item_concept_white){
				
				/* 얼마나 비워둘지 결정 */
				switch (CommonUse.getCurrentOrientation(TopBarPopup.this)){
					case Configuration.ORIENTATION_PORTRAIT:
						if(DataWarehouse.mIsTablet)
							MIN = 9;
						else
							MIN = 6;
						break;
					case Configuration.ORIENTATION_LANDSCAPE:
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
					
				mAryBookmarkInfo_temp.addAll(mAryBookmarkInfo);
				
				mnBookmarkCount = mAryBookmarkInfo_temp.size();
				// Only the copy gets the null rows; getView still reads real bookmarks from
				// mAryBookmarkInfo once it has passed the null check.
				if(mnBookmarkCount < MIN)
					for(int i = 0; i < MIN-mnBookmarkCount; i++){
						mAryBookmarkInfo_temp.add(null);
					}
				
				mnCnt = mAryBookmarkInfo_temp.size();
				
			}
			// Outside the white concept this is the query row count set in the constructor.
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
			if (convertView == null) {
				holder = new BookmarkViewHolder();
				convertView = mInflater.inflate(mnItem, null);

				holder.mLayBookmarkItem = (LinearLayout) convertView.findViewById(R.id.BookmarkItemLay);
				holder.mImgBookmark = (ImageView) convertView.findViewById(R.id.BookmarkThumbImg);
				holder.mTxtSectionTitle = (TextView) convertView.findViewById(R.id.BookmarkSectionTitleTxt);
				holder.mTxtPageNo = (TextView) convertView.findViewById(R.id.BookmarkPageNoTxt);

				convertView.setTag(holder);
			} else {
				holder = (BookmarkViewHolder) convertView.getTag();
			}

			// Unlike the section list, bookmark rows alternate backgrounds in every concept.
			if (position % 2 == 0) {
				holder.mLayBookmarkItem.setBackgroundResource(R.drawable.viewer_category_cell_first);
			} else {
				holder.mLayBookmarkItem.setBackgroundResource(R.drawable.viewer_category_cell_second);
			}
			/* 화이트 상품을 위한 코드 */
			if (DataWarehouse.mSCFItemConcept == item_concept_white){
				// Padding rows hide their three views instead of being removed, so the row keeps
				// its cell size.
				if (mAryBookmarkInfo_temp.get(position) == null){
					holder.mImgBookmark.setVisibility(View.INVISIBLE);
					holder.mTxtPageNo.setVisibility(View.INVISIBLE);
					holder.mTxtSectionTitle.setVisibility(View.INVISIBLE);
					return convertView;
				}else{
					// A recycled row may have been hidden as padding before, so real rows set
					// their views visible again.
					holder.mImgBookmark.setVisibility(View.VISIBLE);
					holder.mTxtPageNo.setVisibility(View.VISIBLE);
					holder.mTxtSectionTitle.setVisibility(View.VISIBLE);
				}
			}
			
			// The stored thumbnail path is handed to the image downloader as is, with no book
			// folder in front.
			DataWarehouse.mImageDownloader.download(mAryBookmarkInfo.get(position).mStrThumbnailPath,
					holder.mImgBookmark, true);
			holder.mTxtSectionTitle.setText(mAryBookmarkInfo.get(position).mStrSectionTitle);
			// The page label is the "page" string resource followed by the stored page text,
			// without the minus one applied on click.
			holder.mTxtPageNo.setText(CommonUse.getString(R.string.str_page) + mAryBookmarkInfo.get(position).mStrPageNo);
			return convertView;
		}

		private class BookmarkViewHolder {
			private LinearLayout mLayBookmarkItem;
			private ImageView mImgBookmark;
			private TextView mTxtSectionTitle;
			private TextView mTxtPageNo;
		}
	}

}
