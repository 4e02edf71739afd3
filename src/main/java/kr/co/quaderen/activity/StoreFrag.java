/*
 * Shows a scrollable store list of books fetched page by page from a server, and drives the
 * download, preview, purchase, delete and view actions for each book. setStoreBookList chooses one
 * of three request modes: a book folder ID, a search word, or a "more" position. It then starts a
 * TaskManager task that fills the shared DataWarehouse.mAryBooksData list and reports back by
 * messages to StoreFragMessageHandler. The handler refreshes whichever adapter onCreateView
 * picked: StoreAdt for plain rows, or StoreFragAdt for a cover grid. A single StoreFragEvtListener
 * takes clicks, scrolls, typing, task results and download-state callbacks, and turns them into
 * further page loads, dialogs or handler messages. Most shared state lives in static DataWarehouse
 * fields, so message senders and adapters reach the fragment through those fields.
 */
package kr.co.quaderen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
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
import android.widget.Button;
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
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.StoreViewHolder;
import kr.co.quaderen.layout.QuaderenListView;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;

/**
 * 기능 : 스토어 화면
 * 설명 : 1. 추천, 베스트셀러, 최신화 화면 기능
 *       2. 검색 화면 기능
 *       3. MBook 다운로드 기능
 */

public class StoreFrag extends QuaderenFragment {
	/**
	 * Created lazily by getInstance on the first call; every later call returns this same object.
	 */
	private static StoreFrag gInstance = null;	// instance
	/**
	 * Static and replaced on every onCreateView by StoreAdt or StoreFragAdt; the message handler
	 * and refreshDescription reach the current adapter only through this field.
	 */
	private static FragmentAdapter mFragmentAdt	= null;	// 그리드 리스트 어뎁터
	private QuaderenListView mLstStore			= null; // 스토어 리스트
	private Spinner mSpnSearch					= null; // 검색 조건
	/**
	 * Spinner index from the search toolbar; setStoreBookList sends requests only for 0, 1 and 2.
	 * loadSearchStoreFrag copies it into DataWarehouse.mSearchPart and then resets it to 0.
	 */
	private int mSearchPart						= 0;	// 검색 조건 위치
	/**
	 * Stays -1 unless onCreateView takes a cover branch; StoreFragAdt reads it to choose a minimum
	 * of 3 lines for landscape or 4 for any other value.
	 */
	private int mScreenOrientation				= -1;	// 스크린 방향
	/**
	 * One object serves as every listener this fragment registers: text, click, scroll, spinner,
	 * editor action, task result, hide-toolbar and download callbacks.
	 */
	private StoreFragEvtListener mEventListener	= null;	// 이벤트 리스너
	/**
	 * Timer started from onScroll with an argument of 20000 when the first row is on screen;
	 * typing or scrolling away from the top interrupts and drops it.
	 */
	private ThreadManager.HideSearchToolbarThread mHideSearchThread1 = null;	// 검색툴바 감추기 스레드1
	/**
	 * Timer started after each finished book-list load when toolbar hiding is enabled; onScroll
	 * and a new load interrupt it.
	 */
	private ThreadManager.HideSearchToolbarThread mHideSearchThread2 = null;	// 검색툴바 감추기 스레드2
	/**
	 * Set to true just before a paged request is sent and set back to false when
	 * ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST arrives; onScroll checks it so that only one page
	 * request is outstanding at a time.
	 */
	private boolean mLockLoadListView			= false;		// 리스트뷰 로드 잠금
	/**
	 * Mirrors the toolbar text on every change and is written back into the edit box whenever the
	 * toolbar row is re-inflated, so the typed word survives list redraws.
	 */
	private String mLocalSearchWord				= "";
	/**
	 * Rebound each time an adapter inflates the search toolbar row; stays null when no toolbar row
	 * has been built.
	 */
	private EditText mEdtSearch 				= null;
	private ImageButton mBtnSearch				= null;	// 검색 버튼
	/**
	 * Description header above the list, set only in the cover concepts; when it is null,
	 * setStoreBookList skips filling in the cover description.
	 */
	private View mDescView						= null;
	
	// 다운로드 위한 저장 변수
	public static String mStrDownBookId;					// 다운받을 북 아이디
	public static Button mBtnPurchase			= null;		// 구매 버튼
	public static String mStrDownPrice;						// 다운받을 금액
	
	// instance
	public static StoreFrag getInstance() {
		// The check-then-create runs only once, so a fragment made here is reused for the life of
		// the process.
		if (gInstance == null) {
			gInstance = new StoreFrag();
		}
		
		return gInstance;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	// 옵션 메뉴를 표시하기 위해 설정한다.
    	setHasOptionsMenu(true);
    	    	
    	// 핸들러
    	if (DataWarehouse.mHandlerStoreFrag == null) {
    		// Built only when absent; onDestroy sets it back to null, so the next onCreate creates
    		// a fresh handler bound to the new fragment.
    		DataWarehouse.mHandlerStoreFrag = new StoreFragMessageHandler();
    	}
    	
    	// 이벤트 리스너
    	if (mEventListener == null) {
    		// One listener instance is kept and shared by the list, the toolbar, tasks and the
    		// download manager.
    		mEventListener = new StoreFragEvtListener();
    	}
    	
    	// 북 데이타 리스트
    	if (DataWarehouse.mAryBooksData == null) {
    		DataWarehouse.mAryBooksData = new ArrayList<BooksData>();
    	} else {
    		DataWarehouse.mAryBooksData.clear();
    	}

    	// 다운로드 리스너 등록
    	MBookDownloadManager.getInstance().addListener("StoreFrag", mEventListener);
    	
        super.onCreate(savedInstanceState);
    }
            
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	View viwStore = null;
    	
    	// Cover concepts build a header-plus-grid page served by StoreFragAdt; every other concept
    	// inflates the plain list page served by StoreAdt.
    	switch (DataWarehouse.mPremiumConcept) {
    	case concept_sub_store :
    	case concept_store_cover :
    		viwStore = inflater.inflate(R.layout.store_frag_page, container, false);
    		
    		LinearLayout layStore = (LinearLayout)viwStore.findViewById(R.id.StoreFragLinearlayout);

			LayoutInflater inflaterPage = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    		// layStore is passed only so the inflater can build layout params. The header and the
    		// list are added straight to the root view, header first, so the description sits
    		// above the list.
    		mDescView = inflaterPage.inflate(R.layout.store_frag_page_cover_description, layStore, false);
    		((ViewGroup)viwStore).addView(mDescView);

    		View viwList = inflaterPage.inflate(R.layout.store_page, layStore, false);
    		((ViewGroup)viwStore).addView(viwList);
    		
    		mLstStore = (QuaderenListView)viwList.findViewById(R.id.StoreLst);
    		mLstStore.setFinishInflateCallback(mEventListener);
    		mLstStore.setOnScrollListener(mEventListener);
    		mLstStore.setDividerHeight(0);
    		mFragmentAdt = new StoreFragAdt();
    		// Orientation is recorded only on this path because only StoreFragAdt uses it when it
    		// computes lines per screen.
    		setScreenOrientation(CommonUse.getCurrentOrientation(getActivity()));
    		
			break;
    	default :
    		viwStore = inflater.inflate(R.layout.store_page, container, false);
    		
    		// 스토어 리스트
    		mLstStore = (QuaderenListView)viwStore.findViewById(R.id.StoreLst);
    		mLstStore.setFinishInflateCallback(mEventListener);
    		mLstStore.setOnScrollListener(mEventListener);
    		mLstStore.setDividerHeight(0);
    		mFragmentAdt = new StoreAdt();    		
    		break;
    	}
    	
		// 어뎁터 설정
		mLstStore.setAdapter(mFragmentAdt);
		
		// 스토어 북 목록을 설정한다.
		setStoreBookList(true);
				
