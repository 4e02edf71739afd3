/*
 * Manages one object on a book page, from building its Android view to handling taps on it. The
 * constructor reads the object's ID and Frame. initObjectView builds the view that fits the item
 * type, updateDisplay lays it out again from the frame through the display manager, and release
 * frees bitmaps and registrations. Touches enter through updateTouchEvent, which passes them to
 * nested items views, popup images or slide views, or turns a confirmed tap into the type's
 * action, such as choosing a box image, scoring a quiz, following a link or toggling audio.
 * Controls share the slide fragment's set-image manager and the quiz, audio, web box and status
 * managers, borrow each other's ItemsView by ID, and send page-wide requests as delayed actions
 * posted to the UI thread.
 */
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
import android.view.Gravity;
import java.util.ArrayList;
import kr.co.quaderen.view.ViewerV2S01AutoRotate;
import kr.co.quaderen.view.ViewerV2S01HScrollView;
import kr.co.quaderen.view.ViewerV2S01NPNImageView;
import kr.co.quaderen.view.ViewerV2S01VScrollView;
import java.util.Iterator;
import kr.co.quaderen.data.MBookStatusBoxItem;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import java.lang.reflect.Method;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.common.Consts.enmActionBoxType;
import kr.co.quaderen.common.Consts.enmAutoRotateMode;
import kr.co.quaderen.common.Consts.enmLinkBoxType;
import kr.co.quaderen.common.Consts.enmPageState;
import kr.co.quaderen.common.Consts.enmScrollDirection;
import kr.co.quaderen.common.Consts.enmSharedType;
import kr.co.quaderen.common.Consts.enmSlideMode;
import kr.co.quaderen.ctrl.TouchEventManager.enmClickState;
import kr.co.quaderen.ctrl.TouchEventManager.enmMoveState;
import kr.co.quaderen.ctrl.TouchEventManager.enmPopupImageState;
import kr.co.quaderen.ctrl.WebBoxControlManager.enmWebBoxControl;
import kr.co.quaderen.data.MBookPageItem.enmItemType;
import kr.co.quaderen.view.ScrollPosition;
import android.os.Build;
import android.view.inputmethod.InputMethodManager;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebViewClient;

/**
 * Registered with AudioManager in initAudio, so onAudioComplete refreshes the play/pause icon. The
 * view pager manager feeds touches to updateTouchEvent. Call initObjectView before getView,
 * updateDisplay or touch handling, because those read the views and the action box type that
 * initialisation sets.
 */
