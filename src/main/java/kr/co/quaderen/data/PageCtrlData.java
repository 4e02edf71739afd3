/*
 * Holds the per-page data for one screen of a section: its section number, path and page numbers,
 * one list per kind of on-screen box (action, box list, slide, link, video, web, audio, status,
 * control), plus scoring indexes and image index lists. Each box kind follows the same pattern: a
 * setter stores a shallow copy of the caller's list, a whole-list getter returns that stored copy,
 * a size getter returns 0 when nothing was set, and a positional getter returns null with a log
 * line instead of throwing when the list is missing or the position is out of range. Some
 * positional getters also write a field-by-field debug line when DataWarehouse.mUseDubug is true.
 * The real page number depends on the section page number, so setSectionPageNumber must run before
 * setRealPageNumber.
 */
package kr.co.quaderen.data;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;

public class PageCtrlData {
	/**
	 * Kept as text and parsed on every read, so it must hold decimal integer text before
	 * getSectionPageNumber or setRealPageNumber is called.
	 */
	private String mStrSectionPageNumber;		// 섹션별 화면 번호
	private String mStrSectionPath;				// 섹션 경로
	private int mnSectionNo;					// 섹션 번호
	/**
	 * Stays 0 until setRealPageNumber is called, and is not recomputed if the section page number
	 * changes afterwards.
	 */
	private int mnAddPageNumber = 0;			// 섹션별 화면 번호에 추가 번호를 더한 페이지 번호
	
	/**
	 * Each list field is typed Object and holds either null (never set) or the clone made by its
	 * setter; the getters cast it back to the matching ArrayList type.
	 */
	private Object mAryActionBox = null;
	private Object mAryBoxList = null;
	private Object mArySlide = null;
	private Object mAryLinkBox = null;
	private Object mAryVideo = null;
	private Object mAryWebBox = null;
	private Object mAryAudio = null;
	private Object mAryStatusBox = null;
	private Object mAryControlBox = null;
	
	/**
	 * Running total that only addSize changes; it starts at 0.
	 */
	private int mnSize = 0;
	
	// MarkingBox 의 점수정보
	private int mScoreInfoMarkingIdx = -1;
	// 채점결과
	private int mQuestionScoreDataIdx = -1;
	private int mQuestionScoreCtrlIdx = -1;
	/**
	 * Score ids in the order addScoreId was called; duplicates and nulls are kept as given.
	 */
	private ArrayList<String> mAryScoreId = new ArrayList<String>();
	
	/**
	 * Image id indexes; this is the only collection here that can be emptied again, through
	 * clearImageIdIndex.
	 */
	ArrayList<Integer> mArySetImgIdIndex = new ArrayList<Integer>();
	
	/**
	 * setSectionNumber. 섹션 번호 저장
	 * @param	nSectionNo		섹션 번호
	 */
	public void setSectionNumber(int nSectionNo) {
		mnSectionNo = nSectionNo;
	}
	
	/**
	 * getSectionNumber. 섹션 번호 획득
	 * @return	int				섹션 번호
	 */
	public int getSectionNumber() {
		return mnSectionNo;
	}

	/**
	 * setSectionPath. 섹션의 패스 저장
	 * @param	strSectionPath		섹션 패스
	 */
	public void setSectionPath(String strSectionPath) {
		mStrSectionPath = strSectionPath;
	}
	
	/**
	 * getSectionPath. 섹션의 패스 획득
	 * @return	String				섹션 패스
	 */
	public String getSectionPath() {
		return mStrSectionPath;
	}
	
	/**
	 * setSectionPageNumber. 섹션별 화면 번호 저장
	 * @param	strPageNumber		섹션별 번호
	 */
	public void setSectionPageNumber(String strPageNumber) {
		mStrSectionPageNumber = strPageNumber;
	}
	
	/**
	 * getSectionPageNumber. 섹션별 페이지 번호 획득, 해당 섹션에서의 페이지 번호
	 * @return	int			페이지 번호
	 */
	public int getSectionPageNumber() {
		// Integer.parseInt throws NumberFormatException when the stored text is null or not an
		// integer, so calling this before setSectionPageNumber fails.
		return Integer.parseInt(mStrSectionPageNumber);
	}
	
	/**
	 * setRealPageNumber. 섹션별 화면 번호에 추가 번호를 더해 실제 페이지 번호 저장
	 * @param	nPageNumber		섹션별 화면 번호에 더해지는 번호
	 */
	public void setRealPageNumber(int nPageNumber) {
		// The sum is computed once and stored. For example, with section page "5" and nPageNumber
		// 12, getRealPageNumber returns 17. A null or non-numeric section page number throws
		// NumberFormatException here.
		mnAddPageNumber = Integer.parseInt(mStrSectionPageNumber) + nPageNumber;
	}
	
