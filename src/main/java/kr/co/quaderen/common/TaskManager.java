/*
 * Runs the app's background work as AsyncTask subclasses. Most of them build a request URL through
 * CommonUse, read the server's XML reply, and parse it with the xml package. onPostExecute, on the
 * UI thread, then updates DataWarehouse, the local database or files, and messages the screens'
 * handlers. Book downloads form a chain: a check task asks the server, a download task writes
 * <id>.zip to storage, and an unzip task extracts it; MBookDownloadManager holds each book's state
 * between them, ending with state_finished and then state_remove. The static part keeps a list of
 * running QuaderenAsyncTask objects so RunTask can refuse a second task of the same index. Tasks
 * read their String parameters by position, so callers must pass them in the order doInBackground
 * reads them.
 */
package kr.co.quaderen.common;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import kr.co.quaderen.common.Consts.enmPremiumConcept;
import kr.co.quaderen.common.Consts.enmTaskIndex;
import kr.co.quaderen.common.Consts.enmTaskRetValue;
import kr.co.quaderen.data.BookThumbData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.StoreData;
import kr.co.quaderen.xml.BooksXml;
import kr.co.quaderen.xml.StoreXml;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.data.CategoryFolderData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.ResultXml;
import org.apache.http.client.ClientProtocolException;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.SQLException;
import android.os.Build;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import kr.co.quaderen.common.Consts.enmMBookDownloadState;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.ToastMessageManager;
import kr.co.quaderen.xml.Y2BReadingBookInfoListXml;
import java.io.BufferedWriter;
import java.io.FileWriter;
import kr.co.quaderen.xml.BannerXml;
import java.net.URLEncoder;
import java.util.Arrays;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.xml.BookInfoXml;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import android.content.res.Resources;
import android.database.Cursor;
import kr.co.quaderen.db.TableInfo;
import android.widget.Toast;
import kr.co.quaderen.ctrl.SDDownloadedBookManager;
import kr.co.quaderen.data.NotificationData;
import kr.co.quaderen.xml.NotificationXml;
import android.content.ContentValues;
import android.content.Context;
import kr.co.quaderen.ctrl.DisplayMessageManager;
import kr.co.quaderen.mbook.MBookManager;

/**
 * Static registry and launcher for the QuaderenAsyncTask family. The other nested tasks extend
 * AsyncTask directly, are started with new ...().execute(...), and so never pass through addTask
 * or removeTask.
 */
public class TaskManager {
	/**
	 * Callback for QuaderenAsyncTask subclasses. onTaskResult is invoked from onPostExecute, so it
	 * runs on the UI thread.
	 */
	public interface QuaderenAsyncTaskResult 
	{
		/**
		 * The payload depends on the task: TaskMBookLoading passes the book id,
		 * AuthorityLoadingTask the server's result message.
		 */
		void onTaskResult(enmTaskIndex index, enmTaskRetValue retValue, Object pRetObj);
		/**
		 * pObject is the tag object given to the task's constructor, returned unchanged so the
		 * receiver can tell callers apart.
		 */
		void onTaskProgressUpdate(enmTaskIndex index, Object pObject, Integer... progress);
	};
	
	public static final String TASK_TAG_MBOOK_LOADING 		= "mbook_loading";
	public static final String TASK_TAG_AUTHORITY_LOADING 	= "authority_loading";
	
	/**
	 * Created lazily by getInstance. The instance matters only because its constructor creates the
	 * shared static task list.
	 */
	private static TaskManager gInstance = null;
	/**
	 * QuaderenAsyncTask objects that are running: added in onPreExecute, removed in the
	 * three-argument onPostExecute, and scanned by index in checkTask.
	 */
	private static List<QuaderenAsyncTask> mLstTask = null;
	
	/**
	 * Delay before each retry in getConnection. With RETRIES at 3, a URL that never answers 200
	 * costs three requests and two one-second sleeps, plus the request times.
	 */
	private static int RETRY_DELAY_MS = 1000;
	/**
	 * Total number of attempts getConnection makes, counting the first, before it returns a
	 * non-200 connection.
	 */
	private static int RETRIES = 3;
	
	/**
	 * The list is static, so it is created only by the first construction; later instances reuse
	 * it.
	 */
	public TaskManager()
	{
		if (mLstTask == null)
		{
			mLstTask = new ArrayList<QuaderenAsyncTask>();
		} 
	};
	
	/**
	 * Lazy singleton accessor. RunTask calls it only for the side effect of creating mLstTask.
	 */
	public static TaskManager getInstance()
	{
		if (gInstance == null)
		{
			gInstance = new TaskManager();
		}
	
		return gInstance;
	}
	
	/**
	 * Starts the task mapped to taskIndex and passes args to its doInBackground. With isSingleTask
	 * true, nothing starts while a task of that index is still registered. Only mbook_loading and
	 * authority_loading map to tasks; any other index does nothing. retValue is never reassigned,
	 * so the method returns false whether or not a task started.
	 */
	public static boolean RunTask(enmTaskIndex taskIndex, boolean isSingleTask, QuaderenAsyncTaskResult returnHandler, Object tag, String... args)
	{
		boolean retValue = false;
		QuaderenAsyncTask asynctask = null;
		
		// The list exists only after a TaskManager was constructed, so the first call here creates
		// it.
		if (mLstTask == null)
		{
			getInstance();
		}
		
		// AsyncTask.execute() calls onPreExecute before it returns, and onPreExecute registers the
		// task. A task started by an earlier RunTask call is therefore already in the list when
		// this check runs.
		if (isSingleTask && checkTask(taskIndex)) 
		{
			PrintLog.printSystem("I", 1, "RunTask already exist task [index=" + taskIndex + "]");
			
		} else {
			
			switch (taskIndex)
		    {
				case mbook_loading:
					asynctask = new TaskMBookLoading(returnHandler, tag);
					break;
				case authority_loading:
					asynctask = new AuthorityLoadingTask(returnHandler, tag);
					break;
				default:
					break;
		    }
			
			if (asynctask != null) 
			{
				// Uses AsyncTask's default executor. args reach doInBackground unchanged:
				// TaskMBookLoading expects book info then book id, AuthorityLoadingTask the
				// authority value.
				asynctask.execute(args);
			}

		}
		
		return retValue;
	};


	/**
	 * Linear scan that returns true on the first registered task with the same index; null entries
	 * are skipped.
	 */
	protected static boolean checkTask(enmTaskIndex taskIndex) {

		boolean retValue = false;
		
		for (QuaderenAsyncTask asyncTask : mLstTask)
		{
			if (asyncTask != null && asyncTask.getIndex() == taskIndex) {
				retValue = true;
				break;
			}
		}
		
		return retValue;
	};
	
	
	/**
	 * Called from QuaderenAsyncTask.onPreExecute. There is no duplicate check, so a task added
	 * twice appears twice until removeTask takes both out.
	 */
	protected static void addTask(QuaderenAsyncTask task) {
		
		mLstTask.add(task);
		PrintLog.printSystem("D", 3, "add task [class name="+task.getClass().getName()+"][list size="+mLstTask.size()+"]");

	};
	
	/**
	 * Removes every entry equal to task, not only the first, and returns true if at least one was
	 * removed. None of the shown task classes override equals, so entries are compared by
	 * reference.
	 */
	protected static boolean removeTask(QuaderenAsyncTask task) {

		boolean retValue = false;
		
		Iterator<QuaderenAsyncTask> iterator = mLstTask.iterator();
		while (iterator.hasNext())
		{
			QuaderenAsyncTask asynctask = iterator.next();
			if (asynctask.equals(task)) {
				// Removing through the iterator lets the loop keep going without a
				// ConcurrentModificationException.
				iterator.remove();
				PrintLog.printSystem("D", 3, "remove task [class name="+task.getClass().getName()+"][list size="+mLstTask.size()+"]");
				retValue = true;
			}
		}
		
		return retValue;
	};

	// 현재 콘텐츠에 맞는 카테고리 썸네일 데이터를 가져온다.
	public static class MainFragCategoryThumbnailTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Builds the main screen's category thumbnail list for the folder id given as the first
		 * parameter. The top-level store list is fetched in doInBackground; how items become
		 * BookThumbData depends on DataWarehouse.mPremiumConcept. This field holds the id of the
		 * top-level item being walked and becomes the parent id of every leaf thumbnail found
		 * under it at any depth. Deeper recursion passes false and leaves it unchanged.
		 */
		private String 		mStrCategoryID;
		/**
		 * Filled only on the background thread. onPostExecute copies it into the shared list, and
		 * only when doInBackground returned true.
		 */
		private ArrayList<BookThumbData> mAryNewThumbs = new ArrayList<BookThumbData>();
		
		// Local Data
		private HttpClient 	mHttpclient;
		/**
		 * Kept as a field, like the client above, so onPostExecute can close it on the UI thread
		 * after doInBackground is done with it.
		 */
		private InputStream mInputStm;
		
		/**
		 * Both fields are cleared before doInBackground assigns them. onPostExecute then skips
		 * closing anything the request never opened.
		 */
		@Override
		protected void onPreExecute() {
			mHttpclient 	= null;
			mInputStm 		= null;
			super.onPreExecute();
		}

		/**
		 * Returns false when the top-level request, the read or the parse throws, and true
		 * otherwise. This holds even when nested requests in storeDataParsing fail, because those
		 * catch their own exceptions.
		 */
		@Override
		protected Boolean doInBackground(String... strFolderIds) {
			String		strUrl			= null;
			String		strFolderId		= strFolderIds[0];
			
			strUrl = CommonUse.getMainFragCategoryThumbnailUrl(strFolderId);
			CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] doInBackground [strFolderId="+strFolderId+"][strUrl="+strUrl+"]");
			
			// 서버와 통신
			mHttpclient = new DefaultHttpClient();
			// Sets a UTF-8 charset, 12 s to connect and 10 s of socket inactivity. The other
			// HttpClient requests in this file use the same three values.
			HttpParams httpParam = new BasicHttpParams();
			HttpProtocolParams.setContentCharset(httpParam, "utf-8");
			HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
			HttpConnectionParams.setSoTimeout(httpParam, 10000);
			HttpGet httpget = new HttpGet(strUrl);
			httpget.setParams(httpParam);
			ArrayList<StoreData> aryStoreData = null;
			
