/*
 * Abstract base for support-library fragments that requires refreshFragment and refreshDescription
 * and lets one registered listener learn that detaching has finished.
 */
package kr.co.quaderen.assist;

import android.support.v4.app.Fragment;

public abstract class QuaderenFragment extends Fragment
{
    // Fragment 라이프 사이클 Listener
    public interface OnLifeCycleListener {
        public void onDetachEnd();
    }

    protected OnLifeCycleListener mLifeCycleListener;

    // 일반 함수 선언
    public abstract void refreshFragment();
    public abstract void refreshDescription();

    // 리스너 엑세스
    public void setOnLifeCycleListener(OnLifeCycleListener refOnLifeCycleListener) {
        mLifeCycleListener = refOnLifeCycleListener;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Runs after super.onDetach, so the listener hears of it only once the framework detach
        // step is done; with no listener set, nothing happens.
        if(mLifeCycleListener != null) mLifeCycleListener.onDetachEnd();
    }
}
