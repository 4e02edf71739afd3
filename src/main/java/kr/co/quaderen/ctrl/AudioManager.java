package kr.co.quaderen.ctrl;

import android.media.MediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import kr.co.quaderen.common.PrintLog;

/**
 * Plays lists of audio file paths registered by id. One list is current at a time, and completion
 * advances through it and reports to that list's listener.
 */
public class AudioManager implements MediaPlayer.OnCompletionListener {

	/**
	 * 재생 완료 리스너
	 *
	 */
	public interface AudioManagerListener {
		/**
         * 재생완료
		 * @param listId
         */
		public void onAudioComplete(String listId, boolean state, int nPlayPosition);
	}
	
	/**
	 * Created lazily without locking. The public constructor still allows separate instances.
	 */
	private static AudioManager mInstance				// instance
								= null;

	private boolean mRepeat								// repeat
								= false;

	private int mPlayIndex								// play index
								= 0;
	
	private String mCurrentListId						// list id
								= null;
	
	private ArrayList<String> mCurrentPlayList			// play list
								= null;
	
	private HashMap<String, ArrayList<String>> mHashPlayList
														// hashmap playlist
								= null;
	
	private HashMap<String, AudioManagerListener> mhashAudioListener
														// audio listener
								= null;
	
	private MediaPlayer mPlayer							// 미디어 플레이어
								= null;

	/**
	 * Mute state outlives each player because initMediaPlayer reapplies it to every new one.
	 */
	private boolean mVolumeFlag = true;
	
	public AudioManager() {
		mHashPlayList = new HashMap<String, ArrayList<String>>();
		mhashAudioListener = new HashMap<String, AudioManagerListener>();
	}
	
	/**
	 * Manager 초기화
	 * 
	 * 미디어 플레이어 초기화
	 */
	public void initManager() {
		initMediaPlayer();
	}
	
	/**
	 * 인스턴스
	 */
	public static AudioManager getInstance() {
		if ( mInstance == null ) {
			mInstance = new AudioManager();
		}

		return mInstance;
	}

	public void setVolumeStat(boolean bFlag) {
		if(bFlag) {
			if(mPlayer != null)
				mPlayer.setVolume(1.0f, 1.0f);
			mVolumeFlag = true;
		} else {
			mVolumeFlag = false;
			if(mPlayer != null)
				mPlayer.setVolume(0, 0);
		}
	}

	/**
	 * 볼륨 상태를 전환한다.
	 */
	public void toggleVolumeFlag() {
		if(mVolumeFlag) {
			mVolumeFlag = false;
			if(mPlayer != null)
				mPlayer.setVolume(0, 0);
		} else {
			if(mPlayer != null)
				mPlayer.setVolume(1.0f, 1.0f);
			mVolumeFlag = true;
		}
	}

	public boolean getVolumeFlag() {
		return mVolumeFlag;
	}
	
	/**
	 * 사운드 파일 리스트 생성
	 */
	public void addPlayList(String listId, ArrayList<String> aryPlayList, AudioManagerListener listener) {
		// An existing id keeps its first list and listener. Call removePlayList before registering
		// new content under the same id.
		if ( !checkPlayList(listId) ) {
			mHashPlayList.put(listId, aryPlayList);
		}

		if ( !mhashAudioListener.containsKey(listId) ) {
			mhashAudioListener.put(listId, listener);
		}
	}
	
	/**
	 * 단독 사운드 파일 관리상 리스트 생성
	 */
	public void addPlayItem(String listId, String itemPath, AudioManagerListener listener) {
		ArrayList<String> aryPlayListTemp = new ArrayList<String>();
		
		aryPlayListTemp.add(itemPath);
		
		if ( !checkPlayList(listId) ) {
			mHashPlayList.put(listId, aryPlayListTemp);
		}

		// A null listener is not stored here, while addPlayList stores whatever it is given.
		if ( listener != null ) {
			if ( !mhashAudioListener.containsKey(listId) ) {
				mhashAudioListener.put(listId, listener);
			}
		} 
	}
	
