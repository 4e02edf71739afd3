package kr.co.quaderen.data;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.xml.MBookInfoXml;
import kr.co.quaderen.xml.SDSectionInfoXml;

/** 전자책 관련 데이터 클래스 정의 */
public class MBookData {
	/** 전자책의 페이지 이미지가 존재하는 constant **/
	private final String PAGE_IMAGES = "PageImages";
	/** 전자책의 페이지 썸네일이 존재하는 경로 **/
	private final String THUMBNAIL_FOLDER = "/" + PAGE_IMAGES + "/Thumbs/page";
	
	/** 전자책의 ID */
	private String mStrMBookID = null;

	/** 전자책 파일의 경로 String */
	private String mStrMBookURI = null;	// /mnt/sdcard/Package/Contents/MBK01/book.mbookx
	/**
	 * This is the book URI cut at its last '/', with no trailing slash.
	 */
	private String mStrMBookFolderPath = null; // mnt/sdcard/Package/Contents/MBK01

	private MBookInfoData mBookInfoData = null;
	/** 전자책의 section 헤드와 컨텐츠가 저장된 정보 */
	private List<MBookSectionInfoData> mLstSectionInfoXml = new ArrayList<MBookSectionInfoData>();

	/** 페이지 index별 썸네일 경로 */
	private HashMap<String, String> mHashThumbs = new HashMap<String, String>();

	/** 
	 * Definition MBookData() 
	 * 전자책의 MBookData 정보 클래스 생성자
	 */
	private MBookData() {
		mStrMBookID = null;
		mStrMBookURI = null;
		mStrMBookFolderPath = null;

		mBookInfoData = null;
		mLstSectionInfoXml = new ArrayList<MBookSectionInfoData>();
	}
	/** 전자책의 MBookData 정보 가져오기 @param strMBookID 전자책 ID @param strMBookURI 전자책 파일 경로 @return 전자책 정보 반환 */
	public static MBookData newInstance(String strMBookID, String strMBookURI) {
		MBookData mbookData = new MBookData();
		
		mbookData.setMBookID(strMBookID);		
		mbookData.setMBookURI(strMBookURI);
		
		// The URI must contain '/'. Otherwise nPos is -1 and substring throws. For example,
		// ".../MBK01/book.mbookx" gives ".../MBK01".
		int nPos = strMBookURI.lastIndexOf("/");
		mbookData.setMBookFolderPath(strMBookURI.substring(0, nPos));
		
		mbookData.initMBookData();
		return mbookData;
	}
	
	/** 전자책 기본 데이터 로드 */
	private void initMBookData() {
		// The order matters because section loading reads the section count and folders that
		// initBookInfoData fills in.
		initBookInfoData();
		initSectionInfoData(); 	// book 정보 파싱 이후 호출...
	}
	
	/** 전자책의 Section 정보 및 썸네일 경로 가져오기 */
	private void initSectionInfoData() {
		// nSectionStartPage is the global index of each section's first page. With sections of 3
		// and 5 pages, thumbnail keys run "0".."2" and then "3".."7", and the second section's
		// files are page0004.jpg..page0008.jpg.
		int nSectionStartPage = 0;
		// This needs book info to have loaded. If parsing failed, mBookInfoData is still null and
		// this throws out of newInstance.
		for(int nCount=0;nCount<getMBookInfoData().getTotalSection();nCount++){
			StringBuilder strSectionPath = new StringBuilder();
			strSectionPath.append(getMBookFolderPath()).append("/").append(getMBookInfoData().getSectionFolder(nCount));
			
			SDSectionInfoXml sectionInfoXml = new SDSectionInfoXml(strSectionPath.toString(), nCount, nSectionStartPage);
			MBookSectionInfoData sectionData = sectionInfoXml.parse();
			mLstSectionInfoXml.add(sectionData);
			// If the page count is not numeric, the section is still listed but gets no
			// thumbnails, and later sections start at the same global page.
			try {
				int nNumberOfPages = Integer.parseInt(sectionData.getNumberOfPages().trim());
				for (int nCount2=nSectionStartPage; nCount2<nSectionStartPage+nNumberOfPages;nCount2++) {
					StringBuilder thumbnailPath = new StringBuilder();
					thumbnailPath.append(getMBookInfoData().getSectionFolder(nCount)).append(THUMBNAIL_FOLDER).append(String.format("%04d", (nCount2+1))).append(".jpg");
					mHashThumbs.put("" + nCount2, thumbnailPath.toString());
				}
				nSectionStartPage+=nNumberOfPages;
			} catch (NumberFormatException ne) {
				
			}
		}
		PrintLog.printUI("D", "initSectionInfoData [section size=" + mLstSectionInfoXml.size() + "]");
		return ;
	}
	
