/*
 * Loads a book description from a folder. load appends a trailing slash, parses the folder's
 * bookinfo.xml with a DOM parser, then runs initialize and organize over the collected sections.
 * parseDocument walks the root's direct children and fills the metadata fields, handing the
 * Sections block to parseSectionList and parseSection and the TOC block to parseTOCList and
 * parseItem. Parsing a section also appends its pages to the book-wide page list in document
 * order. TOC items look up sections already parsed, so the Sections element must come before TOC
 * for their thumbnail paths to be set.
 */
package com.quaderen.viewer25;

import android.support.v4.app.FragmentActivity;

import com.quaderen.viewer25.Items.SDPage;

import java.io.File;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDMBook
{

	public FragmentActivity mActivity;
	public String mFolderPath;
	public String mBookId;
	
	/**
	 * The declaration order matters because ViewMode in the XML is read as an ordinal: 0 selects
	 * view_mode_all, 1 portrait and 2 landscape.
	 */
	public enum enmViewMode {view_mode_all, view_mode_portrait, view_mode_landscape};
	
	public String mVersion, mBookTitle, mSubTitle, mAuthor, mPublisher, mDescription, mInAppID, mInAppStartPage;
	
	public String mCoverMedium, mCoverMovie, mCoverThumbnail;
	
	public String mSCoverMovie = null;
	public boolean mbDisableWebboxReaction = false;
		
	public boolean mbHarmonyPlus = false;
	
	public boolean mbStartPageSoundOff = false;
	public int miNumberOfPages;
	public enmViewMode miViewMode;
	public SDSize mszPageSize;
	public boolean mbUsePageCurl = false;
	
    /**
     * Set from any section's Editor element. It becomes true only when the text is exactly
     * "InDesign", and the last Editor seen wins.
     */
    public boolean isInDesign = false;
    
	/**
	 * Filled by parseSectionList in document order; each entry carries its start page index in the
	 * combined page sequence.
	 */
	public ArrayList<SDSection> mSectionList;
	/**
	 * Flattened pages of all sections, in the order their SectionFolder elements appear.
	 */
	public ArrayList<SDPage> mPageList;
	public ArrayList<SDTocItem> mTocItemList; 

	
	/**
	 * The activity is handed to each section created during parsing. The lists start empty, so a
	 * book with no Sections or TOC element still has non-null lists.
	 */
	SDMBook(FragmentActivity act) {
		
		mActivity = act;
		mSectionList = new ArrayList<SDSection>();
		mPageList = new ArrayList<SDPage>();
		mTocItemList = new ArrayList<SDTocItem>();
		
	}
	
	/**
	 * The path must be non-empty, since its last character is checked. A slash is added only when
	 * missing, so "books/b1" and "books/b1/" both read "books/b1/bookinfo.xml". Every section is
	 * initialized before organize starts on any of them.
	 */
	public void load (String path) {
		
		mFolderPath = path;
		if(mFolderPath.charAt(mFolderPath.length()-1) != '/')
			mFolderPath +=  "/";
		
		String book_info_xml = mFolderPath + "bookinfo.xml";
        
		// Parse failures are caught inside startParsing, so initialize and organize still run over
		// whatever sections were collected before the failure.
		startParsing(book_info_xml);
		
		initialize(); 
        organize();

		
	}
	
	public void setBookId(String bookid)
	{
		mBookId = bookid;
	}
	
	
    /**
     * Any exception from reading or parsing is printed and swallowed, including number format
     * errors thrown deeper in the parse. Fields keep whatever values were set up to that point.
     */
    public void startParsing (String path) {  
         try{
            File fileInfoXml = new File(path);  
    
            DocumentBuilderFactory factory =  DocumentBuilderFactory.newInstance();  
            DocumentBuilder builder = factory.newDocumentBuilder();  
            Document document = builder.parse(fileInfoXml);  
    
            parseDocument(document); 
            
        }catch(Exception e){
            e.printStackTrace();  
        }  
      
    }
    
     
    /**
     * Builds one section from the children of a Section element; unknown tags, text and comment
     * nodes are ignored. The section's pages are loaded as soon as SectionFolder is met, before
     * later sibling elements such as NumberOfPages are read.
     */
    public SDSection parseSection(NodeList subNodes)
    {
    	SDSection section = new SDSection(mActivity);
    	section.mParentBook = this;
    	
        int icnt = subNodes.getLength();
        for(int i=0; i<icnt; i++){
            Node aNode = subNodes.item(i);
            
            switch(aNode.getNodeType()){  
            
            case Node.ELEMENT_NODE:
            {
                Element docElement = (Element) aNode;
                String strName = docElement.getTagName();
                
                if(strName.equals("SectionTitle")){
                    String str = aNode.getTextContent();
                    section.setTitle(str);
                    
                }else if(strName.equals("SectionFolder")){
                    String str = aNode.getTextContent();
                    // Folder text is relative to the book folder, which already ends in a slash.
                    String sectionFolderPath = mFolderPath + str;
                    section.loadContents(sectionFolderPath);
                    int jcnt = section.mPageList.size();
                    // Copy the section's pages into the book-wide list so pages can be addressed
                    // across sections.
                    for (int j = 0; j < jcnt; j++) {
                    	SDPage apage = section.mPageList.get(j);
                    	mPageList.add(apage);
					}
                    
                    // Strips the text from the last ".section" onward, so "chapter1.section"
                    // becomes "chapter1"; TOC items match on this name. Text without that suffix
                    // makes substring throw, which ends the parse through startParsing's catch.
                    section.setFolderName(str.substring(0, str.lastIndexOf(".section")));
                    
                }else if(strName.equals("Description")){
                    String str = aNode.getTextContent();
                    section.setDiscription(str);
                    
                }else if(strName.equals("ShowInTOC")){
                    String str = aNode.getTextContent();
                    // Case-insensitive: "yes" or "Yes" enable it, and any other text disables it.
                    section.setShowInTOC(str.toUpperCase().equals("YES") ? true : false);
                    
                }else if(strName.equals("NumberOfPages")){
                    String str = aNode.getTextContent();
                    // A non-numeric value throws NumberFormatException, which aborts the rest of
                    // the parse.
                    section.setNumberOfPages(Integer.parseInt(str));
                }
                else if(strName.equals("Editor"))
                {
                	isInDesign = aNode.getTextContent().equals("InDesign");
                	
                }
                break;
            }   
            default:
                break;
            }
        }
        
        return section;
    }
         
    /**
     * Gives each section its offset in the combined page sequence as a running sum of page counts.
     * For sections of 10 and 6 pages the start indexes are 0 and 10, and a third section would
     * start at 16. Only Section children are considered.
     */
    public void parseSectionList(NodeList subNodes)
    {
    	int startPageIndex = 0;
        int icnt = subNodes.getLength();
        for(int i=0; i<icnt; i++){
            Node aNode = subNodes.item(i);
            
            switch(aNode.getNodeType()){  
            
            case Node.ELEMENT_NODE:
            {
                Element docElement = (Element) aNode;
                String strName = docElement.getTagName();
                
                if(strName.equals("Section")){
                   
                	SDSection section = parseSection(aNode.getChildNodes());
                	section.miStartPageIndex = startPageIndex;
                	mSectionList.add(section);
					// The offset grows by the section's miNumberOfPages, not by the number of
					// pages appended to mPageList.
					startPageIndex += section.miNumberOfPages;
                }
                break;
            }   
            default:
                break;
            }
        }
    	
    }
    
    
    public SDTocItem parseItem(NodeList subNodes)
    {
    	SDTocItem section = new SDTocItem();
    	
        int icnt = subNodes.getLength();
        for(int i=0; i<icnt; i++){
            Node aNode = subNodes.item(i);
            
            switch(aNode.getNodeType()){  
            
            case Node.ELEMENT_NODE:
            {
                Element docElement = (Element) aNode;
                String strName = docElement.getTagName();
                
                if(strName.equals("Title")){
                    String str = aNode.getTextContent();
                    section.setTitle(str);
                    
                }else if(strName.equals("SectionName")){
                    String str = aNode.getTextContent();
                    section.setSectionFolderName(str);
                    // Linear search over the sections parsed so far. The first exact folder-name
                    // match supplies the thumbnail folder; with no match the thumbnail path is
                    // left unset.
                    for( int j=0; j < mSectionList.size(); j++)
                    {
                    	if(mSectionList.get(j).getFolderName().equals(str))
                    	{
                    		section.setThumbnailePath(mSectionList.get(j).mFolderPath + "PageImages/Thumbs/");
                            break;
                    	}
                    }
                }
                else if(strName.equals("PageIndex"))
                {
                    String str = aNode.getTextContent();
                    section.setPageIndex(Integer.parseInt(str));
                }
                else if(strName.equals("Description"))
                {
                    String str = aNode.getTextContent();
                    section.setDescription(str);
                }   
                break;
            }   
            default:
                break;
            }
        }
    	
        
        return section;
		
    }
    
    /**
     * Appends one TOC entry per Item child, keeping document order.
     */
    public void parseTOCList(NodeList subNodes)
    {
        int icnt = subNodes.getLength();
        for(int i=0; i<icnt; i++){
            Node aNode = subNodes.item(i);
            
            switch(aNode.getNodeType()){  
            
            case Node.ELEMENT_NODE:
            {
                Element docElement = (Element) aNode;
                String strName = docElement.getTagName();
                
                if(strName.equals("Item")){
                	
                    SDTocItem section = parseItem(aNode.getChildNodes());
                	
                    mTocItemList.add(section);
                }
                break;
            }   
            default:
                break;
            }
        }
    }
	/**
	 * Only direct children of the root element are examined, one sibling at a time. View mode
	 * defaults to view_mode_all when no ViewMode element exists, and a repeated tag overwrites the
	 * earlier value.
	 */
	public void parseDocument(Document document)
    {
        Node xmlNode = document.getDocumentElement();
        
        Node aNode = xmlNode.getFirstChild();
        
        miViewMode = enmViewMode.view_mode_all;

        
        while(aNode != null)
        {
            switch(aNode.getNodeType()){  
            
            case Node.ELEMENT_NODE:{
                Element docElement = (Element) aNode;
                String strName = docElement.getTagName();
                
                if(strName.equals("Version")){
                	mVersion = aNode.getTextContent();
                	
                }else if(strName.equals("BookTitle")){
                	mBookTitle = aNode.getTextContent();

                }else if(strName.equals("SubTitle")){
                	mSubTitle = aNode.getTextContent();

                }else if(strName.equals("Author")){
                	mAuthor = aNode.getTextContent();

                }else if(strName.equals("Publisher")){
                	mPublisher = aNode.getTextContent();

                }else if(strName.equals("Description")){
                	mDescription = aNode.getTextContent();

                }else if(strName.equals("And.InAppID")){
                	mInAppID = aNode.getTextContent();

                }else if(strName.equals("InAppStartPage")){
                	mInAppStartPage = aNode.getTextContent();

                }else if(strName.equals("CoverMedium")){
                	mCoverMedium = aNode.getTextContent();

                }else if(strName.equals("CoverMovie")){
                	mCoverMovie = aNode.getTextContent();

                }else if(strName.equals("CoverThumbnail")){
                	mCoverThumbnail = aNode.getTextContent();

                }
                else if(strName.equals("PageCurling")){
                    String strBody = aNode.getTextContent();
                    mbUsePageCurl = strBody.toUpperCase().equals("YES") ? true : false;
                }
                else if(strName.equals("ViewMode")){
                    String str = aNode.getTextContent();
                    int iViewMode = Integer.parseInt(str);
                    // The number indexes the enum by ordinal; a value outside 0 to 2 throws
                    // ArrayIndexOutOfBoundsException, which is caught in startParsing.
                    miViewMode = enmViewMode.values()[iViewMode];
                }
                else if(strName.equals("NumberOfPages")){
                    String str = aNode.getTextContent();
                    miNumberOfPages = Integer.parseInt(str);
                }
                else if(strName.equals("PageSize")){
                    mszPageSize = new SDSize(aNode.getTextContent());
                }
                else if(strName.equals("DisableWebboxReaction")){
                    String strBody = aNode.getTextContent();
                    mbDisableWebboxReaction = strBody.toUpperCase().equals("YES") ? true : false;
                }
                else if(strName.equals("CoverMovie")){
                	mCoverMovie = aNode.getTextContent();
                }
                else if(strName.equals("Sections")){
                    // Sections must be parsed before TOC because parseItem resolves thumbnail
                    // folders against mSectionList.
                    parseSectionList(aNode.getChildNodes());
                }
                else if(strName.equals("TOC")){
                    parseTOCList(aNode.getChildNodes());
                }
            }
                break;
            default:
                break;
            }
            
            aNode = aNode.getNextSibling();
        }
    }
	    
    /**
     * Called only from load, after parsing has finished.
     */
    private void initialize()
    {
        int icnt = mSectionList.size();
        for(int i=0; i<icnt; i++){
            SDSection section = mSectionList.get(i);
            section.initialize();
        }
    }
    
    private void organize()
    {
        int icnt = mSectionList.size();
        for(int i=0; i<icnt; i++){
            SDSection section = mSectionList.get(i);
            section.organize();
        }
    }

	
	public String folderPath()
	{
		return mFolderPath;
	}

}
