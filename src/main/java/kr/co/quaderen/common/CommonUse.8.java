package kr.co.quaderen.common;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;

public class CommonUse {
	// Splits the query part of a URI into name/value pairs
	public static List<URINameValuePair> ParseURI(String strURI) {
		List<URINameValuePair> listParamPair = new ArrayList<>();
		
		// A null strURI throws here; the exception is logged and the empty list is returned.
		try {
			// indexOf returns -1 when there is no '?', so nPos becomes 0 and an empty list is
			// returned.
			int nPos = strURI.indexOf("?") + 1;
			if(nPos <= 0) return listParamPair;
			
			printLog("D", "parseURI [url=" + strURI + "]");
			String strURIPart = strURI.substring(nPos, strURI.length());
			
			// Example: "a?x=1&y=2" gives part "x=1&y=2"; the first pass yields x=1 and leaves
			// "y=2"; the second finds no '&' and takes the value to the end.
			do {
				URINameValuePair valuePair = new URINameValuePair();
				nPos = strURIPart.indexOf("&");
				int nPosEquals = strURIPart.indexOf("=");
				
				// A segment without '=' adds no pair; the code skips past the next '&' if one
				// follows.
				if(nPosEquals < 0) {
					printLog("I", "ParseURI can't find equal ");
					if(nPos > 0) strURIPart = strURIPart.substring(nPos + 1, strURIPart.length());
				}
				else {
					valuePair.setName(strURIPart.substring(0, nPosEquals));
					printLog("D", "parseURI [nPosEquals=" + nPosEquals + "][nPos=" + nPos + "][length=" + strURIPart.length() + "][strURIPart=" + strURIPart + "]");
					// The value runs to the next '&', or to the end when none is left. Names and
					// values are kept as written, with no percent-decoding.
					valuePair.setValue(strURIPart.substring(nPosEquals + 1, nPos < 0 ? strURIPart.length() : nPos));
					printLog("D", "parseURI [name=" + valuePair.getName() + "][value=" + valuePair.getValue() + "]");
					listParamPair.add(valuePair);
					
					if(nPos > 0) strURIPart = strURIPart.substring(nPos + 1, strURIPart.length());
				}
			} while(nPos > 0);
		} catch(Exception e) {
			print(e);
		}
		
		printLog("D", "parseURI [size of list=" + listParamPair.size() + "]");
		return listParamPair;
	}
	
	public static boolean copyDefaultADList() {
		boolean retValue = false;
		
		try {
			if(!DataWarehouse.mUseLocalAD) {
				printLog("I", "[CommonUse] copyDefaultADList do not copy AD");
			}
			else {
				File sdFolder = new File(getAppADFolderPath(null));
				// listFiles returns null when the folder is missing; the exception that follows is
				// logged by the catch below.
				File[] folderNames = sdFolder.listFiles();
				
				// More than two entries counts as already unpacked. Exactly two is treated as a
				// broken folder. Fewer than two only copies.
				if(folderNames.length > 2) {
					printLog("I", "[CommonUse] copyDefaultADList file already exists [file count=" + folderNames.length + "]");
				}
				else {
					// broken folder: remove it and create it again
					if(folderNames.length == 2) {
						printLog("I", "[CommonUse] copyDefaultADList file folder error remakes folder");
						removeDirectory(sdFolder);
						// The folder is recreated in case removeDirectory deleted it, so the zip
						// has somewhere to go.
						if(!sdFolder.exists()) sdFolder.mkdir();
					}
					copyContentFile(getAppADFolderPath(null), "user_ad.zip");
				}
			}
		} catch(Exception e) {
			print(e);
		}
		
		return retValue;
	}
	
