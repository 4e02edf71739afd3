/*
 * Lazily created singleton that keeps toast listeners keyed by tag and offers each toast request
 * to them until one accepts it. Registering with an existing tag replaces the old listener, and
 * all map access is synchronized on the map.
 */
package kr.co.quaderen.ctrl;

import java.util.HashMap;

import kr.co.quaderen.common.CommonUse;

public class ToastMessageManager {
	private static ToastMessageManager gInstance 			= null;
	private HashMap<String,ToastMessageListener> mHashListener = null;
	
	private ToastMessageManager(){
		mHashListener = new HashMap<String,ToastMessageListener>();
	}
	
	public static ToastMessageManager getInstance(){
		initManager();
		return gInstance;
	}
	
	private static void initManager(){
		if(gInstance == null){
			gInstance = new ToastMessageManager();
		}
	}
	
	public boolean addListener(String strTag,ToastMessageListener listener){
		boolean retValue = false;
		
		initManager();
		
		try{
			synchronized(mHashListener){
				// Remove followed by put leaves exactly one listener per tag; the method returns
				// true unless an exception is thrown.
				if(mHashListener.containsKey(strTag)){
					mHashListener.remove(strTag);
				}

				CommonUse.printLog("D","addListener [tag="+strTag+"]");
				mHashListener.put(strTag, listener);
				retValue = true;
			}
		}catch(Exception e){
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Returns true only if the tag was registered.
	 */
	public boolean removeListener(String strTag){
		boolean retValue = false;
		
		initManager();
		
		try{
			synchronized(mHashListener){
				if(mHashListener.containsKey(strTag)){
					CommonUse.printLog("D","removeListener [tag="+strTag+"]");
					mHashListener.remove(strTag);
					retValue = true;
				}
			}				
		}catch(Exception e){
			CommonUse.print(e);		
		}
		
		return retValue;
	}
	
	/**
	 * Offers the message to listeners in HashMap iteration order, which is unspecified, and stops
	 * at the first that returns true; if none accepts, the message is dropped with no error.
	 */
	public void toastMessage(String strMessage,int milliSeconds){
		initManager(); 
		
		try{
			synchronized(mHashListener){
				
				for (ToastMessageListener listener : mHashListener.values()) {
					
					if(listener.onToastMessage(strMessage,milliSeconds)){
						CommonUse.printLog("D","toastMessage [message="+strMessage+"][miliSeconds="+milliSeconds+"]");
						break;
					}
				}
			}
		}catch(Exception e){
			CommonUse.print(e);			
		}
	}
	
	public interface ToastMessageListener{
		boolean onToastMessage(String strMessage,int milliSeconds);
	}
}
