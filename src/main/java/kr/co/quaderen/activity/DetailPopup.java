/*
 * Shows one book's details in a popup activity and lets the user buy, download, view, preview,
 * delete or stop a download. The layout is chosen from app-wide concept flags, and the text fields
 * are filled either from intent extras or from the shared book list. The cover image comes from a
 * local book folder, a cached cover file or a server URL. Which action buttons appear depends on
 * billing, login, purchase, subscription, local content and download state. Most buttons end the
 * activity with a result code and the book id, leaving the caller to act. Download and message
 * events reach a listener registered with four singleton managers, which posts them to a handler
 * published in DataWarehouse.mHandlerDetailPopup, and the UI work runs there.
 */
package kr.co.quaderen.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kr.co.quaderen.assist.QuaderenActivity;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.ctrl.DisplayMessageManager;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.ctrl.ToastMessageManager;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.NotificationData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BookInfoXml;

/**
 * Acts as the single click listener for every action button, and onClick dispatches on the view
 * id.
 */
public class DetailPopup extends QuaderenActivity implements View.OnClickListener {

	/**
	 * Target view for every cover load made through DataWarehouse.mImageDownloader.
	 */
	private ImageView	mImgThumbnail							= null;
	private TextView	mTxtTitle								= null;
	private TextView	mTxtAuthor								= null;
	private TextView	mTxtPublisher							= null;
	private TextView	mTxtIssueDate							= null;
	private TextView	mTxtPrice								= null;
	private TextView	mTxtSubTitle							= null;
	private TextView	mTxtDescription							= null;
	/**
	 * mPrgDownload shows download bytes; mPrgZip is an image whose drawable is cast to
	 * AnimationDrawable and animated while a book unzips.
	 */
	private ProgressBar	mPrgDownload							= null;
	private ImageView	mPrgZip									= null;
	/**
	 * The layouts differ, so any of these buttons may be missing; most uses check for null first.
	 */
	private Button		mImgBtnBuy								= null;
	private Button		mImgBtnDown								= null;
	private Button		mImgBtnView								= null;
	private Button		mImgBtnClose							= null;
	private Button		mImgBtnDownStop							= null;
	private Button		mImgBtnDelete							= null;
	private Button		mImgBtnPreview							= null;

	/**
	 * Read from the "page" extra and defaults to 0. Values 1 to 4 mean the caller passed the book
	 * fields as extras. Page 3 loads the cover from the book folder, pages 3 and 4 allow Delete,
	 * and page 4 changes how Buy and Down behave.
	 */
	private int			mnPage									= -1;
	private String		mStrThumbnailUrl						= "";
	private String		mStrAuthor								= "";
	private String		mStrPrice								= "";
	private String		mStrIssueDate							= "";
	private String		mStrBookId								= "";
	private String		mStrPosition							= "";
	/**
	 * Compared with "Y" to decide whether the Preview button may appear.
	 */
	private String		mStrSample								= "";
	private String		mStrDownloading							= "";
	private String		mStrUserId								= "";
	private String		mStrBookPurchase						= "";
	/**
	 * A single spinner dialog that showProgress reuses for every show and hide request.
	 */
	private ProgressDialog	mPrgNoti							= null;

	/**
	 * Set only when the page is outside 1 to 4, where the book comes from
	 * DataWarehouse.mAryBooksData.
	 */
	private BooksData			mBookData						= null;
	/**
	 * Registered under the key "DetailPopupActivity" with all four managers. The null check keeps
	 * it to one registration per instance.
	 */
	private DetailPopupEventListener mEventListener				= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUse.printLog("D", "onCreate [mIsTablet=" + DataWarehouse.mIsTablet + "]");

