package kr.co.quaderen.data;

/** Link Box 정보를 가지고 있는 데이터를 정의 한다. */
public class LinkBoxData {
	/** Frame 정보를 문자열 단위로 가지고 있는다. */
	public String mStrFrame;
	
	/** Url 정보를 문자열 단위로 가지고 있는다. */
	public String mStrUrl;
	
	/**	Frame 위치 정보 반환 @return nPos - Frame 배열 값 */
	public int[] getFrame() {
		// mStrFrame needs at least four comma-separated integers with no spaces. For example,
		// "10,20,300,400" gives {10,20,300,400}. Fields after the fourth are ignored, fewer throw,
		// and non-numeric text throws NumberFormatException.
		int [] nPos = new int[4];
		String [] strFrameList = mStrFrame.split(",");
		nPos[0] = Integer.parseInt(strFrameList[0]);
		nPos[1] = Integer.parseInt(strFrameList[1]);
		nPos[2] = Integer.parseInt(strFrameList[2]);
		nPos[3] = Integer.parseInt(strFrameList[3]);
		return nPos;
	}
}
