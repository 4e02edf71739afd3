/*
 * Parses a notification response held as a string into a list of NotificationData, plus a result
 * code and an mBook id. parse wires android.sax listeners that write each item's child text into
 * scratch fields. When an item closes, its end listener copies those fields, along with the app id
 * given to the constructor, into a new NotificationData and then clears them. parse must run
 * before getNotificationData and getMBookId return anything parsed.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.data.NotificationData;

import org.xml.sax.SAXException;

/*******************************************************
 * @Class Name : NotificationXml.java
 * @Description : xml 데이터를 파싱하는 클래스
 *******************************************************/
public class NotificationXml {

	//xml tag
	private static final String XML = "xml";
	private static final String ITEM_LIST = "itemlist"; 
	private static final String ITEM = "item";
	private static final String ID = "id";
	private static final String MESSAGE = "message";
	private static final String TIME = "time";
	private static final String RESULT = "result";
	private static final String ETC = "etc";
	private static final String EVENT_URL = "event_url";
	private static final String MBOOK_ID = "mbook_id";
	
	// 수신한 응답 XML 데이터
	private String mStrData = null;
	private String mStrResult = null;
	
	// 아이디
	private String mStrId = null;

	// 앱 아이디
	private String mStrAppId = null;
	
	// 메시지
	private String mStrMessage = null;
	
	// 수신 시간
	private String mStrTime = null;
	
	//이벤트 url
	private String mStrEventUrl = null;
	
	//etc
	private String mStrEtc = null;
	
	//mBook id
	private String mStrMbookId = null;
	
	//xml 데이터를 담는 객체
	private ArrayList<NotificationData> mAryNotiData = null;   
	
	 /*
	   * @Method Name : NotificationXml
	   * @Description : 생성자
	   * @param
	   * @return NotificationXml 객체
	   * @see NotificationData 
	   */ 
	public NotificationXml(String strData , String strAppId) {
		this.mStrData = strData;
		mStrAppId = strAppId;
		// With this start value, parse returns "1" when the response has no result element.
		mStrResult = "1";
		// The list is created once, so each call to parse appends to the items left by earlier
		// calls.
		mAryNotiData = new ArrayList<NotificationData>();
	}
	
	/*
	   * @Method Name : parse
	   * @Description : xml 파일을 파싱하는 메서드
	   * @param 
	   * @return String 형태의 result 값을 반환한다.
	   */ 
	public String parse() {
		
		RootElement root = new RootElement(XML);
		
		Element itemlst = root.getChild(ITEM_LIST);
		
		final Element item = itemlst.getChild(ITEM);
		
		
		root.getChild(RESULT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrResult = body;
            	
            }
        });
		
		root.getChild(MBOOK_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	// Strips every square bracket, so [12,34] becomes 12,34; the value is only read
            	// back through getMBookId.
            	mStrMbookId = body.replace("[","");
            	mStrMbookId = mStrMbookId.replace("]","");
            	
            }
        });
		
		// An item's end fires after its children's text listeners, so the scratch fields already
		// hold this item's values when they are copied.
		itemlst.getChild(ITEM).setEndElementListener(new EndElementListener() {                              
			@Override
			public void end() {
				NotificationData data = new NotificationData();
				
				data.setId(mStrId);
				data.setAppId(mStrAppId);
				data.setMessage(mStrMessage);
				data.setTime(mStrTime);
				data.setEventUrl(mStrEventUrl);
				data.setEtc(mStrEtc);

				mAryNotiData.add(data);
				
				// Resetting keeps one item's values from leaking into the next. A field missing
				// from the first item stays null, while one missing from a later item becomes an
				// empty string.
				mStrId = "";
				mStrMessage = "";
				mStrTime = "";
				mStrEventUrl = "";
				mStrEtc = "";
				
			}
			
			});
		
		item.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
	            @Override
	            public void end(String body) {
	            	mStrId = body;
	            	
	            }
	        });
		item.getChild(MESSAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrMessage = body;
            	
            }
        });
		item.getChild(TIME).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrTime = body;
            	
            }
        });
		item.getChild(EVENT_URL).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrEventUrl = body;
            	
            }
        });
		item.getChild(ETC).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrEtc = body;
            	
            }
        });
		
		try {
			Xml.parse(this.mStrData, root.getContentHandler());
		} 
		catch (SAXException e) {
			CommonUse.print(e);
		}
		finally{
			// A return inside finally hands back mStrResult whether parsing succeeded or threw,
			// discarding the exception; after a failure it holds whatever was set before the
			// error.
			return mStrResult ;
		}
	}
	
	/*
	   * @Method Name : getNotificationData
	   * @Description : 파싱한 xml 데이터를 반환하는 메서드
	   * @param 
	   * @return NotificationData 형태의 객체를 반환한다.
	   * @see #parse()
	   */ 
	public ArrayList<NotificationData> getNotificationData() {
		// Returns the live list, not a copy, so changes made by the caller also affect what later
		// parse calls add to.
		return mAryNotiData;
	}
	
	   /*
	   * @Method Name : getMBookId
	   * @Description : 파싱한 mBook id를 반환하는 메서드
	   * @param 
	   * @return String 형태의 mStrMbookId을 반환한다.
	   */ 
	public String  getMBookId() {
		
		// Null until a parse has seen an mbook_id element directly under the root.
		CommonUse.printLog("D", "[NotificationXml] getMBookId [mStrMbookId="+mStrMbookId+"]");
		return mStrMbookId; 
	}
	
	
}
