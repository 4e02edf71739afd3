/*
 * Sends log messages through a level and category filter to Android's Log and, optionally, appends
 * them to log.txt in the external cache directory. Each wrapper fixes a category bit, takes the
 * caller from a new stack trace, and passes everything to the five-argument print. Filtering reads
 * shared static settings in DataWarehouse: the debug flag, the highest level allowed and a
 * category mask. printInit empties the file, so calling it before logging starts a fresh log,
 * while print only appends.
 */
package kr.co.quaderen.common;

import android.os.Debug;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class PrintLog {
	/**
	 * Category bit flags. print keeps a message only if its bit is also set in
	 * DataWarehouse.mnLogPart: a mask of 0x0006 admits UI (0x0002) and VIEWER (0x0004) but not
	 * MBOOK, since 0x0006 & 0x0008 is 0.
	 */
	public static final int LOG_PART_DEFAULT = 0x0001;	
	public static final int LOG_PART_UI = 0x0002;
	public static final int LOG_PART_VIEWER = 0x0004;	
	public static final int LOG_PART_MBOOK = 0x0008;
	public static final int LOG_PART_CONTROL = 0x0010;
	public static final int LOG_PART_VIEW = 0x0020;	
	public static final int LOG_PART_SYSTEM = 0x1000;	
	public enum enmLogLevel {
		log_level_1,
		log_level_2,
		log_level_3,
		log_level_4,
		log_level_5
	}
	
	/**
	 * Wrappers that take no level pass the configured maximum DataWarehouse.mnLogLevel as the
	 * level, so the level check never drops them and only the debug flag and category mask can.
	 */
	public static void printUI(String div, String log) {
		PrintLog.print(div, LOG_PART_UI, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}
	public static void printUI(String div, int nLogLevel, String log) {
		PrintLog.print(div, LOG_PART_UI, nLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}	
	
	public static void printViewer(String div, String log) {
		PrintLog.print(div, LOG_PART_VIEWER, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}
	public static void printViewer(String div, int nLogLevel, String log) {
		PrintLog.print(div, LOG_PART_VIEWER, nLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}			
	
	public static void printMBook(String div, String log) {
		PrintLog.print(div, LOG_PART_MBOOK, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}
	public static void printMBook(String div, int nLogLevel, String log) {
		PrintLog.print(div, LOG_PART_MBOOK, nLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}		
	
	public static void printControl(String div, String log) {
		PrintLog.print(div, LOG_PART_CONTROL, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}
	public static void printControl(String div, int nLogLevel, String log) {
		PrintLog.print(div, LOG_PART_CONTROL, nLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}		
	
	public static void printView(String div, String log) {
		PrintLog.print(div, LOG_PART_VIEW, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}
	public static void printView(String div, int nLogLevel, String log) {
		PrintLog.print(div, LOG_PART_VIEW, nLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}		

	public static void printSystem(String div, String log) {
		PrintLog.print(div, LOG_PART_SYSTEM, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}
	public static void printSystem(String div, int nLogLevel, String log) {
		PrintLog.print(div, LOG_PART_SYSTEM, nLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
	}
	
	public static void printNativeMemory() {
		PrintLog.printNativeMemory("");
	}
	
	public static void printNativeMemory(String log) {
		try {
        	StringBuilder strTemp = new StringBuilder();
    		// Each size is in bytes and is divided by 1024 with integer division, so 3000 bytes
    		// shows as 2K.
    		strTemp.append(log).append("[").append(Debug.getNativeHeapSize() / 1024L).append("K/")
    			   .append(Debug.getNativeHeapFreeSize() / 1024L).append("K/")
    			   .append(Debug.getNativeHeapAllocatedSize() / 1024L).append("K|Total/Free/allocated]");    		
    		PrintLog.print("I", LOG_PART_DEFAULT, LOG_PART_SYSTEM, strTemp.toString(), CommonUse.getCaller(new Throwable().getStackTrace()));	  
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
	}
		
    public static void print(String div, String log) {
    	PrintLog.print(div, DataWarehouse.mnLogPart, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
    }    
    
    public static void print(String div, int nLogPart, String log) {
    	PrintLog.print(div, nLogPart, DataWarehouse.mnLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
    }    
    
    public static void print(String div, int nLogPart, int nLogLevel, String log) {
    	PrintLog.print(div, nLogPart, nLogLevel, log, CommonUse.getCaller(new Throwable().getStackTrace()));
    }
    
    public static void print(String div, int nLogPart, int nLogLevel, String log, String strCaller) {
    	OutputStream stream = null;
    	
    	try {
    		// A null caller is replaced by one taken from a stack trace built here.
    		if(strCaller == null) {
    			strCaller = CommonUse.getCaller(new Throwable().getStackTrace());
    		}
    		
    		// A message is dropped when debugging is off, when its level is above the maximum
    		// (level 3 against a maximum of 2), or when its category shares no bit with the mask.
    		if((DataWarehouse.mUseDubug == false) || (nLogLevel > DataWarehouse.mnLogLevel) || ((DataWarehouse.mnLogPart & nLogPart) == 0)) {
    			return;			
    		}

    		StringBuilder strTemp = new StringBuilder();
			strTemp.append(log);
			
			// div picks the Logcat priority. "E" gets no caller suffix, and any other value skips
			// Logcat but still reaches the file, also without the suffix.
			if(div.equals("V")) {
				strTemp.append(" <").append(strCaller).append("> ");
	            Log.v(DataWarehouse.mStrLogTag, strTemp.toString());
	        } else if(div.equals("I")) {
	        	strTemp.append(" <").append(strCaller).append("> ");
	            Log.i(DataWarehouse.mStrLogTag, strTemp.toString());
	        } else if(div.equals("D")) {
	        	strTemp.append(" <").append(strCaller).append("> ");
	            Log.d(DataWarehouse.mStrLogTag, strTemp.toString());
	        } else if(div.equals("W")) {
	        	strTemp.append(" <").append(strCaller).append("> ");
	            Log.w(DataWarehouse.mStrLogTag, strTemp.toString());
	        } else if(div.equals("E")) {
	            Log.e(DataWarehouse.mStrLogTag, strTemp.toString());
	        }
	    
			if(DataWarehouse.mUseFileLog) {
				// The file is opened in append mode for each message and closed in finally. If the
				// external cache directory is unavailable, the resulting exception is printed and
				// the line is not written.
				String strFileName = DataWarehouse.mainCtx.getExternalCacheDir().getAbsolutePath() + "/log.txt";
				File f = new File(strFileName);
				stream = new FileOutputStream(f, true);
				
				// Each file line has the form "[div] message <caller> " and ends with CRLF. It is
				// encoded with the platform default charset.
				stream.write(new StringBuilder().append("[").toString().getBytes());
				stream.write(div.getBytes());
				stream.write(new StringBuilder().append("] ").toString().getBytes());
				stream.write(strTemp.toString().getBytes());
				stream.write(new StringBuilder().append("\r\n").toString().getBytes());	
			}

    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try{
    			if(stream != null) {
    				stream.close();
    			}
    		} catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * Logs the exception's message and its first 16 stack frames, because the break runs after
     * index 15 is printed. The current level and mask are passed, so these lines get through
     * whenever debugging is on and the mask is non-zero. Errors raised here are swallowed.
     */
    public static void print(Exception e) {
    	try {
    		String strCaller = CommonUse.getCaller(new Throwable().getStackTrace());
    		
    		StringBuilder strTemp = new StringBuilder();
			strTemp.append("[").append(e.getLocalizedMessage()).append("] ").append(e.toString());
    		PrintLog.print("E", DataWarehouse.mnLogPart, DataWarehouse.mnLogLevel, strTemp.toString(), strCaller);
			for(int nCount = 0; nCount < e.getStackTrace().length; nCount++) {
				PrintLog.print("E", DataWarehouse.mnLogPart, DataWarehouse.mnLogLevel, e.getStackTrace()[nCount].toString(), strCaller);
				if(nCount>14) {
					break;
				}
			}
    	}catch(Exception e2) {
    	}
    }
    
    
    public static void printInit() {
    	OutputStream stream = null;
    	
    	try {
    		if(DataWarehouse.mUseFileLog) {
				String strFileName = DataWarehouse.mainCtx.getExternalCacheDir().getAbsolutePath() + "/log.txt";
				File f = new File(strFileName);
				// Opening without append empties log.txt, and the empty write adds nothing to it.
				stream = new FileOutputStream(f);
				
				stream.write(new StringBuilder().append("").toString().getBytes());
    		}
    	} catch (Exception e) {
    		e.printStackTrace();
    	} finally {
    		try{
    			if(stream != null) {
    				stream.close();
    			}
    		} catch (Exception e){
    			e.printStackTrace();
    		}
    	}
    }
}
