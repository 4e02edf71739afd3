/*
 * Video view that can hide or show a media controller, can hide itself when playback ends, and
 * attaches itself to its parent object once prepared if it has no parent yet. Every constructor
 * calls initView, which makes this view its own completion and prepared listener. When the view
 * starts out detached, setParentObj must be called before the video is prepared, because
 * onPrepared adds the view to that object. start skips the call while already playing, and pause
 * catches exceptions instead of throwing them to the caller.
 */
package kr.co.quaderen.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.ctrl.MBookObjectControl;

/******************************************************
 * 설  명  
 		: 비디오 영역 클래스 
*******************************************************/
public class ViewerV2S01VideoView extends VideoView 
										implements MediaPlayer.OnCompletionListener, 
										MediaPlayer.OnPreparedListener 
{
	private MBookObjectControl mParentObj	= null;		// 부모 객체
	/**
	 * Only stored here and returned by getAutoPlay; nothing in this view starts playback from it.
	 */
	private boolean mAutoPlay				= false;	// 자동 실행 여부
	private boolean mCloseAfterDone			= false;	// 비디오가 재생된후 저절로 사라지는 옵션
	private MediaPlayer mMediaPlayer		= null;
	/**
	 * Null until setHideControl(false) creates one; setcontrol and onPrepared act only when it
	 * exists.
	 */
	private SDMediaController mMediaController	= null;	// 비디오 조작 컨트롤
	
	
	public ViewerV2S01VideoView(Context context) 
	{
		super(context);
		initView();
	}
	
	public ViewerV2S01VideoView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		initView();
	}
	
	public ViewerV2S01VideoView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		initView();
	}
	
	
	/******************************************************
	 * 부모 객체 설정
	*******************************************************/
	public void setParentObj(MBookObjectControl an_obj) 
	{
		mParentObj				= an_obj;
	}
	
	
	/******************************************************
	 * Control 보이지 않게 하기
	*******************************************************/
	public void setHideControl(boolean flag) 
	{
		if( flag )
		{
			// Passing null removes the controller from the view, but mMediaController keeps its
			// previous instance, so setcontrol can attach it again later.
			setMediaController( null );
		}
		else 
		{
			// A new controller is built on every call with false.
			mMediaController	= new SDMediaController(getContext());
			
			setMediaController( mMediaController );
			mMediaController.setAnchorView( this );
		}
	}
	
	
	/******************************************************
	 * Control이 보이지 않을 때 다시 설정하기
	*******************************************************/
	public void setcontrol() 
	{
		if(mMediaController != null)
		{
			try
			{
				// Reattaches only while the controller is not showing; any exception from it is
				// printed and swallowed.
				if(mMediaController.isShowing() == false)
				{
					setMediaController( mMediaController );
					mMediaController.setAnchorView( this );
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
	
	/******************************************************
	 * Play완료된후 사라질지 여부
	*******************************************************/
	public void setCloseAfterDone(boolean flag) 
	{
		mCloseAfterDone = flag;
	}
	
	
	/******************************************************
	 * 동영상을 처음으로 돌리고 숨긴다.
	*******************************************************/
	public void release() 
	{
		// 처음으로 돌려 놓는다.
		seekTo( 1 );
		
		// 안 보이게 한다.
		setVisibility( View.INVISIBLE );	
	}
	
	
	/******************************************************
	 * Touch Event를 넘겨준다.
	*******************************************************/
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Always returns false after dispatching, so parents see the touch as unconsumed.
		boolean bReturn = false;
		
		super.dispatchTouchEvent(ev);
		
		return bReturn;
	}
	
	@Override
	public void start()
	{
		if( mMediaPlayer != null )
		{
			try {
					if(! isPlaying())
					{
						mMediaPlayer.start();
					}
				}catch(IllegalStateException e)
				{
					PrintLog.printViewer("D", " ##### IllegalStateException raised #####");
				}
				
			}
		else
		{
			// The isPlaying check stops a second start call from starting playback again.
			if(isPlaying() == false)
			{
				super.start();
			}
		}
	}
	
	
	
	@Override
	public void pause() 
	{
		try
		{
			// Exceptions from the superclass pause are printed rather than thrown.
			super.pause();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void stopPlayback()
	{
		super.stopPlayback();
	}
	
	public void initView() 
	{
		
		// Both callbacks come back to this view.
		setOnCompletionListener( this );
		setOnPreparedListener(this);
	}
	
	
	public void setAutoPlay( boolean autoPlay ) 
	{
		mAutoPlay = autoPlay;
	}
	
	public boolean getAutoPlay() 
	{
		return mAutoPlay;
	}
	
	
	public interface VideoManagerListener
	{
		public void onVideoComplete();
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp)
	{	
		// Only hides the view; the position stays at the end, unlike release, which seeks to 1 ms.
		if( mCloseAfterDone ) 
		{
			setVisibility(View.INVISIBLE);
		}
	}
	

	public void seekTo(int msec) 
	{
		super.seekTo(msec);
	}
	
	
	
	@Override
	public void onPrepared(MediaPlayer mp)
	{
		
		// A view with no parent is added to the parent object once the media is ready; mParentObj
		// must be set by then.
		if( getParent() == null ) 
		{
			mParentObj.addView( this );
		}
		
		// Anchors the controller again now that the view may have just been attached.
		if( mMediaController != null ) 
		{
			mMediaController.setAnchorView( this );	
		}

	}
	
	
	@Override
	public void setVisibility(int visibility) 
	{
		super.setVisibility(visibility);
	}	
	
	
}
