package kr.co.quaderen.common;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Handler;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import kr.co.quaderen.data.BookThumbData;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.db.TableInfo;

import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class CommonUse {
	
	/**
	 * Serializes as user id then read_value, in that fixed order. The id is escaped and quoted;
	 * the array is written as-is.
	 */
	private static class UserValueJSONAware implements JSONAware {
		private String mStrUserId;
		private JSONArray mJArrReadValue;
		
		public UserValueJSONAware(String strUserId, JSONArray jArrReadValue) {
			mStrUserId = strUserId;
			mJArrReadValue = jArrReadValue;
		}
		
		public String toJSONString() {
			StringBuffer retValue = new StringBuffer();
			
			retValue.append("{");
			retValue.append(JSONObject.escape("user_id") + ":" + "\"" + JSONObject.escape(mStrUserId) + "\"");
			retValue.append(",");
			retValue.append(JSONObject.escape("read_value") + ":" + mJArrReadValue.toString());
			retValue.append("}");
			
			return retValue.toString();
		}
	}
	
	/**
	 * Same layout as UserValueJSONAware, with the book id and its section array.
	 */
	private static class MBookJSONAware implements JSONAware {
		private String mStrMBookId;
		private JSONArray mJArrSection;
		
		public MBookJSONAware(String strMBookId, JSONArray jArrSection) {
			mStrMBookId = strMBookId;
			mJArrSection = jArrSection;
		}
		
		public String toJSONString() {
			StringBuffer retValue = new StringBuffer();
			
			retValue.append("{");
			retValue.append(JSONObject.escape("mbook_id") + ":" + "\"" + JSONObject.escape(mStrMBookId) + "\"");
			retValue.append(",");
			retValue.append(JSONObject.escape("section") + ":" + mJArrSection.toString());
			retValue.append("}");
			
			return retValue.toString();
		}
	}

	/**
	 * Returns true only if at least one row was removed, so an already empty table gives false.
	 */
	public static synchronized boolean deleteSectionStatisticsData() {
		boolean retValue = false;
		
		try {
			int nCnt = -1;
			DataWarehouse.dbMng.connectMng(true);
			
			nCnt = DataWarehouse.dbMng.dataDelete("tb_section_statistics", null);
			if (nCnt > 0) {
				retValue = true;
			}
		} catch (Exception e) {
			print(e);
		} finally {
			// The connection is released even when the delete throws.
			DataWarehouse.dbMng.connectMng(false);
		}
		
		return retValue;
	}

	/**
	 * Builds the upload JSON from tb_section_statistics, nested as user, read date, book, section,
	 * then parallel page/count/time lists. Returns null when the table is empty or any step
	 * throws.
	 */
	public static synchronized String getSectionStatisticsJSONObject() {
		String retValue = null;
		Cursor cursor = null;
		
		try {
			String strOrderBy = null;
			StringBuffer strBuffer = new StringBuffer();
			
			strBuffer.append("user_id").append(" ASC").append(", ");
			strBuffer.append("read_date").append(" ASC").append(", ");
			strBuffer.append("mbook_id").append(" ASC").append(", "); 
			strBuffer.append("section_no").append(" ASC").append(", "); 
			strBuffer.append("page").append(" ASC");
			strOrderBy = strBuffer.toString();
			
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_section_statistics", TableInfo.TableSectionStatistics.COLS, null, strOrderBy);
			// An empty table skips building, and the method returns null rather than an empty
			// document.
			if (cursor.getCount() > 0) {
				int nSectionNumber = -1;
				int nPage = -1;
				int nCount = 0;
				long lTime = 0;
				String strUserId = "";
				String strReadDate = "";
				String strMBookId = "";
				String strSectionName = "";
				DecimalFormat format = new DecimalFormat("#.#");
				JSONArray jArrPage = new JSONArray();
				JSONArray jArrCount = new JSONArray();
				JSONArray jArrTime = new JSONArray();
				JSONArray jArrSection = new JSONArray();
				JSONArray jArrMBook = new JSONArray();
				JSONArray jArrReadValue = new JSONArray();
				JSONArray jArrUserValue = new JSONArray();
				
				// Rows are sorted by user, date, book, section and page; a change in one key closes the groups below it.
				do {
					String strUserIdBak = getCursorString(cursor, "user_id");
					String strReadDateBak = getCursorString(cursor, "read_date");
					String strMBookIdBak = getCursorString(cursor, "mbook_id");
					int nSectionNumberBak = getCursorInt(cursor, "section_no");
					String strSectionNameBak = getCursorString(cursor, "section_na");
					int nPageBak = getCursorInt(cursor, "page");
					int nCountBak = getCursorInt(cursor, "cnt");
					// A null or non-numeric time throws here, so the whole method returns null.
					long lTimeBak = Long.parseLong(getCursorString(cursor, "time"));
					
					printLog("D", "[strReadDate=" + strReadDate + "]" + 
									"[strMBookId=" + strMBookId + "]" + 
									"[nSectionNumber=" + nSectionNumber + "]" +
									"[strSectionName=" + strSectionName + "]" +
									"[nPage=" + nPage + "]" +
									"[nCount=" + nCount + "]" +
									"[strTime=" + format.format((float)lTime / 1000) + "]");
					
					// Initial values ("" and -1) mark the first row. That row opens the first
					// group instead of closing one.
					if (strUserId.equals("") && strReadDate.equals("") && strMBookId.equals("") && nSectionNumber == -1 && nPage == -1) {
						strUserId = strUserIdBak;
						strReadDate = strReadDateBak;
						strMBookId = strMBookIdBak;
						nSectionNumber = nSectionNumberBak;
						strSectionName = strSectionNameBak;
						nPage = nPageBak;
						nCount = nCountBak;
						lTime = lTimeBak;
						
						jArrPage.add("" + nPage);
						jArrCount.add("" + nCount);
						// Time is divided by 1000 and kept to one decimal, e.g. 1530 becomes
						// "1.5".
						jArrTime.add(format.format((float)lTime / 1000));	
					} else {
						if (! strUserId.equals(strUserIdBak)) {
							// Closing order matters: page lists into a section, sections into a
							// book, books into a read date, read dates into the user. Each level
							// must be added before its parent.
							jArrSection.add(new SectionJSONAware("" + nSectionNumber, strSectionName, jArrPage, jArrCount, jArrTime));
							// Fresh arrays are needed rather than clearing, because the added
							// wrapper keeps a reference to the old ones.
							jArrPage = new JSONArray();
							jArrCount = new JSONArray();
							jArrTime = new JSONArray();
							
							jArrMBook.add(new MBookJSONAware(strMBookId, jArrSection));
							jArrSection = new JSONArray();
							
							// Side effect: each call bumps the stored count for this user and
							// date. Building the JSON twice therefore sends different counts.
							String strCalcReadDate = "" + getSendReadDateCount(strUserId, strReadDate);
							jArrReadValue.add(new ReadValueJSONAware(strReadDate, strCalcReadDate, jArrMBook));
							jArrMBook = new JSONArray();
							
							jArrUserValue.add(new UserValueJSONAware(strUserId, jArrReadValue));
							jArrReadValue = new JSONArray();
							
							strUserId = strUserIdBak;
							strReadDate = strReadDateBak;
							strMBookId = strMBookIdBak;
							nSectionNumber = nSectionNumberBak;
							strSectionName = strSectionNameBak;
							nPage = nPageBak;
							nCount = nCountBak;
							lTime = lTimeBak;
							
							jArrPage.add("" + nPage);
							jArrCount.add("" + nCount);
							jArrTime.add(format.format((float)lTime / 1000));	
						} else if (! strReadDate.equals(strReadDateBak)) {
							jArrSection.add(new SectionJSONAware("" + nSectionNumber, strSectionName, jArrPage, jArrCount, jArrTime));
							jArrPage = new JSONArray();
							jArrCount = new JSONArray();
							jArrTime = new JSONArray();
							
							jArrMBook.add(new MBookJSONAware(strMBookId, jArrSection));
							jArrSection = new JSONArray();
							
							String strCalcReadDate = "" + getSendReadDateCount(strUserId, strReadDate);
							jArrReadValue.add(new ReadValueJSONAware(strReadDate, strCalcReadDate, jArrMBook));
							jArrMBook = new JSONArray();
							
							strReadDate = strReadDateBak;
							strMBookId = strMBookIdBak;
							nSectionNumber = nSectionNumberBak;
							strSectionName = strSectionNameBak;
							nPage = nPageBak;
							nCount = nCountBak;
							lTime = lTimeBak;
							
							jArrPage.add("" + nPage);
							jArrCount.add("" + nCount);
							jArrTime.add(format.format((float)lTime / 1000));
						} else if (! strMBookId.equals(strMBookIdBak)) {
							jArrSection.add(new SectionJSONAware("" + nSectionNumber, strSectionName, jArrPage, jArrCount, jArrTime));
							jArrPage = new JSONArray();
							jArrCount = new JSONArray();
							jArrTime = new JSONArray();
							
							jArrMBook.add(new MBookJSONAware(strMBookId, jArrSection));
							jArrSection = new JSONArray();
							
							strMBookId = strMBookIdBak;
							nSectionNumber = nSectionNumberBak;
							strSectionName = strSectionNameBak;
							nPage = nPageBak;
							nCount = nCountBak;
							lTime = lTimeBak;
							
							jArrPage.add("" + nPage);
							jArrCount.add("" + nCount);
							jArrTime.add(format.format((float)lTime / 1000));
						} else if (nSectionNumber != nSectionNumberBak) {
							jArrSection.add(new SectionJSONAware("" + nSectionNumber, strSectionName, jArrPage, jArrCount, jArrTime));
							jArrPage = new JSONArray();
							jArrCount = new JSONArray();
							jArrTime = new JSONArray();
							
							nSectionNumber = nSectionNumberBak;
							strSectionName = strSectionNameBak;
							nPage = nPageBak;
							nCount = nCountBak;
							lTime = lTimeBak;
							
							jArrPage.add("" + nPage);
							jArrCount.add("" + nCount);
							jArrTime.add(format.format((float)lTime / 1000));
						} else if (nPage != nPageBak) {
							nPage = nPageBak;
							nCount = nCountBak;
							lTime = lTimeBak;
							
							jArrPage.add("" + nPage);
							jArrCount.add("" + nCount);
							jArrTime.add(format.format((float)lTime / 1000));
						}
					}
				} while (cursor.moveToNext());
				
				// The last group is still open when the cursor ends, so every level is flushed
				// here.
				jArrSection.add(new SectionJSONAware("" + nSectionNumber, strSectionName, jArrPage, jArrCount, jArrTime));
				jArrPage = new JSONArray();
				jArrCount = new JSONArray();
				jArrTime = new JSONArray();
				
				jArrMBook.add(new MBookJSONAware(strMBookId, jArrSection));
				jArrSection = new JSONArray();
				
				String strCalcReadDate = "" + getSendReadDateCount(strUserId, strReadDate);
				jArrReadValue.add(new ReadValueJSONAware(strReadDate, strCalcReadDate, jArrMBook));
				jArrMBook = new JSONArray();
				
				jArrUserValue.add(new UserValueJSONAware(strUserId, jArrReadValue));
				jArrReadValue = new JSONArray();
				
				SectionStatisticsJSONAware sectionJsonAware = new SectionStatisticsJSONAware(DataWarehouse.mStrStatisticsVersion, 
						getDeviceType(), Installation.id(DataWarehouse.mainCtx), DataWarehouse.mStrPushID, jArrUserValue);
				// Every backslash-u sequence gets an extra backslash. A JSON parser then reads it
				// as a literal backslash followed by u, not as a unicode escape.
				retValue = sectionJsonAware.toJSONString().replace("\\u", "\\\\u");
				
				if (DataWarehouse.mUseTestSectionStatistics) {
					printLog("D", "[CommonUse] getSectionStatisticsJSONObject [JSONstr=" + retValue + "]");
				}
			}
		} catch (Exception e) {
			print(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataWarehouse.dbMng.connectMng(false);
		}
		
		return retValue;
	}
	
	public static synchronized int getSendReadDateCount(String strUserId, String strReadDate) {
		// The count starts at 1. A first call inserts 1 and returns 1; later calls return the
		// stored value plus one, e.g. 3 becomes 4.
		int retValue = 1;
		Cursor cursor = null;
		
		try {
			String strWhere = null;
			StringBuffer strBuffer = new StringBuffer();
			ContentValues contentValue = null;
			
			// Quotes are doubled so the values stay inside their SQL literals.
			strBuffer.append("user_id").append("=").append("'").append(strUserId == null ? null : strUserId.replace("'", "''")).append("'").append(" AND ");
			strBuffer.append("read_date").append("=").append("'").append(strReadDate == null ? null : strReadDate.replace("'", "''")).append("'");
			strWhere = strBuffer.toString();
			
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_read_date_count", TableInfo.TableReadDateCount.COLS, strWhere, null);
			if (cursor.getCount() <= 0) {
				contentValue = new ContentValues();
				contentValue.put("user_id", strUserId);
				contentValue.put("read_date", strReadDate);
				contentValue.put("cnt", retValue);
				
				DataWarehouse.dbMng.dataInsert("tb_read_date_count", contentValue);
			} else {
				// Only the first matching row's count is read.
				retValue = getCursorInt(cursor, "cnt");
				retValue++;
				
				contentValue = new ContentValues();
				contentValue.put("cnt", retValue);
				DataWarehouse.dbMng.dataUpdate("tb_read_date_count", contentValue, strWhere);
			}
		} catch (Exception e) {
			print(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataWarehouse.dbMng.connectMng(false);
		}
		
		printLog("D", "[CommonUse] getSendReadDateCount [retValue=" + retValue + "]");	
		
		return retValue;
	}

	public static synchronized void setBooksId(String strBookList) {
		// Null or empty input is ignored.
		if ((strBookList != null) && (strBookList.length() != 0)) {
			int length = strBookList.split(",").length;
		}
	}
	
	public static synchronized void setBookListTableInit() {
		try {
			printLog("D", "[CommonUse] setBookListTableInit");
			
			DataWarehouse.dbMng.connectMng(true);
			DataWarehouse.dbMng.dataDelete("tb_book_list", null);
			DataWarehouse.dbMng.connectMng(false);
		} catch(SQLException e) {
			print(e);
		}
	}

	public static synchronized void delFailedUrl(String strUrl) {
		try {
			// The URL is quoted as a SQL literal, with its quotes doubled.
			String strWhere = "url='" + (strUrl == null ? null : strUrl.replace("'", "''")) + "'";
			
			DataWarehouse.dbMng.connectMng(true);
			DataWarehouse.dbMng.dataDelete("tb_fail_url", strWhere);
			DataWarehouse.dbMng.connectMng(false);
		} catch(SQLException e) {
			print(e);
		}
	}

	public static synchronized void unzipFile(String folderPath, String zipFileName) {
		ZipInputStream zInStrm = null;
		
		try {
			printLog("D", "[CommonUse] unzipFile [folderName=" + folderPath + "][zipFileName=" + zipFileName + "]");
			
		    File zipFile = new File(zipFileName);
		    File folder = new File(folderPath);
		    if (folder.exists() == false) {
		        folder.mkdirs();
		    }

		    String folderCanonicalPath = folder.getCanonicalPath();
		    // The trailing separator stops a sibling such as "books2" from passing a prefix test
		    // against "books".
		    String folderPrefix = folderCanonicalPath.endsWith(File.separator) ? folderCanonicalPath : folderCanonicalPath + File.separator;

		    zInStrm = new ZipInputStream(new FileInputStream(zipFile));
		    ZipEntry zipEntry = null;
		    byte[] buf = new byte[4096];
		    
		    while((zipEntry = zInStrm.getNextEntry()) != null) {
		        File fileEntry = new File(folder, zipEntry.getName());
		        String entryCanonicalPath = fileEntry.getCanonicalPath();
		        // Entries whose canonical path falls outside the target folder abort the whole
		        // extraction. Files already written stay, and the zip is not deleted.
		        if (!entryCanonicalPath.equals(folderCanonicalPath) && !entryCanonicalPath.startsWith(folderPrefix)) {
		            throw new IOException("Zip entry is outside of the target folder: " + zipEntry.getName());
		        }
		        if (zipEntry.isDirectory() == false) {  
		            // Archives without directory entries still need parent folders created here.
		            if(fileEntry.getParentFile().exists() == false) {
		                fileEntry.getParentFile().mkdirs();
		            }
		            // false means an existing file is overwritten, not appended to.
		            FileOutputStream fOutStrm = new FileOutputStream(fileEntry, false);
		            int bytes = 0;
		            while ((bytes = zInStrm.read(buf)) != -1) {
		                fOutStrm.write(buf, 0, bytes);              
		            }
		            
		            fOutStrm.flush();
		            fOutStrm.close();
		        } else {
		            if (fileEntry.exists() == false) {
		                fileEntry.mkdirs();
		            }       
		        }
		            
		        zInStrm.closeEntry();
		    }
		    
		    // The archive is removed only after every entry extracted without an exception.
		    if (zipFile.exists()) {
		    	zipFile.delete();
		    }
		} catch (Exception e) {
			print(e);
		} finally {
			if (zInStrm != null) {
				try {
					zInStrm.close();
				} catch (IOException ioe) {
					print(ioe);
				}
			}
		}
	}

	public static synchronized void makeAppFolder() {
		try {
			printLog("D", "makeAppFolder [app concept=" + DataWarehouse.mAppConcept + "]");
			// The tester concept also gets a folder under the old storage path.
			if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
				StringBuffer strMBookTesterPath = new StringBuffer();
				strMBookTesterPath.append(getOldSdCardPath());
				strMBookTesterPath.append("/MBookTester");
				
				File folder = new File(strMBookTesterPath.toString());
				if (folder.exists() == false) {
					// mkdir creates only the last path level, so it does nothing if the parent is
					// missing.
					folder.mkdir();
				}
			}
			
			StringBuffer strPath = new StringBuffer();
			strPath.append(getSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName);
			
			// This storage folder is created before the preview, cover and AD folders.
			File folder = new File(strPath.toString());
			if (folder.exists() == false) {
			    folder.mkdir();
			}
			
			folder = new File(getAppPreviewStorgeFolderPath());
			if (folder.exists() == false) {
				folder.mkdir();
			}

			folder = new File(getAppCoverFolderPath());
			if (folder.exists() == false) {
				folder.mkdir();
			}
			
			folder = new File(getAppADFolderPath(null));
			if (folder.exists() == false) {
				folder.mkdir();
			}
		} catch (Exception e) {
			print(e);
		}
	}
	
	public static synchronized void failUrlSave(String strUrl) {
		try {
			ContentValues cv = new ContentValues();
			cv.put("url", strUrl);
			
			DataWarehouse.dbMng.connectMng(true);
			DataWarehouse.dbMng.dataInsert("tb_fail_url", cv);
			DataWarehouse.dbMng.connectMng(false);
		} catch(SQLException e) {
			print(e);
		}
	}

	/**
	 * Returns the index of the first book with this id, or -1 when the list is null or empty or
	 * nothing matches. An exception mid-search also yields -1.
	 */
	public static int existBooksData(ArrayList<BooksData> booksList, String strBookId) {
		int retValue = -1;
		
		try {
			if (booksList != null && booksList.size() > 0) {
				for (int vCount = 0; vCount < booksList.size(); vCount++) {
					if (booksList.get(vCount).getId().equals(strBookId)) {
						retValue = vCount;
						break;
					}
				}
			}
		} catch (Exception e) {
			print(e);
		}
		
		return retValue;
	}

	/**
	 * Returns the first book whose id matches, or null.
	 */
	public static BooksData getBooksDataFromBookList(ArrayList<BooksData> booksList, String strBookId) {
		BooksData retValue = null;
		
		try {
			if (booksList != null && booksList.size() > 0) {
				for (int vCount = 0; vCount < booksList.size(); vCount++) {
					if (booksList.get(vCount).getId().equals(strBookId)) {
						retValue = booksList.get(vCount);
						break;
					}
				}
			}
		} catch (Exception e) {
			print(e);
		}
		
		return retValue; 
	}

	/**
	 * Matches on category id; returns null when nothing matches.
	 */
	public static BookThumbData getThumbDataFromList(ArrayList<BookThumbData> aryThumbData, String strThumbId) {
		BookThumbData retValue = null;
		
		try {
			if (aryThumbData != null && aryThumbData.size() > 0) {
				for (BookThumbData temp : aryThumbData) {
					if (temp.getCategoryId().equals(strThumbId)) {
						retValue = temp;
						break;
					}
				}
			}
		} catch (Exception e) {
			print(e);
		}
		
		return retValue;
	}

	/**
	 * A null handler is only logged, and only when showErrorLog is set. A null msgObj uses the
	 * overload without an object.
	 */
	public static synchronized void sendMessage(Handler handler, int msgWhat, int msgArg1, int msgArg2, Object msgObj, boolean showErrorLog) {
		try {
			if (handler == null) {
				if (showErrorLog) {
					printLog("I", "seneMessage Message handler error [msgWhat=" + msgWhat + "]" + 
																	"[msgArg1=" + msgArg1 + "]" + 
																	"[msgArg2=" + msgArg2 + "]");
				}
			} else {
				if (msgObj == null) {
					handler.obtainMessage(msgWhat, msgArg1, msgArg2).sendToTarget();
				} else {
					handler.obtainMessage(msgWhat, msgArg1, msgArg2, msgObj).sendToTarget();
				}
			}
		} catch(Exception e) {
			print(e);
		}
	}

	/**
	 * Defaults to logging when the handler is null.
	 */
	public static synchronized void sendMessage(Handler handler, int msgWhat, int msgArg1, int msgArg2, Object msgObj) {
		sendMessage(handler, msgWhat, msgArg1, msgArg2, msgObj, true);
	}
}
