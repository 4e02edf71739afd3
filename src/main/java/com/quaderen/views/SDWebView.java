package com.quaderen.views;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quaderen.viewer25.SDBookReaderViewCont;
import com.quaderen.viewer25.SDPopupWebView;

import java.net.URISyntaxException;

import kr.co.quaderen.common.CommonUse;

public class SDWebView extends WebView {
	private Context mContext = null;
	private boolean mScalesPageToFit = false;
	/**
	 * When set, every loadUrl first adjusts viewport and zoom settings through
	 * checkMobileUrlIsAvailable.
	 */
	private boolean mAutoToggleZoom = false;  
	public SDWebView(Context context) {
		super(context);
		mContext = context;
		addOnLayoutChangeListener(new OnLayoutChangeListener() {
			
			@Override
			public void onLayoutChange(View v, int left, int top, int right,
					int bottom, int oldLeft, int oldTop, int oldRight,
					int oldBottom) {
				Log.d("asdf", "setScalesPageToFit " + left + " " + top + " " + right + " " + bottom
						+ " " + oldLeft + " " + oldTop + " " + oldRight + " " + oldBottom
						);
							
			}
		});
		
		
		// The custom client is what sends every link click through shouldOverrideUrlLoading below.
		setWebViewClient(new SDWebViewClinet());
		setWebChromeClient(new WebChromeClient());		
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		WebSettings ws = getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSupportMultipleWindows(true);
		ws.setSupportZoom(false);
		ws.setUseWideViewPort(true); // 웹뷰 화면 폭에 맞게
		ws.setLoadWithOverviewMode(true); // 로딩되는 페이지를 웹뷰의 화면 폭에 맞게
		setInitialScale(getInitScale());
	}
	public boolean isScalesPageToFit() {
		return mScalesPageToFit;
	}
	public void setScalesPageToFit(boolean scalesPageToFit) {
		mScalesPageToFit = scalesPageToFit;
		
		if (mScalesPageToFit) {

		}
	}
	
	/**
	 * Scale in percent that maps an 800-pixel-wide page to the display width: a width of 1600
	 * gives 1600/800*100 = 200, a width of 720 gives 90, and intValue truncates any fraction.
	 */
	private int getInitScale() {
		Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();	 
        int width = display.getWidth();	 
        Double val = new Double(width)/800.0;	 
        val = val * 100d;	 
        Log.d("asdf", "getInitScale " + val + " " + val.intValue());
        return val.intValue();		
	}
	public boolean isAutoToggleZoom() {
		return mAutoToggleZoom;
	}
	public void setAutoToggleZoom(boolean autoToggleZoom) {
		mAutoToggleZoom = autoToggleZoom;
		
		
	}
	
	@Override
	public void loadUrl(String url) {
		if (mAutoToggleZoom) {
			checkMobileUrlIsAvailable(url);
		}
		super.loadUrl(url);
	}
	
	private void checkMobileUrlIsAvailable(String url) {
		// Replaces the host prefix up to the first '.' with "m" to test for a mobile site
		String mobileUrl = "m" + url.substring(Math.max(url.indexOf("."), 0));
		// With no '.' in the URL, the whole URL gets the m prefix; for a.b/c the candidate is
		// m.b/c. A valid candidate turns off wide viewport, overview mode and zoom. Otherwise all
		// three are turned on, with built-in zoom but no on-screen controls.
		if (URLUtil.isValidUrl(mobileUrl)) {
			WebSettings ws = getSettings();
			ws.setUseWideViewPort(false);
			ws.setLoadWithOverviewMode(false);
			ws.setSupportZoom(false);
			ws.setBuiltInZoomControls(false);
			ws.setDisplayZoomControls(false);
		} else {
			WebSettings ws = getSettings();
			ws.setUseWideViewPort(true);
			ws.setLoadWithOverviewMode(true);
			ws.setSupportZoom(true);
			ws.setBuiltInZoomControls(true);
			ws.setDisplayZoomControls(false);
		}
	}
	
