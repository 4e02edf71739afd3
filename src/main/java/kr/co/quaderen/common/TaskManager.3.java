package kr.co.quaderen.common;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Build;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import kr.co.quaderen.common.Consts.enmMBookDownloadState;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.ctrl.ToastMessageManager;
import kr.co.quaderen.seoulselection.R;

public class TaskManager {
	// MBook 일반 Download Task
	public static class Y2BooksDownloadTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Per-run state. onPreExecute resets it, and onPostExecute or onCancelled close it.
		 */
		private HttpURLConnection mHttpCon;
		private RandomAccessFile  mRafile;
		private InputStream       mInStrm;
		private String            mStrFileTotalSize;
		private String            mStrFileUri;
		private String            mStrBookDetailId;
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
			// Default failure message. It is changed only for low space or a user stop.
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
				
				mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_download, -1, 0);
				
				// The zip is named after the book id in the app storage folder, and the unzip task
				// extracts it into a sibling folder with the same id.
				mStrZipFile = CommonUse.getAppStorgeFolderPath() + "/" + mStrBookDetailId + ".zip";
				
				CommonUse.printLog("D", "doInBackground "
											   + "[mStrBookDetailId=" + mStrBookDetailId + "]"
											   + "[mStrFileUri=" + mStrFileUri + "]"
											   + "[mStrZipFile=" + mStrZipFile + "]");
				
				File zipFile = new File(mStrZipFile);
				if (zipFile.exists()) {
					zipFile.delete();
				}
				
				zipFile.createNewFile();
				
				mRafile   = new RandomAccessFile(zipFile.getAbsolutePath(), "rw");
				lFileSize = mRafile.length();
				
				mRafile.seek(lFileSize);
				
				URL fileURL = new URL(mStrFileUri);
				mHttpCon = (HttpURLConnection) fileURL.openConnection();
				// The zip was just deleted and recreated, so lFileSize is always 0 here and the
				// range asked for is "bytes=0-". Only a plain 200 is accepted below, so a 206
				// partial reply counts as failure.
				mHttpCon.setRequestProperty("Range", "bytes=" + String.valueOf(lFileSize) + "-");
				mHttpCon.setConnectTimeout(60000);
				mHttpCon.setReadTimeout(60000);
				
				mHttpCon.connect();
				
				if (mHttpCon.getResponseCode() != 200) {
					return false;
				}
				
				// getContentLength gives -1 when the length is missing or too large for an int.
				// That is why lRemainfileSize can be negative.
				long lRemainfileSize = mHttpCon.getContentLength();
				long lAvailableStorage = (long) new MemoryStatus().getAvailableExternalMemorySize();				
				
				lLenghtOfFile = lRemainfileSize + lFileSize;						
				mStrFileTotalSize = CommonUse.getFileSize((int) lLenghtOfFile);
				CommonUse.printLog("D", "doInBackground " 
								 + "[lRemainfileSize=" + lRemainfileSize + "]"
								 + "[lFileSize=" + lFileSize + "]"
								 + "[mStrFileTotalSize=" + mStrFileTotalSize + "]"
								 );
				mDownManager.updateDownloadingBookData(mStrBookDetailId, null, (int)lLenghtOfFile, 0);
				
				// At least three times the full download size must be free, or the task stops with
				// the low-space message. For example, a 100 MB book needs more than 300 MB free.
				// This check runs before the negative-length test, so an unknown length of -1
				// passes here and is rejected below.
				if (3 * lLenghtOfFile >= lAvailableStorage) {		
					mIsLackOfSpace = true;
					mResId = R.string.msg_space_lack;
					
					CommonUse.printLog("E", "doInBackground error: Not enough storage");
					return false;
				}
				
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
				// isCompleteZipFile is set only after a content length of 213, so only a failure
				// in getInputStream can reach this with it true, and that failure is returned as
				// success.
				if (!isCompleteZipFile) {
					CommonUse.print(e);
					retValue = false;
				}
				return retValue;
			}

			try  {
				byte[] byteBuffer     = new byte[128 * 1024];
				int    nReadTotal     = (int) lFileSize;    
				int    nByteRead      = 0;
				
				if (lFileSize < lLenghtOfFile) {
					while ((nByteRead = mInStrm.read(byteBuffer)) != -1) {
						nReadTotal += nByteRead;

						// The chunk is written before the stop request is checked, so a stopped
						// download still keeps its last chunk on disk.
						mRafile.write(byteBuffer, 0, nByteRead);

						// The stop state is polled once per chunk of up to 128 KB, so a stop takes
						// effect only after the current read returns.
						if(mDownManager.isDownloadingBookList(mStrBookDetailId) && mDownManager.getDownloadingBookState(mStrBookDetailId) == enmMBookDownloadState.state_interrupt) {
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
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			
			try {
				// Counting from 0, calls 1 to 11 are forwarded to the manager and the 12th only
				// resets the counter. So 11 of every 12 progress values reach the manager.
				if (mSkipPregressUpdate > 10) {
					mSkipPregressUpdate = 0;
				} else {
					mSkipPregressUpdate++;
					mDownManager.updateDownloadingBookData(mStrBookDetailId, null, -1, values[0]);
				}
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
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
				
				// State is set to finished, and the finally block then turns finished into remove.
				// If a close throws, the finished update is skipped, and the entry is removed only
				// if it was already finished.
				mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_finished, 0, 0);
			} catch (IOException e) {
				CommonUse.print(e);
			} finally {
				if (mDownManager.getDownloadingBookState(mStrBookDetailId) == enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_remove, 0, 0);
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
				if (result == false) {
					ToastMessageManager.getInstance().toastMessage(CommonUse.getString(mResId), 2000);
					mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_finished, 0, 0);
				} else {
					// This runs on the default executor. The book id and zip path match params[0]
					// and params[1] of the unzip task.
					new Y2BooksUnzipTask().execute(mStrBookDetailId, mStrZipFile);
				}
			} catch (IOException e) {
				CommonUse.print(e);
			} finally {
				// On success the state is not set to finished here, so the entry survives for the
				// unzip task, which finishes and removes it itself.
				if (mDownManager.getDownloadingBookState(mStrBookDetailId) == enmMBookDownloadState.state_finished) {
					mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_remove, 0, 0);
				}
			}
		}
	}
	// 일반 Download Task 끝
	
	public static class FileBGDownloadTask extends AsyncTask<String, Integer, Boolean> {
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
				mHttpCon.setRequestProperty("Range", "bytes=" + String.valueOf(lFileSize) + "-");
				mHttpCon.setConnectTimeout(60000);
				mHttpCon.setReadTimeout(60000);
				
				mHttpCon.connect();
				
				if (mHttpCon.getResponseCode() != 200) {
					return false;
				}
				
				long lRemainfileSize = mHttpCon.getContentLength();
				long lAvailableStorage = (long) new MemoryStatus().getAvailableExternalMemorySize();				
				
				lLenghtOfFile = lRemainfileSize + lFileSize;						
				mStrFileTotalSize = CommonUse.getFileSize((int) lLenghtOfFile);
				mDownManager.updateDownloadingBookData(mStrId, null, (int)lLenghtOfFile, 0);
				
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
				if (result == false) {
					CommonUse.printLog("D", "onPostExecute "
							+ "[result=" + result + "]");
					
					// Unlike the book task, a failure here shows no toast and is only logged.
					mDownManager.updateDownloadingBookData(mStrId, enmMBookDownloadState.state_finished, 0, 0);
				} else {
					// From Honeycomb on, execute() runs tasks one at a time. The thread pool lets
					// this unzip run next to other AsyncTasks.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						new UnzipBookTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "0", mStrId, "", mStrZipFile, "N");
					} else {
						new UnzipBookTask().execute("0", mStrId, "", mStrZipFile, "N");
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
		private String       mStrBookDetailId;
		private String       mStrZipFile = null;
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
			
			mDownManager.updateDownloadingBookData(mStrBookDetailId, enmMBookDownloadState.state_unzip, -1, 0);
			
			CommonUse.printLog("D", "doInBackground "
										   + "[mStrBookDetailId=" + mStrBookDetailId + "]"
										   + "[strFile=" + strFile + "]");
			
			// The key holds this book id until onPostExecute clears it to "". So it is non-empty
			// only while an unzip is running, or after the process died during one.
			SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", DataWarehouse.mainCtx.MODE_PRIVATE);
			Editor editor = pref.edit();
			editor.putString(CommonUse.getString(R.string.unzip_book), mStrBookDetailId);
			editor.commit();
				
			try {
				zipFile = new File(strFile);
				File folder = new File(zipFile.getParentFile(), mStrBookDetailId);
			    	
				if (!folder.exists()) {
					folder.mkdirs();
				}
				
				mStrDir = folder.getAbsolutePath();
				zInStrm  = new ZipInputStream(new FileInputStream(zipFile));
				
				while ((ze = zInStrm.getNextEntry()) != null) {
					// The stop request is checked once per entry. Breaking out marks failure, and
					// the partly extracted folder is then removed below.
					if (mDownManager.isDownloadingBookList(mStrBookDetailId)
						&& mDownManager.getDownloadingBookState(mStrBookDetailId)== enmMBookDownloadState.state_interrupt) {
						mResId = R.string.msg_download_stop_confirm;
						isSuccess = false;
						break;
					}
					
					File fileEntry = new File(folder, ze.getName());
					
					// Skip entries whose path would lead outside the target folder
					if (!fileEntry.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
						zInStrm.closeEntry();
						continue;
					}
					
					if (ze.isDirectory() == false) {
						if (fileEntry.getParentFile().exists() == false) {
							fileEntry.getParentFile().mkdirs();
						}
						
						// Existing files are overwritten, not appended, so extracting again over
						// an older folder replaces the entries.
						FileOutputStream fOutStrm = new FileOutputStream(fileEntry, false);
						
						while ((nRead = zInStrm.read(buf)) != -1) {
							fOutStrm.write(buf, 0, nRead);
						}
						
						fOutStrm.flush();
						fOutStrm.close();
					} else {
						if (!fileEntry.exists())
							fileEntry.mkdirs();
					}
					
					zInStrm.closeEntry();
					
					// Progress is the sum of uncompressed entry sizes, not bytes read. getSize can
					// be -1 for an entry whose size is not yet known, and directories usually add
					// 0.
					nTotal += ze.getSize();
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
			
			// The zip is deleted whether or not extraction succeeded, so a failed book must be
			// downloaded again.
			if (zipFile.exists()) {
				zipFile.delete();
			}
			
			if (isSuccess == false) {
				try {
					// mStrDir is still null if the failure came before the folder was resolved. In
					// that case no directory is removed.
					if (mStrDir != null) {
						CommonUse.removeDirectory(mStrDir);
						isSuccess = false;
					} 
				} catch (SQLException e) {
					CommonUse.print(e);
					return false;
				} finally {
					// Any failure path returns false, even when removing the directory throws.
					isSuccess = false;
				}
			}
			
			return isSuccess;
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			mDownManager.updateDownloadingBookData(mStrBookDetailId, null, -1, values[0]);
		}
		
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
				// Runs whatever the result: it clears the in-progress key and always ends with the
				// book marked finished and then removed from the download list.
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
}
