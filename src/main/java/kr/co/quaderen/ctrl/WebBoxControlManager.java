/*
 * Keeps one shared registry that maps a box id to a listener, so any caller can send a backward or
 * forward command to a box by its id. Boxes register with addWebBoxControl and leave with
 * removeWebBoxControl. controlWebBox passes the command to the registered listener and returns
 * that listener's answer, or false when the id is unknown.
 */
package kr.co.quaderen.ctrl;

import java.util.HashMap;

public class WebBoxControlManager {
	public enum enmWebBoxControl {
		control_none
		,control_backward		//뒤로
		,control_forward
	}

	/**
	 * Created on the first getInstance call and reused after that, so every caller shares the same
	 * map.
	 */
	private static WebBoxControlManager mInstance = null;
	private HashMap<String, WebBoxControlListener> mHashWBControl = null;

	private WebBoxControlManager() {
		initManager();
	}
	
	private void initManager() {
		mHashWBControl = new HashMap<String, WebBoxControlListener>();
	}
	
	public static WebBoxControlManager getInstance() {
		if(mInstance == null) {
			mInstance = new WebBoxControlManager();
		}
		
		return mInstance;
	}

	
	/**
	 * Rebuilds the map if it is null, so adding never fails on a missing map.
	 */
	public void addWebBoxControl(String strBoxId, WebBoxControlListener listener) {
		if(mHashWBControl == null) {
			initManager();
		}
		
		// The first listener registered for an id stays; adding again with the same id is ignored
		// rather than replacing it, so remove the id first to swap listeners.
		if(mHashWBControl.containsKey(strBoxId) == false) {
			mHashWBControl.put(strBoxId, listener);
		}
	}
	
	public void removeWebBoxControl(String strBoxId) {
		if(mHashWBControl != null) {
			if(mHashWBControl.containsKey(strBoxId) == true) {
				mHashWBControl.remove(strBoxId);
			}
		}
	}
	
	public boolean controlWebBox(String strBoxId, enmWebBoxControl control) {
		boolean retValue = false;
		
		// When the map is null it is recreated and false is returned, since an empty map holds no
		// listener to ask.
		if(mHashWBControl == null) {
			initManager();
		} else {
			if(mHashWBControl.containsKey(strBoxId) == false) {
				return retValue;
			}
			
			retValue = mHashWBControl.get(strBoxId).onWebBoxControl(strBoxId, control);
		}
		
		return retValue;
	}
	
	
	
	//리스너
	public interface WebBoxControlListener {
		public boolean onWebBoxControl(String strBoxId, enmWebBoxControl control);
	}

}
