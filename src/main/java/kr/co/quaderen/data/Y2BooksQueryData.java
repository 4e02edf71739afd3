/*
 * Carries the eight string parameters of one book query, built either all at once through the full
 * constructor or empty and then filled by setters. Both constructors route every value through the
 * setters, and the no-argument form passes empty strings, so fields are never null unless a caller
 * passes null. checkValidity and printLog each walk the fields, append bracketed name=value pairs
 * for the non-empty ones and send the line to CommonUse.printLog at level D, with the auth key
 * masked.
 */
package kr.co.quaderen.data;

import kr.co.quaderen.common.CommonUse;

public class Y2BooksQueryData
{
	private String mStrMode = "";
	private String mStrAuthKey = "";
	private String mStrBookId = "";
	private String mStrInfoUrl = "";
	private String mStrSaveUrl = "";
	private String mStrUserId = "";
	private String mStrOnline = "";
	private String mStrRtUri = "";

	//data setting
	public Y2BooksQueryData( String strMode, String strAuthKey, String strBookId, String strInfoUrl, String strSaveUrl, String strUserId, String strOnline, String strRtUri )
	{
		setMode(strMode);
		setAuthKey(strAuthKey);
		setBookId(strBookId);
		setInfoUrl(strInfoUrl);
		setSaveUrl(strSaveUrl);
		setUserId(strUserId);
		setOnline(strOnline);
		setRtUri(strRtUri);
	}

	public Y2BooksQueryData()
	{
		// Delegating with eight empty strings keeps every field empty rather than null, so calling
		// equals on a getter result does not throw.
		this("", "", "", "", "", "", "", "");
	}

	public void setMode( String strMode )
	{
		mStrMode = strMode;
	}

	public void setAuthKey( String strAuthKey )
	{
		mStrAuthKey = strAuthKey;
	}

	public void setBookId( String strBookId )
	{
		mStrBookId = strBookId;
	}

	public void setInfoUrl( String strInfoUrl )
	{
		mStrInfoUrl = strInfoUrl;
	}

	public void setSaveUrl( String strSaveUrl )
	{
		mStrSaveUrl = strSaveUrl;
	}

	public void setUserId( String strUserId )
	{
		mStrUserId = strUserId;
	}

	public void setOnline( String strOnline )
	{
		mStrOnline = strOnline;
	}

    public void setRtUri( String strRtUri )
    {
    	mStrRtUri = strRtUri;
    }

	//data string
	public String getMode()
	{
		return mStrMode;
	}

	public String getAuthKey()
	{
		return mStrAuthKey;
	}

	public String getBookId()
	{
		return mStrBookId;
	}

	public String getInfoUrl()
	{
		return mStrInfoUrl;
	}

	public String getSaveUrl()
	{
		return mStrSaveUrl;
	}

	public String getUserId()
	{
		return mStrUserId;
	}

	public String getOnline()
	{
		return mStrOnline;
	}

    public String getRtUri()
    {
    	return mStrRtUri;
    }

	public boolean checkValidity()
	{
		// Each non-empty field adds one segment, e.g. mode "view" and book id "12" give
		// "[getMode=view][getBookId=12]"; null and empty fields add nothing.
		StringBuffer strBuf = new StringBuffer();

		if( getMode() != null && getMode().equals("") == false )
		{
			strBuf.append( "[getMode=" ).append( getMode() ).append( "]" );
		}

		if( getAuthKey() != null && getAuthKey().equals("") == false )
		{
			// the key itself is not written to the log
			strBuf.append( "[getAuthKey=" ).append( "****" ).append( "]" );
		}

		if( getBookId() != null && getBookId().equals("") == false )
		{
			strBuf.append( "[getBookId=" ).append( getBookId() ).append( "]" );
		}

		if( getInfoUrl() != null && getInfoUrl().equals("") == false )
		{
			strBuf.append( "[getInfoUrl=" ).append( getInfoUrl() ).append( "]" );
		}

		if( getSaveUrl() != null && getSaveUrl().equals("") == false )
		{
			strBuf.append( "[getSaveUrl=" ).append( getSaveUrl() ).append( "]" );
		}

		if( getOnline() != null && getOnline().equals("") == false )
		{
			strBuf.append( "[getOnline=" ).append( getOnline() ).append( "]" );
		}

		if( getRtUri() != null && getRtUri().equals("") == false )
		{
			strBuf.append( "[getRtUri=" ).append( getRtUri() ).append( "]" );
		}

		// The result is true whatever the fields hold; the method's only other effect is the log
		// line, which records that value with the collected data.
		boolean retValue = true;
		CommonUse.printLog( "D", "[Y2BooksQueryData] checkValidity [retValue=" + retValue + "][data=" + strBuf.toString() + "]" );
		return retValue;
	}

	public void printLog()
	{
		StringBuffer strBuf = new StringBuffer();
		// Unlike checkValidity, this dump includes the user id but leaves out mode and online, and
		// labels the return URI as rt_url.
		strBuf.append( "[Y2BooksQueryData] printLog " );

		if( getAuthKey() != null && getAuthKey().equals("") == false )
		{
			// the key itself is not written to the log
			strBuf.append( "[auth_key=" ).append( "****" ).append( "]" );
		}

		if( getBookId() != null && getBookId().equals("") == false )
		{
			strBuf.append( "[book_id=" ).append( getBookId() ).append( "]" );
		}

		if( getInfoUrl() != null && getInfoUrl().equals("") == false )
		{
			strBuf.append( "[info_url=" ).append( getInfoUrl() ).append( "]" );
		}

		if( getSaveUrl() != null && getSaveUrl().equals("") == false )
		{
			strBuf.append( "[save_url=" ).append( getSaveUrl() ).append( "]" );
		}

		if( getUserId() != null && getUserId().equals("") == false )
		{
			strBuf.append( "[user_id=" ).append( getUserId() ).append( "]" );
		}

		if( getRtUri() != null && getRtUri().equals("") == false )
		{
			strBuf.append( "[rt_url=" ).append( getRtUri() ).append( "]" );
		}

		// One log call per invocation, even when every field is empty, in which case only the
		// prefix is written.
		CommonUse.printLog( "D", strBuf.toString() );
	}
}
