/*
 * Builds SQLite statements as plain strings for each of the app's local tables, and holds their
 * table and column names as constants. Each nested class implements TableSchema and supplies three
 * strings: a CREATE TABLE statement, a lookup in sqlite_master that tells whether the table
 * exists, and a DROP statement. Every method builds a fresh string from its class's static
 * constants and keeps no state. Because the constants feed both these statements and the COLS
 * projection arrays, a column name edited here changes both. The strings are only returned, never
 * executed, so the caller decides when each one runs and in what order.
 */
package kr.co.quaderen.db;

/**
 * DB Schema Class
 *
 */
public class TableInfo {

    /**
     * Contract shared by every table class below, so a caller can create, check or drop any table
     * through one type.
     */
    public interface TableSchema {
        /**
         * Returns a full CREATE TABLE statement with no IF NOT EXISTS, so running it when the
         * table already exists raises an SQLite error; check with getTableExistSchema first.
         */
        public String getCreateTableSchema();
        /**
         * Returns a SELECT on sqlite_master filtered by type='table' and the table name; it yields
         * one row when the table exists and zero rows when it does not.
         */
        public String getTableExistSchema();
        /**
         * Returns a DROP TABLE IF EXISTS statement, which succeeds even when the table is absent.
         */
        public String getDropTableSchema();
    }

    public static class TableBookList implements TableSchema {
        public static final String NAME = "tb_book_list";
        public static final String ID = "id";
        public static final String BOOK_ID = "book_id";
        public static final String USER_ID = "user_id";
        public static final String THUMBNAIL = "book_thumbnail";
        public static final String PREVIEW = "book_preview";
        public static final String DOWNLOAD = "book_download";
        public static final String BOOK_TITLE = "book_title";
        public static final String AUTHOR = "book_author";
        public static final String PUBLISHER = "book_publisher";
        public static final String BOOK_PAGES = "book_pages";
        public static final String ISSUE_DATE = "book_issue_date";
        public static final String BOOK_PRICE = "book_price";
        public static final String BOOK_DESCRIPTION = "book_description";
        public static final String DOWNLOAD_DATE = "book_download_date";
        public static final String DOWNLOAD_STATE = "book_download_state";
        public static final String ORDER_ID = "order_id";
        public static final String BOOK_VERSION = "book_version";
        /**
         * The constant name is spelled as it stands; code that reads or writes the last-position
         * column must use this exact identifier.
         */
        public static final String BOOK_LAST_POSITIOIN = "book_last_position";
        public static final String SUB_TITLE = "sub_title";
        public static final String MODIFIED_DATE = "book_modified_date";

        /**
         * Builds the DDL by appending each column name and its type in order; every column except
         * the last ends with a comma, and the last one is followed directly by the closing
         * parenthesis.
         */
        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            // With AUTOINCREMENT, SQLite never reuses the id of a deleted row, so ids only grow
            // over the life of the database.
            sqlStr.append(ID).append(" integer primary key autoincrement, ");
            sqlStr.append(BOOK_ID).append(" text, ");
            sqlStr.append(USER_ID).append(" text, ");
            sqlStr.append(THUMBNAIL).append(" text, ");
            sqlStr.append(PREVIEW).append(" text, ");
            sqlStr.append(DOWNLOAD).append(" text, ");
            sqlStr.append(BOOK_TITLE).append(" text, ");
            sqlStr.append(AUTHOR).append(" text, ");
            sqlStr.append(PUBLISHER).append(" text, ");
            // Pages, issue date and price are declared text, so SQLite compares and sorts them as
            // strings; for example, '10' sorts before '9'.
            sqlStr.append(BOOK_PAGES).append(" text, ");
            sqlStr.append(ISSUE_DATE).append(" text, ");
            sqlStr.append(BOOK_PRICE).append(" text, ");
            sqlStr.append(BOOK_DESCRIPTION).append(" text,  ");
            sqlStr.append(DOWNLOAD_DATE).append(" text, ");
            sqlStr.append(DOWNLOAD_STATE).append(" integer, ");
            sqlStr.append(ORDER_ID).append(" integer, ");
            sqlStr.append(BOOK_VERSION).append(" integer, ");
            // The default means a row inserted without this column reads back 0 instead of NULL.
            sqlStr.append(BOOK_LAST_POSITIOIN).append(" integer default 0, ");
            sqlStr.append(SUB_TITLE).append(" text, ");
            sqlStr.append(MODIFIED_DATE).append(" text");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        /**
         * The table name is a fixed constant, so it is placed straight inside the quoted literal
         * with no escaping step.
         */
        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        /**
         * Projection array; its order puts SUB_TITLE right after BOOK_TITLE, which differs from
         * the CREATE order, so cursor indexes taken from this array follow this list rather than
         * the table layout.
         */
        public static final String[] COLS = new String[] { ID, BOOK_ID, USER_ID, THUMBNAIL, PREVIEW, DOWNLOAD, BOOK_TITLE,
                SUB_TITLE, AUTHOR, PUBLISHER, BOOK_PAGES, ISSUE_DATE, BOOK_PRICE, BOOK_DESCRIPTION,
                DOWNLOAD_DATE, DOWNLOAD_STATE, ORDER_ID, BOOK_VERSION, BOOK_LAST_POSITIOIN};
    }

