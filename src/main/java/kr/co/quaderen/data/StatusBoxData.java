/*
 * Holds a status box's id, a frame string and its list of StatusBoxItem entries, all null until
 * set.
 */
package kr.co.quaderen.data;

import java.util.ArrayList;

public class StatusBoxData {
	public String mStrID							= null;
	public String mStrFrame							= null;
	public ArrayList<StatusBoxItem> mAryStatusBoxItem 	= null;
	
	public StatusBoxData() {
		
	}
	
	/**
	 * Parses four comma-separated integers, so "0,0,100,50" gives {0, 0, 100, 50}; missing parts,
	 * spaces or a null frame throw.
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