	/** 전자책의 BookInfoData 정보 가져오기 */
	 private void initBookInfoData() {
		try {
			// Any exception from parsing or the TOC fix-up below is only logged, so book info may
			// be null or only partly fixed.
			MBookInfoXml bookInfoXml = new MBookInfoXml(getMBookURI());
			
			/* 목차의 .section 파일이 없으면 첫 번째 섹션 이름으로 대체 */
			setMBookInfoData(bookInfoXml.parse());
			// A TOC entry whose "<name>.section" file is missing from the book folder is renamed
			// to the first section folder minus its extension, for example "a.b" to "a". A folder
			// name without '.' is used whole.
			if ( !getMBookInfoData().getTocTitle().isEmpty()) {
				for ( int nCount=0; nCount<getMBookInfoData().getTocSize(); nCount++ )
				{
					File fSection = new File(getMBookFolderPath() + "/" + getMBookInfoData().getTocSectionNm(nCount) + ".section");
					if ( !fSection.exists() )
					{
						String strFirstFolder = getMBookInfoData().getSectionFolder(0);
						int nDot = strFirstFolder.lastIndexOf(".");
						getMBookInfoData().modifyTocSectionNm(nCount, nDot < 0 ? strFirstFolder : strFirstFolder.substring(0, nDot));
					}
				}
			} 
		} catch(Exception e) {
			PrintLog.print(e);
		}
		return ;
	}
	 
	/** 전자책의 MBookData 정보 해제 */
	public void release() {
		// release() clears the ID and paths and drops the thumbnail map. It keeps mBookInfoData
		// and the list of released sections.
		PrintLog.printSystem("I", "mbook release [mbook id=" + mStrMBookID +  "]");
		
		mStrMBookID = null;
		mStrMBookURI = null;
		mStrMBookFolderPath = null;
		
		if(mLstSectionInfoXml != null) {
			for(MBookSectionInfoData sectionInfoData:mLstSectionInfoXml) {
			    sectionInfoData.release();
			}	
		}
		if(mHashThumbs!=null) {
			mHashThumbs.clear();
			mHashThumbs = null;
		}
	}

	/** MBookID 설정 @param strMBookID 전자책 ID 설정 */
	private void setMBookID(String strMBookID) {
		mStrMBookID = strMBookID;
	}
	/** 전자책 ID 반환 @return Book ID 반환 */
	public String getMBookID() {
		return mStrMBookID;
	}
	
	/** MBook URI 설정 @param strMBookURI 전자책 파일 경로 설정 */
	private void setMBookURI(String strMBookURI) {
		mStrMBookURI = strMBookURI;
	}
	/** 전자책 파일 경로 반환 @return Book URI 반환 */
	public String getMBookURI() {
		return mStrMBookURI;
	}
	
	/** MBook Folder 경로 설정 @param strMBookFolderPath 전자책 폴더 경로 설정 */
	private void setMBookFolderPath(String strMBookFolderPath) {
		mStrMBookFolderPath = strMBookFolderPath;
	}
	/** 전자책 Folder 경로 반환 @return Book Folder 경로 반환 */
	public String getMBookFolderPath() {
		return mStrMBookFolderPath;
	}
	
	/** MBookInfo 설정 @param bookInfoData 정보 설정 */
	private void setMBookInfoData(MBookInfoData bookInfoData) {
		mBookInfoData = bookInfoData;
		// printLog is called on the argument, so a null parse result throws here.
		mBookInfoData.printLog();
	}
	/** 전자책 정보 반환 @return MbookInfo 반환 */
	public MBookInfoData getMBookInfoData() {
		return mBookInfoData;
	}

	/** MBookSectionInfoData Section info Index(0부터)에 해당하는 Section Info를 반환 */	
	public MBookSectionInfoData getSectionInfoDataAt(int nSectionIdx) {
		// There is no bounds check, so an index out of range throws IndexOutOfBoundsException.
		MBookSectionInfoData retValue = mLstSectionInfoXml.get(nSectionIdx);

		return retValue;
	}