    public static class TableFailURL implements TableSchema {
        public static final String NAME = "tb_fail_url";
        public static final String ID = "id";
        public static final String URL = "url";

        /**
         * Produces " CREATE TABLE tb_fail_url (  id integer primary key autoincrement, url text
         * );", where the doubled spaces come from the separate appends and are harmless to SQLite.
         */
        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            sqlStr.append(ID).append(" integer primary key autoincrement, ");
            sqlStr.append(URL).append(" text ");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        public static final String[] COLS = new String[] { ID, URL };
    }

    /**
     * Schema for bookmarks: each row ties a book_id to a page number, a section title and a
     * thumbnail path. The table has no unique rule on book_id and page_no, so the same page can be
     * bookmarked more than once.
     */
    public static class TableBookmark implements TableSchema {
        public static final String NAME = "tb_bookmark";
        public static final String ID = "id";
        public static final String BOOK_ID = "book_id";
        public static final String THUMBNAIL_PATH = "thumbnail_path";
        public static final String SECTION_TITLE = "section_title";
        public static final String PAGE_NO = "page_no";

        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            sqlStr.append(ID).append(" integer primary key autoincrement, ");
            sqlStr.append(BOOK_ID).append(" text, ");
            sqlStr.append(THUMBNAIL_PATH).append(" text, ");
            sqlStr.append(SECTION_TITLE).append(" text, ");
            // page_no is an integer column, so SQLite orders bookmarks by page numerically rather
            // than as text.
            sqlStr.append(PAGE_NO).append(" integer ");
            sqlStr.append(" ); ");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        /**
         * Column order matches the CREATE statement, so index positions in a cursor that uses this
         * projection line up with the table layout.
         */
        public static final String[] COLS = new String[] {
                ID, BOOK_ID, THUMBNAIL_PATH, SECTION_TITLE, PAGE_NO
        };
    }

    public static class TableIssueDate implements TableSchema {
        public static final String NAME = "tb_issue_date";
        public static final String ID = "id";
        public static final String BOOK_ID = "book_id";
        public static final String ISSUE_DATE = "issue_date";

        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            sqlStr.append(ID).append(" integer primary key autoincrement, ");
            sqlStr.append(BOOK_ID).append(" text, ");
            sqlStr.append(ISSUE_DATE).append(" text ");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        public static final String[] COLS = new String[] {
                ID, BOOK_ID, ISSUE_DATE
        };
    }

