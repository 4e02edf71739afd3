/*
 * Reads a book's metadata file from disk and fills one BookInfoData through SAX end-text
 * listeners, each of which maps one element path to one setter. Top-level fields sit directly
 * under <xml>, per-section fields under xml/Sections/Section and table-of-contents entries under
 * xml/TOC/Item. The same tag name can map to different setters depending on its path.
 * NumberOfPages under <xml> goes to setTotalPage and under a Section goes to setNumberOfPages.
 * Description under <xml> goes to setDescription and under a TOC Item goes to setTocDescription.
 * parse() returns the data object even when reading fails, holding whatever was set before the
 * failure.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;

import kr.co.quaderen.data.BookInfoData;

import org.xml.sax.SAXException;

public class BookInfoXml {
	private static final String XML = "xml";
	/**
	 * Tag names must match exactly, including case, and carry no namespace.
	 */
	private static final String VERSION = "Version";
	private static final String BOOK_TITLE = "BookTitle";
	private static final String SUB_TITLE = "SubTitle";
	private static final String AUTHOR = "Author";
	private static final String PUBLISHER = "Publisher";
	private static final String DESCRIPTION = "Description";
	private static final String COVER_MEDIUM = "CoverMedium";
	private static final String COVER_MOVIE = "CoverMovie";
	private static final String COVER_THUMBNAIL = "CoverThumbnail";
	private static final String NUMBER_OF_PAGES = "NumberOfPages";
	private static final String PAGE_SIZE = "PageSize";
	private static final String DISABLE_WEBBOX = "DisableWebboxReaction";
	private static final String HARMONYPLUS = "HarmonyPlus";
	private static final String VIEW_MODE = "ViewMode";
	private static final String START_PAGE_SOUND_OFF = "PageVolumeOff";
	private static final String SECTION = "Section";
	private static final String ITEM = "Item";
	private static final String SECTIONS = "Sections";
	private static final String SECTION_TITLE = "SectionTitle";
	private static final String SECTION_FOLDER = "SectionFolder";
	private static final String SHOW_IN_TOC = "ShowInTOC";
	/**
	 * This has the same text as NUMBER_OF_PAGES, but it is registered under Section, so it does
	 * not collide with the root-level child.
	 */
	private static final String TOTAL_PAGE = "NumberOfPages";
	private static final String TITLE = "Title";
	private static final String SECTION_NAME = "SectionName";
	private static final String PAGE_INDEX = "PageIndex";
	private static final String TOC = "TOC";
	
	private File mFileXml = null;
	
	/**
	 * Only builds the path. A missing or unreadable file surfaces in parse() as a caught
	 * exception, and the returned BookInfoData then has had no setter called.
	 */
	public BookInfoXml(String strXmlPath){
		mFileXml = new File(strXmlPath);
	}
	
	public BookInfoData parse() {
		// Declared final so the anonymous listeners can write into it; every listener below
		// targets this one object.
		final BookInfoData bookInfoData = new BookInfoData();
		
		// If the document's root is not <xml>, no setter is called.
		RootElement root = new RootElement(XML);
		Element elSections = root.getChild(SECTIONS);
		Element elSection = elSections.getChild(SECTION);
		// TOC is a sibling of Sections under the root, not nested inside it.
		Element elTOC = root.getChild(TOC);
		Element elItem = elTOC.getChild(ITEM);
		
		// Each end-text listener receives the element's whole text once its end tag is read and
		// passes it untrimmed to the setter.
		root.getChild(VERSION).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setVersion(strBody);
			}
		});
		root.getChild(BOOK_TITLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setBookTitle(strBody);
			}
		});
		root.getChild(SUB_TITLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setSubTitle(strBody);
			}
		});
		root.getChild(AUTHOR).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setAuthor(strBody);
			}
		});
		root.getChild(PUBLISHER).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setPublisher(strBody);
			}
		});
		root.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setDescription(strBody);
			}
		});
		root.getChild(COVER_MEDIUM).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setCoverMedium(strBody);
			}
		});
		root.getChild(COVER_MOVIE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setCoverMov(strBody);
			}
		});
		root.getChild(COVER_THUMBNAIL).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setCoverThumbnail(strBody);
			}
		});
		root.getChild(NUMBER_OF_PAGES).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setTotalPage(strBody);
			}
		});
		root.getChild(PAGE_SIZE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setPageSize(strBody);
			}
		});
		root.getChild(DISABLE_WEBBOX).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setDisableWebboxReaction(strBody);
			}
		});
		root.getChild(HARMONYPLUS).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setHarmonyPlus(strBody);
			}
		});
		root.getChild(VIEW_MODE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setViewMode(strBody);
			}
		});
		root.getChild(START_PAGE_SOUND_OFF).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setStartPageSoundOff(strBody);
			}
		});
		// These fire for every Section in document order, and each call goes to the same setter on
		// the one BookInfoData; how repeated calls combine is up to those setters.
		elSection.getChild(SECTION_TITLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setSectionTitle(strBody);
			}
		});
		elSection.getChild(SECTION_FOLDER).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setSectionFolder(strBody);
			}
		});
		elSection.getChild(SHOW_IN_TOC).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setShowInTOC(strBody);
			}
		});
		elSection.getChild(TOTAL_PAGE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setNumberOfPages(strBody);
			}
		});
		// TOC entries likewise call their setters once per Item, in document order.
		elItem.getChild(TITLE).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setTocTitle(strBody);
			}
		});
		elItem.getChild(SECTION_NAME).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setTocSectionNm(strBody);
			}
		});
		elItem.getChild(PAGE_INDEX).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setTocPageIndex(strBody);
			}
		});
		elItem.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener(){
			@Override
			public void end(String strBody) {
				bookInfoData.setTocDescription(strBody);
			}
		});
		
		// Declared outside the try so finally can close it. It stays null when the FileReader
		// constructor throws, which is why finally checks for null.
		Reader fileReader = null;
		// The FileNotFoundException catch must come before IOException, its superclass, or the
		// compiler rejects the unreachable catch. On any caught error, the fields set so far stay
		// in bookInfoData.
		try{
			// FileReader decodes the file with the platform's default charset.
			fileReader = new FileReader(mFileXml);
			Xml.parse(fileReader, root.getContentHandler());
		}catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		}catch (SAXException e) {
			e.printStackTrace();
		}finally{
			if (fileReader != null) {
				try {
					// Closed in finally so the file handle is released whether parsing succeeded
					// or threw.
					fileReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// returning here also swallows any other error raised while parsing
			return bookInfoData;
		}
	}
}
