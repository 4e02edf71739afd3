/*
 * A VideoView that always measures itself to the size given to setFixedSize and remembers the last
 * play request in mState: 0 after stop or completion, 1 after start, 2 after pause. Each measure
 * pass forces the surface and the view to that size, then restarts or pauses the player if its
 * real state differs from mState. The MediaController is wired to the view at construction and
 * anchored to it on measure while playing, or through showMediaController. On completion mState
 * returns to 0 and, unless auto-play is set, the view is hidden.
 */
package kr.co.quaderen.ctrl;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import kr.co.quaderen.common.CommonUse;

public class ActionVideoViewer extends VideoView {

    private boolean mAutoPlay			= false;
	private int 	mWidth				= 0;
	private int 	mHeight 			= 0;
	private int		mMeasure			= 0;
	private int 	mState				= 0;
	
	MediaController mMediaController 	= null;
	
	/**
	 * 생성자
	 * @param context
	 */
	public ActionVideoViewer(Context context) {
		super(context);
		
		// The listener is an inner class, so on completion it resets this view's mState and checks
		// mAutoPlay.
		setOnCompletionListener(new VideoViewEvtListener());

        // VideoView implements MediaController.MediaPlayerControl, so the controller drives this
        // view's own overridden start and pause, and those keep mState in step.
        mMediaController = new MediaController(context);
        mMediaController.setMediaPlayer(this);
        setMediaController(mMediaController);
	}
	
	/**
	 * VideoView 리사이징
	 */
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            CommonUse.printLog("D", "[ActionVideoViewer] onMeasure [widthMeasureSpec="+widthMeasureSpec+"][heightMeasureSpec="+heightMeasureSpec+"][width="+mWidth+"][height="+mHeight+"]");

            // 최초 측정 시 측정값과 설정 사이즈의 차이를 기록한다.
            if( mMeasure==0 ) {
                mMeasure = widthMeasureSpec-mWidth;
                CommonUse.printLog("D", "[ActionVideoViewer] onMeasure [matchMeasure="+((widthMeasureSpec-mWidth==heightMeasureSpec-mHeight)?"true":"false") +"][measureWidth="+(widthMeasureSpec-mWidth)+"][measureHeight="+(heightMeasureSpec-mHeight)+"]");
            }

                // The spec values are ignored for sizing. With mWidth 640 and mHeight 360 both the
                // surface and the measured size are 640x360 whatever the parent offers; before
                // setFixedSize is called both are 0.
                getHolder().setFixedSize( mWidth, mHeight);
                forceLayout();
                setMeasuredDimension(mWidth, mHeight);
                invalidate();

                if (isPlaying()) {
                    mMediaController.setAnchorView(this);
                }

                // This re-applies the remembered request after a layout pass: state 1 while not
                // playing calls start again, state 2 while playing calls pause again, and state 0
                // changes nothing.
                if (!isPlaying() && mState == 1)
                    start();
                else if (isPlaying() && mState == 2) {
                    pause();
                }

                CommonUse.printLog("D", "[ActionVideoViewer] onMeasure [playState="+isPlaying()+"]");

            } catch(Exception e) {
                CommonUse.print(e);
            }
    }
	
	@Override
	public void start() {
		try {
			// mState is set before super.start, so even if the start throws, the next onMeasure
			// still sees state 1 and tries to start again.
			mState = 1;
			
			super.requestFocus();
			super.start();
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	@Override
	public void pause() {
		try {
			mState = 2;
			super.pause();
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	@Override
	public void stopPlayback() {
		try {
			mState = 0;
			super.stopPlayback();
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * 비디오 조정 컨트롤러 보여주기
	 */
	public void showMediaController() {
		try {
			mMediaController.setAnchorView(this);
			mMediaController.show();
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	
  	/**
  	 * 사이즈 설정
  	 * @param width
     * @param height
   	 */    
	public void setFixedSize( int width, int height) {
		// Only stores the size; it is applied at the next onMeasure pass.
		mWidth = width;
		mHeight = height;
	}
	
 	/**
  	 * 자동 플레이 설정
     * @param autoPlay
   	 */
    public void setAutoPlay(boolean autoPlay) {
		mAutoPlay = autoPlay;
    }
  	
	/**
	 * 이벤트 리스너
	 *
	 */
	private class VideoViewEvtListener implements MediaPlayer.OnCompletionListener{
		@Override
		public void onCompletion(MediaPlayer arg0) {
			CommonUse.printLog("D", "[ActionVideoViewer] onCompletion");

			// Resetting to 0 keeps a later onMeasure from starting the finished video again.
			mState = 0;
			
			// 자동실행이 아닌경우 재생완료 후 재생창을 감춘다.
			if ( !mAutoPlay ) {
				// INVISIBLE hides the view but keeps its place in the layout.
				setVisibility( View.INVISIBLE );
			}
		}
	}
}
