/*
 * Carries the settings of one slide element as strings, along with a current URL index, image and
 * URL holders typed as Object, and a frame string that getFrame turns into four integers.
 */
package kr.co.quaderen.data;

import kr.co.quaderen.common.CommonUse;

public class SlideData {
	/**
	 * Starts at 0; this class only stores it and never advances it.
	 */
	public int mCurrentUrlIndex = 0;
	public String mStrID;
	public String mStrMode;
	/**
	 * Defaults to "H" until set.
	 */
	public String mStrDirection = "H";
	public String mStrAutoRotate;
	public String mStrPreservesResolution;
	public String mStrInterval;
	public String mStrNoBackground;
	public String mStrFolder;
	public String mStrFrame;
	public Object mAryImage;
	public Object mAryUrls;
	
	public SlideData() {
		
	}

	/**
	 * Splits mStrFrame on commas and parses the first four parts, so "10,20,300,200" gives {10,
	 * 20, 300, 200}. Extra parts are ignored. Fewer than four parts throws
	 * ArrayIndexOutOfBoundsException, spaces or non-digits throw NumberFormatException, and a null
	 * frame throws NullPointerException.
	 */
	public int[] getFrame() {
		
		int[] nPos = new int[4];
		String[] strFrameList = mStrFrame.split(",");
		nPos[0] = Integer.parseInt(strFrameList[0]);
		nPos[1] = Integer.parseInt(strFrameList[1]);
		nPos[2] = Integer.parseInt(strFrameList[2]);
		nPos[3] = Integer.parseInt(strFrameList[3]);
		
		return nPos;
	}

	/**
	 * Logs the scalar settings at level "D" with the caller taken from the stack trace; the
	 * folder, the frame and the two Object fields are left out.
	 */
	public void printLog(String strTag){
		StringBuffer strBuffer = new StringBuffer();
		String strCaller = CommonUse.getCaller(new Throwable().getStackTrace());

		strBuffer.append("[SlideData]").append(strTag).append(" ")
				.append("[mStrID=").append(mStrID).append("]")
				.append("[mStrMode=").append(mStrMode).append("]")
				.append("[mStrDirection=").append(mStrDirection).append("]")
				.append("[mStrAutoRotate=").append(mStrAutoRotate).append("]")
				.append("[mStrPreservesResolution=").append(mStrPreservesResolution).append("]")
				.append("[mStrInterval=").append(mStrInterval).append("]")
				.append("[mStrNoBackground=").append(mStrNoBackground).append("]")
				.append("[mCurrentUrlIndex=").append(mCurrentUrlIndex).append("]");

		CommonUse.printLog("D", strBuffer.toString(), strCaller);
	}
}
