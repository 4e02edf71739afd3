/*
 * Shows an animated splash screen while startup work runs, then closes with a result for the
 * activity that opened it. onCreate sets DataWarehouse.initIntroData to true, publishes an
 * IntroMessageHandler in DataWarehouse.introMessageHandler and starts background tasks.
 * ReturnRunable polls that flag every second and finishes the page with -1 once it is false. The
 * handler receives ACT_INTRO messages whose arg1 names the step just completed, and either starts
 * the next task or clears the flag. Those tasks move old content, check tester assets or extract
 * OBB expansion files into the cache, and MoveObb, unzip and DeleteDir are the static helpers the
 * OBB task uses.
 */
package kr.co.quaderen.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.vending.expansion.downloader.Helpers;
import com.quaderen.custom.NewUserStatistics;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.co.quaderen.common.CommonUse;
import kr.co.quaderen.common.Consts;
import kr.co.quaderen.common.DataWarehouse;
import kr.co.quaderen.common.SharedPreferencesManager;
import kr.co.quaderen.common.TaskManager;
import kr.co.quaderen.seoulselection.R;

public class IntroPage extends Activity {
    /**
     * Argument values for ObbMoveMBooktoCacheTask and MoveObb, compared with equals; MoveObb
     * treats any value other than MAIN as the patch file.
     */
    public static final String MAIN = "main";
    public static final String PATCH = "patch";

    private static ProgressBar mPrgbar = null;
    private static TextView mPrgtext = null;
    static int i = 0;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CommonUse.printLog("I", "onCreate");

        try {
            // Only the white item concept follows the sensor or the book direction (landscape for
            // horizontal books, otherwise portrait); every other concept is fixed to sensor
            // portrait.
            if (DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) {
                if (DataWarehouse.isSensor) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                } else {
                    if (DataWarehouse.isHorizontalBook) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                    }
                }
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            setContentView(R.layout.intro);

            Resources res = getResources();
            ImageView lodingIv = (ImageView)findViewById(R.id.intro_frame_iv);
            AnimationDrawable loadingAni = null;

            // The tester concept gets its own frame animation, cropped to fill the view; other
            // concepts show the service animation centered without scaling.
            if(DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
                lodingIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                loadingAni = (AnimationDrawable) Drawable.createFromXml(res, res.getXml(R.xml.intro_tester_loding_ani));
            } else {
                lodingIv.setScaleType(ImageView.ScaleType.CENTER);
                loadingAni = (AnimationDrawable) Drawable.createFromXml(res, res.getXml(R.xml.intro_service_loding_ani));
            }

            lodingIv.setImageDrawable(loadingAni);
            loadingAni.start();

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // Published before any task starts so that results posted by the tasks reach this
            // page; onDestroy, finishIntroPage and the back-key path set it back to null.
            DataWarehouse.introMessageHandler = new IntroMessageHandler();

            Handler handler2 = new Handler();
            // Each ReturnRunable re-posts itself every 1000 ms while initIntroData is true; this
            // chain takes its first look after 2000 ms.
            handler2.postDelayed(new ReturnRunable(handler2), 2000);

            // 백그라운드 다운로드 관련.
            if (DataWarehouse.mUseBackgroundDownload == true)
            {
                // Stops the background download of the book whose id is in
                // DataWarehouse.mStrFlushMBookId by messaging the main service handler.
                CommonUse.sendMessage(
                        DataWarehouse.mHandlerMainService,
                        Consts.ACT_FLUSH_MBOOK_DOWNLOAD_STOP,
                        0,
                        0,
                        DataWarehouse.mStrFlushMBookId);
            }

            Handler handler = new Handler();
            // A second polling chain, first check after 1000 ms. Posting it before initIntroData
            // is set below is fine, because both runnables run later on this same main thread,
            // after onCreate returns.
            handler.postDelayed(new ReturnRunable(handler), 1000);

            // Cleared only by the handler branches that end the startup work; until then the
            // polling runnables keep the page open.
            DataWarehouse.initIntroData = true;

            showProgress(true, getString(R.string.str_init_program));

            TaskManager.PreviewSynchrinizeWithDBTask task = new TaskManager.PreviewSynchrinizeWithDBTask();
            task.execute();

            if(DataWarehouse.mUseLocalAD) {
                CommonUse.copyDefaultADList();  // 로컬 광고용 컨텐츠 복사
                CommonUse.loadUserADList(null);
            }
            
