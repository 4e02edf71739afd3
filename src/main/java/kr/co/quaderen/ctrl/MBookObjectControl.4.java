package kr.co.quaderen.ctrl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.data.MBookStatusBoxItem;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ViewerV2S01AutoRotate;
import kr.co.quaderen.view.ViewerV2S01NPNImageView;
import kr.co.quaderen.view.ViewerV2S01ViewPager;

public class MBookObjectControl implements AudioManager.AudioManagerListener, ViewPagerManager.OnUpdateTouchEventListener {

    /**
     * Original image size, used to scale each no-pagination image to the frame while keeping its
     * aspect ratio.
     */
    private class ScrollInfo
    {
        private float   mImgWidth   = 0;    // 이미지 원본 폭
        private float   mImgHeight  = 0;    // 이미지 원본 높이

        public ScrollInfo(float width, float height)
        {
            mImgWidth   = width;
            mImgHeight  = height;
        }

        public float getWidth() { return mImgWidth; }
        public float getHeight() { return mImgHeight; }
    }

    // Slide 보기 모드
    private int                     mRotateNumber           = -1;           // 현재 로드 이미지 번호
    private String                  mDirection              = null;
    private String                  mPreservesResolution    = null;         // 원본 크기 유지여부
    private Rect                    mRectFrame              = null;         // frame
    private List<String>            mAryImage               = null;         // image list
    private List<String>            mAryDuration            = null;         // duration list
    private List<String>            mAryExtBoxes            = null;
    private List<String>            mAryUrl                 = null;         // 이미지별 URL List
    private Consts.enmSlideMode     mMode                   = null;         // mode
    private Consts.enmAutoRotateMode    mAutoRotateMode     = null;
    private List<ScrollInfo>        mAryScrollInfo          = null;         // Nopagination 이미지 원본 크기

    // Audio 모드
    private String                  mId                     = null;         // audio unique id
    private String                  mPlayImage              = null;         // play button
    private String                  mPauseImage             = null;         // pause button

    /**
     * Page position used to find the section folder for every file path.
     */
    private int                     mPagePos                = -1;
    private Activity                mActivity               = null;
    private MBookData               mBookData               = null;
    private MBookObject             mObject                 = null;
    private AudioManager            mAudioManager           = null;
    private ViewPagerManager        mViewPagerManager       = null;
    private ViewerV2S01SlideFrag    mParentSlideFrag        = null;

    // views
    private FrameLayout             mImageViewBox           = null;         // box setimage, box lineart
    private ImageView               mImageViewAudio         = null;         // audio
    private ImageView               mImageViewSiwpRotate    = null;         // swifrotate
    private FrameLayout             mFrameLayoutSlide       = null;         // nopaging
    private ViewerV2S01ViewPager    mViewPager              = null;         // swipe_skip
    private FrameLayout             mStatusView             = null;         // status

    // status box items view(from another object with another behavior)
    private ItemsView               mStatusItemsView        = null;

