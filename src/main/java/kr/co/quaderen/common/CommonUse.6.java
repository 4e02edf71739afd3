package kr.co.quaderen.common;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import kr.co.quaderen.data.NotificationData;
import kr.co.quaderen.seoulselection.R;

/**
 * Static helpers shared across the app. Methods marked synchronized all lock on CommonUse.class,
 * so the handler, database, book-check and move helpers run one at a time against each other. The
 * cursor, keypad, null-conversion and copy helpers are not synchronized.
 */
public class CommonUse {

    /**
     * 지정한 핸들러로 메시지를 전송하고 로그를 남긴다.
     * @param tag
     * @param handler
     * @param msgWhat
     * @param msgArg1
     * @param msgArg2
     * @param msgObj
     */
    public synchronized static void sendMessage(String tag, Handler handler, int msgWhat,
                                                int msgArg1, int msgArg2, Object msgObj) {
        // The log line is written after the message is handed over, and msgObj is left out of it.
        sendMessage(handler, msgWhat, msgArg1, msgArg2, msgObj, true);
        CommonUse.printLog("I", tag + "[msgWhat=" + msgWhat + "][msgArg1=" + msgArg1
                + "][msgArg2=" + msgArg2 + "]");
    }

    /**
     * mHandlerMyLibraryFrag, mHandlerSingleCategoryFrag 중 존재하는 핸들러 양쪽에
     * 메시지를 전송한다.
     *
     * @param msgArg1
     * @param msgArg2
     * @param msgObj
     */
    public synchronized static void sendMessage2(int msgArg1, int msgArg2,
                                                 Object msgObj) {
        // Both handlers may receive the same message. sendCheck only records whether at least one
        // existed, so the log line fires when neither did.
        boolean sendCheck = false;

        try {
            if (DataWarehouse.mHandlerMyLibraryFrag != null) {
                // Each handler gets the same what value wherever this class sends to it. 10752 is
                // used for mHandlerMyLibraryFrag here and in sendMessage4, and 8704 for
                // mHandlerSingleCategoryFrag.
                sendMessage(DataWarehouse.mHandlerMyLibraryFrag, 10752, msgArg1,
                        msgArg2, msgObj);
                sendCheck = true;
            }

            if (DataWarehouse.mHandlerSingleCategoryFrag != null) {
                sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, 8704, msgArg1,
                        msgArg2, msgObj);
                sendCheck = true;
            }

            if (sendCheck == false) {
                CommonUse.printLog("I",
                        "sendMessage2 detail and mainactivity handler error "
                                + "[msgArg1=" + msgArg1 + "][msgArg2=" + msgArg2
                                + "]");
            }
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * 상세정보창, 뷰어창, 메인창 중 먼저 존재하는 핸들러로 메시지를 전송한다.
     *
     * @param msgArg1
     * @param msgArg2
     * @param msgObj
     */
    public synchronized static void sendMessage3(int msgArg1, int msgArg2,
                                                 Object msgObj) {
        try {
            boolean sendCheck = false;

            // Unlike sendMessage2, this is a chain. Only the first non-null handler gets the
            // message, in the order detail popup, viewer page, viewer version 2, main activity.
            // Both viewer handlers receive 9472.
            if (DataWarehouse.mHandlerDetailPopup != null) {
                sendMessage(DataWarehouse.mHandlerDetailPopup, 8960, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            } else if (DataWarehouse.viewerPageHandler != null) {
                sendMessage(DataWarehouse.viewerPageHandler, 9472, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            } else if (DataWarehouse.mHandleViewerVersion2 != null) {
                sendMessage(DataWarehouse.mHandleViewerVersion2, 9472, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            } else if (DataWarehouse.mHandlerMainActivity != null) {
                sendMessage(DataWarehouse.mHandlerMainActivity, 8448, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            }

            if (sendCheck == false) {
                CommonUse.printLog("I", "sendMessage3 detail and handler error "
                        + "[msgArg1=" + msgArg1 + "][msgArg2=" + msgArg2 + "]");
            }

        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * 상세정보창과 현재 선택된 Fragment로 메시지를 전송한다.
     *
     * @param msgArg1,
     *            msgArg2, msgObj, noDebug
     */
    public synchronized static void sendMessage4(int msgArg1, int msgArg2,
                                                 Object msgObj, boolean noDebug) {
        try {
            boolean sendCheck = false;
            // The detail popup gets its copy independently of the fragment branch below, so both
            // can receive the same message.
            if (DataWarehouse.mHandlerDetailPopup != null) {
                sendMessage(DataWarehouse.mHandlerDetailPopup, 8960, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            }
            // Only the handler matching the current mFragIndex is sent to. Fragment values not
            // listed fall to default and send nothing.
            switch (DataWarehouse.mFragIndex){
                case frag_main:
                    sendMessage(DataWarehouse.mHandlerMainFrag, 10240, msgArg1, msgArg2,
                            msgObj);
                    sendCheck = true;
                    break;
                case frag_store:
                    sendMessage(DataWarehouse.mHandlerStoreFrag, 10496, msgArg1, msgArg2,
                            msgObj);
                    sendCheck = true;
                    break;
                case frag_mylibrary:
                    sendMessage(DataWarehouse.mHandlerMyLibraryFrag, 10752, msgArg1,
                            msgArg2, msgObj);
                    sendCheck = true;
                    break;
                case frag_singlecategory:
                    sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, 8704, msgArg1,
                            msgArg2, msgObj);
                    sendCheck = true;
                    break;
                default:
                    break;
            }

            // The failure line is logged only when noDebug is true. With noDebug false, a message
            // that reached no handler leaves no trace.
            if (sendCheck == false && noDebug) {
                CommonUse.printLog("I",
                        "sendMessage4 detail and mainactivity handler error "
                                + "[msgArg1=" + msgArg1 + "][msgArg2=" + msgArg2
                                + "]");
            }
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    public static Consts.enmMainFrag getFragIndex() {
        return DataWarehouse.mFragIndex;
    }


    /**
     * 선택된 도서의 발간일정보를 삭제한다.
     *
     * @param strBookId
     */
    public synchronized static void delBookmarkAndIssuDate(String strBookId) {
        try {
            StringBuffer strWhere = new StringBuffer();
            // 작은따옴표는 SQL 문자열 리터럴 안에서 이스케이프한다.
            strWhere.append("book_id").append("='")
                    .append(strBookId == null ? null : strBookId.replace("'", "''")).append("'");

            // A null strBookId is appended as the text null inside the quotes. Only rows whose
            // book_id holds that literal text are then deleted.
            DataWarehouse.dbMng.connectMng(true);
            DataWarehouse.dbMng.dataDelete("tb_issue_date", strWhere.toString());
            DataWarehouse.dbMng.connectMng(false);
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * 가장 최신 notification time 값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static String getLatestNotiTimefromDB() {
        String retValue = null;

        Cursor cursor = null;
        try {
            StringBuffer strQuery = new StringBuffer();

            // In SQLite, the plain columns next to MAX(id) are read from the row holding the
            // largest id, so time belongs to the newest notification. On an empty table the
            // aggregate still returns one row of NULLs. getCursorString turns that into "", so
            // this method returns "" there, not null.
            strQuery.append("SELECT MAX(").append("id").append(")")
                    .append(" AS ").append("id").append(", ")
                    .append("app_id").append(", ").append("message")
                    .append(", ").append("time").append(", ")
                    .append("event_url").append(", ").append("etc")
                    .append(", ").append("state")
                    .append(" FROM ").append("tb_notification").append(";");

            DataWarehouse.dbMng.connectMng(true);
            cursor = DataWarehouse.dbMng.dataSelect(strQuery.toString());

            if (cursor.getCount() > 0) {
                retValue = getCursorString(cursor, "time");
            }
        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retValue;
    }

    /**
     * 가장 최신 notification, message 값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static String getLatestNotiMessagefromDB() {
        String retValue = null;

        Cursor cursor = null;
        try {
            StringBuffer strQuery = new StringBuffer();

            strQuery.append("SELECT MAX(").append("id").append(")")
                    .append(" AS ").append("id").append(", ")
                    .append("app_id").append(", ").append("message")
                    .append(", ").append("time").append(", ")
                    .append("event_url").append(", ").append("etc")
                    .append(", ").append("state")
                    .append(" FROM ").append("tb_notification").append(";");

            DataWarehouse.dbMng.connectMng(true);
            cursor = DataWarehouse.dbMng.dataSelect(strQuery.toString());

            if (cursor.getCount() > 0) {
                // An empty table still yields one all-NULL row, so getCount() is 1. The empty id
                // is what marks "no notification" and keeps retValue null.
                if (!getCursorString(cursor, "id").equals("")) {

                    CommonUse.printLog("D",
                            "[CommonUse] getLatestNotiMessagefromDB [id="
                                    + getCursorString(cursor, "id")
                                    + "][message="
                                    + getCursorString(cursor, "message")
                                    + "][time="
                                    + getCursorString(cursor, "time")
                                    + "][event url="
                                    + getCursorString(cursor, "event_url")
                                    + "]");

                    retValue = getCursorString(cursor, "message");
                }
            }
        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retValue;
    }

    /**
     * 가장 최신 notification, notification state 값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static String getLatestNotiStatefromDB() {
        String retValue = null;

        Cursor cursor = null;
        try {
            StringBuffer strQuery = new StringBuffer();

            strQuery.append("SELECT MAX(").append("id").append(")")
                    .append(" AS ").append("id").append(", ")
                    .append("app_id").append(", ").append("message")
                    .append(", ").append("time").append(", ")
                    .append("event_url").append(", ").append("etc")
                    .append(", ").append("state")
                    .append(" FROM ").append("tb_notification").append(";");

            DataWarehouse.dbMng.connectMng(true);
            cursor = DataWarehouse.dbMng.dataSelect(strQuery.toString());

            if (cursor.getCount() > 0) {
                if (!getCursorString(cursor, "id").equals("")) {

                    CommonUse.printLog("D",
                            "[CommonUse] getLatestNotiStatefromDB [id="
                                    + getCursorString(cursor, "id")
                                    + "][message="
                                    + getCursorString(cursor, "message")
                                    + "][time="
                                    + getCursorString(cursor, "time")
                                    + "][event url="
                                    + getCursorString(cursor, "event_url")
                                    + "][state="
                                    + getCursorString(cursor, "state") + "]");

                    retValue = getCursorString(cursor, "state");
                }
            }
        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retValue;
    }

    /**
     * 가장 최신 notification id 값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static String getLatestNotiIdfromDB() {
        String retValue = null;

        Cursor cursor = null;
        try {
            StringBuffer strQuery = new StringBuffer();

            strQuery.append("SELECT MAX(").append("id").append(")")
                    .append(" AS ").append("id").append(", ")
                    .append("app_id").append(", ").append("message")
                    .append(", ").append("time").append(", ")
                    .append("event_url").append(", ").append("etc")
                    .append(", ").append("state")
                    .append(" FROM ").append("tb_notification").append(";");

            DataWarehouse.dbMng.connectMng(true);
            cursor = DataWarehouse.dbMng.dataSelect(strQuery.toString());

            if (cursor.getCount() > 0) {
                if (!getCursorString(cursor, "id").equals("")) {
                    CommonUse.printLog("D",
                            "[CommonUse] getLatestNotiIdfromDB [id="
                                    + getCursorString(cursor, "id")
                                    + "][message="
                                    + getCursorString(cursor, "message")
                                    + "][time="
                                    + getCursorString(cursor, "time")
                                    + "][event url="
                                    + getCursorString(cursor, "event_url")
                                    + "][state="
                                    + getCursorString(cursor, "state") + "]");

                    retValue = getCursorString(cursor, "id");
                }
            }
        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retValue;
    }

    /**
     * 가장 최신 notification data값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static NotificationData getLatestNotifromDB() {
        NotificationData retValue = null;

        Cursor cursor = null;
        try {
            StringBuffer strQuery = new StringBuffer();

            strQuery.append("SELECT MAX(").append("id").append(")")
                    .append(" AS ").append("id").append(", ")
                    .append("app_id").append(", ").append("message")
                    .append(", ").append("time").append(", ")
                    .append("event_url").append(", ").append("etc")
                    .append(", ").append("state")
                    .append(" FROM ").append("tb_notification").append(";");

            DataWarehouse.dbMng.connectMng(true);
            cursor = DataWarehouse.dbMng.dataSelect(strQuery.toString());

            if (cursor.getCount() > 0) {
                // retValue stays null on an empty table. A NotificationData is built only when a
                // newest row exists, and every field is "" rather than null for NULL columns.
                if (!getCursorString(cursor, "id").equals("")) {
                    retValue = new NotificationData();

                    retValue.setId(getCursorString(cursor, "id"));
                    retValue.setAppId(getCursorString(cursor, "app_id"));
                    retValue.setMessage(getCursorString(cursor, "message"));
                    retValue.setTime(getCursorString(cursor, "time"));
                    retValue.setEventUrl(getCursorString(cursor,
                            "event_url"));
                    retValue.setEtc(getCursorString(cursor, "etc"));
                    retValue.setState(getCursorString(cursor, "state"));

                    CommonUse.printLog("D",
                            "[CommonUse] getLatestNotifromDB [id="
                                    + retValue.getId() + "][message="
                                    + retValue.getMessage() + "][time="
                                    + retValue.getTime() + "][event url="
                                    + retValue.getEventUrl() + "][state="
                                    + retValue.getState() + "]");
                }
            }

        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return retValue;
    }

    /**
     * notification 관련 정보 update
     *
     * @param notiData - notification data
     * @param strState - notification state
     * @return - true/false
     */
    public synchronized static boolean updateNotification(NotificationData notiData,
                                                          String strState) {
        // strState replaces notiData's own state. notiData must be non-null, because its getters
        // run outside any try and a null throws to the caller.
        return updateNotification(notiData.getId(), notiData.getAppId(),
                notiData.getMessage(), notiData.getTime(),
                notiData.getEventUrl(), notiData.getEtc(), strState);
    }

    /**
     * notification 관련 정보 update (update 대상이 없으면 insert)
     *
     * @param strId         - notification id
     * @param strAppId      - notification app id
     * @param strMessage    - notification message
     * @param strTime       - notification time
     * @param strEventUrl   - notification event url
     * @param strEtc        - notification etc
     * @param strState      - notification state
     * @return - true/false
     */
    public synchronized static boolean updateNotification(String strId,
                                                          String strAppId, String strMessage, String strTime,
                                                          String strEventUrl, String strEtc, String strState) {
        boolean retValue = false;
        try {

            // 작은따옴표는 SQL 문자열 리터럴 안에서 이스케이프한다.
            String strWhere = "id" + "="
                    + (strId == null ? "null" : "'" + strId.replace("'", "''") + "'");

            ContentValues contentValue = new ContentValues();

            contentValue.put("app_id", strAppId);
            contentValue.put("message", strMessage);
            contentValue.put("time", strTime);
            contentValue.put("event_url", strEventUrl);
            contentValue.put("etc", strEtc);
            contentValue.put("state", strState);

            DataWarehouse.dbMng.connectMng(true);
            int updateCount = DataWarehouse.dbMng.dataUpdate("tb_notification",
                    contentValue, strWhere);
            // With a null strId the clause reads id=null, which matches no row in SQL. The update
            // count is then 0 and a new row is inserted. Otherwise a missing id also falls through
            // to the insert, so this acts as an upsert.
            if (updateCount <= 0) {
                // id is added only for the insert. An update never rewrites the key, because the
                // row is matched by id and keeps it.
                contentValue.put("id", strId);
                DataWarehouse.dbMng.dataInsert("tb_notification",
                        contentValue);
            }

            CommonUse.printLog("D", "[CommonUse] updateNotification [strId="
                    + strId + "] [strAppId=" + strAppId + "] [strMessage="
                    + strMessage + "] [strTime=" + strTime + "] [strEventUrl="
                    + strEventUrl + "] [strEtc=" + strEtc + "] [updateCount="
                    + updateCount + "]");
            retValue = true;
        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            // Runs on success and on failure, so the connection opened above is closed either way.
            // retValue stays false when any step threw.
            DataWarehouse.dbMng.connectMng(false);
        }
        return retValue;
    }

    /**
     * 미리보기 도서 체크
     *
     * @param strBookId 도서 id
     * @return - .mbook 경로, 도서가 없거나 BookInfo.xml이 없으면 null
     */
    public synchronized static String previewBookCheck(String strBookId) {
        String strPath = null;

        CommonUse.printLog("D", "[CommonUse] previewBookCheck [strBookId=" + strBookId + "]");

        try {
            File folder = new File(getAppPreviewStorgeFolderPath() + "/" + strBookId);
            // listFiles returns null when the folder is missing or not a directory. The length
            // check then throws, and the catch logs an error and returns null without showing a
            // dialog.
            File[] folderNames = folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".mbook");
                }
            });

            if (folderNames.length == 0) {
                CommonUse.alertDlgMsg(DataWarehouse.mainActCtx,
                        R.string.msg_nonexistence_book);
            } else {
                // Only the first .mbook entry is used, and listFiles gives no fixed order when
                // several exist.
                String strDirectory = folderNames[0].toString();
                File infoXml = new File(strDirectory + "/BookInfo.xml");
                if (infoXml.exists() == false) {

                    CommonUse.alertDlgMsg(DataWarehouse.mainActCtx,
                            R.string.msg_broken_book_re_download);
                } else {
                    strPath = strDirectory;
                }
            }

        } catch (Exception e) {
            CommonUse.printLog("E",
                    "[CommonUse] previewBookCheck book check error");
        }


        return strPath;
    }

    /**
     * 선택도서 체크
     *
     * @param strBookId
     * @return - strBookId가 .zip으로 끝나거나 BookInfo.xml이 없으면 null 리턴, 그 외에는 .mbook 경로 리턴
     */
    public synchronized static String bookCheck(String strBookId) {
        String strPath = null;

        CommonUse.printLog("D", "[CommonUse] bookCheck [strBookId=" + strBookId + "]");

        // strBookId must be non-null, because this check sits outside the try and a null throws to
        // the caller. A name ending in .zip returns null before any file access.
        if (strBookId.endsWith(".zip")) {
            return strPath;
        }

        try {
            File folder = new File(getAppStorgeFolderPath() + "/" + strBookId);
            // A missing book folder makes listFiles return null. The length check then throws, is
            // logged, and null is returned with no dialog.
            File[] folderNames = folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".mbook");
                }
            });

            if (folderNames.length != 0) {
                String strDirectory = folderNames[0].toString();

                if (strDirectory != null) {
                    File infoXml = new File(strDirectory + "/BookInfo.xml");
                    // A .mbook entry without BookInfo.xml counts as damaged. The user is alerted,
                    // FileDeleteTask is started with the book id, and null is returned.
                    if (infoXml.exists() == false) {
                        if(folder.exists()){
                            CommonUse.alertDlgMsg(DataWarehouse.mainActCtx,
                                    R.string.msg_file_is_damaged);
                            new TaskManager.FileDeleteTask().execute(strBookId);
                        }
                    } else {
                        strPath = strDirectory;
                    }
                }
            }
        } catch (Exception e) {
            CommonUse.printLog("E", "[CommonUse] bookCheck book check error");
            CommonUse.print(e);
        }


        return strPath;
    }

    public static void closeKeypad(EditText editText) {
        if (editText != null) {
            try {
                InputMethodManager imm = null;
                // mainCtx is preferred over mainActCtx for the input method service. If both are
                // null, imm stays null, the call below throws into the catch, and the keypad stays
                // open.
                if (DataWarehouse.mainCtx != null) {
                    imm = (InputMethodManager) DataWarehouse.mainCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
                } else if (DataWarehouse.mainActCtx != null) {
                    imm = (InputMethodManager) DataWarehouse.mainActCtx.getSystemService(Context.INPUT_METHOD_SERVICE);
                }
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            } catch (Exception e) {
                CommonUse.print(e);
            }
        }
    }

    /**
     * Convert empty string if returnValue is null, 'NULL' or 'null', otherwise return it trimmed
     *
     * @param returnValue
     * @return returnValue
     */
    public static String nullConverter(String returnValue) {
        // Only an exact "NULL" or "null" after trimming maps to "". Other casings such as "Null"
        // are returned trimmed. Example: " null " gives "", " ab " gives "ab".
        return (returnValue == null) ? "" : (returnValue.trim().equals("NULL")) ? ""
                : (returnValue.trim().equals("null")) ? "" : returnValue.trim();
    }

    /**
     * cursor String 값을 구한다.
     *
     * @param cursor
     * @param coluumn
     * @return
     */
    public static String getCursorString(Cursor cursor, String coluumn) {
        String rtStr = "";
        try {
            // getColumnIndex returns -1 for an unknown column, which makes getString throw. That,
            // a cursor not positioned on a row, and a NULL value all end in "" here. Callers
            // cannot tell them from a blank stored value.
            int columnIdx = cursor.getColumnIndex(coluumn);
            String columnData = cursor.getString(columnIdx);
            rtStr = CommonUse.nullConverter(columnData).trim();
        } catch (Exception e) {
            CommonUse.print(e);
        }
        return rtStr;
    }

    /**
     * cursor int 값을 구한다.
     *
     * @param cursor
     * @param coluumn
     * @return
     */
    public static int getCursorInt(Cursor cursor, String coluumn) {
        int rtInt = 0;
        try {
            // An unknown column, a cursor not on a row, or any read failure yields 0, which cannot
            // be told apart from a stored 0.
            int columnIdx = cursor.getColumnIndex(coluumn);
            rtInt = cursor.getInt(columnIdx);
        } catch (Exception e) {
            CommonUse.print(e);
        }

        return rtInt;
    }

    /**
     * cursor long 값을 구한다.
     *
     * @param cursor
     * @param coluumn
     * @return
     */
    public static long getCursorLong(Cursor cursor, String coluumn) {
        long rtLong = 0;
        try {
            // As with getCursorInt, every failure yields 0L, the same as a stored zero.
            int columnIdx = cursor.getColumnIndex(coluumn);
            rtLong = cursor.getLong(columnIdx);
        } catch (Exception e) {
            CommonUse.print(e);
        }
        return rtLong;
    }

    /**
     * Directory 를 이동한다. 원본 폴더를 포함한 하위 폴더와 파일을 전체 복사하고 원본폴더의 하위 폴더, 파일과 폴더를
     * 삭제한다.
     *
     * @param sourceLocation
     * @param targetDirectory
     * @throws IOException
     */
    public synchronized static void moveDirectory(String sourceLocation, String targetDirectory)
            throws IOException {
        try {
            File sourceFile = new File(sourceLocation);
            File targetFile = new File(targetDirectory);


            // The copy finishes before the source is removed, so the files exist in both places
            // until removeDirectory starts.
            copyDirectory(sourceFile, targetFile);
            removeDirectory(sourceFile);
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * Directory 를 이동한다. 원본 폴더를 포함한 하위 폴더와 파일을 전체 복사하고 원본폴더의 하위 폴더, 파일과 폴더를
     * 삭제한다.
     *
     * @param sourceLocation
     * @param targetDirectory
     * @throws IOException
     */
    public synchronized static void moveDirectory(File sourceLocation, File targetDirectory)
            throws IOException {
        try {
            copyDirectory(sourceLocation, targetDirectory);
            removeDirectory(sourceLocation);
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * Directory 를 복사한다. 원본 폴더를 포함한 하위 폴더와 파일을 전체 복사한다.
     *
     * @param sourceLocation
     * @param targetDirectory
     */
    public static void copyDirectory(String sourceLocation, String targetDirectory) {
        try {
            File sourceFile = new File(sourceLocation);
            File targetFile = new File(targetDirectory);
            copyDirectory(sourceFile, targetFile);
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * Directory 를 복사한다. 원본 폴더를 포함한 하위 폴더와 파일을 전체 복사한다.
     *
     * @param sourcelocation
     * @param targetdirectory
     */
    public static void copyDirectory(File sourcelocation, File targetdirectory) {
        try {
            if (sourcelocation.isDirectory()) {
                // mkdir creates one level only, so the parent of targetdirectory must already
                // exist. Nested levels work because each directory is created before recursing
                // into its children. Its result is not checked; if creation fails, the child
                // copies throw and are logged.
                if (!targetdirectory.exists())
                    targetdirectory.mkdir();

                // list() returns null when the directory cannot be read. The loop then throws, and
                // the remaining entries of this level are skipped through the catch.
                String[] children = sourcelocation.list();
                for (int i = 0; i < children.length; i++) {
                    copyDirectory(
                            new File(sourcelocation, children[i]),
                            new File(targetdirectory, children[i]));
                }
            } else {

                InputStream in = new FileInputStream(sourcelocation);
                // FileOutputStream truncates an existing target file, so copying onto an earlier
                // copy overwrites it.
                OutputStream out = new FileOutputStream(targetdirectory);

                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, so the test stops there. Data moves at most 1024
                // bytes per pass, and only the len bytes actually read are written.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                in.close();
                out.close();
            }
        } catch (Exception e) {
            CommonUse.print(e);
        }
    }

}
