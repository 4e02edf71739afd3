/*
 * Routes show and hide progress requests to listeners registered under string tags, holding at
 * most one listener per tag. Every public entry point first ensures the shared instance exists,
 * and all map access is synchronized on the map. A hide request reaches every listener. A show
 * request stops at the first listener that reports it handled it.
 */
package kr.co.quaderen.ctrl;

import java.util.HashMap;
import java.util.Iterator;

import kr.co.quaderen.common.CommonUse;

/**
 *  공통 프로그레스 컨트롤 매니저
 */
public class ShowProgressManager {

	// singleton object
	private static ShowProgressManager gInstance = null;
	
	private HashMap<String, ShowProgressListener> mHashListener;
	
	public interface ShowProgressListener {
		/**
		 * Returning true from a show request claims it and stops delivery to later listeners; the
		 * result is ignored on hide.
		 */
		public boolean onShowProgress( boolean isShow, String strMessage );
	}
	
	private ShowProgressManager() {
		
		mHashListener = new HashMap<String, ShowProgressListener>();
	}

	/**
	 *  ShowProgressManager 오브젝트 생성하기	
	 * @return ShowProgressManager
	 */
	public static ShowProgressManager getInstance() {
		
		initManager();
		
		return gInstance;
	}
		
	/**
	 *  ShowProgressManager 초기화하기
	 */
	private static void initManager() {
		if( gInstance == null ) {
			gInstance = new ShowProgressManager();
		}
	}
		
	/**
	 *  ShowProgressListener 추가하기
	 * @param   strTag
	 * @param   listener
	 * @return boolean
	 */
	public boolean addListener( String strTag, ShowProgressListener listener ) {
		
		boolean retValue = false;
		
		// init manager
		initManager();
		
		try {
			
			// Registering under an existing tag replaces the earlier listener; the result is true
			// unless an exception occurs.
			synchronized( mHashListener ) {
				
				if( mHashListener.containsKey( strTag ) ) {
					mHashListener.remove( strTag );
				}
				
				CommonUse.printLog( "D", "addListener [tag=" + strTag + "]" );
				
				// set listener
				mHashListener.put( strTag, listener );
				retValue = true;
			}
		}
		catch( Exception e ){
			CommonUse.print( e );
		}
		
		return retValue;
	}
	
	/**
	 *  ShowProgressListener 삭제하기
	 * @param	strTag
	 * @return boolean
	 */
	public boolean removeListener( String strTag ) {
		
		// True only when the tag was registered.
		boolean retValue = false;
		
		// init manager
		initManager();
		
		try {
			
			synchronized( mHashListener ) {
				
				if( mHashListener.containsKey( strTag ) ) {
					
					CommonUse.printLog( "D", "removeListener [tag=" + strTag + "]" );					
					// remove listener
					mHashListener.remove( strTag );
					retValue = true;
				}
			}
		}
		catch( Exception e ){
			CommonUse.print( e );
		}
		
		return retValue;
	}
	
	/**
	 *  프로그레스 바 보이기
	 * @param   isShow
	 *          strMessage
	 */
	public void showProgress( boolean isShow, String strMessage ) {
		
		// init manager
		initManager();
		
		try {
			
			synchronized( mHashListener ) {
				
				// Listeners run while the map is locked. One that adds or removes a listener from
				// inside onShowProgress changes the map mid-iteration, and the next next() throws
				// ConcurrentModificationException, caught below, ending delivery.
				Iterator<ShowProgressListener> it = mHashListener.values().iterator();
				while( it.hasNext() ) {
					
					// HashMap order is undefined, so which listener claims a show does not follow
					// registration order. Example: if the second listener visited returns true,
					// the third is never called.
					if( !isShow ) {
						it.next().onShowProgress( isShow, strMessage );
					}
					else {
						if( it.next().onShowProgress( isShow, strMessage ) ) {
							CommonUse.printLog( "D", "showProgress [isShow=" + isShow + "][message=" + strMessage + "]" );
							break;
						}
					}
				}
			}
		}
		catch( Exception e ) {
			CommonUse.print( e );
		}
	}
}
