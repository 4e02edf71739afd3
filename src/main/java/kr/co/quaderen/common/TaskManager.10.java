package kr.co.quaderen.common;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.co.quaderen.ctrl.DisplayMessageManager;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.SDDownloadedBookManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.ctrl.ToastMessageManager;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.ResultXml;

/*******************************
	다운로드 매니저에서 사용되는 각종 Async task
********************************/
public class TaskManager
{

	/*******************************
**** 다운로드 콘펌 Async 작업 ****/
	public static class DownConfirmTask extends AsyncTask<String, Integer, Boolean>
	{

		private String mStrRetry;
		private String mStrUrl;
		private MBookDownloadManager mDownManager = null;
		private HttpURLConnection conn = null;


		@Override
		protected void onPreExecute()
		{
			// Defaults to "n", so a failure before params are read is still saved as a failed URL.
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

				// The body is still read on a non-200 status, but isSuccess stays false whatever
				// it contains.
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
                    // Success needs both HTTP 200 and a parsed result of "0". A null parse result
                    // counts as failure.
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

			// A retry ("y") that succeeds removes its URL from the failed list. A first attempt
			// ("n") that fails adds it. A failed retry leaves the saved URL as it is.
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

		private String mStrDir = null;
		private String mStrIssueDate;
		private String mPreviewDownload;
		private MBookDownloadManager mDownManager = null;
		private String mStrId;
		private String mStrPrice;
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
				mStrPrice = mDownManager.getBookdataFromDownloadBookList(mStrId).getPrice();
				mStrIssueDate = mDownManager.getBookdataFromDownloadBookList(mStrId).getIssueDate();
				strFile = params[1];
				mPreviewDownload = params[2];
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_unzip, -1, 0);

				// Preview books are marked 513 when the download starts, 514 here at unzip start,
				// and 515 once the unzip succeeds.
				if (mPreviewDownload.equals("Y"))
					CommonUse.updatePreviewBook(mStrId, 514);

				CommonUse.printLog(
						"D",
						"doInBackground "
								+ "[mStrPrice=" + mStrPrice + "]"
								+ "[mStrId=" + mStrId + "]"
								+ "[mStrIssueDate=" + mStrIssueDate + "]"
								+ "[strFile=" + strFile + "]"
								+ "[mPreviewDownload=" + mPreviewDownload + "]"
				);

				SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = pref.edit();
				// Records the id of the book being unzipped before extraction starts.
				// onPostExecute clears it whatever the outcome.
				editor.putString(CommonUse.getString(R.string.unzip_book), mStrId);
				editor.commit();

				zipFile = new File(strFile);

				File folder = new File(zipFile.getParentFile(), mStrId);
				if (!folder.exists()) folder.mkdirs();
				mStrDir = folder.getAbsolutePath();

				zInStrm = new ZipInputStream(new FileInputStream(zipFile));

				while ((zEntry = zInStrm.getNextEntry()) != null)
				{
					// The interrupt state is checked once per zip entry, so a large entry is
					// written in full before a stop takes effect. The book then goes to
					// state_stop, and the extracted folder is deleted further down.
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

					// Progress adds each entry's size from ZipEntry.getSize, counted only after
					// the entry has been written.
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

			// The downloaded zip is deleted whether or not extraction succeeded.
			if (zipFile != null && zipFile.exists()) zipFile.delete();

			// On success the issue date goes into tb_issue_date. A database error here is only
			// logged and does not fail the task.
			if (isSuccess)
			{
				try
				{
					ContentValues cv = new ContentValues();
					cv.put("book_id", mStrId);
					cv.put("issue_date", mStrIssueDate);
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
		 * True when the file's canonical path is the folder itself or lies under it.
		 */
		private static boolean isInsideFolder(File folder, File file) throws IOException
		{
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			// Appending the separator keeps a sibling such as ".../123" from matching the base
			// ".../12". Canonical paths resolve ".." first, so an entry name like "../x" fails
			// this test.
			return target.equals(base) || target.startsWith(base + File.separator);
		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
			mDownManager.updateDownloadingBookData(mStrId, null, -1, values[0]);

			super.onProgressUpdate(values);
		}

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
						CommonUse.updatePreviewBook(mStrId, 515);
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
					CommonUse.sendMessage( DataWarehouse.mHandlerSingleCategoryFrag, 8704, 8705, 0, null );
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
				// Moves to state_remove only if the book actually reached state_finished.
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
				mStrPrice = mDownloadedBookManager.getDownloadedBookData_From_DB(mStrId).getPrice();
				String strUrl = CommonUse.getString(R.string.download_request_htm);
				mDownManager.updateDownloadingBookData(mStrId, Consts.enmMBookDownloadState.state_download, -1, 0);

				if (mPreviewDownload.equals("Y"))
				{
					mStrZipFile = CommonUse.getAppPreviewStorgeFolderPath() + "/" + mStrId + ".zip";
					CommonUse.updatePreviewBook(mStrId, 513);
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
				if (!zipFile.exists()) zipFile.createNewFile();

				mRafile = new RandomAccessFile(zipFile.getAbsolutePath(), "rw");
				// This is always 0, so every download starts at byte 0 and the total length equals
				// the content length.
				lFileSize = 0;
				mRafile.seek(lFileSize);

				URL fileURL = new URL(CommonUse.fileDownUrl(mStrPrice, mStrId, strUrl,
						(mPreviewDownload.equals("Y")) ? true : false));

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

				// The zip must fit three times over in free external storage, so a 50 MB file
				// needs more than 150 MB available. This check runs before the negative-length
				// check, so an unknown length of -1 (3 × -1 = -3) passes here and is caught by the
				// next branch.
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
						// The interrupt state is checked once per 128 KB read.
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
				if (mHttpCon != null) mHttpCon.disconnect();
			}
			return retValue;
		}


		@Override
		protected void onProgressUpdate(Integer... values)
		{
			super.onProgressUpdate(values);
			try
			{
				// Skips one callback in every twelve: calls 1 to 11 push progress while the
				// counter climbs from 0 to 11, and the 12th only resets it to 0.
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
				// The stream and file opened in doInBackground are closed here and in onCancelled,
				// whichever of the two runs.
				if (mInStrm != null) mInStrm.close();
				if (mRafile != null) mRafile.close();
				if (mHttpCon != null) mHttpCon.disconnect();

				ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));

				if (result)
				{
					if (!mPreviewDownload.equals("Y"))
					{
						// Only full downloads send the confirmation. Its retry flag "n" means a
						// failed confirmation records the URL for a later retry.
						new DownConfirmTask().execute(
								CommonUse.downUrl(mStrPrice, mStrId,
										CommonUse.getString(R.string.downconfirm_htm), false),
								"n"
						);
					}

					// From API 11 on, plain execute() runs tasks one at a time. The thread pool
					// lets the unzip start without waiting behind the confirm task queued just
					// above.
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
					// A failed download is marked finished so the finally block below can move it
					// to state_remove.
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
}
