/*
 * Turns an XML string of xml/itemlist/item records into a list of StoreData objects using
 * Android's SAX element callbacks. Text listeners on each item's children copy their text into
 * shared per-item fields. The item's end listener then builds a StoreData from those fields,
 * appends it to the shared list and clears the fields for the next item. parse keeps every item,
 * while parseOnyFolders keeps only items whose type is folder. Both methods append to the one list
 * made in the constructor, so each further call on an instance adds its items again.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.data.StoreData;

import org.xml.sax.SAXException;

public class StoreXml {
	
	// xml
	private static final String XML = "xml";
	// itemlist
	private static final String ITEM_LIST = "itemlist";
	// item
	private static final String ITEM = "item";
	// type
	private static final String TYPE = "type";
	// id
	private static final String ID = "id";
	// name
	private static final String NAME = "name";
	// description
	private static final String DESCRIPTION = "description";
	// sub items
	private static final String SUB_ITEMS = "subitems";
	// books
	private static final String BOOKS = "books";
	// thumbnail
	private static final String THUMBNAIL = "thumbnail";
	
	/**
	 * Xml.parse receives this string as the XML text itself.
	 */
	private String mStrXml;
	
	/**
	 * Returned by both parse methods; it is the same object every time and is never cleared, so it
	 * grows with each call.
	 */
	private ArrayList<StoreData> mAryStoreXml;
	
	/**
	 * Values of the item being read. They are cleared after each item, so an item that lacks a
	 * child element stores null for it.
	 */
	private String mStrType;
	private String mStrId;
	private String mStrName;
	private String mStrDescription;
	private String mStrSubItems;
	private String mStrBooks;
	private String mStrThumbnail;
	
	/**
	 * Only stores the text; nothing is parsed until parse or parseOnyFolders runs.
	 */
	public StoreXml(String strXml) {
		mStrXml = strXml;
		mAryStoreXml = new ArrayList<StoreData>();
	}
	
	/**
	 * Must run only after the item's StoreData is built, since it nulls the very fields that build
	 * reads.
	 */
	private void clearItem() {
		mStrType = null;
		mStrId = null;
		mStrName = null;
		mStrDescription = null;
		mStrSubItems = null;
		mStrBooks = null;
		mStrThumbnail = null;
	}
	
	/**
	 * Matches only the exact path xml > itemlist > item and its seven text children; elements
	 * anywhere else are ignored. Example: two item elements, the second lacking description, give
	 * a list of two whose second entry has a null description.
	 */
	public ArrayList<StoreData> parse() {		
		RootElement rootElement = new RootElement(XML);
		
		Element itemListElement = rootElement.getChild(ITEM_LIST);
		Element itemElement = itemListElement.getChild(ITEM);
		
		// Element.getChild returns the existing child for the same name, so this is the same item
		// element as itemElement.
		itemListElement.getChild(ITEM).setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// Fires at the item's end tag, after all its children's text listeners, so the
				// fields hold this item's values.
				StoreData storeData = new StoreData();
				storeData.setType(mStrType);
				storeData.setId(mStrId);
				storeData.setName(mStrName);
				storeData.setDescription(mStrDescription);
				storeData.setSubItems(mStrSubItems);
				storeData.setBooks(mStrBooks);
				storeData.setThumbnail(mStrThumbnail);
				
				mAryStoreXml.add(storeData);
				clearItem();
			}
		});
		
		itemElement.getChild(TYPE).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrType = body;
	        }
		});
		
		itemElement.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrId = body;
	        }
		});
		
		itemElement.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrName = body;
	        }
		});
		
		itemElement.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrDescription = body;
	        }
		});
		
		itemElement.getChild(SUB_ITEMS).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrSubItems = body;
	        }
		});
		
		itemElement.getChild(BOOKS).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrBooks = body;
	        }
		});
		
		itemElement.getChild(THUMBNAIL).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrThumbnail = body;
	        }
		});
		
		// Any failure still returns the items parsed so far
		try {
			Xml.parse(mStrXml, rootElement.getContentHandler());
		} catch (SAXException e) {
			CommonUse.print(e);
		} finally {
			// Returning inside finally also swallows any unchecked exception thrown during the
			// parse.
			return mAryStoreXml;
		}
	}
	
	/**
	 * Same setup as parse except for the type filter. Example: items typed folder, book, folder
	 * give a list of the two folder items in document order. An item with no type child has a null
	 * type and is dropped.
	 */
	public ArrayList<StoreData> parseOnyFolders() {		
		RootElement rootElement = new RootElement(XML);
		
		Element itemListElement = rootElement.getChild(ITEM_LIST);
		Element itemElement = itemListElement.getChild(ITEM);
		
		itemListElement.getChild(ITEM).setEndElementListener(new EndElementListener() {
			@Override
			public void end() {
				// The match is case-sensitive. Items of any other type are read and then dropped.
				if ("folder".equals(mStrType)) {
					StoreData storeData = new StoreData();
					storeData.setType(mStrType);
					storeData.setId(mStrId);
					storeData.setName(mStrName);
					storeData.setDescription(mStrDescription);
					storeData.setSubItems(mStrSubItems);
					storeData.setBooks(mStrBooks);
					storeData.setThumbnail(mStrThumbnail);
					
					mAryStoreXml.add(storeData);
				}
				// Runs for every item, kept or dropped, so a dropped item's values cannot reach
				// the next item.
				clearItem();
			}
		});
		
		itemElement.getChild(TYPE).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrType = body;
	        }
		});
		
		itemElement.getChild(ID).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrId = body;
	        }
		});
		
		itemElement.getChild(NAME).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrName = body;
	        }
		});
		
		itemElement.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrDescription = body;
	        }
		});
		
		itemElement.getChild(SUB_ITEMS).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrSubItems = body;
	        }
		});
		
		itemElement.getChild(BOOKS).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrBooks = body;
	        }
		});
		
		itemElement.getChild(THUMBNAIL).setEndTextElementListener(new EndTextElementListener() {
	        @Override
	        public void end(String body) {
	        	mStrThumbnail = body;
	        }
		});
		
		// Any failure still returns the items parsed so far
		try {
			Xml.parse(mStrXml, rootElement.getContentHandler());
		} catch (SAXException e) {
			CommonUse.print(e);
		} finally {
			// Shares mAryStoreXml with parse, so items from an earlier call on this instance come
			// first.
			return mAryStoreXml;
		}
	}

}
