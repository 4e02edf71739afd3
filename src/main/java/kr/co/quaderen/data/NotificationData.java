/*
 * Holds the string fields of one notification through plain setters and getters. Every field
 * starts as an empty string, so a getter returns "" rather than null unless its setter was given
 * null. The setters store values as given, with no checks.
 */
package kr.co.quaderen.data;

public class NotificationData {

	private String id		= "";
	private String appId	= "";
	private String message	= "";
	private String time		= "";
	private String eventUrl	= "";
	private String etc		= "";
	private String state	= "";
	
	public void setId(String id) {
		this.id = id;
	}
	
	public void setAppId(String appId) {
		this.appId = appId;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public void setEventUrl(String eventUrl) {
		this.eventUrl = eventUrl;
	}
	
	public void setEtc(String etc) {
		this.etc = etc;
	}
	
	public void setState(String state) {
		this.state = state;
	}
	
	public String getId() {
		return id;
	}
	
	public String getAppId() {
		return appId;
	}
	
	public String getMessage() {
		return message;
	}
	
	public String getTime() {
		return time;
	}
	
	public String getEventUrl() {
		return eventUrl;
	}

	public String getEtc() {
		return etc;
	}

	public String getState() {
		return state;
	}
	
}