    	return viwStore;
    }
    
    @Override
    public void onResume() {
    	// 메인 프래그먼트 인덱스가 스토어가 아니면 스토어로 설정한다.
    	if (DataWarehouse.mFragIndex != Consts.enmMainFrag.frag_store) {
    		DataWarehouse.mFragIndex = Consts.enmMainFrag.frag_store;
    	}
    	
    	CommonUse.printLog("D", "onResume");
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	CommonUse.printLog("V", "onDestroy");
    	// Cleared so that messages addressed through DataWarehouse no longer reach this destroyed
    	// fragment's handler, and so the next onCreate builds a new one.
    	DataWarehouse.mHandlerStoreFrag = null;
    	
    	// 다운로드 리스너를 제거한다.
    	MBookDownloadManager.getInstance().removeMBookDownloadListener("StoreFrag");
    	
    	// 쓰레드 제거
    	if (mHideSearchThread1 != null) {
    		// Any pending hide-toolbar timer is interrupted and its reference dropped, so no timer
    		// created by this instance is left running against it.
    		mHideSearchThread1.interrupt();
    		mHideSearchThread1 = null;
    	}
    	
    	if (mHideSearchThread2 != null) {
    		mHideSearchThread2.interrupt();
    		mHideSearchThread2 = null;
    	}
    	
    	super.onDestroy();
    }
        
    @Override
    public void onPause() {
    	CommonUse.printLog("V", "onPause");
    	
    	// Any failure while clearing the image cache or closing the keypad is only logged, so
    	// super.onPause still runs.
    	try {
        	// 다운로드 이미지매니저를 클리어 한다.
        	if (DataWarehouse.mImageDownloader != null) {
        		DataWarehouse.mImageDownloader.clearCache();
        	}
        	
        	if ( mEdtSearch != null ) CommonUse.closeKeypad(mEdtSearch);
    	} catch (Exception e) {
    		CommonUse.print(e);
    	}
    	
    	super.onPause();    	
    }
    
    @Override
    public void onStop() {
    	CommonUse.printLog("V", "onStop");
    	super.onStop();
    }
    
    @Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			CommonUse.printLog("I", "onActivityResult [requestCode=" + requestCode + "][resultCode=" + resultCode + "]");
			
			// Only results from the detail popup (DETAIL_REQ) are handled. The popup returns the
			// book ID, which is looked up again in the current list because the list may have been
			// reloaded while the popup was open.
			switch (requestCode) {
			case Consts.DETAIL_REQ : // 상세 팝업
				int nPosition = -1;
				BooksData bookData = null; 
				
				String strBookId = data.getStringExtra("book_id");
				nPosition = CommonUse.existBooksData(DataWarehouse.mAryBooksData, strBookId);
				// A book that is no longer in the list ends the handling here, before any
				// result-code action runs; a missing data intent throws and is caught below.
				if (nPosition < 0) {
					CommonUse.printLog("E", "onActivityResult book index error [book id=" + strBookId + "]");
					break;
				} else {
					bookData = DataWarehouse.mAryBooksData.get(nPosition);
				}
			
				switch (resultCode) {
				case Consts.DETAIL_DOWN_RES: // 다운로드
					CommonUse.printLog("D", "onActivityResult DETAIL_DOWN_RES [book id=" + strBookId + "]");
					
					launchDownloadMBook(strBookId);
					break;
				case Consts.DETAIL_PREVIEW_RES: // 미리보기
					CommonUse.printLog("D", "DETAIL_PREVIEW_RES");
					
					// A preview already on disk opens directly in the viewer; otherwise
					// launchPreviewBook asks whether to download it first.
					if (CommonUse.isPreviewBookExist(strBookId)) {
						CommonUse.loadPreviewViewer(getActivity(), strBookId);
					} else {
						launchPreviewBook(strBookId);
					}
					break;
				case Consts.DETAIL_STOP_RES : // 다운로드 중지
					dialogQuestionYesNo(R.string.msg_download_stop_question, bookData.getId(), null);
					break;
				case Consts.DETAIL_VIEW_RES: // 보기
					// Viewing needs a login only when both the login feature and login-for-viewing
					// are enabled.
					if (DataWarehouse.mUseLogin && DataWarehouse.mViewLogin) {
						if (CommonUse.checkLogin() == false) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
									Consts.ACT_MAIN, 
									Consts.ACT_MAIN_STR_MESSAGE, 
									1, 
									R.string.msg_please_login);
							break;
						}
					}
					// The book folder path is the app storage folder plus "/" plus the book ID.
					// The result of the load comes back to mEventListener.onTaskResult as the
					// mbook_loading task.
					CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
					break;
				case 107: // 장바구니
					// Result code 107 only forwards ACT_MAIN_LOADING_LOGIN to the main activity
					// handler, with no book data attached.
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
							Consts.ACT_MAIN,
							Consts.ACT_MAIN_LOADING_LOGIN,
							0, null);
					break;
				case 100: // 구매하기
					// Purchase requires a logged-in user only when the login feature is on.
					// Otherwise it continues to the purchase request with this book's ID and
					// price.
					if (DataWarehouse.mUseLogin) {
						if (CommonUse.checkLogin() == false) {
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
									8448, 
									8451, 
									1, 
									R.string.msg_please_login);
							break;
						}						
					}
					
					// 마켓 버전에 따른 구매 요청
					switch (36865) {
					case 36865:
						CommonUse.requestPurchaseVersionThird(bookData.getId(), bookData.getPrice());
						break;
					default:
						CommonUse.requestPurchase(bookData.getId(), bookData.getPrice());
						break;
					}					
					
					break;
				default:
					break;
				} // switch (resultCode) {
				break;
			default:
				break;
			} // switch (requestCode) {
		} catch (Exception e) {
			CommonUse.print(e);
		}

		// Called after the try block, so the base class gets the result even when the handling
		// above threw.
		super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 스크린 방향을 설정한다.
     * @param screenOrientation 스크린 방향
     * @return 없음
     */
    public void setScreenOrientation(int screenOrientation) {
    	mScreenOrientation = screenOrientation;
    }
    
    /**
     * 스크린 방향을 가져오다.
     * @param 없음
     * @return 스크린 방향
     */
    public int getScreenOrientation() {
    	return mScreenOrientation;
    }
    
    /**
     * 스토어 북 목록을 설정 한다.
     * @param blnInit True:최기화, False:more
     * @return 없음
     */
    public void setStoreBookList(boolean blnInit) {
		try {
			String strLoadUrl = "";
			
			CommonUse.printLog("D", "setStoreBookList [blnInit=" + blnInit + "]");
			
			// 초기화 이면
			if (blnInit) {
				// The list is scrolled to the top and the adapter redrawn while the list is empty,
				// so old rows vanish before the new page arrives.
				mLstStore.setSelectionFromTop(0, 0);
				
				if (DataWarehouse.mAryBooksData != null) {
					DataWarehouse.mAryBooksData.clear();
					
					if (mFragmentAdt != null) {
						mFragmentAdt.invalidateView();				
					}
				}
				
		    	switch (DataWarehouse.mPremiumConcept) {
		    	case concept_sub_store:
		    	case concept_store_cover:
		    		// 스토어 표지의 설명 정보와 이미지를 설정한다.
			    	BookThumbData thumbData = CommonUse.getThumbDataFromList(DataWarehouse.mAryThumbData, DataWarehouse.mStrBookFolderID);
			    	
			    	if ((thumbData != null) && (mDescView != null)) {
			    		CommonUse.printLog("D", "setStoreBookList magazineplus [thumbId=" + thumbData.getCategoryId() + "][description=" + thumbData.getDescription() + "]");
			    		
			    		// The header is not clickable; any earlier click listener is removed.
			    		mDescView.setOnClickListener(null);
			    		
			    		ImageView imvCover = (ImageView)mDescView.findViewById(R.id.CoverImg);
			    		if (imvCover != null) {
							DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) + "/" + thumbData.getThumbnail(), imvCover, false);		    		
			    		}

			    		TextView txtDesc1 = (TextView)mDescView.findViewById(R.id.strDescTitle);
			    		if (txtDesc1 != null) {
			    			txtDesc1.setText(thumbData.getTitle());
			    			txtDesc1.setTextColor(getResources().getColor(DataWarehouse.mnStoreFragDescriptionViewColorTitle));
			    		}

			    		TextView txtDesc2 = (TextView)mDescView.findViewById(R.id.strDescdescription);
			    		if (txtDesc2 != null) {
			    			txtDesc2.setText(thumbData.getDescription());
			    			txtDesc2.setTextColor(getResources().getColor(DataWarehouse.mnStoreFragDescriptionViewColorDescription));
			    		}
			    	}
		    		break;
		    	}				
			}
			
			// MBook ID 이면
			if ((DataWarehouse.mStrBookFolderID != null) && !DataWarehouse.mStrBookFolderID.equals("")) {	
				// 고객사 MBook 여부에 따라서 스토어 요청 MBook 을 결정한다.
				if (blnInit) {
					DataWarehouse.mListSortAsc = false;
					DataWarehouse.mSearchPart = 0;				
					mSearchPart = 0;
					int nStore = R.string.store_htm;					
					// The customer_mbook load concept swaps in a different URL resource; all other
					// concepts use the store page resource.
					if (DataWarehouse.mStoreFragLoadConcept == Consts.enmStoreLoadConcept.customer_mbook) {
						nStore = R.string.str_customer_mbook;
					}
					
					strLoadUrl = CommonUse.loadStoreMBookUrl(nStore, DataWarehouse.mStrUserId, DataWarehouse.mStrBookFolderID);
					
					// From API 11 the task is put on the thread pool executor, so it can run
					// alongside other AsyncTasks instead of waiting in the default serial queue.
					if (Build.VERSION.SDK_INT >= 11) {
						new TaskManager.StoreTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[] {
							CommonUse.getString(R.string.connect_address) + "/" + strLoadUrl
						});
					} else {
						new TaskManager.StoreTask().execute(new String[] {
							CommonUse.getString(R.string.connect_address) + "/" + strLoadUrl
						});
					}
				}
				
			// 검색 단어이면
			} else if ((DataWarehouse.mStrSearchString != null) && !DataWarehouse.mStrSearchString.equals("")) {
				// 초기화일 때
				if (blnInit) {
					DataWarehouse.mSearchStart = 0;
					DataWarehouse.mSearchBookCount = 0;
				// more 일때					
				} else {
					// more 조건이 아니면 return, max 220권 까지만 제공함.
					if ((DataWarehouse.mSearchBookCount >= DataWarehouse.mAryBooksData.size())
							|| (DataWarehouse.mAryBooksData.size() >= Consts.LOAD_BOOK_SIZE_MAX)) return;

					DataWarehouse.mSearchBookCount = DataWarehouse.mAryBooksData.size();
				}

				// Paged results are flagged ascending, unlike the folder load above, which is
				// flagged descending.
				DataWarehouse.mListSortAsc = true;					
				mSearchPart = DataWarehouse.mSearchPart;
				mLocalSearchWord = DataWarehouse.mStrSearchString;
				
				CommonUse.printLog("D", "setStoreBookList [mSearchPart=" + mSearchPart + "][mLocalSearchWord=" + mLocalSearchWord + "]");
				// Part values outside 0 to 2 send no request and leave the load lock untouched.
				switch (mSearchPart) {
				case 0:
				case 1:
				case 2:	
					// Twenty books are requested per page. The start offset advances as soon as
					// the request is sent, so pages start at 0, 20, 40 and so on.
					int nPage = 20;
					
					// The lock is set before the task starts, so a scroll event that arrives
					// during the request cannot send a duplicate.
					mLockLoadListView	= true;
					strLoadUrl = CommonUse.searchUrl(mSearchPart, DataWarehouse.mSearchStart, nPage, mLocalSearchWord, null);
					new TaskManager.StoreSearchStringTask().execute(new String[] {
							strLoadUrl
					});
					DataWarehouse.mSearchStart += nPage;
					break;
				}
				
			} else {
				// "More" mode runs only when a main-screen position has been set (0 or above).
				// Positions 0, 1 and 2 pick the recommend, bestseller and recent lists, always
				// with sort 0 and the same paging guard as search mode.
				if (DataWarehouse.mnMainMorePosition >= 0) {
					// 초기화일 때
					if (blnInit) {
						DataWarehouse.mSearchStart = 0;
						DataWarehouse.mSearchBookCount = 0;
					// more 일때					
					} else {
						// more 조건이 아니면 return, max 220권 까지만 제공함.
						if ((DataWarehouse.mSearchBookCount >= DataWarehouse.mAryBooksData.size())
								|| (DataWarehouse.mAryBooksData.size() >= Consts.LOAD_BOOK_SIZE_MAX)) return;

						DataWarehouse.mSearchBookCount = DataWarehouse.mAryBooksData.size();
					}

					DataWarehouse.mListSortAsc = true;					

					int nPage = 20;
					int nSort = 0;
					CommonUse.printLog("D", "setStoreBookList [position=" + DataWarehouse.mnMainMorePosition + "]");
					switch (DataWarehouse.mnMainMorePosition) {
					case 0: // 추천
			    		mLockLoadListView	= true;					
						strLoadUrl = CommonUse.loadMoreUrl(
								R.string.str_recommend, DataWarehouse.mSearchStart, nPage, nSort);
						new TaskManager.StoreSearchStringTask().execute(new String[] {
								strLoadUrl
						});
						DataWarehouse.mSearchStart += nPage;
						break;
					case 1: // 베스트셀러
			    		mLockLoadListView	= true;					
						strLoadUrl = CommonUse.loadMoreUrl(
								R.string.str_bestseller, DataWarehouse.mSearchStart, nPage, nSort);
						new TaskManager.StoreSearchStringTask().execute(new String[] {
								strLoadUrl
						});
						DataWarehouse.mSearchStart += nPage;
						break;
					case 2: // 최신화
			    		mLockLoadListView	= true;					
						strLoadUrl = CommonUse.loadMoreUrl(
								R.string.str_recent, DataWarehouse.mSearchStart, nPage, nSort);
						new TaskManager.StoreSearchStringTask().execute(new String[] {
								strLoadUrl
						});
						DataWarehouse.mSearchStart += nPage;
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
    }
    
	/**
	 * 프래그먼트를 갱신한다.
	 * @return 없음
	 */
	@Override
	public void refreshFragment() {
		// A refresh always reloads from the first page rather than appending.
		CommonUse.printLogD("refreshFragment");
		// 스토어 북 목록을 설정한다.
		setStoreBookList(true);
	}
	
	/**
	 * 그리드 뷰의 상세 정보(다운로드 파일 정보, 진행바)를 갱신한다.
	 * @return 없음
	 */
	@Override
	public void refreshDescription() {
		CommonUse.printLogD("refreshDescription");
		if ((DataWarehouse.mAryBooksData != null) 
				&& (DataWarehouse.mAryBooksData.size() > 0)) {
			if (mFragmentAdt != null) {
				// 정보를 갱신한다.
				for (BooksData bookData:DataWarehouse.mAryBooksData) {
					mFragmentAdt.displayViewHolder(bookData.getId());
				}					
			}
		}
	}
	
	/**
	 * 검색 정보를 로딩한다.
	 * @param 없음
	 * @return 없음
	 */	
	private void loadSearchStoreFrag() {
		try {
			// A search starts only when the toolbar edit box exists and the stored word is
			// non-empty; the word comes from mLocalSearchWord, which onTextChanged keeps in sync
			// with the box.
			if (mEdtSearch != null) {
				String strSearch = mLocalSearchWord;
				
				CommonUse.printLog("D", "loadSearchStoreFrag SearchImgBtn text=" + strSearch);
				
				if ((strSearch != null) && !strSearch.equals("")) {
					// Folder, word and part are copied to DataWarehouse before the local copies
					// are cleared; the search fragment that is requested below reads these shared
					// values.
					DataWarehouse.mStrSearchFolder = DataWarehouse.mStrBookFolderID;
					DataWarehouse.mStrSearchString = strSearch;
					DataWarehouse.mSearchPart = mSearchPart;
					
					if (DataWarehouse.mHideSearchToolbar) {
						// Putting row 1 at the top pushes the toolbar row (row 0) out of view when
						// toolbar hiding is enabled.
						mLstStore.setSelectionFromTop(1, 0);
					}
					
					// 키패드를 감춘다.
					if (mEdtSearch != null) {
						CommonUse.closeKeypad(mEdtSearch);
						
						mEdtSearch.setText("");
						mLocalSearchWord = "";
					}
					
					// The local part returns to 0 after being copied, so a rebuilt toolbar spinner
					// starts at its first option.
					mSearchPart = 0;
					
					CommonUse.printLog("D", "loadSearchStoreFrag [text=" + DataWarehouse.mStrSearchString 
							+ "][part=" + DataWarehouse.mSearchPart + "]");
					
					// 검색 결과 화면을 요청한다.
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 
							Consts.ACT_MAIN, 
							Consts.ACT_MAIN_LOAD_SEARCH_FRAG, 
							0, 
							null);							
				}				
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
    /**
     * MBook 다운로드를 수행한다.
     * @param strBookId BookId, MBookId
     * @return 없음
     */  
    public void launchDownloadMBook(String strBookId) {
    	try {
    		CommonUse.printLog("D", "launchDownloadMBook [strBookId=" + strBookId + "]");
        	MBookDownloadManager downManager = MBookDownloadManager.getInstance();
        	
        	// 1. 다운로드 중인지 유무를 확인한다. - 모든 도서에 대해 다운로드는 한번에 한권만 받을 수 있다.
        	if (downManager.isDownloading()) {
        		Toast.makeText(getActivity(), R.string.msg_block_already_downloading, 2000).show();
        	} else {
        		// 북 아이디로부터 북 데이터를 가져온다.
            	BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
            	// Only books in the current store list can be downloaded; an unknown ID is logged
            	// and nothing else happens.
            	if (bookData == null) {
            		CommonUse.printLog("E", "launchDownloadMBook error: book find error [book id=" + strBookId + "]");
            	} else {
	    			// 2. 로그인 사용 유무
	    			if (DataWarehouse.mUseLogin) {
	    				// 2.1 무료 로그인의 경우
	    				if (DataWarehouse.mFreeLogin) {
	    					// 2.1.1 결재(billing) 사용 유무
	    					if (DataWarehouse.mUseBilling) {
	    						// 2.1.1.1 결재 조건에 맞는 도서 이면
	    						if (Double.parseDouble(bookData.getPrice()) > 0) {
	    							// 2.1.1.1.1 로그인이 되어 있는지 확인한다.
	    							if (CommonUse.checkLogin() == false) {
										CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
												8448, 
												8451, 
												1, 
												R.string.msg_please_login);										
	    								return;
	    							}
	    						}
	    					}
	    				// 2.2 유료 로그인의 경우
	    				} else {
	    					// 2.2.1 로그인이 되어 있는지 확인한다.
							if (CommonUse.checkLogin() == false) {
								CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
										Consts.ACT_MAIN, 
										Consts.ACT_MAIN_STR_MESSAGE, 
										1, 
										R.string.msg_please_login);										
								return;
							}	    					
	    				}
	    			} 
	    			
	    			// 3. 다운로드 여부를 묻는다.
	    			dialogQuestionYesNo(R.string.str_download_question, strBookId, "N");
            	}
        	}
    	} catch (Exception e) {
    		CommonUse.print(e);
    	}
    }
    
    /**
     * Preview만 다운로드 받은 경우 Preview를 화면에 보여준다.
     * @param strBookId BookId, MBookId
     * @return 없음
     */  
    public void launchPreviewBook(String strBookId) {
    	try {
        	CommonUse.printLog("D", "launchPreviewBook [bookId=" + strBookId + "][bookState=" 
        			+ CommonUse.getPreviewBookState(strBookId) + "]");
        	MBookDownloadManager downManager = MBookDownloadManager.getInstance();
            if (downManager.isDownloading()) {
            	CommonUse.printLog("D", "launchPreviewBook already downloading file");
            	Toast.makeText(getActivity(), R.string.msg_block_when_downloading, 2000).show();
            } else {
	            BooksData bookData = null;
            
	            // A book already queued for download is taken from the download list so its state
	            // is changed on the copy the downloader uses; otherwise the store list copy is
	            // used.
	            if (downManager.isDownloadingBookList(strBookId)) {
            		bookData = downManager.getBookdataFromDownloadBookList(strBookId);
            	} else {
            		bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
            	}
            
            	if (bookData == null) {
            		CommonUse.printLog("E", "launchPreviewBook error: book find error [book id=" + strBookId + "]");
            	} else {
            		// The book is marked as a preview before the question is asked. Answering "No"
            		// resets the mark, and a finished preview download opens the preview viewer in
            		// onUpdateDownloadState.
            		bookData.setDownState(BooksData.enmDownState.state_preview);
            		dialogQuestionYesNo(R.string.str_download_question, strBookId, "Y");
            	}
            }
    	} catch (Exception e) {
    		CommonUse.print(e);
    	}
    }

    /**
     * 팝업 메시지 박스를 보여준다. ex. 다운로드 및 다운로드 중지 유무
     * @param nResId 메시지 리소스 아이디
     * @param strBookId BookId, MBookId
     * @param strPreview 미리보기 여부 (Y/N)
     * @return 없음
     */  
    private void dialogQuestionYesNo(final int nResId, final String strBookId, final String strPreview) {
    	new AlertDialog.Builder(getActivity())
    	.setMessage(nResId)
    	.setPositiveButton(CommonUse.getString(R.string.str_yes),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					// The Yes action depends on which question was shown; other message IDs
    					// only close the dialog.
    					switch (nResId) {
    					case R.string.str_download_question:
    						BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
    						// The check task starts only if the download manager accepts the book
    						// into its list; a refused book starts nothing.
    						if (MBookDownloadManager.getInstance().addDownloadBookList(bookData)) {
    							new TaskManager.DownloadCheckTask().execute(new String[] {strBookId, strPreview});
    						}
    						break;
    						
    					case R.string.msg_download_stop_question:
    						// Stopping a download marks the book as interrupted; the two -1 values
    						// are passed for the progress arguments.
    						MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId, 
    								Consts.enmMBookDownloadState.state_interrupt, -1, -1);
    						break;
    					default:
    						break;
    					}
    					
    					dialog.dismiss();
    				}
    	})
    	.setNegativeButton(CommonUse.getString(R.string.str_no),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					// Declining a preview clears the preview mark set in launchPreviewBook.
    					// This lookup uses the store list, not the download list.
    					if ("Y".equals(strPreview)) {
    						BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
    						if (bookData != null) {
    							bookData.setDownState(BooksData.enmDownState.state_normal);
    						}
    					}
    					dialog.dismiss();
    				}
    	})                    
    	.show();
    }       
    
    /**
     * Detail 팝업을 로드한다.
     * @param strBookId BookId, MBookId
     * @return 없음
     */
    private void loadDetailPopup(String strBookId) {
		int nPosition = -1;
		// The popup gets the book's display fields plus its list position; its answer comes back
		// to onActivityResult under DETAIL_REQ.
		nPosition = CommonUse.existBooksData(DataWarehouse.mAryBooksData, strBookId);
		if (nPosition < 0) {
			CommonUse.printLog("E", "loadDetailPopup book index error [book id=" + strBookId + "]");
		} else {
			BooksData bookData = DataWarehouse.mAryBooksData.get(nPosition);
			
        	Intent intent = new Intent(getActivity(), DetailPopup.class);
        	intent.putExtra("page", 2);
            intent.putExtra("thumbnail_url", bookData.getThumbnail());
            intent.putExtra("title", bookData.getTitle());
            intent.putExtra("publisher", bookData.getPublisher());
            intent.putExtra("author", bookData.getAuthor());
            intent.putExtra("price", bookData.getPrice());
            intent.putExtra("issue_date", bookData.getIssueDate());
            intent.putExtra("description", bookData.getDescription());
            intent.putExtra("book_id", bookData.getId());
            intent.putExtra("position", nPosition);
            
            // The sample field is sent only when preview books are enabled.
            if (DataWarehouse.mUsePreviewMBook) {
            	intent.putExtra("sample", bookData.getSample());
            }
            
            intent.putExtra("user_id", DataWarehouse.mStrUserId);    
            
            // 팝업을 오픈하고 결과값을 받음
            startActivityForResult(intent, Consts.DETAIL_REQ);
		}
    }
    
    /**
     * Asks before deleting; the list position is captured when the dialog is built and read back
     * from the shared list when Yes is pressed, and FileDeleteTask receives the book ID.
     */
    private void bookDelYesNo(final int nResId, final int nPosition) {
    	new AlertDialog.Builder(getActivity())
    	.setMessage(nResId)
    	.setPositiveButton(CommonUse.getString(R.string.str_yes),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int whichButton) {
    					BooksData bookData = DataWarehouse.mAryBooksData.get(nPosition);
    					new TaskManager.FileDeleteTask().execute(new String[] {bookData.getId()});
    					dialog.dismiss();
    				}
    	})
    	.setNegativeButton(CommonUse.getString(R.string.str_no),
    			new DialogInterface.OnClickListener() {
    				public void onClick(DialogInterface dialog, int which) {
    					dialog.dismiss();
    				}
    	})                    
    	.show();
    } 
    
    // 스토어 프래그먼트 메시지 핸들러
    public class StoreFragMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);          
            
            try {
            	// Only ACT_STORE_FRAG messages are acted on. arg1 chooses the action, and where a
            	// book is involved obj carries its ID as a String.
            	switch (msg.what) {
                case Consts.ACT_STORE_FRAG:
                		switch (msg.arg1) {
    		        	case Consts.ACT_STORE_FRAG_INVALIDATE_LIST_VIEW:
    		            	CommonUse.printLog("D", "ACT_STORE_FRAG_INVALIDATE_LIST_VIEW");
    		        		mFragmentAdt.invalidateView();
    		            	break;
    		        	case Consts.ACT_STORE_FRAG_UPDATE_PROGRESS_BAR:
    		        		mFragmentAdt.updateProgressBar((String)msg.obj);			        		
    		            	break;
    		        	case Consts.ACT_STORE_FRAG_DISPLAY_VIEW_HOLDER:
    		            	CommonUse.printLog("D", "ACT_STORE_FRAG_DISPLAY_VIEW_HOLDER ");
    		        		mFragmentAdt.displayViewHolder((String)msg.obj);		        		
    		            	break;
    		            // 북 목록을 로딩한 후 결과를 상위에 전달함
    		        	case Consts.ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST:
    		            	CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST");
    		        		// After a page arrives the list is redrawn, both hide timers are
    		        		// cancelled, and a new hide timer starts if hiding is enabled. The
    		        		// load lock is released last, which lets scrolling request the next
    		        		// page.
    		        		mFragmentAdt.invalidateView();
    		        	    	
    		        		// 검색툴바 숨기기 쓰레드 지우기
    		        		if (mHideSearchThread2 != null) {
    		        			CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST thread2 interrupt");
    		        			mHideSearchThread2.interrupt();
    		        			mHideSearchThread2 = null;
    		        		}
    		        		
    		        		if (mHideSearchThread1 != null) {
    		        			CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST thread1 interrupt");
    		        			mHideSearchThread1.interrupt();
    		        			mHideSearchThread1 = null;
    		        		}
    		        		
    		        		CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST onThread2 nomal");
    		        		// 검색툴바 숨기기 쓰레드 시작
    		        		if (DataWarehouse.mHideSearchToolbar) {
			        			mHideSearchThread2 = new ThreadManager.HideSearchToolbarThread();
			        			mHideSearchThread2.setHideSearchToolbarListener(mEventListener);
			        			mHideSearchThread2.start();			        			
    		        		}
    		        			
    		        		mLockLoadListView = false;
    		            	break;
    		        	case Consts.ACT_STORE_FRAG_CLOSE_KEYPAD: // 키패드 닫기 메시지
    		            	CommonUse.printLog("D", "ACT_STORE_FRAG_CLOSE_KEYPAD");
    		            	
    		            	if (mEdtSearch != null) {
    		            		CommonUse.closeKeypad(mEdtSearch);
    		            	}
    		            	// break 없이 아래 도서 정보 처리로 이어진다.
        		        case Consts.ACT_COMMON_BOOK_INFO:
        		            CommonUse.printLog("D", "ACT_COMMON_BOOK_INFO [bookId=" + msg.obj + "]");
    		        		mFragmentAdt.displayViewHolder((String)msg.obj);
        		            break;
        		            
        		        case Consts.ACT_COMMON_HIDE_SEARCH_TOOLBAR:
        		            CommonUse.printLog("D", "ACT_COMMON_HIDE_SEARCH_TOOLBAR");
        		            
        		            if (DataWarehouse.mHideSearchToolbar) {          		            	
        		            	// Scrolling row 1 to the top hides the toolbar row. The timer
        		            	// references are dropped without an interrupt because this message
        		            	// is sent when a timer has fired.
        		            	mLstStore.setSelectionFromTop(1, 0);
        		            }
        		    		
    		            	if (mHideSearchThread1 != null) {
    		            		mHideSearchThread1 = null;
    		            	}
    		            	
        		    		if (mHideSearchThread2 != null) {
        		    			mHideSearchThread2 = null;
        		    		}
        		    		
        		    		if (mEdtSearch != null) {
        		    			CommonUse.closeKeypad(mEdtSearch);
        		    		}
        		            break;
    		            default:
    		            	break;
    		        } 
                	break;
                }            	
            	
    		} catch (Exception e) {
            	CommonUse.print(e);
    		}            
        }
    }
        
    /**
     * 스토어 프래그먼트 이벤트 리스너
     */
    private class StoreFragEvtListener implements TextWatcher, View.OnClickListener, 
													AbsListView.OnScrollListener, AdapterView.OnItemSelectedListener,
													QuaderenListView.OnFinishInflateListener, TextView.OnEditorActionListener,
													TaskManager.QuaderenAsyncTaskResult, ThreadManager.HideSearchToolbarListener,
													MBookDownloadManager.MBookDownloadListener {
		@Override
		public void onClick(View view) {
			try {
				// Book IDs are read from view tags that the adapters' getView sets on covers and
				// buttons.
				switch (view.getId()) {
				case R.id.SearchImgBtn: // 검색 컨트롤 이벤트
					CommonUse.printLog("D", "SearchImgBtn");
					loadSearchStoreFrag();
					break;	
				case R.id.CoverImg: // 겉표지 이미지
					String strBookId = (String)view.getTag();
					CommonUse.printLog("D", "CoverImg [bookId=" + strBookId + "]");
					
					loadDetailPopup(strBookId);
					break;
				case R.id.BookCoverImg:
					strBookId = (String)view.getTag();
					
					// Unfilled cover slots carry no ID and are ignored.
					if ((strBookId == null) || (strBookId.equals(""))) {
						CommonUse.printLog("I", "BookCoverImg book id error");
						break;
					}
					
					CommonUse.printLog("D", "BookCoverImg [book id=" + strBookId + "]");
					loadDetailPopup(strBookId);
					break;
					
				case R.id.DetailInfoBtn: // 도서삭제/미리보기
					strBookId = (String)view.getTag();
					
					// 1. 도서 다운로드 중인지 유무 확인
					if (MBookDownloadManager.getInstance().isDownloading()) {
			    		CommonUse.printLog("D", "[StoreFrag] already downloading file");
			    		Toast.makeText(getActivity(), R.string.msg_block_when_downloading, 2000).show();						
					} else {
						CommonUse.printLog("D", "onClick singleCategoryDelete [book id=" + strBookId + "]");
						
						// An ID that is not in the list gives -1, get throws, and the catch below
						// logs it.
						int nPosition = CommonUse.existBooksData(DataWarehouse.mAryBooksData, strBookId);
		    			BooksData bookData = DataWarehouse.mAryBooksData.get(nPosition);    
		    			
						// The action is chosen from the button's label, which displayViewHolder
						// sets: a preview label means preview, any other label means delete.
						if (bookData.getStoreViewHolder().mBtnDel.getText().equals(CommonUse.getString(R.string.str_preview))) {
			    			if (CommonUse.isPreviewBookExist(strBookId)) {
			    				CommonUse.loadPreviewViewer(getActivity(), strBookId);
			    			} else {
				    			launchPreviewBook(strBookId);
			    			}
						} else {
							// 삭제
							bookDelYesNo(R.string.msg_book_del, nPosition);
						}
					}
					
					break;
				case R.id.PurchaseBtn: // 구매하기
					strBookId = (String)view.getTag();
					
        			int nPosition = CommonUse.existBooksData(DataWarehouse.mAryBooksData, strBookId);
        			BooksData bookData = DataWarehouse.mAryBooksData.get(nPosition);
        			StoreViewHolder holder = bookData.getStoreViewHolder();

        			// The purchase button's label, set by StoreAdt.displayViewHolder, decides the
        			// action: view, stop, download, or otherwise purchase.
        			String strPurchaseBtn = holder.mBtnPurchase.getText() + "]";
					CommonUse.printLog("D", "PurchaseBtn [nPosition=" + nPosition + "][purchaseBtn=" + strPurchaseBtn);

					// 현재 뷰상태가 보기 이면
					if (holder.mBtnPurchase.getText().equals(CommonUse.getString(R.string.str_view))) { // 존재 확인
	    		    	if (DataWarehouse.mUseLogin && DataWarehouse.mViewLogin) {
	    		    		if (CommonUse.checkLogin() == false) {
								CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity,
										8448, 
										8451, 
										1, 
										R.string.msg_please_login);	    		    			
	    		    			break;
	    		    		}
	    		    	}
	    		    	
	    		    	CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + strBookId, mEventListener, getActivity());
	    	    	// 현재 뷰상태가 stop 이면
					} else if (holder.mBtnPurchase.getText().equals(CommonUse.getString(R.string.str_stop))) { // MBook 다운로드 중지	    		    	
						// 다운로드 정지
						dialogQuestionYesNo(R.string.msg_download_stop_question, bookData.getId(), null);    						    		    			
	    		    	// 현재 뷰상태가 다운로드이면
					} else if (holder.mBtnPurchase.getText().equals(CommonUse.getString(R.string.str_download))) { // 다운로드
						CommonUse.printLog("D", "PurchaseBtn [bookId=" + bookData.getId() + "]");
						launchDownloadMBook(strBookId);
	    	        // 결제(구매하기)이면	    		    			
					} else {
						// A purchase is requested only for a book ID that isBookIdFind does not
						// already report.
						if (!CommonUse.isBookIdFind(bookData.getId())) {
							// 마켓 버전에 따른 구매 요청
				    		switch (36865) {
				    		case 36865:
				    			CommonUse.requestPurchaseVersionThird(bookData.getId(), bookData.getPrice());
				    			break;
				    		default:
				    			CommonUse.requestPurchase(bookData.getId(), bookData.getPrice());
				    			break;
				    		}	    			
						}	    			
	    			} // 결제(구매하기)이면
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CommonUse.print(e);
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

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			try {
				// The typed text is saved and the top-of-list hide timer is cancelled, so the
				// toolbar is not hidden while the user types.
				mLocalSearchWord = mEdtSearch.getText().toString();
				
		    	if ( mHideSearchThread1 != null) {
		    		CommonUse.printLog("D", "onTextChanged thread1 interrupt");
		    		mHideSearchThread1.interrupt();
		    		mHideSearchThread1 = null;
		    	}
			} catch (Exception e) {
				CommonUse.print(e);
			}			
		}
		
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {		
			try {				
				// Only the store list is handled; totalItemCount counts list rows, including the
				// toolbar row when there is one.
				switch (view.getId()) {					
				case R.id.StoreLst:
					// 검색 툴바 사용인 경우 이면
					if (DataWarehouse.mUseStoreFragSearchToolbar) { 
						// 첫번째 아이템을 보여줄 경우
						if (firstVisibleItem == 0) {
							if ((mHideSearchThread2 == null) && (mHideSearchThread1 == null)) {
								CommonUse.printLog("D", "onScroll first line onThread1 20000");
								
					    		if (DataWarehouse.mHideSearchToolbar) {
					    			mHideSearchThread1 = new ThreadManager.HideSearchToolbarThread(20000);
					    			mHideSearchThread1.setHideSearchToolbarListener(mEventListener);
					    			mHideSearchThread1.start();
					    		}
							}
						// 두번쨰 이후 아이템을 보여줄경우
						} else {
							// 검색 툴바가 사라지는 쓰레드 제거
					    	if (mHideSearchThread1 != null) {
					    		CommonUse.printLog("D", "onScroll thread1 interrupt");
					    		mHideSearchThread1.interrupt();
					    		mHideSearchThread1 = null;
					    	}
					    	
					    	if ( mHideSearchThread2 != null) {
					    		CommonUse.printLog("D", "onScroll thread2 interrupt");
					    		mHideSearchThread2.interrupt();
					    		mHideSearchThread2 = null;
					    	}
					    	
					    	// 실시간 로딩
							int vCount = totalItemCount - (visibleItemCount + 2);
							if (!mLockLoadListView) {
								// 무한 스크롤 기능을 위해서 다음 목록을 요청한다.
								if ((totalItemCount > 0) && (firstVisibleItem >= vCount)) {
									setStoreBookList(false);
								}
							}
						}
					// 검색 툴바 사용이 아닌 경우		
					} else {
					   	// Without a toolbar there is nothing to hide, so any timer is dropped and
					   	// only the same near-the-end paging check runs.
					   	if (mHideSearchThread1 != null) {
					   		CommonUse.printLog("D", "onScroll thread1 interrupt");
				    		mHideSearchThread1.interrupt();
				    		mHideSearchThread1 = null;
				    	}
					   	
				    	if (mHideSearchThread2 != null) {
				    		CommonUse.printLog("D", "onScroll thread2 interrupt");
				    		mHideSearchThread2.interrupt();
				    		mHideSearchThread2 = null;
				    	}
				    	
				    	// 실시간 로딩
						int vCount = totalItemCount - (visibleItemCount + 2);
						if (!mLockLoadListView) {
							// 무한 스크롤 기능을 위해서 다음 목록을 요청한다.
							if ((totalItemCount > 0) && (firstVisibleItem >= vCount)) {
								setStoreBookList(false);
							}
						}						
					}
					break;
				default:
					CommonUse.printLog("D", "onScroll other list scroll");
					break;
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) { ; }
		
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean blnReturn = false;
			
			CommonUse.printLog("D", "onEditorAction [actionId=" + actionId + "][search=" + EditorInfo.IME_ACTION_SEARCH + "]");
			
			// Only the keyboard's search action starts a search and returns true to consume the
			// event; other actions return false and keep their default handling.
			switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH: // 검색 이벤트
				CommonUse.printLog("D", "onEditorAction");
				loadSearchStoreFrag();
				blnReturn = true;
				break;
			default:
				break;
			}
			
			return blnReturn;
		}
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			CommonUse.printLog("D", "onItemSelected [position=" + position + "][id=" + id + "]");
			try {
				// Only the search-part spinner updates the selected part.
				switch (parent.getId()) {
				case R.id.SearchList:
					mSearchPart = position;
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) { ; }

		// 검색툴바 감추기 리스너
		@Override
		public void onHideSearchToolbar() {
			CommonUse.printLog("D", "onHideSearchToolbar");
			// Called from a hide timer; the work is posted to the fragment handler, which was
			// created in onCreate, so the list and keypad are changed in the handler's message
			// loop rather than on the timer thread.
			CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 
					Consts.ACT_STORE_FRAG, 
					Consts.ACT_COMMON_HIDE_SEARCH_TOOLBAR, 
					0, 
					null);						
		}
	
		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			boolean blnUpdateBooks = false;
			
        	MBookDownloadManager downManager = MBookDownloadManager.getInstance();
        	// Only books in the download list are reported; an unknown ID returns false. The
        	// method returns true only for state_add with a main handler present and for
        	// state_remove.
        	BooksData bookData = downManager.getBookdataFromDownloadBookList(strBookId);
        	
        	// 다운로드 정보가 없으면
        	if (bookData == null) {
        		return blnUpdateBooks;
        	}
        	
        	switch (bookData.getProgressBarState()) {
			case state_check:
				CommonUse.printLog("D", "onUpdateDownloadState state_check [book id=" + strBookId + "]");
				CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 
						Consts.ACT_STORE_FRAG, 
						Consts.ACT_STORE_FRAG_DISPLAY_VIEW_HOLDER, 
						0, 
						strBookId);
				break;
			case state_add:
				CommonUse.printLog("D", "onUpdateDownloadState state_add [book id=" + strBookId + "]");
				// A newly added download sends ACT_ENABLE_REFRESH_BUTTON with arg1 0; a finished
				// one sends the same message with arg1 1.
				if (DataWarehouse.mHandlerMainActivity != null) {
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 
							Consts.ACT_MAIN, 
							Consts.ACT_ENABLE_REFRESH_BUTTON, 
							0, 
							null);
					
					blnUpdateBooks = true;
				}
				break;
			case state_finished:
				CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id=" + strBookId + "]");
				
				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 
						Consts.ACT_MAIN, 
						Consts.ACT_ENABLE_REFRESH_BUTTON, 
						1, 
						null);
				
				// 1. Preview 다운로드 한 북이면
				switch (bookData.getDownState()) {
				// A finished preview download clears its preview mark and opens the preview viewer
				// at once; full downloads open nothing.
				case state_preview:
					bookData.setDownState(BooksData.enmDownState.state_normal);
					CommonUse.loadPreviewViewer(getActivity(), strBookId);
					break;
				default:
					break;
				}

				// 2. UI 갱신
				CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 
						Consts.ACT_STORE_FRAG, 
						Consts.ACT_STORE_FRAG_DISPLAY_VIEW_HOLDER, 
						0, 
						strBookId);
				break;
			case state_download:
				// Download and unzip progress both go to the adapter's progress update; the extra
				// false argument is passed to sendMessage.
				CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 
						Consts.ACT_STORE_FRAG, 
						Consts.ACT_STORE_FRAG_UPDATE_PROGRESS_BAR, 
						0, 
						strBookId,
						false);
				break;
			case state_unzip:
				CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 
						Consts.ACT_STORE_FRAG, 
						Consts.ACT_STORE_FRAG_UPDATE_PROGRESS_BAR, 
						0, 
						strBookId,
						false);
				break;			
			case state_remove:
				CommonUse.printLog("D", "onUpdateDownloadState state_remove [book id=" + strBookId + "]");
				// A removed download leaves the download list, so later lookups fall back to the
				// store list.
				downManager.removeDownloadBookList(strBookId);				
				blnUpdateBooks = true;
				break;
			default:
				break;
			}
			
			return blnUpdateBooks;
		}
		
		private void onTaskResultMBookLoading(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
			switch (resultCode) {
			// On success, data is the book ID used to fetch the loaded MBookData before the viewer
			// opens; any other result is only logged.
			case return_mbook_loading_ok:
				MBookManager mbm = MBookManager.getInstance();
				MBookData mbookData = mbm.getMBook((String)data);
				
				PrintLog.printViewer("D", "onTaskResult mbook_loading[book id=" + mbookData.getMBookID() + "]");
			 	CommonUse.loadingViewerV2(getActivity(), mbookData.getMBookID());	
				break;
			default:
				PrintLog.printViewer("I", "onTaskResult mbook load failed RESULT_CANCELED");
				break;			
			}			
		}
		
		@Override
		public void onTaskResult(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
			PrintLog.printViewer("I", "onTaskResult [task index=" + taskIndex + "][result code=" + resultCode + "]");
			
	    	switch (taskIndex) {
	    	case mbook_loading:
	    		onTaskResultMBookLoading(taskIndex, resultCode, data);
	    		break;
	    	default:
	    		break;
	    	}					
		}

		@Override
		public void onTaskProgressUpdate(Consts.enmTaskIndex taskIndex, Object tag, Integer... values) {
			switch (taskIndex) {
			case mbook_loading:
				// Progress is only logged, and only for the "mbook_loading" tag.
				if (tag.equals("mbook_loading")) {
					PrintLog.printViewer("D", "onTaskProgressUpdate mbook_loading[receive tag=" + tag + "][value=" + values[0] + "]");
				}
				break;
			default:
				break;
			}			
		}
    }
    
    /**
     * 스토어 & 카테고리 리스트 어뎁터
     */
    public class StoreAdt extends FragmentAdapter {
        /**
         * Each list row holds DataWarehouse.mStoreItemSize books, one or two; tablets and phones
         * use different row layouts.
         */
        private LayoutInflater mInflater; 
        private int mnItem;
        private int mnLine;
        
    	public StoreAdt() {
    		if (DataWarehouse.mIsTablet) {
    			mnItem = R.layout.store_list_tablet;
    		} else {
    			mnItem = R.layout.store_list_phone;
    		}
    		
    	    mInflater	= LayoutInflater.from(StoreFrag.this.getActivity());
    	}
    	
    	@Override
    	public int getCount() { 
    		// Rows are books divided by books per row, rounded up. For example, 5 books at 2 per
    		// row gives 2 plus 1 for the remainder, so 3 rows, and 4 with the toolbar row. At 1
    		// per row there is never a remainder.
    		mnLine = (DataWarehouse.mAryBooksData.size() / DataWarehouse.mStoreItemSize);
    		if (DataWarehouse.mStoreItemSize > 1) {
    			if (DataWarehouse.mAryBooksData.size() % DataWarehouse.mStoreItemSize != 0) {
    				mnLine++;
    			}
    		}
    		
    		// 만약 검색툴바 사용일경우는 자신의라인을 plus한다.
    		if (DataWarehouse.mUseStoreFragSearchToolbar) {
    			mnLine++;
    		}
    		return mnLine;  
    	}

    	@Override
    	public Object getItem(int position) { return position; }

    	@Override
    	public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh pair of holders is made for each call and is replaced by the view's tag when
            // the row is recycled.
            StoreViewHolder[] mHolder = new StoreViewHolder[2];            
            
            try {
            	// 검색툴바 사용, position is zero이면 검색 툴바를 설정한다.
            	if (DataWarehouse.mUseStoreFragSearchToolbar) {
            		if (position == 0) { // 검색 툴바이면            		
                		// The toolbar row is inflated anew each time and the shared toolbar fields
                		// are repointed to it. Its tag is null, so the check below never reuses it
                		// as a book row.
                		convertView = mInflater.inflate(R.layout.search_toolbar, null);	
                		
                		// 검색 정보를 가져온다.         	    
                		mEdtSearch = (EditText)convertView.findViewById(R.id.SearchString);
                		if (mEdtSearch != null) {
                			mEdtSearch.addTextChangedListener(mEventListener);
                			mEdtSearch.setOnEditorActionListener(mEventListener);                    			
                			
                			if (DataWarehouse.mStrSearchString != null) {
                				mEdtSearch.setText(mLocalSearchWord);
                			}
                		}
                		
                		// 검색 이벤트
                		mBtnSearch = (ImageButton)convertView.findViewById(R.id.SearchImgBtn);
                		if (mBtnSearch != null) {
                			mBtnSearch.setOnClickListener(mEventListener);
                		} 
                		
                		// 리스트 어뎁터
                		mSpnSearch = (Spinner)convertView.findViewById(R.id.SearchList);
                		if (mSpnSearch != null) {
                			int nSearchList = R.array.search_list_title_author_publisher;
                			if (DataWarehouse.mSearchTitleList == Consts.enmSearchList.search_title_author) 
                				nSearchList = R.array.search_list_title_author;
                    			
                			final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(StoreFrag.this.getActivity(), 
                				nSearchList, android.R.layout.simple_spinner_item);
                			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                			mSpnSearch.setAdapter(adapter);
                			// The spinner shows the last selected part, since the toolbar row can
                			// be rebuilt at any time.
                			mSpnSearch.setSelection(mSearchPart);
                			mSpnSearch.setOnItemSelectedListener(mEventListener);
                			adapter.notifyDataSetChanged();
                		}

                		convertView.setTag(null);
                		
                		return convertView;
                    	} 
                	
                	position--;	// 검색툴바 사용 경우 position 에 --을 하였는데 이 이유는 검색툴바가 ListView의 첫번째 줄을 차지하기 때문
                }
            	
        		if ((convertView != null) && (convertView.getTag() != null)) {
					mHolder = (StoreViewHolder[])convertView.getTag();                  						
				} else {
					// 새로운 뷰와 뷰홀더를 생성한후, 레이아웃과 뷰의 참조를 보관한다.
					for (int vCount = 0; vCount < 2; vCount++) {
						mHolder[vCount] = new StoreViewHolder();
					}
    				
					convertView = mInflater.inflate(mnItem, null);
					mHolder[0].mVwBook = convertView.findViewById(R.id.LeftBook);
					if (DataWarehouse.mStoreItemSize > 1) {
						mHolder[1].mVwBook = convertView.findViewById(R.id.RightBook);
					}
					
					for (int vCount = 0; vCount < DataWarehouse.mStoreItemSize; vCount++) {
						if (mHolder[vCount].mVwBook != null) {
							// 이미지 커버
							View vwBook = mHolder[vCount].mVwBook;
							mHolder[vCount].mFrmCover = (FrameLayout)vwBook.findViewById(R.id.CoverLayout);
							mHolder[vCount].mImgBookCover = (ImageView)vwBook.findViewById(R.id.BookCoverImg);
							if (mHolder[vCount].mImgBookCover != null) {
								mHolder[vCount].mImgBookCover.setOnClickListener(mEventListener);
							}

							// 북 정보
							mHolder[vCount].mBookInformation = ((LinearLayout)vwBook.findViewById(R.id.BookInformation));							
							mHolder[vCount].mTxtBookTitle = (TextView)vwBook.findViewById(R.id.BookTitleTxt);
							mHolder[vCount].mLayBookInfo = (LinearLayout)vwBook.findViewById(R.id.BookInfoLay);
							mHolder[vCount].mTxtBookInfo = (TextView)vwBook.findViewById(R.id.BookInfoTxt);
							mHolder[vCount].mTxtBookDate = (TextView)vwBook.findViewById(R.id.BookDateTxt);
							
							mHolder[vCount].mLayDownload = (LinearLayout)vwBook.findViewById(R.id.DownloadLay);
							mHolder[vCount].mTxtDownFileSize = (TextView)vwBook.findViewById(R.id.DownFileSizeTxt);
							mHolder[vCount].mPrgDownload = (ProgressBar)vwBook.findViewById(R.id.DownloadPrg);
							
							// 도서 정보
		        			mHolder[vCount].mBtnDel = (Button)vwBook.findViewById(R.id.DetailInfoBtn);
		        			mHolder[vCount].mBtnDel.setTextColor(StoreFrag.this
		        					.getResources().getColor(DataWarehouse.mnStoreFragColorButton));
		        			mHolder[vCount].mBtnDel.setOnClickListener(mEventListener);
		        			mHolder[vCount].mBtnPurchase = (Button)vwBook.findViewById(R.id.PurchaseBtn);
		        			mHolder[vCount].mBtnPurchase.setTextColor(StoreFrag.this
		        					.getResources().getColor(DataWarehouse.mnStoreFragColorButton));
		        			mHolder[vCount].mBtnPurchase.setOnClickListener(mEventListener);						
						}
					}
				
					convertView.setTag(mHolder);
        		} // 새로운 뷰와 뷰홀더를 생성한후, 레이아웃과 뷰의 참조를 보관한다.
					
        		// Every slot is hidden first and then only slots that have a book are shown, so a
        		// recycled row never shows a stale book.
        		for (int vCount = 0; vCount < DataWarehouse.mStoreItemSize; vCount++) {
        			mHolder[vCount].isUse = false;
    				mHolder[vCount].mFrmCover.setVisibility(View.GONE);
    				mHolder[vCount].mImgBookCover.setVisibility(View.GONE);
    				mHolder[vCount].mBookInformation.setVisibility(View.GONE);
				}
        		
            	int nSize = DataWarehouse.mAryBooksData.size();
            	
				// The switch value is the number of books not placed before this row. With 5 books
				// at 2 per row, row 1 leaves 3, takes the default branch and falls through to show
				// both slots; row 2 leaves 1 and shows only the left slot. A value of 0 shows
				// nothing and is logged.
				switch (nSize - (DataWarehouse.mStoreItemSize * position)) {
    			case 0:	CommonUse.printLog("E", "[StoreFrag] StoreAdt error");
    				break;
    			default:
    				if (DataWarehouse.mStoreItemSize > 1) {
    					mHolder[1].isUse = true;
    					mHolder[1].mFrmCover.setVisibility(View.VISIBLE);
    					mHolder[1].mImgBookCover.setVisibility(View.VISIBLE);
    					mHolder[1].mBookInformation.setVisibility(View.VISIBLE);
    				}
    			case 1:
    				mHolder[0].isUse = true;
    				mHolder[0].mFrmCover.setVisibility(View.VISIBLE);
    				mHolder[0].mImgBookCover.setVisibility(View.VISIBLE);
    				mHolder[0].mBookInformation.setVisibility(View.VISIBLE);
    				break;
    			}
				
				BooksData bookData = null;
				// 좌측 아이템 정보를 표시한다.
				if (mHolder[0].isUse) {
					// The left book's index is books-per-row times the row number; the right book
					// is the next index.
					mHolder[0].mnPosition = DataWarehouse.mStoreItemSize * position;
    				bookData = DataWarehouse.mAryBooksData.get(mHolder[0].mnPosition);
    				if (mHolder[0].mTxtBookTitle != null) {
						mHolder[0].mTxtBookTitle.setText(bookData.getTitle());						
					}
					
					if (mHolder[0].mImgBookCover != null) { 	
						mHolder[0].mImgBookCover.setTag(bookData.getId());
						DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) + "/" + bookData.getThumbnail(), mHolder[0].mImgBookCover, false);
					}
					
					mHolder[0].mBtnDel.setTag(bookData.getId());
                	mHolder[0].mBtnPurchase.setTag(bookData.getId());
                	
                	mHolder[0].mStrMBookId = bookData.getId();
                	// The book keeps a link to this holder and the holder records the book ID.
                	// displayViewHolder and updateProgressBar compare the two to skip views that
                	// have since been recycled for another book.
                	bookData.setStoreViewHolder(mHolder[0]);     
                	
                	displayViewHolder(bookData.getId());	        				
				}
				
				// 우측 아이템 정보를 표시한다.				
				if (mHolder[1].isUse) {
					mHolder[1].mnPosition = DataWarehouse.mStoreItemSize * position + 1;
    				bookData = DataWarehouse.mAryBooksData.get(mHolder[1].mnPosition);
    				if (mHolder[1].mTxtBookTitle != null) {
						mHolder[1].mTxtBookTitle.setText(bookData.getTitle());						
					}				
					
					if (mHolder[1].mImgBookCover != null) {
						mHolder[1].mImgBookCover.setTag(bookData.getId());
						DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) + "/" + bookData.getThumbnail(), mHolder[1].mImgBookCover, false);
					}	
					
					mHolder[1].mBtnDel.setTag(bookData.getId());
                	mHolder[1].mBtnPurchase.setTag(bookData.getId());
                	
                	mHolder[1].mStrMBookId = bookData.getId();
                	bookData.setStoreViewHolder(mHolder[1]);
                	
                	displayViewHolder(bookData.getId());	        				
				}				
            } catch (Exception e) {
            	CommonUse.print(e);
            }
            
            return convertView;
        }
        
		@Override
		public void displayViewHolder(String strBookId) {
	    	try {
	    		MBookDownloadManager downManager = MBookDownloadManager.getInstance();
	    		
        		BooksData bookData;
        		// A book in the download list is read from there, because that copy carries the
        		// progress values.
        		if (downManager.isDownloadingBookList(strBookId)) {
            		bookData = downManager.getBookdataFromDownloadBookList(strBookId);
            	} else {
            		bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
            	}
        		
        		if (bookData == null) {
        			CommonUse.printLog("E", "displayViewHolder error: book not found [book id = " + strBookId + "]");
        		} else {
		        	StoreViewHolder holder = bookData.getStoreViewHolder();
		        	// The holder is now bound to another book, so it is left unchanged.
		        	if (!bookData.getId().equals(holder.mStrMBookId)) return;
			        
		        	// 	북정보 표시 유무
		        	if (downManager.isDownloadingBookList(bookData.getId())) {
			    		// While downloading, the author and date panel gives way to the progress
			    		// panel.
			    		holder.mLayBookInfo.setVisibility(View.INVISIBLE);
			    		holder.mLayDownload.setVisibility(View.VISIBLE);
			    		holder.mPrgDownload.setMax(bookData.getProgressBarMax());
			    		holder.mPrgDownload.setProgress(bookData.getProgressBarValue());
			    		
			    		switch (bookData.getProgressBarState()) {
			    		case state_download:
			    			// Shows downloaded and total sizes, as "x MB/y MB", from
			    			// CommonUse.getFileSize.
			    			holder.mTxtDownFileSize.setText(CommonUse.getFileSize(bookData.getProgressBarValue()) + "MB/" +
				    				CommonUse.getFileSize(bookData.getProgressBarMax()) + "MB");			    			
			    			break;
			    		case state_unzip:
		    				// 미리보기 도서이면
		    				if ((DataWarehouse.mUsePreviewMBook) && 
		    						(bookData.getDownState() == BooksData.enmDownState.state_preview)) {
		    					holder.mTxtDownFileSize.setText(R.string.msg_unziping2);
		    				} else {
		    					holder.mTxtDownFileSize.setText(R.string.msg_unziping);
		    				}
			    			break;    			
			    		default:
			    			holder.mTxtDownFileSize.setText(R.string.str_null);
			    			break;
			    		}			    		
			    	} else {
			    		holder.mLayDownload.setVisibility(View.INVISIBLE);
			    		holder.mLayBookInfo.setVisibility(View.VISIBLE);
			    		holder.mTxtBookInfo.setText(bookData.getAuthor() + "/" + bookData.getPublisher());
			    		holder.mTxtBookDate.setText(bookData.getIssueDate());
			    	}
		        	  	
		        	// 	도서정보 표시 유무
		        	holder.mBtnPurchase.setVisibility(View.GONE);
		        	holder.mBtnDel.setVisibility(View.GONE);
		        	
		        	if (downManager.isDownloadingBookList(bookData.getId())) {
		        		holder.mBtnPurchase.setVisibility(View.VISIBLE);
			        	holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_stop));			        	
		        	} else {		        		
				    	if (DataWarehouse.mUseBilling) { 
				    		String strPrice = bookData.getPrice();
				    		try {
					    		// 무료 도서이면
					    		if (Double.parseDouble(strPrice) <= 0) {
				    				if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId())) {
					    				holder.mBtnPurchase.setVisibility(View.VISIBLE);
					    	        	holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_view));
				    				} else {
					    				holder.mBtnPurchase.setVisibility(View.VISIBLE);
				    					holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_download));
				    				}				    				
				    				return;
				    			} 
				    		} catch (NumberFormatException e) {
				    			CommonUse.printLog("E", "StoreAdt displayViewHolder number error [price=" + strPrice + "]");
				    		}
				    		
				    		// 로그인을 안한경우
				    		if (DataWarehouse.mUseLogin && !CommonUse.checkLogin()) {
				    			// 미리보기 or 구입
    							holder.mBtnDel.setVisibility(View.VISIBLE);
    							holder.mBtnDel.setText(CommonUse.getString(R.string.str_preview));
				    							    			
				    			holder.mBtnPurchase.setVisibility(View.VISIBLE);
				    			holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_purchase) + strPrice + CommonUse.getString(R.string.str_won));
				    		// 구입한 도서이면
				    		} else if (CommonUse.isBookIdFind(bookData.getId())) {
		    					// 보기
		    					if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId())) {
		    						holder.mBtnPurchase.setVisibility(View.VISIBLE);
		    						holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_view));						    						
		    					// 다운로드
		    					} else {
		    						holder.mBtnPurchase.setVisibility(View.VISIBLE);						    						
		    						holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_download));
		    					}
				    		} else {
		    					// 미리보기 or 구입
		    					holder.mBtnDel.setVisibility(View.VISIBLE);
		    					holder.mBtnDel.setText(CommonUse.getString(R.string.str_preview));
		    							    			
		    					holder.mBtnPurchase.setVisibility(View.VISIBLE);
		    					holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_purchase) + strPrice + CommonUse.getString(R.string.str_won));				    					
				    		}
				    	// 결제 미사용이면
				    	} else {
				    		// Without billing, every book is simply viewable or downloadable.
				    		if (CommonUse.isContentExist(CommonUse.getContentList(), bookData.getId())) {
			    	        	holder.mBtnPurchase.setVisibility(View.VISIBLE);
			    	        	holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_view));
				    		} else {
				    			holder.mBtnPurchase.setVisibility(View.VISIBLE);
				    			holder.mBtnPurchase.setText(CommonUse.getString(R.string.str_download));
				    		}
				    	}
		        	}
        		}
        	} catch (Exception e) {
            	CommonUse.print(e);
        	}			
		}

		@Override
		public void invalidateView() {
			this.notifyDataSetChanged();
		}
		
		@Override
		public void updateProgressBar(String strBookId) {
			try {
				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				BooksData bookData = downManager.getBookdataFromDownloadBookList(strBookId);
				if (bookData == null) {
					return;
				}
				
				StoreViewHolder viewHolder = bookData.getStoreViewHolder();
				
				if (viewHolder == null) {
					return;
				}
				
				// 전송된 북 아이디가 자신의 북 아이디와 동일하면 실행
				if (viewHolder.mStrMBookId.equals(strBookId)) {
					switch (bookData.getProgressBarState()) {
		    		case state_download:
		    			String strDownText = "";
		    			switch (DataWarehouse.mDownTextConcept) {
		    			case concept_text_percent:
		    				try {
			    				// The percent is the book's value over the view's current max. For
			    				// example, 512 of 2048 gives 0.25 and "25.00%". A 0/0 result is
			    				// NaN and shows as 0; double division does not throw.
			    				Double dblPercent = (double)bookData.getProgressBarValue() / (double)viewHolder.mPrgDownload.getMax();
			    				if (Double.isNaN(dblPercent)) {
			    					dblPercent = 0.0;
			    				}			    				
		    					
		    					strDownText = "" + String.format("%.2f", dblPercent * 100.0) + "%";
		    				} catch (ArithmeticException e) {
		    					;
		    				}
		    				break;
		    			case concept_text_default:
		    				strDownText = CommonUse.getFileSize(bookData.getProgressBarValue()) + "MB / " + 
    								CommonUse.getFileSize(bookData.getProgressBarMax()) + "MB";
		    				break;
		    			default:
		    				break;
		    			}
		    			
			    		if (viewHolder.mTxtDownFileSize != null) {
			    			viewHolder.mTxtDownFileSize.setText(strDownText);
			    		}
		    			break;
		    		default:
		    			// Any state other than downloading shows an unzipping message, a separate
		    			// one for previews.
		    			if (DataWarehouse.mUsePreviewMBook && 
				    			(bookData.getDownState() == BooksData.enmDownState.state_preview)) {
		    				viewHolder.mTxtDownFileSize.setText(R.string.msg_unziping2);
		    			} else {
		    				viewHolder.mTxtDownFileSize.setText(R.string.msg_unziping);
		    			}
		    			break;
		    		}
					
	    			// 진행바 최대값이 다운로드 최대값보다 작으면 다시 설정한다.
	    			if (viewHolder.mPrgDownload.getMax() < bookData.getProgressBarMax()) {
	    				CommonUse.printLog("D", "updateProgressBar [book id=" + strBookId 
			    				+ "][view max=" + viewHolder.mPrgDownload.getMax() + "][max=" + bookData.getProgressBarMax() + "]");
	    				viewHolder.mPrgDownload.setMax(bookData.getProgressBarMax());
	    			}
	    			
	    			viewHolder.mPrgDownload.setProgress(bookData.getProgressBarValue());
				}
        	} catch (Exception e) {
            	CommonUse.print(e);
        	}
		}				
    }       
    
    /**
     * 스토어 & 카테고리 리스트 어뎁터
     */
    public class StoreFragAdt extends FragmentAdapter {
    	/**
    	 * StoreFragAdt lays the books out as a cover grid; items per line come from orientation
    	 * and screen type, and the grid keeps a minimum number of lines.
    	 */
    	private int mnBookSize;
    	private LayoutInflater mInflater;
    	private int mnLine;
    	private int mnItem;
    	private View mViewFragPage;
    	private int mnItemSizeofLine = 0;
    	private int mnLineSize = 0;
    	private int mnCount;
    	
    	public StoreFragAdt() {
    		CommonUse.printLog("D", "StoreFragAdt");
    		mInflater = LayoutInflater.from(StoreFrag.this.getActivity());
    		
        	mnLine = R.layout.frag_page_line;
        	mnItem = R.layout.frag_page_item;
    	}
    	
    	/**
    	 * 화면 방향에 해당하는 라인수를 구한다.
    	 * @param 없음
    	 * @return 라인수
    	 */
    	private int getBookLineCount() {
    		int nLine = 0;
    		
    		try {
	    		// The book count and items per line are cached here for getView, so getCount must
	    		// run before getView; a ListView asks for the count first.
	    		mnBookSize = DataWarehouse.mAryBooksData.size();
	    		switch (StoreFrag.this.getScreenOrientation()) {
	    		case Configuration.ORIENTATION_LANDSCAPE:
	    			mnLineSize = 3;
	    			break;
	    		default:
	    			mnLineSize = 4;
	    			break;
	    		}
	    		
	    		mnItemSizeofLine = CommonUse.getItemSizeinLine(StoreFrag.this.getScreenOrientation(), 
	        			CommonUse.getScreenType(StoreFrag.this.getActivity()));
	    		
	    		// Example: 10 books at 3 per line gives 3 plus 1 for the remainder, so 4 lines; an
	    		// empty list gives 0 and is raised to the 3 or 4 line minimum, so empty shelves
	    		// still fill the page. An item count of 0 makes the division throw, which is
	    		// logged, and 0 lines are returned.
	    		nLine = mnBookSize / mnItemSizeofLine;
	    		
	    		// 자투리 있으면
	        	if (mnBookSize % mnItemSizeofLine != 0) {
	        		nLine++;
	        	}
	        	
	        	// 최소 라인 사이즈 비교
	        	if (nLine < mnLineSize) {
	        		CommonUse.printLog("D", "getBookLineCount line size change [retValue=" + nLine + "][mnLineSize=" + mnLineSize + "]");
	        		nLine = mnLineSize;
	        	}
        	} catch (Exception e) {
        		CommonUse.print(e);
        	}
        	
        	CommonUse.printLog("D", "getBookLineCount [line count=" + nLine + "]");
        	
    		return nLine;
    	}
    	
    	@Override
    	public int getCount() { 
    		int nCount = 0;
        		
    		try {
	        	nCount = getBookLineCount();
        		// The toolbar row, when used, is added on top of the book lines.
        		if (DataWarehouse.mUseStoreFragSearchToolbar) {
	    			nCount++;
	    		}
    		} catch (Exception e) {
    			CommonUse.print(e);
    		}
    		
        	CommonUse.printLog("D", "getCount [line count=" + nCount + "]");
        	
    		return nCount;
    	}

    	@Override
    	public Object getItem(int position) { return position; }

    	@Override
    	public long getItemId(int position) { return position; }
    	
    	@Override
    	@SuppressWarnings("unchecked")
	    public View getView(int position, View convertView, ViewGroup parent) {
    		try {
	    		StoreViewHolder holder;
	    		ArrayList<StoreViewHolder> aryHolder = null;
	    		
	        	// 검색툴바를 사용, position is zero이면 검색 툴바를 설정한다.
	        	if (DataWarehouse.mUseStoreFragSearchToolbar) {
	        		// The toolbar row is handled the same way as in StoreAdt: rebuilt each time,
	        		// its shared fields repointed, and its tag left null.
	        		if (position == 0) { // 검색 툴바이면            		
	            		convertView = mInflater.inflate(R.layout.search_toolbar, null);
	            		
	            		// 검색 정보를 가져온다.         	    
	            		mEdtSearch = (EditText)convertView.findViewById(R.id.SearchString);
	            		
	            		if (mEdtSearch != null) {
	            			mEdtSearch.addTextChangedListener(mEventListener);
	            			mEdtSearch.setOnEditorActionListener(mEventListener);                    			
	            			
	            			if (DataWarehouse.mStrSearchString != null) {
	            				mEdtSearch.setText(mLocalSearchWord);
	            			}
	            		}	        		
	            		
	            		// 검색 이벤트
	            		mBtnSearch = (ImageButton)convertView.findViewById(R.id.SearchImgBtn);
	            		if (mBtnSearch != null) {
	            			mBtnSearch.setOnClickListener(mEventListener);
	            		} 
	            		
	            		// 리스트 어뎁터
	            		mSpnSearch = (Spinner)convertView.findViewById(R.id.SearchList);
	            		if (mSpnSearch != null) {
		            		int nSearchList = R.array.search_list_title_author_publisher;
		            		if (DataWarehouse.mSearchTitleList == Consts.enmSearchList.search_title_author) 
		            			nSearchList = R.array.search_list_title_author;
		            			
		            		final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(StoreFrag.this.getActivity(), 
		            			nSearchList, android.R.layout.simple_spinner_item);
		            		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		            		mSpnSearch.setAdapter(adapter);
		            		mSpnSearch.setSelection(mSearchPart);
		            		mSpnSearch.setOnItemSelectedListener(mEventListener);
		            		adapter.notifyDataSetChanged();
	            		}
	            		
	            		convertView.setTag(null);
	            		
	            		return convertView;
	                	} 
	            	
	            	position--;	// 검색툴바 사용 경우 position 에 --을 하였는데 이 이유는 검색툴바가 ListView의 첫번째 줄을 차지하기 때문
	            }
	        	
				if (convertView != null) {
					aryHolder = (ArrayList<StoreViewHolder>)convertView.getTag();  						
				}
				// A recycled row whose holder count differs from the current items per line, for
				// example after rotation, is discarded and rebuilt.
				if (aryHolder != null && aryHolder.size() != mnItemSizeofLine) aryHolder = null;
				
	    		if (aryHolder == null) {
	        		// 1. 프레임 인플리이트
					convertView = mInflater.inflate(mnLine, null);	            		
					convertView.setBackgroundResource(R.drawable.table);
					convertView.setOnClickListener(null);
	    			LinearLayout layItem = (LinearLayout)convertView.findViewById(R.id.FragListItem);
	    			
	    			// 2. 아이템 인플리이트
					mInflater = (LayoutInflater)StoreFrag.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    			aryHolder = new ArrayList<StoreViewHolder>();
	    			for (int vCount = 0; vCount < mnItemSizeofLine; vCount++) {	
			    		// 뷰 아이템 인플리이트
		            	View viwArt = mInflater.inflate(mnItem, layItem, false);
		            	
		        		((ViewGroup)convertView).addView(viwArt);	
		        		holder = new StoreViewHolder();
		        		
		        		// 표지
		        		holder.mCoverLayout = (FrameLayout)viwArt.findViewById(R.id.CoverLayout);
		        		// Covers start invisible and are shown only for slots that receive a book.
		        		holder.mCoverLayout.setVisibility(View.INVISIBLE);
		        		
		        		// 표지 프로그레스바를 invisible 로 설정한다.
		        		if (DataWarehouse.mPremiumConcept == Consts.enmPremiumConcept.concept_store_cover) {
		        			View viwProgressBar = viwArt.findViewById(R.id.CoverImgPrg);
		        			viwProgressBar.setVisibility(View.INVISIBLE);
		        		}
		        		
		        		holder.mCoverImage = (ImageView)viwArt.findViewById(R.id.CoverImg);		        		
		        		if (DataWarehouse.mUseBadge) {
		        			holder.mBadgeImage = (ImageView)viwArt.findViewById(R.id.ImageViewMyBookCheck);
		        		}		        		
		        		holder.mDownloadProgress = (ProgressBar)viwArt.findViewById(R.id.DownloadPrg);
		        		holder.mUnzipProgress = (ProgressBar)viwArt.findViewById(R.id.UnzipPrg);
		        		
		        		aryHolder.add(holder);
	    			}
	    		}	    		
	            
	    		// 3. 표지와 진행바 표시
	    		for (int vCount = 0; vCount < mnItemSizeofLine; vCount++) {
	    			holder = aryHolder.get(vCount);
	    			if (holder == null) {
	        			CommonUse.printLog("E", "getView holder error [count=" + vCount + "]");        			
	    			} else {
			    		// 일렬의 자투리를 표시하지 않는다.
			    		if ((mnItemSizeofLine * position + vCount) >= mnBookSize) {
			        		holder.mCoverLayout.setVisibility(View.INVISIBLE);
			    		} else {
				    		// Here the holder stores the row number, whereas StoreAdt stores the
				    		// book index.
				    		holder.mnPosition = position;		    		
				    		holder.mCoverLayout.setVisibility(View.VISIBLE);
				
				    		BooksData bookData = DataWarehouse.mAryBooksData.get(mnItemSizeofLine * position + vCount);
				    		
				    		if (bookData == null) {
				    			CommonUse.printLog("I", "getView thumbData is null");
				    			holder.mCoverLayout.setVisibility(View.INVISIBLE);
				    		} else {			    		
				        		holder.mStrMBookId = bookData.getId();
				        		bookData.setStoreViewHolder(holder);
					    		holder.mCoverImage.setOnClickListener(mEventListener);
					    		holder.mCoverImage.setTag(bookData.getId());
					    		DataWarehouse.mImageDownloader.download(
					    				CommonUse.getString(R.string.connect_address) + "/" + bookData.getThumbnail(), holder.mCoverImage, false);
					    		
					        	displayViewHolder(bookData.getId());		    			        		
				    		}
			    		}
	        		}
	    		}
	    		
	    		convertView.setTag(aryHolder);
    		} catch (Exception e) {
    			CommonUse.print(e);
    		}
        	
            return convertView;
        }
        
		@Override
		public void invalidateView() {
			this.notifyDataSetChanged();		    			
		}
		
		@Override
		public void updateProgressBar(String strBookId) {
			BooksData bookData = 
					MBookDownloadManager.getInstance().getBookdataFromDownloadBookList(strBookId);
			if (bookData == null) {
				return;
			}
			
			StoreViewHolder viewHolder = bookData.getStoreViewHolder();
			if (viewHolder == null) {
				return;
			}
			
			// 전송된 북 아이디가 자신의 북 아이디와 동일하면 실행
			if (viewHolder.mStrMBookId.equals(strBookId)) {
				// Download shows the download bar and hides the unzip bar; unzip does the reverse;
				// other states change nothing.
				switch (bookData.getProgressBarState()) {
				case state_download:
		    		if (viewHolder.mDownloadProgress != null) {
		    			if (viewHolder.mDownloadProgress.getVisibility() != View.VISIBLE) {
		    				viewHolder.mDownloadProgress.setVisibility(View.VISIBLE);
		    			}
		    			
		    			// 진행바 최대값이 다운로드 최대값보다 작으면 다시 설정한다.
		    			if (viewHolder.mDownloadProgress.getMax() < bookData.getProgressBarMax()) {
		    				CommonUse.printLog("D", "updateProgressBar [book id=" + strBookId + "]" 
				    				+ "[view max=" + viewHolder.mDownloadProgress.getMax() + "]" 
				    				+ "[max=" + bookData.getProgressBarMax() + "]");
		    				viewHolder.mDownloadProgress.setMax(bookData.getProgressBarMax());
		    			}
		    			
		    			viewHolder.mDownloadProgress.setProgress(bookData.getProgressBarValue());		    			
		    		}
		    		
		    		if (viewHolder.mUnzipProgress != null) {
		    			if (viewHolder.mUnzipProgress.getVisibility() != View.INVISIBLE) {
		    				viewHolder.mUnzipProgress.setVisibility(View.INVISIBLE);
		    			}		    			
		    		}
					break;
				case state_unzip:
		    		if (viewHolder.mUnzipProgress != null) {
		    			if (viewHolder.mUnzipProgress.getVisibility() != View.VISIBLE) {
		    				viewHolder.mUnzipProgress.setVisibility(View.VISIBLE);
		    			}		    			
		    		}
		    		
		    		if (viewHolder.mDownloadProgress != null) {
		    			if (viewHolder.mDownloadProgress.getVisibility() != View.INVISIBLE) {
		    				viewHolder.mDownloadProgress.setVisibility(View.INVISIBLE);
		    			}		    			
		    		}
					break;
				default:					
					break;
				}
			}				
		}
		
		@Override
		public void displayViewHolder(String strBookId) {
	    	try {
	    		MBookDownloadManager downManager = MBookDownloadManager.getInstance();
	    		
        		BooksData bookData;
        		if (downManager.isDownloadingBookList(strBookId)) {
            		bookData = downManager.getBookdataFromDownloadBookList(strBookId);
            	} else {
            		bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
            	}
        		
        		if (bookData != null) {
		        	StoreViewHolder holder = bookData.getStoreViewHolder();
		        	
		        	// Views are updated only when the book is still bound to this holder; the
		        	// badge is made visible when the book's content exists.
		        	if (holder != null && bookData.getId().equals(holder.mStrMBookId)) {
			        	if (DataWarehouse.mUseBadge) {
			        		if (CommonUse.isContentExist(bookData.getId())) {
			        			if (holder.mBadgeImage != null) {
			        				holder.mBadgeImage.setVisibility(View.VISIBLE);
			        			}
			    			}
			        	}			        	
		        	
		        	// Both bars are hidden first and then at most one is shown for the current
		        	// state, so a recycled cover shows no stale bar.
		        	holder.mDownloadProgress.setVisibility(View.INVISIBLE);
		    		holder.mUnzipProgress.setVisibility(View.INVISIBLE);
		        	
		    		switch (bookData.getProgressBarState()) {
		    		case state_download:
		    			// 다운로드 상태
		    			holder.mDownloadProgress.setVisibility(View.VISIBLE);
		    			holder.mDownloadProgress.setMax(bookData.getProgressBarMax());
		    			holder.mDownloadProgress.setProgress(bookData.getProgressBarValue());
		    			break;
		    		case state_unzip:
		    			// 압축 해제 상태
		    			holder.mUnzipProgress.setVisibility(View.VISIBLE);
		    			break;
		    		default:
		    			break;
		    		}
		        	}
	        	}
        	} catch (Exception e) {
            	CommonUse.print(e);
        	}		
		}		
    } 
}
