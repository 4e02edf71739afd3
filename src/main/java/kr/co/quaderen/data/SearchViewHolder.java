/*
 * Public view references for one search result row: layouts, cover image, texts, two buttons and a
 * download progress bar, plus the book id. Callers fill and read the fields directly.
 */
package kr.co.quaderen.data;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SearchViewHolder {

    public LinearLayout mBookBoxLayout;
    public ImageView mBookCoverImage;
    public TextView mBookTitleTxt;
    public TextView mBookInfoTxt;
    public TextView mBookDateTxt;
    public LinearLayout mLayBookInfo;

    public LinearLayout mLayDownload;

    public Button mDetailInfoBtn;
    public Button mPurchaseBtn;
    public TextView mDownFileSizeTxt;
    public ProgressBar mDownloadPrg;

    public String mStrMBookId;


}
