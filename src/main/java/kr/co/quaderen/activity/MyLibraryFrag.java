/*
 * Shows the user's stored books as covers, in either a grid or a list of cover rows, and handles
 * opening, deleting and downloading them. Three adapters are available, and the one used is chosen
 * from global DataWarehouse flags; every adapter reads the shared book id list
 * DataWarehouse.mAryMbookFolder. onCreate registers a message handler and a download listener and
 * starts LoadMyLibraryTask. When a ACT_MYLIBRARY_FRAG_INVALIDATE_LIST_VIEW message reaches the
 * handler, it attaches the adapter the first time and redraws. Cover taps go through
 * MyLibraryFragListener, which either opens the book viewer or shows DetailPopup. The popup's
 * result (open, delete or download) is handled in onActivityResult. onDestroy removes the handler,
 * the listener registration and the list contents.
 */
package kr.co.quaderen.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import kr.co.quaderen.assist.QuaderenFragment;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.ctrl.FragmentAdapter;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.FragViewHolder;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MyLibraryViewHolder;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.layout.QuaderenListView;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BookInfoXml;

public class MyLibraryFrag extends QuaderenFragment
{
	/**
	 * Minimum number of rows that MyLibraryFragmentAdt reports when the screen is in landscape.
	 * The portrait minimum follows on the next line; any orientation other than landscape uses the
	 * portrait minimum.
	 */
	public final static int		MYLIBRAR_FRAG_LINE_SIZE_LANDSCAPE = 4;
	public final static int		MYLIBRARY_FRAG_LINE_SIZE_PORTRAIT = 5;

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static MyLibraryFrag	gInstance = null;
	/**
	 * Filled from the parsed BookInfo view mode when loadDetailPopup shows a downloaded book.
	 */
	private int					mnViewMode;
	/**
	 * Stays -1 until setScreenOrientation is called. The grid padding and both dynamic adapters
	 * switch on this value, and a value that matches neither portrait nor landscape leaves their
	 * previous settings in place.
	 */
	private int					mScreenOrientation = -1;
	/**
	 * One of three adapters, created in onCreateView. It is only attached to the list or grid when
	 * the handler gets the invalidate message.
	 */
	private FragmentAdapter			mFragmentAdt = null;
	/**
	 * A single object that serves as the cover click listener, the async task callback, the
	 * download state listener and the list inflate callback.
	 */
	private MyLibraryFragListener	mEventListener = null;
	/**
	 * Only one of these two views is looked up, depending on the item concept. The other one stays
	 * null.
	 */
	private ListView				mLstMyLibrary = null;
	private GridView				mGridMyLibrary = null;

	/**
	 * Set from ACT_MYLIBRARY_FRAG_SET_DELETE_BTN. The grid adapter shows a delete button on each
	 * book cell while this flag is true.
	 */
	private boolean					isChecked_delete_btn = false;		// 삭제버튼 표시
	/**
	 * Set by the same message as the delete flag. While it is true, grid covers shake and cannot
	 * be clicked.
	 */
	private boolean					isShaking = false;					// 셀프 셀렉션 shake 적용

	private DisplayMetrics			mDisplayM = null;
	/**
	 * Pixel sizes converted once in onCreate from 65, 38, 30, 10 and 4 dp. Only setGridViewPadding
	 * uses them.
	 */
	private int						Dpi65, Dpi38, Dpi30,Dpi10, Dpi4;

	/**
	 * Builds the single instance lazily on the first call and returns the same object afterwards.
	 */
	public static MyLibraryFrag getInstance()
	{
		if(gInstance == null)
		{
			gInstance = new MyLibraryFrag();
		}

		return gInstance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		CommonUse.printLog("V", "onCreate");

		// A retained fragment keeps this instance across activity recreation, so the handler,
		// listener and adapter fields set here outlive a rotation.
		setRetainInstance(true);
		
		// dp -> pixel
		mDisplayM = getActivity().getResources().getDisplayMetrics();
		
		Dpi65 = CommonUse.getDpToPixel(mDisplayM,65);
		Dpi38 = CommonUse.getDpToPixel(mDisplayM,38);
		Dpi4 = CommonUse.getDpToPixel(mDisplayM,4);
		
		Dpi30 = CommonUse.getDpToPixel(mDisplayM,30);
		Dpi10 = CommonUse.getDpToPixel(mDisplayM,10);

		// The handler is published globally so other components can post ACT_MYLIBRARY_FRAG
		// messages here. It is created only when none is registered, and onDestroy sets it back to
		// null.
		if(DataWarehouse.mHandlerMyLibraryFrag == null)
		{
			DataWarehouse.mHandlerMyLibraryFrag = new MyLibraryFragMessageHandler();
		}
		
		if(mEventListener == null)
		{
			mEventListener = new MyLibraryFragListener();
		}
		
		// The shared folder list is emptied before the reload. setMyBookList empties it again just
		// before it starts the load task.
		if(DataWarehouse.mAryMbookFolder == null)
		{
			DataWarehouse.mAryMbookFolder = new ArrayList<String>();
		}
		else
		{
			DataWarehouse.mAryMbookFolder.clear();
		}
		
		// In user book list mode with a logged-in user, the user's book list is requested with the
		// stored id and the password from the "pref" preferences. The password is an empty string
		// when none is saved.
		if(DataWarehouse.mUseUserBookList)
		{
			if(CommonUse.checkLogin())
			{
				SharedPreferences pref = getActivity().getSharedPreferences("pref", 0);
				String strUserPw = pref.getString(CommonUse.getString(R.string.user_pw), "");
				
				new TaskManager.RequestUserBookListTask().execute(DataWarehouse.mStrUserId, strUserPw);
			}
		}
		
		// Registered under the key "Mylibrary"; onDestroy removes it with the same key.
		MBookDownloadManager.getInstance().addListener("Mylibrary", mEventListener);

		// Only starts the asynchronous load. The covers appear later, through the handler's
		// invalidate message.
		setMyBookList();

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		CommonUse.printLog("V", "onCreateView");
		setHasOptionsMenu(true); // false는 onCreateOptionsMenu(Menu menu) 가 호출되지 않는다.
		int mlayout;
		
		// In the white concept, the layout depends on the book shape (isHorizontalBook), not on
		// the screen orientation.
		if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
		{
			if(DataWarehouse.isHorizontalBook)
			{
				mlayout = R.layout.my_library_page_white_land;
			}
			else
			{
				mlayout = R.layout.my_library_page_white;
			}
		}
		else
		{
			mlayout = R.layout.my_library_page;
		}
		
		View view = inflater.inflate(mlayout, container, false);

		// The grid adapter needs the current orientation for its column count. Padding is applied
		// only after findViewById, because setGridViewPadding uses mGridMyLibrary.
		if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
		{
			mFragmentAdt = new MyLibraryFragmentAdt_Grid();
			setScreenOrientation(CommonUse.getCurrentOrientation(getActivity()));
			mGridMyLibrary = (GridView)view.findViewById(R.id.MyLibraryLst);
			setGridViewPadding();
			
		}
		else
		{
			// The dynamic adapter sizes its rows from the orientation. MyLibraryAdt always uses
			// four covers per row and needs no orientation.
			if(DataWarehouse.mUseDynamicMylibrary)
			{
				mFragmentAdt = new MyLibraryFragmentAdt();
				setScreenOrientation(CommonUse.getCurrentOrientation(getActivity()));
			}
			else
			{
				mFragmentAdt = new MyLibraryAdt();
			}
			
			mLstMyLibrary = (ListView)view.findViewById(R.id.MyLibraryLst);
			((QuaderenListView)mLstMyLibrary).setFinishInflateCallback(mEventListener);
			mLstMyLibrary.setDividerHeight(0);			
		}

		return view;
	}

