/*
 * Shows the books returned by CommonUse.getMBookListFromDB in a full-screen popup list and passes
 * the user's choice back to the my-library screen. onCreate loads the list first and then builds
 * the adapter, which reads that same list for its count and its rows. Each row's cell and download
 * button share one click listener. The book id stored as each view's tag becomes the message
 * object sent to DataWarehouse.mHandlerMyLibraryFrag, and then the popup closes. A touch down that
 * no view consumes also closes it.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.seoulselection.R;

public class MyMBookListPopup extends Activity {

	/**
	 * Container of the list; its pressed state decides whether a touch closes the popup.
	 */
	private LinearLayout mLayMyMBookList;
	private MyMBookListAdt mMyMBookListAdt;
	
	/**
	 * Rows shown by the adapter; initData replaces this list, and it must be filled before the
	 * adapter's getCount is first called.
	 */
	private ArrayList<BooksData> mMyBookList = null;
	/**
	 * One listener shared by every row's cell and download button; it tells them apart by the
	 * view's class.
	 */
	private MyMBookListEvtListener mEventListener = null;
	
	//============= Override Method =================
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.mymbook_list_popup);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		CommonUse.printLog("V", "[MyMBookListPopup] onCreate");
		
		// Runs before the adapter is created so that getCount sees the loaded list instead of
		// null.
		initData();
		
		mLayMyMBookList = (LinearLayout) findViewById(R.id.CategoryLay);
		mEventListener = new MyMBookListEvtListener();

		// 좌측 카테고리 리스트 정의
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mLayMyMBookList.getLayoutParams();
		// Layout margins are in pixels, so this offset is 70 px on every screen density.
		params.topMargin = 70;
		mLayMyMBookList.setLayoutParams(params);
		
		ListView lstCategory = (ListView) findViewById(R.id.CategoryLst);
		// set adapter
		mMyMBookListAdt =  new MyMBookListAdt(this);
		// A zero divider height removes the gap between rows.
		lstCategory.setDividerHeight(0);
		lstCategory.setAdapter(mMyMBookListAdt);
	}

	@Override
	public void onDestroy() {
		CommonUse.printLog("V", "[MyMBookListPopup] Store onDestroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// Activity.onTouchEvent only receives touches that no view consumed, so a down that
			// reaches it while the list container is not pressed closes the popup; other actions
			// go to the default handling.
			if (!(mLayMyMBookList.isPressed()))
				finish();
			
			break;
		}

		return super.onTouchEvent(event);
	}
	
	//============= Private Method =================
	
	private void initData()
	{
		// Empties the previous list before the reference is replaced by a fresh query result.
		if (mMyBookList != null && mMyBookList.size() > 0)
			mMyBookList.clear();
		
		mMyBookList = CommonUse.getMBookListFromDB();

		CommonUse.printLog("D", "[MyMBookListPopup] initData [dataCount=" + mMyBookList.size() + "]");
	}
	
	//============= Private class ===============

	private class MyMBookListAdt extends BaseAdapter {
		
		private LayoutInflater mInflater;
		/**
		 * Title size in sp; the author/publisher line uses two less, 16 sp.
		 */
		private int mnItemTitleSize = 18;
		private int mnLine;
		/**
		 * Read once when the adapter is built, so content that appears while the popup is open
		 * does not hide the download button until the popup is opened again.
		 */
		private File[] fileList = CommonUse.getContentList();
		
		private class MyMBookListAdtViewHolder {
			private LinearLayout mLayCell;
			private TextView mTxtTitle;
			private TextView mTxtAuthorPublisher;
			private ImageButton mBtnDownload;
		}

		public MyMBookListAdt(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			CommonUse.printLog("D", "[MyMBookListPopup] MyMBookListAdt [size=" + mMyBookList.size() + "]");
			return mMyBookList.size();
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the BooksData at that position.
			return position;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/* (non-Javadoc)
		 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyMBookListAdtViewHolder viewHolder = null;

			// A new row inflates the item layout once and keeps its views in a holder stored as
			// the row's tag; a recycled row fetches that holder instead of looking the views up
			// again.
			if (convertView == null) {
				viewHolder = new MyMBookListAdtViewHolder();

				convertView = mInflater.inflate(R.layout.mymbook_list_item, null);

				viewHolder.mLayCell = (LinearLayout) convertView.findViewById(R.id.CellLay);
				
				viewHolder.mTxtTitle = (TextView) convertView.findViewById(R.id.TitleTxt);
				viewHolder.mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mnItemTitleSize);
				
				viewHolder.mTxtAuthorPublisher = (TextView) convertView.findViewById(R.id.AuthorPublisherTxt);
				viewHolder.mTxtAuthorPublisher.setTextSize(TypedValue.COMPLEX_UNIT_SP, mnItemTitleSize-2);
				
				viewHolder.mBtnDownload = (ImageButton) convertView.findViewById(R.id.DownloadBtn);
				
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (MyMBookListAdtViewHolder) convertView.getTag();
			}
			
			BooksData bookData = mMyBookList.get(position);
			
			// Listener and tag are set again on every bind because a recycled row may still carry
			// the previous book's id.
			viewHolder.mLayCell.setOnClickListener(mEventListener);
			viewHolder.mLayCell.setTag(bookData.getId());

			viewHolder.mTxtTitle.setText(bookData.getTitle());
			// Joined with a slash, e.g. author "A" and publisher "B" show as "A/B".
			viewHolder.mTxtAuthorPublisher.setText(bookData.getAuthor() + "/" + bookData.getPublisher());

			// The button is hidden when the book's content is already in fileList or the download
			// manager reports it as downloading; its listener and tag are set only when it is
			// shown.
			if (CommonUse.isContentExist(fileList, bookData.getId())
					||MBookDownloadManager.getInstance().isDownloadingBookList(bookData.getId())) { 
				viewHolder.mBtnDownload.setVisibility(View.INVISIBLE);
			} else {
				viewHolder.mBtnDownload.setVisibility(View.VISIBLE);
				viewHolder.mBtnDownload.setOnClickListener(mEventListener);
				viewHolder.mBtnDownload.setTag(bookData.getId());
			}
			
			return convertView;
		}
	}

	private class MyMBookListEvtListener implements View.OnClickListener {

		/* (non-Javadoc)
		 * @see android.view.View.OnClickListener#onClick(android.view.View)
		 */
		@Override
		public void onClick(View view) {

			CommonUse.printLog("D", "[MyMBookListPopup] onClick [className=" + view.getClass().getName() + "]");
			
			//책 상세 보기로 이동			
			if ( view.getClass().getName().equals(LinearLayout.class.getName())) {
				// The class name must match exactly, so a plain LinearLayout row cell sends the
				// load action with its book-id tag as the last argument and -1 before it.
				CommonUse.sendMessage(
						DataWarehouse.mHandlerMyLibraryFrag, 
						Consts.ACT_MYLIBRARY_FRAG, 
						Consts.ACT_MYLIBRARY_FRAG_LOAD_POPUP_FROM_DB_LIST, 
						-1, view.getTag());
				// Closing right after sending leaves the rest of the work to the my-library
				// handler.
				finish();
			}
			
			//책 다운로드
			else if ( view.getClass().getName().equals(ImageButton.class.getName())) {
				// A download button sends the download action with its own book id; a subclass of
				// either view class matches neither branch.
				CommonUse.sendMessage(
						DataWarehouse.mHandlerMyLibraryFrag, 
						Consts.ACT_MYLIBRARY_FRAG, 
						Consts.ACT_MYLIBRARY_FRAG_DOWNLOAD_FROM_DB_LIST, 
						-1, view.getTag());
				finish();
			}
		}
		
	}
}
