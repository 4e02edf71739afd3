/*
 * Bundles the widgets and per-row state of one store or book list item in public fields with no
 * methods, so whoever inflates the row assigns the views and later code reads and updates them
 * directly.
 */
package kr.co.quaderen.data;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class StoreViewHolder
{
	//각 뷰 홀더의 변수 설정

	public int mnPosition = -1;
	/**
	 * Position and list index start at -1, meaning not yet bound; size and progress values start
	 * at 0 and isUse at false.
	 */
	public int mnList = -1;
	public int mnSize = 0;
	public ImageView mImgBookCover = null;
	public boolean isUse;

	public ImageView mBadgeImage = null;
	public ImageView mCoverImage = null;
	public FrameLayout mCoverLayout = null;

	public FrameLayout mFrmCover = null;

	/**
	 * These arrays stay null until a caller allocates them, so indexing them first throws a
	 * NullPointerException.
	 */
	public ImageView[] mBookListLineImage = null;
	public FrameLayout[] mBookListLineFrame = null;
	public ProgressBar[] mBookListProgressDown = null;
	public ProgressBar[] mBookListProgressUnzip = null;

	public TextView mTxtBookTitle  = null;
	public TextView mTxtDownFileSize  = null;
	public TextView mTxtBookInfo = null; 	//전자책 정보 영역
	public LinearLayout mBookInformation = null; 	//전자책 구매 버튼 영역
	public TextView mTxtBookDate = null;
	public LinearLayout mLayBookInfo = null;

	public String mStrMBookId = null;
	public int mProgressBarMax = 0;
	public int mProgressBarValue = 0;
	public int mProgressBarState = 0;
	public Button mBtnPurchase = null;
	public Button mBtnDel = null;
	public View mVwBook = null;
	public ProgressBar mDownloadProgress = null;
	public ProgressBar mUnzipProgress = null;

	public LinearLayout mLayDownload = null;
	public ProgressBar mPrgDownload = null;
}
