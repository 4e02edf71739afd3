/*
 * Groups the public view references of one book row: text views for title, price, description,
 * subtitle and date, the cover layouts and image, several action buttons and two progress bars,
 * plus the book id and list position. It has no behavior; callers fill and read the fields
 * directly.
 */
package kr.co.quaderen.data;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SCFViewHolder {

	public TextView mTextViewTitle;
	public TextView mTextViewPrice;
	public TextView mTextViewDescription;
	public TextView mTextViewSubTitle;
	public TextView mTextViewIssueDate;
	public LinearLayout mTableLinearCover;

    public RelativeLayout mTableLinearItem;
    public LinearLayout mTableItem;
	public View mCoverDim;
	public FrameLayout mLayoutCover;
	public Button mImageButtonPreview;
	public Button mImageButtonUpdate;
	public Button mImageButtonDelete;
	public Button mImageButtonDownload;
    public Button mImageButtonStop;
	public Button mImageButtonPurchase;
	public Button mImageButtonView;
    public ImageView mProgressImgZip;
	public ProgressBar mProgressBarBookCorver;
	public ProgressBar mProgressBarDownload;
	public ImageView mImageViewBookCover;
	
	
	/**
	 * Stays -1 until a position is assigned.
	 */
	public int mnPosition = -1;
	public String mStrMBookId;

}
