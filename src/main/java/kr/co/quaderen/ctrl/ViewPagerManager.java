/*
 * Drives a book viewer's page pager, either a standard ViewPager or a CurlViewPager, whose adapter
 * creates a slide fragment for each page it requests and records that fragment's touch-event
 * listener in a map keyed by page index. Pager touches first pass through a gesture detector,
 * which writes the fling direction into the shared TouchEventManager, and are then forwarded only
 * to the listener of the pager's current page. Pause, resume and status changes are fanned out
 * over the same map. On page selection the activity's action listener gets a thumbnail action, the
 * current page is refreshed, and that page's section sound is kept playing. Quiz entries are
 * loaded from the book's action boxes, page and section sound are toggled, and a page history
 * stack backs the back action, after a web box on the current page has had its chance to go back.
 */
package kr.co.quaderen.ctrl;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.Scroller;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;

import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.activity.ViewerV2S01SlideFrag;
import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;
import kr.co.quaderen.data.MBookPageData;
import kr.co.quaderen.data.MBookPageItem;
import kr.co.quaderen.data.MBookSectionInfoData;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.pagecurl.CurlViewPager;

public class ViewPagerManager implements AudioManager.AudioManagerListener
{
	/**
	 * Set only by onPageSelected, and read by pausePage, resumePage and getSelectedPage; it keeps
	 * Java's default of 0 until the first selection event arrives.
	 */
	public int mPosition;

	/**
	 * Order matters here: mBookData must be loaded first because the audio, scroller and quiz
	 * setup all read it. mStatusManager must exist before initAudioManager, which writes
	 * PAGE_SOUND. The listener map and mListener are built before the adapter is attached because
	 * getItem writes into the map and hands mListener to each fragment.
	 */
	public ViewPagerManager(FragmentActivity handlerFA, ViewPager pager, String strBookId)
	{
		mHandlerFA = handlerFA;
		mPager = pager;
		mStrBookId = strBookId;

		mBookData = MBookManager.getInstance().getMBook(mStrBookId);

		mStatusManager = new StatusManager(this);

		initAudioManager();

		initViewPagerScroll(mPager);

		initQuizManager();
		
		mHashTEListener = new HashMap<Integer, OnUpdateTouchEventListener>();
		mListener = new ViewPagerManagerListener();

		/* TouchEventManager */
		mEventManager = TouchEventManager.getInstance();

		/* 제스쳐 */
		mGestureDetector = new GestureDetector(handlerFA, new GestureListener());

		mPagerAdapter = new ViewerSlidePagerAdapter(mHandlerFA.getSupportFragmentManager(), this);
		mPager.setAdapter(mPagerAdapter);

		mPager.setOnPageChangeListener(mListener);
		mPager.setOnTouchListener(new ViewPagerOnTouchListener());
		
		mPageHistory = new Stack<Integer>();
	}
	
	public ViewPagerManager(FragmentActivity handlerFA, CurlViewPager pager, String strBookId)
	{
		mHandlerFA = handlerFA;
		mCurlPager = pager;
		mStrBookId = strBookId;

		mBookData = MBookManager.getInstance().getMBook(mStrBookId);
		// The curl pager gets the book data directly; mPager stays null in this variant, so the
		// scroller is not replaced and the pageDidSelected display refresh is skipped.
		pager.setMBookData(mBookData);
		mStatusManager = new StatusManager(this);

		initAudioManager();

		initQuizManager();
		
		mHashTEListener = new HashMap<Integer, OnUpdateTouchEventListener>();
		mListener = new ViewPagerManagerListener();

		/* TouchEventManager */
		mEventManager = TouchEventManager.getInstance();

		/* 제스쳐 */
		mGestureDetector = new GestureDetector(handlerFA, new GestureListener());

		mPagerAdapter = new ViewerSlidePagerAdapter(mHandlerFA.getSupportFragmentManager(), this);
		mCurlPager.setAdapter(mPagerAdapter);
		
		mCurlPager.setOnPageChangeListener(mListener);		
		mCurlPager.setOnTouchListener(new ViewPagerOnTouchListener());
		
		mPageHistory = new Stack<Integer>();
	}

	public FragmentActivity parentActivity()
	{
		return mHandlerFA;
	}

