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

/**
 * 공통적으로 사용하는 코드들을 정의한다.
 */
public class CommonUse {
	
	
	/**
	 * sdcard 경로를 반환 
	 * @return to check folder is exist return String, or null else  
	 * */
	public static String getSdCardPath() {
		String retValue = null;
		
		try {
			if (DataWarehouse.mainCtx != null) {
				// Any exception here, including a null external cache dir, is caught, and the
				// method then returns null.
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
		String strSD = Environment.getExternalStorageDirectory().getAbsolutePath();
		return strSD;
	}
	
	public static String getAppFilePath(Context context) {
		String strPath = context.getFilesDir().toString();
		return strPath;
	}

	public static void alertDlgMsg(Context context, String strMsg) {
		AlertDialog.Builder dlg = new AlertDialog.Builder(context);
		
		dlg.setMessage(strMsg);
		dlg.show();
	}

	public static void alertDlgMsg(Context context, int idMsg) {
		alertDlgMsg(context, getString(idMsg));
	}
	
	// AlertDialog 는 noti 가 만들어 졌는데 dismiss 시 사라지거나 화면 탭 시 사라짐
	public static boolean dlgMsg(Context context, int nResId) {
		boolean retValue = false;

		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsg context null");
			}
			else {
				// Returns true only once the dialog has been shown. A null context is logged and
				// yields false.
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
		boolean retValue = false;
		
		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsgEventUrl context null");
			}
			else {
			    new AlertDialog.Builder(context).setMessage(nResId)
			    .setPositiveButton(CommonUse.getString(R.string.str_link), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
				        // Hands the URL to the main activity's handler before dismissing the
				        // dialog.
				        sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8456, 0, strUrl);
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

						// The login state is cleared before the main activity is notified.
						logOut();
				        sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 9987, 0, null);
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
		boolean retValue = false;
		
		try {
			if (context == null) {
				CommonUse.printLog("E", "[CommonUse] dlgMsgEventUrl context null");
			}
			else {
			    new AlertDialog.Builder(context).setMessage(strMsg)
			    .setPositiveButton(CommonUse.getString(R.string.str_link), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
				        sendMessage(DataWarehouse.mHandlerMainActivity, 8448, 8456, 0, strUrl);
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
		int retValue = 0;
		
		try {
			BitmapFactory.Options bfo = new BitmapFactory.Options(); 
			// Reads only the image header to fill outWidth/outHeight, without allocating pixels.
			// The result stays 0 only if an exception is thrown.
			bfo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(fileName, bfo); 
			
			retValue = bfo.outWidth;
		} catch (Exception e) {
			CommonUse.print(e);
		}
		
		return retValue;
	}

	public static int getBitmapOfHeight(String fileName) {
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
		BitmapFactory.Options bfo = null;
		InputStream fis = null;
		
		try {
			// Bitmap 크기 정보 알기 대문에 Option 설정
			bfo = new BitmapFactory.Options();
			// The first decode only measures the image.
			bfo.inJustDecodeBounds = true;
			fis = new FileInputStream(strFileName);
			// bitmap 첫번째 설정 - 옵션 처리
			BitmapFactory.decodeStream(fis, null, bfo);
			
			// Reset so the returned options can be passed to a real decode. The caller may adjust
			// them, for example the sample size, first.
			bfo.inJustDecodeBounds = false;
		} catch(Exception e) {
			CommonUse.print(e);
		}
		finally {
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
		try {
			Drawable drawable = imageView.getDrawable();
			if (drawable != null) {
				if (drawable instanceof BitmapDrawable) {
					BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
					Bitmap bitmap = bitmapDrawable.getBitmap();

					if (bitmap != null) {
				        CommonUse.printLog("D", "[CommonUse] recycleIamgeView");

						// After recycle, the bitmap must not be drawn again. The ImageView should
						// get a new drawable before it is shown.
						bitmap.recycle();
					}
				}
				
				// Detaches the drawable from the view so it no longer holds a reference back to
				// it.
				drawable.setCallback(null);
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
	}
	
	public static void clearApplicationCache(File dir) {
		if (dir == null) {
			// getCacheDir always returns null, so a null argument leads to the early return below.
			dir = getCacheDir();
		}
		
		if (dir == null) {
			return;
		}

		// Only files are deleted; emptied subdirectories remain. A null listing or any failure
		// ends the loop through the catch.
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
		File retValue = null;
		
		return retValue;
	}
	
	public static int getDivision(BitmapFactory.Options bfo) {
		int nDivision = 1;
		
		// Returns the smallest n for which both sides divided by n are 2048 or less. 5000x3000
		// gives n = 3, because 5000/2 = 2500 is still too big.
		while((bfo.outWidth / nDivision) > 2048 || (bfo.outHeight / nDivision) > 2048) {
			nDivision++;
		}
		
		return nDivision;
	}
	
	public static int getDivision(int nLayoutWidth, int nLayoutHeight, BitmapFactory.Options bfo) {
		int nDivision = 1;
		
		try {
			nDivision = getDivision(nLayoutWidth, nLayoutHeight, bfo.outWidth, bfo.outHeight);
			// The size caps below apply only when the layout gives no reduction. A divisor already
			// above 1 from the layout is returned as is.
			if (nDivision == 1) {
				if (bfo.inPreferredConfig != Bitmap.Config.ARGB_8888) {
					// For other configs, each side must be 1280 or less after dividing. 3000x1000
					// gives n = 3 (3000/3 = 1000).
					while((bfo.outWidth / nDivision) > 1280 || (bfo.outHeight / nDivision) > 1280) {
						nDivision++;
					}
				}
				else {
					// The ARGB_8888 branch divides the pixel count, not each side, by n. A
					// 2000x1500 image (3,000,000 px) needs n = 3, since 3,000,000 / 3 = 1,000,000
					// <= 1,048,576.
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
		int nDivision = 1;
		
		// A zero layout or image size would cause a division by zero below, so it falls back to 1
		// (no scaling).
		if (nLayoutWidth == 0 || nLayoutHeight == 0 || nImgWidth == 0 || nImgHeight == 0) {
			nDivision = 1;
		}
		else {
			if (nImgWidth > nLayoutWidth || nImgHeight > nLayoutHeight) {
				// Both quotients are integer divisions, so Math.round gets an already truncated
				// value. For a 3000x2000 image in a 1080x1920 layout this gives min(2, 1) = 1.
				// Taking the smaller ratio keeps the scaled image at least as large as the layout
				// on one side.
				nDivision = Math.min((int)Math.round(nImgWidth/nLayoutWidth), (int)Math.round(nImgHeight/nLayoutHeight));
			}
			
			// A ratio below 1 (e.g. 500/1080 = 0) is clamped, so the result is always at least 1.
			if (nDivision < 1) {
				nDivision = 1;
			}
		}
		
		return nDivision;
	}

	@SuppressWarnings("deprecation")
	public static int getOrientation(WindowManager wm) {
		int retValue = wm.getDefaultDisplay().getRotation();
		
		// 태블릿은 기본 방향이 가로이므로 회전값을 한 단계 보정
		if(DataWarehouse.mIsTablet == true){
			// On tablets the rotation index is shifted one step and wrapped into 0..3, so
			// ROTATION_270 (3) becomes 0.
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
		// The mask keeps only the size bits of screenLayout and drops the other layout flags.
		int retValue = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

		return retValue;
	}
	/**
	 * 인자에 따른 가로 / 세로 비율 반환
	 * @param screenOr 현재 스크린 orientation값
	 * @return 화면에 보여지는 비율 값
	 */
	public static int getItemSizeinLine(int screenOr, int screenType) {
		int retValue = 0;
		switch(screenOr){
		// Landscape always gives 5 per line, whatever the screen size. Only portrait or unknown
		// orientation looks at the screen type.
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
        // HONEYCOMB is API level 11.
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
        // 0 below Honeycomb, 1 from Honeycomb on.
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
		// Taking min and max makes the stored portrait size independent of the current
		// orientation. 1920x1080 in landscape stores width 1080 and height 1920.
		DataWarehouse.mnPortraitWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		DataWarehouse.mnPortraitHeight = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
	}
	
	/**
	 * 기본 세로 크기 설정 
	 * @param context
	 * @return 기본 세로 크기 
	 *  */
	public static int setPortraitWidth(Context context) {
		// Unlike setPortraitLength, this fills each value only while it is still 0. Once set,
		// later display changes are not picked up here.
		if (DataWarehouse.mnPortraitWidth == 0) {
			DataWarehouse.mnPortraitWidth = Math.min(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		}
		
		if (DataWarehouse.mnPortraitHeight == 0) {
			DataWarehouse.mnPortraitHeight = Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
		}
		
		printLog("D", "[CommonUse] setPortraitWidth [width=" + DataWarehouse.mnPortraitWidth + "][height=" + DataWarehouse.mnPortraitHeight + "]");
		
		return DataWarehouse.mnPortraitWidth;
	}

	public static int getLandscapeWidth(Context context) {
		return Math.max(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
	}

	public static int getPortraitWidth(Context context) {
		setPortraitLength(context);
		return DataWarehouse.mnPortraitWidth;
	}
	
	public static int getPortraitHeight(Context context) {
		setPortraitLength(context);
		return DataWarehouse.mnPortraitHeight;
	}
	
	public static int getScreenWidth(int orientation, Context context) {
		int retValue = 0;
		setPortraitLength(context);
		
		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				// In landscape the screen width is the long side, which is stored as the portrait
				// height.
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
		int retValue = 0;
		
		setPortraitLength(context);

		switch (orientation) {
			case Configuration.ORIENTATION_LANDSCAPE: {
				// In landscape the screen height is the short side, which is stored as the
				// portrait width.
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
		boolean isSupport = false;
		
		try {
			// Called for its side effect only. It sets DataWarehouse.mIsTablet and the portrait
			// sizes before they are read.
			isTablet(DataWarehouse.mainActCtx);
			int nDpi = getDpi(DataWarehouse.mainActCtx);
			
			printLog("D", "[CommonUse] isSupportCheck [nDpi=" + nDpi + "]");
			
			isSupport = true;

			if (isSupport == true) {
				int width = CommonUse.setPortraitWidth(DataWarehouse.mainActCtx);
				// Screens whose short side is under 480 px are reported as unsupported. Any
				// exception above also yields false.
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
	
	/**
	 * Synchronized because it writes the shared static mIsTablet. Only LARGE and XLARGE layouts
	 * count as tablets.
	 */
	public static synchronized boolean isTablet(Context context) {
		setPortraitWidth(context);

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
		
		retValue = android.os.Build.MODEL;

		printLog("D", "[CommonUse] getModelName [model=" + retValue + "]");
		
		return retValue;
	}
	
	public static int getDpi(Context context) {
		// Read once and cached. A later density change is not reflected while mnDpi is non-zero.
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

		// Divides by the density scale and rounds, so 300 px at density 2.0 gives 150 dp.
		return (int)Math.round((nPixel/fScale));
	}

	/**
	 * dp -> pixel 변환
	 * @param nDp dp 단위 값
	 * @return 픽셀 단위 값
	 */
	public static int getDpToPixel(Context context, int nDp) {
		final float fScale = context.getResources().getDisplayMetrics().density;
		
		// 24 dp at density 1.5 gives 36 px.
		return (int)Math.round((nDp*fScale));
	}
	
	/**
	 * 현재 화면 사이즈
	 * @param context
	 * @return width
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
	
	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
	
	/**
	 * 앱 구동을 위한 마운트 경로 - 구버전
	 * */
	public static String getOldAppStorgeFolderPath() {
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
		StringBuffer strPath = new StringBuffer();
		try {
			// If getSdCardPath returns null, StringBuffer appends the text "null" at the start of
			// the path.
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
		StringBuffer strPath = new StringBuffer();
		try {
			strPath.append(getSdCardPath());
			strPath.append(DataWarehouse.mStrStorageFolderName).append("/");
			strPath.append("user_ad");
			// The id suffix is added only when it is non-null and non-empty: "user_ad" or
			// "user_ad_7".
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
			// The temp folder is the AD folder path plus "_temp", e.g. ".../user_ad_7_temp".
			strPath.append(getAppADFolderPath(strFolderId)).append("_temp");
		}
		catch(Exception e) {
			CommonUse.print(e);
		}

		return strPath.toString();
	}
	
	public static synchronized File[] getOldContentList() {
		File folder = null;

		try {
			folder = new File(getOldAppStorgeFolderPath());
			if(folder == null) {
				return null;
			}
		} catch(Exception e) {
			CommonUse.print(e);
		}
		
		// listFiles returns null when the folder does not exist or is not a directory, so callers
		// must check for null.
		return folder.listFiles();
	}
	
	public static synchronized File[] getOldMBookTesterContentList() {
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
	
}
