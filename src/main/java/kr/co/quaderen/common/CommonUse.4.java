package kr.co.quaderen.common;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import kr.co.quaderen.data.BooksData;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.seoulselection.R;

public class CommonUse {

	/**
	 * True when the book has at least one bookmark row.
	 */
	public static synchronized boolean isBookmarkListCnt(final String strBookId) {
		
		boolean isTotalBookmark = false;
		Cursor cursor = null;
		int iCnt = 0;
		
		try {
			StringBuffer strWhere = new StringBuffer();
			// Quotes are doubled for the SQL literal. A null id becomes the text "null" through
			// String.valueOf.
			strWhere.append("book_id").append("='").append(String.valueOf(strBookId).replace("'", "''")).append("'");
			
			DataWarehouse.dbMng.connectMng(true);
			
			cursor = DataWarehouse.dbMng.dataSelect(
					"tb_bookmark", TableInfo.TableBookmark.COLS, strWhere.toString(), null);
			
			iCnt = cursor.getCount();
		} catch (SQLException e) {
			print(e);
			return isTotalBookmark;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataWarehouse.dbMng.connectMng(false);
		}
		if (0 < iCnt) {
			isTotalBookmark = true;
		}
		return isTotalBookmark;
	}
	
	/**
	 * 결제 서비스에 책 구매를 요청한다.
	 * 
	 * @param strBookId
	 * @param strBookPrice
	 */
	public static synchronized boolean requestPurchase(final String strBookId, final String strBookPrice) {
		
		boolean retValue = false;
		try {
			printLog("D", "requestPurchase [strBookId=" + strBookId + "]" + "strBookPrice=" + strBookPrice + "]");
			// Returns false without a request when billing is off, or when login is required and
			// missing; the login case also sends a message to the main handler.
			if (!DataWarehouse.mUseBilling) {
				printLog("D", "[CommonUse] requestPurchase Do not use billing service");
				return retValue;
			}
			
			if (DataWarehouse.mUseLogin) {
				if (!checkLogin()) {
					sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, R.string.msg_please_login);
					return retValue;
				}
			}

			// The price message goes to the main handler before the billing request is made.
			sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8450, 0, strBookPrice);
			retValue = DataWarehouse.mBillingService.requestPurchase(strBookId, null);
			