	/**
	 * getRealPageNumber. 실제 페이지 번호 획득
	 * @return	int		페이지 번호
	 */
	public int getRealPageNumber() {
		return mnAddPageNumber;
	}
	
	/**
	 * setActionBox. ActionBox 데이터 저장
	 * @param	aryData		액션박스 데이터
	 */
	public void setActionBox(ArrayList<ActionBoxData> aryData) {
		// A null argument only logs and leaves any earlier list in place, so this setter cannot
		// clear the stored list.
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setActionBox action box array is empty");
		} else {
			// ArrayList.clone makes a shallow copy: later adds or removes on the caller's list do
			// not reach this page, but the ActionBoxData objects themselves are shared.
			mAryActionBox = aryData.clone();
		}
	}
	
	/**
	 * getActionBox. ActionBox 데이터 획득
	 * @return	ArrayList<ActionBoxData>		액션박스 데이터 목록
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<ActionBoxData> getActionBox() {
		ArrayList<ActionBoxData> aryRetVal = null;
		
		if (mAryActionBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getActionBox action box array is null");
		} else {
			// Returns the stored copy itself rather than another copy, so changes the caller makes
			// to this list show up in later size and position lookups.
			aryRetVal = (ArrayList<ActionBoxData>)mAryActionBox;
		}
		return aryRetVal;
	}
	
	/**
	 * getActionBoxSize. ActionBox 데이터 건수 획득
	 * @return	int		액션박스  데이터 갯수
	 */
	public int getActionBoxSize() {
		int retValue = 0;
		
		if (mAryActionBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getActionBoxSize action box array is null");
		} else {	
			// A list that was never set counts as 0, so callers can loop up to this size without a
			// null check; each call on a null list also writes a log line.
			retValue = ((ArrayList<ActionBoxData>)mAryActionBox).size();
		}
		
		return retValue;
	}
	
	/**
	 * getActionBoxData. ActionBox 에서 데이터 획득
	 * @param	pos		행위박스 순번
	 * @return	ActionBoxData	행위박스 데이터
	 */
	@SuppressWarnings("unchecked")
	public ActionBoxData getActionBoxData(int pos) {
		ActionBoxData retValue = null;
		
		if (mAryActionBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getActionBoxData box array is null");
		} else {
			// Out-of-range positions return null with an error log instead of throwing. For
			// example, with 3 entries, pos 2 returns the last entry, while pos 3 or -1 logs the
			// error and returns null.
			if ((pos >= 0) && (pos < getActionBoxSize())) {
				retValue = ((ArrayList<ActionBoxData>)mAryActionBox).get(pos);
				
				// The debug line is built only when the global flag is true; each string field is
				// appended only when it is neither null nor empty, so absent fields leave no
				// bracket at all.
				if (DataWarehouse.mUseDubug == true) {
					StringBuffer strBuf = new StringBuffer();
					
					strBuf.append("[PageCtrlData] getActionBoxData [pos=").append(pos).append("]");
					if (retValue.mStrID != null && !retValue.mStrID.equals("")) strBuf.append("[id=").append(retValue.mStrID).append("]");
					if (retValue.mStrFrame != null && !retValue.mStrFrame.equals("")) strBuf.append("[frame=").append(retValue.mStrFrame).append("]");
					if (retValue.mStrType != null && !retValue.mStrType.equals("")) strBuf.append("[type=").append(retValue.mStrType).append("]");
					if (retValue.mStrSectionName != null && !retValue.mStrSectionName.equals("")) strBuf.append("[sectionname=").append(retValue.mStrSectionName).append("]");
					if (retValue.mStrPageIndex != null && !retValue.mStrPageIndex.equals("")) strBuf.append("[pageindex=").append(retValue.mStrPageIndex).append("]");
					if (retValue.mStrAltImage != null && !retValue.mStrAltImage.equals("")) strBuf.append("[altimage=").append(retValue.mStrAltImage).append("]");
					if (retValue.mStrUrl != null && !retValue.mStrUrl.equals("")) strBuf.append("[url=").append(retValue.mStrUrl).append("]");
					if (retValue.mStrBoxId != null && !retValue.mStrBoxId.equals("")) strBuf.append("[boxid=").append(retValue.mStrBoxId).append("]");
					if (retValue.mStrImage != null && !retValue.mStrImage.equals("")) strBuf.append("[image=").append(retValue.mStrImage).append("]");
					if (retValue.mStrSound != null && !retValue.mStrSound.equals("")) strBuf.append("[sound=").append(retValue.mStrSound).append("]");
					if (retValue.mStrSuccess != null && !retValue.mStrSuccess.equals("")) strBuf.append("[success=").append(retValue.mStrSuccess).append("]");
					if (retValue.mStrFailed != null && !retValue.mStrFailed.equals("")) strBuf.append("[failed=").append(retValue.mStrFailed).append("]");
					if (retValue.mStrMultiSelect != null && !retValue.mStrMultiSelect.equals("")) strBuf.append("[multiselect=").append(retValue.mStrMultiSelect).append("]");
					if (retValue.mStrAnswer != null && !retValue.mStrAnswer.equals("")) strBuf.append("[answer=").append(retValue.mStrAnswer).append("]");
					if (retValue.mStrSelect != null && !retValue.mStrSelect.equals("")) strBuf.append("[select=").append(retValue.mStrSelect).append("]");
					// The userchk value is appended every time, whatever its value.
					strBuf.append("[userchk=").append(retValue.mIsUserChk).append("]");
					
					if (retValue.mStrNumberFolder != null && !retValue.mStrNumberFolder.equals("")) strBuf.append("[numberfolder=").append(retValue.mStrNumberFolder).append("]");
					if (retValue.mStrScoreImg != null && !retValue.mStrScoreImg.equals("")) strBuf.append("[scoreimage=").append(retValue.mStrScoreImg).append("]");
					if (retValue.mStrControlType != null && !retValue.mStrControlType.equals("")) strBuf.append("[controltype=").append(retValue.mStrControlType).append("]");
					// The control index is appended every time, even when it holds a default
					// value.
					strBuf.append("[controlindex=").append(retValue.mCtrlIndex).append("]");
					
					if (retValue.mStrServer != null && !retValue.mStrServer.equals("")) strBuf.append("[server=").append(retValue.mStrServer).append("]");
					if (retValue.mStrFolderId != null && !retValue.mStrFolderId.equals("")) strBuf.append("[folderid=").append(retValue.mStrFolderId).append("]");
					if (retValue.mStrContentType != null && !retValue.mStrContentType.equals("")) strBuf.append("[contenttype=").append(retValue.mStrContentType).append("]");
					
					if (retValue.mStrTitle != null && !retValue.mStrTitle.equals("")) strBuf.append("[title=").append(retValue.mStrTitle).append("]");
					if (retValue.mStrDefaultImage != null && !retValue.mStrDefaultImage.equals("")) strBuf.append("[defaultimage=").append(retValue.mStrDefaultImage).append("]");
					if (retValue.mStrLogoutImage != null && !retValue.mStrLogoutImage.equals("")) strBuf.append("[logoutimage=").append(retValue.mStrLogoutImage).append("]");
					if (retValue.mStrSharedText != null && !retValue.mStrSharedText.equals("")) strBuf.append("[sharedtext=").append(retValue.mStrSharedText).append("]");
					if (retValue.mStrSharedType != null && !retValue.mStrSharedType.equals("")) strBuf.append("[sharedtype=").append(retValue.mStrSharedType).append("]");
					
					if (retValue.mStrMessage != null && !retValue.mStrMessage.equals("")) strBuf.append("[message=").append(retValue.mStrMessage).append("]");
					
					// The whole dump goes out as one "D" level log entry after all fields are
					// appended.
					CommonUse.printLog("D", strBuf.toString());
				}
			} else {
				// The error text calls getActionBoxSize again so the log shows the size the
				// position was checked against.
				CommonUse.printLog("E", "[PageCtrlData] getActionBoxData pos error [pos=" + pos + "][action box size=" + getActionBoxSize() + "]");
			}
		}
		
		return retValue;
	}
	
	/**
	 * setBoxList. BoxList 데이터 저장
	 * @param	aryData		박스 리스트 데이터
	 */
	public void setBoxList(ArrayList<BoxListData> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setBoxList box array is empty");
		} else {
			// Same shallow copy as the other setters: list membership is private to this page,
			// element objects are shared.
			mAryBoxList = aryData.clone();
		}
	}
	
	/**
	 * getBoxList. BoxList 데이터 획득
	 * @return	ArrayList<BoxListData>		박스 리스트 데이터 목록
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<BoxListData> getBoxList() {
		ArrayList<BoxListData> aryRetVal = null;
		
		if (mAryBoxList == null) {
			CommonUse.printLog("I", "[PageCtrlData] getBoxList box array is null");
		} else {
			// The stored copy is returned directly, not copied again.
			aryRetVal = (ArrayList<BoxListData>)mAryBoxList;
		}
		return aryRetVal;
	}
	
	/**
	 * getBoxSize. BoxList 데이터 건수 획득
	 * @return	int		박스 리스트 데이터 갯수
	 */
	public int getBoxSize() {
		int retValue = 0;
		
		if (mAryBoxList == null) {
			CommonUse.printLog("I", "[PageCtrlData] getBoxSize box array is null");
		} else {	
			retValue = ((ArrayList<BoxListData>)mAryBoxList).size();
		}
		
		return retValue;
	}
	
	/**
	 * getBoxData. BoxList 에서 데이터 획득
	 * @param	pos		박스 리스트 순번
	 * @return	BoxListData		박스 리스트 데이터
	 */
	@SuppressWarnings("unchecked")
	public BoxListData getBoxData(int pos) {
		BoxListData retValue = null;
		
		if (mAryBoxList == null) {
			CommonUse.printLog("I", "[PageCtrlData] getBoxData box array is null");
		} else {
			// Same bounds rule as getActionBoxData; box list entries get no debug dump.
			if ((pos >= 0) && (pos < getBoxSize())) {
				retValue = ((ArrayList<BoxListData>)mAryBoxList).get(pos);

			} else {
				CommonUse.printLog("E", "[PageCtrlData] getBoxData pos error [pos=" + pos + "][box size=" + getBoxSize() + "]");
			}
		}
		
		return retValue;
	}
	
	/**
	 * setSlide. Slide 데이터 저장
	 * @param	aryData		슬라이드 데이터
	 */
	public void setSlide(ArrayList<SlideData> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setSlide link box array is empty");
		} else {
			// A null argument keeps the earlier slide list; otherwise a shallow copy is stored.
			mArySlide = aryData.clone();
		}
	}
	
	/**
	 * getSlide. Slide 데이터 획득
	 * @return	ArrayList<SlideData>		슬라이드 데이터 목록
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<SlideData> getSlide() {
		ArrayList<SlideData> aryRetVal = null;
		
		if (mArySlide == null) {
			CommonUse.printLog("I", "[PageCtrlData] getSlide link box array is null");
		} else {
			// The stored copy is returned directly.
			aryRetVal = (ArrayList<SlideData>)mArySlide;
		}
		return aryRetVal;
	}
	
	/**
	 * getSlideSize. Slide 데이터 건수 획득
	 * @return	int		슬라이드 데이터 갯수
	 */
	public int getSlideSize() {
		int retValue = 0;
		
		if (mArySlide == null) {
			CommonUse.printLog("I", "[PageCtrlData] getSlideSize slide array is null");
		} else {	
			retValue = ((ArrayList<SlideData>)mArySlide).size();
		}
		
		return retValue;
	}
	
	/**
	 * getSlideData. Slide 에서 데이터 획득
	 * @param	pos		슬라이드 순번
	 * @return	SlideData	슬라이드 데이터
	 */
	@SuppressWarnings("unchecked")
	public SlideData getSlideData(int pos) {
		SlideData retValue = null;
		
		if (mArySlide == null) {
			CommonUse.printLog("I", "[PageCtrlData] getSlideData slide array is null");
		} else {
			if ((pos >= 0) && (pos < getSlideSize())) {
				// Reached only when pos is within 0 to size minus one, so retValue is non-null
				// from a non-null list entry unless the list itself holds null.
				retValue = ((ArrayList<SlideData>)mArySlide).get(pos);

				// The debug dump runs only when DataWarehouse.mUseDubug is true.
				if (DataWarehouse.mUseDubug == true) {
					StringBuffer strBuf = new StringBuffer();
					
					strBuf.append("[PageCtrlData] getSlideData [pos=").append(pos).append("]");
					if (retValue.mStrID != null && !retValue.mStrID.equals("")) strBuf.append("[id=").append(retValue.mStrID).append("]");
					if (retValue.mStrFrame != null && !retValue.mStrFrame.equals("")) strBuf.append("[frame=").append(retValue.mStrFrame).append("]");
					if (retValue.mStrFolder != null && !retValue.mStrFolder.equals("")) strBuf.append("[folder=").append(retValue.mStrFolder).append("]");
					if (retValue.mStrMode != null && !retValue.mStrMode.equals("")) strBuf.append("[mode=").append(retValue.mStrMode).append("]");
					if (retValue.mStrDirection != null && !retValue.mStrDirection.equals("")) strBuf.append("[direction=").append(retValue.mStrDirection).append("]");
					
					if (retValue.mStrAutoRotate != null && !retValue.mStrAutoRotate.equals("")) strBuf.append("[autorotate=").append(retValue.mStrAutoRotate).append("]");
					if (retValue.mStrPreservesResolution != null && !retValue.mStrPreservesResolution.equals("")) strBuf.append("[preserveresolution=").append(retValue.mStrPreservesResolution).append("]");
					if (retValue.mStrInterval != null && !retValue.mStrInterval.equals("")) strBuf.append("[interval=").append(retValue.mStrInterval).append("]");
					if (retValue.mStrNoBackground != null && !retValue.mStrNoBackground.equals("")) strBuf.append("[nobackground=").append(retValue.mStrNoBackground).append("]");
					
					// These two fields are appended through their string form, not as counts.
					if (retValue.mAryImage != null && !retValue.mAryImage.equals("")) strBuf.append("[imagesize=").append(retValue.mAryImage).append("]");
					if (retValue.mAryUrls != null && !retValue.mAryUrls.equals("")) strBuf.append("[urlsize=").append(retValue.mAryUrls).append("]");
					// The current url index is always appended, whatever its value.
					strBuf.append("[urlindex=").append(retValue.mCurrentUrlIndex).append("]");
					
					CommonUse.printLog("D", strBuf.toString());
				}
			} else {
				CommonUse.printLog("E", "[PageCtrlData] getSlideData pos error [pos=" + pos + "][slide size=" + getSlideSize() + "]");
			}
		}
		
		return retValue;
	}
	
	/**
	 * setLinkBox. LinkBox 데이터 저장
	 * @param	aryData		링크 박스 데이터
	 */
	@SuppressWarnings("unchecked")
	public void setLinkBox(ArrayList<LinkBoxData> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setLinkBox link box array is empty");
		} else {
			// Shallow copy as elsewhere; a null argument only logs.
			mAryLinkBox = aryData.clone();
		}
	}
	
	/**
	 * getLinkBox. LinkBox 데이터 획득
	 * @return	ArrayList<LinkBoxData>		링크 박스 데이터 목록
	 */
	@SuppressWarnings("unchecked")
	public ArrayList<LinkBoxData> getLinkBox() {
		ArrayList<LinkBoxData> aryRetVal = null;
		
		if (mAryLinkBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getLinkBox link box array is null");
		} else {
			// The stored copy is returned directly.
			aryRetVal = (ArrayList<LinkBoxData>)mAryLinkBox;
		}
		return aryRetVal;
	}
	
	/**
	 * getLinkBoxSize. LinkBox 데이터 건수 획득
	 * @return	int		링크박스  데이터 갯수
	 */
	public int getLinkBoxSize() {
		int retValue = 0;
		
		if (mAryLinkBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getLinkBoxSize link box array is null");
		} else {	
			retValue = ((ArrayList<LinkBoxData>)mAryLinkBox).size();
		}
		
		return retValue;
	}
	
	/**
	 * getLinkBoxData. LinkBox 에서 데이터 획득
	 * @param	pos		링크박스 순번
	 * @return	LinkBoxData		링크 박스 데이터
	 */
	@SuppressWarnings("unchecked")
	public LinkBoxData getLinkBoxData(int pos) {
		LinkBoxData retValue = null;
		
		if (mAryLinkBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getLinkBoxData link box array is null");
		} else {
			if ((pos >= 0) && (pos < getLinkBoxSize())) {
				// Link box entries are returned without a debug dump.
				retValue = ((ArrayList<LinkBoxData>)mAryLinkBox).get(pos);
			} else {
				CommonUse.printLog("E", "[PageCtrlData] getLinkBoxData pos error [pos=" + pos + "][link box size=" + getLinkBoxSize() + "]");
			}
		}
		
		return retValue;
	}
	
	/**
	 * setVideo. Video 데이터 저장
	 * @param	aryData		비디오 데이터
	 */
	public void setVideo(ArrayList<VideoData> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setVideo video array is empty");
		} else {
			// Shallow copy; a null argument leaves the earlier video list.
			mAryVideo = aryData.clone();
		}
	}
	
	/**
	 * getVideo. Video 데이터 획득
	 * @return	ArrayList<VideoData>		비디오 데이터 목록
	 */
	public ArrayList<VideoData> getVideo() {
		ArrayList<VideoData> aryRetVal = null;
		
		if (mAryVideo == null) {
			CommonUse.printLog("I", "[PageCtrlData] getVideo video array is null");
		} else {
			// The stored copy is returned directly.
			aryRetVal = (ArrayList<VideoData>)mAryVideo;
		}
		return aryRetVal;
	}
	
	/**
	 * getVideoSize. Video 데이터 건수 획득
	 * @return	int		비디오 데이터 갯수
	 */
	public int getVideoSize() {
		int retValue = 0;
		
		if (mAryVideo == null) {
			CommonUse.printLog("I", "[PageCtrlData] getVideoSize video array is null");
		} else {	
			retValue = ((ArrayList<VideoData>)mAryVideo).size();
		}
		
		return retValue;
	}
	
	/**
	 * getVideoData. Video 에서 데이터 획득
	 * @param	pos		비디오 순번
	 * @return	VideoData	비디오 데이터
	 */
	public VideoData getVideoData(int pos) {
		VideoData retValue = null;
		
		if (mAryVideo == null) {
			CommonUse.printLog("I", "[PageCtrlData] getVideoData video array is null");
		} else {
			if ((pos >= 0) && (pos < getVideoSize())) {
				// Same range check as the other positional getters; an out-of-range pos yields
				// null plus an error log.
				retValue = ((ArrayList<VideoData>)mAryVideo).get(pos);
			} else {
				CommonUse.printLog("E", "[PageCtrlData] getVideoData pos error [pos=" + pos + "][video size=" + getVideoSize() + "]");
			}	
		}
		
		return retValue;
	}
	
	/**
	 * setWebBox. webBox 데이터 저장
	 * @param	aryData		웹 박스 데이터
	 */
	public void setWebBox(ArrayList<WebBoxData> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setWebBox web box array is empty");
		} else {
			// Shallow copy; a null argument leaves the earlier web box list.
			mAryWebBox = aryData.clone();
		}
	}
	
	/**
	 * getWebBox. webBox 데이터 획득
	 * @return	ArrayList<WebBoxData>		웹 박스 데이터 목록
	 */
	public ArrayList<WebBoxData> getWebBox() {
		ArrayList<WebBoxData> aryRetVal = null;
		
		if (mAryWebBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getWebBox web box array is null");
		} else {
			// The stored copy is returned directly.
			aryRetVal = (ArrayList<WebBoxData>)mAryWebBox;
		}
		return aryRetVal;
	}
	
	/**
	 * getWebBoxSize. webBox 데이터 건수 획득
	 * @return	int		웹 박스 데이터 갯수
	 */
	public int getWebBoxSize() {
		int retValue = 0;
		
		if (mAryWebBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getWebBoxSize web box array is null");
		} else {	
			retValue = ((ArrayList<WebBoxData>)mAryWebBox).size();
		}
		
		return retValue;
	}
	
	/**
	 * getWebBoxData. webBox 에서 데이터 획득
	 * @param	pos		웹 박스 순번
	 * @return	WebBoxData	웹 박스 데이터
	 */
	public WebBoxData getWebBoxData(int pos) {
		WebBoxData retValue = null;
		
		if (mAryWebBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getWebBoxData web box array is null");
		} else {
			if ((pos >= 0) && (pos < getWebBoxSize())) {
				// Positions are checked against getWebBoxSize, which is 0 for a missing list.
				retValue = ((ArrayList<WebBoxData>)mAryWebBox).get(pos);
			
				// The web box dump lists id, frame, url, block and display flags, each only when
				// it is neither null nor empty.
				if (DataWarehouse.mUseDubug == true) {
					StringBuffer strBuf = new StringBuffer();
					
					strBuf.append("[PageCtrlData] getWebBoxData [pos=").append(pos).append("]");
					if (retValue.mStrID != null && !retValue.mStrID.equals("")) strBuf.append("[id=").append(retValue.mStrID).append("]");
					if (retValue.mStrFrame != null && !retValue.mStrFrame.equals("")) strBuf.append("[frame=").append(retValue.mStrFrame).append("]");
					if (retValue.mStrUrl != null && !retValue.mStrUrl.equals("")) strBuf.append("[url=").append(retValue.mStrUrl).append("]");
					if (retValue.mStrBlock != null && !retValue.mStrBlock.equals("")) strBuf.append("[block=").append(retValue.mStrBlock).append("]");
					
					if (retValue.mStrDisableScroll != null && !retValue.mStrDisableScroll.equals("")) strBuf.append("[disableScroll=").append(retValue.mStrDisableScroll).append("]");
					if (retValue.mStrScalesPageToFit != null && !retValue.mStrScalesPageToFit.equals("")) strBuf.append("[scalespagetofit=").append(retValue.mStrScalesPageToFit).append("]");
					if (retValue.mStrTransparency != null && !retValue.mStrTransparency.equals("")) strBuf.append("[transparency=").append(retValue.mStrTransparency).append("]");
					
					CommonUse.printLog("D", strBuf.toString());
				}
			} else {
				CommonUse.printLog("E", "[PageCtrlData] getWebBoxData pos error [pos=" + pos + "][web box size=" + getWebBoxSize() + "]");
			}	
		}
		
		return retValue;
	}
	
	/**
	 * setAudio. Audio 데이터 저장
	 * @param	aryData		오디오 데이터
	 */
	public void setAudio(ArrayList<AudioData> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setAudio audio array is empty");
		} else {
			// Shallow copy; a null argument leaves the earlier audio list.
			mAryAudio = aryData.clone();
		}
	}
	
	/**
	 * getAudio. Audio 데이터 획득
	 * @return	ArrayList<AudioData>		오디오 데이터 목록
	 */
	public ArrayList<AudioData> getAudio() {
		ArrayList<AudioData> aryRetVal = null;
		
		if (mAryAudio == null) {
			CommonUse.printLog("I", "[PageCtrlData] getAudio audio array is null");
		} else {
			// The stored copy is returned directly.
			aryRetVal = (ArrayList<AudioData>)mAryAudio;
		}
		return aryRetVal;
	}
	
	/**
	 * getAudioSize. Audio 데이터 건수 획득
	 * @return	int		오디오 데이터 갯수
	 */
	public int getAudioSize() {
		int retValue = 0;
		
		if (mAryAudio == null) {
			CommonUse.printLog("I", "[PageCtrlData] getAudioSize audio array is null");
		} else {	
			retValue = ((ArrayList<AudioData>)mAryAudio).size();
		}
		
		return retValue;
	}
	
	/**
	 * getAudioData. Audio 에서 데이터 획득
	 * @param	pos		오디오 순번
	 * @return	AudioData	오디오 데이터
	 */
	public AudioData getAudioData(int pos) {
		AudioData retValue = null;
		
		if (mAryAudio == null) {
			CommonUse.printLog("I", "[PageCtrlData] getAudioData audio array is null");
		} else {
			if ((pos >= 0) && (pos < getAudioSize())) {
				// Positions are checked against getAudioSize before the list is read.
				retValue = ((ArrayList<AudioData>)mAryAudio).get(pos);
			
				// The audio dump runs only when DataWarehouse.mUseDubug is true.
				if (DataWarehouse.mUseDubug == true) {
					StringBuffer strBuf = new StringBuffer();
					
					strBuf.append("[PageCtrlData] getAudioData [pos=").append(pos).append("]");
					if (retValue.mStrFrame != null && !retValue.mStrFrame.equals("")) strBuf.append("[frame=").append(retValue.mStrFrame).append("]");
					if (retValue.mStrFilename != null && !retValue.mStrFilename.equals("")) strBuf.append("[fileName=").append(retValue.mStrFilename).append("]");
					if (retValue.mStrPlayImage != null && !retValue.mStrPlayImage.equals("")) strBuf.append("[playImage=").append(retValue.mStrPlayImage).append("]");
					if (retValue.mStrPauseImage != null && !retValue.mStrPauseImage.equals("")) strBuf.append("[pauseImage=").append(retValue.mStrPauseImage).append("]");
					if (retValue.mStrAutoPlay != null && !retValue.mStrAutoPlay.equals("")) strBuf.append("[autoplay=").append(retValue.mStrAutoPlay).append("]");
					
					// The file name list is appended through its string form under the label
					// "size".
					if (retValue.mAryFileName != null && !retValue.mAryFileName.equals("")) strBuf.append("[size=").append(retValue.mAryFileName).append("]");
					CommonUse.printLog("D", strBuf.toString());
				}
			} else {
				CommonUse.printLog("E", "[PageCtrlData] getAudioData pos error [pos=" + pos + "][audio size=" + getAudioSize() + "]");
			}	
		}
		
		return retValue;
	}
	
	/**
	 * setStatusBox. StatusBox 데이터 저장
	 * @param	aryData		상태 박스 데이터
	 */
	public void setStatusBox(ArrayList<StatusBoxData> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setStatusBox status box array is empty");
		} else {
			// Shallow copy; a null argument leaves the earlier status box list.
			mAryStatusBox = aryData.clone();
		}
	}
	
	/**
	 * getStatusBox. StatusBox 데이터 획득
	 * @return	ArrayList<StatusBoxData>		상태 박스 데이터 목록
	 */
	public ArrayList<StatusBoxData> getStatusBox() {
		ArrayList<StatusBoxData> aryRetVal = null;
		
		if (mAryStatusBox == null) {
			// Unlike the other whole-list getters, a missing status box list is logged at "E"
			// level; null is still returned.
			CommonUse.printLog("E", "[PageCtrlData] getStatusBox status box array is null");
		} else {
			aryRetVal = (ArrayList<StatusBoxData>)mAryStatusBox;
		}
		return aryRetVal;
	}
	
	/**
	 * getStatusBoxSize. StatusBox 데이터 건수 획득
	 * @return	int		상태박스  데이터 갯수
	 */
	public int getStatusBoxSize() {
		int retValue = 0;
		
		if (mAryStatusBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getStatusBoxSize status box array is null");
		} else {	
			// A status box list that was never set counts as 0.
			retValue = ((ArrayList<StatusBoxData>)mAryStatusBox).size();
		}
		
		return retValue;
	}
	
	/**
	 * getStatusBoxData. StatusBox 에서 데이터 획득
	 * @param	pos		상태박스 순번
	 * @return	StatusBoxData	상태 박스 데이터
	 */
	public StatusBoxData getStatusBoxData(int pos) {
		StatusBoxData retValue = null;
		
		if (mAryStatusBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getStatusBoxData status box array is null");
		} else {
			if ((pos >= 0) && (pos < getStatusBoxSize())) {
				// Status box entries are returned without a debug dump.
				retValue = ((ArrayList<StatusBoxData>)mAryStatusBox).get(pos);
			} else {
				CommonUse.printLog("E", "[PageCtrlData] getStatusBoxData pos error [pos=" + pos + "][status box size=" + getStatusBoxSize() + "]");
			}	
		}
		
		return retValue;
	}
	
	/**
	 * setControlBox. ControlBox 데이터 저장
	 * @param	aryData		ControlBox 데이터
	 */
	public void setControlBox(ArrayList<ControlBox> aryData) {
		if (aryData == null) {
			CommonUse.printLog("I", "[PageCtrlData] setControlBox Control box array is empty");
		} else {
			// Shallow copy; a null argument leaves the earlier control box list.
			mAryControlBox = aryData.clone();
		}
	}
	
	/**
	 * getControlBox. ControlBox 데이터 획득
	 * @return	ArrayList<ControlBox>		컨트롤박스 데이터 목록
	 */
	public ArrayList<ControlBox> getControlBox() {
		ArrayList<ControlBox> aryRetVal = null;
		
		if (mAryControlBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getControlBox control box array is null");
		} else {
			// The stored copy is returned directly.
			aryRetVal = (ArrayList<ControlBox>)mAryControlBox;
		}
		return aryRetVal;
	}
	
	/**
	 * getControlBoxSize. ControlBox 데이터 건수 획득
	 * @return	int		컨트롤 박스  데이터 갯수
	 */
	public int getControlBoxSize() {
		int retValue = 0;
		
		if (mAryControlBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getControlBoxSize control box array is null");
		} else {	
			retValue = ((ArrayList<ControlBox>)mAryControlBox).size();
		}
		
		return retValue;
	}
	
	/**
	 * getControlBoxData. ControlBox 에서 데이터 획득
	 * @param	pos		컨트롤 박스 순번
	 * @return	ControlBox	컨트롤 박스 데이터
	 */
	public ControlBox getControlBoxData(int pos) {
		ControlBox retValue = null;
		
		if (mAryControlBox == null) {
			CommonUse.printLog("I", "[PageCtrlData] getControlBoxData control box array is null");
		} else {
			if ((pos >= 0) && (pos < getControlBoxSize())) {
				// Out-of-range positions log an error and return null rather than throwing.
				retValue = ((ArrayList<ControlBox>)mAryControlBox).get(pos);
			} else {
				CommonUse.printLog("E", "[PageCtrlData] getControlBoxData pos error [pos=" + pos + "][control box size=" + getControlBoxSize() + "]");
			}	
		}
		
		return retValue;
	}
	
	/**
	 * Adds to the running total; negative values lower it. For example, addSize(3) then
	 * addSize(-1) leaves getSize returning 2.
	 */
	public void addSize(int nAdd) {
		mnSize += nAdd;
	}
	
	public int getSize() {
		return mnSize;
	}
	
	/**
	 * 마킹박스의 index
	 */
	public void setScoreInfoMarkingIndex(int index) {
		// Replaces the marking index; -1 means none has been assigned.
		mScoreInfoMarkingIdx = index;
	}
	
	public int getScoreInfoMarkingIndex() {
		return mScoreInfoMarkingIdx;
	}
	
	/** 
	 *  채점결과 index
	 */
	public void setQuestionScoreDataIndex(int index) {
		// Replaces the scoring-result data index; it stays -1 until set.
		mQuestionScoreDataIdx = index;
	}
	
	public int getQuestionScoreDataIndex() {
		return mQuestionScoreDataIdx;
	}
	
	/**
	 * Replaces the scoring-result control index, which is held apart from the data index; it stays
	 * -1 until set.
	 */
	public void setQuestionScoreControlIndex(int index) {
		mQuestionScoreCtrlIdx = index;
	}
	
	public int getQuestionScoreControlIndex() {
		return mQuestionScoreCtrlIdx;
	}
	
	public void addScoreId(String scoreId) {
		// Appends to the end of the list; the same id can be added more than once.
		mAryScoreId.add(scoreId);
	}
	
	public int getScoreIdSize() {
		return mAryScoreId.size();
	}
	
	public String getScoreId(int pos) {
		// There is no range check here, unlike the box getters: ArrayList.get throws
		// IndexOutOfBoundsException when pos is outside 0 to getScoreIdSize() minus one.
		return mAryScoreId.get(pos);
	}
	
	public void addImageIdIndex(int index) {
		// The int is autoboxed into the list, and order of insertion is kept.
		mArySetImgIdIndex.add(index);
	}
	
	public int getImageIdIndexSize() {
		return mArySetImgIdIndex.size();
	}
	
	public int getImageIdIndexData(int pos) {
		// The stored Integer is unboxed; a pos outside the list throws IndexOutOfBoundsException.
		return mArySetImgIdIndex.get(pos);
	}
	
	public void clearImageIdIndex() {
		// Empties the list, so getImageIdIndexSize returns 0 until addImageIdIndex is called
		// again.
		mArySetImgIdIndex.clear();
	}
}