			try {
				HttpResponse response = mHttpclient.execute(httpget);
				HttpEntity entityResponse = response.getEntity();
				mInputStm = entityResponse.getContent();
				
				// The reply is read line by line and the lines are joined with no separator, so
				// line breaks in the XML are dropped before StoreXml parses it.
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
				StringBuilder  strBuilder = new StringBuilder();
				String strTmp;
				while ((strTmp = bufReader.readLine()) != null) {
					strBuilder.append(strTmp);
				};				
				
				StoreXml storeXml = new StoreXml(strBuilder.toString());
				aryStoreData = storeXml.parse();
				CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] doInBackground [storeData size="+aryStoreData.size()+"]");
				// Under concept_store_cover, each top-level item becomes one thumbnail with no
				// further requests. Every other concept walks the folder tree with one sequential
				// HTTP request per item.
				if( DataWarehouse.mPremiumConcept == enmPremiumConcept.concept_store_cover ) {
					storeDataParsing(aryStoreData);
				} else {
					storeDataParsing(aryStoreData, true);
				}
				CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] doInBackground [thumbnail size="+mAryNewThumbs.size()+"]");
				
			} catch (IOException e) {
				// Any failure here, including a parse error, leaves mAryNewThumbs empty.
				// onPostExecute then leaves the shared list as it was.
				return false;
			} catch (Exception e) {
				return false;
			}

			return true;
		}
		
		/**
		 * Releases the stream and client that doInBackground left open, swaps in the new
		 * thumbnails only on success, and asks the main fragment to redraw either way.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			try {
				// The stream is closed here, not in doInBackground, so it stays open until this
				// method runs on the UI thread.
				if (mInputStm != null) mInputStm.close();
			} catch (IOException e) { e.printStackTrace(); }
			
			if (mHttpclient != null) {
				mHttpclient.getConnectionManager().shutdown();
			}
			
			// Thumbnails are rebuilt from scratch on each run, here on the UI thread. A failed
			// request leaves the previous list in place.
			if(result && DataWarehouse.mAryThumbData != null) {
				DataWarehouse.mAryThumbData.clear();
				DataWarehouse.mAryThumbData.addAll(mAryNewThumbs);
			}
			
			// The main fragment is asked to invalidate its list whether or not the refresh
			// succeeded.
			CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG, Consts.ACT_MAIN_FRAG_INVALIDATE_LIST_VIEW, 0, null);
			super.onPostExecute(result);
		}
		
		/**
		 * Cover concept: copies each top-level item's id, name, description and thumbnail into a
		 * BookThumbData whose parent id is "-1". An exception on one item stops the loop;
		 * thumbnails already added stay in mAryNewThumbs.
		 */
		private void storeDataParsing(ArrayList<StoreData> aryStoreData)
		{
			try{
				StoreData storeData;
				BookThumbData bookThumbData;
				for (int i=0;i<aryStoreData.size();i++){
					bookThumbData = new BookThumbData();
					storeData = aryStoreData.get(i);
					bookThumbData.setCategoryId(storeData.getId());
					bookThumbData.setParentId("-1");
					bookThumbData.setTitle(storeData.getName());
					bookThumbData.setDescription(storeData.getDescription());
					bookThumbData.setThumbnail(storeData.getThumbnail());
					
					bookThumbData.printLog();
					mAryNewThumbs.add(bookThumbData);
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}
		
		@SuppressWarnings("unchecked")
		private void storeDataParsing(ArrayList<StoreData> aryStoreData, boolean isCategory)
		{
			// The loop runs over a shallow copy, so the caller's list object is not the one being
			// iterated.
			ArrayList<StoreData> aryStoreDataClone = (ArrayList<StoreData>) aryStoreData.clone();
			try{
				
				StoreData storeData;
				for (int i=0;i<aryStoreDataClone.size();i++){
					storeData = aryStoreDataClone.get(i);
					
					HttpClient 	httpclient;
					InputStream inputStm = null;
					ArrayList<BooksData> aryBooksData = null;
					
					// 서버와 통신
					httpclient = new DefaultHttpClient();
					HttpParams httpParam = new BasicHttpParams();
					HttpProtocolParams.setContentCharset(httpParam, "utf-8");
					HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
					HttpConnectionParams.setSoTimeout(httpParam, 10000);

					String strUrlTemp;
					// A non-zero sub item count means a folder whose children are fetched. Zero
					// means a category whose books are listed.
					if(storeData.getSubItemCount() != 0) {
						String strID;
						strID = storeData.getId();
						// Only the outermost call passes true, so the recorded id is that of the
						// top-level item; its descendants keep it as parent.
						if(isCategory) {
							mStrCategoryID = strID;
						}
						
						strUrlTemp = CommonUse.getMainFragCategoryThumbnailUrl(strID);
						HttpGet httpget = new HttpGet(strUrlTemp);
						httpget.setParams(httpParam);
						ArrayList<StoreData> arySubData = null;
						
						try {
							HttpResponse response = httpclient.execute(httpget);
							HttpEntity entityResponse = response.getEntity();
							inputStm = entityResponse.getContent();
							
							BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm));
							StringBuilder  strBuilder = new StringBuilder();
							String strTmp;
							while ((strTmp = bufReader.readLine()) != null) {
								strBuilder.append(strTmp);
							};
							
							StoreXml storeXml = new StoreXml(strBuilder.toString());
							arySubData = storeXml.parse();
							
						} catch (Exception e) {
							CommonUse.print(e);
						} finally {
							if (inputStm != null) {
								try {
									inputStm.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (httpclient != null) {
								httpclient.getConnectionManager().shutdown();
							}
							// Placed in finally so the children are walked after the stream and
							// client are released; a failed request leaves no children to walk.
							if (arySubData != null) {
								storeDataParsing(arySubData, false);
							}
						}
						
					} else {
						strUrlTemp  = CommonUse.getMainFragCategoryThumbnailUrl(storeData.getId());
						// Asks for a single book starting at index booksCount - 1. A category with
						// 12 books sends start=11&count=1; one with 0 books sends start=-1.
						strUrlTemp += "&start=" + Integer.toString(storeData.getBooksInteger() - 1 ) + "&count=" + "1";
						CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] storeDataParsing 06 [url="+strUrlTemp+"]");
						HttpGet httpget = new HttpGet(strUrlTemp);
						httpget.setParams(httpParam);
						
						try {
							HttpResponse response = httpclient.execute(httpget);
							HttpEntity entityResponse = response.getEntity();
							inputStm = entityResponse.getContent();
							
							BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm));
							StringBuilder  strBuilder = new StringBuilder();
							String strTmp;
							while ((strTmp = bufReader.readLine()) != null) {
								strBuilder.append(strTmp);
							};
							
							// parse() is called for its side effect; its result code is not
							// checked before the book list is read.
							BooksXml booksXml = new BooksXml(strBuilder.toString());
							booksXml.parse();
							aryBooksData = booksXml.getBooksData();
							
						} catch (Exception e) {
							CommonUse.print(e);
						} finally {
							if (inputStm != null) {
								try {
									inputStm.close();
								} catch (IOException e) {
									CommonUse.print(e);
								}
							}
							if (httpclient != null) {
								httpclient.getConnectionManager().shutdown();
							}
						}
						
						// When no book came back, or the request failed, this leaf adds no
						// thumbnail, so the category is missing from the list.
						if (aryBooksData != null && aryBooksData.size() > 0) {
							BookThumbData bookThumbData = new BookThumbData();
							bookThumbData.setCategoryId(storeData.getId());
							bookThumbData.setParentId(mStrCategoryID);
							bookThumbData.setTitle(storeData.getName());
							bookThumbData.setDescription(storeData.getDescription());
							// The thumbnail is that of the only book returned, read from its
							// public field.
							bookThumbData.setThumbnail(aryBooksData.get(0).mStrThumbnail);
							mAryNewThumbs.add(bookThumbData);
						} else {
							CommonUse.printLog("I", "[TaskManager] do not have sub items");
						}
						
					}
					
					
				}
				
			} catch(Exception e) {
				// An exception outside the per-item try blocks ends this level of the walk;
				// thumbnails added so far remain.
				CommonUse.print(e);
			} finally {
				CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] storeDataParsing 99");
			}
		}		
		
	}
	
	/**
	 * Opens a GET connection and retries on any status other than 200. Each retry sleeps
	 * RETRY_DELAY_MS first. After RETRIES attempts it returns the last connection even though its
	 * status is not 200, so callers must check getResponseCode themselves. Trace with RETRIES 3:
	 * attempt 1 fails, retry=1; attempt 2 fails, retry=2; attempt 3 fails, retry=3 reaches the
	 * limit and that connection is returned. An exception ends the loop at once and returns the
	 * latest connection, which is null only if the first openConnection threw.
	 */
	public static final HttpURLConnection getConnection(URL url) throws Exception 
	{
		int retry = 0;
		boolean delay = false;
		HttpURLConnection connection = null;
		
		try
		{
			while (true)
			{
				if (delay) {
					Thread.sleep(RETRY_DELAY_MS);
				}
			
				connection = (HttpURLConnection) url.openConnection();
				// 60 s each for connect and read, longer than the 10 and 12 s used by the
				// HttpClient tasks.
				connection.setReadTimeout(60000);
				connection.setConnectTimeout(60000);
				connection.setRequestMethod("GET");
			
				// getResponseCode() sends the request and waits for the status line, so this is
				// where network failures throw.
				switch (connection.getResponseCode())
				{
					case HttpURLConnection.HTTP_OK:
						return connection;
                        
					default:
						retry = retry + 1;
						delay = true;
						if (retry >= RETRIES) {
							return connection;
						}
						break;
				}	
			}
		}
		catch (Exception e) {
			CommonUse.print(e);
			return connection;
		}
	}
	/**
	 * Server access class for obtaining category information folder
	 * 카테고리 정보를 위한 폴더 정보를 얻어오는 서버 접속 클래스
	 *
	 */
	public static class CategoryInfoTask extends AsyncTask<String, Integer, Boolean>
	{
		/**
		 * Appends the folder list for the folder id given as the first parameter to
		 * DataWarehouse.mAryCategoryFolderData. A wait indicator shows from onPreExecute to
		 * onPostExecute. The list is never cleared here, so a caller that wants a fresh list must
		 * clear it first. The client and stream are fields so onPostExecute can release them.
		 */
		private HttpClient mHttpclient;
		private InputStream mInputStm;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mHttpclient = null;
			mInputStm = null;

			// onPostExecute hides this indicator on every outcome.
			ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_wait));
		}

		/**
		 * Returns false if the top-level request or parse throws. Nested folder requests swallow
		 * ClientProtocolException, IllegalStateException and IOException; any other exception from
		 * them escapes to the catch here and makes the result false.
		 */
		@Override
		protected Boolean doInBackground(String... params)
		{
			mHttpclient = new DefaultHttpClient();

		    HttpParams httpParam = new BasicHttpParams();
		    HttpProtocolParams.setContentCharset(httpParam, "utf-8");
		    HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
		    HttpConnectionParams.setSoTimeout(httpParam, 10000);

			try
			{
				String strFolderId = params[0];

				String strUrl = CommonUse.getCategoryListUrl(strFolderId);

				CommonUse.printLog("D", "[CategoryInfoTask] doInBackground [url="+strUrl+"][folder id="+strFolderId+"]");

				HttpGet httpget = new HttpGet( strUrl );
				httpget.setParams(httpParam);

				HttpResponse response = mHttpclient.execute(httpget);
			    HttpEntity entityResponse = response.getEntity();

			    mInputStm = entityResponse.getContent();

			    BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));

			    StringBuilder strBuilder = new StringBuilder();
			    String line = null;
			    while ((line = bufReader.readLine()) != null)
			    {
			        strBuilder.append(line);
			    }

			    StoreXml storeXml = new StoreXml(strBuilder.toString());
			    ArrayList<StoreData> aryStoreData = storeXml.parse();

			    // concept_sub_store builds a flat list of the top level only. Every other concept
			    // builds the indented tree.
			    if(DataWarehouse.mPremiumConcept == Consts.enmPremiumConcept.concept_sub_store)
			    {
			    	CommonUse.printLog("D", "[CategoryInfoTask] doInBackground concept_sub_store");
			    	storeDataParsing(strUrl, aryStoreData);
			    }
			    else
			    {
			    	CommonUse.printLog("D", "[CategoryInfoTask] doInBackground get sub category");
			    	// Step 0 and an empty parent id mark the top level of the walk.
			    	storeDataParsing(strUrl, aryStoreData, 0, "");
			    }
			}
			catch (IOException e)
			{
				return false;
			}
			catch (Exception e)
			{
				return false;
			}

			return true;
		}

		/**
		 * Runs after both success and failure: closes the stream, shuts down the client and hides
		 * the wait indicator. No screen is notified from here.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			try
			{
				if(mInputStm!=null)
					mInputStm.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			if(mHttpclient!=null)
				mHttpclient.getConnectionManager().shutdown();

			ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));

			super.onPostExecute(result);
		}

		/**
		 * Flat list. First comes an entry named by R.string.str_all that points at
		 * DataWarehouse.mStrMBookListFolderID, then one entry per top-level item in server order.
		 * An exception stops the loop; entries already added stay.
		 */
		private void storeDataParsing(String strUrl, ArrayList<StoreData> aryStoreData)
		{
			try
			{
				CommonUse.printLog("D", "[CategoryInfoTask] storeDataParsing [storedata Size="+aryStoreData.size()+"]");

				CategoryFolderData categoryFolderData = new CategoryFolderData();
				categoryFolderData.setFolderId(DataWarehouse.mStrMBookListFolderID);
				categoryFolderData.setName(CommonUse.getString(R.string.str_all));
				DataWarehouse.mAryCategoryFolderData.add(categoryFolderData);

				for (StoreData storeData : aryStoreData)
				{
					CommonUse.printLog("D", "[CategoryInfoTask] storeDataParsing storedata [id="+storeData.getId()+"][name="+storeData.getName()+"]");

					categoryFolderData = new CategoryFolderData();
					categoryFolderData.setFolderId(storeData.getId());
					categoryFolderData.setName(storeData.getName());

					DataWarehouse.mAryCategoryFolderData.add(categoryFolderData);
				}
			}
			catch (Exception e)
			{
				 CommonUse.print(e);
			}
		}

		/**
		 * Depth-first walk. Each item becomes a CategoryFolderData with level nStep, parent
		 * strParentID and an indented display name. An item with sub items is expanded first by
		 * requesting strUrl plus &folder_id=<id>. The recursion runs before the item itself is
		 * added, so a folder's descendants appear in the shared list ahead of the folder.
		 */
		private void storeDataParsing(String strUrl, ArrayList<StoreData> aryStoreData, int nStep, String strParentID)
		{
			HttpClient httpclient = null;
			InputStream inputStm = null;
			StringBuilder strBuilder = null;

			int nSize = aryStoreData.size();
			int nSubItems = 0;

		    HttpParams httpParam = null;
		    HttpGet httpget = null;
		    String strID = "";
		    String strName = "";
		    HttpResponse response= null;
		    CategoryFolderData categoryFolderData = null;

			for (int i = 0; i < nSize; i++)
			{
				// The server's count decides whether children are requested. Once children are
				// fetched, it is replaced by their real number.
				nSubItems = aryStoreData.get(i).getSubItemCount();

				inputStm = null;
				// A new client per item, shut down in this item's finally block before the
				// recursion opens its own.
				httpclient = new DefaultHttpClient();

			    httpParam = new BasicHttpParams();
			    HttpProtocolParams.setContentCharset(httpParam, "utf-8");
			    HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
			    HttpConnectionParams.setSoTimeout(httpParam, 10000);

				strID = aryStoreData.get(i).getId();

				categoryFolderData = new CategoryFolderData();
				categoryFolderData.setFolderId(strID);
				categoryFolderData.setLevel(nStep);

				if(nSubItems > 0)
				{
					// The child URL is the top-level URL with one more folder_id appended. strUrl
					// is passed down unchanged, so every level appends to the same base.
					httpget = new HttpGet( strUrl+"&folder_id="+strID );
					httpget.setParams(httpParam);

					ArrayList<StoreData> arySubData = null;

					try
					{
						response = httpclient.execute(httpget);

					    HttpEntity entityResponse = response.getEntity();

					    inputStm = entityResponse.getContent();

					    BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm));

					    strBuilder = new StringBuilder();
					    String line = null;
					    while ((line = bufReader.readLine()) != null)
					    {
					        strBuilder.append(line);
					    }

					    StoreXml storeXml = new StoreXml(strBuilder.toString());
					    // Children are read with parseOnyFolders, unlike the top level, which uses
					    // parse.
					    arySubData = storeXml.parseOnyFolders();
					}
					catch (ClientProtocolException e)
					{
						// a failed sub folder request is skipped
					}
					catch (IllegalStateException e)
					{
						// a failed sub folder request is skipped
					}
					catch (IOException e)
					{
						// a failed sub folder request is skipped
					}
					finally
					{
						try
						{
							if(inputStm!=null)
								inputStm.close();
						}
						catch (IOException e)
						{
							e.printStackTrace();
						}

						if(httpclient!=null)
							httpclient.getConnectionManager().shutdown();

						// sub folders are parsed after the connection is released
						if(arySubData!=null)
						{
							// When the request failed, arySubData is null and nSubItems keeps the
							// server's count. The entry then still gets the + marker and a sub
							// item count, though no children were added.
							nSubItems = arySubData.size();

							if(nSubItems>0)
								storeDataParsing(strUrl, arySubData, nStep+1, strID);
						}
					}
				}

				// The display name is indentation plus a marker plus the server name: three spaces
				// per level, then " + " for an item with children or four spaces for one without.
				// At level 2 with children that is six spaces, " + ", then the name. At level 0
				// without children it is four spaces and the name.
				strName = "";

				// Both branches add the same marker; nStep > 0 only puts the per-level spaces in
				// front of it.
				if(nStep>0)
				{
					for(int j=0; j<nStep; j++)
						strName += "   ";

					if(nSubItems > 0)
						strName += " + ";
					else
						strName += "    ";
				}
				else
				{
					if(nSubItems > 0)
						strName += " + ";
					else
						strName += "    ";
				}

				categoryFolderData.setSubItem(nSubItems);
				categoryFolderData.setName(strName+aryStoreData.get(i).getName());
				strName = "";

				// Top-level entries get the empty string passed in from doInBackground as their
				// parent id.
				categoryFolderData.setParentId(strParentID);

				DataWarehouse.mAryCategoryFolderData.add(categoryFolderData);
			}
		}
	}

	/**
	 * Sends the authority value from the first parameter to the server and reports the parsed
	 * result code and message. Progress and result go to the first non-null of three handlers,
	 * checked in the same order in onPreExecute and onPostExecute: login popup, viewer page, then
	 * the second viewer handler.
	 */
	public static class AuthorityTask extends AsyncTask<String, Integer, Boolean>
	{
		private String mStrResult;
		private String mStrResultMsg;
		private String mStrUserAuthority;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Reset so onPostExecute parses "" to -1 when doInBackground never stored a result.
			mStrResult = "";

			//메시지핸들러를 통하여 액티비티의 프로그래스바를 시작시킨다.
			if(DataWarehouse.loginPopupMessageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.loginPopupMessageHandler, Consts.ACT_LOGIN_POPUP, Consts.ACT_LOGIN_POPUP_SHOW_PROGRESS, 1, R.string.msg_wait);
			else if(DataWarehouse.viewerPageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_SHOW_PROGRESS, 1, R.string.msg_wait);
			else if(DataWarehouse.mHandleViewerVersion2!=null)
				CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_SHOW_PROGRESS, 1, R.string.msg_wait);
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean boolResult = true;
			HttpClient httpclient = new DefaultHttpClient();
			InputStream inputStm = null;

			try
			{
				// params[0] goes to CommonUse.getAuthorityUrl; it is also logged as it stands.
				mStrUserAuthority = params[0];

				CommonUse.printLog("D", "[AuthorityTask] doInBackground [mStrUserAuthority="+mStrUserAuthority+"]");

			    HttpParams httpParam = new BasicHttpParams();
			    HttpProtocolParams.setContentCharset(httpParam, "utf-8");
			    HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
			    HttpConnectionParams.setSoTimeout(httpParam, 10000);

			    String strLoginUrl = CommonUse.getAuthorityUrl(mStrUserAuthority);

			    // An empty URL returns false before any request; the finally block below still
			    // shuts down the client.
			    if (strLoginUrl == null || strLoginUrl.equals(""))
			    	return false;

				HttpGet httpget = new HttpGet(strLoginUrl);
				httpget.setParams(httpParam);

				HttpResponse response = httpclient.execute(httpget);

			    HttpEntity entityResponse = response.getEntity();

			    inputStm = entityResponse.getContent();

			    // A 16-character buffer only makes the reader fetch in small chunks; readLine
			    // still returns whole lines.
			    BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm), 16);

			    StringBuilder strBuilder = new StringBuilder();

			    String line = null;
			    while ((line = bufReader.readLine()) != null)
			    {
			    	CommonUse.printLog("D", "[AuthorityTask] [line="+line+"]");
			        // Here lines are kept apart with CRLF, unlike the thumbnail and category
			        // tasks, which join them directly.
			        strBuilder.append(line).append("\r\n");
			    }

			    ResultXml resultXml = new ResultXml(strBuilder.toString());
			    mStrResult = resultXml.parse();
			    mStrResultMsg = resultXml.getResultMsg();
			}
			catch (Exception e)
			{
				CommonUse.print(e);
				boolResult = false;
			}
			finally
			{
				try
				{
					if(inputStm!=null)
						inputStm.close();
				}
				catch (IOException e)
				{
					CommonUse.print(e);
				}

				httpclient.getConnectionManager().shutdown();
			}

			return boolResult;
		}

		/**
		 * Hides the progress indicator first, then sends the numeric result with the server
		 * message through the same handler chosen by the same order.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			//메시지핸들러를 통하여 액티비티의 프로그래스바를 종료시킨다.
			if(DataWarehouse.loginPopupMessageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.loginPopupMessageHandler, Consts.ACT_LOGIN_POPUP, Consts.ACT_LOGIN_POPUP_SHOW_PROGRESS, 0, R.string.str_null);
			else if(DataWarehouse.viewerPageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_SHOW_PROGRESS, 0, R.string.str_null);
			else if(DataWarehouse.mHandleViewerVersion2!=null)
				CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_SHOW_PROGRESS, 0, R.string.str_null);

			if(result && mStrResult!=null && mStrResult.equals("0"))
			{
			}

			// A missing or non-numeric result becomes -1. The handler gets the code as arg1 and
			// the server message as payload, on both success and failure.
			int nResult = -1;

			try
			{
				nResult = Integer.parseInt(mStrResult);
			}
			catch (Exception e)
			{
				CommonUse.printLog("E", "[AuthorityTask] onPostExecute [result="+mStrResult+"]");
			}

			if(DataWarehouse.loginPopupMessageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.loginPopupMessageHandler, Consts.ACT_LOGIN_POPUP, Consts.ACT_LOGIN_POPUP_AUTHORITY_CHECK_RESULT, nResult, mStrResultMsg);
			else if(DataWarehouse.viewerPageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_AUTHORITY_CHECK_RESULT, nResult, mStrResultMsg);
			else if(DataWarehouse.mHandleViewerVersion2!=null)
				CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, Consts.ACT_VIEWER_PAGE_AUTHORITY_CHECK_RESULT, nResult, mStrResultMsg);
		}
	}
	// MBook 일반 Download Task
	public static class Y2BooksDownloadTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Downloads one book's zip from a direct file URI into app storage as <id>.zip, reporting
		 * size and progress to MBookDownloadManager. On success it hands the zip to
		 * Y2BooksUnzipTask. Parameters: book detail id, then file URI. The connection, file and
		 * stream are fields so onPostExecute or onCancelled can close them on the UI thread.
		 */
		private HttpURLConnection mHttpCon;
		private RandomAccessFile  mRafile;
		private InputStream       mInStrm;
		private String            mStrFileTotalSize;
		private String            mStrFileUri;
		private String            mStrBookDetailId;
		private String            mStrZipFile;
		private boolean           mIsLackOfSpace;
		/**
		 * Counts progress callbacks so that onProgressUpdate forwards only eleven of every twelve.
		 */
		private int               mSkipPregressUpdate = 0;
		/**
		 * Resource id of the failure toast: the generic failure by default, replaced by the
		 * space-lack or stop message on those paths.
		 */
		private int               mResId;
		MBookDownloadManager mDownManager = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mHttpCon          = null;
			mRafile           = null;
			mInStrm           = null;
			mIsLackOfSpace    = false;
			mSkipPregressUpdate = 0;
			mResId            = R.string.msg_download_fail;
			mDownManager = MBookDownloadManager.getInstance();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			boolean retValue = true;
			boolean isCompleteZipFile = false;
			long lFileSize = 0;
			long lLenghtOfFile = 0;
			
			try {
				mStrBookDetailId = params[0];
				mStrFileUri      = params[1];
				
				// The state becomes state_download before the file or connection is touched.
				mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_download, -1, 0);
				
				mStrZipFile = CommonUse.getAppStorgeFolderPath() + "/" + mStrBookDetailId + ".zip";
				
				CommonUse.printLog("D", "doInBackground "
											   + "[mStrBookDetailId=" + mStrBookDetailId + "]"
											   + "[mStrFileUri=" + mStrFileUri + "]"
											   + "[mStrZipFile=" + mStrZipFile + "]");
				
				File zipFile = new File(mStrZipFile);
				// Any earlier zip for this id is deleted, so each run starts the file from byte 0.
				if (zipFile.exists()) {
					zipFile.delete();
				}
				
				zipFile.createNewFile();
				
				// Opened read-write and positioned at its end, which after the recreate above is
				// offset 0.
				mRafile   = new RandomAccessFile(zipFile.getAbsolutePath(), "rw");
				lFileSize = mRafile.length();
				
				mRafile.seek(lFileSize);
				
				URL fileURL = new URL(mStrFileUri);
				mHttpCon = (HttpURLConnection) fileURL.openConnection();
				// The zip was just deleted and recreated, so lFileSize is always 0 here and the
				// range asked for is "bytes=0-". A plain 200 or a 206 partial reply is accepted
				// below.
				mHttpCon.setRequestProperty("Range", "bytes=" + String.valueOf(lFileSize) + "-");
				mHttpCon.setConnectTimeout(60000);
				mHttpCon.setReadTimeout(60000);
				
				mHttpCon.connect();
				
				// Any other status returns false, and onPostExecute shows the generic download
				// failure toast.
				if (mHttpCon.getResponseCode() != 200 && mHttpCon.getResponseCode() != 206) {
					return false;
				}
				
				// getContentLength() returns -1 when the server sends no length; lFileSize is 0,
				// so the total then equals -1.
				long lRemainfileSize = mHttpCon.getContentLength();
				long lAvailableStorage = new MemoryStatus().getAvailableExternalMemorySize();				
				
				lLenghtOfFile = lRemainfileSize + lFileSize;						
				// The total is cast to int here and when passed to the manager.
				mStrFileTotalSize = CommonUse.getFileSize((int) lLenghtOfFile);
				CommonUse.printLog("D", "doInBackground " 
								 + "[lRemainfileSize=" + lRemainfileSize + "]"
								 + "[lFileSize=" + lFileSize + "]"
								 + "[mStrFileTotalSize=" + mStrFileTotalSize + "]"
								 );
				mDownManager.updateDownloadingBookData(mStrBookDetailId, null, (int)lLenghtOfFile, 0);
				
				// Needs more free external storage than three times the total: a 100 MB zip needs
				// more than 300 MB available, otherwise the space-lack message is shown.
				if (3 * lLenghtOfFile >= lAvailableStorage) {		
					mIsLackOfSpace = true;
					mResId = R.string.msg_space_lack;
					
					CommonUse.printLog("E", "doInBackground error: Not enough storage");
					return false;
				}
				
				// These checks run after the space check, so a missing length of -1 passes that
				// check and fails here. A length of 0 returns true without reading, and
				// onPostExecute then goes on to unzip the empty file.
				if (lRemainfileSize < 0) {			
					CommonUse.printLog("E", "doInBackground error: remain file size error");
					return false;
				} else if (lRemainfileSize == 0) {
					CommonUse.printLog("I", "doInBackground file download success");					
					return true;
				} else if (lRemainfileSize == 213) {
					CommonUse.printLog("I", "doInBackground zip file");
					isCompleteZipFile = true;
				}
				
				mInStrm = mHttpCon.getInputStream();			       	 
			} catch (Exception e) {
				// Failures are logged and turned into false only when the 213 case was not seen.
				if (!isCompleteZipFile) {
					CommonUse.print(e);
					retValue = false;
				}
				return retValue;
			}

			try  {
				// 128 KB read buffer. nReadTotal starts from lFileSize, which is 0 here.
				byte[] byteBuffer     = new byte[128 * 1024];
				int    nReadTotal     = (int) lFileSize;    
				int    nByteRead      = 0;
				
				if (lFileSize < lLenghtOfFile) {
					while ((nByteRead = mInStrm.read(byteBuffer)) != -1) {
						nReadTotal += nByteRead;

						mRafile.write(byteBuffer, 0, nByteRead);

						// Checked after each chunk is written. When the manager reports
						// state_interrupt, the task stops with the stop message, and the partial
						// zip is closed in onPostExecute.
						if(mDownManager.isDownloadingBookList(mStrBookDetailId) && mDownManager.getDownloadingBookState(mStrBookDetailId) == enmMBookDownloadState.state_interrupt) {
							mResId = R.string.msg_download_stop_confirm;
							return false;
						}
						
						// Publishes the bytes written so far and the total; a 1 MB file read in
						// 128 KB chunks gives about eight calls.
						publishProgress(nReadTotal, (int)lLenghtOfFile);
					}
				}
			}  catch (Exception e) {
				CommonUse.print(e);
				return false;
			}
			
			return true;
		}
		
		/**
		 * Forwards eleven of every twelve updates. The counter rises from 0 to 11 as calls
		 * forward; the call that finds it at 11 resets it to 0 and forwards nothing.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			try {
				if (mSkipPregressUpdate > 10) {
					mSkipPregressUpdate = 0;
				} else {
					mSkipPregressUpdate++;
					// values[0] is the bytes written so far; values[1], the total, is not used
					// here.
					mDownManager.updateDownloadingBookData(mStrBookDetailId, null, -1, values[0]);
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Runs instead of onPostExecute after cancel(). It closes the stream, file and connection,
		 * marks the book finished, and in finally removes it when its state reads finished.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			try {
				if (mInStrm != null)
					mInStrm.close();
				if (mRafile != null)
					mRafile.close();
				if (mHttpCon != null)
					mHttpCon.disconnect();
				
				mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_finished, 0, 0);
			} catch (IOException e) {
				CommonUse.print(e);
			} finally {
				// If a close threw IOException, the finished update above was skipped, this test
				// fails, and the book stays in the manager.
				if (mDownManager.getDownloadingBookState(mStrBookDetailId) == enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_remove, 0, 0);
				}
				
			}
		}

		/**
		 * Closes what doInBackground left open and hides the progress indicator. On failure it
		 * toasts mResId and marks the book finished; on success it starts Y2BooksUnzipTask. On
		 * success the state is not set to finished here, so the finally block leaves the book in
		 * the manager for the unzip task.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				if (mInStrm != null)
					mInStrm.close();
				if (mRafile != null)
					mRafile.close();
				if (mHttpCon != null)
					mHttpCon.disconnect();
				
				ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));
				if (result == false) {
					ToastMessageManager.getInstance().toastMessage(CommonUse.getString(mResId), 2000);
					mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_finished, 0, 0);
				} else {
					// Uses the default executor, while the FileBGDownloadTask and FileDownloadTask
					// chains use THREAD_POOL_EXECUTOR on API 11 and later.
					new Y2BooksUnzipTask().execute(mStrBookDetailId, mStrZipFile);
				}
			} catch (IOException e) {
				CommonUse.print(e);
			} finally {
				if (mDownManager.getDownloadingBookState(mStrBookDetailId) == enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_remove, 0, 0);
				}
			}
		}
	}
	// 일반 Download Task 끝
	
	public static class FileBGDownloadTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Works like Y2BooksDownloadTask with three differences. The URL comes from
		 * CommonUse.fileBGDownUrl, given the id and the second parameter. No download state is set
		 * at the start. On success the zip goes to UnzipBookTask as a non-preview download.
		 * Parameters: id, then the value passed to fileBGDownUrl.
		 */
		private HttpURLConnection mHttpCon;
		private RandomAccessFile  mRafile;
		private InputStream       mInStrm;
		private String            mStrFileTotalSize;
		private String            mStrId;
		private String            mStrZipFile;
		private boolean           mIsLackOfSpace;
		private int               mSkipPregressUpdate = 0;
		private int               mResId;
		MBookDownloadManager mDownManager = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mHttpCon          = null;
			mRafile           = null;
			mInStrm           = null;
			mIsLackOfSpace    = false;
			mSkipPregressUpdate = 0;
			mResId            = R.string.msg_download_fail;
			mDownManager = MBookDownloadManager.getInstance();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			long lFileSize = 0;
			long lLenghtOfFile = 0;
			
			try {
				mStrId = params[0];
				String strUrl = params[1];
				
				mStrZipFile = CommonUse.getAppStorgeFolderPath() + "/" + mStrId + ".zip";
				
				CommonUse.printLog("D", "doInBackground "
											   + "[mStrId=" + mStrId + "]"
											   + "[strUrl=" + strUrl + "]"
											   + "[mStrZipFile=" + mStrZipFile + "]");
				
				
				File zipFile = new File(mStrZipFile);
				if (zipFile.exists()) {
					zipFile.delete();
				}
				
			
				zipFile.createNewFile();
				
				mRafile   = new RandomAccessFile(zipFile.getAbsolutePath(), "rw");
				lFileSize = mRafile.length();
				
				mRafile.seek(lFileSize);
				
				URL fileURL = new URL(CommonUse.fileBGDownUrl(mStrId, strUrl));
				mHttpCon = (HttpURLConnection) fileURL.openConnection();
				// lFileSize is 0 after the recreate, so the request asks for the whole file from
				// byte 0.
				mHttpCon.setRequestProperty("Range", "bytes=" + String.valueOf(lFileSize) + "-");
				mHttpCon.setConnectTimeout(60000);
				mHttpCon.setReadTimeout(60000);
				
				mHttpCon.connect();
				
				if (mHttpCon.getResponseCode() != 200 && mHttpCon.getResponseCode() != 206) {
					return false;
				}
				
				// There are no separate checks for a zero or missing length here. With -1 the
				// total is -1, the space check passes, the read loop is skipped, and the task
				// returns true.
				long lRemainfileSize = mHttpCon.getContentLength();
				long lAvailableStorage = new MemoryStatus().getAvailableExternalMemorySize();				
				
				lLenghtOfFile = lRemainfileSize + lFileSize;						
				mStrFileTotalSize = CommonUse.getFileSize((int) lLenghtOfFile);
				mDownManager.updateDownloadingBookData(mStrId, null, (int)lLenghtOfFile, 0);
				
				// Same rule as the other download tasks: more than three times the total must be
				// free.
				if (3 * lLenghtOfFile >= lAvailableStorage) {		
					mIsLackOfSpace = true;
					mResId = R.string.msg_space_lack;
					
					CommonUse.printLog("E", "doInBackground Not enough storage");
					return false;
				}

				mInStrm = mHttpCon.getInputStream();			       	 
			} catch (Exception e) {
				CommonUse.print(e);
				return false;
			}

			try  {
				byte[] byteBuffer     = new byte[128 * 1024];
				int    nReadTotal     = (int) lFileSize;    
				int    nByteRead      = 0;
				
				if (lFileSize < lLenghtOfFile) {
					while ((nByteRead = mInStrm.read(byteBuffer)) != -1) {
						nReadTotal += nByteRead;

						mRafile.write(byteBuffer, 0, nByteRead);

						// The stop check looks up mStrId in MBookDownloadManager; it has effect
						// only if the id was registered there by whoever started this task.
						if(mDownManager.isDownloadingBookList(mStrId) && mDownManager.getDownloadingBookState(mStrId) == enmMBookDownloadState.state_interrupt) {
							mResId = R.string.msg_download_stop_confirm;
							return false;
						}
						
						publishProgress(nReadTotal, (int)lLenghtOfFile);
					}
				}
			}  catch (Exception e) {
				CommonUse.print(e);
				return false;
			}
			
			return true;
		}
		
		/**
		 * Only advances the skip counter; this task reports no progress to the manager.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			try {
				if (mSkipPregressUpdate > 10) {
					mSkipPregressUpdate = 0;
				} else {
					mSkipPregressUpdate++;
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Same release, then finished-then-remove sequence as Y2BooksDownloadTask.onCancelled.
		 */
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			try {
				if (mInStrm != null)
					mInStrm.close();
				if (mRafile != null)
					mRafile.close();
				if (mHttpCon != null)
					mHttpCon.disconnect();
				
				mDownManager.updateDownloadingBookData(mStrId, enmMBookDownloadState.state_finished, 0, 0);
			} catch (IOException e) {
				CommonUse.print(e);
			} finally {
				if (mDownManager.getDownloadingBookState(mStrId) == enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrId, enmMBookDownloadState.state_remove, 0, 0);
				}
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				if (mInStrm != null)
					mInStrm.close();
				if (mRafile != null)
					mRafile.close();
				if (mHttpCon != null)
					mHttpCon.disconnect();
				
				ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));
				// On failure, the book is marked finished and the finally block removes it; no
				// toast is shown.
				if (result == false) {
					CommonUse.printLog("D", "onPostExecute "
							+ "[result=" + result + "]");
					
					mDownManager.updateDownloadingBookData(mStrId, enmMBookDownloadState.state_finished, 0, 0);
				} else {
					// From Honeycomb (API 11) on, the default execute() runs tasks one after
					// another. executeOnExecutor with THREAD_POOL_EXECUTOR lets the unzip run
					// alongside other tasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						// "N" marks a non-preview unzip. UnzipBookTask reads price and issue date
						// from MBookDownloadManager's entry for this id, so the book must be in
						// that download list.
						new UnzipBookTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mStrId, mStrZipFile, "N");
					} else {
						new UnzipBookTask().execute(mStrId, mStrZipFile, "N");
					}
				}
			} catch (IOException e) {
				CommonUse.print(e);
			} finally {
				if (mDownManager.getDownloadingBookState(mStrId) == enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrId, enmMBookDownloadState.state_remove, 0, 0);
				}
			}
		}
	}

	// M-Book Unzip Task
	public static class Y2BooksUnzipTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Extracts <id>.zip into a folder named after the id, beside the zip, and reports the
		 * running total to MBookDownloadManager. Parameters: book detail id, then zip path. The
		 * zip is deleted whether or not extraction succeeds; on failure the partly filled folder
		 * is removed too.
		 */
		private String       mStrBookDetailId;
		private String       mStrZipFile = null;
		/**
		 * Set once the target folder exists, so cleanup on failure targets that folder and nothing
		 * outside it.
		 */
		private String		 mStrDir = null;
		private int          mResId;
		MBookDownloadManager mDownManager = null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			mResId = R.string.msg_unzip_fail;
			mDownManager = MBookDownloadManager.getInstance();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean 	  isSuccess = true;
			int     	  nTotal = 0;
			ZipInputStream zInStrm  = null;
			ZipEntry       ze       = null;
			byte[]         buf      = new byte[4096];
			int            nRead    = 0;
			File		   zipFile = null;
			
			mStrBookDetailId = params[0];
			String strFile    = params[1];
			
			// The unzip state is set before the preference write and the extraction.
			mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_unzip, -1, 0);
			
			CommonUse.printLog("D", "doInBackground "
										   + "[mStrBookDetailId=" + mStrBookDetailId + "]"
										   + "[strFile=" + strFile + "]");
			
			// Stores the id under the unzip_book key while extraction runs; onPostExecute writes
			// "" there in its finally block. A non-empty value therefore means an unzip started
			// whose onPostExecute has not run.
			SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", DataWarehouse.mainCtx.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putString(CommonUse.getString(R.string.unzip_book), mStrBookDetailId);
			// commit() writes synchronously, so the marker is stored before extraction begins.
			editor.commit();
				
			try {
				zipFile = new File(strFile);
				// For a zip at <storage>/<id>.zip, the target folder is <storage>/<id>.
				File folder = new File(zipFile.getParentFile(), mStrBookDetailId);
			    	
				if (!folder.exists()) {
					folder.mkdirs();
				}
				
				mStrDir = folder.getAbsolutePath();
				zInStrm  = new ZipInputStream(new FileInputStream(zipFile));
				
				while ((ze = zInStrm.getNextEntry()) != null) {
					// The stop request is checked once per entry, so a large entry finishes
					// extracting before the task notices.
					if (mDownManager.isDownloadingBookList(mStrBookDetailId)
						&& mDownManager.getDownloadingBookState(mStrBookDetailId)== enmMBookDownloadState.state_interrupt) {
						mResId = R.string.msg_download_stop_confirm;
						isSuccess = false;
						break;
					}
					
					File fileEntry = new File(folder, ze.getName());
					
					// Skip entries whose path would lead outside the target folder
					if (!fileEntry.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
						// Such entries are skipped and extraction goes on (UnzipBookTask aborts
						// instead). Adding the separator keeps a sibling such as <folder>x from
						// passing the prefix test.
						zInStrm.closeEntry();
						continue;
					}
					
					if (ze.isDirectory() == false) {
						if (fileEntry.getParentFile().exists() == false) {
							fileEntry.getParentFile().mkdirs();
						}
						
						// false means overwrite, so a file left by an earlier run is replaced.
						FileOutputStream fOutStrm = new FileOutputStream(fileEntry, false);
						try {
						
						while ((nRead = zInStrm.read(buf)) != -1) {
							fOutStrm.write(buf, 0, nRead);
						}
						
							fOutStrm.flush();
						} finally {
							fOutStrm.close();
						}
					} else {
						if (!fileEntry.exists())
							fileEntry.mkdirs();
					}
					
					zInStrm.closeEntry();
					
					// ZipEntry.getSize() returns -1 when the size is not recorded, which lowers
					// the running total.
					nTotal += ze.getSize();
					// Publishes cumulative uncompressed bytes; onProgressUpdate passes each value
					// to the manager.
					publishProgress(nTotal);
				}
			} catch (Exception e) {
				CommonUse.print(e);
				isSuccess = false;
			} finally {
				try {
					if (zInStrm != null) {
						zInStrm.close();
					}
				}  catch (IOException e) {
					CommonUse.print(e);
					isSuccess = false;
				}
			}
			
			// The zip is deleted on every path, so a failed unzip needs the file downloaded again.
			if (zipFile.exists()) {
				zipFile.delete();
			}
			
			// Failure removes the whole target folder, including files extracted before the error
			// or stop.
			if (isSuccess == false) {
				try {
					if (mStrDir != null) {
						CommonUse.removeDirectory(mStrDir);
						isSuccess = false;
					} 
				} catch (SQLException e) {
					CommonUse.print(e);
					return false;
				} finally {
					isSuccess = false;
				}
			}
			
			return isSuccess;
		}
		
		/**
		 * Every published total goes to the manager; unlike the download tasks, no updates are
		 * dropped.
		 */
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mDownManager.updateDownloadingBookData(mStrBookDetailId, null, -1, values[0]);
		}
		
		/**
		 * On success, checkMBookStateToDB records the book's state; on failure mResId is toasted,
		 * the stop message if the book was stopped, else the unzip failure. The finally block
		 * clears the unzip_book preference and moves the book to finished, then removed, on every
		 * outcome.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			
			try {
				ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));
				
				if (result) {
					CommonUse.checkMBookStateToDB(mStrBookDetailId);
				} else {
					ToastMessageManager.getInstance().toastMessage(CommonUse.getString(mResId), 2000);
				}
			} catch (Exception e) {
				CommonUse.print(e);
			} finally {
				SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", DataWarehouse.mainCtx.MODE_PRIVATE);
				Editor editor = pref.edit();
				editor.putString(CommonUse.getString(R.string.unzip_book), "");
				editor.commit();
				
				mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_finished, 0, 0);
				if(mDownManager.getDownloadingBookState(mStrBookDetailId) == enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_remove, 0, 0);
				}
			}
		}
	}	
	// [Start] Y2Books returning	
	public static class Y2BooksReturnTask extends AsyncTask<String, Integer, Boolean> 
	{
		
		//[Start] Data...
		private String mStrInfoUrl;
		/**
		 * Requests the reading book info list built by requestY2BBookInfoListUrl from the info
		 * URL, auth key and book detail id, in that parameter order. On success every local
		 * content whose id the reply does not list is deleted, and the main activity is notified
		 * afterwards.
		 */
		private String mStrAuthKey;
		private String mStrBookDetailId;
		
		private int mIntResult;		// 서버 처리 반환값 (200: 성공)
		//[End] Data...

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			try
			{
				// Stays -1 if the request or parse fails before a result code is read; it is only
				// logged.
				mIntResult = -1;
				
				CommonUse.printLog("D", "[Y2BooksReturnTask] onPreExecute");				
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}
			
			
		}
		
		@Override
		protected Boolean doInBackground(String... params) 
		{
			HttpClient httpClient = null;
			InputStream inputStm = null;

			boolean retValue = true;
			try
			{
				mStrInfoUrl = params[0];
				mStrAuthKey = params[1];
				mStrBookDetailId = params[2];

				CommonUse.printLog("D", "[Y2BooksReturnTask] doInBackground [mStrInfoUrl=" + mStrInfoUrl + "]"
																+ "[mStrAuthKey=" + mStrAuthKey + "]"
																+ "[mStrBookDetailId=" + mStrBookDetailId + "]");
				
				httpClient = new DefaultHttpClient();
		        HttpParams httpParam = new BasicHttpParams();
		        HttpProtocolParams.setContentCharset(httpParam, "utf-8");
		        HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
		        HttpConnectionParams.setSoTimeout(httpParam, 10000);
		        
		        String strUrl = CommonUse.requestY2BBookInfoListUrl(mStrInfoUrl, mStrAuthKey, mStrBookDetailId);
		        HttpGet httpget = new HttpGet(strUrl);
		        httpget.setParams(httpParam);
		        
		        HttpResponse response  = httpClient.execute(httpget);
		        HttpEntity entityResponse = response.getEntity();

				inputStm = entityResponse.getContent();		        
		        
				// XML Parsing.
				String res = "";
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStm), 16);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					sb.append("\r\n");
				}
				res = sb.toString();
				
				Y2BReadingBookInfoListXml y2bXml = new Y2BReadingBookInfoListXml(res);
				// A non-numeric code throws NumberFormatException, which the catch turns into
				// false.
				mIntResult = Integer.parseInt(y2bXml.parse());
				
				// Codes other than success and the four listed errors keep retValue true and
				// delete nothing.
				switch(mIntResult)
				{
					case Consts.RESULT_SUCCESS:
					{
						// Success. Delete data for returned books.
						deleteReturnedBooks(y2bXml);
					}
					break;
					
					case Consts.RESULT_ERROR_400:
					case Consts.RESULT_ERROR_401:
					case Consts.RESULT_ERROR_404:
					case Consts.RESULT_ERROR_500:
					{// Fail
						retValue = false;
					}
					break;
				}
			}
	        catch (Exception e) 
	        {
				CommonUse.print(e);
				
				retValue = false;
			}
			finally
			{
				if(null != inputStm)
				{
					try 
					{
						inputStm.close();
					} catch (Exception e) {
						CommonUse.print(e);
					}
				}
		        // When HttpClient instance is no longer needed,
		        // shut down the connection manager to ensure
		        // immediate deallocation of all system resources
				httpClient.getConnectionManager().shutdown();
			}
			
			return retValue;
		}
		
		/**
		 * The main activity gets the finish message whatever the outcome; result and code are only
		 * logged.
		 */
		@Override
		protected void onPostExecute(Boolean result) 
		{
			try
			{
				CommonUse.printLog("D", "[Y2BooksReturnTask] onPostExecute [mStrResult=" + mIntResult + "]"
																			+ "[result=" + result + "]");
				
				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_STORE_FRAG_FINISH_REMOVE_RETURNED_MBOOK, 
																											0, null);
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}

		    super.onPostExecute(result);
		}
		
		/**
		 * Walks every locally known content id and removes the content whose id has no book id in
		 * the server's list. Every local book missing from a successful reply is deleted. The
		 * return value is always 0; an exception stops the walk, leaving later ids untouched.
		 */
		protected int deleteReturnedBooks(Y2BReadingBookInfoListXml y2bXml)
		{
			int retValue = 0;
			
			try
			{
				ArrayList<String> contentIdList = CommonUse.getcontentIdList();
				CommonUse.printLog("D", "[Y2BooksReturnTask] deleteReturnedBooks content list [size=" + contentIdList.size() + "]");
				for(String strContentId : contentIdList)
				{
					String bookId = y2bXml.getBookId(strContentId);
					if(null == bookId)
					{
						CommonUse.printLog("D", "[Y2BooksReturnTask] deleteReturnedBooks delete returned book [strContentId=" + strContentId + "]");
						CommonUse.removeContent(strContentId);
					}
				}				
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}
			
			return retValue;
		}
	}
	// [End] Y2Books returning	
	
	
	// [Start] Y2Books checking	
	public static class Y2BooksCheckTask extends AsyncTask<String, Integer, Boolean> 
	{
		
		//[Start] Data...
		private String mStrInfoUrl;
		/**
		 * Sends the same book info request as Y2BooksReturnTask. On success it reads this book's
		 * file name from the reply and starts Y2BooksDownloadTask with it. Parameters: info URL,
		 * auth key, book detail id. The download-ready progress shows from onPreExecute until
		 * onPostExecute.
		 */
		private String mStrAuthKey;
		private String mStrBookDetailId;
		private String mStrFileUri;		// file uri
		
		private int mIntResult;		// 서버 처리 반환값 (200: 성공)
		//[End] Data...
		
		//[Start] Module...
		private MBookDownloadManager mDownManager = null;
		//[End] Module...

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			try
			{
				// Stays -1 when no result code is read; it is only logged.
				mIntResult = -1;
				
				CommonUse.printLog("D", "onPreExecute");
				
				mDownManager = MBookDownloadManager.getInstance();
				ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_download_ready));
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}
			
			
		}
		
		@Override
		protected Boolean doInBackground(String... params) 
		{
			HttpClient httpClient = null;
			InputStream inputStm = null;

			boolean retValue = true;
			try
			{
				mStrInfoUrl = params[0];
				mStrAuthKey = params[1];
				mStrBookDetailId = params[2];
				
				// state_check is set before the request is sent.
				mDownManager.updateDownloadingBookData(mStrBookDetailId, Consts.enmMBookDownloadState.state_check, -1, -1);
				CommonUse.printLog("D", "doInBackground [mStrInfoUrl=" + mStrInfoUrl + "]"
																+ "[mStrAuthKey=" + mStrAuthKey + "]"
																+ "[mStrBookDetailId=" + mStrBookDetailId + "]");
				
				httpClient = new DefaultHttpClient();
		        HttpParams httpParam = new BasicHttpParams();
		        HttpProtocolParams.setContentCharset(httpParam, "utf-8");
		        HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
		        HttpConnectionParams.setSoTimeout(httpParam, 10000);
		        
		        String strUrl = CommonUse.requestY2BBookInfoListUrl(mStrInfoUrl, mStrAuthKey, mStrBookDetailId);
		        HttpGet httpget = new HttpGet(strUrl);
		        httpget.setParams(httpParam);
		        
		        HttpResponse response  = httpClient.execute(httpget);
		        HttpEntity entityResponse = response.getEntity();

				inputStm = entityResponse.getContent();		        
		        
				// XML Parsing.
				String res = "";
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStm), 16);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					sb.append("\r\n");
				}
				res = sb.toString();
				
				Y2BReadingBookInfoListXml y2bXml = new Y2BReadingBookInfoListXml(res);
				mIntResult = Integer.parseInt(y2bXml.parse());
				
				switch(mIntResult)
				{
					case Consts.RESULT_SUCCESS:
					{
						// The file name from the reply becomes the download URI; the other getters
						// below are called only for the log line.
						mStrFileUri = y2bXml.getFileName(mStrBookDetailId);
						
						CommonUse.printLog("D", "doInBackground [book_id=" + y2bXml.getBookId(mStrBookDetailId) + "]"
																+ "[last_reading_date=" + y2bXml.getLastReadingDate(mStrBookDetailId) + "]"
																+ "[filename=" + mStrFileUri + "]"
																+ "[local_position=" + y2bXml.getLocalPosition(mStrBookDetailId) + "]"
																+ "[global_position=" + y2bXml.getGlobalPosiiton(mStrBookDetailId) + "]"
																+ "[reading_time=" + y2bXml.getReadingTime(mStrBookDetailId) + "]");
					}
					break;
					
					// Only these four codes turn the result false; any other code keeps it true.
					case Consts.RESULT_ERROR_400:
					case Consts.RESULT_ERROR_401:
					case Consts.RESULT_ERROR_404:
					case Consts.RESULT_ERROR_500:
					{// Fail
						retValue = false;
					}
					break;
				}
			}
	        catch (Exception e) 
	        {
				CommonUse.print(e);
				
				retValue = false;
			}
			finally
			{
				if(null != inputStm)
				{
					try 
					{
						inputStm.close();
					} catch (Exception e) {
						CommonUse.print(e);
					}
				}
		        // When HttpClient instance is no longer needed,
		        // shut down the connection manager to ensure
		        // immediate deallocation of all system resources
				httpClient.getConnectionManager().shutdown();
			}
			
			return retValue;
		}
		
		/**
		 * Failure: toast, mark the book finished, and let the finally block remove it. Success:
		 * the state is left alone, and Y2BooksDownloadTask receives the id and file URI in that
		 * order.
		 */
		@Override
		protected void onPostExecute(Boolean result) 
		{
			super.onPostExecute(result);
			
			try
			{
				CommonUse.printLog("D", "onPostExecute [mStrResult=" + mIntResult + "]");
				
				// Hide progress.
				ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));
				
				if(false == result)
				{
					ToastMessageManager.getInstance().toastMessage(CommonUse.getString(R.string.msg_download_fail), 2000);
					CommonUse.printLog("E", "[Y2BooksCheckTask] onPostExecute result ");
					// Mark download as finished.
					mDownManager.updateDownloadingBookData(mStrBookDetailId, Consts.enmMBookDownloadState.state_finished, 0, 0);
				}
				else
				{
					Y2BooksDownloadTask y2bDownTask = new Y2BooksDownloadTask();
					
					String[] downParam = new String[2];
					downParam[0] = mStrBookDetailId;
					downParam[1] = mStrFileUri;
					// execute() runs the download's onPreExecute now, on the UI thread, and its
					// doInBackground on the default executor.
					y2bDownTask.execute(downParam);
				}
				
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}
			finally
			{
				if(mDownManager.getDownloadingBookState(mStrBookDetailId) == Consts.enmMBookDownloadState.state_finished)
				{
					mDownManager.updateDownloadingBookData(mStrBookDetailId, Consts.enmMBookDownloadState.state_remove, 0, 0);
				}
			}

		}
	}
	// [End] Y2Books checking	




	public static class DownloadBannerTask extends AsyncTask<String, Integer, Boolean>{
		/**
		 * Downloads the banner images and their link list for the folder id given as the first
		 * parameter into a temp folder, then swaps that folder in for the live banner folder. The
		 * single category screen gets 1 or 0 and the folder id.
		 */
		private String mStrFolderId;
		/**
		 * Connection for the banner list from getConnection; mHttpCon, mRafile and mInStrm are
		 * reused for each image in turn.
		 */
		private HttpURLConnection conn = null;
		private RandomAccessFile mRafile;
		private int mIntResult;
		private HttpURLConnection mHttpCon;
		private InputStream mInStrm;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			InputStream inStm = null;
			BufferedWriter fileBW = null;
			BufferedWriter urlBW = null;

			try{
				mStrFolderId = params[0];
				String strLoadingUrl = CommonUse.requestBannerListUrl(mStrFolderId);
				URL url = new URL(strLoadingUrl);
				// getConnection can return a non-200 connection after its retries, hence the
				// status check. A null return throws on the next line and the outer catch leaves
				// the result false.
				conn = TaskManager.getConnection(url);
				
				int response_code = conn.getResponseCode();
				if (response_code != HttpURLConnection.HTTP_OK) {
					CommonUse.printLog("D", "########################### response_code = " + response_code);
					return false;
				}
				
				inStm = conn.getInputStream();
				
				BufferedReader br =new BufferedReader(new InputStreamReader(inStm),16);
				String line;
				StringBuilder sb=new StringBuilder();
				
				while((line=br.readLine())!=null){
					sb.append(line);
					sb.append("\r\n");
				}
				
				BannerXml xml = new BannerXml(sb.toString());
				String xmlString = xml.parse();
				
				// Only result "0" leads to downloading; any other result logs and returns false.
				if(xmlString != null && xmlString.equals("0")) {
					// 백그라운드 다운로드 실행
					String strSavePath = CommonUse.getAppADFolderPath(mStrFolderId);
					String strSaveTempPath = CommonUse.getAppADTempFolderPath(mStrFolderId);
					CommonUse.printLog("D","[TaskManager] DownloadBannerTask " 
							+ "[strResult=" + xmlString + "]"
							+ "[totalCount=" + xml.getTotalCount() + "]"
							+ "[strPath=" + strSavePath + "]"
							+ "[strTempPath=" + strSaveTempPath + "]");
					
					// A temp folder left over is deleted, and the second check creates the folder
					// whenever it does not exist at that point.
					File tempDirFile = new File(strSaveTempPath);
					if(tempDirFile.exists() == true) {
						tempDirFile.delete();
					}
					if(tempDirFile.exists() == false) {
						tempDirFile.mkdirs();
					}
					
					// Two matching text files: line i of ad_files.txt is banner i's image file
					// name and line i of ad_urls.txt is its link URL.
					String strAdFiles = CommonUse.getAppADTempFolderPath(mStrFolderId) 
							+ "/ad_files.txt";
					String strAdUrls = CommonUse.getAppADTempFolderPath(mStrFolderId) 
							+ "/ad_urls.txt";
					
					fileBW = new BufferedWriter(new FileWriter(strAdFiles));
					
					urlBW = new BufferedWriter(new FileWriter(strAdUrls));

					byte[] buff = new byte[1024 * 128];							// 128 K
					
					for(int i = 0 ; i < xml.getTotalCount() ; i++) {
						// a failure on one banner is logged and the next one is tried
						try{
							String simgpath = xml.getAryImgUrl(i);
							// The file name is the part after the last slash, so img/top/b1.png
							// gives b1.png; a path with no slash is used whole.
							String sname = simgpath.substring(simgpath.lastIndexOf("/") + 1, simgpath.length());
							String sadurl = xml.getADUrl(i);
							
							// The lines are written before the image is fetched, so a banner whose
							// download then fails still has its lines in both files.
							fileBW.write(sname);
							fileBW.newLine();
							urlBW.write(sadurl);
							urlBW.newLine();
							
							String saveFilePath = strSaveTempPath + "/" + sname;
							CommonUse.printLog("D", "[TaskManager] DownloadBannerTask data "
									+ "[strAdUrl=" + sadurl + "]"
									+ "[imgurl=" + simgpath + "]"
									+ "[saveFilePath=" + saveFilePath + "]");
							
							File file = new File(saveFilePath);
							if(file.exists() == true) {
								file.delete();
							}
							if(file.exists() == false) {
								file.createNewFile();
							}
							
							// Each image is written from offset 0 into a freshly created file.
							mRafile = new RandomAccessFile(file.getAbsolutePath(), "rw");
							
							long lFileSize = 0;
							mRafile.seek(lFileSize);
							
							// The image URL is CommonUse's banner download base followed by the
							// image path exactly as the XML gives it.
							mHttpCon = (HttpURLConnection) (new URL(CommonUse.requestBannerDownUrl() + simgpath).openConnection());
							mHttpCon.setConnectTimeout(10000);
							mHttpCon.setReadTimeout(10000);
							mHttpCon.connect();
							
							// A non-200 answer for one image returns false for the whole task. The
							// inner finally closes that image's resources, the outer finally
							// closes the writers, and the temp folder is not moved into place.
							if (mHttpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
								return false;
							}
							
							long lRemainfileSize = mHttpCon.getContentLength();
							long lLenghtOfFile = lRemainfileSize + lFileSize;
							int nReadTotal = 0;	
							mInStrm = mHttpCon.getInputStream();
							
							// lFileSize is 0, so the body is skipped only when the content length
							// is 0 or -1.
							if(lFileSize >= lLenghtOfFile) {
								CommonUse.printLog("I", "[TaskManager] DownloadBannerTask skip download [strImgUrl=" + simgpath + "]");
							} else {
								nReadTotal = (int)lFileSize;
								int nByteRead = -1;
								while((nByteRead = mInStrm.read(buff)) != -1) {
									nReadTotal += nByteRead;
									mRafile.write(buff, 0, nByteRead);
								}
							}
						} catch (Exception e) {
							CommonUse.print(e);
							
						} finally {
							if(mInStrm != null) {
								mInStrm.close();
							}
							if(mRafile != null) {
								mRafile.close();
							}
							if(mHttpCon != null) {
								mHttpCon.disconnect();
							}
						}
					}
					
					// The writers are closed and nulled so the outer finally does not close them
					// again.
					fileBW.close();
					fileBW = null;
					urlBW.close();
					urlBW = null;
					
					// The live folder is removed and the temp folder moved into its place only
					// after every banner was tried.
					CommonUse.removeDirectory(strSavePath);
					CommonUse.moveDirectory(strSaveTempPath, strSavePath);
					
					isSuccess = true;
				} else {
					CommonUse.printLog("E", "[TaskManager] DownloadBannerTask doInBackground xml parsing error");
					return isSuccess;
				}
				
			}catch(Exception e){
				CommonUse.print(e);
			} finally {
				try {
					if(inStm != null) {
						inStm.close();
					}
					if(fileBW != null) {
						fileBW.close();
					}
					if(urlBW != null) {
						urlBW.close();
					}
				} catch (Exception e) {
					CommonUse.print(e);
				}
			}
			return isSuccess;
		}

		/**
		 * Disconnects both connections again and reports 1 or 0, with the folder id as payload so
		 * the screen knows which folder finished.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if(mHttpCon != null) {
					mHttpCon.disconnect();
				}
				
				if(conn != null) {
					conn.disconnect();
				}
				
				CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FINISH_BANNER_DOWN, (result? 1 : 0), mStrFolderId);
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	// 기본폴더 제외한 모든 책들 가져오기
	public static class LoadMyLibraryTask extends AsyncTask<String, Integer, Boolean>{
		// Filled in doInBackground and applied in onPostExecute, on the UI thread.
		private ArrayList<String> mAryNewFolders = new ArrayList<String>();
		/**
		 * Collects the ids for the My Library list: books still in MBookDownloadManager first,
		 * then finished book folders in app storage. Folders that fail the book check, lacking
		 * BookInfo.xml or cover.jpg, are listed here, and onPostExecute deletes each with its own
		 * FileDeleteTask.
		 */
		private ArrayList<String> mAryDeleteFolders = new ArrayList<String>();
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPostExecute hides this indicator on every outcome.
			ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_wait));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			try{
				StringBuffer buffer = new StringBuffer();
				File targetDir = new File(CommonUse.getAppStorgeFolderPath());
				// listFiles() returns null when the folder is missing or unreadable; the for loop
				// then throws and the result is false.
				File files[] = targetDir.listFiles();

				// The list is rebuilt on every run and swapped in on the UI thread: books still
				// downloading first, then finished book folders.
				
				Iterator<BooksData> bookDataListIterator = MBookDownloadManager.getInstance().getBookDataIterator();
				// The iterator may be null, and then no downloading books are listed.
				while(bookDataListIterator != null && bookDataListIterator.hasNext()) {
					BooksData booksData = bookDataListIterator.next();
					mAryNewFolders.add(booksData.getId());
				}
				
				for(File file : files){
					if(file.isDirectory()){
						// The folder name is what follows the last '/' of the absolute path.
						int nlength = file.getAbsolutePath().lastIndexOf("/");
						String sfoldername = file.getAbsolutePath().substring(nlength+1);
						// Skipped names: the Harmony Plus book folder when that library flag is
						// on, mbook_preview, cover_folder, and any name containing user_ad.
						if(DataWarehouse.mIsHarmonyPlusMBookLibrary && sfoldername.equals(DataWarehouse.mStrHarmonyPlusMBookId)){
							CommonUse.printLog("I", "[TaskManager] LoadMyLibraryTask Harmony Plus folder");
						}
						else if(sfoldername.equals("mbook_preview") || sfoldername.equals("cover_folder") || sfoldername.indexOf("user_ad") >= 0){
							CommonUse.printLog("I", "[TaskManager] LoadMyLibraryTask preview folder or cover folder");
						} else {
							// Books still downloading were already added from the iterator, so
							// their folders are neither checked nor deleted.
							if(!MBookDownloadManager.getInstance().isDownloadingBookList(sfoldername)) {
								String strbookpath = CommonUse.getBookFolderPath(sfoldername);
								// A null or empty book path puts the folder in neither list.
								if( ( ( strbookpath == null || strbookpath.equals(""))) == false) {
									File tFile1 = new File(strbookpath + "/BookInfo.xml");
									File tFile2 = new File(strbookpath + "/cover.jpg");
									if(tFile1.exists() && tFile2.exists()) {
										mAryNewFolders.add(sfoldername);
									}else {
										// 파일이 없을 경우 폴더 삭제
										mAryDeleteFolders.add(sfoldername);
									}
								}
							}
						}
					}
				}
				isSuccess = true;
			}catch(Exception e){
				CommonUse.print(e);
			}
			return isSuccess;
		}

		/**
		 * Runs on every outcome. The shared folder list is replaced with whatever was collected,
		 * even when result is false. Then the list screen redraws, progress hides, deletions
		 * start, and the refresh button is enabled.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if(!DataWarehouse.mAryMbookFolder.isEmpty()){
				DataWarehouse.mAryMbookFolder.clear();
			}
			DataWarehouse.mAryMbookFolder.addAll(mAryNewFolders);
			CommonUse.sendMessage(DataWarehouse.mHandlerMyLibraryFrag, Consts.ACT_MYLIBRARY_FRAG, Consts.ACT_MYLIBRARY_FRAG_INVALIDATE_LIST_VIEW, 0, null);
			ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));
			for (String sfoldername : mAryDeleteFolders) {
				// Each deletion is a separate task on the default executor; each shows and hides
				// the shared progress indicator and, outside the viewer concept, toasts its own
				// outcome.
				new FileDeleteTask().execute(sfoldername);
			}
			CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_ENABLE_REFRESH_BUTTON, 1, null);
		}
	}
	
	/**
	 * Fetches the user's book list for the id and password given as parameters. Each book is
	 * written to the database with 2 when a local copy exists and 1 otherwise. The store screen
	 * redraws only on success.
	 */
	public static class RequestUserBookListTask extends AsyncTask<String, Integer, Boolean>{
		private HttpURLConnection conn = null;
		private InputStream mInputStm;
		/**
		 * Set true only after every book was written. Early returns and exceptions leave it false.
		 */
		private boolean retValue = false;
		private ResultXml resultXml = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mInputStm = null;
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try{
				String mUserId 		= params[0];
				String mUserPwd 	= params[1];
				// The password is masked in the log line.
				CommonUse.printLog("D", "doInBackground " + "[mUserId=" + mUserId + "]" + "[mUserPwd=****]");
				
				// The URL is the connect_address resource, a slash, then the path built by
				// requestUserBookListUrl.
				URL murl=new URL(CommonUse.getString(R.string.connect_address)+ "/" + CommonUse.requestUserBookListUrl(mUserId, mUserPwd));
				conn = (HttpURLConnection)murl.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");
				conn.connect();
				
				int response_code = conn.getResponseCode();
				if (response_code != HttpURLConnection.HTTP_OK) {
					CommonUse.printLog("D", "########################### response_code = " + response_code);
					return false;
				}
				
				mInputStm = conn.getInputStream();
				
				BufferedReader br =new BufferedReader(new InputStreamReader(mInputStm));
				String line;
				StringBuilder sb=new StringBuilder();
				
				while((line=br.readLine())!=null){
					sb.append(line);
					sb.append("\r\n");
				}
				
				BooksXml xml = new BooksXml(sb.toString());
				String xmlString = xml.parse();
				
				if(xmlString != null && xmlString.equals("0")) {
					int bookSize = xml.getBooksData().size();
					// The local content list is read once and searched for each book id.
					File[] fileList = CommonUse.getContentList();
					
					for(int vCount = 0 ; vCount < bookSize ; vCount++) {
						BooksData bookData = xml.getBooksData().get(vCount);
						boolean isExist = CommonUse.isContentExist(fileList, bookData.getId());
						CommonUse.updateMBookToDB(bookData, isExist ? 2 : 1);
					}
					retValue = true;
				} else {
					CommonUse.printLog("E", "doInBackground xml parsing error");
					return false;
				}
				
			}catch(Exception e){
				CommonUse.print(e);
			} finally {
				try {
					if(mInputStm != null) mInputStm.close();
					// The stream and connection are released here on every path, including the
					// early returns.
					if(conn != null) conn.disconnect();
				} catch (Exception e) {
					e.printStackTrace();
				}   
			}
			return retValue;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			if(result){
				CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, Consts.ACT_STORE_FRAG, Consts.ACT_STORE_FRAG_INVALIDATE_LIST_VIEW, 0, null);
			}
			super.onPostExecute(result);
		}
	}

    /**
     * Appends search results to DataWarehouse.mAryBooksData, skipping ids already present, then
     * tells the search screen. The only parameter is the request path, appended to connect_address
     * after a slash.
     */
    public static class SearchStringTask extends AsyncTask<String, Integer, Boolean> {

        private HttpClient mHttpclient = null;
        private InputStream mInputStm = null;
        // The books read join the shared list in onPostExecute, on the UI thread: the list's
        // adapter counts it, and a ListView that sees the count change off that thread throws.
        private ArrayList<BooksData> mAryNewBooks = new ArrayList<BooksData>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mHttpclient = null;
            mInputStm = null;

        }

        @Override
        protected Boolean doInBackground(String... aryParams) {

            boolean retValue = true;
            // A field, so onPostExecute shuts the client down on the UI thread after closing the
            // stream.
            mHttpclient = new DefaultHttpClient();
            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            try {
                String strUrl = CommonUse.getString(R.string.connect_address) + "/" + aryParams[0];
                CommonUse.printLog("D", "SearchStringTask [request url=" + strUrl + "]");
                HttpGet httpget = new HttpGet(strUrl);
                httpget.setParams(httpParam);
                HttpResponse response = mHttpclient.execute(httpget);

                HttpEntity entityResponse = response.getEntity();
                mInputStm = entityResponse.getContent();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                String strResult = booksXml.parse();
                // Only result code "0" adds books; any other code, or null, makes the result
                // false.
                if (null != strResult && strResult.equals("0")) {

                    int bookSize = booksXml.getBooksData().size();
                    for (int vCount=0;vCount<bookSize;vCount++) {
                        final BooksData bookData;
                        // Ascending keeps server order; otherwise the reply is read backwards, so
                        // for 3 books the indexes read are 2, 1, 0.
                        if (DataWarehouse.mListSortAsc) {
                            bookData = booksXml.getBooksData().get(vCount);
                        }
                        else {
                            bookData = booksXml.getBooksData().get(bookSize-(vCount+1));
                        }


                        // Duplicates are checked against the shared list as it was before this
                        // run, not against books added earlier in this loop.
                        if (CommonUse.existBooksData(DataWarehouse.mAryBooksData, bookData.getId()) >= 0) {
                            //already exist data
                            CommonUse.printLog("I", "SearchStringTask already exist bood data [id=" + bookData.getId() + "] [title=" + bookData.getTitle() + "]");
                            continue;
                        }

                        mAryNewBooks.add(bookData);
                    }
                    CommonUse.printLog("D", "SearchStringTask [dataSize=" + DataWarehouse.mAryBooksData.size() + "]");
                }
                else {
                    CommonUse.printLog("E", "SearchStringTask xml parsing error");
                    retValue = false;
                }


            }
            catch (Exception e) {
                CommonUse.print(e);
                retValue = false;
            }



            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (null != mInputStm) {
                    mInputStm.close();
                }
            } catch (IOException ex) {
                CommonUse.print(ex);
            }

            if (null != mHttpclient) {
                mHttpclient.getConnectionManager().shutdown();
            }


            // Runs even when result is false; mAryNewBooks then holds whatever was added before
            // the failure, which after a parse failure is nothing.
            DataWarehouse.mAryBooksData.addAll(mAryNewBooks);
            CommonUse.sendMessage(DataWarehouse.mHandlerSearchFrag, Consts.ACT_SEARCH_FRAG, Consts.ACT_SEARCH_FRAG_FINISH_LOAD_BOOK_LIST, 0, null);

            super.onPostExecute(result);
        }
    }

    /**
     * Same request, ordering and duplicate rule as SearchStringTask, but the store screen gets the
     * finished message.
     */
    public static class StoreSearchStringTask extends AsyncTask<String, Integer, Boolean> {

        private HttpClient mHttpclient = null;
        private InputStream mInputStm = null;
        // The books read join the shared list in onPostExecute, on the UI thread: the list's
        // adapter counts it, and a ListView that sees the count change off that thread throws.
        private ArrayList<BooksData> mAryNewBooks = new ArrayList<BooksData>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mHttpclient = null;
            mInputStm = null;

        }

        @Override
        protected Boolean doInBackground(String... aryParams) {

            boolean retValue = true;
            mHttpclient = new DefaultHttpClient();
            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            try {
                String strUrl = CommonUse.getString(R.string.connect_address) + "/" + aryParams[0];
                CommonUse.printLog("D", "[TaskManager] StoreSearchStringTask [request url=" + strUrl + "]");
                HttpGet httpget = new HttpGet(strUrl);
                httpget.setParams(httpParam);
                HttpResponse response = mHttpclient.execute(httpget);

                HttpEntity entityResponse = response.getEntity();
                mInputStm = entityResponse.getContent();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                String strResult = booksXml.parse();
                if (null != strResult && strResult.equals("0")) {

                    int bookSize = booksXml.getBooksData().size();
                    for (int vCount=0;vCount<bookSize;vCount++) {
                        final BooksData bookData;
                        if (DataWarehouse.mListSortAsc) {
                            bookData = booksXml.getBooksData().get(vCount);
                        }
                        else {
                            bookData = booksXml.getBooksData().get(bookSize-(vCount+1));
                        }

                        if (CommonUse.existBooksData(DataWarehouse.mAryBooksData, bookData.getId()) >= 0) {
                            //already exist data
                            CommonUse.printLog("I", "[TaskManager] already exist bood data [id=" + bookData.getId() + "] [title=" + bookData.getTitle() + "]");
                            continue;
                        }

                        mAryNewBooks.add(bookData);
                    }
                    CommonUse.printLog("D", "[TaskManager] StoreSearchStringTask doInBackground [dataSize=" + DataWarehouse.mAryBooksData.size() + "]");
                }
                else {
                    CommonUse.printLog("E", "[TaskManager] StoreSearchStringTask doInBackground xml parsing error");
                    retValue = false;
                }


            }
            catch (Exception e) {
                CommonUse.print(e);
                retValue = false;
            }



            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (null != mInputStm) {
                    mInputStm.close();
                }
            } catch (IOException ex) {
                CommonUse.print(ex);
            }

            if (null != mHttpclient) {
                mHttpclient.getConnectionManager().shutdown();
            }

            // Books are added on the UI thread, and only then is the store screen told loading
            // finished.
            DataWarehouse.mAryBooksData.addAll(mAryNewBooks);
            CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, Consts.ACT_STORE_FRAG, Consts.ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST, 0, null);

            super.onPostExecute(result);
        }
    }

    /**
     * Loads a book list from the full URL given as the only parameter, using getConnection's
     * retries. All books are appended to the shared list without a duplicate check. A wait
     * indicator shows until onPostExecute.
     */
    public static class StoreTask extends AsyncTask<String, Integer, Boolean> {

        private HttpURLConnection conn = null;
        private InputStream mInputStm = null;
        // The books read join the shared list in onPostExecute, on the UI thread: the list's
        // adapter counts it, and a ListView that sees the count change off that thread throws.
        private ArrayList<BooksData> mAryNewBooks = new ArrayList<BooksData>();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mInputStm = null;

            ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_wait));
        }

        @Override
        protected Boolean doInBackground(String... aryParams) {

            boolean retValue = true;

            CommonUse.printLog("D", "[StoreTask] doInBackground [params[0]=" + aryParams[0] + "]");
            try {
                URL murl = new URL(aryParams[0]);
                conn = TaskManager.getConnection(murl);

                int statusCode = conn.getResponseCode();
                // A final non-200 after getConnection's retries ends the task with false.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    CommonUse.printLog("D", "########################### response_code = " + statusCode);
                    return false;
                }

                mInputStm = conn.getInputStream();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                String strResult = booksXml.parse();
                if (null != strResult && strResult.equals("0")) {

                    int bookSize = booksXml.getBooksData().size();
                    for (int vCount=0;vCount<bookSize;vCount++) {
                        // Same ordering rule as the search tasks: descending order reads the reply
                        // from its last book to its first.
                        if (DataWarehouse.mListSortAsc) {
                            mAryNewBooks.add(booksXml.getBooksData().get(vCount));
                        }
                        else {
                            mAryNewBooks.add(booksXml.getBooksData().get(bookSize-(vCount+1)));
                        }
                    }
                    CommonUse.printLog("D", "[StoreTask] doInBackground [dataSize=" + DataWarehouse.mAryBooksData.size() + "]");
                }
                else {
                    retValue = false;
                }


            }
            catch (Exception e) {
                CommonUse.print(e);
                retValue = false;
            }



            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                if (null != mInputStm) {
                    mInputStm.close();
                }
            } catch (IOException ex) {
                CommonUse.print(ex);
            }

            if (null != conn) {
                conn.disconnect();
            }

            // The indicator is hidden and the books appended on every outcome; after a failure the
            // list may be empty.
            ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));
            DataWarehouse.mAryBooksData.addAll(mAryNewBooks);

            // With the search toolbar in use, the store screen gets the finished message;
            // otherwise it gets an invalidate message.
            if (DataWarehouse.mUseStoreFragSearchToolbar) {
                CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, Consts.ACT_STORE_FRAG, Consts.ACT_STORE_FRAG_FINISHED_LOAD_BOOK_LIST, 0, null);
            }
            else {
                CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, Consts.ACT_STORE_FRAG, Consts.ACT_STORE_FRAG_INVALIDATE_LIST_VIEW, 0, null);
            }

            super.onPostExecute(result);
        }
    }

    /**
     * Loads the first page of one of three main screen lists, chosen by the first parameter parsed
     * as an int. The parsed list replaces the matching DataWarehouse list. On success the main
     * fragment is told either that loading finished or to redraw.
     */
    public static class MainFragItemTask extends AsyncTask<String, Integer, Boolean> {

        private HttpURLConnection conn = null;
        private InputStream mInputStm = null;
        private int mnList = 0;

        @Override
        protected void onPreExecute() {
            mInputStm = null;
            super.onPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... aryParams) {
            boolean retValue = false;

            try {

                // A non-numeric parameter throws NumberFormatException, and the task returns
                // false.
                mnList = Integer.parseInt(aryParams[0]);
                CommonUse.printLog("D", "[TaskManager] MainFragItemTask [mnList=" + mnList + "]");
                StringBuffer strHttpGetUrl = new StringBuffer();
                strHttpGetUrl.append(CommonUse.getString(R.string.connect_address)).append("/");
                // 0: recommended, 1: bestseller, 2: recent
                switch (mnList) {
                    case 0 :
                        // All three lists pass the same paging values to loadMoreUrl, 0, 8 and 0;
                        // only the list's string resource differs.
                        strHttpGetUrl.append(CommonUse.loadMoreUrl(R.string.str_recommend, 0, 8, 0));
                        break;
                    case 1 :
                        strHttpGetUrl.append(CommonUse.loadMoreUrl(R.string.str_bestseller, 0, 8, 0));
                        break;
                    case 2 :
                        strHttpGetUrl.append(CommonUse.loadMoreUrl(R.string.str_recent, 0, 8, 0));
                        break;
                    default :
                        CommonUse.printLog("E", "[TaskManager] MainFragItemTask mslist error [mnList=" + mnList + "]");
                        return false;
                }

                CommonUse.printLog("D", "[TaskManager] MainFragItemTask [url=" + strHttpGetUrl.toString() + "]");

                URL murl = new URL(strHttpGetUrl.toString());
                conn = (HttpURLConnection)murl.openConnection();

                conn.setReadTimeout(10000);
                conn.setConnectTimeout(10000);
                conn.setRequestMethod("GET");
                conn.connect();

                int statusCode = conn.getResponseCode();
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    CommonUse.printLog("D", "########################### response_code = " + statusCode);
                    return false;
                }

                mInputStm = conn.getInputStream();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line).append("\r\n");
                }

                BooksXml booksXml = new BooksXml(strBuilder.toString());
                // A null result code throws here and makes the task fail.
                if (booksXml.parse().equals("0")) {
                    switch (mnList) {
                        case 0 :
                            // The old list is cleared before the field is reassigned, so a screen
                            // still holding the old list object sees it empty until it reads the
                            // new one.
                            if (null != DataWarehouse.mAryRECOMMANDBooksData)
                                DataWarehouse.mAryRECOMMANDBooksData.clear();

                            DataWarehouse.mAryRECOMMANDBooksData = booksXml.getBooksData();
                            CommonUse.printLog("D", "[TaskManager] MainFragItemTask MAIN_FRAG_LIST_RECOMAND [size=" + DataWarehouse.mAryRECOMMANDBooksData.size() + "]");
                            break;

                        case 1 :
                            if (null != DataWarehouse.mAryBESTBooksData)
                                DataWarehouse.mAryBESTBooksData.clear();

                            DataWarehouse.mAryBESTBooksData = booksXml.getBooksData();
                            CommonUse.printLog("D", "[TaskManager] MainFragItemTask MAIN_FRAG_LIST_BEST  [size=" + DataWarehouse.mAryBESTBooksData.size() + "]");
                            break;

                        case 2 :
                            if (null != DataWarehouse.mAryNEWBooksData)
                                DataWarehouse.mAryNEWBooksData.clear();

                            DataWarehouse.mAryNEWBooksData = booksXml.getBooksData();
                            CommonUse.printLog("D", "[TaskManager] MainFragItemTask MAIN_FRAG_LIST_NEW  [size=" + DataWarehouse.mAryNEWBooksData.size() + "]");
                            break;
                    }
                }
                // True whenever the reply was read and parsed, including a non-"0" code that
                // updated nothing.
                retValue = true;
            } catch (Exception e) {
                CommonUse.print(e);

            }
            finally {
                try {
                    if (null != mInputStm) {
                        mInputStm.close();
                        mInputStm = null;
                    }

                    if (null != conn) {
                        conn.disconnect();
                    }
                } catch (Exception ex) {
                    CommonUse.print(ex);
                }
            }

            return retValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            CommonUse.printLog("D", "[TaskManager MainFragItemTask [result=" + result + "]");
            if (result) {
                if (DataWarehouse.mUseMainFragSearchToolbar) {
                    CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG, Consts.ACT_MAIN_FRAG_FINISHED_LOAD_BOOK_LIST, 0, null);
                }
                else {
                    CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG, Consts.ACT_MAIN_FRAG_INVALIDATE_LIST_VIEW, 0, null);
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Sends the account removal request for the user id and password parameters. The setup popup
     * gets the wait progress on and off, then 1 or 0 with a message.
     */
    public static class RemoveAccountTask extends AsyncTask<String, Integer, Boolean> {

        private String mStrUserId = null;
        private String mStrUserPw = null;
        /**
         * Starts as "" so a failed request reports an empty message.
         */
        private String mStrResult = "";
        private String mStrResultMsg = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mStrResult = "";
            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, Consts.ACT_SETUP_POPUP, Consts.ACT_SETUP_POPUP_SHOW_PROGRESS, 1, R.string.msg_wait);
        }

        @Override
        protected Boolean doInBackground(String... aryParams) {
            boolean bRetValue = true;
            mStrUserId = aryParams[0];
            mStrUserPw = aryParams[1];

            InputStream inputStm = null;
            HttpClient httpclient = new DefaultHttpClient();
            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            String strUrl = CommonUse.getRemoveAccountUrl(mStrUserId, mStrUserPw);
            // the url carries the user's credentials, so it is not logged
            CommonUse.printLog("D", "doInBackground [remove account request]");
            HttpGet httpget = new HttpGet(strUrl);
            httpget.setParams(httpParam);

            try {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entityResponse = response.getEntity();
                inputStm = entityResponse.getContent();

                BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm), 16);
                StringBuilder strBuilder = new StringBuilder();
                String line = null;
                while((line = bufReader.readLine()) != null) {
                    strBuilder.append(line);
                }

                ResultXml resultXml = new ResultXml(strBuilder.toString());
                mStrResult = resultXml.parse();
                mStrResultMsg = resultXml.getResultMsg();
            }
            catch (Exception e) {
                CommonUse.print(e);
                bRetValue = false;
            }
            finally {

                if (null != inputStm) {
                    try {
                        inputStm.close();
                    } catch (IOException ex) {
                        CommonUse.print(ex);
                    }
                }
                httpclient.getConnectionManager().shutdown();

            }

            return bRetValue;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, Consts.ACT_SETUP_POPUP, Consts.ACT_SETUP_POPUP_SHOW_PROGRESS, 0, R.string.str_null);

            boolean bIsSuccess = false;

            CommonUse.printLog("D", "onPostExecute [result=" + result + "][str result=" + mStrResult + "][str message=" + mStrResultMsg + "]");

            // The message defaults to the result code; only a successful "0" with a non-empty
            // server message replaces it.
            String strMsg = mStrResult;
            if (result) {
                if (null != mStrResult && mStrResult.equals("0")) {
                    bIsSuccess = true;
                    if (null != mStrResultMsg && !mStrResultMsg.equals("")) {
                        strMsg = mStrResultMsg;
                    }
                }
            }

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, Consts.ACT_SETUP_POPUP, Consts.ACT_SETUP_POPUP_REMOVE_ACCOUNT_RESULT, bIsSuccess ? 1 : 0, strMsg);
        }
    }
    /**
     * 비밀번호 수정
     **/
    public static class ModifyPwdTask extends AsyncTask<String, Integer, Boolean>
    {
        /**
         * Sends the password change request with user id, current password and new password, in
         * that parameter order. The setup popup gets progress on and off, then 1 or 0 with a
         * message chosen the same way as in RemoveAccountTask.
         */
        private String mStrResult;
        private String mStrResultMsg;

        private String mStrUserId;
        private String mStrUserPw;
        private String mStrNewPw;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            mStrResult = "";

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, Consts.ACT_SETUP_POPUP,
                    Consts.ACT_SETUP_POPUP_SHOW_PROGRESS, 1, R.string.msg_wait);
        }

        @Override
        protected Boolean doInBackground(String... strPath)
        {
            boolean isSuccess = true;

            mStrUserId = strPath[0];
            mStrUserPw = strPath[1];
            mStrNewPw = strPath[2];

            InputStream inputStm = null;
            HttpClient httpclient = new DefaultHttpClient();

            HttpParams httpParam = new BasicHttpParams();
            HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            HttpConnectionParams.setSoTimeout(httpParam, 10000);

            String strUrl = CommonUse.getPasswordModifyUrl(mStrUserId, mStrUserPw, mStrNewPw);
            // Both passwords are masked in the log line.
            CommonUse.printLog("D", "doInBackground" + " [mStrUserId=" + mStrUserId + "][mStrUserPw=***][mStrNewPw=***]");
            HttpGet httpget = new HttpGet(strUrl);
            httpget.setParams(httpParam);
            try
            {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entityResponse = response.getEntity();

                inputStm = entityResponse.getContent();
                BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm),
                        16);

                StringBuilder strBuilder = new StringBuilder();

                String line = null;
                while ((line = bufReader.readLine()) != null)
                    strBuilder.append(line);

                ResultXml resultXml = new ResultXml(strBuilder.toString());

                mStrResult = resultXml.parse();
                mStrResultMsg = resultXml.getResultMsg();
            } catch (Exception e)
            {
                isSuccess = false;
                CommonUse.print(e);
            } finally
            {
                if (inputStm != null)
                {
                    try
                    {
                        inputStm.close();
                    } catch (IOException e)
                    {
                        CommonUse.print(e);
                    }
                }

                httpclient.getConnectionManager().shutdown();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, Consts.ACT_SETUP_POPUP,
                    Consts.ACT_SETUP_POPUP_SHOW_PROGRESS, 0, R.string.str_null);

            boolean isSuccess = false;
            CommonUse.printLog("D", "onPostExecute" + " [result=" + result + "]"
                    + "[str result=" + mStrResult + "][str message=" + mStrResultMsg + "]");
            String strResult = mStrResult;
            // arg1 is 1 only when the request completed and its code was "0".
            if (result && mStrResult != null && mStrResult.equals("0"))
            {
                isSuccess = true;

                if (mStrResultMsg != null && !mStrResultMsg.equals(""))
                    strResult = mStrResultMsg;
            }

            CommonUse.sendMessage(DataWarehouse.mHandlerSetupPopup, Consts.ACT_SETUP_POPUP,
                    Consts.ACT_SETUP_POPUP_MODIFY_RESULT, isSuccess == false ? 0 : 1, strResult);
        }

    }

    /**
     * 로그인
     **/
    public static class LoginTask extends AsyncTask<String, Integer, Boolean>
    {
        /**
         * Logs in with user id, password and API name parameters and reports to the login popup.
         * For the "authorlogin" API it sends the numeric result code and server message; for any
         * other API it sends 1 or 0 with the raw result code.
         */
        private String mStrUserId;
        private String mStrPwd;

        private String mStrResult;
        private String mStrResultMsg;
        private String mStrAPIName;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            mStrResult = "";

            CommonUse.sendMessage(
                    DataWarehouse.loginPopupMessageHandler,
                    Consts.ACT_LOGIN_POPUP,
                    Consts.ACT_LOGIN_POPUP_SHOW_PROGRESS,
                    1,
                    R.string.msg_wait);
        }

        @Override
        protected Boolean doInBackground(String... strPath)
        {
            boolean isSuccess = true;

            InputStream inputStm = null;
            HttpClient httpclient = new DefaultHttpClient();

            try
            {
                mStrUserId = strPath[0];
                mStrPwd = strPath[1];
                // The password is URL-encoded before it goes into the query: a space becomes + and
                // & becomes %26, so a b&c is sent as a+b%26c.
                mStrPwd = URLEncoder.encode(mStrPwd, "UTF-8");
                mStrAPIName = strPath[2];

                CommonUse.printLog("D", "[LoginTask] doInBackground" + " [mStrUserId=" + mStrUserId + "][mStrPwd=***][mStrAPIName=" + mStrAPIName +
                        "]");

                HttpParams httpParam = new BasicHttpParams();
                HttpProtocolParams.setContentCharset(httpParam, "utf-8");
                HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
                HttpConnectionParams.setSoTimeout(httpParam, 10000);

                String strLoginUrl;
                // mUserLogin selects the app user login URL, which also carries the API name;
                // otherwise the plain login URL with id and password.
                if (DataWarehouse.mUserLogin)
                    strLoginUrl = CommonUse.getAppUserLoginUrl(mStrUserId, mStrPwd, mStrAPIName);
                else
                    strLoginUrl = CommonUse.getLoginUrl(mStrUserId, mStrPwd);

                // An empty URL fails without a request; the finally block still shuts down the
                // client.
                if (strLoginUrl == null || strLoginUrl.equals(""))
                    isSuccess = false;
                else
                {
                    HttpGet httpget = new HttpGet(strLoginUrl);
                    httpget.setParams(httpParam);

                    HttpResponse response = httpclient.execute(httpget);
                    HttpEntity entityResponse = response.getEntity();

                    inputStm = entityResponse.getContent();
                    BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm), 16);

                    StringBuilder strBuilder = new StringBuilder();

                    String line;
                    while ((line = bufReader.readLine()) != null)
                    {
                        strBuilder.append(line);
                        strBuilder.append("\r\n");
                    }

                    ResultXml resultXml = new ResultXml(strBuilder.toString());

                    mStrResult = resultXml.parse();
                    mStrResultMsg = resultXml.getResultMsg();
                }
            } catch (Exception e)
            {
                isSuccess = false;
                CommonUse.print(e);
            } finally
            {
                if (inputStm != null)
                {
                    try
                    {
                        inputStm.close();
                    } catch (IOException e)
                    {
                        CommonUse.print(e);
                    }
                }
                httpclient.getConnectionManager().shutdown();
            }

            return isSuccess;
        }


        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            boolean isSuccess = false;

            {
                CommonUse.sendMessage(
                        DataWarehouse.loginPopupMessageHandler,
                        Consts.ACT_LOGIN_POPUP,
                        Consts.ACT_LOGIN_POPUP_SHOW_PROGRESS,
                        0,
                        R.string.str_null);
            }

            if (result == true && mStrResult != null && mStrResult.equals("0"))
                isSuccess = true;

            // The author login branch ignores isSuccess and forwards the parsed code, -1 when it
            // is missing or not numeric.
            if (mStrAPIName != null && mStrAPIName.equals("authorlogin"))
            {
                int result2 = -1;

                try
                {
                    result2 = Integer.parseInt(mStrResult);
                } catch (Exception e)
                {
                    CommonUse.printLog(
                            "E",
                            "[LoginTask] onPostExecute" + " [result=" + mStrResult + "]");
                }

                CommonUse.sendMessage(
                        DataWarehouse.loginPopupMessageHandler,
                        Consts.ACT_LOGIN_POPUP,
                        Consts.ACT_LOGIN_POPUP_AUTH_LOGIN_RESULT,
                        result2,
                        mStrResultMsg);
            } else
            {
                // Here arg1 is 1 only for a completed request whose code is "0"; the payload is
                // the raw code.
                CommonUse.sendMessage(
                        DataWarehouse.loginPopupMessageHandler,
                        Consts.ACT_LOGIN_POPUP,
                        Consts.ACT_LOGIN_POPUP_LOGIN_RESULT,
                        isSuccess == false ? 0 : 1,
                        mStrResult);
            }
        }

    }

    /**
     * 독서기록 전송
     **/
    public static class SendSectionStatisticsTask extends AsyncTask<String, Integer, Boolean>
    {
        /**
         * Posts the section statistics JSON from CommonUse to the statistics URL. When the server
         * answers code 0, the main service is told to delete the sent records. The service always
         * gets a finished message afterwards.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            try
            {
                CommonUse.printLog(
                        "D",
                        "onPreExecute");
            } catch (Exception e)
            {
                CommonUse.print(e);
            }
        }

        @Override
        protected Boolean doInBackground(String... strPath)
        {
            boolean isSuccess = false;

            InputStream inputStm = null;

            HttpClient httpclient = null;

            try
            {
                CommonUse.printLog(
                        "D",
                        "[SendSectionStatisticsTask] doInBackground");

                httpclient = new DefaultHttpClient();

                HttpParams httpParam = new BasicHttpParams();
                HttpProtocolParams.setContentCharset(httpParam, "utf-8");
                HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
                HttpConnectionParams.setSoTimeout(httpParam, 10000);

                HttpPost httpPost = new HttpPost(CommonUse.sendSectionStatisticsUrl());
                httpPost.setParams(httpParam);
                httpPost.addHeader("Content-type", "application/json;charset=utf-8");
                // The body is the JSON string from getSectionStatisticsJSONObject, encoded as
                // UTF-8.
                StringEntity se = new StringEntity(CommonUse.getSectionStatisticsJSONObject(), "UTF8");

                se.setContentType("text/xml");
                se.setContentEncoding(new BasicHeader("Content-Type", "application/json;charset=utf-8"));

                httpPost.setEntity(se);

                HttpResponse response = httpclient.execute(httpPost);

                CommonUse.printLog(
                        "D",
                        "[SendSectionStatisticsTask]" +
                                " [response=" + response.toString() + "]");

                HttpEntity entityResponse = response.getEntity();
                inputStm = entityResponse.getContent();

                BufferedReader bufReader = new BufferedReader(
                        new InputStreamReader(inputStm),
                        16);

                StringBuilder strBuilder = new StringBuilder();

                String line;
                while ((line = bufReader.readLine()) != null)
                {
                    strBuilder.append(line);

                    // Each response line is logged only when the test statistics flag is on.
                    if (DataWarehouse.mUseTestSectionStatistics)
                    {
                        CommonUse.printLog(
                                "D",
                                "[SendSectionStatisticsTask]" +
                                        " [response=" + line + "]");
                    }

                    strBuilder.append("\r\n");
                }

                ResultXml resultXml = new ResultXml(strBuilder.toString());

                // A non-numeric code throws, and the task ends with false, so no delete is
                // requested.
                int retValue = Integer.parseInt(resultXml.parse());

                if (retValue == 0)
                {
                    CommonUse.printLog(
                            "I",
                            "[SendSectionStatisticsTask] send success delete section info" +
                                    " [retValue=" + retValue + "]");

                    // The delete request is sent from the background thread through the service's
                    // handler, before onPostExecute runs.
                    CommonUse.sendMessage(
                            DataWarehouse.mHandlerMainService,
                            Consts.ACT_SECTION_STATISTICS,
                            Consts.ACT_SECTION_STATISTICS_DELETE,
                            0,
                            null);

                    isSuccess = true;
                } else
                {
                    CommonUse.printLog(
                            "W",
                            "[SendSectionStatisticsTask] send failed" +
                                    " [retValue=" + retValue + "]");
                }
            } catch (Exception e)
            {
                CommonUse.print(e);
            } finally
            {
                if (inputStm != null)
                {
                    try
                    {
                        inputStm.close();
                    } catch (Exception e)
                    {
                        CommonUse.print(e);
                    }
                }

                httpclient.getConnectionManager().shutdown();
            }

            return isSuccess;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            super.onPostExecute(result);

            try
            {
                CommonUse.printLog(
                        "D",
                        "[SendSectionStatisticsTask] onPostExecute" +
                                " [result=" + result + "]");

                CommonUse.sendMessage(
                        DataWarehouse.mHandlerMainService,
                        Consts.ACT_SECTION_STATISTICS,
                        Consts.ACT_SECTION_STATISTICS_FINISHED,
                        0,
                        null);
            } catch (Exception e)
            {
                CommonUse.print(e);
            }
        }

    }

    /**
     * 테스트 단말용 MBOOK 로드
     **/
    static public class MBookTesterUserMBookLoad extends AsyncTask<String, Integer, Boolean>
    {
        /**
         * Registers every book folder in app storage in the database, newest first by modification
         * time, with its position as order id. Entries bookCheck does not resolve are skipped, as
         * is the standalone content folder in the standalone concept. The single category screen
         * and the refresh button are notified on every outcome.
         */
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();

            CommonUse.printLog(
                    "D",
                    "onPreExecute");
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean retValue = false;

            try
            {
                File folder = new File(CommonUse.getAppStorgeFolderPath());
                // listFiles() returns null for a missing folder; the array creation below then
                // throws and the result is false.
                File[] folderFile = folder.listFiles();

                // Newest first by last-modified time
                Pair[] pairs = new Pair[folderFile.length];
                int i;
                for (i = 0; i < folderFile.length; i++)
                    pairs[i] = new Pair(folderFile[i]);
                // Arrays.sort uses Pair.compareTo, which puts larger lastModified values first.
                Arrays.sort(pairs);
                for (i = 0; i < folderFile.length; i++)
                    folderFile[i] = pairs[i].f;

                int nLen = folderFile.length;
                int nCount;
                for (nCount = 0; nCount < nLen; nCount++)
                {
                    // The returned directory is where BookInfo.xml is read; null or empty skips
                    // the entry.
                    String strDirectory = CommonUse.bookCheck(folderFile[nCount].getName());
                    if (strDirectory == null || strDirectory.equals(""))
                    {
                        CommonUse.printLog(
                                "D",
                                "doInBackground" +
                                        " not found book [book id=" + folderFile[nCount].getName() + "]");
                        continue;
                    }

                    if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone )
                    {
                        if(folderFile[nCount].getName().equals(CommonUse.getStandAloneContentFolderName(DataWarehouse.mIsTablet)))
                        {
                            CommonUse.printLog(
                                    "D",
                                    "doInBackground" +
                                            " no mbooktester skip Standalone app [folder_id=" + folderFile[nCount].getName() + "]");
                            continue;
                        }
                    }

                    StringBuffer strInfoPath = new StringBuffer();
                    strInfoPath.append(strDirectory).append("/BookInfo.xml");
                    CommonUse.printLog(
                            "D",
                            "doInBackground" + " [strPath=" + strInfoPath.toString() + "]");

                    BookInfoData bookInfoData = new BookInfoXml(strInfoPath.toString()).parse();

                    BooksData bookData = new BooksData();
                    bookData.setId(folderFile[nCount].getName());
                    bookData.setThumbnail(bookInfoData.getCoverThumbnail());
                    bookData.setTitle(bookInfoData.getBookTitle());
                    bookData.setSubTitle(bookInfoData.getSubTitle());
                    bookData.setAuthor(bookInfoData.getAuthor());
                    bookData.setPublisher(bookInfoData.getPublisher());
                    bookData.setPages("" + bookInfoData.getTotalPage());
                    bookData.setDescription(bookInfoData.getDescription());
                    // The order id is the index in the sorted array, skipped entries included, so
                    // the ids can have gaps.
                    bookData.setOrderId("" + nCount);

                    int udateMode =
                            CommonUse.isContentExist(folderFile, bookData.getId()) == true ?
                                    2 :
                                    1;

                    // Mode 2 is chosen when isContentExist finds the id in the storage listing, 1
                    // otherwise.
                    CommonUse.updateMBookToDB(bookData, udateMode);
                }

                retValue = true;
            } catch (Exception e)
            {
                CommonUse.print(e);
            }

            return retValue;
        }

        private BookInfoXml BookInfoXml(String string)
        {
            return null;
        }

        @Override
        protected void onPostExecute(Boolean retValue)
        {
            CommonUse.printLog(
                    "D",
                    "onPostExecute" +
                            " [result=" + retValue + "]");

            super.onPostExecute(retValue);

            // 화면 갱신하기
            CommonUse.sendMessage(
                    DataWarehouse.mHandlerSingleCategoryFrag,
                    Consts.ACT_SINGLE_CATEGORY,
                    Consts.ACT_SINGLE_CATEGORY_FINISH_LOAD_USER_MBOOK,
                    0,
                    null);

            CommonUse.sendMessage(
                    DataWarehouse.mHandlerMainActivity,
                    Consts.ACT_MAIN,
                    Consts.ACT_ENABLE_REFRESH_BUTTON,
                    1,
                    null);


        }

        /**
         * Pairs a file with its lastModified time, read once in the constructor. compareTo is
         * reversed: for t=5 and u=9 it returns 1, so the older file sorts after the newer one.
         */
        class Pair implements Comparable
        {
            public File f;
            public long t;

            public Pair(File file)
            {
                f = file;
                t = file.lastModified();
            }

            @Override
            public int compareTo(Object o)
            {
                long u = ((Pair) o).t;
                return t < u ? 1 : (t == u ? 0 : -1);
            }
        }
    }

	/*
	 * preview 파일 DB와 동기화
	 */
	public static class PreviewSynchrinizeWithDBTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Reconciles preview books on disk with tb_preview_book_list in two passes. First, disk
		 * entries missing from the table are added as finished downloads. Then table rows whose
		 * content is gone are deleted, and content older than three days is removed from disk and
		 * table. The intro screen gets the result as payload.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			Cursor c = null;

			try {
				// 파일 시스템에 있는 preview 컨텐츠 확인 후 DB에 없으면 추가
				File[] contentList = CommonUse.getPreviewContentList();

				// A null list returns false; the finally block still calls connectMng(false),
				// though connectMng(true) was not reached.
				if (contentList == null) {
					CommonUse.printLog("D",
							"doInBackground content list is null");
					return false;
				}

				CommonUse.printLog("D", "doInBackground [disk file count="
						+ contentList.length + "]");

				for (int vCount = 0; vCount < contentList.length; vCount++) {
					String strId = contentList[vCount].getName();

					// zip 파일이거나 이미 DB에 체크중이면 Skip
					if (strId.indexOf(".zip") > 0
							|| CommonUse.isPreviewContentExiistinDB(strId)) {
						continue;
					}

					// Each untracked preview is recorded with the finish-download state.
					CommonUse.updatePreviewBook(strId, Consts.PREVIEW_DOWNLOAD_STATE_FINISH_DOWNLOAD);
				}

				// DB에 있는 정보 확인후 파일 시스템과 마찬가지로 일치 하지 않으면 DB삭제
				DataWarehouse.dbMng.connectMng(true);

				// The database stays connected from here until the finally block.
				c = DataWarehouse.dbMng.dataSelect("tb_preview_book_list",
						TableInfo.TablePreviewBookList.COLS, null, null);

				CommonUse
						.printLog("D", "doInbackground [db file count="
								+ c.getCount() + "]");

				// The do-while reads the current row before calling moveToNext, so it relies on
				// dataSelect returning a cursor already on its first row.
				if (c.getCount() > 0) {
					do {
						// Rows and files are matched by name: the row's book_id against each file
						// name.
						String strId = CommonUse.getCursorString(c, "book_id");

						// 컨텐츠가 파일시스템에 있는지 확인
						if (CommonUse.isContentExist(contentList, strId)) {
							// 있으면 download_date를 확인하여 3일이 경과 되었는지 확인하여 삭제
							if (CommonUse
									.checkAfterDays(CommonUse.getCursorString(
											c, "download_date"), 3)) {

								CommonUse
										.printLog(
												"D",
												"doInBackground delete old file [strId="
														+ strId
														+ "][zip= "
														+ strId.indexOf(".zip")
														+ "]");

								// Both branches remove the same path, so a .zip entry and a folder
								// are handled alike.
								if (strId.indexOf(".zip") > 0) {
									CommonUse.removeDirectory(CommonUse
											.getAppPreviewStorgeFolderPath()
											+ "/" + strId);
								} else {
									CommonUse.removeDirectory(CommonUse
											.getAppPreviewStorgeFolderPath()
											+ "/" + strId);

								}

								// DB 삭제
								StringBuffer strWhere = new StringBuffer();

								// Single quotes are doubled for SQL, so the id it's gives
								// book_id='it''s'.
								strWhere.append("book_id")
										.append("=").append("'").append(strId.replace("'", "''"))
										.append("'");

								DataWarehouse.dbMng.dataDelete(
										"tb_preview_book_list",
										strWhere.toString());
							}
						}

						// 파일 시스템에 없으면 DB삭제
						else {
							StringBuffer strWhere = new StringBuffer();

							strWhere.append("book_id")
									.append("=").append("'").append(strId.replace("'", "''"))
									.append("'");

							DataWarehouse.dbMng.dataDelete(
									"tb_preview_book_list",
									strWhere.toString());
						}

					} while (c.moveToNext());
				}

			} catch (Exception e) {
				// An exception ends the sync with false; changes already made stay.
				result = false;
				CommonUse.print(e);
			} finally {
				if (c != null) {
					c.close();
				}

				DataWarehouse.dbMng.connectMng(false);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			CommonUse.sendMessage(DataWarehouse.introMessageHandler,
					Consts.ACT_INTRO,
					Consts.ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE, 0,
					result);
		}
	}

	/*
	 * book.id/zip를 cache 폴더로 이동
	 */
	public static class MoveMBooktoCacheTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Moves content from an older storage location into the current app storage folder. In the
		 * mbooktester concept only directories move, each replacing an existing target. Otherwise
		 * every entry except mbook_preview and cover_folder moves, and the old folder is removed
		 * afterwards.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			try {
				// 1. 파일 시스템에 있는 prev content를 가져옴
				File[] contentList = null;

				if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
					contentList = CommonUse.getOldMBookTesterContentList();

					if (contentList == null || contentList.length <= 0) {
						// No old content counts as success.
						return result;
					}

					CommonUse.printLog("D", "doInBackground [MBookTester content size="
							+ contentList.length + "]");
					for (int nCount = 0; nCount < contentList.length; nCount++) {
						if (contentList[nCount].getName().equals("mbook_preview") ||
								contentList[nCount].getName().equals("cover_folder")) {
							CommonUse.printLog("I", "doInBackground continue [folder="
									+ contentList[nCount].getName() + "]");
						} else {
							CommonUse.printLog("D", "doInBackground [fileName="
									+ contentList[nCount].getName() + "]");
							
							if (contentList[nCount].isDirectory()) {
								StringBuffer strSource = new StringBuffer();
								StringBuffer strTarget = new StringBuffer();
								strSource.append(CommonUse.getOldMBookTesterFolderPath()).append("/").append(contentList[nCount].getName());
								strTarget.append(CommonUse.getAppStorgeFolderPath()).append("/").append(contentList[nCount].getName());
								File file = new File(strTarget.toString());
								
								// A target left from an earlier install is removed, so the moved
								// folder replaces it.
								if (file.exists()) {
									CommonUse.removeDirectory(strTarget.toString());
								}	

								CommonUse.printLog("D", "doInBackground move directory [source=" + strSource.toString() + "][target=" + strTarget.toString() + "]");
								CommonUse.moveDirectory(strSource.toString(), strTarget.toString());
							}
						} 
					}
				} else {
					contentList = CommonUse.getOldContentList();

					if (contentList == null || contentList.length <= 0) {
						return result;
					}

					CommonUse.printLog("D", "doInBackground [old content size="
							+ contentList.length + "]");

					for (int nCount = 0; nCount < contentList.length; nCount++) {
						if (!contentList[nCount].getName().equals("mbook_preview") &&
								!contentList[nCount].getName().equals("cover_folder")) {
							CommonUse.printLog("D", "doInBackground [fileName="
									+ contentList[nCount].getName() + "]");
							CommonUse.moveDirectory(CommonUse.getOldAppStorgeFolderPath() +"/"+ contentList[nCount].getName(),
												CommonUse.getAppStorgeFolderPath() +"/"+ contentList[nCount].getName());
						} 
					}
					// removeDirectory is called on the old root, which still holds mbook_preview
					// and cover_folder because they were not moved.
					CommonUse.removeDirectory(CommonUse.getOldAppStorgeFolderPath());
				}

			} catch (Exception e) {
				result = false;
				CommonUse.print(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			CommonUse.sendMessage(DataWarehouse.introMessageHandler,
					Consts.ACT_INTRO,
					Consts.ACT_INTRO_MOVE_MBOOK_TO_CACHE, 0,
					result);
		}
	}

	/*
	 * content 파일 생성 (book.id/zip)
	 */
	public static class InitializeContentTask extends
			AsyncTask<Resources, Integer, Integer> {
		/**
		 * Installs the bundled standalone content into app storage unless
		 * checkContentExistAndVersionCheck accepts what is there. The intro screen gets an int: 1
		 * copied, -1 copy error, -2 storage error, 0 when nothing was copied or an exception
		 * occurred.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Resources... params) {
			int retValue = 0;

			try {
				CommonUse.printLog("D", "doInBackground");

				// 저장 폴더
				StringBuffer saveFileFolder = new StringBuffer();

				// 저장될 파일명을 세팅한다.
				String contentName = CommonUse
						.getStandAloneContentName(DataWarehouse.mIsTablet);
				// The folder name is the content name without its last extension, so book.zip
				// gives book. A name with no dot makes lastIndexOf return -1 and substring throw;
				// the catch then leaves 0.
				String folderName = contentName.substring(0,
						contentName.lastIndexOf("."));
				saveFileFolder.append(CommonUse.getAppStorgeFolderPath());
				saveFileFolder.append("/");
				saveFileFolder.append(folderName);

				// 해당 컨텐츠가 존재하는지 체크한다.
				if (CommonUse.checkContentExistAndVersionCheck(folderName)) {
					CommonUse.printLog("I", "checkContentExist book exist");
				} else {

					// Any other return value from copyContentFile leaves 0.
					switch (CommonUse.copyContentFile(
							saveFileFolder.toString(), contentName)) {
					// After a fresh copy, the version is stored and the last read position is
					// reset to 0, so the copied content opens from its start.
					case 1:
						// sql에 저장
						CommonUse.updateMBookVersionToDB(folderName,
								DataWarehouse.mStrStandAloneContentVersion);
						// 최근 읽은 페이지 값 저장
						CommonUse.setLastReadPosition(contentName, 0);

						retValue = 1;
						break;
					case -1:
						CommonUse
								.printLog("E", "InitializeContentTask file copy error");
						retValue = -1;
						break;
					case -2:
						CommonUse
								.printLog("E", "InitializeContentTask abailable storage error");
						retValue = -2;
						break;
					}
				}

			} catch (Exception e) {
				CommonUse.print(e);
			}

			return retValue;
		}

		@Override
		protected void onPostExecute(Integer result) {
			super.onPostExecute(result);
			CommonUse
					.sendMessage(
							DataWarehouse.introMessageHandler,
							Consts.ACT_INTRO,
							Consts.ACT_INTRO_INIT_STANDALONE_CONTENT_COMPLET, result.intValue(), null);
		}
	}

	/**************
	 * 용     도 : book.id/zip 폴더를 cache로 이동
	 * 파라미터  : 없음.
	 **************/
	public static class MoveUserMBooktoCacheTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Brings content from the MBookTester folder into app storage. Folders are moved, and .zip
		 * files are extracted into a folder named without their last four characters, replacing
		 * any existing target. mbook_preview, cover_folder and .nomedia are skipped; other plain
		 * files are ignored. The intro screen gets the result.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			try {
				// 1. 파일 시스템에 있는 prev content를 가져옴
				File[] contentList = CommonUse.getMBookTesterContentList();

				if (contentList != null && contentList.length > 0) {
					CommonUse.printLog("D", "doInBackground [MBookTester content size="
							+ contentList.length + "]");
					
					for (int nCount = 0; nCount < contentList.length; nCount++) {
						if (contentList[nCount].getName().equals("mbook_preview") ||
								contentList[nCount].getName().equals("cover_folder") ||
								contentList[nCount].getName().equals(".nomedia")) {
							CommonUse.printLog("I", "doInBackground continue [folder="
									+ contentList[nCount].getName() + "]");
							continue;
						} else {
							CommonUse.printLog("D", "doInBackground [fileName="
									+ contentList[nCount].getName() + "]");
							
							if (contentList[nCount].isDirectory()) {
								StringBuffer strSource = new StringBuffer();
								StringBuffer strTarget = new StringBuffer();
								strSource.append(CommonUse.getMBookTesterFolderPath()).append("/").append(contentList[nCount].getName());
								strTarget.append(CommonUse.getAppStorgeFolderPath()).append("/").append(contentList[nCount].getName());
								File file = new File(strTarget.toString());
								
								if (file.exists()) {
									CommonUse.removeDirectory(strTarget.toString());
								}
								
								CommonUse.printLog("D", "doInBackground move directory [source=" + strSource.toString() + "][target=" + strTarget.toString() + "]");
								CommonUse.moveDirectory(strSource.toString(), strTarget.toString());
							} else if (contentList[nCount].getName().indexOf(".zip") >= 0) {
								StringBuffer strSource = new StringBuffer();
								StringBuffer strTarget = new StringBuffer();
								strSource.append(CommonUse.getMBookTesterFolderPath()).append("/").append(contentList[nCount].getName());
								strTarget.append(CommonUse.getAppStorgeFolderPath()).append("/").append(contentList[nCount].getName().substring(0, (contentList[nCount].getName().length()-4)));
								File file = new File(strTarget.toString());
								
								if (file.exists()) {
									CommonUse.removeDirectory(strTarget.toString());
								}
								
								CommonUse.printLog("D", "doInBackground unzip file [source=" + strSource.toString() + "][target=" + strTarget.toString() + "]");
								// unzipFile takes the target folder first and the zip path second.
								CommonUse.unzipFile(strTarget.toString(), strSource.toString());
							}
						} 
					}
				}

			} catch (Exception e) {
				result = false;
				CommonUse.print(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			CommonUse.sendMessage(DataWarehouse.introMessageHandler,
					Consts.ACT_INTRO,
					Consts.ACT_INTRO_FINISH_INSTALL_USER_MBOOK, 0,
					result);
		}
	}
	
	// SingleCategory용
	public static class SCMoveUserMBooktoCacheTask extends MoveUserMBooktoCacheTask {
		/**
		 * Same work, but the result goes to the single category screen. super.onPostExecute is not
		 * called, so no intro message is sent.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag,
					Consts.ACT_SINGLE_CATEGORY,
					Consts.ACT_SINGLE_CATEGORY_FINISH_INSTALL_USER_MBOOK,
					0, result);
		}
	}

	
	
	/*********
	 * 용     도 : AssetFile의 manual && AAttention 가이드북 체크
	 * 파라미터  : 없음.
	 **********/
	public static class CheckAssetFileTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Makes sure the guide book and the sample book exist in app storage, copying each from
		 * its bundled zip when bookCheck returns null. In debug mode it does nothing and reports
		 * true. The intro screen always gets the result.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			try {
				if (DataWarehouse.mUseDubug)
					return result;

				String strGuide = CommonUse.bookCheck("mmanualguide2.mBook");
				String strSample = CommonUse.bookCheck("mbooksample0830_and.mBook");

				// 가이드북 && 소개북 체크
				StringBuffer strGuideFolderPath = new StringBuffer();
				StringBuffer strSampleFolderPath = new StringBuffer();

				strGuideFolderPath.append(CommonUse.getAppStorgeFolderPath())
						.append("/")
						.append("mmanualguide2.mBook");
				strSampleFolderPath.append(CommonUse.getAppStorgeFolderPath())
						.append("/")
						.append("mbooksample0830_and.mBook");

				// Only null triggers a copy. copyContentFile's return value is not read, so only
				// an exception makes the result false.
				if (strGuide == null) {
					CommonUse.copyContentFile(
							strGuideFolderPath.toString(),
							("mmanualguide2.mBook" + ".zip"));
				}

				if (strSample == null) {
					CommonUse.copyContentFile(
							strSampleFolderPath.toString(),
							("mbooksample0830_and.mBook" + ".zip"));
				}

			} catch (Exception e) {
				result = false;
				CommonUse.print(e);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			CommonUse.sendMessage(DataWarehouse.introMessageHandler,
					Consts.ACT_INTRO,
					Consts.ACT_INTRO_FINISH_ASSET_FILE_CHECK, 0,
					result);
		}
	}

	/********
	 * 용     도 : 디버그 로그 전송
	 * 파라미터  : looger
	 ********/
	public static class SendDebugLogTask extends
			AsyncTask<String, Integer, Boolean> {
		/**
		 * Sends a debug log text as part of a GET URL built from the debug_server_url resource.
		 * The result is true when the server's code is anything but "0" or missing. onPostExecute
		 * is empty, so nothing uses the result.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = false;

			final HttpClient httpclient = new DefaultHttpClient();
			InputStream inputStrm = null;
			String mStrUrl = null;

			try {
				mStrUrl = CommonUse.getString(R.string.debug_server_url);
				// All spaces are removed before the text is appended, so a b c is sent as abc.
				mStrUrl += (params[0].replace(" ", ""));

				HttpParams httpParam = new BasicHttpParams();
				HttpProtocolParams.setContentCharset(httpParam, "utf-8");

				/********* set the timeout in milisecounds ************/
				HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
				HttpConnectionParams.setSoTimeout(httpParam, 10000);

				HttpGet httpget = new HttpGet(mStrUrl);
				httpget.setParams(httpParam);
				HttpResponse response = httpclient.execute(httpget);
				HttpEntity entityResponse = response.getEntity();
				inputStrm = entityResponse.getContent();

				BufferedReader bufReader = new BufferedReader(
						new InputStreamReader(inputStrm));
				StringBuilder strBuilder = new StringBuilder();

				String line = bufReader.readLine();
				while (line != null) {
					strBuilder.append(line);
					strBuilder.append("\r\n");
					line = bufReader.readLine();
				}

				ResultXml resultXml = new ResultXml(strBuilder.toString());
				String strResult = resultXml.parse();

				// A null code or "0" gives false; every other code gives true.
				if (strResult == null || strResult.equals("0")) {
					result = false;
				} else {
					result = true;
				}
			} catch (Exception e) {
				result = false;
			} finally {
				try {
					if (inputStrm != null) {
						inputStrm.close();
					}

					if (httpclient != null) {
						httpclient.getConnectionManager().shutdown();
					}
				} catch (IOException ignore) {
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
		}
	}

	/**
	 * Fetches notifications newer than the latest stored time for an app id and folder id, and
	 * saves each to the database. When the run started from a stored time, onPostExecute asks the
	 * main service to display the newest notification.
	 */
	public static class NotificationCheckTask extends AsyncTask<String, Integer, Boolean> {
		private InputStream mInputStm							= null;
		private HttpURLConnection conn							= null;

		private String mAppId									= null;
		private String mFoderId									= null;
		private String mLatestTime								= null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean retValue = false;

			try {
				mAppId = params[0];

				// 해당 조건이 아닐때는 로직 처리를 하지 않는다.
				if (mAppId==null || mAppId.equals("")) {
					retValue = false;
				} else {
					mFoderId = params[1];

					mLatestTime = CommonUse.getLatestNotiTimefromDB();
					// With no stored time, the query starts one month before now. The month field
					// of yyyyMMddHHmmss goes down by one, and month 01 becomes 12 of the previous
					// year; day and time are kept. retValue stays false on this path, so
					// notifications fetched on such a run are saved but not displayed.
					if (mLatestTime==null || mLatestTime.equals("")) {
						mLatestTime = CommonUse.getCurrentDateTime("yyyyMMddHHmmss");

						// Characters 4 and 5 of yyyyMMddHHmmss are the month.
						String strMonthTemp = mLatestTime.substring(4, 6);
						int intMonthTemp = Integer.parseInt(strMonthTemp);

						if (intMonthTemp==1) { // january
							intMonthTemp = 12;
							String strYearTemp = mLatestTime.substring(0, 4);
							strYearTemp = (Integer.parseInt(strYearTemp)-1)+"";
							mLatestTime = strYearTemp + String.format("%02d", intMonthTemp) + mLatestTime.substring(6);
						} else {
							// %02d keeps two digits, so month 10 becomes 09.
							mLatestTime = mLatestTime.substring(0, 4) + String.format("%02d", (intMonthTemp-1)) + mLatestTime.substring(6);
						}
					} else {
						// Only a run that found a stored time can end with true.
						retValue = true;
					}

					CommonUse.printLog("D", "doInBackground [mLatestTime=" + mLatestTime + "]");

					URL murl = new URL(CommonUse.notificationUrl(mAppId, mFoderId, mLatestTime));
					conn = (HttpURLConnection)murl.openConnection();
					conn.setReadTimeout(10000);
					conn.setConnectTimeout(10000);
					conn.setRequestMethod("GET");

					conn.connect();

					int statusCode = conn.getResponseCode();
					if(statusCode != HttpURLConnection.HTTP_OK) {
						CommonUse.printLog("D", "########################### response_code = " + statusCode);
						retValue = false;
					} else {

						mInputStm = conn.getInputStream();

						BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));

						StringBuilder strBuilder = new StringBuilder();
						String line;

						while ((line = bufReader.readLine()) != null) {
							strBuilder.append(line).append("\r\n");
						}

						NotificationXml notiXml = new NotificationXml(strBuilder.toString(), mAppId);

						String strResult = notiXml.parse();

						CommonUse.printLog("D", "doInBackground " +
								"[strResult=" + strResult + "]" +
								"[mbookId=" + notiXml.getMBookId() + "]");

						if (notiXml.getMBookId()!=null && !notiXml.getMBookId().equals("")) {
							CommonUse.printLog("D", "doInBackground set flush mbook id");
							// The flush id is set whenever the reply carries one, before the
							// result code is checked.
							DataWarehouse.mStrFlushMBookId = notiXml.getMBookId();
						}

						// A null result code throws here and ends in the catch with false.
						if (!strResult.equals("0")) {
							CommonUse.printLog("I", "doInBackground db return error do not display noti");
							retValue = false;
						} else {
							ArrayList<NotificationData> dataArrTemp = notiXml.getNotificationData();
							CommonUse.printLog("D", "doInBackground [arrSize="+dataArrTemp.size()+"]");

							if (dataArrTemp.size() > 0) {
								NotificationData notiData = null;
								for (int vCount=0; vCount < dataArrTemp.size(); vCount++) {
									notiData = dataArrTemp.get(vCount);

									CommonUse.printLog("D", "doInBackground " +
											"[id=" + notiData.getId() + "]" +
											"[appId=" + notiData.getAppId() + "]" +
											"[message=" + notiData.getMessage() + "]" +
											"[time=" + notiData.getTime() + "]" +
											"[eventUrl=" + notiData.getEventUrl() + "]" +
											"[etc=" + notiData.getEtc() + "]");

									// Each new notification is stored with state "0"; the display
									// thread later looks for a newest state of "" or "0".
									CommonUse.updateNotification(notiData, "0");
								}
							} else {
								CommonUse.printLog("I", "doInBackground arry size error do not display noti");
								retValue = false;
							}
						}
					}
				}
			} catch (Exception e) {
				CommonUse.print(e);
				CommonUse.printLog("I", "doInBackground exception do not display noti");
				retValue = false;
			} finally {
				try {
					if (mInputStm!=null) {
						mInputStm.close();
						mInputStm = null;
					}

					if (conn!=null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					CommonUse.print(e);
				}
			}

			return retValue;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			CommonUse.printLog("D", "onPostExecute [result=" + result + "]");

			// The notification sent is the newest one read back from the database, not necessarily
			// one from this reply.
			if (result) {
				NotificationData notiData = CommonUse.getLatestNotifromDB();
                CommonUse.sendMessage(DataWarehouse.mHandlerMainService, Consts.ACT_NOTIFICATION, Consts.ACT_NOFIFICATION_DISPLAY, 1, notiData);

				// The thread sleeps one second, then reads the newest notification state; only ""
				// or "0" sends the show message.
				SendNotiMainActivityThread mNotiMainThrad = new SendNotiMainActivityThread(notiData.getMessage());
				mNotiMainThrad.start();
			}
		}

		/**
		 * The message is kept only for the log line; the show message carries no payload.
		 */
		private class SendNotiMainActivityThread extends Thread {
			private String mStrNotiMessage = null;

			public SendNotiMainActivityThread(String strNotiMessage) {
				mStrNotiMessage = strNotiMessage;
			}

			@Override
			public void run() {
				try {
					CommonUse.printLog("D", "run [mStrNotiMessage=" + mStrNotiMessage + "]");
					sleep(1000);
					String strLastNotiState = CommonUse.getLatestNotiStatefromDB();
					if (strLastNotiState!=null && (strLastNotiState.equals("") ||
							strLastNotiState.equals("0"))) {
						CommonUse.sendMessage3(Consts.ACT_NOTI_SHOW_MESSAGE, 0, null);
					}
				} catch (Exception e) {
					CommonUse.print(e);
				}
			}
		}

	}

	/**
	 * Fetches the purchased book id list from the full URL given as the only parameter and stores
	 * it with CommonUse.setBooksId on success. A failure leaves the stored list as it was.
	 */
	public static class PurchaseBookListTask extends AsyncTask<String, Integer, Boolean> {
		private InputStream inputStrm							= null;
		private HttpURLConnection conn							= null;

		private String mStrBookList								= "";

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = true;

			try {
				URL murl = new URL(params[0]);
				conn = (HttpURLConnection)murl.openConnection();
				conn.setReadTimeout(10000);
				conn.setConnectTimeout(10000);
				conn.setRequestMethod("GET");

				conn.connect();

				int statusCode = conn.getResponseCode();
				if(statusCode != HttpURLConnection.HTTP_OK) {
					isSuccess = false;
				} else {

					inputStrm = conn.getInputStream();

					BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStrm), 16);
					StringBuilder strBuilder = new StringBuilder();

					String line;
					while ((line = bufReader.readLine()) != null) {
						strBuilder.append(line).append("\r\n");
					}

					ResultXml resultXml = new ResultXml(strBuilder.toString());

					String strResult = resultXml.parse();
					if (strResult!=null) {
						if (strResult.equals("0")) {
							// The id list comes back as one string and is stored as is.
							mStrBookList = resultXml.getBookIdLst();
						} else {
							isSuccess = false;
						}
					} else {
						isSuccess = false;
					}
				}
			} catch (IOException e) {
				CommonUse.print(e);
				isSuccess = false;
			} catch (Exception e) {
				CommonUse.print(e);
				isSuccess = false;
			} finally { 
				try {
					if(inputStrm != null)
						inputStrm.close();

					if (conn!=null) {
						conn.disconnect();
					}
				} catch (IOException e) {
					CommonUse.print(e);
				}
			}

			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			if (result) {
				CommonUse.setBooksId(mStrBookList);
			}
		}
	}

	/**
	 * Loads one category's book list. Each book is written to the database with its position as
	 * order id and with 2 or 1 by local presence, and each is passed to
	 * SDDownloadedBookManager.isValidBook; deleteInvalidBooksDB runs after the loop. Parameters:
	 * part URL, then an optional server URL.
	 */
	public static class SingleCategoryBookItemTask extends AsyncTask<String, Integer, Boolean> {
		private SDDownloadedBookManager mDownloadedBookManager	= null;

		private InputStream mInputStm							= null;
		private HttpURLConnection conn							= null;

		private String strPartUrl								= null;
		private String strServerUrl								= null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				strPartUrl = params[0];
				strServerUrl = params[1];

				URL murl = null;

				// if exist user server url, then use server url address.
				if (DataWarehouse.mUseHarmonyPlus && strServerUrl!=null && !strServerUrl.equals("")) {
					if (strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0) {
						strServerUrl = "http://" + strServerUrl;
					}

					String strLastString = strServerUrl.substring(strServerUrl.length()-1);

					if (!strLastString.equals("\\") && !strLastString.equals("/")) {
						strServerUrl = strServerUrl+"/";
					}

					CommonUse.printLog("D", "doInBackground [strServerUrl=" + strServerUrl + "][strPartUrl=" + strPartUrl + "]");
					murl = new URL( strServerUrl + strPartUrl);
				} else {
					// defalt server address.
					murl = new URL(CommonUse.getString(R.string.connect_address)+"/"+strPartUrl);
				}

				// getConnection retries non-200 answers up to three times; a final non-200 still
				// fails here.
				conn = getConnection(murl);

				int statusCode = conn.getResponseCode();
				if(statusCode != HttpURLConnection.HTTP_OK) {
					CommonUse.printLog("D", "########################### response_code = " + statusCode);
					return false;
				}

				mInputStm = conn.getInputStream();

				BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));

				StringBuilder strBuilder = new StringBuilder();
				String line;

				while ((line = bufReader.readLine()) != null) {
					strBuilder.append(line).append("\r\n");
				}

				BooksXml booksXml = new BooksXml(strBuilder.toString());

				String strResult = booksXml.parse();

				// A null result code throws and the task returns false. A code other than "0" is
				// only logged, and the task still returns true.
				if (strResult.equals("0")) {
					// Result Code 값이 0 일 때 성공
					ArrayList<BooksData> dataArrTemp = booksXml.getBooksData();

					// The state update with 0 runs before any listed book is written, so every
					// write in the loop comes after it.
					int updateCont = CommonUse.updateMBookStateToDB(0);
					CommonUse.printLog("D", "doInBackground update db list state " +
							"[updateCont=" + updateCont + "]" + "[server list size=" + dataArrTemp.size() +"]");

					File[] fileList = CommonUse.getContentList();

					mDownloadedBookManager = SDDownloadedBookManager.getInstance();
					mDownloadedBookManager.open();
					// setTempAryBooksData runs before the loop, isValidBook for each listed book,
					// and deleteInvalidBooksDB after the loop; that order must hold if the loop
					// changes.
					mDownloadedBookManager.setTempAryBooksData();

					BooksData bookData = null;
					for (int vCount=0; vCount < dataArrTemp.size(); vCount++) {
						if (DataWarehouse.mListSortAsc) {
							bookData = dataArrTemp.get(vCount);
						} else { // desc
							bookData = dataArrTemp.get((dataArrTemp.size()-(vCount+1)));
						}

						CommonUse.printLog("D", "doInBackground book data " +
								"[id=" + bookData.getId() + "]" +
								"[title=" + bookData.getTitle() + "]");

						// check exist mbook.
						int nState = CommonUse.isContentExist(fileList,
								bookData.getId())==true ? 2 : 1;

						// The order id is the loop index after ordering, so in descending mode the
						// server's last book gets order 0.
						bookData.setOrderId(vCount+"");
						CommonUse.updateMBookToDB(bookData, nState);

						mDownloadedBookManager.isValidBook(bookData);

						// The list screen redraws every mItemSize books: with 10, after the 10th
						// and the 20th. An mItemSize of 0 makes % throw ArithmeticException, and
						// the task returns false.
						if ((vCount+1) % DataWarehouse.mItemSize == 0 ) { // up to page size
							CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW, 0, null);
						}
					}

					mDownloadedBookManager.deleteInvalidBooksDB();

				} else {
					CommonUse.printLogD("SingleCategoryBookItemTask error! ResultCode = " + strResult);
				}

				// The stream is closed on this normal path only; the finally block only
				// disconnects.
				if (mInputStm!=null) {
					mInputStm.close();
					mInputStm = null;
				}

			} catch (IOException e) {
				CommonUse.print(e);
				return false;
			} catch (Exception e) {
				CommonUse.print(e);
				return false;
			} finally {
				if (conn!=null) {
					conn.disconnect();
				}
			}

			return true;
		}

		/**
		 * Tells the screen finished or failed, then enables the main refresh button in both cases.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			try {
				if (result) {
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FINISHED_LOAD_BOOK_LIST, 0, null);
				} else {
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_FAILED_LOAD_BOOK_LIST, 0, null);
				}

				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_ENABLE_REFRESH_BUTTON, 1, null);

			} catch (Exception e) {
				CommonUse.print(e);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes a book's local content, bookmarks and issue date. On success it queues the book in
	 * MBookDownloadManager and starts DownloadCheckTask to fetch it again. The parameter is the
	 * book's BooksData. A dialog on the main activity shows from onPreExecute to onPostExecute.
	 */
	public static class FileUpdateTask extends AsyncTask<BooksData, Integer, Boolean> {
		private BooksData mBooksData							= null;
		private String mStrBookId								= null;
		private String mStrRetry								= null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			CommonUse.sendMessage(
					DataWarehouse.mHandlerMainActivity,
					Consts.ACT_MAIN,
					Consts.ACT_MAIN_CREATE_DIALOG,
					R.string.msg_book_during_delete,
					null);
		}

		@Override
		protected Boolean doInBackground(BooksData... params) {
			boolean isSuccess = true;

			mBooksData = params[0];

			mStrBookId = mBooksData.getId();

			try {
				CommonUse.printLog("D", "doInBackground delete book [book id="+mStrBookId+"]");
				// removeContent's result decides whether bookmarks and issue date are deleted and
				// whether the new download starts.
				isSuccess = CommonUse.removeContent(mStrBookId);

				// 폴더가 삭제 되고 북마크 및 관련 DB 삭제.
				if (isSuccess) {
					CommonUse.delBookmarkAndIssuDate(mStrBookId);
				}
			} catch(Exception e) {
				CommonUse.print(e);
				isSuccess = false;
			}

			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			CommonUse.printLog("D", "onPostExecute [result=" + result + "]");

			CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_MAIN_CLOSE_DIALOG, 0, null);

			if (result) {
				CommonUse.checkMBookStateToDB(mStrBookId);

				SDDownloadedBookManager mDownloadedBookManager = SDDownloadedBookManager.getInstance();
				mDownloadedBookManager.open();

				CommonUse.printLogD("FileDeleteTask done and start FileDownloadTask");

				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				// Only a book accepted into the download list is checked and downloaded; "N" marks
				// a non-preview download.
				if (downManager.addDownloadBookList(mBooksData)) {
					DownloadCheckTask downloadTask = new DownloadCheckTask();
					downloadTask.execute(mStrBookId, "N");
				}

			} else {
				Toast.makeText(DataWarehouse.mainCtx, R.string.msg_book_delelete_fail, 2000).show();
			}
		}
	}

	/**
	 * Deletes a book's local content, then its bookmarks and issue date, by the id given as the
	 * only parameter, with a progress indicator showing. sendMessage2 reports the id in every
	 * case. In the viewer concept the main activity is also told; otherwise, on success the book's
	 * database state is refreshed, and either way a toast reports the outcome.
	 */
	public static class FileDeleteTask extends AsyncTask<String, Integer, Boolean> {
		private int mPosition;
		private String mStrBookId								= null;
		private String mStrRetry								= null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mPosition = -1;
			ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_book_during_delete));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = true;

			mStrBookId = params[0];

			try {
				CommonUse.printLog("D", "doInBackground delete book [book id="+mStrBookId+"]");
				// Bookmarks and issue date are removed only when the content removal reports
				// success.
				isSuccess = CommonUse.removeContent(mStrBookId);

				// 폴더가 삭제 되고 북마크 및 관련 DB 삭제.
				if (isSuccess) {
					CommonUse.delBookmarkAndIssuDate(mStrBookId);
				}
			} catch(Exception e) {
				CommonUse.print(e);
				isSuccess = false;
			}

			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			CommonUse.printLog("D", "onPostExecute [result=" + result + "]");

			ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));

			CommonUse.sendMessage2(
					Consts.ACT_STORE_FRAG_FINISHED_FILE_DELETE,
					0,
					mStrBookId);

			if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_viewer) {
				CommonUse.sendMessage(
						DataWarehouse.mHandlerMainActivity,
						Consts.ACT_MAIN,
						Consts.ACT_STORE_FRAG_FINISHED_FILE_DELETE,
						0,
						null);

				CommonUse.printLog("D", "FileDeleteTask concept mbook viewer");
			} else {
				if (result) {
					CommonUse.checkMBookStateToDB(mStrBookId);
					Toast.makeText(DataWarehouse.mainCtx, R.string.msg_book_delelete_complete, 2000).show();
				} else {
					Toast.makeText(DataWarehouse.mainCtx, R.string.msg_book_delelete_fail, 2000).show();
				}
			}
		}
	}