			// A false result from the billing service is reported as billing not supported.
			if (!retValue) {
				sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, R.string.msg_billing_not_supported);
			}
		} catch (Exception e) {
			print(e);
		}
		
		return retValue;
	}
	
	public static synchronized boolean requestPurchaseVersionThird(final String strBookId, final String strBookPrice) {
		// The result is false on every path; only a message with the book id is sent.
		boolean retValue = false;
		try {
			
			/**
			 * 구매요청 성공 여부는 확인하지 않는다.
			 */			
			sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8458, 0, strBookId);
		} catch (Exception e) {
			print(e);
		}
		return retValue;
	}
	
	public static synchronized void updatePurchasedItem(final String productId,int quantity) {
		
		try {
			DataWarehouse.dbMng.connectMng(true);

			// Zero removes the purchased row; otherwise a replace inserts or overwrites the row
			// for this id.
			if (quantity == 0) {
				DataWarehouse.dbMng.dataDelete(
						"purchased", "_id = '" + String.valueOf(productId).replace("'", "''") + "'");
			} else {
				ContentValues contentValue = new ContentValues();
				contentValue.put("_id", productId);
				contentValue.put("quantity", quantity);
				
				DataWarehouse.dbMng.dataReplace(
						"purchased", null, contentValue);
			}
		} catch (Exception e) {
			print(e);
		} finally {
			DataWarehouse.dbMng.connectMng(false);
		}
	}
	
	/**
	 * Deletes every row of the history table. True only when no exception occurs.
	 */
	public static synchronized boolean cleanPurchasedItemAll() {
		boolean retValue = false;
		try {
			DataWarehouse.dbMng.connectMng(true);
			DataWarehouse.dbMng.dataDelete(
					"history", null);
		} catch (Exception e) {
			print(e);
			return retValue;
		} finally {
			DataWarehouse.dbMng.connectMng(false);
		}
		retValue = true;
		return retValue;
	}

	/**
	 * Restore purchase
	 */
	public static synchronized int updatePurchasedItem(final String orderId, String productId, Consts.PurchaseState purchaseState,
							long purchaseTime, String developerPayload) {

		/** UseInAppMapping 설정 시 productId 를 strBookId 로 맵핑 **/
		if (DataWarehouse.UseInAppMapping) {
			productId = DataWarehouse.mMappingObj.transToBookId(productId);
		}

		int quantity = 0;
		Cursor cursor = null;
		try {
			// insertOrder opens and releases its own connection, so it runs before this method
			// takes one. Writing the order first also makes the count below include it.
			insertOrder(orderId, productId, purchaseState, purchaseTime, developerPayload);
			
			DataWarehouse.dbMng.connectMng(true);

			cursor = DataWarehouse.dbMng.dataSelect(
					"history", 
					TableInfo.TablePurchaseHistory.COLS, 
					"productId = '" + String.valueOf(productId).replace("'", "''") + "'", null);
			// Returning inside try still runs finally, so the connection is released.
			if (cursor == null) {
				return 0;
			}
			while (cursor.moveToNext()) {
				// State가 Purchased 이거나 Refund 인 경우에만 +1을 합니다.
				int purchaseStateOrdinal = cursor.getInt(2);
				Consts.PurchaseState state = Consts.PurchaseState.valueOf(purchaseStateOrdinal);
				if (state == Consts.PurchaseState.PURCHASED ||
					state == Consts.PurchaseState.REFUNDED) {
					quantity++;
				}
			}

			// Quantity 0 here deletes the purchased row; any other value replaces it with the new
			// count.
			updatePurchasedItem(productId, quantity);
		} catch (Exception e) {
			print(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataWarehouse.dbMng.connectMng(false);
		}
		// On an exception this is the count reached so far, possibly 0, and the purchased table
		// may not have been updated.
		return quantity;
	}

	/**
	 * Purchased & Restore Purchased to DB check
	 * @param bookId
	 */
	public static synchronized boolean checkPurchaseBookId(String bookId) {
		
		boolean retValue = false;
		Cursor cursor = null;
		try {
			DataWarehouse.dbMng.connectMng(true);

			cursor = DataWarehouse.dbMng.dataSelect(
					"history",
					TableInfo.TablePurchaseHistory.COLS,
					"productId = '" + String.valueOf(bookId).replace("'", "''") + "'", null);
			if (cursor == null) {
				return retValue;
			}
			if (0 < cursor.getCount()) {
				int purchaseStateOrdinal = getCursorInt(cursor, "state");
				Consts.PurchaseState state = Consts.PurchaseState.valueOf(purchaseStateOrdinal);
				// A REFUNDED state gives false here, although the restore count above treats it as
				// owned.
				if (state == Consts.PurchaseState.PURCHASED) {
					return true;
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
	
	/**
	 * Restore Purchased to DB insert
	 */
	public static synchronized void insertOrder(String orderId, String productId, Consts.PurchaseState state,
								long purchaseTime, String developerPayload) {
		
		try {
			ContentValues contentValue = new ContentValues();
			// The order id is the key, so a second call for the same order replaces its earlier
			// state instead of adding a row.
			contentValue.put("_id", orderId);
			contentValue.put("productId", productId);
			// The ordinal is stored and read back with PurchaseState.valueOf(int), so reordering
			// the enum changes the meaning of existing rows.
			contentValue.put("state", state.ordinal());
			contentValue.put("purchaseTime", purchaseTime);
			contentValue.put("developerPayload", developerPayload);
			
			DataWarehouse.dbMng.connectMng(true);
			
			DataWarehouse.dbMng.dataReplace(
					"history",
					null, contentValue);
		} catch (Exception e) {
			print(e);
		} finally {
			DataWarehouse.dbMng.connectMng(false);
		}
	}
	
	
	/**
	 * 현재 가용한 서재 목록을 위한 데이터를 DB에 갱신한다.
	 * @param bookData
	 * @param state
	 */
	public static synchronized void updateMBookToDB(BooksData bookData, int state) {
		
		try {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append("book_id").append("='").append(String.valueOf(bookData.getId()).replace("'", "''")).append("'");
			
			ContentValues contentValue = new ContentValues();
			
			
			contentValue.put("book_download_state", state);
			contentValue.put("book_thumbnail", bookData.getThumbnail());
			contentValue.put("book_preview", bookData.getPreview());
			contentValue.put("book_download", bookData.getDownload());
			contentValue.put("book_title", bookData.getTitle());
			contentValue.put("sub_title", bookData.getSubTitle());
			contentValue.put("book_author", bookData.getAuthor());
			contentValue.put("book_publisher", bookData.getPublisher());
			contentValue.put("book_pages", bookData.getPages());
			contentValue.put("book_issue_date", bookData.getIssueDate());
			contentValue.put("book_price", bookData.getPrice());
			contentValue.put("book_description", bookData.getDescription());
			contentValue.put("order_id", bookData.getOrderId());
			contentValue.put("sub_title", bookData.getSubTitle());
			
			DataWarehouse.dbMng.connectMng(true);
			
			int result = DataWarehouse.dbMng.dataUpdate(
					"tb_book_list", contentValue, strWhere.toString());
			
			// No row matched the book id, so a new row is inserted. The download date is set only
			// here, so later updates keep the first date.
			if (0 >= result) {
				contentValue.put("book_id", bookData.getId());
				// The user id is stored only when login is used and the user is logged in.
				if (DataWarehouse.mUseLogin) {
					if (checkLogin()) {
						contentValue.put("user_id", DataWarehouse.mStrUserId);
					}
				}
				contentValue.put("book_download_date", getTodayDate());
				DataWarehouse.dbMng.dataInsert(
						"tb_book_list", contentValue);
			}
			
		} catch (Exception e) {
			print(e);
		} finally {
			DataWarehouse.dbMng.connectMng(false);
		}		
	}
	
	/**
	 * 서재 목록 전체의 다운로드 상태를 DB에 갱신한다.
	 * 
	 * @param state
	 */
	public static synchronized int updateMBookStateToDB(int state) {
		
		int retValue = 0;
		
		try {
			printLog("D", "[CommonUse] updateMBookStateToDB [state=" + state + "]");
			ContentValues contentValue = new ContentValues();
			
			contentValue.put("book_download_state", state);
			
			DataWarehouse.dbMng.connectMng(true);
			
			// A null where clause updates every row; the number of changed rows is returned, 0 on
			// error.
			retValue = DataWarehouse.dbMng.dataUpdate(
					"tb_book_list", contentValue, null);
			
		} catch (Exception e) {
			print(e);
		} finally {
			DataWarehouse.dbMng.connectMng(false);
		}
		return retValue;
	}
	
	/**
	 * 현재 가용한 서재 목록의 다운로드 Layer를 위한 데이터를 DB에 갱신한다.
	 * 
	 * @param strBookId
	 * @param state
	 */
	public static synchronized int updateMBookStateToDB(final String strBookId, int state) {
		
		int retValue = 0;
		
		try {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append("book_id").append("='").append(String.valueOf(strBookId).replace("'", "''")).append("'");
			
			ContentValues contentValue = new ContentValues();
			
			
			contentValue.put("book_download_state", state);
			
			DataWarehouse.dbMng.connectMng(true);
			
			retValue = DataWarehouse.dbMng.dataUpdate(
					"tb_book_list", contentValue, strWhere.toString());
			
			printLog("D", "[CommonUse] updateMBookStateToDB [strBookId=" + strBookId + "][state=" + state + "][retValue=" + retValue + "]");
			
		} catch (Exception e) {
			print(e);
		} finally {
			DataWarehouse.dbMng.connectMng(false);
		}
		return retValue;
	}
	
	public static synchronized void checkMBookStateToDB(final String strBookId) {
		
		try {
			File[] fileList = CommonUse.getContentList();
			// 2 when the book's content file is present, otherwise 1; both states appear in the
			// book list.
			int bookState = 1;
			if (CommonUse.isContentExist(fileList, strBookId)) {
				bookState = 2;
			}
			int retValue = updateMBookStateToDB(strBookId, bookState);
			printLog("D", "[CommonUse] checkMBookStateToDB [bookState=" + bookState + "][retValue=" + retValue + "][strBookId=" + strBookId + "]");
		} catch (Exception e) {
			print(e);
		}		
	}
	
	public static synchronized BooksData getMBookDataFromDB(final String bookId) {
		
		BooksData bookData = null;
		Cursor cursor = null;
		try {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append("book_id").append("='").append(String.valueOf(bookId).replace("'", "''")).append("'");
			// The user filter is added only when login is used and the user is logged in. The
			// result is null when no row matches or an error occurs.
			if (DataWarehouse.mUseLogin) {
				if (checkLogin()) {
					strWhere.append(" and ");
					strWhere.append("user_id");
					strWhere.append("='");
					strWhere.append(String.valueOf(DataWarehouse.mStrUserId).replace("'", "''"));
					strWhere.append("'");
				}
			}
			
			DataWarehouse.dbMng.connectMng(true);
			
			cursor = DataWarehouse.dbMng.dataSelect(
					"tb_book_list", TableInfo.TableBookList.COLS, strWhere.toString(), null);
			int size = cursor.getCount();
			if (0 < size) {
				bookData = new BooksData();
				bookData.setId(getCursorString(cursor, "book_id"));
				bookData.setThumbnail(getCursorString(cursor, "book_thumbnail"));
				bookData.setPreview(getCursorString(cursor, "book_preview"));
				bookData.setDownload(getCursorString(cursor, "book_download"));

				bookData.setTitle(getCursorString(cursor, "book_title"));
				bookData.setAuthor(getCursorString(cursor, "book_author"));
				bookData.setPublisher(getCursorString(cursor, "book_publisher"));

				bookData.setPages(getCursorString(cursor, "book_pages"));
				bookData.setIssueDate(getCursorString(cursor, "book_issue_date"));

				bookData.setPrice(getCursorString(cursor, "book_price"));
				bookData.setDescription(getCursorString(cursor, "book_description"));

				bookData.setOrderId(getCursorString(cursor, "order_id"));
				bookData.setSubTitle(getCursorString(cursor, "sub_title"));
			}
		} catch (Exception e) {
			print(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataWarehouse.dbMng.connectMng(false);
		}
		return bookData;
	}

	/**
	 * 현재 가용한 서재 목록을 Query 한다.
	 */
	public static synchronized ArrayList<BooksData> getMBookListFromDB() {
		
		ArrayList<BooksData> mBookList = new ArrayList<BooksData>();
		Cursor cursor = null;
		printLog("D", "[CommonUse] getMBookListFromDB");
		try {
			StringBuffer strWhere = new StringBuffer();
			
			// With mFreeLogin set, or when not logged in, no user filter is applied and every
			// user's books are returned.
			if (DataWarehouse.mUseLogin && !DataWarehouse.mFreeLogin) {
				if (checkLogin()) {
					strWhere.append("user_id");
					strWhere.append("='");
					strWhere.append(String.valueOf(DataWarehouse.mStrUserId).replace("'", "''"));
					strWhere.append("'");
				}
			}
			
			StringBuffer strOrderBy = new StringBuffer();
			strOrderBy.append("order_id");
			strOrderBy.append(" ASC");
			
			DataWarehouse.dbMng.connectMng(true);
			
			cursor = DataWarehouse.dbMng.dataSelect(
					"tb_book_list", TableInfo.TableBookList.COLS, 
					strWhere.toString(), strOrderBy.toString());
			
			int size = cursor.getCount();
			
			if (0 < size) {
				
				// The first row is read before any moveToNext call.
				do {
					BooksData bookData = new BooksData();
					bookData.setId(getCursorString(cursor, "book_id"));
					bookData.setThumbnail(getCursorString(cursor, "book_thumbnail"));
					bookData.setPreview(getCursorString(cursor, "book_preview"));
					bookData.setDownload(getCursorString(cursor, "book_download"));
					
					bookData.setTitle(getCursorString(cursor, "book_title"));
					bookData.setSubTitle(getCursorString(cursor, "sub_title"));
					bookData.setAuthor(getCursorString(cursor, "book_author"));
					bookData.setPublisher(getCursorString(cursor, "book_publisher"));
					
					bookData.setPages(getCursorString(cursor, "book_pages"));
					bookData.setIssueDate(getCursorString(cursor, "book_issue_date"));
					
					bookData.setPrice(getCursorString(cursor, "book_price"));
					bookData.setDescription(getCursorString(cursor, "book_description"));
					
					bookData.setOrderId(getCursorString(cursor, "order_id"));

					// A failure here is only printed, so the book is still added.
					try {
						if (DataWarehouse.mAppConcept != Consts.enmAppConcept.concept_mbooktester) {
							bookData.setSubTitle(getCursorString(cursor, "sub_title"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					int bookState = getCursorInt(cursor, "book_download_state");
					// Only books in download state 1 or 2 are listed; other states stay in the
					// table but are hidden.
					switch(bookState) {
					case 1:
					case 2:
						mBookList.add(bookData);
						break;
					default:
						break;
					}
				} while(cursor.moveToNext());
				
			} else {
				// Not Found
			}
			
			printLog("D", "[CommonUse] getMBookListFromDB [strWhere=" + strWhere.toString() + "][cursor size=" + cursor.getCount() + "][list size=" + mBookList.size() + "]");
			
		} catch (Exception e) {
			print(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataWarehouse.dbMng.connectMng(false);
		}
		return mBookList;
	}
	
	/**
	 * A null lDelayMillis fails on unboxing; the exception is caught and false is returned.
	 */
	public static synchronized boolean updateSectionStatisticsToDB(String strReadDate, final String strMBookId, final int nSectionNumber, final String strSectionName, final int nPage, final Long lDelayMillis) {
		
		boolean retValue = false;
		
		Cursor cursor = null;
		try {
			StringBuffer strWhere = new StringBuffer();
			// The row key is user, read date, book, section and page. The user is an empty string
			// when login is off or the user is not logged in, which matches the insert below.
			strWhere.append("user_id").append("='").append(String.valueOf(DataWarehouse.mUseLogin && checkLogin() ? DataWarehouse.mStrUserId : "").replace("'", "''")).append("'");
			strWhere.append(" AND ").append("read_date").append("='").append(String.valueOf(strReadDate).replace("'", "''")).append("'");
			strWhere.append(" AND ").append("mbook_id").append("='").append(String.valueOf(strMBookId).replace("'", "''")).append("'");
			strWhere.append(" AND ").append("section_no").append("=").append(nSectionNumber).append("");
			strWhere.append(" AND ").append("page").append("=").append(nPage).append("");
			
			DataWarehouse.dbMng.connectMng(true);			

			cursor = DataWarehouse.dbMng.dataSelect(
					"tb_section_statistics", TableInfo.TableSectionStatistics.COLS, strWhere.toString(), null);
			
			printLog("D", "[CommonUse] updateSectionStatisticsToDB [cursor count=" + cursor.getCount() + "]");
			if (0 < cursor.getCount()) {
				// 존재
				int nReadCount = getCursorInt(cursor, "cnt");
				// Time is kept in milliseconds and parsed as a long. Example: stored cnt 3 and
				// time 12000 with lDelayMillis 4500 become cnt 4 and time 16500. The log divides
				// by 1000 to show seconds.
				long lReadTime = Long.parseLong(getCursorString(cursor, "time"));
				
				DecimalFormat df = new DecimalFormat(".#"); 
				printLog("D", "[CommonUse] updateSectionStatisticsToDB [dbCount=" + nReadCount + "][dbTime=" + df.format(lReadTime / 1000.0f) + "][updateCount=" + nReadCount + "][updateTime=" + df.format((lDelayMillis + lReadTime) / 1000.0f) + "][readTime=" + df.format(lDelayMillis / 1000.0f) + "]");

				nReadCount += 1;
				lReadTime += lDelayMillis;
				
				ContentValues contentValue = new ContentValues();
				contentValue.put("cnt", ("" +  nReadCount));
				contentValue.put("time", ("" + lReadTime));
				
				int updateCount = DataWarehouse.dbMng.dataUpdate(
						"tb_section_statistics", contentValue, strWhere.toString());
				if (0 < updateCount) {
					printLog("D", "[CommonUse] updateSectionStatisticsToDB update [strReadDate=" + strReadDate + "][strMBookId=" + strMBookId + "][nSectionNumber=" + nSectionNumber + "][strSectionName=" + strSectionName + "][nPage=" + nPage + "][nReadCount=" + nReadCount + "][lReadTime=" + lReadTime + "]");
					retValue = true;
				}
				
			} else {
				// 존재하지 않음.
				int nReadCount = 1;
				long lReadTime = lDelayMillis;
				ContentValues contentValue = new ContentValues();

				contentValue.put("user_id", (DataWarehouse.mUseLogin && checkLogin() ? DataWarehouse.mStrUserId : ""));
				contentValue.put("read_date", strReadDate);
				contentValue.put("mbook_id", strMBookId);
				contentValue.put("section_no", nSectionNumber);
				contentValue.put("section_na", strSectionName);
				contentValue.put("page", ("" + nPage));
				contentValue.put("cnt", nReadCount);
				contentValue.put("time", lReadTime);
				printLog("D", "[CommonUse] updateSectionStatisticsToDB insert [strReadDate=" + strReadDate + "][strMBookId=" + strMBookId + "][nSectionNumber=" + nSectionNumber + "][strSectionName=" + strSectionName + "][nPage=" + nPage + "][nReadCount=" + nReadCount + "][lReadTime=" + lReadTime + "]");
				DataWarehouse.dbMng.dataInsert(
						"tb_section_statistics", contentValue);
				
				// True after an insert whatever dataInsert returns; an update is true only if a
				// row changed.
				retValue = true;				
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
	
	/**
	 * True when the table has any row at all, for any user or book.
	 */
	public static synchronized boolean existSectionStatisticsData() {
		boolean retValue = false;
		
		Cursor cursor = null;
		
		try {
			DataWarehouse.dbMng.connectMng(true);
			
			cursor = DataWarehouse.dbMng.dataSelect(
					"tb_section_statistics", TableInfo.TableSectionStatistics.COLS, null, null);
			
			if (0 < cursor.getCount()) {
				printLog("D", "[CommonUse] existSectionStatisticsData [size=" + cursor.getCount() + "]");
				retValue = true;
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

}
