/*
 * WebView that logs each URL it loads and each touch hit, uses two flags to drop scroll moves or
 * to report touches as unconsumed, and controls when its parents may intercept touches. While the
 * page handles a gesture, parents are kept from intercepting it; once the page over-scrolls at an
 * edge, they may intercept again. release resets both flags. canScrollHor tells whether horizontal
 * scrolling is still possible in a given direction.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.PrintLog;

public class ViewerV2S01WebView extends WebView
{
	/**
	 * When true, touches still reach the WebView, but dispatchTouchEvent returns false to the
	 * parent.
	 */
	private boolean mEventBlock				= false;
	/**
	 * When true and events are not blocked, MOVE events are dropped before they reach the WebView,
	 * so the page cannot be dragged.
	 */
	private boolean mDisableScroll			= false;
	
	private MBookWebViewClient mWebviewClient	= null;
	
	public ViewerV2S01WebView(Context context)
	{
		super(context);
	}
	
	public ViewerV2S01WebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public ViewerV2S01WebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	
	/********************************
	 * 
	 * 리 소 스 반 납
	 * 
	********************************/
	public void release() 
	{
		mEventBlock = false;
		mDisableScroll = false;
	}
	
	/*******************************************************
	 * loadUrl을 호출한다.
	********************************************************/
	@Override
	public void loadUrl(String url) 
	{
		PrintLog.printView("D", "loadUrl = " + url);
		
		super.loadUrl( url );
	}
	
	
	/*******************************************************
	 * loadUrl을 호출한다.
	********************************************************/
	@Override
	public void loadUrl(String url, Map<String, String> additionalHttpHeaders) 
	{
		PrintLog.printView("D", "loadUrl = " + url);
		super.loadUrl(url, additionalHttpHeaders);
	}
	
	
	/********************
	 * Touch Event 처리
	*********************/	
	@Override
	public boolean onTouchEvent(MotionEvent event) 
	{
		// Only logs the hit result; the event passes on unchanged.
		HitTestResult hr = getHitTestResult();
		
		if(hr != null)
		{
			PrintLog.printView("D", "getExtra = " + hr.getExtra() + "\t\t Type=" + hr.getType() + "\t URL = " + getUrl());
		}
		
		// Stops ancestors from intercepting the rest of this gesture; onOverScrolled lifts this
		// again.
		this.requestDisallowInterceptTouchEvent(true); 
		
		return super.onTouchEvent(event);
	}
	
	
	/******************************************************
	 * Touch Event를 넘겨준다.
	*******************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) 
	{
		// 이벤트 차단 중이 아니면 true를 반환하고, 스크롤 금지 시 MOVE 이벤트는 전달하지 않는다.
		boolean forward = !getEventBlock();
    	int action = ev.getAction();
    	switch( action ) 
    	{
    		case MotionEvent.ACTION_DOWN :
    		case MotionEvent.ACTION_UP  :
    					    	
    			// Makes sure the view has focus whenever a touch starts or ends.
    			if( !hasFocus() )
    			{
    				requestFocus();
    			}
    				
    			break;
    		case MotionEvent.ACTION_MOVE :
    				
    			// With blocking off and scrolling disabled, a MOVE returns false without reaching
    			// the superclass; while blocked, MOVE events still pass through.
    			if( forward && mDisableScroll ) 
    			{ 
    				forward = false; 
    				return forward;
    			}
  				
    			break;
    	}
    	
		// The superclass result is ignored; the return value comes only from the flags.
		super.dispatchTouchEvent(ev);
        return forward;
	}
	
	
	/******************************************************
	 * Touch Event 디스패치 해제
	*******************************************************/
	public void setEventBlock( boolean block ) 
	{
		mEventBlock = block;
	}
	
	
	public boolean getEventBlock() 
	{
		return mEventBlock;
	}
	
	
	public void setDisableScroll( boolean scroll ) 
	{
		mDisableScroll = scroll;
	}
	
	
	public boolean getDisableScroll() 
	{
		return mDisableScroll;
	}
	
	
	/******************************************************
	 * 가로 방향으로 스크롤 가능한지 여부
	*******************************************************/
	public boolean canScrollHor(int direction) 
	{
        final int offset = computeHorizontalScrollOffset();
        final int extent = computeHorizontalScrollExtent();
        final int range = computeHorizontalScrollRange();
        // Distance that can be scrolled. Example: range 1000 and extent 400 give 600; scrolling
        // right is allowed while offset is below 599, and scrolling left while offset is above 0.
        final int _range = range - extent;
        // Content exactly as wide as the view cannot scroll in either direction.
        if (_range == 0) {
            return false;
        }
        if (direction < 0) {
            return offset > 0;
        } else {
            return offset < _range - 1;
        }
    }
	
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{
		System.out.println("onScrollChanged: "+l+","+t+","+oldl+",,"+oldt);
		super.onScrollChanged(l, t, oldl, oldt);
	}
	
	
	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) 
	{
		System.out.println("onOverScrolled: "+scrollX+","+scrollY+","+clampedX+",,"+clampedY);
		
		// Reaching an edge lets ancestors take over the drag again.
		this.requestDisallowInterceptTouchEvent(false);
		
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
	}
	
	
	/*------------------------ HTML WEB VIEW CLIENT ------------------------*/
	private class MBookWebViewClient extends WebViewClient
	{				
		/****************************************************************
		 * shouldOverrideUrlLoading
		 * - 전화걸기(tel:) URL 처리
		*****************************************************************/
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url)
		{
			CommonUse.printLog("D", "[MBookActionWebViewClient]  shouldOverrideUrlLoading [url=" + url + "]");

			boolean tRet	= false;
			
			// Any URL containing tel: anywhere is consumed and not loaded; every other URL returns
			// false, so the WebView loads it itself.
			if(url.indexOf("tel:") >= 0) 
			{
				CommonUse.printLogD("TEL: ="+url);
				
				tRet		= true;
			}
			
			return tRet;
		}
	}
}
