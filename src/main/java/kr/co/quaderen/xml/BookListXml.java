/*
 * Parses a string response into a result code and the text of every xml/itemlist/item, kept in
 * document order in one list that getItemLst() returns.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;

import org.xml.sax.SAXException;

public class BookListXml {
	private static final String XML = "xml";
	private static final String ITEM_LIST = "itemlist";
	private static final String ITEM = "item";
	private static final String RESULT = "result";
	
	private String mStrData = null;
	private String mStrResult = null;
	
	private ArrayList<String> mAryItem = null;
	
	public BookListXml(String strData){
		mStrData = strData;
		// parse() returns this "1" unchanged when no xml/result element is read.
		mStrResult = "1";
		
		mAryItem = new ArrayList<String>();
	}
	
	public String parse(){
		RootElement root = new RootElement(XML);
		Element elList = root.getChild(ITEM_LIST);
		
		root.getChild(RESULT).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrResult = body;
			}
		});
		
		elList.getChild(ITEM).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				// Each body is added untrimmed, and an empty <item/> adds "". Repeated parse()
				// calls keep appending to the same list.
				mAryItem.add(body);
			}
		});
		
		try{
			Xml.parse(mStrData, root.getContentHandler());
		}catch (SAXException e) {
			CommonUse.print(e);
		}finally{
			// returning here also swallows any other error raised while parsing
			return mStrResult;
		}
	}
	
	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<String> getItemLst(){
		return mAryItem;
	}
}