	@Override
	public void onResume()
	{
		CommonUse.printLog("V", "onResume");

		// Records in shared state that the library fragment is the one currently shown.
		if(DataWarehouse.mFragIndex != Consts.enmMainFrag.frag_mylibrary)
		{
			DataWarehouse.mFragIndex = Consts.enmMainFrag.frag_mylibrary;
		}

		super.onResume();
	}

	public void onBackPressed()
	{
		CommonUse.printLog("V", "onBackPressed");
	}

	@Override
	public void onDestroy()
	{
		CommonUse.printLog("V", "Destroy");

		// After this, senders that read DataWarehouse.mHandlerMyLibraryFrag find null and can no
		// longer reach this fragment.
		DataWarehouse.mHandlerMyLibraryFrag = null;
		MBookDownloadManager.getInstance().removeMBookDownloadListener("Mylibrary");

		if(DataWarehouse.mAryMbookFolder != null)
		{
			DataWarehouse.mAryMbookFolder.clear();
		}

		super.onDestroy();
	}

	@Override
	public void onPause()
	{
		CommonUse.printLog("V", "Pause");

		try
		{
			// The image cache is cleared on every pause. Any failure is only printed, so the pause
			// always reaches super.onPause.
			if(DataWarehouse.mImageDownloader != null)
			{
				DataWarehouse.mImageDownloader.clearCache();
			}
		}
		catch(Exception ex)
		{
			CommonUse.print(ex);
		}

		super.onPause();
	}

