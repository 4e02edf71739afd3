/*
 * Parses a get_reading_book_info_list XML response into the root's result_code attribute, the
 * result_message text and one record per reading_book_info child. Each record is spread over seven
 * parallel lists that stay the same length. The entry start listener appends the two attribute
 * values to two lists and a null placeholder to the other five, and the child text listeners
 * overwrite that last slot. Once parse has returned the result code, each getter finds the first
 * entry with a given book detail id and reads the same index from another list. Before parse runs,
 * every getter returns null.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Xml;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class Y2BReadingBookInfoListXml {
	
	private static final String GET_READING_BOOK_INFO_LIST = "get_reading_book_info_list";
	private static final String RESULT_CODE = "result_code";
	private static final String RESULT_MESSAGE = "result_message";
	private static final String READING_BOOK_INFO = "reading_book_info";
	private static final String BOOK_ID = "book_id";
	private static final String BOOK_DETAIL_ID = "book_detail_id";
	private static final String LAST_READING_DATE = "last_reading_date";
	private static final String FILENAME = "filename";
	private static final String LOCAL_POSITION = "local_position";
	private static final String GLOBAL_POSITION = "global_position";
	private static final String READING_TIME = "reading_time";
	
	private String mStrData;
	
	private String mStrResult;
	
	private String mStrResultMessage;
	
	/**
	 * Parallel lists: index i of every list belongs to the i-th reading_book_info element.
	 */
	private ArrayList<String> mAryBookId;
	private ArrayList<String> mAryBookDetailId;
	private ArrayList<String> mAryLastReadingDate;
	private ArrayList<String> mAryFileName;
	private ArrayList<String> mAryLocalPosition;
	private ArrayList<String> mAryGlobalPosition;
	private ArrayList<String> mAryReadingTime;
	
	public Y2BReadingBookInfoListXml(String strData) {
		mStrData = strData;
		
		// Returned as is when the root start listener never runs. Once the root starts, it becomes
		// the result_code attribute, or null if that attribute is absent.
		mStrResult = "1";
		
		mAryBookId = new ArrayList<String>();
		mAryBookDetailId = new ArrayList<String>();
		mAryLastReadingDate = new ArrayList<String>();
		mAryFileName = new ArrayList<String>();
		mAryLocalPosition = new ArrayList<String>();
		mAryGlobalPosition = new ArrayList<String>();
		mAryReadingTime = new ArrayList<String>();
	}
	
	/**
	 * Registers listeners on the root, on result_message and on reading_book_info, then parses
	 * mStrData. Example: a root with result_code "0" and two reading_book_info entries leaves
	 * every list with two elements and returns "0".
	 */
	public String parse() {
		RootElement rootElement = new RootElement(GET_READING_BOOK_INFO_LIST);
		rootElement.setStartElementListener(new StartElementListener() {
				
			@Override
			public void start(Attributes attributes) {
				// The code comes from the root start tag, so it is set before any child is read.
				mStrResult = attributes.getValue(RESULT_CODE);
			}
			
		});
		
		rootElement.getChild(RESULT_MESSAGE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mStrResultMessage = body;
			}
		});
		
		Element readingBookInfoElement = rootElement.getChild(READING_BOOK_INFO);
		readingBookInfoElement.setStartElementListener(new StartElementListener() {
				
			@Override
			public void start(Attributes attributes) {
				// A missing attribute is stored as null. An entry with a null detail id can never
				// be found by the getters.
				mAryBookId.add(attributes.getValue(BOOK_ID));
				mAryBookDetailId.add(attributes.getValue(BOOK_DETAIL_ID));
				mAryLastReadingDate.add(null);
				mAryFileName.add(null);
				mAryLocalPosition.add(null);
				mAryGlobalPosition.add(null);
				mAryReadingTime.add(null);
			}
			
		});
		
		// The text-child lists below get a null slot per entry when it starts. The slot is filled
		// only when that child is present, so a missing child leaves null for that entry.
		readingBookInfoElement.getChild(LAST_READING_DATE).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				// size() - 1 is the enclosing reading_book_info, since its start listener always
				// runs before its children. If the same child appears twice in one entry, the
				// later text wins.
				mAryLastReadingDate.set(mAryLastReadingDate.size() - 1, body);
			}
		});
		
		readingBookInfoElement.getChild(FILENAME).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mAryFileName.set(mAryFileName.size() - 1, body);
			}
		});
		
		readingBookInfoElement.getChild(LOCAL_POSITION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mAryLocalPosition.set(mAryLocalPosition.size() - 1, body);
			}
		});
		
		readingBookInfoElement.getChild(GLOBAL_POSITION).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mAryGlobalPosition.set(mAryGlobalPosition.size() - 1, body);
			}
		});
		
		readingBookInfoElement.getChild(READING_TIME).setEndTextElementListener(new EndTextElementListener() {
			@Override
			public void end(String body) {
				mAryReadingTime.set(mAryReadingTime.size() - 1, body);
			}
		});
		
		// Any failure still returns the result code read so far
		try {
			Xml.parse(mStrData, rootElement.getContentHandler());
		} catch (SAXException e) {
			CommonUse.print(e);
		} finally {
			// Returning inside finally also drops any unchecked exception from the listeners or
			// the parser.
			return mStrResult;
		}
	}
	
	/**
	 * The first entry whose detail id matches wins. Returns null when nothing matches or when the
	 * lookup throws. The getters below follow the same pattern.
	 */
	public String getBookId(String strBookDetailId) {
		String retValue = null;
		
		try {
			// Example: detail ids ["A", null, "A"] searched for "A" return the book id at index 0.
			// A null argument never matches, because equals(null) is false.
			if ((mAryBookDetailId != null) && (mAryBookDetailId.size() > 0)) {
				for (int nCount = 0; nCount < mAryBookDetailId.size(); nCount++) {
					if ((mAryBookDetailId.get(nCount) != null) && mAryBookDetailId.get(nCount).equals(strBookDetailId)) {
						retValue = mAryBookId.get(nCount);
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Gives null both when no entry matches and when the matching entry had no last_reading_date
	 * child; callers cannot tell the two apart.
	 */
	public String getLastReadingDate(String strBookDetailId) {
		String retValue = null;
		
		try {
			if ((mAryBookDetailId != null) && (mAryBookDetailId.size() > 0)) {
				for (int nCount = 0; nCount < mAryBookDetailId.size(); nCount++) {
					if ((mAryBookDetailId.get(nCount) != null) && mAryBookDetailId.get(nCount).equals(strBookDetailId)) {
						retValue = mAryLastReadingDate.get(nCount);
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Reads mAryFileName at the first matching index, with the same null cases as
	 * getLastReadingDate.
	 */
	public String getFileName(String strBookDetailId) {
		String retValue = null;
		
		try {
			if ((mAryBookDetailId != null) && (mAryBookDetailId.size() > 0)) {
				for (int nCount = 0; nCount < mAryBookDetailId.size(); nCount++) {
					if ((mAryBookDetailId.get(nCount) != null) && mAryBookDetailId.get(nCount).equals(strBookDetailId)) {
						retValue = mAryFileName.get(nCount);
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Returns the raw text with no numeric parsing, so callers must convert it themselves.
	 */
	public String getLocalPosition(String strBookDetailId) {
		String retValue = null;
		
		try {
			if ((mAryBookDetailId != null) && (mAryBookDetailId.size() > 0)) {
				for (int nCount = 0; nCount < mAryBookDetailId.size(); nCount++) {
					if ((mAryBookDetailId.get(nCount) != null) && mAryBookDetailId.get(nCount).equals(strBookDetailId)) {
						retValue = mAryLocalPosition.get(nCount);
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Like getLocalPosition, returns the global_position text unparsed.
	 */
	public String getGlobalPosiiton(String strBookDetailId) {
		String retValue = null;
		
		try {
			if ((mAryBookDetailId != null) && (mAryBookDetailId.size() > 0)) {
				for (int nCount = 0; nCount < mAryBookDetailId.size(); nCount++) {
					if ((mAryBookDetailId.get(nCount) != null) && mAryBookDetailId.get(nCount).equals(strBookDetailId)) {
						retValue = mAryGlobalPosition.get(nCount);
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Gives the reading_time text of the first matching entry, or null if that entry lacked the
	 * child.
	 */
	public String getReadingTime(String strBookDetailId) {
		String retValue = null;
		
		try {
			if ((mAryBookDetailId != null) && (mAryBookDetailId.size() > 0)) {
				for (int nCount = 0; nCount < mAryBookDetailId.size(); nCount++) {
					if ((mAryBookDetailId.get(nCount) != null) && mAryBookDetailId.get(nCount).equals(strBookDetailId)) {
						retValue = mAryReadingTime.get(nCount);
						break;
					}
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}

}
