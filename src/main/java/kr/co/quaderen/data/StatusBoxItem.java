/*
 * Three public strings for one status entry, all null until assigned.
 */
package kr.co.quaderen.data;

public class StatusBoxItem {
	public String mStrGID	= null;
	public String mStrType;
	public String mStrStatus;
	
	public StatusBoxItem() {
		
	}
}
