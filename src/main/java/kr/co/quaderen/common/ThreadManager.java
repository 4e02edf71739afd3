/*
 * Runs a delayed callback on a worker thread. The thread waits about mSleepTime in 100 ms steps,
 * then notifies the listener unless interrupt() has set the flag first.
 */
package kr.co.quaderen.common;

public class ThreadManager {
	public static class HideSearchToolbarThread extends Thread {
		private volatile boolean isInterrupted = false;
		private int mSleepTime = 1000;
		private int mWhileCount = 0;
		
		HideSearchToolbarListener mListener = null;
	
		public HideSearchToolbarThread() {
			super();
			// Integer division sets the number of steps: 1000 ms gives 10 steps, 250 ms gives 2
			// steps (200 ms), and anything under 100 gives 0 steps, so the callback fires at once.
			mWhileCount = (mSleepTime / 100);
		}
	
		public HideSearchToolbarThread(int milliSeconds) {
			super();
			mSleepTime = milliSeconds;
			mWhileCount = (mSleepTime / 100);
		}
	
		public void setHideSearchToolbarListener(HideSearchToolbarListener listener) {
			mListener = listener;
		}
	
		public void run() {
			try {
				int vCount = 0;
				
				for(vCount=0; vCount<mWhileCount; vCount++) {
					sleep(100);
		
					if(isInterrupted) {
						CommonUse.printLog("I", "[ThreadManager] HideSearchToolbarThread interrupted");
						return;
					}
				}
					
				CommonUse.printLog("D", "[ThreadManager] HideSearchToolbarThread");	
				if(mListener != null) {
					// The listener runs on this worker thread, not on the caller's thread.
					mListener.onHideSearchToolbar();
				}					   
			} catch (Exception e) {
				CommonUse.print(e);
		    }
		}
		
		// Only sets a flag; run() checks it between its 100 ms sleeps.
		public void interrupt() {
			isInterrupted = true;
		}
	}
	
	public static interface HideSearchToolbarListener {
		void onHideSearchToolbar();
	}
	
	public static class ShowPushMessageRunnable implements Runnable {
		private boolean isInterrupted = false;
		
		public void run() {
		}
		
		public void interrupt() {
			isInterrupted = true;
		}	
	}	
}
