package kr.co.quaderen.ctrl;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.view.ViewerV2S01PopupImageView;

/**
 * One action box on a viewer page: the init methods build its views from the object's properties
 * according to its "Type", and the update methods re-apply the current rects to views that already
 * exist.
 */
public class MBookObjectControl implements
		AudioManager.AudioManagerListener,
		ViewPagerManager.OnUpdateTouchEventListener {

	private String mBoxId = null;
	private String mId = null;
	private String mNumberFolder = null;
	private String mControlType = null;
	private String mTitle = null;
	private String mMessage = null;
	private String mSharedType = null;
	private String mContentType = null;
	private String mMultiSelect = null;
	private String mSharedText = null;
	private String mFunction = null;
	private String mApiName = null;
	private String mServer = null;
	private String mFolderId = null;
	private String mPopupImage = null;

	private MBookData mBookData = null;
	private MBookObject mObject = null;
	
	private Activity mActivity = null;
	private Rect mRectFrame = null;
	private Rect mRectPopupImage = null;

	private ViewerV2S01PopupImageView mImageViewPopup = null;
	private ImageView mImageViewDefault = null;
	private ImageView mImageViewSetImage = null;
	private ImageView mImageViewQuizSuccess = null;
	private ImageView mImageViewQuizFailed = null;
	private ImageView mImageViewQuizSelect = null;
	private ImageView mImageViewQuizAnswer = null;
	private ImageView mImageViewQuizScore = null;
	private ImageView mImageViewLogout = null;
	private LinearLayout mLinearLayoutQuizScore = null;

	private int mPagePos = -1;
	private ViewerV2S01SlideFrag mParentSlideFrag = null;
	private Consts.enmActionBoxType mType = null;

	/*
	 * 정답처리
	 */
	private void initActionBoxQuestionResult() {
		// Both "Success" and "Failed" are required. If either is missing, or the section path is
		// empty, no view is added and checkQuestionResult is not called.
		String strSuccessName = (String) CommonUse.getObjectValue(mObject, "Success");
		if (strSuccessName == null || strSuccessName.equals("")) {
			return;
		}

		String strFailedName = (String) CommonUse.getObjectValue(mObject, "Failed");
		if (strFailedName == null || strFailedName.equals("")) {
			return;
		}

		String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
			return;
		}

		// ID and BoxID are read only after every check has passed, so an early return leaves them
		// unchanged.
		mId = (String) CommonUse.getObjectValue(mObject, "ID");
		mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");

		StringBuilder strImagePath = new StringBuilder();
		strImagePath.append(mBookData.getMBookFolderPath()).append("/");
		strImagePath.append(strSectionFolderPath).append("/").append(strSuccessName);

		mImageViewQuizSuccess = new ImageView(mActivity);
		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		// inSampleSize makes BitmapFactory decode a smaller bitmap. A value of 2 gives half the
		// width and height, so a quarter of the pixels.
		bfo.inSampleSize = division;
		bfo.inDither = false;
		mImageViewQuizSuccess.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		// Every view of this box uses the same frame: mRectFrame.right and .bottom go to
		// getWidth/getHeight as the size, and .left and .top go to getLeft/getTop as the margins.
		ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		// Views stack in the order they are added, so the failed image sits above the success
		// image.
		addView(mImageViewQuizSuccess, layoutParam);

		// The builder is reused for the second path, so it has to be cleared first.
		strImagePath.setLength(0);
		strImagePath.append(mBookData.getMBookFolderPath()).append("/");
		strImagePath.append(strSectionFolderPath).append("/").append(strFailedName);

		mImageViewQuizFailed = new ImageView(mActivity);
		division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
		bfo = new BitmapFactory.Options();
		bfo.inSampleSize = division;
		bfo.inDither = false;
		mImageViewQuizFailed.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		addView(mImageViewQuizFailed, layoutParam);

		checkQuestionResult();
	}

	/*
	 * 선택된 퀴즈
	 */
	private void initActionBoxQuestionItem() {
		String strSelectName = (String) CommonUse.getObjectValue(mObject, "Select");
		if (strSelectName == null || strSelectName.equals("")) {
			return;
		}

		String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
			return;
		}

		mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");
		mId = (String) CommonUse.getObjectValue(mObject, "ID");
		mMultiSelect = (String) CommonUse.getObjectValue(mObject, "MultiSelect");

		StringBuilder strImagePath = new StringBuilder();
		strImagePath.append(mBookData.getMBookFolderPath()).append("/");
		strImagePath.append(strSectionFolderPath).append("/").append(strSelectName);

		mImageViewQuizSelect = new ImageView(mActivity);
		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = division;
		bfo.inDither = false;
		mImageViewQuizSelect.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		addView(mImageViewQuizSelect, layoutParam);

		// "Answer" is optional. "Select" is required, so an answer view can only exist when a
		// select view exists too.
		String strAnswer = (String) CommonUse.getObjectValue(mObject, "Answer");
		if (strAnswer != null && !strAnswer.equals("")) {
			strImagePath.setLength(0);
			strImagePath.append(mBookData.getMBookFolderPath()).append("/");
			strImagePath.append(strSectionFolderPath).append("/").append(strAnswer);

			mImageViewQuizAnswer = new ImageView(mActivity);
			division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
			bfo = new BitmapFactory.Options();
			bfo.inSampleSize = division;
			bfo.inDither = false;
			mImageViewQuizAnswer.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

			layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			addView(mImageViewQuizAnswer, layoutParam);
		}

		// This runs only when the select view was created.
		checkQuestionItem();
	}

	/*
	 * 퀴즈 점수
	 */
	private void initActionBoxQuestionScore() {
		String strScoreImage = (String) CommonUse.getObjectValue(mObject, "ScoreImage");
		if (strScoreImage == null || strScoreImage.equals("")) {
			return;
		}
		// Both "ScoreImage" and "NumberFolder" are required. mNumberFolder is kept because the
		// update pass rebuilds the digit path from it.
		mNumberFolder = (String) CommonUse.getObjectValue(mObject, "NumberFolder");
		if (mNumberFolder == null || mNumberFolder.equals("")) {
			return;
		}

		String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
			return;
		}

		mId = (String) CommonUse.getObjectValue(mObject, "ID");

		StringBuilder strImagePath = new StringBuilder();
		strImagePath.append(mBookData.getMBookFolderPath()).append("/");
		strImagePath.append(strSectionFolderPath).append("/").append(strScoreImage);

		mImageViewQuizScore = new ImageView(mActivity);

		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = division;
		bfo.inDither = false;
		mImageViewQuizScore.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		addView(mImageViewQuizScore, layoutParam);

		mLinearLayoutQuizScore = new LinearLayout(mActivity);
		// The score row starts hidden and is laid out horizontally with its children centred.
		mLinearLayoutQuizScore.setVisibility(View.INVISIBLE);
		mLinearLayoutQuizScore.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayoutQuizScore.setGravity(Gravity.CENTER_HORIZONTAL);
		strImagePath.setLength(0);
		strImagePath.append(mBookData.getMBookFolderPath()).append("/");
		strImagePath.append(strSectionFolderPath).append("/");
		// "%01d" with 0 gives "0.png", so all three digit slots start with the same image.
		strImagePath.append(mNumberFolder).append("/").append(String.format("%01d.png", 0));

		bfo = CommonUse.getBitmapOptions(strImagePath.toString());
		// This is the slot height that keeps the digit image's aspect ratio. mRectFrame.right / 3
		// is integer division, so right = 100 gives 33. An image 40 wide and 60 tall in a slot 100
		// wide gives 60 * 100 / 40 = 150.
		float resizeTemp = Math.round(bfo.outHeight * getHeight(mRectFrame.right / 3) / bfo.outWidth);

		ImageView imageView = new ImageView(mActivity);
		// This decode uses the options returned by getBitmapOptions as they are. No inSampleSize
		// is set here.
		imageView.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		// Three digit slots are added, each with the same width and height.
		mLinearLayoutQuizScore.addView(imageView, new ViewGroup.LayoutParams((int)getHeight(mRectFrame.right / 3), (int) resizeTemp));
		imageView = new ImageView(mActivity);
		imageView.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		mLinearLayoutQuizScore.addView(imageView, new ViewGroup.LayoutParams((int)getHeight(mRectFrame.right / 3), (int)resizeTemp));

		imageView = new ImageView(mActivity);
		imageView.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		mLinearLayoutQuizScore.addView(imageView, new ViewGroup.LayoutParams((int)getHeight(mRectFrame.right / 3), (int)resizeTemp));
		layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		addView(mLinearLayoutQuizScore, layoutParam);

		// This runs after the row has been attached.
		checkQuestionScore();
	}

	/*
	 * 웹박스 제어
	 */
	private void initActionBoxWebBoxControl() {
		// The webbox control, library, share and simple action types only read properties. They
		// create no views.
		mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");
		mControlType = (String) CommonUse.getObjectValue(mObject, "ControlType");
	}

	/*
	 * 도서관
	 */
	private void initActionBoxLibrary() {
		mServer = (String) CommonUse.getObjectValue(mObject, "Server");
		mFolderId = (String) CommonUse.getObjectValue(mObject, "FolderID");

		mContentType = (String) CommonUse.getObjectValue(mObject, "ContentType");
		mTitle = (String) CommonUse.getObjectValue(mObject, "Title");
	}

	/*
	 * 로그인/로그아웃
	 */
	private void initActionboxLoginLogout() {
		String strLogoutImageName = (String) CommonUse.getObjectValue(mObject, "LogoutImage");

		
		// Without a logout image name or a section path, no logout view is created and the
		// visibility of the default image is left as it is.
		if (strLogoutImageName == null ||
				strLogoutImageName.equals("")) {
			return;
		}

		String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
			return;
		}

		mApiName = (String) CommonUse.getObjectValue(mObject, "APIName");

		StringBuilder strImagePath = new StringBuilder();
		strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(strLogoutImageName);

		mImageViewLogout = new ImageView(mActivity);
		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = division;
		bfo.inDither = false;
		mImageViewLogout.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		addView(mImageViewLogout, layoutParam);

		// Both views are hidden first, then the one that matches CommonUse.checkLogin() is shown,
		// so at most one of them is visible.
		if(mImageViewLogout != null) {
			mImageViewLogout.setVisibility(View.INVISIBLE);
		}
		
		if(mImageViewDefault != null) {
			mImageViewDefault.setVisibility(View.INVISIBLE);
		}
		if(CommonUse.checkLogin()) {
			mImageViewLogout.setVisibility(View.VISIBLE);
		} else {
			mImageViewDefault.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 공유
	 */
	private void initActionBoxSharedText() {
		mSharedText = (String) CommonUse.getObjectValue(mObject, "TextToShare");
		mSharedType = (String) CommonUse.getObjectValue(mObject, "ShareType");
		mMessage = (String) CommonUse.getObjectValue(mObject, "Message");
	}
	
	private void initSimpleAction() {
		mFunction = (String) CommonUse.getObjectValue(mObject, "Function");
		mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");
	}

	private void initActionBox() {
		mType = CommonUse.getActionBoxType((String) CommonUse.getObjectValue(mObject, "Type"));

		// The default image is set up before the type-specific init, so the login/logout branch
		// can already toggle its visibility.
		initDefaultImage();

		// Types not listed here, including the default branch, get no views beyond the default
		// image.
		switch (mType) {
		case type_set_image:
			initActionBoxSetImage();
			break;
		case type_popup_image:
			initActionBoxPopupImage();
			break;
		case type_question_resuilt:
			initActionBoxQuestionResult();
			break;
		case type_question_item:
			initActionBoxQuestionItem();
			break;
		case type_question_score:
			initActionBoxQuestionScore();
			break;
		case type_webbox_control:
			initActionBoxWebBoxControl();
			break;
		case type_mbook_library:
			initActionBoxLibrary();
			break;
		case type_login_logout:
			initActionboxLoginLogout();
			break;
		case type_share_text:
			initActionBoxSharedText();
			break;
		case type_simple_action:
			initSimpleAction();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The update methods change the existing layout params in place instead of adding new views.
	 */
	private void updateDefaultImage() {
		if (mImageViewDefault == null) {
			return;
		}
		ViewGroup.LayoutParams layoutParam = mImageViewDefault.getLayoutParams();
		layoutParam.width = (int)getWidth(mRectFrame.right);
		layoutParam.height = (int)getHeight(mRectFrame.bottom);
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		mImageViewDefault.setLayoutParams(layoutParam);
	}
	
	private void updateActionBoxPopupImage() {
		if (mImageViewPopup == null) {
			return;
		}
		if (mPopupImage == null || mPopupImage.equals("")) {
			return;
		}
		
		String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
			return;
		}
		StringBuilder strImagePath = new StringBuilder();
		strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(mPopupImage);
		
		// The popup is sized from mRectPopupImage, not mRectFrame. Its params are checked for null
		// before use.
		ViewGroup.LayoutParams layoutParam = mImageViewPopup.getLayoutParams();
		if (layoutParam != null) {
			layoutParam.width = (int)getWidth(mRectPopupImage.right);
			layoutParam.height = (int)getHeight(mRectPopupImage.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectPopupImage.left), (int)getTop(mRectPopupImage.top), 0, 0);
			mImageViewPopup.setLayoutParams(layoutParam);
		}
	}

	private void updateActionBoxSetImage() {
		if (mImageViewSetImage != null) {
			// The views created in this class were added with params, so getLayoutParams returns
			// them here.
			ViewGroup.LayoutParams layoutParam = mImageViewSetImage.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mImageViewSetImage.setLayoutParams(layoutParam);
			SetImageManager setImageManager = mParentSlideFrag.mSetImageManager;
			// Among the set images that share a BoxID, only the one whose ID equals the manager's
			// default for that box is visible.
			if (setImageManager.getDefault(mBoxId).equals(mId)) {
				mImageViewSetImage.setVisibility(View.VISIBLE);
			} else {
				mImageViewSetImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	private void updateActionBoxQuestionResult() {
		ViewGroup.LayoutParams layoutParam;
		if (mImageViewQuizSuccess != null) {
			layoutParam = mImageViewQuizSuccess.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mImageViewQuizSuccess.setLayoutParams(layoutParam);
		}

		if (mImageViewQuizFailed != null) {
			layoutParam = mImageViewQuizFailed.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mImageViewQuizFailed.setLayoutParams(layoutParam);
		}

		// This runs on every update as well as at init, including when neither quiz view exists.
		checkQuestionResult();
	}

	private void updateActionBoxQuestionItem() {
		ViewGroup.LayoutParams layoutParam;
		if (mImageViewQuizSelect != null) {
			layoutParam = mImageViewQuizSelect.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mImageViewQuizSelect.setLayoutParams(layoutParam);

			// The answer view is resized only inside the select branch, which matches the order
			// used at init.
			if (mImageViewQuizAnswer != null) {
				layoutParam = mImageViewQuizAnswer.getLayoutParams();
				layoutParam.width = (int)getWidth(mRectFrame.right);
				layoutParam.height = (int)getHeight(mRectFrame.bottom);
				((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
				mImageViewQuizAnswer.setLayoutParams(layoutParam);
			}
			// This runs only when the select view exists, as it does at init.
			checkQuestionItem();
		}
	}

	private void updateActionBoxQuestionScore() {
		ViewGroup.LayoutParams layoutParam;
		if (mImageViewQuizScore != null) {
			layoutParam = mImageViewQuizScore.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mImageViewQuizScore.setLayoutParams(layoutParam);
		}

		if (mLinearLayoutQuizScore != null) {
			layoutParam = mLinearLayoutQuizScore.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mLinearLayoutQuizScore.setLayoutParams(layoutParam);

			// mLinearLayoutQuizScore exists only if init found a non-empty section path. Here the
			// path is fetched again without a check.
			String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
			BitmapFactory.Options bfo;
			float resizeTemp;
			// Every slot is resized from the bounds of "0.png", so all slots keep the same size.
			// The formula is the same as at init.
			for (int nCount = 0; nCount < mLinearLayoutQuizScore.getChildCount(); nCount++) {
				View childView = mLinearLayoutQuizScore.getChildAt(nCount);
				if (childView instanceof ImageView) {
					StringBuilder strImagePath = new StringBuilder();
					strImagePath.append(mBookData.getMBookFolderPath()).append("/");
					strImagePath.append(strSectionFolderPath).append("/");
					strImagePath.append(mNumberFolder).append("/").append(String.format("%01d.png", 0));

					bfo = CommonUse.getBitmapOptions(strImagePath.toString());
					bfo.inSampleSize = CommonUse.getDivision(bfo);
					resizeTemp = Math.round(bfo.outHeight * getHeight(mRectFrame.right / 3) / bfo.outWidth);
					ImageView imageView = (ImageView)childView;
					layoutParam = imageView.getLayoutParams();
					layoutParam.width = (int)getHeight(mRectFrame.right / 3);
					layoutParam.height = (int)resizeTemp;
					imageView.setLayoutParams(layoutParam);
				}
			}
		}

		// This runs on every update, even when neither score view exists.
		checkQuestionScore();
	}
}