	private void initAudioManager()
	{
		// 섹션 플레이어 생성 및 준비
		if (mSectionAudioManager == null)
		{
			mSectionAudioManager = new AudioManager();
			mSectionAudioManager.initMediaPlayer();
		}
		// Each section that has a sound file is registered under its index as a string id, so
		// section 2 becomes id "2" with path bookFolder/sectionFolder/soundFile. PlaySectionAudio
		// and checkSectionAudio rebuild the same id from getCurrentSectionPos.
		int icnt = mBookData.getSectionCount();
		for (int i = 0; i < icnt; i++)
		{			
			MBookSectionInfoData sectionData = mBookData.getSectionInfoDataAt(i);

			String sectionID = String.valueOf(i);
			String soundFile = sectionData.getSoundFile();
			String sectionFolder = mBookData.getSectionFolderAt(i);
			String soundFilePath = mBookData.getMBookFolderPath() + "/" + sectionFolder + "/" + soundFile;

			if (soundFile != null)
			{
				mSectionAudioManager.addPlayItem(sectionID, soundFilePath, this);
			}
		}

		// audioManager 초기설정
		AudioManager gAudioManager = AudioManager.getInstance();
		String pageAudioFlag = mBookData.getMBookInfoData().getStartPageSoundOffl();
		// Locale.ENGLISH keeps the upper-casing independent of the device locale, so any casing of
		// "yes" matches; that case forces global page sound off.
		if (pageAudioFlag != null && pageAudioFlag.toUpperCase(Locale.ENGLISH).equals("YES"))
		{
			gAudioManager.setVolumeStat(false);
			mStatusManager.setStatusForKey(StatusManager.PAGE_SOUND, StatusManager.OFF);
		}
		else
		{
			// Otherwise volume is switched on only if it is currently off, and PAGE_SOUND is
			// written only in that branch.
			if (!gAudioManager.getVolumeFlag())
			{
				gAudioManager.toggleVolumeFlag();
				mStatusManager.setStatusForKey(StatusManager.PAGE_SOUND, StatusManager.ON);
			}
		}

	}

	// Replaces the ViewPager's internal scroller so the scroll duration can be scaled
	private void initViewPagerScroll(ViewPager viewPager)
	{
		// Reflection on the support ViewPager's private mScroller and sInterpolator fields; any
		// failure is logged and the pager keeps its own scroller.
		try
		{
			Field scroller = ViewPager.class.getDeclaredField("mScroller");
			scroller.setAccessible(true);
			Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
			interpolator.setAccessible(true);

			// The pager's own interpolator is reused, so only the duration of page scrolls
			// changes.
			mScroller = new ScrollerCustomDuration(mHandlerFA, (Interpolator) interpolator.get(null));
			if (mBookData.getMBookInfoData().getHarmonyPlus().equals("YES"))
			{
				// A factor of 0 makes every scroll duration 0, so page changes jump without
				// animation.
				mScroller.setScrollDurationfactor(0f);
			}
			scroller.set(viewPager, mScroller);
		}
		catch (Exception e)
		{
			PrintLog.print(e);
		}
	}

	// ViewPagerManagerListener
	private class ViewPagerManagerListener implements ViewPager.OnPageChangeListener, OnUpdateTouchEventStateListener
	{

		@Override
		public void onPageScrollStateChanged(int state)
		{
			System.out.println("onPageScrollStateChanged");
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
			System.out.println("onPageScrolled (" + position + "," + positionOffset + "," + positionOffsetPixels + ")");
			// ViewPager does not call onPageSelected for the page shown at start, so the first
			// scroll callback stands in for that selection exactly once.
			if (!mFirstPageDidSelected)
			{
				pageDidSelected(position);
				mFirstPageDidSelected = true;
			}
		}

		@Override
		public void onPageSelected(int position)
		{
			mPosition = position;

			pageDidSelected(position);

			if (mPager != null)
			{
				// Only the standard pager has its drawing cache rebuilt; the curl pager is left
				// alone.
				mPager.buildDrawingCache();
			}
		}

		@Override
		public void onUpdateTouchEventState(int pagePos, TouchEventManager.enmTouchEventState state)
		{
			switch (state)
			{
				// A fragment reporting destruction is dropped from the map, so later fan-outs skip
				// it; every other state is ignored.
				case touch_event_state_distroy:
				{
					if (mHashTEListener != null && mHashTEListener.containsKey(pagePos))
					{
						mHashTEListener.remove(pagePos);
					}
				}
					break;

				default:
					break;
			}
		}
	}

