/*
 * Presents a sign-up form as its own activity: it checks the fields in a fixed order, then sends
 * ID, password and email as URL-encoded query values in an HTTP GET run on a background task. The
 * task reads the whole reply, passes it to ResultXml and keeps the parsed result code in a field.
 * On the UI thread, that code picks the message for a final dialog. The dialog closes the popup on
 * success or returns focus to the ID field otherwise. A progress dialog is shown and hidden
 * through the main activity's handler around the request.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Pattern;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.ResultXml;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Both popup buttons share this class's onClick, and the Enter key in the email field leads to the
 * same inputCheck path as the OK button.
 */
public class CreateAccountPopup extends Activity implements View.OnClickListener
{	
	/**
	 * Holds the activity itself; it is used for dialogs and string lookups, and is cast back to
	 * Activity so the result dialog can finish it.
	 */
	private Context mContext;
	
	private EditText mEdtUserId;
	private EditText mEdtUserPw;
	private EditText mEdtUserPwConfirm;
	private EditText mEdtEmail;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The layout is chosen by a global tablet flag; both layouts must define every view ID
		// looked up below, since the lookups are shared.
		int nLayout;
		if (DataWarehouse.mIsTablet)
		{
			nLayout = R.layout.create_account_popup_tablet;
		}
		else
		{
			nLayout = R.layout.create_account_popup_phone;
		}
		setContentView(nLayout);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); // 전체화면
		
		// Instance
		mContext = this;
		
		// ID 입력창
		mEdtUserId = (EditText) findViewById(R.id.AccountUserIdEdt);
		// Password 입력창
		mEdtUserPw = (EditText) findViewById(R.id.AccountPwEdt);
		// Password 재입력창
		mEdtUserPwConfirm = (EditText) findViewById(R.id.AccountPwConfirmEdt);
		// Email 입력창
		mEdtEmail = (EditText) findViewById(R.id.AccountEmailEdt);
		// Keyboard controller
		mEdtEmail.setOnKeyListener(new View.OnKeyListener() 
		{
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Acting only on key-up makes one Enter press submit once rather than on both down
				// and up; returning false lets the field still handle the key itself.
				if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP))
				{
					inputCheck(); // 회원가입 정보 전송
		        }
			    return false;
		    }
		});
		
		ImageButton imgBtnCancel = (ImageButton) findViewById(R.id.CreateAccountCancelImgBtn);
		ImageButton imgBtnOk = (ImageButton) findViewById(R.id.CreateAccountOkImgBtn);
		imgBtnCancel.setOnClickListener(this);
		imgBtnOk.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		// Any other view ID falls through and does nothing.
		switch (v.getId())
		{
			case R.id.CreateAccountCancelImgBtn: // Cancel 버튼
				finish();
				break;
				
			case R.id.CreateAccountOkImgBtn: // OK 버튼
				inputCheck(); // 회원가입 정보 전송
				break;
		}
	}
	
	/**
	 * The checks stop at the first failure, so one dialog appears per attempt and focus moves to
	 * that field; for example, the ID "abc" (3 characters) fails the minimum of 5, and the
	 * password fields are not examined.
	 */
	private void inputCheck()
	{
		if(mEdtUserId.getText().length() == 0)
		{
			alertDlgBox(R.string.msg_id_empty);
			mEdtUserId.requestFocus();
		}
		else if (mEdtUserId.getText().length() > 0 && mEdtUserId.getText().length() < 5)
		{
			alertDlgBox(R.string.msg_id_min_length);
			mEdtUserId.requestFocus();
		}
		else if(mEdtUserPw.getText().length() == 0)
		{
			alertDlgBox(R.string.msg_password_empty);
			mEdtUserPw.requestFocus();
		}
		else if(mEdtUserPwConfirm.getText().length() == 0)
		{
			alertDlgBox(R.string.msg_password_confirm_empty);
			mEdtUserPwConfirm.requestFocus();
		}
		else if (!mEdtUserPw.getText().toString().equals(mEdtUserPwConfirm.getText().toString()))
		{
			alertDlgBox(R.string.msg_password_different);
			mEdtUserPwConfirm.setText(""); // 비밀번호 확인 입력값 초기화
			mEdtUserPwConfirm.requestFocus();
		}
		else if(mEdtEmail.getText().length() == 0)
		{
			alertDlgBox(R.string.msg_email_empty);
			mEdtEmail.requestFocus();
		}
		else // 유효성 체크
		{
			Pattern p = Pattern.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$");
			if (!p.matcher(mEdtEmail.getText().toString()).matches())
			{
				alertDlgBox(R.string.msg_invalid_email);
			}
			else
			{
				// Every value is URL-encoded before being appended, so an & or = typed into a
				// field cannot split the query string.
				mEdtUserPwConfirm = (EditText) findViewById(R.id.AccountPwConfirmEdt);
				
				// 회원가입을 위한 계정 생성
				new CreateAccountTask().execute(mContext.getString(R.string.connect_address) + "/" + mContext.getString(R.string.register_htm)
						+ "?userid=" + encodeParam(mEdtUserId.getText().toString())
						+ "&userpw=" + encodeParam(mEdtUserPw.getText().toString())
						+ "&email=" + encodeParam(mEdtEmail.getText().toString())
				);
			}
		}
	}
	
	/* 쿼리 파라미터 URL 인코딩 */
	private String encodeParam(String value)
	{
		try
		{
			// Spaces become '+' and reserved characters are percent-escaped, so "a b&c" becomes
			// "a+b%26c".
			return URLEncoder.encode(value, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// Every Java platform must support UTF-8, so this fallback that returns the raw value
			// is not expected to be reached.
			return value;
		}
	}
	
	/* 다이얼로그 박스 함수 */
	private void alertDlgBox(int nResId)
	{
		// Used for validation errors; OK only dismisses the dialog and leaves the form contents as
		// they are.
		new AlertDialog.Builder(mContext) 
		.setMessage(nResId) // 다이얼로그 메세지
		.setPositiveButton(CommonUse.getString(R.string.str_ok), // OK 버튼 클릭시
		new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss(); // 다이얼로그 박스 닫기
			}
		})
		.show();
	}
	
	/* 다이얼로그 박스 함수(true:가입성공 -> 팝업 종료,  false:가입실패 -> 아이디 입력창 포커스 후 메시지 다이얼로그 종료) */
	private void alertDlgBox(int nResId, final boolean isSuccess)
	{
		new AlertDialog.Builder(mContext) 
		.setMessage(nResId) // 다이얼로그 메세지
		.setPositiveButton(CommonUse.getString(R.string.str_ok), // OK 버튼 클릭시
		new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// isSuccess is final so the listener can read it after this method has returned.
				if (isSuccess)
				{
					((Activity)mContext).finish();
				}
				else // 회원가입 실패
				{
					// After a failed sign-up the keyboard is reopened on the ID field so the user
					// can type a new ID straight away.
					mEdtUserId.requestFocus();
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
					inputMethodManager.showSoftInput(mEdtUserId, InputMethodManager.SHOW_IMPLICIT);
					
					dialog.dismiss(); // 다이얼로그 박스 닫기
				}
			}
		})
		.show();
	}
	
	/* 회원가입을 위한 계정 생성 */
	private class CreateAccountTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
		 * result visible to the UI-thread callback.
		 */
		private String mStrResult;
		
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Reset first so a request that fails before parsing leaves an empty string, which
			// later maps to the generic failure message.
			mStrResult = "";
			
			// 프로그래스 다이얼로그 실행
			CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_SHOW_PROGRESS, 1, Integer.valueOf(R.string.msg_wait));
		}
		
		protected Boolean doInBackground(String... params) 
		{
			// true only means that the exchange and the parsing did not throw; the server's
			// verdict is carried separately in mStrResult.
			boolean isSuccess = true;
			InputStream inputStm = null;
			HttpClient httpclient = new DefaultHttpClient();

	       	HttpParams httpParam = httpclient.getParams();
	       	
	       	// 컨텐츠 인코딩 타입 설정.
	       	HttpProtocolParams.setContentCharset(httpParam, "utf-8");
	       	// Http 응답 Timeout값 설정. 서버에서 응답하길 기다리는 시간(ms).
	       	HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
	       	// Client와 Server간의 Timeout값 설정(ms).
	       	HttpConnectionParams.setSoTimeout(httpParam, 10000);
	
	       	HttpGet httpget = new HttpGet(params[0]);
	
			try
			{
				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entityResponse = response.getEntity();
				inputStm = entityResponse.getContent();
				
				// The reply is decoded with the platform default charset, and lines are joined
				// without separators before parsing.
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm), 16);
				
				StringBuilder strBuilder = new StringBuilder();
				String line = null;
				
				// 응답전문 읽기
				while ((line = bufReader.readLine()) != null)
				{
					strBuilder.append(line);
				}
				
				// XML 파싱
				ResultXml resultXml = new ResultXml(strBuilder.toString());
				mStrResult = resultXml.parse();
			}
			catch (Exception e)
			{
				CommonUse.print(e);
				// Any exception, such as a timeout, an I/O error or a parse error, ends in false
				// and so in the generic failure message.
				isSuccess = false;
			}
			finally
			{
				// The stream is closed and the client's connection manager is shut down whether or
				// not the request succeeded; each task creates its own client.
				if(inputStm != null)
				{
					try
					{
						inputStm.close();
					}
					catch (IOException e)
					{
						CommonUse.print(e);
					}
				}
		        // When HttpClient instance is no longer needed, shut down the connection manager to ensure immediate deallocation of all system resources
		        httpclient.getConnectionManager().shutdown();
			}
			
			return isSuccess;
		}

	    /**
	     * The progress dialog is hidden with argument 0, matching the 1 that showed it in
	     * onPreExecute, before the result dialog appears.
	     */
	    protected void onPostExecute(Boolean result)
	    {
	    	super.onPostExecute(result);
	    	
	    	// 프로그래스 다이얼로그 종료
	    	CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_SHOW_PROGRESS, 0, Integer.valueOf(R.string.str_null));
	    	
	    	// Only code "0" sets isSuccess, so only a successful sign-up closes the popup; "1",
	    	// "2" and "3" get their own messages, and any other code, a null result or a failed
	    	// request gets the generic failure message.
	    	int nResId = 0;
	    	boolean isSuccess = false;
	    	
	    	if (result == true)
	    	{
	    		if (mStrResult != null)
	    		{
	    			if (mStrResult.equals("0"))	// 회원가입 성공
	    			{		    				
	    				nResId = R.string.msg_request_email_auth;
	    				isSuccess = true;
	    			}
	    			else if (mStrResult.equals("1"))	// ID 중복
	    			{
	    				nResId = R.string.msg_userid_exist;
	    			}
	    			else if (mStrResult.equals("2"))	// 이메일 중복
	    			{
	    				nResId = R.string.msg_email_exist;
	    			}
	    			else if (mStrResult.equals("3"))	// 이메일 인증이 되지 않은 상태
	    			{
	    				nResId = R.string.msg_email_auth;
	    			}
	    			else
	    			{        				    	        			
	    				nResId = R.string.msg_create_account_fail;
	    			}
	    		}
	    		else
	    		{
	    			nResId = R.string.msg_create_account_fail;
	    		}
	    	}
	    	else
	    	{
	    		nResId = R.string.msg_create_account_fail;
	    	}
	    	
	    	alertDlgBox(nResId, isSuccess);
	    }
	};
}
