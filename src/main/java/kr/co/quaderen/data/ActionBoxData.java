/*
 * Holds the settings of one interactive box as mostly string fields, plus the ImageView that shows
 * it; getFrame turns the comma-separated frame string into four integers.
 */
package kr.co.quaderen.data;

import android.widget.ImageView;

public class ActionBoxData {
	public String mStrBoxId = "";
	public String mStrID;
	/**
	 * Flags such as this one are kept as the strings "YES"/"NO" text rather than booleans; the
	 * default here is "NO".
	 */
	public String mStrMultiSelect = "NO";
	public String mStrImage;
	public String mStrAltImage;
	public String mStrSound;
	public String mStrAnswer = "";
	public String mStrFrame;
	public String mStrServer = "";
	public String mStrContentType = "";
	public String mStrControlType;
	public String mStrFolderId = "";
	public String mStrNumberFolder;		//폴더 수
	public int mCtrlIndex;				//컨트롤 인덱스
	/**
	 * Splits mStrFrame on commas and parses the first four parts in order, so "10,20,300,40" gives
	 * {10,20,300,40}. A null frame, fewer than four parts or a non-number throws, and parts are
	 * not trimmed, so " 20" also throws.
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
	 * Starts null and is set by whatever code creates the view for this box.
	 */
	public ImageView imageView = null;
	public String mStrDefaultImage = "";
	public String mStrLogoutImage = "";
	

	public String mStrSharedText = "";
	public String mStrSharedType = "";		//text:텍스트 , file:파일
	public String mStrMessage = "";
	public String mStrAPIName = "";
	public String mStrTitle = "";
	
	public boolean mIsUserChk = false;	//userInteraction 여부
	public String mStrUrl;
	public String mStrSectionName;
	public String mStrPageIndex;
	public String mStrSuccess;			//정답맞춤설정
	public String mStrFailed;			//오답맞춤설정
	
	public String mStrType;				//도형의 타입
	public String mStrSelect;
	public String mStrScoreImg;
}
