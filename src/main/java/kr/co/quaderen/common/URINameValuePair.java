/*
 * Mutable holder for one name string and one value string. Both are null until set.
 */
package kr.co.quaderen.common;

public class URINameValuePair {
	private String mStrName;
	private String mStrValue;
	
	public void setName(String strName) {
		mStrName = strName;
	}
	public String getName() {
		return mStrName;
	}
	
	public void setValue(String strValue){
		mStrValue = strValue;
	}
	public String getValue() {
		return mStrValue;
	}
}
