/*
 * A ListView that tells one registered listener when inflation from layout has finished, whether
 * the listener is set before or after that point. onFinishInflate calls any listener already set
 * and then records the flag, and setFinishInflateCallback checks that flag so a listener set later
 * is called at once.
 */
package kr.co.quaderen.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import kr.co.quaderen.common.CommonUse;

public class QuaderenListView extends ListView {

    public interface OnFinishInflateListener {
        public void onFinishInflate();
    }

    private OnFinishInflateListener mOnFinishInflateListener = null;
    /**
     * Becomes true only once onFinishInflate has run, so a listener registered afterwards can
     * still be notified.
     */
    private boolean bFinishInflate = false;

    public QuaderenListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAlwaysDrawnWithCacheEnabled(false);
        CommonUse.printLog("D","[QuaderenListView] QuaderenListView");
    }

    public void setFinishInflateCallback(OnFinishInflateListener listener) {
        CommonUse.printLog("D","[QuaderenListView] setFinishInflateCallback [listener = "+(listener == null ? "null" : "not null")+"]");
        mOnFinishInflateListener = listener;
        // A listener set after inflation is called here right away; one set before waits for
        // onFinishInflate.
        if (bFinishInflate && mOnFinishInflateListener != null)
            mOnFinishInflateListener.onFinishInflate();
        CommonUse.printLog("D","[QuaderenListView] setFinishInflateCallback [mOnFinishInflateListener = "+(mOnFinishInflateListener == null ? "null" : "not null")+"]");
    }

    @Override
    protected void onFinishInflate() {
        CommonUse.printLog("D","[QuaderenListView] onFinishInflate 01 [mOnFinishInflateListener = "+(mOnFinishInflateListener == null ? "null" : "not null")+"]");
        if (mOnFinishInflateListener != null) {
            CommonUse.printLog("D","[QuaderenListView] onFinishInflate 02");
            mOnFinishInflateListener.onFinishInflate();
        }
        bFinishInflate = true;
        CommonUse.printLog("D","[QuaderenListView] onFinishInflate 03");
        super.onFinishInflate();
    }
}
