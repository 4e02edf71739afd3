/*
 * Mutable float point, built from numbers or parsed from strings, with in-place rounding and
 * scaling.
 */
package com.quaderen.viewer25;

public class SDPoint
{
    public float mX;
    public float mY;
    
    public SDPoint(float x, float y)
    {
        mX = x;
        mY = y;
    }
    public SDPoint(String x, String y)
    {
        mX = Float.parseFloat(x);  
        mY = Float.parseFloat(y);
    }
    
    public void zeroPoint()
    {
        mX = mY = (float)0.0;
    }
    
    public void round()
    {
        mX = (float) Math.round(mX);
        mY = (float) Math.round(mY);
    }
    
    
    public SDPoint getMultipliedSize(float ratio)
    {
        // A ratio of exactly 1 returns this same instance rather than a copy. Any other ratio
        // gives a new point: (2, 3) times 1.5 gives (3, 4.5).
        if (ratio != 1)
        {
            return new SDPoint(mX*ratio, mY*ratio);
        }
        else
            return this;
    }
    
    
    @Override
    public String toString() {
		return "SDPoint [mX=" + mX + ", mY=" + mY + "]";
	}

}