	// ViewPagerOnTouchListener
	private class ViewPagerOnTouchListener implements View.OnTouchListener
	{

		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
			switch (event.getAction())
			{
				// A new gesture clears any fling direction left over from the previous gesture.
				case MotionEvent.ACTION_DOWN:
				{
					if (mEventManager.getFlingState() != TouchEventManager.enmFlingConfiguration.fling_none)
					{
						mEventManager.setFlingState(TouchEventManager.enmFlingConfiguration.fling_none);
					}
				}
					break;

				default:
					break;
			}

			// The detector runs before forwarding, so a fling recognised on ACTION_UP is already
			// stored in the event manager when the current page's listener sees that same event.
			mGestureDetector.onTouchEvent(event);
			
			// Returning true consumes the event, so the pager's own scrolling is skipped; the
			// result comes only from the current page's listener.
			return updateTouchEvent(event, mEventManager);
		}

	}

	// ViewPager 제스처 리스너
	private class GestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDoubleTap(MotionEvent e)
		{
			return super.onDoubleTap(e);
		}

		@Override
		public void onLongPress(MotionEvent e)
		{
			super.onLongPress(e);			
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			TouchEventManager.enmFlingConfiguration flingConfig = TouchEventManager.enmFlingConfiguration.fling_none;
			boolean retValue = false;

                    // A fling that ends a scale gesture clears the flag and records no direction,
                    // so a pinch is not read as a swipe.
                    if (mEventManager.getDidScale()) {
                        mEventManager.setDidScale(false);
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                    // e1 exception
                    if (e1 == null || e2 == null) {
                        mEventManager.setDidScale(false);
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
			float offsetX = e2.getX() - e1.getX();

			float offsetY = e2.getY() - e1.getY();

				// The dominant axis decides the direction: offsetX -120 and offsetY 40 give
				// right_to_left. Equal magnitudes fall to the vertical branch, and a zero offset
				// on the chosen axis counts as left-to-right or top-to-bottom.
				if (Math.abs(offsetX) > Math.abs(offsetY)) // 가로
				{
					if (offsetX >= 0) // 왼쪽에서 오른쪽
					{
						flingConfig = TouchEventManager.enmFlingConfiguration.fling_horizontal_left_to_right;
					}
					else
					{
						flingConfig = TouchEventManager.enmFlingConfiguration.fling_horizontal_right_to_left;
					}
				}
				else
				{
					if (offsetY >= 0) // 위에서 아래
					{
						flingConfig = TouchEventManager.enmFlingConfiguration.fling_vertical_top_to_bottom;
					}
					else
					{
						flingConfig = TouchEventManager.enmFlingConfiguration.fling_vertical_bottom_to_top;
					}
				}
				mEventManager.setFlingState(flingConfig);
				retValue = super.onFling(e1, e2, velocityX, velocityY);

			return retValue;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			return super.onSingleTapConfirmed(e);
		}
	}

	// Adpter for Slider
	private class ViewerSlidePagerAdapter extends FragmentStatePagerAdapter
	{
		/**
		 * After the first fragment is created, a resume fan-out runs once: that fragment gets
		 * onResumeEvent if its index is the pager's current item, and onPauseEvent otherwise.
		 */
		private boolean resumefirstTime = false;
		
		private ViewPagerManager mViewPagerManager;
		
		public ViewerSlidePagerAdapter(FragmentManager fm, ViewPagerManager viewPagerManager)
		{
			super(fm);
			mViewPagerManager = viewPagerManager;
		}

		@Override
		public Fragment getItem(int nPage)
		{
			ViewerV2S01SlideFrag fragTemp = new ViewerV2S01SlideFrag(mStrBookId, nPage, mViewPagerManager);

			fragTemp.setMBActionListener(mMBListener);
			fragTemp.setTouchEventStatusListener(mListener);
			// A re-created page replaces its earlier map entry under the same index. mCurrentFrag
			// holds the fragment created last, and getWebBox searches that fragment.
			mHashTEListener.put(nPage, fragTemp.getTouchEventListener());
			mCurrentFrag = fragTemp;
			
			if (!resumefirstTime)
			{
				updateTouchEvent(null, null, true);
				resumefirstTime = true;
			}
			
			return fragTemp;
		}

		@Override
		public int getCount()
		{
			// The page count comes from the book info's total page count, which the quiz loops
			// also use.
			return mBookData.getMBookInfoData().getTotalPage();
		}
	}

	private ViewPager mPager = null;
	private CurlViewPager mCurlPager = null;
	private String mStrBookId = null;
	private MBookData mBookData = null;
	private FragmentActivity mHandlerFA = null;
	private FragmentStatePagerAdapter mPagerAdapter = null;
	private ViewerV2S01.MBookActionListener mMBListener = null;
	private GestureDetector mGestureDetector = null;
	private ViewPagerManagerListener mListener = null;
	private TouchEventManager mEventManager = null;
	private ScrollerCustomDuration mScroller = null;
	/**
	 * Page index to that page's fragment listener; filled by getItem, trimmed on the destroy
	 * state, and cleared and nulled by releasePage.
	 */
	private HashMap<Integer, OnUpdateTouchEventListener> mHashTEListener = null;
	private ViewerV2S01SlideFrag mCurrentFrag = null;
	private boolean mFirstPageDidSelected = false;
	private AudioManager mSectionAudioManager = null;
	private StatusManager mStatusManager = null;
	/**
	 * Only gotoPage pushes onto this stack; setPage and swipes leave it unchanged.
	 */
	private Stack<Integer> mPageHistory = null;

	public void setMBActionListener(ViewerV2S01.MBookActionListener listener)
	{
		mMBListener = listener;
	}

	public void sendMBAction(Consts.enmMBActionType action, int msg, Object obj)
	{
		// Without a registered listener the action is dropped.
		if (mMBListener != null)
			mMBListener.onMBAction(action, msg, obj);
	}

	public interface OnUpdateTouchEventStateListener
	{
		public void onUpdateTouchEventState(int pagePos, TouchEventManager.enmTouchEventState state);
	}

	/**
	 * Implemented by each page fragment; the manager calls these to forward events and to pause,
	 * resume or refresh pages.
	 */
	public interface OnUpdateTouchEventListener
	{
		public boolean updateTouchEvent(MotionEvent event, TouchEventManager eventManager);

		public void onPauseEvent();

		public void onResumeEvent();

		public void statusDidChange();
	}

	/**
	 * Scales every scroll duration by a factor: 600 ms at factor 0.5 becomes 300 ms, and factor 0
	 * makes it instant.
	 */
	public class ScrollerCustomDuration extends Scroller
	{

		private float mScrollFactor = 1f;

		public ScrollerCustomDuration(Context context)
		{
			super(context);
		}

		public ScrollerCustomDuration(Context context, Interpolator interpolator)
		{
			super(context, interpolator);
		}

		/**
		 * Set the factor by which the duration will change
		 */
		public void setScrollDurationfactor(float scrollFactor)
		{
			mScrollFactor = scrollFactor;
			// Negative factors clamp to 0, so a scaled duration is never negative.
			if (mScrollFactor < 0)
				mScrollFactor = 0;

			PrintLog.printControl("D", "setScrollDurationfactor [mScrollFactor=" + mScrollFactor + "]");
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration)
		{
			// Ignore received duration, use scaled duration instead
			super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
		}
	}
	
	public void toggleSectionSoundVolume()
	{
		// Flips the section player's volume flag and mirrors the new state into SECTION_SOUND.
		mSectionAudioManager.toggleVolumeFlag();
		
		if(mSectionAudioManager.getVolumeFlag())
		{
			mStatusManager.setStatusForKey(StatusManager.SECTION_SOUND, StatusManager.ON);
		}
		else
		{
			mStatusManager.setStatusForKey(StatusManager.SECTION_SOUND, StatusManager.OFF);
		}
	}

	public void togglePageSoundVolume()
	{
		AudioManager audioManager = AudioManager.getInstance();
		// Flips the global page audio volume flag and mirrors the new state into PAGE_SOUND.
		audioManager.toggleVolumeFlag();
		
		if(audioManager.getVolumeFlag())
		{
			mStatusManager.setStatusForKey(StatusManager.PAGE_SOUND, StatusManager.ON);
		}
		else
		{
			mStatusManager.setStatusForKey(StatusManager.PAGE_SOUND, StatusManager.OFF);
		}
	}
	
	public void setPage(int position)
	{
		// Only one pager is non-null per instance, so at most one of these branches runs.
		if (mPager != null)
		{
			mPager.setCurrentItem(position);
		}
		
		if (mCurlPager != null)
		{
			mCurlPager.setCurrentItem(position);
		}		
	}

	public void gotoPage(int position){
		setPage(position);
		if(mPageHistory != null){
			// The pushed page becomes the top of the stack, which toBackward treats as the page
			// now shown.
			mPageHistory.push(position);
		}
	}

	public int getPage(){
		// Returns -1 when neither pager is set, for example after releasePage has nulled mPager.
		int retValue = -1;
		if (mPager != null)
		{
			retValue = mPager.getCurrentItem();
		}
		else if (mCurlPager != null)
		{
			retValue = mCurlPager.getCurrentItem();
		}
		
		return retValue;
	}

	public ViewerV2S01SlideFrag getCurrentFrag(){
		return mCurrentFrag;
	}
	
	public void pausePage()
	{
		// pauseAll pauses every registered page, not just the current one, before the section
		// sound for mPosition is paused.
		updateTouchEvent(null, null, false, true);
		PlaySectionAudio(mPosition, false);
	}

	public void resumePage()
	{
		// The current page is resumed and every other page paused; quiz entries are then reloaded
		// and the section sound resumed.
		updateTouchEvent(null, null, true);
		initQuizManager();
		PlaySectionAudio(mPosition, true);
	}

	// 페이지 삭제시 호출.
	public void releasePage()
	{
		// Quiz entries go first because releaseQuizManager reads mBookData, which is nulled just
		// below. With the map nulled, updateTouchEvent and statusDidChange return early from then
		// on.
		releaseQuizManager();
		
		mHandlerFA = null;
		mPager = null;
		mStrBookId = null;
		mBookData = null;
		if (mHashTEListener != null)
		{
			mHashTEListener.clear();
			mHashTEListener = null;
		}
		mListener = null;
		mEventManager = null;
		mGestureDetector = null;
		mPagerAdapter = null;

		if (mSectionAudioManager != null)
		{
			mSectionAudioManager.clearAll();
		}
	}

	public boolean updateTouchEvent(MotionEvent event, TouchEventManager eventManager)
	{
		// Touch path: the event goes to the current page only, with no pause or resume.
		return updateTouchEvent(event, eventManager, false, false);
	}

	public boolean updateTouchEvent(MotionEvent event, TouchEventManager eventManager, boolean resumPause)
	{
		return updateTouchEvent(event, eventManager, resumPause, false);
	}

	/**
	 * With pauseAll, every listener is paused. Otherwise the current page's listener gets the
	 * event when eventManager is non-null, and with resumePause it is resumed while every other
	 * page is paused. For pages {3,4,5} with current item 4, page 4 resumes and pages 3 and 5
	 * pause. The result is false unless the current page's listener returned true.
	 */
	public synchronized boolean updateTouchEvent(MotionEvent event, TouchEventManager eventManager, boolean resumePause, boolean pauseAll)
	{
		boolean retValue = false;
		
		if (mHashTEListener == null)
			return retValue;

		Iterator<Integer> it = mHashTEListener.keySet().iterator();
		while (it.hasNext())
		{
			int nKey = it.next();
			
			OnUpdateTouchEventListener listener = mHashTEListener.get(nKey);
			
			if (pauseAll)
			{
				listener.onPauseEvent();
			}
			else
			{
				int nPagerCurrent = -1;
				if (mPager != null)
				{
					nPagerCurrent = mPager.getCurrentItem();
				}
				else if (mCurlPager != null)
				{
					nPagerCurrent = mCurlPager.getCurrentItem();
				}
				
				if (nKey == nPagerCurrent)
				{
					if (eventManager != null)
					{
						retValue = listener.updateTouchEvent(event, eventManager);
					}

					if (resumePause)
					{
						listener.onResumeEvent();
					}
				}
				else if (resumePause)
				{
					listener.onPauseEvent();
				}
			}
		}

		return retValue;
	}

	/**
	 * Walks every page's items and removes result and score entries by ID for result and score
	 * action boxes; pages with no data are skipped.
	 */
	private void releaseQuizManager()
	{
		int nCount;

		MBookPageData pageData = null;
		MBookPageItem pageItem = null;

		MBookPageItem.enmItemType typeItem;
		Consts.enmActionBoxType type = Consts.enmActionBoxType.type_none;

		QuizManager quizManager = QuizManager.getInstance();

		for (nCount = 0; nCount < mBookData.getMBookInfoData().getTotalPage(); nCount++)
		{
			pageData = mBookData.getPageData(nCount);

			if (pageData != null)
			{
				for (int j = 0; j < pageData.getMBookPageItemSize(); j++)
				{
					pageItem = (MBookPageItem) pageData.getMBookPageItem(j);

					typeItem = CommonUse.getObjectType(pageItem);

					if (typeItem == MBookPageItem.enmItemType.type_action_box)
					{
						type = CommonUse.getActionBoxType((String) CommonUse.getObjectValue(pageItem, "Type"));

						switch (type)
						{
							case type_question_resuilt:
								{
									quizManager.removeResult((String) CommonUse.getObjectValue(pageItem, "ID"));
								}
								break;

							case type_question_score:
								{
									quizManager.removeScore((String) CommonUse.getObjectValue(pageItem, "ID"));
								}
								break;

							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * For each action box, a question item registers BoxID, ID and Answer, a result registers ID
	 * with BoxID, and a score registers ID; other types and pages with no data are skipped.
	 */
	private void initQuizManager()
	{
		int nCount;

		MBookPageData pageData = null;
		MBookPageItem pageItem = null;

		MBookPageItem.enmItemType typeItem;
		Consts.enmActionBoxType type = Consts.enmActionBoxType.type_none;

		QuizManager quizManager = QuizManager.getInstance();

		for (nCount = 0; nCount < mBookData.getMBookInfoData().getTotalPage(); nCount++)
		{
			pageData = mBookData.getPageData(nCount);

			if (pageData != null)
			{
				for (int j = 0; j < pageData.getMBookPageItemSize(); j++)
				{
					pageItem = (MBookPageItem) pageData.getMBookPageItem(j);

					typeItem = CommonUse.getObjectType(pageItem);

					if (typeItem == MBookPageItem.enmItemType.type_action_box)
					{
						String strType = (String) CommonUse.getObjectValue(pageItem, "Type");

						type = CommonUse.getActionBoxType(strType);

						switch (type)
						{
							case type_question_item:
								{
									quizManager.addItem((String) CommonUse.getObjectValue(pageItem, "BoxID"), (String) CommonUse.getObjectValue(pageItem, "ID"), (String) CommonUse.getObjectValue(pageItem, "Answer"));
								}
								break;

							case type_question_resuilt:
								{
									quizManager.addReault((String) CommonUse.getObjectValue(pageItem, "ID"), (String) CommonUse.getObjectValue(pageItem, "BoxID"));
								}
								break;

							case type_question_score:
								{
									quizManager.addScore((String) CommonUse.getObjectValue(pageItem, "ID"));
								}
								break;

							default:
								break;
						}
					}
				}
			}
		}
	}

	/**
	 * The section id is the page's section position as a string, matching the ids registered in
	 * initAudioManager. If that section has no sound, any playing sound stops. Otherwise onoff
	 * false pauses the id only if it is playing, and onoff true resumes it.
	 */
	private void PlaySectionAudio(int pageIdx, boolean onoff)
	{
		int secIdx = -1;
		MBookSectionInfoData sectionData = mBookData.getSectionInfoData(pageIdx);
		secIdx = mBookData.getCurrentSectionPos(pageIdx);
		String sectionID = String.valueOf(secIdx);
		String soundFile = sectionData.getSoundFile();

		if (soundFile == null)
		{
			if (mSectionAudioManager.isPlaying())
			{
				mSectionAudioManager.stop(null);
			}
		}
		else
		{
			if (mSectionAudioManager != null)
			{
				if (!onoff)
				{
					if (mSectionAudioManager.isPlaying(sectionID))
					{
						// sectionID 일시정지
						mSectionAudioManager.pause(sectionID);
					}
				}
				else
				{
					// sectionID 실행
					mSectionAudioManager.resume(sectionID);
				}
			}
		}
	}

	/**
	 * Run on each page selection: a section with no sound stops playback, and otherwise its id is
	 * resumed only if it is not already playing. Moving between pages of the same section
	 * therefore leaves its sound uninterrupted.
	 */
	private void checkSectionAudio(int pageIdx)
	{
		int secIdx = -1;
		MBookSectionInfoData sectionData = mBookData.getSectionInfoData(pageIdx);
		secIdx = mBookData.getCurrentSectionPos(pageIdx);
		String sectionID = String.valueOf(secIdx);
		String soundFile = sectionData.getSoundFile();

		if (soundFile == null)
		{
			if (mSectionAudioManager.isPlaying())
			{
				mSectionAudioManager.stop(null);
			}
		}
		else
		{
			if (mSectionAudioManager != null)
			{
				if (mSectionAudioManager.isPlaying(sectionID) == false)
				{
					// sectionID 실행
					mSectionAudioManager.resume(sectionID);
				}
			}
		}
	}

	private void pageDidSelected(int position)
	{
		PrintLog.printViewer("D", "onPageSelected [position=" + position + "]");

		// The position is sent as the message with a thumbnail_set payload, so the activity can
		// sync its thumbnail strip.
		sendMBAction(Consts.enmMBActionType.thumbnail, position, Consts.enmThumbnailAction.thumbnail_set);

		if (mPager != null)
		{
			// The queued init_display action reaches the current page's listener through the
			// null-event call below, which also resumes that page and pauses the others.
			mEventManager.addManagerAction(TouchEventManager.enmEventManagerAction.manager_action_init_display);
			updateTouchEvent(null, mEventManager, true);
		}
		
		checkSectionAudio(position);
	}

	// AudioManagerListener : Section Audio Manager Listener
	@Override
	public void onAudioComplete(String strId, boolean haveNext, int index)
	{
		// The same id is resumed on completion; haveNext and index are ignored.
		mSectionAudioManager.resume(strId);
	}

	
	public StatusManager getStatusManager()
	{
		return mStatusManager;
	}

	public void statusDidChange()
	{
		// Unlike updateTouchEvent, this notifies every registered page, not only the current one.
		if (mHashTEListener == null)
			return;

		Iterator<Integer> it = mHashTEListener.keySet().iterator();
		while (it.hasNext())
		{
			int nKey = it.next();
			
			OnUpdateTouchEventListener listener = mHashTEListener.get(nKey);
			
			listener.statusDidChange();
		}
	}
	
	private WebView getWebBox()
	{
		// Returns the first webbox control on the most recently created fragment, or null when
		// there is no fragment or no webbox.
		WebView web_view = null;
		if(mCurrentFrag != null)
		{
			ArrayList<MBookObjectControl> objlist = mCurrentFrag.getAryObjectControl();
			
			int icnt = objlist.size();
			for(int i = 0; i<icnt; i++){
				MBookObjectControl objcont = objlist.get(i);
				if(objcont.getObjectType() == MBookPageItem.enmItemType.type_webbox){
					web_view = (WebView) objcont.getView();
					break;
				}
			}
		}

		return web_view;
	}
	
	private boolean backInWebbox(){
		WebView webbox = getWebBox();
		if(webbox != null){
			// A webbox with its own back history consumes the back action before page history is
			// used.
			if(webbox.canGoBack()){
				webbox.goBack();
				return true;
			}
		}
		return false;
	}
	
	/* 뒤로 가기 함수 */
	public boolean toBackward(){
		// The stack top is the page currently shown, so it is popped and the next entry is peeked,
		// not popped. After gotoPage(2) and gotoPage(7) the stack is [2,7]; the first back shows
		// page 2 and leaves [2], and the second empties the stack and returns false. setPage is
		// used so going back pushes nothing.
		if(backInWebbox()){
			return true;
		}else{
			if(mPageHistory.size() > 0){
				mPageHistory.pop();
				
				if(mPageHistory.size() > 0){
					int prev_page = mPageHistory.peek();
					setPage(prev_page);
					return true;
				}
				else{
					return false;
				}
			}
			return false;
		}
	}
	
	public int getSelectedPage(){
		// The last position reported by onPageSelected; getPage instead asks the pager for its
		// current item.
		return this.mPosition;
	}
}
