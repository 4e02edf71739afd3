package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView with header views above its items. Each header takes the first cell of a row of its
 * own and is laid out across the whole width; the other cells of that row stay empty. Headers must
 * be added before setAdapter, and getAdapter then returns the wrapping adapter.
 */
public class HeaderGridView extends GridView {

	// AdapterView.ITEM_VIEW_TYPE_HEADER_OR_FOOTER, hidden from the SDK. The grid's recycler keeps no
	// view of this type, so each layout asks getView again and gets the same header back.
	private static final int ITEM_VIEW_TYPE_HEADER_OR_FOOTER = -2;

	private final ArrayList<View> mHeaderViews = new ArrayList<View>();
	private HeaderViewGridAdapter mHeaderAdapter = null;

	public HeaderGridView(Context context) {
		super(context);
	}

	public HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View v) {
		FrameLayout container = new FullWidthLayout(getContext());
		container.addView(v);
		mHeaderViews.add(container);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mHeaderViews.isEmpty() || adapter == null) {
			mHeaderAdapter = null;
			super.setAdapter(adapter);
		} else {
			mHeaderAdapter = new HeaderViewGridAdapter(adapter);
			super.setAdapter(mHeaderAdapter);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The header rows take as many cells as the grid has columns, known only after measuring.
		int numColumns = getNumColumns();
		if (mHeaderAdapter != null && numColumns > 0 && numColumns != mHeaderAdapter.mNumColumns) {
			mHeaderAdapter.mNumColumns = numColumns;
			mHeaderAdapter.notifyDataSetChanged();
		}
	}

	/** Holds a header and measures it to the grid's inner width instead of one column's. */
	private class FullWidthLayout extends FrameLayout {

		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = HeaderGridView.this.getMeasuredWidth() - HeaderGridView.this.getPaddingLeft() - HeaderGridView.this.getPaddingRight();
			super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
		}
	}

	/** Puts one row per header before the positions of the wrapped adapter. */
	private class HeaderViewGridAdapter extends BaseAdapter {

		private final ListAdapter mAdapter;
		private int mNumColumns = 1;

		HeaderViewGridAdapter(ListAdapter adapter) {
			mAdapter = adapter;
			mAdapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int getHeaderCellCount() {
			return mHeaderViews.size() * mNumColumns;
		}

		@Override
		public int getCount() {
			return getHeaderCellCount() + mAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			int headerCells = getHeaderCellCount();
			return position < headerCells ? null : mAdapter.getItem(position - headerCells);
		}

		@Override
		public long getItemId(int position) {
			int headerCells = getHeaderCellCount();
			return position < headerCells ? -1 : mAdapter.getItemId(position - headerCells);
		}

		@Override
		public boolean hasStableIds() {
			return mAdapter.hasStableIds();
		}

		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int headerCells = getHeaderCellCount();
			return position >= headerCells && mAdapter.isEnabled(position - headerCells);
		}

		@Override
		public int getViewTypeCount() {
			return mAdapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			int headerCells = getHeaderCellCount();
			return position < headerCells ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : mAdapter.getItemViewType(position - headerCells);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int headerCells = getHeaderCellCount();
			if (position >= headerCells) {
				return mAdapter.getView(position - headerCells, convertView, parent);
			}
			View header = mHeaderViews.get(position / mNumColumns);
			if (position % mNumColumns == 0) {
				return header;
			}
			View empty = new EmptyCell(parent.getContext(), header);
			empty.setVisibility(View.INVISIBLE);
			return empty;
		}
	}

	/**
	 * Fills the rest of a header row. A grid row is as tall as its last cell, so this cell takes
	 * the height of the header measured before it in the same row.
	 */
	private static class EmptyCell extends View {

		private final View mHeader;

		EmptyCell(Context context, View header) {
			super(context);
			mHeader = header;
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mHeader.getMeasuredHeight());
		}
	}
}
