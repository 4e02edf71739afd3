package kr.co.quaderen.common;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.data.CategoryFolderData;
import kr.co.quaderen.data.StoreData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.ResultXml;
import kr.co.quaderen.xml.StoreXml;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class TaskManager
{
	/**
	 * Server access class for obtaining category information folder
	 * 카테고리 정보를 위한 폴더 정보를 얻어오는 서버 접속 클래스
	 *
	 */
	public static class CategoryInfoTask extends AsyncTask<String, Integer, Boolean>
	{
		private HttpClient mHttpclient;
		private InputStream mInputStm;

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			mHttpclient = null;
			mInputStm = null;

			ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_wait));
		}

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
				// A call with no folder id throws here and ends up as false in the catch below.
				String strFolderId = params[0];

				String strUrl = CommonUse.getCategoryListUrl(strFolderId);

				CommonUse.printLog("D", "[CategoryInfoTask] doInBackground [url="+strUrl+"][folder id="+strFolderId+"]");

				HttpGet httpget = new HttpGet( strUrl );

				HttpResponse response = mHttpclient.execute(httpget);
			    HttpEntity entityResponse = response.getEntity();

			    mInputStm = entityResponse.getContent();

			    BufferedReader bufReader = new BufferedReader(new InputStreamReader(mInputStm));

			    StringBuilder strBuilder = new StringBuilder();
			    String line = null;
			    // Lines are joined with no separator, so line breaks from the response are
			    // dropped.
			    while ((line = bufReader.readLine()) != null)
			    {
			        strBuilder.append(line);
			    }

			    StoreXml storeXml = new StoreXml(strBuilder.toString());
			    ArrayList<StoreData> aryStoreData = storeXml.parse();

			    // The sub store concept gets a flat, one level list. Every other concept gets the
			    // indented tree with parent ids.
			    if(DataWarehouse.mPremiumConcept == Consts.enmPremiumConcept.concept_sub_store)
			    {
			    	CommonUse.printLog("D", "[CategoryInfoTask] doInBackground concept_sub_store");
			    	storeDataParsing(strUrl, aryStoreData);
			    }
			    else
			    {
			    	CommonUse.printLog("D", "[CategoryInfoTask] doInBackground get sub category");
			    	storeDataParsing(strUrl, aryStoreData, 0, "");
			    }
			}
			catch (IOException e)
			{
				return false;
			}
			catch (Exception e)
			{
				// Any failure returns false, but entries already added to mAryCategoryFolderData
				// are not removed.
				return false;
			}

			return true;
		}

		/**
		 * The stream and client opened in doInBackground are released here, on the UI thread. Both
		 * are checked for null because a failure can happen before they are assigned.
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

		private void storeDataParsing(String strUrl, ArrayList<StoreData> aryStoreData)
		{
			try
			{
				CommonUse.printLog("D", "[CategoryInfoTask] storeDataParsing [storedata Size="+aryStoreData.size()+"]");

				CategoryFolderData categoryFolderData = new CategoryFolderData();
				categoryFolderData.setFolderId(DataWarehouse.mStrMBookListFolderID);
				categoryFolderData.setName(CommonUse.getString(R.string.str_all));
				// The "all" entry is always added first, even when the server returns no stores.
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
		 * Walks the folder tree depth first, one request per folder that reports sub items. A
		 * folder's children are appended to mAryCategoryFolderData before the folder itself,
		 * because the recursion runs in the finally block ahead of the add below.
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
				nSubItems = aryStoreData.get(i).getSubItemCount();

				inputStm = null;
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
					// strUrl is never changed, so every sub request adds only its own folder_id to
					// the category list URL.
					httpget = new HttpGet( strUrl+"&folder_id="+strID );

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

						// Each client is shut down before recursing, so only one connection is
						// open at a time, however deep the tree.
						if(httpclient!=null)
							httpclient.getConnectionManager().shutdown();

						// sub folders are parsed after the connection is released
						if(arySubData!=null)
						{
							// The count from the server response replaces the reported count. If
							// the request failed, arySubData stays null and the reported count is
							// kept, so the entry is still marked " + " with no children listed.
							nSubItems = arySubData.size();

							if(nSubItems>0)
								storeDataParsing(strUrl, arySubData, nStep+1, strID);
						}
					}
				}

				strName = "";

				// Builds the indent prefix: three spaces per level, then " + " for a folder with
				// children or four spaces for a leaf. For example, level 2 with children gives six
				// spaces plus " + ", and a level 0 leaf gives four spaces.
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

				categoryFolderData.setParentId(strParentID);

				DataWarehouse.mAryCategoryFolderData.add(categoryFolderData);
			}
		}
	}

	/**
	 * Requests the user authority result and reports progress and the parsed result to the first
	 * registered handler.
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
			mStrResult = "";

			//메시지핸들러를 통하여 액티비티의 프로그래스바를 시작시킨다.
			if(DataWarehouse.loginPopupMessageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.loginPopupMessageHandler, 9984, 9985, 1, R.string.msg_wait);
			else if(DataWarehouse.viewerPageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.viewerPageHandler, 9472, 9474, 1, R.string.msg_wait);
			else if(DataWarehouse.mHandleViewerVersion2!=null)
				CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, 9472, 9474, 1, R.string.msg_wait);
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean boolResult = true;
			HttpClient httpclient = new DefaultHttpClient();
			InputStream inputStm = null;

			try
			{
				mStrUserAuthority = params[0];

				CommonUse.printLog("D", "[AuthorityTask] doInBackground [mStrUserAuthority="+mStrUserAuthority+"]");

			    HttpParams httpParam = new BasicHttpParams();
			    HttpProtocolParams.setContentCharset(httpParam, "utf-8");
			    HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
			    HttpConnectionParams.setSoTimeout(httpParam, 10000);

			    String strLoginUrl = CommonUse.getAuthorityUrl(mStrUserAuthority);

			    // A null or empty URL ends the task with no request. The finally block still shuts
			    // the client down.
			    if (strLoginUrl == null || strLoginUrl.equals(""))
			    	return false;

				HttpGet httpget = new HttpGet(strLoginUrl);

				HttpResponse response = httpclient.execute(httpget);

			    HttpEntity entityResponse = response.getEntity();

			    inputStm = entityResponse.getContent();

			    BufferedReader bufReader = new BufferedReader(new InputStreamReader(inputStm), 16);

			    StringBuilder strBuilder = new StringBuilder();

			    String line = null;
			    while ((line = bufReader.readLine()) != null)
			    {
			    	CommonUse.printLog("D", "[AuthorityTask] [line="+line+"]");
			        // Unlike CategoryInfoTask, line breaks are kept here as CRLF.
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

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			//메시지핸들러를 통하여 액티비티의 프로그래스바를 종료시킨다.
			if(DataWarehouse.loginPopupMessageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.loginPopupMessageHandler, 9984, 9985, 0, R.string.str_null);
			else if(DataWarehouse.viewerPageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.viewerPageHandler, 9472, 9474, 0, R.string.str_null);
			else if(DataWarehouse.mHandleViewerVersion2!=null)
				CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, 9472, 9474, 0, R.string.str_null);

			if(result && mStrResult!=null && mStrResult.equals("0"))
			{
			}

			// Stays -1 when mStrResult is empty, null or not numeric, for example when
			// doInBackground failed before parsing and the "" from onPreExecute is still set.
			int nResult = -1;

			try
			{
				nResult = Integer.parseInt(mStrResult);
			}
			catch (Exception e)
			{
				CommonUse.printLog("E", "[AuthorityTask] onPostExecute [result="+mStrResult+"]");
			}

			// Only the first non-null handler is notified, in the same order used for the progress
			// messages.
			if(DataWarehouse.loginPopupMessageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.loginPopupMessageHandler, 9984, 9989, nResult, mStrResultMsg);
			else if(DataWarehouse.viewerPageHandler!=null)
				CommonUse.sendMessage(DataWarehouse.viewerPageHandler, 9472, 9475, nResult, mStrResultMsg);
			else if(DataWarehouse.mHandleViewerVersion2!=null)
				CommonUse.sendMessage(DataWarehouse.mHandleViewerVersion2, 9472, 9475, nResult, mStrResultMsg);
		}
	}
}
