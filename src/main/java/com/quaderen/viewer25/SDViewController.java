/*
 * An activity subclass that holds an optional SDView, returns it from getBaseView(), and has an
 * empty gotoPage().
 */
package com.quaderen.viewer25;

import android.view.View;

public class SDViewController extends SDBookViewerActivity {

    private SDView mView;

    /**
     * Without a view, getBaseView() returns null.
     */
    public SDViewController() {
        mView = null;
    }

    public SDViewController(SDView mView) {
        this.mView = mView;
    }

    public View getBaseView() {
        return mView;
    }

    public void gotoPage(int _pageIndex){};
}
