/*
 * Loads one section of a book from its folder. loadContents reads SectionInfo.xml and hands its
 * root to parseSection, which fills the section's metadata, page size and scale. It then builds
 * the page list either from an inline Pages element or, when Encryption is YES, from Pages.dat,
 * which is decrypted with ARIA and parsed the same way. parsePages first creates miNumberOfPages
 * default SDPage objects, then lets each Page element fill in the entry named by its 1-based
 * PageNumber. initialize reads mParentBook, so that must be set before it is called; initialize
 * and organize both pass on to every page.
 */
package com.quaderen.viewer25;

import android.support.v4.app.FragmentActivity;

import com.quaderen.viewer25.Items.SDItem;
import com.quaderen.viewer25.Items.SDPage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.xml.ARIA;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SDSection {
	/**
	 * Title, description and page count are taken from SectionInfo.xml only while they are still
	 * null or 0, so values assigned before loadContents win.
	 */
	public String mSectionTitle = null;
	public String mSectionDesc = null;
	public int miNumberOfPages = 0;
	public SDSize msPageSize;
	public String mSectionThumbnail;
	public ArrayList<SDPage> mPageList = null;
	/**
	 * Book-wide index of this section's first page. Each page's miIndexFromBook is this value plus
	 * its index in the section, so it must be set before the pages are parsed.
	 */
	public int miStartPageIndex ;
	/**
	 * Set by the Scale element. It multiplies msPageSize and every parsed page frame, and stays 1
	 * when the element is absent.
	 */
	public float mSectionScaleFactor = 1;
	public boolean mbShowInToc;
	public String mPdfPath;
	/**
	 * Section folder, which ends in '/' once loadContents has run. The thumbnail controller
	 * appends its image paths directly to it.
	 */
	public String mFolderPath;
	public SDMBook mParentBook;
	public FragmentActivity mActivity;
	public String mSoundPath;
	public float mfVersion;
	
	public String mEditor;
	public String mAuthor;
	
	private String mFolderName;
	
	SDSection(FragmentActivity act) { 
		this.mActivity = act;
		this.mPageList = new ArrayList<SDPage>();
	}

	 /**
	  * Reads the whole file into one array. read may return fewer bytes than asked, so the loop
	  * advances offset until the array is full or read returns -1. A file that ends early then
	  * throws instead of returning a partly filled array.
	  */
	 private byte[] getBytesFromFile(File file) throws IOException {
	        long length = file.length();
	        // You cannot create an array using a long type.
	        // It needs to be an int type.
	        // Before converting to an int type,
	        // check to ensure that file is not larger than Integer.MAX_VALUE.
	        if (length > Integer.MAX_VALUE) {
	            // File is too large
	        	throw new IOException("File is too large!");
	        }

	        // Create the byte array to hold the data
	        byte[] bytes = new byte[(int)length];

	        // Read in the bytes
	        int offset = 0;
	        int numRead = 0;
	        InputStream is = new FileInputStream(file);
	        
	        
	        try {
		        while (offset < bytes.length
		           && (numRead=is.read(bytes, offset, bytes.length-offset)) >= 0) {
		            offset += numRead;
		        }
	        } finally {
	        	// Close the input stream
	        	is.close();
	        }

	        

	        // Ensure all the bytes have been read in
	        if (offset < bytes.length) {
	            throw new IOException("Could not completely read file "+file.getName());
	        }
	        return bytes;
	    }
	
	/**
	 * Reads the section's Pages.dat and decrypts it with the shared key into the XML text of the
	 * page list. Key and IO failures are swallowed, leaving the returned value at its initial
	 * default, so the following parse in decryptPages fails and is logged there.
	 */
	private String decryptPagesDatFile() {
		String pagesXmlStr = "";
		
			try {
				String pagesDatPath = this.mFolderPath + "/Pages.dat";
				File filePagesDat = new File(pagesDatPath);
				byte[] encoded = this.getBytesFromFile(filePagesDat); 
				
				// The byte count handed to ARIA is the file length, which equals the array length
				// once getBytesFromFile has succeeded.
				pagesXmlStr = ARIA.decryptString(DataWarehouse.mEncryptionKey, encoded, (int)filePagesDat.length());
			} catch (InvalidKeyException e) {
			} catch (IOException e) {
			}
		
		return pagesXmlStr;
	}
	
	/**
	 * Applies one Page element to an entry of mPageList that already exists. Children are handled
	 * in document order, so PageNumber must come first; the ItemList, AniOrder and toolbar
	 * branches skip while pageNo is still 0. PageNumber is 1-based, e.g. 3 selects index 2. A
	 * number beyond miNumberOfPages throws, and parsePages catches it.
	 */
	private void parsePage(Node n){
		int pageNo = 0;

		
		NodeList nl = n.getChildNodes();
		int icnt = nl.getLength();
		for (int i=0;i<icnt;i++)
		{
			Node cn = nl.item(i);
			if(cn.getNodeType() == Node.ELEMENT_NODE)
			{
				Element cel = (Element)cn;
				String strName = cel.getTagName();
				if(strName.equals("PageNumber")) 
				{
					String str = cel.getTextContent();
					pageNo = Integer.parseInt(str);
				}
				else if(strName.equals("PageSize"))
				{
					int idx = pageNo - 1;
					
					SDPage page = mPageList.get(idx);
					
					// "0,0," is prepended to the size text before SDRect parses it. The resulting
					// frame is scaled by the section scale and replaces the default frame set in
					// parsePages.
					page.mFrame = (new SDRect("0,0," + cel.getTextContent())).getMultipliedRect(this.mSectionScaleFactor);
					
				}
				else if(strName.equals("ItemList"))
				{
					if(pageNo > 0)
					{
						int idx = pageNo - 1;
						
						SDPage page = mPageList.get(idx);
						
						page.parseItemList(cel);
					}
				}
				else if(strName.equals("AniOrder"))
				{
					if(pageNo > 0)
					{
						int idx = pageNo - 1;
						
						SDPage page = mPageList.get(idx);
						
						page.parseAniOrder(cel);
					}
				}
				else if(strName.equals("UseCustomToolbar"))
				{
					if(pageNo > 0)
					{
						int idx = pageNo - 1;
						
						SDPage page = mPageList.get(idx);
											
					
						page.mUseCustomToolbar = SDItem.boolFromStr(cel.getTextContent());
						
					}
				}
				else if(strName.equals("LeftToolbarGID"))
				{
					if(pageNo > 0)
					{
						int idx = pageNo - 1;
						
						SDPage page = mPageList.get(idx);
											
					
						page.mLeftToolbarGID = cel.getTextContent();
						// The second argument to setCustomToolbar is a side code: 1 here, 2 for
						// right, 3 for top and 4 for bottom.
						page.setCustomToolbar(cel.getTextContent(), 1);
						
					}
				}
				else if(strName.equals("RightToolbarGID"))
				{
					if(pageNo > 0)
					{
						int idx = pageNo - 1;
						
						SDPage page = mPageList.get(idx);
											
					
						page.mRightToolbarGID = cel.getTextContent();
						page.setCustomToolbar(cel.getTextContent(), 2);
						
					}
				}
				else if(strName.equals("TopToolbarGID"))
				{
					if(pageNo > 0)
					{
						int idx = pageNo - 1;
						
						SDPage page = mPageList.get(idx);
											
					
						page.mTopToolbarGID = cel.getTextContent();
						page.setCustomToolbar(cel.getTextContent(), 3);
						
					}
				}
				else if(strName.equals("BottomToolbarGID"))
				{
					if(pageNo > 0)
					{
						int idx = pageNo - 1;
						
						SDPage page = mPageList.get(idx);
											
					
						page.mBottomToolbarGID = cel.getTextContent();
						page.setCustomToolbar(cel.getTextContent(), 4);
						
					}
				}
			}
		}
	}
	
	/**
	 * Creates miNumberOfPages pages up front, each framed with the already scaled section page
	 * size, then lets each Page child override its entry. NumberOfPages and PageSize must be
	 * parsed before Pages; otherwise no pages exist or msPageSize is null. Any exception stops the
	 * remaining pages and is only printed.
	 */
	private void parsePages(Node child){
		try {
			
			for(int i = 0; i < miNumberOfPages; i++) {
				SDPage page = new SDPage();
	    		
	    		page.setActivity(mActivity);
	    		page.miIndexFromSection = i;
	    		// Example: with miStartPageIndex 10, the third page (i = 2) gets book index 12.
	    		page.miIndexFromBook = miStartPageIndex + i;
	    		
	    		page.mFrame = new SDRect(0, 0, this.msPageSize.mWidth, this.msPageSize.mHeight);
	    		
	    		page.mCorrectedScaleFactor = this.mSectionScaleFactor;
	    		
	    		page.mParentSection = this;
	    		
	    		mPageList.add(page);
	    	}
			
			NodeList nl = child.getChildNodes();
			
			
			
	        for (int i=0,icnt = nl.getLength();i<icnt;i++)
	        {
	        	Node n = nl.item(i);
	
	        	if(n.getNodeType() == Node.ELEMENT_NODE)              
	        	{
	        		Element el = (Element)n;
	        				
	        		if(el.getTagName().equals("Page"))
	        			this.parsePage(n);
	        		
	
	        	}
	        }
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	/**
	 * Used when Encryption is YES. The decrypted Pages.dat text is parsed as XML, and each Pages
	 * element directly under its root goes to parsePages, the same as an inline Pages element in
	 * SectionInfo.xml.
	 */
	private void decryptPages() {
		
		try {
			
			
			String xmlString = decryptPagesDatFile();
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = dbf.newDocumentBuilder();
        	InputSource is = new InputSource(new StringReader( xmlString ));
        	Document pages_doc = db.parse( is  );



			Node n1_doc = pages_doc.getDocumentElement();
        	
        	for (Node c = n1_doc.getFirstChild();c != null;c = c.getNextSibling()) 
        	{
	        	if(c.getNodeType() == Node.ELEMENT_NODE)              
	        	{
	        		Element el = (Element)c;
	        		if(el.getTagName().equals("Pages"))
	        			this.parsePages(c);
	        		
	
	        	}
        		}  
			
		} catch (ParserConfigurationException e) {
			CommonUse.print(e);
		} catch (SAXException e) {
			CommonUse.print(e);
		} catch (IOException e) {
			CommonUse.print(e);
		}
		
	}
	
	/**
	 * Walks the direct children of the SectionInfo.xml root in order and dispatches on tag name.
	 * Order matters: Scale rescales the PageSize already read, and Encryption or Pages builds the
	 * page list from NumberOfPages and PageSize, so both must come earlier.
	 */
	public void parseSection(Node parent)
	{
        for (Node child = parent.getFirstChild();child != null;child = child.getNextSibling()) 
        {
        	if(child.getNodeType() == Node.ELEMENT_NODE)
        	{
		        Element el = (Element)child;
		        String strName = el.getTagName();
		
		        if(strName.equals("Version"))
		        {
			        String strValue = el.getTextContent();
			        
			        // A version with more than one dot does not parse as a float, so the fallback
			        // cuts at the last dot: "2.5.1" becomes 2.5. A value that still fails throws
			        // out of parseSection and out of loadContents, which does not catch it.
			        try {
			        	this.mfVersion = Float.valueOf(strValue);
					} catch (Exception e) 
					{
	        			strValue = strValue.substring(0, strValue.lastIndexOf(".") );
	        			
	        			this.mfVersion = Float.valueOf(strValue);
					}
		      }
		      if(strName.equals("Editor")) 
		      {
		        	this.mEditor = child.getTextContent();
		      }
		      else if(strName.equals("Author"))
		      {
		        	this.mAuthor = child.getTextContent();
		      }
		      else if(strName.equals("SectionTitle")) 
		      {
		      	if(this.mSectionTitle == null)
		        	this.mSectionTitle = child.getTextContent();
		      }
		      else if(strName.equals("Description"))
		      {
		      	if(this.mSectionDesc == null)
		        	this.mSectionDesc = child.getTextContent();
		      }
		      else if(strName.equals("NumberOfPages"))
		      {
		      	if(this.miNumberOfPages == 0)
		      	{
			        String str = child.getTextContent();
			        this.miNumberOfPages = Integer.parseInt(str);
		      	}
		      }
		      else if(strName.equals("SectionThumbnail"))
		      {
		    	  this.mSectionThumbnail = child.getTextContent();
		      }
		     else if(strName.equals("PageSize"))
		      {
		        	this.msPageSize = new SDSize(child.getTextContent());
		      }
		     else if(strName.equals("Scale"))
		      {
		        	this.mSectionScaleFactor = Float.parseFloat(child.getTextContent());
		        	
		        	// PageSize must appear before Scale. Example: 768,1024 with Scale 0.5 becomes
		        	// 384 by 512; with a scale of 1 the same object is kept.
		        	this.msPageSize = this.msPageSize.getMultipliedSize(this.mSectionScaleFactor);
		      }
		     else if(strName.equals("Encryption"))
		      {
		        	// Any text other than exactly YES leaves the pages to an inline Pages element.
		        	if(child.getTextContent().equals("YES"))
		        	{
		        		this.decryptPages();
		        	}
		      }
		     else if(strName.equals("Pages"))
		      {
		    	  this.parsePages(child);
		      }
        	}
        	
      }
	}
	
	/**
	 * Flags each page for smooth scrolling when its frame size differs from the book page size
	 * scaled by this section's scale, then initializes the page. Example: a book size of 768 by
	 * 1024 at scale 1 against a 768 by 2048 frame sets the flag. The comparison uses
	 * SDSize.equals, which is exact float equality.
	 */
	void initialize() 
	{
		int icnt = this.mPageList.size();
		for(int i = 0; i < icnt; i ++)
		{
			SDPage page = this.mPageList.get(i);
			
			page.isSmoothScroll = !this.mParentBook.mszPageSize.getMultipliedSize(this.mSectionScaleFactor).equals(page.mFrame.mSize);
			page.initialize();
			
		}
	}
	
	/**
	 * Passes organize to each page in section order and changes no state of its own.
	 */
	void organize() 
	{
		int icnt = this.mPageList.size();
		for(int i = 0; i < icnt; i ++)
		{
			SDPage page = this.mPageList.get(i);
			
			
			page.organize();
			
		}
	}
	
	void setTitle(String title) {
	}
	
	void setDiscription(String description) {
	}
	
	void setShowInTOC(boolean show) {
		mbShowInToc = show;
	}

	void setNumberOfPages(int npage) {
		miNumberOfPages = npage;
	}
	
	/**
	 * Loads the section from SectionInfo.xml inside sectionPath. Parse and IO failures are printed
	 * and leave the section partly filled or empty rather than throwing.
	 */
	void loadContents(String sectionPath) 
	{
		
		this.mFolderPath = sectionPath  ;
		
		// Adds the trailing slash so file names can be appended directly: books/sec1 becomes
		// books/sec1/ and the info file becomes books/sec1/SectionInfo.xml. An empty sectionPath
		// throws here.
		if(this.mFolderPath.charAt( this.mFolderPath.length()  - 1 ) != '/')
		{
			this.mFolderPath += "/";
		}
		
		String infoXmlPath = this.mFolderPath + "SectionInfo.xml";
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		
		// Load the input XML document, parse it and hand its root node to parseSection.
		try {
			
			File fileInfoXml = new File(infoXmlPath);
					
		    DocumentBuilder db;
			
			db = dbf.newDocumentBuilder();
			Document doc = db.parse(fileInfoXml);

        	Node n =doc.getDocumentElement();
            
        	this.parseSection(n);
			
			
		} catch (SAXException e) {

			e.printStackTrace();
		} catch (IOException ex) {

			ex.printStackTrace();
		} catch (ParserConfigurationException e) {

			e.printStackTrace();
		}		
		
	}

	/**
	 * Only stored for callers; loading uses mFolderPath, not this value.
	 */
	public void setFolderName(String argFolderName) {
		mFolderName = argFolderName;
	}
	
	public String getFolderName(){
		return mFolderName;
	}
}