/*******************************
	다운로드 매니저에서 사용되는 각종 Async task
********************************/

	/*******************************
**** 다운로드 콘펌 Async 작업 ****/
	public static class DownConfirmTask extends AsyncTask<String, Integer, Boolean>
	{

		/**
		 * Sends the download confirmation URL given as the first parameter and saves it for a
		 * later retry when it fails. The second parameter is "y" for a retry of a saved URL and
		 * "n" for a first attempt.
		 */
		private String mStrRetry;
		private String mStrUrl;
		private MBookDownloadManager mDownManager = null;
		private HttpURLConnection conn = null;


		@Override
		protected void onPreExecute()
		{
			// "n" is the default until doInBackground reads the parameter; onPostExecute compares
			// only with the lowercase values.
			mStrRetry = "n";
			mDownManager = MBookDownloadManager.getInstance();

			super.onPreExecute();
		}


		// 다운로드 확인 요청 전송 후 결과 파싱
		protected Boolean doInBackground(String... params)
		{
			InputStream inputStrm = null;
			BufferedReader bufReader = null;

			boolean isSuccess = true;

			try
			{
				StringBuilder strBuilder;
				String line, result;

				mStrUrl = params[0];
				mStrRetry = params[1];
				URL murl = new URL(mStrUrl);

				conn = getConnection(murl);

				int statusCode = conn.getResponseCode();

				// A non-200 status is remembered, but the body is still read; once false, the
				// parsed code cannot make it true again.
				if (statusCode != HttpURLConnection.HTTP_OK)
				{
					CommonUse.printLog("D", "########################### response_code = " + statusCode);
					isSuccess = false;
				}

				inputStrm = conn.getInputStream();
				bufReader = new BufferedReader(new InputStreamReader(inputStrm));
				strBuilder = new StringBuilder();

				while (((line = bufReader.readLine()) != null))
				{
					strBuilder.append(line);
					strBuilder.append("\r\n");
				}

				ResultXml resultXml = new ResultXml(strBuilder.toString());
				result = resultXml.parse();
				if (result != null)
				{
                    // Success needs both status 200 and result code "0".
                    if (isSuccess != false) isSuccess = (result.equals("0")) ? true : false;
                }
				else
				{
					isSuccess = false;
				}
            }
			catch (IOException e)
			{
				CommonUse.print(e);
				isSuccess = false;
			}
			catch (Exception e)
			{
				CommonUse.print(e);
				isSuccess = false;
			}
			finally
			{
				try
				{
					if (inputStrm != null) inputStrm.close();
					if (conn != null) conn.disconnect();
				}
				catch (IOException e)
				{
					CommonUse.print(e);
				}
			}
			return isSuccess;
		}


		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			CommonUse.printLog("D", "onPostExecute [result=" + result + "]");

			// A first attempt that fails saves its URL, and a retry that succeeds deletes it. A
			// failed retry or a successful first attempt changes nothing.
			if (result)
			{
				if(mStrRetry.equals("y"))
				{
					CommonUse.delFailedUrl(mStrUrl);
				}
			}
			else
			{
				if(mStrRetry.equals("n"))
				{
					CommonUse.failUrlSave(mStrUrl);
				}
			}
		}
	}




	/********************************************
**** 도서파일 압축 해제 Async 작업 ****/
	public static class UnzipBookTask extends AsyncTask<String, Integer, Boolean>
	{

		/**
		 * Extracts a downloaded zip into a folder named after the book id, beside the zip,
		 * updating MBookDownloadManager and, for previews, the preview table. Parameters: book id,
		 * zip path, and "Y" for a preview. On success the issue date goes into tb_issue_date and
		 * the book is marked F in SDDownloadedBookManager; on failure the folder is removed.
		 */
		private String mStrDir = null;
		private String mStrIssueDate;
		private String mPreviewDownload;
		private MBookDownloadManager mDownManager = null;
		private String mStrId;
		private String mStrPrice;
		/**
		 * Message shown on failure: the unzip failure text, or the stop message when the user
		 * stopped the book.
		 */
		private int mResId;


		@Override
		protected void onPreExecute()
		{
			mResId = R.string.msg_unzip_fail;
			mDownManager = MBookDownloadManager.getInstance();

			super.onPreExecute();
		}


		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean isSuccess = true;
			final byte[] nZipbuf = new byte[4096];
			ZipInputStream zInStrm = null;
			ZipEntry zEntry = null;
			int nTotal = 0;
			File zipFile = null;
			String strFile;

			try
			{
				mStrId = params[0];
				// Price and issue date come from the manager's download list entry, so the book
				// must be in that list when this task starts.
				mStrPrice = mDownManager.getBookdataFromDownloadBookList(mStrId).getPrice();
				mStrIssueDate = mDownManager.getBookdataFromDownloadBookList(mStrId).getIssueDate();
				strFile = params[1];
				mPreviewDownload = params[2];
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_unzip, -1, 0);

				// Previews are also tracked in the preview table, starting here with the unzip
				// state.
				if (mPreviewDownload.equals("Y"))
					CommonUse.updatePreviewBook(mStrId, Consts.PREVIEW_DOWNLOAD_STATE_START_UPZIP);

				CommonUse.printLog(
						"D",
						"doInBackground "
								+ "[mStrPrice=" + mStrPrice + "]"
								+ "[mStrId=" + mStrId + "]"
								+ "[mStrIssueDate=" + mStrIssueDate + "]"
								+ "[strFile=" + strFile + "]"
								+ "[mPreviewDownload=" + mPreviewDownload + "]"
				);

				// Same unzip_book marker as Y2BooksUnzipTask: set here, cleared in onPostExecute's
				// finally block.
				SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(CommonUse.getString(R.string.unzip_book), mStrId);
				editor.commit();

				zipFile = new File(strFile);

				File folder = new File(zipFile.getParentFile(), mStrId);
				if (!folder.exists()) folder.mkdirs();
				mStrDir = folder.getAbsolutePath();

				zInStrm = new ZipInputStream(new FileInputStream(zipFile));

				while ((zEntry = zInStrm.getNextEntry()) != null)
				{
					// On a stop request the state becomes state_stop and extraction ends; the
					// folder is then removed below.
					if(mDownManager.isDownloadingBookList(mStrId)&&
							(mDownManager.getDownloadingBookState(mStrId) == Consts.enmMBookDownloadState.state_interrupt))
					{
						CommonUse.printLog("D", "doInBackground interrupt download [book id=" + mStrId + "]");
						mResId = R.string.msg_download_stop_confirm;
						isSuccess = false;
						mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_stop, -1, -1);
						break;
					}

					File fileEntry = new File(folder, zEntry.getName());
					// An entry that would resolve outside the target folder aborts the whole unzip
					// with an IOException; the catch turns that into failure and the folder is
					// removed.
					if (!isInsideFolder(folder, fileEntry))
						throw new IOException("Zip entry outside target folder: " + zEntry.getName());

					if (!zEntry.isDirectory())
					{
						if (!fileEntry.getParentFile().exists())
							fileEntry.getParentFile().mkdirs();

						FileOutputStream fOutStrm = new FileOutputStream(fileEntry, false);
						int nRead;
						while ((nRead = zInStrm.read(nZipbuf)) != -1)
						{
							fOutStrm.write(nZipbuf, 0, nRead);
						}
						fOutStrm.close();
					}
					else if (!fileEntry.exists())
					{
						fileEntry.mkdirs();
					}

					zInStrm.closeEntry();

					// Cumulative uncompressed size; getSize() returns -1 for an entry of unknown
					// size, which lowers the total.
					nTotal += zEntry.getSize();
					publishProgress(nTotal);
				}
			}
			catch (Exception e)
			{
				CommonUse.print(e);
				isSuccess = false;
			}
			finally
			{

				if (zInStrm != null)
				{
					try
					{
						zInStrm.close();
					}
					catch (IOException e)
					{
						CommonUse.print(e);
						isSuccess = false;
					}
				}
			}

			// The zip is deleted on every outcome, after the stream is closed.
			if (zipFile != null && zipFile.exists()) zipFile.delete();

			if (isSuccess)
			{
				try
				{
					ContentValues cv = new ContentValues();
					cv.put("book_id", mStrId);
					cv.put("issue_date", mStrIssueDate);
					// The database is opened and closed around the single insert; a failed insert
					// is only logged, and the unzip still counts as success.
					DataWarehouse.dbMng.connectMng(true);
					DataWarehouse.dbMng.dataInsert("tb_issue_date", cv);
					DataWarehouse.dbMng.connectMng(false);
				}
				catch (Exception e)
				{
					CommonUse.print(e);
				}
			}
			else
			{
				try
				{
					if(mStrDir != null)
					{
						CommonUse.removeDirectory(mStrDir);
					}
				}
				catch (SQLException e)
				{
					CommonUse.print(e);
				}
				return false;
			}
			return isSuccess;
		}

		/**
		 * True when file resolves to folder itself or to anything below it. Canonical paths
		 * resolve .. parts, so folder/../x counts as outside. The separator test keeps /a/bookx
		 * from matching /a/book.
		 */
		private static boolean isInsideFolder(File folder, File file) throws IOException
		{
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		}

		/**
		 * Runs on the UI thread with each cumulative byte count published in doInBackground.
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			mDownManager.updateDownloadingBookData(mStrId, null, -1, values[0]);

			super.onProgressUpdate(values);
		}

		/**
		 * For a preview, the preview table marks it finished; otherwise checkMBookStateToDB
		 * refreshes the book's state. Both then mark the book F in SDDownloadedBookManager and
		 * redraw the single category list. The finally block clears the unzip marker and finishes,
		 * then removes, the book on every outcome.
		 */
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			try
			{
				CommonUse.printLog("D", "onPostExecute ");

				if (result)
				{
					if (mPreviewDownload.equals("Y"))
					{
						CommonUse.updatePreviewBook(mStrId, Consts.PREVIEW_DOWNLOAD_STATE_FINISH_DOWNLOAD);
						ToastMessageManager.getInstance().toastMessage(
								CommonUse.getString(R.string.msg_preview_download_success), 2000);
					}
					else
					{
						CommonUse.checkMBookStateToDB(mStrId);
						ToastMessageManager.getInstance().toastMessage(
								CommonUse.getString(R.string.msg_download_success), 2000);
					}

					// 다운로드 성공한 도서 상태 업데이트
					SDDownloadedBookManager mDownloadedBookManager = SDDownloadedBookManager.getInstance();
					mDownloadedBookManager.open();
					mDownloadedBookManager.updateState(mStrId, "F");

					//압축해제 성공 후 리스트 아이템 업데이트
					CommonUse.sendMessage( DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, Consts.ACT_SINGLE_CATEGORY_INVALIDATE_LIST_VIEW, 0, null );
				}
				else
				{
					DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(mResId));
				}
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}
			finally
			{
				SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				editor.putString(CommonUse.getString(R.string.unzip_book), "");
				editor.commit();

				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
				if(mDownManager.getDownloadingBookState(mStrId) == Consts.enmMBookDownloadState.state_finished)
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_remove, 0, 0);
			}
		}
	}




	/**********************************************
 ** 도서 파일 다운로드 Async 작업   **
 **********************************************/
	public static class FileDownloadTask extends AsyncTask<String, Integer, Boolean>
	{

		/**
		 * Downloads a book or preview zip from the URL built by CommonUse.fileDownUrl into app
		 * storage or the preview folder, reporting size and progress to MBookDownloadManager.
		 * Parameters: book id, and "Y" for a preview. On success a non-preview download is
		 * confirmed with DownConfirmTask, and both kinds are passed to UnzipBookTask.
		 */
		private HttpURLConnection mHttpCon = null;
		private RandomAccessFile mRafile = null;
		private InputStream mInStrm = null;
		private String mStrZipFile;
		private int mSkipPregressUpdate = 0;
		private MBookDownloadManager mDownManager = null;
		private String mStrId;
		private String mStrPrice;
		private String mPreviewDownload;
		private int mResId;
		long test_start_time = 0;


		@Override
		protected void onPreExecute()
		{
			mResId = R.string.msg_download_fail;
			mDownManager = MBookDownloadManager.getInstance();

			super.onPreExecute();
		}


		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean retValue = true;
			boolean isCompleteZipFile = false;
			long lFileSize, lLenghtOfFile;

			try
			{
				mStrId = params[0];
				mPreviewDownload = params[1];
				SDDownloadedBookManager mDownloadedBookManager = SDDownloadedBookManager.getInstance();
				mDownloadedBookManager.open();
				// The price is read from SDDownloadedBookManager's database record, so the book
				// must be stored there before this task runs.
				mStrPrice = mDownloadedBookManager.getDownloadedBookData_From_DB(mStrId).getPrice();
				String strUrl = CommonUse.getString(R.string.download_request_htm);
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_download, -1, 0);

				if (mPreviewDownload.equals("Y"))
				{
					mStrZipFile = CommonUse.getAppPreviewStorgeFolderPath() + "/" + mStrId + ".zip";
					// Previews are also tracked in the preview table, starting here with the
					// download state.
					CommonUse.updatePreviewBook(mStrId, Consts.PREVIEW_DOWNLOAD_STATE_START_DOWNLOAD);
				}
				else
					mStrZipFile = CommonUse.getAppStorgeFolderPath() + "/" + mStrId + ".zip";


				CommonUse.printLog(
						"D",
						"doInBackground "
								+ "[mStrPrice=" + mStrPrice + "]"
								+ "[mStrId=" + mStrId + "]"
								+ "[strUrl=" + strUrl + "]"
								+ "[mPreviewDownload=" + mPreviewDownload + "]"
								+ "[mStrZipFile=" + mStrZipFile + "]"
				);

				File zipFile = new File(mStrZipFile);
				// An existing zip is kept and writing starts at offset 0 over it.
				if (!zipFile.exists()) zipFile.createNewFile();

				mRafile = new RandomAccessFile(zipFile.getAbsolutePath(), "rw");
				// lFileSize is fixed at 0 and no Range header is sent, so each run requests the
				// whole file.
				lFileSize = 0;
				mRafile.seek(lFileSize);

				URL fileURL = new URL(CommonUse.fileDownUrl(mStrPrice, mStrId, strUrl,
						(mPreviewDownload.equals("Y")) ? true : false));

				// getConnection retries non-200 answers; a final non-200 shows the
				// connection-failed message.
				mHttpCon = getConnection(fileURL);

				int r_code = mHttpCon.getResponseCode();
				if (r_code != HttpURLConnection.HTTP_OK)
				{
					mResId = R.string.msg_connection_failed;
					return false;
				}
				
				long lRemainfileSize = mHttpCon.getContentLength();
				MemoryStatus mMemoryStatus = new MemoryStatus();
				long lAvailableStorage = mMemoryStatus.getAvailableExternalMemorySize();

				lLenghtOfFile = lRemainfileSize + lFileSize;

				CommonUse.printLogD(
						new StringBuilder()
								.append(lLenghtOfFile)
								.append(" = ")
								.append(lRemainfileSize)
								.append(" + ")
								.append(lFileSize)
								.toString()
				);

				mDownManager.updateDownloadingBookData(mStrId, null, (int) lLenghtOfFile, 0);

				// Checks run in this order. First the space check: more than three times the size
				// must be free, e.g. 300 MB for a 100 MB zip. Then a missing length of -1 fails, a
				// length of 0 succeeds without reading, and exactly 213 sets isCompleteZipFile.
				if ((3 * lLenghtOfFile) >= lAvailableStorage)
				{
					mResId = R.string.msg_space_lack;
					CommonUse.printLog("E", "doInBackground Not enough storage");
					return false;
				}
				else if (lRemainfileSize < 0)
				{
					CommonUse.printLog("E", "doInBackground remain file size error");
					return false;
				}
				else if (lRemainfileSize == 0)
				{
					CommonUse.printLog("I", "doInBackground file download success");
					return true;
				}
				else if (lRemainfileSize == 213)
				{
					CommonUse.printLog("I", "doInBackground zip file");
					isCompleteZipFile = true;
				}

				mInStrm = mHttpCon.getInputStream();
			}
			catch (Exception e)
			{
				// Once the 213 length was seen, a failure to open the stream still returns true.
				if (!isCompleteZipFile)
				{
					CommonUse.print(e);
					retValue = false;
				}
				return retValue;
			}

			try
			{
				byte[] byteBuffer = new byte[1024 * 128];
				int nByteRead = 0;
				int nReadTotal = (int) lFileSize;

				if (lFileSize < lLenghtOfFile)
				{
					while ((nByteRead = mInStrm.read(byteBuffer)) != -1)
					{
						// Here the stop request is checked before each chunk is written and the
						// state becomes state_stop. The loop breaks instead of returning, so the
						// finally block below still disconnects.
						if(mDownManager.isDownloadingBookList(mStrId)&&
								(mDownManager.getDownloadingBookState(mStrId) == Consts.enmMBookDownloadState.state_interrupt))
						{
							CommonUse.printLog("D", "doInBackground interrupt download [book id=" + mStrId + "]");
							mResId = R.string.msg_download_stop_confirm;
							retValue = false;
							mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_stop, -1, -1);
							break;
						}

						nReadTotal += nByteRead;
						mRafile.write(byteBuffer, 0, nByteRead);
						publishProgress(nReadTotal, (int) lLenghtOfFile);
					}
				}
			}
			catch (Exception e)
			{
				CommonUse.print(e);
				retValue = false;
			}
			finally
			{
				// Disconnected on every path that reaches this try; onPostExecute disconnects
				// again.
				if (mHttpCon != null) mHttpCon.disconnect();
			}
			return retValue;
		}


		/**
		 * Forwards eleven of every twelve updates to the manager, counted the same way as in
		 * Y2BooksDownloadTask.
		 */
		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			try
			{
				if (mSkipPregressUpdate > 10)
					mSkipPregressUpdate = 0;
				else
				{
					mSkipPregressUpdate += 1;
					mDownManager.updateDownloadingBookData(mStrId, null, -1, values[0]);
				}
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}
		}


		/**
		 * Closes the file before the stream, then finishes and removes the book, as the other
		 * download tasks do.
		 */
		@Override
		protected void onCancelled()
		{
			super.onCancelled();

			try
			{
				if (mRafile != null) mRafile.close();
				if (mInStrm != null) mInStrm.close();
				if (mHttpCon != null) mHttpCon.disconnect();
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
			}
			catch (IOException e)
			{
				CommonUse.print(e);
			}
			finally
			{
				if(mDownManager.getDownloadingBookState(mStrId) == Consts.enmMBookDownloadState.state_finished)
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_remove, 0, 0);
			}
		}


		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			try
			{
				if (mInStrm != null) mInStrm.close();
				if (mRafile != null) mRafile.close();
				if (mHttpCon != null) mHttpCon.disconnect();

				ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));

				if (result)
				{
					// Previews skip the confirmation request.
					if (!mPreviewDownload.equals("Y"))
					{
						// The confirmation goes to the downconfirm URL with "n", so a failed
						// confirmation is saved for a retry.
						new DownConfirmTask().execute(
								CommonUse.downUrl(mStrPrice, mStrId,
										CommonUse.getString(R.string.downconfirm_htm), false),
								"n"
						);
					}

					// API 11 and later run the unzip on THREAD_POOL_EXECUTOR, so it does not wait
					// behind tasks on the default serial executor.
					if (Build.VERSION.SDK_INT >= 11)
						new UnzipBookTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								new String[]{mStrId, mStrZipFile, mPreviewDownload}
						);
					else
						new UnzipBookTask().execute(
								new String[]{mStrId, mStrZipFile, mPreviewDownload}
						);
				}
				else
				{
					CommonUse.printLog("D", "onPostExecute [result=" + result + "]");

					DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(mResId));
					// After the failure message the book is marked finished, and the finally block
					// removes it.
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
				}
			}
			catch (IOException e)
			{
				CommonUse.print(e);
			}
			finally
			{
				if(mDownManager.getDownloadingBookState(mStrId) == Consts.enmMBookDownloadState.state_finished)
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_remove, 0, 0);
			}
		}
	}

	// Base task: registers itself with the TaskManager while running and
	// forwards progress and results to the given handler.
	public static abstract class QuaderenAsyncTask<TParam1, TParam2, TParam3> extends AsyncTask<TParam1, TParam2, TParam3>
	{
		/**
		 * May be null; the task is then registered and removed, but nothing is delivered.
		 */
		private QuaderenAsyncTaskResult mReturnHandler = null;
		/**
		 * Returned unchanged with each progress update; results carry their own data instead.
		 */
		private Object mTag = null;

		/**
		 * @param returnHandler receiver of the task's progress and result
		 * @param tag           object passed back with progress updates
		 */
		public QuaderenAsyncTask(QuaderenAsyncTaskResult returnHandler, Object tag)
		{
			mReturnHandler = returnHandler;
			mTag = tag;
		}

		/**
		 * Index RunTask and checkTask use to find a running task of the same kind.
		 */
		public abstract Consts.enmTaskIndex getIndex();
		
		/**
		 * This runs on the thread that calls execute(), before execute() returns, so checkTask
		 * sees the task from that moment.
		 */
		@Override
		protected void onPreExecute() {
			addTask(this);
			super.onPreExecute();
		}

		/**
		 * AsyncTask does not call this method itself; it runs only when code calls it. It forwards
		 * the values to the handler, then passes them to onProgressUpdate through an unchecked
		 * cast.
		 */
		protected void onProgressUpdateInteger(Integer... progresses) {
			if(mReturnHandler != null)
			{
				mReturnHandler.onTaskProgressUpdate(getIndex(), mTag, progresses);
			}
			super.onProgressUpdate((TParam2[]) (Object[]) progresses);
		}

		/**
		 * Subclasses must call this overload from their onPostExecute(result), since it is the
		 * only place a task leaves the registry. A task never removed keeps checkTask true for its
		 * index, so RunTask with isSingleTask refuses new tasks of that kind. A cancelled task
		 * gets onCancelled instead of onPostExecute and so stays registered.
		 */
		protected void onPostExecute(TParam3 result, Consts.enmTaskRetValue retValue, Object data)
		{
			removeTask(this);
			if(mReturnHandler != null)
			{
				mReturnHandler.onTaskResult(getIndex(), retValue, data);
			}
			super.onPostExecute(result);
		}

	}

	public static class TaskMBookLoading extends QuaderenAsyncTask<String, Integer, Boolean>
    {
		/**
		 * Result code for the handler; each path of doInBackground sets it to the ok or the error
		 * value.
		 */
		private Consts.enmTaskRetValue mRetValue = Consts.enmTaskRetValue.return_none;
		/**
		 * Book id from the second parameter, returned to the handler as the result data.
		 */
		private String mStrBookID = null;

		public TaskMBookLoading(QuaderenAsyncTaskResult returnHandler, Object tag)
		{
			super(returnHandler, tag);
		}
		
        public Consts.enmTaskIndex getIndex() {
            return Consts.enmTaskIndex.mbook_loading;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * params[0] is the book info and params[1] the book id; empty book info fails without
         * calling MBookManager.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            boolean retValue = false;
            String strBookInfo = params[0];
            mStrBookID = params[1];
            
            if(strBookInfo == null || strBookInfo.equals(""))
            {
            	PrintLog.printSystem("E", "doInBackground error: mbook url is null or empty");
            	mRetValue = Consts.enmTaskRetValue.return_mbook_loading_error;
                return (retValue);
            }
            
            try
            {
            	// addMBook decides success; a false return and an exception both give the error
            	// code.
            	if(MBookManager.getInstance().addMBook(mStrBookID, strBookInfo.toString()))
            	{
            		mRetValue = Consts.enmTaskRetValue.return_mbook_loading_ok;
            		retValue = true;
            	}
            	else
            	{
            		mRetValue = Consts.enmTaskRetValue.return_mbook_loading_error;
            		PrintLog.printSystem("E", 3, "mbook loading error [book info="+strBookInfo.toString()+"]");
            	}
            }
            catch(Exception e)
            {
            	mRetValue = Consts.enmTaskRetValue.return_mbook_loading_error;
            	PrintLog.print(e);
            }

            return (retValue);
        }

        @Override
        protected void onProgressUpdateInteger(Integer... progresses) {

        	super.onProgressUpdateInteger(progresses);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // Passes the result code and book id on and unregisters the task.
            super.onPostExecute(result, mRetValue, mStrBookID);
        }
    }
	
	public static class AuthorityLoadingTask extends QuaderenAsyncTask<String, Integer, Consts.enmTaskRetValue>
    {
		/**
		 * Server message returned as the result data; it stays null when the request fails before
		 * parsing.
		 */
		private String mStrResultMsg = null;

		public AuthorityLoadingTask(QuaderenAsyncTaskResult returnHandler, Object tag)
		{
			super(returnHandler, tag);
		}
		
        public Consts.enmTaskIndex getIndex() {
            return Consts.enmTaskIndex.authority_loading;
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();
        }

        /**
         * Returns the ok code only when the server's result code is "0". An empty URL, a request
         * failure or any other code gives the error code.
         */
        @Override
        protected Consts.enmTaskRetValue doInBackground(String... params) {
        	Consts.enmTaskRetValue retValue = Consts.enmTaskRetValue.return_none;
            String strUrl = null;
            InputStream is = null;
            
            HttpClient httpclient = new DefaultHttpClient();
            
            try {
            	String strUserAuthority = params[0];
            	PrintLog.printSystem("D", "doInBackground "+"[strUserAuthority="+strUserAuthority+"]");

            	HttpParams httpParam = new BasicHttpParams();
            	HttpProtocolParams.setContentCharset(httpParam, "utf-8");
            	HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
            	HttpConnectionParams.setSoTimeout(httpParam, 10000);
            	
            	strUrl = CommonUse.getAuthorityUrl(strUserAuthority);
            	if(strUrl == null || strUrl.equals(""))
            	{
            		retValue = Consts.enmTaskRetValue.return_authority_loading_error;
            		return retValue;
            	}
            	
	     		HttpGet httpget = new HttpGet(strUrl);		     		
	     		httpget.setParams(httpParam);
	     		HttpResponse response = httpclient.execute(httpget);
    	    
		    	// Get the response
		        HttpEntity entityResponse = response.getEntity();
		        is = entityResponse.getContent();
				
				// read string
				BufferedReader reader = new BufferedReader(new InputStreamReader(is), 16);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line).append("\r\n");
				}
				
				ResultXml xml = new ResultXml(sb.toString());
				String strResult = xml.parse();
				if(strResult != null && strResult.equals("0"))
	            {
					retValue = Consts.enmTaskRetValue.return_authority_loading_ok;
	            }
	            else
	            {
	            	retValue = Consts.enmTaskRetValue.return_authority_loading_error;
	            }
				
				mStrResultMsg = xml.getResultMsg();
            }
            catch(Exception e)
            {
            	CommonUse.print(e);
            	retValue = Consts.enmTaskRetValue.return_authority_loading_error;
            } finally {
            	if(is != null) {
            		try {
            			is.close();
            		} catch(IOException e) { CommonUse.print(e); }
            	}
            	httpclient.getConnectionManager().shutdown();
            }
            return retValue;
        }

        @Override
        protected void onProgressUpdateInteger(Integer... progresses) {

        	super.onProgressUpdateInteger(progresses);
        }

        @Override
        protected void onPostExecute(Consts.enmTaskRetValue retValue) {
            // The enum is both the AsyncTask result and the code given to the handler.
            super.onPostExecute(retValue, retValue, mStrResultMsg);
        }
    } //AuthorityLoadingTask
	
	// Asks the server whether the book may be downloaded; starts the download on success.
    public static class DownloadCheckTask extends AsyncTask<String, Integer, Boolean>
    {
    	private int mIntResult;            // server result code (-1: server not contacted)
    	/**
    	 * Read from SDDownloadedBookManager's record and used to build the check URL;
    	 * FileDownloadTask reads the price again itself.
    	 */
    	private String mStrPrice;
		private String mStrId;
		private String mPreviewDownload;   // "Y" for a preview download

		private MBookDownloadManager mDownManager = null;
		/**
		 * Set only for IOException, so onPostExecute can show the network message instead of the
		 * generic failure.
		 */
		private boolean isNetworkError = false;

		/**
		 * Shows the download-ready progress; onPostExecute hides it first thing.
		 */
		@Override
		protected void onPreExecute() {
			mIntResult = -1;
			mDownManager = MBookDownloadManager.getInstance();

        	ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_download_ready));
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = true;

			InputStream in = null;
	        HttpURLConnection conn = null;

			try {
				mStrId = params[0];
				mPreviewDownload = params[1];

				SDDownloadedBookManager mDownloadedBookManager = SDDownloadedBookManager.getInstance();
				mDownloadedBookManager.open();
				// The book must already have a record in SDDownloadedBookManager when this task
				// runs.
				mStrPrice = mDownloadedBookManager.getDownloadedBookData_From_DB(mStrId).getPrice();

				String strUrl = CommonUse.getString(R.string.download_chk_htm);

				// state_check is set before the request, as in Y2BooksCheckTask.
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_check, -1, -1);

				CommonUse.printLog("D", " doInBackground [mStrPrice="+mStrPrice+"][mStrId="+mStrId+"][strUrl="+strUrl+"][mPreviewDownload="+mPreviewDownload+"]");

				// "Y" builds the preview check URL; any other value builds the full book's.
				URL murl = new URL(CommonUse.downUrl(mStrPrice, mStrId, strUrl, (mPreviewDownload.equals("Y")?true:false)));
	            conn = TaskManager.getConnection(murl);

	            // Get the response value.
	             int statusCode = conn.getResponseCode();

	             // A non-200 status makes the result false, but the body is still parsed, so
	             // mIntResult can be logged.
	             if (statusCode != HttpURLConnection.HTTP_OK) {
	                 CommonUse.printLogD("########################### response_code = "+statusCode);
	                 isSuccess = false;
	             }

	             in = conn.getInputStream();
				 BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"), 16);
				 StringBuilder sb = new StringBuilder();
				 String line = null;
				 while ((line = reader.readLine()) != null) {
					 sb.append(line).append("\r\n");
				 }
				 ResultXml xml = new ResultXml(sb.toString());
				 // A non-numeric code throws NumberFormatException, which counts as a generic
				 // failure, not a network error.
				 mIntResult = Integer.parseInt(xml.parse());
			 } catch (IOException e){
				 CommonUse.print(e);
				 isSuccess = false;
				 isNetworkError = true;
			 } catch (Exception e) {
				 CommonUse.print(e);
				 isSuccess = false;
			 } finally
			 {
				 try {
					if(in != null) {
						in.close();
					}
					conn.disconnect();
				} catch (Exception e) {
					CommonUse.print(e);
				}
			 }

			return (isSuccess);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try
			{
				CommonUse.printLog("D", "onPostExecute");

				ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));

				// On failure the book is marked finished here and removed in finally; the return
				// skips the switch but not the finally block.
				if(result == false) {
					if(isNetworkError)
					{
						DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.str_network_is_not_available));
					} else
					{
						DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.msg_download_fail));
					}
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
					CommonUse.printLog("E", "[DownloadCheckTask] onPostExecute result value: false  [mStrResult="+mIntResult+"]");
					return;
				}

				// Code 0 starts FileDownloadTask and returns with the book still in the manager.
				// Every other code shows its message and marks the book finished, so finally
				// removes it.
				switch(mIntResult)
				{
				case 0: // ok
					// API 11 and later use THREAD_POOL_EXECUTOR, as the unzip tasks do.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new FileDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mStrId, mPreviewDownload);
					} else {
						new FileDownloadTask().execute(mStrId, mPreviewDownload);
					}

					CommonUse.printLog("I", "onPostExecute Download Start");

					return;
				case 3: // e-mail auth fail
					DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.msg_email_auth));
					break;
				case 4: // unsaved user-id
					DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.msg_invalid_userid));
					break;
				case 5: // incorrect password
					DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.msg_invalid_pass));
					break;
				case 6: // nonexistent book data
					DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.msg_nonexistence_book));
					break;
				default:
					DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.msg_download_fail));
					break;
				}

				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
			} catch (Exception e) {
				// An exception while reacting also marks the book finished, so the finally block
				// removes it.
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
				CommonUse.print(e);
			} finally
			{
				if(mDownManager.getDownloadingBookState(mStrId) == Consts.enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_remove, 0, 0);
				}
			}

		} //onPostExecute
    } // DownloadCheckTask

	
}
