/*
 * An activity that shows the download progress for one book, taken from the "book_id" extra. On
 * creation it stores a message handler in the static DataWarehouse slot. It also registers one
 * listener under the key "ProgressPopup" with four managers. The listener's callbacks post
 * messages to that handler, which updates the progress bar, the text, the spinner dialog and the
 * message dialog. Pressing back asks whether to stop the download, and answering yes marks the
 * book interrupted. When the book reaches the finished state, the activity closes itself.
 * onDestroy clears the handler slot and removes all four listeners.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.ctrl.DisplayMessageManager;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.ctrl.ToastMessageManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.seoulselection.R;

/*****************************************************
 * 클레스명 : ProgressPopup
 * 클레스기능 : 다운로드 진행 팝업 클래스
 ******************************************************/
public class ProgressPopup extends Activity {
	private ProgressBar mPrgBar = null;		
	/**
	 * A spinner dialog shown and dismissed on request through the
	 * ACT_PROGRESS_POPUP_SHOW_PROGRESS_STR message.
	 */
	private ProgressDialog mPrgNoti = null;
	private TextView mTxtComment;
	/**
	 * The text for the ID_COMMONLY_MSG dialog. It must be set before showDialog, because
	 * onCreateDialog reads it.
	 */
	private String mStrMsg;
	private String mStrBookId;
	private String mStrZipPath;
	private long mlZipFileSize;

	/**
	 * A single object that serves as the listener for all four managers.
	 */
	ProgressPopupEvtListener mEventListener = null;
	
	
	public static final int ID_COMMONLY_MSG					= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CommonUse.printLog("D", "onCreate");
		// The handler lives in a static slot so that the managers' callbacks can reach it.
		// onDestroy and finishApp set the slot back to null, after which the listener stops
		// posting display and progress messages.
		if( DataWarehouse.progressPopupMessageHandler == null ) {
			DataWarehouse.progressPopupMessageHandler = new ProgressPopupMessageHandler();
		}
		
		if( mEventListener == null ) {
			mEventListener = new ProgressPopupEvtListener();		
		}
		// All four registrations use the same "ProgressPopup" key, and onDestroy uses that key to
		// remove them.
		MBookDownloadManager.getInstance().addListener("ProgressPopup", mEventListener);	
		DisplayMessageManager.getInstance().addListener("ProgressPopup",mEventListener);
		ToastMessageManager.getInstance().addListener("ProgressPopup",mEventListener);
		ShowProgressManager.getInstance().addListener("ProgressPopup",mEventListener);
		
		
		mStrBookId = getIntent().getStringExtra("book_id");
		setContentView(R.layout.progressbar_popup);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mPrgBar = (ProgressBar)findViewById(R.id.ProgBar);
		mPrgBar.setProgress(0);
		mTxtComment = (TextView)findViewById( R.id.CommentTxt );
	    if ( mPrgNoti == null ) {
	        mPrgNoti = new ProgressDialog( this );
	    }
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		CommonUse.printLog("D", "onDestroy");
		DataWarehouse.progressPopupMessageHandler = null;
		MBookDownloadManager.getInstance().removeMBookDownloadListener("ProgressPopup");
		DisplayMessageManager.getInstance().removeListener("ProgressPopup");
		ToastMessageManager.getInstance().removeListener("ProgressPopup");
		ShowProgressManager.getInstance().removeListener("ProgressPopup");
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		CommonUse.printLog("D", "onKeyUp");
		boolean retValue = false;
		// Back is consumed, so it never closes the activity directly. It only opens the stop
		// question.
		if (keyCode == KeyEvent.KEYCODE_BACK) {	// 백버튼 눌렀을때 반응처리
			CommonUse.printLog("D", "onKeyUp KEYCODE_BACK");
			dialogQuestionYesNo( R.string.msg_download_stop_question, mStrBookId );
			retValue = true;
		} else {
			retValue = super.onKeyUp(keyCode, event);	// 나머지 키는 기본 이벤트 처리로 넘김
		}
		return retValue;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg  = null;
		
