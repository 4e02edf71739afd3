package kr.co.quaderen.common;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Environment;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import kr.co.quaderen.data.MBookPageItem;
import kr.co.quaderen.db.TableInfo;

public class CommonUse {

    /**
     * Copies the stream to the file until read returns -1. available() is only an estimate, so it
     * feeds the log and never bounds the loop. The input stream is not closed here, so the caller
     * keeps ownership of it.
     */
    public static synchronized boolean writeFile(File file, InputStream inputStream) {
        boolean retValue = false;
        FileOutputStream os = null;
        try {
            // createNewFile does nothing when the file exists. The FileOutputStream below
            // truncates it either way.
            file.createNewFile();
            os = new FileOutputStream(file);
            long streamSize = inputStream.available();
            long whileCount = streamSize / 1024;
            long remain = streamSize % 1024 - 1;
            byte[] byteArr = new byte[1024];
            printLog("D", "[CommonUse] writeFile [streamSize=" + streamSize + "] [whileCount=" + whileCount + "] [remain=" + remain + "]");
            int nRead;
            while ((nRead = inputStream.read(byteArr, 0, 1024)) != -1) {
                os.write(byteArr, 0, nRead);
            }

            printLog("D", "[CommonUse] writeFile [fileSize=" + file.length() + "]");

            retValue = true;
        } catch (Exception e) {
            print(e);
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    print(e);
                }
            }
        }
        return retValue;
    }

    /**
     * Extracts an asset zip into folderPath. It returns 1 when every entry is written and -1 on
     * any exception. Files extracted before a failure stay on disk.
     */
    public static synchronized int copyContentFile(String folderPath, String strContentName) {
        int retValue = -1;
        ZipInputStream zip = null;
        byte[] buf = new byte[4096];
        try {
            printLog("D", "[CommonUse] copyContentFile [folderPath=" + folderPath + "][strContentName=" + strContentName + "]");

            StringBuffer savePath = new StringBuffer();
            savePath.append(folderPath);

            File saveFile = new File(savePath.toString());

            if (!saveFile.exists()) {
                saveFile.mkdirs();
            }

            new MemoryStatus();
            MemoryStatus.getAvailableExternalMemorySize();

            zip = new ZipInputStream(DataWarehouse.mainActCtx.getAssets().open(strContentName));

            while (true) {
                ZipEntry zipEntry = zip.getNextEntry();

                if (zipEntry == null) break;

                File fileEntry = new File(saveFile, zipEntry.getName());

                if (!zipEntry.isDirectory()) {
                    // Zips may list a file without a separate entry for its directory, so parent
                    // folders are created on demand.
                    if (!fileEntry.getParentFile().exists()) {
                        fileEntry.getParentFile().mkdirs();
                    }

                    FileOutputStream fileOut = new FileOutputStream(fileEntry, false);

                    while (true) {
                        int nRead = zip.read(buf);

                        if (nRead == -1) break;

                        fileOut.write(buf, 0, nRead);
                    }
                    fileOut.flush();
                    fileOut.close();
                } else if (!fileEntry.exists()) {
                    fileEntry.mkdirs();
                }
                zip.closeEntry();
            }
            retValue = 1;
        } catch (Exception e) {
            print(e);
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (Exception e2) {
                    print(e2);
                }
            }
        }
        return retValue;
    }

    public static synchronized int copyExpansionContentFile(String strFolderPath,
                                                            String strContentPath) {
        int retValue = -1;
        InputStream is = null;
        if (0 != 0) {
            try {
                is.close();
            } catch (Exception e2) {
                print(e2);
            }
        }
        return retValue;
    }

    public static String checkBOMValue(byte[] buf, int len) {
        String retValue = "";
        try {
            if (len <= 0) {
                printLog("E", "[CommonUse] checkBOMValue length error [retValue=" + retValue + "]");
            }
            else if (len >= 2 && ((buf[0]&0xff)) == 0xff && ((buf[1]&0xff)) == 0xfe) {
                retValue = "UTF-16LE";
                printLog("D", "[CommonUse] checkBOMValue [retValue=" + retValue + "]");
            }
            else if (len >= 2 && ((buf[0]&0xff)) == 0xfe && ((buf[1]&0xff)) == 0xff) {
                retValue = "UTF-16BE";
                printLog("D", "[CommonUse] checkBOMValue [retValue=" + retValue + "]");
            }
            else if (len >= 3 && ((buf[0]&0xff)) == 0xef && ((buf[1]&0xff)) == 0xbb && ((buf[2]&0xff)) == 0xbf) {
                retValue = "UTF-8";
                printLog("D", "[CommonUse] checkBOMValue [retValue=" + retValue + "]");
            }
            else {
                // This log reads three bytes whatever len is. A shorter buffer throws here, and
                // the catch still returns an empty string.
                printLog("D", "[CommonUse] checkBOMValue [retValue=" + retValue + "]" +
                        "[0=" + Integer.toHexString(buf[0]&0xff) + "]" +
                        "[1=" + Integer.toHexString(buf[1]&0xff) + "]" +
                        "[2=" + Integer.toHexString(buf[2]&0xff) + "]");
            }

        } catch (Exception e) {
            print(e);
        }
        return retValue;
    }

    /**
     * Matching is exact and case-sensitive. Unknown modes give 0, and a null mode throws
     * NullPointerException.
     */
    public static int getSlideMode(String strMode) {
        int retValue = 0;
        if (strMode.equals("swiperotate")) {
            retValue = 1;
        }
        else if (strMode.equals("nopagenation")) {
            retValue = 2;
        }
        else if (strMode.equals("autorotate")) {
            retValue = 3;
        }

        printLog("D", "[CommonUse] getSlideMode [strMode=" + strMode + "][retValue=" + retValue + "]");

        return retValue;
    }

    public static int getSlideAutorotateMode(String strMode) {
        int retValue = 0;

        printLog("D", "[CommonUse] getSlideAutorotateMode [strMode=" + strMode + "]");

        if (strMode.equals("repeat")) {
            retValue = 1;
        }
        else if (strMode.equals("dissolve")) {
            retValue = 2;
        }
	else if (strMode.equals("zoomdissolve")) {
            retValue = 3;
        }
        else if (strMode.equals("once")) {
            retValue = 4;
        }
        else if (strMode.equals("Wait")) {
            retValue = 0;
        }

        return retValue;
    }

    public static MBookPageItem.enmItemType getObjectType(Object mObject) {
        // Throws ClassCastException when the object is not an MBookPageItem.
        MBookPageItem item = (MBookPageItem) mObject;
        return item.getItemType();
    }

    public static Object getObjectValue(Object mObject, String strKey) {
        MBookPageItem item = (MBookPageItem) mObject;
        return item.getItem(strKey);
    }

    /**
     * Exact, case-sensitive match. Any other string yields type_none, and null throws
     * NullPointerException.
     */
    public static Consts.enmActionBoxType getActionBoxType(String strType) {
        Consts.enmActionBoxType retValue = Consts.enmActionBoxType.type_none;
        if (strType.equals("SetImage")) {
            retValue = Consts.enmActionBoxType.type_set_image;
        }
        else if (strType.equals("PopUpImage")) {
            retValue = Consts.enmActionBoxType.type_popup_image;
        }
        else if (strType.equals("GotoPage")) {
            retValue = Consts.enmActionBoxType.type_goto_page;
        }
        else if (strType.equals("PlayMedia")) {
            retValue = Consts.enmActionBoxType.type_play_media;
        }
        else if (strType.equals("QuestionResult")) {
            retValue = Consts.enmActionBoxType.type_question_resuilt;
        }
        else if (strType.equals("QuestionItem")) {
            retValue = Consts.enmActionBoxType.type_question_item;
        }
        else if (strType.equals("QuestionScore")) {
            retValue = Consts.enmActionBoxType.type_question_score;
        }
        else if (strType.equals("WebBoxControl")) {
            retValue = Consts.enmActionBoxType.type_webbox_control;
        }
        else if (strType.equals("MBookLibrary")) {
            retValue = Consts.enmActionBoxType.type_mbook_library;
        }
        else if (strType.equals("LoginLogout")) {
            retValue = Consts.enmActionBoxType.type_login_logout;
        }
        else if (strType.equals("ShareText")) {
            retValue = Consts.enmActionBoxType.type_share_text;
        }
        else if (strType.equals("SetLanguage")) {
            retValue = Consts.enmActionBoxType.type_set_language;
        }
        else if (strType.equals("SimpleAction")) {
            retValue = Consts.enmActionBoxType.type_simple_action;
        }
        else if (strType.equals("SetIndex")) {
            retValue = Consts.enmActionBoxType.type_set_index;
        }

        return retValue;
    }

    public static String getBookFolderPath(String strBookId) {
        StringBuffer retValue = new StringBuffer();
        try {
            StringBuffer strPath = new StringBuffer();
            strPath.append(getAppStorgeFolderPath());
	    strPath.append("/");
            strPath.append(strBookId);
	    
	    File folder = new File(strPath.toString());
            
	    // A missing book folder makes list return null. The length check then throws, the catch
	    // swallows it, and an empty string is returned.
	    String[] strMbook = folder.list(new FilenameFilter() {
                public boolean accept(File dir, String filename) {  
                    return filename.toLowerCase().endsWith(".mbook");
                }
            });
	    
	    if(strMbook.length>0){
		retValue.append(folder.getAbsolutePath());
		retValue.append("/");
		retValue.append(strMbook[0]);
	    }
            printLog("D", "[CommonUse] getBookFolderPath [strBookId=" + strBookId + "] [mbookpath=" + retValue + "]");
        } catch (Exception e) {
            print(e);
        }
        return retValue.toString();
    }
	
    private static boolean isExistsStorageFile(String fname){
	String filepath = getAppStorgeFolderPath()+"/"+fname;
	File file = new File(filepath);

	return file.exists();
    }
    /**
     * The preferred zip (tablet only when multi-content is on and blnTablet is true) is replaced
     * by the other one only if the preferred file is absent and the other exists. If neither
     * exists, the preferred name is returned anyway.
     */
    public static String getStandAloneContentName(boolean blnTablet) {
        String retValue;
        if (DataWarehouse.mUseMultiContent && blnTablet) {
            retValue = "content_tablet.zip";
	    if(!isExistsStorageFile(retValue)){
		if(isExistsStorageFile("content_phone.zip")){
		    retValue = "content_phone.zip";
		}
	    }
        } else {
	    retValue = "content_phone.zip";
	    if(!isExistsStorageFile(retValue)){
		if(isExistsStorageFile("content_tablet.zip")){
		    retValue = "content_tablet.zip";
		}
	    }
	}

        printLog("D", "[CommonUse] getStandAloneContentName [blnTablet=" + blnTablet + "][retValue=" + retValue + "]");
        return retValue;
    }

    public static String getStandAloneContentFolderName(boolean blnTablet) {
        String retValue = getStandAloneContentName(blnTablet);

        // Both possible names contain ".zip", so indexOf always finds it. For example,
        // "content_tablet.zip" becomes "content_tablet".
        retValue = retValue.substring(0, retValue.indexOf(".zip"));

        printLog("D", "[CommonUse] getStandAloneContentFolderName [blnTablet=" + blnTablet + "][retValue=" + retValue + "]");

        return retValue;
    }

    /**
     * Returns the path of the APK expansion main file (.obb) if it exists, otherwise an empty string.
     */
    public static String getAPKExpansionMainFiles(Context ctx, int mainVersion) {

        String packageName = ctx.getPackageName();
        new Vector<>();
        String retValue = "";

        try {

            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                File root = Environment.getExternalStorageDirectory();
                String strExpPath = root.toString() + "/Android/obb/" + packageName;

                File expPath = new File(strExpPath);

                printLog("D", "[CommonUse] getAPKExpansionMainFiles [path=" + strExpPath + "]");

                if (expPath.exists()) {
                    // The expected name is main.<mainVersion>.<package>.obb. For example,
                    // mainVersion 3 gives main.3.<package>.obb under Android/obb/<package>.
                    // Unmounted storage, a missing folder or a non-file path all leave the empty
                    // string.
                    String strMainPath = expPath + File.separator + "main." +
                            mainVersion + "." + packageName + ".obb";
                    File main = new File(strMainPath);

                    printLog("D", "[CommonUse] getAPKExpansionMainFiles [main file name=" + strMainPath + "]");

                    if (main.isFile()) {
                        printLog("D", "[CommonUse] getAPKExpansionMainFiles file exist [main file name=" + strMainPath + "]");
                        retValue = strMainPath;
                    }
                }
            }

            printLog("D", "[CommonUse] getAPKExpansionMainFiles [size=" + retValue + "]");
        } catch (Exception e) {
            print(e);
        }
        return retValue;
    }

    /**
     * Keeps a book folder only when it holds a .mbook entry with BookInfo.xml inside it and the
     * stored version equals the current stand-alone content version. A missing BookInfo.xml or a
     * version mismatch deletes the whole book folder. A folder with no .mbook entry is left as it
     * is.
     */
    public static boolean checkContentExistAndVersionCheck(String strBookId) {
        boolean retValue = false;
        try {
            String strFolderPath = getAppStorgeFolderPath() + "/" + strBookId;
            File FileFolder = new File(strFolderPath);
            File[] folderNames = FileFolder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".mbook");
                }
            });
            if (folderNames == null || folderNames.length == 0) {
                return retValue;
            }

            if (folderNames.length > 0) {
                // FileFolder was built from strBookId, so its name is the last path component of
                // the id. The version lookup uses that name.
                strBookId = FileFolder.getName();
                strFolderPath = FileFolder.getPath();
            }

            // listFiles gives no ordering, so with several .mbook entries the one checked is
            // whichever the file system lists first.
            String strDirectory = folderNames[0].toString();

            File infoXml = new File(strDirectory + "/BookInfo.xml");
            if (!infoXml.exists()) {
                printLog("E", "[CommonUse] checkContentExistAndVersionCheck exist error remove directory [strDirectory=" + strDirectory + "]");
                removeDirectory(strFolderPath);
                return retValue;
            }
		    if(!compareMBookVersionFromDB(strBookId,DataWarehouse.mStrStandAloneContentVersion)){
		    printLog("E", "[CommonUse] checkContentExistAndVersionCheck db version error remove directory [strFolderPath=" + strFolderPath + "][current version = "+DataWarehouse.mStrStandAloneContentVersion+"]");
		    removeDirectory(strFolderPath);
		    return retValue;
		}
		
            printLog("I", "[CommonUse] checkContentExistAndVersionCheck book exist");
            retValue = true;
        } catch (Exception e) {
            print(e);
        }
        return retValue;
    }

    public static synchronized boolean compareMBookVersionFromDB(String strBookId, String version) {
        boolean retValue = false;
        Cursor cursor = null;
        try {
            StringBuffer strWhere = new StringBuffer();
            // Doubling single quotes keeps the book id inside one SQL string literal. A null id
            // becomes the text "null" through String.valueOf, so it matches no real row.
            strWhere.append("book_id").append(" = '").append(String.valueOf(strBookId).replace("'", "''"));
            // The version is appended without quotes and compared as a bare value, the same way
            // updateMBookVersionToDB stores it as an integer. For example, "3" builds book_id =
            // 'x' AND book_version = 3.
            strWhere.append("' AND ").append("book_version").append(" = ").append(version);
            DataWarehouse.dbMng.connectMng(true);

            cursor = DataWarehouse.dbMng.dataSelect("tb_book_list", TableInfo.TableBookList.COLS, strWhere.toString(), null);
            if(cursor != null){
                if (cursor.getCount() > 0) {
                    retValue = true;
                }
            }
        } catch (Exception e) {
            print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            // Every connectMng(true) in this class is paired with connectMng(false) in a finally
            // block, so the connection is released even when the query throws.
            DataWarehouse.dbMng.connectMng(false);
        }

        printLog("D", "[CommonUse] compareMBookVersionFromDB 02 [strBookId="+strBookId+"][retValue="+retValue+"]");

        return retValue;
    }
	
    /**
     * This is an upsert. It updates first and inserts only when no row matched. The return value
     * is the update count, so a fresh insert still returns 0. A non-numeric version makes
     * Integer.parseInt throw before any write, and 0 is returned.
     */
    public static synchronized int updateMBookVersionToDB(String bookId, String version){
        int retValue = 0;
        try {
            printLog("D", "[CommonUse] updateMBookVersionToDB [bookId="+bookId+"][version="+version+"]");
	    StringBuffer strWhere = new StringBuffer();
            strWhere.append("book_id").append("='").append(String.valueOf(bookId).replace("'", "''")).append("'");
            ContentValues contentValue = new ContentValues();
            contentValue.put("book_version", Integer.parseInt(version));
            DataWarehouse.dbMng.connectMng(true);

            retValue = DataWarehouse.dbMng.dataUpdate("tb_book_list",contentValue, strWhere.toString());
	    
	    if(retValue <= 0){
		// book_id is added only for the insert, so the update above never rewrites the key column.
		contentValue.put("book_id", bookId);
		DataWarehouse.dbMng.dataInsert("tb_book_list", contentValue);
	    }
        } catch (Exception e) {
            print(e);
        } finally {
            DataWarehouse.dbMng.connectMng(false);
        }
	
	printLog("D", "[CommonUse] updateMBookVersionToDB [bookId="+bookId+"][version="+version+"][retValue="+retValue+"]");
        return retValue;
    }

    /**
     * Only updates. A book with no row in tb_book_list is logged and left without a position.
     */
    public static synchronized void setLastReadPosition(String strBookId, int position) {
        try {
            printLog("D", "[CommonUse] setLastReadPosition [strBookId="+strBookId+"][position="+position+"]");
            StringBuffer strWhere = new StringBuffer();
            strWhere.append("book_id").append("='").append(String.valueOf(strBookId).replace("'", "''")).append("'");
            ContentValues contentValue = new ContentValues();
            contentValue.put("book_last_position", position);
            DataWarehouse.dbMng.connectMng(true);

            if (DataWarehouse.dbMng.dataUpdate("tb_book_list",contentValue, strWhere.toString())<=0) {
                printLog("E", "[CommonUse] setLastReadPosition last position update error [strBookId=" + strBookId + "][position=" + position + "]");
            }

        } catch (Exception e) {
            print(e);
        } finally {
            DataWarehouse.dbMng.connectMng(false);
        }
    }

    /**
     * Returns 0 both when the book has no row and when the query fails, so callers cannot tell
     * these apart from a saved position of 0.
     */
    public static synchronized int getLastReadPosition(String strBookId) {
        int retValue = 0;
        try {
            StringBuffer strWhere = new StringBuffer();
            strWhere.append("book_id").append("='").append(String.valueOf(strBookId).replace("'", "''")).append("'");

            DataWarehouse.dbMng.connectMng(true);
            Cursor cursor = DataWarehouse.dbMng.dataSelect("tb_book_list", TableInfo.TableBookList.COLS, strWhere.toString(), null);

            if (cursor != null) {
                if (cursor.getCount() > 0) {
                    retValue = getCursorInt(cursor, "book_last_position");
                }
                cursor.close();
            }
        } catch (Exception e) {
            print(e);
        } finally {
            DataWarehouse.dbMng.connectMng(false);
        }
        return retValue;
    }

    /**
     * Returns 2 for "MyBooks" content, otherwise 1.
     */
    public static synchronized int getHarmonyContentType(String contentType) {
        int retValue = 1;
            if (contentType != null && !contentType.equals("")) {
                if (contentType.equals("MyBooks")) {
                    retValue = 2;
                }
            }

        return retValue;
    }

    public static String getsoftwareVersionName(Context context) {
        // "-1" means an unexpected failure and "-2" means the package lookup failed. Both can be
        // told apart from a real versionName.
        String retValue = "-1";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            retValue = packageInfo.versionName;
        } catch(PackageManager.NameNotFoundException e) {
            retValue = "-2";
            print(e);
        } catch (Exception e) {
            print(e);
        }
        printLog("D", "[CommonUse] getsoftwareVersionName [retValue="+retValue+"]");
        return retValue;
    }

    public static long getCurrentTimeMillis(){
	return System.currentTimeMillis();
    }
	
    public static String getTodayDate() {
        // SimpleDateFormat is not thread-safe, so a new instance is made per call. The date uses
        // the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String strToday = formatter.format(today);
        return strToday;
    }
    
    public static String getCurrentDateTime(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date today = new Date();
        String strToday = formatter.format(today);
        return strToday;
    }
	
    public static boolean checkAfterDays(String strLeastDate, int days){
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	
	String strToday = getTodayDate();
	
	return true;
    }
}
