/*
 * Shows one book's detail page. loadData binds the layout's cover views, looks the book up by id,
 * fills in the text and thumbnail, then picks which action button and progress bar to show. The
 * book id and record are static fields, so every DetailFrag instance shares them and the latest
 * loadData call wins. loadData must run after onCreateView has produced the view, because
 * setLayout reads it through getView(). The view button opens the viewer, and the download button
 * asks for confirmation in a dialog before queueing the book in MBookDownloadManager and starting
 * a background task.
 */
package kr.co.quaderen.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.quaderen.assist.QuaderenFragment;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.seoulselection.R;

public class DetailFrag extends QuaderenFragment implements View.OnClickListener {
	/**
	 * Static, so it holds the id from the most recent loadData call on any instance;
	 * displayButton, updateProgressBar and the dialog all read it.
	 */
	private static String mbookid = null;
	private View mMainView = null;
	/**
	 * Static and reassigned by displayButton with the download manager's record while the book is
	 * queued, so later reads may see that record instead of the database one.
	 */
	private static BooksData bookData = null;
	
	private ImageView mImgThumbnail;
	private TextView title_tv;
	private TextView author_tv;
	private TextView publisher_tv;
	private TextView issuedate_tv;
	private TextView price_tv;
	private TextView description_tv;
	private ImageButton mImgBtnBuy;
	private ImageButton mImgBtnView;
	private ImageButton mImgBtnDelete;
	private ImageButton mImgBtnDown;
	private ImageButton mImgBtnPreview;
	private ImageButton mImgBtnDownStop;
	private ProgressBar mPrgDownload;
	
	/**
	 * Copies of the last loaded record's fields; mprice is parsed again by displayButton and
	 * checked by updateProgressBar.
	 */
	private String mthumbnail = null;
	private String mtitle = null;
	private String mauthor = null;
	private String mpublisher = null;
	private String missuedate = null;
	private String mprice = null;
	private String mdescription = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is not attached to the container here, and no child views are looked up;
		// setLayout does that later, from loadData.
		this.mMainView = inflater.inflate(R.layout.sc_detail_frag, container, false);

