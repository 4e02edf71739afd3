/*
 * Holds one store entry as seven string fields that callers fill through setters and read back
 * unchanged; two extra accessors turn the sub-item and book counts into ints, falling back to 0
 * when the stored text is not a number.
 */
package kr.co.quaderen.data;

public class StoreData
{
    /**
     * Every field starts null and stays so until its setter runs, so the string getters can return
     * null.
     */
    private String mStrType		 	   = null;
    private String mStrId		 	   = null;
    private String mStrName		 	   = null;
    private String mStrSubItems 	   = null;
    private String mStrBooks		   = null;
    private String mStrThumbnail       = null;
    private String mStrDescription     = null;

    //data setting
    public void setType( String strType )
    {
    	mStrType = strType;
    }

    public void setId( String strId )
    {
    	mStrId = strId;
    }

    public void setName( String strName )
    {
    	mStrName = strName;
    }

    public void setSubItems( String strSubItems )
    {
    	mStrSubItems = strSubItems;
    }

    public void setBooks( String strBooks )
    {
    	mStrBooks = strBooks;
    }

    public void setThumbnail( String strThumbnail )
    {
    	mStrThumbnail = strThumbnail;
    }

    public void setDescription( String strDescription )
    {
    	mStrDescription = strDescription;
    }

    //data string
    public String getType()
    {
    	return mStrType;
    }

    public String getId()
    {
    	return mStrId;
    }

    public String getName()
    {
    	return mStrName;
    }

    public String getSubItems()
    {
    	return mStrSubItems;
    }

    public String getBooks()
    {
    	return mStrBooks;
    }

    public String getThumbnail()
    {
    	return mStrThumbnail;
    }

    public String getDescription()
    {
    	return mStrDescription;
    }

    //data int
    public int getSubItemCount()
    {
    	int retValue = 0;

    	try
    	{
    		// parseInt throws on null, empty or non-numeric text, and the empty catch leaves 0:
    		// "12" gives 12, while "3.5" or null gives 0, so a real 0 and a bad value look alike.
    		retValue = Integer.parseInt( mStrSubItems );
    	}
    	catch( Exception e )
    	{
    	}

        return retValue;
    }

    public int getBooksInteger()
    {
    	int retValue = 0;

    	try
    	{
    		// Same fallback as the sub-item count: "7" gives 7, while "" or null gives 0.
    		retValue = Integer.parseInt( mStrBooks );
    	}
    	catch( Exception e )
    	{
    	}

        return retValue;
    }
}
