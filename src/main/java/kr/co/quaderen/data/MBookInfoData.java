/*
 * Holds one book's metadata, mostly as raw strings that setters store unchanged and that only the
 * numeric getters parse, so a missing or non-numeric value fails with NumberFormatException when
 * it is read, not when it is set. Section and table-of-contents data live in parallel lists: each
 * set call for a section or TOC field appends one entry, and entries in different lists line up
 * only by call order. The section count comes from the folder list and the TOC count from the
 * title list. Several flags hold "NO" until a setter replaces them.
 */
package kr.co.quaderen.data;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.PrintLog;

public class MBookInfoData {
	
	public enum enmViewMode
	{
		view_mode_all,
		view_mode_portrait,
		view_mode_landscape
	}
	
	private String					mStrVersion;
	private String					mStrBookTitle;
	private String					mStrAuthor;
	private String					mStrPublisher;
	private String					mStrDescription;
	private String					mStrCoverImage;
	private String					mStrCoverMov = null;
	private String					mStrCoverThumbnail;
	private String					mStrTotalPage;
	private String					mStrViewMode;
	/**
	 * These flag strings start as "NO", while fields without an initializer, such as the title or
	 * total page, start as null until their setter runs.
	 */
	private String					mStrDisableWebboxReaction = "NO";
	private String					mStrHarmonyPlus = "NO";
	private String					mStrPageCurling = "NO";
	private String					mStrInAppID = null;
	private String					mStrInAppStartPage = null;
	private String					mStrStartPageSoundOff = "NO";


	private String					mStrDirectory;					// 폴더 명
	private String					mStrId;							// id

	private String					mStrPageSize;					// "width,height"

	/**
	 * The four section lists are appended independently, and index n in each means the nth call of
	 * its own setter, so callers must add one value to every list per section to keep them
	 * aligned.
	 */
	private List<String>			mArySectionTitle   = new ArrayList<String>();		// section title
	private List<String>			mArySectionFolder  = new ArrayList<String>();		// section folder
	private List<String>			mAryShowInTOC      = new ArrayList<String>();		// 목차 표시
	private List<String>			mAryNumberOfPages  = new ArrayList<String>();		// 목차 페이지 수
	
	/**
	 * The TOC lists work the same way; getTocSize reports only the title count, and
	 * getTocPageIndex or getTocSectionNm with such an index throws IndexOutOfBoundsException if
	 * its list was filled shorter.
	 */
	private List<String>			mAryTocTitle       = new ArrayList<String>();		// toc title
	private List<String>			mAryTocSectionName = new ArrayList<String>();		// toc section name
	private List<String>			mAryTocPageIndex   = new ArrayList<String>();		// toc page index
	private List<String>			mAryTocDescription = new ArrayList<String>();		// toc description
	
	public MBookInfoData() {
	}
	
	public void setVersion(String strVersion) {
		mStrVersion = strVersion;
	}
	
	public String getVersion() {
		return mStrVersion;
	}
	
	public void setBookTitle(String strBookTitle) {
		mStrBookTitle = strBookTitle;
	}
	
	public String getBookTitle() {
		return mStrBookTitle;
	}
	
	public void setAuthor(String strAuthor) {
		mStrAuthor = strAuthor;
	}
	
	public String getAuthor() {
		return mStrAuthor;
	}
	
	public void setPublisher(String strPublisher) {
		mStrPublisher = strPublisher;
	}
	
	public String getPublisher() {
		return mStrPublisher;
	}
	
	public void setDescription(String strDescription) {
		mStrDescription = strDescription;
	}
	
	public String getDescription() {
		return mStrDescription;
	}

	public void setCoverMedium(String strCoverImage) {
		mStrCoverImage = strCoverImage;
	}
	
	public String getCoverMedium() {
		return mStrCoverImage;
	}
	
	public void setCoverMov(String strCoverMov) {
		mStrCoverMov = strCoverMov;
	}
	public String getCoverMov() {
		return mStrCoverMov;
	}

	
	public void setCoverThumbnail(String strCoverThumbnail) {
		mStrCoverThumbnail = strCoverThumbnail;
	}
	
	public String getCoverThumbnail() {
		return mStrCoverThumbnail;
	}
	
	public void setStartPageSoundOff(String strValue){
		mStrStartPageSoundOff = strValue;
	}
	
	public String getStartPageSoundOffl(){
		return mStrStartPageSoundOff;
	}
	
	public void setTotalPage(String strTotalPage) {
		mStrTotalPage = strTotalPage;
	}
	
	/**
	 * Parses on every call and throws NumberFormatException if the total page was never set (null)
	 * or holds text such as "12p".
	 */
	public int getTotalPage() {
		return Integer.parseInt(mStrTotalPage);
	}

	public void setDisableWebboxReaction(String strDisableWebboxReaction) {
		mStrDisableWebboxReaction = strDisableWebboxReaction;
	}
	
	public String getDisableWebboxReaction() {
		return mStrDisableWebboxReaction;
	}

	public void setHarmonyPlus(String harmonyPlus) {
		mStrHarmonyPlus = harmonyPlus;
	}
	
	public String getHarmonyPlus() {
		return mStrHarmonyPlus;
	}

