/*
 * Reads a book-information XML file from disk and copies the text of known elements into one
 * MBookInfoData. parse builds an android.sax element tree rooted at <xml> and attaches one text
 * listener per field. It then streams the file through that tree, so each listener writes its
 * element's text into the shared data object as the element closes. Fields come from three places:
 * direct children of the root, children of Sections/Section, and children of TOC/Item. Any failure
 * is logged, and the object is still returned with whatever fields were set before it.
 */
package kr.co.quaderen.xml;

import android.sax.Element;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Xml;

import java.io.File;
import java.io.FileReader;

import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookInfoData;

/**
 * @Class Name : MBookInfoXml.java
 * @Description : mbookinfo.xml 파싱하는 클래스
 */
public class MBookInfoXml {

	/**
	 * Root element name; a file whose top element has any other name reaches none of the listeners
	 * below.
	 */
	private static final String XML = "xml";
	private static final String SECTIONS = "Sections";
	private static final String TOC = "TOC";
	private static final String SECTION = "Section";
	private static final String ITEM = "Item";
	private static final String VERSION = "Version";			// 버전정보
	private static final String BOOK_TITLE = "BookTitle"; 		// mBook title
	private static final String AUTHOR = "Author"; 				// Author
	private static final String PUBLISHER= "Publisher"; 		// 출판사
	private static final String DESCRIPTION = "Description"; 	// mBook 설명
	private static final String COVER_MEDIUM = "CoverMedium"; 	// 커버된 이미지 경로
	private static final String COVER_MOVIE = "CoverMovie"; 	// 커버된 movie 경로
	private static final String COVER_THUMBNAIL = "CoverThumbnail"; // 썸네일 이미지 경로
	/**
	 * TOTAL_PAGE and NUMBER_OF_PAGES share the tag text NumberOfPages but are attached at
	 * different paths. This one sits directly under the root and the other under Sections/Section,
	 * so each reaches its own setter.
	 */
	private static final String TOTAL_PAGE = "NumberOfPages"; 	// mBook의 총 페이지 수
	private static final String PAGE_SIZE = "PageSize"; 		// 페이지 크기
	private static final String DISABLE_WEBBOX = "DisableWebboxReaction";
	private static final String HARMONYPLUS = "HarmonyPlus";
	private static final String VIEW_MODE = "ViewMode";
	private static final String START_PAGE_SOUND_OFF = "PageVolumeOff";
	private static final String PAGE_CURLING = "PageCurling";
	/**
	 * The dot is part of the tag name and is matched as a literal local name.
	 */
	private static final String INAPP_ID = "And.InAppID";
	private static final String INAPP_START_PAGE = "InAppStartPage";
    private static final String SECTION_TITLE = "SectionTitle";
    private static final String SECTION_FOLDER = "SectionFolder";
    private static final String SHOW_IN_TOC = "ShowInTOC";
    private static final String NUMBER_OF_PAGES = "NumberOfPages";
    private static final String TITLE = "Title";
    private static final String SECTION_NAME = "SectionName";
    private static final String PAGE_INDEX = "PageIndex";
    

	// xml 경로
	protected String mStrXmlPath = null;
	
	/**
	 * @Method Name : MBookInfoXml
	 * @Description : mbookinfo.xml 파일 경로를 받는 생성자
	 * @param[in] strXmlPath - mbookinfo.xml 파일 경로
	 */
	public MBookInfoXml(String strXmlPath) {
		// Only the path is stored here; the file is opened on each parse call, so a missing file
		// shows up there rather than at construction.
		this.mStrXmlPath = strXmlPath;
	}

