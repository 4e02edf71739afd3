package kr.co.quaderen.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.ImageView;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import kr.co.quaderen.seoulselection.R;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import com.quaderen.viewer25.SDBookViewerActivity;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import kr.co.quaderen.activity.ViewerPage;
import kr.co.quaderen.activity.ViewerV2S01;
import kr.co.quaderen.data.BookInfoData;
import kr.co.quaderen.db.TableInfo;
import kr.co.quaderen.xml.BookInfoXml;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import android.database.DatabaseUtils;
import android.database.SQLException;
import java.text.DecimalFormat;
import kr.co.quaderen.data.BooksData;
import android.os.Handler;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import kr.co.quaderen.data.BookThumbData;
import org.json.simple.JSONArray;
import org.json.simple.JSONAware;
import org.json.simple.JSONObject;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import java.io.OutputStream;
import kr.co.quaderen.data.NotificationData;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;
import kr.co.quaderen.data.MBookPageItem;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

/**
 * 공통적으로 사용하는 코드들을 정의한다.
 */
public class CommonUse {
	
	
	/**
	 * sdcard 경로를 반환 
	 * @return to check folder is exist return String, or null else  
	 * */
	public static String getSdCardPath() {
		// Prefers the application context in DataWarehouse.mainCtx and falls back to the activity
		// context. The result stays null when neither is set, and also when getExternalCacheDir
		// returns null because shared storage is unavailable, since the getAbsolutePath call then
		// throws and is caught. The path builders below append this value directly, and
		// StringBuffer.append writes a null String as the text "null".
		String retValue = null;
		
		try {
			if (DataWarehouse.mainCtx != null) {
				retValue = DataWarehouse.mainCtx.getExternalCacheDir().getAbsolutePath();
			}
			else if (DataWarehouse.mainActCtx != null) {
				retValue = DataWarehouse.mainActCtx.getExternalCacheDir().getAbsolutePath();
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}

		return retValue;
	}
	
	/**
	 * Environment.getExternalStorageDirectory() 이 경로는 바뀔 수 있으므로 getSdCardPath() 함수 사용을 권장한다.
	 * */
	public static String getOldSdCardPath() {
		// Gives the root of shared external storage instead of the app-specific cache directory;
		// only the "old" paths, the MBookTester paths and the tester branch of makeAppFolder build
		// on it.
		String strSD = Environment.getExternalStorageDirectory().getAbsolutePath();
		return strSD;
	}
	
	/**
	 * Internal, app-private files directory; unlike the external paths above, it needs a Context
	 * argument rather than the stored ones.
	 */
	public static String getAppFilePath(Context context) {
		String strPath = context.getFilesDir().toString();
		return strPath;
	}

	/**
	 * The dialog has no buttons, so closing it is left to the dialog's default cancel handling.
	 * The builder needs a Context that can host a window, such as an Activity.
	 */
	public static void alertDlgMsg(Context context, String strMsg) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		
		dlg.setMessage(strMsg);
		dlg.show();
	}

	public static void alertDlgMsg(Context context, int idMsg) {
		// The text goes through getString, which returns an empty string when no context is stored
		// in DataWarehouse; the dialog then shows no message.
		alertDlgMsg(context, getString(idMsg));
	}
	
	// AlertDialog 는 noti 가 만들어 졌는데 dismiss 시 사라지거나 화면 탭 시 사라짐
	public static boolean dlgMsg(Context context, int nResId) {
		// Returns true only when show() was reached; a null context, or any exception from
		// building or showing the dialog, leaves it false.
		boolean retValue = false;

		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsg context null");
			}
			else {
				// The message id is resolved through the given context, while the OK label comes
				// from getString and therefore from the stored DataWarehouse contexts.
				new AlertDialog.Builder(context).setMessage(nResId)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
				
				retValue = true;
			}
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
	 
