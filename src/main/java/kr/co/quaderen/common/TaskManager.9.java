package kr.co.quaderen.common;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.SDDownloadedBookManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.data.NotificationData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BooksXml;
import kr.co.quaderen.xml.NotificationXml;
import kr.co.quaderen.xml.ResultXml;

public class TaskManager {

	/**
	 * Fetches new notifications for an app and stores them. params[0] is the app id and params[1]
	 * the folder id. The result is true only when a stored notification time already existed and
	 * every later step succeeded.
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
					// With no stored time, the query starts one month back from now. The time is
					// "yyyyMMddHHmmss", so characters 4 to 6 are the month: month 03 becomes 02,
					// and month 01 becomes 12 of the year before. This first run still stores what
					// it gets but returns false, so nothing is shown.
					if (mLatestTime==null || mLatestTime.equals("")) {
						mLatestTime = CommonUse.getCurrentDateTime("yyyyMMddHHmmss");

						String strMonthTemp = mLatestTime.substring(4, 6);
						int intMonthTemp = Integer.parseInt(strMonthTemp);

						if (intMonthTemp==1) { // january
							intMonthTemp = 12;
							String strYearTemp = mLatestTime.substring(0, 4);
							strYearTemp = (Integer.parseInt(strYearTemp)-1)+"";
							mLatestTime = strYearTemp + String.format("%02d", intMonthTemp) + mLatestTime.substring(6);
						} else {
							mLatestTime = mLatestTime.substring(0, 4) + String.format("%02d", (intMonthTemp-1)) + mLatestTime.substring(6);
						}
					} else {
						// Set before the request, so any later failure below turns it back to
						// false.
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

						// The flush id is taken even when the result code below is not "0".
						if (notiXml.getMBookId()!=null && !notiXml.getMBookId().equals("")) {
							CommonUse.printLog("D", "doInBackground set flush mbook id");
							DataWarehouse.mStrFlushMBookId = notiXml.getMBookId();
						}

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

									// Every fetched notification is stored with state "0".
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
				// Runs on every path, including the early failures, so the stream and connection
				// are always released.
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

			// Runs on the UI thread. The message carries the newest notification from the DB, not
			// necessarily one fetched by this run.
			if (result) {
				NotificationData notiData = CommonUse.getLatestNotifromDB();
                CommonUse.sendMessage(DataWarehouse.mHandlerMainService, 8193, 8194, 1, notiData);

				SendNotiMainActivityThread mNotiMainThrad = new SendNotiMainActivityThread(notiData.getMessage());
				mNotiMainThrad.start();
			}
		}

		/**
		 * Waits one second, then asks the main activity to show the notification only if its
		 * stored state is empty or "0". A null state sends nothing.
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
						CommonUse.sendMessage3(8455, 0, null);
					}
				} catch (Exception e) {
					CommonUse.print(e);
				}
			}
		}

	}

	/**
	 * params[0] is the full request URL. The purchased book id list is applied only when the
	 * result code is "0". Any other code, a null code, a non-OK status or an exception keeps the
	 * current list.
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

					// The reader buffer is only 16 chars, so long responses are read in many small
					// steps.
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
	 * params[0] is a path relative to the server, and params[1] an optional server address, used
	 * only when mUseHarmonyPlus is set. Rebuilds the local book list from the server's list.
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
					if (strServerUrl.indexOf("http://") < 0) {
						strServerUrl = "http://" + strServerUrl;
					}

					String strLastString = strServerUrl.substring(strServerUrl.length()-1);

					// A trailing "/" or "\" is kept as is. Any other ending gets "/", so the path
					// joins as "host/" + path.
					if (!strLastString.equals("\\") && !strLastString.equals("/")) {
						strServerUrl = strServerUrl+"/";
					}

					CommonUse.printLog("D", "doInBackground [strServerUrl=" + strServerUrl + "][strPartUrl=" + strPartUrl + "]");
					murl = new URL( strServerUrl + strPartUrl);
				} else {
					// defalt server address.
					murl = new URL(CommonUse.getString(R.string.connect_address)+"/"+strPartUrl);
				}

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

				// A non-zero result code is only logged. The task still returns true unless an
				// exception was thrown.
				if (strResult.equals("0")) {
					// Result Code 값이 0 일 때 성공
					ArrayList<BooksData> dataArrTemp = booksXml.getBooksData();

					// All stored book states are reset to 0 first. Each book in the server list is
					// then written back with state 2 if its content is on the device, or 1 if not.
					int updateCont = CommonUse.updateMBookStateToDB(0);
					CommonUse.printLog("D", "doInBackground update db list state " +
							"[updateCont=" + updateCont + "]" + "[server list size=" + dataArrTemp.size() +"]");

					File[] fileList = CommonUse.getContentList();

					mDownloadedBookManager = SDDownloadedBookManager.getInstance();
					mDownloadedBookManager.open();
					// The temp list is filled before the loop and checked per book inside it.
					// Books not marked valid are removed only after the whole server list has been
					// walked.
					mDownloadedBookManager.setTempAryBooksData();

					BooksData bookData = null;
					for (int vCount=0; vCount < dataArrTemp.size(); vCount++) {
						if (DataWarehouse.mListSortAsc) {
							bookData = dataArrTemp.get(vCount);
						} else { // desc
							// In descending mode the list is walked from the end. The order id is
							// still the loop index: with 3 items, the last item gets order id "0".
							bookData = dataArrTemp.get((dataArrTemp.size()-(vCount+1)));
						}

						CommonUse.printLog("D", "doInBackground book data " +
								"[id=" + bookData.getId() + "]" +
								"[title=" + bookData.getTitle() + "]");

						// check exist mbook.
						int nState = CommonUse.isContentExist(fileList,
								bookData.getId())==true ? 2 : 1;

						bookData.setOrderId(vCount+"");
						CommonUse.updateMBookToDB(bookData, nState);

						mDownloadedBookManager.isValidBook(bookData);

						// The fragment is told to refresh after each full page. With mItemSize 10
						// this happens after items 10, 20 and so on. An mItemSize of 0 throws here
						// and the task returns false.
						if ((vCount+1) % DataWarehouse.mItemSize == 0 ) { // up to page size
							CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, 8704, 8705, 0, null);
						}
					}

					mDownloadedBookManager.deleteInvalidBooksDB();

				} else {
					CommonUse.printLogD("SingleCategoryBookItemTask error! ResultCode = " + strResult);
				}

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

		@Override
		protected void onPostExecute(Boolean result) {
			try {
				// The fragment gets 8708 on success and 8709 on failure. The main activity always
				// gets 8453.
				if (result) {
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, 8704, 8708, 0, null);
				} else {
					CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, 8704, 8709, 0, null);
				}

				CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8453, 1, null);

			} catch (Exception e) {
				CommonUse.print(e);
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Deletes a book's local content and then queues it for download again.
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
					8448,
					8463,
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

			// Sent on every result so the delete message shown in onPreExecute is always cleared.
			CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8464, 0, null);

			if (result) {
				CommonUse.checkMBookStateToDB(mStrBookId);

				SDDownloadedBookManager mDownloadedBookManager = SDDownloadedBookManager.getInstance();
				mDownloadedBookManager.open();

				CommonUse.printLogD("FileDeleteTask done and start FileDownloadTask");

				MBookDownloadManager downManager = MBookDownloadManager.getInstance();
				// The download check starts only if the book was newly added to the download list.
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
	 * params[0] is the id of the book to delete. A progress dialog is shown for the whole run.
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

			// Sent with the book id whatever the result.
			CommonUse.sendMessage2(
					10500,
					0,
					mStrBookId);

			// In viewer mode the result is not checked. There is no toast and no state check, only
			// a message to the main activity.
			if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_viewer) {
				CommonUse.sendMessage(
						DataWarehouse.mHandlerMainActivity,
						8448,
						10500,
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

}
