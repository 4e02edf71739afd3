package kr.co.quaderen.xml;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import kr.co.quaderen.common.CommonUse;

import org.xml.sax.SAXException;

/**
 * @Class Name : ResultXml.java
 * @Description : 결과 수신 XML 데이터를 파싱하는 클래스
 */
public class ResultXml {
	//xml tag
	private static final String XML = "xml";
	private static final String RESULT = "result";
	private static final String BOOK_ID_LIST = "bookidlist";
	private static final String RESULT_CODE = "result_code";
	private static final String RESULT_MSG = "result_msg";
	private static final String MESSAGE = "message";
	

	
	// mBook id 리스트
	private String mStrBookIdList = null;
	
	// 수신한 응답 XML 데이터
	private String mStrData = null;
	/**
	 * Stays null if the response has neither result nor result_code, or if parsing fails before
	 * either one.
	 */
	private String mStrResult = null;
	
	// 결과 메시지
	private String mStrReulstMsg = "";
		
	/**
	 * @Method Name : ResultXml
	 * @Description : 생성자
	 * @param[in] data xml 파일
	 */ 
	public ResultXml(String data) {
		mStrData = data;
	}
	
	/**
	 * @Method Name : parse
	 * @Description : xml 파일 파싱하는 메서드
	 * @return String 형태의 result 값을 반환한다.
	 */ 
	public String parse() {
		
		RootElement root = new RootElement(XML);
		
		root.getChild(RESULT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrResult = body;
            }
        });
		
		
		// result and result_code both set the result. When both are present, the one later in the
		// document wins.
		root.getChild(RESULT_CODE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrResult = body;
            }
        });
		
	
		root.getChild(BOOK_ID_LIST).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrBookIdList = body;
            }
        });
		
		root.getChild(RESULT_MSG).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrReulstMsg = body;
            }
        });
		
		// message stands in for result_msg under the same later-wins rule. The message stays empty
		// if neither is present.
		root.getChild(MESSAGE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
            	mStrReulstMsg = body;
            }
        });

		try {
			Xml.parse(this.mStrData, root.getContentHandler());
		}
		catch(SAXException e) {
			CommonUse.print(e);
		}
		finally{
			// Returning from finally discards any exception, so the caller only sees the result
			// read so far, which may be null.
			return mStrResult ;
		}
	}
	
	/**
	 * @Method Name : getResultMsg
	 * @Description : 결과메시지를 반환하는 메서드
	 * @return String 형태의 결과 메시지
	 */ 
	public String getResultMsg() {
		return mStrReulstMsg;
	}
	
	/**
	 * @brief 북아이디 리스트 받아오기
	 * @return String 형태의 북아이디 리스트
	 */ 
	public String getBookIdLst() {
		// Null if the response had no bookidlist element.
		return mStrBookIdList;
	}
}