	public static boolean loadUserADList(String folderId) {
		boolean retValue = false;
		BufferedReader bufReader = null;
		
		try {
			File sdFolder = new File(getAppADFolderPath(folderId));
			File[] folderNames = sdFolder.listFiles();
			File[] textNames = sdFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String name) {
					return name.toLowerCase().endsWith(".txt");
				}
			});
			
			// Loading requires more than two entries in the folder and exactly two .txt files.
			if(folderNames.length <= 2 || textNames.length != 2) return retValue;
			
			// Both lists are emptied before reading so a reload does not add to entries from an
			// earlier load.
			if(DataWarehouse.mAryAdUrls == null) DataWarehouse.mAryAdUrls = new ArrayList<>();
			else DataWarehouse.mAryAdUrls.clear();
			
			if(DataWarehouse.mAryAdFiles == null) DataWarehouse.mAryAdFiles = new ArrayList<>();
			else DataWarehouse.mAryAdFiles.clear();
			
			for(File childFile : textNames) {
				bufReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(childFile))), 16);
				String line;
				
				// The filter accepts .txt in any case, but only these exact names are read.
				if(childFile.getName().equals("ad_files.txt")) {
					while((line = bufReader.readLine()) != null) DataWarehouse.mAryAdFiles.add(line);
				}
				else if(childFile.getName().equals("ad_urls.txt")) {
					while((line = bufReader.readLine()) != null) DataWarehouse.mAryAdUrls.add(line);
				}
			}
			
			// Returns true only when both files gave at least one line.
			if(DataWarehouse.mAryAdUrls.size() > 0 && DataWarehouse.mAryAdFiles.size() > 0) retValue = true;
		} catch(Exception e) {
			print(e);
		} finally {
			if(bufReader != null) {
				try {
					bufReader.close();
				} catch(IOException e) {
					e.printStackTrace();
				}
			}
		}
		
		printLog("D", "[CommonUse] loadUserADList [retValue=" + retValue + "]");
		return retValue;
	}
	
	public static int checkViewer(String strViewerParam) {
		// Stays 36608 for any value other than exactly "y2bmbookviewer". A null parameter throws.
		int retValue = 36608;
		
		if(strViewerParam.equals("y2bmbookviewer")) retValue = 36609;
		
		printLog("D", "[CommonUse] checkViewer [strViewerParam=" + strViewerParam + "][retValue=" + retValue + "]");
		return retValue;
	}
	
	public static int checkMode(String strMode) {
		int retValue = 0;
		
		// "normal" and any unrecognized mode both map to 0; only "del" gives 1.
		if(strMode.equals("normal")) retValue = 0;
		else if(strMode.equals("del")) retValue = 1;
		
		printLog("D", "[CommonUse] checkMode [strMode=" + strMode + "][retValue=" + retValue + "]");
		return retValue;
	}
	
	public static String getUsesrNumber(Context context) {
		return DataWarehouse.mStrUserNumber;
	}
	
	public static int getLibraryItemSize(Context context) {
		// Both branches end at 6, but the phone branch still runs getDpi and setPortraitWidth
		// first.
		if(isTablet(context)) {
			DataWarehouse.mItemSize = 6;
		}
		else {
			getDpi(context);
			setPortraitWidth(context);
			int mnPortraitHeight = DataWarehouse.mnPortraitHeight;
			DataWarehouse.mItemSize = 6;
		}
		DataWarehouse.mMyLibraryItemSize = 6;
		
		printLog("D", "[CommonUse] getLibraryItemSize [item size=" + DataWarehouse.mItemSize + "]");
		return DataWarehouse.mItemSize;
	}
	
	public static void printNativeMemory(){
		try{
			printNativeMemory("");
		}catch(Exception e){}
	}
	
	public static void printNativeMemory(String log) {
		StringBuilder sbLog = null;
		
		// From here the sender is this method's caller; from the no-argument overload that is the
		// overload itself.
		String strSender = getCaller(new Throwable().getStackTrace());
		sbLog = new StringBuilder();
		sbLog.append(log);
		sbLog.append('[');
		// Each size is divided by 1024 to get kilobytes, e.g. 8,388,608 bytes becomes 8192K.
		sbLog.append(android.os.Debug.getNativeHeapSize()/1024);	//전체 heap size
		sbLog.append("K/");
		sbLog.append(android.os.Debug.getNativeHeapFreeSize()/1024);	//할당되지 않은 힙영역 size
		sbLog.append("K/");
		sbLog.append(android.os.Debug.getNativeHeapAllocatedSize()/1024);
		sbLog.append("K|Total/Free/Allocated]");
		
		printLog("I", sbLog.toString(), strSender);
	}

	public static void printLogD(String log) {
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog("D", log, strSender);
	}

	public static void printLogE(String log) {
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog("E", log, strSender);
	}
	
	public static void printLog(String div, String log ) {
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog(div, log, strSender);
	}
	
	public synchronized static void sendLog(String log) {
		new TaskManager.SendDebugLogTask().execute(log);
	}
	
	public static void printLog(String div, String log, String strSender) {
		try{
			// When the sender is computed here, it names the caller of this method.
			if(strSender==null) strSender = getCaller(new Throwable().getStackTrace());
			if(DataWarehouse.mUseDubug) {
				if(div.equals("V")) Log.v(DataWarehouse.mStrLogTag, log + " <" + strSender + ">");
				else if(div.equals("I")) Log.i(DataWarehouse.mStrLogTag, log + " <" + strSender + ">");
				else if(div.equals("D")) Log.d(DataWarehouse.mStrLogTag, log + " <" + strSender + ">");
				else if(div.equals("W")) Log.w(DataWarehouse.mStrLogTag, log + " <" + strSender + ">");
				else if(div.equals("E")) Log.e(DataWarehouse.mStrLogTag, log);
				
				if(DataWarehouse.mUseFileLog) {
					FileOutputStream fout = null;
					File logFile = null;
					
					try {
						logFile = null;
						// The application context is tried before the activity context. With
						// neither set, nothing goes to the file.
						if(DataWarehouse.mainCtx != null) logFile = new File(DataWarehouse.mainCtx.getExternalCacheDir().getAbsolutePath() + "/log.txt");
						else if(DataWarehouse.mainActCtx != null) logFile = new File(DataWarehouse.mainActCtx.getExternalCacheDir().getAbsolutePath() + "/log.txt");
						else return;

						// Opens in append mode; each entry becomes "[D] message <sender> "
						// followed by CRLF, in the platform default charset.
						fout = new FileOutputStream(logFile,true);
						fout.write(new String("[").getBytes());
						fout.write(div.getBytes());
						fout.write(new String("] ").getBytes());
						fout.write(new String(log + " <" + strSender + "> ").getBytes());
						fout.write(new String("\r\n").getBytes());
					}
					catch(Exception e) {e.printStackTrace();}
					finally {try { if(fout!=null) fout.close();}catch(Exception e){e.printStackTrace();}}
				}
			}
		}
		catch(Exception e) {e.printStackTrace();}
	}

	public static final void print(Exception _Ex) {
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog("E", "[" + _Ex.getLocalizedMessage() + "] " + _Ex.toString(), strSender);

		// Logs at most 16 frames: i runs 0 through 15 and the break fires after frame 15 is
		// printed.
		for(int i = 0; i < _Ex.getStackTrace().length; i++) {
			printLog("E", _Ex.getStackTrace()[i].toString(), strSender);
			if(i > 14) break;
		}
	}
	
	/**
	 * stacks[1] is the caller of the method that built the Throwable, formatted as
	 * Class.method.line; the array needs at least two frames.
	 */
	public static String getCaller(StackTraceElement[] stacks) {
		StringBuilder sbRet = new StringBuilder();
		
		sbRet.append(stacks[1].getClassName()); sbRet.append(".");
		sbRet.append(stacks[1].getMethodName()); sbRet.append(".");
		sbRet.append(stacks[1].getLineNumber());
		return sbRet.toString();
	}

	public static void printInit(Context ctx) {
		FileOutputStream fout = null;
		File logFile = null;
		
		if(DataWarehouse.mUseFileLog) {
			try {
				logFile = null;
				logFile = new File(ctx.getExternalCacheDir().getAbsolutePath() + "/log.txt");
				
				// Opening without append truncates log.txt, so each init starts an empty log.
				fout = new FileOutputStream(logFile);
				fout.write(new String("").getBytes());
			}
			catch(Exception e) {e.printStackTrace();}
			finally {try { if(fout!=null) fout.close();}catch(Exception e){e.printStackTrace();}}
		}
	}
	
	// Density 기반으로 Dp 값을 Pixel 값으로 반환
	public static int getDpToPixel(DisplayMetrics _mDisplayM, int DP) {
		float fRet = 0;

		try {
			// Example: density 2.0 turns 16 dp into 32.0 px. Density 1.5 turns 5 dp into 7.5, and
			// the cast below makes it 7.
			fRet = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) DP, _mDisplayM);
		} catch(Exception _Ex) {
			// On failure the result is 0 px.
			fRet = 0;
		}

		return (int)fRet;
	}
		
	/**
	 * Writes the keys in a fixed order. String fields are escaped and quoted, and arrays go out
	 * through their own toString.
	 */
	private static class SectionStatisticsJSONAware implements JSONAware
	{
		private String mStrVersion;
		private String mStrDeviceType;
		private String mStrDeviceId;
		private String mStrAppId;
		private JSONArray mJArrUserValue;
		
		public SectionStatisticsJSONAware(String strVersion, String strDeviceType, String strDeviceId, String strAppId, JSONArray jArrUserValue)
		{
			mStrVersion = strVersion;
			mStrDeviceType = strDeviceType;
			mStrDeviceId = strDeviceId;
			mStrAppId = strAppId;
			mJArrUserValue = jArrUserValue;
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public String toJSONString()
		{
			StringBuffer sbRetValue = new StringBuffer();
			sbRetValue.append("{");
			sbRetValue.append(JSONObject.escape("version")).append(":").append("\"").append(JSONObject.escape(mStrVersion)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("device_type")).append(":").append("\"").append(JSONObject.escape(mStrDeviceType)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("device_id")).append(":").append("\"").append(JSONObject.escape(mStrDeviceId)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("app_id")).append(":").append("\"").append(JSONObject.escape(mStrAppId)).append("\"");
			sbRetValue.append(",");
			// A null user value array throws here; the same holds for every array field in these
			// classes.
			sbRetValue.append(JSONObject.escape("user_value")).append(":").append(mJArrUserValue.toString());
			sbRetValue.append("}");
			return sbRetValue.toString();
		}
	}
	
	private static class UserValueJSONAware implements JSONAware
	{
		private String mStrUserId;
		private JSONArray mJArrReadValue;
		
		public UserValueJSONAware(String strUserId, JSONArray jArrReadValue)
		{
			mStrUserId = strUserId;
			mJArrReadValue = jArrReadValue;
		}

		@SuppressWarnings("unchecked")
		@Override
		public String toJSONString()
		{
			StringBuffer sbRetValue = new StringBuffer();
			sbRetValue.append("{");
			sbRetValue.append(JSONObject.escape("user_id")).append(":").append("\"").append(JSONObject.escape(mStrUserId)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("read_value")).append(":").append(mJArrReadValue.toString());
			sbRetValue.append("}");
			return sbRetValue.toString();
		}
	}
	
	private static class ReadValueJSONAware implements JSONAware
	{
		private String mStrReadDate;
		private String mStrCheckCount;
		private JSONArray mJArrMBook;
		
		public ReadValueJSONAware(String strReadDate, String strCheckCount, JSONArray jArrMBook)
		{
			mStrReadDate = strReadDate;
			mStrCheckCount = strCheckCount;
			mJArrMBook = jArrMBook;
		}

		@SuppressWarnings("unchecked")
		@Override
		public String toJSONString()
		{
			StringBuffer sbRetValue = new StringBuffer();
			sbRetValue.append("{");
			sbRetValue.append(JSONObject.escape("read_date")).append(":").append("\"").append(JSONObject.escape(mStrReadDate)).append("\"");
			sbRetValue.append(",");
			// check_cnt is quoted, so it is sent as a JSON string, not a number.
			sbRetValue.append(JSONObject.escape("check_cnt")).append(":").append("\"").append(JSONObject.escape(mStrCheckCount)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("mbook")).append(":").append(mJArrMBook.toString());
			sbRetValue.append("}");
			return sbRetValue.toString();
		}
	}
	
	private static class MBookJSONAware implements JSONAware
	{
		private String mStrMBookId;
		private JSONArray mJArrSection;
		
		public MBookJSONAware(String strMBookId, JSONArray jArrSection)
		{
			mStrMBookId = strMBookId;
			mJArrSection = jArrSection;
		}

		@SuppressWarnings("unchecked")
		@Override
		public String toJSONString()
		{
			StringBuffer sbRetValue = new StringBuffer();
			sbRetValue.append("{");
			sbRetValue.append(JSONObject.escape("mbook_id")).append(":").append("\"").append(JSONObject.escape(mStrMBookId)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("section")).append(":").append(mJArrSection.toString());
			sbRetValue.append("}");
			return sbRetValue.toString();
		}
	}
	
	private static class SectionJSONAware implements JSONAware
	{
		private String mStrNumber;
		private String mStrName;
		private JSONArray mJArrPage;
		private JSONArray mJArrCount;
		private JSONArray mJArrTime;
		
		public SectionJSONAware(String strSectionNumber, String strSectionName, JSONArray jArrPage, JSONArray jArrCount, JSONArray jArrTime)
		{
			mStrNumber = strSectionNumber;
			mStrName = strSectionName;
			mJArrPage = jArrPage;
			mJArrCount = jArrCount;
			mJArrTime = jArrTime;
		}

		@SuppressWarnings("unchecked")
		@Override
		public String toJSONString()
		{
			StringBuffer sbRetValue = new StringBuffer();
			sbRetValue.append("{");
			sbRetValue.append(JSONObject.escape("no_section")).append(":").append("\"").append(JSONObject.escape(mStrNumber)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("nm_section")).append(":").append("\"").append(JSONObject.escape(mStrName)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("page")).append(":").append(mJArrPage.toString());
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("cnt")).append(":").append(mJArrCount.toString());
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("time")).append(":").append(mJArrTime.toString());
			sbRetValue.append("}");
			return sbRetValue.toString();
		}
	}
	
	public static boolean isWhiteLayout() {
		boolean retval = false;
		
		// True only for the white item concept; every other value, including null, gives false.
		if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) retval = true;
		
		return retval;
	}
}
