/*
 * Shows the catalogue of books either as a pull-to-refresh header grid (white item concept) or as
 * a row-based list, with an ad banner that advances on a timer, and turns taps into viewing,
 * downloading, purchasing, previewing, updating or deleting a book. Book data lives in the static
 * DataWarehouse.mAryBooksData list, which the adapters reload from storage on each invalidateView.
 * Background TaskManager tasks and the download manager report back through messages posted to the
 * handler stored in DataWarehouse.mHandlerSingleCategoryFrag. Each adapter links a BooksData to
 * the view holder that draws it, and displayViewHolder and updateProgressBar redraw a single book
 * through that link. The handler and the download listener are set in onCreate or onCreateView and
 * cleared in onDestroyView and onDestroy.
 */
package kr.co.quaderen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import kr.co.quaderen.assist.QuaderenFragment;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.MBActionParser;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.ctrl.FlingGalleryImageAdt;
import kr.co.quaderen.ctrl.FragmentAdapter;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.SDDownloadedBookManager;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.SCFViewHolder;
import kr.co.quaderen.layout.FlingGallery;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BookInfoXml;

/**
 * Implements the refreshFragment and refreshDescription hooks of QuaderenFragment: the first
 * reloads the whole list, the second redraws the holders already bound without reloading.
 */
public class SingleCategoryFrag extends QuaderenFragment {

	/**
	 * Minimum row counts for the list adapter; when the books fill fewer rows, getBookLineCount
	 * returns the minimum plus one, so short lists are padded with blank table rows.
	 */
	static final int MIN_LINE_SIZE_LANDSCAPE = 4;
	static final int MIN_LINE_SIZE_PORTRAIT = 5;

	/**
	 * Used only in the list layout; under the white item concept it stays null and the
	 * pull-to-refresh grid below is used instead.
	 */
	private ListView singleCategoryListView = null;
	/**
	 * Pull-to-refresh wrapper for the white item concept; refreshableView is the header grid
	 * inside it, and set_layout_land and set_layout_port change its column count.
	 */
	private PullToRefreshHeaderGridView singleCategoryPTRHeaderGridView = null;
	private HeaderGridView refreshableView = null; 
	/**
	 * The adapter attached to whichever view is showing; every refresh path in this class goes
	 * through its invalidateView, and the handler messages call its displayViewHolder and
	 * updateProgressBar.
	 */
	private FragmentAdapter mFragmentAdt = null;
	private FragmentAdapter mGridAdt = null;
	/**
	 * Set when a server list request starts and cleared by the handler's finished, failed and
	 * user-book-loaded cases.
	 */
	private boolean mLockLoadListView = false;
	/**
	 * mFlingGallery is the banner that the tick animation and the selection wrap act on; in the
	 * white concept displayAD points it at mFlingGallery_l, the gallery inside the grid header.
	 */
	private FlingGallery mFlingGallery;
	private FlingGallery mFlingGallery_l = null;

	private FlingGalleryImageAdt mImageAdapter = null;
	private ImageAdapterEvtListener mAdtEventListener = null;
	private View mMainView = null;

	/**
	 * Static so that the adapters, dialogs and tasks share one listener object; onCreate replaces
	 * it, and it is registered with the download manager under the key SingleCategory.
	 */
	public static SingleCategoryEvtListener mEventListener = null;
	/**
	 * Holds a Configuration.ORIENTATION_* value; -1 until onCreateView stores the current
	 * orientation, and the adapters read it to choose how many books fit a row or column.
	 */
	private int mScreenOrientation = -1;
	/**
	 * Opened by both adapters' setBookDataArray before reading all stored books, except in the
	 * tester app concept, which reads its list another way.
	 */
	public SDDownloadedBookManager mDownloadedBookManager;
	private FragmentManager mFragMng = null;
	private FragmentTransaction mFragTra = null;
	/**
	 * Server banner state: 0 before any request (set in onCreate when server ads are on), 1 once
	 * setSingleCategoryBookList has requested the banner, 2 after the handler's banner-finished
	 * case. Only onCreate sets it back to 0, so the banner is requested at most once for this
	 * fragment instance.
	 */
	private int mnStateDownBanner;
	/**
	 * Last price label computed; shared by both adapters' displayViewHolder, which reset it to
	 * null before each computation, and by the handler's in-app price case.
	 */
	private String strPrice=null;
	private DisplayMetrics mDisplayM = null;
	private static boolean isFirst = true;
	/**
	 * Layout params reused across rotations: the grid's margins and the banner's size are written
	 * into these objects by set_layout_land and set_layout_port; setParam creates them.
	 */
	private FrameLayout.LayoutParams listview_param = null;
	private LinearLayout.LayoutParams galley_param = null;
	private View mFlingGallery_header = null;
	private ViewGroup vg = null;
	
	/**
	 * Banner widths for portrait and landscape, computed once in onCreateView from the screen's
	 * shorter and longer side; the landscape value has the grid's total side margin removed.
	 */
	private int mWidth_p = 0;
	private int mWidth_l = 0;
	
	/**
	 * Banner heights, each 31 percent of the matching width.
	 */
	private int mHeight_p = 0;
	private int mHeight_l = 0;
	
	/**
	 * Together with mIsChecked_delete_btn this is set by the delete-mode message; when both are
	 * true, the grid shows a delete button in place of the view button for stored books.
	 */
	public boolean mIsDeleteMode = false;
	private boolean mIsChecked_delete_btn = false;
	/**
	 * Creates a new fragment on every call rather than handing out a shared one; returns null if
	 * the constructor throws, because the exception is only logged.
	 */
	public static SingleCategoryFrag getInstance() {
		SingleCategoryFrag gInstance = null;
		CommonUse.printLog("D", "getInstance make new instance");
		try {
			gInstance = new SingleCategoryFrag();
		} catch(Exception e) {
			CommonUse.print(e);
		}
		return gInstance;
	}
	
	/**
	 * Same result as getInstance but called on an existing fragment; nothing from the calling
	 * fragment is copied into the new one.
	 */
	public SingleCategoryFrag newInstance() {
		SingleCategoryFrag gInstance = null;
		
		try {
			gInstance =  new SingleCategoryFrag();
		} catch(Exception e) {
			CommonUse.print(e);
		}
		
		return gInstance;
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		CommonUse.printLog("D", "onCreate");
		setHasOptionsMenu(true);
		// Keeps this object across configuration changes, so fields such as mnStateDownBanner and
		// the downloaded-book manager survive a rotation while the views are rebuilt.
		setRetainInstance(true);
		
		CommonUse.makeAppFolder();
		// The listener must exist before onCreateView hands it to the list, the grid and the
		// covers, and before it is registered with the download manager below.
		mEventListener = new SingleCategoryEvtListener();
		
		// Tasks and the download listener reach this fragment only through this static handler
		// field.
		DataWarehouse.mHandlerSingleCategoryFrag = new SingleCategoryFragMessageHandler();
		
		// Starts from an empty shared list so that books from an earlier screen are not drawn
		// before the first reload.
		if (DataWarehouse.mAryBooksData != null) {
			DataWarehouse.mAryBooksData.clear();
			
		}else {
			DataWarehouse.mAryBooksData = new ArrayList<BooksData>();
		}
		
		// Registered under a fixed key; onDestroyView and onDestroy remove it with the same key,
		// and onCreateView adds it again when it finds the handler cleared.
		MBookDownloadManager.getInstance().addListener("SingleCategory", mEventListener);
		
		// For the tester app with a server list, the real load concept is switched so that
		// setSingleCategoryBookList takes its server-list branch.
		if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
			if (DataWarehouse.mIsMBookTesterServerList == true) {
				DataWarehouse.mSCFLoadConceptReal = Consts.enmSCFLoadConcept.concept_mbooktester_server;
			}
		}
		
		// Arms the one-time server banner request made after the first book list load.
		if (DataWarehouse.mUseServerAD == true) {
			mnStateDownBanner = 0;
			CommonUse.printLog("D", "onCreate mUseServerAD [mnStateDownBanner="+mnStateDownBanner+"]");
		}
		// setParam must have run before any set_layout_* call, because those write margins and
		// sizes straight into the params it creates.
		setParam();
		// Created before onCreateView builds the adapters, whose constructors call
		// setBookDataArray and may open this manager.
		mDownloadedBookManager = SDDownloadedBookManager.newInstance(getActivity());
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Builds the page for the current layout concept, sizes the banner, wires the listeners, may
	 * start a book list load and attaches a newly created adapter, so a rebuilt view does not keep
	 * the adapter of the previous one.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int nLayout = 0;
		CommonUse.printLog("D", "onCreateView [mIsTablet="+DataWarehouse.mIsTablet+"]");
			// Banner sizes come from the physical sides, not the current orientation. For a 1080
			// by 1920 screen, portrait width is 1080 and height round(334.8) = 335; landscape
			// width is 1920 minus the margin (180 px if 60 dp converts at density 3), giving 1740
			// and height round(539.4) = 539.
			mDisplayM  = getActivity().getResources().getDisplayMetrics();
			int mwidth = CommonUse.getScreenWidth(getActivity());
			int mheight = CommonUse.getScreenHeight(getActivity());
			if (mwidth > mheight) {
				mWidth_p = mheight;
				mWidth_l = mwidth;
			} else { 
				mWidth_p = mwidth;
				mWidth_l = mheight;
			}
			
			// 120 dp on tablets and 60 dp on phones equal the two side margins that
			// set_layout_land gives the grid (60 dp or 30 dp per side), so the landscape banner
			// spans the same width as the grid.
			if (DataWarehouse.mIsTablet) {
				mWidth_l -= CommonUse.getDpToPixel(mDisplayM, 120);
			} else {
				mWidth_l -= CommonUse.getDpToPixel(mDisplayM, 60);
			}
			mHeight_p = (int) Math.round(mWidth_p * 0.31);
			mHeight_l =  (int) Math.round(mWidth_l * 0.31);

