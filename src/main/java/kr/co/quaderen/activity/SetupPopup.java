/*
 * Shows a settings popup where the user can change the password, delete the account or log out,
 * and flags in DataWarehouse decide which of these buttons appear. Clicks and the Enter key lead
 * to inputCheck or alertDlgBox, and the password change and account removal run as TaskManager
 * tasks. Progress and results arrive as Messages with what equal to ACT_SETUP_POPUP, which
 * SetupPopupMessageHandler turns into a spinner or dialogs. The handler is published in
 * DataWarehouse.mHandlerSetupPopup while this activity lives. Login data sits in the private
 * "pref" SharedPreferences: logout and account removal clear it, and a successful change rewrites
 * the stored password.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.seoulselection.R;

/**
 * Ends only through finishSetupPopupActivity, with RESULT_OK after an exit dialog or
 * RESULT_CANCELED from the close button.
 */
public class SetupPopup extends Activity implements View.OnClickListener {
	private Context mContext;
	private EditText mEdtUserPw;
	private EditText mEdtNewPw;
	private EditText mEdtNewPwConfirm;
	private ProgressDialog mPrgNoti;
	private SetupPopupMessageHandler mMessageHandler = null;
	
	/**
	 * Dialog kinds for alertDlgBox. NOTI_ID just dismisses, NOTI_POPUP_EXIT_ID closes the popup on
	 * OK, and NOTI_ID_YES_NO asks before account removal.
	 */
	private final int NOTI_ID = 0;
	private final int NOTI_POPUP_EXIT_ID = 1;
	private final int NOTI_ID_YES_NO = 2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The tablet layout is the default and is swapped for the phone layout when
		// DataWarehouse.mIsTablet is false.
		int    nLayout = R.layout.setup_popup_tablet;
		CommonUse.printLog("D", "onCreate");
		
		super.onCreate(savedInstanceState);
		
		if(!DataWarehouse.mIsTablet)
			nLayout = R.layout.setup_popup_phone;
		
		// The handler is made global so messages for this popup can reach it; onDestroy and
		// finishSetupPopupActivity take it down again.
		mMessageHandler = new SetupPopupMessageHandler();
		DataWarehouse.mHandlerSetupPopup = mMessageHandler;
		
		setContentView(nLayout);
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		mContext = this;
		
		mEdtUserPw     = (EditText)findViewById(R.id.SetupUserPwEdt);
		mEdtNewPw      = (EditText)findViewById(R.id.SetupNewPwEdt);
		mEdtNewPwConfirm = (EditText)findViewById(R.id.SetupNewPwConfirmEdt);
		
