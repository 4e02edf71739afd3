/*
 * Holds one cover image view and an isUse flag that starts false.
 */
package kr.co.quaderen.data;

import android.widget.ImageView;

public class MyLibraryViewHolder {

    public ImageView mBookCover;

    public boolean isUse = false;

}
