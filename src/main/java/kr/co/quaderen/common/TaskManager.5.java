package kr.co.quaderen.common;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import kr.co.quaderen.ctrl.MBookDownloadManager;
import kr.co.quaderen.ctrl.ShowProgressManager;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.seoulselection.R;
import kr.co.quaderen.xml.BannerXml;
import kr.co.quaderen.xml.BooksXml;
import kr.co.quaderen.xml.ResultXml;

public class TaskManager {

	public static class DownloadBannerTask extends AsyncTask<String, Integer, Boolean>{
		private String mStrFolderId;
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
					// Lines are rejoined with CRLF before the whole text is parsed.
					sb.append("\r\n");
				}
				
				BannerXml xml = new BannerXml(sb.toString());
				String xmlString = xml.parse();
				
				// A parse result of "0" marks a successful response; anything else ends the task
				// with false.
				if(xmlString != null && xmlString.equals("0")) {
					// 백그라운드 다운로드 실행
					String strSavePath = CommonUse.getAppADFolderPath(mStrFolderId);
					String strSaveTempPath = CommonUse.getAppADTempFolderPath(mStrFolderId);
					CommonUse.printLog("D","[TaskManager] DownloadBannerTask " 
							+ "[strResult=" + xmlString + "]"
							+ "[totalCount=" + xml.getTotalCount() + "]"
							+ "[strPath=" + strSavePath + "]"
							+ "[strTempPath=" + strSaveTempPath + "]");
					
					File tempDirFile = new File(strSaveTempPath);
					if(tempDirFile.exists() == true) {
						tempDirFile.delete();
					}
					if(tempDirFile.exists() == false) {
						tempDirFile.mkdirs();
					}
					
					String strAdFiles = CommonUse.getAppADTempFolderPath(mStrFolderId) 
							+ "/ad_files.txt";
					String strAdUrls = CommonUse.getAppADTempFolderPath(mStrFolderId) 
							+ "/ad_urls.txt";
					
					fileBW = new BufferedWriter(new FileWriter(strAdFiles));
					
					urlBW = new BufferedWriter(new FileWriter(strAdUrls));

					// One 128 KB buffer is reused for every banner image.
					byte[] buff = new byte[1024 * 128];							// 128 K
					
					// Each banner writes one line to ad_files.txt and one to ad_urls.txt before
					// its download starts, so line i of both files describes the same banner even
					// when that download later fails.
					for(int i = 0 ; i < xml.getTotalCount() ; i++) {
						// a failure on one banner is logged and the next one is tried
						try{
							String simgpath = xml.getAryImgUrl(i);
							// The file name is the text after the last '/', e.g. "a/b/c.png" gives
							// "c.png"; a path without '/' is used whole.
							String sname = simgpath.substring(simgpath.lastIndexOf("/") + 1, simgpath.length());
							String sadurl = xml.getADUrl(i);
							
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
							
							mRafile = new RandomAccessFile(file.getAbsolutePath(), "rw");
							
							long lFileSize = 0;
							mRafile.seek(lFileSize);
							
							mHttpCon = (HttpURLConnection) (new URL(CommonUse.requestBannerDownUrl() + simgpath).openConnection());
							mHttpCon.setConnectTimeout(10000);
							mHttpCon.setReadTimeout(10000);
							mHttpCon.connect();
							
							// A non-200 answer for any single image returns false from the whole
							// task, so the remaining banners and the folder swap below are
							// skipped.
							if (mHttpCon.getResponseCode() != HttpURLConnection.HTTP_OK) {
								return false;
							}
							
							long lRemainfileSize = mHttpCon.getContentLength();
							long lLenghtOfFile = lRemainfileSize + lFileSize;
							int nReadTotal = 0;	
							mInStrm = mHttpCon.getInputStream();
							
							// lFileSize is always 0, so this branch is taken only when the server
							// sends no usable length (getContentLength gives -1 when unknown, or
							// 0); then nothing is written and the image stays an empty file.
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
						}
					}
					
					// The writers are closed before the move so the text files are complete on
					// disk; nulling them keeps the outer finally from closing them again.
					fileBW.close();
					fileBW = null;
					urlBW.close();
					urlBW = null;
					
					// The live ad folder is replaced only after every banner has been processed,
					// so it never holds a partly written set.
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
				
				// Reports 1 on success or 0 on failure, together with the folder id, after both
				// connections are dropped.
				CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, 8704, 8711, (result? 1 : 0), mStrFolderId);
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
	}
	
	// 기본폴더 제외한 모든 책들 가져오기
	public static class LoadMyLibraryTask extends AsyncTask<String, Integer, Boolean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			ShowProgressManager.getInstance().showProgress(true, CommonUse.getString(R.string.msg_wait));
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean isSuccess = false;
			try{
				StringBuffer buffer = new StringBuffer();
				File targetDir = new File(CommonUse.getAppStorgeFolderPath());
				// If the storage folder is missing, listFiles returns null and the loop below
				// throws; the catch then leaves the result false.
				File files[] = targetDir.listFiles();

				// The list is rebuilt on every run: books still downloading first, then finished
				// book folders.
				if(!DataWarehouse.mAryMbookFolder.isEmpty()){
					DataWarehouse.mAryMbookFolder.clear();
				}
				
				Iterator<BooksData> bookDataListIterator = MBookDownloadManager.getInstance().getBookDataIterator();
				while(bookDataListIterator != null && bookDataListIterator.hasNext()) {
					BooksData booksData = bookDataListIterator.next();
					DataWarehouse.mAryMbookFolder.add(booksData.getId());
				}
				
				for(File file : files){
					if(file.isDirectory()){
						int nlength = file.getAbsolutePath().lastIndexOf("/");
						String sfoldername = file.getAbsolutePath().substring(nlength+1);
						if(DataWarehouse.mIsHarmonyPlusMBookLibrary && sfoldername.equals(DataWarehouse.mStrHarmonyPlusMBookId)){
							CommonUse.printLog("I", "[TaskManager] LoadMyLibraryTask Harmony Plus folder");
						}
						else if(sfoldername.equals("mbook_preview") || sfoldername.equals("cover_folder") || sfoldername.indexOf("user_ad") >= 0){
							CommonUse.printLog("I", "[TaskManager] LoadMyLibraryTask preview folder or cover folder");
						} else {
							// Books still downloading were already added above and are not checked
							// for their files here.
							if(!MBookDownloadManager.getInstance().isDownloadingBookList(sfoldername)) {
								String strbookpath = CommonUse.getBookFolderPath(sfoldername);
								if( ( ( strbookpath == null || strbookpath.equals(""))) == false) {
									File tFile1 = new File(strbookpath + "/BookInfo.xml");
									File tFile2 = new File(strbookpath + "/cover.jpg");
									// A folder counts as a book only with both BookInfo.xml and
									// cover.jpg; otherwise it is deleted in a separate task.
									if(tFile1.exists() && tFile2.exists()) {
										DataWarehouse.mAryMbookFolder.add(sfoldername);
									}else {
										// 파일이 없을 경우 폴더 삭제
										new FileDeleteTask().execute(sfoldername);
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

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs whether or not loading succeeded, so the library view is refreshed and the
			// progress dialog always closed.
			super.onPostExecute(result);
			CommonUse.sendMessage(DataWarehouse.mHandlerMyLibraryFrag, 10752, 10753, 0, null);
			ShowProgressManager.getInstance().showProgress(false, CommonUse.getString(R.string.str_null));
			CommonUse.sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8453, 1, null);
		}
	}
	
	/**
	 * Expects the user id in params[0] and the password in params[1].
	 */
	public static class RequestUserBookListTask extends AsyncTask<String, Integer, Boolean>{
		private HttpURLConnection conn = null;
		private InputStream mInputStm;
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
				// The password is masked so it never reaches the log.
				CommonUse.printLog("D", "doInBackground " + "[mUserId=" + mUserId + "]" + "[mUserPwd=****]");
				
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
					File[] fileList = CommonUse.getContentList();
					
					for(int vCount = 0 ; vCount < bookSize ; vCount++) {
						BooksData bookData = (BooksData) xml.getBooksData().get(vCount);
						boolean isExist = CommonUse.isContentExist(fileList, bookData.getId());
						// Books already present in local content are stored with state 2, the rest
						// with state 1.
						CommonUse.updateMBookToDB(bookData, isExist ? 2 : 1);
					}
				} else {
					CommonUse.printLog("E", "doInBackground xml parsing error");
					return false;
				}
				
			}catch(Exception e){
				CommonUse.print(e);
			} finally {
				try {
					if(mInputStm != null) mInputStm.close();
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
				CommonUse.sendMessage(DataWarehouse.mHandlerStoreFrag, 10496, 10497, 0, null);
			}
			super.onPostExecute(result);
		}
	}
}
