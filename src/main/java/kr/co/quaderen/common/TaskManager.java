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

public class TaskManager {
	public interface QuaderenAsyncTaskResult 
	{
		void onTaskResult(enmTaskIndex index, enmTaskRetValue retValue, Object pRetObj);
		void onTaskProgressUpdate(enmTaskIndex index, Object pObject, Integer... progress);
	};
	
	public static final String TASK_TAG_MBOOK_LOADING 		= "mbook_loading";
	public static final String TASK_TAG_AUTHORITY_LOADING 	= "authority_loading";
	
	private static TaskManager gInstance = null;
	private static List<QuaderenAsyncTask> mLstTask = null;
	
	/**
	 * Used only by getConnection.
	 */
	private static int RETRY_DELAY_MS = 1000;
	private static int RETRIES = 3;
	
	public TaskManager()
	{
		if (mLstTask == null)
		{
			mLstTask = new ArrayList<QuaderenAsyncTask>();
		} 
	};
	
	public static TaskManager getInstance()
	{
		if (gInstance == null)
		{
			gInstance = new TaskManager();
		}
	
		return gInstance;
	}
	
	/**
	 * Always returns false, whether or not a task was started. With isSingleTask set, nothing
	 * starts while a task with the same index is still listed. An index with no case starts
	 * nothing.
	 */
	public static boolean RunTask(enmTaskIndex taskIndex, boolean isSingleTask, QuaderenAsyncTaskResult returnHandler, Object tag, String... args)
	{
		boolean retValue = false;
		QuaderenAsyncTask asynctask = null;
		
		if (mLstTask == null)
		{
			// Creating the instance is what creates the shared task list that checkTask reads.
			getInstance();
		}
		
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
				asynctask.execute(args);
			}

		}
		
		return retValue;
	};


	protected static boolean checkTask(enmTaskIndex taskIndex) {

		boolean retValue = false;
		
		for (QuaderenAsyncTask asyncTask : mLstTask)
		{
			// Null entries are skipped. Only the first match matters.
			if (asyncTask != null && asyncTask.getIndex() == taskIndex) {
				retValue = true;
				break;
			}
		}
		
		return retValue;
	};
	
	
	protected static void addTask(QuaderenAsyncTask task) {
		
		mLstTask.add(task);
		PrintLog.printSystem("D", 3, "add task [class name="+task.getClass().getName()+"][list size="+mLstTask.size()+"]");

	};
	
	/**
	 * Matches by equals and removes every matching entry. Returns true if at least one entry was
	 * removed.
	 */
	protected static boolean removeTask(QuaderenAsyncTask task) {

		boolean retValue = false;
		
		Iterator<QuaderenAsyncTask> iterator = mLstTask.iterator();
		while (iterator.hasNext())
		{
			QuaderenAsyncTask asynctask = iterator.next();
			if (asynctask.equals(task)) {
				iterator.remove();
				PrintLog.printSystem("D", 3, "remove task [class name="+task.getClass().getName()+"][list size="+mLstTask.size()+"]");
				retValue = true;
			}
		}
		
		return retValue;
	};

	// 현재 콘텐츠에 맞는 카테고리 썸네일 데이터를 가져온다.
	public static class MainFragCategoryThumbnailTask extends AsyncTask<String, Integer, Boolean> {
		private String 		mStrCategoryID;
		
		// Local Data
		private HttpClient 	mHttpclient;
		private InputStream mInputStm;
		
		@Override
		protected void onPreExecute() {
			mHttpclient 	= null;
			mInputStm 		= null;
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... strFolderIds) {
			String		strUrl			= null;
			String		strFolderId		= strFolderIds[0];
			
			strUrl = CommonUse.getMainFragCategoryThumbnailUrl(strFolderId);
			CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] doInBackground [strFolderId="+strFolderId+"][strUrl="+strUrl+"]");
			
			// 서버와 통신
			mHttpclient = new DefaultHttpClient();
			HttpParams httpParam = new BasicHttpParams();
			HttpProtocolParams.setContentCharset(httpParam, "utf-8");
			HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
			HttpConnectionParams.setSoTimeout(httpParam, 10000);
			HttpGet httpget = new HttpGet(strUrl);
			ArrayList<StoreData> aryStoreData = null;
			
			try {
				HttpResponse response = mHttpclient.execute(httpget);
				HttpEntity entityResponse = response.getEntity();
				mInputStm = entityResponse.getContent();
				
				BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));
				StringBuilder  strBuilder = new StringBuilder();
				String strTmp;
				// readLine drops line breaks, so the XML is parsed as one joined line.
				while ((strTmp = bufReader.readLine()) != null) {
					strBuilder.append(strTmp);
				};				
				
				// Thumbnails are rebuilt from scratch on each run. They are cleared only once the
				// response has been read, so a failed request leaves the previous list in place.
				if( DataWarehouse.mAryThumbData != null) {
					DataWarehouse.mAryThumbData.clear();
				}
				
				StoreXml storeXml = new StoreXml(strBuilder.toString());
				aryStoreData = storeXml.parse();
				CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] doInBackground [storeData size="+aryStoreData.size()+"]");
				// With the store-cover concept, each top-level item becomes one thumbnail with
				// parent id "-1" and no further requests. Otherwise the tree is walked and leaf
				// thumbnails are fetched.
				if( DataWarehouse.mPremiumConcept == enmPremiumConcept.concept_store_cover ) {
					storeDataParsing(aryStoreData);
				} else {
					storeDataParsing(aryStoreData, true);
				}
				CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] doInBackground [thumbnail size="+DataWarehouse.mAryThumbData.size()+"]");
				
			} catch (IOException e) {
				return false;
			} catch (Exception e) {
				return false;
			}

			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			// The stream and client from doInBackground are released here, after the background
			// work has finished.
			try {
				if (mInputStm != null) mInputStm.close();
			} catch (IOException e) { e.printStackTrace(); }
			
			if (mHttpclient != null) {
				mHttpclient.getConnectionManager().shutdown();
			}
			
			if(result) {
				
			}
			
			// Sent whether the load succeeded or failed, so the main fragment is always notified.
			CommonUse.sendMessage(DataWarehouse.mHandlerMainFrag, 10240, 10241, 0, null);
			super.onPostExecute(result);
		}
		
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
					DataWarehouse.mAryThumbData.add(bookThumbData);
				}
			} catch(Exception e) {
				CommonUse.print(e);
			}
		}
		
		@SuppressWarnings("unchecked")
		private void storeDataParsing(ArrayList<StoreData> aryStoreData, boolean isCategory)
		{
			// The loop runs over a shallow copy of the list, not over the list it was given.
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
					if(storeData.getSubItemCount() != 0) {
						String strID;
						strID = storeData.getId();
						if(isCategory) {
							// Set only at the top level, so a thumbnail at any depth gets the id
							// of the most recent top-level item that has sub-items as its parent
							// id.
							mStrCategoryID = strID;
						}
						
						strUrlTemp = CommonUse.getMainFragCategoryThumbnailUrl(strID);
						HttpGet httpget = new HttpGet(strUrlTemp);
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
							// client are released, whether or not the request threw.
							storeDataParsing(arySubData, false);
						}
						
					} else {
						strUrlTemp  = CommonUse.getMainFragCategoryThumbnailUrl(storeData.getId());
						// Requests exactly one book, the last one. For example, a category with 5
						// books asks for start=4, count=1.
						strUrlTemp += "&start=" + Integer.toString(storeData.getBooksInteger() - 1 ) + "&count=" + "1";
						CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] storeDataParsing 06 [url="+strUrlTemp+"]");
						HttpGet httpget = new HttpGet(strUrlTemp);
						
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
						
						if (aryBooksData != null && aryBooksData.size() > 0) {
							BookThumbData bookThumbData = new BookThumbData();
							bookThumbData.setCategoryId(storeData.getId());
							bookThumbData.setParentId(mStrCategoryID);
							bookThumbData.setTitle(storeData.getName());
							bookThumbData.setDescription(storeData.getDescription());
							bookThumbData.setThumbnail(aryBooksData.get(0).mStrThumbnail);
							DataWarehouse.mAryThumbData.add(bookThumbData);
						} else {
							CommonUse.printLog("I", "[TaskManager] do not have sub items");
						}
						
					}
					
					
				}
				
			} catch(Exception e) {
				CommonUse.print(e);
			} finally {
				CommonUse.printLog("D", "[MainFragCategoryThumbnailTask] storeDataParsing 99");
			}
		}		
		
	}
	
	/**
	 * Opens a GET with 60 s connect and read timeouts and retries on any non-200 code. RETRIES = 3
	 * means at most three attempts, with a 1000 ms pause before the second and third. After the
	 * third non-200 reply that connection is returned anyway, so callers must check the response
	 * code themselves. If an exception is thrown, whatever connection exists so far is returned,
	 * which is null if the first openConnection fails.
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
				connection.setReadTimeout(60000);
				connection.setConnectTimeout(60000);
				connection.setRequestMethod("GET");
			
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
	
}