	@Override
	public void onStop()
	{
		CommonUse.printLog("V", "Stop");

		super.onStop();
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
	 * Empties the shared book id list and starts LoadMyLibraryTask. Exceptions are printed, not
	 * thrown, so callers in listeners and the handler continue normally.
	 */
	public void setMyBookList()
	{
		try
		{
			CommonUse.printLog("D", "setMyBookList");
			
			if(DataWarehouse.mAryMbookFolder == null)
			{
				DataWarehouse.mAryMbookFolder = new ArrayList<String>();
			}
			else
			{
				DataWarehouse.mAryMbookFolder.clear();
			}
			
			new TaskManager.LoadMyLibraryTask().execute();
		}
		catch(Exception e)
		{
			CommonUse.print(e);
		}
	}

	/**
	 * A refresh is a full reload of the book list.
	 */
	@Override
	public void refreshFragment()
	{
		CommonUse.printLogD("refreshFragment");
		setMyBookList();
	}

	@Override
	public void refreshDescription()
	{
		CommonUse.printLogD("refreshDescription");
	}
	
	/**
	 * e-book 삭제 확인 창
	 */
	private void bookDelYesNo(final int nResId, final String strBookId)
	{
		if(DataWarehouse.mainActCtx != null)
		{
			new AlertDialog.Builder(DataWarehouse.mainActCtx).setMessage(nResId).setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int whichButton)
				{
					new TaskManager.FileDeleteTask().execute(strBookId);
					dialog.dismiss();
				}
			}).setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener()
			{
				public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).show();
		}
	}

	/**
	 * Takes one of two routes. A book that is not downloading and whose content exists on disk is
	 * described from its folder's BookInfo.xml plus the tb_issue_date table, with page 3 and price
	 * "0". Any other book is described from the database record, with page 4 and its real price. A
	 * missing folder or record is logged, and no popup is opened.
	 */
	private void loadDetailPopup(final String bookId)
	{
		try
		{
			// 다운로드 중이 아니고 다운로드 되었을 경우 정보 로딩
			if(!MBookDownloadManager.getInstance().isDownloadingBookList(bookId)
					&& CommonUse.isContentExist(CommonUse.getContentList(), bookId))
			{
				String strDirectory = CommonUse.bookCheck(bookId);
				
				if(strDirectory == null)
				{
					CommonUse.printLog("E", "loadDetailPopup book folder id error [bookId=" + bookId + "]");
				}
				else
				{
					BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
					BookInfoData bookInfoData = bookInfoXml.parse();
					mnViewMode = bookInfoData.getViewMode();
					String strIssueDate = "";
					Cursor cursor = null;
					
					try
					{
						// The book id is appended to the condition exactly as passed in.
						String strWhere = "book_id=" + bookId;
						
						// The connection is opened with true and closed with false in the finally
						// block, after the cursor is closed, so it is released even when the query
						// throws SQLException.
						DataWarehouse.dbMng.connectMng(true);
						cursor = DataWarehouse.dbMng.dataSelect("tb_issue_date", TableInfo.TableIssueDate.COLS, strWhere, null);
						
						// When no row matches, the issue date is sent as an empty string.
						if(cursor.getCount() > 0)
						{
							strIssueDate = CommonUse.getCursorString(cursor, "issue_date");
						}
					}
					catch(SQLException ex)
					{
						CommonUse.print(ex);
					}
					finally
					{
						if(cursor != null)
						{
							cursor.close();
						}
						
						DataWarehouse.dbMng.connectMng(false);
					}

					Intent intent = new Intent(getActivity(), DetailPopup.class);
					intent.putExtra("page", 3); // 페이지 구분
					intent.putExtra("thumbnail_url", bookInfoData.getCoverMedium());
					intent.putExtra("title", bookInfoData.getBookTitle()); // 제목
					intent.putExtra("author", bookInfoData.getAuthor()); // 저자
					intent.putExtra("publisher", bookInfoData.getPublisher()); // 출판사
					intent.putExtra("issue_date", strIssueDate);
					// MyLibrary 썸네일 보기는 무료로 취급하여 가격은 0으로 셋팅
					intent.putExtra("price", "0"); // 가격
					intent.putExtra("description", bookInfoData.getDescription()); // 책 소개
					intent.putExtra("book_id", bookId);
					intent.putExtra("position", -1); // position
					
					// The "sample" extra is added only when MBook preview is enabled. The database
					// branch always sends "N".
					if(DataWarehouse.mUsePreviewMBook)
					{
						intent.putExtra("sample", "N"); // 새로운 샘플
					}
					
					intent.putExtra("downloading", false); // 다운로드 중인지 확인
					intent.putExtra("user_id", DataWarehouse.mStrUserId);
					
					// Without a login, the purchase flag is always false. With a login, it comes
					// from isBookIdFind for this id.
					if(CommonUse.checkLogin())
					{
						intent.putExtra("book_purchase", CommonUse.isBookIdFind(bookId));
					}
					else
					{
						intent.putExtra("book_purchase", false);
					}
					
					// The popup's reply comes back through onActivityResult under DETAIL_REQ.
					startActivityForResult(intent, Consts.DETAIL_REQ);
				}
			}
			else
			{
				BooksData bookData = CommonUse.getMBookDataFromDB(bookId);
				
				if(bookData == null)
				{
					CommonUse.printLog("E", "loadDetailPopup book db id error [bookId=" + bookId + "]");
				}
				else
				{
					Intent intent = new Intent(getActivity(), DetailPopup.class);
					intent.putExtra("page", 4); // 페이지 구분
					intent.putExtra("thumbnail_url", bookData.getThumbnail());
					intent.putExtra("title", bookData.getTitle()); // 제목
					intent.putExtra("author", bookData.getAuthor()); // 저자
					intent.putExtra("publisher", bookData.getPublisher()); // 출판사
					intent.putExtra("issue_date", bookData.getIssueDate());
					intent.putExtra("price", bookData.getPrice()); // 가격
					intent.putExtra("description", bookData.getDescription()); // 책소개
					intent.putExtra("book_id", bookData.getId());
					intent.putExtra("position", -1); // position
					intent.putExtra("sample", "N"); // 새로운 샘플
					
					startActivityForResult(intent, Consts.DETAIL_REQ);
				}
			}
		}
		catch(Exception ex)
		{
			CommonUse.print(ex);
		}
	}

	/**
	 * Handles only DETAIL_REQ, and reads book_id from the returned intent. VIEW opens the book,
	 * DEL asks before deleting, and DOWN starts the download flow. Any other result code does
	 * nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{
		case Consts.DETAIL_REQ:
			if(resultCode == Consts.DETAIL_VIEW_RES)
			{
				// The login check applies only when login is both used and shown. A missing login
				// posts a "please login" message to the main activity and stops here.
				if(DataWarehouse.mUseLogin && DataWarehouse.mViewLogin)
				{
					if(!CommonUse.checkLogin())
					{
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, 
							Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
						
						return;
					}
				}
				
				// The book path is the app storage folder plus "/" plus the book id. The
				// mbook_loading result comes back to mEventListener, which then opens the viewer.
				CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + data.getStringExtra("book_id"), mEventListener, getActivity());
			}
			else if(resultCode == Consts.DETAIL_DEL_RES)
			{
				bookDelYesNo(R.string.msg_book_del, data.getStringExtra("book_id"));
			}
			else if(resultCode == Consts.DETAIL_DOWN_RES)
			{
				String strBookId = data.getStringExtra("book_id");
				String strPrice = data.getStringExtra("price");
				String strIssueDate = data.getStringExtra("issue_date");
				
				CommonUse.printLog("D", "onActivityResult DETAIL_REQ DETAIL_DOWN_RES [strBookId=" + strBookId + "][strPrice=" + strPrice + "][strIssueDate=" + strIssueDate + "]");
				
				launchDownloadMBook(strBookId, strPrice, strIssueDate);
			}
			
			break;
		}
	}

	/**
	 * Allows one download at a time. While the manager reports a download in progress, only a
	 * toast is shown. Otherwise the user is asked, with the preview flag "N".
	 */
	public void launchDownloadMBook(final String strBookId, final String strPrice, final String strIssueDate)
	{
		try
		{
			CommonUse.printLog("D", "launchDownloadMBook [strBookId=" + strBookId + "][strPrice=" + strPrice + "][strIssueDate=" + strIssueDate + "]");
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			
			if(downManager.isDownloading())
			{
				Toast.makeText(getActivity(), R.string.msg_block_already_downloading, 2000).show();
			}
			else
			{
				dialogQuestionYesNo(R.string.str_download_question, strBookId, strPrice, strIssueDate, "N");
			}
		}
		catch(Exception ex)
		{
			CommonUse.print(ex);
		}
	}

	/**
	 * The message resource also selects the action taken on Yes. msg_download_stop_question marks
	 * the book's download as interrupted. str_download_question queues a BooksData holding the id,
	 * price and issue date. Any other resource only closes the dialog.
	 */
	private void dialogQuestionYesNo(final int nResId, final String strBookId, final String strPrice, final String strIssueDate, final String strPreview)
	{
		new AlertDialog.Builder(getActivity()).setMessage(nResId).setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				
				switch(nResId)
				{
				case R.string.msg_download_stop_question:
					MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId, Consts.enmMBookDownloadState.state_interrupt, -1, -1);
					break;
				case R.string.str_download_question:
					BooksData bookData = new BooksData();
					bookData.setId(strBookId);
					bookData.setPrice(strPrice);
					bookData.setIssueDate(strIssueDate);
					
					// DownloadCheckTask starts only if the manager accepted the book into its
					// download list.
					if(MBookDownloadManager.getInstance().addDownloadBookList(bookData))
					{
						new TaskManager.DownloadCheckTask().execute(strBookId, strPreview);
					}
					break;
				}
			}
		}).setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		try
		{
			// The orientation is stored before padding. The adapters read the new value on their
			// next getCount; no redraw is requested here.
			setScreenOrientation(newConfig.orientation);
			setGridViewPadding();
			
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sets the left and right padding by orientation and device type, with 4 dp at the top and 0
	 * at the bottom. For example, a tablet in landscape gets 65 dp on each side and a phone in
	 * portrait gets 10 dp. Any other orientation value leaves the padding unchanged.
	 */
	public void setGridViewPadding()
	{
		switch(getScreenOrientation())
		{
		case Configuration.ORIENTATION_PORTRAIT:
			if(DataWarehouse.mIsTablet)
			{
				mGridMyLibrary.setPadding(Dpi38 ,Dpi4, Dpi38, 0);
			}
			else
			{
				mGridMyLibrary.setPadding(Dpi10 ,Dpi4, Dpi10, 0);
			}
			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if(DataWarehouse.mIsTablet)
			{
				mGridMyLibrary.setPadding(Dpi65 ,Dpi4, Dpi65, 0);
			}
			else
			{
				mGridMyLibrary.setPadding(Dpi30 ,Dpi4, Dpi30, 0);
			}
			break;
		}
	}
	
	/**
	 * 	My Library 화이트 타입용 Adpter
	 *
	 */
	private class MyLibraryFragmentAdt_Grid extends FragmentAdapter
	{
		private int				mnItem;
		private int 			mnItemColumnNum;
		/**
		 * Starts at 6 and is overwritten on every getCount from the book shape, orientation and
		 * device type. It is used to round the cell count up to whole rows.
		 */
		private int				COlUMNS = 6;
		/**
		 * The minimum total number of cells, not a column count. Each minimum is a whole number of
		 * rows for its own COlUMNS, for example 16 = 4 × 4 for tablet portrait with upright books.
		 */
		private int				MIN_COlUMNS;
		/**
		 * Rebuilt on every getCount. getView indexes this list, so it reflects the data as of the
		 * last count.
		 */
		ArrayList<String> mAryBooksData_temp = null;  // row 똑같이 만들기 위한 temp data

		private LayoutInflater	mInflater;

		public MyLibraryFragmentAdt_Grid()
		{
			CommonUse.printLog("D", "MyLibraryFragmentAdt");

			mInflater = LayoutInflater.from(getActivity());

			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
			{
				if(DataWarehouse.isHorizontalBook)
				{
					mnItem = R.layout.frag_page_item_white_land;
				}
				else
				{
					mnItem = R.layout.frag_page_item_white;
				}
			}
			else
			{
				mnItem = R.layout.frag_page_item;
			}
		}

		@Override
		public int getCount()
		{
			// GridView Item 갯수
			if(DataWarehouse.isHorizontalBook)
			{
				switch(getScreenOrientation())
				{
				case Configuration.ORIENTATION_PORTRAIT:
					if(DataWarehouse.mIsTablet)
					{
						COlUMNS = 2;
						MIN_COlUMNS = 10;
					}
					else
					{
						COlUMNS = 2;
						MIN_COlUMNS = 8;
					}
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					if(DataWarehouse.mIsTablet)
					{
						COlUMNS = 3;
						MIN_COlUMNS = 9;
					}
					else
					{
						COlUMNS = 3;
						MIN_COlUMNS = 6;
					}
					break;
				}
			}
			else
			{
				// 세로 책
				switch(getScreenOrientation())
				{
				case Configuration.ORIENTATION_PORTRAIT:
					if(DataWarehouse.mIsTablet)
					{
						COlUMNS = 4;
						MIN_COlUMNS = 16;
					}
					else
					{
						COlUMNS = 3;
						MIN_COlUMNS = 9;
					}
					break;
				case Configuration.ORIENTATION_LANDSCAPE:
					if(DataWarehouse.mIsTablet)
					{
						COlUMNS = 6;
						MIN_COlUMNS = 18;
					}
					else
					{
						COlUMNS = 5;
						MIN_COlUMNS = 10;
					}

					break;
				}
			}

			// temp data 생성
			if(mAryBooksData_temp != null)
			{
				mAryBooksData_temp.clear();
			}
			else
			{
				mAryBooksData_temp = new ArrayList<String>();
			}

			// temp data -> MyLibrary Data
			mAryBooksData_temp.addAll(DataWarehouse.mAryMbookFolder);

			// row 와 column 을 가로길이를 맞추어 준다.
			mnItemColumnNum = (mAryBooksData_temp.size()) % COlUMNS;

			if(mnItemColumnNum  !=  0)
			{
				int mnItemColumnNum_temp = COlUMNS - mnItemColumnNum;
				for (int i = 0 ; i <mnItemColumnNum_temp ; i ++ )
					mAryBooksData_temp.add(null);
			}

			// 최소 아이템 수만큼 빈 칸을 채운다.
			if(mAryBooksData_temp.size()   < MIN_COlUMNS )
			{
				int mnEmptyView = MIN_COlUMNS - mAryBooksData_temp.size();
				for(int i =  0; i < mnEmptyView ; i++)
				{
					mAryBooksData_temp.add(null);
				}
			}
			return mAryBooksData_temp.size();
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			FragViewHolder holder;

			try
			{
				// A recycled cell already holds its FragViewHolder in the tag, so the lookups are
				// skipped.
				if(convertView != null)
				{
					holder = (FragViewHolder)convertView.getTag();
				}
				else
				{
					convertView = mInflater.inflate(mnItem, parent, false);
					convertView.setOnClickListener(null);

					holder = new FragViewHolder();

					// This adapter is created only for the white concept, so the title and delete
					// button are normally looked up. In the other branch they stay null, and the
					// null checks below skip them.
					if(DataWarehouse.mSCFItemConcept != Consts.enmSCFLayoutItemConcept.item_concept_white)
					{
						convertView.setBackgroundResource(R.drawable.myroom_table);
					}
					else
					{
						holder.mTxtBookTitle = (TextView) convertView.findViewById(R.id.tv_mylibrary_item_white_title);
						holder.mBtnDel = (Button) convertView.findViewById(R.id.btn_mylibrary_item_white_delete);

					}
					((ProgressBar)convertView.findViewById(R.id.CoverImgPrg)).setVisibility(View.INVISIBLE);
					holder.mCoverLayout = (FrameLayout)convertView.findViewById(R.id.CoverLayout);

					if(DataWarehouse.mPremiumConcept == Consts.enmPremiumConcept.concept_store_cover)
					{
						((ProgressBar)convertView.findViewById(R.id.CoverImgPrg)).setVisibility(View.INVISIBLE);
					}

					holder.mCoverImage = (ImageView)convertView.findViewById(R.id.CoverImg);
					holder.mDownloadProgress = (ProgressBar)convertView.findViewById(R.id.DownloadPrg);
					holder.mUnzipProgress = (ProgressBar)convertView.findViewById(R.id.UnzipPrg);
					holder.mCoverLayout_empty = (FrameLayout)convertView.findViewById(R.id.CoverLayout_empty);
					convertView.setTag(holder);
				}

				// Errors while filling a cell are printed, and the cell is still returned as it
				// is.
				try
				{
					String strBookId = mAryBooksData_temp.get(position);

					// A padding cell hides the cover, the title and the delete button, and shows
					// the empty placeholder instead.
					if(strBookId == null)
					{
						if(holder.mCoverLayout != null)
						{
							holder.mCoverLayout.setVisibility(View.GONE);
						}

						if(holder.mTxtBookTitle != null)
						{
							holder.mTxtBookTitle.setVisibility(View.GONE);
						}

						if(holder.mBtnDel != null)
						{
							holder.mBtnDel.setVisibility(View.INVISIBLE);

						}
						if(holder.mCoverLayout_empty != null)
						{
							holder.mCoverLayout_empty.setVisibility(View.VISIBLE);
						}
						holder.mCoverImage.setVisibility(View.GONE);
					}
					else
					{
						String downloadUrl;
						boolean loadThumbnail;
						
						// 다운로드 중일 경우 sever cover 사용
						if(MBookDownloadManager.getInstance().isDownloadingBookList(strBookId))
						{
							downloadUrl = CommonUse.getString(R.string.connect_address) + "/" + CommonUse.getMBookDataFromDB(strBookId).getThumbnail();
							loadThumbnail = false;
						}
						// folder cover 사용
						else
						{
							downloadUrl = CommonUse.getBookFolderPath(strBookId) + "/medium.jpg";
							loadThumbnail = true;
						}
						
						DataWarehouse.mImageDownloader.download(downloadUrl, holder.mCoverImage, loadThumbnail);

						holder.mCoverImage.setOnClickListener(mEventListener);
						// The tag carries the book id, which the shared click listener reads to
						// know which book was tapped.
						holder.mCoverImage.setTag(strBookId);
						
						// Covers of books that are still downloading are drawn at alpha 120 out of
						// 255.
						if(MBookDownloadManager.getInstance().isDownloadingBookList(strBookId))
						{
							holder.mCoverImage.setAlpha(120);
						}
						else
						{
							holder.mCoverImage.setAlpha(255);
						}

						if(holder.mTxtBookTitle !=null)
						{
							BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
							if(bookData !=null)
							{
								holder.mTxtBookTitle.setText(bookData.getTitle());
							}
						}

						if( DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white )
						{
							holder.mBtnDel.setOnClickListener(mEventListener);
							holder.mBtnDel.setTag(strBookId);

							// Visibility follows the flag set by the delete-button message.
							// invalidateView redraws every cell after that message.
							if(isChecked_delete_btn)
							{
								holder.mBtnDel.setVisibility(View.VISIBLE);
							}
							else
							{
								holder.mBtnDel.setVisibility(View.INVISIBLE);
							}
						}

						// animation
						if(isShaking)
						{
							Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
							holder.mCoverLayout.startAnimation(shake);
							holder.mCoverImage.setClickable(false);
						}
						else
						{
							holder.mCoverLayout.clearAnimation();
							holder.mCoverImage.setClickable(true);
						}
					}
				}
				catch (Exception e)
				{
					CommonUse.print(e);
				}
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}

			return convertView;
		}

		@Override
		public void updateProgressBar(String strBookId)
		{

		}

		@Override
		public void displayViewHolder(String strBookId)
		{

		}

		@Override
		public void invalidateView()
		{
			notifyDataSetChanged();
		}
	}

	/**
	 * Each list row is a horizontal line of mnItemSizeinLine covers. The row count is at least the
	 * orientation's minimum line size, so short libraries still fill the screen with empty rows.
	 */
	private class MyLibraryFragmentAdt extends FragmentAdapter
	{
		private int						mnLine;
		private int						mnItem;
		private int						mnBookSize;
		/**
		 * Set in getBookLineCount from the orientation and screen type. getView reads it, so it
		 * relies on getCount having run first.
		 */
		private int						mnItemSizeinLine = 0;
		private LayoutInflater			mInflater;

		public MyLibraryFragmentAdt()
		{
			CommonUse.printLog("D", "MyLibraryFragmentAdt");
			
			mInflater = LayoutInflater.from(getActivity());
			mnLine = R.layout.frag_page_line;
			
			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
			{
				if(DataWarehouse.isHorizontalBook)
				{
					mnItem = R.layout.frag_page_item_white_land;
				}
				else
				{
					mnItem = R.layout.frag_page_item_white;
				}
			}
			else
			{
				mnItem = R.layout.frag_page_item;
			}
		}

		/**
		 * Returns the number of book rows rounded up, but never less than the minimum. Example:
		 * with 9 books, 4 per line and portrait, 9 / 4 = 2 with remainder 1, which gives 3 rows; 3
		 * is raised to the portrait minimum of 5. If the per-line size is 0, the division throws,
		 * and 0 is returned.
		 */
		private int getBookLineCount()
		{
			int retValue = 0;
			
			try
			{
				mnBookSize = DataWarehouse.mAryMbookFolder.size();
				int nLineSize;
				
				switch(getScreenOrientation())
				{
				case Configuration.ORIENTATION_LANDSCAPE:
					nLineSize = MYLIBRAR_FRAG_LINE_SIZE_LANDSCAPE;
					break;
				default:
					nLineSize = MYLIBRARY_FRAG_LINE_SIZE_PORTRAIT;
					break;
				}
				
				mnItemSizeinLine = CommonUse.getItemSizeinLine(getScreenOrientation(), CommonUse.getScreenType(getActivity()));
				retValue = mnBookSize/ mnItemSizeinLine;
				
				if(mnBookSize % mnItemSizeinLine != 0)
				{
					retValue++;
				}
				
				if(retValue < nLineSize)
				{
					CommonUse.printLog("D", "getBookLineCount line size change [retValue=" + retValue + "][LineSize=" + nLineSize + "]");
					retValue = nLineSize;
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}

			return retValue;
		}

		@Override
		public int getCount()
		{
			int retValue = 0;
			
			try
			{
				retValue = getBookLineCount();
			}
			catch(Exception e)
			{
				CommonUse.print(e);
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
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ArrayList<FragViewHolder> holder = null;

			try
			{
				if(convertView != null)
				{
					holder = (ArrayList<FragViewHolder>)convertView.getTag();
					
					// A row built for a different number of covers per line is inflated again.
					if(holder != null && holder.size() != mnItemSizeinLine)
					{
						convertView = null;
					}
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
				return convertView;
			}

			// A new row gets one item view per slot. The row's ArrayList of holders is stored as
			// its tag once filling ends.
			if(convertView == null)
			{
				try
				{
					convertView = mInflater.inflate(mnLine, null);
					convertView.setBackgroundResource(R.drawable.myroom_table);
					convertView.setOnClickListener(null);
					
					LinearLayout contentsLayout = (LinearLayout)convertView.findViewById(R.id.FragListItem);
					mInflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					holder = new ArrayList<FragViewHolder>();
					
					for(int nCount = 0; nCount < mnItemSizeinLine; nCount++)
					{
						// The items are inflated against contentsLayout only for their layout
						// parameters, then added directly to the row's root view.
						View view = mInflater.inflate(mnItem, contentsLayout, false);
						((ProgressBar)view.findViewById(R.id.CoverImgPrg)).setVisibility(View.INVISIBLE);
						((ViewGroup)convertView).addView(view);

						FragViewHolder fragHolder = new FragViewHolder();
						fragHolder.mCoverLayout = (FrameLayout)view.findViewById(R.id.CoverLayout);
						// Every slot starts hidden and is shown only when it maps to a real book.
						fragHolder.mCoverLayout.setVisibility(View.INVISIBLE);

						if(DataWarehouse.mPremiumConcept == Consts.enmPremiumConcept.concept_store_cover)
						{
							((ProgressBar)view.findViewById(R.id.CoverImgPrg)).setVisibility(View.INVISIBLE);
						}

						fragHolder.mCoverImage = (ImageView)view.findViewById(R.id.CoverImg);
						fragHolder.mDownloadProgress = (ProgressBar)view.findViewById(R.id.DownloadPrg);
						fragHolder.mUnzipProgress = (ProgressBar)view.findViewById(R.id.UnzipPrg);
						fragHolder.mTxtBookTitle = (TextView) view.findViewById(R.id.tv_mylibrary_item_white_title);
						holder.add(fragHolder);
					}
				}
				catch (Exception e)
				{
					CommonUse.print(e);
					return convertView;
				}
			}

			try
			{
				for(int nCount = 0; nCount < mnItemSizeinLine; nCount++)
				{
					FragViewHolder fragHolder = holder.get(nCount);
					
					if(fragHolder == null)
					{
						CommonUse.printLog("E", "getView holder error [count=" + nCount + "]");
					}
					else
					{
						// The slot's book index is perLine × row + slot. Example: with 4 per line,
						// row 2, slot 1 gives index 9, which is hidden when there are 9 books
						// (indexes 0 to 8). Padding rows beyond the books hide every slot.
						if(((mnItemSizeinLine * position) + nCount) >= mnBookSize)
						{
							fragHolder.mCoverLayout.setVisibility(View.INVISIBLE);
						}
						else
						{
							fragHolder.mnPosition = position;
							fragHolder.mCoverLayout.setVisibility(View.VISIBLE);
							String strBookId = DataWarehouse.mAryMbookFolder.get((mnItemSizeinLine * position) + nCount);
							String downloadUrl;
							boolean loadThumbnail;
							
							// 다운로드 중일 경우 sever cover 사용
							if(MBookDownloadManager.getInstance().isDownloadingBookList(strBookId))
							{
								downloadUrl = CommonUse.getString(R.string.connect_address) + "/" + CommonUse.getMBookDataFromDB(strBookId).getThumbnail();
								loadThumbnail = false;
							}
							// folder cover 사용
							else
							{
								downloadUrl = CommonUse.getBookFolderPath(strBookId) + "/medium.jpg";
								loadThumbnail = true;
							}
							
							DataWarehouse.mImageDownloader.download(downloadUrl, fragHolder.mCoverImage, loadThumbnail);

							fragHolder.mCoverImage.setOnClickListener(mEventListener);
							fragHolder.mCoverImage.setTag(strBookId);
							
							if(MBookDownloadManager.getInstance().isDownloadingBookList(strBookId))
							{
								fragHolder.mCoverImage.setAlpha(120);
							}
							else
							{
								fragHolder.mCoverImage.setAlpha(255);
							}
							
							if(fragHolder.mTxtBookTitle !=null)
							{
								BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
								CommonUse.printLogD("### bookData : " + bookData);
								if(bookData != null)
								{
									fragHolder.mTxtBookTitle.setText(bookData.getTitle());
								}
							}

						}
					}
				}
				convertView.setTag(holder);
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}

			return convertView;
		}

		@Override
		public void invalidateView()
		{
			notifyDataSetChanged();
		}

		@Override
		public void updateProgressBar(String strBookId)
		{
			
		}

		@Override
		public void displayViewHolder(String strBookId)
		{
			
		}
	}

	/**
	 * Uses a fixed four covers per row. When the search toolbar is enabled, the toolbar is row 0,
	 * and book rows are shifted down by one.
	 */
	private class MyLibraryAdt extends FragmentAdapter
	{
		private int						mnItem;
		private int						mnToolbarItem;
		private LayoutInflater			mInflater;
		private int						mnLine;

		public MyLibraryAdt()
		{
			if(DataWarehouse.mIsTablet)
			{
				mnItem = R.layout.my_library_list_tablet;
			}
			else
			{
				mnItem = R.layout.my_library_list_phone;
			}

			mnToolbarItem = R.layout.search_toolbar;
			mInflater = LayoutInflater.from(getActivity());
			
			// Each construction adds one to the global minimum row count when the toolbar is on,
			// so the minimum makes room for the toolbar row.
			if(DataWarehouse.mUseMyLibraryFragSearchToolbar)
			{
				DataWarehouse.mMyLibraryItemSize++;
			}
		}

		/**
		 * Example: 9 books with the toolbar on give 9 / 4 = 2, plus 1 for the remainder, plus 1
		 * for the toolbar, for 4 rows.
		 */
		private int getBookLineCount()
		{
			int retValue;
			retValue = DataWarehouse.mAryMbookFolder.size() / 4;
			
			if(DataWarehouse.mAryMbookFolder.size() % 4 != 0)
			{
				retValue++;
			}
			
			if(DataWarehouse.mUseMyLibraryFragSearchToolbar)
			{
				retValue++;
			}

			return retValue;
		}

		/**
		 * Reports the larger of the real row count and the global minimum, mMyLibraryItemSize.
		 */
		@Override
		public int getCount()
		{
			mnLine = getBookLineCount();
			
			if(mnLine < DataWarehouse.mMyLibraryItemSize)
			{
				mnLine = DataWarehouse.mMyLibraryItemSize;
			}
			
			return mnLine;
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			MyLibraryViewHolder mHolder[] = new MyLibraryViewHolder[4];

			try
			{
				if(DataWarehouse.mUseMyLibraryFragSearchToolbar)
				{
					// The toolbar row is inflated fresh each time with a null tag. Because of the
					// null tag, it is never reused as a book row. Decrementing the position makes
					// the book rows count from 0.
					if(position == 0)
					{
						convertView = mInflater.inflate(mnToolbarItem, null);
						convertView.setTag(null);
						return convertView;
					}
					else
					{
						position--;
					}
				}
				
				// A missing view or a null tag (a toolbar row) means a book row is built with four
				// new holders.
				if(convertView == null || convertView.getTag() == null)
				{
					for(int vCount = 0; vCount < 4; vCount++)
					{
						mHolder[vCount] = new MyLibraryViewHolder();
					}
					
					convertView = mInflater.inflate(mnItem, null);
					mHolder[0].mBookCover = (ImageView)convertView.findViewById(R.id.MyBookCover1);
					mHolder[1].mBookCover = (ImageView)convertView.findViewById(R.id.MyBookCover2);
					mHolder[2].mBookCover = (ImageView)convertView.findViewById(R.id.MyBookCover3);
					mHolder[3].mBookCover = (ImageView)convertView.findViewById(R.id.MyBookCover4);
					convertView.setTag(mHolder);
				}
				else
				{
					mHolder = (MyLibraryViewHolder[])convertView.getTag();
				}
				
				// All four covers are reset to hidden and unused before this row's books are
				// chosen.
				for(int vCount = 0; vCount < 4; vCount++)
				{
					mHolder[vCount].isUse = false;
					mHolder[vCount].mBookCover.setVisibility(View.INVISIBLE);
				}
				
				// With the toolbar on, getBookLineCount includes the toolbar row, so the book row
				// index is compared after adding one. Example: with 9 books, book row 2 gives 3,
				// which is less than 4, so it is drawn. Book row 3 gives 4 and stays empty.
				if(DataWarehouse.mUseMyLibraryFragSearchToolbar)
				{
					if(position + 1 >= getBookLineCount())
					{
						return convertView;
					}
				}
				else
				{
					if(position >= getBookLineCount())
					{
						return convertView;
					}
				}
				
				int arySize = DataWarehouse.mAryMbookFolder.size();
				
				// 남은 책 수에 따라 표시할 커버를 정한다 (4권 이상이면 모두 표시)
				switch(arySize - (position * 4))
				{
				case 0:
					CommonUse.printLog("E", "getView error");
					break;
				default:
					mHolder[3].isUse = true;
				case 3:
					mHolder[2].isUse = true;
				case 2:
					mHolder[1].isUse = true;
				case 1:
					mHolder[0].isUse = true;
					break;
				}
				
				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				
				if(mHolder[0].isUse)
				{
					String strBookId = DataWarehouse.mAryMbookFolder.get(position * 4);
					setCoverImageView(strBookId, mHolder[0].mBookCover);
					
					if(downManager.isDownloadingBookList(strBookId))
					{
						mHolder[0].mBookCover.setAlpha(120);
					}
					else
					{
						mHolder[0].mBookCover.setAlpha(255);
					}
				}
				
				if(mHolder[1].isUse)
				{
					String strBookId = DataWarehouse.mAryMbookFolder.get(position * 4 + 1);
					setCoverImageView(strBookId, mHolder[1].mBookCover);
					
					if(downManager.isDownloadingBookList(strBookId))
					{
						mHolder[1].mBookCover.setAlpha(120);
					}
					else
					{
						mHolder[1].mBookCover.setAlpha(255);
					}
				}
				
				if(mHolder[2].isUse)
				{
					String strBookId = DataWarehouse.mAryMbookFolder.get(position * 4 + 2);
					setCoverImageView(strBookId, mHolder[2].mBookCover);
					
					if(downManager.isDownloadingBookList(strBookId))
					{
						mHolder[2].mBookCover.setAlpha(120);
					}
					else
					{
						mHolder[2].mBookCover.setAlpha(255);
					}
				}
				
				if(mHolder[3].isUse)
				{
					String strBookId = DataWarehouse.mAryMbookFolder.get(position * 4 + 3);
					setCoverImageView(strBookId, mHolder[3].mBookCover);
					
					if(downManager.isDownloadingBookList(strBookId))
					{
						mHolder[3].mBookCover.setAlpha(120);
					}
					else
					{
						mHolder[3].mBookCover.setAlpha(255);
					}
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}

			return convertView;
		}

		/**
		 * Shows the cover, wires it to the shared listener with the book id as its tag, and picks
		 * the server thumbnail or the local medium.jpg with the same rule as the other adapters.
		 */
		private void setCoverImageView(String strBookId, ImageView coverImage)
		{
			try
			{
				coverImage.setVisibility(View.VISIBLE);
				coverImage.setOnClickListener(mEventListener);
				coverImage.setTag(strBookId);
				String downloadUrl;
				boolean loadThumbnail;
				
				if(MBookDownloadManager.getInstance().isDownloadingBookList(strBookId))
				{
					downloadUrl = CommonUse.getString(R.string.connect_address) + "/" + CommonUse.getMBookDataFromDB(strBookId).getThumbnail();
					loadThumbnail = false;
				}
				else
				{
					downloadUrl = CommonUse.getBookFolderPath(strBookId) + "/medium.jpg";
					loadThumbnail = true;
				}

				DataWarehouse.mImageDownloader.download(downloadUrl, coverImage, loadThumbnail);
			}
			catch(Exception ex)
			{
				CommonUse.print(ex);
			}
		}

		@Override
		public void invalidateView()
		{
			notifyDataSetChanged();
		}

		@Override
		public void updateProgressBar(String strBookId)
		{

		}

		@Override
		public void displayViewHolder(String strBookId)
		{

		}
	}

	private class MyLibraryFragListener implements View.OnClickListener, TaskManager.QuaderenAsyncTaskResult, MBookDownloadManager.MBookDownloadListener, QuaderenListView.OnFinishInflateListener
	{
		public MyLibraryFragListener()
		{
		}

		/**
		 * All four list cover ids and the grid CoverImg share one branch, and the book id comes
		 * from the view's tag. The white concept opens the book directly, after the same login
		 * check as onActivityResult. The other layouts show the detail popup.
		 */
		@Override
		public void onClick(View view)
		{
			switch(view.getId())
			{
			case R.id.MyBookCover1:
			case R.id.MyBookCover2:
			case R.id.MyBookCover3:
			case R.id.MyBookCover4:
			case R.id.CoverImg:
				CommonUse.printLog("D", "onClick MyBookCover1 [tag=" + view.getTag() + "]");
				
				if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
				{
					if(DataWarehouse.mUseLogin && DataWarehouse.mViewLogin)
					{
						if(!CommonUse.checkLogin())
						{
							CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, 
								Consts.ACT_MAIN_STR_MESSAGE, 1, Integer.valueOf(R.string.msg_please_login));
							
							// The break leaves the switch, so the book is not opened without a
							// login.
							break;
						}
					}

					CommonUse.loadingMBook(CommonUse.getAppStorgeFolderPath() + "/" + (String)view.getTag(), mEventListener, getActivity());
				}
				else
				{
					//list책 클릭
					loadDetailPopup((String)view.getTag());
				}
				
				break;
			case R.id.btn_mylibrary_item_white_delete:
				//선택셩 삭제 버튼 클릭
				bookDelYesNo(R.string.msg_book_del, (String)view.getTag());
				break;
			}
		}

		/**
		 * Called by QuaderenListView when its inflation finishes. It first selects the current
		 * first visible row, then places row 2 at the top with no offset, and redraws the adapter.
		 */
		@Override
		public void onFinishInflate()
		{
			CommonUse.printLog("D", "onFinishInflate");
			
			if(mLstMyLibrary != null)
			{
				// 현재 위치를 저장한다.
				int firstPosition = mLstMyLibrary.getFirstVisiblePosition();
				
				CommonUse.printLog("D", "onFinishInflate [firstPosition=" + firstPosition + "][count=" + mFragmentAdt.getCount() + "]");
				
				// 해당 위치로 위치를 조정한다.
				mLstMyLibrary.setSelection(firstPosition);
				mLstMyLibrary.setSelectionFromTop(2, 0);
				mFragmentAdt.invalidateView();
			}
		}

		/**
		 * Reacts to a download state change for one book and returns a boolean to the download
		 * manager. The result is true for a removal, and for an addition when the main activity
		 * handler exists. It is false for every other case, including a book the manager no longer
		 * lists.
		 */
		@Override
		public boolean onUpdateDownloadState(String strBookId)
		{
			boolean retValue = false;
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			BooksData bookData = downManager.getBookdataFromDownloadBookList(strBookId);
			
			if(bookData == null)
			{
				retValue = false;
			}
			else
			{	
				switch(bookData.getProgressBarState())
				{
				case state_remove:
					CommonUse.printLog("D", "onUpdateDownloadState state_remove [book id=" + strBookId + "]");
					downManager.removeDownloadBookList(strBookId);
					retValue = true;
					break;
				case state_add:
					CommonUse.printLog("D", "onUpdateDownloadState state_add [book id=" + strBookId + "]");
					
					if(DataWarehouse.mHandlerMainActivity != null)
					{
						// Sends the main activity the refresh-button message with argument 0 on an
						// addition, and with argument 1 when a download finishes.
						CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, 
								Consts.ACT_ENABLE_REFRESH_BUTTON, 0, null);	
						setMyBookList();
						retValue = true;
					}
					else
					{
						retValue = false;
					}
					break;
				case state_check:
					CommonUse.printLog("D", "onUpdateDownloadState state_check [book id=" + strBookId + "]");
					retValue = false;
					break;
				case state_finished:
					CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id=" + strBookId + "]");
					CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, 
							Consts.ACT_ENABLE_REFRESH_BUTTON, 1, null);
					
					// A book downloaded as a preview is set back to normal state before the
					// preview viewer opens, so the next finish event is not treated as a preview.
					switch(bookData.getDownState())
					{
					case state_preview:
						bookData.setDownState(BooksData.enmDownState.state_normal);
						CommonUse.loadPreviewViewer(getActivity(), strBookId);
						break;
					}
					
					setMyBookList();
					retValue = false;
					break;
				default:
					retValue = false;
					break;
				}
			}
			
			return retValue;
		}
		
		
		/**
		 * MBook 로딩 수행 결과.
		 */
		private void onTaskResultMBookLoading(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data)
		{
			switch(resultCode)
			{
			case return_mbook_loading_ok:
				{
					MBookData mbookData = MBookManager.getInstance().getMBook((String)data);
					PrintLog.printViewer("D", "onTaskResult mbook_loading[book id=" + mbookData.getMBookID() + "]");
					CommonUse.loadingViewerV2(getActivity(), mbookData.getMBookID());
				}
				break;
			default:
				PrintLog.printViewer("I", "onTaskResult mbook load failed RESULT_CANCELED");
				break;
			}
		}

		/**
		 * Only mbook_loading results are acted on; other task indexes are only logged.
		 */
		@Override
		public void onTaskResult(Consts.enmTaskIndex taskIndex, Consts.enmTaskRetValue resultCode, Object data)
		{
			PrintLog.printViewer("I", "onTaskResult [task index=" + taskIndex + "][result code=" + resultCode + "]");
			
			switch(taskIndex)
			{
				case mbook_loading:			onTaskResultMBookLoading(taskIndex, resultCode, data); break;
				default:
					break;
			}
		}

		/**
		 * Only logs mbook_loading progress whose tag equals "mbook_loading", using the first
		 * progress value.
		 */
		@Override
		public void onTaskProgressUpdate(Consts.enmTaskIndex taskIndex, Object tag, Integer... values)
		{
			switch(taskIndex)
			{
			case mbook_loading:
				if(tag.equals("mbook_loading"))
				{
					PrintLog.printViewer("D", "onTaskProgressUpdate mbook_loading[receive tag=" + tag + "][value=" + values[0] + "]");
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * MyLibraryFrag 메시지 핸들러
	 *
	 */
	public class MyLibraryFragMessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);

			try
			{
				if(msg.what == Consts.ACT_MYLIBRARY_FRAG)
				{
					String strBookId;
					
					switch(msg.arg1)
					{
					case Consts.ACT_STORE_FRAG_FINISHED_FILE_DELETE:
						CommonUse.printLog("D", "ACT_STORE_FRAG_FINISHED_FILE_DELETE ");
						setMyBookList();
						break;
					case Consts.ACT_MYLIBRARY_FRAG_INVALIDATE_LIST_VIEW:
						CommonUse.printLog("D", "ACT_MYLIBRARY_FRAG_INVALIDATE_LIST_VIEW [size=" + DataWarehouse.mAryMbookFolder.size() + "]");
						
						if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white)
						{
							// The adapter is attached on the first invalidate message only. Later
							// messages just notify the adapter that its data changed.
							if(mGridMyLibrary.getAdapter() == null)
							{
								mGridMyLibrary.setAdapter(mFragmentAdt);
							}
						}
						else
						{
							if(mLstMyLibrary.getAdapter() == null)
							{
								mLstMyLibrary.setAdapter(mFragmentAdt);
							}
						}
						
						mFragmentAdt.invalidateView();
						break;
					case Consts.ACT_MYLIBRARY_FRAG_RELOAD_LIST_VIEW:
						CommonUse.printLog("D", "ACT_MYLIBRARY_FRAG_RELOAD_LIST_VIEW");
						setMyBookList();
						break;
					case Consts.ACT_MYLIBRARY_FRAG_LOAD_POPUP_FROM_DB_LIST:
						strBookId = (String) msg.obj;
						CommonUse.printLog("D", "ACT_MYLIBRARY_FRAG_LOAD_POPUP_FROM_DB_LIST [bookId=" + strBookId + "]");
						loadDetailPopup(strBookId);
						break;
					case Consts.ACT_MYLIBRARY_FRAG_DOWNLOAD_FROM_DB_LIST:
						strBookId = (String) msg.obj;
						CommonUse.printLog("D", "ACT_MYLIBRARY_FRAG_DOWNLOAD_FROM_DB_LIST [bookId=" + strBookId + "]");
						// Looks up the book record in the database, then enters the same
						// confirmation and download flow as the detail popup.
						BooksData bookData = CommonUse.getMBookDataFromDB(strBookId);
						launchDownloadMBook(bookData.getId(), bookData.getPrice(), bookData.getIssueDate());
						break;
					case Consts.ACT_MYLIBRARY_FRAG_SET_DELETE_BTN: // Cover 삭제 버튼 set
						CommonUse.printLog("D", "ACT_MYLIBRARY_FRAG_SET_DELETE_BTN ");
						// The same Boolean from msg.obj sets both flags, so delete buttons and
						// shaking are always switched on or off together.
						isChecked_delete_btn = (Boolean)msg.obj;
						isShaking = (Boolean)msg.obj;
						mFragmentAdt.invalidateView(); // grid 아이템 새로고침
						break;

					}
				}
			}
			catch(Exception e)
			{
				CommonUse.print(e);
			}
		}
	}
}
