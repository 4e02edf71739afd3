package kr.co.quaderen.common;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.ctrl.ToastMessageManager;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.Y2BReadingBookInfoListXml;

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
	// [Start] Y2Books returning	
	public static class Y2BooksReturnTask extends AsyncTask<String, Integer, Boolean> 
	{
		
		//[Start] Data...
		private String mStrInfoUrl;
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
		        
		        HttpResponse response  = httpClient.execute(httpget);
		        HttpEntity entityResponse = response.getEntity();

				inputStm = entityResponse.getContent();		        
		        
				// XML Parsing.
				String res = "";
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStm), 16);
				StringBuilder sb = new StringBuilder();
				String line = null;
				// Lines are rejoined with "\r\n", so line endings in the response text are
				// normalised before the XML is parsed.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
					sb.append("\r\n");
				}
				res = sb.toString();
				
				Y2BReadingBookInfoListXml y2bXml = new Y2BReadingBookInfoListXml(res);
				// parse() yields the result code as text. A non-numeric value throws here and ends
				// in the catch block with a false result.
				mIntResult = Integer.parseInt(y2bXml.parse());
				
				// Only the codes listed here change the outcome. Any other parsed code leaves
				// retValue true.
				switch(mIntResult)
				{
					case 200:
					{
						// Success. Delete data for returned books.
						deleteReturnedBooks(y2bXml);
					}
					break;
					
					case 400:
					case 401:
					case 404:
					case 500:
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
		
		@Override
		protected void onPostExecute(Boolean result) 
		{
			try
			{
				CommonUse.printLog("D", "[Y2BooksReturnTask] onPostExecute [mStrResult=" + mIntResult + "]"
																			+ "[result=" + result + "]");
				
				// The main activity is notified whether the return succeeded or not.
				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 10501, 
																											0, null);
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}

		    super.onPostExecute(result);
		}
		
		protected int deleteReturnedBooks(Y2BReadingBookInfoListXml y2bXml)
		{
			// Always returns 0; failures are only logged.
			int retValue = 0;
			
			try
			{
				ArrayList<String> contentIdList = CommonUse.getcontentIdList();
				CommonUse.printLog("D", "[Y2BooksReturnTask] deleteReturnedBooks content list [size=" + contentIdList.size() + "]");
				for(String strContentId : contentIdList)
				{
					String bookId = y2bXml.getBookId(strContentId);
					// Any local content id the server response has no book id for is treated as
					// returned, and its content is removed.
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
				mIntResult = -1;
				
				CommonUse.printLog("D", "onPreExecute");
				
				mDownManager = MBookDownloadManager.getInstance();
				// The progress dialog shown here is hidden in onPostExecute on both outcomes.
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
				
				// The book is marked state_check before any network work, so the download manager
				// sees it as busy while the server is queried.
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
				
				// Only the codes listed here change the outcome. Any other parsed code leaves
				// retValue true, so onPostExecute starts the download.
				switch(mIntResult)
				{
					case 200:
					{
						// The file name is read only for this book detail id and becomes the
						// second download parameter.
						mStrFileUri = y2bXml.getFileName(mStrBookDetailId);
						
						CommonUse.printLog("D", "doInBackground [book_id=" + y2bXml.getBookId(mStrBookDetailId) + "]"
																+ "[last_reading_date=" + y2bXml.getLastReadingDate(mStrBookDetailId) + "]"
																+ "[filename=" + mStrFileUri + "]"
																+ "[local_position=" + y2bXml.getLocalPosition(mStrBookDetailId) + "]"
																+ "[global_position=" + y2bXml.getGlobalPosiiton(mStrBookDetailId) + "]"
																+ "[reading_time=" + y2bXml.getReadingTime(mStrBookDetailId) + "]");
					}
					break;
					
					case 400:
					case 401:
					case 404:
					case 500:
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
					
					// Parameter order for Y2BooksDownloadTask: [0] book detail id, [1] file name
					// from the server.
					String[] downParam = new String[2];
					downParam[0] = mStrBookDetailId;
					downParam[1] = mStrFileUri;
					y2bDownTask.execute(downParam);
				}
				
			}
			catch (Exception e)
			{
				CommonUse.print(e);
			}
			finally
			{
				// Runs after either branch. On failure the book was just set to state_finished, so
				// it always ends up as state_remove; a book still in state_finished from before is
				// moved on as well.
				if(mDownManager.getDownloadingBookState(mStrBookDetailId) == Consts.enmMBookDownloadState.state_finished)
				{
					mDownManager.updateDownloadingBookData(mStrBookDetailId, Consts.enmMBookDownloadState.state_remove, 0, 0);
				}
			}

		}
	}
	// [End] Y2Books checking	


}
