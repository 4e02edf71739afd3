/*
 * Tracks quiz state in one shared instance. Each result id is bound to a score id and owns a map
 * of item ids to QuizData, which holds a selected flag and an is-answer flag; each score id also
 * has an on/off flag. Callers register results with addReault and items with addItem, then change
 * choices with selectItem, which refuses changes while the result's score flag is on. setScore
 * flips that flag, and switching it off clears every selection under the score. isSuccessResult
 * grades one result, and getScore turns all results of a score into a 0–100 percentage.
 */
package kr.co.quaderen.ctrl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class QuizManager
{
	/**
	 * Created lazily by getInstance, so every caller shares the same three maps.
	 */
	private static QuizManager mInstance = null;
	
	/**
	 * Maps a score id to its on/off flag; while the flag is true, selectItem rejects changes for
	 * results of that score.
	 */
	private HashMap<String, Boolean> mHashScore 			= null;
	/**
	 * Maps a result id to the score id it belongs to; one score id can group many results.
	 */
	private HashMap<String, String> mHashResult				= null;
	/**
	 * Maps a result id to its items, keyed by item id; several lookups create an empty item map on
	 * demand, so a result can exist here with no items.
	 */
	private HashMap<String, HashMap<String, QuizData>>mHashResultItem	= null;
	
	private QuizManager()
	{
		initQuizManager();
	}
	
	public static QuizManager getInstance()
	{
		if(mInstance == null)
			mInstance = new QuizManager();
		
		return mInstance;
	}
	
	private void initQuizManager()
	{
		mHashScore = new HashMap<String, Boolean>();
		mHashResult = new HashMap<String, String>();
		mHashResultItem	= new HashMap<String, HashMap<String, QuizData>>();
	}
	
	/**
	 * Registers a score with its flag off; an existing score keeps its current flag.
	 */
	public void addScore(String strScore)
	{
		if(mHashScore == null)
			initQuizManager();
		
		if(!mHashScore.containsKey(strScore))
			mHashScore.put(strScore, false);
	}
	
	public void removeScore(String strScore)
	{
		if(mHashScore == null)
			return;
		
		if(mHashScore.containsKey(strScore))
			mHashScore.remove(strScore);
	}
	
	/**
	 * Flips the score flag. Going from true to false first clears every selection of that score's
	 * results through initScoreItem, so the choices can be made again; an unknown score is added
	 * directly as true.
	 */
	public void setScore(String strScore)
	{
		if(mHashScore == null)
			initQuizManager();
		
		if(mHashScore.containsKey(strScore))
		{
			if(mHashScore.get(strScore) == true)
			{
				initScoreItem(strScore);
				mHashScore.put(strScore, false);
			}
			else
				mHashScore.put(strScore, true);
		}
		else{
			mHashScore.put(strScore, true);
		}
		
	}
	
	/**
	 * Returns the stored flag, or false for an unknown score, which addScore then registers as
	 * false.
	 */
	public boolean isScore(String strScore)
	{
		boolean retValue = false;
		
		if(mHashScore == null)
			initQuizManager();
		else
		{
			if(!mHashScore.containsKey(strScore))
				addScore(strScore);
			else
				retValue = mHashScore.get(strScore);
		}
		
		return retValue;
	}
	
	/**
	 * Binds a result to a score only once; a repeated result id keeps its first score id. The
	 * score is registered with addScore if it is new.
	 */
	public void addReault(String strResult, String strScore)
	{
		if(mHashResult == null)
			initQuizManager();
		
		if(!mHashResult.containsKey(strResult))
		{
			mHashResult.put(strResult, strScore);
			addScore(strScore);
			
			HashMap<String, QuizData> hashItem = null;
			
			// Keep items that were already registered for this result
			if(!mHashResultItem.containsKey(strResult))
			{
				hashItem = new HashMap<String, QuizData>();
				mHashResultItem.put(strResult, hashItem);
			}
		}
	}
	
	/**
	 * Drops the result and its item map; the score entry stays even if no result uses it any more.
	 */
	public void removeResult(String strResult)
	{
		if(mHashResult == null)
			return;
		
		if(mHashResult.containsKey(strResult))
		{
			mHashResult.remove(strResult);
			
			if(mHashResultItem.containsKey(strResult))
			{
				HashMap<String, QuizData> hashItem = mHashResultItem.get(strResult);
				if(hashItem != null)
				{
					hashItem.clear();
					mHashResultItem.remove(strResult);
				}
			}
		}
	}
	
	/**
	 * Returns null for a result that was never added; selectItem passes this value straight to
	 * isScore.
	 */
	public String getScoreId(String strResult)
	{
		String retValue = null;
		
		if(mHashResult == null)
			initQuizManager();
		
		if(mHashResult.containsKey(strResult))
			retValue = mHashResult.get(strResult);
		
		return retValue;
	}
	
	/**
	 * Adds an item once per result, starting unselected; its answer flag is true for any non-null,
	 * non-empty strAnswer. A repeated item id keeps its first flags, and a missing item map is
	 * created first.
	 */
	public void addItem(String strResult, String strItem, String strAnswer)
	{
		if(mHashResultItem == null)
			initQuizManager();
		else
		{
			HashMap<String, QuizData> itemMap = mHashResultItem.get(strResult);
			if(itemMap == null)
			{
				itemMap = new HashMap<String, QuizData>();
				mHashResultItem.put(strResult, itemMap);
			}
			else
				itemMap = mHashResultItem.get(strResult);
			
			if(!itemMap.containsKey(strItem))
			{
				boolean isAnswer = false;
				
				if(strAnswer != null && !strAnswer.equals(""))
					isAnswer = true;
				
				itemMap.put(strItem, new QuizData(false, isAnswer));
			}
		}
	}
	
	/**
	 * Returns true after changing a selection, and false when the result's score flag is on or, in
	 * multi-select mode, when the item is unknown.
	 */
	public boolean selectItem(String strResult, String strItem, boolean multiSelect)
	{
		boolean retValue = false;
		
		if(mHashResultItem == null)
			initQuizManager();
		
		else
		{
			
			if(!isScore(getScoreId(strResult)))
			{
				HashMap<String, QuizData> hashItem = mHashResultItem.get(strResult);
				HashMap<String, QuizData> itemMap  = null;
				if(hashItem == null)
				{
					itemMap = new HashMap<String, QuizData>();
					mHashResultItem.put(strResult, itemMap);
				}
				else
				itemMap = mHashResultItem.get(strResult);
				
				// Multi-select flips only the chosen item and leaves the others unchanged.
				if(multiSelect)
				{
					if(itemMap.containsKey(strItem))
					{
						QuizData quizData = itemMap.get(strItem);
						if(quizData.getSelect())
							quizData.setSelect(false);
						else
							quizData.setSelect(true);
						
						retValue = true;
					}
				}
				else
				{
					// Toggle the chosen item and clear all others
					Iterator<String> it =  itemMap.keySet().iterator();
					while(it.hasNext())
					{
						String strKey = it.next();
						// Example: with items A (selected) and B, choosing B selects B and clears
						// A, while choosing A again leaves nothing selected; an unknown item id
						// clears all items.
						if(strKey.equals(strItem) && !itemMap.get(strKey).getSelect())
							itemMap.get(strKey).setSelect(true);
						else
							itemMap.get(strKey).setSelect(false);
					}
					retValue = true;
				}
			}
		}
		
		return retValue;
	}
	
	/**
	 * Reports whether the item is selected, or false for an unknown item; an unknown result is
	 * given an empty item map as a side effect.
	 */
	public boolean getSelectItem(String strResult, String strItem)
	{
		boolean retValue = false;
		
		if(mHashResultItem == null)
			initQuizManager();
		
		HashMap<String, QuizData> hashItem = mHashResultItem.get(strResult);
		HashMap<String, QuizData> itemMap  = null;
		
		if(hashItem == null)
		{
			itemMap = new HashMap<String, QuizData>();
			mHashResultItem.put(strResult, itemMap);
		}
		else
			itemMap = mHashResultItem.get(strResult);
		
		if(itemMap.containsKey(strItem))
			retValue = itemMap.get(strItem).getSelect();
		
		return retValue;
	}
	
	/**
	 * Same lookup as getSelectItem, but returns the item's answer flag.
	 */
	public boolean isAnswer(String strResult, String strItem)
	{
		boolean retValue = false;
		
		if(mHashResultItem == null)
			initQuizManager();
		
		HashMap<String, QuizData> hashItem = mHashResultItem.get(strResult);
		HashMap<String, QuizData> itemMap  = null;
		
		if(hashItem == null)
		{
			itemMap = new HashMap<String, QuizData>();
			mHashResultItem.put(strResult, itemMap);
		}
		else
			itemMap = mHashResultItem.get(strResult);
		
		if(itemMap.containsKey(strItem))
			retValue = itemMap.get(strItem).getAnswer();
		
		return retValue;
	}
	
	/**
	 * A result succeeds only when every item's selection matches its answer flag and at least one
	 * answer item is selected. Example: A is an answer and selected, B is not an answer and
	 * unselected, giving true; if B were also selected, the loop would stop at B and return false.
	 * A result with no items, or with no answer items, gives false.
	 */
	public boolean isSuccessResult(String strResult)
	{
		boolean retValue = false;
		
		if(mHashResultItem == null)
			initQuizManager();
		else
		{
			HashMap<String, QuizData> hashItem = mHashResultItem.get(strResult);
			if(hashItem != null)
			{
				Collection<QuizData> quizData = hashItem.values();
				Iterator<QuizData> it = quizData.iterator();
				
				while(it.hasNext())
				{
					QuizData quizItem = it.next();
					if(quizItem.getSelect() && !quizItem.getAnswer())
					{
						retValue = false;
						break;
					}
					else if(!quizItem.getSelect() && quizItem.getAnswer())
					{
						retValue = false;
						break;
					}
					else if(quizItem.getSelect() && quizItem.getAnswer())
						retValue = true;
				}
			}
			else 
			{
				hashItem = new HashMap<String, QuizData>();
				mHashResultItem.put(strResult, hashItem);
			}
		}
		
		return retValue;
	}
	
	/**
	 * Returns the share of this score's results that pass isSuccessResult, cut toward zero: 2 of 3
	 * gives 200/3 = 66.67, returned as 66. With no results for the score, 0.0F/0 is NaN and the
	 * int cast yields 0.
	 */
	public int getScore(String strScore)
	{
		int retValue = 0, totalCount = 0, successCount = 0;
		
		Iterator<String> it = mHashResult.keySet().iterator();
		while(it.hasNext())
		{
			String strResult = it.next();
			if(mHashResult.get(strResult).equals(strScore))
			{
				totalCount++;
				if(isSuccessResult(strResult))
					successCount++;
			}
		}
		
		retValue = (int)(successCount * 100.0F / totalCount);
		
		if(retValue < 0)
			retValue = 0;
		
		if(retValue > 100)
			retValue = 100;
		
		return retValue;
	}
	
	/**
	 * Clears the selected flag of every item in every result bound to this score; answer flags are
	 * kept.
	 */
	private void initScoreItem(String strScore)
	{
		Iterator<String> itResult = mHashResult.keySet().iterator();
		while(itResult.hasNext())
		{
			String strResult = itResult.next();
			if(mHashResult.get(strResult).equals(strScore))
			{
				HashMap<String, QuizData> hashItem = mHashResultItem.get(strResult);
				Collection<QuizData> quizData = hashItem.values();
				Iterator<QuizData> itItem = quizData.iterator();
				while(itItem.hasNext())
					itItem.next().setSelect(false);
			}
		}
	}
	
	/**
	 * Holds one item's state: whether it was picked and whether it is a correct answer. As an
	 * inner class it is built through a QuizManager instance, as addItem does.
	 */
	public class QuizData 
	{
		private boolean mIsSelected = false;
		private boolean mIsAnswer	= false;
		
		public QuizData(boolean select, boolean answer)
		{
			setSelect(select);
			setAnswer(answer);
		}
		
		public void setSelect(boolean select)
		{
			mIsSelected = select;
		}
		
		public boolean getSelect()
		{
			return mIsSelected;
		}
		
		public void setAnswer(boolean answer)
		{
			mIsAnswer = answer;
		}
		
		public boolean getAnswer()
		{
			return mIsAnswer;
		}
	}
}
