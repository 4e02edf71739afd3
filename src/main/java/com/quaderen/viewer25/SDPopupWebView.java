/*
 * Full-screen activity that opens the URL from the "url" intent extra in an SDWebView layered over
 * the inflated button layout. Back and forward step through the web view's history only when such
 * a step exists. Cancel destroys the web view and closes the activity.
 */
package com.quaderen.viewer25;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.LinearLayout;

import com.quaderen.views.SDWebView;

import kr.co.quaderen.seoulselection.R;

public class SDPopupWebView extends Activity implements OnClickListener{

	private SDWebView mWebView;
	private WebSettings ws;
	private Button btn_back , btn_go , btn_cancel;
	private String mUrl;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent ii = getIntent();
		mUrl = ii.getStringExtra("url");
		
		// The layout must be set before findViewById, which otherwise returns null for the
		// buttons.
		setContentView(R.layout.v25_popup_webview);
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN); //status bar gone

		//버튼 리스너 
		btn_back = (Button)findViewById(R.id.v25_popup_webview_btn_back);
		btn_back.setOnClickListener(this);
		btn_go = (Button)findViewById(R.id.v25_popup_webview_btn_go);
		btn_go.setOnClickListener(this);
		btn_cancel = (Button)findViewById(R.id.v25_popup_webview_btn_cancel);
		btn_cancel.setOnClickListener(this);
	
		//웹뷰 생성 
		mWebView = new SDWebView(this);
		mWebView.setAutoToggleZoom(true);
		mWebView.loadUrl(mUrl);
		
		//웹뷰 추가  
		addContentView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

	}	
	

	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
			case R.id.v25_popup_webview_btn_back:
				if( mWebView.canGoBack() )
					mWebView.goBack();
				break;
			case R.id.v25_popup_webview_btn_go:
				if( mWebView.canGoForward() )
					mWebView.goForward();
				break;
			case R.id.v25_popup_webview_btn_cancel:
				// Destroyed before finish so the web view releases its resources while the
				// activity closes.
				mWebView.destroy();
				finish();
	
				break;
		}
	}	
	
}
