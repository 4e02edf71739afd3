/*
 * Holds the query data and viewer concept for an open book. initialize() drops the query data but
 * keeps the concept.
 */
package kr.co.quaderen.ctrl;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.data.Y2BooksQueryData;

public class MBookViewerManager {
	private Y2BooksQueryData mY2BQueryData 	= null;
	private int 			 mViewerConcept = Consts.VIEWER_CONCEPT_NONE;
	
	public MBookViewerManager() {
	}
	
	public void initialize() {
		mY2BQueryData 	= null;
	}
	
	// Y2BooksQueryData
	public void setY2BQueryData(Y2BooksQueryData data) {
		// Null is logged and ignored, so earlier data is kept.
		if (data == null) CommonUse.printLog("E", "[MBookViewerManager] setY2BQueryData query data is null");
		else {
			mY2BQueryData = data;

			mY2BQueryData.printLog();
		}
	}
	
	// ViewerConcept
	public void setViewerConcept(int viewerConcept) {
		mViewerConcept = viewerConcept;

		CommonUse.printLog("D", "[MBookViewerManager] setViewerConcept [mViewerConcept=" + mViewerConcept + "]");
	}
	
	/**
	 * Needs query data set since the last initialize(); otherwise mY2BQueryData is null.
	 */
	public boolean checkValidityQueryDate() {
		return mY2BQueryData.checkValidity();
	}
	
	public Y2BooksQueryData getY2BQueryData() {	
		if (mY2BQueryData == null) {
			CommonUse.printLog("I", "[MBookViewerManager] getY2BQueryData y2b query data is null");
		}
		
		return mY2BQueryData;		
	}
	
	public int getViewerConcept() {
		CommonUse.printLog("D", "[MBookViewerManager] getViewerConcept [mViewerConcept=" + mViewerConcept + "]");
		
		return mViewerConcept;		
	}
}
