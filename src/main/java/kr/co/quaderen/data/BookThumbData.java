/*
 * Holds one category thumbnail entry: its ids, title, description and thumbnail name. Plain
 * accessors read and write the fields, and printLog writes all five fields as one debug line.
 */
package kr.co.quaderen.data;

import kr.co.quaderen.common.CommonUse;

public class BookThumbData {
	private String mStrCategoryID;
	private String mStrParentID;
	private String mStrTitle;
	private String mStrDescription;
	private String mStrThumbnail;
	
	public BookThumbData() {
	}
	
	public void setCategoryId(String strCategoryID) {
		mStrCategoryID = strCategoryID;
	}
	
	public void setParentId(String strParentID) {
		mStrParentID = strParentID;
	}
	
	public void setTitle(String strTitle) {
		mStrTitle = strTitle;
	}
	
	public void setDescription(String strDescription) {
		mStrDescription = strDescription;
	}
	
	public void setThumbnail(String strThumbnail) {
		mStrThumbnail = strThumbnail;
	}
	
	public String getCategoryId() {
		return mStrCategoryID;
	}
	
	public String getParentId() {
		return mStrParentID;
	}
	
	public String getTitle() {
		return mStrTitle;
	}
	
	public String getDescription() {
		return mStrDescription;
	}
	
	public String getThumbnail() {
		return mStrThumbnail;
	}
	
	/**
	 * Builds a stack trace here so CommonUse.getCaller can pick the calling frame, then logs at
	 * level "D" with that caller attached. Any null field appears as "null" because
	 * StringBuffer.append writes null as that text.
	 */
	public void printLog() {
		String caller = CommonUse.getCaller( (new Throwable()).getStackTrace() );
		
		StringBuffer strBuffer = new StringBuffer();
		strBuffer.append("BookThumbData ");
		strBuffer.append("[strCategoryID=").append(mStrCategoryID).append("]");
		strBuffer.append("[strParentID=").append(mStrParentID).append("]");
		strBuffer.append("[strTitle=").append(mStrTitle).append("]");
		strBuffer.append("[strDescription=").append(mStrDescription).append("]");
		strBuffer.append("[strThumbnail=").append(mStrThumbnail).append("]");
		
		CommonUse.printLog("D", strBuffer.toString(), caller);
	}
}