		return retValue;
	}
	
	public static boolean dlgMsg(Context context, String strMsg) {
		// Same behaviour as the resource-id overload above, with literal message text; true only
		// once the dialog has been shown.
		boolean retValue = false;
		
		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsg context null");
			}
			else {
				new AlertDialog.Builder(context).setMessage(strMsg)
				.setPositiveButton(getString(R.string.str_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();

				retValue = true;
			}
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
	 
		return retValue;
	}

	public static boolean dlgMsgEventUrl(Context context, int nResId, final String strUrl) {
		// The single button carries the link label. Pressing it hands strUrl to the main
		// activity's handler as the object of an ACT_NOTI_OPEN_EVENT_URL message under ACT_MAIN,
		// and the main activity decides what to do with it. There is no cancel button, so
		// declining depends on the dialog's default cancel handling.
		boolean retValue = false;
		
		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsgEventUrl context null");
			}
			else {
			    new AlertDialog.Builder(context).setMessage(nResId)
			    .setPositiveButton(CommonUse.getString(R.string.str_link), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
				        // When mHandlerMainActivity is null, sendMessage only logs and the URL is
				        // dropped, but the dialog is still dismissed.
				        sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_NOTI_OPEN_EVENT_URL, 0, strUrl);
						dialog.dismiss();
					}
			    }).show();
			    
			    retValue = true;
			}
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}

	public static boolean dlgMsgLogOut(Context context) {
		// Asks a yes/no question; only Yes changes any state, and No just closes the dialog.
		boolean retValue = false;

		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsgLogOut context null");
			}
			else {
			    new AlertDialog.Builder(context).setMessage(R.string.msg_logout_question)
				.setPositiveButton(getString(R.string.str_yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();

						// logOut clears the stored credentials and DataWarehouse.mStrUserId before
						// the ACT_LOGIN_POPUP_LOGOUT message is posted, so whatever handles that
						// message already sees the logged-out state.
						logOut();
				        sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_LOGIN_POPUP_LOGOUT, 0, null);
					}
				}).setNegativeButton(getString(R.string.str_no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).show();
			}
		}
		catch(Exception e) {
			CommonUse.print(e);
		}

		return retValue;
	}

	public static boolean dlgMsgEventUrl(Context context, String strMsg, final String strUrl) {
		// String-message twin of the resource-id dlgMsgEventUrl above: same link button, same
		// message to the main activity handler, true once shown.
		boolean retValue = false;
		
		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsgEventUrl context null");
			}
			else {
			    new AlertDialog.Builder(context).setMessage(strMsg)
			    .setPositiveButton(CommonUse.getString(R.string.str_link), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
				        sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, Consts.ACT_NOTI_OPEN_EVENT_URL, 0, strUrl);
						dialog.dismiss();
					}
			    }).show();
			    
			    retValue = true;
			}
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}
	
	public static int getBitmapOfWidth(String fileName) {
		// With inJustDecodeBounds only the image header is read and no pixels are allocated.
		// BitmapFactory sets outWidth to -1 when the file cannot be decoded, so callers see -1 for
		// an unreadable file and 0 only when an exception was thrown.
		int retValue = 0;
		
		try {
			BitmapFactory.Options bfo = new BitmapFactory.Options(); 
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, bfo); 
			
			retValue = bfo.outWidth;
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}

	public static int getBitmapOfHeight(String fileName) {
		// Same header-only decode as getBitmapOfWidth, reading outHeight instead; -1 again marks a
		// file BitmapFactory could not decode.
		int retValue = 0;
		
		try {
			BitmapFactory.Options options = new BitmapFactory.Options(); 
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, options); 
	
			retValue = options.outHeight;
		} catch (Exception e) {
			CommonUse.print(e);
		}

		return retValue;
	}
	
	public static BitmapFactory.Options getBitmapOptions(String strFileName) {
		// Returns the options object after a bounds-only decode, with outWidth and outHeight
		// filled in, so a caller can compute a sample size and then decode for real with the same
		// object. If the file cannot be opened, the object is still returned, with
		// inJustDecodeBounds left true and the out sizes unset. It is null only if creating the
		// Options itself failed.
		BitmapFactory.Options bfo = null;
		InputStream fis = null;
		
		try {
			// Bitmap 크기 정보 알기 대문에 Option 설정
			bfo = new BitmapFactory.Options();
			bfo.inJustDecodeBounds = true;
			fis = new FileInputStream(strFileName);
			// bitmap 첫번째 설정 - 옵션 처리
			BitmapFactory.decodeStream(fis, null, bfo);
			
			// Reset so that passing these options to a later decode produces pixels; left true,
			// that decode would again return no bitmap.
			bfo.inJustDecodeBounds = false;
		} catch(Exception e) {
			CommonUse.print(e);
		}
		finally {
			// The stream is closed in finally whether or not the decode succeeded.
			if (fis != null) {
				try {
					fis.close();
				}
				catch(Exception e1) {
					CommonUse.print(e1);
				}
			}
		}
		
		return bfo;
	}
	

	// bitmap 객채 recycle 처리
	public static void recycleImageView(ImageView imageView) {
		// Recycling frees the bitmap's pixel memory at once instead of waiting for garbage
		// collection. The ImageView still holds the drawable afterwards, and drawing a recycled
		// bitmap throws, so the caller has to replace or clear the image before the view is drawn
		// again.
		try {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();

					if (bitmap != null) {
				        CommonUse.printLog("D", "[CommonUse] recycleIamgeView");

						bitmap.recycle();
					}
				}
				
				// Clearing the callback detaches the drawable from the view so it no longer holds
				// a reference back to it; this runs for every drawable, not only bitmap ones.
				drawable.setCallback(null);
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	public static void clearApplicationCache(File dir) {
		// Deletes every file below dir, recursing into subdirectories but keeping the directories
		// themselves, so the tree ends up empty but still present. A null argument falls back to
		// getCacheDir(); when that also gives null, nothing happens.
		if (dir == null) {
			dir = getCacheDir();
		}
		
		if (dir == null) {
			return;
		}

		// listFiles returns null for a path that is not a readable directory; reading its length
		// then throws inside the try and is only logged.
		File[] children = dir.listFiles();
		int nCount = 0;
		try {
			for(nCount = 0; nCount < children.length; nCount++) {
				if (children[nCount].isDirectory()) {
					clearApplicationCache(children[nCount]);
				} else {
					children[nCount].delete();
				}
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	private static File getCacheDir() {
		return null;
	}
	
	public static int getDivision(BitmapFactory.Options bfo) {
		// Finds the smallest whole divisor that brings both sides to 2048 or below under integer
		// division. Example: 5000x3000 needs 3, since 5000/2 = 2500 is still too wide and 5000/3 =
		// 1666 fits. The result can be any integer, not only a power of two.
		int nDivision = 1;
		
		while((bfo.outWidth / nDivision) > 2048 || (bfo.outHeight / nDivision) > 2048) {
			nDivision++;
		}
		
		return nDivision;
	}
	
	public static int getDivision(int nLayoutWidth, int nLayoutHeight, BitmapFactory.Options bfo) {
		// Tries the layout-based divisor first, and applies a memory cap only when that yields 1.
		// For configs other than ARGB_8888, each side is kept at or below 1280. For ARGB_8888, the
		// default of a new Options object, the pixel count divided by the divisor must fall to
		// 1024*1024 or less. Example: a 2000x1500 ARGB_8888 image has 3,000,000 pixels, so the
		// loop stops at 3 because 3,000,000 / 3 = 1,000,000 fits. The same size in another config
		// gets 2, since 2000/2 = 1000 is under 1280.
		int nDivision = 1;
		
		try {
			nDivision = getDivision(nLayoutWidth, nLayoutHeight, bfo.outWidth, bfo.outHeight);
			if (nDivision == 1) {
				if (bfo.inPreferredConfig != Bitmap.Config.ARGB_8888) {
					while((bfo.outWidth / nDivision) > 1280 || (bfo.outHeight / nDivision) > 1280) {
						nDivision++;
					}
				}
				else {
					// The pixel count is divided once by the divisor, not once per side, so this
					// branch shrinks less per step than the 1280 branch.
					while(((bfo.outWidth * bfo.outHeight) / nDivision) > (1024 * 1024)) {
						nDivision++;
					}
				}
			}
			
			printLog("D", "[CommonUse] getDivision [nLayoutWidth=" + nLayoutWidth + "][nLayoutHeight=" + nLayoutHeight + "][outWidth=" + bfo.outWidth + "][outHeight=" + bfo.outHeight + "][nLayoutWidth * nLayoutHeight=" + (nLayoutWidth * nLayoutHeight) + "][nDivision=" + nDivision + "][inPreferredConfig=" + bfo.inPreferredConfig + "]");
		}
		catch(Exception e) {
			print(e);
		}
		
		return nDivision;
	}

	public static int getDivision(int nLayoutWidth, int nLayoutHeight, int nImgWidth, int nImgHeight) {
		// A zero in any argument returns 1, which also keeps the divisions below from dividing by
		// zero.
		int nDivision = 1;
		
		if (nLayoutWidth == 0 || nLayoutHeight == 0 || nImgWidth == 0 || nImgHeight == 0) {
			nDivision = 1;
		}
		else {
			if (nImgWidth > nLayoutWidth || nImgHeight > nLayoutHeight) {
				// Both quotients are integer divisions, truncated before Math.round sees them, and
				// the smaller one wins, so the image may still exceed the layout on the other
				// axis. Examples in a 1000x800 layout: a 2500x2000 image gives min(2, 2) = 2, a
				// 3000x1000 image gives min(3, 1) = 1, and a 1900x900 image gives min(1, 1) = 1.
				nDivision = Math.min(Math.round(nImgWidth/nLayoutWidth), Math.round(nImgHeight/nLayoutHeight));
			}
			
			// When neither side of the image exceeds the layout, the branch above is skipped; this
			// floor also turns a quotient of 0 into 1.
			if (nDivision < 1) {
				nDivision = 1;
			}
		}
		
		return nDivision;
	}

	@SuppressWarnings("deprecation")
	public static int getOrientation(WindowManager wm) {
		// getRotation gives Surface rotation values 0 to 3.
		int retValue = wm.getDefaultDisplay().getRotation();
		
		// 태블릿은 기본 방향이 가로이므로 회전값을 한 단계 보정
		if(DataWarehouse.mIsTablet == true){
			// Example: a tablet reporting rotation 3 returns (3 + 1) % 4 = 0. The shift depends on
			// DataWarehouse.mIsTablet, which isTablet sets, so isTablet must run earlier for
			// tablets to be corrected.
			retValue = (retValue + 1)% 4;
		}
		return retValue;
	}
	
	/**
	 * screen 타압을 반환한다.
	 * @param context
	 * @return 아래 값 중 하나. 
	 * Configuration.SCREENLAYOUT_SIZE_SMALL, Configuration.SCREENLAYOUT_SIZE_NORMAL, Configuration.SCREENLAYOUT_SIZE_LARGE, Configuration.SCREENLAYOUT_SIZE_XLARGE, Configuration.SCREENLAYOUT_SIZE_UNDEFINED
	 *  
	 */
	public static int getScreenType(Context context) {
		// The mask keeps only the screen-size bits of screenLayout, so the result is one of the
		// SCREENLAYOUT_SIZE constants listed above.
		int retValue = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		return retValue;
	}
	/**
	 * 인자에 따른 가로 / 세로 비율 반환
	 * @param screenOr 현재 스크린 orientation값
	 * @return 화면에 보여지는 비율 값
	 */
	public static int getItemSizeinLine(int screenOr, int screenType) {
		// Landscape yields 5 whatever the screen type. Portrait, and any other orientation value
		// including undefined, falls to the size check: small and normal screens yield 3, and
		// large, xlarge or undefined sizes yield 4.
		int retValue = 0;
		switch(screenOr){
		case Configuration.ORIENTATION_LANDSCAPE:
			retValue = 5;
			break;
		case Configuration.ORIENTATION_PORTRAIT:
		default:
			switch(screenType){
			case Configuration.SCREENLAYOUT_SIZE_SMALL:
			case Configuration.SCREENLAYOUT_SIZE_NORMAL:
				retValue = 3;
				break;
			default:
				retValue = 4;
				break;
			}
			break;
		}
		
		return retValue;
	}
	
	/**
	 * Android SDK version이 3.0 이상이면 true, 그렇지 않으면 false 반환
	 * @return honeycomb 이상이면 true 이외는 false
	 */
	public static boolean isHoneycombSdk() {
        // Honeycomb is API level 11, so this is true on level 11 and above.
        if (getSDKINT() >= Build.VERSION_CODES.HONEYCOMB) {
        	return true;
        } else {
        	return false;
        }
	}
	
	/**
	 * Android SDK version을 반환
	 * @return Build.VERSION.SDK_INT 
	 */
	public static int getSDKINT() {
		return  android.os.Build.VERSION.SDK_INT;
	}
	
	/**
	 * Honeycomb 이상 OS이면 1, Gingerbread 이하이면 0
	 * @return
	 */
	public static int getViewerLevel() {
        // Uses the same API-level test as isHoneycombSdk; the viewers receive the value as the
        // viewer_level extra.
        int retValue = 0;  // 기본 레벨

        if (getSDKINT() >= Build.VERSION_CODES.HONEYCOMB) {
        	retValue = 1;
        }

        return retValue;
	}
	
	/**
	 * 기본 세로 크기 설정 
	 * @param context
	 *  */
	public static void setPortraitLength(Context context) {
		// Overwrites both cached values on every call, whatever the current rotation: the shorter
		// display side becomes the portrait width and the longer one the portrait height. Example:
		// a 1920x1080 landscape display stores width 1080 and height 1920.
		DataWarehouse.mnPortraitWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		DataWarehouse.mnPortraitHeight = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
	}
	
	/**
	 * 기본 세로 크기 설정 
	 * @param context
	 * @return 기본 세로 크기 
	 *  */
	public static int setPortraitWidth(Context context) {
		// Unlike setPortraitLength, each value is filled only while it is still 0, so the first
		// measurement sticks until setPortraitLength overwrites it.
		if (DataWarehouse.mnPortraitWidth == 0) {
			DataWarehouse.mnPortraitWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		}
		
		if (DataWarehouse.mnPortraitHeight == 0) {
			DataWarehouse.mnPortraitHeight = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		}
		
		printLog("D", "[CommonUse] setPortraitWidth [width=" + DataWarehouse.mnPortraitWidth + "][height=" + DataWarehouse.mnPortraitHeight + "]");
		
		// Returns the shorter side, cached or freshly measured.
		return DataWarehouse.mnPortraitWidth;
	}

	public static int getLandscapeWidth(Context context) {
		// The longer display side, read fresh each time without touching the cache.
		return Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
	}

	public static int getPortraitWidth(Context context) {
		// Refreshes the cache through setPortraitLength before reading it, so the value follows
		// the current display metrics.
		setPortraitLength(context);
		return DataWarehouse.mnPortraitWidth;
	}
	
	public static int getPortraitHeight(Context context) {
		setPortraitLength(context);
		return DataWarehouse.mnPortraitHeight;
	}
	
	public static int getScreenWidth(int orientation, Context context) {
		// Landscape maps to the cached long side and every other orientation value to the short
		// side; the cache is refreshed first.
		int retValue = 0;
		setPortraitLength(context);
		
		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				retValue = DataWarehouse.mnPortraitHeight;
				break;
			}
			case Configuration.ORIENTATION_PORTRAIT:
			default: {
				retValue = DataWarehouse.mnPortraitWidth;
				break;
			}
		}
		
		return retValue;
	}
	
	public static int getScreenHeight(int orientation, Context context) {
		// Mirror of getScreenWidth: landscape gets the short side, every other value the long
		// side.
		int retValue = 0;
		
		setPortraitLength(context);

		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				retValue = DataWarehouse.mnPortraitWidth;
				break;
			}
			case Configuration.ORIENTATION_PORTRAIT:
			default: {
				retValue = DataWarehouse.mnPortraitHeight;
				break;
			}
		}
		
		return retValue;
	}
	
	public static boolean isSupportCheck() {
		// isTablet is called for its side effects, which set DataWarehouse.mIsTablet and the
		// portrait cache, and getDpi caches the density. Both use mainActCtx, so a null activity
		// context ends in the catch and the device is reported unsupported.
		boolean isSupport = false;
		
		try {
			isTablet(DataWarehouse.mainActCtx);
			int nDpi = getDpi(DataWarehouse.mainActCtx);
			
			printLog("D", "[CommonUse] isSupportCheck [nDpi=" + nDpi + "]");
			
			// The device counts as supported unless the short screen side, as cached by
			// setPortraitWidth, is under 480 pixels. Example: a 1080-pixel short side passes and a
			// 320-pixel one fails.
			isSupport = true;

			if (isSupport == true) {
				int width = CommonUse.setPortraitWidth(DataWarehouse.mainActCtx);
				if(width < 480){
					isSupport = false;
				}
				
				printLog("D", "[CommonUse] isSupportCheck [nDpi=" + nDpi + "][isSupport=" + isSupport + "][weight=" + DataWarehouse.mnPortraitWidth + "]");
			}
		}
		catch(Exception e) {
			print(e);
		}
		
		return isSupport;
	}
	
	public static synchronized boolean isTablet(Context context) {
		// Called first so the portrait width and height caches are filled whenever the tablet flag
		// is computed.
		setPortraitWidth(context);

		// Large and xlarge size buckets count as tablets, every other bucket as a phone. The flag
		// is stored in DataWarehouse.mIsTablet, which getDeviceType, getOrientation and the
		// download URL builders read, so isTablet has to run before them.
		int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		switch(screenSize){
		case Configuration.SCREENLAYOUT_SIZE_LARGE:
		case Configuration.SCREENLAYOUT_SIZE_XLARGE:
			DataWarehouse.mIsTablet = true;
			break;
		default:
			DataWarehouse.mIsTablet = false;
			break;
		}
		
		return DataWarehouse.mIsTablet;
	}
	
	public static String getModelName() {
		String retValue = null;
		
		// Build.MODEL is the device model string; downUrl and fileDownUrl compare it exactly.
		retValue = android.os.Build.MODEL;

		printLog("D", "[CommonUse] getModelName [model=" + retValue + "]");
		
		return retValue;
	}
	
	public static int getDpi(Context context) {
		// The density is cached on the first call; later calls return that value even when given
		// another context.
		if (DataWarehouse.mnDpi == 0) {
			DataWarehouse.mnDpi = context.getResources().getDisplayMetrics().densityDpi;
		}
		
		printLog("D", "[CommonUse] getDpi [mnDpi=" + DataWarehouse.mnDpi + "]");
		
		return DataWarehouse.mnDpi;
	}
	
	/**
	 * pixel -> dp 변환
	 * @param nPixel 픽셀 단위 값
	 * @return dp 값
	 */
	public static int getPixelToDp(Context context, int nPixel) {
		final float fScale = context.getResources().getDisplayMetrics().density;

		// Divides by the display density and rounds to the nearest whole dp. Example: 45 px at
		// density 2.0 is 22.5 and rounds to 23.
		return Math.round((nPixel/fScale));
	}

	/**
	 * dp -> pixel 변환
	 * @param nDp dp 단위 값
	 * @return 픽셀 단위 값
	 */
	public static int getDpToPixel(Context context, int nDp) {
		final float fScale = context.getResources().getDisplayMetrics().density;
		
		// Multiplies by the display density and rounds. Example: 15 dp at density 1.5 is 22.5 and
		// rounds to 23, while the DisplayMetrics overload near the end truncates the same value to
		// 22.
		return Math.round((nDp*fScale));
	}
	
	/**
	 * 현재 화면 사이즈
	 * @param context
	 * @return width
	 */
	public static int getScreenWidth(Context context) {
		// Current width in pixels, which changes with rotation, unlike the portrait helpers above.
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight(Context context) {
		// Current height in pixels, which also follows the present rotation.
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * 앱 구동을 위한 마운트 경로 - 구버전
	 * */
	public static String getOldAppStorgeFolderPath() {
		// Shared-storage root plus the storage folder name. The name is appended with no
		// separator, so mStrStorageFolderName has to start with one for the path to be valid.
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getOldSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName);
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
		
		return strPath.toString();
	}
	
	/**
	 * MBookTester 경로
	 * */
	public static String getOldMBookTesterFolderPath() {
		// Builds the same path as getMBookTesterFolderPath: the shared-storage root plus
		// /MBookTester.
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getOldSdCardPath());
			
			strPath.append("/MBookTester");
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
		
		return strPath.toString();
	}
	
	public static String getMBookTesterFolderPath() {
		// Same shared-storage location that makeAppFolder creates for the tester concept.
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getOldSdCardPath());
			strPath.append("/MBookTester");
		}
		catch(Exception e) {
			CommonUse.print(e);
		}

		return strPath.toString();
	}
	
	/**
	 * 앱 구동을 위한 마운트 경로
	 * */
	public static String getAppStorgeFolderPath() {
		// App-specific external cache root plus the storage folder name. Each downloaded book
		// lives in a subfolder named by its id, next to the preview, cover and ad folders made by
		// makeAppFolder. When getSdCardPath returns null, the text "null" ends up at the start of
		// the path.
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName);
		}
		catch(Exception e) {
			CommonUse.print(e);
		}

		return strPath.toString();
	}
	
	/**
	 * 앱 구동을 위한 마운트 경로 - 미리보기
	 * */
	public static String getAppPreviewStorgeFolderPath() {
		// The preview tree sits inside the storage root under mbook_preview, which is why
		// getcontentIdList skips that name.
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName).append("/");
			strPath.append("mbook_preview");
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
		
		return strPath.toString();
	}
	
	/**
	 * 앱 구동을 위한 커버 view path
	 * */
	public static String getAppCoverFolderPath() {
		// Covers go to cover_folder inside the storage root; failures here are printed with
		// printStackTrace rather than logged through print.
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName).append("/");
			strPath.append("cover_folder");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strPath.toString();
	}
	
	/**
	 * AD image 경로
	 * */
	public static String getAppADFolderPath(String strFolderId) {
		// Without an id this is the default user_ad folder; with one it gets an underscore suffix,
		// so id 12 gives user_ad_12. Both forms contain user_ad, the substring getcontentIdList
		// filters on.
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName).append("/");
			strPath.append("user_ad");
			if (strFolderId != null && !strFolderId.equals("")) {
				strPath.append("_").append(strFolderId);
			}
		}
		catch(Exception e) {
			CommonUse.print(e);
		}
		
		return strPath.toString();
	}
	
	/**
	 * AD image 임시 경로
	 * */
	public static String getAppADTempFolderPath(String strFolderId) {
		StringBuffer strPath = new StringBuffer();
		try {
			// Appends _temp to the ad path, giving user_ad_12_temp for id 12.
			strPath.append(getAppADFolderPath(strFolderId)).append("_temp");
		}
		catch(Exception e) {
			CommonUse.print(e);
		}

		return strPath.toString();
	}
	
	public static synchronized File[] getOldContentList() {
		// Lists the old shared-storage folder; listFiles returns null when the folder does not
		// exist or cannot be read.
		File folder = null;

		try {
			folder = new File(getOldAppStorgeFolderPath());
			if(folder == null) {
				return null;
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
		
		return folder.listFiles();
	}
	
	public static synchronized File[] getOldMBookTesterContentList() {
		// Lists the shared-storage /MBookTester folder, or null when it is absent.
		File folder = null;

		try {
			folder = new File(getOldMBookTesterFolderPath());
			if(folder == null) {
				return null;
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}

		return folder.listFiles();
	}
	
	public static synchronized File[] getMBookTesterContentList() {
		// Same listing as getOldMBookTesterContentList, reached through the non-old path helper.
		File folder = null;

		try {
			folder = new File(getMBookTesterFolderPath());
			if(folder == null) {
				return null;
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}

		return folder.listFiles();
	}
	public static synchronized ArrayList<String> getcontentIdList() {
		// Collects the ids of downloaded books, which are the names of the directories directly
		// under the storage root. Plain files there, such as content archives, are skipped, and
		// the list is empty rather than null when the folder is missing.
		ArrayList<String> aryIdList = new ArrayList<String>();
		File[] fileList;
		
		String fileName = new String();
		fileList = getContentList();
		
		if ( fileList != null ) {
			if ( fileList.length > 0 ) {
				for ( File fileTemp : fileList ) {
					if ( fileTemp.isDirectory() ) {						
						fileName = fileTemp.getName();
						// These names are the preview, cover and ad subfolders that makeAppFolder
						// creates in the same root. The ad check is a substring match, so suffixed
						// ad folders like user_ad_12 are excluded too.
						if ( fileName.equals("mbook_preview") || fileName.equals("cover_folder") || fileName.indexOf("user_ad") >= 0 ) {
							continue;
						}
						
						aryIdList.add(fileTemp.getName());
					}
				}
			}
		}
		
		return aryIdList;
	}

	public static synchronized File[] getContentList() {
		// Returns the entries of the storage root, or null when the root does not exist yet.
		File folder = null;
		
		try {
			folder = new File(getAppStorgeFolderPath());
			
			if ( folder == null ) {
				return null;
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return folder.listFiles();
	}
	
	public static synchronized File[] getPreviewContentList() {
		// Returns the entries of the preview folder, or null when it does not exist.
		File folder = null;
		
		try {
			folder = new File(getAppPreviewStorgeFolderPath());
			if ( folder == null ) {
				return null;
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return folder.listFiles();
	}
	
	public static synchronized boolean isContentExist(String strId) {
		// True when any entry in the storage root, file or directory, has exactly this name.
		boolean retValue = false;
		
		try {
			retValue = isContentExist(getContentList(), strId);
		} catch ( Exception e ) {
			print(e);
		}
		
		return retValue;
	}
	
	public static synchronized boolean isContentExist(File[] contentNm, String strId) {
		// A null listing, as from a missing folder, means no content. Matching is exact and
		// case-sensitive, and stops at the first hit.
		boolean retValue = false;

		if ( contentNm == null ) {
			return retValue;
		}		
		
		try {
			for ( int i = 0; i < contentNm.length; i++ ) {				
				if ( contentNm[i].getName().equals(strId) ) {
					retValue = true;
					break;
				}
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return retValue;
	}
	
	public static synchronized boolean isBookIdFind(String strBookId) {
		// First checks the purchase history for the given id. If that is not a purchased entry, it
		// checks a second id formed from the letter a and the current MBook list folder id, so
		// folder id 7 gives a7.
		boolean retValue = false;
		
		try {
			retValue = CommonUse.checkPurchaseBookId(strBookId);
			if (!retValue) {
				retValue = CommonUse.checkPurchaseBookId("a" + DataWarehouse.mStrMBookListFolderID);
			}
		} catch ( Exception e ) {
			print(e);
		}
		
		return retValue;
	}
	
	public static String transUrltoFileName( String url ) {
		String retValue = new String();
		
		try {
		String strFormat = url.substring(url.lastIndexOf("."), url.length());
		
		retValue = url.substring(0, url.lastIndexOf("."));
		
		retValue = retValue.replace("/", "_");
		retValue = retValue.replace(":", "_");
		
		retValue += strFormat;
		} catch ( Exception e ) {
			print( e );
		}
		
		return retValue;
	}
	
    public static synchronized boolean isPreviewContentExiistinDB(final String strId) {
    	// True when tb_preview_book_list has at least one row for this book id, whatever its
    	// download state.
    	boolean retValue = false;
    	
    	Cursor cursor = null;
    	
    	try {    		
	    	StringBuffer strWhere = new StringBuffer();
	    	// quotes in the id are doubled so it stays inside the SQL string literal
	    	strWhere.append("book_id").append("='").append(String.valueOf(strId).replace("'", "''")).append("'");
	    	
	    	// The connection is opened per call and closed in finally, so it is closed even when
	    	// the query throws.
	    	DataWarehouse.dbMng.connectMng(true);
	    	cursor = DataWarehouse.dbMng.dataSelect("tb_preview_book_list", TableInfo.TablePreviewBookList.COLS, strWhere.toString(), null);
	    	
	    	if ( cursor.getCount() > 0 ) {
	    		retValue = true;
	    	}
    	} catch ( Exception e ) {
    		print( e );
    	} finally {
    		if ( cursor != null ) {
    			cursor.close();
    		}
	    	DataWarehouse.dbMng.connectMng(false);
    	}
    	
    	return retValue;
    }
    
    public static synchronized void updatePreviewBook(final String strId, final int state) {    	
    	
    	try {
	    	StringBuffer strWhere = new StringBuffer();
	    	strWhere.append("book_id").append("='").append(String.valueOf(strId).replace("'", "''")).append("'");
	    	
	    	ContentValues contentValue = new ContentValues();
	    	contentValue.put("download_state", state);
	    	
	    	DataWarehouse.dbMng.connectMng(true);
	    	int updateCount = DataWarehouse.dbMng.dataUpdate("tb_preview_book_list", contentValue, strWhere.toString());
	    	
	    	// no existing row: insert a new one
	    	if ( updateCount <= 0 ) {
	    		// The insert reuses the same ContentValues, so the new row carries the download
	    		// state together with the id and today's date from getTodayDate.
	    		contentValue.put("book_id", strId);
	    		contentValue.put("download_date", getTodayDate());
	    		
	    		DataWarehouse.dbMng.dataInsert("tb_preview_book_list", contentValue);
	    	}
    	} catch ( Exception e ) {
    		print( e );
    	} finally {
    		DataWarehouse.dbMng.connectMng(false);
    	}
    }
    
    public static synchronized int getPreviewBookState(final String strId) {
    	// Defaults to PREVIEW_DOWNLOAD_STATE_NONE when no row exists or the lookup fails.
    	int retValue = Consts.PREVIEW_DOWNLOAD_STATE_NONE;
    	Cursor cursor = null;
    	
    	try {
	    	StringBuffer strWhere = new StringBuffer();
	    	strWhere.append("book_id").append("='").append(String.valueOf(strId).replace("'", "''")).append("'");
	    	
	    	DataWarehouse.dbMng.connectMng(true);
	    	cursor = DataWarehouse.dbMng.dataSelect("tb_preview_book_list", TableInfo.TablePreviewBookList.COLS, strWhere.toString(), null);
	    	
	    	if ( cursor.getCount() > 0 ) {
	    		// The value is read without moving the cursor, so it relies on dataSelect
	    		// returning the cursor on its first row, the same assumption the do/while loops in
	    		// this class make.
	    		retValue = getCursorInt(cursor, "download_state");
	    	}
    	} catch ( Exception e ) {
    		print( e );
    	} finally {
    		if ( cursor != null ) {
    			cursor.close();
    		}
	    	DataWarehouse.dbMng.connectMng(false);
    	}
    	
    	return retValue;
    }
    
	public static boolean checkLogin() {
    	// True only when the login feature is on and a user id is stored; with login turned off it
    	// is false whatever the id holds. mStrUserId must not be null, since equals is called on
    	// it without a guard.
    	boolean retValue = false;
    	
    	if ( DataWarehouse.mUseLogin == true ) {
        	if ( DataWarehouse.mStrUserId.equals("") ) {
        		retValue = false;
        	} else {
        		retValue = true;
        	}
    	}
    	
    	return retValue;
    }
    
	public static boolean logOut() {
    	// Returns false without changing anything when the login feature is off or no context is
    	// stored.
    	boolean retValue = false;
    	
    	SharedPreferences pref = null;
    	
    	if ( DataWarehouse.mUseLogin == false ) {
        	CommonUse.printLog("E", "[CommonUse] logOut not use login");
        	
        	return retValue;
    	} else {
    		if ( DataWarehouse.mainCtx != null ) {
    	    	pref = DataWarehouse.mainCtx.getSharedPreferences("pref", 0);
    		} else if ( DataWarehouse.mainActCtx != null ) {
    	    	pref = DataWarehouse.mainActCtx.getSharedPreferences("pref", 0);
    		} else {
            	CommonUse.printLog("E", "[CommonUse] logOut  context error");
            	
            	return retValue;    			
    		}
    		
	    	// Clears the saved id and password and turns off auto-login in the shared preferences
	    	// file pref, whose keys come from string resources; commit writes synchronously. The
	    	// in-memory id is cleared afterwards, so checkLogin reports logged out at once.
	    	SharedPreferences.Editor editor = pref.edit();
			
			editor.putString(getString(R.string.user_id), "");
			editor.putString(getString(R.string.user_pw), "");
			editor.putBoolean(getString(R.string.auto_login), false);
			editor.commit();
			
			DataWarehouse.mStrUserId = "";
	
			retValue = true;
    	}
		
		return retValue;
    }
    
    public static boolean loadViewer(Activity activity, String strBookId) {
    	// Opens the page viewer for a downloaded book and returns true once the activity has been
    	// started for result with VIEWER_PAGE_REQ.
    	boolean retValue = false;
    	Intent intent = null;
    	
		try {
	    	// bookCheck returns the .mbook folder only when it holds BookInfo.xml. It returns null
	    	// for ids ending in .zip and for missing or damaged books, and it may already have
	    	// shown a dialog.
	    	String strDirectory = CommonUse.bookCheck(strBookId);
	    	
			if ( strDirectory == null ) {
				CommonUse.printLog("E", "[CommonUse] loadViewer " + "[strBookId=" + strBookId + "]");
				return retValue; 
			}
			
    		// The .mbook folder from bookCheck gets /BookInfo.xml appended; a parse failure ends
    		// in the catch below and the method returns false.
    		BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
    		BookInfoData bookInfoData = bookInfoXml.parse();
    		
    		// The view mode comes from the book's BookInfo.xml and is passed on as an int extra.
    		int nViewMode = bookInfoData.getViewMode();
    		
			intent = new Intent(activity, ViewerPage.class);
			
			intent.putExtra("book_id", strBookId);
			intent.putExtra("view_mode", nViewMode);
			intent.putExtra("viewer_level", CommonUse.getViewerLevel());
			// The preview flag travels as the string false, not a boolean, so the viewer has to
			// read it as a string.
			intent.putExtra("preview_mode", "false");
			
			activity.startActivityForResult(intent, Consts.VIEWER_PAGE_REQ);
			
			retValue = true;
		} catch ( Exception e ) {
			print( e );
		}    	
    	
    	return retValue;
    }
    
    public static boolean loadViewer25(Activity activity, String strBookId) {
    	// Starts the other viewer with the .mbook folder path and the id; unlike loadViewer, it
    	// does not parse BookInfo.xml here.
    	boolean retValue = false;
    	Intent intent = null;
    	
		try {
	    	String strDirectory = CommonUse.bookCheck(strBookId);
	    	
			if ( strDirectory == null ) {
				return retValue;
			}
			
			intent = new Intent(activity, SDBookViewerActivity.class);
			intent.putExtra("book_path", strDirectory);
			intent.putExtra("book_id", strBookId);
			
			activity.startActivityForResult(intent, Consts.VIEWER_PAGE_REQ);
			
			retValue = true;
		} catch ( Exception e ) {
			print( e );
		}    	
    	
    	return retValue;
    }
    
    public static boolean isPreviewBookExist(String strBookId) {
    	// A preview counts as present only when it has a database row whose state is
    	// PREVIEW_DOWNLOAD_STATE_FINISH_DOWNLOAD; each of the two lookups opens and closes its own
    	// connection.
    	boolean retValue = true;
    	
    	try {
    		if ( !CommonUse.isPreviewContentExiistinDB(strBookId) || 
    				CommonUse.getPreviewBookState(strBookId) != Consts.PREVIEW_DOWNLOAD_STATE_FINISH_DOWNLOAD ) {
    			retValue = false;
    		}
    	} catch ( Exception e ) {
    		print( e );
    	}
    	
    	return retValue;
    }
    
    public static void loadPreviewViewer(Activity activity, String strBookId) {
    	try {
	    	// When the preview folder has no usable .mbook, previewBookCheck shows its own dialog
	    	// and returns null, and nothing is launched.
	    	String strDirectory = CommonUse.previewBookCheck(strBookId);
	    	
	    	if ( strDirectory != null ) {	    		
	    		BookInfoXml bookInfoXml = new BookInfoXml(strDirectory + "/BookInfo.xml");
	    		BookInfoData bookInfodata = bookInfoXml.parse();
	    		
	    		int nViewMode = bookInfodata.getViewMode();
	    		
	    		Intent intent = new Intent(activity, ViewerPage.class);
				
				intent.putExtra("book_id", strBookId);
				intent.putExtra("view_mode", nViewMode);
				intent.putExtra("viewer_level", CommonUse.getViewerLevel());
				// Same extras as loadViewer, except that preview_mode is the string true.
				intent.putExtra("preview_mode", "true");
				
				// The viewer is started for a result only when mUseHarmonyPlus is set; otherwise
				// the caller gets no onActivityResult for it.
				if ( DataWarehouse.mUseHarmonyPlus == true ) {
					
					activity.startActivityForResult(intent, Consts.VIEWER_PAGE_REQ);
				} else {
				
					activity.startActivity(intent);
				}
				
			}
			
    	} catch ( Exception e ) {
    		print( e );
    	}
    }
    
    public static void loadingViewerV2(Context context, String strBookID) {
    	// The context must be an Activity: the cast below throws ClassCastException otherwise, and
    	// nothing here catches it.
    	Intent intent = new Intent(context, ViewerV2S01.class);
    	intent.putExtra("book_id", strBookID);
    	
		Activity activity = (Activity) context;
		activity.startActivityForResult(intent, Consts.VIEWER_PAGE_REQ);
    }
    
    public static boolean loadingMBookV2(String strMBookURI, TaskManager.QuaderenAsyncTaskResult listener) {
    	// Returns true once the loading task has been started, not once the book is loaded; the
    	// outcome reaches listener through the task.
    	boolean retValue = false;
    	
    	try {
    		// The book id is the last path segment, so .../books/123 gives 123; a URI ending in a
    		// slash yields an empty id.
    		String strBookId = strMBookURI.substring(strMBookURI.lastIndexOf("/") + 1, strMBookURI.length());
    						
	   		// The folder is scanned for entries ending in .mbook, in any letter case. listFiles
	   		// returns null when the path is not a readable directory, and it guarantees no order,
	   		// so with several matches the pick of the first is arbitrary.
	   		File[] folderNames = new File(strMBookURI).listFiles(new FilenameFilter() {	   			
			    @Override
			    public boolean accept(File dir, String name) {
			        return name.toLowerCase().endsWith(".mbook");
			    }
			});	
	   		
	   		if ( folderNames == null || folderNames.length <= 0 ) {
	   			PrintLog.printSystem("E", "loadingMBook error: MBook folder not found " + "[mbook folder=" + strMBookURI + "]");
	   			return retValue;
	   		}
	   		
	   		String s = folderNames[0].toString();
	   		
			StringBuilder strBookInfo = new StringBuilder();
			strBookInfo.append(s).append("/BookInfo.xml");		
			
			File infoXml = new File(strBookInfo.toString());

			if ( infoXml.exists() == false ) {
				PrintLog.printSystem("E", "loadingMBook error: Book info not found " + "[mbook folder=" + s + "]");
				return retValue;
			}
			
			PrintLog.printViewer("D", "loadingMBook " + "[mbook url=" + s + "]");
			
			// The task receives the BookInfo.xml path and the book id as string arguments and runs
			// through TaskManager under its mbook_loading index.
			TaskManager.RunTask(Consts.enmTaskIndex.mbook_loading, true, 
					                   listener, "mbook_loading", strBookInfo.toString(), strBookId);
			
			retValue = true;
    	} catch ( Exception e ) {
    		PrintLog.print( e );
    	}
    	
    	return retValue;
    }
    
    // cuts a version string such as "2.5.1" down to "2.5" so it parses as a float
    public static String floatStringFrom(String str) {
		// Strings with no dot or only one dot come back unchanged, such as 3 and 2.5; a null
		// argument throws.
		int pointIdx1 = str.indexOf('.');
		
		if ( pointIdx1 >= 0 ) {
			int pointIdx2 = str.indexOf('.', pointIdx1 + 1);
			
			if ( pointIdx2 >= 0 ) {			
				return str.substring(0, pointIdx2);
			}
		}
		
		return str;
	}

	public static boolean loadingMBook(String strMBookURI, TaskManager.QuaderenAsyncTaskResult listener, Activity activity) {
    	// Runs the same folder and BookInfo.xml checks as loadingMBookV2, then lets the Version
    	// element of BookInfo.xml decide which viewer or task handles the book.
    	boolean retValue = false;
    	
    	try {
    		String strBookId = strMBookURI.substring(strMBookURI.lastIndexOf("/") + 1, strMBookURI.length());
    						
	   		File[] folderNames = new File(strMBookURI).listFiles(new FilenameFilter() {	   			
			    @Override
			    public boolean accept(File dir, String name) {
			        return name.toLowerCase().endsWith(".mbook");
			    }
			});	
	   		
	   		if ( folderNames == null || folderNames.length <= 0 ) {
	   			PrintLog.printSystem("E", "loadingMBook error: MBook folder not found " + "[mbook folder=" + strMBookURI + "]");
	   			return retValue;
	   		}
	   		
	   		String s = folderNames[0].toString();
	   		
			StringBuilder strBookInfo = new StringBuilder();
			strBookInfo.append(s).append("/BookInfo.xml");		
			
			File infoXml = new File(strBookInfo.toString());

			if ( infoXml.exists() == false ) {
				PrintLog.printSystem("E", "loadingMBook error: Book info not found " + "[mbook folder=" + s + "]");
				return retValue;
			}
			
			PrintLog.printViewer("D", "loadingMBook " + "[mbook url=" + s + "]");
			
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			DocumentBuilder db;

			try {
				db = dbf.newDocumentBuilder();			
				Document document = db.parse(infoXml);
				
				NodeList nodeList = document.getElementsByTagName("Version");
				
				// A BookInfo.xml without a Version element makes item(0) null; the resulting
				// exception is caught by the outer handler, so the method returns false.
				String strVersion = nodeList.item(0).getTextContent();
				float nVersion = Float.valueOf(floatStringFrom(strVersion));
		          
				// the book format version picks the viewer
				if ( nVersion >= 2.5 ) {
					// Examples: 2.5.1 is trimmed to 2.5 and goes to loadViewer25. 2.1 starts the
					// mbook_loading task, where true means only that the task was started. 1.9
					// opens the page viewer through loadViewer.
					retValue = loadViewer25(activity, strBookId);
		        } else if ( nVersion >= 2.0 ) {
					TaskManager.RunTask(Consts.enmTaskIndex.mbook_loading, true, 
							                   listener, "mbook_loading", strBookInfo.toString(), strBookId);
					
					retValue = true;
				} else {
		           retValue = loadViewer(activity, strBookId);
		        }
			} catch ( ParserConfigurationException e ) {
				print(e);
			} catch ( SAXException e ) {
				print(e);
			} catch ( IOException e ) {
				print(e);
			}
			   
    	} catch ( Exception e ) {
    		print( e );
    	}
    	
    	return retValue;
    }
	
	public static String getDeviceID(Context context) {
    	// Delegates to Installation.id, so every URL builder that sends deviceid uses this same
    	// value.
    	return Installation.id(context);
    }
	
	public static String downUrl(String strPrice, String strBookId, String strHtm, boolean previewDownload) {
    	// Parameter order in the result is: server base and page, isfree, credentials when logged
    	// in, the confirm-page ids when they apply, then mbookid, device type, deviceid and the
    	// content-type code. Parameter names come from string resources, so changing a resource
    	// changes the wire format.
    	String strUUID = Installation.id(DataWarehouse.mainCtx);
    	StringBuffer strUrl = new StringBuffer();
    	String strContentType;
    	
    	// The content-type code is the str_content_type resource plus two letters: BA for a
    	// preview download when preview MBooks are enabled, AA for tablets, and AB for phones.
    	if ( DataWarehouse.mUsePreviewMBook && previewDownload == true ) {
			strContentType = getString(R.string.str_content_type) + "BA";
		} else if ( DataWarehouse.mIsTablet == true ) {
    		strContentType = getString(R.string.str_content_type) + "AA";
    	} else {
    		// One phone-class model, matched by its exact Build.MODEL string, is sent the tablet
    		// code AA.
    		if ( CommonUse.getModelName().equals("Nexus 7") ) {
    			CommonUse.printLog("I", "[CommonUse] downUrl change device type for Nexus 7 [content type=AA]");
    			
    			strContentType = getString(R.string.str_content_type) + "AA";
    		} else {
    			strContentType = getString(R.string.str_content_type) + "AB";
    		}
    	}
    	
    	// In HarmonyPlus MBook library mode, the configured library server replaces the
    	// connect_address resource as the base.
    	if ( DataWarehouse.mUseHarmonyPlus == true && DataWarehouse.mIsHarmonyPlusMBookLibrary == true ) {

    		String strServerUrl = DataWarehouse.mStrMBookLibraryServerUrl;
    		
    		if ( strServerUrl.indexOf("http://") < 0 && strServerUrl.indexOf("https://") < 0 ) {
    			strServerUrl = "http://" + strServerUrl;
    		}
    		
    		// A scheme is added first whenever one is missing, so the string has at least one
    		// character here and taking its last character cannot go out of range.
    		String strLastString = strServerUrl.substring(strServerUrl.length() - 1);
    		if ( !strLastString.equals("\\") && !strLastString.equals("/") ) {
    			strServerUrl += "/";
    		}
    		
    		strUrl.append(strServerUrl);
    	} else {
    		strUrl.append(getString(R.string.connect_address)).append("/");
    	}
    	
    	strUrl.append(strHtm);
    	
    	// Any positive price yields isfree=n; null, zero or negative prices yield y. For example,
    	// 1.99 gives n and 0 gives y. Non-numeric text makes parseDouble throw, and nothing in
    	// this method catches it.
    	if ( strPrice != null ) {
    		if ( Double.parseDouble(strPrice) > 0.0 ) {
    			strUrl.append("?").append("isfree=").append("n");
    		} else {
    			strUrl.append("?").append("isfree=").append("y");
    		}
    	} else {
    		strUrl.append("?").append("isfree=").append("y");
    	}
    	
    	
    	if ( DataWarehouse.mUseLogin == true && checkLogin() == true ) {
    		// The user id is reloaded from preferences, overwriting the in-memory value, and both
    		// id and password are URL-encoded as UTF-8. This branch needs DataWarehouse.mainCtx to
    		// be set.
    		SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", 0);
        	DataWarehouse.mStrUserId = pref.getString(getString(R.string.user_id), "");
        	String strUserPw = pref.getString(getString(R.string.user_pw), "");
        	
        	try {
        		strUrl.append("&").append("userid=").append(URLEncoder.encode(DataWarehouse.mStrUserId, "UTF-8"));
        		strUrl.append("&").append("userpw=").append(URLEncoder.encode(strUserPw, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
        	
        	// The push id and customer id are added only for the download-confirm page, and only
        	// when mUserLogin is set.
        	if ( DataWarehouse.mUserLogin && strHtm.equals(getString(R.string.downconfirm_htm)) ) {
            	strUrl.append("&").append(getString(R.string.str_app_id)).append(DataWarehouse.mStrPushID);
            	strUrl.append("&").append(getString(R.string.str_customer_id)).append(DataWarehouse.mStrUserId);
        	}
    	}
    	
    	// The book id is appended without URL encoding.
    	strUrl.append("&").append("mbookid=").append(strBookId);
    	strUrl.append("&").append(getString(R.string.device_type)).append(getDeviceType());
    	strUrl.append("&").append("deviceid=").append(strUUID);
    	strUrl.append("&").append(strContentType);
    	
    	// the password is masked in the log
    	CommonUse.printLog("D", "[CommonUse] downUrl " + "[strUrl=" + strUrl.toString().replaceAll("userpw=[^&]*", "userpw=***") + "]");
    	
    	return strUrl.toString();
    }
    
    public static String fileDownUrl(String strPrice, String strBookId, String strHtm, boolean previewDownload) {
    	// Same content-type and isfree rules as downUrl, with three differences: the base is
    	// always file_download_address, the device parameters come before the credentials, and no
    	// confirm-page ids are added.
    	String strUUID = Installation.id(DataWarehouse.mainCtx);
    	StringBuffer strUrl = new StringBuffer();
    	String strContentType;
    	
    	if ( DataWarehouse.mUsePreviewMBook && previewDownload ) {
			strContentType = getString(R.string.str_content_type) + "BA";
		} else if ( DataWarehouse.mIsTablet == true ) {
    		strContentType = getString(R.string.str_content_type) + "AA";
    	} else {
    		if ( CommonUse.getModelName().equals("Nexus 7") ) {
    			CommonUse.printLog("I", "[CommonUse] fileDownUrl change device type for Nexus 7 [content type=AA]");
    			
    			strContentType = getString(R.string.str_content_type) + "AA";
    		} else {
    			strContentType = getString(R.string.str_content_type) + "AB";
    		}
    	}
    	
    	strUrl.append(getString(R.string.file_download_address)).append("/");		
    	strUrl.append(strHtm);
    	
    	if ( strPrice != null ) {
    		if ( Double.parseDouble(strPrice) > 0.0 ) {
    			strUrl.append("?").append("isfree=").append("n");
    		} else {
    			strUrl.append("?").append("isfree=").append("y");
    		}
    	} else {
    		strUrl.append("?").append("isfree=").append("y");
    	}
    	
    	strUrl.append("&").append("mbookid=").append(strBookId);
    	strUrl.append("&").append(getString(R.string.device_type)).append(getDeviceType());
    	strUrl.append("&").append("deviceid=").append(strUUID);
    	strUrl.append("&").append(strContentType);
    	
    	if ( DataWarehouse.mUseLogin && checkLogin() ) {
    		SharedPreferences pref = DataWarehouse.mainCtx.getSharedPreferences("pref", 0);
        	DataWarehouse.mStrUserId = pref.getString(getString(R.string.user_id), "");
        	String strUserPw = pref.getString(getString(R.string.user_pw), "");
        	
        	try {
        		strUrl.append("&").append("userid=").append(URLEncoder.encode(DataWarehouse.mStrUserId, "UTF-8"));
        		strUrl.append("&").append("userpw=").append(URLEncoder.encode(strUserPw, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
    	}
    	
    	// the password is masked in the log
    	CommonUse.printLog("D", "[CommonUse] fileDownUrl " + "[strUrl=" + strUrl.toString().replaceAll("userpw=[^&]*", "userpw=***") + "]");
    	
    	return strUrl.toString();
    }
    
    public static String fileBGDownUrl(String strBookId, String strHtm) {
    	// Background-download variant: it carries device type, device id and book id only, with no
    	// price flag, content type or credentials.
    	StringBuffer retValue = new StringBuffer();
    	String strUUID = CommonUse.getDeviceID(DataWarehouse.mainCtx);
    	
    	retValue.append(getString(R.string.file_download_address)).append("/");		
    	retValue.append(strHtm);
   	
    	retValue.append("?").append(getString(R.string.device_type)).append(CommonUse.getDeviceType());
    	retValue.append("&").append("deviceid=").append(strUUID);
    	retValue.append("&").append("mbookid=").append(strBookId);
    	
    	CommonUse.printLog("D", "[CommonUse] fileBGDownUrl " + "[strUrl=" + retValue.toString() + "]");
    	
    	return retValue.toString();
    }
	
	public static String getLoginUrl(String strId, String strPwd) {
    	// Only the user id goes through encodeParam; the password and push id are appended as
    	// given.
    	StringBuffer retValue = new StringBuffer();
    	
    	retValue.append(CommonUse.getString(R.string.connect_address)).append("/");		
    	retValue.append(CommonUse.getString(R.string.login_htm));
    	
   		retValue.append("?").append(CommonUse.getString(R.string.userid)).append("=").append(encodeParam(strId));
    	retValue.append("&").append(CommonUse.getString(R.string.userpw)).append("=").append(strPwd);
    	retValue.append("&").append(CommonUse.getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
    	
    	// In the MBook tester concept the login is marked with type=writer.
    	if ( DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester ) {
    		retValue.append("&").append(CommonUse.getString(R.string.param_type)).append("=").append("writer");
    	}
    	
    	// the password is masked in the log
    	String strLogUrl = retValue.toString();
    	// Masking is skipped for a null or empty password, where there is nothing to replace; the
    	// replacement matches the exact name=password text that was appended.
    	if ( strPwd != null && strPwd.length() > 0 ) {
    		strLogUrl = strLogUrl.replace(CommonUse.getString(R.string.userpw) + "=" + strPwd, CommonUse.getString(R.string.userpw) + "=***");
    	}
    	CommonUse.printLog("D", "[CommonUse] getLoginUrl " + "[strUrl=" + strLogUrl + "]");
    	
    	return retValue.toString();
    }

	private static String encodeParam(String strValue) {
		// A null value passes through as null, which StringBuffer and StringBuilder then append as
		// the text null.
		if (strValue == null) {
			return null;
		}
		try {
			// UTF-8 is a charset every Java platform must support, so the fallback below, which
			// returns the raw value, is reached only in theory.
			return URLEncoder.encode(strValue, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			print(e);
			return strValue;
		}
	}

/**
 * 일반적인 메소드 모음.
 */

	/**
	 * App 사용자 로그인 Url 리턴<br/>
	 * appuserlogin.htm?userid=[아이디]&userpw=[비밀번호]&app_id=[app_id]
	 * @param strId Id
	 * @param strPwd Password
	 * @param strApiName 새로 바뀐 서비스명
	 * @return App 사용자 로그인 Url
	 */
	public static String getAppUserLoginUrl (String strId, String strPwd, String strApiName) {
		// A non-empty strApiName replaces the default appuserlogin page name. The id is encoded
		// through encodeParam, and the password is appended as given.
		StringBuffer retValue = new StringBuffer();

		retValue.append(getString(R.string.connect_address)).append("/");
		if(strApiName != null && !strApiName.equals("")) {
			retValue.append(strApiName);
		}else {
			retValue.append(getString(R.string.appuserlogin_htm));
		}
		retValue.append("?").append(getString(R.string.userid)).append("=").append(encodeParam(strId));
		retValue.append("&").append(getString(R.string.userpw)).append("=").append(strPwd);
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);

		// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D","[CommonUse] getAppUserLoginUrl [strId="+strId+"]");
		return retValue.toString() ;
	}
	
	/**
	 * 권한 체크 Url 리턴<br/>
	 * authcode=[권한코드]
	 * @param strAuthority 권한 코드
	 * @return 권한체트 Url
	 */
	public static String getAuthorityUrl (String strAuthority) {
		// The authority code follows the push id and is appended after its parameter resource
		// without encoding.
		StringBuffer retValue = new StringBuffer();

		retValue.append(getString(R.string.connect_address)).append("/");
		retValue.append(getString(R.string.aughcode_check_htm));
		retValue.append("?").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
		retValue.append("&").append(getString(R.string.authcode)).append(strAuthority);

		printLog("D","[CommonUse] getAuthorityUrl [strUrl="+retValue.toString()+"]");
		return retValue.toString() ;
	}

	/**
	 * 비밀번호 수정 Url 리턴
	 * @param strId Id
	 * @param strPwd 이전 비밀번호
	 * @param strNewPwd 신규 비밀번호
	 * @return 비밀번호 변경 Url
	 */
	public static String getPasswordModifyUrl (String strId, String strPwd, String strNewPwd) {
		StringBuilder retValue = new StringBuilder();

		// Builds one of two request shapes. With mUserLogin, the customer-modify page takes
		// customer id, password, new password and the push id; otherwise the modify page takes
		// userid, userpw and newpw. Every credential passes through encodeParam in both shapes.
		if(DataWarehouse.mUserLogin) {
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.customer_modify_htm));
			retValue.append("?").append(getString(R.string.str_customer_id)).append(encodeParam(strId));
			retValue.append("&").append(getString(R.string.str_customer_pw)).append(encodeParam(strPwd));
			retValue.append("&").append(getString(R.string.str_change_pw)).append(encodeParam(strNewPwd));
			retValue.append("&").append(getString(R.string.str_appid)).append(DataWarehouse.mStrPushID);
		}else {
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.modify_htm));
			retValue.append("?").append(getString(R.string.userid)).append("=").append(encodeParam(strId));
			retValue.append("&").append(getString(R.string.userpw)).append("=").append(encodeParam(strPwd));
			retValue.append("&").append(getString(R.string.newpw)).append("=").append(encodeParam(strNewPwd));
		}
		// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D","getPasswordModifyUrl [strId="+strId+"]");
		return retValue.toString();
	}

	/**
	 * 회원탈퇴 Url 리턴
	 * @param strId Id
	 * @param strPwd Password
	 * @return 회원탈퇴 Url
	 */
	public static String getRemoveAccountUrl (String strId, String strPwd) {
		StringBuilder retValue = new StringBuilder();

		// Both the id and the password are encoded with encodeParam before joining.
		retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.memberout_htm));
		retValue.append("?").append(getString(R.string.userid)).append("=").append(encodeParam(strId));
		retValue.append("&").append(getString(R.string.userpw)).append("=").append(encodeParam(strPwd));

		// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D","getRemoveAccountUrl [strId="+strId+"]");
		return retValue.toString();
	}

	/**
	 * 나의 서재 Url 생성.
	 * @param strUrl 전달받은 1차 URL.
	 * @param strUserId 사용자 Id.
	 * @param deviceType 기기종류.
	 * @return 나의 서재 Url
	 */
	public static String getNeesUserInfoWebBoxUrl (String strUrl, String strUserId, String deviceType) {
		StringBuffer sbUrl = new StringBuffer();
		// The parameters are joined with a leading ampersand, so strUrl must already carry a query
		// string. getNeedsUserInfoWebBoxUrl below builds the same string without logging it.
		sbUrl.append(strUrl).append("&").append("user_id=").append(strUserId).append("&").append("devicetype=").append(deviceType);
		printLog("D","[CommonUse] getNeesUserInfoWebBoxUrl [strUrl="+sbUrl.toString()+"]");
		
		return sbUrl.toString();
	}
	
	/**
	 * 섹션 통계 데이터 송신 Url 리턴
	 * @return 섹션 통계 데이터 송신 Url
	 */
	public static String sendSectionStatisticsUrl() {
		StringBuffer strUrl = new StringBuffer();
		// The base comes from the statistics_address resource rather than connect_address,
		// followed by the set_view_data page.
		strUrl.append(CommonUse.getString(R.string.statistics_address)).append("/");
		strUrl.append(CommonUse.getString(R.string.set_view_data));
		printLog("D","[CommonUse] sendSectionStatisticsUrl [strUrl="+strUrl.toString()+"]");
		return strUrl.toString();
	}
	
	/**
	 * (서버에 데이터가 있을때 추가데이터 가져오는 경우)Book URL 리턴<br/><br/>
	 * 요청페이지, 요청 시작 번호, 아이템 갯수, 가격 옵션
	 * @param requestPage 요청 페이지
	 * @param startPos 요청 시작 번호
	 * @param size 아이템 갯수
	 * @param priceOpt 가격 옵션
	 * @return Book URL
	 */
	public static String loadMoreUrl(int requestPage, int startPos, int size, int priceOpt) {
		StringBuffer retValue = new StringBuffer();
		try {
			// requestPage is a string resource id whose text starts the URL; the query then
			// carries price option, start, count and device type.
			retValue.append(getString(requestPage));
			retValue.append("?").append(getString(R.string.str_price_opt)).append(priceOpt);
			retValue.append("&").append(getString(R.string.str_start)).append(startPos);
			retValue.append("&").append(getString(R.string.str_count)).append(size);
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			//Premium Concept 에서는 PUSH ID 가 불필요 하다.
			if(DataWarehouse.mAppCategoryConcept != Consts.enmAppCategoryConcept.concept_premium) {
				retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
			}
			printLog("D", "[CommonUse] loadMoreUrl [url="+retValue.toString()+"]");
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * (서버에 데이터가 있을때 추가데이터 가져오는 경우)Book URL 리턴<br/>
	 * @param nReqPage 요청 페이지
	 * @param nStartPos 시작 cursor
	 * @param nSize 반환 크기
	 * @param strFolderId 카테고리 Id
	 * @return Book URL
	 */
	public static String loadMoreUrl(int nReqPage, int nStartPos, int nSize, String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		
		// The store page is queried by folder id, and every other page with price option 0.
		retValue.append(getString(nReqPage));
		if(nReqPage != R.string.str_store) {
			retValue.append("?");
			retValue.append(getString(R.string.str_price_opt));
			retValue.append("0");
		}else {
			retValue.append("?");
			retValue.append(getString(R.string.str_folder_id));
			retValue.append(strFolderId);
		}
		// Paging is added only for a start of 0 or more and a size above 0, so a caller can pass
		// -1 or 0 to ask for the whole list.
		if(nStartPos >= 0 && nSize > 0) {
			retValue.append("&");
			retValue.append(getString(R.string.str_start));
			retValue.append(nStartPos);
			retValue.append("&");
			retValue.append(getString(R.string.str_count));
			retValue.append(nSize);
		}
		retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
		// The push id is sent only when it is set, non-empty and not "none" in any letter case.
		if(DataWarehouse.mStrPushID != null && !DataWarehouse.mStrPushID.equals("") && !DataWarehouse.mStrPushID.toLowerCase().equals("none")) {
			retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
		}

		printLog("D", "[CommonUse] loadMoreUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 다시 읽기(다운) User URL 리턴<br/>
	 * 요청페이지, 요청 시작 번호, 아이템 갯수, 카테고리Id
	 * @param strReqPage 요청 페이지
	 * @param nStartPos 요청 시작 번호
	 * @param nSize 아이템 갯수
	 * @param strFolderId 카테고리 Id
	 * @return  User URL
	 */
	public static String loadMoreUrl(String strReqPage, int nStartPos, int nSize, String strFolderId) {
		// String-page variant: the folder id is always sent, and the push id is appended
		// unconditionally, even when empty.
		StringBuffer retValue = new StringBuffer();
		
		retValue.append(strReqPage);
		retValue.append("?").append(getString(R.string.str_folder_id)).append(strFolderId);
		if(nStartPos >= 0 && nSize > 0) {
			retValue.append("&").append(getString(R.string.str_start)).append(nStartPos);
			retValue.append("&").append(getString(R.string.str_count)).append(nSize);
		}
		retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);

		printLog("D", "[CommonUse] loadMoreUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}

	/**
	 * 테스터 스토어 Local MBook URL 리턴
	 * @param nReqPage 요청 페이지
	 * @param strUserId User ID
	 * @param strFolderId 카테고리 Id
	 * @return Local MBook URL
	 */
	public static String loadStoreMBookUrl(int nReqPage, String strUserId, String strFolderId) {
		// The user id is added only when non-empty, and the current-user flag N only when
		// mUseCurrentUser is set.
		StringBuffer retValue = new StringBuffer();

		retValue.append(getString(nReqPage));
		retValue.append("?").append(getString(R.string.str_folder_id)).append(strFolderId);
		retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
		if(strUserId != null && !strUserId.equals("")) {
			retValue.append("&userid=").append(strUserId);
		}
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(DataWarehouse.mStrPushID);
		if(DataWarehouse.mUseCurrentUser) {
			retValue.append("&").append(getString(R.string.param_current_user)).append("=").append("N");
		}

		printLog("D", "loadStoreMBookUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * MBook 테스터 서버 동기화 URL 리턴
	 * @param requestPage 요청 페이지
	 * @param strUserId User ID
	 * @param strStatus 상태
	 * @return MBook 테스터 서버 동기화 URL
	 */
	public static String loadMBookTesterServerListUrl(int requestPage, String strUserId, String strStatus) {
		StringBuffer retValue = new StringBuffer();
		// The user id and status are appended without encoding.
		retValue.append(getString(requestPage));
		retValue.append("?").append(getString(R.string.userid)).append("=").append(strUserId);
		retValue.append("&").append(getString(R.string.str_status)).append(strStatus);
		
		printLog("D", "[CommonUse] loadMBookTesterServerListUrl [url="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 공지사항 Url 리턴
	 * strAppId, strFolderId, strTime
	 * @param strAppId App ID
	 * @param strFolderId Folder ID
	 * @param strTime 시간
	 * @return 공지사항 Url
	 */
	public static String notificationUrl(String strAppId, String strFolderId, String strTime) {
		StringBuffer retValue = new StringBuffer();
		retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.get_notificatiion_htm));
		// The device-type value is fixed at 200, the code getDeviceType uses for tablets, whatever
		// the actual device.
		retValue.append("?").append(getString(R.string.device_type)).append("200"); 
		retValue.append("&").append(getString(R.string.param_app_id)).append("=").append(strAppId);
		retValue.append("&").append(getString(R.string.str_folder_id)).append(strFolderId);
		retValue.append("&").append(getString(R.string.param_time)).append("=").append(strTime);
		
		printLog("D", "[CommonUse] notificationUrl [retValue="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 검색 Url 리턴
	 * part, startPos, size, searchString, folderId, strUserId
	 * @param part 검색 구분
	 * @param startPos 요청 시작 번호
	 * @param size 아이템 갯수
	 * @param searchString 검색할 문자
	 * @param folderId Folder ID
	 * @param strUserId User ID
	 * @return 검색 Url
	 */
	public static String searchUrl(int part, int startPos, int size, String searchString, String folderId, String strUserId) {
		StringBuffer retValue = new StringBuffer();
		try {
			// Search part, paging, device type and the search text are always present; the text is
			// appended as given, without encoding here.
			retValue.append(getString(R.string.str_search));
			retValue.append("?").append(getString(R.string.str_opt)).append(part);
			retValue.append("&").append(getString(R.string.str_start)).append(startPos);
			retValue.append("&").append(getString(R.string.str_count)).append(size);
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			retValue.append("&").append(getString(R.string.str_text)).append(searchString);
			// The folder id and push id are added together, and only for a folder id that is not
			// null, empty or -1.
			if(folderId != null && (!folderId.equals("") && !folderId.equals("-1"))) {
				retValue.append("&").append(getString(R.string.str_folder_id)).append(folderId);
				retValue.append("&").append(getString(R.string.str_app_id)).append(DataWarehouse.mStrPushID);
			}
			
			// A non-empty user id adds the customer id parameter.
			if(strUserId != null && !strUserId.equals("")) {
				retValue.append("&").append(getString(R.string.str_customer_id)).append(strUserId);
			}
			
			printLog("D", "[CommonUse] searchUrl url="+retValue.toString());
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * 검색 Url 리턴
	 * part, startPos, size, searchString, folderId
	 * @param part 검색 구분
	 * @param startPos 요청 시작 번호
	 * @param size 아이템 갯수
	 * @param searchString 검색할 문자
	 * @param folderId Folder ID
	 * @return 검색 Url
	 */
	public static String searchUrl(int part, int startPos, int size, String searchString, String folderId) {
		// Same as the six-argument overload with no user id, so no customer id is sent.
		return searchUrl(part, startPos, size, searchString, folderId, null);
	}
	
	/**
	 * 내가 보유한 다운로드 가능한 다음책방 책 URL 리턴
	 * @param strUserId User ID
	 * @param strUserPwd 비밀번호
	 * @return 내가 보유한 다운로드 가능한 다음책방 책 URL
	 */
	public static String requestUserBookListUrl(String strUserId, String strUserPwd) {
		StringBuffer retValue = new StringBuffer();
		try {
			// No server base is prepended here, so the bookitems_htm resource has to hold the full
			// address. Id and password are both encoded.
			retValue.append(getString(R.string.bookitems_htm));
			retValue.append("?").append(getString(R.string.userid)).append("=").append(encodeParam(strUserId));
			retValue.append("&").append(getString(R.string.userpw)).append("=").append(encodeParam(strUserPwd));
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			
			// 비밀번호가 포함된 Url 은 로그에 남기지 않는다.
			printLog("D", "[CommonUse] requestUserBookListUrl [strUserId="+strUserId+"]");
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * Banner 메타데이터 획득
	 * @param strFolderId 카테고리 ID
	 * @return Banner 메타데이터 획득 URL
	 */
	public static String requestBannerListUrl(String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		try {
			// The banner list shares its base, connect_address plus a slash, with
			// requestBannerDownUrl.
			retValue.append(requestBannerDownUrl());
			retValue.append(getString(R.string.get_banner_list));
			retValue.append("?").append(getString(R.string.str_app_id)).append(DataWarehouse.mStrPushID);
			retValue.append("&").append(getString(R.string.str_device_type)).append(getDeviceType());
			retValue.append("&").append(getString(R.string.str_categoryid)).append(strFolderId);
			printLog("D", "[CommonUse] requestBannerListUrl [retValue="+retValue.toString()+"]");
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}

	/**
	 * Banner 다운로드 URL 리턴
	 * @return Banner 다운로드 URL
	 */
	public static String requestBannerDownUrl() {
		StringBuffer retValue = new StringBuffer();
		try {
			// Only the base address with a trailing slash; requestBannerListUrl appends the list
			// page to it.
			retValue.append(getString(R.string.connect_address)).append("/");
			
		}catch(Exception e) { print(e); }
		return retValue.toString();
	}
	
	/**
	 * 다음책방 Y2B Book 정보 요청 URL 리턴
	 * Info Url 에 auth_key 와 book_id 를 붙여서 리턴한다.
	 * @param strInfoUrl Y2b Book Info Url
	 * @param strAuthKey 인증키
	 * @param strBookId Book ID
	 * @return 다음책방 Y2B Book 정보 URL
	 */
	public static String requestY2BBookInfoListUrl(String strInfoUrl, String strAuthKey, String strBookId) {
		StringBuffer retValue = new StringBuffer();
		try {
			// strInfoUrl must not already have a query, since a question mark is added here; the
			// key and id are appended without encoding.
			retValue.append(strInfoUrl);
			retValue.append("?").append("auth_key").append("=").append(strAuthKey);
			retValue.append("&").append("book_id").append("=").append(strBookId);
		}catch(Exception e) { print(e); }
		// 인증키가 포함된 Url 은 로그에 남기지 않는다.
		printLog("D", "[CommonUse] requestY2BBookInfoListUrl [book_id="+strBookId+"]");
		return retValue.toString();
	}
	
	/**
	 * 카테고리 URL 리턴
	 * @param strFolderId 카테고리 ID
	 * @return 카테고리 URL
	 */
	public static String getCategoryListUrl(String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		try {
			// The folder id is added only when it parses as an integer of 0 or more: 12 is added
			// and -1 is dropped. Non-numeric or null text throws NumberFormatException, which is
			// logged and leaves the URL without a folder.
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.store_htm));
			retValue.append("?").append(getString(R.string.str_device_type)).append(getDeviceType());
			try {
				int nFolderId = Integer.parseInt(strFolderId);
				if(nFolderId >= 0) {
					retValue.append("&").append(getString(R.string.str_folder_id)).append(strFolderId);
				}
			}catch(Exception e) { 
				print(e);
			}
		}catch(Exception e) { print(e); }
		printLog("D", "[CommonUse] getCategoryListUrl [retValue="+retValue.toString()+"]");
		return retValue.toString();
	}
	
	/**
	 * 메인화면에서 각 카테고리별 미리보기 Thumbnail Image 다운로드 URL 리턴
	 * @param strFolderId 카테고리 ID
	 * @return 카테고리별 Thumbnail Image 다운로드 URL
	 */
	public static String getMainFragCategoryThumbnailUrl(String strFolderId) {
		StringBuffer retValue = new StringBuffer();
		
		try {
			// Builds the same URL as getCategoryListUrl; the only difference is that a folder id
			// that fails to parse is dropped silently instead of being logged.
			retValue.append(getString(R.string.connect_address)).append("/").append(getString(R.string.store_htm));
			retValue.append("?").append(getString(R.string.str_device_type)).append(getDeviceType());
			try {
				int nFolderId = Integer.parseInt(strFolderId);
				if(nFolderId >= 0) {
					retValue.append("&").append(getString(R.string.str_folder_id)).append(strFolderId);
				}
			}catch(Exception e) {}
		}catch(Exception e) { 
			print(e);
		}
		printLog("D", "[CommonUse] getMainFragCategoryThumbnailUrl [retValue="+retValue.toString()+"]");
		return retValue.toString();
	}

	/**
	 * 나의 서재 Url 생성함
	 * @param strUrl 전달받은 1차 URL
	 * @param strUserId User ID
	 * @param deviceType 기기 분류 코드
	 * @return 나의 서재 Url
	 */
	public static String getNeedsUserInfoWebBoxUrl (String strUrl, String strUserId, String deviceType) {
		StringBuffer retValue = new StringBuffer();
		// Same string as getNeesUserInfoWebBoxUrl, without the log line; strUrl must already
		// contain a query.
		retValue.append(strUrl).append("&").append("user_id=").append(strUserId).append("&").append("devicetype=").append(deviceType);
		return retValue.toString();
	}

	/**************************************************** <br/>
	 * 일반적으로 쓰이는 PARAM <br/>
	 ****************************************************/

	/**
	 * 현재 Orientation 값 리턴
	 * @param activity Activity
	 * @return Orientation 값
	 * {@value Configuration.ORIENTATION_LANDSCAPE, Configuration.ORIENTATION_PORTRAIT}
	 */
	public static int getCurrentOrientation(Activity activity) {
		// Reads the orientation from the activity's current configuration, so it follows rotation.
		int retValue = activity.getResources().getConfiguration().orientation;
		return retValue;
	}
	
	/**
	 * 현재 단말기 Type 리턴
	 * @return 단말기 Type
	 */
	public static String getDeviceType() {
		String retValue = "";
		// Returns 200 for tablets and 201 for phones. The flag comes from isTablet, so isTablet
		// must have run for a tablet to report 200.
		if(DataWarehouse.mIsTablet) {
			retValue = "200";
		}else {
			retValue = "201";
		}

		return retValue;
	}

	/**
	 * Resource 에서 String 값을 받아오는 메소드<br/>
	 * Main Application 의 Context 가 없으면 Activity 의 Context 로 받는다.
	 * 둘 다 없으면 빈 문자열을 리턴한다.
	 * @param strId StringId
	 * @return String
	 */
	public static String getString (int strId) {
		// When neither context is stored, an empty string comes back, so the URL builders produce
		// incomplete URLs rather than throwing. An unknown id still throws
		// Resources.NotFoundException, which is not caught here.
		String retValue = "";

		if(DataWarehouse.mainCtx != null) {
			retValue = DataWarehouse.mainCtx.getString(strId);
		}else if(DataWarehouse.mainActCtx != null) {
			retValue = DataWarehouse.mainActCtx.getString(strId);
		}

		return retValue;
	}
	
	/**
	 * Resource 에서 String Array 값을 받아오는 메소드
	 * @param strArrayId Array Id
	 * @return String Array
	 */
	public static String[] getStrinArray (int strArrayId) {
		// Null when neither context is stored, so callers have to check before indexing.
		String[] retValue = null;

		if(DataWarehouse.mainCtx != null) {
			retValue = DataWarehouse.mainCtx.getResources().getStringArray(strArrayId);
		}else if(DataWarehouse.mainActCtx != null) {
			retValue = DataWarehouse.mainActCtx.getResources().getStringArray(strArrayId);
		}

		return retValue;
	}
	
	/**
	 * <pre>
	 * Byte 로 전달받은 int 값을 소수점 1자리수로 변환하여 String 리턴.
	 * 
	 * +ex)
	 * 원래값 		리턴값
	 * 90425304 	90.4
	 * 905284 		0.9
	 * 9258 		0.0
	 * </pre>
	 * @param nFileSize 파일용량.
	 * @return 변환한 String
	 */
	public static String getFileSize(int nFileSize) {
		// Converts a byte count to decimal megabytes by slicing its digits instead of dividing.
		// The digits above the sixth from the right become the whole part and the next two the
		// fraction, which is then rounded to one place. Traces: 90425304 has 8 digits and gives
		// 90.42, rounded to 90.4; 905284 gives 0.90, then 0.9; 12345 gives 0.01, then 0.0;
		// anything under 5 digits stays 0.0.
		String strByte = Integer.toString(nFileSize);
		String strMb = "0.0";

		int nLen = strByte.length();
		if(nLen > 6) {
			strMb = strByte.substring(0, nLen-6)+"."+strByte.substring(nLen-6, nLen-4);
		}else if(nLen == 6) {
			strMb = "0."+strByte.substring(0, 2);
		}else if(nLen == 5) {
			strMb = "0.0"+strByte.substring(0, 1);
		}
		
		float fFileSize = Float.parseFloat(strMb);
		// Multiplying by 10, rounding and dividing by 10 keeps one decimal: 90.42 becomes 904.2,
		// rounds to 904 and prints as 90.4.
		return Float.toString(Math.round(fFileSize * 10) / (float) 10);
	}
	
	/**
	 * 파일 전부 삭제.
	 * BookId 와 이름이 일치하는 디렉토리를 찾아서 삭제함.
	 * @param strBookId Book ID
	 * @return 성공 여부
	 * @see {@link CommonUse#removeDirectory(String)}
	 */
	public static synchronized boolean removeContent(String strBookId) {
		// Removes the folder storage root/strBookId and everything in it; returns false without
		// deleting when that path is not a directory.
		boolean retValue = false;
		
		try {
			StringBuffer strPath = new StringBuffer();
			strPath.append(getAppStorgeFolderPath()).append("/").append(strBookId);
			File folder = new File(strPath.toString());
			if(folder == null) {
				return retValue;
			}
			
			if(!folder.isDirectory()) {
				return retValue;
			}
			
			retValue = removeDirectory(folder.getAbsolutePath());
		}catch(Exception e) { print(e); }

		return retValue;
	}

	/**
	 * Directory 안의 File 삭제 메소드. Directory onto File remove method.
	 * @param strPath path
	 * @return 성공 여부
	 */
	public static synchronized boolean removeDirectory(String strPath) {
		// Walks depth-first, deleting files and emptying each subdirectory before deleting it.
		// True means the walk finished without an exception; the results of the individual delete
		// calls are not checked. A null listing, as for a plain file, skips the loop, and only the
		// path itself is deleted.
		boolean retValue = false;

		try {
			printLog("D","[CommonUse] removeDirectory [strPath="+strPath+"]");

			File file = new File(strPath);
			File[] childFileList = file.listFiles();

			if(childFileList != null) {
				for(File childFile : childFileList) {
					if(childFile.isDirectory()) {
						removeDirectory(childFile.getAbsolutePath());
					}else {
						childFile.delete();
					}
				}
			}
			// A directory can be deleted only once it is empty, which is why the children go
			// first.
			file.delete();
			retValue = true;
		}catch(Exception e) { print(e); }

		return retValue;
	}
	
	/**
	 * Directory 안의 File 삭제 메소드.
	 * @param sourceFile File
	 * @return 성공 여부
	 */
	public static synchronized boolean removeDirectory(File sourceFile) {
		// Unlike the String overload, a null from listFiles, for a plain file or a missing path,
		// ends in the catch, so such a path is left in place and false is returned. Subdirectories
		// are handed to the String overload.
		boolean retValue = false;

		try {
			printLog("D","[CommonUse] removeDirectory [fileName="+sourceFile.getName()+"]");
			
			File[] childFileList = sourceFile.listFiles();
			for(File childFile : childFileList) {
				if(childFile.isDirectory()) {
					removeDirectory(childFile.getAbsolutePath());
				}else {
					childFile.delete();
				}
			}
			sourceFile.delete();

			retValue = true;
		}catch(Exception e) { print(e); }
		
		return retValue;
	}
	
	/**
	 * 다운로드 실패한 URL 리스트를 가져와서 다운로드 확인 하지 않은 URL 들에 대해서 다운로드 확인을 재 시도하는 메소드
	 * AsyncTask 로 실행한다.
	 */
	public static synchronized void failedDownConfirmRetry() {
		// Reads every stored URL into an array, then starts one DownConfirmTask per URL with the
		// flag y. The tasks run asynchronously after this returns. Rows are not deleted here;
		// delFailedUrl removes them one URL at a time.
		int nCnt = 0;
		String[] strUrl = null;
		Cursor cursor = null;
		try {
			DataWarehouse.dbMng.connectMng(true);
			
			cursor = DataWarehouse.dbMng.dataSelect("tb_fail_url", TableInfo.TableFailURL.COLS, null, null);
			
			if(cursor.getCount() > 0) {
				strUrl = new String[cursor.getCount()];
				// The first row is read before any move, relying on dataSelect leaving the cursor
				// on its first row.
				do {
					strUrl[nCnt++] = getCursorString(cursor, "url");
				}while(cursor.moveToNext());
			}

			for(int i = 0; i < nCnt; i++) {
				new TaskManager.DownConfirmTask().execute(strUrl[i], "y");
			}
		}catch(Exception e)	{ print(e); }
		finally {
			if(cursor != null) { cursor.close(); }
			DataWarehouse.dbMng.connectMng(false);
		}
	}
	
	/**
	 * Section 에 대해 Bookmark 설정시.
	 * Bookmark 이미지를 누를때 북마크가 되어 있는경우 북마크를 제거하고<br/>
	 * 설정이 되어있지 않은경우 설정한다.
	 * @param strBookId Book ID
	 * @param strThumbnailPath Thumnail Path
	 * @param strSectionTitle Section Title
	 * @param strPageNo PageNo
	 * @return 북마크가 제거되었는지 여부
	 */
	public static synchronized boolean setBookmark(String strBookId, String strThumbnailPath, String strSectionTitle, String strPageNo) {
		// Toggles a bookmark for one page. An existing row for this book and page is deleted and
		// true returned; otherwise a row is inserted and false returned. sqlEscapeString wraps
		// each value in single quotes and doubles any quote inside.
		boolean isBookmark = false;
		Cursor cursor = null;
		try {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append("book_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strBookId)))
			.append(" and ").append("page_no").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strPageNo)));
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_bookmark", TableInfo.TableBookmark.COLS, strWhere.toString(), null);
			
			if(cursor.getCount() >= 1) { //Remove
				DataWarehouse.dbMng.dataDelete("tb_bookmark", strWhere.toString());
				isBookmark = true;
			}else { //Add
				ContentValues cv = new ContentValues();
				cv.put("book_id", strBookId);
				cv.put("thumbnail_path", strThumbnailPath);
				cv.put("section_title", strSectionTitle);
				cv.put("page_no", strPageNo);
				DataWarehouse.dbMng.dataInsert("tb_bookmark", cv);
			}
		}catch(Exception e)	{ print(e);	}
		finally {
			if(cursor != null) { cursor.close(); }
			DataWarehouse.dbMng.connectMng(false);
		}
		return isBookmark;
	}
	
	/**
	 * BookPage View 북마크 DB 에서 체크하여서 현재 페이지가 북마크 상태인지 여부를 체크한다.
	 * @param strBookId 북 아이디
	 * @param strPageNo 현재 페이지
	 * @return 북 마크 되어 있는지 여부
	 */
	public static synchronized boolean checkBookmark(String strBookId, String strPageNo) {
		// Read-only form of the setBookmark lookup: true when at least one row matches this book
		// and page.
		boolean isBookmark = false;
		Cursor cursor = null;
		try {
			StringBuffer strWhere = new StringBuffer();
			strWhere.append("book_id").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strBookId)))
			.append(" and ").append("page_no").append("=").append(DatabaseUtils.sqlEscapeString(String.valueOf(strPageNo)));
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_bookmark", TableInfo.TableBookmark.COLS, strWhere.toString(), null);
			
			if(cursor.getCount() >= 1) {
				isBookmark = true;
			}
		}catch(Exception e)	{ print(e);	}
		finally {
			if(cursor != null) { cursor.close(); }
			DataWarehouse.dbMng.connectMng(false);
		}
		return isBookmark;
	}

	public static synchronized boolean isBookmarkListCnt(final String strBookId) {
		
		// True when the book has any bookmark. Only SQLException is caught here, so other runtime
		// exceptions reach the caller after the finally block closes the cursor and connection.
		boolean isTotalBookmark = false;
		Cursor cursor = null;
		int iCnt = 0;
		
		try {
			StringBuffer strWhere = new StringBuffer();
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
		
		// Checks billing and login first, then posts the price to the main activity before calling
		// the billing service. Outcomes after the billing check are posted to the main activity
		// under what code 8448, with resource ids travelling as the message object, boxed as
		// Integer.
		boolean retValue = false;
		try {
			printLog("D", "requestPurchase [strBookId=" + strBookId + "]" + "strBookPrice=" + strBookPrice + "]");
			if (!DataWarehouse.mUseBilling) {
				printLog("D", "[CommonUse] requestPurchase Do not use billing service");
				return retValue;
			}
			
			if (DataWarehouse.mUseLogin) {
				if (!checkLogin()) {
					// With login required but no user logged in, only the please-login message is
					// posted and the billing service is not called.
					sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, R.string.msg_please_login);
					return retValue;
				}
			}

			sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8450, 0, strBookPrice);
			// A false result from the billing service posts the not-supported message and is
			// returned to the caller.
			retValue = DataWarehouse.mBillingService.requestPurchase(strBookId, null);
			
			if (!retValue) {
				sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8451, 1, R.string.msg_billing_not_supported);
			}
		} catch (Exception e) {
			print(e);
		}
		
		return retValue;
	}
	
	public static synchronized boolean requestPurchaseVersionThird(final String strBookId, final String strBookPrice) {
		// Only posts the book id to the main activity handler under 8448 with argument 8458; the
		// purchase itself is carried out wherever that message is handled.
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
			// A quantity of 0 deletes the product's row from purchased; any other value writes _id
			// and quantity through dataReplace, with the product id in _id.
			DataWarehouse.dbMng.connectMng(true);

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
	
	public static synchronized boolean cleanPurchasedItemAll() {
		boolean retValue = false;
		// Empties the whole history table, the order log that the quantity recount reads, and
		// leaves purchased untouched; returns true unless an exception occurred.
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

		// Logs the order through insertOrder, then recounts every history row for the product that
		// is PURCHASED or REFUNDED, and stores that number through the two-argument
		// updatePurchasedItem. Example: three orders in states PURCHASED, REFUNDED and any other
		// state give a quantity of 2, which is also returned.
		int quantity = 0;
		Cursor cursor = null;
		try {
			insertOrder(orderId, productId, purchaseState, purchaseTime, developerPayload);
			
			DataWarehouse.dbMng.connectMng(true);

			cursor = DataWarehouse.dbMng.dataSelect(
					"history", 
					TableInfo.TablePurchaseHistory.COLS, 
					"productId = '" + String.valueOf(productId).replace("'", "''") + "'", null);
			if (cursor == null) {
				return 0;
			}
			while (cursor.moveToNext()) {
				// State가 Purchased 이거나 Refund 인 경우에만 +1을 합니다.
				int purchaseStateOrdinal = cursor.getInt(2);
				// The ordinal is taken from column position 2 rather than by name, so it relies on
				// the state being the third column of TablePurchaseHistory.COLS; insertOrder
				// writes it as the enum ordinal.
				Consts.PurchaseState state = Consts.PurchaseState.valueOf(purchaseStateOrdinal);
				if (state == Consts.PurchaseState.PURCHASED ||
					state == Consts.PurchaseState.REFUNDED) {
					quantity++;
				}
			}

			updatePurchasedItem(productId, quantity);
		} catch (Exception e) {
			print(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			DataWarehouse.dbMng.connectMng(false);
		}
		return quantity;
	}

	/**
	 * Purchased & Restore Purchased to DB check
	 * @param bookId
	 */
	public static synchronized boolean checkPurchaseBookId(String bookId) {
		
		// Looks at the state of the cursor's current row only, so with several orders for one
		// product just one of them decides; true only when that state is PURCHASED.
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
		
		// The state is stored as its ordinal, so reordering the PurchaseState constants would
		// change the meaning of rows already saved. The write goes through dataReplace with the
		// order id in _id.
		try {
			ContentValues contentValue = new ContentValues();
			contentValue.put("_id", orderId);
			contentValue.put("productId", productId);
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
			// Upsert keyed by book_id: when a row exists, the state and every descriptive column
			// are updated.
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
			
			if (0 >= result) {
				// A new row also gets the id, the logged-in user's id when login is on, and
				// today's date as the download date.
				contentValue.put("book_id", bookData.getId());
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
			// Sets the same download state on every row of tb_book_list, since the where clause is
			// null; returns the number of rows changed.
			printLog("D", "[CommonUse] updateMBookStateToDB [state=" + state + "]");
			ContentValues contentValue = new ContentValues();
			
			contentValue.put("book_download_state", state);
			
			DataWarehouse.dbMng.connectMng(true);
			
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
			// Sets the download state of one book and returns the number of rows changed, which is
			// 0 when the book has no row.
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
			// Uses state 2 when a storage entry with this id exists and 1 otherwise;
			// getMBookListFromDB keeps exactly these two states in its list.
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
			// With login on and a user logged in, the lookup is limited to that user's rows; null
			// is returned when no row matches.
			strWhere.append("book_id").append("='").append(String.valueOf(bookId).replace("'", "''")).append("'");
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
			
			// The user filter applies only when login is on, free-login mode is off and a user is
			// logged in; otherwise every row is read. Rows come back ordered by order_id
			// ascending.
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

					try {
						if (DataWarehouse.mAppConcept != Consts.enmAppConcept.concept_mbooktester) {
							bookData.setSubTitle(getCursorString(cursor, "sub_title"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Only rows in state 1 or 2 are listed; any other state, 0 included, is left
					// out. Example: rows in states 1, 2 and 0 give a list of two books.
					int bookState = getCursorInt(cursor, "book_download_state");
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
			
			// Cursor size counts all rows read, while list size counts only the listed ones.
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
	
	public static synchronized boolean updateSectionStatisticsToDB(String strReadDate, final String strMBookId, final int nSectionNumber, final String strSectionName, final int nPage, final Long lDelayMillis) {
		
		boolean retValue = false;
		
		Cursor cursor = null;
		try {
			StringBuffer strWhere = new StringBuffer();
			// Keeps one row per user, read date, book, section and page; the user part is empty
			// when login is off or nobody is logged in.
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
				// The time is stored as text and parsed back here. An empty or non-numeric value
				// throws NumberFormatException, which is caught and makes the method return false.
				long lReadTime = Long.parseLong(getCursorString(cursor, "time"));
				
				DecimalFormat df = new DecimalFormat(".#"); 
				printLog("D", "[CommonUse] updateSectionStatisticsToDB [dbCount=" + nReadCount + "][dbTime=" + df.format(lReadTime / 1000.0f) + "][updateCount=" + nReadCount + "][updateTime=" + df.format((lDelayMillis + lReadTime) / 1000.0f) + "][readTime=" + df.format(lDelayMillis / 1000.0f) + "]");

				// Example: a row holding cnt 3 and time 12000 ms, updated with a delay of 4500 ms,
				// becomes cnt 4 and time 16500 ms.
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
				// A null lDelayMillis throws on unboxing, both here and in the update branch
				// above, and the method returns false.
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
	
	public static synchronized boolean existSectionStatisticsData() {
		// True when tb_section_statistics holds at least one row.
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
	
	/**
	 * Serializes one user's entry: user_id and the read_value array of ReadValueJSONAware objects.
	 * JSONObject.escape escapes string content without adding quotes, and JSONArray.toString
	 * renders JSONAware elements through their own toJSONString.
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
	 * Serializes one book's entry: mbook_id and the section array of SectionJSONAware objects,
	 * built the same way as UserValueJSONAware.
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

	public static synchronized boolean deleteSectionStatisticsData() {
		// True only when rows were actually deleted; an empty table gives false.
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
			DataWarehouse.dbMng.connectMng(false);
		}
		
		return retValue;
	}

	public static synchronized String getSectionStatisticsJSONObject() {
		// Turns every statistics row into one nested document: users hold read dates, dates hold
		// books, books hold sections, and each section holds parallel page, count and time arrays.
		// Returns null when the table is empty or an error occurs.
		String retValue = null;
		Cursor cursor = null;
		
		try {
			String strOrderBy = null;
			StringBuffer strBuffer = new StringBuffer();
			
			// The sort order puts rows of the same user, date, book and section next to each
			// other, which the single-pass grouping below depends on.
			strBuffer.append("user_id").append(" ASC").append(", ");
			strBuffer.append("read_date").append(" ASC").append(", ");
			strBuffer.append("mbook_id").append(" ASC").append(", "); 
			strBuffer.append("section_no").append(" ASC").append(", "); 
			strBuffer.append("page").append(" ASC");
			strOrderBy = strBuffer.toString();
			
			DataWarehouse.dbMng.connectMng(true);
			cursor = DataWarehouse.dbMng.dataSelect("tb_section_statistics", TableInfo.TableSectionStatistics.COLS, null, strOrderBy);
			if (cursor.getCount() > 0) {
				int nSectionNumber = -1;
				int nPage = -1;
				int nCount = 0;
				long lTime = 0;
				String strUserId = "";
				String strReadDate = "";
				String strMBookId = "";
				String strSectionName = "";
				// Times are stored in milliseconds and sent as seconds with at most one decimal,
				// so 16500 becomes 16.5 and 12000 becomes 12.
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
					long lTimeBak = Long.parseLong(getCursorString(cursor, "time"));
					
					printLog("D", "[strReadDate=" + strReadDate + "]" + 
									"[strMBookId=" + strMBookId + "]" + 
									"[nSectionNumber=" + nSectionNumber + "]" +
									"[strSectionName=" + strSectionName + "]" +
									"[nPage=" + nPage + "]" +
									"[nCount=" + nCount + "]" +
									"[strTime=" + format.format((float)lTime / 1000) + "]");
					
					// The first row is recognised by every tracker still holding its initial empty
					// or -1 value; it opens the first group at every level.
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
						jArrTime.add(format.format((float)lTime / 1000));	
					} else {
						if (! strUserId.equals(strUserIdBak)) {
							// A new user closes the open section, book, date and user groups, in
							// that order, before starting fresh ones from this row.
							jArrSection.add(new SectionJSONAware("" + nSectionNumber, strSectionName, jArrPage, jArrCount, jArrTime));
							jArrPage = new JSONArray();
							jArrCount = new JSONArray();
							jArrTime = new JSONArray();
							
							jArrMBook.add(new MBookJSONAware(strMBookId, jArrSection));
							jArrSection = new JSONArray();
							
							// Each closed date group calls getSendReadDateCount, which increments
							// a stored counter, so every build of this document raises check_cnt
							// for the dates it contains. Example: building twice without deleting
							// the rows sends 1 and then 2 for the same user and date.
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
							// A new date for the same user closes the section, book and date
							// groups; the user's list stays open.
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
							// A new book closes only the section and book groups.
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
							// A new section closes only the section group.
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
							// A new page in the same section only appends to the three parallel
							// arrays. A row that matches the previous one on every key falls
							// through all branches and adds nothing.
							nPage = nPageBak;
							nCount = nCountBak;
							lTime = lTimeBak;
							
							jArrPage.add("" + nPage);
							jArrCount.add("" + nCount);
							jArrTime.add(format.format((float)lTime / 1000));
						}
					}
				} while (cursor.moveToNext());
				
				// After the last row, the groups still open at every level are closed in the same
				// order as on a user change.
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
				
				// The top-level object wraps the user array with the statistics version, device
				// type, device id and push id.
				SectionStatisticsJSONAware sectionJsonAware = new SectionStatisticsJSONAware(DataWarehouse.mStrStatisticsVersion, 
						getDeviceType(), Installation.id(DataWarehouse.mainCtx), DataWarehouse.mStrPushID, jArrUserValue);
				// Every backslash-u sequence in the built text gets one more backslash in front,
				// so a JSON reader decodes it as the literal characters backslash, u and four hex
				// digits rather than as the escaped character.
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
		// Keeps a per-user, per-date counter: the first call for a pair inserts 1 and returns it,
		// and later calls add one and return the new value. It is not a pure read, since each call
		// changes the stored count.
		int retValue = 1;
		Cursor cursor = null;
		
		try {
			String strWhere = null;
			StringBuffer strBuffer = new StringBuffer();
			ContentValues contentValue = null;
			
			// Quotes are doubled so the values stay inside their SQL literals.
			strBuffer.append("user_id").append("=").append("'").append(strUserId == null ? null : strUserId.replace("'", "''")).append("'").append(" AND ");
			// A null user id or date is appended as the text null, so the lookup then compares
			// against that literal string.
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
				// Reading without moving relies on dataSelect leaving the cursor on its first row.
				// A failed read gives 0, which the increment turns into 1.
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
		if ((strBookList != null) && (strBookList.length() != 0)) {
			int length = strBookList.split(",").length;
		}
	}
	
	public static synchronized void setBookListTableInit() {
		// Deletes every row of tb_book_list; only SQLException is caught.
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
		// Deletes every tb_fail_url row with exactly this URL, duplicates included.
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
		FileOutputStream fOutStrm = null;
		
		try {
			// Extracts the archive into folderPath, creating the folder and any parent folders an
			// entry needs, then deletes the archive. An error stops the extraction and is logged:
			// files already written stay, and the archive is kept, because its deletion comes
			// after the loop.
			printLog("D", "[CommonUse] unzipFile [folderName=" + folderPath + "][zipFileName=" + zipFileName + "]");
			
		    File zipFile = new File(zipFileName);
		    File folder = new File(folderPath);
		    if (folder.exists() == false) {
		        folder.mkdirs();
		    }

		    // Canonical paths resolve .. segments and symbolic links, so the containment check
		    // below compares where each entry would really land.
		    String folderCanonicalPath = folder.getCanonicalPath();
		    // The trailing separator keeps a sibling such as books2 from matching the folder books
		    // by prefix alone.
		    String folderPrefix = folderCanonicalPath.endsWith(File.separator) ? folderCanonicalPath : folderCanonicalPath + File.separator;

		    zInStrm = new ZipInputStream(new FileInputStream(zipFile));
		    ZipEntry zipEntry = null;
		    byte[] buf = new byte[4096];
		    
		    while((zipEntry = zInStrm.getNextEntry()) != null) {
		        File fileEntry = new File(folder, zipEntry.getName());
		        String entryCanonicalPath = fileEntry.getCanonicalPath();
		        // An entry that resolves outside the target folder, such as one named ../x, aborts
		        // the whole extraction through the catch below.
		        if (!entryCanonicalPath.equals(folderCanonicalPath) && !entryCanonicalPath.startsWith(folderPrefix)) {
		            throw new IOException("Zip entry is outside of the target folder: " + zipEntry.getName());
		        }
		        if (zipEntry.isDirectory() == false) {  
		            if(fileEntry.getParentFile().exists() == false) {
		                fileEntry.getParentFile().mkdirs();
		            }
		            // Existing files are overwritten, not appended to.
		            fOutStrm = new FileOutputStream(fileEntry, false);
		            int bytes = 0;
		            while ((bytes = zInStrm.read(buf)) != -1) {
		                fOutStrm.write(buf, 0, bytes);              
		            }
		            
		            fOutStrm.flush();
		            // Each entry's stream is closed here; the finally block closes the last one
		            // again, which has no effect on a closed stream.
		            fOutStrm.close();
		        } else {
		            if (fileEntry.exists() == false) {
		                fileEntry.mkdirs();
		            }       
		        }
		            
		        zInStrm.closeEntry();
		    }
		    
		    // Reached only after every entry has been extracted.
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
			if (fOutStrm != null) {
				try {
					fOutStrm.close();
				} catch (IOException ioe) {
					print(ioe);
				}
			}
		}
	}

	public static synchronized void makeAppFolder() {
		// Creates the storage tree in order: the root first, then its preview, cover and default
		// ad subfolders. mkdir creates a single level, so the root has to exist before the
		// subfolders can be made; a failed mkdir returns false and is not checked.
		try {
			printLog("D", "makeAppFolder [app concept=" + DataWarehouse.mAppConcept + "]");
			// The tester concept also gets /MBookTester under shared storage, the folder the
			// MBookTester path helpers read.
			if (DataWarehouse.mAppConcept == Consts.enmAppConcept.concept_mbooktester) {
				StringBuffer strMBookTesterPath = new StringBuffer();
				strMBookTesterPath.append(getOldSdCardPath());
				strMBookTesterPath.append("/MBookTester");
				
				File folder = new File(strMBookTesterPath.toString());
				if (folder.exists() == false) {
					folder.mkdir();
				}
			}
			
			StringBuffer strPath = new StringBuffer();
			strPath.append(getSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName);
			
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
		// Inserts one row per call with no duplicate check, so a URL saved twice is retried twice
		// by failedDownConfirmRetry until delFailedUrl removes both rows.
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

	public static int existBooksData(ArrayList<BooksData> booksList, String strBookId) {
		// Returns the index of the first book with this id, or -1 when the list is null, empty or
		// has no match. A book whose id is null throws, and the method then returns -1.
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

	public static BooksData getBooksDataFromBookList(ArrayList<BooksData> booksList, String strBookId) {
		// Same search as existBooksData, returning the first matching element itself, or null.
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

	public static BookThumbData getThumbDataFromList(ArrayList<BookThumbData> aryThumbData, String strThumbId) {
		// Matches thumbnails by category id and returns the first hit, or null.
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

	public static synchronized void sendMessage(Handler handler, int msgWhat, int msgArg1, int msgArg2, Object msgObj, boolean showErrorLog) {
		// A missing handler drops the message, logging it only when showErrorLog is true.
		// Otherwise the message is queued and handled later on the handler's thread. A null object
		// picks the three-argument obtainMessage, which leaves obj null just as passing null
		// would.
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

	public static synchronized void sendMessage(Handler handler, int msgWhat, int msgArg1, int msgArg2, Object msgObj) {
		// Same as the six-argument form, with logging of a missing handler turned on.
		sendMessage(handler, msgWhat, msgArg1, msgArg2, msgObj, true);
	}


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
        // Sends first, then logs the codes with the caller's tag, whether or not a handler was
        // present.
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
        // Sends to both the library and single-category fragment handlers when both exist, each
        // under its own what code; logs only when neither exists.
        boolean sendCheck = false;

        try {
            if (DataWarehouse.mHandlerMyLibraryFrag != null) {
                sendMessage(DataWarehouse.mHandlerMyLibraryFrag, Consts.ACT_MYLIBRARY_FRAG, msgArg1,
                        msgArg2, msgObj);
                sendCheck = true;
            }

            if (DataWarehouse.mHandlerSingleCategoryFrag != null) {
                sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, msgArg1,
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
        // Picks exactly one receiver: the first non-null of the detail popup, the page viewer, the
        // version 2 viewer and the main activity, in that order. Both viewers receive
        // ACT_VIEWER_PAGE as the what code.
        try {
            boolean sendCheck = false;

            if (DataWarehouse.mHandlerDetailPopup != null) {
                sendMessage(DataWarehouse.mHandlerDetailPopup, Consts.ACT_DETAIL_POPUP, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            } else if (DataWarehouse.viewerPageHandler != null) {
                sendMessage(DataWarehouse.viewerPageHandler, Consts.ACT_VIEWER_PAGE, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            } else if (DataWarehouse.mHandleViewerVersion2 != null) {
                sendMessage(DataWarehouse.mHandleViewerVersion2, Consts.ACT_VIEWER_PAGE, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            } else if (DataWarehouse.mHandlerMainActivity != null) {
                sendMessage(DataWarehouse.mHandlerMainActivity, Consts.ACT_MAIN, msgArg1, msgArg2,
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
        // The detail popup, when present, gets a copy, and the fragment selected by
        // DataWarehouse.mFragIndex gets another. The fragment case counts as sent even when its
        // handler is null, since sendMessage then only logs.
        try {
            boolean sendCheck = false;
            if (DataWarehouse.mHandlerDetailPopup != null) {
                sendMessage(DataWarehouse.mHandlerDetailPopup, Consts.ACT_DETAIL_POPUP, msgArg1, msgArg2,
                        msgObj);
                sendCheck = true;
            }
            switch (DataWarehouse.mFragIndex){
                case frag_main:
                    sendMessage(DataWarehouse.mHandlerMainFrag, Consts.ACT_MAIN_FRAG, msgArg1, msgArg2,
                            msgObj);
                    sendCheck = true;
                    break;
                case frag_store:
                    sendMessage(DataWarehouse.mHandlerStoreFrag, Consts.ACT_STORE_FRAG, msgArg1, msgArg2,
                            msgObj);
                    sendCheck = true;
                    break;
                case frag_mylibrary:
                    sendMessage(DataWarehouse.mHandlerMyLibraryFrag, Consts.ACT_MYLIBRARY_FRAG, msgArg1,
                            msgArg2, msgObj);
                    sendCheck = true;
                    break;
                case frag_singlecategory:
                    sendMessage(DataWarehouse.mHandlerSingleCategoryFrag, Consts.ACT_SINGLE_CATEGORY, msgArg1,
                            msgArg2, msgObj);
                    sendCheck = true;
                    break;
                default:
                    break;
            }

            // The failure log appears only when noDebug is true.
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
            // Only tb_issue_date rows for the book are deleted; no bookmark table is touched.
            StringBuffer strWhere = new StringBuffer();
            // 작은따옴표는 SQL 문자열 리터럴 안에서 이스케이프한다.
            strWhere.append("book_id").append("='")
                    .append(strBookId == null ? null : strBookId.replace("'", "''")).append("'");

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
        // SQLite fills the bare columns of a MAX query from the row holding the maximum id. On an
        // empty table the aggregate still returns one row of NULLs, so this method returns an
        // empty string rather than null; the sibling methods below test id for that case.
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
                retValue = getCursorString(cursor, "time");
            }
        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            DataWarehouse.dbMng.connectMng(false);
        }

        return retValue;
    }

    /**
     * 가장 최신 notification, message 값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static String getLatestNotiMessagefromDB() {
        // Same query as getLatestNotiTimefromDB; an empty id marks an empty table and leaves the
        // result null.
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
            DataWarehouse.dbMng.connectMng(false);
        }

        return retValue;
    }

    /**
     * 가장 최신 notification, notification state 값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static String getLatestNotiStatefromDB() {
        // Same query again; returns the newest row's state, or null on an empty table.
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
            DataWarehouse.dbMng.connectMng(false);
        }

        return retValue;
    }

    /**
     * 가장 최신 notification id 값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static String getLatestNotiIdfromDB() {
        // Same query; returns the newest id as text, or null on an empty table.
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
            DataWarehouse.dbMng.connectMng(false);
        }

        return retValue;
    }

    /**
     * 가장 최신 notification data값을 DB에서 받아옴.
     *
     * @return
     */
    public synchronized static NotificationData getLatestNotifromDB() {
        // Same query, copying every column of the newest row into a NotificationData; returns null
        // on an empty table or an error.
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
            DataWarehouse.dbMng.connectMng(false);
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
        // Unpacks the notification into the seven-argument form; notiData must not be null.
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
        // Upsert keyed by id: the other columns are updated in place, and a new row is inserted
        // when none matched. A null id gives the condition id=null, which matches no row in SQL,
        // so it always leads to an insert.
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
            if (updateCount <= 0) {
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
        // Returns the first .mbook folder under the preview folder for this id when it contains
        // BookInfo.xml. No .mbook entry, or one without BookInfo.xml, shows a dialog through
        // mainActCtx and returns null. A missing preview folder makes listFiles return null, and
        // that case is only logged, with no dialog.
        String strPath = null;

        CommonUse.printLog("D", "[CommonUse] previewBookCheck [strBookId=" + strBookId + "]");

        try {
            File folder = new File(getAppPreviewStorgeFolderPath() + "/" + strBookId);
            File[] folderNames = folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".mbook");
                }
            });

            if (folderNames.length == 0) {
                CommonUse.alertDlgMsg(DataWarehouse.mainActCtx,
                        R.string.msg_nonexistence_book);
            } else {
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
        // Ids ending in .zip are refused before any file access; a null id throws here, outside
        // the try.
        String strPath = null;

        CommonUse.printLog("D", "[CommonUse] bookCheck [strBookId=" + strBookId + "]");

        if (strBookId.endsWith(".zip")) {
            return strPath;
        }

        try {
            File folder = new File(getAppStorgeFolderPath() + "/" + strBookId);
            File[] folderNames = folder.listFiles(new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.toLowerCase().endsWith(".mbook");
                }
            });

            // A missing book folder makes listFiles return null; the resulting exception is caught
            // below, so the method returns null without a dialog.
            if (folderNames.length != 0) {
                String strDirectory = folderNames[0].toString();

                if (strDirectory != null) {
                    File infoXml = new File(strDirectory + "/BookInfo.xml");
                    if (infoXml.exists() == false) {
                        // A .mbook folder without BookInfo.xml gets a damaged-file dialog and a
                        // FileDeleteTask started for the book id, and null is returned.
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
        // Hides the soft keyboard attached to the EditText's window. With no stored context the
        // manager stays null, and the exception that follows is caught and logged.
        if (editText != null) {
            try {
                InputMethodManager imm = null;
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
        // Maps null, and the texts NULL and null, to an empty string and trims everything else: "
        // null " becomes "" and " ab " becomes ab. Other spellings such as Null are kept, trimmed.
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
        // Reads the named column of the current row. An unknown column gives index -1, the read
        // throws, and an empty string is returned; SQL NULL also ends up as an empty string.
        String rtStr = "";
        try {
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
        // Returns 0 when the column is unknown or the read fails; SQLite's getInt also gives 0 for
        // a NULL value.
        int rtInt = 0;
        try {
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
        // Long twin of getCursorInt, with 0 as the fallback.
        long rtLong = 0;
        try {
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
        // Copies the tree to the target, then removes the source through removeDirectory.
        // Exceptions are caught and logged here, so the declared IOException does not reach
        // callers.
        try {
            File sourceFile = new File(sourceLocation);
            File targetFile = new File(targetDirectory);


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
            // File-argument twin of the String overload: copy first, then remove the source.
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
        // Wraps both paths in File objects and hands them to the File overload.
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
        InputStream in = null;
        OutputStream out = null;
        try {
            // For a directory, the target is created with mkdir, one level only, and each child is
            // copied recursively under the same name.
            if (sourcelocation.isDirectory()) {
                if (!targetdirectory.exists())
                    targetdirectory.mkdir();

                String[] children = sourcelocation.list();
                for (int i = 0; i < children.length; i++) {
                    copyDirectory(
                            new File(sourcelocation, children[i]),
                            new File(targetdirectory, children[i]));
                }
            } else {

                in = new FileInputStream(sourcelocation);
                // Existing target files are overwritten; content is copied in 1 KB chunks.
                out = new FileOutputStream(targetdirectory);

                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                // The streams are closed here on success; the finally block closes them again,
                // which has no effect on closed streams.
                in.close();
                out.close();
            }
        } catch (Exception e) {
            CommonUse.print(e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
                CommonUse.print(e);
            }
            try {
                if (out != null) out.close();
            } catch (Exception e) {
                CommonUse.print(e);
            }
        }
    }

    public static synchronized boolean writeFile(File file, InputStream inputStream) {
        // Copies the whole stream into file until end of stream and returns true on success.
        // createNewFile does nothing for an existing file, and opening without append truncates it
        // first. The input stream is read but not closed here, so the caller keeps ownership of
        // it.
        boolean retValue = false;
        FileOutputStream os = null;
        try {
            file.createNewFile();
            os = new FileOutputStream(file);
            // available only estimates the readable bytes; the size and the counts derived from it
            // are used for the log line alone, and the loop below reads until -1.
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

    public static synchronized int copyContentFile(String folderPath, String strContentName) {
        // Unpacks a zip bundled in the app's assets, opened through mainActCtx, into folderPath,
        // which is created when missing. Returns 1 on success and -1 on any error. Unlike
        // unzipFile, it does not check entries against the target folder, and the asset itself is
        // left in place.
        int retValue = -1;
        ZipInputStream zip = null;
        FileOutputStream fileOut = null;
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

                // Parent folders are created for files whose directory entries were not listed
                // first.
                if (!zipEntry.isDirectory()) {
                    if (!fileEntry.getParentFile().exists()) {
                        fileEntry.getParentFile().mkdirs();
                    }

                    fileOut = new FileOutputStream(fileEntry, false);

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
            if (fileOut != null) {
                try {
                    fileOut.close();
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

    /**
     * Recognises a byte-order mark at the start of buf: FF FE gives UTF-16LE, FE FF gives
     * UTF-16BE, EF BB BF gives UTF-8, and anything else gives an empty string. The length checks
     * keep each test within len.
     */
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
                // The fallback log reads the first three bytes, so a shorter buffer throws here;
                // the exception is caught and the empty result is still returned.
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

    public static int getSlideMode(String strMode) {
        // Maps the slide mode text to a code: swiperotate 1, nopagenation 2, autorotate 3,
        // anything else 0. The match is case-sensitive, and a null argument throws.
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
        // Maps the autorotate mode: repeat 1, dissolve 2, zoomdissolve 3, once 4. Wait, with its
        // capital W, and every unknown value give 0.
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
        // The object must be an MBookPageItem, otherwise the cast throws ClassCastException to the
        // caller.
        MBookPageItem item = (MBookPageItem) mObject;
        return item.getItemType();
    }

    public static Object getObjectValue(Object mObject, String strKey) {
        // Same cast as getObjectType; returns whatever MBookPageItem.getItem holds under strKey.
        MBookPageItem item = (MBookPageItem) mObject;
        return item.getItem(strKey);
    }

    public static Consts.enmActionBoxType getActionBoxType(String strType) {
        // Exact, case-sensitive mapping from the action type text to the enum; unknown text gives
        // type_none, and null throws.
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
        // Returns the absolute path of the first .mbook entry under storage root/strBookId, or an
        // empty string when there is none. A missing book folder makes list return null, and the
        // resulting exception is caught, again giving an empty string.
        StringBuffer retValue = new StringBuffer();
        try {
            StringBuffer strPath = new StringBuffer();
            strPath.append(getAppStorgeFolderPath());
	    strPath.append("/");
            strPath.append(strBookId);
	    
	    File folder = new File(strPath.toString());
            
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
	// Looks for the file directly under the storage root.
	String filepath = getAppStorgeFolderPath()+"/"+fname;
	File file = new File(filepath);

	return file.exists();
    }
    public static String getStandAloneContentName(boolean blnTablet) {
        // Prefers the tablet archive when multi-content is on and blnTablet is true, and the phone
        // archive otherwise. It switches to the other name only when the preferred file is absent
        // from the storage root and the other one is present. Example: a tablet request with only
        // content_phone.zip stored returns content_phone.zip; with neither stored, the preferred
        // name comes back.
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

        // Strips the extension, so content_tablet.zip becomes content_tablet.
        retValue = retValue.substring(0, retValue.indexOf(".zip"));

        printLog("D", "[CommonUse] getStandAloneContentFolderName [blnTablet=" + blnTablet + "][retValue=" + retValue + "]");

        return retValue;
    }

    /**
     * Returns the path of the APK expansion main file (.obb) if it exists, otherwise an empty string.
     */
    public static String getAPKExpansionMainFiles(Context ctx, int mainVersion) {

        // Returns the expansion file path only when shared storage is mounted and a regular file
        // exists at storage/Android/obb/package/main.version.package.obb; otherwise returns an
        // empty string. Example: version 3 looks for main.3. followed by the package name and
        // .obb.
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

    public static boolean checkContentExistAndVersionCheck(String strBookId) {
        // True when the book folder holds a .mbook entry with BookInfo.xml and the database row
        // carries the current stand-alone content version. A missing BookInfo.xml or a version
        // mismatch deletes the whole book folder and returns false; a folder with no .mbook entry
        // is left as is.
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
                strBookId = FileFolder.getName();
                strFolderPath = FileFolder.getPath();
            }

            String strDirectory = folderNames[0].toString();

            File infoXml = new File(strDirectory + "/BookInfo.xml");
            if (!infoXml.exists()) {
                printLog("E", "[CommonUse] checkContentExistAndVersionCheck exist error remove directory [strDirectory=" + strDirectory + "]");
                removeDirectory(strFolderPath);
                return retValue;
            }
		    // compareMBookVersionFromDB matches the stored book_version against
		    // mStrStandAloneContentVersion, so after a version bump the stored copy is deleted
		    // here.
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
        // True when tb_book_list has a row with this id and this version.
        boolean retValue = false;
        Cursor cursor = null;
        try {
            StringBuffer strWhere = new StringBuffer();
            strWhere.append("book_id").append(" = '").append(String.valueOf(strBookId).replace("'", "''"));
            // The version is placed into the SQL unquoted, so it has to be numeric text; other
            // text ends in an SQL error, which is caught and logged, and the method returns false.
            // A null version becomes book_version = null, which matches no row.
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
            DataWarehouse.dbMng.connectMng(false);
        }

        printLog("D", "[CommonUse] compareMBookVersionFromDB 02 [strBookId="+strBookId+"][retValue="+retValue+"]");

        return retValue;
    }
	
    public static synchronized int updateMBookVersionToDB(String bookId, String version){
        // Upsert of the version column keyed by book_id. A version that is not an integer throws
        // NumberFormatException before any write, and 0 is returned. A new row gets only the id
        // and the version.
        int retValue = 0;
        try {
            printLog("D", "[CommonUse] updateMBookVersionToDB [bookId="+bookId+"][version="+version+"]");
	    StringBuffer strWhere = new StringBuffer();
            strWhere.append("book_id").append("='").append(String.valueOf(bookId).replace("'", "''")).append("'");
            ContentValues contentValue = new ContentValues();
            contentValue.put("book_version", Integer.parseInt(version));
            DataWarehouse.dbMng.connectMng(true);

            retValue = DataWarehouse.dbMng.dataUpdate("tb_book_list",contentValue, strWhere.toString());
	    
	    // The return value is the update count, so it stays 0 after this insert.
	    if(retValue <= 0){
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

    public static synchronized void setLastReadPosition(String strBookId, int position) {
        // Updates only: for a book with no tb_book_list row, an error is logged and nothing is
        // inserted.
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

    public static synchronized int getLastReadPosition(String strBookId) {
        // Returns 0 when the book has no row or the read fails, so a new book starts at position
        // 0.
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
        // Any value other than the MyBooks constant, including null and empty text, gives
        // CONTENT_TYPE_LIBRARY.
        int retValue = Consts.CONTENT_TYPE_LIBRARY;
            if (contentType != null && !contentType.equals("")) {
                if (contentType.equals(Consts.CONTENT_TYPE_STR_MYBOOKS)) {
                    retValue = Consts.CONTENT_TYPE_MYBOOKS;
                }
            }

        return retValue;
    }

    public static String getsoftwareVersionName(Context context) {
        // Returns the manifest version name: -2 when the package is not found, and -1 after any
        // other failure.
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
        // Date only, as yyyy-MM-dd in the default time zone; updatePreviewBook and updateMBookToDB
        // store this form as download dates.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date today = new Date();
        String strToday = formatter.format(today);
        return strToday;
    }
    
    public static String getCurrentDateTime(String format) {
        // format follows SimpleDateFormat patterns; an invalid pattern throws
        // IllegalArgumentException to the caller.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date today = new Date();
        String strToday = formatter.format(today);
        return strToday;
    }
	
    public static boolean checkAfterDays(String strLeastDate, int days){
	// Both dates are parsed from day strings, so time of day plays no part and reaching the exact
	// day counts as passed. Examples: with days 0, a least date equal to today returns true; with
	// days 7, a least date six days back returns false.
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	
	String strToday = getTodayDate();
	
	// True once today is at least `days` days after strLeastDate; a date that does not parse
	// counts as passed.
	try {
		Calendar cal = Calendar.getInstance();
		cal.setTime(formatter.parse(strLeastDate));
		cal.add(Calendar.DATE, days);
		return !formatter.parse(strToday).before(cal.getTime());
	} catch (Exception e) {
		print(e);
	}
	return true;
    }
	// Splits the query part of a URI into name/value pairs
	public static List<URINameValuePair> ParseURI(String strURI) {
		// Values are kept as they appear in the URI, without URL decoding. Traces: a?x=1&y=2 gives
		// the pairs x=1 and y=2, and a URI with no question mark gives an empty list.
		List<URINameValuePair> listParamPair = new ArrayList<>();
		
		try {
			int nPos = strURI.indexOf("?") + 1;
			if(nPos <= 0) return listParamPair;
			
			printLog("D", "parseURI [url=" + strURI + "]");
			String strURIPart = strURI.substring(nPos, strURI.length());
			
			do {
				URINameValuePair valuePair = new URINameValuePair();
				nPos = strURIPart.indexOf("&");
				int nPosEquals = strURIPart.indexOf("=");
				
				if(nPosEquals < 0) {
					printLog("I", "ParseURI can't find equal ");
					// A segment without an equals sign is skipped; when it is the last segment,
					// the loop ends because no ampersand remains.
					if(nPos > 0) strURIPart = strURIPart.substring(nPos + 1, strURIPart.length());
				}
				else {
					valuePair.setName(strURIPart.substring(0, nPosEquals));
					printLog("D", "parseURI [nPosEquals=" + nPosEquals + "][nPos=" + nPos + "][length=" + strURIPart.length() + "][strURIPart=" + strURIPart + "]");
					// The value runs to the next ampersand, or to the end of the string for the
					// last pair.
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
		// With local ads enabled, a default ad folder with more than two entries is treated as
		// already filled. Exactly two entries count as broken, so the folder is removed and
		// recreated before the bundled user_ad.zip is unpacked into it. These counts mirror
		// loadUserADList, which needs more than two entries, exactly two of them .txt files.
		boolean retValue = false;
		
		try {
			if(!DataWarehouse.mUseLocalAD) {
				printLog("I", "[CommonUse] copyDefaultADList do not copy AD");
			}
			else {
				File sdFolder = new File(getAppADFolderPath(null));
				// A missing ad folder makes listFiles return null; the check below then throws and
				// is logged, and nothing is copied.
				File[] folderNames = sdFolder.listFiles();
				
				if(folderNames.length > 2) {
					printLog("I", "[CommonUse] copyDefaultADList file already exists [file count=" + folderNames.length + "]");
				}
				else {
					// broken folder: remove it and create it again
					if(folderNames.length == 2) {
						printLog("I", "[CommonUse] copyDefaultADList file folder error remakes folder");
						removeDirectory(sdFolder);
						// removeDirectory deletes the folder itself too, so it is made again
						// before copyContentFile fills it.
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
		// Fills the shared DataWarehouse lists from ad_files.txt and ad_urls.txt in the ad folder,
		// one entry per line. It requires more than two folder entries and exactly two .txt files;
		// both lists are cleared first, and true means both ended up non-empty.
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
			
			if(folderNames.length <= 2 || textNames.length != 2) return retValue;
			
			if(DataWarehouse.mAryAdUrls == null) DataWarehouse.mAryAdUrls = new ArrayList<>();
			else DataWarehouse.mAryAdUrls.clear();
			
			if(DataWarehouse.mAryAdFiles == null) DataWarehouse.mAryAdFiles = new ArrayList<>();
			else DataWarehouse.mAryAdFiles.clear();
			
			for(File childFile : textNames) {
				// The previous reader is closed before the next file is opened, and the last one
				// in finally.
				if(bufReader != null) bufReader.close();
				bufReader = new BufferedReader(new InputStreamReader(new BufferedInputStream(new FileInputStream(childFile))), 16);
				String line;
				
				// Text files with other names count toward the two but are not read.
				if(childFile.getName().equals("ad_files.txt")) {
					while((line = bufReader.readLine()) != null) DataWarehouse.mAryAdFiles.add(line);
				}
				else if(childFile.getName().equals("ad_urls.txt")) {
					while((line = bufReader.readLine()) != null) DataWarehouse.mAryAdUrls.add(line);
				}
			}
			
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
		// Only the exact text y2bmbookviewer selects the Y2BOOKS viewer concept; everything else
		// gives VIEWER_CONCEPT_NONE, and null throws.
		int retValue = Consts.VIEWER_CONCEPT_NONE;
		
		if(strViewerParam.equals("y2bmbookviewer")) retValue = Consts.VIEWER_CONCEPT_Y2BOOKS;
		
		printLog("D", "[CommonUse] checkViewer [strViewerParam=" + strViewerParam + "][retValue=" + retValue + "]");
		return retValue;
	}
	
	public static int checkMode(String strMode) {
		// Maps the two known mode strings from Consts to their int codes; any other text gives 0.
		int retValue = 0;
		
		if(strMode.equals(Consts.Y2B_MODE_STRING_NORMAL)) retValue = Consts.Y2B_MODE_INT_NORMAL;
		else if(strMode.equals(Consts.Y2B_MODE_STRING_DEL)) retValue = Consts.Y2B_MODE_INT_DEL;
		
		printLog("D", "[CommonUse] checkMode [strMode=" + strMode + "][retValue=" + retValue + "]");
		return retValue;
	}
	
	public static String getUsesrNumber(Context context) {
		// The context is not used; the stored user number is returned as is.
		return DataWarehouse.mStrUserNumber;
	}
	
	public static int getLibraryItemSize(Context context) {
		// Both branches settle on 6 items. isTablet still runs for its side effect on the tablet
		// flag, and the phone branch also fills the dpi and portrait caches. The library item size
		// is set to 6 as well.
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
			// Any exception from the native-memory log is swallowed without a trace.
			printNativeMemory("");
		}catch(Exception e){}
	}
	
	public static void printNativeMemory(String log) {
		StringBuilder sbLog = null;
		
		// Sizes come from the native heap in kilobytes, as total, free and allocated, and the log
		// line is tagged with the calling method.
		String strSender = getCaller(new Throwable().getStackTrace());
		sbLog = new StringBuilder();
		sbLog.append(log);
		sbLog.append('[');
		sbLog.append(android.os.Debug.getNativeHeapSize()/1024);	//전체 heap size
		sbLog.append("K/");
		sbLog.append(android.os.Debug.getNativeHeapFreeSize()/1024);	//할당되지 않은 힙영역 size
		sbLog.append("K/");
		sbLog.append(android.os.Debug.getNativeHeapAllocatedSize()/1024);
		sbLog.append("K|Total/Free/Allocated]");
		
		printLog("I", sbLog.toString(), strSender);
	}

	public static void printLogD(String log) {
		// The caller is captured here because getCaller reads the second stack frame, which from
		// this method is whoever called printLogD.
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog("D", log, strSender);
	}

	public static void printLogE(String log) {
		// Same caller capture as printLogD, logged at level E.
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog("E", log, strSender);
	}
	
	public static void printLog(String div, String log ) {
		// Captures the caller before delegating; calling the three-argument form directly with a
		// null sender would name printLog's own caller instead.
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog(div, log, strSender);
	}
	
	public synchronized static void sendLog(String log) {
		// Hands the text to SendDebugLogTask, which runs asynchronously; nothing is written
		// locally.
		new TaskManager.SendDebugLogTask().execute(log);
	}
	
	public static void printLog(String div, String log, String strSender) {
		try{
			// Nothing is written unless mUseDubug is on. V, I, D and W go to logcat with the
			// sender appended, E goes without it, and any other level reaches only the file log.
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
						// Each call appends one line, [level] text <sender>, to log.txt in the
						// external cache directory, encoded in the platform default charset; with
						// no stored context nothing is written.
						if(DataWarehouse.mainCtx != null) logFile = new File(DataWarehouse.mainCtx.getExternalCacheDir().getAbsolutePath() + "/log.txt");
						else if(DataWarehouse.mainActCtx != null) logFile = new File(DataWarehouse.mainActCtx.getExternalCacheDir().getAbsolutePath() + "/log.txt");
						else return;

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
		// Logs the exception's message and string form, then up to 16 stack frames, each at level
		// E and tagged with print's caller. The loop breaks after printing the frame at index 15.
		String strSender = getCaller(new Throwable().getStackTrace());
		printLog("E", "[" + _Ex.getLocalizedMessage() + "] " + _Ex.toString(), strSender);

		for(int i = 0; i < _Ex.getStackTrace().length; i++) {
			printLog("E", _Ex.getStackTrace()[i].toString(), strSender);
			if(i > 14) break;
		}
	}
	
	public static String getCaller(StackTraceElement[] stacks) {
		StringBuilder sbRet = new StringBuilder();
		
		// Index 0 is the method that created the Throwable, so index 1 is the method that called
		// it; the result reads class.method.line. An array with fewer than two frames throws here.
		sbRet.append(stacks[1].getClassName()); sbRet.append(".");
		sbRet.append(stacks[1].getMethodName()); sbRet.append(".");
		sbRet.append(stacks[1].getLineNumber());
		return sbRet.toString();
	}

	public static void printInit(Context ctx) {
		FileOutputStream fout = null;
		File logFile = null;
		
		// Opening log.txt without append empties it, so later appends from printLog start from an
		// empty file; this happens only when file logging is on.
		if(DataWarehouse.mUseFileLog) {
			try {
				logFile = null;
				logFile = new File(ctx.getExternalCacheDir().getAbsolutePath() + "/log.txt");
				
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
			// applyDimension multiplies by the display density, and the cast below truncates
			// rather than rounds. Example: 15 dp at density 1.5 is 22.5, which becomes 22 here,
			// while the Context overload gives 23. An exception gives 0.
			fRet = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) DP, _mDisplayM);
		} catch(Exception _Ex) {
			fRet = 0;
		}

		return (int)fRet;
	}
		
	/**
	 * Top-level statistics object with version, device_type, device_id, app_id and the user_value
	 * array, built by hand in the same way as the other JSONAware helpers in this class.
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
			sbRetValue.append(JSONObject.escape("user_value")).append(":").append(mJArrUserValue.toString());
			sbRetValue.append("}");
			return sbRetValue.toString();
		}
	}
	
	/**
	 * One read date's entry: read_date, check_cnt holding the counter from getSendReadDateCount,
	 * and the mbook array.
	 */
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
			sbRetValue.append(JSONObject.escape("check_cnt")).append(":").append("\"").append(JSONObject.escape(mStrCheckCount)).append("\"");
			sbRetValue.append(",");
			sbRetValue.append(JSONObject.escape("mbook")).append(":").append(mJArrMBook.toString());
			sbRetValue.append("}");
			return sbRetValue.toString();
		}
	}
	
	/**
	 * One section's entry: its number, its name, and the page, cnt and time arrays. These line up
	 * by index, so the n-th time belongs to the n-th page.
	 */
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
	
	/**
	 * True only when the SCF item concept is the white layout.
	 */
	public static boolean isWhiteLayout() {
		boolean retval = false;
		
		if(DataWarehouse.mSCFItemConcept == Consts.enmSCFLayoutItemConcept.item_concept_white) retval = true;
		
		return retval;
	}
	
}
