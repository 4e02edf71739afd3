package kr.co.quaderen.common;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import kr.co.quaderen.db.TableInfo;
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

	/*
	 * preview 파일 DB와 동기화
	 */
	public static class PreviewSynchrinizeWithDBTask extends
			AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// First every disk entry gets a DB row, then every DB row is checked against disk. The
			// first pass must run first so the second can age new entries and drop rows whose
			// content is gone.
			boolean result = true;
			Cursor c = null;

			try {
				// 파일 시스템에 있는 preview 컨텐츠 확인 후 DB에 없으면 추가
				File[] contentList = CommonUse.getPreviewContentList();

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

					CommonUse.updatePreviewBook(strId, 515);
				}

				// DB에 있는 정보 확인후 파일 시스템과 마찬가지로 일치 하지 않으면 DB삭제
				DataWarehouse.dbMng.connectMng(true);

				c = DataWarehouse.dbMng.dataSelect("tb_preview_book_list",
						TableInfo.TablePreviewBookList.COLS, null, null);

				CommonUse
						.printLog("D", "doInbackground [db file count="
								+ c.getCount() + "]");

				if (c.getCount() > 0) {
					// The row is read before moveToNext, so this relies on dataSelect returning
					// the cursor already on its first row.
					do {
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

								// Single quotes in the id are doubled so the value stays inside
								// the SQL literal, e.g. O'Neil becomes 'O''Neil'.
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
				// Any exception stops both passes, so rows after the failing one are left
				// unchecked.
				result = false;
				CommonUse.print(e);
			} finally {
				if (c != null) {
					c.close();
				}

				// The connection is released on every path, including the early null-list return
				// and any exception.
				DataWarehouse.dbMng.connectMng(false);
			}

			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			// Runs on the UI thread and posts the Boolean result as obj to the intro handler.
			CommonUse.sendMessage(DataWarehouse.introMessageHandler,
					9216,
					9217, 0,
					result);
		}
	}

	/*
	 * book.id/zip를 cache 폴더로 이동
	 */
	public static class MoveMBooktoCacheTask extends
			AsyncTask<String, Integer, Boolean> {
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
						// A missing or empty old folder counts as success, because there is
						// nothing to move.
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
							
							// Only directories are moved in this branch. Plain files stay where
							// they are.
							if (contentList[nCount].isDirectory()) {
								StringBuffer strSource = new StringBuffer();
								StringBuffer strTarget = new StringBuffer();
								strSource.append(CommonUse.getOldMBookTesterFolderPath()).append("/").append(contentList[nCount].getName());
								strTarget.append(CommonUse.getAppStorgeFolderPath()).append("/").append(contentList[nCount].getName());
								File file = new File(strTarget.toString());
								
								// An existing target is removed first, so the moved folder
								// replaces it instead of meeting leftover files.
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
					// mbook_preview and cover_folder are not moved above. They stay under the old
					// root, which is then passed to removeDirectory.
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
					9216,
					9218, 0,
					result);
		}
	}

	/*
	 * content 파일 생성 (book.id/zip)
	 */
	public static class InitializeContentTask extends
			AsyncTask<Resources, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Resources... params) {
			// 0 means the content already exists, an exception occurred, or copyContentFile
			// returned a code not listed below. 1 means it was copied, -1 means a copy error and
			// -2 means not enough storage.
			int retValue = 0;

			try {
				CommonUse.printLog("D", "doInBackground");

				// 저장 폴더
				StringBuffer saveFileFolder = new StringBuffer();

				// 저장될 파일명을 세팅한다.
				String contentName = CommonUse
						.getStandAloneContentName(DataWarehouse.mIsTablet);
				// The folder name is the content name up to its last dot, e.g. "sample.mBook.zip"
				// gives "sample.mBook". A name without a dot makes substring throw, and the task
				// then returns 0.
				String folderName = contentName.substring(0,
						contentName.lastIndexOf("."));
				saveFileFolder.append(CommonUse.getAppStorgeFolderPath());
				saveFileFolder.append("/");
				saveFileFolder.append(folderName);

				// 해당 컨텐츠가 존재하는지 체크한다.
				if (CommonUse.checkContentExistAndVersionCheck(folderName)) {
					CommonUse.printLog("I", "checkContentExist book exist");
				} else {

					switch (CommonUse.copyContentFile(
							saveFileFolder.toString(), contentName)) {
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
			// The result code is passed as arg1, and obj is left null.
			CommonUse
					.sendMessage(
							DataWarehouse.introMessageHandler,
							9216,
							9219, result.intValue(), null);
		}
	}

	/**************
	 * 용     도 : book.id/zip 폴더를 cache로 이동
	 * 파라미터  : 없음.
	 **************/
	public static class MoveUserMBooktoCacheTask extends
			AsyncTask<String, Integer, Boolean> {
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
								// The target drops the last four characters, e.g.
								// "guide.mBook.zip" unzips into the folder "guide.mBook".
								strTarget.append(CommonUse.getAppStorgeFolderPath()).append("/").append(contentList[nCount].getName().substring(0, (contentList[nCount].getName().length()-4)));
								File file = new File(strTarget.toString());
								
								if (file.exists()) {
									CommonUse.removeDirectory(strTarget.toString());
								}
								
								CommonUse.printLog("D", "doInBackground unzip file [source=" + strSource.toString() + "][target=" + strTarget.toString() + "]");
								// unzipFile takes the target folder first and the archive second.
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
					9216,
					9221, 0,
					result);
		}
	}
	
	// SingleCategory용
	public static class SCMoveUserMBooktoCacheTask extends MoveUserMBooktoCacheTask {
		@Override
		protected void onPostExecute(Boolean result) {
			// super is not called, so only the single-category handler is notified, never the
			// intro handler.
			CommonUse.sendMessage(DataWarehouse.mHandlerSingleCategoryFrag,
					8704,
					8717,
					0, result);
		}
	}

	
	
	/*********
	 * 용     도 : AssetFile의 manual && AAttention 가이드북 체크
	 * 파라미터  : 없음.
	 **********/
	public static class CheckAssetFileTask extends AsyncTask<String, Integer, Boolean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean result = true;
			try {
				// With the debug flag set, both books are left unchecked and success is reported.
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

				// A null from bookCheck means the book is absent, so it is copied from
				// "<name>.zip".
				if (strGuide == null) {
					// The copy's return code is not checked. Only an exception turns the result
					// false.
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
					9216,
					9220, 0,
					result);
		}
	}

	/********
	 * 용     도 : 디버그 로그 전송
	 * 파라미터  : looger
	 ********/
	public static class SendDebugLogTask extends
			AsyncTask<String, Integer, Boolean> {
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
				// Only spaces are stripped from params[0]; nothing else is encoded. A call with no
				// argument throws here and yields false.
				mStrUrl += (params[0].replace(" ", ""));

				HttpParams httpParam = new BasicHttpParams();
				HttpProtocolParams.setContentCharset(httpParam, "utf-8");

				/********* set the timeout in milisecounds ************/
				HttpConnectionParams.setConnectionTimeout(httpParam, 12000);
				// The connect timeout is 12 s and the read timeout is 10 s.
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
					// Response lines are rejoined with CRLF before ResultXml parses them.
					strBuilder.append("\r\n");
					line = bufReader.readLine();
				}

				ResultXml resultXml = new ResultXml(strBuilder.toString());
				String strResult = resultXml.parse();

				// A null or "0" parse result is failure. Any other value is success.
				if (strResult == null || strResult.equals("0")) {
					result = false;
				} else {
					result = true;
				}
			} catch (Exception e) {
				// Failures are swallowed without logging. The caller sees only false.
				result = false;
			} finally {
				try {
					if (inputStrm != null) {
						inputStrm.close();
					}

					if (httpclient != null) {
						// Shutting down the connection manager releases the connection even when
						// the request failed.
						httpclient.getConnectionManager().shutdown();
					}
				} catch (IOException ignore) {
				}
			}

			return result;
		}

		/**
		 * The send result is not reported anywhere.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
		}
	}
}