	/**
	 * 리스트 삭제
	 * @param listId
	 */
	public void removePlayList(String listId) {
		if ( checkPlayList(listId) ) {
			// Removing the current list replaces the player, so that list stops playing.
			if ( mCurrentListId != null && mCurrentListId.equals(listId) ) {
				mCurrentListId = null;
				
				// 재생중인 미디어 플레이어 해제
				initMediaPlayer();
			}
			
			// 리스트 삭제
			if ( mHashPlayList.containsKey(listId) ) {
				ArrayList<String> aryTemp = mHashPlayList.get(listId);
				
				if ( aryTemp != null && aryTemp.size() > 0 ) {
					// The map holds the list object passed to addPlayList, so this also empties
					// the caller's list.
					aryTemp.clear();
				} 
				
				mHashPlayList.remove(listId);
			}
			
			// 리스너 삭제
			if ( mhashAudioListener.containsKey(listId) ) {
				mhashAudioListener.remove(listId);
			}
		}
	}
	
	/**
	 * 재생중인 플레이어를 해제한다.
	 * 종료 시 반드시 호출하여 메모리 해제
	 */
	public void clearAll() {
		if ( mPlayer != null ) {
			mPlayer.release();
			mPlayer = null;
		}
		
		mHashPlayList.clear();
		mhashAudioListener.clear();
	}
	
	/**
	 * 현재 사운드 파일의 재생이 완료되면 
	 * 해당 리스트 ID의 리스너를 참조한다. 
	 * 
	 * 등록된 리스너의 콜백 이벤트 중 
	 * onAudioComplete 을 호출한다.
	 */
	public void updateCompleteInfo(boolean bState) {
		AudioManagerListener listener = mhashAudioListener.get(mCurrentListId);
		if ( listener != null ) {
			listener.onAudioComplete(mCurrentListId, bState, mPlayIndex);
		}
	}
	
	/**
	 * MediaPlayer 초기화
	 */
	synchronized public void initMediaPlayer() {		
		// Every call releases the previous player. stop() and preparePlayer rely on this to reset
		// playback.
		if ( mPlayer != null ) {
			mPlayer.release();
			mPlayer = null;
		}
		
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);

