/*
 * Groups image items by box id and tracks which item is each box's current default, with that
 * item's file name, url and type. addSetImage registers each item id once and appends it to its
 * box's list in order of arrival. The first item a box receives becomes its default, and
 * setDefault can later overwrite that choice. setFirstAsDefault resets every box to its first
 * item, and initDefaultBoxes asks the slide fragment's control for each box to reinitialise.
 * getInstance hands out one shared instance, though the public constructor also allows others.
 */
package kr.co.quaderen.ctrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

import kr.co.quaderen.activity.ViewerV2S01SlideFrag;

public class SetImageManager 
{
	private static SetImageManager mInstance = null;
	
	/**
	 * These four maps are keyed by box id and describe the current default; setDefault writes all
	 * four together.
	 */
	private HashMap<String, String> mHashSetImage = null;
	private HashMap<String, String> mHashFileName = null;
	private HashMap<String, String> mHashUrl      = null;
	private HashMap<String, String> mHashType     = null;
	
	/**
	 * mHashItem, keyed by item id, blocks duplicate registration; mHashBoxes holds each box's
	 * items in the order first added.
	 */
	private HashMap<String, SetImageItem> mHashItem  = null;
	private HashMap<String, ArrayList<SetImageItem>> mHashBoxes = null;
	
	
	public SetImageManager()
	{
		// Each instance starts with six empty maps.
		initSetImageManager();
	}
	
	public static SetImageManager getInstance() 
	{		
		if( mInstance == null) 
		{
			mInstance = new SetImageManager();
		}		
		
		return mInstance;
	}
	
	private void initSetImageManager() 
	{
		mHashSetImage = new HashMap<String, String>();
		mHashFileName = new HashMap<String, String>();
		mHashUrl      = new HashMap<String, String>();
		mHashType     = new HashMap<String, String>();
		
		mHashItem  = new HashMap<String, SetImageItem>();
		mHashBoxes = new HashMap<String, ArrayList<SetImageItem>>();
	}
	
	public void addSetImage(String strTarget, String strDefault, String strFileName, String strUrl, String strType) 
	{
		// Creates the maps only if they were never built; initSetImageManager replaces all six.
		if( mHashSetImage == null )
			initSetImageManager();
		
		// A repeated item id is not added to any list again, even for another box, but the default
		// step below still runs.
		if( mHashItem.containsKey(strDefault) == false )
		{
			SetImageItem item = new SetImageItem(strTarget, strDefault, strFileName, strUrl, strType);
			mHashItem.put(strDefault, item);
			ArrayList<SetImageItem> itemList = mHashBoxes.get(strTarget);
			if( itemList == null )
			{
				itemList = new ArrayList<SetImageItem>();
				mHashBoxes.put(strTarget, itemList);
			}
			itemList.add(item);
		}
		
		// Only a box with no default yet takes this item; later adds to the same box leave the
		// default unchanged.
		if( mHashSetImage.containsKey(strTarget) == false )
			setDefault(strTarget, strDefault, strFileName, strUrl, strType);
	}
	
	public void setDefault(String strTarget, String strDefault, String strFileName, String strUrl, String strType) 
	{
		if( mHashSetImage == null )
			initSetImageManager();
		
		// No check is made that strDefault is a registered item id; whatever is passed becomes the
		// default.
		mHashSetImage.put(strTarget, strDefault);
		mHashFileName.put(strTarget, strFileName);
		mHashUrl.put(strTarget, strUrl);
		mHashType.put(strTarget, strType);		
	}
	
	public String getDefault(String strTarget) 
	{
		String retValue = null;
		
		// Each getter returns null for a box with no entry.
		if( mHashSetImage != null && mHashSetImage.containsKey(strTarget) == true )
			retValue = mHashSetImage.get(strTarget);		
		
		return retValue;
	}
	
	public String getFileName(String strTarget) 
	{
		String retValue = null;
		
		if( mHashFileName != null && mHashFileName.containsKey(strTarget) == true )
			retValue = mHashFileName.get(strTarget);		
		
		return retValue;
	}
	
	/**
	 * Reads mHashFileName, so it returns the same value as getFileName.
	 */
	public String getExtID(String strTarget)
	{
		String retValue = null;
		
		if( mHashFileName != null && mHashFileName.containsKey(strTarget) == true )
			retValue = mHashFileName.get(strTarget);
		
		return retValue;
	}
	
	public String getUrl(String strTarget) 
	{
		String retValue = null;
		
		if( mHashUrl != null && mHashUrl.containsKey(strTarget) == true )
			retValue = mHashUrl.get(strTarget);		
		
		return retValue;
	}
	
	public String getType(String strTarget) 
	{
		String retValue = null;
		
		if( mHashType != null && mHashType.containsKey(strTarget) == true )
			retValue = mHashType.get(strTarget);		
		
		return retValue;
	}
	
	public void removeSetImage(String strTarget) 
	{		
		// Drops the default id, file name and url for the box; its registered items stay in
		// mHashBoxes, so setFirstAsDefault can restore a default.
		if( mHashSetImage != null )
		{
			if( mHashSetImage.containsKey(strTarget) == true )
				mHashSetImage.remove(strTarget);
			
			if( mHashFileName.containsKey(strTarget) == true )
				mHashFileName.remove(strTarget);
			
			if( mHashUrl.containsKey(strTarget) == true )
				mHashUrl.remove(strTarget);
		}
	}
	
	public void setFirstAsDefault()
	{
		Set<String> keys = mHashBoxes.keySet();
		// A box list is created only when an item is added to it, so index 0 always exists here.
		if( keys.size() > 0 )
		{
			Object [] boxIdList = keys.toArray();
			
			int icnt = keys.size();
			for(int i=0;i<icnt;i++)
			{
				String boxid = (String)boxIdList[i];
				SetImageItem item = mHashBoxes.get(boxid).get(0);
				setDefault(item.mStrBoxID, item.mStrID, item.mStrFileName, item.mStrUrl, item.mStrType);
			}
		}
	}
	
	public void initDefaultBoxes(ViewerV2S01SlideFrag page_frag)
	{
		Set<String> keys = mHashBoxes.keySet();
		if( keys.size() > 0 )
		{
			Object [] boxIdList = keys.toArray();
			
			int icnt = keys.size();
			for(int i=0;i<icnt;i++)
			{
				String boxid = (String)boxIdList[i];
				MBookObjectControl boxObjCont = page_frag.getMBookObjectControlByID(boxid);
				// Boxes with no matching control in the fragment are skipped.
				if( boxObjCont != null )
					boxObjCont.initBox();
			}
		}
	}
	
	/**
	 * One registered image: its box id, its own id, file name, url and type. Being a non-static
	 * inner class, each item is tied to a SetImageManager instance.
	 */
	class SetImageItem
	{
		public String mStrBoxID   = null;
		public String mStrID      = null;
		public String mStrFileName = null;
		public String mStrUrl     = null;
		public String mStrType    = null;
		
		public SetImageItem(String strTarget, String strDefault, String strFileName, String strUrl, String strType)
		{
			mStrBoxID    = strTarget;
			mStrID       = strDefault;
			mStrFileName = strFileName;
			mStrUrl      = strUrl;
			mStrType     = strType;
		}
	}
}
