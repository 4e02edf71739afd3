/*
 * Describes one embedded video: a file name, a comma-separated frame, and autoplay and
 * hide-control flags that default to "NO".
 */
package kr.co.quaderen.data;

public class VideoData
{
    public String mStrFilename   = null;
    public String mStrFrame      = null;
    public String mStrAutoPlay   = "NO";
    public String mStrHideControl= "NO";

    public int[] getFrame()
    {
    	int nPos[] = new int[4];
    	// "0,0,320,240" yields {0,0,320,240}; fewer than four parts, spaces or a null frame throw.
    	String strFrameList[] = mStrFrame.split( "," );

    	nPos[0] = Integer.parseInt( strFrameList[0] );
    	nPos[1] = Integer.parseInt( strFrameList[1] );
    	nPos[2] = Integer.parseInt( strFrameList[2] );
    	nPos[3] = Integer.parseInt( strFrameList[3] );

    	return nPos;
    }
}
