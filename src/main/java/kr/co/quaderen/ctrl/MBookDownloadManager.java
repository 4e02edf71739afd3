package kr.co.quaderen.ctrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts.enmMBookDownloadState;
import kr.co.quaderen.data.BooksData;

/**
 * 서재 책 다운로드 긑 과련해서 전체적으로 관리하기 위한 클래스
 * 
 */
public class MBookDownloadManager {
	// 다운로드 중인 책 목록 (bookId 기준)
	private HashMap<String, BooksData> mHashBooksData = null;
	private HashMap<String, MBookDownloadListener> mHashDownloadListener = null;

	/**
	 * Created lazily. Every public method calls initManager first, so no method sees a null
	 * instance.
	 */
	private static MBookDownloadManager gInstance = null;

	private MBookDownloadManager() {
		mHashBooksData = new HashMap<String, BooksData>();
		mHashDownloadListener = new HashMap<String, MBookDownloadManager.MBookDownloadListener>();
	}

	public static MBookDownloadManager getInstance() {

		initManager();
		return gInstance;
	}

	private static void initManager() {
		if (gInstance == null) {
			gInstance = new MBookDownloadManager();
		}
	}

	/**
	 * 다운로드 리스트에 책을 추가한다.
	 * 
	 * @param data
	 * @return
	 */
	public boolean addDownloadBookList(BooksData data) {
		boolean bRectValue = false;

		initManager();

		// The do/while(false) block lets break jump to the single return. A break inside the lock
		// also skips the trailing log line.
		do {

			// 넘겨준 데이터값이 없을 경우 처리되지 않음.
			if (data == null)
				break;

			try {
				synchronized (mHashBooksData) {
					// 저장되어 있는 상태인지 여부, 같은 bookId였다면 저장하지 않음. 이용하지 않도록 함
					if (mHashBooksData.containsKey(data.getId())) {
						// A book id already in the list is rejected, and the entry stored first is
						// kept.
						CommonUse.printLog("I", "addDownloadBookList already download [book id=" + data.getId() + "]");
						break;
					}

					mHashBooksData.put(data.getId(), data);
					bRectValue = true;

				}

				// Runs after the book-map lock is released, so listeners are notified without
				// holding it.
				if (bRectValue) {
					updateDownloadingBookData(data.getId(), enmMBookDownloadState.state_add, 0, 0);
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}

			CommonUse.printLog("D", "addDownloadBookList [retvalue=" + bRectValue + "][book id=" + data.getId() + "]");

		} while (false);

		return bRectValue;
	}

	/**
	 * 다운로드 리스트에 책을 삭제한다.
	 * 
	 * @param bookId
	 * @return
	 */
	public boolean removeDownloadBookList(String bookId) {
		boolean bRectValue = false;

		initManager();

		do {

			// 넘겨준 데이터값이 없을 경우 처리되지 않음.
			if (bookId == null || bookId.equals(""))
				break;

			try {
				synchronized (mHashBooksData) {
					// 저장되어 있는 상태인지 여부
					if (!mHashBooksData.containsKey(bookId)) {
						CommonUse.printLog("I", "removeDownloadBookList mbook not find[book id=" + bookId + "]");
						break;
					}

					// Removing a book does not notify the listeners.
					mHashBooksData.remove(bookId);
					bRectValue = true;

				}
			} catch (Exception e) {
				CommonUse.print(e);
			}

			CommonUse.printLog("D", "removeDownloadBookList [retvalue=" + bRectValue + "][book id=" + bookId + "]");

		} while (false);

		return bRectValue;
	}

	/**
	 * 다운로드되고 있는 책 정보를 변경한다.
	 * 
	 * @param bookId
	 * @param state
	 * @param max
	 * @param value
	 * @return
	 */
	public boolean updateDownloadingBookData(String bookId, enmMBookDownloadState state, int max, int value) {
		boolean bRectValue = false;

		initManager();

		do {

			// 넘겨준 데이터값이 없을 경우 처리되지 않음.
			if (bookId == null || bookId.equals(""))
				break;

			try {

				synchronized (mHashBooksData) {
					if (!mHashBooksData.containsKey(bookId)) {
						// An unknown id returns false and skips listener notification.
						break;
					}

					BooksData bookData = mHashBooksData.get(bookId);

					// A null state, or a negative max or value, leaves that field unchanged.
					if (state != null) {
						CommonUse.printLog("D",
								"updateDownloadingBookData [book id=" + bookId + "][state=" + state + "]");
						bookData.setProgressBarState(state);
					}

					if (max >= 0) {
						CommonUse.printLog("D", "updateDownloadingBookData [book id=" + bookId + "][max=" + max + "]");
						bookData.setProgressBarMax(max);
					}

					if (value >= 0) {
						bookData.setProgressBarValue(value);
					}

					bRectValue = true;
				}
				// Runs after the book-map lock is released and only when the id was found.
				updateMBookDownload(bookId);
			} catch (Exception e) {
				CommonUse.print(e);
			}

		} while (false);

		return bRectValue;
	}

	/**
	 * 다운로드 되고 있는 book 정보 가져오기
	 * 
	 * @param bookId
	 * @return
	 */
	public BooksData getBookdataFromDownloadBookList(String bookId) {
		BooksData bookData = null;

		initManager();

		do {

			// 넘겨준 데이터값이 없을 경우 처리되지 않음.
			if (bookId == null || bookId.equals(""))
				break;

			try {

				synchronized (mHashBooksData) {
					if (!mHashBooksData.containsKey(bookId)) {
						break;
					}
					bookData = mHashBooksData.get(bookId);
				}

			} catch (Exception e) {
				CommonUse.print(e);
			}
		} while (false);

		return bookData;
	}

	/**
	 * 다운로드 되고 있는 리스트 가져오기
	 * 
	 * @return
	 */
	public Iterator<BooksData> getBookDataIterator() {

		initManager();
		Iterator<BooksData> iter = null;

		try {

			synchronized (mHashBooksData) {
				// Returns an iterator over a copy of the map values taken under the lock, so books
				// added or removed later do not affect the iteration.
				iter = new ArrayList<BooksData>(mHashBooksData.values()).iterator();
			}

		} catch (Exception e) {
			CommonUse.print(e);
		}

		return iter;
	}

	/**
	 * 현재 다운로드되고 있는 책인지 여부
	 * 
	 * @param bookId
	 * @return
	 */
	public boolean isDownloadingBookList(String bookId) {
		boolean bRectValue = false;

		initManager();

		do {

			// 넘겨준 데이터값이 없을 경우 처리되지 않음.
			if (bookId == null || bookId.equals(""))
				break;

			try {
				synchronized (mHashBooksData) {
					bRectValue = mHashBooksData.containsKey(bookId);
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}

		} while (false);

		return bRectValue;
	}

	/**
	 * 현재 다운로드되고 있는 책이 있는지 여부
	 * 
	 * @return
	 */
	public boolean isDownloading() {
		boolean bRectValue = false;

		initManager();

		do {

			try {
				synchronized (mHashBooksData) {

					if (!mHashBooksData.isEmpty()) {
						bRectValue = true;
					} else {
						bRectValue = false;
					}
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}

		} while (false);

		return bRectValue;
	}

	/**
	 * 중지를 누를 경우 모든 책 다운로드 중단
	 * 
	 */
	public void stopDownloadingAllBook() {

		initManager();

		try {
			synchronized (mHashBooksData) {

				Iterator<BooksData> iter = mHashBooksData.values().iterator();

				while (iter.hasNext()) {
					BooksData bookData = iter.next();

					// Only marks each book as interrupted. Entries stay in the list and listeners
					// are not notified.
					bookData.setProgressBarState(enmMBookDownloadState.state_interrupt);
				}
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}

	/**
	 * 현재 다운로드되고 있는 책 정보 가져오기
	 * 
	 * @param bookId
	 * @return
	 */
	public enmMBookDownloadState getDownloadingBookState(String bookId) {
		enmMBookDownloadState eRectValue = null;

		initManager();

		do {

			// 넘겨준 데이터값이 없을 경우 처리되지 않음.
			if (bookId == null || bookId.equals(""))
				break;

			try {
				synchronized (mHashBooksData) {
					// Returns null for a book that is not in the list.
					if (mHashBooksData.containsKey(bookId)) {
						eRectValue = mHashBooksData.get(bookId).getProgressBarState();
					}
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}

		} while (false);

		return eRectValue;
	}

	/**
	 * bookdata 업데이트
	 * 
	 * @param bookId
	 */
	public void updateMBookDownload(String bookId) {

		initManager();

		do {

			try {
				// 리스너가 true를 반환하면 이후 리스너에는 전달하지 않음
				boolean bUpdate = true;

				// 넘겨준 데이터값이 없을 경우 처리되지 않음.
				if (bookId == null || bookId.equals(""))
					break;

				synchronized (mHashDownloadListener) {
					Iterator<MBookDownloadListener> iter = mHashDownloadListener.values().iterator();

					while (iter.hasNext()) {
						MBookDownloadListener listener = iter.next();

						// HashMap gives no fixed iteration order. The first listener that returns
						// true stops delivery to the rest.
						bUpdate = listener.onUpdateDownloadState(bookId);

						if (bUpdate) {
							break;
						}
					}
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}

		} while (false);

	}

	/**
	 * MBookDownloadListener 등록하기
	 * 
	 * @param tag
	 * @param listener
	 * @return
	 */
	public boolean addListener(String tag, MBookDownloadListener listener) {
		boolean bRetValue = false;

		initManager();

		do {
			try {
				// Registering an existing tag replaces the earlier listener. The method returns
				// true unless an exception is thrown.
				synchronized (mHashDownloadListener) {

					// 저장되어 있는 상태인지 여부
					if (mHashDownloadListener.containsKey(tag)) {
						// 애러 발생시키지 않고 이전에 저장된 값 지우도록 한
						mHashDownloadListener.remove(tag);
					}

					CommonUse.printLog("D", "addListener [tag=" + tag + "]");

					mHashDownloadListener.put(tag, listener);

				}

				bRetValue = true;
			} catch (Exception e) {
				CommonUse.print(e);
			}

		} while (false);

		return bRetValue;
	}

	public boolean removeMBookDownloadListener(String tag) {
		boolean bRetValue = false;

		initManager();

		do {
			try {

				// Returns false when the tag is not registered.
				synchronized (mHashDownloadListener) {
					// 저장되어 있는 상태인지 여부
					if (!mHashDownloadListener.containsKey(tag)) {

						break;
					}

					CommonUse.printLog("D", "removeMBookDownloadListener [tag=" + tag + "]");

					mHashDownloadListener.remove(tag);
				}

				bRetValue = true;
			} catch (Exception e) {
				CommonUse.print(e);
			}

		} while (false);

		return bRetValue;
	}

	/**
	 * 다운로드 업데이트를 위한 인터페이스
	 * 
	 *
	 */
	public interface MBookDownloadListener {
		/**
		 * 다운로드시 변경된 상태를 업데이트
		 * 
		 * @param bookId
		 * @return
		 */
		public boolean onUpdateDownloadState(String bookId);
	}

}
