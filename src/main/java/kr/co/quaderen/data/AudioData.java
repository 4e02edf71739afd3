/*
 * Describes one audio control: its frame, file names, play and pause images, and an autoplay flag
 * that defaults to the string "NO".
 */
package kr.co.quaderen.data;

import java.util.ArrayList;

public class AudioData {
	public String mStrFrame = null;
	public String mStrFilename = null;
	public String mStrPlayImage = null;
	public String mStrPauseImage = null;
	public String mStrAutoPlay = "NO";
	
	public ArrayList<String> mAryFileName = null;
	
	/**
	 * Parses four comma-separated integers from mStrFrame and throws on a null frame, too few
	 * parts or non-numeric text.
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
}
