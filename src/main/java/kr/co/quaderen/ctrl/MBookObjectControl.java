package kr.co.quaderen.ctrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import java.util.List;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.data.MBookPageItem;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ViewerV2S01PopupImageView;
import kr.co.quaderen.view.ViewerV2S01VideoView;
import kr.co.quaderen.view.ViewerV2S01ViewPager;
import kr.co.quaderen.view.ViewerV2S01WebView;

public class MBookObjectControl
    implements AudioManager.AudioManagerListener, ViewPagerManager.OnUpdateTouchEventListener {

  private boolean mEventChild = false; // 이벤트를 처리하는 자식 객체

  private boolean mDownThisObject = false; // 객체가 눌렸는지 여부
  private boolean mTouchMoved = false; // Touch된 Object가 움직여졌는지 여부
  private int mPagePos = -1;
  private int mRotateNumber = -1;

  private float mEventDownX = 0.0f;
  private float mEventDownY = 0.0f;

  private String mId = null;
  private String mUrl = null;
  private String mTitle = null;
  private String mBlock = null;
  private String mBoxId = null;
  private String mImage = null;
  private String mServer = null;
  private String mFolderId = null;
  private String mMessage = null;
  private String mApiName = null;
  private String mDirection = null;
  private String mPlayImage = null;
  private String mMultiSelect = null;
  private String mSharedText = null;
  private String mControlType = null;
  private String mSharedType = null;
  private String mPauseImage = null;
  private String mContentType = null;
  private String mPopupImage = null;
  private String mExtBoxID = null;
  private String mNumberFolder = null;
  private String mPreservesResolution = null;
  private String mFunction = null;

  private Rect mRectFrame = null;
  private Rect mRectPopupImage = null;
  private List<String> mAryImage = null; // Image
  private List<String> mAryDuration = null; // Image_Duration
  private List<String> mAryExtBoxes = null; // ExtBoxes
  private List<String> mAryUrl = null; // Image_URL
  private List<ScrollInfo> mAryScrollInfo = null; // 스크롤 정보 ( 넓이, 높이 )

  private Activity mActivity = null;
  private Consts.enmSlideMode mMode = null;
  private Consts.enmAutoRotateMode mAutoRotateMode = null;
  private Consts.enmActionBoxType mType = null;

  private MBookData mBookData = null;
  private MBookObject mObject = null;

  private GestureDetector mGestureDetector = null;
  private AudioManager mAudioManager = null;
  private FragmentDisplayManager mDisplayManager = null;
  private ViewPagerManager mViewPagerManager = null;
  private ViewerV2S01SlideFrag mParentSlideFrag = null;

  private ViewGroup mParentView = null;

  private ImageView mImageView = null;
  public Bitmap mImageViewImage = null;
  private FrameLayout mImageViewBox = null;
  private ImageView mImageViewAudio = null;
  private ViewerV2S01PopupImageView mImageViewPopup = null;
  private ImageView mImageViewDefault = null;
  private ImageView mImageViewSiwpRotate = null;
  private ImageView mImageViewSetImage = null;
  private ImageView mImageViewQuizSuccess = null;
  private ImageView mImageViewQuizFailed = null;
  private ImageView mImageViewQuizSelect = null;
  private ImageView mImageViewQuizAnswer = null;
  private ImageView mImageViewQuizScore = null;
  private ImageView mImageViewLogout = null;
  private FrameLayout mFrameLayoutSlide = null;
  private LinearLayout mLinearLayoutQuizScore = null;

  private ViewerV2S01WebView mWebView = null;
  public ViewerV2S01VideoView mVideoView = null;
  private ViewerV2S01ViewPager mViewPager = null;
  private ItemsView mItemsView = null;
  private MBookPageItem.enmItemType aObjectType = null;
  private MBookObjectControl mExtBoxObj = null;

  private FrameLayout mStatusView = null; // 상태바
  private ItemsView mStatusItemsView = null; // 상태바 내부

  private ViewerV2S01.MBookActionListener mMBActionListener = null;
  private MBookObjectControlListener mListener = null;

  public MBookObjectControl(Activity activity, FragmentDisplayManager displayManager,
      ViewGroup view, MBookObject obj, MBookData bookData, int pagePos,
      ViewerV2S01.MBookActionListener listener, ViewPagerManager viewPagerManager,
      ViewerV2S01SlideFrag parentSlideFrag) {
    mPagePos = pagePos;

    mActivity = activity;
    mParentView = view;
    mObject = obj;
    // obj must be an MBookPageItem, otherwise this cast throws ClassCastException.
    aObjectType = ((MBookPageItem)mObject).getItemType();
    mBookData = bookData;
    mDisplayManager = displayManager;

    mMBActionListener = listener;

    mViewPagerManager = viewPagerManager;

    mParentSlideFrag = parentSlideFrag;

    mId = (String) CommonUse.getObjectValue(mObject, "ID");
    mRectFrame = getFrametoRect((String) CommonUse.getObjectValue(mObject, "Frame"));

    mListener = new MBookObjectControlListener();

    mGestureDetector = new GestureDetector(mActivity, new GestureListener());
  }

  public void setMBActionListener(ViewerV2S01.MBookActionListener listener) {
    mMBActionListener = listener;
  }

  /**
   * Get/Set GID 값
   */
  public String getID() {
    return mId;
  }

  public void setID(String strId) {
    mId = strId;
  }

  /**
   * Set 아닌 순수 원본 GID를 반환한다.
   */
  public String getOriginalID() {
    // This is read from the object each time, so it ignores any setID call.
    String orgGID = (String) CommonUse.getObjectValue(mObject, "ID");
    return orgGID;
  }

  /**
   * Object의 Rect를 반환한다.
   */
  public Rect getRect() {
    return mRectFrame;
  }

  /**
   * Get/Set ParentView ViewGroup 값
   */
  public ViewGroup getParentView() {
    return mParentView;
  }

  public void setParentView(ViewGroup view) {
    mParentView = view;
  }

  public MBookPageItem getPageitem() {
    return (MBookPageItem)mObject;
  }

  public MBookPageItem.enmItemType getObjectType() {
    return aObjectType;
  }

  /**
   * 각 객체의 타입에 따라 View를 반환한다.
   */
  public View getView() {
    View retView = null;

    switch (CommonUse.getObjectType(mObject)) {
      case type_action_box:
        retView = mImageViewDefault;
        break;

      case type_audio:
        retView = mImageViewAudio;
        break;

      case type_box:
        retView = mImageViewBox;
        break;

      case type_slide:
        retView = getSlideView();
        break;

      case type_statusbox:
        retView = mStatusView;
        break;

      // type_scatch has no case in this switch, so getView returns null for it, as for unknown
      // types.
      case type_video:
        retView = mVideoView;
        break;

      case type_webbox:
        retView = mWebView;
        break;

      case type_itemsbox:
        retView = mItemsView;
        break;

      case type_image:
      case type_background:
        retView = mImageView;
        break;

      default:
        break;
    }

    return retView;
  }

  /**
   * 각 객체의 타입에 따라 View 초기화 한다.
   */
  public void initObjectView() {
    // Without a Frame rect no view is built, and getView returns null.
    if (mRectFrame != null) {
      switch (CommonUse.getObjectType(mObject)) {
        case type_action_box:
          initActionBox();
          break;

        case type_audio:
          initAudio();
          break;

        case type_box:
          initBox();
          break;

        case type_slide:
          initSlide();
          break;

        case type_statusbox:
          initStatusBox();
          break;

        case type_video:
          initVideo();
          break;

        case type_webbox:
          initWebBox();
          break;

        case type_itemsbox:
          // The items box is built only once, while other types create a new view on every call.
          if (mItemsView == null) {
            initItemsBox();
          }
          break;

        case type_image:
        case type_background:
          initImageView();
          break;

        case type_scatch:
          initScatch();
          break;

        default:
          break;
      }
    }
  }

  /**
   * 각 객체의 타입에 따라 View 정보를 갱신 한다.
   */
  private synchronized void updateDisplay() {
    switch (CommonUse.getObjectType(mObject)) {
      case type_action_box:
        updateActionBox();
        break;

      case type_audio:
        updateAudio();

        break;

      case type_box:
        updateBox();

        break;

      case type_slide:
        updateSlide();

        break;

      case type_video:
        updateVideo();

        break;

      case type_webbox:
        updateWebBox();
        break;

      case type_itemsbox:
        // Only a visible items box is updated.
        if (mItemsView.getVisibility() == View.VISIBLE) {
          updateItemsBox();
        }
        break;

      case type_image:
      case type_background:
        updateImageView();

        break;

      case type_scatch:
        updateScatch();
        break;

      default:
        break;
    }
  }

  /**
   * 각 객체의 타입에 따라 View를 해제한다.
   */
  public void release() {
    switch (CommonUse.getObjectType(mObject)) {
      case type_action_box:
        releaseActionBox();

        break;

      case type_audio:
        releaseAudio();
        break;

      case type_box:
        releaseBox();
        break;

      case type_slide:
        releaseSlide();

        break;

      case type_video:
        releaseVideo();
        break;

      case type_webbox:
        releaseWebBox();
        break;

      case type_itemsbox:
        releaseItemsBox();
        break;

      case type_image:
      case type_background:
        releaseImageView();

        break;

      case type_scatch:
        releaseScatch();
        break;

      default:
        break;
    }

    // With mRectFrame null, a later initObjectView creates nothing for this object.
    mGestureDetector = null;
    mRectFrame = null;
  }

  /**
   * 객체의 부모객체가 페이지인지 여부 boolean
   */
  private boolean isParentAPage() {
    // This compares the exact class name, so a subclass of ItemsView counts as a page.
    return (mParentView.getClass().getName().equals("kr.co.quaderen.view.ItemsView")) ? false : true;
  }

  /**
   * 부모객체에 View를 추가한다.
   */
  private void addView(View view, ViewGroup.LayoutParams layoutParam) {
    int index = mParentView.indexOfChild(view);

    // Adding only when the view is not yet a child keeps repeated init calls from adding it twice.
    if (index < 0) {
      mParentView.addView(view, layoutParam);
    }
  }

  public void addView(View view) {

    int index = mParentView.indexOfChild(view);

    if (index < 0) {
      mParentView.addView(view);
    }
  }

  /**
   * 부모객체를 재 설정하고 View를 추가한다.
   */
  private void reinsertView(View view, ViewGroup.LayoutParams layoutParam) {

    // This is an exact class match. The slide fragment is notified in both cases, after the
    // ItemsView when the parent is one.
    if (mParentView.getClass().equals(ItemsView.class)) {
      ItemsView parent_itemsview = (ItemsView)mParentView;
      parent_itemsview.reinsertViewOfObjectControl(this, layoutParam);
    }
    mParentSlideFrag.reinsertViewOfObjectControl(this, layoutParam);
  }

  /**
   * 부모객체로부터 View를 삭제한다.
   */
  private void removeView(View view) {

    // Removing a view that is not a child is a no-op.
    int index = mParentView.indexOfChild(view);
    if (index >= 0) {
      mParentView.removeView(view);
    }
  }

  /**
   * Image객체를 초기화한다.
   */
  private void initImageView() {
    String strImage = (String) CommonUse.getObjectValue(mObject, "Image");

    if (strImage != null && strImage.equals("") == false) {
      mImageView = new ImageView(mActivity);

      mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

      int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImage));

      BitmapFactory.Options bfo = new BitmapFactory.Options();
      bfo.inSampleSize = division;
      // RGB_565 uses 2 bytes per pixel and has no alpha. A 2000x1500 file at sample size 2 decodes
      // to 1000x750, about 1.5 MB.
      bfo.inPreferredConfig = Bitmap.Config.RGB_565;
      bfo.inDither = false;
      mImageViewImage = BitmapFactory.decodeFile(strImage, bfo);

      mImageView.setImageBitmap(mImageViewImage);

      // Position and size come from mRectFrame. The FrameLayout params are what updateImageView
      // later casts to MarginLayoutParams.
      ViewGroup.LayoutParams layoutParam =
          new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right),
              (int) getHeight(mRectFrame.bottom));
      ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left),
          (int) getTop(mRectFrame.top), 0, 0);

      addView(mImageView, layoutParam);
    }
  }

  /**
   * Image객체의 Bitmap을 반환한다.
   */
  public Bitmap getImage() {
    return mImageViewImage;
  }

  /**
   * Image객체의 정보를 갱신시킨다.
   */
  private void updateImageView() {
    if (mImageView != null) {
      ViewGroup.LayoutParams layoutParam = mImageView.getLayoutParams();

      layoutParam.width = (int) getWidth(mRectFrame.right);
      layoutParam.height = (int) getHeight(mRectFrame.bottom);

      ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left),
          (int) getTop(mRectFrame.top), 0, 0);

      mImageView.setLayoutParams(layoutParam);
    }
  }

  /**
   * Image객체를 해제한다.
   */
  private void releaseImageView() {
    if (mImageView != null) {
      Drawable d = mImageView.getDrawable();
      if (d instanceof BitmapDrawable) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        if (b != null) {
          // Callers must not draw the bitmap from getImage after this point. It is recycled here,
          // while mImageViewImage still holds the reference.
          b.recycle();
        }
      }

      // The view is only dropped here and is not removed from the parent.
      mImageView = null;
    }
  }

  /**
   * Default_Image객체를 초기화한다.
   */
  @SuppressLint("NewApi")
  private void initDefaultImage() {
    String strDefaultImage =
        (String) CommonUse.getObjectValue(mObject, "DefImage");

    if (strDefaultImage != null && strDefaultImage.equals("") == false) {
      // The path is built as book folder / section folder / DefImage. An empty DefImage or empty
      // section path leaves mImageViewDefault null.
      String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);

      if (strSectionFolderPath != null && strSectionFolderPath.equals("") == false) {
        StringBuilder strImagePath = new StringBuilder();
        strImagePath.append(mBookData.getMBookFolderPath()).append("/")
            .append(strSectionFolderPath).append("/").append(strDefaultImage);
        mImageViewDefault = new ImageView(mActivity);

        Bitmap bitmap = null;

        int division =
            CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));

        BitmapFactory.Options bfo = new BitmapFactory.Options();
        bfo.inSampleSize = division;
        // No config is set here, so the default one is used and transparency is kept, unlike
        // initImageView.
        bfo.inDither = false;
        bitmap = BitmapFactory.decodeFile(strImagePath.toString(), bfo);
        mImageViewDefault.setImageBitmap(bitmap);

        ViewGroup.LayoutParams layoutParam =
            new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right),
                (int) getHeight(mRectFrame.bottom));
        ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left),
            (int) getTop(mRectFrame.top), 0, 0);

        addView(mImageViewDefault, layoutParam);
      }
    }
  }

  /**
   * AltImage, SetImage 객체를 초기화한다.
   */
  private void initActionBoxSetImage() {
    String strAltImage =
        (String) CommonUse.getObjectValue(mObject, "AltImage");

    String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);

    if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
      return;
    }

    SetImageManager setImageManager = mParentSlideFrag.mSetImageManager;
    mImage = (String) CommonUse.getObjectValue(mObject, "Image");
    mExtBoxID = (String) CommonUse.getObjectValue(mObject, "ExtBoxID");
    // This overwrites any value given through setID with the object's own ID.
    mId = (String) CommonUse.getObjectValue(mObject, "ID");
    mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");

    mUrl = (String) CommonUse.getObjectValue(mObject, "URL");

    // ActionBox 에 ExtBoxID 가 포함되어 있는 경우, 해당 Object 를 얻어 온다.
    if (mExtBoxID != null && mExtBoxObj == null) {
      mExtBoxObj = mParentSlideFrag.getMBookObjectControlByID(mExtBoxID);
    }

    PrintLog.printControl("D", "initActionBoxSetImage [mBoxId=" + mBoxId + "][mId="+ mId + "][mUrl="+ mUrl + "][mImage="+ mImage+ "]");

    // This is read before this item registers, so null means the box had no default until now.
    String strDef = setImageManager.getDefault(mBoxId);

    // Image가 있으면 IMG 타입으로, 없으면 ExtBoxID를 BOX 타입으로 등록한다.
    // Selected 가 YES 인 경우 기본값으로 지정한다.
    if (mImage != null && mImage.length() > 0) {
      setImageManager.addSetImage(mBoxId, mId, mImage, mUrl, "IMG");
      String selected = (String) CommonUse.getObjectValue(mObject, "Selected");
      if (selected != null && selected.equals("YES")) {
        setImageManager.setDefault(mBoxId, mId, mImage, mUrl, "IMG");
      }
    } else if (mExtBoxID != null && mExtBoxID.length() > 0) {
      setImageManager.addSetImage(mBoxId, mId, mExtBoxID, mUrl, "BOX");
      String selected = (String) CommonUse.getObjectValue(mObject, "Selected");
      if (selected != null && selected.equals("YES")) {
        setImageManager.setDefault(mBoxId, mId, mExtBoxID, mUrl, "BOX");
      }
      String mSubId = (String) CommonUse.getObjectValue(mExtBoxObj.getPageitem(), "ID");
      PrintLog.printControl("D","## initActionBoxSetImage [mId=" + mId + "][mExtBoxID="+ mExtBoxID + "][mSubId="+ mSubId + "]");
    }
    if (strDef == null) {
      mParentSlideFrag.getMBookObjectControlByID(mBoxId);
    }
    // Without an AltImage the item is only registered in the set, and no view is created.
    if (strAltImage == null
        || strAltImage.equals("") == true)
    {
      return;
    }

    StringBuilder strImagePath = new StringBuilder();
    strImagePath.append(mBookData.getMBookFolderPath()).append("/")
        .append(strSectionFolderPath).append("/").append(strAltImage);
    mImageViewSetImage = new ImageView(mActivity);
    int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
    BitmapFactory.Options bfo = new BitmapFactory.Options();
    bfo.inSampleSize = division;
    bfo.inDither = false;

    mImageViewSetImage.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

    ViewGroup.LayoutParams layoutParam =
        new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right),
            (int) getHeight(mRectFrame.bottom));
    ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left),
        (int) getTop(mRectFrame.top), 0, 0);

    addView(mImageViewSetImage, layoutParam);

    // 기본값으로 지정된 객체만 보이도록 한다.
    if (setImageManager.getDefault(mBoxId).equals(mId)) {
      mImageViewSetImage.setVisibility(View.VISIBLE);
    } else {
      mImageViewSetImage.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * ActionBox 에서 PopupImage 정보를 읽는다.
   */
  private void initActionBoxPopupImage() {
    // A ratio of 1 keeps the image at its decoded-bounds size when it fits the book.
    float raitoX = 1;
    float raitoY = 1;

    mExtBoxID = (String) CommonUse.getObjectValue(mObject, "ExtBoxID");
    mPopupImage = (String) CommonUse.getObjectValue(mObject, "Image");

    // The popup reuses the object's "Image" value. Without it, or without a section path, no popup
    // view is created.
    if (mPopupImage == null || mPopupImage.equals("")) {
      return;
    }

    String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);

    if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
      return;
    }

    StringBuilder strImagePath = new StringBuilder();
    strImagePath.append(mBookData.getMBookFolderPath()).append("/")
        .append(strSectionFolderPath).append("/").append(mPopupImage);

    // Image Size를 가져 온다.
    BitmapFactory.Options bfo = CommonUse.getBitmapOptions(strImagePath.toString());
    int division = CommonUse.getDivision(bfo);
    bfo.inSampleSize = division;

    // Centres the popup on the book. With a 1024x768 book and a 600x400 image, the margins are
    // (212, 184) and both ratios stay 1.
    int marginLeft = (mDisplayManager.getBookWidth() - bfo.outWidth) / 2;
    int marginTop = (mDisplayManager.getBookHeight() - bfo.outHeight) / 2;

    // 이미지가 Book 크기보다 크면 Book 크기에 맞게 비율을 조정한다.
    if (marginLeft < 0 || marginTop < 0) {
      raitoX = (float) mDisplayManager.getBookWidth() / (float) bfo.outWidth;
      raitoY = (float) mDisplayManager.getBookHeight() / (float) bfo.outHeight;

      marginLeft =
          (int) (mDisplayManager.getBookWidth() - ((float) bfo.outWidth * raitoX)) / 2;
      marginTop =
          (int) (mDisplayManager.getBookHeight() - ((float) bfo.outHeight * raitoY)) / 2;
    }

    mRectPopupImage = new Rect();

    mRectPopupImage.left = marginLeft;
    mRectPopupImage.top = marginTop;
    // Here right and bottom hold the scaled width and height, not edge coordinates.
    mRectPopupImage.right = (int) ((float) bfo.outWidth * raitoX);
    mRectPopupImage.bottom = (int) ((float) bfo.outHeight * raitoY);

    mImageViewPopup = new ViewerV2S01PopupImageView(mActivity);
    mImageViewPopup.setViewData(mDisplayManager, mRectFrame, mRectPopupImage, mListener);
    // The popup starts hidden and is not added to the parent here.
    mImageViewPopup.setVisibility(View.INVISIBLE);
    // Decoding overwrites outWidth and outHeight with the sampled size, so the rect above must be
    // computed first from the values read before decoding.
    mImageViewPopup.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));
  }

  /**
   * 스크롤 이미지의 크기 정보 ( 넓이, 높이 )
   */
  private class ScrollInfo {
    private float mImgWidth;
    private float mImgHeight;

    public ScrollInfo(float width, float height) {
      mImgWidth = width;
      mImgHeight = height;
    }

    public float getWidth() {
      return mImgWidth;
    }

    public float getHeight() {
      return mImgHeight;
    }
  }

  // WebBox 제어와 Popup Image 제어를 받는 리스너
  private class MBookObjectControlListener
      implements WebBoxControlManager.WebBoxControlListener, ViewerV2S01PopupImageView.PopupImageViewListener {

    @Override
    public boolean onWebBoxControl(String boxId, WebBoxControlManager.enmWebBoxControl control) {
      boolean retValue = false;

      // Returns false, meaning not handled, when there is no web view or for any control other
      // than back or forward.
      if (mWebView == null) {
        return false;
      }

      switch (control) {
        case control_backward:
          mWebView.goBack();
          retValue = true;
          break;

        case control_forward:
          mWebView.goForward();
          retValue = true;
          break;

        default:
          break;
      }

      return retValue;
    }

    // Popup Image
    @Override
    public void onPopupImageControl(TouchEventManager.enmPopupImageState control) {
      popupImageControl(control);
    }
  }
}
