/*
 * Plain holder of public view references and counters with no behaviour of its own; other code
 * fills and reads the fields directly, and every view field and array stays null until assigned.
 */
package kr.co.quaderen.data;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class FragViewHolder {
	/**
	 * Position and list start at -1 rather than 0, while isUse starts false.
	 */
	public int mnPosition = -1;
	public int mnList = -1;
	public int mnSize = 0;
	public boolean isUse;
	public int mProgressBarMax = 0;
	public int mProgressBarValue = 0;
	public int mProgressBarState = 0;
	
	public FrameLayout mCoverLayout;
	public ImageView mCoverImage;
	
	public FrameLayout mFrmCover;
	public FrameLayout mCoverLayout_empty;
	public View mVwBook;
	public ImageView mImgBookCover;
	public ProgressBar mDownloadProgress;
	
	public LinearLayout mBookInformation; // book title and contents layout
	
	
	public TextView mTxtBookInfo;
	public TextView mTxtBookTitle;
	public TextView mTxtBookDate;
	public TextView mTxtDownFileSize;	
	public LinearLayout mLayBookInfo;
	public LinearLayout mLayDownload;
	public Button mBtnDel;
	public Button mBtnPurchase;
	public ProgressBar mPrgDownload;	
	public ProgressBar mUnzipProgress;
	
	/**
	 * None of the four arrays is allocated here, so their lengths and how their entries line up
	 * are set by whoever assigns them.
	 */
	public FrameLayout[] mBookListLineFrame;
	public ImageView[] 	mBookListLineImage;
	public ProgressBar[] mBookListProgressDown;
	public ProgressBar[] mBookListProgressUnzip;
}