            // 신규 사용자 통계 전송.
            if(DataWarehouse.mUseNewUserStatistics) {
                SharedPreferencesManager pref = new SharedPreferencesManager(getApplication());
                // Posts the statistics only while the stored flag is false; a missing preference
                // reads as false, so a first start always posts.
                if(!pref.getValue("PREF_NEWUSER_STATISTICS_SENDED", false)) {
                    NewUserStatistics nus = new NewUserStatistics(getApplicationContext());
                    nus.post();
                }
            }

        } catch (Exception e) {
            // Any exception skips the remaining setup steps; it is only logged, and the page stays
            // open.
            CommonUse.print(e);
        }
    }

    @Override
    protected void onDestroy() {
        try
        {
            CommonUse.printLog("I", "[IntroPage] onDestroy");

            // Detached first so that a task finishing after this point no longer reaches this
            // destroyed page.
            DataWarehouse.introMessageHandler = null;
            showProgress(false, null);
        }
        catch (Exception e)
        {
            CommonUse.print(e);
        }
        super.onDestroy();
    }

    /**
     * Left empty so the back press does nothing through this route; back-key handling lives in
     * onKeyUp.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // On back key-up the result becomes RESULT_CANCELED, messages are detached and the
            // page closes, so MainActivity asks whether to quit.
            try {
                Intent data = getIntent();
                setResult(RESULT_CANCELED, data);

                DataWarehouse.introMessageHandler = null;
                showProgress(false, null);
                finish();
            }
            catch (Exception e)
            {
                CommonUse.print(e);
            }

        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Detaches the handler, sets returnValue as the result with the starting intent as data, and
     * finishes. ReturnRunable passes -1, which equals Activity.RESULT_OK.
     */
    protected void finishIntroPage(int returnValue) {
        CommonUse.printLog("I", "[IntroPage] finishIntroPage [returnValue=" + returnValue + "]");
        DataWarehouse.introMessageHandler = null;

        Intent data = getIntent();
        setResult(returnValue, data);

        finish();
    }

    /**
     * Created in onCreate, so it is bound to the main thread's looper. Only messages with what ==
     * ACT_INTRO are handled; arg1 selects the finished step and arg2 carries a task result where
     * one is sent.
     */
    public class IntroMessageHandler  extends Handler
    {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            try {
                if (msg.what == Consts.ACT_INTRO)
                {
                    CommonUse.printLog("I", "[IntroPage] handleMessage!! what[" + msg.what + "] arg1[" + msg.arg1 + "] arg2[" + msg.arg2 + "]");

                    switch(msg.arg1) {
                        case Consts.ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE: {
                            CommonUse.printLog("I", "[IntroPage] handleMessage!! ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE");

                            // checkChangeSDCardPath returns true after starting a move task for
                            // old content, and this branch then does nothing more, leaving
                            // initIntroData set.
                            if(!checkChangeSDCardPath()) {
                                if(DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
                                    showProgress(true, getString(R.string.str_move_mbook));
                                    TaskManager.CheckAssetFileTask checkassetfiletask = new TaskManager.CheckAssetFileTask();
                                    checkassetfiletask.execute();
                                }  else {

                                    if(DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone) {
                                        // The expansion file names depend on the installed
                                        // versionCode. They are stored in Consts here, and the
                                        // later cases reuse them without computing them again.
                                        int mainVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                                        Consts.OBB_MAIN_NAME = Helpers.getExpansionAPKFileName(getBaseContext(), true, mainVersion);
                                        Consts.OBB_PATCH_NAME = Helpers.getExpansionAPKFileName(getBaseContext(), false, mainVersion);

                                        // For example, with storage folder name "/x" the cache
                                        // path becomes <external
                                        // storage>/Android/data/<package>/cache/x.
                                        Consts.CACHE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/cache" + DataWarehouse.mStrStorageFolderName;
                                        Consts.OBB_PATH = Helpers.getSaveFilePath(IntroPage.this);

                                        // With the main OBB present, an existing patch OBB selects
                                        // PATCH, otherwise MAIN; without the main OBB,
                                        // InitializeContentTask prepares the content instead.
                                        if (Helpers.doesFileExist(IntroPage.this, Consts.OBB_MAIN_NAME, 41740663, false)) {
                                            if (Helpers.doesFileExist(IntroPage.this, Consts.OBB_PATCH_NAME, 41740663, false)) {
                                                CommonUse.printLogD("patch obb name : " + Consts.OBB_PATCH_NAME);
                                                new ObbMoveMBooktoCacheTask().execute(PATCH);
                                            } else {
                                                CommonUse.printLogD("main obb name : " + Consts.OBB_MAIN_NAME);
                                                new ObbMoveMBooktoCacheTask().execute(MAIN);
                                            }
                                            CommonUse.printLog("I", "[IntroPage] ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE concept_standalone");
                                        } else {
                                            CommonUse.printLog("I", "[IntroPage] ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE concept_standalone");
                                            TaskManager.InitializeContentTask initializeTask = new TaskManager.InitializeContentTask();
                                            initializeTask.execute();
                                        }
                                    }
                                    else if (DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standard) {
                                        // For standard apps, every file under content_phone and
                                        // content_tablet in the cache is deleted (DeleteDir keeps
                                        // the folders) and startup ends at once.
                                        Consts.CACHE_PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + getPackageName() + "/cache" + DataWarehouse.mStrStorageFolderName;
                                        String str_phone = Consts.CACHE_PATH + "/content_phone/";
                                        String str_tablet = Consts.CACHE_PATH + "/content_tablet/";

                                        File f_phone = new File(str_phone);
                                        File f_tablet = new File(str_tablet);

                                        if (f_phone.isDirectory()) {
                                            CommonUse.printLogD("delete : " + str_phone);
                                            DeleteDir(str_phone);
                                        }

                                        if (f_tablet.isDirectory()) {
                                            CommonUse.printLogD("delete : " + str_tablet);
                                            DeleteDir(str_tablet);
                                        }
                                        DataWarehouse.initIntroData = false;
                                    } else {
                                        DataWarehouse.initIntroData = false;
                                    }
                                }
                            }
                            break;
                        }
                        case Consts.ACT_INTRO_MOVE_MBOOK_TO_CACHE: {
                            CommonUse.printLog("I", "[IntroPage] handleMessage!! ACT_INTRO_MOVE_MBOOK_TO_CACHE");

                            // Tester apps check asset files next; the answer arrives as
                            // ACT_INTRO_FINISH_ASSET_FILE_CHECK.
                            if(DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
                                showProgress(true, getString(R.string.str_move_mbook));
                                TaskManager.CheckAssetFileTask checkassetfiletask = new TaskManager.CheckAssetFileTask();
                                checkassetfiletask.execute();
                            }  else {

                                if(DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone) {

                                    // Same OBB selection as in the preview case, but it uses
                                    // Consts.OBB_MAIN_NAME, OBB_PATCH_NAME and OBB_PATH as last
                                    // assigned; this case does not compute them.
                                    if (Helpers.doesFileExist(IntroPage.this, Consts.OBB_MAIN_NAME, 41740663, false)) {
                                        if (Helpers.doesFileExist(IntroPage.this, Consts.OBB_PATCH_NAME, 41740663, false)) {
                                            CommonUse.printLogD("patch obb name : " + Consts.OBB_PATCH_NAME);
                                            new ObbMoveMBooktoCacheTask().execute(PATCH);
                                        } else {
                                            CommonUse.printLogD("main obb name : " + Consts.OBB_MAIN_NAME);
                                            new ObbMoveMBooktoCacheTask().execute(MAIN);
                                        }
                                        CommonUse.printLog("I", "[IntroPage] ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE concept_standalone");
                                    } else {
                                        CommonUse.printLog("I", "[IntroPage] ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE concept_standalone");
                                        TaskManager.InitializeContentTask initializeTask = new TaskManager.InitializeContentTask();
                                        initializeTask.execute();
                                    }
                                }  else {
                                    DataWarehouse.initIntroData = false;
                                }
                            }
                            break;
                        }

                        case Consts.ACT_INTRO_INIT_STANDALONE_CONTENT_COMPLET: {
                            CommonUse.printLog("I", "[IntroPage] handleMessage!! ACT_INTRO_INIT_STANDALONE_CONTENT_COMPLET");
                            // arg2 is the task result (1, -1 or -2), which picks the toast;
                            // startup ends whatever the result.
                            ShowToast(msg.arg2);

                            DataWarehouse.initIntroData = false;

                            break;
                        }
                        case Consts.ACT_INTRO_FINISH_ASSET_FILE_CHECK: {
                            CommonUse.printLog("I", "[IntroPage] handleMessage!! ACT_INTRO_FINISH_ASSET_FILE_CHECK");
                            // Tester books are moved only when the list is non-empty; a null or
                            // empty list ends startup here.
                            File[] fileList = CommonUse.getMBookTesterContentList();
                            if(fileList != null && fileList.length > 0) {
                                showProgress(true, getString(R.string.str_move_mbook));
                                TaskManager.MoveUserMBooktoCacheTask moveusertask = new TaskManager.MoveUserMBooktoCacheTask();
                                moveusertask.execute();
                            } else {
                                DataWarehouse.initIntroData = false;
                            }
                            break;
                        }

                        case Consts.ACT_INTRO_FINISH_INSTALL_USER_MBOOK: {
                            CommonUse.printLog("I", "[IntroPage] handleMessage!! ACT_INTRO_FINISH_INSTALL_USER_MBOOK");

                            if(DataWarehouse.mAppCategoryConcept == Consts.enmAppCategoryConcept.concept_standalone) {

                                // Uses the OBB names and path from Consts as last assigned, as in
                                // the cache-move case above.
                                if (Helpers.doesFileExist(IntroPage.this, Consts.OBB_MAIN_NAME, 41740663, false)) {
                                    if (Helpers.doesFileExist(IntroPage.this, Consts.OBB_PATCH_NAME, 41740663, false)) {
                                        CommonUse.printLogD("patch obb name : " + Consts.OBB_PATCH_NAME);
                                        new ObbMoveMBooktoCacheTask().execute(PATCH);
                                    } else {
                                        CommonUse.printLogD("main obb name : " + Consts.OBB_MAIN_NAME);
                                        new ObbMoveMBooktoCacheTask().execute(MAIN);
                                    }
                                    CommonUse.printLog("I", "[IntroPage] ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE concept_standalone");
                                } else {
                                    CommonUse.printLog("I", "[IntroPage] ACT_INTRO_FINISH_PREIVEW_BOOK_INITIALIZE concept_standalone");
                                    TaskManager.InitializeContentTask initializeTask = new TaskManager.InitializeContentTask();
                                    initializeTask.execute();
                                }
                            }  else {
                                DataWarehouse.initIntroData = false;
                            }
                            break;
                        }

                    }
                }
            }
            catch (Exception e)
            {
                CommonUse.print(e);
            }
        }

    }

    /**
     * Each run either schedules a fresh ReturnRunable on the same handler 1000 ms later or, once
     * initIntroData is false, finishes the page with -1. Polling stops only by finishing.
     */
    protected class ReturnRunable implements Runnable
    {
        private Handler mHandler = null;

        public ReturnRunable(Handler handler)
        {

            mHandler = handler;
        }

        public void run() {
            try
            {
                if (DataWarehouse.initIntroData) {
                    CommonUse.printLog("I", "[IntroPage] run waiting for initialize data");

                    mHandler.postDelayed(new ReturnRunable(mHandler), 1000);
                }
                else
                {
                    finishIntroPage(-1);
                }
            }
            catch (Exception e)
            {
                CommonUse.print(e);
            }
        }
    }

    private static void showProgress(final boolean show, String strMsg)
    {

    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Result 1 shows the success text, -1 the check-failed text and -2 the not-available-area
     * text; any other value shows nothing.
     */
    private void ShowToast(int errorNo) {
        try {
            if (errorNo == -2) {
                Toast.makeText(this, R.string.str_init_content_failed_not_abailable_area, 3000).show();
            } else if (errorNo == 1) {
                Toast.makeText(this, R.string.str_init_content_success, 3000).show();
            } else if (errorNo == -1) {
                Toast.makeText(this, R.string.str_content_check_failed, 3000).show();
            }
        }
        catch (Exception e) {
            CommonUse.print(e);
        }
    }

    /**
     * Looks for content in the old storage location, using the tester list or the regular list by
     * app concept. When at least one entry is found, it starts MoveMBooktoCacheTask and returns
     * true; an empty or null list, or an exception, gives false.
     */
    private boolean checkChangeSDCardPath() {
        boolean retValue = false;
        File[] fileList = null;

        try {

            if(DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
                fileList = CommonUse.getOldMBookTesterContentList();
            } else {
                fileList = CommonUse.getOldContentList();
            }

            if (fileList != null && fileList.length > 0) {
                showProgress(true, getString(R.string.str_move_mbook));
                TaskManager.MoveMBooktoCacheTask task = new TaskManager.MoveMBooktoCacheTask();
                task.execute();
                retValue = true;
            }

        } catch (Exception e) {
            CommonUse.print(e);
        }

        return retValue;
    }

    /**
     * MAIN extracts the main OBB into content_tablet or content_phone, depending on device type.
     * Any other value extracts the patch OBB, always into content_tablet. Returns false when
     * extraction fails.
     */
    public static boolean MoveObb(String obb)
    {
        String zipFile;
        String unziplocation;

        // For MAIN on a phone, zipFile is OBB_PATH + "/" + OBB_MAIN_NAME and the target is
        // CACHE_PATH + "/content_phone/"; unzip empties the target before writing.
        if(obb.equals(MAIN)) {
            CommonUse.printLog("D", "obb main path: " + Consts.OBB_PATH + "/" + Consts.OBB_MAIN_NAME);
            // main
            if(DataWarehouse.mIsTablet)
            {
                zipFile = Consts.OBB_PATH + "/" + Consts.OBB_MAIN_NAME;
                unziplocation = Consts.CACHE_PATH + "/content_tablet/";
            }
            else
            {
                zipFile = Consts.OBB_PATH + "/" + Consts.OBB_MAIN_NAME;
                unziplocation = Consts.CACHE_PATH + "/content_phone/";
            }
        } else {
            CommonUse.printLog("D", "obb patch path: " + Consts.OBB_PATH + "/" + Consts.OBB_PATCH_NAME);
            // patch
            zipFile = Consts.OBB_PATH + "/" + Consts.OBB_PATCH_NAME;
            unziplocation = Consts.CACHE_PATH + "/content_tablet/";
        }

        // Only IOException is caught here; an unchecked exception from unzip reaches
        // ObbMoveMBooktoCacheTask, which catches it and returns -1.
        try  {
            unzip(new File(zipFile), unziplocation);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Takes one argument, MAIN or PATCH. Returns 1, or -1 when extraction fails; either value is
     * reported as arg2 of a 9216/9219 message.
     */
    public static class ObbMoveMBooktoCacheTask extends AsyncTask<String, Integer, Integer> {

        protected void onPreExecute() {
            super.onPreExecute();

        }



        @Override
        protected Integer doInBackground(String... params) {
            try{

                // params[0] must be present; a value that is neither MAIN nor PATCH extracts
                // nothing and still returns 1.
                if (params[0].equals(IntroPage.MAIN)) {
                    if (!MoveObb(IntroPage.MAIN)) return -1;
                } else if (params[0].equals(IntroPage.PATCH)) {
                    // With a patch present, tablets extract the patch and phones extract the main
                    // file. unzip deletes the file it has extracted, and the other OBB is removed here.
                    if(DataWarehouse.mIsTablet) {
                        if (!MoveObb(IntroPage.PATCH)) return -1;
                        File mainfile = new File(Consts.OBB_PATH + "/" + Consts.OBB_MAIN_NAME);
                        mainfile.delete();
                    } else {
                        if (!MoveObb(IntroPage.MAIN)) return -1;
                        File patchfile = new File(Consts.OBB_PATH + "/" + Consts.OBB_PATCH_NAME);
                        patchfile.delete();
                    }
                }

                return 1;

            } catch(Exception e) {
                CommonUse.print(e);
                return -1;
            }
        }


        @Override
        protected void onPostExecute(Integer result)
        {
            super.onPostExecute(result);

            // contentName must contain a '.', because the folder name is everything before the
            // last one; "book.zip" gives "book".
            StringBuffer saveFileFolder = new StringBuffer();
            String contentName = CommonUse.getStandAloneContentName(DataWarehouse.mIsTablet);
            String folderName = contentName.substring(0, contentName.lastIndexOf("."));
            saveFileFolder.append(CommonUse.getAppStorgeFolderPath());
            saveFileFolder.append("/");
            saveFileFolder.append(folderName);
            switch (result) {
                case 1: {
                    // Only success records the standalone content version in the database under
                    // folderName.
                    CommonUse.updateMBookVersionToDB(folderName, DataWarehouse.mStrStandAloneContentVersion);
                    break;
                }
                case -1: {
                    CommonUse.printLog("E", "InitializeContentTask file copy error");
                    break;
                }
                case -2: {
                    CommonUse.printLog("E", "InitializeContentTask abailable storage error");
                    break;
                }
            }

            // The result is always reported, so the handler clears initIntroData and the page can
            // close even after a failed extraction.
            CommonUse.sendMessage(DataWarehouse.introMessageHandler, Consts.ACT_INTRO, Consts.ACT_INTRO_INIT_STANDALONE_CONTENT_COMPLET, result.intValue(), null);

        }
    }

    /**
     * Deletes every file below path, recursing into subfolders, but leaves path and all its
     * subfolders in place. A missing path, or one that is not a folder, gives a null list and
     * nothing happens.
     */
    public static void DeleteDir(String path)
    {
        File file = new File(path);
        File[] childFileList = file.listFiles();
        if(childFileList != null)
        {
            for(File childFile : childFileList)
            {
                if(childFile.isDirectory())
                {
                    DeleteDir(childFile.getAbsolutePath());
                }
                else
                {
                    childFile.delete();
                }
            }
        }
    }

    /**
     * Extracts every entry of zipFile below location after deleting the files already there. It
     * removes the archive only when all entries were read, and rethrows any failure after logging
     * it.
     */
    public static void unzip(File zipFile, String location) throws IOException {
        int BUFFER  = 4096;
        byte[] buffer = new byte[BUFFER];

        try {
            CommonUse.printLog("D", "start obb unzip");

            try {
                // Entry names are appended directly to location, so it must end with '/';
                // "a/cache" becomes "a/cache/".
                if ( !location.endsWith("/") ) {
                    location += "/";
                }

                File f = new File(location);

                // Old files in the target are removed first, so files missing from the new archive
                // do not survive the extraction.
                if(f.isDirectory()) {
                    CommonUse.printLogD("delete : " + location);
                    DeleteDir(location);
                }
                f.mkdirs();

                // The canonical base path, plus a trailing separator for the prefix test, is what
                // each entry is checked against.
                String basePath = f.getCanonicalPath();
                String basePrefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;

                FileInputStream fis = new FileInputStream( zipFile );
                ZipInputStream zin = new ZipInputStream( new BufferedInputStream( fis ) );
                boolean isExtracted = false;

                try {
                    ZipEntry ze = null;
                    int size = 0;

                    while ( (ze = zin.getNextEntry()) != null ) {

                        String path = location + ze.getName();
                        File unzipFile = new File( path );

                        String entryPath = unzipFile.getCanonicalPath();
                        // For base "/s/cache/content_tablet", an entry named "../a" resolves to
                        // "/s/cache/a", which lacks the prefix "/s/cache/content_tablet/" and is
                        // skipped; "book/p1" resolves inside the base and is kept.
                        if ( !entryPath.equals(basePath) && !entryPath.startsWith(basePrefix) ) {
                            CommonUse.printLogD("skip entry outside target folder : " + ze.getName());
                            continue;
                        }

                        // Folder entries only create the folder. File entries also create any
                        // missing parent folders, because an archive can list a file before or
                        // without its folder.
                        if ( ze.isDirectory() ) {
                            if( !unzipFile.isDirectory() ) {
                                unzipFile.mkdirs();
                            }
                        } else {
                            File pf = unzipFile.getParentFile();
                            if( pf != null && !pf.isDirectory() ) pf.mkdirs();

                            // Opened with append set to false, so an existing file of the same
                            // name is overwritten.
                            FileOutputStream fout = new FileOutputStream( unzipFile, false );
                            BufferedOutputStream fout_stream = new BufferedOutputStream( fout, BUFFER );

                            try {
                                // Copies the entry in chunks of up to 4096 bytes until read
                                // returns -1 at the entry's end.
                                while( (size = zin.read(buffer, 0, BUFFER)) != -1 ) {
                                    fout_stream.write(buffer, 0, size);
                                }

                                zin.closeEntry();
                            }
                            finally {
                                fout_stream.flush();
                                fout_stream.close();
                            }
                        }
                    }
                    // Set only after the last entry is read; any exception before that leaves it
                    // false, so the archive is kept.
                    isExtracted = true;
                }
                finally {
                    // the obb file is removed once it has been extracted; after a failed
                    // extraction it stays, so the next start extracts it again
                    zin.close();
                    if (isExtracted) {
                        CommonUse.printLogD("delete obb File : " + zipFile.getPath());
                        zipFile.delete();
                    }
                }
            }
            catch ( Exception e ) {
                // Logged and rethrown; the outer catch logs it once more and rethrows it to
                // MoveObb.
                Log.e("D", "Unzip exception", e);
                throw e;
            }
        }
        catch ( Exception e1 ) {
            Log.e("D", "Unzip exception", e1);
            throw e1;
        }
    }
}