		try {
			
		    // Only the wrapped layout concept is tested here; every other layout concept falls to
		    // default, where the white item concept picks its own page layout and the rest choose
		    // by device type.
		    switch (DataWarehouse.mSCFLayoutConcept) {
			case layout_concept_wrapped:
				if (DataWarehouse.mIsTablet) {
					nLayout = R.layout.sc_frag_page_layout_tablet_wapped;
				} else {
					nLayout = R.layout.sc_frag_page_layout_phone;	
				}
			
				break;
			default:
				if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
					nLayout = R.layout.sc_frag_page_layout_white;
				} else {
					if (DataWarehouse.mIsTablet) {
						nLayout = R.layout.sc_frag_page_layout_tablet;
					} else {
						nLayout = R.layout.sc_frag_page_layout_phone;	
					}
				}
				break;
			}	
		}  catch (Exception e) {
			CommonUse.print(e);
		}
		
		try {
			mMainView = inflater.inflate(nLayout, container, false);
			// The orientation stored here is read by SCFListAdapter's constructor and by the
			// grid's getBookLineCount, so it is set before the adapter is created below.
			int mOrientation = CommonUse.getCurrentOrientation(getActivity());
			setScreenOrientation(mOrientation);
			
			// White item concept: a header grid inside a pull-to-refresh wrapper, with the banner
			// added as a grid header so that it scrolls together with the books.
			if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
				singleCategoryPTRHeaderGridView = (PullToRefreshHeaderGridView) mMainView
						.findViewById(R.id.singleCategoryPTRHeaderGridView);
				
				singleCategoryPTRHeaderGridView.setVisibility(View.VISIBLE);
				// A blank view is set as the empty view, so nothing is drawn in the grid area
				// while the list is empty.
				singleCategoryPTRHeaderGridView.setEmptyView(new View(getActivity()));
				singleCategoryPTRHeaderGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {

					@Override
					public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
						// For the tester app in local mode with user files present, a background
						// task moves the files and the menu bar is disabled; the handler's
						// finish-load-user-book case is where it is enabled again. Every other
						// case reloads the list directly.
						if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
							if (((MainActivity)getActivity()).isLocal()) {
								File[] fileList = CommonUse.getMBookTesterContentList();
								if (fileList != null && fileList.length > 0) {
									
									TaskManager.SCMoveUserMBooktoCacheTask moveTask = new TaskManager.SCMoveUserMBooktoCacheTask();
									moveTask.execute();
									((MainActivity)getActivity()).setMenubarEnabled(false);
										
								} else {
									setSingleCategoryBookList(true);		
								}	
							} else {
								setSingleCategoryBookList(true);		
							}
						} else {
							setSingleCategoryBookList(true);	
						}
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

					}
				});
				
				// The same listener handles scrolling for both layouts; its onScroll switches on
				// the list's view id.
				singleCategoryPTRHeaderGridView.setOnScrollListener(mEventListener);
				refreshableView = singleCategoryPTRHeaderGridView.getRefreshableView();
				if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
					refreshableView.setBackgroundResource(R.drawable.single_category_tester_background);
				} else {
					refreshableView.setBackgroundResource(R.drawable.single_category_background);
				}
				// Inflated against the container only for its layout params, then attached through
				// addHeaderView; the gallery inside this header becomes mFlingGallery once
				// displayAD shows ads.
				mFlingGallery_header = getActivity().getLayoutInflater().inflate(R.layout.ad_banner_white, container, false);
				mFlingGallery_l = (FlingGallery) mFlingGallery_header.findViewById(R.id.AdBanner);
				refreshableView.addHeaderView(mFlingGallery_header);
				// The grid adapter's constructor reloads the shared book list at once through
				// setBookDataArray.
				mFragmentAdt = new SCFGridAdapter(getActivity());
				
			} else {
				// Row-based list for the other item concepts. Each row holds several books, so the
				// item click listener only logs; books react through their own cover and button
				// listeners.
				singleCategoryListView = (ListView) mMainView.findViewById(R.id.SingleCatarotyList);
				singleCategoryListView.setVisibility(View.VISIBLE);
				singleCategoryListView.setOnScrollListener(mEventListener);
				singleCategoryListView.setDividerHeight(0);
				singleCategoryListView.setOnItemClickListener(mEventListener);
				singleCategoryListView.setBackgroundResource(R.drawable.single_category_background);
				mFlingGallery = (FlingGallery) mMainView.findViewById(R.id.AdBanner);
				// SCFListAdapter reads the orientation stored above to decide how many books go in
				// a row.
				mFragmentAdt = new SCFListAdapter();
			}       
			// Ad container of the page layout; displayAD hides it when there are no ads and
			// returns early in the list layout when it is missing.
			vg = (ViewGroup) mMainView.findViewById(R.id.SingleCatarotyAD);
			// A retained instance gets a new view without a new onCreate, so the handler and the
			// download listener cleared in onDestroyView are registered again here.
			if (DataWarehouse.mHandlerSingleCategoryFrag == null) {
				DataWarehouse.mHandlerSingleCategoryFrag = new SingleCategoryFragMessageHandler();
				MBookDownloadManager.getInstance().addListener("SingleCategory", mEventListener);
			}
			
			// A standalone app starts a list load here only when both library flags are set; other
			// app category concepts always start one.
			if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone) {
				if (DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true) {
					setSingleCategoryBookList(true);	
				}
			} else {
				setSingleCategoryBookList(true);
			}
			// A freshly inflated view has no adapter yet, so the first branch attaches
			// mFragmentAdt; the else branch only asks it to reload.
			if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
				if (refreshableView.getAdapter() == null) {
					refreshableView.setAdapter(mFragmentAdt);	
				} else {
					mFragmentAdt.invalidateView();
				}	
			} else {
				if (singleCategoryListView.getAdapter() == null) {
					singleCategoryListView.setAdapter(mFragmentAdt);	
				} else {
					mFragmentAdt.invalidateView();			
				}
			}
			// First call has no folder; the handler's banner-finished case calls displayAD again
			// with the folder it receives.
			displayAD(null);
			
		} catch(Exception e) {
			CommonUse.print(e);
		}
		
		return mMainView;
	}

	@Override
	public void onResume() {
		CommonUse.printLog("D", "onResume");
		// Records this fragment as the current main fragment in shared state each time it resumes.
		if (DataWarehouse.mFragIndex != Consts.enmMainFrag.frag_singlecategory) {
			DataWarehouse.mFragIndex = Consts.enmMainFrag.frag_singlecategory;
		}
		
		super.onResume();
	}

	/**
	 * Only logs the banner's bounds when local ads are on; it reads mFlingGallery, which is set in
	 * the list layout in onCreateView and in the grid layout once displayAD shows ads.
	 */
	public void onWindowFocusChanged (boolean hasFocus) {
		if (DataWarehouse.mUseLocalAD == true) {
			CommonUse.printLog("D", "onWindowFocusChanged FlingGallery [left="+mFlingGallery.getLeft() +"]" +
					"[top="+mFlingGallery.getTop()+"]" +
					"[right="+mFlingGallery.getRight()+"]" +
					"[bottom="+mFlingGallery.getBottom()+"]" +
					"[width="+mFlingGallery.getWidth()+"]" +
					"[height="+mFlingGallery.getHeight()+"]" );
		}
	}
	/**
	 * Empties the shared list, resets the book table and redraws, then starts the load task that
	 * matches mSCFLoadConceptReal; results come back as handler messages. On the first call with
	 * server ads enabled it also starts the banner download for the folder chosen by the same
	 * concept.
	 */
	private void setSingleCategoryBookList(boolean blnInit) {
		try {
			
			if (DataWarehouse.mAryBooksData != null) {
				DataWarehouse.mAryBooksData.clear();
				
			}else {
				DataWarehouse.mAryBooksData = new ArrayList<BooksData>();
			}
			
			// invalidateView reloads the shared list from storage through setBookDataArray, so the
			// stored books replace the cleared list before the server task's results arrive.
			CommonUse.setBookListTableInit();
			mFragmentAdt.invalidateView();
			
			CommonUse.printLog("D", "setSingleCategoryBookList ["+ "Concept=" + DataWarehouse.mSCFLoadConceptReal + "]");
			
			String searchUrl;
			// Server branches pass the search URL and, for library loads, the library server
			// address as a second task argument; the other branches pass null there.
			switch (DataWarehouse.mSCFLoadConceptReal) {
			case concept_mbooktester:
				TaskManager.MBookTesterUserMBookLoad mBookLoadtastTask = new TaskManager.MBookTesterUserMBookLoad();
				mBookLoadtastTask.execute();
			
				break;
			case concept_mbooktester_harmonyplus:
				// The lock and the descending sort flag are set before the task starts; the
				// handler clears the lock when the load finishes or fails.
				mLockLoadListView = true;
				DataWarehouse.mListSortAsc = false;
				CommonUse.printLog("D", "setSingleCategoryBookList mbooktester_harmonyplus ["+ "server=" + DataWarehouse.mStrMBookLibraryServerUrl + "][folderId="+DataWarehouse.mStrMBookLibraryFolderId+"]");
				searchUrl = CommonUse.loadMoreUrl(R.string.str_store, -1, 0, DataWarehouse.mStrMBookLibraryFolderId);
				new TaskManager.SingleCategoryBookItemTask().execute(new String[]{searchUrl, DataWarehouse.mStrMBookLibraryServerUrl});
				break;
			case concept_customer_mbook:
				mLockLoadListView = true;
				DataWarehouse.mListSortAsc = false;
				searchUrl = CommonUse.loadStoreMBookUrl(R.string.str_customer_mbook, DataWarehouse.mStrUserId, DataWarehouse.mStrMBookLibraryFolderId);
				CommonUse.printLog("D", "setSingleCategoryBookList ponpo [user harmony="+ DataWarehouse.mUseHarmonyPlus + "][is harmony library="+DataWarehouse.mIsHarmonyPlusMBookLibrary + "][folderId="+DataWarehouse.mStrMBookLibraryFolderId+"][search url="+searchUrl+"]");
				new TaskManager.SingleCategoryBookItemTask().execute(new String[]{searchUrl, DataWarehouse.mStrMBookLibraryServerUrl});
				break;
			case concept_mbooktester_server:
				// Without the server-list flag nothing is loaded and only a log line is written.
				if (DataWarehouse.mIsMBookTesterServerList == false) {
					CommonUse.printLog("I", "setSingleCategoryBookList mbooktester_server mbook tester server list load error");
					break;
				}
				searchUrl = CommonUse.loadMBookTesterServerListUrl(R.string.str_store, DataWarehouse.mStrUserId, "B");
				CommonUse.printLog("D", "setSingleCategoryBookList mbooktester_server [search url="+ searchUrl + "][userid=" + DataWarehouse.mStrUserId + "]");
				new TaskManager.SingleCategoryBookItemTask().execute(new String[]{searchUrl, null});
				break;
			default:
				mLockLoadListView = true;
				DataWarehouse.mListSortAsc = false;
				CommonUse.printLog("D", "setSingleCategoryBookList ponpo or default ["+ "use harmony plus=" + DataWarehouse.mUseHarmonyPlus + "][is haramony plus="+DataWarehouse.mIsHarmonyPlusMBookLibrary + "]");
				// Both library flags together select the library folder and library server;
				// otherwise the default book list folder is searched with null as the server
				// argument.
				if (DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true) {
					searchUrl = CommonUse.loadMoreUrl(R.string.str_store, -1, 0, DataWarehouse.mStrMBookLibraryFolderId);
					new TaskManager.SingleCategoryBookItemTask().execute(new String[]{searchUrl, DataWarehouse.mStrMBookLibraryServerUrl});	
				} else {
					searchUrl = CommonUse.loadMoreUrl(R.string.str_store, -1, 0, DataWarehouse.mStrMBookListFolderID);
					new TaskManager.SingleCategoryBookItemTask().execute(new String[]{searchUrl, null});
				}
				break;
			}
			
			
			// Runs once for this instance: mnStateDownBanner moves from 0 to 1 right after the
			// request, so later reloads skip this block.
			if (DataWarehouse.mUseServerAD == true && mnStateDownBanner == 0) {
				
				String strFolder;
				// The banner folder follows the same concept as the list load. The tester library
				// concept picks the folder from the library flag alone, the customer concept
				// always uses the library folder, and the default case needs both library flags.
				switch (DataWarehouse.mSCFLoadConceptReal) {
				case concept_mbooktester_harmonyplus:
					if (DataWarehouse.mIsHarmonyPlusMBookLibrary) {
						strFolder = DataWarehouse.mStrMBookLibraryFolderId;
					} else {
						strFolder = DataWarehouse.mStrMBookListFolderID;
					}
					break;
				case concept_customer_mbook:
					strFolder = DataWarehouse.mStrMBookLibraryFolderId;
					break;
				default:
					if (DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true) {
						strFolder = DataWarehouse.mStrMBookLibraryFolderId;
					} else {
						strFolder = DataWarehouse.mStrMBookListFolderID;
					}
					break;
				}
				CommonUse.printLog("D", "setSingleCategoryBookList mUseServerAD [strFolder="+strFolder+"]");
				// loadingServerAD ignores a null or empty folder, but the state below still
				// becomes 1, so no second request is made.
				loadingServerAD(strFolder);
				mnStateDownBanner = 1;
			}
			
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	
	@Override
	public void refreshFragment() {
		CommonUse.printLog("D", "refreshFragment ");
		setSingleCategoryBookList(true);
	}
	
	@Override
	public void refreshDescription() {
		CommonUse.printLog("D", "refreshDescription ");
		if (DataWarehouse.mAryBooksData != null && DataWarehouse.mAryBooksData.size() > 0) {
			if (mFragmentAdt != null) {
				try {
					for (BooksData bookData : DataWarehouse.mAryBooksData ) {
						CommonUse.printLog("D", "refreshDescription bookData" + bookData.toString());
						mFragmentAdt.displayViewHolder(bookData.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
	}
	@Override
	public void onActivityCreated(Bundle savedInstance) {
		super.onActivityCreated(savedInstance);
	}

	@Override
	public void onDestroy() {
		DataWarehouse.mHandlerSingleCategoryFrag = null;
		MBookDownloadManager.getInstance().removeMBookDownloadListener("SingleCategory");
		
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Clearing the static handler here is what makes onCreateView register a fresh handler and
		// download listener for the next view of this retained instance.
		DataWarehouse.mHandlerSingleCategoryFrag = null;
		MBookDownloadManager.getInstance().removeMBookDownloadListener("SingleCategory");
		super.onDestroyView();
	}

	@Override
	public void onPause() {

		super.onPause();
		// Clears the shared image downloader's cache on every pause; a null downloader is skipped.
		try {
			if (DataWarehouse.mImageDownloader != null) {
				DataWarehouse.mImageDownloader.clearCache();
			}	
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Handles results from the viewer (VIEWER_PAGE_REQ) and from the detail popup opened by
	 * loadDetailPopup (DETAIL_REQ); the popup's result code selects purchase, download, view, stop
	 * or preview for the book id it returns.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		BooksData bookData = null;
		String strBookId = null;
		
		try {
			CommonUse.printLog("I", "onActivityResult ["+"requestCode=" +requestCode+"][resultCode="+resultCode+"]");
			switch (requestCode) {
			case Consts.VIEWER_PAGE_REQ:
				switch (resultCode) {
				// -1 is Activity.RESULT_OK. Outside library mode, a standalone app finishes the
				// application instead of reloading; other apps first clear a non-empty library
				// book id and reset the table, then every path that reaches the reload below
				// reloads the list.
				case -1:
					if (DataWarehouse.mIsHarmonyPlusMBookLibrary == false) {
						if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_FINISH_APPLICATION, 0, null);
							break;
						} else {
							if (DataWarehouse.mStrHarmonyPlusMBookId.equals("") == false) {
								DataWarehouse.mStrHarmonyPlusMBookId = "";
								CommonUse.setBookListTableInit();
								mFragmentAdt.invalidateView();
							}
						}
						
					}
					setSingleCategoryBookList(true);
					break;
				case Consts.VIEWER_PAGE_MBOOK_LIBRARY_RES:
					// Switching to library mode makes the reload that follows use the library
					// folder and server.
					DataWarehouse.mIsHarmonyPlusMBookLibrary = true;
					CommonUse.printLog("D", "VIEWER_PAGE_MBOOK_LIBRARY_RES [is harmony plus="+DataWarehouse.mIsHarmonyPlusMBookLibrary+"]");
					setSingleCategoryBookList(true);
					break;	
				default:
					break;
				}
				break;
			case Consts.DETAIL_REQ:
				// The popup returns the book id it was opened with; a book missing from storage
				// ends handling with an error log.
				strBookId = data.getStringExtra("book_id");
				
				bookData = CommonUse.getMBookDataFromDB(strBookId);
                if (bookData == null) {
                	CommonUse.printLog("E", "onActivityResult book index error [book id=" + strBookId + "]");
                	break;
                }	
                
                switch (resultCode) {
				// Result code 100 leads to a purchase request. When login is enabled and the user
				// is not logged in, the main activity is sent the login message instead.
				case 100:
					if (DataWarehouse.mUseLogin == true) {
						if (CommonUse.checkLogin() == false) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
							break;
						}
					}
					// The switch value is a constant equal to the first case, so
					// requestPurchaseVersionThird is the call that runs; the same pattern appears
					// wherever a purchase is requested in this class.
					switch (36865) {
					case 36865:
						CommonUse.requestPurchaseVersionThird(bookData.getId(), bookData.getPrice());
						break;
					default :
						CommonUse.requestPurchase(bookData.getId(), bookData.getPrice());
						break;
					}
					
				break;	
				case Consts.DETAIL_DOWN_RES:
					CommonUse.printLog("D", "onActivityResult DETAIL_DOWN_RES [book id="+strBookId+"]");
					// Goes through the same login and busy checks as a tap on a download button.
					launchDownloadMBook(strBookId);
				
				break;
				case Consts.DETAIL_VIEW_RES:
					 
					// Viewing needs login only when both login flags are on; the book is opened
					// from its folder under the app storage path, with the event listener
					// receiving the loading task's result.
					if (DataWarehouse.mUseLogin == true && DataWarehouse.mViewLogin == true) {
						if (CommonUse.checkLogin() == false) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
							break;
						}
					}
					CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
					
					break;	
				case Consts.DETAIL_STOP_RES:
					// Asks before stopping; a yes in the dialog marks this download as
					// interrupted.
					dialogQuestionYesNo(R.string.msg_download_stop_question, strBookId, null);		
				break;	
				case Consts.DETAIL_PREVIEW_RES:
					CommonUse.printLog("D", "DETAIL_PREVIEW_RES");
					// A preview already on the device opens directly; otherwise launchPreviewBook
					// asks before downloading the preview.
					if (CommonUse.isPreviewBookExist(strBookId) == true) {
						CommonUse.loadPreviewViewer(getActivity(), strBookId);
					} else {
						launchPreviewBook(strBookId, bookData.getPrice(), bookData.getIssueDate());
					}
					
				break;	
				default:
				break;	
				}
			break;
			default:
				break;
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	private void setAdapter() {
		try {
			if (singleCategoryListView.getAdapter() == null) {
				singleCategoryListView.setAdapter(mFragmentAdt);	
			} else {
				mFragmentAdt.invalidateView();
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	public void setScreenOrientation(int screenOrientation) {
		mScreenOrientation = screenOrientation;
	}
	
	public int getScreenOrientation() {
		return mScreenOrientation;
	}

	/**
	 * Shows or hides the banner. The condition groups as (no local ads and no server ads) or a
	 * failed loadUserADList, and short-circuiting means loadUserADList runs only when some ad
	 * source is on. When ads load, the white concept sets up the header gallery through
	 * setFlingGallery, while the list layout sets up the gallery inside vg directly.
	 */
	private void displayAD(String strFolderId) {
		try {
			CommonUse.printLog("D", "[SingleCategoryFrag] displayAD [strFolderId=" + strFolderId + "]");
			if (!DataWarehouse.mUseLocalAD && !DataWarehouse.mUseServerAD || (CommonUse.loadUserADList(strFolderId) == false)) {
				if (vg != null) {
					vg.setVisibility(View.GONE);
				}
				
				if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
					// The header view exists only in the white concept, so hiding it is guarded by
					// the same test.
					mFlingGallery_header.setVisibility(View.GONE);
				}
			} else {
				CommonUse.printLog("D", "[SingleCategoryFrag] displayAD [ad count=" + DataWarehouse.mAryAdFiles.size()+"]");
				if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
					setFlingGallery(mFlingGallery_l, strFolderId);
					// From here on, the tick animation and the selection wrap act on the header
					// gallery.
					mFlingGallery = mFlingGallery_l;
					mFlingGallery_header.setVisibility(View.VISIBLE);
				} else {
					// The list layout needs the ad container from its page layout; without it the
					// method logs and returns.
					if (vg == null) {
						CommonUse.printLog("I", "[SingleCategoryFrag] displayAD no AD area");
						return;
					}
					vg.setVisibility(View.VISIBLE);
					 
					mFlingGallery = (FlingGallery) mMainView.findViewById(R.id.AdBanner);
					mFlingGallery.setVisibility(View.VISIBLE);
					mFlingGallery.setSpacing(50);
					mImageAdapter = new FlingGalleryImageAdt(getActivity(), strFolderId);
					mFlingGallery.setAdapter(mImageAdapter);
					
					mAdtEventListener = new ImageAdapterEvtListener(strFolderId);
				
					mFlingGallery.setOnItemSelectedListener(mAdtEventListener);
					mFlingGallery.setOnItemClickListener(mAdtEventListener);
					
					
					// Automatic advance starts only with more than one ad URL. The alpha animation
					// from 1 to 1 changes nothing on screen and serves as a repeating one-second
					// tick for ADAnimationListener.
					if (DataWarehouse.mAryAdUrls.size() > 1) {
						ADAnimationListener aniListener = new ADAnimationListener();
						Animation ani = new AlphaAnimation(1f , 1f);
						ani.setDuration(1000);
						ani.setRepeatCount(Animation.INFINITE);
						ani.setAnimationListener(aniListener);
						mFlingGallery.startAnimation(ani);
					}
				}
				
			}
			// Only the grid is resized for orientation, because set_layout_land and
			// set_layout_port set the column count on refreshableView.
			if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
				setADOrientation();				
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	
	/**
	 * Applies the grid's column count and the banner size for the current orientation, then
	 * reloads the adapter so the grid recounts its padded cells with the new column count.
	 */
	public void setADOrientation() {
		if (CommonUse.getCurrentOrientation(getActivity()) == Configuration.ORIENTATION_LANDSCAPE) {
			set_layout_land();
		} else {
			set_layout_port();	
		}
		mFragmentAdt.invalidateView();
	}
	
	/**
	 * Counts the one-second repeats of the banner's tick animation. mSkipCount++ >= 5 is false for
	 * counts 0 to 4 and true on the sixth tick, so with no movement the banner advances about
	 * every six seconds; whenever onMoveSelection returns true earlier, the count restarts and a
	 * further six ticks pass before the next advance.
	 */
	private class ADAnimationListener implements Animation.AnimationListener{
		private int mSkipCount = 0;
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			// On the sixth tick onNextImage runs only when onMoveSelection returns false, and the
			// count resets either way.
			if (mSkipCount++ >= 5) {
				if (mFlingGallery.onMoveSelection() == false) {
					mFlingGallery.onNextImage();	
				}
				mSkipCount = 0;
			} else {
				if (mFlingGallery.onMoveSelection() == true) {
					mSkipCount = 0;	
				}
			}
		}
	}
	
	/**
	 * Sets up a gallery for one ad folder: spacing, a new image adapter and a new click and
	 * selection listener, replacing mImageAdapter and mAdtEventListener. Each call with more than
	 * one ad URL starts another repeating tick animation on the gallery it is given.
	 */
	public void setFlingGallery(FlingGallery _mFlingGallery, String _strFolderId) {
		_mFlingGallery.setVisibility(View.VISIBLE);
		_mFlingGallery.setSpacing(50);
		mImageAdapter = new FlingGalleryImageAdt(getActivity(), _strFolderId);
		_mFlingGallery.setAdapter(mImageAdapter);
		
		mAdtEventListener = new ImageAdapterEvtListener(_strFolderId);
		_mFlingGallery.setOnItemSelectedListener(mAdtEventListener);
		_mFlingGallery.setOnItemClickListener(mAdtEventListener);
		
		if (DataWarehouse.mAryAdUrls.size() > 1) {
			ADAnimationListener aniListener = new ADAnimationListener();
			Animation ani = new AlphaAnimation(1f , 1f);
			ani.setDuration(1000);
			ani.setRepeatCount(Animation.INFINITE);
			ani.setAnimationListener(aniListener);
			_mFlingGallery.startAnimation(ani);
		}
	}
	/**
	 * Handles taps and selection on the banner. The gallery's positions run past the number of
	 * ads, so both methods map a position back into the ad lists.
	 */
	private class ImageAdapterEvtListener implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
		private ADAnimationListener mAniListener = null;
		private long lPageMoverId = 0;
		private String mStrFolderId = null;
		
		public ImageAdapterEvtListener(String strFolderId) {
			mStrFolderId = strFolderId;
		}
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			try {
				// Positions wrap over the URL list: with 3 URLs, position 4 opens URL 1. An empty
				// URL list makes the modulo throw an ArithmeticException, which the catch logs.
				int i = position % DataWarehouse.mAryAdUrls.size();
				String strUrl = DataWarehouse.mAryAdUrls.get(i);
				if (strUrl != null && strUrl.equals("") == false) {
					// A parsed purchase action either shows a toast when that id is already
					// purchased or, for the purchase type tested below, requests the purchase with
					// price 0; other purchase types do nothing. Any URL that is not a purchase
					// action is opened with ACTION_VIEW.
					MBActionParser actionParser = new MBActionParser(strUrl);
					if (actionParser.isMBAction() && actionParser.getActionType() == Consts.enmMBActionType.purchase.ordinal()) {
						if (CommonUse.checkPurchaseBookId(actionParser.getPurchaseId()) == true) {
							Toast.makeText(getActivity(), R.string.str_already_purchased, 2000).show();
						} else {
							if (actionParser.getPurchaseType() == 8193) {
								switch (36865) {
								case 36865:
									CommonUse.requestPurchaseVersionThird(actionParser.getPurchaseId(), "0");
									break;
								default:
									CommonUse.requestPurchase(actionParser.getPurchaseId(), "0");
									break;
								}
								
							}
						}
					} else {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
						startActivity(intent);
					}
				} else {
					CommonUse.printLog("E", "onItemClick url error ["+ "position=" + i +"]");
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			// Keeps the selection between N and 2N - 1 for N ad files: with 3 files, selecting
			// position 1 jumps to 4 and position 6 jumps back to 3. It uses the ad file count,
			// while onItemClick wraps by the URL count.
			if (position < DataWarehouse.mAryAdFiles.size()) {
				mFlingGallery.setSelection(DataWarehouse.mAryAdFiles.size() + position, true);
			} else if (position >= (DataWarehouse.mAryAdFiles.size() * 2)) {
				mFlingGallery.setSelection(position - DataWarehouse.mAryAdFiles.size(), true);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	
	/**
	 * Receives every update for this screen. msg.what must be ACT_SINGLE_CATEGORY, msg.arg1 picks
	 * the action, and msg.obj carries a book id, a folder or a flag depending on the case. Created
	 * with no looper argument in onCreate or onCreateView, it runs on the main thread.
	 */
	public class SingleCategoryFragMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				switch (msg.what) {
				case Consts.ACT_SINGLE_CATEGORY:
					switch(msg.arg1) {
					case Consts.ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW");
						mFragmentAdt.invalidateView();
					
						break;
					case Consts.ACT_SINGLE_CATEGORY_LOAD_MBOOK_LIST:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_LOAD_MBOOK_LIST");
						// A full reload is skipped while any download runs; only a log line is
						// written in that case.
						if (MBookDownloadManager.getInstance().isDownloading() == true) {
							CommonUse.printLog("I", "downloading item");
						} else {
							setSingleCategoryBookList(true);
							mFragmentAdt.invalidateView();
						}
						
						break;
					case Consts.ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_RELOAD_MBOOK_LIST");
						setSingleCategoryBookList(true);
						break;
					case Consts.ACT_SINGLE_CATEGORY_FINISHED_LOAD_BOOK_LIST:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_FINISHED_LOAD_BOOK_LIST");
						// Success and failure both clear the lock and redraw; they differ only in
						// mNotConnectedMBookServer, which getView reads to decide whether covers
						// are also requested from a server.
						DataWarehouse.mNotConnectedMBookServer = false;
						mFragmentAdt.invalidateView();
						mLockLoadListView = false;
						break;
					case Consts.ACT_SINGLE_CATEGORY_FAILED_LOAD_BOOK_LIST:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_FAILED_LOAD_BOOK_LIST");
						DataWarehouse.mNotConnectedMBookServer = true;
						
						mFragmentAdt.invalidateView();
						mLockLoadListView = false;
						break;
					// Re-enables the menu bar that the pull-down move task disabled, clears the
					// lock and marks the server as reached.
					case Consts.ACT_SINGLE_CATEGORY_FINISH_LOAD_USER_MBOOK:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_FINISH_LOAD_USER_MBOOK");
						mFragmentAdt.invalidateView();
						((MainActivity)getActivity()).setMenubarEnabled(true);
						mLockLoadListView = false;
						DataWarehouse.mNotConnectedMBookServer = false;
						break;
					case Consts.ACT_SINGLE_CATEGORY_FINISH_BANNER_DOWN:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_FINISH_BANNER_DOWN [arg2="+msg.arg2+"][mnStateDownBanner="+mnStateDownBanner+"]");
						// Only arg2 == 1 redisplays the banner, using the folder in msg.obj; the
						// state becomes 2 either way.
						if (msg.arg2 == 1) {
							displayAD((String)msg.obj);
						}
						mnStateDownBanner = 2;
						break;
					case Consts.ACT_SINGLE_CATEGORY_FRAG_DISPLAY_VIEW_HOLDER:
						CommonUse.printLog("D", "ACT_SINGLE_CATEGORY_FRAG_DISPLAY_VIEW_HOLDER ");
						mFragmentAdt.displayViewHolder((String)msg.obj);
						
						break;
					case Consts.ACT_SINGLE_CATEGORY_FRAG_UPDATE_PROGRESS_BAR:
						// The detail layout concept skips the bar update but still redraws the
						// holder.
						switch (DataWarehouse.mSCFLayoutConcept) {
						case layout_concept_detail:
							break;
						default:
							mFragmentAdt.updateProgressBar((String)msg.obj);
							break;	
						}
					
						mFragmentAdt.displayViewHolder((String)msg.obj);	
						break;
					case Consts.ACT_COMMON_BOOK_INFO:
						CommonUse.printLog("D", "ACT_COMMON_BOOK_INFO [bookId=" + msg.obj + "]");
						mFragmentAdt.displayViewHolder((String)msg.obj);
						break;
					case Consts.ACT_SINGLE_CATEGORY_FINISH_INSTALL_USER_MBOOK:
						CommonUse.printLog("I", "[SingleCategoryFrag] handleMessage!! ACT_SINGLE_CATEGORY_FINISH_ASSET_FILE_CHECK");
						setSingleCategoryBookList(true);
						break;
					// For this message the loop leaves strPrice at the in-app price of the last
					// book that has one, with the first character of the stored value dropped and
					// the currency suffix added (a stored X1200 becomes 1200 plus the suffix).
					// That text then goes to the holder of the last book in the list: the download
					// button in the white concept, the price view otherwise. An empty list skips
					// the whole block.
					case 8715:
						BooksData bookdata = null;
						if (DataWarehouse.mAryBooksData != null && DataWarehouse.mAryBooksData.size() > 0) {
 							for(int i = 0; i < DataWarehouse.mAryBooksData.size(); i++){
 								bookdata =  DataWarehouse.mAryBooksData.get(i);
 								String temp_price = DataWarehouse.mInAppPrice.get(bookdata.getId());
 								if (temp_price != null) {
 									String split_price = temp_price.substring(1, temp_price.length());
 									strPrice = split_price + CommonUse.getString(R.string.str_won);
 									CommonUse.printLogD("# SingleCategoryFragMessageHandler set sku: " + bookdata.getId() + ", price: " + split_price);
 								}
 								
							}
 							
 							SCFViewHolder SCFHolder = bookdata.getViewHolder();
 							if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
 								if (SCFHolder != null) {
									SCFHolder.mImageButtonDownload.setText(strPrice);
								}	
 							} else {
								if (SCFHolder != null) {
									SCFHolder.mTextViewPrice.setText(strPrice);
								}
 							}
 						}
						break;
					case Consts.ACT_SET_DELETE_MODE:
						// Switches delete mode on with the checked flag from msg.obj; the grid's
						// displayViewHolder then shows delete in place of view for stored books
						// while that flag is true.
						mIsDeleteMode = true;
						mIsChecked_delete_btn = (Boolean) msg.obj;
						mFragmentAdt.invalidateView(); 
						break;
					case Consts.ACT_STORE_FRAG_FINISHED_FILE_DELETE:
						CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_FILE_DELETE");
						setSingleCategoryBookList(true);
						break;
					default:
						break;
					}
					break;
				default:
					CommonUse.printLog("E", "message error [msg=" + msg.what+"]");
					break;
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}
	}
	/**
	 * Adapter for the list layout. Each row shows mnItemSizeofLine books side by side, so row p,
	 * slot n draws book index p * mnItemSizeofLine + n; with 3 per row, row 2 slot 1 is book 7.
	 * The per-row count comes from shared settings for the current orientation and device type.
	 */
	private class SCFListAdapter extends FragmentAdapter {
		public SCFListAdapter() {
			// Loads the shared list before the list first asks for its count.
			setBookDataArray();
			mInflater = LayoutInflater.from(getActivity());
			
			mnLineLayout = R.layout.sc_frag_page_line;
			
			switch (getScreenOrientation()) {
			case Configuration.ORIENTATION_LANDSCAPE:
				mnMinLineSize = MIN_LINE_SIZE_LANDSCAPE;
				if(DataWarehouse.mIsTablet) {
					mnItemSizeofLine = DataWarehouse.mnItemSizeOfLineLandscapeTable;
				} else {
					mnItemSizeofLine = DataWarehouse.mnItemSizeOfLineLandscapePhone;
				}
				
				break;
			default:
				mnMinLineSize = MIN_LINE_SIZE_PORTRAIT;
				if(DataWarehouse.mIsTablet) {
					mnItemSizeofLine = DataWarehouse.mnItemSizeOfLinePortraitTable;
				} else {
					mnItemSizeofLine = DataWarehouse.mnItemSizeOfLinePortraitPhone;
				}
				
				break;
			}
		}
		
		private int mnBookSize;
		private int mnItemSizeofLine;
		private int mnItemLayout;
		private int mnLineLayout;
		private LayoutInflater mInflater;
		private int mnMinLineSize = 0;
		
		/**
		 * Also chooses the item layout as a side effect, so it must run through getCount before
		 * getView inflates items. Rows are ceil(books / per row) and a short list is raised to the
		 * minimum plus one: 7 books at 3 per row give 3 rows, below the portrait minimum of 5, so
		 * 6 rows are returned.
		 */
		private int getBookLineCount() {
			int retValue = 0;
			try {
				mnBookSize = DataWarehouse.mAryBooksData.size();
				
				switch(DataWarehouse.mSCFLayoutConcept) {
				case layout_concept_wrapped:
					mnItemLayout = R.layout.sc_frag_page_item_wrapped;
					
					break;
				default:
					switch(DataWarehouse.mSCFItemConcept) {
					case item_concept_white:
						mnItemLayout = R.layout.sc_frag_page_item_white;
						
						// In the white concept wider rows switch to the cover-only item: more than
						// 2 per row on tablets, more than 1 on phones.
						if (DataWarehouse.mIsTablet) {
							if(mnItemSizeofLine > 2) {
								mnItemLayout = R.layout.sc_frag_page_item_cover;
							}
						} else {
							if(mnItemSizeofLine > 1) {
								mnItemLayout = R.layout.sc_frag_page_item_cover;
							}
						}
						
						break;
					case item_concept_dark:
						mnItemLayout = R.layout.sc_frag_page_item_dark;
						break;
					default:
						mnItemLayout = R.layout.sc_frag_page_item;
						break;	
					}	
					break;
				} 
				
				retValue = ((int) Math.ceil((double)mnBookSize/mnItemSizeofLine));
			
				if (retValue < mnMinLineSize) {
					retValue = (mnMinLineSize + 1);
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}  
			return retValue;
		}

		@Override 
		public int getCount() {
			int retValue = 0;
			try {
				retValue = getBookLineCount();
			} catch (Exception e) {
				CommonUse.print(e);
			}
			return retValue;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ArrayList<SCFViewHolder> holder = null;
			try {
				// A recycled row's holder list is reused, except in the white concept, where the
				// row is inflated again with new holders on every call.
				if (convertView != null) {
					holder = (ArrayList<SCFViewHolder>) convertView.getTag();
					
					if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
						convertView = mInflater.inflate(mnLineLayout, null);
						convertView.setBackgroundResource(R.drawable.table);
						convertView.setOnClickListener(null);
						
						LinearLayout contentsLayout = (LinearLayout)convertView.findViewById(R.id.SCFragListItem);
						mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						if (DataWarehouse.mIsTablet == true &&  DataWarehouse.mSCFLayoutConcept == Consts.enmSCFLayoutConcept.layout_concept_wrapped) {
							// Wrapped tablet rows alternate between two backgrounds by row parity.
							if (position % 2 == 0) {
								contentsLayout.setBackgroundResource(R.drawable.first_row_one_piece);
							} else {
								contentsLayout.setBackgroundResource(R.drawable.second_row_one_piece);
							}
						}
						
						holder = new ArrayList<SCFViewHolder>();
						// One holder per slot, in slot order; the drawing loop below indexes this
						// list by slot number, so its size has to equal mnItemSizeofLine.
						for (int nCount = 0; nCount < mnItemSizeofLine; nCount++) {
							View view = mInflater.inflate(mnItemLayout, contentsLayout, false);
							((ViewGroup)convertView).addView(view);
							
							SCFViewHolder SCFHolder = new SCFViewHolder();
							
							SCFHolder.mTableLinearCover = (LinearLayout)view.findViewById(R.id.LinearLayoutCover);
							SCFHolder.mTableLinearItem = (RelativeLayout)view.findViewById(R.id.LinearLayoutInfo);
							SCFHolder.mProgressBarBookCorver = (ProgressBar)view.findViewById(R.id.CoverImageProgressBar);
							SCFHolder.mImageViewBookCover = (ImageView)view.findViewById(R.id.CoverImage);
							
							SCFHolder.mTextViewTitle = (TextView)view.findViewById(R.id.singleCategoryTitle);
							SCFHolder.mTextViewDescription = (TextView)view.findViewById(R.id.singleCategoryDescription);
							SCFHolder.mTextViewIssueDate = (TextView)view.findViewById(R.id.singleCategoryIssueDate);
							SCFHolder.mTextViewPrice = (TextView)view.findViewById(R.id.singleCategoryPrice);
							SCFHolder.mProgressBarDownload = (ProgressBar) view.findViewById(R.id.DownloadProgressbar);
							SCFHolder.mImageButtonDelete = (Button)view.findViewById(R.id.singleCategoryDelete);
							SCFHolder.mImageButtonPurchase = (Button)view.findViewById(R.id.singleCategoryPurchase);
							SCFHolder.mImageButtonDownload = (Button)view.findViewById(R.id.singleCategoryDownload);
							SCFHolder.mImageButtonView = (Button)view.findViewById(R.id.singleCategoryView);
							SCFHolder.mImageButtonStop = (Button)view.findViewById(R.id.singleCategoryDownloadStop);
							SCFHolder.mImageButtonPreview = (Button)view.findViewById(R.id.singleCategoryPreview);
							
							holder.add(SCFHolder);
						}
					}
				} 
				
				if (holder == null) {

					convertView = mInflater.inflate(mnLineLayout, null);
					convertView.setBackgroundResource(R.drawable.table);
					convertView.setOnClickListener(null);
					
					LinearLayout contentsLayout = (LinearLayout)convertView.findViewById(R.id.SCFragListItem);
					mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					if (DataWarehouse.mIsTablet == true &&  DataWarehouse.mSCFLayoutConcept == Consts.enmSCFLayoutConcept.layout_concept_wrapped) {
						if (position % 2 == 0) {
							contentsLayout.setBackgroundResource(R.drawable.first_row_one_piece);
						} else {
							contentsLayout.setBackgroundResource(R.drawable.second_row_one_piece);
						}
					}
					
					holder = new ArrayList<SCFViewHolder>();
					for (int nCount = 0; nCount < mnItemSizeofLine; nCount++) {
						View view = mInflater.inflate(mnItemLayout, contentsLayout, false);
						((ViewGroup)convertView).addView(view);
						
						SCFViewHolder SCFHolder = new SCFViewHolder();
						
						SCFHolder.mTableLinearCover = (LinearLayout)view.findViewById(R.id.LinearLayoutCover);
						SCFHolder.mTableLinearItem = (RelativeLayout)view.findViewById(R.id.LinearLayoutInfo);
						SCFHolder.mProgressBarBookCorver = (ProgressBar)view.findViewById(R.id.CoverImageProgressBar);
						SCFHolder.mImageViewBookCover = (ImageView)view.findViewById(R.id.CoverImage);
						
						SCFHolder.mTextViewTitle = (TextView)view.findViewById(R.id.singleCategoryTitle);
						SCFHolder.mTextViewDescription = (TextView)view.findViewById(R.id.singleCategoryDescription);
						SCFHolder.mTextViewIssueDate = (TextView)view.findViewById(R.id.singleCategoryIssueDate);
						SCFHolder.mTextViewPrice = (TextView)view.findViewById(R.id.singleCategoryPrice);
						SCFHolder.mProgressBarDownload = (ProgressBar) view.findViewById(R.id.DownloadProgressbar);
						SCFHolder.mImageButtonDelete = (Button)view.findViewById(R.id.singleCategoryDelete);
						SCFHolder.mImageButtonPurchase = (Button)view.findViewById(R.id.singleCategoryPurchase);
						SCFHolder.mImageButtonDownload = (Button)view.findViewById(R.id.singleCategoryDownload);
						SCFHolder.mImageButtonView = (Button)view.findViewById(R.id.singleCategoryView);
						SCFHolder.mImageButtonStop = (Button)view.findViewById(R.id.singleCategoryDownloadStop);
						SCFHolder.mImageButtonPreview = (Button)view.findViewById(R.id.singleCategoryPreview);
						
						holder.add(SCFHolder);
					}
				} 
				
				CommonUse.printLogD("getView [position=" + position + "][itemLine="+mnItemSizeofLine);
					
				for (int nCount = 0; nCount < mnItemSizeofLine; nCount++) {
					SCFViewHolder SCFHolder = holder.get(nCount);
					
					if (SCFHolder == null) {
						CommonUse.printLog("E", "getView holder error ["+ "count=" + nCount +"]");
						continue;
					}
					
					
					// Every slot starts hidden, so slots past the end of the book list show as
					// empty table cells.
					if (SCFHolder.mTableLinearCover != null) {
						SCFHolder.mTableLinearCover.setVisibility(View.INVISIBLE);
					} 
					if (SCFHolder.mTableLinearItem != null) {
						SCFHolder.mTableLinearItem.setVisibility(View.INVISIBLE);
					}
					
					
					if (mnItemSizeofLine*position + nCount < mnBookSize) {
						BooksData tempBookData = DataWarehouse.mAryBooksData.get(mnItemSizeofLine*position + nCount);
						if (tempBookData != null) {
							
							if (SCFHolder.mTableLinearCover != null) {
								SCFHolder.mTableLinearCover.setVisibility(View.VISIBLE);
							}
							if (SCFHolder.mTableLinearItem != null) {
								SCFHolder.mTableLinearItem.setVisibility(View.VISIBLE);
							}
							
							// Links book and holder both ways: displayViewHolder and
							// updateProgressBar find the holder through the book and skip it when
							// mStrMBookId shows it has been reused for another book.
							tempBookData.setViewHolder(SCFHolder);
							SCFHolder.mStrMBookId = tempBookData.getId();
							
							SCFHolder.mTableLinearCover.setVisibility(View.VISIBLE);
							SCFHolder.mProgressBarBookCorver.setVisibility(View.VISIBLE);
				
							if (SCFHolder.mImageViewBookCover != null) {
								SCFHolder.mImageViewBookCover.setTag(tempBookData.getId());
								SCFHolder.mImageViewBookCover.setOnClickListener(mEventListener);
								// The cover image is hidden here and handed to the image
								// downloader together with its progress bar.
								SCFHolder.mImageViewBookCover.setVisibility(View.GONE);
								
								switch (DataWarehouse.mSCFLoadConceptReal) {
								// Tester books read BookInfo.xml from the folder returned by
								// bookCheck and use the medium cover file named there.
								case concept_mbooktester:
									String strDirectory = CommonUse.bookCheck(tempBookData.getId());
									
									BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
									BookInfoData bookInfoData = bookInfoXml.parse();
									
									
									StringBuffer strCoverPath = new StringBuffer();
									strCoverPath.append(strDirectory).append("/").append(bookInfoData.getCoverMedium());
									DataWarehouse.mImageDownloader.download(strCoverPath.toString(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true);
									
									break;
								case concept_mbooktester_harmonyplus:
									// Both branches first request the cached cover, whose file
									// name is derived from the full cover address; only when the
									// server was reached is the library server also asked for the
									// same thumbnail.
									if (DataWarehouse.mNotConnectedMBookServer == true) {
										DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );
									} else {
										DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );

										
										String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
										if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
											strServerUrl = "http://" + strServerUrl;
										}
										
										
										String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
										if (strLastString.equals("\\") || strLastString.equals("/")) {
										} else {
											strServerUrl = strServerUrl + "/";
										}
										
										DataWarehouse.mImageDownloader.download(strServerUrl + tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true );
								}
									
									break;
								default:
									// Same two-step cover lookup as the library case; without both
									// library flags, the server request goes to the app's own
									// connect address.
									if (DataWarehouse.mNotConnectedMBookServer == true) {
										DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );
									} else {
										DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );
										
										if (DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true) {
											String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
											if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
												strServerUrl = "http://" + strServerUrl;
											}
											
											
											String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
											if (strLastString.equals("\\") || strLastString.equals("/")) {
											} else {
												strServerUrl = strServerUrl + "/";
											}
											
											DataWarehouse.mImageDownloader.download(strServerUrl + tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true );
											
										} else {
											DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) +"/"+ tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true );
										}
									}
								
									break;
								}
								
							}
							
							if (SCFHolder.mImageButtonDelete != null) {
								SCFHolder.mImageButtonDelete.setTag(tempBookData.getId());
								SCFHolder.mImageButtonDelete.setOnClickListener(mEventListener);
							}
							
							if (SCFHolder.mImageButtonPurchase != null) {
								SCFHolder.mImageButtonPurchase.setTag(tempBookData.getId());
								SCFHolder.mImageButtonPurchase.setOnClickListener(mEventListener);
							}
							
							if (SCFHolder.mImageButtonDownload != null) {
								SCFHolder.mImageButtonDownload.setTag(tempBookData.getId());
								SCFHolder.mImageButtonDownload.setOnClickListener(mEventListener);
							}
							
							if (SCFHolder.mImageButtonView != null) {
								SCFHolder.mImageButtonView.setTag(tempBookData.getId());
								SCFHolder.mImageButtonView.setOnClickListener(mEventListener);
							}
							
							if (SCFHolder.mImageButtonStop != null) {
								SCFHolder.mImageButtonStop.setTag(tempBookData.getId());
								SCFHolder.mImageButtonStop.setOnClickListener(mEventListener);
							}
							
							if (SCFHolder.mImageButtonPreview != null) {
								SCFHolder.mImageButtonPreview.setTag(tempBookData.getId());
								SCFHolder.mImageButtonPreview.setOnClickListener(mEventListener);
							}
							
							
							// Fills text, price, progress and buttons for the book now bound to
							// this slot.
							displayViewHolder(tempBookData.getId());
						}	
					} 
				} 
				
				// The holder list is stored as the row's tag so the next getView with this row can
				// reuse it.
				convertView.setTag(holder);
				
			} catch (Exception e) {
				CommonUse.print(e);
			} 
			return convertView;
		}
		
		@Override
		public void invalidateView() {
			CommonUse.printLogD("position invalidateView");
			// In the white concept the per-row count and the minimum are recomputed from the
			// current orientation before the shared list is reloaded and the list is notified.
			if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
				switch (getScreenOrientation()) {
				case Configuration.ORIENTATION_LANDSCAPE:
					mnMinLineSize = MIN_LINE_SIZE_LANDSCAPE;
					if(DataWarehouse.mIsTablet) {
						mnItemSizeofLine = DataWarehouse.mnItemSizeOfLineLandscapeTable;
					} else {
						mnItemSizeofLine = DataWarehouse.mnItemSizeOfLineLandscapePhone;
					}
					
					break;
				default:
					mnMinLineSize = MIN_LINE_SIZE_PORTRAIT;
					if(DataWarehouse.mIsTablet) {
						mnItemSizeofLine = DataWarehouse.mnItemSizeOfLinePortraitTable;
					} else {
						mnItemSizeofLine = DataWarehouse.mnItemSizeOfLinePortraitPhone;
					}
					
					break;
				}
			}
			setBookDataArray();
			notifyDataSetChanged();
		}
		
		/**
		 * Redraws one book's download status. The book comes from the download manager while it is
		 * in the download list and from the shared list otherwise; nothing is drawn if its holder
		 * has since been bound to another book.
		 */
		@Override
		public void updateProgressBar(String strBookId) {
			try {
				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				BooksData bookData = null;
				if(downManager.isDownloadingBookList(strBookId) == true) {
					bookData = downManager.getBookdataFromDownloadBookList(strBookId);
				} else {
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
				}
				
				String strDownText = "";
				
				if (bookData != null) {
					SCFViewHolder viewHolder = bookData.getViewHolder();
					if (viewHolder != null) {
						if (viewHolder.mStrMBookId.equals(strBookId) == true) {
							switch (bookData.getProgressBarState()) {
							case state_download:
								switch (DataWarehouse.mDownTextConcept) {
								case concept_text_percent:
									try {
										// Percent text: 512 of a bar maximum of 2048 shows 25.00%.
										// Dividing doubles does not throw, and 0 of 0 gives NaN,
										// which is shown as 0.00%.
										Double dblPercent = (double)bookData.getProgressBarValue() / (double)viewHolder.mProgressBarDownload.getMax();  
										if(dblPercent.isNaN()) {
											dblPercent = (double) 0;
										}
										strDownText = "" + String.format("%.2f%s", (dblPercent.doubleValue() * 100),"%");
									} catch(ArithmeticException ee) {
									}
									break;
								case concept_text_default:
									strDownText = 
											CommonUse.getFileSize(bookData.getProgressBarValue()) + "MB / " 
													+ CommonUse.getFileSize(bookData.getProgressBarMax()) + "MB";	
									break;
								default:
									break;
								}
								if (viewHolder.mTextViewIssueDate != null) {
									viewHolder.mTextViewIssueDate.setText(strDownText);
								}		
								if (viewHolder.mTextViewPrice != null) {
									viewHolder.mTextViewPrice.setText(R.string.str_during_download);
								}
								if (viewHolder.mProgressBarDownload != null) {
									if (viewHolder.mProgressBarDownload.getVisibility() != View.VISIBLE) {
										viewHolder.mProgressBarDownload.setVisibility(View.VISIBLE);
									}	
								}
								break;
							case state_unzip:
								if (viewHolder.mProgressBarDownload != null) {
									if (viewHolder.mProgressBarDownload.getVisibility() != View.VISIBLE) {
										viewHolder.mProgressBarDownload.setVisibility(View.VISIBLE);
									}	
								}
								
								if (viewHolder.mTextViewIssueDate != null) {
									if (DataWarehouse.mUsePreviewMBook && bookData.getDownState() == BooksData.enmDownState.state_preview) {
										viewHolder.mTextViewIssueDate.setText(R.string.msg_unziping2);
									} else {
										viewHolder.mTextViewIssueDate.setText(R.string.msg_unziping);
									}
									break;
								}
								
								if (viewHolder.mTextViewPrice != null) {
									if (DataWarehouse.mUsePreviewMBook && bookData.getDownState() == BooksData.enmDownState.state_preview) {
										viewHolder.mTextViewPrice.setText(R.string.msg_unziping2);
									} else {
										viewHolder.mTextViewPrice.setText(R.string.msg_unziping);
									}
								}
									
								break;
							default:
								if (viewHolder.mProgressBarDownload != null) {
									if (viewHolder.mProgressBarDownload.getVisibility() != View.INVISIBLE) {
										viewHolder.mProgressBarDownload.setVisibility(View.INVISIBLE);
									}	
								}
								break;
							}	
							
							if (viewHolder.mProgressBarDownload != null) {
								if (viewHolder.mProgressBarDownload.getVisibility() == View.VISIBLE) {
									// The bar's maximum only grows, so a smaller maximum reported
									// later does not shrink it; the progress value is then set
									// against that maximum.
									if (viewHolder.mProgressBarDownload.getMax() < bookData.getProgressBarMax()) {
										viewHolder.mProgressBarDownload.setMax(bookData.getProgressBarMax());
									}
									viewHolder.mProgressBarDownload.setProgress(bookData.getProgressBarValue());
								}
							}
							
						}
					}
					
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Draws one book into its current holder: texts and colours, the price label, the download
		 * bar and which action buttons are visible. Every button is hidden first, then the
		 * branches below show the ones that fit the book's download, price, purchase and
		 * subscription state.
		 */
		@Override
		public void displayViewHolder(String strBookId) {
			BooksData bookData = null;
			SCFViewHolder SCFHolder = null;
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();

			try {
				if(downManager.isDownloadingBookList(strBookId) == true) {
					bookData = downManager.getBookdataFromDownloadBookList(strBookId);
				} else {
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
				}
				
				if (bookData != null) {
					SCFHolder = bookData.getViewHolder();
				}
				
				if (SCFHolder != null && strBookId.equals(SCFHolder.mStrMBookId)) {
					
					if(SCFHolder.mTextViewTitle != null) {
						if (SCFHolder.mTextViewTitle.getVisibility() != View.VISIBLE) {
							SCFHolder.mTextViewTitle.setVisibility(View.VISIBLE);
						}
						
						SCFHolder.mTextViewTitle.setTextColor(getResources().getColor(DataWarehouse.mnSingleCategoryFragColorTitle));	
						SCFHolder.mTextViewTitle.setText(bookData.getTitle());	
					}
					
					if (SCFHolder.mTextViewDescription != null) {
						if (SCFHolder.mTextViewDescription.getVisibility() != View.VISIBLE) {
							SCFHolder.mTextViewDescription.setVisibility(View.VISIBLE);
						}

						SCFHolder.mTextViewDescription.setTextColor(getResources().getColor(DataWarehouse.mnSingleCategoryFragColorDescription));
						SCFHolder.mTextViewDescription.setText(bookData.getDescription());
					}
					
					if (SCFHolder.mTextViewIssueDate != null) {
						if (SCFHolder.mTextViewIssueDate.getVisibility() != View.VISIBLE) {
							SCFHolder.mTextViewIssueDate.setVisibility(View.VISIBLE);
						}
						SCFHolder.mTextViewIssueDate.setTextColor(getResources().getColor(DataWarehouse.mnSingleCategoryFragColorIssueDate));
						String strIssueDate;
						switch (DataWarehouse.mSCFItemConcept) {
						case item_concept_dark:
							strIssueDate = bookData.getIssueDate();
							break;
						default:
							strIssueDate = CommonUse.getString(R.string.str_issue_date)+": "+ bookData.getIssueDate();
							break;
						}
						SCFHolder.mTextViewIssueDate.setText(strIssueDate);
					}
					
					if (SCFHolder.mTextViewPrice != null) {
						// With single-category prices turned off, the price view is hidden
						// instead.
						if (DataWarehouse.mUseSincleCategoryPrice == true) {
							if (SCFHolder.mTextViewPrice.getVisibility() != View.VISIBLE) {
								SCFHolder.mTextViewPrice.setVisibility(View.VISIBLE);
							}
							
							SCFHolder.mTextViewPrice.setTextColor(getResources().getColor(DataWarehouse.mnSingleCategoryFragColorPrice));
							
							strPrice = null;

							// The first app-concept case shows free or the book's own price.
							// Otherwise the order is: downloading (once its state is past none),
							// then already stored, then the in-app price with its first character
							// dropped and the currency suffix added, then the book's own price,
							// shown as free when it parses to 0 or less. A price that does not
							// parse throws here, and the outer catch logs it.
							switch (DataWarehouse.mAppConcept) {
							case concept_megagen:
								strPrice =  Double.parseDouble(bookData.getPrice()) <= 0 ? CommonUse.getString(R.string.str_free) : "" + bookData.getPrice() + CommonUse.getString(R.string.str_won);
								
								break;
							default:
								if (downManager.isDownloadingBookList(bookData.getId()) == true) {
									if (bookData.getProgressBarState() != Consts.enmMBookDownloadState.state_none) {
										strPrice = CommonUse.getString(R.string.str_during_download);														
									}

								} else {
									if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
										strPrice = CommonUse.getString(R.string.str_download_completed);													
									} else { 
										String temp_price = DataWarehouse.mInAppPrice.get(bookData.getId());
										if (temp_price != null) {
											String split_price = temp_price.substring(1, temp_price.length());
											strPrice =  split_price + CommonUse.getString(R.string.str_won);
											CommonUse.printLogD("# sku:" + bookData.getId() + ", price:" +(String)DataWarehouse.mInAppPrice.get(bookData.getId()));
										} else {
											strPrice =  Double.parseDouble(bookData.getPrice()) <= 0 ? CommonUse.getString(R.string.str_free) : "" + bookData.getPrice() + CommonUse.getString(R.string.str_won);
										}
									}
									
								}
								
								break;
							}
							SCFHolder.mTextViewPrice.setText(strPrice);
						} else {
							if (SCFHolder.mTextViewPrice.getVisibility() != View.INVISIBLE) {
								SCFHolder.mTextViewPrice.setVisibility(View.INVISIBLE);
							}	
							
						}
					}
					
					if (SCFHolder.mProgressBarDownload != null) {
						if (MBookDownloadManager.getInstance().isDownloadingBookList(bookData.getId()) == true) {
							SCFHolder.mProgressBarDownload.setVisibility(View.VISIBLE);
							SCFHolder.mProgressBarDownload.setMax(bookData.getProgressBarMax());
							SCFHolder.mProgressBarDownload.setProgress(bookData.getProgressBarValue());
							updateProgressBar(bookData.getId());
						} else {
							SCFHolder.mProgressBarDownload.setVisibility(View.INVISIBLE);
						}
					}
					
					
					if (SCFHolder.mImageButtonDelete != null) {
						SCFHolder.mImageButtonDelete.setVisibility(View.INVISIBLE);
					}
					if (SCFHolder.mImageButtonView != null) {
						SCFHolder.mImageButtonView.setVisibility(View.INVISIBLE);
					}
					if (SCFHolder.mImageButtonDownload != null) {
						SCFHolder.mImageButtonDownload.setVisibility(View.INVISIBLE);
					}
					if (SCFHolder.mImageButtonPurchase != null) {
						SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
					}
					if (SCFHolder.mImageButtonStop != null) {
						SCFHolder.mImageButtonStop.setVisibility(View.INVISIBLE);
					}
					if (SCFHolder.mImageButtonPreview != null) {
						SCFHolder.mImageButtonPreview.setVisibility(View.INVISIBLE);
					}
					
					// A book in the download list shows only stop. With billing on, a free book
					// shows delete and view when stored or download otherwise, then returns; a
					// paid book shows purchase when login is required and missing, delete and view
					// or download when already purchased, and otherwise purchase, plus preview for
					// sample books. Without billing, stored books show delete and view and others
					// show download.
					if(MBookDownloadManager.getInstance().isDownloadingBookList(bookData.getId()) == true) {
						if (SCFHolder.mImageButtonStop != null) {
							SCFHolder.mImageButtonStop.setVisibility(View.VISIBLE);	
						}

					} else if (DataWarehouse.mUseBilling == true) {
						try {
							if (Double.parseDouble(bookData.getPrice()) <= 0) {
								if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
									if (SCFHolder.mImageButtonDelete != null) {
										SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);
									}
									if (SCFHolder.mImageButtonView != null) {
										SCFHolder.mImageButtonView.setVisibility(View.VISIBLE);	
									}
								} else {
									if (SCFHolder.mImageButtonDownload != null) {
										SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
									}
								}
								return;
							}
						} catch (NumberFormatException e) {
							CommonUse.printLog("E", "displayViewHolder number format error [price="+bookData.getPrice()+"]");
						}
						
						if (DataWarehouse.mUseLogin == true && CommonUse.checkLogin() == false) {
							if (SCFHolder.mImageButtonPurchase != null) {
								SCFHolder.mImageButtonPurchase.setVisibility(View.VISIBLE);
							}
						} else if (CommonUse.isBookIdFind(bookData.getId()) == true) {
							if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
								if (SCFHolder.mImageButtonDelete != null) {
									SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);
								}
								if (SCFHolder.mImageButtonView != null) {
									SCFHolder.mImageButtonView.setVisibility(View.VISIBLE);
								} 
							} else {
								if (SCFHolder.mImageButtonDownload != null) {
									SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
								}	
							}
							
						} else {
							
							if (DataWarehouse.mUsePreviewMBook && bookData.getSample().equals("Y")) {
								if (SCFHolder.mImageButtonPreview != null) {
									SCFHolder.mImageButtonPreview.setVisibility(View.VISIBLE);
								}	
							}
							
							if (SCFHolder.mImageButtonPurchase != null) {
								SCFHolder.mImageButtonPurchase.setVisibility(View.VISIBLE);
							}
							
							// With an owned subscription, a stored book swaps purchase for delete
							// and view, and an unstored book issued no earlier than six days
							// before the subscription date swaps purchase for download.
							if (DataWarehouse.mOwend_subs) {
								if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
									if (SCFHolder.mImageButtonDelete != null) {
										SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
										SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);  
									}
									
									if (SCFHolder.mImageButtonView != null) {
										SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
										SCFHolder.mImageButtonView.setVisibility(View.VISIBLE); 
									}
									
								} else {
									DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
									Date mSubsDate = df.parse(DataWarehouse.mSubs_date);
									Date mIssueDate = df.parse(bookData.getIssueDate());
									
									// Six days in milliseconds is 518,400,000, computed in int;
									// the int product stays in range up to 24 days (2,073,600,000)
									// and overflows at 25. An issue dated six days before the
									// subscription date still qualifies, seven days before does
									// not.
									long date = mSubsDate.getTime()-(6*1000*60*60*24); 
									if (mIssueDate.getTime() >= date) {
										SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
									    SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					} else {
						if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
							if (SCFHolder.mImageButtonDelete != null) {
								SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);
							}
							if (SCFHolder.mImageButtonView != null) {
								SCFHolder.mImageButtonView.setVisibility(View.VISIBLE);
							} 
						} else if (SCFHolder.mImageButtonDownload != null) {
							SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
						}
					}
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Replaces the shared list with a fresh one: the tester app takes
		 * CommonUse.getMBookListFromDB, others open the downloaded-book manager and take all its
		 * rows. The old list object is cleared first, so any code still holding it sees it empty.
		 */
		private void setBookDataArray() {
			try {
				if (DataWarehouse.mAryBooksData != null) {
					DataWarehouse.mAryBooksData.clear();
					DataWarehouse.mAryBooksData = null;
				}
				
				if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
					DataWarehouse.mAryBooksData = CommonUse.getMBookListFromDB();	
				} else {
					mDownloadedBookManager.open();
					DataWarehouse.mAryBooksData = mDownloadedBookManager.getDownloadedBookData_From_DB_All();
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	/**
	 * Adapter for the white grid: one cell per book, followed by empty cells that complete the
	 * last row and reach a minimum cell count. Column and minimum counts are chosen in
	 * getBookLineCount from orientation, device type and book shape, and must agree with the
	 * column counts that set_layout_land and set_layout_port give the grid.
	 */
	public class SCFGridAdapter extends FragmentAdapter {
		
		static final int MIN_LINE_SIZE_PORTRAIT = 5;
		static final int MIN_LINE_SIZE_LANDSCAPE = 4;
		private int mnItemColumnNum;
		private int mnItemLayout;
		private LayoutInflater mInflater;
		private Context mContext;
		private ArrayList<BooksData> mAryBooksData_temp;
		/**
		 * Defaults until getBookLineCount sets them; the dark and plain item concepts keep
		 * whatever values were set last.
		 */
		private int COlUMNS = 3;
		
		private int MIN_COlUMNS = 10;
		
		public SCFGridAdapter(Context context) {
			mContext = context;
			setBookDataArray();
			mInflater = LayoutInflater.from(mContext);
		}
		
		public void setActivity(Context context) {
			mContext = context;
		}

		/**
		 * Returns the number of grid cells, not rows. It also picks the item layout and copies the
		 * shared list into mAryBooksData_temp, which getView reads by position. With 7 books, 2
		 * columns and a minimum of 8: 7 % 2 = 1, so one empty cell makes 8 and 8 is returned; with
		 * no books, 3 columns and a minimum of 9, nine empty cells are returned.
		 */
		private int getBookLineCount() {
			int retValue = 0;
			try {
				switch(DataWarehouse.mSCFLayoutConcept) {
				case layout_concept_wrapped:
				
					mnItemLayout = R.layout.sc_frag_page_item_wrapped;
					
					break;
				default:
					switch(DataWarehouse.mSCFItemConcept) {
					case item_concept_white:
						switch (getScreenOrientation()) {
						case Configuration.ORIENTATION_LANDSCAPE:
							if (DataWarehouse.mIsTablet) {
								if (DataWarehouse.isHorizontalBook == true) {
									mnItemLayout = R.layout.sc_frag_page_item_white;		
									this.COlUMNS = 3;	
									this.MIN_COlUMNS = 6;
									
								} else {
									mnItemLayout = R.layout.sc_frag_page_item_white_verticalbook;
									this.COlUMNS = 4; 
									this.MIN_COlUMNS = 8;
							
								}
								
							} else {
								if (DataWarehouse.isHorizontalBook == true) {
									mnItemLayout = R.layout.sc_frag_page_item_white_land;
								} else {
									mnItemLayout = R.layout.sc_frag_page_item_white_verticalbook;
								}
								this.COlUMNS = 2;	
								this.MIN_COlUMNS = 4;
							}
							
							break;
						case Configuration.ORIENTATION_PORTRAIT:
							if (DataWarehouse.mIsTablet) {
								if (DataWarehouse.isHorizontalBook == true) {
									mnItemLayout = R.layout.sc_frag_page_item_white;
									this.COlUMNS = 2;
									this.MIN_COlUMNS = 8;
								} else {
									mnItemLayout = R.layout.sc_frag_page_item_white_verticalbook;
									this.COlUMNS = 3;
									this.MIN_COlUMNS = 9;
								}
							} else {
								if (DataWarehouse.isHorizontalBook == true) {
									mnItemLayout = R.layout.sc_frag_page_item_white;
									this.COlUMNS = 1;
									this.MIN_COlUMNS = 3;
								} else {
									mnItemLayout = R.layout.sc_frag_page_item_white_verticalbook_port;
									this.COlUMNS = 1;
									this.MIN_COlUMNS = 3;
								}
							}
							
							break;
						default:
							break;
						}
						break;
					case item_concept_dark:
						mnItemLayout = R.layout.sc_frag_page_item_dark;
						break;
					default:
						mnItemLayout = R.layout.sc_frag_page_item;
						break;
					}
					break;
				}
				
				if (mAryBooksData_temp != null) {
					mAryBooksData_temp.clear();
				} else {
					mAryBooksData_temp = new ArrayList<BooksData>();
				}
				// If the shared list is null, addAll throws and the catch leaves the count at 0.
				mAryBooksData_temp.addAll(DataWarehouse.mAryBooksData);
				
				// pad the last row and fill up to the minimum number of cells with empty items
				mnItemColumnNum =  mAryBooksData_temp.size() % this.COlUMNS;
				if (mnItemColumnNum != 0) {
					mnItemColumnNum = COlUMNS - mnItemColumnNum;
					for (int i=0;i< mnItemColumnNum;i++) {
						mAryBooksData_temp.add(null);
					}
				}
				
				if (mAryBooksData_temp.size() < MIN_COlUMNS) {
					int mnEmptyView = MIN_COlUMNS - mAryBooksData_temp.size();
					for (int i=0;i< mnEmptyView;i++) {
						mAryBooksData_temp.add(null);
					}
				}
				
				retValue = mAryBooksData_temp.size();
				
				
			} catch (Exception e) {
				CommonUse.print(e);
			}  
			return retValue;
		}
		
		@Override
		public int getCount() {
			int retValue = 0;
			try {
				retValue = getBookLineCount();
			} catch (Exception e) {
				CommonUse.print(e);
			}
			return retValue;
		}
		
		@Override
		public Object getItem(int position) {
			return DataWarehouse.mAryBooksData.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SCFViewHolder SCFHolder = null;
			try {
				
				// New cells build their holder once and keep it as the view tag, and recycled
				// cells reuse it. This holder also finds the unzip image, subtitle, cover frame,
				// dim overlay and update button.
				if (convertView == null) {
					convertView = mInflater.inflate(mnItemLayout, parent, false);
					SCFHolder = new SCFViewHolder();
					
					SCFHolder.mTableLinearCover = (LinearLayout)convertView.findViewById(R.id.LinearLayoutCover);
					SCFHolder.mTableLinearItem = (RelativeLayout)convertView.findViewById(R.id.LinearLayoutInfo);
					SCFHolder.mProgressBarBookCorver = (ProgressBar)convertView.findViewById(R.id.CoverImageProgressBar);
					SCFHolder.mImageViewBookCover = (ImageView)convertView.findViewById(R.id.CoverImage);
					
					SCFHolder.mTextViewTitle = (TextView)convertView.findViewById(R.id.singleCategoryTitle);
					SCFHolder.mTextViewDescription = (TextView)convertView.findViewById(R.id.singleCategoryDescription);
					SCFHolder.mTextViewIssueDate = (TextView)convertView.findViewById(R.id.singleCategoryIssueDate);
					SCFHolder.mTextViewPrice = (TextView)convertView.findViewById(R.id.singleCategoryPrice);
					SCFHolder.mProgressBarDownload = (ProgressBar) convertView.findViewById(R.id.DownloadProgressbar);
					SCFHolder.mProgressImgZip = (ImageView) convertView.findViewById(R.id.ZipProgressbar);
					
					SCFHolder.mImageButtonDelete = (Button)convertView.findViewById(R.id.singleCategoryDelete);
					SCFHolder.mImageButtonPurchase = (Button)convertView.findViewById(R.id.singleCategoryPurchase);
					SCFHolder.mImageButtonDownload = (Button)convertView.findViewById(R.id.singleCategoryDownload);
					SCFHolder.mImageButtonView = (Button)convertView.findViewById(R.id.singleCategoryView);
					SCFHolder.mImageButtonStop = (Button)convertView.findViewById(R.id.singleCategoryDownloadStop);
					SCFHolder.mImageButtonPreview = (Button)convertView.findViewById(R.id.singleCategoryPreview);
					SCFHolder.mTextViewSubTitle = (TextView)convertView.findViewById(R.id.singleCategorySubTitle);
					SCFHolder.mLayoutCover = (FrameLayout)convertView.findViewById(R.id.CoverLayout);
					SCFHolder.mCoverDim = convertView.findViewById(R.id.CoverImage_dim);
					
					SCFHolder.mImageButtonUpdate = (Button)convertView.findViewById(R.id.singleCategoryUpdate);
					convertView.setTag(SCFHolder);
				} else {
					SCFHolder = (SCFViewHolder) convertView.getTag();
				}
				
				if (SCFHolder.mTableLinearCover != null) {
					SCFHolder.mTableLinearCover.setVisibility(View.INVISIBLE);
				} 
				if (SCFHolder.mTableLinearItem != null) {
					SCFHolder.mTableLinearItem.setVisibility(View.INVISIBLE);
				}
				
				// Padding cells (null entries) show only an empty cover area with its image
				// cleared, so a recycled cell does not keep a previous book's cover.
				BooksData tempBookData = mAryBooksData_temp.get(position);
				if (tempBookData == null) {
					if (SCFHolder.mTableLinearCover != null) {
						SCFHolder.mTableLinearCover.setVisibility(View.VISIBLE);
					}
					SCFHolder.mImageViewBookCover.setImageDrawable(null);
				} else {
					
					if (SCFHolder.mTableLinearItem != null) {
						SCFHolder.mTableLinearItem.setVisibility(View.VISIBLE);
					}
					
					
					// Same two-way book and holder link as in the list adapter.
					tempBookData.setViewHolder(SCFHolder);
					SCFHolder.mStrMBookId = tempBookData.getId();
					
					SCFHolder.mTableLinearCover.setVisibility(View.VISIBLE);
					
					// In the white concept the cover's progress bar is not forced visible.
					if (DataWarehouse.mSCFItemConcept != Consts.enmSCFLayoutItemConcept.item_concept_white){
						SCFHolder.mProgressBarBookCorver.setVisibility(View.VISIBLE);
					}
					
					
		
					if (SCFHolder.mImageViewBookCover != null) {
						SCFHolder.mImageViewBookCover.setTag(tempBookData.getId());
						SCFHolder.mImageViewBookCover.setOnClickListener(mEventListener);
						switch (DataWarehouse.mSCFLoadConceptReal) {
						case concept_mbooktester:
							String strDirectory = CommonUse.bookCheck(tempBookData.getId());
							
							BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
							BookInfoData bookInfoData = bookInfoXml.parse();
							
							
							StringBuffer strCoverPath = new StringBuffer();
							strCoverPath.append(strDirectory).append("/").append(bookInfoData.getCoverMedium());
							DataWarehouse.mImageDownloader.download(strCoverPath.toString(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true);
							
							break;
						case concept_mbooktester_harmonyplus:
							if (DataWarehouse.mNotConnectedMBookServer == true) {
								DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );
							} else {
								DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );
	
								
								String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
								if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
									strServerUrl = "http://" + strServerUrl;
								}
								
								
								String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
								if (strLastString.equals("\\") || strLastString.equals("/")) {
								} else {
									strServerUrl = strServerUrl + "/";
								}
								
								DataWarehouse.mImageDownloader.download(strServerUrl + tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true );
								
							}
							break;
						default:
							// A server that was not reached gets only the cached cover request. In
							// the white concept a reached server is asked directly without the
							// cached lookup, while the other concepts request the cached copy
							// first.
							if (DataWarehouse.mNotConnectedMBookServer == true) {
								DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );
							} else {
								if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
									if (DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true) {
										
										String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
										if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
											strServerUrl = "http://" + strServerUrl;
										}
										
										
										String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
										if (strLastString.equals("\\") || strLastString.equals("/")) {
										} else {
											strServerUrl = strServerUrl + "/";
										}
										
										DataWarehouse.mImageDownloader.download(strServerUrl + tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true, true, getActivity() );
										
									} else {
										DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) +"/"+ tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true, true, getActivity() );
									}
								} else {
									DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() +"/"+ CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+tempBookData.getThumbnail()), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, true, true );
									
									if (DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true) {
										
										String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
										if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
											strServerUrl = "http://" + strServerUrl;
										}
										
										
										String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
										if (strLastString.equals("\\") || strLastString.equals("/")) {
										} else {
											strServerUrl = strServerUrl + "/";
										}
										
										DataWarehouse.mImageDownloader.download(strServerUrl + tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true );
										
									} else {
										DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) +"/"+ tempBookData.getThumbnail(), SCFHolder.mProgressBarBookCorver, SCFHolder.mImageViewBookCover, false, true );
									}
								}
								
							}
							
							break;
						}
						
					}
					
					if (SCFHolder.mImageButtonDelete != null) {
						SCFHolder.mImageButtonDelete.setTag(tempBookData.getId());
						SCFHolder.mImageButtonDelete.setOnClickListener(mEventListener);
					}
					
					if (SCFHolder.mImageButtonPurchase != null) {
						SCFHolder.mImageButtonPurchase.setTag(tempBookData.getId());
						SCFHolder.mImageButtonPurchase.setOnClickListener(mEventListener);
					}
					
					if (SCFHolder.mImageButtonDownload != null) {
						// The download and update buttons carry the whole BooksData as their tag,
						// not just the id; the click listener checks the tag's type for download
						// and casts it directly for update.
						SCFHolder.mImageButtonDownload.setTag(tempBookData);
						SCFHolder.mImageButtonDownload.setOnClickListener(mEventListener);
					}
					
					if (SCFHolder.mImageButtonView != null) {
						SCFHolder.mImageButtonView.setTag(tempBookData.getId());
						SCFHolder.mImageButtonView.setOnClickListener(mEventListener);
					}
					
					if (SCFHolder.mImageButtonStop != null) {
						SCFHolder.mImageButtonStop.setTag(tempBookData.getId());
						SCFHolder.mImageButtonStop.setOnClickListener(mEventListener);
					}
					
					if (SCFHolder.mImageButtonPreview != null) {
						SCFHolder.mImageButtonPreview.setTag(tempBookData.getId());
						SCFHolder.mImageButtonPreview.setOnClickListener(mEventListener);
					}
					
					
					if (SCFHolder.mTextViewTitle != null) {
						SCFHolder.mTextViewTitle.setVisibility(View.VISIBLE);
						SCFHolder.mTextViewTitle.setTypeface(Typeface.createFromAsset (getActivity().getAssets(), "NotoSans-Regular.otf"));
								
					}
					
					
					if (SCFHolder.mImageButtonUpdate != null) {
						SCFHolder.mImageButtonUpdate.setTag(tempBookData);
						SCFHolder.mImageButtonUpdate.setOnClickListener(mEventListener);
					}
					
					
					displayViewHolder(tempBookData.getId());
				}
				
			} catch (Exception e) {
				CommonUse.print(e);
			}
			return convertView;
		
		}
		
		/**
		 * Reloads the shared list, refreshes the grid and ends the pull-to-refresh state; this is
		 * where a pull-down's refreshing indicator is completed.
		 */
		@Override
		public void invalidateView() {
			CommonUse.printLogD("position invalidateView");
			setBookDataArray();
			notifyDataSetChanged();
			
			singleCategoryPTRHeaderGridView.onRefreshComplete();	
		}
		
		/**
		 * The holder is read from the shared list's entry in both branches, since that is the
		 * object getView bound; progress values come from the download manager's entry while the
		 * book is downloading.
		 */
		@Override
		public void updateProgressBar(String strBookId) {
			try {
				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				BooksData bookData = null;
				SCFViewHolder viewHolder = null;
				if(downManager.isDownloadingBookList(strBookId) == true) {
					bookData = downManager.getBookdataFromDownloadBookList(strBookId);
					BooksData bookData_temp = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
					viewHolder = bookData_temp.getViewHolder();
				} else {
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
					viewHolder = bookData.getViewHolder();
				}
				
				String strDownText = "";
				
				
				if (bookData != null) {
					if (viewHolder != null) {
						if (viewHolder.mStrMBookId.equals(strBookId) == true) {
							switch (bookData.getProgressBarState()) {
							case state_download:
								switch (DataWarehouse.mDownTextConcept) {
								case concept_text_percent:
									try {
										Double dblPercent = (double)bookData.getProgressBarValue() / (double)viewHolder.mProgressBarDownload.getMax();
										if(dblPercent.isNaN()) {
											dblPercent = (double) 0;
										}
										// One decimal place here: 512 of 2048 shows 25.0%.
										strDownText = "" + String.format("%.1f%s", (dblPercent.doubleValue() * 100),"%");
									} catch(ArithmeticException ee) {
									}
									
									break;
								case concept_text_default:
									strDownText = 
											CommonUse.getFileSize(bookData.getProgressBarValue()) + "MB / " 
													+ CommonUse.getFileSize(bookData.getProgressBarMax()) + "MB";	
									break;
								default:
									break;
								}
								
								if (viewHolder.mTextViewIssueDate != null) {
									viewHolder.mTextViewIssueDate.setText(strDownText);
								}
								if (viewHolder.mTextViewPrice != null) {
										viewHolder.mTextViewPrice.setText(R.string.str_during_download);
								}
								if (viewHolder.mProgressBarDownload != null) {
									if (viewHolder.mProgressBarDownload.getVisibility() != View.VISIBLE) {
										viewHolder.mProgressBarDownload.setVisibility(View.VISIBLE);
									}	
								}
								
								if (viewHolder.mProgressImgZip != null) {
									if(viewHolder.mProgressImgZip.getVisibility() == View.VISIBLE) {
										viewHolder.mProgressImgZip.setVisibility(View.INVISIBLE);
									}
								}
								// During download the stop button is shown and raised above the
								// cover.
								if (viewHolder.mImageButtonStop != null) {
									viewHolder.mImageButtonStop.setVisibility(View.VISIBLE);
									viewHolder.mImageButtonStop.bringToFront();
								}
								
								break;
							// When the unzip image exists, the bar is hidden and the image shown;
							// its drawable is cast to AnimationDrawable and started, so that image
							// must hold an animation drawable.
							case state_unzip:
								
								if (viewHolder.mProgressImgZip != null) {
									if (viewHolder.mProgressBarDownload != null) {
										if (viewHolder.mProgressBarDownload.getVisibility() == View.VISIBLE) {
											viewHolder.mProgressBarDownload.setVisibility(View.INVISIBLE);
										}
									}
								} else {
									if (viewHolder.mProgressBarDownload != null) {
										if (viewHolder.mProgressBarDownload.getVisibility() != View.VISIBLE) {
											viewHolder.mProgressBarDownload.setVisibility(View.VISIBLE);
										}	
									}
								}
								
								if (viewHolder.mProgressImgZip != null) {
									if (viewHolder.mProgressImgZip.getVisibility() != View.VISIBLE) {
										viewHolder.mProgressImgZip.setVisibility(View.VISIBLE);
									}	
								}
								
								
								((AnimationDrawable)viewHolder.mProgressImgZip.getDrawable()).start();
								if (viewHolder.mTextViewPrice != null) {
									if (DataWarehouse.mUsePreviewMBook && bookData.getDownState() == BooksData.enmDownState.state_preview) {
										viewHolder.mTextViewPrice.setText(R.string.msg_unziping2);
									} else {
										viewHolder.mTextViewPrice.setText(R.string.msg_unziping);
									}
								}
								
								break;
							default:
								if (viewHolder.mProgressBarDownload != null) {
									if (viewHolder.mProgressBarDownload.getVisibility() != View.INVISIBLE) {
										viewHolder.mProgressBarDownload.setVisibility(View.INVISIBLE);
									}
								}	
								
								if (viewHolder.mProgressImgZip != null) {
									if(viewHolder.mProgressImgZip.getVisibility() != View.INVISIBLE) {
										viewHolder.mProgressImgZip.setVisibility(View.INVISIBLE);
									}
								}
	
								break;
							}
							
							
							if (viewHolder.mProgressBarDownload != null) {
								if (viewHolder.mProgressBarDownload.getVisibility() == View.VISIBLE) {
									if (viewHolder.mProgressBarDownload.getMax() < bookData.getProgressBarMax()) {
										viewHolder.mProgressBarDownload.setMax(bookData.getProgressBarMax());
									}
									viewHolder.mProgressBarDownload.setProgress(bookData.getProgressBarValue());
								}
							}
							

						}
					}
					
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Follows the same decisions as the list adapter's displayViewHolder with grid
		 * differences: in the white concept the price text goes on the purchase button, a subtitle
		 * is shown or removed, and the issue date and dim overlay are removed when not
		 * downloading; stored books can show an update button, and delete mode replaces view with
		 * delete.
		 */
		@Override
		public void displayViewHolder(String strBookId) {
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();

			try {
				SCFViewHolder SCFHolder = null;
				BooksData bookData = null;
				if(downManager.isDownloadingBookList(strBookId) == true) {
					bookData = downManager.getBookdataFromDownloadBookList(strBookId);
					if (bookData != null) {
						// The download manager's entry supplies the data, while the holder is
						// taken from the shared list's entry, which getView bound.
						BooksData bookData_temp = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
						SCFHolder = bookData_temp.getViewHolder();
					}	
				} else {
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
					if (bookData != null) {
						SCFHolder = bookData.getViewHolder();
					}	
				}
				
				if (SCFHolder != null && strBookId.equals(SCFHolder.mStrMBookId)) {
					if(SCFHolder.mTextViewTitle != null) {
						if (SCFHolder.mTextViewTitle.getVisibility() != View.VISIBLE) {
							SCFHolder.mTextViewTitle.setVisibility(View.VISIBLE);
						}
						
						if (DataWarehouse.mSCFItemConcept != Consts.enmSCFLayoutItemConcept.item_concept_white) {
							SCFHolder.mTextViewTitle.setTextColor(mContext.getResources().getColor(DataWarehouse.mnSingleCategoryFragColorTitle));
						}

						SCFHolder.mTextViewTitle.setText(bookData.getTitle());	
					}
					
					if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
						if (SCFHolder.mTextViewSubTitle != null) {
							// An empty subtitle removes the view from layout with GONE instead of
							// leaving a blank line.
							if (bookData.getSubTitle().equals("")) {
								if (SCFHolder.mTextViewSubTitle.getVisibility() == View.VISIBLE) {
									SCFHolder.mTextViewSubTitle.setVisibility(View.GONE);	
								}
							} else {
								if (SCFHolder.mTextViewSubTitle.getVisibility() != View.VISIBLE) {
									SCFHolder.mTextViewSubTitle.setVisibility(View.VISIBLE);
								}
								SCFHolder.mTextViewSubTitle.setText(bookData.getSubTitle());	
							}
						}	
					}
					
					if (SCFHolder.mTextViewDescription != null) {
						if (SCFHolder.mTextViewDescription.getVisibility() != View.VISIBLE) {
							SCFHolder.mTextViewDescription.setVisibility(View.VISIBLE);
						}

						SCFHolder.mTextViewDescription.setTextColor(mContext.getResources().getColor(DataWarehouse.mnSingleCategoryFragColorDescription));
						SCFHolder.mTextViewDescription.setText(bookData.getDescription());
					}
					
					if (SCFHolder.mTextViewIssueDate != null) {
						SCFHolder.mTextViewIssueDate.setTextColor(mContext.getResources().getColor(DataWarehouse.mnSingleCategoryFragColorIssueDate));
						String strIssueDate = null;
						switch (DataWarehouse.mSCFItemConcept) {
						case item_concept_white:
							
							break;
						case item_concept_dark:
							if (SCFHolder.mTextViewIssueDate.getVisibility() != View.VISIBLE) {
								SCFHolder.mTextViewIssueDate.setVisibility(View.VISIBLE);
							}
							strIssueDate = bookData.getIssueDate();	
							SCFHolder.mTextViewIssueDate.setText(strIssueDate);
							
							break;
						default:
							if (SCFHolder.mTextViewIssueDate.getVisibility() != View.VISIBLE) {
								SCFHolder.mTextViewIssueDate.setVisibility(View.VISIBLE);
							}
							strIssueDate = CommonUse.getString(R.string.str_issue_date)+": "+ bookData.getIssueDate();	
							
							SCFHolder.mTextViewIssueDate.setText(strIssueDate);
							break;
						}
					}
					
					TextView mTextView_temp = null;
					if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) { 
							
							// Button extends TextView, so the purchase button can carry the price
							// text in the white concept.
							mTextView_temp = SCFHolder.mImageButtonPurchase;
						
					} else {
						mTextView_temp = SCFHolder.mTextViewPrice;
					}
					
					if (mTextView_temp != null) {
						if (DataWarehouse.mUseSincleCategoryPrice == true) {
							if (mTextView_temp.getVisibility() != View.VISIBLE) {
								mTextView_temp.setVisibility(View.VISIBLE);
							}
							
							
							strPrice = null;

							
							switch (DataWarehouse.mAppConcept) {
							case concept_megagen:
								strPrice =  Double.parseDouble(bookData.getPrice()) <= 0 ? CommonUse.getString(R.string.str_free) : "" + bookData.getPrice() + CommonUse.getString(R.string.str_won);
								
								break;
							default:
								if (downManager.isDownloadingBookList(bookData.getId()) == true) {
									if (bookData.getProgressBarState() != Consts.enmMBookDownloadState.state_none) {
										strPrice = CommonUse.getString(R.string.str_during_download);														
									}

								} else {
									if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
										strPrice = CommonUse.getString(R.string.str_download_completed);													
									} else { 
										String temp_price = DataWarehouse.mInAppPrice.get(bookData.getId());
										if (temp_price != null) {
											String split_price = temp_price.substring(1, temp_price.length());
											strPrice =  split_price + CommonUse.getString(R.string.str_won);
											CommonUse.printLogD("# sku:" + bookData.getId() + ", price:" +(String)DataWarehouse.mInAppPrice.get(bookData.getId()));
										} else {
											strPrice =  Double.parseDouble(bookData.getPrice()) <= 0 ? CommonUse.getString(R.string.str_free) : "" + bookData.getPrice() + CommonUse.getString(R.string.str_won);
										}
									}
									
								}
								
								break;
							}
							mTextView_temp.setText(strPrice);	
						} else {
							if (mTextView_temp.getVisibility() != View.INVISIBLE) {
								mTextView_temp.setVisibility(View.INVISIBLE);
							}	
							
						}
						
					}

					if (SCFHolder.mProgressBarDownload != null) {
						// While downloading, both the bar and the unzip image are shown; otherwise
						// the unzip animation is stopped before its view is hidden.
						if (MBookDownloadManager.getInstance().isDownloadingBookList(bookData.getId()) == true) {
							SCFHolder.mProgressBarDownload.setVisibility(View.VISIBLE);
							SCFHolder.mProgressImgZip.setVisibility(View.VISIBLE);
							SCFHolder.mProgressBarDownload.setMax(bookData.getProgressBarMax());
							SCFHolder.mProgressBarDownload.setProgress(bookData.getProgressBarValue());
							updateProgressBar(bookData.getId());
						} else {
							SCFHolder.mProgressBarDownload.setVisibility(View.INVISIBLE);
							
							((AnimationDrawable)SCFHolder.mProgressImgZip.getDrawable()).stop();
							SCFHolder.mProgressImgZip.setVisibility(View.INVISIBLE);
							
							if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
								if (SCFHolder.mCoverDim != null) {
									SCFHolder.mCoverDim.setVisibility(View.GONE);
								}
							
								if (SCFHolder.mTextViewIssueDate != null) {
									SCFHolder.mTextViewIssueDate.setVisibility(View.GONE);
								}	
							}
						}
					} 
					
					if (SCFHolder.mImageButtonDelete != null) {
						SCFHolder.mImageButtonDelete.setVisibility(View.INVISIBLE);
					}
					
					if (SCFHolder.mImageButtonView != null) {
						SCFHolder.mImageButtonView.setVisibility(View.INVISIBLE);
					}
					
					if (SCFHolder.mImageButtonDownload != null) {
						SCFHolder.mImageButtonDownload.setVisibility(View.INVISIBLE);
					}
					
					if (SCFHolder.mImageButtonPurchase != null) {
						SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
					}
					
					if (SCFHolder.mImageButtonStop != null) {
						SCFHolder.mImageButtonStop.setVisibility(View.INVISIBLE);
					}
					
					if (SCFHolder.mImageButtonPreview != null) {
						SCFHolder.mImageButtonPreview.setVisibility(View.INVISIBLE);
					}
					
					if (SCFHolder.mImageButtonUpdate != null) {
						SCFHolder.mImageButtonUpdate.setVisibility(View.GONE);
					}
					
					if (MBookDownloadManager.getInstance().isDownloadingBookList(bookData.getId()) == true) {
						if (SCFHolder.mImageButtonStop != null) {
							SCFHolder.mImageButtonStop.setVisibility(View.VISIBLE);
							SCFHolder.mImageButtonStop.bringToFront();
						}

					} else if (DataWarehouse.mUseBilling == true) {
						
						try {
							if (Double.parseDouble(bookData.getPrice()) <= 0) {
								
								if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
									// Delete mode with the checked flag puts delete on top and
									// removes view; otherwise an update flag of T shows only the
									// update button, and any other value shows only view.
									if(mIsDeleteMode == true && mIsChecked_delete_btn == true) {
										if (SCFHolder.mImageButtonDelete != null) {
											SCFHolder.mImageButtonDelete.bringToFront();
											SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);
										}
										
										if (SCFHolder.mImageButtonView != null) {
											SCFHolder.mImageButtonView.setVisibility(View.GONE);	
										}
										
									} else {
										if (bookData.getIsUpdated().equals("T") == true) {
											if (SCFHolder.mImageButtonUpdate != null) {
												SCFHolder.mImageButtonUpdate.setVisibility(View.VISIBLE);
											}
											
											if (SCFHolder.mImageButtonDelete != null) {
												SCFHolder.mImageButtonDelete.setVisibility(View.GONE);
											}
											
											if (SCFHolder.mImageButtonView != null) {
												SCFHolder.mImageButtonView.setVisibility(View.GONE);
											}	
											
										} else {
											if (SCFHolder.mImageButtonDelete != null) {
												SCFHolder.mImageButtonDelete.setVisibility(View.GONE);
											}
											
											if (SCFHolder.mImageButtonView != null) {
												SCFHolder.mImageButtonView.setVisibility(View.VISIBLE);
											} 	
										}
										
									}
									
								} else {
									if (SCFHolder.mImageButtonDownload != null) {
										SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
									}
								}
								return;
							}
						} catch (NumberFormatException e) {
							CommonUse.printLog("E", "displayViewHolder number format error [price="+bookData.getPrice()+"]");
						}
						
						if (DataWarehouse.mUseLogin == true && CommonUse.checkLogin() == false) {
							if (SCFHolder.mImageButtonPurchase != null) {
									SCFHolder.mImageButtonPurchase.setVisibility(View.VISIBLE);
							}
							
						} else if (CommonUse.isBookIdFind(bookData.getId()) == true) {
							if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
								if(mIsDeleteMode == true && mIsChecked_delete_btn == true) {
									if (SCFHolder.mImageButtonDelete != null) {
										SCFHolder.mImageButtonDelete.bringToFront();
										SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);
									}
									
									if (SCFHolder.mImageButtonView != null) {
										SCFHolder.mImageButtonView.setVisibility(View.GONE);	
									}
								}   else {
									if (bookData.getIsUpdated().equals("T") == true) {
										if (SCFHolder.mImageButtonUpdate != null) {
											SCFHolder.mImageButtonUpdate.setVisibility(View.VISIBLE);
										}
										
										if (SCFHolder.mImageButtonDelete != null) {
											SCFHolder.mImageButtonDelete.setVisibility(View.GONE);
										}
										
										if (SCFHolder.mImageButtonView != null) {
											SCFHolder.mImageButtonView.setVisibility(View.GONE);
										}
										
									} else {
										if (SCFHolder.mImageButtonDelete != null) {
											SCFHolder.mImageButtonDelete.setVisibility(View.GONE);
										}
										
										if (SCFHolder.mImageButtonView != null) {
											SCFHolder.mImageButtonView.setVisibility(View.VISIBLE);
										} 	
									}
									
								}
								
								
							} else {
								if (SCFHolder.mImageButtonDownload != null) {
									SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
								}
								
							}
							
						} else {
							
							if (DataWarehouse.mUsePreviewMBook && bookData.getSample().equals("Y")) {
								if (SCFHolder.mImageButtonPreview != null) {
									SCFHolder.mImageButtonPreview.setVisibility(View.VISIBLE);
								}	
							}
							
							if (SCFHolder.mImageButtonPurchase != null) {
									SCFHolder.mImageButtonPurchase.setVisibility(View.VISIBLE);
								
							}	
							
							// With an owned subscription, a stored book shows the update button or
							// delete and view in place of purchase, and an unstored book issued
							// within six days before the subscription date gets download in place
							// of purchase.
							if (DataWarehouse.mOwend_subs == true) {
								if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
									if (bookData.getIsUpdated().equals("T") == true) {
										if (SCFHolder.mImageButtonUpdate != null) {
											SCFHolder.mImageButtonUpdate.setVisibility(View.VISIBLE);
										}
										
										if (SCFHolder.mImageButtonDelete != null) {
											SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
											SCFHolder.mImageButtonDelete.setVisibility(View.INVISIBLE);  
										}
										
										if (SCFHolder.mImageButtonView != null) {
											SCFHolder.mImageButtonView.setVisibility(View.INVISIBLE); 
										} 	
										
									} else {
										if (SCFHolder.mImageButtonDelete != null) {
											SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
											SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);  
										}
										
										if (SCFHolder.mImageButtonView != null) {
											SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
											SCFHolder.mImageButtonView.setVisibility(View.VISIBLE); 
										} 	
									}
								} else {
									DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
									Date mSubsDate = df.parse(DataWarehouse.mSubs_date);
									Date mIssueDate = df.parse(bookData.getIssueDate());
									
									// Same six-day window as in the list adapter: the issue time
									// must be no earlier than the subscription time minus
									// 518,400,000 ms.
									long date = mSubsDate.getTime()-(6*1000*60*60*24); 
									if (mIssueDate.getTime() >= date) {
										SCFHolder.mImageButtonPurchase.setVisibility(View.INVISIBLE);
									    SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
									}
								}
							}
						}
						
					} else {
						if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId()) == true) {
							if(mIsDeleteMode == true && mIsChecked_delete_btn == true) {
								if (SCFHolder.mImageButtonDelete != null) {
									SCFHolder.mImageButtonDelete.bringToFront();
									SCFHolder.mImageButtonDelete.setVisibility(View.VISIBLE);
								}
								
								if (SCFHolder.mImageButtonView != null) {
									SCFHolder.mImageButtonView.setVisibility(View.GONE);	
								}
								
							} else {
								// A null update flag is treated like any value other than T,
								// showing view.
								if (bookData.getIsUpdated() != null) {
									if (bookData.getIsUpdated().equals("T") == true) {
										if (SCFHolder.mImageButtonUpdate != null) {
											SCFHolder.mImageButtonUpdate.setVisibility(View.VISIBLE);
										}
											
										if (SCFHolder.mImageButtonDelete != null) {
											SCFHolder.mImageButtonDelete.setVisibility(View.GONE);
										}
											
										if (SCFHolder.mImageButtonView != null) {
											SCFHolder.mImageButtonView.setVisibility(View.GONE);
										}
									
									} else {
										if (SCFHolder.mImageButtonDelete != null) {
											SCFHolder.mImageButtonDelete.setVisibility(View.GONE);
										}
											
										if (SCFHolder.mImageButtonView != null) {
											SCFHolder.mImageButtonView.setVisibility(View.VISIBLE);
										}
									}
								} else {
									if (SCFHolder.mImageButtonDelete != null) {
										SCFHolder.mImageButtonDelete.setVisibility(View.GONE);
									}
										
									if (SCFHolder.mImageButtonView != null) {
										SCFHolder.mImageButtonView.setVisibility(View.VISIBLE);
									}
									
								}
								
							}
							
						} else {
							if (SCFHolder.mImageButtonDownload != null) {
								SCFHolder.mImageButtonDownload.setVisibility(View.VISIBLE);
							}
						}
					}
				}
				
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Same loader as in the list adapter; getBookLineCount then copies the new list into the
		 * padded cell list.
		 */
		private void setBookDataArray() {
			try {
				if (DataWarehouse.mAryBooksData != null) {
					DataWarehouse.mAryBooksData.clear();
					DataWarehouse.mAryBooksData = null;
				}
			
				if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
					DataWarehouse.mAryBooksData = CommonUse.getMBookListFromDB();	
				} else {
					mDownloadedBookManager.open();
					DataWarehouse.mAryBooksData = mDownloadedBookManager.getDownloadedBookData_From_DB_All();
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	/**
	 * One listener object serves cover and button clicks for both adapters, list scrolling and
	 * item clicks, background task results and download state changes; clicks are told apart by
	 * the view's id and the value stored in its tag.
	 */
	private class SingleCategoryEvtListener implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, TaskManager.QuaderenAsyncTaskResult, MBookDownloadManager.MBookDownloadListener {
		@Override
		public void onClick(View view) {
			String strBookId = null;
			
			try {
				BooksData bookData = null;
				
				switch (view.getId()) {
				// Covers of stored books open the book, after the optional login check. For other
				// books, when the portrait tablet setting is 3 per row, the detail popup opens
				// only if a fragment tagged Mylibrary exists and getBookState acts on the book
				// directly otherwise; with any other setting the popup opens.
				case R.id.CoverImage:
					strBookId = (String) view.getTag();
					CommonUse.printLog("D", "onClick CoverImage [book id="+strBookId+"]" + " ");
					if (CommonUse.isContentExist(CommonUse.getContentList(), strBookId) == true) {
						if (DataWarehouse.mUseLogin == true && DataWarehouse.mViewLogin == true) {
							if (CommonUse.checkLogin() == false) {
								CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
								break;
							}
						}
						CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
						CommonUse.printLog("D", "onClick singleCategoryView [book id="+strBookId+"]");
					} else {
						if (DataWarehouse.mnItemSizeOfLinePortraitTable == 3) {
							if (mFragMng == null) {
								mFragMng = getActivity().getSupportFragmentManager();
							}
							MyLibraryFrag myLibraryFrag = (MyLibraryFrag) mFragMng.findFragmentByTag("Mylibrary");
							if (myLibraryFrag != null) {
								loadDetailPopup(strBookId);
							} else {
								getBookState(strBookId);
							}
						} else {
							loadDetailPopup(strBookId);
						}
						
					}
					break;
					
				case R.id.singleCategoryDelete:
					strBookId = (String) view.getTag();
					CommonUse.printLog("D", "onClick singleCategoryDelete [book id="+strBookId+"]");
					// Deletion is confirmed first; the handler's file-delete-finished case reloads
					// the list afterwards.
					bookDelYesNo(R.string.msg_book_del, strBookId);
				break;
				
				case R.id.singleCategoryView:
					strBookId = (String) view.getTag();
					
					if (DataWarehouse.mUseLogin == true && DataWarehouse.mViewLogin == true) {
						if (CommonUse.checkLogin() == false) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
							break;
						}
					}
					
					CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
				
					CommonUse.printLog("D", "onClick singleCategoryView [book id="+strBookId+"]");
					
					break;
				case R.id.singleCategoryPreview:
					CommonUse.printLog("D", "onClick singleCategoryPreview");
					strBookId = (String) view.getTag();
					
					// Preview and purchase look the book up in storage by id and stop with an
					// error log when it is missing.
					bookData = CommonUse.getMBookDataFromDB(strBookId);
					 if (bookData == null) {
						 CommonUse.printLog("E", "singleCategoryPreview book index error [book id=" + strBookId + "]");
						 break;
					 }	
					 
					if (CommonUse.isPreviewBookExist(strBookId) == true) {
						CommonUse.loadPreviewViewer(getActivity(), strBookId);
					} else {
						launchPreviewBook(strBookId, bookData.getPrice(), bookData.getIssueDate());
					}
					
					break;
				case R.id.singleCategoryPurchase:
					
					if (DataWarehouse.mUseLogin == true) {
						if (CommonUse.checkLogin() == false) {
							// The login check comes before the tag is read, so a logged-out tap
							// does not look the book up.
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
							break;
						}
					}	
					strBookId = (String) view.getTag();
					bookData = CommonUse.getMBookDataFromDB(strBookId);
					
					 if (bookData == null) {
						 CommonUse.printLog("E", "singleCategoryPurchase book index error [book id=" + strBookId + "]");
						break;
					 }		
					 
					switch (36865) {
					case 36865:
						CommonUse.requestPurchaseVersionThird(bookData.getId(), bookData.getPrice());
					break;
					default :
						CommonUse.requestPurchase(bookData.getId(), bookData.getPrice());
						break;
					}
					
				break;	
				case R.id.singleCategoryDownload:
					// The grid tags download buttons with the BooksData and the list with the id
					// string, so each overload of launchDownloadMBook is reached by one layout.
					if (view.getTag() instanceof BooksData) {
						bookData  = (BooksData) view.getTag();
						launchDownloadMBook(bookData);
					} else {
						strBookId = (String) view.getTag();
						launchDownloadMBook(strBookId);	
					}
					
					break;	
				case R.id.singleCategoryDownloadStop:
					strBookId = (String) view.getTag();
					CommonUse.printLog("D", "onClick singleCategoryDownloadStop [book id="+strBookId+"]");
					
					dialogQuestionYesNo(R.string.msg_download_stop_question, strBookId, null);
					break;
				case R.id.singleCategoryUpdate:
					bookData  = (BooksData) view.getTag();
					CommonUse.printLog("D", "onClick singleCategoryUpdate [book id="+bookData.getId()+"]");
					
					// The update task receives the bound BooksData taken from the tag.
					new TaskManager.FileUpdateTask().execute(bookData);
					
					break;
				default:
					break;
				}
				
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}

		/**
		 * Rows in the list hold several books, so a row click only logs its tag.
		 */
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int arg2,
				long arg3) {
			CommonUse.printLog("D", "onItemClick [tag=" + view.getTag() +"] ");
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			try {
				switch (view.getId()){
				case R.id.SingleCatarotyList:
					int vCount = totalItemCount-(visibleItemCount+2);
					
					if ((mLockLoadListView==false) && (totalItemCount>0) && (firstVisibleItem >= vCount)) {
					}
					break;
				default:
					break;
				}
				
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
			
		}

		/**
		 * Turns the download manager's state for one book into handler messages, so the drawing
		 * runs on that handler's thread. Download and unzip redraw the bar; check and finished
		 * redraw the holder; finished also re-enables refresh and, for a preview download, resets
		 * the book to normal and opens the preview viewer; remove takes the book off the download
		 * list. Returns true for an added book when the main handler exists and for a removed
		 * book.
		 */
		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			boolean retValue = false;
			
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			BooksData downBookData = downManager.getBookdataFromDownloadBookList(strBookId);
			
			if (downBookData != null) {
				switch (downBookData.getProgressBarState()) {
				case state_download:
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FRAG_UPDATE_PROGRESS_BAR, 0, strBookId, false);
					break;
				case state_unzip:
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FRAG_UPDATE_PROGRESS_BAR, 0, strBookId, false);	
					break;
				case state_add:
					CommonUse.printLog("D", "onUpdateDownloadState state_add [book id=" + strBookId+"]");
					if (DataWarehouse.mHandlerMainActivity != null) {
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_ENABLE_REFRESH_BUTTON, 0, null);
						retValue = true;
					}
					break;
				case state_check:
					CommonUse.printLog("D", "onUpdateDownloadState state_check [book id=" + strBookId+"]");
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FRAG_DISPLAY_VIEW_HOLDER, 0, strBookId);
					break;
				case state_finished:
					CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id=" + strBookId+"]");
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_ENABLE_REFRESH_BUTTON, 1, null);
					
					switch (downBookData.getDownState()) {
					case state_preview:
						
						downBookData.setDownState(BooksData.enmDownState.state_normal);
						CommonUse.loadPreviewViewer(getActivity(), strBookId);
						
						break;
					default:
						
						break;
					}
					
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FRAG_DISPLAY_VIEW_HOLDER, 0, strBookId);

				break;
				case state_remove:
					CommonUse.printLog("D", "onUpdateDownloadState state_remove [book id=" + strBookId+"]");
					downManager.removeDownloadBookList(strBookId);
					retValue = true;
					break;
				default:
					break;
				}	
			}
			
			return retValue;
		}
		
		/**
		 * On success data is the book id; the loaded book is fetched from MBookManager and opened
		 * in the viewer. Any other result only logs.
		 */
		private void onTaskResultMBookLoading(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
			try{
				MBookData mbookData;
				switch(resultCode) {
				case return_mbook_loading_ok:
					mbookData = MBookManager.getInstance().getMBook((String)data);
					
					PrintLog.printViewer("D", "onTaskResult mbook_loading["+"book id=" + mbookData.getMBookID()+"]");
					CommonUse.loadingViewerV2(getActivity(), mbookData.getMBookID());
					
					break;
				default:
					PrintLog.printViewer("I", "onTaskResult mbook load failed RESULT_CANCELED");
					break;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Only the book-loading task is handled; other task indexes are ignored.
		 */
		@Override
		public void onTaskResult(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
			PrintLog.printViewer("I", "onTaskResult ["+"task index=" + taskIndex+"][result code="+resultCode+"]");
			switch(taskIndex) {
			case mbook_loading:
				onTaskResultMBookLoading(taskIndex, resultCode, data);
				break;
			default:
				break;
			}
		}

		@Override
		public void onTaskProgressUpdate(Consts.enmTaskIndex taskIndex, Object tag, Integer... values) {
			switch(taskIndex) {
			case mbook_loading:
			if(tag.equals("mbook_loading") == true) {
				PrintLog.printViewer("D", "onTaskProgressUpdate mbook_loading["+"receive tag=" + tag + "][value="+values[0]+"]");
			}
				break;
			default:
				break;
			}
		}
	}
	
	
	/**
	 * Both params fill the parent's width; the grid's also fills its height, and the banner wraps
	 * its height until set_layout_* gives it a fixed size.
	 */
	public void setParam()
	{
		listview_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT); 
		galley_param = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT); 
	}
	/**
	 * Stores the new orientation before setADOrientation, because the adapters read
	 * getScreenOrientation when they recount; the params are recreated if they are missing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		setScreenOrientation(newConfig.orientation);
		if (listview_param == null) {
			setParam();	
		}
		try {
			setADOrientation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} 
	
	
	
	/**
	 * Portrait grid: on tablets 2 columns for horizontal books and 3 for vertical, on phones 1,
	 * matching SCFGridAdapter's portrait counts; side margins are zeroed and the banner gets the
	 * portrait size.
	 */
	public void set_layout_port()
	{
		mScreenOrientation = Configuration.ORIENTATION_PORTRAIT;

		// The grid holds the params object given to it in set_layout_land, so zeroing these fields
		// changes that same object.
		listview_param.leftMargin = 0;
		listview_param.rightMargin = 0;
		if (DataWarehouse.mIsTablet) {
			if (DataWarehouse.isHorizontalBook) {
					refreshableView.setNumColumns(2);
			} else {
					refreshableView.setNumColumns(3);
			}
		} else {
			refreshableView.setNumColumns(1);
		}
		
		if (mFlingGallery != null) {
			CommonUse.printLogD("### w " + mWidth_p + ", h " + mHeight_p);  
			galley_param.width = mWidth_p;
			galley_param.height = mHeight_p;
			mFlingGallery.setLayoutParams(galley_param); 
		}
		
		
	}



	/**
	 * Landscape grid: tablets get 60 dp side margins and 3 or 4 columns, phones 30 dp and 2
	 * columns, matching the grid adapter's landscape counts; the landscape banner width already
	 * had these margins subtracted in onCreateView.
	 */
	public void set_layout_land()
	{
		mScreenOrientation = Configuration.ORIENTATION_LANDSCAPE;

		if (DataWarehouse.mIsTablet) {
			listview_param.leftMargin = CommonUse.getDpToPixel(mDisplayM, 60);
			listview_param.rightMargin = CommonUse.getDpToPixel(mDisplayM, 60);
			if (DataWarehouse.isHorizontalBook) {
				refreshableView.setNumColumns(3);
			} else {
				refreshableView.setNumColumns(4);
			}
		} else {
			listview_param.leftMargin = CommonUse.getDpToPixel(mDisplayM, 30);
			listview_param.rightMargin = CommonUse.getDpToPixel(mDisplayM, 30);
			refreshableView.setNumColumns(2);		
		}
		refreshableView.setLayoutParams(listview_param);
		
		if (mFlingGallery != null) {
			galley_param.width = mWidth_l;
			galley_param.height = mHeight_l;
			mFlingGallery.setLayoutParams(galley_param); 
		}
		
	}
	
	/**
	 * Acts on a tapped cover without the detail popup. Free books open when stored or download
	 * otherwise. Paid books with an owned subscription open or, when unstored, download only if
	 * issued within the six-day window, as long as they are purchased; unpurchased ones go to
	 * purchase. Without a subscription, login is enforced when enabled, then purchased books open
	 * or download and others go to purchase. Without billing, stored books open and others
	 * download.
	 */
	public void getBookState(String strBookId) {
		BooksData bookData = CommonUse.getMBookDataFromDB(strBookId);
		
		if (DataWarehouse.mUseBilling) {
			try {
				if (Double.parseDouble(bookData.getPrice()) <= 0) {
					if (CommonUse.isContentExist(CommonUse.getContentList(), strBookId) == true) {
						if (DataWarehouse.mUseLogin == true && DataWarehouse.mViewLogin == true) {
							if (CommonUse.checkLogin() == false) {
								CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
							} else {
								CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
							}
							
						} else {
							CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
						}
					} else {
						launchDownloadMBook(strBookId);
					}
				} else {
					
					if (DataWarehouse.mOwend_subs) {
						if(CommonUse.isBookIdFind(bookData.getId()) == true) {
							if (CommonUse.isContentExist(CommonUse.getContentList(), strBookId) == true) {
								if (DataWarehouse.mUseLogin == true && DataWarehouse.mViewLogin == true) {
									if (CommonUse.checkLogin() == false) {
										CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
									} else {
										CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
									}
									
								} else {
									CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
								}
							} else {
								try {
									DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
									Date mSubsDate = df.parse(DataWarehouse.mSubs_date);
									Date mIssueDate = df.parse(bookData.getIssueDate());
									
									// Same six-day window as in displayViewHolder; parse failures
									// are caught here and only logged.
									long date = mSubsDate.getTime()-(6*1000*60*60*24); 
							
									if (mIssueDate.getTime() >= date) {
										launchDownloadMBook(strBookId);
									} 
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} else {
							CommonUse.printLogD("isBookId NotFind Subs");
						    switch (36865) {
						    case 36865:
						    	CommonUse.requestPurchaseVersionThird(strBookId, bookData.getPrice());
						    break;
						    default :
						     	CommonUse.requestPurchase(strBookId, bookData.getPrice());
						    break;
						    }
						
						}
					} else {
						if (DataWarehouse.mUseLogin == true && CommonUse.checkLogin() == false) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
						} else {
							if (CommonUse.isBookIdFind(strBookId) == true) {
								if (CommonUse.isContentExist(CommonUse.getContentList(), strBookId) == true) {
									if (DataWarehouse.mUseLogin == true && DataWarehouse.mViewLogin == true) {
										if (CommonUse.checkLogin() == false) {
											CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
										} else {
											CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
										}
										
									} else {
										CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
									}
									
								} else {
									launchDownloadMBook(strBookId);
								}
							} else {
								CommonUse.printLogD("isBookId NotFind");
								
								switch (36865) {
								case 36865:
									CommonUse.requestPurchaseVersionThird(strBookId, bookData.getPrice());
								break;
								default :
									CommonUse.requestPurchase(strBookId, bookData.getPrice());
									break;
								}
								
							}
						}
					}
				}
			} catch (NumberFormatException e) {
				CommonUse.printLog("E", "displayViewHolder number format error [price="+bookData.getPrice()+"]");
			}
		} else {
			if (CommonUse.isContentExist(CommonUse.getContentList(), strBookId) == true) {
				if (DataWarehouse.mUseLogin == true && DataWarehouse.mViewLogin == true) {
					if (CommonUse.checkLogin() == false) {
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
					} else {
						CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
					}
					
				} else {
					CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
				}
				
			} else {
				launchDownloadMBook(strBookId);
			}
		}
	}
	
	/**
	 * Finds the book in the shared list, applies the login rule, then asks for confirmation unless
	 * a download is running. With login on and free login off, any download needs login; with free
	 * login on, only priced books under billing need it. The N passed to the dialog marks a
	 * non-preview download, in contrast to the Y from launchPreviewBook.
	 */
	public void launchDownloadMBook(String strBookId) {
		try {
			CommonUse.printLog("D", "launchDownloadMBook [book id="+strBookId+"]");
			BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
			if (bookData == null) {
				CommonUse.printLog("E", "launchDownloadMBook error: book find error [book id=" + strBookId + "]");
			} else {
				if (DataWarehouse.mUseLogin) {
					if (DataWarehouse.mFreeLogin == false) {
						if (CommonUse.checkLogin() == false) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
							return;
						}
					} else {
						if (DataWarehouse.mUseBilling) {
							if (Double.parseDouble(bookData.getPrice()) > 0) {
								if (CommonUse.checkLogin() == false) {
									CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
									return;
								}
							}
						}
					}	
				}
				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				// While the manager reports a download in progress, a new request only shows a
				// toast.
				if (downManager.isDownloading()) {
					Toast.makeText(getActivity(), R.string.msg_block_when_downloading, 2000).show();
				} else {
					dialogQuestionYesNo(R.string.str_download_question, strBookId, "N");
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
	}

	/**
	 * Same checks as the id overload, for the BooksData the grid stores in its button tag; this
	 * one does not look the book up in the shared list.
	 */
	public void launchDownloadMBook(BooksData bookData) {
		try {
			CommonUse.printLog("D", "launchDownloadMBook [book id="+bookData.getId()+"]");
			if (DataWarehouse.mUseLogin) {
				if (DataWarehouse.mFreeLogin == false) { 
					if (CommonUse.checkLogin() == false) {
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));	
						return;
					}
				} else {
					if (DataWarehouse.mUseBilling) {
						if (Double.parseDouble(bookData.getPrice()) > 0) {
							if (CommonUse.checkLogin() == false) {
								CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
								return;
							}
						}
					}		
				}
			}
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			if (downManager.isDownloading()) {
				Toast.makeText(getActivity(), R.string.msg_block_when_downloading, 2000).show();
			} else {
				dialogQuestionYesNo(R.string.str_download_question, bookData.getId(), "N");
				
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	/**
	 * Refuses while any download runs or while this book is already in the download list.
	 * Otherwise it marks the book for a preview download and asks for confirmation with Y; when
	 * the book is not in the shared list, a BooksData built from the given id, price and issue
	 * date is the one marked.
	 */
	public void launchPreviewBook(String strBookId, String strPrice, String strIssueDate) {
		try {
			CommonUse.printLog("D", "launchPreviewBook ["+ "bookId=" + strBookId + "][bookState=" + CommonUse.getPreviewBookState(strBookId) + "]");
			
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			if (downManager.isDownloading()){
				Toast.makeText(getActivity(), R.string.msg_block_when_downloading, 2000).show();
			} else {
				if (downManager.isDownloadingBookList(strBookId) == true) {
					Toast.makeText(getActivity(), R.string.msg_wait, 3000).show();
				} else {
					BooksData preBookInfo = null;
					if (downManager.isDownloadingBookList(strBookId) == true) {
						preBookInfo = downManager.getBookdataFromDownloadBookList(strBookId);
					} else {
						preBookInfo = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
					}
					
					if(preBookInfo == null) {
						preBookInfo = new BooksData();
						preBookInfo.setId(strBookId);
						preBookInfo.setPrice(strPrice);
						preBookInfo.setIssueDate(strIssueDate);
					} 
					preBookInfo.setDownState(BooksData.enmDownState.state_preview);
					dialogQuestionYesNo(R.string.str_download_question, strBookId, "Y");
					
					}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	/**
	 * One confirmation dialog for stopping and starting downloads; nResId decides what yes does. A
	 * stop marks the download interrupted with -1 for both numeric arguments. A start adds the
	 * book to the download list and, only when that succeeds, either starts the file download
	 * directly (tester app with a server list) or starts the check task. No on a preview request
	 * sets the book back to normal state.
	 */
	public void dialogQuestionYesNo(int nResId, String strBookId, String strPreview) {
		new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT)
         .setMessage(nResId)
         .setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int whichButton) {
            	  // The anonymous listener reads nResId, strBookId and strPreview, which works
            	  // because none of them is reassigned in this method.
            	  switch (nResId) {
            	  case R.string.msg_download_stop_question:
						   MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId, Consts.enmMBookDownloadState.state_interrupt, -1, -1);
						   break;
            		case R.string.str_download_question:
							BooksData downBookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
							
							if (MBookDownloadManager.getInstance().addDownloadBookList(downBookData) == true) {
								if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester && DataWarehouse.mIsMBookTesterServerList) {
									CommonUse.printLog("D", "dialogQuestionYesNo direct download file");
									CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FRAG_DISPLAY_VIEW_HOLDER, 0, strBookId);
									// executeOnExecutor with THREAD_POOL_EXECUTOR lets this task
									// run alongside other AsyncTasks, which from API 11 on
									// otherwise run one at a time; older versions only have
									// execute.
									if( Build.VERSION.SDK_INT >= 11 ) {
										new TaskManager.FileDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, downBookData.getId(), strPreview);
									} else {
										new TaskManager.FileDownloadTask().execute(downBookData.getId(), strPreview);
									}
								} else {
									TaskManager.DownloadCheckTask downloadTask = new TaskManager.DownloadCheckTask();
									downloadTask.execute(downBookData.getId(), strPreview);
								}
								
							}
							
						  break;
					  default:
						  break;
            	  }
                  dialog.dismiss();
              }
         }).setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                    if ("Y".equals(strPreview)) {
                    	BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
                    	if (bookData != null) {
                    		bookData.setDownState(BooksData.enmDownState.state_normal);
                    	}
                    }
                    dialog.dismiss();
              }
         }).show();
	}
	
	
	/**
	 * Starts the banner download for a folder; the handler's banner-finished case later calls
	 * displayAD with the folder it receives.
	 */
	private void loadingServerAD(String strFolder) {
		try {
			if (strFolder == null || strFolder.equals("")) {
				CommonUse.printLog("E", "loadingServerAD folder error [strFolder="+strFolder+"]");
			} else {
				CommonUse.printLog("D", "loadingServerAD [strFolder="+strFolder+"]");
				new TaskManager.DownloadBannerTask().execute(strFolder);
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
		
	/**
	 * Yes starts the delete task for the id, and the handler's file-delete-finished case reloads
	 * the list.
	 */
	public void bookDelYesNo(int nResId, String strBookId) {
		try {
			new AlertDialog.Builder(getActivity())
	         .setMessage(nResId)
	         .setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialog, int whichButton) {
	                    new TaskManager.FileDeleteTask().execute(strBookId);
	            	 
	                  dialog.dismiss();
	              }
	         }).setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener() {
	              @Override
	              public void onClick(DialogInterface dialog, int which) {
	                    dialog.dismiss();
	              }
	         }).show();
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	
	/**
	 * Opens the detail popup for a book at page 0; its result comes back to onActivityResult under
	 * DETAIL_REQ, where book_id is read again.
	 */
	public void loadDetailPopup(String strBookId) {
		try {
			Intent intent = new Intent(getActivity(), DetailPopup.class);
			intent.putExtra("book_id", strBookId);
			intent.putExtra("page", 0);
			startActivityForResult(intent, Consts.DETAIL_REQ);
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	 
}
