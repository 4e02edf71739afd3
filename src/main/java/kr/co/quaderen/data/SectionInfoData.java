/*
 * Describes a section as eight strings plus a section number and a start page number, and can
 * travel through an Android Parcel. writeToParcel and the Parcel constructor move all ten fields
 * in one fixed order, strings first and then the two ints, and CREATOR links them for the
 * framework.
 */
package kr.co.quaderen.data;

import android.os.Parcel;
import android.os.Parcelable;

public class SectionInfoData implements Parcelable {
	private String mStrVersion;
	private String mStrSectionTitle;	
	private String mStrAuthor;
	private String mStrDescription;
	private String mStrSectionThumbnail;
	private String mStrNumberOfPages;
	private String mStrPageSize;
	private String mStrPDF;
	/**
	 * Both ints are 0 after the no-argument constructor until they are set.
	 */
	private int mnSectionNo;
	private int mnSectionStartPageNo;
	
    public SectionInfoData() {
        
    	
    }
    
    /**
     * Reads in the exact order writeToParcel writes; reading the ints before the strings, or
     * skipping a field, would misalign every later value.
     */
    public SectionInfoData(Parcel in) {
    	mStrVersion = in.readString();
    	mStrSectionTitle = in.readString();
        mStrAuthor = in.readString();
        mStrDescription = in.readString();
        mStrSectionThumbnail = in.readString();
        mStrNumberOfPages = in.readString();
        mStrPageSize = in.readString();
        mStrPDF = in.readString();
        mnSectionNo = in.readInt();
        mnSectionStartPageNo = in.readInt();
       
    }

    /**
     * Used by Parcel readers to rebuild instances and to create arrays of them.
     */
    public static final Parcelable.Creator<SectionInfoData> CREATOR = new Parcelable.Creator<SectionInfoData>() {
        public SectionInfoData createFromParcel(Parcel in) {
            return new SectionInfoData(in);
        }

        public SectionInfoData[] newArray(int size) {
            return new SectionInfoData[size];
        }
    };
    
    
	public void setVersion(String strVersion) {
		this.mStrVersion = strVersion;
	}

	public String getVersion() {
		return mStrVersion;
	}
	
	
	public void setSectionTitle(String strSectionTitle) {
		this.mStrSectionTitle = strSectionTitle;
	}
	
	public String getSectionTitle() {
		return mStrSectionTitle;
	}
	
	
	public void setAuthor(String strAuthor) {
		this.mStrAuthor = strAuthor;
	}
	
	public String getAuthor() {
		return mStrAuthor;
	}
	
	
	public void setDescription(String strDescription) {
		this.mStrDescription = strDescription;
	}
	
	public String getDescription() {
		return mStrDescription;
	}
	
	
	public void setSectionThumbnail(String strSectionThumbnail) {
		this.mStrSectionThumbnail = strSectionThumbnail;
	}
	
	public String getSectionThumbnail() {
		return mStrSectionThumbnail;
	}


	public void setNumberOfPages(String strNumberOfPages) {
		this.mStrNumberOfPages = strNumberOfPages;
	}
	
	public String getNumberOfPages() {
		return mStrNumberOfPages;
	}
	
	
	public void setPageSize(String strPageSize) {
		this.mStrPageSize = strPageSize;
	}
	
	public String getPageSize() {
		return mStrPageSize;
	}
	
	
	public void setPDF(String strPDF) {
		this.mStrPDF = strPDF;
	}
	
	public String getPDF() {
		return mStrPDF;
	}
	
	
	public void setSectionNumber(int nSectionNo) {
		this.mnSectionNo = nSectionNo;
	}
	
	public int getSectionNumber() {
		return mnSectionNo;
	}
	
	
	public void setSectionStartPageNumber(int nPageNo) {
		this.mnSectionStartPageNo = nPageNo;
	}
	
	public int getSectionStartPageNumber() {
		return mnSectionStartPageNo;
	}



	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * This order defines the layout the Parcel constructor expects, so any new field must be added
	 * at the same position on both sides.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStrVersion);		
		dest.writeString(mStrSectionTitle);
		dest.writeString(mStrAuthor);
		dest.writeString(mStrDescription);
		dest.writeString(mStrSectionThumbnail);
		dest.writeString(mStrNumberOfPages);
		dest.writeString(mStrPageSize);
		dest.writeString(mStrPDF);
		dest.writeInt(mnSectionNo);
		dest.writeInt(mnSectionStartPageNo);
		
	}
	
}
