/*
 * Parses a banner response held in a string into a result code, a total count and, for each
 * xml/itemlist/item, a banner number, image URL and ad URL stored in three parallel lists. parse()
 * builds a tree of SAX listeners and runs the parse. Child-text listeners fill per-item buffers,
 * and the item end listener moves the buffers into the lists and then clears them. The getters
 * only see data after parse() has run.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;

import org.xml.sax.SAXException;

public class BannerXml {
	private static final String XML = "xml";
	private static final String ITEM_LIST = "itemlist";
	private static final String ITEM = "item";
	private static final String RESULT = "result";
	private static final String TOTAL_COUNT = "total_cnt";
	private static final String BANNER_NO = "banner_no";
	private static final String IMAGE_URL = "img_url";
	private static final String AD_URL = "ad_url";
	
	private String mStrData = null;
	private String mStrResult = null;
	private String mStrTotalCount = null;
	
	/**
	 * Per-item buffers start as "" so trim() at the end of the first item works even when that
	 * item lacks a child.
	 */
	private String mStrBannerNo = "";
	private String mStrImageUrl = "";
	private String mStrADUrl = "";
	
	private ArrayList<String> mAryNo = null;
	private ArrayList<String> mAryImgUrl = null;
	private ArrayList<String> mAryADUrl = null;
	
	public BannerXml(String strData){
		mStrData = strData;
		// parse() returns this "1" unchanged when the response has no xml/result element.
		mStrResult = "1";
		
		mAryNo = new ArrayList<String>();
		mAryImgUrl = new ArrayList<String>();
		mAryADUrl = new ArrayList<String>();
	}
	
	public String parse(){
		RootElement root = new RootElement(XML);
		Element elList = root.getChild(ITEM_LIST);
		Element elItem = elList.getChild(ITEM);
		
		root.getChild(RESULT).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrResult = body;
			}
		});
		
		root.getChild(TOTAL_COUNT).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrTotalCount = body;
			}
		});
		
		// elList.getChild(ITEM) returns the same Element as elItem, because getChild returns the
		// existing child of that name. Adding all three values at each item end keeps index i
		// aligned across the lists.
		elList.getChild(ITEM).setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				mAryNo.add(mStrBannerNo.trim());
				mAryImgUrl.add(mStrImageUrl.trim());
				mAryADUrl.add(mStrADUrl.trim());
				
				// Clearing here means an item without ad_url adds "" at its index rather than
				// repeating the previous item's URL.
				mStrBannerNo = "";
				mStrImageUrl = "";
				mStrADUrl = "";
			}
		});
		
		elItem.getChild(BANNER_NO).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrBannerNo = body;
			}
		});
		
		elItem.getChild(IMAGE_URL).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrImageUrl = body;
			}
		});
		
		elItem.getChild(AD_URL).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrADUrl = body;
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
	
	public int getTotalCount(){
		int nTotal = 0;
		
		// Missing, empty or "0" text gives 0. Any other text must be a plain decimal int with no
		// spaces, or parseInt throws NumberFormatException; for example, "12" gives 12.
		if(mStrTotalCount != null && !mStrTotalCount.equals("") && !mStrTotalCount.equals("0")){
			nTotal = Integer.parseInt(mStrTotalCount);
		}
		return nTotal;
	}
	
	/**
	 * Returns the live list, so a second parse() call appends to the list that earlier callers
	 * already hold.
	 */
	public ArrayList<String> getAryNo() {
		return mAryNo;
	}
	
	public String getAryNo(int nPos){
		return mAryNo.get(nPos);
	}

	public ArrayList<String> getAryImgUrl() {
		return mAryImgUrl;
	}
	
	public String getAryImgUrl(int nPos){
		return mAryImgUrl.get(nPos);
	}

	public ArrayList<String> getADUrl() {
		return mAryADUrl;
	}
	
	public String getADUrl(int nPos){
		return mAryADUrl.get(nPos);
	}
}
