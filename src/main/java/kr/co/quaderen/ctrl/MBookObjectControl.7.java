package kr.co.quaderen.ctrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ViewerV2S01AutoRotate;
import kr.co.quaderen.view.ViewerV2S01PopupImageView;
import kr.co.quaderen.view.ViewerV2S01VideoView;
import kr.co.quaderen.view.ViewerV2S01WebView;

public class MBookObjectControl
        implements AudioManager.AudioManagerListener, ViewPagerManager.OnUpdateTouchEventListener {

    /**
     * This stays -1 until a page position is assigned; the score images use it to pick the section
     * folder.
     */
    private int mPagePos = -1;

    private String mId = null;
    private String mUrl = null;
    private String mTitle = null;
    private String mBoxId = null;
    private String mImage = null;
    private String mServer = null;
    private String mFolderId = null;
    private String mMessage = null;
    private String mApiName = null;
    private String mMultiSelect = null;
    private String mSharedText = null;
    private String mControlType = null;
    private String mSharedType = null;
    private String mContentType = null;
    private String mExtBoxID = null;
    private String mNumberFolder = null;
    private String mFunction = null;

    private Rect mRectFrame = null;
    private Rect mRectPopupImage = null;

    private Activity mActivity = null;

    private Consts.enmSlideMode mMode = null;
    private Consts.enmAutoRotateMode mAutoRotateMode = null;

    private MBookData mBookData = null;
    private MBookObject mObject = null;
    private AudioManager mAudioManager = null;
    private FragmentDisplayManager mDisplayManager = null;
    private ViewPagerManager mViewPagerManager = null;
    private ViewerV2S01SlideFrag mParentSlideFrag = null;

    private ViewGroup mParentView = null;

    private ViewerV2S01PopupImageView mImageViewPopup = null;
    private ImageView mImageViewQuizSuccess = null;
    private ImageView mImageViewQuizFailed = null;
    private ImageView mImageViewQuizSelect = null;
    private ImageView mImageViewQuizAnswer = null;
    private ImageView mImageViewQuizScore = null;
    private FrameLayout mFrameLayoutSlide = null;
    private LinearLayout mLinearLayoutQuizScore = null;

    private ViewerV2S01WebView mWebView = null;
    public ViewerV2S01VideoView mVideoView = null;
    private ItemsView mItemsView = null;

    private MBookObjectControl mExtBoxObj = null;

    private ViewerV2S01.MBookActionListener mMBActionListener = null;

    private class MBActionTask extends TimerTask {

        private Timer mTimer = null;

        private Consts.enmMBActionType mAction;
        private int mMsg;
        private Object mObj;

        public MBActionTask(Timer timer, Consts.enmMBActionType action, int msg, Object obj) {
            super();

            mTimer = timer;
            mAction = action;
            mMsg = msg;
            mObj = obj;
        }

        @Override
        public void run() {

            // TimerTask.run executes on the Timer's own thread, so the listener call is posted to
            // mParentView to run on the UI thread.
            Runnable mbaction_run = new Runnable() {
                @Override
                public void run() {
                    mMBActionListener.onMBAction(mAction, mMsg, mObj);
                }
            };

            mParentView.post(mbaction_run);
        }

        /**
         * Cancelling the Timer also drops this task if it has not run yet.
         */
        public void interrupt() {
            mTimer.cancel();
        }
    }

    private void eventManagerAction(TouchEventManager eventManager) {
        // Of all manager actions, only invalidate has an effect; it triggers a repaint.
        if (eventManager.isManagerAction()) {
            for (int nCount = 0; nCount < eventManager.getManagerActionSize(); nCount++) {
                switch (eventManager.getMangerAction(nCount)) {
                    case manager_action_invalidate:
                        updateDisplay();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private void pauseAudio() {
        if (mAudioManager != null) {
            // Removing the id from the play list on pause is what makes resumeAudio call initAudio
            // again before resuming.
            if (mAudioManager.isPlaying(mId)) {
                mAudioManager.pause(mId);
                mAudioManager.removePlayList(mId);
            }
        }
    }

    private void pauseSlideAutoRotate() {
        // Wait mode is stopped here but is not restarted by resumeSlideAutoRotate, so it stays
        // stopped after a resume. In auto-rotate mode mFrameLayoutSlide must be a
        // ViewerV2S01AutoRotate.
        switch (mAutoRotateMode) {
            case auto_rotate_wait:
            case auto_rotate_repeat:
            case auto_rotate_dissolve:
            case auto_rotate_zoomdissolve:
            case auto_rotate_once:
                ((ViewerV2S01AutoRotate) mFrameLayoutSlide).stop();
                break;
            default:
                break;
        }
    }

    private void pauseSlide() {
        switch (mMode) {
            case mode_auto_rotate:
                pauseSlideAutoRotate();
                break;
            default:
                break;
        }
    }

    private void pauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }

        // The view is hidden on pause; resumeVideo makes it visible again only when autoplay is
        // on.
        mVideoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Pausing releases the web view entirely; resumeWebBox rebuilds it when mWebView is null.
     */
    private void pauseWebBox() {
        if (mWebView != null) {
            releaseWebBox();
        }
    }

    @Override
    public void onPauseEvent() {
        switch (CommonUse.getObjectType(mObject)) {
            case type_audio:
                pauseAudio();
                updateDisplay();
                break;
            case type_box:
                updateDisplay();
                break;
            case type_slide:
                pauseSlide();
                updateDisplay();
                break;
            case type_video:
                pauseVideo();
                break;
            case type_webbox:
                pauseWebBox();
                break;
            case type_itemsbox:
                // Child touch handling is paused only while the items view is showing, but
                // onResumeEvent resumes it unconditionally.
                if (mItemsView.getVisibility() == View.VISIBLE) {
                    mItemsView.pauseChildTouchEvent();
                }
                break;
            default:
                break;
        }
    }

    private void resumeSlideAutoRotate() {
        if (mFrameLayoutSlide != null) {
            switch (mAutoRotateMode) {
                case auto_rotate_repeat:
                case auto_rotate_dissolve:
                case auto_rotate_zoomdissolve:
                case auto_rotate_once:
                    ((ViewerV2S01AutoRotate) mFrameLayoutSlide).initView();
                    ((ViewerV2S01AutoRotate) mFrameLayoutSlide).start();
                    break;
                default:
                    break;
            }
        }
    }

    private void resumeAudio() {
        String strAutoPlay = "";

        strAutoPlay = (String) CommonUse.getObjectValue(mObject, "AutoPlay");
        if (mAudioManager != null) {
            // Only "YES" resumes playback. AutoPlay must be present, because equals is called on
            // the value.
            if (strAutoPlay.equals("YES")) {
                // If pause took this id off the play list, it is set up again before resume.
                if (!mAudioManager.checkPlayList(mId)) {
                    initAudio();
                }

                if (!mAudioManager.isPlaying(mId)) {
                    mAudioManager.resume(mId);
                }
            }
        }
    }

    private void reumeSlide() {
        switch (mMode) {
            case mode_auto_rotate:
                resumeSlideAutoRotate();
                break;
            default:
                break;
        }
    }

    private void resumeVideo() {
        String strAutoPlay = "";

        PrintLog.printViewer("D", "resumeVideo ");

        // The video view's id is compared with the selected page index, so only the video on the
        // page being shown starts playing.
        if (mVideoView.getId() == mViewPagerManager.getSelectedPage()) {
            strAutoPlay = (String) CommonUse.getObjectValue(mObject, "AutoPlay");
            if (strAutoPlay.equals("YES")) {
                String s = "" + "resumeVideo Auto YES, id: " + CommonUse.getObjectValue(mObject, "ID");
                PrintLog.printViewer("D", "" + s);

                if (mVideoView.getVisibility() != View.VISIBLE) {
                    mVideoView.setVisibility(View.VISIBLE);
                }

                mVideoView.start();
            }
        }
    }

    private void resumeWebBox() {
        if (mWebView == null) {
            initWebBox(true);
        }

        // A failure while reloading the web contents is logged and does not stop the resume.
        try {
            resumeLoadWebContents();
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    @Override
    public void onResumeEvent() {
        switch (CommonUse.getObjectType(mObject)) {
            case type_audio:
                resumeAudio();
                updateDisplay();
                break;
            case type_slide:
                reumeSlide();
                break;
            case type_statusbox:
                resumeStatusBox();
                break;
            case type_video:
                resumeVideo();
                break;
            case type_webbox:
                resumeWebBox();
                break;
            case type_itemsbox:
                mItemsView.resumeChildTouchEvent();
                break;
            default:
                break;
        }
    }

    @Override
    public void statusDidChange() {
        switch (CommonUse.getObjectType(mObject)) {
            case type_statusbox:
                updateStatusBox();
                break;
            case type_itemsbox:
                mItemsView.didChangeChildStatus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAudioComplete(String strId, boolean haveNext, int index) {
        updateDisplay();
    }

    private void checkQuestionResult() {
        QuizManager quizManager = QuizManager.getInstance();

        if (mImageViewQuizFailed == null || mImageViewQuizSuccess == null) {
            return;
        }

        // Both marks are hidden first, so a box that has not been scored shows neither.
        mImageViewQuizFailed.setVisibility(View.INVISIBLE);
        mImageViewQuizSuccess.setVisibility(View.INVISIBLE);
        if (quizManager.isScore(mBoxId) != true) {
            return;
        }
        if (quizManager.isSuccessResult(mId)) {
            mImageViewQuizSuccess.setVisibility(View.VISIBLE);
        } else {
            mImageViewQuizFailed.setVisibility(View.VISIBLE);
        }
    }

    private void checkQuestionItem() {
        QuizManager quizManager = QuizManager.getInstance();

        if (mImageViewQuizSelect == null) {
            return;
        }

        // Selection and answer marks are reset before they are recomputed, so a deselected item
        // loses its mark.
        mImageViewQuizSelect.setVisibility(View.INVISIBLE);
        if (mImageViewQuizAnswer != null) {
            mImageViewQuizAnswer.setVisibility(View.INVISIBLE);
        }

        if (mImageViewQuizAnswer != null) {
            if (mImageViewQuizSelect != null) {
                if (quizManager.getSelectItem(mBoxId, mId)) {
                    mImageViewQuizSelect.setVisibility(View.VISIBLE);
                }
            }

            String strScore = quizManager.getScoreId(mBoxId);
            if (quizManager.isScore(strScore)) {
                // The correct-answer mark appears only after scoring and only when the result was
                // not a success.
                if (!quizManager.isSuccessResult(mBoxId)) {
                    mImageViewQuizAnswer.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (quizManager.getSelectItem(mBoxId, mId)) {
                if (mImageViewQuizSelect != null) {
                    mImageViewQuizSelect.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void checkQuestionScore() {
        QuizManager quizManager = QuizManager.getInstance();

        if (mImageViewQuizScore == null || mLinearLayoutQuizScore == null) {
            return;
        }

        mImageViewQuizScore.setVisibility(View.INVISIBLE);
        mLinearLayoutQuizScore.setVisibility(View.INVISIBLE);

        // An unscored box shows only mImageViewQuizScore; the digit row stays hidden.
        if (quizManager.isScore(mId) != true) {
            mImageViewQuizScore.setVisibility(View.VISIBLE);
        } else {
            int score = quizManager.getScore(mId);
            String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
            int nScore = 0;
            ImageView image = null;
            StringBuilder strImagePath = new StringBuilder();
            Drawable drawable = null;
            Bitmap bitImageOld = null;

            image = (ImageView) mLinearLayoutQuizScore.getChildAt(0);
            // The score is drawn as three digit images, one per child of mLinearLayoutQuizScore,
            // each loaded from <book folder>/<section>/<mNumberFolder>/<digit>.png. For a score of
            // 75 the hundreds slot is hidden, tens shows 7.png and units shows 5.png. Only the
            // last three digits are shown, so 1234 appears as 234.
            nScore = score / 100 % 10;
            if (nScore > 0) {
                // The previous bitmap is recycled before the new one is decoded. The ImageView
                // must not draw the old bitmap after this, so setImageBitmap has to follow in the
                // same step.
                drawable = image.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitImageOld = ((BitmapDrawable) drawable).getBitmap();
                    if (bitImageOld != null) {
                        bitImageOld.recycle();
                    }
                }

                strImagePath.delete(0, strImagePath.length());
                strImagePath.append(mBookData.getMBookFolderPath())
                        .append("/").append(strSectionFolderPath)
                        .append("/").append(mNumberFolder)
                        .append("/")
                        .append(String.format("%01d.png", nScore));
                BitmapFactory.Options opt = CommonUse.getBitmapOptions(strImagePath.toString());
                opt.inSampleSize = CommonUse.getDivision(opt);

                image.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), opt));
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }

            image = (ImageView) mLinearLayoutQuizScore.getChildAt(1);
            nScore = score / 10 % 10;
            // The tens digit is shown whenever the hundreds digit is, so 105 shows 1, 0, 5 rather
            // than leaving a gap. With no hundreds digit, a zero tens digit is hidden.
            if (score / 100 % 10 > 0 || nScore > 0) {
                drawable = image.getDrawable();
                if (drawable instanceof BitmapDrawable) {
                    bitImageOld = ((BitmapDrawable) drawable).getBitmap();
                    if (bitImageOld != null) {
                        bitImageOld.recycle();
                    }
                }

                strImagePath.delete(0, strImagePath.length());
                strImagePath.append(mBookData.getMBookFolderPath())
                        .append("/").append(strSectionFolderPath)
                        .append("/").append(mNumberFolder)
                        .append("/")
                        .append(String.format("%01d.png", nScore));
                BitmapFactory.Options opt = CommonUse.getBitmapOptions(strImagePath.toString());
                opt.inSampleSize = CommonUse.getDivision(opt);

                image.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), opt));
                image.setVisibility(View.VISIBLE);
            } else {
                image.setVisibility(View.INVISIBLE);
            }

            // The units digit is always drawn, so a score of 0 shows a single 0.png.
            image = (ImageView) mLinearLayoutQuizScore.getChildAt(2);
            nScore = score % 10;
            drawable = image.getDrawable();
            if (drawable instanceof BitmapDrawable) {
                bitImageOld = ((BitmapDrawable) drawable).getBitmap();
                if (bitImageOld != null) {
                    bitImageOld.recycle();
                }
            }

            strImagePath.delete(0, strImagePath.length());
            strImagePath.append(mBookData.getMBookFolderPath())
                    .append("/").append(strSectionFolderPath)
                    .append("/").append(mNumberFolder)
                    .append("/")
                    .append(String.format("%01d.png", nScore));

            BitmapFactory.Options opt = CommonUse.getBitmapOptions(strImagePath.toString());
            opt.inSampleSize = CommonUse.getDivision(opt);

            image.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), opt));
            image.setVisibility(View.VISIBLE);

            mLinearLayoutQuizScore.setVisibility(View.VISIBLE);
        }
    }

    public void openItemsView() {
        mParentSlideFrag.moveToFront(this);

        // Here mRectFrame.right and bottom are used as the frame's width and height, the same way
        // mRectPopupImage is used below. The margins centre the frame in the book: a book width of
        // 1024 and a width of 800 give a left margin of 112. Integer division drops any odd pixel.
        int marginLeft = (mDisplayManager.getBookWidth() - mRectFrame.right) / 2;
        int marginTop = (mDisplayManager.getBookHeight() - mRectFrame.bottom) / 2;

        ((ViewGroup.MarginLayoutParams) mItemsView.getLayoutParams()).setMargins(
                (int) getLeft(marginLeft), (int) getTop(marginTop), 0, 0);

        mItemsView.setModal(true);
        mItemsView.open();
        sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);

        ViewerV2S01 rootActiviti = (ViewerV2S01) mActivity;
        rootActiviti.hideAllExtWindows();
    }

    public void closeItemsView() {
        mItemsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Open means visible and modal. A visible but non-modal items view does not count.
     */
    public boolean isOpened() {
        return mItemsView != null &&
                mItemsView.getVisibility() == View.VISIBLE &&
                mItemsView.isModal();
    }

    private void popupImageControl(TouchEventManager.enmPopupImageState control) {
        switch (control) {
            case popup_state_open:
                if (mExtBoxID != null) {
                    if (mExtBoxObj == null) {
                        // The external box control is looked up once and cached. Once it has been
                        // found, closing always goes to it and never to mImageViewPopup.
                        mExtBoxObj = mParentSlideFrag.getMBookObjectControlByID(mExtBoxID);
                    }

                    if (mExtBoxObj != null) {
                        mExtBoxObj.openItemsView();
                    }
                } else {
                    if (mImageViewPopup != null) {
                        // The popup is added to the view tree only while invisible and removed
                        // only while visible, so repeated open or close requests do not add or
                        // remove it twice.
                        if (mImageViewPopup.getVisibility() == View.INVISIBLE) {
                            FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(
                                    (int) getWidth(mRectPopupImage.right),
                                    (int) getHeight(mRectPopupImage.bottom));

                            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins(
                                    (int) getLeft(mRectPopupImage.left),
                                    (int) getTop(mRectPopupImage.top),
                                    0, 0);

                            addView(mImageViewPopup, layoutParam);
                            mImageViewPopup.open();
                        }
                    }
                }
                break;
            case popup_state_close:
                if (mExtBoxObj != null) {
                    mExtBoxObj.closeItemsView();
                } else {
                    if (mImageViewPopup != null) {
                        if (mImageViewPopup.getVisibility() == View.VISIBLE) {
                            mImageViewPopup.close();
                            removeView(mImageViewPopup);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void sendMBAction(Consts.enmMBActionType action, int msg, Object obj) {
        if (mMBActionListener != null) {
            // Every action gets its own Timer and is delivered about 100 ms later, not
            // synchronously. Code after sendMBAction runs before the listener sees the action.
            Timer timer = new Timer();
            MBActionTask actionTask = new MBActionTask(timer, action, msg, obj);

            timer.schedule(actionTask, 100);
        }
    }

    private boolean tabActionBoxSetImage() {
        if (mImage != null && mImage.length() > 0) {
            // 이미지 설정
            mParentSlideFrag.mSetImageManager.setDefault(mBoxId, mId, mImage, mUrl, "IMG");
        } else if (mExtBoxID != null && mExtBoxID.length() > 0) {
            // 박스 설정
            mParentSlideFrag.mSetImageManager.setDefault(mBoxId, mId, mExtBoxID, mUrl, "BOX");
        }

        // The page repaint is queued and true is returned even when neither an image nor a box id
        // is set.
        sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);

        return true;
    }

    private boolean tabActionBoxPopupImage() {
        boolean retValue = false;
        TouchEventManager eventManager = TouchEventManager.getInstance();

        if (mImageViewPopup != null || mExtBoxID != null) {
            // A popup opens only when no popup is currently showing; otherwise the tap is reported
            // as not handled.
            if (eventManager.getPopupImageState() == TouchEventManager.enmPopupImageState.popup_state_none) {
                popupImageControl(TouchEventManager.enmPopupImageState.popup_state_open);
                retValue = true;
            }
        }

        return retValue;
    }

    // Page Go
    private boolean tabActionBoxGotoPage() {
        boolean retValue = false;
        String strSectionName = "";
        String strPageIndex = "";
        int gotoPosition = -1;

        strSectionName = (String) CommonUse.getObjectValue(mObject, "SectionName");
        strPageIndex = (String) CommonUse.getObjectValue(mObject, "PageIndex");
        // PageIndex must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException, which is not caught here.
        gotoPosition = mBookData.getTotalPagePosFromSctionName(strSectionName, Integer.parseInt(strPageIndex));
        sendMBAction(Consts.enmMBActionType.goto_page, gotoPosition, null);
        retValue = true;

        return retValue;
    }

    private boolean tabActionBoxQuestionItem() {
        boolean retValue = false;

        QuizManager quizManager = QuizManager.getInstance();

        // Multi-select is on only for the exact string "YES". mMultiSelect must be non-null for a
        // question item.
        retValue = quizManager.selectItem(mBoxId, mId, mMultiSelect.equals("YES") ? true : false);
        sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);

        return retValue;
    }

    private boolean tabActionBoxQuestionScore() {
        boolean retValue = false;

        QuizManager quizManager = QuizManager.getInstance();

        // The result is false in every case, even though the score is recorded and a repaint is
        // queued.
        quizManager.setScore(mId);
        sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);

        return retValue;
    }

    private boolean tabActionBoxWebBoxControl() {
        boolean retValue = false;
        WebBoxControlManager webBoxManager = WebBoxControlManager.getInstance();

        // mControlType is translated to a control type before it goes to the manager for mBoxId.
        retValue = webBoxManager.controlWebBox(mBoxId, getWebBoxControlType(mControlType));

        return retValue;
    }

    private boolean tabActionBoxLibrary() {
        boolean retValue = false;
        HashMap<String, String> libraryObj;

        try {
            libraryObj = new HashMap<String, String>();
            // These map keys are what the mbook_library action receives. Any exception is logged
            // and false is returned.
            libraryObj.put("server_url", mServer);
            libraryObj.put("folder_id", mFolderId);
            libraryObj.put("content_type", mContentType);
            libraryObj.put("title", mTitle);

            sendMBAction(Consts.enmMBActionType.mbook_library, 0, libraryObj);
            retValue = true;
        } catch (Exception e) {
            PrintLog.print(e);
        }

        return retValue;
    }

    private boolean tabActionBoxLoginLogout() {
        boolean retValue = false;

        try {
            if (CommonUse.checkLogin() != true) {
                // not login
                CommonUse.printLog("D", "tabActionBoxLoginLogout login");
                // Login carries mApiName to the listener; logout carries no payload.
                sendMBAction(Consts.enmMBActionType.login, 0, mApiName);
            } else {
                // login
                CommonUse.printLog("D", "tabActionBoxLoginLogout logout");
                sendMBAction(Consts.enmMBActionType.logout, 0, null);
            }

            retValue = true;
        } catch (Exception e) {
            PrintLog.print(e);
        }

        return retValue;

    }

    @SuppressLint("NewApi")
    private boolean tabSharedTetxtCopy() {
        boolean retValue = false;

        try {
            // Before Honeycomb only android.text.ClipboardManager exists; from Honeycomb on the
            // clip goes through ClipData.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(mSharedText);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mSharedText);
                clipboard.setPrimaryClip(clip);
            }

            // The confirmation message is sent only after the copy succeeded. Any exception is
            // logged and false is returned.
            sendMBAction(Consts.enmMBActionType.dialog_message, 0, mMessage);
            retValue = true;
        } catch (Exception e) {
            PrintLog.print(e);
        }

        return retValue;
    }

    private boolean tabActionBoxSharedText() {
        boolean retValue = false;

        // Without both text and a share type nothing is shared and the tap is not handled.
        if (mSharedText == null || mSharedType == null) {
            return retValue;
        }

        switch (getSharedType(mSharedType)) {
            case shared_type_copy:
                retValue = tabSharedTetxtCopy();
                break;
            default:
                break;
        }

        return retValue;
    }

    /**
     * Forward and backward are handled by the control registered under boxid. Nothing happens if
     * no such control exists.
     */
    private void tabActionBoxForward(String boxid) {
        MBookObjectControl boxObjCont = mParentSlideFrag.getMBookObjectControlByID(boxid);

        if (boxObjCont != null) {
            boxObjCont.tabActionBoxForward();
        }
    }

    private void tabActionBoxBackward(String boxid) {
        MBookObjectControl boxObjCont = mParentSlideFrag.getMBookObjectControlByID(boxid);

        if (boxObjCont != null) {
            boxObjCont.tabActionBoxBackward();
        }
    }

    void tabActionBoxSimpleAction() {
        // mFunction holds the ordinal of an enmFunctionType, so reordering or inserting enum
        // constants changes which action a stored value triggers. A non-numeric value throws
        // NumberFormatException and an out-of-range one throws ArrayIndexOutOfBoundsException,
        // neither of which is caught here.
        Consts.enmFunctionType functionType = Consts.enmFunctionType.values()[Integer.valueOf(mFunction)];

        switch (functionType) {
            case func_ToggleSectionSound:
                // section 사운드: on/off
                mViewPagerManager.toggleSectionSoundVolume();
                break;
            case func_TogglePageSound:
                // page사운드: on/off
                mViewPagerManager.togglePageSoundVolume();
                break;
            case func_Foreward:
                // forward 처리
                tabActionBoxForward(mBoxId);
                break;
            case func_Backword:
                // backword 처리
                tabActionBoxBackward(mBoxId);
                break;
            case func_close_popup:
                //여기에 아이템박스 닫기를 합니다. 
                if (!isParentAPage()) {
                    InputMethodManager ipm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                    ipm.hideSoftInputFromWindow(mParentView.getWindowToken(), 0);

                    ((ItemsView) mParentView).close();
                    ViewerV2S01 rootActivity = (ViewerV2S01) mActivity;
                    rootActivity.showExtWindows();
                }
                break;
            default:
                break;
        }
    }

}