	/** 총 섹션 개수 반환 */	
public int getSectionCount() {
	return mLstSectionInfoXml.size();
}	
	
	/** 전자책의 MBookSectionInfoData 정보 가져오기 @param nPagePos 전자책의 Page 위치 @return retValue 값 반환. */
	public MBookSectionInfoData getSectionInfoData(int nPagePos) {
		
		// This may be -1. It is only used once nPagePos is known to be in range.
		int nCurrentSecPos = getCurrentSectionPos(nPagePos);
		
		MBookSectionInfoData retValue = null;

		if(nPagePos >= 0 && getMBookInfoData().getTotalPage() > nPagePos) {
			retValue = mLstSectionInfoXml.get(nCurrentSecPos);
		}

		return retValue;
	}

	/** MBookPageData 페이지 정보 반환 @param nPagePos 전자책의 Page 위치 @return 페이지 정보를 반환. */
	public MBookPageData getPageData(int nPagePos) {
		MBookPageData retValue = null;
		int nCurrentPos = 0;
		MBookSectionInfoData secData = null;

		// A negative nPagePos passes this check and selects the first section. getPage receives
		// the 1-based global page number.
		if(mBookInfoData.getTotalPage() > nPagePos) {
			for(MBookSectionInfoData secTemp:mLstSectionInfoXml) {
				if(secTemp.getNumberOfPagesInt()+nCurrentPos > nPagePos) {
					secData = secTemp;
					break;
				}
				nCurrentPos += secTemp.getNumberOfPagesInt();
			}
			retValue = secData.getPage(nPagePos+1);
		}
		
		return retValue;
	}
	
	/** 현재 페이지에 대한 섹션 위치 반환 @param nPagePos 페이지 위치 @return 섹션 가리키는 Index 값 */
	public int getCurrentSectionPos(int nPagePos) {
		// This returns the section holding a global page, or -1 past the last section. With counts
		// 3 and 5, pages 0-2 give 0, pages 3-7 give 1 and page 8 gives -1.
		int retValue = -1;
		int nCurrentPos = 0;
		for(int nCount=0;nCount<getMBookInfoData().getTotalSection();nCount++){
			MBookSectionInfoData secTemp =  mLstSectionInfoXml.get(nCount);
            if(secTemp.getNumberOfPagesInt()+nCurrentPos > nPagePos) {
            	retValue = nCount;
            	break;
            }
            nCurrentPos += secTemp.getNumberOfPagesInt();
		}
		
		return retValue;
	}
	
	/** 섹션 이름에 대한 섹션 위치 반환, 없으면 0 @param strSectionName 섹션 이름 @return 섹션 가리키는 Index 값 */
	public int getCurrentScetionPos(String strSectionName) {
		// The name must equal a section folder exactly. An unknown name falls back to 0, which
		// cannot be told apart from the first section.
		int retValue = -1;
		for(int nCount=0;nCount<getMBookInfoData().getTotalSection();nCount++){
			if ( getMBookInfoData().getSectionFolder(nCount).equals(strSectionName) ) {
				retValue = nCount;
				break;
			}
		}
		
		if ( retValue < 0 )
			retValue = 0;
		
		return retValue;
	}
	 
	/** 전달 받은 index의 Section Folder 문자열 반환 @param sectionIdx Section Index @return Section Folder */
	public String getSectionFolderAt(int sectionIdx) {
		return getMBookInfoData().getSectionFolder(sectionIdx);
	}
	
	/** 현재 페이지에 대한 섹션 경로명 반환 @param nPagePos 페이지 위치 @return 섹션 경로명 */
	public String getCurrentSectionPath(int nPagePos) {
		
		int nCurrentSecPos = getCurrentSectionPos(nPagePos);
		
		StringBuilder retValue = new StringBuilder();
		if ( nPagePos < 0 || getMBookInfoData().getTotalPage() <= nPagePos )
			return retValue.toString();
		retValue.append(getMBookInfoData().getSectionFolder(nCurrentSecPos));
		return retValue.toString();
	}
	
