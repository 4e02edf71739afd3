/*
 * An empty support-library Fragment subclass with no views or behaviour of its own.
 */
package kr.co.quaderen.activity;

import android.support.v4.app.Fragment;

public class ItemsViewFrag extends Fragment {

}
