/*
 * A plain holder for one table-of-contents entry: its title, description, thumbnail path, section
 * folder name and page index, each with a getter and a setter.
 */
package com.quaderen.viewer25;

public class SDTocItem {
    private String mTitle;
    private String mDescription;
    private String mThumbnailePath;
    private String mSectionFolderName;
    /**
     * Stays 0 until setPageIndex() is called.
     */
    private int    miPageIndex;

    public void setTitle(String _title){
        mTitle = _title;
    }

    public String getTitle(){
        return mTitle;
    }

    public void setDescription(String _description){
        mDescription = _description;
    }

    public String getDescription(){
        return mDescription;
    }

    public void setThumbnailePath(String _thumbnailePath){
        mThumbnailePath = _thumbnailePath;
    }

    public String getThumbnailePath(){
        return mThumbnailePath;
    }

    public void setSectionFolderName(String _sectionFolderName){
        mSectionFolderName = _sectionFolderName;
    }

    public String getSectionFolderName(){
        return mSectionFolderName;
    }

    public void setPageIndex(int _pageIndex ){
        miPageIndex = _pageIndex;
    }

    public int getPageIndex(){
        return miPageIndex;
    }
}
