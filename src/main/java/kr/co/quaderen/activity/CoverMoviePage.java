/*
 * Plays a cover video full screen and returns to the caller as soon as the video ends, the screen
 * is tapped or back is pressed. The launching intent supplies the video path, an orientation mode
 * and two values that are passed back unchanged in the result. While alive, the activity publishes
 * its message handler through DataWarehouse so other pages can post to it, and withdraws it when
 * finishing or destroyed. The runCoverMovie flag records whether playback should continue, which
 * stops onResume from restarting the video after it was ended.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.seoulselection.R;

//-----------------------------------------------------------------------------
//커버 페이지를 플레이 해주는 클래스입니다.
//-----------------------------------------------------------------------------
public class CoverMoviePage extends Activity 
{
	//-----------------------------------------------------------------------------
	//필요 변수들 
	//-----------------------------------------------------------------------------
	private int mPageScreenMode = 0;
	/**
	 * Read from the "view_remove" extra (default 0) and returned unchanged by finishCoverMovie, as
	 * is mConfigChange below.
	 */
	private int mViewRemove = 0;
	private int mConfigChange = 0;
	
	private String mStrCoverMovie = null;
	
	/**
	 * Set to false by completion, tap, back and destroy; onPause and onResume only pause or
	 * restart playback while it is true.
	 */
	private boolean runCoverMovie = true;
	
	private VideoView mCoverMovie = null;
	
	private CoverMoviePageMessageHandler mMessageHandler = null;
	
	//-----------------------------------------------------------------------------
	//클래스 생성
	//-----------------------------------------------------------------------------
	private CoverMoviePageEvtListener mEventListener = null;
	
	//-----------------------------------------------------------------------------
	//화면 생성때 호출됩니다.
	//-----------------------------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		try
		{
			if(mEventListener == null) mEventListener = new CoverMoviePageEvtListener();
			
			mMessageHandler = new CoverMoviePageMessageHandler();
			// Stored globally so other pages can post messages here; finishCoverMovie and
			// onDestroy clear it.
			DataWarehouse.coverMoviePageMessageHandler = mMessageHandler;
			
			setContentView(R.layout.cover_movie);
			
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			//부모창에서 보낸 값 얻기
			Intent keyIntent = getIntent();
			
			mPageScreenMode = keyIntent.getIntExtra( "page_screen_mode", 0);
			
			mStrCoverMovie = keyIntent.getStringExtra( "cover_movie");
			
			mViewRemove = keyIntent.getIntExtra( "view_remove", 0);
			
			mConfigChange = keyIntent.getIntExtra( "config_change", 0);
			
			CommonUse.printLog("D", "[CoverMoviePage] onCreate [screenMode=" + mPageScreenMode + "][moviePath=" + mStrCoverMovie + "]" );
			
			// Mode 1 locks to portrait and mode 2 to landscape, each still following the sensor
			// between the two directions of that orientation; any other value leaves the
			// orientation unchanged.
			switch ( mPageScreenMode )
			{
				case 1://Portrait
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					
					break;
				}
				case 2://Landscape
				{
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					
					break;
				}
				default:
				{
					break;
				}
			}
			
			FrameLayout mCoverLayout = (FrameLayout) findViewById(R.id.FrameLayoutCoverMovie);
			// A tap anywhere on the frame ends the video through the listener's onClick.
			mCoverLayout.setOnClickListener( mEventListener );
			
			mCoverMovie = (VideoView) findViewById(R.id.VideoViewCoverMovie);
			if( mCoverMovie == null) 
			{
				CommonUse.printLog("E", "[CoverMoviePage] onCreate mCoverMovie error");
				finishCoverMovie();
			}
			
			//커버무비 전용 컴플리션 및 재생
			mCoverMovie.setOnCompletionListener(mEventListener);
			mCoverMovie.setVideoPath(mStrCoverMovie);
			mCoverMovie.setFocusable(false);
			mCoverMovie.start();
		}
		catch( Exception ex )
		{
			// A failure during setup is only logged, and the activity stays open.
			CommonUse.print(ex);
		}
	}
	//-----------------------------------------------------------------------------
	//화면 종료때 호출됩니다.
	//-----------------------------------------------------------------------------
	@Override
	protected void onDestroy() 
	{
		runCoverMovie = false;
		
		if(mCoverMovie != null)
		{
			mCoverMovie.stopPlayback();
		}
		
		// Clears the global handler only if it is still this instance's, so a newer instance that
		// has already registered its own handler keeps it.
		if(DataWarehouse.coverMoviePageMessageHandler == mMessageHandler)
		{
			DataWarehouse.coverMoviePageMessageHandler = null;
		}
		
		super.onDestroy();
	}
	//-----------------------------------------------------------------------------
	//화면 일시중지때 호출됩니다.
	//-----------------------------------------------------------------------------
	@Override
	protected void onPause() 
	{
		CommonUse.printLog("D", "[CoverMoviePage] onPause");
		
		// Pausing rather than stopping lets onResume continue from the same point when the user
		// returns.
		if(runCoverMovie && mCoverMovie != null) 
		{
			if(mCoverMovie.isPlaying() == true)
			{
				mCoverMovie.pause();
			}
		}
		
		super.onPause();
	}
	//-----------------------------------------------------------------------------
	//화면 시작/재시작 호출될 때.
	//-----------------------------------------------------------------------------
	@Override
	protected void onResume() 
	{
		CommonUse.printLog("D", "[CoverMoviePage] onResume");
		
		if(runCoverMovie && mCoverMovie != null) 
		{
			// After completion, a tap or back, runCoverMovie is false, so the video is not
			// restarted while the activity is closing.
			if(mCoverMovie.isPlaying() != true)
			{
				mCoverMovie.start();
			}
		}
		
		super.onResume();
	}	
	//-----------------------------------------------------------------------------
	//소프트웨어 백 아이콘이 눌렸을 때 백버튼으로 처리 합니다.
	//-----------------------------------------------------------------------------
	@Override
	public void onBackPressed () 
	{
		CommonUse.printLog("D", "[CoverMoviePage onBackPressed");
		
		//진행중이던 무비 재생을 중지합니다.
		runCoverMovie = false;
		
		if(mCoverMovie != null)
		{
			CommonUse.printLog("D", "[CoverMoviePage onBackPressed [isPlaying="+mCoverMovie.isPlaying()+"]");
			
			if(mCoverMovie.isPlaying() == true)
			{
				mCoverMovie.stopPlayback();
			}
		}
		
		//커버 무비 팀플 종료 업무 처리 (Activity 종료 등..)
		finishCoverMovie();
	}
	//-----------------------------------------------------------------------------
	//커버 무비를 종료하기 위한 메서드입니다.
	//-----------------------------------------------------------------------------
	public void finishCoverMovie ()
	{
		// The launching intent is reused as the result, carrying back the two values received at
		// start; all three exit paths report RESULT_OK.
		Intent intent = getIntent();
		intent.putExtra("view_remove", mViewRemove);
		intent.putExtra("config_change", mConfigChange);
		
		setResult( RESULT_OK, intent ); 
		
		// finish() only schedules the close, so the handler is still cleared during this call.
		finish();
		
		//핸들러 설정 해제
		DataWarehouse.coverMoviePageMessageHandler = null;
	}
	//-----------------------------------------------------------------------------
	//다른 페이지에서 전달된 메세지를 처리하는 핸들러.
	//-----------------------------------------------------------------------------
	public class CoverMoviePageMessageHandler extends Handler 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			
	        try
	        {
	        	// Only Consts.ACT_COVER_MOVIE_PAGE is handled, and only by logging its fields;
	        	// other message codes are ignored.
	        	switch(msg.what)
	        	{
	        		//메시지 테스트 로그 입니다.
	        		case Consts.ACT_COVER_MOVIE_PAGE: 
	        		{
	        			CommonUse.printLog("I", "[CoverMoviePage] handleMessage!! what["+msg.what+"] arg1["+msg.arg1+"] arg2["+msg.arg2+"]");  
	        			
	        			break;
	        		}
	        	}
	        }	    	
	        catch( Exception e )
	        {
	    		CommonUse.print(e);
	        }
	    }
	}
	//-----------------------------------------------------------------------------
	//화면에 사용되는 컴포넌트들의 이벤트를 처리합니다
	//-----------------------------------------------------------------------------
	private class CoverMoviePageEvtListener implements MediaPlayer.OnCompletionListener, View.OnClickListener
	{
		//-----------------------------------------------------------------------------
		//동영상이 끝났을때 처리.
		//-----------------------------------------------------------------------------
		@Override
		public void onCompletion(MediaPlayer mp) 
		{
			 CommonUse.printLog("D", "[CoverMoviePage] CoverMoviePageEvtListener onCompletion");
			
			// Clearing the flag first keeps the lifecycle callbacks that follow from touching
			// playback again.
			runCoverMovie = false;
			
			//커버 무비 팀플 종료 업무 처리 (Activity 종료 등..)
			finishCoverMovie();
		}
		//-----------------------------------------------------------------------------
		//클릭 이벤트 발생 시 처리 메소드 입니다.
		//-----------------------------------------------------------------------------
	    public void onClick(View v)
        {//화면을 클릭 했을 경우
        	CommonUse.printLog("D", "[CoverMoviePage] CoverMoviePageEvtListener onClick");
			
			// A tap ends the video the same way as back: playback is stopped if running, then the
			// activity finishes with the result.
			runCoverMovie = false;
			
			if(mCoverMovie != null)
			{
				CommonUse.printLog("D", "[CoverMoviePage onBackPressed [isPlaying="+mCoverMovie.isPlaying()+"]");
				
				if(mCoverMovie.isPlaying() == true)
				{
					mCoverMovie.stopPlayback();
				}
			}
			
			//커버 무비 팀플 종료 업무 처리 (Activity 종료 등..)
			finishCoverMovie();
        }
	}
}
