/*
 * Keeps a local SQLite table of downloaded books, one row per book id, and maps rows to and from
 * BooksData. A single instance comes from newInstance, and open must run before any query because
 * every method uses the database field that open sets; close leaves the connection open. To
 * reconcile with a fresh book list, call setTempAryBooksData to snapshot the stored rows, then
 * call isValidBook for each incoming book, which inserts, rewrites or accepts it and removes its
 * id from the snapshot. Finally, call deleteInvalidBooksDB to delete the rows left over. Inserted
 * rows are marked is_updated "N", and rewritten rows are marked "T".
 */
package kr.co.quaderen.ctrl;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.data.BooksData;

public class SDDownloadedBookManager {
    // Database fields
    private SQLiteDatabase database;
    /**
     * Static, so each constructor call replaces the helper that open uses.
     */
    private static SDSQLiteHelper dbHelper;
    private static String TABLE_DOWNLOADEDBOOK = "t_downloadedbook";

    public static final String DB_NAME_DownloadedBook = "downloadedbook.db";
    /**
     * Raising this version makes onUpgrade drop and recreate the table, losing all stored rows.
     */
    public static final int DB_VERSION_DownloadedBook = 2;

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_THUMBNAIL = "thumbnail";
    private static final String COLUMN_PRIVIEW = "preview";
    private static final String COLUMN_DOWNLOAD = "download";
    private static final String COLUMN_DOWNLOADABLE = "downloadable";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_SUBTITLE = "subtitle";
    private static final String COLUMN_AUTHOR = "author";
    private static final String COLUMN_PUBLISHER = "publisher";
    private static final String COLUMN_PAGES = "pages";
    private static final String COLUMN_ISSUE_DATE = "issue_date";
    private static final String COLUMN_MODIFIED_DATE = "modified_date";
    private static final String COLUMN_ORDER = "m_order";
    private static final String COLUMN_PRICE = "price";
    private static final String COLUMN_DESCRIPTION = "description";
    private static final String COLUMN_ISUPDATED = "is_updated";

    /**
     * The order must match the indexes read in cursorTo and isValidBook: 11 is modified_date, 12
     * is m_order and 15 is is_updated.
     */
    private String[] allColumns = { COLUMN_ID, COLUMN_THUMBNAIL, COLUMN_PRIVIEW,
            COLUMN_DOWNLOAD, COLUMN_DOWNLOADABLE, COLUMN_TITLE,
            COLUMN_SUBTITLE, COLUMN_AUTHOR, COLUMN_PUBLISHER, COLUMN_PAGES,
            COLUMN_ISSUE_DATE, COLUMN_MODIFIED_DATE, COLUMN_ORDER,
            COLUMN_PRICE, COLUMN_DESCRIPTION, COLUMN_ISUPDATED };

    /**
     * Set only by newInstance; getInstance returns null until newInstance has run.
     */
    public static SDDownloadedBookManager mDownloadedBookManager = null;
    /**
     * Holds the last value read from the "isFirst" preference.
     */
    private boolean blnIsFirstLaunch = false;
    /**
     * Assigned only when DataWarehouse.UseFirstLaunchDeleteBook is on, which is also the only case
     * in which isValidBook reads it.
     */
    private SharedPreferences pref;
    /**
     * Snapshot of the stored rows; ids still in it after the isValidBook pass are the ones
     * deleteInvalidBooksDB removes.
     */
    private ArrayList<BooksData> tempAryBooksData;