		// Only ID_COMMONLY_MSG builds a dialog. Any other id returns null.
		switch (id) {
		case ID_COMMONLY_MSG:
	        dlg = new AlertDialog.Builder(this)
	                .setMessage(mStrMsg)
	                .setPositiveButton(CommonUse.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	
	                    }
	                })
	                .create();
			break;
		}		
		return dlg;
	}	

	//--------------------------------------------------------------------------------------------------
	// private func
	//--------------------------------------------------------------------------------------------------
	private void finishApp() {
		CommonUse.printLog("D", "finishApp");
		DataWarehouse.progressPopupMessageHandler = null;
		finish();
	}	

	/**
	 * Does nothing unless the book is still in the manager's download list. The text depends on
	 * the state: a percentage or an MB count while downloading, an unzip message while unzipping,
	 * and empty text for anything else.
	 */
	private void updateProgressBar(String strBookId) {
		MBookDownloadManager downManager = MBookDownloadManager.getInstance();

		if( downManager.isDownloadingBookList(strBookId) == true ) {

			BooksData bookData = downManager.getBookdataFromDownloadBookList(strBookId);
			
			if( bookData != null ) {
				switch( bookData.getProgressBarState() ) { 
					case state_download:
						String strDownText = "";
						
						switch( DataWarehouse.mDownTextConcept ) {
							case concept_text_percent:
								try {
							        // The percentage uses the bar's maximum before it is raised
							        // below. For example, a value of 50 with a maximum of 200
							        // shows "25.00%". A 0/0 result is NaN and is shown as 0.00%.
							        Double dblPercent = (double)bookData.getProgressBarValue() / (double)mPrgBar.getMax(); 
							        if( Double.isNaN(dblPercent) ) {
										dblPercent = 0.0;
									}
									strDownText += String.format("%.2f%s", dblPercent*100, "%");
								} catch (ArithmeticException e) {
								}
								break;
							case concept_text_default:
								
								strDownText += CommonUse.getFileSize(bookData.getProgressBarValue())+"MB / " +CommonUse.getFileSize(bookData.getProgressBarMax())+"MB";
								
								break;
						}
						
						mTxtComment.setText(strDownText);
						break;
					case state_unzip:
						mTxtComment.setText(CommonUse.getString(R.string.msg_unziping2));
						break;
					default:
						mTxtComment.setText("");
						break;					
				}	
				
				// The maximum is only ever raised, never lowered, so a smaller total reported
				// later keeps the larger bar range.
				if(mPrgBar.getMax()<bookData.getProgressBarMax()){
					mPrgBar.setMax(bookData.getProgressBarMax());
				}
				
				mPrgBar.setProgress(bookData.getProgressBarValue());
				
			}
			
		} 
	}

	/**
	 * 
	 * @Method Name : dialogQuestionYesNo
	 * @Method 기능 : 예아니오 질문 다이얼로그
	 * @param : 1) nResId 메시지 리소스ID
	 * @param : 2) strBookId 북아이디
	 * @return : void
	 */
	private void dialogQuestionYesNo(final int nResId, final String strBookId) {
		
		 new AlertDialog.Builder(this).setMessage(nResId).setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener() 
		 {
			 public void onClick(DialogInterface dialog, int whichButton) 
			 {
				 switch(nResId) {
					// Only the stop question acts on yes. It reports state_interrupt with -1 for
					// both values and leaves the activity open.
					case R.string.msg_download_stop_question : //다운로드 중지하는 메시지였다면 
						MBookDownloadManager.getInstance().updateDownloadingBookData(strBookId,Consts.enmMBookDownloadState.state_interrupt,-1,-1);
						break;
				}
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

	private void showProgress(boolean isShow, String strMsg)
    {
        try
        {
			if( isShow ) {
				mPrgNoti.setMessage(strMsg);
				mPrgNoti.setIndeterminate(false);
				mPrgNoti.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				// The spinner cannot be cancelled by the user. It stays up until a message with
				// isShow false dismisses it.
				mPrgNoti.setCancelable(false);
				mPrgNoti.show();
			} else {
				mPrgNoti.dismiss();
			}
        }
        catch (Exception e)
        {
            CommonUse.print(e);
        }
    }

	public class ProgressPopupMessageHandler extends Handler {
		public ProgressPopupMessageHandler() {
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try	{
				// Only messages whose what is ACT_PROGRESS_POPUP are handled. arg1 picks the
				// action.
				if( msg.what == Consts.ACT_PROGRESS_POPUP ) {
					switch( msg.arg1 ) {
						case Consts.ACT_PROGRESS_POPUP_SHOW_PROGRESS_STR :
							boolean isShow = false;
							// arg2 carries the show flag as 1 or 0, set by onShowProgress.
							if( msg.arg2 == 1 ) {
								isShow = true;
							} else {
								isShow = false;
							}
							
							CommonUse.printLog("D", "ACT_PROGRESS_POPUP_SHOW_PROGRESS_STR [isShow="+isShow+"][strMsg="+(String)msg.obj+"]");
							showProgress(isShow, (String)msg.obj);
							break;
						case Consts.ACT_PROGRESS_POPUP_STR_MESSAGE:	// 메시지 표시
							// When arg2 is 1, obj is an Integer string resource id. Otherwise obj
							// is the message text itself.
							if( msg.arg2 == 1 ) {
								mStrMsg = getString((Integer) msg.obj);								
							} else {
								mStrMsg = (String) msg.obj;								
							}				
							// Removing the cached dialog first makes onCreateDialog build it again
							// with the new mStrMsg. Without this, the previous text would be
							// shown.
							removeDialog(ID_COMMONLY_MSG);
							showDialog(ID_COMMONLY_MSG);
							break;						
						case Consts.ACT_PROGRESS_POPUP_UPDATE_PROGRESS_BAR :	// 프로그래스바 갱신
							updateProgressBar((String) msg.obj);
							break;
					}
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	private class ProgressPopupEvtListener implements DisplayMessageManager.DisplayMessageListener, ToastMessageManager.ToastMessageListener, ShowProgressManager.ShowProgressListener, MBookDownloadManager.MBookDownloadListener {
		
		public ProgressPopupEvtListener() {
		}
		
		/**
		 * Download and unzip both trigger a refresh, the end of the download (done, failed or
		 * stopped) closes the popup, other states only log, and this always returns false.
		 */
		@Override
		public boolean onUpdateDownloadState(String strBookId) {
			
			// Books that are no longer in the download list are ignored. Download and unzip steps
			// post a bar refresh through the handler. The finished state calls finishApp directly,
			// and add and check only log.
			BooksData bookData = MBookDownloadManager.getInstance().getBookdataFromDownloadBookList(strBookId);
			
			if( bookData != null ) {
				switch( bookData.getProgressBarState() ) {
				case state_add:
					CommonUse.printLog("D", "onUpdateDownloadState state_add [book id="+strBookId+"]");
					break;
					
				case state_download:
					CommonUse.sendMessage(DataWarehouse.progressPopupMessageHandler, Consts.ACT_PROGRESS_POPUP, Consts.ACT_PROGRESS_POPUP_UPDATE_PROGRESS_BAR, 0, strBookId);
					break;

				case state_unzip:
					CommonUse.sendMessage(DataWarehouse.progressPopupMessageHandler, Consts.ACT_PROGRESS_POPUP, Consts.ACT_PROGRESS_POPUP_UPDATE_PROGRESS_BAR, 0, strBookId);
					break;

				case state_check:
					CommonUse.printLog("D", "onUpdateDownloadState state_check [book id="+strBookId+"]");
					break;
				case state_finished:
					CommonUse.printLog("D", "onUpdateDownloadState state_finished [book id="+strBookId+"]");
					finishApp();
					break;
				}
			}

			return false;
		}
		
		@Override
		public boolean onDisplayMessage(String strMessage) {
			boolean retValue = false;
			CommonUse.printLog("D", "onDisplayMessage [message=" + strMessage + "]");
			
			// Returns false when no popup handler is registered. Otherwise it posts the text as a
			// message dialog and returns true.
			if( DataWarehouse.progressPopupMessageHandler == null ) {
				return retValue;
			} else {
				CommonUse.sendMessage(DataWarehouse.progressPopupMessageHandler, Consts.ACT_PROGRESS_POPUP, Consts.ACT_PROGRESS_POPUP_STR_MESSAGE, 0, strMessage);
				retValue = true;
				return retValue;
			}		
		}

		@Override
		public boolean onToastMessage(String strMessage, int milliSeconds) {
			boolean retValue = true;
			CommonUse.printLog("D", "onToastMessage [message=" + strMessage +"]");
			
			// Shows the toast immediately on the calling thread, with no handler in between, and
			// always returns true.
			Toast.makeText(ProgressPopup.this, strMessage, milliSeconds).show();
			
			return retValue;
		}

		@Override
		public boolean onShowProgress(boolean isShow, String strMessage) {
			boolean retValue = false;
			
			CommonUse.printLog("D", "onShowProgress [isShow=" + isShow + "][strMessage=" + strMessage + "]");
			
			if( DataWarehouse.progressPopupMessageHandler == null ) {
				return retValue;
			} else {
				// The flag is encoded as 1 or 0 in arg2, and the handler decodes it back into a
				// boolean.
				CommonUse.sendMessage(DataWarehouse.progressPopupMessageHandler, Consts.ACT_PROGRESS_POPUP, Consts.ACT_PROGRESS_POPUP_SHOW_PROGRESS_STR, (isShow==true)?1:0, strMessage);
				retValue = true;
				return retValue;
			}			
		}
	}
}
