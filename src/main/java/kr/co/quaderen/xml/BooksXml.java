/*
 * Parses a book-list response string into a result code and one BooksData per xml/itemlist/item.
 * Child-text listeners store each field of the current item in instance buffers. When the item
 * closes, its end listener copies all sixteen buffers into a new BooksData, appends it and clears
 * the buffers. XML nesting guarantees that every child ends before its item does. parse() returns
 * the result text, and getBooksData() returns the accumulated list.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.data.BooksData;

import org.xml.sax.SAXException;

public class BooksXml {
	/**
	 * Tags are lower-case and must match exactly under the path xml/itemlist/item/<tag>.
	 */
	private static final String XML = "xml";
	private static final String ITEM_LIST = "itemlist";
	private static final String ITEM = "item";
	private static final String RESULT = "result";
	private static final String ID = "id";
	private static final String THUMBNAIL = "thumbnail";
	private static final String PREVIEW = "preview";
	private static final String DOWNLOAD = "download";
	private static final String DOWNLOAD_ABLE = "downloadable";
	private static final String TITLE = "title";
	private static final String AUTHOR = "author";
	private static final String PUBLISHER = "publisher";
	private static final String PAGES = "pages";
	private static final String ISSUE_DATE = "issue_date";
	private static final String MODIFIED_DATE = "modified_date";
	private static final String PRICE = "price";
	private static final String DESCRIPTION = "description";
	private static final String SAMPLE = "sample";
	private static final String PRODUCT_IDENTIFIER = "product_identifier";
	private static final String SUBTITLE = "subtitle";
	
	private String mStrData = null;
	private String mStrResult = null;
	
	/**
	 * Buffers start as null and are reset to "" after each item. A child missing from the first
	 * item therefore leaves null in that BooksData, while a child missing from a later item leaves
	 * "". For example, if only the second item lacks price, its mStrPrice is ""; if the first item
	 * lacks it, its mStrPrice is null.
	 */
	private String mStrId = null;
	private String mStrThumbnail = null;
	private String mStrPreview = null;
	private String mStrDownload = null;
	private String mStrDownloadAble = null;
	private String mStrTitle = null;
	private String mStrAuthor = null;
	private String mStrPublisher = null;
	private String mStrPages = null;
	private String mStrIssueDate = null;
	private String mStrModifiedDate = null;
	private String mStrPrice = null;
	private String mStrDescription = null;
	private String mStrSample = null;
	private String mStrProductIdentifier = null;
	private String mStrSubTitle = null;
	
	private ArrayList<BooksData> mAryBooksData = null;
	
	public BooksXml(String strData){
		mStrData = strData;
		// parse() returns this "1" unchanged when no xml/result element is read.
		mStrResult = "1";
		
		mAryBooksData = new ArrayList<BooksData>();
	}
	
	/**
	 * The listener tree is rebuilt on each call, but the buffers and the list are instance state
	 * kept across calls.
	 */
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
		
		// elList.getChild(ITEM) returns the same Element as elItem, because getChild returns the
		// existing child of that name, so this end listener and the child listeners below share
		// one item node.
		elList.getChild(ITEM).setEndElementListener(new EndElementListener(){
			@Override
			public void end() {
				// Values are copied as String references, so reassigning the buffers afterwards
				// does not change the stored BooksData.
				BooksData booksData = new BooksData();
				booksData.mStrId = mStrId;
				booksData.mStrThumbnail = mStrThumbnail;
				booksData.mStrPreview = mStrPreview;
				booksData.mStrDownload = mStrDownload;
				booksData.mStrDownloadAble = mStrDownloadAble;
				booksData.mStrTitle = mStrTitle;
				booksData.mStrAuthor = mStrAuthor;
				booksData.mStrPublisher = mStrPublisher;
				booksData.mStrPages = mStrPages;
				booksData.mStrIssueDate = mStrIssueDate;
				booksData.mStrModifiedDate = mStrModifiedDate;
				booksData.mStrPrice = mStrPrice;
				booksData.mStrDescription = mStrDescription;
				booksData.mStrSample = mStrSample;
				booksData.mStrProductIdentifier = mStrProductIdentifier;
				booksData.mStrSubTitle = mStrSubTitle;
				
				// List order follows the document order of the items.
				mAryBooksData.add(booksData);
				
				// Clearing every buffer keeps one item's values from leaking into a following item
				// that lacks the same child.
				mStrId = "";
				mStrThumbnail = "";
				mStrPreview = "";
				mStrDownload = "";
				mStrDownloadAble = "";
				mStrTitle = "";
				mStrAuthor = "";
				mStrPublisher = "";
				mStrPages = "";
				mStrIssueDate = "";
				mStrModifiedDate = "";
				mStrPrice = "";
				mStrDescription = "";
				mStrSample = "";
				mStrProductIdentifier = "";
				mStrSubTitle = "";
			}
		});
		
		// Each body is stored untrimmed, and a child repeated within one item keeps only its last
		// value.
		elItem.getChild(ID).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrId = body;
			}
		});
		
		elItem.getChild(THUMBNAIL).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrThumbnail = body;
			}
		});
		
		elItem.getChild(PREVIEW).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrPreview = body;
			}
		});
		
		elItem.getChild(DOWNLOAD).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrDownload = body;
			}
		});
		
		elItem.getChild(DOWNLOAD_ABLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrDownloadAble = body;
			}
		});
		
		elItem.getChild(TITLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrTitle = body;
			}
		});
		
		elItem.getChild(AUTHOR).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrAuthor = body;
			}
		});
		
		elItem.getChild(PUBLISHER).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrPublisher = body;
			}
		});
		
		elItem.getChild(PAGES).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrPages = body;
			}
		});
		
		elItem.getChild(ISSUE_DATE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrIssueDate = body;
			}
		});
		
		elItem.getChild(MODIFIED_DATE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrModifiedDate = body;
			}
		});
		
		elItem.getChild(PRICE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrPrice = body;
			}
		});
		
		elItem.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrDescription = body;
			}
		});
		
		elItem.getChild(SAMPLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrSample = body;
			}
		});
		
		elItem.getChild(PRODUCT_IDENTIFIER).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrProductIdentifier = body;
			}
		});
		
		elItem.getChild(SUBTITLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String body) {
				mStrSubTitle = body;
			}
		});
		
		// Only SAXException is caught. It is passed to CommonUse.print, the result read so far is
		// returned, and items completed before the error stay in the list. Other exceptions
		// propagate out of parse().
		try{
			Xml.parse(mStrData, root.getContentHandler());
		}catch (SAXException e) {
			CommonUse.print(e);
		}
		
		return mStrResult;
	}
	
	/**
	 * Returns the live list; calling parse() again appends a second copy of each item.
	 */
	public ArrayList<BooksData> getBooksData(){
		return mAryBooksData;
	}
}