    /**
     * Exceptions while building the helper or reading preferences are printed and swallowed,
     * leaving those fields unset.
     */
    public SDDownloadedBookManager(Context context) {
        try {
            dbHelper = new SDSQLiteHelper(context);

            if (DataWarehouse.UseFirstLaunchDeleteBook) {
                pref = context
                        .getSharedPreferences("pref",
                                Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates the instance on the first call only; later calls ignore their context.
     */
    public static SDDownloadedBookManager newInstance(Context context) {
        if (mDownloadedBookManager == null) {
            mDownloadedBookManager = new SDDownloadedBookManager(context);
        }
        return mDownloadedBookManager;
    }

    public static SDDownloadedBookManager getInstance() {
        return mDownloadedBookManager;
    }

    /**
     * Reopens only when there is no open handle, so repeated calls reuse one connection.
     */
    public void open() throws SQLException {
        if (database == null || !(database.isOpen())) {
            database = dbHelper.getWritableDatabase();
        }
    }

    public void close() {
        // The database is kept open.
    }

    /**
     * Reads the row by position, so the cursor must come from a query over allColumns. m_order is
     * read as an int and turned back into text for the order id.
     */
    private BooksData cursorTo(Cursor cursor) {
        BooksData mBooksData = new BooksData();

        mBooksData.setId(cursor.getString(0));
        mBooksData.setThumbnail(cursor.getString(1));
        mBooksData.setPreview(cursor.getString(2));
        // the table keeps no sample column: the store's preview flag is what the shelf asks as sample
        mBooksData.setSample(cursor.getString(2));
        mBooksData.setDownload(cursor.getString(3));
        mBooksData.setDownloadAble(cursor.getString(4));
        mBooksData.setTitle(cursor.getString(5));
        mBooksData.setSubTitle(cursor.getString(6));
        mBooksData.setAuthor(cursor.getString(7));
        mBooksData.setPublisher(cursor.getString(8));
        mBooksData.setPages(cursor.getString(9));
        mBooksData.setIssueDate(cursor.getString(10));
        mBooksData.setModifiedDate(cursor.getString(11));
        mBooksData.setOrderId(String.valueOf(cursor.getInt(12)));
        mBooksData.setPrice(cursor.getString(13));
        mBooksData.setDescription(cursor.getString(14));
        mBooksData.setIsUpdated(cursor.getString(15));

        return mBooksData;
    }

    /**
     * Fills every column except is_updated, which InsertDownloadedBookData and update add
     * afterwards.
     */
    public ContentValues setContentValues(BooksData _booksData) {
        ContentValues values = new ContentValues();

        values.put(COLUMN_ID, _booksData.getId());
        values.put(COLUMN_THUMBNAIL, _booksData.getThumbnail());
        values.put(COLUMN_PRIVIEW, _booksData.getPreview());
        values.put(COLUMN_DOWNLOAD, _booksData.getDownload());
        values.put(COLUMN_DOWNLOADABLE, _booksData.getDownloadAble());
        values.put(COLUMN_TITLE, _booksData.getTitle());
        values.put(COLUMN_SUBTITLE, _booksData.getSubTitle());
        values.put(COLUMN_AUTHOR, _booksData.getAuthor());
        values.put(COLUMN_PUBLISHER, _booksData.getPublisher());
        values.put(COLUMN_PAGES, _booksData.getPages());
        values.put(COLUMN_ISSUE_DATE, _booksData.getIssueDate());
        values.put(COLUMN_MODIFIED_DATE, _booksData.getModifiedDate());
        values.put(COLUMN_ORDER, _booksData.getOrderId());
        values.put(COLUMN_PRICE, _booksData.getPrice());
        values.put(COLUMN_DESCRIPTION, _booksData.getDescription());

        return values;
    }

    /**
     * Marks the new row "N". A duplicate id fails against the primary key and leaves the stored
     * row unchanged, and nothing is reported to the caller.
     */
    public void InsertDownloadedBookData(BooksData _booksData) {
        try {
            CommonUse.printLogD("SDDownloadedBookManager InsertDownloadedBookData  id = "
                    + _booksData.getId());

            ContentValues values = setContentValues(_booksData);
            values.put(COLUMN_ISUPDATED, "N");

            database.insert(TABLE_DOWNLOADEDBOOK, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every row sorted by m_order ascending; after an error the list holds only the rows
     * read before it, or nothing.
     */
    public ArrayList<BooksData> getDownloadedBookData_From_DB_All() {
        ArrayList<BooksData> mBooksData_list = new ArrayList<BooksData>();

        try {
            Cursor cursor = database.query(TABLE_DOWNLOADEDBOOK, allColumns,
                    null, null, null, null, "m_order ASC");

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                BooksData mBooksData = cursorTo(cursor);

                mBooksData_list.add(mBooksData);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBooksData_list;
    }

    /**
     * Returns the row for this id. When none matches, reading the empty cursor throws, the error
     * is printed, and the blank BooksData made at the start is returned.
     */
    public BooksData getDownloadedBookData_From_DB(String _bookid) {
        BooksData mBooksData = new BooksData();

        try {
            Cursor cursor = database.query(TABLE_DOWNLOADEDBOOK, allColumns,
                    COLUMN_ID + " = ?", new String[] { String.valueOf(_bookid) },
                    null, null, null);

            try {
                cursor.moveToFirst();
                mBooksData = cursorTo(cursor);
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mBooksData;
    }

    /**
     * Rewrites all columns of the row with this id and sets is_updated to the given flag; returns
     * the number of rows changed, which is 0 when the id is not stored.
     */
    public int update(BooksData _booksData, String _isUpdated) {
        CommonUse.printLogD("SDDownloadedBookManager update [id = "
                + _booksData.getId() + ", isUpdated = " + _isUpdated + "]");

        ContentValues values = setContentValues(_booksData);

        values.put(COLUMN_ISUPDATED, _isUpdated);

        return database.update(TABLE_DOWNLOADEDBOOK, values, COLUMN_ID + " = ?",
                new String[] { String.valueOf(_booksData.getId()) });
    }

    /**
     * Changes only the is_updated flag and leaves the stored book details as they are.
     */
    public int updateState(String _bookId, String _isUpdated) {
        CommonUse.printLogD("SDDownloadedBookManager update [id = " + _bookId
                + ", isUpdated = " + _isUpdated + "]");

        ContentValues values = new ContentValues();
        values.put(COLUMN_ISUPDATED, _isUpdated);

        return database.update(TABLE_DOWNLOADEDBOOK, values, COLUMN_ID + " = ?",
                new String[] { String.valueOf(_bookId) });
    }

    public void delete(String _id) {
        database.delete(TABLE_DOWNLOADEDBOOK, COLUMN_ID + " = ?",
                new String[] { String.valueOf(_id) });
    }

    /**
     * Returns true only when the book is already stored with the same modified date and order id.
     * A stored book with a different date or order is rewritten and flagged "T", and a book not
     * yet stored is inserted. Its id is then removed from tempAryBooksData, so setTempAryBooksData
     * must have run first.
     */
    public boolean isValidBook(BooksData _booksData) {
        boolean result = false;

        try {
            Cursor cursor = database.query(TABLE_DOWNLOADEDBOOK, allColumns,
                    COLUMN_ID + " = ?",
                    new String[] { String.valueOf(_booksData.getId()) }, null,
                    null, null);
            try {

            cursor.moveToFirst();

            if (cursor.getCount() == 0) {
                // With first-launch handling on, the first unknown book met while "isFirst" is
                // still true only turns the preference off and, if CommonUse.isContentExist
                // reports its id, calls update with "T"; that book is not inserted. Unknown books
                // after it are inserted as usual.
                if (DataWarehouse.UseFirstLaunchDeleteBook) {
                    blnIsFirstLaunch = pref.getBoolean("isFirst", true);
                    if (blnIsFirstLaunch) {
                        SharedPreferences.Editor editor = pref.edit();
                        editor.putBoolean("isFirst", false);
                        editor.commit();
                        if (CommonUse.isContentExist(_booksData.getId())) {
                            update(_booksData, "T");
                        }
                    } else {
                        InsertDownloadedBookData(_booksData);
                    }
                } else {
                    InsertDownloadedBookData(_booksData);
                }
            } else {
                // Compares text: column 11 is modified_date, and column 12, an INTEGER, is read as
                // its decimal text (3 becomes "3") to match getOrderId.
                if (cursor.getString(11).equals(_booksData.getModifiedDate())
                        && cursor.getString(12)
                        .equals(_booksData.getOrderId())) {
                    result = true;
                } else {
                    update(_booksData, "T");
                }
            }
            // DB에서 조회 후 리스트 전역변수에서 해당 멤버 삭제
            for (int i = 0; i < tempAryBooksData.size(); i++) {
                // Removing while indexing is fine here because the loop breaks right after the
                // first entry with this id.
                if (tempAryBooksData.get(i).mStrId.equals(_booksData.getId())) {
                    tempAryBooksData.remove(i);
                    break;
                }
            }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reloads the snapshot from the table; it must run before each isValidBook pass.
     */
    public void setTempAryBooksData() {
        tempAryBooksData = getDownloadedBookData_From_DB_All();
    }

    /**
     * Deletes every id still in the snapshot, which are stored rows that no isValidBook call
     * matched, then drops the snapshot so it must be rebuilt before the next pass.
     */
    public void deleteInvalidBooksDB() {
        for (int i = 0; i < tempAryBooksData.size(); i++) {
            delete(tempAryBooksData.get(i).mStrId);
        }
        tempAryBooksData = null;
    }

    /**
     * Creates the table on the first open and rebuilds it on any version change that
     * SQLiteOpenHelper reports as an upgrade.
     */
    public class SDSQLiteHelper extends SQLiteOpenHelper {

        /**
         * Column order here matches allColumns; id is the primary key, so each book id appears at
         * most once.
         */
        private String DATABASE_CREATE = "CREATE TABLE "
                + TABLE_DOWNLOADEDBOOK
                + "( id TEXT PRIMARY KEY, thumbnail TEXT, preview TEXT, download TEXT, downloadable TEXT, "
                + "title TEXT, subtitle TEXT, author TEXT, publisher TEXT, pages TEXT, "
                + "issue_date TEXT, modified_date TEXT, m_order INTEGER, price TEXT, description TEXT, is_updated TEXT);";

        public SDSQLiteHelper(Context context) {
            super(context, DB_NAME_DownloadedBook, null,
                    DB_VERSION_DownloadedBook);
        }

        @Override
        public void onCreate(SQLiteDatabase database) {
            try {
                database.execSQL(DATABASE_CREATE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Drops and recreates the table, so every stored row is lost; rows return only through
         * later isValidBook inserts.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(SDSQLiteHelper.class.getName(),
                    "Upgrading database from version " + oldVersion + " to "
                            + newVersion + ", which will destroy all old data");
            try {
                db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADEDBOOK);
                onCreate(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
