/*
 * Fragment that shows one book page. When the page has no base view yet, it is given the activity.
 * The view is then scaled by the reader's shared page ratio, painted with the page thumbnail as
 * background and wrapped in a fresh FrameLayout.
 */
package com.quaderen.viewer25;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.quaderen.viewer25.Items.SDPage;

public class SDPageFragment extends Fragment
{

	public SDPage mPage;
	public SDBookReaderViewCont mBookReader;
    public FrameLayout mPageFrameLayout;
	
	public SDPageFragment () {
	}
	
	
	
	@SuppressLint("ValidFragment")
	public SDPageFragment (SDPage apage) {
		
		mPage = apage;
	
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		try
		{
			if(mPage.mBaseView == null)
				mPage.setActivity(this.getActivity());
			
			updateScale();

        	// The thumbnail is decoded from file on every view creation and sits behind the page
        	// content.
        	mPage.getBaseView().setBackground(new BitmapDrawable(BitmapFactory.decodeFile(mPage.mThumnailPath)));

        	mPageFrameLayout = new FrameLayout(this.getActivity());
	        mPageFrameLayout.addView(mPage.mBaseView);

		}
		catch(Exception e)
		{
		    // If the failure came before the FrameLayout was created, mPageFrameLayout keeps its
		    // previous value, which is null on first creation, and that value is returned.
		    e.printStackTrace();
		    // the base view may still be attached to an old parent; detach it and add it again
		    if(mPage != null && mPage.mBaseView != null && mPageFrameLayout != null)
		    {
		    	ViewGroup parent = (ViewGroup)mPage.mBaseView.getParent();
		    	if(parent != null)
		    		parent.removeView(mPage.mBaseView);

		    	mPageFrameLayout.addView(mPage.mBaseView);
		    }

		}
		
		return mPageFrameLayout;
	}
	
    public void updateScale()
    {
    	SDPageBaseView baseView = mPage.getBaseView();
    	baseView.setScale(SDBookReaderViewCont.mPageScaleRatio);
    }
    

	
}