	public void setViewMode(String strViewMode) {
		mStrViewMode = strViewMode;
	}
	public void setPageCurling(String strPageCurling){
		mStrPageCurling = strPageCurling;
	}
	public String getPageCurling(){
		return mStrPageCurling;
	}
	/**
	 * Only null or exactly "NO" turns curling off; the comparison is case-sensitive, so "no", ""
	 * and "YES" all return true.
	 */
	public boolean usePageCurling()
	{
		return ((mStrPageCurling != null) && (!mStrPageCurling.equals("NO")));
	}
	public void setInAppID(String strPageCurling){
		mStrInAppID = strPageCurling;
	}
	public void setInAppStartPage(String strPageCurling){
		mStrInAppStartPage = strPageCurling;
	}
	public String getViewMode() {
		return mStrViewMode;
	}
	
	// "1" = portrait, "2" = landscape, anything else = all
	public enmViewMode getViewModeEnum() {
		enmViewMode retValue = enmViewMode.view_mode_all;
		
		// Values such as " 1" or "01" match neither case and stay view_mode_all.
		if (((mStrViewMode != null) && (!mStrViewMode.equals("")))) {
			if (mStrViewMode.equals("1"))
				retValue = enmViewMode.view_mode_portrait;
			else if (mStrViewMode.equals("2"))
				retValue = enmViewMode.view_mode_landscape;
		}
		
		return retValue;
	}
	
	/**
	 * Appends rather than replaces, so calling it twice adds two section titles.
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
	 * Returns the internal list itself, so a caller's add or remove changes this object's section
	 * folders and the result of getTotalSection.
	 */
	public List<String> getSectionFolder() {
		return mArySectionFolder;
	}
	
	/**
	 * Counts folders only; the title, TOC-flag and page-count lists play no part.
	 */
	public int getTotalSection() {
		return mArySectionFolder.size();
	}

	public void setShowInTOC(String strShowInTOC) {
		mAryShowInTOC.add(strShowInTOC);
	}
	
	public String getShowInTOC(int nIndex) {
		return mAryShowInTOC.get(nIndex);
	}
	
	public List<String> getShowInTOC() {
		return mAryShowInTOC;
	}
	
	public void setNumberOfPages(String strNumberOfPages) {
		mAryNumberOfPages.add(strNumberOfPages);
	}
	
	/**
	 * Parses the stored string on every call, so "12" gives 12; an index past the list end throws
	 * IndexOutOfBoundsException.
	 */
	public int getNumberOfPages(int nIndex) {
		return Integer.parseInt(mAryNumberOfPages.get(nIndex));
	}
	
	public void setDirectory(String directory){
		mStrDirectory = directory;
	}
	
	public String getDirectory() {
		return mStrDirectory;
	}
	
	public void setId(String id){
		mStrId = id;
	}
	
	public String getId() {
		return mStrId;
	}
	
	public void setTocTitle(String strTocTitle) {
		mAryTocTitle.add(strTocTitle);
	}
	
	public String getTocTitle(int nIndex) {
		return mAryTocTitle.get(nIndex);
	}
	
	public List<String> getTocTitle() {
		return mAryTocTitle;
	}

	
	public void setTocSectionNm(String strSectionNm) {
		mAryTocSectionName.add(strSectionNm);
	}
	
	public String getTocSectionNm(int nIndex) {
		return mAryTocSectionName.get(nIndex);
	}
	
	public List<String> getTocSectionNm() {
		return mAryTocSectionName;
	}

	/**
	 * Replaces an existing entry and never appends; nIndex must be below the current list size or
	 * IndexOutOfBoundsException is thrown.
	 */
	public void modifyTocSectionNm(int nIndex, String strSectionNm) {
		mAryTocSectionName.set(nIndex, strSectionNm);
	}
	
	public void setTocPageIndex(String strTocPageIndex) {
		mAryTocPageIndex.add(strTocPageIndex);
	}
	
	public int getTocPageIndex(int nIndex) {
		return Integer.parseInt(mAryTocPageIndex.get(nIndex));
	}
	
	public List<String> getTocPageIndex() {
		return mAryTocPageIndex;
	}
	
	public void setTocDescription(String strTocDescription) {
		mAryTocDescription.add(strTocDescription);
	}
	
	public List<String> getTocDescription() {
		return mAryTocDescription;
	}
	
	public int getTocSize() {
		return mAryTocTitle.size();
	}
	
	public void setPageSize(String strPageSize) {
		mStrPageSize = strPageSize;
	}

	/**
	 * Splits at the last comma: for "1024,768" nPos is 4, substring(0, 4) is "1024" and
	 * substring(5) is "768", giving Pair(1024, 768). A string without a comma gives nPos -1, so
	 * substring(0, -1) throws, and an unset size throws NullPointerException.
	 */
	public Pair<Integer, Integer> getPageSize() {
		
		int nPos = mStrPageSize.lastIndexOf(",");
		Pair<Integer, Integer> retValue = new Pair<Integer, Integer>(Integer.parseInt(mStrPageSize.substring(0, nPos)), Integer.parseInt(mStrPageSize.substring(nPos + 1)));
		
		return retValue;
	}
	
	/**
	 * Calls getTotalPage, so logging throws NumberFormatException when the total page string is
	 * unset or non-numeric; the TOC value prints as the whole show-in-TOC list.
	 */
	public void printLog() {
		PrintLog.print("D", 4096, 3,
				"MBookInfoData [title="+getBookTitle()
						+"][version="+getVersion()
						+"][page size="+getTotalPage()
						+"][harmony plus="+getHarmonyPlus()
						+"][show TOC="+getShowInTOC()
						+"]",
				CommonUse.getCaller(new Throwable().getStackTrace()));
	}
}