		int nLayout = 0;
		// The northeast-Asian app concept wins over the white item concept; any other combination
		// gets the default layout.
		if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_northeastasian) {
			nLayout = R.layout.detail_popup_concept_2;
		} else if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept. item_concept_white){
			nLayout = R.layout.detail_popup_white;
		}else{
			nLayout = R.layout.detail_popup;
		}

		setContentView(nLayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// setLayout must run first, because setLayoutData writes into the views it finds and then
		// calls displayButton.
		setLayout();
		setLayoutData();

		mPrgNoti = new ProgressDialog(this);

		// Published in a shared field so that manager callbacks can post to it. The handler is
		// created here on the UI thread, so the work they post runs on that thread.
		DataWarehouse.mHandlerDetailPopup = new DetailPopupMessageHandler();

		if (mEventListener == null) {
			mEventListener = new DetailPopupEventListener();
			MBookDownloadManager.getInstance().addListener("DetailPopupActivity", mEventListener);
			DisplayMessageManager.getInstance().addListener("DetailPopupActivity", mEventListener);
			ToastMessageManager.getInstance().addListener("DetailPopupActivity", mEventListener);
			ShowProgressManager.getInstance().addListener("DetailPopupActivity", mEventListener);
		}
	}

	@Override
	public void onResume( )
	{
		super.onResume();
		CommonUse.printLog("D", "onResume");
		// The worker thread only posts back to the UI thread, so the database read and the message
		// to the main activity both happen on the UI thread.
		try {
			Thread checkNotiThread = new Thread(new Runnable(){
				public void run() {
					DetailPopup.this.runOnUiThread(new Runnable(){
						public void run() {
							CommonUse.printLog("I", "Runnable check noti");
							String strLastNotiState = CommonUse.getLatestNotiStatefromDB();

							// A null state sends nothing; an empty state or "0" asks the main
							// activity to show the latest notification.
							if (strLastNotiState != null
									&& (strLastNotiState.equals("")
											|| strLastNotiState.equals("0")
										)
								){
								CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity
										, Consts.ACT_MAIN, Consts.ACT_NOTI_SHOW_MESSAGE, 0, null);
							}
						}
					});
				}
			});

			checkNotiThread.start();
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	@Override
	public void onPause( )
	{
		super.onPause();
		try {
			// The image downloader's cache is cleared each time the popup leaves the foreground.
			if (DataWarehouse.mImageDownloader != null) {
				DataWarehouse.mImageDownloader.clearCache();
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	@Override
	public void onDestroy( )
	{
		CommonUse.printLog("V", "onDestroy");
		super.onDestroy();
		// All four registrations are removed and the shared handler is cleared, so managers stop
		// routing events to this instance.
		MBookDownloadManager.getInstance().removeMBookDownloadListener("DetailPopupActivity");
		mEventListener = null;
		DataWarehouse.mHandlerDetailPopup = null;
		MBookDownloadManager.getInstance().removeMBookDownloadListener("DetailPopupActivity");
		DisplayMessageManager.getInstance().removeListener("DetailPopupActivity");
		ToastMessageManager.getInstance().removeListener("DetailPopupActivity");
		ShowProgressManager.getInstance().removeListener("DetailPopupActivity");


	}

	@Override
    public void onBackPressed( )
    {
		// Back returns -1, which equals Activity.RESULT_OK and is the same result as the Close
		// button. The launching intent is passed back unchanged.
		DataWarehouse.mHandlerDetailPopup = null;

		Intent intent = getIntent();
		finishDetailPopup(-1, intent);
    }

	/**
	 * Exceptions are printed and swallowed, so a failure partway through leaves the later view
	 * fields null.
	 */
	private void setLayout( ) {
		CommonUse.printLog("D", "setLayout");

		try
		{
			mImgThumbnail = (ImageView)findViewById(R.id.DetailBookImg);
			mTxtTitle = (TextView)findViewById(R.id.DetailBookTitleTxt);

			// The typeface is loaded from the asset file again each time the popup is created.
			mTxtTitle.setTypeface(Typeface.createFromAsset(getAssets(), "NotoSans-Regular.otf"));

			mTxtAuthor = (TextView)findViewById(R.id.DetailAuthorTxt);
			if (mTxtAuthor != null) {
				mTxtAuthor.setTextColor(getResources().getColor(DataWarehouse.mnDetailPopupColorAuthor));
				if (DataWarehouse.mUseDetailPopupAuthor) {
					mTxtAuthor.setVisibility(View.VISIBLE);
				} else {
					mTxtAuthor.setVisibility(View.GONE);
				}
			}

			mTxtPublisher = (TextView)findViewById(R.id.DetailPublishingCompanyTxt);
			if (mTxtPublisher != null) {
				mTxtPublisher.setTextColor(getResources().getColor(DataWarehouse.mnDetailPopupColorPublisher));
				if (DataWarehouse.mUseDetailPopupPublisher) {
					mTxtPublisher.setVisibility(View.VISIBLE);
				} else {
					mTxtPublisher.setVisibility(View.GONE);
				}
			}

			mTxtIssueDate = (TextView)findViewById(R.id.DetailIssueDateTxt);
			if (mTxtIssueDate != null) {
				mTxtIssueDate.setTextColor(getResources().getColor(DataWarehouse.mnDetailPopupColorIssueDate));
				if (DataWarehouse.mUseDetailPopupIssueDate) {
					mTxtIssueDate.setVisibility(View.VISIBLE);
				} else {
					mTxtIssueDate.setVisibility(View.GONE);
				}
			}

			mTxtPrice = (TextView)findViewById(R.id.DetailBookPriceTxt);
			// Starts empty because updateProgressBar reuses this view for the progress and unzip
			// text.
			mTxtPrice.setText("");

			mTxtDescription = (TextView)findViewById(R.id.BookDescrTxt);
			mTxtDescription.setTextColor(getResources().getColor(DataWarehouse.mnDetailPopupColorDescription));

			mPrgDownload = (ProgressBar)findViewById(R.id.DownloadPrg);
			mPrgZip = (ImageView)findViewById(R.id.ZipPrg);

			mImgBtnBuy = (Button)findViewById(R.id.DetailBuyImgBtn);
			if (mImgBtnBuy != null) {
				mImgBtnBuy.setOnClickListener(this);
			}
			mImgBtnView = (Button)findViewById(R.id.DetailViewImgBtn);
			if (mImgBtnView != null) {
				mImgBtnView.setOnClickListener(this);
			}
			mImgBtnDown = (Button)findViewById(R.id.DetailDownImgBtn);
			if (mImgBtnDown != null) {
				mImgBtnDown.setOnClickListener(this);
			}
			mImgBtnClose = (Button)findViewById(R.id.DetailCloseImgBtn);
			if (mImgBtnClose != null) {
				mImgBtnClose.setOnClickListener(this);
			}
			mImgBtnDownStop = (Button)findViewById(R.id.DetailDownStopImgBtn);
			if (mImgBtnDownStop != null) {
				mImgBtnDownStop.setOnClickListener(this);
			}
			mImgBtnDelete = (Button)findViewById(R.id.DetailDelImgBtn);
			if (mImgBtnDelete != null) {
				mImgBtnDelete.setOnClickListener(this);
			}
			mImgBtnPreview = (Button)findViewById(R.id.DetailPreviewImgBtn);
			if (mImgBtnPreview != null) {
				mImgBtnPreview.setOnClickListener(this);
			}

			// The subtitle view is looked up only for the white item concept, and setLayoutData
			// writes to it only under the same condition.
			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
				mTxtSubTitle = (TextView)findViewById(R.id.DetailBookSubTitleTxt);
			}

		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}

	/**
	 * The dialog is not cancelable, so only a later hide request from the handler removes it.
	 */
	public void showProgress( boolean isShow, String strMsg ) {

		if ( isShow ) {
			mPrgNoti.setMessage(strMsg);
			mPrgNoti.setIndeterminate( false );
			mPrgNoti.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			mPrgNoti.setCancelable( false );

			mPrgNoti.show();
		} else {
			mPrgNoti.dismiss();
		}
	}

	private void setLayoutData( ) {
		Intent intent = getIntent();
		try
		{
			String strTitle = "";
			String strDescription = "";
			String strSubTitle= "";
			String strAuthor="";
			String strPublisher="";
			mStrBookId = intent.getStringExtra("book_id");
			// A missing extra gives 0, which takes the shared-list branch.
			mnPage = intent.getIntExtra("page", 0);
			// Author and publisher are read only for pages 1 to 4, and the subtitle only from the
			// shared list. If the lookup returns no book, the first dereference throws and the
			// outer catch ends the popup with DETAIL_POPUP_ERROR.
			switch (mnPage) {
				case 1:
				case 2:
				case 3:
				case 4:
					mStrThumbnailUrl = intent.getStringExtra("thumbnail_url");
					strTitle = intent.getStringExtra("title");
					strAuthor = intent.getStringExtra("author");
					strPublisher = intent.getStringExtra("publisher");
					mStrIssueDate = intent.getStringExtra("issue_date");
					strDescription = intent.getStringExtra("description");
					mStrPrice = intent.getStringExtra("price");
					mStrSample = intent.getStringExtra("sample");
					CommonUse.printLog("D", "setLayoutData "
								+ "[mStrSample=" + mStrSample + "]"
								+ "[mStrPrice=" + mStrPrice + "]"
								+ "[strTitle=" + strTitle + "]");
				   	break;
				default:
					mBookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, mStrBookId);
					mStrThumbnailUrl = mBookData.getThumbnail();
					strTitle = mBookData.getTitle();
					mStrIssueDate = mBookData.getIssueDate();
					strDescription = mBookData.getDescription();
					mStrPrice = mBookData.getPrice();
					mStrSample = mBookData.getSample();
					strSubTitle = mBookData.getSubTitle();
				   	break;
			}

			// The cover source is chosen in a fixed order. For the tester concept the choices are
			// the HarmonyPlus library server, then the tester server list, then the local book
			// folder. For other concepts, the library server is used unless the page is 3, page 3
			// uses the local folder, and everything else uses connect_address.
			if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
				if (DataWarehouse.mUseHarmonyPlus == true
						&& DataWarehouse.mIsHarmonyPlusMBookLibrary) {

					String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
					if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
						strServerUrl = "http://" + strServerUrl;
					}
					String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
					if (strLastString.equals("\\") == false
						&& strLastString.equals("/") == false) {
						strServerUrl += "/";
					}

					// Offline, only the cached cover file is loaded; its name comes from
					// transUrltoFileName of the full URL. Online, the cached copy is shown first
					// and then the remote one. Local paths are passed with true and URLs with
					// false.
					if (DataWarehouse.mNotConnectedMBookServer) {
						DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath()
								+ "/" + CommonUse.transUrltoFileName(strServerUrl + mStrThumbnailUrl)
						, mImgThumbnail, true);
					} else {
						DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath()
								+ "/" + CommonUse.transUrltoFileName(strServerUrl + mStrThumbnailUrl)
						, mImgThumbnail, true);
						DataWarehouse.mImageDownloader.download(strServerUrl + mStrThumbnailUrl
								, mImgThumbnail, false);
					}
				} else if (DataWarehouse.mIsMBookTesterServerList) {
					if (DataWarehouse.mNotConnectedMBookServer) {
						DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath()
								+ "/" + CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address) + "/" + mStrThumbnailUrl)
						, mImgThumbnail, true);
					} else {
						DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) + "/" + mStrThumbnailUrl
								, mImgThumbnail, false);
					}
				} else {
					// bookCheck gives the book's directory. Its BookInfo.xml names the medium
					// cover file, which is joined to the directory as dir/file.
					String strDirectory = CommonUse.bookCheck(mStrBookId);
					BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
				    BookInfoData bookInfoData = bookInfoXml.parse();

					StringBuffer strCoverPath = new StringBuffer();
					strCoverPath.append(strDirectory)
									.append("/")
									.append(bookInfoData.getCoverMedium());

					CommonUse.printLog("D", "setLayoutData imageload [path=" + strCoverPath.toString() + "]");
					DataWarehouse.mImageDownloader.download(strCoverPath.toString()
							, mImgThumbnail, true);
				}
			} else if (mnPage != 3
						&& DataWarehouse.mUseHarmonyPlus == true
						&& DataWarehouse.mIsHarmonyPlusMBookLibrary) {

				String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
				if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
					strServerUrl = "http://" + strServerUrl;
				}
				String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
				if (strLastString.equals("\\") == false
					&& strLastString.equals("/") == false) {
					strServerUrl += "/";
				}

				if (DataWarehouse.mNotConnectedMBookServer) {
					DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath()
							+ "/" + CommonUse.transUrltoFileName(strServerUrl + mStrThumbnailUrl)
					, mImgThumbnail, true);
				} else {
					DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath()
							+ "/" + CommonUse.transUrltoFileName(strServerUrl + mStrThumbnailUrl)
					, mImgThumbnail, true);
					DataWarehouse.mImageDownloader.download(strServerUrl + mStrThumbnailUrl
							, mImgThumbnail, false);
				}
			} else if (mnPage == 3) {
				String strDirectory = CommonUse.bookCheck(mStrBookId);
				BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
			    BookInfoData bookInfoData = bookInfoXml.parse();

				StringBuffer strCoverPath = new StringBuffer();
				strCoverPath.append(strDirectory)
								.append("/")
								.append(bookInfoData.getCoverMedium());

				CommonUse.printLog("D", "setLayoutData imageload [path=" + strCoverPath.toString() + "]");
				DataWarehouse.mImageDownloader.download(strCoverPath.toString()
						, mImgThumbnail, true);
			} else {
				if (DataWarehouse.mNotConnectedMBookServer) {
					DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath()
							+ "/" + CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address) + "/" + mStrThumbnailUrl)
					, mImgThumbnail, true);
				} else {
					DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address) + "/" + mStrThumbnailUrl
							, mImgThumbnail, false);
				}
			}

			mTxtTitle.setText(strTitle);

			
			// Label and value are joined with ": ". Pages outside 1 to 4 leave the author and
			// publisher as "", so only the label shows.
			mTxtAuthor.setText(CommonUse.getString(R.string.str_author) + ": " + strAuthor);
			
			mTxtPublisher.setText(CommonUse.getString(R.string.str_publisher) + ": " + strPublisher);
			
			// The issue date text is emptied, but mStrIssueDate is kept for the subscription check
			// and for the page 4 download result.
			mTxtIssueDate.setText("");
			mTxtDescription.setText(strDescription);
			if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white){
				
				mTxtSubTitle.setText(strSubTitle);
			}
			// A null or non-numeric price throws inside this try and leaves 0.0, so the Buy button
			// shows the free label.
			Double dblPrice = 0.0;
			try {
				dblPrice = Double.parseDouble(mStrPrice);
			} catch (Exception e) {
				e.printStackTrace();
			}
			mImgBtnBuy.setText(getPrice(dblPrice));

			displayButton();

		} catch ( Exception e ) {
			// Any setup failure clears the shared handler and returns DETAIL_POPUP_ERROR with the
			// book id.
			CommonUse.print(e);
			DataWarehouse.mHandlerDetailPopup = null;
			intent.putExtra("book_id", mStrBookId);
			finishDetailPopup(Consts.DETAIL_POPUP_ERROR, intent);

		}
	}

	/**
	 * Every control is hidden first and then selected ones are shown, so the method can run again
	 * on each handler refresh.
	 */
	private void displayButton() {
		try
		{
			if (mImgBtnView != null) {
				mImgBtnView.setVisibility(View.GONE);
			}
			if (mImgBtnBuy != null) {
				mImgBtnBuy.setVisibility(View.GONE);
			}
			if (mImgBtnDown != null) {
				mImgBtnDown.setVisibility(View.GONE);
			}
			if (mPrgDownload != null) {
				mPrgDownload.setVisibility(View.GONE);
			}
			if (mPrgZip != null) {
				mPrgZip.setVisibility(View.GONE);
			}
			if (mImgBtnDownStop != null) {
				mImgBtnDownStop.setVisibility(View.GONE);
			}
			if (mImgBtnDelete != null) {
				mImgBtnDelete.setVisibility(View.GONE);
			}
			if (mImgBtnPreview != null) {
				mImgBtnPreview.setVisibility(View.GONE);
			}

			CommonUse.printLog("D", "displayButton 01");

			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			// While this book is in the download list, only the stop button and the bar values are
			// updated. The bar stays hidden until updateProgressBar makes it visible on the next
			// download event.
			if (downManager.isDownloadingBookList(mStrBookId)) {
				BooksData bookData = null;
				if (downManager.isDownloadingBookList(mStrBookId)) {
					// The outer check has already passed, so bookData here comes from the download
					// manager's list.
					bookData = downManager.getBookdataFromDownloadBookList(mStrBookId);
				} else {
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, mStrBookId);
				}

				if (bookData == null) {
					CommonUse.printLog("E", "displayButton book data error [mStrBookId=" + mStrBookId + "]");
				} else {
					if (downManager.isDownloadingBookList(bookData.getId())) {
						Double dblPrice = 0.0;
						try {
							dblPrice = Double.parseDouble(mStrPrice);
						} catch (Exception e) {

						}
						mImgBtnBuy.setText(getPrice(dblPrice));

						if (mPrgDownload != null) {
							mPrgDownload.setMax(bookData.getProgressBarMax());
							mPrgDownload.setProgress(bookData.getProgressBarValue());
						}

						if (mImgBtnDownStop != null) {
							mImgBtnDownStop.setVisibility(View.VISIBLE);
						}
					} else {
						CommonUse.printLog("E", "displayButton book downloading error [mStrBookId=" + mStrBookId + "]");
					}
				}
			} else {
				Double dblPrice = 0.0;
				try {
					dblPrice = Double.parseDouble(mStrPrice);
				} catch (Exception e) {

				}
				mImgBtnBuy.setText(getPrice(dblPrice));

				// A price of 0 or less is treated as free. It shows View, plus Delete on pages 3
				// and 4, when the content exists locally, and Down otherwise, then returns before
				// the purchase checks. A non-numeric price is logged and falls through to the
				// purchase logic. A null price throws NullPointerException, which reaches the
				// outer catch with every button still hidden.
				if ( DataWarehouse.mUseBilling ) {
					try
					{
						double dblPrice1 = Double.parseDouble(mStrPrice);
						if ( dblPrice1 <= 0 ) {
							if ( CommonUse.isContentExist( CommonUse.getContentList(), mStrBookId) ) { //컨텐츠가 있으면
								switch (mnPage) {
								case 3:
								case 4:
									if (mImgBtnDelete != null) {
										mImgBtnDelete.setVisibility(View.VISIBLE);
									}
						    		break;
								default:
									break;
								}

								if (mImgBtnView != null) {
									mImgBtnView.setVisibility(View.VISIBLE);
								}
							} else {
								if (mImgBtnDown != null) {
									mImgBtnDown.setVisibility(View.VISIBLE);
								}
							}

							return;
						}
					} catch (NumberFormatException nfe) {
						CommonUse.printLog("E", "displayViewHolder number format error [price=" + mStrPrice + "]");
					}

					// This branch runs when login is not required or the user is logged in. A
					// purchased book gets the same View, Delete or Down choice as a free book.
					if (DataWarehouse.mUseLogin == false || CommonUse.checkLogin() == true) {
						if ( CommonUse.isBookIdFind(mStrBookId) ) { //구매 한 책 리스트에 있으면
							if ( CommonUse.isContentExist( CommonUse.getContentList(), mStrBookId) ) {
								switch (mnPage) {
								case 3:
								case 4:
									if (mImgBtnDelete != null) {
										mImgBtnDelete.setVisibility(View.VISIBLE);
									}
							    	break;
								default:
									break;
								}

								if (mImgBtnView != null) {
									mImgBtnView.setVisibility(View.VISIBLE);
								}
							} else {
								if (mImgBtnDown != null) {
									mImgBtnDown.setVisibility(View.VISIBLE);
								}
							}
						} else {
							// On page 4, an unpurchased book shows Down; the Buy click is ignored
							// there in onClick.
							if (mnPage == 4) {
								if (mImgBtnDown != null) {
									mImgBtnDown.setVisibility(View.VISIBLE);
								}
							} else {
							
								// Preview appears only when preview is enabled and the sample flag
								// is exactly "Y".
								if (DataWarehouse.mUsePreviewMBook) {
									if (mStrSample.equals("Y")) {
										if (mImgBtnPreview != null) {
											mImgBtnPreview.setVisibility(View.VISIBLE);
										}
									}
								}
								if (mImgBtnBuy != null) {
									mImgBtnBuy.setVisibility(View.VISIBLE);
								}
								// With an owned subscription and local content, View appears and
								// Down becomes INVISIBLE, so it keeps its layout space. Buy stays
								// visible in that case.
								if(DataWarehouse.mOwend_subs){
									if ( CommonUse.isContentExist( CommonUse.getContentList(), mStrBookId) ) {
										switch (mnPage) {
										case 3:
										case 4:
								    		mImgBtnDelete.setVisibility(View.VISIBLE);
								    		break;
										default:
											break;
										}
										mImgBtnView.setVisibility(View.VISIBLE);
										mImgBtnDown.setVisibility(View.INVISIBLE);
									}else{
										// Both strings must begin in yyyy-MM-dd form. A
										// ParseException reaches the outer catch after Buy has
										// already been made visible.
										SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
										SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
										Date mSubsDate;
										Date mIssueDate;
										mSubsDate = df.parse(DataWarehouse.mSubs_date);
										mIssueDate = df1.parse(mStrIssueDate);
										// AlarmManager.INTERVAL_DAY is 86,400,000 ms, so the
										// window opens 518,400,000 ms before the subscription
										// date. An issue dated six days before that date gets
										// Down; one dated seven days before keeps Buy.
										long date= mSubsDate.getTime() - (AlarmManager.INTERVAL_DAY*6);
										if(mIssueDate.getTime() >= date){
											mImgBtnBuy.setVisibility(View.INVISIBLE);
											mImgBtnDown.setVisibility(View.VISIBLE);
										}
									}
								}
							}
						}
					} else {
						// When login is required and the user is not logged in, only Buy is
						// offered.
						if (mImgBtnBuy != null) {
							mImgBtnBuy.setVisibility(View.VISIBLE);
						}
					}
				} else {
					// With billing off, local content gives View, plus Delete on pages 3 and 4.
					// Otherwise both page branches show Down.
					if ( CommonUse.isContentExist( CommonUse.getContentList(), mStrBookId) ) { //컨텐츠가 있으면
						switch (mnPage) {
						case 3:
						case 4:
							if (mImgBtnDelete != null) {
								mImgBtnDelete.setVisibility(View.VISIBLE);
							}
				    		break;
						default:
							break;
						}

						
						if (mImgBtnView != null) {
							mImgBtnView.setVisibility(View.VISIBLE);
						}
					} else {
						if (mnPage == 4) {
							if (mImgBtnDown != null) {
								mImgBtnDown.setVisibility(View.VISIBLE);
							}
						} else {
							if (mImgBtnDown != null) {
								mImgBtnDown.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}

	/**
	 * Refuses to start while any download is running, or while this book is already queued.
	 * Otherwise it marks the book for preview and asks for confirmation.
	 */
	public void launchPreviewBook( final String strBookId, final String strPrice, final String strIssueDate  ) {
		try {
			CommonUse.printLog("D", "launchPreviewBook "
							+ "[bookId=" + strBookId + "]"
							+ "[bookState=" + CommonUse.getPreviewBookState(strBookId) + "]");

			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			if (downManager.isDownloading()) {
				Toast.makeText(this, R.string.msg_block_when_downloading, 2000).show();
			} else if (downManager.isDownloadingBookList(strBookId)) {
				Toast.makeText(this, R.string.msg_wait, 3000).show();
			} else {
				BooksData bookData = null;
				// This check just failed in the previous branch, so bookData comes from the shared
				// list. The fallback object built below exists only inside this method.
				if (downManager.isDownloadingBookList(strBookId)) {
					bookData = downManager.getBookdataFromDownloadBookList(strBookId);
				} else {
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
				}

				if (bookData == null) {
					bookData = new BooksData();
					bookData.setId(strBookId);
					bookData.setPrice(strPrice);
					bookData.setIssueDate(strIssueDate);
				}
				// state_preview is undone either by No in the dialog or by onUpdateDownloadState
				// when the download finishes, which then opens the preview viewer.
				bookData.setDownState(BooksData.enmDownState.state_preview);


				dialogQuestionYesNo(R.string.str_download_question, strBookId, "Y");
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	/**
	 * The message resource id also selects the Yes action. Neither answer finishes the activity.
	 */
	private void dialogQuestionYesNo(final int nResId, final String strBookId, final String strPreview) {
		new AlertDialog.Builder(this)
			.setMessage(nResId)
			.setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					switch(nResId) {
				    case R.string.str_download_question:
				    	BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);

				    	// The check task starts only when the manager accepts the book into its
				    	// download list. The id and preview flag are passed as task arguments.
				    	if (MBookDownloadManager.getInstance().addDownloadBookList(bookData)) {
							new TaskManager.DownloadCheckTask().execute(strBookId, strPreview);
						}
						break;
				    case R.string.msg_download_stop_question:
				    	// Stopping marks the book interrupted and passes -1 for both progress
				    	// numbers.
				    	MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId, Consts.enmMBookDownloadState.state_interrupt, -1, -1);
				    	break;
					}

					dialog.dismiss();
				}
			})
			.setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Uses "Y".equals so the null preview flag from the stop dialog is accepted.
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
	 * A positive price shows the given string with the currency suffix; zero or a negative value
	 * shows the free label.
	 */
	private void setPrice( Double nPrice, String strPrice, TextView txtPrice ) {

		if ( nPrice > 0 ) {
			String strWon = CommonUse.getString(R.string.str_price);
			String s = strPrice + CommonUse.getString(R.string.str_won);
			txtPrice.setText( strWon + " : " + s );
		} else {
			txtPrice.setText( CommonUse.getString(R.string.str_price) + " : " + CommonUse.getString(R.string.str_free) );
		}
	}

	private String getPrice( Double dPrice) {
		StringBuffer strRetValue = new StringBuffer();
		
		if ( dPrice > 0 ) {
			// intValue truncates toward zero, so 12.9 becomes "12" followed by the currency label.
			strRetValue.append(dPrice.intValue()).append(CommonUse.getString(R.string.str_won));
		} else {
			strRetValue.append(CommonUse.getString(R.string.str_free));
		}
		
		return strRetValue.toString();
	}

	private void updateProgressBar(){
		try
		{
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			// Acts only when a download is running and this book is in the download list.
			if (downManager.isDownloading()
					&& downManager.isDownloadingBookList(mStrBookId)) {

				BooksData bookData = null;
				if (downManager.isDownloadingBookList(mStrBookId)) {
					bookData = downManager.getBookdataFromDownloadBookList(mStrBookId);
				} else {
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, mStrBookId);
				}
				if (bookData != null) {
					switch(bookData.getProgressBarState())
					{
					    case state_download:
					    	String strProgress = "";
					    	switch(DataWarehouse.mDownTextConcept)
					    	{
							case concept_text_percent:
								try {
									// The percentage uses the bar's current max, which this method
									// raises only at its end. For example, 512 of 2048 gives 0.25
									// and "25.00%". A 0/0 result is NaN and is reset to 0.
									Double dblPercent = (double)bookData.getProgressBarValue() / (double)mPrgDownload.getMax();
									if ( dblPercent.isNaN() ) {
										dblPercent = 0d;
									}
									strProgress = String.format("%.2f%s", dblPercent * 100, "%");
								} catch(ArithmeticException e){
								}
								break;
							case concept_text_default:
								strProgress = CommonUse.getFileSize(bookData.getProgressBarValue()) + "MB"
														+ " / "
														+ CommonUse.getFileSize(bookData.getProgressBarMax()) + "MB";
							default:
								break;
					    	}

					    	if (mTxtPrice != null) {
					    		mTxtPrice.setText(strProgress);
					    	}

					    	if (mPrgDownload != null) {
						    	// Visibility is changed only when it differs, so repeated progress
						    	// events don't reset the views.
						    	if (mPrgDownload.getVisibility() != View.VISIBLE) {
						    		mPrgDownload.setVisibility(View.VISIBLE);
						    	}
					    	}
					    	if (mPrgZip != null) {
						    	if (mPrgZip.getVisibility() == View.VISIBLE) {
						    		mPrgZip.setVisibility(View.INVISIBLE);
						    	}
					    	}
					        break;
					    case state_unzip:
					    	// With a zip image, the download bar is hidden during unzip; without
					    	// one, the bar stays visible instead.
					    	if (mPrgZip != null) {
						    	if (mPrgDownload != null) {
							    	if (mPrgDownload.getVisibility() == View.VISIBLE) {
							    		mPrgDownload.setVisibility(View.INVISIBLE);
							    	}
						    	}
					    	} else {
						    	if (mPrgDownload != null) {
							    	if (mPrgDownload.getVisibility() != View.VISIBLE) {
							    		mPrgDownload.setVisibility(View.VISIBLE);
							    	}
						    	}
					    	}
					    	if (mPrgZip != null) {
						    	// The animation starts only when the image first becomes visible,
						    	// so later unzip updates don't restart it.
						    	if (mPrgZip.getVisibility() != View.VISIBLE) {
						    		mPrgZip.setVisibility(View.VISIBLE);
						    		((AnimationDrawable)mPrgZip.getDrawable()).start();
						    	}
					    	}
					        break;
						default:

							// Any other state shows the preview unzip message for preview
							// downloads and the normal one otherwise. The text is set only when it
							// differs.
							if (DataWarehouse.mUsePreviewMBook
									&& bookData.getDownState() ==  BooksData.enmDownState.state_preview) {
								if (mTxtPrice.getText().equals(getString(R.string.msg_unziping2)) == false) {
									mTxtPrice.setText(R.string.msg_unziping2);
								}
							} else {
								if (mTxtPrice.getText().equals(getString(R.string.msg_unziping)) == false) {
									mTxtPrice.setText(R.string.msg_unziping);
								}
							}

					    	if (mPrgDownload != null) {
								if (mPrgDownload.getVisibility() == View.VISIBLE) {
									mPrgDownload.setVisibility(View.INVISIBLE);
								}
							}
					    	if (mPrgZip != null) {
								if (mPrgZip.getVisibility() == View.VISIBLE) {
									((AnimationDrawable)mPrgZip.getDrawable()).stop();
									mPrgZip.setVisibility(View.INVISIBLE);
								}
							}
					        break;
					}

					Log.d("asdf", bookData.getDownState() + " " + bookData.getProgressBarState());
					if (mPrgDownload != null) {
						// The bar's max only grows, so a smaller reported max never shrinks it.
						if (mPrgDownload.getMax() < bookData.getProgressBarMax()) {
							CommonUse.printLog("D", "updateProgressBar set max"
									+ "[max=" + bookData.getProgressBarMax() + "]");
							mPrgDownload.setMax(bookData.getProgressBarMax());
						}

						mPrgDownload.setProgress(bookData.getProgressBarValue());
					}
				}
			}
		}
		catch (Exception e) {
			CommonUse.print(e);
		}
	}

	/**
	 * The shared handler is cleared before finish, so onDisplayMessage and onShowProgress return
	 * false for events that arrive before onDestroy.
	 */
	private void finishDetailPopup(int returnValue, Intent intent) {
		setResult(returnValue, intent);

		if (DataWarehouse.mHandlerDetailPopup != null) {
			DataWarehouse.mHandlerDetailPopup = null;
		}

		finish();
	}

	/**
	 * Most buttons return the launching intent with book_id overwritten and a result code. Preview
	 * on pages 1 and 4, and Stop, are handled inside the popup.
	 */
	@Override
	public void onClick(final View v) {
		CommonUse.printLog("D", "onClick");
		Intent intent;
		switch(v.getId()) {
		case R.id.DetailDelImgBtn:
			intent = getIntent();
			intent.putExtra("book_id", mStrBookId);
    		finishDetailPopup(Consts.DETAIL_DEL_RES, intent);
			break;
		case R.id.DetailPreviewImgBtn:
			switch (mnPage) {
			case 1:
			case 4:
				// An already downloaded preview opens at once; otherwise the download confirmation
				// is shown.
				if (CommonUse.isPreviewBookExist(mStrBookId)) {
					CommonUse.loadPreviewViewer(this, mStrBookId);
				} else {
					launchPreviewBook(mStrBookId, mStrPrice, mStrIssueDate);
				}
		    	break;
		    default:
				intent = getIntent();
				intent.putExtra("book_id", mStrBookId);
	    		finishDetailPopup(Consts.DETAIL_PREVIEW_RES, intent);
		    	break;
			}
			break;
		case R.id.DetailBuyImgBtn:
			if (mnPage != 4) {
				intent = getIntent();
				intent.putExtra("book_id", mStrBookId);
				// Buy returns the literal result 100 and does nothing on page 4.
				finishDetailPopup(100, intent);
			}
			break;
		case R.id.DetailViewImgBtn:
			intent = getIntent();
			intent.putExtra("book_id", mStrBookId);
			finishDetailPopup(Consts.DETAIL_VIEW_RES, intent);
			break;
		case R.id.DetailDownImgBtn:
			// Page 4 also returns the price and issue date so the caller can queue the download.
			if (mnPage == 4) {
				intent = getIntent();
				intent.putExtra("book_id", mStrBookId);
				intent.putExtra("price", mStrPrice);
				intent.putExtra("issue_date", mStrIssueDate);
	    		finishDetailPopup(Consts.DETAIL_DOWN_RES, intent);
			} else {
				intent = getIntent();
				intent.putExtra("book_id", mStrBookId);
	    		finishDetailPopup(Consts.DETAIL_DOWN_RES, intent);
			}
			break;
		case R.id.DetailDownStopImgBtn:
			dialogQuestionYesNo(R.string.msg_download_stop_question, mStrBookId, null);
			break;
		case R.id.DetailCloseImgBtn:
			intent = getIntent();
    		finishDetailPopup(-1, intent);
			break;
		}
	}

	/**
	 * Download progress and button changes are posted to the handler rather than applied here.
	 * Toasts are shown directly.
	 */
	private class DetailPopupEventListener implements DisplayMessageManager.DisplayMessageListener,
														MBookDownloadManager.MBookDownloadListener,
														ShowProgressManager.ShowProgressListener,
														ToastMessageManager.ToastMessageListener {
		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			boolean retValue = false;

			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			BooksData bookData = downManager.getBookdataFromDownloadBookList(strBookId);
			if (bookData == null) {

				return retValue;
			}

			switch(bookData.getProgressBarState())
			{
			case state_download:
		    	CommonUse.sendMessage(DataWarehouse.mHandlerDetailPopup,
		    									Consts.ACT_DETAIL_POPUP, Consts.ACT_DETAIL_POPUP_UPDATE_PROGRESS_BAR,
		    									0, null, false);

		        break;
		    case state_unzip:
		    	CommonUse.sendMessage(DataWarehouse.mHandlerDetailPopup,
		    									Consts.ACT_DETAIL_POPUP, Consts.ACT_DETAIL_POPUP_UPDATE_PROGRESS_BAR,
		    									0, null, false);

		        break;
		    case state_check:
		    	CommonUse.printLog("D", "onUpdateDownloadState state_check [book id=" + strBookId + "]");
		        CommonUse.sendMessage(DataWarehouse.mHandlerDetailPopup,
		    									Consts.ACT_DETAIL_POPUP, Consts.ACT_DETAIL_POPUP_UPDATE_BUTTON_DISPLAY,
		    									0, null);

		        break;
		    case state_finished:
		    	CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id=" + strBookId + "]");
		        CommonUse.sendMessage(DataWarehouse.mHandlerDetailPopup,
		    									Consts.ACT_DETAIL_POPUP, Consts.ACT_DETAIL_POPUP_UPDATE_BUTTON_DISPLAY,
		    									0, null);

		        switch(bookData.getDownState())
		    	{
		        // A finished preview download resets the book to the normal state and opens the
		        // preview viewer.
		        case state_preview:
		        	bookData.setDownState(BooksData.enmDownState.state_normal);

		        	CommonUse.loadPreviewViewer(DetailPopup.this, strBookId);

		        	break;
		    	}

		        break;
		    case state_add:
		    	CommonUse.printLog("D", "onUpdateDownloadState state_add [book id=" + strBookId + "]");
		        break;
		    case state_remove:
		    	CommonUse.printLog("D", "onUpdateDownloadState state_remove [book id=" + strBookId + "]");

			    downManager.removeDownloadBookList(strBookId);
			    retValue = true;
		        break;
			}

			return retValue;
		}
		@Override
		public boolean onDisplayMessage(String strMessage) {
			boolean retValue = false;

			CommonUse.printLog("D", "onDisplayMessage [message=" + strMessage + "]");

			if (DataWarehouse.mHandlerDetailPopup == null) {
				return retValue;
			}

			// Sent with arg2 0, so the handler treats obj as a String.
			CommonUse.sendMessage(DataWarehouse.mHandlerDetailPopup,
					    						Consts.ACT_DETAIL_POPUP, Consts.ACT_MAIN_STR_MESSAGE,
					    						0, strMessage);

			return true;
		}

		@Override
		public boolean onToastMessage(String strMessage, int milliSeconds) {

			CommonUse.printLog("D", "onToastMessage [message=" + strMessage + "]");

			Toast.makeText(DetailPopup.this
					, strMessage
					, milliSeconds).show();

			return true;
		}

		@Override
		public boolean onShowProgress(boolean isShow, String strMessage) {
			boolean retValue = false;

			CommonUse.printLog("D", "onShowProgress [isShow=" + isShow + "][strMessage=" + strMessage + "]");

			if (DataWarehouse.mHandlerDetailPopup == null) {
				return retValue;
			}

			// The flag travels in arg2 as 1 for show and 0 for hide.
			CommonUse.sendMessage(DataWarehouse.mHandlerDetailPopup,
					    						Consts.ACT_DETAIL_POPUP, Consts.ACT_MAIN_SHOW_PROGRESS_STR,
					    						isShow ? 1 : 0, strMessage);

			return true;
		}
	}

	public class DetailPopupMessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // Only messages whose what is ACT_DETAIL_POPUP are handled. arg1 selects the action,
            // arg2 carries a flag and obj the payload.
            if (msg.what == Consts.ACT_DETAIL_POPUP) {
    			try
    			{
    				String strMsg = "";
    				boolean isShow;
    				switch (msg.arg1) {
	    				case Consts.ACT_MAIN_STR_MESSAGE:
	    					// When arg2 is 1, obj is an Integer string resource id; otherwise it
	    					// is the message text.
	    					if (msg.arg2 == 1) {
	    						strMsg = getString((Integer)msg.obj);
	    					} else {
	    						strMsg = (String)msg.obj;
	    					}
	    					CommonUse.printLog("D", "ACT_MAIN_STR_MESSAGE [strMsg=" + strMsg + "]");
	        				CommonUse.dlgMsg(DetailPopup.this, strMsg);
	    					break;
	     				case Consts.ACT_MAIN_SHOW_PROGRESS_STR:
	    					if (msg.arg2 == 1) {
	    						isShow = true;
	    					} else {
	    						isShow = false;
	    					}
	    					CommonUse.printLog("D", "ACT_MAIN_SHOW_PROGRESS_STR"
	    												+ " [isShow=" + isShow + "]"
	    												+ "[strMsg=" + msg.obj + "]");
	    					showProgress(isShow, (String)msg.obj);
	        				break;
	    				case Consts.ACT_MAIN_SHOW_PROGRESS:
	    					if (msg.arg2 == 1) {
	    						isShow = true;
	    					} else {
	    						isShow = false;
	    					}
	    					// For this action obj is always a string resource id.
	    					strMsg = CommonUse.getString((Integer)msg.obj);
	    					CommonUse.printLog("D", "ACT_SUB_STORE_SHOW_PROGRESS"
	    								+ " [isShow=" + isShow + "]"
	    								+ "[strMsg=" + strMsg + "]");
	    					showProgress(isShow, strMsg);
	    					break;
	    				// Book-info events also rebuild the buttons.
	    				case Consts.ACT_COMMON_BOOK_INFO:
	    					CommonUse.printLog("D", "ACT_COMMON_INVALIDATE");
	    					displayButton();
	    					break;
	    				case Consts.ACT_DETAIL_POPUP_UPDATE_BUTTON_DISPLAY:
	            			displayButton();
	            			break;
	    				case Consts.ACT_DETAIL_POPUP_UPDATE_PROGRESS_BAR:
	    					updateProgressBar();
	    					break;
	            		case Consts.ACT_NOTI_SHOW_MESSAGE:
	        				NotificationData notiData = CommonUse.getLatestNotifromDB();

	        				if (notiData != null) {
	        					// An empty event URL gives a plain dialog; otherwise the dialog
	        					// carries the URL. When the dialog helper returns true, the main
	        					// service is told the notification was displayed.
	        					if (notiData.getEventUrl().equals("")) {
	        						if (CommonUse.dlgMsg(DetailPopup.this, notiData.getMessage())) {
	        							CommonUse.sendMessage(DataWarehouse.mHandlerMainService
	        													, Consts.ACT_NOTIFICATION, Consts.ACT_NOFIFICATION_DISPLAY
	        													, 0, notiData);
	        						}
	        					} else {
	        						if (CommonUse.dlgMsgEventUrl(DetailPopup.this, notiData.getMessage(), notiData.getEventUrl())) {
	        							CommonUse.sendMessage(DataWarehouse.mHandlerMainService
	        													, Consts.ACT_NOTIFICATION, Consts.ACT_NOFIFICATION_DISPLAY
	        													, 0, notiData);
	        						}
	        					}
	        					// The notification is recorded as "1" even if no dialog was shown.
	        					// onResume only acts on an empty state or "0".
	        					CommonUse.updateNotification(notiData, "1");
	        				}
	            			break;
	            			default:
	        				break;
    				}
    			}
    			catch (Exception e) {
    				CommonUse.print(e);
    			}
    		}
        }
    }
}
