/*
 * Shows a searchable, paged book list and drives downloading, previewing and opening of the listed
 * books. setSearchBookList starts a TaskManager.SearchStringTask for one page, with the query,
 * search field and offset kept in DataWarehouse, and the rows are drawn from the shared
 * DataWarehouse.mAryBooksData. Scrolling near the end asks for the next page, and the finish
 * message on SearchFragMessageHandler unlocks paging again. SearchFragEvtListener takes click,
 * scroll, text, spinner, download-manager and task callbacks and hands most view work to the
 * handler as messages. SearchFragAdt packs mSearchItemSize books per row, puts the search toolbar
 * at position 0 when enabled, and sets each row's buttons from billing, login and download state.
 */
package kr.co.quaderen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.SearchViewHolder;
import kr.co.quaderen.layout.QuaderenListView;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;

public class SearchFrag extends QuaderenFragment 
{
	/**
	 * Created on the first getInstance call; nothing in this class sets it back to null, so later
	 * calls return the same fragment object.
	 */
	private static SearchFrag gInstance= null;

    /**
     * Set true when a page request is sent and cleared only when the handler receives
     * ACT_SEARCH_FRAG_FINISH_LOAD_BOOK_LIST; while it is true, onScroll sends no further page
     * request, so many onScroll calls during one gesture lead to one request.
     */
    private boolean 					mLockLoadListView 	= false;
    
    /**
     * Holds whatever setScreenOrientation receives; it is -1 until the first call, and this class
     * only stores and returns it.
     */
    private int							mScreenOrientation		= -1;
    
    private QuaderenListView		mLstSearch		= null;	//검색결과 리스트뷰    
    private FragmentAdapter		mFragmentAdt	= null;	
    private Spinner				mSpnSearch;
    
    private SearchFragEvtListener mEventListener = null;
    /**
     * Thread1 is started by onScroll at the top of the list with a 20000 delay argument, thread2
     * after each finished page load. Each reference is nulled when its thread is interrupted or
     * when the hide-toolbar message arrives, and both being null is what lets onScroll start a new
     * thread1.
     */
    private ThreadManager.HideSearchToolbarThread	mHideSearchThread1 = null;
    private ThreadManager.HideSearchToolbarThread	mHideSearchThread2 = null;

    private ImageButton 			mBtnSearch;    
    /**
     * Assigned only when getView inflates the toolbar row, so it stays null while the toolbar is
     * disabled; onTextChanged and the hide-toolbar handler read it.
     */
    private EditText  				mEdtSearch	= null;	//검색어 입력필드

	public static SearchFrag getInstance(){
		if (gInstance == null){
			gInstance = new SearchFrag();
		}
		return gInstance;
	}
	
	
	/************************************************************************
	* 검색Fragment 생성 초기화
	************************************************************************/ 	
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {	
    	//DataWarehouse 설정
    	if( DataWarehouse.mAryBooksData == null )
    	{
    		// Each creation starts from an empty shared list, so rows from an earlier search are
    		// gone before the adapter first counts items.
    		DataWarehouse.mAryBooksData = new ArrayList<BooksData>();    		
    	}
    	else
    	{
    		DataWarehouse.mAryBooksData.clear();    		
    	}
    	
    	if( mEventListener == null )
    	{
    		// One listener object is registered on the list, the toolbar widgets, the download
    		// manager and the hide threads, so all those callbacks share the fragment's state
    		// through it.
    		mEventListener = new SearchFragEvtListener();
    	}
    	
    	if( DataWarehouse.mHandlerSearchFrag == null )
    	{
    		// The handler is built on the thread running onCreate, so messages posted from other
    		// threads are handled there; an existing handler is kept as it is.
    		DataWarehouse.mHandlerSearchFrag = new SearchFragMessageHandler();
    	}
        
        // Registered under the key "SearchFrag", the same key onDestroy passes to
        // removeMBookDownloadListener; the two must stay equal.
        MBookDownloadManager.getInstance().addListener("SearchFrag", mEventListener);
        super.onCreate(savedInstanceState);
    }	

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
    	View rootView = inflater.inflate(R.layout.search_page, container, false);
    	
    	mLstSearch = (QuaderenListView) rootView.findViewById(R.id.SearchLst);
		// The list reports scrolling and inflation to the shared listener; onScroll uses it for
		// paging and for the toolbar timers.
		mLstSearch.setFinishInflateCallback(mEventListener);
    	mLstSearch.setOnScrollListener(mEventListener);
    	mLstSearch.setDividerHeight(0);

    	//아답터와 연결
    	mFragmentAdt = new SearchFragAdt();
    	mLstSearch.setAdapter(mFragmentAdt);
    	
