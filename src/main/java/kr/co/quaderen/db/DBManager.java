/*
 * Opens, upgrades and queries the app's single SQLite database. The inner DatabaseHelper creates
 * each table on first run, but only if an existence query for that table returns no rows. On
 * upgrade it runs one of nine migration paths, chosen by the app concept value in DataWarehouse.
 * The outer class keeps one shared database handle and a connection counter, and connectMng(true)
 * and connectMng(false) use that counter to reopen the database and to close it after the last
 * user. The constructor opens the database and closes it again, so the other data methods need a
 * prior connectMng(true). Most methods catch exceptions, log them through CommonUse.print and
 * return 0 or null instead of throwing.
 */
package kr.co.quaderen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.db.TableInfo.TableBookList;
import kr.co.quaderen.db.TableInfo.TableBookmark;
import kr.co.quaderen.db.TableInfo.TableFailURL;
import kr.co.quaderen.db.TableInfo.TableIssueDate;
import kr.co.quaderen.db.TableInfo.TableNotification;
import kr.co.quaderen.db.TableInfo.TablePreviewBookList;
import kr.co.quaderen.db.TableInfo.TablePurchaseHistory;
import kr.co.quaderen.db.TableInfo.TablePurchaseItem;
import kr.co.quaderen.db.TableInfo.TableReadDateCount;
import kr.co.quaderen.db.TableInfo.TableSchema;
import kr.co.quaderen.db.TableInfo.TableSectionStatistics;

/**
 * Description : database manager
 * 
 */
public class DBManager {

	/**
	 * Shared handle used by every data method; connectMng replaces it with a fresh writable
	 * database whenever it finds the old one closed.
	 */
	private SQLiteDatabase sqlLiteDB;
	/**
	 * Helper that owns sqlLiteDB; closing it closes that database, and connectMng builds a new one
	 * on each reopen.
	 */
	private DatabaseHelper dbHelper;
	/**
	 * Net count of connectMng(true) calls minus connectMng(false) calls; the database is closed
	 * only when a release brings this back to zero.
	 */
	private int connectionCnt;
	/**
	 * Read once from DataWarehouse when the class loads; SQLiteOpenHelper compares it with the
	 * version stored in the file to decide between onCreate and onUpgrade.
	 */
	private static final int DATABASE_VERSION = DataWarehouse.mnDBVersion;
	/**
	 * Set in the constructor before any DatabaseHelper is built, because the helper's constructor
	 * passes this context to SQLiteOpenHelper.
	 */
	private Context mContext = null;

	/**
	 * DatabaseHelper
	 * 
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * Uses the outer instance's mContext, so it only works after the DBManager constructor has
		 * assigned it.
		 */
		DatabaseHelper() {
			super(mContext, DataWarehouse.mStrDBName, null, DATABASE_VERSION);
			CommonUse.printLog("I", " DatabaseHelper [db version=" + DATABASE_VERSION + "]");
		}

