package kr.co.quaderen.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The viewer's page pager (R.id.ViewPager when page curl is off). ViewerV2S01 uses it as a plain
 * ViewPager and keeps it in Consts.VIEWPAGER.
 */
public class SDViewPager extends ViewPager {

	public SDViewPager(Context context) {
		super(context);
	}

	public SDViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
