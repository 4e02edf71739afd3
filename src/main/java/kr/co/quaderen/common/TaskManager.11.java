package kr.co.quaderen.common;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import kr.co.quaderen.ctrl.DisplayMessageManager;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.SDDownloadedBookManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.mbook.MBookManager;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.ResultXml;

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

	public static interface QuaderenAsyncTaskResult
	{
		void onTaskProgressUpdate(Consts.enmTaskIndex index, Object tag, Integer... progresses);
		void onTaskResult(Consts.enmTaskIndex index, Consts.enmTaskRetValue retValue, Object data);
	}

	// Base task: registers itself with the TaskManager while running and
	// forwards progress and results to the given handler.
	public static abstract class QuaderenAsyncTask<TParam1, TParam2, TParam3> extends AsyncTask<TParam1, TParam2, TParam3>
	{
		private QuaderenAsyncTaskResult mReturnHandler = null;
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

		public abstract Consts.enmTaskIndex getIndex();
		
		@Override
		protected void onPreExecute() {
			// Registration happens before doInBackground starts, so the task is listed for its
			// whole run; it is removed only in the three-argument onPostExecute below.
			addTask(this);
			super.onPreExecute();
		}

		protected void onProgressUpdateInteger(Integer... progresses) {
			if(mReturnHandler != null)
			{
				mReturnHandler.onTaskProgressUpdate(getIndex(), mTag, progresses);
			}
			// The double cast compiles only as an unchecked cast and is correct only while TParam2
			// is Integer, as in every subclass here.
			super.onProgressUpdate((TParam2[]) (Object[]) progresses);
		}

		/**
		 * AsyncTask itself calls only the one-argument onPostExecute, so each subclass must
		 * forward to this overload, or the task stays registered and the handler never hears the
		 * result.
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
		private Consts.enmTaskRetValue mRetValue = Consts.enmTaskRetValue.return_none;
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

        @Override
        protected Boolean doInBackground(String... params) {
            boolean retValue = false;
            // Callers must pass two params: the book info first, then the book ID.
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
            // The handler receives the book ID as its data, not the Boolean result.
            super.onPostExecute(result, mRetValue, mStrBookID);
        }
    }
	
	public static class AuthorityLoadingTask extends QuaderenAsyncTask<String, Integer, Consts.enmTaskRetValue>
    {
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
				// A parsed result of "0" is the only success; null or any other code is an error.
				if(strResult != null && strResult.equals("0"))
	            {
					retValue = Consts.enmTaskRetValue.return_authority_loading_ok;
	            }
	            else
	            {
	            	retValue = Consts.enmTaskRetValue.return_authority_loading_error;
	            }
				
				// The server message is kept even on error, so the handler can show it; it stays
				// null if parsing was never reached.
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
            // The return value doubles as the AsyncTask result and the status given to the
            // handler.
            super.onPostExecute(retValue, retValue, mStrResultMsg);
        }
    } //AuthorityLoadingTask
	
	// Asks the server whether the book may be downloaded; starts the download on success.
    public static class DownloadCheckTask extends AsyncTask<String, Integer, Boolean>
    {
    	/**
    	 * Stays -1 when the request fails before the XML is parsed.
    	 */
    	private int mIntResult;            // server result code (-1: server not contacted)
    	private String mStrPrice;
		private String mStrId;
		private String mPreviewDownload;   // "Y" for a preview download

		private MBookDownloadManager mDownManager = null;
		private boolean isNetworkError = false;

		@Override
		protected void onPreExecute() {
			// Reset here so a failed run logs -1, not a code left from an earlier run.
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
				mStrPrice = mDownloadedBookManager.getDownloadedBookData_From_DB(mStrId).getPrice();

				String strUrl = CommonUse.getString(R.string.download_chk_htm);

				// Marks the book as being checked before any network call, so the UI can show the
				// state.
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_check, -1, -1);

				CommonUse.printLog("D", " doInBackground [mStrPrice="+mStrPrice+"][mStrId="+mStrId+"][strUrl="+strUrl+"][mPreviewDownload="+mPreviewDownload+"]");

				// Only an exact "Y" requests a preview; any other value is a full download.
				URL murl = new URL(CommonUse.downUrl(mStrPrice, mStrId, strUrl, (mPreviewDownload.equals("Y")?true:false)));
	            conn = TaskManager.getConnection(murl);

	            // Get the response value.
	             int statusCode = conn.getResponseCode();

	             // The body is still read after a non-200 status. For error statuses
	             // getInputStream throws an IOException, which is then reported as a network
	             // error.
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
				 // A non-numeric result makes parseInt throw, which counts as a failure but not as
				 // a network error.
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
					// If the failure came before the connection opened, conn is null and the
					// exception lands in the catch below.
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

				// A failed request takes precedence over any parsed result code.
				if(result == false) {
					if(isNetworkError)
					{
						DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.str_network_is_not_available));
					} else
					{
						DisplayMessageManager.getInstance().displayMessage(CommonUse.getString(R.string.msg_download_fail));
					}
					// Marked finished so the finally block below turns it into state_remove.
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
					CommonUse.printLog("E", "[DownloadCheckTask] onPostExecute result value: false  [mStrResult="+mIntResult+"]");
					return;
				}

				switch(mIntResult)
				{
				case 0: // ok
					// From Honeycomb on, execute() runs tasks one at a time, so the thread pool
					// lets the download run alongside other tasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new FileDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mStrId, mPreviewDownload);
					} else {
						new FileDownloadTask().execute(mStrId, mPreviewDownload);
					}

					CommonUse.printLog("I", "onPostExecute Download Start");

					// Returns without marking the book finished; from here the state is left to
					// FileDownloadTask.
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

				// Every non-zero result code ends the check and frees the book entry.
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
			} catch (Exception e) {
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_finished, 0, 0);
				CommonUse.print(e);
			} finally
			{
				// Runs after every return above as well. A finished book is changed to
				// state_remove, while a started download, not being finished, keeps its entry.
				if(mDownManager.getDownloadingBookState(mStrId) == Consts.enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_remove, 0, 0);
				}
			}

		} //onPostExecute
    } // DownloadCheckTask
}
