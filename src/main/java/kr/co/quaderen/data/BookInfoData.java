/*
 * Stores one book's metadata and its table of contents. Setters fill it one value at a time and
 * getters read it back, often by index. Section data lives in four parallel lists (title, folder,
 * show-in-TOC flag, page count) and TOC entries in four more (title, section name, page index,
 * description). The setters for these lists append, so entries line up only if each list gets one
 * value per section or entry, in the same order. Numbers are stored as strings and parsed on read,
 * so a bad value fails at the getter, not the setter.
 */
package kr.co.quaderen.data;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;

public class BookInfoData {
	private String mStrBookTitle;						//도서 제목
	private String mStrSubTitle;
	private String mStrAuthor;							//작가
	private String mStrPublisher;						//출판사
	private String mStrDescription;						//설명
	
	private String mStrTotalPage;						//전체페이지 수
	
	/**
	 * Expected as "width,height" text and parsed by getPageSize.
	 */
	private String mStrPageSize;						//컨텐츠 내부 페이지 사이즈. (500,500)
	
	private ArrayList<String> mArySectionTitle;			//각 섹션별 Title
	private ArrayList<String> mArySectionFolder;		//섹션 폴더명(코드값) ex)section1
	private ArrayList<String> mAryShowInTOC;			//목차 표시여부
	private ArrayList<String> mAryNumberOfPages;
	
	private String mStrViewMode;
	
	private String mStrVersion;							//버전
	private String mStrCoverImage;						//커버 고화질 이미지 명
	private String mStrCoverMov = null;
	private String mStrCoverThumbnail;					//커버 썸네일 이미지 명
	
	private String mStrHarmonyPlus = "NO";				//이하모니플러스 여부
	
	private SCFViewHolder viewHolder;
	
	private ArrayList<String> mAryTocTitle;				//목차 타이틀
	private ArrayList<String> mAryTocSectionName;		//목차 클릭 시 몇번 섹션으로 이동하는지
	private ArrayList<String> mAryTocPageIndex;			//목차 클릭 시 몇번 페이지 인덱스로 이동하는지
	private ArrayList<String> mAryTocDescription;		//목차 설명
	
	private String mStrId;
	private String mStrDirectory;						//책 폴더
	
	/**
	 * Creates every list empty so the appending setters never hit null, and starts the string
	 * flags at "NO" and the cover movie at null.
	 */
	public BookInfoData() {
		mStrCoverMov = null;
		// These two fields are declared further down with the same "NO" default; field
		// initializers run before this body, so these assignments set the same values again.
		mStrDisableWebboxReaction = "NO";
		mStrHarmonyPlus = "NO";
		mStrStartPageSoundOff = "NO";
		
		mArySectionTitle = new ArrayList<String>();
		mArySectionFolder = new ArrayList<String>();
		mAryShowInTOC = new ArrayList<String>();
		mAryNumberOfPages = new ArrayList<String>();

		mAryTocTitle = new ArrayList<String>();
		mAryTocSectionName = new ArrayList<String>();
		mAryTocPageIndex = new ArrayList<String>();
		mAryTocDescription = new ArrayList<String>();
	}
	
	
	public void setVersion(String strVersion) {
		mStrVersion = strVersion;
	}
	
	public String getVersion() {
		return mStrVersion;
	}
	
	public void setBookTitle(String strBookTitle) {
		this.mStrBookTitle = strBookTitle;
	}
	
	public String getBookTitle() {
		return mStrBookTitle;
	}
	
	public void setSubTitle(String strSubTitle) {
		this.mStrSubTitle = strSubTitle;
	}
	
	public String getSubTitle() {
		return mStrSubTitle;
	}
	
	public void setAuthor(String strAuthor) {
		this.mStrAuthor = strAuthor;
	}
	
	public String getAuthor() {
		return mStrAuthor;
	}
	
	public void setPublisher(String strPublisher) {
		this.mStrPublisher = strPublisher;
	}
	
	public String getPublisher() {
		return mStrPublisher;
	}
	
	public void setDescription(String strDescription) {
		this.mStrDescription = strDescription;
	}
	
	public String getDescription() {
		return mStrDescription;
	}
	
	public void setCoverMedium(String strCoverImage) {
		this.mStrCoverImage = strCoverImage;
	}
	
	public String getCoverMedium() {
		return mStrCoverImage;
	}
	
	public void setCoverMov(String strCoverMov) {
		this.mStrCoverMov = strCoverMov;
	}
	
	public String getCoverMov() {
		return mStrCoverMov;
	}
	
	public void setCoverThumbnail(String strCoverThumbnail) {
		this.mStrCoverThumbnail = strCoverThumbnail;
	}
	
	public String getCoverThumbnail() {
		return mStrCoverThumbnail;
	}
	
	private String mStrStartPageSoundOff = "NO";
	public void setStartPageSoundOff(String strValue) {
		mStrStartPageSoundOff = strValue;
	}
	
	public String getStartPageSoundOffl() {
		return mStrStartPageSoundOff;
	}
	
	public void setTotalPage(String strTotalPage) {
		this.mStrTotalPage = strTotalPage;
	}
	
	/**
	 * Parses on every call and throws NumberFormatException if the total page was never set (null)
	 * or is not a number.
	 */
	public int getTotalPage() {
		return Integer.parseInt(mStrTotalPage);
	}
	
	public void setPageSize(String strPageSize) {
		this.mStrPageSize = strPageSize;
	}
	