		// Enter on the confirm field submits the password change
		mEdtNewPwConfirm.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Both key-down and key-up events reach this listener, so the ACTION_UP check runs
				// inputCheck once per press. Returning false leaves the key to the EditText's own
				// handling as well.
				switch(keyCode) {
				case KeyEvent.KEYCODE_ENTER :
					if(event.getAction() == KeyEvent.ACTION_UP)
						inputCheck();
					break;
					
				}
				return false;
			}
		});
		
		mPrgNoti = new ProgressDialog(this);
		
		ImageButton imgBtnPwChange = (ImageButton)findViewById(R.id.PasswordModifyImgBtn);
		// Each button is null-checked because the inflated layout may not contain it. Its
		// visibility then follows its DataWarehouse flag.
		if(imgBtnPwChange != null){
			imgBtnPwChange.setOnClickListener(this);
			if(DataWarehouse.mUseSetupChangePwd)
				imgBtnPwChange.setVisibility(View.VISIBLE);
			else 
				imgBtnPwChange.setVisibility(View.GONE);
		}
		
		ImageButton imgBtnAccountDel = (ImageButton)findViewById(R.id.AccountDelImgBtn);
		if(imgBtnAccountDel != null){
			imgBtnAccountDel.setOnClickListener(this);
			if(DataWarehouse.mUseSetupAccountDel)
				imgBtnAccountDel.setVisibility(View.VISIBLE);
			else 
				imgBtnAccountDel.setVisibility(View.GONE);
		}
			
		ImageButton imgBtnLogout = (ImageButton)findViewById(R.id.SetupLogoutImgBtn);
		if(imgBtnLogout != null){
			imgBtnLogout.setOnClickListener(this);
			if(DataWarehouse.mUseSetupLogOut)
				imgBtnLogout.setVisibility(View.VISIBLE);
			else 
				imgBtnLogout.setVisibility(View.GONE);
		}
		
		ImageButton imgBtnClose = (ImageButton)findViewById(R.id.SetupCloseImgBtn);
		if(imgBtnClose != null){
			imgBtnClose.setOnClickListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the global only if it still holds this instance's handler, so a handler
		// registered later by another instance is not wiped.
		if(DataWarehouse.mHandlerSetupPopup == mMessageHandler)
			DataWarehouse.mHandlerSetupPopup = null;
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.PasswordModifyImgBtn:
			inputCheck();
			
			break;
		case R.id.AccountDelImgBtn:
			alertDlgBox(NOTI_ID_YES_NO, R.string.msg_account_del);
			break;
		case R.id.SetupLogoutImgBtn:
			// The dialog does not block, so the stored id, password and auto-login flag are
			// cleared at once. The popup closes with RESULT_OK only when OK is pressed.
			alertDlgBox(NOTI_POPUP_EXIT_ID, R.string.msg_logout_success);
			
			SharedPreferences.Editor editor = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
			
			editor.putString(mContext.getString(R.string.user_id), "");
			editor.putString(mContext.getString(R.string.user_pw), "");
			editor.putBoolean(mContext.getString(R.string.auto_login), false);
			DataWarehouse.mStrUserId = "";
			editor.commit();
			
			break;
		case R.id.SetupCloseImgBtn:
			finishSetupPopupActivity(RESULT_CANCELED);
			break;
		}
	}
	
	/**
	 * Drops the global handler and hands the launching intent back unchanged with the given result
	 * code.
	 */
	protected void finishSetupPopupActivity(int returnValue){
		if(DataWarehouse.mHandlerSetupPopup != null)
			DataWarehouse.mHandlerSetupPopup = null;
		
		Intent intent = getIntent();
		
		setResult(returnValue, intent);
		
		finish();
	}
	
	/**
	 * Checks run in order, and the first failure shows its message and moves focus. For example,
	 * current "a", new "x" and confirm "y" gives msg_new_pw_different, empties both new fields and
	 * focuses the first.
	 */
	private void inputCheck(){
		if(mEdtUserPw.getText().length() == 0){
			alertDlgBox(NOTI_ID, R.string.msg_password_empty);
			mEdtUserPw.requestFocus();
		}else if(mEdtNewPw.getText().length() == 0){
			alertDlgBox(NOTI_ID, R.string.msg_new_password_empty);
			mEdtNewPw.requestFocus();
		}else if(mEdtNewPwConfirm.getText().length() == 0){
			alertDlgBox(NOTI_ID, R.string.msg_new_pw_confirm_empty);
			mEdtNewPwConfirm.requestFocus();
		}else if(!mEdtNewPw.getText().toString().equals(mEdtNewPwConfirm.getText().toString())){
			alertDlgBox(NOTI_ID, R.string.msg_new_pw_different);
			mEdtNewPw.setText("");
			mEdtNewPwConfirm.setText("");
			mEdtNewPw.requestFocus();
		}else{
			SharedPreferences pref = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
			// The user id comes from preferences, defaulting to an empty string. Arguments go in
			// the order id, current password, new password.
			new TaskManager.ModifyPwdTask().execute(pref.getString(mContext.getString(R.string.user_id), ""), mEdtUserPw.getText().toString(), mEdtNewPw.getText().toString());
		}
	}
	
	public class SetupPopupMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String strMsg = "";
				
			// Any exception, such as a ClassCastException when obj has the wrong type, is logged
			// so it cannot escape the handler.
			try{
				// 10112: UI data message
				if(msg.what == Consts.ACT_SETUP_POPUP){
					CommonUse.printLog("I", "handleMessage [what" + msg.what + "][arg1" + msg.arg1 + "][arg2" + msg.arg2 + "]");
					
					switch(msg.arg1){
					case Consts.ACT_SETUP_POPUP_SHOW_PROGRESS: // show/hide progress
						boolean isShow ;
						// Only arg2 == 1 shows the spinner; any other value hides it.
						if(msg.arg2 == 1)
							isShow = true;
						else
							isShow = false;
						
						// For this case obj must be an Integer string-resource id, which is
						// resolved to text here.
						strMsg = getString((Integer)msg.obj);
						CommonUse.printLog("D", "ACT_SETUP_SHOW_PROGRESS [isShow=" + isShow + "][strMsg=" + strMsg + "]");
						showProgress(isShow, strMsg);
						break;
					case Consts.ACT_SETUP_POPUP_MODIFY_RESULT: // password change result
						boolean isSuccess;
						if(msg.arg2 == 1)
							isSuccess = true;
						else
							isSuccess = false;
						
						String strResult = (String)msg.obj;
						
						CommonUse.printLog("D", "ACT_SETUP_POPUP_MODIFY_RESULT "
								+ "[success=" + isSuccess +"]"
								+ "[result=" + strResult +"]");
						
						if(isSuccess){
							// A result of "0" is replaced by the standard success text; any other
							// success string is shown as it came.
							if(strResult.equals("0"))
								strResult = CommonUse.getString(R.string.msg_pw_change_success);
							
							SharedPreferences.Editor editor = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
							
							// The new password is read from the field when the result arrives, so
							// it must not be edited while the task runs.
							editor.putString(mContext.getString(R.string.user_pw), mEdtNewPw.getText().toString());
							editor.commit();
							
							alertDlgBox(NOTI_POPUP_EXIT_ID, strResult);
							
						} else{
							// Failure codes "3", "4" and "5" map to specific messages. Anything
							// else, including an unknown code, falls back to msg_pw_change_fail.
							if(strResult.equals("3"))
								strResult = CommonUse.getString(R.string.msg_email_auth);
							else if(strResult.equals("4"))
								strResult = CommonUse.getString(R.string.msg_invalid_userid);
							else if(strResult.equals("5"))
								strResult = CommonUse.getString(R.string.msg_invalid_pass);
							else
								strResult = CommonUse.getString(R.string.msg_pw_change_fail);
							
							alertDlgBox(NOTI_ID, strResult);
						}
						
						CommonUse.printLog("D", "ACT_SETUP_POPUP_MODIFY_RESULT [str msg=" + strResult + "]");
						break;
					case Consts.ACT_SETUP_POPUP_REMOVE_ACCOUNT_RESULT: // account removal result
						boolean isAccountSuccess;
						if(msg.arg2 == 1)
							isAccountSuccess = true;
						else
							isAccountSuccess = false;
						
						String strAccountRes = (String)msg.obj;
						
						CommonUse.printLog("D", "ACT_SETUP_POPUP_REMOVE_ACCOUNT_RESULT "
								+ "[success=" + isAccountSuccess +"]"
								+ "[result=" + strAccountRes +"]");
						
						if(isAccountSuccess){
							// As with the password change, "0" becomes the default success text.
							// After that, stored credentials and the global user id are cleared
							// before the exit dialog appears.
							if(strAccountRes.equals("0"))
								strAccountRes = CommonUse.getString(R.string.msg_account_del_success);
							
							SharedPreferences.Editor editor = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE).edit();
							
							editor.putString(mContext.getString(R.string.user_id), "");
							editor.putString(mContext.getString(R.string.user_pw), "");
							editor.putBoolean(mContext.getString(R.string.auto_login), false);
							DataWarehouse.mStrUserId = "";
							editor.commit();
							
							alertDlgBox(NOTI_POPUP_EXIT_ID, strAccountRes);
							
						} else{
							// Uses the same code-to-message table as the password-change failure
							// branch.
							if(strAccountRes.equals("3"))
								strAccountRes = CommonUse.getString(R.string.msg_email_auth);
							else if(strAccountRes.equals("4"))
								strAccountRes = CommonUse.getString(R.string.msg_invalid_userid);
							else if(strAccountRes.equals("5"))
								strAccountRes = CommonUse.getString(R.string.msg_invalid_pass);
							else
								strAccountRes = CommonUse.getString(R.string.msg_pw_change_fail);
							
							alertDlgBox(NOTI_ID, strAccountRes);
						}
						
						CommonUse.printLog("D", "ACT_SETUP_POPUP_REMOVE_ACCOUNT_RESULT [str msg=" + strAccountRes + "]");
						break;
					}
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	/**
	 * The spinner cannot be cancelled by the user, so it stays up until a hide message dismisses
	 * it.
	 */
	public void showProgress(boolean isShow, String strMsg){
		if(isShow)
			{
			mPrgNoti.setMessage(strMsg);
			mPrgNoti.setIndeterminate(false);
			mPrgNoti.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mPrgNoti.setCancelable(false);
			mPrgNoti.show();
		} else
			mPrgNoti.dismiss();
	}

	/**
	 * Resolves the resource id and forwards it to the String overload.
	 */
	private void alertDlgBox(int nDlgId, int nResId){
		alertDlgBox(nDlgId, getString(nResId));
	}
	
	private void alertDlgBox(int nDlgId, String strResMsg){
		
		CommonUse.printLog("D", "alertDlgBox [dlg msg=" + strResMsg + "]");
		
		// An id that matches no case shows nothing and only logs the message.
		switch(nDlgId){
		case NOTI_ID:
			new AlertDialog.Builder(mContext)
			.setMessage(strResMsg)
			.setPositiveButton(CommonUse.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			}) // end - setPositiveButton
			.show();
			break;
		case NOTI_POPUP_EXIT_ID:
			new AlertDialog.Builder(mContext)
			.setMessage(strResMsg)
			.setPositiveButton(CommonUse.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
					finishSetupPopupActivity(RESULT_OK);
				}
			}) // end - setPositiveButton
			.show();
			
			break;
		case NOTI_ID_YES_NO:
			new AlertDialog.Builder(this)
	        .setMessage(strResMsg)
			.setPositiveButton(CommonUse.getString(R.string.str_yes), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {

					SharedPreferences pref = mContext.getSharedPreferences("pref", Context.MODE_PRIVATE);
					// Removal sends the id and password saved in preferences, not the text in the
					// fields.
					new TaskManager.RemoveAccountTask().execute(pref.getString(mContext.getString(R.string.user_id), ""), pref.getString(mContext.getString(R.string.user_pw), ""));
				}
			}) //확인 버튼과 확인 리스너 정의
			.setNegativeButton(CommonUse.getString(R.string.str_no), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					
					dialog.dismiss();
				}
			})
	        .show();
			break;
		}
	}
}
