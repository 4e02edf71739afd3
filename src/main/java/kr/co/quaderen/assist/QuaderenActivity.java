package kr.co.quaderen.assist;

import android.app.Activity;

import kr.co.quaderen.common.CommonUse;

/**
 *  안드로이드 Activity 클래스를 상속받아 Activity 라이프사이클의 onResume, onPause 를 로그로 남긴다.
 */
public class QuaderenActivity extends Activity
{
    /**
     * Activity requires super.onResume to be called; the log follows it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        CommonUse.printLog("D", "[QuaderenActivity] onResume");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        CommonUse.printLog("D", "[QuaderenActivity] onPause");
    }
}
