package kr.co.quaderen.ctrl;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.lang.reflect.Method;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ViewerV2S01VideoView;
import kr.co.quaderen.view.ViewerV2S01WebView;

/**
 * Builds and manages one positioned object on a slide page: a set box, web box, items view or
 * video. Each child view is placed by mRectFrame, converted through mDisplayManager. Its right and
 * bottom fields are used as width and height, not as edges.
 */
public class MBookObjectControl implements AudioManager.AudioManagerListener,
        ViewPagerManager.OnUpdateTouchEventListener {

    private int mPagePos = -1;
    private String mId = null;
    private String mBlock = null;
    private Rect mRectFrame = null;
    private Activity mActivity = null;
    private MBookData mBookData = null;
    private MBookObject mObject = null;
    private FragmentDisplayManager mDisplayManager = null;
    private ViewPagerManager mViewPagerManager = null;
    private ViewerV2S01SlideFrag mParentSlideFrag = null;
    private FrameLayout mImageViewBox = null;
    private ViewerV2S01WebView mWebView = null;
    public ViewerV2S01VideoView mVideoView = null;
    private ItemsView mItemsView = null;
    private ViewerV2S01.MBookActionListener mMBActionListener = null;
    private MBookObjectControlListener mListener = null;

    /**
     * Moves the ItemsView of the control with extId into a new wrapper. A view can have only one
     * parent, so it is detached from its current parent first, otherwise addView would throw. The
     * inner view gets zero margins because the wrapper carries the frame offset.
     */
    private void initBoxSetBox(String extId) {
        if (extId != null) {
            mImageViewBox = new FrameLayout(mActivity);
            MBookObjectControl extBox = mParentSlideFrag.getMBookObjectControlByID(extId);
            if (extBox != null) {

                ItemsView image_view = extBox.getItemsView();

                ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
                ((ViewGroup.MarginLayoutParams) layoutParam).setMargins(0, 0, 0, 0);

                ViewGroup parentView = (ViewGroup) image_view.getParent();
                if (parentView != null) {
                    parentView.removeView(image_view);
                }
                mImageViewBox.addView(image_view, layoutParam);
                extBox.setParentView(mImageViewBox);

                ViewGroup.LayoutParams layoutParam1 = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
                ((ViewGroup.MarginLayoutParams) layoutParam1).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
                addView(mImageViewBox, layoutParam1);

                image_view.resumeChildTouchEvent();
            }
        }
    }

    /**
     * Does nothing when BoxID is absent or a wrapper already exists, so repeated calls never stack
     * wrappers. An IMG set with a default shows an image; otherwise the box borrows another
     * control's items view when ExtID is given.
     */
    public void initBox() {
        mId = (String) CommonUse.getObjectValue(mObject, "BoxID");
        if (mId != null && (mImageViewBox == null)) {
            String strSetType = mParentSlideFrag.mSetImageManager.getType(mId);
            if (mParentSlideFrag.mSetImageManager.getDefault(mId) != null && strSetType.equals("IMG")) {
                initBoxSetImage(mParentSlideFrag.mSetImageManager.getFileName(mId));
            } else {
                String extid = mParentSlideFrag.mSetImageManager.getExtID(mId);
                if (extid != null) {
                    initBoxSetBox(extid);
                }
            }
        }
    }

    /**
     * Replaces the wrapper's first child with a freshly decoded image. The old bitmap is recycled
     * before removal so its pixels are freed at once. Any failure is only logged and leaves the
     * box as it is.
     */
    private void updateBoxSetImage(String strSetImage) {
        try {
            if (mImageViewBox.getChildCount() > 0) {

                View aview = mImageViewBox.getChildAt(0);
                if (aview instanceof ImageView) {
                    ImageView imgview = (ImageView) aview;
                    Drawable d = imgview.getDrawable();
                    if (d instanceof BitmapDrawable) {
                        Bitmap b = ((BitmapDrawable) d).getBitmap();
                        if (b != null) {
                            b.recycle();
                        }
                    }
                }

                mImageViewBox.removeViewAt(0);
            }

            StringBuilder strImagePath = new StringBuilder();
            String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
            strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(strSetImage);

            // inSampleSize downsamples while decoding; a division of 4 decodes each side at a
            // quarter, one sixteenth of the pixels.
            int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));

            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = division;
            bfo.inDither = false;

            ImageView image_view = new ImageView(mActivity);

            image_view.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

            ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins(0, 0, 0, 0);

            mImageViewBox.addView(image_view, layoutParam);
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * The borrowed items view is created INVISIBLE in initItemsBox, so it is made visible here
     * before being shown.
     */
    private void updateBoxSetBox(String extId) {
        if (mImageViewBox.getChildCount() > 0) {

            View aview = mImageViewBox.getChildAt(0);
            if (aview instanceof ImageView) {
                ImageView imgview = (ImageView) aview;
                Drawable d = imgview.getDrawable();
                if (d instanceof BitmapDrawable) {
                    Bitmap b = ((BitmapDrawable) d).getBitmap();
                    if (b != null) {
                        b.recycle();
                    }
                }
            }

            mImageViewBox.removeViewAt(0);
        }

        MBookObjectControl extBox = mParentSlideFrag.getMBookObjectControlByID(extId);
        if (extBox != null) {

            ItemsView image_view = extBox.getItemsView();

            ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins(0, 0, 0, 0);

            ViewGroup parentView = (ViewGroup) image_view.getParent();
            if (parentView != null) {
                parentView.removeView(image_view);
            }

            image_view.setVisibility(View.VISIBLE);
            mImageViewBox.addView(image_view, layoutParam);
            extBox.setParentView(mImageViewBox);

            image_view.resumeChildTouchEvent();
        }
    }

    /**
     * Unlike initBox, both branches here require a default for mId.
     */
    private void updateBox() {
        if (mId != null && mParentSlideFrag.mSetImageManager.getDefault(mId) != null) {
            if (mParentSlideFrag.mSetImageManager.getType(mId).equals("IMG")) {
                updateBoxSetImage(mParentSlideFrag.mSetImageManager.getFileName(mId));
            } else {
                String extid = mParentSlideFrag.mSetImageManager.getExtID(mId);
                if (extid != null) {
                    updateBoxSetBox(extid);
                }
            }
        }
    }

    /**
     * Only the first child is recycled and removed; the wrapper itself stays attached.
     */
    private void releaseBoxSetImage() {
        if (mImageViewBox == null) {
            CommonUse.printLogD("mImageViewBox is null");
        } else {
            try {
                if (mImageViewBox.getChildCount() > 0) {

                    View aview = mImageViewBox.getChildAt(0);
                    if (aview instanceof ImageView) {
                        ImageView imgview = (ImageView) aview;
                        Drawable d = imgview.getDrawable();
                        if (d instanceof BitmapDrawable) {
                            Bitmap b = ((BitmapDrawable) d).getBitmap();
                            if (b != null) {
                                b.recycle();
                            }
                        }
                    }

                    mImageViewBox.removeViewAt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void releaseBox() {
        if (mId != null && mParentSlideFrag.mSetImageManager.getDefault(mId) != null) {
            releaseBoxSetImage();
        }
    }

    /**
     * Web 박스 영역에 대한 초기화 함수
     */
    private void initWebBox(boolean reinsertFlag) {

        // ID is required; the control is registered under it, and releaseWebBox unregisters by
        // mId.
        mId = (String) CommonUse.getObjectValue(mObject, "ID");
        if (mId == null || mId.equals(""))
            return;

        /**
         * URL 이 없으면 웹박스를 만들지 않음
         */
        String strUrl = (String) CommonUse.getObjectValue(mObject, "URL");
        if (strUrl == null || strUrl.equals(""))
            return;

        WebBoxControlManager.getInstance().addWebBoxControl(mId, mListener);

        mWebView = new ViewerV2S01WebView(mActivity);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // One percent is below the minimum scale, so the page starts zoomed out as far as allowed,
        // fitting the frame together with overview mode and wide viewport.
        mWebView.setInitialScale(1);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mBlock = (String) CommonUse.getObjectValue(mObject, "BlockEvent");
        // Events stay enabled only when both the book setting and this object's BlockEvent are
        // exactly "NO"; a missing BlockEvent blocks them.
        if (!mBookData.getMBookInfoData().getDisableWebboxReaction().equals("NO") || mBlock == null || !mBlock.equals("NO")) {
            mWebView.setEventBlock(true);
        }

        String disableScroll = (String) CommonUse.getObjectValue(mObject, "DisableScroll");
        if (disableScroll != null && disableScroll.equals("YES")) {
            mWebView.setDisableScroll(true);
        }

        String strTransparency = (String) CommonUse.getObjectValue(mObject, "Transparency");
        if (strTransparency != null && strTransparency.equals("YES")) {
            mWebView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        }

        WebSettings webSettings = mWebView.getSettings();

        // Zoom is switched off only when HarmonyPlus is enabled both globally and for this book.
        if (DataWarehouse.mUseHarmonyPlus && mBookData.getMBookInfoData().getHarmonyPlus().equals("YES")) {
            webSettings.setBuiltInZoomControls(false);
            webSettings.setSupportZoom(false);
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadsImagesAutomatically(true);

        mWebView.setWebViewClient(new MBookActionWebViewClient());

        mWebView.requestFocus(View.FOCUS_DOWN);

        // Takes focus on press and release so the web view receives input. Returning false lets
        // the WebView still handle the touch itself.
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_UP:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });

        ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
        ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
        // reinsertFlag selects reinsertView over addView for the same layout.
        if (reinsertFlag) {
            reinsertView(mWebView, layoutParam);
        } else {
            addView(mWebView, layoutParam);
        }
    }

    private void initWebBox() {
        initWebBox(false);
    }

    private void resumeLoadWebContents() {

        Consts.enmContentType content_type_none = Consts.enmContentType.content_type_none;

        String strUrl = (String) CommonUse.getObjectValue(mObject, "URL");
        if (strUrl == null || strUrl.equals("")) {
            return;
        }

        // Any URL containing "file" is treated as local, and every "localhost/" is replaced by
        // this page's section folder in the book.
        if (strUrl.indexOf("file") >= 0) {
            String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
            strUrl = strUrl.replaceAll("localhost/", mBookData.getMBookFolderPath() + "/" + strSectionFolderPath.toString() + "/");
        } else {
            // User info is added only when the object asks for it and a login is present;
            // otherwise the URL is loaded unchanged.
            String strNeedUserInfo = (String) CommonUse.getObjectValue(mObject, "NeedsUserInfo");
            if (strNeedUserInfo != null && strNeedUserInfo.equals("YES")) {
                if (CommonUse.checkLogin()) {
                    strUrl = CommonUse.getNeedsUserInfoWebBoxUrl(strUrl, DataWarehouse.mStrUserId, CommonUse.getDeviceType());
                }
            }

            // Zoom controls are enabled for remote pages only.
            mWebView.getSettings().setBuiltInZoomControls(true);
        }

        /**
         * URL 에서 이미지 또는 동영상 파일 포멧을 추출
         */
        Consts.enmContentType contentType = checkContentType(strUrl);

        // Media URLs are wrapped in generated HTML whose base is everything up to the last slash.
        // For ".../media/a.mp4", the base is ".../media/" and the src is "a.mp4".
        switch (contentType) {
            case content_type_image:
            case content_type_video:
                String baseUrl = strUrl.substring(0, strUrl.lastIndexOf("/") + 1);
                String strHtmlWrapper = makeHtmlWrap(contentType, strUrl.substring(strUrl.lastIndexOf("/") + 1));
                mWebView.loadDataWithBaseURL(baseUrl, strHtmlWrapper, "text/html", "utf-8", null);
                mWebView.setVisibility(View.VISIBLE);
                break;
            default:
                ConnectivityManager connManager = (ConnectivityManager) mActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connManager != null && connManager.getActiveNetworkInfo() != null) {
                    mWebView.loadUrl(strUrl);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    mWebView.loadUrl(strUrl);
                    mWebView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void updateWebBox() {
        if (mWebView != null) {
            ViewGroup.LayoutParams layoutParam = mWebView.getLayoutParams();
            layoutParam.width = (int) getWidth(mRectFrame.right);
            layoutParam.height = (int) getHeight(mRectFrame.bottom);
            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
            mWebView.setLayoutParams(layoutParam);
        }
    }

    /**
     * onPause is called through reflection; a failure is only logged and teardown continues. The
     * order is pause, detach, stop, clear, release.
     */
    private void releaseWebBox() {
        if (mWebView != null) {
            try {
                Method method = WebView.class.getMethod("onPause");
                method.invoke(mWebView);
            } catch (Exception e) {
                CommonUse.print(e);
            }

            removeView(mWebView);
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.release();
            mWebView = null;
        }
        mBlock = null;
        // Unregistering and clearing mId happen even when no web view was created.
        WebBoxControlManager.getInstance().removeWebBoxControl(mId);

        mId = null;
    }

    /**
     * 아이템박스 영역에 대한 초기화 함수
     */
    private void initItemsBox() {
        // Created INVISIBLE and added to the layout before its content is loaded.
        mItemsView = new ItemsView(mActivity, mDisplayManager, this, mBookData, mPagePos, mMBActionListener, mViewPagerManager, mParentSlideFrag);

        ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
        ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
        mItemsView.setVisibility(View.INVISIBLE);
        addView(mItemsView, layoutParam);

        mItemsView.loadingMBookObject();
    }

    private void updateItemsBox() {
    }

    /**
     * Created lazily, so a control that borrows this view through ExtID forces its creation.
     */
    public ItemsView getItemsView() {
        if (mItemsView == null) {
            initItemsBox();
        }

        return mItemsView;
    }

    private void releaseItemsBox() {
    }

    /**
     * Video 박스 영역에 대한 초기화 함수
     */
    private void initVideo() {

        // Without a Filename no video view is made. A missing HideControl means controls are
        // shown, and a missing CloseAfterDone leaves the view's own default.
        String strFileName = (String) CommonUse.getObjectValue(mObject, "Filename");
        if (strFileName == null || strFileName.equals("")) {
            return;
        }

        mVideoView = new ViewerV2S01VideoView(mActivity);

        String strHideControl = (String) CommonUse.getObjectValue(mObject, "HideControl");
        mVideoView.setHideControl("YES".equals(strHideControl));

        String strCloseAfterDone = (String) CommonUse.getObjectValue(mObject, "CloseAfterDone");
        if (strCloseAfterDone != null)
            mVideoView.setCloseAfterDone(strCloseAfterDone.equals("YES"));

        mVideoView.setVisibility(View.INVISIBLE);

        StringBuilder strPath = new StringBuilder();
        strPath.append(mBookData.getMBookFolderPath()).append("/").append(mBookData.getCurrentSectionPath(mPagePos)).append("/").append(strFileName);
        PrintLog.printControl("D", "initVideo [path=" + strPath.toString() + "]");

        mVideoView.setVideoPath(strPath.toString());

        // The page position becomes the view id, which releaseVideo uses to find the view in the
        // parent when mVideoView is null.
        mVideoView.setId(mPagePos);

        ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
        ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
        addView(mVideoView, layoutParam);

        // Drawing on top is chosen separately for tablets and phones by their own flags.
        if (DataWarehouse.mIsTablet && DataWarehouse.mVideoOnTop_Tablet) {
            mVideoView.setZOrderOnTop(true);
        } else if (!DataWarehouse.mIsTablet && DataWarehouse.mVideoOnTop_Phone) {
            mVideoView.setZOrderOnTop(true);
        }
    }

    private void updateVideo() {
        if (mVideoView != null) {
            ViewGroup.LayoutParams layoutParam = mVideoView.getLayoutParams();
            layoutParam.width = (int) getWidth(mRectFrame.right);
            layoutParam.height = (int) getHeight(mRectFrame.bottom);
            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
            mVideoView.setLayoutParams(layoutParam);
        }
    }

    public void releaseVideo() {
        if (mVideoView != null) {
            mVideoView.release();
            mVideoView = null;

            removeView(mVideoView);
        } else {
            // mVideoView 가 없으면 부모 뷰에서 페이지 위치 ID 로 비디오 뷰를 찾음
            ViewerV2S01VideoView v = (ViewerV2S01VideoView) getParentView().findViewById(mPagePos);
            if (v != null) {
                v.release();
                v = null;

                removeView(v);
            }
        }
    }

    /**
     * Scratch 박스 영역에 대한 초기화 함수
     */
    private void initScatch() {
    }

    private void updateScatch() {
    }

    private void releaseScatch() {
    }

    /**
     * Hit test that prefers the live bounds of getView() when it returns a view. Otherwise it uses
     * mRectFrame through the display conversion, and with no frame it reports false.
     */
    private synchronized boolean checkControlArea(float x, float y) {
        boolean retValue;
        Rect view_frame = new Rect();
        if (getView() != null) {
            view_frame.left = (int) getView().getX();
            view_frame.top = (int) getView().getY();
            view_frame.right = (int) (getView().getX() + getView().getWidth());
            view_frame.bottom = (int) (getView().getY() + getView().getHeight());

            retValue = checkViewArea(view_frame, x, y);
        } else if (mRectFrame == null) {
            retValue = false;
        } else {
            view_frame = mRectFrame;

            retValue = checkControlArea(view_frame, x, y);
        }

        return retValue;
    }

    /**
     * rect.right and rect.bottom are width and height here. For rect (10, 20, 30, 40), x must lie
     * in [getLeft(10), getLeft(10) + getWidth(30)); the left and top edges count as inside, the
     * far edges do not.
     */
    private synchronized boolean checkControlArea(Rect rect, float x, float y) {
        boolean retValue = false;

        if ((x < getLeft(rect.left)) || (x >= getLeft(rect.left) + getWidth(rect.right)))
            return retValue;
        if ((y < getTop(rect.top)) || (y >= getTop(rect.top) + getHeight(rect.bottom)))
            return retValue;

        retValue = true;

        return retValue;
    }

    /**
     * Unlike the overload above, these rect fields are real edges in screen coordinates, with the
     * right and bottom edges excluded.
     */
    private synchronized boolean checkViewArea(Rect rect, float x, float y) {
        boolean retValue = false;

        if ((x < rect.left) || (x >= rect.right))
            return retValue;
        if ((y < rect.top) || (y >= rect.bottom))
            return retValue;

        retValue = true;

        return retValue;
    }

    /**
     * URL 에서 이미지 또는 동영상 파일 포멧을 추출
     */
    private Consts.enmContentType checkContentType(String strUrl) {
        Consts.enmContentType retValue = Consts.enmContentType.content_type_none;

        String strFormat = strUrl.substring(strUrl.lastIndexOf(".") + 1).toLowerCase();
        if (strFormat.equals("jpg") || strFormat.equals("jpeg") || strFormat.equals("png") || strFormat.equals("gif")) {
            retValue = Consts.enmContentType.content_type_image;
        } else if (strFormat.equals("mp4") || strFormat.equals("m4v") || strFormat.equals("mov")) {
            retValue = Consts.enmContentType.content_type_video;
        }

        return retValue;
    }

    /**
     * HTML 소스에 실제 리소스 파일을 표시하기 위한 Wrap Html 을 만든다.
     */
    private String makeHtmlWrap(Consts.enmContentType contentType, String strUrl) {

        StringBuffer strHtml = null;
        try {
            strHtml = new StringBuffer();
            strHtml.append("<html><head></head><body>");

            switch (contentType) {
                case content_type_image:
                    strHtml.append("<img width='100%' height='100%' src='");
                    strHtml.append(strUrl);
                    strHtml.append("' />");
                    break;

                case content_type_video:
                    strHtml.append("<video width='100%' height='100%' controls='controls'><source src='");
                    strHtml.append(strUrl);
                    strHtml.append("' type='video/mp4' /></video>");
                    break;
            }

            strHtml.append("</body></html>");
        } catch (Exception e) {
            PrintLog.print(e);
        }

        return strHtml.toString();
    }

    /**
     * Expects at least four comma-separated integers, for example "10, 20, 300, 200". They fill
     * left, top, right and bottom, where right and bottom are read elsewhere as width and height.
     * A non-numeric field yields an empty Rect.
     */
    private Rect getFrametoRect(String strFrame) {
        Rect rect = new Rect();

        String[] lstStringFrame = strFrame.split(",");
        try {
            rect.left = Integer.parseInt(lstStringFrame[0].trim());
            rect.top = Integer.parseInt(lstStringFrame[1].trim());
            rect.right = Integer.parseInt(lstStringFrame[2].trim());
            rect.bottom = Integer.parseInt(lstStringFrame[3].trim());
        } catch (NumberFormatException e) {
            PrintLog.print(e);
            rect = new Rect();
        }

        return rect;
    }

    /**
     * Left and top depend on the current scale state of TouchEventManager; width and height do
     * not.
     */
    private float getLeft(int left) {
        TouchEventManager eventManager = TouchEventManager.getInstance();
        float retValue = mDisplayManager.getLeft(left, eventManager.getScaleState());

        return retValue;
    }

    private float getTop(int top) {
        TouchEventManager eventManager = TouchEventManager.getInstance();
        float retValue = mDisplayManager.getTop(top, eventManager.getScaleState());

        return retValue;
    }

    private float getWidth(int width) {
        float retValue = mDisplayManager.getDisplayWidth(width);

        return retValue;
    }

    private float getHeight(int height) {
        float retValue = mDisplayManager.getDisplayHeight(height);

        return retValue;
    }
}
