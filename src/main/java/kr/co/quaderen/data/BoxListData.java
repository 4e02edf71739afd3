/*
 * Holds a box id and its frame; getFrame parses the frame as four comma-separated integers, so
 * "0,0,100,50" gives {0,0,100,50}.
 */
package kr.co.quaderen.data;

public class BoxListData {
	public String mStrBoxId;					//박스 아이디
	public String mStrFrame;					//박스 좌표
	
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
