/*
 * An abstract BaseAdapter with hooks to redraw its views, update a keyed progress bar and show a
 * message.
 */
package kr.co.quaderen.ctrl;

import android.widget.BaseAdapter;

public abstract class FragmentAdapter extends BaseAdapter {
	public abstract void invalidateView();
	public abstract void updateProgressBar(String strKey);
	public abstract void displayViewHolder(String strMessage);
}
