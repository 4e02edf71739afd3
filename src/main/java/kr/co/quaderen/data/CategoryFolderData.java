/*
 * Represents one category folder (id, name, level, sub-item count and parent id) and implements
 * Parcelable so it can be written to and rebuilt from a Parcel, for example inside an Intent
 * extra.
 */
package kr.co.quaderen.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryFolderData implements Parcelable {
	/**
	 * Rebuilds instances through the Parcel constructor; newArray only allocates an array of the
	 * requested size filled with nulls.
	 */
	public static final Parcelable.Creator<CategoryFolderData> CREATOR
    = new Parcelable.Creator<CategoryFolderData>() {
		public CategoryFolderData createFromParcel(Parcel in) {
		    return new CategoryFolderData(in);
    }
    
		public CategoryFolderData[] newArray(int size) {
        return new CategoryFolderData[size];
        }
    };
	
	private String mStrFolderID = "";
	private String mStrName = "";
	private int mnLevel = 0;
	private int mnSubItem = 0;
	private String mStrParentID = "";
	
	/**
	 * Starts with empty strings and zero counts, so the getters never return null unless a setter
	 * stores null.
	 */
	public CategoryFolderData() {
		mStrFolderID = "";
		mStrName = "";
		mnLevel = 0;
		mnSubItem = 0;
		mStrParentID = "";
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them (string, string, int, int,
	 * string); changing one order without the other misaligns every later field.
	 */
	public CategoryFolderData(Parcel in) {
		setFolderId(in.readString());
		setName(in.readString());
		setLevel(in.readInt());
		setSubItem(in.readInt());
		setParentId(in.readString());
	}
	
	/**
	 * Zero means the parcel carries no file descriptors.
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Write order here must match the read order in the Parcel constructor; flags is not used.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStrFolderID);
		dest.writeString(mStrName);
		dest.writeInt(mnLevel);
		dest.writeInt(mnSubItem);
		dest.writeString(mStrParentID);
	}
	
	public void setFolderId(String strFolderID) {
		mStrFolderID = strFolderID;
	}
	
	public void setName(String strName) {
		mStrName = strName;
	}
	
	public void setLevel(int nLevel) {
		mnLevel = nLevel;
	}
	
	public void setSubItem(int nSubItem) {
		mnSubItem = nSubItem;
	}
	
	public void setParentId(String strParentID) {
		mStrParentID = strParentID;
	}
	
	public String getFolderId() {
		return mStrFolderID;
	}
	
	public String getName() {
		return mStrName;
	}
	
	public int getLevel() {
		return mnLevel;
	}
	
	public int getSubItem() {
		return mnSubItem;
	}
	
	public String getParentId() {
		return mStrParentID;
	}
}
