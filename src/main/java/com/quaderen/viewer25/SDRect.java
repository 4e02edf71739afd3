/*
 * Rectangle held as an origin point plus a size. It can be built from numbers, from given objects
 * or from a comma-separated string, and supports in-place rounding and scaled copies.
 */
package com.quaderen.viewer25;

public class SDRect
{
    public SDPoint mOrigin;
    public SDSize mSize;
    public SDRect(float x, float y, float w, float h)
    {
        mOrigin = new SDPoint(x, y);
        mSize = new SDSize(w, h);
    }

    public SDRect()
    {
        mOrigin = new SDPoint((float)0.0, (float)0.0);
        mSize = new SDSize((float)0.0, (float)0.0);
    }

    public SDRect(SDPoint origin, SDSize size)
    {
        // Stores the given objects without copying, so later changes to them show through.
        mOrigin = origin;
        mSize = size;
    }
    
    /**
     * Accepts "x,y,w,h", such as "10,20,300,40", or "x,y" with zero size; any other count leaves
     * both fields null.
     */
    public SDRect(String s)
    {
        String[] strarray = s.split(",");
        
        if(strarray.length == 4)
        {
            mOrigin = new SDPoint(strarray[0], strarray[1]);
            mSize = new SDSize(strarray[2], strarray[3]);
        }
        else if(strarray.length == 2)
        {
            mOrigin = new SDPoint(strarray[0], strarray[1]);
            mSize = new SDSize((float)0.0, (float)0.0);
        }

    }
    
    public SDRect round()
    {
        mOrigin.round();
        mSize.round();
        return this;
    }
    
    public SDRect getMultipliedRect(float ratio)
    {
        // Ratio 1 returns this rect unrounded. Otherwise a scaled rect is built and rounded in
        // place: origin (10, 21) at 1.5 becomes (15, 32).
        if(ratio != 1)
        {
            return (new SDRect(mOrigin.getMultipliedSize(ratio), mSize.getMultipliedSize(ratio))).round();

        }
        else
            return this;
    }
    
    @Override
    public String toString() {
		return "SDRect [mOrigin=" + mOrigin + ", mSize=" + mSize + "]";
	}
	
	

}
