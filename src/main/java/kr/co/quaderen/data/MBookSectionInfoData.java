/*
 * Describes one section through descriptive strings, a sound file, a start page number and a map
 * from page number to page data. addPage stores pages and getPage looks them up; release releases
 * each page and drops the map. Through a Parcel only the eight descriptive strings travel, written
 * and read in the same order, so the page map, sound file and start page are not carried across.
 */
package kr.co.quaderen.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

public class MBookSectionInfoData implements Parcelable {
	private String mVersion;
	private String mSectionTitle;	
	private String mAuthor;
	private String mDescription;
	private String mSectionThumbnail;
	private String mNumberOfPages;
	private String mPageSize;
	private String mPdf;
	private int mPageNumber;
	private int mnSectionStartPageNo;
    private String mSoundFile = null;
    
    /**
     * Keyed by each page's own page number; only the no-argument constructor creates it, so an
     * instance rebuilt from a parcel has no map.
     */
    private HashMap<Integer, MBookPageData> mHashPageData = null;
	
    public MBookSectionInfoData() {
        
    	mHashPageData = new HashMap<Integer, MBookPageData>();
    }
    
    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later field.
     */
    public MBookSectionInfoData(Parcel in) {
    	mVersion = in.readString();
    	mSectionTitle = in.readString();
        mAuthor = in.readString();
        mDescription = in.readString();
        mSectionThumbnail = in.readString();
        mNumberOfPages = in.readString();
        mPageSize = in.readString();
        mPdf = in.readString();
    }

    /**
     * Releases every stored page before clearing the map and then nulls it, so addPage and getPage
     * must not be used afterward; a second call does nothing.
     */
    public void release(){
    	if(mHashPageData != null){
            Iterator<MBookPageData> mIt = mHashPageData.values().iterator();
            while (mIt.hasNext()){
            	MBookPageData mData = mIt.next();
                mData.release();
            }
            mHashPageData.clear();
            mHashPageData = null;
    	}
    	
    }

    public static final Parcelable.Creator<MBookSectionInfoData> CREATOR = new Parcelable.Creator<MBookSectionInfoData>() {
        @Override
        public MBookSectionInfoData createFromParcel(Parcel in) {
            return new MBookSectionInfoData(in);
        }

		@Override
        public MBookSectionInfoData[] newArray(int size) {
            return new MBookSectionInfoData[size];
        }
    };
    
    
	public void setVersion(String strVersion) {
		mVersion = strVersion;
	}

	public String getVersion() {
		return mVersion;
	}


	public void setSectionTitle(String strSectionTitle) {
		mSectionTitle = strSectionTitle;
	}

	public String getSectionTitle() {
		return mSectionTitle;
	}


	public void setAuthor(String strAuthor) {
		mAuthor = strAuthor;
	}

	public String getAuthor() {
		return mAuthor;
	}


	public void setDescription(String strDescription) {
		mDescription = strDescription;
	}

	public String getDescription() {
		return mDescription;
	}


	public void setSectionThumbnail(String strSectionThumbnail) {
		mSectionThumbnail = strSectionThumbnail;
	}

	public String getSectionThumbnail() {
		return mSectionThumbnail;
	}


	public void setNumberOfPages(String strNumberOfPages) {
		mNumberOfPages = strNumberOfPages;
	}

	public String getNumberOfPages() {
		return mNumberOfPages;
	}
	
	/**
	 * Parses the page-count string and returns -1 when it is null or not a plain integer: "12"
	 * gives 12, while "12 " or "twelve" gives -1.
	 */
	public int getNumberOfPagesInt() {
		int retValue = -1;
		
		try{
			retValue = Integer.parseInt(mNumberOfPages);
		}catch (NumberFormatException e) {

		}
		
		return retValue;
	}
	

	public void setPageSize(String strPageSize) {
		mPageSize = strPageSize;
	}

	public String getPageSize() {
		return mPageSize;
	}

	
	public void setPdf(String strPdf) {
		mPdf = strPdf;
	}

	public String getPdf() {
		return mPdf;
	}


    public void setSoundFile(String strSoundFile){
        mSoundFile = strSoundFile;
    }

    public String getSoundFile(){
        return mSoundFile;
    }


	public void setStartPageNumber(int nPageNumber) {
    	mPageNumber = nPageNumber;
    }

	/**
	 * Returns the start page boxed as Integer; it is 0 until set.
	 */
	public Integer getStartPageNumber() {
    	return mPageNumber;
    }


    /**
     * A page whose number is already present replaces the earlier page.
     */
    public void addPage(MBookPageData mData){
    	mHashPageData.put(mData.getMBookPageNumber(), mData);
    }

    /**
     * Returns null when no page has that number.
     */
    public MBookPageData getPage(int nPageNo){
    	MBookPageData retMBookData = null;
    	
    	if(mHashPageData.containsKey(nPageNo)){
    		retMBookData = mHashPageData.get(nPageNo);
    	}
    	
    	return retMBookData;
    }

    @Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Writes the eight strings in the order the Parcel constructor reads them; no other fields are
	 * written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mVersion);
		dest.writeString(mSectionTitle);
		dest.writeString(mAuthor);
		dest.writeString(mDescription);
		dest.writeString(mSectionThumbnail);
		dest.writeString(mNumberOfPages);
		dest.writeString(mPageSize);
		dest.writeString(mPdf);
	}

}