	/**
	 * Splits at the last comma, so "1024,768" gives {1024, 768}. A value with no comma gives
	 * lastIndexOf -1, and substring(0, -1) then throws.
	 */
	public int[] getPageSize() {
		int nPos = mStrPageSize.lastIndexOf(",");
		int[] nSize = {Integer.parseInt(mStrPageSize.substring(0, nPos)), Integer.parseInt(mStrPageSize.substring(nPos + 1))};
		
		return nSize;
	}
	
	private String mStrDisableWebboxReaction = "NO";
	public void setDisableWebboxReaction(String strDisableWebboxReaction) {
		this.mStrDisableWebboxReaction = strDisableWebboxReaction;
	}
	
	public String getDisableWebboxReaction() {
		return mStrDisableWebboxReaction;
	}
	
	public void setHarmonyPlus(String harmonyPlus) {
		this.mStrHarmonyPlus = harmonyPlus;
	}
	
	public String getHarmonyPlus() {
		return mStrHarmonyPlus;
	}
	
	public void setViewMode(String strViewMode) {
		this.mStrViewMode = strViewMode;
	}
	
	/**
	 * Unlike the other numeric getters, this returns 0 for a null, empty or unparsable view mode
	 * instead of throwing. A parse failure is logged through CommonUse.print. The result is logged
	 * on every path except the early return for null or empty.
	 */
	public int getViewMode() {
		int retValue = 0;
		
		try {
			if(mStrViewMode == null || mStrViewMode.equals("")) {
				return retValue;
			}
			
			retValue = Integer.parseInt(mStrViewMode);
		} catch (Exception e) {
			CommonUse.print(e);
		}
		CommonUse.printLog("D", "[BookInfoData] getViewMode [retValue=" + retValue + "]");
		
		return retValue;
	}
	
	/**
	 * Appends rather than replaces, so calling it once per section builds the list in section
	 * order.
	 */
	public void setSectionTitle(String strSectionTitle) {
		mArySectionTitle.add(strSectionTitle);
	}
	
	public String getSectionTitle(int nIndex) {
		return mArySectionTitle.get(nIndex);
	}
	
	public void setSectionFolder(String strSectionFolder) {
		mArySectionFolder.add(strSectionFolder);
	}
	
	public String getSectionFolder(int nIndex) {
		return mArySectionFolder.get(nIndex);
	}
	
	/**
	 * Returns the list object itself, so changes the caller makes to it change this book's data.
	 */
	public ArrayList<String> getSectionFolder() {
		return mArySectionFolder;
	}
	
	public void setShowInTOC(String strShowInTOC) {
		mAryShowInTOC.add(strShowInTOC);
	}
	
	public String getShowInTOC(int nIndex) {
		return mAryShowInTOC.get(nIndex);
	}
	
	public ArrayList<String> getShowInTOC() {
		return mAryShowInTOC;
	}
	
	public void setNumberOfPages(String strNumberOfPages) {
		mAryNumberOfPages.add(strNumberOfPages);
	}
	
	/**
	 * Parses the stored text for that section and throws if the index is out of range or the text
	 * is not a number.
	 */
	public int getNumberOfPages(int nIndex) {
		return Integer.parseInt( mAryNumberOfPages.get(nIndex) );
	}
	
	/**
	 * Counts sections by the folder list only; the other section lists are not checked for the
	 * same size.
	 */
	public int getTotalSection() {
		return mArySectionFolder.size(); 
	}
	
	public void setDirectory(String strDirectory) {
		this.mStrDirectory = strDirectory;
	}
	
	public String getDirectory() {
		return mStrDirectory;
	}
	
	
	
	public void setId(String strId) {
		this.mStrId = strId;
	}
	
	public String getId() {
		return mStrId;
	}
	
	
	
	public void setViewHolder(SCFViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}
	
	public SCFViewHolder getViewHolder() {
		return viewHolder;
	}
	
	
	
	//목차
	public void setTocTitle(String strTocTitle) {
		// getTocSize counts these titles, so each TOC entry must add exactly one title.
		mAryTocTitle.add(strTocTitle);
	}
	
	public String getTocTitle(int nIndex) {
		return mAryTocTitle.get(nIndex);
	}
	
	public ArrayList<String> getTocTitle() {
		return mAryTocTitle;
	}
	
	public void setTocSectionNm(String strSectionNm) {
		mAryTocSectionName.add(strSectionNm);
	}
	
	public String getTocSectionNm(int nIndex) {
		return mAryTocSectionName.get(nIndex);
	}
	
	public ArrayList<String> getTocSectionNm() {
		return mAryTocSectionName;
	}
	
	/**
	 * Replaces the section name of an entry that already exists; the index must be within the
	 * list, or set throws.
	 */
	public void modifyTocSectionNm(int nIndex, String strSectionNm) {
		mAryTocSectionName.set(nIndex, strSectionNm);
	}
	
	public void setTocPageIndex(String strTocPageIndex) {
		mAryTocPageIndex.add(strTocPageIndex);
	}
	
	/**
	 * Parses the stored page index for that entry and throws on an out-of-range index or
	 * non-numeric text.
	 */
	public int getTocPageIndex(int nIndex) {
		return Integer.parseInt(mAryTocPageIndex.get(nIndex));
	}
	
	public ArrayList<String> getTocPageIndex() {
		return mAryTocPageIndex;
	}
	
	
	public void setTocDescription(String strTocDescription) {
		mAryTocDescription.add(strTocDescription);
	}
	
	public ArrayList<String> getTocDescription() {
		return mAryTocDescription;
	}
	
	/**
	 * The number of TOC entries is taken from the title list alone.
	 */
	public int getTocSize() {
		return mAryTocTitle.size();
	}
}
