/*
 * Describes one book in a listing: public string fields for its catalog data with matching
 * accessors, a download kind, progress-bar values, and references to the view holders of several
 * screens. The accessors only store and return values; nothing here converts or checks them, so
 * counts, prices and dates stay as strings. The progress fields and the view-holder references
 * change independently, and nothing here keeps them consistent with each other.
 */
package kr.co.quaderen.data;

import kr.co.quaderen.common.Consts;

public class BooksData {
	
	/**
	 * Which kind of download the book is in; a new object starts at state_normal.
	 */
	public enum enmDownState {
		state_normal					//일반
		,state_preview					//preview
		,state_y2books					//y2books
		,state_bgdown					//background 다운로드
	}
	
	public String mStrId;				//아이디
	public String mStrThumbnail;		//섬네일
	public String mStrPreview;			//프리뷰
	public String mStrDownload;			//다운로드 파일 위치
	public String mStrDownloadAble;		//다운로드 가능 여부
	public String mStrTitle;			//제목
	public String mStrSubTitle;			//부제
	public String mStrAuthor;			//작가
	public String mStrPublisher;		//출판사
	public String mStrPages;			//페이지 수
	public String mStrIssueDate;		//발행일
	public String mStrModifiedDate;		//수정일
	public String mStrPrice;			//가격
	public String mStrDescription;		//설명
	public String mStrSample;
	public String mStrProductIdentifier;
	public String mStrOrderId;
	/**
	 * A string, not a boolean, so callers compare its text.
	 */
	public String mIsUpdated; //업데이트 여부
	
	private SCFViewHolder viewHolder;
	private StoreViewHolder storeViewHolder;
	private SearchViewHolder searchViewHolder;
	private MainFragViewHolder mainFragViewholder;
	private FragViewHolder fragViewHolder;
	
	public BooksData() {
	}
	
	public String getId() {
		return mStrId;
	}
	
	public String getThumbnail() {
		return mStrThumbnail;
	}
	
	public String getPreview() {
		return mStrPreview;
	}
	
	public String getDownload() {
		return mStrDownload;
	}

	public String getDownloadAble() {
		return mStrDownloadAble;
	}
	
	public String getTitle() {
		return mStrTitle;
	}
	
	public String getSubTitle() {
		return mStrSubTitle;
	}
	
	public String getAuthor() {
		return mStrAuthor;
	}
	
	public String getPublisher() {
		return mStrPublisher;
	}
	
	public String getPages() {
		return mStrPages;
	}
	
	public String getIssueDate() {
		return mStrIssueDate;
	}
	
	public String getModifiedDate() {
		return mStrModifiedDate;
	}
	
	public String getPrice() {
		return mStrPrice;
	}
	
	public String getDescription() {
		return mStrDescription;
	}
	
	public String getSample() {
		return mStrSample;
	}
	
	/**
	 * Returns the value stored by setProductIdentifier.
	 */
	public String getProductIdendifier() {
		return mStrProductIdentifier;
	}
	
	public String getOrderId() {
		return mStrOrderId;
	}
	
	public String getIsUpdated() {
		return mIsUpdated;
	}
	
	public void setId(String strId) {
		mStrId = strId;
	}
	
	public void setThumbnail(String strThumbnail) {
		mStrThumbnail = strThumbnail;
	}
	
	public void setPreview(String strPreview) {
		mStrPreview = strPreview;
	}
	
	public void setDownload(String strDownload) {
		mStrDownload = strDownload;
	}
	
	public void setDownloadAble(String strDownloadAble) {
		mStrDownloadAble = strDownloadAble;
	}
	
	public void setTitle(String strTitle) {
		mStrTitle = strTitle;
	}
	
	public void setSubTitle(String strSubTitle) {
		mStrSubTitle = strSubTitle;
	}
	
	public void setAuthor(String strAuthor) {
		mStrAuthor = strAuthor;
	}
	
	public void setPublisher(String strPublisher) {
		mStrPublisher = strPublisher;
	}

	public void setPages(String strPages) {
		mStrPages = strPages;
	}
	
	public void setIssueDate(String strIssueDate) {
		mStrIssueDate = strIssueDate;
	}
	
	public void setModifiedDate(String strModified) {
		mStrModifiedDate = strModified;
	}

	public void setPrice(String strPrice) {
		mStrPrice = strPrice;
	}
	
	public void setDescription(String strDescription) {
		mStrDescription = strDescription;
	}
	
	public void setSample(String strSample) {
		mStrSample = strSample;
	}
	
	public void setProductIdentifier(String strProductIdentifier) {
		mStrProductIdentifier = strProductIdentifier;
	}
	
	public void setOrderId(String strOrderId) {
		mStrOrderId = strOrderId;
	}
	
	public void setIsUpdated(String strIsUpdated) {
		mIsUpdated = strIsUpdated;
	}
	
	
	
	
	//progressBar
	private int mProgressBarMax = 0;
	/**
	 * Progress starts at 0 of 0 with state_none. Callers set the maximum, the value and the state
	 * separately, and nothing here keeps the value within the maximum.
	 */
	private int mProgressBarValue = 0;
	/**
	 * Uses the download-state enum from Consts, not enmDownState above; the two are kept apart.
	 */
	private Consts.enmMBookDownloadState mProgressBarState = Consts.enmMBookDownloadState.state_none;
	
	public void setProgressBarMax(int nMax) {
		this.mProgressBarMax = nMax;
	}
	
	public int getProgressBarMax() {
		return this.mProgressBarMax;
	}
	
	public void setProgressBarValue(int nValue) {
		this.mProgressBarValue = nValue;
	}
	
	public int getProgressBarValue() {
		return this.mProgressBarValue;
	}
	
	/**
	 * Despite the "n" prefix, the parameter is an enum value, not a number.
	 */
	public void setProgressBarState(Consts.enmMBookDownloadState nState) {
		this.mProgressBarState = nState;
	}
	
	public Consts.enmMBookDownloadState getProgressBarState() {
		return this.mProgressBarState;
	}
	
	
	//다운로드 상태
	private enmDownState mDownState = enmDownState.state_normal;
	
	/**
	 * Defaults to state_normal until setDownState is called.
	 */
	public enmDownState getDownState() {
		return mDownState;
	}
	
	public void setDownState(enmDownState state) {
		mDownState = state;
	}
	
	/**
	 * Each holder setter only stores the reference. The five holders are independent, and any of
	 * them can be null until set.
	 */
	public void setViewHolder(SCFViewHolder viewHolder) {
		this.viewHolder = viewHolder;
	}
	
	public void setStoreViewHolder(StoreViewHolder viewHolder) {
		this.storeViewHolder = viewHolder;
	}
	
	public void setSearchViewHolder(SearchViewHolder viewHolder) {
		this.searchViewHolder = viewHolder;
	}
	
	public void setMainFragViewHolder(MainFragViewHolder viewHolder) {
		this.mainFragViewholder = viewHolder;
	}
	
	public void setFragViewHolder(FragViewHolder viewHolder) {
		this.fragViewHolder = viewHolder;
	}
	
	/**
	 * Returns null if setViewHolder was never called, so callers must check before use.
	 */
	public SCFViewHolder getViewHolder() {
		return viewHolder;
	}
	
	public StoreViewHolder getStoreViewHolder() {
		return storeViewHolder;
	}
	
	public SearchViewHolder getSearchViewHolder() {
		return searchViewHolder;
	}
	
	public MainFragViewHolder getMainFragViewHolder() {
		return mainFragViewholder;
	}
	
	public FragViewHolder getFragViewHolder() {
		return fragViewHolder;
	}
	
	
}
