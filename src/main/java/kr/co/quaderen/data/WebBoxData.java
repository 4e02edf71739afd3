/*
 * Describes one embedded web box: id, URL, comma-separated frame and five flags that default to
 * "NO", for blocking, scrolling, page scaling, user info and transparency.
 */
package kr.co.quaderen.data;

public class WebBoxData
{   
    public String mStrID       	= null;
    public String mStrUrl       = null;
    public String mStrFrame     = null;
    public String mStrBlock     = "NO";
    public String mStrDisableScroll = "NO";
    public String mStrScalesPageToFit = "NO";
    public String mStrNeedsUserInfo = "NO";
    public String mStrTransparency = "NO";

    public int[] getFrame()
    {
    	int nPos[] = new int[4];
    	// Split on commas with no trimming: "10,20,300,400" yields {10,20,300,400}, extra parts
    	// are ignored, and fewer than four parts, a space or a null frame throw.
    	String strFrameList[] = mStrFrame.split( "," );

    	nPos[0] = Integer.parseInt( strFrameList[0] );
    	nPos[1] = Integer.parseInt( strFrameList[1] );
    	nPos[2] = Integer.parseInt( strFrameList[2] );
    	nPos[3] = Integer.parseInt( strFrameList[3] );

    	return nPos;
    }
}