    /**
     * Schema for notification rows with message, time, event URL, extra text and a state, all
     * stored as text.
     */
    public static class TableNotification implements TableSchema {
        public static final String NAME = "tb_notification";
        public static final String ID = "id";
        public static final String APP_ID = "app_id";
        public static final String MESSAGE = "message";
        public static final String TIME = "time";
        public static final String EVENT_URL = "event_url";
        public static final String ETC = "etc";
        public static final String STATE = "state";

        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            // Without AUTOINCREMENT, this id is SQLite's rowid alias; the id of a deleted row can
            // be given out again, and an insert that supplies an existing id fails on the key.
            sqlStr.append(ID).append(" integer primary key, ");
            sqlStr.append(APP_ID).append(" text, ");
            sqlStr.append(MESSAGE).append(" text, ");
            sqlStr.append(TIME).append(" text, ");
            sqlStr.append(EVENT_URL).append(" text, ");
            sqlStr.append(ETC).append(" text, ");
            sqlStr.append(STATE).append(" text ");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        /**
         * In this projection ETC comes before EVENT_URL, the reverse of the CREATE order, so
         * positional reads must follow this array.
         */
        public static final String[] COLS = new String[] {
                ID, APP_ID, MESSAGE, TIME, ETC, EVENT_URL, STATE
        };
    }

    /**
     * Schema tracking preview downloads per book_id, with a text date and an integer state.
     */
    public static class TablePreviewBookList implements TableSchema {
        public static final String NAME = "tb_preview_book_list";
        public static final String ID = "id";
        public static final String BOOK_ID = "book_id";
        public static final String DOWNLOAD_DATE = "download_date";
        public static final String DOWNLOAD_STATE = "download_state";

        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            sqlStr.append(ID).append(" integer primary key autoincrement, ");
            sqlStr.append(BOOK_ID).append(" text, ");
            sqlStr.append(DOWNLOAD_DATE).append(" text, ");
            // download_state is an integer, so its values are compared numerically in queries.
            sqlStr.append(DOWNLOAD_STATE).append(" integer ");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        public static final String[] COLS = new String[] {
                ID, BOOK_ID, DOWNLOAD_DATE, DOWNLOAD_STATE
        };
    }

    /**
     * Schema for purchase history, keyed by a text order id held in the "_id" column.
     */
    public static class TablePurchaseHistory implements TableSchema {
        public static final String NAME = "history";
        public static final String HISTORY_ORDER_ID_COL = "_id";
        public static final String HISTORY_STATE_COL = "state";
        public static final String HISTORY_PRODUCT_ID_COL = "productId";
        public static final String HISTORY_PURCHASE_TIME_COL = "purchaseTime";
        public static final String HISTORY_DEVELOPER_PAYLOAD_COL = "developerPayload";

        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            // A text primary key makes the order id unique: inserting a second row with the same
            // order id fails unless the statement uses a conflict clause such as REPLACE.
            sqlStr.append(HISTORY_ORDER_ID_COL).append(" TEXT PRIMARY KEY, ");
            sqlStr.append(HISTORY_STATE_COL).append(" INTEGER, ");
            sqlStr.append(HISTORY_PRODUCT_ID_COL).append(" TEXT, ");
            sqlStr.append(HISTORY_DEVELOPER_PAYLOAD_COL).append(" TEXT, ");
            // Purchase time is an integer column, so times sort numerically.
            sqlStr.append(HISTORY_PURCHASE_TIME_COL).append(" INTEGER ");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        /**
         * Projection order differs from the CREATE order (product id before state, payload last),
         * so positional reads must follow this array.
         */
        public static final String[] COLS = new String[] {
                HISTORY_ORDER_ID_COL, HISTORY_PRODUCT_ID_COL, HISTORY_STATE_COL, HISTORY_PURCHASE_TIME_COL, HISTORY_DEVELOPER_PAYLOAD_COL
        };
    }

    /**
     * Schema holding one quantity per product, keyed by a text product id in "_id".
     */
    public static class TablePurchaseItem implements TableSchema {
        public static final String NAME = "purchased";
        public static final String PURCHASED_PRODUCT_ID_COL = "_id";
        public static final String PURCHASED_QUANTITY_COL = "quantity";

        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            // The product id is the primary key, so each product has at most one row and its
            // quantity must be updated in place instead of inserted again.
            sqlStr.append(PURCHASED_PRODUCT_ID_COL).append(" TEXT PRIMARY KEY, ");
            sqlStr.append(PURCHASED_QUANTITY_COL).append(" INTEGER ");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        public static final String[] COLS = new String[] {
                PURCHASED_PRODUCT_ID_COL, PURCHASED_QUANTITY_COL
        };
    }

