package kr.co.quaderen.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.ctrl.MBookPageManager;
import kr.co.quaderen.ctrl.OneFlingGallery;
import kr.co.quaderen.ctrl.PagesHsView;
import kr.co.quaderen.ctrl.SlideAdt;
import kr.co.quaderen.data.ActionBoxData;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.data.NotificationData;
import kr.co.quaderen.data.PageCtrlData;
import kr.co.quaderen.data.SlideData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BookInfoXml;
import kr.co.quaderen.xml.SectionInfoXml;

/**
 * The viewer of books in a format below 2.0. The pages of all sections (SectionInfoXml) sit in
 * the three slots of MBookPageManager (previous, shown, next), side by side in a PagesHsView kept
 * on the middle slot. A horizontal fling on a page turns it. A page shows its image and, at their
 * frames, its slides (OneFlingGallery with SlideAdt) and its PopUpImage action boxes, which open
 * PopupPage. A book that names a CoverMovie plays it first in CoverMoviePage.
 */
public class ViewerPage extends Activity {
	private static final int POPUP_PAGE_REQ = 1;

	private MBookPageManager<AbsoluteLayout, PageScrollView> mPageManager = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DataWarehouse.viewerPageHandler = new ViewerPageMessageHandler();

		setContentView(R.layout.viewer_page);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