    ////////////////////////////////////////////////////////////////////////////////////////////////
    private View getSlideView()
    {
        View    retView         = null;

        // Reads the mode again here, so this works before initSlide has set mMode. No-pagination
        // and auto-rotate share mFrameLayoutSlide.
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

        mAryImage                   = (List<String>)CommonUse.getObjectValue(mObject, "images");
        mAryDuration                = (List<String>) CommonUse.getObjectValue(mObject, "Duration");
        mAryExtBoxes                = (List<String>)CommonUse.getObjectValue(mObject, "ExtBoxIDs");
        mPreservesResolution        = (String) CommonUse.getObjectValue(mObject, "PreservesResolution");

        // URLs are read only when there are images or external boxes. Otherwise the mode views are
        // never built and stay null, which the update and release methods check.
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
            // The tag holds the index of the image currently decoded, so the file is decoded again
            // only when mRotateNumber changes and a relayout alone reuses the bitmap. The tag must
            // hold an Integer before this runs, because a null tag throws when unboxed.
            if ((Integer) mImageViewSiwpRotate.getTag() != mRotateNumber)
            {
                // The old bitmap is recycled before the new one is decoded, so two full images are
                // never held at once. The view must not draw until setImageBitmap below replaces
                // the recycled bitmap.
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
                // A missing PreservesResolution counts as "NO". Any other value keeps division at
                // 1, which decodes at full size.
                if (mPreservesResolution == null || mPreservesResolution.equals("NO")) {
                    division = CommonUse.getDivision(bfo);
                }
                BitmapFactory.Options bfo1 = new BitmapFactory.Options();
                // inSampleSize 2 decodes at half width and half height, a quarter of the pixels.
                bfo1.inSampleSize = division;
                bfo1.inDither = false;

                mImageViewSiwpRotate.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo1));
                mImageViewSiwpRotate.setTag(mRotateNumber);
            }

            ViewGroup.LayoutParams layoutParam = mImageViewSiwpRotate.getLayoutParams();
            // right and bottom are passed as width and height, so the rect holds a size there,
            // while left and top give the offset.
            layoutParam.width = (int)getWidth(mRectFrame.right);
            layoutParam.height = (int)getHeight(mRectFrame.bottom);

            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);
            mImageViewSiwpRotate.setLayoutParams(layoutParam);
        }
    }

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
            if(viewGroup != null)
            {
                int   childCount  = ((ViewGroup) viewGroup).getChildCount();
                // Children are matched to mAryScrollInfo by index, so resizing runs only when both
                // counts agree. Otherwise the inner images keep their old sizes.
                if(childCount == mAryScrollInfo.size())
                {
                    float   resizeTemp  = 0;

                    for (int nCount = 0; nCount < childCount; nCount++)
                    {
                        View    childView  = ((ViewGroup) viewGroup).getChildAt(nCount);
                        if (childView instanceof ViewerV2S01NPNImageView)
                        {
                            ScrollInfo scrollInfo = mAryScrollInfo.get(nCount);

                            switch (getDirection(mDirection))
                            {
                                case direction_horizontal:
                                    // Keeps the aspect ratio at the frame height, e.g. a 1000x500
                                    // image in a frame 300 high gets width 1000*300/500 = 600.
                                    resizeTemp = Math.round(scrollInfo.getWidth() * getHeight(mRectFrame.bottom) / scrollInfo.getHeight());
                                    layoutParam = ((ViewerV2S01NPNImageView) childView).getLayoutParams();
                                    layoutParam.width    = (int)resizeTemp;
                                    layoutParam.height   = (int)getHeight(mRectFrame.bottom);
                                    break;

                                case direction_vertical:
                                    // Keeps the aspect ratio at the frame width, e.g. an 800x1600
                                    // image in a frame 400 wide gets height 1600*400/800 = 800.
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

    private void updateSlideAutoRotate()
    {
        // Every listed auto-rotate mode uses the same frame layout. A mode not listed gets no
        // layout update.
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

        // The index returns to 0 here, not the -1 it starts with.
        mRotateNumber = 0;
    }

    private void releaseSlideSwipSkip()
    {
        // do nothing
    }

    private void releaseSlideNopagenation()
    {
        if(mFrameLayoutSlide != null)
        {
            ViewGroup   viewGroup = (ViewGroup)mFrameLayoutSlide.getChildAt(0);
            if(viewGroup != null)
            {
                int childCount = ((ViewGroup) viewGroup).getChildCount();

                // Each inner image's bitmap is recycled before the views are removed, while the
                // drawables can still be reached.
                for (int nCount = 0; nCount < childCount; nCount++)
                {
                    View childView = ((ViewGroup) viewGroup).getChildAt(nCount);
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

                ((ViewGroup) viewGroup).removeAllViews();
            }

            mFrameLayoutSlide.removeAllViews();
        }

        mFrameLayoutSlide = null;

        if(mAryScrollInfo != null)
            mAryScrollInfo.clear();
        mAryScrollInfo = null;
        mDirection = null;
    }

    private void releaseAutoRotateDissolve()
    {
        // In auto-rotate mode the shared slide frame is a ViewerV2S01AutoRotate, and that object
        // releases its own content.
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

        // Lists used by every mode are cleared after the mode-specific release. mAryExtBoxes stays
        // set.
        mPreservesResolution    = null;         // 원본 크기 유지여부
        mAryImage               = null;
        mAryUrl                 = null;
        mAryDuration            = null;
    }

    private void initStatusBox()
    {
        // The container is sized and placed on the frame, then filled at once with the box for the
        // current status.
        mStatusView = new FrameLayout(mActivity);

        FrameLayout.LayoutParams   layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
        layoutParam.setMargins((int)getLeft(mRectFrame.left), (int)getTop(mRectFrame.top), 0, 0);

        addView(mStatusView, layoutParam);

        mStatusView.setVisibility(View.VISIBLE);

        // 초기화
        updateStatusBox();
    }

    /**
     * For each status type, the box whose type and status value match the current status is shown
     * inside mStatusView. Nothing changes when the matching box is already the one shown.
     */
    private void updateStatusBox()
    {
        // 각 상태박스의 상태를 가져온다
        StatusManager   statusManager    = mViewPagerManager.getStatusManager();
        List<MBookStatusBoxItem>    aryStatusItem   = (List<MBookStatusBoxItem>)CommonUse.getObjectValue(mObject, "StatusList");

        Iterator<String>    it = statusManager.statusTypeIterator();
        while (it.hasNext())
        {
            String  strCurStatusType    =   it.next();      // status type(ex:status 1)
            String  strCurStatus        =   statusManager.statusForKey(strCurStatusType);       // status(ex: 1)

            int icnt = aryStatusItem.size();
            for (int i = 0; i < icnt; i++)
            {
                // 상태박스 따르게 넣는다(같은 status type이고 같은 status값일때 상태박스에 추가하면됨)
                MBookStatusBoxItem statusItem       = aryStatusItem.get(i);
                String  strStatusType   = statusItem.getType();     // status type(ex:status 1)
                String  strStatus       = statusItem.getStatus();   // status(ex: 1)

                if (strStatusType.equals(strCurStatusType) && strStatus.equals(strCurStatus))
                {
                    String extStatusBoxGID     = statusItem.getGID();

                    MBookObjectControl   statusItemBox   = mParentSlideFrag.getMBookObjectControlByID(extStatusBoxGID);
                    // A GID with no control is skipped and the search goes on to the next item,
                    // instead of ending as the break below does.
                    if(statusItemBox == null)
                        continue;

                    String  internalBoxGID = null;

                    if (mStatusItemsView != null)
                    {
                        internalBoxGID    = mStatusItemsView.parentObjectControl().getOriginalID();
                    }

                    // The shown view belongs to a copied control, so its original ID is compared
                    // with the wanted GID. When no view is shown yet, internalBoxGID is null, this
                    // test is true, and a copy is always added.
                    if(!extStatusBoxGID.equals(internalBoxGID))
                    {
                        // 기존 삭제
                        if(mStatusItemsView != null)
                        {
                            mStatusView.removeView(mStatusItemsView);

                            MBookObjectControl  oldObjCont = mStatusItemsView.parentObjectControl();
                            // The replaced copy is removed from the parent fragment so it doesn't
                            // stay registered after its view is gone.
                            mParentSlideFrag.removeMBookObjectControl(oldObjCont);
                        }

                        // 갱신
                        MBookObjectControl   copiedObjCont   = mParentSlideFrag.copyMBookObjectControl(statusItemBox);
                        mStatusItemsView = copiedObjCont.getItemsView() ;

                        if (mStatusItemsView!= null)
                        {
                            // 기존 부모 해제
                            ViewGroup   parentView = (ViewGroup)mStatusItemsView.getParent();
                            if(parentView != null)
                                parentView.removeView(mStatusItemsView);

                            ViewGroup.LayoutParams layoutParam = mStatusItemsView.getLayoutParams();
                            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins(0, 0, 0, 0);

                            mStatusItemsView.setVisibility(View.VISIBLE);

                            // 새로운 부모포함
                            mStatusView.addView(mStatusItemsView, layoutParam);
                            copiedObjCont.setParentView(mStatusView);
                        }
                    }
                    // Only the first item that matches each status type is used. A later status
                    // type that also matches can still replace the box chosen here.
                    break;
                }
            }
        }
    }

    private void resumeStatusBox()
    {
    }

    private void initAudio()
    {
        mPlayImage         = (String) CommonUse.getObjectValue(mObject, "PlayImage");     // play image
        mPauseImage        = (String) CommonUse.getObjectValue(mObject, "PauseImage");    // pause image

        String   strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);

        // Without a section path or an ID, no playlist is registered and no button is made.
        // mAudioManager then stays null, and releaseAudio handles that.
        if(strSectionFolderPath == null || strSectionFolderPath.equals(""))
            return;

        mId = (String) CommonUse.getObjectValue(mObject, "ID");

        if(mId == null || mId.equals(""))
            return;

        ArrayList<String>   aryPlayList = (ArrayList<String>)CommonUse.getObjectValue(mObject, "file names");
        if(aryPlayList != null && aryPlayList.size() > 0)
        {
            ArrayList<String>   aryPlayListTemp = new ArrayList<String>();

            for (String strFileName : aryPlayList)
                aryPlayListTemp.add(mBookData.getMBookFolderPath() +"/"+ strSectionFolderPath +"/"+ strFileName);

            mAudioManager = AudioManager.getInstance();
            // The old list under this ID is removed first, so initializing again with the same ID
            // replaces it instead of adding a second one.
            mAudioManager.removePlayList(mId);
            mAudioManager.addPlayList(mId, aryPlayListTemp, this);

            if(mPlayImage != null && mPlayImage.length() > 0)
            {
                StringBuilder strImagePath = new StringBuilder();
                strImagePath.append(mBookData.getMBookFolderPath()).append("/").append(strSectionFolderPath).append("/").append(mPlayImage);

                mImageViewAudio = new ImageView(mActivity);
                // The tag records the play state the shown image stands for, so updateAudio swaps
                // the image only when that state changes.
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

    private void updateAudio()
    {
        // Without both button images, nothing is updated here, neither the image nor the layout.
        if (mImageViewAudio != null && mPauseImage != null && !mPauseImage.equals("") && mPlayImage != null && !mPlayImage.equals(""))
        {
            // Swaps the image only when the play state has changed. The pause image is shown while
            // playing and the play image otherwise.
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
     * A null name does nothing. The inner image fills the box at zero offset, and the box itself
     * is placed on the frame. After that, an invalidate_page action is sent.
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
            // RGB_565 takes 2 bytes per pixel instead of 4 and has no alpha, e.g. a 1000x1000
            // image needs about 2 MB instead of 4 MB.
            bfo.inPreferredConfig = Bitmap.Config.RGB_565;
            bfo.inDither = false;

            ImageView image_view = new ImageView(mActivity);
            image_view.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

            ViewGroup.LayoutParams layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int)getHeight(mRectFrame.bottom));
            ((ViewGroup.MarginLayoutParams)layoutParam).setMargins(0, 0, 0, 0);

            mImageViewBox.addView(image_view, layoutParam);

            layoutParam = new FrameLayout.LayoutParams((int)getWidth(mRectFrame.right), (int) getHeight(mRectFrame.bottom));
            ((ViewGroup.MarginLayoutParams) layoutParam).setMargins((int)getLeft(mRectFrame.left), (int) getTop(mRectFrame.top), 0, 0);

            addView(mImageViewBox, layoutParam);

            sendMBAction(Consts.enmMBActionType.invalidate_page, 0, null);
        }
    }

}
