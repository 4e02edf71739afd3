/*
 * Shows a page item that steps through slides in one of five modes read from its XML:
 * `autorotate`, `swipechange`, `swiperotate`, `nopagenation` and `swipeskip`. A slide is either an
 * image file from a folder or the view of another box on the page, named by ExtBoxID. parseElement
 * and parseItemList fill the settings and arySlideItem, and initialize derives isExtSlide,
 * SLIDE_MAX_SIZE and the linked SetIndex buttons. The status transitions (`statusToShown`,
 * `statusToPrepare`, `statusToEmpty`) then load image bytes, build or destroy the views, and start
 * or stop the animations. In the three rotating modes a front view sits over a behind view. An
 * endlessly repeating AnimatorSet paces the automatic steps through SlideAnimatorListener, while a
 * single-shot set performs swipes, button actions and index jumps. Both sets share mDisplayIndex,
 * the touch listener, pauseInterrupt and dummyListener.
 */
package com.quaderen.viewer25.Items;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.quaderen.viewer25.Actions.SDSetIndex;
import com.quaderen.viewer25.GalleryViewPager;
import com.quaderen.viewer25.SDBookReaderViewCont;
import com.quaderen.viewer25.SDRect;
import com.quaderen.viewer25.SDView;
import com.quaderen.viewer25.Statusable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import kr.co.quaderen.common.CommonUse;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SDSlide extends SDItem {
	private String TAG = "SDSlide_ ";
	/**
	 * Horizontal distance in touch pixels that a gesture must exceed to count as a swipe; moving
	 * 20 or less is treated as a tap.
	 */
	private final static float SWIPE_MIN_DISTANCE = 20;
	/**
	 * Sleep in milliseconds between the inner starter thread's visibility checks.
	 */
	private final static int LOOPSPEED_OF_THREAD = 10;

	/*common variable*/
	private final static int RESET_VALUE = -1;

	/**
	 * Last valid slide index, set in initialize as size - 1 (4 for five items, -1 for none); every
	 * wraparound compares against it.
	 */
	private int SLIDE_MAX_SIZE;

	/**
	 * Folder tag value prefixed with folderPath(); image paths are built as mFolder + "/" + image
	 * name.
	 */
	private String mFolder;
	private Mode mMode;
	private AutoRotate mAutoRotate = AutoRotate.disable;

	/**
	 * SetIndex action boxes on the parent page; it is rebuilt by checkParentpageHaveSetindex and
	 * drives refreshActionBtn.
	 */
	private ArrayList<SDActionBox> aryActionBox;
	private boolean isNeedLink = false;

	/**
	 * Milliseconds a slide stays before the transition starts; the Interval tag gives seconds, 0
	 * becomes one second, and "Infinity" becomes 50 ms.
	 */
	private int mInterval;
	private boolean mNoBackground;
	private boolean mPreservesResolution;

	private String mSoundPath = null;

	/**
	 * Set by a Dissolve tag or by AutoRotate dissolve; it turns on the behind view and
	 * cross-fades. mDissolveSpeed is the fade length in ms and is added to mInterval for each
	 * rotation cycle.
	 */
	private boolean mUseDissolve = false;
	private int mDissolveSpeed = 0; // for Dissolve
	private boolean mTouchPause = false;
	/**
	 * Passes through the RepeatCount tag; -1 makes SlideAnimatorListener.totalRepeatCount -1,
	 * which lifts the step limit for RightToLeft.
	 */
	private int mRepeatCount = 0;

	/**
	 * Reverses item order while parsing; setSlideIndex mirrors incoming indexes to match.
	 */
	private boolean mBackward = false;

	private boolean mStopLast = true;
	/**
	 * Stops at the first and last slide instead of wrapping; initialize forces it off unless the
	 * mode is swipechange.
	 */
	private boolean mStopFirstLast = false;
	/**
	 * Start delay of the rotate set in ms, from Delay seconds, with 0 becoming 500 ms; it applies
	 * only to the first start because onAnimationEnd zeroes it.
	 */
	private int mDelay = 0;
	/**
	 * Makes createDefalutSlideView start at index -1, leaving the front view empty until the first
	 * step.
	 */
	private boolean mHideBeforePlay = false;

	/**
	 * Decided in initialize from the first item only; when true every item is handled as an
	 * ExtBoxID box view instead of an image.
	 */
	private boolean isExtSlide = false;

	private ArrayList<SlideItem> arySlideItem;

	/**
	 * Container for whichever mode view is built; created lazily in createView and removed in
	 * destroyView.
	 */
	private SDView mBaseView;

	/* TYPE : autorotate / swipechange / swiperotate */
	private ImageView mFrontImageView, mBehindImageView;
	/**
	 * Hosts for box views in ext slides. setSlideItem resizes and positions them from the item's
	 * Position, so their initial 1x1 size is replaced on first load.
	 */
	private FrameLayout mFrontExtView, mBehindExtView;

	/**
	 * The rotate set repeats without end and advances slides on each repeat; the single set runs
	 * one transition for a swipe, a button action or an index jump.
	 */
	private AnimatorSet mSlideRotateAniSet = null, mSlideSingleAniSet = null;

	/**
	 * Front animators of each set; only these carry the slide listeners, and the behind animators
	 * run in step with them.
	 */
	private ObjectAnimator mRotateFrontAni = null, mSingleFrontAni = null;
	/**
	 * Empty listener that is added to an animator before its set is ended or cancelled and removed
	 * after the next start; it has no callbacks of its own.
	 */
	private final AnimatorListenerAdapter dummyListener = new AnimatorListenerAdapter() {
	};

	/**
	 * Index of the slide in the front view, or -1 while mHideBeforePlay hides it.
	 */
	private int mDisplayIndex = 0;
	/**
	 * Indexes last loaded into the front and behind ext views. They let setSlideItem skip
	 * reloading the same box, and let it empty the box that was previously in front.
	 */
	private int mExFrontDisplayIndex = RESET_VALUE;
	private int mExBehindDisplayIndex = RESET_VALUE;

	private enum Order {FRONT, BEHIND}

	/**
	 * Direction of the automatic rotation and of the last single transition; both are reset to
	 * RightToLeft in statusToShown.
	 */
	private SwipeDirection mRotateSwipeDirection = SwipeDirection.RightToLeft, mSingleSwipeDirection = SwipeDirection.RightToLeft;
	/* //TYPE : autorotate / swipechange / swiperotate */

	/* TYPE : nopagenation */
	private FrameLayout mNopagenationView;
	/**
	 * Direction tag; "V" selects vertical layouts and any other value horizontal.
	 */
	private String mDirection;
	/* //TYPE : nopagenation */


	/* TYPE : swipeskip */
	private GalleryViewPager mSlideViewPager;
	private PagerAdapter mPageAdapter;
	/* //TYPE : swipeskip */

	private MediaPlayer mMediaPlayer;
	/**
	 * When true, playSound seeks and starts the new player directly instead of setting a data
	 * source and preparing.
	 */
	private boolean mIsSetSoundDate = false;

	public SDSlide() {
		arySlideItem = new ArrayList<SlideItem>();
	}

	/**
	 * Routes touches on the front view by mode. Autorotate in repeat without TouchPause returns
	 * false so the touch passes on. Otherwise, unless a case claims the gesture by returning true
	 * on DOWN, the result is isInPage.
	 */
	private final View.OnTouchListener mSlideTouchListener = new View.OnTouchListener() {
		// In swipechange this limits each gesture to one slide change.
		private boolean isSetCurrentItem = false;
		// X of the DOWN and latest MOVE events, compared to tell a tap from a swipe.
		private int FirstX = 0, LastX = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean handled = true;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				Log.d(TAG, mID + " mSlideTouchListener _  onTouch: " + mMode + " " + mAutoRotate);
			}

			if (mMode == Mode.autorotate && mAutoRotate == AutoRotate.repeat && !mTouchPause) {
				handled = false;
			} else {
				switch (mMode) {
					case autorotate:
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Claiming the DOWN with true is what keeps MOVE and UP coming to
								// this listener; zoomdissolve is excluded from pausing.
								if (mTouchPause && mAutoRotate != AutoRotate.zoomdissolve) {
									FirstX = (int) event.getX();
									return true;
								}
								break;
							case MotionEvent.ACTION_MOVE:
								LastX = (int) event.getX();
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								// A tap is movement of at most 20 px, for example DOWN at 100 and
								// UP at 112; it toggles pause when allowed and opens the slide's
								// URL, if any.
								if (Math.abs(FirstX - LastX) <= SWIPE_MIN_DISTANCE) {
									if (mTouchPause && mAutoRotate != AutoRotate.zoomdissolve) {
										/* 일시정지 OR 재생 */
										togglePauseSlideRotateAni();
									}
									checkUrlIsFilled();
								}
								break;
							default:
								break;
						}
						break;
					case swipechange:
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Posts code 2, whose log text reads disable_viewpager, to the
								// reader handler; code 3 is posted on release.
								CommonUse.sendMessage(
									mID + " SwipeChange-onTouch : disable_viewpager",
									SDBookReaderViewCont.mHandler,
									2,
									0, 0, 0);

								FirstX = (int) event.getX();
								isSetCurrentItem = false;
								return true;
							case MotionEvent.ACTION_MOVE:
								// Only the first MOVE past the threshold changes the slide. For
								// example, FirstX 300 and LastX 250 give RightToLeft; with
								// mStopFirstLast set on index 4 of five items, 4 + 1 < 5 fails and
								// nothing happens.
								if (!isSetCurrentItem) {
									LastX = (int) event.getX();
									SwipeDirection swipeDirection = SwipeDirection.calcDirection(FirstX, LastX);

									if (swipeDirection == SwipeDirection.LeftToRight
										&& (!mStopFirstLast || mDisplayIndex > 0)
										|| swipeDirection == SwipeDirection.RightToLeft
										&& (!mStopFirstLast || mDisplayIndex + 1 < arySlideItem.size())) {

										// Pauses the rotation first so the automatic step and the
										// single transition do not both move mDisplayIndex.
										pauseSlideRotateAni();
										setNextSlide(swipeDirection);

										// Marks the change as done so further MOVE events in the
										// same gesture are ignored.
										LastX = 0;
										FirstX = 0;
										isSetCurrentItem = true;
									}
								}
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								CommonUse.sendMessage(
									mID + " SwipeChange-onTouch : enable_viewpager",
									SDBookReaderViewCont.mHandler,
									3,
									0, 0, 0);

								// Toggles only if no slide change happened during this gesture.
								if (Math.abs(FirstX - LastX) <= SWIPE_MIN_DISTANCE) {
									if (!isSetCurrentItem && mTouchPause) {
										/* 일시정지 OR 재생 */
										togglePauseSlideRotateAni();
									}
									checkUrlIsFilled();
								}
								break;
							default:
								break;
						}
						break;
					case swiperotate:
						switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								// Except in repeat, claims the gesture and posts code 2 so
								// rotation follows the finger.
								if (mAutoRotate != AutoRotate.repeat) {
									CommonUse.sendMessage("SDSlide_initSwipeRotate-onTouchEvent-ACTION_DOWN : disable_viewpager",
										SDBookReaderViewCont.mHandler, 2, 0, 0, 0);
									FirstX = (int) event.getX();
									return true;
								}
								break;
							case MotionEvent.ACTION_MOVE:
								LastX = (int) event.getX();
								// Each MOVE past the threshold sets the rotation direction and
								// resumes it; startRotateAniSet enforces the first/last limits.
								SwipeDirection swipeDirection = SwipeDirection.calcDirection(FirstX, LastX);
								if (swipeDirection != SwipeDirection.None) {
									startRotateAniSet(swipeDirection);
								}
								break;
							case MotionEvent.ACTION_UP:
							case MotionEvent.ACTION_CANCEL:
								// Ending the gesture pauses the rotation again unless it is
								// repeat, so a swipe keeps the slides rotating only while the
								// finger is down.
								if (mAutoRotate != AutoRotate.repeat) {
									pauseSlideRotateAni();
								}
								CommonUse.sendMessage("SDSlide_initSwipeRotate-onTouchEvent-ACTION_CANCEL : enable_viewpager",
									SDBookReaderViewCont.mHandler, 3, 0, 0, 0);
								break;
							default:
								break;
						}
						break;
					default:

						break;
				}
				handled = isInPage;
			}
			return handled;
		}

		// Opens the front slide's URL with ACTION_VIEW; a missing handler is caught and printed.
		// Returns whether a URL was set.
		private boolean checkUrlIsFilled() {
			boolean isUrlFilled = false;
			if (arySlideItem.get(mDisplayIndex).isUrlFilled()) {

				SlideItem tmpItem = arySlideItem.get(mDisplayIndex);
				Uri uri = Uri.parse(tmpItem.getUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				try {
					mActivity.startActivity(it);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				isUrlFilled = true;
			}
			return isUrlFilled;
		}
	};

	/**
	 * Direction of a horizontal swipe, named by which way the finger moved.
	 */
	private enum SwipeDirection {
		None,
		LeftToRight,
		RightToLeft;

		/**
		 * diff is firstX - lastX, so a finger moving right gives a negative value. For example,
		 * 100 to 150 gives -50 < -20, which is LeftToRight; anything within ±20 is None.
		 */
		public static SwipeDirection calcDirection(int firstX, int lastX) {
			int diff = (firstX - lastX);
			if (diff < -SDSlide.SWIPE_MIN_DISTANCE) {
				return LeftToRight;
			} else if (diff > SDSlide.SWIPE_MIN_DISTANCE) {
				return RightToLeft;
			} else {
				return None;
			}
		}
	}

	/**
	 * Parsed with valueOf, so the Mode tag must match a constant name exactly or parsing throws.
	 */
	private enum Mode {
		autorotate, //자동연속슬라이
		swipeskip, //스와이프건너
		nopagenation, //Nopagenation 슬라이
		swipechange,
		swiperotate
	}

	/**
	 * Flag true for repeat, dissolve and zoomdissolve; onAnimationRepeat skips its repeat-count
	 * stop for these.
	 */
	private enum AutoRotate {
		repeat(true), once(false), wait(false), disable(false), none(false), dissolve(true), zoomdissolve(true);

		private boolean isLoopingMode;

		AutoRotate(boolean isLoopingMode) {
			this.isLoopingMode = isLoopingMode;
		}

		public boolean isLoopingMode() {
			return isLoopingMode;
		}
	}

	/**
	 * Called once per XML tag, so tag order matters. Backward must come before ItemOrder because
	 * parseItemList reads it, and AutoRotate before RepeatCount for the wait rule. A DissolveSpeed
	 * placed before Dissolve is overwritten by its 300 ms default.
	 */
	@Override
	public void parseElement(Element element, String tagName, String tagValue) {
		if (tagName.equals("Folder")) {
			mFolder = this.folderPath() + tagValue;
		} else if (tagName.equals("Mode")) {
			mMode = Mode.valueOf(tagValue);
		} else if (tagName.equals("Direction")) {
			mDirection = tagValue;
		} else if (tagName.equals("AutoRotate")) {
			mAutoRotate = AutoRotate.valueOf(tagValue);
			if (mAutoRotate == AutoRotate.dissolve) {
				mUseDissolve = true;
			}
		} else if (tagName.equals("Interval")) {
			float interval;
			// Seconds become ms, for example "2.5" gives 2500; "0" becomes 1000 and "Infinity" 50.
			if (!tagValue.equals("Infinity")) {
				interval = Float.parseFloat(tagValue);
				if (interval == 0) {
					interval = 1.f;//default
				}
				mInterval = (int) (interval * 1000);
			} else {
				mInterval = 50;
			}
		} else if (tagName.equals("NoBackground")) {
			this.mNoBackground = boolFromStr(tagValue);
		} else if (tagName.equals("PreservesResolution")) {
			this.mPreservesResolution = boolFromStr(tagValue);
		} else if (tagName.equals("Sound")) {
			mSoundPath = this.folderPath() + tagValue;
		} else if (tagName.equals("ItemOrder")) {
			parseItemList(element);
		} else if (tagName.equals("Dissolve")) {

			mUseDissolve = boolFromStr(tagValue);
			if (mUseDissolve) {
				// Dissolve without a later DissolveSpeed fades in 300 ms.
				mDissolveSpeed = 300;
			}
		} else if (tagName.equals("DissolveSpeed")) {
			float mSpeed = Float.parseFloat(tagValue);
			// For example, "0.8" seconds gives an 800 ms fade.
			mDissolveSpeed = (int) (mSpeed * 1000);
		} else if (tagName.equals("TouchPause")) {

			this.mTouchPause = boolFromStr(tagValue);

		} else if (tagName.equals("RepeatCount") || tagName.equals("RepeateCount")) {
			// Both spellings are accepted; an empty value or the text "null" means 0, and a
			// non-integer makes parseInt throw.
			if (TextUtils.isEmpty(tagValue) || tagValue.equals("null")) {
				mRepeatCount = 0;
			} else {
				mRepeatCount = Integer.parseInt(tagValue);
			}

			// wait mode needs at least one round, so 0 is raised to 1.
			if (mAutoRotate == AutoRotate.wait && mRepeatCount == 0) {
				mRepeatCount = 1;
			}

		} else if (tagName.equals("Backward")) {
			this.mBackward = boolFromStr(tagValue);
		} else if (tagName.equals("StopLast")) {
			this.mStopLast = boolFromStr(tagValue);
		} else if (tagName.equals("StopFirstLast")) {
			this.mStopFirstLast = boolFromStr(tagValue);
		} else if (tagName.equals("Delay")) {
			// For example, "1.2" gives 1200 ms; "0" becomes 500 ms.
			float mSpeed = Float.parseFloat(tagValue);
			if (mSpeed == 0) {
				mSpeed = 0.5f;
			}
			mDelay = (int) (mSpeed * 1000);
		} else if (tagName.equals("HideBeforePlay")) {
			this.mHideBeforePlay = boolFromStr(tagValue);
		}
	}

	/**
	 * Adds element children only, skipping whitespace text nodes, in reverse when mBackward is
	 * set. Ext-box items then take the width and height of the referenced box's frame while
	 * keeping their Position origin. Any exception is printed and swallowed, leaving the list as
	 * far as it got.
	 */
	public void parseItemList(Node itemsNode) {
		try {
			NodeList nodes = itemsNode.getChildNodes();

			int icnt = nodes.getLength();
			if (mBackward) {
				for (int i = icnt - 1; i >= 0; i--) {
					Node itemNode = nodes.item(i);
					if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
						addNodeToArySlide(itemNode);
					}
				}
			} else {
				for (int i = 0; i < icnt; i++) {
					Node itemNode = nodes.item(i);
					if (itemNode.getNodeType() == Node.ELEMENT_NODE) {
						addNodeToArySlide(itemNode);
					}
				}
			}
			for (SlideItem tmpItem : arySlideItem) {
				if (tmpItem.isExtBoxFilled()) {
					SDItem src_item = this.getParentPage().BoxitemForKey(tmpItem.getExtBox());
					if (src_item != null) {
						tmpItem.getPosition().mSize = src_item.mFrame.mSize;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Takes the first ExtBoxID, Image, URL and Position found anywhere under the item. A missing
	 * tag leaves an empty string, which the isXxxFilled checks treat as absent. Position is scaled
	 * by mCorrectedScaleFactor.
	 */
	private void addNodeToArySlide(Node itemNode) {

		Element itemElement = (Element) itemNode;

		NodeList nodes_box = itemElement.getElementsByTagName("ExtBoxID");
		NodeList nodes_img = itemElement.getElementsByTagName("Image");
		NodeList nodes_url = itemElement.getElementsByTagName("URL");
		NodeList nodes_position = itemElement.getElementsByTagName("Position");

		String mBox = "", mImg = "", mUrl = "";
		SDRect mPosition = new SDRect();

		if (nodes_box != null && nodes_box.item(0) != null) {
			mBox = nodes_box.item(0).getTextContent();
		}

		if (nodes_img != null && nodes_img.item(0) != null) {
			mImg = nodes_img.item(0).getTextContent();
		}

		if (nodes_url != null && nodes_url.item(0) != null) {
			mUrl = nodes_url.item(0).getTextContent();
		}

		if (nodes_position != null && nodes_position.item(0) != null) {
			mPosition = new SDRect(nodes_position.item(0).getTextContent()).getMultipliedRect(mCorrectedScaleFactor);
		}

		arySlideItem.add(new SlideItem(mBox, mImg, mUrl, mPosition));
	}

	/**
	 * Must run after parsing: it reads the parsed items and collects the page's SetIndex buttons.
	 */
	@Override
	public void initialize() {
		if (arySlideItem.size() > 0 && arySlideItem.get(0).isExtBoxFilled()) {
			isExtSlide = true;
		}
		isNeedLink = checkParentpageHaveSetindex();
		SLIDE_MAX_SIZE = arySlideItem.size() - 1;

		if (mMode != Mode.swipechange) {
			mStopFirstLast = false;
		}
	}

	/**
	 * Gives the alternate background to each linked SetIndex button whose target equals
	 * mDisplayIndex, and the default background to all others.
	 */
	public void refreshActionBtn() {

		if (isNeedLink) {
			for (SDActionBox tmpAb : aryActionBox) {
				SDSetIndex tmpSi = ((SDSetIndex) tmpAb.getAction());
				if (tmpSi.getTargetIndex() == mDisplayIndex) {
					tmpSi.setBtnBackgroundToAlt();
				} else {
					tmpSi.setBtnBackgroundToDef();
				}
			}
		}

	}

	/**
	 * Collects action boxes of exactly class SDActionBox that can link and whose action type is
	 * "SetIndex"; returns whether any were found.
	 */
	private boolean checkParentpageHaveSetindex() {
		ArrayList<SDItem> tmpAry = getParentPage().findItemsByType("ActionBox");
		aryActionBox = new ArrayList<SDActionBox>();
		for (SDItem tmpItem : tmpAry) {
			if (tmpItem.getClass() == SDActionBox.class) {
				SDActionBox tmpActionBox = (SDActionBox) tmpItem;
				if (tmpActionBox.canLink() && tmpActionBox.getAction().mType.equals("SetIndex")) {
					aryActionBox.add(tmpActionBox);
				}
			}
		}
		return aryActionBox.size() == 0 ? false : true;
	}

	/**
	 * One slide: an optional box key, image name, URL and Position rectangle, plus the image
	 * file's raw bytes. The bytes are cached per status and decoded only when shown.
	 */
	private class SlideItem {
		private String mExtBox, mImage, mUrl;
		private SDRect mPosition;
		private byte[] mImageBytes;

		public SlideItem(String extBox, String image, String url, SDRect position) {
			this.mExtBox = extBox;
			this.mImage = image;
			this.mUrl = url;
			this.mPosition = position;
		}

		public String getExtBox() {
			return mExtBox;
		}

		public String getImage() {
			return mImage;
		}

		public String getUrl() {
			return mUrl;
		}

		public SDRect getPosition() {
			return mPosition;
		}

		public byte[] getImageBytes() {
			return mImageBytes;
		}

		public void setExtBox(String extBox) {
			this.mExtBox = extBox;
		}

		public void setImage(String image) {
			this.mImage = image;
		}

		public void setUrl(String url) {
			this.mUrl = url;
		}

		public void setFrame(SDRect position) {
			this.mPosition = position;
		}

		public boolean isImageFilled() {
			return TextUtils.isEmpty(mImage) ? false : true;
		}

		public boolean isExtBoxFilled() {
			return TextUtils.isEmpty(mExtBox) ? false : true;
		}

		public boolean isUrlFilled() {
			return TextUtils.isEmpty(mUrl) ? false : true;
		}

		/**
		 * Reads the whole file at mFolder/mImage into mImageBytes, sizing the buffer with
		 * available(). A short read or IOException leaves null, and setSlideItem then clears the
		 * image view.
		 */
		public void setBytesFromResource() {
			byte[] buffer = null;

			InputStream input = null;
			final StringBuilder strImagePath = new StringBuilder();
			strImagePath.append(mFolder).append("/").append(mImage);

			try {
				input = new FileInputStream(new File(strImagePath.toString()));
				buffer = new byte[input.available()];

				if (input.read(buffer, 0, buffer.length) != buffer.length)
					buffer = null;

			} catch (IOException e) {
				buffer = null;
			} finally {
				if (input != null) {
					try {
						input.close();
					} catch (final IOException e) {
					}
				}
			}
			mImageBytes = buffer;
		}

		public void clearImgBytes() {
			this.mImageBytes = null;
		}

		@Override
		public String toString() {
			return "SlideItem [mExtBox=" + mExtBox + ", mImage=" + mImage + ", mUrl=" + mUrl + ", mPosition=" + mPosition
				+ "]";
		}

	}

	/**
	 * Builds the repeating set once; statusToPrepare and statusToEmpty null it so it is rebuilt
	 * against new views. Each cycle lasts mInterval + mDissolveSpeed and triggers one step on
	 * repeat.
	 */
	private void createSlideRotateAniSet() {
		if (mSlideRotateAniSet == null) {
			mSlideRotateAniSet = new AnimatorSet();

			final View frontAniTarget, behindAniTarget;

			frontAniTarget = isExtSlide ? mFrontExtView : mFrontImageView;
			behindAniTarget = isExtSlide ? mBehindExtView : mBehindImageView;

			if (mUseDissolve) {
				if (mAutoRotate == AutoRotate.zoomdissolve) {
					// Share of the cycle spent before the fade. For example, 3000 ms interval and
					// 1000 ms dissolve give 0.75: the front zooms from 1 to 1.2 while opaque for
					// 75%, then fades out as the behind fades in.
					final float intervalFraction = mInterval / (float) (mInterval + mDissolveSpeed);

					mRotateFrontAni = ObjectAnimator.ofPropertyValuesHolder(frontAniTarget,
						PropertyValuesHolder.ofKeyframe(View.SCALE_X,
							Keyframe.ofFloat(0f, 1f),
							Keyframe.ofFloat(intervalFraction, 1.2f),
							Keyframe.ofFloat(1f, 1.2f)),
						PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
							Keyframe.ofFloat(0f, 1f),
							Keyframe.ofFloat(intervalFraction, 1.2f),
							Keyframe.ofFloat(1f, 1.2f)),
						PropertyValuesHolder.ofKeyframe(View.ALPHA,
							Keyframe.ofFloat(0f, 1f),
							Keyframe.ofFloat(intervalFraction, 1f),
							Keyframe.ofFloat(1f, 0f))
					);
					mRotateFrontAni.setRepeatCount(ValueAnimator.INFINITE);

					final ObjectAnimator behindAni = ObjectAnimator.ofPropertyValuesHolder(behindAniTarget,
						PropertyValuesHolder.ofKeyframe(View.ALPHA,
							Keyframe.ofFloat(0f, 0f),
							Keyframe.ofFloat(intervalFraction, 0f),
							Keyframe.ofFloat(1f, 1f))
					);
					behindAni.setRepeatCount(ValueAnimator.INFINITE);
					mSlideRotateAniSet.playTogether(mRotateFrontAni,
						behindAni
					);
				} else {
					// Same split as zoomdissolve but without scaling; the fade segments use the
					// eased interpolators below.
					final float intervalFraction = mInterval / (float) (mInterval + mDissolveSpeed);
					final Keyframe lastFrontKeyframe = Keyframe.ofFloat(1f, 0f);
					lastFrontKeyframe.setInterpolator(new TimeInterpolator() {
						@Override
						public float getInterpolation(float input) {
							// Eases the front fade: 1 - (1 + cos(t²π)) / 2 gives 0 at t=0, about
							// 0.146 at t=0.5 and 1 at t=1, so it starts slow.
							float reVal = 1 - ((float) (1 + Math.cos(Math.pow(input, 2) * Math.PI)) / 2);
							return reVal;
						}
					});

					final Keyframe lastBehindKeyframe = Keyframe.ofFloat(1f, 1f);
					lastBehindKeyframe.setInterpolator(new TimeInterpolator() {
						@Override
						public float getInterpolation(float input) {
							// Mirror curve for the behind view: (1 + cos((1-t)²π)) / 2 gives 0,
							// about 0.854 and 1 at t = 0, 0.5 and 1, so it rises fast.
							float reVal = ((float) (1 + Math.cos(Math.pow(1 - input, 2) * Math.PI)) / 2);
							return reVal;
						}
					});

					mRotateFrontAni = ObjectAnimator.ofPropertyValuesHolder(frontAniTarget,
						PropertyValuesHolder.ofKeyframe(View.ALPHA,
							Keyframe.ofFloat(0f, 1f),
							Keyframe.ofFloat(intervalFraction, 1f),
							lastFrontKeyframe)
					);
					final ObjectAnimator behindAni = ObjectAnimator.ofPropertyValuesHolder(behindAniTarget,
						PropertyValuesHolder.ofKeyframe(View.ALPHA,
							Keyframe.ofFloat(0f, 0f),
							Keyframe.ofFloat(intervalFraction, 0f),
							lastBehindKeyframe)
					);

					mRotateFrontAni.setRepeatCount(ValueAnimator.INFINITE);
					behindAni.setRepeatCount(ValueAnimator.INFINITE);

					mSlideRotateAniSet.playTogether(mRotateFrontAni,
						behindAni
					);
				}
			} else {
				// Without dissolve the 1-to-1 alpha animator changes nothing on screen and only
				// times the repeats.
				mRotateFrontAni = ObjectAnimator.ofFloat(frontAniTarget, View.ALPHA, 1.f, 1.f);

				mRotateFrontAni.setRepeatCount(ValueAnimator.INFINITE);

				mSlideRotateAniSet.play(mRotateFrontAni);
			}

			// Created with the set, so its totalRepeatCount reflects the settings at that moment.
			final SlideAnimatorListener slideAniListener = new SlideAnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					// With TouchPause, a restart after the count has run past the total returns to
					// the first slide and preloads the next one behind.
					if (mTouchPause) {
						if (accumulatedRepeatCount > totalRepeatCount) {
							/* 모든 슬라이드가 끝나고 다시 시작했을때 index초기화 */
							mDisplayIndex = 0;
							accumulatedRepeatCount = 0;
							setSlideItem(Order.FRONT, mDisplayIndex);
							if (mUseDissolve || mAutoRotate == AutoRotate.dissolve) {
								setSlideItem(Order.BEHIND, mDisplayIndex + 1);
							}
						}
					}
					exDirection = mRotateSwipeDirection;

					// zoomdissolve moves the zoom pivot to the next corner each cycle: right-top,
					// left-top, right-bottom, left-bottom and around again.
					if (SDSlide.this.mAutoRotate == AutoRotate.zoomdissolve) {
						zoomType = ZoomType.setPivotReferZoomType((View) SDSlide.this.mRotateFrontAni.getTarget(), zoomType);
					}
				}

				// Also runs when pauseSlideRotateAni ends the set, so pausing completes one step
				// in exDirection, counting up for RightToLeft and down for LeftToRight. The start
				// delay is zeroed so a resume starts at once.
				@Override
				public void onAnimationEnd(Animator animation) {
					pauseInterrupt = false;
					mSlideRotateAniSet.setStartDelay(0);
					switch (exDirection) {
						case RightToLeft:
							accumulatedRepeatCount++;
							setNextSlideReferDirection(mMode == Mode.swiperotate
								&& SDSlide.this.mStopFirstLast ? SwipeDirection.LeftToRight : exDirection);
							break;
						case LeftToRight:
							accumulatedRepeatCount--;
							setPreviousSlideReferDirection(mMode == Mode.swiperotate
								&& SDSlide.this.mStopFirstLast ? SwipeDirection.RightToLeft : exDirection);
							break;
						default:
							break;
					}
				}

				@Override
				public void onAnimationRepeat(Animator animation) {

					// When a pause is still pending here, the cycle is stopped instead of
					// advanced.
					if (pauseInterrupt) {
						pauseSlideRotateAni();
						pauseInterrupt = false;
					} else {

						switch (exDirection) {
							case RightToLeft:
								// Non-looping modes with a limited count stop once the count
								// reaches totalRepeatCount. With four items and RepeatCount 1 the
								// total is 2: two repeats reach index 2, and the third pauses,
								// whose end callback then steps to index 3.
								if (!mAutoRotate.isLoopingMode()
									&& !(totalRepeatCount == -1)) {

									if (mMode == Mode.swipechange) {
										if (accumulatedRepeatCount >= totalRepeatCount) {
											pauseSlideRotateAni();
											break;
										}
									} else {
										if (accumulatedRepeatCount >= totalRepeatCount) {
											pauseSlideRotateAni();
											break;
										}
									}
								}

								// After a reversed swipe the first repeat only adopts the new
								// direction, without counting.
								if (exDirection == mRotateSwipeDirection) {
									accumulatedRepeatCount++;
								} else {
									exDirection = mRotateSwipeDirection;
								}
								setNextSlideReferDirection(exDirection);
								break;
							case LeftToRight:
								// Going backwards, non-looping modes stop once the count drops
								// below 1, that is, back at the start.
								if (!mAutoRotate.isLoopingMode()) {

									if (mMode == Mode.swipechange) {
										if (1 > accumulatedRepeatCount) {
											pauseSlideRotateAni();
											break;
										}
									} else {
										if (1 > accumulatedRepeatCount) {
											pauseSlideRotateAni();
											break;
										}
									}
								}
								if (exDirection == mRotateSwipeDirection) {
									accumulatedRepeatCount--;
								} else {
									exDirection = mRotateSwipeDirection;
								}
								setPreviousSlideReferDirection(exDirection);
								break;
							default:
								break;
						}

						if (SDSlide.this.mAutoRotate == AutoRotate.zoomdissolve) {
							zoomType = ZoomType.setPivotReferZoomType((View) SDSlide.this.mRotateFrontAni.getTarget(), zoomType);
						}
						playSound();
					}

				}
			};

			// The listener sits only on the front animator; the behind animator shares its
			// duration and repeat timing.
			mRotateFrontAni.addListener(slideAniListener);
			mSlideRotateAniSet.setDuration(mInterval + mDissolveSpeed);
			mSlideRotateAniSet.setStartDelay(mDelay);
		}
	}

	/**
	 * Builds the one-shot transition once. Its duration is mDissolveSpeed, so without dissolve
	 * (speed 0 unless DissolveSpeed is set) it completes at once. With dissolve and zoomdissolve
	 * no animator is added, mSingleFrontAni stays null, and startSingleAniSet then does nothing.
	 */
	private void createSlideSingleAniSet() {
		if (mSlideSingleAniSet == null) {
			mSlideSingleAniSet = new AnimatorSet();

			final View frontAniTarget, behindAniTarget;
			frontAniTarget = isExtSlide ? mFrontExtView : mFrontImageView;
			behindAniTarget = isExtSlide ? mBehindExtView : mBehindImageView;

			final View frontView = frontAniTarget, behindView = behindAniTarget;

			final SlideAnimatorListener slideAniListener = new SlideAnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {

					// Stops automatic rotation, then loads the target slide behind: the next or
					// previous index with wraparound, or for None the index setNextSlide already
					// stored.
					pauseSlideRotateAni();

					if (mUseDissolve) {
						if (mSingleSwipeDirection == SwipeDirection.RightToLeft) {
							setSlideItem(Order.BEHIND, mDisplayIndex + 1 > SLIDE_MAX_SIZE ? 0 : mDisplayIndex + 1);
						} else if (mSingleSwipeDirection == SwipeDirection.LeftToRight) {
							setSlideItem(Order.BEHIND, mDisplayIndex - 1 < 0 ? SLIDE_MAX_SIZE : mDisplayIndex - 1);
						} else if (mSingleSwipeDirection == SwipeDirection.None) {
							setSlideItem(Order.BEHIND, mDisplayIndex);
						}
					}

					playSound();
				}

				@Override
				public void onAnimationEnd(Animator animation) {

					// Commits the step by moving the front index; for None it reloads the front at
					// the stored index and the next one behind.
					switch (mSingleSwipeDirection) {
						case RightToLeft:
							setNextSlideReferDirection(mMode == Mode.swiperotate
								&& SDSlide.this.mStopFirstLast ? SwipeDirection.LeftToRight : mSingleSwipeDirection);
							break;
						case LeftToRight:
							setPreviousSlideReferDirection(mMode == Mode.swiperotate
								&& SDSlide.this.mStopFirstLast ? SwipeDirection.LeftToRight : mSingleSwipeDirection);
							break;
						case None:
							setSlideItem(Order.FRONT, mDisplayIndex);
							if (mUseDissolve) {
								setSlideItem(Order.BEHIND, mDisplayIndex + 1 > SLIDE_MAX_SIZE ? 0 : mDisplayIndex + 1);
							}
							break;
						default:
							break;
					}
					// Resets the views so the front is fully visible and the behind hidden for the
					// next transition.
					if (mUseDissolve) {
						frontView.setAlpha(1.f);
						behindView.setAlpha(0.f);
					}

					refreshActionBtn();
				}
			};
			if (mUseDissolve) {
				if (mAutoRotate != AutoRotate.zoomdissolve) {
					mSingleFrontAni = ObjectAnimator.ofFloat(frontAniTarget, View.ALPHA, 1.f, 0.f);
					ObjectAnimator behindAni = ObjectAnimator.ofFloat(behindAniTarget, View.ALPHA, 0.f, 1.f);

					mSingleFrontAni.addListener(slideAniListener);
					mSlideSingleAniSet.playTogether(mSingleFrontAni, behindAni);
				}
			} else {
				mSingleFrontAni = ObjectAnimator.ofFloat(frontAniTarget, View.ALPHA, 1.f, 1.f);
				mSingleFrontAni.addListener(slideAniListener);
				mSlideSingleAniSet.play(mSingleFrontAni);
			}
			mSlideSingleAniSet.setDuration(mDissolveSpeed);
		}
	}

	/**
	 * Corner the zoomdissolve scale grows from; each call applies the given corner as the pivot
	 * and returns the next one in the cycle.
	 */
	private enum ZoomType {
		zoom_type_left_top,
		zoom_type_right_bottom,
		zoom_type_left_bottom,
		zoom_type_right_top;

		protected static ZoomType setPivotReferZoomType(View view, ZoomType zoomType) {
			ZoomType nextZoomType;
			switch (zoomType) {
				case zoom_type_left_top:
					view.setPivotX(0);
					view.setPivotY(0);
					nextZoomType = zoom_type_right_bottom;
					break;
				case zoom_type_right_bottom:
					view.setPivotX(view.getWidth());
					view.setPivotY(view.getHeight());
					nextZoomType = zoom_type_left_bottom;
					break;
				case zoom_type_left_bottom:
					view.setPivotX(0);
					view.setPivotY(view.getHeight());
					nextZoomType = zoom_type_right_top;
					break;
				case zoom_type_right_top:
					view.setPivotX(view.getWidth());
					view.setPivotY(0);
					nextZoomType = zoom_type_left_top;
					break;
				default:
					nextZoomType = null;
					break;
			}
			return nextZoomType;
		}
	}

	/**
	 * Slides with AutoRotate once inside the boxes this ext slide shows, found by
	 * findChildOnceSlide in organize.
	 */
	private ArrayList<SDSlide> aryChildOnceSlide = null;

	/**
	 * Starter thread; statusToPrepare and statusToEmpty interrupt it and null the field, which
	 * also ends its loop.
	 */
	private Thread innerSlideStartThread = null;

	@Override
	public void organize() {
		if (isExtSlide) {
			findChildOnceSlide();
		}
	}

	/**
	 * Looks in each item's box for direct items of exactly class SDSlide whose mode is once.
	 */
	private void findChildOnceSlide() {
		aryChildOnceSlide = new ArrayList<SDSlide>();

		for (SlideItem tmpSlideItem : arySlideItem) {
			SDItem tmpItem = getParentPage().BoxitemForKey(tmpSlideItem.getExtBox());
			if (tmpItem != null && tmpItem.getClass() == SDItemsBox.class && ((SDItemsBox) tmpItem).mItemListArray.size() > 0) {
				for (SDItem tmpSlide : ((SDItemsBox) tmpItem).mItemListArray) {
					if (tmpSlide.getClass() == SDSlide.class) {
						if (((SDSlide) tmpSlide).mAutoRotate == AutoRotate.once) {
							aryChildOnceSlide.add((SDSlide) tmpSlide);
						}
					}
				}
			}
		}
	}

	/**
	 * Starts the child once-slides as each scrolls into view. A background thread checks every 10
	 * ms and removes every child whose frame meets the visible rectangle from its pending list. It
	 * posts those children to the main thread to be created and started, and ends when none
	 * remain.
	 */
	private void startInnerSlideStarter() {
		if (isExtSlide
			&& aryChildOnceSlide.size() != 0
			&& innerSlideStartThread == null) {
			Log.d("asdf", "*****" + this.mID + " Create Thread, aryChildRepeatSlide Size :  " + aryChildOnceSlide.size());

			for (SDSlide tmpS : aryChildOnceSlide) {
				Log.d("asdf", "        ㄴchild ID : " + tmpS.mID + " mode : " + tmpS.mMode + " mode : " + tmpS.mAutoRotate);
			}
			innerSlideStartThread = new Thread() {
				@Override
				public void run() {
					try {
						// Works on a clone so removing started children leaves aryChildOnceSlide
						// intact for the next show.
						tmpAryChildRepeatSlide = (ArrayList<SDSlide>) aryChildOnceSlide.clone();
						while (innerSlideStartThread != null) {
							Iterator<SDSlide> it = tmpAryChildRepeatSlide.iterator();
							// every child slide has been started
							if (!it.hasNext()) {
								break;
							}
							checkIteratorToV(it);
							Thread.sleep(LOOPSPEED_OF_THREAD);
						}
						Thread self = innerSlideStartThread;
						if (self != null) {
							self.interrupt();
						}
						// Clearing the field lets a later statusToShown create a new thread.
						innerSlideStartThread = null;

					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}

				ArrayList<SDSlide> tmpAryChildRepeatSlide;
				RectF rf;
				RectF tmpRf;
				// First child of the base view, captured when the thread object is built; its
				// scroll offset and size give the visible rectangle.
				ViewGroup contentView = (ViewGroup) ((FrameLayout) getView()).getChildAt(0);

				private void checkIteratorToV(Iterator<SDSlide> it) {
					ArrayList<SDSlide> tmpArySlide = new ArrayList<SDSlide>();

					// For example, scroll (0, 600) and size 800x600 give the rectangle 0,600 to
					// 800,1200; a child at y 900 with height 200 intersects it and is started.
					rf = new RectF(contentView.getScrollX(), contentView.getScrollY(),
						contentView.getScrollX() + contentView.getWidth(), contentView.getScrollY() + contentView.getHeight());

					while (it.hasNext()) {
						SDSlide tmpSlide = it.next();
						tmpRf = new RectF(tmpSlide.mFrame.mOrigin.mX, tmpSlide.mFrame.mOrigin.mY,
							tmpSlide.mFrame.mOrigin.mX + tmpSlide.mFrame.mSize.mWidth, tmpSlide.mFrame.mOrigin.mY + tmpSlide.mFrame.mSize.mHeight);

						if (RectF.intersects(rf, tmpRf) || rf.contains(tmpRf)) {
							tmpArySlide.add(tmpSlide);
							it.remove();
						}
					}
					if (tmpArySlide.size() > 0) {
						// View work must happen on the main thread; posting at the front runs
						// these starts before other queued messages.
						new Handler(Looper.getMainLooper()).postAtFrontOfQueue(new SlideStartRunnable(tmpArySlide));
					}
				}

				class SlideStartRunnable implements Runnable {
					ArrayList<SDSlide> tmpArySlide = new ArrayList<SDSlide>();

					public SlideStartRunnable(ArrayList<SDSlide> tmpArySlide) {
						this.tmpArySlide = tmpArySlide;
					}

					public void run() {

						for (SDSlide tmpS : tmpArySlide) {
							tmpS.createView();
							tmpS.startRotateAniSet(SwipeDirection.RightToLeft);
						}
					}
				}
			};
			innerSlideStartThread.start();
		}
	}

	@Override
	public View getView() {
		return mBaseView;
	}

	/**
	 * Loads every image's bytes before super changes the status, because initSlideImgToBytes skips
	 * when the status already matches. It then resets indexes and directions and builds the view.
	 * Rotation autostarts on the page for rotating modes in repeat, once or zoomdissolve, and
	 * outside it only in repeat.
	 */
	@Override
	public void statusToShown() {
		initSlideImgToBytes(Statusable.Status.show);

		super.statusToShown();

		Log.d(TAG, mID + " statusToShown:  mMode : " + mMode + " mAutorotate : " + mAutoRotate + " mRepeatCount : " + mRepeatCount);
		mDisplayIndex = 0;
		mExFrontDisplayIndex = RESET_VALUE;
		mExBehindDisplayIndex = RESET_VALUE;

		mRotateSwipeDirection = SwipeDirection.RightToLeft;
		mSingleSwipeDirection = SwipeDirection.RightToLeft;
		createView();
		startInnerSlideStarter();
		if (isInPage) {
			if (mMode == Mode.autorotate || mMode == Mode.swipechange || mMode == Mode.swiperotate) {
				if (mAutoRotate == AutoRotate.repeat || mAutoRotate == AutoRotate.once || mAutoRotate == AutoRotate.zoomdissolve) {
					startRotateAniSet(SwipeDirection.RightToLeft);
				}
			}
		} else {
			if (mAutoRotate == AutoRotate.repeat) {
				startRotateAniSet(SwipeDirection.RightToLeft);
			}
		}
	}

	/**
	 * Keeps only the first two images in memory, stops the starter thread and drops both animation
	 * sets. It then rebuilds the view so the sets are created against the new views.
	 */
	@Override
	public void statusToPrepare() {
		initSlideImgToBytes(Statusable.Status.prepare);

		super.statusToPrepare();
		if (innerSlideStartThread != null) {
			innerSlideStartThread.interrupt();
			innerSlideStartThread = null;
		}

		if (mSlideRotateAniSet != null) {
			pauseSlideRotateAni();
			// The rotate set was just ended by the pause; ending the front animator as well before
			// dropping it leaves nothing running.
			mRotateFrontAni.end();
			mRotateFrontAni = null;
			mSlideRotateAniSet = null;
		}

		if (mSlideSingleAniSet != null) {
			mSlideSingleAniSet = null;
		}

		destroyView();

		mDisplayIndex = 0;
		mExFrontDisplayIndex = RESET_VALUE;
		mExBehindDisplayIndex = RESET_VALUE;

		createView();
	}

	/**
	 * Releases everything: animations, the starter thread, the media player, image bytes and
	 * views.
	 */
	@Override
	public void statusToEmpty() {
		super.statusToEmpty();
		if (mSlideRotateAniSet != null) {
			pauseSlideRotateAni();
			mRotateFrontAni.end();
			mRotateFrontAni = null;
			mSlideRotateAniSet = null;
		}

		if (mSlideSingleAniSet != null) {
			mSlideSingleAniSet = null;
		}

		if (innerSlideStartThread != null) {
			innerSlideStartThread.interrupt();
			innerSlideStartThread = null;
		}

		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		clearSlideImgBytes();
		destroyView();
	}

	/**
	 * Image slides only, and only when the status actually changes. prepare loads the first min(2,
	 * size) items, so five items load indexes 0 and 1, which are what the front and behind views
	 * show first.
	 */
	private void initSlideImgToBytes(Statusable.Status status) {
		if (!isExtSlide && getStatus() != status) {
			clearSlideImgBytes();
			Log.d(TAG, mID + " initSlideImgToBytes: " + status);

			switch (status) {
				case show:
					for (SlideItem slideItem : arySlideItem) {
						slideItem.setBytesFromResource();
					}
					break;
				case prepare:
					for (int i = 0; i < (arySlideItem.size() > 2 ? 2 : arySlideItem.size()); i++) {
						arySlideItem.get(i).setBytesFromResource();
					}

					break;

				default:
					break;
			}
		}
	}

	private void clearSlideImgBytes() {
		if (!isExtSlide) {
			for (SlideItem slideItem : arySlideItem) {
				slideItem.clearImgBytes();
			}
		}
	}

	/**
	 * Creates the base view once, then the view for the current mode; the mode builders reuse
	 * views that still exist.
	 */
	protected void createView() {

		CommonUse.printLogD(mID + " SDSlide createSlideView / Mode = " + mMode + " / AutoRotate = " + mAutoRotate
			+ " / slide.Size : " + arySlideItem.size());

		if (mBaseView == null) {
			mBaseView = new SDView(mActivity);
			addView(mBaseView);
		}

		switch (mMode) {
			case autorotate:
			case swipechange:
			case swiperotate:
				createDefalutSlideView();
				break;
			case nopagenation:
				createNopagenationSlideView();
				break;
			case swipeskip:
				createSwipeSkip();
				break;

			default:
				break;
		}
	}

	/**
	 * The behind view is added first so the front one draws over it; only the front gets the touch
	 * listener. Image views take the item frame size, and ext hosts are resized later by
	 * setSlideItem.
	 */
	private void createDefalutSlideView() {
		if (isExtSlide) {
			if (mBehindExtView == null) {
				mBehindExtView = new FrameLayout(mActivity);
				mBehindExtView.setClickable(false);
				mBehindExtView.setAlpha(0f);
				mBaseView.addView(mBehindExtView, 1, 1);
			}

			if (mFrontExtView == null) {
				mFrontExtView = new FrameLayout(mActivity);
				mFrontExtView.setOnTouchListener(mSlideTouchListener);
				mBaseView.addView(mFrontExtView, 1, 1);
			}
		} else {
			if (mBehindImageView == null) {
				mBehindImageView = new ImageView(mActivity);
				mBehindImageView.setClickable(false);
				mBehindImageView.setAlpha(0f);
				mBaseView.addView(mBehindImageView, (int) mFrame.mSize.mWidth, (int) mFrame.mSize.mHeight);
			}

			if (mFrontImageView == null) {
				mFrontImageView = new ImageView(mActivity);
				mFrontImageView.setOnTouchListener(mSlideTouchListener);
				mBaseView.addView(mFrontImageView, (int) mFrame.mSize.mWidth, (int) mFrame.mSize.mHeight);
			}
		}

		// Index -1 makes setSlideItem clear the front view, while the behind view gets index 0.
		if (mHideBeforePlay) {
			mDisplayIndex = -1;
		}
		setSlideItem(Order.FRONT, mDisplayIndex);
		if (mUseDissolve || mAutoRotate == AutoRotate.dissolve) {
			setSlideItem(Order.BEHIND, mDisplayIndex + 1);
		}

		// Built after the views because the animators capture the front and behind views as
		// targets.
		createSlideRotateAniSet();
		createSlideSingleAniSet();
	}

	/**
	 * One fragment page per item through PagerAdapter. mID is used as the pager's view id, so it
	 * must parse as an integer.
	 */
	private void createSwipeSkip() {
		mPageAdapter = new PagerAdapter(mActivity.getSupportFragmentManager());

		if (mDirection.equals("V")) {
			mSlideViewPager = new GalleryViewPager(mActivity, true);
		} else {
			mSlideViewPager = new GalleryViewPager(mActivity, false);
		}
		mSlideViewPager.setOffscreenPageLimit(2);
		mSlideViewPager.setId(Integer.valueOf(mID));
		mSlideViewPager.setAdapter(mPageAdapter);

		mBaseView.addView(mSlideViewPager, (int) mFrame.mSize.mWidth, (int) mFrame.mSize.mHeight);

	}

	/**
	 * Lays all items out in one scroll view: vertical for "V", horizontal otherwise. Ext items
	 * bring their box to this slide's status and move its view in. Images are scaled to the frame
	 * width (vertical) or height (horizontal) and cut into frame-sized pieces when longer.
	 */
	private void createNopagenationSlideView() {
		if (mNopagenationView == null) {
			GetContentLayoutable getContentable = (GetContentLayoutable) (mDirection.equals("V")
				? new SDSlideView(mActivity) : new SDSlideView_Horizontal(mActivity));
			mNopagenationView = (FrameLayout) getContentable;
			LinearLayout contentLayout = getContentable.getContentLayout();
			LinearLayout.LayoutParams param = getContentable.getContentParam();
			mBaseView.addView(mNopagenationView, (int) mFrame.mSize.mWidth, (int) mFrame.mSize.mHeight);

			for (SlideItem slideItem : arySlideItem) {
				if (isExtSlide) {
					SDItem src_item = getParentPage().BoxitemForKey(slideItem.getExtBox());
					Log.d(TAG, mID + " createNopagenationSlideView: " + src_item.getStatus() + " " + getStatus());
					src_item.statusTo(getStatus());
					Log.d(TAG, mID + " createNopagenationSlideView: " + src_item.getStatus() + " " + getStatus());
					View src_view = src_item.getView();
					if (src_view.getParent() != null) {
						((ViewGroup) src_view.getParent()).removeView(src_view);
					}
					contentLayout.addView(src_view, param);
					CommonUse.printLogD("SDSlide mode: nopagenation, mEXtBoxID=" + slideItem.getExtBox()
						+ ", src_item=" + src_item);
					continue;
				}

				final StringBuilder strImagePath = new StringBuilder();
				strImagePath.append(mFolder).append("/").append(slideItem.getImage());
				BitmapFactory.Options bfo = CommonUse.getBitmapOptions(strImagePath.toString());
				if (!mPreservesResolution) {
					bfo.inSampleSize = CommonUse.getDivision(bfo);
				}

				/* number of views the image is cut into along the scroll direction */
				int slideImgSize = 1;
				float scaleFator;
				int scaledWidth;
				int scaledHeight;
				if (mDirection.equals("V")) {
					// For example, vertical with a 1600x4000 image in an 800x600 frame gives scale
					// 2, a scaled size of 800x2000 and ceil(2000 / 600) = 4 pieces.
					scaleFator = bfo.outWidth / mFrame.mSize.mWidth;
					scaledWidth = (int) Math.ceil(bfo.outWidth / scaleFator);
					scaledHeight = (int) Math.ceil(bfo.outHeight / scaleFator);
					if (scaledHeight > mFrame.mSize.mHeight) {
						slideImgSize = (int) Math.ceil(scaledHeight / mFrame.mSize.mHeight);
					}
				} else {
					scaleFator = bfo.outHeight / mFrame.mSize.mHeight;
					scaledWidth = (int) Math.ceil(bfo.outWidth / scaleFator);
					scaledHeight = (int) Math.ceil(bfo.outHeight / scaleFator);
					if (scaledWidth > mFrame.mSize.mWidth) {
						slideImgSize = (int) Math.ceil(scaledWidth / mFrame.mSize.mWidth);
					}
				}

				Bitmap picture = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo),
					scaledWidth, scaledHeight, true);
				Log.d("asdf", mID + " scaleFator : " + scaleFator + " slideImgSize : " + slideImgSize
					+ " pW : " + picture.getWidth() + " pH : " + picture.getHeight());
				Log.d("asdf", mID + " outWidth : " + bfo.outWidth + " -> " + mFrame.mSize.mWidth + " -> " + scaledWidth);
				Log.d("asdf", mID + " outHeigh : " + bfo.outHeight + " -> " + mFrame.mSize.mHeight + " -> " + scaledHeight);

				// Pieces start at 0, 600 and 1200 with full height; the step before the last sets
				// the height to 2000 - 3 * 600 = 200 for the piece at 1800.
				if (slideImgSize != 1) {
					int x = 0;
					int y = 0;
					int w = (int) mFrame.mSize.mWidth;
					int h = (int) mFrame.mSize.mHeight;
					int slidedLength = mDirection.equals("V") ? h : w;

					for (int j = 0; j < slideImgSize; j++) {
						ImageView iv = new ImageView(mActivity);
						iv.setScaleType(ImageView.ScaleType.MATRIX);
						iv.setAdjustViewBounds(true);
						Log.d("asdf", mID + " slide nopagenation : " + j + " / " + slideImgSize
							+ " x : " + x + " y : " + y + " w : " + w + " h : " + h);
						iv.setImageBitmap(Bitmap.createBitmap(picture, x, y, w, h));

						if (slideItem.isUrlFilled()) {
							final String url = slideItem.getUrl();
							iv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent();
									intent.setAction(Intent.ACTION_VIEW);
									intent.addCategory(Intent.CATEGORY_BROWSABLE);
									intent.setData(Uri.parse(url));
									mActivity.startActivity(intent);
								}
							});
						}

						/* the last piece takes the remaining length */
						if (mDirection.equals("V")) {
							y += slidedLength;
							if (j + 2 == slideImgSize) {
								h = scaledHeight - (slideImgSize - 1) * slidedLength;
							}
						} else {
							x += slidedLength;
							if (j + 2 == slideImgSize) {
								w = scaledWidth - (slideImgSize - 1) * slidedLength;
							}
						}
						contentLayout.addView(iv, param);
					}
					continue;
				}

				// A single piece is shown unscaled; after an OutOfMemoryError the decode is
				// retried at half resolution.
				ImageView imageView = new ImageView(mActivity);
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageView.setAdjustViewBounds(true);

				try {
					imageView.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));
				} catch (OutOfMemoryError e1) {
					try {
						bfo.inSampleSize = 2;
						imageView.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));
					} catch (Exception e2) {
						e2.printStackTrace();
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				if (slideItem.isUrlFilled()) {
					final String url = slideItem.getUrl();
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.addCategory(Intent.CATEGORY_BROWSABLE);
							intent.setData(Uri.parse(url));
							mActivity.startActivity(intent);
						}
					});
				}
				contentLayout.addView(imageView, param);
			}
		} else {
			// When the view already exists, only the ext boxes' statuses are brought in line.
			for (SlideItem slideItem : arySlideItem) {
				if (isExtSlide) {
					getParentPage().BoxitemForKey(slideItem.getExtBox()).statusTo(getStatus());
				}
			}
		}
	}

	// Static, with its slide in a field: the fragment manager takes no inner fragment class.
	@SuppressLint("ValidFragment")
	public static class PageFragment extends Fragment {
		private int mPageNumber;
		private SDSlide mSlide;

		/**
		 * Instance factory: returns a new fragment holding the slide and the page number, the
		 * number passed as the "id" argument that onCreate reads.
		 */
		public PageFragment create(SDSlide slide, int pageNumber) {
			PageFragment fragment = new PageFragment();
			fragment.mSlide = slide;
			Bundle args = new Bundle();
			args.putInt("id", pageNumber);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			mPageNumber = getArguments().getInt("id");
		}

		/**
		 * Ext items hand over the box's view after detaching it from any parent; image items
		 * decode the file, sampled unless PreservesResolution is set.
		 */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

			SlideItem tmpSlideItem = mSlide.arySlideItem.get(mPageNumber);
			View tmpView = null;
			if (tmpSlideItem.isExtBoxFilled()) {
				SDItem src_item = mSlide.getParentPage().BoxitemForKey(tmpSlideItem.getExtBox());
				if (src_item != null) {
					tmpView = src_item.getView();
					if (tmpView.getParent() != null) {
						((ViewGroup) tmpView.getParent()).removeView(tmpView);
					}
				}
			} else {
				final StringBuilder strImagePath = new StringBuilder();
				strImagePath.append(mSlide.mFolder).append("/").append(tmpSlideItem.getImage());
				BitmapFactory.Options bfo = CommonUse.getBitmapOptions(strImagePath.toString());
				if (!mSlide.mPreservesResolution) {
					bfo.inSampleSize = CommonUse.getDivision(bfo);
				}

				ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				imageView.setAdjustViewBounds(true);

				try {
					imageView.setImageBitmap(BitmapFactory.decodeFile(strImagePath.toString(), bfo));

				} catch (Exception e) {
					e.printStackTrace();
				}

				tmpView = imageView;
			}
			return tmpView;
		}
	}

	/**
	 * Reports one page per slide item and creates a fresh PageFragment for each position.
	 */
	private class PagerAdapter extends FragmentStatePagerAdapter {
		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return new PageFragment().create(SDSlide.this, position);
		}

		@Override
		public int getCount() {
			return (arySlideItem.size());
		}
	}

	/**
	 * Tears down the current mode's views and then the base view; image views are dropped together
	 * with their bitmaps when the base view's children are removed.
	 */
	private void destroyView() {
		switch (mMode) {
			case autorotate:
			case swipechange:
			case swiperotate:
				if (isExtSlide) {
					if (mBehindExtView != null) {
						mBehindExtView.removeAllViews();
						mBaseView.removeView(mBehindExtView);
						mBehindExtView = null;
					}
					if (mFrontExtView != null) {
						mFrontExtView.removeAllViews();
						mBaseView.removeView(mFrontExtView);
						mFrontExtView = null;
					}
				} else {
					if (mBehindImageView != null) {
						mBehindImageView.setImageBitmap(null);
						mBehindImageView = null;
					}
					if (mFrontImageView != null) {
						mFrontImageView.setImageBitmap(null);
						mFrontImageView = null;
					}
				}
				break;
			case nopagenation:
				if (mNopagenationView != null) {
					mNopagenationView.removeAllViews();
					mBaseView.removeView(mNopagenationView);
					mNopagenationView = null;
				}
				break;
			case swipeskip:
				if (mSlideViewPager != null) {
					mSlideViewPager.removeAllViews();
					mSlideViewPager = null;
				}

				if (mPageAdapter != null) {
					mPageAdapter = null;
				}
				break;

			default:
				break;
		}
		if (mBaseView != null) {
			mBaseView.removeAllViews();
			removeView(mBaseView);
			mBaseView = null;
		}
	}

	/**
	 * Takes an index in document order; with Backward set it is mirrored, so with five items 1
	 * becomes 3. It does nothing if that slide is already shown.
	 */
	public void setSlideIndex(int index) {
		if (mBackward) {
			index = (arySlideItem.size() - 1) - index;
		}

		if (index != mDisplayIndex) {
			pauseSlideRotateAni();
			setNextSlide(SwipeDirection.None, index);
		}
	}

	private void setNextSlide(SwipeDirection direction) {
		setNextSlide(direction, RESET_VALUE);
	}

	/**
	 * Directional steps respect mStopFirstLast. None with an in-range index sets mDisplayIndex
	 * first, then realigns the repeat counter so counting continues from the new slide; an
	 * out-of-range index is ignored.
	 */
	private void setNextSlide(SwipeDirection direction, int index) {
		Log.d(TAG, mID + " setNextSlide: " + direction + " " + index);

		switch (direction) {
			case RightToLeft:
				if (mStopFirstLast && mDisplayIndex + 1 >= arySlideItem.size()) {
					return;
				} else {
					startSingleAniSet(direction);
				}
				break;
			case LeftToRight:
				if (mStopFirstLast && mDisplayIndex <= 0) {
					return;
				} else {
					startSingleAniSet(direction);
				}
				break;
			case None:
				if (index >= 0 && index < arySlideItem.size()) {
					mDisplayIndex = index;
					if (mRotateFrontAni != null) {
						for (Animator.AnimatorListener animatorListener : mRotateFrontAni.getListeners()) {
							if (animatorListener instanceof SlideAnimatorListener) {
								((SlideAnimatorListener) animatorListener).calcAccumulatedRepeatCount(mDisplayIndex);
							}
						}
					}
					startSingleAniSet(direction);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The direction is stored before the null check because the single listener reads it. A
	 * running transition is ended first, which runs its end callback and commits its step, and
	 * then the set starts over.
	 */
	private void startSingleAniSet(SwipeDirection swipeDirection) {
		mSingleSwipeDirection = swipeDirection;
		if (mSlideSingleAniSet == null || mSingleFrontAni == null) {
			return;
		}
		if (mSlideSingleAniSet != null && mSlideSingleAniSet.isRunning()) {
			if (!mSingleFrontAni.getListeners().contains(dummyListener)) {
				mSingleFrontAni.addListener(dummyListener);
			}
			mSlideSingleAniSet.end();
		}
		mSlideSingleAniSet.start();
		mSingleFrontAni.removeListener(dummyListener);
	}

	/**
	 * Next and previous do not pause explicitly; the single transition's start callback pauses the
	 * rotation.
	 */
	public void performSimpleAction(int mActionNo) {
		switch (mActionNo) {
			case 4: // next slide
				setNextSlide(SwipeDirection.RightToLeft);
				break;
			case 5: // previous slide
				setNextSlide(SwipeDirection.LeftToRight);
				break;
			case 8: // first slide
				pauseSlideRotateAni();
				setNextSlide(SwipeDirection.None, 0);
				break;
			case 9: // stop
				pauseSlideRotateAni();
				break;
			case 10: // play
				resumeSlideRotateAni();
				break;

			default:
				break;
		}
	}

	/**
	 * Each call releases any previous player and starts the sound from the beginning once prepared
	 * asynchronously; nothing plays when the path is not a file.
	 */
	private void playSound() {
		if (mSoundPath != null && new File(mSoundPath).isFile()) {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					mMediaPlayer.start();
				}
			});
			if (mIsSetSoundDate) {
				mMediaPlayer.seekTo(0);
				mMediaPlayer.start();
			} else {
				try {
					mMediaPlayer.setDataSource(mSoundPath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				mMediaPlayer.prepareAsync();
			}
		}
	}

	private void togglePauseSlideRotateAni() {
		if (mSlideRotateAniSet != null && mSlideRotateAniSet.isRunning()) {
			pauseSlideRotateAni();
		} else {
			resumeSlideRotateAni();
		}
	}

	/**
	 * Set when pauseSlideRotateAni ends the rotate set and cleared by its end callback; if still
	 * set at a repeat, that repeat pauses instead of stepping.
	 */
	boolean pauseInterrupt = false;

	/**
	 * end() finishes the cycle and fires the end callback, so one step is completed. The alphas
	 * are then reset so the front is fully visible wherever the fade had reached.
	 */
	private void pauseSlideRotateAni() {
		if (mSlideRotateAniSet != null && mSlideRotateAniSet.isRunning()) {
			pauseInterrupt = true;
			if (!mRotateFrontAni.getListeners().contains(dummyListener)) {
				mRotateFrontAni.addListener(dummyListener);
			}
			Log.e(TAG, mID + " pauseSlideRotateAni: RotateAni is Run... " + mSlideRotateAniSet.isRunning());
			mSlideRotateAniSet.end();

			if (isExtSlide) {
				mFrontExtView.setAlpha(1.f);
				mBehindExtView.setAlpha(0.f);
			} else {
				mFrontImageView.setAlpha(1.f);
				mBehindImageView.setAlpha(0.f);
			}

		}
	}

	/**
	 * Stops the set through cancel() instead of end(), without setting pauseInterrupt or resetting
	 * alpha.
	 */
	private void cancelSlideRotateAni() {
		if (mSlideRotateAniSet != null && mSlideRotateAniSet.isRunning()) {
			if (!mRotateFrontAni.getListeners().contains(dummyListener)) {
				mRotateFrontAni.addListener(dummyListener);
			}
			mSlideRotateAniSet.cancel();
		}
	}

	/**
	 * Starts only a set that is not running; after the first run the start delay is already zero.
	 */
	private void resumeSlideRotateAni() {
		if (mSlideRotateAniSet != null && !mSlideRotateAniSet.isRunning()) {
			mSlideRotateAniSet.start();
			mRotateFrontAni.removeListener(dummyListener);
		}
	}

	/**
	 * With mStopFirstLast set, a direction is taken only if a slide exists that way. For example,
	 * RightToLeft at index 4 with SLIDE_MAX_SIZE 4 is ignored.
	 */
	private void startRotateAniSet(SwipeDirection swipeDirection) {

		if (!mStopFirstLast
			|| swipeDirection == SwipeDirection.RightToLeft && mDisplayIndex < SLIDE_MAX_SIZE
			|| swipeDirection == SwipeDirection.LeftToRight && mDisplayIndex > 0) {
			mRotateSwipeDirection = swipeDirection;
			resumeSlideRotateAni();
		}
	}

	/**
	 * Logs each item's index with the first letter of its box status; it needs every item to name
	 * an existing box.
	 */
	private void printItemStatusAll() {
		String log = "printItemStatusAll : ";
		for (SlideItem slideItem : arySlideItem) {
			log = log + arySlideItem.indexOf(slideItem) + " " + this.getParentPage().BoxitemForKey(slideItem.getExtBox()).getStatus().name().charAt(0) + ", ";
		}
		Log.d(TAG, log);
	}

	/**
	 * Loads slide index into the front or behind view; -1 clears it.
	 */
	private void setSlideItem(Order order, final int index) {
		SlideItem targetItem = index == -1 ? null : arySlideItem.get(index);
		if (isExtSlide) {
			final ViewGroup targetExtV;
			if (order == Order.FRONT) {
				targetExtV = mFrontExtView;
			} else {
				targetExtV = mBehindExtView;
			}
			if (targetItem == null) {
				targetExtV.removeAllViews();
			} else {
				SDItem src_item = this.getParentPage().BoxitemForKey(targetItem.getExtBox());
				if (order == Order.FRONT) {
					// A box already in front is left as it is; otherwise it is brought to this
					// slide's prepare or show status.
					if (mExFrontDisplayIndex == index) return;
					Statusable.Status status = getStatus();
					Statusable.Status extStatus = src_item.getStatus();
					if (status == Statusable.Status.prepare && extStatus != Statusable.Status.prepare) {
						((SDItemsBox) src_item).statusToPrepareAll();
					} else if (status == Statusable.Status.show && extStatus != Statusable.Status.show) {
						((SDItemsBox) src_item).statusToShownAll();
					}

					// The previously shown box is emptied only when there are at least three items
					// (SLIDE_MAX_SIZE > 1), so with two both stay loaded.
					if (mExFrontDisplayIndex != RESET_VALUE && mExFrontDisplayIndex != index) {
						if (SLIDE_MAX_SIZE > 1) {
							this.getParentPage().BoxitemForKey(arySlideItem.get(mExFrontDisplayIndex).getExtBox()).statusToEmpty();
						}
					}
					mExFrontDisplayIndex = index;

					/*preView*/
					if (!mUseDissolve && status == Statusable.Status.show) {

						// Without dissolve, while shown, the next two boxes are readied in
						// advance; with five items, index 3 readies 4 and 0, and index 4 readies 0
						// and 1.
						int nextIndex = index + 1 > SLIDE_MAX_SIZE ? 0 : index + 1;

						SDItemsBox nextExt = ((SDItemsBox) this.getParentPage().BoxitemForKey(arySlideItem.get(nextIndex).getExtBox()));
						if (nextExt.getStatus() == Statusable.Status.empty) {
							nextExt.statusToShownAll();
						}

						int nextNextIndex = (nextIndex + 1 > SLIDE_MAX_SIZE) ? 0 : nextIndex + 1;

						SDItemsBox nnextExt = ((SDItemsBox) this.getParentPage().BoxitemForKey(arySlideItem.get(nextNextIndex).getExtBox()));
						if (nnextExt.getStatus() == Statusable.Status.empty) {
							nnextExt.statusToShownAll();
						}
					}
				} else if (order == Order.BEHIND) {
					if (mExBehindDisplayIndex == index) return;
					mExBehindDisplayIndex = index;
					((SDItemsBox) src_item).statusToPrepareAll();
				}
				// Moves the box's view into the host, sized from the item's Position and offset by
				// its origin through margins.
				if (src_item != null && targetExtV != null) {

					SDRect tmpFrame = targetItem.mPosition;
					View srcBaseView = src_item.getView();
					if (srcBaseView.getParent() != null) {
						((ViewGroup) srcBaseView.getParent()).removeView(srcBaseView);
					}

					ViewGroup.LayoutParams viewParam = new FrameLayout.LayoutParams(
						(int) tmpFrame.mSize.mWidth, (int) tmpFrame.mSize.mHeight);
					srcBaseView.setLayoutParams(viewParam);

					FrameLayout.LayoutParams extParam = new FrameLayout.LayoutParams(
						(int) tmpFrame.mSize.mWidth, (int) tmpFrame.mSize.mHeight);
					extParam.setMargins((int) tmpFrame.mOrigin.mX, (int) tmpFrame.mOrigin.mY, 0, 0);
					targetExtV.setLayoutParams(extParam);

					targetExtV.removeAllViews();
					targetExtV.addView(srcBaseView);
				}
			}
		} else {
			final ImageView targetIv;
			if (order == Order.FRONT) {
				targetIv = mFrontImageView;
			} else {
				targetIv = mBehindImageView;
			}
			if (targetItem != null && targetItem.getImageBytes() != null) {
				if (mUseDissolve) {
					/* with dissolve the image is decoded synchronously instead of through AsyncTask */
					targetIv.setImageBitmap(BitmapFactory.decodeByteArray(targetItem.getImageBytes(), 0, targetItem.getImageBytes().length));
				} else {
					// Decodes off the main thread; the image view keeps its old bitmap until the
					// result arrives.
					new SetImageTask(targetIv).execute(targetItem);
				}
			} else {
				targetIv.setImageBitmap(null);
			}
		}
	}

	/**
	 * Decodes a slide's bytes in the background. The image view is held weakly so a dropped view
	 * can be collected, and a null result leaves the view unchanged.
	 */
	class SetImageTask extends AsyncTask<SlideItem, Void, Bitmap> {

		private final WeakReference<ImageView> imageViewReference;

		public SetImageTask(ImageView imageView) {
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(SlideItem... params) {
			Bitmap bitmap = null;

			if (params[0] != null && params[0].getImageBytes() != null) {
				final byte[] data = params[0].getImageBytes();
				bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			}

			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (imageViewReference != null && bitmap != null) {
				final ImageView imageView = imageViewReference.get();
				if (imageView != null) {
					imageView.setImageBitmap(bitmap);
				}
			}
		}
	}

	/**
	 * Horizontal container for nopagenation. Each press or release posts a code to the reader
	 * handler, their log texts naming the view pager and disallow-intercept state.
	 */
	public class SDSlideView_Horizontal extends HorizontalScrollView implements GetContentLayoutable {

		private boolean instantClick = false;

		private LinearLayout mContentLayout;
		private boolean isClampedX = false;

		public LinearLayout getContentLayout() {
			return mContentLayout;
		}

		public LinearLayout.LayoutParams getContentParam() {
			return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}

		public SDSlideView_Horizontal(Context context) {
			super(context);
			this.setOverScrollMode(OVER_SCROLL_NEVER);
			this.setHorizontalScrollBarEnabled(false);
			mContentLayout = new LinearLayout(context);
			mContentLayout.setOrientation(LinearLayout.HORIZONTAL);
			addView(mContentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}

		/**
		 * Marks the first edge hit of a gesture; instantClick keeps it to one mark until UP or
		 * CANCEL.
		 */
		protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
			super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);

			if (clampedX && !instantClick) {
				isClampedX = true;
				instantClick = true;
			}
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {

			if (ev.getPointerCount() == 1) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// A DOWN after an edge hit posts code 4 and returns false without calling
						// super; otherwise it posts codes 5 and 2.
						if (isClampedX) {
							CommonUse.sendMessage(
								"SDSlideView_Horizontal-onInterceptTouchEvent : disable_disallowInterceptTouchEvent",
								SDBookReaderViewCont.mHandler,
								4,
								0, 0, 0);
							isClampedX = false;
							return false;
						} else {
							CommonUse.sendMessage(
								"SDSlideView_Horizontal-onInterceptTouchEvent : enable_disallowInterceptTouchEvent",
								SDBookReaderViewCont.mHandler,
								5,
								0, 0, 0);
						}
						CommonUse.sendMessage(
							"SDSlideView_Horizontal-onInterceptTouchEvent- " + "ACTION_DOWN" + " : disable_viewpager",
							SDBookReaderViewCont.mHandler,
							2,
							0, 0, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
					// Release posts codes 3 and 5 and clears the edge flag for the next gesture.
					case MotionEvent.ACTION_UP:
						CommonUse.sendMessage(
							"SDSlideView_Horizontal-onInterceptTouchEvent- " + MotionEvent.actionToString(ev.getAction()) + " : enable_viewpager",
							SDBookReaderViewCont.mHandler,
							3,
							0, 0, 0);
						CommonUse.sendMessage(
							"SDSlideView_Horizontal-onInterceptTouchEvent- " + MotionEvent.actionToString(ev.getAction()) + " : enable_disallowInterceptTouchEvent",
							SDBookReaderViewCont.mHandler,
							5,
							0, 0, 0);
						instantClick = false;
						break;
					default:
						break;
				}
			}

			return super.onInterceptTouchEvent(ev);
		}

		/**
		 * Release posts the same codes 3 and 5 from the touch path.
		 */
		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			if (ev.getPointerCount() == 1) {
				switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						break;
					case MotionEvent.ACTION_MOVE:

						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						CommonUse.sendMessage(
							"SDSlideView_Horizontal-onTouchEvent- " + MotionEvent.actionToString(ev.getAction()) + " : enable_viewpager",
							SDBookReaderViewCont.mHandler,
							3,
							0, 0, 0);
						CommonUse.sendMessage(
							"SDSlideView_Horizontal-onTouchEvent- " + MotionEvent.actionToString(ev.getAction()) + " : enable_disallowInterceptTouchEvent",
							SDBookReaderViewCont.mHandler,
							5,
							0, 0, 0);
						instantClick = false;
						break;
					default:
						break;
				}
			}
			return super.onTouchEvent(ev);
		}
	}

	/**
	 * Vertical container for nopagenation; it scrolls only while the slide's status is show.
	 */
	public class SDSlideView extends ScrollView implements GetContentLayoutable {
		private LinearLayout mContentLayout;

		public SDSlideView(Context context) {
			super(context);

			this.setVerticalScrollBarEnabled(false);
			this.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
			mContentLayout = new LinearLayout(context);
			mContentLayout.setOrientation(LinearLayout.VERTICAL);
			addView(mContentLayout, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			boolean result = false;

			// Outside the page it asks its parent not to intercept; DOWN posts code 7 and release
			// code 6. When the slide is not shown it returns false.
			if (getStatus() == Statusable.Status.show) {
				if (!isInPage) {
					ViewParent parent = getParent();
					if (parent != null) {
						parent.requestDisallowInterceptTouchEvent(true);
					}
				}

				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						CommonUse.sendMessage(
							"SDSlideView-onTouchEvent- " + "ACTION_DOWN" + " : DISABLE_SMOOTHSCROLL",
							SDBookReaderViewCont.mHandler,
							7,
							0, 0, 0);
						break;
					case MotionEvent.ACTION_MOVE:
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						CommonUse.sendMessage(
							"SDSlideView-onTouchEvent- " + MotionEvent.actionToString(event.getAction()) + " : ENABLE_SMOOTHSCROLL",
							SDBookReaderViewCont.mHandler,
							6,
							0, 0, 0);
						break;
					default:
						break;
				}

				result = super.onTouchEvent(event);
			}

			return result;
		}

		@Override
		public LinearLayout getContentLayout() {
			return mContentLayout;
		}

		@Override
		public LinearLayout.LayoutParams getContentParam() {
			return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}

	}

	/**
	 * Lets createNopagenationSlideView fill either scroll view with the matching child layout
	 * params.
	 */
	interface GetContentLayoutable {
		LinearLayout getContentLayout();

		LinearLayout.LayoutParams getContentParam();
	}

	/**
	 * Repeat state of one rotate set: the step limit, steps taken, the direction of the running
	 * cycle and the next zoom corner.
	 */
	class SlideAnimatorListener extends AnimatorListenerAdapter {
		protected final int totalRepeatCount;
		protected int accumulatedRepeatCount;
		protected SwipeDirection exDirection;
		protected ZoomType zoomType;

		SlideAnimatorListener() {
			// -1 means unlimited. Otherwise the limit is items × RepeatCount - 1, minus 1 unless
			// HideBeforePlay, plus 1 when StopLast is off outside swiperotate. For example, four
			// items with RepeatCount 1 and defaults give 4 - 1 - 1 = 2.
			totalRepeatCount = (mRepeatCount == -1)
				? -1
				: arySlideItem.size() * mRepeatCount - 1 - (mHideBeforePlay ? 0 : 1) + (mMode == Mode.swiperotate ? 0 : mStopLast ? 0 : 1);

			accumulatedRepeatCount = 0;
			this.exDirection = SwipeDirection.None;
			this.zoomType = ZoomType.zoom_type_right_top;
		}

		/**
		 * Steps forward with wraparound from SLIDE_MAX_SIZE to 0 unless mStopFirstLast blocks it
		 * at the last slide; returns whether it moved.
		 */
		private boolean setNextSlide() {
			boolean moved = false;
			if (!(mStopFirstLast && mDisplayIndex + 1 > SLIDE_MAX_SIZE)) {
				if (mDisplayIndex + 1 > SLIDE_MAX_SIZE) {
					mDisplayIndex = 0;
				} else {
					mDisplayIndex++;
				}
				moved = true;
				setSlideItem(Order.FRONT, mDisplayIndex);
			}
			return moved;
		}

		/**
		 * Steps back with wraparound from 0 to SLIDE_MAX_SIZE unless mStopFirstLast blocks it at
		 * the first slide.
		 */
		private boolean setPreviousSlide() {
			boolean moved = false;
			if (!(mStopFirstLast && mDisplayIndex - 1 < 0)) {
				if (mDisplayIndex - 1 < 0) {
					mDisplayIndex = SLIDE_MAX_SIZE;
				} else {
					mDisplayIndex--;
				}
				moved = true;
				setSlideItem(Order.FRONT, mDisplayIndex);
			}
			return moved;
		}

		/**
		 * After a step with dissolve on, preloads behind the slide the next fade will show in the
		 * given direction.
		 */
		protected void setNextSlideReferDirection(SwipeDirection direction) {
			if (setNextSlide() && mUseDissolve) {
				if (direction == SwipeDirection.RightToLeft) {
					setSlideItem(Order.BEHIND, mDisplayIndex + 1 > SLIDE_MAX_SIZE ? 0 : mDisplayIndex + 1);
				} else if (direction == SwipeDirection.LeftToRight) {
					setSlideItem(Order.BEHIND, mDisplayIndex - 1 < 0 ? SLIDE_MAX_SIZE : mDisplayIndex - 1);
				}
			}
		}

		protected void setPreviousSlideReferDirection(SwipeDirection direction) {
			if (setPreviousSlide() && mUseDissolve) {
				if (direction == SwipeDirection.LeftToRight) {
					setSlideItem(Order.BEHIND, mDisplayIndex - 1 < 0 ? SDSlide.this.SLIDE_MAX_SIZE : mDisplayIndex - 1);
				} else if (direction == SwipeDirection.RightToLeft) {
					setSlideItem(Order.BEHIND, mDisplayIndex + 1 > SLIDE_MAX_SIZE ? 0 : mDisplayIndex + 1);
				}
			}
		}

		/**
		 * Sets the count to the slide index, so jumping to index 2 counts as two steps already
		 * taken.
		 */
		public void calcAccumulatedRepeatCount(int newDisplayIndex) {
			this.accumulatedRepeatCount = newDisplayIndex;
		}

	}
}
