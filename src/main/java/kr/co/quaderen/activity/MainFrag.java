/*
 * Builds the store's main screen as a list whose rows are either three fixed book sections
 * (recommended, best, new) or a grid of category thumbnails, chosen by
 * DataWarehouse.mPremiumConcept, with an optional search toolbar as row 0. Loading is started as
 * TaskManager async tasks that fill shared DataWarehouse lists; their completion, and download
 * progress from MBookDownloadManager, come back as messages to MainFragMessageHandler, which is
 * published in DataWarehouse.mHandlerMainFrag so other components can post to it. Tapping a cover
 * opens DetailPopup, and its result code then drives purchase, download, preview, stop or opening
 * the viewer. One MainFragEvtListener object receives every widget, task, timer-thread and
 * download callback, and state is shared through static DataWarehouse fields and the static
 * mBookData.
 */
package kr.co.quaderen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.quaderen.assist.QuaderenFragment;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.common.ThreadManager;
import kr.co.quaderen.ctrl.FragmentAdapter;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.data.BookThumbData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.CategoryFolderData;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MainFragViewHolder;
import kr.co.quaderen.layout.QuaderenListView;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;

public class MainFrag extends QuaderenFragment {
	
	/**
	 * Book most recently opened in DetailPopup or prepared for a preview download. Static, so
	 * every MainFrag instance sees the same value; onActivityResult compares the returned book_id
	 * against it, and the yes/no dialog hands it to the download manager.
	 */
	private static BooksData mBookData = null;
	/**
	 * Created once in onCreate and registered with MBookDownloadManager under the key "MainFrag";
	 * onDestroy removes that registration with the same key.
	 */
	private MainFragEvtListener mEventListener = null;
	/**
	 * Timer thread that scrolls the search toolbar out of view; null means none is pending, and
	 * each place that starts one first checks or interrupts the previous one.
	 */
	private ThreadManager.HideSearchToolbarThread mHideSearchThread = null;
	
	private QuaderenListView mLstMain = null;
	private FragmentAdapter mFragmentAdt = null;
	
	private EditText mEdtSearch = null;
	private ImageButton mBtnSearch = null;
	private Spinner mSpnSearch = null;
	private ArrayAdapter mSearchAdapter = null;
	
	/**
	 * Last firstVisibleItem seen by onScroll. It starts at -1, so the first scroll event that
	 * reports row 0 already counts as "arrived at the top" and can start the hide timer.
	 */
	private int mListFirstLine = -1;
	/**
	 * Index selected in the search spinner; loadSearchFrag copies it to DataWarehouse.mSearchPart
	 * and then resets it to 0.
	 */
	private int mSearchPart = 0;
	/**
	 * Section row of the book whose download or preview was last started from the detail popup,
	 * taken from its MainFragViewHolder.
	 */
	private int mDownProductPosition = -1;
	/**
	 * Stays -1 until the category layout is chosen or the configuration changes;
	 * MainFragCategoryAdt passes it to CommonUse.getItemSizeinLine to decide how many thumbnails
	 * fit in one row.
	 */
	private int mScreenOrientation = -1;
	
	/**
	 * Mirrors the search box text so it can be put back when the toolbar row is inflated again and
	 * handed to loadSearchFrag.
	 */
	private String mLocalSearchWord = "";
	/**
	 * Category whose thumbnails are loaded in the category layouts; "-1" until setCategoryId or an
	 * ACT_MAIN_FRAG_SET_CATEGORYID message changes it, and also stored as the search folder.
	 */
	private String mStrCategoryId = "-1";
	/**
	 * mStrBookId and mPrice are captured in loadDetailPopup; result code 100 sends them with the
	 * purchase request, and the preview branch checks storage with mStrBookId.
	 */
	private String mStrBookId;
	private String mPrice; // for billing
	
	private int mnOrder;
	private ArrayList<CategoryFolderData> mAryCategoryFolderData;

	/**
	 * Set when an mbook_loading task reports success; holds the loaded book whose id is passed to
	 * the viewer.
	 */
	public MBookData mbookData = null;

	/**
	 * Returns a new fragment on every call, not a shared one, and sets no arguments.
	 */
	public static MainFrag getInstance() {
		CommonUse.printLog("D", "getInstance");
		
		MainFrag gInstance = new MainFrag();
		return gInstance;
	}
	
	/**
	 * Only stores the id; it takes effect when setMainBookList next runs, so it should be called
	 * before onCreateView or be followed by refreshFragment, as the SET_CATEGORYID message handler
	 * does.
	 */
	public void setCategoryId(String categoryId) {
		CommonUse.printLog("D", "setCategoryId [categoryId=" + mStrCategoryId + "]");
		
		mStrCategoryId = categoryId;
	}
	
	/**
	 * Instance method that builds a separate fragment and passes the category list in its
	 * arguments under "category_data"; the fragment it is called on is left unchanged.
	 */
	public MainFrag newInstance(ArrayList<CategoryFolderData> aryCategoryData) {
		MainFrag mainFrag = new MainFrag();
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("category_data", aryCategoryData);
		mainFrag.setArguments(bundle);
        
        return mainFrag;
	}
	
	/**
	 * Installs the shared message handler only when none is registered, so messages keep going to
	 * the instance that created it until onDestroy clears the field. It then registers for
	 * download events and starts the category info task for the book list folder. Any exception is
	 * logged and super.onCreate still runs.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			CommonUse.printLog("D", "onCreate");
			setHasOptionsMenu(true);

			if(DataWarehouse.mHandlerMainFrag == null) {
				DataWarehouse.mHandlerMainFrag = new MainFragMessageHandler();
			}
			if(mEventListener == null) {
				mEventListener = new MainFragEvtListener();
			}
			if(DataWarehouse.mAryThumbData == null) {
				DataWarehouse.mAryThumbData = new ArrayList<BookThumbData>();
			}
			
			MBookDownloadManager.getInstance().addListener("MainFrag", mEventListener);
			
			mnOrder = 0;
			new TaskManager.CategoryInfoTask().execute(new String[]{DataWarehouse.mStrMBookListFolderID});

		} catch(Exception e) {
			CommonUse.print(e);
		}

		super.onCreate(savedInstanceState);
	}
	
	/**
	 * Inflates the list, picks the adapter for the current concept and immediately starts loading
	 * data through setMainBookList, so rows appear empty until the tasks report back through the
	 * handler.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setHasOptionsMenu(true);
		View view = inflater.inflate(R.layout.main_frag_page, container, false);
		mLstMain = (QuaderenListView)view.findViewById(R.id.MainFragLst);
		mLstMain.setFinishInflateCallback(mEventListener);
		mLstMain.setOnScrollListener(mEventListener);
		mLstMain.setDividerHeight(0);
		
		switch(DataWarehouse.mPremiumConcept) {
		// Both store concepts show a thumbnail grid. The orientation is recorded before setAdapter
		// because the category adapter's getCount needs it to work out how many thumbnails go in
		// each row.
		case concept_sub_store:
		case concept_store_cover:
			mFragmentAdt = new MainFragCategoryAdt();
			view.setBackgroundResource(R.drawable.main_bg);
			setScreenOrientation(CommonUse.getCurrentOrientation(getActivity()));
			break;
		default:
			mFragmentAdt = new MainFragAdt();
			break;
		}
		mLstMain.setAdapter(mFragmentAdt);
		
		setMainBookList();

		return view;
	}
	
	/**
	 * Records in DataWarehouse that the main page is the one currently shown.
	 */
	@Override
	public void onResume() {
		if(DataWarehouse.mFragIndex != Consts.enmMainFrag.frag_main) {
			DataWarehouse.mFragIndex = Consts.enmMainFrag.frag_main;
		}
		
		CommonUse.printLog("D", "onResume");
		super.onResume();
	}
	
