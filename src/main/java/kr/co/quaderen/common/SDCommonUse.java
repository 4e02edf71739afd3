/*
 * Lazily created singleton with toast helpers. ToastTeterMsg shows a long toast only when
 * DataWarehouse.mAppConcept is concept_mbooktester.
 */
package kr.co.quaderen.common;

import android.content.Context;
import android.widget.Toast;

public class SDCommonUse {
	public static SDCommonUse mInstance = null;

    public static SDCommonUse getInstance() {
	    if (mInstance == null) {
	    	mInstance = new SDCommonUse();
	    }
	    return mInstance;
    }
		
	public void ToastLongMsg(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
	}
	
	public void ToastTeterMsg(Context context, int resId) {
		if(DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
			ToastLongMsg(context, resId);
		}
	}		
}
