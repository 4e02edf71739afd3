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
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookObject;
import kr.co.quaderen.view.ItemsView;
import kr.co.quaderen.view.ViewerV2S01AutoRotate;
import kr.co.quaderen.view.ViewerV2S01HScrollView;
import kr.co.quaderen.view.ViewerV2S01NPNImageView;
import kr.co.quaderen.view.ViewerV2S01PopupImageView;
import kr.co.quaderen.view.ViewerV2S01VScrollView;
import kr.co.quaderen.view.ViewerV2S01ViewPager;

public class MBookObjectControl implements AudioManager.AudioManagerListener, ViewPagerManager.OnUpdateTouchEventListener
{
	/**
	 * 액션박스 인식 클래스
	 * 액션박스의 데이터 정의 및 화면 처리, 액션을 관리한다.
	 */
	
	private class ScrollInfo
	{
		private float mImgWidth;
		private float mImgHeight;
		
		public ScrollInfo(float _width, float _height)
		{
			mImgWidth = _width;
			mImgHeight = _height;
		}
		
		public float getWidth()
		{
			return mImgWidth;
		}
		
		public float getHeight()
		{
			return mImgHeight;
		}
	};
	
	/**
	 * This stays -1 until a page position is assigned. It is used to look up the section folder of
	 * the current page.
	 */
	private int mPagePos = -1;							//페이지 번호
	/**
	 * This stays -1 until the rotate slide is initialized. It then tracks which image is shown.
	 */
	private int mRotateNumber = -1;
	private String mId = null;
	private String mUrl = null;
	private String mTitle = null;
	private String mBoxId = null;
	private String mImage = null;
	private String mServer = null;						// 서버 이름
	private String mFolderId = null;					// 폴더 ID
	private String mMessage = null;
	private String mApiName = null;
	private String mDirection = null;
	private String mMultiSelect = null;
	private String mSharedText = null;
	private String mControlType = null;
	private String mSharedType = null;
	private String mContentType = null;
	private String mPopupImage = null;
	private String mNumberFolder = null;
	private String mPreservesResolution = null;
	private Rect mRectFrame = null;
	private Rect mRectPopupImage = null;
	private List<String> mAryImage = null;
	private List<String> mAryDuration = null;
	private List<String> mAryExtBoxes = null;
	private List<String> mAryUrl = null;
	private List<ScrollInfo> mAryScrollInfo = null;
	private Activity mActivity = null;
	private Consts.enmAutoRotateMode mAutoRotateMode = null;
	private Consts.enmActionBoxType mType = null;
	private MBookData mBookData = null;
	private MBookObject mObject = null;
	private ViewerV2S01SlideFrag mParentSlideFrag = null;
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
	private ViewerV2S01ViewPager mViewPager = null;
	