        if(mVolumeFlag) {
            mPlayer.setVolume(1.0f, 1.0f);
        } else {
            mPlayer.setVolume(0, 0);
        }
	}
	
	/**
	 * 리스트에 해당하는 파일을 재생한다.
	 * @param listId
	 */
	synchronized public void initPlayLlist(String listId) {
		// An unknown id only logs. The current list and player stay unchanged.
		if ( !checkPlayList(listId) ) {
			PrintLog.printControl("W", "initPlayLlist Play list not found[id="+listId+"]");
		} else {
			// 미디어 플레이어 초기화
			initMediaPlayer();
			
			mCurrentListId = listId;
			mCurrentPlayList = getPlayList(listId);
			mPlayIndex = 0;
			preparePlayer(mPlayIndex);
		}
	}
	
	/**
	 * 리스트의 해당 인덱스에 해당되는 사운드파일 설정 
	 * @param index
	 */
	synchronized public boolean preparePlayer(int index) {
		boolean bResult = false;
		
		// An index past the end returns false and leaves the player untouched. mCurrentPlayList
		// must already be set through initPlayLlist.
		if ( mCurrentPlayList.size() <= index ) {
			// 리스트 범위를 벗어난 인덱스
		} else {
			File file = new File(mCurrentPlayList.get(index));
			FileInputStream fis = null;
	
			try {
				// The stream is closed in finally once prepare() has run, whether or not it
				// succeeded.
				fis = new FileInputStream(file);
				initMediaPlayer();
				mPlayer.setDataSource(fis.getFD(), 0, file.length());
				mPlayer.prepare();
				bResult = true;
			} catch (Exception e)  {
				PrintLog.print(e);
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch(Exception e)  {
						PrintLog.print(e);
					}
				}
			}
		}
		
		return bResult;
	}
	
	/**
	 * 현재리스트에 다음 사운드 파일을 재생
	 * 리스트의 끝이면 인덱스를 초기화
	 * @return
	 */
	public boolean playNext() {
		boolean bResult = false;
		
		// 미디어 플레이어 멈춤
		stop(mCurrentListId);
	
		// After the last item the index wraps to 0 and the first item is prepared even without
		// repeat. For example, with 3 items, index 2 becomes 0 and false is returned unless repeat
		// is on.
		if ( mPlayIndex + 1 >= mCurrentPlayList.size() ) {
			mPlayIndex = 0;
			preparePlayer(mPlayIndex);
			
			if ( !mRepeat ) {
				// 플레이리스트의 끝
				return bResult;
			} 
		} else {
			mPlayIndex++;
			preparePlayer(mPlayIndex);
		}
		
		resume(mCurrentListId);
		bResult = true;
		
		return bResult;
	}
	
	/**
	 * 플레이를 시작한다.
	 */
	synchronized public void resume(String listId) {
		if ( mCurrentListId == null || !mCurrentListId.equals(listId) ) {
			// Switching lists prepares index 0 in initPlayLlist and then prepares it again here.
			if ( !checkPlayList(listId) ) {
				return;
			}
			initPlayLlist(listId);
			preparePlayer(mPlayIndex);
		}
		
		if ( mPlayer != null && !mPlayer.isPlaying() ) {
			mPlayer.start();
		}
	}
	
	/**
	 * 재생을 일시정지한다.
	 */	
	synchronized public void pause(String listId) {
		if ( mPlayer != null && mPlayer.isPlaying() ) {
			mPlayer.pause();
		}
	}
	
	/**
	 * 재생을 멈춘다.
	 */
	synchronized public void stop(String listId) {
		if ( mPlayer != null ) {
			initMediaPlayer();
		}
	}
	
	/**
	 * 재생 상태를 리턴한다.
	 * @return
	 */
	synchronized public boolean isPlaying(String listId) {
		boolean bResult = false;
		
		if ( mCurrentListId != null && mCurrentListId.equals(listId) ) {
			if ( mPlayer != null && mPlayer.isPlaying() ) {
				bResult = true;
			} else {
				bResult = false;
			}
		} else {
			bResult = false;
		}
		
		return bResult;
	}

	/**
	 * 재생 상태를 리턴한다.
	 * @return
	 */
	synchronized public boolean isPlaying() {
		// Throws if mPlayer is null, which is the case before initManager or after clearAll.
		return mPlayer.isPlaying();
	}
	
	/**
	 * 현재 플레이리스트를 리턴한다.
 	 * @param listId
	 * @return
	 */
	public ArrayList<String> getPlayList(String listId) {
		ArrayList<String> playList = null;
		
		if ( checkPlayList(listId) ) {
			playList = mHashPlayList.get(listId);
		} 
		
		return playList;
	}

	/**
	 * 플레이리스트 존재 여부를 리턴한다.
	 * @return
	 */
	public boolean checkPlayList(String listId) {
		boolean bResult = false;

		if ( mHashPlayList.containsKey(listId) ) {
			bResult = true;	
		}
		return bResult;
	}
	
	/**
	 * 리피트 설정
	 */
	public void setRepeat(boolean bNewValue) {
		mRepeat = bNewValue;
	}
	
	/**
	 * 리피트 상태 리턴
	 */
	public boolean getRepeat() {
		return mRepeat;
	}
	
	/**
	 * Advances first and then reports, so the listener receives the new index. That is 0 after the
	 * last item.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		boolean bState = playNext();
		updateCompleteInfo(bState);
	}
}