		/*
		 * (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// One schema object per table; each supplies an existence query, and the CREATE
			// statement is run only when that query returns no rows.
			Cursor cursor = null;
			TableBookList tableBookList = new TableBookList();
			TableFailURL tableFailURL = new TableFailURL();
			TableBookmark tableBookmark = new TableBookmark();
			TableIssueDate tableIssueDate = new TableIssueDate();
			TableNotification tableNotification = new TableNotification();
			TablePreviewBookList tablePreviewBookList = new TablePreviewBookList();
			TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
			TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();
			TableSectionStatistics tableSectionStatistics = new TableSectionStatistics();
			TableReadDateCount tableReadDate = new TableReadDateCount();

			CommonUse.printLog("I", "onCreate");

			try {

				// A count of zero means the table is absent; when the table already exists it is
				// left as it is and its data is kept.
				cursor = db.rawQuery(tableBookList.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tableBookList.getCreateTableSchema());
				}
				// Each cursor is closed before the variable is reused; the last one, from the
				// read-date check, is left open here and is closed in the finally block.
				cursor.close();

				cursor = db.rawQuery(tableFailURL.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tableFailURL.getCreateTableSchema());
				}
				cursor.close();
				
				cursor = db.rawQuery(tableBookmark.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tableBookmark.getCreateTableSchema());
				}
				cursor.close();
				
				cursor = db.rawQuery(tableIssueDate.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tableIssueDate.getCreateTableSchema());
				}
				cursor.close();
				
				cursor = db.rawQuery(tableNotification.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tableNotification.getCreateTableSchema());
				}
				cursor.close();
				
				cursor = db.rawQuery(tablePreviewBookList.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tablePreviewBookList.getCreateTableSchema());
				}
				cursor.close();
				
				cursor = db.rawQuery(tablePurchaseHistory.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tablePurchaseHistory.getCreateTableSchema());
				}
				cursor.close();
				
				cursor = db.rawQuery(tablePurchaseItem.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tablePurchaseItem.getCreateTableSchema());
				}
				cursor.close();
				
				cursor = db.rawQuery(tableSectionStatistics.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tableSectionStatistics.getCreateTableSchema());
				}
				cursor.close();

				cursor = db.rawQuery(tableReadDate.getTableExistSchema(), null);
				if( 0 >= cursor.getCount() ) {
					db.execSQL(tableReadDate.getCreateTableSchema());
				}
				
				// A transaction is begun and marked successful with no statements between; the
				// finally block ends it.
				db.beginTransaction();
				db.setTransactionSuccessful();

			} catch (Exception e) {
				// If one check or create throws, the tables after it in this sequence are not
				// created, and the exception is only logged.
				CommonUse.print(e);

			} finally {
				// Closes whichever cursor was open last, which is either the final existence check
				// or the one that was open when an exception was thrown.
				if (cursor != null) {
					cursor.close();
				}
				db.endTransaction();
			}

		}

		/**
		 * The steps are cumulative. Each "oldVersion < N" block moves the schema to version N, and
		 * every block above the stored version runs in order. For example, oldVersion 5 runs the
		 * blocks for 6, 7 and 8: it recreates the book tables, recreates the statistics tables,
		 * then adds the notification columns.
		 */
		public void onUpgrageAppConceptCase1(SQLiteDatabase db, int oldVersion, int newVersion) {
			Cursor cursor = null;
			
			try {
				
				// Creates the notification table only if it is missing, so a database that already
				// has it passes through unchanged.
				if (oldVersion < 2) {
					TableNotification tableNotification = new TableNotification();
					cursor = db.rawQuery(tableNotification.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tableNotification.getCreateTableSchema());
					}
				}

				if (oldVersion < 3) {
					TablePreviewBookList tablePreviewBookList = new TablePreviewBookList();
					cursor = db.rawQuery(tablePreviewBookList.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePreviewBookList.getCreateTableSchema());
					}
				}

				if (oldVersion < 4) {
					TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
					TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();

					/** checked create purchase table **/
					cursor = db.rawQuery(tablePurchaseHistory.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePurchaseHistory.getCreateTableSchema());
					}
					// The purchase-history cursor is closed before the variable is reused for the
					// purchase-item check.
					cursor.close();
					
