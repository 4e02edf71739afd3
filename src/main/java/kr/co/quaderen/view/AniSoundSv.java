/*
 * Plays the sound file whose path is in AniSoundVar.mStrMediaFilePath each time the service is
 * started, and stops the service when playback completes. The player is created in onCreate, fed
 * and started in onStartCommand, and stopped and released in onDestroy, so the path must be set
 * before the service is started.
 */
package kr.co.quaderen.view;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import kr.co.quaderen.common.CommonUse;

/**************************************
 * 이미지 HotObject 에 설정된
 * 애니메이션에 사용된 음악 파일을 재생하는 서비스.
 *************************************/
public class AniSoundSv extends Service {

	@Override
	public void onCreate () {
		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion (MediaPlayer mp) {
				stopSelf();
			}
		});
		
		super.onCreate();
	}
	
	@Override
	public IBinder onBind (Intent intent) {
		// Returns null, so the service can only be started, not bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		File file = new File(AniSoundVar.mStrMediaFilePath);
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(file);
			// Offset 0 and the file's length make the player read the whole file through the
			// descriptor.
			mMediaPlayer.setDataSource(fis.getFD(),  0,  file.length());
			
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		}
		catch (IllegalArgumentException e)	{ CommonUse.print(e);	}
		catch (IllegalStateException e)		{ CommonUse.print(e);	}
		catch (IOException e)				{ CommonUse.print(e);	}
		
		finally {
			if (fis != null) {
				try { fis.close(); }
				catch (Exception e) { CommonUse.print(e); }
			}
		}
		
		return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public void onDestroy () {
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		
		super.onDestroy();
	}

	private MediaPlayer	mMediaPlayer = null;
	
	
}