public class MBookObjectControl
    implements AudioManager.AudioManagerListener, ViewPagerManager.OnUpdateTouchEventListener {

  /**
   * True once the slide's pager or scroll view has been sent a synthetic ACTION_DOWN for the
   * current gesture. Every ACTION_DOWN resets it, so each new drag starts the child with exactly
   * one down event.
   */
  private boolean mEventChild = false; // 이벤트를 처리하는 자식 객체

  /**
   * Besides marking a press that began inside this object, the tap handlers set it while they run
   * and return at once when it is already set. A tap that reaches singleTapConfirmed twice in one
   * dispatch therefore acts only once.
   */
  private boolean mDownThisObject = false; // 객체가 눌렸는지 여부
  /**
   * Set when a move passes the 5-pixel threshold in handleEvent. On ACTION_UP an unmoved slide
   * offers the tap to its embedded boxes.
   */
  private boolean mTouchMoved = false; // Touch된 Object가 움직여졌는지 여부
  /**
   * Page position in the book. It picks the section folder for every asset path, and it doubles as
   * the video view's id, which resumeVideo compares with the selected page and releaseVideo and
   * hideVideoControl use to find the view.
   */
  private int mPagePos = -1;
  /**
   * Index into mAryImage of the image a swipe-rotate slide shows. It is -1 until
   * initSlideSiwpRotate sets it to 0, and singleTabSiwpRotate also uses it to pick the matching
   * URL.
   */
  private int mRotateNumber = -1;

  /**
   * Raw coordinates of the last ACTION_DOWN. They are replayed as the synthetic down that starts a
   * drag forwarded to a slide's pager or scroll view.
   */
  private float mEventDownX = 0.0f;
  private float mEventDownY = 0.0f;

  /**
   * Starts as the object's ID, but initBox overwrites it with BoxID and several release methods
   * clear it. getOriginalID reads the unchanged value from the object instead.
   */
  private String mId = null;
  private String mUrl = null;
  private String mTitle = null;
  /**
   * Raw BlockEvent setting of a web box. Together with the book-wide setting it decides whether
   * the web view blocks touch events.
   */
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
  /**
   * Backward or Forward. getWebBoxControlType maps it when a web box control action box is tapped.
   */
  private String mControlType = null;
  private String mSharedType = null;
  private String mPauseImage = null;
  private String mContentType = null;
  private String mPopupImage = null;
  private String mExtBoxID = null;
  /**
   * Subfolder holding one image per digit, named like 7.png, used to draw a quiz score.
   */
  private String mNumberFolder = null;
  /**
   * null or NO lets slide images be downsampled by CommonUse.getDivision; any other value decodes
   * them at sample size 1.
   */
  private String mPreservesResolution = null;
  /**
   * Numeric string that tabActionBoxSimpleAction uses as an ordinal into enmFunctionType.
   */
  private String mFunction = null;

  /**
   * Frame in book units parsed from the Frame value. left and top are the position, while right
   * and bottom hold the width and height, which is why they go through getWidth and getHeight.
   * release clears it, which stops initObjectView from building the view again.
   */
  private Rect mRectFrame = null;
  /**
   * Built the same way as mRectFrame: left/top are the margins that centre the popup in the book,
   * right/bottom its possibly shrunk width and height.
   */
  private Rect mRectPopupImage = null;
  private List<String> mAryImage = null; // Image
  private List<String> mAryDuration = null; // Image_Duration
  private List<String> mAryExtBoxes = null; // ExtBoxes
  private List<String> mAryUrl = null; // Image_URL
  /**
   * One entry per child of a no-pagination slide, in child order. updateSlideNopagenation rescales
   * each child from these original proportions.
   */
  private List<ScrollInfo> mAryScrollInfo = null; // 스크롤 정보 ( 넓이, 높이 )

  private Activity mActivity = null;
  /**
   * Slide mode. getSlideView and singleTabSlide parse the Mode value again, as well as initSlide.
   */
  private Consts.enmSlideMode mMode = null;
  private Consts.enmAutoRotateMode mAutoRotateMode = null;
  /**
   * Action box type set in initActionBox. updateActionBox, releaseActionBox and the touch code
   * switch on it, so it must be set before they run.
   */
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
  /**
   * Bitmap of an image or background object, decoded in initImageView and returned by getImage.
   */
  public Bitmap mImageViewImage = null;
  private FrameLayout mImageViewBox = null;
  private ImageView mImageViewAudio = null;
  /**
   * Created hidden in initActionBoxPopupImage, but attached to the parent only while the popup is
   * open.
   */
  private ViewerV2S01PopupImageView mImageViewPopup = null;
  private ImageView mImageViewDefault = null;
  /**
   * Its tag holds the mAryImage index of the bitmap it currently shows, which lets
   * updateSlideSwipeRotate skip reloading.
   */
  private ImageView mImageViewSiwpRotate = null;
  /**
   * Shows the AltImage of a set-image action box, visible only while this action box is the box's
   * default entry.
   */
  private ImageView mImageViewSetImage = null;
  private ImageView mImageViewQuizSuccess = null;
  private ImageView mImageViewQuizFailed = null;
  private ImageView mImageViewQuizSelect = null;
  private ImageView mImageViewQuizAnswer = null;
  private ImageView mImageViewQuizScore = null;
  private ImageView mImageViewLogout = null;
  /**
   * Holds the scroll view of a no-pagination slide or the ViewerV2S01AutoRotate of an auto-rotate
   * slide. The code casts it according to mMode and mAutoRotateMode.
   */
  private FrameLayout mFrameLayoutSlide = null;
  /**
   * Three digit image views in order: hundreds, tens, ones.
   */
  private LinearLayout mLinearLayoutQuizScore = null;

  private ViewerV2S01WebView mWebView = null;
  public ViewerV2S01VideoView mVideoView = null;
  private ViewerV2S01ViewPager mViewPager = null;
  private ItemsView mItemsView = null;
  /**
   * Item type cached at construction and returned by getObjectType. The switches below ask
   * CommonUse.getObjectType again each time.
   */
  private MBookPageItem.enmItemType aObjectType = null;
  /**
   * Control named by ExtBoxID, looked up lazily. Its ItemsView opens in place of a popup image,
   * and a set-image entry can point to it.
   */
  private MBookObjectControl mExtBoxObj = null;

  /**
   * Holds at most one borrowed ItemsView at a time, which updateStatusBox swaps.
   */
  private FrameLayout mStatusView = null; // 상태바
  private ItemsView mStatusItemsView = null; // 상태바 내부

  private ViewerV2S01.MBookActionListener mMBActionListener = null;
  /**
   * Receives back/forward commands from WebBoxControlManager and open/close requests from the
   * popup image view.
   */
  private MBookObjectControlListener mListener = null;

  public MBookObjectControl(Activity activity, FragmentDisplayManager displayManager,
      ViewGroup view, MBookObject obj, MBookData bookData, int pagePos,
      ViewerV2S01.MBookActionListener listener, ViewPagerManager viewPagerManager,
      ViewerV2S01SlideFrag parentSlideFrag) {
    // Only stores references and reads data here. No Android view exists until initObjectView
    // runs.
    mPagePos = pagePos;

    mActivity = activity;
    mParentView = view;
    mObject = obj;
    // The object must be an MBookPageItem, or this cast throws.
    aObjectType = ((MBookPageItem)mObject).getItemType();
    mBookData = bookData;
    mDisplayManager = displayManager;

    mMBActionListener = listener;

    mViewPagerManager = viewPagerManager;

    mParentSlideFrag = parentSlideFrag;

    mId = (String) CommonUse.getObjectValue(mObject, "ID");
    // Frame holds four comma-separated integers, such as "10, 20, 300, 150" for left 10, top 20,
    // width 300 and height 150.
    mRectFrame = getFrametoRect((String) CommonUse.getObjectValue(mObject, "Frame"));

    mListener = new MBookObjectControlListener();

    // Detector whose listener (GestureListener) holds the long-press and single-tap logic.
    mGestureDetector = new GestureDetector(mActivity, new GestureListener());
  }

  /**
   * Tasks already scheduled by sendMBAction read this field when they run, so they deliver to the
   * new listener.
   */
  public void setMBActionListener(ViewerV2S01.MBookActionListener listener) {
    mMBActionListener = listener;
  }

  /**
   * Get/Set GID 값
   */
  public String getID() {
    return mId;
  }

  /**
   * Changes only mId. getOriginalID still returns the object's own ID, which updateStatusBox
   * relies on to recognise copies.
   */
  public void setID(String strId) {
    mId = strId;
  }

  /**
   * Set 아닌 순수 원본 GID를 반환한다.
   */
  public String getOriginalID() {
    String orgGID = (String) CommonUse.getObjectValue(mObject, "ID");
    return orgGID;
  }

  /**
   * Object의 Rect를 반환한다.
   */
  public Rect getRect() {
    // right and bottom of the returned Rect are the width and height, not edges.
    return mRectFrame;
  }

  /**
   * Get/Set ParentView ViewGroup 값
   */
  public ViewGroup getParentView() {
    return mParentView;
  }

  /**
   * Called when another control moves this control's ItemsView into its own container. Later
   * addView and removeView calls and the local-coordinate walk in getLocalX/getLocalY then start
   * from the new parent.
   */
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
    // Returns null for types without a view, such as link boxes, and for any type whose init found
    // missing data. checkControlArea then falls back to mRectFrame.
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
        // getSlideView parses Mode again and returns the view built for that mode.
        retView = getSlideView();
        break;

      case type_statusbox:
        retView = mStatusView;
        break;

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
    // A null frame means release has run, so nothing is rebuilt.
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
          // getItemsView may already have built the items view lazily for a borrowing control, and
          // building a second one would orphan the first.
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
    // Synchronized like updateTouchEvent, because it is reached from touch handling, pause/resume
    // callbacks and audio completion.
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
        // A hidden items box is not refreshed.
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
    // Frees the per-type views and bitmaps, then drops the detector and frame. The null frame also
    // blocks a later initObjectView.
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

    mGestureDetector = null;
    mRectFrame = null;
  }

  /**
   * 객체의 부모객체가 페이지인지 여부 boolean
   */
  private boolean isParentAPage() {
    // Any parent whose exact class is not ItemsView counts as a page, so items views nested in
    // boxes or slides are treated as popups.
    return (mParentView.getClass().getName().equals("kr.co.quaderen.view.ItemsView")) ? false : true;
  }

  /**
   * 부모객체에 View를 추가한다.
   */
  private void addView(View view, ViewGroup.LayoutParams layoutParam) {
    // Adds only when the view is not already a child of mParentView, so running an init twice does
    // not add the same view twice.
    int index = mParentView.indexOfChild(view);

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

    // A web box rebuilt on resume is handed back to its containers, which place it in the right
    // order. An ItemsView parent is asked first, and the slide fragment is always asked.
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

    // Removes only when the view is a child of the current parent.
    int index = mParentView.indexOfChild(view);
    if (index >= 0) {
      mParentView.removeView(view);
    }
  }

  /**
   * Image객체를 초기화한다.
   */
  private void initImageView() {
    // Image is used as a complete file path, unlike the other types, which join book folder,
    // section folder and file name.
    String strImage = (String) CommonUse.getObjectValue(mObject, "Image");

    if (strImage != null && strImage.equals("") == false) {
      mImageView = new ImageView(mActivity);

      mImageView.setScaleType(ImageView.ScaleType.FIT_XY);

      // CommonUse.getDivision picks a sample size from the image's reported size to limit memory.
      int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImage));

      BitmapFactory.Options bfo = new BitmapFactory.Options();
      bfo.inSampleSize = division;
      // RGB_565 uses two bytes per pixel and drops alpha, so transparent areas of image and
      // background objects are not kept.
      bfo.inPreferredConfig = Bitmap.Config.RGB_565;
      bfo.inDither = false;
      mImageViewImage = BitmapFactory.decodeFile(strImage, bfo);

      mImageView.setImageBitmap(mImageViewImage);

      // Every object view is placed the same way: a FrameLayout size from the frame width and
      // height, and a top-left margin from its position, each converted by the display manager.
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
    // Reapplies size and margins, because display scale or zoom can change after init.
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
    // Recycling the bitmap frees its memory at once. The view must not be drawn again afterwards,
    // which is why the reference is dropped.
    if (mImageView != null) {
      Drawable d = mImageView.getDrawable();
      if (d instanceof BitmapDrawable) {
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        if (b != null) {
          b.recycle();
        }
      }

      mImageView = null;
    }
  }

  /**
   * Default_Image객체를 초기화한다.
   */
  @SuppressLint("NewApi")
  private void initDefaultImage() {
    // DefImage lives in the page's section folder. Every action box type gets it first, because
    // initActionBox calls this before the type-specific init.
    String strDefaultImage =
        (String) CommonUse.getObjectValue(mObject, "DefImage");

    if (strDefaultImage != null && strDefaultImage.equals("") == false) {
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
    // Registers this action box as one choice of the box named BoxID in the shared set-image
    // manager, then shows AltImage only while this choice is the default.
    String strAltImage =
        (String) CommonUse.getObjectValue(mObject, "AltImage");

    String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);

    // Without a section folder nothing is registered, so the box cannot choose this entry.
    if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
      return;
    }

    SetImageManager setImageManager = mParentSlideFrag.mSetImageManager;
    mImage = (String) CommonUse.getObjectValue(mObject, "Image");
    mExtBoxID = (String) CommonUse.getObjectValue(mObject, "ExtBoxID");
    mId = (String) CommonUse.getObjectValue(mObject, "ID");
    mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");

    mUrl = (String) CommonUse.getObjectValue(mObject, "URL");

    // ActionBox 에 ExtBoxID 가 포함되어 있는 경우, 해당 Object 를 얻어 온다.
    if (mExtBoxID != null && mExtBoxObj == null) {
      mExtBoxObj = mParentSlideFrag.getMBookObjectControlByID(mExtBoxID);
    }

    PrintLog.printControl("D", "initActionBoxSetImage [mBoxId=" + mBoxId + "][mId="+ mId + "][mUrl="+ mUrl + "][mImage="+ mImage+ "]");

    // Read before this action box registers, so it reflects only defaults set by earlier action
    // boxes of the same BoxID.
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
      // Looked up only for the log line below.
      String mSubId = (mExtBoxObj != null) ? (String) CommonUse.getObjectValue(mExtBoxObj.getPageitem(), "ID") : null;
      PrintLog.printControl("D","## initActionBoxSetImage [mId=" + mId + "][mExtBoxID="+ mExtBoxID + "][mSubId="+ mSubId + "]");
    }
    if (strDef == null) {
      mParentSlideFrag.getMBookObjectControlByID(mBoxId);
    }
    // Without an AltImage the entry stays registered but nothing is drawn for this action box.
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
    // Scale factors stay 1 when the image fits inside the book.
    float raitoX = 1;
    float raitoY = 1;

    mExtBoxID = (String) CommonUse.getObjectValue(mObject, "ExtBoxID");
    mPopupImage = (String) CommonUse.getObjectValue(mObject, "Image");

    // A popup action box without Image may still open an ExtBoxID items view, which is why
    // ExtBoxID is read first.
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

    // Centres the image in the book. A 1024-wide book and an 800-wide image give a left margin of
    // (1024 - 800) / 2 = 112.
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

    // left/top are margins and right/bottom the scaled width and height, the same convention as
    // mRectFrame.
    mRectPopupImage = new Rect();

    mRectPopupImage.left = marginLeft;
    mRectPopupImage.top = marginTop;
    mRectPopupImage.right = (int) ((float) bfo.outWidth * raitoX);
    mRectPopupImage.bottom = (int) ((float) bfo.outHeight * raitoY);

    // The view receives the frame, popup rect and listener so it can report open and close back
    // through onPopupImageControl. It is not added to the parent until popupImageControl opens it.
    mImageViewPopup = new ViewerV2S01PopupImageView(mActivity);
    mImageViewPopup.setViewData(mDisplayManager, mRectFrame, mRectPopupImage, mListener);
    mImageViewPopup.setVisibility(View.INVISIBLE);
    mImageViewPopup.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));
  }

  /**
   * 스크롤 이미지의 크기 정보 ( 넓이, 높이 )
   */
  private class ScrollInfo {
    /**
     * Sizes in display units taken when the child was built. Only their ratio matters when
     * updateSlideNopagenation rescales.
     */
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

    /**
     * Called by WebBoxControlManager for the box this listener was registered under in initWebBox.
     */
    @Override
    public boolean onWebBoxControl(String boxId, WebBoxControlManager.enmWebBoxControl control) {
      boolean retValue = false;

      // After pauseWebBox has released the web view, no command is applied and false is reported.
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
      // Forwards the popup view's open/close request to the same routine a tap uses.
      popupImageControl(control);
    }
  }


	/*
	 * 정답처리
	 */
	private void initActionBoxQuestionResult() {
		// Both a Success and a Failed image are required. If either is missing, nothing is built.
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

		mId = (String) CommonUse.getObjectValue(mObject, "ID");
		mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");

		StringBuilder strImagePath = new StringBuilder();
		strImagePath.append(mBookData.getMBookFolderPath()).append("/");
		strImagePath.append(strSectionFolderPath).append("/").append(strSuccessName);

		// Success and Failed images overlap exactly in the frame, and checkQuestionResult shows at
		// most one of them.
		mImageViewQuizSuccess = new ImageView(mActivity);
		int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inSampleSize = division;
		bfo.inDither = false;
		mImageViewQuizSuccess.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

		ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
		((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
		addView(mImageViewQuizSuccess, layoutParam);

		// Reuses the builder for the second path.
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

		// Sets the starting visibility from quiz state kept earlier, so a page revisited after
		// scoring shows the result at once.
		checkQuestionResult();
	}

	/*
	 * 선택된 퀴즈
	 */
	private void initActionBoxQuestionItem() {
		// Select is required; Answer below is optional.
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
		// MultiSelect YES lets QuizManager keep several chosen items in the same box.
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

		// An Answer image marks this item after the quiz has been scored with a wrong result.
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

		// Applies the stored selection and answer state right away.
		checkQuestionItem();
	}

	/*
	 * 퀴즈 점수
	 */
	private void initActionBoxQuestionScore() {
		// Both ScoreImage and NumberFolder are required.
		String strScoreImage = (String) CommonUse.getObjectValue(mObject, "ScoreImage");
		if (strScoreImage == null || strScoreImage.equals("")) {
			return;
		}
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

		// Starts hidden. checkQuestionScore shows it once the quiz has a score, while the
		// ScoreImage covers the spot before that.
		mLinearLayoutQuizScore = new LinearLayout(mActivity);
		mLinearLayoutQuizScore.setVisibility(View.INVISIBLE);
		mLinearLayoutQuizScore.setOrientation(LinearLayout.HORIZONTAL);
		mLinearLayoutQuizScore.setGravity(Gravity.CENTER_HORIZONTAL);
		strImagePath.setLength(0);
		strImagePath.append(mBookData.getMBookFolderPath()).append("/");
		strImagePath.append(strSectionFolderPath).append("/");
		// The zero digit only sizes the three cells; checkQuestionScore later swaps in the real
		// digits. With %01d the name is just the digit, so 0 gives 0.png.
		strImagePath.append(mNumberFolder).append("/").append(String.format("%01d.png", 0));

		bfo = CommonUse.getBitmapOptions(strImagePath.toString());
		// Each cell is getHeight(width / 3) wide, with the digit image's proportions kept. For a
		// frame width of 300, getHeight(100) returning 100 and a 40x60 digit image, the cell is
		// round(60 * 100 / 40) = 150 tall.
		float resizeTemp = Math.round(bfo.outHeight * getHeight(mRectFrame.right / 3) / bfo.outWidth);

		// Three identical cells: hundreds, tens and ones.
		ImageView imageView = new ImageView(mActivity);
		imageView.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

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

		// Shows the stored score, or the ScoreImage when none exists.
		checkQuestionScore();
	}

	/*
	 * 웹박스 제어
	 */
	private void initActionBoxWebBoxControl() {
		// Nothing is drawn for web box control; BoxID and ControlType are kept for the tap.
		mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");
		mControlType = (String) CommonUse.getObjectValue(mObject, "ControlType");
	}

	/*
	 * 도서관
	 */
	private void initActionBoxLibrary() {
		// Kept only to be sent in the library action's map when tapped.
		mServer = (String) CommonUse.getObjectValue(mObject, "Server");
		mFolderId = (String) CommonUse.getObjectValue(mObject, "FolderID");

		mContentType = (String) CommonUse.getObjectValue(mObject, "ContentType");
		mTitle = (String) CommonUse.getObjectValue(mObject, "Title");
	}

	/*
	 * 로그인/로그아웃
	 */
	private void initActionboxLoginLogout() {
		// A LogoutImage is required. The DefImage acts as the logged-out image.
		String strLogoutImageName = (String) CommonUse.getObjectValue(mObject, "LogoutImage");

		
		if (strLogoutImageName == null ||
				strLogoutImageName.equals("")) {
			return;
		}

		String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if (strSectionFolderPath == null || strSectionFolderPath.equals("")) {
			return;
		}

		// Sent with the login action when a logged-out user taps.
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

		if(mImageViewLogout != null) {
			mImageViewLogout.setVisibility(View.INVISIBLE);
		}
		
		if(mImageViewDefault != null) {
			mImageViewDefault.setVisibility(View.INVISIBLE);
		}
		// Exactly one image ends up visible when both exist: the logout image while logged in, the
		// default image otherwise.
		if(CommonUse.checkLogin()) {
			mImageViewLogout.setVisibility(View.VISIBLE);
		} else if(mImageViewDefault != null) {
			mImageViewDefault.setVisibility(View.VISIBLE);
		}
	}
	
	/*
	 * 공유
	 */
	private void initActionBoxSharedText() {
		// Text, share type and confirmation message used by tabActionBoxSharedText.
		mSharedText = (String) CommonUse.getObjectValue(mObject, "TextToShare");
		mSharedType = (String) CommonUse.getObjectValue(mObject, "ShareType");
		mMessage = (String) CommonUse.getObjectValue(mObject, "Message");
	}
	
	/**
	 * Function selects the action, and BoxID names the web box that forward/backward act on.
	 */
	private void initSimpleAction() {
		mFunction = (String) CommonUse.getObjectValue(mObject, "Function");
		mBoxId = (String) CommonUse.getObjectValue(mObject, "BoxID");
	}

	private void initActionBox() {
		// Every later switch on mType depends on this value.
		mType = CommonUse.getActionBoxType((String) CommonUse.getObjectValue(mObject, "Type"));

		initDefaultImage();

		// Goto-page action boxes need no init; tabActionBoxGotoPage reads SectionName and
		// PageIndex when tapped.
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
	 * The default image of every action box type is resized here, before the type-specific update.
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
	
	/**
	 * The popup's layout params exist only while it is attached, so a closed popup is resized when
	 * popupImageControl opens it.
	 */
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
		
		ViewGroup.LayoutParams layoutParam = mImageViewPopup.getLayoutParams();
		if (layoutParam != null) {
			layoutParam.width = (int)getWidth(mRectPopupImage.right);
			layoutParam.height = (int)getHeight(mRectPopupImage.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectPopupImage.left), (int)getTop(mRectPopupImage.top), 0, 0);
			mImageViewPopup.setLayoutParams(layoutParam);
		}
	}

	/**
	 * Visibility is recomputed on each update, so a tap on another action box of the same box
	 * moves the alt image to the new default.
	 */
	private void updateActionBoxSetImage() {
		if (mImageViewSetImage != null) {
			ViewGroup.LayoutParams layoutParam = mImageViewSetImage.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mImageViewSetImage.setLayoutParams(layoutParam);
			SetImageManager setImageManager = mParentSlideFrag.mSetImageManager;
			if (setImageManager.getDefault(mBoxId).equals(mId)) {
				mImageViewSetImage.setVisibility(View.VISIBLE);
			} else {
				mImageViewSetImage.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * After resizing, checkQuestionResult applies any score set since the last update.
	 */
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

		checkQuestionResult();
	}

	/**
	 * Updating only runs when a Select view exists, since the Answer view is built after it.
	 */
	private void updateActionBoxQuestionItem() {
		ViewGroup.LayoutParams layoutParam;
		if (mImageViewQuizSelect != null) {
			layoutParam = mImageViewQuizSelect.getLayoutParams();
			layoutParam.width = (int)getWidth(mRectFrame.right);
			layoutParam.height = (int)getHeight(mRectFrame.bottom);
			((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
			mImageViewQuizSelect.setLayoutParams(layoutParam);

			if (mImageViewQuizAnswer != null) {
				layoutParam = mImageViewQuizAnswer.getLayoutParams();
				layoutParam.width = (int)getWidth(mRectFrame.right);
				layoutParam.height = (int)getHeight(mRectFrame.bottom);
				((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
				mImageViewQuizAnswer.setLayoutParams(layoutParam);
			}
			checkQuestionItem();
		}
	}

	/**
	 * The digit cells are resized from the zero image, as in init, with width getHeight(width /
	 * 3).
	 */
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

			// The three cells are rebuilt from the same zero image each time. Only their size is
			// set here; checkQuestionScore picks the digits.
			String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
			BitmapFactory.Options bfo;
			float resizeTemp;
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

		checkQuestionScore();
	}
	
	/**
	 * 로그인, 로그아웃 초기화 및 갱신
	 */
	private void updateActionboxLoginLogout()
	{
		if(mImageViewLogout != null)
		{
			ViewGroup.LayoutParams _layoutParam = mImageViewLogout.getLayoutParams();
			_layoutParam.width = (int)(getWidth(mRectFrame.right));
			_layoutParam.height = (int)(getHeight(mRectFrame.bottom));
			((ViewGroup.MarginLayoutParams)_layoutParam).setMargins((int)(getLeft(mRectFrame.left)), (int)(getTop(mRectFrame.top)), 0, 0);
			
			mImageViewLogout.setLayoutParams(_layoutParam);
		}
		
		// Both images are hidden first so that at most one ends up visible: the logout image when
		// logged in, the default image otherwise.
		if(mImageViewLogout != null)
		{
			mImageViewLogout.setVisibility(View.INVISIBLE);
		}
		if(mImageViewDefault != null)
		{
			mImageViewDefault.setVisibility(View.INVISIBLE);
		}
		if(CommonUse.checkLogin())
		{
			if(mImageViewLogout != null)
				mImageViewLogout.setVisibility(View.VISIBLE);
		}
		else if(mImageViewDefault != null)
		{
			mImageViewDefault.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 액션박스 초기화 및 갱신
	 */
	private void updateActionBox()
	{
		// The default image is resized for every action box type before the type-specific part.
		updateDefaultImage();
		switch(mType)
		{
		case type_set_image:
			updateActionBoxSetImage();
			break;
		case type_popup_image:
			updateActionBoxPopupImage();
			break;
		case type_question_score:
			updateActionBoxQuestionScore();
			break;
		case type_question_item:
			updateActionBoxQuestionItem();
			break;
		case type_question_resuilt:
			updateActionBoxQuestionResult();
			break;
		case type_login_logout:
			updateActionboxLoginLogout();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 기본 이미지 해제
	 */
	private void releaseDefaultImage()
	{
	}
	
	/**
	 * set 이미지 해제
	 */
	private void releaseActionBoxSetImage()
	{
		// Asks the shared set-image manager to drop the entries kept under this BoxID.
		mParentSlideFrag.mSetImageManager.removeSetImage(mBoxId);
		
		if(mImageViewSetImage != null)
		{
			Drawable _drawableImageDefault = mImageViewSetImage.getDrawable();
			if(_drawableImageDefault instanceof BitmapDrawable)
			{
				Bitmap _bitmap = ((BitmapDrawable)_drawableImageDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewSetImage = null;
		}
		
		// Clearing these fields makes any later tap on this control find nothing to register.
		mBoxId = null;
		mId = null;
		mImage = null;
		mUrl = null;
	}
	
	/**
	 * 이미지 팝업 해제
	 */
	private void releaseActionBoxPopupImage()
	{
		if(mImageViewPopup != null)
		{
			Drawable _drawableImageDefault = mImageViewPopup.getDrawable();
			if(_drawableImageDefault instanceof BitmapDrawable)
			{
				Bitmap _bitmap = ((BitmapDrawable)_drawableImageDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewPopup = null;
		}
		
		// Clearing the rect means a popup open after release has no size to use.
		mPopupImage = null;
		mRectPopupImage = null;
	}
	
	/**
	 * 퀴즈결과(정답, 오답) 해제
	 */
	private void releaseActionBoxQuestionResult()
	{
		// Recycles both result bitmaps before dropping the views.
		Drawable _drawableDefault = null;
		Bitmap _bitmap = null;
		
		if(mImageViewQuizSuccess != null)
		{
			_drawableDefault = mImageViewQuizSuccess.getDrawable();
			if(_drawableDefault instanceof BitmapDrawable)
			{
				_bitmap = ((BitmapDrawable)_drawableDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewQuizSuccess = null;
		}
			
		if(mImageViewQuizFailed != null)
		{
			_drawableDefault = mImageViewQuizFailed.getDrawable();
			if(_drawableDefault instanceof BitmapDrawable)
			{
				_bitmap = ((BitmapDrawable)_drawableDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewQuizFailed = null;
		}
		
		mBoxId = null;
		mId = null;
	}
	
	/**
	 * 문제아이템(선택, 답) 해제
	 */
	private void releaseActionBoxQuestionItem()
	{
		Drawable _drawableDefault = null;
		Bitmap _bitmap = null;
		
		if(mImageViewQuizSelect != null)
		{
			_drawableDefault = mImageViewQuizSelect.getDrawable();
			if(_drawableDefault instanceof BitmapDrawable)
			{
				_bitmap = ((BitmapDrawable)_drawableDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewQuizSelect = null;
		}
			
		if(mImageViewQuizAnswer != null)
		{
			_drawableDefault = mImageViewQuizAnswer.getDrawable();
			if(_drawableDefault instanceof BitmapDrawable)
			{
				_bitmap = ((BitmapDrawable)_drawableDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewQuizAnswer = null;
		}
		
		mBoxId = null;
		mId = null;
		mMultiSelect = null;
	}
	
	/**
	 * 문제점수(이미지) 해제
	 */
	private void releaseActionBoxQuestionScore()
	{
		// Each digit cell's bitmap is recycled before the container is emptied.
		Drawable _drawableDefault = null;
		Bitmap _bitmap = null;
		View _view = null;
		int _nCount = 0;
		if(mImageViewQuizScore != null)
		{
			_drawableDefault = mImageViewQuizScore.getDrawable();
			if(_drawableDefault instanceof BitmapDrawable)
			{
				_bitmap = ((BitmapDrawable)_drawableDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewQuizScore = null;
		}
		
		if(mLinearLayoutQuizScore != null)
		{
			for(_nCount = 0; _nCount < mLinearLayoutQuizScore.getChildCount(); _nCount++)
			{
				_view = mLinearLayoutQuizScore.getChildAt(_nCount);
				
				if(_view instanceof ImageView)
				{
					_drawableDefault = ((ImageView)_view).getDrawable();
					if(_drawableDefault instanceof BitmapDrawable)
					{
						_bitmap = ((BitmapDrawable)_drawableDefault).getBitmap();
						
						if(_bitmap != null)
						{
							_bitmap.recycle();
						}
					}
				}
			}
			
			// Removing the children detaches the recycled bitmaps' views so they are not drawn.
			mLinearLayoutQuizScore.removeAllViews();
			mLinearLayoutQuizScore = null;
		}
		
		mId = null;
		mNumberFolder = null;
	}
	
	/**
	 * 웹박스 컨트롤 해제
	 */
	private void releaseActionBoxWebBoxControl()
	{
		// Only stored fields are cleared; web box control draws nothing.
		mBoxId = null;
		mControlType = null;
	}
	
	/**
	 * 라이브러리 해제
	 */
	private void releaseActionBoxLibrary()
	{
		mServer = null;
		mFolderId = null;
		mContentType = null;
		mTitle = null;
	}
	
	/**
	 * 로그인, 로그아웃 해제
	 */
	private void releaseActionboxLoginLogout()
	{
		// The logout image's bitmap is recycled; the default image is not touched here.
		if(mImageViewLogout != null)
		{
			Drawable _drawableImageDefault = mImageViewLogout.getDrawable();
			if(_drawableImageDefault instanceof BitmapDrawable)
			{
				Bitmap _bitmap = ((BitmapDrawable)_drawableImageDefault).getBitmap();
				
				if(_bitmap != null)
				{
					_bitmap.recycle();
				}
			}
			
			mImageViewLogout = null;
		}
		
		mApiName = null;
	}
	
	/**
	 * 텍스트 공유 해제
	 */
	private void releaseActionBoxSharedText()
	{
		mSharedText = null;
		mSharedType = null;
		mMessage = null;
	}
	
	/**
	 * 액션박스 해제
	 */
	private void releaseActionBox()
	{
		// Every type first runs releaseDefaultImage, which does nothing.
		releaseDefaultImage();
		switch(mType)
		{
		case type_set_image:
			releaseActionBoxSetImage();
			break;
		case type_popup_image:
			releaseActionBoxPopupImage();
			break;
		case type_question_resuilt:
			releaseActionBoxQuestionResult();
			break;
		case type_question_item:
			releaseActionBoxQuestionItem();
			break;
		case type_question_score:
			releaseActionBoxQuestionScore();
			break;
		case type_webbox_control:
			releaseActionBoxWebBoxControl();
			break;
		case type_mbook_library:
			releaseActionBoxLibrary();
			break;
		case type_login_logout:
			releaseActionboxLoginLogout();
			break;
		case type_share_text:
			releaseActionBoxSharedText();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 슬라이드(로테이션) 화면초기화
	 */
	private void initSlideSiwpRotate()
	{
		// Swipe-rotate shows one image at a time from Folder, starting with the first entry of
		// images. Swipes change mRotateNumber, and updateSlideSwipeRotate loads the new image.
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		
		// 슬라이드 이미지 회전 번호 초기화
		mRotateNumber = 0;
		
		// mRotateNumber is already 0 here, even when this returns early.
		if(_strSlideFolder == null || _strSlideFolder.equals(""))
			return;
		
		String _strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if(_strSectionFolderPath == null || _strSectionFolderPath.equals(""))
			return;
		
		StringBuilder _strImagePath = new StringBuilder();
		_strImagePath.append(mBookData.getMBookFolderPath())
						.append("/")
						.append(_strSectionFolderPath)
						.append("/")
						.append(_strSlideFolder)
						.append("/")
						.append(mAryImage.get(mRotateNumber));
		
		mImageViewSiwpRotate = new ImageView(mActivity);
		mImageViewSiwpRotate.setTag(mRotateNumber);
		
		// Only the reported size is used from these options; a fresh options object does the
		// decode.
		BitmapFactory.Options _options = CommonUse.getBitmapOptions(_strImagePath.toString());
		int _scaleFactor = 1;
		// PreservesResolution other than NO keeps sample size 1.
		if(mPreservesResolution == null || mPreservesResolution.equals("NO"))
		{
			_scaleFactor = CommonUse.getDivision(_options);
		}
		
		// Decode the image file with the sample size
		_options = new BitmapFactory.Options();
		_options.inSampleSize = _scaleFactor;
		_options.inDither = false; // disable dithering
		
		// The view's tag holds the displayed index so later updates can skip reloading.
		mImageViewSiwpRotate.setImageBitmap(BitmapFactory.decodeFile(_strImagePath.toString(), _options));
		
		ViewGroup.LayoutParams _layoutParam = new FrameLayout.LayoutParams((int)(getWidth(mRectFrame.right)), (int)(getHeight(mRectFrame.bottom)));
		((ViewGroup.MarginLayoutParams)_layoutParam).setMargins((int)(getLeft(mRectFrame.left)), (int)(getTop(mRectFrame.top)), 0, 0);
		
		addView(mImageViewSiwpRotate, _layoutParam);
	}
	
	/**
	 * 슬라이드(페이지넷) 화면초기화
	 */
	private void initSlideSwipSkip()
	{
		// Swipe-skip hands full paths and ExtBoxIDs to a ViewerV2S01ViewPager, which pages through
		// them itself.
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		if(_strSlideFolder == null || _strSlideFolder.equals(""))
			return;
		
		String _strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if(_strSectionFolderPath == null || _strSectionFolderPath.equals(""))
			return;
		
		mViewPager= new ViewerV2S01ViewPager(mActivity);
		
		mViewPager.setParentSlideFrag(mParentSlideFrag);
		
		// Turns the bare file names into full paths under the slide folder.
		List<String> _aryImages = new ArrayList<String>();
		for(int _nCount = 0; _nCount < mAryImage.size(); _nCount++)
		{
			_aryImages.add(mBookData.getMBookFolderPath()+ "/" + _strSectionFolderPath + "/" + _strSlideFolder + "/" + mAryImage.get(_nCount));
		}
		mViewPager.setItemList(_aryImages, mAryExtBoxes);
		
		ViewGroup.LayoutParams _layoutParam = new FrameLayout.LayoutParams((int)(getWidth(mRectFrame.right)), (int)(getHeight(mRectFrame.bottom)));
		((ViewGroup.MarginLayoutParams)_layoutParam).setMargins((int)(getLeft(mRectFrame.left)), (int)(getTop(mRectFrame.top)), 0, 0);
		
		addView(mViewPager, _layoutParam);
	}
	
	/**
	 * 슬라이드(나열) 화면초기화
	 */
	private void initSlideNopagenation()
	{
		// No-pagination lays every image, or borrowed items box, side by side in one scroll view
		// along Direction.
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		if(_strSlideFolder == null || _strSlideFolder.equals(""))
			return;
		
		String _strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if(_strSectionFolderPath == null || _strSectionFolderPath.equals(""))
			return;
		
		// Direction must be "H" or "V"; getDirection maps anything else to none, and then no
		// scroll view is built.
		mDirection = (String)CommonUse.getObjectValue(mObject, "Direction");
		if(mDirection == null || mDirection.equals(""))
			return;
		
		// Filled in child order so each entry lines up with the child it describes.
		mAryScrollInfo = new ArrayList<ScrollInfo>();
		
		LinearLayout _linearLayout = new LinearLayout(mActivity);
		StringBuilder _strImagePath = null;
		BitmapFactory.Options _options = null;
		
		switch(getDirection(mDirection))
		{
		case direction_horizontal:
			// Fading edges are turned off.
			mFrameLayoutSlide = new ViewerV2S01HScrollView(mActivity);
			((ViewerV2S01HScrollView)mFrameLayoutSlide).setFadingEdgeLength(0);
			
			_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for(int _nCount = 0; _nCount < mAryImage.size(); _nCount++)
			{
				String _strId = null;
				// An ExtBoxIDs entry at the same index replaces that image with another control's
				// items view.
				if(mAryExtBoxes != null && mAryExtBoxes.size() > 0)
				{
					_strId	= mAryExtBoxes.get(_nCount);
				}
				
				if(_strId != null && _strId.length() > 0)
				{
					// The borrowed ItemsView is moved into this slide's row, and its control is
					// told about the new parent so its touches and coordinates resolve here.
					MBookObjectControl _controlBox = mParentSlideFrag.getMBookObjectControlByID(_strId);
					if(_controlBox != null)
					{
						ItemsView _boxview = _controlBox.getItemsView();
						_boxview.setTag(_nCount);
						// Detaches the box view only when it is a child of this slide's own
						// parent.
						removeView(_boxview);
						_boxview.setVisibility(View.VISIBLE);
						
						_controlBox.setParentView(_linearLayout);
						
						_linearLayout.addView(_boxview);
						// A borrowed box keeps its frame width and takes the slide's height.
						mAryScrollInfo.add(new ScrollInfo(_controlBox.getRect().width(), getHeight(mRectFrame.bottom)));
					}
				}
				else
				{
					int _scaleFactor = 1;
					
					_strImagePath = new StringBuilder();
					_strImagePath.append(mBookData.getMBookFolderPath())
									.append("/")
									.append(_strSectionFolderPath)
									.append("/")
									.append(_strSlideFolder)
									.append("/")
									.append(mAryImage.get(_nCount));
					// The reported size gives the aspect ratio, and the sample size from
					// getDivision is set on these options before decoding.
					_options = CommonUse.getBitmapOptions(_strImagePath.toString());
					
					if(mPreservesResolution == null || mPreservesResolution.equals("NO"))
					{
						_scaleFactor = CommonUse.getDivision(_options);
						
						_options.inSampleSize = _scaleFactor;
					}
					
					// Each image keeps its proportions at the slide's height. A 400x300 image in a
					// slide 600 units high is round(400 * 600 / 300) = 800 wide.
					float _resizeTemp = Math.round(_options.outWidth * getHeight(mRectFrame.bottom) / _options.outHeight);
					
					mAryScrollInfo.add(new ScrollInfo(_resizeTemp, getHeight(mRectFrame.bottom)));
					
					ViewerV2S01NPNImageView _view = new ViewerV2S01NPNImageView(mActivity);
					_view.setTag(_nCount);
					
					// URLs are matched to images by index; an index past the end of URLs gets
					// none.
					if(mAryUrl != null && _nCount < mAryUrl.size())
					{
						_view.setUrl(mAryUrl.get(_nCount));
					}
					
					_view.setImageBitmap(BitmapFactory.decodeFile(_strImagePath.toString(), _options));
					
					// Cells are sized to the computed width and the slide height, so the row can
					// be wider than the frame and scrolls.
					ViewGroup.LayoutParams _layoutParamLeaf = new ViewGroup.LayoutParams((int)_resizeTemp, (int)(getHeight(mRectFrame.bottom)));
					_linearLayout.addView(_view, _layoutParamLeaf);
				}
			}
			
			((ViewerV2S01HScrollView)mFrameLayoutSlide).addView(_linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			break;
		case direction_vertical:
			// The vertical scroll bar is hidden as well as the fading edges.
			mFrameLayoutSlide = new ViewerV2S01VScrollView(mActivity);
			((ViewerV2S01VScrollView)mFrameLayoutSlide).setFadingEdgeLength(0);
			mFrameLayoutSlide.setVerticalScrollBarEnabled(false);
			_linearLayout.setOrientation(LinearLayout.VERTICAL);
			
			for(int _nCount = 0; _nCount < mAryImage.size(); _nCount++)
			{
				String _strId = null;
				if(mAryExtBoxes != null && mAryExtBoxes.size() > 0)
				{
					_strId	= mAryExtBoxes.get(_nCount);
				}
				
				if(_strId != null && _strId.length() > 0)
				{
					MBookObjectControl _controlBox = mParentSlideFrag.getMBookObjectControlByID(_strId);
					if(_controlBox != null)
					{
						ItemsView _boxview = _controlBox.getItemsView();
						_boxview.setTag(_nCount);
						// In vertical mode the box view is detached from whatever parent holds it
						// now.
						ViewGroup _parent_viewgroup = (ViewGroup)_boxview.getParent();
						_parent_viewgroup.removeView(_boxview);
						_boxview.setVisibility(View.VISIBLE);
						
						_controlBox.setParentView(_linearLayout);
						
						_linearLayout.addView(_boxview);
						mAryScrollInfo.add(new ScrollInfo(_controlBox.getRect().width(), getHeight(mRectFrame.bottom)));
					}
				}
				else
				{
					int _scaleFactor = 1;
					
					_strImagePath = new StringBuilder();
					_strImagePath.append(mBookData.getMBookFolderPath())
									.append("/")
									.append(_strSectionFolderPath)
									.append("/")
									.append(_strSlideFolder)
									.append("/")
									.append(mAryImage.get(_nCount));
					_options = CommonUse.getBitmapOptions(_strImagePath.toString());
					
					if(mPreservesResolution == null || mPreservesResolution.equals("NO"))
					{
						_scaleFactor = CommonUse.getDivision(_options);
						
						_options.inSampleSize = _scaleFactor;
					}
					
					// Each image keeps its proportions at the slide's width. A 300x400 image in a
					// slide 600 units wide is round(400 * 600 / 300) = 800 tall.
					float _resizeTemp = Math.round(_options.outHeight * getWidth(mRectFrame.right) / _options.outWidth);
					
					mAryScrollInfo.add(new ScrollInfo(getWidth(mRectFrame.right), _resizeTemp));
					
					ViewerV2S01NPNImageView _view = new ViewerV2S01NPNImageView(mActivity);
					_view.setTag(_nCount);
					
					if(mAryUrl != null && _nCount < mAryUrl.size())
					{
						_view.setUrl(mAryUrl.get(_nCount));
					}
					_view.setImageBitmap(BitmapFactory.decodeFile(_strImagePath.toString(), _options));
					
					ViewGroup.LayoutParams _layoutParamLeaf = new ViewGroup.LayoutParams((int)(getWidth(mRectFrame.right)), (int)_resizeTemp);
					_linearLayout.addView(_view, _layoutParamLeaf);
				}
			}
			
			((ViewerV2S01VScrollView)mFrameLayoutSlide).addView(_linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			break;
		default:
			break;
		}
		
		// The scroll view itself takes the frame's size and position; its row inside can be
		// larger.
		ViewGroup.LayoutParams _layoutParam = new FrameLayout.LayoutParams((int)(getWidth(mRectFrame.right)), (int)(getHeight(mRectFrame.bottom)));
		((ViewGroup.MarginLayoutParams)_layoutParam).setMargins((int)(getLeft(mRectFrame.left)), (int)(getTop(mRectFrame.top)), 0, 0);
		
		addView(mFrameLayoutSlide, _layoutParam);
	}
	
	/**
	 * 슬라이드(자동회전-페이드) 화면초기화
	 */
	private void initAutoRotateDissolve()
	{
		// Collects full image paths and hands them, with URLs, Duration and Interval, to
		// ViewerV2S01AutoRotate, which runs the rotation.
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		if(_strSlideFolder == null || _strSlideFolder.equals(""))
			return;
		
		String _strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if(_strSectionFolderPath == null || _strSectionFolderPath.equals(""))
			return;
		
		long _lnInterval = 0;
		
		// 인터벌 읽어오기
		try{		
			// Interval is given in seconds. "1.5" becomes 1500 milliseconds. A missing or
			// unreadable value is logged and no view is built.
			float _fInterval = Float.parseFloat((String)CommonUse.getObjectValue(mObject,  "Interval")) * 1000;
			_lnInterval = (long)_fInterval;
		}
		catch(Exception e)
		{
			PrintLog.print(e);
			return;
		}
		
		List<String> _aryImages = new ArrayList<String>();
		
		StringBuilder _strImagePath = null;
		for(int _nCount = 0; _nCount < mAryImage.size(); _nCount++)
		{
			_strImagePath = new StringBuilder();
			_strImagePath.append(mBookData.getMBookFolderPath())
							.append("/")
							.append(_strSectionFolderPath)
							.append("/")
							.append(_strSlideFolder)
							.append("/")
							.append(mAryImage.get(_nCount));
			_aryImages.add(_strImagePath.toString());
		}
		
		// The auto-rotate view receives the mode, so each auto-rotate mode shares this one path.
		mFrameLayoutSlide = new ViewerV2S01AutoRotate(mActivity);
		((ViewerV2S01AutoRotate)mFrameLayoutSlide).setViewData(mAutoRotateMode, _aryImages, mAryUrl, mAryDuration, _lnInterval);
		
		ViewGroup.LayoutParams _layoutParam = new FrameLayout.LayoutParams((int)(getWidth(mRectFrame.right)), (int)(getHeight(mRectFrame.bottom)));
		((ViewGroup.MarginLayoutParams)_layoutParam).setMargins((int)(getLeft(mRectFrame.left)), (int)(getTop(mRectFrame.top)), 0, 0);
		
		addView(mFrameLayoutSlide, _layoutParam);
	}
	
	
	/**
	 * 슬라이드(자동회전) 화면초기화
	 */
	private void initSlideAutoRotate()
	{
		String _strAutoRotate = (String)CommonUse.getObjectValue(mObject, "AutoRotate");
		
		// AutoRotate must be one of wait, repeat, dissolve, zoomdissolve or once; anything else
		// builds nothing.
		mAutoRotateMode = getAutoRotateMode(_strAutoRotate);
		
		switch(mAutoRotateMode)
		{
		case auto_rotate_wait:
		case auto_rotate_repeat:
		case auto_rotate_dissolve:
		case auto_rotate_zoomdissolve:
		case auto_rotate_once:
			initAutoRotateDissolve();
			break;
		default:
			break;
		}
	}

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private View getSlideView()
    {
        // Returns the view built for the slide's mode, or null for an unknown mode or a failed
        // init.
        View    retView         = null;

        String modeSlide = (String) CommonUse.getObjectValue(mObject, "Mode");
        mMode = getSlideMode(modeSlide);

        switch (mMode)
        {
            case mode_swipe_rotate:
                retView = mImageViewSiwpRotate;
                break;

            case mode_swipe_skip:
                retView = mViewPager;
                break;

            case mode_nopagenation:
                retView = mFrameLayoutSlide;
                break;

            case mode_auto_rotate:
                retView = mFrameLayoutSlide;
                break;
        }

        return retView;
    }

    private void initSlide()
    {
        // mode
        String modeSlide = (String) CommonUse.getObjectValue(mObject, "Mode");
        mMode = getSlideMode(modeSlide);

        // images, Duration and ExtBoxIDs are lists in the object; URLs is read only when there is
        // something to show.
        mAryImage                   = (List<String>)CommonUse.getObjectValue(mObject, "images");
        mAryDuration                = (List<String>) CommonUse.getObjectValue(mObject, "Duration");
        mAryExtBoxes                = (List<String>)CommonUse.getObjectValue(mObject, "ExtBoxIDs");
        mPreservesResolution        = (String) CommonUse.getObjectValue(mObject, "PreservesResolution");

        // A slide with neither images nor ExtBoxIDs builds no view and leaves mAryUrl null, which
        // later tap handling checks.
        if ((mAryImage != null && mAryImage.size() > 0)
                || (mAryExtBoxes != null && mAryExtBoxes.size() > 0))
            mAryUrl = (List<String>) CommonUse.getObjectValue(mObject, "URLs");
        else
            return;

        switch (mMode) {
            case mode_swipe_rotate:
                initSlideSiwpRotate();
                break;

            case mode_swipe_skip:
                initSlideSwipSkip();
                break;

            case mode_nopagenation:
                initSlideNopagenation();
                break;

            case mode_auto_rotate:
                initSlideAutoRotate();
                break;
        }
    }

    private void updateSlideSwipeRotate()
    {
        if(mImageViewSiwpRotate != null)
        {
            // The tag holds the index shown now; the file is reloaded only after a swipe has
            // changed mRotateNumber.
            if ((Integer) mImageViewSiwpRotate.getTag() != mRotateNumber)
            {
                // The old bitmap is recycled before the new one is set. Both happen in this same
                // call, so the view never draws the recycled bitmap.
                Drawable d = mImageViewSiwpRotate.getDrawable();
                if (d instanceof BitmapDrawable)
                {
                    Bitmap b = ((BitmapDrawable)d).getBitmap();
                    if(b != null)
                        b.recycle();
                }

                String  strSlideFolder = (String) CommonUse.getObjectValue(mObject, "Folder");
                StringBuilder strImagePath = new StringBuilder();
                String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
                strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(strSlideFolder).append("/").append(mAryImage.get(mRotateNumber));

                BitmapFactory.Options bfo = CommonUse.getBitmapOptions(strImagePath.toString());
                int division = 1;
                if (mPreservesResolution == null || mPreservesResolution.equals("NO")) {
                    division = CommonUse.getDivision(bfo);
                }
                BitmapFactory.Options bfo1 = new BitmapFactory.Options();
                bfo1.inSampleSize = division;
                bfo1.inDither = false;

                // Same decode rules as in init: downsample unless PreservesResolution asks
                // otherwise.
                mImageViewSiwpRotate.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo1));
                mImageViewSiwpRotate.setTag(mRotateNumber);
            }

            ViewGroup.LayoutParams layoutParam = mImageViewSiwpRotate.getLayoutParams();
            layoutParam.width = (int)getWidth(mRectFrame.right);
            layoutParam.height = (int)getHeight(mRectFrame.bottom);

            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
            mImageViewSiwpRotate.setLayoutParams(layoutParam);
        }
    }

    /**
     * Only resizes the pager; paging state is kept by the pager.
     */
    private void updateSlideSwipSkip()
    {
        if(mViewPager != null)
        {
            ViewGroup.LayoutParams layoutParam = mViewPager.getLayoutParams();
            layoutParam.width = (int)getWidth(mRectFrame.right);
            layoutParam.height = (int)getHeight(mRectFrame.bottom);

            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
            mViewPager.setLayoutParams(layoutParam);
        }
    }

    /**
     * Resizes the scroll view to the frame and every image cell from its stored proportions.
     */
    private void updateSlideNopagenation()
    {
        if(mFrameLayoutSlide != null)
        {
            ViewGroup.LayoutParams layoutParam = mFrameLayoutSlide.getLayoutParams();
            layoutParam.width = (int)getWidth(mRectFrame.right);
            layoutParam.height = (int)getHeight(mRectFrame.bottom);

            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);

            mFrameLayoutSlide.setLayoutParams(layoutParam);

            // inner 이미지
            ViewGroup   viewGroup = (ViewGroup)mFrameLayoutSlide.getChildAt(0);
            // Child 0 of the scroll view is the row built in initSlideNopagenation.
            if(viewGroup != null)
            {
                int   childCount  = viewGroup.getChildCount();
                // Cells are resized only while the row still matches the stored sizes one to one.
                // Borrowed items views are skipped and keep their own size.
                if(childCount == mAryScrollInfo.size())
                {
                    float   resizeTemp  = 0;

                    for (int nCount = 0; nCount < childCount; nCount++)
                    {
                        View    childView  = viewGroup.getChildAt(nCount);
                        if (childView instanceof ViewerV2S01NPNImageView)
                        {
                            ScrollInfo scrollInfo = mAryScrollInfo.get(nCount);

                            switch (getDirection(mDirection))
                            {
                                case direction_horizontal:
                                    // Horizontal cells keep their proportions at the new height.
                                    // Stored (800, 600) with a new height of 300 gives round(800 *
                                    // 300 / 600) = 400.
                                    resizeTemp = Math.round(scrollInfo.getWidth() * getHeight(mRectFrame.bottom) / scrollInfo.getHeight());
                                    layoutParam = ((ViewerV2S01NPNImageView) childView).getLayoutParams();
                                    layoutParam.width    = (int)resizeTemp;
                                    layoutParam.height   = (int)getHeight(mRectFrame.bottom);
                                    break;

                                case direction_vertical:
                                    resizeTemp = Math.round(scrollInfo.getHeight() * getWidth(mRectFrame.right) / scrollInfo.getWidth());
                                    layoutParam = ((ViewerV2S01NPNImageView) childView).getLayoutParams();
                                    layoutParam.width    = (int)getWidth(mRectFrame.right);
                                    layoutParam.height   = (int)resizeTemp;
                                    break;
                            }

                            ((ViewerV2S01NPNImageView) childView).setLayoutParams(layoutParam);
                        }
                    }
                }
            }
        }
    }

    /**
     * The auto-rotate view only needs its frame resized; the rotation runs inside it.
     */
    private void updateAutoRotateDissolve()
    {
        if(mFrameLayoutSlide != null)
        {
            ViewGroup.LayoutParams layoutParam = mFrameLayoutSlide.getLayoutParams();
            layoutParam.width = (int)getWidth(mRectFrame.right);
            layoutParam.height = (int)getHeight(mRectFrame.bottom);

            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);

            mFrameLayoutSlide.setLayoutParams(layoutParam);
        }
    }

    /**
     * Every known auto-rotate mode shares one update.
     */
    private void updateSlideAutoRotate()
    {
        switch (mAutoRotateMode)
        {
            case auto_rotate_wait:
            case auto_rotate_repeat:
            case auto_rotate_dissolve:
            case auto_rotate_zoomdissolve:
            case auto_rotate_once:
                updateAutoRotateDissolve();
                break;
        }
    }

    private void updateSlide()
    {
        switch (mMode)
        {
            case mode_swipe_rotate:
                updateSlideSwipeRotate();
                break;

            case mode_swipe_skip:
                updateSlideSwipSkip();
                break;

            case mode_nopagenation:
                updateSlideNopagenation();
                break;

            case mode_auto_rotate:
                updateSlideAutoRotate();
                break;
        }
    }

    /**
     * Recycles the displayed bitmap and resets the index to the first image.
     */
    private void releaseSwipeRotate()
    {
        if(mImageViewSiwpRotate != null)
        {
            Drawable d = mImageViewSiwpRotate.getDrawable();

            if (d instanceof BitmapDrawable)
            {
                Bitmap b = ((BitmapDrawable)d).getBitmap();
                if(b != null)
                    b.recycle();
            }

            mImageViewSiwpRotate = null;
        }

        mRotateNumber = 0;
    }

    private void releaseSlideSwipSkip()
    {
        // do nothing
    }

    /**
     * Recycles the bitmaps of image cells only. Borrowed items views are removed from the row but
     * belong to their own controls.
     */
    private void releaseSlideNopagenation()
    {
        if(mFrameLayoutSlide != null)
        {
            ViewGroup   viewGroup = (ViewGroup)mFrameLayoutSlide.getChildAt(0);
            if(viewGroup != null)
            {
                int childCount = viewGroup.getChildCount();

                for (int nCount = 0; nCount < childCount; nCount++)
                {
                    View childView = viewGroup.getChildAt(nCount);
                    if (childView instanceof ViewerV2S01NPNImageView)
                    {
                        Drawable d = ((ViewerV2S01NPNImageView) childView).getDrawable();

                        if (d instanceof BitmapDrawable) {
                            Bitmap b = ((BitmapDrawable) d).getBitmap();
                            if (b != null)
                                b.recycle();
                        }
                    }
                }

                // Empties the row, then the scroll view, so no recycled bitmap stays attached.
                viewGroup.removeAllViews();
            }

            mFrameLayoutSlide.removeAllViews();
        }

        // Cleared whatever the mode, since auto-rotate shares this field.
        mFrameLayoutSlide = null;

        if(mAryScrollInfo != null)
            mAryScrollInfo.clear();
        mAryScrollInfo = null;
        mDirection = null;
    }

    /**
     * ViewerV2S01AutoRotate frees its own images and timers in release.
     */
    private void releaseAutoRotateDissolve()
    {
        if(mFrameLayoutSlide != null)
            ((ViewerV2S01AutoRotate) mFrameLayoutSlide).release();

        mFrameLayoutSlide = null;
    }

    private void releaseSlideAutoRotate()
    {
        switch (mAutoRotateMode)
        {
            case auto_rotate_wait:
            case auto_rotate_repeat:
            case auto_rotate_dissolve:
            case auto_rotate_zoomdissolve:
            case auto_rotate_once:
                releaseAutoRotateDissolve();
                break;
        }
    }

    /**
     * Mode-specific views go first, then the lists shared by all modes.
     */
    private void releaseSlide()
    {
        // Slide View Release
        switch (mMode)
        {
            case mode_swipe_rotate:
                releaseSwipeRotate();
                break;

            case mode_swipe_skip:
                releaseSlideSwipSkip();
                break;

            case mode_nopagenation:
                releaseSlideNopagenation();
                break;

            case mode_auto_rotate:
                releaseSlideAutoRotate();
                break;
        }

        mPreservesResolution    = null;         // 원본 크기 유지여부
        mAryImage               = null;
        mAryUrl                 = null;
        mAryDuration            = null;
    }

    /**
     * The status box is an empty FrameLayout at the frame. updateStatusBox fills it with a copy of
     * the items box matching the current status.
     */
    private void initStatusBox()
    {
        mStatusView = new FrameLayout(mActivity);

        FrameLayout.LayoutParams   layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
        layoutParam.setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);

        // Shown at once; its content comes from the status manager.
        addView(mStatusView, layoutParam);

        mStatusView.setVisibility(View.VISIBLE);

        // 초기화
        updateStatusBox();
    }

    /**
     * For each status type known to the status manager, finds the StatusList item with the same
     * type and current value, such as type "status 1" and value "1", and shows a copy of the items
     * box named by that item's GID.
     */
    private void updateStatusBox()
    {
        // 각 상태박스의 상태를 가져온다
        StatusManager   statusManager    = mViewPagerManager.getStatusManager();
        List<MBookStatusBoxItem>    aryStatusItem   = (List<MBookStatusBoxItem>)CommonUse.getObjectValue(mObject, "StatusList");

        // When several status types match, each later match replaces the copy shown, so the last
        // one visited stays.
        Iterator<String>    it = statusManager.statusTypeIterator();
        while (it.hasNext())
        {
            String  strCurStatusType    =   it.next();      // status type(ex:status 1)
            String  strCurStatus        =   statusManager.statusForKey(strCurStatusType);       // status(ex: 1)

            // Only the first matching item of each status type is used, because of the break
            // below.
            int icnt = aryStatusItem.size();
            for (int i = 0; i < icnt; i++)
            {
                // 상태박스 따르게 넣는다(같은 status type이고 같은 status값일때 상태박스에 추가하면됨)
                MBookStatusBoxItem statusItem       = aryStatusItem.get(i);
                String  strStatusType   = statusItem.getType();     // status type(ex:status 1)
                String  strStatus       = statusItem.getStatus();   // status(ex: 1)

                // Both the type and the current value must match for an item to apply.
                if (strStatusType.equals(strCurStatusType) && strStatus.equals(strCurStatus))
                {
                    String extStatusBoxGID     = statusItem.getGID();

                    MBookObjectControl   statusItemBox   = mParentSlideFrag.getMBookObjectControlByID(extStatusBoxGID);
                    if(statusItemBox == null)
                        continue;

                    String  internalBoxGID = null;

                    if (mStatusItemsView != null)
                    {
                        // The shown copy is recognised by its source ID, which setID on copies
                        // does not change.
                        internalBoxGID    = mStatusItemsView.parentObjectControl().getOriginalID();
                    }

                    // When the matching box is already shown, nothing is rebuilt, so repeated
                    // status notifications keep the same view.
                    if(!extStatusBoxGID.equals(internalBoxGID))
                    {
                        // 기존 삭제
                        if(mStatusItemsView != null)
                        {
                            // The old copy is detached and its control removed from the fragment
                            // before a new copy is made.
                            mStatusView.removeView(mStatusItemsView);

                            MBookObjectControl  oldObjCont = mStatusItemsView.parentObjectControl();
                            mParentSlideFrag.removeMBookObjectControl(oldObjCont);
                        }

                        // 갱신
                        MBookObjectControl   copiedObjCont   = mParentSlideFrag.copyMBookObjectControl(statusItemBox);
                        // The copy's ItemsView is built on demand by getItemsView.
                        mStatusItemsView = copiedObjCont.getItemsView() ;

                        if (mStatusItemsView!= null)
                        {
                            // 기존 부모 해제
                            ViewGroup   parentView = (ViewGroup)mStatusItemsView.getParent();
                            // Detached first, because a view with a parent cannot be added to
                            // another.
                            if(parentView != null)
                                parentView.removeView(mStatusItemsView);

                            // Margins are zeroed so the copy sits at the status box's own origin.
                            ViewGroup.LayoutParams layoutParam = mStatusItemsView.getLayoutParams();
                            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins(0, 0, 0, 0);

                            mStatusItemsView.setVisibility(View.VISIBLE);

                            // 새로운 부모포함
                            mStatusView.addView(mStatusItemsView, layoutParam);
                            // Tells the copied control its new parent so touch coordinates are
                            // resolved inside the status box.
                            copiedObjCont.setParentView(mStatusView);
                        }
                    }
                    // Stops at the first matching item for this status type.
                    break;
                }
            }
        }
    }

    private void resumeStatusBox()
    {
    }

    /**
     * Registers the file names as a playlist under the object's ID and shows the play image.
     * Without section folder, ID or file names, no playlist or view is made.
     */
    private void initAudio()
    {
        mPlayImage         = (String) CommonUse.getObjectValue(mObject, "PlayImage");     // play image
        mPauseImage        = (String) CommonUse.getObjectValue(mObject, "PauseImage");    // pause image

        String   strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);

        if(strSectionFolderPath == null || strSectionFolderPath.equals(""))
            return;

        mId = (String) CommonUse.getObjectValue(mObject, "ID");

        if(mId == null || mId.equals(""))
            return;

        ArrayList<String>   aryPlayList = (ArrayList<String>)CommonUse.getObjectValue(mObject, "file names");
        if(aryPlayList != null && aryPlayList.size() > 0)
        {
            ArrayList<String>   aryPlayListTemp = new ArrayList<String>();

            // File names are made into full paths inside the page's section folder.
            for (String strFileName : aryPlayList)
                aryPlayListTemp.add(mBookData.getMBookFolderPath() +"/"+ strSectionFolderPath +"/"+ strFileName);

            // Any playlist kept under the same ID is removed first, so rebuilding replaces it.
            // This control is passed as the completion listener.
            mAudioManager = AudioManager.getInstance();
            mAudioManager.removePlayList(mId);
            mAudioManager.addPlayList(mId, aryPlayListTemp, this);

            if(mPlayImage != null && mPlayImage.length() > 0)
            {
                StringBuilder strImagePath = new StringBuilder();
                strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(mPlayImage);

                mImageViewAudio = new ImageView(mActivity);
                // The tag records whether audio was playing when this image was chosen, so
                // updateAudio can tell when to swap icons.
                mImageViewAudio.setTag(mAudioManager.isPlaying(mId));   // 현재 재생 상태

                BitmapFactory.Options bfo = CommonUse.getBitmapOptions(strImagePath.toString());
                int division = CommonUse.getDivision(bfo);

                BitmapFactory.Options bfo1 = new BitmapFactory.Options();
                bfo1.inSampleSize = division;
                bfo1.inDither = false;
                mImageViewAudio.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo1));

                ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
                ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);

                addView(mImageViewAudio, layoutParam);
            }
        }
    }

    /**
     * Swaps the icon only when both PlayImage and PauseImage exist and the playing state differs
     * from the tag.
     */
    private void updateAudio()
    {
        if (mImageViewAudio != null && mPauseImage != null && !mPauseImage.equals("") && mPlayImage != null && !mPlayImage.equals(""))
        {
            // With playback running the pause image is shown, otherwise the play image.
            if((Boolean)mImageViewAudio.getTag() != mAudioManager.isPlaying(mId))
            {
                Drawable    d = mImageViewAudio.getDrawable();
                if (d instanceof BitmapDrawable)
                {
                    Bitmap b = ((BitmapDrawable)d).getBitmap();
                    if(b != null)
                        b.recycle();
                }

                StringBuilder   strImagePath = new StringBuilder();
                String  strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);

                strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(mAudioManager.isPlaying(mId) ? mPauseImage : mPlayImage);

                BitmapFactory.Options bfo = CommonUse.getBitmapOptions(strImagePath.toString());
                int division = CommonUse.getDivision(bfo);

                BitmapFactory.Options bfo1 = new BitmapFactory.Options();
                bfo1.inSampleSize = division;
                bfo1.inDither = false;
                mImageViewAudio.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo1));

                mImageViewAudio.setTag(mAudioManager.isPlaying(mId));
            }

            ViewGroup.LayoutParams layoutParam = mImageViewAudio.getLayoutParams();
            layoutParam.width = (int) getWidth(mRectFrame.right);
            layoutParam.height = (int) getHeight(mRectFrame.bottom);

            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
            mImageViewAudio.setLayoutParams(layoutParam);
        }
    }

    /**
     * Removes the playlist so AudioManager no longer calls back into this control, then frees the
     * icon.
     */
    private void releaseAudio()
    {
        if (mAudioManager != null)
            mAudioManager.removePlayList(mId);

        if (mImageViewAudio != null)
        {
            Drawable d = mImageViewAudio.getDrawable();
            if (d instanceof BitmapDrawable)
            {
                Bitmap b = ((BitmapDrawable)d).getBitmap();
                if (b != null)
                    b.recycle();
            }

            mImageViewAudio = null;
        }

        mPauseImage   = null;
        mPlayImage    = null;
    }

    /**
     * Shows the chosen file inside a FrameLayout so updateBoxSetImage can later swap the child
     * without moving the container. A null name builds nothing.
     */
    private void initBoxSetImage(String strSetImage)
    {
        if (strSetImage != null)
        {
            String  strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
            if(strSectionFolderPath == null || strSectionFolderPath.equals(""))
                return;

            StringBuilder strImagePath = new StringBuilder();
            strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(strSetImage);

            mImageViewBox = new FrameLayout(mActivity);

            int division = CommonUse.getDivision(CommonUse.getBitmapOptions(strImagePath.toString()));
            BitmapFactory.Options bfo = new BitmapFactory.Options();
            bfo.inSampleSize = division;
            bfo.inPreferredConfig = Bitmap.Config.RGB_565;
            bfo.inDither = false;

            ImageView image_view = new ImageView(mActivity);
            image_view.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

            ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins(0, 0, 0, 0);

            // The inner view sits at the container's origin; the container carries the frame
            // position.
            mImageViewBox.addView(image_view, layoutParam);

            layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int)getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);

            addView(mImageViewBox, layoutParam);

            // Asks the page, 100 ms later on the UI thread, to redraw with the new box content.
            sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);
        }
    }


    /**
     * Borrows another control's ItemsView and puts it in this box's container, so that box's
     * content shows here.
     */
    private void initBoxSetBox(String extId) {
        if (extId != null) {
            mImageViewBox = new FrameLayout(mActivity);
            MBookObjectControl extBox = mParentSlideFrag.getMBookObjectControlByID(extId);
            if (extBox != null) {

                ItemsView image_view = extBox.getItemsView();

                ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
                ((ViewGroup.MarginLayoutParams) layoutParam).setMargins(0, 0, 0, 0);

                // Detaches the borrowed view from its current parent, which may be another box or
                // slide.
                ViewGroup parentView = (ViewGroup) image_view.getParent();
                if (parentView != null) {
                    parentView.removeView(image_view);
                }
                mImageViewBox.addView(image_view, layoutParam);
                // The borrowed view's control now reports this container as its parent.
                extBox.setParentView(mImageViewBox);

                ViewGroup.LayoutParams layoutParam1 = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
                ((ViewGroup.MarginLayoutParams) layoutParam1).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
                addView(mImageViewBox, layoutParam1);

                // Lets the borrowed items view take touches again.
                image_view.resumeChildTouchEvent();
            }
        }
    }

    public void initBox() {
        // Box objects are keyed by BoxID; the same ID is shared by the set-image action boxes that
        // choose their content.
        mId = (String) CommonUse.getObjectValue(mObject, "BoxID");
        if (mId != null && (mImageViewBox == null)) {
            String strSetType = mParentSlideFrag.mSetImageManager.getType(mId);
            // With an IMG default the file is shown; otherwise a BOX entry names a control whose
            // items view is shown.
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
     * Replaces child 0 with a freshly decoded image. Recycling happens only when the old child is
     * an ImageView, so a borrowed items view is removed but not recycled.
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
            // Failures are logged and leave the box without an image.
            CommonUse.print(e);
        }
    }

    /**
     * Replaces child 0 with the items view of the control named by extId and hands that control
     * the new parent.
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
     * Runs on every refresh, so the box follows the set-image manager's current default chosen by
     * taps.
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
     * Recycles and removes the image child; a null container is only logged.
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

    /**
     * Only boxes that had a default were given content to free.
     */
    private void releaseBox() {
        if (mId != null && mParentSlideFrag.mSetImageManager.getDefault(mId) != null) {
            releaseBoxSetImage();
        }
    }

    /**
     * Web 박스 영역에 대한 초기화 함수
     */
    private void initWebBox(boolean reinsertFlag) {

        // No ID or no URL means no web view is created and nothing is registered.
        mId = (String) CommonUse.getObjectValue(mObject, "ID");
        if (mId == null || mId.equals(""))
            return;

        /**
         * URL 이 없으면 웹박스를 만들지 않음
         */
        String strUrl = (String) CommonUse.getObjectValue(mObject, "URL");
        if (strUrl == null || strUrl.equals(""))
            return;

        // Registers for back/forward commands under this ID. releaseWebBox unregisters with the
        // same ID.
        WebBoxControlManager.getInstance().addWebBoxControl(mId, mListener);

        mWebView = new ViewerV2S01WebView(mActivity);
        mWebView.setVerticalScrollBarEnabled(false);
        mWebView.setHorizontalScrollBarEnabled(false);
        // Initial scale 1 together with overview mode below lets the page fit the view.
        mWebView.setInitialScale(1);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus(View.FOCUS_DOWN);
        mBlock = (String) CommonUse.getObjectValue(mObject, "BlockEvent");
        // Touches are blocked unless both the book's DisableWebboxReaction and this box's
        // BlockEvent are NO.
        if (!mBookData.getMBookInfoData().getDisableWebboxReaction().equals("NO") || mBlock == null || !mBlock.equals("NO")) {
            mWebView.setEventBlock(true);
        }

        // DisableScroll=YES turns off scrolling inside the page.
        String disableScroll = (String) CommonUse.getObjectValue(mObject, "DisableScroll");
        if (disableScroll != null && disableScroll.equals("YES")) {
            mWebView.setDisableScroll(true);
        }

        String strTransparency = (String) CommonUse.getObjectValue(mObject, "Transparency");
        if (strTransparency != null && strTransparency.equals("YES")) {
            mWebView.setBackgroundColor(mActivity.getResources().getColor(R.color.transparent));
        }

        WebSettings webSettings = mWebView.getSettings();

        // Zoom is turned off only when the app enables this mode and the book asks for it.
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

        // Routes tel: links and mbaction gotopage links to the app.
        mWebView.setWebViewClient(new MBookActionWebViewClient());

        mWebView.requestFocus(View.FOCUS_DOWN);

        // Takes focus on press and release so text fields in the page can receive input. Returning
        // false lets the web view handle the touch as usual.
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
        // Rebuilding on resume reinserts through the containers; the first build simply adds the
        // view.
        if (reinsertFlag) {
            reinsertView(mWebView, layoutParam);
        } else {
            addView(mWebView, layoutParam);
        }
    }

    /**
     * First-time build adds the web view directly to the parent.
     */
    private void initWebBox() {
        initWebBox(false);
    }

    /**
     * Called on every resume to load the box's URL, wrapping direct image or video files in a
     * small HTML page.
     */
    private void resumeLoadWebContents() {

        Consts.enmContentType content_type_none = Consts.enmContentType.content_type_none;

        String strUrl = (String) CommonUse.getObjectValue(mObject, "URL");
        if (strUrl == null || strUrl.equals("")) {
            return;
        }

        // A URL starting with "file:" is treated as local, and every "localhost/" is replaced by
        // this page's section folder in the book.
        if (strUrl.startsWith("file:")) {
            String strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
            // With a section folder named s, each "localhost/" in the URL becomes the book folder,
            // then s, then a slash.
            strUrl = strUrl.replaceAll("localhost/", mBookData.getMBookFolderPath() + "/" + strSectionFolderPath.toString() + "/");
        } else {
            // NeedsUserInfo=YES rewrites the URL with the user ID and device type, but only while
            // logged in.
            String strNeedUserInfo = (String) CommonUse.getObjectValue(mObject, "NeedsUserInfo");
            if (strNeedUserInfo != null && strNeedUserInfo.equals("YES")) {
                if (CommonUse.checkLogin()) {
                    strUrl = CommonUse.getNeedsUserInfoWebBoxUrl(strUrl, DataWarehouse.mStrUserId, CommonUse.getDeviceType());
                }
            }

            mWebView.getSettings().setBuiltInZoomControls(true);
        }

        /**
         * URL 에서 이미지 또는 동영상 파일 포멧을 추출
         */
        Consts.enmContentType contentType = checkContentType(strUrl);

        // Image and video files are shown through an HTML wrapper so they fill the box.
        switch (contentType) {
            case content_type_image:
            case content_type_video:
                // For a URL ending in "/img/pic.JPG" the base is everything up to and including
                // that last slash, and the wrapper refers to "pic.JPG", so relative loading still
                // works.
                String baseUrl = strUrl.substring(0, strUrl.lastIndexOf("/") + 1);
                String strHtmlWrapper = makeHtmlWrap(contentType, strUrl.substring(strUrl.lastIndexOf("/") + 1));
                mWebView.loadDataWithBaseURL(baseUrl, strHtmlWrapper, "text/html", "utf-8", null);
                mWebView.setVisibility(View.VISIBLE);
                break;
            default:
                // The URL is loaded and shown whether or not a network is active.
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

    /**
     * Keeps the web view at the frame when the display scale changes.
     */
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
     * Frees the web view fully; pauseWebBox calls this and resumeWebBox builds a new one.
     */
    private void releaseWebBox() {
        if (mWebView != null) {
            try {
                // WebView.onPause is reached through reflection. Any failure, such as the method
                // being absent, is only logged and the release continues.
                Method method = WebView.class.getMethod("onPause");
                method.invoke(mWebView);
            } catch (Exception e) {
                CommonUse.print(e);
            }

            // Detached before stopping, so the page no longer draws it.
            removeView(mWebView);
            mWebView.stopLoading();
            mWebView.clearView();
            mWebView.release();
            mWebView = null;
        }
        mBlock = null;
        // Unregistered with the same ID used in initWebBox, before mId is cleared.
        WebBoxControlManager.getInstance().removeWebBoxControl(mId);

        mId = null;
    }

    /**
     * 아이템박스 영역에 대한 초기화 함수
     */
    private void initItemsBox() {
        // The items view loads its own page objects and gets this control, so they can report back
        // to it.
        mItemsView = new ItemsView(mActivity, mDisplayManager, this, mBookData, mPagePos, mMBActionListener, mViewPagerManager, mParentSlideFrag);

        ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
        ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
        // Starts hidden; openItemsView or a borrowing box or slide makes it visible.
        mItemsView.setVisibility(View.INVISIBLE);
        addView(mItemsView, layoutParam);

        mItemsView.loadingMBookObject();
    }

    private void updateItemsBox() {
    }

    /**
     * Builds the items view on first request, so other controls can borrow it before this
     * control's own init runs.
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

        // No Filename means no video view is created.
        String strFileName = (String) CommonUse.getObjectValue(mObject, "Filename");
        if (strFileName == null || strFileName.equals("")) {
            return;
        }

        mVideoView = new ViewerV2S01VideoView(mActivity);

        String strHideControl = (String) CommonUse.getObjectValue(mObject, "HideControl");
        // Only the exact value YES hides the controls.
        mVideoView.setHideControl("YES".equals(strHideControl));

        String strCloseAfterDone = (String) CommonUse.getObjectValue(mObject, "CloseAfterDone");
        // CloseAfterDone is applied only when present.
        if (strCloseAfterDone != null)
            mVideoView.setCloseAfterDone(strCloseAfterDone.equals("YES"));

        mVideoView.setVisibility(View.INVISIBLE);

        StringBuilder strPath = new StringBuilder();
        // The file lives in the page's section folder.
        strPath.append(mBookData.getMBookFolderPath()).append("/").append(mBookData.getCurrentSectionPath(mPagePos)).append("/").append(strFileName);
        PrintLog.printControl("D", "initVideo [path=" + strPath.toString() + "]");

        mVideoView.setVideoPath(strPath.toString());

        // The page position becomes the view id, so the view can be found again by page.
        mVideoView.setId(mPagePos);

        ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int) getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
        ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int) getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);
        addView(mVideoView, layoutParam);

        // Drawing above other views is chosen separately for tablets and phones by app-wide flags.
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

    /**
     * Releases the known video view, or else looks one up in the parent by the page-position id.
     */
    public void releaseVideo() {
        if (mVideoView != null) {
            mVideoView.release();
            removeView(mVideoView);

            mVideoView = null;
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
     * Hit test in page coordinates. It uses the view's real bounds when a view exists, because a
     * borrowed or moved view may sit away from the frame.
     */
    private synchronized boolean checkControlArea(float x, float y) {
        boolean retValue;
        Rect view_frame = new Rect();
        // Bounds are half-open: a view at x=100 with width 50 covers 100 up to 149.
        if (getView() != null) {
            view_frame.left = (int) getView().getX();
            view_frame.top = (int) getView().getY();
            view_frame.right = (int) (getView().getX() + getView().getWidth());
            view_frame.bottom = (int) (getView().getY() + getView().getHeight());

            retValue = checkViewArea(view_frame, x, y);
        } else if (mRectFrame == null) {
            retValue = false;
        } else {
            // Without a view the frame is converted to display units and tested.
            view_frame = mRectFrame;

            retValue = checkControlArea(view_frame, x, y);
        }

        return retValue;
    }

    /**
     * Same half-open test on a frame in book units. With left 10 and width 300 converted 1:1,
     * x=309 is inside and x=310 outside.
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
     * Tests against bounds already in display units.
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
        // Only the text after the last dot counts. "clip.MOV" gives "mov", a video; a URL without
        // a dot yields the whole string and is treated as neither.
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

        // Builds a page with one img or video element at 100% width and height that points to the
        // given file name.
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
     * Splits on commas and trims each part. If a number cannot be parsed, an empty Rect is
     * returned, giving a zero-size object at the origin.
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
     * The display manager converts the book x position, taking the current zoom state from
     * TouchEventManager.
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

    /**
     * Width and height are converted without the zoom state, unlike left and top.
     */
    private float getWidth(int width) {
        float retValue = mDisplayManager.getDisplayWidth(width);

        return retValue;
    }

    private float getHeight(int height) {
        float retValue = mDisplayManager.getDisplayHeight(height);

        return retValue;
    }
	
	/**
	 * Unknown values give mode_none, which no init, update or tap case handles.
	 */
	private enmSlideMode getSlideMode(String strMode)
	{
		enmSlideMode retValue = enmSlideMode.mode_none;
		
		if(strMode.equals ("swipeskip")    == true) retValue = enmSlideMode.mode_swipe_skip;
		if(strMode.equals ("swiperotate")  == true) retValue = enmSlideMode.mode_swipe_rotate;
		if(strMode.equals ("nopagenation") == true) retValue = enmSlideMode.mode_nopagenation;
		if(strMode.equals ("autorotate")   == true) retValue = enmSlideMode.mode_auto_rotate;
		
		return retValue;
	}
	
	/**
	 * Unknown values give auto_rotate_none, for which no view is built.
	 */
	private enmAutoRotateMode getAutoRotateMode(String strMode)
	{
		enmAutoRotateMode retValue = enmAutoRotateMode.auto_rotate_none; 
			
		if(strMode.equals ("wait")         == true) retValue = enmAutoRotateMode.auto_rotate_wait;
		if(strMode.equals ("repeat")       == true) retValue = enmAutoRotateMode.auto_rotate_repeat;
		if(strMode.equals ("dissolve")     == true) retValue = enmAutoRotateMode.auto_rotate_dissolve;
		if(strMode.equals ("zoomdissolve") == true) retValue = enmAutoRotateMode.auto_rotate_zoomdissolve;
		if(strMode.equals ("once")         == true) retValue = enmAutoRotateMode.auto_rotate_once;
		
		return retValue;
	}
	
	/**
	 * Any scheme other than file, tel or sms opens as a web link.
	 */
	private enmLinkBoxType getLinkBoxType(String strType)
	{
		enmLinkBoxType retValue = enmLinkBoxType.type_web;
		
		if(strType.equals ("file") == true) retValue = enmLinkBoxType.type_file;
		if(strType.equals ("tel")  == true) retValue = enmLinkBoxType.type_tel;
		if(strType.equals ("sms")  == true) retValue = enmLinkBoxType.type_sms;
		
		return retValue;
	}
	
	/**
	 * Only exact "V" and "H" are recognised, case-sensitively.
	 */
	private enmScrollDirection getDirection(String strDirection)
	{
		enmScrollDirection retValue = enmScrollDirection.direction_none;
						
		if(strDirection.equals ("V") == true) retValue = enmScrollDirection.direction_vertical;
		if(strDirection.equals ("H") == true) retValue = enmScrollDirection.direction_horizontal;
		
		return retValue;
	}
	
	/**
	 * Only "copy" is supported.
	 */
	private enmSharedType getSharedType(String strType)
	{
		enmSharedType retValue = enmSharedType.shared_type_none;
						
		if(strType.equals ("copy") == true) retValue = enmSharedType.shared_type_copy;
		
		return retValue;
	}
	
	/**
	 * Matching is case-sensitive: "backward" maps to control_none.
	 */
	private enmWebBoxControl getWebBoxControlType(String strType)
	{
		enmWebBoxControl retValue = enmWebBoxControl.control_none;
						
		if(strType.equals ("Backward") == true) retValue = enmWebBoxControl.control_backward; 
		if(strType.equals ("Forward")  == true) retValue = enmWebBoxControl.control_forward;
		
		return retValue;
	}
	
	// Advances the rotation index, wrapping to the first image
	private void slideSwipeRotateNext()
	{
		// With three images, index 2 moves to 0.
		mRotateNumber = (mRotateNumber + 1) >= mAryImage.size() ? 0 : (mRotateNumber + 1);
	}
	
	// Steps the rotation index back, wrapping to the last image
	private void slideSwipeRotatePreview()
	{
		// With three images, index 0 moves to 2.
		mRotateNumber = (mRotateNumber - 1) <  0 ? (mAryImage.size() - 1) : (mRotateNumber - 1);
	}
	
	/**
	 * Reads the move-state bits from the touch manager and steps the image. Horizontal slides use
	 * bit 1 for previous and bit 2 for next; vertical slides use bit 4 and bit 8.
	 */
	private boolean moveSlideModeSwipeRotate(TouchEventManager eventManager)
	{
		boolean retValue        = false;
		String  strDirection    = (String) CommonUse.getObjectValue (mObject, "Direction");
		if(getDirection (strDirection) == enmScrollDirection.direction_horizontal)
		{
			// Only the first matching bit counts, so one move changes the index by at most one.
			if((eventManager.getActionMoveState () & 1) > 0)
			{
				slideSwipeRotatePreview ();
				
				retValue = true;
			}
			else
			if((eventManager.getActionMoveState () & 2) > 0)
			{
				slideSwipeRotateNext ();
				
				retValue = true;
			}
		}
		else
		if(getDirection (strDirection) == enmScrollDirection.direction_vertical)
		{
			if((eventManager.getActionMoveState () & 4) > 0)
			{
				slideSwipeRotatePreview ();
				
				retValue = true;
			}
			else
			if((eventManager.getActionMoveState () & 8) > 0)
			{
				slideSwipeRotateNext ();
				
				retValue = true;
			}
		}
		
		// Redraws even when nothing changed, so the frame also follows any zoom.
		updateDisplay ();
		
		return retValue;
	}
	
	/**
	 * Forwards a drag to the swipe-skip pager unless the move is vertical or the page is zoomed or
	 * was scaled.
	 */
	private boolean moveSlideModeSwipSkip(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		// Vertical moves are left to the page and not forwarded.
		if((eventManager.getActionMoveState () & TouchEventManager.MOVE_MASK_ORIENTATION) == TouchEventManager.MOVE_VERTICAL)
		{
			
		}
		else
		if(mViewPager != null)
		{
			// While zoomed, the page takes the drag instead of the pager.
			if(eventManager.getScaleState () == true) return retValue;			// Ensure not enabled scale up stat
			if(eventManager.getDidScale () == true)   return retValue;
			
			// The pager never saw the original press, so a down at the recorded point is sent once
			// per gesture.
			if(mEventChild == false)
			{
				MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getDownTime (), MotionEvent.ACTION_DOWN, mEventDownX, mEventDownY, 0);
				mViewPager.dispatchTouchEvent (eventTemp);
				
				mEventChild = true;
			}
			
			// Extracts the pointer index from the action bits, so multi-touch events address the
			// right finger.
			int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			
			if   (event.getPointerId (nPointerIndex) < 0) return false;
			else
			{
				// A copy of the event is sent so the pager can change it without touching the
				// caller's event.
				MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
				mViewPager.dispatchTouchEvent (eventTemp);
				
				retValue = true;
			}
		}
			
		return retValue;
	}
	
	/**
	 * Forwards a drag to the scroll view of a no-pagination slide when the move runs along its
	 * Direction.
	 */
	private boolean moveNopagenation(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;

		if(mFrameLayoutSlide == null)	                      return retValue;
		
		if(eventManager.getScaleState () == true)             return retValue;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)               return retValue;
		
		// As with the pager, the scroll view first gets a synthetic press at the recorded down
		// point.
		if(mEventChild == false)
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getDownTime (), MotionEvent.ACTION_DOWN, mEventDownX, mEventDownY, 0);
			mFrameLayoutSlide.dispatchTouchEvent (eventTemp);
			
			mEventChild = true;
		}		

		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
			
		if   (event.getPointerId (nPointerIndex) < 0) return false;
				
		switch(getDirection (mDirection))
		{
			case direction_horizontal :
				// A horizontal slide takes every move that is not classed as vertical.
				if((eventManager.getActionMoveState () & TouchEventManager.MOVE_MASK_ORIENTATION) != TouchEventManager.MOVE_VERTICAL)
				{
					MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
					mFrameLayoutSlide.dispatchTouchEvent (eventTemp);				
					
					retValue = true;
				}				
				break;
				
			case direction_vertical :
				// A vertical slide takes every move that is not classed as horizontal.
				if((eventManager.getActionMoveState () & TouchEventManager.MOVE_MASK_ORIENTATION) != TouchEventManager.MOVE_HORIZONTAL)
				{
					MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
					mFrameLayoutSlide.dispatchTouchEvent (eventTemp);				
					
					retValue = true;
				}
				break;
				
			default :
				break;
		}
		
		return retValue;
	}
	
	private boolean _actionMoveModeSlide(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		switch(mMode)
		{
			case mode_swipe_rotate :
				retValue = moveSlideModeSwipeRotate (eventManager);				
				break;
				
			case mode_swipe_skip :
				retValue = mViewPager.dispatchTouchEvent (event);
				break;	
				
			case mode_nopagenation :
				retValue = mFrameLayoutSlide.dispatchTouchEvent (event);
				break;
				
			default :
				break;
		}
		
		return retValue;
	}
	
	/**
	 * Chooses the drag handler for the slide mode; auto-rotate slides ignore drags.
	 */
	private boolean actionMoveModeSlide(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		switch(mMode)
		{
			case mode_swipe_rotate :
				retValue = moveSlideModeSwipeRotate (eventManager);				
				break;
				
			case mode_swipe_skip :
				retValue = moveSlideModeSwipSkip (event, eventManager);
				break;	
				
			case mode_nopagenation :
				retValue = moveNopagenation (event, eventManager);
				break;
				
			default :
				break;
		}
		
		return retValue;
	}
	
	/**
	 * Sends the release to the pager only if the pager was given the press, so it never gets an up
	 * without a down.
	 */
	private void upSlideModeSwipSkip(MotionEvent event, TouchEventManager eventManager)
	{
		if(mViewPager == null) return;
		// mEventChild is set only after a forwarded drag started.
		if(mEventChild == false) return;
		
		if(eventManager.getScaleState () == true) return;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)   return;
		
		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;		
		if   (event.getPointerId (nPointerIndex) < 0) return;
		else
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
			mViewPager.dispatchTouchEvent (eventTemp);
		}
	}
	
	private boolean slideUpdateTouchEvent(MotionEvent event,TouchEventManager eventManager)
	{
		boolean retValue = false;
		View    aview    = mFrameLayoutSlide.getChildAt (0);
		
		if(aview.getClass ().equals (LinearLayout.class))
		{
			LinearLayout linearLayout = (LinearLayout) aview;
			int nCount = linearLayout.getChildCount();
			for(int i = 0; i < nCount;i++)
			{
				View view = linearLayout.getChildAt (i);
				if(view.getClass ().equals (ItemsView.class))
				{
					ItemsView itemsView = (ItemsView) view;
					boolean result = itemsView.updateChildTouchEvent (event, eventManager);
					if (result)
						return true;
				}
			}
		}
		return retValue;
	}
	
	/**
	 * Ends the scroll view's drag with a copy of the release, under the same zoom checks as moves.
	 */
	private void upSlideNopagenation(MotionEvent event, TouchEventManager eventManager)
	{		
		if(mFrameLayoutSlide == null) return;
		if(eventManager.getScaleState () == true) return;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)   return;
		
		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;		
		if   (event.getPointerId (nPointerIndex) < 0) return;
		else
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
				mFrameLayoutSlide.dispatchTouchEvent (eventTemp);
		}
	}
	
	/**
	 * Swipe-rotate needs no release step; its index already changed during the move.
	 */
	private void actionUpModeSlide(MotionEvent event, TouchEventManager eventManager)
	{
		switch(mMode)
		{
			case mode_swipe_rotate :					
				break;
				
			case mode_swipe_skip :
				upSlideModeSwipSkip (event, eventManager);
				break;	
				
			case mode_nopagenation :
				upSlideNopagenation (event, eventManager);
				break;
				
			default :
				break;
		}
	}
			
	/**
	 * A release on the open popup, with no drag and no zoom, is passed to the popup view.
	 */
	private void upActionBoxPopupImage(MotionEvent event, TouchEventManager eventManager)
	{
		if(mImageViewPopup == null) return;
		if(eventManager.getHasMoved () == true) return;
		if(eventManager.getScaleState () == true) return;			// Ensure not enabled scale up stat
		if(eventManager.getDidScale () == true)   return;
		
		int nPointerIndex = (event.getAction () & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;		
		if   (event.getPointerId (nPointerIndex) < 0) return;
		// Only releases inside the popup's own rectangle reach it.
		if   (checkControlArea (mRectPopupImage, event.getX (), event.getY ()) == false) return;
		else
		{
			MotionEvent eventTemp = MotionEvent.obtain (event.getDownTime (), event.getEventTime (), event.getAction (), event.getX (), event.getY (), 0);
			mImageViewPopup.dispatchTouchEvent (eventTemp);
		}
	}
	
	/**
	 * Only popup action boxes react to releases directly.
	 */
	private void actionUpModeActionBox(MotionEvent event, TouchEventManager eventManager)
	{
		switch(mType)
		{
			case type_popup_image :
				upActionBoxPopupImage (event, eventManager);
				break;
				
			default :
				break;
		}
	}
		
	/**
	 * Scratch mode only logs the action and takes no touches.
	 */
	private boolean touchEventScatch(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		PrintLog.printControl ("D", "touchEventScatch[action=" + event.getAction () + "]");
		
		return retValue;
	}
	
	// Converts an x position into the object's local space, accounting for parent offsets and scroll positions
	private float getLocalX(float xpos)
	{
		// Example: a parent at x=100 inside a row at x=0, inside a horizontal scroll view at x=50
		// scrolled by 250, gives 400 - 100 - 0 - 50 + 250 = 500 for a touch at 400.
		float viewx = 0;
		float hviewx = 0;
		float ret_x = xpos;
		
		View view = mParentView;
		
		while(view != null)
		{
			if (view == mParentSlideFrag.getFragLayout())
				break;
			viewx = view.getX();
			ret_x -= viewx;
			if(view.getClass ().equals (ViewerV2S01VScrollView.class) == true ||
			   view.getClass ().equals (ViewerV2S01HScrollView.class) == true)
			{
				ScrollPosition hview = (ScrollPosition)view;
				hviewx = hview.scrollXPoint();
                ret_x += hviewx;
			}
			view = (View) view.getParent ();
		} 
		
		return ret_x;
	}
	
	// Converts a y position into the object's local space, accounting for parent offsets and scroll positions
	private float getLocalY(float ypos)
	{
		// Same walk as getLocalX on the y axis; a parent that is the fragment layout itself leaves
		// the value unchanged.
		float viewy = 0;
		float vviewy = 0;
		float ret_y = ypos;
		
		View   view  = mParentView;
		
		while(view != null)
		{
			if (view == mParentSlideFrag.getFragLayout())
				break;
			viewy = view.getY();
			ret_y -= viewy;
			if(view.getClass ().equals (ViewerV2S01VScrollView.class) == true ||
			   view.getClass ().equals (ViewerV2S01HScrollView.class) == true)
			{
				ScrollPosition vview = (ScrollPosition)view;
				vviewy = vview.scrollYPoint();
                ret_y += vviewy;
			}
			view = (View) view.getParent ();
		}
		
		return ret_y;
	}
	
	private boolean updateSlideChildTouchEvent(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		if(mAryExtBoxes == null) 
		       return false;
		else
		{
			for(int nCount = 0;nCount < mAryExtBoxes.size ();nCount ++)
			{
				String extId = mAryExtBoxes.get (nCount);
				if(extId == null) {
					continue;
				}
				if(extId.length () <= 0)
				    continue;

				MBookObjectControl extBox = mParentSlideFrag.getMBookObjectControlByID (extId);
				if(extBox == null) continue;
				
				retValue = extBox.updateTouchEvent (event, eventManager);
				if(retValue == true) return retValue;
			}
 		}
				
		return retValue;
	}	
	
	/**
	 * Offers a tap to each control named in ExtBoxIDs, in order, and stops at the first that
	 * handles it. Empty or unknown IDs are skipped.
	 */
	private boolean singleTapConfirmChildren(MotionEvent event, TouchEventManager eventManager)
	{
		boolean retValue = false;
		
		if(mAryExtBoxes == null) 
		       return false;
		else
		{
			for(int nCount = 0;nCount < mAryExtBoxes.size ();nCount ++)
			{
				String extId = mAryExtBoxes.get  (nCount);
				if(extId == null) {
					continue;
				}
				if(extId.length () <= 0)
				    continue;
				MBookObjectControl extBox = mParentSlideFrag.getMBookObjectControlByID (extId);
				if(extBox == null) continue;
				
				retValue = extBox.singleTapConfirmed (event);
				if(retValue == true) return retValue;
			}
 		}
		
		return retValue;
	}
	
	/**
	 * Tracks one gesture on this object: down records the point and whether it hit, move forwards
	 * slide drags past a 5-pixel threshold, and up turns an unmoved press into a tap.
	 */
	private boolean handleEvent(MotionEvent event, TouchEventManager eventManager)
	{
		boolean   result    = true;
		boolean   retValue  = false;
		
		try
		{
			switch(event.getAction ())
			{
				case MotionEvent.ACTION_DOWN :
				{
					// Raw coordinates are kept for replaying the down; the hit test uses local
					// ones.
					mEventDownX = event.getX ();
					mEventDownY = event.getY ();

					float lEventDownX = getLocalX (mEventDownX);
					float lEventDownY = getLocalY (mEventDownY);
					
					// A hidden popup means any popup state left in the touch manager is stale, so
					// it is reset.
					if(mImageViewPopup != null && mImageViewPopup.getVisibility () != View.VISIBLE)
					{
						if(eventManager.getPopupImageState () != enmPopupImageState.popup_state_none) eventManager.setPopupImageState (enmPopupImageState.popup_state_none);
					}
	
					// mDownThisObject is never cleared on a miss here; ACTION_UP clears it.
					if (checkControlArea (lEventDownX, lEventDownY))
					{
						mDownThisObject = true;
					}
					
					// A new press clears the click marker left by the previous tap.
					if(eventManager.getClickState () != enmClickState.click_state_none) eventManager.setClickState (enmClickState.click_state_none);
					
					mTouchMoved = false;
					mEventChild = false;
					
					switch(CommonUse.getObjectType (mObject))
					{
						default :
							break;
					}
					break;
				}					
					
				case MotionEvent.ACTION_UP :
					// Only a press that began inside this object produces a tap.
					if(mDownThisObject == true)
					{
						mDownThisObject = false;
						
						switch(CommonUse.getObjectType (mObject))
						{
							case type_action_box   : actionUpModeActionBox (event, eventManager);		
							                         break;
							// An unmoved slide first offers the tap to its embedded boxes, and a
							// box that handles it ends the dispatch with true.
							case type_slide        : actionUpModeSlide (event, eventManager);
							 						 if(mTouchMoved == false)
							 						 {
							 							 retValue   = singleTapConfirmChildren (event, eventManager);
							 							 if(retValue == true) return result;
							 						 }
							                         break;
							                         
							default                : break;
						}
						// Slides skip this, because their own tap runs through the gesture
						// listener or their children.
						if(CommonUse.getObjectType (mObject) != enmItemType.type_slide)
						{
							retValue   = singleTapConfirmed (event);
							if(retValue == true) return result;
						}
						
						// The moved-on-control marker set during the drag is cleared at release.
						if(eventManager.getMoveState () == enmMoveState.move_state_moved_on_control)
						   eventManager.setMoveState (enmMoveState.move_state_none);
					}
					break;
					
				case MotionEvent.ACTION_MOVE :
					// Moves count only for a press that began on this object.
					if(mDownThisObject == true)
					{
						float lEventDownX = event.getX ();
						float lEventDownY = event.getY ();

						// Moves within 5 pixels of the down point are not treated as a drag
						if(Math.abs (mEventDownX - lEventDownX) > 5 || Math.abs (mEventDownY - lEventDownY) > 5)
						{
							// Once past the threshold the press is a drag and no longer becomes a
							// tap.
							mTouchMoved = true;
							switch (CommonUse.getObjectType (mObject))
							{
								case type_slide        :
									retValue  = actionMoveModeSlide (event, eventManager);
									
									// Marks the touch manager so the page knows a control took the
									// drag.
									if(retValue == true && eventManager.getMoveState () != enmMoveState.move_state_moved_on_control) eventManager.setMoveState (enmMoveState.move_state_moved_on_control);
									break;
									
								default                : break;
							}
						}
						break;
					}	
					
				default : 
					break;
			}
		} catch(Exception e)
		{
			CommonUse.print (e);
		}
		
		// Reports whether a child or this object consumed the event.
		result   = retValue;
		return result;
	}
	
	/**
	 * Entry point for every page touch. Backgrounds and blocked web boxes are ignored, nested
	 * items views and popups get the event first, and the rest goes through handleEvent and the
	 * touch manager's pending actions.
	 */
	@Override
	public synchronized boolean updateTouchEvent(MotionEvent event, TouchEventManager eventManager)
	{
		boolean        result     = false;
		boolean        retValue   = false;
		
		try
		{
			enmItemType  object_type = CommonUse.getObjectType (mObject);
			// Background objects and web boxes in blocked mode never consume touches.
			if(CommonUse.getObjectType (mObject) == enmItemType.type_background ||
					(object_type == MBookPageItem.enmItemType.type_webbox && (mWebView != null && mWebView.getEventBlock()))) return result;

			// A visible items box gives the event to its children. A modal items box swallows it
			// even when no child acts, so nothing below reacts.
			if(object_type == enmItemType.type_itemsbox) {
				if(mItemsView.getVisibility () == View.VISIBLE) {
					retValue = mItemsView.updateChildTouchEvent(event, eventManager);
					if(retValue) return true;
					if(mItemsView.isModal()) return true;
				}
				return result;
			}
			// A box showing a borrowed items view lets that view's control try the event first.
			if(object_type == enmItemType.type_box) {
				if(mImageViewBox.getChildCount () > 0) {
					Class<ItemsView> c = ItemsView.class;
					View aview = mImageViewBox.getChildAt(0);
					if (c.isInstance(aview)) {
						ItemsView items_view = (ItemsView) aview;
						MBookObjectControl obj_control = items_view.parentObjectControl();
						if (obj_control.updateTouchEvent(event, eventManager))
							return true;
					}
				}
			}
			// An open popup image takes the event before the action box itself.
			if(object_type == MBookPageItem.enmItemType.type_action_box &&
					mType == Consts.enmActionBoxType.type_popup_image) {
				if(mImageViewPopup != null) {
					retValue = mImageViewPopup.dispatchTouchEvent(event);
					if(retValue) return retValue;
				}
			}

			if(eventManager.getScaleState () != true)
			{			
				// On a page in scratch state, unzoomed touches go to the scratch handler only.
				if(DataWarehouse.mPageState == enmPageState.page_state_scatch) return touchEventScatch (event, eventManager);		
			}
			
			if   (event != null)
		    {
				retValue = handleEvent (event, eventManager);
				// A press on a hidden video that this object handled ends the dispatch;
				// handleEvent clears mDownThisObject on release, so these checks apply to down and
				// move.
				if(mDownThisObject == true &&
						object_type == enmItemType.type_video &&
						mVideoView.getVisibility() == View.INVISIBLE && retValue) return retValue;
				// A web box consumes the events of a press that began inside it.
				if(mDownThisObject == true && CommonUse.getObjectType (mObject) == enmItemType.type_webbox) return true;

				// While zoomed, the object is only re-laid out for the new scale.
				if(eventManager.getScaleState () == true)
				{
					updateDisplay ();
									
					return retValue;
				}
			
				if((eventManager.getActionMoveState () & TouchEventManager.MOVE_MASK_ORIENTATION) != 0)
				{
				}
			} 

			// Runs actions queued on the touch manager, such as redraw requests.
			eventManagerAction (eventManager);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
		
		result = retValue;
		return result;
	}

    /**
     * Delivers one MBook action to the listener. The Timer thread runs it, then posts the listener
     * call to the UI thread of the parent view.
     */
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

            // The listener is read when the post runs, not when the task was made.
            Runnable mbaction_run = new Runnable() {
                @Override
                public void run() {
                    mMBActionListener.onMBAction(mAction, mMsg, mObj);
                }
            };

            // Listener code touches views, so it must run on the UI thread.
            mParentView.post(mbaction_run);
        }

        /**
         * Cancelling the timer drops the task if it has not yet run.
         */
        public void interrupt() {
            mTimer.cancel();
        }
    }

    /**
     * Each manager_action_invalidate entry triggers a redraw, so n queued entries redraw n times.
     */
    private void eventManagerAction(TouchEventManager eventManager) {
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

    /**
     * Paused audio also loses its playlist. resumeAudio or a tap rebuilds it through initAudio.
     */
    private void pauseAudio() {
        if (mAudioManager != null) {
            if (mAudioManager.isPlaying(mId)) {
                mAudioManager.pause(mId);
                mAudioManager.removePlayList(mId);
            }
        }
    }

    /**
     * Stops the rotation in each known auto-rotate mode.
     */
    private void pauseSlideAutoRotate() {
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

    /**
     * A paused video is also hidden; resumeVideo or a tap shows it again.
     */
    private void pauseVideo() {
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
        }

        mVideoView.setVisibility(View.INVISIBLE);
    }

    /**
     * Pausing a web box destroys its view; resumeWebBox builds a new one and reloads.
     */
    private void pauseWebBox() {
        if (mWebView != null) {
            releaseWebBox();
        }
    }

    /**
     * Called when the page goes out of view. Audio and slides pause and redraw, boxes redraw,
     * videos and web boxes stop, and visible items boxes stop taking touches.
     */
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
                if (mItemsView.getVisibility() == View.VISIBLE) {
                    mItemsView.pauseChildTouchEvent();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Restarts the rotation from its first state. Wait mode is left out, so a waiting slide starts
     * only when tapped in singleTabAutoRotate.
     */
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
            // Only "YES" resumes playback; a missing AutoPlay does not.
            if ("YES".equals(strAutoPlay)) {
                // A playlist removed on pause is rebuilt along with its icon before resuming.
                if (!mAudioManager.checkPlayList(mId)) {
                    removeView(mImageViewAudio);
                    releaseAudio();
                    initAudio();
                }

                if (!mAudioManager.isPlaying(mId)) {
                    mAudioManager.resume(mId);
                }
            }
        }
    }

    /**
     * Only auto-rotate slides resume anything.
     */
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

        // Only the video on the selected page auto-plays, because the view id is its page
        // position.
        if (mVideoView.getId() == mViewPagerManager.getSelectedPage()) {
            strAutoPlay = (String) CommonUse.getObjectValue(mObject, "AutoPlay");
            if ("YES".equals(strAutoPlay)) {
                String s = "" + "resumeVideo Auto YES, id: " + CommonUse.getObjectValue(mObject, "ID");
                PrintLog.printViewer("D", "" + s);

                if (mVideoView.getVisibility() != View.VISIBLE) {
                    mVideoView.setVisibility(View.VISIBLE);
                }

                mVideoView.start();
            }
        }
    }

    /**
     * The view is rebuilt first if a pause released it, then the content is loaded again.
     */
    private void resumeWebBox() {
        if (mWebView == null) {
            initWebBox(true);
        }

        try {
            resumeLoadWebContents();
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * Called when the page comes into view. Auto-play media start, auto-rotate slides restart and
     * web boxes reload.
     */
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

    /**
     * Status boxes swap their content for the new status, and items boxes pass the change to their
     * children.
     */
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

    /**
     * Refreshes the icon, since playback may have stopped.
     */
    @Override
    public void onAudioComplete(String strId, boolean haveNext, int index) {
        updateDisplay();
    }

    /**
     * Both result images start hidden. Once the box has a score, success or failure shows
     * according to QuizManager's result for this item.
     */
    private void checkQuestionResult() {
        QuizManager quizManager = QuizManager.getInstance();

        if (mImageViewQuizFailed == null || mImageViewQuizSuccess == null) {
            return;
        }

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

    /**
     * The select image shows while this item is chosen. With an Answer image it also shows once
     * the box's score is set and the box result is not a success.
     */
    private void checkQuestionItem() {
        QuizManager quizManager = QuizManager.getInstance();

        if (mImageViewQuizSelect == null) {
            return;
        }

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

    /**
     * Before a score exists only ScoreImage shows; afterwards three digit cells show the score.
     */
    private void checkQuestionScore() {
        QuizManager quizManager = QuizManager.getInstance();

        if (mImageViewQuizScore == null || mLinearLayoutQuizScore == null) {
            return;
        }

        mImageViewQuizScore.setVisibility(View.INVISIBLE);
        mLinearLayoutQuizScore.setVisibility(View.INVISIBLE);

        // isScore false means no score has been recorded yet.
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
            // Hundreds digit: 275 gives 2. A zero is hidden so 75 shows no leading zero.
            nScore = score / 100 % 10;
            if (nScore > 0) {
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
            // Tens digit shows when nonzero or when the hundreds digit shows. 105 gives 1, 0, 5; 5
            // gives only 5.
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

            image = (ImageView) mLinearLayoutQuizScore.getChildAt(2);
            // The ones digit is always shown, so a score of 0 shows "0".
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

    /**
     * Shows this items box as a centred modal dialog above the page and hides the activity's extra
     * windows.
     */
    public void openItemsView() {
        mParentSlideFrag.moveToFront(this);

        // Centres the frame in the book. A 1024-wide book and a 600-wide box give (1024 - 600) / 2
        // = 212.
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

    /**
     * Only hides the view; modal state is left to the items view.
     */
    public void closeItemsView() {
        mItemsView.setVisibility(View.INVISIBLE);
    }

    /**
     * Open means visible and modal; a box borrowed into a slide is visible but not modal.
     */
    public boolean isOpened() {
        return mItemsView != null &&
                mItemsView.getVisibility() == View.VISIBLE &&
                mItemsView.isModal();
    }

    /**
     * Open shows the ExtBoxID items view when set, otherwise attaches and opens the popup image.
     * Close reverses whichever applies.
     */
    private void popupImageControl(TouchEventManager.enmPopupImageState control) {
        switch (control) {
            case popup_state_open:
                // ExtBoxID takes priority over the popup image.
                if (mExtBoxID != null) {
                    if (mExtBoxObj == null) {
                        mExtBoxObj = mParentSlideFrag.getMBookObjectControlByID(mExtBoxID);
                    }

                    if (mExtBoxObj != null) {
                        mExtBoxObj.openItemsView();
                    }
                } else {
                    if (mImageViewPopup != null) {
                        if (mImageViewPopup.getVisibility() == View.INVISIBLE) {
                            // The popup is attached fresh at its centred rectangle on each open.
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
                // A resolved ext box closes its items view; otherwise the popup is closed and
                // detached.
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

    /**
     * Each call makes a Timer whose task runs 100 ms later, so the action arrives after the
     * current touch dispatch ends. Nothing is sent without a listener.
     */
    private void sendMBAction(Consts.enmMBActionType action, int msg, Object obj) {
        if (mMBActionListener != null) {
            Timer timer = new Timer();
            MBActionTask actionTask = new MBActionTask(timer, action, msg, obj);

            timer.schedule(actionTask, 100);
        }
    }

    /**
     * Makes this action box the box's default entry, IMG or BOX as registered in init, then asks
     * for a page redraw so boxes and alt images follow.
     */
    private boolean tabActionBoxSetImage() {
        if (mImage != null && mImage.length() > 0) {
            // 이미지 설정
            mParentSlideFrag.mSetImageManager.setDefault(mBoxId, mId, mImage, mUrl, "IMG");
        } else if (mExtBoxID != null && mExtBoxID.length() > 0) {
            // 박스 설정
            mParentSlideFrag.mSetImageManager.setDefault(mBoxId, mId, mExtBoxID, mUrl, "BOX");
        }

        sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);

        return true;
    }

    /**
     * Opens the popup or ext box only when no popup is open or closing.
     */
    private boolean tabActionBoxPopupImage() {
        boolean retValue = false;
        TouchEventManager eventManager = TouchEventManager.getInstance();

        if (mImageViewPopup != null || mExtBoxID != null) {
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

        // The page index is counted within the named section; the result is the book-wide position
        // sent with goto_page.
        strSectionName = (String) CommonUse.getObjectValue(mObject, "SectionName");
        strPageIndex = (String) CommonUse.getObjectValue(mObject, "PageIndex");
        gotoPosition = mBookData.getTotalPagePosFromSctionName(strSectionName, Integer.parseInt(strPageIndex));
        sendMBAction(Consts.enmMBActionType.goto_page, gotoPosition, null);
        retValue = true;

        return retValue;
    }

    private boolean tabActionBoxQuestionItem() {
        boolean retValue = false;

        QuizManager quizManager = QuizManager.getInstance();

        // MultiSelect YES lets several items stay chosen; any other value keeps one.
        retValue = quizManager.selectItem(mBoxId, mId, mMultiSelect.equals("YES") ? true : false);
        sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);

        return retValue;
    }

    /**
     * Records the score for this score box and asks for a redraw; reports false.
     */
    private boolean tabActionBoxQuestionScore() {
        boolean retValue = false;

        QuizManager quizManager = QuizManager.getInstance();

        quizManager.setScore(mId);
        sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);

        return retValue;
    }

    /**
     * Sends the mapped command to the web box registered under BoxID and reports whether it acted.
     */
    private boolean tabActionBoxWebBoxControl() {
        boolean retValue = false;
        WebBoxControlManager webBoxManager = WebBoxControlManager.getInstance();

        retValue = webBoxManager.controlWebBox(mBoxId, getWebBoxControlType(mControlType));

        return retValue;
    }

    /**
     * Sends server, folder, content type and title to the listener as a map.
     */
    private boolean tabActionBoxLibrary() {
        boolean retValue = false;
        HashMap<String, String> libraryObj;

        try {
            libraryObj = new HashMap<String, String>();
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

    /**
     * Logged-out taps request a login with mApiName; logged-in taps request a logout.
     */
    private boolean tabActionBoxLoginLogout() {
        boolean retValue = false;

        try {
            if (CommonUse.checkLogin() != true) {
                // not login
                CommonUse.printLog("D", "tabActionBoxLoginLogout login");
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
            // Uses the older text clipboard below Honeycomb and ClipData from Honeycomb on.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                android.text.ClipboardManager clipboard = (android.text.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(mSharedText);
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mSharedText);
                clipboard.setPrimaryClip(clip);
            }

            // After copying, the Message is shown as a dialog through the listener.
            sendMBAction(Consts.enmMBActionType.dialog_message, 0, mMessage);
            retValue = true;
        } catch (Exception e) {
            PrintLog.print(e);
        }

        return retValue;
    }

    /**
     * Needs both text and share type; only copy does anything.
     */
    private boolean tabActionBoxSharedText() {
        boolean retValue = false;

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
     * Finds the web box control by ID and moves its history forward.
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
        // Function is an ordinal into enmFunctionType, so "2" selects the third constant.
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

	
	/*******************************************************************
	 * Actionbox SingleTab Action
	 *******************************************************************/

	public boolean singleTabActionBox()
	{
		// Reads Type again from the object rather than using mType, so it works for types whose
		// init skipped data.
		String strActionType = (String) CommonUse.getObjectValue(mObject, "Type");
		boolean retValue = false;
		if( strActionType == null || strActionType.equals("")) return retValue;
		
		switch( CommonUse.getActionBoxType(strActionType) )
		{
			case type_set_image : retValue = tabActionBoxSetImage(); break;
			case type_popup_image : retValue = tabActionBoxPopupImage(); break;
			case type_goto_page : retValue = tabActionBoxGotoPage(); break;
			case type_question_item : retValue = tabActionBoxQuestionItem(); break;
			case type_question_score : retValue = tabActionBoxQuestionScore(); break;
			case type_webbox_control : retValue = tabActionBoxWebBoxControl(); break;
			case type_mbook_library : retValue = tabActionBoxLibrary(); break;
			case type_login_logout : retValue = tabActionBoxLoginLogout(); break;
			case type_share_text : retValue = tabActionBoxSharedText(); break;
			case type_simple_action : tabActionBoxSimpleAction(); break;
			default: break;
		}
		return retValue;
	}

	/*******************************************************************
	 * Box SingleTab Action
	 *******************************************************************/
	
	/**
	 * BoxSingleTap :: opens the given URL
	 */
	private boolean singleTabBoxSetImage(String strUrl){
		// Opens the URL with ACTION_VIEW; an empty URL or a failed start gives false.
		boolean retValue = false;
		if (strUrl == null || strUrl.equals("")) return retValue;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			mActivity.startActivity(intent);
			retValue = true;
		} catch(Exception e){
			PrintLog.print(e);
		}
		
		return retValue;
	}
	
	/**
	 * Opens the URL of the set-image entry registered for this box
	 */
	private boolean singleTabBox() {
		// Opens the URL of the box's current default entry, if any.
		boolean retValue = false;
		if (mId == null) return retValue;
		
		if( mParentSlideFrag.mSetImageManager.getDefault(mId) == null) return retValue;
		
		String strUrl = mParentSlideFrag.mSetImageManager.getUrl(mId);
		
		retValue = singleTabBoxSetImage(strUrl);
		
		return retValue;
	}
	
	/*******************************************************************
	 * LinkBox SingleTab Action
	 *******************************************************************/
	private boolean singleTabLinkBox() {
		// The part before the first ':' picks the link type.
		boolean retValue = false;
		String strUrl = (String) CommonUse.getObjectValue(mObject, "URL");
		if( strUrl == null || strUrl.equals("")) return retValue;
		Consts.enmLinkBoxType type = Consts.enmLinkBoxType.type_web;
		
		String strType = strUrl.indexOf(":") >= 0 ? strUrl.substring(0, strUrl.indexOf(":")) : "";
		type = getLinkBoxType(strType);
		
		Intent intent = null; 
		switch( type ) {
		default : intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)); break;
		case type_tel : {
				String strTelNo = strUrl.substring(strUrl.indexOf("tel://")+"tel://".length()).trim();
				intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+strTelNo));
			}break;
		case type_sms : {
			intent = new Intent(Intent.ACTION_VIEW);
			String strTelNo = strUrl.substring(strUrl.indexOf("sms://")+"sms://".length()).trim();
			intent.putExtra("address", strTelNo);
			intent.setType("vnd.android-dir/mms-sms");
		}break;
		case type_file: {
			StringBuilder strFolderPath = new StringBuilder();
			strFolderPath.append(mBookData.getMBookFolderPath()).append("/").append(mBookData.getCurrentSectionPath(mPagePos)).append("/");
			// "/localhost/" in the link is replaced by the path of the current page's section
			// folder in the book plus "/", so the link points at the book's local files.
			strUrl = strUrl.replaceAll("/localhost/", strFolderPath.toString());
			// .html and .htm open as text/html; any other extension is offered as video.
			String strFileFormat = strUrl.substring(strUrl.lastIndexOf(".") + 1).toLowerCase();
			intent = new Intent();
			if (strFileFormat.equals("html") || strFileFormat.equals("htm")) {
				intent.setDataAndType(Uri.parse(strUrl), "text/html");
			} else {
				intent.setDataAndType(Uri.parse(strUrl), "video/*");
			}
			intent.setAction(Intent.ACTION_VIEW);
		} break; 
		}
		
		if( intent != null ) {
			try {
				mActivity.startActivity(intent);
			} catch (Exception e) {
				PrintLog.print(e);
			}
		}
		
		return retValue;
	}
	
	/*******************************************************************
	 * Slide SingleTap Action
	 *******************************************************************/
	/**
	 * Opens the URL of the current image of a swipe-rotate slide
	 */
	private boolean singleTabSiwpRotate() {
		// The URL at the current rotation index opens; a missing entry does nothing.
		boolean retValue = false;
		if( mAryUrl == null || mAryUrl.size() <= 0 ) return retValue;
		if( mRotateNumber < 0 || mRotateNumber >= mAryUrl.size()) return retValue;
		
		String strUrl = mAryUrl.get(mRotateNumber);
		if( strUrl == null || strUrl.equals("")) return retValue;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			mActivity.startActivity(intent);
			retValue = true;
		} catch(Exception e){
			PrintLog.print(e);
		}
		
		return retValue;
	}
	
	/** Opens the URL of the current page of a swipe-skip slide */
	private boolean singleTabSwipSkip(){
		// The URL at the pager's current page opens.
		boolean retValue = false;
		if( mAryUrl == null || mAryUrl.size() <= 0 ) return retValue;
		if( mViewPager == null || mViewPager.getCurrentPage() < 0 || mViewPager.getCurrentPage() >= mAryUrl.size()) return retValue;
		
		String strUrl = mAryUrl.get(mViewPager.getCurrentPage());
		if( strUrl == null || strUrl.equals("")) return retValue;
		
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl));
			mActivity.startActivity(intent);
			retValue = true;
		} catch(Exception e){
			PrintLog.print(e);
		}
		
		return retValue;		
	}
	
	/** AutoRotate Slide Click */
	private boolean singleTabAutoRotate(){
		// Wait mode starts the rotation; other modes let the view handle the click.
		boolean retValue = false;
		if( mFrameLayoutSlide == null) return retValue;
		switch( mAutoRotateMode ){
			case auto_rotate_dissolve:
			case auto_rotate_zoomdissolve:
			case auto_rotate_once:
			case auto_rotate_repeat: retValue = ((ViewerV2S01AutoRotate)mFrameLayoutSlide).click(); break;
			case auto_rotate_wait: ((ViewerV2S01AutoRotate)mFrameLayoutSlide).start(); break;
			default: break;
		}
		return retValue;
	}
	
	/** Nopagenation slides do not handle taps */
	private boolean singleTabNopagenation( MotionEvent e ){
		return false;
	}
	
	/** Slide Click Method */
	private boolean singleTabSlide( MotionEvent e ){
		boolean retValue = false;
		
		// decide the slide mode
		String modeStr = (String) CommonUse.getObjectValue(mObject, "Mode");
		// Mode is parsed again so the tap follows the object's data even before init.
		mMode = getSlideMode(modeStr);
		
		switch( mMode ){
			case mode_swipe_rotate: retValue = singleTabSiwpRotate(); break; // SwipRotate
			case mode_swipe_skip: retValue = singleTabSwipSkip(); break; // SwipSkip
			case mode_nopagenation: retValue = singleTabNopagenation(e); break; // nopagenation
			case mode_auto_rotate: retValue = singleTabAutoRotate(); break; // auto_rotate
			default: break;
		}
		
		return retValue;
	}

	/*******************************************************************
	 * AudioBox SingleTab Action
	 *******************************************************************/
	/** Toggles play and pause of the audio box */
	private boolean singleTabAudioBox() {
		// Pauses when playing; otherwise rebuilds a removed playlist and resumes. The redraw swaps
		// the icon.
		boolean retValue = false;
		
		if (mAudioManager != null) {
			if (mAudioManager.isPlaying(mId)) {
				mAudioManager.pause(mId);
			} else {
				// A playlist removed by pauseAudio is rebuilt before resuming.
				if (!mAudioManager.checkPlayList(mId)) {
					removeView(mImageViewAudio);
					releaseAudio();
					initAudio();
				}
				mAudioManager.resume(mId);
			}
		}
		
		updateDisplay();
		
		return retValue;
	}

	/*******************************************************************
	 * Video SingleTab Action
	 *******************************************************************/
	/** Video Tab Action */
	private boolean singleTabVideo() {
		// A hidden, stopped video is shown and started. Control visibility is updated on every
		// tap.
		boolean retValue = false;
		
		if (mVideoView.isPlaying() || mVideoView.getVisibility() == View.VISIBLE) {
			
		} else {
			mVideoView.setVisibility(View.VISIBLE);
			mVideoView.start();
		}
		
		mVideoView.setcontrol();
		return retValue;
	}
	
	/** Dispatches a confirmed single tap to the handler of this object's type */
	public boolean singleTapConfirmed(MotionEvent e) {
		// Tap handler called from handleEvent and by parent controls. It checks that the tap is
		// inside this object and not part of a drag or fling, then runs the type's action.
		boolean retValue = false;
		// Returns at once while a tap on this object is already being handled.
		if (mDownThisObject) return false;
		
		TouchEventManager eventManager = TouchEventManager.getInstance();
		if (eventManager.getHasMoved()
				|| eventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none) return false;
		
		// Converts to this object's local space before the hit test.
		float lEventX = getLocalX(e.getX());
		float lEventY = getLocalY(e.getY());
		// A tap during popup closing is ignored so it does not reopen anything.
		if (!checkControlArea(lEventX, lEventY)
				|| eventManager.getPopupImageState() == TouchEventManager.enmPopupImageState.popup_state_close) return false;
		
		// Set for the dispatch so nested calls back into this object return early.
		mDownThisObject = true;
		switch (CommonUse.getObjectType(mObject)) {
			case type_action_box:
				retValue = singleTabActionBox();
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_audio:
				singleTabAudioBox();
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_box:
				singleTabBox();
				break;
			case type_linkbox:
				singleTabLinkBox();
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_slide:
				if (singleTabSlide(e)) {
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				}
				break;
			case type_video:
				singleTabVideo();
				eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
				break;
			case type_itemsbox:
				if (mItemsView != null) {
					retValue = mItemsView.singleTapConfirmed(e);
				}
				break;
			default:
				break;
		}
		// Cleared so the next press starts fresh.
		mDownThisObject = false;
		
		return retValue;
	}
	
	/** WebBox forward */
	public void tabActionBoxForward() {
		if (mWebView != null) {
			mWebView.goForward();
		}
	}
	
	/** WebBox backward */
	public void tabActionBoxBackward() {
		if (mWebView != null) {
			mWebView.goBack();
		}
	}
	
	/** Removes the media controller of the video view */
	public void hideVideoControl() {
		// Finds the video by its page-position id and removes its media controller.
		ViewerV2S01VideoView v = (ViewerV2S01VideoView) getParentView().findViewById(mPagePos);
		if (v != null) {
			v.setMediaController(null);
		}
	}
	
	/** Handles tel: links and mbaction://gotopage/ links inside the web box */
	private class MBookActionWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlstr) {
			CommonUse.printLog("D", "[MBookActionWebViewClient]  shouldOverrideUrlLoading [url=" + urlstr + "]");
			// Any URL containing "tel:" opens the dialer instead of loading.
			if (urlstr.indexOf("tel:") >= 0) {
				CommonUse.printLogD("TEL: =" + urlstr);
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(urlstr));
				mActivity.startActivity(intent);
				return true;
			}
			
			// "mbaction://" is 11 characters long
			if (urlstr.indexOf("mbaction://") >= 0) {
				int sep_pos = urlstr.indexOf('/', 11);
				if (sep_pos > 11 && urlstr.substring(11, sep_pos).equals("gotopage")) {
					String pgno = urlstr.substring(sep_pos + 1);
					int gotoPosition = Integer.parseInt(pgno);
					sendMBAction(Consts.enmMBActionType.goto_page, gotoPosition, null);
					return true;
				}
			}
			return super.shouldOverrideUrlLoading(view, urlstr);
		}
	}
	
	/**
	 * Gesture callbacks for mGestureDetector; only long press and single tap add logic.
	 */
	@SuppressLint("NewApi")
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			PrintLog.printViewer("D", "onDoubleTap");
			return super.onDoubleTap(e);
		}
		
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return super.onFling(e1, e2, velocityX, velocityY);
		}
		
		private void longPressAudioBox() {}
		
		/**
		 * Each check hands the event to the default handler without returning, so the audio case
		 * below still runs.
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			TouchEventManager eventManager = TouchEventManager.getInstance();
			if (eventManager.getHasMoved()) {
				super.onLongPress(e);
			}
			if (eventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none) {
				super.onLongPress(e);
			}
			if (!checkControlArea(e.getX(), e.getY())) {
				super.onLongPress(e);
			}
			switch (CommonUse.getObjectType(mObject)) {
				case type_audio:
					longPressAudioBox();
					break;
				default:
					break;
			}
			super.onLongPress(e);
		}
		
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Like singleTapConfirmed, but it only subtracts the parent's offset when the parent
			// is an items view, instead of walking every parent.
			if (mDownThisObject) return false;
			
			TouchEventManager eventManager = TouchEventManager.getInstance();
			if (eventManager.getHasMoved()) return super.onSingleTapConfirmed(e);
			if (eventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none) return super.onSingleTapConfirmed(e);
			
			float lEventX = e.getX();
			float lEventY = e.getY();
			// Inside an items view the tap is shifted by the parent's left and top; on a page it
			// is used as is.
			if (!isParentAPage()) {
				lEventX -= (float) mParentView.getLeft();
				lEventY -= (float) mParentView.getTop();
			}
			if (!checkControlArea(lEventX, lEventY)) return super.onSingleTapConfirmed(e);
			if (eventManager.getPopupImageState() == TouchEventManager.enmPopupImageState.popup_state_close) return super.onSingleTapConfirmed(e);
			
			mDownThisObject = true;
			switch (CommonUse.getObjectType(mObject)) {
				case type_action_box:
					singleTabActionBox();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				case type_audio:
					singleTabAudioBox();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				case type_box:
					singleTabBox();
					break;
				case type_linkbox:
					singleTabLinkBox();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				case type_slide:
					if (singleTabSlide(e)) {
						eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					}
					break;
				case type_video:
					singleTabVideo();
					eventManager.setClickState(TouchEventManager.enmClickState.click_state_clicked_on_control);
					break;
				default:
					break;
			}
			mDownThisObject = false;
			return super.onSingleTapConfirmed(e);
		}
	}
}
