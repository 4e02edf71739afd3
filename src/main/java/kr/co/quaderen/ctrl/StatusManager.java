package kr.co.quaderen.ctrl;

import java.util.HashMap;
import java.util.Iterator;

public class StatusManager 
{
	public static String SECTION_SOUND = "Section Sound";
	public static String PAGE_SOUND    = "Page Sound";
	
	/**
	 * ON is "0" and OFF is "1". Compare against these constants, not against literals.
	 */
	public static String ON  = "0";
	public static String OFF = "1";
	
	private HashMap<String, String> mStatusDict = null;
	private ViewPagerManager mPagerManager      = null;
	/**
	 * 도서는 뷰어의 여러상태를 가지고 있습니다.
	 */
	public StatusManager(ViewPagerManager pagerManager)
	{
		mStatusDict = new HashMap<String, String>();
		mPagerManager = pagerManager;
		
		// Both sounds start on.
		mStatusDict.put(SECTION_SOUND, ON);
		mStatusDict.put(PAGE_SOUND   , ON);
	}
	
	public int size()
	{
		return mStatusDict.size();
	}
	
	/**
	 * 도서의 상태 키 정보를 돌려준다.
	 * @return 상태 키 정보
	 */
	public Iterator<String> statusTypeIterator()
	{
		return mStatusDict.keySet().iterator();
	}
	
	/**
	 * 도서의 상태 값을 돌려준다.
	 * @param keyStr : 상태 키
	 * @return 상태 값
	 */
	public String statusForKey(String keyStr)
	{
		return mStatusDict.get(keyStr);
	}
	
	/**
	 * 도서의 상태값을 설정한다.
	 * @param keyStr : 상태 키
	 * @param status : 상태 값
	 */
	public void setStatusForKey(String keyStr, String status)
	{
		// Every set notifies the pager manager, even when the value is unchanged, so pagerManager
		// must not be null.
		mStatusDict.put(keyStr, status);
		mPagerManager.statusDidChange();
	}
}