	private class SDWebViewClinet extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String urlstr)
		{
			// Starts as true, so each special scheme below reports the URL as handled and the web
			// view does not load it; only the last branch defers to the default.
			boolean handled = true;
			CommonUse.printLog("D","[SDWebViewClinet]  shouldOverrideUrlLoading [url=" + urlstr + "]");
			String action_name ="";
			// Schemes are matched with indexOf, so the text may appear anywhere in the URL, and
			// the first matching branch wins. Here the browsable category is added and the
			// component and selector are cleared, so the parsed intent cannot name an explicit
			// target.
			if (urlstr.indexOf("rtsp:") >= 0) {
				try {
					Intent intent = Intent.parseUri(urlstr, Intent.URI_INTENT_SCHEME);
					intent.addCategory(Intent.CATEGORY_BROWSABLE);
					intent.setComponent(null);
					intent.setSelector(null);
					mContext.startActivity(intent);
				} catch (URISyntaxException | ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (urlstr.indexOf("tel:") >= 0) {
				CommonUse.printLogD("TEL: ="+urlstr);
				try {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlstr));
				mContext.startActivity(intent);				
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (urlstr.indexOf("mbaction://") >= 0) {
				// Action name sits between "mbaction://" and the next '/'
				int sep_pos = urlstr.indexOf('/', 11);
				if (sep_pos > 11) {
					action_name = urlstr.substring(11, sep_pos);
					if (action_name.equals("gotopage")) {
						String pgno = urlstr.substring(sep_pos + 1);
						int gotoPosition = Integer.parseInt(pgno);
						CommonUse.sendMessage(SDBookReaderViewCont.mHandler, 1, gotoPosition, 0, "");
					} else if (action_name.contains("openwindow")) {
						String newUrl = urlstr.substring(urlstr.indexOf("openwindow") + 11);
						String head = newUrl.indexOf("//") < 0 ? "" : newUrl.substring(0, newUrl.indexOf("//"));
						if (head.equals("https") || head.equals("http")) {
							head = head + ":";
							newUrl = head + newUrl.substring(newUrl.indexOf("//"));						
						}
						Intent i = new Intent(mContext, SDPopupWebView.class);
						i.putExtra("url", newUrl);
						mContext.startActivity(i);					
					}
				}
			} else if (urlstr.startsWith("openwindow://")) {
				
				String newUrl = urlstr.substring(13);
				String head = newUrl.indexOf("//") < 0 ? "" : newUrl.substring(0, newUrl.indexOf("//"));
				if (head.equals("https") || head.equals("http")) {
					
					head = head + ":";
					newUrl = head + newUrl.substring(newUrl.indexOf("//"));
				}
				Intent i = new Intent(mContext, SDPopupWebView.class);
				i.putExtra("url", newUrl);
				mContext.startActivity(i);
			} else if (urlstr.indexOf("sms:?") >= 0) {
				Intent i = new	Intent("android.intent.action.SENDTO");
				i.setData(Uri.parse(urlstr));
				try {
					mContext.startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (urlstr.indexOf("mailto:?") >= 0) {
				Intent i = new	Intent("android.intent.action.SENDTO");
				i.setData(Uri.parse(urlstr));
				try {
					mContext.startActivity(i);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			} else if (urlstr.indexOf("intent:kakaolink://send?") >= 0) {
				// substring(7) drops the leading "intent:" and opens the rest with a view intent;
				// any exception is caught here, not only a missing activity.
				Log.d("asdf", urlstr.substring(7));
				Intent i = new	Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(urlstr.substring(7)));
				try {
					mContext.startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
							
			}  else if (urlstr.startsWith("window.open")) {
				// Expects text like window.open('u','_blank'). The part between '(' and the last
				// character is split on commas and its quotes are removed, so at least two
				// arguments must be present. Only a _blank target opens SDPopupWebView; any other
				// target still returns true without loading anything.
				int sep_pos = urlstr.indexOf("(");
				String[] splitStr = urlstr.substring(sep_pos + 1, urlstr.length() - 1).split(",");
				String newUrl = splitStr[0].replaceAll("'", "").trim();
				if (splitStr[1].replaceAll("'", "").trim().equals("_blank")) {
					Intent i = new Intent(mContext, SDPopupWebView.class);
					i.putExtra("url", newUrl);
					mContext.startActivity(i);
				}
			}
			else {
				// Zoom settings are adjusted for the new URL whether or not mAutoToggleZoom is
				// set, and then the default client decides.
				checkMobileUrlIsAvailable(urlstr);
				handled = super.shouldOverrideUrlLoading(view, urlstr);				
			}
			return handled;
			
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			view.loadUrl("javascript:(window.open = function( inurl, blah ) {var new_url = 'mbaction://openwindow/' + inurl; document.location = new_url; })");
			// Adds a fixed, non-scalable device-width viewport only when the page has none; the
			// script calls $ to reach the head, so it depends on the page defining that function.
			view.loadUrl("javascript:var view=document.getElementsByName('viewport')[0];if(!view) {$('head').append('<meta name=\"viewport\" content=\"width=device-width,initial-scale=1.0,minimum-scale=1.0,maximum-scale=1.0,user-scalable=no\">');}");

		}
	}
}
