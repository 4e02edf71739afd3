/*
 * A lazily created singleton that keeps message listeners by tag and passes each message to them
 * until one accepts it. Each public method calls initManager first and holds the listener map's
 * lock while it reads or changes the map, so add, remove and dispatch don't interleave on it.
 */
package kr.co.quaderen.ctrl;

import java.util.HashMap;

import kr.co.quaderen.common.CommonUse;

public class DisplayMessageManager {
	
	/**
	 *	메시지 출력 리스너
	 */
	public static interface DisplayMessageListener {
		public boolean onDisplayMessage(String message);
	}
	
	private static DisplayMessageManager gInstance = null;
	
	/** 이벤트 리스너 등록 해놓은 곳 */ 
	private HashMap<String, DisplayMessageListener> mHashListener = null;
	
	/**
	 * 생성자
	 */
	private DisplayMessageManager() {
		mHashListener = new HashMap<String, DisplayMessageListener>();
	}
	
	/**
	 * 인스턴스 리턴
	 * @return
	 */
	public static DisplayMessageManager getInstance() {
		
		initManager();
		
		return gInstance;
	}
	
	/**
	 * 인스턴스 초기화
	 */
	private static void initManager() {
		if ( gInstance == null ) {
			gInstance = new DisplayMessageManager();
		}
	}
	
	/** 
	 * 이벤트 리스너 추가 
	 * @param strTag
	 * @param listener
	 * @return
	 */
	public boolean addListener(String strTag, DisplayMessageListener listener) {
		boolean bResult = false;
		
		initManager();
		
		try {
			synchronized (mHashListener) {
				// A tag that is already registered has its old listener replaced. The result is
				// true unless an exception is thrown.
				if ( mHashListener.containsKey(strTag) ) {
					mHashListener.remove(strTag);
				}
				
				CommonUse.printLog("D", "addListener [tag="+strTag+"]");
				mHashListener.put(strTag, listener);
			}
			bResult = true;
		} catch (Exception ex) {
			CommonUse.print(ex);
		}
		return bResult;
	}
	
	/** 
	 * 이벤트 리스너 삭제 
	 * @param strTag
	 * @return
	 */
	public boolean removeListener(String strTag) {
		boolean bResult = false;
		
		initManager();
		
		try {
			synchronized (mHashListener) {
				// The result is false when no listener is registered under the tag.
				if ( mHashListener.containsKey(strTag) ) {
					CommonUse.printLog("D", "removeListener [tag="+strTag+"]");
					mHashListener.remove(strTag);
					bResult = true;
				} 
			}
		} catch (Exception ex) {
			CommonUse.print(ex);
		}

		
		return bResult;
	}
	
	/**
	 * 메시지 출력
	 * @param strMessage
	 */
	public void displayMessage(String strMessage) {
		
		initManager();
		
		try {
			synchronized (mHashListener) {
				// HashMap iteration order is not registration order, so when several listeners
				// would accept a message, which one gets it is not fixed. The message is logged
				// only when a listener returns true, and if none accepts it, nothing more happens.
				for ( DisplayMessageListener listener : mHashListener.values() ) {
					if ( listener.onDisplayMessage(strMessage) ) {
						CommonUse.printLog("D", "displayMessage [message="+strMessage+"]");
						break;
					}
				}				
			}
		} catch (Exception ex) {
			CommonUse.print(ex);
		}

	}
	
	
}
