/*
 * Android activity that shows a login dialog, picks its layout from the global layout concept and
 * the tablet flag, and starts either a login task (ID and password) or, under concept4, an
 * authority task (ID only). Results come back two ways: TaskManager calls the inner listener's
 * onTaskResult for authority_loading, and messages arrive at the handler that onCreate publishes
 * in DataWarehouse.loginPopupMessageHandler. On success the typed values go into the "pref"
 * SharedPreferences, and the alert's OK button finishes with RESULT_OK. On failure an alert is
 * shown and the ID field takes focus again. Cancel finishes with RESULT_CANCELED.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.Consts.enmAutoLoginConcept;
import kr.co.quaderen.common.Consts.enmLoginLayoutConcept;
import kr.co.quaderen.common.Consts.enmTaskIndex;
import kr.co.quaderen.common.Consts.enmTaskRetValue;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.seoulselection.R;

public class LoginPopup extends Activity {
	/**
	 * Set to this activity in onCreate; used as the context for dialogs, preferences and resource
	 * strings.
	 */
	private Context mContext = null;
	/**
	 * Filled by findViewById in onCreate and null when the chosen layout lacks the view, which is
	 * why most uses check for null first.
	 */
	private EditText mEdtUserId = null, mEdtUserPw = null, mEdtUserAuthority = null;
	private CheckBox mChkAutoLogin = null;
	private ProgressDialog mPrgNoti = null;
	/**
	 * Read from the "api_name" intent extra (null when absent) and passed as the third argument of
	 * LoginTask.
	 */
	private String mStrAPIName = "";
	/**
	 * One object serves clicks, key events, checkbox changes and task results;
	 * finishLoginPopupActivity sets it to null.
	 */
	private LoginPopupEventListener mListener = null;
	/**
	 * Tracks the checkbox only under auto_login_none; on a successful login it is forced to true
	 * under auto_login_always, then stored under the auto_login key.
	 */
	private boolean mIsAutoLogin = false;
	/**
	 * Kept so that onDestroy clears the shared static slot only while it still points at this
	 * instance's handler.
	 */
	private LoginPopupMessageHandler mMessageHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int nLayout = 0;
		
		// Created in onCreate on the main thread, so it is bound to the main looper and can safely
		// touch views and dialogs.
		mMessageHandler = new LoginPopupMessageHandler();
		DataWarehouse.loginPopupMessageHandler = mMessageHandler;
		mListener = new LoginPopupEventListener();
		
		// Maps concept and device type to a layout; for example, concept3 on a phone loads
		// login_popup_phone_concept2, and concept5 ignores the tablet flag.
		switch(DataWarehouse.mLoginLayoutConcpet){
		case concept5:
			nLayout = R.layout.login_popup_concept5;
			break;
		case concept4:
			if(DataWarehouse.mIsTablet){
				nLayout = R.layout.login_popup_tablet_concept4;
			}
			else{
				nLayout = R.layout.login_popup_phone_concept4;
			}
			break;
		case concept3:
			if(DataWarehouse.mIsTablet){
				nLayout = R.layout.login_popup_tablet_concept3;
			}
			else{
				nLayout = R.layout.login_popup_phone_concept2;
			}
			break;
		case concept2:
			if(DataWarehouse.mIsTablet){
				nLayout = R.layout.login_popup_tablet_concept2;
			}
			else{
				nLayout = R.layout.login_popup_phone_concept2;
			}
			break;
		default:
			if (DataWarehouse.mIsTablet) {
				nLayout = R.layout.login_popup_tablet;
			}
			else{
				nLayout = R.layout.login_popup_phone;
			}
			break;
		}
		
		// Must come before every findViewById below, or all lookups return null.
		setContentView(nLayout);
		
		//full screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mContext = this;
		mStrAPIName = getIntent().getStringExtra("api_name");
		mEdtUserId = (EditText)findViewById(R.id.UserIdEdt);
		mEdtUserPw = (EditText)findViewById(R.id.UserPwEdt);
		
		// Enter in the password field submits the form through onKey and inputCheck.
		if(mEdtUserPw != null){
			mEdtUserPw.setOnKeyListener(mListener);
		}
		
		// Both fields are used here without a null check, so any concept5 layout has to contain
		// both of them.
		if(DataWarehouse.mLoginLayoutConcpet == enmLoginLayoutConcept.concept5){; // 콘셉트5일경우 폰트적용...
			mEdtUserId.setTypeface(Typeface.createFromAsset(getAssets(), "NotoSans-Regular.otf"));
			mEdtUserPw.setTypeface(Typeface.createFromAsset(getAssets(), "NotoSans-Regular.otf"));
		}
		
		// Hidden by default and only shown, with a listener attached, when
		// DataWarehouse.mUseCreateAccount is set.
		ImageButton imgBtnCreateAccout = (ImageButton)findViewById(R.id.CreateAccountImgBtn);
		if(imgBtnCreateAccout != null){
			imgBtnCreateAccout.setVisibility(View.INVISIBLE);
		}
				
		ImageButton imgBtnCancel = (ImageButton)findViewById(R.id.LoginCancelImgBtn);
		ImageButton imgBtnLogin = (ImageButton)findViewById(R.id.PopupLoginImgBtn);
		
		// 자동로그인여부 사용여부
		mChkAutoLogin = (CheckBox)findViewById(R.id.AutoLoginChk);
		// The checkbox and its image start hidden; only auto_login_none shows them and wires the
		// listener, so auto_login_always and any other value keep them hidden.
		if(mChkAutoLogin != null){
			mChkAutoLogin.setVisibility(View.INVISIBLE);
		}
		
		ImageView imgViewAutoLogin = (ImageView)findViewById(R.id.AutoLoginImg);
		if(imgViewAutoLogin != null){
			imgViewAutoLogin.setVisibility(View.INVISIBLE);
		}
		
		switch(DataWarehouse.mAutoLoginConcept){
		case auto_login_always:
			break;
		case auto_login_none:
			if(mChkAutoLogin != null){
				mChkAutoLogin.setVisibility(View.VISIBLE);
				mChkAutoLogin.setOnCheckedChangeListener(mListener);
			}
			
			if(imgViewAutoLogin != null){
				imgViewAutoLogin.setVisibility(View.VISIBLE);
			}
			break;
		}
		
		// Created once here and reused by showProgress for every show and dismiss.
		mPrgNoti = new ProgressDialog(this);
		
		if(DataWarehouse.mUseCreateAccount){
			if(imgBtnCreateAccout != null){
				imgBtnCreateAccout.setVisibility(View.VISIBLE);
				imgBtnCreateAccout.setOnClickListener(mListener);
			}
		}
		
		// Neither button is null-checked, so every layout above must define both of them.
		imgBtnCancel.setOnClickListener(mListener);
		imgBtnLogin.setOnClickListener(mListener);		
	}
	
	/**
	 * Unpublishes the handler, drops the listener, hides the spinner and returns the launching
	 * intent as result data with the given code before finishing.
	 */
	protected void finishLoginPopupActivity(int returnValue){
		if(DataWarehouse.loginPopupMessageHandler != null){
			DataWarehouse.loginPopupMessageHandler = null;
		}
		
		if(mListener != null){
			mListener = null;
		}
		
		showProgress(false, null);
		
		Intent intent = this.getIntent();
		setResult(returnValue, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		// Checks identity first, so a newer popup that has already replaced the static handler
		// keeps its own.
		if(DataWarehouse.loginPopupMessageHandler == mMessageHandler)
			DataWarehouse.loginPopupMessageHandler = null;
		super.onDestroy();
	}
	
	/**
	 * Single callback object for the dialog's UI events and for TaskManager task results.
	 */
	private class LoginPopupEventListener implements View.OnClickListener, View.OnKeyListener, CompoundButton.OnCheckedChangeListener, TaskManager.QuaderenAsyncTaskResult{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked){
				mIsAutoLogin = true;
			}
			else{
				mIsAutoLogin = false;
			}
		}
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Reacts only to ACTION_UP, so one Enter press submits once even though both down and
			// up events arrive; returning false lets the EditText still handle the key.
			if(keyCode == KeyEvent.KEYCODE_ENTER){
				if(event.getAction() == KeyEvent.ACTION_UP){
					inputCheck();
				}
			}
			
			return false;
		}
		
		@Override
		public void onClick(View v) {
			switch (v.getId()){
			case R.id.PopupLoginImgBtn:
				inputCheck();
				break;
			case R.id.LoginCancelImgBtn:
				finishLoginPopupActivity(RESULT_CANCELED);
				break;
			case R.id.CreateAccountImgBtn:
				// The popup stays open underneath while the account screen runs.
				startActivity(new Intent(mContext, CreateAccountPopup.class));
				break;
			default:
				break;
			}
		}
		
		/**
		 * On success it saves the typed ID under authority_key, then shows an alert whose OK
		 * button finishes with RESULT_OK. On error, data is cast to String and shown only when it
		 * is non-empty, so a null or empty message shows nothing.
		 */
		private void onTaskResultAuthorityLoading(enmTaskIndex taskIndex, enmTaskRetValue resultCode, Object data){
			PrintLog.printUI("D", "onTaskResultAuthorityLoading [task index=" + taskIndex
					+ "][result code=" + resultCode + "][data=" + data + "]");
			switch(resultCode){
			case return_authority_loading_ok:
				SharedPreferences pref = mContext.getSharedPreferences("pref", MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(mContext.getString(R.string.authority_key), mEdtUserId.getText().toString());
				editor.commit();
				
				alertDlgBox(CommonUse.getString(R.string.msg_authority_success), true);
				break;
			case return_authority_loading_error:
				if(data != null && !((String)data).equals("")){
					alertDlgBox((String)data, false);
				}				
				break;
			}
		}

		@Override
		@SuppressWarnings("incomplete-switch")
		public void onTaskResult(enmTaskIndex taskIndex,
				enmTaskRetValue resultCode, Object data) {
			PrintLog.printUI("I", "onTaskResult [task index=" + taskIndex + "][result code=" + resultCode + "]");
			// Only authority_loading is routed; other task indices are ignored, which is why the
			// incomplete-switch warning is suppressed.
			switch(taskIndex){
			case authority_loading:
				onTaskResultAuthorityLoading(taskIndex, resultCode, data);
				break;
			}			
		}

		@Override
		public void onTaskProgressUpdate(enmTaskIndex taskIndex, Object tag,
				Integer... values) {
		}
	}
	
	/**
	 * Runs AuthorityTask with the single authority string; any exception from starting it is
	 * printed and swallowed, so the popup stays open.
	 */
	private void loadAuthorityTask(String strAuthority){
		try {
			PrintLog.printUI("D", "loadAuthorityTask [strAuthority=" + strAuthority + "]");
			new TaskManager.AuthorityTask().execute(strAuthority);
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Passes ID, password and API name in that order; only the ID and API name appear in the log
	 * line.
	 */
	private void loadLoginTask(String strUserId, String strpwd, String strAPIName){
		try {
			PrintLog.printUI("D", "loadLoginTask [strUserId=" + strUserId
					+ "][strAPIName=" + strAPIName + "]");
			new TaskManager.LoginTask().execute(strUserId, strpwd, strAPIName);
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Under concept4 only a non-empty ID is needed, and the authority_loading task goes through
	 * TaskManager.RunTask with mListener as callback; otherwise both fields must be non-empty. For
	 * example, ID "abc" with an empty password shows msg_password_empty, focuses the password
	 * field and starts no task.
	 */
	private void inputCheck(){
		if(DataWarehouse.mLoginLayoutConcpet == enmLoginLayoutConcept.concept4){
			if(mEdtUserId != null && mEdtUserId.getText().length() == 0){
				alertDlgBox(R.string.msg_id_empty);
				mEdtUserId.requestFocus();
			}
			else{
				TaskManager.RunTask(enmTaskIndex.authority_loading, true, mListener, "authority_loading",
						mEdtUserId.getText().toString());
			}
		}
		else{
			if(mEdtUserId != null && mEdtUserId.getText().length() == 0){
				alertDlgBox(R.string.msg_id_empty);
				mEdtUserId.requestFocus();
			}
			else if(mEdtUserPw != null && mEdtUserPw.getText().length() == 0){
				alertDlgBox(R.string.msg_password_empty);
				mEdtUserPw.requestFocus();
			}
			else{
				loadLoginTask(mEdtUserId.getText().toString(), mEdtUserPw.getText().toString(), mStrAPIName);
			}
		}		
	}
	
	/**
	 * On a success alert, OK finishes with RESULT_OK; on a failure alert, OK moves focus back to
	 * the ID field and asks for the soft keyboard.
	 */
	private void alertDlgBox(int nResId, final boolean isAuthority){
		new AlertDialog.Builder(mContext)
		.setMessage(nResId)
		.setPositiveButton(CommonUse.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				if(isAuthority){
					finishLoginPopupActivity(RESULT_OK);
				}
				else{
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					
					if(mEdtUserId != null){
						mEdtUserId.requestFocus();
						imm.showSoftInput(mEdtUserId, 1/*InputMethodManager.SHOW_IMPLICIT*/);
						dialog.dismiss();
					}
				}				
			}
		}).show();
	}
	
	/**
	 * Informational alert for validation messages; OK only closes it and leaves the form as is.
	 */
	private void alertDlgBox(int nResId){
		new AlertDialog.Builder(mContext)
		.setMessage(nResId)
		.setPositiveButton(CommonUse.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {				
				dialog.dismiss();								
			}
		}).show();
	}

	/**
	 * The message is only applied when showing; hiding just dismisses the shared dialog.
	 */
	private void showProgress(boolean isShow, String strMsg){
		if(isShow){
			mPrgNoti.setMessage(strMsg);
			mPrgNoti.setIndeterminate(false);
			mPrgNoti.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPrgNoti.setCancelable(false);
			mPrgNoti.show();
		}
		else{
			mPrgNoti.dismiss();
		}
	}
	
	/**
	 * Same behaviour as the resource-id version, but takes a literal string such as a message
	 * supplied by a task.
	 */
	private void alertDlgBox(String strMsg, final boolean isAuthority){
		new AlertDialog.Builder(mContext)
		.setMessage(strMsg)
		.setPositiveButton(CommonUse.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int whichButton) {
				if(isAuthority){
					finishLoginPopupActivity(RESULT_OK);
				}
				else{
					if(mEdtUserId != null){
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						
						mEdtUserId.requestFocus();
						imm.showSoftInput(mEdtUserId, 1/*InputMethodManager.SHOW_IMPLICIT*/);
						dialog.dismiss();
					}
				}				
			}
		}).show();
	}
	
	/**
	 * Handles only what == ACT_LOGIN_POPUP; arg1 picks the sub-action, arg2 carries a flag or
	 * result code and obj the payload. Any exception, such as a failed cast of obj, is caught and
	 * printed so the handler keeps running.
	 */
	public class LoginPopupMessageHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			try {
				switch (msg.what) {
				case Consts.ACT_LOGIN_POPUP: // activity message
					PrintLog.printUI("I", "handleMessage!! [what=" + msg.what + "][arg1=" + msg.arg1 + "][arg2=" + msg.arg2 + "]");
					switch(msg.arg1){
					case Consts.ACT_LOGIN_POPUP_SHOW_PROGRESS: // show progress
						// arg2 == 1 shows the spinner and any other value hides it; obj must be an
						// Integer string resource id even when hiding, or the cast throws.
						boolean isShow = ((msg.arg2 == 1) ? true:false);
						String strMsg = getString(((Integer)msg.obj).intValue());
						PrintLog.printUI("D", "ACT_LOGIN_POPUP_SHOW_PROGRESS [isShow=" + isShow + "][strMsg=" + strMsg + "]");
						showProgress(isShow, strMsg);
						break;
					case Consts.ACT_LOGIN_POPUP_AUTHORITY_CHECK_RESULT: // authority check result
						{
							String strResStr = "";
							boolean isAuthosuccess = false;
							
							CommonUse.printLog("D", "ACT_LOGIN_POPUP_AUTHORITY_CHECK_RESULT [resultCode=" + msg.arg2 + "][msg=" + msg.obj +  "]");
							
							// 0 is success and stores the typed ID under authority_key; any value
							// other than 0 and -1 uses obj as the message shown.
							switch(msg.arg2){
							case 0:
							{
								strResStr = CommonUse.getString(R.string.msg_authority_success);
								isAuthosuccess = true;
								
								SharedPreferences pref = mContext.getSharedPreferences("pref", MODE_PRIVATE);
					       		SharedPreferences.Editor editor = pref.edit(); //Editor 생성
								editor.putString(mContext.getString(R.string.authority_key), mEdtUserId.getText().toString());
			
								editor.commit();
							}
								break;
							case -1: // no internet connection
							{
								strResStr = CommonUse.getString(R.string.str_check_internet_conect);
								isAuthosuccess = false;	
							}
								break;
							default:
							{
								strResStr = (String)msg.obj;
								isAuthosuccess = false;
							}
								break;
							}
							
							alertDlgBox(strResStr, isAuthosuccess);
						}
						break;
					case Consts.ACT_LOGIN_POPUP_AUTH_LOGIN_RESULT: // auth login result
						// obj is the message shown whatever the outcome; arg2 values 0 and 7 both
						// count as success and store the same data, while any other code only
						// shows the message.
						String strResStr = (String)msg.obj;
						boolean isAuthLoginSuccess = false;
						
						switch(msg.arg2){
						case 0:
							if(DataWarehouse.mAutoLoginConcept == enmAutoLoginConcept.auto_login_always){
								mIsAutoLogin = true;
							}
							
							SharedPreferences pref = mContext.getSharedPreferences("pref", MODE_PRIVATE);
			       		 	SharedPreferences.Editor editor = pref.edit(); //Editor 생성	       		 	
			       		 	DataWarehouse.mStrUserId = mEdtUserId.getText().toString();
			       		 	editor.putString(mContext.getString(R.string.user_id), DataWarehouse.mStrUserId);
			            	editor.putString(mContext.getString(R.string.user_pw), mEdtUserPw.getText().toString());
			       		 	PrintLog.printUI("D", "ACT_LOGIN_POPUP_AUTH_LOGIN_RESULT1 [auto login=" + mIsAutoLogin + "]");
			            	editor.putBoolean(mContext.getString(R.string.auto_login), mIsAutoLogin);
			            	
			            	editor.commit();
			            	isAuthLoginSuccess = true;
							break;
						case 7:
							if(DataWarehouse.mAutoLoginConcept == enmAutoLoginConcept.auto_login_always){
								mIsAutoLogin = true;
							}
							
							SharedPreferences pref2 = mContext.getSharedPreferences("pref", MODE_PRIVATE);
				       		SharedPreferences.Editor editor2 = pref2.edit(); //Editor 생성	       		 	
				       		DataWarehouse.mStrUserId = mEdtUserId.getText().toString();
				       		editor2.putString(mContext.getString(R.string.user_id), DataWarehouse.mStrUserId);
				       		editor2.putString(mContext.getString(R.string.user_pw), mEdtUserPw.getText().toString());
				       		PrintLog.printUI("D", "ACT_LOGIN_POPUP_AUTH_LOGIN_RESULT2 [auto login=" + mIsAutoLogin + "]");
				            editor2.putBoolean(mContext.getString(R.string.auto_login), mIsAutoLogin);
				            	
				            editor2.commit();
				            isAuthLoginSuccess = true;
							break;
						default:
							break;
						}
						
						alertDlgBox(strResStr, isAuthLoginSuccess);
						PrintLog.printUI("D", "ACT_LOGIN_POPUP_AUTH_LOGIN_RESULT [arg2=" + msg.arg2 + "][obj=" + msg.obj +  "]");
						break;
					case Consts.ACT_LOGIN_POPUP_LOGIN_RESULT: // login result
					{
						// Success is taken from arg2 == 1, reusing the isShow variable declared in
						// an earlier case, while the numeric obj string only picks the message.
						// For example, arg2 = 1 with obj "0" saves the credentials and shows
						// msg_login_success, and OK finishes with RESULT_OK; arg2 = 0 with obj "5"
						// shows msg_invalid_pass, and OK refocuses the ID field.
						isShow = ((msg.arg2 == 1) ? true:false);
						boolean isLoginSuccess = isShow;
						int nResId = R.string.msg_login_fail;
						
						// The digits-only check keeps parseInt from seeing other characters; a
						// digit string too long for int still throws, and the outer catch absorbs
						// it before any alert appears.
						if(msg.obj != null && ((String)msg.obj).matches("[0-9]+")){
							int nLoginResult = Integer.parseInt((String)msg.obj);
							switch(nLoginResult){
							case 3:
								nResId = R.string.msg_email_auth;
								break;
							case 4:
								nResId = R.string.msg_invalid_userid;
								break;
							case 5:
								nResId = R.string.msg_invalid_pass;
								break;
							case 0:
							{
								// Under auto_login_always the stored flag is true no matter what
								// the checkbox says.
								if(DataWarehouse.mAutoLoginConcept == enmAutoLoginConcept.auto_login_always){
									mIsAutoLogin = true;
								}
								
								nResId = R.string.msg_login_success;
								SharedPreferences pref = mContext.getSharedPreferences("pref", MODE_PRIVATE);
					       		SharedPreferences.Editor editor = pref.edit(); //Editor 생성	       		 	
					       		DataWarehouse.mStrUserId = mEdtUserId.getText().toString();
					       		editor.putString(mContext.getString(R.string.user_id), DataWarehouse.mStrUserId);
					            editor.putString(mContext.getString(R.string.user_pw), mEdtUserPw.getText().toString());
				            	PrintLog.printUI("D", "ACT_LOGIN_POPUP_LOGIN_RESULT [auto login=" + mIsAutoLogin + "]");
					            editor.putBoolean(mContext.getString(R.string.auto_login), mIsAutoLogin);
				            	
				            	editor.commit();
							}
								break;
							default:
								break;
							}
						}
						
						alertDlgBox(nResId, isLoginSuccess);
						PrintLog.printUI("D", "ACT_LOGIN_POPUP_LOGIN_RESULT");
						break;
					}							
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}			
		}
	}
}