					cursor = db.rawQuery(tablePurchaseItem.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePurchaseItem.getCreateTableSchema());
					}

					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_book_list add book_thumbnail text;");
					// With the statement above, these add one column per statement, because
					// SQLite's ALTER TABLE ADD takes a single column. If any column already exists
					// SQLite raises an error, and the catch at the end skips every later step in
					// this method.
					db.execSQL("ALTER TABLE tb_book_list add book_preview text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download text;");
					db.execSQL("ALTER TABLE tb_book_list add book_title text;");
					db.execSQL("ALTER TABLE tb_book_list add book_author text;");
					db.execSQL("ALTER TABLE tb_book_list add book_publisher text;");
					db.execSQL("ALTER TABLE tb_book_list add book_pages text;");
					db.execSQL("ALTER TABLE tb_book_list add book_issue_date text;");
					db.execSQL("ALTER TABLE tb_book_list add book_price text;");
					db.execSQL("ALTER TABLE tb_book_list add book_description text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download_date text;"); 
					db.execSQL("ALTER TABLE tb_book_list add book_download_state integer;");
					db.execSQL("ALTER TABLE tb_book_list add order_id integer;");
				}
				
				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase1 recreate booklist [oldVersion: " + oldVersion + "]");
					// A null where clause removes every row but keeps the table and its columns.
					db.delete("tb_book_list", null, null);
				}

				if (oldVersion < 6) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase1 recreate booklist [oldVersion: " + oldVersion + "]");
					// Each call drops the table if it exists and creates it again, so all rows in
					// these four tables are lost.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}
					
				if (oldVersion < 7) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase1 recreate booklist [oldVersion: " + oldVersion + "]");
					// Same drop-and-create for the section statistics and read-date tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 8) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase1 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Adds the two notification columns one statement at a time; a duplicate
					// column here also ends the migration through the catch below.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
			} catch (Exception e) {
				// Any failure stops the migration at that step; the helper still records the new
				// version, so skipped steps are not retried on the next open.
				CommonUse.print(e);
			}
		}

		/**
		 * Same cumulative pattern as Case1, but with its own version numbers. Here the purchase
		 * tables arrive at version 4 and the notification columns at version 9.
		 */
		public void onUpgrageAppConceptCase2(SQLiteDatabase db, int oldVersion, int newVersion) {
			Cursor cursor = null;
			
			try {
				
				// Preview table creation is guarded by the existence check, unlike the purchase
				// tables in the version 4 block.
				if (oldVersion < 2) {
					TablePreviewBookList tablePreviewBookList = new TablePreviewBookList();
					cursor = db.rawQuery(tablePreviewBookList.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePreviewBookList.getCreateTableSchema());
					}
				}

				// Adds the book metadata columns at version 3; unlike Case1, this path does not
				// add order_id.
				if (oldVersion < 3) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase1 [oldVersion="+ oldVersion +"]");
					TableBookList tableBookList = new TableBookList();
					
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_book_list add book_thumbnail text;");
					db.execSQL("ALTER TABLE tb_book_list add book_preview text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download text;");
					db.execSQL("ALTER TABLE tb_book_list add book_title text;");
					db.execSQL("ALTER TABLE tb_book_list add book_author text;");
					db.execSQL("ALTER TABLE tb_book_list add book_publisher text;");
					db.execSQL("ALTER TABLE tb_book_list add book_pages text;");
					db.execSQL("ALTER TABLE tb_book_list add book_issue_date text;");
					db.execSQL("ALTER TABLE tb_book_list add book_price text;");
					db.execSQL("ALTER TABLE tb_book_list add book_description text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download_date text;"); 
					db.execSQL("ALTER TABLE tb_book_list add book_download_state integer;");

				}
				
				if (oldVersion < 4) {
					TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
					TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();

					CommonUse.printLog("W", "onUpgrageAppConceptCase2 [oldVersion: " + oldVersion + "]");
					
					// These CREATE statements have no existence check; if either table is already
					// present SQLite raises an error and the remaining blocks are skipped.
					db.execSQL(tablePurchaseHistory.getCreateTableSchema());
					db.execSQL(tablePurchaseItem.getCreateTableSchema());
				}

				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase2 recreate booklist [oldVersion: " + oldVersion + "]");
					// Versions 5 and 6 each clear all book rows; a database older than 5 runs both
					// deletes.
					db.delete("tb_book_list", null, null);
				}
					
				if (oldVersion < 6) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase2 recreate booklist [oldVersion: " + oldVersion + "]");
					
					db.delete("tb_book_list", null, null);
				}

				if (oldVersion < 7) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase2 recreate booklist [oldVersion: " + oldVersion + "]");
					// The version 7 step replaces the cleared book table and its related tables
					// with the current schema definitions.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}
				
				if (oldVersion < 8) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase2 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 8 drops and recreates the statistics tables, discarding their rows.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 9) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase2 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 9 is the last step on this path, adding the two notification
					// columns.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
			} catch (Exception e) {
				// Logs the failure; versions after the failing step stay unapplied.
				CommonUse.print(e);
			}
		}

		/**
		 * Uses no existence checks; every table step is a drop-and-create through tableReCreate.
		 * For example, oldVersion 7 runs the blocks for 8 through 11: it clears book rows,
		 * recreates the four book tables, recreates the two statistics tables, then adds the
		 * notification columns.
		 */
		public void onUpgrageAppConceptCase3(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			try {
				
				// Version numbers 2, 4 and 5 map to single tables here; there is no version 3 step
				// on this path.
				if (oldVersion < 2) {
					tableReCreate(db, new TableBookmark());
				}

				if (oldVersion < 4) {
					tableReCreate(db, new TablePreviewBookList());
				}

				if (oldVersion < 5) {
					tableReCreate(db, new TableNotification());
				}
					
				if (oldVersion < 6) {
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_book_list add book_thumbnail text;");
					db.execSQL("ALTER TABLE tb_book_list add book_preview text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download text;");
					db.execSQL("ALTER TABLE tb_book_list add book_title text;");
					db.execSQL("ALTER TABLE tb_book_list add book_author text;");
					db.execSQL("ALTER TABLE tb_book_list add book_publisher text;");
					db.execSQL("ALTER TABLE tb_book_list add book_pages text;");
					db.execSQL("ALTER TABLE tb_book_list add book_issue_date text;");
					db.execSQL("ALTER TABLE tb_book_list add book_price text;");
					db.execSQL("ALTER TABLE tb_book_list add book_description text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download_date text;"); 
					db.execSQL("ALTER TABLE tb_book_list add book_download_state integer;");
					db.execSQL("ALTER TABLE tb_book_list add order_id integer;");
				}
				
				if (oldVersion < 7) {
					// Purchase tables are created or reset by drop-and-create at version 7.
					tableReCreate(db, new TablePurchaseHistory());
					tableReCreate(db, new TablePurchaseItem());
				}
				
				if (oldVersion < 8) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase3 recreate booklist [oldVersion: " + oldVersion + "]");
					// Clearing rows right before the version 9 recreate only matters if the
					// recreate fails.
					db.delete("tb_book_list", null, null);
				}
				
				if (oldVersion < 9) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase3 recreate booklist [oldVersion: " + oldVersion + "]");
					// Recreates the book-related tables at version 9 with the current schemas.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}
				
				if (oldVersion < 10) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase3 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 10 resets the statistics tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 11) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase3 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 11 is this path's final step.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
			} catch (Exception e) {
				// Logs and abandons the remaining steps.
				CommonUse.print(e);
			}
		}
		
		/**
		 * A shorter cumulative path starting from book columns at version 2. Notification columns
		 * arrive at version 7, and order_id is never added here.
		 */
		public void onUpgrageAppConceptCase4(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			try {
				
				if (oldVersion < 2) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase4 [oldVersion=" + oldVersion +"]");
					// Adds the book metadata columns at version 2 of this path.
					TableBookList tableBookList = new TableBookList();
					
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_book_list add book_thumbnail text;");
					db.execSQL("ALTER TABLE tb_book_list add book_preview text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download text;");
					db.execSQL("ALTER TABLE tb_book_list add book_title text;");
					db.execSQL("ALTER TABLE tb_book_list add book_author text;");
					db.execSQL("ALTER TABLE tb_book_list add book_publisher text;");
					db.execSQL("ALTER TABLE tb_book_list add book_pages text;");
					db.execSQL("ALTER TABLE tb_book_list add book_issue_date text;");
					db.execSQL("ALTER TABLE tb_book_list add book_price text;");
					db.execSQL("ALTER TABLE tb_book_list add book_description text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download_date text;"); 
					db.execSQL("ALTER TABLE tb_book_list add book_download_state integer;");

				}
				
				if (oldVersion < 3) {
					TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
					TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();

					CommonUse.printLog("W", "onUpgrageAppConceptCase4 [oldVersion: " + oldVersion + "]");
					
					// Both purchase tables are created without an existence check, so an existing
					// table ends the migration with an error.
					db.execSQL(tablePurchaseHistory.getCreateTableSchema());
					db.execSQL(tablePurchaseItem.getCreateTableSchema());
				}

				if (oldVersion < 4) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase4 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 4 clears all book rows before version 5 rebuilds the tables.
					db.delete("tb_book_list", null, null);
				}
					
				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase4 recreate booklist [oldVersion: " + oldVersion + "]");
					// Drop-and-create for the four book-related tables.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}

				if (oldVersion < 6) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase4 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 6 resets the statistics tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 7) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase4 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 7 adds the notification columns.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Every table step here is drop-and-create. For example, oldVersion 1 resets the purchase
		 * tables, then the book tables, then the statistics tables, and finally adds the
		 * notification columns.
		 */
		public void onUpgrageAppConceptCase5(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			try {
				
				if (oldVersion < 2) {
					TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
					// Dropping and recreating at version 2 discards any existing purchase rows.
					tableReCreate(db, tablePurchaseHistory);
					
					TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();
					tableReCreate(db, tablePurchaseItem);
				}
				
				if (oldVersion < 3) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase5 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 3 recreates the book-related tables.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}
				
				if (oldVersion < 4) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase5 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 4 resets the statistics tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase5 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 5 adds the notification columns.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
			} catch (Exception e) {
				// Logs the failure; later versions are not applied.
				CommonUse.print(e);
			}
		}
		
		/**
		 * Matches Case1's version 4 step as its version 2, then follows the shared recreate
		 * sequence for versions 3 to 5.
		 */
		public void onUpgrageAppConceptCase6(SQLiteDatabase db, int oldVersion, int newVersion) {
			Cursor cursor = null;
			
			try {

				if (oldVersion < 2) {
					TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
					TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();

					/** checked create purchase table **/
					cursor = db.rawQuery(tablePurchaseHistory.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePurchaseHistory.getCreateTableSchema());
					}
					// The purchase-history cursor is closed before the purchase-item check reuses
					// the variable.
					cursor.close();
					
					cursor = db.rawQuery(tablePurchaseItem.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePurchaseItem.getCreateTableSchema());
					}

					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_book_list add book_thumbnail text;");
					// With the line above, these add the book metadata and order_id columns one at
					// a time; a duplicate column stops the method through the catch.
					db.execSQL("ALTER TABLE tb_book_list add book_preview text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download text;");
					db.execSQL("ALTER TABLE tb_book_list add book_title text;");
					db.execSQL("ALTER TABLE tb_book_list add book_author text;");
					db.execSQL("ALTER TABLE tb_book_list add book_publisher text;");
					db.execSQL("ALTER TABLE tb_book_list add book_pages text;");
					db.execSQL("ALTER TABLE tb_book_list add book_issue_date text;");
					db.execSQL("ALTER TABLE tb_book_list add book_price text;");
					db.execSQL("ALTER TABLE tb_book_list add book_description text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download_date text;"); 
					db.execSQL("ALTER TABLE tb_book_list add book_download_state integer;");
					db.execSQL("ALTER TABLE tb_book_list add order_id integer;");
				}
				
				if (oldVersion < 3) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase6 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 3 drops and recreates the book tables, which also discards the
					// columns just added in an upgrade from version 1.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}

				if (oldVersion < 4) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase6 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 4 resets the statistics tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase6 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 5 is this path's last step.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
			} catch (Exception e) {
				CommonUse.print(e);
			}
		}
		
		/**
		 * Same as Case6 except for an extra row-clearing step at version 3. This shifts the later
		 * steps to versions 4, 5 and 6.
		 */
		public void onUpgrageAppConceptCase7(SQLiteDatabase db, int oldVersion, int newVersion) {
			Cursor cursor = null;
			
			try {
				
				if (oldVersion < 2) {
					TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
					TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();

					/** checked create purchase table **/
					cursor = db.rawQuery(tablePurchaseHistory.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePurchaseHistory.getCreateTableSchema());
					}
					cursor.close();
					
					cursor = db.rawQuery(tablePurchaseItem.getTableExistSchema(), null);
					if( 0 >= cursor.getCount() ) {
						db.execSQL(tablePurchaseItem.getCreateTableSchema());
					}

					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_book_list add book_thumbnail text;");
					// These add the same book columns as the other paths, including order_id.
					db.execSQL("ALTER TABLE tb_book_list add book_preview text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download text;");
					db.execSQL("ALTER TABLE tb_book_list add book_title text;");
					db.execSQL("ALTER TABLE tb_book_list add book_author text;");
					db.execSQL("ALTER TABLE tb_book_list add book_publisher text;");
					db.execSQL("ALTER TABLE tb_book_list add book_pages text;");
					db.execSQL("ALTER TABLE tb_book_list add book_issue_date text;");
					db.execSQL("ALTER TABLE tb_book_list add book_price text;");
					db.execSQL("ALTER TABLE tb_book_list add book_description text;");
					db.execSQL("ALTER TABLE tb_book_list add book_download_date text;"); 
					db.execSQL("ALTER TABLE tb_book_list add book_download_state integer;");
					db.execSQL("ALTER TABLE tb_book_list add order_id integer;");
				}
				
				if (oldVersion < 3) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase7 recreate booklist [oldVersion: " + oldVersion + "]");
					// Clears all book rows at version 3, before version 4 drops the table anyway.
					db.delete("tb_book_list", null, null);
				}

				if (oldVersion < 4) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase7 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 4 recreates the book-related tables.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}
					
				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase7 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 5 resets the statistics tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 6) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase7 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 6 adds the notification columns.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
			} catch (Exception e) {
				// Logs and stops; steps after the failing one do not run.
				CommonUse.print(e);
			}
		}		
		
		/**
		 * Both the version 2 block and the version 3 block recreate the same four book tables. So
		 * from oldVersion 1 those tables are dropped and created twice, and the purchase tables
		 * once. This path ends at version 6 with the sub_title column.
		 */
		public void onUpgrageAppConceptCase8(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			try {
				
				if (oldVersion < 2) {
					CommonUse.printLog("D", "onUpgrageAppConceptCase8 [oldVersion=" + oldVersion + "]");
					
					/** recreate booklist **/
					TableBookList tableBookList = new TableBookList();
					TableBookmark tableBookmark = new TableBookmark();
					TableIssueDate tableIssueDate = new TableIssueDate();
					TablePreviewBookList tablePreviewBookList = new TablePreviewBookList();
					
					TablePurchaseHistory tablePurchaseHistory = new TablePurchaseHistory();
					TablePurchaseItem tablePurchaseItem = new TablePurchaseItem();

					// Drop-and-create for the book-related tables; the purchase tables follow in
					// the same block.
					tableReCreate(db, tableBookList);
					tableReCreate(db, tableBookmark);
					tableReCreate(db, tableIssueDate);
					tableReCreate(db, tablePreviewBookList);
					
					tableReCreate(db, tablePurchaseHistory);
					tableReCreate(db, tablePurchaseItem);
				}
				
				if (oldVersion < 3) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase8 recreate booklist [oldVersion: " + oldVersion + "]");
					// Runs for oldVersion 1 or 2 and recreates the book tables with the current
					// schema.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}

				if (oldVersion < 4) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase8 recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 4 resets the statistics tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptCase8 recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 5 adds the notification columns.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
				if (oldVersion < 6) {
					CommonUse.printLog("W", "onUpgrageAppConceptDefault recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 6 adds the single sub_title column to the book table.
					db.execSQL("ALTER TABLE tb_book_list add sub_title text;");
				}
				
			} catch (Exception e) {
				// Logs the failure; the remaining steps are skipped.
				CommonUse.print(e);
			}
		}		
		
		/**
		 * Path for every concept the switch does not list. Versions 2 to 6 clear book rows,
		 * recreate the book tables, recreate the statistics tables, add the notification columns,
		 * then add sub_title. For example, oldVersion 4 runs only the notification and sub_title
		 * steps.
		 */
		public void onUpgrageAppConceptDefault(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			try {
				
				if (oldVersion < 2) {
					CommonUse.printLog("W", "onUpgrageAppConceptDefault recreate booklist [oldVersion: " + oldVersion + "]");
					// Deletes every book row while keeping the table.
					db.delete("tb_book_list", null, null);
				}
				
				if (oldVersion < 3) {
					CommonUse.printLog("W", "onUpgrageAppConceptDefault recreate booklist [oldVersion: " + oldVersion + "]");
					// Recreates the four book-related tables at version 3.
					tableReCreate(db, new TableBookList());
					tableReCreate(db, new TableBookmark());
					tableReCreate(db, new TableIssueDate());
					tableReCreate(db, new TablePreviewBookList());
				}

				if (oldVersion < 4) {
					CommonUse.printLog("W", "onUpgrageAppConceptDefault recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 4 resets the statistics tables.
					tableReCreate(db, new TableSectionStatistics());
					tableReCreate(db, new TableReadDateCount());
				}
				
				if (oldVersion < 5) {
					CommonUse.printLog("W", "onUpgrageAppConceptDefault recreate booklist [oldVersion: " + oldVersion + "]");
					/** add additinal column **/
					db.execSQL("ALTER TABLE tb_notification add event_url text;");
					// Version 5 adds the two notification columns.
					db.execSQL("ALTER TABLE tb_notification add state text;");
				}
				
				if (oldVersion < 6) {
					CommonUse.printLog("W", "onUpgrageAppConceptDefault recreate booklist [oldVersion: " + oldVersion + "]");
					// Version 6 adds sub_title; if the column already exists, the error is logged
					// by the catch below.
					db.execSQL("ALTER TABLE tb_book_list add sub_title text;");
				}
				
			} catch (Exception e) {
				// Logs the failure without rethrowing, so opening the database still succeeds.
				CommonUse.print(e);
			}
		}
		
		/*
		 * (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Called by SQLiteOpenHelper when the stored version is below DATABASE_VERSION. Each
			// concept group has its own numbering, so the same oldVersion can mean different
			// schemas on different paths.
			Cursor cursor = null;

			CommonUse.printLog("I", "onUpgrade [oldVersion=" + oldVersion + "][newVersion=" + newVersion + "]");

			try {
				
				/** each app concept has its own upgrade path **/
				switch (DataWarehouse.mAppConcept) {
				// These three concepts share Case1's steps.
				case concept_magazineplus:
				case concept_itsb:
				case concept_agape:
					onUpgrageAppConceptCase1(db, oldVersion, newVersion);
					break;
					
				// Only this concept uses Case2.
				case concept_seopyeong:
					onUpgrageAppConceptCase2(db, oldVersion, newVersion);
					break;

				case concept_imagazine:
					onUpgrageAppConceptCase3(db, oldVersion, newVersion);
					break;

				// These four concepts share Case4.
				case concept_seopyeong_confu:
				case concept_seopyeong_mis:
				case concept_kbooks:
				case concept_hangul:
					onUpgrageAppConceptCase4(db, oldVersion, newVersion);
					break;

				// These three concepts share Case5.
				case concept_nabizine:
				case concept_digitalpost:
				case concept_vote2012korea:
					onUpgrageAppConceptCase5(db, oldVersion, newVersion);
					break;

				case concept_styleez:
					onUpgrageAppConceptCase6(db, oldVersion, newVersion);
					break;

				// These four concepts share Case7.
				case concept_artguide:
				case concept_agape_easy_qt1:
				case concept_agape_easy_qt2:
				case concept_betagame:
					onUpgrageAppConceptCase7(db, oldVersion, newVersion);
					break;

				case concept_mbooktester:
					onUpgrageAppConceptCase8(db, oldVersion, newVersion);
					break;

				// Any concept not listed above falls back to the default path.
				default: /** another concept **/
					onUpgrageAppConceptDefault(db, oldVersion, newVersion);
					break;
				}

			} catch (Exception e) {
				// Each case method already catches its own exceptions; this catch only sees
				// failures from the switch itself.
				CommonUse.print(e);

			} finally {

				if (cursor != null) {
					cursor.close();
				}
			}
		}

	}

	/**
	 * 
	 * @param context
	 */
	public DBManager(Context context) {
		// The constructor opens the database once, which makes SQLiteOpenHelper run onCreate or
		// onUpgrade as needed, then closes it in the finally block.
		boolean isCon = false;

		try {
			/** set context **/
			mContext = context;
			/** initalize **/
			connectionCnt = 0;
			// The helper must be created after mContext is set, because its constructor reads that
			// field.
			dbHelper = new DatabaseHelper();
			// Creates the file and runs any pending create or upgrade before returning the
			// writable handle.
			sqlLiteDB = dbHelper.getWritableDatabase();

		} catch (SQLException sqle) {
			CommonUse.print(sqle);

		} catch (Exception e) {
			CommonUse.print(e);

		} finally {
			// When the database opened, closing the helper closes sqlLiteDB too, leaving
			// connectionCnt at 0 and the connection closed until connectMng(true).
			isCon = sqlLiteDB.isOpen();
			if (isCon) {
				dbHelper.close();
			}
		}
	}

	/**
	 * Description : called before query executed that connect management
	 * 
	 * @param type
	 *            connection type.
	 */
	public synchronized void connectMng(boolean type) {
		// Calls must be paired: true before a batch of work and false after it. For example, the
		// count goes 0 to 1 on the first acquire, which reopens a closed database. A release that
		// brings it back to 0 closes the helper while the database is open.
		boolean isCon = false;

		try {
			// Openness is read before the count changes, and the choice below uses this snapshot.
			isCon = sqlLiteDB.isOpen();
			if (type) {
				connectionCnt += 1;
			} else {
				connectionCnt -= 1;
			}

			if (type && !isCon) {
				// A closed helper is not reused; a new one is built, and its database becomes the
				// shared handle.
				dbHelper = new DatabaseHelper();
				sqlLiteDB = dbHelper.getWritableDatabase();

			} else if (!type && connectionCnt == 0 && isCon) {
				// Closes only when this release leaves no holders and the database is still open.
				dbHelper.close();
			}

		} catch (Exception e) {
			// Failures to reopen are only logged, so sqlLiteDB may stay closed after an acquire.
			CommonUse.print(e);
		}
	}

	/**
	 * Description : Data Insert
	 * 
	 * @param tableNm
	 *            table name
	 * @param contentValue
	 *            contentValues(column, value)
	 * 
	 * @return
	 */
	public int dataInsert(String tableNm, ContentValues contentValue) {
		// Returns the new row's id cast to int; SQLiteDatabase.insert reports a failed insert as
		// -1, and a thrown exception leaves 0.
		int insCnt = 0;

		try {
			insCnt = (int) sqlLiteDB.insert(tableNm, null, contentValue);
			
		} catch (Exception e) {
			CommonUse.print(e);
		}

		return insCnt;
	}
	
	/**
	 * Replace inserts the row or, when a unique or primary key conflicts, removes the old row and
	 * inserts the new one. It returns the new row id, or -1 from SQLite on error, and 0 if an
	 * exception reaches the catch.
	 */
	public long dataReplace(String tableNm, String nullColumnHack, ContentValues initialValues) {
		long repValue = 0 ;
		
		try {
			repValue = sqlLiteDB.replace(tableNm, nullColumnHack, initialValues);			
		} catch ( Exception e) {
			CommonUse.print(e);
		}
		
		return repValue ;
	}
	
	/**
	 * Description : Data Update
	 * 
	 * @param tableNm
	 *            table name
	 * @param contentValue
	 *            contentValues
	 * @param whereStr
	 *            key string
	 * 
	 * @return
	 */
	public int dataUpdate(String tableNm, ContentValues contentValue, String whereStr) {
		// The where string is used as-is with no bound arguments; a null where string updates
		// every row, and the count of changed rows is returned.
		int updCnt = 0;

		try {
			updCnt = sqlLiteDB.update(tableNm, contentValue, whereStr, null);
		} catch (Exception e) {
			CommonUse.print(e);
		}

		return updCnt;
	}

	/**
	 * Each ContentValues entry is paired with the where string at the same index, so whereArray
	 * needs at least as many entries as conteArray. All updates share one transaction: it commits
	 * only if every update succeeds, otherwise it rolls back. The returned sum still counts rows
	 * from updates made before the failure.
	 */
	public int dataUpdate(String tableNm, ContentValues[] conteArray, String[] whereArray) {
		int updCnt = 0;

		// This overload acquires the connection itself and releases it after the transaction ends.
		connectMng(true);

		/** start transaction **/
		sqlLiteDB.beginTransaction();

		try {
			for (int i = 0; i < conteArray.length; i++) {
				updCnt += sqlLiteDB.update(tableNm, conteArray[i], whereArray[i], null);
			}
			// Reached only when every update ran, so an exception skips it and the endTransaction
			// below rolls the whole batch back.
			sqlLiteDB.setTransactionSuccessful();

		} catch (Exception e) {
			CommonUse.print(e);
		}

		/** ensure commit database transaction **/
		sqlLiteDB.endTransaction();

		// Releases the connection acquired above, closing it if no other caller holds it.
		connectMng(false);

		return updCnt;
	}

	/**
	 * Description : Data Delete
	 * 
	 * @param tableNm
	 *            table name
	 * @param whereStr
	 *            key string
	 * 
	 * @return
	 */
	public int dataDelete(String tableNm, String whereStr) {
		// Returns the number of rows removed; a null where string removes all rows, and an
		// exception leaves 0.
		int delCnt = 0;

		try {
			delCnt = sqlLiteDB.delete(tableNm, whereStr, null);
		} catch (Exception e) {
			CommonUse.print(e);
		}

		return delCnt;
	}

	/**
	 * Description : Data Select
	 * 
	 * @param tableNm
	 *            table name
	 * @param column
	 *            select column
	 * @param whereStr
	 *            select where string
	 * @param orderBy
	 *            select order by string
	 * 
	 * @return
	 */
	public Cursor dataSelect(String tableNm, String[] column, String whereStr, String orderBy) {
		// Returns a cursor already moved to its first row, or null if the query throws. The cursor
		// is not closed here, so the caller must close it.
		Cursor rtCursor = null;

		try {
			rtCursor = sqlLiteDB.query(tableNm, column, whereStr, null, null, null, orderBy);
			rtCursor.moveToFirst();
			
		} catch (Exception e) {
			CommonUse.print(e);
		}

		return rtCursor;
	}

	/**
	 * Description : Data Select
	 * 
	 * @param sqlStr
	 *            query string
	 * 
	 * @return
	 */
	public Cursor dataSelect(String sqlStr) {
		// Runs the SQL string with no bound arguments and returns the cursor positioned on its
		// first row, or null on an exception. The caller owns and must close the returned cursor.
		Cursor rtCursor = null;

		try {
			rtCursor = sqlLiteDB.rawQuery(sqlStr, null);
			rtCursor.moveToFirst();

		} catch (Exception e) {
			CommonUse.print(e);
		}

		return rtCursor;
	}

	/**
	 * Runs the drop-and-create on the shared handle. A null handle is only logged, so nothing
	 * changes when the database was never opened.
	 */
	public void tableReCreate(TableSchema table) {
		try {

			CommonUse.printLog("D", "tableReCreate [class=" + table.getClass().getName() + "]");

			if(null == sqlLiteDB) {
				CommonUse.printLog("E", "tableReCreate db not instance");
			} else {
				tableReCreate(sqlLiteDB, table);
			}
		} catch (Exception e) {
			CommonUse.print(e);
		}
	}
	
	/**
	 * Drops the table if it exists and creates it again.
	 * 
	 * @param db
	 *            target database
	 * @param table
	 *            table schema
	 */
	public void tableReCreate(SQLiteDatabase db, TableSchema table) {
		// Usable from the upgrade paths with the helper's database or from outside with any
		// handle. A missing table is created directly, and an existing one is dropped first, so
		// all its rows are lost.
		Cursor cursor = null;
		
		try {
			
			CommonUse.printLog("D", "tableReCreate [class=" + table.getClass().getName() + "]");
			
			if(null == db) {
				CommonUse.printLog("E", "tableReCreate db not instance");
			} else {
				cursor = db.rawQuery(table.getTableExistSchema(), null);
				
				// More than zero rows from the existence query means the table is present and must
				// be dropped before the CREATE.
				if (0 < cursor.getCount()) {
					db.execSQL(table.getDropTableSchema());
				}
				db.execSQL(table.getCreateTableSchema());
				
				// Begins a transaction and marks it successful; the finally block ends it when db
				// is not null.
				db.beginTransaction();
				db.setTransactionSuccessful();
			}

		} catch (Exception e) {
			CommonUse.print(e);

		} finally {

			// Closes the existence cursor even when the drop or create throws.
			if (cursor != null) {
				cursor.close();
			}
			
			if(null != db) {
				db.endTransaction();
			}
		}
	}
}
