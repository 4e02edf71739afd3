/*
 * Groups a control box's frame, id, image and control type with its list of ActionBoxData entries;
 * every field, the list included, starts null until assigned.
 */
package kr.co.quaderen.data;

import java.util.ArrayList;

public class ControlBox {
	public String mStrFrame = null;
	public String mStrBoxId = null;
	public String mStrImage = null;
	public String mStrControlType = null;
	
	public ArrayList<ActionBoxData> mAryActionBox = null;

	/**
	 * Parses four comma-separated integers from mStrFrame and throws when the frame is null, has
	 * fewer than four parts, or holds non-numeric text.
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