	/**
	 * 로그인, 로그아웃 초기화 및 갱신
	 */
	private void updateActionboxLoginLogout()
	{
		if(mImageViewLogout != null)
		{
			// The existing layout params are reused and cast to margin params, so the logout view
			// must already sit in a parent whose params support margins.
			ViewGroup.LayoutParams _layoutParam = mImageViewLogout.getLayoutParams();
			// Here, as in every layout below, the frame's right and bottom are passed as the size,
			// and left and top as the position.
			_layoutParam.width = (int)(getWidth(mRectFrame.right));
			_layoutParam.height = (int)(getHeight(mRectFrame.bottom));
			((ViewGroup.MarginLayoutParams)_layoutParam).setMargins((int)(getLeft(mRectFrame.left)), (int)(getTop(mRectFrame.top)), 0, 0);
			
			mImageViewLogout.setLayoutParams(_layoutParam);
		}
		
		// Both images are hidden first so that exactly one ends up visible: the logout image when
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
			mImageViewLogout.setVisibility(View.VISIBLE);
		}
		else
		{
			mImageViewDefault.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 액션박스 초기화 및 갱신
	 */
	private void updateActionBox()
	{
		// The default image is refreshed for every type before the type-specific update runs.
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
		// The set-image entry is removed from the shared manager by box id, before the box id is
		// cleared below.
		mParentSlideFrag.mSetImageManager.removeSetImage(mBoxId);
		
		if(mImageViewSetImage != null)
		{
			Drawable _drawableImageDefault = mImageViewSetImage.getDrawable();
			if(_drawableImageDefault instanceof BitmapDrawable)
			{
				Bitmap _bitmap = ((BitmapDrawable)_drawableImageDefault).getBitmap();
				
				if(_bitmap != null)
				{
					// Once recycled, the bitmap must not be drawn again. The view reference is
					// dropped right after so that it is not reused.
					_bitmap.recycle();
				}
			}
			
			mImageViewSetImage = null;
		}
		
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
		
		mPopupImage = null;
		mRectPopupImage = null;
	}
	
	/**
	 * 퀴즈결과(정답, 오답) 해제
	 */
	private void releaseActionBoxQuestionResult()
	{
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
			// Children are visited by index while still attached. Their bitmaps must be recycled
			// before removeAllViews, or the loop would find no children.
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
			
			// Clearing the layout detaches the recycled image views before the reference is
			// dropped.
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
		// The default image step runs for every type, before the type-specific release.
		releaseDefaultImage();
		// Release covers more types than update, because some types hold only string fields. Types
		// that are not listed have nothing to free.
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
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		
		// 슬라이드 이미지 회전 번호 초기화
		mRotateNumber = 0;
		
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
		// The tag carries the index of the image currently shown.
		mImageViewSiwpRotate.setTag(mRotateNumber);
		
		BitmapFactory.Options _options = CommonUse.getBitmapOptions(_strImagePath.toString());
		int _scaleFactor = 1;
		// Downsampling applies only when PreservesResolution is absent or exactly "NO". Any other
		// value decodes at full size, with a sample size of 1.
		if(mPreservesResolution == null || mPreservesResolution.equals("NO"))
		{
			_scaleFactor = CommonUse.getDivision(_options);
		}
		
		// Decode the image file with the sample size
		_options = new BitmapFactory.Options();
		_options.inSampleSize = _scaleFactor;
		_options.inDither = false; // disable dithering
		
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
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		if(_strSlideFolder == null || _strSlideFolder.equals(""))
			return;
		
		String _strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if(_strSectionFolderPath == null || _strSectionFolderPath.equals(""))
			return;
		
		mViewPager= new ViewerV2S01ViewPager(mActivity);
		
		mViewPager.setParentSlideFrag(mParentSlideFrag);
		
		List<String> _aryImages = new ArrayList<String>();
		for(int _nCount = 0; _nCount < mAryImage.size(); _nCount++)
		{
			_aryImages.add(mBookData.getMBookFolderPath()+ "/" + _strSectionFolderPath + "/" + _strSlideFolder + "/" + mAryImage.get(_nCount));
		}
		// The extra-box list is passed alongside the full paths. Its entries line up with the
		// images by position.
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
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		if(_strSlideFolder == null || _strSlideFolder.equals(""))
			return;
		
		String _strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if(_strSectionFolderPath == null || _strSectionFolderPath.equals(""))
			return;
		
		mDirection = (String)CommonUse.getObjectValue(mObject, "Direction");
		// Without a Direction, nothing is added, although mDirection keeps the empty or null
		// value.
		if(mDirection == null || mDirection.equals(""))
			return;
		
		// This is rebuilt on every init and holds one size per added child, in the order the
		// children were added.
		mAryScrollInfo = new ArrayList<ScrollInfo>();
		
		LinearLayout _linearLayout = new LinearLayout(mActivity);
		StringBuilder _strImagePath = null;
		BitmapFactory.Options _options = null;
		
		switch(getDirection(mDirection))
		{
		case direction_horizontal:
			mFrameLayoutSlide = new ViewerV2S01HScrollView(mActivity);
			((ViewerV2S01HScrollView)mFrameLayoutSlide).setFadingEdgeLength(0);
			
			_linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			for(int _nCount = 0; _nCount < mAryImage.size(); _nCount++)
			{
				String _strId = null;
				// When the extra-box list is non-empty, it is read at the same index as the image
				// list, so it must hold at least one entry per image. An empty string or null
				// entry means that slot shows a plain image.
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
						// A view can have only one parent, so the box view must be detached before
						// it is added to the linear layout.
						removeView(_boxview);
						_boxview.setVisibility(View.VISIBLE);
						
						_controlBox.setParentView(_linearLayout);
						
						_linearLayout.addView(_boxview);
						// An embedded box takes its width from its own rect and its height from
						// the frame.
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
					
					// Same resolution rule as the rotate slide: only an absent value or "NO"
					// enables the sample size.
					if(mPreservesResolution == null || mPreservesResolution.equals("NO"))
					{
						_scaleFactor = CommonUse.getDivision(_options);
						
						_options.inSampleSize = _scaleFactor;
					}
					
					// Each image keeps its aspect ratio at the frame height. For example, an
					// 800x600 image in a 300-high frame gets a width of 800*300/600 = 400. The
					// sample size set just above does not change the ratio, so the raw outWidth
					// and outHeight are used.
					float _resizeTemp = Math.round(_options.outWidth * getHeight(mRectFrame.bottom) / _options.outHeight);
					
					mAryScrollInfo.add(new ScrollInfo(_resizeTemp, getHeight(mRectFrame.bottom)));
					
					ViewerV2S01NPNImageView _view = new ViewerV2S01NPNImageView(mActivity);
					_view.setTag(_nCount);
					
					// The URL list may be shorter than the image list. Images beyond its end get
					// no URL.
					if(mAryUrl != null && _nCount < mAryUrl.size())
					{
						_view.setUrl(mAryUrl.get(_nCount));
					}
					
					_view.setImageBitmap(BitmapFactory.decodeFile(_strImagePath.toString(), _options));
					
					ViewGroup.LayoutParams _layoutParamLeaf = new ViewGroup.LayoutParams((int)_resizeTemp, (int)(getHeight(mRectFrame.bottom)));
					_linearLayout.addView(_view, _layoutParamLeaf);
				}
			}
			
			((ViewerV2S01HScrollView)mFrameLayoutSlide).addView(_linearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
			
			break;
		case direction_vertical:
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
						// The box view must already be attached to a parent here, because its
						// current parent is asked to remove it before it is re-added.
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
					
					// Each image keeps its aspect ratio at the frame width. For example, a 600x800
					// image in a 300-wide frame gets a height of 800*300/600 = 400.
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
		
		ViewGroup.LayoutParams _layoutParam = new FrameLayout.LayoutParams((int)(getWidth(mRectFrame.right)), (int)(getHeight(mRectFrame.bottom)));
		((ViewGroup.MarginLayoutParams)_layoutParam).setMargins((int)(getLeft(mRectFrame.left)), (int)(getTop(mRectFrame.top)), 0, 0);
		
		addView(mFrameLayoutSlide, _layoutParam);
	}
	
	/**
	 * 슬라이드(자동회전-페이드) 화면초기화
	 */
	private void initAutoRotateDissolve()
	{
		String _strSlideFolder = (String)CommonUse.getObjectValue(mObject, "Folder");
		if(_strSlideFolder == null || _strSlideFolder.equals(""))
			return;
		
		String _strSectionFolderPath = mBookData.getCurrentSectionPath(mPagePos);
		if(_strSectionFolderPath == null || _strSectionFolderPath.equals(""))
			return;
		
		long _lnInterval = 0;
		
		// 인터벌 읽어오기
		try{		
			// Interval is given in seconds and converted to milliseconds. For example, "1.5"
			// becomes 1500. A missing or non-numeric value throws, and the exception is caught
			// below.
			float _fInterval = Float.parseFloat((String)CommonUse.getObjectValue(mObject,  "Interval")) * 1000;
			_lnInterval = (long)_fInterval;
		}
		catch(Exception e)
		{
			PrintLog.print(e);
			// Without a usable interval, no auto-rotate view is created or added.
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
		
		mAutoRotateMode = getAutoRotateMode(_strAutoRotate);
		
		// All five listed modes build the same view. The mode itself is passed on, and the view
		// decides how to rotate.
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
}