    	// Runs only after mFragmentAdt is assigned: the shared list already exists after onCreate,
    	// so the init path calls mFragmentAdt.invalidateView().
    	setSearchBookList(true);    	
        return rootView;
    }    

	@Override
	public void onResume() 
	{
		CommonUse.printLog("D", " onResume");
		// Records this page as the current main fragment in the shared index each time it resumes.
		if( DataWarehouse.mFragIndex != Consts.enmMainFrag.frag_search )
		{
			DataWarehouse.mFragIndex = Consts.enmMainFrag.frag_search;
		}
		super.onResume();
	}

    
	@Override
	public void onDestroy() 
	{
		CommonUse.printLog("V", "onDestroy");
		
		// Unregisters from the download manager with the same key used in onCreate and clears the
		// shared handler, so later lookups of DataWarehouse.mHandlerSearchFrag find none.
		mEventListener = null;
		MBookDownloadManager.getInstance().removeMBookDownloadListener("SearchFrag");
		
		if( DataWarehouse.mHandlerSearchFrag != null )
		{
			DataWarehouse.mHandlerSearchFrag = null;
		}
		
		// Pending hide-toolbar threads are interrupted here so neither calls back after the
		// fragment is destroyed.
		if( mHideSearchThread1 != null )
		{
			CommonUse.printLog("D", "onDestroy thread1 interrupt");
			mHideSearchThread1.interrupt();
			mHideSearchThread1 = null;
		}	
		
		if( mHideSearchThread2 != null )
		{
			CommonUse.printLog("D", "onDestroy thread2 interrupt");
			mHideSearchThread2.interrupt();
			mHideSearchThread2 = null;
		}			
		super.onDestroy();
	}	

	@Override
	public void onPause() 
	{
		CommonUse.printLog("V", "onPause");
		super.onPause();
	}
	
	@Override
	public void onStop() 
	{
		CommonUse.printLog("V", "onStop");
		super.onStop();
	}	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			CommonUse.printLog("I", "onActivityResult [requestCode=" + requestCode + "] [resultCode=" + resultCode + "]");
			
			// Only DETAIL_REQ, the request code loadDetailPopup uses, is handled; the popup must
			// return "book_id", and a null data Intent throws inside the try and is only logged.
			switch( requestCode )
			{
				// 상세보기 팝업 결과
				case Consts.DETAIL_REQ:
				{
					String 		strBookId	= data.getStringExtra("book_id");
					
					int 		nPosition	= -1;
					BooksData	bookData	= null;
									
					// The book is found by id in the current shared list; if it is no longer there
					// the result is logged and dropped.
					nPosition = CommonUse.existBooksData(DataWarehouse.mAryBooksData, strBookId);
					if( nPosition < 0 )						
					{
						CommonUse.printLog("E", "onActivityResult error: book is not exists [book id=" + strBookId + "]");
						break;
					}
					
					bookData = DataWarehouse.mAryBooksData.get(nPosition);
					switch(resultCode)
					{
	                	case Consts.DETAIL_DOWN_RES:
							CommonUse.printLog("D", "DETAIL_DOWN_RES");
							// Goes through launchDownloadMBook, so the same login checks and
							// yes/no prompt apply as for the row's download button.
							launchDownloadMBook(strBookId);							
							break;
						
						case Consts.DETAIL_PREVIEW_RES:
	                    	CommonUse.printLog("D", "DETAIL_PREVIEW_RES");
			            	break;
			            	
						case Consts.DETAIL_VIEW_RES:
	                    	CommonUse.printLog("D", "DETAIL_VIEW_RES");
	                    	
	                    	// A login is required only when both mUseLogin and mViewLogin are on;
	                    	// otherwise the folder named by the book id under the app storage path
	                    	// is loaded with mEventListener as callback, which continues in
	                    	// onTaskResult.
	                    	if( DataWarehouse.mUseLogin && DataWarehouse.mViewLogin && CommonUse.checkLogin() == false )
	                    	{
	                    		CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 
	                    				Consts.ACT_MAIN
	                    				, Consts.ACT_MAIN_STR_MESSAGE
	                    				, 1
	                    				, R.string.msg_please_login);
	                    	}
	                    	else
	                    	{	                    			                    		
		                    	CommonUse.loadingMBook(
		                    			CommonUse.getAppStorgeFolderPath() + "/" + strBookId, 
		                    			mEventListener, getActivity());	                    		
	                    	}
	                    	break;
	                    	
						case 107:
	                    	CommonUse.printLog("D", "DETAIL_LOGIN_RES");
	                    	break;
	                    	
						case Consts.DETAIL_STOP_RES:
							CommonUse.printLog("D", "DETAIL_STOP_RES");
			            	// Asks before stopping; a Yes marks the download as interrupted
			            	// through the download manager.
			            	dialogQuestionYesNo(R.string.msg_download_stop_question, bookData.getId(), null);
			            	break;	                    	
	                    	
						case Consts.DETAIL_POPUP_ERROR:
	                    	CommonUse.printLog("D", "DETAIL_POPUP_ERROR");
	                    	break;
					}
					break;
				}
			}	
		}
		catch(Exception e)
		{
			CommonUse.print(e);
		}
		
		// The superclass call sits after the try block, so it runs even when the handling above
		// threw.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public void setScreenOrientation(int screenOrientation)
	{
		mScreenOrientation = screenOrientation;		
	}
	
	public int getScreenOrientation()
	{
		return mScreenOrientation;
	}
	
	/**
	 * Restarts the current search from offset 0 with the stored query and search field.
	 */
	public void refreshFragment()
	{			
		CommonUse.printLog("D", "refreshFragment");
		setSearchBookList(true);
	}	

	/**
	 * Re-renders every loaded book's row from current data; books whose holder now belongs to
	 * another book are skipped inside displayViewHolder.
	 */
	public void refreshDescription()
	{
		CommonUse.printLog("D", "refreshDescription");
		
		if( DataWarehouse.mAryBooksData != null && DataWarehouse.mAryBooksData.size() > 0 )
		{
			if( mFragmentAdt != null )
			{
				for(BooksData bookData : DataWarehouse.mAryBooksData )
				{
					mFragmentAdt.displayViewHolder(bookData.getId());
				}				
			}
		}
	}	
	
	// 도서리스트 설정 : 20개씩, 최대 220개의 리스트까지 읽어옴
	private void setSearchBookList(boolean blnInit)
	{		
		// With blnInit the offset and counter reset and the list empties. Otherwise a page is
		// fetched only if the last request added books and the list is below LOAD_BOOK_SIZE_MAX.
		// With pages of 20: after the first page size is 20 and count 0, so a request goes out and
		// count becomes 20; if that page adds nothing, size stays 20, 20 < 20 fails and paging
		// stops.
		if( blnInit )
		{
			DataWarehouse.mSearchStart 	  = 0;
			DataWarehouse.mSearchBookCount = 0;
			
			if( DataWarehouse.mAryBooksData == null)
			{
				DataWarehouse.mAryBooksData = new ArrayList<BooksData>();
			}
			else
			{
				DataWarehouse.mAryBooksData.clear();
				// Shown emptied at once: 11521 refreshes the list only when the new search found
				// books, so a search without a match would leave the last results on screen.
				mFragmentAdt.invalidateView();
			}
		}
		else if (DataWarehouse.mSearchBookCount < DataWarehouse.mAryBooksData.size() && DataWarehouse.mAryBooksData.size() < Consts.LOAD_BOOK_SIZE_MAX){
			// mSearchBookCount becomes the list size at request time; the finish handler compares
			// it with the new size to decide whether to redraw.
			DataWarehouse.mSearchBookCount = DataWarehouse.mAryBooksData.size();		
		}
		else{
			return;
		}
		
		DataWarehouse.mListSortAsc 	= true;
		// Each request resets the sort flag to ascending and locks paging until the finish message
		// arrives.
		mLockLoadListView 			= true;
		
		CommonUse.printLog("D", "setSearchBookList [init=" + blnInit + "]"
				+"[part="			+ DataWarehouse.mSearchPart + "]"
				+"[start="			+ DataWarehouse.mSearchStart + "]" 
				+"[str="			+ DataWarehouse.mStrSearchString + "]"
				+"[folder="			+ DataWarehouse.mStrSearchFolder + "]");
		
		// The URL uses the offset before the increment below, so the first request starts at 0 and
		// the next one at LOAD_SEARCH_BOOK_SIZE.
		new TaskManager.SearchStringTask().execute
		( CommonUse.searchUrl(	  DataWarehouse.mSearchPart
								, DataWarehouse.mSearchStart
								, Consts.LOAD_SEARCH_BOOK_SIZE
								, DataWarehouse.mStrSearchString
								, DataWarehouse.mStrSearchFolder) );	
		
		// The offset advances as soon as the request is sent, not when it completes; the paging
		// lock stops another request from using it in between.
		DataWarehouse.mSearchStart += Consts.LOAD_SEARCH_BOOK_SIZE;
	}	
	
	
	// 책상세보기 팝업 처리 : 상세보기팝업에 필요한 정보를 Intent로 전달
	private void loadDetailPopup(String strBookId){		
		int 		nPosition 	= -1;
		BooksData 	bookData 	= null; 
		
		// The popup's result returns to onActivityResult under DETAIL_REQ, where the "book_id"
		// extra set below is used to find the book again.
		nPosition = CommonUse.existBooksData(DataWarehouse.mAryBooksData, strBookId);
		if( nPosition < 0 )
		{
			CommonUse.printLog("E", "loadDetailPopup error: mbook not exists [book id=" + strBookId + "]");
			return;
		}
		bookData = DataWarehouse.mAryBooksData.get(nPosition);		
		
		// 팝업화면 호출
		Intent intent = new Intent(getActivity(), DetailPopup.class);
		intent.putExtra("page" 			, 2);
        intent.putExtra("thumbnail_url"	, bookData.getThumbnail()); 
        intent.putExtra("title" 		, bookData.getTitle());
        intent.putExtra("publisher" 	, bookData.getPublisher());
        intent.putExtra("author" 		, bookData.getAuthor());
        intent.putExtra("price" 		, bookData.getPrice());
        intent.putExtra("issue_date" 	, bookData.getIssueDate());
        intent.putExtra("description" 	, bookData.getDescription());
        intent.putExtra("book_id" 		, bookData.getId());
        intent.putExtra("position"		, nPosition);
		
		// The sample flag is passed only when previews are enabled, so the popup gets no "sample"
		// extra otherwise.
		if( DataWarehouse.mUsePreviewMBook )
		{
			intent.putExtra("sample" 		, bookData.getSample());
		}
		
        intent.putExtra("user_id" 		, DataWarehouse.mStrUserId);
        startActivityForResult(intent, Consts.DETAIL_REQ);
	}	
	
    private void displayDialogMessage(int nResId)
    {
		// Posts to the main activity's handler with arg 1 and a resource id; the String overload
		// below passes 0 with literal text instead.
		CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity
				, Consts.ACT_MAIN
				, Consts.ACT_MAIN_STR_MESSAGE
				, 1
				, nResId);    	
    }	
    
    private void displayDialogMessage(String strMessage)
    {
		CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity
				, Consts.ACT_MAIN
				, Consts.ACT_MAIN_STR_MESSAGE
				, 0
				, strMessage);    	
    }     
    
    // 도서 다운로드
	public void launchDownloadMBook(String strBookId) {
		// Resolves the book from the shared list, applies the login rules, then either refuses
		// because a download is running or asks the user before queueing.
		try
		{
			CommonUse.printLog("D", "launchDownloadMBook [strBookId=" + strBookId + "]");

			BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
			if( bookData == null )
			{
				CommonUse.printLog("E", "launchDownloadMBook error: book find error [book id=" + strBookId + "]");
				return;
			}

			// With mUseLogin off there is no check; with mFreeLogin on, login is needed only for
			// priced books when billing is on; with mFreeLogin off every download needs login. A
			// non-numeric price throws NumberFormatException, caught below, so no download starts.
			if( DataWarehouse.mUseLogin )
			{
				if( DataWarehouse.mFreeLogin )
				{
					if( DataWarehouse.mUseBilling && Double.parseDouble(bookData.getPrice()) > 0 )
					{
						if( !CommonUse.checkLogin() )
						{
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity
									, 8448
									, 8451
									, 1
									, R.string.msg_please_login);
							return;
						}
					}
				}
				else
				{
					if( !CommonUse.checkLogin() )
					{
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity
								, Consts.ACT_MAIN
								, Consts.ACT_MAIN_STR_MESSAGE
								, 1
								, R.string.msg_please_login);
						return;
					}
				}
			}
			
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();

			//현재 다운로드가 진행중일때
			if( downManager.isDownloading() )
			{
				// One download at a time: while the manager reports one running, the user gets a
				// toast and no prompt.
				Toast.makeText(getActivity(), R.string.msg_block_already_downloading, 2000).show();
			}
			else
			{
				// "N" marks a regular download, as opposed to "Y" from the preview button; the
				// flag reaches DownloadCheckTask and the No handler.
				dialogQuestionYesNo(R.string.str_download_question, strBookId, "N");
			}
		}
		catch(Exception e)
		{
			CommonUse.print(e);
		}
	}	
    
    private void dialogQuestionYesNo(final int nResId, final String strBookId, final String strPreview)
    {
    	// The message resource id also selects the Yes action: the download question queues the
    	// book and runs DownloadCheckTask with the id and preview flag only if the manager accepts
    	// it; the stop question marks the book state_interrupt with -1 for both progress values;
    	// any other id only dismisses.
    	new AlertDialog.Builder(getActivity())
        .setMessage(nResId)                                                   
        .setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener() {      
        	@Override
        	public void onClick(DialogInterface dialog, int whichButton) 
        	{                  
        		switch( nResId )
        		{
        			case R.string.str_download_question:
        			{
        				BooksData bookData = CommonUse.getBooksDataFromBookList(	DataWarehouse.mAryBooksData, strBookId );
            			if( MBookDownloadManager.getInstance().addDownloadBookList( bookData ) )
            			{
            				new TaskManager.DownloadCheckTask().execute(new String[]{bookData.getId(), strPreview});
            			}
            			break;
        			}
        			
        			case R.string.msg_download_stop_question:
        			{
        				MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId, Consts.enmMBookDownloadState.state_interrupt, -1, -1);
        				break;
        			}
        		}
            	dialog.dismiss();
            }
        })
        .setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener() {
        	@Override
            public void onClick(DialogInterface dialog, int which) 
        	{
            	// No on a preview prompt undoes the state_preview mark set by the detail button,
            	// so a later normal download does not open the preview viewer when it finishes.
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
	 * One object implements every listener the fragment needs; the hide-toolbar callback and most
	 * download states are forwarded to SearchFragMessageHandler as messages rather than touching
	 * views here.
	 */
	private class SearchFragEvtListener
		implements 
			View.OnClickListener
			, AbsListView.OnScrollListener
			, MBookDownloadManager.MBookDownloadListener
			, ThreadManager.HideSearchToolbarListener
			, android.widget.TextView.OnEditorActionListener
			, android.widget.AdapterView.OnItemSelectedListener
			, TextWatcher
			, TaskManager.QuaderenAsyncTaskResult
			, QuaderenListView.OnFinishInflateListener
	{
		public SearchFragEvtListener(){}

		public void onClick(View view) {			
			int 		nPosition 	= -1;
			String 		strBookId 	= null;
			
			try
			{
				// Each row button carries its book id as the view tag, set in getView, and the id
				// is resolved against the shared list.
				switch( view.getId() ) {
					case R.id.BookCoverImg:
						strBookId = (String)view.getTag();
						if( strBookId == null || strBookId.equals("") )
						{
							CommonUse.printLog("I", "onClick BookCoverImg book id error");
							break;
						}
						
						CommonUse.printLog("D", "onClick BookCoverImg [book id=" + strBookId + "]");
						loadDetailPopup(strBookId);
						break;
						
					case R.id.PurchaseBtn:
						strBookId = (String)view.getTag();
						
						BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
						if( bookData == null )
						{
							CommonUse.printLog("E", "onClick PurchaseBtn erro: book not found [book id=" + strBookId + "]");
							break;
						}
						
						SearchViewHolder viewHolder = bookData.getSearchViewHolder();					
	                    
	                    String s = viewHolder.mPurchaseBtn.getText() + "]";
						CommonUse.printLog("D", "onClick PurchaseBtn [nPosition=" + nPosition + "] [button text=" + s);
						
						// The button text decides the action: the stop text asks to cancel, the
						// download text runs launchDownloadMBook, and the view or purchase text
						// does nothing here.
						if( !viewHolder.mPurchaseBtn.getText().equals(CommonUse.getString(R.string.str_view)) )
						{
		                    if( viewHolder.mPurchaseBtn.getText().equals( CommonUse.getString(R.string.str_stop)) )
		                    {
				            	dialogQuestionYesNo(R.string.msg_download_stop_question, bookData.getId(), null);                                	
		                    }
		                    else if( viewHolder.mPurchaseBtn.getText().equals( CommonUse.getString(R.string.str_download) ) )
		                    {
		                		launchDownloadMBook(bookData.getId());                			
		                    }
						}
	                    break;
	                    
					case R.id.DetailInfoBtn:
						strBookId = (String)view.getTag();
						// Marked as a preview before asking, as StoreFrag does: onUpdateDownloadState
						// then opens the preview viewer when the download finishes.
						CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId).setDownState(BooksData.enmDownState.state_preview);
						dialogQuestionYesNo(R.string.str_download_question, strBookId, "Y");
						break;
						
					case R.id.SearchImgBtn:
						CommonUse.printLog("D", "onClick SearchImgBtn");						
						// Starts a new search from offset 0 with the text already stored by
						// onTextChanged.
						setSearchBookList(true);						
						break;
						
		            default:		            	
		            	break;
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}
		}

		@Override
		public void onFinishInflate() 
		{			
		}

		@Override
		public void afterTextChanged(Editable arg0) 
		{
			CommonUse.printLog("D", "afterTextChanged");
		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
		{
			CommonUse.printLog("D", "beforeTextChanged");
		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) 
		{
			try
			{
				// Keeps the stored query in step with every edit, so searches and a re-inflated
				// toolbar use the latest text; typing also cancels a pending thread1 so the
				// toolbar stays visible.
				DataWarehouse.mStrSearchString = mEdtSearch.getText().toString();
				
				//검색어 입력 시 툴바 숨기기 취소
				if( mHideSearchThread1 != null )
        		{
        			CommonUse.printLog("D", "onTextChanged thread1 interrupt");
            		mHideSearchThread1.interrupt();
            		mHideSearchThread1 = null;
        		}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}			
		}
		
		//ListView Scroll Listener
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) 
		{			
			try
			{
				switch (view.getId()) 
				{	
					case R.id.SearchLst:
					{
						// At the top of the list with the toolbar feature on, a thread with a
						// 20000 delay argument starts when neither thread is pending and hiding is
						// enabled; anywhere else both threads are interrupted and the end-of-list
						// check runs.
						if( DataWarehouse.mUseSearchFragSearchToolbar && firstVisibleItem == 0 )
						{
							if(mHideSearchThread2 == null && mHideSearchThread1 == null)
							{	
								CommonUse.printLog("D", "onScroll first line onThread1 20000");
								if( DataWarehouse.mHideSearchToolbar )
								{								
									mHideSearchThread1 = new ThreadManager.HideSearchToolbarThread(20000);
									mHideSearchThread1.setHideSearchToolbarListener(mEventListener);
									mHideSearchThread1.start();
								}
							}							
						}						
						else
						{
							
		        			if( mHideSearchThread1 != null )
		            		{
		            			CommonUse.printLog("D", "onScroll thread1 interrupt");
		                		mHideSearchThread1.interrupt();
		                		mHideSearchThread1 = null;
            		
		            		}
	            		
		            		if( mHideSearchThread2 != null )
		            		{
		            			CommonUse.printLog("D", "onScroll thread2 interrupt");
		            			mHideSearchThread2.interrupt();
		            			mHideSearchThread2 = null;
		            		}
							
							//리스트 끝 부분 감지
							int vCount = totalItemCount - (visibleItemCount + 2);						
							
							// totalItemCount > 0 skips an empty list, and the lock stops repeat
							// requests until the current page finishes.
							if(!mLockLoadListView && totalItemCount > 0 && firstVisibleItem >= vCount)
							{
								setSearchBookList(false);
							}
						}
						
						break;
					}
					
					default:
					{
						CommonUse.printLog("D", "onScroll other list scroll");
						break;
					}
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}	
		}
		
		// ListView Scroll Listener
		@Override
		public void onScrollStateChanged(AbsListView arg0, int arg1) {
		}	

		
		@Override
		public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
			boolean retValue = false;
			CommonUse.printLog("D", "onEditorAction [actionId=" + actionId + "] [search=" + EditorInfo.IME_ACTION_SEARCH + "]");
			
			switch( actionId )
			{
				// The IME search action starts a new search and returns true to mark the action
				// handled; other actions return false and get the default handling.
				case EditorInfo.IME_ACTION_SEARCH:
				{
					CommonUse.printLog("D", "onEditorAction");
					setSearchBookList(true);
					retValue = true;
					break;
				}
			}
			return retValue;
		}
		
		
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1,
				int arg2, long arg3) {
			
			CommonUse.printLog("D", "onItemSelected [position=" + arg2 + "] [id=" + arg3 + "]");
			
			try
			{
				switch( arg0.getId() )
				{
					case R.id.SearchList:
					{
						// The spinner index becomes the search field read by the next
						// setSearchBookList call; getView restores it with setSelection when the
						// toolbar is inflated again.
						DataWarehouse.mSearchPart = arg2; //검색조건 선택
						break;
					}
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}	
		

        // 검색딜레이 후 SearchToolbar를 감춘다.
		@Override
		public void onHideSearchToolbar() 
		{
			CommonUse.printLog("D", "onHideSearchToolbar");
			// Only posts ACT_COMMON_HIDE_SEARCH_TOOLBAR, so the scroll and keypad work run on the
			// handler's thread rather than the caller's.
			CommonUse.sendMessage(DataWarehouse.mHandlerSearchFrag, Consts.ACT_SEARCH_FRAG, Consts.ACT_COMMON_HIDE_SEARCH_TOOLBAR, 0, null);
		}
		
		
		// MBookDownloadListener implements
		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			
			// Reads the book from the manager's download list and acts on its progress-bar state.
			// Download and unzip post a progress refresh, state_check and state_finished post a
			// row redraw, and state_add and state_finished enable the main refresh button. It
			// returns true only for state_add when the main handler exists, and for state_remove
			// after removing the book from the download list.
			boolean 			retValue 		= false;
			MBookDownloadManager 	downManager 	= MBookDownloadManager.getInstance();
			BooksData			bookData		= downManager.getBookdataFromDownloadBookList(strBookId); 
			
			if( bookData == null )
			{
				return retValue;
			}
			
			switch( bookData.getProgressBarState() )
			{
				case state_download:
				{
					CommonUse.sendMessage(DataWarehouse.mHandlerSearchFrag, Consts.ACT_SEARCH_FRAG, Consts.ACT_SEARCH_FRAG_UPDATE_PROGRESS_BAR, 0, strBookId, false);
					break;
				}
				
				case state_unzip:
				{
					CommonUse.sendMessage(DataWarehouse.mHandlerSearchFrag, Consts.ACT_SEARCH_FRAG, Consts.ACT_SEARCH_FRAG_UPDATE_PROGRESS_BAR, 0, strBookId, false);
					break;
				}
				
				case state_add:
				{
					CommonUse.printLog("D", "onUpdateDownloadState state_add [book id=" + strBookId + "]");
					if( DataWarehouse.mHandlerMainActivity != null )
					{						
                		CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity
		                	, Consts.ACT_MAIN
		                	, Consts.ACT_ENABLE_REFRESH_BUTTON
		                	, 0
		                	, null);
                		
                		retValue = true;                		
					}
					break;
				}
				
				case state_check:
				{
					CommonUse.printLog("D", "onUpdateDownloadState state_check [book id=" + strBookId + "]");
					CommonUse.sendMessage(DataWarehouse.mHandlerSearchFrag, Consts.ACT_SEARCH_FRAG, Consts.ACT_SEARCH_FRAG_DISPLAY_VIEW_HOLDER, 0, strBookId);
					break;
				}
				
				case state_finished:
				{					
					CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id=" + strBookId + "]");
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity
		                	, Consts.ACT_MAIN
		                	, Consts.ACT_ENABLE_REFRESH_BUTTON
		                	, 1
		                	, null);
					
					// A book marked state_preview by the detail button goes back to state_normal
					// before the preview viewer opens, so the mark is used once.
					switch( bookData.getDownState() )
					{
						case state_preview:
						{
							bookData.setDownState(BooksData.enmDownState.state_normal);
			            	CommonUse.loadPreviewViewer(getActivity(), strBookId);
			            	break;
						}
					}	
					
					CommonUse.sendMessage(DataWarehouse.mHandlerSearchFrag, 
							Consts.ACT_SEARCH_FRAG, 
							Consts.ACT_SEARCH_FRAG_DISPLAY_VIEW_HOLDER, 
							0, 
							strBookId);                		
					
					break;
				}
				
				case state_remove:
				{
					CommonUse.printLog("D", "onUpdateDownloadState state_remove [book id=" + strBookId + "]");
					
					downManager.removeDownloadBookList(strBookId);
					retValue = true;
					
					break;
				}
			}
			
			return retValue;
		}
		
		private void onTaskResultMBookLoading(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data)
		{
			// On success data is the book path given to loadingMBook; the book is fetched from
			// MBookManager by that path and its id opens the viewer. Other results are only
			// logged.
			switch( resultCode )
			{
				case return_mbook_loading_ok:
				{
					MBookManager MBM = MBookManager.getInstance();
					
					String bookPath = (String)data;	
					
					MBookData mbookData = MBM.getMBook(bookPath);
					
					PrintLog.printViewer("D", "onTaskResult mbook_loading[book id=" + mbookData.getMBookID() + "]");
					CommonUse.loadingViewerV2(getActivity(), mbookData.getMBookID());					
			    	break;
				}
				
				default:
				{
					PrintLog.printViewer("I", "onTaskResult mbook load failed RESULT_CANCELED");
					break;
				}
			}			
		}
		
		//Task Result Callback
		@Override
		public void onTaskResult(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data) {
			
			PrintLog.printViewer("I", "onTaskResult [task index=" + taskIndex + "][result code=" + resultCode + "]");
				
			// Only mbook_loading results are handled; other task indexes are ignored.
			switch(taskIndex)
			{
				case mbook_loading:
				{
					onTaskResultMBookLoading(taskIndex, resultCode, data);
					
					break;
				}
				
				default:
				{					
					break;
				}
			}			
		}
		
		/**
		 * AsyncTask 진행 콜백
		 * @param taskIndex		작업 구분
		 * @param tag			작업 태그
		 * @param values		진행 값
		 */
		@Override
		public void onTaskProgressUpdate(Consts.enmTaskIndex taskIndex, Object tag, Integer... values) {			
			
			switch(taskIndex)
			{
				case mbook_loading:
				{
					// Progress is only logged, and only for the "mbook_loading" tag.
					if( tag.equals("mbook_loading") )
					{
						PrintLog.printViewer("D", "onTaskProgressUpdate mbook_loading[receive tag=" + tag + "][value=" + values[0] + "]");
					}					
					break;
				}
				
				default:
				{					
					break;
				}
			}		
		}
	}	   
	
	
	//핸들러 메시지 전송방법 : CommonUse.sendMessage(Handler, enmMessageCode, enmReqCode, arg1, obj );
	
	public class SearchFragMessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			
			try
			{
				// Only messages whose what is ACT_SEARCH_FRAG are handled; arg1 picks the action
				// and obj carries the book id where one is needed.
				if( msg.what == Consts.ACT_SEARCH_FRAG )
				{
					switch(msg.arg1)
					{
						// 진행바 갱신
						case Consts.ACT_SEARCH_FRAG_UPDATE_PROGRESS_BAR:
						{
							// The adapter changes only a row still bound to that book id.
							mFragmentAdt.updateProgressBar( (String)msg.obj );
							break;
						}
							
						case Consts.ACT_SEARCH_FRAG_DISPLAY_VIEW_HOLDER:
						{
							CommonUse.printLog("D", "ACT_SEARCH_FRAG_DISPLAY_VIEW_HOLDER");
							mFragmentAdt.displayViewHolder( (String)msg.obj );
							break;
						}
						
						
						case Consts.ACT_COMMON_HIDE_SEARCH_TOOLBAR:
						{
							CommonUse.printLog("D", "ACT_COMMON_HIDE_SEARCH_TOOLBAR");
							
							if( DataWarehouse.mHideSearchToolbar )
							{
								// Position 1 is the first book row after the toolbar at position
								// 0, so selecting it scrolls the toolbar out of view.
								mLstSearch.setSelectionFromTop(1,0);
							}
							
							// The references are cleared without interrupting, which lets onScroll
							// start a new thread1 later.
							if( mHideSearchThread1 != null )
	                		{
	                			mHideSearchThread1 = null;
	                		}
							
							if( mHideSearchThread2 != null )
	                		{
								mHideSearchThread2 = null;
	                		}	
							
							if( mEdtSearch != null )
							{
								CommonUse.closeKeypad(mEdtSearch);
							}                		
							break;
						}
						
							
							
						case Consts.ACT_SEARCH_FRAG_FINISH_LOAD_BOOK_LIST:
						{
							CommonUse.printLog("D", "ACT_SEARCH_FRAG_FINISH_LOAD_BOOK_LIST");
							// Redraws only when the size differs from the count recorded at
							// request time, so a page with no books causes no redraw.
							if( DataWarehouse.mSearchBookCount != DataWarehouse.mAryBooksData.size() )
							{
								mFragmentAdt.invalidateView();
							}
							
	                		if( mHideSearchThread2 != null )
	                		{
	                			CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST thread2 interrupt");
	                			mHideSearchThread2.interrupt();
	                			mHideSearchThread2 = null;
	                		}
	                		
	                		if( mHideSearchThread1 != null )
	                		{
	                			CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST thread1 interrupt");
		                		mHideSearchThread1.interrupt();
		                		mHideSearchThread1 = null;	                			
	                		}
	                		
                			CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST onThread2 nomal");
                			if( DataWarehouse.mHideSearchToolbar )
							{								
	                			// After each load a thread2 with its default delay starts when
	                			// hiding is on. Paging unlocks last, so the next scroll near the
	                			// end can request another page.
	                			mHideSearchThread2 = new ThreadManager.HideSearchToolbarThread();
	                			mHideSearchThread2.setHideSearchToolbarListener(mEventListener);
	                			mHideSearchThread2.start();
							}							
	                		mLockLoadListView = false;
	                		break;
						}
							
						default: break;
					}
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}
		}
	}


	/**
	 * Each list position is a row of mSearchItemSize book slots, preceded by the toolbar row when
	 * that feature is on; a row view keeps its ArrayList of holders in its tag for reuse.
	 */
	public class SearchFragAdt extends FragmentAdapter
	{
		private int mAdtLine;
		private int mAdtItem;
		private int mnToolbarItem;
		private LayoutInflater mInflater;
		
		public SearchFragAdt(){
			CommonUse.printLog("D", "SearchFragAdt");
			
			mAdtLine	= R.layout.search_frag_adt_list;
			mAdtItem	= R.layout.search_frag_adt_item;
			mnToolbarItem 	= R.layout.search_toolbar;
			mInflater 	= LayoutInflater.from(getActivity());
		}
		
		private int getBookLineCount()
		{
			int retValue = DataWarehouse.mAryBooksData.size();
			return retValue;
		}
		
		@Override
		public int getCount() 
		{
			// Example with mSearchItemSize 3 and 7 books: 7/3 is 2, the remainder 1 adds a third
			// partial row, and the toolbar makes 4. With item size 1 the remainder is always 0, so
			// the check is skipped.
			int retValue = getBookLineCount() / DataWarehouse.mSearchItemSize;
			if( DataWarehouse.mSearchItemSize > 1 && (getBookLineCount() % DataWarehouse.mSearchItemSize) != 0 )
			{
				retValue++;
			}
			
			if( DataWarehouse.mUseSearchFragSearchToolbar )
			{
				retValue++;
			}
			return retValue;
		}
		
		@Override
		public Object getItem(int position) 
		{
			return position;
		}

		@Override
		public long getItemId(int position) 
		{		
			return position;
		}		
		
		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			try
			{	
				ArrayList<SearchViewHolder> holder = null;
				
				if( DataWarehouse.mUseSearchFragSearchToolbar )
				{
					CommonUse.printLog("D", "SearchFragAdt search tool bar");
					
					if( position == 0 )
					{						
						// The toolbar row is inflated fresh each time and tagged null, so if it is
						// later passed back as convertView for a book row, the null tag forces a
						// new book row.
						convertView = mInflater.inflate(mnToolbarItem, null);					
						mEdtSearch = (EditText)convertView.findViewById(R.id.SearchString);
						if( mEdtSearch != null )
						{
							mEdtSearch.addTextChangedListener(mEventListener);
							mEdtSearch.setOnEditorActionListener(mEventListener);
							
							if( DataWarehouse.mStrSearchString != null )
							{
								mEdtSearch.setText(DataWarehouse.mStrSearchString);
							}
						}
										
						mBtnSearch = (ImageButton)convertView.findViewById(R.id.SearchImgBtn);
						if( mBtnSearch != null )
						{
							mBtnSearch.setOnClickListener(mEventListener);
						}
						
						mSpnSearch = (Spinner) convertView.findViewById(R.id.SearchList);
						if( mSpnSearch != null )
						{
							int nSearchList = R.array.search_list_title_author_publisher;
							if( DataWarehouse.mSearchTitleList == Consts.enmSearchList.search_title_author )
							{
								nSearchList = R.array.search_list_title_author;
							}
							ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getActivity(),
													nSearchList,
													android.R.layout.simple_spinner_item);
							adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
							mSpnSearch.setAdapter(adapter);
							mSpnSearch.setSelection(DataWarehouse.mSearchPart);
							mSpnSearch.setOnItemSelectedListener(mEventListener);
							adapter.notifyDataSetChanged();
						}
															
	
						convertView.setTag(null);
						return convertView;
					}
					else
					{
						// Shifts the position past the toolbar so position 0 becomes the first
						// book row.
						position--;
					}
				}
								
				if (convertView != null)
				{
					CommonUse.printLog("D", "SearchFragAdt item list not null");
					holder = (ArrayList<SearchViewHolder>) convertView.getTag();
				}
								
								
				if (holder == null)
				{
					CommonUse.printLog("D", "SearchFragAdt holder null");
					convertView = mInflater.inflate(mAdtLine, null);
					convertView.setOnClickListener(null);
					
					LinearLayout contentsLayout = (LinearLayout) convertView.findViewById(R.id.adtList);					
					mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					holder = new ArrayList<SearchViewHolder>();
								
					// Builds one item view per slot into the row and stores the holders in the
					// same order, which the fill loop below relies on.
					for( int nCount=0; nCount < DataWarehouse.mSearchItemSize; nCount++ )
					{
						CommonUse.printLog("D", "SearchFragAdt add view [count=" + nCount + "]");
								
						View view = mInflater.inflate(mAdtItem, contentsLayout, false);
						SearchViewHolder viewHolder = new SearchViewHolder();
						
						viewHolder.mBookBoxLayout = (LinearLayout) view.findViewById(R.id.BookBoxLay);
						viewHolder.mBookCoverImage= (ImageView) view.findViewById(R.id.BookCoverImg);
						viewHolder.mBookTitleTxt = (TextView) view.findViewById(R.id.BookTitleTxt);
						viewHolder.mDownFileSizeTxt = (TextView) view.findViewById(R.id.DownFileSizeTxt);
						viewHolder.mDownloadPrg	= (ProgressBar) view.findViewById(R.id.DownloadPrg);
						viewHolder.mBookInfoTxt = (TextView) view.findViewById(R.id.BookInfoTxt);
						viewHolder.mBookDateTxt = (TextView) view.findViewById(R.id.BookDateTxt);
						viewHolder.mDetailInfoBtn = (Button) view.findViewById(R.id.DetailInfoBtn);
						viewHolder.mPurchaseBtn = (Button) view.findViewById(R.id.PurchaseBtn);
						viewHolder.mLayBookInfo = (LinearLayout) view.findViewById(R.id.BookInfoLay);
						viewHolder.mLayDownload = (LinearLayout) view.findViewById(R.id.DownloadLay);							
	
						holder.add(viewHolder);
						((ViewGroup) convertView).addView( view );
					}
				}//end of if (holder == null)
								
	       
				SearchViewHolder viewHolder = null;
				BooksData bookData = null;
				int nRow = 0;					
				for(int nCount=0; nCount < DataWarehouse.mSearchItemSize; nCount++)
				{
					viewHolder = holder.get(nCount);
					if( viewHolder == null )
					{
						CommonUse.printLog("E", "getView holder error [position=" + position + "][count=" + nCount + "]");
						continue;
					}
					// Maps a slot to the shared list: with item size 3, row 1 covers books 3, 4
					// and 5; slots past the end become INVISIBLE so the row keeps its layout.
					nRow = (DataWarehouse.mSearchItemSize * position) + nCount;
					
					if( nRow >= getBookLineCount() )
					{
						viewHolder.mBookBoxLayout.setVisibility(View.INVISIBLE);
					}
					else
					{	
						viewHolder.mBookBoxLayout.setVisibility(View.VISIBLE);
						
						bookData = DataWarehouse.mAryBooksData.get(nRow);
	
						if( bookData == null )
						{
							CommonUse.printLog("I", "getView thumbData is null [position=" + position + "][count=" + nCount + "]");
							continue;
						}
						
						viewHolder.mStrMBookId= bookData.getId();
						viewHolder.mBookCoverImage.setOnClickListener(mEventListener);
						viewHolder.mBookCoverImage.setTag(bookData.getId()); //book_id
	                    
	                    viewHolder.mPurchaseBtn.setOnClickListener(mEventListener);
	                    viewHolder.mPurchaseBtn.setTag(bookData.getId());    
	                    viewHolder.mDetailInfoBtn.setOnClickListener(mEventListener);
	                    viewHolder.mDetailInfoBtn.setTag(bookData.getId());
	                    // Links the book to this holder, whose id was set above; when the row is
	                    // reused for another book that id changes, which displayViewHolder and
	                    // updateProgressBar check.
	                    bookData.setSearchViewHolder(viewHolder);
	                    
						// The cover URL is the connect_address string, a slash and the book's
						// thumbnail path.
						DataWarehouse.mImageDownloader.download(
								CommonUse.getString(R.string.connect_address) + "/" + bookData.getThumbnail(), 
								viewHolder.mBookCoverImage, false);						
									
						displayViewHolder(bookData.getId());				
					}
				}//end of for~loop				
    				
				// Stored after filling, so the next reuse of this view finds its holder list.
				convertView.setTag(holder);
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}
		
			return convertView;
			
		} // end of getView
	
		@Override
		public void invalidateView() {
			notifyDataSetChanged();		
		}

		@Override
		public void updateProgressBar(String strBookId) {
						
			try
			{
				// Only books in the manager's download list get progress; a holder now showing
				// another book is left alone.
				BooksData bookData = MBookDownloadManager.getInstance().getBookdataFromDownloadBookList(strBookId);
				if( bookData == null )
				{
					return;
				}				
							
				SearchViewHolder viewHolder =  bookData.getSearchViewHolder();
				if( viewHolder != null && viewHolder.mStrMBookId.equals(strBookId) )
				{
					switch( bookData.getProgressBarState() )
					{
						case state_download:
							
							String strDownText = "";
							switch( DataWarehouse.mDownTextConcept )
							{
								case concept_text_default:
								{
									// Shows received and total sizes from getFileSize, each
									// followed by MB.
									strDownText = CommonUse.getFileSize(bookData.getProgressBarValue())
											 	+ "MB / "
												+ CommonUse.getFileSize(bookData.getProgressBarMax())
												+ "MB";
									break;
								}
								
								case concept_text_percent:
								{
									try
									{
										double dblPercent = 0.0;											
										// Example: value 512 with bar max 1024 gives 0.5, shown as
										// "50.00%"; 0 over 0 gives NaN, shown as 0.00%. The
										// divisor is the bar's current max, which is raised only
										// further below.
										dblPercent = (double)bookData.getProgressBarValue() / (double)viewHolder.mDownloadPrg.getMax();
										
										if( Double.isNaN(dblPercent) )
										{
											dblPercent = 0.0;
										}
										
										strDownText = String.format("%.2f%s", dblPercent * 100, "%");
									}
									catch(ArithmeticException e)
									{
									}
									break;
								}
							}
							
							if( viewHolder.mDownFileSizeTxt != null )
							{
								viewHolder.mDownFileSizeTxt.setText(strDownText);
							}
						
							break;
	
						case state_unzip:
							// The unzip text differs for preview downloads when previews are
							// enabled.
							if( DataWarehouse.mUsePreviewMBook && bookData.getDownState() == BooksData.enmDownState.state_preview )
							{
								viewHolder.mDownFileSizeTxt.setText(R.string.msg_unziping2);	
							}
							else
							{
								viewHolder.mDownFileSizeTxt.setText(R.string.msg_unziping);
							}							
							break;
					}
	
					//프로그래스 바 최대값이 작으면 갱신
					if( viewHolder.mDownloadPrg.getMax() < bookData.getProgressBarMax() )
					{
						CommonUse.printLog("D", "updateProgressBar [book id=" + strBookId + "]"
								+ "[view max=" + viewHolder.mDownloadPrg.getMax() + "][max=" + bookData.getProgressBarMax() + "]");
						viewHolder.mDownloadPrg.setMax(bookData.getProgressBarMax());
					}
					
					// Progress is set after the max, since a ProgressBar clamps progress to its
					// current max.
					viewHolder.mDownloadPrg.setProgress(bookData.getProgressBarValue());
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}
		}

		@Override
		public void displayViewHolder(String strBookId) 
		{
			try
			{
				BooksData bookData = null;
	
				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				// A book being downloaded is read from the manager's list, which holds its
				// progress state; otherwise it comes from the search results.
				if ( downManager.isDownloadingBookList(strBookId) )
				{
					bookData = downManager.getBookdataFromDownloadBookList(strBookId);
				}
				else
				{
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);				
				}
							
				if( bookData == null )
				{
					return;
				}
				
				SearchViewHolder viewHolder = bookData.getSearchViewHolder();
				// A holder recycled for another book is left to that book.
				if( viewHolder == null || !strBookId.equals(viewHolder.mStrMBookId) )
				{
					return;
				}
							
				viewHolder.mBookTitleTxt.setText(bookData.getTitle());

				StringBuilder strTemp = new StringBuilder();
				// Author and publisher are joined with a slash only when both are non-empty; an
				// author "A" with no publisher gives "A".
				if( !bookData.getAuthor().equals("") )
				{
					strTemp.append(bookData.getAuthor());//서적 작성자
				}
				if( !bookData.getAuthor().equals("") && !bookData.getPublisher().equals("") )
				{
					strTemp.append("/");
				}
				if( !bookData.getPublisher().equals("") )
				{
					strTemp.append(bookData.getPublisher());//발행사 이름
				}
				
				viewHolder.mBookInfoTxt.setText(strTemp.toString());
				
				viewHolder.mBookDateTxt.setText(bookData.getIssueDate());  //발행일자
				// The detail button starts hidden and is shown only on the paid paths below when
				// the book has a sample and previews are on.
				viewHolder.mDetailInfoBtn.setVisibility(View.GONE);
				
				// Downloading rows show the download area and a stop button; that button text is
				// what onClick later matches.
				if( MBookDownloadManager.getInstance().isDownloadingBookList(strBookId) )
				{
	                viewHolder.mLayBookInfo.setVisibility(View.INVISIBLE);
	                viewHolder.mLayDownload.setVisibility(View.VISIBLE);
	                viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
	                viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_stop));
	
	                updateProgressBar(strBookId);
	            }
				else
				{
	                viewHolder.mLayBookInfo.setVisibility(View.VISIBLE);
	                viewHolder.mLayDownload.setVisibility(View.INVISIBLE);
	
					// 가격 책정 사용
					if( DataWarehouse.mUseBilling )
					{
						String strPrice = bookData.getPrice();
						try
						{
							// 무료 도서
							if( Double.parseDouble(strPrice) <= 0 )
							{
								if( CommonUse.isContentExist(CommonUse.getContentList(), strBookId) )
								{
									viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
									viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_view));										
								}
								else
								{
									viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
									viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_download));
								}
								return;
							}
						}
						catch(NumberFormatException e)
						{
							CommonUse.printLog("E", "displayViewHolder number format error [price=" + strPrice + "]");
						}

						if( DataWarehouse.mUseLogin && CommonUse.checkLogin() == false )
		                {
		                	if( DataWarehouse.mUsePreviewMBook && bookData.getSample().equals("Y") )
		                	{
				                viewHolder.mDetailInfoBtn.setVisibility(View.VISIBLE);
				                viewHolder.mDetailInfoBtn.setText(CommonUse.getString(R.string.str_preview));
		                	}
		                	
		                	viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
		                	viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_purchase) + strPrice + CommonUse.getString(R.string.str_won));										                	
		                }
		                else if( CommonUse.isBookIdFind(strBookId))
		                {	
							if( CommonUse.isContentExist(CommonUse.getContentList(), strBookId) )
							{
								viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
								viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_view));										
							}
							else
							{
								viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
								viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_download));
							}							                	
		                }
		                else
		                {
		                	if( DataWarehouse.mUsePreviewMBook && bookData.getSample().equals("Y") )
		                	{
				                viewHolder.mDetailInfoBtn.setVisibility(View.VISIBLE);
				                viewHolder.mDetailInfoBtn.setText(CommonUse.getString(R.string.str_preview));
		                	}
		                	
		                	viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
		                	viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_purchase) + strPrice + CommonUse.getString(R.string.str_won));				                	
		                }
					}
					else
					{
						// Without billing every book gets view or download, based only on whether
						// its content is present.
						if( CommonUse.isContentExist(CommonUse.getContentList(), strBookId) )
						{
							viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
							viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_view));										
						}
						else
						{
							viewHolder.mPurchaseBtn.setVisibility(View.VISIBLE);
							viewHolder.mPurchaseBtn.setText(CommonUse.getString(R.string.str_download));
						}					
					}
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}
		}// end of displayViewHolder()
	} //end of SearchFragAdt class	

}