		return mMainView;
	}
	@Override
	public void refreshFragment() {
		
	}
	
	/**
	 * Builds a new fragment on every call, with no caching; returns null if construction throws.
	 */
	public static DetailFrag getInstance() {
		DetailFrag gInstance = null ;
		CommonUse.printLog("D", "getInstance make new instance");
		try {
			gInstance = new DetailFrag();
			
		} catch ( Exception e) {
			CommonUse.print(e);
		}
		
		return gInstance;
	}

	
	@Override
	public void refreshDescription() {
		
	}
	
	/**
	 * Does the same as getInstance but needs an existing instance to call it on.
	 */
	public DetailFrag newInstance() {
		DetailFrag detailFrag = null;
		try {
			detailFrag = new DetailFrag();

		} catch (Exception e) {
			CommonUse.print(e);
		}
		return detailFrag;
	}	
	
	/**
	 * setLayout runs first because setData and displayButton write to the view fields it assigns.
	 * If the database has no record for the id, the views stay bound but empty and the buttons
	 * keep their layout visibility.
	 */
	public void loadData(String bookid) {
		mbookid = bookid;
		setLayout();
		bookData = CommonUse.getMBookDataFromDB(mbookid);		
		/* 데이터 세팅 구간*/
		if (bookData == null) {
			CommonUse.printLog("E", "setLayoutData detailfrag error [book id=" + mbookid + "]");
		} else {
			mthumbnail = bookData.getThumbnail();
			mtitle = bookData.getTitle();
			mauthor = bookData.getAuthor();
			mpublisher = bookData.getPublisher();
			missuedate = bookData.getIssueDate();
			mprice = bookData.getPrice();
			mdescription = bookData.getDescription();
			bookData.getSample();
			
			setData(mtitle, mauthor, mpublisher, missuedate, mprice, mdescription);
			setImg(mthumbnail);
			displayButton();
		}		
	}
	/**
	 * Requires setLayout to have found all six text views, since none of them is null-checked
	 * here.
	 */
	public void setData(String title, String author, String publisher, String issuedate, String price, String description) {
		title_tv.setText(title);
		author_tv.setText(author);
		publisher_tv.setText(publisher);
		issuedate_tv.setText(issuedate);
		price_tv.setText(price);
		description_tv.setText(description);
		// Lets a long description scroll inside its own TextView.
		description_tv.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/*샘플 이미지 (썸네일)*/
	public void setImg(String thumbnailurl) {
		// When the server is marked unreachable, the cover is read from the local cover folder.
		// Its file name comes from transUrltoFileName applied to the full server URL, so it
		// matches the name built from the online address in the other branch.
		if(DataWarehouse.mNotConnectedMBookServer) {
			DataWarehouse.mImageDownloader.download(CommonUse.getAppCoverFolderPath() + "/" + CommonUse.transUrltoFileName(CommonUse.getString(R.string.connect_address)+"/"+thumbnailurl), mImgThumbnail, true);
		} else {
			DataWarehouse.mImageDownloader.download(CommonUse.getString(R.string.connect_address)+"/"+thumbnailurl, mImgThumbnail, false);
		}		
	}
	

	/**
	 * Text colours come from resource ids held in DataWarehouse. Author, publisher, issue date and
	 * price are shown or removed (GONE) by per-field flags, while title and description are always
	 * visible. Only the buy, view and download buttons get this listener; the delete, preview and
	 * download-stop fields are never assigned in this class, so displayButton's null checks skip
	 * them.
	 */
	private void setLayout() {
		CommonUse.printLog("D", "setLayout");
		mImgThumbnail = (ImageView) getView().findViewById(R.id.BigCoverImage);

		/* 컬러 설정 */
		title_tv = (TextView)getView().findViewById(R.id.BigCoverTitle);
		if (title_tv != null) {
			title_tv.setTextColor(getResources().getColor(DataWarehouse.mnDetailCoverColorTitle));
		}
		author_tv = (TextView)getView().findViewById(R.id.BigCoverAuthor);
		if (author_tv != null) {
			author_tv.setTextColor(getResources().getColor(DataWarehouse.mnDetailCoverColorAuthor));
			if (DataWarehouse.mUseDetailCoverAuthor) {
				author_tv.setVisibility(View.VISIBLE);
			} else {
				author_tv.setVisibility(View.GONE);	
			}
		}
		
		publisher_tv = (TextView)getView().findViewById(R.id.BigCoverPublisher);
		if (publisher_tv != null) {
			publisher_tv.setTextColor(getResources().getColor(DataWarehouse.mnDetailCoverColorPublisher));
			if (DataWarehouse.mUseDetailCoverPublisher) {
				publisher_tv.setVisibility(View.VISIBLE);
			} else {
				publisher_tv.setVisibility(View.GONE);	
			}
		}
		
		issuedate_tv = (TextView)getView().findViewById(R.id.BigCoverIssuedate);
		if (issuedate_tv != null) {
			issuedate_tv.setTextColor(getResources().getColor(DataWarehouse.mnDetailCoverColorIssueDate));
			if (DataWarehouse.mUseDetailCoverIssueDate) {
				issuedate_tv.setVisibility(View.VISIBLE);
			} else {
				issuedate_tv.setVisibility(View.GONE);	
			}
		}
		
		price_tv = (TextView)getView().findViewById(R.id.BigCoverPrice);
		if (price_tv != null) {
			price_tv.setTextColor(getResources().getColor(DataWarehouse.mnDetailCoverColorPrice));
			if (DataWarehouse.mUseDetailCoverPrice) {
				price_tv.setVisibility(View.VISIBLE);
			} else {
				price_tv.setVisibility(View.GONE);	
			}
		}
		
		description_tv = (TextView)getView().findViewById(R.id.BigCoverDescription);
		if (description_tv != null) {
			description_tv.setTextColor(getResources().getColor(DataWarehouse.mnDetailCoverColorDescription));
		}
		
		//진행상태
		mPrgDownload = (ProgressBar) getView().findViewById(R.id.BigDownloadPrg);
		
		mImgBtnBuy = (ImageButton) getView().findViewById(R.id.BigDetailBuyImgBtn);
		if (mImgBtnBuy != null) {
			mImgBtnBuy.setOnClickListener(this);
		}
		
		mImgBtnView = (ImageButton) getView().findViewById(R.id.BigDetailViewImgBtn);
		if (mImgBtnView != null) {
			mImgBtnView.setOnClickListener(this);
		}
		
		mImgBtnDown = (ImageButton) getView().findViewById(R.id.BigDetailDownImgBtn);
		if (mImgBtnDown != null) {
			mImgBtnDown.setOnClickListener(this);
		}
		
	}
	
	/**
	 * Hides every control first, so at most one action button ends up visible. A queued book gets
	 * only the price and progress bar; otherwise billing, price, login and purchase state choose
	 * between view, download and buy. Any exception is logged and leaves the controls hidden.
	 */
	private void displayButton() {
		try {
			if (mImgBtnView != null) {
				mImgBtnView.setVisibility(View.INVISIBLE);
			}
			if (mImgBtnBuy != null) {
				mImgBtnBuy.setVisibility(View.INVISIBLE);
			}
			if (mImgBtnDown != null) {
				mImgBtnDown.setVisibility(View.INVISIBLE);
			}
			if (mPrgDownload != null) {
				mPrgDownload.setVisibility(View.INVISIBLE);
			}
			if (mImgBtnDownStop != null) {
				mImgBtnDownStop.setVisibility(View.INVISIBLE);
			}
			if (mImgBtnDelete != null) {
				mImgBtnDelete.setVisibility(View.INVISIBLE);
			}
			if (mImgBtnPreview != null) {
				mImgBtnPreview.setVisibility(View.INVISIBLE);
			}
			
			//check downloading
			CommonUse.printLog("D", "displayButton 01");
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			if (downManager.isDownloadingBookList(mbookid)) {
				if (downManager.isDownloadingBookList(mbookid)) {		//down load list find
					// While the book is in the download list, progress values come from the
					// download manager's copy of the record.
					bookData = downManager.getBookdataFromDownloadBookList(mbookid);
				} else {							//block data
					bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, mbookid);					
				}
				
				
				if (bookData == null) {
					CommonUse.printLog("E", "displayButton book data error [mStrBookId=" + mbookid + "]");
				} else {
					if (downManager.isDownloadingBookList(bookData.getId())) {
						Double dblPrice = 0.0;
						// A price that fails to parse leaves 0.0, so getPrice shows the free
						// label.
						try { dblPrice = Double.parseDouble(mprice); } catch (Exception e) {}			
						price_tv.setText(getPrice(dblPrice));
		
						if (mPrgDownload != null) {
							mPrgDownload.setVisibility(View.VISIBLE);
							mPrgDownload.setMax(bookData.getProgressBarMax());
							mPrgDownload.setProgress(bookData.getProgressBarValue());
						}
					} else {
						CommonUse.printLog("E", "displayButton book downloading error [mStrBookId=" + mbookid + "]");
					}
				}
			} else {
				Double dblPrice = 0.0;
				try { dblPrice = Double.parseDouble(mprice); } catch (Exception e) {}			
				price_tv.setText(getPrice(dblPrice));
				
				boolean blDownloaded;
				//(Def: free/download, free&login/download, free&login&buy/download, pay/download, pay&login&buy/view)
				if (DataWarehouse.mUseBilling) {
					try { 
						if (Double.parseDouble(mprice) <= 0) {
							blDownloaded = CommonUse.isContentExist(CommonUse.getContentList(), mbookid);
							if (blDownloaded) {
								if (mImgBtnView != null) {
									mImgBtnView.setVisibility(View.VISIBLE);
									price_tv.setText(CommonUse.getString(R.string.str_download_completed));
								}
							} else {
								if (mImgBtnDown != null) {
									mImgBtnDown.setVisibility(View.VISIBLE);
								}
							}
							return;
						} 
					} catch (NumberFormatException e) {
						CommonUse.printLog("E","displayViewHolder number format error [price=" + mprice + "]");
					}
					
					if (DataWarehouse.mUseLogin) {
						if (!CommonUse.checkLogin()) {
							if (mImgBtnBuy != null) {
								mImgBtnBuy.setVisibility(View.VISIBLE);
							}
							return;
						}
					}
					// The returns here and above skip the progress bar block below. It therefore
					// runs only when billing is off or the buy button was chosen.
					if (CommonUse.isBookIdFind(mbookid)) {
						blDownloaded = CommonUse.isContentExist(CommonUse.getContentList(), mbookid);
						if (blDownloaded) {
							if (mImgBtnView != null) {
								mImgBtnView.setVisibility(View.VISIBLE);
							}
						} else {
							if (mImgBtnDown != null) {
								mImgBtnDown.setVisibility(View.VISIBLE);
							}
						}
						return;
					} else {
						if (mImgBtnBuy != null) {
							mImgBtnBuy.setVisibility(View.VISIBLE);
						}
					}			
				} else {
					// Without billing, the price plays no part: the choice between view and
					// download depends only on whether the downloaded content exists.
					blDownloaded = CommonUse.isContentExist(CommonUse.getContentList(), mbookid);
					if (blDownloaded) {
						if (mImgBtnView != null) {
							mImgBtnView.setVisibility(View.VISIBLE);
							price_tv.setText(CommonUse.getString(R.string.str_download_completed));
						}
					} else {
						if (mImgBtnDown != null) {
							mImgBtnDown.setVisibility(View.VISIBLE);
						}
					}					
				}
				
				// Uses bookData as set by loadData, because this branch never replaced it with the
				// download manager's record.
				if (mPrgDownload != null) {
					if (MBookDownloadManager.getInstance().isDownloadingBookList(bookData.getId())) {
						mPrgDownload.setVisibility(View.VISIBLE);
						mPrgDownload.setMax(bookData.getProgressBarMax());
						mPrgDownload.setProgress(bookData.getProgressBarValue());
						
						updateProgressBar();
					} else {
						mPrgDownload.setVisibility(View.INVISIBLE);
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * update progress bar
	 */
	private void updateProgressBar() {
		try {
			BooksData bookData;
			MBookDownloadManager downManager = MBookDownloadManager.getInstance();
			if (downManager.isDownloading()) {
				if (downManager.isDownloadingBookList(mbookid)) {
					if (downManager.isDownloadingBookList(mbookid)) {		//down load list find
						bookData = downManager.getBookdataFromDownloadBookList(mbookid);
					} else {							//block data
						bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, mbookid);					
					}
	
					if (bookData != null) {
						switch (bookData.getProgressBarState()) {
						    case state_download:
						    	String strDownText = "";
						    	switch (DataWarehouse.mDownTextConcept) {
									case concept_text_percent:
										try {
											// Floating-point division does not throw here. For
											// example, value 512 with max 2048 gives 0.25, shown
											// as "25.00%". Value 0 with max 0 gives NaN, which is
											// reset so it shows "0.00%".
											Double dblPercent = (double) bookData.getProgressBarValue() / (double) mPrgDownload.getMax();
											if (Double.isNaN(dblPercent)) dblPercent = 0.0;
											strDownText = "" + String.format("%.2f%s", dblPercent * 100, "%");
										} catch (ArithmeticException e) {
										}
										break;
									case concept_text_default:
										strDownText = CommonUse.getFileSize(bookData.getProgressBarValue()) + "MB / " + 
													CommonUse.getFileSize(bookData.getProgressBarMax()) + "MB";
										break;
									default:
										break;
								}
						    	if (mprice != null) {
						    		price_tv.setText(strDownText);
						    	}
								break;
							default:	//decompressing
								if (DataWarehouse.mUsePreviewMBook && bookData.getDownState() == BooksData.enmDownState.state_preview) {
									// Comparing first avoids setting the same text again on
									// repeated calls.
									if (!price_tv.getText().equals(getString(R.string.msg_unziping2))) {
										price_tv.setText(R.string.msg_unziping2);
									}
								} else {
									if (!price_tv.getText().equals(getString(R.string.msg_unziping))) {
										price_tv.setText(R.string.msg_unziping);
									}
								}							
								break;
						}
						
						if (mPrgDownload != null) {
							// The maximum only grows, so a record reporting a smaller maximum
							// never shrinks the bar's scale.
							if (mPrgDownload.getMax() < bookData.getProgressBarMax()) {
								CommonUse.printLog("D","updateProgressBar set max[max=" + bookData.getProgressBarMax() + "]");
								mPrgDownload.setMax(bookData.getProgressBarMax());
							}
							mPrgDownload.setProgress(bookData.getProgressBarValue());
						}
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * book download (asks for confirmation first)
	 */
	public void launchDownloadMBook() {
		try {			
			CommonUse.printLog("D", "launchDownloadMBook [book id=" + mbookid + "]");
			BooksData bookData = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, mbookid);
			if (bookData == null) {
				CommonUse.printLog("E", "launchDownloadMBook error: book find error [book id=" + mbookid + "]");
			} else {
				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				if (downManager.isDownloading()) {
					Toast.makeText(getActivity(), R.string.msg_block_when_downloading, 2000).show();
				} else {
					dialogQuestionYesNo(R.string.str_download_question, mbookid, "N");
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * display question dialog
	 * @param nResId
	 * @param strBookId
	 * @param strPreview
	 */
	private void dialogQuestionYesNo(final int nResId, final String strBookId, final String strPreview) {
		(new AlertDialog.Builder(getActivity())).setMessage(nResId)
    	.setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
			
			// Dispatches on the message resource id the dialog was built with. The download
			// question queues the book and starts a task. The stop question marks the book
			// interrupted, passing -1 for both numeric values. Any other id only dismisses the
			// dialog.
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				
				switch (nResId) {
					case R.string.str_download_question:
						BooksData downbook = CommonUse.getBooksDataFromBookList(DataWarehouse.mAryBooksData, strBookId);
						// If the manager refuses to add the book, no task starts and the dialog
						// just closes.
						if (MBookDownloadManager.getInstance().addDownloadBookList(downbook)) {
							if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester
									&& DataWarehouse.mIsMBookTesterServerList) {
								CommonUse.printLog("D", "dialogQuestionYesNo direct download file");
								// From Honeycomb on, execute() runs AsyncTasks one at a time on a
								// shared thread. The thread-pool executor lets this file download
								// run alongside other tasks.
								if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
									new TaskManager.FileDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
											downbook.getId(), strPreview);
								} else {
									new TaskManager.FileDownloadTask().execute(downbook.getId(), strPreview);
								}
							} else {
								// Other app concepts, and the tester concept without its server
								// list, go through DownloadCheckTask with the default executor.
								new TaskManager.DownloadCheckTask().execute(downbook.getId(), strPreview);
							}
						}
						break;
					case R.string.msg_download_stop_question:
						MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId, Consts.enmMBookDownloadState.state_interrupt, -1, -1);
						break;
					default:
						break;
				}
				dialog.dismiss();
			}
		}).setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	public void onClick(View v) {
		CommonUse.printLog("D", "onClick");
		// Only the view and download buttons have cases here; any other id falls to default and
		// does nothing.
		switch (v.getId()) {
		case R.id.BigDetailViewImgBtn:	
			// Viewing is blocked only when the login feature and view-login are both on and the
			// user is logged out. In that case a please-login message goes to the main activity's
			// handler.
			if (DataWarehouse.mUseLogin && DataWarehouse.mViewLogin && !CommonUse.checkLogin()) {
				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_STR_MESSAGE, 1, R.string.msg_please_login);
			} else {
				CommonUse.loadViewer(getActivity(), mbookid);			
				CommonUse.printLog("D", "onClick BigDetailView_btn [book id=" + mbookid + "]");
			}
			break;
		case R.id.BigDetailDownImgBtn:
			launchDownloadMBook();
			break;
		default:
			break;
		}
	}
	
	/**
	 * A positive price is truncated to an integer before the won label is added, so 3500.9 becomes
	 * "3500" plus the label. Zero or a negative price gives the free label.
	 */
	private String getPrice(Double dPrice) {
		StringBuffer strRetValue = new StringBuffer();
		
		if (dPrice > 0) {
			strRetValue.append(dPrice.intValue()).append(CommonUse.getString(R.string.str_won));
		} else {
			strRetValue.append(CommonUse.getString(R.string.str_free));
		}
		
		return strRetValue.toString();
	}

}
