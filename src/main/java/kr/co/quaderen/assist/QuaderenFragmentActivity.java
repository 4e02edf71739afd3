/*
 * Support-library activity base that logs onResume and onPause at level "W", each after the
 * framework call, for every subclass.
 */
package kr.co.quaderen.assist;

import android.support.v4.app.FragmentActivity;

import kr.co.quaderen.common.CommonUse;

public class QuaderenFragmentActivity extends FragmentActivity
{
    @Override
    protected void onResume()
    {
        super.onResume();
        CommonUse.printLog("W", "onResume");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CommonUse.printLog("W", "onPause");
    }
}