	/** 섹션 내 PagePos를 전체 Page Pos로 변환하여 반환 @param strSectionName 섹션 이름 @param nSectionPos 섹션 내 페이지 위치 @return 전체 페이지 중 전달받은 섹션의 페이지 위치 */
	public int getTotalPagePosFromSctionName(String strSectionName, int nSectionPos){
		// This adds the page counts of the earlier sections to nSectionPos. With counts 3 and 5,
		// the second section and offset 2 give 5.
		int nCurrentPos = 0;
		int sectionPos = getCurrentScetionPos(strSectionName);
        for (int nCount=0; nCount<sectionPos; nCount++)
		{
			MBookSectionInfoData secTemp =  mLstSectionInfoXml.get(nCount);
            nCurrentPos += secTemp.getNumberOfPagesInt();
		}
		return nCurrentPos+nSectionPos;
	}
	
	/** 현재 섹션에 대한 페이지 PagePos 반환 @param strSectionName 섹션 이름 @param nTotalPos 전체 페이지 중 위치 @return 섹션을 기준으로 한 페이지 위치 */
	public int getPagePosFromCurrentSectionName(String strSectionName, int nTotalPos){
		int retValue = 0;
		int nCurrentPos = 0;
		int sectionPos = getCurrentSectionPos(nTotalPos);
		for(int nCount=0;nCount<sectionPos;nCount++){
			MBookSectionInfoData secTemp =  mLstSectionInfoXml.get(nCount);
            nCurrentPos += secTemp.getNumberOfPagesInt();
		}
		
		if ( nTotalPos > nCurrentPos )
			retValue = nTotalPos - nCurrentPos;
		
		return retValue;
	}
	
	/** 전달받은 PagePos에 대한 페이지 Image(Thumbnail) 경로 반환 @param nPagePos 페이지 위치 @param blnThumbnail Thumbnail 여부 @return 페이지 이미지 경로 */
	public String getPageImage(int nPagePos, boolean blnThumbnail) {
		
		// The path is "<book>/<section>/PageImages[/Thumbs]/pageNNNN.jpg", numbered from 1 within
		// the section. For example, global page 4 with counts 3 and 5 gives page0002.jpg.
		// Positions out of range give "".
		StringBuilder retValue = new StringBuilder();
		if ( nPagePos < 0 || getMBookInfoData().getTotalPage() <= nPagePos )
			return retValue.toString();

		int nCurrentSecPos = getCurrentSectionPos(nPagePos);

		if ( nCurrentSecPos < 0 || getMBookInfoData().getTotalSection() <= nCurrentSecPos )
			return retValue.toString();
		
		String strFolderPath = getMBookInfoData().getSectionFolder(nCurrentSecPos);
		
		if ( strFolderPath == null || strFolderPath.equals("") )
			return retValue.toString();
		
		int nPageOfSection =  getPagePosFromCurrentSectionName(strFolderPath, nPagePos);
		
		retValue.append(getMBookFolderPath()).append("/").append(strFolderPath).append("/").append(PAGE_IMAGES);
		
		if( blnThumbnail == true ){
			retValue.append("/").append("Thumbs");
		}
		
		retValue.append("/").append(String.format("page%04d.jpg", nPageOfSection+1));
		return retValue.toString();
	}
	
	/** PageIndex에 해당하는 Section 폴더 Path 반환 @param nPagePos PagePos 위치 @return 섹션이 존재하는 Path 값 */
	public String getSectionPathAtPageIdx(int nPagePos) {
		// Positions out of range return null here, unlike getPageImage, which returns "".
		String strFolderPath = null;

		if ( nPagePos < 0 || getMBookInfoData().getTotalPage() <= nPagePos )
			return strFolderPath;

		int nCurrentSecPos = getCurrentSectionPos(nPagePos);
		if ( nCurrentSecPos < 0 || getMBookInfoData().getTotalSection() <= nCurrentSecPos )
			return strFolderPath;
		
		strFolderPath = getMBookInfoData().getSectionFolder(nCurrentSecPos);
		strFolderPath = getMBookFolderPath() + "/" + strFolderPath; 
		
		return strFolderPath;
	}
	
	/** Section Info 리스트 복사본 반환 @return mLstSectionInfoXml 정보를 전달. */
	public ArrayList<MBookSectionInfoData> getSectionInfoDataAll() {
		// This is a shallow copy. Changing the returned list leaves this book untouched, but its
		// elements are the same objects.
		return new ArrayList<MBookSectionInfoData>(mLstSectionInfoXml);
	}
}