    /**
     * Schema for per-section reading statistics: one row per user, read date, book, section number
     * and page, carrying a count, a section name and a time.
     */
    public static class TableSectionStatistics implements TableSchema {
        public static final String NAME = "tb_section_statistics";
        public static final String USER_ID = "user_id";
        public static final String READ_DATE = "read_date";
        /**
         * The column name here is "mbook_id", not "book_id" as in the other tables, so joins and
         * queries must use this constant rather than a literal.
         */
        public static final String BOOK_ID = "mbook_id";
        public static final String SECTION_NUMBER = "section_no";
        public static final String SECTION_NAME = "section_na";
        public static final String PAGE = "page";
        public static final String COUNT = "cnt";
        public static final String TIME = "time";

        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            sqlStr.append(USER_ID).append(" TEXT , ");
            sqlStr.append(READ_DATE).append(" TEXT , ");
            sqlStr.append(BOOK_ID).append(" TEXT , ");
            sqlStr.append(SECTION_NUMBER).append(" INTEGER, ");
            sqlStr.append(SECTION_NAME).append(" TEXT, ");
            sqlStr.append(PAGE).append(" INTEGER, ");
            sqlStr.append(COUNT).append(" INTEGER, ");
            // The comma after the time column is needed because the PRIMARY KEY clause follows as
            // a table constraint; without it, the CREATE statement fails to parse.
            sqlStr.append(TIME).append(" TEXT, ");
            // A composite key over five columns: a second row for the same user, date, book,
            // section and page violates it, so a repeated visit must update the row's count, for
            // example with an upsert or a REPLACE.
            sqlStr.append(" PRIMARY KEY (")
                    .append(USER_ID).append(", ")
                    .append(READ_DATE).append(", ")
                    .append(BOOK_ID).append(", ")
                    .append(SECTION_NUMBER).append(", ")
                    .append(PAGE).append(") ");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        /**
         * Column order here matches the CREATE statement, so cursor positions follow the table
         * layout.
         */
        public static final String[] COLS = new String[] {
                USER_ID, READ_DATE, BOOK_ID, SECTION_NUMBER, SECTION_NAME, PAGE, COUNT, TIME
        };
    }

    /**
     * Schema holding one reading count per user per date, keyed by both columns together.
     */
    public static class TableReadDateCount implements TableSchema {
        public static final String NAME = "tb_read_date_count";
        public static final String USER_ID = "user_id";
        public static final String READ_DATE = "read_date";
        public static final String COUNT = "cnt";

        /**
         * Traced output: " CREATE TABLE tb_read_date_count ( user_id TEXT , read_date TEXT , cnt
         * INTEGER ,  PRIMARY KEY (user_id, read_date) );".
         */
        @Override
        public String getCreateTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" CREATE TABLE ").append(NAME).append(" ( ");
            sqlStr.append(USER_ID).append(" TEXT , ");
            sqlStr.append(READ_DATE).append(" TEXT , ");
            sqlStr.append(COUNT).append(" INTEGER , ");
            // The key makes (user_id, read_date) unique; a second insert for the same user and day
            // fails on the key unless the count is updated or replaced.
            sqlStr.append(" PRIMARY KEY (")
                    .append(USER_ID).append(", ")
                    .append(READ_DATE).append(")");
            sqlStr.append(" );");
            return sqlStr.toString();
        }

        @Override
        public String getTableExistSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" SELECT NAME FROM sqlite_master WHERE type='table' and name='").append(NAME).append("';");
            return sqlStr.toString();
        }

        @Override
        public String getDropTableSchema() {
            StringBuffer sqlStr = new StringBuffer();
            sqlStr.append(" DROP TABLE IF EXISTS ").append(NAME).append(";");
            return sqlStr.toString();
        }

        /**
         * The projection covers all three columns in CREATE order.
         */
        public static final String[] COLS = new String[] {
                USER_ID, READ_DATE, COUNT
        };
    }
}
