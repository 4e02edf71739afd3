/*
 * Holds one status entry as three strings (GID, type and status), each null until set;
 * MBookPageItem.release expects lists of these under its STATUS_LIST key.
 */
package kr.co.quaderen.data;

public class MBookStatusBoxItem {
	private	String mStrGID				= null;
	private	String mStrType				= null;
	private	String mStrStatus			= null;
	
	public void setGID(String strGID) {
		this.mStrGID = strGID;
	}
	
	public String getGID() {
		return mStrGID;
	}
	
	public void setType(String strType) {
		this.mStrType = strType;
	}
	
	public String getType() {
		return mStrType;
	}
	
	public void setStatus(String strStatus) {
		this.mStrStatus = strStatus;
	}
	
	public String getStatus() {
		return mStrStatus;
	}
	
}
