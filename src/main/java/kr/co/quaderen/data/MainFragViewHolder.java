/*
 * Public view references for one list row: a single image, frame and pair of progress bars, plus
 * arrays of frames, images, progress bars and lines, a title layout, a more image, the book id and
 * three integer counters. It has no behavior; callers fill and read the fields directly.
 */
package kr.co.quaderen.data;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public class MainFragViewHolder {

	public ImageView mImage;
	public FrameLayout mFrame;
	public ProgressBar mProgressDown;
	public ProgressBar mProgressUnzip;
	public LinearLayout mLinearLayoutMainFragPageList;
	public FrameLayout[] mBookListLineFrame;
	public ImageView[] mBookListLineImage;
	public ProgressBar[] mBookListProgressDown;
	public ProgressBar[] mBookListProgressUnzip;
	public View[] mBookListLine;
	
	public LinearLayout mBookListTitle;
	
	public ImageView mBookListMore;
	public String mStrMBookId;
	
	/**
	 * mnPosition and mnList start at -1 and mnSize at 0 until a caller assigns them.
	 */
	public int mnPosition = -1;
	public int mnList = -1;
	public int mnSize = 0;
	
	
	
	
}