		try {
			Intent intent = getIntent();
			String strBookId = intent.getStringExtra("book_id");
			int nViewMode = intent.getIntExtra("view_mode", 0);

			// 1 keeps portrait and 2 landscape, as in CoverMoviePage; any other mode follows the device.
			if (nViewMode == 1) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			else if (nViewMode == 2) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

			mPageManager = new MBookPageManager<AbsoluteLayout, PageScrollView>(this, AbsoluteLayout.class, PageScrollView.class, intent.getIntExtra("viewer_level", 0));
			mPageManager.mStrBookId = strBookId;
			mPageManager.mStrDirectory = "true".equals(intent.getStringExtra("preview_mode")) ? CommonUse.previewBookCheck(strBookId) : CommonUse.bookCheck(strBookId);

			BookInfoData bookInfoData = new BookInfoXml(mPageManager.mStrDirectory + "/BookInfo.xml").parse();
			mPageManager.setBookInfoData(bookInfoData);

			String[] strXmlPath = new String[bookInfoData.getTotalSection()];
			for (int nCount = 0; nCount < strXmlPath.length; nCount++)
				strXmlPath[nCount] = mPageManager.mStrDirectory + "/" + bookInfoData.getSectionFolder(nCount) + "/SectionInfo.xml";

			SectionInfoXml sectionInfoXml = new SectionInfoXml();
			sectionInfoXml.setXmlPath(strXmlPath);
			mPageManager.mArySectionData = sectionInfoXml.parse();
			mPageManager.mAryPageCtrlData = sectionInfoXml.getAryPageCtrl();
			mPageManager.mPageSize = mPageManager.mAryPageCtrlData.size();

			// The page fills the screen width and keeps its proportions; frames scale by the same ratio.
			int[] nPageSize = bookInfoData.getPageSize();
			mPageManager.mOrgPageWidth = nPageSize[0];
			mPageManager.mOrgPageHeight = nPageSize[1];
			mPageManager.mScreenWidth = getResources().getDisplayMetrics().widthPixels;
			mPageManager.mScreenHeight = getResources().getDisplayMetrics().heightPixels;
			mPageManager.mfRatioX = mPageManager.mfRatioY = (float)mPageManager.mScreenWidth / nPageSize[0];
			mPageManager.mPageWidth = mPageManager.mScreenWidth;
			mPageManager.mPageHeight = Math.round(nPageSize[1] * mPageManager.mfRatioY);

			mPageManager.setDocsLayout((LinearLayout)findViewById(R.id.PageLayout));
			((PagesHsView)findViewById(R.id.PageScrl)).setFirstDraw(mPageManager.mScreenWidth);

			int nOrder = CommonUse.getLastReadPosition(strBookId);
			for (int nPos = 0; nPos < Consts.enmMBookPagePosition.MBOOK_PAGE_INFO_SIZE.ordinal(); nPos++) {
				mPageManager.removePageLayout(nPos);
				loadPage(nPos, nOrder - 1 + nPos);
			}
			mPageManager.setDisplayPageOrder(nOrder);

			if (bookInfoData.getCoverMov() != null && !bookInfoData.getCoverMov().equals("")) {
				mPageManager.mStrCoverMovie = mPageManager.mStrDirectory + "/" + bookInfoData.getCoverMov();

				// Once per opening, not again when a rotation makes this screen anew.
				if (savedInstanceState == null) {
					Intent movie = new Intent(this, CoverMoviePage.class);
					movie.putExtra("page_screen_mode", nViewMode);
					movie.putExtra("cover_movie", mPageManager.mStrCoverMovie);
					startActivity(movie);
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK tells the shelf (request 7) that the viewer was closed.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		DataWarehouse.viewerPageHandler = null;

		if (mPageManager != null) {
			if (DataWarehouse.mUseSectionStatistics) mPageManager.stopReadSection();
			mPageManager.clear();
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == POPUP_PAGE_REQ) mPageManager.mIsOpenPopupPage = false;
	}

	/**
	 * Turns one page forward (nDelta 1) or back (-1). The slot on the far side is dropped and the
	 * page beyond the new one comes in on the near side, so the middle slot shows the new page.
	 */
	private void turnPage(int nDelta) {
		int nOrder = mPageManager.getDisplayPageOrder() + nDelta;

		if (nOrder < 0 || nOrder >= mPageManager.mPageSize) return;

		mPageManager.removePageLayout(nDelta > 0 ? 0 : 2);
		loadPage(nDelta > 0 ? 2 : 0, nOrder + nDelta);
		mPageManager.setDisplayPageOrder(nOrder);
	}

	/**
	 * Puts page nOrder into slot nPos: its image (PageImages/pageNNNN.jpg of its section), its
	 * slides and its popup image boxes. An order outside the book leaves the slot empty.
	 */
	private void loadPage(int nPos, int nOrder) {
		if (nOrder < 0 || nOrder >= mPageManager.mPageSize) {
			mPageManager.addPageLayout(nPos, null);
			return;
		}

		PageCtrlData pageCtrlData = mPageManager.getPageControlData(nOrder);
		String strSection = new File(pageCtrlData.getSectionPath()).getParent() + "/";

		mPageManager.addPageLayout(nPos, strSection + String.format("PageImages/page%04d.jpg", pageCtrlData.getSectionPageNumber()));

		AbsoluteLayout controlView = mPageManager.getControlView(nPos);

		for (int nCount = 0; nCount < pageCtrlData.getSlideSize(); nCount++) {
			SlideData slideData = pageCtrlData.getSlideData(nCount);
			AbsoluteLayout.LayoutParams params = frameParams(slideData.getFrame());

			// SlideAdt.release empties the lists it gets, so it gets copies and the page can be shown again.
			OneFlingGallery gallery = new OneFlingGallery(this);
			gallery.setAdapter(new SlideAdt(this, params.width, params.height, strSection + slideData.mStrFolder + "/",
					new ArrayList<String>((ArrayList<String>)slideData.mAryImage), new ArrayList<String>((ArrayList<String>)slideData.mAryUrls), 1));
			controlView.addView(gallery, params);
		}

		for (int nCount = 0; nCount < pageCtrlData.getActionBoxSize(); nCount++) {
			final ActionBoxData actionBoxData = pageCtrlData.getActionBoxData(nCount);

			if (CommonUse.getActionBoxType(actionBoxData.mStrType) != Consts.enmActionBoxType.type_popup_image) continue;

			final String strImage = strSection + actionBoxData.mStrImage;
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			if (actionBoxData.mStrDefaultImage != null && !actionBoxData.mStrDefaultImage.equals(""))
				imageView.setImageBitmap(BitmapFactory.decodeFile(strSection + actionBoxData.mStrDefaultImage));
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					openPopupPage(strImage, v);
				}
			});
			controlView.addView(imageView, frameParams(actionBoxData.getFrame()));
		}
	}

	/** A frame "x,y,width,height" in page units, placed on the shown page. */
	private AbsoluteLayout.LayoutParams frameParams(int[] nFrame) {
		return new AbsoluteLayout.LayoutParams(Math.round(nFrame[2] * mPageManager.mfRatioX), Math.round(nFrame[3] * mPageManager.mfRatioY),
				Math.round(nFrame[0] * mPageManager.mfRatioX), Math.round(nFrame[1] * mPageManager.mfRatioY));
	}

	/** PopupPage grows the image from the centre of the tapped box to the centre of the screen. */
	private void openPopupPage(String strImage, View box) {
		if (mPageManager.mIsOpenPopupPage) return;

		int[] nLocation = new int[2];
		box.getLocationOnScreen(nLocation);

		Intent intent = new Intent(this, PopupPage.class);
		intent.putExtra("img_path", strImage);
		intent.putExtra("screen_width", mPageManager.mScreenWidth);
		intent.putExtra("screen_height", mPageManager.mScreenHeight);
		intent.putExtra("page_width", mPageManager.mPageWidth);
		intent.putExtra("page_height", mPageManager.mPageHeight);
		intent.putExtra("ratio_x", mPageManager.mfRatioX);
		intent.putExtra("ratio_y", mPageManager.mfRatioY);
		intent.putExtra("movement_distance", mPageManager.getScrollView(1).getScrollY());
		intent.putExtra("img_x", nLocation[0] + box.getWidth() / 2);
		intent.putExtra("img_y", nLocation[1] + box.getHeight() / 2);

		mPageManager.mIsOpenPopupPage = true;
		startActivityForResult(intent, POPUP_PAGE_REQ);
	}

	/**
	 * A page slot: scrolls a page taller than the screen, and turns the page on a horizontal
	 * fling over it. MBookPageManager makes it through this constructor.
	 */
	public static class PageScrollView extends ScrollView {
		private GestureDetector mGestureDetector;

		public PageScrollView(final Context context, Integer nViewerLevel, Boolean blnLockPageMove, Boolean blnLockPageScale) {
			super(context);

			setVerticalScrollBarEnabled(false);
			mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
					if (Math.abs(velocityX) <= Math.abs(velocityY)) return false;

					((ViewerPage)context).turnPage(velocityX < 0 ? 1 : -1);
					return true;
				}
			});
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			mGestureDetector.onTouchEvent(ev);

			return super.onTouchEvent(ev);
		}
	}

	/**
	 * Messages to the viewer (what 9472): 9473 redraws the pages (network change, logout), 8455
	 * shows the newest notification, as the other screens do.
	 */
	public class ViewerPageMessageHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			try {
				if (msg.what != Consts.ACT_VIEWER_PAGE) return;

				switch (msg.arg1) {
				case Consts.ACT_VIEWER_PAGE_INVALIDATE:
					mPageManager.mDocsLayout.invalidate();
					break;
				case Consts.ACT_NOTI_SHOW_MESSAGE:
					NotificationData notiData = CommonUse.getLatestNotifromDB();

					if (notiData != null) {
						boolean blnOk;

						if (notiData.getEventUrl().equals(""))
							blnOk = CommonUse.dlgMsg(ViewerPage.this, notiData.getMessage());
						else
							blnOk = CommonUse.dlgMsgEventUrl(ViewerPage.this, notiData.getMessage(), notiData.getEventUrl());

						if (blnOk) CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_NOTIFICATION, Consts.ACT_NOFIFICATION_DISPLAY, 0, notiData);
						CommonUse.updateNotification(notiData, "1");
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
}
