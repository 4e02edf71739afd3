/*
 * Keeps one process-wide map of MBookData keyed by book ID, reached through a lazily created
 * single instance. addMBook loads a book through MBookData.newInstance only when its ID is absent,
 * and getMBook, checkMBook and removeMBook read or change the same map. release releases every
 * entry and drops the map; after that each map call throws, the exception is caught and logged,
 * and the methods return false or null.
 */
package kr.co.quaderen.mbook;

import java.util.HashMap;
import java.util.Iterator;

import kr.co.quaderen.common.PrintLog;
import kr.co.quaderen.data.MBookData;

/***
 * <p><b>MBook 객체를 관리하는 Manager Class</b>
 */
public class MBookManager {

	/**************************************************************************
	 * Variables
	 **************************************************************************/
	private static MBookManager mInstance = null;

	/** MBook List */
	HashMap<String, MBookData> mHashMBook = null;

	/**************************************************************************
	 * Constructor
	 **************************************************************************/
	/***
	 * <p><b>생성자</b>
	 */
	private MBookManager() {
		if(mHashMBook == null)
			mHashMBook = new HashMap<String, MBookData>();
	}
	/***
	 * <p><b>Instance 반환</b>
	 * @return MbookManager Instance
	 */
	public static MBookManager getInstance() {
		// The first call builds the instance and its empty map; every later call returns that same
		// object.
		if( mInstance == null )
			mInstance = new MBookManager();

		return mInstance;
	}

	/**************************************************************************
	 * required methods
	 **************************************************************************/
	public void release() {
		// The null check makes a second release do nothing.
		if(mHashMBook != null) {
			Iterator<MBookData> iter = mHashMBook.values().iterator();
			while(iter.hasNext()) {
				MBookData data = iter.next();
				data.release();
			}

			mHashMBook.clear();
			mHashMBook = null;
		}
	}
	/***
	 * <p><b>MBook 추가</b>
	 * @param strMBookID 추가할 MBook의 ID
	 * @param strURI MBook가 Load된 Folder URI
	 * @return 추가여부
	 */
	public boolean addMBook(String strMBookID, String strURI) {
		boolean retValue = false;
		if( mInstance == null )
			getInstance();

		try {
			if (checkMBook(strMBookID)) {
				PrintLog.printSystem("I", "addMBook already mbook is loaded [mbook id=" + strMBookID +"]");
				retValue = true;
			} else {
				MBookData mbookData = MBookData.newInstance(strMBookID, strURI);
				if(mbookData == null) {
					PrintLog.printSystem("E", "addMBook Mbook add error: [uri=" + strURI + "]");
					retValue = false;
	
				} else {
					// The key is the ID reported by the loaded data, not strMBookID, so a later
					// lookup only finds it if the two match.
					mHashMBook.put(mbookData.getMBookID(), mbookData);
					retValue = true;
				}
			}
		} catch (Exception e) {
			PrintLog.print(e);
		}

		return retValue;
	}

	public MBookData getMBook(String strMBookID) {
		MBookData retValue = null;
		if( mInstance == null )
			getInstance();

		try {
			// Null comes back both for an unknown ID and after release.
			retValue = mHashMBook.get(strMBookID);
		} catch (Exception e) {
			PrintLog.print(e);
		}
		return retValue;
	}

	/***
	 * <p><b>MBook 이 Loading되었는지 Check</b>
	 * @param strMBookID 확인할 MBook의 ID
	 * @return 해당 ID의 MBook이 존재하면 true
	 */
	public boolean checkMBook(String strMBookID) {
		boolean retValue = false;
		if( mInstance == null )
			getInstance();

		try {
			retValue = mHashMBook.containsKey(strMBookID);
		} catch (Exception e) {
			PrintLog.print(e);
		}

		return retValue;
	}



	public boolean removeMBook(String strMBookID) {
		boolean retValue = false;
		if( mInstance == null )
			getInstance();

		try {
			mHashMBook.remove(strMBookID);
			// True even for an ID that was never added, because a missing key does not throw;
			// false only when the map is gone.
			retValue = true;
		} catch (Exception e) {
			PrintLog.print(e);
		}
		return retValue;
	}
}