	/**
	 * Stores the new orientation. When the category adapter next builds rows it compares each
	 * recycled row's slot count with the new per-row size and inflates a fresh row if they differ.
	 */
	@Override
	public void onConfigurationChanged(Configuration _newConfig) {
		CommonUse.printLog("D", "onConfigurationChanged");
		
		setScreenOrientation(CommonUse.getCurrentOrientation(getActivity()));
		super.onConfigurationChanged(_newConfig);
	}

	public void setScreenOrientation(int screenOrientation) {
		mScreenOrientation = screenOrientation;
	}

	public int getScreenOrientation() {
		return mScreenOrientation;
	}
	
	/**
	 * Reloads the list for the current concept. Category layouts empty the shared thumbnail list
	 * and invalidate first so stale covers disappear, then start one thumbnail task for
	 * mStrCategoryId. The default layout clears the folder list and starts three item tasks, each
	 * given one section index "0", "1" or "2". Exceptions are logged and swallowed.
	 */
	public void setMainBookList() {
		try {
			CommonUse.printLog("D", "setMainBookList");
			
			switch(DataWarehouse.mPremiumConcept) {
			case concept_sub_store:
			case concept_store_cover:
				CommonUse.printLog("D", "setMainBookList concept_sub_store");
				
				if(DataWarehouse.mAryThumbData == null) {
					DataWarehouse.mAryThumbData = new ArrayList<BookThumbData>();
				} else {
					// Cleared in place rather than replaced, so the adapter, which reads
					// DataWarehouse.mAryThumbData on every call, keeps pointing at the same list.
					DataWarehouse.mAryThumbData.clear();
				}
				mFragmentAdt.invalidateView();
				new TaskManager.MainFragCategoryThumbnailTask().execute(new String[]{mStrCategoryId});
				break;
			default:
				CommonUse.printLog("D", "setMainBookList loading main frag items");
				
				if(DataWarehouse.mAryMbookFolder != null) {
					DataWarehouse.mAryMbookFolder.clear();
				}
				new TaskManager.MainFragItemTask().execute(new String[]{"0"});
				new TaskManager.MainFragItemTask().execute(new String[]{"1"});
				new TaskManager.MainFragItemTask().execute(new String[]{"2"});
				break;
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	@Override
	public void refreshFragment() {
		CommonUse.printLogD("refreshFragment");
		
		setMainBookList();
	}

	@Override
	public void refreshDescription() {
		CommonUse.printLogD("refreshDescription");
	}
	
	/**
	 * Opens the detail popup for one book and remembers it, so that onActivityResult can check the
	 * returned book_id against mBookData and use mStrBookId and mPrice for a purchase. "page" is
	 * always 1 and "position" always 0. The sample is sent only when preview books are enabled,
	 * and book_purchase is true only when the user is logged in and CommonUse.isBookIdFind finds
	 * the id.
	 */
	private void loadDetailPopup(BooksData booksData) {
		mBookData = booksData;
		
		Intent intent = new Intent(getActivity(), DetailPopup.class);
		intent.putExtra("page", 1);
		intent.putExtra("thumbnail_url", booksData.getThumbnail());
		intent.putExtra("title", booksData.getTitle());
		intent.putExtra("author", booksData.getAuthor());
		intent.putExtra("publisher", booksData.getPublisher());
		intent.putExtra("issue_date", booksData.getIssueDate());
		intent.putExtra("price", booksData.getPrice());
		mPrice = booksData.getPrice(); // for billing

		intent.putExtra("description", booksData.getDescription());
		
		mStrBookId = booksData.getId();
		intent.putExtra("book_id", mStrBookId);
		intent.putExtra("position", 0);
		if(DataWarehouse.mUsePreviewMBook) {
			intent.putExtra("sample", booksData.getSample());
		}
		intent.putExtra("downloading", false);
		intent.putExtra("user_id", DataWarehouse.mStrUserId);
		if(CommonUse.checkLogin()){
			intent.putExtra("book_purchase", CommonUse.isBookIdFind(mStrBookId));
		} else {
			intent.putExtra("book_purchase", false);
		}
		startActivityForResult(intent, Consts.DETAIL_REQ);
	}
	
	/**
	 * Starts a search with the word typed in the toolbar. The global search string is overwritten
	 * even when the word is empty, but nothing else happens in that case. Otherwise it clears the
	 * box and keypad, records folder and search part in DataWarehouse, and posts
	 * ACT_MAIN_LOAD_SEARCH_FRAG, so the main activity reads those DataWarehouse values when it
	 * handles the message.
	 */
	private void loadSearchFrag() {
		try {
			if(mEdtSearch != null) {
				DataWarehouse.mStrSearchString = mLocalSearchWord;
				if(DataWarehouse.mStrSearchString != null && !DataWarehouse.mStrSearchString
						.equals("")) {
					if(mEdtSearch != null) {
						mEdtSearch.setText("");
						mLocalSearchWord = "";
						CommonUse.closeKeypad(mEdtSearch);
					}
					DataWarehouse.mStrSearchFolder = mStrCategoryId;
					DataWarehouse.mSearchPart = mSearchPart;
					if(DataWarehouse.mHideSearchToolbar) {
						mLstMain.setSelectionFromTop(1, 0); // scroll past the search toolbar row
					}
					// Reset only after the user's choice has been copied to
					// DataWarehouse.mSearchPart; the spinner is moved back to match.
					mSearchPart = 0;
					mSpnSearch.setSelection(mSearchPart);
					mSearchAdapter.notifyDataSetChanged();
					CommonUse.printLog("D",
							"loadSearchFrag [text=" + DataWarehouse.mStrSearchString + "]"
							+ "[part=" + DataWarehouse.mSearchPart + "]");
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
							Consts.ACT_MAIN, Consts.ACT_MAIN_LOAD_SEARCH_FRAG, 0, null);
				}
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Asks the main activity to open the store page for one section; position is the section index
	 * (0 to 2) that getView stored in the "more" image's tag, sent with the value 2 and as the
	 * message object. Nothing is sent when the activity handler is not set.
	 */
	private void loadMoreMainListItems(int position) {
		CommonUse.printLog("D", "loadMoreMainListItems [position=" + position + "]");
		if(DataWarehouse.mHandlerMainActivity != null) {
			CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN,
					Consts.ACT_MAIN_LOAD_STORE_FRAG, 2, Integer.valueOf(position));
		}
	}
	
	/**
	 * Confirms and queues a full download. While any download is running, only a toast is shown.
	 * Login rules: no login configured allows it; free login with billing requires login only when
	 * mBookData's price parses above 0 (for example "0" counts as free); enforced login always
	 * requires it. A price that does not parse as a number throws, the exception is logged, and no
	 * dialog appears. If all checks pass, the yes/no dialog is shown with preview "N".
	 */
	public void launchDownloadMBook(String strBookId) {
		try {
			CommonUse.printLog("D", "launchDownloadMBook [strBookId=" + strBookId + "]");

			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			if(downManager.isDownloading()) {
				Toast.makeText(getActivity(),
		    			R.string.msg_block_when_downloading,
		    			2 * 1000).show();
			} else {
				if(!DataWarehouse.mUseLogin) {
					// non-use login
				} else {
					if(DataWarehouse.mFreeLogin) {
						// free login
						if(!DataWarehouse.mUseBilling) {
							// not use billing
						} else {
							// use billing
							if(Double.parseDouble(mBookData.getPrice()) > 0) {
								if(!CommonUse.checkLogin()) { // if not login
									// Posts the please-login message to the main activity and
									// stops before any dialog is shown.
									CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
											8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
									return;
								}
							} else {
								// if free price
							}
						}
					} else {
						// enforce login
						if(!CommonUse.checkLogin()) { // if not login
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
									Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
							return;
						}
					}
				}

				dialogQuestionYesNo(R.string.str_download_question, strBookId, "N");
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Confirms and queues a preview download. It refuses while any download runs or while this
	 * book is already in the download list. The BooksData is taken from mBookData when the ids
	 * match, then from the global book list, and otherwise a minimal one is built from the id,
	 * price and issue date. It is marked state_preview and stored in mBookData; the mark is
	 * removed when the user answers "No" or when the download finishes.
	 */
	public void launchPreviewBook(String strBookId, String strPrice, String strIssueDate) {
		try {
			CommonUse.printLog("D", "launchPreviewBook" +
					" [bookId=" + strBookId + "]" + "[bookState=" +
							CommonUse.getPreviewBookState(strBookId) + "]");
			
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			if(downManager.isDownloading()) {
				Toast.makeText(getActivity(),
		    			R.string.msg_block_when_downloading,
		    			2 * 1000).show();
				return;
			}
			if(downManager.isDownloadingBookList(strBookId)) {
				Toast.makeText(getActivity(),
		    			R.string.msg_wait,
		    			3 * 1000).show();
				return;
			}
			// Chooses, in order: the download list entry, mBookData when it has the same id, or
			// the entry in DataWarehouse.mAryBooksData; a null result falls through to the minimal
			// object built below.
			BooksData bookData =
					(downManager.isDownloadingBookList(strBookId)) ?
							downManager.getBookdataFromDownloadBookList(strBookId) :
					(mBookData != null && strBookId.equals(mBookData.getId())) ? mBookData :
					CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
			if(bookData == null) {
				bookData = new BooksData();
				bookData.setId(strBookId);
				bookData.setPrice(strPrice);
				bookData.setIssueDate(strIssueDate);
			}
			bookData.setDownState(BooksData.enmDownState.state_preview);
			mBookData = bookData;
			dialogQuestionYesNo(R.string.str_download_question, strBookId, "Y");
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}

	/**
	 * nResId is both the message and the action selector: the resource passed in decides what
	 * "yes" does. strPreview is forwarded as "Y" or "N" for downloads and is null for the stop
	 * question, where it is not read. "No" takes the preview mark off mBookData again.
	 */
	private void dialogQuestionYesNo(final int nResId, final String strBookId, final String strPreview) {
		new AlertDialog.Builder(getActivity())
        .setMessage(nResId)
        .setPositiveButton(CommonUse.getString(R.string.str_yes),
      		  new DialogInterface.OnClickListener() {
          @Override
      	  public void onClick(DialogInterface dialog, int whichButton) {
              switch(nResId) {
			  case R.string.str_download_question:
				  // The download check task starts only when the manager accepted the book into
				  // its list, and receives the id plus the "Y"/"N" preview flag.
				  if(MBookDownloadManager.getInstance().addDownloadBookList(mBookData)) {
					  new TaskManager.DownloadCheckTask().execute(new String[]{strBookId, strPreview});
				  }
				  break;
			  case R.string.msg_download_stop_question:
				  // Marks the book's download as interrupted; the two -1 values are passed through
				  // unchanged to the manager.
				  MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId,
						  Consts.enmMBookDownloadState.state_interrupt, -1, -1);
				  break;
              }
              dialog.dismiss();
          }
      	}
      )
      .setNegativeButton(CommonUse.getString(R.string.str_no),
    		  new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
              if ("Y".equals(strPreview) && mBookData != null) {
                  mBookData.setDownState(BooksData.enmDownState.state_normal);
              }
              dialog.dismiss();
          }
      	}
      )
      .show();
	}

	/**
	 * Handles the detail popup's result. Every branch reads book_id from the returned intent, so a
	 * result without an intent throws inside the try and is only logged. Download and preview
	 * results are ignored when the returned id differs from mBookData's id.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		case Consts.DETAIL_REQ:
			// Detail View Result
			try {
				String strBookId = data.getStringExtra("book_id");
				switch(resultCode) {
				// Purchase request. When login is configured the user must be logged in. The book
				// and price come from mStrBookId and mPrice as captured by loadDetailPopup, not
				// from the returned intent.
				case 100:
					if(!DataWarehouse.mUseLogin) {
						// non login
					} else if(DataWarehouse.mUseLogin) {
						if(!CommonUse.checkLogin()) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
									8448, 8451, 1, Integer.valueOf(R.string.msg_please_login));
							return;
						}
					}
					
					// The switch value is a constant, so the 36865 branch always runs and the
					// purchase goes through requestPurchaseVersionThird.
					switch(36865) {
					case 36865:
						CommonUse.requestPurchaseVersionThird(mStrBookId, mPrice);
						break;
					default:
						CommonUse.requestPurchase(mStrBookId, mPrice);
						break;
					}
					break;
				case Consts.DETAIL_DOWN_RES:
					CommonUse.printLog("D", "onActivityResult DETAIL_DOWN_RES [book id="
							+ strBookId + "]");
					if(!mBookData.getId().equals(strBookId)) {
						CommonUse.printLog("E", "DETAIL_DOWN_RES book id error [gid="
								+ mBookData.getId() + "][id=" + strBookId + "]");
						return;
					}
					launchDownloadMBook(strBookId);
					// Reads the row from the book's MainFragViewHolder; if the book was never
					// bound to a section row, this throws inside the try and the exception is
					// logged.
					mDownProductPosition = mBookData.
							getMainFragViewHolder().mnPosition;
					break;
				case Consts.DETAIL_STOP_RES:
					// The stop question needs no preview flag, so null is passed.
					dialogQuestionYesNo(R.string.msg_download_stop_question, strBookId, null);
					break;
				// Opens a downloaded book from the app storage folder, under a sub-folder named by
				// its id. A login check happens only when both mUseLogin and mViewLogin are set;
				// otherwise both paths call loadingMBook with the listener, which later receives
				// the mbook_loading task result.
				case Consts.DETAIL_VIEW_RES:
					CommonUse.printLog("D", "onActivityResult DETAIL_VIEW_RES [book id="
							+ strBookId + "]");
					if(DataWarehouse.mUseLogin) {
						if(DataWarehouse.mViewLogin) {
							if(!CommonUse.checkLogin()) {
								CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
										Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
								return;
							}
						} else {
							CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId,
									mEventListener, getActivity());
							return;
						}
					}
					
					CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId,
							mEventListener, getActivity());
					break;
					
				case Consts.DETAIL_PREVIEW_RES:
					if(!mBookData.getId().equals(strBookId)) {
						CommonUse.printLog("E", "DETAIL_PREVIEW_RES book id error [gid="
								+ mBookData.getId() + "][id=" + strBookId + "]");
						return;
					}
					
					// A preview already on disk opens straight away; otherwise its download is
					// offered. The check uses mStrBookId, which matches strBookId here because the
					// id check above passed against mBookData, whose id loadDetailPopup also
					// stored in mStrBookId.
					if(CommonUse.isPreviewBookExist(mStrBookId)) {
						CommonUse.loadPreviewViewer(getActivity(), mStrBookId);
						return;
					}
					launchPreviewBook(strBookId, mBookData.getPrice(), mBookData.getIssueDate());
					mDownProductPosition = mBookData.
							getMainFragViewHolder().mnPosition;
					break;
					
				default:
					break;
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		CommonUse.printLog("V", "onDestroyView");
		super.onDestroyView();
	}

	/**
	 * Clears the shared handler, unregisters from download events and stops any pending
	 * toolbar-hide timer, so no later callbacks reach this fragment's views.
	 */
	@Override
	public void onDestroy() {
		CommonUse.printLog("V", "onDestroy");
		DataWarehouse.mHandlerMainFrag = null;
		MBookDownloadManager.getInstance().removeMBookDownloadListener("MainFrag");
		if(mHideSearchThread != null) {
			mHideSearchThread.interrupt();
		}
		super.onDestroy();
	}

	/**
	 * Drops the image downloader's cache and hides the keypad whenever the page leaves the
	 * foreground.
	 */
	@Override
	public void onPause() {
		CommonUse.printLog("V", "onPause");
		try {
			if(DataWarehouse.mImageDownloader != null) {
				DataWarehouse.mImageDownloader.clearCache();
			}
			if(mEdtSearch != null) {
				CommonUse.closeKeypad(mEdtSearch);
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
		super.onPause();
	}

	@Override
	public void onStop() {
		CommonUse.printLog("V", "onStop");
		super.onStop();
	}
	
	/**
	 * Receives every message with what ACT_MAIN_FRAG and dispatches on arg1. It is created in
	 * onCreate on the main thread and so runs there, which lets download and timer callbacks from
	 * other threads update views by posting here.
	 */
	public class MainFragMessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try {
				switch(msg.what) {
				case Consts.ACT_MAIN_FRAG:
					switch(msg.arg1) {
					case Consts.ACT_MAIN_FRAG_UPDATE_PROGRESS_BAR:
						// obj is the book id whose progress bars need refreshing; the grid adapter
						// ignores it.
						mFragmentAdt.updateProgressBar((String)msg.obj);
						break;
					case Consts.ACT_MAIN_FRAG_DISPLAY_VIEW_HOLDER:
						CommonUse.printLog("D", "ACT_COMMON_HIDE_SEARCH_TOOLBAR");
						
						mFragmentAdt.displayViewHolder((String)msg.obj);
						break;
					case Consts.ACT_MAIN_FRAG_INVALIDATE_LIST_VIEW:
						CommonUse.printLog("D", "ACT_MAIN_FRAG_INVALIDATE_LIST_VIEW");
						
						mFragmentAdt.invalidateView();
						break;
					// Redraws the list once the book list is loaded and restarts the hide timer:
					// the old one is interrupted first so only one timer runs, and a new one is
					// started only if toolbar hiding is enabled.
					case Consts.ACT_MAIN_FRAG_FINISHED_LOAD_BOOK_LIST:
						CommonUse.printLog("D", "ACT_MAIN_FRAG_FINISHED_LOAD_BOOK_LIST");
						
						mFragmentAdt.invalidateView();
						if(mHideSearchThread != null) {
							CommonUse.printLog("D", "ACT_MAIN_FRAG_FINISHED_LOAD_BOOK_LIST"
									+ " thread interrupt");
							mHideSearchThread.interrupt();
							mHideSearchThread = null;
						}
						if(DataWarehouse.mHideSearchToolbar) {
							mHideSearchThread = new ThreadManager.HideSearchToolbarThread();
							mHideSearchThread.setHideSearchToolbarListener(mEventListener);
							mHideSearchThread.start();
						}
						
						break;
					// Sent by the timer thread when its wait ends. Scrolling to row 1 hides the
					// toolbar row, the reference is dropped so onScroll may start a new timer, and
					// the keypad is closed.
					case Consts.ACT_COMMON_HIDE_SEARCH_TOOLBAR:
						CommonUse.printLog("D", "ACT_COMMON_HIDE_SEARCH_TOOLBAR");
						if(DataWarehouse.mHideSearchToolbar) {
							mLstMain.setSelectionFromTop(1, 0);
						}
						if(mHideSearchThread != null) {
							mHideSearchThread = null;
						}
						
						if(mEdtSearch != null) {
							CommonUse.closeKeypad(mEdtSearch);
						}
						break;
					case Consts.ACT_MAIN_FRAG_CLOSE_KEYPAD:
						CommonUse.printLog("D", "ACT_MAIN_FRAG_CLOSE_KEYPAD");
						if(mEdtSearch != null) {
							CommonUse.closeKeypad(mEdtSearch);
						}
						break;
					// obj must be a String category id; the list reloads right away with that
					// category.
					case Consts.ACT_MAIN_FRAG_SET_CATEGORYID:
						CommonUse.printLog("D", "ACT_MAIN_FRAG_SET_CATEGORYID"
								+ " [categoryId=" + msg.obj + "]");
						mStrCategoryId = (String) msg.obj;
						refreshFragment();
						break;
					default:
						break;
					}
					break;
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}	
	}
	
	/**
	 * Single listener object for the search box, buttons, list scroll, spinner, async tasks, the
	 * hide timer and the download manager, so every callback shares this fragment's fields.
	 */
	private class MainFragEvtListener implements TextWatcher, View.OnClickListener, AbsListView.OnScrollListener,
		AdapterView.OnItemSelectedListener, TextView.OnEditorActionListener, TaskManager.QuaderenAsyncTaskResult,
		ThreadManager.HideSearchToolbarListener, MBookDownloadManager.MBookDownloadListener,
		QuaderenListView.OnFinishInflateListener {
		
		public MainFragEvtListener() {
		}

		/**
		 * Dispatches on the clicked view's id. CoverImg comes from the category grid and carries a
		 * category id String in its tag; CoverImg1 to CoverImg4 come from both lines of a section
		 * row and carry a BooksData; the "more" image carries its section index as an Integer.
		 */
		@Override
		public void onClick(View view) {
			switch(view.getId()) {
			case R.id.CoverImg:
				// category thumbnail cover
				String thumbId = (String)view.getTag();
				// An empty or missing category id is only logged, so nothing opens.
				if(thumbId == null || thumbId.equals("")) {
					CommonUse.printLog("E", "CoverImg pos error [thumbId=" + thumbId + "]");
					return;
				}
				
				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN,
						Consts.ACT_MAIN_LOAD_STORE_FRAG, 0, thumbId);
				break;
			case R.id.CoverImg1:
			case R.id.CoverImg2:
			case R.id.CoverImg3:
			case R.id.CoverImg4:
				BooksData bookData = (BooksData)view.getTag();
				CommonUse.printLog("D", "onClick cover [bookTitle=" + bookData.getTitle() + "]");
				
				loadDetailPopup(bookData);
				break;
			case R.id.SearchImgBtn:
				CommonUse.printLog("D", "SearchImgBtn");
				
				loadSearchFrag();
				break;
			case R.id.BookListMoreImageView:
				loadMoreMainListItems((Integer)view.getTag());
				break;
			}
		}

		@Override
		public void onFinishInflate() {
			CommonUse.printLog("D", "onFinishInflate");
		}

		@Override
		public void afterTextChanged(Editable s) {
			CommonUse.printLog("D", "afterTextChanged");
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			CommonUse.printLog("D", "beforeTextChanged");
		}

		/**
		 * Keeps mLocalSearchWord in step with the box. Once the text differs from the last
		 * searched string, any pending hide timer is cancelled so the toolbar does not scroll away
		 * while the user is typing.
		 */
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			mLocalSearchWord = mEdtSearch.getText().toString();
			
			if(!mLocalSearchWord.equals(DataWarehouse.mStrSearchString)) {
				if(mHideSearchThread != null) {
					CommonUse.printLog("D", "onTextChanged thread interrupt");
					mHideSearchThread.interrupt();
					mHideSearchThread = null;
				}
			}
		}

		/**
		 * Manages the hide timer when the search toolbar is used. Arriving at row 0 from another
		 * row with no timer running starts a 20 second timer; scrolling below row 0 cancels it.
		 * Example: moving from row 2 to row 0 gives mListFirstLine 2, so the timer starts; later
		 * events at row 0 find mListFirstLine already 0 and start nothing.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
			try {
				switch(view.getId()) {
				case R.id.MainFragLst:
					if(DataWarehouse.mUseMainFragSearchToolbar) {
						if(firstVisibleItem == 0
								&& mListFirstLine != 0 && mHideSearchThread == null) {
							CommonUse.printLog("D", "onScroll onThread 20000");
							if(DataWarehouse.mHideSearchToolbar) {
								mHideSearchThread = new ThreadManager.HideSearchToolbarThread(20 * 1000);
								mHideSearchThread.setHideSearchToolbarListener(mEventListener);
								mHideSearchThread.start();
							}
						} else if(firstVisibleItem > 0
								&& mHideSearchThread != null) {
							CommonUse.printLog("D", "onScroll thread interrupt");
							mHideSearchThread.interrupt();
							mHideSearchThread = null;
						}
						mListFirstLine = firstVisibleItem;
					}
					break;
					
				default:
					CommonUse.printLog("D", "onScroll other list scroll");
					break;
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
		}
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean retValue = false;
			CommonUse.printLog("D", "onEditorAction [actionId=" + actionId + "]" + "[search=" +
					EditorInfo.IME_ACTION_SEARCH + "]");
			switch(actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				CommonUse.printLog("D", "onEditorAction IME_ACTION_SEARCH");
				
				loadSearchFrag();
				retValue = true;
				break;
			}
			return retValue;
		}
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			CommonUse.printLog("D", "onItemSelected [position=" + position + "]"
					+ "[id=" + id + "]");
					
			try {
				switch(parent.getId()) {
				case R.id.SearchList:
					// Only the search spinner is handled; its position becomes the part of the
					// book record to search in.
					mSearchPart = position;
					break;
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
		
		@Override
		public void onHideSearchToolbar() {
			CommonUse.printLog("D", "onHideSearchToolbar");
			
			CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG,
					Consts.ACT_COMMON_HIDE_SEARCH_TOOLBAR, 0, null);
		}
		
		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			boolean retValue = false;

			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			BooksData bookData = downManager.getBookdataFromDownloadBookList(strBookId);
			if(bookData == null) {
				
			} else {
				switch(bookData.getProgressBarState()) {
				case state_download:
				case state_unzip:
					CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag,
							Consts.ACT_MAIN_FRAG, Consts.ACT_MAIN_FRAG_UPDATE_PROGRESS_BAR, 0, strBookId, false);
					break;
				case state_add:
					CommonUse.printLog("D", "onUpdateDownloadState state_add [book id="
							+ strBookId + "]");
					if(DataWarehouse.mHandlerMainActivity != null) {
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN,
								Consts.ACT_ENABLE_REFRESH_BUTTON, 0, null);
						retValue = true;
					}
					break;
				case state_check:
					CommonUse.printLog("D", "onUpdateDownloadState state_check [book id="
							+ strBookId + "]");
					
					CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG,
							Consts.ACT_MAIN_FRAG_DISPLAY_VIEW_HOLDER, 0, strBookId);
					break;
				case state_finished:
					CommonUse.printLog("D", "onUpdateDownloadState state_finished"
							+ " [book id=" + strBookId + "]");
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN,
							Consts.ACT_ENABLE_REFRESH_BUTTON, 1, null);
					switch(bookData.getDownState()) {
					case state_preview:
						bookData.setDownState(BooksData.enmDownState.state_normal);
						CommonUse.loadPreviewViewer(getActivity(), strBookId);
						break;
					default:
						break;
					}
					
					CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG,
							Consts.ACT_MAIN_FRAG_DISPLAY_VIEW_HOLDER, 0, strBookId);
					break;
				case state_remove:
					CommonUse.printLog("D", "onUpdateDownloadState state_remove"
							+ " [book id=" + strBookId + "]");
					
					downManager.removeDownloadBookList(strBookId);
					retValue = true;
					break;
				}
			}

			return retValue;
		}
		
		/**
		 * data is the loaded book's id; on success the book is fetched from MBookManager and
		 * opened in the viewer; any other result is only logged.
		 */
		private void onTaskResultMBookLoading(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode,
				Object data) {
			switch(resultCode) {
			case return_mbook_loading_ok:
				mbookData = MBookManager.getInstance().getMBook((String)data);
				PrintLog.printViewer("D", "onTaskResult mbook_loading" + "[book id="
						+ mbookData.getMBookID() + "]");
				
				CommonUse.loadingViewerV2(getActivity(), mbookData.getMBookID());
				break;
			default:
				PrintLog.printViewer("I",
						"onTaskResult mbook load failed RESULT_CANCELED");
				break;	
			}
		}
		@Override
		public void onTaskResult(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
			PrintLog.printViewer("I", "onTaskResult [task index=" + taskIndex + "]"
					+ "[result code=" + resultCode + "]");
			
			switch(taskIndex) {
			case mbook_loading:
				onTaskResultMBookLoading(taskIndex, resultCode, data);
				break;
			}
		}

		@Override
		public void onTaskProgressUpdate(Consts.enmTaskIndex taskIndex, Object tag, Integer... values) {
			switch(taskIndex) {
			case mbook_loading:
				if (tag.equals("mbook_loading")) {
					PrintLog.printViewer("D", "onTaskProgressUpdate mbook_loading"
							+ "[receive tag=" + tag + "][value=" + values[0] + "]");
				}
				break;
			}
		}
	}
	
	/**
	 * Adapter for the three fixed sections. Each section row holds up to 8 covers in two lines of
	 * four, and row 0 is the search toolbar when that toolbar is enabled.
	 */
	public class MainFragAdt extends FragmentAdapter {

		private int mnLine, mnItem;
		
		private LayoutInflater mInflater = null;
		
		public MainFragAdt() {
			if(DataWarehouse.mIsTablet) {
				mnItem = R.layout.main_frag_page_list_tablet;
			} else {
				mnItem = R.layout.main_frag_page_list_phone;
			}
			
			mInflater = LayoutInflater.from(getActivity());
		}

		@Override
		public int getCount() {
			mnLine = 3;
			if(DataWarehouse.mUseMainFragSearchToolbar) {
				mnLine++;
			}
			return mnLine;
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
			try {
				LinearLayout mBookListTitle = null;
				ArrayList<BooksData> mAryBooksDataTemp = null;
				ArrayList<MainFragViewHolder> holder = null;
				
				if(DataWarehouse.mUseMainFragSearchToolbar) {
					if(position == 0) {
						convertView = mInflater.inflate(R.layout.search_toolbar, null);
						mEdtSearch = (EditText) convertView.findViewById(R.id.SearchString);
						if(mEdtSearch != null) {
							mEdtSearch.addTextChangedListener(mEventListener);
							mEdtSearch.setOnEditorActionListener(mEventListener);
							if(DataWarehouse.mStrSearchString != null) {
								mEdtSearch.setText(mLocalSearchWord);
							}
						}
						mBtnSearch = (ImageButton)convertView.findViewById(R.id.SearchImgBtn);
						if(mBtnSearch != null) {
							mBtnSearch.setOnClickListener(mEventListener);
						}
						mSpnSearch = (Spinner)convertView.findViewById(R.id.SearchList);
						if(mSpnSearch != null) {
							int nSearchList = R.array.search_list_title_author;
							if(DataWarehouse.mSearchTitleList == Consts.enmSearchList.search_title_author) {
								nSearchList = R.array.search_list_title_author;
							} else {
								nSearchList = R.array.search_list_title_author_publisher;
							}
							mSearchAdapter = ArrayAdapter.createFromResource(getActivity(), nSearchList,
							   android.R.layout.simple_spinner_item);
							mSearchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mSpnSearch.setAdapter(mSearchAdapter);
							mSpnSearch.setSelection(mSearchPart);
							mSpnSearch.setOnItemSelectedListener(mEventListener);
							mSearchAdapter.notifyDataSetChanged();
						}
						// A null tag marks this view as the toolbar, so when it comes back as
						// convertView for a section row, the holder check below finds nothing and
						// a section row is inflated.
						convertView.setTag(null);
						return convertView;
					} else {
						position--;
					}
				}
				
				if(convertView != null) {
					holder = (ArrayList<MainFragViewHolder>)convertView.getTag();
				}

				if(holder == null) {

					holder = new ArrayList<MainFragViewHolder>();

					convertView = mInflater.inflate(mnItem, null);
					LinearLayout linearLayoutMainFragPageList = (LinearLayout) convertView
							.findViewById(R.id.LinearLayoutMainFragPageList);
					linearLayoutMainFragPageList.setVisibility(View.VISIBLE);

					mBookListTitle = (LinearLayout)convertView.findViewById(R.id.BookListTitle);

					// Holders 0 to 3 belong to the first line and 4 to 7 to the second, matching
					// the book index used when binding.
					for(int nCount = 0; nCount < 8; nCount++) {
						MainFragViewHolder viewHolder = new MainFragViewHolder();
						holder.add(viewHolder);
					}

					View mBookListLine = convertView.findViewById(R.id.BookListLine1);
					MainFragViewHolder viewHolder = holder.get(0);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout1);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg1);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg1);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg1);
					}

					viewHolder = holder.get(1);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout2);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg2);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg2);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg2);
					}

					viewHolder = holder.get(2);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout3);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg3);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg3);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg3);
					}

					viewHolder = holder.get(3);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout4);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg4);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg4);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg4);
					}

					// The second line reuses the same child ids as the first, so lookups are made
					// inside each line's own view to keep them apart.
					mBookListLine = convertView.findViewById(R.id.BookListLine2);
					viewHolder = holder.get(4);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout1);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg1);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg1);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg1);
					}

					viewHolder = holder.get(5);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout2);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg2);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg2);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg2);
					}

					viewHolder = holder.get(6);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout3);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg3);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg3);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg3);
					}

					viewHolder = holder.get(7);
					if(viewHolder != null) {
						viewHolder.mFrame = (FrameLayout) mBookListLine
								.findViewById(R.id.CoverLayout4);
						viewHolder.mImage = (ImageView) mBookListLine
								.findViewById(R.id.CoverImg4);
						viewHolder.mProgressDown = (ProgressBar) mBookListLine
								.findViewById(R.id.DownloadPrg4);
						viewHolder.mProgressUnzip = (ProgressBar) mBookListLine
								.findViewById(R.id.UnzipPrg4);
					}

					convertView.setTag(holder);
				}

				mBookListTitle = (LinearLayout)convertView.findViewById(R.id.BookListTitle);

				// Every slot is hidden first so a recycled row does not keep covers from another
				// section or from a longer list.
				for(MainFragViewHolder viewHolder : holder) {
					if(viewHolder != null) {
						viewHolder.mFrame.setVisibility(View.INVISIBLE);
					}
				}

				// Row order is fixed: 0 recommended, 1 best, 2 new; for any other position the
				// list stays null and all slots stay hidden.
				switch(position) {
				case 0:
					CommonUse.printLog("D", "getView MAIN_FRAG_LIST_RECOMAND");
					if(mBookListTitle != null) {
						mBookListTitle.setBackgroundResource(R.drawable.main_title_recommendbook);
					}
					mAryBooksDataTemp = DataWarehouse.mAryRECOMMANDBooksData;
					break;
				case 1:
					CommonUse.printLog("D", "getView MAIN_FRAG_LIST_BEST");
					if(mBookListTitle != null) {
						mBookListTitle.setBackgroundResource(R.drawable.main_title_bestbook);
					}
					mAryBooksDataTemp = DataWarehouse.mAryBESTBooksData;
					break;
				case 2:
					CommonUse.printLog("D", "getView MAIN_FRAG_LIST_NEW");
					if(mBookListTitle != null) {
						mBookListTitle.setBackgroundResource(R.drawable.main_title_newbook);
					}
					mAryBooksDataTemp = DataWarehouse.mAryNEWBooksData;
					break;
				}

				// The title's "more" opens the whole list of this section in the store.
				ImageView imgMore = (ImageView)convertView.findViewById(R.id.BookListMoreImageView);
				imgMore.setTag(Integer.valueOf(position));
				imgMore.setOnClickListener(mEventListener);

				// Shows at most eight books: a list of 12 binds entries 0 to 7, a list of 5 binds
				// 0 to 4 and leaves slots 5 to 7 hidden; null entries are skipped and their slots
				// stay hidden.
				final int nBookIdx = 8;
				if(mAryBooksDataTemp != null) {
					if(mAryBooksDataTemp.size() > 0) {
						int lessThan8 = nBookIdx;
						if(mAryBooksDataTemp.size() > nBookIdx) {
							lessThan8 = nBookIdx;
						} else {
							lessThan8 = mAryBooksDataTemp.size();
						}

						for(int nCount = 0; nCount < lessThan8; nCount++) {
							BooksData bookData = mAryBooksDataTemp.get(nCount);
							if(bookData == null) {
								continue;
							}
							MainFragViewHolder viewHolder = holder.get(nCount);
							if(viewHolder != null) {
								viewHolder.mFrame.setVisibility(View.VISIBLE);
								// mnPosition is the section index, later copied to
								// mDownProductPosition; mStrMBookId records which book this holder
								// now shows.
								viewHolder.mnPosition = position;
								viewHolder.mStrMBookId = bookData.getId();
								viewHolder.mImage.setOnClickListener(mEventListener);
								viewHolder.mImage.setTag(bookData);
								DataWarehouse.mImageDownloader.download(
										CommonUse.getString(R.string.connect_address) + "/"
												+ bookData.mStrThumbnail, viewHolder.mImage, false);
								// Linking the book to its holder lets download updates find the
								// on-screen bars, and displayViewHolder then shows the bar for the
								// book's current download state right away.
								bookData.setMainFragViewHolder(viewHolder);

								displayViewHolder(bookData.getId());
							}
						}
					}
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
			return convertView;
		}
		
		@Override
		public void displayViewHolder(String strBookId) {
			ArrayList<ArrayList<BooksData>> aryLists = new ArrayList<ArrayList<BooksData>>();
			aryLists.add(DataWarehouse.mAryRECOMMANDBooksData);
			aryLists.add(DataWarehouse.mAryBESTBooksData);
			aryLists.add(DataWarehouse.mAryNEWBooksData);
			for(ArrayList<BooksData> aryBooksData : aryLists) {
			if(aryBooksData != null) {
				BooksData bookData = CommonUse.getBooksDataFromBookList(
						aryBooksData, strBookId);
				if(bookData != null) {
					MainFragViewHolder viewHolder = bookData.getMainFragViewHolder();
					if(viewHolder != null && strBookId.equals(viewHolder.mStrMBookId)) {
						viewHolder.mProgressDown.setVisibility(View.INVISIBLE);
						viewHolder.mProgressUnzip.setVisibility(View.INVISIBLE);
						
						switch(bookData.getProgressBarState()) {
							case state_download:
								viewHolder.mProgressDown.setVisibility(View.VISIBLE);
								if(viewHolder.mProgressDown.getMax() < bookData.getProgressBarMax()) {
									viewHolder.mProgressDown.setMax(bookData.getProgressBarMax());
								}
								viewHolder.mProgressDown.setProgress(bookData.getProgressBarValue());
								break;
							case state_unzip:
								viewHolder.mProgressUnzip.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
				}
			}
			}
		}
		
		@Override
		public void invalidateView() {
			notifyDataSetChanged();
		}
		
		/**
		 * Same lookup and id check as displayViewHolder, except that the download bar's maximum is
		 * always set from the book, not only raised.
		 */
		public void updateProgressBarEachList(ArrayList<BooksData> aryBooksData, String strBookId) {
			if(aryBooksData != null) {
				BooksData bookData = CommonUse.getBooksDataFromBookList(aryBooksData, strBookId);
				if(bookData != null) {
					MainFragViewHolder viewHolder = bookData.getMainFragViewHolder();
					if(viewHolder != null && strBookId.equals(viewHolder.mStrMBookId)) {
						viewHolder.mProgressDown.setVisibility(View.INVISIBLE);
						viewHolder.mProgressUnzip.setVisibility(View.INVISIBLE);
						
						switch(bookData.getProgressBarState()) {
							case state_download:
								viewHolder.mProgressDown.setVisibility(View.VISIBLE);
								viewHolder.mProgressDown.setMax(bookData.getProgressBarMax());
								viewHolder.mProgressDown.setProgress(bookData.getProgressBarValue());
								break;
							case state_unzip:
								viewHolder.mProgressUnzip.setVisibility(View.VISIBLE);
								break;
							default:
								break;
						}
					}
				}
			}
		}

		@Override
		public void updateProgressBar(String strBookId) {
			updateProgressBarEachList(DataWarehouse.mAryRECOMMANDBooksData, strBookId);
			updateProgressBarEachList(DataWarehouse.mAryBESTBooksData, strBookId);
			updateProgressBarEachList(DataWarehouse.mAryNEWBooksData, strBookId);	
		}
	}
	
	/**
	 * Adapter for the category grid. Thumbnails from DataWarehouse.mAryThumbData are laid out in
	 * rows whose size depends on orientation and screen type, after an optional search toolbar
	 * row; tapping a thumbnail opens that category in the store.
	 */
	public class MainFragCategoryAdt extends FragmentAdapter {

		private int mnLine, mnItem;
		private int mnItemSizeinLine = 0;
		private int mnBookSize, mnCount;
		
		private View mViewFragPage = null;
		private LayoutInflater mInflater = null;
		
		public MainFragCategoryAdt() {
			CommonUse.printLog("D", "MainFragCategoryAdt");
			mInflater = LayoutInflater.from(getActivity());
			mnLine = R.layout.main_frag_page_line;
			mnItem = R.layout.main_frag_page_item;
		}
		
		/**
		 * Ceiling division of the thumbnail count by the items per row, for example 10 thumbnails
		 * at 4 per row give 2 remainder 2, so 3 rows. It also stores mnBookSize and
		 * mnItemSizeinLine, which getView relies on, so the count must be computed before rows are
		 * built. A null list or a per-row size of 0 throws, is logged, and gives 0 rows.
		 */
		private int getBookLineCount() {
			int retValue = 0;
			
			try {
				mnBookSize = DataWarehouse.mAryThumbData.size();
				
				mnItemSizeinLine = CommonUse.getItemSizeinLine(getScreenOrientation(),
						CommonUse.getScreenType(getActivity()));
				
				retValue = mnBookSize / mnItemSizeinLine;
				if(mnBookSize % mnItemSizeinLine != 0) {
					retValue++;
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}

			return retValue;
		}
		
		@Override
		public int getCount() {
			int retValue = 0;
			try {
				retValue = getBookLineCount();
				if(DataWarehouse.mUseMainFragSearchToolbar) {
					retValue++;
				}
			} catch(Exception e) {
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			try {
				if(DataWarehouse.mUseMainFragSearchToolbar) {
					if(position == 0) {
						convertView = mInflater.inflate(R.layout.search_toolbar, null);
						mEdtSearch = (EditText) convertView.findViewById(R.id.SearchString);
						if(mEdtSearch != null) {
							mEdtSearch.addTextChangedListener(mEventListener);
							mEdtSearch.setOnEditorActionListener(mEventListener);
							if(DataWarehouse.mStrSearchString != null) {
								mEdtSearch.setText(mLocalSearchWord);
							}
						}
						mBtnSearch = (ImageButton)convertView.findViewById(R.id.SearchImgBtn);
						if(mBtnSearch != null) {
							mBtnSearch.setOnClickListener(mEventListener);
						}
						mSpnSearch = (Spinner)convertView.findViewById(R.id.SearchList);
						if(mSpnSearch != null) {
							int nSearchList = R.array.search_list_title_author;
							if(DataWarehouse.mSearchTitleList == Consts.enmSearchList.search_title_author) {
								nSearchList = R.array.search_list_title_author;
							} else {
								nSearchList = R.array.search_list_title_author_publisher;
							}
							mSearchAdapter = ArrayAdapter.createFromResource(getActivity(), nSearchList,
							   android.R.layout.simple_spinner_item);
							mSearchAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mSpnSearch.setAdapter(mSearchAdapter);
							mSpnSearch.setSelection(mSearchPart);
							mSpnSearch.setOnItemSelectedListener(mEventListener);
							mSearchAdapter.notifyDataSetChanged();
						}
						convertView.setTag(null);
						return convertView;
					} else {
						position--;
					}
				}
				
				MainFragViewHolder holder = null;
				if(convertView != null) {
					holder = (MainFragViewHolder)convertView.getTag();
					if(holder != null) {
						// recreate the row when the items per line changed
						if(holder.mBookListLineFrame.length != mnItemSizeinLine) {
							convertView = null;
						}
					} else {
						convertView = null;
					}
				}

				if(convertView == null) {

					convertView = mInflater.inflate(mnLine, null);
					convertView.setOnClickListener(null);
					
					LinearLayout contentsLayout = (LinearLayout) convertView.findViewById(R.id.MainFragListItem);
					mInflater = (LayoutInflater) getActivity().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					holder = new MainFragViewHolder();
					holder.mBookListLineFrame = new FrameLayout[mnItemSizeinLine];
					holder.mBookListLineImage = new ImageView[mnItemSizeinLine];
					holder.mBookListProgressDown = new ProgressBar[mnItemSizeinLine];
					holder.mBookListProgressUnzip = new ProgressBar[mnItemSizeinLine];
					for(int nCount = 0; nCount < mnItemSizeinLine; nCount++) {
						// The item is inflated with contentsLayout only as the source of layout
						// parameters and is then added directly to the row view.
						View view = mInflater.inflate(mnItem, contentsLayout, false);
						((ViewGroup) convertView).addView(view);

						holder.mBookListLineFrame[nCount] =
								(FrameLayout) view.findViewById(R.id.CoverLayout);
						holder.mBookListLineFrame[nCount].setVisibility(View.INVISIBLE);
						holder.mBookListLineImage[nCount] =
								(ImageView) view.findViewById(R.id.CoverImg);
						holder.mBookListProgressDown[nCount] =
								(ProgressBar) view.findViewById(R.id.DownloadPrg);
						holder.mBookListProgressUnzip[nCount] =
								(ProgressBar) view.findViewById(R.id.UnzipPrg);
					}
					holder.mnPosition = -1;
				} else {
					holder = (MainFragViewHolder)convertView.getTag();
				}
				
				// Content is rebound on every call, so a view handed back for the same position
				// shows the current thumbnails after notifyDataSetChanged. Starting
				// new rows at -1 forces the first fill.
				if(holder != null) {
					holder.mnPosition = position;

					holder.mnSize = 0;
					for(int nCount = 0; nCount < mnItemSizeinLine; nCount++) {
						// The thumbnail index is items-per-row times the row plus the slot: with 4
						// per row, row 2 covers thumbnails 8 to 11, and with 10 thumbnails slots 2
						// and 3 stay hidden. mnSize counts the slots whose index is in range.
						if(mnItemSizeinLine * position + nCount >= mnBookSize) {
							holder.mBookListLineFrame[nCount].setVisibility(View.INVISIBLE);
						} else {
							holder.mnSize++;
							holder.mBookListLineFrame[nCount].setVisibility(View.VISIBLE);
							BookThumbData thumbData = DataWarehouse.
									mAryThumbData.get(mnItemSizeinLine * position + nCount);
							if(thumbData == null) {
								CommonUse.printLog("I", "getView thumbData is null");
								holder.mBookListLineFrame[nCount].setVisibility(View.INVISIBLE);
								continue;
							}
							holder.mBookListLineImage[nCount].setOnClickListener(mEventListener);
							// The category id in the tag is what onClick sends to open the store
							// page for that category.
							holder.mBookListLineImage[nCount].setTag(thumbData.getCategoryId());
							DataWarehouse.mImageDownloader.download(
									CommonUse.getString(R.string.connect_address) + "/"
									+ thumbData.getThumbnail(), holder.mBookListLineImage[nCount], false);
						}
					}
					
					convertView.setTag(holder);
				}

			} catch(Exception e) {
				CommonUse.print(e);
			}

			return convertView;
		}

		@Override
		public void invalidateView() {
			notifyDataSetChanged();
		}

		@Override
		public void updateProgressBar(String strBookId) {}

		@Override
		public void displayViewHolder(String strBookId) {
		}
	}
	
}