	/**
	 * @Method Name : parse
	 * @Description : mbookinfo.xml 파싱하는 메소드
	 * @return MBookInfoData - mbookinfo.xml 파싱한 정보
	 */
	public MBookInfoData parse() {
		
		// Created before the try so the method returns a non-null object even when parsing fails;
		// every listener below captures this same instance.
		MBookInfoData data = new MBookInfoData();
		
		try {
			// root element
			RootElement root = new RootElement(XML);
			
			// Listeners on section and tocItem fire for every Section and Item element in document
			// order. With several of them, each setter is called once per element, and the last
			// call comes from the last element.
			Element section = root.getChild(SECTIONS).getChild(SECTION);
			Element tocItem = root.getChild(TOC).getChild(ITEM);

			// An EndTextElementListener is called when its element closes, with that element's
			// text content; only a Version directly under the root matches, not one nested deeper.
			root.getChild(VERSION).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					data.setVersion(body);
				}
			});			
			
			root.getChild(BOOK_TITLE).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					data.setBookTitle(body);
				}
			});			

			root.getChild(AUTHOR).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					data.setAuthor(body);
				}
			});			
			
			root.getChild(PUBLISHER).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					data.setPublisher(body);
				}
			});			

			// A Description directly under the root goes to setDescription; a Description inside
			// TOC/Item is handled separately below by setTocDescription.
			root.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
				@Override
				public void end(String body) {
					data.setDescription(body);
				}
			});			
			
			root.getChild(COVER_MEDIUM).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setCoverMedium(body);
				}
			});

			root.getChild(COVER_MOVIE).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setCoverMov(body);
				}
			});

			root.getChild(COVER_THUMBNAIL).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setCoverThumbnail(body);
				}
			});

			// The page count is passed on as raw text with no parsing here, so a non-numeric value
			// does not fail at this step.
			root.getChild(TOTAL_PAGE).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setTotalPage(body);
				}
			});
			
			root.getChild(PAGE_SIZE).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setPageSize(body);
				}
			});
			
			root.getChild(DISABLE_WEBBOX).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setDisableWebboxReaction(body);
				}
			});

			root.getChild(HARMONYPLUS).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setHarmonyPlus(body);
				}
			});

			root.getChild(VIEW_MODE).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setViewMode(body);
				}
			});
			
			root.getChild(START_PAGE_SOUND_OFF).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setStartPageSoundOff(body);
				}
			});
			
			root.getChild(PAGE_CURLING).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setPageCurling(body);
				}
			});
			
			root.getChild(INAPP_ID).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setInAppID(body);
				}
			});
			
			root.getChild(INAPP_START_PAGE).setEndTextElementListener(new EndTextElementListener() {				
				@Override
				public void end(String body) {
					data.setInAppStartPage(body);
				}
			});
			
            // Only children of Sections/Section reach these listeners; a Section element anywhere
            // else does not match.
            section.getChild(SECTION_TITLE).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setSectionTitle(body);
                }
            });
            
            section.getChild(SECTION_FOLDER).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setSectionFolder(body);
                }
            });
            
            section.getChild(SHOW_IN_TOC).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setShowInTOC(body);
                }
            });
                    
            section.getChild(NUMBER_OF_PAGES).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setNumberOfPages(body);
                }
            });
            
            // Title, SectionName, PageIndex and Description of each TOC/Item map to the
            // toc-prefixed setters.
            tocItem.getChild(TITLE).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setTocTitle(body);
                }
            });
                    
            tocItem.getChild(SECTION_NAME).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setTocSectionNm(body);
                }
            });
                            
            tocItem.getChild(PAGE_INDEX).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setTocPageIndex(body);
                }
            });
            
            tocItem.getChild(DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {               
                @Override
                public void end(String body) {
                    data.setTocDescription(body);
                }
            });
            
				// All listeners must be attached before this call because parsing drives them as
				// it reads; try-with-resources closes the reader whether parsing completes or
				// throws.
				try (FileReader reader = new FileReader(new File(mStrXmlPath))) {
					Xml.parse(reader, root.getContentHandler());
				}
		} 
		catch(Exception e) {
			// Missing files, read errors and malformed XML all land here; fields set before the
			// failure stay in data.
			PrintLog.print(e);
		}
		
		return data;
	}
}
